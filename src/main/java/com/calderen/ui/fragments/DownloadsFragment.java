/*
 * Lists the downloads known to the multithread download library inside the shared
 * RecyclerViewFragment base. fetchData reads every DownloadInfo on an IO thread, wraps each one in
 * a DownloadItem, and adds the list to mAdapter on the main thread. It depends on
 * mDownloadManager, which onCreateView initialises before handing off to the base view creation.
 * mSubscription and mAdapter belong to the base class.
 */
package com.calderen.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.ui.adapters.DownloadAdapter;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DownloadsFragment extends RecyclerViewFragment<DownloadAdapter.ViewHolder, DownloadItem> {

    DownloadManager mDownloadManager;

    public static DownloadsFragment newInstance() {
        DownloadsFragment fragment = new DownloadsFragment();
        // The argument bundle stays empty; it only makes getArguments return non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.screen(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is a shared instance, initialised with this context each time the view is
        // created.
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.init(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onDataItemClicked(View view, DownloadItem dataItem, int position) {

    }

    @Override
    protected ListAdapter<DownloadAdapter.ViewHolder, DownloadItem> getAdapter() {
        return new DownloadAdapter(this);
    }

    @Override
    protected void fetchData() {
        // defer means the manager is queried only at subscription time; the subscription is kept
        // in mSubscription together with the others.
        mSubscription.add(Observable.defer(new Func0<Observable<List<DownloadItem>>>() {
                    @Override
                    public Observable<List<DownloadItem>> call() {
                        return Observable.create(new Observable.OnSubscribe<List<DownloadItem>>() {
                            @Override
                            public void call(Subscriber<? super List<DownloadItem>> subscriber) {
                                // Any exception from the query or the conversion is passed to
                                // onError instead of being thrown on the IO thread.
                                try {
                                    List<DownloadInfo> downloadInfos = mDownloadManager.getAllDownloads();
                                    List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
                                    // One DownloadItem per DownloadInfo, in the same order; no
                                    // downloads gives an empty list.
                                    for (DownloadInfo downloadInfo : downloadInfos) {
                                        downloadItems.add(new DownloadItem(downloadInfo));
                                    }
                                    subscriber.onNext(downloadItems);
                                    subscriber.onCompleted();
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DownloadItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and the adapter is left as it was.
                        Timber.e(e.toString());
                    }

                    @Override
                    public void onNext(List<DownloadItem> downloadItems) {
                        // Runs on the main thread because of observeOn, and appends the whole
                        // batch in one call.
                        mAdapter.addAll(downloadItems);
                    }
                }));
    }

    @Override
    protected int getAdMobId() {
        // Returns a string resource id, not the ad unit string itself.
        return R.string.admob_banner_ad_unit_id_downloader;
    }
}
