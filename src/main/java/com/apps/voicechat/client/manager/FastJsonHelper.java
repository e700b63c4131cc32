package com.apps.voicechat.client.manager;

import com.alibaba.fastjson.JSON;
import com.apps.voicechat.client.util.LogUtils;

import java.util.List;

public class FastJsonHelper {
    /** Null when the text is not a JSON array of that type. */
    public static <T> List<T> parserJsonToList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogUtils.e("FastJsonHelper", "parserJsonToList() " + e);
            return null;
        }
    }
}
