/*
 * Lets the user pick one of three platforms from a row of cards, then opens
 * AddAccountWebViewActivity on that platform's login page. The three card listeners share the
 * position field. Each tap tints the chosen card with the accent color, whitens the other two, and
 * records 1, 2 or 3. The continue button reads position: while it is still 0 it shows a toast, and
 * otherwise it launches the web view with the login address in the "url" extra. On resume the
 * fragment sets the shared title in MainActivity.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorbeza.socialfan.Activity.AddAccountWebViewActivity;
import com.dorbeza.socialfan.MainActivity;
import com.dorbeza.socialfan.R;

public class FragmentAddAccount extends Fragment {

    LinearLayout add_acc_button;
    private CardView fb_add, tw_add, yt_add;
    /**
     * The selected platform: 0 means none yet, 1 Facebook, 2 Twitter and 3 YouTube. Only the three
     * card listeners change it.
     */
    private int position = 0;
    /**
     * Holds the address last sent to the web view. It is overwritten on every launch and read only
     * by the putExtra call that follows.
     */
    String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.addacc_frag_layout, container, false);

        add_acc_button = (LinearLayout) vw.findViewById(R.id.add_acc_button);
        fb_add = (CardView) vw.findViewById(R.id.fb_add);
        tw_add = (CardView) vw.findViewById(R.id.tw_add);
        yt_add = (CardView) vw.findViewById(R.id.yt_add);

        fb_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card listener repaints all three cards, so exactly one card is highlighted
                // whatever order they were tapped in.
                fb_add.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tw_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                position = 1;
            }
        });

        tw_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fb_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_add.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                yt_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                position = 2;
            }
        });

        yt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fb_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_add.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_add.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                position = 3;
            }
        });

        add_acc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No card has been tapped since the view was created, so nothing is launched and
                // the user is prompted instead.
                if (position == 0) {
                    Toast.makeText(getActivity(), "Please select from above list and continue", Toast.LENGTH_LONG).show();
                } else {
                    switch (position) {
                        case 1:
                            // For Facebook.
                            url = "https://www.facebook.com/login.php";
                            Intent facebookIntent = new Intent(getActivity(), AddAccountWebViewActivity.class);
                            // The login address travels under the "url" extra key, which is the
                            // same in all three branches.
                            facebookIntent.putExtra("url", url);
                            startActivity(facebookIntent);
                            break;
                        case 2:
                            // For Twitter.
                            url = "https://www.twitter.com/login";
                            Intent twitterIntent = new Intent(getActivity(), AddAccountWebViewActivity.class);
                            twitterIntent.putExtra("url", url);
                            startActivity(twitterIntent);
                            break;
                        case 3:
                            // For Youtube.
                            url = "https://accounts.google.com/";
                            // The YouTube case opens the Google accounts sign-in page rather than
                            // a YouTube address.
                            Intent youtubeIntent = new Intent(getActivity(), AddAccountWebViewActivity.class);
                            youtubeIntent.putExtra("url", url);
                            startActivity(youtubeIntent);
                            break;
                    }
                }

            }
        });

        return vw;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.title is a static view, so it must already be set up by the host activity
        // when this runs. Setting it in onResume restores the heading each time the user returns
        // to this screen.
        MainActivity.title.setText("Add Accounts");
    }
}
