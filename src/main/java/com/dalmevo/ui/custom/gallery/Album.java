package com.dalmevo.ui.custom.gallery;

/** 文件夹 {@link Album} {@link Photo} */
public class Album {
	/**
	 * Holder for one gallery folder; the count is kept as text.
	 */
	public String mCoverUrl;
	public String mName;
	public String mNum;
}
