/*
 * Turns the roman-numeral progressions below into playable chords in a chosen key.
 * getChordProgressions picks the arrays a level covers, add splits each progression at " - ", and
 * getChord turns each numeral into a root from KEYS and a chord type, then asks ScalesManager for
 * the root-position chord. A numeral's scale step comes from MAJOR_STEPS or MINOR_STEPS according
 * to the array it belongs to, not the numeral's case. The focus group level reads per-progression
 * flags from shared preferences and picks from the Everything list by position.
 */
package com.jallerel.vtlts.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallerel.vtlts.models.ChordProgression;
import com.jallerel.vtlts.models.Tune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the chord progressions of ChordProgressionActivity's levels in a key. A progression is
 * written in roman numerals over the key's major or minor scale: upper case a major chord, lower
 * case a minor one, ° diminished, ø7 half diminished, 7 a seventh, maj7 a major seventh, and a
 * leading b a semitone lower. Each chord is ScalesManager's broken chord on that root.
 */
public class ChordProgressionManager {

    // The levels, in the order of ChordProgressionActivity's levelArray.
    private static final int LEVEL_MAJOR_EASY = 0;
    private static final int LEVEL_MINOR_EASY = 1;
    private static final int LEVEL_MAJOR = 2;
    private static final int LEVEL_MINOR = 3;
    private static final int LEVEL_SUBSTITUTIONS = 4;
    private static final int LEVEL_MAJOR_ALL = 5;
    private static final int LEVEL_MINOR_ALL = 6;
    /**
     * Its list fixes the indices that the focus group flags refer to, so reordering the arrays or
     * the add calls renumbers those flags.
     */
    public static final int LEVEL_EVERYTHING = 7;
    private static final int LEVEL_MY_FOCUS_GROUP = 8;

    /**
     * Everything opens with this array, so its first two are what the focus group falls back to.
     */
    private static final String[] MAJOR_EASY = {"I - IV - V - I", "I - V - I - I", "I - IV - I - I"};

    private static final String[] MINOR_EASY = {"i - iv - V - i", "i - V - i - i", "i - iv - i - i"};

    private static final String[] MAJOR = {"I - vi - IV - V", "I - V - vi - IV", "ii - V - I - I",
            "I - vi - ii - V", "I - iii - IV - V", "vi - IV - I - V", "ii7 - V7 - Imaj7 - Imaj7"};

    private static final String[] MINOR = {"i - VI - III - VII", "i - VII - VI - V", "i - iv - VII - III",
            "i - VI - iv - V", "ii° - V - i - i", "i - v - iv - i", "i - VI - VII - i"};

    /**
     * bVII and bII7 are a semitone below the scale's VII and II, and iv borrows the minor chord on
     * IV.
     */
    private static final String[] MAJOR_SUBSTITUTIONS = {"I - ii - V - I", "I - IV - vii° - I",
            "I - IV - V - vi", "I - iv - V - I", "I - bVII - IV - I", "ii7 - bII7 - Imaj7 - Imaj7"};

    private static final String[] MINOR_SUBSTITUTIONS = {"i - bII - V - i", "i - IV - V - i",
            "iiø7 - V7 - i - i", "i - VI - V - i"};

    /**
     * Sharp spellings only. A key must match one of these exactly, since indexOf answers -1
     * otherwise and getChord's root index is then off by one or below zero.
     */
    private static final List<String> KEYS =
            Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    private static final List<String> NUMERALS = Arrays.asList("I", "II", "III", "IV", "V", "VI", "VII");

    private static final int[] MAJOR_STEPS = {0, 2, 4, 5, 7, 9, 11};

    /**
     * Natural minor. A V written in upper case in a minor key still gives a major chord: in A
     * minor, 9 + 7 = 16 and 16 % 12 = 4 gives E major.
     */
    private static final int[] MINOR_STEPS = {0, 2, 3, 5, 7, 8, 10};

    // "M" or "m" for the numeral's case, then what follows the numeral.
    private static final Map<String, String> CHORD_TYPES = new HashMap<>();

    static {
        // Each key joins the numeral's case letter with the suffix after the numeral, so ii7 gives
        // m7 and Imaj7 gives Mmaj7. A combination not listed here makes HashMap.get return null.
        CHORD_TYPES.put("M", ScalesManager.TYPE_CHORD_MAJOR);
        CHORD_TYPES.put("m", ScalesManager.TYPE_CHORD_MINOR);
        CHORD_TYPES.put("m°", ScalesManager.TYPE_CHORD_DIMINISHED);
        CHORD_TYPES.put("M7", ScalesManager.TYPE_CHORD_DOMINANT_7);
        CHORD_TYPES.put("m7", ScalesManager.TYPE_CHORD_MINOR_7);
        CHORD_TYPES.put("Mmaj7", ScalesManager.TYPE_CHORD_MAJOR_7);
        CHORD_TYPES.put("mø7", ScalesManager.TYPE_CHORD_HALF_DIMINISHED_7);
    }

    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static ChordProgressionManager instance = null;

