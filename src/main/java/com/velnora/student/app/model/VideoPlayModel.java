/*
 * Serializable record of a low, a medium and a high quality playback path plus a free flag. The
 * empty constructor leaves the paths null and the flag false.
 */
package com.velnora.student.app.model;

import java.io.Serializable;

public class VideoPlayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String courseLowPath;
	private String courseMediumPath;
	private String courseHighPath;
	private boolean isFree;
	
	public VideoPlayModel() {
	}

	public String getCourseLowPath() {
		return courseLowPath;
	}

	public void setCourseLowPath(String courseLowPath) {
		this.courseLowPath = courseLowPath;
	}

	public String getCourseMediumPath() {
		return courseMediumPath;
	}

	public void setCourseMediumPath(String courseMediumPath) {
		this.courseMediumPath = courseMediumPath;
	}

	public String getCourseHighPath() {
		return courseHighPath;
	}

	public void setCourseHighPath(String courseHighPath) {
		this.courseHighPath = courseHighPath;
	}

	/**
	 * The boolean getter is named getIsFree, not isFree, to pair with setIsFree.
	 */
	public boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}
}
