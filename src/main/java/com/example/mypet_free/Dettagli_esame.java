/*
 * Displays one exam's results. It reads the exam date, type, animal name and exam id from the
 * launching intent and loads that exam's rows with db.getExamComplete(id). It then fills a
 * vertical layout inside a ScrollView; the header layout, the row layout and which fields of each
 * ";;;"-separated row are shown all depend on which localized type string the exam type equals.
 * The DatabaseHandler opened in onCreate is closed in onDestroy, and Up navigation uses it to
 * reload the animal and open its detail screen.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.List;

import mypet.mypet_free.R;

public class Dettagli_esame extends Activity {
	
	/**
	 * Gets the header, then one inflated view per result row, then the trailing empty view. It is
	 * then wrapped in the ScrollView.
	 */
	private LinearLayout mLayout;
	/**
	 * Must stay open after onCreate, because onOptionsItemSelected still queries it. It is closed
	 * only in onDestroy.
	 */
	private DatabaseHandler db;
	/**
	 * Read from intent extras. nome_animale is kept for the Up handler, which reloads the animal
	 * by it.
	 */
	private String data_esame, tipo_esame, nome_animale;
	/**
	 * The exam id arrives as a String extra and is passed unchanged to getExamComplete.
	 */
	private String n;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setTitle(R.string.dettagli_esame);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		
		db = new DatabaseHandler(this);
		mLayout = new LinearLayout(this);
		
		data_esame = getIntent().getStringExtra("data_esame");
		tipo_esame = getIntent().getStringExtra("tipologia");
		nome_animale = getIntent().getStringExtra("nome");
		n = getIntent().getStringExtra("id");
		
		// Each element is one result row whose fields are joined by ";;;". The branches below
		// index into these fields by fixed position.
		List <String> list = db.getExamComplete(n);
		
		// qui vado a prendere i dati e creo la view a seconda della tipologia
		if(tipo_esame.equals(getString(R.string.sangue)) || tipo_esame.equals(getString(R.string.urina))){
			
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			
			View child = LayoutInflater.from (this).inflate (R.layout.intestazione_esami_sangue, null);
			TextView tw4 = (TextView) child.findViewById(R.id.det_esame_tipologia);
			TextView tw5 = (TextView) child.findViewById(R.id.det_esame_data);
			tw4.setText(tipo_esame);
			tw5.setText(data_esame);
			mLayout.addView(child);
			
			for(int i=0; i<list.size(); i++){
				
				View child1 = LayoutInflater.from (this).inflate (R.layout.corpo_esami_sangue, null);
				
				// String.split drops trailing empty strings. For example, "a;;;b;;;" gives two
				// elements, not three, so a row whose last fields are empty yields a shorter array
				// than its field count.
				String [] values = list.get(i).split(";;;"); 
				
				TextView tw1 = (TextView) child1.findViewById(R.id.det_nome_esame);
				TextView tw2 = (TextView) child1.findViewById(R.id.det_valore);
				TextView tw3 = (TextView) child1.findViewById(R.id.det_range);
				// Fields 6, 7 and 8 fill the three row views in that order. The index 11 read
				// below means a row here needs at least twelve fields.
				tw1.setText(values[6]); tw2.setText(values[7]); tw3.setText(values[8]);
				// ScrollingMovementMethod lets each text view scroll its own text when it is
				// longer than the view.
				tw1.setMovementMethod(new ScrollingMovementMethod());
				tw2.setMovementMethod(new ScrollingMovementMethod());
				tw3.setMovementMethod(new ScrollingMovementMethod());
				
				//vado a colorare il valore del valore ottenuto
				
				Boolean colore = Boolean.parseBoolean(values[11]);
				
				if(colore){
					tw2.setTextColor(Color.RED);
					tw1.setTextColor(Color.BLACK);
					tw3.setTextColor(Color.BLACK);
				}else{
					tw2.setTextColor(Color.BLUE);
					tw1.setTextColor(Color.BLACK);
					tw3.setTextColor(Color.BLACK);
				}
				
				mLayout.addView(child1);	
			}
			
			// Appended after the loop, so it is always the last child, even when the list is empty
			// and no rows were added.
			View child2 = LayoutInflater.from (this).inflate (R.layout.empty, null);
			mLayout.addView(child2);
			
			// A ScrollView holds a single direct child, so all rows go into mLayout and only
			// mLayout is added.
			sv.addView(mLayout);
			setContentView(sv);
				
		}else if(tipo_esame.equals(getString(R.string.citologia)) || tipo_esame.equals(getString(R.string.istologia))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			
			View child = LayoutInflater.from (this).inflate (R.layout.intestazione_esami_cito_isto, null);
			TextView tw4 = (TextView) child.findViewById(R.id.det_esame_citoisto_tipologia);
			TextView tw5 = (TextView) child.findViewById(R.id.det_esame_citoisto_data);
			tw4.setText(tipo_esame);
			tw5.setText(data_esame);
			mLayout.addView(child);
			
			for(int i=0; i<list.size(); i++){
				
				View child1 = LayoutInflater.from (this).inflate (R.layout.corpo_esami_citoisto, null);
				
				String [] values = list.get(i).split(";;;"); 
				
				TextView tw1 = (TextView) child1.findViewById(R.id.det_cito_localizz);
				TextView tw2 = (TextView) child1.findViewById(R.id.det_cito_comm);
				// This branch reads fields 10 and 5, so each row needs at least eleven fields.
				tw1.setText(values[10]); tw2.setText(values[5]);
				tw1.setMovementMethod(new ScrollingMovementMethod());
				tw2.setMovementMethod(new ScrollingMovementMethod());
				tw2.setTextColor(Color.BLACK);
				tw1.setTextColor(Color.BLACK);
				
				mLayout.addView(child1);
				
			}
			
			View child2 = LayoutInflater.from (this).inflate (R.layout.empty, null);
			mLayout.addView(child2);
			
			sv.addView(mLayout);
			setContentView(sv);
			
		}else if(tipo_esame.equals(getString(R.string.ecografia))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			
			View child = LayoutInflater.from (this).inflate (R.layout.intestazione_esami_eco, null);
			TextView tw4 = (TextView) child.findViewById(R.id.det_esame_eco_tipologia);
			TextView tw5 = (TextView) child.findViewById(R.id.det_esame_eco_data);
			tw4.setText(tipo_esame);
			tw5.setText(data_esame);
			mLayout.addView(child);
			
			for(int i=0; i<list.size(); i++){
				
				View child1 = LayoutInflater.from (this).inflate (R.layout.corpo_esami_eco, null);
				
				String [] values = list.get(i).split(";;;"); 
				TextView tw1 = (TextView) child1.findViewById(R.id.det_eco_esito);
				// Ultrasound rows show only field 9.
				tw1.setText(values[9]);
				tw1.setMovementMethod(new ScrollingMovementMethod());
				tw1.setTextColor(Color.BLACK);
				
				mLayout.addView(child1);
			}
			
			View child2 = LayoutInflater.from (this).inflate (R.layout.empty, null);
			mLayout.addView(child2);
			
			sv.addView(mLayout);
			setContentView(sv);
			
		}else if(tipo_esame.equals(getString(R.string.feci)) || tipo_esame.equals(getString(R.string.altro))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			
			View child = LayoutInflater.from (this).inflate (R.layout.intestazione_esami_feci_altro, null);
			TextView tw4 = (TextView) child.findViewById(R.id.det_esame_f_a_tipologia);
			TextView tw5 = (TextView) child.findViewById(R.id.det_esame_f_a_data);
			tw4.setText(tipo_esame);
			tw5.setText(data_esame);
			mLayout.addView(child);
			
			for(int i=0; i<list.size(); i++){
				
				View child1 = LayoutInflater.from (this).inflate (R.layout.corpo_esami_feci_altro, null);
				
				String [] values = list.get(i).split(";;;"); 
				TextView tw1 = (TextView) child1.findViewById(R.id.det_feci_altro_nome);
				TextView tw2 = (TextView) child1.findViewById(R.id.det_feci_altro_valore);
				
				// Same field positions as the cytology/histology branch, but with different
				// layouts and view ids.
				tw1.setText(values[10]); tw2.setText(values[5]);
				
				tw1.setMovementMethod(new ScrollingMovementMethod());
				tw2.setMovementMethod(new ScrollingMovementMethod());
				tw2.setTextColor(Color.BLACK);
				tw1.setTextColor(Color.BLACK);
				
				mLayout.addView(child1);
			}
			
			View child2 = LayoutInflater.from (this).inflate (R.layout.empty, null);
			mLayout.addView(child2);
			
			sv.addView(mLayout);
			setContentView(sv);
			
		}else{
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			
			View child = LayoutInflater.from (this).inflate (R.layout.intestazione_esami_altro, null);
			TextView tw4 = (TextView) child.findViewById(R.id.det_esame_altro_tipologia);
			TextView tw5 = (TextView) child.findViewById(R.id.det_esame_altro_data);
			tw4.setText(tipo_esame);
			tw5.setText(data_esame);
			mLayout.addView(child);
			
			for(int i=0; i<list.size(); i++){
				
				View child1 = LayoutInflater.from (this).inflate (R.layout.corpo_esami_altro, null);
				
				String [] values = list.get(i).split(";;;"); 
				TextView tw2 = (TextView) child1.findViewById(R.id.det_altro_valore);
				
				tw2.setText(values[7]);
				
				tw2.setMovementMethod(new ScrollingMovementMethod());
				tw2.setTextColor(Color.BLACK);
				
				mLayout.addView(child1);
			}
			
			View child2 = LayoutInflater.from (this).inflate (R.layout.empty, null);
			mLayout.addView(child2);
			
			sv.addView(mLayout);
			setContentView(sv);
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
	    // Closed here and not in onPause/onStop, because the Up handler may still use it while the
	    // screen lives.
	    db.close();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/Up returns to the animal's detail screen

		boolean retval = true;
		switch (item.getItemId()) {
		    case android.R.id.home:
		    
		    // Up does not simply go back. It reloads the animal by name and opens the detail
		    // screen that matches its species and sex.
		    Animale animale = db.getEverythingOfAnimals(nome_animale);
		    boolean maschio = animale.isMaschio(getApplicationContext());
	    	
	    	// The species is compared with the localized dog string. Any other species opens one
	    	// of the non-dog screens.
	    	if(animale.getSpecie().equals(getString(R.string.cane))){
	    		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				// The whole record is passed as its toString form, which the detail screens split
				// on commas.
				i.putExtra("animale", animale.toString());
				// If the target screen is already in the task, the activities above it are cleared
				// and it is reused rather than stacked again.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
	    	}else{
	    		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", animale.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
	    	}
		    // Finishes this screen as well, so it is gone even when CLEAR_TOP had nothing to
		    // clear.
		    finish();
		    
		    break;
		    
		    default:
		        // Items other than Home get the Activity's default handling and return value.
		        retval = super.onOptionsItemSelected(item);
		        break;
		}
		return retval;
	}

}
