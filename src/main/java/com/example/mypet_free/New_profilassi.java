/*
 * Collects a prophylaxis entry for one animal (name, note, date and an optional recall date) and
 * stores it through DatabaseHandler as a single "<<<"-separated string. The animal name comes in
 * as the "nome_animale" intent extra and is used both for the duplicate check and for the saved
 * record. The two date buttons open the dialogs built in onCreateDialog, and their listeners write
 * a yyyy/MM/dd label back onto the button. The OK button runs addNew, which reads those labels
 * back. When a recall date is set, addNew also creates two reminder rows and passes each one to
 * ReminderManager, while the up button reopens the animal's detail screen.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mypet.mypet_free.R;

/**
 * State is kept in the views themselves: addNew reads the button labels, not the int fields, so a
 * button's text is the only record of the date picked for it.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class New_profilassi extends Activity implements OnClickListener{

	private DatabaseHandler db;
	private Button btndata,btnRichiamo,btnOk;
	/**
	 * addNew sets this to false when a name-and-date pair already exists, and sets it back to true
	 * at its end.
	 */
	private boolean assente = true;
	private EditText ed_nome_profilassi,ed_note;
	private String nome_profilassi,note,data,richiamo,nome_animale;
	/**
	 * Reminders are scheduled only while this is null; after that it holds the id of the last
	 * reminder row created.
	 */
	private Long mRowId;
	/**AdMOB*/
	private InterstitialAd interstitial;
	/**Date/Time*/
	@SuppressLint("NewApi")
	static final int DATE_DIALOG_ID = 0;
	static final int RICHIAMO_DIALOG_ID = 1;
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	final Calendar c = Calendar.getInstance();
	/**
	 * Today's date, read once in onCreate; both pickers open on it.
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
		setContentView(R.layout.new_profilassi);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		nome_animale = getIntent().getStringExtra("nome_animale");

		/**AdMOB*/
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The ad is loaded here, ahead of time, so it is ready when OK is tapped.
	    interstitial.loadAd(adRequest);
		
		
		ed_nome_profilassi = (EditText) findViewById(R.id.new_profilassi_nome);
		ed_note = (EditText) findViewById(R.id.new_profilassi_note);
		btndata = (Button) findViewById(R.id.new_profilassi_data);
		btnRichiamo = (Button) findViewById(R.id.new_profilassi_richiamo);
		btnOk = (Button) findViewById(R.id.profilassi_btn);


		db = new DatabaseHandler(this);

		btndata.setOnClickListener(this);
		btnRichiamo.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Bundle.getLong returns 0 when "_id" is absent, so the key is checked first: mRowId must
		// stay null for addNew to schedule the reminders.
		mRowId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : (Long) savedInstanceState.getLong("_id");
	}

	public void onClick(View v) {
		if(v == btndata){
			showDialog(DATE_DIALOG_ID);
		}
		if(v == btnRichiamo){
			showDialog(RICHIAMO_DIALOG_ID);
		}
		if(v == btnOk){
			addNew();
			// Shown after every OK tap, whether addNew saved the entry, rejected it as a duplicate
			// or flagged missing fields.
			interstitial.show();

		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {

		// Picks one of four detail activities by species (equal to the cane string) and by
		// isMaschio, and passes the animal's toString() as "animale". CLEAR_TOP reuses an existing
		// copy of that activity instead of stacking a new one.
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
		// Closes the handler opened in onCreate; db is not touched after this.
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

			// Pads to two digits: day 5 becomes "05", and the zero-based monthOfYear 2 becomes 3
			// and then "03".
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

			// addNew later splits this label on "/" to build the reminder date.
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
		// button still showing its default label also counts as empty.
		if(!ed_nome_profilassi.getText().toString().trim().isEmpty()){
			nome_profilassi = ed_nome_profilassi.getText().toString();
		}else{
			nome_profilassi = "*";
		}

		if(!ed_note.getText().toString().trim().isEmpty()){
			note = ed_note.getText().toString();
		}else{
			note = "*";
		}

		// A date button counts as unset only while its text still equals its default label.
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
		if (nome_profilassi.length() != 0) {
			// Only trailing blanks are stripped, after the emptiness check; the "*" placeholder
			// passes through unchanged.
			nome_profilassi = removeSpace(nome_profilassi);
		}
		if (note.length() != 0) {
			note = removeSpace(note);
		}

		/**putting all infos in the same string divided by the separator <<<*/
		String temp_profilassi = nome_animale + "<<<" + nome_profilassi  + "<<<" +  note  + "<<<" + data  + "<<<" + richiamo;

		/** Names and dates already stored for this animal, used to reject duplicates */
		List<String> date_avv = db.getAllProfilassiDate(nome_animale);
		// The lists are read in parallel: the loop below pairs the i-th name with the i-th date.
		List<String> profilassi = db.getAllProfilassiName(nome_animale);

		// Only name and date are required. If either is missing, the widget turns red, a toast
		// appears and nothing is saved, so the screen stays open for correction.
		if(data.equals("*") || nome_profilassi.equals("*")){
			if(data.equals("*")){
				btndata.setTextColor(Color.RED);
			}

			if(nome_profilassi.equals("*")){
				ed_nome_profilassi.setTextColor(Color.RED);
				ed_nome_profilassi.setHintTextColor(Color.RED);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
		}else{
			if(!data.equals("*")){
				btndata.setTextColor(Color.BLACK);		
			}
			if(!nome_profilassi.equals("*")){
				ed_nome_profilassi.setTextColor(Color.BLACK);
								
			}

			// Stops at the first exact, case-sensitive match of both name and date.
			for(int i = 0 ; i < date_avv.size() && assente ; i++){
				if(nome_profilassi.equals(profilassi.get(i)) && data.equals(date_avv.get(i))){
					assente = false;
					Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();
				}
			}

			if(assente){
				db.addProfilassi(temp_profilassi);
				if(!richiamo.equals("*")){
					if(mRowId == null){
						SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
						String s = richiamo;
						// richiamo is in yyyy/MM/dd form, so d holds year, month and day; the
						// month is reduced by one because Calendar months start at 0.
						String[] d = s.split("/");
						Calendar calendar = Calendar.getInstance();
						Calendar calendar_primo = Calendar.getInstance();
						Calendar calendarPersonal = Calendar.getInstance();

						calendar.set(Calendar.YEAR, Integer.parseInt(d[0]));
						calendar.set(Calendar.MONTH, Integer.parseInt(d[1]) -1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);                                           
						// Formatted with DATE_FORMAT, so the reminder row stores the day without a
						// time.
						String time = mSimpleDateFormat.format(calendar.getTime());
						long rowId = db.createReminder(nome_animale,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2)+" "+nome_profilassi, time);

						// Keep the id of the reminder just created
						if (rowId > 0) {
							mRowId =rowId;
						}

						// Now that everything is saved
						// create an alarm for it  
						new ReminderManager(this).setReminder(mRowId, calendar);


//						5 giorni prima per la notifica di preavviso
						long preavviso = calendar.getTimeInMillis() - 5*24*60*60*1000;
						// Five days is 5*24*60*60*1000 = 432,000,000 ms, which fits in an int. The
						// hour, minute and second fields are then reset to 0 because subtracting a
						// fixed number of milliseconds need not land on midnight.
						calendar_primo.setTimeInMillis(preavviso);
						calendar_primo.set(Calendar.HOUR_OF_DAY, 0);
						calendar_primo.set(Calendar.MINUTE, 0);
						calendar_primo.set(Calendar.SECOND, 0);                                           
						String time2 = mSimpleDateFormat.format(calendar_primo.getTime());
						long rowId2 = db.createReminder(nome_animale,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2_preavviso)+" "+nome_profilassi, time2);

						// Keep the id of the reminder just created
						if (rowId2 > 0) {
							mRowId =rowId2;
						}

						// Now that everything is saved
						// create an alarm for it  
						new ReminderManager(this).setReminder(mRowId, calendar_primo);
					}
				} 


				// The confirmation and finish() happen only after a successful save.
				Toast.makeText(getApplicationContext(), R.string.inserito, Toast.LENGTH_LONG).show();
				finish();
				
			} 
		}

		// Reset on every path so that a rejected duplicate does not block the next attempt.
		assente = true;
	}
	/**
	 * Strips trailing whitespace only, leaving any leading blanks; for example "abc  " returns
	 * "abc". The argument must be non-empty, since charAt(length-1) on "" throws
	 * StringIndexOutOfBoundsException.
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
