/*
 * Fills a list with one row per entry of a progress map that ProgressHelper loads from
 * preferences, with keys of the form exerciseId|level. The map is static and must be loaded by
 * readProgressMap before any row is drawn; the constructor does this, and a later call swaps the
 * data for every adapter at once. For each row, getView finds the position-th key in sorted order
 * and splits it into exercise text and level text. It then uses each exercise/level pair to choose
 * how the score and percentage are formatted, their colours, the star image, the trend arrow and
 * an optional average-time line. Tapping a row parses the exercise id from the key and starts the
 * matching activity.
 */
package com.jallerel.vtlts.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.ProgressHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * getCount, getItem and getView all read the same static progressMap, so the row count and the row
 * contents stay in step as long as that map is not replaced between calls.
 */
public class ProgressListAdapter extends BaseAdapter implements Filterable
{
	
	/**
	 * Shared by all instances because it is static. Its keys sort in ascending String order, and
	 * that order is what a list position means, so "10|x" comes before "1|Easy" because '0' sorts
	 * before '|'.
	 */
	private static TreeMap<String, String> progressMap;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	public ListView listview;
	private LayoutInflater mInflater;
	private static  int progressMapIdx; 
	private static SharedPreferences sharedPrefs;
	/**
	 * Used to read string resources for the level comparisons and to start activities from row
	 * clicks. For an exercise id outside 1 to 7, the click handler casts it to
	 * ProgressListActivity, so in that case it must be that activity.
	 */
	private Context context;
	/**
	 * Passed to TextView.setTextSize(float), which treats the value as scaled pixels. The larger
	 * size is the default for level and score text.
	 */
	private static float dipBigTextSize = 24;
	/**
	 * Used instead of the larger size when a level or score text is long enough to crowd the row.
	 */
	private static float dipSmallTextSize = 18;
	
	public ProgressListAdapter(Context context)
	{
		// Built once here and reused for every row that getView has to inflate.
		mInflater = LayoutInflater.from(context);
		this.context = context;
		
		// read the progress map when the adapter is created
		readProgressMap(context);
	}

	
	/**
	 * Static, so the map can be reloaded without an adapter instance. Because it replaces the
	 * shared reference, getCount and getView on any existing adapter read the new entries on their
	 * next call.
	 */
	static public void readProgressMap(Context context)
	{
      
  	  // The sorted key order is what ties list positions to entries.
  	  progressMap = ProgressHelper.openProgressMapFromPrefs(context);
      Log.v("saveProgress", "progressMap Read from onResume in ListActivity");

      // log each entry
      for(Map.Entry<String, String> entry : progressMap.entrySet())
      {
		  // The loop only logs each entry; nothing here changes the map, and an empty map logs
		  // nothing.
		  String key = entry.getKey();
		  String value = entry.getValue();

		  Log.v(ProgressListAdapter.class.getSimpleName(), "openProgressMap Key = " + key + ", Value = " + value );
      }
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		Log.v(ProgressListAdapter.class.getSimpleName(), "getView position:" + position + " idx:" + progressMapIdx);
		
		// ListView passes back a recycled row when it has one, and only a null view causes
		// inflation and child lookup. Since rows are reused, every holder field below must be set
		// on each call, or a row would keep text, sizes or images from the entry it showed
		// earlier.
		if (view == null)
		{			
			holder = new ViewHolder();
			// The parent is given so its layout parameters apply, and attachToRoot is false
			// because ListView adds the row itself.
			view = mInflater.inflate(R.layout.progress_adapter_item, viewGroup, false);
			holder.relativeLayout = (RelativeLayout)view.findViewById(R.id.lineItem);
			holder.exerciseHeaderLine = (TextView)view.findViewById(R.id.exerciseHeaderLine);
			holder.starImage = (ImageView)view.findViewById(R.id.starImageView);
			holder.levelTextView =  (TextView)view.findViewById(R.id.levelTextView);
			holder.scoreTextView =  (TextView)view.findViewById(R.id.scoreTextView);
			holder.percentTextView = (TextView)view.findViewById(R.id.percentTextView);
			holder.trendImage = (ImageView)view.findViewById(R.id.trendImage);
			holder.avTimeTextView = (TextView)view.findViewById(R.id.avTime);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder)view.getTag();
		}
		
		
		//set gradient drawable
		holder.relativeLayout.setBackgroundResource(R.drawable.gradient);
		
