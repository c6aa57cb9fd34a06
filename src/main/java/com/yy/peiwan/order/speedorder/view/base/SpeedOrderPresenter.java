package com.yy.peiwan.order.speedorder.view.base;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SpeedOrderPrefs;
import com.yy.core.speedorder.bean.ARobAmountBean;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.GameOption;
import com.yy.core.speedorder.bean.GameValue;
import com.yy.core.speedorder.cache.OrderCacheManager;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.order.speedorder.view.SpeedOrderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game page of a speed order: the games offered with their options, the game picked, the
 * option values picked per game (kept across runs), and the count of companions (or orders)
 * waiting for the game. getSide() tells the boss's page (0) from the companion's (1).
 */
public abstract class SpeedOrderPresenter extends BasePresenter<SpeedOrderView> {

    private List<GameContent> games = new ArrayList<>();
    private long robAmount;

    /** 0: the boss places an order; 1: a companion takes orders. */
    protected abstract int getSide();

    /** Where the picked game is kept: SoConstants A_CUR_GAME_* or B_CUR_GAME_*. */
    protected abstract String gameIdKey();

    protected abstract String gameNameKey();

    public void loadGameList() {
        JSONObject params = new JSONObject();
        try {
            params.put("type", getSide());
        } catch (JSONException e) {
            Logger.error(this, "loadGameList: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_GAME_LIST_REQ, params);
    }

    protected void onGames(List<GameContent> contents) {
        if (contents == null || contents.isEmpty()) {
            Logger.info(this, "no games for side " + getSide());
            return;
        }
        games = contents;
        if (getView() != null) {
            getView().showGameList(contents);
        }
    }

    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void memberAmount(ARobAmountBean bean) {
        if (bean != null && bean.result == 0) {
            robAmount = bean.amount;
            if (getView() != null) {
                getView().updateCount(bean.amount);
            }
        }
    }

    /** The game at index of the last list; null outside it. */
    public GameContent getGameContent(int index) {
        return index >= 0 && index < games.size() ? games.get(index) : null;
    }

    public void selectGameId(int gameId) {
        SpeedOrderPrefs.getInstance().put(gameIdKey(), gameId);
    }

    public void selectGameName(String name) {
        SpeedOrderPrefs.getInstance().putString(gameNameKey(), name);
    }

    /** The waiting count last answered. */
    public long getRobAmount() {
        return robAmount;
    }

    public void queryRobAmount(int gameId) {
        JSONObject params = new JSONObject();
        try {
            params.put("gameId", gameId);
            params.put("type", getSide());
        } catch (JSONException e) {
            Logger.error(this, "queryRobAmount: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_ROB_AMOUNT_REQ, params);
    }

    /** The options as a companion picked them: what the dispatch of orders goes by. */
    public void submitOptions(List<GameOption> options) {
        Logger.info(this, "submitOptions " + (options == null ? 0 : options.size()));
    }

    /** The order of the picked game with the values picked for each option. */
    public JSONObject buildOrderOptions(List<GameOption> options) {
        JSONObject order = new JSONObject();
        try {
            int gameId = SpeedOrderPrefs.getInstance().get(gameIdKey());
            order.put("gameId", gameId);
            order.put("gameName", SpeedOrderPrefs.getInstance().getString(gameNameKey()));
            order.put("options", optionsJson(options));
        } catch (JSONException e) {
            Logger.error(this, "buildOrderOptions: " + e);
        }
        return order;
    }

    protected JSONArray optionsJson(List<GameOption> options) throws JSONException {
        JSONArray array = new JSONArray();
        if (options == null) {
            return array;
        }
        for (GameOption option : options) {
            JSONObject item = new JSONObject();
            item.put("id", option.id);
            JSONArray names = new JSONArray();
            JSONArray values = new JSONArray();
            if (option.selectValue != null) {
                for (GameValue value : option.selectValue) {
                    names.put(value.name);
                    JSONObject v = new JSONObject();
                    v.put("id", value.id);
                    v.put("name", value.name);
                    v.put("value", value.value);
                    values.put(v);
                }
            }
            item.put("values", names);
            item.put("selectValue", values);
            array.put(item);
        }
        return array;
    }

    public JSONArray getStoredValues(String key) {
        return OrderCacheManager.getInstance().getValues(key);
    }

    public void saveValue(String key, String values) {
        OrderCacheManager.getInstance().saveValue(key, values);
    }

    /** The option's value with that id; null when it has none. */
    public GameValue findValue(GameOption option, int id) {
        if (option == null || option.optionValueVOs == null) {
            return null;
        }
        for (GameValue value : option.optionValueVOs) {
            if (value != null && value.id == id) {
                return value;
            }
        }
        return null;
    }

    /** Marks the value with that id as picked (for a single choice, the only one picked). */
    public GameOption selectOption(GameOption option, int id) {
        if (option != null && option.optionValueVOs != null) {
            for (GameValue value : option.optionValueVOs) {
                if (value.id == id) {
                    value.isChecked = true;
                } else if (option.type == 1) {
                    value.isChecked = false;
                }
            }
        }
        return option;
    }
}
