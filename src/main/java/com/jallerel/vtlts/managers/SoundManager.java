/*
 * Loads a fixed set of 52 piano notes into a single SoundPool and plays them back with per-note
 * stereo panning and pitch shifting. addSounds fills a static position-to-Note table, loadSounds
 * turns each Note's raw resource into a SoundPool id, and playSound looks that id up, stops recent
 * streams as needed and starts the new one. The singleton, both position tables, the latest stream
 * id and the last play time are static, so every instance shares them, including one built by
 * forceNewInstance. A manager whose pool was released hands playback to a fresh singleton.
 */
package com.jallerel.vtlts.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.models.Note;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the Sound Pool which consists of the audio resources stored in the raw folder.
 * Holds a singleton reference for pre-loading resources and playing them back with minimal latency
 */
public class SoundManager {

    public static final String LOG_TAG = "jallerel";
    /**
     * Equals the number of positions addSounds fills, 1 to 52.
     */
    public static final int MAX_NO_OF_KEYS = 52;
    /**
     * Keyed by note position starting at 1; loadSounds walks keys 1 up to size(), so the positions
     * must stay contiguous.
     */
    public static HashMap<Integer, Note> sounds = new HashMap<>();
    public static boolean hasLoadedSounds = false;
    /**
     * Note position to the id SoundPool.load returned for it; loadSounds stores only ids that are
     * not 0.
     */
    private static HashMap<Integer, Integer> soundsLoaded = new HashMap<>();
    public static HashMap<Note, Integer> noteRIdMapping = new HashMap<>();
    private static SoundManager instance = null;
    /**
     * Id returned by the latest play call. It is 0 until something plays, which turns off the stop
     * logic in playSound; other streams are reached by subtracting from it.
     */
    private static int currentStreamId;
    private static int lastNotePos;
    private static long lastPlayedTimestamp;
    /**
     * Playback rates for positions 1-8 and 46-52, which reuse a shared sample. SoundPool plays a
     * rate below 1 slower and lower, and a rate above 1 faster and higher. Position 45 has no
     * entry and plays at rate 1.
     */
    private static final Map<Integer, Float> notePosToFreqFactor = new HashMap<>();
    /**
     * Multiplies the volumes in loadSounds and staccatoFade; it stays 1 in this class.
     */
    private float musicStreamVolume = 1;
    private AudioManager mAudioManager;
    private Context mContext;
    private SoundPool mSoundPool;

    static {
        notePosToFreqFactor.put(1, 0.63f);//Bass E
        notePosToFreqFactor.put(2, 0.668f);//Bass F
        notePosToFreqFactor.put(3, 0.707f); //Bass F#
        notePosToFreqFactor.put(4, 0.749f);
        notePosToFreqFactor.put(5, 0.794f);
        notePosToFreqFactor.put(6, 0.841f);
        notePosToFreqFactor.put(7, 0.891f);
        notePosToFreqFactor.put(8, 0.944f); //Bass B

        notePosToFreqFactor.put(46, 1.059f);
        notePosToFreqFactor.put(47, 1.122f);
        notePosToFreqFactor.put(48, 1.189f);

        notePosToFreqFactor.put(49, 1.26f);
        notePosToFreqFactor.put(50, 1.335f);
        notePosToFreqFactor.put(51, 1.414f);
        notePosToFreqFactor.put(52, 1.498f);
    }

    private SoundManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to the component that was passed in.
        mContext = context.getApplicationContext();

        // Up to 32 streams can sound at once, which leaves room for the chord and stop arithmetic
        // in playSound.
        mSoundPool = new SoundPool.Builder().setMaxStreams(32).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        musicStreamVolume = 1;

        // addSounds must run first, because loadSounds reads the positions it fills.
        addSounds();
        loadSounds();

        //save timestamps.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // Recorded after loading; apply writes the preference in the background.
        editor.putLong("Key_Last_Loaded_Sounds_Timestamp", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Builds a manager when there is none or when the current one's pool was released, so a call
     * after releaseSoundPool or releaseResources gets a new, loaded pool. Synchronized so
     * concurrent first calls build only one.
     */
    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null || instance.mSoundPool == null) {
            instance = new SoundManager(context);
        }

