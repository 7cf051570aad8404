/*
 * Hashes a password with SHA-256 over its UTF-8 bytes into 64 lowercase hex digits; any failure, a
 * null password included, comes out as IllegalStateException.
 */
package com.elmetia.af;

import java.security.MessageDigest;

/**
 * Passwords leave the client only as this one-way hash.
 */
public class i {
    public static String a(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
