package com.galmelin.prism.service;

import android.media.audiofx.Visualizer;
import android.util.Log;

/**
 * Both callbacks report through broadcastFrequency, on different scales: waveform peaks give
 * 0..30 and FFT amplitudes give a percentage. So the level's range depends on which capture the
 * Visualizer has enabled.
 */
class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    VisualizerDataListener(MusicServer server) {
        musicServer = server;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte waveform[], int samplingRate) {
        int maxValue = 0;
        for (int k = 0; k < waveform.length; k++) {
            Log.d("PRISM_MusicServer", (new StringBuilder("waveform[")).append(k).append("]=").append(waveform[k]).append("(int)waveform=").append((int) waveform[k]).toString());
            // samples are unsigned 8-bit with silence at 128: the distance from it, 0..128
            int value = Math.abs((waveform[k] & 0xff) - 128);
            Log.d("PRISM_MusicServer", (new StringBuilder("waveform[")).append(k).append("]=").append(waveform[k]).append("(int)waveform=").append((int) waveform[k]).toString());
            Log.d("PRISM_MusicServer", (new StringBuilder("mbyte=")).append(value).toString());
            if (maxValue < value)
                maxValue = value;
        }

        // The peak runs from 0 to 128, so the level runs from 0 to 30. A peak of 128 gives 30, and
        // silence (all samples 128) gives 0. An empty array gives 0.
        double level = ((double) maxValue / 128D) * 30D;
        musicServer.broadcastFrequency((int) level);
        Log.d("PRISM_MusicServer", (new StringBuilder("onWaveFormDataCapture volume :")).append(level).toString());
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte fft[], int samplingRate) {
        // An amplitude of 64 gives 50 and 128 gives 100. Nothing clamps the result, so amplitudes
        // above 128 give levels over 100.
        int level = (int) ((float) WaveformUtils.averageLevel(fft) / 128D * 100D);
        Log.d("PRISM_MusicServer", (new StringBuilder("onFFtDataCapture dbAmp:")).append(level).toString());
        musicServer.broadcastFrequency(level);
    }

    final MusicServer musicServer;
}
