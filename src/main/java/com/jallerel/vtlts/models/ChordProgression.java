/*
 * Holds a named chord progression as a list of Tune objects.
 */
package com.jallerel.vtlts.models;

import java.util.List;

public class ChordProgression {

    private String name;
    /**
     * The constructor, setter and getter all pass the same list reference along, so changes made
     * through getTunes show up here.
     */
    private List<Tune> tunes;

    public ChordProgression(String name, List<Tune> tunes) {
        this.setName(name);
        this.tunes = tunes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setTunes(List<Tune> tunes) {
        this.tunes = tunes;
    }

    public List<Tune> getTunes() {
        return this.tunes;
    }
}
