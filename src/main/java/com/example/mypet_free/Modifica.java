/*
 * Edits one existing pet record. The old name and a comma-separated record string arrive as intent
 * extras and pre-fill the form, and a date picker writes the chosen date into the date button's
 * text. Pressing OK, or Enter in the chip field, runs modif, which stores blank fields as "*" and
 * checks the name. It then writes through DatabaseHandler, which is opened in onCreate and closed
 * in onDestroy. When the name changes, every other update call gets both the new and old name
 * after a duplicate check.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Modifica extends Activity implements View.OnClickListener {

	private EditText ed_nome, ed_razza, ed_taglia, ed_mantello, ed_pelo, ed_chip;
	private Spinner sp_specie, sp_sex;

	private DatabaseHandler db;
	final Calendar c = Calendar.getInstance();
	private int mYear, mMonth, mDay;
	private String animale, nome, data, sesso, specie, nome_vecchio, razza,
			taglia, mantello, pelo, chip;
	private boolean assente = true;
	private Button btnOk, btnCalendar;
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica);
		getActionBar().setTitle(R.string.modifica);
		// Old name is the key that updateAnimal uses to find the row, and it lets modif tell an
		// unchanged name from a rename.
		nome_vecchio = getIntent().getStringExtra("nome");
		animale = getIntent().getStringExtra("animale");
		ed_nome = (EditText) findViewById(R.id.name);
		btnCalendar = (Button) findViewById(R.id.date);
		ed_razza = (EditText) findViewById(R.id.razza);
		ed_taglia = (EditText) findViewById(R.id.taglia);
		ed_mantello = (EditText) findViewById(R.id.mantello);
		ed_pelo = (EditText) findViewById(R.id.pelo);
		ed_chip = (EditText) findViewById(R.id.chip);
		sp_specie = (Spinner) findViewById(R.id.spinner_specie);
		sp_sex = (Spinner) findViewById(R.id.spinner_sex);
		btnOk = (Button) findViewById(R.id.modifica_animale_btn);
		btnOk.setOnClickListener(this);
		btnCalendar.setOnClickListener(this);

		// Needs at least ten tokens in this order, or nextToken throws. StringTokenizer skips
		// empty tokens, so an empty field would shift later values. The "*" that modif writes for
		// blank fields keeps positions aligned.
		StringTokenizer stk = new StringTokenizer(animale, ",");
		String a_nome = stk.nextToken();
		String a_datas = stk.nextToken();
		String a_sesso = stk.nextToken();
		String a_specie = stk.nextToken();
		String a_razza = stk.nextToken();
		String a_taglia = stk.nextToken();
		String a_mantello = stk.nextToken();
		String a_pelo = stk.nextToken();
		String a_chip = stk.nextToken();
		// The photo is not editable here, so it is kept in a field and passed unchanged into the
		// Animale built by modif.
		a_foto = stk.nextToken();

		// The picker opens on today's date, not on the stored date shown on the button.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		ed_nome.setText(a_nome);
		btnCalendar.setText(a_datas);
		ed_razza.setText(a_razza);
		ed_taglia.setText(a_taglia);
		ed_mantello.setText(a_mantello);
		ed_pelo.setText(a_pelo);
		ed_chip.setText(a_chip);

		ArrayAdapter<CharSequence> adapter_sp = ArrayAdapter
				.createFromResource(this, R.array.specie, R.layout.spinner);
		sp_specie.setAdapter(adapter_sp);

		ArrayAdapter<CharSequence> adapter_se = ArrayAdapter
				.createFromResource(this, R.array.sex, R.layout.spinner);
		sp_sex.setAdapter(adapter_se);

		sp_sex.setFocusable(true);
		sp_sex.setFocusableInTouchMode(true);
		sp_specie.setFocusable(true);
		sp_specie.setFocusableInTouchMode(true);

		// Positions assume R.array.sex lists these four strings in this order. A value matching
		// none leaves the spinner on its first entry.
		if (a_sesso.equals(getString(R.string.maschio)))
			sp_sex.setSelection(0);
		else if (a_sesso.equals(getString(R.string.femmina)))
			sp_sex.setSelection(1);
		else if (a_sesso.equals(getString(R.string.maschio_c)))
			sp_sex.setSelection(2);
		else if (a_sesso.equals(getString(R.string.femmina_s)))
			sp_sex.setSelection(3);

		// Same position mapping for R.array.specie. An unmatched species shows as the first entry,
		// and modif then saves that entry.
		if (a_specie.equals(getString(R.string.cane)))
			sp_specie.setSelection(0);
		else if (a_specie.equals(getString(R.string.gatto)))
			sp_specie.setSelection(1);
		else if (a_specie.equals(getString(R.string.coniglio)))
			sp_specie.setSelection(2);
		else if (a_specie.equals(getString(R.string.altro)))
			sp_specie.setSelection(3);

		db = new DatabaseHandler(this);

		// Enter in the last field saves, the same as the OK button.
		ed_chip.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN

				&& keyCode == KeyEvent.KEYCODE_ENTER) {
					modif();
					return true;
				}
				return false;
			}
		});
	}

	public void onClick(View v) {

		if (v == btnCalendar) {

			// Goes through the managed-dialog mechanism, which calls onCreateDialog.
			showDialog(DATE_DIALOG_ID);
		}
		if (v == btnOk) {
			modif();
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
		// Releases the handler opened in onCreate.
		db.close();
	}

	static final int DATE_DIALOG_ID = 0;

	private String a_foto;

	public int yearSelected;

	public int monthSelected;

	public int daySelected;

	protected Dialog onCreateDialog(int id) {

		// Ignores id and always builds the date picker.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
				mDay);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based. Day and month are padded to two digits, so day 5 with
			// month index 2 gives "Y/03/05".
			int mese = monthOfYear + 1;
			String gg = null;
			String mm = null;
			if (String.valueOf(dayOfMonth).length() == 1)
				gg = String.valueOf(0).concat(String.valueOf(dayOfMonth));
			else
				gg = String.valueOf(dayOfMonth);
			if (String.valueOf(mese).length() == 1)
				mm = String.valueOf(0).concat(String.valueOf(mese));
			else
				mm = String.valueOf(mese);

			btnCalendar.setText(new StringBuilder().append(yearSelected).append("/")
					.append(mm).append("/").append(gg).toString());
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void modif() {

		// Only whitespace counts as blank. Non-blank text is kept with its spaces, and trailing
		// ones are trimmed below.
		if (!ed_nome.getText().toString().trim().isEmpty()) {
			nome = ed_nome.getText().toString();
		} else {
			nome = "*";
		}

		// If the button still shows the R.string.data label, no date was picked.
		if (!btnCalendar.getText().toString().equals(getString(R.string.data))) {
			data = btnCalendar.getText().toString();
		} else {
			data = "*";
		}

		if (!ed_razza.getText().toString().trim().isEmpty()) {
			razza = ed_razza.getText().toString();
		} else {
			razza = "*";
		}
		if (!ed_taglia.getText().toString().trim().isEmpty()) {
			taglia = ed_taglia.getText().toString();
		} else {
			taglia = "*";
		}
		if (!ed_mantello.getText().toString().trim().isEmpty()) {
			mantello = ed_mantello.getText().toString();
		} else {
			mantello = "*";
		}

		if (!ed_pelo.getText().toString().trim().isEmpty()) {
			pelo = ed_pelo.getText().toString();
		} else {
			pelo = "*";
		}
		if (!ed_chip.getText().toString().trim().isEmpty()) {
			chip = ed_chip.getText().toString();
		} else {
			chip = "*";
		}

		// The displayed spinner text is stored, which is what onCreate later matches against the
		// string resources.
		specie = sp_specie.getSelectedItem().toString();
		sesso = sp_sex.getSelectedItem().toString();

		// Each value is "*" or non-blank here, so removeSpace gets a non-empty string. For
		// example, "Fido  " becomes "Fido" before the name comparisons.
		if (nome.length() != 0)
			nome = removeSpace(nome);
		if (razza.length() != 0)
			razza = removeSpace(razza);
		if (taglia.length() != 0)
			taglia = removeSpace(taglia);
		if (mantello.length() != 0)
			mantello = removeSpace(mantello);
		if (pelo.length() != 0)
			pelo = removeSpace(pelo);
		if (chip.length() != 0)
			chip = removeSpace(chip);

		Animale an = new Animale(nome, data, sesso, specie, razza, taglia,
				mantello, pelo, chip, a_foto);

		List<String> nomi = db.getAllAnimalsName();
		// A blank name turns the hint red and shows a toast. Nothing is saved and the activity
		// stays open.
		if (nome.equals("*")) {
			if (nome.equals("*"))
				ed_nome.setHintTextColor(Color.RED);

			if (!nome.equals("*")) {
				ed_nome.setTextColor(Color.BLACK);
				ed_nome.setHintTextColor(Color.BLACK);
			}
			Toast t = Toast.makeText(getApplicationContext(), R.string.rosso,
					Toast.LENGTH_SHORT);
			t.show();
		}

		else if (nome.equals(nome_vecchio)) {

			// Unchanged name: only the animal row is rewritten, and no duplicate check is needed.
			db.updateAnimal(an, nome_vecchio);
			Toast t = Toast.makeText(getApplicationContext(),
					R.string.modificato, Toast.LENGTH_SHORT);
			t.show();
			finish();

		} else {

			// Stops at the first existing name equal to the new one. The old name itself cannot
			// match, since that case was handled above.
			for (int i = 0; i < nomi.size() && assente; i++) {
				if (nome.equals(nomi.get(i))) {
					assente = false;
					Toast t = Toast.makeText(getApplicationContext(),
							R.string.nome_presente, Toast.LENGTH_SHORT);
					t.show();
				}

			}
			if (assente) {

				// On a rename, the animal row and each related update call get the new and old
				// name.
				db.updateAnimal(an, nome_vecchio);
				db.updateNotificWhenUpdateAnimal(nome, nome_vecchio);
				db.updateClinicCartelWhienUpdateAnimal(nome, nome_vecchio);
				db.updateExamWhenUpdateAnimal(nome, nome_vecchio);
				db.updatePesoAlimWhenUpdateAnimal(nome, nome_vecchio);
				db.updateCaloriWhenUpdateAnimal(nome, nome_vecchio);
				db.updatePartoWhenUpdateAnimal(nome, nome_vecchio);
				db.updateVaccinoWhenUpdateAnimal(nome, nome_vecchio);
				db.updateProfilassiWhenUpdateAnimal(nome, nome_vecchio);
				Toast t = Toast.makeText(getApplicationContext(),
						R.string.modificato, Toast.LENGTH_SHORT);
				t.show();
				finish();

			}
		}
		// assente is a field, so it must be reset or a failed check would block every later save.
		assente = true;
	}

	public String removeSpace(String string) {
		// Precondition: the string is non-empty, because charAt(-1) would throw. Only trailing
		// whitespace is removed.
		if (Character.isSpace(string.charAt(string.length() - 1))) {
			while (string.length() > 0
					&& Character.isSpace(string.charAt(string.length() - 1))) {
				string = string.substring(0, string.length() - 1);
			}
			return string;
		}
		return string;
	}
}
