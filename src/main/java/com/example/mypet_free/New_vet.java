/*
 * Form screen that collects a vet's name, contact data and address from text fields and two
 * spinners. It packs them into one delimited record and stores it through DatabaseHandler unless
 * the surname is blank or already stored. onCreate wires the views and the database, and sets up
 * two triggers for addNew: the OK button and Enter in the mail field. addNew fills the shared
 * string fields, joins them, checks the surname against db.getAllVetName, then calls addVet and
 * finishes. Up returns to the detail screen of the animal named by the nome_a extra, and onDestroy
 * closes the database.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.List;

import mypet.mypet_free.R;

public class New_vet extends Activity implements View.OnClickListener{
	
	private Spinner sp_via;
	private EditText ed_nome;
		 private EditText ed_cognome;
		 private EditText ed_cellulare;
		 private EditText ed_telefono;
		 private EditText ed_mail;
	private EditText ed_indirizzo;
	private EditText ed_numero;
	private EditText ed_cap;
	private EditText ed_citta;
	private Spinner sp_title;
	private DatabaseHandler db;
	/**
	 * Name of the animal this form was opened for, read from the "nome_a" extra in onCreate; the
	 * Up handler reloads that animal with it.
	 */
	private String nome_a;
	private String nome;
	private String cognome;
	private String indirizzo;
	private String telefono;
	private String cellulare;
	private String mail;
	private String via;
	private String citta;
	private String cap;
	private String numero;
	private String titolo;
	private Button btnOk;
	/**
	 * Starts each addNew call as true; the duplicate loop sets it false on a match, and addNew
	 * resets it to true at its very end so the next press starts fresh.
	 */
	private boolean assente=true;
	
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_vet);
		getActionBar().setTitle(R.string.inserisci_title);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setHomeButtonEnabled(true);
		 ed_nome=(EditText)findViewById(R.id.vet_name);
		 ed_cognome=(EditText)findViewById(R.id.vet_lastname);
		 ed_telefono=(EditText)findViewById(R.id.vet_telefono);
		 ed_cellulare=(EditText)findViewById(R.id.vet_cell);
		 ed_mail=(EditText)findViewById(R.id.vet_mail);
		sp_via = (Spinner) findViewById(R.id.spinner_via);
		sp_title = (Spinner) findViewById(R.id.spinner_title);
		ed_indirizzo=(EditText)findViewById(R.id.vet_indirizzo);
		ed_numero=(EditText)findViewById(R.id.vet_numero);
