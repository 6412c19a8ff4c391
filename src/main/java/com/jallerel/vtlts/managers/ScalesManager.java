/*
 * Builds playable note sequences for scales, modes and broken chords on a chosen root, and groups
 * them into practice levels. getScale turns a root name into an index into a fixed table of
 * sharp-spelled note names from C3 to C6. It then adds the semitone offsets chosen by the type
 * string and wraps the resulting Note list, all at one fixed duration, in a Tune titled from root,
 * type and inversion. getScales calls getScale once for each type in a level; for the user-defined
 * level it first reads one boolean flag per scale from the default SharedPreferences.
 * getScalesNames pulls the titles out of such a list, and one shared instance, obtained through
 * getInstance, holds the Context that only the preference-driven level needs.
 */
package com.jallerel.vtlts.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallerel.vtlts.activities.ScaleIdentificationActivity;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.Tune;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state besides the stored Context. All musical data lives in the static type
 * strings and the noteNames table, so a result depends only on the arguments and, for the
 * focus-group level, on the stored preference flags. The type strings are package-private and
 * mutable statics, not constants, so code elsewhere in the package can read them.
 */
public class ScalesManager {

    /**
     * Public level code for the medium list followed by the rare list: 33 scales in a fixed order,
     * with no modes. The same order defines the flag indices read for LEVEL_MY_FOCUS_GROUP.
     * Inserting or moving a scale in one of those two switch cases therefore means moving it in
     * the other as well, or stored selections will point at the wrong scales.
     */
    public static final int LEVEL_EVERYTHING = 4;

    /**
     * Public level code for the user's own selection. getScales reads the stored
     * userDefinedScaleFlags booleans instead of a fixed list, so the result can hold anywhere from
     * 0 to 33 tunes.
     */
    public static final int LEVEL_MY_FOCUS_GROUP = 5;

    /**
     * The BOTTOM_ and MIDDLE_ constants are indices into noteNames, not pitches: index 4 is "E3".
     * Roots E through B sit in the row starting at C3 and C through D# in the row starting at C4.
     * The lowest root is therefore E3 and the highest D#4, twelve consecutive indices from 4 to
     * 15.
     */
    private static final int BOTTOM_E = 4;

    private static final int BOTTOM_F = 5;

    private static final int BOTTOM_FSHARP = 6;  //or gFlat

    private static final int BOTTOM_G = 7;

    private static final int BOTTOM_GSHARP = 8;   //or aFlat

    private static final int BOTTOM_A = 9;

    private static final int BOTTOM_ASHARP = 10;   //or bFlat

    private static final int BOTTOM_B = 11;

    /**
     * Index 12 is "C4", the first entry of the second row in noteNames. Adding 12 to any root
     * index moves it up exactly one octave, which is how each scale branch in getScale gets its
     * closing note.
     */
    private static final int MIDDLE_C = 12;

    private static final int MIDDLE_CSHARP = 13;  //or dFlat

    private static final int MIDDLE_D = 14;

    /**
     * Highest root index. Together with the largest offset used in getScale, 21 for the 13 chord,
     * it reaches index 36, "C6", the last entry of noteNames. So every root that getScale accepts
     * stays inside the table for every type it builds.
     */
    private static final int MIDDLE_DSHARP = 15; //or eFlat

    /**
     * Passed unchanged as the second argument of each Note that getScale creates, so all notes in
     * a scale or chord share one length. It is kept as a String because the Note constructor here
     * takes it in that form.
     */
    private static final String DURATION = "400";  //duration for scales or chords

    /**
     * Private level codes 0 to 3 select fixed lists in getScales. Together with the public codes 4
     * and 5 they cover every case of its switch; any other value leaves the list empty.
     */
    private static final int LEVEL_EASY = 0;

    private static final int LEVEL_MEDIUM = 1;

    private static final int LEVEL_RARE = 2;

    /**
     * This is the only level that builds the ten mode types. Neither LEVEL_EVERYTHING nor the
     * focus-group flags include them.
     */
    private static final int LEVEL_MODES = 3;

    /**
     * Inversion codes read by getScale. The major broken chord branch uses them to choose which
     * chord tone comes first, and the title step appends a suffix for codes 1 and 2. getScales
     * passes INVERSION_ROOT in every call it makes.
     */
    static final int INVERSION_ROOT = 0;
    static final int INVERSION_FIRST = 1;
    static final int INVERSION_SECOND = 2;


    /**
     * This text matches the literal suffix getScale appends to titles for INVERSION_FIRST; the
     * next field matches the one for INVERSION_SECOND. The title code spells the suffixes out
     * itself, so a change to either field must also be made there.
     */
    static String SUFFIX_INVERSION_FIRST = " 1st Inversion";

    static String SUFFIX_INVERSION_SECOND = " 2nd Inversion";


    //major and minor chords:

    static String TYPE_CHORD_MAJOR = "Major broken chord";

    /**
     * Each TYPE_ string does double duty. getScale compares typeOfScale against it with equals to
     * choose the note offsets, and the same text becomes part of the Tune title after the root. A
     * caller must pass one of these exact strings, case and spacing included, or getScale finds no
     * branch and returns a tune with no notes.
     */
    static String TYPE_CHORD_MINOR = "Minor broken chord";

    static String TYPE_CHORD_AUGMENTED = "Augmented broken chord";

    static String TYPE_CHORD_DIMINISHED = "Diminished broken chord";

    static String TYPE_CHORD_SUSPENDED_2 = "Suspended 2 broken chord";

    static String TYPE_CHORD_SUSPENDED_4 = "Suspended 4 broken chord";


    // 7th chords:

    static String TYPE_CHORD_DOMINANT_7 = "7 broken chord";

    static String TYPE_CHORD_DOMINANT_7_FLAT_5 = "7(b5) broken chord";

    static String TYPE_CHORD_MINOR_7 = "Minor 7 broken chord";

    static String TYPE_CHORD_MAJOR_7 = "Major 7 broken chord";

    /**
     * Unlike its neighbours, this text has no " broken chord" ending, so a title built from it
     * reads, for example, "C Dim 7".
     */
    static String TYPE_CHORD_DIMINISHED_7 = "Dim 7";

    static String TYPE_CHORD_HALF_DIMINISHED_7 = "Minor 7(b5) broken chord";

    static String TYPE_CHORD_DIMINISHED_MAJOR_7 = "Diminished Major 7 broken chord";


    //mixed chords:

    static String TYPE_CHORD_MINOR_MAJOR_7 = "Minor Major 7 broken chord";

    static String TYPE_CHORD_AUGMENTED_MAJOR_7 = "Major 7(#5) broken chord";

    static String TYPE_CHORD_AUGMENTED_7 = "Augmented 7 broken chord";


    //6 chords:

    static String TYPE_CHORD_6 = "6 broken chord";

    static String TYPE_CHORD_MINOR_6 = "Minor 6 broken chord";

    static String TYPE_CHORD_7_6 = "7/6 broken chord";

    static String TYPE_CHORD_6_ADD_9 = "6 add 9 broken chord";


    //9th chords:

    static String TYPE_CHORD_9 = "9 broken chord";

    static String TYPE_CHORD_MINOR_9 = "Minor 9 broken chord";

    static String TYPE_CHORD_MAJOR_9 = "Major 9 broken chord";

    static String TYPE_CHORD_ADD_9 = "Add 9 broken chord";


    //11th chords:

