/*
 * Reads a user's profile out of a JSON answer. The request code builds it through the JSONObject
 * constructor when a request names it as answer class, and a sign-in answer of this type becomes
 * the signed-in user.
 */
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

    public ak(JSONObject json) {
        // Missing text keys stay null; missing numbers become 0, which for gender means unknown.
        b_3 = json.optString("user_id", null);
        a_4 = json.optString("user_token", null);
        d = json.optString("username", null);
        c = json.optString("nickname", null);
        g = json.optString("email", null);
        e = json.optString("birthday", null);
        f_3 = json.optInt("gender");
        m = json.optString("city", null);
        M = json.optString("description", null);
        S = json.optInt("chat_permissions");
    }
}
