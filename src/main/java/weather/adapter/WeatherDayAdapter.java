/*
 * Binds one row of the daily forecast list: a line with weekday, date and weather text, a low/high
 * temperature line and a weather icon. The row's tag picks the text color and weight.
 */
package weather.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.weather.core.res.icon.WeatherIconMapper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fixture.tremble.detective.R;
import com.yiye.weather.index.bean.WeatherIndexBean;

import java.util.List;

public class WeatherDayAdapter extends BaseQuickAdapter<WeatherIndexBean.DailyBean, BaseViewHolder> {

    public WeatherDayAdapter(@Nullable List<WeatherIndexBean.DailyBean> data) {
        super(R.layout.view_weather_day_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WeatherIndexBean.DailyBean dailyBean) {
        if (dailyBean == null) return;
        TextView tvTime = helper.getView(R.id.weather_day_time);
        TextView tvDegree = helper.getView(R.id.weather_day_degree);
        tvTime.setText(String.format("%s %s %s",dailyBean.getWeek(),dailyBean.getDate(),dailyBean.getWeather_text()));
        // The low comes first: low 12 and high 20 give "12°/20°".
        tvDegree.setText(String.format("%s°/%s°",dailyBean.getLow(),dailyBean.getHigh()));

        // 设置字体颜色
        if ("yesterday".equals(dailyBean.getTag())) {
            // 灰色
            tvTime.setTextColor(Color.parseColor("#999999"));
            tvDegree.setTextColor(Color.parseColor("#999999"));
            // 设置是否加粗
            tvTime.getPaint().setFakeBoldText(false); // 不加粗
            tvDegree.getPaint().setFakeBoldText(false); // 不加粗
        } else if ("today".equals(dailyBean.getTag())) {
            // 黑色
            tvTime.setTextColor(Color.parseColor("#333333"));
            tvDegree.setTextColor(Color.parseColor("#333333"));
            // 设置加粗
            tvTime.getPaint().setFakeBoldText(true); // 加粗
            tvDegree.getPaint().setFakeBoldText(true); // 加粗
        } else {
            // 默认情况，黑色不加粗
            tvTime.setTextColor(Color.parseColor("#333333"));
            tvDegree.setTextColor(Color.parseColor("#333333"));
            tvTime.getPaint().setFakeBoldText(false);
            tvDegree.getPaint().setFakeBoldText(false);
        }

        ImageView imageView = helper.getView(R.id.weather_day_icon);
        // The icon is set as the view's background, using the drawable WeatherIconMapper returns
        // for the day's weather code.
        imageView.setBackgroundResource(WeatherIconMapper.getIconRes(dailyBean.getWeather_code()));
    }
}
