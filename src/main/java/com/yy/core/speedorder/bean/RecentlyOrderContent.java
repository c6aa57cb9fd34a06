/*
 * Serializable record of a recent order: order, channel and servicer ids, status, dates, category
 * and servicer display data, amounts, evaluate and complaint values, order type and unit price.
 */
package com.yy.core.speedorder.bean;

import java.io.Serializable;

public class RecentlyOrderContent implements Serializable{
  
  /**
   * A fixed serialVersionUID keeps stored instances readable while the class stays compatible.
   */
  private static final long serialVersionUID = -7249914931222559145L;
	public long order_id;
	public long sid;//陪玩频道
	public long psid;//频道
	public long servicerUid;
	public int status;// 0为进行中，1为已完成
	public long updateDate;
	public long serverDate;
	public String category_name;
	public int categoryId;
	public String categoryPic;
	public String logo;
	public String nickname;
	public long amount;
	public long pssid;
	public String date;
	public long money;
	public int evaluate;
	public int complaint;
	public int orderType;
	public long price;//单价
	public String unit;
	
}
