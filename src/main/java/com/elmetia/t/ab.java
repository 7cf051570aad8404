/*
 * Its public JSONObject constructor lets a request name it as the answer class.
 */
package com.elmetia.t;

import org.json.JSONObject;

/**
 * The answer of the platform login query. It holds what the server sent.
 */
public class ab {
    public final JSONObject json;

    public ab(JSONObject json) {
        this.json = json;
    }
}
