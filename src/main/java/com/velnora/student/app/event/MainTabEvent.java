/*
 * Plain holder with two int fields and their accessors; both stay 0 until they are set.
 */
package com.velnora.student.app.event;

/**
 * 切换主页tab：tag 选择处理方式，index 为目标tab
 */
public class MainTabEvent extends BaseEvent {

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
