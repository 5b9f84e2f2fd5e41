package com.seldeno.mayi.utils;

import com.alibaba.fastjson.JSON;

public class JsonParseUtils {

    /**
     * Maps the whole text onto clazz; blank text or a parse error gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Logger.e("JsonParseUtils", "解析失败：" + e.getMessage());
            return null;
        }
    }
}
