/*
 * Shows one row per pro-membership option, with its price and its length in days, and opens the
 * cart screen for an option when its buy area is tapped. The list is held by reference from the
 * caller. Each click handler reads the entry at its own row position when tapped and passes that
 * entry's transaction id, duration and price to ProMemCartActivity as intent extras.
 */
package com.dorbeza.socialfan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.ProMemCartActivity;
import com.dorbeza.socialfan.Fragment.FragmentPurchasePro;
import com.dorbeza.socialfan.Model.ProMemPriceModel;
import com.dorbeza.socialfan.R;

import java.util.List;

public class ProMembershipAdapter extends BaseAdapter {
    private FragmentPurchasePro fragmentPurchasePro;
    private Context mContext;
    private List<ProMemPriceModel.SuccessBean> proListDataBean;

    public ProMembershipAdapter(Context applicationContext, List<ProMemPriceModel.SuccessBean> success, FragmentPurchasePro fragmentPurchasePro) {
        mContext=applicationContext;
        proListDataBean=success;
        this.fragmentPurchasePro=fragmentPurchasePro;

    }

    @Override
    public int getCount() {
        return proListDataBean.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the option's day count, not the bean itself.
        return proListDataBean.get(i).getDays();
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
        View rowView = layoutInflater.inflate(R.layout.pro_mem_row, viewGroup, false);
        TextView pro_expire = (TextView) rowView.findViewById(R.id.pro_expire);
        TextView pro_price = (TextView) rowView.findViewById(R.id.pro_price);

        LinearLayout pro_buy_layout = (LinearLayout) rowView.findViewById(R.id.pro_buy_layout);
        Double price = Double.valueOf(proListDataBean.get(i).getPrice());
        // Formats to two decimals, so a price of 4.5 shows as "$4.50"; String.format uses the
        // default locale, so some locales print a comma instead of a point.
        String amount=String.format("%.02f",price);
        pro_price.setText("$"+amount);
        pro_expire.setText(proListDataBean.get(i).getDays()+" days");

        pro_buy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,ProMemCartActivity.class);
                intent.putExtra("transaction_id",String.valueOf(proListDataBean.get(i).getTransaction_id()));
                intent.putExtra("duration",String.valueOf(proListDataBean.get(i).getDays()));
                // The price goes into the extra as the raw value from the bean, not the formatted
                // text shown in the row.
                intent.putExtra("pro_price",proListDataBean.get(i).getPrice());
                mContext.startActivity(intent);
            }
        });
        return rowView;
    }
}
