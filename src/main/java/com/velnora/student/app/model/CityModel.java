/*
 * Serializable region entry whose toString returns the name, so list adapters and pickers that
 * call toString show the name directly.
 */
package com.velnora.student.app.model;

import java.io.Serializable;

/**
 * 省份/城市，code 为地区编码
 */
public class CityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 选择器显示的文字 */
    @Override
    public String toString() {
        // A null name makes toString return null.
        return name;
    }
}
