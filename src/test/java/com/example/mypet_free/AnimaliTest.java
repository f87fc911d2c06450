/*
 * Robolectric tests that drive MainActivity and the screens it opens the way a user would: menus,
 * list taps, form fields and dialog buttons. Results are checked through DatabaseHandler, toasts
 * and Robolectric shadows. avvia builds MainActivity from the launcher intent and keeps its
 * controller in avvio. ritorna replays a return to that activity, so any helper that calls ritorna
 * needs a prior avvia. inserisci, modifica and dettagli chain these steps so each test reads as a
 * user task. The Galleria provider stands in for the media store when a photo is picked.
 */
package com.example.mypet_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mypet.mypet_free.R;

@RunWith(RobolectricTestRunner.class)
public class AnimaliTest {

	// posizioni in R.array.specie e R.array.sex
	private static final int CANE = 0, GATTO = 1, CONIGLIO = 2, ALTRO = 3;
	/**
	 * Spinners are set by these positions and the tests then compare the saved text, e.g.
	 * MASCHIO_C is stored as "Maschio castrato", so the numbers must follow the resource arrays'
	 * order.
	 */
	private static final int MASCHIO = 0, FEMMINA = 1, MASCHIO_C = 2, FEMMINA_S = 3;

	/**
	 * Every DatabaseHandler built on this context reads the same database the activities write.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Each avvia call replaces this controller, and ritorna always drives the latest one.
	 */
	private ActivityController<MainActivity> avvio;

	@Test
	public void databaseVuotoMostraIlDialogoCheApreInserisciNuovo() {
		// setup runs the full start lifecycle, so with no rows the empty-list dialog is already
		// showing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.nessun_animale_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work may be posted to the main looper, so it is run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Inserisci_nuovo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- i lavori, come li fa l'utente ----

	@Test
	public void laListaMostraNomeEIconeESiAggiornaAlRitorno() {
		MainActivity main = avvia();
		// The single dialog is the one shown on the empty start; the equal count after two inserts
		// and returns shows that it is not shown again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		inserisci(main, "Fido", CANE, MASCHIO);
		inserisci(main, "Mia", GATTO, FEMMINA_S);
		assertEquals(List.of("Fido", "Mia"), nomi(main));
		// Row 1 is Mia, inserted second; FEMMINA_S still gets the female icon, just as MASCHIO
		// gets the male one.
		View riga = riga(main, 1);
		assertEquals(R.drawable.gatto, risorsa(((ImageView) riga.findViewById(R.id.animalImage)).getDrawable()));
		assertEquals(R.drawable.femmina, risorsa(((ImageView) riga.findViewById(R.id.animalImage2)).getDrawable()));
		riga = riga(main, 0);
		assertEquals(R.drawable.cane, risorsa(((ImageView) riga.findViewById(R.id.animalImage)).getDrawable()));
		assertEquals(R.drawable.maschio, risorsa(((ImageView) riga.findViewById(R.id.animalImage2)).getDrawable()));
		// il dialogo "nessun animale" e' comparso una volta sola
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void inserisciSalvaConAsteriscoIlVuotoEConLaDataScelta() {
		MainActivity main = avvia();
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		Prove.scrivi(ins, R.id.name, "Fido");
		ins.findViewById(R.id.data).performClick();
		// The picker values 2013, 3, 5 show up zero-padded as "2013/03/05".
		Prove.data(2013, 3, 5);
		assertEquals("2013/03/05", Prove.testo(ins, R.id.data));
		Prove.scrivi(ins, R.id.razza, "Labrador");
		ins.findViewById(R.id.btn_insert_new).performClick();
		assertEquals(ins.getString(R.string.salvato), Prove.toast());
		assertTrue(ins.isFinishing());
		// Fields left empty are stored as "*" and the photo as "*null*". Maschio and Cane come
		// from the spinners' position 0.
		assertEquals("Fido,2013/03/05,Maschio,Cane,Labrador,*,*,*,*,*null*", scheda("Fido"));

		Prove.menu(main, R.id.newitem);
		ins = Prove.segui(main);
		Prove.scrivi(ins, R.id.name, "Tom");
		// Invio nel campo chip salva come il pulsante
		ins.findViewById(R.id.chip).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(ins.isFinishing());
		// No date was picked, so the date is "*" as well.
		assertEquals("Tom,*,Maschio,Cane,*,*,*,*,*,*null*", scheda("Tom"));
		// The list does not show the new row until MainActivity has gone through a return.
		ritorna();
		assertEquals(List.of("Fido", "Tom"), nomi(main));
	}

	@Test
	public void modificaMostraIlModuloPienoESalvaLeModifiche() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		Activity mod = modifica(main, "Fido");
		assertEquals("Fido", Prove.testo(mod, R.id.name));
		// The form shows the stored "*" as it is, not as an empty field.
		assertEquals("*", Prove.testo(mod, R.id.date));
		assertEquals(CANE, ((Spinner) mod.findViewById(R.id.spinner_specie)).getSelectedItemPosition());
		Prove.scrivi(mod, R.id.name, "Rex");
		Prove.scrivi(mod, R.id.chip, "123");
		mod.findViewById(R.id.date).performClick();
		Prove.data(2012, 11, 20);
		((Spinner) mod.findViewById(R.id.spinner_sex)).setSelection(MASCHIO_C);
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertEquals(mod.getString(R.string.modificato), Prove.toast());
		assertTrue(mod.isFinishing());
		ritorna();
		assertEquals(List.of("Rex"), nomi(main));
		assertEquals("Rex,2012/11/20,Maschio castrato,Cane,*,*,*,*,123,*null*", scheda("Rex"));
		// Renaming replaces the record: nothing is left under the old name.
		assertNull(new DatabaseHandler(ctx).getEverythingOfAnimals("Fido"));
	}

	@Test
	public void cancellaTogliAncheLUltimoAnimaleDallaLista() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		// Deleting the only row must leave an empty list and still allow a new insert, not the Pro
		// screen.
		Prove.menuContestuale(main, lista(main), 0, R.id.cancella_animale);
		assertEquals(main.getString(R.string.animal_delete), Prove.toast());
		assertEquals(List.of(), nomi(main));
		assertNull(new DatabaseHandler(ctx).getEverythingOfAnimals("Fido"));
		// con la lista vuota si puo' inserire di nuovo
		Prove.menu(main, R.id.newitem);
		assertEquals("Inserisci_nuovo", Prove.classeAvviata(main));
	}

