/*
 * Shared numeric codes and string keys for the order features. They cover order categories,
 * client-side and server-side status codes, A/B side flags and transaction record codes, with
 * display text held in OrderType. The string keys cover the current game, the waiting order, and
 * the order and user ids.
 */
package com.yy.core.speedorder;

import com.yy.mobile.util.DontProguardClass;

/**
 * 常量字段
 */

@DontProguardClass
public class SoConstants {

    //订单大类型
    public static final int ORDER_TYPE_SPEED = 100;//快速下单

    /**
     * Category codes overlap with status numbers (ORDER_TYPE_SPEED and STATUS100 are both 100), so
     * the field being read decides which meaning applies.
     */
    public static final int ORDER_TYPE_COMMON = 200;//普通下单

    public static final int ORDER_TYPE_CHAT = 104;//ice下的玩命下单

    public  static final  String IS_DIALOG = "isDialog";

    //快速下单状态类型
    //未下单
    public static final int STATUS100 = 100;
    //等待应答(C端下单后给的状态)
    public static final int STATUS101 = 101;
    //陪玩接单后给的等待确认
    public static final int STATUS102 = 102;
    //进行中
    public static final int STATUS103 = 103;


    //普通下单状态
    //等待应答(C端下单后给的状态)
    public static final int STATUS200 = 200;
    //已确认订单(陪玩确认订单后，进入充值中)
    public static final int STATUS203 = 203;
    //进行中
    public static final int STATUS204 = 204;
    //陪玩实时取消订单
    public static final int STATUS205 = 205;

    //服务端给的状态
    //A端等待接单，陪玩等待接单
    public static final int STATUS301 = 301;
    //C端等待确认订单，A端等待确认订单
    public static final int STATUS302 = 302;
    //进行中
    public static final int STATUS303 = 303;
    //服务中
    public static final int STATUS304 = 304;
    //服务完成
    public static final int STATUS305 = 305;
    //等待支付，主动关单状态
    public static final int STATUS306 = 306;
    //订单完成，支付完成状态
    public static final int STATUS307 = 307;
    //实时取消订单的状态
    public static final int STATUS308 = 308;
    //未付款的取消状态，服务器自动关单
    public static final int STATUS309 = 309;

    /**
     * These two codes lie outside the 100, 200 and 300 status ranges used above.
     */
    public static final int BSTATUS1500 = 1500;
    public static final int BSTATUS1501 = 1501;
    //我的订单
    public static final String KEY_ORDER_LIST = "key_order_list";

    //游戏高手端
    public static final int BTYPE = 1;
    //普通用户端 快速下单
    public static final int ATYPE = 0;
    //游戏高手端 快速下单接单
    public static final int TYPE_SPEED = 0;
    //游戏高手端 普通下单接单
    public static final int TYPE_COMMON = 1;

    /**
     * These five codes equal the staus values of the OrderType entries below; for example,
     * ORDERTYPE202 equals fastConsume.staus, which is 202, so either form can be compared with a
     * record type.
     */
    public static final int ORDERTYPE101 = 101;
    public static final int ORDERTYPE102 = 102;
    public static final int ORDERTYPE103 = 103;
    public static final int ORDERTYPE201 = 201;
    public static final int ORDERTYPE202 = 202;

    /**
     * Pairs each transaction code with its display text in msg.
     */
    public enum OrderType {
        recharge(101, ""),//冰钻转账
        normalIncome(102, "普通下单收入"),//普通下单收入
        fastIncome(103, "快速下单收入"),//快速下单收入
        normalConsume(201, "普通下单消费"),//普通下单消费
        fastConsume(202, "快速下单消费");//快速下单消费

        public int staus;
        public String msg;

        /**
         * The one-argument constructor leaves msg null; all five listed constants use the
         * two-argument form.
         */
        OrderType(int staus) {
            this.staus = staus;
        }

        OrderType(int staus, String msg) {
            this.staus = staus;
            this.msg = msg;
        }
    }

    /**
     * Keys for the A side's current game id and name; B_CUR_GAME_id and B_CUR_GAME_NAME are the
     * B-side counterparts.
     */
    public static final String A_CUR_GAME_id = "a_cur_game_id";
    public static final String A_CUR_GAME_NAME = "a_cur_game_name";
    public static final String CUR_GAME = "cur_game";
    public static final String CUR_GAME_OPTIONS = "cur_game_options";
    public static final String CUR_WAIT_ORDER = "cur_game_wait_order";
    public static final String CANCEL_AUTO_BROADCAST = "cancel_auto_broadcast";
    public static final String PTYPE = "type";
    public static final String ROUND = "round";


    public static final String B_CUR_GAME_id = "b_cur_game_id";
    public static final String B_CUR_GAME_NAME = "b_cur_game_name";

    /**
     * ORDER_ID, UID and PEIPEI_UID use upper-case key strings, while PLAY_UID uses play_uid even
     * though it also names the player side, so lookups must use the exact constant.
     */
    public static final String ORDER_ID = "ORDER_ID";

    public static final String UID = "UID";//发单C端UID

    public static final String PEIPEI_UID = "PEIPEI_UID";//陪玩端UID

    public static final String PLAY_UID = "play_uid";//陪玩端UID



}
