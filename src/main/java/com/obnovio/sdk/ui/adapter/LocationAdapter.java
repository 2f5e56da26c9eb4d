/*
 * Binds a list of Record objects into rows of the item_record layout, caching a LocationViewHolder
 * in each row's tag. Each row shows getGestationalWeeks text, the duration, a label for the upload
 * state and a formatted start time. A tap on the status label sends Handler message 1111 carrying
 * that row's Record.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.utils.TimeUtil;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * May be null, in which case getCount reports zero rows. getItem and getView read it directly,
     * without a copy.
     */
    public List<Record> list;
    public Handler handler;

    public LocationAdapter(Context mContext, Handler handler, List<Record> list) {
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
        LocationViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext,R.layout.item_record, null);
            //创建ViewHolder,并将资源文件所有的控件初始化,然后加入ViewHolder对象,最后绑定ViewHolder到convertView对象
            vh = new LocationViewHolder();
            vh.weeksView = (TextView) convertView.findViewById(R.id.tv_weeks);
            vh.daysView = (TextView) convertView.findViewById(R.id.tv_days);
            vh.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            vh.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            vh.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(vh);

        } else {
            //获取绑定在convertView中的ViewHolder对象
            vh = (LocationViewHolder) convertView.getTag();
        }
        final Record record = list.get(position);
        try {

            vh.weeksView.setText(record.getGestationalWeeks());
            vh.daysView.setVisibility(View.GONE);
            // Formats the duration with the same TimeUtil.generateTime call that CloudAdapter
            // uses.
            vh.durationView.setText(TimeUtil.generateTime(record.getDuration()));

            // Only the values 0 and 1 of getUploadStateTaiyin choose a label.
            int state = record.getUploadStateTaiyin();
            if (state == 0) {
                vh.statusView.setText("未上传");
            } else if (state == 1) {
                vh.statusView.setText("已上传");
            }
            // Bound before the start time is parsed, so a row whose time can't be read still sends
            // its own record.
            vh.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends what=1111 with obj set to the Record captured for this position.
                    handler.sendMessage(handler.obtainMessage(1111,record));
                }
            });
            // The start-time string is parsed as a long and scaled by 1000 before getChatTime2
            // formats it; "120" becomes 120000. A null or non-numeric string throws
            // NumberFormatException, which the catch below handles.
            vh.timeView.setText(TimeUtil.getChatTime2(Long.parseLong(record.getRecordStartTime()) * 1000l));
        } catch (Exception e) {
            e.printStackTrace();
            // A time that can't be read shows nothing rather than an earlier row's time.
            vh.timeView.setText("");
        }

        return convertView;
    }


    public class LocationViewHolder{
        //在这提高属性的访问度，省的get,set获取值
        public TextView weeksView;
        public TextView durationView;
        public TextView timeView;
        public TextView daysView;
        public TextView statusView;

    }


}