		// key is of the form exerciseId|level
		String key = (String)progressMap.keySet().toArray()[position];
		// The key is taken from the sorted key set at this position, so the value and the row
		// always describe the same entry.
		String value = progressMap.get(key);
		
		// get exercise text
		String exerciseText = ProgressHelper.getExerciseFromKey(key);
		// Only the displayed text is upper-cased. Every comparison below uses the unconverted
		// exerciseText.
		holder.exerciseHeaderLine.setText(exerciseText.toUpperCase());
		
		holder.exerciseHeaderLine.setTextColor(Color.parseColor("#FFFFFF"));
		Log.v(ProgressListAdapter.class.getSimpleName(),"exerciseText:" + exerciseText + " pos:" + position);
		
		// set the level
		String levelText = ProgressHelper.getLevelFromKey(key);
		holder.levelTextView.setText(levelText);
		holder.levelTextView.setTextColor(Color.parseColor("#FDD017")); // Gold colour	
		
		// set size according to length of levelText
		if (levelText.length() >= 14)	
		{
			// A level text of 14 or more characters gets the small size, so a 14-character level
			// is shown at 18 and a 13-character one at 24.
			holder.levelTextView.setTextSize(dipSmallTextSize);
		}
		else
		{
			holder.levelTextView.setTextSize(dipBigTextSize);
		}
		
		// set the score
		Log.v(ProgressListAdapter.class.getSimpleName(), "getScoreFromValue(value:" + value);
		
