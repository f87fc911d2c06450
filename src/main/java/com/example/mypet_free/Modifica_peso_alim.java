/*
 * Lets the user edit one weight-and-feeding record of an animal. onCreate splits the "dati" extra
 * on ";;;" into the form fields and keeps the animal name and the record's original date. The OK
 * button or Enter in the notes field calls modif. It fills blanks with "*" or "0", requires a date
 * and a weight, and refuses a date already used by another record. It then passes the joined
 * values and the original date to the database and closes. The date dialog writes its choice into
 * the calendar button's text, which modif reads back.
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class Modifica_peso_alim extends Activity implements View.OnClickListener {
	
	private DatabaseHandler db;
	private Button btnOk,btnCalendar;
	private EditText ed_peso,ed_marca,ed_nome,ed_quantita,ed_note,ed_num_pasti;
	/**
	 * Values modif collects before saving; data_vecchia is the date the record had on opening,
	 * which lets the record keep its own date without counting as a duplicate.
	 */
	private String peso,data,data_vecchia,marca,nome,quantita,note,num_pasti;
	private String nome_animale;
	private int mYear;
    private int mMonth;
    private int mDay;
    public int yearSelected;
    public int monthSelected;
    public int daySelected;
    /**
     * Read once when the activity is built; its year, month and day seed the date dialog, so the
     * dialog opens on today rather than on the record's date.
     */
    final Calendar c = Calendar.getInstance();
    static final int DATE_DIALOG_ID = 0; //dialog calendario
    /**
     * Set to false when another record of this animal already has the chosen date; modif sets it
     * back to true after each run that passes validation.
     */
    private boolean assente=true;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica_peso_alim);
		getActionBar().setTitle(R.string.mod_peso_alim_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		// The extra must hold at least eight ";;;"-separated parts: weight, date, food name,
		// brand, quantity, notes, meal count and animal name, in that order.
		String s= getIntent().getStringExtra("dati");
		String[] valori= s.split(";;;");
		
		ed_peso=(EditText) findViewById(R.id.modifica_alim_peso);
		ed_nome=(EditText) findViewById(R.id.modifica_alim_nome);
		ed_marca=(EditText) findViewById(R.id.modifica_alim_marca);
		ed_quantita=(EditText) findViewById(R.id.modifica_alim_quantita);
		ed_note=(EditText) findViewById(R.id.modifica_alim_note);
		ed_num_pasti=(EditText) findViewById(R.id.modifica_alim_num_pasti);
		btnCalendar=(Button) findViewById(R.id.modifica_alim_data);
		btnCalendar.setOnClickListener(this);
		btnOk=(Button)findViewById(R.id.mod_p_a_btn);
		btnOk.setOnClickListener(this);
		
		db=new DatabaseHandler(this);
		
		btnCalendar.setText(valori[1]);
		ed_peso.setText(valori[0]);
		ed_nome.setText(valori[2]);
		ed_marca.setText(valori[3]);
		ed_quantita.setText(valori[4]);
		ed_note.setText(valori[5]);
		ed_num_pasti.setText(valori[6]);
		nome_animale=valori[7];
		
		data_vecchia=valori[1];
	
		// get the current date
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    
	    ed_note.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key-down Enter is consumed and triggers a save, so Enter never inserts a
				// line; every other key goes on to the field.
				boolean return_value = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						modif();
						return_value = true;
						break;			
					}
				}
				return return_value;
			}
		});
	    
	}

	@Override
	public void onClick(View v) {
		if(v==btnCalendar){
			showDialog(DATE_DIALOG_ID);
		}
		
		if(v==btnOk){
			modif();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean return_value;
		switch(item.getItemId()){
		case android.R.id.home:
			// The detail screen is chosen by comparing the species with the localized dog string,
			// and the sex as MainActivity does. CLEAR_TOP clears the activities above it.
			Animale a=db.getEverythingOfAnimals(nome_animale);
			boolean maschio=a.isMaschio(getApplicationContext());
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}else{
				Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
			finish();
			return_value=true;
			break;
			
			default:
				return_value=super.onOptionsItemSelected(item);
				
				
			
		
		}
		return return_value;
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
	public void onDestroy(){
		super.onDestroy();
		db.close();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    }
	    return null;
	}

	//va a impostare la date scelta come quella del bottone
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
					// DatePicker months start at 0, so one is added; one-digit month and day get a
					// leading zero, e.g. monthOfYear 2 and day 5 give "03" and "05", producing
					// yyyy/MM/dd text.
					int month=monthOfYear+1;
					String mm=String.valueOf(month);//mese selezionato
					String gg=String.valueOf(dayOfMonth);//giorno selezionato

					if(String.valueOf(dayOfMonth).length()==1){
						gg=String.valueOf(0).concat(String.valueOf(dayOfMonth));
					}
					if(mm.length()==1){
						mm=String.valueOf(0).concat(String.valueOf(month));
					}

					btnCalendar.setText(yearSelected+"/"+mm+"/"+gg);

				}
	    		
	};
 
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public void modif(){
		
		if(!btnCalendar.getText().toString().equals(getString(R.string.data))){
			data=btnCalendar.getText().toString();
		}else{
			data="*";
		}
		// An empty weight becomes "0" and is then treated as missing, as is a typed "0"; an empty
		// meal count also becomes "0" but is not required.
		if(!ed_peso.getText().toString().isEmpty()){
			peso=ed_peso.getText().toString();
		}else{
			peso="0";
		}
		if(!ed_nome.getText().toString().trim().isEmpty()){
			nome=ed_nome.getText().toString();
		}else{
			nome="*";
		}
		if(!ed_marca.getText().toString().trim().isEmpty()){
			marca=ed_marca.getText().toString();
		}else{
			marca="*";
		}
		if(!ed_quantita.getText().toString().isEmpty()){
			quantita=ed_quantita.getText().toString();
		}else{
			quantita="*";
		}
		if(!ed_note.getText().toString().trim().isEmpty()){
			note=ed_note.getText().toString();
		}else{
			note="*";
		}
		if(!ed_num_pasti.getText().toString().isEmpty()){
			num_pasti=ed_num_pasti.getText().toString();
		}else{
			num_pasti="0";
		}
		
		List<String> date=db.getAllPesoDate(nome_animale);
		
		// Missing fields turn red and filled ones return to black, so colours left by an earlier
		// failed attempt are cleared.
		if(data.equals("*")||nome_animale.equals("*") || peso.equals("0")){
			
			if(peso.equals("0")){
				ed_peso.setHintTextColor(Color.RED);
			}
			if(data.equals("*")){
				btnCalendar.setTextColor(Color.RED);
			}
			if(!peso.equals("0")){
				ed_peso.setHintTextColor(Color.BLACK);
			}
			if(!data.equals("*")){
				btnCalendar.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
			
		}else{
			
			// When checkPesoAlim reports a record for this animal and date, the loop searches the
			// animal's weight dates; a match is a clash only if it differs from data_vecchia, so
			// keeping the unchanged date passes.
			if(db.checkPesoAlim(nome_animale+";;;"+data)){
					
				for(int i=0;i<date.size() && assente;i++){
					if(data.equals(date.get(i))){
						if(!data_vecchia.equals(date.get(i))){
							assente=false;
							Toast.makeText(getApplicationContext(), R.string.peso_alim_presente, Toast.LENGTH_SHORT).show();
						}
					}
				 }
			 
			}
			
				if(assente){
					if(nome.length()!=0){
						nome=removeSpace(nome);
					}
					if(marca.length()!=0){
						marca=removeSpace(marca);
					}
					if(note.length()!=0){
						note=removeSpace(note);
					}
					// The new date sits second and the original date last, so the database can
					// find the row being replaced.
					String valori_finali=nome_animale+";;;"+data+";;;"+peso+";;;"+nome+";;;"+marca+";;;"+quantita+";;;"+note+";;;"+num_pasti+";;;"+data_vecchia;
						// A comma anywhere in the joined values blocks the save with a toast;
						// nothing is written and the screen stays open.
						if(valori_finali.contains(",")){
							Toast.makeText(getApplicationContext(), R.string.no_virgola, Toast.LENGTH_SHORT).show();
						}else{
							db.updateAlimentation(valori_finali);
							Toast.makeText(getApplicationContext(), R.string.inserito, Toast.LENGTH_SHORT).show();
							finish();
						}
				
			}
				
			assente=true;
	
		}
		
	}
	
	
	
	/**
	 * Drops trailing whitespace as judged by Character.isSpace, keeping leading blanks; s must not
	 * be empty because its last character is read first, which is why callers test the length
	 * beforehand.
	 */
	public String removeSpace(String s){
		
		if(Character.isSpace(s.charAt(s.length()-1))){
			// strip trailing whitespace, stopping once the string is empty
			while(s.length()>0 && Character.isSpace(s.charAt(s.length()-1))){
				s=s.substring(0, s.length()-1);
			}
		}
		
		return s;
		
	}
	
	
	

}
