/*
 * Bottom-aligned dialog for typing channel chat text or picking emoticons, with the soft keyboard
 * and the emoticon panel shown one at a time. onCreateView inflates the layout, wires the
 * listeners and calls chooseEditInput to open the keyboard. chooseEditInput and openEmoticonPanel
 * switch between the two inputs. A global layout listener, attached 600 ms after the keyboard is
 * requested, notices when the keyboard closes and then hides both. The flags softInputShown and
 * emoticonShown record what was last shown; they gate showSoftInput, hideSoftInput and the emoji
 * toggle. Text goes out through RoomCore, and the send result arrives later in
 * onChatSendMessageFeedbackTips, which turns the reason code into a toast via getErrorTip.
 */
package com.yy.peiwan.channel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.richtext.RichTextManager;
import com.yy.mobile.ui.widget.emoticons.EmoticonsView;
import com.yy.common.util.ActivityUtil;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 频道界面文字和表情输入面板
 */
public class ChatEmotionComponent extends BasePopupComponent implements  View.OnClickListener{

    /**
     * Root of the inflated layout. hideSoftInput uses its window token, and layoutListener
     * compares its height with the root view's height to decide whether the keyboard is up.
     */
    View inputView;

    EditText contentEditText;

    TextView sendTextView;

    ImageView emojiImageView;

    /**
     * Area outside the input bar. Tapping it hides the keyboard and dismisses the dialog, and both
     * dismiss paths clear its background to transparent first.
     */
    View outView;

    View emoticonLayout;

    //表情面板
    private EmoticonsView emoticonsView;

    /**
     * True only while the emoticon panel is visible. showEmoticonPanelNow and hideEmoticonPanel
     * set it, and the emoji button reads it to decide which input to switch to.
     */
    private boolean emoticonShown = false;

    /**
     * Records whether the keyboard was last requested shown. showSoftInput and hideSoftInput
     * return early when it already matches, so repeated calls do not reach InputMethodManager
     * again.
     */
    private boolean softInputShown = false;



    /**
     * Holds only the EMOTICON feature, so rendering typed text handles emoticons and no other
     * rich-text feature.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>(){{add(RichTextManager.Feature.EMOTICON);}};



    /**
     * Runs on every layout pass of inputView's tree while attached. When the keyboard is judged
     * closed it calls onSoftKeyboardHidden, which also detaches this listener, so it reacts only
     * once per attachment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("RedundantIfStatement")
                @Override
                public void onGlobalLayout() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (inputView == null) {
                        return;
                    }
                    final int keyboardHeight = 100;
                    // The keyboard counts as shown when the root view is at least 100 px taller
                    // than inputView. Example: a root of 1920 and an inputView of 1900 leave a gap
                    // of 20, below 100, so input is closed; a gap of 800 counts as shown and
                    // nothing happens.
                    boolean isSoftKeyboardShown = inputView.getRootView().getHeight() - inputView.getHeight() >= keyboardHeight;
                    if (!isSoftKeyboardShown) {
                        onSoftKeyboardHidden();
                    }
                }
            };


    /**
     * scheduleLayoutListener posts this with a delay so the listener is attached only after the
     * keyboard has had time to open. Attaching it at once could let a layout pass from before the
     * keyboard appears read as a hidden keyboard.
     */
    private Runnable layoutListenerTask = new Runnable() {
        @Override
        public void run() {
            if (!isActivityAlive()) {
                return;
            }
            inputView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.common_dialog_style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //5.0以上修改状态栏
            dialog.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        }
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The full-screen window sits at the bottom. SOFT_INPUT_ADJUST_RESIZE makes the window lay
        // out again when the keyboard opens or closes, which is what fires layoutListener.
        // STATE_HIDDEN keeps the keyboard closed until showSoftInput asks for it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputView = inflater.inflate(R.layout.layout_channel_input_new, container,false);
        contentEditText = (EditText) inputView.findViewById(R.id.content_et);
        sendTextView = (TextView) inputView.findViewById(R.id.send_tv);
        emojiImageView = (ImageView) inputView.findViewById(R.id.emoji_iv);
        outView = inputView.findViewById(R.id.out_view);
        emoticonLayout = inputView.findViewById(R.id.emoticon_layout);
        // The keyboard's action key sends when the user is logged in and opens login otherwise.
        // Returning true consumes the action in both cases.
        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isLoggedIn()) {
                    sendChatMessage();
                } else {
                   navigateToLogin();
                }
                return true;
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even whitespace only, enables the send button and
                // re-registers this component as its click listener. Empty text greys the button
                // out and makes it non-clickable. sendChatMessage still trims the text and ignores
                // blank input on its own.
                if(s.length() > 0){

                    sendTextView.setBackgroundResource(R.drawable.shape_clickable_corner_bg_new);
                    sendTextView.setTextColor(getResources().getColor(R.color.color_1d1d1d));

                    sendTextView.setClickable(true);
                    sendTextView.setOnClickListener(ChatEmotionComponent.this);
                    RichTextManager.getInstance().render(getActivity(), s, richTextFeatures);
                }else {
                    //消息无效
                    sendTextView.setBackgroundResource(R.drawable.corner_bg);
                    sendTextView.setTextColor(getResources().getColor(R.color.text_color_tertiary));
                    sendTextView.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // chooseEditInput opens the keyboard as soon as the view is created, provided requireLogin
        // passes.
        bindListeners();
        chooseEditInput();
        return inputView;
    }

