/*
 * Binds each MineTemplate group to a row that shows the group title and a YYGridView of that
 * group's items. Each bind builds a fresh TemplateTabAdapter over the group's template list. It
 * also builds a click listener that reads items back from that same adapter, so a tapped cell
 * sends its item's jump URL to JumpHandler.jump.
 */
package app.mine.template;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import app.common.JumpHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fixture.tremble.detective.R;
import com.yiye.weather.mine.bean.MineTemplate;
import com.yiye.weather.mine.bean.TemplateItem;
import com.yiye.weather.view.widget.YYGridView;

import java.util.List;

/**
 * 我的页面模板分组列表
 */

public class MineTemplateAdapter extends BaseQuickAdapter<MineTemplate, BaseViewHolder> {


    public MineTemplateAdapter(@Nullable List<MineTemplate> data) {
        super(R.layout.recycler_item_mine_template, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final MineTemplate item) {
        // A null group skips all binding, so the reused row keeps whatever it showed before.
        if(item!=null){
            helper.setText(R.id.item_tv_title, item.getTitle());
                    final YYGridView gridView = helper.getView(R.id.item_tv_grid);
                    // A transparent selector removes the grid's default pressed highlight on
                    // cells.
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // A new grid adapter is made on every bind, so a reused row never shows the
                    // cells of the group it was bound to earlier.
                    final TemplateTabAdapter adapter = new TemplateTabAdapter(getContext(), item.getTemplate());
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<TemplateItem> items = adapter.getItems();
                            // Guards against a null list or a position past its end; in either
                            // case the tap does nothing.
                            if (items != null && items.size() > position) {
                                JumpHandler.jump(items.get(position).getJump_url());
                            }
                        }
                    });

                    gridView.setAdapter(adapter);
        }

    }
}