		// The first exercise/level pair that matches picks the parser. Exercise 3 "Best" and
		// "Average" use the hold-the-note readers. Exercises 5 and 6 share the same three level
		// cases. Exercise 1 levels containing "Accuracy" show no score, and every other entry uses
		// getScoreFromValue.
		String scoreText;
		if ((exerciseText.equals(ProgressHelper.getExerciseText(3))) && (levelText.equals("Best")))
		{
			scoreText = ProgressHelper.getBestScoreFromHoldTheNote( value);
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(3))) && (levelText.equals("Average")))
		{
			scoreText = ProgressHelper.getAverageScoreFromHoldTheNote( value);
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.total_practice_hours))))
		{
			scoreText = ProgressHelper.getTotalPracticeHours( value); 
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			scoreText = ProgressHelper.getDailyPracticeScore( value); 
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.contains("est Note")))
		{
			scoreText = ProgressHelper.getFormattedDate( value); 
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.total_practice_hours))))
		{
			scoreText = ProgressHelper.getTotalPracticeHours( value); 
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			scoreText = ProgressHelper.getDailyPracticeScore( value); 
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.contains("est Note")))
		{
			scoreText = ProgressHelper.getFormattedDate( value); 
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(1))) && (levelText.contains("Accuracy")))
			{
				scoreText = "";
			}  else
		{
			scoreText = ProgressHelper.getScoreFromValue(value);
		}
		holder.scoreTextView.setText(scoreText);
		holder.scoreTextView.setTextColor(Color.parseColor("#FDD017")); // Gold colour	
		
		// set score text size according to its length
		if (((scoreText.length() >= 5)) && (!exerciseText.equals(ProgressHelper.getExerciseText(3))) )
		{
			// A score of five or more characters is shrunk, except for exercise 3, which always
			// stays at the large size. So "12/20" is small for exercise 1 and large for exercise
			// 3.
			holder.scoreTextView.setTextSize(dipSmallTextSize);
		}
		else
		{
			holder.scoreTextView.setTextSize(dipBigTextSize);
		}
		
		// set the percentage
		String percentageText;
		// All exercise 3 rows and the total-practice-hours rows of exercises 5 and 6 show no
		// percentage. Weekly-count rows, "est Note" rows and accuracy rows use their own readers.
		if ((exerciseText.equals(ProgressHelper.getExerciseText(3))) || ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.total_practice_hours)))))
		{
			percentageText= "";
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			percentageText= ProgressHelper.getPercentageDailyTracker( value);
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.contains("est Note")))
		{
			percentageText= ProgressHelper.getExistingNote( value, context);
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.total_practice_hours))))
		{
			percentageText= "";
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			percentageText= ProgressHelper.getPercentageDailyTracker( value);
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.contains("est Note")))
		{
			percentageText= ProgressHelper.getExistingNote( value, context);
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(1))) && (levelText.contains("Accuracy")))
		{
			percentageText= ProgressHelper.getAvAccuracyFromValue( value);
		}
		else
		{
			percentageText= ProgressHelper.getPercentageFromValue( value);
		}
		
		holder.percentTextView.setText(percentageText);

		// colour the percentage according to its value
		int percent;
		
		// percent sets the percentage colour and also feeds the accuracy and default star rules
		// below. Rows whose percentage text came from a helper reader parse that text back. The
		// "est Note" rows, whose text comes from getExistingNote, use a fixed 80. All others read
		// the number from the stored value.
		if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			percent = ProgressHelper.getPercentageIntFromText(percentageText);
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.contains("est Note")))
		{
			percent = 80;
		}  else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		{
			percent = ProgressHelper.getPercentageIntFromText(percentageText);
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.contains("est Note")))
		{
			percent = 80;
		} else if ((exerciseText.equals(ProgressHelper.getExerciseText(1))) && (levelText.contains("Accuracy")))
		{
			percent = ProgressHelper.getPercentageIntFromText(percentageText);
		}
		else
		{
			percent = ProgressHelper.getPercentageIntFromValue( value);
		}
		
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
		// helper must return a form it accepts, such as "#RRGGBB".
		String colour = ProgressHelper.getColorFromPercentage( percent);
		
		holder.percentTextView.setTextColor(Color.parseColor(colour));
		
		// get best time in hold the note and assign star score
		if ((exerciseText.equals(ProgressHelper.getExerciseText(3))) && (levelText.equals("Best")))
		{
			// Best hold time in milliseconds: 30000 or more gives three stars, 20000 gives two and
			// 10000 gives one, so a best of 25000 shows two stars.
			float bestTimeMS= ProgressHelper.getBestTimeMSFromHoldTheNote( value);
			
			if (bestTimeMS >= 30000.0F)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (bestTimeMS >= 20000.0F)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (bestTimeMS >= 10000.0F)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(3))) && (levelText.equals("Average")))
			// get average time in hold the note and assign star score
			{
				// The average time uses lower limits of 20000, 10000 and 5000 milliseconds, so an
				// average of 7500 shows one star.
				float avTimeMS= ProgressHelper.getAverageTimeMSFromHoldTheNote(value);
				
				if (avTimeMS >= 20000.0F)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (avTimeMS >= 10000.0F)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (avTimeMS >= 5000.0F)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
			}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(5)) && (levelText.equals(context.getString(R.string.total_practice_hours)))))
		// get hours practiced and assign star score
		{
			// 36000000 ms is ten hours, 3600000 is one hour and 600000 is ten minutes. A total of
			// two hours (7200000) therefore shows two stars.
			long totalPracticeMS= ProgressHelper.getTotalPracticeHoursInMS( value);
			
			if (totalPracticeMS >= 36000000L)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (totalPracticeMS >= 3600000L)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (totalPracticeMS >= 600000L)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		// get no of times practiced in week and assign star score
		{
			// At least 5 sessions in the week gives three stars, 3 gives two and 2 gives one, so a
			// single session shows no star.
			int timesPracticedInWeek= ProgressHelper.getNoOfTimesPracticedInWeek(value);
			
			if (timesPracticedInWeek >= 5)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (timesPracticedInWeek >= 3)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (timesPracticedInWeek >= 2)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(5))) && (levelText.contains("est Note")))
			{
				// "est Note" rows always show the empty star image, because they have no score to
				// rate.
				holder.starImage.setImageResource(R.drawable.no_star);
				
			}
		 else if ((exerciseText.equals(ProgressHelper.getExerciseText(6)) && (levelText.equals(context.getString(R.string.total_practice_hours)))))
		// get hours practiced and assign star score
		{
			// The same hour limits as exercise 5 apply here.
			long totalPracticeMS= ProgressHelper.getTotalPracticeHoursInMS( value);
			
			if (totalPracticeMS >= 36000000L)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (totalPracticeMS >= 3600000L)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (totalPracticeMS >= 600000L)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.equals(context.getString(R.string.times_practiced_in_week))))
		// get no of times practiced in week and assign star score
		{
			int timesPracticedInWeek= ProgressHelper.getNoOfTimesPracticedInWeek(value);
			
			if (timesPracticedInWeek >= 5)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (timesPracticedInWeek >= 3)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (timesPracticedInWeek >= 2)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(6))) && (levelText.contains("est Note")))
			{
				holder.starImage.setImageResource(R.drawable.no_star);
				
			}
		else if ((exerciseText.equals(ProgressHelper.getExerciseText(1))) && (levelText.contains("Accuracy")))
		{
			// assign star score from accuracy
			
			if (percent >= 95)
				{
					// Accuracy stars use percent parsed from the accuracy text: 95 and up gives
					// three stars, 85 gives two and 70 gives one, so 90 shows two stars.
					holder.starImage.setImageResource(R.drawable.three_star);
				}else if (percent >= 85)
				{
					holder.starImage.setImageResource(R.drawable.two_star);
				}
				else if (percent >= 70)
				{
					holder.starImage.setImageResource(R.drawable.one_star);
				} else
				{
					holder.starImage.setImageResource(R.drawable.no_star);
				}		
		}
		else
		{
			// use correctTotal and percentage to work out star score
			int correctTotal = ProgressHelper.getNumberCorrectFromValue( value);
			
			// Both the correct count and percent must pass. 150 correct at 60% fails the first
			// test but passes the second, giving two stars, while 4 correct at 100% gives no star
			// because at least 5 correct answers are needed for any star.
			if (correctTotal >= 100 && percent >= 70)
				{
					holder.starImage.setImageResource(R.drawable.three_star);
				} else
				if (correctTotal >= 20 && percent >= 50)
					{
						holder.starImage.setImageResource(R.drawable.two_star);
					} else
					if (correctTotal >= 5)
					{
				holder.starImage.setImageResource(R.drawable.one_star);
			} else
			{
				holder.starImage.setImageResource(R.drawable.no_star);
			}		
		}
		
		// set the trend
		int trend = ProgressHelper.getTrendFromValue( value);
		// Trend 1 shows the up arrow and 3 the down arrow. Any other value, including unknown
		// ones, shows the orange arrow.
		if (trend == 1)
		{
			holder.trendImage.setImageResource(R.drawable.up_green_arrow);	
		}
		else if (trend == 3)
		{
			holder.trendImage.setImageResource(R.drawable.red_arrow_down);
		}else	
		{
			holder.trendImage.setImageResource(R.drawable.orange_arrow);
		}
		
		// Only exercise 2 rows get an average-time line. All others clear it, so a recycled row
		// never shows a time from an earlier entry.
		if (exerciseText.equals(ProgressHelper.getExerciseText(2)))
		{
			double totalTime = ProgressHelper.getTotalTimeFromValue(value);
			// A zero total means no time was recorded, and with no correct answer there is no
			// average, so the line is left blank.
			if (totalTime == 0 || ProgressHelper.getNumberCorrectFromValue(value) == 0)
			{
				holder.avTimeTextView.setText("");
			} else
			{
				// Both zero cases are excluded above, so this division never divides by zero. A
				// total of 12.5 with 5 correct gives 2.5, which is shown as "Av Time: 2.50s".
				double avTime = totalTime / (double)ProgressHelper.getNumberCorrectFromValue(value);
				int avTimeTrend = ProgressHelper.getAvTimeTrendFromValue( value);
				// String.format uses the default locale, so the decimal separator may be a comma
				// on some devices.
				String avTimeText = String.format("%.2f",avTime);
				String avTimeDisplay = "Av Time: " + avTimeText + "s";
				SpannableString ss = new SpannableString(avTimeDisplay);
				int goldC = Color.parseColor("#FDD017");
				int greenC = Color.parseColor("#10FF00");
				int redC = Color.parseColor("#FF0000");
				ForegroundColorSpan hiC1 = new ForegroundColorSpan(goldC);
				// The whole line is first coloured gold, and the number plus the trailing "s" then
				// get a second span from timeStartPos to the end. The prefix "Av Time: " has 9
				// characters and no digits, so indexOf always returns 9.
				ss.setSpan(hiC1, 0, avTimeDisplay.length(),0);
				//find start pos of time in string
				int timeStartPos = avTimeDisplay.indexOf(avTimeText);
				 
				// An average-time trend of 1 colours the number green and 3 colours it red; any
				// other value keeps it gold.
				if (avTimeTrend == 1)
				{
					ForegroundColorSpan hiC2 = new ForegroundColorSpan(greenC);
					ss.setSpan(hiC2, timeStartPos, avTimeDisplay.length(),0);
				}
				else if (avTimeTrend == 3)
				{
					ForegroundColorSpan hiC3 = new ForegroundColorSpan(redC);
					ss.setSpan(hiC3, timeStartPos, avTimeDisplay.length(),0);
				}
				else
				{
					ForegroundColorSpan hiC4 = new ForegroundColorSpan(goldC);
					ss.setSpan(hiC4, timeStartPos, avTimeDisplay.length(),0);
				}
				
				holder.avTimeTextView.setText(ss);
			}
		}
		else
		{
			// The line is cleared here because the view may be recycled from an exercise 2 row.
			holder.avTimeTextView.setText("");
		}
		
		// The listener is set again on every bind, so a recycled view always opens the entry it
		// currently shows. The position is copied to a final local so the anonymous class can
		// capture it.
		final int pos = position;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is looked up again at click time from whatever map the static field
				// holds at that moment.
				String clickedKey = (String)progressMap.keySet().toArray()[pos];
				String clickedValue = progressMap.get(clickedKey);
				Log.v(ProgressListAdapter.class.getSimpleName (), "Item Clicked: at position:" + pos + " key:" + clickedKey + " value:" + clickedValue);
				// String.split takes a regex, where a bare | means alternation, so the bracket
				// makes it a literal. "4|Easy" gives exId 4 and subExercise "Easy". A key with no
				// | fails on parts[1], and a non-numeric id makes parseInt throw
				// NumberFormatException.
				String[] parts = clickedKey.split("[|]");
				int exId = Integer.parseInt(parts[0]);
				String subExercise = parts[1];

				// Ids 1 and 3 both open SingTheNoteActivity and differ only in the EXERCISE extra.
				// Ids 1 to 4 pass the level only when MenuActivity.isPremiumVersion is set, ids 5
				// to 7 never pass it, and any other id calls goBack on the hosting activity.
				if (exId == 1)
				{
					Intent intent = new Intent(context, SingTheNoteActivity.class);
					if(MenuActivity.isPremiumVersion){
					 intent.putExtra("LEVEL_FROM_PROGRESS", subExercise);
					}
			      intent.putExtra("EXERCISE", "Sing The Note");
					context.startActivity(intent);
				}
				else if (exId == 2)
				{
					Intent intent = new Intent(context, SingThePhraseActivity.class);
					if(MenuActivity.isPremiumVersion){
					 intent.putExtra("LEVEL_FROM_PROGRESS", subExercise);
					}
					context.startActivity(intent);							
				}
				else if (exId == 3)
				{
					Intent intent = new Intent(context, SingTheNoteActivity.class);
					if(MenuActivity.isPremiumVersion){
					intent.putExtra("LEVEL_FROM_PROGRESS", subExercise);
					}
			      intent.putExtra("EXERCISE", "Hold The Pitch");
					context.startActivity(intent);							
				}
				else if (exId == 4)
				{
					Intent intent = new Intent(context, IntervalTestActivity.class);
					if(MenuActivity.isPremiumVersion){
					 intent.putExtra("LEVEL_FROM_PROGRESS", subExercise);
					}
					context.startActivity(intent);							
				}
				else if (exId == 5)
				{
					Intent intent = new Intent(context, ExpandYourRangeActivity.class);
					context.startActivity(intent);							
				}
				else if (exId == 6)
				{
					Intent intent = new Intent(context, VocalAgilityActivity.class);
					context.startActivity(intent);							
				}
				else if (exId == 7)
				{
					Intent intent = new Intent(context, HarmonyActivity.class);
					context.startActivity(intent);							
				}			
				else
				{
					((ProgressListActivity)context).goBack();
				}
			}
			});
		return view;
			
	}
	
	@Override
	public int getCount()
	{
		// An empty map gives an empty list, and getView is then never called.
		return progressMap.size();
	}

	@Override
	public Object getItem(int position)
	{
		// This returns the stored value string, not the key, found by the same sorted-position
		// lookup that getView uses.
		String key = (String)progressMap.keySet().toArray()[position];
		String value = progressMap.get(key);
		
		Log.v(ProgressListAdapter.class.getSimpleName(), "getItem at position:" + position + " key:" + key + " value:" + value);
		
		return value;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Holds the row's child views, which are found once when the row is inflated and then reused
	 * through the view's tag on every later bind.
	 */
	static class ViewHolder  
	{       
		RelativeLayout relativeLayout;
	    TextView exerciseHeaderLine;
	    ImageView starImage;
	    TextView levelTextView;
	    TextView scoreTextView;
	    TextView percentTextView;
	    ImageView trendImage;
	    TextView avTimeTextView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
	

}
