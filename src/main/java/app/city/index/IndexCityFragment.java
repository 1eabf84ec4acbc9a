/*
 * Shows the user's city weather cards and a city search screen. It either browses them, where
 * tapping a card opens that city's weather, or picks one, when selectedFlag is "1", where the
 * chosen city goes back to CityManagerActivity. Gestures become CityPresenter requests: load
 * cards, load hot cities, match, search, add and remove. The presenter answers through the
 * CityView callbacks at the bottom, which fill the three adapters and show dialogs or error views.
 * The city_main and city_search panels are swapped by visibility. The editing flag and the String
 * tags on the title buttons decide what each button and card gesture does.
 */
package app.city.index;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.weather.core.city.contract.CityView;
import app.weather.core.city.presenter.CityPresenter;
import app.weather.core.city.ui.adapter.CardAdapter;
import app.weather.core.city.ui.adapter.HotCityAdapter;
import app.weather.core.city.ui.adapter.SearchResultAdapter;
import app.manager.user.UserManager;
import app.weather.core.util.CacheStore;
import app.weather.core.util.Logger;
import app.util.KeyboardUtil;
import app.util.ToastUtil;
import app.weather.core.util.ViewUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.fixture.tremble.detective.R;
import com.yiye.weather.WZApplication;
import com.yiye.weather.city.bean.CardCityInfo;
import com.yiye.weather.city.bean.HotCityInfo;
import com.yiye.weather.city.ui.activity.CityManagerActivity;
import com.yiye.weather.city.view.CityFooterView;
import com.yiye.weather.index.ui.activity.TodayWeatherActivity;
import com.yiye.weather.location.LocationInfo;
import com.yiye.weather.view.widget.IndexLinLayoutManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IndexCityFragment extends BaseFragment<CityPresenter> implements CityView {
    /**
     * "1" turns on picking mode. Card, hot-city and search-result taps then return a LocationInfo
     * to CityManagerActivity instead of opening weather, long press is refused, and the title
     * buttons get add and back icons with tags "2" and "4". Null or any other value means
     * browsing.
     */
    public String selectedFlag = null;
    /**
     * True while the card list is in edit mode. It is set only through setEditMode, which also
     * mirrors it into cardAdapter, and while it is true card taps and long presses do nothing.
     */
    public boolean editing;

    /**
     * With any other value nothing is loaded in onViewCreated, and cards appear only once loadData
     * or refreshData is called.
     */
    public int initialMode = 0; //为0时，视图创建后立即加载卡片数据

    /**
     * Kept so onCityAdded can scroll the card list back to the top after a city is added.
     */
    public IndexLinLayoutManager layoutManager;
    public CardAdapter cardAdapter;
    public HotCityAdapter hotCityAdapter;
    /**
     * The title manage button. Its String tag ("0" list, "1" editing, "2" picking) is what
     * handleEditClick reads to choose an action.
     */
    public TextView manageButton;
    public SearchResultAdapter searchResultAdapter;

    public IndexCityFragment() {
    }

    /**
     * These constructors keep their arguments only in fields, not in an arguments Bundle, which
     * the ValidFragment lint check flags. An instance the system recreates comes back through the
     * no-arg constructor, with initialMode 0 and selectedFlag null.
     */
    @SuppressLint("ValidFragment")
    public IndexCityFragment(int initialMode) {
        this.initialMode = initialMode;
    }

    @SuppressLint("ValidFragment")
    public IndexCityFragment(int initialMode, String selected) {
        this.selectedFlag = selected;
        this.initialMode = initialMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_city;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter calls elsewhere check presenter for null, which covers any call made before
        // this point.
        presenter = new CityPresenter();
        presenter.attachView(this);
        // Mode 0 loads cards as soon as the view exists. loadData itself does nothing unless
        // cardAdapter exists and is still empty.
        if (0 == initialMode) {
            loadData();
        }
    }

    @Override
    public void initViews() {
        // Builds the card list, hot-city grid, title buttons, search box and search result list,
        // and wires each listener to the helper methods below.
        RecyclerView mainCardView = (RecyclerView) findView(R.id.recycler_view);
        // The adapters start with no data, and the presenter callbacks fill them later.
        cardAdapter = new CardAdapter(null);
        layoutManager = new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mainCardView.setLayoutManager(layoutManager);
        cardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // Each card carries its CardCityInfo as the clicked view's tag, and a view without
                // one is ignored.
                ViewUtil.feedback(view);
                if (view.getTag() == null || !(view.getTag() instanceof CardCityInfo)) {
                    return;
                }
                CardCityInfo currItemCard = (CardCityInfo) view.getTag();
                // 编辑状态
                if (editing) {
                    Logger.d("IndexCityFragment", "initViews-->编辑状态");
                    // While editing, a tap does nothing beyond logging, whether or not the card is
                    // the located city (is_position "1").
                    if ("1".equals(currItemCard.getIs_position())) {
                        Logger.d("IndexCityFragment", "initViews-->自己定位的城市不允许编辑");
                    }
                    return;
                }
                // In picking mode the card's city id and location text go back to
                // CityManagerActivity through closeFinish. Otherwise the weather detail screen
                // opens for that city.
                if ("1".equals(selectedFlag) && getActivity() != null && getActivity() instanceof CityManagerActivity) {
                    Logger.d("IndexCityFragment", "initViews-->选择城市");
                    LocationInfo location = new LocationInfo();
                    location.setCityCode(currItemCard.getCity_id());
                    location.setCity(currItemCard.getLocation());
                    ((CityManagerActivity) getActivity()).closeFinish(location);
                } else {
                    Logger.d("IndexCityFragment", "initViews-->查看详情: " + currItemCard.getCity_id() + " " + currItemCard.getArea());
                    TodayWeatherActivity.startWeatherActivity(currItemCard.getCity_id(), currItemCard.getLocation());
                }
            }
        });
        cardAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // 长按进入编辑状态
                Logger.d("IndexCityFragment", "onItemLongClick-->position：" + position);
                // Long press is refused in picking mode, while already editing, and on the
                // located-city card. Returning false leaves the press unconsumed.
                if ("1".equals(selectedFlag)) {
                    Logger.d("IndexCityFragment", "onItemLongClick-->卡片设置场景，禁用长按");
                    return false;
                }
                if (editing) {
                    Logger.d("IndexCityFragment", "onItemLongClick-->编辑状态，禁用长按");
                    return false;
                }

                if (view.getTag() != null && view.getTag() instanceof CardCityInfo) {
                    CardCityInfo ci = (CardCityInfo) view.getTag();
                    if ("1".equals(ci.getIs_position())) {
                        Logger.d("IndexCityFragment", "onItemLongClick-->不允许编辑");
                        return false;
                    }
                }
                ViewUtil.feedback(view);
                // A null view selects the long-press branch of handleEditClick, which enters edit
                // mode only when at least one card exists. Returning true consumes the press.
                handleEditClick(null);
                return true;
            }
        });
        cardAdapter.setOnCardRemoveListener(new CardAdapter.CardRemoveListener() {
            @Override
            public void onRemove(CardCityInfo card) {
                // The guard checks city_id, but the presenter removes by card_id. A second removal
                // is ignored while the presenter reports one in progress, and a card with no city
                // id only shows a toast.
                if (null != card && !TextUtils.isEmpty(card.getCity_id())) {
                    Logger.d("IndexCityFragment", "editWeather-->待移除的卡片——>" + card.getCity_id());
                    if (presenter != null && !presenter.isRemoving()) {
                        presenter.removeCard(card.getCard_id());
                    }
                } else {
                    ToastUtil.showMessage("请选择城市");
                }
            }
        });
        mainCardView.setAdapter(cardAdapter);

        GridView gview = (GridView) findView(R.id.city_search_hot);
        gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the current list size, so a tap made after the
                // list shrank does nothing.
                List<HotCityInfo> children = hotCityAdapter.getCities();
                if (children.size() > position) {
                    HotCityInfo data = children.get(position);
                    if ("1".equals(selectedFlag) && getActivity() != null && getActivity() instanceof CityManagerActivity) {
                        Logger.d("IndexCityFragment", "onItemClick-->选择城市");
                        LocationInfo location = new LocationInfo();
                        location.setCityCode(data.getCity_id());
                        // The entry with is_mine "1" is the location entry added by
                        // addLocationToHotList. Its city field holds only the label, so the real
                        // name is read from user_city.
                        if ("1".equals(data.getIs_mine())) {
                            Logger.d("IndexCityFragment", "onItemClick-->选择城市-点击了定位");
                            location.setCity(data.getUser_city());
                        } else {
                            Logger.d("IndexCityFragment", "onItemClick-->选择城市-点击了：" + data.getCity());
                            location.setCity(data.getCity());
                        }
                        ((CityManagerActivity) getActivity()).closeFinish(location);
                    } else {
                        // Outside picking mode a hot city does not open weather directly. It fills
                        // the search box and runs a search for that name.
                        if ("1".equals(data.getIs_mine())) {
                            Logger.d("IndexCityFragment", "onItemClick-->点击了定位");
                            showSearchWithKeyword(data.getUser_city());
                        } else {
                            Logger.d("IndexCityFragment", "onItemClick-->点击了：" + data.getCity());
                            showSearchWithKeyword(data.getCity());
                        }
                    }
                }
            }
        });

        // This is created after the grid listener above is set, which works because the listener
        // reads hotCityAdapter only at click time.
        hotCityAdapter = new HotCityAdapter(getContext(), null);
        gview.setAdapter(hotCityAdapter);
        View.OnClickListener cityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all the title and search buttons. The manage and cancel
                // cases read the button tags inside their handlers.
                int id = v.getId();
                switch (id) {
                    case R.id.city_title_manage:
                        handleEditClick(v);
                        break;
                    case R.id.city_title_cancel:
                        handleCancelClick(v);
                        break;
                    case R.id.search_btn_bar:
                        showSearchPanel();
                        break;
                    // The search button trims the typed key and does nothing on blank input.
                    case R.id.city_search_search:
                        EditText editText = (EditText) findView(R.id.city_search_key);
                        String searchKey = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchKey)) {
                            performSearch(searchKey);
                        }
                        break;
                    default:
                        break;
                }
                // city_search_cancel falls through to default in the switch and is handled here,
                // returning to the card panel.
                if (id == R.id.city_search_cancel) {
                    showMainPanel();
                }
            }
        };
        // Default tags are "0" on manage, which enters edit mode, and "3" on cancel, which leaves
        // it.
        manageButton = (TextView) findView(R.id.city_title_manage);
        manageButton.setTag("0");
        ImageView cancelView = (ImageView) findView(R.id.city_title_cancel);
        cancelView.setTag("3");

        Logger.d("IndexCityFragment", "mSelected:" + selectedFlag);
        // Picking mode retags manage "2", which opens search, and cancel "4", which closes the
        // screen. It also swaps in the add and back icons and shows the back button.
        if ("1".equals(selectedFlag)) {
            manageButton.setTag("2");
            cancelView.setTag("4");
            manageButton.setText("");
            manageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_city_add, 0, 0, 0);
            cancelView.setImageResource(R.drawable.ic_city_back);
            cancelView.setVisibility(View.VISIBLE);
        }
        manageButton.setOnClickListener(cityListener);
        findView(R.id.city_title_cancel).setOnClickListener(cityListener);
        findView(R.id.search_btn_bar).setOnClickListener(cityListener);
        findView(R.id.city_search_cancel).setOnClickListener(cityListener);
        findView(R.id.city_search_search).setOnClickListener(cityListener);

        EditText etSearch = (EditText) findView(R.id.city_search_key);
        etSearch.setHint(getResources().getString(R.string.city_search_input));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search, and it uses the untrimmed text.
                // Returning true consumes every editor action, search or not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String city = v.getText().toString();
                    Logger.d("IndexCityFragment", "onEditorAction-->key:" + city);
                    if (!TextUtils.isEmpty(city)) {
                        performSearch(city);
                    }
                }
                return true;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit asks for city matches, and clearing the box sends nothing.
                if (!TextUtils.isEmpty(s)) {
                    onSearchTextChanged(s.toString());
                }
            }

        });

        RecyclerView searchView = (RecyclerView) findView(R.id.city_search_result);
        searchResultAdapter = new SearchResultAdapter(null);
        searchView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        searchResultAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child view click inside a result row adds the city and requires login. Unlike
                // the row click below, it ignores picking mode.
                if (!UserManager.getInstance().isLogin()) {
                    ToastUtil.showMessage("请先登录");
                    return;
                }
                if (view.getTag() == null || !(view.getTag() instanceof CardCityInfo)) {
                    return;
                }
                CardCityInfo card = (CardCityInfo) view.getTag();
                if (presenter != null) {
                    presenter.addCity(card.getCity_id());
                }
            }
        });
        searchResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() == null || !(view.getTag() instanceof CardCityInfo)) {
                    return;
                }
                CardCityInfo card = (CardCityInfo) view.getTag();
                // A row tap in picking mode returns the city to CityManagerActivity. Otherwise it
                // adds the city, with no login check on this path.
                if ("1".equals(selectedFlag) && getActivity() instanceof CityManagerActivity) {
                    LocationInfo location = new LocationInfo();
                    location.setCityCode(card.getCity_id());
                    location.setCity(card.getLocation());
                    ((CityManagerActivity) getActivity()).closeFinish(location);
                } else {
                    if (presenter != null) {
                        presenter.addCity(card.getCity_id());
                    }
                }
            }
        });
        searchView.setAdapter(searchResultAdapter);
    }

    /**
     * Dispatches on the manage button's tag: "0" enters edit mode, "1" leaves it and "2" opens
     * search. A null view comes from long press and only enters edit mode. Entering edit mode
     * needs at least one card, so with an empty list both "0" and long press do nothing.
     */
    public final void handleEditClick(View v) {
        if (v != null && v.getTag() != null) {
            String stag = (String) v.getTag();
            Logger.d("IndexCityFragment", "editWeather-->tag:" + stag);
            // 列表状态
            if ("0".equals(stag)) {
                if (null != cardAdapter && cardAdapter.getData().size() > 0) {
                    setEditMode(true);
                }
            } else if ("2".equals(stag)) {
                showSearchPanel();
            } else if ("1".equals(stag)) {
                setEditMode(false);
            } else {
                Logger.d("IndexCityFragment", "editWeather-->无法识别的事件类型");
            }
        } else {
            Logger.d("IndexCityFragment", "editWeather-->长按时触发编辑状态");
            if (null != cardAdapter && cardAdapter.getData().size() > 0) {
                setEditMode(true);
            }
        }
    }

    /**
     * Matching is skipped while the presenter reports a search in progress, so keys typed during
     * that time send no request.
     */
    public final void onSearchTextChanged(String key) {
        Logger.d("IndexCityFragment", "mateGames-->key:" + key);
        if (presenter != null && !TextUtils.isEmpty(key) && !presenter.isSearching()) {
            presenter.matchCity(key);
        }
    }

    /**
     * Tag "4", the picking-mode back button, closes through CityManagerActivity.closeFinish(null),
     * or finishes any other host activity. Any other tag, no tag or a null view just leaves edit
     * mode.
     */
    public final void handleCancelClick(View v) {
        if (v != null) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                String oper = (String) v.getTag();
                if ("4".equals(oper)) {
                    if (getActivity() != null && getActivity() instanceof CityManagerActivity) {
                        ((CityManagerActivity) getActivity()).closeFinish(null);
                    } else {
                        getActivity().finish();
                    }
                } else {
                    setEditMode(false);
                }
            } else {
                setEditMode(false);
            }
        } else {
            setEditMode(false);
        }
    }

    /**
     * Reloads cards unless a load is running, passing the cached "user_location" when there is one
     * and null otherwise. Unlike loadData, it reloads even when cards are already shown.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        if (presenter != null && !presenter.isLoading()) {
            CacheStore cacheStore = CacheStore.getInstance(WZApplication.getInstance().getApplicationContext());
            LocationInfo location = (LocationInfo) cacheStore.getObject("user_location");
            if (location != null) {
                presenter.loadCityCards(location);
            } else {
                presenter.loadCityCards(null);
            }
        }
    }

    /**
     * Loads only when no cards are shown and no load is running, and passes no location.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (cardAdapter != null && cardAdapter.getData().size() == 0) {
            if (presenter != null && !presenter.isLoading()) {
                presenter.loadCityCards(null);
            }
        }
    }

    /**
     * Switches to the search panel. Hot cities are requested only while the grid is empty and no
     * hot-city request is running, so later opens reuse them.
     */
    public final void showSearchPanel() {
        if (presenter != null && hotCityAdapter != null) {
            findView(R.id.city_main).setVisibility(View.GONE);
            findView(R.id.city_search).setVisibility(View.VISIBLE);
            if (presenter != null && hotCityAdapter.getCities().size() == 0) {
                if (!presenter.isLoadingHotCities()) {
                    presenter.loadHotCities();
                }
            }
        }
    }

    /**
     * An empty key is ignored. setText also fires the text watcher, so onSearchTextChanged may
     * request matches before performSearch runs, and the cursor is placed after the key.
     */
    public final void showSearchWithKeyword(String key) {
        if (!TextUtils.isEmpty(key) && presenter != null && hotCityAdapter != null) {
            findView(R.id.city_main).setVisibility(View.GONE);
            findView(R.id.city_search).setVisibility(View.VISIBLE);

            EditText editText = (EditText) findView(R.id.city_search_key);
            editText.setText(key);
            editText.setSelection(key.length());

            if (presenter != null && hotCityAdapter.getCities().size() == 0) {
                if (!presenter.isLoadingHotCities()) {
                    presenter.loadHotCities();
                }
            }
            performSearch(key);
        }
    }

    /**
     * Hides the keyboard first, then searches unless a search is already running. The result
     * arrives in showSearchResult.
     */
    public final void performSearch(String key) {
        KeyboardUtil.hideKeyboard(getActivity(), (EditText) findView(R.id.city_search_key));
        if (presenter != null && !presenter.isSearching()) {
            presenter.searchCity(key);
        }
    }

    /**
     * Going back to the card panel resets the search panel to its hot-city view and clears old
     * results, so they do not reappear on the next open. The typed text is kept.
     */
    public final void showMainPanel() {
        KeyboardUtil.hideKeyboard(getActivity(), (EditText) findView(R.id.city_search_key));
        findView(R.id.city_search).setVisibility(View.GONE);
        findView(R.id.city_main).setVisibility(View.VISIBLE);
        findView(R.id.city_search_result).setVisibility(View.GONE);
        findView(R.id.search_hot).setVisibility(View.VISIBLE);
        if (null != searchResultAdapter) {
            searchResultAdapter.setList(null);
        }
    }

    /**
     * The tag set here drives the next handleEditClick: "1" makes the button finish editing and
     * "0" makes it start again. The cancel button is hidden in both states.
     */
    public final void setEditMode(boolean isEdit) {
        editing = isEdit;
        if (editing) {
            manageButton.setTag("1");
            manageButton.setText("完成");
            manageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_city_title_done, 0, 0, 0);
        } else {
            manageButton.setTag("0");
            manageButton.setText("编辑");
            manageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_city_title_manage, 0, 0, 0);
        }
        findView(R.id.city_title_cancel).setVisibility(View.GONE);

        if (null != cardAdapter) {
            cardAdapter.setEditing(editing);
        }
    }

    @Override
    public void showHotCities(List<HotCityInfo> list) {
        // The location entry is put in front before the adapter receives the list.
        if (null != hotCityAdapter) {
            hotCityAdapter.setCities(addLocationToHotList(list));
        }
    }

    /**
     * When a cached "user_location" exists, inserts a location entry at index 0 of the given list.
     * The entry has the label "定位", is_mine "1", and the cached code and city. For example, eight
     * hot cities become nine with the location first. The passed list itself is changed and
     * returned.
     */
    public final List<HotCityInfo> addLocationToHotList(List<HotCityInfo> list) {
        LocationInfo location = (LocationInfo) CacheStore.getInstance(WZApplication.getInstance().getApplicationContext()).getObject("user_location");
        if (location != null) {
            HotCityInfo bean = new HotCityInfo();
            bean.setCity("定位");
            bean.setIs_mine("1");
            bean.setCity_id(location.getCityCode());
            bean.setUser_city(location.getCity());
            list.add(0, bean);
        }
        return list;
    }

    @Override
    public void showSearchResult(String key, List<CardCityInfo> cities) {
        findView(R.id.search_hot).setVisibility(View.GONE);
        findView(R.id.city_search_result).setVisibility(View.VISIBLE);
        if (null != searchResultAdapter) {
            searchResultAdapter.setList(cities);
        }
    }

    /**
     * Replaces the cards, removing old footers first so repeated refreshes never stack them. With
     * exactly one card, such as after a removal leaves one city, it adds a footer that opens the
     * search panel.
     */
    @Override
    public void showCityCards(List<CardCityInfo> cities) {
        showContentView();
        if (null != cardAdapter) {
            cardAdapter.removeAllFooterView();
            cardAdapter.setList(cities);
            if (cities.size() == 1) {
                CityFooterView footer = new CityFooterView(getContext());
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchPanel();
                    }
                });
                cardAdapter.addFooterView(footer);
            }
        }
    }

    /**
     * Ends any progress dialog and shows the content view once a presenter request finishes.
     */
    @Override
    public void complete() {
        dismissProgressDialog();
        showContentView();
    }

    /**
     * Only a type "1" error with no cards shown brings up the error view. Other types, or a
     * non-empty list, keep the current screen.
     */
    @Override
    public void showError(String type, int code, String message) {
        if ("1".equals(type)) {
            if (cardAdapter != null && cardAdapter.getData().size() == 0) {
                super.showErrorView();
            }
        }
    }

    /**
     * Statuses "5", "4" and "6" show blocking dialogs for adding, searching and removing, and
     * search also hides the keyboard. Status "1" shows the loading view only when no cards are
     * shown, so a refresh keeps existing cards visible. Other values do nothing.
     */
    @Override
    public void showLoading(String status) {
        if ("5".equals(status)) {
            showProgressDialog("添加中,请稍后...");
        } else if ("4".equals(status)) {
            KeyboardUtil.hideKeyboard(getActivity(), (EditText) findView(R.id.city_search_key));
            showProgressDialog("搜索中,请稍后...");
        } else if ("6".equals(status)) {
            showProgressDialog("移除中,请稍后...");
        } else if ("1".equals(status)) {
            if (cardAdapter != null && cardAdapter.getData().size() == 0) {
                showLoadingView();
            }
        }
    }

    /**
     * Leaves edit mode and reports success. A null or empty list triggers a full reload. Otherwise
     * the returned list replaces the cards directly and the card panel is shown.
     */
    @Override
    public void onCityAdded(List<CardCityInfo> cities) {
        ToastUtil.showMessage("添加成功!");
        setEditMode(false);
        if (cities == null || cities.size() <= 0) {
            refreshData();
        } else {
            showMainPanel();
            if (null != cardAdapter) {
                cardAdapter.removeAllFooterView();
                cardAdapter.setList(cities);
                if (cities.size() == 1) {
                    CityFooterView footer = new CityFooterView(getContext());
                    footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSearchPanel();
                        }
                    });
                    cardAdapter.addFooterView(footer);
                } else {
                    // With more than one card the list scrolls back to the top, while a single
                    // card gets the search footer instead.
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
            }
        }
    }

    /**
     * Reloads the cards through refreshData, which skips the reload if a load is already running.
     */
    @Override
    public void onCardRemoved() {
        ToastUtil.showMessage("移除成功!");
        refreshData();
    }
}