    static String TYPE_CHORD_11 = "11 broken chord";

    static String TYPE_CHORD_MINOR_11 = "Minor 11 broken chord";


    //13th chords:

    static String TYPE_CHORD_13 = "13 broken chord";


    //modes:

    static String TYPE_MODE_ADONAI_MALAKH = "Adonai Malakh mode";

    /**
     * getScale gives this mode the same offsets as TYPE_SCALE_MINOR (0,2,3,5,7,8,10,12), so for a
     * given root the two tunes differ only in title.
     */
    static String TYPE_MODE_AEOLIAN = "Aeolian mode";

    static String TYPE_MODE_DORIAN = "Dorian mode";

    static String TYPE_MODE_FLAMENCO = "Flamenco mode";

    /**
     * Built with the same offsets as TYPE_SCALE_MAJOR (0,2,4,5,7,9,11,12); for a given root only
     * the title differs.
     */
    static String TYPE_MODE_IONIAN = "Ionian mode";

    static String TYPE_MODE_LOCRIAN = "Locrian mode";

    static String TYPE_MODE_LYDIAN = "Lydian mode";

    static String TYPE_MODE_MIXOLYDIAN = "Mixolydian mode";

    static String TYPE_MODE_PHRYGIAN = "Phrygian mode";

    static String TYPE_MODE_PHRYGIAN_DOMINANT = "Phrygian Dominant mode";


    //basic scales:

    static String TYPE_SCALE_MAJOR ="Major scale";

    static String TYPE_SCALE_MINOR ="Minor scale";

    /**
     * Listed among the medium scales. getScale builds it with the same offsets as
     * TYPE_SCALE_HARMONIC_MINOR from the rare list, so LEVEL_EVERYTHING holds two tunes with
     * identical notes and different titles.
     */
    static String TYPE_SCALE_MINOR_HARMONIC ="Minor Harmonic scale";

    static String TYPE_SCALE_MAJOR_PENTATONIC ="Major Pentatonic scale";

    static String TYPE_SCALE_MINOR_PENTATONIC ="Minor Pentatonic scale";

    static String TYPE_SCALE_BLUES ="Blues scale";


    // rare scales:

    static String TYPE_SCALE_ACOUSTIC ="Acoustic scale";

    static String TYPE_SCALE_ALGERIAN ="Algerian scale";

    static String TYPE_SCALE_ALTERED = "Altered scale";

    static String TYPE_SCALE_AUGMENTED = "Augmented scale";

    static String TYPE_SCALE_BEPOP_DOMINANT = "Bepop Dominant scale";

    static String TYPE_SCALE_CHROMATIC = "Chromatic scale";

    static String TYPE_SCALE_DOUBLE_HARMONIC = "Double Harmonic scale";

    static String TYPE_SCALE_ENIGMATIC = "Enigmatic scale";

    static String TYPE_SCALE_GYPSY = "Gypsy scale";

    static String TYPE_SCALE_HALF_DIMINISHED = "Half Diminished scale";

    static String TYPE_SCALE_HALF_WHOLE_TONE = "Half-Whole Tone scale";

    static String TYPE_SCALE_HARMONIC_MAJOR = "Harmonic Major scale";

    static String TYPE_SCALE_HARMONIC_MINOR = "Harmonic Minor scale";

    static String TYPE_SCALE_HARMONICS = "Harmonics scale";

    static String TYPE_SCALE_HIRAJOSHI = "Hirajoshi scale";

    /**
     * Shares its offsets (0,2,3,6,7,8,11,12) with TYPE_SCALE_HUNGARIAN_MINOR in getScale, so those
     * two rare scales also produce the same notes.
     */
    static String TYPE_SCALE_HUNGARIAN_GYPSY = "Hungarian Gypsy scale";

    static String TYPE_SCALE_HUNGARIAN_MINOR = "Hungarian Minor scale";

    static String TYPE_SCALE_INSEN = "Insen scale";

    static String TYPE_SCALE_IWATO = "Iwato scale";

    static String TYPE_SCALE_NEOPOLITAN_MAJOR = "Neopolitan Major scale";

    static String TYPE_SCALE_NEOPOLITAN_MINOR = "Neopolitan Minor scale";

    static String TYPE_SCALE_PERSIAN = "Persian scale";

    static String TYPE_SCALE_PROMETHEUS = "Prometheus scale";

    static String TYPE_SCALE_TRITONE = "Tritone scale";

    static String TYPE_SCALE_UKRANIAN_DORIAN = "Ukranian Dorian scale";

    static String TYPE_SCALE_WHOLE_TONE = "Whole Tone scale";

    static String TYPE_SCALE_WHOLE_HALF_TONE = "Whole-Half Tone scale";


    /**
     * Semitone lookup table: index n is n semitones above C3. Notes are spelled with sharps only,
     * in three full octaves plus the closing C6, 37 entries at indices 0 to 36. A flat root such
     * as "Bb" therefore yields sharp-named notes, for example "A#3". Each offset in getScale is a
     * distance in this table, so the table must stay strictly chromatic.
     */
    private static String[] noteNames = new String[]{

        "C3", "C#3", "D3", "D#3", "E3", "F3", "F#3", "G3", "G#3", "A3", "A#3", "B3",

        "C4", "C#4", "D4", "D#4", "E4", "F4", "F#4", "G4", "G#4", "A4", "A#4", "B4",

        "C5", "C#5", "D5", "D#5", "E5", "F5", "F#5", "G5", "G#5", "A5", "A#5", "B5",

        "C6"
    };

    /**
     * Created lazily by getInstance and kept in a static field. It therefore lives as long as the
     * class stays loaded and holds on to the first Context passed in.
     */
    private static ScalesManager instance = null;

    /**
     * Read only in getScales for the LEVEL_MY_FOCUS_GROUP case, to reach the default
     * SharedPreferences.
     */
    private Context mContext;


    /**
     * Private, so instances come only from getInstance.
     */
    private ScalesManager(Context theContext) {

        mContext = theContext;

    }


    /**
     * Returns the shared instance, creating it on the first call. The Context argument of later
     * calls is ignored, so the focus-group level reads preferences through the Context from the
     * first call.
     */
    public static ScalesManager getInstance(Context theContext) {

        if (instance == null) {

            instance = new ScalesManager(theContext);

        }

        return instance;

    }


    /**
     * Maps a list of tunes to their titles in the same order. For example, a list built by
     * getScales(LEVEL_EASY, "C") gives {"C Major scale", "C Minor scale"}. An empty list gives an
     * empty array. Each element must be non-null, because getTitle is called on it, and getScales
     * adds a null entry for each type whenever getScale rejects the root.
     */
    public String[] getScalesNames(List<Tune> scales) {

        String[] scaleNames = new String[scales.size()];

        for (int i = 0; i < scales.size(); i++) {

            Tune tune = scales.get(i);

            // For tunes built with isForScoring true, the title is "", so the array can hold empty
            // strings.
            String scaleName = tune.getTitle();

            scaleNames[i] = scaleName;

        }

        return scaleNames;

    }


