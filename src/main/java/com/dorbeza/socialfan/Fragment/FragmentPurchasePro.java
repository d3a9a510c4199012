/*
 * Fetches the pro membership price list from the server and shows it in a ListView. onCreateView
 * builds the Gson instance and queues the request at once. The reply is parsed into
 * ProMemPriceModel; on response_code "200" its success list goes, together with this fragment,
 * into a new ProMembershipAdapter. A null parse result or any other code shows a generic toast,
 * and network failures go to Config.errorHandling.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorbeza.socialfan.Adapter.ProMembershipAdapter;
import com.dorbeza.socialfan.Model.ProMemPriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPurchasePro extends Fragment {
    private Gson gson;
    private ListView listView;
    /**
     * Starts empty and is replaced by the server list on success; no adapter is set until then, so
     * the list stays blank until the reply arrives.
     */
    private List<ProMemPriceModel.SuccessBean> proListDataBean = new ArrayList<>();
    private ProMembershipAdapter mProMembershipAdapter;
    private String reqTAG = "FragmentPurchasePro.java";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_membership, container, false);
        listView = (ListView) view.findViewById(R.id.pro_buy_list);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson is created before the request is queued because onResponse depends on it.
        gson = gsonBuilder.create();
        getProMembershipList();
        return view;
    }

    private void getProMembershipList() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getProMembershipPrice, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Gson returns null for an empty response body, which the null check below turns
                // into the generic toast.
                ProMemPriceModel mProMemPriceModel = gson.fromJson(response, ProMemPriceModel.class);
                if (mProMemPriceModel != null) {
                    if (mProMemPriceModel.getResponse_code().equalsIgnoreCase("200")) {
                        proListDataBean = mProMemPriceModel.getSuccess();
                        // Each successful reply builds a fresh adapter from the new list and also
                        // hands it this fragment.
                        mProMembershipAdapter = new ProMembershipAdapter(getActivity(), proListDataBean, FragmentPurchasePro.this);
                        listView.setAdapter(mProMembershipAdapter);
                        mProMembershipAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), "Something Went Wrong!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something Went Wrong!", Toast.LENGTH_LONG).show();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries Config.Key in a "Key" header.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Key", Config.Key);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The endpoint gets no form fields; with an empty map Volley sends the POST
                // without a body.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

// Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }
}
