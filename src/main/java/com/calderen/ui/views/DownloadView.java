/*
 * Renders one DownloadItem and reacts to its buttons. bind stores the item and renders it. While
 * the view is attached to a window, it is registered on the EventBus and copies each matching
 * DownloadProcessEvent into the bound item, then renders again. The pause button switches between
 * DownloadService's pause and start according to the current status. The cancel button cancels the
 * download and then tells the listener set by the adapter to drop the item.
 */
package com.calderen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.events.DownloadProcessEvent;
import com.calderen.data.model.DownloadItem;
import com.calderen.download.DownloadService;
import com.calderen.ui.adapters.base.ListAdapter;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A row of the Downloads tab: name, state and progress of one download, kept up to date from the
 * DownloadProcessEvents of its URL while attached, with pause/resume and cancel buttons.
 */
public class DownloadView extends LinearLayout implements View.OnClickListener {

    @Inject
    EventBus eventBus;

    private TextView nameView;
    private TextView stateView;
    private ProgressBar progressBar;
    private Button pauseButton;
    private Button cancelButton;
    /**
     * Null until bind is called; render and the button handlers need it set.
     */
    private DownloadItem downloadItem;
    private ListAdapter.OnItemActionsListener<DownloadItem> onCancelListener;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CalderenApplication.get().component().inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.download_name);
        stateView = (TextView) findViewById(R.id.download_state);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        pauseButton = (Button) findViewById(R.id.download_pause);
        cancelButton = (Button) findViewById(R.id.download_cancel);
        // Both buttons report to this view's onClick, which tells them apart by reference.
        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /** Called with the item after its cancel button was pressed. */
    public void setOnCancelListener(ListAdapter.OnItemActionsListener<DownloadItem> listener) {
        onCancelListener = listener;
    }

    public void bind(DownloadItem item) {
        downloadItem = item;
        // render uses the child views found in onFinishInflate, so bind needs an inflated view.
        render();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so rows the RecyclerView has detached receive no events
        // and are not held by the bus.
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        eventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProcessEvent(DownloadProcessEvent event) {
        DownloadItem update = event.getDownloadItem();
        // Matches by URL because the event carries its own DownloadItem object; with no item bound
        // yet, the event is dropped.
        if (downloadItem != null && downloadItem.getUrl().equals(update.getUrl())) {
            // Copied into the bound item so the adapter's list stays current too.
            downloadItem.setStatus(update.getStatus());
            downloadItem.setProgress(update.getProgress());
            downloadItem.setSize(update.getSize());
            downloadItem.setDownloadPerSize(update.getDownloadPerSize());
            render();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the pause button is treated as cancel, since only the two buttons
        // use this listener.
        if (v == pauseButton) {
            if (isRunning()) {
                DownloadService.pauseDownload(getContext(), downloadItem);
            } else {
                // Example: a paused item is not running, so a tap starts it again through
                // startDownload; failed or waiting items take this path too.
                DownloadService.startDownload(getContext(), downloadItem);
            }
        } else {
            // Cancels first, then hands the item to the listener, which in DownloadAdapter removes
            // the row.
            DownloadService.cancelDownload(getContext(), downloadItem);
            if (onCancelListener != null) {
                onCancelListener.onRemoveItem(downloadItem);
            }
        }
    }

    /**
     * Connecting, connected and downloading count as running; paused, failed, completed and any
     * other status do not.
     */
    private boolean isRunning() {
        int status = downloadItem.getStatus();
        return status == DownloadItem.STATUS_CONNECTING || status == DownloadItem.STATUS_CONNECTED
                || status == DownloadItem.STATUS_DOWNLOADING;
    }

    private void render() {
        // Falls back to the URL when the item has no name.
        nameView.setText(downloadItem.getName() != null ? downloadItem.getName() : downloadItem.getUrl());
        progressBar.setProgress(downloadItem.getProgress());
        switch (downloadItem.getStatus()) {
            case DownloadItem.STATUS_CONNECTING:
                stateView.setText(R.string.download_connecting);
                break;
            case DownloadItem.STATUS_CONNECTED:
                stateView.setText(R.string.download_connected);
                break;
            case DownloadItem.STATUS_DOWNLOADING:
                // Fills the progress-state string with the progress value and getDownloadPerSize.
                stateView.setText(getContext().getString(R.string.download_state_progress,
                        downloadItem.getProgress(), downloadItem.getDownloadPerSize()));
                break;
            case DownloadItem.STATUS_PAUSED:
                stateView.setText(R.string.download_paused);
                break;
            case DownloadItem.STATUS_FAILED:
                stateView.setText(R.string.download_failed);
                break;
            case DownloadItem.STATUS_COMPLETED:
                stateView.setText(R.string.download_completed);
                break;
            default:
                // Any status not matched above shows as waiting.
                stateView.setText(R.string.download_state_waiting);
        }
        boolean completed = downloadItem.getStatus() == DownloadItem.STATUS_COMPLETED;
        pauseButton.setVisibility(completed ? GONE : VISIBLE);
        cancelButton.setVisibility(completed ? GONE : VISIBLE);
        pauseButton.setText(isRunning() ? R.string.download_action_pause : R.string.download_action_resume);
    }
}
