/*
 * The field is volatile, so a user set on a request thread is seen by all threads; c() is null
 * until a() sets one.
 */
package com.elmetia.q;

import com.elmetia.t.ak;

/**
 * The signed-in user, set by a successful sign-in or registration.
 */
public class a {
    private static volatile ak user;

    public static void a(ak signedIn) {
        user = signedIn;
    }

    public static ak c() {
        return user;
    }

    public static boolean i() {
        return user != null;
    }
}
