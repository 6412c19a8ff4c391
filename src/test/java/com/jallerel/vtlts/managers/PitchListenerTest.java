/*
 * Checks pitch detection in two ways: findFrequency on buffers of a synthesized tone for every
 * named note and on silence, and a running PitchListener fed through the shadowed microphone. The
 * live test polls by sleeping and idling the main looper, because the listener delivers what it
 * hears on the main thread. It stops the listener before asserting, and tearDown clears the
 * microphone source.
 */
package com.jallerel.vtlts.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallerel.vtlts.Tone;
import com.jallerel.vtlts.models.PitchMapping;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PitchListenerTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void everyNoteFromE2ToG6IsFoundAndNamed() {
        // Every note in the name table is tried at both buffer sizes, so detection must hold even
        // with the smaller buffer.
        for (Map.Entry<String, ?> entry : PitchMapping.getNameToFreqs().entrySet()) {
            double perfect = PitchMapping.getFreqsFromNote(entry.getKey()).getPerfectFreq();
            for (int bufferSize : new int[]{1024, 2048}) {
                short[] samples = new short[bufferSize];
                // The buffer is filled at the listener's own sample rate, so the detected
                // frequency comes out in the same units.
                Tone.play(perfect).fill(samples, 0, bufferSize, PitchListener.SAMPLE_RATE);
                double found = PitchListener.findFrequency(samples, bufferSize, PitchListener.SAMPLE_RATE);
                // Detection must land within 1% of the exact pitch; at 440 Hz that is within 4.4
                // Hz.
                assertEquals(entry.getKey() + " in " + bufferSize, perfect, found, perfect * 0.01);
                // The found frequency is rounded to whole hertz before naming, and it must still
                // name the same note.
                assertEquals(entry.getKey(), PitchMapping.getNoteFromFrequency((int) Math.round(found), 0, 0,
                        null, false).getName());
            }
        }
    }

    @Test
    public void silenceHasNoPitch() {
        // A buffer of zeros must give exactly NO_PITCH.
        assertEquals(PitchListener.NO_PITCH, PitchListener.findFrequency(new short[2048], 2048, 22050), 0);
    }

    @Test
    public void theMicrophoneToneReachesTheListenerOnTheMainThread() throws Exception {
        // Playing the tone makes it the sound the microphone records; the returned Tone is not
        // kept.
        Tone.play(440);
        final List<Double> heard = new ArrayList<>();
        // Each pitch heard is added to the list through the callback.
        PitchListener listener = new PitchListener(RuntimeEnvironment.getApplication(), heard::add);
        assertTrue(listener.start());
        long end = System.currentTimeMillis() + 5000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        listener.stop();
        assertFalse(heard.isEmpty());
        // The first pitch heard must be within 4 Hz of 440.
        assertEquals(440, heard.get(0), 4);
    }
}
