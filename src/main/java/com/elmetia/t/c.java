/*
 * Holds one shared static number, 0 until something sets it.
 */
package com.elmetia.t;

public class c {
    // The game's id, set by the game.
    public static int e = 0;
}
