/*
 * Converts dp to pixels using the display density and truncates fractions, so 3 dp at density 1.5
 * gives 4.
 */
package com.dalmevo.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtil {
	public static int dpToPx(int dp, Resources res) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
