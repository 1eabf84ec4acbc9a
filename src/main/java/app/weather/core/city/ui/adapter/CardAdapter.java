/*
 * Binds city cards into item_city_card rows of a BaseQuickAdapter list and adds an edit mode.
 * setEditing rebinds every row; in each bind the remove control's visibility follows the edit flag
 * and the card's is_position, and its click goes to the registered CardRemoveListener.
 */
package app.weather.core.city.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fixture.tremble.detective.R;
import com.yiye.weather.city.bean.CardCityInfo;

import java.util.List;

/**
 * The user's city cards. Each card's view carries its CardCityInfo as tag; in edit mode every card
 * but the located one shows a remove control.
 */
public class CardAdapter extends BaseQuickAdapter<CardCityInfo, BaseViewHolder> {

    public interface CardRemoveListener {
        void onRemove(CardCityInfo card);
    }

    public CardRemoveListener removeListener;
    /**
     * While false, every remove control is gone.
     */
    public boolean editing;

    public CardAdapter(@Nullable List<CardCityInfo> data) {
        super(R.layout.item_city_card, data);
    }

    public void setOnCardRemoveListener(CardRemoveListener listener) {
        removeListener = listener;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, final CardCityInfo item) {
        // The tag lets item click handlers read the card from the view.
        helper.itemView.setTag(item);
        helper.setText(R.id.card_location, item.getLocation())
                .setText(R.id.card_area, item.getArea())
                .setGone(R.id.card_remove, !editing || "1".equals(item.getIs_position()));
        // Set on each bind so the click refers to the card now bound to this recycled row.
        helper.getView(R.id.card_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is registered do nothing.
                if (removeListener != null) {
                    removeListener.onRemove(item);
                }
            }
        });
    }
}
