/*
 * Draws a pitch gauge as a custom view. It has a coloured ring whose colour and stroke width
 * reflect how far the sung pitch is from the target, a needle rotated about the centre, note text
 * in the middle and, for gauge style 0, a dial of twelve note labels with tick markers. Every
 * reading arrives once through the large constructor, which builds the paints, ring colour and
 * width, display text and needle path. onDraw only reads that stored state. The source field
 * chooses the stroke-width rule and the measured size, while pitchGaugeIdx chooses how the needle
 * angle is found and whether the dial is drawn.
 */
package com.jallerel.vtlts.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.jallerel.vtlts.activities.FreeSingActivity;
import com.jallerel.vtlts.activities.HarmonyActivity;
import com.jallerel.vtlts.activities.IntervalTestActivity;
import com.jallerel.vtlts.activities.MenuActivity;
import com.jallerel.vtlts.activities.SingTheNoteActivity;
import com.jallerel.vtlts.activities.SingThePhraseActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CustomNeedleDrawableView extends View {

	public static final String LOG_TAG = "JalleRel";

	private double freqSung;
	private Note noteToGuess;
	private Note sungNote;
	private int noteNamesIdx;
	private Paint needleScrewPaint;
	private Paint textNotePaint; // paint for note shown inside needle circle
	private Paint textNeedlePaint; // paint for needle text to display pitch accuracy status
	/**
	 * Shown beside the needle, formatted as a whole percentage, when gaugeTextIdx is 0 and the
	 * note is on target.
	 */
	private double percentAccuracyAtMoment;

	private int x;
	private int y;
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Zero means the sung note matches. It picks the ring colour, lets the ring grow with hold
	 * time, and blanks the side text when non-zero.
	 */
	private int noOfSemitonesOut;
	private boolean isHoldThePitch;
	private int pitchGaugeIdx;
	/**
	 * In FreeSing its absolute value picks the ring colour and width. For gauge 0 it sets the
	 * needle's offset from the note's position.
	 */
	private float distanceWithinNote;
	/**
	 * Used directly as the needle angle in degrees for gauge 1, clamped to plus or minus 90.
	 */
	private float distanceOutsideNote;
	private Paint linePaint;
	private Matrix matrix;
	private ShapeDrawable mRingDrawable;
	private String displayText;
	private String displayFreq;
	private Path linePath;
	private int source; // 0=SingTheNote, 1=SingThePhrase, 2=IntervalTest, 3=FreeSingActivity, 4=HarmonyActivity
	/**
	 * Read by onDraw to offset the centre text baseline, so it must match the size set on
	 * textNotePaint.
	 */
	float textNoteSize = 80;
	/**
	 * FreeSing ring widths, widest at index 0 for the closest pitch. The constructor multiplies
	 * the chosen value by DENSITY / 2.
	 */
	private static final float[] STROKE_WIDTH_FACTORS =
			{100.0f, 95.0f, 90.0f, 80.0f, 70.0f, 60.0f, 50.0f, 25.0f, 5.0f};

	/**
	 * Exact BigDecimal copies of the float distances, used only for "%.2f" formatting and
	 * floatValue().
	 */
	private BigDecimal bgDistanceWithinNote;
	private BigDecimal bgDistanceOutsideNote;
	/**
	 * 0 shows the accuracy percentage beside the needle, any other value shows the distance within
	 * the note.
	 */
	private int gaugeTextIdx;
	private Paint textCircleNotes;
	private Paint markerPaint;
	private String cText;
	private String cSharpText;
	private String dText;
	private String dSharpText;
	private String eText;
	private String fText;
	private String fSharpText;
	private String gText;
	private String gSharpText;
	private String aText;
	private String aSharpText;
	private String bText;

	public CustomNeedleDrawableView(Context context) {
		super(context);
	}

	/**
	 * Computes all drawing state up front. x, y, drawableWidth and drawableHeight must be final
	 * here, because the ring bounds and needle path are built from them once and not rebuilt.
	 */
	public CustomNeedleDrawableView(Context context, int x, int y,
			int drawableWidth, int drawableHeight, String text,
			int noOfSemitonesOut, long durationHoldingPitch, boolean isHoldThePitch, long duration, float distanceWithinNote,
		   float distanceOutsideNote, int pitchGaugeIdx, int source,
									double freqSung, Note noteToGuess, Note sungNote, int noteNamesIdx, double percentAccuracyAtMoment,
									int gaugeTextIdx) {
		super(context);

		this.freqSung = freqSung;
		this.noteToGuess = noteToGuess;
		this.sungNote = sungNote;
		this.noteNamesIdx = noteNamesIdx;

		this.x = x;
		this.y = y;
		this.drawableWidth = drawableWidth;
		this.drawableHeight = drawableHeight;
		this.isHoldThePitch = isHoldThePitch;
		this.distanceWithinNote = distanceWithinNote;
		this.distanceOutsideNote = distanceOutsideNote;
		this.noOfSemitonesOut = noOfSemitonesOut;
		this.pitchGaugeIdx = pitchGaugeIdx;
		this.source = source;
		this.percentAccuracyAtMoment = percentAccuracyAtMoment;
		this.gaugeTextIdx = gaugeTextIdx;
		// new BigDecimal(float) widens to double and keeps the exact binary value, so formatting
		// rounds that value.
		bgDistanceOutsideNote = new BigDecimal(distanceOutsideNote);
		bgDistanceWithinNote = new BigDecimal(distanceWithinNote);

		mRingDrawable = new ShapeDrawable(new OvalShape());
		mRingDrawable.getPaint().setColor(0xFFFCD116);
		// This is the drawable's own alpha, applied on top of the paint colour at draw time, so
		// the colours set below still draw half transparent.
		mRingDrawable.setAlpha(128);
		// The ring fills the square from (x, y) to (x + width, y + height). The setters further
		// down do not move it.
		mRingDrawable.setBounds(this.x, this.y, this.x + this.drawableWidth, this.y + this.drawableHeight);

		// Computed for every source, but FreeSing (3) replaces it with the distance-based colour.
		int colorFromSemitones = getColorFromSemitonesOut();

		if (this.source == 3) {
			// FreeSing: the ring colour shows the distance within the note
			int colorFromDistance = getColorFromDistanceWithinNote();
			mRingDrawable.getPaint().setColor(colorFromDistance);
		} else {
			mRingDrawable.getPaint().setColor(colorFromSemitones);
		}
		mRingDrawable.getPaint().setStyle(Paint.Style.STROKE);

		if(this.source == 1) {
			// the ring grows with time while the note is correct
			float strokeWidth = 50.0f;
			// Growth only while on the right note. For example, 1000 ms with DENSITY 2 gives 1 *
			// 100 * 2 / 2 + 50 = 150; from 1500 ms it reaches the 200 cap.
			if(noOfSemitonesOut == 0) {
				strokeWidth = durationHoldingPitch / 1000.0f * 100 * MenuActivity.DENSITY / 2 + 50.0f;
				// Keeps a negative duration from shrinking the ring below its base width.
				if(strokeWidth < 50.0f) {
					strokeWidth = 50.0f;
				}
			}

			if(strokeWidth > 200.0f) {
				strokeWidth = 200;
			}

			mRingDrawable.getPaint().setStrokeWidth(strokeWidth);
			mRingDrawable.getPaint().setAntiAlias(true);
		} else if(this.source == 3) {
			// FreeSing: the ring narrows as the distance within the note grows
			float strokeWidth;
			// Thresholds run from widest to narrowest. For example, |2.7| matches ">= 2.5" and
			// takes 70, then 70 * DENSITY / 2, which is 105 at DENSITY 3. Below 1.0 both branches
			// give 100.
			if(Math.abs(distanceWithinNote) >= 10.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[8];
			} else if(Math.abs(distanceWithinNote) >= 5.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[7];
			} else if(Math.abs(distanceWithinNote) >= 4.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[6];
			} else if(Math.abs(distanceWithinNote) >= 3.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[5];
			} else if(Math.abs(distanceWithinNote) >= 2.5) {
				strokeWidth = STROKE_WIDTH_FACTORS[4];
			} else if(Math.abs(distanceWithinNote) >= 2.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[3];
			} else if(Math.abs(distanceWithinNote) >= 1.5) {
				strokeWidth = STROKE_WIDTH_FACTORS[2];
			} else if(Math.abs(distanceWithinNote) >= 1.0) {
				strokeWidth = STROKE_WIDTH_FACTORS[1];
			} else if(Math.abs(distanceWithinNote) >= 0.5) {
				strokeWidth = STROKE_WIDTH_FACTORS[0];
			} else {
				strokeWidth = STROKE_WIDTH_FACTORS[0];
			}

			mRingDrawable.getPaint().setStrokeWidth(strokeWidth * MenuActivity.DENSITY / 2.0f);
			mRingDrawable.getPaint().setAntiAlias(true);
		} else {
			// the ring grows with time while the note is correct
			float strokeWidth = 50.0f;
			if(noOfSemitonesOut == 0) {
				// Divides by 2000 rather than 1000, so the ring grows half as fast as in
				// SingThePhrase. 1000 ms with DENSITY 2 gives 100.
				strokeWidth = durationHoldingPitch / 2000.0f * 100 * MenuActivity.DENSITY / 2 + 50.0f;
				if(strokeWidth < 50.0f) {
					strokeWidth = 50.0f;
				}
			}

			if(strokeWidth > 200.0f) {
				strokeWidth = 200;
			}

			mRingDrawable.getPaint().setStrokeWidth(strokeWidth);
			mRingDrawable.getPaint().setAntiAlias(true);
		}

		// Hold-the-pitch mode shows the elapsed seconds instead of the supplied text. For example,
		// 1234 ms becomes "1.23".
		if(this.isHoldThePitch && durationHoldingPitch > 0) {
			double seconds = durationHoldingPitch * 0.001;
			BigDecimal bigSeconds = new BigDecimal(seconds);
			setDisplayText(String.format(Locale.US, "%.2f", bigSeconds));
		} else {
			setDisplayText(text);
		}

		textNotePaint = new Paint();
		textNotePaint.setColor(Color.parseColor("#FBB117"));
		// Sizes are density-scaled then truncated to int pixels.
		textNotePaint.setTextSize((int) (80 * MenuActivity.DENSITY));
		textNotePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		textNotePaint.setShadowLayer(5.0f, 5.0f, 5.0f, Color.BLACK);
		textNotePaint.setTextAlign(Paint.Align.CENTER);

		if(this.isHoldThePitch) {
			// The note text and its baseline offset in onDraw (a quarter of the size) use this
			// value.
			textNoteSize = 40;
			textNotePaint.setTextSize((int) (textNoteSize * MenuActivity.DENSITY));
		}

		textNeedlePaint = new Paint();
		textNeedlePaint.setColor(Color.parseColor("#FBB117"));
		textNeedlePaint.setAlpha(200);
		textNeedlePaint.setTextSize((int) (40 * MenuActivity.DENSITY));
		textNeedlePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		textNeedlePaint.setShadowLayer(5.0f, 5.0f, 5.0f, Color.BLACK);

		matrix = new Matrix();

		// Must run after x, y and the size fields are set and before any draw, since onDraw always
		// strokes linePath.
		initNeedle();
		// Dial paints and label strings exist only for gauge 0. onDraw also checks textCircleNotes
		// for null before using them.
		if(this.pitchGaugeIdx == 0) {
			// text color for the circle notes
			textCircleNotes = new Paint();
			textCircleNotes.setColor(Color.parseColor("#FBB117"));
			textCircleNotes.setAlpha(255);
			textCircleNotes.setTextSize((int) (40 * MenuActivity.DENSITY));
			textCircleNotes.setTypeface(
					Typeface.create("sans-serif-light", Typeface.NORMAL));
			textCircleNotes.setShadowLayer(5.0f, 5.0f, 5.0f, Color.BLACK);

			// paint color for marker
			markerPaint = new Paint();
			markerPaint.setColor(Color.parseColor("#000000"));
			markerPaint.setAlpha(200);
			markerPaint.setTextSize((int) (40 * MenuActivity.DENSITY));
			markerPaint.setStrokeWidth(2.0f);
			markerPaint.setTypeface(Typeface.MONOSPACE);

			// text for the circle notes
			cText = getText("C");
			cSharpText = getText("C#");
			dText = getText("D");
			dSharpText = getText("D#");
			eText = getText("E");
			fText = getText("F");
			fSharpText = getText("F#");
			gText = getText("G");
			gSharpText = getText("G#");
			aText = getText("A");
			aSharpText = getText("A#");
			bText = getText("B");
		}
	}

	public CustomNeedleDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a thin kite pointing straight up from the centre to the top edge y, 10% of the width
	 * across at its shoulders. onDraw rotates it. The integer halving of width and height
	 * truncates odd sizes.
	 */
	private void initNeedle() {
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#FBB117"));
		linePaint.setAlpha(200);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(5);
		linePaint.setShadowLayer(4, 0.1f, 0.1f, Color.GRAY);

		linePath = new Path();
		// start point
		linePath.moveTo(x + drawableWidth / 2, y + drawableHeight / 2);
		// line to
		linePath.lineTo(x + drawableWidth / 2 - drawableWidth * 0.05f, y + drawableHeight / 2 - drawableHeight * 0.05f);
		linePath.lineTo(x + drawableWidth / 2, y);
		linePath.lineTo(x + drawableWidth / 2 + drawableWidth * 0.05f, y + drawableHeight / 2 - drawableHeight * 0.05f);
		linePath.lineTo(x + drawableWidth / 2, y + drawableHeight / 2);

		linePath.close();

		// paint for the needle screw at the centre
		needleScrewPaint = new Paint();
		needleScrewPaint.setColor(Color.BLACK);
		needleScrewPaint.setAlpha(100);
		needleScrewPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The ring is drawn for every gauge style. Everything else is drawn only for styles 0 and
		// 1.
		mRingDrawable.draw(canvas);

		if(this.pitchGaugeIdx == 0 || this.pitchGaugeIdx == 1) {
			// The pivot radius is 20 raw pixels, not scaled by density.
			canvas.drawCircle(x + drawableWidth / 2, y + drawableHeight / 2, 20,
					needleScrewPaint);

			// The side text is blank whenever the note is off by semitones, so the numbers only
			// describe an on-target pitch.
			if (noOfSemitonesOut != 0) {
				displayFreq = "";
			} else if(gaugeTextIdx == 0) {
				displayFreq = String.format(Locale.US, "%.0f%%", percentAccuracyAtMoment);
			} else {
				displayFreq = String.format(Locale.US, "%.2f", bgDistanceWithinNote);
			}
			// Placed just past the right edge of the ring, with its baseline at the top edge y.
			canvas.drawText(displayFreq, x + drawableWidth + drawableWidth * 0.05f, y, textNeedlePaint);

			if(this.pitchGaugeIdx == 0 && textCircleNotes != null) {
				// Labels sit at fixed fractions of the box, going clockwise from C at the top
				// through F# at the bottom to B. Some expressions use integer division and
				// truncate.
				canvas.drawText(cText, x + drawableWidth * 15 / 36, y - drawableHeight * 0.5f / 18.0f, textCircleNotes);
				canvas.drawText(cSharpText, x + drawableWidth * 13.5f / 18.0f, y + drawableHeight * 0.5f / 18.0f, textCircleNotes);
				canvas.drawText(dText, x + drawableWidth * 18 / 18, y + drawableHeight * 5 / 18, textCircleNotes);
				canvas.drawText(dSharpText, x + drawableWidth * 19 / 18, y + drawableHeight * 10 / 18, textCircleNotes);
				canvas.drawText(eText, x + drawableWidth * 18 / 18, y + drawableHeight * 16 / 18, textCircleNotes);
				canvas.drawText(fText, x + drawableWidth * 14 / 18, y + drawableHeight * 21 / 18, textCircleNotes);
				canvas.drawText(fSharpText, x + drawableWidth * 7 / 18, y + drawableHeight * 22 / 18, textCircleNotes);
				canvas.drawText(gText, x + drawableWidth * 1.5f / 18.0f, y + drawableHeight * 21 / 18, textCircleNotes);
				canvas.drawText(gSharpText, x - drawableWidth * 4 / 18, y + drawableHeight * 16 / 18, textCircleNotes);
				canvas.drawText(aText, x - drawableWidth * 4 / 18, y + drawableHeight * 10 / 18, textCircleNotes);
				canvas.drawText(aSharpText, x - drawableWidth * 4 / 18, y + drawableHeight * 5 / 18, textCircleNotes);
				canvas.drawText(bText, x + drawableWidth * 1.5f / 18.0f, y + drawableHeight * 0.5f / 18.0f, textCircleNotes);

				// draw the markers
				for (int m = 0; m < 360; m += 10) {
					// long marker every 30 degrees, short marker otherwise
					if (m % 30 == 0) {
						drawArcSegment(
								canvas,
								x + drawableWidth / 2,
								y + drawableHeight / 2,
								drawableWidth * 9.0f / 27.0f,
								drawableWidth * 14 / 27,
								m - 1,
								2,
								markerPaint,
								markerPaint
						);
					} else {
						drawArcSegment(
								canvas,
								x + drawableWidth / 2,
								y + drawableHeight / 2,
								drawableWidth * 10.0f / 27.0f,
								drawableWidth * 12 / 27,
								m - 1,
								2,
								markerPaint,
								markerPaint
						);
					}
				}
			}

			// Lowering the baseline by a quarter of the text size roughly centres the text
			// vertically on the pivot.
			canvas.drawText(displayText, x + drawableWidth / 2, y + drawableHeight / 2 + textNoteSize * MenuActivity.DENSITY / 4f, textNotePaint);

			// 0 degrees leaves the needle pointing up, as the path was built. Positive angles turn
			// it clockwise on screen.
			float degrees = 0;
			if ((this.pitchGaugeIdx == 0)) {
				// Drops the last character, the octave digit, so "C#4" becomes "C#". This relies
				// on a one-character octave suffix.
				String noteToCompare = sungNote.getName().substring(0, sungNote.getName().length() - 1);
				Frequencies fr = PitchMapping.getFreqsFromNote(sungNote.getName());
				float perfectFreq = fr.getPerfectFreq();
				float lowestFreq = fr.getLowestFreq();
				float highestFreq = fr.getHighestFreq();
				// bias maps the distance onto plus or minus 15 degrees, half of the 30-degree
				// step between notes. E.g. perfect 440, highest 447.7 and distance 3.85 give a
				// bias of 0.5, so A points to 270 + 7.5 = 277.5 degrees. The bias is not clamped,
				// so a larger distance swings past the half step.
				float perfectToHighestFreq = highestFreq - perfectFreq;
				float bias = bgDistanceWithinNote.floatValue() / perfectToHighestFreq;

				// Each semitone is 30 degrees clockwise from C at the top, matching the label
				// layout. A name not listed leaves the needle at 0.
				if (noteToCompare.equals("C")) {
					degrees = 0 + bias * 15.0f;
				} else if (noteToCompare.equals("C#")) {
					degrees = 30 + bias * 15.0f;
				} else if (noteToCompare.equals("D")) {
					degrees = 60 + bias * 15.0f;
				} else if (noteToCompare.equals("D#")) {
					degrees = 90 + bias * 15.0f;
				} else if (noteToCompare.equals("E")) {
					degrees = 120 + bias * 15.0f;
				} else if (noteToCompare.equals("F")) {
					degrees = 150 + bias * 15.0f;
				} else if (noteToCompare.equals("F#")) {
					degrees = 180 + bias * 15.0f;
				} else if (noteToCompare.equals("G")) {
					degrees = 210 + bias * 15.0f;
				} else if (noteToCompare.equals("G#")) {
					degrees = 240 + bias * 15.0f;
				} else if (noteToCompare.equals("A")) {
					degrees = 270 + bias * 15.0f;
				} else if (noteToCompare.equals("A#")) {
					degrees = 300 + bias * 15.0f;
				} else if (noteToCompare.equals("B")) {
					degrees = 330 + bias * 15.0f;
				}
			} else {
				degrees = distanceOutsideNote;
				// Keeps the needle in the upper half. For example, 120 becomes 90, pointing right.
				if (degrees > 90) {
					degrees = 90;
				} else if (degrees < -90) {
					degrees = -90;
				}
			}

			matrix.setRotate(degrees, x + drawableWidth / 2, y + drawableHeight / 2);
			// Concatenated last, so only the needle path drawn after it is rotated.
			canvas.concat(matrix);
			canvas.drawPath(linePath, linePaint);
		}
	}

	/**
	 * Used by getText when noteNamesIdx is 3, giving solfège syllables with sharps as raised
	 * syllables.
	 */
	private static final Map<String, String> solfegeMap = new HashMap<String,String>();
	static {
		solfegeMap.put("C", "Do");
		solfegeMap.put("C#", "Di");
		solfegeMap.put("D", "Re");
		solfegeMap.put("D#", "Ri");
		solfegeMap.put("E", "Mi");
		solfegeMap.put("F", "Fa");
		solfegeMap.put("F#", "Fi");
		solfegeMap.put("G", "Sol");
		solfegeMap.put("G#", "Si");
		solfegeMap.put("A", "La");
		solfegeMap.put("A#", "Li");
		solfegeMap.put("B", "Ti");
	}

	/**
	 * Used when noteNamesIdx is 1. Naturals become lower-case letters and sharps become the
	 * upper-case letter, so "C#" maps to "C".
	 */
	private static final Map<String, String> standardTabMap = new HashMap<String,String>();
	static {
		standardTabMap.put("C", "c");
		standardTabMap.put("C#", "C");
		standardTabMap.put("D", "d");
		standardTabMap.put("D#", "D");
		standardTabMap.put("E", "e");
		standardTabMap.put("F", "f");
		standardTabMap.put("F#", "F");
		standardTabMap.put("G", "g");
		standardTabMap.put("G#", "G");
		standardTabMap.put("A", "a");
		standardTabMap.put("A#", "A");
		standardTabMap.put("B", "b");
	}

	/**
	 * Index 3 gives solfège, index 1 gives the case-coded letters, and any other index returns the
	 * name unchanged. Unknown names fall back to the map's C entry.
	 */
	private String getText(String noteName) {
		if(this.noteNamesIdx == 3) {
			return solfegeMap.getOrDefault(noteName, "Do");
		} else if(this.noteNamesIdx == 1) {
			return standardTabMap.getOrDefault(noteName, "c");
		}
		return noteName;
	}

	/**
	 * Keys are lower bounds for a floor lookup. For example, 2.7 falls to the 2.5 key. The 0 key
	 * makes every non-negative distance find an entry.
	 */
	private static final NavigableMap<Float, Integer> distanceToColorMap = new TreeMap<>();
	static {
		distanceToColorMap.put(0.0f, 0xFF79FF2F);
		distanceToColorMap.put(0.5f, 0xFF79FF2F);
		distanceToColorMap.put(1.0f, 0xFF9CFF2F);
		distanceToColorMap.put(1.5f, 0xFFBEFF2F);
		distanceToColorMap.put(2.0f, 0xFFE1FF2F);
		distanceToColorMap.put(2.5f, 0xFFFFFA2F);
		distanceToColorMap.put(3.0f, 0xFFFFB000);
		distanceToColorMap.put(5.0f, 0xFFFF6000);
		distanceToColorMap.put(10.0f, 0xFFFF4000);
		distanceToColorMap.put(Float.MAX_VALUE, 0xFFFF2000);
	}

	private int getColorFromDistanceWithinNote() {
		// The absolute value makes sharp and flat distances share a colour.
		float absDist = Math.abs(distanceWithinNote);

		// floorEntry(absDist) finds the greatest key ≤ absDist
		Map.Entry<Float, Integer> entry = distanceToColorMap.floorEntry(absDist);
		if (entry != null) {
			return entry.getValue();
		}

		// Fallback (should never happen given we have 0 and Float.MAX_VALUE)
		return distanceToColorMap.firstEntry().getValue();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The size comes from the matching activity's constants, not from the measure specs passed
		// in.
		if(source == 0) {
			setMeasuredDimension(SingTheNoteActivity.ON_MEASURE_WIDTH, SingTheNoteActivity.ON_MEASURE_HEIGHT);
		} else if(source == 1) {
			setMeasuredDimension(SingThePhraseActivity.ON_MEASURE_WIDTH, SingThePhraseActivity.ON_MEASURE_HEIGHT);
		} else if(source == 2) {
			setMeasuredDimension(IntervalTestActivity.ON_MEASURE_WIDTH, IntervalTestActivity.ON_MEASURE_HEIGHT);
		} else if(source == 3) {
			setMeasuredDimension(FreeSingActivity.ON_MEASURE_WIDTH, FreeSingActivity.ON_MEASURE_HEIGHT);
		} else if(source == 4) {
			setMeasuredDimension(HarmonyActivity.ON_MEASURE_WIDTH, HarmonyActivity.ON_MEASURE_HEIGHT);
		}
	}

	@Override
	public float getX() {
		return x;
	}

	/**
	 * Overloads rather than overrides View.setX(float). A new value changes text and marker
	 * positions in onDraw, but not the ring bounds or needle path built in the constructor.
	 */
	public void setX(final int x) {
		this.x = x;
	}

	@Override
	public float getY() {
		return y;
	}

	public void setY(final int y) {
		this.y = y;
	}

	public void setDrawableWidth(final int drawableWidth) {
		this.drawableWidth = drawableWidth;
	}

	public int getDrawableWidth() {
		return drawableWidth;
	}

	public void setDrawableHeight(final int drawableHeight) {
		this.drawableHeight = drawableHeight;
	}

	public int getDrawableHeight() {
		return drawableHeight;
	}

	public void setDisplayText(final String displayText) {
		this.displayText = displayText;
	}

	public String getDisplayText() {
		return displayText;
	}

	private int getColorFromSemitonesOut() {
		// More than 6 semitones is red. For 0 to 6 the table below applies, and a negative count
		// falls back to the green used for 0.
		if(noOfSemitonesOut > 6) {
			return Color.RED;
		}
		// The map is rebuilt on each call, and the constructor makes that call once.
		Map<Integer, Integer> map = new HashMap<>();

		map.put(0, 0xFF10FF00);       // semitones = 0
		map.put(1, 0xFFFFFF00);       // semitones = 1
		map.put(2, 0xFFFFB000);       // semitones = 2
		map.put(3, 0xFFFF8000);       // semitones = 3
		map.put(4, 0xFFFF6000);       // semitones = 4
		map.put(5, 0xFFFF4000);       // semitones = 5
		map.put(6, 0xFFFF2000);       // semitones = 6

		return map.getOrDefault(noOfSemitonesOut, 0xFF10FF00);
	}

	/**
	 * Builds one annular sector between rInner and rOuter and draws it with each non-null paint.
	 * Angles are in degrees, measured from the positive x axis and turning clockwise on screen
	 * because y points down. The marker calls pass the same paint twice, so each tick is painted
	 * twice.
	 */
	public static void drawArcSegment(
			Canvas canvas,
			float cx,
			float cy,
			float rInner,
			float rOuter,
			float startAngle,
			float sweepAngle,
			Paint outerBorder,      // null = no border
			Paint innerBorder       // null = no border
	) {
		// Ensure the sweep isn't larger than a full circle
		if (sweepAngle > CIRCLE_LIMIT) {
			sweepAngle = CIRCLE_LIMIT;
		}
		if (sweepAngle < -CIRCLE_LIMIT) {
			sweepAngle = -CIRCLE_LIMIT;
		}

		// Define outer and inner rect
		RectF outerRect = new RectF(
				cx - rOuter,
				cy - rOuter,
				cx + rOuter,
				cy + rOuter
		);
		RectF innerRect = new RectF(
				cx - rInner,
				cy - rInner,
				cx + rInner,
				cy + rInner
		);

		// The path outlines the sector: out along the start edge, round the outer arc, in along
		// the end edge, and back round the inner arc.
		Path segmentPath = new Path();

		// 1. Move to start of inner radius
		{
			double radStart = Math.toRadians(startAngle);
			float x1 = (float) (cx + rInner * Math.cos(radStart));
			float y1 = (float) (cy + rInner * Math.sin(radStart));
			segmentPath.moveTo(x1, y1);
		}

		// 2. Line out to the outer radius at start angle
		{
			double radStart = Math.toRadians(startAngle);
			float x2 = (float) (cx + rOuter * Math.cos(radStart));
			float y2 = (float) (cy + rOuter * Math.sin(radStart));
			segmentPath.lineTo(x2, y2);
		}

		// 3. Arc along the outer radius over sweepAngle.
		segmentPath.arcTo(outerRect, startAngle, sweepAngle);

		// 4. Line from the outer radius at the end angle back to the inner radius.
		float endAngle = startAngle + sweepAngle;
		{
			double radEnd = Math.toRadians(endAngle);
			float x3 = (float) (cx + rInner * Math.cos(radEnd));
			float y3 = (float) (cy + rInner * Math.sin(radEnd));
			segmentPath.lineTo(x3, y3);
		}

		// 5. Arc back from endAngle to startAngle on the inner radius.
		//    arcTo handles negative sweep for going the other direction.
		segmentPath.arcTo(innerRect, endAngle, -sweepAngle);

		// Draw the segment with each paint that is set
		if (outerBorder != null) {
			canvas.drawPath(segmentPath, outerBorder);
		}

		if (innerBorder != null) {
			canvas.drawPath(segmentPath, innerBorder);
		}
	}

	/**
	 * A float just below 360, used as the sweep bound in drawArcSegment.
	 */
	private static final float CIRCLE_LIMIT = 359.9999f;

	/**
	 * Returns an opaque pitch colour for the given number of semitones out.
	 */
	public static int getOpaqueColorFromSemitonesOut(int semitonesOut) {

		// Starts at the 0-semitone colour, so a negative count returns that value. Every colour
		// has full alpha and a fixed low byte of 0x88.
		int opaqueColor = 0xFF10FF88;       // semitones = 0

		if (semitonesOut == 0) {
			opaqueColor = 0xFF10FF88;       // semitones = 0
		} else if (semitonesOut == 1) {
			opaqueColor = 0xFFFFFF88;       // semitones = 1
		} else if (semitonesOut == 2) {
			opaqueColor = 0xFFFFB088;       // semitones = 2
		} else if (semitonesOut == 3) {
			opaqueColor = 0xFFFF8088;       // semitones = 3
		} else if (semitonesOut == 4) {
			opaqueColor = 0xFFFF6088;       // semitones = 4
		} else if (semitonesOut == 5) {
			opaqueColor = 0xFFFF4088;       // semitones = 5
		} else if (semitonesOut == 6) {
			opaqueColor = 0xFFFF2088;       // semitones = 6
		} else if (semitonesOut > 6) {
			opaqueColor = 0xFFFF0088;       // semitones > 6
		}

		return opaqueColor;
	}
}
