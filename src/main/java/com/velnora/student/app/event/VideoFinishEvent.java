package com.velnora.student.app.event;

/**
 * 录制完成通知
 */
public class VideoFinishEvent extends BaseEvent {
}
