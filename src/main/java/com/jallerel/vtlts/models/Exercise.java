package com.jallerel.vtlts.models;

import java.util.List;

/**
 * One exercise as it is sung: its title and its notes in order, already placed in the user's
 * range and given their durations by VoiceRangeExerciseManager.
 */
public class Exercise {
    private final String title;
    private final List<Note> exerciseNotes;

    public Exercise(String title, List<Note> exerciseNotes) {
        this.title = title;
        this.exerciseNotes = exerciseNotes;
    }

    public String getTitle() {
        return title;
    }

    public List<Note> getExerciseNotes() {
        return exerciseNotes;
    }
}
