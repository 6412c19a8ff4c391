/*
 * Holds the fixed values of one onboarding page, set once in the constructor, which OnBoarder
 * reads to fill its shared views.
 */
package com.jallerel.vtlts.onboarding;

/**
 * One onboarding page: a picture, the page's background and text colours, a title and a
 * description.
 */
public class OnBoardingPage {
    /**
     * A drawable resource id, passed to ImageView.setImageResource.
     */
    private final int drawable;
    /**
     * Colour ints, not resource ids: OnBoarder passes them straight to setBackgroundColor and
     * setTextColor, with textColour used for both texts.
     */
    private final int backgroundColour;
    private final int textColour;
    private final String title;
    private final String description;

    public OnBoardingPage(int drawable, int backgroundColour, int textColour, String title,
                          String description) {
        this.drawable = drawable;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.title = title;
        this.description = description;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public int getTextColour() {
        return textColour;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
