/*
 * Shows one stored vaccination entry. The "dati" extra gives the animal name, a date and a vaccine
 * name, which together select a DatabaseHandler row; its stored date, note, recall and vaccine
 * name fill four text views, with '*' shown blank. Up reloads the animal by name and reopens its
 * detail screen by species and sex.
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

import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Dettagli_vaccinazione extends Activity {

	private TextView tv_nome_v, tv_data, tv_note, tv_richiamo;
	private DatabaseHandler db;
	private String dati, nome, data, nome_v, note, richiamo;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagl_vaccinazione);
		getActionBar().setTitle(R.string.vacc);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		tv_nome_v = (TextView) findViewById(R.id.det_vaccino_nome);
		tv_data = (TextView) findViewById(R.id.det_vaccino_data);
		tv_note = (TextView) findViewById(R.id.det_vaccino_note);
		tv_richiamo = (TextView) findViewById(R.id.det_vaccino_richiamo);

		dati = getIntent().getStringExtra("dati");
		db = new DatabaseHandler(getApplicationContext());
		// Each '<' counts as a separator on its own and consecutive ones are skipped, so
		// "Fido<<<x<<<V" yields Fido, x and V, and a value holding '<' would break into extra
		// tokens.
		StringTokenizer s = new StringTokenizer(dati, "<<<");
		nome = s.nextToken();
		data = s.nextToken();
		nome_v = s.nextToken();
		// Arguments go in the order vaccine, date, animal name. The returned array must have at
		// least four entries: date, note, recall, vaccine name. The parsed date and vaccine name
		// are overwritten by the stored ones.
		String[] v = db.getSpecificVaccino(nome_v, data, nome);
		nome_v = v[3];
		data = v[0];
		note = v[1];
		richiamo = v[2];

		// Every stored value must be non-null, because equals is called on each before display.
		if (nome_v.equals("*"))
			tv_nome_v.setText("");
		else
			tv_nome_v.setText(nome_v);

		if (data.equals("*"))
			tv_data.setText("");
		else
			tv_data.setText(data);
		if (note.equals("*"))
			tv_note.setText("");
		else
			tv_note.setText(note);
		if (richiamo.equals("*"))
			tv_richiamo.setText("");
		else
			tv_richiamo.setText(richiamo);
	}

	public void onPause() {
		super.onPause();

	}

	public void onStop() {
		super.onStop();

	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up reloads the animal by the parsed name and reopens its detail screen by species
			// and sex, clearing the screens above it.
			Animale a = db.getEverythingOfAnimals(nome);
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
