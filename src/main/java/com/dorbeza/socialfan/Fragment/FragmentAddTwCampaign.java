/*
 * Lets the user type a Twitter handle, fetches that profile page, pulls the profile's title, image
 * and id out of the markup, and has the user confirm them before choosing a price tier for a
 * follower campaign. A click on the save button shows the progress dialog and starts
 * callTWUserInfo. Its success path calls showProfile, whose confirm button stores a
 * CampaignUsersModel and opens showPriceList. The regex, match index, group number and JSON keys
 * all come from SessionManager, so the parsing follows whatever those settings hold. Dismissing
 * the price list resets the input field and the credit label.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dorbeza.socialfan.Adapter.PromotionPriceListAdapter;
import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddTwCampaign extends Fragment {
    private EditText tw_edittext;
    private DBHandler dbHandler;
    LinearLayout tw_save_now;
    /**
     * Progress spinner shared by the click handler, the request callbacks and the confirm dialog;
     * each path that ends the lookup hides it.
     */
    ProgressDialog dialog;
    private PromotionPriceListAdapter promotionPriceListAdapter;
    /**
     * Replaced with a fresh list from DBHandler each time showPriceList runs, then handed to the
     * adapter.
     */
    private List<PromotePriceModel> campaignPriceList = new ArrayList<>();
    private SessionManager mSessionManager;
    TextView promote_tw_point;

    /**
     * Tag passed with the Volley request when it is queued.
     */
    private String reqTAG = "FragmentAddTwCampaign.java";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tw_add_layout, container, false);

        tw_edittext = (EditText) view.findViewById(R.id.tw_edittext);
        promote_tw_point = (TextView) view.findViewById(R.id.promote_tw_point);
        dbHandler = new DBHandler(getActivity());
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Checking profile...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        mSessionManager = new SessionManager(getActivity());
        // The +"" turns the stored credit count into a String so setText receives text.
        promote_tw_point.setText(mSessionManager.getTw_credits()+"");

        tw_save_now = (LinearLayout) view.findViewById(R.id.tw_save_now);

        tw_save_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // A lookup starts only for non-blank input; the trimmed text is appended to the
                // profile base URL, so the field holds the part after the domain.
                if(!tw_edittext.getText().toString().trim().equalsIgnoreCase(null)&&!tw_edittext.getText().toString().trim().equalsIgnoreCase("")){
                        callTWUserInfo("https://www.twitter.com/" + tw_edittext.getText().toString().trim());
                }else {
                    Toast.makeText(getActivity(), "Please enter URL", Toast.LENGTH_LONG).show();
                    // Blank input ends here, so the spinner shown above is hidden again.
                    dialog.hide();

                }

            }
        });
        return view;
    }
    /**
     * Asks the user to confirm the scraped profile. Cancel only closes the dialogs; confirm saves
     * the profile through DBHandler.addContact and then opens the price list. The post URL is
     * rebuilt from the edit text at confirm time, so it uses whatever the field holds then.
     */
    public void showProfile(String title, String image, final String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the user must press one of the two buttons, and each of them hides
        // the progress spinner.
        builder.setCancelable(false);
        final View profile_confirm_layout = getActivity().getLayoutInflater().inflate(R.layout.post_confirm_layout, null);
        builder.setView(profile_confirm_layout);
        Button cancel = (Button) profile_confirm_layout.findViewById(R.id.cancel_profile);
        Button confirm = (Button) profile_confirm_layout.findViewById(R.id.confirm_profile);
        TextView profile_title = (TextView) profile_confirm_layout.findViewById(R.id.profile_title);
        CircleImageView profile_image = (CircleImageView) profile_confirm_layout.findViewById(R.id.profile_image);
        profile_title.setText(title);
        // Falls back to user_logo if the image URL fails to load.
        Glide.with(this).load(image).error(R.drawable.user_logo).into(profile_image);
        final AlertDialog alertDialog = builder.create();
        // Sets the dialog window to a fixed size in pixels; the window is available here because
        // create() has already run.
        alertDialog.getWindow().setLayout(600, 300);
        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                dialog.hide();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

               CampaignUsersModel campaignUsersModel = new CampaignUsersModel();
                campaignUsersModel.setMedia_id(id);
                campaignUsersModel.setImage(image);
                campaignUsersModel.setService("tw");
                // Service "tw" and type "1" are the same values passed to showPriceList below.
                campaignUsersModel.setType("1");
                campaignUsersModel.setTitle(title);
                campaignUsersModel.setPost_url("https://www.twitter.com/" + tw_edittext.getText().toString().trim());
                dbHandler.addContact(campaignUsersModel);

                showPriceList("tw", "1", "https://www.twitter.com/" + tw_edittext.getText().toString().trim(),id,image);
                dialog.hide();

            }
        });
    }
    /**
     * Returns true when the string parses as a URL and converts to a URI; any exception, including
     * one for null or a malformed string, gives false.
     */
    public static boolean isValid(String url)
    {
        /* Try creating a valid URL */
        try {
            new URL(url).toURI();
            return true;
        }

        // If there was an Exception
        // while creating URL object
        catch (Exception e) {
            return false;
        }
    }
    /**
     * Fetches the page with a GET. On success it picks the configured regex match, parses it as
     * JSON and reads the title, image and id objects by keys held in SessionManager, then calls
     * showProfile. A missing key or unparsable text raises JSONException, which hides the spinner
     * and shows a toast; network errors go to Config.errorHandling.
     */
    private void callTWUserInfo(final String url) {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Pattern p = Pattern.compile(mSessionManager.getTwflPattern());
                Matcher m = p.matcher(response);
                String matchpost = "";

                // Counts matches so only the one at the configured zero-based position is used;
                // with getTwMatchPre() of 2, the first two matches are skipped.
                int i = 0;

                while (m.find()) {
                    if (i == mSessionManager.getTwMatchPre()) {
                        // Takes the match whose zero-based position equals getTwMatchPre() and
                        // reads capture group getTwMatchPost() from it. The markup carries the
                        // JSON with quotes escaped as &quot;, so they are turned back into plain
                        // quotes before parsing. If there are fewer matches than that, matchpost
                        // stays empty and new JSONObject throws; the catch below tells the user.
                        matchpost = m.group(mSessionManager.getTwMatchPost()).replaceAll("&quot;", "\"");
                        break;
                    }

                    i++;
                }


                try {


                    JSONObject object = new JSONObject(matchpost);


                    JSONObject imageObj = object.getJSONObject(mSessionManager.getImage_base());
                    JSONObject titleObj = object.getJSONObject(mSessionManager.getTitle_base());

                    JSONObject idObj = object.getJSONObject(mSessionManager.getId_base());
                    // The followers object is read only so that a profile lacking it throws and is
                    // rejected; its value is not used.
                    object.getJSONObject(mSessionManager.getFollowers_base());

                    showProfile(titleObj.getString(mSessionManager.getTitle_name()), imageObj.getString(mSessionManager.getImage_url()), idObj.getString(mSessionManager.getId_number()));
                 } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.hide();
                    Toast.makeText(getActivity(), "Please check URL, something went wrong", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
                dialog.hide();

            }
        }) {


            // Headers sent with the GET; a desktop browser User-Agent string replaces Volley's
            // default.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");

                return params;
            }
        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
    /**
     * Builds the price tier dialog. Each PromotePriceModel from DBHandler gets this campaign's
     * service, type, URL, media id and thumbnail, and its vip points become wanted times the
     * per-follower credit cost; for example, 50 wanted at a cost of 4 gives "200". The adapter
     * receives this dialog as well.
     */
    private void showPriceList(final String service, final String type, final String url, final String mediaId, final String thumbnail) {
        // This local dialog shadows the ProgressDialog field, so every dialog call in this method
        // acts on the price list.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.campaign_price_list);
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout close = (LinearLayout) dialog.findViewById(R.id.close);
        TextView campaign_lis_title = (TextView) dialog.findViewById(R.id.campaign_list_title);
        campaign_lis_title.setText("Twitter Followers");
        ListView campaign_listview = (ListView) dialog.findViewById(R.id.campaign_listview);

        campaignPriceList = dbHandler.getCampaignPriceList();
        for (int i = 0; i < campaignPriceList.size(); i++) {
            campaignPriceList.get(i).setService(service);
            campaignPriceList.get(i).setType(type);
            campaignPriceList.get(i).setPost_url(url);
            campaignPriceList.get(i).setMedia_id(mediaId);
            campaignPriceList.get(i).setImage(thumbnail);
            // getWanted() must hold an integer string, or parseInt throws NumberFormatException.
            campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) * mSessionManager.getCREDITS_twfl()));
        }
        promotionPriceListAdapter = new PromotionPriceListAdapter(getActivity(), campaignPriceList, dialog);
        campaign_listview.setAdapter(promotionPriceListAdapter);
        promotionPriceListAdapter.notifyDataSetChanged();



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Runs on any dismissal, including the one from the close button, so the form is reset
        // however the list closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetFragmentFields();
            }
        });
    }

    /**
     * Refreshes the credit label from SessionManager and clears the input, ready for another
     * handle.
     */
    public void resetFragmentFields() {

        promote_tw_point.setText(mSessionManager.getTw_credits()+"");
        tw_edittext.setText("");
    }

}
