/*
 * Shows one found Media's path and size with a download button, and starts a download when the
 * button is tapped. bind fills the views and shows the strip; hide clears the bound media and
 * hides the strip. The button's listener reads the media field, so it works between a bind and a
 * hide, while the strip is visible.
 */
package com.calderen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.data.model.DownloadState;
import com.calderen.data.model.Media;
import com.calderen.download.DownloadService;
import com.calderen.utils.Utils;

/**
 * The strip under the browser that offers the last video found on the page for download. Its
 * children (and the "show more" button wired by BrowserFragment) come from fragment_web_view.
 */
public class PotentialDownloadsView extends LinearLayout {

    TextView titleView;
    TextView sizeView;
    View downloadButton;
    Media media;

    public PotentialDownloadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.potential_title_view);
        sizeView = (TextView) findViewById(R.id.potential_size_view);
        downloadButton = findViewById(R.id.potential_download_button);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the media as in progress keeps the button hidden on any later bind of
                // the same Media.
                media.downloadData.state = DownloadState.InProgress;
                // The download is started from the URL alone; the size shown here is not passed
                // on.
                DownloadService.startDownload(getContext(), new DownloadItem(media.orginalMediaPath));
                v.setVisibility(GONE);
            }
        });
    }

    public void bind(Media media) {
        this.media = media;
        titleView.setText(media.orginalMediaPath);
        sizeView.setText(Utils.humanReadableByteCount(media.size, true));
        // Visibility is reset on every bind, so the button reflects the new media's state rather
        // than the previous one's.
        downloadButton.setVisibility(media.downloadData.state == DownloadState.InProgress ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        media = null;
        setVisibility(GONE);
    }
}
