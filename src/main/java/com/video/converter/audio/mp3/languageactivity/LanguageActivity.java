package com.video.converter.audio.mp3.languageactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.MainScreenActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LanguageAdapter;
import app.core.LanguageSelectListener;
import app.core.LocaleUtils;
import app.model.LanguageItem;
import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Settings screen listing the app languages. Tapping one saves its code and restarts from the main
 * screen; there is no confirm step.
 */
public class LanguageActivity extends AdActivity {

    RecyclerView recyclerView;
    ImageView backButton;
    List languages;

    /**
     * Each entry pairs a display name with the code passed to LocaleUtils.saveLanguage, e.g. "in"
     * for Indonesian. List order is display order.
     */
    private void initLanguages() {
        languages = new ArrayList<>();
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("Hindi", "hi"));
        languages.add(new LanguageItem("Spanish", "es"));
        languages.add(new LanguageItem("Portuguese", "pt"));
        languages.add(new LanguageItem("Indonesian", "in"));
        languages.add(new LanguageItem("German", "de"));
        languages.add(new LanguageItem("French", "fr"));

    }

    /**
     * finishAffinity closes this activity and every activity below it in the task before the main
     * screen starts, so back from the main screen does not return here.
     */
    public void navigateToMain() {
        finishAffinity();
        Intent intent = new Intent(this, MainScreenActivity.class);

        // Start the main activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


    @Override
    public void onBackPressed() {
        // Leaves without saving anything; the language only changes through a list tap.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect. The
        // transparent bar then shows the window background drawable.
        Window window = getWindow();
        if (window != null) {
            Drawable background = getResources().getDrawable(DrawableIds.bg_window);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        // Apply the saved language
        LocaleUtils.applySavedLanguage(this);
        // Specify the layout
        setContentView(LayoutIds.activity_language);

        // Bind the recycle view
        recyclerView = findViewById(ViewIds.rv_language);
        // Backbutton
        backButton = findViewById(ViewIds.iv_back);
        // Init the list of languages
        initLanguages();

        // Set up onclick listener for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tell the layout to put items one by one vertically
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Write down the behaviour of language items onclick event
        // and Pass languages info to the language adapter
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, new LanguageSelectListener() {
            // The code is saved before navigating, so the main screen starts with the new language
            // already stored.
            @Override
            public void onLanguageSelected(String code) {
                // Get and save the current user's selected language
                LocaleUtils.saveLanguage(getBaseContext(), code);
                // Navigate to the main page
                navigateToMain();
            }
        }, LanguageActivity.this);

        // Mark the current user's selected language
        languageAdapter.selectLanguage(LocaleUtils.getSavedLanguage(getBaseContext()));

        // Set up recycle view
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached last, after the layout manager and the saved-language mark are
        // set.
        recyclerView.setAdapter(languageAdapter);
    }
}
