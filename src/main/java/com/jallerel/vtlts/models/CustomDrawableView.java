/*
 * Draws one result marker: an oval outline whose colour grades how many semitones off a note was
 * and whose stroke thickens with the time taken, with yellow text centred inside it. Only the
 * nine-argument constructor sets the oval bounds, colour, stroke and text paint that onDraw later
 * reads. The size the view reports comes from static fields of SingTheNoteActivity rather than
 * from the oval bounds. In hold-the-pitch mode the text shows the time taken in seconds and is
 * drawn at half size.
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

import com.jallerel.vtlts.activities.MenuActivity;
import com.jallerel.vtlts.activities.SingTheNoteActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomDrawableView extends View {
    public final static String LOG_TAG = "jallerel";

    private ShapeDrawable mDrawable;
    /**
     * x and y are the oval's top-left corner within this view, and the oval spans drawableWidth by
     * drawableHeight from there; onDraw centres the text on the same box.
     */
    private int x, y, drawableWidth, drawableHeight;
    private String displayText;
    /**
     * When true, the constructor may replace the text with the seconds taken, and onDraw lowers
     * the text size from 80 to 40 scaled units.
     */
    private boolean isHoldThePitch;

    private Paint paint;

    // Constructors
    public CustomDrawableView(Context context) {
        super(context);
    }
    public CustomDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * semitonesOut picks the outline colour and timeTakenMS picks the stroke width; displayText is
     * used unless hold-the-pitch mode has a positive time.
     */
    public CustomDrawableView(Context context, int x, int y, int drawableWidth, int drawableHeight, String displayText, int semitonesOut, long timeTakenMS, boolean isHoldThePitch) {
        super(context);
        this.x = x;
        this.y = y;
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
        this.isHoldThePitch = isHoldThePitch;
        // initialise and define the paint
        this.paint = new Paint();

        // hold the pitch shows the time in seconds instead of the given text
        if (this.isHoldThePitch && timeTakenMS > 0) {
            // Milliseconds become seconds with two decimals: 1234 ms gives 1.234, which prints as
            // "1.23". Locale.US keeps the decimal separator a dot whatever the device locale.
            setDisplayText(String.format(Locale.US, "%.2f", new BigDecimal(timeTakenMS * 0.001)));
        }
        else {
            // Reached when not in hold-the-pitch mode, and also in that mode when the time is zero
            // or negative.
            setDisplayText(displayText);
        }

        mDrawable = new ShapeDrawable(new OvalShape());
        mDrawable.getPaint().setColor(0xfffcd116); // yellow
        mDrawable.setAlpha(128); // 0.5 opacity
        // Bounds are left, top, right, bottom: x=100, y=50, width=200, height=200 gives 100,50 to
        // 300,250.
        mDrawable.setBounds(this.x, this.y, this.x + this.drawableWidth, this.y + this.drawableHeight);

        // For example, 3 semitones gives mid-orange, while 8 or -1 have no map entry and give red.
        int color = getColorFromSemitonesOut(semitonesOut);
        mDrawable.getPaint().setColor(color);
        // Stroke width grows in 250 ms bands, each value scaled by MenuActivity.DENSITY and
        // halved: at density 1, 0 ms gives 25, 600 ms falls in the 500–750 band and gives 37.5,
        // and 1750 ms or more gives 50. A negative time matches no band and falls through to the
        // final branch, so it also gets 50.
        if (timeTakenMS == 0) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((50 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS > 0 && timeTakenMS < 250) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((60 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 250 && timeTakenMS < 500) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((70 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 500 && timeTakenMS < 750) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((75 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 750 && timeTakenMS < 1000) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((80 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 1000 && timeTakenMS < 1250) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((85 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 1250 && timeTakenMS < 1500) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((90 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 1500 && timeTakenMS < 1750) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((95 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else if (timeTakenMS >= 1750 && timeTakenMS < 2000) {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
        else {
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setStrokeWidth((100 * MenuActivity.DENSITY) / 2);
            mDrawable.getPaint().setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw text
        paint.setColor(0xfffcd116); // yellow
        int textSize = 80;
        if (isHoldThePitch) {
            textSize = 40;
        }
        // The cast truncates the scaled size: at density 1.5, 80 becomes 120 and 40 becomes 60.
        paint.setTextSize((int) (textSize * MenuActivity.DENSITY));
        paint.setTypeface(Typeface.MONOSPACE);
        // Adds a black shadow of radius 1, offset one pixel right and one down, behind the text.
        paint.setShadowLayer(1f, 1f, 1f, 0xFF000000);
        paint.setTextAlign(Paint.Align.CENTER);
        // shift the baseline down by a quarter of the text size to centre the text vertically
        canvas.drawText(displayText, this.x + this.drawableWidth / 2, this.y + this.drawableHeight / 2 + (textSize * MenuActivity.DENSITY / 4), paint);
        // The oval is drawn after the text, so wherever its stroke crosses the text it is painted
        // on top.
        mDrawable.draw(canvas);
    }

    /**
     * The parent's measure specs are ignored; every instance reports the same fixed size, read
     * from static fields of SingTheNoteActivity at each measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Setting the width and height of this custom drawable
        setMeasuredDimension(SingTheNoteActivity.ON_MEASURE_WIDTH, SingTheNoteActivity.ON_MEASURE_HEIGHT);
    }

    /**
     * Overrides View.getX to return the oval's x offset stored here, not the view's position in
     * its parent.
     */
    @Override
    public float getX() {
        return this.x;
    }
    /**
     * An int overload beside View.setX(float); it changes only the field onDraw uses to place the
     * text, leaves the oval bounds as the constructor set them, and requests no redraw.
     */
    public void setX(int x) {
        this.x = x;
    }
    @Override
    public float getY() {
        return this.y;
    }
    public void setY(int y) {
        this.y = y;
    }
    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }
    public int getDrawableWidth() {
        return this.drawableWidth;
    }
    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }
    public int getDrawableHeight() {
        return this.drawableHeight;
    }
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    public String getDisplayText() {
        return this.displayText;
    }

    /**
     * Keys 0 to 7 only; any other count, negative or above 7, is absent and gets the red default
     * below.
     */
    private static final Map<Integer, Integer> semitoneToColorMap = new HashMap<Integer, Integer>();
    static {
        semitoneToColorMap.put(0, 0xff10ff00); // green
        semitoneToColorMap.put(1, 0xffffff00); // yellow
        semitoneToColorMap.put(2, 0xffffb000); // orange-yellow
        semitoneToColorMap.put(3, 0xffff8000); // mid-orange
        semitoneToColorMap.put(4, 0xffff6000); // orange
        semitoneToColorMap.put(5, 0xffff4000); // red-orange
        semitoneToColorMap.put(6, 0xffff2000); // mid-red-orange
        semitoneToColorMap.put(7, 0xffff0000); // red
    }

    public static int getColorFromSemitonesOut(int semitonesOut) {
        // Example: 5 gives red-orange and 12 gives red.
        return semitoneToColorMap.getOrDefault(semitonesOut, 0xffff0000); // default red
    }

    /**
     * Uses the same red and green channels as the map colours, with the blue channel fixed at 0x88
     * and full alpha. Unlike getColorFromSemitonesOut, negative counts get the colour for 0 here,
     * and every count above 6 shares one value.
     */
    public static int getOpaqueColorFromSemitonesOut(int semitonesOut) {
        if (semitonesOut == 0) {
            return 0xff10ff88;
        }
        else if (semitonesOut == 1) {
            return 0xffffff88;
        }
        else if (semitonesOut == 2) {
            return 0xffffb088;
        }
        else if (semitonesOut == 3) {
            return 0xffff8088;
        }
        else if (semitonesOut == 4) {
            return 0xffff6088;
        }
        else if (semitonesOut == 5) {
            return 0xffff4088;
        }
        else if (semitonesOut == 6) {
            return 0xffff2088;
        }
        else if (semitonesOut > 6) {
            return 0xffff0088;
        }
        else {
            return 0xff10ff88; // negative values get the same colour as 0
        }
    }
}
