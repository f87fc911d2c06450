package com.example.mypet_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/** A BroadcastReceiver that starts a service and holds a wake-lock so the device
does not go to sleep until service is started */
public class OnAlarmReceiver extends BroadcastReceiver {
	
	private static PowerManager.WakeLock wakeLock;

@Override
public void onReceive(Context context, Intent intent) {
// Acquire wake-lock before handling the intent
	if (wakeLock != null) {

		// Releases any lock left in the static field, so this receiver holds at most one at a
		// time.
		wakeLock.release();

	}
PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
		PowerManager.ACQUIRE_CAUSES_WAKEUP |
		PowerManager.ON_AFTER_RELEASE, "");
wakeLock.acquire();

// Create intent to start ReminderService
long rem_id=intent.getExtras().getLong(
"_id");
// The service keeps its own static lock until it runs, so the local lock can be released at the
// end of this method.
WakeReminderIntentService.acquireStaticLock(context);

 Intent i=new Intent(context,
 ReminderService.class);
i.putExtra("_id", rem_id);



context.startService(i);



// ON_AFTER_RELEASE keeps the screen on briefly after this release.
if (wakeLock != null) {
	wakeLock.release();
}
wakeLock=null;
}
}
