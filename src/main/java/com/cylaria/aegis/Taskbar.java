/*
 * Shows a status-bar notification with the server address, which opens TaskbarActivity when
 * tapped. On stop, it briefly shows a stop notice instead and then clears it. Both methods post
 * under notification id 0, so the stop notice replaces the startup one, and the final cancel
 * removes whichever notification is still showing.
 */
package com.cylaria.aegis;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylaria.transmit.R;
import com.cylaria.transmit.TaskbarActivity;

public class Taskbar {
	private NotificationManager myNotiManager;
	private Context ctx;
	private String ipAdd;

	public Taskbar(Context ctx, String ipAdd) {
		myNotiManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		this.ctx = ctx;
		this.ipAdd = ipAdd;
	}

	public void startup() {
		Intent notifyIntent = new Intent(ctx, TaskbarActivity.class);
		// Starting an activity from a context that may not be an activity requires a new task.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent appIntent = PendingIntent.getActivity(ctx, 0, notifyIntent, 0);

		Notification myNoti = new Notification();
		myNoti.icon = R.drawable.icon;
		myNoti.tickerText = ctx.getString(R.string.taskbar_startup);
		myNoti.when = 0;
		myNoti.defaults = Notification.DEFAULT_SOUND;

		myNoti.setLatestEventInfo(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.Taskbar_ipadd) + ipAdd, appIntent);
		myNotiManager.notify(0, myNoti);
	}
	
	public void stop(){
		// A separate thread runs the one-second pause before cancelling, so the caller is not
		// blocked.
		new Thread(){
			@Override
			public void run() {
				PendingIntent appIntent = PendingIntent.getActivity(ctx, 0, new Intent(), 0);

				Notification myNoti = new Notification();
				myNoti.icon = R.drawable.icon;
				myNoti.tickerText = ctx.getString(R.string.Taskbar_stop);
				myNoti.when = 0;
				myNoti.defaults = Notification.DEFAULT_SOUND;

				myNoti.setLatestEventInfo(ctx, null, null, appIntent);
				myNotiManager.notify(0, myNoti); 
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myNotiManager.cancel(0);
	        }
	    }.start();
	    
	}
}
