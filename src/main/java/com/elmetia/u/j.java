/*
 * Carries one request's settings from the factory methods in com.elmetia.u.a.a to its sending
 * thread. The fields are plain, so everything is to be set before the request is passed to a(j);
 * the sending thread only reads them, apart from the user_token added just before it starts.
 */
package com.elmetia.u;

import com.elmetia.t.u_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the account server, made by com.elmetia.u.a.a.
 */
public class j {
    public final String url;
    public final boolean withToken;                   // acts for the signed-in user: carries its token
    public final com.elmetia.u.a.a.a_2 handler;       // delivers the answer, or null
    public final m listener;
    /**
     * Insertion order is kept, which fixes the order of the query pairs and the body parts.
     */
    public final Map<String, Object> params = new LinkedHashMap<String, Object>();  // byte[] goes as a file
    public Class<?> answerClass;
    public u_2 listAnswer;
    public int method = 0;                            // 1: POST, 0: GET
    public boolean signsIn;                           // a profile answer signs the user in

    public j(String url, boolean withToken, com.elmetia.u.a.a.a_2 handler, m listener) {
        this.url = url;
        this.withToken = withToken;
        this.handler = handler;
        this.listener = listener;
    }

    public void a(String name, Object value) {
        params.put(name, value);
    }

    /**
     * int values are stored as their decimal text.
     */
    public void a(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    public void a(Class<?> answer) {
        answerClass = answer;
    }

    public void a(u_2 listAnswer) {
        this.listAnswer = listAnswer;
    }

    public void b(int method) {
        this.method = method;
    }
}
