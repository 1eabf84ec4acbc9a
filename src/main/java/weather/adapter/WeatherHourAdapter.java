/*
 * Binds one cell of the horizontal hourly strip: the time, the temperature with a degree sign, and
 * an icon chosen from the weather code.
 */
package weather.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.weather.core.res.icon.WeatherIconMapper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fixture.tremble.detective.R;
import com.yiye.weather.index.bean.WeatherIndexBean;

import java.util.List;

public class WeatherHourAdapter extends BaseQuickAdapter<WeatherIndexBean.HourlyBean, BaseViewHolder> {
    public WeatherHourAdapter(@Nullable List<WeatherIndexBean.HourlyBean> data) {
        super(R.layout.view_weather_hour_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WeatherIndexBean.HourlyBean item) {
        if(item == null)
            return;
        // The temperature is concatenated as it is, so 18 shows as "18°".
        helper.setText(R.id.weather_hour_time, item.getTime())
                .setText(R.id.weather_hour_degree, item.getTemperature()+"°");

        ImageView imageView = helper.getView(R.id.weather_hour_icon);
        imageView.setBackgroundResource(WeatherIconMapper.getIconRes(item.getWeather_code()));
    }
}
