/*
 * Message classes posted on the EventBus, where subscribers pick them up by type. Fields are
 * public and are set either in the constructor or by the sender after construction, as
 * GalleryActivity does for SelectPhotoDoneEvent. Classes with no fields, such as
 * ChangeMenuStateEvent and CropPhotoDoneEvent, carry their meaning in the type alone.
 */
package com.dalmevo.entity;

import android.os.Bundle;
import android.view.View;

import com.dalmevo.ui.activity.MakeActivity;

import java.util.List;

/** EventBus 事件 */
public class Event {

	/** 切换 content fragment */
	public static class ChangeContentFragmentEvent {
		public Class clz;
		public Bundle bundle;

		public ChangeContentFragmentEvent(Class clz) {
			this.clz = clz;
		}
	}

	/** 展开收起左侧菜单 */
	public static class ChangeMenuStateEvent {
	}

	/** 显示组图详情界面 */
	public static class ShowBrowseAlbumFragment {
		public PhotoAlbum album;

		public ShowBrowseAlbumFragment(PhotoAlbum album) {
			this.album = album;
		}
	}

	/** 替换或恢复标题条 */
	public static class ChangeTitleBarEvent {
		public View view;
		public boolean needRestore;
	}

	/** 选择图片完成 */
	public static class SelectPhotoDoneEvent {
		public int position;
		public List<String> photos;
		public boolean isCover;
	}

	/** 裁剪封面完成 */
	public static class CropPhotoDoneEvent {
	}

	/** 发布组图 */
	public static class PublishPhotoAlbumEvent {
		public MakeActivity makeActivity;

		public PublishPhotoAlbumEvent(MakeActivity makeActivity) {
			this.makeActivity = makeActivity;
		}
	}
}
