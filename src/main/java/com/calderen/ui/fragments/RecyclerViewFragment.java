/*
 * Gives each list screen the same lifecycle. onCreateView builds a vertical RecyclerView with the
 * subclass's adapter, an empty view and a banner ad. onViewCreated asks the subclass to fetchData,
 * which in the Photos and Videos screens passes a query Observable to addAll, and onDestroyView
 * unsubscribes any query still pending. Row clicks travel from the adapter's listener to
 * onDataItemClicked with the item and its list position. The empty view follows the adapter's
 * change notifications, so subclasses only ever touch the adapter.
 */
package com.calderen.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderen.R;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.ui.adapters.base.OnRecyclerViewItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the list screens: a vertical list filled by fetchData, an empty view and a banner ad.
 */
public abstract class RecyclerViewFragment<VH extends RecyclerView.ViewHolder, T> extends Fragment {

    /**
     * Created anew in every onCreateView, so the list is refilled from scratch whenever the view
     * is rebuilt.
     */
    protected ListAdapter<VH, T> mAdapter;
    /**
     * Replaced along with the view: once a CompositeSubscription is unsubscribed, it also
     * unsubscribes anything added to it later.
     */
    protected CompositeSubscription mSubscription;
    View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<T>() {
            @Override
            public void onItemClick(View view, T item, int position) {
                onDataItemClicked(view, item, position);
            }
        });
        // The empty view follows the list: shown whenever a change leaves it without rows.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Example: an empty query result reaches the adapter through addAll's
                // notifyDataSetChanged, the count is 0 and the empty view shows; a later non-empty
                // batch hides it again.
                mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // remove reports through notifyItemRemoved, which lands here rather than in
                // onChanged, so it is forwarded.
                onChanged();
            }
        });
        recyclerView.setAdapter(mAdapter);
        mSubscription = new CompositeSubscription();

        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(getAdMobId()));
        ((ViewGroup) view.findViewById(R.id.ad_view)).addView(adView);
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test_device))
                .build());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mAdapter and mSubscription already exist when fetchData
        // subscribes.
        fetchData();
    }

    @Override
    public void onDestroyView() {
        // Drops any query still running, so its result never reaches the adapter of a destroyed
        // view.
        mSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Lists every item the query emits once it completes; a failed query shows the empty view.
     */
    protected void addAll(Observable<T> items) {
        // toList waits for the query to complete and emits everything as one list, so the adapter
        // gets a single addAll and a single notifyDataSetChanged.
        mSubscription.add(items.toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<T>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showEmptyView();
                    }

                    @Override
                    public void onNext(List<T> items) {
                        // observeOn delivers this on the main thread, where adapter changes have
                        // to happen.
                        mAdapter.addAll(items);
                    }
                }));
    }

    protected void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected abstract void onDataItemClicked(View view, T dataItem, int position);

    protected abstract ListAdapter<VH, T> getAdapter();

    protected abstract void fetchData();

    protected abstract int getAdMobId();
}
