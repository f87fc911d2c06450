/*
 * Turns a fired reminder into a status-bar notification. It reads the reminder's row id from the
 * intent, loads the reminder's text from the database, and posts a notification that opens Avviso
 * for that row. The row id is both the PendingIntent request code and the notification id, so each
 * reminder gets its own entry, and a repeat post for the same row replaces the old one.
 */
package com.example.mypet_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.List;

import mypet.mypet_free.R;

/**
 * Avviato da OnAlarmReceiver quando scatta un promemoria: pubblica la notifica con id (int) _id,
 * che apre Avviso con "_id" come String.
 */
public class ReminderService extends WakeReminderIntentService {

	public ReminderService() {
		super("ReminderService");
	}

	@Override
	void doReminderWork(Intent intent) {
		// Bundle.getLong yields 0 when the key is absent.
		long rowId = intent.getExtras().getLong("_id");
		DatabaseHandler db = new DatabaseHandler(this);
		List<String> values = db.getTitBodyName(rowId);
		db.close();
		// promemoria gia' cancellato: nessuna notifica
		if (values.isEmpty()) {
			return;
		}
		// titolo>>>animale>>>testo, "*" = testo vuoto
		String[] parti = values.get(0).split(">>>");

		Intent notificationIntent = new Intent(this, Avviso.class);
		notificationIntent.putExtra("_id", String.valueOf(rowId));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent carry the newest extras.
		PendingIntent pi = PendingIntent.getActivity(this, (int) rowId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification note = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.sveglia)
				.setContentTitle(parti[0] + " ( " + parti[1] + " )")
				.setContentText(parti[2].equals("*") ? "" : parti[2])
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();

		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.notify((int) rowId, note);
	}
}
