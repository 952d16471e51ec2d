/*
 * Shows and removes a single status-bar notification that opens HomeActivity when tapped. Either
 * init or initLargeIcon must run first to build the shared builder. show then fills in the text,
 * time and ticker and posts the notification under a fixed id, so each call replaces the previous
 * one. cancelStatusBarNotification removes it.
 */
package aba.giang.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import hit.sms.hide.HomeActivity;

import sms.hidesms.R;

public class NotifyLib {
	/**
	 * show and cancelStatusBarNotification share this id, which is why each new notification
	 * replaces the old one.
	 */
	private final int id = 1001;
	private static NotifyLib instance = new NotifyLib();

	private NotificationCompat.Builder builder;

	public static synchronized NotifyLib getInstance() {
		return instance;
	}

	private NotifyLib() {
	}

	public void init(Context context) {
		Intent resultIntent = new Intent(context, HomeActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new NotificationCompat.Builder(context).setContentTitle(context.getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notify_small).setContentIntent(resultPendingIntent);
	}

	public void initLargeIcon(Context context) {
		Intent resultIntent = new Intent(context, HomeActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Unlike init, this builder has a large icon but no content title; calling either method
		// discards the builder set by the other.
		builder = new NotificationCompat.Builder(context).setLargeIcon((BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_notify_large)))
				.setSmallIcon(R.drawable.ic_notify_small).setContentIntent(resultPendingIntent);
	}

	public void show(Context context, String sms) {
		// Throws if neither init method has run, because builder is still null.
		Notification res = builder.setContentText(sms).setWhen(System.currentTimeMillis()).setTicker(sms).build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, res);
	}

	public void cancel() {
	}

	public void cancelStatusBarNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
}
