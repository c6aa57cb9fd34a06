/*
 * Order status codes: values 0 to 4 are client-side filters, and codes from 101 upward mirror
 * backend order states with a display message.
 */
package com.yy.core.ent.peiwan.function;

public enum OrderStatus {
    //客户端自己的
    ALL_ORDER(0),   //全部
    WAIT_PAY(1),    //待付款
    WAIT_RE_SUBMIT(2),    //已下单待重新提交
    ORDER_FINISH(3),//完成
    REFUNDS_DUE(4), //退款完成

    //后台订单各状态
    submit(101,"待付款"),
    pay(102,"待确认服务完成"),
    freeze(103,"已支付冻结中"),
    grab(200,"抢单成功"),
    startService(203,"开始服务"),
    endService(204,"结束服务"),
    waitConfirm(205,"等待老板确认"),
    confirm(301,"服务完成"),
    close(302,"过期没支付自动关闭"),
    fastClose(303,"快速下单匹配失败退款"),
    autoConfirm(304,"过期未确认系统自动确"),
    cancelOrder(305,"订单已取消"),
    complaint(306,"投诉已受理"),
    complaintSucess(307,"投诉成功，订单已退款"),
    complaintFail(308,"投诉已驳回"),
    autoCancel(309,"订单已取消");

    /**
     * No lookup by code exists here; matching a server status means scanning values() and
     * comparing staus.
     */
    public int staus;
    public String msg;

    /**
     * Used only by the client-side constants, so their msg stays null.
     */
    OrderStatus(int staus) {
        this.staus = staus;
    }

    OrderStatus(int staus,String msg) {
        this.staus = staus;
        this.msg=msg;
    }
}
