/*
 * Builds an introduction of four slides, each from a title, a description, an image and the
 * primary colour. The screen ends itself when done is pressed.
 */
package com.calderen.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.paolorotolo.appintro.AppIntro2;
import com.calderen.R;
import com.calderen.ui.fragments.intro.IntroSlide;

public class AppIntroActivity extends AppIntro2
{

    @Override
    public void init(@Nullable Bundle savedInstanceState)
    {
        // The first slide passes null as its title and shows only the app description with the
        // white logo.
        addSlide(IntroSlide.newInstance(null,
                getString(R.string.app_desc),
                R.drawable.logo_white,
                getResources().getColor(R.color.colorPrimary)));

        addSlide(IntroSlide.newInstance(getString(R.string.intro_downloading_videos),
                getString(R.string.intro_download_video_desc),
                R.drawable.intro_1,
                getResources().getColor(R.color.colorPrimary)));

        addSlide(IntroSlide.newInstance(getString(R.string.intro_downloading_photos),
                getString(R.string.intro_download_photos_desc),
                R.drawable.intro_2,
                getResources().getColor(R.color.colorPrimary)));

        addSlide(IntroSlide.newInstance(getString(R.string.intro_privacy),
                getString(R.string.intro_privacy_desc),
                R.drawable.intro_3,
                getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    public void onDonePressed()
    {
        // Ending the activity is the only action taken; nothing is stored here to mark the
        // introduction as seen.
        finish();
    }

}
