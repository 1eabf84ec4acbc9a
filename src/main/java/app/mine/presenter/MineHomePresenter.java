/*
 * Fetches the mine page's template groups and the current user's profile through
 * BasePresenter.request, and hands each answer to the attached MineView on the main thread.
 */
package app.mine.presenter;

import app.base.BasePresenter;
import app.manager.user.UserManager;
import app.mine.contract.MineView;

import com.yiye.weather.mine.bean.TemplateData;
import com.yiye.weather.mine.bean.UserPersonal;

/**
 * The template groups of the mine page, and the signed-in user's info.
 */
public class MineHomePresenter extends BasePresenter<MineView> {

    /**
     * True from loadTemplates until its answer or failure arrives.
     */
    public boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public void loadTemplates() {
        loading = true;
        view.showLoading();
        request("templates", TemplateData.class, new Answer<TemplateData>() {
            @Override
            public void onAnswer(TemplateData data) {
                loading = false;
                view.showTemplates(data);
                view.complete();
            }

            @Override
            public void onFail(int code, String msg) {
                loading = false;
                // A failure calls only showError, not complete.
                view.showError(code, msg);
            }
        });
    }

    public void loadUserInfo() {
        // With no signed-in user the id is empty, and the query ends as "user?user_id=".
        request("user?user_id=" + enc(UserManager.getInstance().getUserId()), UserPersonal.class, new Answer<UserPersonal>() {
            @Override
            public void onAnswer(UserPersonal data) {
                view.updateUserInfo(data);
            }

            @Override
            public void onFail(int code, String msg) {
                view.showError(code, msg);
            }
        });
    }
}
