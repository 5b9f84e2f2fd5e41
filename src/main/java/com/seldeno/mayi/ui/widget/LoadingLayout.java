/*
 * Covers its area with a white panel holding a spinner and a message, and setErrorType switches it
 * between loading, network error, no data and hidden. The panel handles its own taps and forwards
 * them to the listener from setOnLayoutClickListener only in the network error state.
 * setErrorMessage stores the no-data text: the text changes at once if that state is active, and
 * otherwise setErrorType(NODATA) shows it later. A new layout starts in the loading state.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading / error / empty overlay. Error types: 1 network error (a tap calls the layout click
 * listener), 2 loading, 3 no data (shows the text given to setErrorMessage), 4 hidden (GONE).
 */
public class LoadingLayout extends FrameLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private final ProgressBar mProgress;
    private final TextView mText;
    private OnClickListener mListener;
    private int mErrorState = NETWORK_LOADING;
    private String mMessage = "";

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The opaque white background hides whatever lies beneath the overlay.
        setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setGravity(Gravity.CENTER);
        box.addView(mProgress);
        box.addView(mText);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Registered through super so the internal handler routes taps; a later outside call to
        // setOnClickListener would replace it, and the outer listener is set through
        // setOnLayoutClickListener instead.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorState == NETWORK_ERROR && mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        setErrorType(NETWORK_LOADING);
    }

    public void setErrorType(int type) {
        mErrorState = type;
        // HIDE_LAYOUT sets GONE and leaves the text as it was. A value outside 1 to 4 keeps the
        // layout visible, hides the spinner and leaves the text unchanged.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        switch (type) {
            case NETWORK_ERROR:
                mText.setText("网络错误，点击重新加载");
                break;
            case NETWORK_LOADING:
                mText.setText("加载中…");
                break;
            case NODATA:
                // An empty stored message falls back to the default no-data text.
                mText.setText(mMessage.length() > 0 ? mMessage : "暂无数据");
                break;
        }
    }

    public int getErrorState() {
        return mErrorState;
    }

    /**
     * Text shown for type 3 (no data).
     */
    public void setErrorMessage(String msg) {
        // Null is stored as empty, which shows the default text; in other states the message waits
        // for the next switch to NODATA.
        mMessage = msg == null ? "" : msg;
        if (mErrorState == NODATA) {
            mText.setText(mMessage.length() > 0 ? mMessage : "暂无数据");
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
