/*
 * Shows and saves an edit form for one stored veterinarian record, found by the old surname passed
 * in the launching intent. onCreate loads the record, splits it into fields, sets both spinners,
 * and fills each text field or shows its hint where the stored value is the "*" placeholder. The
 * button and the Enter key in the mail field both run modif, which rebuilds the record string in
 * the same layout and passes it to updateVet under the old surname. A new surname is saved only if
 * no other vet already has it. The database handler opened in onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.List;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class Modifica_veterinario extends Activity implements
		OnClickListener {
	/**
	 * Opened once in onCreate and used for the load, the duplicate check, the update and Up
	 * navigation; closed in onDestroy.
	 */
	private DatabaseHandler db;
	/**
	 * cognome_vecchio is the key of the record being edited; the other strings are filled by modif
	 * just before the record is rebuilt.
	 */
	private String cognome_vecchio, nome, cognome, indirizzo, telefono,
			cellulare, mail, numero, citta, cap, via, nome_a, titolo;
	private EditText ed_nome, ed_cognome, ed_indirizzo, ed_telefono,
			ed_cellulare, ed_mail, ed_numero, ed_citta, ed_cap;
	private Button btnOk;
	/**
	 * Duplicate-surname flag for one save attempt; modif sets it back to true at its end, so a
	 * rejected attempt does not block the next one.
	 */
	private boolean assente = true;
	private Spinner sp_via,sp_title;

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica_veterinario);

		getActionBar().setTitle(R.string.mod_vet_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The surname this screen was opened with stays the update key even when the user changes
		// the surname.
		cognome_vecchio = getIntent().getStringExtra("cognome");
		nome_a = getIntent().getStringExtra("nome_a");
		db = new DatabaseHandler(getApplicationContext());
		btnOk = (Button) findViewById(R.id.veterinario_btn_mod);

		btnOk.setOnClickListener(this);

		ed_nome = (EditText) findViewById(R.id.modifica_vet_nome);
		ed_cognome = (EditText) findViewById(R.id.modifica_vet_cognome);
		ed_indirizzo = (EditText) findViewById(R.id.modifica_vet_indirizzo);
		ed_telefono = (EditText) findViewById(R.id.modifica_vet_telefono);
		ed_cellulare = (EditText) findViewById(R.id.modifica_vet_cellulare);
		ed_mail = (EditText) findViewById(R.id.modifica_vet_mail);
		ed_numero = (EditText) findViewById(R.id.modifica_vet_numero);
		ed_citta = (EditText) findViewById(R.id.modifica_vet_citta);
		ed_cap = (EditText) findViewById(R.id.modifica_vet_cap);
		sp_via = (Spinner) findViewById(R.id.modifica_vet_via);
		sp_title = (Spinner) findViewById(R.id.modifica_vet_title);

		ArrayAdapter<CharSequence> adapter_sp = ArrayAdapter
				.createFromResource(this, R.array.via,
						R.layout.spinner);
		sp_via.setAdapter(adapter_sp);
		sp_via.setFocusable(true);
		sp_via.setFocusableInTouchMode(true);
		
		ArrayAdapter<CharSequence> adapter_sp2 = ArrayAdapter
				.createFromResource(this, R.array.title,
						R.layout.spinner);
		sp_title.setAdapter(adapter_sp2);
		sp_title.setFocusable(true);
		sp_title.setFocusableInTouchMode(true);
		
		// Indexes follow the order modif writes with "<<<": 0 name, 1 surname, 2 address, 3 phone,
		// 4 mobile, 5 mail, 6 title.
		String[] dati = db.getSpecificVet(cognome_vecchio);

		// address is stored as: type----street,----number----zip----city
		String[] addr = dati[2].split("----");
		// Each known street type selects a fixed spinner position from 0 to 6; a type that matches
		// none leaves the spinner on its first item.
		if (addr[0].equals(getString(R.string.via)))
			sp_via.setSelection(0);
		else if (addr[0].equals(getString(R.string.viale)))
			sp_via.setSelection(1);
		else if (addr[0].equals(getString(R.string.piazza)))
			sp_via.setSelection(2);
		else if (addr[0].equals(getString(R.string.corso)))
			sp_via.setSelection(3);
		else if (addr[0].equals(getString(R.string.largo)))
			sp_via.setSelection(4);
		else if (addr[0].equals(getString(R.string.vicolo)))
			sp_via.setSelection(5);
		else if (addr[0].equals(getString(R.string.stretto)))
			sp_via.setSelection(6);

		// Only the two known titles move the spinner; any other value leaves position 0.
		if (dati[6].equals(getString(R.string.dott)))
			sp_title.setSelection(0);
		else if (dati[6].equals(getString(R.string.dottsa)))
			sp_title.setSelection(1);

		// "*" marks a field saved empty, so the hint is shown instead of the placeholder.
		if (!dati[0].equals("*"))
			ed_nome.setText(dati[0]);
		else
			ed_nome.setHint(getString(R.string.nome));

		ed_cognome.setText(dati[1]);

		// The street piece ends with the comma modif writes before "----", so the last character
		// is dropped. For example "Via----Roma,----3----00100----Roma" gives addr[1] "Roma,",
		// which shows as "Roma", and an empty street stored as "*," shows the hint.
		if (!addr[1].substring(0,addr[1].length()-1).equals("*"))
			ed_indirizzo.setText(addr[1].substring(0,addr[1].length()-1));
		else
			ed_indirizzo.setHint(getString(R.string.indirizzo));

		if (!addr[2].equals("*"))
			ed_numero.setText(addr[2]);
		else
			ed_numero.setHint(getString(R.string.numero_civico));

		if (!addr[3].equals("*"))
			ed_cap.setText(addr[3]);
		else
			ed_cap.setHint(getString(R.string.cap));

		if (!addr[4].equals("*"))
			ed_citta.setText(addr[4]);
		else
			ed_citta.setHint(getString(R.string.citta));

		if (!dati[3].equals("*"))
			ed_telefono.setText(dati[3]);
		else
			ed_telefono.setHint(getString(R.string.telefono));

		if (!dati[4].equals("*"))
			ed_cellulare.setText(dati[4]);
		else
			ed_cellulare.setHint(getString(R.string.cellulare));

		if (!dati[5].equals("*"))
			ed_mail.setText(dati[5]);
		else
			ed_mail.setHint(getString(R.string.mail));

		// Pressing Enter in the mail field saves as the button does; only the key-down event is
		// consumed, so the key-up returns false.
		ed_mail.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					modif();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes back to the pet's detail screen, chosen by species and sex. CLEAR_TOP reuses
		// that screen if it is already on the stack.
		if (item.getItemId() == android.R.id.home) {
			Animale a = db.getEverythingOfAnimals(nome_a);
			boolean maschio = a.isMaschio(getApplicationContext());
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent i = new Intent(getApplicationContext(),
						maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				// The animal travels to the detail screen as its toString text under the "animale"
				// key.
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
			// Closing this editor keeps Back from returning to it after the detail screen is
			// shown.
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closed after super.onDestroy, so the handler stays open for the whole life of the
		// screen.
		db.close();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void modif() {
		// Empty fields are saved as "*", the same placeholder onCreate turns back into a hint. A
		// surname or city of blanks alone counts as empty, and the surname is trimmed before the
		// duplicate check.
		if (!ed_nome.getText().toString().isEmpty())
			nome = ed_nome.getText().toString();
		else
			nome = "*";
		if (!ed_cognome.getText().toString().trim().isEmpty())
			cognome = removeSpace(ed_cognome.getText().toString());
		else
			cognome = "*";
		if (!ed_indirizzo.getText().toString().isEmpty())
			indirizzo = ed_indirizzo.getText().toString();
		else
			indirizzo = "*";
		if (!ed_telefono.getText().toString().isEmpty())
			telefono = ed_telefono.getText().toString();
		else
			telefono = "*";
		if (!ed_cellulare.getText().toString().isEmpty())
			cellulare = ed_cellulare.getText().toString();
		else
			cellulare = "*";
		if (!ed_mail.getText().toString().isEmpty())
			mail = ed_mail.getText().toString();
		else
			mail = "*";
		if (!ed_numero.getText().toString().isEmpty())
			numero = ed_numero.getText().toString();
		else
			numero = "*";
		if (!ed_citta.getText().toString().trim().isEmpty())
			citta = ed_citta.getText().toString();
		else
			citta = "*";
		if (!ed_cap.getText().toString().isEmpty())
			cap = ed_cap.getText().toString();
		else
			cap = "*";

		// The spinner text is stored as it is, the same text onCreate compares against the string
		// resources to restore the selection.
		via = sp_via.getSelectedItem().toString();
		titolo = sp_title.getSelectedItem().toString();
		
		// Only the branch for a changed surname uses this list.
		List<String> nomi = db.getAllVetName();

		// An empty surname turns the field red, shows a toast and saves nothing, so the screen
		// stays open.
		if (cognome.equals("*")) {
			ed_cognome.setBackgroundColor(Color.RED);
			if (!cognome.equals("*")) {
				ed_cognome.setTextColor(Color.BLACK);
				ed_cognome.setBackgroundColor(Color.WHITE);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso,
					Toast.LENGTH_SHORT).show();
		} else if (cognome.equals(cognome_vecchio)) {
			// With the surname unchanged, no duplicate check is run, since the only match would be
			// this same record.
			if (indirizzo.length() != 0)
				indirizzo = removeSpace(indirizzo);

			if (citta.length() != 0)
				citta = removeSpace(citta);

			if (nome.length() != 0)
				nome = removeSpace(nome);

			if (cognome.length() != 0)
				cognome = removeSpace(cognome);

			if (mail.length() != 0)
				mail = removeSpace(mail);

			// Builds the address in the layout onCreate splits, for example
			// "Via----Roma,----3----00100----Roma"; empty parts appear as "*".
			String where = via + "----" + indirizzo + ",----" + numero
					+ "----" + cap + "----" + citta;

			String vet = nome + "<<<" + cognome + "<<<" + where + "<<<"
					+ telefono + "<<<" + cellulare + "<<<" + mail + "<<<"+titolo;

			// The old surname picks the row to replace, so a changed surname is written over that
			// same record.
			db.updateVet(vet, cognome_vecchio);

			Toast.makeText(getApplicationContext(), R.string.modificato,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The surname is compared, exact and case-sensitive, with the end of each
			// "titolo;;;cognome" entry, and the loop stops at the first match.
			for (int i = 0; i < nomi.size() && assente; i++) {
				if (nomi.get(i).endsWith(";;;" + cognome)) {
					// Clearing the flag also ends the loop, so the toast appears once even if more
					// entries match.
					assente = false;
					Toast.makeText(getApplicationContext(),
							R.string.nome_presente, Toast.LENGTH_SHORT).show();
				}
			}
			// With a duplicate found nothing is saved and the screen stays open for another try.
			if (assente){
				if (indirizzo.length() != 0)
					indirizzo = removeSpace(indirizzo);

				if (citta.length() != 0)
					citta = removeSpace(citta);

				if (nome.length() != 0)
					nome = removeSpace(nome);

				if (cognome.length() != 0)
					cognome = removeSpace(cognome);

				if (mail.length() != 0)
					mail = removeSpace(mail);

				String where = via + "----" + indirizzo + ",----" + numero
						+ "----" + cap + "----" + citta;

				String vet = nome + "<<<" + cognome + "<<<" + where + "<<<"
						+ telefono + "<<<" + cellulare + "<<<" + mail + "<<<"+titolo;

				db.updateVet(vet, cognome_vecchio);

				Toast.makeText(getApplicationContext(), R.string.modificato,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		// Reset on every path so the next save starts from "no duplicate".
		assente = true;
	}

	/**
	 * Strips trailing whitespace only and keeps leading whitespace, for example "Rossi  " becomes
	 * "Rossi". The string must be non-empty, because charAt on an empty string throws; modif
	 * checks the length before each call.
	 */
	public String removeSpace(String string) {
		if (Character.isSpace(string.charAt(string.length() - 1))) {
			while (string.length() > 0
					&& Character.isSpace(string.charAt(string.length() - 1)))
				string = string.substring(0, string.length() - 1);
			return string;
		} else
			return string;
	}

	@Override
	public void onClick(View v) {
		// Only btnOk has this listener, so any click is a save attempt.
		modif();
	}

}
