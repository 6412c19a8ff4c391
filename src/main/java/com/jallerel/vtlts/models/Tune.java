package com.jallerel.vtlts.models;

import java.util.List;

/**
 * A scale or chord as it is played: its title and its notes in order.
 */
public class Tune {
    private final String title;
    private final List<Note> notes;

    public Tune(String title, List<Note> notes) {
        this.title = title;
        this.notes = notes;
    }

    public String getTitle() {
        return title;
    }

    public List<Note> getNotes() {
        return notes;
    }
}
