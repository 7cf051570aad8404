package com.elmetia.t;

import org.json.JSONObject;

/**
 * A plain result. It holds what the server sent.
 */
public class l {
    public final JSONObject a;

    public l(JSONObject a) {
        this.a = a;
    }
}
