/*
 * Keeps the JSONObject as it came; a request's answer class needs this constructor.
 */
package com.elmetia.t;

import org.json.JSONObject;

/**
 * The privacy policy. It holds what the server sent.
 */
public class ae {
    public final JSONObject json;

    public ae(JSONObject json) {
        this.json = json;
    }
}
