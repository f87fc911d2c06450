/*
 * Edits one stored birth (parto) or heat (calore) event of an animal, choosing the layout and the
 * save path by comparing the "avvenimento" extra with localized strings. onCreate loads the stored
 * fields through DatabaseHandler into the widgets of the chosen layout. Date buttons call
 * showDialog, onCreateDialog maps the id to a listener, and that listener writes the picked date
 * back onto the button as "yyyy/MM/dd". modif reads the widgets, requires a date, refuses a date
 * already used by another event of the same animal, then sends a "<<<"-joined string ending with
 * the date the screen opened with (data_vecchia) and finishes. The home button reopens a female
 * detail screen.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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
import java.util.List;

import mypet.mypet_free.R;

public class Modifica_calore_parto extends Activity implements View.OnClickListener {
	/**
	 * Only the buttons of the layout picked in onCreate are looked up; the others stay null, so
	 * onClick's identity tests against them are simply false.
	 */
	private Button btnOk, btnData_i,btnData_f,btn_prev_date, btnData, btnData_acc;
	private DatabaseHandler db;
	private EditText txt_maschi;
	private EditText txt_femmine;
	private EditText txt_note;
	/**
	 * data_vecchia keeps the date the event had when the screen opened, while data is the date
	 * about to be saved; both go into the update.
	 */
	private String data, data_vecchia, femmine, note, maschi, data_i, data_f;
	/**
	 * Set to false by modif when another event already has the chosen date; each modif branch sets
	 * it back to true at its end, so the next press starts fresh.
	 */
	private boolean assente = true;
	private String nome, avvenimento;
	/**
	 * Read back from the saved state in onCreate and written again in onSaveInstanceState.
	 */
	private Long mRowId;
	final Calendar c = Calendar.getInstance();
	public int monthSelected = 0;
	public int daySelected = 0;
	public int yearSelected = 0;

	private int mYear;
	private int mMonth;
	private int mDay;
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	/**
	 * Filled by mDateSetListener4 with midnight of the picked date.
	 */
	final Calendar mCalendar = Calendar.getInstance();
	/**
	 * Ids given to showDialog; onCreateDialog turns each into a picker whose listener writes to
	 * one specific button.
	 */
	static final int DATE_DIALOG_DATA = 0;
	static final int DATE_DIALOG_DATA_I = 1;
	static final int DATE_DIALOG_DATA_F = 2;
	static final int DATE_DIALOG_DATA_ACC = 3;
	static final int DATE_DIALOG_DATA_PREV = 4;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.mod_cal_par_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Both extras must be present, since a null avvenimento makes the equals calls below throw
		// NullPointerException; if it matches neither string, no layout is set.
		nome = getIntent().getStringExtra("nome");
		avvenimento = getIntent().getStringExtra("avvenimento");
		db = new DatabaseHandler(this);

		if (avvenimento.equals(getString(R.string.parto))) {
			setContentView(R.layout.modifica_parto);
			data = getIntent().getStringExtra("data");
			data_vecchia = getIntent().getStringExtra("data");
			// For a birth, values[4] is the date, values[2] the females, values[3] the males and
			// values[6] the note.
			String[] values = db.getSpecificParto(nome, data);
			txt_femmine = (EditText) findViewById(R.id.parto_mod_femmine);
			txt_maschi = (EditText) findViewById(R.id.parto_mod_maschi);
			txt_note = (EditText) findViewById(R.id.parto_mod_note);
			btnData = (Button) findViewById(R.id.parto_mod_data);
			btnOk = (Button) findViewById(R.id.mod_parto);

			btnData.setText(values[4]);
			txt_femmine.setText(values[2]);
			txt_maschi.setText(values[3]);
			txt_note.setText(values[6]);

			btnData.setOnClickListener(this);
			btnOk.setOnClickListener(this);

			// Pressing Enter in the note saves at once, the same as pressing OK.
			txt_note.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						modif();
						return true;
					}
					return false;
				}
			});

		} else if (avvenimento.equals(getString(R.string.calore))) {
			data = getIntent().getStringExtra("data");
			data_vecchia = getIntent().getStringExtra("data");
			// For heat, values[2] is the start date, values[3] the end date and values[4] the
			// note.
			String[] values = db.getSpecificCalore(nome, data);
			setContentView(R.layout.modifica_calore);
			btnData_i = (Button) findViewById(R.id.calor_mod_data);
			btnData_f = (Button) findViewById(R.id.calor_mod_datend);
			txt_note = (EditText) findViewById(R.id.calor_mod_note);
			btnOk = (Button) findViewById(R.id.mod_calore);
			btnOk.setOnClickListener(this);
			btnData_i.setText(values[2]);
			btnData_f.setText(values[3]);
			txt_note.setText(values[4]);
			btnData_f.setOnClickListener(this);
			btnData_i.setOnClickListener(this);
			
		     txt_note.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	modif();
		          return true;
		        }
		        return false;
		    }
		});
		}
		// Pickers open on today's date, not on the stored date of the event.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mRowId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState
						.getLong("_id");
	}

	@Override
	public void onClick(View v) {
		// Each button is matched by identity, so one listener serves every button of both layouts.
		if (v == btnData) {
			showDialog(DATE_DIALOG_DATA);
		}
		if (v == btnOk) {
			modif();
		}
		if (v == btn_prev_date) {
			showDialog(DATE_DIALOG_DATA_PREV);
		}

		if (v == btnData_i) {
			showDialog(DATE_DIALOG_DATA_I);
		}
		if (v == btnData_f) {
			showDialog(DATE_DIALOG_DATA_F);
		}
		if (v == btnData_acc) {
			showDialog(DATE_DIALOG_DATA_ACC);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The animal is reloaded by name and passed on as its toString form; the species
			// decides which female detail screen opens, and CLEAR_TOP drops screens stacked above
			// it.
			Animale a = db.getEverythingOfAnimals(nome);
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent i = new Intent(getApplicationContext(),
						Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(getApplicationContext(),
						Dettagli_non_cane_femmina.class);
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
		// An id not listed below returns null, so no dialog is shown.
		DatePickerDialog dateD = null;
		switch (id) {

		case DATE_DIALOG_DATA:
			dateD = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;

		case DATE_DIALOG_DATA_I:
			dateD = new DatePickerDialog(this, mDateSetListener2, mYear,
					mMonth, mDay);
			break;

		case DATE_DIALOG_DATA_F:
			dateD = new DatePickerDialog(this, mDateSetListener3, mYear,
					mMonth, mDay);
			break;
		case DATE_DIALOG_DATA_ACC:
			dateD = new DatePickerDialog(this, mDateSetListener4, mYear,
					mMonth, mDay);
			break;
		case DATE_DIALOG_DATA_PREV:
			dateD = new DatePickerDialog(this, mDateSetListener5, mYear,
					mMonth, mDay);
			break;
		}
		return dateD;
	}

	/**
	 * The picker's month is zero-based, hence the +1; single-digit day and month get a leading
	 * zero, so monthOfYear 2 and day 5 give "03" and "05" and the text "year/03/05".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener5 = new DatePickerDialog.OnDateSetListener() {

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

			btn_prev_date.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
		}
	};
	/**
	 * Writes the start date of a heat event.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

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

			btnData_i.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
		}
	};

	/**
	 * Writes the end date of a heat event.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener3 = new DatePickerDialog.OnDateSetListener() {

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

			btnData_f.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
		}
	};
	/**
	 * Writes the date of a birth event.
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

			btnData.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
		}
	};
	/**
	 * Besides the button text, this listener sets mCalendar to midnight of the picked date;
	 * parsing "03" yields 3, and the -1 brings the month back to Calendar's zero-based value.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener4 = new DatePickerDialog.OnDateSetListener() {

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

			btnData_acc.setText(new StringBuilder().append(year).append("/")
					.append(mm).append("/").append(gg));
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, Integer.parseInt(mm) - 1);
			mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(gg));
			mCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mCalendar.set(Calendar.MINUTE, 0);
			mCalendar.set(Calendar.SECOND, 0);
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void modif() {
		if (avvenimento.equals(getString(R.string.parto))) {
			// A button still showing the R.string.data placeholder means no date was picked, which
			// is marked "*" and rejected below.
			if (!((btnData.getText().toString()).equals(getString(R.string.data)))) {
				data = btnData.getText().toString();
			} else {
				data = "*";
			}
			// An empty count becomes "0", as in New_parto; an empty note becomes "*".
			if (!((txt_femmine.getText().toString()).isEmpty())) {
				femmine = (txt_femmine.getText().toString());
			} else {
				femmine = "0";
			}
			if (!((txt_maschi.getText().toString()).isEmpty())) {
				maschi = (txt_maschi.getText().toString());
			} else {
				maschi = "0";
			}
			if (!((txt_note.getText().toString()).trim().isEmpty())) {
				note = (txt_note.getText().toString());
			} else {
				note = "*";
			}
			// Dates of all birth events of this animal, scanned below to find a clash.
			List<String> date = db.getAllAvvenimentiPartoDate(nome);

			// Non-digits are stripped before parsing, so "2 f" and "3" add up to a total of 5. A
			// count with no digits, or beyond int range, is refused with numero_non_valido.
			int tot;
			try {
				tot = Integer.parseInt(femmine.replaceAll("[\\D]", ""))
						+ Integer.parseInt(maschi.replaceAll("[\\D]", ""));
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), R.string.numero_non_valido,
						Toast.LENGTH_LONG).show();
				return;
			}
			String totale = String.valueOf(tot);

			if ((data.equals("*"))) {

				btnData.setTextColor(Color.RED);
				if (!data.equals("*")) {
					btnData.setTextColor(Color.BLACK);

				}
				Toast.makeText(getApplicationContext(), R.string.rosso,
						Toast.LENGTH_LONG).show();
			} else {
				// The ";;;"-joined name and date are passed to checkParto, and the list is scanned
				// only when that returns true.
				String parto = nome + ";;;" + data;

				boolean esiste = db.checkParto(parto);
				if (esiste == true) {
					for (int i = 0; i < date.size(); i++) {
						if (assente) {

							// A clash needs a listed date equal to the new one that is not the
							// event's own old date, so saving with the date unchanged is allowed.
							if (data.equals(date.get(i))
									&& !data_vecchia.equals(date.get(i))) {
								assente = false;
								Toast.makeText(getApplicationContext(),
										R.string.ev_presente, Toast.LENGTH_SHORT)
										.show();
							}

						}
					}
				}
				// Trailing whitespace is cut from name, event and note before joining; the length
				// checks keep removeSpace away from empty strings.
				if (assente) {
					if(nome.length()!=0 ){
						nome = removeSpace(nome);
					}
					if(avvenimento.length()!=0 ){
						avvenimento = removeSpace(avvenimento);
					}
					if(note.length()!=0 ){
						note = removeSpace(note);
					}
					// Field order is name, event, males, females, total, note, new date and old
					// date.
					parto = nome + "<<<" + avvenimento + "<<<" + maschi + "<<<"
							+ femmine + "<<<" + totale + "<<<" + note + "<<<"
							+ data + "<<<" + data_vecchia;
					db.updateParto(parto);

					Toast.makeText(getApplicationContext(), R.string.inserito,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			assente = true;
		} else {
			if (avvenimento.equals(getString(R.string.calore))) {
				// In this branch an empty button text becomes "*", and only a "*" start date stops
				// the save.
				if (!((btnData_i.getText().toString()).isEmpty())) {
					data_i = btnData_i.getText().toString();
				} else {
					data_i = "*";
				}
				if (!((btnData_f.getText().toString()).isEmpty())) {
					data_f = btnData_f.getText().toString();
				} else {
					data_f = "*";
				}
				if (!((txt_note.getText().toString()).isEmpty())) {
					note = (txt_note.getText().toString());
				} else {
					note = "*";
				}
				List<String> date = db.getAllAvvenimentiCaloreDate(nome);
				// The string is built before the check, and in this branch nothing is trimmed.
				String calore = nome + "<<<" + avvenimento + "<<<" + data_i
						+ "<<<" + data_f + "<<<" + note + "<<<" + data_vecchia;
				if ((data_i.equals("*"))) {
					btnData_i.setTextColor(Color.RED);
					if (!data_i.equals("*")) {
						btnData_i.setTextColor(Color.BLACK);

					}
					Toast.makeText(getApplicationContext(), R.string.rosso,
							Toast.LENGTH_LONG).show();
				} else {
					// Same clash test as for births, keyed on the start date.
					String calore_i = nome + ";;;" + data_i;
					boolean esiste = db.checkCalore(calore_i);
					if (esiste == true) {
						for (int i = 0; i < date.size(); i++) {
							if (assente) {

								if (data_i.equals(date.get(i))
										&& !data_vecchia.equals(date.get(i))) {
									assente = false;
									Toast.makeText(getApplicationContext(),
											R.string.ev_presente,
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					}
					if (assente) {

						db.updateCalore(calore);
						Toast.makeText(getApplicationContext(),
								R.string.inserito, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				assente = true;
			}
		}
	}

	/**
	 * The id is stored only when it is not null.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mRowId != null) {
			outState.putLong("_id", mRowId);
		}
	}

	/**
	 * Strips trailing characters that Character.isSpace accepts (space, tab, newline, form feed,
	 * carriage return), so "ab  " becomes "ab" while leading spaces stay; an empty string throws
	 * StringIndexOutOfBoundsException at charAt(-1), which is why callers test the length first.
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
