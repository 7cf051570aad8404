/*
 * Process-wide settings held as static fields, shared by the launcher, the game screen and the
 * engine's Java side; they keep their values until the process ends.
 */
package cn.zalberex.onscripterv2;

public class Globals {
    // The game folder that the launcher picked; the engine starts in it.
    public static String CurrentDirectoryPath = null;

    // 2 or more lowers the priority of the engine's thread to leave room for audio.
    public static int AUDIO_BUFFER_CONFIG = 0;

    // When true, a failed buffer swap does not count as a frame shown.
    public static boolean VIDEO_NON_BLOCKING_SWAP_BUFFERS = false;
}
