/*
 * Feeds a grid with one cell per TemplateItem, each showing the item's title and an icon loaded
 * through ImageLoader.loadDefaultCover. A cell is inflated once and then reused: the holder built
 * at inflation is stored as the view's tag and fetched again when the grid hands back a recycled
 * view. The list is held as given and exposed through getItems, so the owner's click listener can
 * map a grid position back to an item.
 */
package app.mine.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

import com.fixture.tremble.detective.R;
import com.yiye.weather.mine.bean.TemplateItem;

import java.util.List;

/**
 * 模板图标网格适配器
 */
public class TemplateTabAdapter extends BaseAdapter {

    public final Context context;
    public final List<TemplateItem> items;
    public final LayoutInflater inflater;

    public TemplateTabAdapter(Context context, List<TemplateItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public List<TemplateItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0, so a grid over a null list shows no cells
        // instead of failing here.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check, so callers must keep 0 <= position < getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied against the grid.
            convertView = inflater.inflate(R.layout.recycler_item_template_tab, null);
            holder = new TabViewHolder(convertView);
            // Keeping the holder as the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        TemplateItem item = (TemplateItem) getItem(position);
        holder.title.setText(item.getTitle());
        ImageLoader.getInstance().loadDefaultCover(holder.icon, item.getIcon());
        return convertView;
    }

    /**
     * 设置控件ViewHolder
     */
    public static class TabViewHolder {

        public TextView title;
        public ImageView icon;

        /**
         * Lookups run once per inflated cell; the ids must exist in recycler_item_template_tab or
         * the fields stay null.
         */
        public TabViewHolder(View view) {
            title = view.findViewById(R.id.item_template_tab_title);
            icon = view.findViewById(R.id.item_template_tab_icon);
        }
    }
}
