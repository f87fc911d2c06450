/*
 * Records a weight and feeding entry for the animal named in the "nome" extra: food name, brand,
 * weight, quantity, number of meals, notes and a picked date. The OK button or Enter in the notes
 * field runs addNew. addNew fills blanks with "*" or "0", trims trailing whitespace, joins eight
 * fields with ";;;" and stores them through DatabaseHandler.addPesoAlim. It refuses to save when
 * date or weight is missing, when checkPesoAlim finds an entry for this animal and date, or when
 * any field holds a comma.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.Calendar;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class New_peso_alim extends Activity implements View.OnClickListener {

	private DatabaseHandler db;

	private String nome;
	private String nome_animale;
	private String peso;
	private String data;
	private String marca;
	private String quantita;
	private String num_pasti;
	private String note;
	
	private EditText ed_nome;
	private EditText ed_marca;
	private EditText ed_peso;
	private EditText ed_quantita;
	private EditText ed_num_pasti;
	private EditText ed_note;
	
	private Button btnCalendar;
	private Button btnOk;
	
    private int mYear;
    private int mMonth;
    private int mDay;
    public int yearSelected;
    public int monthSelected;
    public int daySelected;
	final Calendar calendar = Calendar.getInstance();
	static final int DATE_DIALOG_ID = 0;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_peso_alim);
		getActionBar().setTitle(R.string.inserisci_peso_alim_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// This name becomes the owner field of the stored record and part of the duplicate-check
		// key.
		nome_animale = getIntent().getStringExtra("nome");
		
		ed_nome = (EditText) findViewById(R.id.alim_nome);
		
		btnCalendar = (Button) findViewById(R.id.alim_data);
		ed_peso = (EditText) findViewById(R.id.alim_peso);
		ed_marca = (EditText) findViewById(R.id.alim_marca);
		ed_quantita = (EditText) findViewById(R.id.alim_quantita);
		ed_num_pasti = (EditText) findViewById(R.id.alim_num_pasti);
		ed_note = (EditText) findViewById(R.id.alim_note);
		btnOk = (Button) findViewById(R.id.p_a_btn);
		btnOk.setOnClickListener(this);
		btnCalendar.setOnClickListener(this);
		
		db = new DatabaseHandler(this);
		
		mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Enter on key-down submits like the OK button and is consumed so no newline is added;
        // every other key event is left to the field.
        ed_note.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            addNew();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
	}

	public void onClick(View v) {
		if (v == btnCalendar) {
            showDialog(DATE_DIALOG_ID);
		}

		if (v == btnOk) {
			addNew();
		}
	}

	/**
	 * Writes the picked date to the calendar button as year/month/day with zero-padded month and
	 * day; addNew reads it back from the button text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
            String aaaa = String.valueOf(yearSelected);
            String mm = String.valueOf(monthOfYear+1), gg = String.valueOf(dayOfMonth);
            if(String.valueOf(dayOfMonth).length()==1)
            	gg = String.valueOf(0).concat(String.valueOf(dayOfMonth));
            else
            	gg = String.valueOf(dayOfMonth);
            
            if(String.valueOf(monthOfYear+1).length()==1)
            	mm = String.valueOf(0).concat(String.valueOf(monthOfYear+1));
            else
            	mm = String.valueOf(monthOfYear+1);
            
            btnCalendar.setText(aaaa + "/" + mm + "/" + gg);
        }
    };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Species and isMaschio together choose one of four detail screens, each given the
			// record's string form under "animale"; CLEAR_TOP reuses an existing instance of that
			// screen.
			Animale animale = db.getEverythingOfAnimals(nome_animale);
			boolean maschio = animale.isMaschio(getApplicationContext());
			if (animale.getSpecie().equals(getString(R.string.cane))) {
				Intent myIntentBackCane = new Intent(getApplicationContext(),
						maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				myIntentBackCane.putExtra("animale", animale.toString());
				myIntentBackCane
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntentBackCane);
			} else {
				Intent myIntentBackNonCane = new Intent(getApplicationContext(),
						maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				myIntentBackNonCane.putExtra("animale", animale.toString());
				myIntentBackNonCane
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntentBackNonCane);
			}
			finish();
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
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
	 * The id is not checked, so every dialog request gets a date picker starting at the activity's
	 * creation date.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
    }
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void addNew() {
		// Name, brand and notes that are blank after trimming become "*", as does an empty
		// quantity; an empty weight or meal count becomes "0".
		if (!ed_nome.getText().toString().trim().isEmpty())
		{
			nome = ed_nome.getText().toString();
		} else {
			nome = "*";
		}
		if (!btnCalendar.getText().toString().equals(getString(R.string.data))) {
			data = btnCalendar.getText().toString();
		} else {
			data = "*";
		}
		if (!ed_peso.getText().toString().isEmpty()) {
            peso = ed_peso.getText().toString();
        } else {
            peso = "0";
        }
		if (!ed_marca.getText().toString().trim().isEmpty())
		{
			marca = ed_marca.getText().toString();
		} else {
			marca = "*";
		}
		if (!ed_quantita.getText().toString().isEmpty())
		{
			quantita = ed_quantita.getText().toString();
		} else {
			quantita = "*";
		}
		if (!ed_num_pasti.getText().toString().isEmpty()) {
            num_pasti = ed_num_pasti.getText().toString();
        } else {
            num_pasti = "0";
        }
		if (!ed_note.getText().toString().trim().isEmpty())
		{
			note = ed_note.getText().toString();
		} else {
			note = "*";
		}

		peso.replaceAll("[\\D]", "");
		num_pasti.replaceAll("[\\D]", "");
		
		// Only non-empty strings are passed, since removeSpace reads the last character first and
		// would throw on an empty string.
		if (marca.length() != 0)
			marca = removeSpace(marca);
		if (nome.length() != 0)
			nome = removeSpace(nome);
		if (note.length() != 0)
			note = removeSpace(note);

		// Field order of the stored record: date, brand, food name, animal, notes, meals,
		// quantity, weight.
		String peso_alim = data + ";;;" + marca + ";;;" + nome + ";;;" + nome_animale + ";;;" + note 
				+ ";;;" + num_pasti + ";;;" + quantita + ";;;" + peso;

		// Weight "0" marks a missing weight, so a typed "0" is refused too. Missing parts turn red
		// and present ones turn back to black, so red marks from an earlier attempt clear once the
		// field is filled.
		if (data.equals("*") || nome_animale.equals("*") || peso.equals("0")) {
			if (peso.equals("0")) {
				ed_peso.setHintTextColor(Color.RED);
			}
			if (data.equals("*")) {
				btnCalendar.setTextColor(Color.RED);
			}
			
			if (!peso.equals("0")) {
				ed_peso.setHintTextColor(Color.BLACK);
			}
			if (!data.equals("*")) {
				btnCalendar.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG)
					.show();
		} else {
			// The lookup key is the animal name and date joined by ";;;"; a match blocks the
			// insert and keeps the screen open.
			if (db.checkPesoAlim(nome_animale + ";;;" + data)) {
				Toast.makeText(getApplicationContext(), R.string.peso_alim_presente,
						Toast.LENGTH_SHORT).show();
			} else {
				// A comma in any field of the joined record blocks the insert with no_virgola.
				if (peso_alim.contains(",")) {
					Toast.makeText(getApplicationContext(), R.string.no_virgola,
							Toast.LENGTH_SHORT).show();
				} else {
					db.addPesoAlim(peso_alim);
					Toast.makeText(getApplicationContext(), R.string.inserito,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	/**
	 * Drops trailing characters that Character.isSpace accepts, one per pass, so "brand  " becomes
	 * "brand" and an all-space string becomes "".
	 */
	public String removeSpace(String s) {
		if (Character.isSpace(s.charAt(s.length() - 1))) {
			while (s.length() > 0 && Character.isSpace(s.charAt(s.length() - 1))) {
				s = s.substring(0, s.length()-1);
			}
		}
		return s;
	}
}
