/*
 * Collects a new animal's details from text fields, two spinners and a date picker, and stores
 * them as one Animale row through DatabaseHandler. The date button opens the date dialog, and its
 * listener writes the chosen date back as the button's text, which addNew later reads as the birth
 * date. addNew runs from the OK button or from Enter in the chip field. It rejects a blank name or
 * one already stored, and closes the screen after saving. The up button reopens the details screen
 * of the animal last named, and onDestroy closes the database handle opened in onCreate.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.Calendar;
import java.util.List;

import mypet.mypet_free.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Inserisci_nuovo extends Activity implements View.OnClickListener {
	
	private EditText ed_nome , ed_razza , ed_taglia , ed_mantello , ed_pelo , ed_chip;
	private Button btnCalendar,btnOk;
	private Spinner sp_specie,sp_sex;
	private DatabaseHandler db;
	/**
	 * Values captured by the last addNew call; nome stays null until addNew has run once, which
	 * the up-button handler checks before looking the animal up.
	 */
	private String nome , data , razza , taglia , mantello , pelo , chip;
	/**
	 * The only id passed to showDialog; onCreateDialog ignores the id and always builds the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Read once in onCreate to seed the date picker with today's date.
	 */
	final Calendar c = Calendar.getInstance();
	private int mYear;
	private int mMonth;
	private int mDay;
	public int daySelected;
    public int yearSelected;
    public int monthSelected;
	/**
	 * Set back to true at the end of every addNew call, so each attempt starts with no duplicate
	 * found.
	 */
	private boolean assente = true;
	private String specie , sesso;
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inserisci_nuovo);
		getActionBar().setTitle(R.string.inserisci_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		ed_nome = (EditText)findViewById(R.id.name);
		btnCalendar = (Button)findViewById(R.id.data);
		ed_razza = (EditText)findViewById(R.id.razza);
		ed_taglia = (EditText)findViewById(R.id.taglia);
		ed_mantello = (EditText)findViewById(R.id.mantello);
		ed_pelo = (EditText)findViewById(R.id.pelo);
		ed_chip = (EditText)findViewById(R.id.chip);
		sp_specie = (Spinner)findViewById(R.id.spinner_specie);
		sp_sex = (Spinner)findViewById(R.id.spinner_sex);
		btnCalendar.setOnClickListener(this);
		btnOk = (Button)findViewById(R.id.btn_insert_new);
		btnOk.setOnClickListener(this);
		// Kept open for the whole life of the activity and closed in onDestroy.
		db = new DatabaseHandler(Inserisci_nuovo.this);
		mYear = c.get(Calendar.YEAR);
		// Calendar months are zero-based, which is also what DatePickerDialog expects, so the
		// value is passed through unchanged.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		ArrayAdapter<CharSequence> adapter_sp = ArrayAdapter.createFromResource(
				Inserisci_nuovo.this, R.array.specie, R.layout.spinner);
		sp_specie.setAdapter(adapter_sp);
		ArrayAdapter<CharSequence> adapter_se = ArrayAdapter.createFromResource(
				Inserisci_nuovo.this, R.array.sex, R.layout.spinner);
		sp_sex.setAdapter(adapter_se);
		sp_sex.setFocusable(true);
		sp_sex.setFocusableInTouchMode(true);
		sp_specie.setFocusable(true);
		sp_specie.setFocusableInTouchMode(true);
		// pressing enter in the chip field saves the animal
		ed_chip.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only the key-down event is matched, so the key-up of the same press does not
		        // save a second time; returning true consumes Enter so no newline reaches the
		        // field.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	addNew();
		          return true;
		        }
		        return false;
		    }
		});
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String gg , mm;
			// Zero-pads day and month to two digits and adds 1 to the zero-based month; e.g. 5
			// March 2012 arrives as (2012, 2, 5) and is shown as 2012/03/05.
			if(String.valueOf(dayOfMonth).length()==1)
				gg = String.valueOf(0).concat(String.valueOf(dayOfMonth));
			else
				gg = String.valueOf(dayOfMonth);
			if(String.valueOf(monthOfYear+1).length()==1)
				mm = String.valueOf(0).concat(String.valueOf(monthOfYear+1));
			else
				mm = String.valueOf(monthOfYear+1);
			// The button text is the only place the picked date is kept; addNew compares it with
			// the R.string.nato label to tell whether a date was chosen.
			btnCalendar.setText(new StringBuilder().append(year)
					.append("/").append(mm)
					.append("/").append(gg));
		}
	};

	@Override
	public void onClick(View v) {
		if(v==btnCalendar)
			showDialog(DATE_DIALOG_ID);
		if(v==btnOk)
			addNew();
	}
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean onOptionsItemSelected(MenuItem item) {
		 if (item.getItemId() == android.R.id.home){
			 // Looks up the animal by the name from the last addNew call. Dogs go back to
			 // Dettagli_cane_maschio or _femmina by sex, as MainActivity chooses, and every other
			 // species to Dettagli_non_cane_maschio or _femmina.
			 // CLEAR_TOP reuses an existing instance and drops the activities above it. With no
			 // such animal (nothing tried yet, or an empty name) the form just closes.
			 Animale p = nome == null ? null : db.getEverythingOfAnimals(nome);
			 if(p == null){ finish(); return true; }
			 boolean maschio = p.isMaschio(getApplicationContext());
			 if(p.getSpecie().equals(getString(R.string.cane))){
				 Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				 i.putExtra("animale", p.toString());
				 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			 }
			 else{
				 Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				 i.putExtra("animale", p.toString());
				 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			 }
			 finish();
			 return true;
		 }
		 return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	private void addNew(){
		// Every empty or blank field becomes the "*" placeholder, so none of these strings is
		// empty afterwards. The name is trimmed here, before the duplicate check.
		if(!ed_nome.getText().toString().trim().isEmpty())
			nome = removeSpace(ed_nome.getText().toString());
		else
			nome = "*";
		// A date counts as unset while the button still shows its R.string.nato label.
		if(!btnCalendar.getText().toString().equals(getString(R.string.nato)))
			data = btnCalendar.getText().toString();
		else
			data = "*";
		if(!ed_razza.getText().toString().trim().isEmpty())
			razza = ed_razza.getText().toString();
		else
			razza = "*";
		if(!ed_taglia.getText().toString().trim().isEmpty())
			taglia = ed_taglia.getText().toString();
		else
			taglia = "*";
		if(!ed_mantello.getText().toString().trim().isEmpty())
			mantello = ed_mantello.getText().toString();
		else
			mantello = "*";
		if(!ed_pelo.getText().toString().trim().isEmpty())
			pelo = ed_pelo.getText().toString();
		else
			pelo = "*";
		if(!ed_chip.getText().toString().trim().isEmpty())
			chip = ed_chip.getText().toString();
		else
			chip = "*";
		// Species and sex are stored as the displayed spinner strings, so other screens compare
		// them against the same string resources.
		specie = sp_specie.getSelectedItem().toString();
		sesso = sp_sex.getSelectedItem().toString();
		List<String> nomi = db.getAllAnimalsName();
		// A blank name only turns the name hint red and shows the R.string.rosso toast; nothing is
		// saved and the form stays open.
		if(nome.equals("*")){
			if(nome.equals("*"))
				ed_nome.setHintTextColor(Color.RED);
			if(!nome.equals("*")){
				ed_nome.setHintTextColor(Color.BLACK);
				ed_nome.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_SHORT).show();
		}
		else{
		// Exact, case-sensitive comparison against every stored name, stopping at the first match;
		// e.g. a stored "Fido" blocks "Fido" but not "fido".
		for(int i=0; i<nomi.size() && assente; i++){
			if(nome.equals(nomi.get(i))){
				assente = false;
				Toast.makeText(getApplicationContext(), R.string.nome_presente, Toast.LENGTH_SHORT).show();
			}
		}
		if(assente){
			// Trailing whitespace is stripped from each text value before storing; the length
			// checks skip empty strings because removeSpace reads the last character.
			nome = removeSpace(nome);
			if(specie.length()!=0)
			specie = removeSpace(specie);
			if(razza.length()!=0)
			razza = removeSpace(razza);
			if(taglia.length()!=0)
			taglia = removeSpace(taglia);
			if(mantello.length()!=0)
			mantello = removeSpace(mantello);
			if(pelo.length()!=0)
			pelo = removeSpace(pelo);
			if(chip.length()!=0)
			chip = removeSpace(chip);
			// Argument order must match the Animale constructor; the last value is fixed to
			// "*null*" for every new animal.
			Animale p = new Animale(nome , data , sesso , specie , razza , taglia , mantello , pelo , chip , "*null*");
			db.addAnimal(p);
			Toast.makeText(getApplicationContext(), R.string.salvato, Toast.LENGTH_SHORT).show();
			// finish returns to the launching screen, where MainActivity.onResume reloads the list
			// and shows the new animal.
			finish();
		}
		}
		assente = true;
	}
	
	// strips trailing whitespace; the string must not be empty
	public String removeSpace(String str){
		// The outer test skips the loop when the last character is not whitespace; e.g. "Rex  "
		// loses both trailing spaces and becomes "Rex".
		if(Character.isSpace(str.charAt(str.length()-1))){
		while(str.length()>0 && Character.isSpace(str.charAt(str.length()-1)))
		str = str.substring(0,str.length()-1);
		}
		return str;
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
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time; the Activity then reuses the dialog, so later
		// openings keep the last date picked rather than today.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
				mDay);
	}

}
