package com.elmetia.t;

import org.json.JSONObject;

/**
 * The answer of the platform login query. It holds what the server sent.
 */
public class ab {
    public final JSONObject a;

    public ab(JSONObject a) {
        this.a = a;
    }
}
