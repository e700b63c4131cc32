/*
 * Turns JSON text into an object of the given class, with a new Gson on each call.
 */
package com.apps.voicechat.client.manager;

import com.google.gson.Gson;

public class JsonParserManager {
    public static <T> T parserByGson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
