package com.yy.peiwan.comment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.yy.core.consts.PeiwanWebApi;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The comments on a companion's skill: the comment page asks the peiwan API's stand-in, which
 * lists the evaluations given for that skill, and shows their count and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    private ActivityController<MainActivity> main;
    private ActivityController<CommentActivity> comments;

    @After
    public void tearDown() {
        if (comments != null) {
            comments.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    @Test
    public void commentsOfTheSkillAreListed() throws Exception {
        StandInServer.get().registerAccount(61011L, "companion61011", "pw-61011");
        StandInServer.get().registerAccount(61012L, "boss61012", "pw-61012");
        PeiwanWebApi.get().addEvaluation(61011L, 3, 61012L, 5, "技术好", "声音好听");
        PeiwanWebApi.get().addEvaluation(61011L, 4, 61012L, 1, "其他技能");

        main = startProgram();
        NavigationUtils.toComment(main.get(), 61011L, 3);
        comments = openStarted(CommentActivity.class);

        TextView count = (TextView) comments.get().findViewById(R.id.comment_num);
        RecyclerView list = (RecyclerView) comments.get().findViewById(R.id.comment_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertEquals("(1", count.getText().toString());
        assertEquals("技术好", ((TextView) list.getChildAt(0).findViewById(R.id.impress_tv1)).getText().toString());
        assertEquals("声音好听", ((TextView) list.getChildAt(0).findViewById(R.id.impress_tv2)).getText().toString());
    }
}
