/*
 * Backs a list of sing-the-phrase levels. Each row shows a title and artist text, plus score,
 * percentage, star rating, trend arrow and average time taken from a shared progress map, and a
 * locked or unlocked look read from preferences. A text filter narrows a working list of titles
 * while the full array keeps the level order. Row and sample clicks therefore map a visible
 * position back to a full-array index before passing it on. The sample icon plays a short preview
 * on a worker thread, and a delayed handler stops it. The playing index, timers and threads sit in
 * static fields that every instance shares.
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
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jallerel.vtlts.managers.ProgressHelper;
import com.jallerel.vtlts.managers.SoundManager;
import com.jallerel.vtlts.models.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Most state is static, so a new adapter replaces the titles, progress map, preferences and sample
 * state seen by any older instance.
 */
public class PhraseListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    public ListView listview;
    /**
     * Full list of titles in level order. An index into this array is what
     * SingThePhraseActivity.setLevelIdx and getNotesToGuess receive.
     */
    private static String []phraseLevelTitles = new String [700];

    /**
     * Titles the list shows: either a copy of the full array or the subset kept by filter.
     * ListView positions index this list, not the full array.
     */
    private static ArrayList<String> phraseLevelTitlesAL = new ArrayList<String>();
    private static int  phraseLevelIdx = 0;
    /**
     * Written by getView with the title of each row as it is bound.
     */
    private static String title = "";
    private static boolean xlarge = false; // xLarge is for TV's
    private static boolean large = false; // Large is for Tablets
    /**
     * These sizes go to TextView.setTextSize(float), which reads them as scaled pixels.
     */
    private static float dipBigTextSize = 24;
    private static float dipSmallTextSize = 18;
    private static float dipVerySmallTextSize = 14;

    /**
     * Delay from a sample tap to stopRunnable, which ends the preview.
     */
    private final static int SAMPLE_LENGTH_MS = 7000; //7 seconds
    /**
     * Holds the lock flag "phraselevel_<title>" for each title and the credit count under
     * "Key_No_Of_Credits".
     */
    private static SharedPreferences sharedPrefs = null;//used to give player more credits
    private Context context;
    private static Drawable  favoriteOn, favoriteOff;
    /**
     * Worker that waits, then plays a preview. Every stop path interrupts it so it ends during its
     * wait.
     */
    public static Thread pauseBeforePlayingSampleThread;

    private LayoutInflater mInflater;
    private static SoundManager soundManager;
    /**
     * Fade steps for the most recent staccato note. Each new staccato note cancels and replaces
     * all three.
     */
    public static Timer staccatoTimer1, staccatoTimer2, staccatoTimer3;
    /**
     * Posts stopRunnable after SAMPLE_LENGTH_MS. Each new sample replaces it after its pending
     * callbacks are removed.
     */
    public static Handler sampleToStopHandler;
    /**
     * Keys are "2|" plus a title. Values are parsed only through ProgressHelper getters.
     */
    private static TreeMap<String, String> progressMap = null;
    private static int progressMapIdx = 0;
    /**
     * Parallel to phraseLevelTitles: index i holds the artist text for title i, or "" when the
     * artist map has none. filter matches against it.
     */
    private static String [] artistSongArray =  new String[700];
    /**
     * Full-array index of the preview being played, or -1 when none. A repeat tap on the same
     * index turns the preview off.
     */
    private static int idxOfSongSamplePlaying = -1;
    /**
     * Visible position of the playing preview, or -1. getView compares it with each row position
     * to pick the playing icon.
     */
    private static int positionOfSongSamplePlaying = -1;

    /**
     * Set true by the worker just before playback. Clearing it ends the note loop at its next
     * check.
     */
    public static boolean isSamplePlaying = false;

    //fast scroller**************************************************************
    private HashMap<String, Integer> alphaIndexer;//holds the positions for the alphabet
    private String[] sections;//holds the alphabet

    /**
     * Progress is read first because getView reads progressMap for every row. The levels are then
     * checked before any other field is set up.
     */
    public PhraseListAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;

        readProgressMap(context);

        phraseLevelTitles = SingThePhraseActivity.getLevels();

       // A null or empty array, or any null entry, makes the constructor call goBack and return
       // early. The indexer, preferences, sound manager and artist array are then left unset for
       // this instance.
       if (phraseLevelTitles==null) {
            goBack();
            return;
        } else if (phraseLevelTitles.length==0) {
            goBack();
            return;
        } else {
            for (int i=0;i<phraseLevelTitles.length;i++) {
                if (phraseLevelTitles[i]==null) {
                    goBack();
                    return;
                }
            }

        }
        // Copied into a new ArrayList because Arrays.asList is fixed-size, and filter needs to
        // clear and add.
        phraseLevelTitlesAL = new ArrayList<String>(Arrays.asList(phraseLevelTitles));
        phraseLevelIdx = SingThePhraseActivity.getLevelsIdx();
        
        //fast scroller******************************************************
        alphaIndexer = new HashMap<String, Integer>();

        // Every title needs at least one character, since substring(0, 1) is taken. For titles
        // "apple", "Avenue", "bear", key A maps to 0 and B maps to 2, because the first index seen
        // for a key is kept.
        for (int i=0;i<phraseLevelTitles.length;i++) {
            String title = phraseLevelTitles[i];

            String key = title.substring(0, 1).toUpperCase();
            if (!alphaIndexer.containsKey(key))
                alphaIndexer.put(key, i);
            
        }

        //Sorting the list...by initialisations of the first letter
        ArrayList<String> sectionList = new ArrayList<>( alphaIndexer.keySet() );
        // Sections come out in String order, while the positions they map to stay full-array
        // indices.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        for ( int i = 0; i < sectionList.size(); i++ )
            sections[i] = sectionList.get(i);

        // The packageName + "_preferences" file is the one
        // PreferenceManager.getDefaultSharedPreferences uses.
        sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        // initialize the SoundManager
        soundManager = SoundManager.getInstance(context);

        // Builds the artist text in the same order as phraseLevelTitles so both arrays share
        // indices.
        ArrayList<String> songNameAL = new ArrayList<String>();
        for (String song:phraseLevelTitles) {
            String songName = SingThePhraseActivity.riffPhraseTitleToArtistMap.get(song);
            if (songName==null) {
                songName = "";
            }
            songNameAL.add(songName);
        }
        artistSongArray = songNameAL.toArray(new String[songNameAL.size()]);
    }

    /**
     * Replaces the shared progressMap for every instance and logs each entry. Rows bound
     * afterwards show the new values.
     */
    public static void readProgressMap(Context context) {

        // The map is static and shared by every adapter instance.
        progressMap = ProgressHelper.openProgressMapSingThePhraseFromPrefs(context);
        Log.v("saveProgress", "progressMap Read from onResume in ListActivity");
        for (Map.Entry<String, String> entry : progressMap.entrySet()) {
            Log.v("ProgressListAdapter", "openProgressMap Key = " + entry.getKey() +
                    ", Value = " + entry.getValue());
        }

    }

    /**
     * Caches a row's child views in the row tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textLine;
        TextView artistAndSongLine;
        TextView scoreTextView, percentTextView, avTimeTextView;
        RelativeLayout relativeLayout;
        ImageView starImage, trendImage, lockedImage, sampleImage;
    }


    /**
     * Binds one visible row from the working list. Every visual property is set on both branches
     * of each choice, so a recycled row keeps nothing from the title it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("PhraseListAdapter", "getView position:"+position+" idx:"+phraseLevelIdx);
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder = null;
        View rowView;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            // Get a new instance of the row layout view
            rowView = mInflater.inflate(R.layout.adapter_all_content, parent, false);

            // Hold the view objects in an object, that way the don't need to be "re- finded"
            holder = new ViewHolder();
            holder.starImage = rowView.findViewById(R.id.starImageView);

            holder.textLine = rowView.findViewById(R.id.textLine);
            holder.artistAndSongLine = rowView.findViewById(R.id.artistSongTextView);

            holder.relativeLayout = rowView.findViewById(R.id.lineItem);
            holder.scoreTextView = rowView.findViewById(R.id.scoreTextView);
            holder.percentTextView = rowView.findViewById(R.id.percentTextView);
            holder.trendImage = rowView.findViewById(R.id.trendImage);

            holder.lockedImage = rowView.findViewById(R.id.lockedImage);
            holder.sampleImage = rowView.findViewById(R.id.sampleImage);
            holder.avTimeTextView = rowView.findViewById(R.id.avTime);



            // Cache the holder for smoother recycling (avoids "find" operation above)
            rowView.setTag(holder);
        } else
            {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag(); // Cast a view's tag object back to its original object type
            }

        // position indexes the working list, which differs from the full array while a filter is
        // on.
        title = phraseLevelTitlesAL.get(position);

        // Title font is picked by length: 50 characters gives 14, 40 gives 18, 20 gives 24.
        if (title.length() >= 45) {
            holder.textLine.setTextSize(dipVerySmallTextSize);
        } else if (title.length() >= 35) {
            holder.textLine.setTextSize(dipSmallTextSize);
        } else
            {
                holder.textLine.setTextSize(dipBigTextSize);
            }

        //**********************
        holder.textLine.setText(title);

        // The progress key is "2|" plus the title. value stays null when no progress is stored,
        // and is passed unchanged to every ProgressHelper getter below.
        String caseName = "2|" + title; //2 = SingThePhrase

        String value = progressMap.get(caseName);

        String artistText = SingThePhraseActivity.riffPhraseTitleToArtistMap.get(title);

        if (artistText == null) {
            artistText = "";
        }

        // Artist text is sized the same way, with fixed sizes 16, 18 and 20.
        if (artistText.length() >= 45) {
            holder.artistAndSongLine.setTextSize(16);
        } else if (artistText.length() >= 35) {
            holder.artistAndSongLine.setTextSize(18);
        } else
            {
                holder.artistAndSongLine.setTextSize(20);
            }

        holder.artistAndSongLine.setText(artistText);
        //*******************************************************************
        //score

        String scoreString = ProgressHelper.getScoreFromValue(value);
        holder.scoreTextView.setText(scoreString);
        holder.scoreTextView.setTextColor(Color.parseColor("#FDD017"));
        // Scores of five or more characters use the smaller size to fit.
        if (scoreString.length() >= 5) {
            holder.scoreTextView.setTextSize(dipSmallTextSize);
        } else
            {
                holder.scoreTextView.setTextSize(dipBigTextSize);
            }

        //*******************************************************************
        //Percentage
        int percentInt = 0;

        String percentString = ProgressHelper.getPercentageFromValue(value);
        // The percentage text is parsed back to an int to choose its colour and the star rating.
        percentInt = ProgressHelper.getPercentageIntFromText(percentString);
        holder.percentTextView.setText(percentString);
        String colorString = ProgressHelper.getColorFromPercentage(percentInt);
        holder.percentTextView.setTextColor(Color.parseColor(colorString));

        //*******************************************************************
        //star

        int totalCorrect = ProgressHelper.getNumberCorrectFromValue(value);

        // Thresholds are checked from the top down. With 120 correct at 65%, the three-star test
        // fails (65 < 70) and the two-star test passes. With 3 correct, no star is shown.
        if ((totalCorrect >= 100) && (percentInt >= 70)) {
            holder.starImage.setImageResource(R.drawable.three_star);
        } else if ((totalCorrect >= 20) && (percentInt >= 50)) {
            holder.starImage.setImageResource(R.drawable.two_star);
        } else if (totalCorrect >= 5) {
            holder.starImage.setImageResource(R.drawable.one_star);
        } else
            {
                holder.starImage.setImageResource(R.drawable.no_star);
            }

        //*******************************************************************
        //Trend

        int trend = ProgressHelper.getTrendFromValue(value);
        // Trend code 1 shows a green up arrow, 3 a red down arrow, and any other value the orange
        // arrow.
        if (trend == 1) {
            holder.trendImage.setImageResource(R.drawable.up_green_arrow);
        } else if (trend == 3) {
            holder.trendImage.setImageResource(R.drawable.red_arrow_down);
        } else
            {
                holder.trendImage.setImageResource(R.drawable.orange_arrow);
            }

        //********************************************************


        final int eligibleValue = sharedPrefs.getInt("phraselevel_" + title, 1);
        if (eligibleValue == 0) {
            //*******************************************************************
            holder.relativeLayout.setBackgroundResource(R.drawable.gradient_grey);
            holder.textLine.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            holder.artistAndSongLine.setTextColor(Color.parseColor("#FEEFAF"));

            holder.lockedImage.setVisibility(View.VISIBLE);
            holder.starImage.setVisibility(View.INVISIBLE);
            holder.trendImage.setVisibility(View.INVISIBLE);
            holder.scoreTextView.setVisibility(View.INVISIBLE);
            holder.percentTextView.setVisibility(View.INVISIBLE);
        } else {
            //*******************************************************************
            holder.relativeLayout.setBackgroundResource(R.drawable.gradient);
            holder.textLine.setTextColor(Color.parseColor("#FFFFFF"));

            holder.artistAndSongLine.setTextColor(Color.parseColor("#FDD017"));

            holder.lockedImage.setVisibility(View.INVISIBLE);
            holder.starImage.setVisibility(View.VISIBLE);
            holder.trendImage.setVisibility(View.VISIBLE);
            holder.scoreTextView.setVisibility(View.VISIBLE);
            holder.percentTextView.setVisibility(View.VISIBLE);
        }


        // Compares visible positions, so the playing icon marks the row that was tapped.
        if (position == positionOfSongSamplePlaying) {
           holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample_playing));
        } else {
            holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample));
        }

        //Average response time
        double totalTime = ProgressHelper.getTotalTimeFromValue(value);
        // A total time of zero leaves the line blank. Otherwise average = total time / number
        // correct: 12.5 s over 5 correct prints "Av Time: 2.50s".
        if (totalTime==0) {
            holder.avTimeTextView.setText("");
        } else {
            double avResponseTime = totalTime / ProgressHelper.getNumberCorrectFromValue(value);
            int avTimeTrend = ProgressHelper.getAvTimeTrendFromValue(value);
            // String.format uses the default locale, so the separator may be a comma. indexOf
            // still finds the number because it searches for the same string.
            String timeString = String.format("%.2f", avResponseTime);
            String totalText = "Av Time: " + timeString + "s";
            SpannableString ss = new SpannableString(totalText);
            int yellowColor = Color.parseColor("#FDD017");
            int greenColor = Color.parseColor("#10FF00");
            int redColor = Color.parseColor("#FF0000");
            // The whole line is yellow first. The number part then gets its own span: green for
            // time trend 1, red for 3, yellow otherwise.
            ss.setSpan(new ForegroundColorSpan(yellowColor), 0, totalText.length(), 0); // set color "Av Time: "
            int startOfNumber = totalText.indexOf(timeString);
            if (avTimeTrend == 1) {
                ss.setSpan(new ForegroundColorSpan(greenColor), startOfNumber, totalText.length(), 0); // set color os number part
            } else if (avTimeTrend == 3) {
                ss.setSpan(new ForegroundColorSpan(redColor), startOfNumber, totalText.length(), 0); // set color os number part
            } else {
                ss.setSpan(new ForegroundColorSpan(yellowColor), startOfNumber, totalText.length(), 0); // set color os number part
            }
            holder.avTimeTextView.setText(ss);

        }

        // Sample tap: finds the full-array index, stops whatever preview is running, then either
        // starts this one or, on a second tap of the same index, leaves all previews off.
        holder.sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //SetSamplePlaying
                Log.v("jallerel","Sample pressed position:"+position);
                int idxOfLoop = 0;

                // Unequal sizes mean a filter is on. The clicked title is then searched in the
                // full array, ignoring case.
                if (phraseLevelTitles.length != phraseLevelTitlesAL.size()) {
                    if (position>=phraseLevelTitlesAL.size()) {
                        goBack();
                        return;
                    }
                    String titleUserClicked = phraseLevelTitlesAL.get(position);
                    //Searching the full list for the clicked title
                    for (idxOfLoop = 0; idxOfLoop < phraseLevelTitles.length; idxOfLoop++) {
                        if (titleUserClicked.equalsIgnoreCase(phraseLevelTitles[idxOfLoop])) {
                            Log.v("jallerel", "Sample Searched idxOfLoop:" + idxOfLoop);
                            break;
                        }
                    }
                    //Not found falls back to the first entry
                    if (idxOfLoop >= phraseLevelTitles.length) {
                        idxOfLoop = 0;
                    }
                } else {
                    // With no filter, positions and full-array indices are the same.
                    idxOfLoop = position;
                    Log.v("jallerel", "Sample Filter not on idxOfLoop:" + idxOfLoop);
                }
                //Stop music
                isSamplePlaying = false;
                if (soundManager!=null) {
                    soundManager.stopSounds();
                }
                //Stop Handler
                if (PhraseListAdapter.sampleToStopHandler != null) {
                    PhraseListAdapter.sampleToStopHandler.removeCallbacks(stopRunnable);
                    PhraseListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
                }
                //Stop thread
                if (pauseBeforePlayingSampleThread!=null) {
                    pauseBeforePlayingSampleThread.interrupt();
                }

                if (idxOfLoop != idxOfSongSamplePlaying) {
                    idxOfSongSamplePlaying =  idxOfLoop;
                    positionOfSongSamplePlaying = position;
                    // Notes for the chosen level are fetched on this thread before the worker
                    // starts.
                    final ArrayList<Note> notesAL = SingThePhraseActivity.getNotesToGuess(idxOfSongSamplePlaying, 21, false);
                    // The worker waits 1 s before playing. The stop handler below fires 7 s after
                    // the tap, so about 6 s of the sample can be heard. An interrupt during the
                    // wait (a stop, another sample or leaving) ends the worker before it plays.
                    pauseBeforePlayingSampleThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                            isSamplePlaying = true;
                            playSampleSong(notesAL);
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

                    // When the timer expires it will call handler
                    sampleToStopHandler = new Handler();
                    sampleToStopHandler.postDelayed(stopRunnable, SAMPLE_LENGTH_MS); //SAMPLE_LENGTH_MS equals 7 seconds
                } else {
                    // The preview was already stopped above, so resetting both indices leaves no
                    // sample marked as playing.
                    idxOfSongSamplePlaying = -1;
                    positionOfSongSamplePlaying = -1;
                }


                // Rebinds every row so the playing icon moves to the tapped row, or clears.
                notifyDataSetChanged();
            }
        });

        // Row tap: a locked row opens the unlock flow, an unlocked row selects its level and
        // leaves the list. Both map a filtered position to its full-array index first.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idxOfLoop=0;

                if (eligibleValue == 0) {
                    Log.v("PhraseListAdapter", "LOCKED  title:" + title + " position:" + position);

                    if (phraseLevelTitles.length == phraseLevelTitlesAL.size()) {
                        displayLockedInfo(position);
                    } else {
                        //Logic for filter on
                        String titleUserClicked = phraseLevelTitlesAL.get(position);

                        // There is no break here. With titles equal when case is ignored, each
                        // match is handled, so the last matching index is the one left set.
                        for (idxOfLoop = 0; idxOfLoop < phraseLevelTitles.length; idxOfLoop++) {
                            if (titleUserClicked.equalsIgnoreCase(phraseLevelTitles[idxOfLoop])) {
                                displayLockedInfo(idxOfLoop);
                            }
                        }
                        //end Logic for filter on
                    }
                } else {
                    if (phraseLevelTitles.length == phraseLevelTitlesAL.size()) {
                        SingThePhraseActivity.setLevelIdx(position);
                    } else {
                        String titleUserClicked = phraseLevelTitlesAL.get(position);

                        for (idxOfLoop = 0; idxOfLoop < phraseLevelTitles.length; idxOfLoop++) {
                            if (titleUserClicked.equalsIgnoreCase(phraseLevelTitles[idxOfLoop])) {
                                SingThePhraseActivity.setLevelIdx(idxOfLoop);
                            }
                        }
                    }
                    // Leaves the list after the level index has been set.
                    goBack();
                }
            }
        });

        return rowView;
    }

    public int getCount() {
        // Counts only the visible titles.
        return phraseLevelTitlesAL.size();
    }

    public Object getItem(int i) {
        return phraseLevelTitlesAL.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    /**
     * A section past the end falls back to section 0. With sections {A, B}, section 5 returns the
     * index stored for A. The result is a full-array index.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section>=sections.length) {
            Log.v("jallerel", "Defensive programming sections.length:"+sections.length+" section:"+section);
            section=0;
        }
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * Filtering does not go through the Filter framework. Callers use filter(String) instead.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Matches are case-insensitive under the default locale, on either the title or its artist
     * text at the same index. For example "love" keeps both "Lovely Day" and a title whose artist
     * is "Love Band". Empty text restores a full copy. The visible list is shared across
     * instances.
     */
    public void filter(String charText) {
        Log.v("jallerel", "filter charText:"+charText);

        charText = charText.toLowerCase(Locale.getDefault());
        phraseLevelTitlesAL.clear();
        if (charText.length() == 0) {
            phraseLevelTitlesAL = new ArrayList<String>(Arrays.asList(phraseLevelTitles));
        } else {

            for (int i=0;i<phraseLevelTitles.length;i++) {

                if (  phraseLevelTitles[i].toLowerCase(Locale.getDefault()).contains(charText) ||
                        artistSongArray[i].toLowerCase(Locale.getDefault()).contains(charText)  ) {
                    phraseLevelTitlesAL.add(phraseLevelTitles[i]);
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * finalPos is a full-array index. With zero credits the shop opens directly. Otherwise a
     * dialog offers Cancel, Unlock (spend one credit) or Premium Version (shop).
     */
    private void displayLockedInfo(final int finalPos) {

        final int noOfCreditsInt = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
        // Two analytics events, "PremiumVersion" and "Shop", are logged only when the analytics
        // instance exists. The shop opens either way.
        if (noOfCreditsInt == 0) {
            Bundle params = null;

            //1st. Do we log premium version
            if (SplashScreenActivity.mFirebaseAnalytics!=null) {
                params = new Bundle();
                params.putString("origin", "PhraseListAdapter");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("PremiumVersion", params);
            }

            //2nd. Do we log shop
            if (SplashScreenActivity.mFirebaseAnalytics!=null) {
                params = new Bundle();
                params.putString("origin", "PhraseListZero");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", params);
            }

            context.startActivity(new Intent(context, ShopActivity.class));

        } else {

            View theView = View.inflate(context, R.layout.unlock_dialog, null);

            TextView desc = theView.findViewById(R.id.unlockText);
            // A negative credit count matches neither branch and leaves the layout's own text.
            if (noOfCreditsInt == 1) {//s or not
                desc.setText("You have " + noOfCreditsInt + " Credit available. You can use it to unlock this phrase.");
            } else if (noOfCreditsInt > 1) {
                desc.setText("You have " + noOfCreditsInt + " Credits available. You can use one of these to unlock this phrase.");
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                    .setTitle("Premium or Unlock")
                    .setView(theView);

            // The dialog is created before the buttons are added, so each listener can dismiss
            // that same instance.
            final AlertDialog alertDialog = builder.create();
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    //nothing
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Unlock", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    // The lock flag for that title is set to 1, so getView shows the level
                    // unlocked.
                    SharedPreferences.Editor shareEdit2 = sharedPrefs.edit();
                    shareEdit2.putInt("phraselevel_" + phraseLevelTitles[finalPos], 1);
                    shareEdit2.apply();

                    //Store the credits
                    int noOfCreditsInt = sharedPrefs.getInt("Key_No_Of_Credits", MenuActivity.defaultNoOfCredits);
                    noOfCreditsInt = noOfCreditsInt - 1;
                    SharedPreferences.Editor shareEdit3 = sharedPrefs.edit();
                    shareEdit3.putInt("Key_No_Of_Credits", noOfCreditsInt);
                    shareEdit3.apply();

                    // Selects the unlocked level and leaves the list, like a tap on an unlocked
                    // row.
                    SingThePhraseActivity.setLevelIdx(finalPos);
                    goBack();
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Premium Version", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    if (SplashScreenActivity.mFirebaseAnalytics!=null) {
                        Bundle params = new Bundle();
                        params.putString("origin", "PhraseListPremium");
                        SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", params);
                    }
                    context.startActivity(new Intent(context, ShopActivity.class));
                }
            });

            // context must be a PhraseListActivity for this cast. The dialog is shown only while
            // that activity is not finishing, and its window is styled only after show.
            if (!((PhraseListActivity) context).isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    /**
     * Stops any preview and, when a stop handler exists, runs stopRunnable at once to reset the
     * playing state. A short-lived thread waits 500 ms, then posts the activity's goBack onto the
     * main looper.
     */
    public void goBack() {
        isSamplePlaying = false;
        if (soundManager!=null) {
            soundManager.stopSounds();
        }

        //Stop Handler
        if (PhraseListAdapter.sampleToStopHandler != null) {
            PhraseListAdapter.sampleToStopHandler.removeCallbacks(stopRunnable);
            PhraseListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
            stopRunnable.run();
        }
        Thread thread=new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Handler handler=new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PhraseListActivity) context).goBack();
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * Same stopping steps as goBack, but the list stays open.
     */
    public void stopSample() {
        isSamplePlaying = false;
        if (soundManager!=null) {
            soundManager.stopSounds();
        }

        //Stop Handler
        if (PhraseListAdapter.sampleToStopHandler != null) {
            PhraseListAdapter.sampleToStopHandler.removeCallbacks(stopRunnable);
            PhraseListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
            stopRunnable.run();
        }
    }

    /**
     * Runs on the preview worker. It first waits, without sleeping, until the phrase activity
     * reports it is no longer playing. Then it plays each note while isSamplePlaying stays true;
     * the counter i is 1-based, so note i-1 is played.
     */
    private void playSampleSong(ArrayList<Note> notesAL) {

        int i=1;

        Log.v("jallerel", "playSampleSong called isSamplePlaying:" + isSamplePlaying);
        // This runs on the sample thread and spins without sleeping until the phrase activity
        // clears isPlaying. Setting isStopDesired asks that activity to end its own playback so
        // the two never sound together.
        while (SingThePhraseActivity.isPlaying) {
            //Ask the phrase activity to stop its playback before the sample starts
            SingThePhraseActivity.isStopDesired = true;
            if (soundManager!=null) {
                soundManager.stopSounds();
            }
        }

        // The flag is checked before every note, so clearing it ends the preview at the next note
        // at the latest.
        for (i = 1; i <= notesAL.size() && (isSamplePlaying); i++) {

            Note note = notesAL.get(i - 1);
            int playNote = soundManager.getNotePosition(note);
            soundManager.playSound(playNote, 1f, false);

            //Cut the note short for staccato
            if ((note!=null) && (note.isStaccato())) {
                if (staccatoTimer1 != null) {
                    staccatoTimer1.cancel();
                }

                if (staccatoTimer2 != null) {
                    staccatoTimer2.cancel();
                }

                if (staccatoTimer3 != null) {
                    staccatoTimer3.cancel();
                }

                // Each staccato note fades the sound to 0.7, then 0.5 at 100 ms, then 0.3 at 200
                // ms. Each Timer runs its task on its own thread.
                staccatoTimer1 = new Timer();
                staccatoTimer1.schedule(new TimerTask() {
                    public void run() {
                        soundManager.staccatoFade(0.7f);//0.1 = 10%
                    }
                }, 0);

                staccatoTimer2 = new Timer();
                staccatoTimer2.schedule(new TimerTask() {
                    public void run() {
                        soundManager.staccatoFade(0.5f);//0.1 = 10%
                    }
                }, 100);

                staccatoTimer3 = new Timer();
                staccatoTimer3.schedule(new TimerTask() {
                    public void run() {
                        soundManager.staccatoFade(0.3f);//0.1 = 10%
                    }
                }, 200);
            }

            // Each note is held in two sleeps, 60% then 40% of its duration: 500 ms gives 300 ms,
            // a flag check, then 200 ms. Interrupts during either sleep are swallowed, so only the
            // flag ends the loop.
            try {
                float percentOfFirstHalf = 0.6f;
                Thread.sleep((long) (note.getDurationMS() * percentOfFirstHalf));
            } catch (InterruptedException e) {
                //
            }

            if (!isSamplePlaying) {
                return;
            }

            try {
                float percentOfSecondHalf = 0.4f;
                Thread.sleep((long) (note.getDurationMS() * percentOfSecondHalf));
            } catch (InterruptedException e) {
                //
            }
        }
    }

    // Runs when the sample handler expires, stopping the sample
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
}
