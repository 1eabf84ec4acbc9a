/*
 * Binds search results into item_search_result rows, each showing a location and area, with a
 * clickable add control.
 */
package app.weather.core.city.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fixture.tremble.detective.R;
import com.yiye.weather.city.bean.CardCityInfo;

import java.util.List;

/**
 * Cities found by a search. The row and its add control carry the CardCityInfo as tag.
 */
public class SearchResultAdapter extends BaseQuickAdapter<CardCityInfo, BaseViewHolder> {

    public SearchResultAdapter(@Nullable List<CardCityInfo> data) {
        super(R.layout.item_search_result, data);
        // Registers the add control so the adapter's child click listener fires for it.
        addChildClickViewIds(R.id.search_result_add);
    }

    @Override
    public void convert(BaseViewHolder helper, CardCityInfo item) {
        helper.itemView.setTag(item);
        helper.getView(R.id.search_result_add).setTag(item);
        // Location and area are joined by two spaces, e.g. "Haidian  Beijing".
        helper.setText(R.id.search_result_name, item.getLocation() + "  " + item.getArea());
    }
}
