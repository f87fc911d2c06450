package com.example.mypet_free;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Un IntentService che tiene il dispositivo sveglio con un wake lock statico, preso da
 * OnAlarmReceiver prima di avviare il servizio e rilasciato dopo ogni intent gestito.
 */
public abstract class WakeReminderIntentService extends IntentService {

	abstract void doReminderWork(Intent intent);

	private static PowerManager.WakeLock lockStatic = null;

	public static void acquireStaticLock(Context context) {
		getLock(context).acquire();
	}

	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mypet:reminder");
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	public WakeReminderIntentService(String name) {
		super(name);
	}

	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			doReminderWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(this);
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}