    private void bindListeners() {
        outView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        emojiImageView.setOnClickListener(emojiClickListener);

        contentEditText.setOnTouchListener(contentTouchListener);
        // The Back key reaching the focused text field dismisses the whole dialog on key down and
        // consumes the event; other keys pass through unhandled.
        contentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismissAllowingStateLoss();
                            ret = true;
                    }
                }
                return ret;
            }
        });
    }




    private View.OnTouchListener contentTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the EditText for focus and cursor handling. On
            // finger-up while softInputShown is false, for example with the emoticon panel open,
            // it switches back to keyboard input.
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP && !softInputShown) {
                chooseEditInput();
            }
            return false;
        }
    };

    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The emoticon view is created on the first tap. After that the same button toggles
            // between keyboard and emoticon panel according to emoticonShown.
            if (v == emojiImageView) {
                if (emoticonsView == null) {
                    initEmoticonsView();
                }
                if (emoticonShown) {
                    // 表情面板已经显示状态
                    chooseEditInput();
                } else {
                    // 表情面板未显示
                    openEmoticonPanel();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tapping outside hides the keyboard before dismissing. The send button takes the same
     * send-or-login path as the keyboard action key.
     */
    @Override
    public void onClick(View v) {
        if(v == outView){
            hideSoftInput();
            dismissAllowingStateLoss();
        }else if(v == sendTextView){
            if(isLoggedIn()){
                sendChatMessage();
            }else {
                navigateToLogin();
            }
        }
    }



    /**
     * Hides the emoticon panel and detaches the listener so later layout passes do not call this
     * again. It also resets softInputShown through hideSoftInput, so the next touch on the text
     * field reopens the keyboard.
     */
    private void onSoftKeyboardHidden() {
        //聊天键盘改变大小

        hideEmoticonPanel();
        
        removeLayoutListener();
        hideSoftInput();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
    }

    /**
     * Does nothing before the view exists or once the activity is gone. Otherwise it detaches
     * layoutListener and also cancels a still-pending layoutListenerTask, which could otherwise
     * attach the listener afterwards. Below API 16 only the older removeGlobalOnLayoutListener is
     * available.
     */
    private void removeLayoutListener() {
        if (inputView == null) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        else
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        this.getHandler().removeCallbacks(layoutListenerTask);
    }

    private void initEmoticonsView() {
        emoticonsView = new EmoticonsView(getActivity(), emoticonLayout, new EmoticonsView.OnEmoticonListener() {
        },contentEditText);
    }

    /**
     * Needs network. Trimmed text that is empty is ignored and the dialog stays open. Otherwise
     * the text is sent, the field cleared, the keyboard hidden and the dialog dismissed; the
     * server's verdict arrives later through onChatSendMessageFeedbackTips.
     */
    private void sendChatMessage() {
        if(!checkNetwork()){
            return;
        }
        String viewText = contentEditText.getText().toString().trim();
        if(!TextUtils.isEmpty(viewText)){
            RoomCore.getInstance().sendMessage(viewText);
            contentEditText.setText("");
            hideSoftInput();
            dismissAllowingStateLoss();
        }
    }


    /**
     * Clears the outside area's background, dismisses, then after 200 ms on the main thread tells
     * IChannelUIClient observers setChatHidden(false).
     */
    @Override
    public void dismiss() {
        outView.setBackgroundColor(Color.parseColor("#00000000"));
        super.dismiss();
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setChatHidden(false);
            }
        });
    }

    /**
     * Same steps as dismiss, but allowed after state has been saved. The send, Back-key and
     * outside-tap paths use this variant.
     */
    @Override
    public void dismissAllowingStateLoss() {
        outView.setBackgroundColor(Color.parseColor("#00000000"));
        super.dismissAllowingStateLoss();
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setChatHidden(false);
            }
        });
    }

    @Override
    public void onShowLoadingProgressbar() {

    }

    @Override
    public void onHideLoadingProgressbar() {

    }

    /**
     * Receives the send result from IRoomClient and acts only while the activity is alive. Codes
     * whose tip is empty (8 and 20) show no toast. Code 0 shows the pass tip and also clears the
     * text field.
     */
    @NotificationBinding.NotifyObserver(interfaceType = IRoomClient.class)
    public void onChatSendMessageFeedbackTips(int reasonCode) {
        if (isActivityAlive()) {
            String resultString = getErrorTip(reasonCode);
            if(!TextUtils.isEmpty(resultString)){
                ToastUtils.show(resultString);
            }
            if(reasonCode == 0){
                contentEditText.setText("");
            }
            Logger.info(this, "reason code = " + reasonCode + " resultString = " + resultString);
        }
    }

    /**
     * Login and network are checked before anything changes. The layout listener is detached
     * first, because otherwise closing the keyboard would trigger onSoftKeyboardHidden and hide
     * the panel again. The panel is shown 300 ms later, after the keyboard has had time to close.
     */
    private void openEmoticonPanel() {
        if (!requireLogin()) {
            return;
        }

        if (!checkNetwork()) {
            return;
        }

        removeLayoutListener();
        hideSoftInput();
        ActivityUtil.hideKeyboard(this.getActivity());
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEmoticonPanelNow();
            }
        }, 300);
    }

    /**
     * Resets the emoji icon every time. It shows the panel, and sets emoticonShown to true, only
     * when the panel exists and is not already visible.
     */
    private void showEmoticonPanelNow() {
        emojiImageView.setImageResource(R.drawable.selector_emoji);
        if (emoticonsView == null || emoticonsView.getVisibility() == android.view.View.VISIBLE) {
            return;
        }
        emoticonsView.setVisibility(android.view.View.VISIBLE);
        emoticonShown = true;
    }

    /**
     * Counterpart of showEmoticonPanelNow: the icon is reset on every call, but the panel and
     * emoticonShown change only when the panel exists and is visible.
     */
    private void hideEmoticonPanel() {
        //显示表情图片
        emojiImageView.setImageResource(R.drawable.selector_emoji);
        if (emoticonsView == null || emoticonsView.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        //隐藏表情面板
        emoticonsView.setVisibility(android.view.View.GONE);
        emoticonShown = false;
    }


    /**
     * Also runs when IChannelUIClient observers are notified, not only from this class. It
     * requires login, hides the emoticon panel, opens the keyboard and, while the activity is
     * alive, schedules the layout listener. Any exception is logged and swallowed.
     */
    @NotificationBinding.NotifyObserver(interfaceType = IChannelUIClient.class)
    public void chooseEditInput() {
        if (!requireLogin()) {
            return;
        }
        try {

            hideEmoticonPanel();
            // The flag is false after these two assignments, so showSoftInput below always gets
            // past its early return and requests the keyboard.
            softInputShown = true;
            softInputShown = false;
            showSoftInput();
            if (isActivityAlive())
                scheduleLayoutListener();
        } catch (Exception e) {
            Logger.error("TAG", "error:", e);
        }
    }

    private void scheduleLayoutListener() {
        getHandler().postDelayed(layoutListenerTask, 600);
    }

    /**
     * Detaches the layout listener first, so a layout pass while the keyboard is opening cannot
     * close the input; chooseEditInput attaches it again later through scheduleLayoutListener. The
     * InputMethodManager request is posted to inputView so it runs after focus has been taken.
     */
    public void showSoftInput() {
        removeLayoutListener();
        if (softInputShown) {
            return;
        }

        softInputShown = true;
        contentEditText.requestFocus();
        final InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputView.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(contentEditText, 0);
            }
        });
    }

    /**
     * HIDE_NOT_ALWAYS does not close a keyboard that was forced open.
     */
    public void hideSoftInput() {
        if (!softInputShown) {
            return;
        }

        softInputShown = false;
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }



    /**
     * Maps a send reason code to a tip string. Codes 8 and 20 return the empty string, so no toast
     * is shown. Any value outside 0 to 20, negatives included, returns the unknown-error tip.
     * Example: 9 gives the interval-limit tip, while 42 gives the unknown tip.
     */
    public String getErrorTip(int reasonCode) {
        String resultString = "";
        switch (reasonCode) {
            case 0:
                resultString = getString(R.string.str_chat_pass_tip);
                break;
            case 1:
                resultString = getString(R.string.str_chat_global_black_list_tip);
                break;
            case 2:
                resultString = getString(R.string.str_chat_tid_not_found_tip);
                break;
            case 3:
                resultString = getString(R.string.str_chat_sid_not_found_tip);
                break;
            case 4:
                resultString = getString(R.string.str_chat_user_not_exist_tip);
                break;
            case 5:
                resultString = getString(R.string.str_chat_chan_disable_text_tip);
                break;
            case 6:
                resultString = getString(R.string.str_chat_usr_disable_text_tip);
                break;
            case 7:
                resultString = getString(R.string.str_chat_visitor_disalbe_text_tip);
                break;
            case 8:
                break;
            case 9:
                resultString = getString(R.string.str_chat_interval_time_limit_tip);
                break;
            case 10:
                resultString = getString(R.string.str_chat_bind_phone_limit_tip);
                break;
            case 11:
                resultString = getString(R.string.str_chat_text_counter_limited_tip);
                break;
            case 12:
                resultString = getString(R.string.str_chat_filter_limited_tip);
                break;
            case 13:
                resultString = getString(R.string.str_chat_chan_timeout_tip);
                break;
            case 14:
                resultString = getString(R.string.str_chat_role_timeout_tip);
                break;
            case 15:
                resultString = getString(R.string.str_chat_online_timeout_tip);
                break;
            case 16:
                resultString = getString(R.string.str_chat_disable_timeout_tip);
                break;
            case 17:
                resultString = getString(R.string.str_chat_anonymous_uid_tip);
                break;
            case 18:
                resultString = getString(R.string.str_chat_req_limited_tip);
                break;
            case 19:
                resultString = getString(R.string.str_chat_text_max_long_limited_tip);
                break;
            case 20:
                break;
            default:
                resultString = getString(R.string.str_chat_unknown_tip);
                break;
        }
        return resultString;
    }
}
