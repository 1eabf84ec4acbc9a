/*
 * Callbacks through which CityPresenter reports the city page's loading states, card list, hot
 * cities, search results, changes and failures.
 */
package app.weather.core.city.contract;

import com.yiye.weather.city.bean.CardCityInfo;
import com.yiye.weather.city.bean.HotCityInfo;

import java.util.List;

public interface CityView {

    /**
     * status: "1" loading cards, "4" searching, "5" adding, "6" removing.
     */
    void showLoading(String status);

    void complete();

    /**
     * type: the status whose request failed.
     */
    void showError(String type, int code, String message);

    void showCityCards(List<CardCityInfo> cities);

    /**
     * Has no loading status of its own; its failure comes to showError with type "2".
     */
    void showHotCities(List<HotCityInfo> list);

    /**
     * key is the text the results were searched for.
     */
    void showSearchResult(String key, List<CardCityInfo> cities);

    void onCityAdded(List<CardCityInfo> cities);

    void onCardRemoved();
}
