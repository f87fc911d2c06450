/*
 * Shows a stored animal's details from a comma-separated record passed in the "animale" extra.
 * Fields stored as '*' are shown blank, and the photo or a camera placeholder fills the image
 * view. Tapping the photo opens the gallery picker. onActivityResult turns the picked image into a
 * file path, shows it, writes the record back through DatabaseHandler with the new path and
 * refreshes the extra. A navigation drawer filled from the menus_maschio array opens other
 * screens, each given the animal's name, which is the record's first token. The database handle
 * opened in onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import java.io.File;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Dettagli_non_cane_maschio extends Activity {

	private TextView tv_nome;
	private TextView tv_data;
	private TextView tv_razza;
	private TextView tv_mantello;
	private TextView tv_pelo;
	private TextView tv_chip;
	private String animale;
	private TextView tv_sesso;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private ImageView iw;
	/**
	 * File path of the last picked image; empty until a pick succeeds in onActivityResult.
	 */
	private String finalPath = "";
	/**
	 * Request code for the gallery pick, matched in onActivityResult to tell its result apart from
	 * any other.
	 */
	private int richiesta_carica = 111;
	/**
	 * Filled only in onActivityResult from the current record, when a new photo is saved.
	 */
	private String nome, datas, sesso, razza, taglia, mantello, pelo, chip, foto;
	private DatabaseHandler db;
	public static File OutputFile;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagli_non_cane);
		getActionBar().setTitle(R.string.dettagli_title);
		tv_nome = (TextView) findViewById(R.id.anim_nome);
		tv_data = (TextView) findViewById(R.id.anim_nato);
		tv_razza = (TextView) findViewById(R.id.anim_razza);
		tv_mantello = (TextView) findViewById(R.id.anim_mantello);
		tv_pelo = (TextView) findViewById(R.id.anim_pelo);
		tv_chip = (TextView) findViewById(R.id.anim_chip);
		tv_sesso = (TextView) findViewById(R.id.anim_sex);

		db = new DatabaseHandler(this);

		iw = (ImageView) findViewById(R.id.foto_animale);

		iw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_PICK on the external images collection returns a content Uri, not a file
				// path; onActivityResult resolves it to one.
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, richiesta_carica);
			}
		});

		// The record must hold at least ten comma-separated tokens: name, birth date, sex,
		// species, breed, size, coat, hair, chip and photo path. With fewer, nextToken throws
		// NoSuchElementException below.
		animale = getIntent().getStringExtra("animale");
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle links the app icon to the drawer; on close it restores the title, and both
		// callbacks rebuild the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(R.string.dettagli_title);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Positions in this list map to the cases in selectItem, so reordering menus_maschio
		// changes which screen each entry opens.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseContext(), R.layout.drawer_list_item,
				getResources().getStringArray(R.array.menus_maschio));
		mDrawerList.setAdapter(adapter);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// StringTokenizer skips empty fields between commas, so each token below must be present
		// and non-empty; a stored '*' is shown as an empty text.
		StringTokenizer stk = new StringTokenizer(animale, ",");
		String nomeS = stk.nextToken();
		String dataS = stk.nextToken();
		String sessoS = stk.nextToken();
		stk.nextToken(); // specie
		String razzaS = stk.nextToken();
		stk.nextToken(); // taglia
		String mantelloS = stk.nextToken();
		String peloS = stk.nextToken();
		String chipS = stk.nextToken();

		if (nomeS.equals("*"))
			tv_nome.setText("");
		else
			tv_nome.setText(nomeS);

		if (dataS.equals("*"))
			tv_data.setText("");
		else
			tv_data.setText(dataS);
		if (sessoS.equals("*"))
			tv_sesso.setText("");
		else
			tv_sesso.setText(sessoS);
		if (razzaS.equals("*"))
			tv_razza.setText("");
		else
			tv_razza.setText(razzaS);
		if (mantelloS.equals("*"))
			tv_mantello.setText("");
		else
			tv_mantello.setText(mantelloS);
		if (peloS.equals("*"))
			tv_pelo.setText("");
		else
			tv_pelo.setText(peloS);
		if (chipS.equals("*"))
			tv_chip.setText("");
		else
			tv_chip.setText(chipS);

		// The tenth token is the photo path, and "*null*" means no photo. BitmapFactory.decodeFile
		// returns null for a path it cannot decode, which leaves the view empty rather than
		// showing the placeholder.
		final String foto = stk.nextToken();

		if (foto.equals("*null*"))
			iw.setImageResource(R.drawable.camera);
		else {
			Bitmap bitmap = BitmapFactory.decodeFile(foto);
			iw.setImageBitmap(bitmap);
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
		// Closes the handler opened in onCreate, which onActivityResult uses to save the photo
		// path.
		db.close();
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}

		/**
		 * Each case takes the first record token as the animal name and passes it under the key
		 * its target screen reads: "animale", "nome" or "nome_a"; position 9 passes nothing. For
		 * example, a record starting "Fido,..." opens Vaccinazione at position 1 with nome=Fido.
		 */
		private void selectItem(int position) {
			switch (position) {
			case 0:
				String nomeAnimale = new StringTokenizer(animale, ",")
						.nextToken();
				Intent intentMedicina = new Intent(getApplicationContext(),
						Cartella_clinica.class);
				intentMedicina.putExtra("animale", nomeAnimale);
				startActivity(intentMedicina);

				break;
			case 1:
				String nomeA = new StringTokenizer(animale, ",").nextToken();
				Intent intentVaccinazione = new Intent(getApplicationContext(),
						Vaccinazione.class);
				intentVaccinazione.putExtra("nome", nomeA);
				startActivity(intentVaccinazione);
				break;
			case 2:
				String nomeAni = new StringTokenizer(animale, ",").nextToken();
				Intent profilassi = new Intent(getApplicationContext(),
						Profilassi.class);
				profilassi.putExtra("nome", nomeAni);
				startActivity(profilassi);
				break;
			case 3:
				String an = new StringTokenizer(animale, ",").nextToken();
				Intent peso_alim = new Intent(getApplicationContext(),
						Peso_alimentazione.class);
				peso_alim.putExtra("nome", an);
				startActivity(peso_alim);
				break;
			case 4:
				String animal = new StringTokenizer(animale, ",").nextToken();
				Intent esa = new Intent(getApplicationContext(), Esami.class);
				esa.putExtra("animale", animal);
				startActivity(esa);
				break;
			case 5:
				String ani = new StringTokenizer(animale, ",").nextToken();
				Intent provaIntent = new Intent(getApplicationContext(),
						ReminderListActivityGlobale.class);
				provaIntent.putExtra("animale", ani);
				startActivity(provaIntent);
				break;
			case 6:
				String animal_vet = new StringTokenizer(animale, ",")
						.nextToken();
				Intent vetvet = new Intent(getApplicationContext(),
						Veterinario.class);
				vetvet.putExtra("nome_a", animal_vet);
				startActivity(vetvet);
				break;

			case 7:
				String an_utili = new StringTokenizer(animale, ",").nextToken();
				Intent int_utili = new Intent(getApplicationContext(),
						Info_utili.class);
				int_utili.putExtra("nome_a", an_utili);
				startActivity(int_utili);
				break;
			case 8:
				String an_guida = new StringTokenizer(animale, ",").nextToken();
				Intent int_guida = new Intent(getApplicationContext(),
						Guida.class);
				int_guida.putExtra("nome_a", an_guida);
				startActivity(int_guida);
				break;
			case 9:
				Intent intro_version = new Intent(getApplicationContext(),
						To_pro_version.class);
				startActivity(intro_version);
				break;
			default:
				break;
			}
			// Runs for every position, including unmatched ones, so the tapped entry is
			// highlighted and the drawer closes even when no screen opens.
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the activity's state is restored, so the drawer indicator matches whether
		// the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home icon to open or close the drawer; other items fall
		// through.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// A cancelled pick or a missing result intent leaves the photo and the database
		// unchanged.
		if (requestCode == richiesta_carica) {
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				Uri selectedImage = imageReturnedIntent.getData();
				// DATA holds the file path of the media row; a path is needed because decodeFile
				// and the stored record both work with paths.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// With no cursor, no row or no DATA column there is no path: the photo stays as it is.
				if (cursor == null) return;
				if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) { cursor.close(); return; }
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				finalPath = cursor.getString(columnIndex);
				cursor.close();

				Bitmap bitmap = BitmapFactory.decodeFile(finalPath);
				iw.setImageBitmap(bitmap);

				// Re-reads all ten tokens of the current record; the new Animale keeps every field
				// but puts finalPath in place of the old photo token.
				StringTokenizer stk = new StringTokenizer(animale, ",");

				nome = stk.nextToken();
				datas = stk.nextToken();

				sesso = stk.nextToken();
				String specie = stk.nextToken();
				razza = stk.nextToken();
				taglia = stk.nextToken();
				mantello = stk.nextToken();
				pelo = stk.nextToken();
				chip = stk.nextToken();
				foto = stk.nextToken();

				Animale ani = new Animale(nome, datas, sesso, specie, razza,
						taglia, mantello, pelo, chip, finalPath);
				db.updateAnimal(ani);
				// The record and the extra take the new path too, so a recreated screen shows it.
				animale = ani.toString();
				getIntent().putExtra("animale", animale);
			}
		}
	}
}
