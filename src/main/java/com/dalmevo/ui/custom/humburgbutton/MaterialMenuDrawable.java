/*
 * Draws a menu icon with round-capped lines: three horizontal bars, or a left-pointing arrow made
 * of the middle bar and two diagonals. setIconState only stores the state; the host must redraw,
 * as MaterialMenuView.setState does with invalidate.
 */
package com.dalmevo.ui.custom.humburgbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** 菜单按钮图标：三道杠或返回箭头 */
public class MaterialMenuDrawable extends Drawable {

	public enum IconState {
		BURGER, ARROW
	}

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IconState mIconState = IconState.BURGER;

	public MaterialMenuDrawable(int color, float strokeWidth) {
		mPaint.setColor(color);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setIconState(IconState iconState) {
		mIconState = iconState;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The icon spans half the shorter side, centered: in a 48x40 box size is 20, the bars run
		// from x 14 to 34, and the outer bars sit about 6.7 above and below y 20.
		float size = Math.min(b.width(), b.height()) / 2f;
		float left = b.exactCenterX() - size / 2, right = left + size, cy = b.exactCenterY();
		canvas.drawLine(left, cy, right, cy, mPaint);
		if (mIconState == IconState.BURGER) {
			canvas.drawLine(left, cy - size / 3, right, cy - size / 3, mPaint);
			canvas.drawLine(left, cy + size / 3, right, cy + size / 3, mPaint);
		} else {
			// Diagonals start at the left end of the middle bar and reach half the size up and
			// down, forming the arrow head.
			canvas.drawLine(left, cy, left + size / 2, cy - size / 2, mPaint);
			canvas.drawLine(left, cy, left + size / 2, cy + size / 2, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
