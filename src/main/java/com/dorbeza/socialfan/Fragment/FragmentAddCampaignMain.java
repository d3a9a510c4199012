/*
 * Hosts the add-campaign screen by inflating its frame and placing a FragmentAddCampaignChild into
 * content_add_new. The child is added only when savedInstanceState is null. After recreation the
 * fragment manager restores the existing child, so skipping the add avoids stacking a second copy
 * on top of it.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbeza.socialfan.R;

public class FragmentAddCampaignMain extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_main_layout, container, false);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentAddCampaignChild addCampaignChild = new FragmentAddCampaignChild();
            fragmentTransaction.replace(R.id.content_add_new, addCampaignChild);
            fragmentTransaction.commit();
        }

        return view;
    }
}
