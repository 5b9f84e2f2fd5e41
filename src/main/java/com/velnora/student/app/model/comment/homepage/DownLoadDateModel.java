/*
 * Name and location of one downloadable file attached to a topic, stored as two plain Strings.
 */
package com.velnora.student.app.model.comment.homepage;

/**
 * 专题资料下载
 */
public class DownLoadDateModel {

    private String dataName;
    /**
     * Held as text only; opening or fetching the file is left to callers.
     */
    private String dataPath;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
