/*
 * Models one musical note by its name, such as "C#4", along with a duration in milliseconds, a raw
 * sound resource, a view id and a staccato flag. The lookup constructors fill the sound and view
 * id from notePropertiesMap using the exact name. Static tables convert between three spellings of
 * a pitch class: the letter-and-sharp name, a one-character tab code where lowercase is natural
 * and uppercase is sharp, and solfege syllables. getTabName turns a name into tab form, and
 * getSoundName and getSolfegeNameFromTabName read that form back. equals and hashCode look only at
 * the sound id.
 */
package com.jallerel.vtlts.models;

import com.jallerel.vtlts.R;

import java.util.HashMap;
import java.util.Map;

public class Note {
    /**
     * A note keeps this duration when its constructor takes no duration, as the (name, sound)
     * constructor does.
     */
    public static final int DEFAULT_DURATION_MS = 500;
    /**
     * This is a raw audio resource id, and it is the only field that equals and hashCode compare.
     */
    private int sound;
    private String name;
    private int durationMS = DEFAULT_DURATION_MS;
    /**
     * This is the view id of the key for this note, and it stays 0 when the name is not found in
     * notePropertiesMap.
     */
    private int rId;
    private boolean isStaccato = false;

    /**
     * The keys run from E2 to G6 in semitone steps and are case-sensitive. Several keys share one
     * sound: E2 through C3 all use bottom_c, and C6 through G6 all use double_high_c, so notes
     * built from those names compare equal.
     */
    private static final Map<String, NoteProperties> notePropertiesMap = new HashMap<>();
    static {
        notePropertiesMap.put("E2", new NoteProperties(R.raw.bottom_c, R.id.bass_e));
        notePropertiesMap.put("F2", new NoteProperties(R.raw.bottom_c, R.id.bass_f));
        notePropertiesMap.put("F#2", new NoteProperties(R.raw.bottom_c, R.id.bass_f_s));
        notePropertiesMap.put("G2", new NoteProperties(R.raw.bottom_c, R.id.bass_g));
        notePropertiesMap.put("G#2", new NoteProperties(R.raw.bottom_c, R.id.bass_g_s));
        notePropertiesMap.put("A2", new NoteProperties(R.raw.bottom_c, R.id.bass_a));
        notePropertiesMap.put("A#2", new NoteProperties(R.raw.bottom_c, R.id.bass_a_s));
        notePropertiesMap.put("B2", new NoteProperties(R.raw.bottom_c, R.id.bass_b));
        notePropertiesMap.put("C3", new NoteProperties(R.raw.bottom_c, R.id.bottom_c));
        notePropertiesMap.put("C#3", new NoteProperties(R.raw.bottom_c_sharp, R.id.bottom_c_s));
        notePropertiesMap.put("D3", new NoteProperties(R.raw.bottom_d, R.id.bottom_d));
        notePropertiesMap.put("D#3", new NoteProperties(R.raw.bottom_d_sharp, R.id.bottom_d_s));
        notePropertiesMap.put("E3", new NoteProperties(R.raw.bottom_e, R.id.bottom_e));
        notePropertiesMap.put("F3", new NoteProperties(R.raw.bottom_f, R.id.bottom_f));
        notePropertiesMap.put("F#3", new NoteProperties(R.raw.bottom_f_sharp, R.id.bottom_f_s));
        notePropertiesMap.put("G3", new NoteProperties(R.raw.bottom_g, R.id.bottom_g));
        notePropertiesMap.put("G#3", new NoteProperties(R.raw.bottom_g_sharp, R.id.bottom_g_s));
        notePropertiesMap.put("A3", new NoteProperties(R.raw.bottom_a, R.id.bottom_a));
        notePropertiesMap.put("A#3", new NoteProperties(R.raw.bottom_a_sharp, R.id.bottom_a_s));
        notePropertiesMap.put("B3", new NoteProperties(R.raw.bottom_b, R.id.bottom_b));
        notePropertiesMap.put("C4", new NoteProperties(R.raw.middle_c, R.id.middle_c));
        notePropertiesMap.put("C#4", new NoteProperties(R.raw.middle_c_sharp, R.id.middle_c_s));
        notePropertiesMap.put("D4", new NoteProperties(R.raw.middle_d, R.id.middle_d));
        notePropertiesMap.put("D#4", new NoteProperties(R.raw.middle_d_sharp, R.id.middle_d_s));
        notePropertiesMap.put("E4", new NoteProperties(R.raw.middle_e, R.id.middle_e));
        notePropertiesMap.put("F4", new NoteProperties(R.raw.middle_f, R.id.middle_f));
        notePropertiesMap.put("F#4", new NoteProperties(R.raw.middle_f_sharp, R.id.middle_f_s));
        notePropertiesMap.put("G4", new NoteProperties(R.raw.middle_g, R.id.middle_g));
        notePropertiesMap.put("G#4", new NoteProperties(R.raw.middle_g_sharp, R.id.middle_g_s));
        notePropertiesMap.put("A4", new NoteProperties(R.raw.middle_a, R.id.middle_a));
        notePropertiesMap.put("A#4", new NoteProperties(R.raw.middle_a_sharp, R.id.middle_a_s));
        notePropertiesMap.put("B4", new NoteProperties(R.raw.middle_b, R.id.middle_b));
        notePropertiesMap.put("C5", new NoteProperties(R.raw.high_c, R.id.high_c));
        notePropertiesMap.put("C#5", new NoteProperties(R.raw.high_c_sharp, R.id.high_c_s));
        notePropertiesMap.put("D5", new NoteProperties(R.raw.high_d, R.id.high_d));
        notePropertiesMap.put("D#5", new NoteProperties(R.raw.high_d_sharp, R.id.high_d_s));
        notePropertiesMap.put("E5", new NoteProperties(R.raw.high_e, R.id.high_e));
        notePropertiesMap.put("F5", new NoteProperties(R.raw.high_f, R.id.high_f));
        notePropertiesMap.put("F#5", new NoteProperties(R.raw.high_f_sharp, R.id.high_f_s));
        notePropertiesMap.put("G5", new NoteProperties(R.raw.high_g, R.id.high_g));
        notePropertiesMap.put("G#5", new NoteProperties(R.raw.high_g_sharp, R.id.high_g_s));
        notePropertiesMap.put("A5", new NoteProperties(R.raw.high_a, R.id.high_a));
        notePropertiesMap.put("A#5", new NoteProperties(R.raw.high_a_sharp, R.id.high_a_s));
        notePropertiesMap.put("B5", new NoteProperties(R.raw.high_b, R.id.high_b));
        notePropertiesMap.put("C6", new NoteProperties(R.raw.double_high_c, R.id.double_high_c));
        notePropertiesMap.put("C#6", new NoteProperties(R.raw.double_high_c, R.id.double_high_c_s));
        notePropertiesMap.put("D6", new NoteProperties(R.raw.double_high_c, R.id.double_high_d));
        notePropertiesMap.put("D#6", new NoteProperties(R.raw.double_high_c, R.id.double_high_d_s));
        notePropertiesMap.put("E6", new NoteProperties(R.raw.double_high_c, R.id.double_high_e));
        notePropertiesMap.put("F6", new NoteProperties(R.raw.double_high_c, R.id.double_high_f));
        notePropertiesMap.put("F#6", new NoteProperties(R.raw.double_high_c, R.id.double_high_f_s));
        notePropertiesMap.put("G6", new NoteProperties(R.raw.double_high_c, R.id.double_high_g));
    }

