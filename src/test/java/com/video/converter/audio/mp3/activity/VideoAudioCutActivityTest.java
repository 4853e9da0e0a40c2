/*
 * Checks that the two buttons on the video-and-audio-cut chooser start the video-cutter list and
 * the audio-cutter list. Both launches are read from the application's shadow.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class VideoAudioCutActivityTest {
    @Test
    public void buttonsOpenTheVideoAndAudioCutterLists() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VideoAudioCutActivity> controller = Robolectric.buildActivity(VideoAudioCutActivity.class).setup();
        controller.get().findViewById(ViewIds.videoCutButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the next read sees only the
        // second launch.
        assertEquals(VideoCutListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The activity is paused and resumed between the two clicks, as it would be on coming back
        // from the first list.
        controller.pause().resume();
        controller.get().findViewById(ViewIds.audioCutButton).performClick();
        assertEquals(AudioCutListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
