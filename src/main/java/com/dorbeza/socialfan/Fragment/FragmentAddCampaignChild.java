/*
 * Shows a four-tab strip (Facebook, Twitter, YouTube and YouTube view) above a container, and
 * swaps the matching campaign form into that container. Each tab has an indicator view beneath it.
 * A tap makes that tab's indicator visible, hides the other three, and hands a fresh form to
 * addFragmentToBackStack. The Facebook form is placed once without a back stack entry, and every
 * later swap is pushed, so Back steps through the earlier forms.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeza.socialfan.R;

public class FragmentAddCampaignChild extends Fragment {

    TextView facebook, twitter, youtube, ytview;
    ImageView cancel, confirm;

    /**
     * These are the indicator bars under the tabs, and exactly one is VISIBLE after any tap. The
     * others use GONE rather than INVISIBLE, so hidden bars take up no layout space.
     */
    View v_facebook, v_twitter, v_youtube, v_ytview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_child_layout, container, false);

        facebook = (TextView) view.findViewById(R.id.facebook);
        twitter = (TextView) view.findViewById(R.id.twitter);
        youtube = (TextView) view.findViewById(R.id.youtube);
        ytview = (TextView) view.findViewById(R.id.ytview);

        v_facebook = view.findViewById(R.id.v_facebook);
        v_twitter = view.findViewById(R.id.v_twitter);
        v_youtube = view.findViewById(R.id.v_youtube);
        v_ytview = view.findViewById(R.id.v_ytview);

        // The Facebook form is loaded when this view is first created, so it is the tab shown on
        // open. It stays off the back stack, so Back never leaves the container empty, and after
        // recreation the fragment manager restores the form that was shown.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frag_addnew, new FragmentAddFbCampaign(), FragmentAddFbCampaign.class.getName())
                    .commit();
        }

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_facebook.setVisibility(View.VISIBLE);
                v_twitter.setVisibility(View.GONE);
                v_youtube.setVisibility(View.GONE);
                v_ytview.setVisibility(View.GONE);
                // A new form instance is built on every tap, even a tap on the tab already shown.
                // Text typed into the old form is not carried over, and another back stack entry
                // is pushed.
                addFragmentToBackStack(new FragmentAddFbCampaign());
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_facebook.setVisibility(View.GONE);
                v_twitter.setVisibility(View.VISIBLE);
                v_youtube.setVisibility(View.GONE);
                v_ytview.setVisibility(View.GONE);
                addFragmentToBackStack(new FragmentAddTwCampaign());
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_facebook.setVisibility(View.GONE);
                v_twitter.setVisibility(View.GONE);
                v_youtube.setVisibility(View.VISIBLE);
                v_ytview.setVisibility(View.GONE);
                addFragmentToBackStack(new FragmentAddYtCampaign());
            }
        });

        ytview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_facebook.setVisibility(View.GONE);
                v_twitter.setVisibility(View.GONE);
                v_youtube.setVisibility(View.GONE);
                v_ytview.setVisibility(View.VISIBLE);
                addFragmentToBackStack(new FragmentAddYtViewCampaign());
            }
        });

        return view;
    }

    /**
     * Replaces whatever form sits in frag_addnew and tags the new one with its class name, so it
     * can be looked up by that name. The swap is recorded on the back stack, so Back reverses it.
     * The commit is asynchronous, so the new form appears after the current event finishes.
     */
    public void addFragmentToBackStack(Fragment mNewFragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_addnew, mNewFragment, mNewFragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }
}
