/*
 * A TextView subclass that adds no behaviour of its own; its three constructors only pass the
 * context, attributes and default style on to TextView, so it can be inflated from XML.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for user-written text (comments, messages).
 */
public class TweetTextView extends TextView {

    public TweetTextView(Context context) {
        super(context);
    }

    public TweetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TweetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
