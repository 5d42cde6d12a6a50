/*
 * SlidingPaneLayout with no added behavior, inflatable from XML through its two-argument
 * constructor.
 */
package com.dalmevo.ui.custom;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/** 侧滑菜单布局，左侧为菜单 */
public class FoldSlidingPaneLayout extends SlidingPaneLayout {

	public FoldSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
