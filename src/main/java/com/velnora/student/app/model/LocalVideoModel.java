/*
 * Mutable holder for one local video entry: a row id, display name, file path, pixel width and
 * height, and length. Each value is read and written only through its matching getter and setter,
 * and none is checked.
 */
package com.velnora.student.app.model;

/**
 * 本地视频（MediaStore），duration 单位毫秒
 */
public class LocalVideoModel {

    /**
     * Stored as a long so a media-store row id fits without narrowing. It reads 0 until set_id is
     * called.
     */
    private long _id;
    private String name;
    private String path;
    /**
     * Width and height read 0 when never set, so any aspect ratio computed from them must guard
     * against a zero height.
     */
    private int width;
    private int height;
    private long duration;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
