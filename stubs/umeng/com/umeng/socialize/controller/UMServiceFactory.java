/* Stand-in for the Umeng social SDK (sign-in only): hands out the one sign-in service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private static final UMSocialService SERVICE = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