    /**
     * Builds one Tune per scale type in the given level, all rooted on keyOfChord, all in root
     * position and all titled. The order of the additions is the order the caller sees. For
     * LEVEL_MY_FOCUS_GROUP that order also fixes which stored flag index belongs to which scale.
     * Because getScale returns null for a root it does not know, an unknown keyOfChord such as "H"
     * or "c" gives a list of the usual length filled with nulls.
     */
    public List<Tune> getScales(int level, String keyOfChord) {

        List<Tune> scales = new ArrayList<>();

        // build the scales belonging to the chosen level:

        switch (level) {

            // Two tunes, major then minor; for root "C" their titles are "C Major scale" and "C
            // Minor scale".
            case LEVEL_EASY:

                Tune s1 = getScale(keyOfChord, TYPE_SCALE_MAJOR, INVERSION_ROOT, false);

                scales.add(s1);

                Tune s2 = getScale(keyOfChord, TYPE_SCALE_MINOR, INVERSION_ROOT, false);

                scales.add(s2);

                break;

            // Six tunes: the two easy scales again, then harmonic minor, both pentatonics and
            // blues. s1 and s2 are reassigned rather than redeclared because declarations made in
            // an earlier case stay in scope for the rest of the switch block.
            case LEVEL_MEDIUM:

                s1 = getScale(keyOfChord, TYPE_SCALE_MAJOR, INVERSION_ROOT, false);

                scales.add(s1);

                s2 = getScale(keyOfChord, TYPE_SCALE_MINOR, INVERSION_ROOT, false);

                scales.add(s2);

                Tune s3 = getScale(keyOfChord, TYPE_SCALE_MINOR_HARMONIC, INVERSION_ROOT, false);

                scales.add(s3);

                Tune s4 = getScale(keyOfChord, TYPE_SCALE_MAJOR_PENTATONIC, INVERSION_ROOT, false);

                scales.add(s4);

                Tune s5 = getScale(keyOfChord, TYPE_SCALE_MINOR_PENTATONIC, INVERSION_ROOT, false);

                scales.add(s5);

                Tune s6 = getScale(keyOfChord, TYPE_SCALE_BLUES, INVERSION_ROOT, false);

                scales.add(s6);

                break;

            // Twenty-seven less common scales, added in alphabetical order of their type names.
            // The half-whole and whole-half tone scales are slotted in where their names fall.
            case LEVEL_RARE:

                Tune s7 = getScale(keyOfChord, TYPE_SCALE_ACOUSTIC, INVERSION_ROOT, false);

                scales.add(s7);

                Tune s8 = getScale(keyOfChord, TYPE_SCALE_ALGERIAN, INVERSION_ROOT, false);

                scales.add(s8);

                Tune s9 = getScale(keyOfChord, TYPE_SCALE_ALTERED, INVERSION_ROOT, false);

                scales.add(s9);

                Tune s10 = getScale(keyOfChord, TYPE_SCALE_AUGMENTED, INVERSION_ROOT, false);

                scales.add(s10);

                Tune s11 = getScale(keyOfChord, TYPE_SCALE_BEPOP_DOMINANT, INVERSION_ROOT, false);

                scales.add(s11);

                Tune s12 = getScale(keyOfChord, TYPE_SCALE_CHROMATIC, INVERSION_ROOT, false);

                scales.add(s12);

                Tune s13 = getScale(keyOfChord, TYPE_SCALE_DOUBLE_HARMONIC, INVERSION_ROOT, false);

                scales.add(s13);

                Tune s14 = getScale(keyOfChord, TYPE_SCALE_ENIGMATIC, INVERSION_ROOT, false);

                scales.add(s14);

                Tune s15 = getScale(keyOfChord, TYPE_SCALE_GYPSY, INVERSION_ROOT, false);

                scales.add(s15);

                Tune s16 = getScale(keyOfChord, TYPE_SCALE_HALF_DIMINISHED, INVERSION_ROOT, false);

                scales.add(s16);

                // Named without a number, so the s-numbering continues from s16 and no longer
                // matches positions. This tune is the 11th in the rare list, and s17 onward is one
                // place later than its number suggests.
                Tune sHalfWholeTone  = getScale(keyOfChord, TYPE_SCALE_HALF_WHOLE_TONE, INVERSION_ROOT, false);

                scales.add(sHalfWholeTone);

                Tune s17 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MAJOR, INVERSION_ROOT, false);

                scales.add(s17);

                Tune s18 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MINOR, INVERSION_ROOT, false);

                scales.add(s18);

                Tune s19 = getScale(keyOfChord, TYPE_SCALE_HARMONICS, INVERSION_ROOT, false);

                scales.add(s19);

                Tune s20 = getScale(keyOfChord, TYPE_SCALE_HIRAJOSHI, INVERSION_ROOT, false);

                scales.add(s20);

