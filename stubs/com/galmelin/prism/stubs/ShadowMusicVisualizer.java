/*
 * Stand-in for the audio visualizer (android.media.audiofx.Visualizer) on the playing music:
 * Robolectric's own shadow gives no capture size range or rate; this one gives the phone's
 * (128..1024 bytes, 20 Hz) and captures FFT data whose every byte is the set amplitude
 * (0..127, the music's loudness) when capture() is called (Phone.waitFor does, each step).
 */
package com.galmelin.prism.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

@Implements(Visualizer.class)
public class ShadowMusicVisualizer extends ShadowVisualizer {
    public static volatile int amplitude = 64;
    private static Visualizer last;
    @RealObject
    Visualizer visualizer;

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Override
    @Implementation
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
        last = visualizer;
        setSource(new VisualizerSource() {
            @Override
            public int getFft(byte[] data) {
                // Unlike a real Visualizer, which fills the buffer with the spectrum's real and
                // imaginary parts, every byte here is the same amplitude, and only when capture()
                // runs.
                Arrays.fill(data, (byte) amplitude);
                return Visualizer.SUCCESS;
            }
        });
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    /** One capture of the visualizer the app made last, if it is on. */
    public static void capture() {
        if (last != null && last.getEnabled()) {
            shadowOf(last).triggerDataCapture();
        }
    }

    @Resetter
    public static void reset() {
        last = null;
        amplitude = 64;
    }
}
