/*
 * Shrinks the layout to 90% when touched and grows it back to full size on release, on movement or
 * on cancel, each change taking 100 ms. init builds the two scale animators once. onTouchEvent
 * posts them through a Handler and reports a click to the ClickListener on release. onSizeChanged
 * records the bounds that innerImageView tests points against.
 */
package com.velnora.student.app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * 描述：点击时缩小、松开时恢复的自定义RelativeLayout
 */

public class ClickScaleRelativeLayout extends RelativeLayout {

	/**
	 * anim1 scales scaleX and scaleY of this view from 1.0 to 0.9, and anim2 scales them from 0.9
	 * back to 1.0.
	 */
	private Animator anim1, anim2;
	private float mX, mY;
	private int mWidth, mHeight;
	private Handler mHandler = new Handler();
	private ClickListener listener;

	public ClickScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Size leaves out padding, so the hit area is the content box; a 120 px wide view with 10
		// px padding on each side gives mWidth 100.
		mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Position within the parent, including any translation, taken only when the size changes.
		mX = getX();
		mY = getY();
	}

	private void init() {
		PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f,
				0.9f);
		PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f,
				0.9f);
		anim1 = ObjectAnimator.ofPropertyValuesHolder(this, p1, p2);
		anim1.setDuration(100);
		anim1.setInterpolator(new LinearInterpolator());

		PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 0.9f,
				1.0f);
		PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 0.9f,
				1.0f);
		anim2 = ObjectAnimator.ofPropertyValuesHolder(this, p3, p4);
		anim2.setDuration(100);
		anim2.setInterpolator(new LinearInterpolator());
	}

	public interface ClickListener {
		/**
		 * 点击之后回调
		 * 
		 * @param v
		 *            点击的view对象
		 */
		void onClick(View v);
	}

	/**
	 * 自定义点击的监听器
	 * 
	 * @param clickListener
	 *            监听器
	 */
	public void setClickListener(ClickListener clickListener) {
		listener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Posting puts the animation off to the next message on the main thread; ending anim2
			// first snaps the scale to 1.0, so the shrink always starts from full size.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					anim2.end();
					anim1.start();
				}
			});
			break;
		case MotionEvent.ACTION_UP:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					anim1.end();
					anim2.start();
				}
			});
			// The listener fires on every ACTION_UP, even after a move, and runs before the posted
			// restore animation starts.
			if (listener != null)
				listener.onClick(this);
			break;
		// Any move, however small, restores full size while the finger is still down.
		case MotionEvent.ACTION_MOVE:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					anim1.end();
					anim2.start();
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					anim1.end();
					anim2.start();
				}
			});
			break;
		}

		// Returning true for every action keeps the whole gesture coming to this view; actions not
		// matched by the switch are consumed with no animation.
		return true;
	}

	/**
	 * 判断是否在当前view上
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return true/false
	 */
	protected boolean innerImageView(float x, float y) {
		// Points must be in the parent's coordinates to match mX and mY; with mX 10 and mWidth
		// 100, x from 10 to 110 counts as inside, both ends included.
		return (x >= mX && x <= mX + mWidth && y >= mY && y <= mY + mHeight);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

}
