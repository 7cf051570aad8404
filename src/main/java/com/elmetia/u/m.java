package com.elmetia.u;

/**
 * Gets the answer of a request, or its failure.
 */
public interface m {
    // The answer parsed into the request's class, a List for a list answer, else the JSONObject.
    void a(int requestId, Object answer);

    // An HTTP status, or -1 when no answer could be had or read.
    void a(int requestId, int code, String message);
}
