package com.jallerel.vtlts.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jallerel.vtlts.R;
import com.jallerel.vtlts.managers.LinkManager;

/**
 * Where locked content and premium-only options send a non-premium user: it says what the premium
 * version adds and opens that version's page in the store the app is built for. Nothing here buys
 * anything or changes the premium flag.
 */
public class ShopActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        findViewById(R.id.shop_store_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPremiumStoreLink()));
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /** The premium version's page in the store LinkManager.STORE names. */
    private static String getPremiumStoreLink() {
        if (LinkManager.SAMSUNG.equals(LinkManager.STORE)) {
            return LinkManager.SAMSUNG_VOICE_TRAINING_PRO;
        } else if (LinkManager.AMAZON.equals(LinkManager.STORE)) {
            return LinkManager.AMAZON_VOICE_TRAINING_PRO;
        }
        return LinkManager.GOOGLE_VOICE_TRAINING_PRO;
    }
}
