package com.elmetia.t;

import org.json.JSONObject;

/**
 * A user's profile.
 */
public class ak {
    public String b_3;   // user_id
    public String a_4;   // user_token, given on sign-in
    public String d;     // username
    public String c;     // nickname
    public String g;     // email
    public String e;     // birthday
    public int f_3;      // gender: 1 or 2, else unknown
    public String m;     // city
    public String M;     // description
    public int S;        // chat_permissions

    public ak() {
    }

    public ak(JSONObject o) {
        b_3 = o.optString("user_id", null);
        a_4 = o.optString("user_token", null);
        d = o.optString("username", null);
        c = o.optString("nickname", null);
        g = o.optString("email", null);
        e = o.optString("birthday", null);
        f_3 = o.optInt("gender");
        m = o.optString("city", null);
        M = o.optString("description", null);
        S = o.optInt("chat_permissions");
    }
}
