package com.example.mypet_free;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.Calendar;

import mypet.mypet_free.R;

/**
 * Permette di inserire un nuovo esame, viene mostrata una Spinner contenente
 * tutti gli esami eseguibili sugli animali. L'utente dovrà inserire la data
 * e l'esame relativo. Quindi vi si passa alla classe New_exam_generic.
 * @see New_exam_generic
 *
 */
@SuppressWarnings("unused")
public class New_exam extends Activity implements View.OnClickListener{
	private Spinner sp_esami;
	private Button btnok, btndata;
	private String nome_animale, status, data_evento_cartella, evento;
	private DatabaseHandler db;
	final Calendar c = Calendar.getInstance();
	private int mYear, mMonth, mDay;
	static final int DATE_DIALOG_ID = 0;
	public int yearSelected, monthSelected, daySelected;
	
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_exam);
        getActionBar().setTitle(R.string.inserisci_title);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setHomeButtonEnabled(true);
        //prendo il nome dell'animale dall'intent, in piu se la data non è 
    	//selezionabile, mi salvo anche la data e l'evento
    	nome_animale=getIntent().getStringExtra("nome_animale");
    	// "from" must always be sent, because it is compared without a null check. It selects one
    	// of two modes: selezionabile lets the user pick the date, and non_selezionabile takes the
    	// date and event from the intent.
    	status=getIntent().getStringExtra("from");

    	if(status.equals(getString(R.string.non_selezionabile))){
    		data_evento_cartella=getIntent().getStringExtra("data_evento");
    		evento = getIntent().getStringExtra("evento");
    	}
    	
    	//prendo i vari elementi dalla view
    	btndata=(Button)findViewById(R.id.newexamdata);
    	btnok=(Button)findViewById(R.id.newexamok);
    	sp_esami=(Spinner)findViewById(R.id.spinner_esame);
    	db=new DatabaseHandler(this);
	    	
	    //creo l'adapter che contiene gli esami
	    ArrayAdapter<CharSequence> adapter_sp=ArrayAdapter.createFromResource(this, R.array.esami, R.layout.spinner);
	    //aggiungo l'adapte alla spinner
	    sp_esami.setAdapter(adapter_sp);  
	    sp_esami.setSelection(0);
    	sp_esami.setFocusable(true);
    	sp_esami.setFocusableInTouchMode(true);
    	
    	//setto i vari listener
    	if(status.equals(getString(R.string.selezionabile)))
    		btndata.setOnClickListener(this);
    	else
    		btndata.setText(data_evento_cartella);
    	
    	btnok.setOnClickListener(this);
    	    	
    	//mi salvo anno, mese e giorno correnti
    	mYear = c.get(Calendar.YEAR);
    	mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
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
	 * cliccando sulla data apro il dialog per selezionarla, cliccando su Ok
	 * passo a New_exam_generic se la data è stata inserita
	 * @param v vista cliccata
	 */
	@Override
	public void onClick(View v) {
		if (v == btndata) {
			showDialog(DATE_DIALOG_ID);
		}
		
		if (v==btnok)
        {
			// The button keeps its R.string.data label until a date is chosen. While the label is
			// still shown, Ok only marks the button red and stays on this screen.
			if(!btndata.getText().equals(getString(R.string.data))){
				btndata.setTextColor(Color.BLACK);
				btndata.setHintTextColor(Color.BLACK);
		 
				Intent intent=new Intent(getApplicationContext(),New_exam_generic.class);
				// Both modes send the name under "nome" and the chosen exam. Selectable mode adds
				// the picked date as "data_esame". Fixed mode forwards the received "data_evento"
				// and "evento" instead.
				if(status.equals(getString(R.string.selezionabile))){
					intent.putExtra("nome", nome_animale);
					intent.putExtra("from", status);
					intent.putExtra("esame", sp_esami.getSelectedItem().toString());
					intent.putExtra("data_esame", btndata.getText().toString());
				}else{
					intent.putExtra("nome", nome_animale);
					intent.putExtra("from", status);
					intent.putExtra("esame", sp_esami.getSelectedItem().toString());
					intent.putExtra("data_evento", data_evento_cartella);
					intent.putExtra("evento", evento);
				}
				startActivity(intent);
			
				// This screen closes, so Back from New_exam_generic does not return here.
				finish();
			}else{
				btndata.setTextColor(Color.RED);
				btndata.setHintTextColor(Color.RED);
				Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
			}
        }
	}
	
	/**
	 * setto i vari dialog, per ora ne è presente uno solo
	 * @param id identificativo del dialog
	 */
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
        // showDialog builds the dialog once, so reopening it shows the last date chosen.
        case DATE_DIALOG_ID:
           return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,mDay);
        }
        return null;
    }
    
    /**
	 * per ogni dialog è presente un listener, per ora è presente solo DATE_DIALOG_ID
	 */
    private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {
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
   		// ".../03/05".
   		btndata.setText(new StringBuilder().append(yy).append("/").append(mm).append("/").append(gg));
   		}
   	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up rebuilds the animal's detail screen. Dogs use one pair of screens and every
	            // other species the other, male or female by sex. CLEAR_TOP reuses an existing
	            // instance and drops the activities above it.
	            Animale animale = db.getEverythingOfAnimals(nome_animale);
	            boolean maschio = animale.isMaschio(getApplicationContext());
				if (animale.getSpecie().equals(getString(R.string.cane))) {
					Intent intent = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
					intent.putExtra("animale", animale.toString());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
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
}
