/* Stand-in for the Umeng social SDK (sign-in only): the platforms the app signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only two of Umeng's many platforms.
	 */
	WEIXIN, SINA
}
