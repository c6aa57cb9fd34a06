package com.yy.peiwan.ui.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageMsgFilter;
import com.yy.mobile.richtext.media.RichMediaManager;
import com.yy.mobile.richtext.media.VoiceMsgFilter;
import com.yy.mobile.richtext.media.VoiceMsgText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.ui.im.chat.PhotoViewPagerDisplayActivity;
import com.yy.peiwan.ui.profile.takephoto.PictureTakerActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.chat.ChatSendMsgBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Pictures and voices in the 1v1 chat, opened as the program opens it, against the IM stand-in, the
 * BS2 upload stand-in and its download host: a picture from the album or the camera goes through the
 * picture taker, is uploaded and reaches the peer, who views and saves it; a voice held on the
 * hold-to-talk button is recorded, uploaded and reaches the peer, one held too short does not; a
 * voice the peer sent plays when its row is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChatMediaTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<PersonalChatActivity> controller;
    /** What the chat asked the picture taker. */
    private Intent toTaker;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        closeChat();
        CoreManager.getAuthCore().logout();
        idle();
    }

    /** Two accounts of their own for each test, as the stand-ins keep what earlier tests sent. */
    private static void accounts(long me, long peer) {
        StandInServer.get().registerAccount(me, "user" + me, "secret");
        StandInServer.get().registerAccount(peer, "user" + peer, "secret");
    }

    private PersonalChatActivity openChat(long me, long with) throws Exception {
        closeChat();
        signInToIm("user" + me, "secret");
        ActivityNavigator.toFriendChat(app, with);
        controller = openStarted(PersonalChatActivity.class);
        idle();
        return controller.get();
    }

    private void closeChat() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static ChatMessageAdapter rows(PersonalChatActivity chat) {
        return (ChatMessageAdapter) adapterOf((ListView) chat.findViewById(R.id.chat_list));
    }

    /** The position of the last row whose text passes, or -1. */
    private static int lastRow(ChatMessageAdapter rows, java.util.function.Predicate<String> text) {
        for (int i = rows.getCount() - 1; i >= 0; i--) {
            Im1v1MsgInfo m = rows.getMsg(i);
            if (m != null && text.test(m.msgText)) {
                return i;
            }
        }
        return -1;
    }

    /** The text a row shows for its message: that of its view carrying the picture's or voice's tap span. */
    private static Spanned shown(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            return (Spanned) text;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Spanned s = shown(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** The chat's "more" panel button with this text: it starts the picture taker, which opens. */
    private ActivityController<PictureTakerActivity> pickFromMorePanel(PersonalChatActivity chat, String button) {
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.findViewById(R.id.showMoreBtn).performClick();
        withText(chat.getWindow().getDecorView(), button).performClick();
        toTaker = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(PictureTakerActivity.class.getName(), toTaker.getComponent().getClassName());
        return Robolectric.buildActivity(PictureTakerActivity.class, toTaker).setup();
    }

    /** The taker's answer goes back to the chat, as the system hands it over. */
    private void answerChat(PersonalChatActivity chat, ActivityController<PictureTakerActivity> taker) {
        assertTrue(taker.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(taker.get()).getResultCode());
        shadowOf(chat).receiveResult(toTaker, Activity.RESULT_OK, shadowOf(taker.get()).getResultIntent());
    }

    private File picture(String name, int w, int h) throws Exception {
        File f = folder.newFile(name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void photoTakenWithTheCameraIsSent() throws Exception {
        accounts(64011L, 64012L);
        PersonalChatActivity chat = openChat(64011L, 64012L);
        ActivityController<PictureTakerActivity> taker = pickFromMorePanel(chat, "拍照");
        // the taker asks the camera app to write the photo to a file it names
        ShadowActivity.IntentForResult toCamera = shadowOf(taker.get()).getNextStartedActivityForResult();
        assertNotNull(toCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(taker.get()).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        idle();
        answerChat(chat, taker);

        // the chat sends the photo: a picture row, uploaded under the photo's name
        final ChatMessageAdapter rows = rows(chat);
        assertTrue(waitFor(() -> {
            int i = lastRow(rows, text -> ImageMsgFilter.isImageMsg(text) && text.contains(photo.getName()));
            return i >= 0 && ImageMsgFilter.isUploaded(ImageMsgFilter.parseMediaInfos(rows.getMsg(i).msgText).get(0).content);
        }, 5000));
    }

    @Test
    public void pictureFromTheAlbumReachesThePeerWhoViewsAndSavesIt() throws Exception {
        accounts(64021L, 64022L);
        File picture = picture("lake.png", 40, 30);
        PersonalChatActivity chat = openChat(64021L, 64022L);
        ActivityController<PictureTakerActivity> taker = pickFromMorePanel(chat, "从相册选择");
        // the gallery app answers with the picked picture
        ShadowActivity.IntentForResult toGallery = shadowOf(taker.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        shadowOf(taker.get()).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        answerChat(chat, taker);
        final ChatMessageAdapter mine = rows(chat);
        assertTrue(waitFor(() -> lastRow(mine, text -> ImageMsgFilter.isImageMsg(text) && ImageMsgFilter.isUploaded(
                ImageMsgFilter.parseMediaInfos(text).get(0).content)) >= 0, 5000));
        // and the IM server took it from the sender, before the peer signs in
        assertTrue(waitFor(() -> mine.getMsg(lastRow(mine, ImageMsgFilter::isImageMsg)).sendType == ImMsgInfo.SENDED));

        // the peer's chat has the picture; tapped, the viewer shows it
        PersonalChatActivity peerChat = openChat(64022L, 64021L);
        final ChatMessageAdapter peers = rows(peerChat);
        assertTrue(waitFor(() -> lastRow(peers, ImageMsgFilter::isImageMsg) >= 0, 5000));
        ListView list = (ListView) peerChat.findViewById(R.id.chat_list);
        // the row shows a square, not the tag, and the picture gets loaded into it
        Spanned text = shown(peers.getView(lastRow(peers, ImageMsgFilter::isImageMsg), null, list));
        assertFalse(text.toString().contains("[dyimg]"));
        ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        assertTrue(waitFor(() -> ((RichTextManager.PictureDrawable) pictures[0].getDrawable()).getBitmap() != null, 5000));
        list.performItemClick(null, lastRow(peers, ImageMsgFilter::isImageMsg), 0);
        ActivityController<PhotoViewPagerDisplayActivity> viewer = openStarted(PhotoViewPagerDisplayActivity.class);
        final View root = viewer.get().getWindow().getDecorView();
        final String url = ImageMsgFilter.parseMediaInfos(peers.getMsg(lastRow(peers, ImageMsgFilter::isImageMsg)).msgText).get(0).content;
        // shown, its bytes kept for saving
        assertTrue(waitFor(() -> {
            PhotoView photo = find(root, PhotoView.class);
            Drawable d = photo == null ? null : photo.getDrawable();
            return d != null && d.getIntrinsicWidth() > 0 && RichMediaManager.getInstance().getImageCache().get(url) != null;
        }, 5000));

        // saved to the phone's shared storage, with the bytes sent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((SimpleTitleBar) viewer.get().findViewById(R.id.title_bar)).getRightView().performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("图片保存至"), 5000));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存至".length()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        viewer.pause().stop().destroy();
    }

    @Test
    public void twoPicturesSentOneAfterTheOtherAreEachUploadedUnderTheirOwnName() throws Exception {
        accounts(64041L, 64042L);
        File[] pictures = {picture("hill.png", 40, 30), picture("sea.png", 30, 40)};
        PersonalChatActivity chat = openChat(64041L, 64042L);
        // both pictures are picked, then handed to the chat one right after the other
        Intent[] asked = new Intent[2];
        Intent[] answers = new Intent[2];
        for (int i = 0; i < 2; i++) {
            ActivityController<PictureTakerActivity> taker = pickFromMorePanel(chat, "从相册选择");
            ShadowActivity.IntentForResult toGallery = shadowOf(taker.get()).getNextStartedActivityForResult();
            shadowOf(taker.get()).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures[i])));
            idle();
            asked[i] = toTaker;
            answers[i] = shadowOf(taker.get()).getResultIntent();
        }
        shadowOf(chat).receiveResult(asked[0], Activity.RESULT_OK, answers[0]);
        shadowOf(chat).receiveResult(asked[1], Activity.RESULT_OK, answers[1]);
        final ChatMessageAdapter mine = rows(chat);
        for (String name : new String[]{"hill", "sea"}) {
            assertTrue(name, waitFor(() -> lastRow(mine, text -> ImageMsgFilter.isImageMsg(text) && ImageMsgFilter.isUploaded(
                    ImageMsgFilter.parseMediaInfos(text).get(0).content) && text.contains(name)) >= 0, 5000));
        }
    }

    @Test
    public void voiceHeldToTalkReachesThePeer() throws Exception {
        // uids past the int range, as user ids may be
        accounts(3000064031L, 3000064032L);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        PersonalChatActivity chat = openChat(3000064031L, 3000064032L);
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.findViewById(R.id.showVoice).performClick();
        View talk = bar.findViewById(R.id.sendVoiceBtn);
        int before = rows(chat).getCount();
        // held for 0.4 s: too short, its row goes and nothing is sent
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(waitFor(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()) && rows(chat).getCount() == before));
        // pressed again once the chat takes a press again (it ignores one within 0.5 s, wall clock)
        assertTrue(waitFor(() -> System.currentTimeMillis() - chat.lastActionTime > chat.debounceIntervalMillis));
        t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // held: the button shows it records and the chat has the voice being recorded
        assertEquals(1, talk.getBackground().getLevel());
        assertEquals(before + 1, rows(chat).getCount());
        final Im1v1MsgInfo held = rows(chat).getMsg(before);
        assertTrue(VoiceMsgFilter.isVoiceMsg(held.msgText));
        // held for 2.5 s, then let go: recorded, uploaded and sent with its length
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, talk.getBackground().getLevel());
        assertTrue(waitFor(() -> VoiceMsgFilter.isUploaded(held.msgText), 5000));
        assertTrue(VoiceMsgText.parse(held.msgText).duration >= 2);

        // the peer's chat has it, and only it
        PersonalChatActivity peerChat = openChat(3000064032L, 3000064031L);
        final ChatMessageAdapter peers = rows(peerChat);
        assertTrue(waitFor(() -> lastRow(peers, VoiceMsgFilter::isUploaded) >= 0, 5000));
        assertEquals(VoiceMsgText.parse(held.msgText).url,
                VoiceMsgText.parse(peers.getMsg(lastRow(peers, VoiceMsgFilter::isUploaded)).msgText).url);
        // its row reads a voice mark and the seconds (e.g. ` 2"`), not the tag
        Spanned text = shown(peers.getView(lastRow(peers, VoiceMsgFilter::isUploaded), null,
                (ListView) peerChat.findViewById(R.id.chat_list)));
        assertFalse(text.toString().contains("[dyvoice]"));
        assertTrue(text.toString().endsWith(" " + VoiceMsgText.parse(held.msgText).duration + "\""));
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        int voices = 0;
        for (int i = 0; i < peers.getCount(); i++) {
            voices += peers.getMsg(i) != null && VoiceMsgFilter.isVoiceMsg(peers.getMsg(i).msgText) ? 1 : 0;
        }
        assertEquals(1, voices);
    }

    @Test
    public void voiceFromThePeerPlaysWhenTapped() throws Exception {
        // the peer's app records a voice (the test writes the recording, with a voice in it) and
        // sends it: uploaded, then sent with its download address
        accounts(64041L, 64042L);
        signInToIm("user64042", "secret");
        IIm1v1Core core = CoreManager.getCore(IIm1v1Core.class);
        final Im1v1MsgInfo recorded = core.startRecord(64041L, () -> { });
        File recording = new File(VoiceMsgText.parse(recorded.msgText).url);
        Files.write(recording.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        core.reSendVoiceMsg(64041L, recorded);
        assertTrue(waitFor(() -> VoiceMsgFilter.isUploaded(recorded.msgText), 5000));

        PersonalChatActivity chat = openChat(64041L, 64042L);
        final ChatMessageAdapter rows = rows(chat);
        assertTrue(waitFor(() -> lastRow(rows, VoiceMsgFilter::isVoiceMsg) >= 0, 5000));
        int row = lastRow(rows, VoiceMsgFilter::isVoiceMsg);
        Im1v1MsgInfo voice = rows.getMsg(row);
        assertEquals(VoiceMsgText.parse(recorded.msgText).url, VoiceMsgText.parse(voice.msgText).url);
        ((ListView) chat.findViewById(R.id.chat_list)).performItemClick(null, row, 0);
        // the audio engine plays it: marked played, and nothing reports a failure
        assertTrue(waitFor(() -> voice.readType == 18 && CoreManager.getCore(IIm1v1Core.class).isPlayingVoice(), 3000));
        assertTrue(voice.animated);
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("失败"));
    }
}