    private final Context mContext;

    private final ScalesManager scalesManager;

    private ChordProgressionManager(Context context) {
        mContext = context.getApplicationContext();
        scalesManager = ScalesManager.getInstance(mContext);
    }

    public static ChordProgressionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChordProgressionManager(context);
        }
        return instance;
    }

    /**
     * A new list for the level in key (one of C, C#, ... B). "Everything" holds all thirty, in the
     * order the focus group flags "userDefinedChordProgressionFlags<i>" refer to; with no flag set
     * the focus group holds the first two, as its dialog would choose.
     */
    public List<ChordProgression> getChordProgressions(int levelIdx, String key) {
        // Each call returns a new list. A levelIdx that matches no case returns it empty.
        List<ChordProgression> progressions = new ArrayList<>();
        switch (levelIdx) {
            case LEVEL_MAJOR_EASY:
                add(progressions, MAJOR_EASY, false, key);
                break;
            case LEVEL_MINOR_EASY:
                add(progressions, MINOR_EASY, true, key);
                break;
            case LEVEL_MAJOR:
                add(progressions, MAJOR, false, key);
                break;
            case LEVEL_MINOR:
                add(progressions, MINOR, true, key);
                break;
            case LEVEL_SUBSTITUTIONS:
                add(progressions, MAJOR_SUBSTITUTIONS, false, key);
                // Both arrays are built on the same key name: the major array uses major steps and
                // the minor array uses minor steps.
                add(progressions, MINOR_SUBSTITUTIONS, true, key);
                break;
            case LEVEL_MAJOR_ALL:
                add(progressions, MAJOR_EASY, false, key);
                add(progressions, MAJOR, false, key);
                add(progressions, MAJOR_SUBSTITUTIONS, false, key);
                break;
            case LEVEL_MINOR_ALL:
                add(progressions, MINOR_EASY, true, key);
                add(progressions, MINOR, true, key);
                add(progressions, MINOR_SUBSTITUTIONS, true, key);
                break;
            case LEVEL_EVERYTHING:
                add(progressions, MAJOR_EASY, false, key);
                add(progressions, MINOR_EASY, true, key);
                add(progressions, MAJOR, false, key);
                add(progressions, MINOR, true, key);
                add(progressions, MAJOR_SUBSTITUTIONS, false, key);
                add(progressions, MINOR_SUBSTITUTIONS, true, key);
                break;
            case LEVEL_MY_FOCUS_GROUP:
                SharedPreferences prefs = mContext.getSharedPreferences(
                        mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                // Rebuilt in the same key, so flag i always means the i-th of the thirty in
                // Everything's order.
                List<ChordProgression> everything = getChordProgressions(LEVEL_EVERYTHING, key);
                for (int i = 0; i < everything.size(); i++) {
                    if (prefs.getBoolean("userDefinedChordProgressionFlags" + i, false)) {
                        progressions.add(everything.get(i));
                    }
                }
                if (progressions.isEmpty()) {
                    progressions.addAll(everything.subList(0, 2));
                }
                break;
        }
        return progressions;
    }

    /**
     * Names keep the list order, so names[i] labels chordProgressions.get(i).
     */
    public String[] getChordProgressionNames(List<ChordProgression> chordProgressions) {
        String[] names = new String[chordProgressions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = chordProgressions.get(i).getName();
        }
        return names;
    }

    private void add(List<ChordProgression> progressions, String[] names, boolean isMinorKey, String key) {
        for (String name : names) {
            List<Tune> chords = new ArrayList<>();
            // Numerals must be separated by exactly space, dash, space. Each numeral becomes one
            // Tune, so a four-numeral name gives four chords.
            for (String numeral : name.split(" - ")) {
                chords.add(getChord(numeral, isMinorKey, KEYS.indexOf(key)));
            }
            progressions.add(new ChordProgression(name, chords));
        }
    }

    private Tune getChord(String numeral, boolean isMinorKey, int keyIdx) {
        // A single leading b lowers the root by one semitone.
        int flat = numeral.startsWith("b") ? 1 : 0;
        String degree = numeral.substring(flat).replaceAll("[^IViv]", "");
        // The suffix is whatever follows the numeral, so the numeral's letters must come before
        // any suffix.
        String suffix = numeral.substring(flat + degree.length());
        int step = (isMinorKey ? MINOR_STEPS : MAJOR_STEPS)[NUMERALS.indexOf(degree.toUpperCase())];
        // bVII in C major: 0 + 11 - 1 = 10, which is A#. The % 12 wraps roots that pass B back to
        // the start of KEYS.
        String root = KEYS.get((keyIdx + step - flat) % 12);
        // An upper-case degree selects M and a lower-case one selects m.
        String type = CHORD_TYPES.get((degree.equals(degree.toUpperCase()) ? "M" : "m") + suffix);
        return scalesManager.getScale(root, type, ScalesManager.INVERSION_ROOT, false);
    }
}
