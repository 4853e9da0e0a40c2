package com.video.converter.audio.mp3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.LayoutIds;

/**
 * The last screen: it thanks the user and ends the app, leaving no screen behind.
 */
public class ExitAppActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ExitAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_exit_app);
        finishAndRemoveTask();
    }
}
