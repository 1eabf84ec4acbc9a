/*
 * Shows the user page: a header with avatar, nickname and ID, and a vertical list of template
 * groups filled by MineHomePresenter through the MineView callbacks. onViewCreated registers with
 * EventBus and creates and attaches the presenter, and onDestroyView unregisters, so the login
 * subscriber is only reached between the two. Templates load on resume while the list is empty and
 * on pull-to-refresh. User info reloads on resume, in onStart, on refresh and on a login event, in each
 * case only while UserManager reports a login. showLoading, showTemplates and showError start and
 * stop the refresh spinner.
 */
package app.mine.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;
import app.manager.user.UserManager;
import app.mine.contract.MineView;
import app.mine.presenter.MineHomePresenter;
import app.mine.template.MineTemplateAdapter;
import app.util.ImageLoader;

import com.fixture.tremble.detective.R;
import com.yiye.weather.mine.bean.TemplateData;
import com.yiye.weather.mine.bean.UserPersonal;
import com.yiye.weather.view.widget.IndexLinLayoutManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的
 */

public class MineFragment extends BaseFragment<MineHomePresenter> implements MineView {
    /**
     * True from the end of onResume until the next onPause.
     */
    public boolean isDataLoaded = false;
    /**
     * Created in initViews with no data and filled by showTemplates.
     */
    public MineTemplateAdapter templateAdapter;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void complete() {

    }

    /**
     * The tag must match the sender's string exactly. The boolean payload is ignored and the login
     * state is read again from UserManager.
     */
    @Subscriber(tag = "user_login_success")
    private void loginSuccess(boolean loginSuccess){
        if(presenter!=null&& UserManager.getInstance().isLogin()){
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; without it the fragment would stay
        // subscribed after onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears a spinner that is still showing while no load is running. A load in progress
        // keeps its spinner until showTemplates or showError stops it.
        if (presenter!=null&&!presenter.isLoading()&&refreshLayout!=null&&refreshLayout.isShown())refreshLayout.setRefreshing(false);
        if(presenter!=null&&UserManager.getInstance().isLogin()){
            presenter.loadUserInfo();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // The presenter only exists from here on, so every presenter-null check before onViewCreated skips
        // its work.
        presenter = new MineHomePresenter();
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_mine;
    }

    @Override
    public void initViews() {
        RecyclerView content_list = (RecyclerView) findView(R.id.mine_recycler);
        // Starts with null data, so onResume finds getData() empty and asks for templates.
        templateAdapter = new MineTemplateAdapter(null);
        content_list.setNestedScrollingEnabled(false);
        content_list.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        content_list.setAdapter(templateAdapter);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件暂未处理
            }
        };
        findView(R.id.rl_login).setOnClickListener(onClickListener);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a running load is ignored, including the user info reload. The
                // spinner started by the gesture stays until that load reports back.
                if (presenter != null && !presenter.isLoading()) {
                    presenter.loadTemplates();
                    if(UserManager.getInstance().isLogin()){
                        presenter.loadUserInfo();
                    }
                }
            }
        });

        // Fills the header at once from the values cached in UserManager; updateUserInfo later
        // overwrites them with what the presenter returns.
        if(UserManager.getInstance().isLogin()){
            findView(R.id.tv_userid).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadAvatar((ImageView) findView(R.id.ic_avatar), UserManager.getInstance().getAvatar());
            ((TextView)findView(R.id.tv_nickname)).setText(UserManager.getInstance().getNickname());
            ((TextView)findView(R.id.tv_userid)).setText(String.format("ID：%s",UserManager.getInstance().getUserId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isDataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (templateAdapter != null) {
            // Only an empty list triggers a template load, so coming back to the page keeps the
            // groups already shown; pull-to-refresh is what reloads them.
            if (templateAdapter.getData().size() == 0) {
                if (presenter != null && !presenter.isLoading()) {
                    presenter.loadTemplates();
                }
            }
        }
        if(presenter!=null&&UserManager.getInstance().isLogin()){
            presenter.loadUserInfo();
        }

        isDataLoaded = true;
    }

    @Override
    public void showTemplates(TemplateData data) {
        // The spinner is stopped before anything else, so it clears even when the adapter is
        // missing.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (templateAdapter != null) {
            templateAdapter.setList(data.getTools());
        }
    }
    @Override
    public void updateUserInfo(UserPersonal userPersonal) {
        // A null result leaves the header as it was.
        if(userPersonal!=null){
            findView(R.id.tv_userid).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadAvatar((ImageView) findView(R.id.ic_avatar), userPersonal.getAvatar());
            ((TextView)findView(R.id.tv_nickname)).setText(userPersonal.getNickname());
            ((TextView)findView(R.id.tv_userid)).setText(String.format("ID：%s",userPersonal.getUserid()));
        }
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Errors only stop the spinner. errorCode and msg are not shown, and the list keeps its
        // previous groups.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

}
