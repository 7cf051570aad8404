/*
 * Display measurements kept in static fields for the engine's Java side.
 */
package cn.zalberex.onscripterv2;

public class ONSVariable {
    // Display size, and the 4:3 window that fits the display; set by ONSView.
    public static int dw = 0;
    public static int dh = 0;
    public static int wdw = 0;
    public static int wdh = 0;
}
