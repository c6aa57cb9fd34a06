/*
 * Holds one user's profile as an ORMLite row in User_UserInfo, keyed by userId, and is
 * Serializable so the whole object can be passed between components; role is the one field that is
 * never stored.
 */
package com.garvato.core.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户信息，userId为主键。UserDb按列名更新基本信息（nickName、signature、gender、iconIndex、iconUrl）。
 */
@DatabaseTable(tableName = "User_UserInfo")
public class UserInfo implements Serializable {

	/**
	 * Stored in the gender column; the field below defaults to Unknown.
	 */
	public enum Gender {
		Female, Male, Unknown
	}

	/**
	 * Names are saved in AccountInfo and in preferences, so constants keep their names.
	 */
	public enum OnlineState {
		Online, Invisible
	}

	/**
	 * id = true makes userId the identity column, so ORMLite finds, updates and deletes a row by
	 * this value and two users with the same userId share one row.
	 */
	@DatabaseField(columnName = "userId", id = true)
	public long userId;

	@DatabaseField(columnName = "yyId")
	public long yyId;

	@DatabaseField(columnName = "nickName")
	public String nickName;

	@DatabaseField(columnName = "signature")
	public String signature;

	@DatabaseField(columnName = "description")
	public String description;

	/**
	 * Starts as Unknown, so an object that was never filled in still has a non-null gender.
	 */
	@DatabaseField(columnName = "gender")
	public Gender gender = Gender.Unknown;

	@DatabaseField(columnName = "birthday")
	public int birthday;

	@DatabaseField(columnName = "area")
	public int area;

	@DatabaseField(columnName = "province")
	public int province;

	@DatabaseField(columnName = "city")
	public int city;

	/**
	 * 积分（在线分钟数折算的小时）
	 */
	@DatabaseField(columnName = "credits")
	public int credits;

	/**
	 * 系统头像序号，iconUrl为空时使用
	 */
	@DatabaseField(columnName = "iconIndex")
	public int iconIndex;

	@DatabaseField(columnName = "iconUrl")
	public String iconUrl;

	/**
	 * Icon urls at fixed sizes, width and height in the column name; each stays null until set.
	 */
	@DatabaseField(columnName = "iconUrl_100_100")
	public String iconUrl_100_100;

	@DatabaseField(columnName = "iconUrl_144_144")
	public String iconUrl_144_144;

	@DatabaseField(columnName = "iconUrl_640_640")
	public String iconUrl_640_640;

	@DatabaseField(columnName = "flowerNum")
	public int flowerNum;

	@DatabaseField(columnName = "updateTime")
	public long updateTime;

	/**
	 * 频道内的角色，不入库
	 */
	public int role;

	public UserInfo() {
	}

	@Override
	public String toString() {
		// Prints only the identifying fields plus role, leaving out signature, description,
		// location, counters and the sized icon urls.
		return "UserInfo{userId=" + userId + ", yyId=" + yyId + ", nickName=" + nickName + ", gender=" + gender
				+ ", iconUrl=" + iconUrl + ", role=" + role + "}";
	}
}
