/*
 * Draws one interval-test result marker: an oval outline coloured by how many semitones off the
 * answer was, with a stroke that thickens with the time taken, and the given text centred inside
 * it in yellow. Only the eight-argument constructor sets the bounds, colour, stroke and paint that
 * onDraw reads. Unlike CustomDrawableView it has no hold-the-pitch mode, always draws text at 80
 * scaled units with no shadow, and takes its reported size from IntervalTestActivity. Its colours
 * come from if-chains in which negative counts get green rather than red.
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

import com.jallerel.vtlts.activities.IntervalTestActivity;
import com.jallerel.vtlts.activities.MenuActivity;

// Variant of CustomDrawableView for the interval test.

public class IntervalCustomView extends View {
    public final static String LOG_TAG = "themelodymaster";

    private ShapeDrawable mDrawable;
    /**
     * x and y are the oval's top-left corner within this view; the oval spans drawableWidth by
     * drawableHeight from there, and the text is centred on that box.
     */
    private int x, y, drawableWidth, drawableHeight;
    private String displayText;

    private Paint paint;

    // Constructors
    public IntervalCustomView(Context context) {
        super(context);
    }
    public IntervalCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * semitonesOut picks the outline colour and timeTakenMS picks the stroke width; displayText is
     * always shown as given.
     */
    public IntervalCustomView(Context context, int x, int y, int drawableWidth, int drawableHeight, String displayText, int semitonesOut, long timeTakenMS) {
        super(context);
        this.x = x;
        this.y = y;
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
        setDisplayText(displayText);
        // initialise and define the paint
        this.paint = new Paint();

        mDrawable = new ShapeDrawable(new OvalShape());
        mDrawable.getPaint().setColor(0xfffcd116); // yellow
        mDrawable.setAlpha(128); // 0.5 opacity
        // With x=40, y=20 and a width and height of 300, the oval fills 40,20 to 340,320.
        mDrawable.setBounds(this.x, this.y, this.x + this.drawableWidth, this.y + this.drawableHeight);

        // For example, 2 semitones gives orange-yellow and -3 gives green.
        int color = getColorFromSemitonesOut(semitonesOut);
        mDrawable.getPaint().setColor(color);
        // Same 250 ms bands as CustomDrawableView: at density 1, 0 ms gives a 25 px stroke, 1100
        // ms falls in the 1000–1250 band and gives 42.5, and 1750 ms or more, or any negative
        // time, gives 50.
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
        // The int cast truncates the scaled size, so 80 at density 1.5 becomes 120; the baseline
        // shift in drawText uses the unrounded product.
        paint.setTextSize((int) (80 * MenuActivity.DENSITY));
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextAlign(Paint.Align.CENTER);
        // shift the baseline down by a quarter of the text size to centre the text vertically
        canvas.drawText(displayText, this.x + this.drawableWidth / 2, this.y + this.drawableHeight / 2 + (80 * MenuActivity.DENSITY / 4), paint);
        // Drawn after the text, so the stroke lies on top wherever the two overlap.
        mDrawable.draw(canvas);
    }

    /**
     * The parent's measure specs are ignored; every instance reports the fixed size held in static
     * fields of IntervalTestActivity.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Setting the width and height of this custom drawable
        setMeasuredDimension(IntervalTestActivity.ON_MEASURE_WIDTH, IntervalTestActivity.ON_MEASURE_HEIGHT);
    }

    /**
     * Returns the stored oval offset, not the view's position in its parent as View.getX does.
     */
    @Override
    public float getX() {
        return this.x;
    }
    /**
     * An int overload beside View.setX(float); it moves only the text drawn in onDraw, since the
     * oval bounds were fixed in the constructor, and it requests no redraw.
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
     * Maps each count from 0 to 6 to its own colour, any count above 6 to red, and negatives to
     * the same green as 0; for example, 3 gives mid-orange and 9 gives red.
     */
    public static int getColorFromSemitonesOut(int semitonesOut) {
        if (semitonesOut == 0) {
            return 0xff10ff00; // green
        }
        else if (semitonesOut == 1) {
            return 0xffffff00; // yellow
        }
        else if (semitonesOut == 2) {
            return 0xffffb000; // orange-yellow
        }
        else if (semitonesOut == 3) {
            return 0xffff8000; // mid-orange
        }
        else if (semitonesOut == 4) {
            return 0xffff6000; // orange
        }
        else if (semitonesOut == 5) {
            return 0xffff4000; // red-orange
        }
        else if (semitonesOut == 6) {
            return 0xffff2000; // mid-red-orange
        }
        else if (semitonesOut > 6) {
            return 0xffff0000; // red
        }
        else {
            return 0xff10ff00; // negative values get the same colour as 0
        }
    }

    /**
     * Same red and green channels as getColorFromSemitonesOut, with the blue channel set to 0x88
     * and full alpha, so 4 gives 0xffff6088 where the other method gives 0xffff6000.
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
