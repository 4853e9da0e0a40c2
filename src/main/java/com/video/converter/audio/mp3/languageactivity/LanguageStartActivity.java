/*
 * Lets the user pick an app language from five fixed LanguageItem rows, shown in a vertical
 * RecyclerView through CompactLanguageAdapter, with the confirm button hidden until a row is
 * tapped. A tap only stores the code in selectedLanguage and reveals the button. A confirm click
 * with a non-empty code saves it through LocaleUtils, logs an analytics event, opens IntroActivity
 * with the boolean extra INTRO_FROM_SPLASH set to true and finishes this screen. A native ad is
 * requested into a frame in onCreate and reloaded through AdActivity on every resume, and back
 * ends the process.
 */
package com.video.converter.audio.mp3.languageactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazic.ads.service.AdmobApi;
import com.video.converter.audio.mp3.intro.IntroActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.adapter.CompactLanguageAdapter;
import analytics.Analytics;
import app.core.LanguageSelectListener;
import app.core.LocaleUtils;
import app.core.RemoteFillPrefs;
import app.model.LanguageItem;
import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class LanguageStartActivity extends AdActivity {

    RecyclerView recyclerView;
    ArrayList languages;

    ImageView confirmButton;

    /**
     * Empty until a row is tapped; the confirm click saves it only when it is non-empty.
     */
    String selectedLanguage = "";
    String currentLanguageCode = "";
    Context context = this;

    /**
     * Builds the five rows that are handed to CompactLanguageAdapter, in this insertion order, and
     * reads the installedApp flag from the PREF_NAME preferences.
     */
    private void initLanguageData() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREF_NAME", MODE_PRIVATE);
        Boolean isOpenedApp = sharedPreferences.getBoolean("installedApp", false);
        languages = new ArrayList();

        languages.add(new LanguageItem("French",  "fr"));
        languages.add(new LanguageItem("Spanish",  "es"));
        languages.add(new LanguageItem("Portuguese", "pt"));
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("German", "de"));

        Iterator iterator = languages.iterator();
        while (iterator.hasNext()) {
            LanguageItem language = (LanguageItem) iterator.next();
            if (language.getLanguageCode().toLowerCase().equals(currentLanguageCode.toLowerCase())) {
                break;
            }
        }

        if(!isOpenedApp){
            for (int i = 0; i < languages.size(); i++){
                if(((LanguageItem) languages.get(i)).getLanguageCode().equals("")){
                }
            }
        }else{
            for (int i = 0; i < languages.size(); i++){
                if(((LanguageItem) languages.get(i)).getLanguageCode().equals(LocaleUtils.getSavedLanguage(getBaseContext()))){
                }
            }
        }

        Log.e("initData", currentLanguageCode);
    }

    @Override
    public void onBackPressed() {
        // System.exit(0) ends the whole process, so back on this screen leaves the app instead of
        // returning to an earlier activity.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Draw a transparent status bar over the window background
        Window window = getWindow();
        Drawable background = null;
        if (window != null) {
            background = getResources().getDrawable(DrawableIds.bg_window);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);

        }

        // Specify the layout
        setContentView(LayoutIds.activity_language_start);
        Analytics.logEvent(this, "language_fo_open");
        // Bind the recycle view
        recyclerView = findViewById(ViewIds.rv_language);
        // Confirm button
        confirmButton = findViewById(ViewIds.iv_done);
        // Hidden from the start, so there is nothing to confirm until onLanguageSelected reveals
        // it after a row tap.
        confirmButton.setVisibility(View.GONE);

        Locale.getDefault();

        SharedPreferences sharedPreferences = getSharedPreferences("PREF_NAME", MODE_PRIVATE);
        boolean openedApp = sharedPreferences.getBoolean("installedApp", false);

        String[] languageCodes = {"fr", "pt", "es", "de" , "en"};
        List languagesList = Arrays.asList(languageCodes);
        if (languagesList.contains("")) {
            selectedLanguage = currentLanguageCode;
        }

        // Must run before the adapter is built, since the adapter receives the languages list this
        // method fills; without it the adapter would get null.
        initLanguageData();


        // Tell the layout to put items one by one vertically

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Write down the behaviour of language items onclick event
        // and Pass languages info to the language adapter
        CompactLanguageAdapter languageAdapter = new CompactLanguageAdapter(languages, new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(String code) {
                // Only records the code and shows the button; nothing is saved until confirm is
                // clicked, so the user can change the choice before confirming.
                selectedLanguage = code;
                confirmButton.setVisibility(View.VISIBLE);
            }
        }, this);

        // Mark the current user's selected language
        languageAdapter.selectLanguage("");
        // Set up recycle view
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(languageAdapter);


        // Set up onclick listener for confirm button
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedLanguage.equals("")){
                    // With no recorded code the click saves nothing and hides the button again.
                    confirmButton.setVisibility(View.GONE);
                }else{
                    confirmButton.setVisibility(View.VISIBLE);
                    // Get and save the current user's selected language
                    LocaleUtils.saveLanguage(getBaseContext(), selectedLanguage);
                    Analytics.logEvent(LanguageStartActivity.this, "language_fo_save_click");
                    startActivity(new Intent(LanguageStartActivity.this, IntroActivity.class)
                            .putExtra("INTRO_FROM_SPLASH", true));
                    // finish() takes this screen off the back stack, so back from IntroActivity
                    // does not return here.
                    finish();
                }
            }
        });

        loadNativeAd();
    }

    /**
     * Delegates to the inherited AdActivity overload with the fl_native_ad frame, the ID list from
     * AdmobApi.getListIDNativeLanguage(), three native ad layouts and the
     * RemoteFillPrefs.NATIVE_LANG key.
     */
    private void loadNativeAd() {

        FrameLayout adContainer =
                findViewById(ViewIds.fl_native_ad);
         loadNativeAd(
                this,
                this,
                adContainer,
                AdmobApi.getInstance().getListIDNativeLanguage(),
                LayoutIds.native_language_ad,
                LayoutIds.native_language_ad_alternate,
                LayoutIds.native_language_ad_fallback,
                RemoteFillPrefs.NATIVE_LANG);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Calls the inherited reloadNativeAds on every resume, including the first one right after
        // onCreate.
        reloadNativeAds();
    }

}
