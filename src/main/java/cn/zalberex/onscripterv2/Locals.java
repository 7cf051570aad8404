/*
 * Launcher choices kept in static fields and read by the game screen when it sizes the surface and
 * starts the engine.
 */
package cn.zalberex.onscripterv2;

public class Locals {
    // Screen mode chosen in the launcher; full screen wins when both are set.
    public static boolean gWindowScreen = false;
    public static boolean gFullScreen = false;

    // The engine module and its command line options.
    public static String AppModuleName = "onscripter";
    public static String AppCommandOptions = "";
}
