// Stand-in for Vitamio's (io.vov.vitamio) MediaPlayer: the listener interfaces and info codes the player
// screen uses, wrapped around the platform android.media.MediaPlayer that widget.VideoView drives.
package io.vov.vitamio;

import android.os.Build;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	/** The platform player's bandwidth estimate (info code 703, extra = kbit/s). */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player;

	/** player may be null (no platform player behind it, e.g. under a test shadow). */
	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public void setPlaybackSpeed(float speed) {
		// 1.0 is the platform default; setting it again would restart a paused player.
		if (player != null && speed != 1f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
		}
	}
}
