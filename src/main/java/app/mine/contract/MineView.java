/*
 * Callbacks through which the mine page's presenter reports loading, templates, user info and
 * failures.
 */
package app.mine.contract;

import com.yiye.weather.mine.bean.TemplateData;
import com.yiye.weather.mine.bean.UserPersonal;

public interface MineView {

    void complete();

    void showLoading();

    void showTemplates(TemplateData data);

    void updateUserInfo(UserPersonal userPersonal);

    void showError(int errorCode, String msg);
}
