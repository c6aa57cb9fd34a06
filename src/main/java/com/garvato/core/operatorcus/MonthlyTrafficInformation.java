/*
 * Serializable holder for per-user traffic package settings: operator and network codes, display
 * flags, the texts for the entrance, the alert and the button, HTTP proxy entries, a host, and a
 * phone number. Defaults come from BaseOperatorCustomizationImpl's enums, Otherwise (65535) and
 * WIFI (2). The three texts are read from string resources when an instance is built, so AppInfo's
 * context must be available first. The int flags start at 0.
 */
package com.garvato.core.operatorcus;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.proxy.HttpProxyManager;
import com.yymobilecore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐版特权信息实体
 */

public class MonthlyTrafficInformation implements Serializable {

    //运营商信息
    public int ispType = BaseOperatorCustomizationImpl.OperatorIdentifier.Otherwise.getIdentifier();

    //网络类型
    public int netType = BaseOperatorCustomizationImpl.NetType.WIFI.getType();

    //套餐类型
    public int monthlyStatus;

    //流量入口
    public int isShowEntrance;

    //入口显示字段
    public String showName = AppInfo.getInstance().getContext().getString(R.string.str_monthly_traffic_entrance_title);

    //流量告警
    public int isPush;

    //流量告警信息
    public String pushBarInfo = AppInfo.getInstance().getContext().getString(R.string.str_push_msg_of_monthly_traffic);

    //是否显示开通按钮
    public int isShowButton;

    //开通按钮信息
    public String buttonInfo = AppInfo.getInstance().getContext().getString(R.string.str_default_button_info);

    //http代理信息
    public List<HttpProxyManager.ProxyInfo> proxyInfo = new ArrayList<>();

    //显示开通诱导
    public int isShowActivate;

    //神曲专用host
    public String shenquHost = "";

    //手机号码
    public String mobileNumber = "";
    /**
     * Prints every field; proxyInfo goes through List.toString and so through each ProxyInfo's own
     * toString.
     */
    @Override
    public String toString() {
        return "MonthlyTrafficInformation{" +
                "ispType=" + ispType +
                ", netType=" + netType +
                ", monthlyStatus=" + monthlyStatus +
                ", isShowEntrance=" + isShowEntrance +
                ", showName='" + showName + '\'' +
                ", isPush=" + isPush +
                ", pushBarInfo='" + pushBarInfo + '\'' +
                ", isShowButton=" + isShowButton +
                ", buttonInfo='" + buttonInfo + '\'' +
                ", proxyInfo=" + proxyInfo +
                ", isShowActivate=" + isShowActivate +
                ", shenquHost='" + shenquHost + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                '}';
    }
}
