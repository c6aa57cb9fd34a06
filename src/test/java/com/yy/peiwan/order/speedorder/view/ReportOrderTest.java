package com.yy.peiwan.order.speedorder.view;

import android.widget.EditText;

import com.bratevik.outlet.StandInServer;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A complaint about an order, opened as the speed order page opens it: the peiwan app host's
 * stand-in accepts it, and the page closes; a second one about the same order is refused, and the
 * page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportOrderTest {

    private ActivityController<MainActivity> main;
    private ActivityController<ReportActivity> report;

    @After
    public void tearDown() {
        if (report != null) {
            report.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        signOut();
    }

    /** Opens the complaint page about the order, types the text and submits it. */
    private ReportActivity complain(long peipeiUid, long orderId, String text) {
        if (report != null) {
            report.pause().stop().destroy();
        }
        NavigationUtils.toReport(main.get(), peipeiUid, orderId);
        report = openStarted(ReportActivity.class);
        ((EditText) report.get().findViewById(R.id.edit_input)).setText(text);
        report.get().findViewById(R.id.appraise_submit_btn).performClick();
        return report.get();
    }

    @Test
    public void complaintIsAcceptedOncePerOrder() throws Exception {
        StandInServer.get().registerAccount(62011L, "companion62011", "pw-62011");
        signIn(62012L, "boss62012", "pw-62012");
        main = startProgram();

        ReportActivity first = complain(62011L, 1700000000L, "陪玩全程不说话");
        assertTrue(waitFor(first::isFinishing));

        ReportActivity second = complain(62011L, 1700000000L, "陪玩全程不说话");
        assertTrue(waitFor(() -> "投诉失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(second.isFinishing());
    }
}
