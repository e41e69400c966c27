/*
 * Builds one page of the intro from values stored in its arguments bundle. newInstance packs a
 * title, a description, a drawable resource id and a background colour, and onCreateView reads
 * them back when the page is inflated. Because the values live in the arguments, the platform can
 * recreate the fragment with the same content.
 */
package com.calderen.ui.fragments.intro;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderen.R;

/**
 * One intro slide: optional title, picture and description on a background colour.
 */
public class IntroSlide extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreateView; both sides must use the same constant.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";

    public static IntroSlide newInstance(@Nullable String title, String description, @DrawableRes int drawable, int bgColor) {
        IntroSlide slide = new IntroSlide();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_DRAWABLE, drawable);
        // A colour value, not a resource id: it goes straight to setBackgroundColor.
        args.putInt(ARG_BG_COLOR, bgColor);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        view.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        TextView title = (TextView) view.findViewById(R.id.intro_title);
        String titleText = args.getString(ARG_TITLE);
        // Only a null title hides the title view; an empty string keeps it visible.
        if (titleText == null) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(args.getInt(ARG_DRAWABLE));
        ((TextView) view.findViewById(R.id.intro_description)).setText(args.getString(ARG_DESCRIPTION));
        return view;
    }
}
