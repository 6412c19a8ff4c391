/*
 * Draws a label centred inside an oval outline whose colour depends on how many semitones off the
 * pitch was and whose thickness grows with the milliseconds held at the current pitch. In
 * hold-the-pitch mode the text is drawn at half the usual size, and a positive time replaces the
 * given text with that time in seconds. Only the nine-argument constructor creates the paint and
 * drawable that onDraw needs. The oval's bounds are fixed at construction, while the setters
 * change only where the text is drawn.
 */
package com.jallerel.vtlts.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.jallerel.vtlts.activities.ExpandYourRangeActivity;
import com.jallerel.vtlts.activities.MenuActivity;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * A custom View,TextView that allows us to display shapes
 * on the Canvas, this will allow us to add a cool background
 * to our text and additionally will allow us to dynamically resize
 * the background (ShapeDrawable) 
 *
 */
public class VoiceRangeCustomView extends View {
	public static final String LOG_TAG = "themelodymaster"; 
	/**
	 * These are canvas offsets for the oval's top-left corner, shared by the oval bounds and the
	 * text position.
	 */
	private int x;
	private int y;
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Decides both where the label text comes from and what size it is drawn at, and it is set
	 * only by the constructor.
	 */
	private boolean isHoldThePitch;
	private Paint paint;
	private ShapeDrawable mDrawable;
	private String displayText;
	
	public VoiceRangeCustomView(Context context) {
		super(context);
	}

	public VoiceRangeCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VoiceRangeCustomView(Context context, int x, int y, int defaultWidth,
			int defaultHeight, String text, int semitonesOut, 
			long timeAtCurrentPitch, boolean isHoldThePitch) {
		
		super(context);
		
		this.x = x;
		this.y = y;
		
		drawableWidth = defaultWidth;
		drawableHeight = defaultHeight;
		
		this.isHoldThePitch = isHoldThePitch;
		
		paint = new Paint();
		
		// Milliseconds are converted to seconds with two decimals, so 1234 gives 1.234, which
		// prints as "1.23". Locale.US keeps the decimal separator a dot whatever the device
		// locale. When not holding, or when the time is 0, the caller's text is shown.
		if(this.isHoldThePitch && timeAtCurrentPitch > 0) {
			setDisplayText(String.format(Locale.US, "%.2f", new BigDecimal((timeAtCurrentPitch) * 0.001)));
		} else {
			setDisplayText(text);
		}
		
		mDrawable = new ShapeDrawable(new OvalShape());
		
		// first set the color
		mDrawable.getPaint().setColor(0xFFFCD116);
		// This drawable-level alpha is separate from the paint colour, which is replaced by the
		// semitone colour below.
		mDrawable.setAlpha(128);
		
		// The bounds are set only here, so no setter moves or resizes the oval afterwards.
		mDrawable.setBounds(this.x, this.y, this.x + drawableWidth, this.y + drawableHeight);
		
		int color = getColorFromSemitonesOut(semitonesOut);
		
		mDrawable.getPaint().setColor(color);
		// STROKE draws only the outline, so the stroke width chosen below is the ring's thickness.
		mDrawable.getPaint().setStyle(Paint.Style.STROKE);
		
		// Each band covers 250 ms from its lower bound, so 600 ms gives a spread of 75 and a
		// stroke of 37.5 px at density 1. Negative times, and 2000 and above, get the final 100.
		if(timeAtCurrentPitch == 0) {
			// Spread = 50
			mDrawable.getPaint().setStrokeWidth((50 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch > 0 && timeAtCurrentPitch < 250) {
			// Spread = 60
			mDrawable.getPaint().setStrokeWidth((60 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 250 && timeAtCurrentPitch < 500) {
			// Spread = 70
			mDrawable.getPaint().setStrokeWidth((70 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 500 && timeAtCurrentPitch < 750) {
			// Spread = 75
			mDrawable.getPaint().setStrokeWidth((75 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 750 && timeAtCurrentPitch < 1000) {
			// Spread = 80
			mDrawable.getPaint().setStrokeWidth((80 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 1000 && timeAtCurrentPitch < 1250) {
			// Spread = 85
			mDrawable.getPaint().setStrokeWidth((85 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 1250 && timeAtCurrentPitch < 1500) {
			// Spread = 90
			mDrawable.getPaint().setStrokeWidth((90 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 1500 && timeAtCurrentPitch < 1750) {
			// Spread = 95
			mDrawable.getPaint().setStrokeWidth((95 * MenuActivity.DENSITY) / 2);
		} else if(timeAtCurrentPitch >= 1750 && timeAtCurrentPitch < 2000) {
			// Spread = 100
			mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
		} else {
			// Spread = 100
			mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
		}
		
		mDrawable.getPaint().setAntiAlias(true);
	}
	
	/**
	 * Resets the paint on every redraw. In hold mode the size is 40 even when the caller's text is
	 * shown, because the size depends only on isHoldThePitch.
	 */
	protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFFCD116);
        
        float textSize;
        
        // The text size is textSize, and the baseline offset a quarter of it, both scaled by DENSITY.
        if(isHoldThePitch) {
        	textSize = 40;
        } else {
        	textSize = 80;
        }

        paint.setTextSize((int)(textSize * MenuActivity.DENSITY));
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextAlign(Paint.Align.CENTER);
        
        // The text is drawn first and centred on the oval's midpoint, so the ring drawn next
        // covers it wherever they overlap.
        canvas.drawText(displayText, x + (drawableWidth / 2), y + (drawableHeight / 2) + (textSize * MenuActivity.DENSITY / 4), paint);
        
        mDrawable.draw(canvas);
	}
	
	/**
	 * Ignores the parent's measure specs and always reports the fixed size taken from
	 * ExpandYourRangeActivity.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(ExpandYourRangeActivity.ON_MEASURE_WIDTH, ExpandYourRangeActivity.ON_MEASURE_HEIGHT);
	}
	
	/**
	 * Overrides View.getX and returns the stored drawing offset as a float.
	 */
	public float getX() {
		return x;
	}
	
	/**
	 * Overloads View.setX(float) instead of overriding it, so a float argument bypasses this
	 * field.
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
	 * values keep the starting value, the same as 0.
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
	 * Follows the same case ladder as getColorFromSemitonesOut with different constants, and
	 * negative values get the value for 0.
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
