/*
 * Clips this RelativeLayout's children to a rounded rectangle with a 10 dp corner radius that
 * covers the whole view.
 */
package com.dalmevo.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalmevo.util.DimenUtil;

public class CornerRelativeLayout extends RelativeLayout {

	public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF bound = new RectF(0, 0, getWidth(), getHeight());
		int corner = DimenUtil.dpToPx(10, getResources());
		Path path = new Path();
		path.addRoundRect(bound, corner, corner, Path.Direction.CW);
		// The clip is set before super.dispatchDraw so every child draws inside it. The background
		// is drawn earlier in draw(), so it is not clipped.
		canvas.clipPath(path);

		super.dispatchDraw(canvas);
	}

}
