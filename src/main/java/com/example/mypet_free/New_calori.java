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

/**
 * Classe che permette di inserire un nuovo Calore. I calori di uno stesso 
 * animale non possono avere stessa data di inizio.
 *
 */

@SuppressWarnings("unused")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class New_calori extends Activity implements View.OnClickListener{
	
		private String nome_animale, avvenimento, note, data_inizio, data_fine;
		private Button btndata_inizio, btndata_fine, btnOk;
		private boolean assente=true;
		static final int DATE_DIALOG_START = 0, DATE_DIALOG_END = 1;
		private DatabaseHandler db;
		private int mYear, mMonth, mDay;
		private EditText ed_note;
		private Calendar mCalendar, mCalendarTo;
		public int daySelected, monthSelected, yearSelected;
		final Calendar c = Calendar.getInstance();
	
   
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.new_calori);
	    	//inserisco l'actionbar, il titolo e il bottone home
	    	getActionBar().setTitle(R.string.inserisci_calori_title);
	    	getActionBar().setDisplayHomeAsUpEnabled(true);
	    	getActionBar().setHomeButtonEnabled(true);
	    		    	
	    	//prendo il nome dell'animale e l'avvenimento dall'Intent
	    	nome_animale=getIntent().getStringExtra("nome_animale");
	    	avvenimento=getIntent().getStringExtra("avvenimento");
	    	
	    	//prendo i vari elementi dalla view
	    	ed_note=(EditText)findViewById(R.id.new_calori_note);
	    	btndata_inizio=(Button)findViewById(R.id.new_calori_data_inizio);
	    	btndata_fine=(Button)findViewById(R.id.new_calori_data_fine);
	    	db=new DatabaseHandler(this);
	    	
	    	//setto i vari listener
	    	btndata_inizio.setOnClickListener(this);
	    	btndata_fine.setOnClickListener(this);
	    	btnOk=(Button)findViewById(R.id.calor_btn);
	    	btnOk.setOnClickListener(this);
	    	
	    	// Both date pickers open on the date this activity was created, because c is read once
	    	// when the field is set up.
	    	mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            
            // Enter in the notes field submits the form. Only the key-down event is handled and
            // then consumed, so one press submits once and no newline reaches the notes; key-up
            // and other keys return false and pass through.
            ed_note.setOnKeyListener(new View.OnKeyListener() {	
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
				        // If the event is a key-down event on the "enter" button
				        if (keyCode == KeyEvent.KEYCODE_ENTER) {
				          // Perform action on key press
							addNew();
				          return true;
				        }
				    }
					return false;
				}
			});
	    }

		/**
		 * Controlla che sia stata inserita la data di inizio e che la data di fine
		 * non sia precedente alla data di inizio. L'inserimento è consentito solo se
		 * non esiste già un calore con la stessa data di inizio.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void addNew(){

			// A missing value is stored as "*" so that every field in the record is filled,
			// including blank notes and unset dates.
			if(!ed_note.getText().toString().trim().isEmpty()){
				note=ed_note.getText().toString();
			}else{
				note="*";
			}
			
			//controllo se l'utente ha inserito una data di inizio
			if(!btndata_inizio.getText().toString().equals(getString(R.string.data_inizio))){
				data_inizio=btndata_inizio.getText().toString();
			}else{
				data_inizio="*";
			}
			
			if(!btndata_fine.getText().toString().equals(getString(R.string.data_fine))){
				data_fine=btndata_fine.getText().toString();
			}else{
				data_fine="*";
			}
			
    		// The length checks matter because removeSpace reads the last character and fails on
    		// an empty string.
    		if(avvenimento.length()!=0)
    			avvenimento= removeSpace(avvenimento);
    		
    		if(note.length()!=0)
    			note= removeSpace(note);
    		
    		// The record is built before validation, in this field order, joined by "<<<". It is
    		// stored only if every check below passes.
    		String calore=nome_animale+"<<<"+avvenimento+"<<<"+data_inizio+"<<<"+data_fine+"<<<"+note;
			
				List<String> date_avv =db.getAllAvvenimentiCaloreDate(nome_animale);
				//se la data di inizio sia stata inserito controllo che non ci siano due avvenimenti 
				//cn la stessa data di inizio
				if((data_inizio).equals("*")){
		    		btndata_inizio.setTextColor(Color.parseColor("#FF0000"));
		    		Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
				}else{
					if(!data_inizio.equals("*")){
						btndata_inizio.setTextColor(Color.parseColor("#000000"));
						// getInstance keeps the current time of day, and only year, month and day
						// are overwritten. Both calendars carry that time into the comparison.
						mCalendar=java.util.Calendar.getInstance();
						// The pickers write dates as year/month/day, so the parts are read in that
						// order. Calendar months count from zero, so "03" becomes 2.
						String[] datas = data_inizio.split("/");
						mCalendar.set(Calendar.YEAR, Integer.parseInt(datas[0]));
						mCalendar.set(Calendar.MONTH, Integer.parseInt(datas[1])-1);
						mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datas[2]));
					}
					if(!data_fine.equals("*")){
						mCalendarTo=java.util.Calendar.getInstance();
						String[] datas = data_fine.split("/");
						mCalendarTo.set(Calendar.YEAR, Integer.parseInt(datas[0]));
						mCalendarTo.set(Calendar.MONTH, Integer.parseInt(datas[1])-1);
						mCalendarTo.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datas[2]));
					}else{
						// With no end date, the end is now plus 10,000,000 ms, about 2 h 47 min. A
						// start date of today passes the check, but a future start date fails with
						// check_date.
						mCalendarTo=java.util.Calendar.getInstance();
						long value = 10000000L;
						long a=mCalendarTo.getTimeInMillis()+(value);
						mCalendarTo.setTimeInMillis(a);
					}
					//controlo che l'avvenimento non sia già presente in quella data
					int i=0;
					// The duplicate check applies only when the event is the calore one. It stops
					// at the first stored start date that equals this one, and also shows
					// ev_presente.
					while((i<date_avv.size() && assente)){	
						if(avvenimento.equals(getString(R.string.calore)) && data_inizio.equals(date_avv.get(i))){
							assente=false;
							Toast.makeText(getApplicationContext(), R.string.ev_presente , Toast.LENGTH_LONG).show();
						}
						i++;
					}
	
					//controllo che la data di fine sia maggiore della data di inizio
					if(assente){
						if(mCalendarTo.getTimeInMillis()<mCalendar.getTimeInMillis()){
							Toast.makeText(this,getString(R.string.check_date), Toast.LENGTH_SHORT).show();
						}else{
							
							//aggiungo il nuovo avvenimento se passa il test
							db.addCalore(calore);
							Toast.makeText(getApplicationContext(), R.string.inserito, Toast.LENGTH_LONG).show();
							finish();	
						}
					}
				}
				
			// Reset so that the next tap of Ok starts with no duplicate found.
			assente=true;	
		}
		
		/**
		 * questo metodo rimuove gli spazi finali di una stringa
		 * @param str stringa di testo
		 * @return stringa modificata
		 */
		public String removeSpace(String str){
			// Character.isSpace treats only space, tab, newline, form feed and carriage return as
			// blank. For example, "ab  " becomes "ab", and "   " becomes "".
			if(Character.isSpace(str.charAt(str.length()-1))){
				str=str.substring(0, str.length()-1);
				while(str.length()>0 && Character.isSpace(str.charAt(str.length()-1))){
					str=str.substring(0, str.length()-1);
			    }
			}
			   return str;
	    }

	    @Override
	    public void onClick(View v) {
	    	
	    	//se le date sono cliccate vengo aperte delle finestre di dialogo in modo
	    	//che l'utene inserisca le date.
	    	if (v == btndata_inizio) 
	            showDialog(DATE_DIALOG_START);
	    	if (v == btndata_fine) 
	            showDialog(DATE_DIALOG_END);

	    	//quando premo Ok provo ad inserire il nuovo calore
	    	if(v == btnOk)
	    		addNew();
	    }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        case android.R.id.home:
		            // Up rebuilds the animal's detail screen. Dogs use one screen and every other
		            // species uses the other. CLEAR_TOP brings back an existing instance and drops
		            // the activities above it.
		            Animale animale = db.getEverythingOfAnimals(nome_animale);
					if (animale.getSpecie().equals(getString(R.string.cane))) {
						Intent intent = new Intent(getApplicationContext(),Dettagli_cane_femmina.class);
						intent.putExtra("animale", animale.toString());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),Dettagli_non_cane_femmina.class);
						intent.putExtra("animale", animale.toString());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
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
	        // The handler is opened in onCreate and closed only here.
	        db.close();
	    }
	    
	    /**
	     * questo metodo apre una finestra di dialogo per selezionare le date
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	switch (id) 
	    	{
	    	// showDialog builds each dialog once per id, so a picker reopened later shows the last
	    	// date chosen in it.
	    	case DATE_DIALOG_START:
	    		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,mDay);
	    	case DATE_DIALOG_END:
	    		return new DatePickerDialog(this, mDateSetListener2, mYear,
	                mMonth, mDay);
	    	}
	    	return null;
	    }


	    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
    	public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
    		String mm,gg;
    		int yy=yearSelected;
    		int mn=monthOfYear+1;
    		int dn=dayOfMonth;
    		if(String.valueOf(dn).length()==1)
    			gg=String.valueOf(0).concat(String.valueOf(dn));
    		else
    			gg=String.valueOf(dn);
    		
    		if(String.valueOf(mn).length()==1)
    			mm=String.valueOf(0).concat(String.valueOf(mn));
    		else
    			mm=String.valueOf(mn);

    		// The output is zero-padded as yyyy/MM/dd. For example, day 5 of month index 2 gives
    		// ".../03/05". addNew parses this format.
    		btndata_fine.setText(new StringBuilder().append(yy).append("/").append(mm).append("/").append(gg));
    		}
    	};
    	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
    	public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
    		String mm,gg;
    		int yy=yearSelected;
    		int mn=monthOfYear+1;
    		int dn=dayOfMonth;
    		if(String.valueOf(dn).length()==1)
    			gg=String.valueOf(0).concat(String.valueOf(dn));
    		else
    			gg=String.valueOf(dn);
    		
    		if(String.valueOf(mn).length()==1)
    			mm=String.valueOf(0).concat(String.valueOf(mn));
    		else
    			mm=String.valueOf(mn);

    		btndata_inizio.setText(new StringBuilder().append(yy).append("/").append(mm).append("/").append(gg));
    		}
    	};
	}
