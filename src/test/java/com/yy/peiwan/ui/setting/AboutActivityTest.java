package com.yy.peiwan.ui.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.UriProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The about screen shows the app's version, its update check answers through the update
 * server's stand-in on this machine, and tapping the current time (HHmm) on its digits opens the
 * log viewer, which lists and searches the program's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private HttpServer updateServer;
    private volatile String askedVersionCode;
    private String updateHost;
    private ActivityController<AboutActivity> controller;
    private ActivityController<LogActivity> logController;

    @Before
    public void setUp() throws IOException {
        // Stand-in for the update server: it answers the check with the version the app sent, so
        // it knows of no newer one.
        updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updateServer.createContext("/update/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody()) + "&" + exchange.getRequestURI().getRawQuery();
                for (String pair : body.split("&")) {
                    if (pair.startsWith("versionCode=")) {
                        askedVersionCode = URLDecoder.decode(pair.substring(12), "UTF-8");
                    }
                }
                byte[] answer;
                try {
                    answer = new JSONObject().put("versionCode", Integer.parseInt(askedVersionCode))
                            .put("url", "").toString().getBytes("UTF-8");
                } catch (Exception e) {
                    answer = new byte[0];
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        updateServer.start();
        updateHost = UriProvider.UPDATE_HOST;
        UriProvider.UPDATE_HOST = "http://127.0.0.1:" + updateServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (logController != null) {
            logController.pause().stop().destroy();
        }
        if (controller != null) {
            // the cores outlive a test; a screen left open would still take their events
            controller.pause().stop().destroy();
        }
        UriProvider.UPDATE_HOST = updateHost;
        updateServer.stop(0);
    }

    private AboutActivity openAbout() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toAbout(app);
        controller = openStarted(AboutActivity.class);
        return controller.get();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = openAbout();
        String version = VersionHelper.getVersion(about).getVersionName(about);
        assertNotNull(version);
        TextView shown = (TextView) about.findViewById(R.id.version);
        assertEquals(about.getString(R.string.str_about_version_str_prefix) + version, shown.getText().toString());
    }

    @Test
    public void updateCheckAnswersThroughItsStandIn() throws Exception {
        AboutActivity about = openAbout();
        about.findViewById(R.id.btn_check_new_version).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog latest = ShadowDialog.getLatestDialog();
        Dialog dialog = latest != null && latest.isShowing() ? latest : null;
        assertNotNull("the check asked the stand-in", askedVersionCode);
        assertNotNull("the answer shows a dialog", dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(about.getString(R.string.update_recent)));
    }

    @Test
    public void timeDigitsOpenTheLogViewerWhichSearches() throws Exception {
        // a few lines, so that one of them is not cut by the viewer's 900-character slices
        for (int i = 0; i < 3; i++) {
            Logger2.info("AboutActivityTest", "log-viewer-mark");
        }
        AboutActivity about = openAbout();
        View root = about.getWindow().getDecorView();
        Intent started = null;
        // twice, should the minute turn between the taps
        for (int attempt = 0; attempt < 2 && started == null; attempt++) {
            for (char digit : new SimpleDateFormat("HHmm").format(new Date()).toCharArray()) {
                root.findViewWithTag(String.valueOf(digit)).performClick();
            }
            started = shadowOf(about).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(LogActivity.class.getName(), started.getComponent().getClassName());
        logController = Robolectric.buildActivity(LogActivity.class, started).setup();
        LogActivity log = logController.get();
        ListView list = (ListView) log.findViewById(R.id.log_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));

        EditText input = (EditText) log.findViewById(R.id.search_input);
        input.setText("log-viewer-mark");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView result = (TextView) log.findViewById(R.id.result_textview);
        assertTrue(waitFor(() -> result.getText().toString().startsWith("匹配结果：1/")));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
