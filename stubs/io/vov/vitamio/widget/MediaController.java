// Stand-in for Vitamio's (io.vov.vitamio) widget.MediaController, in the project's customised form:
// a bottom bar (play/pause, time, seek bar, quality button) added to the container the screen gives it.
// The quality button reports OnControllerClick.OnClick(2); the bar hides itself after 3 seconds.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends FrameLayout {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnControllerClick {
		void OnClick(int type);
	}

	private static final int TYPE_QUALITY = 2;
	private static final int SHOW_TIME = 3000;

	private android.widget.MediaController.MediaPlayerControl player;
	private OnShownListener onShownListener;
	private OnHiddenListener onHiddenListener;
	private OnControllerClick onControllerClick;
	private final ImageButton pauseButton;
	private final TextView timeView;
	private final SeekBar seekBar;
	private final TextView qualityView;
	private boolean dragging;

	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			update();
			postDelayed(this, 1000);
		}
	};

	/** fromXml is accepted as the callers pass it; the bar is always built in code and added to container. */
	public MediaController(Context context, boolean fromXml, FrameLayout container) {
		super(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		bar.setPadding(pad, 0, pad, 0);

		pauseButton = new ImageButton(context);
		pauseButton.setBackgroundColor(Color.TRANSPARENT);
		pauseButton.setImageResource(android.R.drawable.ic_media_play);
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
				}
				show();
			}
		});
		bar.addView(pauseButton);

		timeView = new TextView(context);
		timeView.setTextColor(Color.WHITE);
		timeView.setPadding(pad, 0, pad, 0);
		bar.addView(timeView);

		seekBar = new SeekBar(context);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null && player.getDuration() > 0) {
					player.seekTo((int) ((long) player.getDuration() * progress / 1000));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
				removeCallbacks(hider);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				show();
			}
		});
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		qualityView = new TextView(context);
		qualityView.setTextColor(Color.WHITE);
		qualityView.setPadding(pad, pad, pad, pad);
		qualityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onControllerClick != null) {
					onControllerClick.OnClick(TYPE_QUALITY);
				}
			}
		});
		bar.addView(qualityView);

		addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setVisibility(GONE);
		container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnShownListener(OnShownListener l) {
		onShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		onHiddenListener = l;
	}

	public void setOnControllerClick(OnControllerClick l) {
		onControllerClick = l;
	}

	/** The label of the quality button, e.g. 标清 / 高清 / 超清. */
	public void setQualitySwitch(String label) {
		qualityView.setText(label);
	}

	public void show() {
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			removeCallbacks(updater);
			post(updater);
			if (onShownListener != null) {
				onShownListener.onShown();
			}
		}
		removeCallbacks(hider);
		postDelayed(hider, SHOW_TIME);
	}

	public void hide() {
		removeCallbacks(hider);
		removeCallbacks(updater);
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
			if (onHiddenListener != null) {
				onHiddenListener.onHidden();
			}
		}
	}

	void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		this.player = player;
	}

	void toggle() {
		if (getVisibility() == VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	private void update() {
		if (player == null) {
			return;
		}
		int pos = player.getCurrentPosition();
		int duration = player.getDuration();
		if (!dragging && duration > 0) {
			seekBar.setProgress((int) (1000L * pos / duration));
		}
		timeView.setText(time(pos) + "/" + time(duration));
		pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	private static String time(int ms) {
		int s = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
