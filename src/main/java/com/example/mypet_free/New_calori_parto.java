/*
 * Lets the user pick an event type from a spinner and, on OK, opens the matching entry screen,
 * forwarding the animal name received in its own Intent. The selected text is compared with string
 * resources: heat opens New_calori, mating opens To_pro_version with no extras, and any other
 * choice opens New_parto. The database handler opened in onCreate is used only by the Up action to
 * load the animal, and it is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.example.mypet_free_database.DatabaseHandler;

import mypet.mypet_free.R;

/**
 * Classe che permette di selezionare quale tipo di avvenimento Calore o Parto che compaiono
 * in una Spinner.
 * Cliccando sull'Ok si apre la classe New_calori oppure New_parto a secondo di quanto
 * selezionato nella Spinner.
 *
 */

@SuppressWarnings("unused")
public class New_calori_parto extends Activity implements View.OnClickListener{

    private Spinner sp_cal_par;
	private String nome_animale;
	private Button btnok;
	private DatabaseHandler db;
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.new_calori_parto);
    	getActionBar().setTitle(R.string.inserisci_title);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setHomeButtonEnabled(true);	
        //prendo il nome dell'animale dall'Intent
    	nome_animale=getIntent().getStringExtra("nome_animale");

    	//prendo i vari elementi dalla view
    	btnok=(Button)findViewById(R.id.new_cal_par_btn);
    	sp_cal_par=(Spinner)findViewById(R.id.spinner_avvenimento);  
    	// Opened here and closed in onDestroy, so the Up action in onOptionsItemSelected must run
    	// while the activity is alive.
    	db=new DatabaseHandler(this);

    	
    	// onClick matches the selected item's text against R.string.calore and
    	// R.string.accoppiamento, so entries in R.array.cal_par must equal those strings or the
    	// choice falls through to New_parto.
    	ArrayAdapter<CharSequence> adapter_sp=ArrayAdapter.createFromResource(this, R.array.cal_par, R.layout.spinner);
    	//aggiungo l'adapte alla spinner

    	sp_cal_par.setAdapter(adapter_sp);  
    	// Preselecting index 0 gives getSelectedItem an item even if the user never touches the
    	// spinner, as long as the array has entries.
    	sp_cal_par.setSelection(0);
    	sp_cal_par.setFocusable(true);
    	sp_cal_par.setFocusableInTouchMode(true);
    	
    	//setto i vari listener
    	btnok.setOnClickListener(this);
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
        db.close();
    }

    /**
     * @param v vista attuale
     * cliccando sul Button apro una nuova Activity diversa a seconda di quanto selezionato
     * nella Spinner.
     */
    @SuppressWarnings("unused")
	@Override
    public void onClick(View v) {
    	if(v==btnok)
    	{
    		Intent intent = null;
    		if(sp_cal_par.getSelectedItem().toString().equals(getString(R.string.calore))){
    		   intent= new Intent(getApplicationContext(),New_calori.class);
    		   
    		   intent.putExtra("nome_animale", nome_animale);
			   // New_calori puts this label into the saved record and checks it against
			   // R.string.calore when looking for duplicate start dates.
			   intent.putExtra("avvenimento", sp_cal_par.getSelectedItem().toString());
			   startActivity(intent);
    			
    		 }else if(sp_cal_par.getSelectedItem().toString().equals(getString(R.string.accoppiamento))){
    			 
    			 intent= new Intent(getApplicationContext(),To_pro_version.class);
    			 startActivity(intent);
    	    	}else{
    			   intent= new Intent(getApplicationContext(),New_parto.class);   
    	    	   
    	    	   intent.putExtra("nome_animale", nome_animale);
    			   intent.putExtra("avvenimento", sp_cal_par.getSelectedItem().toString());
    			   startActivity(intent);
    			
    		}
    		
    			
    		// Finishing the chooser takes it off the back stack, so Back from the opened screen
    		// skips it.
    		finish();
    		
    	}
    }
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The animal is loaded by name only to pick its species; either way a female
	            // detail screen is opened, and CLEAR_TOP reuses an existing instance and drops the
	            // screens above it.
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
}
