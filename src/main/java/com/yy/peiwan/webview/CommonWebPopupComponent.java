/*
 * Shows a web page in a popup dialog by hosting a WebViewFragment as a child fragment inside a
 * configurable dialog window. Callers chain the setters to set URL, size, gravity, dimming,
 * background and close button, then show it. onCreateDialog applies the window settings, and
 * onCreateView inflates the layout and attaches the child fragment. The child's listener reveals
 * the close button once the page reports it finished loading. Only url, width and height are kept
 * across recreation, so the other options fall back to their field defaults.
 */
package com.yy.peiwan.webview;

import com.yy.peiwan.ui.sharpgirls.WebViewFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.common.template.component.PopupComponent;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;

public class CommonWebPopupComponent extends PopupComponent {

    private String url;
    /**
     * When true, onCreateDialog dims whatever is behind the window to 0.8. The setter's parameter
     * name has no bearing on this.
     */
    private boolean dimBackground = false;
    private boolean cancelOnTouchOutside = true;
    /**
     * Zero means "not set": onCreateDialog replaces a zero width with MATCH_PARENT, a zero height
     * with WRAP_CONTENT, and uses bottom-centre when gravity is zero.
     */
    private int width;
    private int height;
    private int gravity;
    private RecycleImageView closeButton;
    private boolean transparentBackground = false;
    private boolean showCloseButton = false;

    /**
     * This static flag is shared by every instance; onDestroyView resets it to false.
     */
    public static boolean isShowing = false;

    public CommonWebPopupComponent setUrl(String url) {
        this.url = url;
        return this;
    }

    public CommonWebPopupComponent setWidth(int width){
        this.width = width;
        return this;
    }

    public CommonWebPopupComponent setHeight(int height){
        this.height = height;
        return this;
    }

    public CommonWebPopupComponent setGravity(int gravity){
        this.gravity = gravity;
        return this;
    }

    public CommonWebPopupComponent setTransparentBackground(boolean transparent){
        transparentBackground = transparent;
        return this;
    }

    public  CommonWebPopupComponent setShowCloseButton(boolean show){
        showCloseButton = show;
        return this;
    }

    public CommonWebPopupComponent setDimBackground(boolean isTransparent) {
        this.dimBackground = isTransparent;
        return this;
    }

    public CommonWebPopupComponent setCancelOnTouchOutside(boolean isCancelOnTouchOutside) {
        this.cancelOnTouchOutside = isCancelOnTouchOutside;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen, no-title theme; the window's real size is then set in
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Only url, width and height come back from saved state. Gravity, dimming, background and
        // close-button flags return to their field defaults after recreation.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putInt("width", width);
        outState.putInt("height", height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The cancelOnTouchOutside setting below replaces this value.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // For example, a gravity of 0 becomes BOTTOM|CENTER_HORIZONTAL; any nonzero value is used
        // as given.
        dialog.getWindow().setGravity(gravity == 0 ? Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL : gravity);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        // The fields themselves are overwritten, so a later call sees MATCH_PARENT (-1) instead of
        // 0 and keeps it. onSaveInstanceState also stores the replaced value.
        if(width == 0){
            width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if(height == 0){
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        dialog.getWindow().setLayout(width, height);

        // The dim amount is written into the window attributes before FLAG_DIM_BEHIND is added, so
        // the dimming uses 0.8 rather than the theme's value.
        if (dimBackground) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_web_popup_component, container, false);
        RelativeLayout webViewLayout = (RelativeLayout) view.findViewById(R.id.webview_layout);
        if(transparentBackground){
            webViewLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        // The close button starts INVISIBLE and becomes visible only through fragmentListener.
        // Clicking it dismisses the dialog, even after state is saved. When the option is off,
        // closeButton stays null.
        if(showCloseButton) {
            closeButton = (RecycleImageView) view.findViewById(R.id.close_web_view);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
            closeButton.setVisibility(View.INVISIBLE);
        }

        // After recreation, the child fragment already in the container is reused; otherwise a new
        // one is built from url. WebViewFragment.setListener keeps only the first listener it
        // receives.
        WebViewFragment fragment = (WebViewFragment) getChildFragmentManager().findFragmentById(R.id.webview_layout);
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(url);
        }
        fragment.setListener(fragmentListener);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A detached fragment is re-attached and a new one is added. If it is already added and
        // attached, nothing is committed. commitAllowingStateLoss avoids an exception if state is
        // already saved.
        if(fragment.isDetached()) {
            transaction.attach(fragment);
            transaction.commitAllowingStateLoss();
        }else if(!fragment.isAdded()) {
            transaction.add(R.id.webview_layout, fragment);
            transaction.commitAllowingStateLoss();
        }

        return view;
    }

    /**
     * Any action from the child, currently only page-load-finished, makes the close button visible
     * if one exists.
     */
    private WebViewFragment.ActionListener fragmentListener = new WebViewFragment.ActionListener() {
        @Override
        public void onAction(WebViewFragment.ActionType type) {
            if(closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The listener is cleared before the view is torn down. isShowing is reset after super
        // returns.
        fragmentListener = null;
        super.onDestroyView();
        isShowing = false;
    }
}
