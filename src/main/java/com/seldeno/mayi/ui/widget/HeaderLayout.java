/*
 * Builds a title bar in code inside a RelativeLayout: a back ImageView pinned left, a single-line
 * title centred, and a right ImageView and a right TextView both pinned right. The constructor
 * reads four framework attributes from XML through ATTRS, by their index positions, and hides each
 * optional part that has no content. Taps on the back image go to the left listener, while both
 * right views share one handler that forwards to the right listener. Listeners are looked up at
 * tap time, so they can be set at any point after construction.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coobar.base.R;

/**
 * Title bar: back image on the left (shown once a left listener is set), title in the middle,
 * an image and/or text on the right.
 * XML: android:text is the title, android:src the right image, android:hint the right text,
 * android:textColor the colour of both texts.
 */
public class HeaderLayout extends RelativeLayout {

    /** Sorted ascending, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src,
            android.R.attr.text, android.R.attr.hint};

    public interface OnLeftClickListener {
        void onClick();
    }

    public interface OnRightClickListener {
        void onClick();
    }

    private final ImageView mLeftImage;
    private final TextView mMidText;
    private final ImageView mRightImage;
    private final TextView mRightText;
    private OnLeftClickListener mLeftListener;
    private OnRightClickListener mRightListener;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The indices follow the order of ATTRS (0 textColor, 1 src, 2 text, 3 hint); reordering
        // the array means changing these numbers too.
        ColorStateList color = a.getColorStateList(0);
        Drawable rightDrawable = a.getDrawable(1);
        CharSequence title = a.getText(2);
        CharSequence rightText = a.getText(3);
        a.recycle();
        // 12dp in pixels, e.g. 24 px at density 2; it pads the images and the right text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // Gives a default minimum height of four paddings (48dp) unless XML already set one.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(pad * 4);
        }

        mLeftImage = new ImageView(context);
        mLeftImage.setImageResource(R.drawable.abc_ic_ab_back_material);
        mLeftImage.setPadding(pad, pad, pad, pad);
        // Hidden until setOnLeftImageViewClickListener receives a non-null listener.
        mLeftImage.setVisibility(GONE);
        mLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) mLeftListener.onClick();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeftImage, lp);

        mMidText = new TextView(context);
        mMidText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMidText.setSingleLine(true);
        mMidText.setText(title);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mMidText, lp);

        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) mRightListener.onClick();
            }
        };
        mRightImage = new ImageView(context);
        mRightImage.setPadding(pad, pad, pad, pad);
        mRightImage.setImageDrawable(rightDrawable);
        // Shown only when XML supplied android:src.
        mRightImage.setVisibility(rightDrawable != null ? VISIBLE : GONE);
        mRightImage.setOnClickListener(right);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightImage, lp);

        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setText(rightText);
        // Shown only for a non-empty android:hint.
        mRightText.setVisibility(rightText != null && rightText.length() > 0 ? VISIBLE : GONE);
        mRightText.setOnClickListener(right);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightText, lp);

        // Without android:textColor, both texts fall back to black; neither image is tinted.
        if (color != null) {
            mMidText.setTextColor(color);
            mRightText.setTextColor(color);
        } else {
            mMidText.setTextColor(Color.BLACK);
            mRightText.setTextColor(Color.BLACK);
        }
    }

    /**
     * The back image shows once a listener is set.
     */
    public void setOnLeftImageViewClickListener(OnLeftClickListener listener) {
        mLeftListener = listener;
        // Passing null hides the back image again.
        mLeftImage.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * Called by the right image and the right text alike.
     */
    public void setOnRightImageViewClickListener(OnRightClickListener listener) {
        mRightListener = listener;
    }

    public void setMidText(String text) {
        mMidText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        // Makes the right text visible even for an empty string; setGoneRightText hides it.
        mRightText.setVisibility(VISIBLE);
    }

    public void setGoneRightText() {
        mRightText.setVisibility(GONE);
    }
}
