/*
 * Draws five stars as one path, first all in grey and then again in amber clipped to the mark's
 * width, so part of a star can be filled. The mark lives in mMark, which setStarMark keeps within
 * 0..5; both callers and the touch handler go through that method.
 */
package com.velnora.student.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled up to the mark (0..5, fractions allowed). With setChangeBar(true) a touch sets
 * the mark; false makes it read-only.
 */
public class StarBar extends View {

	private static final int COUNT = 5;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private float mMark = 0;
	private boolean mChangeBar = true;

	public StarBar(Context context) {
		super(context);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChangeBar(boolean changeBar) {
		mChangeBar = changeBar;
	}

	public void setStarMark(float mark) {
		mMark = Math.max(0, Math.min(COUNT, mark));
		invalidate();
	}

	/**
	 * The side of one star's square cell is the smaller of the height and a fifth of the width;
	 * for example, 200 wide by 32 high gives 32.
	 */
	private float starSize() {
		return Math.min(getHeight(), getWidth() / (float) COUNT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 16 dp per star with five across, for example 240 by 48 px at density 3.0,
		// unless the parent's specs say otherwise.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = starSize();
		mStar.reset();
		for (int i = 0; i < COUNT; i++) {
			// Ten points alternate between outer tips at radius 0.5 s and inner corners at 0.2 s,
			// 36 degrees apart, starting straight up at minus 90 degrees.
			for (int p = 0; p < 10; p++) {
				double a = Math.PI / 5 * p - Math.PI / 2;
				float r = (p % 2 == 0 ? 0.5f : 0.2f) * s;
				// Star i is centred at s*(i+0.5) across, in the middle of its own cell.
				float x = (float) (s * (i + 0.5f) + r * Math.cos(a));
				float y = (float) (s * 0.5f + r * Math.sin(a));
				if (p == 0) {
					mStar.moveTo(x, y);
				} else {
					mStar.lineTo(x, y);
				}
			}
			mStar.close();
		}
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawPath(mStar, mPaint);
		int save = canvas.save();
		// A clip width of s*mark fills whole stars and part of the next; for example, mark 2.5
		// with s 32 fills to x 80, which is two stars and the left half of the third.
		canvas.clipRect(0, 0, s * mMark, s);
		mPaint.setColor(0xFFFFB400);
		canvas.drawPath(mStar, mPaint);
		canvas.restoreToCount(save);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When read-only, touches go to the default View handling.
		if (!mChangeBar) {
			return super.onTouchEvent(event);
		}
		float s = starSize();
		if (s > 0) {
			// Rounds the touch up to a whole star: x 70 with s 32 gives 2.19, and ceil makes it 3.
			// A touch left of 0 gives 0 or less, which setStarMark clamps to 0.
			setStarMark((float) Math.ceil(event.getX() / s));
		}
		// Consumes every event so later move events keep arriving, which lets a drag keep updating
		// the mark.
		return true;
	}
}
