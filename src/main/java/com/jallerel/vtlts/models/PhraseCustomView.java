/*
 * Draws one text label centred inside an oval outline. The outline's colour depends on how many
 * semitones off the pitch was, and its thickness depends on what share of the total time was spent
 * at the correct pitch. Only the nine-argument constructor creates the paint, drawable and text
 * that onDraw uses; the two framework constructors leave them null. The oval's bounds are fixed in
 * that constructor, while onDraw reads the current x, y, width and height, so the setters move the
 * text but not the oval. The colour helpers are static and can be used without a view.
 */
package com.jallerel.vtlts.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jallerel.vtlts.activities.MenuActivity;
import com.jallerel.vtlts.activities.SingThePhraseActivity;

/**
 * A custom View,TextView that allows us to display shapes
 * on the Canvas, this will allow us to add a cool background
 * to our text and additionally will allow us to dynamically resize
 * the background (ShapeDrawable) 
 *
 */
public class PhraseCustomView extends View {
	public static final String LOG_TAG = "themelodymaster"; 
	
	/**
	 * These are canvas offsets for the oval's top-left corner, used for both the oval bounds and
	 * the text position.
	 */
	private int x;
	private int y;
	private int drawableWidth;
	private int drawableHeight;
	private Paint paint;
	
	private ShapeDrawable mDrawable;
	private String displayText;
	
	public PhraseCustomView(Context context) {
		super(context);
	}

