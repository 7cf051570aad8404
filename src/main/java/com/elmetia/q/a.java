package com.elmetia.q;

import com.elmetia.t.ak;

/**
 * The signed-in user, set by a successful sign-in or registration.
 */
public class a {
    private static volatile ak a;

    public static void a(ak user) {
        a = user;
    }

    public static ak c() {
        return a;
    }

    public static boolean i() {
        return a != null;
    }
}
