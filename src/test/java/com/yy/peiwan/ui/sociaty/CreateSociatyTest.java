package com.yy.peiwan.ui.sociaty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.contacts.ContactsCore;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.ui.component.EntrySelectorActivity;
import com.yy.peiwan.ui.im.GroupDetailInfoActivity;
import com.yy.peiwan.ui.im.SystemMessageActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.sociaty.item.MemberRow;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.createImGroup;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A user with no contacts names a new sociaty and taps "next": the sociaty is created on the IM
 * stand-in, the screen hears onSociatyCreated and opens the new group; the guild search then finds
 * it, as the app reported it to the guild API (its stand-in, reached through the HTTP proxy setting),
 * and its member list names its creator.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSociatyTest {

    private static final String NAME = "guild of 63101";
    private static final String OWNER_NICK = "captain63101";

    /** What the sociaty core reports about the creation. */
    public static class Created {
        public volatile Boolean success;
        public volatile SociatyInfo info;

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onSociatyCreated(boolean isSuccess, SociatyInfo info) {
            this.info = info;
            this.success = isSuccess;
        }
    }

    /** Whether the guild API has answered a report of added members. */
    public static class Added {
        public volatile boolean answered;

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onAddSociatyMembers(CoreError error, ApiResult result) {
            answered = error == null;
        }
    }

    private final Created created = new Created();
    private final Added added = new Added();
    private ActivityController<CreateSociatyActivity> controller;
    private ActivityController<SearchSociatyActivity> search;
    private ActivityController<SociatyCustomMemberListActivity> members;

    @After
    public void tearDown() {
        CoreManager.removeClient(created);
        CoreManager.removeClient(added);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (search != null) {
            search.pause().stop().destroy();
        }
        if (members != null) {
            members.pause().stop().destroy();
        }
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void namedSociatyIsCreatedOpenedAndFound() throws Exception {
        StandInServer.get().registerAccount(63101L, "owner63101", "secret");
        signInToIm("owner63101", "secret");
        UserInfo profile = new UserInfo();
        profile.nickName = OWNER_NICK;
        CoreManager.getUserCore().requestEditUser(profile);
        CoreManager.addClient(created);
        // as the main screen's tabs ask for it
        CoreManager.getUserCore().requestDetailUserInfo(63101L, true);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));

        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(app, CreateSociatyActivity.class)).setup();
        CreateSociatyActivity screen = controller.get();
        idle();
        // a contacts load the user did not ask for (the sociaty cache changes at sign-in) creates nothing
        CoreManager.getCore(ContactsCore.class).loadContactsData(true);
        assertFalse(waitFor(() -> created.success != null, 1000));

        // the name comes back from the text editor the name row opens
        screen.findViewById(R.id.name_layout).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertNotNull(editor);
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("value", NAME));

        ((SimpleRightTextTitleBar) screen.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.success != null;
            }
        }, 5000));
        assertTrue(created.success);
        assertNotNull(created.info);
        assertEquals(NAME, created.info.getGroupName());
        assertTrue(created.info.getGroupId() > 0);

        // with no one to invite, the screen opens the new group
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SociatyChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(created.info.getGroupId(), next.getLongExtra("key_groupid", 0));

        // the created sociaty's form is not kept: the next visit starts from the default name
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(app, CreateSociatyActivity.class)).setup();
        assertEquals(OWNER_NICK + "的群",
                ((TextView) controller.get().findViewById(R.id.sociaty_name)).getText().toString());

        search = Robolectric.buildActivity(SearchSociatyActivity.class,
                new Intent(app, SearchSociatyActivity.class)).setup();
        final ListView list = (ListView) search.get().findViewById(R.id.listView);
        ((EditText) search.get().findViewById(R.id.search_input)).setText("63101");
        search.get().findViewById(R.id.search_btn).performClick();
        // the guild's save and this search may reach the server in either order: finding nothing,
        // the user searches again
        final long[] searched = {System.currentTimeMillis()};
        assertTrue(waitFor(() -> {
            if (list.getAdapter().getCount() == 0 && System.currentTimeMillis() - searched[0] > 500) {
                searched[0] = System.currentTimeMillis();
                search.get().findViewById(R.id.search_btn).performClick();
            }
            return list.getAdapter().getCount() > 0;
        }, 5000));
        assertEquals(1, list.getAdapter().getCount());
        MemberRow row = (MemberRow) list.getAdapter().getView(0, null, list).getTag();
        assertEquals(NAME, row.name.getText().toString());

        // its members, as the guild API keeps them: the one who created it
        ActivityNavigator.toSociatyMembers(app, created.info.getGroupId(), created.info.getGroupId(), false);
        members = openStarted(SociatyCustomMemberListActivity.class);
        final ListView memberList = (ListView) members.get().findViewById(R.id.sociaty_member_listView);
        assertTrue(waitFor(() -> listShows(memberList, OWNER_NICK)));
    }

    /** A sociaty the guild API holds no members of: its member list stops loading and says so. */
    @Test
    public void memberListOfASociatyWithNoMembersSaysSo() throws Exception {
        signIn(63121L, "user63121", "secret");
        ActivityNavigator.toSociatyMembers(RuntimeEnvironment.getApplication(), 63129L, 63129L, false);
        members = openStarted(SociatyCustomMemberListActivity.class);
        final ListView memberList = (ListView) members.get().findViewById(R.id.sociaty_member_listView);
        assertTrue(waitFor(() -> listShows(memberList, "暂无数据")));
    }

    /**
     * A sociaty of 32 members where only its owner, the 17th, has a name: the 31 without one share
     * the '#' key, and the member list, sorted by name, names the owner.
     */
    @Test
    public void memberListSortsManyMembersWithoutNames() throws Exception {
        StandInServer.get().registerAccount(63140L, "owner63140", "secret");
        signInToIm("owner63140", "secret");
        ImGroupInfo group = createImGroup("owner63140", "secret", "guild of 63140", 0);
        assertTrue(waitFor(() -> CoreManager.getCore(SociatyGroupCore.class).isMySociaty(group.groupId)));
        UserInfo profile = new UserInfo();
        profile.nickName = "zed63140";
        CoreManager.getUserCore().requestEditUser(profile);
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            uids.append(i == 0 ? "" : ",").append(i == 16 ? 63140L : 63141L + i);
        }
        // as the app reports the members it adds
        CoreManager.addClient(added);
        CoreManager.getCore(SociatyApiCore.class).reqAddSociatyMembers(group.groupId, 63140L, uids.toString());
        assertTrue(waitFor(() -> added.answered));

        ActivityNavigator.toSociatyMembers(RuntimeEnvironment.getApplication(), group.groupId, group.groupId, false);
        members = openStarted(SociatyCustomMemberListActivity.class);
        final ListView memberList = (ListView) members.get().findViewById(R.id.sociaty_member_listView);
        assertTrue(waitFor(() -> listShows(memberList, "zed63140")));
    }

    /** The chat of the user's sociaty: the members button in its title bar opens the member list. */
    @Test
    public void membersButtonOfTheChatOpensTheMemberList() throws Exception {
        StandInServer.get().registerAccount(63175L, "owner63175", "secret");
        signInToIm("owner63175", "secret");
        ImGroupInfo group = createImGroup("owner63175", "secret", "guild of 63175", 0);
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toSociatyGroup(app, group.groupId, group.folderId, false);
        ActivityController<SociatyChatActivity> chat = openStarted(SociatyChatActivity.class);
        idle();
        View membersButton = chat.get().findViewById(R.id.sociaty_members);
        assertNotNull(membersButton);
        membersButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        chat.pause().stop().destroy();
        assertNotNull(next);
        assertEquals(SociatyCustomMemberListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(group.groupId, next.getLongExtra("key_groupid", 0));
    }

    /** Signed out, the form has no name: "next" asks for one. */
    @Test
    public void nextWhileSignedOutAsksForAName() {
        signOut();
        controller = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSociatyActivity.class)).setup();
        ((SimpleRightTextTitleBar) controller.get().findViewById(R.id.title_bar)).getRightText().performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With a friend to invite, "next" opens the picker; the friend picked, the sociaty is created, he
     * is invited and reported to the guild API as a member, and the screen opens the new group. He
     * accepts the invitation among his system messages, and the member list names him.
     */
    @Test
    public void sociatyCreatedWithAnInviteeListsHim() throws Exception {
        StandInServer.get().registerAccount(63111L, "owner63111", "secret");
        StandInServer.get().registerAccount(63112L, "guest63112", "secret");
        signInToIm("guest63112", "secret");
        UserInfo guest = new UserInfo();
        guest.nickName = "guest63112";
        CoreManager.getUserCore().requestEditUser(guest);
        // he becomes my friend: my request, which he passes
        signInToIm("owner63111", "secret");
        CoreManager.getCore(IImFriendCore.class).requestAddBuddyVerify(63112, 0, "hi", "", "");
        idle();
        signInToIm("guest63112", "secret");
        CoreManager.getCore(IImFriendCore.class).handleAddMeReq(63111L, 1, null, null, null, IImFriendCore.AddMeReqOperator.Accept);
        assertTrue(waitFor(() -> CoreManager.getCore(IImFriendCore.class).isMyFriend(63111L)));
        signInToIm("owner63111", "secret");
        assertTrue(waitFor(() -> CoreManager.getCore(IImFriendCore.class).isMyFriend(63112L)));
        CoreManager.addClient(created);

        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(app, CreateSociatyActivity.class)).setup();
        CreateSociatyActivity screen = controller.get();
        idle();
        screen.findViewById(R.id.name_layout).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("value", "guild of 63111"));

        // "next": the picker with his friend, who is picked and confirmed
        ((SimpleRightTextTitleBar) screen.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        ActivityController<EntrySelectorActivity> picker = openStarted(EntrySelectorActivity.class);
        final ListView friends = (ListView) picker.get().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(friends, "guest63112") != null));
        rowWith(friends, "guest63112").performClick();
        picker.get().findViewById(R.id.right_action).performClick();
        assertTrue(waitFor(() -> created.success != null));
        assertTrue(created.success);
        picker.pause().stop().destroy();

        // invited and reported as a member: the screen opens the new group
        assertTrue(waitFor(screen::isFinishing));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SociatyChatActivity.class.getName(), next.getComponent().getClassName());
        final long gid = created.info.getGroupId();
        assertEquals(gid, next.getLongExtra("key_groupid", 0));

        // he accepts the invitation among his system messages
        signInToIm("guest63112", "secret");
        ActivityNavigator.toSystemMessage(app);
        ActivityController<SystemMessageActivity> system = openStarted(SystemMessageActivity.class);
        final ListView list = (ListView) system.get().findViewById(R.id.msg_list);
        assertTrue(waitFor(() -> rowWith(list, "对方邀请你加入该群") != null));
        list.performItemClick(rowWith(list, "对方邀请你加入该群"), 0, 0);
        ActivityController<GroupDetailInfoActivity> invitation = openStarted(GroupDetailInfoActivity.class);
        system.pause().stop().destroy();
        final View accept = invitation.get().findViewById(R.id.accept_ask);
        assertTrue(waitFor(() -> accept.getVisibility() == View.VISIBLE));
        accept.performClick();
        assertTrue(waitFor(() -> CoreManager.getCore(IImGroupCore.class).isMyGroupOrFolder(gid, gid)));
        invitation.pause().stop().destroy();

        // the president's member list names him, first row and all
        signInToIm("owner63111", "secret");
        ActivityNavigator.toSociatyMembers(app, gid, gid, false);
        members = openStarted(SociatyCustomMemberListActivity.class);
        final ListView memberList = (ListView) members.get().findViewById(R.id.sociaty_member_listView);
        assertTrue(waitFor(() -> listShows(memberList, "guest63112")));
    }

    /**
     * The owner of a sociaty that two users joined: the more button of its member list offers to
     * set admins, and the member he picks is made one.
     */
    @Test
    public void ownerMakesAPickedMemberAnAdminFromTheMemberList() throws Exception {
        StandInServer.get().registerAccount(63160L, "owner63160", "secret");
        StandInServer.get().registerAccount(63161L, "ann63161", "secret");
        StandInServer.get().registerAccount(63162L, "bob63162", "secret");
        signInToIm("owner63160", "secret");
        ImGroupInfo group = createImGroup("owner63160", "secret", "guild of 63160", 0);
        for (String member : new String[]{"ann63161", "bob63162"}) {
            signInToIm(member, "secret");
            UserInfo profile = new UserInfo();
            profile.nickName = member;
            CoreManager.getUserCore().requestEditUser(profile);
            CoreManager.getCore(SociatyGroupCore.class).reqJoinSociaty(group.groupId, "hi", null);
            assertTrue(waitFor(() -> CoreManager.getCore(SociatyGroupCore.class).isMySociaty(group.groupId)));
        }
        signInToIm("owner63160", "secret");
        CoreManager.getUserCore().requestDetailUserInfo(63160L, true);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));
        CoreManager.addClient(added);
        CoreManager.getCore(SociatyApiCore.class).reqAddSociatyMembers(group.groupId, 63160L, "63161,63162");
        assertTrue(waitFor(() -> added.answered));

        // from the sociaty's chat, by its members button
        ActivityNavigator.toSociatyGroup(RuntimeEnvironment.getApplication(), group.groupId, group.folderId, false);
        ActivityController<SociatyChatActivity> chat = openStarted(SociatyChatActivity.class);
        idle();
        chat.get().findViewById(R.id.sociaty_members).performClick();
        members = openStarted(SociatyCustomMemberListActivity.class);
        chat.pause().stop().destroy();
        final ListView memberList = (ListView) members.get().findViewById(R.id.sociaty_member_listView);
        assertTrue(waitFor(() -> listShows(memberList, "bob63162")));
        SimpleTitleBar titleBar = (SimpleTitleBar) members.get().findViewById(R.id.socity_member_title_bar);
        assertTrue(waitFor(() -> titleBar.getRightView().getVisibility() == View.VISIBLE));
        titleBar.getRightView().performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("设为管理员", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu.getListView()).performItemClick(0);

        ActivityController<EntrySelectorActivity> picker = openStarted(EntrySelectorActivity.class);
        final ListView candidates = (ListView) picker.get().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(candidates, "bob63162") != null));
        rowWith(candidates, "bob63162").performClick();
        picker.get().findViewById(R.id.right_action).performClick();
        picker.pause().stop().destroy();
        assertTrue(waitFor(() -> "bob63162 已被会长设为管理员".equals(ShadowToast.getTextOfLatestToast())));
    }
}
