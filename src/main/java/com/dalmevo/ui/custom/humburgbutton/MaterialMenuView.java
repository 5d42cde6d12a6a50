/*
 * View that draws a MaterialMenuDrawable over its whole area; color and stroke width come from the
 * mm_color and mm_strokeWidth XML attributes, defaulting to white and 2dp.
 */
package com.dalmevo.ui.custom.humburgbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevo.R;
import com.dalmevo.util.DimenUtil;

/** 显示 {@link MaterialMenuDrawable} 的按钮 */
public class MaterialMenuView extends View {
	private MaterialMenuDrawable mDrawable;

	public MaterialMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialMenuView);
		int color = a.getColor(R.styleable.MaterialMenuView_mm_color, Color.WHITE);
		float strokeWidth = a.getDimension(R.styleable.MaterialMenuView_mm_strokeWidth, DimenUtil.dpToPx(2, getResources()));
		// Recycling returns the TypedArray to the shared pool, so it must not be read after this.
		a.recycle();
		mDrawable = new MaterialMenuDrawable(color, strokeWidth);
	}

	public void setState(MaterialMenuDrawable.IconState state) {
		mDrawable.setIconState(state);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bounds are reset on every draw, so the icon follows size changes without an
		// onSizeChanged hook.
		mDrawable.setBounds(0, 0, getWidth(), getHeight());
		mDrawable.draw(canvas);
	}
}
