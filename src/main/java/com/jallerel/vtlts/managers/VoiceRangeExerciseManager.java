package com.jallerel.vtlts.managers;

import android.content.Context;

import com.jallerel.vtlts.models.Exercise;
import com.jallerel.vtlts.models.NoMoreExercisesException;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.OutOfRangeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Expand Your Range and Vocal Agility exercises, each a pattern of semitone steps, and
 * places one in the user's range as notes to sing. Positions are SoundManager's, 1 (E2) to 52
 * (G6).
 */
public class VoiceRangeExerciseManager {

    /** List entries that stand for several exercises or for the user's own, not for one pattern. */
    public static final String ALL = "All";
    public static final String MY_RIFF = "My Riff";
    public static final String MY_VOCAL_WORKOUT = "My Vocal Workout";

    /** The note length in ms for each tempo index, slowest first. */
    public static final int[] TEMPO_NOTE_MS = {800, 600, 400, 250};

    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    /** The MIDI number of position 1, E2. */
    private static final int MIDI_OF_FIRST_POSITION = 40;

    private static VoiceRangeExerciseManager instance;

    private final Map<String, int[]> patterns = new HashMap<>();
    private final HashMap<String, String> riffToArtistMap = new HashMap<>();
    private final List<String> rangeExerciseTitles = new ArrayList<>();
    private final List<String> agilityExerciseTitles = new ArrayList<>();

    public static synchronized VoiceRangeExerciseManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRangeExerciseManager();
        }
        return instance;
    }

    private VoiceRangeExerciseManager() {
        Map<String, int[]> range = new LinkedHashMap<>();
        range.put("Five Note Scale", new int[]{0, 2, 4, 5, 7, 5, 4, 2, 0});
        range.put("Major Arpeggio", new int[]{0, 4, 7, 12, 7, 4, 0});
        range.put("Octave Leap", new int[]{0, 12, 0});
        range.put("Full Scale", new int[]{0, 2, 4, 5, 7, 9, 11, 12, 11, 9, 7, 5, 4, 2, 0});
        range.put("Descending Fifth", new int[]{7, 5, 4, 2, 0});
        String[] rangeLines = {"Up and down the first five notes of the major scale",
                "The major chord, one note at a time, up to the octave",
                "From the root to its octave and back",
                "The whole major scale up and down",
                "Five notes down to the root"};

        Map<String, int[]> agility = new LinkedHashMap<>();
        agility.put("Pentatonic Run", new int[]{0, 3, 5, 7, 10, 12, 10, 7, 5, 3, 0});
        agility.put("Turn", new int[]{0, 2, 0, -1, 0, 2, 4, 2, 0});
        agility.put("Thirds Ladder", new int[]{0, 4, 2, 5, 4, 7, 5, 9, 7, 11, 12});
        agility.put("Blues Riff", new int[]{12, 10, 7, 6, 5, 3, 0});
        agility.put("Trill", new int[]{0, 2, 0, 2, 0, 2, 0});
        String[] agilityLines = {"The minor pentatonic scale up and down",
                "Around the root and up to the third",
                "Up the scale in broken thirds",
                "Down the blues scale from the octave",
                "Quick steps between two neighbouring notes"};

        rangeExerciseTitles.add(ALL);
        addAll(range, rangeLines, rangeExerciseTitles);
        rangeExerciseTitles.add(MY_VOCAL_WORKOUT);

        agilityExerciseTitles.add(ALL);
        addAll(agility, agilityLines, agilityExerciseTitles);
        agilityExerciseTitles.add(MY_RIFF);
        agilityExerciseTitles.add(MY_VOCAL_WORKOUT);
    }

    private void addAll(Map<String, int[]> exercises, String[] lines, List<String> titles) {
        int i = 0;
        for (Map.Entry<String, int[]> entry : exercises.entrySet()) {
            patterns.put(entry.getKey(), entry.getValue());
            riffToArtistMap.put(entry.getKey(), lines[i++]);
            titles.add(entry.getKey());
        }
    }

    /** Each exercise's title to the second line its list shows. */
    public HashMap<String, String> getRiffToArtistMap() {
        return riffToArtistMap;
    }

    /** Expand Your Range's list: "All" first, then the exercises, then "My Vocal Workout". */
    public String[] getRangeExerciseTitles() {
        return rangeExerciseTitles.toArray(new String[0]);
    }

    /** Vocal Agility's list: "All" first, the riffs, then "My Riff" and "My Vocal Workout". */
    public String[] getAgilityExerciseTitles() {
        return agilityExerciseTitles.toArray(new String[0]);
    }

    /**
     * The exercise at position in titles, starting on startingNotePos raised by step semitones,
     * each note tempoIdx's length. Throws NoMoreExercisesException when the position is past the
     * list or names no single exercise, and OutOfRangeException when a note falls outside
     * rangeMin to rangeMax.
     */
    public Exercise getExercise(int position, List<String> titles, int startingNotePos, int rangeMin,
                                int rangeMax, int tempoIdx, int step)
            throws NoMoreExercisesException, OutOfRangeException {
        if (position < 0 || position >= titles.size() || !patterns.containsKey(titles.get(position))) {
            throw new NoMoreExercisesException("No exercise at position " + position);
        }
        String title = titles.get(position);
        int durationMS = TEMPO_NOTE_MS[Math.max(0, Math.min(tempoIdx, TEMPO_NOTE_MS.length - 1))];
        List<Note> notes = new ArrayList<>();
        for (int offset : patterns.get(title)) {
            int notePos = startingNotePos + step + offset;
            if (notePos < rangeMin || notePos > rangeMax) {
                throw new OutOfRangeException(title + " leaves the range " + rangeMin + "-" + rangeMax
                        + " at position " + notePos);
            }
            notes.add(new Note(getNoteName(notePos), String.valueOf(durationMS)));
        }
        return new Exercise(title, notes);
    }

    /** The name, such as "C#4", of a SoundManager position. */
    public static String getNoteName(int notePos) {
        int midi = MIDI_OF_FIRST_POSITION + notePos - 1;
        return NOTE_NAMES[midi % 12] + (midi / 12 - 1);
    }
}
