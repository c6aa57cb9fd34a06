/*
 * Floating text overlay that adds itself straight to the WindowManager as a centered,
 * touch-through toast-type window. The showing flag tracks whether the view is in the window
 * manager, so repeated showText calls only change the text and hideToast removes the view only
 * when it was added.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

public class CharacterToast extends FrameLayout {

    private TextView textView;
    private    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private boolean showing;
    public CharacterToast(Context context) {
        super(context);
        initView(context);
    }

    public CharacterToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.character_toast, this, true) ;
        textView = (TextView) findViewById(R.id.tv_text);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height  = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches pass through to whatever lies under the toast.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * The first call adds the window; later calls while it is shown just update the text.
     */
    public void showText(String str){
        if (!showing) {
            windowManager.addView(this, layoutParams);
        }

        textView.setText(str);
        showing = true;
    }

    public void hideToast(){
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears showing when the window is removed by any path, so the next showText adds it
        // again.
        showing = false;
    }
}
