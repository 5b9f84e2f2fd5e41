// Stand-in for Vitamio's (io.vov.vitamio) widget.VideoView: the platform android.widget.VideoView with
// Vitamio-style listeners (prepared, info, buffering, completion) forwarded from the platform player,
// seekTo(long), setVideoQuality (no effect) and the stand-in MediaController shown on touch.
// A newly set video starts playing once prepared; errors keep the platform's handling (its dialog,
// then completion).
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private MediaController controller;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				final MediaPlayer player = new MediaPlayer(mp);
				if (mp != null) {
					mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
							if (onBufferingUpdateListener != null) {
								onBufferingUpdateListener.onBufferingUpdate(player, percent);
							}
						}
					});
				}
				if (controller != null) {
					controller.show();
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(player);
				}
			}
		});
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return onInfoListener != null && onInfoListener.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(new MediaPlayer(mp));
				}
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		start();
	}

	/** The platform player plays the stream as given; the quality is chosen by the URL. */
	public void setVideoQuality(int quality) {
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
			controller.toggle();
		}
		return true;
	}
}
