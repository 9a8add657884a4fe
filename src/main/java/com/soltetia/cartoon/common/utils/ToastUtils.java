/*
 * Shows centered toasts inflated from layout_toast. showToast keeps one shared Toast, view and
 * TextView in static fields, created on first use under a double-checked lock and reused
 * afterwards. A new message therefore replaces the text of that same toast instead of stacking a
 * new one. showAppToast instead builds a fresh Toast on each call. The remaining helpers resolve a
 * string resource, or supply the application context and a default duration, before delegating to
 * one of these two.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

public class ToastUtils {
	
	/**
	 * Set lazily by showToast and kept for the life of the process; built on the application
	 * context.
	 */
	private static Toast toast = null;
	private static TextView toastText;
	private static View toastView;
	
	/**
	 * toast类型
	 */
	public enum ToastPersonType{
		GONE,
		SUCCEED,
		FAILURE,
		NOMORE,
		NONE,
		PRIDE,
		LOVELINESS;
	}
	
	/**
	 * showTime goes to setDuration, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(final Context context ,String message ,ToastPersonType toastType ,int showTime) {
		// The outer check skips the lock once the toast exists; the inner check stops two racing
		// first calls from both building it.
		if (toast == null) {
			synchronized (ToastUtils.class) {
				if (toast == null) {
					toast = new Toast(context.getApplicationContext());
					// Inflated with the caller's context, while the Toast itself uses the
					// application context.
					toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
					toastText = (TextView) toastView.findViewById(R.id.tv_toast);
					toastText.setText(message);
					toast.setView(toastView);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(showTime);
				}
			}
		} else {
			// On reuse only the duration and text change; gravity stays as set at creation.
			toast.setDuration(showTime);
			toastText.setText(message);
			toast.setView(toastView);
		}
		toast.show();
	}

	/**
	 * A new Toast on every call, so several of these can be queued at once.
	 */
	public static void showAppToast(String message,int showTime) {
		Toast appToast = new Toast(ManhuarenApplication.getInstance());
		View appToastView = LayoutInflater.from(ManhuarenApplication.getInstance()).inflate(R.layout.layout_toast, null);
		TextView appToastText = (TextView) appToastView.findViewById(R.id.tv_toast);
		appToastText.setText(message);
		appToast.setView(appToastView);
		appToast.setGravity(Gravity.CENTER, 0, 0);
		appToast.setDuration(showTime);
		appToast.show();
	}

	public static void showStringRes(int res) {
		showToastMessage(ManhuarenApplication.getInstance().getResources().getString(res));
	}

	public static void showStringResWithType(int res, ToastPersonType toastType) {
		showAppTypedToast(ManhuarenApplication.getInstance().getResources().getString(res), toastType);
	}

	public static void showDefaultToast(Context context, String text) {
		// Uses the GONE type and LENGTH_SHORT as defaults.
		showToast(context, text, ToastPersonType.GONE, Toast.LENGTH_SHORT);
	}

	public static void showFailureToast(Context context, String text, int duration) {
		showToast(context, text, ToastPersonType.FAILURE, duration);
	}

	public static void showTypedToast(Context context, String text, ToastPersonType toastType) {
		showToast(context, text, toastType, Toast.LENGTH_SHORT);
	}

	public static void showToastMessage(String text) {
		showDefaultToast(ManhuarenApplication.getInstance(), text);
	}

	public static void showAppTypedToast(String text, ToastPersonType toastType) {
		showTypedToast(ManhuarenApplication.getInstance(), text, toastType);
	}

	public static void showAppToastRes(int res, int duration) {
		showAppToast(ManhuarenApplication.getInstance().getString(res), duration);
	}
}
