/*
 * Lists the user's saved posts, labelling each with a service and type description and a
 * thumbnail, and lets the user either delete an entry or open a dialog of promotion packages for
 * it. Deleting removes the entry from DBHandler by media id and from the in-memory list, then
 * redraws the list. Opening the dialog loads packages from DBHandler, stamps each with the post's
 * details, works out its point cost from SessionManager's per-unit credit rates, and hands the
 * list to PromotionPriceListAdapter, which places the order and closes the dialog when it
 * succeeds.
 */
package com.dorbeza.socialfan.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PromotionUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<CampaignUsersModel> userdata;
    /**
     * Replaced by a fresh list from the database each time a price dialog opens.
     */
    private List<PromotePriceModel> campaignPriceList = new ArrayList<>();
    private PromotionPriceListAdapter promotionPriceListAdapter;
    private DBHandler dbHandler;
    private SessionManager mSessionManager;

    public PromotionUserAdapter(Context applicationContext, List<CampaignUsersModel> campaignList) {
        // One DBHandler serves both the delete action and the package lookup in showPriceList.
        dbHandler = new DBHandler(applicationContext);
        this.mContext = applicationContext;
        this.userdata = campaignList;

    }

    @Override
    public int getCount() {
        return userdata.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the post's thumbnail URL, not the model.
        return userdata.get(i).getImage();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View rowView = layoutInflater.inflate(R.layout.campaign_post_row, viewGroup, false);
        TextView campaign_title = (TextView) rowView.findViewById(R.id.campaign_title);

        TextView campaign_type = (TextView) rowView.findViewById(R.id.campaign_type);

        LinearLayout order_layout = (LinearLayout) rowView.findViewById(R.id.order_layout);

        ImageView order_con_layout_delete = (ImageView) rowView.findViewById(R.id.order_con_layout_delete);

        // Assigned on each getView and read by showPriceList for the credit rates; a tap can only
        // come from a built row, so it is set by then.
        mSessionManager = new SessionManager(mContext);

        CircleImageView campaign_image = (CircleImageView) rowView.findViewById(R.id.campaign_image);

        campaign_title.setText(userdata.get(i).getTitle());
        // Type "1" means a page like (fb) or channel subscribers (yt); any other type means a post
        // or video like. tw and ytv have one label each, and an unknown service leaves the label
        // as set by the layout.
        if (userdata.get(i).getService().equalsIgnoreCase("fb")) {
            if (userdata.get(i).getType().equalsIgnoreCase("1")) {
                campaign_type.setText("Facebook Page Like");
            } else {
                campaign_type.setText("Facebook Post Like");
            }
        } else if (userdata.get(i).getService().equalsIgnoreCase("tw")) {
            campaign_type.setText("Twitter Followers");
        } else if (userdata.get(i).getService().equalsIgnoreCase("yt")) {
            if (userdata.get(i).getType().equalsIgnoreCase("1")) {
                campaign_type.setText("Youtube Channel Subscribers");
            } else {
                campaign_type.setText("Youtube Video Like");
            }
        } else if (userdata.get(i).getService().equalsIgnoreCase("ytv")) {
            campaign_type.setText("Youtube Video Views");
        }

        // Falls back to the launcher icon if the thumbnail fails to load.
        Glide.with(mContext).load(userdata.get(i).getImage()).error(R.mipmap.ic_launcher).into(campaign_image);


        order_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this row's service, type, URL, media id and thumbnail, read at tap time.
                showPriceList(userdata.get(i).getService(), userdata.get(i).getType(),
                        userdata.get(i).getPost_url(), userdata.get(i).getMedia_id(), userdata.get(i).getImage());
            }
        });

        order_con_layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("ALERT!")
                        .setContentText("Are you sure to remove data from your list ?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // The database row is removed first, by media id, so the entry
                                // does not come back the next time the list is loaded.
                                dbHandler.deleteContact(userdata.get(i).getMedia_id());

                                // Removes the entry at this row's position from the shared list,
                                // and notifyDataSetChanged then redraws the remaining rows.
                                userdata.remove(i);
                                notifyDataSetChanged();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        }).showCancelButton(true)

                        .setCancelText("CANCEL")

                        .show();


            }
        });
        return rowView;
    }

    /**
     * Builds and shows a modal dialog of packages priced for one post; the packages are filled in
     * after the dialog is shown.
     */
    private void showPriceList(final String service, String type, String post_url, final String media_id, String thumbnail) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.campaign_price_list);
        // Not cancelable, so the dialog closes only through the close button or through the
        // success alert in PromotionPriceListAdapter.
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout close = (LinearLayout) dialog.findViewById(R.id.close);

        TextView campaign_list_title = (TextView) dialog.findViewById(R.id.campaign_list_title);
        // Same service and type labels as the rows in getView.
        if (service.equalsIgnoreCase("fb")) {
            if (type.equalsIgnoreCase("1")) {
                campaign_list_title.setText("Facebook Page Like");
            } else {
                campaign_list_title.setText("Facebook Post Like");
            }
        } else if (service.equalsIgnoreCase("tw")) {
            campaign_list_title.setText("Twitter Followers");
        } else if (service.equalsIgnoreCase("yt")) {
            if (type.equalsIgnoreCase("1")) {
                campaign_list_title.setText("Youtube Channel Subscribers");
            } else {
                campaign_list_title.setText("Youtube Video Like");
            }
        } else if (service.equalsIgnoreCase("ytv")) {
            campaign_list_title.setText("Youtube Video Views");
        }


        ListView campaign_listview = (ListView) dialog.findViewById(R.id.campaign_listview);

        campaignPriceList = dbHandler.getCampaignPriceList();

        // Price each package as wanted count times the per-unit credit cost of the service
        for (int j = 0; j < campaignPriceList.size(); j++) {
            // Overwrites the package's own fields with the post's, so the service and type checks
            // below always follow the chosen post.
            campaignPriceList.get(j).setService(service);
            campaignPriceList.get(j).setType(type);
            campaignPriceList.get(j).setPost_url(post_url);
            campaignPriceList.get(j).setMedia_id(media_id);
            campaignPriceList.get(j).setImage(thumbnail);

            if (campaignPriceList.get(j).getService().equalsIgnoreCase("fb")) {
                // parseInt needs a numeric type; type 0 uses the fblk rate and any other number
                // the fbfl rate. For example, a package of wanted "50" with a rate of 2 gets
                // vip_points "100".
                if (Integer.parseInt(campaignPriceList.get(j).getType()) == 0) {
                    campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_fblk()));
                } else {
                    campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_fbfl()));
                }
            } else if (campaignPriceList.get(j).getService().equalsIgnoreCase("tw")) {
                // Twitter has one rate whatever the type: wanted "100" at a rate of 3 gives "300".
                campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_twfl()));
            } else if (campaignPriceList.get(j).getService().equalsIgnoreCase("yt")) {
                // For yt, type 0 takes the ytlk rate and any other number the ytfl rate.
                if (Integer.parseInt(campaignPriceList.get(j).getType()) == 0) {
                    campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_ytlk()));
                } else {
                    campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_ytfl()));
                }

            } else if (campaignPriceList.get(j).getService().equalsIgnoreCase("ytv")) {
                // A service other than these four leaves vip_points as loaded from the database.
                campaignPriceList.get(j).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(j).getWanted()) * mSessionManager.getCREDITS_ytvw()));
            }

        }

        // The dialog is passed along so that a successful order can close it.
        promotionPriceListAdapter = new PromotionPriceListAdapter(mContext, campaignPriceList, dialog);
        campaign_listview.setAdapter(promotionPriceListAdapter);
        promotionPriceListAdapter.notifyDataSetChanged();


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

}
