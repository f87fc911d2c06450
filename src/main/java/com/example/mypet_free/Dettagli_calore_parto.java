/*
 * Shows the stored details of one birth or heat event for a female animal. onCreate compares the
 * "avvenimento" extra with the localized birth and heat strings to choose the layout. It then
 * loads the row for the "nome" and "data" extras and copies chosen array entries into text views.
 * If the extra matches neither string, no layout is set.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import mypet.mypet_free.R;

public class Dettagli_calore_parto extends Activity {
	

	private TextView txt_data;
	private TextView txt_femmine;
	private TextView txt_maschi;
	private TextView txt_tot;
	private TextView txt_note;

	private TextView txt_data_acc;
	private TextView txt_data_f;
	private TextView txt_data_calore;
	private TextView txt_data_prev_calore;


	private String data; 
	private String avvenimento;
	private String nome;
	public static final String DATE_TIME_FORMAT="yyyy/MM/dd";

	private DatabaseHandler db;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the action bar
		getActionBar().setTitle(R.string.det_cal_par_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		db = new DatabaseHandler(this);

		avvenimento = getIntent().getStringExtra("avvenimento");
		nome = getIntent().getStringExtra("nome");

		// Needs the "avvenimento" extra. Comparing with getString means the match follows the
		// device language of the stored strings.
		if(avvenimento.equals(getString(R.string.parto))){
			setContentView(R.layout.dettagli_parto);
			data = getIntent().getStringExtra("data");
			String[] values = db.getSpecificParto(nome,data);
			txt_data = (TextView)findViewById(R.id.parto_det_data);
			txt_femmine = (TextView)findViewById(R.id.parto_det_femmine);
			txt_maschi = (TextView)findViewById(R.id.parto_det_maschi);
			txt_tot = (TextView)findViewById(R.id.parto_det_tot);
			txt_note = (TextView)findViewById(R.id.parto_det_note);

			// Uses birth-row entries 4, 2, 3, 5 and 6 for txt_data, txt_femmine, txt_maschi,
			// txt_tot and txt_note.
			txt_data.setText(values[4]);
			txt_femmine.setText(values[2]);
			txt_maschi.setText(values[3]);
			txt_tot.setText(values[5]);
			txt_note.setText(values[6]);


		}else if(avvenimento.equals(getString(R.string.calore))){

			data = getIntent().getStringExtra("data");
			String[] values = db.getSpecificCalore(nome, data);

			setContentView(R.layout.dettagli_calori);
			txt_data_acc = (TextView)findViewById(R.id.calor_det_data);
			txt_data_f = (TextView)findViewById(R.id.calor_det_datend);
			txt_note = (TextView)findViewById(R.id.calor_det_note);

			// Uses heat-row entries 2, 3 and 4 for txt_data_acc, txt_data_f and txt_note.
			txt_data_acc.setText(values[2]);
			txt_data_f.setText(values[3]);
			txt_note.setText(values[4]);

		}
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
		// Closes the handler opened in onCreate.
		db.close();


	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {

			// Returns to a female detail screen chosen only by species, with no sex check.
			// CLEAR_TOP reuses that screen if it is already in the task.
			Animale a = db.getEverythingOfAnimals(nome);
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent i = new Intent(getApplicationContext(),Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(),Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			finish();
			return true;    
		}
		return super.onOptionsItemSelected(item);
	}



}
