/*
 * Collects a birth record for the animal named in the launching intent: male and female puppy
 * counts, notes and a date picked in a dialog. The OK button or Enter in the notes field runs
 * addNew. addNew fills blanks with defaults, sums the counts and joins the fields with "<<<". It
 * stores the result through DatabaseHandler.addParto unless no date is set or a birth on that date
 * already exists. The handler opened in onCreate is closed in onDestroy.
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
import java.util.List;

import mypet.mypet_free.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_parto extends Activity implements View.OnClickListener {
	
	private EditText ed_num_maschi;
	private EditText ed_num_femmine;
	private EditText ed_note;

	private Button btndata;
	private Button btnOk;

	private DatabaseHandler db;
	
	/**
	 * Duplicate flag for addNew: cleared when a matching birth date is found, and set back to true
	 * at the end of each addNew that gets past count parsing, so the next attempt checks afresh.
	 */
	private boolean assente = true;

	private String nome_animale;
	private String avvenimento;
	private String tot_cuccioli;
	private String data;
	private String note;
	private String num_maschi;
	private String num_femmine;
	
    private int mYear;
    private int mMonth;
    private int mDay;
    public int yearSelected;
    public int monthSelected;
    public int daySelected;
	/**
	 * Captured when the activity is built; its year, zero-based month and day seed the date
	 * picker.
	 */
	final Calendar calendar = Calendar.getInstance();
    @SuppressLint("NewApi")
	static final int DATE_DIALOG_ID = 0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_parto);
		getActionBar().setTitle(R.string.inserisci_parto_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// avvenimento is later trimmed and compared with the parto string to decide whether the
		// duplicate-date check applies.
		nome_animale = getIntent().getStringExtra("nome_animale");
		avvenimento = getIntent().getStringExtra("avvenimento");

		ed_num_maschi = (EditText) findViewById(R.id.new_parto_num_maschi);
		ed_num_femmine = (EditText) findViewById(R.id.new_parto_num_femmine);
		ed_note = (EditText) findViewById(R.id.new_parto_note);
		
		btndata = (Button) findViewById(R.id.new_parto_data);
		db = new DatabaseHandler(this);
		btndata.setOnClickListener(this);

		btnOk = (Button) findViewById(R.id.parto_btn);
		btnOk.setOnClickListener(this);
		
		mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Enter on key-down submits like the OK button; returning true consumes it, while key-up
        // and other keys fall through.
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
		if (v == btndata) {
            showDialog(DATE_DIALOG_ID);
		}

		if (v == btnOk) {
			addNew();
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Builds year/month/day with zero-padded month and day, so monthOfYear 2 and dayOfMonth 5
        // end in "/03/05". The text goes on the date button, which addNew reads back as the stored
        // date.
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
            
            btndata.setText(aaaa + "/" + mm + "/" + gg);
        }
    };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The stored record's species picks the dog or non-dog female detail screen, which
			// gets the record's string form under "animale"; CLEAR_TOP returns to an existing
			// instance of that screen instead of stacking a new one.
			Animale animale = db.getEverythingOfAnimals(nome_animale);
			if (animale.getSpecie().equals(getString(R.string.cane))) {
				Intent myIntentBackCane = new Intent(getApplicationContext(),
						Dettagli_cane_femmina.class);
				myIntentBackCane.putExtra("animale", animale.toString());
				myIntentBackCane
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntentBackCane);
			} else {
				Intent myIntentBackNonCane = new Intent(getApplicationContext(),
						Dettagli_non_cane_femmina.class);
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
	
	@Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        case DATE_DIALOG_ID:
        	 // Any other dialog id yields null.
        	 return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void addNew() {
		// Empty count fields default to "0" so the sum still parses; notes blank after trimming
		// become "*".
		if (!ed_num_maschi.getText().toString().isEmpty())
		{
			num_maschi = ed_num_maschi.getText().toString();
		} else {
			num_maschi = "0";
		}
		if (!ed_num_femmine.getText().toString().isEmpty())
		{
			num_femmine = ed_num_femmine.getText().toString();
		} else {
			num_femmine = "0";
		}
		if (!ed_note.getText().toString().trim().isEmpty())
		{
			note = ed_note.getText().toString();
		} else {
			note = "*";
		}
		// The button still showing its default label means no date was picked, recorded as "*".
		if (!btndata.getText().toString().equals(getString(R.string.data))) {
            data = btndata.getText().toString();
        } else {
            data = "*";
        }

		// Non-digit characters are stripped first, so "3 pups" counts as 3. A field with no digits,
		// or a digit run beyond int range, is refused with numero_non_valido.
		int tot;
		try {
			tot = Integer.parseInt(num_femmine.replaceAll("[\\D]", ""))
					+ Integer.parseInt(num_maschi.replaceAll("[\\D]", ""));
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), R.string.numero_non_valido, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// For example "2" females and "3" males give "5"; the raw field texts, not the digit-only
		// forms, go into the record.
		tot_cuccioli = String.valueOf(tot);
		
		// Only non-empty strings are passed, because removeSpace reads the last character first
		// and would throw on "".
		if (avvenimento.length() != 0)
			avvenimento = removeSpace(avvenimento);
		if (note.length() != 0)
			note = removeSpace(note);
		
		String parto = nome_animale + "<<<" + avvenimento + "<<<" + num_maschi + "<<<"
				+ num_femmine + "<<<" + tot_cuccioli + "<<<" + note + "<<<" + data;
		List<String> date_avv = db.getAllAvvenimentiPartoDate(nome_animale);
		
		// Without a date nothing is saved: the date button turns red and a toast explains, and a
		// later attempt with a date turns it back to black.
		if (data.equals("*")) {
			btndata.setTextColor(Color.RED);
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG)
					.show();
		} else {
			if (!data.equals("*")) {
                btndata.setTextColor(Color.BLACK);
            }
			// Only when the event is a birth is each stored date compared with the new one; the
			// first match stops the loop, blocks the insert and shows ev_presente.
			for (int i = 0; i < date_avv.size() && assente; ++i) {
				if (avvenimento.equals(getString(R.string.parto)) && data.equals(date_avv.get(i))) {
					assente = false;
					Toast.makeText(getApplicationContext(), R.string.ev_presente,
							Toast.LENGTH_LONG).show();
				}
			}
			if (assente) {
				db.addParto(parto);
				Toast.makeText(getApplicationContext(), R.string.inserito,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
		assente = true;
	}

	/**
	 * Drops trailing characters that Character.isSpace accepts, so "note  " becomes "note" and a
	 * string of only spaces becomes "".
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
