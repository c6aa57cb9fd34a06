/*
 * Searches groups by ID or name on top of the shared search screen. Pages of pageSize are fetched
 * from SociatyApiCore, and each hit is shown as a SociatyListItem marked with whether the user
 * already belongs to that group. Login, accepted joins, group-list changes and being kicked all
 * rebuild the rows so those membership marks are read again, and logout returns to home.
 */
package com.yy.peiwan.ui.sociaty;

import android.os.Bundle;

import com.yy.mobile.list.ListItem;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.sociaty.adapter.SociatyListItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;

public class SearchSociatyActivity extends SearchActivity<SociatyInfo> {

  private SociatyGroupCore sociatyGroupCore;
  private SociatyListItem.ItemActionListener itemListener = new SociatyListItem.ItemActionListener() {
    @Override
    public void onButtonClick(SociatyInfo sociaty) {
      CoreManager.getDotApiCore().reportBaseData(190100);

    }

    @Override
    public void onItemClick(SociatyInfo sociaty, boolean isMySociaty) {
      CoreManager.getDotApiCore().reportBaseData(190100);
      // Tapping a row reports the event and opens the group's detail screen.
      ActivityNavigator.openSociatyDetail(getContext(), sociaty.getGroupId(), sociaty.getFolderId(), false);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set after super.onCreate; createItem uses it, and rows are built only once results arrive.
    sociatyGroupCore = CoreManager.getCore(SociatyGroupCore.class);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void doSearchPage(String keyword, int pageNo) {
    // Unlike the base version, this doesn't assign pageIndex, because searchFirstPage or
    // loadNextPage has already set it.
    CoreManager.getCore(SociatyApiCore.class).searchSociaty(keyword, pageNo, pageSize);
  }

  @Override
  protected ListItem createItem(SociatyInfo sociatyInfo) {
    // getKeyword is the first page's keyword, and appended pages use it too.
    return new SociatyListItem(getContext(), sociatyInfo, sociatyGroupCore.isMySociaty(sociatyInfo),
        getKeyword(), itemListener);
  }

  @Override
  public void onLogout() {
    super.onLogout();
    ActivityNavigator.returnToHome(getContext());
  }

  @Override
  public void onLoginSucceed(long uid) {
    super.onLoginSucceed(uid);
    refreshList();
  }

  @Override
  protected String getHintText() {
    return "搜索群ID或名称";
  }

  @CoreEvent(coreClientClass = ISociatyGroupClient.class)
  public void onAcceptJoinSociaty(boolean success, String msg, int op, int groupId, int authMode) {
    if (success) {
      refreshList();
      toast(msg);
    }
  }

  @CoreEvent(coreClientClass = ISociatyGroupClient.class)
  public void onSociatyListChanged() {
    refreshList();
  }

  @CoreEvent(coreClientClass = IPageLifecycleClient.class)
  public void onFinishSociatyByKicked(long sid) {
    refreshList();
  }
}