                Tune s21 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_GYPSY, INVERSION_ROOT, false);

                scales.add(s21);

                Tune s22 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_MINOR, INVERSION_ROOT, false);

                scales.add(s22);

                Tune s23 = getScale(keyOfChord, TYPE_SCALE_INSEN, INVERSION_ROOT, false);

                scales.add(s23);

                Tune s24 = getScale(keyOfChord, TYPE_SCALE_IWATO, INVERSION_ROOT, false);

                scales.add(s24);

                Tune s25 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MAJOR, INVERSION_ROOT, false);

                scales.add(s25);

                Tune s26 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MINOR, INVERSION_ROOT, false);

                scales.add(s26);

                Tune s27 = getScale(keyOfChord, TYPE_SCALE_PERSIAN, INVERSION_ROOT, false);

                scales.add(s27);

                Tune s28 = getScale(keyOfChord, TYPE_SCALE_PROMETHEUS, INVERSION_ROOT, false);

                scales.add(s28);

                Tune s29 = getScale(keyOfChord, TYPE_SCALE_TRITONE, INVERSION_ROOT, false);

                scales.add(s29);

                Tune s30 = getScale(keyOfChord, TYPE_SCALE_UKRANIAN_DORIAN, INVERSION_ROOT, false);

                scales.add(s30);

                Tune s31 = getScale(keyOfChord, TYPE_SCALE_WHOLE_TONE, INVERSION_ROOT, false);

                scales.add(s31);

                Tune sWholeHalfTone = getScale(keyOfChord, TYPE_SCALE_WHOLE_HALF_TONE, INVERSION_ROOT, false);

                scales.add(sWholeHalfTone);

                break;

            // Ten modes in alphabetical order of their type names. Ionian and Aeolian repeat the
            // notes of the major and minor scales, differing only in title.
            case LEVEL_MODES:

                Tune s32 = getScale(keyOfChord, TYPE_MODE_ADONAI_MALAKH, INVERSION_ROOT, false);

                scales.add(s32);

                Tune s33 = getScale(keyOfChord, TYPE_MODE_AEOLIAN, INVERSION_ROOT, false);

                scales.add(s33);

                Tune s34 = getScale(keyOfChord, TYPE_MODE_DORIAN, INVERSION_ROOT, false);

                scales.add(s34);

                Tune s35 = getScale(keyOfChord, TYPE_MODE_FLAMENCO, INVERSION_ROOT, false);

                scales.add(s35);

                Tune s36 = getScale(keyOfChord, TYPE_MODE_IONIAN, INVERSION_ROOT, false);

                scales.add(s36);

                Tune s37 = getScale(keyOfChord, TYPE_MODE_LOCRIAN, INVERSION_ROOT, false);

                scales.add(s37);

                Tune s38 = getScale(keyOfChord, TYPE_MODE_LYDIAN, INVERSION_ROOT, false);

                scales.add(s38);

                Tune s39 = getScale(keyOfChord, TYPE_MODE_MIXOLYDIAN, INVERSION_ROOT, false);

                scales.add(s39);

                Tune s40 = getScale(keyOfChord, TYPE_MODE_PHRYGIAN, INVERSION_ROOT, false);

                scales.add(s40);

                Tune s41 = getScale(keyOfChord, TYPE_MODE_PHRYGIAN_DOMINANT, INVERSION_ROOT, false);

                scales.add(s41);


                break;

            // The medium list followed by the rare list: 6 + 27 = 33 tunes, with the modes left
            // out. Variables from earlier cases are reassigned rather than redeclared because they
            // share the switch block's scope.
            case LEVEL_EVERYTHING:

                s1 = getScale(keyOfChord, TYPE_SCALE_MAJOR, INVERSION_ROOT, false);

                scales.add(s1);

                s2 = getScale(keyOfChord, TYPE_SCALE_MINOR, INVERSION_ROOT, false);

                scales.add(s2);

                s3 = getScale(keyOfChord, TYPE_SCALE_MINOR_HARMONIC, INVERSION_ROOT, false);

                scales.add(s3);

                s4 = getScale(keyOfChord, TYPE_SCALE_MAJOR_PENTATONIC, INVERSION_ROOT, false);

                scales.add(s4);

                s5 = getScale(keyOfChord, TYPE_SCALE_MINOR_PENTATONIC, INVERSION_ROOT, false);

                scales.add(s5);

                s6 = getScale(keyOfChord, TYPE_SCALE_BLUES, INVERSION_ROOT, false);

                scales.add(s6);


                // From here the rare list follows in the same order as in the LEVEL_RARE case.
                // Position 6 of the result is therefore the acoustic scale, matching flag index 6
                // in the focus-group case.
                s7 = getScale(keyOfChord, TYPE_SCALE_ACOUSTIC, INVERSION_ROOT, false);

                scales.add(s7);

                s8 = getScale(keyOfChord, TYPE_SCALE_ALGERIAN, INVERSION_ROOT, false);

                scales.add(s8);

                s9 = getScale(keyOfChord, TYPE_SCALE_ALTERED, INVERSION_ROOT, false);

                scales.add(s9);

                s10 = getScale(keyOfChord, TYPE_SCALE_AUGMENTED, INVERSION_ROOT, false);

                scales.add(s10);

                s11 = getScale(keyOfChord, TYPE_SCALE_BEPOP_DOMINANT, INVERSION_ROOT, false);

                scales.add(s11);

                s12 = getScale(keyOfChord, TYPE_SCALE_CHROMATIC, INVERSION_ROOT, false);

                scales.add(s12);

                s13 = getScale(keyOfChord, TYPE_SCALE_DOUBLE_HARMONIC, INVERSION_ROOT, false);

                scales.add(s13);

                s14 = getScale(keyOfChord, TYPE_SCALE_ENIGMATIC, INVERSION_ROOT, false);

                scales.add(s14);

                s15 = getScale(keyOfChord, TYPE_SCALE_GYPSY, INVERSION_ROOT, false);

                scales.add(s15);

                s16 = getScale(keyOfChord, TYPE_SCALE_HALF_DIMINISHED, INVERSION_ROOT, false);

                scales.add(s16);

                sHalfWholeTone = getScale(keyOfChord, TYPE_SCALE_HALF_WHOLE_TONE, INVERSION_ROOT, false);

                scales.add(sHalfWholeTone);

                s17 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MAJOR, INVERSION_ROOT, false);

                scales.add(s17);

                s18 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MINOR, INVERSION_ROOT, false);

                scales.add(s18);

                s19 = getScale(keyOfChord, TYPE_SCALE_HARMONICS, INVERSION_ROOT, false);

                scales.add(s19);

                s20 = getScale(keyOfChord, TYPE_SCALE_HIRAJOSHI, INVERSION_ROOT, false);

                scales.add(s20);

                s21 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_GYPSY, INVERSION_ROOT, false);

                scales.add(s21);

                s22 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_MINOR, INVERSION_ROOT, false);

                scales.add(s22);

                s23 = getScale(keyOfChord, TYPE_SCALE_INSEN, INVERSION_ROOT, false);

                scales.add(s23);

                s24 = getScale(keyOfChord, TYPE_SCALE_IWATO, INVERSION_ROOT, false);

                scales.add(s24);

                s25 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MAJOR, INVERSION_ROOT, false);

                scales.add(s25);

                s26 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MINOR, INVERSION_ROOT, false);

                scales.add(s26);

                s27 = getScale(keyOfChord, TYPE_SCALE_PERSIAN, INVERSION_ROOT, false);

                scales.add(s27);

                s28 = getScale(keyOfChord, TYPE_SCALE_PROMETHEUS, INVERSION_ROOT, false);

                scales.add(s28);

                s29 = getScale(keyOfChord, TYPE_SCALE_TRITONE, INVERSION_ROOT, false);

                scales.add(s29);

                s30 = getScale(keyOfChord, TYPE_SCALE_UKRANIAN_DORIAN, INVERSION_ROOT, false);

                scales.add(s30);

                s31 = getScale(keyOfChord, TYPE_SCALE_WHOLE_TONE, INVERSION_ROOT, false);

                scales.add(s31);

                sWholeHalfTone = getScale(keyOfChord, TYPE_SCALE_WHOLE_HALF_TONE, INVERSION_ROOT, false);

                scales.add(sWholeHalfTone);

                break;

            // The same 33 scales in the same order as LEVEL_EVERYTHING, each kept only when its
            // stored flag is true. A missing key counts as false, so a user who has never saved a
            // selection gets an empty list. With flags 0 and 11 set, for example, the result is
            // the major scale then the chromatic scale.
            case LEVEL_MY_FOCUS_GROUP:

                // Reads the app's default preferences file through the Context saved by the first
                // getInstance call.
                SharedPreferences sharedPrefs =
                        PreferenceManager.getDefaultSharedPreferences(mContext);

                // The default equals the number of flags checked below, indices 0 to 32.
                int sizeUserDefinedScaleFlags =
                        sharedPrefs.getInt("userDefinedScaleFlags_length",
                                ScaleIdentificationActivity.NO_OF_SCALES_IN_EVERYTHING);

                // Running flag index. Each block checks the key "userDefinedScaleFlags" + j and
                // then increments j, so the blocks must stay in LEVEL_EVERYTHING order for each
                // index to line up with its scale.
                int j = 0;

                // With j at 0 the key is "userDefinedScaleFlags0", the flag for the major scale;
                // string concatenation turns the int into its decimal digits.
                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s1 = getScale(keyOfChord, TYPE_SCALE_MAJOR, INVERSION_ROOT, false);

                    scales.add(s1);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s2 = getScale(keyOfChord, TYPE_SCALE_MINOR, INVERSION_ROOT, false);

                    scales.add(s2);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s3 = getScale(keyOfChord, TYPE_SCALE_MINOR_HARMONIC, INVERSION_ROOT, false);

                    scales.add(s3);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s4 = getScale(keyOfChord, TYPE_SCALE_MAJOR_PENTATONIC, INVERSION_ROOT, false);

                    scales.add(s4);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s5 = getScale(keyOfChord, TYPE_SCALE_MINOR_PENTATONIC, INVERSION_ROOT, false);

                    scales.add(s5);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s6 = getScale(keyOfChord, TYPE_SCALE_BLUES, INVERSION_ROOT, false);

                    scales.add(s6);

                }

                j++;


                // j is 6 here, at the first rare scale (acoustic); flags 0 to 5 cover the medium
                // list.
                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s7 = getScale(keyOfChord, TYPE_SCALE_ACOUSTIC, INVERSION_ROOT, false);

                    scales.add(s7);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s8 = getScale(keyOfChord, TYPE_SCALE_ALGERIAN, INVERSION_ROOT, false);

                    scales.add(s8);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s9 = getScale(keyOfChord, TYPE_SCALE_ALTERED, INVERSION_ROOT, false);

                    scales.add(s9);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s10 = getScale(keyOfChord, TYPE_SCALE_AUGMENTED, INVERSION_ROOT, false);

                    scales.add(s10);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s11 = getScale(keyOfChord, TYPE_SCALE_BEPOP_DOMINANT, INVERSION_ROOT, false);

                    scales.add(s11);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s12 = getScale(keyOfChord, TYPE_SCALE_CHROMATIC, INVERSION_ROOT, false);

                    scales.add(s12);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s13 = getScale(keyOfChord, TYPE_SCALE_DOUBLE_HARMONIC, INVERSION_ROOT, false);

                    scales.add(s13);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s14 = getScale(keyOfChord, TYPE_SCALE_ENIGMATIC, INVERSION_ROOT, false);

                    scales.add(s14);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s15 = getScale(keyOfChord, TYPE_SCALE_GYPSY, INVERSION_ROOT, false);

                    scales.add(s15);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s16 = getScale(keyOfChord, TYPE_SCALE_HALF_DIMINISHED, INVERSION_ROOT, false);

                    scales.add(s16);

                }

                j++;

                // Flag index 16 belongs to the half-whole tone scale. From s17 (harmonic major,
                // flag 17) onward, each s-number equals its flag index.
                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    sHalfWholeTone = getScale(keyOfChord, TYPE_SCALE_HALF_WHOLE_TONE, INVERSION_ROOT, false);

                    scales.add(sHalfWholeTone);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s17 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MAJOR, INVERSION_ROOT, false);

                    scales.add(s17);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s18 = getScale(keyOfChord, TYPE_SCALE_HARMONIC_MINOR, INVERSION_ROOT, false);

                    scales.add(s18);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s19 = getScale(keyOfChord, TYPE_SCALE_HARMONICS, INVERSION_ROOT, false);

                    scales.add(s19);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s20 = getScale(keyOfChord, TYPE_SCALE_HIRAJOSHI, INVERSION_ROOT, false);

                    scales.add(s20);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s21 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_GYPSY, INVERSION_ROOT, false);

                    scales.add(s21);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s22 = getScale(keyOfChord, TYPE_SCALE_HUNGARIAN_MINOR, INVERSION_ROOT, false);

                    scales.add(s22);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s23 = getScale(keyOfChord, TYPE_SCALE_INSEN, INVERSION_ROOT, false);

                    scales.add(s23);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s24 = getScale(keyOfChord, TYPE_SCALE_IWATO, INVERSION_ROOT, false);

                    scales.add(s24);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s25 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MAJOR, INVERSION_ROOT, false);

                    scales.add(s25);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s26 = getScale(keyOfChord, TYPE_SCALE_NEOPOLITAN_MINOR, INVERSION_ROOT, false);

                    scales.add(s26);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s27 = getScale(keyOfChord, TYPE_SCALE_PERSIAN, INVERSION_ROOT, false);

                    scales.add(s27);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s28 = getScale(keyOfChord, TYPE_SCALE_PROMETHEUS, INVERSION_ROOT, false);

                    scales.add(s28);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s29 = getScale(keyOfChord, TYPE_SCALE_TRITONE, INVERSION_ROOT, false);

                    scales.add(s29);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s30 = getScale(keyOfChord, TYPE_SCALE_UKRANIAN_DORIAN, INVERSION_ROOT, false);

                    scales.add(s30);

                }

                j++;

                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    s31 = getScale(keyOfChord, TYPE_SCALE_WHOLE_TONE, INVERSION_ROOT, false);

                    scales.add(s31);

                }

                j++;

                // Last flag, index 32, for the whole-half tone scale. After the increment that
                // follows, j is 33, one past the last index checked.
                if (sharedPrefs.getBoolean("userDefinedScaleFlags" + j, false)) {

                    sWholeHalfTone = getScale(keyOfChord, TYPE_SCALE_WHOLE_HALF_TONE, INVERSION_ROOT, false);

                    scales.add(sWholeHalfTone);

                }


                j++;


                // There is no default branch, so a level outside 0 to 5 falls through the switch
                // and leaves the list empty.
                break;

        }

        // A new ArrayList is built on every call, so callers can add to or remove from the result
        // without affecting later calls.
        return scales;

    }


    /**
     * Builds one scale, mode or broken chord. rootNote is matched to a base index in noteNames,
     * and typeOfScale selects a fixed set of semitone offsets that are added to that index. Each
     * resulting name becomes a Note of DURATION, added in ascending order. The Tune title is ""
     * when isForScoring is true, and otherwise the root, the type and any inversion suffix. An
     * unrecognised root returns null; an unrecognised type still returns a Tune, but with an empty
     * note list.
     */
    public Tune getScale(String rootNote, String typeOfScale, int inversion, boolean isForScoring) {

        int soundKey;

        // Stays null only on the early return for an unknown root; every other path replaces it
        // before returning.
        Tune result = null;

        String firstNote;
        String secondNote;
        String thirdNote;
        String fourthNote;
        String fifthNote;
        String sixthNote;
        String seventhNote;
        String eighthNote;
        String ninthNote;

        // Collects the notes in playing order. It stays empty when typeOfScale matches none of the
        // branches below.
        List<Note> localNotesInScale = new ArrayList<>();

        // Root names are matched exactly and case-sensitively: "E" matches, but "e", "E3" or null
        // reach the final else. Each accepted name maps to exactly one index from 4 to 15, so
        // soundKey is always set before any lookup.
        if ("E".equals(rootNote)) {

            soundKey = BOTTOM_E;

        } else if ("F".equals(rootNote)) {

            soundKey = BOTTOM_F;

        } else if ("F#".equals(rootNote) || "Gb".equals(rootNote)) {

            // Sharp and flat spellings of the same pitch map to one index: "Gb" and "F#" both give
            // 6, which is "F#3". The title later keeps the spelling the caller passed, so "Gb
            // Major scale" starts on the note named F#3.
            soundKey = BOTTOM_FSHARP;

        } else if ("G".equals(rootNote)) {

            soundKey = BOTTOM_G;

        } else if ("G#".equals(rootNote) || "Ab".equals(rootNote)) {

            soundKey = BOTTOM_GSHARP;

        } else if ("A".equals(rootNote)) {

            soundKey = BOTTOM_A;

        } else if ("A#".equals(rootNote) || "Bb".equals(rootNote)) {

            soundKey = BOTTOM_ASHARP;

        } else if ("B".equals(rootNote)) {

            soundKey = BOTTOM_B;

        } else if ("C".equals(rootNote)) {

            // C maps to index 12 (C4) rather than 0, because the accepted roots run upward from
            // E3, and C sits just above B3 at index 11.
            soundKey = MIDDLE_C;

        } else if ("C#".equals(rootNote) || "Db".equals(rootNote)) {

            soundKey = MIDDLE_CSHARP;

        } else if ("D".equals(rootNote)) {

            soundKey = MIDDLE_D;

        } else if ("D#".equals(rootNote) || "Eb".equals(rootNote)) {

            soundKey = MIDDLE_DSHARP;

        } else {

            // Unknown root: returns the still-null result before any table lookup, so no index is
            // ever computed from an unset soundKey.
            return result;

        }


        //check the typeOfScale that was passed in, then do the work to build correct chord or scale:

        if (TYPE_SCALE_MAJOR.equals(typeOfScale)) {

            // Major offsets 0,2,4,5,7,9,11,12. For root "A" (index 9) this reads indices
            // 9,11,13,14,16,18,20,21: A3, B3, C#4, D4, E4, F#4, G#4, A4, eight notes ending on the
            // octave.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));


        } else if (TYPE_SCALE_MINOR.equals(typeOfScale)) {

            // Natural minor offsets 0,2,3,5,7,8,10,12. For root "D" (index 14) the notes are D4,
            // E4, F4, G4, A4, A#4, C5, D5. The sixth is written A#4 because the table has no flat
            // names.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));


        } else if (TYPE_SCALE_MINOR_HARMONIC.equals(typeOfScale)) {

            // Differs from the minor branch only in the seventh note, offset 11 instead of 10. For
            // D that turns C5 into C#5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));


        } else if (TYPE_SCALE_MAJOR_PENTATONIC.equals(typeOfScale)) {

            // Six notes, offsets 0,2,4,7,9,12: major without offsets 5 and 11. For C (index 12),
            // indices 12,14,16,19,21,24 give C4, D4, E4, G4, A4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 7];

            fifthNote = noteNames[soundKey + 9];

            sixthNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_SCALE_MINOR_PENTATONIC.equals(typeOfScale)) {

            // Offsets 0,3,5,7,10,12. For A (index 9), indices 9,12,14,16,19,21 give A3, C4, D4,
            // E4, G4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 5];

            fourthNote = noteNames[soundKey + 7];

            fifthNote = noteNames[soundKey + 10];

            sixthNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_SCALE_BLUES.equals(typeOfScale)) {

            // The minor pentatonic with offset 6 inserted, seven notes. For G (index 7), indices
            // 7,10,12,13,14,17,19 give G3, A#3, C4, C#4, D4, F4, G4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 5];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 10];

            seventhNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_ACOUSTIC.equals(typeOfScale)) {

            // Offsets 0,2,4,6,7,9,10,12: major with the fourth raised and the seventh lowered by
            // one semitone each. For C: C4, D4, E4, F#4, G4, A4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_ALGERIAN.equals(typeOfScale)) {

            // Offsets 0,2,3,6,7,8,11,12. For E (index 4), indices 4,6,7,10,11,12,15,16 give E3,
            // F#3, G3, A#3, B3, C4, D#4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_ALTERED.equals(typeOfScale)) {

            // Offsets 0,1,3,4,6,8,10,12. For B (index 11): B3, C4, D4, D#4, F4, G4, A4, B4;
            // offsets 3 and 4 use two neighbouring table entries.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 4];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_AUGMENTED.equals(typeOfScale)) {

            // Seven notes from offsets 0,3,4,7,8,11,12, alternating steps of 3 and 1 semitones.
            // For C: C4, D#4, E4, G4, G#4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 7];

            fifthNote = noteNames[soundKey + 8];

            sixthNote = noteNames[soundKey + 11];

            seventhNote = noteNames[soundKey + 12];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_BEPOP_DOMINANT.equals(typeOfScale)) {

            // Nine notes: offsets 0,2,4,5,7,9,10,11,12 include both 10 and 11, so the last three
            // notes climb by single semitones. For F (index 5): F3, G3, A3, A#3, C4, D4, D#4, E4,
            // F4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 11];

            ninthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

            localNotesInScale.add(new Note(ninthNote, DURATION));

        } else if (TYPE_SCALE_CHROMATIC.equals(typeOfScale)) {

            // Thirteen notes, every table entry from the root up to its octave. For E (index 4)
            // that is indices 4 to 16, E3 through E4. The tenth to thirteenth names are declared
            // inside this branch because no other branch needs them.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 2];

            fourthNote = noteNames[soundKey + 3];

            fifthNote = noteNames[soundKey + 4];

            sixthNote = noteNames[soundKey + 5];

            seventhNote = noteNames[soundKey + 6];

            eighthNote = noteNames[soundKey + 7];

            ninthNote = noteNames[soundKey + 8];

            String tenthNote = noteNames[soundKey + 9];

            String eleventhNote = noteNames[soundKey + 10];

            String twelfthNote = noteNames[soundKey + 11];

            String thirteenthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

            localNotesInScale.add(new Note(ninthNote, DURATION));

            localNotesInScale.add(new Note(tenthNote, DURATION));

            localNotesInScale.add(new Note(eleventhNote, DURATION));

            localNotesInScale.add(new Note(twelfthNote, DURATION));

            localNotesInScale.add(new Note(thirteenthNote, DURATION));

        } else if (TYPE_SCALE_DOUBLE_HARMONIC.equals(typeOfScale)) {

            // Offsets 0,1,4,5,7,8,11,12. For C, indices 12,13,16,17,19,20,23,24 give C4, C#4, E4,
            // F4, G4, G#4, B4, C5. The flamenco mode branch uses the same offsets.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_ENIGMATIC.equals(typeOfScale)) {

            // Offsets 0,1,4,6,8,10,11,12. From offset 4 the steps are whole tones up to 10, then
            // two semitones close the octave. For C: C4, C#4, E4, F#4, G#4, A#4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 8];

            sixthNote = noteNames[soundKey + 10];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_GYPSY.equals(typeOfScale)) {

            // Offsets 0,2,3,6,7,8,10,12, the same as the Hungarian minor branch except the seventh
            // note (10 here, 11 there). For A (index 9): A3, B3, C4, D#4, E4, F4, G4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_HALF_DIMINISHED.equals(typeOfScale)) {

            // Offsets 0,2,3,5,6,8,10,12, matching the Locrian branch except that the second note
            // is offset 2 rather than 1. For C: C4, D4, D#4, F4, F#4, G#4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_HALF_WHOLE_TONE.equals(typeOfScale)) {

            // Nine notes from alternating steps of 1 and 2 semitones: offsets 0,1,3,4,6,7,9,10,12.
            // For C: C4, C#4, D#4, E4, F#4, G4, A4, A#4, C5. The whole-half branch further down
            // starts with the 2-step instead.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 4];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 7];

            seventhNote = noteNames[soundKey + 9];

            eighthNote = noteNames[soundKey + 10];

            ninthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

            localNotesInScale.add(new Note(ninthNote, DURATION));

        } else if (TYPE_SCALE_HARMONIC_MAJOR.equals(typeOfScale)) {

            // Major offsets with the sixth lowered to 8: 0,2,4,5,7,8,11,12. For C: C4, D4, E4, F4,
            // G4, G#4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_HARMONIC_MINOR.equals(typeOfScale)) {

            // Same offsets as the TYPE_SCALE_MINOR_HARMONIC branch, so both type strings produce
            // the same notes for a given root.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_HARMONICS.equals(typeOfScale)) {

            // Seven notes from offsets 0,3,4,5,7,9,12. For C, indices 12,15,16,17,19,21,24 give
            // C4, D#4, E4, F4, G4, A4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_HIRAJOSHI.equals(typeOfScale)) {

            // Six notes from offsets 0,4,6,7,11,12. For C, indices 12,16,18,19,23,24 give C4, E4,
            // F#4, G4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 6];

            fourthNote = noteNames[soundKey + 7];

            fifthNote = noteNames[soundKey + 11];

            sixthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_SCALE_HUNGARIAN_GYPSY.equals(typeOfScale)) {

            // Offsets 0,2,3,6,7,8,11,12, identical to the next branch, so the Hungarian gypsy and
            // Hungarian minor types give the same notes.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_HUNGARIAN_MINOR.equals(typeOfScale)) {

            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_INSEN.equals(typeOfScale)) {

            // Six notes from offsets 0,1,5,7,10,12. The first three offsets match the Iwato
            // branch, which differs at the fourth note (6 against 7).
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 5];

            fourthNote = noteNames[soundKey + 7];

            fifthNote = noteNames[soundKey + 10];

            sixthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_SCALE_IWATO.equals(typeOfScale)) {

            // Offsets 0,1,5,6,10,12. For E (index 4), indices 4,5,9,10,14,16 give E3, F3, A3, A#3,
            // D4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 5];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 10];

            sixthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_SCALE_NEOPOLITAN_MAJOR.equals(typeOfScale)) {

            // Offsets 0,1,3,5,7,9,11,12; for C: C4, C#4, D#4, F4, G4, A4, B4, C5. The minor
            // variant below differs only at the sixth note, 8 instead of 9.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_NEOPOLITAN_MINOR.equals(typeOfScale)) {

            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_PERSIAN.equals(typeOfScale)) {

            // Offsets 0,1,4,5,6,8,11,12, with three consecutive semitones at 4, 5 and 6. For C:
            // C4, C#4, E4, F4, F#4, G#4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_PROMETHEUS.equals(typeOfScale)) {

            // Seven notes from offsets 0,2,4,6,9,10,12. For C: C4, D4, E4, F#4, A4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 9];

            sixthNote = noteNames[soundKey + 10];

            seventhNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_TRITONE.equals(typeOfScale)) {

            // Seven notes from offsets 0,1,4,6,7,10,12. For C: C4, C#4, E4, F#4, G4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 10];

            seventhNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_UKRANIAN_DORIAN.equals(typeOfScale)) {

            // Dorian offsets with the fourth raised to 6: 0,2,3,6,7,9,10,12. For D (index 14): D4,
            // E4, F4, G#4, A4, B4, C5, D5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_SCALE_WHOLE_TONE.equals(typeOfScale)) {

            // Seven notes in six equal steps of 2 semitones: offsets 0,2,4,6,8,10,12. For C: C4,
            // D4, E4, F#4, G#4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 8];

            sixthNote = noteNames[soundKey + 10];

            seventhNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        } else if (TYPE_SCALE_WHOLE_HALF_TONE.equals(typeOfScale)) {

            // Nine notes alternating 2 then 1 semitone: offsets 0,2,3,5,6,8,9,11,12, the mirror of
            // the half-whole branch. For C: C4, D4, D#4, F4, F#4, G#4, A4, B4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 9];

            eighthNote = noteNames[soundKey + 11];

            ninthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

            localNotesInScale.add(new Note(ninthNote, DURATION));

        } else if (TYPE_MODE_ADONAI_MALAKH.equals(typeOfScale)) {

            // Mixolydian offsets with the sixth lowered to 8: 0,2,4,5,7,8,10,12. For C: C4, D4,
            // E4, F4, G4, G#4, A#4, C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_AEOLIAN.equals(typeOfScale)) {

            // Same eight offsets as the natural minor branch; for A (index 9): A3, B3, C4, D4, E4,
            // F4, G4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_DORIAN.equals(typeOfScale)) {

            // Natural minor offsets with the sixth raised to 9: 0,2,3,5,7,9,10,12. For D (index
            // 14): D4, E4, F4, G4, A4, B4, C5, D5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_FLAMENCO.equals(typeOfScale)) {

            // Offsets 0,1,4,5,7,8,11,12, the same set as the double harmonic branch. For E (index
            // 4): E3, F3, G#3, A3, B3, C4, D#4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_IONIAN.equals(typeOfScale)) {

            // Same offsets as the major scale branch; for C (index 12) this gives the eight
            // white-key names from C4 to C5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_LOCRIAN.equals(typeOfScale)) {

            // Offsets 0,1,3,5,6,8,10,12. It is the only mode here whose fifth note is offset 6
            // instead of 7. For B (index 11): B3, C4, D4, E4, F4, G4, A4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 6];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_LYDIAN.equals(typeOfScale)) {

            // Major offsets with the fourth raised to 6: 0,2,4,6,7,9,11,12. For F (index 5): F3,
            // G3, A3, B3, C4, D4, E4, F4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 6];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 11];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_MIXOLYDIAN.equals(typeOfScale)) {

            // Major offsets with the seventh lowered to 10. For G (index 7): G3, A3, B3, C4, D4,
            // E4, F4, G4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 9];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_PHRYGIAN.equals(typeOfScale)) {

            // Natural minor offsets with the second lowered to 1: 0,1,3,5,7,8,10,12. For E (index
            // 4): E3, F3, G3, A3, B3, C4, D4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 3];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_MODE_PHRYGIAN_DOMINANT.equals(typeOfScale)) {

            // Phrygian offsets with the third raised to 4: 0,1,4,5,7,8,10,12. For E: E3, F3, G#3,
            // A3, B3, C4, D4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 1];

            thirdNote = noteNames[soundKey + 4];

            fourthNote = noteNames[soundKey + 5];

            fifthNote = noteNames[soundKey + 7];

            sixthNote = noteNames[soundKey + 8];

            seventhNote = noteNames[soundKey + 10];

            eighthNote = noteNames[soundKey + 12];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

            localNotesInScale.add(new Note(eighthNote, DURATION));

        } else if (TYPE_CHORD_MAJOR.equals(typeOfScale)) {

            // The major broken chord branch reads inversion to reorder its three tones. First
            // inversion starts on the third and puts the root an octave up: for C (index 12),
            // indices 16,19,24 give E4, G4, C5.
            if (inversion == INVERSION_FIRST) {

                firstNote = noteNames[soundKey + 4];

                secondNote = noteNames[soundKey + 7];

                thirdNote = noteNames[soundKey + 12];


            } else if (inversion == INVERSION_SECOND) {

                // Second inversion starts on the fifth and moves the third up an octave to offset
                // 16. For C: indices 19,24,28, giving G4, C5, E5. For D#, the highest root, the
                // indices are 22,27,31 (A#4, D#5, G5), still inside the table.
                firstNote = noteNames[soundKey + 7];

                secondNote = noteNames[soundKey + 12];

                thirdNote = noteNames[soundKey + 16];


            } else { //root

                // Any inversion value other than 1 or 2 lands here, giving offsets 0,4,7. For C:
                // C4, E4, G4.
                firstNote = noteNames[soundKey];

                secondNote = noteNames[soundKey + 4];

                thirdNote = noteNames[soundKey + 7];

            }

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_MINOR.equals(typeOfScale)) {

            // Three notes in root position, offsets 0,3,7. For A (index 9): A3, C4, E4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_AUGMENTED.equals(typeOfScale)) {

            // Offsets 0,4,8, stacking two 4-semitone steps. For C: C4, E4, G#4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 8];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_DIMINISHED.equals(typeOfScale)) {

            // Offsets 0,3,6, stacking two 3-semitone steps. For B (index 11), indices 11,14,17
            // give B3, D4, F4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 6];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_SUSPENDED_4.equals(typeOfScale)) {

            // Offsets 0,5,7, with offset 5 in place of the major or minor third; for C: C4, F4,
            // G4. The sus2 branch below uses 2 instead of 5, giving C4, D4, G4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 5];

            thirdNote = noteNames[soundKey + 7];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_SUSPENDED_2.equals(typeOfScale)) {

            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 2];

            thirdNote = noteNames[soundKey + 7];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

        } else if (TYPE_CHORD_MINOR_7.equals(typeOfScale)) {

            // Four-note chords start here. Minor 7 uses offsets 0,3,7,10; for A: A3, C4, E4, G4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_MAJOR_7.equals(typeOfScale)) {

            // Offsets 0,4,7,11. For C: C4, E4, G4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 11];


            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_DOMINANT_7.equals(typeOfScale)) {

            // Offsets 0,4,7,10. For G (index 7), indices 7,11,14,17 give G3, B3, D4, F4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_DOMINANT_7_FLAT_5.equals(typeOfScale)) {

            // Dominant 7 offsets with the fifth lowered to 6: 0,4,6,10. For C: C4, E4, F#4, A#4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 6];

            fourthNote = noteNames[soundKey + 10];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_DIMINISHED_7.equals(typeOfScale)) {

            // Four notes in equal 3-semitone steps: 0,3,6,9. For C: C4, D#4, F#4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 6];

            fourthNote = noteNames[soundKey + 9];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_HALF_DIMINISHED_7.equals(typeOfScale)) {

            // The diminished triad 0,3,6 plus offset 10. For B (index 11): B3, D4, F4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 6];

            fourthNote = noteNames[soundKey + 10];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_DIMINISHED_MAJOR_7.equals(typeOfScale)) {

            // The diminished triad plus offset 11. For C: C4, D#4, F#4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 6];

            fourthNote = noteNames[soundKey + 11];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_MINOR_MAJOR_7.equals(typeOfScale)) {

            // The minor triad plus offset 11. For C: C4, D#4, G4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 11];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_AUGMENTED_MAJOR_7.equals(typeOfScale)) {

            // The augmented triad 0,4,8 plus offset 11. For C: C4, E4, G#4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 8];

            fourthNote = noteNames[soundKey + 11];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_AUGMENTED_7.equals(typeOfScale)) {

            // The augmented triad plus offset 10. For C: C4, E4, G#4, A#4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 8];

            fourthNote = noteNames[soundKey + 10];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));


        } else if (TYPE_CHORD_6.equals(typeOfScale)) {

            // The major triad plus offset 9: 0,4,7,9. For C: C4, E4, G4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 9];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_MINOR_6.equals(typeOfScale)) {

            // The minor triad plus offset 9. For A (index 9): A3, C4, E4, F#4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 9];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_7_6.equals(typeOfScale)) {

            // Five notes: the major triad plus both 9 and 10, so the top two notes are one
            // semitone apart. For C: C4, E4, G4, A4, A#4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 9];

            fifthNote = noteNames[soundKey + 10];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

        } else if (TYPE_CHORD_6_ADD_9.equals(typeOfScale)) {

            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 9];

            // Offset 14 is the second placed an octave higher, beyond the octave note the scales
            // end on. For C the chord is C4, E4, G4, A4, D5.
            fifthNote = noteNames[soundKey + 14];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

        } else if (TYPE_CHORD_9.equals(typeOfScale)) {

            // Offsets 0,4,7,10,14: the dominant 7 plus offset 14. For C: C4, E4, G4, A#4, D5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            fifthNote = noteNames[soundKey + 14];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));


        } else if (TYPE_CHORD_MINOR_9.equals(typeOfScale)) {

            // The minor 7 plus offset 14. For A: A3, C4, E4, G4, B4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            fifthNote = noteNames[soundKey + 14];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

        } else if (TYPE_CHORD_MAJOR_9.equals(typeOfScale)) {

            // The major 7 plus offset 14. For C: C4, E4, G4, B4, D5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 11];

            fifthNote = noteNames[soundKey + 14];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

        } else if (TYPE_CHORD_ADD_9.equals(typeOfScale)) {


            // Four notes: the major triad, then straight to offset 14 with no seventh. For G
            // (index 7): G3, B3, D4, A4.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 14];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

        } else if (TYPE_CHORD_11.equals(typeOfScale)) {

            // Six notes reaching offset 17, the fourth an octave up. For C: C4, E4, G4, A#4, D5,
            // F5. For D# (index 15) the top index is 32, "G#5".
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            fifthNote = noteNames[soundKey + 14];

            sixthNote = noteNames[soundKey + 17];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));


        } else if (TYPE_CHORD_MINOR_11.equals(typeOfScale)) {

            // The minor 9 plus offset 17. For A: A3, C4, E4, G4, B4, D5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 3];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            fifthNote = noteNames[soundKey + 14];

            sixthNote = noteNames[soundKey + 17];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

        } else if (TYPE_CHORD_13.equals(typeOfScale)) {

            // Seven notes with the widest span in getScale, offset 21. For C, indices
            // 12,16,19,22,26,29,33 give C4, E4, G4, A#4, D5, F5, A5.
            firstNote = noteNames[soundKey];

            secondNote = noteNames[soundKey + 4];

            thirdNote = noteNames[soundKey + 7];

            fourthNote = noteNames[soundKey + 10];

            fifthNote = noteNames[soundKey + 14];

            sixthNote = noteNames[soundKey + 17];

            // Root D# gives 15 + 21 = 36, the last noteNames index. A larger offset, or a root
            // index above 15, would throw ArrayIndexOutOfBoundsException here.
            seventhNote = noteNames[soundKey + 21];

            localNotesInScale.add(new Note(firstNote, DURATION));

            localNotesInScale.add(new Note(secondNote, DURATION));

            localNotesInScale.add(new Note(thirdNote, DURATION));

            localNotesInScale.add(new Note(fourthNote, DURATION));

            localNotesInScale.add(new Note(fifthNote, DURATION));

            localNotesInScale.add(new Note(sixthNote, DURATION));

            localNotesInScale.add(new Note(seventhNote, DURATION));

        }

        // With isForScoring true, the Tune gets an empty title and the title logic below,
        // including the inversion suffix, is skipped.
        if (isForScoring) {

            // localNotesInScale is created fresh on each call, so results from separate calls
            // never share a list instance.
            result = new Tune("", localNotesInScale);

        } else{

            String titleOfScale;

            // The title is the root as passed, a space, the type string, then the suffix.
            // getScale("Bb", TYPE_CHORD_MAJOR, INVERSION_FIRST, false) gives "Bb Major broken
            // chord 1st Inversion". The suffix depends only on inversion, not on typeOfScale.
            if (inversion == INVERSION_FIRST) {

                titleOfScale = rootNote + " " + typeOfScale + " 1st Inversion";

            } else if (inversion == INVERSION_SECOND) {

                titleOfScale = rootNote + " " + typeOfScale + " 2nd Inversion";

            } else {

                // Root position, and any inversion value other than 1 or 2, gets no suffix; for
                // example "C Major scale".
                titleOfScale = rootNote + " " + typeOfScale;

            }

            result = new Tune(titleOfScale, localNotesInScale);

        }

        // Non-null on every path past the root check. For a type that matched no branch, it
        // carries a title and an empty note list.
        return result;

    }

}
