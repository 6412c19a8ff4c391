/*
 * Checks how Note turns a sharp or natural name into a tab name and back, into a solfege syllable,
 * and into the sound and view ids it looks up in its table; it runs under Robolectric so the R ids
 * can be compared.
 */
package com.jallerel.vtlts.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallerel.vtlts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    @Test
    public void tabNamesAndSoundNamesConvertBothWays() {
        // A sharp name gets an upper-case tab name and a natural one gets lower case, and
        // getSoundName reverses this, so "C4" comes back as "C#4".
        assertEquals("C4", new Note("C#4", "500").getTabName());
        assertEquals("c4", new Note("C4", "500").getTabName());
        assertEquals("C#4", Note.getSoundName("C4"));
        assertEquals("C4", Note.getSoundName("c4"));
    }

    @Test
    public void solfegeNamesComeFromNamesAndTabNames() {
        // A sharp written with # gets a Di-style syllable, while a flat name such as Db4 is
        // returned as given.
        assertEquals("Di4", new Note("C#4", "500").getSolfegeName());
        assertEquals("Db4", new Note("Db4", "500").getSolfegeName());
        assertEquals("Sol3", Note.getSolfegeNameFromTabName("g3"));
    }

    @Test
    public void aNameTakesItsSoundAndViewFromTheTable() {
        Note a4 = new Note("A4", "400");
        assertEquals(R.raw.middle_a, a4.getSound());
        assertEquals(R.id.middle_a, a4.getRId());
        // the bass notes share bottom_c's sound, and notes are equal by sound
        assertEquals(new Note("E2", "500"), new Note("C3", "500"));
        assertNotEquals(new Note("C3", "500"), new Note("C#3", "500"));
        // A name missing from the table gives sound 0 instead of throwing.
        assertEquals(0, new Note("H9", "500").getSound());
    }
}
