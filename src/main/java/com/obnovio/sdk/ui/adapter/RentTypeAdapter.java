/*
 * Lists RentBean options, each with a name, a price and a selection button, and reuses row views
 * through a RentTypeViewHolder stored as the tag. The selection shown comes only from each bean's
 * isSelect flag. To change the selection, the owner updates the beans and refreshes the adapter.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.ServiceItemBean;

import java.util.List;

/**
 * 胎心仪租赁和采购页面的适配器，公共
 */
public class RentTypeAdapter extends BaseAdapter {
    public List<ServiceItemBean.DataBean.RentBean> dataBeans;
    public Context mContext;
    public LayoutInflater inflater;
    /**
     * Holds only the holder of the row bound most recently, because every getView call overwrites
     * it.
     */
    public RentTypeViewHolder viewHolder;

    public RentTypeAdapter(Context context, List<ServiceItemBean.DataBean.RentBean> dataBeans) {
        this.dataBeans = dataBeans;
        mContext = context;
    }

    @Override
    public int getCount() {
        // There is no null check, so dataBeans must not be null.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            // Passing parent with attachToRoot false gives the row layout params suited to the
            // parent without adding the row to it.
            convertView = inflater.inflate(R.layout.item_rent_type, parent,false);
            viewHolder = new RentTypeViewHolder();

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_rent_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_rent_price);
            viewHolder.selectButton = (RadioButton) convertView.findViewById(R.id
                    .iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RentTypeViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(dataBeans.get(position).getName());
        viewHolder.priceView.setText(mContext.getResources().getString
                (R.string.symbol_rmb)+dataBeans.get(position).getPrice());
        // setSelected sets the view's selected state, not the RadioButton's checked state. The
        // bean's flag is copied on every bind, so recycled rows show their own item's state.
        viewHolder.selectButton.setSelected(dataBeans.get(position).isSelect());
        return convertView;
    }

    public static class RentTypeViewHolder {
        public TextView nameView;
        public TextView priceView;
        public RadioButton selectButton;
    }
}
