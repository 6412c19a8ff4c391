/*
 * The test opens ShopActivity and clicks its store button. The button must start a view intent for
 * LinkManager.GOOGLE_VOICE_TRAINING_PRO. With Robolectric's activity checking on, the same click
 * must show the no_app_found toast instead. Nothing in the test turns on premium, neither the
 * static flag nor a stored premium key.
 */
package com.jallerel.vtlts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.LinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop shows the premium version's store page and buys nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void theStoreButtonOpensThePremiumPageOfTheStoreOrSaysNothingCanOpenIt() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        shop.findViewById(R.id.shop_store_button).performClick();
        Intent store = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(LinkManager.GOOGLE_VOICE_TRAINING_PRO, store.getDataString());

        // With activity checking on, startActivity throws when no activity resolves the intent,
        // and the shop must catch this and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shop.findViewById(R.id.shop_store_button).performClick();
        assertEquals(shop.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // Opening the store must not mark the app premium in memory or in the default preferences.
        assertFalse(MenuActivity.isPremiumVersion);
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .contains("Key_Is_Premium_Version"));
    }
}
