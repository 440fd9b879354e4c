/*
 * Stand-in for the phone's microphone (AudioRecord, the speaker sound source): every read gives
 * a square wave of the set amplitude, 0 for silence. Phone hands it to ShadowAudioRecord.
 */
package com.galmelin.prism.stubs;

import org.robolectric.shadows.ShadowAudioRecord;

public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    public volatile int amplitude = 3000;

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        for (int i = 0; i < sizeInShorts; i++) {
            // Every read returns the full request at once as alternating +amplitude and -amplitude
            // samples, ignoring isBlocking, unlike a real AudioRecord, which delivers recorded
            // sound as it arrives.
            audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
        }
        return sizeInShorts;
    }
}
