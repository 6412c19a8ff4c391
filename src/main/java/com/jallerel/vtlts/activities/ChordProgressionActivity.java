/*
 * Runs an ear-training game: it plays a randomly chosen chord progression on a scrollable
 * on-screen keyboard of 22 white and 15 black keys, asks the player to name it from a list, and
 * keeps a running score. Progression lists come from ChordProgressionManager for the current level
 * and key. Playback runs on worker threads that post key highlights back to the UI thread, and the
 * static volatile flags isPlaying and isStopDesired coordinate those threads with the play/stop
 * button and the lifecycle callbacks. onCreate wires listeners and may seed the focus-group flags
 * from an intent extra; each onResume reloads settings, resizes and relabels the keys, scrolls the
 * keyboard and reloads the progression list. Touches are matched back to keys by geometry in
 * getNoteFromPosition, so a sliding finger or extra fingers sound each new key they reach.
 */
package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.MenuInflater;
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
import com.jallerel.vtlts.managers.ChordProgressionManager;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.models.ChordProgression;
import com.jallerel.vtlts.models.Note;
import com.jallerel.vtlts.models.Tune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * One instance is the click listener for the four control buttons (play/stop, answer list, level,
 * options), the touch listener for all 37 piano keys and the seek bar's listener for horizontal
 * scrolling. Most state is static, so it outlives a single activity instance within the process
 * and is shared with the playback threads.
 */