	public PhraseCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhraseCustomView(Context context, int x, int y, int defaultWidth,
							int defaultHeight, String text, int semitonesOut,
							long timeAtCorrectPitch, long totalTimeAtCorrectPitch) {
		super(context);
						
		// Logs every construction at verbose level.
		Log.v(LOG_TAG, "PhraseCustomView timeAtCorrectPitch:" + timeAtCorrectPitch +
		               " totalTimeAtCorrectPitch:" + totalTimeAtCorrectPitch + " drawableWidth:" + defaultWidth + " drawableHeight:" + defaultHeight + " x:" + x + " y:" + y);
		
		this.x = x;
		this.y = y;
		
		drawableWidth = defaultWidth;
		drawableHeight = defaultHeight;
		
		setDisplayText(text);
		
		paint = new Paint();
		
		mDrawable = new ShapeDrawable(new OvalShape());
		
		// first set the color
		mDrawable.getPaint().setColor(0xFFFCD116);
		// The yellow paint colour set above is replaced by the semitone colour below. This alpha
		// is set on the drawable itself and is a separate setting from that colour.
		mDrawable.setAlpha(128);
		
		// The bounds are set only here, so later calls to setX, setY or the size setters do not
		// move or resize the oval.
		mDrawable.setBounds(x, y, x + drawableWidth, y + drawableHeight);
		
		int color = getColorFromSemitonesOut(semitonesOut);
		
		mDrawable.getPaint().setColor(color);
		// STROKE draws only the outline, so the stroke width below sets the ring's thickness.
		mDrawable.getPaint().setStyle(Paint.Style.STROKE);
		
		// Sorts timeAtCorrectPitch into tenths of totalTimeAtCorrectPitch, picks a spread for that
		// band, and strokes half the spread scaled by MenuActivity.DENSITY. With a total of 1000
		// and a time of 150, the time is at least 100 and below 200, so the spread is 65. The top
		// two bands both give 100. With a total of 0, any positive time reaches the last band and
		// gets 100, while negative times fall to the default 50.
		if(timeAtCorrectPitch == 0) {
			// Spread = 50
			mDrawable.getPaint().setStrokeWidth((50 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch > 0 && timeAtCorrectPitch < (0.1F * totalTimeAtCorrectPitch)) {
			// Spread = 60
			mDrawable.getPaint().setStrokeWidth((60 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.1F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.2F * totalTimeAtCorrectPitch)) {
			// Spread = 65
			mDrawable.getPaint().setStrokeWidth((65 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.2F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.3F * totalTimeAtCorrectPitch)) {
			// Spread = 70
			mDrawable.getPaint().setStrokeWidth((70 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.3F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.4F * totalTimeAtCorrectPitch)) {
			// Spread = 75
			mDrawable.getPaint().setStrokeWidth((75 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.4F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.5F * totalTimeAtCorrectPitch)) {
			// Spread = 80
			mDrawable.getPaint().setStrokeWidth((80 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.5F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.6F * totalTimeAtCorrectPitch)) {
			// Spread = 85
			mDrawable.getPaint().setStrokeWidth((85 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.6F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.7F * totalTimeAtCorrectPitch)) {
			// Spread = 90
			mDrawable.getPaint().setStrokeWidth((90 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.7F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.8F * totalTimeAtCorrectPitch)) {
			// Spread = 95
			mDrawable.getPaint().setStrokeWidth((95 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.8F * totalTimeAtCorrectPitch) && timeAtCorrectPitch < (0.9F * totalTimeAtCorrectPitch)) {
			// Spread = 100
			mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCorrectPitch >= (0.9F * totalTimeAtCorrectPitch)) {
			// Spread = 100
			mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
		} else {
			// The default spread
			mDrawable.getPaint().setStrokeWidth((50 * MenuActivity.DENSITY) / 2);
		}
		
		mDrawable.getPaint().setAntiAlias(true);
	}
	
	/**
	 * Resets the text colour, size, typeface and alignment on every redraw. CENTER alignment
	 * places the text's horizontal midpoint at the oval's midpoint.
	 */
	protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFFCD116);
        
        paint.setTextSize((int)(80 * MenuActivity.DENSITY));
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextAlign(Paint.Align.CENTER);

        // The baseline offset is a quarter of the text size, so the text sits centred.
        canvas.drawText(displayText, x + ((drawableWidth) / 2), y + ((drawableHeight) / 2) + 20.0F * MenuActivity.DENSITY, paint);
        // The ring is drawn after the text, so it paints over the text wherever the two overlap.
        mDrawable.draw(canvas);
	}
	
	/**
	 * Ignores the parent's measure specs and always reports the fixed size taken from
	 * SingThePhraseActivity.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(SingThePhraseActivity.ON_MEASURE_WIDTH, SingThePhraseActivity.ON_MEASURE_HEIGHT);
	}
	
	/**
	 * Overrides View.getX and returns the stored drawing offset as a float.
	 */
	public float getX() {
		return x;
	}
	
	/**
	 * Overloads View.setX(float) rather than overriding it, so a float argument goes to View's
	 * version and leaves this field unchanged.
	 */
	public void setX(int x) {
		this.x = x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public void setDrawableWidth(int drawableWidth) {
		this.drawableWidth = drawableWidth;
	}
	
	public int getDrawableWidth() {
		return drawableWidth;
	}
	
	public void setDrawableHeight(int drawableHeight) {
		this.drawableHeight = drawableHeight;
	}
	
	public int getDrawableHeight() {
		return drawableHeight;
	}
	
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	
	public String getDisplayText() {
		return displayText;
	}
	
	/**
	 * Gives each of 0 through 6 its own colour and every value above 6 one shared colour. Negative
	 * values match no case and keep the starting value, the same as 0.
	 */
	public static int getColorFromSemitonesOut(int semitonesOut) {
		int color = 0xFF10FF00;
		
		if(semitonesOut == 0) {
			color = 0xFF10FF00;
		} else if(semitonesOut == 1) {
			color = 0xFFFFFF00;
		} else if(semitonesOut == 2) {
			color = 0xFFFFB000;
		} else if(semitonesOut == 3) {
			color = 0xFFFF8000;
		} else if(semitonesOut == 4) {
			color = 0xFFFF6000;
		} else if(semitonesOut == 5) {
			color = 0xFFFF4000;
		} else if(semitonesOut == 6) {
			color = 0xFFFF2000;
		} else if(semitonesOut > 6) {
			color = 0xFFFF0000;
		} 
		
		return color;
	}
	
	/**
	 * Uses the same ladder of cases as getColorFromSemitonesOut but with its own constants, and
	 * negative values again get the value for 0.
	 */
	public static int getOpaqueColorFromSemitonesOut(int semitonesOut) {
		int color = 0xFF10FF88;
		
		if(semitonesOut == 0) {
			color = 0xFF10FF88;
		} else if(semitonesOut == 1) {
			color = 0xFFFFFF88;
		} else if(semitonesOut == 2) {
			color = 0xFFFFB088;
		} else if(semitonesOut == 3) {
			color = 0xFFFF8088;
		} else if(semitonesOut == 4) {
			color = 0xFFFF6088;
		} else if(semitonesOut == 5) {
			color = 0xFFFF4088;
		} else if(semitonesOut == 6) {
			color = 0xFFFF2088;
		} else if(semitonesOut > 6) {
			color = 0xFFFF0088;
		} 
		
		return color;
	}                                                               
}