    /**
     * Pairs the raw sound resource with the key's view id for one entry of notePropertiesMap.
     */
    private static class NoteProperties {
        int sound;
        int rId;

        NoteProperties(int sound, int rId) {
            this.sound = sound;
            this.rId = rId;
        }
    }

    /**
     * Keyed by pitch class with no octave; the sharps map to Di, Ri, Fi, Si and Li.
     */
    public static Map<String, String> noteToSolfege;
    static {
        noteToSolfege = new HashMap<>();
        noteToSolfege.put("C", "Do");
        noteToSolfege.put("C#", "Di");
        noteToSolfege.put("D", "Re");
        noteToSolfege.put("D#", "Ri");
        noteToSolfege.put("E", "Mi");
        noteToSolfege.put("F", "Fa");
        noteToSolfege.put("F#", "Fi");
        noteToSolfege.put("G", "Sol");
        noteToSolfege.put("G#", "Si");
        noteToSolfege.put("A", "La");
        noteToSolfege.put("A#", "Li");
        noteToSolfege.put("B", "Ti");
    }

    /**
     * The tab code packs a pitch class into one character: a lowercase letter is the natural note
     * and an uppercase letter is its sharp, so 'C' stands for C#.
     */
    private static final Map<Character, String> tabToNoteMap;

    static {
        tabToNoteMap = new HashMap<>();
        tabToNoteMap.put('c', "C");
        tabToNoteMap.put('C', "C#");
        tabToNoteMap.put('d', "D");
        tabToNoteMap.put('D', "D#");
        tabToNoteMap.put('e', "E");
        tabToNoteMap.put('f', "F");
        tabToNoteMap.put('F', "F#");
        tabToNoteMap.put('g', "G");
        tabToNoteMap.put('G', "G#");
        tabToNoteMap.put('a', "A");
        tabToNoteMap.put('A', "A#");
        tabToNoteMap.put('b', "B");
    }

