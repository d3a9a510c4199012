/*
 * Lets the user register a social profile page and then start a share of a server-supplied URL.
 * Registering validates the typed URL, rewrites mobile hosts, fetches the page with Jsoup on a
 * background thread, packs its meta property tags into JSON and posts them through Volley to
 * Config.getMediaInfo. A 200 reply stores title, id and image in SessionManager and swaps the
 * input panel for the profile panel. Sharing fetches the stored share URL, pulls a count out of
 * the page with a regex kept in the session, and passes URL and count to ShareSocialActivity. An
 * OK result from that activity shows a thank-you dialog.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dorbeza.socialfan.Activity.ShareSocialActivity;
import com.dorbeza.socialfan.MainActivity;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentShare extends Fragment {
    View view;
    Button btn_share_now;
    private ProgressDialog dialog;
    private SessionManager mSessionManager;
    /**
     * Read again from the session on each share click, then read by the GET response handler to
     * build the intent.
     */
    private String share_url="";
    private String pre_set_fb_sh_username="";
    private String pattern="";
    /**
     * Reset to true before each scan and set false on the first regex match, so it stays true only
     * when the pattern found nothing.
     */
    private boolean isFbShExp=true;
    /**
     * Field, not local: if matches exist but fewer than getFbMatchShPre()+1, the loop never
     * assigns it and the previous value (0 at first) is sent on.
     */
    private int preCount = 0;
    TextView share_points_text;
    private CardView share_points;

    /**
     * Both Volley requests are queued under this tag so onDetach can cancel them together.
     */
    private String reqTAG="FragmentShare.java";
    //before
    LinearLayout before_submit_fb_username;
    EditText enter_fb_share_username;
    Button btn_acc_fb_acc_now;
    //after
    LinearLayout after_submit_fb_username;
    Button btn_edit_username_now;
    TextView sh_fb_profile_name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_share, container, false);
        // One spinner serves every button; it cannot be closed by touching outside, so the user
        // waits for a handler to hide or dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        mSessionManager = new SessionManager(getActivity());
        btn_share_now = (Button) view.findViewById(R.id.btn_share_now);
        sh_fb_profile_name =  (TextView) view.findViewById(R.id.sh_fb_profile_name);
        btn_edit_username_now = (Button) view.findViewById(R.id.btn_edit_username_now);
        after_submit_fb_username =  (LinearLayout) view.findViewById(R.id.after_submit_fb_username);
        before_submit_fb_username =  (LinearLayout) view.findViewById(R.id.before_submit_fb_username);
        enter_fb_share_username =  (EditText) view.findViewById(R.id.enter_fb_share_username);
        btn_acc_fb_acc_now =  (Button) view.findViewById(R.id.btn_acc_fb_acc_now);
        share_points = (CardView) view.findViewById(R.id.show_share_points);
        share_points_text =  (TextView) view.findViewById(R.id.share_points_text);

        // The points card appears only when the session holds a share URL; otherwise it keeps its
        // layout visibility.
        if (!mSessionManager.getSharedUrl().equals("")){
            int share_points_value = mSessionManager.getSharePoints();
            String sharePointsTxt = "You will get " + share_points_value +" VIP POINTS for share";
            share_points_text.setText(sharePointsTxt);
            share_points.setVisibility(View.VISIBLE);
        }


        pre_set_fb_sh_username = mSessionManager.getFbShareUsername();
        // An empty stored username means no profile has been registered yet, so the input panel is
        // shown instead of the profile panel.
        if (!pre_set_fb_sh_username.equals("")){
            CircleImageView profile_image = (CircleImageView) view.findViewById(R.id.sh_fb_profile_image);
            Glide.with(getActivity()).load(mSessionManager.getFbShareUsernameImage())
                    .error(R.drawable.user_logo)
                    .into(profile_image);
            sh_fb_profile_name.setText(mSessionManager.getFbShareProfileName());
            before_submit_fb_username.setVisibility(View.GONE);
            after_submit_fb_username.setVisibility(View.VISIBLE);
        }else {
            before_submit_fb_username.setVisibility(View.VISIBLE);
            after_submit_fb_username.setVisibility(View.GONE);
        }

        btn_acc_fb_acc_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                String get_fb_share_username = enter_fb_share_username.getText().toString();
                if (get_fb_share_username.trim().equalsIgnoreCase(null) || get_fb_share_username.trim().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please enter URL", Toast.LENGTH_LONG).show();
                    dialog.hide();
                }else{
                    // isValid checks syntax only and contacts no host, so a well-formed URL to a
                    // missing page fails later, in the fetch.
                    if (isValid(get_fb_share_username.trim())){
                        // Rewrite mobile Facebook links to the desktop host
                        Pattern p = Pattern.compile("(https\\:\\/\\/|http\\:\\/\\/)?(m)\\.facebook\\.com\\/");
                        final String result = p.matcher(get_fb_share_username.trim()).replaceAll("https://www.facebook.com/");

                            // The page fetch is blocking network I/O, which Android forbids on the
                            // main thread.
                            Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {


                                    JSONObject jsonObject = new JSONObject();

                                    try{
                                        Document doc = Jsoup.connect(result.trim()).get();
                                        Elements metaTags = doc.select("meta");

                                        // Only tags with a property attribute are kept.
                                        // JSONObject.put replaces earlier values, so when two tags
                                        // share a property the later one wins.
                                        for(Element metaTag : metaTags) {
                                            if (!(metaTag.attr("property").isEmpty()))
                                                jsonObject.put(metaTag.attr("property"), metaTag.attr("content"));
                                        }

                                        // Called from the worker thread. Volley's queue accepts
                                        // requests from any thread and delivers the listeners on
                                        // the main thread, where they touch views.
                                        callMediaInfo(jsonObject.toString());

                                    }catch (final IOException e){
                                        // Toasts and the dialog must be touched on the UI thread,
                                        // so the failure is posted back to it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.hide();
                                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });


                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        thread.start();
                    }else {
                        dialog.hide();
                        Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



        btn_edit_username_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the box with the stored text. The stored profile values stay in the
                // session until a new registration succeeds and overwrites them.
                enter_fb_share_username.setText(mSessionManager.getFbShareUsername());
                after_submit_fb_username.setVisibility(View.GONE);
                before_submit_fb_username.setVisibility(View.VISIBLE);
            }
        });




        btn_share_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // Values are read at click time, so changes the session received after the view
                // was built are used.
                share_url = mSessionManager.getSharedUrl();
                pattern = mSessionManager.getFbshPattern();

                // With no stored URL nothing is requested; the spinner closes and the user sees a
                // retry message.
                if(!share_url.equals("")){
                    // The regex comes from the session, so the extraction can change without
                    // altering this code.
                    callFBCountSH(share_url ,pattern);
                }else {
                    Toast.makeText(getActivity(), "Please try after sometime", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.title.setText("Earn More");
    }



    /**
     * Sends the scraped meta JSON with the username to the server. Only a reply whose
     * response_code is "200" (compared as text, ignoring case) counts as a registration.
     */
    private void callMediaInfo(final String page_data){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getMediaInfo, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    final JSONObject jsonObject = new JSONObject(response);
                    dialog.hide();
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        // Saves the text as typed, not the rewritten URL, so the edit button shows
                        // the user's own input.
                        mSessionManager.setFbShareUsername(enter_fb_share_username.getText().toString());
                        // Fields are saved one by one. If "success" lacks "id" or "image", the
                        // exception is thrown after the earlier fields were already stored, and
                        // the catch shows the generic message.
                        mSessionManager.setFbShareProfileName(jsonObject.getJSONObject("success").getString("title"));
                        mSessionManager.setFbShareProfileId(jsonObject.getJSONObject("success").getString("id"));
                        mSessionManager.setFbShareUsernameImage(jsonObject.getJSONObject("success").getString("image"));

                        before_submit_fb_username.setVisibility(View.GONE);
                        after_submit_fb_username.setVisibility(View.VISIBLE);

                        CircleImageView profile_image =  (CircleImageView) view.findViewById(R.id.sh_fb_profile_image);

                        Glide.with(getActivity()).load(jsonObject.getJSONObject("success").getString("image")).error(R.drawable.user_logo)
                                .into(profile_image);

                        sh_fb_profile_name.setText(jsonObject.getJSONObject("success").getString("title"));


                    }else {
                        Toast.makeText(getActivity(), "Please check URL, something went wrong", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.hide();
                    Toast.makeText(getActivity(), "Please check URL, something went wrong", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                new Config().errorHandling(getActivity(),error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server expects this Key header on each call to getMediaInfo.
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each field goes to PostEncryption, and GetData then yields the single value sent
                // as the "data" form parameter. The endpoint receives nothing else.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service","fb");
                PostEncryption.AddToList("type","2");
                PostEncryption.AddToList("page_data", page_data);
                params.put("data", PostEncryption.GetData());
                return params;

            }
        };

// Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,reqTAG);
    }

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
     * Fetches the share page with GET and uses the session's match settings to read the current
     * count before the share screen opens.
     */
    private void callFBCountSH(final String url, final String pattern){
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // An invalid stored pattern throws here and ends in the catch below with the
                    // retry toast.
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(response);
                    int i = 0;
                    isFbShExp = true;
                    // Worked example: with getFbMatchShPre() = 1 and getFbMatchShPost() = 2, the
                    // first match is skipped. On the second match, group 2 "1,234" loses its
                    // commas and parses to 1234. A group that is not numeric throws into the
                    // catch.
                    while (m.find()) {
                        isFbShExp = false;
                        if (i == mSessionManager.getFbMatchShPre()) {
                            preCount = Integer.parseInt(m.group(mSessionManager.getFbMatchShPost()).replace(",", ""));
                            break;
                        }
                        i++;
                    }

                    // No match at all means the page no longer fits the stored pattern, so the
                    // user is asked to restart the app rather than share.
                    if(isFbShExp){
                        dialog.dismiss();
                        Toast.makeText(getActivity(),"Something error occurred, close the app and open again" , Toast.LENGTH_LONG).show();
                    }else {

                        if (!share_url.isEmpty()) {
                            Intent intent = new Intent(getActivity(), ShareSocialActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", share_url);
                            // The count travels as a string extra next to the URL; the share
                            // screen receives the value from before the share.
                            bundle.putString("preCount", String.valueOf(preCount));

                            intent.putExtras(bundle);

                            // Request code 3. onActivityResult reacts to any RESULT_OK without
                            // checking this code.
                            startActivityForResult(intent, 3);

                            dialog.dismiss();
                        } else {

                            Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Config.errorHandling handles the Volley error first. One generic retry message and
                // dismissing the dialog always follow.
                new Config().errorHandling(getActivity(),error);

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 404) {
                    Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                // A desktop browser identity is sent, so the server returns the page whose markup
                // the stored pattern is written for.
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }



        };

// Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,reqTAG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK shows the dialog; a cancelled share returns silently. Points are not
        // granted here, and the message says they come after a manual check.
        if(resultCode == Activity.RESULT_OK){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle("Thank You");
            alertDialogBuilder
                    .setMessage("You have successfully shared , we will add your points after checking your share manually")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Not cancelable, so this OK button is the only way to close the
                            // dialog.
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An answer that arrives after this would find no activity to start or show anything in.
        SocialAppController.getInstance().cancelPendingRequests(reqTAG);
    }
}
