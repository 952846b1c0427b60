/*
 * Stand-in for Siemens' device API com.siemens.mp.game.Vibrator, which no registry serves. It
 * drives no motor: it prints one line with the duration so that a run shows the vibration was
 * asked for.
 */
package com.siemens.mp.game;

public class Vibrator {

    public static void triggerVibrator(int duration) {
        System.out.println("Vibrator: " + duration + " ms");
    }
}
