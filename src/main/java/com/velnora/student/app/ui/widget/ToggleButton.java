/*
 * Draws a pill-shaped switch whose colour and knob position follow mOn. A click flips mOn, redraws
 * and notifies the listener. setToggleOn and setToggleOff change the state and redraw without
 * calling the listener, so code can sync the view without triggering its own handler.
 */
package com.velnora.student.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On / off switch. A click flips it and reports the new state; setToggleOn / setToggleOff only
 * set it.
 */
public class ToggleButton extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOn = false;
	private OnToggleChanged mListener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOn = !mOn;
				invalidate();
				if (mListener != null) {
					mListener.onToggle(mOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	public void setToggleOn() {
		mOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 50 by 30 dp, for example 150 by 90 px at density 3.0, unless the parent's
		// specs fix the size.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height gives the track round ends; the knob uses the same
		// radius minus 2 px so a thin edge of the track shows around it.
		float h = getHeight(), w = getWidth(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mOn ? 0xFF4CD964 : 0xFFDDDDDD);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		// The knob's centre is at w-r when on and r when off; for example, 150 by 90 gives a
		// centre x of 105 or 45.
		canvas.drawCircle(mOn ? w - r : r, r, r - 2, mPaint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