ed_citta=(EditText)findViewById(R.id.vet_citta);
		ed_cap=(EditText)findViewById(R.id.vet_cap);
	
	
		// Opened here and closed in onDestroy; addNew and the Up handler both use it.
		db=new DatabaseHandler(this);
		btnOk=(Button)findViewById(R.id.veterinario_btn);

	
		btnOk.setOnClickListener(this);
		nome_a=getIntent().getStringExtra("nome_a");

		
	ArrayAdapter <CharSequence> adapter_sp = ArrayAdapter.createFromResource(this,
				R.array.via, R.layout.spinner);
		sp_via.setAdapter(adapter_sp);
		sp_via.setFocusable(true);
		sp_via.setFocusableInTouchMode(true);
		
		ArrayAdapter <CharSequence> adapter_sp2 = ArrayAdapter.createFromResource(this,
				R.array.title, R.layout.spinner);
		sp_title.setAdapter(adapter_sp2);
		sp_title.setFocusable(true);
		sp_title.setFocusableInTouchMode(true);
		
	
	// Enter in the mail field submits the form the same way the OK button does. Only the
	// ACTION_DOWN of Enter is consumed; the key-up and every other key return false and get the
	// default handling.
	ed_mail.setOnKeyListener(new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) &&  (keyCode == KeyEvent.KEYCODE_ENTER)) {
				addNew();
				return true;
			}
			return false;
	}
	});
    
	
	
	
}
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    switch (item.getItemId()) {
	        case android.R.id.home:
	  // Up rebuilds the animal detail screen from the database: dogs go to one pair of screens,
	  // every other species to the other, male or female by sex. CLEAR_TOP reuses an instance
	  // already on the stack, and finish removes this form.
	  Animale animale= db.getEverythingOfAnimals(nome_a);    
	  boolean maschio= animale.isMaschio(getApplicationContext());
	  if((animale.getSpecie()).equals( getString(R.string.cane))){ 
	        	Intent i=new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
	        	i.putExtra("animale", animale.toString());
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(i);
	  }else{
		 
		  Intent i=new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
	        	i.putExtra("animale", animale.toString());
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(i);
	  }
	        	
	        	finish();
	        	
	            return true;
	      
	  
	    }

	    // Menu items other than Up fall through to the Activity's default handling.
	    return super.onOptionsItemSelected(item);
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
// Closes the handler opened in onCreate.
db.close();
	
}

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public void addNew(){

		 // An empty field is stored as "*", so every slot in the joined record has a value; the
		 // surname check below relies on this marker. A surname or city of blanks alone counts as
		 // empty.
		 if(!((ed_nome.getText().toString()).isEmpty())){
			nome=ed_nome.getText().toString(); 
		 }else{
			 nome="*";
		 }
		 if(!((ed_cognome.getText().toString()).trim().isEmpty())){
cognome=ed_cognome.getText().toString();
		 }else{
			 cognome="*";
		 }
		 if(!((ed_indirizzo.getText().toString()).isEmpty())){
		indirizzo=ed_indirizzo.getText().toString();
		 }else{
			 indirizzo="*";
		 }
		if(!((ed_telefono.getText().toString()).isEmpty())){
 telefono=ed_telefono.getText().toString();
		}else{
			telefono="*";
		}
		if(!((ed_cellulare.getText().toString()).isEmpty())){
cellulare=ed_cellulare.getText().toString();
		}else{
			cellulare="*";
		}
		if(!((ed_mail.getText().toString()).isEmpty())){
 mail=ed_mail.getText().toString();
		}else{
			mail="*";
		}
		if(!((ed_citta.getText().toString()).trim().isEmpty())){
 citta=ed_citta.getText().toString();
		}else{
			citta="*";
		}
		if(!((ed_numero.getText().toString()).isEmpty())){
 numero=ed_numero.getText().toString();
 		}else{
			numero="*";
		}
		if(!((ed_cap.getText().toString()).isEmpty())){
 cap=ed_cap.getText().toString();
		}else{
			cap="*";
		}
		// The spinner entries are taken as shown, with no "*" substitution.
		via= sp_via.getSelectedItem().toString();
			titolo= sp_title.getSelectedItem().toString();

		// Only these five fields lose trailing whitespace. A name, street or mail holding only
		// spaces was not empty above, so it ends up as "" rather than "*".
		if(indirizzo.length()!=0){
			indirizzo=removeSpace(indirizzo);
			
		} 
		if(citta.length()!=0){
			citta=removeSpace(citta);

		} 
		if(nome.length()!=0){
			nome=removeSpace(nome);
			

		} 
		if(cognome.length()!=0){
			cognome=removeSpace(cognome);

		} 
		if(mail.length()!=0){
			mail=removeSpace(mail);

		} 
		
		

		
		// Address parts are joined with "----", and the street part also keeps a trailing comma;
		// parts A, B, C, D, E give "A----B,----C----D----E".
		String where=via+"----"+indirizzo+",----"+numero+
				"----"+ cap+"----"+citta;
		// The record is seven fields joined by "<<<", in this fixed order: name, surname, the
		// address block, phone, mobile, mail and title.
		String vet=nome+"<<<"+cognome+"<<<"+where+
				"<<<"+telefono+"<<<"+cellulare+"<<<"+mail+"<<<"+titolo;

			
		
List<String>nomi=db.getAllVetName();

// A blank surname blocks saving. The field and its hint turn red, a toast is shown, and the form
// stays open.
if(cognome.equals("*")){
	ed_cognome.setTextColor(Color.RED);
	ed_cognome.setHintTextColor(Color.RED);

	Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();

	
}else{
	
	
	// Resets the colours in case an earlier attempt marked the field red.
	ed_cognome.setTextColor(Color.BLACK);
	ed_cognome.setHintTextColor(Color.BLACK);
	// Exact, case-sensitive match against the surnames of the stored "titolo;;;cognome" entries;
	// the loop stops at the first hit and nothing is saved.
	for(int i=0; i<nomi.size()&&assente; i++){
		if(nomi.get(i).endsWith(";;;"+cognome)){
			assente=false;
    		Toast.makeText(getApplicationContext(), R.string.cognome_presente, Toast.LENGTH_SHORT).show();


		}
	}
	
	if(assente==true){
		// Saved only when no stored surname matched. finish then closes the form, so a duplicate
		// leaves the form open for editing.
		db.addVet(vet);
 
		Toast.makeText(getApplicationContext(), R.string.inserito, Toast.LENGTH_SHORT).show();


finish();
	}
}
assente=true;
}
	
	
	

/**
 * Strips all trailing characters that Character.isSpace accepts (space, tab, newline, form feed,
 * carriage return) and keeps leading ones, so "ab \t" becomes "ab". The first charAt needs at
 * least one character, which is why addNew checks length before calling. The loop's own length
 * check lets an all-blank string shrink to "".
 */
public String removeSpace(String string){
	if(Character.isSpace(string.charAt(string.length()-1))){
		while(string.length()>0 && Character.isSpace(string.charAt(string.length()-1))){
			string=string.substring(0,string.length()-1);
		
		}
		return string;
	}else{
		return string;
	}
	
}

@Override
public void onClick(View v) {

	// The OK button takes the same save path as Enter in the mail field.
	addNew();
	
}

	
}
