/*
 * Binds a list of CloudListResp.DataBean records into rows of the item_record layout, caching a
 * CloudViewHolder in each row's tag so recycled rows skip the view lookups. Each row shows the
 * bean's getYunzhou text, its time, its duration, a warning marker and a status label. A tap on
 * the status label sends Handler message 1111 carrying that row's bean. A tap on the warning opens
 * MorWarnActivity with the row's time and id. A null list gives zero rows.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.ui.activity.MorWarnActivity;
import com.obnovio.sdk.utils.TimeUtil;

import java.util.List;

public class CloudAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * The adapter keeps the caller's reference and reads it on every bind, so changes the owner
     * makes to the list show after the adapter is notified.
     */
    public List<CloudListResp.DataBean> list;
    /**
     * Receives what=1111 with the tapped bean, and is used unchecked inside onClick, so it must
     * not be null.
     */
    public Handler handler;

    public CloudAdapter(Context mContext, Handler handler, List<CloudListResp.DataBean> list) {
        this.mContext = mContext;
        this.handler = handler;
        this.list = list;
    }


    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CloudViewHolder vh;
        // Inflates only when no recycled row is offered; a recycled row already carries its holder
        // as the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext,R.layout.item_record, null);
            //创建ViewHolder,并将资源文件所有的控件初始化,然后加入ViewHolder对象,最后绑定ViewHolder到convertView对象
            vh = new CloudViewHolder();
            vh.weeksView = (TextView) convertView.findViewById(R.id.tv_weeks);
            vh.daysView = (TextView) convertView.findViewById(R.id.tv_days);
            vh.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            vh.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            vh.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            vh.emptyView = convertView.findViewById(R.id.empty_view);
            vh.warnView = (TextView) convertView.findViewById(R.id.warn_view);
            convertView.setTag(vh);

        } else {
            //获取绑定在convertView中的ViewHolder对象
            vh = (CloudViewHolder) convertView.getTag();
        }
       final CloudListResp.DataBean bean = list.get(position);
        // If a field fails to parse, such as a non-numeric duration, the exception is printed and
        // the rest of this block is skipped; the duration is read last, after the warning and the
        // status, so those never keep an earlier row's. The listeners below are still set.
        try {

            vh.weeksView.setText(bean.getYunzhou());
            // The day text is hidden for every row in this list.
            vh.daysView.setVisibility(View.GONE);
            vh.timeView.setText(bean.getJiancetime());

            // A warning of 1 shows both the empty view and the warn label, and any other value
            // hides both. Setting both ways also clears state left from a recycled row.
            if(bean.getWarning()==1){
                vh.emptyView.setVisibility(View.VISIBLE);
                vh.warnView.setVisibility(View.VISIBLE);
            }else{
                vh.emptyView.setVisibility(View.GONE);
                vh.warnView.setVisibility(View.GONE);
            }

            int status = bean.getStatus();
            // Status is made visible on every bind, so a recycled row hidden below reappears for
            // status 2 or 3.
            vh.statusView.setVisibility(View.VISIBLE);
            if (status == 1) {
                vh.statusView.setText("问医生");
                // A status-1 row shows its label only if inside is "1" or the duration is at least
                // 20*60*1000 = 1,200,000. For example, inside "0" with duration "900000" hides it.
                // The equals check short-circuits, so the duration is parsed only when inside
                // isn't "1". INVISIBLE keeps the label's space in the layout.
                if("1".equals(bean.getInside())||Integer.valueOf(bean.getJianceshichang())>=20*60*1000){

                    vh.statusView.setVisibility(View.VISIBLE);
                }else{

                    vh.statusView.setVisibility(View.INVISIBLE);

                }
            } else if (status == 2) {
                vh.statusView.setText("等待回复");

            } else if (status == 3) {
                vh.statusView.setText("已回复");
            }

            vh.durationView.setText(TimeUtil.generateTime(Long.valueOf(bean.getJianceshichang())));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on every bind, so a recycled row's click always uses the bean
        // captured for this position.
        vh.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // obtainMessage sets what to 1111 and obj to the bean; the owner's Handler decides
                // what happens next.
                handler.sendMessage(handler.obtainMessage(1111,bean));
            }
        });

        vh.warnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // startActivity from a non-Activity context throws unless FLAG_ACTIVITY_NEW_TASK
                // is set, so mContext needs to be an Activity.
                Intent intent = new Intent(mContext,MorWarnActivity.class);
                intent.putExtra("time",bean.getJiancetime());
                intent.putExtra("adviceId",bean.getJianceId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    public class CloudViewHolder{
        //在这提高属性的访问度，省的get,set获取值
        public TextView weeksView;
        public TextView durationView;
        public TextView timeView;
        public TextView daysView;
        public TextView statusView;
        public View emptyView;
        public TextView warnView;

    }

}
