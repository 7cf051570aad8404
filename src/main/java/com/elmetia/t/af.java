/*
 * Keeps the answer whole; its JSONObject constructor is what the request code builds it with.
 */
package com.elmetia.t;

import org.json.JSONObject;

/**
 * A favourite topic. It holds what the server sent.
 */
public class af {
    public final JSONObject json;

    public af(JSONObject json) {
        this.json = json;
    }
}
