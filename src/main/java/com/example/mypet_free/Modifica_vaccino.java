/*
 * Lets the user edit one stored vaccination record for an animal and reschedules the reminders
 * tied to its richiamo date. onCreate reads the animal name, old vaccine name and old date from
 * the intent, loads the matching row and fills the form. Two date pickers write yyyy/MM/dd text
 * onto the date and richiamo buttons. On OK, modif reads the form back, uses "*" for empty fields,
 * rejects a missing name or date and refuses a clashing record. Otherwise it sends the update as
 * one "<<<"-joined string, then creates reminders for the richiamo date and for 10 and 20 days
 * before it, first deleting the old ones when checkRichiamo accepts the old richiamo.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mypet.mypet_free.R;

/**
 * Acts as its own click listener, so onClick routes the three buttons by comparing the clicked
 * view against each field.
 */
public class Modifica_vaccino extends Activity implements View.OnClickListener {

	private EditText ed_note;
	private EditText ed_nome_vaccino;
	private Button btnCalendardate;
	private Button btnRichiamo;
	private Button btnOk;
	private String nome;
	private String data;
	private String nome_vaccino;
	private String note;
	private String richiamo;
	/**
	 * The three old values identify the record being edited; they stay fixed while the form
	 * changes and are passed as keys to checkVaccino and updateVaccino.
	 */
	private String nome_vaccino_vecchio;
	private String data_vecchia;
	private String richiamo_vecchio;
	private DatabaseHandler db;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Passed to showDialog and matched in onCreateDialog to choose which button a picked date is
	 * written to.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int RICHIAMO_DIALOG_ID = 1;
	/**
	 * Same shape as the text the pickers produce, so a date read from a button can be split on "/"
	 * and formatted back unchanged.
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
	public int yearSelected;
	public int monthSelected;
	public int daySelected;
	/**
	 * Set to false only when checkVaccino reports a clash, and reset to true at the end of every
	 * modif pass, so each press starts fresh.
	 */
	private boolean assente = true;
	/**
	 * Read from saved state under "_id" in onCreate, otherwise null; the old-reminder replacement
	 * in modif runs only while it is null, and modif then sets it to each newly created reminder
	 * id.
	 */
	private Long mRowId;
	/**
	 * Captured when the activity is constructed; both pickers open on this date.
	 */
	final Calendar c = Calendar.getInstance();
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modifica_vaccino);
		getActionBar().setTitle(R.string.modifica_vaccino);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		nome = getIntent().getStringExtra("nome");
		nome_vaccino_vecchio = getIntent().getStringExtra("nome_v");
		data_vecchia = getIntent().getStringExtra("data");
		ed_nome_vaccino = (EditText) findViewById(R.id.mod_vaccino_nome);
		ed_note = (EditText) findViewById(R.id.mod_vaccino_note);
		btnCalendardate = (Button) findViewById(R.id.mod_vaccino_date);
		btnCalendardate.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.mod_vaccino_btn);
		btnOk.setOnClickListener(this);
		btnRichiamo = (Button) findViewById(R.id.mod_vaccino_richiamo);
		btnRichiamo.setOnClickListener(this);
		db = new DatabaseHandler(this);
		// Trailing blanks are stripped before the lookup so the key is formed the same way modif
		// forms names before saving; the length check avoids removeSpace failing on an empty
		// string.
		if(nome_vaccino_vecchio.length() != 0) {
			 nome_vaccino_vecchio = removeSpace(nome_vaccino_vecchio);
		 }
		// The returned array is read as [0] date, [1] note, [2] richiamo, [3] name.
		String[] vaccino_vecchio = db.getSpecificVaccino(nome_vaccino_vecchio, data_vecchia, nome);
		btnCalendardate.setText(vaccino_vecchio[0]);
		ed_note.setText(vaccino_vecchio[1]);
		btnRichiamo.setText(vaccino_vecchio[2]);
		// Kept so modif can find the reminders created for the old richiamo date.
		richiamo_vecchio = vaccino_vecchio[2];
		ed_nome_vaccino.setText(vaccino_vecchio[3]);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mRowId = (savedInstanceState != null && savedInstanceState.containsKey("_id"))
				? savedInstanceState.getLong("_id")
			    : null;
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnCalendardate) {
			showDialog(DATE_DIALOG_ID);
		}
		if (v == btnRichiamo) {
			showDialog(RICHIAMO_DIALOG_ID);
		}
		if (v == btnOk) {
			modif();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The Up button returns to the pet's detail screen; which screen depends on the
	        // species and sex. CLEAR_TOP removes the screens above it.
	        case android.R.id.home:
	        	// The animal is loaded by name; its sex picks the male or female screen, and the
	        	// record travels as its toString text.
	        	Animale a = db.getEverythingOfAnimals(nome);
	        	boolean maschio = a.isMaschio(getApplicationContext());
	    		if(a.getSpecie().equals(getString(R.string.cane))) {
	    			Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
	    			i.putExtra("animale", a.toString());
		    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(i);
	    		}
	    		else {
	    			Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
	    			i.putExtra("animale", a.toString());
		    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(i);
	    		}
	    		// Finishing here means Up never leaves this form on the back stack.
	    		finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
	   super.onStop();
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
	   // Closes the handler opened in onCreate, after the superclass has torn down the activity.
	   db.close();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open on the date held in c; any other id gets no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case RICHIAMO_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
		}
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear,
				int dayOfMonth) {
			String mm;
			String gg;
			int year = yearSelected;
			// DatePicker months start at zero, so index 2 becomes 3.
			int month = monthOfYear + 1;
			int day = dayOfMonth;
			// Single-digit values get a leading zero: month index 2 and day 7 yield "03" and "07",
			// so the text ends "/03/07" and matches DATE_FORMAT.
			if(String.valueOf(day).length() == 1) {
				gg = String.valueOf(0).concat(String.valueOf(day));
			}
			else {
				gg = String.valueOf(day);
			}
			if(String.valueOf(month).length() == 1) {
				mm = String.valueOf(0).concat(String.valueOf(month));
			}
			else {
				mm = String.valueOf(month);
			}
			btnCalendardate.setText(new StringBuilder().append(year)
					.append("/").append(mm).append("/")
					.append(gg).toString());
		}
	};
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void modif() {
		// A button still showing its label string means no date was picked, so "*" takes its
		// place.
		if(!btnCalendardate.getText().toString().equals(getString(R.string.data))) {
			data = btnCalendardate.getText().toString();
		}
		else {
			data = "*";
		}
		if(!btnRichiamo.getText().toString().equals(getString(R.string.richiamo))) {
			richiamo = btnRichiamo.getText().toString();
		}
		else {
			richiamo = "*";
		}
		// A name or note of blanks alone counts as empty, and the name is trimmed before the
		// duplicate check.
		if(!ed_nome_vaccino.getText().toString().trim().isEmpty()) {
			nome_vaccino = removeSpace(ed_nome_vaccino.getText().toString());
		}
		else {
			nome_vaccino = "*";
		}
		if(!ed_note.getText().toString().trim().isEmpty()) {
			note = ed_note.getText().toString();
		}
		else {
			note = "*";
		}
		// Red marks each missing field and black resets one that was filled since an earlier
		// failed press; nothing is saved on this path.
		if(nome_vaccino.equals("*") || data.equals("*")) {
			if(nome_vaccino.equals("*")) {
				ed_nome_vaccino.setHintTextColor(Color.RED);
			}
			if(data.equals("*")) {
				btnCalendardate.setTextColor(Color.RED);
			}
			if(!nome_vaccino.equals("*")) {
				ed_nome_vaccino.setHintTextColor(Color.BLACK);
			}
			if(!data.equals("*")) {
				btnCalendardate.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
		}
		else {
			// Both the new and old keys are passed so the check can tell the edited record apart
			// from a different one; true means a clash, and the update is skipped.
			if(db.checkVaccino(nome, data, nome_vaccino, data_vecchia, nome_vaccino_vecchio)) {
				assente = false;
				Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();
			}
			if(assente) {
				try {
					// Only note still needs stripping here, because nome_vaccino was already
					// stripped; "*" is never empty, so both guards pass for placeholders.
					if(nome_vaccino.length() != 0) {
						nome_vaccino = removeSpace(nome_vaccino);
					}
					if(note.length() != 0) {
						note = removeSpace(note);
					}
					// Field order is animal, date, name, note, richiamo, old name, old date;
					// updateVaccino receives it as a single string.
					String vaccino = nome + "<<<" + data + "<<<" + nome_vaccino + "<<<" + note + "<<<" + richiamo + "<<<" + nome_vaccino_vecchio + "<<<" + data_vecchia;
					db.updateVaccino(vaccino);
					// When checkRichiamo accepts the old richiamo date, its three reminders are
					// replaced; otherwise new ones are only added.
					if(db.checkRichiamo(nome, getString(R.string.vaccino), richiamo_vecchio)) {
						if(mRowId == null) {
							// The old richiamo is parsed as year/month/day at midnight and
							// formatted back, so the lookup string has the exact form in which
							// reminders were saved.
							String[] vecchio = richiamo_vecchio.split("/");
							Calendar calendar = Calendar.getInstance();
							Calendar calendar_primo = Calendar.getInstance();
							Calendar calendar_secondo = Calendar.getInstance();
							SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(DATE_FORMAT);
							calendar.set(Calendar.YEAR, Integer.parseInt(vecchio[0]) );
							calendar.set(Calendar.MONTH, Integer.parseInt(vecchio[1]) -1);
							calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(vecchio[2]));
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							String richiamo_v = dateTimeFormat2.format(calendar.getTime());
							// Each old reminder id is removed from the database, from
							// ReminderManager, and from the notification bar, where the long id is
							// cast to int.
							long id = db.getIdWithTitleAndDate(getString(R.string.vaccino), richiamo_v, nome);
							
							db.deleteReminder(id);
							new ReminderManager(this).deleteReminder(id);
				            String ns = Context.NOTIFICATION_SERVICE;
							NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
							mNotificationManager.cancel((int) id);
							
							// 864000000 ms is 10 × 86,400,000, so this is the notice ten days
							// before the old date.
							long primo = calendar.getTimeInMillis() - 864000000;
							calendar_primo.setTimeInMillis(primo);
							String preavviso_uno = dateTimeFormat2.format(calendar_primo.getTime());
							long id2 = db.getIdWithTitleAndDate(getString(R.string.vaccino), preavviso_uno, nome);
							db.deleteReminder(id2);
							new ReminderManager(this).deleteReminder(id2);
				            String ns_2 = Context.NOTIFICATION_SERVICE;
							NotificationManager mNotificationManager_2 = (NotificationManager) getSystemService(ns_2);
							mNotificationManager_2.cancel((int) id2);
							
							// 1728000000 ms is twenty days, the second, earlier notice.
							long secondo = calendar.getTimeInMillis() - 1728000000;
							calendar_secondo.setTimeInMillis(secondo);
							String preavviso_due = dateTimeFormat2.format(calendar_secondo.getTime());
							long id3 = db.getIdWithTitleAndDate(getString(R.string.vaccino), preavviso_due, nome);
							db.deleteReminder(id3);
							new ReminderManager(this).deleteReminder(id3);
				            String ns_3 = Context.NOTIFICATION_SERVICE;
							NotificationManager mNotificationManager_3 = (NotificationManager) getSystemService(ns_3);
							mNotificationManager_3.cancel((int) id3);
							
							// The new richiamo is parsed the same way; calendar is reused, so the
							// primo and secondo offsets below start from midnight of the new date.
							String[] d = richiamo.split("/");
							calendar.set(Calendar.YEAR, Integer.parseInt(d[0]) );
							calendar.set(Calendar.MONTH, Integer.parseInt(d[1]) -1);
							calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							String richiamo_n = dateTimeFormat2.format(calendar.getTime());
							// A positive id from createReminder becomes mRowId, which setReminder
							// then uses; otherwise the previous mRowId is passed again.
							long id4 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2), richiamo_n);
							if (id4 > 0) {
								mRowId = id4;
							}
							ReminderManager reminderMgr = new ReminderManager(this);
							reminderMgr.setReminder(mRowId, calendar);
							
							// The first notice is ten days before the new date, with its own
							// reminder text.
							long primo_n = calendar.getTimeInMillis() - 864000000;
							calendar_primo.setTimeInMillis(primo_n);
							String preavviso_uno_n = dateTimeFormat2.format(calendar_primo.getTime());
							long id5 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2_preavviso), preavviso_uno_n);
							if (id5 > 0) {
								mRowId = id5;
							}
							ReminderManager reminderMgr_preavviso = new ReminderManager(this);
							reminderMgr_preavviso.setReminder(mRowId, calendar_primo);
							
							// The second notice is twenty days before, again with its own text.
							long secondo_n = calendar.getTimeInMillis() - 1728000000;
							calendar_secondo.setTimeInMillis(secondo_n);
							String preavviso_due_n = dateTimeFormat2.format(calendar_secondo.getTime());
							long id6 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2_preavviso2), preavviso_due_n);
							if (id6 > 0) {
								mRowId = id6;
							}
							ReminderManager reminderMgr_preavviso2 = new ReminderManager(this);
							reminderMgr_preavviso2.setReminder(mRowId, calendar_secondo);
						}
					}
					else if(!richiamo.equals("*")) {
						SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(DATE_FORMAT);
						Calendar calendar = Calendar.getInstance();
						Calendar calendar_primo = Calendar.getInstance();
						Calendar calendar_secondo = Calendar.getInstance();
						
						String[] d = richiamo.split("/");
						calendar.set(Calendar.YEAR, Integer.parseInt(d[0]) );
						calendar.set(Calendar.MONTH, Integer.parseInt(d[1]) -1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						String richiamo_n = dateTimeFormat2.format(calendar.getTime());
						long id4 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2), richiamo_n);
						if (id4 > 0) {
							mRowId = id4;
						}
						ReminderManager reminderMgr = new ReminderManager(this);
						reminderMgr.setReminder(mRowId, calendar);
						
						long primo_n = calendar.getTimeInMillis() - 864000000;
						calendar_primo.setTimeInMillis(primo_n);
						String preavviso_uno_n = dateTimeFormat2.format(calendar_primo.getTime());
						long id5 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2_preavviso), preavviso_uno_n);
						if (id5 > 0) {
							mRowId = id5;
						}
						ReminderManager reminderMgr_preavviso = new ReminderManager(this);
						reminderMgr_preavviso.setReminder(mRowId, calendar_primo);
						
						long secondo_n = calendar.getTimeInMillis() - 1728000000;
						calendar_secondo.setTimeInMillis(secondo_n);
						String preavviso_due_n = dateTimeFormat2.format(calendar_secondo.getTime());
						long id6 = db.createReminder(nome, getString(R.string.vaccino), getString(R.string.vaccino_text) + " " + nome + " " + getString(R.string.vaccino_text_2_preavviso2), preavviso_due_n);
						if (id6 > 0) {
							mRowId = id6;
						}
						ReminderManager reminderMgr_preavviso2 = new ReminderManager(this);
						reminderMgr_preavviso2.setReminder(mRowId, calendar_secondo);
					}
					// The toast still shows after finish because it is built with this activity's
					// context before the window closes.
					finish();
					Toast.makeText(this, R.string.aggiornato, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();
				}
			}
			// The reset runs whether or not a clash was found.
			assente = true;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear,
				int dayOfMonth) {
			String mm;
			String gg;
			int year = yearSelected;
			int month = monthOfYear + 1;
			int day = dayOfMonth;
			if(String.valueOf(day).length() == 1) {
				gg = String.valueOf(0).concat(String.valueOf(day));
			}
			else {
				gg = String.valueOf(day);
			}
			if(String.valueOf(month).length() == 1) {
				mm = String.valueOf(0).concat(String.valueOf(month));
			}
			else {
				mm = String.valueOf(month);
			}
			// Same padding as the first listener, but the result is written to the richiamo
			// button.
			btnRichiamo.setText(new StringBuilder().append(year)
					.append("/").append(mm).append("/")
					.append(gg).toString());
		}
	};
	
	/**
	 * Removes only trailing characters that Character.isSpace accepts (space, tab, newline, form
	 * feed, carriage return); leading ones stay, so " ab  " becomes " ab".
	 */
	public String removeSpace(String string) {
		 // The first charAt needs a non-empty string, which callers ensure; the loop's length
		 // guard lets an all-blank string shrink to "".
		 if(Character.isSpace(string.charAt(string.length() - 1))) {
			 while(string.length() > 0 && Character.isSpace(string.charAt(string.length() - 1))) {
				 string = string.substring(0, string.length() - 1);
			}
		 }
		 return string;
	}
}
