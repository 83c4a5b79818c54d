/*
 * Binds each TrendBean into a list card that shows a type tag, the start day and time, the major
 * and series, the lesson name and a coloured status. Full binds go from convert to bindTrendItem.
 * Payload-aware binds go through bindPartialUpdate, which calls the base adapter first and then
 * either rebinds the whole card or refreshes only the type and status. Whether a row shows its day
 * number depends on the row before it in mData, so the order of the list decides which headers
 * appear. All parsing shares the single dateFormat instance.
 */
package com.learn.module.trend;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.TrendBean;
import com.view.shadow.ShadowDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrendAdapter extends BaseQuickAdapter<TrendBean, BaseViewHolder> {

    /**
     * Start strings must match this pattern, date part then a space then the time part; any other
     * shape throws ParseException, which bindTrendItem catches.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public TrendAdapter(List<TrendBean> data) {
        // Every row inflates trend_rv_item, and the given list becomes mData, which the binding
        // code indexes directly.
        super(R.layout.trend_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrendBean item) {
        bindTrendItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Sends every payload bind to bindPartialUpdate, so both full and partial refreshes pass
        // through one place.
        bindPartialUpdate(holder, position, payloads);
    }

    //绑定动态item
    protected void bindTrendItem(BaseViewHolder holder, TrendBean item) {
        LinearLayout ll = holder.getView(R.id.trend_rv_item_ll);
        int corner = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
        ShadowDrawable.setShadowDrawable(ll, Color.parseColor("#FFFFFF"), corner, Color.parseColor("#264569ff"), corner, 0, 0);

        //类型
        TextView typeTv = holder.getView(R.id.trend_rv_item_type_tv);
        int type = item.getType();
        // Only type 1 counts as live; every other value, including 0, gets the course label and
        // background.
        typeTv.setText(type == 1 ? "直播" : "课程");
        typeTv.setBackgroundResource(type == 1 ? R.drawable.trend_live_tv_bg : R.drawable.trend_reback_tv_bg);

        //日期
        TextView dayTv = holder.getView(R.id.trend_rv_item_day_tv);
        TextView dayTipTv = holder.getView(R.id.trend_rv_item_day_tip_tv);

        //时间
        TextView timeTv = holder.getView(R.id.trend_rv_item_time_tv);
        String startStr = item.getStart();
        // A start whose time part is "19:30:00" puts "19:30:00" in the time view. With no space,
        // the view keeps whatever text the recycled row held before.
        String[] dateSplit = startStr.split(" ");
        if (dateSplit.length > 1) {
            timeTv.setText(dateSplit[1]);
        }

        // indexOf relies on equals, so if two entries are equal, both rows compare against the
        // neighbour of the first one.
        int position = mData.indexOf(item);
        //获取Calendar实例
        try {
            Date date = dateFormat.parse(startStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Only the day of month is compared below, not month or year. So two neighbouring
            // items on the 8th of different months also hide the second day label.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dayTv.setText(String.valueOf(day));
            // The first row always shows its day header, because there is no earlier row to
            // compare with.
            if (position == 0) {
                dayTv.setVisibility(View.VISIBLE);
                dayTipTv.setVisibility(View.VISIBLE);
            } else {
                String preStart = mData.get(position - 1).getStart();
                // Reuses the same Calendar; the current day was already saved in day before this
                // overwrites it.
                calendar.setTime(dateFormat.parse(preStart));
                int preDay = calendar.get(Calendar.DAY_OF_MONTH);
                dayTv.setVisibility(preDay == day ? View.GONE : View.VISIBLE);
                dayTipTv.setVisibility(preDay == day ? View.GONE : View.VISIBLE);
            }
        } catch (ParseException e) {
            // If the current start fails to parse, the day text and visibility stay as the
            // recycled view left them. If only the previous start fails, the text is updated but
            // the visibility is not.
            e.printStackTrace();
        }

        //专业、科目
        String major = item.getMajorName();
        String series = item.getSeriesName();
        TextView majorTv = holder.getView(R.id.trend_rv_item_major_tv);
        // Java string concatenation turns a null major or series into the text "null".
        majorTv.setText(major + " " + series);

        //课程名
        String name = item.getName();
        TextView lessonTv = holder.getView(R.id.trend_rv_item_lesson_tv);
        lessonTv.setText(name);

        //状态
        TextView statusTv = holder.getView(R.id.trend_rv_item_status_tv);
        statusTv.setText(item.getStatusText());
        ImageView iv = holder.getView(R.id.trend_rv_item_status_iv);
        // Only statuses 2 and 3 show the status icon; every other code hides it. Code 6 and
        // unknown codes share the same dark colour.
        switch (item.getStatus()) {
            case 1:
                iv.setVisibility(View.GONE);
                // The leading 80 is the alpha byte, 128 of 255, so this is case 4's red at about
                // half opacity.
                statusTv.setTextColor(Color.parseColor("#80E00000"));
                break;
            case 2:
                //即将开始
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.trend_live_prepare);
                statusTv.setTextColor(Color.parseColor("#FF9300"));
                break;
            case 3:
                //直播中
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.trend_live_underway);
                statusTv.setTextColor(Color.parseColor("#2E59FF"));
                break;
            case 4:
                iv.setVisibility(View.GONE);
                statusTv.setTextColor(Color.parseColor("#E00000"));
                break;
            case 5:
                iv.setVisibility(View.GONE);
                statusTv.setTextColor(Color.parseColor("#DB2EFF"));
                break;
            case 6:
                iv.setVisibility(View.GONE);
                statusTv.setTextColor(Color.parseColor("#323335"));
                break;
            default:
                iv.setVisibility(View.GONE);
                statusTv.setTextColor(Color.parseColor("#323335"));
                break;
        }
    }

    //局部更新
    public void bindPartialUpdate(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no data the method returns after the base bind and leaves the views untouched.
        if (mData == null || mData.isEmpty()) return;
        TrendBean item = mData.get(position);
        // Any non-empty payload, whatever it holds, triggers only the type and status refresh.
        // Shadow, day, time, names and lesson are left as they were.
        if (payloads.isEmpty()) {
            /*
             * 完整更新
             */
            bindTrendItem(holder, item);
        } else {
            /*
             * 局部更新
             */
            //类型
            TextView typeTv = holder.getView(R.id.trend_rv_item_type_tv);
            int type = item.getType();
            typeTv.setText(type == 1 ? "直播" : "课程");
            typeTv.setBackgroundResource(type == 1 ? R.drawable.trend_live_tv_bg : R.drawable.trend_reback_tv_bg);

            //状态
            ImageView iv = holder.getView(R.id.trend_rv_item_status_iv);
            TextView statusTv = holder.getView(R.id.trend_rv_item_status_tv);
            statusTv.setText(item.getStatusText());
            // Mirrors the status switch in bindTrendItem, so a colour or icon changed in one place
            // must also be changed in the other to keep both kinds of update alike.
            switch (item.getStatus()) {
                case 1:
                    iv.setVisibility(View.GONE);
                    statusTv.setTextColor(Color.parseColor("#80E00000"));
                    break;
                case 2:
                    //即将开始
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.trend_live_prepare);
                    statusTv.setTextColor(Color.parseColor("#FF9300"));
                    break;
                case 3:
                    //直播中
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.trend_live_underway);
                    statusTv.setTextColor(Color.parseColor("#2E59FF"));
                    break;
                case 4:
                    iv.setVisibility(View.GONE);
                    statusTv.setTextColor(Color.parseColor("#E00000"));
                    break;
                case 5:
                    iv.setVisibility(View.GONE);
                    statusTv.setTextColor(Color.parseColor("#DB2EFF"));
                    break;
                case 6:
                    iv.setVisibility(View.GONE);
                    statusTv.setTextColor(Color.parseColor("#323335"));
                    break;
                default:
                    iv.setVisibility(View.GONE);
                    statusTv.setTextColor(Color.parseColor("#323335"));
                    break;
            }
        }
    }
}
