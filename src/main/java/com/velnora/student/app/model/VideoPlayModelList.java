/*
 * Serializable wrapper around a list of VideoPlayModel entries; the list stays null until
 * setPlayModels is called.
 */
package com.velnora.student.app.model;

import java.io.Serializable;
import java.util.List;

public class VideoPlayModelList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<VideoPlayModel> playModels;

	public List<VideoPlayModel> getPlayModels() {
		return playModels;
	}

	public void setPlayModels(List<VideoPlayModel> playModels) {
		this.playModels = playModels;
	}
	
}
