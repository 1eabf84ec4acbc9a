/*
 * Runs the city page's requests to the data server: listing, adding and removing the device's city
 * cards, hot cities and city search. Most calls first set a loading status on the view, and the
 * card calls name the device in their query. Answers reach the attached CityView on the main
 * thread, and failures carry the status of the request that failed. addCity and removeCard also
 * toast the server's message on failure.
 */
package app.weather.core.city.presenter;

import app.base.BasePresenter;
import app.manager.user.UserManager;
import app.util.ToastUtil;
import app.weather.core.city.contract.CityView;

import com.google.gson.reflect.TypeToken;
import com.yiye.weather.city.bean.CardCityInfo;
import com.yiye.weather.city.bean.HotCityInfo;
import com.yiye.weather.location.LocationInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The user's city cards (kept by the data server per device id), hot cities and the city search.
 * Each flag is set while its request runs.
 */
public class CityPresenter extends BasePresenter<CityView> {

    /**
     * Gson type for a JSON list of cards, shared by the list, search, add and remove answers.
     */
    public static final Type CARDS = new TypeToken<List<CardCityInfo>>() {
    }.getType();

    public boolean loading;
    public boolean searching;
    public boolean removing;
    public boolean loadingHotCities;

    public boolean isLoading() {
        return loading;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isRemoving() {
        return removing;
    }

    public boolean isLoadingHotCities() {
        return loadingHotCities;
    }

    /**
     * Query part naming this device, "device=" plus the encoded device id; the server keys the
     * cards on it.
     */
    public static String device() {
        return "device=" + enc(UserManager.getInstance().getDeviceId());
    }

    /**
     * A location tells the data server the device's located city, which heads every card answer as
     * is_position "1" once known.
     */
    public void loadCityCards(LocationInfo location) {
        loading = true;
        view.showLoading("1");
        // Without a location no city_id is sent, e.g. "card/list?device=abc"; with city code 101
        // it becomes "card/list?device=abc&city_id=101".
        String query = device() + (location != null ? "&city_id=" + enc(location.getCityCode()) : "");
        request("card/list?" + query, CARDS, new Answer<List<CardCityInfo>>() {
            @Override
            public void onAnswer(List<CardCityInfo> data) {
                loading = false;
                // complete comes before the cards, so the view ends its loading state before
                // showing them.
                view.complete();
                view.showCityCards(data);
            }

            @Override
            public void onFail(int code, String msg) {
                loading = false;
                view.complete();
                view.showError("1", code, msg);
            }
        });
    }

    public void loadHotCities() {
        // Sets no loading status on the view, and a failure is reported as type "2".
        loadingHotCities = true;
        request("city/hot", new TypeToken<List<HotCityInfo>>() {
        }.getType(), new Answer<List<HotCityInfo>>() {
            @Override
            public void onAnswer(List<HotCityInfo> data) {
                loadingHotCities = false;
                view.showHotCities(data);
            }

            @Override
            public void onFail(int code, String msg) {
                loadingHotCities = false;
                view.showError("2", code, msg);
            }
        });
    }

    /**
     * Asked while typing: no loading status is shown.
     */
    public void matchCity(String key) {
        search(key);
    }

    public void searchCity(String key) {
        view.showLoading("4");
        search(key);
    }

    /**
     * Shared by matchCity and searchCity; the key is handed back with the results.
     */
    public void search(final String key) {
        searching = true;
        request("city/search?key=" + enc(key), CARDS, new Answer<List<CardCityInfo>>() {
            @Override
            public void onAnswer(List<CardCityInfo> data) {
                searching = false;
                view.complete();
                view.showSearchResult(key, data);
            }

            @Override
            public void onFail(int code, String msg) {
                searching = false;
                view.complete();
                // Failures of both typed and submitted searches are reported as type "4".
                view.showError("4", code, msg);
            }
        });
    }

    public void addCity(String cityId) {
        view.showLoading("5");
        // The answer is the card list after the addition, passed on to onCityAdded.
        request("card/add?" + device() + "&city_id=" + enc(cityId), CARDS, new Answer<List<CardCityInfo>>() {
            @Override
            public void onAnswer(List<CardCityInfo> data) {
                view.complete();
                view.onCityAdded(data);
            }

            @Override
            public void onFail(int code, String msg) {
                view.complete();
                view.showError("5", code, msg);
                // With no answer at all, msg is the request's default network failure text.
                ToastUtil.showMessage(msg);
            }
        });
    }

    public void removeCard(String cardId) {
        removing = true;
        view.showLoading("6");
        // The server answers with a card list, but only onCardRemoved is called.
        request("card/remove?" + device() + "&card_id=" + enc(cardId), CARDS, new Answer<List<CardCityInfo>>() {
            @Override
            public void onAnswer(List<CardCityInfo> data) {
                removing = false;
                view.complete();
                view.onCardRemoved();
            }

            @Override
            public void onFail(int code, String msg) {
                removing = false;
                view.complete();
                view.showError("6", code, msg);
                ToastUtil.showMessage(msg);
            }
        });
    }
}
