package com.elmetia.u;

import com.elmetia.t.u_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the account server, made by com.elmetia.u.a.a.
 */
public class j {
    public final String a;                    // URL
    public final boolean b;                   // acts for the signed-in user: carries its token
    public final com.elmetia.u.a.a.a_2 c;     // handler that delivers the answer, or null
    public final m d;                         // listener
    public final Map<String, Object> e = new LinkedHashMap<String, Object>();  // byte[] goes as a file
    public Class<?> f;                        // class of the answer
    public u_2 g;                             // list answer
    public int h = 0;                         // 1: POST, 0: GET
    public boolean i;                         // a profile answer signs the user in

    public j(String url, boolean withToken, com.elmetia.u.a.a.a_2 handler, m listener) {
        a = url;
        b = withToken;
        c = handler;
        d = listener;
    }

    public void a(String name, Object value) {
        e.put(name, value);
    }

    public void a(String name, int value) {
        e.put(name, String.valueOf(value));
    }

    public void a(Class<?> answer) {
        f = answer;
    }

    public void a(u_2 listAnswer) {
        g = listAnswer;
    }

    public void b(int method) {
        h = method;
    }
}
