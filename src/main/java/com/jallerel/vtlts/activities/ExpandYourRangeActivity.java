package com.jallerel.vtlts.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandYourRangeActivity extends AppCompatActivity {

    /** The size this screen's custom views measure themselves to. */
    public static int ON_MEASURE_WIDTH;
    public static int ON_MEASURE_HEIGHT;
}
