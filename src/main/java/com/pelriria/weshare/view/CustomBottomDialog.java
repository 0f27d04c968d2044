/*
 * A plain Dialog subclass that adds only a context constructor.
 */
package com.pelriria.weshare.view;

import android.app.Dialog;
import android.content.Context;

public class CustomBottomDialog extends Dialog {

	public CustomBottomDialog(Context context) {
		super(context);
	}
}
