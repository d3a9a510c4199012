/*
 * Shows the user's stored point balances and lets them move VIP points into one of four other
 * balances. onCreateView fills the balance views from SessionManager, and tapping one of four
 * cards highlights it and records its code in type, which the transfer button, the dialog title,
 * the request's "to" field and the reply handling all read. vipTransfer asks for an amount in a
 * dialog, and callTransfer posts it through the app's shared Volley queue. On a "200" reply the
 * new VIP balance and the chosen balance are written back to SessionManager and shown here and in
 * MainActivity's header; after each reply the selection is cleared.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.socialfan.MainActivity;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyPoints extends Fragment {

    /**
     * Balance views, one per credit kind, filled from SessionManager in onCreateView and
     * overwritten from the transfer reply.
     */
    private TextView vip_points, fb_mypoints, tw_mypoints, yt_mypoints, ytview_mypoints, transfer_title;
    /**
     * Each card's click sets that card to the accent color and the other three to white, so the
     * highlight marks the current value of type.
     */
    private CardView fb_select;
    private CardView tw_select;
    private CardView yt_select;
    private CardView ytview_select;
    LinearLayout transfer_button;
    private SessionManager mSessionManager;
    /**
     * Code of the chosen target balance: "" when none is chosen, otherwise one of "fb", "tw", "yt"
     * or "ytv". The card clicks set it and onResponse clears it back to "".
     */
    private String type = "";
    /**
     * Tag passed with each request when it is added to the shared queue.
     */
    private String reqTAG = "FragmentMyPoints.java";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my_points, container, false);

        transfer_button = view.findViewById(R.id.transfer_button);

        fb_select = view.findViewById(R.id.fb_select);
        tw_select = view.findViewById(R.id.tw_select);
        yt_select = view.findViewById(R.id.yt_select);
        ytview_select = view.findViewById(R.id.ytview_select);

        vip_points = view.findViewById(R.id.vip_points);
        tw_mypoints = view.findViewById(R.id.tw_mypoints);
        fb_mypoints = view.findViewById(R.id.fb_mypoints);
        yt_mypoints = view.findViewById(R.id.yt_mypoints);
        ytview_mypoints = view.findViewById(R.id.ytview_mypoints);

        mSessionManager = new SessionManager(getActivity());
        // Appending "" turns each getter's value into a String for setText; the values are those
        // stored when the view is built.
        vip_points.setText(mSessionManager.getVip_credits() + "");
        fb_mypoints.setText(mSessionManager.getFb_credits() + "");
        tw_mypoints.setText(mSessionManager.getTw_credits() + "");
        yt_mypoints.setText(mSessionManager.getYt_credits() + "");
        ytview_mypoints.setText(mSessionManager.getYt_view_credits() + "");

        // The four card listeners differ only in which card gets the accent color and which code
        // goes into type.
        fb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fb_select.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tw_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ytview_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                type = "fb";
            }
        });
        tw_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fb_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_select.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                yt_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ytview_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                type = "tw";

            }
        });
        yt_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fb_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_select.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                ytview_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                type = "yt";

            }
        });
        ytview_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fb_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ytview_select.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                type = "ytv";

            }
        });
        transfer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A transfer needs a chosen kind first; while type is still "" only the toast is
                // shown and no dialog opens.
                if (!type.equalsIgnoreCase("") && !type.equalsIgnoreCase(null))
                    vipTransfer();
                else
                    Toast.makeText(getActivity(), "Please select from above list and transfer points", Toast.LENGTH_LONG).show();

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only on creation, so coming back to this fragment restores its
        // heading in MainActivity's static title view.
        MainActivity.title.setText("My Points");
    }

    /**
     * Builds the amount dialog, titles it for the current type and wires its two buttons.
     * setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog closes
     * only through cancel or through a server reply in callTransfer.
     */
    public void vipTransfer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Inflated with no parent because the AlertDialog hosts the view through setView.
        View transferLayout = getActivity().getLayoutInflater().inflate(R.layout.transfer_dialog_layout, null);
        builder.setView(transferLayout);
        final Button transfer_cancel = transferLayout.findViewById(R.id.transfer_cancel);
        final Button transfer_confirm = transferLayout.findViewById(R.id.transfer_confirm);
        TextView transfer_title = transferLayout.findViewById(R.id.transfer_title);

        // The transfer button calls this only when type is non-empty, and the cards set only these
        // four codes, so one branch always matches.
        if (type.equalsIgnoreCase("fb"))
            transfer_title.setText("Transfer to Facebook");
        else if (type.equalsIgnoreCase("tw"))
            transfer_title.setText("Transfer to Twitter");

        else if (type.equalsIgnoreCase("yt"))
            transfer_title.setText("Transfer to Youtube");
        else if (type.equalsIgnoreCase("ytv"))
            transfer_title.setText("Transfer to Youtube View");

        final EditText transfer_edittext = transferLayout.findViewById(R.id.transfer_edittext);

        // show() both builds and displays the dialog; the returned reference lets the cancel
        // button and callTransfer's handlers close it later.
        final Dialog dialog = builder.show();

        transfer_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        transfer_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the text is sent as typed, with no number or
                // range check here.
                if (transfer_edittext.getText().toString().equalsIgnoreCase(""))
                    Toast.makeText(getActivity(), "Input your points", Toast.LENGTH_SHORT).show();
                else {
                    // Off until the server answers, so a second tap cannot send the transfer again.
                    transfer_confirm.setEnabled(false);
                    // The dialog is passed along so the reply handlers can close it or turn its
                    // confirm button back on.
                    callTransfer(mSessionManager.getUsername(), transfer_edittext.getText().toString(), type, dialog);
                }

            }
        });
    }

    /**
     * Posts username, amount and target code to Config.transferCoins. On response_code "200" it
     * reads the new VIP balance and the balance matching type from the "success" object; any other
     * code shows the reply's "error" text as a toast. Before calling, the confirm button must
     * already be disabled, and only the network-error path enables it again.
     */
    private void callTransfer(final String username, final String credits, final String to, final Dialog dialog) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.transferCoins, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Closed before parsing, so the dialog goes away for every reply, whether it
                // reports success, an error code or bad JSON.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's getString also turns a numeric 200 into "200", so the code
                    // matches whether the server sends it as text or as a number.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
                        String vip_points = jsonObject.getJSONObject("success").getString("vip_credits");
                        mSessionManager.setVip_credits(Integer.parseInt(vip_points));
                        // FragmentMyPoints.this is needed because the local String vip_points
                        // shadows the TextView field of the same name.
                        FragmentMyPoints.this.vip_points.setText(vip_points);
                        // Keeps the activity header in step with the stored VIP balance; for
                        // example, a vip_credits of "40" shows "VIP 40".
                        MainActivity.header_vip_points.setText("VIP " + vip_points);

                        // Only the balance that received the points is read from "success"; for
                        // example, with type "tw" just tw_credits is stored and shown, and the
                        // other credit fields are ignored.
                        if (type.equalsIgnoreCase("fb")) {
                            String fb_points = jsonObject.getJSONObject("success").getString("fb_credits");
                            mSessionManager.setFb_credits(Integer.parseInt(fb_points));
                            FragmentMyPoints.this.fb_mypoints.setText(fb_points);


                        } else if (type.equalsIgnoreCase("tw")) {
                            String tw_points = jsonObject.getJSONObject("success").getString("tw_credits");
                            mSessionManager.setTw_credits(Integer.parseInt(tw_points));
                            FragmentMyPoints.this.tw_mypoints.setText(tw_points);

                        } else if (type.equalsIgnoreCase("yt")) {
                            String yt_points = jsonObject.getJSONObject("success").getString("yt_credits");
                            mSessionManager.setYt_credits(Integer.parseInt(yt_points));
                            FragmentMyPoints.this.yt_mypoints.setText(yt_points);

                        } else if (type.equalsIgnoreCase("ytv")) {
                            String ytview_points = jsonObject.getJSONObject("success").getString("yt_view_credits");
                            mSessionManager.setYt_view_credits(Integer.parseInt(ytview_points));
                            FragmentMyPoints.this.ytview_mypoints.setText(ytview_points);

                        }
                    } else {

                        Toast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the success branch, the error-code branch and a caught JSONException
                // alike, so every reply clears the highlight and resets type, and the next
                // transfer needs a new choice.
                fb_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tw_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                yt_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ytview_select.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                type = "";


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog stays open, the selection is kept and confirm can
                // be tapped again.
                new Config().errorHandling(getActivity(), error);
                // Looked up through the dialog because callTransfer receives only the dialog, not
                // the button; this undoes the disable done before the request was sent.
                dialog.findViewById(R.id.transfer_confirm).setEnabled(true);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries Config.Key in a "Key" header.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The three values go through PostEncryption.AddToList, and only the GetData
                // result is posted, under the single form field "data"; username, credits and to
                // are not sent as separate fields. AddToList must run before GetData.
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", username);
                PostEncryption.AddToList("credits", credits);
                PostEncryption.AddToList("to", to);
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };

// Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }
}
