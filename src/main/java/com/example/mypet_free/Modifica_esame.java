/*
 * Lets the user edit the stored rows of one exam and write them back through DatabaseHandler.
 * onCreate reads the exam id and its context from the launching Intent and loads every row of that
 * exam as a ';;;'-separated record. It then inflates one editable row per record, chosen by exam
 * type, into a scrolling vertical layout, remembering each row's original name and a section
 * number from 1 to 5. Pressing the modify item makes onOptionsItemSelected use that number to read
 * the rows back, rebuild each filled, unlocked row as a 13-field record, update the database and
 * lock the row. The screen finishes once every row is locked, while Up opens the animal's details
 * screen instead. The database handler opened in onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.List;

import mypet.mypet_free.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Modifica_esame extends Activity {
	
	/**
	 * Original name (field 6) of each loaded sangue/urina row, indexed like list and like
	 * mLayout's children; row i's entry goes to UpdateExam together with its new record. Only the
	 * array for the chosen section is allocated, so the other four stay null.
	 */
	private String[] input_b_u_nome;
	private String[] input_c_i_nome;
	private String[] input_eco_nome;
	private String[] input_other_nome;
	private String[] input_f_a_nome;
	/**
	 * One ';;;'-separated record per exam row, as returned by getExamComplete for id. Its size is
	 * the row count used by every loop here, and child i of mLayout was built from list.get(i).
	 */
	private List<String> list;
	private DatabaseHandler db;
	/**
	 * Stays 0 until onCreate picks a layout: 1 for sangue/urina, 2 for citologia/istologia, 3 for
	 * ecografia, 4 for feci/altro, 5 for any other type. While it is 0, the modify item changes
	 * nothing.
	 */
	private int section=0;
	/**
	 * Vertical container whose children are the inflated rows, added in list order, so
	 * getChildAt(i) finds the row for record i.
	 */
	private LinearLayout mLayout;
	private String nome_animale, evento, data_evento, data_esame, tipo_esame, cartella, id;
	/**
	 * Reassigned for every sangue/urina row during onCreate, so afterwards these refer only to the
	 * last row. The save code looks each row's views up again instead.
	 */
	private CheckBox chk;
	private EditText b_u_nome, b_u_value, b_u_range;
	/**
	 * Result of the "all rows locked" check, carried between presses; each modify branch sets it
	 * back to true after checking.
	 */
	private boolean ok = true;
		
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.modifica);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		section = 0;
		// Opened here and closed in onDestroy, so it is usable for the whole life of the screen,
		// including the Up handler.
		db = new DatabaseHandler(this);
		mLayout = new LinearLayout(this);
		cartella = getIntent().getStringExtra("cartella");
		id = getIntent().getStringExtra("id");
		// The caller must supply the cartella, id and tipologia extras, or these calls fail on
		// null. With "si" the exam date is the event date; otherwise the event date and event
		// become the placeholder "*" written back into fields 1 and 2.
		if(cartella.equals("si")){
			tipo_esame = getIntent().getStringExtra("tipologia");
			nome_animale = getIntent().getStringExtra("nome");
			data_evento = getIntent().getStringExtra("data_evento");
			evento = getIntent().getStringExtra("evento");
			data_esame = data_evento;
		}
		else{
			data_esame = getIntent().getStringExtra("data_esame");
			tipo_esame = getIntent().getStringExtra("tipologia");
			nome_animale = getIntent().getStringExtra("nome");
			data_evento = "*";
			evento = "*";
		}
		list = db.getExamComplete(id);	
	
		// tipo_esame must equal one of these localized strings exactly. Any other value falls
		// through to the last branch and section 5.
		if(tipo_esame.equals(getString(R.string.sangue)) || tipo_esame.equals(getString(R.string.urina))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setScrollContainer(true);
			input_b_u_nome = new String[list.size()];
			for(int i = 0; i<list.size(); i++){
				final View inflatedLayout = LayoutInflater.from(this).inflate(R.layout.modifica_exam_blood_urine, null);
				// Field positions match the record that onOptionsItemSelected writes. For example,
				// "A;;;*;;;*;;;T;;;D;;;*;;;Glucosio;;;90;;;70-110;;;*;;;*;;;true;;;5" gives name
				// "Glucosio", value "90", range "70-110", and a checked box from field 11.
				String[] values = list.get(i).split(";;;");
				b_u_nome = (EditText)inflatedLayout.findViewById(R.id.modifica_b_u_nome);
				b_u_value = (EditText)inflatedLayout.findViewById(R.id.modifica_b_u_value);
				b_u_range = (EditText)inflatedLayout.findViewById(R.id.modifica_b_u_range);
				chk = (CheckBox) inflatedLayout.findViewById(R.id.mod_alt);
				b_u_nome.setText(values[6]);
				b_u_value.setText(values[7]);
				b_u_range.setText(values[8]);
				input_b_u_nome[i] = values[6];
				// parseBoolean returns true only for "true" in any letter case, so any other text
				// in field 11 leaves the box unchecked.
				if(Boolean.parseBoolean(values[11])){
					chk.setChecked(true);
				}
				else{
					chk.setChecked(false);
				}
				mLayout.addView(inflatedLayout);
			}
			sv.addView(mLayout);
			setContentView(sv);
			section = 1;
		}
		else if(tipo_esame.equals(getString(R.string.citologia)) || tipo_esame.equals(getString(R.string.istologia))){
			// Genero la subview
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			input_c_i_nome = new String[list.size()];
			for(int i = 0; i<list.size(); i++){
				// Cytology/histology rows show field 10 as location and field 5 as comment, and
				// remember field 6 as the original name.
				final View inflatedLayout = LayoutInflater.from(this).inflate(R.layout.modifica_exam_cito_isto, null);
				String[] values = list.get(i).split(";;;");
				EditText tw1 = (EditText)inflatedLayout.findViewById(R.id.modifica_c_i_loc);
				EditText tw2 = (EditText)inflatedLayout.findViewById(R.id.modifica_c_i_com);
				tw1.setText(values[10]);
				tw2.setText(values[5]);
				input_c_i_nome[i] = values[6];
				mLayout.addView(inflatedLayout);
			}
			sv.addView(mLayout);
			setContentView(sv);
			section = 2;
		}
		else if(tipo_esame.equals(getString(R.string.ecografia))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			input_eco_nome = new String[list.size()];
			for(int i = 0; i<list.size(); i++){
				// Ultrasound rows show only field 9, the outcome.
				final View inflatedLayout = LayoutInflater.from(this).inflate(R.layout.modifica_exam_eco, null);
				String[] values = list.get(i).split(";;;");
				EditText tw1 = (EditText)inflatedLayout.findViewById(R.id.modifica_eco_esito);
				tw1.setText(values[9]);
				input_eco_nome[i] = values[6];
				mLayout.addView(inflatedLayout);
			}
			sv.addView(mLayout);
			setContentView(sv);
			section = 3;
		}
		else if(tipo_esame.equals(getString(R.string.feci)) || tipo_esame.equals(getString(R.string.altro))){
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			input_f_a_nome = new String[list.size()];
			for(int i = 0; i<list.size(); i++){
				// These rows use the same fields as cytology/histology, 10 and 5, in a different
				// layout.
				final View inflatedLayout = LayoutInflater.from(this).inflate(R.layout.modifica_exam_feci_altro, null);
				String[] values = list.get(i).split(";;;");
				EditText tw1 = (EditText)inflatedLayout.findViewById(R.id.modifica_f_a_nome);
				EditText tw2 = (EditText)inflatedLayout.findViewById(R.id.modifica_f_a_values);
				tw1.setText(values[10]);
				tw2.setText(values[5]);
				input_f_a_nome[i] = values[6];
				mLayout.addView(inflatedLayout);
			}
			sv.addView(mLayout);
			setContentView(sv);
			section = 4;
		}
		else{
			ScrollView sv = new ScrollView(this);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			input_other_nome = new String[list.size()];
			for(int i = 0; i<list.size(); i++){
				// Every other type shows only field 7, the value.
				final View inflatedLayout = LayoutInflater.from(this).inflate(R.layout.modifica_exam_rm_rx_tc, null);
				String[] values = list.get(i).split(";;;");
				EditText tw1 = (EditText)inflatedLayout.findViewById(R.id.modifica_other_values);
				tw1.setText(values[7]);
				input_other_nome[i] = values[6];
				mLayout.addView(inflatedLayout);
			}
			sv.addView(mLayout);
			setContentView(sv);
			section = 5;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the handler created in onCreate; nothing here uses db after this.
		db.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true shows the menu, which holds the modify item handled below.
		getMenuInflater().inflate(R.menu.modifica, menu);
		return true;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.modify:
				// Each branch makes two passes. The first saves every filled row that is still
				// enabled. The second checks that every row now shows the inserito text, and only
				// then finishes.
				if(section == 1){ // sangue o urine
					for(int i = 0; i< list.size(); i++){
						View data = mLayout.getChildAt(i);
						EditText ed_nome = (EditText)data.findViewById(R.id.modifica_b_u_nome);
						EditText ed_value = (EditText)data.findViewById(R.id.modifica_b_u_value);
						EditText ed_range = (EditText)data.findViewById(R.id.modifica_b_u_range);
						CheckBox chk_alt = (CheckBox)data.findViewById(R.id.mod_alt);
						String nome = ed_nome.getText().toString();
						String valore = ed_value.getText().toString();
						String range = ed_range.getText().toString();
						Boolean alt;
						if(chk_alt.isChecked()){
							alt = true;
						}
						else{
							alt = false;
						}
						// An empty range is stored as "*", so the range slot is never empty; a
						// range of only spaces is kept and trimmed to "".
						if(ed_range.getText().toString().isEmpty()){
							range = "*";
						}
						// This test runs before the enabled test. It still works for saved rows
						// because they hold the inserito text, which is never empty, so they reach
						// the enabled test and are skipped.
						if(nome.isEmpty() || valore.isEmpty()){
							if(nome.isEmpty()){
								ed_nome.setHintTextColor(Color.RED);
							} 
							if(valore.isEmpty()){
								ed_value.setHintTextColor(Color.RED);
							}
							Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
						}
						else if(ed_nome.isEnabled()){
							if(!nome.isEmpty()){
								// Turns the hint back to black after an earlier press may have
								// made it red.
								ed_nome.setHintTextColor(Color.BLACK);
								ed_nome.setTextColor(Color.BLACK);
							}
							if(!valore.isEmpty()){
								ed_value.setHintTextColor(Color.BLACK);
								ed_value.setTextColor(Color.BLACK);
							}
							// removeSpace reads the last character and so needs a non-empty
							// string; these length checks keep that precondition.
							if(nome.length() != 0){
								nome = removeSpace(nome);
							}
							if(valore.length() != 0){
								valore = removeSpace(valore);
							}
							if(range.length() != 0){
								range = removeSpace(range);
							}
							// Fields in order: animal, event date, event, type, exam date,
							// comment, name, value, range, outcome, location, alt flag, exam id.
							// Slots this type doesn't use hold "*".
							String esame =nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+nome+";;;"+valore+";;;"+range+";;;"+"*"+";;;"+"*"+";;;"+alt+";;;"+id;
							// The old name is passed beside the new record, which may carry a
							// renamed field 6.
							db.UpdateExam(esame, input_b_u_nome[i], tipo_esame, id, nome_animale);
							// Replacing the text and disabling the fields marks the row as saved, so
							// a later press skips it; the check loop below recognises saved rows
							// only by this text.
							ed_nome.setText(getString(R.string.inserito));
							ed_nome.setEnabled(false);
							ed_value.setText(getString(R.string.inserito));
							ed_value.setEnabled(false);
							ed_range.setText(getString(R.string.inserito));
							ed_range.setEnabled(false);
						}
					}
					// Because ok is part of the loop condition, the loop stops at the first row
					// that is not fully inserito. With an empty list the loop never runs, ok stays
					// true and the screen finishes at once.
					for(int i = 0; i< list.size() && ok; i++){
						View data = mLayout.getChildAt(i);
						EditText ed_nome = (EditText)data.findViewById(R.id.modifica_b_u_nome);
						EditText ed_value = (EditText)data.findViewById(R.id.modifica_b_u_value);
						EditText ed_range = (EditText)data.findViewById(R.id.modifica_b_u_range);
						String nome = ed_nome.getText().toString();
						String valore = ed_value.getText().toString();
						String range = ed_range.getText().toString();
						if(nome.equals(getString(R.string.inserito)) && valore.equals(getString(R.string.inserito)) && range.equals(getString(R.string.inserito))){
							ok = true;
						}
						else{
							ok = false;
						}
					}
					if(ok){
						finish();
					}
					// Reset so the next press checks afresh; otherwise one failed check would
					// block finishing forever.
					ok = true;
				}
				else if (section == 2){ // citologia o istologia
					for(int i = 0; i< list.size(); i++){
						// This runs for every row before any validation, so rows that are empty or
						// already saved also call plusCount2 and getCount2. The number read
						// becomes this row's name, field 6.
						db.plusCount2();
						int x2 = db.getCount2();
						String nome = String.valueOf(x2);
						View data = mLayout.getChildAt(i);
						EditText ed_local = (EditText)data.findViewById(R.id.modifica_c_i_loc);
						EditText ed_comment = (EditText)data.findViewById(R.id.modifica_c_i_com);
						String localizzazione = ed_local.getText().toString();
						String commento = ed_comment.getText().toString();
						// As in the first branch, a row is saved only when both fields are filled
						// and it is still enabled.
						if(commento.isEmpty() || localizzazione.isEmpty()){
							if(commento.isEmpty()){
								ed_comment.setHintTextColor(Color.RED);
							} 
							if(localizzazione.isEmpty()){
								ed_local.setHintTextColor(Color.RED);
							}
							Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
						}
						else if(ed_local.isEnabled()){
							if(!commento.isEmpty()){
								ed_comment.setHintTextColor(Color.BLACK);
							}
							if(!localizzazione.isEmpty()){
								ed_local.setHintTextColor(Color.BLACK);
							}
							if(localizzazione.length() != 0){
								localizzazione = removeSpace(localizzazione);
							}
							if(commento.length() != 0){
								commento = removeSpace(commento);
							}
							
							// Comment goes in field 5, location in field 10, and the alt flag is
							// always false for this type.
							String esame =nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+commento+";;;"+nome+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+localizzazione+";;;"+false+";;;"+id;
							db.UpdateExam(esame, input_c_i_nome[i], tipo_esame, id, nome_animale);
							ed_local.setText(getString(R.string.inserito));
							ed_local.setEnabled(false);
							ed_comment.setText(getString(R.string.inserito));
							ed_comment.setEnabled(false);
						}
					}
					for(int i = 0; i< list.size() && ok; i++){
						View data = mLayout.getChildAt(i);
						EditText ed_local = (EditText)data.findViewById(R.id.modifica_c_i_loc);
						EditText ed_comment = (EditText)data.findViewById(R.id.modifica_c_i_com);
						String localizzazione = ed_local.getText().toString();
						String commento = ed_comment.getText().toString();
						// A row counts as saved only when both fields show the inserito text.
						if(localizzazione.equals(getString(R.string.inserito)) && commento.equals(getString(R.string.inserito))){
							ok = true;
						}
						else{
							ok = false;
						}
					}
					if(ok){
						finish();
					}
					ok = true;
				}
				else if(section == 3){ // ecografia
					for(int i = 0; i< list.size(); i++){
						db.plusCount2();
						int x2 = db.getCount2();
						String nome = String.valueOf(x2);
						View data = mLayout.getChildAt(i);
						EditText ed_esito = (EditText)data.findViewById(R.id.modifica_eco_esito);
						String esito = ed_esito.getText().toString();
						// An empty outcome turns the hint red and shows a toast; the row stays
						// editable for the next press.
						if(esito.isEmpty()){
							ed_esito.setHintTextColor(Color.RED);
							Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
						}
						else if(ed_esito.isEnabled()){
							if(!esito.isEmpty()){
								ed_esito.setHintTextColor(Color.BLACK);
							}
							if(esito.length() != 0){
								esito = removeSpace(esito);
							}
							// The outcome goes in field 9, the only field of this record taken
							// from the user.
							String esame = nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+nome+";;;"+"*"+";;;"+"*"+";;;"+esito+";;;"+"*"+";;;"+false+";;;"+id;
							db.UpdateExam(esame, input_eco_nome[i], tipo_esame, id, nome_animale);
							ed_esito.setText(getString(R.string.inserito));
							ed_esito.setEnabled(false);
						}
					}
					for(int i = 0; i< list.size() && ok; i++){
						View data = mLayout.getChildAt(i);
						EditText ed_esito = (EditText)data.findViewById(R.id.modifica_eco_esito);
						String esito = ed_esito.getText().toString();
						if(esito.equals(getString(R.string.inserito))){
							ok = true;
						}
						else{
							ok = false;
						}
					}
					if(ok){
						finish();
					}
					ok = true;
				}
				else if(section == 4){
					for(int i = 0; i< list.size(); i++){
						db.plusCount2();
						int x2 = db.getCount2();
						String nome = String.valueOf(x2);
						View data = mLayout.getChildAt(i);
						EditText ed_desc = (EditText)data.findViewById(R.id.modifica_f_a_nome);
						EditText ed_comment = (EditText)data.findViewById(R.id.modifica_f_a_values);
						// The description field is stored as field 10 and the values field as
						// field 5, matching the positions onCreate read them from.
						String localizzazione = ed_desc.getText().toString();
						String commento = ed_comment.getText().toString();
						if(commento.isEmpty() || localizzazione.isEmpty()){
							if(commento.isEmpty()){
								ed_comment.setHintTextColor(Color.RED);
							} 
							if(localizzazione.isEmpty()){
								ed_desc.setHintTextColor(Color.RED);
							}
							Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
						}
						else if(ed_desc.isEnabled()){
							if(!commento.isEmpty()){
								ed_comment.setHintTextColor(Color.BLACK);
							}
							if(!localizzazione.isEmpty()){
								ed_desc.setHintTextColor(Color.BLACK);
							}
							if(localizzazione.length() != 0){
								localizzazione = removeSpace(localizzazione);
							}
							if(commento.length() != 0){
								commento = removeSpace(commento);
							}
							String esame =nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+commento+";;;"+nome+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+localizzazione+";;;"+false+";;;"+id;
							db.UpdateExam(esame, input_f_a_nome[i], tipo_esame, id, nome_animale);
							ed_desc.setText(getString(R.string.inserito));
							ed_desc.setEnabled(false);
							ed_comment.setText(getString(R.string.inserito));
							ed_comment.setEnabled(false);
						}
					}
					for(int i = 0; i< list.size() && ok; i++){
						View data = mLayout.getChildAt(i);
						EditText ed_local = (EditText)data.findViewById(R.id.modifica_f_a_nome);
						EditText ed_comment = (EditText)data.findViewById(R.id.modifica_f_a_values);
						String localizzazione = ed_local.getText().toString();
						String commento = ed_comment.getText().toString();
						if(localizzazione.equals(getString(R.string.inserito)) && commento.equals(getString(R.string.inserito))){
							ok = true;
						}
						else{
							ok = false;
						}
					}
					if(ok){
						finish();
					}
					ok = true;
				}
				else if(section==5){
					for(int i = 0; i< list.size(); i++){
						db.plusCount2();
						int x2 = db.getCount2();
						String nome = String.valueOf(x2);
						// Each row holds a single field, so the view is fetched directly from the
						// child.
						EditText ed_value = (EditText)mLayout.getChildAt(i).findViewById(R.id.modifica_other_values);
						String valore = ed_value.getText().toString();
						if(valore.isEmpty()){
							ed_value.setHintTextColor(Color.RED);
							Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
						}
						else if(ed_value.isEnabled()){
							if(!valore.isEmpty()){
								ed_value.setHintTextColor(Color.BLACK);
							}
							if(valore.length() != 0){
								valore = removeSpace(valore);
							}
							// Only the value, field 7, comes from the user; the name is the
							// counter value read above.
							String esame = nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+nome+";;;"+valore+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+false+";;;"+id;
							db.UpdateExam(esame, input_other_nome[i], tipo_esame, id, nome_animale);
							ed_value.setText(getString(R.string.inserito));
							ed_value.setEnabled(false);
						}
					}
					for(int i = 0; i< list.size() && ok; i++){
						EditText ed_value = (EditText)mLayout.getChildAt(i).findViewById(R.id.modifica_other_values);
						String valore = ed_value.getText().toString();
						// The screen finishes only when every row's single field shows the
						// inserito text.
						if(valore.equals(getString(R.string.inserito))){
							ok = true;
						}
						else{
							ok = false;
						}
					}
					if(ok){
						finish();
					}
					ok = true;
				}
			return true;
			case android.R.id.home:
				// Up goes to the animal's details screen, chosen by species and sex; CLEAR_TOP
				// returns to an existing instance lower in the back stack instead of stacking a
				// new one.
				Animale animale = db.getEverythingOfAnimals(nome_animale);
				boolean maschio = animale.isMaschio(getApplicationContext());
				if(animale.getSpecie().equals(getString(R.string.cane))){
					Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
					i.putExtra("animale", animale.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				else{
					Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
					i.putExtra("animale", animale.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				// Also closes this screen, so Back from the details screen does not return to the
				// edit form.
				finish();
			return true;
		}
		// Items not handled above go to the default Activity handling.
		return super.onOptionsItemSelected(item);
	}


	
	//rimuovo gli spazi finali dalle stringhe
	public String removeSpace(String string) {
		// Rimuovi gli spazi finali
		if (Character.isSpace(string.charAt(string.length() - 1))) {
			// Only trailing characters that Character.isSpace accepts are removed, and leading
			// ones stay; for example "90  " becomes "90". The length check in the loop lets a
			// string of only spaces shrink to "" without failing.
			while (string.length() > 0 && Character.isSpace(string.charAt(string.length() - 1))) {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}
}
