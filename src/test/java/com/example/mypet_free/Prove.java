package com.example.mypet_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mypet.mypet_free.R;

/**
 * Aiuti comuni ai test: aprire le schermate come le apre l'app, toccare liste, menu e dialoghi.
 */
final class Prove {

	private Prove() {
	}

	/** Apre una schermata con gli extra dati a coppie nome, valore. */
	static <T extends Activity> T apri(Class<T> c, String... extra) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extra.length; k += 2) {
			i.putExtra(extra[k], extra[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** L'intent che la schermata ha avviato per ultimo (e lo toglie dalla coda), o null. */
	static Intent avviata(Activity a) {
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Apre la schermata che a ha avviato, con l'intent che le ha dato. */
	static Activity segui(Activity a) {
		return controller(a).setup().get();
	}

	/** La schermata che a ha avviato, con l'intent che le ha dato, ancora da creare. */
	static ActivityController<? extends Activity> controller(Activity a) {
		Intent i = avviata(a);
		if (i == null) {
			throw new AssertionError("nessuna schermata avviata da " + a.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Nome della classe della schermata avviata per ultima da a, o null. */
	static String classeAvviata(Activity a) {
		Intent i = avviata(a);
		return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** Il testo della vista id della schermata. */
	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrive s nel campo id della schermata. */
	static void scrivi(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Inserisce un cane femmina col modulo di Inserisci_nuovo e apre la sua scheda toccandolo
	 * nella lista degli animali, che deve essere vuota prima.
	 */
	static Activity nuovaScheda(String nome) {
		Inserisci_nuovo f = apri(Inserisci_nuovo.class);
		scrivi(f, R.id.name, nome);
		((Spinner) f.findViewById(R.id.spinner_sex)).setSelection(1);
		f.findViewById(R.id.btn_insert_new).performClick();
		MainActivity main = apri(MainActivity.class);
		tocca((ListView) main.findViewById(R.id.animal_list_view), 0);
		return segui(main);
	}

	/** Tocca la voce pos del drawer della scheda e apre la schermata avviata. */
	static Activity voceDrawer(Activity scheda, int pos) {
		tocca((ListView) scheda.findViewById(R.id.drawer_list), pos);
		return segui(scheda);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Voce del menu delle opzioni. */
	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** Tocco della riga pos di una lista. */
	static void tocca(ListView lista, int pos) {
		shadowOf(lista).performItemClick(pos);
		idle();
	}

	/** Voce id del menu che si apre tenendo premuta la riga pos della lista. */
	static void menuContestuale(Activity a, ListView lista, int pos, int id) {
		shadowOf(lista).populateItems();
		lista.getChildAt(pos - lista.getFirstVisiblePosition()).performLongClick();
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(lista.getChildAt(pos), pos, lista.getItemIdAtPosition(pos));
		MenuItem voce = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		a.onContextItemSelected(voce);
		idle();
	}

	/** L'ultimo dialogo mostrato, o null. */
	static Dialog dialogo() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Preme un pulsante (DialogInterface.BUTTON_...) dell'ultimo AlertDialog. */
	static void premi(int pulsante) {
		((AlertDialog) dialogo()).getButton(pulsante).performClick();
		idle();
	}

	/** Sceglie una data nel DatePickerDialog aperto per ultimo (mese da 1 a 12). */
	static void data(int anno, int mese, int giorno) {
		DatePickerDialog d = (DatePickerDialog) dialogo();
		d.updateDate(anno, mese - 1, giorno);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sceglie la data "aaaa/mm/gg" con il selettore che apre il pulsante. */
	static void scegli(Activity a, int pulsante, String data) {
		a.findViewById(pulsante).performClick();
		String[] d = data.split("/");
		data(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
	}

	/** Sceglie un orario nel TimePickerDialog aperto per ultimo. */
	static void ora(int ore, int minuti) {
		TimePickerDialog d = (TimePickerDialog) dialogo();
		d.updateTime(ore, minuti);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
