/*
 * Shows the exercise titles as rows with practice time, stars, a lock state and a subtitle, and
 * lets the user preview an exercise or pick or unlock one. The constructor copies the activity's
 * titles into a static full array and a working list. filter() rebuilds the working list, so click
 * handlers map a visible position back to an index in the full array before acting. A preview
 * click stops any earlier preview, starts a thread that waits 1 s and then plays the notes, and
 * posts stopRunnable to end everything 7 s after the click. Leaving goes through goBack, which
 * stops sound and calls the activity's goBack on the main thread after 500 ms.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.managers.VoiceRangeExerciseManager;
import com.jallerel.vtlts.models.Exercise;
import com.jallerel.vtlts.models.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ExpandYourRangeListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

	private LayoutInflater mInflater;
	/**
	 * The full, unfiltered title list, replaced by the constructor; click handlers and
	 * displayLockedInfo index into it.
	 */
	private static String[] rangeLevelTitles = new String[700];
	/**
	 * The titles the list shows; getCount, getItem and getView take positions in this list, and
	 * filter replaces its contents.
	 */
	private static ArrayList<String> rangeLevelTitlesAL = new ArrayList<String>();
	private HashMap<String, String> riffToArtistSongMap;
	private static Drawable favoriteOn, favoriteOff;
	/**
	 * Read from the activity in the constructor; getView only logs it.
	 */
	private static int rangeLevelIdx = 0;
	/**
	 * Title of the row most recently bound by getView, shared by every row and read again by the
	 * locked-row click handler.
	 */
	private static String title = "";
	/**
	 * True while filter holds non-empty text; getView uses it to decide whether the sample icon
	 * shows at position 0.
	 */
	static boolean isSearchFilter = false;
	private static float dipBigTextSize = 24;
	private static float dipSmallTextSize = 18;
	private static float dipArtistBigTextSize = 20;
	private static float dipArtistSmallTextSize = 16;
	private static SharedPreferences sharedPrefs = null;
	private static SoundManager soundManager;
	/**
	 * Index in the full array of the selected preview, or -1 for none; a click compares against it
	 * to toggle the preview off.
	 */
	private static int idxOfSongSamplePlaying = -1;
	/**
	 * Visible position of the selected preview, or -1; getView compares against it to draw the
	 * playing icon.
	 */
	private static int positionOfSongSamplePlaying = -1;
	public static boolean isSamplePlaying = false;
    public static Timer staccatoTimer1, staccatoTimer2, staccatoTimer3;
    /**
     * Delay before stopRunnable runs after a preview click, so the 1 s pause and the playback
     * together end by 7 s.
     */
    private static final int SAMPLE_LENGTH_MS = 7000;
	/**
	 * Created on the clicking (UI) thread for each new preview; holds the pending stopRunnable.
	 */
	public static Handler sampleToStopHandler;
	
	/**
	 * Maps each upper-cased first letter to the first index in the full array with that letter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private Context context;
	public ListView listview;
	private VoiceRangeExerciseManager voiceRangeExerciseManager;
	/**
	 * Background thread of the current preview; interrupting it during its 1 s pause cancels the
	 * preview before any note plays.
	 */
	public static Thread pauseBeforePlayingSampleThread;
	/**
	 * Returns early through goBack, before the letter index and preferences are set up, when the
	 * activity gives no titles or any title is null.
	 */
	public ExpandYourRangeListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		voiceRangeExerciseManager = VoiceRangeExerciseManager.getInstance(context);
		riffToArtistSongMap = voiceRangeExerciseManager.getRiffToArtistMap();
		rangeLevelTitles = ExpandYourRangeActivity.getExercises();
		if(rangeLevelTitles == null || rangeLevelTitles.length == 0) {
			goBack();
			return;
		}
		for(int i=0; i < rangeLevelTitles.length; i++) {
			if(rangeLevelTitles[i] == null) {
				goBack();
				return;
			}
		}
		// Copies into an ArrayList because filter calls clear and add, which the fixed-size list
		// from Arrays.asList rejects.
		rangeLevelTitlesAL = new ArrayList<String>(Arrays.asList(rangeLevelTitles));
		rangeLevelIdx = ExpandYourRangeActivity.getExerciseIdx();
		alphaIndexer = new HashMap<String, Integer>();
		// Keeps the first index per letter: for titles "Arpeggio", "All", "Breath" this gives A→0
		// and B→2. substring(0, 1) throws on an empty title.
		for (int i = 0; i < rangeLevelTitles.length; i++) {
				String ch = rangeLevelTitles[i].substring(0, 1);
			ch = ch.toUpperCase();
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, i);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// HashMap keys have no order, so the letters are sorted to give the fast-scroll sections
		// in alphabetical order.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);
		// Same file name the platform's default shared preferences use, so durations, locks and
		// credits are read from there.
		sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		soundManager = SoundManager.getInstance(context);
	}

	/**
	 * Runs from the handler 7 s after a preview click, or directly from goBack and stopSample. It
	 * interrupts the pause thread, stops sound, clears the selection and redraws the list so the
	 * icon resets; notifyDataSetChanged requires the UI thread.
	 */
	private Runnable stopRunnable = new Runnable() {
	    @Override
	    public void run() {
		    if(pauseBeforePlayingSampleThread != null){
                pauseBeforePlayingSampleThread.interrupt();
            }
	        isSamplePlaying = false;
			if(soundManager != null) {
				soundManager.stopSounds();
			}
			idxOfSongSamplePlaying = -1;
		    positionOfSongSamplePlaying = -1;
		    ExpandYourRangeListAdapter.this.notifyDataSetChanged();
	    }
	};

	/**
	 * Counts the visible (filtered) list, not the full array.
	 */
	public int getCount() {
		return rangeLevelTitlesAL.size();
	}

	public Object getItem(int position) {
		return rangeLevelTitlesAL.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row, reusing the cached child views when the list hands back a recycled row. Every
	 * visual property set in one branch is also set in the other, because recycled rows keep old
	 * state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("RangeListAdapter", "getView position:" + position + " idx:" + rangeLevelIdx);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vocal_agility_adapter_item, parent, false);
			holder.starImage = (ImageView) convertView.findViewById(R.id.starImageView);
			holder.songRiffLine = (TextView) convertView.findViewById(R.id.songRiffLine);
			holder.artistSongLine = (TextView) convertView.findViewById(R.id.artistSongTextView);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.lineItem);
			holder.durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
			holder.lockedImage = (ImageView) convertView.findViewById(R.id.lockedImage);
			holder.sampleImage = (ImageView) convertView.findViewById(R.id.sampleImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each lookup below is keyed by this title, so filtering does not change what a row shows.
		title = rangeLevelTitlesAL.get(position);

		// Titles of 35 or more characters get the smaller size. The other branch also resets the
		// height to wrap content.
		if (title.length() >= 35) {
			holder.songRiffLine.setTextSize(dipSmallTextSize);
		} else {
			holder.songRiffLine.setTextSize(dipBigTextSize);
			holder.songRiffLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, dipBigTextSize);
			ViewGroup.LayoutParams params = holder.songRiffLine.getLayoutParams();
			params.height = LayoutParams.WRAP_CONTENT;
			holder.songRiffLine.setLayoutParams(params);
		}
		holder.songRiffLine.setText(title);

		String duration = "";
		
		// Practice time is stored per title in milliseconds, 0 if never practised. Example:
		// 3,725,000 ms gives 3725 s, 62 min, 1 hr, 0 days, shown as "1 hrs 2 mins 5s".
		String keyDuration = "rangeexerciseDuration_" + title;
		long durationMS = sharedPrefs.getLong(keyDuration, 0);
		long durationSecs = durationMS / 1000;
		long durationMin = durationSecs / 60;
		long durationHrs = durationMin / 60;
		long durationDays = durationHrs / 24;
		// The two workout rows show an empty duration.
		if (!"All".equals(title) && !"My Vocal Workout".equals(title)) {
		if(durationDays >= 1) {
			duration = durationDays + " days " + durationHrs%24 + " hrs " + durationMin %60 + " mins " + durationSecs%60 + "s";
		} else if(durationHrs >= 1) {
			duration = durationHrs %24 + " hrs " + durationMin %60 + " mins " + durationSecs%60 + "s";
		} else {
			duration = durationMin  %60 + " mins " + durationSecs%60 + "s";
		}
		}
		holder.durationTextView.setText(duration);
		

		if("All".equals(title) ||  "My Vocal Workout".equals(title)) {
			holder.starImage.setVisibility(View.INVISIBLE);
		} else {
			holder.starImage.setVisibility(View.VISIBLE);
			// At least one day gives three stars, one hour two, five minutes (300,000 ms) one;
			// 3,725,000 ms gets two stars.
			if(durationMS >= 86400000L) {
				holder.starImage.setImageResource(R.drawable.three_star);
			} else if(durationMS >= 3600000L) {
				holder.starImage.setImageResource(R.drawable.two_star);
			} else if(durationMS >= 300000L){
				holder.starImage.setImageResource(R.drawable.one_star);
			} else {
				holder.starImage.setImageResource(R.drawable.no_star);
			}
		}
		
	    // A missing key counts as 1, unlocked; 0 means locked, and the unlock dialog writes 1.
	    int eligibleValue = sharedPrefs.getInt("rangeexercise_" + title, 1);
		if(eligibleValue == 0) {
			holder.relativeLayout.setBackgroundResource(R.drawable.gradient_grey);
			holder.songRiffLine.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
			holder.lockedImage.setVisibility(View.VISIBLE);
			holder.starImage.setVisibility(View.INVISIBLE);
			holder.durationTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.relativeLayout.setBackgroundResource(R.drawable.gradient);
			holder.songRiffLine.setTextColor(Color.parseColor("#FFFFFF"));
			holder.lockedImage.setVisibility(View.INVISIBLE);
			holder.durationTextView.setVisibility(View.VISIBLE);
			// Re-applies the star rule, since a row recycled from a locked row left the star
			// hidden.
			holder.starImage.setVisibility("All".equals(title) ||  "My Vocal Workout".equals(title) ? View.INVISIBLE : View.VISIBLE);
		}

		// Fixed text for the workout rows, empty for "My Riff", otherwise the map entry, which may
		// be null; the null check below protects the length test.
		String artistSongLine = "";
		if ("All".equals(title)) {
			artistSongLine = "A routine workout with all exercises";
		} else if ("My Riff".equals(title)) {
			artistSongLine = "";
		} else if ("My Vocal Workout".equals(title)) {
			artistSongLine = "A routine workout of your favourite exercises";
		} else {
		artistSongLine = riffToArtistSongMap.get(title);
		}
		if (artistSongLine != null && artistSongLine.length() >= 35) {
			holder.artistSongLine.setTextSize(dipArtistSmallTextSize);
		} else {
			holder.artistSongLine.setTextSize(dipArtistBigTextSize);
		}
		holder.artistSongLine.setText(artistSongLine);
		
		if(position == positionOfSongSamplePlaying) {
			holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample_playing));
		} else {
			holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample));
		}
		
		// A new listener is set on each bind so it captures this row's position.
		holder.sampleImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("jallerel", "Sample pressed position:" + position);	
				int idxOfLoop = 0;
				// Equal sizes mean the visible list is the full array, so the position is the
				// index. Otherwise the title is searched case-insensitively and the first match is
				// used; with no match the index stays 0.
				if(rangeLevelTitles.length == rangeLevelTitlesAL.size()) {
					idxOfLoop = position;
					isSearchFilter = false; 
					Log.v("jallerel", "Sample Filter not on idxOfLoop:" + idxOfLoop);
				} else {
					// A position beyond the visible list leaves the screen instead of playing.
					if(position >= rangeLevelTitlesAL.size()) {
						goBack();
						return;
					} else {
					String tempTitle = rangeLevelTitlesAL.get(position);
					for (int j = 0; j < rangeLevelTitles.length; j++) {
						String s = rangeLevelTitles[j];
						if(tempTitle.equalsIgnoreCase(s)) {
							idxOfLoop = j;
							isSearchFilter = true; 
							Log.v("jallerel", "Sample Searched idxOfLoop:" + idxOfLoop);
							break;
						}
	}
				}
				}
				// Stops any current sound and cancels the pending stop and pause thread first, so
				// every click ends the earlier preview before the toggle below.
				isSamplePlaying = false;
				if(soundManager != null) {
					soundManager.stopSounds();
				}

				if (sampleToStopHandler != null) {
					sampleToStopHandler.removeCallbacks(stopRunnable);
					sampleToStopHandler.removeCallbacksAndMessages(null);
				}
				if(pauseBeforePlayingSampleThread != null){
                    pauseBeforePlayingSampleThread.interrupt();
                }
				int foundIdx = idxOfLoop;
				// A different item starts a new preview; clicking the selected item again only
				// clears the selection.
				if(foundIdx != idxOfSongSamplePlaying) {
					idxOfSongSamplePlaying = foundIdx;
					positionOfSongSamplePlaying = position; 
	        	  	Exercise currentExercise = null;
					try {
						// Returns after the selection is recorded but before the pause thread or
						// stop timer are created, without redrawing the list.
						if(position == 38) { // Position 38 has no sample
							return;
						}
						// If this lookup throws, it is retried once with a different third
						// argument; if that also throws, nothing plays.
						currentExercise = voiceRangeExerciseManager.getExercise(position, rangeLevelTitlesAL, 21, 6, 38, 2, 0);
					} catch (Exception e) {
						Log.v("jallerel", "Exception caught gettingExercise:" + e.getMessage());
						try {
							currentExercise = voiceRangeExerciseManager.getExercise(position, rangeLevelTitlesAL, 6, 6, 38, 2, 0);
						} catch (Exception ex) {
							Log.v("jallerel", "Exception caught gettingExercise:" + ex.getMessage());
							return;
						}
					}
					if(currentExercise == null) {
						return;
					}
						final List<Note> notes = currentExercise.getExerciseNotes();
						final Exercise currentExerciseRef = currentExercise;
						// Sleeps 1 s so a quick second click or leaving can interrupt it first,
						// then plays the notes on this thread and stops sound and the staccato
						// timers when they finish.
						pauseBeforePlayingSampleThread = new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e){
                                    e.printStackTrace();
                                    return; // stopped (again, another sample, or the list left) before it began
                                }
                                isSamplePlaying = true;
                                playSampleSong(notes, currentExerciseRef);
								isSamplePlaying = false;
								if(soundManager != null) {
									soundManager.stopSounds();
								}
								// The last staccato note's timers are ended here; a later staccato note ends the others.
								if (staccatoTimer1 != null) staccatoTimer1.cancel();
								if (staccatoTimer2 != null) staccatoTimer2.cancel();
								if (staccatoTimer3 != null) staccatoTimer3.cancel();
                            }
                        };
                        pauseBeforePlayingSampleThread.start();
						// new Handler() binds to the clicking thread's looper, so stopRunnable
						// later runs on the UI thread; it ends playback by clearing
						// isSamplePlaying.
						sampleToStopHandler = new Handler();
						sampleToStopHandler.postDelayed(stopRunnable, SAMPLE_LENGTH_MS);
				} else {
					idxOfSongSamplePlaying = -1;
					positionOfSongSamplePlaying = -1;
				}
				// Redraws so the playing icon moves to the new row or disappears.
				ExpandYourRangeListAdapter.this.notifyDataSetChanged();
			}
		});
		
		// Position 38 never shows the sample icon; position 0 hides it only while no filter is
		// active, since filtering puts a different title there.
		if(position == 38 || (!isSearchFilter && position == 0)) {
			holder.sampleImage.setVisibility(View.INVISIBLE);
		} else {
			holder.sampleImage.setVisibility(View.VISIBLE);
		}
          
		// Captures the lock state at bind time, so an unlock only affects the click after the row
		// is bound again.
		final int eligibleValueRef = eligibleValue;
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locked rows open the unlock dialog with the full-array index. In the filtered
				// case the loop does not stop at a match, so each case-insensitive match opens a
				// dialog.
				if(eligibleValueRef == 0) {
					int idxOfLoop = 0;
					Log.v("jallerel", "LOCKED  title:" + title + " position:" + position);
					if(rangeLevelTitles.length == rangeLevelTitlesAL.size()) {
						idxOfLoop = position;
					displayLockedInfo(position);
					} else {
						String tempTitle = rangeLevelTitlesAL.get(position);
						for (int j = 0; j < rangeLevelTitles.length; j++) {
							String s = rangeLevelTitles[j];
							if(tempTitle.equalsIgnoreCase(s)) {
								idxOfLoop = j;
								displayLockedInfo(idxOfLoop);
							}
		}
					}
				} else {
					// Unlocked rows hand the full-array index to the activity and then leave the
					// list.
					int idxOfLoop = 0;
					if(rangeLevelTitles.length == rangeLevelTitlesAL.size()) {
						idxOfLoop = position;
						ExpandYourRangeActivity.setExerciseIdx(idxOfLoop);
					} else {
						String tempTitle = rangeLevelTitlesAL.get(position);
						for (int j = 0; j < rangeLevelTitles.length; j++) {
							String s = rangeLevelTitles[j];
							if(tempTitle.equalsIgnoreCase(s)) {
								idxOfLoop = j;
								ExpandYourRangeActivity.setExerciseIdx(idxOfLoop);
							}
		}
					}
					goBack();
				}
			}
		});

		return convertView;
	}

	public Object[] getSections() {
		return sections;
	}

	/**
	 * An out-of-range section falls back to section 0; the result is the first full-array index
	 * with that letter.
	 */
	public int getPositionForSection(int section) {
		if(section >= sections.length) {
			Log.v("jallerel", "Defensive programming sections.length:" + sections.length + " section:" + section);
			section=0;
			}
		return alphaIndexer.get(sections[section]);
	}

	/**
	 * Every position reports section 1.
	 */
	public int getSectionForPosition(int position) {
		return 1;
	}

	/**
	 * Caches a row's child views, found once at inflation and stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView starImage;
		TextView songRiffLine;
		TextView artistSongLine;
		RelativeLayout relativeLayout;
		TextView durationTextView;
		ImageView lockedImage;
		ImageView sampleImage;
	}

	/**
	 * No Filter object is provided; searching goes through filter(String).
	 */
	@Override
	public Filter getFilter() {
		return null;
	}
	
	/**
	 * Matches case-insensitively as a substring in the default locale: "ar" keeps "Arpeggio" and
	 * "Guitar". Empty text restores the full list. Calls notifyDataSetChanged, so it must run on
	 * the UI thread.
	 */
	public void filter(String charText) {
		Log.v("RangeListAdapter", "filter charText:" + charText);
		charText = charText.toLowerCase(Locale.getDefault());
		rangeLevelTitlesAL.clear();
		if (charText.length() != 0) {
			for (int i = 0; i < rangeLevelTitles.length; i++) {
				if (rangeLevelTitles[i].toLowerCase(Locale.getDefault()).contains(
						charText)) {
					rangeLevelTitlesAL.add(rangeLevelTitles[i]);
				}
			}
			isSearchFilter = true;
		} else {
			rangeLevelTitlesAL = new ArrayList<String>(Arrays.asList(rangeLevelTitles));
			isSearchFilter = false; 
		}
		notifyDataSetChanged();
	}
	
	/**
	 * finalPos is an index into the full array. With zero credits the shop opens directly; with
	 * one or more a dialog offers unlocking or premium. A negative count matches neither text
	 * branch, leaving the layout's own text.
	 */
	private void displayLockedInfo(final int finalPos) {
		int noOfCredits = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
		if(noOfCredits == 0) {
	        	if(SplashScreenActivity.mFirebaseAnalytics != null) {
        			Bundle bundle2 = new Bundle();
        			bundle2.putString("origin", "RangeListZero");
        			SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle2);
        		}
        	  Intent shopActivityIntent = new Intent(context, ShopActivity.class);
  			  context.startActivity(shopActivityIntent);
        	  return;
	          }
	    	  View v = View.inflate(context, R.layout.unlock_dialog, null);
		      TextView unlockTextView = (TextView)v.findViewById(R.id.unlockText);
		      if(noOfCredits == 1) {
		    	  unlockTextView.setText("You have " + noOfCredits + " Credit available. You can use it to unlock this exercise.");
		      } else if(noOfCredits > 1) {
		    	  unlockTextView.setText("You have " + noOfCredits + " Credits available. You can use one of these to unlock this exercise.");
		      }
		        final AlertDialog unlockDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
		        .setTitle("Premium or Unlock")
		        .setView(v).create();
		                unlockDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		        	      		unlockDialog.dismiss();
		                    }
		                });
		                // Marks the title unlocked, re-reads the credit count and decrements it,
		                // selects the exercise in the activity and leaves the list.
		                unlockDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Unlock", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		        	      		unlockDialog.dismiss();
		        	            SharedPreferences.Editor editor = sharedPrefs.edit();
		        	            editor.putInt("rangeexercise_" + rangeLevelTitles[finalPos], 1);
		                        editor.apply();
		        	            int creditsCount = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
		        	            creditsCount--;
		        	            SharedPreferences.Editor editor2 = sharedPrefs.edit();
		        	            editor2.putInt("Key_No_Of_Credits", creditsCount);
		                        editor2.apply();
		                        ExpandYourRangeActivity.setExerciseIdx(finalPos);
		                        goBack();
		                    }
		                });
		                unlockDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Premium Version", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		        	      		unlockDialog.dismiss();
		        	      		if (SplashScreenActivity.mFirebaseAnalytics != null) {
		        				    Bundle bundle2 = new Bundle();
		        					bundle2.putString("origin", "RangeListPremium");
		        				    SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle2);
		        				}
		        	      		Intent shopActivityIntent = new Intent(context, ShopActivity.class);
		        	      		context.startActivity(shopActivityIntent);
		                    }
		                });
						// Shows nothing for an activity already finishing. The window background
						// and width are set after show(), once the dialog's window is in use.
						if (!((ExpandYourRangeListActivity)context).isFinishing()) {
									unlockDialog.show();
									unlockDialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());
			    			        unlockDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								}
	}

	/**
	 * Stops sound and, if a preview was started, cancels its stop and runs stopRunnable at once to
	 * reset state. The activity's goBack is then posted to the main looper after a 500 ms wait on
	 * a background thread.
	 */
	public void goBack() {
		isSamplePlaying = false;
		if(soundManager != null) {
			soundManager.stopSounds();
		}

		if (sampleToStopHandler != null) {
			sampleToStopHandler.removeCallbacks(stopRunnable);
			sampleToStopHandler.removeCallbacksAndMessages(null);
			stopRunnable.run();
		}

		Thread t = new Thread() {

			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Return to the activity on the UI thread
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						((ExpandYourRangeListActivity) context).goBack();
					}
				});
			}
		};

		t.start();

		}

	/**
	 * Same cleanup as goBack without leaving the screen.
	 */
	public void stopSample() {
		isSamplePlaying = false;
		if(soundManager != null) {
			soundManager.stopSounds();
		}
		if (sampleToStopHandler != null) {
			sampleToStopHandler.removeCallbacks(stopRunnable);
			sampleToStopHandler.removeCallbacksAndMessages(null);
			stopRunnable.run();
		}
	}


	
	/**
	 * Runs on the pause thread. It first waits, with a busy loop, until the activity is no longer
	 * playing, asking it to stop and stopping sounds on each pass. Then it plays the notes in
	 * order while isSamplePlaying stays true.
	 */
	private void playSampleSong(List<Note> exerciseNotes, Exercise currentExercise) {
		if(currentExercise != null) {
			Log.v("jallerel", "playSampleSong called isSamplePlaying:" + isSamplePlaying + " currentExercise:"  + currentExercise.getTitle());
			if(SplashScreenActivity.mFirebaseAnalytics != null) {
				Bundle bundle2 = new Bundle();
				bundle2.putString("VocalAgility", currentExercise.getTitle());
				SplashScreenActivity.mFirebaseAnalytics.logEvent("Sample", bundle2);
			}
		}
		while (ExpandYourRangeActivity.isPlaying) { // Allow us to clean up prior sample
			ExpandYourRangeActivity.isStopDesired = true;
			if(soundManager != null) {
				soundManager.stopSounds();
			}
		}
		// The loop test is also the stop signal: stopRunnable, goBack or a new click clear
		// isSamplePlaying.
		for (int i=1; i<=exerciseNotes.size() && isSamplePlaying; i++) {
			Note exerciseNote = exerciseNotes.get(i-1);
			int pos = soundManager.getNotePosition(exerciseNote);
			float volume = 1.0f;
				soundManager.playSound(pos, volume, false);
			// Staccato notes cancel the previous timers and fade the sound to 0.7, 0.5 and 0.3 at
			// 0, 100 and 200 ms.
			if (exerciseNote != null && exerciseNote.isStaccato()) { 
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
		            TimerTask task1 = new TimerTask() {
		                @Override
		                public void run() {
		                	soundManager.staccatoFade(0.7f);
		                }
		            };
		            staccatoTimer1.schedule(task1, 0);
		    		staccatoTimer2 = new Timer();
		            TimerTask task2 = new TimerTask() {
		                @Override
		                public void run() {
		                	soundManager.staccatoFade(0.5f);
		                }
		            };
		            staccatoTimer2.schedule(task2, 100);
		    		staccatoTimer3 = new Timer();
		            TimerTask task3 = new TimerTask() {
		                @Override
		                public void run() {
		                	soundManager.staccatoFade(0.3f);
		                }
		            };
		            staccatoTimer3.schedule(task3, 200);
			}
				// Each note takes 60% of its duration, then the remaining 40% only if still
				// playing: a 500 ms note waits 300 ms then 200 ms. Interrupts here are ignored, so
				// only the flag ends the loop.
				try {
						Thread.sleep((long) (0.6f * exerciseNote.getDurationMS()));
				} catch (InterruptedException e) {}
			if(isSamplePlaying) {
					try {
							Thread.sleep((long) (0.4f * exerciseNote.getDurationMS()));
					} catch (InterruptedException e) {}
				}
			else {
				break;
			}
			}
		}
	}
