/*
 * Shows the user's profile fields and lets each one be edited. Taps on the row views open one of
 * three things: a menu, a text input screen or selection screen started for a result, or a
 * birthday popup. Each edit is written to the matching TextView at once and passed to the
 * ProfilePresenter2 instance. That presenter pushes data back through showProfile, showUserInfo
 * and showAvatar. A portrait upload keeps the loading dialog up until the IUserNotify upload
 * callback arrives, and that callback calls removeFile on the cropped file. An auth logout
 * notification finishes the screen.
 */
package com.yy.peiwan.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.utils.FileHelper;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.user.IUserNotify;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.InputTextActivity;
import com.yy.peiwan.baseui.widget.dialog.LoadingDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.profile.presenter.ProfilePresenter2;
import com.yy.peiwan.util.DateFormatter;
import com.yy.peiwan.util.PhotoPicker;
import com.yy.peiwan.widget.SelectProvinceCityActivity;
import com.yy.peiwan.widget.timepickview.TimePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends BaseMvpActivity implements View.OnClickListener, ProfileView2 {

    ActionBar actionBar;
    private LoadingDialog loadingDialog;
    private ImageView avatarView;
    private TextView nickText, genderText, signatureText, ageText, interestText, schoolText, localText;

    private View noNetworkView;

    private View avatarItem, nickItem, genderItem, ageItem, signatureItem, interestItem, schoolItem, localItem;

    private List<MenuItem> photoOptions;
    private List<MenuItem> genderOptions;

    @Override
    protected BasePresenter createPresenter() {
        // Every later cast of presenter to ProfilePresenter2 relies on this factory, so an
        // override of createPresenter8 must still return that type or a subclass of it.
        return createPresenter8();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setOnTitleClickListener(this);
        // The dialog is shown only while a portrait upload is in flight and is dismissed in
        // onUploadPortrait.
        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10000L);

        ageText = findView(R.id.age_tv);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        nickText = (TextView) findViewById(R.id.user_nick);
        genderText = (TextView) findViewById(R.id.user_gender);
        signatureText = (TextView) findViewById(R.id.signature_tv);

        avatarItem = findViewById(R.id.avatar_item);
        nickItem = findViewById(R.id.nick_item);
        genderItem = findViewById(R.id.gender_item);
        ageItem = findView(R.id.age_item);
        signatureItem = findView(R.id.signature_item);
        interestItem = findViewById(R.id.interest_item);
        schoolItem = findViewById(R.id.school_item);
        schoolText = (TextView) findViewById(R.id.school_tv);
        localItem = findViewById(R.id.loacl_item);
        localText = (TextView) findViewById(R.id.loacl_tv);
        interestText = (TextView) findViewById(R.id.interest_tv);

        avatarItem.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        ageItem.setOnClickListener(this);
        signatureItem.setOnClickListener(this);
        interestItem.setOnClickListener(this);
        schoolItem.setOnClickListener(this);
        localItem.setOnClickListener(this);
        // Both option lists must exist before any click, since onClick hands them straight to the
        // menu dialog.
        initPhotoOptions();
        initGenderOptions();

        ((ProfilePresenter2) presenter).loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the hint reflects connectivity after returning from a child
        // screen or from the background.
        updateNetworkState(CommonUtils.isNetworkAvailable(getContext()));
    }

    @Override
    public void onClick(View v) {
       // Logged-out users can still leave through the title bar's left view but can edit nothing.
       // Avatar and gender also require isAuthenticated, while the other rows need only a login.
       if(AuthManager.getInstance().isLoggedIn()) {
           if (v == avatarItem) {
               if (AuthManager.getInstance().isAuthenticated()) {
                   // The menu dialog comes from the base activity; picking an entry runs the
                   // callback built in initPhotoOptions.
                   getPicCodeDialog().showMenu(null, photoOptions, getString(R.string.str_cancel));
               }
           } else if (v == nickItem) {
               Intent intent = new Intent();
               intent.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
               intent.putExtra("key_set_single_line", false);
               // Nickname, signature and school use the same input screen with a 20-character,
               // one-line limit. key_set_only_sign tells the screen which field it edits.
               intent.putExtra("key_set_max_text_num", 20);
               intent.putExtra("key_set_lines", 1);
               intent.putExtra("key_set_text", nickText.getText().toString());
               intent.putExtra("key_set_only_sign", "NICKNAME");
               intent.setClass(this, InputTextActivity.class);
               // Request codes here are 0 nickname, 1 signature, 2 hobby, 3 school and 4 location.
               // The result handling below switches on the result code instead, so these numbers
               // are not read back.
               this.startActivityForResult(intent, 0);
           } else if (v == genderItem) {
               if (AuthManager.getInstance().isAuthenticated()) {
                   getPicCodeDialog().showMenu("选择性别", genderOptions, getString(R.string.str_cancel));
               }
           } else if (v == ageItem) {
               showBirthdayPicker();
           } else if (v == signatureItem) {
               Intent intent = new Intent();
               intent.putExtra("key_set_title", getString(R.string.str_title_input_sinature));
               intent.putExtra("key_set_single_line", false);
               intent.putExtra("key_set_max_text_num", 20);
               intent.putExtra("key_set_lines", 1);
               intent.putExtra("key_set_text", signatureText.getText().toString());
               intent.putExtra("key_set_only_sign", "SIGNATURE");
               intent.setClass(this, InputTextActivity.class);
               this.startActivityForResult(intent, 1);
           } else if (v == actionBar.getLeftView()) {
               finish();
           } else if (v == interestItem) {
               Intent intent = new Intent();
               intent.setClass(PersonalInfoActivity.this, HobbySelectActivity.class);
               this.startActivityForResult(intent, 2);
           } else if (v == schoolItem) {
               // getText is guarded so the input screen always receives a string, even an empty
               // one.
               String school = schoolText.getText() == null ? "" : schoolText.getText().toString();
               Intent intent = new Intent();
               intent.putExtra("key_set_title", getString(R.string.str_title_input_school));
               intent.putExtra("key_set_single_line", false);
               intent.putExtra("key_set_max_text_num", 20);
               intent.putExtra("key_set_lines", 1);
               intent.putExtra("key_set_text", school);
               intent.putExtra("key_set_only_sign", "SCHOOL");
               intent.setClass(this, InputTextActivity.class);
               this.startActivityForResult(intent, 3);
           } else if (v == localItem) {
               Intent intent = new Intent();
               intent.setClass(this, SelectProvinceCityActivity.class);
               this.startActivityForResult(intent, 4);
           }
       }else if(v==actionBar.getLeftView()){
           finish();
       }
    }

    // Hides the no-network hint when connected, otherwise inflates and shows it
    private void updateNetworkState(boolean networkAvailable) {
        if (networkAvailable) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
        } else {
            if (noNetworkView == null) {
                // A ViewStub can be inflated only once because it removes itself from the
                // hierarchy, so the inflated view is cached and reused on later calls.
                noNetworkView = ((ViewStub) findViewById(R.id.no_network)).inflate();
            }
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private void initPhotoOptions() {
        photoOptions = new ArrayList<>(2);
        photoOptions.add(new MenuItem(getString(R.string.str_local_pictures), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                //本地的照片
                Logger.info(this, "takePhoto ");
                // Request codes 2010 (gallery) and 2011 (camera) are the only ones
                // onActivityResult treats as a portrait result.
                PhotoPicker.pickPhoto(PersonalInfoActivity.this, 2010, 2, 4);
            }
        }));
        photoOptions.add(new MenuItem(getString(R.string.str_open_camera), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                PhotoPicker.pickPhoto(PersonalInfoActivity.this, 2011, 1, 4);
            }
        }));
    }

    @NotificationBinding.NotifyObserver(value = IUserNotify.class)
    public void onUploadPortrait(String filepath, Map<String, String> urls, Throwable error) {
        // Dismissed before checking the error, so the dialog closes on failure as well as on
        // success.
        loadingDialog.dismiss();
        if (error != null) {
            Logger.debug(this, "on onUploadPortrait error =" + error);
            showToastMessage(getResources().getString(R.string.str_upload_portrait_failed));
        } else {
            Logger.debug(this, "on onUploadPortrait response icons =" + urls);
            ((ProfilePresenter2) presenter).refreshUserInfo();
            showToastMessage(getResources().getString(R.string.str_upload_portrait_success));
        }
        // The cropped file is removed whether the upload succeeded or failed.
        FileHelper.removeFile(filepath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Field results are applied first, for every result, and independently of the portrait
        // branch below.
        handleActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1, so it never matches a field case in handleActivityResult. For
        // example, a result code of 5 updates the location and then only logs here, while a -1
        // result with request code 2010 reaches the upload branch.
        if(resultCode != Activity.RESULT_OK){
            Logger.info("PersonalInfoActivity","return is not ok,resultCode=%d",resultCode);
        }else if (null != data && (requestCode == 2010 || requestCode == 2011)) {
            String clipPath = data.getStringExtra("portrait_clip_key");
            // Without a network the crop is discarded rather than kept for a later upload, and the
            // user gets a toast.
            if (!isNetworkAvailable()) {
                FileHelper.removeFile(clipPath);
                checkNetworkWithToast();
            } else {
                if (clipPath != null) {
                    // The upload starts only when FileUtils.isEmpty reports false for the cropped
                    // path. A null path falls through silently, with no log.
                    if (!FileUtils.isEmpty(clipPath)) {
                        loadingDialog.show();
                        ((ProfilePresenter2) presenter).uploadPortrait(clipPath);
                        Logger.info(this, "clipPath=%s", clipPath);
                    } else {
                        Logger.error(this, "ktn no portrait picture info.");
                    }
                }
            }
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The case is chosen by the result code the child screen returns: 2 nickname, 3
            // school, 4 signature, 5 location, 6 hobby. A null data intent skips all of them.
            switch (resultCode) {
                case 2: {
                    String str = data.getStringExtra("result_input_text");
                    nickText.setText(str);
                    ((ProfilePresenter2) presenter).updateNickname(str);
                    break;
                }
                case 3: {
                    String str = data.getStringExtra("result_input_text");
                    schoolText.setText(str);
                    ((ProfilePresenter2) presenter).updateSchool(str);
                    break;
                }
                case 4: {
                    String str = data.getStringExtra("result_input_text");
                    signatureText.setText(str);
                    ((ProfilePresenter2) presenter).updateSignature(str);
                    // The colour is reset because showUserInfo paints an empty signature grey;
                    // without this, newly entered text would stay grey.
                    signatureText.setTextColor(getResources().getColor(R.color.primary_tv_color));
                    break;
                }
                case 5:
                    String province = data.getStringExtra("selected_province_str");
                    String city = data.getStringExtra("selected_city_str");
                    // Province and city are joined with one space. For example, "A" and "B" become
                    // "A B", both on screen and in the presenter update.
                    localText.setText(province + " " + city);
                    ((ProfilePresenter2) presenter).updateLocation(province + " " + city);
                    break;
                case 6: {
                    String result = data.getStringExtra("HOBBY_STRING");
                    // A missing hobby extra becomes the empty string, so the view and the
                    // presenter get the same value.
                    if (result == null) result = "";
                    interestText.setText(result);
                    ((ProfilePresenter2) presenter).updateHobby(result);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @NotificationBinding.NotifyObserver(value = IAuthNotify.class)
    public void onLogout() {
        // Finishing on logout keeps the screen from offering edits after the session ends.
        finish();
    }

    private void initGenderOptions() {
        genderOptions = new ArrayList<>(2);
        genderOptions.add(new MenuItem(getString(R.string.str_gender_male), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                Logger.info(this, "select male ", "");
                ((ProfilePresenter2) presenter).updateGender(getString(R.string.str_gender_male));
                genderText.setText(getString(R.string.str_gender_male));
            }
        }));
        genderOptions.add(new MenuItem(getString(R.string.str_gender_female), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                Logger.info(this, "select female ", "");
                ((ProfilePresenter2) presenter).updateGender(getString(R.string.str_gender_female));
                genderText.setText(getString(R.string.str_gender_female));
            }
        }));
    }

    //显示选择时间 的组件
    private void showBirthdayPicker() {
        GregorianCalendar gc = new GregorianCalendar();
        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Years offered run from 1930 through the current calendar year.
        pwTime.setRange(1930, gc.get(Calendar.YEAR));
        pwTime.setOnTimeSelectListener(new TimePopupWindow.TimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The same formatted string goes to the view and to the presenter, so the
                // displayed age text is the birthday date string until the next showProfile call.
                ageText.setText(DateFormatter.format(date));
                ((ProfilePresenter2) presenter).updateBirthday(DateFormatter.format(date));
            }
        });
        Date date = new Date();
        // Date.setTime takes epoch milliseconds, so the popup opens on the birthday the presenter
        // currently holds.
        date.setTime(((ProfilePresenter2) presenter).getBirthdayTime());
        // The popup is anchored to the age text view at the bottom of the window.
        pwTime.showAtLocation(ageText, Gravity.BOTTOM, 0, 0, date);
    }

    protected ProfilePresenter2 createPresenter8() {
        // Called once through createPresenter, so each activity instance has a single presenter
        // that all the update calls share.
        return new ProfilePresenter2();
    }

    @Override
    public void showProfile(String gender, String age, String school, String interest, String local, int coinWallet) {
        ageText.setText(age);
        schoolText.setText(school);
        interestText.setText(interest);
        genderText.setText(gender);
        localText.setText(local);
    }

    @Override
    public void showUserInfo(String avatar, String nick, String sign) {
        // An empty or null signature clears the text and shows a grey hint in its place. A
        // non-empty one restores the primary text colour.
        if(TextUtils.isEmpty(sign)){
            signatureText.setText("");
            signatureText.setHint("留下点什么吧~");
            signatureText.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            signatureText.setTextColor(getResources().getColor(R.color.color_cccccc));
        }else{
            signatureText.setText(sign);
            signatureText.setTextColor(getResources().getColor(R.color.primary_tv_color));
        }

        // The two drawables are what the loader shows while the avatar loads and when it cannot be
        // shown.
        ImageLoader.getInstance().displayImage(avatar,avatarView,R.drawable.head_icon_inloading, R.drawable.default_portrait,true);
        nickText.setText(nick);
    }

    @Override
    public void showAvatar(String url) {
        // Guarded so that a call before onCreate has bound the view does not throw.
        if(avatarView!=null){
            ImageLoader.getInstance().displayImage(url,avatarView,R.drawable.head_icon_inloading, R.drawable.default_portrait,true);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages are shown as toasts through the base activity.
        showToastMessage(msg);
    }
}
