// Stand-in for China Mobile's analytics agent: it sends nothing, it only prints what it was told.
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {
	public static void onResume(Context context) {
		System.out.println("MobileAgent.onResume(" + context.getClass().getSimpleName() + ")");
	}

	public static void onPause(Context context) {
		System.out.println("MobileAgent.onPause(" + context.getClass().getSimpleName() + ")");
	}
}
