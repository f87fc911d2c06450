/*
 * Collects a vaccination entry for one animal (name, note, date and an optional recall date) and
 * saves it through DatabaseHandler as one "<<<"-separated string. The "nome_animale" intent extra
 * scopes the duplicate check, the stored record and the reminder text. The date buttons open the
 * pickers from onCreateDialog, whose listeners write yyyy/MM/dd labels that addNew later reads
 * back. When a recall date is set, addNew creates three reminder rows: one on the recall date and
 * one each 10 and 20 days before it. It hands each row to ReminderManager.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mypet.mypet_free.R;

/**
 * The chosen dates live only in the button text: addNew parses the labels, not the int fields.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class New_vaccino extends Activity implements OnClickListener{

	private DatabaseHandler db;
	private Button btndata,btnRichiamo,btnOk;
	/**
	 * Duplicate flag used within one addNew call; false means the name-and-date pair is already
	 * stored.
	 */
	private boolean assente = true;
	private EditText ed_nome_vaccino,ed_note;
	private String nome_vaccino,note,data,richiamo,nome_animale;
	/**
	 * The reminder block runs only while this is null; afterwards it holds the id of the last
	 * reminder created.
	 */
	private Long mRowId;
	/**Date/Time*/
	@SuppressLint("NewApi")
	static final int DATE_DIALOG_ID = 0;
	static final int RICHIAMO_DIALOG_ID = 1;
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	final Calendar c = Calendar.getInstance();
	/**
	 * Filled once from c in onCreate, so both pickers default to the day the screen opened.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	public int yearSelected;
	public int monthSelected;
	public int daySelected;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_vaccino);
		getActionBar().setTitle(R.string.inserisci_vaccino_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		nome_animale = getIntent().getStringExtra("nome_animale");

		ed_nome_vaccino = (EditText) findViewById(R.id.new_vaccino_nome);
		ed_note = (EditText) findViewById(R.id.new_vaccino_note);
		btndata = (Button) findViewById(R.id.new_vaccino_data);
		btnRichiamo = (Button) findViewById(R.id.new_vaccino_richiamo);
		btnOk = (Button) findViewById(R.id.vaccino_btn);


		db = new DatabaseHandler(this);

		btndata.setOnClickListener(this);
		btnRichiamo.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Bundle.getLong returns 0 when "_id" is absent, so the key is checked first: mRowId must
		// stay null for the reminders to be scheduled.
		mRowId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : (Long) savedInstanceState.getLong("_id");
	}

	public void onClick(View v) {
		if(v == btndata){
			showDialog(DATE_DIALOG_ID);
		}
		if(v == btnRichiamo){
			showDialog(RICHIAMO_DIALOG_ID);
		}
		// Unlike the prophylaxis screen, no ad is shown after saving here.
		if(v == btnOk){
			addNew();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {

		// Reopens the detail screen that matches the animal's species and sex, passing
		// a.toString() as "animale", then closes this screen.
		case android.R.id.home:
			Animale a = db.getEverythingOfAnimals(nome_animale);
			boolean maschio = a.isMaschio(getApplicationContext());
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent intent = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				intent.putExtra("animale", a.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				intent.putExtra("animale", a.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			finish();
			result = true;
			break;


		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the handler created in onCreate.
		db.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog datePickerDialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			datePickerDialog = new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
			break;

		case RICHIAMO_DIALOG_ID:
			datePickerDialog = new DatePickerDialog(this,
					mDateSetListener2,
					mYear, mMonth, mDay);
			break;
		}

		return datePickerDialog;
	}


	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
					
			// Adds a leading zero to single-digit values; monthOfYear is zero-based, so 0 becomes
			// "01" for January and day 9 becomes "09".
			String gg = (String.valueOf(dayOfMonth).length()==1) ? "0".concat(String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
			String mm =  (String.valueOf(monthOfYear+1).length()==1) ? "0".concat(String.valueOf(monthOfYear+1)) : String.valueOf(monthOfYear+1);

			btndata.setText(yearSelected+"/"+mm+"/"+gg);
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {

			String gg = (String.valueOf(dayOfMonth).length()==1) ? "0".concat(String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
			String mm =  (String.valueOf(monthOfYear+1).length()==1) ? "0".concat(String.valueOf(monthOfYear+1)) : String.valueOf(monthOfYear+1);

			// The recall label is later split on "/" by addNew.
			btnRichiamo.setText(yearSelected+"/"+mm+"/"+gg);
		}
	};


	/**
	 * Save the new entry and schedule its reminders if a recall date is set
	 * */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public void addNew(){
		// An empty field, or one of blanks alone, becomes "*", which is stored in its place. A
		// button still on its default label also counts as empty.
		if(!ed_nome_vaccino.getText().toString().trim().isEmpty()){
			nome_vaccino = ed_nome_vaccino.getText().toString();
		}else{
			nome_vaccino = "*";
		}

		if(!ed_note.getText().toString().trim().isEmpty()){
			note = ed_note.getText().toString();
		}else{
			note = "*";
		}

		// An untouched date button still shows its default label, which is treated as no date.
		if(!btndata.getText().toString().equals(getString(R.string.data))){
			data = btndata.getText().toString();
		}else{
			data = "*";
		}

		if(!btnRichiamo.getText().toString().equals(getString(R.string.richiamo))){
			richiamo = btnRichiamo.getText().toString();
		}else{
			richiamo = "*";
		}

		/**Remove blank space if exist*/
		if (nome_vaccino.length() != 0) {
			// Removes trailing blanks from the name before the duplicate check, so "abc " and
			// "abc" compare equal.
			nome_vaccino = removeSpace(nome_vaccino);
		}
		if (note.length() != 0) {
			note = removeSpace(note);
		}

		/**putting all infos in the same string divided by the separator <<<*/
		String temp_vaccino = nome_animale + "<<<" + nome_vaccino  + "<<<" +  note  + "<<<" + data  + "<<<" + richiamo;

		/** Names and dates already stored for this animal, used to reject duplicates */
		List<String> date_avv = db.getAllVaccinoDate(nome_animale);
		// Paired by index with date_avv; the loop below only reaches as far as date_avv.size().
		List<String> vaccini = db.getAllVaccinoName(nome_animale);

		// Name and date are mandatory; note and recall date may stay "*". A missing field is
		// marked red and the method returns without saving.
		if(data.equals("*") || nome_vaccino.equals("*")){
			if(data.equals("*")){
				btndata.setTextColor(Color.RED);
			}

			if(nome_vaccino.equals("*")){
				ed_nome_vaccino.setTextColor(Color.RED);
				ed_nome_vaccino.setHintTextColor(Color.RED);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
		}else{
			if(!data.equals("*")){
				btndata.setTextColor(Color.BLACK);		
			}
			if(!nome_vaccino.equals("*")){
				ed_nome_vaccino.setTextColor(Color.BLACK);
								
			}

			// The loop condition also tests assente, so it stops once a stored entry has the same
			// name and date.
			for(int i = 0 ; i < date_avv.size() && assente ; i++){
				if(nome_vaccino.equals(vaccini.get(i)) && data.equals(date_avv.get(i))){
					assente = false;
					Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();
				}
			}

			if(assente){
				// The entry is stored before the reminders are built; the reminder code below runs
				// only when a recall date was picked.
				db.addVaccino(temp_vaccino);
				if(!richiamo.equals("*")){
					if(mRowId == null){
						SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
						String s = richiamo;
						// d[0] is the year, d[1] the 1-based month and d[2] the day, as written by
						// mDateSetListener2.
						String[] d = s.split("/");
						Calendar calendar = Calendar.getInstance();
						Calendar calendar_primo = Calendar.getInstance();
						Calendar calendar_secondo = Calendar.getInstance();

						calendar.set(Calendar.YEAR, Integer.parseInt(d[0]));
						calendar.set(Calendar.MONTH, Integer.parseInt(d[1]) -1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);                                           
						// The reminder time is stored as yyyy/MM/dd; the alarm itself gets the
						// full Calendar.
						String time = mSimpleDateFormat.format(calendar.getTime());
						long rowId = db.createReminder(nome_animale,getString(R.string.vaccino),getString(R.string.vaccino_text)+" "+nome_animale+" "+getString(R.string.vaccino_text_2), time);

						// Keep the id of the reminder just created
						if (rowId > 0) {
							mRowId =rowId;
						}

						// Now that everything is saved
						// create an alarm for it  
						new ReminderManager(this).setReminder(mRowId, calendar);

						//						10 giorni prima per la notifica di preavviso
						long primo_avviso = calendar.getTimeInMillis() - 10*24*60*60*1000;
						// Ten days is 864,000,000 ms. The fields are set back to midnight because
						// fixed-millisecond arithmetic may not end exactly at 00:00.
						calendar_primo.setTimeInMillis(primo_avviso);
						calendar_primo.set(Calendar.HOUR_OF_DAY, 0);
						calendar_primo.set(Calendar.MINUTE, 0);
						calendar_primo.set(Calendar.SECOND, 0);                                           
						String time3 = mSimpleDateFormat.format(calendar_primo.getTime());

						long rowId3 = db.createReminder(nome_animale,getString(R.string.vaccino),getString(R.string.vaccino_text)+" "+nome_animale+" "+getString(R.string.vaccino_text_2_preavviso), time3);

						// Keep the id of the reminder just created
						if (rowId3 > 0) {
							mRowId =rowId3;
						}

						// Now that everything is saved
						// create an alarm for it  
						new ReminderManager(this).setReminder(mRowId, calendar_primo);

						//						20 giorni prima per il secondo preavviso
						long secondo_preavviso = calendar.getTimeInMillis() - 20*24*60*60*1000;
						// Twenty days is 20*24*60*60*1000 = 1,728,000,000 ms, still below the int
						// limit of 2,147,483,647, so the product stays exact.
						calendar_secondo.setTimeInMillis(secondo_preavviso);
						calendar_secondo.set(Calendar.HOUR_OF_DAY, 0);
						calendar_secondo.set(Calendar.MINUTE, 0);
						calendar_secondo.set(Calendar.SECOND, 0);                                           
						String time4 = mSimpleDateFormat.format(calendar_secondo.getTime());

						long rowId4 = db.createReminder(nome_animale,getString(R.string.vaccino),getString(R.string.vaccino_text)+" "+nome_animale+" "+getString(R.string.vaccino_text_2_preavviso2), time4);

						// Keep the id of the reminder just created
						if (rowId4 > 0) {
							mRowId =rowId4;
						}

						// Now that everything is saved
						// create an alarm for it  
						new ReminderManager(this).setReminder(mRowId, calendar_secondo);
					}
				} 
				
				// Shown, and the screen closed, only when the entry was saved.
				Toast.makeText(getApplicationContext(), R.string.inserito, Toast.LENGTH_LONG).show();
				finish();
				
			} 
		}

		// Restored on every path so that the next tap rechecks duplicates from scratch.
		assente = true;
	}
	
	/**
	 * Drops trailing whitespace by cutting one character at a time; for example "abc \t" becomes
	 * "abc". A caller must not pass "", because the first charAt would throw.
	 */
	public String removeSpace(String string) {
		if (Character.isSpace(string.charAt(string.length()-1))) {
			while(string.length() > 0 && Character.isSpace(string.charAt(string.length()-1))){
				string = string.substring(0,string.length()-1);
			}
		}
		return string;
	}


}
