/*
 * Keeps the answer whole; the request code builds it through this JSONObject constructor.
 */
package com.elmetia.t;

import org.json.JSONObject;

/**
 * A plain result. It holds what the server sent.
 */
public class l {
    public final JSONObject json;

    public l(JSONObject json) {
        this.json = json;
    }
}
