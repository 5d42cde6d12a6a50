/*
 * Serializable data for one photo album: its author, title and text, share link, like flag, and an
 * ordered photo list whose first entry is the cover.
 */
package com.dalmevo.entity;

import java.io.Serializable;
import java.util.List;

/** 组图 */
public class PhotoAlbum implements Serializable {
	public String item_id;
	public String uid;
	public String uname;
	public String face_url;
	public String title;
	public String content;
	public String share_url;
	public int is_like;
	/** 第一张是封面 */
	public List<Photo> item_piclist;

	/** 组图中的一张图片 */
	public static class Photo implements Serializable {
		/** 图片地址 */
		public String item;
		/** 图片描述 */
		public String item_desc;
	}
}
