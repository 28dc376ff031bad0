package com.elrerel.grid.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared Toast is reused, so a new message replaces the text of the visible one instead of
 * queuing. It holds the application context from its first call.
 */
public class ToastUtil2 {
	private static boolean enabled = true;
	private static Toast toast;
	public static void showToast(Context context, String text) {
		if(toast==null){
			toast = Toast.makeText(context.getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
	
	public static void show(Context context, String text) {
		showToast(context, text);
	}

	public static void showToastCond(Context context, String text, boolean cond) {
		// When cond is true, a fresh toast is shown and the shared one is bypassed.
		if (cond){
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}

		showToast(context, text);
	}
}