    /**
     * Uses the same one-character tab code as tabToNoteMap but maps it straight to a solfege
     * syllable.
     */
    private static final Map<Character, String> tabToSolfegeMap;

    static {
        tabToSolfegeMap = new HashMap<>();
        tabToSolfegeMap.put('c', "Do");
        tabToSolfegeMap.put('C', "Di");
        tabToSolfegeMap.put('d', "Re");
        tabToSolfegeMap.put('D', "Ri");
        tabToSolfegeMap.put('e', "Mi");
        tabToSolfegeMap.put('f', "Fa");
        tabToSolfegeMap.put('F', "Fi");
        tabToSolfegeMap.put('g', "Sol");
        tabToSolfegeMap.put('G', "Si");
        tabToSolfegeMap.put('a', "La");
        tabToSolfegeMap.put('A', "Li");
        tabToSolfegeMap.put('b', "Ti");
    }


    /**
     * Performs no table lookup, so durationMS stays at the default and rId stays 0.
     */
    public Note(String name, int sound) {
        this.name = name;
        this.sound = sound;
    }

    /**
     * durationMS must be a decimal integer string, or parseInt throws NumberFormatException. A
     * name missing from the table, such as "c4" or "C7", leaves both sound and rId at 0.
     */
    public Note(String name, String durationMS) {
        this.name = name;
        this.durationMS = Integer.parseInt(durationMS);

        // Look up and set properties from the map
        NoteProperties properties = notePropertiesMap.get(name);
        if (properties != null) {
            this.sound = properties.sound;
            this.rId = properties.rId;
        }
    }

    /**
     * Sets every field directly and bypasses notePropertiesMap.
     */
    public Note(String name, int sound, int durationMS, int rId) {
        this.name = name;
        this.sound = sound;
        this.durationMS = durationMS;
        this.rId = rId;
    }

    /**
     * Runs the lookup constructor first and only then sets the staccato flag.
     */
    public Note(String name, String durationMS, boolean isStaccato) {
        this(name, durationMS);
        this.isStaccato = isStaccato;
    }

    /**
     * For a sharp, the '#' is dropped and the uppercase letter is kept; a natural is lowercased.
     * So "C#4" becomes "C4" and "C4" becomes "c4", which matches the tab code. A null name gives
     * an empty string.
     */
    public String getTabName() {
        if(name == null) {
            return "";
        } else {
            return name.contains("#") ? name.replace("#", "") : name.toLowerCase();
        }
    }

    /**
     * Reads only the first character, mapped through tabToNoteMap, and the last character, taken
     * as the octave; anything in between is dropped. So "C4" gives "C#4" and "c4" gives "C4". An
     * unknown first character leaves only the last character, so "x4" gives "4".
     */
    public static String getSoundName(String noteId) {
        if (noteId == null || noteId.isEmpty()) {
            return "";
        }

        char firstChar = noteId.charAt(0);
        String lastChar = noteId.substring(noteId.length() - 1);

        return tabToNoteMap.getOrDefault(firstChar, "") + lastChar;
    }

    /**
     * Reads the first and last characters the same way as getSoundName but produces solfege, so
     * "C4" gives "Di4" and "g3" gives "Sol3".
     */
    public static String getSolfegeNameFromTabName(String noteName) {
        if (noteName == null || noteName.isEmpty()) {
            return "";
        }

        char firstChar = noteName.charAt(0);
        String lastChar = noteName.substring(noteName.length() - 1);

        return tabToSolfegeMap.getOrDefault(firstChar, "") + lastChar;
    }

    /**
     * Treats the last character of name as the octave and the rest as the pitch class, so "C#4"
     * splits into "C#" and "4" and gives "Di4". A pitch class missing from noteToSolfege is kept
     * as written. name must be non-null and non-empty, otherwise substring or length throws.
     */
    public String getSolfegeName() {
        String octave = name.substring(name.length() - 1);
        String noteWithoutOctave = name.substring(0, name.length() - 1);

        return noteToSolfege.getOrDefault(noteWithoutOctave, noteWithoutOctave) + octave;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDurationMS() {
        return durationMS;
    }

    public void setDurationMS(int durationMS) {
        this.durationMS = durationMS;
    }

    public int getRId() {
        return rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public boolean isStaccato() {
        return isStaccato;
    }

    public void setStaccato(boolean staccato) {
        isStaccato = staccato;
    }

    /**
     * Notes are equal when their sound ids match, regardless of name, duration, rId or staccato.
     * So "E2" and "C3" from the lookup constructor are equal, and so are any two notes whose names
     * missed the table, since both have sound 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Note)) return false;
        Note otherNote = (Note) obj;
        return this.sound == otherNote.getSound();
    }

    /**
     * Returns the sound id, the same single field that equals compares, so equal notes always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return sound;
    }

    /**
     * Returns the raw name, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }
}
