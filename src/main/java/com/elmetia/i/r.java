package com.elmetia.i;

/**
 * URLs of the account server's API.
 */
public class r {
    // The server's address; the caller can point it elsewhere.
    public static String a = "http://localhost:8080/";

    public static String a(String path) {
        return a + path;
    }

    // A path of the given API version.
    public static String a(String path, int version) {
        return a + "v" + version + "/" + path;
    }
}
