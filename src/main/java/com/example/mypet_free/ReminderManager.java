package com.example.mypet_free;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ReminderManager {

	private Context mContext;
	private AlarmManager mAlarmManager;

	public ReminderManager(Context mContext) {
		this.mContext = mContext;
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The PendingIntent request code is the id cast to int, so ids above the int range collide:
	 * 4294967297 becomes 1. RTC_WAKEUP uses wall-clock time and wakes the device.
	 */
	public void setReminder(Long taskId, Calendar when) {

		Intent i = new Intent(mContext, OnAlarmReceiver.class);
		i.putExtra("_id", taskId.longValue());
		PendingIntent pi = PendingIntent.getBroadcast(mContext,
				(int) ((long) taskId), i, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);

	}

	public void deleteReminder(Long taskId) {

		// Cancelling matches on request code and intent target, not on extras. It must rebuild the
		// same request code and OnAlarmReceiver target used in setReminder. A notification already
		// posted for the row goes too, since Avviso cannot open a deleted row.
		Intent i = new Intent(mContext, OnAlarmReceiver.class);
		i.putExtra("_id", taskId.longValue());
		PendingIntent pi = PendingIntent.getBroadcast(mContext,
				(int) ((long) taskId), i, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pi);
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) ((long) taskId));

	}
	
	/**
	 * A null array throws, and an empty one cancels nothing. Each id goes as in deleteReminder,
	 * posted notification included.
	 */
	public void deleteAllReminder(int[] ids) {
		
		for ( int j=0; j<ids.length;j++){
			
			deleteReminder((long) ids[j]);
			
		}
		
		
	}
	
}
