// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.net;

import com.google.gson.JsonElement;

/**
 * Replacement for the unserved wanandroid base library: the server's envelope {code, msg, data}.
 */
public class BaseResponse {
    public static final int SUCCESS = 1;

    public int code;
    public String msg;
    public JsonElement data;
}
