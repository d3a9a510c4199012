/*
 * Shows one row per VIP-points package, with its point count and its price on the buy button, and
 * opens VIPPointsCartActivity for a package when its button is tapped. The list is held by
 * reference from the caller. Each click handler reads the entry at its own row position at tap
 * time and passes the transaction id, the point count and the price as intent extras.
 */
package com.dorbeza.socialfan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.VIPPointsCartActivity;
import com.dorbeza.socialfan.Fragment.FragmentPurchaseVIPPoints;
import com.dorbeza.socialfan.Model.VIPPointsPriceModel;
import com.dorbeza.socialfan.R;

import java.util.List;

public class VIPPointsBuyAdapter extends BaseAdapter {
    private FragmentPurchaseVIPPoints fragmentPurchaseVIPPoints;
    private Context mContext;
    private List< VIPPointsPriceModel.SuccessBean> vipListDataBean;

    public VIPPointsBuyAdapter(Context applicationContext, List< VIPPointsPriceModel.SuccessBean> success, FragmentPurchaseVIPPoints fragmentPurchaseVIPPoints) {
        mContext=applicationContext;
        vipListDataBean=success;
        this.fragmentPurchaseVIPPoints=fragmentPurchaseVIPPoints;
    }

    @Override
    public int getCount() {
        return vipListDataBean.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the package's point count, not the bean itself.
        return vipListDataBean.get(i).getCredits();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A new row is inflated on each call; the view passed in is not reused.
        View rowView = layoutInflater.inflate(R.layout.vip_points_row, viewGroup, false);
        TextView vip_buy_points = (TextView) rowView.findViewById(R.id.vip_buy_points);
        Button vip_buy_btn = (Button) rowView.findViewById(R.id.vip_buy_btn);
        Double vip = Double.valueOf(vipListDataBean.get(i).getPrice());
        // Two decimals in the default locale: a price of 9.9 shows as "$9.90" on the button.
        String amount=String.format("%.02f",vip);
        vip_buy_btn.setText("$"+amount);
        vip_buy_points.setText(vipListDataBean.get(i).getCredits()+" VIP Points");

        vip_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, VIPPointsCartActivity.class);
                intent.putExtra("transaction_id",String.valueOf(vipListDataBean.get(i).getTransaction_id()));
                // The "wanted" extra carries the package's credits, and "vip_price" carries the
                // raw price rather than the formatted text.
                intent.putExtra("wanted",vipListDataBean.get(i).getCredits());
                intent.putExtra("vip_price",vipListDataBean.get(i).getPrice());
                mContext.startActivity(intent);

            }
        });
        return rowView;
    }
}
