package com.velnora.student.app.utils;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Joins and trims MP4 files without re-encoding (org.mp4parser). */
public class VideoUtils {

	/** Joins the segments, in order, into one file: their audio tracks and their video tracks. */
	public static void appendVideo(String[] paths, String outPath) throws IOException {
		List<Track> sources = new ArrayList<Track>();
		List<Track> audio = new ArrayList<Track>();
		List<Track> video = new ArrayList<Track>();
		try {
			for (String path : paths) {
				for (Track t : MovieCreator.build(path).getTracks()) {
					sources.add(t);
					if ("soun".equals(t.getHandler())) {
						audio.add(t);
					} else if ("vide".equals(t.getHandler())) {
						video.add(t);
					}
				}
			}
			Movie movie = new Movie();
			if (!audio.isEmpty()) {
				movie.addTrack(new AppendTrack(audio.toArray(new Track[audio.size()])));
			}
			if (!video.isEmpty()) {
				movie.addTrack(new AppendTrack(video.toArray(new Track[video.size()])));
			}
			write(movie, new File(outPath));
		} finally {
			close(sources);
		}
	}

	/**
	 * Copies [startSec, endSec) of src into dst. The start moves back to the key frame at or
	 * before it, so the clip starts with a decodable picture.
	 */
	public static File startTrim(File src, File dst, float startSec, float endSec) throws IOException {
		Movie source = MovieCreator.build(src.getAbsolutePath());
		List<Track> tracks = source.getTracks();
		try {
			double start = startSec;
			for (Track t : tracks) {
				if (t.getSyncSamples() != null && t.getSyncSamples().length > 0) {
					start = keyFrameTime(t, start);
					break;
				}
			}
			Movie movie = new Movie();
			for (Track t : tracks) {
				long from = 0, to = 0;
				double time = 0;
				for (long d : t.getSampleDurations()) {
					if (time < start) {
						from++;
					}
					if (time < endSec) {
						to++;
					}
					time += (double) d / t.getTrackMetaData().getTimescale();
				}
				movie.addTrack(new ClippedTrack(t, from, to));
			}
			write(movie, dst);
			return dst;
		} finally {
			close(tracks);
		}
	}

	/** Time of the last sync sample at or before the given time (sync sample numbers start at 1). */
	private static double keyFrameTime(Track t, double cut) {
		long[] sync = t.getSyncSamples();
		long[] durations = t.getSampleDurations();
		double time = 0, best = 0;
		for (int i = 0, k = 0; i < durations.length && time <= cut; i++) {
			if (k < sync.length && sync[k] == i + 1) {
				best = time;
				k++;
			}
			time += (double) durations[i] / t.getTrackMetaData().getTimescale();
		}
		return best;
	}

	private static void write(Movie movie, File out) throws IOException {
		Container container = new DefaultMp4Builder().build(movie);
		File dir = out.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(out);
		try {
			container.writeContainer(fos.getChannel());
		} finally {
			fos.close();
		}
	}

	private static void close(List<Track> tracks) {
		for (Track t : tracks) {
			try {
				t.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
