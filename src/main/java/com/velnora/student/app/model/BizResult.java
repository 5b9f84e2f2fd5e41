/*
 * Plain bean that does no parsing itself: data stays raw JSON text, so it must be parsed again
 * into a concrete type before use.
 */
package com.velnora.student.app.model;

import java.io.Serializable;

/**
 * 接口返回的通用结构：state 成功标志，message 提示文字，data 为原始 JSON 文本（对象、数组或 "false"）。
 * data 默认为空串，缺少 data 时调用方的 getData().equals(..) 不会空指针。
 */
public class BizResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a response without state reads as a failure.
     */
    private boolean state;
    private String message;
    private String data = "";

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
