/*
 * Turns detected pitch frequencies into note names and measures how far a frequency sits from a
 * note. A static table, filled once when the class loads, pairs each note name from E2 to G6 with
 * a reference frequency and a band of bounds, and the bands run without gaps from 80 to 1608 Hz.
 * Both frequency-to-note methods first choose a name, folding pitches below or above the table
 * onto notes one or two octaves away. They then hand that name to getNoteAtBestOctave, which can
 * move it into the octave of the previous note. getNoteFromFrequencyOld writes every band out in
 * its own chain, while getNoteFromFrequency writes out only the bands outside the table and scans
 * the map for the rest. The distance and accuracy methods read the same table, and every member is
 * static, so all callers share one map.
 */
package com.jallerel.vtlts.models;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PitchMapping {
    /**
     * Reference pitches in hertz, one per semitone from E0 to G6, each about 1.0595 times the one
     * before, so a note doubles every octave, as A2 110, A3 220 and A4 440 show. The table below
     * takes its values from E2 upward, and the lower values lie under its 80 Hz floor. The decimal
     * cut points in getNoteFromFrequency fall between neighbours here; for example, 21.2 lies
     * between E0 at 20.60 and F0 at 21.83.
     */
    private static final float E0_FREQ = 20.60172f;
    private static final float F0_FREQ = 21.82676f;
    private static final float FSHARP0_FREQ = 23.12465f;
    private static final float G0_FREQ = 24.49971f;
    private static final float GSHARP0_FREQ = 25.95654f;
    private static final float A0_FREQ = 27.5f;
    private static final float ASHARP0_FREQ = 29.13524f;
    private static final float B0_FREQ = 30.87f;
    private static final float C1_FREQ = 32.70f;
    private static final float CSHARP1_FREQ = 34.65f;
    private static final float D1_FREQ = 36.71f;
    private static final float DSHARP1_FREQ = 38.89f;
    private static final float E1_FREQ = 41.20344f;
    private static final float F1_FREQ = 43.65353f;
    private static final float FSHARP1_FREQ = 46.24930f;
    private static final float G1_FREQ = 48.99943f;
    private static final float GSHARP1_FREQ = 51.91309f;
    private static final float A1_FREQ = 55.0f;
    private static final float ASHARP1_FREQ = 58.27047f;
    private static final float B1_FREQ = 61.73541f;
    private static final float C2_FREQ = 65.40639f;
    private static final float CSHARP2_FREQ = 69.29566f;
    private static final float D2_FREQ = 73.41619f;
    private static final float DSHARP2_FREQ = 77.78175f;
    private static final float E2_FREQ = 82.40689f;
    private static final float F2_FREQ = 87.30706f;
    private static final float FSHARP2_FREQ = 92.49861f;
    private static final float G2_FREQ = 97.99886f;
    private static final float GSHARP2_FREQ = 103.8262f;
    private static final float A2_FREQ = 110.0f;
    private static final float ASHARP2_FREQ = 116.5409f;
    private static final float B2_FREQ = 123.4708f;
    private static final float C3_FREQ = 130.8128f;
    private static final float CSHARP3_FREQ = 138.5913f;
    private static final float D3_FREQ = 146.8324f;
    private static final float DSHARP3_FREQ = 155.5635f;
    private static final float E3_FREQ = 164.8138f;
    private static final float F3_FREQ = 174.6141f;
    private static final float FSHARP3_FREQ = 184.9972f;
    private static final float G3_FREQ = 195.9977f;
    private static final float GSHARP3_FREQ = 207.6523f;
    private static final float A3_FREQ = 220.0f;
    private static final float ASHARP3_FREQ = 233.0819f;
    private static final float B3_FREQ = 246.9417f;
    private static final float C4_FREQ = 261.6256f;
    private static final float CSHARP4_FREQ = 277.1826f;
    private static final float D4_FREQ = 293.6648f;
    private static final float DSHARP4_FREQ = 311.127f;
    private static final float E4_FREQ = 329.6276f;
    private static final float F4_FREQ = 349.2282f;
    private static final float FSHARP4_FREQ = 369.9944f;
    private static final float G4_FREQ = 391.9954f;
    private static final float GSHARP4_FREQ = 415.3047f;
    private static final float A4_FREQ = 440.0f;
    private static final float ASHARP4_FREQ = 466.1638f;
    private static final float B4_FREQ = 493.8833f;
    private static final float C5_FREQ = 523.2511f;
    private static final float CSHARP5_FREQ = 554.3653f;
    private static final float D5_FREQ = 587.3295f;
    private static final float DSHARP5_FREQ = 622.254f;
    private static final float E5_FREQ = 659.2551f;
    private static final float F5_FREQ = 698.4565f;
    private static final float FSHARP5_FREQ = 739.9888f;
    private static final float G5_FREQ = 783.9909f;
    private static final float GSHARP5_FREQ = 830.6094f;
    private static final float A5_FREQ = 880.0f;
    private static final float ASHARP5_FREQ = 932.3275f;
    private static final float B5_FREQ = 987.7666f;
    private static final float C6_FREQ = 1046.502f;
    private static final float CSHARP6_FREQ = 1108.731f;
    private static final float D6_FREQ = 1174.659f;
    private static final float DSHARP6_FREQ = 1244.508f;
    private static final float E6_FREQ = 1318.51f;
    private static final float F6_FREQ = 1396.913f;
    private static final float FSHARP6_FREQ = 1479.978f;
    private static final float G6_FREQ = 1567.982f;

    /**
     * Keyed by a sharp-only note name ending in a one-digit octave, such as "F#3". Lookups are
     * exact and case-sensitive, so a flat such as "Gb3" is absent. Only the static initializer
     * writes it, but the field is not final and getNameToFreqs hands out the live map.
     */
    private static HashMap <String, Frequencies> nameToFreqs;

    static {
        // Verbose log written once, when the class is first initialized.
        Log.v("PitchMapping", "PitchMapping static initializer");
        // Initialize the mapping from note names to frequencies
        /* a dictionary mapping the name of the note with its
        corresponding, perfect frequency and the upper and lower limits of its frequency */
        nameToFreqs = new HashMap<String, Frequencies>();
        // Each entry gets its reference frequency plus a lower and an upper bound in whole hertz.
        // The lookups treat the lower bound as inclusive and the upper as exclusive, and each
        // upper bound here equals the next note's lower bound. So 84 falls in E2 while 85 falls in
        // F2, and every integer from 80 to 1607 lands in exactly one band.
        nameToFreqs.put("E2", new Frequencies(E2_FREQ, 80, 85));
        nameToFreqs.put("F2", new Frequencies(F2_FREQ, 85, 90));
        nameToFreqs.put("F#2", new Frequencies(FSHARP2_FREQ, 90, 95));
        nameToFreqs.put("G2", new Frequencies(G2_FREQ, 95, 101));
        nameToFreqs.put("G#2", new Frequencies(GSHARP2_FREQ, 101, 107));
        nameToFreqs.put("A2", new Frequencies(A2_FREQ, 107, 113));
        nameToFreqs.put("A#2", new Frequencies(ASHARP2_FREQ, 113, 120));
        nameToFreqs.put("B2", new Frequencies(B2_FREQ, 120, 127));

        // Bands widen with pitch because semitones grow further apart in hertz: E2 spans 5 Hz, C3
        // spans 7 and G6 spans 90. Each reference frequency given here sits inside its own band,
        // which keeps the accuracy score above zero.
        nameToFreqs.put("C3", new Frequencies(C3_FREQ, 127, 134));
        nameToFreqs.put("C#3", new Frequencies(CSHARP3_FREQ, 134, 142));
        nameToFreqs.put("D3", new Frequencies(D3_FREQ, 142, 150));
        nameToFreqs.put("D#3", new Frequencies(DSHARP3_FREQ, 150, 160));
        nameToFreqs.put("E3", new Frequencies(E3_FREQ, 160, 170));
        nameToFreqs.put("F3", new Frequencies(F3_FREQ, 170, 180));
        nameToFreqs.put("F#3", new Frequencies(FSHARP3_FREQ, 180, 190));
        nameToFreqs.put("G3", new Frequencies(G3_FREQ, 190, 201));
        nameToFreqs.put("G#3", new Frequencies(GSHARP3_FREQ, 201, 213));
        nameToFreqs.put("A3", new Frequencies(A3_FREQ, 213, 227));
        nameToFreqs.put("A#3", new Frequencies(ASHARP3_FREQ, 227, 239));
        nameToFreqs.put("B3", new Frequencies(B3_FREQ, 239, 253));

        // C4 to B4, around A4 at 440, where the A4 band from 428 to 452 leaves 12 Hz on either
        // side of the reference.
        nameToFreqs.put("C4", new Frequencies(C4_FREQ, 253, 269));
        nameToFreqs.put("C#4", new Frequencies(CSHARP4_FREQ, 269, 285));
        nameToFreqs.put("D4", new Frequencies(D4_FREQ, 285, 301));
        nameToFreqs.put("D#4", new Frequencies(DSHARP4_FREQ, 301, 321));
        nameToFreqs.put("E4", new Frequencies(E4_FREQ, 321, 337));
        nameToFreqs.put("F4", new Frequencies(F4_FREQ, 337, 361));
        nameToFreqs.put("F#4", new Frequencies(FSHARP4_FREQ, 361, 379));
        nameToFreqs.put("G4", new Frequencies(G4_FREQ, 379, 411));
        nameToFreqs.put("G#4", new Frequencies(GSHARP4_FREQ, 411, 428));
        nameToFreqs.put("A4", new Frequencies(A4_FREQ, 428, 452));
        nameToFreqs.put("A#4", new Frequencies(ASHARP4_FREQ, 452, 480));
        nameToFreqs.put("B4", new Frequencies(B4_FREQ, 480, 507));

        // C5 to B5. G#5 through B5 are also the targets when getNoteFromFrequency folds high
        // pitches down, because the table has no G#6 to B6.
        nameToFreqs.put("C5", new Frequencies(C5_FREQ, 507, 540));
        nameToFreqs.put("C#5", new Frequencies(CSHARP5_FREQ, 540, 570));
        nameToFreqs.put("D5", new Frequencies(D5_FREQ, 570, 604));
        nameToFreqs.put("D#5", new Frequencies(DSHARP5_FREQ, 604, 640));
        nameToFreqs.put("E5", new Frequencies(E5_FREQ, 640, 680));
        nameToFreqs.put("F5", new Frequencies(F5_FREQ, 680, 720));
        nameToFreqs.put("F#5", new Frequencies(FSHARP5_FREQ, 720, 760));
        nameToFreqs.put("G5", new Frequencies(G5_FREQ, 760, 806));
        nameToFreqs.put("G#5", new Frequencies(GSHARP5_FREQ, 806, 854));
        nameToFreqs.put("A5", new Frequencies(A5_FREQ, 854, 906));
        nameToFreqs.put("A#5", new Frequencies(ASHARP5_FREQ, 906, 958));
        nameToFreqs.put("B5", new Frequencies(B5_FREQ, 958, 1017));

        // The table ends at G6 with an upper bound of 1608. That is the same value at which both
        // frequency-to-note methods switch to their hard-coded folding bands.
        nameToFreqs.put("C6", new Frequencies(C6_FREQ, 1017, 1077));
        nameToFreqs.put("C#6", new Frequencies(CSHARP6_FREQ, 1077, 1143));
        nameToFreqs.put("D6", new Frequencies(D6_FREQ, 1143, 1205));
        nameToFreqs.put("D#6", new Frequencies(DSHARP6_FREQ, 1205, 1285));
        nameToFreqs.put("E6", new Frequencies(E6_FREQ, 1285, 1352));
        nameToFreqs.put("F6", new Frequencies(F6_FREQ, 1352, 1442));
        nameToFreqs.put("F#6", new Frequencies(FSHARP6_FREQ, 1442, 1518));
        nameToFreqs.put("G6", new Frequencies(G6_FREQ, 1518, 1608));
    }

    /**
     * Returns the map of frequencies
     * @return the map from note names to their frequencies
     */
    public static HashMap<String, Frequencies> getNameToFreqs() {
        // Returns the shared map itself, not a copy. A caller that adds or removes entries changes
        // every later lookup, including the bands scanned by getNoteFromFrequency and the distance
        // methods.
        return nameToFreqs;
    }

    /**
     * Returns a frequencies object given a note
     * @param noteName
     * @return the frequencies of the note, or null if the note is not mapped
     */
    public static Frequencies getFreqsFromNote(String noteName) {
        // Plain lookup by exact name, so an octave outside 2 to 6, or a note below E2 or above G6,
        // yields null.
        return nameToFreqs.get(noteName);
    }

    /**
     * Returns the note of a frequency
     * @param frequency
     * @return note
     */
    public static Note getNoteFromFrequencyOld(int frequency, int radStart, int arrSize, Note lastNote, boolean automaticallyRaiseOctaveBasedOnPreviousNote) {
        // Walks a fixed chain of integer bands from the bottom up, and the first band containing
        // the frequency picks a name, which getNoteAtBestOctave may then move to another octave.
        // Everything under 67, including zero and negative input, maps to C3, and 67 to 79 map to
        // C#3 through D#3. The band edges are written out here rather than read from nameToFreqs,
        // so changes to the table do not reach this method.
        if (frequency < 67) {
            return getNoteAtBestOctave(new Note("C3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 67 && frequency < 71) {
            return getNoteAtBestOctave(new Note("C#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 71 && frequency < 76) {
            return getNoteAtBestOctave(new Note("D3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 76 && frequency < 80) {
            return getNoteAtBestOctave(new Note("D#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 80 && frequency < 85) {
            // From 80 upward the names follow the table's order from E2; for example, 440 falls in
            // the band from 428 to 452 and gives A4.
            return getNoteAtBestOctave(new Note("E2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 85 && frequency < 90) {
            return getNoteAtBestOctave(new Note("F2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 90 && frequency < 96) {
            return getNoteAtBestOctave(new Note("F#2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 96 && frequency < 101) {
            return getNoteAtBestOctave(new Note("G2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 101 && frequency < 107) {
            return getNoteAtBestOctave(new Note("G#2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 107 && frequency < 114) {
            return getNoteAtBestOctave(new Note("A2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 114 && frequency < 120) {
            return getNoteAtBestOctave(new Note("A#2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 120 && frequency < 127) {
            return getNoteAtBestOctave(new Note("B2", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 127 && frequency < 134) {
            // From 127 the names enter octave 3 again, this time matching the pitches directly, so
            // 150 gives D#3, just as 78 does through the folded band above.
            return getNoteAtBestOctave(new Note("C3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 134 && frequency < 142) {
            return getNoteAtBestOctave(new Note("C#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 142 && frequency < 150) {
            return getNoteAtBestOctave(new Note("D3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 150 && frequency < 160) {
            return getNoteAtBestOctave(new Note("D#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 160 && frequency < 170) {
            return getNoteAtBestOctave(new Note("E3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 170 && frequency < 180) {
            return getNoteAtBestOctave(new Note("F3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 180 && frequency < 190) {
            return getNoteAtBestOctave(new Note("F#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 190 && frequency < 201) {
            return getNoteAtBestOctave(new Note("G3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 201 && frequency < 213) {
            return getNoteAtBestOctave(new Note("G#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 213 && frequency < 227) {
            return getNoteAtBestOctave(new Note("A3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 227 && frequency < 239) {
            return getNoteAtBestOctave(new Note("A#3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 239 && frequency < 253) {
            return getNoteAtBestOctave(new Note("B3", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 253 && frequency < 269) {
            return getNoteAtBestOctave(new Note("C4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 269 && frequency < 285) {
            return getNoteAtBestOctave(new Note("C#4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 285 && frequency < 301) {
            return getNoteAtBestOctave(new Note("D4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 301 && frequency < 321) {
            return getNoteAtBestOctave(new Note("D#4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 321 && frequency < 337) {
            return getNoteAtBestOctave(new Note("E4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 337 && frequency < 361) {
            return getNoteAtBestOctave(new Note("F4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 361 && frequency < 379) {
            return getNoteAtBestOctave(new Note("F#4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 379 && frequency < 411) {
            return getNoteAtBestOctave(new Note("G4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 411 && frequency < 428) {
            return getNoteAtBestOctave(new Note("G#4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 428 && frequency < 452) {
            return getNoteAtBestOctave(new Note("A4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 452 && frequency < 480) {
            return getNoteAtBestOctave(new Note("A#4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 480 && frequency < 507) {
            return getNoteAtBestOctave(new Note("B4", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 507 && frequency < 540) {
            return getNoteAtBestOctave(new Note("C5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 540 && frequency < 570) {
            return getNoteAtBestOctave(new Note("C#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 570 && frequency < 604) {
            return getNoteAtBestOctave(new Note("D5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 604 && frequency < 640) {
            return getNoteAtBestOctave(new Note("D#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 640 && frequency < 680) {
            return getNoteAtBestOctave(new Note("E5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 680 && frequency < 720) {
            return getNoteAtBestOctave(new Note("F5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 720 && frequency < 760) {
            return getNoteAtBestOctave(new Note("F#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 760 && frequency < 806) {
            return getNoteAtBestOctave(new Note("G5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 806 && frequency < 854) {
            return getNoteAtBestOctave(new Note("G#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 854 && frequency < 906) {
            return getNoteAtBestOctave(new Note("A5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 906 && frequency < 958) {
            return getNoteAtBestOctave(new Note("A#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 958 && frequency < 1017) {
            return getNoteAtBestOctave(new Note("B5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1017 && frequency < 1077) {
            return getNoteAtBestOctave(new Note("C6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1077 && frequency < 1143) {
            return getNoteAtBestOctave(new Note("C#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1143 && frequency < 1205) {
            return getNoteAtBestOctave(new Note("D6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1205 && frequency < 1285) {
            return getNoteAtBestOctave(new Note("D#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1285 && frequency < 1352) {
            return getNoteAtBestOctave(new Note("E6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1352 && frequency < 1442) {
            return getNoteAtBestOctave(new Note("F6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1442 && frequency < 1518) {
            return getNoteAtBestOctave(new Note("F#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        } else if (frequency >= 1518 && frequency < 1608) {
            return getNoteAtBestOctave(new Note("G6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 1608 && frequency < 1714) {
            // Above the table, pitches fold one octave down: 1608 to 3226 return G#5 through G6,
            // so 1661 gives G#5 and 2093 gives C6.
            return getNoteAtBestOctave(new Note("G#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 1714 && frequency < 1806) {
            return getNoteAtBestOctave(new Note("A5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 1806 && frequency < 1922) {
            return getNoteAtBestOctave(new Note("A#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 1922 && frequency < 2028) {
            return getNoteAtBestOctave(new Note("B5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2028 && frequency < 2158) {
            return getNoteAtBestOctave(new Note("C6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2158 && frequency < 2277) {
            return getNoteAtBestOctave(new Note("C#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2277 && frequency < 2418) {
            return getNoteAtBestOctave(new Note("D6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2418 && frequency < 2562) {
            return getNoteAtBestOctave(new Note("D#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2562 && frequency < 2712) {
            return getNoteAtBestOctave(new Note("E6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2712 && frequency < 2875) {
            return getNoteAtBestOctave(new Note("F6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 2875 && frequency < 3043) {
            return getNoteAtBestOctave(new Note("F#6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 3043 && frequency < 3227) {
            return getNoteAtBestOctave(new Note("G6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 3227 && frequency < 3417) {
            // From 3227 upward the fold is two octaves, again onto G#5 to C6; for example, 3520
            // gives A5. The final branch has no upper bound, so any larger value returns C6.
            return getNoteAtBestOctave(new Note("G#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 3417 && frequency < 3623) {
            return getNoteAtBestOctave(new Note("A5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 3623 && frequency < 3835) {
            return getNoteAtBestOctave(new Note("A#5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 3835 && frequency < 4067) {
            return getNoteAtBestOctave(new Note("B5", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        else if (frequency >= 4067) {
            return getNoteAtBestOctave(new Note("C6", "400"), lastNote,
                    automaticallyRaiseOctaveBasedOnPreviousNote);
        }
        return null;
    }

    // Return the note for a given frequency; frequencies outside the mapped range are folded onto notes of other octaves
    public static Note getNoteFromFrequency(int frequency, int radStart, int arrSize, Note lastNote, boolean automaticallyRaiseOctaveBasedOnPreviousNote) {
        // Frequencies below or above the mapped table are handled with hard coded ranges
        if (frequency < 80 || frequency >= 1608) {
            // Values below 21.2, including zero and negatives, return E2. The int frequency is
            // widened to double for these decimal cut points, so 21 gives E2 and 22 gives F2. From
            // 21.2 to 40.015 the names step through E2 to D#3, lifting the lowest octave onto the
            // table: 27 gives A2 and 33 gives C3.
            if (frequency < 21.2) {
                return getNoteAtBestOctave(new Note("E2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 21.2 && frequency < 22.3) {
                return getNoteAtBestOctave(new Note("F2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 22.3 && frequency < 23.7) {
                return getNoteAtBestOctave(new Note("F#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 23.7 && frequency < 25.4) {
                return getNoteAtBestOctave(new Note("G2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 25.4 && frequency < 26.7) {
                return getNoteAtBestOctave(new Note("G#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 26.7 && frequency < 28.3) {
                return getNoteAtBestOctave(new Note("A2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 28.3 && frequency < 30.0) {
                return getNoteAtBestOctave(new Note("A#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 30.0 && frequency < 31.875) {
                return getNoteAtBestOctave(new Note("B2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 31.875 && frequency < 33.825) {
                // C, C#, D and D# land in octave 3 rather than 2, because the table's lowest entry
                // is E2 and it has no C2 to D#2.
                return getNoteAtBestOctave(new Note("C3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 33.825 && frequency < 35.775) {
                return getNoteAtBestOctave(new Note("C#3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 35.775 && frequency < 37.835) {
                return getNoteAtBestOctave(new Note("D3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 37.835 && frequency < 40.015) {
                return getNoteAtBestOctave(new Note("D#3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 40.015 && frequency < 42.325) {
                // From 40.015 to 80 the same names repeat over a higher band, so 55 gives A2, 65
                // gives C3 and 78 gives D#3. Together with the branches above, every value under
                // 80 returns before the table scan.
                return getNoteAtBestOctave(new Note("E2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 42.325 && frequency < 44.775) {
                return getNoteAtBestOctave(new Note("F2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 44.775 && frequency < 47.375) {
                return getNoteAtBestOctave(new Note("F#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 47.375 && frequency < 50.125) {
                return getNoteAtBestOctave(new Note("G2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 50.125 && frequency < 53.5) {
                return getNoteAtBestOctave(new Note("G#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 53.5 && frequency < 56.5) {
                return getNoteAtBestOctave(new Note("A2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 56.5 && frequency < 60) {
                return getNoteAtBestOctave(new Note("A#2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 60 && frequency < 63.5) {
                return getNoteAtBestOctave(new Note("B2", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 63.5 && frequency < 67) {
                return getNoteAtBestOctave(new Note("C3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 67 && frequency < 71) {
                return getNoteAtBestOctave(new Note("C#3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 71 && frequency < 76) {
                return getNoteAtBestOctave(new Note("D3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 76 && frequency < 80) {
                return getNoteAtBestOctave(new Note("D#3", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }

            else if (frequency >= 1608 && frequency < 1714) {
                return getNoteAtBestOctave(new Note("G#5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 1714 && frequency < 1806) {
                return getNoteAtBestOctave(new Note("A5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 1806 && frequency < 1922) {
                return getNoteAtBestOctave(new Note("A#5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 1922 && frequency < 2028) {
                return getNoteAtBestOctave(new Note("B5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2028 && frequency < 2158) {
                return getNoteAtBestOctave(new Note("C6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2158 && frequency < 2277) {
                return getNoteAtBestOctave(new Note("C#6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2277 && frequency < 2418) {
                return getNoteAtBestOctave(new Note("D6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2418 && frequency < 2562) {
                return getNoteAtBestOctave(new Note("D#6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2562 && frequency < 2712) {
                return getNoteAtBestOctave(new Note("E6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2712 && frequency < 2875) {
                return getNoteAtBestOctave(new Note("F6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 2875 && frequency < 3043) {
                return getNoteAtBestOctave(new Note("F#6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 3043 && frequency < 3227) {
                return getNoteAtBestOctave(new Note("G6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 3227 && frequency < 3417) {
                return getNoteAtBestOctave(new Note("G#5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 3417 && frequency < 3623) {
                return getNoteAtBestOctave(new Note("A5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 3623 && frequency < 3835) {
                return getNoteAtBestOctave(new Note("A#5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 3835 && frequency < 4067) {
                return getNoteAtBestOctave(new Note("B5", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
            else if (frequency >= 4067) {
                return getNoteAtBestOctave(new Note("C6", "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
        }

        // Only 80 to 1607 reach this scan. HashMap iteration order is unspecified, but that does
        // not matter here: the bands do not overlap, so at most one entry can match. For instance,
        // 300 matches D4, whose band runs from 285 to 301.
        for (Map.Entry<String, Frequencies> entry : nameToFreqs.entrySet()) {
            Frequencies freq = entry.getValue();
            // Lower bound inclusive and upper bound exclusive, matching the contiguous band edges
            // built in the static initializer.
            if (frequency >= freq.getLowestFreq() && frequency < freq.getHighestFreq()) {
                // The table's own name goes through the same octave adjustment as the folded names
                // above.
                return getNoteAtBestOctave(
                        new Note(entry.getKey(), "400"), lastNote, automaticallyRaiseOctaveBasedOnPreviousNote);
            }
        }
        // Returned directly, without octave adjustment, when no band matched.
        return new Note("D6", 400);
    }

    // When requested and a last note is known, moves the note into the octave implied by the last note
    public static Note getNoteAtBestOctave(Note actualNote, Note lastNote, boolean automaticallyRaiseOctaveBasedOnPreviousNote) {
        // Octave adjustment happens only when the caller asks for it and a previous note is known.
        if (automaticallyRaiseOctaveBasedOnPreviousNote && lastNote != null) {
            // Drops the last character, taking it as a one-digit octave, so "C#4" becomes "C#".
            // The name must be at least one character long, or substring throws
            // StringIndexOutOfBoundsException.
            String actualNoteNameWithoutOctave = actualNote.getName().substring(0, actualNote.getName().length() - 1);
            // Example: actual "C#4" after a last note of "E2" yields "C#3", because the last
            // octave is 2 and the table has no C#2.
            String desiredOctave = determineDesiredOctave(actualNoteNameWithoutOctave, lastNote.getName());
            // A new Note is built, so the passed-in actualNote object is dropped even when its
            // octave already matched.
            return new Note(actualNoteNameWithoutOctave + desiredOctave, "400");
        }
        // Otherwise just return the actual note obtained from the frequency
        return actualNote;
    }

    /**
     * Picks the octave for a bare note name from the last character of the previous note's name.
     * Most notes simply inherit that octave; for example, "A" after "G4" becomes A4. The table's
     * two edge octaves are handled separately so that the result still names a table entry.
     */
    private static String determineDesiredOctave(String actualNoteNameWithoutOctave, String lastNoteName) {
        // Like getNoteAtBestOctave, this assumes a one-digit octave at the end of the name, and
        // lastNoteName must be neither null nor empty.
        String lastOctave = lastNoteName.substring(lastNoteName.length() - 1);
        if (lastOctave.equals("2")) {
            // String.matches must match the whole string, so only the exact names C, C#, D and D#,
            // the four notes below E2 that the table lacks, move up to octave 3. "E" after an
            // octave-2 note stays in 2.
            if (actualNoteNameWithoutOctave.matches("C|C#|D|D#"))
                return "3";
            else
                return "2";
        } else if (lastOctave.equals("6")) {
            // The table stops at G6, so G#, A, A# and B after an octave-6 note drop to octave 5;
            // for example, "A" after "F6" gives A5.
            if (actualNoteNameWithoutOctave.matches("G#|A|A#|B"))
                return "5";
            else
                return "6";
        }
        // Octaves 3 to 5, and any other digit, pass through unchanged.
        return lastOctave;
    }

    /**
     * @param currentFrequency the current frequency
     * @param lastNote         the last note
     * @param nextNote         the next note
     * @return The distance in hertz from the last note to the next note, plus the offset of the current frequency from its nearest note
     */
    public static double getDistanceFromOutsideNote(double currentFrequency, Note lastNote, Note nextNote) {
        // Both names must be table keys: HashMap.get returns null for a missing one, and calling
        // getPerfectFreq on it throws NullPointerException. Example: lastNote A4 at 440, nextNote
        // B4 at 493.88 and a current 445 Hz, whose nearest note is A4 with an offset of +5, give
        // 53.88 + 5 = 58.88.
        return nameToFreqs.get(nextNote.getName()).getPerfectFreq() - nameToFreqs.get(lastNote.getName()).getPerfectFreq()
                + getDistanceFromNearestNote(currentFrequency);
    }

    /**
     * @param currentFrequency the current frequency
     * @return The number of hertz indicating difference between current frequency and the most similar note in our note to frequency map
     */
    public static double getDistanceFromNearestNote(double currentFrequency) {
        // Starts at the largest double so that the first finite difference compared replaces it.
        double smallestDifference = Double.MAX_VALUE;
        String nearestNoteName = "";
        // Stays 0 only if no entry is ever compared, in which case the input frequency itself
        // comes back.
        double nearestNoteFreq = 0;

        // Scans every entry by reference frequency, not by band, so a pitch outside 80 to 1608
        // still gets a nearest note; for example, 20 Hz is nearest E2 at 82.41.
        for (Map.Entry<String, Frequencies> entry : nameToFreqs.entrySet()) {
            Frequencies freq = entry.getValue();
            double perfectFreq = freq.getPerfectFreq();
            // The difference is in hertz, not in a ratio, so around higher notes, whose neighbours
            // lie further apart, an offset can grow larger before a neighbour becomes nearer.
            double difference = Math.abs(currentFrequency - perfectFreq);
            // Strict less-than keeps the entry met first on an exact tie, and which entry comes
            // first depends on HashMap order.
            if (difference < smallestDifference) {
                smallestDifference = difference;
                nearestNoteName = entry.getKey();
                nearestNoteFreq = perfectFreq;
            }
        }
        // Signed result: positive when the pitch is above its nearest note, negative when below.
        // 430 Hz is 10 below A4 and about 14.7 above G#4, so it returns -10, while 20 Hz returns
        // about -62.41.
        return currentFrequency - nearestNoteFreq;
    }

    /**
     * @param currentFrequency the current frequency
     * @return The percentage by which our current frequency matches the closest note of the note frequency map
     */
    public static double getAccuracyPercentageFromNearestNote(double currentFrequency) {
        // Chooses the note by band rather than by closest reference, returning on the first band
        // that contains the frequency.
        for (Map.Entry<String, Frequencies> entry : nameToFreqs.entrySet()) {
            Frequencies freq = entry.getValue();
            double perfectFreq = freq.getPerfectFreq();
            // The bounds are held as doubles, so the width division below is done in floating
            // point.
            double lowestFreq = freq.getLowestFreq();
            double highestFreq = freq.getHighestFreq();
            // Same half-open test as getNoteFromFrequency, so 452 belongs to A#4, not A4.
            if (currentFrequency >= lowestFreq && currentFrequency < highestFreq) {
                // The score is 100 minus the distance to the reference as a percentage of the band
                // width. For 430 in A4's band from 428 to 452, the distance is 10 and the width is
                // 24, giving (1 - 0.4167) * 100, about 58.33. A frequency exactly on the reference
                // scores 100.
                return (1.0 - (Math.abs(currentFrequency - perfectFreq) / (highestFreq - lowestFreq))) * 100;
            }
        }
        // Anything outside every band, meaning below 80 or at 1608 and above, reports 100.
        return 100.00;
    }
}
