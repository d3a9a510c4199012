/*
 * onCreate binds the header views to static fields, shows the stored VIP balance and fills the
 * pager with EarnPointsFragmentAdapter's tabs. Each menu choice either returns to the pager or
 * swaps a new fragment into the container. The pager and the container are toggled so that exactly
 * one of them is visible, and the header title takes the chosen item's title.
 */
package com.dorbeza.socialfan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorbeza.socialfan.Adapter.EarnPointsFragmentAdapter;
import com.dorbeza.socialfan.Fragment.FragmentAddAccount;
import com.dorbeza.socialfan.Fragment.FragmentAddCampaignMain;
import com.dorbeza.socialfan.Fragment.FragmentCampaignList;
import com.dorbeza.socialfan.Fragment.FragmentMyPoints;
import com.dorbeza.socialfan.Fragment.FragmentPurchasePro;
import com.dorbeza.socialfan.Fragment.FragmentPurchaseVIPPoints;
import com.dorbeza.socialfan.Fragment.FragmentShare;
import com.dorbeza.socialfan.helper.SessionManager;

/**
 * The main screen: a header with the screen's title and the VIP balance, the four earn tabs, and
 * a menu that puts each other screen in main_container. The fragments write title and
 * header_vip_points themselves.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so fragments and carts can update the header without holding this activity; the
     * fields point at the views of the last MainActivity created.
     */
    public static TextView title, header_vip_points;
    private ViewPager earn_pager;
    private FrameLayout main_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        title = (TextView) findViewById(R.id.title);
        header_vip_points = (TextView) findViewById(R.id.header_vip_points);
        earn_pager = (ViewPager) findViewById(R.id.earn_pager);
        main_container = (FrameLayout) findViewById(R.id.main_container);

        header_vip_points.setText("VIP " + new SessionManager(this).getVip_credits());
        // Uses the platform fragment manager, matching the android.app.Fragment screens used in
        // the menu.
        earn_pager.setAdapter(new EarnPointsFragmentAdapter(getFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null fragment stands for the earn tabs.
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_earn:
                // Earn has no fragment; null selects the pager branch below.
                fragment = null;
                break;
            case R.id.menu_my_points:
                fragment = new FragmentMyPoints();
                break;
            case R.id.menu_earn_more:
                fragment = new FragmentShare();
                break;
            case R.id.menu_add_campaign:
                fragment = new FragmentAddCampaignMain();
                break;
            case R.id.menu_my_campaigns:
                fragment = new FragmentCampaignList();
                break;
            case R.id.menu_buy_vip:
                fragment = new FragmentPurchaseVIPPoints();
                break;
            case R.id.menu_pro:
                fragment = new FragmentPurchasePro();
                break;
            case R.id.menu_add_accounts:
                fragment = new FragmentAddAccount();
                break;
            default:
                // Unknown items go to the superclass, leaving the back stack, the title and the
                // views untouched.
                return super.onOptionsItemSelected(item);
        }
        // The add campaign forms stack up on the back stack; they go with their screen.
        FragmentManager fragmentManager = getFragmentManager();
        // With a null name and POP_BACK_STACK_INCLUSIVE every entry is popped, and the immediate
        // variant finishes that before the transaction below runs.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        title.setText(item.getTitle());
        if (fragment == null) {
            // The shown fragment is removed so it does not stay attached inside the hidden
            // container.
            Fragment shown = fragmentManager.findFragmentById(R.id.main_container);
            if (shown != null) {
                fragmentManager.beginTransaction().remove(shown).commit();
            }
            main_container.setVisibility(View.GONE);
            earn_pager.setVisibility(View.VISIBLE);
        } else {
            // A new fragment is created on every choice, so picking the same item twice rebuilds
            // that screen.
            fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
            earn_pager.setVisibility(View.GONE);
            main_container.setVisibility(View.VISIBLE);
        }
        // true marks the item as handled.
        return true;
    }
}
