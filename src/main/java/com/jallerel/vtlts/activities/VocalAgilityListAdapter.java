/*
 * Backs a ListView of vocal agility exercises, each row showing the exercise title, an artist/song
 * line from the riff map, the practice time stored in shared preferences with a star rating, and a
 * locked or unlocked look. The constructor copies the titles from VocalAgilityActivity into a
 * static array, and filter() narrows the shown list, so the click handlers map a row position back
 * to the full-array index by a case-insensitive title match. The sample button starts a thread
 * that waits one second and then plays the exercise notes through SoundManager, while a Handler
 * posts stopRunnable to end the sample after SAMPLE_LENGTH_MS. Tapping an unlocked row stores its
 * index with VocalAgilityActivity and returns through goBack, and a locked row offers a credit
 * unlock or the shop.
 */
package com.jallerel.vtlts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.Exercise;
import com.jallerel.vtlts.models.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state is static, so it is shared by every instance of this adapter and by the timers and
 * threads it starts.
 */
public class VocalAgilityListAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * The full title list, replaced in the constructor by VocalAgilityActivity.getExercises(); the
	 * 700-slot array only holds until then.
	 */
	private static String[] agilityLevelTitles = new String[700];
	/**
	 * The list actually shown; it equals the full list when unfiltered and holds a subset in the
	 * same order after filter(), so comparing the two sizes is how the code tells the cases apart.
	 */
	private static ArrayList<String> agilityLevelTitlesAL = new ArrayList<String>();

	private static int agilityLevelIdx = 0;
	private static String title = "";
	/**
	 * Set by filter() and by the sample click; while false, the fixed positions of My Riff and
	 * index 0 hide the sample button.
	 */
	static boolean isSearchFilter=false;
	/**
	 * Sizes in sp; the big sizes are used for text shorter than 35 characters.
	 */
	private static float dipBigTextSize = 24;
	private static float dipSmallTextSize = 18;
	private static float dipArtistBigTextSize = 20;
	private static float dipArtistSmallTextSize = 16;

	private HashMap<String,String> riffToArtistSongMap;
	private static SharedPreferences sharedPrefs = null;
	private LayoutInflater mInflater;
	/**
	 * stopRunnable is posted with this delay, so a sample ends after 7 s even if notes remain.
	 */
	private final static int SAMPLE_LENGTH_MS = 7000;
	private static SoundManager soundManager = null;
	/**
	 * Parallel to agilityLevelTitles by index, holding "" where the riff map has no entry, so
	 * filter() can read both arrays with the same i.
	 */
	private static String[] artistSongArray = new String[700];
	/**
	 * Index in the full array of the exercise whose sample is on, or -1 for none; a second tap on
	 * the same index turns it off.
	 */
	private static int idxOfSongSamplePlaying=-1;
	/**
	 * Row position in the shown list, used by getView to pick the playing icon.
	 */
	private static int positionOfSongSamplePlaying=-1;
	private VoiceRangeExerciseManager voiceRangeExerciseManager;
	/**
	 * Read before each note step by playSampleSong; clearing it ends playback at the next check.
	 */
	public static boolean isSamplePlaying = false;
	/**
	 * Static so a later staccato note, or the end of playback, can cancel timers started for an
	 * earlier note.
	 */
	public static Timer staccatoTimer1;
	public static Timer staccatoTimer2;
	public static Timer staccatoTimer3;
	public static Thread pauseBeforePlayingSampleThread;
	public static Handler sampleToStopHandler;
	public ListView listview;
	/**
	 * If the titles are null, empty or contain a null, goBack() runs and the constructor returns
	 * before the shown list, preferences, sound manager and artist array are set up.
	 */
	public VocalAgilityListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);	
		this.context = context;	
		voiceRangeExerciseManager = VoiceRangeExerciseManager.getInstance(context);
		riffToArtistSongMap = voiceRangeExerciseManager.getRiffToArtistMap();
		
		agilityLevelTitles = VocalAgilityActivity.getExercises();

		if ((agilityLevelTitles==null) || (agilityLevelTitles.length==0)) {
			goBack();
			return;
		} else {
			for (int i=0;i<agilityLevelTitles.length;i++) {
				if (agilityLevelTitles[i] == null) {
					goBack();
					return;
				}
			}
		}
		
		agilityLevelTitlesAL = new ArrayList<String>(Arrays.asList(agilityLevelTitles));
		agilityLevelIdx = VocalAgilityActivity.getExerciseIdx();
		// Package name plus "_preferences" is the file that Android's default shared preferences
		// use, so values written there by other screens are read here.
		sharedPrefs = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
		soundManager = SoundManager.getInstance(context);
		ArrayList<String> songAL = new ArrayList<String>();
		// Builds artistSongArray in title order so index i of both arrays refers to the same
		// exercise.
		for (String agilityLevelTitle:agilityLevelTitles) {
			String artistSong = riffToArtistSongMap.get(agilityLevelTitle);
			if (artistSong == null) {
				artistSong = "";
			}
			songAL.add(artistSong);
		}
		artistSongArray = new String[songAL.size()];
		artistSongArray = songAL.toArray(artistSongArray);
	}

	/**
	 * Binds one row, reusing the ViewHolder stored in the tag of a recycled view, and attaches
	 * fresh click listeners that capture this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View newView = convertView;
		Log.v("VocalAgilityListAdapter","getView position:"+position+" idx:"+agilityLevelIdx);
		if (convertView == null) {
			holder = new ViewHolder();
			newView = mInflater.inflate(R.layout.vocal_agility_adapter_item, parent, false);		
			holder.starImage = (ImageView)newView.findViewById(R.id.starImageView);
			holder.songRiffLine = (TextView) newView.findViewById(R.id.songRiffLine);		
			holder.artistSongLine = (TextView) newView.findViewById(R.id.artistSongTextView);			
			holder.relativeLayout = (RelativeLayout) newView.findViewById(R.id.lineItem);
			holder.durationTextView = (TextView) newView.findViewById(R.id.durationTextView);
			holder.lockedImage = (ImageView)newView.findViewById(R.id.lockedImage);
			holder.sampleImage = (ImageView)newView.findViewById(R.id.sampleImage);
			
			newView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//// Set Text for each list item ////
		
		title = agilityLevelTitlesAL.get(position);
		// Titles of 35 or more characters get the small size; shorter ones get the big size in sp
		// with the height wrapping the text.
		if (title.length()>=35) {
			holder.songRiffLine.setTextSize(dipSmallTextSize);
		} else {
			holder.songRiffLine.setTextSize(dipBigTextSize);
			
			holder.songRiffLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, dipBigTextSize);		
			ViewGroup.LayoutParams layout = holder.songRiffLine.getLayoutParams();
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //set new height here	    
			holder.songRiffLine.setLayoutParams(layout);
		}
		holder.songRiffLine.setText(title);
		
		//// Durations of each exercise and Stars display /////
		String key = "agilityexerciseDuration_" + title;
		// The key is built from the title, so practice time survives reordering and filtering; 0
		// means never practised.
		long durationInMillis = sharedPrefs.getLong(key, 0);
		// Example: 90,061,000 ms gives 90,061 s, 1,501 min, 25 h and 1 day, shown as "1 days 1 hrs
		// 1 mins 1s".
		long durationInSeconds = durationInMillis/1000;
		long durationInMinutes = durationInSeconds/60;		
		long durationInHours = durationInMinutes/60;		
		long durationInDays = durationInHours/24;
		String timeDurationString = "";
		// The two routine rows "All" and "My Vocal Workout" show no duration and no stars.
		if ( !("All".equals(title)) && !("My Vocal Workout".equals(title))){
			if (durationInDays >= 1) {
				timeDurationString = durationInDays + " days " + (durationInHours%24) + " hrs " + (durationInMinutes%60) + " mins " + (durationInSeconds%60) + "s"; 				
			} else if (durationInHours >= 1) {
				timeDurationString = (durationInHours%24) + " hrs " + (durationInMinutes%60) + " mins " + (durationInSeconds%60) + "s"; 
			} else { // includes zero
				timeDurationString = (durationInMinutes%60) + " mins " + (durationInSeconds%60) + "s"; 						
			}			
		}			
		holder.durationTextView.setText(timeDurationString);
		if (("All".equals(title)) || ("My Vocal Workout".equals(title))) {
			holder.starImage.setVisibility(View.INVISIBLE);
		} else {
			holder.starImage.setVisibility(View.VISIBLE);	
			// Star thresholds: at least 86,400,000 ms (one day) gives three stars, one hour two,
			// five minutes one, and anything less none.
			if (durationInMillis >= 24*60*60*1000 ) {
				holder.starImage.setImageResource(R.drawable.three_star);			
			} else if (durationInMillis >= 60*60*1000) {
				holder.starImage.setImageResource(R.drawable.two_star);									
			} else if (durationInMillis >= 5*60*1000) {
				holder.starImage.setImageResource(R.drawable.one_star);													
			} else {
				holder.starImage.setImageResource(R.drawable.no_star);
			}
		}
		 
		//// End of Durations and Stars Code ////
		
				
		final int isEligible = sharedPrefs.getInt("agilityexercise_"+title, 1);
		if (isEligible == 0) {
			holder.relativeLayout.setBackgroundResource(R.drawable.gradient_grey);   	
			holder.songRiffLine.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));	
			holder.artistSongLine.setTextColor(Color.parseColor("#FEEFAF"));	
			holder.lockedImage.setVisibility(View.VISIBLE);
			holder.starImage.setVisibility(View.INVISIBLE);
			holder.durationTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.relativeLayout.setBackgroundResource(R.drawable.gradient);   	
			holder.songRiffLine.setTextColor(Color.parseColor("#FFFFFF"));		
			holder.artistSongLine.setTextColor(Color.parseColor("#FDD017"));
			holder.lockedImage.setVisibility(View.INVISIBLE);
			// Duration and star visibility are set again here because a recycled row may still
			// carry the hidden state from a locked exercise.
			holder.durationTextView.setVisibility(View.VISIBLE);
			holder.starImage.setVisibility(("All".equals(title)) || ("My Vocal Workout".equals(title)) ? View.INVISIBLE : View.VISIBLE);
			
		}		

		// Setting the Artist Song part ...
		
		String artistSong = "";
		if ("All".equals(title)) {
			artistSong = "A routine workout with all exercises";
		} else if ("My Riff".equals(title)) {

		} else if ("My Vocal Workout".equals(title)) {
			artistSong = "A routine workout of your favourite exercises";
		} else {
			artistSong = riffToArtistSongMap.get(title);						
		}
		if ((artistSong != null) && (artistSong.length()>=35)) {
			holder.artistSongLine.setTextSize(dipArtistSmallTextSize);
		} else {
			holder.artistSongLine.setTextSize(dipArtistBigTextSize);
		}
		holder.artistSongLine.setText(artistSong);
		
		// The icon follows the stored row position, so it moves with the row only while the list
		// is not refiltered.
		if (position == positionOfSongSamplePlaying) {
			Drawable drawableImage = ContextCompat.getDrawable(context, R.drawable.sample_playing);	
			holder.sampleImage.setImageDrawable(drawableImage);
		} else {
			Drawable drawableImage = ContextCompat.getDrawable(context, R.drawable.sample);	
			holder.sampleImage.setImageDrawable(drawableImage);
		}
		holder.sampleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("SongListAdapter", "Sample pressed position:"+position);
		    	int idxOfLoop = 0;
					// If this is running on search position is different (compared to filter mode)
					if (agilityLevelTitles.length == agilityLevelTitlesAL.size()) {
						isSearchFilter = false;
						idxOfLoop = position;
						Log.v("jallerel","Sample Filter not on idxOfLoop:"+idxOfLoop);
					} else {
						if (position>=agilityLevelTitlesAL.size()) {
							goBack();
							return;
						}
						// Takes the first case-insensitive match; if none is found idxOfLoop stays
						// 0, which the check below treats as a row without a sample.
						String searchTitle = agilityLevelTitlesAL.get(position);
						for (int i=0;i<agilityLevelTitles.length;i++) {
							if (searchTitle.equalsIgnoreCase(agilityLevelTitles[i])) {
								isSearchFilter = true;
								idxOfLoop = i;
								Log.v("jallerel","Sample Searched idxOfLoop:"+idxOfLoop);
								break;
							}
						}
					}
					// Any current sample is stopped first: flag cleared, sounds stopped, pending
					// stop removed and the waiting thread interrupted, so at most one sample is
					// active.
					isSamplePlaying = false;
					if (soundManager != null) {
						soundManager.stopSounds();
					}
					if (sampleToStopHandler != null) {						
						sampleToStopHandler.removeCallbacks(stopRunnable);
						sampleToStopHandler.removeCallbacksAndMessages(null);		
					}
					
					if (pauseBeforePlayingSampleThread != null) {
						pauseBeforePlayingSampleThread.interrupt();
					}
				
					if (idxOfLoop == idxOfSongSamplePlaying) { //turning off
						idxOfSongSamplePlaying = -1;
						positionOfSongSamplePlaying = -1;
					} else { // turning on						
						idxOfSongSamplePlaying = idxOfLoop;
						positionOfSongSamplePlaying = position;
						// My Riff, My Vocal Workout and index 0 have no sample; the state fields
						// already point at this row when it returns.
						if ((idxOfSongSamplePlaying == VocalAgilityActivity.idxMyRiff) || (idxOfSongSamplePlaying == VocalAgilityActivity.idxMyVocalWorkout) || (idxOfSongSamplePlaying == 0)) {
							return;
						}

						Exercise exercise;
						try {

							// The exercise is built from the shown position and the shown list; if
							// that throws, it is tried again with 6 in place of 21, and a second
							// failure or a null result ends the click without playback.
							exercise = voiceRangeExerciseManager.getExercise(position,agilityLevelTitlesAL,21,6,38,2,0);

						} catch (Exception e) {
							Log.v("jallerel","Exception caught gettingExercise:"+e.getMessage());
							try {

								exercise = voiceRangeExerciseManager.getExercise(position,agilityLevelTitlesAL,6,6,38,2,0);

							} catch (Exception exception) {
								Log.v("jallerel","Exception caught gettingExercise:"+exception.getMessage());
								return;
							}

						}

						if (exercise == null) {
							return;
						}
						final List<Note> notes = exercise.getExerciseNotes();
						final Exercise currentExercise = exercise;
						// The one-second sleep is the window in which an interrupt cancels the
						// sample before any note plays; after playback the thread clears the flag,
						// stops sounds and cancels the staccato timers.
						pauseBeforePlayingSampleThread = new Thread() {
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									return; // stopped (again, another sample, or the list left) before it began
								}
								isSamplePlaying = true;
								playSampleSong(notes, currentExercise);
								isSamplePlaying = false;
								if (soundManager != null) {
									soundManager.stopSounds();
								}
								// The last staccato note's timers are ended here; a later staccato note ends the others.
								if (staccatoTimer1 != null) staccatoTimer1.cancel();
								if (staccatoTimer2 != null) staccatoTimer2.cancel();
								if (staccatoTimer3 != null) staccatoTimer3.cancel();
							}
						};

						pauseBeforePlayingSampleThread.start();
						
						// The Handler is bound to the thread running onClick, so stopRunnable and
						// its notifyDataSetChanged run there after SAMPLE_LENGTH_MS.
						sampleToStopHandler = new Handler();
						sampleToStopHandler.postDelayed(stopRunnable, SAMPLE_LENGTH_MS);      	
					}
				
				// Redraws the rows so the sample icons match the new playing position.
				notifyDataSetChanged();
			}
		});	
		
		// The fixed positions are only compared while unfiltered, because a search shifts rows.
		// My Vocal Workout is found by its title in both cases.
		if ((!isSearchFilter && (position == VocalAgilityActivity.idxMyRiff)) || 
			((!isSearchFilter && (position == 0))) ||
			("My Vocal Workout".equals(title))) {
			holder.sampleImage.setVisibility(View.INVISIBLE);
		} else {
			holder.sampleImage.setVisibility(View.VISIBLE);
		}

		//// Click Listener for each list item ////
		
		newView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEligible was read when the row was bound, so a row unlocked elsewhere keeps
				// this value until it is rebound.
				if (isEligible == 0) {
					Log.v("PhraseListAdapter", "LOCKED  title:"+title+" position:"+position);
					// Unfiltered, the position is already the full-array index; filtered, every
					// title matching case-insensitively is passed on.
					if (agilityLevelTitles.length == agilityLevelTitlesAL.size()) {
						displayLockedInfo(position);						
					} else {
						String searchTitle = agilityLevelTitlesAL.get(position);
						for (int i=0;i<agilityLevelTitles.length;i++) {
							if (searchTitle.equalsIgnoreCase(agilityLevelTitles[i])) {
								displayLockedInfo(i);
							}
						}
					}					
				} else {
					if (agilityLevelTitles.length == agilityLevelTitlesAL.size()) {
						VocalAgilityActivity.setExerciseIdx(position);
					} else {
						String searchTitle = agilityLevelTitlesAL.get(position);
						for (int i=0;i<agilityLevelTitles.length;i++) {
							if (searchTitle.equalsIgnoreCase(agilityLevelTitles[i])) {
								VocalAgilityActivity.setExerciseIdx(i);
							}
						}
					}
					// Returns to the exercise screen after the chosen index has been stored.
					goBack();
				}
			}
		});		
		
		return newView;
	}
	
	@Override
	public int getCount() {
		// Counts the shown list, so filtering changes the number of rows without touching the full
		// array.
		return agilityLevelTitlesAL.size();
	}
    
	@Override
	public Object getItem(int i) {
		return agilityLevelTitlesAL.get(i);
	}
	
	@Override
	public long getItemId(int i) { 
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}
	
	@Override
	public Filter getFilter() {

		return null;
	}

	/**
	 * Lowercases the query with the default locale and keeps each title whose title or artist/song
	 * text contains it, in the full-array order; an empty query restores the full list and clears
	 * isSearchFilter.
	 */
	public void filter(String charText) {
		Log.v("AgilityListAdapter", "filter charText:"+charText);
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the shown list in place; the empty-query branch then replaces it with a fresh
		// copy of the full array.
		agilityLevelTitlesAL.clear();
		if (charText.length() == 0) {
			agilityLevelTitlesAL = new ArrayList<String>(Arrays.asList(agilityLevelTitles));
			isSearchFilter = false;
		} else {
			for (int i=0;i<agilityLevelTitles.length ;i++) {
				if (agilityLevelTitles[i].toLowerCase(Locale.getDefault()).contains(charText) || artistSongArray[i].toLowerCase(Locale.getDefault()).contains(charText)) {
					agilityLevelTitlesAL.add(agilityLevelTitles[i]);
				}
			}
			isSearchFilter = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		RelativeLayout relativeLayout;
		ImageView sampleImage;
		ImageView starImage;
		ImageView lockedImage;
		TextView songRiffLine;
		TextView artistSongLine;
		TextView durationTextView;
	}

	/**
	 * finalPos is an index into the full title array. With zero credits, two analytics events are
	 * logged and ShopActivity opens; otherwise a dialog offers Cancel, Unlock or Premium Version.
	 */
	private void displayLockedInfo(final int finalPos) {
		// Falls back to MenuActivity.defaultNoOfCredits when no credit count has been stored.
		int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);				
		if (noOfCredits==0) {
			if (SplashScreenActivity.mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString("origin", "VocalAgilityListAdapter");
				SplashScreenActivity.mFirebaseAnalytics.logEvent("PremiumVersion", bundle);					
			}
			if (SplashScreenActivity.mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString("origin", "AgilityListZero");
				SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);					
			}
			context.startActivity(new Intent(context, ShopActivity.class));
		} else {
			View unlockView = View.inflate(context, R.layout.unlock_dialog, null);

			TextView unlockText = (TextView) unlockView.findViewById(R.id.unlockText);     
			// Below zero credits neither branch runs and the dialog keeps the text from its
			// layout.
			if (noOfCredits == 1) {
				unlockText.setText("You have " + noOfCredits + " Credit available. You can use it to unlock this exercise.");					
			} else if (noOfCredits > 1) {
				unlockText.setText("You have " + noOfCredits + " Credits available. You can use one of these to unlock this exercise.");					
			}
			final AlertDialog unlockDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
			  .setTitle("Premium or Unlock")
			  .setView(unlockView)
			  .create();

			unlockDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface dialog, int which) {
					unlockDialog.dismiss();               	
				}
			});	
			unlockDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Unlock", new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface dialog, int which) {
					unlockDialog.dismiss();
					// Stores 1 for this title so it shows unlocked, then reads the credits again
					// and stores one less, for example 3 becomes 2, before selecting the exercise
					// and going back.
					SharedPreferences.Editor agilityExerciseEditor = sharedPrefs.edit();
					agilityExerciseEditor.putInt("agilityexercise_"+agilityLevelTitles[finalPos], 1);
					agilityExerciseEditor.apply();

					int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
					noOfCredits -= 1;
					SharedPreferences.Editor creditsEditor = sharedPrefs.edit();
					creditsEditor.putInt("Key_No_Of_Credits",noOfCredits);
					creditsEditor.apply();
					VocalAgilityActivity.setExerciseIdx(finalPos);
					goBack();
				}
			});	

			unlockDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Premium Version", new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface dialog, int which) {
					unlockDialog.dismiss();		
					if (SplashScreenActivity.mFirebaseAnalytics != null) {
						Bundle bundle = new Bundle();
						bundle.putString("origin", "AgilityListPremium");
						SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);					
					}
			    	context.startActivity(new Intent(context, ShopActivity.class));
				}
			});

			// The context must be a VocalAgilityListActivity, or this cast throws; the window
			// background and width are set after show().
			if (!((VocalAgilityListActivity)context).isFinishing()) {								
				unlockDialog.show();
				unlockDialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());      
				unlockDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}				
	}
	/**
	 * Stops any sample at once, including a direct run of stopRunnable that resets the playing
	 * state and redraws the list, then waits 500 ms on a new thread and posts the activity's
	 * goBack() to the main looper.
	 */
	public void goBack() {
    	isSamplePlaying = false;
		if (soundManager != null) {
			soundManager.stopSounds();
		}
		if (sampleToStopHandler != null) {
			sampleToStopHandler.removeCallbacks(stopRunnable);
    		sampleToStopHandler.removeCallbacksAndMessages(null);
    		stopRunnable.run();
    	}  	
		
		final Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {       	
					e.printStackTrace();
				}   
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable(){
					@Override
					public void run(){
							((VocalAgilityListActivity)context).goBack();
					}
				});    	
			}
		};
		thread.start();	
    }

	/**
	 * Interrupts the waiting thread, which cancels a sample still in its one-second wait or cuts
	 * short a note's sleep; either way the cleared flag ends playback, and the playing index and
	 * position return to -1.
	 */
	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			if (pauseBeforePlayingSampleThread != null) {
				pauseBeforePlayingSampleThread.interrupt();
			}
			isSamplePlaying = false;
			if (soundManager != null) {
				soundManager.stopSounds();
			}
			idxOfSongSamplePlaying = -1;
			positionOfSongSamplePlaying = -1;
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Same stop sequence as the start of goBack(), without leaving the screen.
	 */
	public void stopSample() {
		isSamplePlaying = false;
		if (soundManager != null) {
			soundManager.stopSounds();
		}
		if (sampleToStopHandler != null) {						
			sampleToStopHandler.removeCallbacks(stopRunnable);
			sampleToStopHandler.removeCallbacksAndMessages(null);	
			stopRunnable.run();
		}		  	
	}
	/**
	 * Runs on the sample thread. Logs an analytics event with the exercise title, waits until no
	 * exercise is playing, then plays the notes in order while isSamplePlaying stays true.
	 */
	private void playSampleSong(List<Note> notes, Exercise currentExercise) {

		if (currentExercise != null) {
			Log.v("jallerel","playSampleSong called isSamplePlaying:"+isSamplePlaying+" currentExercise:"+currentExercise.getTitle());
			if (SplashScreenActivity.mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString("VocalAgility", currentExercise.getTitle());
				SplashScreenActivity.mFirebaseAnalytics.logEvent("Sample", bundle);					
			}
		}
		// Important to wait for Exercise, to not make the Sample and exercise play at same time
		while (VocalAgilityActivity.isPlaying) {
			// This loop spins without sleeping, requesting a stop and stopping sounds on each pass
			// until VocalAgilityActivity clears isPlaying.
			VocalAgilityActivity.isStopDesired = true;
			if (soundManager != null) {
				soundManager.stopSounds();
			}
		}

		// i counts from 1, so notes.get(i-1) covers every note; the loop also ends as soon as
		// isSamplePlaying is cleared.
		for (int i = 1;((i <= notes.size()) && (isSamplePlaying));i++) {
			Note note = notes.get(i-1);
			float percentOfFirstHalf = 0.6f;
			float percentOfSecondHalf = 0.4f;			
			float currentVolume = 1.0f;
			final int noteResId = soundManager.getNotePosition(note);
			soundManager.playSound(noteResId, currentVolume, false);

			// A staccato note cancels the previous note's timers and schedules fades to 0.7, 0.5
			// and 0.3 at 0, 100 and 200 ms.
			if (note!= null && note.isStaccato()) {
				if (staccatoTimer1 != null) {
					staccatoTimer1.cancel();
				}
				if (staccatoTimer2 != null) {
					staccatoTimer2.cancel();
				}
				if (staccatoTimer3 != null) {
					staccatoTimer3.cancel();
				}
				staccatoTimer1 = new Timer();
				staccatoTimer1.schedule(new TimerTask() {
					@Override
					public void run() {
						soundManager.staccatoFade(0.7f);                          
					}
				}, 0);         
				staccatoTimer2 = new Timer();
				staccatoTimer2.schedule(new TimerTask() {
					@Override
					public void run() {
						soundManager.staccatoFade(0.5f);                          
					}
				}, 100);
				staccatoTimer3 = new Timer();
				staccatoTimer3.schedule(new TimerTask() {
					@Override
					public void run() {
						soundManager.staccatoFade(0.3f);                          
					}
				}, 200); 
			}
			// Sustain Part
			try {
				// Each note waits 60% of its length, checks the flag, then waits the other 40%; a
				// 500 ms note sleeps 300 ms, checks, then sleeps 200 ms. An interrupt ends a sleep
				// early and is ignored, leaving the flag check to decide.
				Thread.sleep((long) (note.getDurationMS() * percentOfFirstHalf));
			} catch(InterruptedException ex) {

			}
			
			if (!isSamplePlaying) {
				return;
			}
			try {
				Thread.sleep((long) (note.getDurationMS() * percentOfSecondHalf));
			} catch(InterruptedException ex) {

			}
		}

	}
}
