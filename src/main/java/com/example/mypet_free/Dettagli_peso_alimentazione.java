/*
 * Loads one stored weight-and-feeding entry, keyed by the five comma-separated values in the
 * "dati" extra, and shows seven of its returned fields in text views. The first of those values
 * names the animal, which Up reloads to reopen its detail screen. The database handle opened in
 * onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import mypet.mypet_free.R;

public class Dettagli_peso_alimentazione extends Activity {
	private String nome_animale, peso, data, nome, marca;
	private TextView txt_data, txt_peso, txt_marca, txt_nome, txt_qnt, txt_num,
			txt_note;
	private DatabaseHandler db;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagli_peso_alim);
		getActionBar().setTitle(R.string.peso_alim);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		String dati = getIntent().getStringExtra("dati");
		// String.split drops trailing empty strings, so "dati" needs at least five fields, in the
		// order animal name, weight, date, name, brand, with a non-empty fifth one; otherwise the
		// indexing throws ArrayIndexOutOfBoundsException. For example, "Fido,12,x,y,z" gives
		// nome_animale Fido and marca z.
		String[] datis = dati.split(",");
		nome_animale = datis[0];
		peso = datis[1];
		data = datis[2];
		nome = datis[3];
		marca = datis[4];

		db = new DatabaseHandler(this);

		// The five values act together as the lookup key. The returned array is read from index 1
		// to 7, so it needs at least eight entries; index 0 is not shown.
		String[] valori = db.getSpecificPesoAlim(nome_animale, peso, data, nome,
				marca);

		txt_data = (TextView) findViewById(R.id.peso_alim_dett_data);
		txt_peso = (TextView) findViewById(R.id.peso_alim_dett_peso);
		txt_marca = (TextView) findViewById(R.id.peso_alim_dett_marca);
		txt_nome = (TextView) findViewById(R.id.peso_alim_dett_nome);
		txt_qnt = (TextView) findViewById(R.id.peso_alim_dett_quantita);
		txt_num = (TextView) findViewById(R.id.peso_alim_dett_num_pasti);
		txt_note = (TextView) findViewById(R.id.peso_alim_dett_note);

		// Values are shown as stored, without the '*'-to-blank step the other detail screens
		// apply.
		txt_data.setText(valori[1]);
		txt_peso.setText(valori[2]);
		txt_marca.setText(valori[3]);
		txt_nome.setText(valori[4]);
		txt_qnt.setText(valori[5]);
		txt_num.setText(valori[6]);
		txt_note.setText(valori[7]);
	}

	public void onPause() {
		super.onPause();

	}

	public void onStop() {
		super.onStop();

	}

	public void onDestroy() {
		super.onDestroy();
		// Closed only here, because Up navigation still queries db before finish.
		db.close();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up reloads the animal by name and opens the dog or non-dog detail screen by its species,
		// male or female by its sex, as MainActivity does. CLEAR_TOP brings back an existing
		// instance instead of stacking a new one.
		if (item.getItemId() == android.R.id.home) {
			Animale a = db.getEverythingOfAnimals(nome_animale);
			boolean maschio = a.isMaschio(getApplicationContext());
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent i = new Intent(getApplicationContext(),
						maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Intent i = new Intent(getApplicationContext(),
						maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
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
