/*
 * Plain holder for a tag and a target tab index; both ints default to 0, so an event sent without
 * setTag arrives with tag 0.
 */
package com.velnora.student.app.event;

/**
 * 切换我的视频tab：tag 1 时切到 index 页
 */
public class VideoTabEvent extends BaseEvent {

    private int tag;
    private int index;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
