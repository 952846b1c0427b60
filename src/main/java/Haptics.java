/*
 * Gives sound and vibration feedback. Patterns of note bytes are played one at a time through
 * Manager.playTone, and vibrate triggers the device vibrator. Both are gated by SettingsStore
 * flags, and playback also depends on the enabled flag set through enable and disable. Failures of
 * either device are caught and ignored.
 */
import javax.microedition.media.Manager;

import com.siemens.mp.game.Vibrator;

public class Haptics {
    private volatile boolean enabled = true;
    private volatile int counter = 0;
    private byte[] patternFirst = {0x41, 0x3e, 0x45};
    private byte[] crashPattern = {0x3C, 0x41, 0x43, 0x48};
    private byte[] patternThird = {0x48, 0x45, 0x41};
    private byte[] patternFourth = {0x3C, 0x3F, 0x41, 0x4A, 0x48, 0x45, 0x41};

    public boolean isSupported() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    private synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    private void clearPending() {
    }

    /**
     * Cursor calls this after a rejected move or build.
     */
    public void stop() {
        clearPending();
    }

    private void playPattern(int type, byte[] pattern, int duration) {
        clearPending();
        if (!enabled && isSupported() && SettingsStore.isSound()) {
            // Each byte is passed as a MIDI note number and played for duration milliseconds at
            // volume 100, the top of playTone's range; the callers shown pass 1 ms per note.
            for(int i = 0 ; i < pattern.length ; i++) {
                byte note = pattern[i];
                // A failure of the tone device is ignored, as in vibrate.
                try {
                    Manager.playTone(note, duration, 100);
                } catch (Exception e) {
                }
            }
        }
    }

    public void playCrashPattern() {
        playPattern(5, crashPattern, 1);
    }

    public void playPatternFirst() {
        playPattern(6, patternFirst, 1);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void vibrate(){
        if(SettingsStore.isVibration()) {
            try {
                // The argument is a duration in milliseconds.
                Vibrator.triggerVibrator(2000);
            } catch (Exception e) {

            }
        }
    }

}
