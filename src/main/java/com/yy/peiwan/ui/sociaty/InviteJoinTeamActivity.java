/*
 * Lists every group of the user, fetched through queryAllSociaty, so they can be invited into a
 * team. Tapping a row toggles its check. The "initiate" button is enabled only while at least one
 * row is checked. Submitting sends one invite with the checked groups' ids for the team, opens the
 * team screen and closes this one. The team comes from the intent, or from saved state after
 * recreation, under "TEAM_INFO_KEY".
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.adapter.BaseSectionAdapter;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.sociaty.item.SociatyItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.util.ArrayList;
import java.util.List;

public class InviteJoinTeamActivity extends BaseActivity implements SociatyItem.ItemClickListener {

    private SimpleRightTextTitleBar titleBar;
    private ListView listView;
    private SociatyInfoAdapter adapter;

    private SociatyTeam team;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_join_team);

        // Saved state wins over the intent, so a recreated screen keeps the team written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            team = savedInstanceState.getParcelable("TEAM_INFO_KEY");
        } else {
            team = getIntent().getParcelableExtra("TEAM_INFO_KEY");
        }

        setupList();
        setupTitleBar();
        loadSociatyList();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("TEAM_INFO_KEY", team);
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.listview_groups);
        adapter = new SociatyInfoAdapter();
        listView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);

        titleBar.setTitlte(getString(R.string.invite_join_team));
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextBtnRes(R.string.initiate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvite();
            }
        });
        // Disabled until a row is checked; updateSubmitState keeps it in step.
        titleBar.getRightText().setEnabled(false);
    }

    private void submitInvite() {

        // Offline, nothing is sent and the screen stays open.
        if (!checkNetToast()) {
            return;
        }

        sendInvites();

        // The team screen opens even if no group was checked.
        openTeam();

        finish();
    }

    private void sendInvites() {
        List<SociatyInfo> selectedSociaties = adapter.getCheckedSociaties();
        // One request carries all checked group ids, in list order.
        if (!CommonUtils.isEmpty(selectedSociaties)) {
            List<Long> ids = new ArrayList<>();
            for (SociatyInfo si : selectedSociaties) {
                ids.add(si.getGroupId());
            }
            CoreManager.getCore(SociatyTeamCore.class).sendInvite(ids,
                    null, team);
        }
    }

    private void openTeam() {
        ActivityNavigator.toSociatyTeam(this, team, 0);
    }

    /**
     * Enabled only while at least one item is checked.
     */
    private void updateSubmitState() {
        if (adapter.getCheckedCount() > 0) {
            titleBar.getRightText().setEnabled(true);
        } else {
            titleBar.getRightText().setEnabled(false);
        }
    }

    private void loadSociatyList() {
        // The loading state is cleared by hideStatus in onGetSociatyList.
        showLoading();
        CoreManager.getCore(SociatyGroupCore.class).queryAllSociaty();
    }

    /**
     * Retry listener that reloads the whole list.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSociatyList();
            }
        };
    }

    private void showSociatyList(List<SociatyInfo> sociatyList) {
        // An empty or null list shows the no-data state and keeps any rows already shown.
        if (CommonUtils.isEmpty(sociatyList)) {
            showNoData();
        } else {
            // Notifications are paused while rows are rebuilt, and one notifyDataSetChanged then
            // redraws the list once.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            for (SociatyInfo ski : sociatyList) {
                SociatyItem item = new SociatyItem(this, 0, ski);
                item.setItemClickListener(this);
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onGetSociatyList(boolean success, List<SociatyInfo> sociatyList) {
        Logger2.info(this, "onGetSociatyList success:%b", success);
        hideStatus();
        if (!success) {
            // A failed query shows the error page instead of the list.
            showPageError(0);
        } else {
            showSociatyList(sociatyList);
        }
    }

    @Override
    public void onClick(SociatyInfo sociatyInfo, SociatyItem item) {
        // Toggles the row, then recomputes the button state from all rows before redrawing.
        item.toggleChecked();
        updateSubmitState();
        adapter.notifyDataSetChanged();
    }

    private static class SociatyInfoAdapter extends BaseSectionAdapter<SociatyItem> {

        @Override
        public int getViewTypeCount() {
            // All rows are SociatyItem, so one view type is enough.
            return 1;
        }

        /**
         * Checked groups in adapter order; empty when none are checked.
         */
        public List<SociatyInfo> getCheckedSociaties() {
            List<SociatyInfo> list = new ArrayList<>();
            for (SociatyItem item : getItems()) {
                if (item.isChecked()) {
                    list.add(item.getSociatyInfo());
                }
            }
            return list;
        }

        public int getCheckedCount() {
            int checkedCount = 0;
            if (getCount() > 0) {
                for (SociatyItem item : getItems()) {
                    if (item.isChecked()) {
                        checkedCount++;
                    }
                }
            }
            return checkedCount;
        }
    }
}
