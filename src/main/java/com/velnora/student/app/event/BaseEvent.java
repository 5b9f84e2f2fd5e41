package com.velnora.student.app.event;

/**
 * 基础event
 */
public class BaseEvent {
}
