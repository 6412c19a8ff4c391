/*
 * Runs a scale-identification quiz on a scrollable 22-white-key on-screen piano. playScale picks a
 * random scale for the current level and key from ScalesManager and plays it note by note on a
 * background thread. The user then names it in a dialog, and displayResult and createResultDialog
 * keep and show a running score. The keyboard is sized in code by setKeyboardLayout and scrolled
 * by a SeekBar through onProgressChanged; onTouch turns up to five fingers' positions into keys
 * with getNoteFromPosition. Most state is static and shared between the UI thread and playback
 * threads through isPlaying and isStopDesired, and bringInDefaultPrefs (run from onResume) must
 * set scaleFactor and fBlackKeyHeightPx before any hit-testing.
 */
package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.immersion.uhl.Launcher;
import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.ScalesManager;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.Tune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Scale identification exercise played on a scrollable piano keyboard.
 */
@SuppressWarnings("deprecation")
public class ScaleIdentificationActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

  /**
   * Volume factor given to SoundManager for every note of a played scale, and for user touches
   * whenever pressure sensing is off.
   */
  private static final float DEFAULT_PRESSURE = 1.0f;
  /**
   * Seeded from the wall clock in onCreate; playScale uses it to pick which scale of the current
   * list is played.
   */
  private Random random;
  public static final String LOG_TAG = "themelodymaster";
  /**
   * True while a scale is sounding. onClick reads it to decide whether the play button starts a
   * new playback thread or only asks the running one to stop; volatile because playback threads
   * write it while the UI thread reads it.
   */
  public static volatile boolean isPlaying = false;
  /**
   * playScale checks this before each note, so setting it ends playback once the current note's
   * two sleeps have finished. The play button and the lifecycle callbacks set it; the play, Again
   * and Next threads clear it after playScale returns, and bringInDefaultPrefs clears it on
   * resume.
   */
  public static volatile boolean isStopDesired = false;
  /**
   * Scale currently being quizzed. It survives an Again press so the same scale is replayed, and
   * it stays null until the first playScale, which displayResult guards against.
   */
  private static Tune scale = null;
  /**
   * Refilled by setUpScales for the current level and key; playScale fetches its own list with the
   * same arguments rather than reading this one.
   */
  private static List<Tune> scales = null;
  /**
   * True when no answer is outstanding. playScale picks a new scale only when this is true and
   * isAgainWanted is false, and displayResult scores only when it is false, so one playing is
   * never counted twice.
   */
  private static boolean hasResultDisplayed = true;
  /**
   * Set by the result dialog's Again button so the next playScale replays the same scale instead
   * of drawing a new one; displayResult clears it.
   */
  private static boolean isAgainWanted = false;
  /**
   * Loaded from Key_Highlight_All_Notes; when true playScale shows each note's key as pressed
   * while it sounds and releases it afterwards.
   */
  private static boolean isHighlightState = false;
  // If true the scale selection dialog opens automatically once a scale has finished playing.
  private static boolean isAutomated = true;
  /**
   * Playback speed as a percentage: playScale multiplies every wait by 100/playAlongSpeed, so 200
   * halves the waits and 50 doubles them. It is a divisor and must stay non-zero.
   */
  public static int playAlongSpeed = 100;
  public static int playAlongVolume = 100;
  /**
   * Number of answers scored; with numberCorrect it gives the percentage in createResultDialog.
   * Both are static, so they live for the whole process rather than for one activity instance.
   */
  private static int totalNumberOfConfirms = 0;
  private static int numberCorrect = 0;
  /**
   * Index of the name the user chose in scaleNames; it is preselected when the selection dialog
   * opens and is reset to 0 whenever the level changes.
   */
  private static int scaleIdx = 0;
  /**
   * Index into levelArray that is passed to ScalesManager.getScales as the level. It is set from
   * the intent extra or the level dialog, and index 5 is My Focus Group.
   */
  private static int levelIdx = 0;
  /**
   * Display names of the levels, where the position is the levelIdx value. onCreate matches the
   * intent extra against these strings exactly, and indexOf gives -1 for any text not found here.
   */
  private static String[] levelArray = { "Easy", "Medium", "Rare", "Modes", "Everything", "My Focus Group" };
  // Key the scales are played in.
  private static String keyOfScale = "C";
  /**
   * The play button and its two images are swapped from playback threads, always through
   * runOnUiThread because only the UI thread may touch views.
   */
  private static ImageButton playStopButton;
  private static Drawable playingOn;
  private static Drawable playingOff;
  private boolean hasRandomGroupValueBeenSet = false;
  /**
   * Number of scales in the Everything level. It sizes userDefinedScaleFlags and the preference
   * keys userDefinedScaleFlags0 to userDefinedScaleFlags32, and onCreate reads that many names, so
   * the Everything list must hold at least 33 scales.
   */
  public static final int NO_OF_SCALES_IN_EVERYTHING = 33;
  /**
   * When true, onTouch scales each note's volume by the touch pressure instead of using
   * DEFAULT_PRESSURE.
   */
  public static boolean isPressureOn = false;
  /**
   * When false, addLabel only adds labels containing a lowercase c, which leaves only the white C
   * keys labelled.
   */
  public static boolean isNoteNamesOn = true;
  /**
   * Haptic strength name from Key_Haptic_Feedback; "OFF" turns haptics off, and any other value is
   * handed to SoundManager.getHapticEffect.
   */
  public static String hapticSetting = "MEDIUM";
  public static Resources resources = null;
  private SoundManager soundManager;
  public static int blackKeysHeightStart = 34;
  public static int blackKeysHeightEnd = 189;
  /**
   * fBlackKeyHeightPx is computed in setKeyboardLayout and reused by getNoteFromPosition, so the
   * drawn keys and the touch areas stay the same height.
   */
  private static float density, fBlackKeyHeightPx;
  /**
   * Key sizes in dp before scaleFactor is applied. 22 white keys of 57 dp give the 1254 dp
   * keyboard width that setKeyboardLayout sets.
   */
  private static int whiteKeyWidth = 57;
  private static int whiteKeyHeight = 350;
  private static int blackKeyWidth = 37;
  private static int blackKeyHeight = 155;
  // Offsets of the black keys in the group of two (C#, D#).
  private static int blackKeyFirstHalfMargin = -21;
  private static int blackKeySecondHalfMargin = -15;
  // Offsets of the black keys in the group of three (F#, G#, A#).
  private static int blackKeyFirstThirdMargin = -23;
  private static int blackKeySecondThirdMargin = -18;
  private static int blackKeyThirdThirdMargin = -12;
  /**
   * Keyboard zoom parsed from Key_Key_Size. setKeyboardLayout, onProgressChanged and
   * getNoteFromPosition all multiply by it, so the drawn keys and the hit-test ranges agree only
   * while all three read the same value.
   */
  private static float scaleFactor = 1.0f;
  /**
   * Height in dp of the bar above the keys. It marks the top of the black-key touch band and is
   * subtracted from the screen height when sizing keys.
   */
  private static int heightOfTopBar = 34;
  /**
   * Container of all keys and labels; onProgressChanged scrolls it horizontally and
   * getNoteFromPosition adds its scrollX to touch positions.
   */
  private static RelativeLayout notesLayout = null;
  private static float whiteKeyLabelSize = 24f;
  private static float whiteKeyLabelMarginBottom = 12f;
  private static float whiteKeyLabelMarginLeft = 22f;
  private static float blackKeyLabelSize = 12f;
  private static float blackKeyLabelMarginBottom = 25f;
  private static float blackKeyLabelMarginLeft = 10f;
  /**
   * Labels created by addLabel. setKeyboardLayout removes them all first, so running the layout
   * again on every resume does not stack duplicate labels.
   */
  private static ArrayList<TextView> keyLabels;
  private static SharedPreferences sharedPrefs = null;
  /**
   * Names of every Everything scale in the current key; entry i pairs with
   * userDefinedScaleFlags[i] in the focus-group dialog.
   */
  String[] allScaleNamesArray;
  private static SeekBar seekBar;
  /**
   * One flag per Everything scale marking membership of My Focus Group. It is persisted as
   * userDefinedScaleFlags plus the index, and bringInDefaultPrefs rebuilds it from those keys with
   * false for any missing key.
   */
  private boolean[] userDefinedScaleFlags;
  /**
   * Raw screen position of the event's first pointer, captured when extra fingers go down or move
   * and used as the anchor for their screen positions.
   */
  private float firstPointerRawX = 0;
  private float firstPointerRawY = 0;
  /**
   * Time of the last handled move event, used by onTouch to throttle moves arriving less than 32
   * ms apart.
   */
  private long mLastTouchTime = 0;
  /**
   * Key currently under each pointer id 0 to 4. These let a lifted finger release its key and let
   * a sliding finger sound only when it reaches a different key.
   */
  private View lastFinger1Button = null;
  private View lastFinger2Button = null;
  private View lastFinger3Button = null;
  private View lastFinger4Button = null;
  private View lastFinger5Button = null;
  /**
   * Haptic effect player. It stays null if its constructor throws, and playNoteByUser then catches
   * and logs the failure on each touch.
   */
  Launcher mLauncher;
  
  
  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.scale_identification);
    random = new Random(new Date().getTime());
    soundManager = SoundManager.getInstance(this);

    ((ImageButton)findViewById(R.id.bottom_c)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_d)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_e)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_f)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_g)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_a)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_b)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.bottom_c_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_d_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_f_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_g_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.bottom_a_s)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.middle_c)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_d)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_e)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_f)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_g)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_a)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_b)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.middle_c_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_d_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_f_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_g_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.middle_a_s)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.high_c)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_d)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_e)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_f)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_g)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_a)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_b)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.high_c_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_d_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_f_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_g_s)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.high_a_s)).setOnTouchListener(this);

    ((ImageButton)findViewById(R.id.double_high_c)).setOnTouchListener(this);
    ((ImageButton)findViewById(R.id.play_scale_button)).setOnClickListener(this);
    ((ImageButton)findViewById(R.id.select_scale_button)).setOnClickListener(this);
    ((ImageButton)findViewById(R.id.level_button)).setOnClickListener(this);
    ((ImageButton)findViewById(R.id.options_button)).setOnClickListener(this);
    
    // The seek bar is the only scroll control for the keyboard; its progress maps to a horizontal
    // offset in onProgressChanged.
    seekBar = (SeekBar) findViewById(R.id.seek_bar);
    seekBar.setOnSeekBarChangeListener(this); 

    resources = getResources();
    // scalesManager must be assigned before setUpScales on the next line, which calls it.
    scalesManager = ScalesManager.getInstance(this);
    setUpScales();
    notesLayout = (RelativeLayout)findViewById(R.id.notes_layout);
    notesLayout.measure(0, 0);     //must call measure!
    // keyLabels must exist before onResume runs setKeyboardLayout, which iterates it to remove old
    // labels.
    keyLabels = new ArrayList<TextView>();
    
    final Drawable seekBarBackground = getResources().getDrawable(R.drawable.keyboard_400x50);
    seekBar.setProgressDrawable(seekBarBackground);
    final Drawable thumb = getResources().getDrawable(R.drawable.thumb);
    // Alpha 128 out of 255 draws the thumb half transparent over the miniature keyboard image.
    thumb.setAlpha(128);
    seekBar.setThumb(thumb);
    
    // Makes the hardware volume keys control the music stream that the piano sounds play on.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
    // Static preferences handle that bringInDefaultPrefs, selectLevel and designMyFocusGroup all
    // read and write, so it must be set before onResume.
    sharedPrefs  = PreferenceManager.getDefaultSharedPreferences(this); // Get back our preferences that we stored earlier.
    Log.v(LOG_TAG, " isHighlightState:"+isHighlightState+" keyOfScale:"+keyOfScale);
    
    try {
      mLauncher = new Launcher(this);
    } catch (Exception e) {
      Log.e(LOG_TAG, "Exception on instantiating haptic launcher: "+e.getMessage());
    }

    // Kept in static fields so playback threads can swap the button image after this method
    // returns.
    playStopButton = (ImageButton)findViewById(R.id.play_scale_button);
    playingOn = resources.getDrawable(R.drawable.play_stop_playing);
    playingOff = resources.getDrawable(R.drawable.play_stop);

    // When started with LEVEL_FROM_PROGRESS, the extra is either a level name or "My Focus Group:
    // " followed by comma-separated scale names. If extras exist without that key, getString
    // returns null and the contains call below fails.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      final String levelFromProgress = extras.getString("LEVEL_FROM_PROGRESS");
      if (levelFromProgress.contains("My Focus Group:")) {
        levelIdx = Arrays.asList(levelArray).indexOf("My Focus Group");
        // Get the list of scale names after "My Focus Group: "
        String listPart = levelFromProgress.split(": ")[1];
        // Split the list of scales by ", "
        String[] scalesFromList = listPart.split(", ");
        // Use the key of the first scale in the list.
        String firstEntry = scalesFromList[0];
        // Worked example: "My Focus Group: C Major, C Minor" gives listPart "C Major, C Minor",
        // the list ["C Major", "C Minor"], and key "C". This local variable hides the static
        // keyOfScale, which stays unchanged.
        String keyOfScale = firstEntry.split(" ")[0];
        this.userDefinedScaleFlags = new boolean[NO_OF_SCALES_IN_EVERYTHING];
        // Get a list of all the scales so we can check exactly which ones match.
        List<Tune> localScales = scalesManager.getScales(ScalesManager.LEVEL_EVERYTHING, keyOfScale);
        this.allScaleNamesArray = scalesManager.getScalesNames(localScales);
        // A flag is set only when a name in the Everything list equals an entry of the passed list
        // exactly; entries that match no scale are dropped silently.
        for (int i = 0; i < this.userDefinedScaleFlags.length; i++) {
          String scaleName = allScaleNamesArray[i];
          if(Arrays.asList(scalesFromList).contains(scaleName)) {
            userDefinedScaleFlags[i] = true;
          } else {
            userDefinedScaleFlags[i] = false;
          }
        }
        
        // Persisting the flags matters because onResume runs after onCreate, and
        // bringInDefaultPrefs then rebuilds userDefinedScaleFlags from these preference keys.
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("userDefinedScaleFlags_length", userDefinedScaleFlags.length);
        for (int i = 0; i < userDefinedScaleFlags.length; i++) {
          prefsEditor.putBoolean("userDefinedScaleFlags"+i, userDefinedScaleFlags[i]);
        }
        prefsEditor.commit();
      } else {
        // indexOf yields -1 when the passed text is not one of levelArray's names, and that -1 is
        // later passed to getScales.
        levelIdx = Arrays.asList(levelArray).indexOf(levelFromProgress);
      }
      sharedPrefs.edit().commit();
    }

  }


  private ScalesManager scalesManager;


  /**
   * Runs on every return to the screen, so settings changed in MenuActivity are applied to sizes,
   * labels and scale lists before the user plays again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    bringInDefaultPrefs();
    Log.v(LOG_TAG, " ON RESUME isHighlightState:"+isHighlightState+" keyOfScale:"+keyOfScale);
  }
  
  /**
   * Resets the playback flags, reloads settings and focus-group flags from preferences, then
   * rebuilds the keyboard, scrolls it to the key and refreshes the scale lists. Settings must load
   * before setKeyboardLayout, which reads scaleFactor and isNoteNamesOn. A non-numeric
   * Key_Key_Size or Key_PianoVolume makes the parse calls throw NumberFormatException.
   */
  private void bringInDefaultPrefs() {
    // Forcing hasResultDisplayed true means the next play press draws a fresh scale, and clearing
    // isStopDesired undoes the stop that onPause set.
    hasResultDisplayed = true;
    isPlaying = false;
    isStopDesired = false;
    String strKeySize  = sharedPrefs.getString("Key_Key_Size", "1.0");
    scaleFactor = Float.parseFloat(strKeySize);
    isNoteNamesOn = sharedPrefs.getBoolean("Key_Note_Names", true);
    isHighlightState = sharedPrefs.getBoolean("Key_Highlight_All_Notes", false);
    hapticSetting = sharedPrefs.getString("Key_Haptic_Feedback", "MEDIUM");
    String strPlayAlongVolume  = sharedPrefs.getString("Key_PianoVolume", "100");
    playAlongVolume = Integer.parseInt(strPlayAlongVolume);

    userDefinedScaleFlags = new boolean[NO_OF_SCALES_IN_EVERYTHING];
    // Names are reloaded here so the focus-group dialog lists the scales of the current key,
    // index-aligned with the flags read below.
    List<Tune> localScales = scalesManager.getScales(ScalesManager.LEVEL_EVERYTHING, keyOfScale);
    this.allScaleNamesArray = scalesManager.getScalesNames(localScales);
    boolean currentScaleFlag = false;
    for(int i=0; i < NO_OF_SCALES_IN_EVERYTHING; i++) {
      currentScaleFlag = sharedPrefs.getBoolean("userDefinedScaleFlags"+i, false);
      userDefinedScaleFlags[i] = currentScaleFlag;
    }
    setKeyboardLayout(scaleFactor);
    initScroll();
    setUpScales();
  }


  /**
   * Returns a random entry of the key preference values, excluding the last two: nextInt(length -
   * 2) yields 0 to length - 3, so the array needs at least three entries.
   */
  private String getRandomKey() {
    String[] keyValues = resources.getStringArray(R.array.entryvalues_list_key_preference);
    int randomIndex = random.nextInt(keyValues.length-2);
    return keyValues[randomIndex];
  }
  

  // Scroll the keyboard so the key of the scale is in view.
  private void initScroll() {
    // Set the seekbar position based on whether the note is an E, F, G, A, B or C.
    if (keyOfScale.contains("E") || keyOfScale.contains("F")) {
      // Seek bar is at 10% of way through for E and F.
      seekBar.setProgress( (seekBar.getMax() * 1) / 10);
      // Called directly as well as through setProgress because SeekBar may skip the listener when
      // progress is unchanged. The contains tests run in order, so a key such as "Eb" matches the
      // E branch and "C#" the C branch; with max 100, C gives progress 40.
      onProgressChanged(seekBar, (seekBar.getMax() * 1) / 10, false);
    } else if(keyOfScale.contains("G") || keyOfScale.contains("A")) {
      // Seek bar is at 30% of way through for G and A.
      seekBar.setProgress( (seekBar.getMax() * 3) / 10);
      onProgressChanged(seekBar, (seekBar.getMax() * 3) / 10, false);
    } else if(keyOfScale.contains("B") || keyOfScale.contains("C")) {
      // Seek bar is at 40% of way through for for B and C.
      seekBar.setProgress( (seekBar.getMax() * 4) / 10);
      onProgressChanged(seekBar, (seekBar.getMax() * 4) / 10, false);
    } else {
      // Seek bar is in central position for other keys.
      seekBar.setProgress( (seekBar.getMax() * 5) / 10);
      onProgressChanged(seekBar, (seekBar.getMax() * 5) / 10, false);
    }

  }

  
  /**
   * Keeps scales and scaleNames in step with levelIdx and keyOfScale. displayResult compares a
   * scale's title with the chosen entry of scaleNames, so these names must come from the same
   * getScales call that playScale makes.
   */
  private void setUpScales() {
    scales = scalesManager.getScales(levelIdx, keyOfScale);
    scaleNames = scalesManager.getScalesNames(scales);   
  }
  

  /**
   * Runs on a background thread and blocks it for the length of the scale. Each note sounds for
   * 80% of its duration and is followed by a 20% gap, both divided by speed/100. At speed 100 a
   * 500 ms note gives sleeps of 400 and 100 ms; at 200 they are 200 and 50 ms. A new random scale
   * is drawn only when the previous answer is in and Again was not pressed, and nextInt throws if
   * the level has no scales.
   */
  private void playScale() {
    if (hasResultDisplayed && !isAgainWanted) {
      Log.v(LOG_TAG, " Play Chord levelIdx:"+levelIdx+" keyOfChord:"+keyOfScale);
      List<Tune> scales = scalesManager.getScales(levelIdx, keyOfScale);
      int randomInt = random.nextInt(scales.size());
      scale = scales.get(randomInt);
      hasResultDisplayed = false;
    }
    
    List<Note> notesInScale = scale.getNotes();
    for (final Note note : notesInScale) {
      if (isStopDesired) {
        break;
      }
      isPlaying = true;
      runOnUiThread(new Runnable() {
        public void run() {
          // The button is set to its playing image again for each note because the Again and Next
          // threads enter here without going through onClick.
          playStopButton.setImageDrawable(playingOn);
        }
      });
      if(isHighlightState) {
        int RId = note.getRId();
        // Only the lookup happens on this thread; the pressed state is posted to the UI thread
        // because views may be changed only there.
        final View myButton = findViewById(RId);
        runOnUiThread(new Runnable() {
          public void run() {
            myButton.setPressed(true);
          }
        });
      }
      int notePos = soundManager.getNotePosition(note);
      // The true argument marks the note like a multitouch note in SoundManager.
      soundManager.playSound(notePos, DEFAULT_PRESSURE, true);
      try {
        float fDuration = (note.getDurationMS() * 0.8f) * (100f/playAlongSpeed);
        long lDuration = (long) fDuration;
        Thread.sleep(lDuration);
      } catch (InterruptedException e1) {
      }
      if(isHighlightState) {
        int RId = note.getRId();
        final View myButton = findViewById(RId);
        this.runOnUiThread(new Runnable() {
          public void run() {
            myButton.setPressed(false);
          }
        });
      }
      try {
        float fDuration = (note.getDurationMS() * 0.2f) * (100f/playAlongSpeed);
        long lDuration = (long) fDuration;
        Log.v(LOG_TAG, "SOUND FINISHED AFTER playAlongSpeed:"+playAlongSpeed+" fDuration:"+fDuration+" longDuration:"+lDuration);
        Thread.sleep(lDuration);
      } catch (InterruptedException e1) {
      }
    }
    // After the loop the selection dialog opens only when automation is on and the loop was not
    // stopped; it is posted to the UI thread because dialogs must be shown there.
    isPlaying = false;
    runOnUiThread(new Runnable() {
      public void run() {
        playStopButton.setImageDrawable(playingOff);
      }
    });
    if (isAutomated && !isStopDesired) {
      runOnUiThread(new Runnable() {
        public void run() {
          selectScale();
        }
      });
    }
  }

  /**
   * Scores the answer at most once per playing: only while hasResultDisplayed is false, and only
   * after a scale has been played. Correctness is plain string equality between the scale's title
   * and the chosen name. hasResultDisplayed is set true even when nothing was scored, so the next
   * play draws a new scale.
   */
  private void displayResult() {
    isAgainWanted = false;
    if (scale != null && scaleIdx != -1 && !hasResultDisplayed) {
      totalNumberOfConfirms++;
      if  (scale.getTitle().equals(scaleNames[scaleIdx])) {
        numberCorrect++;
        createResultDialog(true).show();
      } else {
        createResultDialog(false).show();
      }
    } 
    hasResultDisplayed = true;
  }


  // ===============================================================================
  // Menu code starts here
  // ===============================================================================

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is cleared before inflating because this runs each time the menu opens, and
    // inflating alone would append duplicate items.
    menu.clear();
    getMenuInflater().inflate(R.menu.general_play_game_menu, menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Both the options item and the home item open MenuActivity; returning true marks every item as
   * handled.
   */
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {


    if (item.getItemId() == R.id.options) {
      startActivity(new Intent(this, MenuActivity.class));
    } else if (item.getItemId() == R.id.help) {
      showHelp();
    } else if(item.getItemId() == R.id.home) {
      startActivity(new Intent(this, MenuActivity.class));
    }
    return true;
  }


  private static String[] scaleNames;
  
  /**
   * Choosing an entry stores its index, closes the dialog and scores at once, so there is no
   * separate confirm step. The dialog must be created on the UI thread, which is why playScale
   * posts this call.
   */
  private void selectScale() {
    AlertDialog ad = new AlertDialog.Builder(this)
    .setTitle("Select Scale")
    .setSingleChoiceItems(scaleNames, scaleIdx, new DialogInterface.OnClickListener() {
      // whichButton is the position in scaleNames, which is also the index that displayResult
      // reads back.
      public void onClick(DialogInterface dialog, int whichButton) {
        scaleIdx = whichButton;
        dialog.dismiss();
        displayResult();
      }
    })
    .create();

    ad.getListView().setFastScrollEnabled(true);
    ad.show();

  }
  
  /**
   * Setting hasResultDisplayed first means an unanswered playing is not scored after the level
   * changes, and the next play draws from the new level.
   */
  private void selectLevel() {
    hasResultDisplayed = true;
    AlertDialog ad = new AlertDialog.Builder(this)
    .setTitle("Select Level")
    .setSingleChoiceItems(levelArray, levelIdx, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // The score hook runs when the level actually changes, and also whenever the last level,
        // My Focus Group, is chosen again.
        if (whichButton != levelIdx || whichButton == levelArray.length-1) {
          writeScore();
        }
        levelIdx = whichButton;
        dialog.dismiss();
        // Index 5 is My Focus Group, so the member picker opens. setUpScales below runs straight
        // away with the flags as they stand, and the picker's OK button later runs
        // bringInDefaultPrefs, which calls setUpScales again with the saved choice.
        if(levelIdx == 5) {
          designMyFocusGroup();
        }
        setUpScales();
        scaleIdx = 0;
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.commit();
      }
    })
    .create();

    ad.getListView().setFastScrollEnabled(true);
    ad.show();

  }
  
  private void showHelp() {
  }
  
  /**
   * Sounds the key on a new thread so SoundManager is never called on the UI thread from a touch
   * event. The key's tag is parsed as the sound index, so tags must be integers; a null view does
   * nothing, which covers touches that land between keys. The haptic is posted back to the UI
   * thread, and the previous effect is stopped first so rapid taps do not queue effects.
   */
  private void playNoteByUser(final View v, final float pressureFactor, final boolean isMultitouchEvent) {
    Thread t = new Thread() {
      public void run() {
        if (v != null) {
          soundManager.playSound( Integer.parseInt(v.getTag().toString()), pressureFactor, isMultitouchEvent);
          runOnUiThread(new Runnable() {
            public void run() {
              try
              {
                // Fire an Immersion effect.
                if(!hapticSetting.equals("OFF")) {
                  mLauncher.stop();	// Stop the existing effect
                  int hapticEffect = soundManager.getHapticEffect(hapticSetting);
                  mLauncher.play(hapticEffect);
                }
              }
              catch (Exception e)
              {
                Log.e(LOG_TAG, "Exception playing haptic: "+e.getMessage());
              }
            }
          });
        }
      }
    };
    t.start();
  }

  // ===============================================================================
  // Our listeners area.
  // ===============================================================================

  public void onClick(View v) {
    // The play button toggles. While playing it only sets isStopDesired and lets playScale finish
    // its current note. Otherwise it marks playing at once, so a second press becomes a stop
    // request, then starts a thread that waits 600 ms before playing.
    if (v.getId() == R.id.play_scale_button) {
      // Toggle playing.
      if (isPlaying) {
        isStopDesired = true;
      } else {
        isPlaying = true;
        runOnUiThread(new Runnable() {
          public void run() {
            playStopButton.setImageDrawable(playingOn);
          }
        });
        Thread t = new Thread() {
          public void run() {
            // Brief pause for better usability.
            try {
              Thread.sleep(600);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            // playScale blocks this thread until the scale ends or is stopped; the reset below
            // then runs even after a stop, which lets the next press play again.
            playScale();
            // Clearing the stop flag after playScale returns lets the next press play. The Again
            // and Next threads do this too.
            isPlaying = false;
            isStopDesired = false;
            runOnUiThread(new Runnable() {
              public void run() {
                playStopButton.setImageDrawable(playingOff);
              }
            });
          }
        };
        t.start();
      }
    } else if(v.getId() == R.id.select_scale_button){  
      selectScale(); 
    } else if(v.getId() == R.id.level_button){  
      selectLevel();
    } else if(v.getId() == R.id.options_button){        
      Intent intent = new Intent(this, MenuActivity.class);
      startActivity(intent);
    }
  }



  // ===============================================================================
  // Send results area
  // ===============================================================================

  private AlertDialog createResultDialog(boolean correct) {
    // Get the layout inflater
    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflate and set the layout for the dialog
    // Pass null as the parent view because its going in the dialog layout
    
    View textEntryView = inflater.inflate(R.layout.general_result_dialog, null);
    // Builds the score dialog for the answer just counted. The percentage is round(100 × correct ÷
    // goes); for 3 correct out of 4 that is 75%. displayResult increments the goes counter before
    // calling this, so the divisor is at least 1. Only a wrong answer gets an Again button, and
    // both buttons replay on a new thread because playScale blocks.
    TextView resultDetails = (TextView)textEntryView.findViewById(R.id.resultText);
    
    final LinearLayout dialogLayout = (LinearLayout)textEntryView.findViewById(R.id.dialog_layout);
    String resultTitle;
    // Set up the views with relevant details.
    if (!correct) {
      resultTitle = getString(R.string.wrong);
      dialogLayout.setBackgroundColor(0xFFE08A81);
      resultDetails.setText("The  scale was "
          + scale.getTitle() + ". You thought it was "
          + scaleNames[scaleIdx] + ".");
    } else {
      resultTitle = getString(R.string.correct);
      dialogLayout.setBackgroundColor(0xFF85FA94);
      resultDetails.setText("The scale was indeed "
          + scaleNames[scaleIdx] + ".");
    }
    TextView numberCorrectText = (TextView)textEntryView.findViewById(R.id.numberCorrectText);
    numberCorrectText.setText("Number Correct: " + numberCorrect + ".");

    TextView totalPlaysText = (TextView)textEntryView.findViewById(R.id.totalPlaysText);
    totalPlaysText.setText("Number of Goes:" + totalNumberOfConfirms + ".");

    TextView scoreText = (TextView)textEntryView.findViewById(R.id.scoreText);
    // Math.round of a float returns an int, so the score prints as a whole number such as 67 for 2
    // out of 3.
    scoreText.setText("Score: " + Math.round(100.0f*numberCorrect/totalNumberOfConfirms) + "%.");

    final AlertDialog resultDialog = new AlertDialog.Builder(this)
    .setTitle(resultTitle)
    .setView(textEntryView)
    .create();

    if (!correct) {


      resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Again", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {      
          resultDialog.dismiss();
          Log.v(LOG_TAG, "Again clicked");
          // Again sets isAgainWanted so playScale keeps the same scale, and clears
          // hasResultDisplayed so the next answer to that replay is scored as a new go.
          isAgainWanted = true;
          hasResultDisplayed = false;
          Thread t = new Thread() {
            public void run() {
              playScale();
              isStopDesired = false;
            }
          };
          t.start();        } } );
    }


    // Next leaves hasResultDisplayed true, as displayResult set it, so playScale draws a new
    // random scale.
    resultDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.next), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {      
        resultDialog.dismiss();

        Thread t = new Thread() {
          public void run() {
            playScale();
            isStopDesired = false;
          }
        };
        t.start();
      } } );
    return resultDialog;
  }


  /**
   * The checkbox array is userDefinedScaleFlags itself, so each tick changes the flags directly.
   * None and ALL set every flag and reopen the dialog so the checkboxes show the new values. OK
   * falls back to the first two scales when nothing is ticked, saves every flag, and reloads
   * through bringInDefaultPrefs. allScaleNamesArray and the flags must have the same length for
   * the checkboxes to line up.
   */
  private void designMyFocusGroup() {
    AlertDialog ad = new AlertDialog.Builder(this)
    .setTitle("Select Scales")
    .setMultiChoiceItems(this.allScaleNamesArray, userDefinedScaleFlags, new DialogInterface.OnMultiChoiceClickListener() {
      public void onClick(DialogInterface dialog, int whichCheckBox, boolean isChecked) {
        userDefinedScaleFlags[whichCheckBox] = isChecked;
      }
    })
    .setNegativeButton("None", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        for(int i=0; i < userDefinedScaleFlags.length; i++) {
          userDefinedScaleFlags[i] = false;
        }
        // The dialog closes when a button is pressed, so it is opened again with the cleared flags
        // ticked off.
        designMyFocusGroup();
      }
    })
    .setNeutralButton("ALL", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        for(int i=0; i < userDefinedScaleFlags.length; i++) {
          userDefinedScaleFlags[i] = true;
        }
        designMyFocusGroup();
      }
    })
    
    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // If none are selected, fall back to the first two scales.
        boolean noneSelected = true;
        for(int i=0; i < userDefinedScaleFlags.length; i++) {
          if(userDefinedScaleFlags[i]) {
            noneSelected = false;
            break;
          }
        }
        if(noneSelected) {
          // Falling back to two scales keeps the focus group from being empty, which would leave
          // playScale nothing to draw from.
          userDefinedScaleFlags[0] = true;
          userDefinedScaleFlags[1] = true;
        }
        Log.v(LOG_TAG, "userDefinedScaleFlags length:"+userDefinedScaleFlags.length);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("userDefinedScaleFlags_length", userDefinedScaleFlags.length);
        for (int i = 0; i < userDefinedScaleFlags.length; i++) {
          prefsEditor.putBoolean("userDefinedScaleFlags"+i, userDefinedScaleFlags[i]);
        }
        prefsEditor.commit();
        // bringInDefaultPrefs reads the flags back from the preferences just written and rebuilds
        // the layout and scale lists, so the new focus group applies at once.
        bringInDefaultPrefs();
        dialog.dismiss();
      }
    })

    .create();

    ad.getListView().setFastScrollEnabled(true);
    ad.show();
  }

  /**
   * Scrolls the keyboard in proportion to the seek position across the part that does not fit on
   * screen. Example: at density 2 and scale 1 the keyboard is 57 × 22 × 2 = 2508 px; on a 1280 px
   * screen the range is 1228 px, so progress 50 of 100 scrolls 614 px.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int max = seekBar.getMax();
    float progressRatio = (float) progress / max; 
    DisplayMetrics disp = resources.getDisplayMetrics();
    int screenWidth = disp.widthPixels;
    // The seekbar scrolls across a keyboard 22 white keys wide.
    float alternateNotesLayoutWidth = ((float)whiteKeyWidth * (float)22 * disp.density) * scaleFactor;
    float scrollToX = progressRatio * (alternateNotesLayoutWidth - (float)screenWidth);
    notesLayout.scrollTo((int)scrollToX, 0);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    
  }
  


  // ===============================================================================
  // Start of new views code.
  // ===============================================================================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Handles every key's touches. The first finger's key comes from the view itself, while
      // extra fingers are delivered to the first finger's view and must be mapped to keys by
      // position. Always returns false so the touched ImageButton still handles the event and
      // shows its own pressed state.
      int action = MotionEventCompat.getActionMasked(event);
      int pointerIdx =  MotionEventCompat.getActionIndex(event);
      int pointerId = event.getPointerId(pointerIdx);
      float pressureFactor = DEFAULT_PRESSURE;
      if(isPressureOn) {
        // Map a raw pressure of 0.05 to 0.30 onto 0 to 1.
        pressureFactor =  (event.getPressure() - 0.05f) / 0.25f;
        if(pressureFactor > 1) {
          pressureFactor = 1f;
        }
      }
      // Only ImageButtons with a non-empty tag are keys; other views are ignored because
      // playNoteByUser parses the tag as a sound index.
      if (!(v instanceof ImageButton) || v.getTag() == null || v.getTag().toString().length() <= 0) {
        return false;
      }
      if(action == MotionEvent.ACTION_DOWN) {
        // First finger down.
        playNoteByUser(v, pressureFactor, false); 
        // Remembered so a later slide knows which key finger 0 is on and ACTION_UP can release it.
        lastFinger1Button = v;
      } else if(action == MotionEvent.ACTION_UP) {
          // ACTION_UP means the last finger has lifted; its pointer id chooses which remembered
          // key is released.
          Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_UP pointerIdx:"+pointerIdx+" pointerId:"+pointerId);
          final int pId = pointerId;
          runOnUiThread(new Runnable() { 
            public void run() {
              if(pId == 0) {
                if (lastFinger1Button != null) {
                  lastFinger1Button.setPressed(false);
                }
              } else if(pId == 1) {
                if (lastFinger2Button != null) {
                  lastFinger2Button.setPressed(false);
                }
              } else if(pId == 2) {
                if (lastFinger3Button != null) {
                  lastFinger3Button.setPressed(false);
                }
              } else if(pId == 3) {
                if (lastFinger4Button != null) {
                  lastFinger4Button.setPressed(false);
                }
              } else if(pId == 4) {
                if (lastFinger5Button != null) {
                  lastFinger5Button.setPressed(false);
                }
              }}});
      } else if(action == MotionEvent.ACTION_POINTER_DOWN) {
        // Possible 2nd, 3rd, 4th, or 5th finger action.
        Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_POINTER_DOWN pointerIdx:"+pointerIdx+" pointerId:"+pointerId);
        
        // Extra pointers' coordinates are relative to the first finger's key view. The raw x of
        // the first pointer minus its in-view x gives that view's left screen edge, and adding the
        // new pointer's in-view x gives its screen x. Example: raw 300 and in-view 20 put the view
        // edge at 280, so a new pointer at in-view 100 sits at screen x 380.
        firstPointerRawX = event.getRawX();
        firstPointerRawY = event.getRawY();
        float pointerViewX = event.getX(pointerIdx);
        float pointerViewY = event.getY(pointerIdx);
        float withinViewX = event.getX();
        float withinViewY = event.getY();
        float multitouchRawX = firstPointerRawX + pointerViewX;
        float multitouchRawY = pointerViewY;

        // Translate the pointer's position into screen coordinates below the app header.
        LinearLayout appHeader = (LinearLayout)findViewById(R.id.appHeader);
        multitouchRawX = multitouchRawX - withinViewX;
        // Adding the header height to the in-view y treats the key's top as lying directly under
        // the app header.
        multitouchRawY = multitouchRawY + appHeader.getHeight();
        // Add on the scrolling amount.
        RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.notes_layout);
        int currentNotesLayoutScrollX = relLayout.getScrollX();

        View newView = getNoteFromPosition(multitouchRawX, multitouchRawY, currentNotesLayoutScrollX);
        
        playNoteByUser(newView, pressureFactor, true);
        
        final View myButton = newView;
        runOnUiThread(new Runnable() {
          public void run() {
            if (myButton != null) {
              myButton.setPressed(true); 
            }
          }
        });
        // Only pointer ids 1 to 4 get slots; higher ids still sound but are never released by a
        // lift.
        if (pointerId == 1) {
          lastFinger2Button = myButton;
        } else if (pointerId == 2) {
          lastFinger3Button = myButton;
        } else if (pointerId == 3) {
          lastFinger4Button = myButton;
        } else if(pointerId == 4) {
          lastFinger5Button = myButton;
        }

      } else if(action == MotionEvent.ACTION_POINTER_UP) {
        // A non-last finger lifted; its key is released on the UI thread by pointer id.
        Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_POINTER_UP pointerIdx:"+pointerIdx+" pointerId:"+pointerId);
          final int pId = pointerId;
          runOnUiThread(new Runnable() {
            public void run() {
              if(pId == 0) {
                if (lastFinger1Button != null) {
                  lastFinger1Button.setPressed(false);
                }
              }
              if(pId == 1) {
                if (lastFinger2Button != null) {
                  lastFinger2Button.setPressed(false);
                }
              } else if(pId == 2) {
                if (lastFinger3Button != null) {
                  lastFinger3Button.setPressed(false);
                }
              } else if(pId == 3) {
                if (lastFinger4Button != null) {
                  lastFinger4Button.setPressed(false);
                }
              } else if(pId == 4) {
                if (lastFinger5Button != null) {
                  lastFinger5Button.setPressed(false);
                }
              }}});
      } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
        // Moves arriving within 32 ms of the last handled move make this sleep 32 ms on the UI
        // thread. mLastTouchTime records the time taken before the sleep.
        long time = System.currentTimeMillis();

        // Throttle move events that arrive less than 32 ms apart.
        if (time - mLastTouchTime < 32) {
          try {
            Thread.sleep(32);
          } catch (InterruptedException e1) {
          }
        }
        
        mLastTouchTime = time;

        int pointerCount = event.getPointerCount();
        for (int i=0; i<pointerCount; i++) {
          pointerIdx = i;
          pointerId = event.getPointerId(pointerIdx);

          // Every pointer is checked on each move, because one move event carries the positions of
          // all fingers down.
          if (pointerId == 0) {
            // The original finger.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            
            RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.notes_layout);
            int currentNotesLayoutScrollX = relLayout.getScrollX();
            
            View newView = getNoteFromPosition(rawX, rawY, currentNotesLayoutScrollX);
            final View myButton = newView;
            // Only play when the finger has moved onto a different key.
            if (myButton != lastFinger1Button) {
              playNoteByUser(newView, pressureFactor, true);
              runOnUiThread(new Runnable() { 
                public void run() {
                  if (myButton != null) {
                    myButton.setPressed(true);
                  }
                  if (lastFinger1Button != null) { 
                    lastFinger1Button.setPressed(false);
                  } 
                }
              });
              lastFinger1Button = myButton;
            }
          } else if(pointerId >= 1) {
            // Second or subsequent sliding finger, translated back to screen coordinates.
            firstPointerRawX = event.getRawX();
            firstPointerRawY = event.getRawY();
            float pointerViewX = event.getX(pointerIdx);
            float pointerViewY = event.getY(pointerIdx);
            float withinViewX = event.getX();
            float withinViewY = event.getY();
            float multitouchRawX = firstPointerRawX + pointerViewX;
            float multitouchRawY = pointerViewY;
            LinearLayout appHeader = (LinearLayout)findViewById(R.id.appHeader);
            multitouchRawX = multitouchRawX - withinViewX;
            multitouchRawY = multitouchRawY + appHeader.getHeight();
            // Add on the scrolling amount.
            RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.notes_layout);
            int currentNotesLayoutScrollX = relLayout.getScrollX();
            View newView = getNoteFromPosition(multitouchRawX, multitouchRawY, currentNotesLayoutScrollX);
            
            final View myButton = newView;
           
            if (pointerId == 1) {
              if (myButton != lastFinger2Button) {
                playNoteByUser(newView, pressureFactor, true);
                runOnUiThread(new Runnable() { 
                  public void run() {
                    if (lastFinger2Button != null) { 
                      lastFinger2Button.setPressed(false);
                    }
                    if (myButton != null) { 
                      myButton.setPressed(true); 
                    } 
                  }
                });
                lastFinger2Button = myButton;
              }
            } else if (pointerId == 2) {
              if (myButton != lastFinger3Button) {
                playNoteByUser(newView, pressureFactor, true);
                runOnUiThread(new Runnable() { 
                  public void run() {
                    if (lastFinger3Button != null) { 
                      lastFinger3Button.setPressed(false);
                    }
                    if (myButton != null) { 
                      myButton.setPressed(true); 
                    }                  
                  }
                });
                lastFinger3Button = myButton;
              }
            } else if (pointerId == 3) {
              if (myButton != lastFinger4Button) {
                playNoteByUser(newView, pressureFactor, true);
                runOnUiThread(new Runnable() { 
                  public void run() {
                    if (lastFinger4Button != null) { 
                      lastFinger4Button.setPressed(false);
                    }
                    if (myButton != null) { 
                      myButton.setPressed(true); 
                    }
                  }});
                lastFinger4Button = myButton;
              }
            } else if(pointerId == 4) {
              if (myButton != lastFinger5Button) {
                playNoteByUser(newView, pressureFactor, true);
                runOnUiThread(new Runnable() { 
                  public void run() {
                    if (lastFinger5Button != null) { 
                      lastFinger5Button.setPressed(false);
                    }
                    if (myButton != null) { 
                      myButton.setPressed(true); 
                    } 
                  }});
                lastFinger5Button = myButton;
              }
            }
          }
        }     
      }
      return false;
    }
    
    /**
     * Hit-tests a screen position against the keyboard geometry in dp, scaled by scaleFactor and
     * converted to px. Adding scrollX turns the position into keyboard coordinates. Within each
     * octave the black keys are tested before the white keys, since they overlap. A black key
     * spans n white widths plus its negative margin, for the width of a black key; at scale 1
     * bottom C# covers 36 to 73 dp and D# 99 to 136 dp. Positions matching no range leave rId at
     * 0, and callers check the result for null.
     */
    private View getNoteFromPosition(float rawX, float rawY, int currentNotesLayoutScrollX) {
      int rId = 0;
      int globalXPosition = (int) rawX + currentNotesLayoutScrollX;
      int globalYPosition = (int) rawY;
      
      // The black-key band starts heightOfTopBar dp below the top of the screen and is
      // fBlackKeyHeightPx tall. setKeyboardLayout must therefore have run first.
      float fBlackKeyHeightStartPx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightOfTopBar, resources.getDisplayMetrics());
      // Black keys match only between this start and end; below the band the same x falls through
      // to the white-key ranges.
      float fBlackKeyHeightEndPx = fBlackKeyHeightStartPx + fBlackKeyHeightPx;
                  
      // If the position is on a black key return that key.
      // Otherwise map the position onto the white keys by their widths.
      if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)1)+(float)blackKeyFirstHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)1)+(float)blackKeyFirstHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor,  resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        // Octave offsets are 0, 7 and 14 white keys, so middle and high black keys use the same
        // margins with n increased by 7 and 14.
        rId = R.id.bottom_c_s;
      } else if (globalXPosition >=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)2)+(float)blackKeySecondHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)2)+(float)blackKeySecondHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.bottom_d_s;
      } else if (globalXPosition >=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)4)+(float)blackKeyFirstThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)4)+(float)blackKeyFirstThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor,  resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.bottom_f_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)5)+(float)blackKeySecondThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)5)+(float)blackKeySecondThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor,  resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.bottom_g_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)6)+(float)blackKeyThirdThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)6)+(float)blackKeyThirdThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor,  resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.bottom_a_s;


      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)0), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)1),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_c;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)1), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)2),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_d;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)2), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)3),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_e;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)3), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)4),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_f;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)4), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)5),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_g;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)5), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)6),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_a;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)6), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)7),  resources.getDisplayMetrics())) {
        rId = R.id.bottom_b;
      }

      else if (globalXPosition >=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)8)+(float)blackKeyFirstHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)8)+(float)blackKeyFirstHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.middle_c_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)9)+(float)blackKeySecondHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)9)+(float)blackKeySecondHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.middle_d_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)11)+(float)blackKeyFirstThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)11)+(float)blackKeyFirstThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.middle_f_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)12)+(float)blackKeySecondThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)12)+(float)blackKeySecondThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.middle_g_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)13)+(float)blackKeyThirdThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)13)+(float)blackKeyThirdThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.middle_a_s;


      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)7), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)8),  resources.getDisplayMetrics())) {
        rId = R.id.middle_c;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)8), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)9),  resources.getDisplayMetrics())) {
        rId = R.id.middle_d;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)9), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)10),  resources.getDisplayMetrics())) {
        rId = R.id.middle_e;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)10), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)11),  resources.getDisplayMetrics())) {
        rId = R.id.middle_f;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)11), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)12),  resources.getDisplayMetrics())) {
        rId = R.id.middle_g;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)12), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)13),  resources.getDisplayMetrics())) {
        rId = R.id.middle_a;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)13), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)14),  resources.getDisplayMetrics())) {
        rId = R.id.middle_b;
      }

      else if (globalXPosition >=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)15)+(float)blackKeyFirstHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)15)+(float)blackKeyFirstHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.high_c_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)16)+(float)blackKeySecondHalfMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)16)+(float)blackKeySecondHalfMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.high_d_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)18)+(float)blackKeyFirstThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)18)+(float)blackKeyFirstThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.high_f_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)19)+(float)blackKeySecondThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)19)+(float)blackKeySecondThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.high_g_s;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)20)+(float)blackKeyThirdThirdMargin*scaleFactor, resources.getDisplayMetrics()) && 
          globalXPosition <  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)20)+(float)blackKeyThirdThirdMargin*scaleFactor+(float)blackKeyWidth*scaleFactor, resources.getDisplayMetrics()) && 
          globalYPosition <= fBlackKeyHeightEndPx && globalYPosition >=  fBlackKeyHeightStartPx  
          ) {
        rId = R.id.high_a_s;


      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)14), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)15),  resources.getDisplayMetrics())) {
        rId = R.id.high_c;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)15), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)16),  resources.getDisplayMetrics())) {
        rId = R.id.high_d;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)16), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)17),  resources.getDisplayMetrics())) {
        rId = R.id.high_e;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)17), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)18),  resources.getDisplayMetrics())) {
        rId = R.id.high_f;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)18), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)19),  resources.getDisplayMetrics())) {
        rId = R.id.high_g;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)19), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)20),  resources.getDisplayMetrics())) {
        rId = R.id.high_a;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)20), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)21),  resources.getDisplayMetrics())) {
        rId = R.id.high_b;
      } else if (globalXPosition >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)21), resources.getDisplayMetrics()) && 
          globalXPosition < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float)whiteKeyWidth*scaleFactor*(float)22),  resources.getDisplayMetrics())) {
        // The last white range, 21 to 22 widths, is the single top C; there are no black keys
        // above it.
        rId = R.id.double_high_c;
      }

      return ((ImageButton)findViewById(rId));
    }
    
    // ===============================================================================
    // Start of key positioning code.
    // ===============================================================================
    
    private void setKeyboardLayout(float factorSize) {
      // Remove old labels.
      for(TextView label : keyLabels) {
        // Removes the labels of any earlier layout first, because this runs again on every resume
        // and addLabel would otherwise add a second set.
        notesLayout.removeViewInLayout(label);
      }
      // Set width for NOTES_LAYOUT
      float fNotesLayoutWidthPx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)1254*factorSize, resources.getDisplayMetrics());
      // 1254 dp equals 22 white keys of 57 dp, scaled by factorSize, so the container fits every
      // key.
      LinearLayout.LayoutParams notesLayoutParams = new LinearLayout.LayoutParams((int)fNotesLayoutWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
      notesLayout.setLayoutParams(notesLayoutParams);
      
      // Set width of all bottomScale and topScale white buttons.
      float fWhiteKeyWidthPx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)whiteKeyWidth*factorSize, resources.getDisplayMetrics());
      float fBlackKeyWidthPx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeyWidth*factorSize, resources.getDisplayMetrics());
      
      float fWhiteKeyHeightPx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)whiteKeyHeight*factorSize, resources.getDisplayMetrics());
      // Screen height left below the top bar; the black keys are sized from it when the keys would
      // not fit.
      float fkeyboardHeightPx = resources.getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)heightOfTopBar, resources.getDisplayMetrics());
      
      
      // Black keys are 60% of the white key height, or of the available height if that is smaller.
      if(fkeyboardHeightPx < fWhiteKeyHeightPx) {
        // Black keys take 60% of the smaller of white key height and available height. Example at
        // density 2: white keys are 700 px, and a 600 px screen less a 68 px bar leaves 532 px, so
        // black keys are 319.2 px tall.
        fBlackKeyHeightPx = (float) 0.6 * fkeyboardHeightPx;
      } else {
        fBlackKeyHeightPx = (float) 0.6 * fWhiteKeyHeightPx;
      }
      
      float fBlackKeyFirstHalfMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeyFirstHalfMargin*factorSize, resources.getDisplayMetrics());
      float fBlackKeySecondHalfMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeySecondHalfMargin*factorSize, resources.getDisplayMetrics());
      float fBlackKeyFirstThirdMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeyFirstThirdMargin*factorSize, resources.getDisplayMetrics());
      float fBlackKeySecondThirdMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeySecondThirdMargin*factorSize, resources.getDisplayMetrics());
      float fBlackKeyThirdThirdMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)blackKeyThirdThirdMargin*factorSize, resources.getDisplayMetrics());
    
      float fWhiteKeyLabelMarginBottom =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, whiteKeyLabelMarginBottom*factorSize, resources.getDisplayMetrics());
      float fWhiteKeyLabelMarginLeft =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, whiteKeyLabelMarginLeft*factorSize, resources.getDisplayMetrics());
      float fBlackKeyLabelMarginBottom =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blackKeyLabelMarginBottom*factorSize, resources.getDisplayMetrics());
      float fBlackKeyLabelMarginLeft =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blackKeyLabelMarginLeft*factorSize, resources.getDisplayMetrics());
      
      // Label sizes are scaled but not converted to px, because setTextSize applies its own
      // scaled-pixel unit.
      float fWhiteKeyLabelSize = whiteKeyLabelSize * factorSize;
      float fBlackKeyLabelSize = blackKeyLabelSize * factorSize;
      
      // BOTTOM_C
      // Set width of C note.
      ImageButton bottomC = (ImageButton)findViewById(R.id.bottom_c);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      bottomC.setLayoutParams(layoutParams);
      // bottomC anchors the row at the container's left edge; every other white key is placed
      // RIGHT_OF the one before it.
      addLabel(bottomC, null, "c3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
    
      
      // BOTTOM_D
      ImageButton bottomD = (ImageButton)findViewById(R.id.bottom_d);
      RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      // Each white key's label gets the previous key as its RIGHT_OF anchor, so it starts at the
      // new key's left edge.
      layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_c);
      bottomD.setLayoutParams(layoutParams1);
      // For white keys, 12 dp (scaled) goes into the label's left margin and 22 dp into its bottom
      // margin, in addLabel's left, top, right, bottom order.
      addLabel(bottomD, bottomC, "d3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // BOTTOM_E
      ImageButton bottomE = (ImageButton)findViewById(R.id.bottom_e);
      RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_d);
      bottomE.setLayoutParams(layoutParams2);
      addLabel(bottomE, bottomD, "e3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // BOTTOM_F
      ImageButton bottomF = (ImageButton)findViewById(R.id.bottom_f);
      RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_e);
      bottomF.setLayoutParams(layoutParams3);
      addLabel(bottomF, bottomE, "f3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // BOTTOM_G
      ImageButton bottomG = (ImageButton)findViewById(R.id.bottom_g);
      RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_f);
      bottomG.setLayoutParams(layoutParams4);
      addLabel(bottomG, bottomF, "g3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // BOTTOM_A
      ImageButton bottomA = (ImageButton)findViewById(R.id.bottom_a);
      RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams5.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_g);
      bottomA.setLayoutParams(layoutParams5);
      addLabel(bottomA, bottomG, "a3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // BOTTOM_B
      ImageButton bottomB = (ImageButton)findViewById(R.id.bottom_b);
      RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams6.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_a);
      bottomB.setLayoutParams(layoutParams6);
      addLabel(bottomB, bottomA, "b3", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // MIDDLE_C
      ImageButton middleC = (ImageButton)findViewById(R.id.middle_c);
      RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams7.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_b);
      middleC.setLayoutParams(layoutParams7);
      addLabel(middleC, bottomB, "c4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
    
      
      // MIDDLE_D
      ImageButton middleD = (ImageButton)findViewById(R.id.middle_d);
      RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams8.addRule(RelativeLayout.RIGHT_OF, R.id.middle_c);
      middleD.setLayoutParams(layoutParams8);
      addLabel(middleD, middleC, "d4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // MIDDLE_E
      ImageButton middleE = (ImageButton)findViewById(R.id.middle_e);
      RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams9.addRule(RelativeLayout.RIGHT_OF, R.id.middle_d);
      middleE.setLayoutParams(layoutParams9);
      addLabel(middleE, middleD, "e4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // MIDDLE_F
      ImageButton middleF = (ImageButton)findViewById(R.id.middle_f);
      RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams10.addRule(RelativeLayout.RIGHT_OF, R.id.middle_e);
      middleF.setLayoutParams(layoutParams10);
      addLabel(middleF, middleE, "f4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // MIDDLE_G
      ImageButton middleG = (ImageButton)findViewById(R.id.middle_g);
      RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams11.addRule(RelativeLayout.RIGHT_OF, R.id.middle_f);
      middleG.setLayoutParams(layoutParams11);
      addLabel(middleG, middleF, "g4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // MIDDLE_A
      ImageButton middleA = (ImageButton)findViewById(R.id.middle_a);
      RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams12.addRule(RelativeLayout.RIGHT_OF, R.id.middle_g);
      middleA.setLayoutParams(layoutParams12);
      addLabel(middleA, middleG, "a4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // MIDDLE_B
      ImageButton middleB = (ImageButton)findViewById(R.id.middle_b);
      RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams13.addRule(RelativeLayout.RIGHT_OF, R.id.middle_a);
      middleB.setLayoutParams(layoutParams13);
      addLabel(middleB, middleA, "b4", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // HIGH_C
      ImageButton highC = (ImageButton)findViewById(R.id.high_c);
      RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams14.addRule(RelativeLayout.RIGHT_OF, R.id.middle_b);
      highC.setLayoutParams(layoutParams14);
      addLabel(highC, middleB, "c5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
    
      
      // HIGH_D
      ImageButton highD = (ImageButton)findViewById(R.id.high_d);
      RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams15.addRule(RelativeLayout.RIGHT_OF, R.id.high_c);
      highD.setLayoutParams(layoutParams15);
      addLabel(highD, highC, "d5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // HIGH_E
      ImageButton highE = (ImageButton)findViewById(R.id.high_e);
      RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams16.addRule(RelativeLayout.RIGHT_OF, R.id.high_d);
      highE.setLayoutParams(layoutParams16);
      addLabel(highE, highD, "e5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // HIGH_F
      ImageButton highF = (ImageButton)findViewById(R.id.high_f);
      RelativeLayout.LayoutParams layoutParams17 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams17.addRule(RelativeLayout.RIGHT_OF, R.id.high_e);
      highF.setLayoutParams(layoutParams17);
      addLabel(highF, highE, "f5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // HIGH_G
      ImageButton highG = (ImageButton)findViewById(R.id.high_g);
      RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams18.addRule(RelativeLayout.RIGHT_OF, R.id.high_f);
      highG.setLayoutParams(layoutParams18);
      addLabel(highG, highF, "g5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
    
      // HIGH_A
      ImageButton highA = (ImageButton)findViewById(R.id.high_a);
      RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams19.addRule(RelativeLayout.RIGHT_OF, R.id.high_g);
      highA.setLayoutParams(layoutParams19);
      addLabel(highA, highG, "a5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // HIGH_B
      ImageButton highB = (ImageButton)findViewById(R.id.high_b);
      RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams20.addRule(RelativeLayout.RIGHT_OF, R.id.high_a);
      highB.setLayoutParams(layoutParams20);
      addLabel(highB, highA, "b5", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // DOUBLE_HIGH_C
      ImageButton doubleHighC = (ImageButton)findViewById(R.id.double_high_c);
      RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams((int)fWhiteKeyWidthPx, (int)fWhiteKeyHeightPx);
      layoutParams21.addRule(RelativeLayout.RIGHT_OF, R.id.high_b);
      doubleHighC.setLayoutParams(layoutParams21);
      addLabel(doubleHighC, highB, "c6", fWhiteKeyLabelSize, true, (int)fWhiteKeyLabelMarginBottom, 0, 0, (int)fWhiteKeyLabelMarginLeft);
      
      
      // BOTTOM_C_S
      ImageButton bottomCSharp = (ImageButton)findViewById(R.id.bottom_c_s);
      RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams22.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_c);
      // The negative left margin pulls the black key leftwards over the boundary with the white
      // key it is placed right of; getNoteFromPosition uses the same margins for its touch ranges.
      layoutParams22.setMargins((int)fBlackKeyFirstHalfMargin, 0, 0, 0);
      bottomCSharp.setLayoutParams(layoutParams22);
      // Black labels sit right of the same white key with the key's margin plus the label offset.
      // For C# at scale 1, -21 + 10 = -11 dp places the label 10 dp inside a key that starts 21 dp
      // left of D. Upper-case names never contain a lowercase c, so black labels hide when note
      // names are off.
      addLabel(bottomCSharp, bottomC, "C3", fBlackKeyLabelSize, false, (int)fBlackKeyFirstHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
    
      // BOTTOM_D_S
      ImageButton bottomDSharp = (ImageButton)findViewById(R.id.bottom_d_s);
      RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams23.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_d);
      layoutParams23.setMargins((int)fBlackKeySecondHalfMargin, 0, 0, 0);
      bottomDSharp.setLayoutParams(layoutParams23);
      addLabel(bottomDSharp, bottomD, "D3", fBlackKeyLabelSize, false, (int)fBlackKeySecondHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
    
      // BOTTOM_F_S
      ImageButton bottomFSharp = (ImageButton)findViewById(R.id.bottom_f_s);
      RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams24.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_f);
      layoutParams24.setMargins((int)fBlackKeyFirstThirdMargin, 0, 0, 0);
      bottomFSharp.setLayoutParams(layoutParams24);
      addLabel(bottomFSharp, bottomF, "F3", fBlackKeyLabelSize, false, (int)fBlackKeyFirstThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      
      // BOTTOM_G_S
      ImageButton bottomGSharp = (ImageButton)findViewById(R.id.bottom_g_s);
      RelativeLayout.LayoutParams layoutParams25 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams25.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_g);
      layoutParams25.setMargins((int)fBlackKeySecondThirdMargin, 0, 0, 0);
      bottomGSharp.setLayoutParams(layoutParams25);
      addLabel(bottomGSharp, bottomG, "G3", fBlackKeyLabelSize, false, (int)fBlackKeySecondThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
      // BOTTOM_A_S
      ImageButton bottomASharp = (ImageButton)findViewById(R.id.bottom_a_s);
      RelativeLayout.LayoutParams layoutParams26 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams26.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_a);
      layoutParams26.setMargins((int)fBlackKeyThirdThirdMargin, 0, 0, 0);
      bottomASharp.setLayoutParams(layoutParams26);
      addLabel(bottomASharp, bottomA, "A3", fBlackKeyLabelSize, false, (int)fBlackKeyThirdThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
    
      // MIDDLE_C_S
      ImageButton middleCSharp = (ImageButton)findViewById(R.id.middle_c_s);
      RelativeLayout.LayoutParams layoutParams27 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams27.addRule(RelativeLayout.RIGHT_OF, R.id.middle_c);
      layoutParams27.setMargins((int)fBlackKeyFirstHalfMargin, 0, 0, 0);
      middleCSharp.setLayoutParams(layoutParams27);
      addLabel(middleCSharp, middleC, "C4", fBlackKeyLabelSize, false, (int)fBlackKeyFirstHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
    
      // MIDDLE_D_S
      ImageButton middleDSharp = (ImageButton)findViewById(R.id.middle_d_s);
      RelativeLayout.LayoutParams layoutParams28 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams28.addRule(RelativeLayout.RIGHT_OF, R.id.middle_d);
      layoutParams28.setMargins((int)fBlackKeySecondHalfMargin, 0, 0, 0);
      middleDSharp.setLayoutParams(layoutParams28);
      addLabel(middleDSharp, middleD, "D4", fBlackKeyLabelSize, false, (int)fBlackKeySecondHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      
      // MIDDLE_F_S
      ImageButton middleFSharp = (ImageButton)findViewById(R.id.middle_f_s);
      RelativeLayout.LayoutParams layoutParams29 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams29.addRule(RelativeLayout.RIGHT_OF, R.id.middle_f);
      layoutParams29.setMargins((int)fBlackKeyFirstThirdMargin, 0, 0, 0);
      middleFSharp.setLayoutParams(layoutParams29);
      addLabel(middleFSharp, middleF, "F4", fBlackKeyLabelSize, false, (int)fBlackKeyFirstThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      
      // MIDDLE_G_S
      ImageButton middleGSharp = (ImageButton)findViewById(R.id.middle_g_s);
      RelativeLayout.LayoutParams layoutParams30 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams30.addRule(RelativeLayout.RIGHT_OF, R.id.middle_g);
      layoutParams30.setMargins((int)fBlackKeySecondThirdMargin, 0, 0, 0);
      middleGSharp.setLayoutParams(layoutParams30);
      addLabel(middleGSharp, middleG, "G4", fBlackKeyLabelSize, false, (int)fBlackKeySecondThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
      // MIDDLE_A_S
      ImageButton middleASharp = (ImageButton)findViewById(R.id.middle_a_s);
      RelativeLayout.LayoutParams layoutParams31 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams31.addRule(RelativeLayout.RIGHT_OF, R.id.middle_a);
      layoutParams31.setMargins((int)fBlackKeyThirdThirdMargin, 0, 0, 0);
      middleASharp.setLayoutParams(layoutParams31);
      addLabel(middleASharp, middleA, "A4", fBlackKeyLabelSize, false, (int)fBlackKeyThirdThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
    
    
    
      // HIGH_C_S
      ImageButton highCSharp = (ImageButton)findViewById(R.id.high_c_s);
      RelativeLayout.LayoutParams layoutParams32 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams32.addRule(RelativeLayout.RIGHT_OF, R.id.high_c);
      layoutParams32.setMargins((int)fBlackKeyFirstHalfMargin, 0, 0, 0);
      highCSharp.setLayoutParams(layoutParams32);
      addLabel(highCSharp, highC, "C5", fBlackKeyLabelSize, false, (int)fBlackKeyFirstHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      // HIGH_D_S
      ImageButton highDSharp = (ImageButton)findViewById(R.id.high_d_s);
      RelativeLayout.LayoutParams layoutParams33 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams33.addRule(RelativeLayout.RIGHT_OF, R.id.high_d);
      layoutParams33.setMargins((int)fBlackKeySecondHalfMargin, 0, 0, 0);
      highDSharp.setLayoutParams(layoutParams33);
      addLabel(highDSharp, highD, "D5", fBlackKeyLabelSize, false, (int)fBlackKeySecondHalfMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      
      // HIGH_F_S
      ImageButton highFSharp = (ImageButton)findViewById(R.id.high_f_s);
      RelativeLayout.LayoutParams layoutParams34 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams34.addRule(RelativeLayout.RIGHT_OF, R.id.high_f);
      layoutParams34.setMargins((int)fBlackKeyFirstThirdMargin, 0, 0, 0);
      highFSharp.setLayoutParams(layoutParams34);
      addLabel(highFSharp, highF, "F5", fBlackKeyLabelSize, false, (int)fBlackKeyFirstThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
      
      // HIGH_G_S
      ImageButton highGSharp = (ImageButton)findViewById(R.id.high_g_s);
      RelativeLayout.LayoutParams layoutParams35 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams35.addRule(RelativeLayout.RIGHT_OF, R.id.high_g);
      layoutParams35.setMargins((int)fBlackKeySecondThirdMargin, 0, 0, 0);
      highGSharp.setLayoutParams(layoutParams35);
      addLabel(highGSharp, highG, "G5", fBlackKeyLabelSize, false, (int)fBlackKeySecondThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    
      // HIGH_A_S
      ImageButton highASharp = (ImageButton)findViewById(R.id.high_a_s);
      RelativeLayout.LayoutParams layoutParams36 = new RelativeLayout.LayoutParams((int)fBlackKeyWidthPx, (int)fBlackKeyHeightPx);
      layoutParams36.addRule(RelativeLayout.RIGHT_OF, R.id.high_a);
      layoutParams36.setMargins((int)fBlackKeyThirdThirdMargin, 0, 0, 0);
      highASharp.setLayoutParams(layoutParams36);
      addLabel(highASharp, highA, "A5", fBlackKeyLabelSize, false, (int)fBlackKeyThirdThirdMargin+(int)fBlackKeyLabelMarginLeft, 0, 0, (int)fBlackKeyLabelMarginBottom);
      
    }

    
    /**
     * Creates one label aligned to the key's bottom edge and records it in keyLabels for later
     * removal. Without toRightOfKey it sits at the container's left. White key names are lower
     * case, so the lowercase c test keeps the C labels visible even with note names off.
     */
    private void  addLabel(ImageButton pianoKeyImgView, ImageButton toRightOfKey, String label, float textFontSize, boolean isWhite, int marginLeft, int marginTop, int marginRight, int marginBottom) {
      if(isNoteNamesOn || label.contains("c")) {
        TextView textView = new TextView(ScaleIdentificationActivity.this);
     
        // Display Name of Key
        textView.setText(label);
        textView.setTextSize(textFontSize);
        textView.setTypeface(Typeface.MONOSPACE);
        if(!isWhite) {
          textView.setTextColor(Color.WHITE);
        } else {
          textView.setTextColor(Color.DKGRAY);
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, // width
            RelativeLayout.LayoutParams.WRAP_CONTENT); // height
        p.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        p.addRule(RelativeLayout.ALIGN_BOTTOM, pianoKeyImgView.getId());
        if(toRightOfKey != null) {
          p.addRule(RelativeLayout.RIGHT_OF, toRightOfKey.getId());
        }
        textView.setLayoutParams(p);
        notesLayout.addView(textView);
        keyLabels.add(textView);    
      }
    }
    
    // ===============================================================================
    // Start of life cycle area.
    // ===============================================================================

    @Override
    protected void onStop() {
      // Each lifecycle exit sets isStopDesired so a running playScale ends after its current note,
      // and stops all sounds already started.
      Log.v(LOG_TAG, "onStop selected");
      isStopDesired = true;
      if (soundManager != null) {
        soundManager.stopSounds();
      }
      super.onStop();
    }

    /**
     * The stop flag set here stays true until onResume runs bringInDefaultPrefs, which clears it.
     */
    @Override
    protected void onPause() {
      Log.v(LOG_TAG, "onPause selected");
      isStopDesired = true;
      if (soundManager != null) {
        soundManager.stopSounds();
      }
      super.onPause();
    }
 
    /**
     * Same stop sequence as onPause and onStop, since a playback thread can outlive the activity.
     */
    @Override
    protected void onDestroy() {
      Log.v(LOG_TAG, "onDestroy selected");
      isStopDesired = true;
      if (soundManager != null) {
        soundManager.stopSounds();
      }
      super.onDestroy();
    }

    /**
     * Stops playback and calls the score hook before the usual back navigation finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
      Log.v(LOG_TAG, "onBackPressed selected");
      isStopDesired = true;
      if (soundManager != null) {
        soundManager.stopSounds();
      }
      writeScore();
      super.onBackPressed();
    }


    private void writeScore() {
    }

 }
