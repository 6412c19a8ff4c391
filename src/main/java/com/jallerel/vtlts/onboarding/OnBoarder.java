/*
 * Runs onboarding inside one activity and one layout. startOnBoarding sets the onboarding_page
 * layout, wires its Next button to next and shows page 0. Each press redraws the same views with
 * the following page, or on the last page calls the OnFinishLastPage. pageIdx is the only state,
 * and showPage is the only method that sets it.
 */
package com.jallerel.vtlts.onboarding;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.vtlts.R;

import java.util.List;

/**
 * Shows onboarding pages one after another in the given activity. The Next button of the last
 * page hands over to the OnFinishLastPage.
 */
public class OnBoarder {

    private final Activity activity;
    private final List<OnBoardingPage> pages;
    private final OnFinishLastPage onFinishLastPage;
    /**
     * The index of the page on screen, starting at 0.
     */
    private int pageIdx;

    private OnBoarder(Activity activity, List<OnBoardingPage> pages, OnFinishLastPage onFinishLastPage) {
        this.activity = activity;
        this.pages = pages;
        this.onFinishLastPage = onFinishLastPage;
    }

    public static void startOnBoarding(Activity activity, List<OnBoardingPage> pages,
                                       OnFinishLastPage onFinishLastPage) {
        // final so the anonymous listener can capture it; after this method returns, that listener
        // holds the only reference to the OnBoarder.
        final OnBoarder onBoarder = new OnBoarder(activity, pages, onFinishLastPage);
        // Must come before any findViewById here or in showPage, which would otherwise return
        // null.
        activity.setContentView(R.layout.onboarding_page);
        activity.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoarder.next();
            }
        });
        // An empty page list throws here, since pages.get(0) has no element.
        onBoarder.showPage(0);
    }

    private void next() {
        // With three pages, indexes 0 and 1 advance and index 2 hands over; a single page hands
        // over on the first press.
        if (pageIdx < pages.size() - 1) {
            showPage(pageIdx + 1);
        } else {
            onFinishLastPage.onNext();
        }
    }

    private void showPage(int idx) {
        pageIdx = idx;
        OnBoardingPage page = pages.get(idx);
        activity.findViewById(R.id.onboarding_layout).setBackgroundColor(page.getBackgroundColour());
        ((ImageView) activity.findViewById(R.id.onboarding_image)).setImageResource(page.getDrawable());
        TextView title = activity.findViewById(R.id.onboarding_title);
        title.setText(page.getTitle());
        title.setTextColor(page.getTextColour());
        TextView description = activity.findViewById(R.id.onboarding_description);
        description.setText(page.getDescription());
        description.setTextColor(page.getTextColour());
        ((Button) activity.findViewById(R.id.onboarding_next)).setText(
                idx == pages.size() - 1 ? R.string.onboarding_finish : R.string.onboarding_next);
    }
}
