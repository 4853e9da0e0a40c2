/*
 * Library hub screen: it logs a view event, leaves through the back icon, and opens either the
 * convert library or the cut library. Before each launch it writes the shared static
 * ShareAndAppUtils.convertFolder as "convert" or "cut", so the key matches the screen being
 * opened.
 */
package com.video.converter.audio.mp3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.converter.audio.mp3.libraryall.LibraryConvertActivity;

import analytics.Analytics;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class LibraryActivity extends AdActivity {

    private ImageView backButton;
    private LinearLayout convertButton;
    private LinearLayout cutButton;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_library);
        ShareAndAppUtils.hideSystemUi(this);

        backButton = findViewById(ViewIds.iv_back);
        convertButton = findViewById(ViewIds.ll_convert);
        cutButton = findViewById(ViewIds.ll_cut);
        Analytics.logEvent(this, "library_view");
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back goes through onBackPressed, so the usual back handling applies rather than
                // a bare finish.
                onBackPressed();
            }
        });
        convertButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The folder key is written before the activity starts, so anything reading it
                // while the next screen is created sees the new value.
                ShareAndAppUtils.convertFolder = "convert";
                Intent intent = new Intent(LibraryActivity.this, LibraryConvertActivity.class);
                launchIntent(intent);
            }
        });
        cutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAndAppUtils.convertFolder = "cut";
                Intent intent = new Intent(LibraryActivity.this, LibraryCutActivity.class);
                launchIntent(intent);
            }
        });
    }
}
