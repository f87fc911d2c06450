/*
 * Edits one clinical record of an animal that arrives as a comma-separated string in the
 * "cartella" extra. onCreate splits that string, shows date, event and therapy, and keeps the old
 * event and date. modif requires a date and an event, asks the database whether the new values
 * clash, refuses commas, then updates the record and the exams linked to it and finishes. The home
 * button opens the detail screen that matches the animal's species and sex.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.Calendar;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Modifica_cartella extends Activity implements View.OnClickListener {
	private Button btnOk, btnCalendardate;
	private DatabaseHandler db;
	static final int DATE_DIALOG_ID = 0;

	private EditText ed_evento, ed_terapia;
	/**
	 * evento_vecchio and data_vecchia hold the values shown at opening and are sent with every
	 * update next to the new ones.
	 */
	private String data, evento, terapia, cartella, evento_vecchio,
			data_vecchia;

	private String nome_animale;
	private boolean assente = true;
	final Calendar c = Calendar.getInstance();

	public int monthSelected = 0;
	public int daySelected = 0;
	public int yearSelected = 0;
	private int mYear;
	private int mMonth;
	private int mDay;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica_cartella);
		getActionBar().setTitle(R.string.modifica_cartella);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		nome_animale = getIntent().getStringExtra("nome");
		cartella = getIntent().getStringExtra("cartella");

		ed_evento = (EditText) findViewById(R.id.mod_cc_evento);
		ed_terapia = (EditText) findViewById(R.id.mod_cc_terapia);
		btnCalendardate = (Button) findViewById(R.id.mod_btnCalendardate);
		btnCalendardate.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.mod_cc_btn);
		btnOk.setOnClickListener(this);
		db = new DatabaseHandler(this);
		// The first token is skipped, then date, event and therapy are read; StringTokenizer skips
		// empty fields, and fewer than four tokens make nextToken throw NoSuchElementException.
		StringTokenizer stk = new StringTokenizer(cartella, ",");
		stk.nextToken();
		String c_data = stk.nextToken();
		String c_evento = stk.nextToken();
		String c_terapia = stk.nextToken();

		btnCalendardate.setText(c_data);
		ed_evento.setText(c_evento);
		ed_terapia.setText(c_terapia);

		evento_vecchio = c_evento;
		data_vecchia = c_data;

		// The picker opens on today's date, not on the record's date.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Pressing Enter in the therapy field saves at once.
		ed_terapia.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					modif();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnCalendardate) {
			showDialog(DATE_DIALOG_ID);
		}

		if (v == btnOk) {
			modif();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Animale a = db.getEverythingOfAnimals(nome_animale);
			// Sex and species together pick one of four detail screens, and CLEAR_TOP drops
			// screens stacked above it.
			boolean maschio = a.isMaschio(getApplicationContext());
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent i = new Intent(getApplicationContext(),
						maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(getApplicationContext(),
						maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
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

	public void onDestroy() {
		super.onDestroy();
		db.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID gives a dialog; any other id returns null.
		DatePickerDialog dateD = null;
		switch (id) {

		case DATE_DIALOG_ID:
			dateD = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dateD;
	}

	/**
	 * Adds 1 to the zero-based month and pads single digits, so monthOfYear 8 and day 7 give
	 * "year/09/07".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			int year = yearSelected;
			int month = monthOfYear + 1;
			int day = dayOfMonth;
			String gg = "";
			String mm = "";
			if ((String.valueOf(day).length()) == 1) {
				gg = String.valueOf(0).concat(String.valueOf(day));
			} else
				gg = String.valueOf(day);
			if ((String.valueOf(month).length()) == 1) {
				mm = String.valueOf(0).concat(String.valueOf(month));
			} else
				mm = String.valueOf(month);

			btnCalendardate.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void modif() {
		// The placeholder text means no date was picked; "*" marks it as missing.
		if (!((btnCalendardate.getText().toString())
				.equals(getString(R.string.data)))) {
			data = btnCalendardate.getText().toString();
		} else {
			data = "*";
		}
		if (!((ed_evento.getText().toString()).trim().isEmpty())) {
			evento = (ed_evento.getText().toString());
		} else {
			evento = "*";
		}
		if (!((ed_terapia.getText().toString()).trim().isEmpty())) {
			terapia = (ed_terapia.getText().toString());
		} else {
			terapia = "*";
		}
		db.getAllEvents(nome_animale);
		db.getAllEventsDate(nome_animale);
		// Each missing field is painted red and each present one black, so a second try clears the
		// red from a field that has since been filled in.
		if (evento.equals("*") || (data.equals("*"))) {

			if (evento.equals("*")) {
				ed_evento.setHintTextColor(Color.RED);
			}
			if (data.equals("*")) {
				btnCalendardate.setTextColor(Color.RED);
			}
			if (!evento.equals("*")) {
				ed_evento.setHintTextColor(Color.BLACK);
			}
			if (!data.equals("*")) {
				btnCalendardate.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso,
					Toast.LENGTH_LONG).show();
		} else {
			// Both new and old values are passed so the database can tell a clash with another
			// record from the record itself.
			if (db.checkClinicCartel(nome_animale, data, evento,
					evento_vecchio, data_vecchia)) {
				assente = false;
				Toast.makeText(getApplicationContext(), R.string.ev_presente,
						Toast.LENGTH_SHORT).show();
			}

			// The record is stored as a comma-joined string, so a comma in event or therapy would
			// shift the fields when it is split again.
			if (assente && (evento.contains(",") || terapia.contains(","))) {
				Toast.makeText(getApplicationContext(), R.string.no_virgola,
						Toast.LENGTH_SHORT).show();
			} else if (assente) {
				try {
					if(evento.length()!=0 ){
						evento = removeSpace(evento);
					}
					if(terapia.length()!=0 ){
						terapia = removeSpace(terapia);
					}
					// Field order is name, new date, event, therapy, old event and old date.
					cartella = nome_animale + "," + data + "," + evento + ","
							+ terapia + "," + evento_vecchio + ","
							+ data_vecchia;

					db.updateClinicCartel(cartella);
					// Linked exams are updated after the record, with the same old and new event
					// and date.
					db.updateExamWhenUpdateClinicCartel(nome_animale, data,
							evento, evento_vecchio, data_vecchia);
					Toast.makeText(this, R.string.aggiornato, Toast.LENGTH_SHORT)
							.show();
					finish();
				} catch (SQLiteConstraintException ecc) {
					Toast.makeText(getApplicationContext(), R.string.ev_presente,
							Toast.LENGTH_SHORT).show();
				} catch (Exception ecc) {
					Toast.makeText(getApplicationContext(), R.string.non_aggiornato,
							Toast.LENGTH_SHORT).show();
				}

			}

		}
		// Reset so the next save starts without an earlier clash.
		assente = true;
	}

	/**
	 * Cuts trailing whitespace, "ab  " to "ab"; it must not get an empty string, because
	 * charAt(-1) throws.
	 */
	public String removeSpace(String string) {
	    if (Character.isSpace(string.charAt(string.length() - 1))) {
	        while (string.length() > 0 && Character.isSpace(string.charAt(string.length() - 1)))
	            string = string.substring(0, string.length() - 1);
	        return string;
	    } else {
	        return string;
	    }
	}
}