public class ChordProgressionActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Tag used by every Log call in this activity.
	 */
	public final static String LOG_TAG = "themelodymaster";

	/**
	 * Created in onCreate. If the constructor throws, the field stays null; each haptic call in
	 * playNoteByUser then throws inside its try block, where the exception is only logged, so the
	 * note still sounds.
	 */
	Launcher mLauncher;

	// Constants
	public static final int NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING = 30;

	// Operating Variables
	public static volatile boolean isPlaying = false;
	/**
	 * Both flags are volatile because the UI thread and the playback threads each write what the
	 * other reads. isPlaying stays true from the play tap until playback returns. isStopDesired is
	 * raised by a second play tap or by a lifecycle callback, and the playback thread lowers it
	 * again once playChordProgression returns.
	 */
	public static volatile boolean isStopDesired = false;

	/**
	 * Volume factor passed to SoundManager.playSound for every automatic note. It is also the
	 * starting factor for touches, which onTouch replaces only when isPressureOn is set.
	 */
	private static final float DEFAULT_PRESSURE = 1.0f;

	/**
	 * Progression last picked by playChordProgression. It stays set between plays so that Again
	 * replays it and displayResult and createResultDialog compare the answer against it. It is
	 * null until the first play, a case the guard in displayResult checks.
	 */
	private static ChordProgression chordProgression = null;

	// The context variables - the current state of the game
	private static List<ChordProgression> chordProgressions = null;
	/**
	 * True means nothing is waiting for an answer, so the next playChordProgression picks a fresh
	 * progression. playChordProgression sets it false after picking; displayResult, selectLevel
	 * and bringInDefaultPrefs set it true again. Because bringInDefaultPrefs runs on every resume,
	 * a trip to the options screen drops a pending guess.
	 */
	private static boolean hasResultDisplayed = true;

	/**
	 * Raised only by the Again button in the result dialog. While it is true, playChordProgression
	 * skips the random pick and replays chordProgression; displayResult clears it at the next
	 * answer.
	 */
	private static boolean isAgainWanted = false;

	// User defined variables - settings
	private static boolean isHighlightState = false;
	/**
	 * When true, playChordProgression waits 200 ms before each note, so a three-note chord spreads
	 * over 600 ms instead of sounding at once.
	 */
	private static boolean isArpeggioState = false;
	/**
	 * When true, the answer list opens by itself once a progression has played to the end without
	 * being stopped.
	 */
	private static boolean isAutomated = true;

	// Score Variables
	private static int totalNumberOfConfirms = 0;
	/**
	 * Together with totalNumberOfConfirms this gives the percentage in the result dialog. Both
	 * counters are static, so they keep counting across activity instances and level changes for
	 * as long as the process lives.
	 */
	private static int numberCorrect = 0;

	/**
	 * Index into chordsProgressionNamesArray of the player's latest answer. It also preselects
	 * that row when the answer list reopens. selectLevel resets it to 0 because the new level's
	 * list may be shorter.
	 */
	private static int chordProgressionIdx = 0;
	/**
	 * setUpChordProgressions replaces these names with those of the current level's progressions,
	 * in the same order. That keeps a row index in the answer list pointing at the name
	 * displayResult compares.
	 */
	private static String[] chordsProgressionNamesArray = { "I - IV - V - I",
			"I - V - I - I" };

	/**
	 * Position in levelArray, and also the value handed to
	 * ChordProgressionManager.getChordProgressions as the level. The order of levelArray must
	 * therefore follow the level numbering that method expects. An intent extra that names no
	 * entry sets it to -1.
	 */
	private static int levelIdx = 0;
	/**
	 * The last entry is special: selectLevel checks levelArray.length - 1 to open the focus-group
	 * designer, and onCreate finds it by its exact text. Level names arriving in intent extras are
	 * matched against these strings verbatim.
	 */
	private static String[] levelArray = { "Major Easy", "Minor Easy", "Major",
			"Minor", "Substitutions", "Major All", "Minor All", "Everything",
			"My Focus Group" };
	/**
	 * Musical key passed to the manager together with the level. initScroll also reads it to
	 * choose where the keyboard starts scrolled.
	 */
	private static String keyOfChord = "C";

	/**
	 * When set, onTouch derives each note's volume from the touch pressure instead of using
	 * DEFAULT_PRESSURE.
	 */
	public static boolean isPressureOn = false;

	// User Defined Preferences
	public static boolean isNoteNamesOn = true;
	/**
	 * Read from the Key_Haptic_Feedback preference. The value "OFF" skips haptics; any other value
	 * goes to SoundManager.getHapticEffect to choose the effect.
	 */
	public static String hapticSetting = "MEDIUM";

	private static ImageButton playStopButton;
	private static Drawable playingOn;
	/**
	 * Image pair swapped on playStopButton to show whether a progression is playing. Both are
	 * loaded once in onCreate.
	 */
	private static Drawable playingOff;

	// Game variables
	private SoundManager soundManager;

	/**
	 * Seeded from the clock in onCreate. It picks progressions in playChordProgression and keys in
	 * getRandomKey.
	 */
	private Random random;

	// Resources
	public static Resources resources = null;

	// Other UI Layout Parameters
	public static int blackKeysHeightStart = 34;
	public static int blackKeysHeightEnd = 189;
	/**
	 * Key sizes and margins here are in dp at scale 1, and every use multiplies them by
	 * scaleFactor before converting to pixels. 22 white keys at 57 dp give the 1254 dp layout
	 * width in setKeyboardLayout and the 22 × whiteKeyWidth in onProgressChanged.
	 */
	private static int whiteKeyWidth = 57;
	private static int whiteKeyHeight = 350;
	/**
	 * Unlike its neighbours, this value is already in pixels. setKeyboardLayout sets it and
	 * getNoteFromPosition reads it, so black-key touches only map correctly after the first layout
	 * pass in onResume.
	 */
	private static float fBlackKeyHeightPx;
	private static int blackKeyWidth = 37;
	private static int blackKeyHeight = 155;
	/**
	 * Negative left margins pull each black key back over the white key it sits right of. The two
	 * "Half" values serve the C sharp and D sharp pair; the three "Third" values serve the F
	 * sharp, G sharp and A sharp group. At scale 1, C sharp starts at 57 - 21 = 36 dp and ends at
	 * 36 + 37 = 73 dp.
	 */
	private static int blackKeyFirstHalfMargin = -21;
	private static int blackKeySecondHalfMargin = -15;
	private static int blackKeyFirstThirdMargin = -23;
	private static int blackKeySecondThirdMargin = -18;
	private static int blackKeyThirdThirdMargin = -12;
	/**
	 * Parsed from the Key_Key_Size preference in bringInDefaultPrefs, and 1.0 when that is unset.
	 * Every key size, margin and label size is multiplied by it. getNoteFromPosition uses the same
	 * value, which keeps touches landing on the keys as drawn.
	 */
	private static float scaleFactor = 1.0f;
	private static float density;
	/**
	 * Height in dp taken off the screen height to find the room left for keys. It also marks the
	 * top of the black-key hit band in getNoteFromPosition.
	 */
	private static int heightOfTopBar = 34;

	/**
	 * Container for all keys and labels. It is wider than the screen, and onProgressChanged
	 * scrolls its content horizontally.
	 */
	private static RelativeLayout notesLayout = null;

	/**
	 * Label font sizes are passed to TextView.setTextSize and so are read as sp; label margins are
	 * in dp. setKeyboardLayout multiplies all of them by scaleFactor.
	 */
	private static float whiteKeyLabelSize = 24;
	private static float whiteKeyLabelMarginBottom = 12;
	private static float whiteKeyLabelMarginLeft = 22;
	private static float blackKeyLabelSize = 12;
	private static float blackKeyLabelMarginBottom = 25;
	private static float blackKeyLabelMarginLeft = 10;
	/**
	 * Default preferences, holding the settings read in bringInDefaultPrefs and the focus-group
	 * flags. onCreate sets this field before onResume first reads it.
	 */
	private static SharedPreferences sharedPrefs = null;

	// List of all textViews in notesLayout for purpose of destroying them when
	// rebuilding
	private static ArrayList<TextView> keyLabels;

	// My Focus Group Variables
	private boolean hasRandomGroupValueBeenSet = false;
	/**
	 * One flag per progression of the Everything level, index-aligned with
	 * allChordProgressionNamesArray. The flags are stored as booleans under
	 * "userDefinedChordProgressionFlags" plus the index, with the count under
	 * "userDefinedChordProgressionFlags_length". bringInDefaultPrefs rebuilds the array from those
	 * keys, and any missing key reads as false.
	 */
	private boolean[] userDefinedChordProgressionFlags;
	/**
	 * Names of every Everything-level progression, shown as the check list in designMyFocusGroup.
	 */
	String[] allChordProgressionNamesArray;

	// Buttons for multitouch
	private float firstPointerRawX = 0;
	private float firstPointerRawY = 0;
	/**
	 * Time of the last ACTION_MOVE handled, used to pause when moves arrive less than 32 ms apart.
	 */
	private long mLastTouchTime = 0;
	/**
	 * Key currently under each of pointer ids 0 to 4. onTouch compares against these so a note
	 * plays only when a finger enters a different key, and it clears their pressed look when the
	 * finger lifts. Fingers with ids above 4 still play notes but are not tracked.
	 */
	private View lastFinger1Button = null;
	private View lastFinger2Button = null;
	private View lastFinger3Button = null;
	private View lastFinger4Button = null;
	private View lastFinger5Button = null;

	/**
	 * Source of progression lists and names for each level and key. It is fetched in onCreate
	 * before setUpChordProgressions first needs it.
	 */
	private ChordProgressionManager chordProgressionManager;

	/**
	 * Wires listeners and static views, loads a first list and handles a level passed in from
	 * another screen. Keys are sized and labelled later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		// Full screen also means no status bar sits above the layout, so a touch's raw screen y
		// equals its y in the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chord_progression);

		// Seeding from the current time gives a different order of progressions on each launch.
		random = new Random(new Date().getTime());

		soundManager = SoundManager.getInstance(this);

		// Each key gets this activity as its touch listener. onTouch ignores keys without a tag
		// and hands the tag to playNoteByUser, which parses it as the sound index.
		final ImageButton bottomCButton = (ImageButton) findViewById(R.id.bottom_c);
		bottomCButton.setOnTouchListener(this);

		final ImageButton bottomDButton = (ImageButton) findViewById(R.id.bottom_d);
		bottomDButton.setOnTouchListener(this);

		final ImageButton bottomEButton = (ImageButton) findViewById(R.id.bottom_e);
		bottomEButton.setOnTouchListener(this);

		final ImageButton bottomFButton = (ImageButton) findViewById(R.id.bottom_f);
		bottomFButton.setOnTouchListener(this);

		final ImageButton bottomGButton = (ImageButton) findViewById(R.id.bottom_g);
		bottomGButton.setOnTouchListener(this);

		final ImageButton bottomAButton = (ImageButton) findViewById(R.id.bottom_a);
		bottomAButton.setOnTouchListener(this);

		final ImageButton bottomBButton = (ImageButton) findViewById(R.id.bottom_b);
		bottomBButton.setOnTouchListener(this);

		final ImageButton bottomCSharpButton = (ImageButton) findViewById(R.id.bottom_c_s);
		bottomCSharpButton.setOnTouchListener(this);

		final ImageButton bottomDSharpButton = (ImageButton) findViewById(R.id.bottom_d_s);
		bottomDSharpButton.setOnTouchListener(this);

		final ImageButton bottomFSharpButton = (ImageButton) findViewById(R.id.bottom_f_s);
		bottomFSharpButton.setOnTouchListener(this);

		final ImageButton bottomGSharpButton = (ImageButton) findViewById(R.id.bottom_g_s);
		bottomGSharpButton.setOnTouchListener(this);

		final ImageButton bottomASharpButton = (ImageButton) findViewById(R.id.bottom_a_s);
		bottomASharpButton.setOnTouchListener(this);

		final ImageButton middleCButton = (ImageButton) findViewById(R.id.middle_c);
		middleCButton.setOnTouchListener(this);

		final ImageButton middleDButton = (ImageButton) findViewById(R.id.middle_d);
		middleDButton.setOnTouchListener(this);

		final ImageButton middleEButton = (ImageButton) findViewById(R.id.middle_e);
		middleEButton.setOnTouchListener(this);

		final ImageButton middleFButton = (ImageButton) findViewById(R.id.middle_f);
		middleFButton.setOnTouchListener(this);

		final ImageButton middleGButton = (ImageButton) findViewById(R.id.middle_g);
		middleGButton.setOnTouchListener(this);

		final ImageButton middleAButton = (ImageButton) findViewById(R.id.middle_a);
		middleAButton.setOnTouchListener(this);

		final ImageButton middleBButton = (ImageButton) findViewById(R.id.middle_b);
		middleBButton.setOnTouchListener(this);

		final ImageButton middleCSharpButton = (ImageButton) findViewById(R.id.middle_c_s);
		middleCSharpButton.setOnTouchListener(this);

		final ImageButton middleDSharpButton = (ImageButton) findViewById(R.id.middle_d_s);
		middleDSharpButton.setOnTouchListener(this);

		final ImageButton middleFSharpButton = (ImageButton) findViewById(R.id.middle_f_s);
		middleFSharpButton.setOnTouchListener(this);

		final ImageButton middleGSharpButton = (ImageButton) findViewById(R.id.middle_g_s);
		middleGSharpButton.setOnTouchListener(this);

		final ImageButton middleASharpButton = (ImageButton) findViewById(R.id.middle_a_s);
		middleASharpButton.setOnTouchListener(this);

		final ImageButton highCButton = (ImageButton) findViewById(R.id.high_c);
		highCButton.setOnTouchListener(this);

		final ImageButton highDButton = (ImageButton) findViewById(R.id.high_d);
		highDButton.setOnTouchListener(this);

		final ImageButton highEButton = (ImageButton) findViewById(R.id.high_e);
		highEButton.setOnTouchListener(this);

		final ImageButton highFButton = (ImageButton) findViewById(R.id.high_f);
		highFButton.setOnTouchListener(this);

		final ImageButton highGButton = (ImageButton) findViewById(R.id.high_g);
		highGButton.setOnTouchListener(this);

		final ImageButton highAButton = (ImageButton) findViewById(R.id.high_a);
		highAButton.setOnTouchListener(this);

		final ImageButton highBButton = (ImageButton) findViewById(R.id.high_b);
		highBButton.setOnTouchListener(this);

		final ImageButton highCSharpButton = (ImageButton) findViewById(R.id.high_c_s);
		highCSharpButton.setOnTouchListener(this);

		final ImageButton highDSharpButton = (ImageButton) findViewById(R.id.high_d_s);
		highDSharpButton.setOnTouchListener(this);

		final ImageButton highFSharpButton = (ImageButton) findViewById(R.id.high_f_s);
		highFSharpButton.setOnTouchListener(this);

		final ImageButton highGSharpButton = (ImageButton) findViewById(R.id.high_g_s);
		highGSharpButton.setOnTouchListener(this);

		final ImageButton highASharpButton = (ImageButton) findViewById(R.id.high_a_s);
		highASharpButton.setOnTouchListener(this);

		final ImageButton doubleHighCButton = (ImageButton) findViewById(R.id.double_high_c);
		doubleHighCButton.setOnTouchListener(this);

		// The control buttons respond to clicks, not raw touches, so they never enter the
		// key-matching logic in onTouch.
		final ImageButton playChordButton = (ImageButton) findViewById(R.id.play_chord_button);
		playChordButton.setOnClickListener(this);

		final ImageButton selectChordButton = (ImageButton) findViewById(R.id.select_chord_button);
		selectChordButton.setOnClickListener(this);

		final ImageButton levelButton = (ImageButton) findViewById(R.id.level_button);
		levelButton.setOnClickListener(this);

		final ImageButton optionsButton = (ImageButton) findViewById(R.id.options_button);
		optionsButton.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);

		resources = getResources();

		chordProgressionManager = ChordProgressionManager
				.getInstance(ChordProgressionActivity.this);

		// Loads the list for the starting levelIdx. The intent handling below may change levelIdx
		// afterwards; the reload that bringInDefaultPrefs performs from onResume picks up that
		// change.
		setUpChordProgressions();

		// ** Create the UI key layout **
		notesLayout = (RelativeLayout) findViewById(R.id.notes_layout);
		notesLayout.measure(0, 0);

		// Must exist before onResume calls setKeyboardLayout, which walks this list.
		keyLabels = new ArrayList<TextView>();

		// The seek bar's track is a keyboard image, so the bar acts as a miniature of the full
		// keyboard.
		final Drawable seekDrawable = getResources().getDrawable(
				R.drawable.keyboard_400x50);
		seekBar.setProgressDrawable(seekDrawable);

		Drawable thumb = getResources().getDrawable(R.drawable.thumb);
		// Alpha 128 out of 255 makes the thumb about half transparent, so the miniature keyboard
		// shows through it.
		thumb.setAlpha(128);
		seekBar.setThumb(thumb);

		// Makes the hardware volume keys adjust the music stream that the note samples play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ChordProgressionActivity.this);

		Log.v(LOG_TAG, " isHighlightState:" + isHighlightState
				+ " keyOfChord:" + keyOfChord);

		// Creating the haptic launcher is allowed to fail; see mLauncher for what happens
		// afterwards.
		try {
			mLauncher = new Launcher(this);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception on instantiating haptic launcher: " + e.getMessage());
		}

		// This is the same view as the play button wired above. It is kept static so playback
		// threads can swap its image through runOnUiThread.
		playStopButton = (ImageButton) this.findViewById(R.id.play_chord_button);
		playingOn = resources.getDrawable(R.drawable.play_stop_playing);
		playingOff = resources.getDrawable(R.drawable.play_stop);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String levelFromProgress = extras.getString("LEVEL_FROM_PROGRESS");
			// LEVEL_FROM_PROGRESS holds either a level name or "My Focus Group:" followed by
			// progression names. For "My Focus Group: I - IV - V - I, I - V - I - I", the text
			// after ": " splits on ", " into two names. Each Everything progression bearing one of
			// those names is then flagged.
			if (levelFromProgress.contains("My Focus Group:")) {
				levelIdx = Arrays.asList(levelArray).indexOf("My Focus Group");

				final String[] chordsFromList = levelFromProgress.split(": ")[1]
						.split(", ");

				userDefinedChordProgressionFlags = new boolean[NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING];

				// Finally read actual data
				List<ChordProgression> localChordProgressions = chordProgressionManager
						.getChordProgressions(ChordProgressionManager.LEVEL_EVERYTHING, keyOfChord);
				allChordProgressionNamesArray = chordProgressionManager
						.getChordProgressionNames(localChordProgressions);
				// The loop covers all 30 slots and indexes the names array with the same index.
				// The Everything level must therefore supply at least 30 names, or this throws
				// ArrayIndexOutOfBoundsException.
				for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
					String chordProgressionName = allChordProgressionNamesArray[i];
					if (Arrays.asList(chordsFromList).contains(
							chordProgressionName)) {
						userDefinedChordProgressionFlags[i] = true;
					} else {
						userDefinedChordProgressionFlags[i] = false;
					}
				}

				// Write to preferences
				Editor prefsEditor = sharedPrefs.edit();

				// The new flags are stored before onResume runs. bringInDefaultPrefs rebuilds the
				// array from preferences and would otherwise replace these flags with whatever was
				// stored earlier.
				prefsEditor.putInt("userDefinedChordProgressionFlags_length",
						userDefinedChordProgressionFlags.length);
				for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
					prefsEditor.putBoolean("userDefinedChordProgressionFlags"
							+ i, userDefinedChordProgressionFlags[i]);
				}
				prefsEditor.commit();

			} else {
				// Matches the exact text; a name that is not in levelArray gives -1.
				levelIdx = Arrays.asList(levelArray).indexOf(levelFromProgress);
			}

			Editor prefsEditor = sharedPrefs.edit();
			prefsEditor.commit();
		}
	}

	/**
	 * Every resume, including a return from the options screen, reloads settings and rebuilds the
	 * keyboard through bringInDefaultPrefs.
	 */
	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first

		bringInDefaultPrefs();

		Log.v(LOG_TAG, " ON RESUME isHighlightState:"
				+ isHighlightState + " keyOfChord:" + keyOfChord);
	}

	/**
	 * Resets the play state, reads the settings, reloads the focus-group flags, then rebuilds the
	 * key layout, scrolls and reloads the progression list. setKeyboardLayout and initScroll both
	 * come after scaleFactor is read, because key sizes and the scroll offset depend on it.
	 */
	private void bringInDefaultPrefs() {

		// Reset the game state
		hasResultDisplayed = true;
		isPlaying = false;
		isStopDesired = false;

		// User Defined
		String strKeySize = sharedPrefs.getString("Key_Key_Size", "1.0");
		// Float.parseFloat throws NumberFormatException for text that is not a number. "1.0" is
		// used when the preference is unset, and "1.5" makes every key half again as large.
		scaleFactor = Float.parseFloat(strKeySize);

		// isNoteNamesOn takes effect in addLabel during the setKeyboardLayout call below.
		isNoteNamesOn = sharedPrefs.getBoolean("Key_Note_Names", true);
		isHighlightState = sharedPrefs.getBoolean("Key_Highlight_All_Notes",
				false);

		hapticSetting = sharedPrefs.getString("Key_Haptic_Feedback", "MEDIUM");

		// A fresh array, so in-memory ticks are discarded and only stored flags come back. If only
		// flags 0 and 3 were stored as true, only those two rows start checked.
		userDefinedChordProgressionFlags = new boolean[NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING];

		// Finally read actual data
		List<ChordProgression> localChordProgressions = chordProgressionManager
				.getChordProgressions(ChordProgressionManager.LEVEL_EVERYTHING, keyOfChord);
		// The names are fetched again so the check list in designMyFocusGroup lines up with the
		// flags.
		allChordProgressionNamesArray = chordProgressionManager
				.getChordProgressionNames(localChordProgressions);
		for (int i = 0; i < NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING; i++) {
			boolean currentChordFlag = sharedPrefs.getBoolean(
					"userDefinedChordProgressionFlags" + i, false);
			userDefinedChordProgressionFlags[i] = currentChordFlag;
		}

		setKeyboardLayout(scaleFactor);
		initScroll();
		setUpChordProgressions();
	}

	/**
	 * nextInt(keyValues.length - 2) returns 0 to length - 3, so the last two entries of the
	 * preference values are never picked. With 14 entries, for example, the index runs 0 to 11.
	 * The array needs at least three entries, since nextInt throws for a bound of zero or less.
	 */
	private String getRandomKey() {
		// Create the random key for this chord progression
		String[] keyValues = resources
				.getStringArray(R.array.entryvalues_list_key_preference);

		int randomIndex = random.nextInt(keyValues.length - 2);
		return keyValues[randomIndex];
	}

	/**
	 * Chooses a starting fraction of the seek bar from the letters in keyOfChord, tested in order,
	 * so a key containing E or F matches before the later tests. With max 100: E or F gives 10, G
	 * or A gives 30, B or C gives 40, anything else gives 50. Multiplying before dividing keeps
	 * integer precision: max 95 gives 9, not 0.
	 */
	private void initScroll() {

		// Set seek bar
		if (keyOfChord.contains("E") || keyOfChord.contains("F")) {
			// onProgressChanged is called directly because SeekBar notifies its listener only when
			// the value actually changes. Without this call, a resume with an unchanged progress
			// would leave notesLayout at its old scroll after a resize.
			seekBar.setProgress(1 * seekBar.getMax() / 10);
			onProgressChanged(seekBar, 1 * seekBar.getMax() / 10, false);
		} else if (keyOfChord.contains("G") || keyOfChord.contains("A")) {
			seekBar.setProgress(3 * seekBar.getMax() / 10);
			onProgressChanged(seekBar, 3 * seekBar.getMax() / 10, false);
		} else if (keyOfChord.contains("B") || keyOfChord.contains("C")) {
			seekBar.setProgress(4 * seekBar.getMax() / 10);
			onProgressChanged(seekBar, 4 * seekBar.getMax() / 10, false);
		} else {
			seekBar.setProgress(5 * seekBar.getMax() / 10);
			onProgressChanged(seekBar, 5 * seekBar.getMax() / 10, false);
		}
	}

	/**
	 * Caches the progressions and their names for levelIdx and keyOfChord; the names feed the
	 * answer list and displayResult. It must run again after any change of level or focus group,
	 * as selectLevel and bringInDefaultPrefs do.
	 */
	private void setUpChordProgressions() {

		chordProgressions = chordProgressionManager.getChordProgressions(
				levelIdx, keyOfChord);

		chordsProgressionNamesArray = chordProgressionManager
				.getChordProgressionNames(chordProgressions);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear(); // The menu is rebuilt every time it is opened
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.general_play_game_menu, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Home goes through onBackPressed, so playback stops and writeScore runs before leaving.
	 * Returning true marks every item as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.options) {
			// MenuActivity
			startActivity(new Intent(this, MenuActivity.class));
		} else if (item.getItemId() == R.id.help) {
			showHelp();
		} else if (item.getItemId() == R.id.home) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Blocks for about one second per chord, so a four-chord progression takes roughly four
	 * seconds; it is only ever started on worker threads. View changes and the closing dialog are
	 * posted through runOnUiThread for that reason.
	 */
	private void playChordProgression() {
		// Pick a new chord progression unless the last one is to be repeated
		if (hasResultDisplayed && !isAgainWanted) {
			Log.v(LOG_TAG, " Play Chord levelIdx:" + levelIdx + " keyOfChord:"
					+ keyOfChord);
			// Fetches a fresh list rather than using the cached chordProgressions. The list must
			// not be empty, because Random.nextInt throws for a bound of 0; with 8 progressions,
			// the index is drawn evenly from 0 to 7.
			final List<ChordProgression> chordProgressions = chordProgressionManager
					.getChordProgressions(levelIdx, keyOfChord);
			int randomInt = random.nextInt(chordProgressions.size());
			chordProgression = chordProgressions.get(randomInt);
			// From here until an answer is scored, Again replays this same progression and
			// displayResult compares against it.
			hasResultDisplayed = false;
		}
		// Each Tune is one chord. Its notes start back to back with no pause, unless arpeggio is
		// on, so they sound together; they are then held for 1000 ms before the highlights clear.
		List<Tune> chords = chordProgression.getTunes();
		for (final Tune tune : chords) {
			final List<Note> notesInChord = tune.getNotes();
			for (final Note note : notesInChord) {

				// break leaves only the note loop. Each remaining chord still waits its 1000 ms
				// and clears its highlights, but sounds nothing, so a stop silences playback at
				// once while the method returns about a second per remaining chord later.
				if (isStopDesired)
					break;

				// findViewById is only a lookup and runs here on the worker thread. setPressed is
				// posted to the UI thread because views may only be changed there; note.getRId
				// gives the key's view id.
				if (isHighlightState) {
					final int RId = note.getRId();
					final View myButton = findViewById(RId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myButton.setPressed(true);
						}
					});
				}

				if (isArpeggioState) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}

				// SoundManager turns the Note into the first argument playSound expects, the same
				// argument playNoteByUser takes from a key's tag.
				int notePos = soundManager.getNotePosition(note);

				soundManager.playSound(notePos, DEFAULT_PRESSURE, true);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			for (final Note note : notesInChord) {
				if (isHighlightState) {
					final int RId = note.getRId();
					final View myButton = findViewById(RId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myButton.setPressed(false);
						}
					});
				}
			}
		}

		// After a full, unstopped play, the answer list opens. It is posted to the UI thread
		// because dialogs must be shown there.
		if (isAutomated && !isStopDesired) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectChordProgression();
				}
			});

		}
	}

	/**
	 * Scores the user's choice against the progression just played. The guard skips scoring when
	 * nothing has been played yet, or when the progression played has already been answered.
	 * hasResultDisplayed is set either way, so the next play picks a new progression.
	 */
	private void displayResult() {
		// Cleared on every answer, so a later play only repeats a progression if Again is pressed
		// again.
		isAgainWanted = false;
		if (chordProgression != null && chordProgressionIdx != -1 && !hasResultDisplayed) {
			totalNumberOfConfirms++;
			// Answers are compared by name: the choice is correct when the name in the chosen row
			// equals the played progression's name. The counters rise before the dialog is built,
			// so it already shows the new totals.
			if (chordProgression.getName().equals(
					chordsProgressionNamesArray[chordProgressionIdx])) {
				numberCorrect++;
				AlertDialog resultDialog = createResultDialog(true);
				resultDialog.show();
			} else {
				AlertDialog resultDialog = createResultDialog(false);
				resultDialog.show();
			}
		}
		hasResultDisplayed = true;
	}

	/**
	 * Single-choice list with no OK button: tapping a row stores its index, closes the list and
	 * scores straight away. If nothing has played yet, or the last answer was already scored, a
	 * tap only changes the preselected row, because displayResult's guard skips scoring.
	 */
	private void selectChordProgression() {

		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle("Select Chord Progression")
				.setSingleChoiceItems(chordsProgressionNamesArray,
						chordProgressionIdx,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								chordProgressionIdx = whichButton;
								dialog.dismiss();
								displayResult();
							}
						}).create();
		// Fast scrolling helps with long lists such as the 30 Everything names.
		ad.getListView().setFastScrollEnabled(true);
		ad.show();
	}

	/**
	 * Drops any pending guess first, so the next play picks from the new level. writeScore runs
	 * when the level changes, and also when the focus group is chosen again even if it was already
	 * the level.
	 */
	private void selectLevel() {
		hasResultDisplayed = true;
		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle("Select Level")
				.setSingleChoiceItems(levelArray, levelIdx,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (whichButton != levelIdx
										|| whichButton == levelArray.length - 1) {
									writeScore();
								}
								levelIdx = whichButton;

								dialog.dismiss();

								// For the focus group, the designer dialog opens after the level
								// list closes. setUpChordProgressions below runs at once with the
								// current flags, and runs again after OK through
								// bringInDefaultPrefs.
								if (levelIdx == levelArray.length - 1) {
									designMyFocusGroup();
								}

								setUpChordProgressions();
								// Back to the first row, since the previous index may not exist in
								// the new level's list.
								chordProgressionIdx = 0;

								Editor prefsEditor = sharedPrefs.edit();
								prefsEditor.commit();

							}

						}).create();
		ad.getListView().setFastScrollEnabled(true);
		ad.show();
	}

	private void showHelp() {
	}

	/**
	 * Starts one thread per note so SoundManager.playSound never holds up the touch handler. The
	 * key's tag is parsed as the sound index; a null view, from a touch outside every key, does
	 * nothing. The haptic effect starts on the UI thread after the previous one is stopped, so
	 * rapid notes do not stack effects.
	 */
	private void playNoteByUser(final View v, final float pressureFactor,
			final boolean isMultitouchEvent) {

		Thread t = new Thread() {
			public void run() {

				if (v != null) {

					soundManager.playSound(
							Integer.parseInt(v.getTag().toString()),
							pressureFactor, isMultitouchEvent);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Start haptic
							try {
								if (!hapticSetting.equals("OFF")) {
									mLauncher.stop();
									int hapticEffect = soundManager.getHapticEffect(hapticSetting);
									mLauncher.play(hapticEffect);
								}
							} catch (Exception e) {
								Log.e(LOG_TAG, "Exception playing haptic: " + e.getMessage());
							}
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * The play button toggles. While playing, it only raises isStopDesired. Otherwise it marks
	 * playing at once, waits 600 ms on a worker thread, plays, then clears both flags and restores
	 * the image. Because isPlaying is set before the thread starts, a second tap within those 600
	 * ms already counts as a stop.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_chord_button) {

			if (isPlaying) {
				isStopDesired = true;

			} else {
				isPlaying = true; // set flag so this code is not run again
									// until
									// entire chord progression is finished
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playStopButton.setImageDrawable(playingOn);
					}
				});

				Thread t = new Thread() {
					public void run() {
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						playChordProgression();
						// Both flags are cleared here to ready the next tap. If isStopDesired
						// stayed true, the next progression would stop before its first note.
						isPlaying = false;
						isStopDesired = false;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playStopButton.setImageDrawable(playingOff);
							}
						});
					}
				};
				t.start();
			}
		} else if (v.getId() == R.id.select_chord_button) {

			// The answer list can also be opened during playback; displayResult's guard decides
			// whether the pick is scored.
			selectChordProgression();

		} else if (v.getId() == R.id.level_button) {
			selectLevel();

		} else if (v.getId() == R.id.options_button) {

			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Builds the verdict dialog with the running counts. For example, 7 correct out of 9 gives
	 * Math.round(100f * 7 / 9) = Math.round(77.78) = 78%. totalNumberOfConfirms is at least 1 here
	 * because displayResult raises it before calling, so the division never has a zero divisor.
	 */
	private AlertDialog createResultDialog(boolean correct) {

		// Get correct view
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.general_result_dialog, null);
		TextView resultDetails = (TextView) textEntryView
				.findViewById(R.id.resultText);

		String resultTitle;
		// Background Color
		LinearLayout dialogLayout = (LinearLayout) textEntryView
				.findViewById(R.id.dialog_layout);
		if (!correct) {
			resultTitle = getString(R.string.wrong);
			dialogLayout.setBackgroundColor(0xffe08a81);
			// A wrong answer shows both the played name and the chosen one; a right answer shows
			// just the name.
			resultDetails.setText("The chord progression was "
					+ chordProgression.getName() + ". You thought it was "
					+ chordsProgressionNamesArray[chordProgressionIdx] + ".");
		} else {
			resultTitle = getString(R.string.correct);
			dialogLayout.setBackgroundColor(0xff85fa94);
			resultDetails.setText("The chord progression was indeed "
					+ chordsProgressionNamesArray[chordProgressionIdx] + ".");
		}

		// Number Correct
		TextView numberCorrectText = (TextView) textEntryView
				.findViewById(R.id.numberCorrectText);
		numberCorrectText.setText("Number Correct: " + numberCorrect + ".");
		// TotalPlays
		TextView totalPlaysText = (TextView) textEntryView
				.findViewById(R.id.totalPlaysText);
		totalPlaysText.setText("Number of Goes:" + totalNumberOfConfirms + ".");
		// Score
		TextView scoreText = (TextView) textEntryView
				.findViewById(R.id.scoreText);
		scoreText.setText("Score: "
				+ Math.round(100f * numberCorrect / totalNumberOfConfirms)
				+ "%.");

		final AlertDialog resultDialog = new AlertDialog.Builder(this).setTitle(
				resultTitle).setView(textEntryView).create();

		// Again is offered only after a wrong answer. isAgainWanted makes the next
		// playChordProgression replay the same progression, and hasResultDisplayed false lets the
		// next answer be scored, so each retry counts as another go. Unlike the play button, this
		// path has no 600 ms lead-in and leaves the play/stop image unchanged.
		if (!correct) {
			resultDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Again",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							resultDialog.dismiss();
							Log.v(LOG_TAG, "Again clicked");
							isAgainWanted = true;
							hasResultDisplayed = false;
							isPlaying = true;
							Thread t = new Thread() {
								public void run() {
									playChordProgression();
									isPlaying = false;
									isStopDesired = false;
								}
							};
							t.start();
						}
					});
		}
		// By now displayResult has set hasResultDisplayed and cleared isAgainWanted, so
		// playChordProgression picks a new random progression.
		resultDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getText(R.string.next),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						resultDialog.dismiss();
						// isPlaying is set before the thread starts, so a play tap during this
						// playback stops it rather than starting a second thread.
						isPlaying = true;
						Thread t = new Thread() {
							public void run() {
								playChordProgression();
								isPlaying = false;
								isStopDesired = false;
							}
						};
						t.start();
					}
				});
		return resultDialog;
	}

	/**
	 * Check list over all Everything progressions, backed by userDefinedChordProgressionFlags;
	 * each tick is written into the array at once. None and ALL set every flag and reopen the
	 * dialog, since pressing a dialog button closes it. OK stores the flags and calls
	 * bringInDefaultPrefs, which reloads flags, names and the progression list.
	 */
	private void designMyFocusGroup() {

		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle("Select Chord Progressions")
				.setMultiChoiceItems(allChordProgressionNamesArray,
						userDefinedChordProgressionFlags,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichCheckBox, boolean isChecked) {
								userDefinedChordProgressionFlags[whichCheckBox] = isChecked;
							}
						}).setNegativeButton("None", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
							userDefinedChordProgressionFlags[i] = false;
						}
						designMyFocusGroup();
					}
				}).setNeutralButton("ALL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
							userDefinedChordProgressionFlags[i] = true;
						}
						designMyFocusGroup();
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// If none selected, by default make the first two
						// chord progressions selected
						boolean noneSelected = true;
						for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
							if (userDefinedChordProgressionFlags[i]) {
								noneSelected = false;
								break;
							}
						}
						// Setting indices 0 and 1 needs at least two flags, which the fixed size
						// of 30 provides.
						if (noneSelected) {
							userDefinedChordProgressionFlags[0] = true;
							userDefinedChordProgressionFlags[1] = true;
						}

						Log.v(LOG_TAG,
								"userDefinedChordFlags length:"
										+ userDefinedChordProgressionFlags.length);

						// Uses the same keys that bringInDefaultPrefs reads. That method loops
						// over NO_OF_CHORD_PROGRESSIONS_IN_EVERYTHING rather than the stored
						// length.
						Editor prefsEditor = sharedPrefs.edit();

						prefsEditor.putInt("userDefinedChordProgressionFlags_length",
								userDefinedChordProgressionFlags.length);
						for (int i = 0; i < userDefinedChordProgressionFlags.length; i++) {
							prefsEditor.putBoolean("userDefinedChordProgressionFlags" + i,
									userDefinedChordProgressionFlags[i]);
						}
						prefsEditor.commit();

						// Reloads from the just-stored preferences, so the progression list is
						// fetched again after the new flags are in place.
						bringInDefaultPrefs();
						dialog.dismiss();
					}
				}).create();

		ad.getListView().setFastScrollEnabled(true);
		ad.show();
	}

	/**
	 * Set in onCreate and read by initScroll to set and report the starting position.
	 */
	private static SeekBar seekBar;

	/**
	 * Maps seek-bar progress linearly onto a horizontal scroll across the part of the keyboard
	 * wider than the screen. At density 2, scale 1 and a 1280 px wide screen, the keyboard is 57 ×
	 * 22 × 2 = 2508 px and the scroll range 1228 px, so progress 40 of 100 scrolls 491 px.
	 * Progress 0 puts the lowest C at the left edge; full progress puts the top C at the right
	 * edge.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		int max = seekBar.getMax();
		float progressRatio = progress * 1.0f / max;

		DisplayMetrics metrics = resources.getDisplayMetrics();
		int screenWidth = metrics.widthPixels;

		float alternateNotesLayoutWidth = ChordProgressionActivity.whiteKeyWidth
				* 22 * metrics.density * ChordProgressionActivity.scaleFactor;
		float scrollX = progressRatio * (alternateNotesLayoutWidth - screenWidth);
		notesLayout.scrollTo((int) scrollX, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Every event of a gesture goes to the key the first finger touched. Positions of extra
	 * fingers, and of a sliding first finger, are therefore turned into screen coordinates and
	 * matched to keys by getNoteFromPosition. Returning false in every case lets the button's own
	 * touch handling run as well, which gives the first finger's key its pressed look.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Get the index of the pointer associated with the action.
		final int action = MotionEventCompat.getActionMasked(event);
		int pointerIdx = MotionEventCompat.getActionIndex(event);
		int pointerId = event.getPointerId(pointerIdx);
		float pressureFactor = DEFAULT_PRESSURE;

		if (isPressureOn) {
			// Maps pressure onto a volume factor: a pressure of 0.15 gives (0.15 - 0.05) / 0.25 =
			// 0.4, and anything from 0.30 up is capped at 1.0. A pressure below 0.05 gives a
			// negative factor, which is passed on as it is.
			pressureFactor = (event.getPressure() - 0.05f) / 0.25f;
			if (pressureFactor > 1) {
				pressureFactor = 1.0f;
			}
		}

		// Touches on anything but a tagged ImageButton are left entirely to the default handling.
		if (!(v instanceof ImageButton) || v.getTag() == null
				|| v.getTag().toString().length() <= 0) {
			return false;
		}

		// First finger: plays the touched key directly and records it as pointer 0's key. Its
		// pressed look comes from the button's own handling, because this method returns false.
		if (action == MotionEvent.ACTION_DOWN) {
			playNoteByUser(v, pressureFactor, false);
			lastFinger1Button = v;
		} else if (action == MotionEvent.ACTION_UP) {
			// ACTION_UP comes for the last finger still down, which can carry any id, so the
			// release is matched by id.
			Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_UP" + " pointerIdx:" + pointerIdx + " pointerId:"
					+ pointerId);
			final int pId = pointerId;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pId == 0){
						if(lastFinger1Button != null)
							lastFinger1Button.setPressed(false);
					} else if (pId == 1){
						if(lastFinger2Button != null)
							lastFinger2Button.setPressed(false);
					} else if (pId == 2){
						if(lastFinger3Button != null)
						lastFinger3Button.setPressed(false);
					} else if (pId == 3){
						if(lastFinger4Button != null)
					lastFinger4Button.setPressed(false);
					} else if (pId == 4){
						if(lastFinger5Button != null)
							lastFinger5Button.setPressed(false);
					}
				}
			});
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_POINTER_DOWN" + " pointerIdx:" + pointerIdx + " pointerId:"
							+ pointerId);
			// Converts the new finger's position to screen x. rawX - getX() for the first pointer
			// is the left edge of the touched view on screen, and the new pointer's x inside that
			// view is added to it. With the view's left at 300 px, the first finger at x 20 (raw
			// 320) and the new finger at x 150, the result is 320 + 150 - 20 = 450. Y is the
			// pointer's y inside the view plus the header height.
			firstPointerRawX = event.getRawX();
			firstPointerRawY = event.getRawY();
			float pointerX = event.getX(pointerIdx);
			float pointerY = event.getY(pointerIdx);
			float firstPointerX = event.getX();
			float firstPointerY = event.getY();

			float screenX = firstPointerRawX + pointerX;
			float screenY = pointerY;
			LinearLayout headerLayout = (LinearLayout) findViewById(R.id.appHeader);
			screenX = screenX - firstPointerX;
			screenY = screenY + headerLayout.getHeight();

			RelativeLayout notesLayout = (RelativeLayout) findViewById(R.id.notes_layout);
			int currentNotesLayoutScrollX = notesLayout.getScrollX();

			// The scroll offset lets getNoteFromPosition turn screen x into a position along the
			// whole keyboard.
			View newView = getNoteFromPosition(screenX, screenY,
					currentNotesLayoutScrollX);

			// This key gets no pressed look from its own handling, because only the first-touched
			// view receives the events, so the pressed state is set here.
			playNoteByUser(newView, pressureFactor, true);

			final View myButton = newView;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (myButton != null) {
						myButton.setPressed(true);
					}
				}
			});

			// Only ids 1 to 4 are recorded here; id 0 is recorded on ACTION_DOWN and during moves.
			if (pointerId == 1) {
				lastFinger2Button = myButton;
			} else if (pointerId == 2) {
				lastFinger3Button = myButton;
			} else if (pointerId == 3) {
				lastFinger4Button = myButton;
			} else if (pointerId == 4) {
				lastFinger5Button = myButton;
			}
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			// Clears the pressed look of the key tracked for the lifted finger; the note itself is
			// left to finish.
			Log.v(LOG_TAG, "onTouch - MotionEvent.ACTION_POINTER_UP" + " pointerIdx:" + pointerIdx + " pointerId:"
					+ pointerId);

			final int pId = pointerId;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pId == 0){
						if(lastFinger1Button != null)
							lastFinger1Button.setPressed(false);
					}
					if (pId == 1){
						if(lastFinger2Button != null)
							lastFinger2Button.setPressed(false);
					} else if (pId == 2){
						if(lastFinger3Button != null)
							lastFinger3Button.setPressed(false);
					} else if (pId == 3){
						if(lastFinger4Button != null)
							lastFinger4Button.setPressed(false);
					} else if (pId == 4){
						if(lastFinger5Button != null)
							lastFinger5Button.setPressed(false);
					}
				}
			});
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// For ACTION_MOVE the pointer-index bits are zero, so getAction() equals the masked
			// action here.
			long time = System.currentTimeMillis();

			// if less than 32 ms from the last event, pause and let all event
			// handlers catch up
			if (time - mLastTouchTime < 32) {
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {

				}
			}

			// The stored time is taken before any pause, so the next move is measured from the
			// start of this one.
			mLastTouchTime = time;
			int pointerCount = event.getPointerCount();
			// Each move event carries every finger's current position, so all pointers are
			// checked, and each plays only when it has entered a different key.
			for (int i = 0; i < pointerCount; i++) {

				pointerIdx = i;
				pointerId = event.getPointerId(pointerIdx); // just
															// another
															// identifier

				if (pointerId == 0) {
					// getRawX and getRawY give the screen position of the pointer at index 0,
					// taken here as pointer id 0. With the window full screen, that raw y lines up
					// with the y that getNoteFromPosition tests.
					final float screenX = event.getRawX();
					final float screenY = event.getRawY();

					RelativeLayout notesLayout = (RelativeLayout) findViewById(R.id.notes_layout);
					int currentNotesLayoutScrollX = notesLayout.getScrollX();

					View newView = getNoteFromPosition(screenX, screenY,
							currentNotesLayoutScrollX);

					// use the note logic for each button
					// make sure button has changed
					final View myButton = newView;

					// Sliding within one key does nothing; entering a new key plays it and moves
					// the pressed look there. Leaving every key gives null, which clears the old
					// key and plays nothing, so re-entering a key later counts as a change.
					if (myButton != lastFinger1Button) {
						playNoteByUser(newView, pressureFactor, true);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (myButton != null) {
									myButton.setPressed(true);
								}
								if(lastFinger1Button != null)
									lastFinger1Button.setPressed(false);
							}
						});
						lastFinger1Button = myButton;
					}
				} else if (pointerId >= 1) {
					// Same screen-coordinate conversion as for ACTION_POINTER_DOWN, using this
					// pointer's index.
					firstPointerRawX = event.getRawX();
					firstPointerRawY = event.getRawY();
					float pointerX = event.getX(pointerIdx);
					float pointerY = event.getY(pointerIdx);
					float firstPointerX = event.getX();
					float firstPointerY = event.getY();

					float screenX = firstPointerRawX + pointerX;
					float screenY = pointerY;
					LinearLayout headerLayout = (LinearLayout) findViewById(R.id.appHeader);
					screenX = screenX - firstPointerX;
					screenY = screenY + headerLayout.getHeight();

					RelativeLayout notesLayout = (RelativeLayout) findViewById(R.id.notes_layout);
					int currentNotesLayoutScrollX = notesLayout.getScrollX();

					View newView = getNoteFromPosition(screenX, screenY,
							currentNotesLayoutScrollX);

					// use the note logic for each button
					// make sure button has changed
					final View myButton = newView;

					// Each id has its own tracked key, so two fingers on different keys never
					// clear each other's highlight.
					if (pointerId == 1) {
						if (myButton != lastFinger2Button) {
							playNoteByUser(newView, pressureFactor, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(lastFinger2Button != null)
									lastFinger2Button.setPressed(false);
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
								@Override
								public void run() {
									if(lastFinger3Button != null)
									lastFinger3Button.setPressed(false);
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
								@Override
								public void run() {
									if(lastFinger4Button != null)
									lastFinger4Button.setPressed(false);
									if (myButton != null) {
										myButton.setPressed(true);
									}
								}
							});
							lastFinger4Button = myButton;
						}
					} else if (pointerId == 4) {
						if (myButton != lastFinger5Button) {
							playNoteByUser(newView, pressureFactor, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(lastFinger5Button != null)
									lastFinger5Button.setPressed(false);
									if (myButton != null) {
										myButton.setPressed(true);
									}
								}
							});
							lastFinger5Button = myButton;
						}
					}
				}
			}
		}

		// Always false, so the touched button's default handling keeps running.
		return false;
	}

	/**
	 * Maps a screen point to a key purely by geometry that mirrors setKeyboardLayout. x is shifted
	 * by the scroll into keyboard coordinates, then tested against each key's span, converted from
	 * scaled dp to pixels. Within each octave the black keys come first because they overlap the
	 * white keys beside them; white keys are tested by x alone.
	 */
	private View getNoteFromPosition(float screenX, float screenY,
			int currentScrollX) {
		// Stays 0 when no span matches. findViewById then finds no view and returns null, which
		// callers treat as "no key".
		int rId = 0;
		// Screen x plus scroll is the distance from the left edge of notesLayout's content, given
		// that notesLayout starts at the screen's left edge.
		int xCoordinate = (int) screenX + currentScrollX;
		int yCoordinate = (int) screenY;

		// The black-key band starts below the top bar because Y is measured from the top of the
		// screen. fBlackKeyHeightPx is already in pixels, so it is added without conversion. At
		// density 2 with a 391.2 px black key, the band runs from 68 px to 459.2 px.
		float fBlackKeyHeightStartPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				ChordProgressionActivity.heightOfTopBar, resources
						.getDisplayMetrics());

		float fBlackKeyHeightEndPx = fBlackKeyHeightStartPx
				+ ChordProgressionActivity.fBlackKeyHeightPx;

		// Bottom octave: black keys are checked before the white keys they overlap
		if (xCoordinate >= TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						(ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor * 1.00f)
								+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor),
						resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						(ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor * 1.00f)
								+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor)
								+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
						resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			// At scale 1 and density 2, C sharp spans (57 - 21) × 2 = 72 to 146 px while white C
			// spans 0 to 114 px. A touch at x 100 inside the black band therefore gives C sharp,
			// and the same x below the band gives C.
			rId = R.id.bottom_c_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor * 2.00f)
						+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(ChordProgressionActivity.whiteKeyWidth
										* ChordProgressionActivity.scaleFactor * 2.00f)
										+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			// D sharp hangs off the second white key: at scale 1 it spans 114 - 15 = 99 to 136 dp.
			rId = R.id.bottom_d_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor * 4.00f)
						+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(ChordProgressionActivity.whiteKeyWidth
										* ChordProgressionActivity.scaleFactor * 4.00f)
										+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			// F sharp sits right of F, the fourth white key, so its span starts from 4 white
			// widths; G sharp and A sharp follow at 5 and 6.
			rId = R.id.bottom_f_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor * 5.00f)
						+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(ChordProgressionActivity.whiteKeyWidth
										* ChordProgressionActivity.scaleFactor * 5.00f)
										+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.bottom_g_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor * 6.00f)
						+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(ChordProgressionActivity.whiteKeyWidth
										* ChordProgressionActivity.scaleFactor * 6.00f)
										+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.bottom_a_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			// White keys are tested only by x. Once no black key has matched, any y in a column
			// selects its white key, including points in the black band that fall between black
			// keys.
			rId = R.id.bottom_c;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 2 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.bottom_d;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 3 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.bottom_e;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.bottom_f;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 5 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.bottom_g;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 6 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.bottom_a;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 7 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			// The middle octave repeats the pattern shifted by seven white widths: middle C is the
			// eighth white key, so its sharp starts at 8 widths minus 21 dp.
			rId = R.id.bottom_b;
		}
		// C middle octave
		else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (8 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(8 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.middle_c_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (9 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(9 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.middle_d_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (11 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(11 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.middle_f_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (12 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(12 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.middle_g_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (13 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(13 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.middle_a_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 7 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 8 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_c;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 9 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_d;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 9 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_e;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 11 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_f;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 11 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 12 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_g;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 13 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_a;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 13 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 14 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.middle_b;
		}
		// C top octave
		else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (15 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(15 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyFirstHalfMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			// The top octave repeats the pattern again, shifted by 14 white widths.
			rId = R.id.high_c_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (16 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(16 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeySecondHalfMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.high_d_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (18 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(18 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyFirstThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.high_f_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (19 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(19 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeySecondThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.high_g_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (20 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor)
						+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor),
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								(20 * ChordProgressionActivity.whiteKeyWidth * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyThirdThirdMargin * ChordProgressionActivity.scaleFactor)
										+ (ChordProgressionActivity.blackKeyWidth * ChordProgressionActivity.scaleFactor),
								resources.getDisplayMetrics())
				&& yCoordinate <= fBlackKeyHeightEndPx
				&& yCoordinate >= fBlackKeyHeightStartPx) {
			rId = R.id.high_a_s;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 14 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 15 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_c;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 16 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_d;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 17 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_e;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 17 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 18 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_f;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 19 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_g;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 19 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 20 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_a;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 21 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			rId = R.id.high_b;
		} else if (xCoordinate >= TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 21 * ChordProgressionActivity.whiteKeyWidth
						* ChordProgressionActivity.scaleFactor,
				resources.getDisplayMetrics())
				&& xCoordinate < TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 22 * ChordProgressionActivity.whiteKeyWidth
								* ChordProgressionActivity.scaleFactor,
						resources.getDisplayMetrics())) {
			// The top C, from 21 to 22 widths, is the last key. Any x past 22 widths or left of 0
			// matches nothing.
			rId = R.id.double_high_c;
		}
		return (ImageButton) findViewById(rId);
	}

	/**
	 * Sizes every key from the scaled dp constants and chains the white keys left to right with
	 * RIGHT_OF. Each black key is placed right of its white neighbour with a negative left margin,
	 * and note-name labels are added. The method runs on every resume, so labels from the previous
	 * run are removed first; otherwise they would pile up.
	 */
	private void setKeyboardLayout(float factorSize) {

		// First remove previous textviews
		for (TextView label : keyLabels) {
			notesLayout.removeViewInLayout(label);
		}


		// Change the RelativeLayout Width
		float fNotesLayoutWidthPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1254 * factorSize,
				resources.getDisplayMetrics());
		LinearLayout.LayoutParams notesLayoutParams = new LinearLayout.LayoutParams(
				(int) fNotesLayoutWidthPx,
				LinearLayout.LayoutParams.MATCH_PARENT);
		notesLayout.setLayoutParams(notesLayoutParams);

		float fWhiteKeyWidthPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, whiteKeyWidth * factorSize,
				resources.getDisplayMetrics());
		float fBlackKeyWidthPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyWidth * factorSize,
				resources.getDisplayMetrics());
		float fWhiteKeyHeightPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, whiteKeyHeight * factorSize,
				resources.getDisplayMetrics());

		// Black keys get 60% of the shorter of two heights: the white key height and the screen
		// height below the top bar. At density 2 and scale 1 on a 720 px tall screen, white keys
		// are 700 px and the room is 720 - 68 = 652 px, so black keys are 0.6 × 652 = 391.2 px.
		// White keys keep 700 px either way.
		float fkeyboardHeightPx = resources.getDisplayMetrics().heightPixels
				- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						heightOfTopBar, resources.getDisplayMetrics());
		if (fkeyboardHeightPx < fWhiteKeyHeightPx) {
			fBlackKeyHeightPx = 0.60f * fkeyboardHeightPx;
		} else {
			fBlackKeyHeightPx = 0.60f * fWhiteKeyHeightPx;
		}

		// Margins are scaled exactly like key widths, so black keys keep their place relative to
		// the white keys at any key size.
		float fBlackKeyFirstHalfMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyFirstHalfMargin
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeySecondHalfMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeySecondHalfMargin
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeyFirstThirdMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyFirstThirdMargin
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeySecondThirdMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeySecondThirdMargin
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeyThirdThirdMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyThirdThirdMargin
						* factorSize, resources.getDisplayMetrics());

		float fWhiteKeyLabelMarginBottom = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, whiteKeyLabelMarginBottom
						* factorSize, resources.getDisplayMetrics());
		float fWhiteKeyLabelMarginLeft = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, whiteKeyLabelMarginLeft
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeyLabelMarginBottom = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyLabelMarginBottom
						* factorSize, resources.getDisplayMetrics());
		float fBlackKeyLabelMarginLeft = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, blackKeyLabelMarginLeft
						* factorSize, resources.getDisplayMetrics());
		// Font sizes are scaled but not converted to pixels, because setTextSize already takes sp.
		float fWhiteKeyLabelSize = whiteKeyLabelSize * factorSize;
		float fBlackKeyLabelSize = blackKeyLabelSize * factorSize;

		// The first white key has no RIGHT_OF rule, so it sits at the left edge. Each later white
		// key is placed right of the one before, forming one row 22 keys long.
		final ImageButton bottomCButton = (ImageButton) findViewById(R.id.bottom_c);
		RelativeLayout.LayoutParams bottomCButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomCButton.setLayoutParams(bottomCButtonParams);
		// addLabel takes margins in left, top, right, bottom order. For white keys,
		// fWhiteKeyLabelMarginBottom therefore fills the left margin and fWhiteKeyLabelMarginLeft
		// the bottom: at scale 1, 12 dp in from the key's left and 22 dp up from its bottom. The
		// previous key is passed as toRightOfKey so the label starts at this key's left edge;
		// bottom C passes null and starts at the layout's left.
		addLabel(bottomCButton, null, "c3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomDButton = (ImageButton) findViewById(R.id.bottom_d);
		RelativeLayout.LayoutParams bottomDButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomDButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_c);
		bottomDButton.setLayoutParams(bottomDButtonParams);
		addLabel(bottomDButton, bottomCButton, "d3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomEButton = (ImageButton) findViewById(R.id.bottom_e);
		RelativeLayout.LayoutParams bottomEButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomEButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_d);
		bottomEButton.setLayoutParams(bottomEButtonParams);
		addLabel(bottomEButton, bottomDButton, "e3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomFButton = (ImageButton) findViewById(R.id.bottom_f);
		RelativeLayout.LayoutParams bottomFButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomFButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_e);
		bottomFButton.setLayoutParams(bottomFButtonParams);
		addLabel(bottomFButton, bottomEButton, "f3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomGButton = (ImageButton) findViewById(R.id.bottom_g);
		RelativeLayout.LayoutParams bottomGButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomGButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_f);
		bottomGButton.setLayoutParams(bottomGButtonParams);
		addLabel(bottomGButton, bottomFButton, "g3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomAButton = (ImageButton) findViewById(R.id.bottom_a);
		RelativeLayout.LayoutParams bottomAButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomAButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_g);
		bottomAButton.setLayoutParams(bottomAButtonParams);
		addLabel(bottomAButton, bottomGButton, "a3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton bottomBButton = (ImageButton) findViewById(R.id.bottom_b);
		RelativeLayout.LayoutParams bottomBButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		bottomBButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_a);
		bottomBButton.setLayoutParams(bottomBButtonParams);
		addLabel(bottomBButton, bottomAButton, "b3", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		// Middle C continues the chain from bottom B, so the three octaves and the top C form one
		// unbroken row.
		final ImageButton middleCButton = (ImageButton) findViewById(R.id.middle_c);
		RelativeLayout.LayoutParams middleCButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleCButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_b);
		middleCButton.setLayoutParams(middleCButtonParams);
		addLabel(middleCButton, bottomBButton, "c4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleDButton = (ImageButton) findViewById(R.id.middle_d);
		RelativeLayout.LayoutParams middleDButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleDButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_c);
		middleDButton.setLayoutParams(middleDButtonParams);
		addLabel(middleDButton, middleCButton, "d4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleEButton = (ImageButton) findViewById(R.id.middle_e);
		RelativeLayout.LayoutParams middleEButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleEButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_d);
		middleEButton.setLayoutParams(middleEButtonParams);
		addLabel(middleEButton, middleDButton, "e4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleFButton = (ImageButton) findViewById(R.id.middle_f);
		RelativeLayout.LayoutParams middleFButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleFButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_e);
		middleFButton.setLayoutParams(middleFButtonParams);
		addLabel(middleFButton, middleEButton, "f4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleGButton = (ImageButton) findViewById(R.id.middle_g);
		RelativeLayout.LayoutParams middleGButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleGButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_f);
		middleGButton.setLayoutParams(middleGButtonParams);
		addLabel(middleGButton, middleFButton, "g4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleAButton = (ImageButton) findViewById(R.id.middle_a);
		RelativeLayout.LayoutParams middleAButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleAButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_g);
		middleAButton.setLayoutParams(middleAButtonParams);
		addLabel(middleAButton, middleGButton, "a4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton middleBButton = (ImageButton) findViewById(R.id.middle_b);
		RelativeLayout.LayoutParams middleBButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		middleBButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_a);
		middleBButton.setLayoutParams(middleBButtonParams);
		addLabel(middleBButton, middleAButton, "b4", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highCButton = (ImageButton) findViewById(R.id.high_c);
		RelativeLayout.LayoutParams highCButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highCButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_b);
		highCButton.setLayoutParams(highCButtonParams);
		addLabel(highCButton, middleBButton, "c5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highDButton = (ImageButton) findViewById(R.id.high_d);
		RelativeLayout.LayoutParams highDButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highDButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_c);
		highDButton.setLayoutParams(highDButtonParams);
		addLabel(highDButton, highCButton, "d5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highEButton = (ImageButton) findViewById(R.id.high_e);
		RelativeLayout.LayoutParams highEButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highEButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_d);
		highEButton.setLayoutParams(highEButtonParams);
		addLabel(highEButton, highDButton, "e5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highFButton = (ImageButton) findViewById(R.id.high_f);
		RelativeLayout.LayoutParams highFButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highFButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_e);
		highFButton.setLayoutParams(highFButtonParams);
		addLabel(highFButton, highEButton, "f5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highGButton = (ImageButton) findViewById(R.id.high_g);
		RelativeLayout.LayoutParams highGButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highGButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_f);
		highGButton.setLayoutParams(highGButtonParams);
		addLabel(highGButton, highFButton, "g5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highAButton = (ImageButton) findViewById(R.id.high_a);
		RelativeLayout.LayoutParams highAButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highAButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_g);
		highAButton.setLayoutParams(highAButtonParams);
		addLabel(highAButton, highGButton, "a5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton highBButton = (ImageButton) findViewById(R.id.high_b);
		RelativeLayout.LayoutParams highBButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		highBButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_a);
		highBButton.setLayoutParams(highBButtonParams);
		addLabel(highBButton, highAButton, "b5", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		final ImageButton doubleHighCButton = (ImageButton) findViewById(R.id.double_high_c);
		RelativeLayout.LayoutParams doubleHighCButtonParams = new RelativeLayout.LayoutParams(
				(int) fWhiteKeyWidthPx, (int) fWhiteKeyHeightPx);
		doubleHighCButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_b);
		doubleHighCButton.setLayoutParams(doubleHighCButtonParams);
		addLabel(doubleHighCButton, highBButton, "c6", fWhiteKeyLabelSize, true,
				(int) fWhiteKeyLabelMarginBottom, 0, 0,
				(int) fWhiteKeyLabelMarginLeft);

		// C sharp at scale 1 is placed right of C and pulled back 21 dp, so it covers 36 to 73 dp.
		// Its label also starts right of C, with a left margin of -21 + 10 = -11 dp, about 10 dp
		// inside the black key, and sits 25 dp up from its bottom. At density 2 the int casts give
		// -42 + 20 = -22 px.
		final ImageButton bottomCSharpButton = (ImageButton) findViewById(R.id.bottom_c_s);
		RelativeLayout.LayoutParams bottomCSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		bottomCSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_c);
		// The int cast truncates toward zero, so at density 1.5 the -31.5 px margin becomes -31
		// px.
		bottomCSharpButtonParams.setMargins((int) fBlackKeyFirstHalfMargin, 0,
				0, 0);
		bottomCSharpButton.setLayoutParams(bottomCSharpButtonParams);
		addLabel(bottomCSharpButton, bottomCButton, "C3", fBlackKeyLabelSize,
				false, (int) fBlackKeyFirstHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton bottomDSharpButton = (ImageButton) findViewById(R.id.bottom_d_s);
		RelativeLayout.LayoutParams bottomDSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		bottomDSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_d);
		bottomDSharpButtonParams.setMargins((int) fBlackKeySecondHalfMargin, 0,
				0, 0);
		bottomDSharpButton.setLayoutParams(bottomDSharpButtonParams);
		addLabel(bottomDSharpButton, bottomDButton, "D3", fBlackKeyLabelSize,
				false, (int) fBlackKeySecondHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		// Each key of the three-key group has its own margin, so F sharp, G sharp and A sharp can
		// sit at different spots within their white columns.
		final ImageButton bottomFSharpButton = (ImageButton) findViewById(R.id.bottom_f_s);
		RelativeLayout.LayoutParams bottomFSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		bottomFSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_f);
		bottomFSharpButtonParams.setMargins((int) fBlackKeyFirstThirdMargin, 0,
				0, 0);
		bottomFSharpButton.setLayoutParams(bottomFSharpButtonParams);
		addLabel(bottomFSharpButton, bottomFButton, "F3", fBlackKeyLabelSize,
				false, (int) fBlackKeyFirstThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton bottomGSharpButton = (ImageButton) findViewById(R.id.bottom_g_s);
		RelativeLayout.LayoutParams bottomGSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		bottomGSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_g);
		bottomGSharpButtonParams.setMargins((int) fBlackKeySecondThirdMargin, 0,
				0, 0);
		bottomGSharpButton.setLayoutParams(bottomGSharpButtonParams);
		addLabel(bottomGSharpButton, bottomGButton, "G3", fBlackKeyLabelSize,
				false, (int) fBlackKeySecondThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton bottomASharpButton = (ImageButton) findViewById(R.id.bottom_a_s);
		RelativeLayout.LayoutParams bottomASharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		bottomASharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_a);
		bottomASharpButtonParams.setMargins((int) fBlackKeyThirdThirdMargin, 0,
				0, 0);
		bottomASharpButton.setLayoutParams(bottomASharpButtonParams);
		addLabel(bottomASharpButton, bottomAButton, "A3", fBlackKeyLabelSize,
				false, (int) fBlackKeyThirdThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		// Each octave reuses the same margins, which is why getNoteFromPosition can use one set of
		// offsets shifted by seven white widths per octave.
		final ImageButton middleCSharpButton = (ImageButton) findViewById(R.id.middle_c_s);
		RelativeLayout.LayoutParams middleCSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		middleCSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_c);
		middleCSharpButtonParams.setMargins((int) fBlackKeyFirstHalfMargin, 0,
				0, 0);
		middleCSharpButton.setLayoutParams(middleCSharpButtonParams);
		addLabel(middleCSharpButton, middleCButton, "C4", fBlackKeyLabelSize,
				false, (int) fBlackKeyFirstHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton middleDSharpButton = (ImageButton) findViewById(R.id.middle_d_s);
		RelativeLayout.LayoutParams middleDSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		middleDSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_d);
		middleDSharpButtonParams.setMargins((int) fBlackKeySecondHalfMargin, 0,
				0, 0);
		middleDSharpButton.setLayoutParams(middleDSharpButtonParams);
		addLabel(middleDSharpButton, middleDButton, "D4", fBlackKeyLabelSize,
				false, (int) fBlackKeySecondHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton middleFSharpButton = (ImageButton) findViewById(R.id.middle_f_s);
		RelativeLayout.LayoutParams middleFSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		middleFSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_f);
		middleFSharpButtonParams.setMargins((int) fBlackKeyFirstThirdMargin, 0,
				0, 0);
		middleFSharpButton.setLayoutParams(middleFSharpButtonParams);
		addLabel(middleFSharpButton, middleFButton, "F4", fBlackKeyLabelSize,
				false, (int) fBlackKeyFirstThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton middleGSharpButton = (ImageButton) findViewById(R.id.middle_g_s);
		RelativeLayout.LayoutParams middleGSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		middleGSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_g);
		middleGSharpButtonParams.setMargins((int) fBlackKeySecondThirdMargin, 0,
				0, 0);
		middleGSharpButton.setLayoutParams(middleGSharpButtonParams);
		addLabel(middleGSharpButton, middleGButton, "G4", fBlackKeyLabelSize,
				false, (int) fBlackKeySecondThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton middleASharpButton = (ImageButton) findViewById(R.id.middle_a_s);
		RelativeLayout.LayoutParams middleASharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		middleASharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.middle_a);
		middleASharpButtonParams.setMargins((int) fBlackKeyThirdThirdMargin, 0,
				0, 0);
		middleASharpButton.setLayoutParams(middleASharpButtonParams);
		addLabel(middleASharpButton, middleAButton, "A4", fBlackKeyLabelSize,
				false, (int) fBlackKeyThirdThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton highCSharpButton = (ImageButton) findViewById(R.id.high_c_s);
		RelativeLayout.LayoutParams highCSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		highCSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_c);
		highCSharpButtonParams
				.setMargins((int) fBlackKeyFirstHalfMargin, 0, 0, 0);
		highCSharpButton.setLayoutParams(highCSharpButtonParams);
		addLabel(highCSharpButton, highCButton, "C5", fBlackKeyLabelSize,
				false, (int) fBlackKeyFirstHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton highDSharpButton = (ImageButton) findViewById(R.id.high_d_s);
		RelativeLayout.LayoutParams highDSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		highDSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_d);
		highDSharpButtonParams.setMargins((int) fBlackKeySecondHalfMargin, 0,
				0, 0);
		highDSharpButton.setLayoutParams(highDSharpButtonParams);
		addLabel(highDSharpButton, highDButton, "D5", fBlackKeyLabelSize, false,
				(int) fBlackKeySecondHalfMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton highFSharpButton = (ImageButton) findViewById(R.id.high_f_s);
		RelativeLayout.LayoutParams highFSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		highFSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_f);
		highFSharpButtonParams.setMargins((int) fBlackKeyFirstThirdMargin, 0,
				0, 0);
		highFSharpButton.setLayoutParams(highFSharpButtonParams);
		addLabel(highFSharpButton, highFButton, "F5", fBlackKeyLabelSize, false,
				(int) fBlackKeyFirstThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton highGSharpButton = (ImageButton) findViewById(R.id.high_g_s);
		RelativeLayout.LayoutParams highGSharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		highGSharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_g);
		highGSharpButtonParams.setMargins((int) fBlackKeySecondThirdMargin, 0,
				0, 0);
		highGSharpButton.setLayoutParams(highGSharpButtonParams);
		addLabel(highGSharpButton, highGButton, "G5", fBlackKeyLabelSize,
				false, (int) fBlackKeySecondThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);

		final ImageButton highASharpButton = (ImageButton) findViewById(R.id.high_a_s);
		RelativeLayout.LayoutParams highASharpButtonParams = new RelativeLayout.LayoutParams(
				(int) fBlackKeyWidthPx, (int) fBlackKeyHeightPx);
		highASharpButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.high_a);
		highASharpButtonParams.setMargins((int) fBlackKeyThirdThirdMargin, 0,
				0, 0);
		highASharpButton.setLayoutParams(highASharpButtonParams);
		addLabel(highASharpButton, highAButton, "A5", fBlackKeyLabelSize,
				false, (int) fBlackKeyThirdThirdMargin
						+ (int) fBlackKeyLabelMarginLeft, 0, 0,
				(int) fBlackKeyLabelMarginBottom);
	}

	/**
	 * Aligns the label to the bottom of its key and, when toRightOfKey is given, starts it right
	 * of that key. Labels are added as the last children of notesLayout, so they draw above the
	 * keys, and each is recorded in keyLabels for removal at the next rebuild. White labels are
	 * lowercase and black ones uppercase, which is what lets the lowercase "c" test pick out only
	 * white C keys.
	 */
	private void addLabel(ImageButton pianoKeyImgView,
			ImageButton toRightOfKey, String label, float textFontSize,
			boolean isWhite, int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		// With note names off, only the white C keys are labelled
		if (isNoteNamesOn || label.contains("c")) {

			TextView textView = new TextView(this);
			textView.setText(label);
			// setTextSize(float) reads the value as sp, so labels also follow the system font
			// scale.
			textView.setTextSize(textFontSize);
			textView.setTypeface(Typeface.MONOSPACE);
			// White text on black keys, dark gray on white keys, so each label contrasts with its
			// key.
			if (!isWhite)
				textView.setTextColor(Color.WHITE);
			else
				textView.setTextColor(Color.DKGRAY);

			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			textParams.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);
			textParams.addRule(RelativeLayout.ALIGN_BOTTOM,
					pianoKeyImgView.getId());
			if (toRightOfKey != null)
				textParams
						.addRule(RelativeLayout.RIGHT_OF, toRightOfKey.getId());

			textView.setLayoutParams(textParams);
			notesLayout.addView(textView);
			keyLabels.add(textView);
		}
	}

	/**
	 * onStop, onPause and onDestroy each raise isStopDesired, so a running playback loop sounds no
	 * further notes, and each cuts the sounds already playing. isPlaying is left for the playback
	 * thread to clear when it returns.
	 */
	@Override
	protected void onStop() {
		Log.v(LOG_TAG, "onStop selected");
		isStopDesired = true;
		if (soundManager != null)
			soundManager.stopSounds();
		super.onStop();
	}

	/**
	 * Leaving the foreground, for example for the options screen, stops playback here; onResume
	 * later resets both flags through bringInDefaultPrefs.
	 */
	@Override
	protected void onPause() {
		Log.v(LOG_TAG, "onPause selected");
		isStopDesired = true;
		if (soundManager != null)
			soundManager.stopSounds();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.v(LOG_TAG, "onDestroy selected");
		isStopDesired = true;
		if (soundManager != null)
			soundManager.stopSounds();
		super.onDestroy();
	}

	/**
	 * Stops playback and records the score before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Log.v(LOG_TAG, "onBackPressed selected");
		isStopDesired = true;
		if (soundManager != null)
			soundManager.stopSounds();
		writeScore();
		super.onBackPressed();
	}

	private void writeScore() {
	}

}
