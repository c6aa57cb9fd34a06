/*
 * Base for speed-order activities that holds the shared order state (wait order, game content,
 * options, step, timestamps) and fills the common SpeedOrderHeadView from it. initHeadView finds
 * the header and wires its close and action buttons. It then calls the subclass's loadData and
 * fills the header from gameContent when present, otherwise from the first wait-order entry.
 * Subclasses supply data loading, readiness callbacks and status handling. startProcessFragment
 * relies on a processor that a subclass must assign.
 */
package com.yy.peiwan.order.speedorder.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.common.mLog.Logger;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.GameOption;
import com.yy.core.speedorder.bean.GameValue;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.bean.OrderOption;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.user.UserManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.order.speedorder.SpeedOrderProcessor;
import com.yy.peiwan.order.speedorder.view.widget.SpeedOrderHeadView;

import java.util.List;

public abstract class BaseSOActivity extends BaseMvpActivity {
    public boolean isOwnerOrder;
    public List<OrderOption> orderOptions;

    public long lastTime;

    public long startTime;

    public int orderStep;

    public String bgImage;

    public GameContent gameContent;

    public AWaitOrderBean waitOrder;

    public SpeedOrderHeadView headView;

    /**
     * Read by SpeedRadarFragment before it switches to the accept page; starts out true.
     */
    public boolean canAccept = true;

    /**
     * Never assigned here; a subclass must set it before startProcessFragment is called.
     */
    protected SpeedOrderProcessor processor;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * True only for a non-empty content list, which guards every content.get(0) below.
     */
    public boolean hasOrderContent() {
        return waitOrder != null && waitOrder.content != null && waitOrder.content.size() > 0;
    }

    public int getOrderStatus() {
        // -1 means there is no order content to read a status from.
        return hasOrderContent() ? waitOrder.content.get(0).status : -1;
    }

    public int getGameId() {
        // Without order content it falls back to gameContent.id, so gameContent must be non-null
        // in that case.
        return hasOrderContent() ? waitOrder.content.get(0).gameId : gameContent.id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract void setupViews();

    public abstract void loadData();

    public abstract void onPageReady();

    public abstract void onHeadReady();

    //监听订单状态
    public abstract void onStatusChanged(int status);

    /**
     * Shows the bottom area and button and replaces the default action listener installed by
     * initHeadView.
     */
    public void setActionButton(String text, SpeedOrderHeadView.OnActionClickListener listener) {
        headView.setHeadBottomVisibility(View.VISIBLE);
        headView.setActionBtnText(text);
        headView.setActionBtnVisiable(View.VISIBLE);
        headView.setActionBtnClickListener(listener);
    }

    //初始化头部view
    public void initHeadView(final boolean isFirstStep) {
        headView = (SpeedOrderHeadView) findViewById(R.id.header);
        //第一步设置不可返回和关闭按钮可见
        headView.setOrderStepType(isFirstStep ? 1 : 2);
        headView.setLeftVisiable(View.GONE);
        headView.setCloseVisiable(View.VISIBLE);
        headView.setCloseClickListener(new SpeedOrderHeadView.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                // Only a first-step owner order clears the dispatching flag before the app returns
                // home.
                if (isFirstStep) {
                    if (isOwnerOrder) {
                        SpeedOrderManager.getInstance().setDispatching(false);
                    }
                }
                //跳转到首页
                Intent intent = new Intent(BaseSOActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity so it comes back
                // to the top, and NEW_TASK allows the launch to start a task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Called after finish so the closing screen slides out to the bottom.
                overridePendingTransition(R.anim.activity_notmove, R.anim.slide_out_to_bottom);
            }
        });
        headView.setActionBtnClickListener(new SpeedOrderHeadView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Uses the current user's id and startTime; with no logged-in user the tap does
                // nothing.
                if (UserManager.getInstance().getCurrentUser() != null)
                    SpeedOrderManager.getInstance().requestOrder(UserManager.getInstance().getCurrentUser().userId, startTime, 0);
            }
        });
        // Must follow the headView assignment above, because every fill method writes into it.
        loadHeadView(isFirstStep);
    }

    private void loadHeadView(boolean isFirst1) {
        // loadData runs first so the subclass can set gameContent or waitOrder before the branch
        // below picks a source.
        loadData();
        if (gameContent == null) {
            //订单详情
            if (hasOrderContent()) {
                fillHeadFromOrder(waitOrder.content.get(0));
            } else {
                Logger.error(this, "initBaseHead error");
            }
        } else {
            //游戏详情
            fillHeadFromGame(isFirst1);
        }
    }

    private void fillHeadFromOrder(OrderContent orderContent) {
        if (orderContent != null) {
            bgImage = orderContent.bgImage;
            headView.setHeadPic(orderContent.thumbnail);
            if (orderContent.options != null && orderContent.options.size() > 0) {
                // Mapping is by position: index 0 sets area, 1 sets level and 2 sets style, each
                // from the option's first value. Later options are ignored.
                for (int i = 0; i < orderContent.options.size(); i++) {
                    OrderOption op = orderContent.options.get(i);
                    if (i == 0) {
                        headView.setAreaText(op.values[0]);
                    } else if (i == 1) {
                        headView.setLevelText(op.values[0]);
                    } else if (i == 2) {
                        headView.setStyleText(op.values[0]);
                    }
                }
            }
        }
    }

    private void fillHeadFromGame(boolean isFirst1) {
        bgImage = gameContent.bgImage;
        headView.setHeadPic(gameContent.thumbnail);
        // Unlike the order path, options are matched by id (1 area, 2 level, 3 style), and an
        // option without a first selected value is skipped.
        if (gameContent.commodityOptionVOs != null && gameContent.commodityOptionVOs != null &&
                gameContent.commodityOptionVOs.size() > 0) {
            for (int i = 0; i < gameContent.commodityOptionVOs.size(); i++) {
                GameOption op = gameContent.commodityOptionVOs.get(i);
                if (op.selectValue != null && op.selectValue.size() > 0 && op.selectValue.get(0) != null) {
                    GameValue gv = op.selectValue.get(0);
                    if (op.id == 1) {
                        headView.setAreaText(gv.name);
                    } else if (op.id == 2) {
                        String ext = "";
                        // Only the first step names the count. Example: three selected levels show
                        // the first name followed by "等3个段位"; one selected level shows just its
                        // name.
                        if (isFirst1) {
                            if (op.selectValue.size() > 1) {
                                ext = "等" + op.selectValue.size() + "个段位";
                            }
                            headView.setLevelText(gv.name + ext);
                        } else {
                            headView.setLevelText(gv.name);
                        }
                    } else if (op.id == 3) {
                        headView.setStyleText(gv.name);
                    }
                }
            }
        }
    }

    /**
     * Same positional mapping as fillHeadFromOrder, but it reads orderOptions, so a subclass can
     * refresh the header after changing them.
     */
    public void fillHeadFromOptions() {
        if (orderOptions != null && orderOptions.size() > 0) {
            for (int i = 0; i < orderOptions.size(); i++) {
                OrderOption op = orderOptions.get(i);
                if (i == 0) {
                    headView.setAreaText(op.values[0]);
                } else if (i == 1) {
                    headView.setLevelText(op.values[0]);
                } else if (i == 2) {
                    headView.setStyleText(op.values[0]);
                }
            }
        }
    }

    public void startProcessFragment(Class<?> fragmentClass, String fragmentTag, Bundle arg) {
        processor.showFragment(fragmentClass, fragmentTag, arg);
    }
}
