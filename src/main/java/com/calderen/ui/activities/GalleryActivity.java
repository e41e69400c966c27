/*
 * Full-screen swipeable viewer for the photos stored in the local database. A caller opens it with
 * startGalleryActivity, passing the tapped position as an intent extra; onCreate binds the views,
 * then setupData loads every PhotoFile row and, on the main thread, builds a GalleryPagerAdapter
 * over the list, jumps to the requested position and keeps the "n of total" indicator in step with
 * page changes. Each page is a GalleryFragment that loads its photo's saved path through Glide,
 * fades out its progress bar once the load ends, and toggles the action bar on tap. The query
 * subscription is kept in mSubscription and released in onDestroy.
 */
package com.calderen.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calderen.R;
import com.calderen.data.CalderenSQLiteOpenHelper;
import com.calderen.data.model.PhotoFile;
import com.calderen.ui.activities.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nl.nl2312.rxcupboard.RxCupboard;
import nl.nl2312.rxcupboard.RxDatabase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryActivity extends BaseActivity {

    /**
     * Pages kept alive on each side of the current one; with 2, up to five page fragments exist at
     * once (current plus two either side).
     */
    public static final int    OFFSCREEN_PAGE_LIMIT = 2;
    /**
     * Gap between adjacent pages, in pixels, as setPageMargin expects.
     */
    public static final int    PAGE_MARGIN          = 30;
    @Bind(R.id.view_pager) ViewPager mViewPager;
    @Bind(R.id.indicator)  TextView  mIndicatorText;
    @Bind(R.id.toolbar)    Toolbar   mToolbar;
    /**
     * Replaced rather than mutated when the query result arrives; the adapter receives this same
     * list, so its size is both the page count and the indicator total.
     */
    ArrayList<PhotoFile> mPhotos = new ArrayList<>();
    GalleryPagerAdapter mGalleryPagerAdapter;
    /**
     * Kept so onDestroy can stop delivery if the activity closes before the query result arrives.
     */
    Subscription        mSubscription;
    RxDatabase          mRxDatabase;

    /**
     * Opens the gallery at the given page index, with the new window scaling up from a snapshot of
     * the tapped view. The position travels as an int extra under GalleryFragment.ARG_POSITION,
     * which setupData reads back with a default of 0.
     */
    public static void startGalleryActivity(final View view, Activity startingActivity, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(GalleryFragment.ARG_POSITION, position);
        Intent intent = new Intent(startingActivity, GalleryActivity.class);
        intent.putExtras(bundle);
        // Enabling the drawing cache makes getDrawingCache return a bitmap of the view as
        // currently drawn, which becomes the thumbnail the transition grows from; the 0, 0 offsets
        // anchor it at the view's top-left corner.
        view.setDrawingCacheEnabled(true);
        view.refreshDrawableState();
        Bitmap bitmap = view.getDrawingCache();
        ActivityOptionsCompat opts = ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
        startingActivity.startActivity(intent, opts.toBundle());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        // Lets Glide use a larger share of memory for its caches while full-size photos are on
        // screen.
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        // Must run after ButterKnife.bind, because setupData installs mToolbar as the action bar
        // and the subscriber uses mViewPager and mIndicatorText.
        setupData();
        showInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late query callback from setting an adapter and text on views of a
        // destroyed activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Sets the toolbar to show an up arrow and no title, then queries all PhotoFile rows;
     * everything that depends on the data is built inside the subscriber once the list arrives.
     */
    private void setupData() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        SQLiteDatabase sqLiteDatabase = CalderenSQLiteOpenHelper.getConnection(this);
        mRxDatabase = RxCupboard.withDefault(sqLiteDatabase);
        // toList gathers every row into a single list so the pager is built once, and observeOn
        // delivers it on the main thread because the callback touches views.
        mSubscription = mRxDatabase.query(PhotoFile.class)
                                   .toList()
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Action1<List<PhotoFile>>() {
                                       @Override
                                       public void call(List<PhotoFile> photoFiles) {
                                           // Copied into an ArrayList because GalleryPagerAdapter
                                           // takes that type rather than a plain List.
                                           mPhotos = new ArrayList<>(photoFiles);
                                           mGalleryPagerAdapter = new
                                                   GalleryPagerAdapter(getSupportFragmentManager(), mPhotos);
                                           mViewPager.setAdapter(mGalleryPagerAdapter);
                                           mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
                                           mViewPager.setPageMargin(PAGE_MARGIN);
                                           mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                               @Override
                                               public void onPageScrolled(int position, float positionOffset,
                                                                          int positionOffsetPixels) {
                                               }

                                               @Override
                                               public void onPageSelected(int position) {
                                                   // The counter is 1-based: selecting page 0 with 12
                                                   // photos formats the string with 1 and 12.
                                                   mIndicatorText.setText(String.format(
                                                           getString(R.string.gallery_photo_counter), position + 1,
                                                           mPhotos.size()));
                                               }

                                               @Override
                                               public void onPageScrollStateChanged(int state) {
                                               }

                                           });
                                           // Jumps to the position sent by startGalleryActivity,
                                           // or the first page if none was sent. The indicator
                                           // below is written from the same extra, so extra 3 with
                                           // 10 photos shows 4 and 10 without waiting for a page
                                           // change.
                                           mViewPager.setCurrentItem(getIntent().getIntExtra(GalleryFragment
                                                                                                     .ARG_POSITION, 0));
                                           mIndicatorText.setText(String.format(
                                                   getString(R.string.gallery_photo_counter),
                                                   getIntent().getIntExtra(GalleryFragment.ARG_POSITION, 0) + 1,
                                                   mPhotos.size()));
                                       }
                                   });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button;
        // returning true marks the item as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One gallery page showing a single photo from its saved path. It is static with an empty
     * public constructor so the framework can re-create it, and the path travels in the arguments
     * bundle set by newInstance.
     */
    public static class GalleryFragment extends Fragment {
        private static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";
        /**
         * Used by the activity as the intent extra key for the start page; the fragment itself
         * never reads it.
         */
        private static final String ARG_POSITION  = "ARG_POSITION";


        String mPhotoUrl;

        @Bind(R.id.image_view)    PhotoView mImageView;
        @Bind(R.id.progress_bar)  ProgressBar  mProgressBar;
        /**
         * Set while the progress bar fade runs and cleared when it ends; onDestroyView cancels it
         * before the views are unbound.
         */
        ViewPropertyAnimator mProgressAnimation;

        public GalleryFragment() {

        }

        public static GalleryFragment newInstance(PhotoFile photo) {
            GalleryFragment fragment = new GalleryFragment();
            Bundle args = new Bundle();
            // Read back in onCreate as a String under the same key.
            args.putSerializable(ARG_IMAGE_URL, photo.getSavedPath());
            fragment.setArguments(args);
            return fragment;
        }

        @OnClick(R.id.content_view)
        public void onContentViewClicked() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance is not re-created on configuration changes, so mPhotoUrl
            // survives without re-reading arguments; the view is still rebuilt, so setupImage runs
            // again.
            setRetainInstance(true);
            if (getArguments() != null) {
                mPhotoUrl = getArguments().getString(ARG_IMAGE_URL);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
            // Binding here fills mImageView and mProgressBar and wires the content-view click
            // before onViewCreated calls setupImage, which needs both fields.
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setupImage();
        }

        @Override
        public void onDestroyView() {
            if (mProgressAnimation != null) {
                mProgressAnimation.cancel();
            }
            // Unbinding nulls the view fields, so code after this point must not touch mImageView
            // or mProgressBar.
            ButterKnife.unbind(this);
            super.onDestroyView();
        }

        /**
         * Prepares the zoomable image and starts the load. setAllowParentInterceptOnEdge lets the
         * ViewPager take a horizontal drag once a zoomed image reaches its edge, so swiping still
         * changes pages.
         */
        public void setupImage() {
            mImageView.setAllowParentInterceptOnEdge(true);
            mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap on the photo flips the action bar between shown and hidden; the cast
                    // requires the host activity to be an AppCompatActivity.
                    ActionBar actionBar = ((AppCompatActivity) GalleryFragment.this.getActivity())
                            .getSupportActionBar();
                    if (actionBar != null) {
                        if (actionBar.isShowing()) {
                            actionBar.hide();
                        } else {
                            actionBar.show();
                        }
                    }

                }
            });
            // DiskCacheStrategy.ALL caches both the source and the resized image, so revisiting a
            // page can load from disk. Both listener callbacks return false, leaving Glide to put
            // the result or the failure on the view itself.
            Glide.with(this)
                 .load(mPhotoUrl)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .listener(new RequestListener<String, GlideDrawable>() {
                     @Override
                     public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                boolean isFirstResource) {
                         // The progress bar fades on failure as well, so a failed load does not
                         // leave a spinner running.
                         animateProgressBarHide();
                         Timber.e(e, "Error during image download.");
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(GlideDrawable glideDrawable,
                                                    String model,
                                                    Target<GlideDrawable> target,
                                                    boolean isFromMemoryCache,
                                                    boolean isFirstResource) {
                         animateProgressBarHide();
                         return false;
                     }
                 })
                 .into(mImageView);
        }

        /**
         * Fades the progress bar to fully transparent, then sets it GONE so it drops out of
         * layout; clearing mProgressAnimation at the end marks that no fade is running.
         */
        public void animateProgressBarHide() {
            mProgressAnimation = mProgressBar.animate()
                                             .alpha(0)
                                             .setListener(new AnimatorListenerAdapter() {
                                                 @Override
                                                 public void onAnimationEnd(Animator animation) {
                                                     super.onAnimationEnd(animation);
                                                     mProgressBar.setVisibility(View.GONE);
                                                     mProgressAnimation = null;

                                                 }
                                             });
            mProgressAnimation.start();
        }
    }

    /**
     * Inner, not static, so it holds a reference to the activity. FragmentStatePagerAdapter
     * destroys fragments that leave the offscreen range and keeps only their saved state, and
     * getItem builds a fresh GalleryFragment whenever a position needs one.
     */
    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<PhotoFile> mPhotoFiles;

        public GalleryPagerAdapter(FragmentManager fm, ArrayList<PhotoFile> photoFiles) {
            super(fm);
            // Keeps the caller's list reference without copying; the activity passes mPhotos, so
            // getCount and the indicator read the same list.
            this.mPhotoFiles = photoFiles;
        }

        @Override
        public Fragment getItem(int position) {
            return GalleryFragment.newInstance(mPhotoFiles.get(position));
        }

        @Override
        public int getCount() {
            return mPhotoFiles.size();
        }
    }


}
