/*
 * Serializable record of one recorded or picked video, holding its path, its length and which
 * camera produced it, so the whole object can be written and read back with Java serialization.
 */
package com.velnora.student.app.model;

import java.io.Serializable;

/**
 * 录制或选择的视频
 */
public class VideoModel implements Serializable {

    /**
     * A pinned id keeps the stream id fixed across edits, but removing or retyping fields still
     * breaks older streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The path is stored as given; nothing here checks that the file exists.
     */
    private String path;
    /** 时长，最终视频为毫秒 */
    private long time;
    /** 0 前置，1 后置 */
    private int cameraPosition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
