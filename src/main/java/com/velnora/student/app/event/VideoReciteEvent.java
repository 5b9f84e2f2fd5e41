/*
 * Event that carries an integer tag together with a recite model and a comment model, so one event
 * class can deliver either payload. The constructor sets nothing; senders fill the fields through
 * the setters and receivers read them back.
 */
package com.velnora.student.app.event;

import com.velnora.student.app.model.course.recite.VideoCommentModel;
import com.velnora.student.app.model.course.recite.VideoReciteModel;

public class VideoReciteEvent extends BaseEvent {
	
	private int tag;
    private VideoReciteModel reciteModel;
    private VideoCommentModel commentModel;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public VideoReciteModel getReciteModel() {
        return reciteModel;
    }

    public void setReciteModel(VideoReciteModel reciteModel) {
        this.reciteModel = reciteModel;
    }

    public VideoCommentModel getCommentModel() {
        return commentModel;
    }

    public void setCommentModel(VideoCommentModel commentModel) {
        this.commentModel = commentModel;
    }
	
}
