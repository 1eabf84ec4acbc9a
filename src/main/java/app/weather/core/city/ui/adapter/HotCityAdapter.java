/*
 * Feeds a list of hot cities to an AdapterView, one TextView per city showing its name; setCities
 * swaps the list and redraws.
 */
package app.weather.core.city.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fixture.tremble.detective.R;
import com.yiye.weather.city.bean.HotCityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot cities grid of the search panel.
 */
public class HotCityAdapter extends BaseAdapter {

    public final Context context;
    public List<HotCityInfo> cities;

    public HotCityAdapter(Context context, List<HotCityInfo> cities) {
        this.context = context;
        // A null list becomes empty so getCount works before data arrives.
        this.cities = cities != null ? cities : new ArrayList<HotCityInfo>();
    }

    public List<HotCityInfo> getCities() {
        return cities;
    }

    public void setCities(List<HotCityInfo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row if one is given; the row layout's root is cast to TextView.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false);
        // Only the text changes on reuse, so a recycled row shows the city at this position.
        view.setText(cities.get(position).getCity());
        return view;
    }
}
