/*
 * Form for adding one clinical record for the animal named in the "nome" extra. The user picks a
 * date in a DatePickerDialog, whose listener writes it onto the button, and types an event and an
 * optional therapy. addNew checks these values and stores them as one comma-joined string. After a
 * successful insert, a reminder prompt opens either ReminderEditActivity or Empty with request
 * code 123. onActivityResult then offers to add an exam for the new record before the activity
 * finishes.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Cartella_clinica_new extends Activity implements View.OnClickListener{

	private EditText ed_evento;
	private EditText ed_terapia;

	private String data; 
	private String evento;
	private String terapia;
	private String nome_animale;

	private DatabaseHandler db;
	public int yearSelected;
	public int monthSelected;
	public int daySelected;

	private Button btnCalendardate;
	private Button btnOk;

	/**
	 * count guards the exam dialog in onActivityResult and count_ guards the reminder dialog in
	 * addNew, so each shows at most once per activity instance.
	 */
	private int count = 0;
	private int count_ = 0;

	static final int DATE_DIALOG_ID = 0;
	/**
	 * Read only in onCreate, to seed the date picker's starting value.
	 */
	final Calendar c = Calendar.getInstance();

	/**
	 * Shared across calls to addNew. It is set false when a duplicate is found and reset to true
	 * at the end of the checked branch, so the next attempt starts fresh.
	 */
	private boolean assente = true;
	private boolean close = false;
	private int mDay;
	private int mMonth;
	private int mYear;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartella_clinica_new);
		getActionBar().setTitle(R.string.inserisci_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		nome_animale = getIntent().getStringExtra("nome");

		ed_evento = (EditText)findViewById(R.id.cc_evento);
		ed_terapia = (EditText)findViewById(R.id.cc_terapia);

		btnCalendardate = (Button) findViewById(R.id.btnCalendardate);
		btnOk = (Button) findViewById(R.id.new_cc_btn_confirm);

		count = 0;
		count_ = 0;

		btnCalendardate.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		db = new DatabaseHandler(this);

		// The picker opens on today's date. A chosen date is not written back into these fields,
		// so reopening the picker starts from today again.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		ed_terapia.setOnKeyListener(new View.OnKeyListener() {    
			@Override    
			public boolean onKey(View v, int keyCode, KeyEvent event) {    
				// If the event is a key-down event on the "enter" button    
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&    
						(keyCode == KeyEvent.KEYCODE_ENTER)) {  
					// Pressing Enter in the therapy field submits, the same as the confirm button.
					addNew();
					return true;    
				}    
				return false;    
			}    
		});

	}

	@Override
	public void onClick(View v) {
		if(v == btnCalendardate){

			// showDialog builds the dialog once through onCreateDialog and reuses it on later
			// calls.
			showDialog(DATE_DIALOG_ID);

		}if(v == btnOk){
			addNew();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {

			Animale a = db.getEverythingOfAnimals(nome_animale);
			boolean maschio = a.isMaschio(getApplicationContext());
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			finish();
			return true;    
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		db.close();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener,
					mYear,mMonth, mDay);
		}
		return null;
	}


	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() { 
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) { 

			String gg = null;
			if(String.valueOf(dayOfMonth).length()==1){
				// Pads the day to two digits: 5 becomes "05", while 12 stays "12".
				gg = String.valueOf(0).concat(String.valueOf(dayOfMonth));
			}else{
				gg = String.valueOf(dayOfMonth);
			}

			String mm;
			// DatePicker months are zero-based, so month index 2 becomes "03" after adding one and
			// padding.
			if(String.valueOf(monthOfYear+1).length()==1){
				mm = String.valueOf(0).concat(String.valueOf(monthOfYear+1));
			}else{
				mm = String.valueOf(monthOfYear+1);
			}

			// Show selected date  
			btnCalendardate.setText(new StringBuilder().append(yearSelected)
					.append("/").append(mm)
					.append("/").append(gg));


		}
	};

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void addNew(){
		//controlli
		if(!btnCalendardate.getText().equals(getString(R.string.data))){
			data = btnCalendardate.getText().toString();
		}else{
			data = "*";
		}

		if(!ed_evento.getText().toString().trim().isEmpty()){
			evento = ed_evento.getText().toString();
		}else{
			evento = "*";
		}

		// Therapy is optional: a blank one is stored as "*" rather than blocking the save.
		if(!ed_terapia.getText().toString().trim().isEmpty()){
			terapia = ed_terapia.getText().toString();
		}else{
			terapia = "*";
		}

		// The duplicate check relies on these two lists being index-aligned, with entry i of each
		// describing the same record.
		List<String> eventi = db.getAllEvents(nome_animale);
		List<String> date = db.getAllEventsDate(nome_animale);

		//controllo presenza della data nel db
		if(!evento.equals("*") && !data.equals("*")){

			for (int i=0; i<eventi.size() && assente;i++) {

				// The loop stops at the first record with the same event, trailing spaces aside, and
				// date.
				if (removeSpace(evento).equals(eventi.get(i)) && data.equals(date.get(i))) {

					assente = false;
					Toast.makeText(getApplicationContext(),R.string.ev_presente,Toast.LENGTH_LONG).show();
				}
			}
			// The comma check runs only when no duplicate was found, so a duplicate shows only the
			// duplicate message.
			if(assente && (evento.contains(",") || terapia.contains(","))){
				Toast.makeText(getApplicationContext(),R.string.no_virgola,Toast.LENGTH_SHORT).show();
			}else if(assente){
				// Both values are non-empty here, either real text or "*". Only trailing
				// whitespace is stripped; leading spaces stay.
				if(evento.length()!=0){
					evento = removeSpace(evento);
				}
				if(terapia.length()!=0){
					terapia = removeSpace(terapia);
				}

				// Stored as one comma-joined string, which is why a comma in event or therapy is
				// refused above.
				db.addClinicCartel(nome_animale+","+data+","+evento+","+terapia);
				Toast.makeText(getApplicationContext(),R.string.ev_inserito,Toast.LENGTH_LONG).show();

				AlertDialog.Builder builder_ = new AlertDialog.Builder(this);
				builder_.setTitle(R.string.promemoria_title);
				builder_.setMessage(R.string.promemoria_text)
				.setCancelable(false)
				.setPositiveButton(R.string.aggiungi, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(getApplicationContext(),ReminderEditActivity.class);
						i.putExtra("animale", nome_animale);
						startActivityForResult(i,123);	
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Starting Empty with code 123 also leads to onActivityResult and its exam
						// prompt, as happens after the reminder screen.
						Intent i = new Intent(getApplicationContext(),Empty.class);
						startActivityForResult(i,123);	
						dialog.cancel();
					}
				});

				builder_.setIcon(R.drawable.sveglia);

				if(count_==0){
					AlertDialog alertDialog = builder_.create();
					alertDialog.show();
					count_ = 1;
				}

			}
			assente = true;
		}else{
			// Missing fields turn red and present ones turn black, so a second attempt clears the
			// red on fields the user has since filled.
			if(evento.equals("*")){
				ed_evento.setHintTextColor(Color.RED);
			}if(data.equals("*")){
				btnCalendardate.setTextColor(Color.RED);
			}
			if(!evento.equals("*")){
				ed_evento.setHintTextColor(Color.BLACK);
			}if(!data.equals("*")){
				btnCalendardate.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_LONG).show();
		}	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is ignored; any return from the reminder or Empty screen leads to the
		// exam prompt.
		if(requestCode == 123){


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.esame);
			builder.setMessage(R.string.esame_text)
			.setCancelable(false)
			.setPositiveButton(R.string.aggiungi, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(getApplicationContext(),New_exam.class);
					i.putExtra("nome_animale", nome_animale);
					i.putExtra("from", getString(R.string.non_selezionabile));
					// Qualified because the parameter named data hides the field; the field holds
					// the date saved by addNew.
					i.putExtra("data_evento", Cartella_clinica_new.this.data);
					i.putExtra("evento", evento);
					startActivity(i);
					// Both choices finish this activity, so the user does not come back to the
					// filled form.
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();
					finish();
				}
			});

			builder.setIcon(R.drawable.siringa);

			if(count==0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				count = 1;
			}

		}
	}

	public String removeSpace(String string){
		// Removes trailing whitespace one character at a time, for example "cough  " becomes
		// "cough"; leading whitespace is kept.
		if (Character.isSpace(string.charAt(string.length() - 1))){
			// stop once the string is empty, so whitespace-only input is safe
			while(string.length() > 0 && Character.isSpace(string.charAt(string.length() - 1))){
				string = string.substring(0, string.length() - 1);
			}
			return string;
		}else{
			return string;
		}
	}	
}