	@Test
	public void backupERipristinoCopianoIlDatabase() {
		MainActivity main = avvia();
		Prove.menu(main, R.id.restore);
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		// With no backup file yet, restore only reports that it is impossible.
		assertEquals(main.getString(R.string.restore_impossible), Prove.toast());

		inserisci(main, "Fido", CANE, MASCHIO);
		Prove.menu(main, R.id.backup);
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.backup_done), Prove.toast());
		// The backup is a non-empty file at MyPet/MyPet_backup.db under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MyPet/MyPet_backup.db").length() > 0);

		Prove.menuContestuale(main, lista(main), 0, R.id.cancella_animale);
		inserisci(main, "Tom", GATTO, MASCHIO);
		Prove.menu(main, R.id.restore);
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.restore_done), Prove.toast());
		// Restore brings back the whole snapshot: Fido returns and Tom, added after the backup, is
		// gone.
		assertEquals(List.of("Fido"), nomi(main));
		assertNull(new DatabaseHandler(ctx).getEverythingOfAnimals("Tom"));
	}

	@Test
	public void toccareUnaRigaApreIDettagliConICampi() {
		MainActivity main = avvia();
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		Prove.scrivi(ins, R.id.name, "Fido");
		Prove.scrivi(ins, R.id.taglia, "Grande");
		Prove.scrivi(ins, R.id.chip, "123");
		((Spinner) ins.findViewById(R.id.spinner_sex)).setSelection(FEMMINA);
		ins.findViewById(R.id.btn_insert_new).performClick();
		ritorna();
		Activity det = dettagli(main, "Fido");
		// Species stays at position 0 (Cane), and FEMMINA selects the dog-female detail screen.
		assertEquals(Dettagli_cane_femmina.class, det.getClass());
		assertEquals("Fido", Prove.testo(det, R.id.anim_nome));
		// Stored "*" fields are shown as empty text on the detail screen.
		assertEquals("", Prove.testo(det, R.id.anim_nato));
		assertEquals("Femmina", Prove.testo(det, R.id.anim_sex));
		assertEquals("", Prove.testo(det, R.id.anim_razza));
		assertEquals("Grande", Prove.testo(det, R.id.anim_taglia));
		assertEquals("123", Prove.testo(det, R.id.anim_chip));
		// With the photo still "*null*", the view keeps the camera placeholder.
		assertEquals(R.drawable.camera, risorsa(((ImageView) det.findViewById(R.id.foto_animale)).getDrawable()));
	}

	@Test
	public void laFotoSceltaVieneSalvataEMostrata() throws Exception {
		File png = fotoInGalleria("fido");
		MainActivity main = avvia();
		inserisci(main, "Fido", GATTO, MASCHIO);
		Activity det = dettagli(main, "Fido");
		det.findViewById(R.id.foto_animale).performClick();
		// The tap must start an ACTION_PICK intent; receiveResult then answers it as the gallery
		// would.
		Intent scelta = Prove.avviata(det);
		assertEquals(Intent.ACTION_PICK, scelta.getAction());
		shadowOf(det).receiveResult(scelta, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// The 4-pixel width proves the shown bitmap is the PNG written by fotoInGalleria.
		assertEquals(4, foto(det).getWidth());
		// The picked file's absolute path becomes the tenth field, and a freshly opened detail
		// screen loads it again.
		assertEquals("Fido,*,Maschio,Gatto,*,*,*,*,*," + png.getAbsolutePath(), scheda("Fido"));
		assertEquals(4, foto(dettagli(main, "Fido")).getWidth());
	}

	@Test
	public void laFotoSceltaRestaSeLaSchedaVieneRicreata() throws Exception {
		fotoInGalleria("luna");
		MainActivity main = avvia();
		inserisci(main, "Luna", CANE, FEMMINA);
		Prove.tocca(lista(main), 0);
		// A controller is built by hand from the started intent, so the test can call recreate on
		// this screen.
		ActivityController<Dettagli_cane_femmina> scheda = Robolectric.buildActivity(Dettagli_cane_femmina.class, Prove.avviata(main)).setup();
		scheda.get().findViewById(R.id.foto_animale).performClick();
		shadowOf(scheda.get()).receiveResult(Prove.avviata(scheda.get()), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// lo schermo ruota: la scheda rifatta mostra ancora la foto nuova
		scheda.recreate();
		assertEquals(4, foto(scheda.get()).getWidth());
	}

	@Test
	public void unaSceltaSenzaPercorsoLasciaLaSchedaComEra() {
		// With percorso null, Galleria answers with an empty cursor.
		Robolectric.buildContentProvider(Galleria.class).create("media");
		Galleria.percorso = null;
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		inserisci(main, "Mia", GATTO, FEMMINA);
		// un'app che non da' risposta alla domanda (cursore null) e una galleria senza righe
		String[][] casi = {{"Fido", "content://altra.app/1"}, {"Mia", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"}};
		// In each case the picture stays the placeholder and the stored record is unchanged.
		for (String[] caso : casi) {
			String prima = scheda(caso[0]);
			Activity det = dettagli(main, caso[0]);
			det.findViewById(R.id.foto_animale).performClick();
			shadowOf(det).receiveResult(Prove.avviata(det), Activity.RESULT_OK, new Intent().setData(Uri.parse(caso[1])));
			assertEquals(R.drawable.camera, risorsa(((ImageView) det.findViewById(R.id.foto_animale)).getDrawable()));
			assertEquals(prima, scheda(caso[0]));
		}
		// ultimo is the empty gallery cursor, so the screen must have closed the cursor it got.
		assertTrue(Galleria.ultimo.isClosed());
	}

	@Test
	public void ilMenuLateraleApreOgniSezioneConGliExtra() {
		MainActivity main = avvia();
		inserisci(main, "Luna", CANE, FEMMINA);
		inserisci(main, "Tom", GATTO, MASCHIO);
		// A null sex means the male menu, which has no CaloriParto entry.
		controllaMenu(dettagli(main, "Luna"), "Luna", "Femmina");
		controllaMenu(dettagli(main, "Tom"), "Tom", null);
		// After the edits Luna's sex extra must follow the new value, and Tom, now castrated,
		// still gets the male menu.
		modifica(main, "Luna", CONIGLIO, FEMMINA_S);
		modifica(main, "Tom", CANE, MASCHIO_C);
		controllaMenu(dettagli(main, "Luna"), "Luna", "Femmina sterilizzata");
		controllaMenu(dettagli(main, "Tom"), "Tom", null);
	}

	@Test
	public void ilVotoCompareDopoDieciAvviiEQuindiciGiorni() {
		SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// The seeded count is 8 and the first launch is 16 days back. The test expects no dialog
		// on this start, none on the next one at 14 days, and the dialog on the third.
		prefs.edit().putLong("launch_count", 8).putLong("date_firstlaunch", System.currentTimeMillis() - giorni(16)).commit();
		avvia();
		assertNull(votazione());
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - giorni(14)).commit();
		avvia();
		assertNull(votazione());
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - giorni(16)).commit();
		avvia();
		Dialog voto = votazione();
		assertEquals(ctx.getString(R.string.vota_remember), testo(voto, R.id.rater_vota_remember));
		// "ricordamelo" chiude e basta: al prossimo avvio ricompare
		voto.findViewById(R.id.rater_vota_remember).performClick();
		assertFalse(voto.isShowing());
		avvia();
		assertTrue(votazione().isShowing());
	}

	@Test
	public void votaENoGrazieNonFannoPiuComparireIlVoto() {
		SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		String basta = ctx.getString(R.string.vota_non_mostrare);
		// Both limits are well passed, so the dialog appears on every start until a choice is
		// saved.
		prefs.edit().putLong("launch_count", 20).putLong("date_firstlaunch", System.currentTimeMillis() - giorni(30)).commit();
		avvia();
		// senza store: toast e nessuna scelta salvata
		Dialog voto = votazione();
		voto.findViewById(R.id.rater_vota).performClick();
		assertEquals(ctx.getString(R.string.no_google_play), Prove.toast());
		assertFalse(voto.isShowing());
		// The "don't show again" flag is stored under a key equal to the vota_non_mostrare string.
		assertFalse(prefs.getBoolean(basta, false));
		avvia();
		voto = votazione();
		voto.findViewById(R.id.rater_vota_no_grazie).performClick();
		assertFalse(voto.isShowing());
		assertTrue(prefs.getBoolean(basta, false));
		avvia();
		assertNull(votazione());
		// con lo store: lo apre e non chiede piu'
		prefs.edit().putBoolean(basta, false).commit();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Registering a handler for the market intent makes the package manager resolve it, so the
		// rate button can open the store.
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(market, store);
		MainActivity main = avvia();
		votazione().findViewById(R.id.rater_vota).performClick();
		assertEquals(market.getData(), Prove.avviata(main).getData());
		// Opening the store also saves the flag, so the dialog does not come back.
		assertTrue(prefs.getBoolean(basta, false));
	}

	@Test
	public void indietroDueVolteEsceDallApp() {
		MainActivity main = avvia();
		// The first back press only warns; the second, right after, finishes the activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.premi_per_uscire), Prove.toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	// ---- le regole su cui poggiano i lavori ----

	@Test
	public void nomeVuotoONomeGiaPresenteVengonoRifiutati() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		inserisci(main, "Tom", GATTO, MASCHIO);
		// Opened directly, because with two animals the New menu item leads to the Pro screen.
		Activity ins = Prove.apri(Inserisci_nuovo.class);
		ins.findViewById(R.id.btn_insert_new).performClick();
		assertEquals(ins.getString(R.string.rosso), Prove.toast());
		// An empty name turns the name hint red, besides the toast.
		assertEquals(Color.RED, ((EditText) ins.findViewById(R.id.name)).getCurrentHintTextColor());
		assertFalse(ins.isFinishing());
		Prove.scrivi(ins, R.id.name, "Fido");
		ins.findViewById(R.id.btn_insert_new).performClick();
		assertEquals(ins.getString(R.string.nome_presente), Prove.toast());
		assertFalse(ins.isFinishing());

		Activity mod = modifica(main, "Tom");
		Prove.scrivi(mod, R.id.name, "");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertEquals(mod.getString(R.string.rosso), Prove.toast());
		assertEquals(Color.RED, ((EditText) mod.findViewById(R.id.name)).getCurrentHintTextColor());
		Prove.scrivi(mod, R.id.name, "Fido");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertEquals(mod.getString(R.string.nome_presente), Prove.toast());
		assertFalse(mod.isFinishing());
		// The rejected edits leave Tom's record as it was, and there are still just two records.
		assertEquals("Tom,*,Maschio,Gatto,*,*,*,*,*,*null*", scheda("Tom"));
		assertEquals(2, new DatabaseHandler(ctx).getAllAnimalsName().size());
	}

	@Test
	public void unNomeGiaPresenteConUnoSpazioInFondoVieneRifiutato() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		// The trailing space is ignored when the name is checked, so "Fido " clashes with "Fido".
		Prove.scrivi(ins, R.id.name, "Fido ");
		ins.findViewById(R.id.btn_insert_new).performClick();
		assertEquals(ins.getString(R.string.nome_presente), Prove.toast());
		assertFalse(ins.isFinishing());
	}

	@Test
	public void iCampiDiSoliSpaziContanoComeVuoti() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		Activity mod = modifica(main, "Fido");
		// A name of only spaces is refused like an empty one.
		Prove.scrivi(mod, R.id.name, "   ");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertEquals(mod.getString(R.string.rosso), Prove.toast());
		assertFalse(mod.isFinishing());
		Prove.scrivi(mod, R.id.name, "Fido");
		Prove.scrivi(mod, R.id.razza, "  ");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertTrue(mod.isFinishing());
		ritorna();
		// A breed of only spaces is stored as "*".
		assertEquals("*", Prove.testo(modifica(main, "Fido"), R.id.razza));
		// lo stesso nel modulo di inserimento
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		Prove.scrivi(ins, R.id.name, "Tom");
		Prove.scrivi(ins, R.id.pelo, " ");
		ins.findViewById(R.id.btn_insert_new).performClick();
		assertEquals("Tom,*,Maschio,Cane,*,*,*,*,*,*null*", scheda("Tom"));
	}

	@Test
	public void suDalModuloDiInserimentoSenzaSalvareLoChiude() {
		MainActivity main = avvia();
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		// The home (Up) item closes the form without saving.
		Prove.menu(ins, android.R.id.home);
		assertTrue(ins.isFinishing());
	}

	@Test
	public void conDueAnimaliNuovoApreLaVersionePro() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, MASCHIO);
		Prove.menu(main, R.id.newitem);
		assertEquals("Inserisci_nuovo", Prove.classeAvviata(main));
		inserisci(main, "Tom", GATTO, MASCHIO);
		Prove.menu(main, R.id.newitem);
		// With two animals New opens the Pro screen; after deleting row 1, one animal is left and
		// New opens the form again.
		assertEquals("To_pro_version", Prove.classeAvviata(main));
		Prove.menuContestuale(main, lista(main), 1, R.id.cancella_animale);
		Prove.menu(main, R.id.newitem);
		assertEquals("Inserisci_nuovo", Prove.classeAvviata(main));
	}

	@Test
	public void iDettagliDipendonoDaSpecieESesso() {
		String[][] casi = {
				{"Cane", "Maschio", "Dettagli_cane_maschio"},
				{"Cane", "Maschio castrato", "Dettagli_cane_maschio"},
				{"Cane", "Femmina", "Dettagli_cane_femmina"},
				{"Cane", "Femmina sterilizzata", "Dettagli_cane_femmina"},
				{"Gatto", "Maschio castrato", "Dettagli_non_cane_maschio"},
				{"Altro", "Maschio", "Dettagli_non_cane_maschio"},
				{"Coniglio", "Femmina", "Dettagli_non_cane_femmina"},
				{"Gatto", "Femmina sterilizzata", "Dettagli_non_cane_femmina"}};
		DatabaseHandler db = new DatabaseHandler(ctx);
		MainActivity main = avvia();
		for (String[] caso : casi) {
			// Each case is written straight to the database, then ritorna reloads the list so
			// "Bobi" is row 0 and the only row.
			db.addAnimal(new Animale("Bobi", "*", caso[1], caso[0], "*", "*", "*", "*", "*", "*null*"));
			ritorna();
			Prove.tocca(lista(main), 0);
			// The message names species and sex, so a failure shows which case went wrong.
			assertEquals(caso[0] + " " + caso[1], caso[2], Prove.classeAvviata(main));
			// Deleting the record keeps the list to one row for the next case.
			db.deleteAnimal("Bobi");
		}
	}

	@Test
	public void laSchedaHaIDieciCampiInOrdineSeparatiDaVirgole() {
		DatabaseHandler db = new DatabaseHandler(ctx);
		db.addAnimal(new Animale("Fido", "2013/03/05", "Maschio", "Cane", "Labrador", "Grande", "Nero", "Corto", "123", "*null*"));
		MainActivity main = avvia();
		String attesa = "Fido,2013/03/05,Maschio,Cane,Labrador,Grande,Nero,Corto,123,*null*";
		Prove.tocca(lista(main), 0);
		// The "animale" extra is exactly Animale.toString of the stored record.
		assertEquals(attesa, Prove.avviata(main).getStringExtra("animale"));
		Activity mod = modifica(main, "Fido");
		assertEquals(attesa, mod.getIntent().getStringExtra("animale"));
		assertEquals("Nero", Prove.testo(mod, R.id.mantello));
		assertEquals("Corto", Prove.testo(mod, R.id.pelo));
		// The form parses the string back, including the sex spinner position from "Maschio".
		assertEquals(MASCHIO, ((Spinner) mod.findViewById(R.id.spinner_sex)).getSelectedItemPosition());
	}

	@Test
	public void rinominareOCancellareSpostaOTogliLeSuePagineEIPromemoria() {
		DatabaseHandler db = new DatabaseHandler(ctx);
		// One row is seeded under Fido in each of the eight tables counted by righe, using each
		// table's own separator.
		db.addAnimal(new Animale("Fido", "*", "Femmina", "Cane", "*", "*", "*", "*", "*", "*null*"));
		db.addClinicCartel("Fido,2013/01/01,Visita,Nessuna");
		db.addExam("Fido;;;2013/01/01;;;Visita;;;Sangue;;;2013/01/02;;;c;;;Glucosio;;;90;;;70-110;;;ok;;;lab;;;no;;;1");
		db.addPesoAlim("2013/01/01;;;Marca;;;Cibo;;;Fido;;;nota;;;2;;;100;;;10");
		db.addCalore("Fido<<<Calore<<<2013/01/01<<<2013/01/10<<<nota");
		db.addParto("Fido<<<Parto<<<1<<<2<<<3<<<nota<<<2013/02/01");
		db.addVaccino("Fido<<<Rabbia<<<nota<<<2013/01/01<<<2014/01/01");
		db.addProfilassi("Fido<<<Vermi<<<nota<<<2013/01/01<<<2013/04/01");
		// The stored date does not drive the alarm; setReminder schedules it for one day from now.
		long id = db.createReminder("Fido", "Vaccino", "corpo", "2030-01-01 10:00:00");
		Calendar quando = Calendar.getInstance();
		quando.add(Calendar.DAY_OF_MONTH, 1);
		new ReminderManager(ctx).setReminder(id, quando);
		MainActivity main = avvia();

		Activity mod = modifica(main, "Fido");
		Prove.scrivi(mod, R.id.name, "Max");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		ritorna();
		// The counts follow righe's table order: every row has moved from Fido to Max.
		assertEquals(List.of(0, 0, 0, 0, 0, 0, 0, 0), righe("Fido"));
		assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1), righe("Max"));

		Prove.menuContestuale(main, lista(main), 0, R.id.cancella_animale);
		assertEquals(List.of(0, 0, 0, 0, 0, 0, 0, 0), righe("Max"));
		assertNull(new DatabaseHandler(ctx).getEverythingOfAnimals("Max"));
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Deleting the animal also cancels its scheduled reminder alarm.
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void rinominareSpostaAncheUnEsameConUnCampoVuotoEUnaTerapiaConLaVirgola() {
		MainActivity main = avvia();
		inserisci(main, "Fido", CANE, FEMMINA);
		// un range di soli spazi si salva vuoto
		Activity neg = Prove.apri(New_exam_generic.class, "nome", "Fido", "from", ctx.getString(R.string.selezionabile),
				"esame", ctx.getString(R.string.sangue), "data_esame", "2024/03/05");
		Prove.scrivi(neg, R.id.nome, "Hb");
		Prove.scrivi(neg, R.id.value, "12");
		// A range of only spaces is stored empty, which shows as the empty field between "12;;;"
		// and ";;;*" below.
		Prove.scrivi(neg, R.id.range, " ");
		Prove.menu(neg, R.id.addnewexam);
		Activity nuova = Prove.apri(Cartella_clinica_new.class, "nome", "Fido");
		nuova.findViewById(R.id.btnCalendardate).performClick();
		Prove.data(2024, 3, 5);
		Prove.scrivi(nuova, R.id.cc_evento, "Visita");
		nuova.findViewById(R.id.new_cc_btn_confirm).performClick();
		// i moduli ora rifiutano le virgole: una terapia con la virgola salvata prima sta nel database
		new DatabaseHandler(ctx).updateClinicCartel("Fido,2024/03/05,Visita,Antibiotico, due volte al giorno,Visita,2024/03/05");

		Activity mod = modifica(main, "Fido");
		Prove.scrivi(mod, R.id.name, "Max");
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertEquals(mod.getString(R.string.modificato), Prove.toast());
		DatabaseHandler db = new DatabaseHandler(ctx);
		// The renamed record keeps the comma inside its therapy text.
		assertEquals(List.of("2024/03/05,Visita,Antibiotico, due volte al giorno"), db.getClinicCartel("Max"));
		assertEquals(List.of("Max;;;*;;;*;;;" + ctx.getString(R.string.sangue) + ";;;2024/03/05;;;*;;;Hb;;;12;;;;;;*;;;*"), db.getAllExam("Max"));
	}

	// ---- aiuti ----

	/** Scrive una foto 4x4 nella cache e la mette nella galleria finta come riga scelta. */
	private File fotoInGalleria(String nome) throws Exception {
		// A 4x4 PNG, so the tests can recognise it by its width.
		File png = new File(ctx.getCacheDir(), nome + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The provider takes the "media" authority, which is the one MediaStore URIs use, so picks
		// of EXTERNAL_CONTENT_URI rows reach it.
		Robolectric.buildContentProvider(Galleria.class).create("media");
		// percorso is static, so this path stays set for every later query in the test.
		Galleria.percorso = png.getAbsolutePath();
		return png;
	}

	/** Galleria finta: la riga scelta ha nella colonna DATA il percorso del file; senza percorso, nessuna riga. */
	public static class Galleria extends ContentProvider {
		static String percorso;
		static Cursor ultimo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] colonne, String s, String[] a, String o) {
			// The row holds one value, so the caller's projection must have exactly one column,
			// the one holding the path.
			MatrixCursor c = new MatrixCursor(colonne);
			if (percorso != null) {
				c.addRow(new Object[] {percorso});
			}
			// ultimo is kept so a test can check afterwards that the screen closed this cursor.
			ultimo = c;
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used; the other operations return null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private MainActivity avvia() {
		// The launcher intent makes MainActivity start as it would from the home screen.
		Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		avvio = Robolectric.buildActivity(MainActivity.class, i).setup();
		return avvio.get();
	}

	/** Di nuovo sulla lista, dopo un'altra schermata. */
	private void ritorna() {
		// Stop, restart and resume replay a return from another screen; idling the looper then
		// lets posted work finish before the list is read.
		avvio.pause().stop().restart().start().resume();
		Prove.idle();
	}

	private void inserisci(MainActivity main, String nome, int specie, int sesso) {
		Prove.menu(main, R.id.newitem);
		Activity ins = Prove.segui(main);
		Prove.scrivi(ins, R.id.name, nome);
		((Spinner) ins.findViewById(R.id.spinner_specie)).setSelection(specie);
		((Spinner) ins.findViewById(R.id.spinner_sex)).setSelection(sesso);
		ins.findViewById(R.id.btn_insert_new).performClick();
		// A form that stays open means the save was rejected, so the helper fails early.
		assertTrue(ins.isFinishing());
		ritorna();
	}

	private Activity modifica(MainActivity main, String nome) {
		// The row is found by its shown name; an unknown name gives index -1.
		Prove.menuContestuale(main, lista(main), nomi(main).indexOf(nome), R.id.modifica_animale);
		return Prove.segui(main);
	}

	private void modifica(MainActivity main, String nome, int specie, int sesso) {
		Activity mod = modifica(main, nome);
		((Spinner) mod.findViewById(R.id.spinner_specie)).setSelection(specie);
		((Spinner) mod.findViewById(R.id.spinner_sex)).setSelection(sesso);
		mod.findViewById(R.id.modifica_animale_btn).performClick();
		assertTrue(mod.isFinishing());
		ritorna();
	}

	private Activity dettagli(MainActivity main, String nome) {
		Prove.tocca(lista(main), nomi(main).indexOf(nome));
		return Prove.segui(main);
	}

	/** Ogni voce del menu laterale apre la sua schermata con il nome; sesso null: menu del maschio. */
	private void controllaMenu(Activity det, String nome, String sesso) {
		// Each entry is "Screen:extra key". "To_pro_version:" splits into one part, because split
		// drops trailing empty strings, so that screen gets no extra check.
		List<String> schermate = new ArrayList<>(List.of("Cartella_clinica:animale", "Vaccinazione:nome",
				"Profilassi:nome", "Peso_alimentazione:nome", "CaloriParto:animale", "Esami:animale",
				"ReminderListActivityGlobale:animale", "Veterinario:nome_a", "Info_utili:nome_a", "Guida:nome_a",
				"To_pro_version:"));
		if (sesso == null) {
			// Index 4 is CaloriParto, which only the female menu has.
			schermate.remove(4);
		}
		ListView menu = (ListView) det.findViewById(R.id.drawer_list);
		assertEquals(schermate.size(), menu.getAdapter().getCount());
		for (int k = 0; k < schermate.size(); k++) {
			String[] attesa = schermate.get(k).split(":");
			Prove.tocca(menu, k);
			Activity a = Prove.segui(det);
			assertEquals(attesa[0], a.getClass().getSimpleName());
			if (attesa.length > 1) {
				assertEquals(nome, a.getIntent().getStringExtra(attesa[1]));
			}
			if (attesa[0].equals("CaloriParto")) {
				// For CaloriParto the sex extra must equal the sex given to this helper.
				assertEquals(sesso, a.getIntent().getStringExtra("sex"));
			}
			// A screen that finishes at once would mean it failed to open with these extras.
			assertFalse(a.getClass().getSimpleName(), a.isFinishing());
		}
	}

	private Dialog votazione() {
		List<Dialog> tutti = ShadowDialog.getShownDialogs();
		// Searching from the newest shown dialog back finds the current rating dialog by its rate
		// button; null if none is showing.
		for (int k = tutti.size() - 1; k >= 0; k--) {
			if (tutti.get(k).isShowing() && tutti.get(k).findViewById(R.id.rater_vota) != null) {
				return tutti.get(k);
			}
		}
		return null;
	}

	private static long giorni(int n) {
		// 24L makes the product a long: 30 days is 2,592,000,000 ms, which would overflow an int.
		return n * 24L * 60 * 60 * 1000;
	}

	private static ListView lista(MainActivity main) {
		return (ListView) main.findViewById(R.id.animal_list_view);
	}

	private static View riga(MainActivity main, int pos) {
		// The list's child views must be populated before a row can be read.
		shadowOf(lista(main)).populateItems();
		return lista(main).getChildAt(pos);
	}

	/** I nomi che la lista mostra, riga per riga. */
	private static List<String> nomi(MainActivity main) {
		ListView lw = lista(main);
		shadowOf(lw).populateItems();
		List<String> n = new ArrayList<>();
		// Each populated child is one row, and its animalName view gives the shown name.
		for (int k = 0; k < lw.getChildCount(); k++) {
			n.add(((TextView) lw.getChildAt(k).findViewById(R.id.animalName)).getText().toString());
		}
		return n;
	}

	private String scheda(String nome) {
		// The animal must exist; its record is compared through toString.
		return new DatabaseHandler(ctx).getEverythingOfAnimals(nome).toString();
	}

	/** Righe dell'animale nelle altre tabelle. */
	private List<Integer> righe(String nome) {
		List<Integer> n = new ArrayList<>();
		for (String t : new String[] {"cartella_clinica", "esami", "alimentazione", "calori", "parto", "vaccino", "profilassi", "notifiche"}) {
			// The table name comes from the fixed array above; each table keeps the animal's name
			// in column ID.
			Cursor c = new DatabaseHandler(ctx).getReadableDatabase().rawQuery("SELECT count(*) FROM " + t + " WHERE ID = ?", new String[] {nome});
			c.moveToFirst();
			n.add(c.getInt(0));
			c.close();
		}
		return n;
	}

	private static Bitmap foto(Activity det) {
		// Only works once a real bitmap is shown; the camera placeholder is checked with risorsa
		// instead.
		return ((BitmapDrawable) ((ImageView) det.findViewById(R.id.foto_animale)).getDrawable()).getBitmap();
	}

	private static int risorsa(Drawable d) {
		// Gives the resource id the drawable was loaded from, for comparing with R.drawable
		// values.
		return shadowOf(d).getCreatedFromResId();
	}

	private static String testo(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

}
