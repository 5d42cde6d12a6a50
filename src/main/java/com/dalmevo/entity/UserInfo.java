/*
 * Signed-in user's id, nickname and avatar URL; all fields start null.
 */
package com.dalmevo.entity;

/** 用户信息 */
public class UserInfo {
	public String uid;
	public String nickname;
	public String avatar;
}
