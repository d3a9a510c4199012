/*
 * Drives a four-tab pager: each position from 0 to 3 pairs a title from TITLES with a new fragment
 * for that service, and the page count is taken from the length of the title array.
 */
package com.dorbeza.socialfan.Adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dorbeza.socialfan.Fragment.FragmentFbActivity;
import com.dorbeza.socialfan.Fragment.FragmentTwActivity;
import com.dorbeza.socialfan.Fragment.FragmentYtActivity;
import com.dorbeza.socialfan.Fragment.fragmentYtViewActivity;

public class EarnPointsFragmentAdapter extends FragmentPagerAdapter {

    private final int PAGES = 4;
    /**
     * Order matters: the index of each title must match the case in getItem that builds its
     * fragment, or the tab labels and pages fall out of step.
     */
    private final String[] TITLES = new String[]{"FACEBOOK", "TWITTER", "YOUTUBE", "YT VIEW"};

    public EarnPointsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
            // Positions outside 0–3 match no case and return null.
            Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new FragmentFbActivity();
                break;
            case 1:
                fragment = new FragmentTwActivity();
                break;
            case 2:
                fragment = new FragmentYtActivity();
                break;
            case 3:
                fragment = new fragmentYtViewActivity();
                break;

        }

        return fragment;

    }
}
