/*
 * Lets a user place a one-key order from a full-screen bottom dialog by picking one category from
 * a three-column grid and typing a note after a fixed six-character prefix in the text field.
 * Categories are parsed from the JSON string stored in SharedPrefs under "home_all_tab_infos"
 * during onCreate, before onCreateView builds the adapter that reads them. A text watcher keeps
 * the prefix intact, caps the note at two lines and toggles the order button and hint. The order
 * click validates its inputs and calls pushPeiwanRequest, and the result comes back through
 * onPushRoomPeipei, which toasts and, on success, closes the dialog.
 */
package com.yy.peiwan.channel.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.recyle.RecycleHelper;
import com.yy.common.recyle.SelectorRecycleViewAdapter;
import com.yy.common.recyle.SpaceItemDecoration;
import com.yy.common.template.ChannelRoleManager;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.common.util.SharedPrefs;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.home.module.HomeNavItem;
import com.yy.peiwan.util.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OneKeyOrderComponent extends BasePopupComponent {

    private View rootView;

    RecyclerView recyclerView;
    /**
     * Filled once by loadCategories and read by the adapter by position; it stays empty if the
     * stored JSON is absent or fails to parse.
     */
    List<CategoryItem> categories = new ArrayList<>();
    /**
     * Used in single-choice mode, so the order click treats the first selected item as the only
     * one.
     */
    CategoryAdapter categoryAdapter;

    EditText editMark;
    private TextView hintView;
    Button orderButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero style with a no-title full-screen theme, so the dialog can cover the screen with
        // the MATCH_PARENT layout set in onCreateDialog.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        // Runs before onCreateView, so categories is already filled when the adapter first asks
        // for its item count.
        loadCategories();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Removes the dim behind the window; the transparent background set just above lets the
        // underlying screen show through.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                     ViewGroup.LayoutParams.MATCH_PARENT);
        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when it opens so the
        // button stays above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_one_order, container, false);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                editMark.requestFocus();
                InputMethodManager imd = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imd.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismissAllowingStateLoss();
            }
        });
        editMark = (EditText) rootView.findViewById(R.id.edit_mark);
        hintView = (TextView)rootView.findViewById(R.id.tv_hint);
        // Added before the text watcher is attached, so inserting the prefix neither triggers the
        // checks nor sets lastText.
        editMark.append("订单备注: ");

        orderButton = (Button) rootView.findViewById(R.id.btn_one_key_order);
        editMark.addTextChangedListener(new TextWatcher() {
            // The last text that fitted in two lines; the field is rolled back to it when an edit
            // overflows.
            String lastText = "";


            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start,
                                          final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {
                // keep the cursor out of the fixed prefix
                if (editMark.getSelectionStart() <= 5) {
                    editMark.setSelection(editMark.length());
                }

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s != null) {
                    if (editMark.getLineCount() > 2) {
                        showToast("超过限制了");
                        // setText calls afterTextChanged again, and that nested pass sets the
                        // button and hint state for the restored text.
                        editMark.setText(lastText);
                        editMark.setSelection(lastText.length());
                        // The nested call made by setText has already set the state for the
                        // rolled back text, and s no longer holds the displayed text.
                        return;
                    } else {
                        lastText = s.toString();
                    }

                    // A length greater than the prefix's six characters means the user has typed
                    // at least one note character.
                    if (s.toString().length() > "订单备注: ".length()) {
                        orderButton.setEnabled(true);
                        hintView.setVisibility(View.GONE);
                    } else {
                        if (s.toString().length() < "订单备注: ".length()) {
                            // Restores the prefix if a deletion cut into it; this setText
                            // re-enters the watcher, which then sees exactly the prefix and
                            // disables the button.
                            editMark.setText("订单备注: ");
                        }
                        orderButton.setEnabled(false);
                        hintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderButton.setEnabled(false);
                    hintView.setVisibility(View.VISIBLE);
                }

            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // BossRoomCore decides whether another request may be sent yet; a refused request
                // only shows a toast.
                if (!BossRoomCore.getInstance().isRequestAllowed()) {
                    showToast("操作频繁,请稍后再试");
                    return;
                }

                if (categoryAdapter != null && categoryAdapter.getSelectedItems().size() == 0) {
                    showToast("请选择品类");
                    return;
                }


                String text = editMark.getText().toString();
                // Text equal to the prefix alone means the note is empty, so nothing is sent.
                if (text.length() == "订单备注: ".length()) {
                    showToast("不能为空！");
                } else {
                    // Under role 1 the order goes to the boss, so it is refused when no boss uid
                    // above zero is set.
                    if (ChannelRoleManager.getInstance().getRole() == 1 &&
                            BossRoomCore.getInstance().getBossUid() <= 0) {
                        showToast("老板不在,不能派单");
                        return;
                    }
                    if (text.length() > "订单备注: ".length()) {
                        // Only the text after the prefix is sent as the order content.
                        String content = text.substring("订单备注: ".length());
                        int skillId = 0;
                        // A category whose navItem is null leaves skillId at 0.
                        if (((CategoryItem) categoryAdapter.getSelectedItems().get(0)).navItem != null) {
                            skillId = ((CategoryItem) categoryAdapter.getSelectedItems().get(0)).navItem.id;
                        }
                        // By default the order targets the current room uid with type 0; role 1
                        // switches both to the boss uid and type 1.
                        long uid = RoomV2Core.getInstance().getCurrentRoomUid();
                        int type = 0;
                        if (ChannelRoleManager.getInstance().getRole() == 1) {
                            uid = BossRoomCore.getInstance().getBossUid();
                            type = 1;
                        }

                        // Guards both paths, including a room uid that is zero or negative.
                        if (uid <= 0) {
                            showToast("老板不在不能派单!");
                        } else {
                            BossRoomCore.getInstance().pushPeiwanRequest(content, uid, skillId, type);
                        }


                    }
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        int top = DensityUtil.dip2px(getActivity(), 17f);
        // The horizontal gap between the three 92dp cells after 40dp of padding, split over two
        // gaps; for example a 1080px screen at density 3 gives (1080 - 120 - 828) / 2 = 66px.
        int hInterval = (ScreenUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 40f) - DensityUtil.dip2px(getActivity(), 92f) * 3) / 2;
        recyclerView.addItemDecoration(new SpaceItemDecoration(top, hInterval, false));
        categoryAdapter = new CategoryAdapter();
        // Single choice lets at most one category be selected, which the order click depends on by
        // reading index 0.
        categoryAdapter.setChoiceMode(SelectorRecycleViewAdapter.ChoiceMode.single);
        recyclerView.setAdapter(categoryAdapter);
        return rootView;
    }

    private void loadCategories() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<HomeNavItem>>() {
        }.getType();

        // The JSON is expected to be a list of HomeNavItem, matching the TypeToken above.
        String str = SharedPrefs.Store.getInstance().getString("home_all_tab_infos");
        if (!CollectionUtils.isEmpty(str)) {
            List<HomeNavItem> homeAllTabItems = null;
            // Any parse failure is caught and only logged, so bad stored data yields an empty grid
            // rather than a crash.
            try {
                homeAllTabItems = gson.fromJson(str, type);
            } catch (Throwable e) {
                Logger.d("OneKeyOrderComponent", "request tab parse json error=" + e);
            }
            if (!CollectionUtils.isEmpty(homeAllTabItems)) {
                for (HomeNavItem navItem : homeAllTabItems) {
                    categories.add(new CategoryItem(navItem));
                }
            }
        }
    }


    /**
     * Receives the server's reply to pushPeiwanRequest through the notification center, bound to
     * IBossRoomClient.
     */
    @NotificationBinding.NotifyObserver(value = IBossRoomClient.class)
    public void onPushRoomPeipei(final int code, final long oderId) {
        // Code 0 is success: the keyboard is hidden, BossRoomCore schedules its pending reset,
        // IChannelUIClient observers get the new order id so they can offer cancelling, and the
        // dialog closes.
        if (code == 0) {
            Toast.makeText(getContext(), "一键派单成功", Toast.LENGTH_SHORT).show();
            InputMethodManager imd = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imd.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            BossRoomCore.getInstance().schedulePendingReset();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowCancelOrder(oderId);
            dismissAllowingStateLoss();
        } else {
            // The default message covers every failure code other than 2 through 5, which each get
            // their own text below.
            String msg = "派单失败，请稍后重试";
            switch (code) {
                case 2:
                    msg = "派单太频繁了";
                    break;
                case 3:
                    msg = "技能错误";
                    break;
                case 4:
                    msg = "找不到该技能的小伙伴";
                    break;

                case 5:
                    msg = "老板们不在";
                    break;
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Adapts categories to the grid; the base adapter owns the selection state that bindCategory
     * reads through item.selected.
     */
    private class CategoryAdapter extends SelectorRecycleViewAdapter {

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public void onBindItem(RecycleHelper.ViewHolder helper, int position, SelectorRecycleViewAdapter.Item item) {
            // The cast holds because getItem returns a CategoryItem for every position.
            bindCategory(helper, position, (CategoryItem) item);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public View createItemView(final ViewGroup parent, final int viewType) {
            // Each cell is inflated from layout_category_item, whose tv_item text view is both the
            // label and the selector view.
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_category_item, parent, false);
        }

        public CategoryItem getCategory(int position) {
            return categories.get(position);
        }


        /**
         * The background tracks the selection state and the label comes from the nav item's
         * category name; a null navItem leaves the label unset.
         */
        public void bindCategory(RecycleHelper.ViewHolder helper, int position, CategoryItem item) {
            TextView view = (TextView) helper.getView(R.id.tv_item);
              if(item.selected) {
                  view.setBackgroundResource(R.drawable.shape_category_item_selected);
              } else {
                  view.setBackgroundResource(R.drawable.shape_category_item_normal);
              }
            CategoryItem categoryItem = getCategory(position);
            if (categoryItem != null && categoryItem.navItem != null) {
                view.setText(categoryItem.navItem.categoryName);
            }
        }

        @Override
        public int getSelectorViewId() {
            // Tells the base adapter which view inside each cell is used for selection.
            return R.id.tv_item;
        }
    }

    /**
     * Wraps a HomeNavItem so it can carry the selected flag of the base adapter's Item.
     */
    class CategoryItem extends SelectorRecycleViewAdapter.Item {
        HomeNavItem navItem;

        public CategoryItem(HomeNavItem item) {
            navItem = item;
        }
    }
}
