/*
 * Lists the campaign entries stored in the local database in a ListView. The list is loaded when
 * the view is created and reloaded on every resume with a new adapter, so entries saved while this
 * screen was hidden, such as those added by the YouTube view campaign confirm step, appear on
 * return.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorbeza.socialfan.Adapter.PromotionUserAdapter;
import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.helper.DBHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentCampaignList extends Fragment {

    LinearLayout order_layout;
    private DBHandler dbHandler;
    private List<CampaignUsersModel> campaignUserList = new ArrayList<>();
    private PromotionUserAdapter promotionUserAdapter;
    private ListView campaignlistview;

    public FragmentCampaignList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_list, container, false);
        //Define ids here
        order_layout = (LinearLayout) view.findViewById(R.id.order_layout);
        dbHandler = new DBHandler(getActivity());
        campaignlistview = (ListView) view.findViewById(R.id.campaign_user_list);
        // Fills the list right away; since onResume follows onCreateView, the first display loads
        // it twice.
        campaignUserList = dbHandler.getAllContacts();
        promotionUserAdapter = new PromotionUserAdapter(getActivity(), campaignUserList);
        campaignlistview.setAdapter(promotionUserAdapter);
        promotionUserAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onResume() {
        // A fresh query and a new adapter replace the old ones instead of updating the existing
        // list in place.
        campaignUserList = dbHandler.getAllContacts();
        promotionUserAdapter = new PromotionUserAdapter(getActivity(), campaignUserList);
        campaignlistview.setAdapter(promotionUserAdapter);
        promotionUserAdapter.notifyDataSetChanged();
        super.onResume();
    }
}
