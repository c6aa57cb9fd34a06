/*
 * Carries one order's status snapshot: order id, matched uid, update and server dates, type,
 * status code, operaTime and partner nickname. The toString output shows only id, uid, type,
 * status and nickname.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class AOrderStatus {
	
	public long orderId;//订单id
	public long updateDate;
	public long peipeiUid;//条件匹配到的陪陪uid
	public long serverDate;
	public int type;
	public int status;//订单状态:0-未聊,2-聊天未下单(不是这种状态), 3-已下单, 7-已拒绝/陪陪拒绝, 
					  //8 -订单进行中, 9-订单完成, 10-待评价(评价后订单完成)，11-系统拒绝，12-用户主动拒绝 13-订单超时,14-客户支付提交了资料待审核 15-取消订单
	public int operaTime;
	public String partnerNick;
	@Override
	public String toString() {
		return "AOrderStatus{" +
				"orderId=" + orderId +
				", peipeiUid=" + peipeiUid +
				", type=" + type +
				", status=" + status +
				", partnerNick='" + partnerNick + '\'' +
				'}';
	}
}
