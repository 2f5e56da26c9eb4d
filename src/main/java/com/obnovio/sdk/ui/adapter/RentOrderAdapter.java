/*
 * Shows GoodsBean items with minus and plus buttons that change each item's count in place and
 * report each change through a Handler. The constructor first sets every count to 1. Type 3 items
 * show only the youfei layout with the price; other items show the normal layout. Items whose
 * isSend() is false can be changed freely down to zero and report what=11000. Items whose isSend()
 * is true show a price of 0.00, are capped at getBean().getDiscountNum() and report what=11001.
 * Both messages carry the whole datalist, so the owner gets the shared beans rather than a single
 * item.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.ServiceItemBean;

import java.util.List;

/**
 * 租赁和采购公共的适配器
 */
public class RentOrderAdapter extends BaseAdapter {
    /**
     * Shared with the caller; counts are written into these beans, so the caller's list sees every
     * change.
     */
    public List<ServiceItemBean.DataBean.GoodsBean> datalist;
    public Handler handler;
    public Context mContext;

    public RentOrderAdapter(Context context, Handler handler, List<ServiceItemBean.DataBean.GoodsBean> datalist) {
        this.datalist = datalist;
        this.mContext = context;
        this.handler = handler;
        // datalist must not be null here, because the loop dereferences it even though getCount
        // allows null.
        initCouts(datalist);
    }

    //初始化采购项 的数量为一份
    private void initCouts(List<ServiceItemBean.DataBean.GoodsBean> datalist) {
        for (ServiceItemBean.DataBean.GoodsBean bean : datalist) {
            bean.setCount(1);
        }
    }

    @Override
    public int getCount() {

        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row for every position and ignores convertView. Each bind therefore gets
        // a view with no tag, and getViewHolder builds a new holder.
        View view = View.inflate(mContext, R.layout.createpicket_haocai_item, null);
        // Final because the click listeners below capture the holder and update its views after
        // getView returns.
        final ViewHolder holder = getViewHolder(view);
        final ServiceItemBean.DataBean.GoodsBean goods = datalist.get(position);
        //type为3时只显示邮费一栏
        if (goods.getType() == 3) {
            holder.normalLayout.setVisibility(View.GONE);
            holder.youfeiLayout.setVisibility(View.VISIBLE);
            // Shows the unit price followed by 元.
            holder.youfei.setText(goods.getPrice() + "元");
        }else{
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.youfeiLayout.setVisibility(View.GONE);
        }

        // A count of zero is allowed, so minus may take an item down to none.
        if (!goods.isSend()) {
            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int amount = goods.getCount();
                    // Minus stops at 0, so a count never goes negative. From 1 a tap gives 0, and
                    // after that taps change nothing and send no message.
                    if (amount > 0) {
                        Log.e("--------------------", "onClick: position=" + position + "  amount=" + amount);
                        amount--;
                        goods.setCount(amount);
                        holder.tv_number.setText(amount + "");
                        // set puts the same bean back at its position; setCount has already
                        // recorded the change in the bean.
                        datalist.set(position, goods);
                        Log.e("--------------------", "onClick: position=" + position + "  amount=" + amount);
                        // Rebuilds the price line as symbol + unit price + "X" + count. With price
                        // 25 and count 3 this is the symbol followed by "25X3".
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + goods.getPrice() + "X" + goods.getCount());
                        handler.sendMessage(handler.obtainMessage(11000, datalist));
                    }
                }
            });
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branch has no upper limit on the count.
                    int count = Integer.valueOf(goods.getCount());

                    Log.e("++++++++++++++++++", "onClick: count=" + position + "  amount=" + count);
                    count++;

                    goods.setCount(count);
                    holder.tv_number.setText(count + "");
                    datalist.set(position, goods);
                    Log.e("++++++++++++++++++", "onClick: position=" + position + "  amount=" + count);
                    holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + goods.getPrice() + "X" + goods.getCount());
                    handler.sendMessage(handler.obtainMessage(11000, datalist));
                }
            });
            holder.tv_number.setText(goods.getCount() + "");
            holder.tv_name.setText(goods.getName());
            holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + goods.getPrice() + "X" + goods.getCount());
        } else {
            holder.tv_number.setText(goods.getCount() + "");
            holder.tv_name.setText(goods.getName());
            // Sent items show a unit price of 0.00, whatever getPrice returns.
            holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + "0.00" + "X" + goods.getCount());
            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int amount = goods.getCount();
                    if (amount > 0) {
                        Log.e("--------------------", "onClick: position=" + position + "  amount=" + amount);
                        amount--;
                        goods.setCount(amount);
                        holder.tv_number.setText(amount + "");
                        datalist.set(position, goods);
                        Log.e("--------------------", "onClick: position=" + position + "  amount=" + amount);
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + "0.00" + "X" + goods.getCount());
                        // A distinct what value, 11001, lets the owner tell sent-item changes from
                        // the 11000 changes of other items.
                        handler.sendMessage(handler.obtainMessage(11001, datalist));
                    }
                }
            });
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.valueOf(goods.getCount());
                    // Plus stops at getBean().getDiscountNum(). With a cap of 2, the count goes
                    // from 1 to 2 and further taps do nothing. getBean() must be non-null for sent
                    // items, or the tap throws.
                    if (count < goods.getBean().getDiscountNum()) {
                        Log.e("++++++++++++++++++", "onClick: count=" + position + "  amount=" + count);
                        count++;
                        goods.setCount(count);
                        holder.tv_number.setText(count + "");
                        datalist.set(position, goods);
                        Log.e("++++++++++++++++++", "onClick: position=" + position + "  amount=" + count);
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + "0.00" + "X" + goods.getCount());
                        handler.sendMessage(handler.obtainMessage(11001, datalist));
                    }
                }
            });
        }

        return view;
    }

    /**
     * Returns the holder already stored as the view's tag, or creates one and stores it there.
     */
    public ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public class ViewHolder {
        public TextView tv_name;
        public TextView tv_price;
        public Button btn_minus;
        public TextView tv_number;
        public Button btn_add;
        public RelativeLayout normalLayout;
        public LinearLayout youfeiLayout;
        public TextView youfei;

        /**
         * Looks up each child view once, so the listeners and later updates use these references.
         */
        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_hcbname_item);
            tv_price = (TextView) view.findViewById(R.id.tv_hcbprice_item);

            btn_minus = (Button) view.findViewById(R.id.btn_minus);
            btn_add = (Button) view.findViewById(R.id.btn_add);
            tv_number = (TextView) view.findViewById(R.id.tv_number);

            normalLayout = (RelativeLayout) view.findViewById(R.id.normal_layout);
            youfeiLayout = (LinearLayout) view.findViewById(R.id.youfei_layout);
            youfei = (TextView) view.findViewById(R.id.youfei);
        }
    }
}
