/*
 * Plain holder for a tag and a teacher detail model, both read back exactly as the sender set
 * them; the model stays null until it is set.
 */
package com.velnora.student.app.event;

import com.velnora.student.app.model.comment.TeacherDetailModel;

/**
 * 老师主页信息：tag 1 携带加载好的老师详情
 */
public class TeacherInfoEvent extends BaseEvent {

    private int tag;
    private TeacherDetailModel detailModel;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public TeacherDetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(TeacherDetailModel detailModel) {
        this.detailModel = detailModel;
    }
}
