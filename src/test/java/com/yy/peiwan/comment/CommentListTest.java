package com.yy.peiwan.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.yy.core.consts.PeiwanWebApi;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.BSpeedOrderActivity;
import com.yy.peiwan.order.speedorder.view.BSpeedOrderProcessActivity;
import com.yy.peiwan.order.speedorder.view.SpeedOrderActivity;
import com.yy.peiwan.order.speedorder.view.SpeedOrderProcessActivity;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * The comments on a companion's skill: the comment page asks the peiwan API's stand-in, which
 * lists the evaluations given for that skill, and shows their count and rows; among them the one a
 * boss writes on the order screen once a speed order of that game was served and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    /**
     * Holds the screens each test opens, for tearDown to close.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Screens close before signing out, so no open screen reacts to the sign-out.
        screens.close();
        signOut();
    }

    @Test
    public void commentsOfTheSkillAreListed() throws Exception {
        StandInServer.get().registerAccount(61011L, "companion61011", "pw-61011");
        StandInServer.get().registerAccount(61012L, "boss61012", "pw-61012");
        PeiwanWebApi.get().addEvaluation(61011L, 3, 61012L, 5, "技术好", "声音好听");
        // Both evaluations are for 61011, but only the first is for skill 3, the one the page
        // opens below; the skill 4 one must stay out.
        PeiwanWebApi.get().addEvaluation(61011L, 4, 61012L, 1, "其他技能");

        ActivityController<MainActivity> main = screens.add(startProgram());
        NavigationUtils.toComment(main.get(), 61011L, 3);
        // Returns the comment screen that toComment started from the main screen.
        CommentActivity comments = screens.open(CommentActivity.class);

        TextView count = (TextView) comments.findViewById(R.id.comment_num);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        // The count view shows the skill 3 count, 1, after an opening parenthesis.
        assertEquals("(1", count.getText().toString());
        assertEquals("技术好", ((TextView) list.getChildAt(0).findViewById(R.id.impress_tv1)).getText().toString());
        // The two impressions fill the two impression views in the order they were added.
        assertEquals("声音好听", ((TextView) list.getChildAt(0).findViewById(R.id.impress_tv2)).getText().toString());
    }

    @Test
    public void evaluationOfAServedSpeedOrderIsListed() throws Exception {
        // the game of SpeedOrderPlaceTest: the games page opens on the first game the stand-in holds
        PeiwanService peiwan = StandInServer.get().peiwan();
        // The balance set for the boss below equals the third argument, so the payment can go
        // through.
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(26301L, "companion26301", "pw-26301");
        // Lets 26301 take orders of this game, so the radar can bring the order to him.
        peiwan.takeSpeedOrders(26301L, 60027);

        // the companion takes the game's orders (接单) and waits on the radar
        signIn(26301L, "companion26301", "pw-26301");
        ActivityController<MainActivity> main = screens.add(startProgram());
        NavigationUtils.toSpeedOrderProcess(main.get());
        // openStarted hands back a controller, which the test destroys by hand once the companion
        // is waiting.
        ActivityController<BSpeedOrderActivity> take = openStarted(BSpeedOrderActivity.class);
        TextView waiting = (TextView) take.get().findViewById(R.id.online_amount_tv);
        // The waiting count loads asynchronously; submitting before it shows would race the load.
        assertTrue(waitFor(() -> waiting.getText().toString().startsWith("当前有")));
        take.get().findViewById(R.id.submit_btn).performClick();
        // peek leaves the started Intent in place for screens.open to take next.
        assertTrue(waitFor(() -> shadowOf(take.get()).peekNextStartedActivity() != null));
        BSpeedOrderProcessActivity companion = screens.open(BSpeedOrderProcessActivity.class);
        take.pause().stop().destroy();

        // a boss pays a speed order of the game
        signOut();
        signIn(61021L, "boss61021", "pw-61021");
        peiwan.setBalance(61021L, "6");
        NavigationUtils.toSpeedOrder(main.get());
        ActivityController<SpeedOrderActivity> games = openStarted(SpeedOrderActivity.class);
        // The one companion waiting is 26301, who took the game's orders above.
        assertTrue(waitFor(() -> withText(games.get().getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
        games.get().findViewById(R.id.submit_btn).performClick();
        ActivityController<SpeedOrderProcessActivity> pay = openStarted(SpeedOrderProcessActivity.class);
        TextView balance = (TextView) pay.get().findViewById(R.id.left_money_tv);
        // Pays only after the balance has loaded and reads the 6 set above.
        assertTrue(waitFor(() -> "余额 ¥6".equals(balance.getText().toString())));
        // Clears earlier toasts so the wait below sees only the payment's.
        ShadowToast.reset();
        // The lookup is limited to content_container, since the screen holds more than one view
        // with this id.
        pay.get().findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast())));
        pay.pause().stop().destroy();
        // These two screens came from openStarted, not screens, so they are destroyed here by
        // hand.
        games.pause().stop().destroy();

        // the radar brings it to the companion: he takes it, starts the service and ends it
        signOut();
        signIn(26301L, "companion26301", "pw-26301");
        // The companion's radar screen from before is still open; the accept button appears when
        // the paid order reaches it.
        assertTrue(waitFor(() -> companion.findViewById(R.id.accept_rob_btn) != null));
        companion.findViewById(R.id.accept_rob_btn).performClick();
        assertTrue(waitFor(() -> withText(companion.getWindow().getDecorView(), "开始服务") != null));
        TextView cancel = (TextView) companion.findViewById(R.id.action_btn);
        // Before the service starts, the action button offers to cancel the order.
        assertTrue(cancel.getVisibility() == View.VISIBLE && "取消订单".equals(cancel.getText().toString()));
        // The same button first starts the service, then turns into the end-service button clicked
        // below.
        companion.findViewById(R.id.evaluate_action_btn).performClick();
        assertTrue(waitFor(() -> withText(companion.getWindow().getDecorView(), "结束服务") != null));
        ShadowToast.reset();
        companion.findViewById(R.id.evaluate_action_btn).performClick();
        // Ending the service shows its toast and closes the companion's order screen.
        assertTrue(waitFor(() -> "服务完成".equals(ShadowToast.getTextOfLatestToast()) && companion.isFinishing()));
        // and stops taking orders on the radar
        NavigationUtils.toSpeedOrderProcess(main.get());
        BSpeedOrderProcessActivity radar = screens.open(BSpeedOrderProcessActivity.class);
        radar.findViewById(R.id.bottom_action_btn).performClick();
        // Checked without waitFor: the bottom button finishes the radar screen at once.
        assertTrue(radar.isFinishing());

        // the boss's order screen asks him to confirm it, then to evaluate
        signOut();
        signIn(61021L, "boss61021", "pw-61021");
        ShadowToast.reset();
        NavigationUtils.toSpeedOrder(main.get());
        SpeedOrderActivity again = screens.open(SpeedOrderActivity.class);
        // With an order waiting to be confirmed, the games screen closes itself and the order
        // screen opens in its place.
        assertTrue(waitFor(again::isFinishing));
        SpeedOrderProcessActivity order = screens.open(SpeedOrderProcessActivity.class);
        assertTrue(waitFor(() -> withText(order.getWindow().getDecorView(), "确认完成") != null));
        order.findViewById(R.id.evaluate_action_btn).performClick();
        // Confirming the order brings up the evaluation views filled in below.
        assertTrue(waitFor(() -> order.findViewById(R.id.appraise_submit_btn) != null));
        ((RatingBar) order.findViewById(R.id.appraise_rating_bar)).setRating(4);
        ((EditText) order.findViewById(R.id.appraise_content_et)).setText("很会带");
        order.findViewById(R.id.appraise_submit_btn).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));

        // the companion's comments of the game show it
        NavigationUtils.toComment(main.get(), 26301L, 60027);
        CommentActivity comments = screens.open(CommentActivity.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        // The boss's written text lands in the first impression view of the only row.
        assertEquals("很会带", ((TextView) list.getChildAt(0).findViewById(R.id.impress_tv1)).getText().toString());
    }
}
