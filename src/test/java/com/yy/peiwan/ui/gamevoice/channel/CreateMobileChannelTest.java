/*
 * Robolectric tests that drive creating a mobile channel end to end against GameVoiceService and
 * StandInServer. signInAndOpenCreate starts the program, signs in and opens MobileChannelActivity
 * from the first-create guide. createNamed then gets a name back from the name screen by activity
 * result, submits with the title bar's right text, and returns the sid read from the intent that
 * starts GameVoiceChannelActivity. The HTTP test also walks both game-pick steps, reads the bound
 * game and areas back through CentreListener, and filters a game page by area. installGames runs
 * before every test, and tearDown unregisters the listener and puts the route back to HTTP.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.GameVoiceService;
import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelDetailDataInfo;
import com.garvato.core.gamevoice.channel.MobileChannelGameAreaInfo;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.useSessionRoute;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Creating a mobile channel on the create screen (opened as the channel page opens its
 * first-create guide): over the session (the setting service_setting_flag), and over HTTP, the
 * default, with a game picked among the installed games the server knows and its areas typed in.
 * The server makes the channel, owned by the user, and the app goes into it; the game's page then
 * filters its channels by one of those areas.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMobileChannelTest {

    /** What the mobile-channel centre hears about the channel. */
    public static class CentreListener {
        /**
         * Volatile so that a write made from another thread is visible to the polling check in
         * waitFor; it stays null until a notification arrives.
         */
        public volatile MobileChannelDetailDataInfo info;

        /**
         * Receives IGameVoiceClient notifications only while this object is registered with
         * CoreManager; each call overwrites the last, so the test sees the latest info.
         */
        @CoreEvent(coreClientClass = IGameVoiceClient.class)
        public void notifyMobileChannelInfo(MobileChannelDetailDataInfo info) {
            this.info = info;
        }
    }

    /**
     * Only the HTTP test registers it, but tearDown removes it after every test.
     */
    private final CentreListener centre = new CentreListener();
    /**
     * Collects the controllers a test opens so tearDown can close them all in one call.
     */
    private final Screens screens = new Screens();
    /**
     * Set by signInAndOpenCreate and kept so the area list can be delivered back through
     * newIntent; tests that never open the create screen leave it null.
     */
    private ActivityController<MobileChannelActivity> createController;
    private MobileChannelActivity create;

    /**
     * Runs before each test, so the picker always sees one app the server's library knows and one
     * it does not.
     */
    @Before
    public void installGames() {
        // installed: a game the server's library knows and an app it does not
        install("com.example.tankwars", "Tank Wars");
        install("com.example.notes", "Notes");
    }

    @After
    public void tearDown() {
        // CoreManager is static and outlives the test instance, so a listener left registered
        // would keep hearing events in later tests.
        CoreManager.removeClient(centre);
        // Puts the route back to the HTTP default, since the first test switches to the session
        // route.
        useSessionRoute(false);
        screens.close();
    }

    @Test
    public void createdChannelIsMadeOnTheServerAndEntered() throws Exception {
        // Only this test creates over the session; the others take the HTTP default.
        useSessionRoute(true);
        // A non-zero uid makes createNamed register and sign in player60081 itself before
        // creating.
        long topSid = createNamed(60081L, "channel of 81");
        // joined as the channel page joins it
        CoreManager.getGameVoiceCore().joinChannel(topSid, topSid);
        // Both conditions must hold together: the joined top sid equals the sid taken from the
        // start intent, and the state has reached In_Channel.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentTopSid() == topSid
                && CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        // The name typed on the name screen comes back from the server as the channel's name.
        assertTrue(waitFor(() -> "channel of 81".equals(CoreManager.getGameVoiceCore().getCurrentChannelInfo().channelName)));
        // The account that created the channel is its chair.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentLoginUserRole() == MobileChannelRole.Chair));
    }

    @Test
    public void channelMadeOverHttpIsBoundToThePickedGameAndAreas() throws Exception {
        // Tank Wars is both installed and known; Sky Race is known but not installed, and Notes is
        // installed but unknown.
        GameVoiceService.get().addGame(90101L, "Tank Wars", "com.example.tankwars");
        GameVoiceService.get().addGame(90102L, "Sky Race", "com.example.skyrace");
        // Registered and signed in here, so createNamed is later called with uid 0 to keep this
        // same sign-in as the owner.
        StandInServer.get().registerAccount(60082L, "player60082", "secret-82");
        signInAndOpenCreate("player60082", "secret-82");

        // the game row: of the installed apps, the one game the server knows
        create.findViewById(R.id.rl_add_game).performClick();
        SelectLocalGameStep1Activity step1 = screens.open(SelectLocalGameStep1Activity.class);
        ListView games = (ListView) step1.findViewById(R.id.listview);
        // The list fills asynchronously: first wait for any row, then require exactly one, which
        // proves the other two apps were filtered out.
        assertTrue(waitFor(() -> games.getAdapter().getCount() > 0));
        assertEquals(1, games.getAdapter().getCount());
        assertTrue(listShows(games, "Tank Wars"));
        // Row 0 is the only row, Tank Wars.
        shadowOf(games).performItemClick(0);
        ((SimpleRightTextTitleBar) step1.findViewById(R.id.title_bar)).getRightText().performClick();

        // its areas: two typed (one with spaces around it), a third row left empty
        SelectLocalGameStep2Activity step2 = screens.open(SelectLocalGameStep2Activity.class);
        // Row 0 exists from the start; each tap on rl_add_server_area appends one more row to this
        // layout, which is why child 1 is read after the first tap.
        LinearLayout rows = (LinearLayout) step2.findViewById(R.id.ll_game_input);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_name)).setText("east 1");
        step2.findViewById(R.id.rl_add_server_area).performClick();
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_name)).setText(" east 2 ");
        // This third row stays empty; the extras checked below hold only two entries, so empty
        // rows are dropped while the spaces around " east 2 " are kept.
        step2.findViewById(R.id.rl_add_server_area).performClick();
        ((SimpleRightTextTitleBar) step2.findViewById(R.id.title_bar)).getRightText().performClick();
        // Step 2 hands the areas back by starting MobileChannelActivity, not by an activity
        // result.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobileChannelActivity.class.getName(), back.getComponent().getClassName());
        // Still untrimmed at this point; the trimmed "east 2" shows up only in what the server
        // answers later.
        assertEquals(Arrays.asList("east 1", " east 2 "), back.getStringArrayListExtra("areaList"));
        // Delivered to the create screen that is already open, so it keeps its state and takes in
        // the game and areas.
        createController.newIntent(back);

        // uid 0 keeps the player60082 sign-in, so that account owns the channel.
        long topSid = createNamed(0, "tank squad");
        CoreManager.getGameVoiceCore().joinChannel(topSid, topSid);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        // The second create path ends the same way: joined, with the creator as chair.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentLoginUserRole() == MobileChannelRole.Chair));

        // the mobile-channel centre shows the channel bound to the game, in the areas typed
        CoreManager.addClient(centre);
        // The listener is registered just before the centre opens; opening the centre is what
        // brings the notification the wait below needs.
        ActivityNavigator.openBindSuccess(RuntimeEnvironment.getApplication());
        screens.open(MobileChannelCenterActivity.class);
        assertTrue(waitFor(() -> centre.info != null));
        assertEquals("tank squad", centre.info.channelName);
        assertEquals(1, centre.info.bindGames.size());
        assertEquals("Tank Wars", centre.info.bindGames.get(0).bindGameName);
        List<String> areas = new ArrayList<>();
        for (MobileChannelGameAreaInfo area : centre.info.bindGames.get(0).gameAreas) {
            areas.add(area.areaName);
        }
        // The server stored " east 2 " as "east 2", trimmed, and kept the typed order.
        assertEquals(Arrays.asList("east 1", "east 2"), areas);

        // the game's page filters its channels by an area: the row tapped is the area chosen
        FavorGameMobileChannelActivity favour = screens.add(Robolectric.buildActivity(FavorGameMobileChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavorGameMobileChannelActivity.class).putExtra("gameId", "90101")).setup()).get();
        // The game page gets gameId "90101", the Tank Wars id added at the start, as a string
        // extra; tapping the area row starts the area picker for a result.
        favour.findViewById(R.id.rl_select_area).performClick();
        // Robolectric only records the started intent, so the picker is built from it by hand.
        ShadowActivity.IntentForResult toAreas = shadowOf(favour).getNextStartedActivityForResult();
        SelectFavorMobileChannelServerAreaActivity select = screens.add(
                Robolectric.buildActivity(SelectFavorMobileChannelServerAreaActivity.class, toAreas.intent).setup()).get();
        ListView areaList = ((PullToRefreshListView) select.findViewById(R.id.server_area_list)).getRefreshableView();
        // The rows load asynchronously; wait until a row reading "east 2" appears.
        assertTrue(waitFor(() -> rowWith(areaList, "east 2") != null));
        // getView with a null convertView builds each row fresh, so every row's own text is
        // checked, and every matching row is tapped.
        for (int i = 0; i < areaList.getAdapter().getCount(); i++) {
            if (withText(areaList.getAdapter().getView(i, null, areaList), "east 2") != null) {
                // The view is null, so the listener can only act on the position.
                areaList.performItemClick(null, i, 0);
            }
        }
        ((SimpleRightTextTitleBar) select.findViewById(R.id.title_bar)).getRightText().performClick();
        // The picker's result code and intent are handed to the game page by hand, because the
        // result is not routed back automatically.
        shadowOf(favour).receiveResult(toAreas.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The area row now shows the area chosen in the picker.
        assertEquals("east 2", ((TextView) favour.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void areasOfANewlyBoundGameAreSentAndAnsweredEachTime() throws Exception {
        StandInServer.get().registerAccount(60083L, "player60083", "secret-83");
        // The create screen is opened first, so the bind step runs with a signed-in user.
        signInAndOpenCreate("player60083", "secret-83");
        // the area step of binding a game to channel 6008300, its one row filled in
        SelectLocalGameStep2Activity step2 = screens.add(Robolectric.buildActivity(SelectLocalGameStep2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocalGameStep2Activity.class)
                        .putExtra("REQUEST_PAGE", 1001).putExtra("channelId", "6008300")
                        .putExtra("gameName", "Tank Wars").putExtra("gamePackage", "com.example.tankwars")).setup()).get();
        LinearLayout rows = (LinearLayout) step2.findViewById(R.id.ll_game_input);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_name)).setText("east 1");
        // each confirm is answered, so the next one is sent again instead of told to wait
        for (int tap = 0; tap < 2; tap++) {
            // Reset on every tap so the wait sees only this tap's toast; if the first request were
            // still treated as pending, the second tap would get the wait toast instead.
            ShadowToast.reset();
            ((SimpleRightTextTitleBar) step2.findViewById(R.id.title_bar)).getRightText().performClick();
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            // Any toast other than the wait text counts as an answer.
            assertNotEquals("正在提交请求,请稍候", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deletingAnEditedGameAsksFirstAndRemovesItOnlyWhenConfirmed() {
        // the area step of a game being edited for the create screen, with its two areas
        SelectLocalGameStep2Activity step2 = screens.add(Robolectric.buildActivity(SelectLocalGameStep2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocalGameStep2Activity.class).putExtra("editMode", true)
                        .putExtra("gameName", "Tank Wars").putExtra("gamePackage", "com.example.tankwars")
                        .putStringArrayListExtra("areaList", new ArrayList<>(Arrays.asList("east 1", "east 2")))).setup()).get();
        // Each delete tap shows a confirm dialog, and each time the latest dialog's buttons are
        // tapped.
        step2.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets queued work run, so any start or finish the click caused has already happened
        // before the checks.
        idle();
        // Cancelling sends nothing back and leaves the step open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(step2.isFinishing());

        step2.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Confirming sends op "remove" together with the game's package back to the create screen,
        // then finishes the step.
        assertEquals("remove", back.getStringExtra("op"));
        assertEquals("com.example.tankwars", back.getStringExtra("gamePackage"));
        assertTrue(step2.isFinishing());
    }

    /**
     * Signs in (uid 0: whoever is signed in already), names the channel on the create screen and
     * taps 完成; the sid of the channel the app then enters.
     */
    private long createNamed(long uid, String channelName) throws Exception {
        // With uid 0 the caller must already be signed in and have opened the create screen,
        // because create is used as it stands.
        if (uid != 0) {
            // Accounts follow the pattern "player" + uid / "secret-" + uid, for example
            // player60081 / secret-60081.
            StandInServer.get().registerAccount(uid, "player" + uid, "secret-" + uid);
            signInAndOpenCreate("player" + uid, "secret-" + uid);
        }
        // the name row opens the name screen; its confirm hands the name back
        create.findViewById(R.id.rl_fill_name).performClick();
        // The name screen is started for a result; only the intent is recorded, so the screen is
        // built from it.
        ShadowActivity.IntentForResult toName = shadowOf(create).getNextStartedActivityForResult();
        MobileChannelSetNameActivity name = screens.add(
                Robolectric.buildActivity(MobileChannelSetNameActivity.class, toName.intent).setup()).get();
        ((EditText) name.findViewById(R.id.edit_name)).setText(channelName);
        ((SimpleRightTextTitleBar) name.findViewById(R.id.title_bar)).getRightText().performClick();
        // Confirming finishes the name screen; its result is then passed to create by hand.
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        // Reset so the wait below sees only the toast of this submit.
        ShadowToast.reset();
        ((SimpleRightTextTitleBar) create.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // The success text confirms that the server made the channel, and the create screen
        // closes.
        assertEquals("创建手频成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // the app enters the channel the server made
        Intent toChannel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameVoiceChannelActivity.class.getName(), toChannel.getComponent().getClassName());
        // The sid travels as a string extra and is parsed here; a non-numeric value would throw
        // NumberFormatException.
        return Long.parseLong(toChannel.getStringExtra("gamevoice_channel_sid"));
    }

    /** The program's start, the sign-in, and the create guide as the channel page opens it. */
    private void signInAndOpenCreate(String passport, String password) throws Exception {
        // MainActivity is started first so the guide has a screen to start from.
        ActivityController<MainActivity> main = screens.add(startProgram());
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        // Login completes asynchronously; navigating before the user info is cached would open the
        // guide signed out.
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null));
        ActivityNavigator.toFirstCreateChannelGuide(main.get(), 1);
        // Builds the MobileChannelActivity the navigator just started; the controller is kept so
        // newIntent can be used later.
        createController = screens.add(openStarted(MobileChannelActivity.class));
        create = createController.get();
    }

    /**
     * Registers the package with Robolectric's shadow package manager; nonLocalizedLabel gives the
     * label without any resources, and it is the name the picker shows.
     */
    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
