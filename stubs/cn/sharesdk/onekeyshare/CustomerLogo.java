// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central) (onekeyshare): an app-defined entry of the share panel.
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap logo;
    public View.OnClickListener listener;
}