        return instance;
    }

    /**
     * Releases the current pool before replacing it, then reloads every sample into a new one. The
     * static tables are refilled, and the old entries are overwritten key by key.
     */
    public static synchronized SoundManager forceNewInstance(Context context) {

        if (instance != null) {
            instance.releaseResources();
        }

        instance = new SoundManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Nulls the pool after release so later calls see it as gone; a second call does nothing.
     */
    public void releaseResources() {

        if (mSoundPool != null) {

            mSoundPool.release();

            mSoundPool = null;
        }
    }

    /**
     * Positions run 1 to 52 in ascending pitch: bass 1-8, low register 9-20, middle 21-32, high
     * 33-44, double high 45-52.
     */
    public void addSounds() {

        //BASS
        int note_value = 1;
        // The bass notes share the bottom_c sample and get their pitch from notePosToFreqFactor.
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassE), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_e));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassF), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_f));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassFSharp), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_f_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassG), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_g));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassGSharp), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_g_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassA), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_a));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassASharp), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_a_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BassB), R.raw.bottom_c, 500/*mDuration*/, R.id.bass_b));

        //LOW REGISTER
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomC), R.raw.bottom_c, 500/*mDuration*/, R.id.bottom_c));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomCSharp), R.raw.bottom_c_sharp, 500/*mDuration*/, R.id.bottom_c_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomD), R.raw.bottom_d, 500/*mDuration*/, R.id.bottom_d));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomDSharp), R.raw.bottom_d_sharp, 500/*mDuration*/, R.id.bottom_d_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomE), R.raw.bottom_e, 500/*mDuration*/, R.id.bottom_e));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomF), R.raw.bottom_f, 500/*mDuration*/, R.id.bottom_f));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomFSharp), R.raw.bottom_f_sharp, 500/*mDuration*/, R.id.bottom_f_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomG), R.raw.bottom_g, 500/*mDuration*/, R.id.bottom_g));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomGSharp), R.raw.bottom_g_sharp, 500/*mDuration*/, R.id.bottom_g_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomA), R.raw.bottom_a, 500/*mDuration*/, R.id.bottom_a));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomASharp), R.raw.bottom_a_sharp, 500/*mDuration*/, R.id.bottom_a_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.BottomB), R.raw.bottom_b, 500/*mDuration*/, R.id.bottom_b));

        //MIDDLE REGISTER
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleC), R.raw.middle_c, 500/*mDuration*/, R.id.middle_c));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleCSharp), R.raw.middle_c_sharp, 500/*mDuration*/, R.id.middle_c_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleD), R.raw.middle_d, 500/*mDuration*/, R.id.middle_d));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleDSharp), R.raw.middle_d_sharp, 500/*mDuration*/, R.id.middle_d_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleE), R.raw.middle_e, 500/*mDuration*/, R.id.middle_e));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleF), R.raw.middle_f, 500/*mDuration*/, R.id.middle_f));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleFSharp), R.raw.middle_f_sharp, 500/*mDuration*/, R.id.middle_f_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleG), R.raw.middle_g, 500/*mDuration*/, R.id.middle_g));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleGSharp), R.raw.middle_g_sharp, 500/*mDuration*/, R.id.middle_g_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleA), R.raw.middle_a, 500/*mDuration*/, R.id.middle_a));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleASharp), R.raw.middle_a_sharp, 500/*mDuration*/, R.id.middle_a_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.MiddleB), R.raw.middle_b, 500/*mDuration*/, R.id.middle_b));

        //HIGH REGISTER
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighC), R.raw.high_c, 500/*mDuration*/, R.id.high_c));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighCSharp), R.raw.high_c_sharp, 500/*mDuration*/, R.id.high_c_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighD), R.raw.high_d, 500/*mDuration*/, R.id.high_d));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighDSharp), R.raw.high_d_sharp, 500/*mDuration*/, R.id.high_d_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighE), R.raw.high_e, 500/*mDuration*/, R.id.high_e));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighF), R.raw.high_f, 500/*mDuration*/, R.id.high_f));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighFSharp), R.raw.high_f_sharp, 500/*mDuration*/, R.id.high_f_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighG), R.raw.high_g, 500/*mDuration*/, R.id.high_g));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighGSharp), R.raw.high_g_sharp, 500/*mDuration*/, R.id.high_g_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighA), R.raw.high_a, 500/*mDuration*/, R.id.high_a));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighASharp), R.raw.high_a_sharp, 500/*mDuration*/, R.id.high_a_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.HighB), R.raw.high_b, 500/*mDuration*/, R.id.high_b));

        // Position 45 plays double_high_c unchanged; 46-52 reuse the same sample at the rates in
        // notePosToFreqFactor.
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighC), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_c));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighCSharp), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_c_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighD), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_d));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighDSharp), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_d_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighE), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_e));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighF), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_f));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighFSharp), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_f_s));
        sounds.put(note_value++, new Note(mContext.getString(R.string.DoubleHighG), R.raw.double_high_c, 500/*mDuration*/, R.id.double_high_g));

    }

    /**
     * Loads every sample by position, and the position doubles as the priority argument of load.
     * Each id that is not 0 is played once and stored in soundsLoaded.
     */
    private void loadSounds() {

        for (int i = 1; i <= sounds.size(); i++) {

            Note note = sounds.get(i);

            if (mSoundPool != null && note != null) {
                int soundId = mSoundPool.load(mContext, note.getSound(), i);
                if (soundId != 0) {
                    // Both channel volumes are 0 times musicStreamVolume, so this start is silent.
                    mSoundPool.play(soundId, 0 * musicStreamVolume, 0 * musicStreamVolume, 1, 0, 1f);

                    soundsLoaded.put(i, soundId);
                }
            }

        }

        // Set once the loop ends, even when some loads returned 0.
        hasLoadedSounds = true;
    }

    /**
     * Plays the note at notePos, scaled by stringEffectVolume and panned by position. Outside
     * chords, a note within 500 ms of the previous one cuts off an earlier stream. Inside a chord,
     * older streams are cut so the newer ones keep sounding.
     */
    public void playSound(int notePos, float stringEffectVolume, boolean isPlayingChord) {

        if (soundsLoaded == null || mSoundPool == null || soundsLoaded.size() < 1) {
            Log.e("SoundManager", "Sound not already instantiated soundsLoaded:" + soundsLoaded + " mSoundPool:" + mSoundPool + " reinstantiaing with context:" + mContext);
            // getInstance builds a new manager only when the current one has no pool. A manager whose
            // pool was released hands the note to the current one.
            SoundManager current = getInstance(mContext);
            if (current != this) {
                current.playSound(notePos, stringEffectVolume, isPlayingChord);
                return;
            }
        }

        int soundId;
        // A position with no stored id is loaded now and its id is stored, so later calls reuse
        // it.
        if (!soundsLoaded.containsKey(notePos)) {
            Note note = sounds.get(notePos);
            soundId = mSoundPool.load(mContext, note.getSound(), notePos);

            soundsLoaded.put(notePos, soundId);
        } else {
            soundId = soundsLoaded.get(notePos);
        }

        // lastPlayedTimestamp starts at 0, so the first diff is far above 500.
        long now = System.currentTimeMillis();
        long diff = now - lastPlayedTimestamp;
        // Stream ids are treated as consecutive, so currentStreamId - 1 is taken as the stream
        // before the latest. Example: the previous note started at 1000 ms and this one at 1300, a
        // diff of 300 < 500, so that stream stops; at 1600 the diff is 600 and nothing stops.
        if (mSoundPool != null && currentStreamId != 0 && diff < 500 && !isPlayingChord) {
            mSoundPool.stop(currentStreamId - 1);
        }

        // For chords it stops the ids 3 to 6 below the latest and leaves the newest three alone;
        // with currentStreamId 10 that stops 7, 6, 5 and 4.
        if (mSoundPool != null && currentStreamId != 0 && isPlayingChord) {
            mSoundPool.stop(currentStreamId - 3);
            mSoundPool.stop(currentStreamId - 4);
            mSoundPool.stop(currentStreamId - 5);
            mSoundPool.stop(currentStreamId - 6);
        }

        if (mSoundPool != null && soundId != 0) {

            // Only the pitch-shifted outer notes have a frequency factor
            float freqFactor;
            // The lookup key is the note position, not the id returned by SoundPool.load. Any
            // position missing from the table plays at normal rate (1).
            if (notePos <= 8 || notePos >= 46) {
                // Example: position 1 plays the shared sample at 0.63, position 48 at 1.189, and
                // position 30 takes the else branch at 1.
                freqFactor = notePosToFreqFactor.getOrDefault(notePos, 1f);
            } else {
                freqFactor = 1f;
            }

            Log.v(LOG_TAG, "SoundManager - playSound called notePos:" + notePos + " soundId:" + soundId + " freqFactor:" + freqFactor);
            // Only Error subclasses are caught here. An exception thrown inside skips the
            // lastNotePos and lastPlayedTimestamp updates below.
            try {
                // Panning uses the distance from position 26. Position 1 gives a factor of 25, so
                // left = 52/54 ≈ 0.96 and right ≈ 0.04. Position 52 gives 26, so right = 51/54 ≈
                // 0.94. Position 26 gives left = 27/54 = 0.5, and position 25 gives left = 28/54
                // ≈ 0.52.
                float leftDecidingFactor = Math.abs(notePos - 26);
                float leftVolume, rightVolume;

                if (notePos <= 26) {
                    leftVolume = 1 * ((leftDecidingFactor + 27) / 54);//Since leftDecidingFactor ranges from 0 to 26
                    rightVolume = 1 - leftVolume;
                } else {
                    // Position 27 gives a factor of 1, so right = 26/54 ≈ 0.48 and left ≈ 0.52.
                    // The two sides always add to 1 before stringEffectVolume scales them.
                    rightVolume = 1 * ((leftDecidingFactor + 25) / 54);
                    leftVolume = 1 - rightVolume;
                }
                // The returned stream id replaces currentStreamId, and both the stop logic and
                // staccatoFade act on it.
                currentStreamId = mSoundPool.play(soundId, leftVolume * stringEffectVolume, rightVolume * stringEffectVolume, 1, 0, freqFactor);
            } catch (Error e) {
                Log.v(LOG_TAG, "SoundManager - Error caught e:" + e.getMessage());
            }
            lastNotePos = notePos;
            // Updated only when a play was attempted, so a skipped note with sound id 0 does not
            // restart the 500 ms window.
            lastPlayedTimestamp = now;
        }

    }

    /**
     * Scales the latest stream's volume on both channels; fadeFactor 0.5 with musicStreamVolume 1
     * sets 0.5 on each. Only currentStreamId is touched, and the pool must be live because it is
     * used without a null check.
     */
    public void staccatoFade(float fadeFactor) {
        mSoundPool.setVolume(currentStreamId, fadeFactor * musicStreamVolume, fadeFactor * musicStreamVolume);
    }

    /**
     * autoPause pauses every active stream in the pool; the stops then end the latest stream and
     * the six ids below it.
     */
    public void stopSounds() {
        if (mSoundPool != null) {
            mSoundPool.autoPause();
            mSoundPool.stop(currentStreamId);
            mSoundPool.stop(currentStreamId - 1);
            mSoundPool.stop(currentStreamId - 2);
            mSoundPool.stop(currentStreamId - 3);
            mSoundPool.stop(currentStreamId - 4);
            mSoundPool.stop(currentStreamId - 5);
            mSoundPool.stop(currentStreamId - 6);
        }
    }

    /**
     * Returns null for a position outside 1-52.
     */
    public Note getNote(int position) {

        return sounds.get(position);
    }

    /**
     * A linear scan that matches on tab name and returns 1 when nothing matches. If two notes
     * share a tab name, the map's iteration order decides which one wins.
     */
    public int getNotePosition(String lastTappedTabName) {
        for (Map.Entry<Integer, Note> notemapEntry : sounds.entrySet()) {
            if (notemapEntry.getValue().getTabName().equals(lastTappedTabName)) {
                return notemapEntry.getKey();
            }
        }

        return 1;
    }

    /**
     * The same scan, matched on getName, returning 1 (the first bass note) when nothing matches.
     */
    public int getNotePosition(Note lastTappedNote) {
        for (Map.Entry<Integer, Note> notemapEntry : sounds.entrySet()) {
            if (notemapEntry.getValue().getName().equals(lastTappedNote.getName())) {
                return notemapEntry.getKey();
            }
        }

        return 1;
    }

    /**
     * The haptics Launcher's effect for a piano screen's setting, 0 (very light) to 3 (strong);
     * an unknown setting gets MEDIUM's.
     */
    public int getHapticEffect(String setting) {
        // indexOf compares with equals, so matching is case-sensitive: "LIGHT" gives 1, while
        // "light" and null give -1 and fall back to 2.
        int effect = Arrays.asList("VERY LIGHT", "LIGHT", "MEDIUM", "STRONG").indexOf(setting);
        return effect < 0 ? 2 : effect;
    }

    /**
     * The same release as releaseResources plus a log line; afterwards getInstance and playSound
     * build a fresh manager.
     */
    public void releaseSoundPool() {
        if (mSoundPool != null) {
            Log.v("SoundManager", "releasing soundPool");
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
