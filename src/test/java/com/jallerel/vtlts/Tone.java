package com.jallerel.vtlts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A microphone that hears a steady sine tone, fed to the app through Robolectric's
 * ShadowAudioRecord, at the pace a real one would deliver samples.
 */
public class Tone implements ShadowAudioRecord.AudioRecordSource {

    private volatile double frequency;
    private double phase;

    private Tone(double frequency) {
        this.frequency = frequency;
    }

    /** Grants the microphone and makes it hear the tone; 0 Hz is silence. */
    public static Tone play(double frequency) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Tone tone = new Tone(frequency);
        ShadowAudioRecord.setSource(tone);
        return tone;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    /** Fills a buffer with the tone, as samples at sampleRate, continuing from the last one. */
    public void fill(short[] audioData, int offset, int size, int sampleRate) {
        for (int i = 0; i < size; i++) {
            audioData[offset + i] = (short) (frequency == 0 ? 0 : 10000 * Math.sin(phase));
            phase += 2 * Math.PI * frequency / sampleRate;
        }
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        fill(audioData, offsetInShorts, sizeInShorts, 22050);
        try {
            Thread.sleep(sizeInShorts * 1000L / 22050);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sizeInShorts;
    }
}
