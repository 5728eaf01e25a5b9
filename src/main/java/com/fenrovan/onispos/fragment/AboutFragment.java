/*
 * Shows a screen of nine tappable rows, each of which expands or collapses its own section so that
 * at most one section is open at a time. onCreateView inflates the layout, binds the rows and
 * arrow images, and builds two maps that both use a row's view id as key: one to its section
 * layout and one to its arrow image. It also registers the fragment as ripple-complete listener on
 * every row. onComplete then uses those maps together with lastSelected and lastImageSelected to
 * open, close or swap sections, with arrow rotation 270 meaning open and 180 meaning closed.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.view.RippleView;

import java.util.HashMap;

public class AboutFragment extends CustomFragment {
    RippleView rv_pay_for_license, rv_return, rv_printer, rv_report, rv_settings, rv_change_pass, rv_license, rv_condition, rv_contact;
    ImageView iv_first, iv_second, iv_third, iv_fourth, iv_fifth, iv_sixth, iv_seventh, iv_eight, iv_nine;

    /**
     * Both maps hold the same nine row ids as keys, so a lookup in onComplete always finds a
     * matching section and arrow pair.
     */
    HashMap<Integer, LinearLayout> layoutHashMap;
    HashMap<Integer, ImageView> imageViewHashMap;

    /**
     * Null until the first row tap; after that it always holds the most recently tapped section,
     * whether that section is now open or closed.
     */
    LinearLayout lastSelected;
    ImageView lastImageSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        rv_pay_for_license = rootView.findViewById(R.id.rv_pay_for_license);
        rv_return = rootView.findViewById(R.id.rv_return);
        rv_printer = rootView.findViewById(R.id.rv_printer);
        rv_report = rootView.findViewById(R.id.rv_report);
        rv_settings = rootView.findViewById(R.id.rv_settings);
        rv_change_pass = rootView.findViewById(R.id.rv_change_pass);
        rv_license = rootView.findViewById(R.id.rv_license);
        rv_condition = rootView.findViewById(R.id.rv_condition);
        rv_contact = rootView.findViewById(R.id.rv_contact);

        iv_first = rootView.findViewById(R.id.iv_arrow_first);
        iv_second = rootView.findViewById(R.id.iv_arrow_second);
        iv_third = rootView.findViewById(R.id.iv_arrow_third);
        iv_fourth = rootView.findViewById(R.id.iv_arrow_fourth);
        iv_fifth = rootView.findViewById(R.id.iv_arrow_fifth);
        iv_sixth = rootView.findViewById(R.id.iv_arrow_sixth);
        iv_seventh = rootView.findViewById(R.id.iv_arrow_seventh);
        iv_eight = rootView.findViewById(R.id.iv_arrow_eight);
        iv_nine = rootView.findViewById(R.id.iv_arrow_nine);

        layoutHashMap = new HashMap<>();
        imageViewHashMap = new HashMap<>();

        // The arrows are looked up again by id here rather than reusing the fields above, so each
        // map entry ties a row id to its own arrow.
        imageViewHashMap.put(R.id.rv_pay_for_license, rootView.findViewById(R.id.iv_arrow_first));
        imageViewHashMap.put(R.id.rv_return, rootView.findViewById(R.id.iv_arrow_second));
        imageViewHashMap.put(R.id.rv_printer, rootView.findViewById(R.id.iv_arrow_third));
        imageViewHashMap.put(R.id.rv_report, rootView.findViewById(R.id.iv_arrow_fourth));
        imageViewHashMap.put(R.id.rv_settings, rootView.findViewById(R.id.iv_arrow_fifth));
        imageViewHashMap.put(R.id.rv_change_pass, rootView.findViewById(R.id.iv_arrow_sixth));
        imageViewHashMap.put(R.id.rv_license, rootView.findViewById(R.id.iv_arrow_seventh));
        imageViewHashMap.put(R.id.rv_condition, rootView.findViewById(R.id.iv_arrow_eight));
        imageViewHashMap.put(R.id.rv_contact, rootView.findViewById(R.id.iv_arrow_nine));

        layoutHashMap.put(R.id.rv_pay_for_license, rootView.findViewById(R.id.ll_license_payment));
        layoutHashMap.put(R.id.rv_return, rootView.findViewById(R.id.ll_return));
        layoutHashMap.put(R.id.rv_printer, rootView.findViewById(R.id.ll_printer));
        layoutHashMap.put(R.id.rv_report, rootView.findViewById(R.id.ll_report));
        layoutHashMap.put(R.id.rv_settings, rootView.findViewById(R.id.ll_settings));
        layoutHashMap.put(R.id.rv_change_pass, rootView.findViewById(R.id.ll_change_pass));
        layoutHashMap.put(R.id.rv_license, rootView.findViewById(R.id.ll_license));
        layoutHashMap.put(R.id.rv_condition, rootView.findViewById(R.id.ll_condition));
        layoutHashMap.put(R.id.rv_contact, rootView.findViewById(R.id.ll_contact));

        // Each row reports back through onComplete once its ripple finishes, not at the moment of
        // the touch.
        rv_pay_for_license.setOnRippleCompleteListener(this);
        rv_return.setOnRippleCompleteListener(this);
        rv_printer.setOnRippleCompleteListener(this);
        rv_report.setOnRippleCompleteListener(this);
        rv_settings.setOnRippleCompleteListener(this);
        rv_change_pass.setOnRippleCompleteListener(this);
        rv_license.setOnRippleCompleteListener(this);
        rv_condition.setOnRippleCompleteListener(this);
        rv_contact.setOnRippleCompleteListener(this);

        return rootView;
    }

    @Override
    public void onComplete(com.fenrovan.onispos.view.RippleView rippleView) {
        // Parent handling runs first; a view with the rv_back id gets only that and never toggles
        // a section.
        super.onComplete(rippleView);

        // expand the tapped section and collapse the previously open one
        if (rippleView.getId() != R.id.rv_back) {
            // The id must be one of the nine keys put in onCreateView; an id absent from the maps
            // gives null here and the setVisibility call then fails.
            if (lastSelected == null) {
                lastSelected = layoutHashMap.get(rippleView.getId());
                lastSelected.setVisibility(View.VISIBLE);
                lastImageSelected = imageViewHashMap.get(rippleView.getId());
                lastImageSelected.setRotation(270);
            } else {
                // Same row tapped again: the section toggles between VISIBLE and GONE and the
                // arrow flips between 270 and 180, while both tracking fields stay unchanged.
                if (lastSelected == layoutHashMap.get(rippleView.getId())) {
                    if (lastSelected.getVisibility() == View.GONE) {
                        lastSelected.setVisibility(View.VISIBLE);
                        lastImageSelected.setRotation(270);
                    } else {
                        lastSelected.setVisibility(View.GONE);
                        lastImageSelected.setRotation(180);
                    }
                } else {
                    // Different row tapped: for example, with the license section open, tapping
                    // return sets license GONE with its arrow at 180, then shows return with its
                    // arrow at 270 and makes it the tracked pair.
                    lastSelected.setVisibility(View.GONE);
                    lastImageSelected.setRotation(180);
                    lastSelected = layoutHashMap.get(rippleView.getId());
                    lastSelected.setVisibility(View.VISIBLE);
                    lastImageSelected = imageViewHashMap.get(rippleView.getId());
                    lastImageSelected.setRotation(270);
                }
            }
        }
    }
}
