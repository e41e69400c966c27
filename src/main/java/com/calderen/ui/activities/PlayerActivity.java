/*
 * Plays a video in a VideoView with standard controls. On a playback error, playInExternalPlayer
 * finds each stored VideoFile whose savedPath equals the intent data's path, flags it for external
 * playback and saves it. It then opens the same path in another app and closes this screen.
 */
package com.calderen.ui.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.VideoFile;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.utils.ShareUtils;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxDatabase;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Plays the video at the intent's data. A file the built-in player can't play is marked
 * useExternalPlayer and handed to an external player.
 */
public class PlayerActivity extends BaseActivity {

    @Inject RxDatabase rxDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rxDatabase is set here, before playback starts, so the error path below can use it.
        CalderenApplication.get().component().inject(this);
        setContentView(R.layout.activity_player);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                playInExternalPlayer();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and calls no completion listener.
                return true;
            }
        });
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    private void playInExternalPlayer() {
        // getPath works for both a bare path (Uri.parse) and a file:// URI.
        final String path = getIntent().getData().getPath();
        // The match is an exact string comparison done row by row in Java, so a path stored in any
        // other form is not flagged.
        rxDatabase.query(VideoFile.class)
                .filter(new Func1<VideoFile, Boolean>() {
                    @Override
                    public Boolean call(VideoFile videoFile) {
                        return path.equals(videoFile.getSavedPath());
                    }
                })
                .subscribe(new Action1<VideoFile>() {
                    @Override
                    public void call(VideoFile videoFile) {
                        videoFile.setUseExternalPlayer(true);
                        rxDatabase.put(videoFile);
                    }
                });
        startActivity(ShareUtils.viewVideoIntent(this, path));
        finish();
    }
}
