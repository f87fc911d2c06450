/*
 * Robolectric tests that drive the vaccination, prophylaxis and vet screens through the UI helpers
 * of Prove. Each test starts from a new female dog record and reaches the lists through drawer
 * entries 1, 2 and 7. Forms are filled and confirmed as a user would, and the outcome is checked
 * on toasts, list rows, finishing state and directly in DatabaseHandler. The reminder rows are
 * also cross-checked against the alarms scheduled in the shadow AlarmManager. The VACC and PROF id
 * tables let one set of helpers serve both vaccines and prophylaxis, and GeocoderProva feeds
 * address lookups through static fields that the map test sets and restores.
 */
package com.example.mypet_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.mypet_free_database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mypet.mypet_free.R;

@RunWith(RobolectricTestRunner.class)
public class VacciniVetTest {

	/** Id di vaccini e profilassi: voce aggiungi, lista, nome, data, richiamo, ok del modulo. */
	private static final int[] VACC = {R.id.addvaccino, R.id.vaccinazione_view, R.id.new_vaccino_nome,
			R.id.new_vaccino_data, R.id.new_vaccino_richiamo, R.id.vaccino_btn};
	private static final int[] PROF = {R.id.addprofilassi, R.id.profilassi_view, R.id.new_profilassi_nome,
			R.id.new_profilassi_data, R.id.new_profilassi_richiamo, R.id.profilassi_btn};

	/** Geocoder di prova: trova l'indirizzo in lat, lng; con lat NaN non trova nulla. */
	@Implements(Geocoder.class)
	public static class GeocoderProva {
		/**
		 * These fields are static so a test can change the coordinates between lookups; the values
		 * stay in place until reset, which is why veterinarioSullaMappa sets lat back to 41.9 at
		 * its end.
		 */
		static double lat = 41.9, lng = 12.5;
		/**
		 * Holds the last text passed to the lookup, so a test can assert which address the map
		 * screen searched for.
		 */
		static String cercato;

		@Implementation
		protected List<Address> getFromLocationName(String testo, int max) {
			cercato = testo;
			// NaN selects the no-result case: returning an empty list lets a test reach the branch
			// where no address is found.
			if (Double.isNaN(lat)) {
				return new ArrayList<Address>();
			}
			// One address is enough here; only its latitude and longitude are set.
			Address a = new Address(Locale.ITALY);
			a.setLatitude(lat);
			a.setLongitude(lng);
			return Arrays.asList(a);
		}
	}

	/**
	 * The handler is built on the same application context the screens use, so rows they write can
	 * be read back here.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = new DatabaseHandler(ctx);

	// ---- aiuti ----

	/** Compila il modulo aperto (null lascia il campo vuoto) e preme ok. */
	private static Activity compila(Activity f, int[] id, String nome, String data, String richiamo) {
		// A null argument leaves the field as it is, so a test can confirm the same form again
		// after changing one value, as the duplicate-rule test does.
		if (nome != null) Prove.scrivi(f, id[2], nome);
		// Dates go through the picker that the button opens, so the form receives them through its
		// own date listener rather than as typed text.
		if (data != null) Prove.scegli(f, id[3], data);
		if (richiamo != null) Prove.scegli(f, id[4], richiamo);
		// Idling after the click lets the toast and any finish run before the caller asserts.
		f.findViewById(id[5]).performClick();
		Prove.idle();
		return f;
	}

	/** Dal menu della lista apre il modulo nuovo e lo compila. */
	private static Activity aggiungi(Activity lista, int[] id, String nome, String data, String richiamo) {
		Prove.menu(lista, id[0]);
		// segui builds the form from the intent the menu item started; without that menu step it
		// fails with an AssertionError.
		return compila(Prove.segui(lista), id, nome, data, richiamo);
	}

	private static String riga(ListView l, int pos, int id) {
		// Rows exist as child views only after populateItems lays out the adapter; pos is used as
		// a child index, which matches the adapter position only while the list shows its first
		// row at the top.
		shadowOf(l).populateItems();
		return ((TextView) l.getChildAt(pos).findViewById(id)).getText().toString();
	}

	private static void riprendi(Activity a) {
		// Calls onResume directly on the running list screen so it rereads its data; the tests
		// rely on this to see rows added by a form and to check that the empty-list dialog is not
		// shown a second time.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		Prove.idle();
	}

	/** Apre la schermata avviata da a e la ricrea, come dopo una rotazione dello schermo. */
	private static Activity ruota(Activity a) {
		// recreate destroys the form and rebuilds it from its saved state, so a following compila
		// works on the new instance.
		return Prove.controller(a).setup().recreate().get();
	}

	/** Promemoria salvati, "titolo data" in ordine. */
	private List<String> promemoria() {
		List<String> r = new ArrayList<String>();
		// Columns are read by position, 1 as the title and 3 as the date; sorting makes the result
		// independent of insertion order, so three vaccine reminders come out as Vaccino
		// 2030/07/05, 07/15, 07/25.
		Cursor c = db.fetchAllReminders();
		while (c.moveToNext()) {
			r.add(c.getString(1) + " " + c.getString(3));
		}
		c.close();
		Collections.sort(r);
		return r;
	}

	/** Allarmi impostati, "titolo data ora" in ordine, col promemoria che l'allarme porta. */
	private List<String> allarmi() {
		// Maps the reminder id in column 0 to its title, so each alarm can be named after the
		// reminder it points at.
		Map<Long, String> titoli = new HashMap<Long, String>();
		Cursor c = db.fetchAllReminders();
		while (c.moveToNext()) {
			titoli.put(c.getLong(0), c.getString(1));
		}
		c.close();
		List<String> r = new ArrayList<String>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			// The reminder id is read back from the intent inside the alarm's PendingIntent; an
			// alarm without _id gives -1, which has no title and prints as null.
			long id = shadowOf(a.operation).getSavedIntent().getLongExtra("_id", -1);
			// The trigger time is formatted in the default time zone, so an alarm set at local
			// midnight prints as 00:00.
			r.add(titoli.get(id) + " " + f.format(new Date(a.getTriggerAtMs())));
		}
		Collections.sort(r);
		return r;
	}

	// ---- vaccinazioni e profilassi: i lavori ----

	@Test
	public void vaccinazioniElencoEDialogoVuotoUnaVolta() {
		// Drawer entry 1 opens the vaccination list; with no rows it shows the empty-list dialog
		// straight away.
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		AlertDialog d = (AlertDialog) Prove.dialogo();
		assertEquals(lista.getString(R.string.nessuna_vaccinazione_text), shadowOf(d).getMessage().toString());
		// After a resume the count of shown dialogs must still be 1, so the dialog does not come
		// back.
		riprendi(lista);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		// There is no booster date, so the check below expects no reminders at all.
		Activity f = compila(Prove.segui(lista), VACC, "Rabbia", "2030/03/20", null);
		assertTrue(f.isFinishing());
		assertEquals(lista.getString(R.string.inserito), Prove.toast());
		assertTrue(promemoria().isEmpty());
		// riprendi reloads the list so the new row appears.
		riprendi(lista);
		ListView l = (ListView) lista.findViewById(R.id.vaccinazione_view);
		assertEquals(1, l.getCount());
		assertEquals("2030/03/20", riga(l, 0, R.id.vacc_data));
		assertEquals("Rabbia", riga(l, 0, R.id.vacc_nome));
	}

	@Test
	public void nuovoVaccinoConRichiamoCreaTrePromemoriaConAllarme() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		Activity f = aggiungi(lista, VACC, "Rabbia", "2030/06/01", "2030/07/25");
		assertTrue(f.isFinishing());
		// A booster date of 2030/07/25 gives reminders 20 days before, 10 days before and on the
		// day itself (07/05, 07/15, 07/25), each with an alarm at midnight.
		assertEquals(Arrays.asList("Vaccino 2030/07/05", "Vaccino 2030/07/15", "Vaccino 2030/07/25"), promemoria());
		assertEquals(Arrays.asList("Vaccino 2030/07/05 00:00", "Vaccino 2030/07/15 00:00", "Vaccino 2030/07/25 00:00"), allarmi());
	}

	@Test
	public void nuovaProfilassiConRichiamoCreaDuePromemoriaConAllarme() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 2);
		Activity f = aggiungi(lista, PROF, "Vermifugo", "2030/06/01", "2030/07/25");
		assertTrue(f.isFinishing());
		// For prophylaxis the expected reminders are only 5 days before and on the booster date
		// itself: 07/20 and 07/25.
		assertEquals(Arrays.asList("Profilassi 2030/07/20", "Profilassi 2030/07/25"), promemoria());
		assertEquals(Arrays.asList("Profilassi 2030/07/20 00:00", "Profilassi 2030/07/25 00:00"), allarmi());
		riprendi(lista);
		ListView l = (ListView) lista.findViewById(R.id.profilassi_view);
		assertEquals("2030/06/01", riga(l, 0, R.id.prof_data));
		assertEquals("Vermifugo", riga(l, 0, R.id.prof_nome));
	}

	@Test
	public void profilassiDialogoVuotoUnaVoltaApreIlModulo() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 2);
		assertEquals(lista.getString(R.string.nessuna_profilassi_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		riprendi(lista);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		assertTrue(compila(Prove.segui(lista), PROF, "Antipulci", "2030/03/20", null).isFinishing());
		// getProfilassi returns one date<<<name string per entry for the animal.
		assertEquals(Arrays.asList("2030/03/20<<<Antipulci"), db.getProfilassi("Fido"));
	}

	@Test
	public void toccoVaccinoApreIDettagli() {
		Activity vacc = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		aggiungi(vacc, VACC, "Rabbia", "2030/06/01", "2030/07/25");
		riprendi(vacc);
		Prove.tocca((ListView) vacc.findViewById(R.id.vaccinazione_view), 0);
		Activity det = Prove.segui(vacc);
		assertEquals("Rabbia", Prove.testo(det, R.id.det_vaccino_nome));
		assertEquals("2030/06/01", Prove.testo(det, R.id.det_vaccino_data));
		// No note was entered, so the details screen shows an empty note.
		assertEquals("", Prove.testo(det, R.id.det_vaccino_note));
		assertEquals("2030/07/25", Prove.testo(det, R.id.det_vaccino_richiamo));
	}

	@Test
	public void toccoProfilassiApreIDettagli() {
		Activity prof = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 2);
		aggiungi(prof, PROF, "Vermifugo", "2030/05/01", null);
		riprendi(prof);
		Prove.tocca((ListView) prof.findViewById(R.id.profilassi_view), 0);
		Activity det = Prove.segui(prof);
		assertEquals("Vermifugo", Prove.testo(det, R.id.det_prodotto_profilassi));
		assertEquals("2030/05/01", Prove.testo(det, R.id.det_profilassi_data));
		// No booster date was chosen, so this field is shown empty as well.
		assertEquals("", Prove.testo(det, R.id.det_profilassi_richiamo));
	}

	@Test
	public void modificaVaccinoSpostaIPromemoria() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		aggiungi(lista, VACC, "Rabbia", "2030/06/01", "2030/07/25");
		riprendi(lista);
		// Long-presses row 0 and picks edit; the edit form must open with the stored name and
		// booster date.
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.vaccinazione_view), 0, R.id.modifica_vaccinazione);
		Activity m = Prove.segui(lista);
		assertEquals("Rabbia", Prove.testo(m, R.id.mod_vaccino_nome));
		assertEquals("2030/07/25", Prove.testo(m, R.id.mod_vaccino_richiamo));
		Prove.scrivi(m, R.id.mod_vaccino_nome, "Cimurro");
		Prove.scegli(m, R.id.mod_vaccino_richiamo, "2030/08/30");
		m.findViewById(R.id.mod_vaccino_btn).performClick();
		assertEquals(m.getString(R.string.aggiornato), Prove.toast());
		assertEquals(Arrays.asList("2030/06/01<<<Cimurro"), db.getVaccinazioni("Fido"));
		// The old reminders are gone and the new ones follow the new booster date 2030/08/30:
		// 08/10, 08/20 and 08/30.
		assertEquals(Arrays.asList("Vaccino 2030/08/10", "Vaccino 2030/08/20", "Vaccino 2030/08/30"), promemoria());
		assertEquals(Arrays.asList("Vaccino 2030/08/10 00:00", "Vaccino 2030/08/20 00:00", "Vaccino 2030/08/30 00:00"), allarmi());
	}

	@Test
	public void modificaProfilassiSpostaIPromemoria() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 2);
		aggiungi(lista, PROF, "Vermifugo", "2030/06/01", "2030/07/25");
		riprendi(lista);
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.profilassi_view), 0, R.id.modifica_profilassi);
		Activity m = Prove.segui(lista);
		assertEquals("Vermifugo", Prove.testo(m, R.id.mod_profilassi_nome));
		Prove.scegli(m, R.id.mod_profilassi_richiamo, "2030/08/30");
		m.findViewById(R.id.mod_profilassi_btn).performClick();
		assertEquals(m.getString(R.string.aggiornato), Prove.toast());
		// Prophylaxis reminders move the same way: 5 days before the new booster date, 08/25, and
		// on the day itself.
		assertEquals(Arrays.asList("Profilassi 2030/08/25", "Profilassi 2030/08/30"), promemoria());
		assertEquals(Arrays.asList("Profilassi 2030/08/25 00:00", "Profilassi 2030/08/30 00:00"), allarmi());
	}

	@Test
	public void nuoviModuliRuotatiCreanoIPromemoria() {
		Activity dettaglio = Prove.nuovaScheda("Fido");
		Activity vacc = Prove.voceDrawer(dettaglio, 1);
		Prove.menu(vacc, R.id.addvaccino);
		// The menu started the form, and ruota builds it from that intent and recreates it before
		// it is filled, so the booster date must still produce alarms after recreation.
		assertTrue(compila(ruota(vacc), VACC, "Rabbia", "2030/06/01", "2030/07/25").isFinishing());
		Activity prof = Prove.voceDrawer(dettaglio, 2);
		Prove.menu(prof, R.id.addprofilassi);
		assertTrue(compila(ruota(prof), PROF, "Vermifugo", "2030/06/01", "2030/07/25").isFinishing());
		// Alarms from both screens appear together, sorted, so the Profilassi titles come before
		// the Vaccino ones.
		assertEquals(Arrays.asList("Profilassi 2030/07/20 00:00", "Profilassi 2030/07/25 00:00",
				"Vaccino 2030/07/05 00:00", "Vaccino 2030/07/15 00:00", "Vaccino 2030/07/25 00:00"), allarmi());
	}

	@Test
	public void moduliDiModificaRuotatiSpostanoIPromemoria() {
		Activity dettaglio = Prove.nuovaScheda("Fido");
		Activity vacc = Prove.voceDrawer(dettaglio, 1);
		aggiungi(vacc, VACC, "Rabbia", "2030/06/01", "2030/07/25");
		riprendi(vacc);
		Prove.menuContestuale(vacc, (ListView) vacc.findViewById(R.id.vaccinazione_view), 0, R.id.modifica_vaccinazione);
		// The edit form is recreated before its booster date is changed, so the entry being edited
		// must still be known after the recreate for its reminders to move.
		Activity m = ruota(vacc);
		Prove.scegli(m, R.id.mod_vaccino_richiamo, "2030/08/30");
		m.findViewById(R.id.mod_vaccino_btn).performClick();
		assertEquals(m.getString(R.string.aggiornato), Prove.toast());
		Activity prof = Prove.voceDrawer(dettaglio, 2);
		aggiungi(prof, PROF, "Vermifugo", "2030/06/01", "2030/07/25");
		riprendi(prof);
		Prove.menuContestuale(prof, (ListView) prof.findViewById(R.id.profilassi_view), 0, R.id.modifica_profilassi);
		m = ruota(prof);
		Prove.scegli(m, R.id.mod_profilassi_richiamo, "2030/08/30");
		m.findViewById(R.id.mod_profilassi_btn).performClick();
		assertEquals(m.getString(R.string.aggiornato), Prove.toast());
		assertEquals(Arrays.asList("Profilassi 2030/08/25 00:00", "Profilassi 2030/08/30 00:00",
				"Vaccino 2030/08/10 00:00", "Vaccino 2030/08/20 00:00", "Vaccino 2030/08/30 00:00"), allarmi());
	}

	/** Cancella l'unica voce della lista, con una notifica mostrata per ogni promemoria. */
	private void cancellaUltima(Activity lista, int[] id, int voceCancella) {
		// Posts one notification per reminder, using the reminder id as the notification id, so
		// the final check shows that deleting the entry cancels them by that id.
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Cursor c = db.fetchAllReminders();
		while (c.moveToNext()) {
			nm.notify(c.getInt(0), new Notification());
		}
		c.close();
		ListView l = (ListView) lista.findViewById(id[1]);
		// Deletes row 0, the only row in the list.
		Prove.menuContestuale(lista, l, 0, voceCancella);
		assertEquals(lista.getString(R.string.animal_delete), Prove.toast());
		assertEquals(0, l.getCount());
		assertTrue(promemoria().isEmpty());
		assertTrue(allarmi().isEmpty());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void cancellazioneVaccinoTogliePromemoriaAllarmiENotifiche() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		aggiungi(lista, VACC, "Rabbia", "2030/06/01", "2030/07/25");
		riprendi(lista);
		cancellaUltima(lista, VACC, R.id.cancella_vaccinazione);
		assertTrue(db.getVaccinazioni("Fido").isEmpty());
	}

	@Test
	public void cancellazioneProfilassiTogliePromemoriaAllarmiENotifiche() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 2);
		aggiungi(lista, PROF, "Vermifugo", "2030/06/01", "2030/07/25");
		riprendi(lista);
		cancellaUltima(lista, PROF, R.id.cancella_profilassi);
		assertTrue(db.getProfilassi("Fido").isEmpty());
	}

	// ---- vaccinazioni e profilassi: le regole ----

	@Test
	public void nomeEDataObbligatoriEStessoNomeStessaDataRifiutato() {
		Activity dettaglio = Prove.nuovaScheda("Fido");
		// The same checks run for both kinds; id == VACC compares array identity to choose drawer
		// entry 1 or 2.
		for (int[] id : new int[][] {VACC, PROF}) {
			Activity lista = Prove.voceDrawer(dettaglio, id == VACC ? 1 : 2);
			// A date without a name is rejected with the rosso toast, and the form stays open.
			Activity f = aggiungi(lista, id, null, "2030/06/01", null);
			assertEquals(f.getString(R.string.rosso), Prove.toast());
			assertFalse(f.isFinishing());
			// Adding the name on the same form and confirming again saves Rabbia on 2030/06/01.
			Prove.scrivi(f, id[2], "Rabbia");
			f.findViewById(id[5]).performClick();
			assertTrue(f.isFinishing());
			// A new form with a name but no date is rejected too.
			f = aggiungi(lista, id, "Rabbia", null, null);
			assertEquals(f.getString(R.string.rosso), Prove.toast());
			// Adding 2030/06/01 to that form now matches the saved Rabbia entry, so the
			// ev_presente toast is shown.
			f = compila(f, id, null, "2030/06/01", null);
			assertEquals(f.getString(R.string.ev_presente), Prove.toast());
			assertFalse(f.isFinishing());
			// Changing only the date to 2030/06/02 makes the entry new, so each kind ends with two
			// rows.
			assertTrue(compila(f, id, null, "2030/06/02", null).isFinishing());
		}
		assertEquals(2, db.getVaccinazioni("Fido").size());
		assertEquals(2, db.getProfilassi("Fido").size());
	}

	@Test
	public void modificaVersoUnaVoceGiaPresenteRifiutata() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 1);
		aggiungi(lista, VACC, "Rabbia", "2030/06/01", null);
		aggiungi(lista, VACC, "Cimurro", "2030/06/02", null);
		riprendi(lista);
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.vaccinazione_view), 0, R.id.modifica_vaccinazione);
		Activity m = Prove.segui(lista);
		// Row 0 is edited to the name and date of the other saved vaccine, so the save is refused
		// and both rows stay as they were.
		Prove.scrivi(m, R.id.mod_vaccino_nome, "Rabbia");
		Prove.scegli(m, R.id.mod_vaccino_date, "2030/06/01");
		m.findViewById(R.id.mod_vaccino_btn).performClick();
		assertEquals(m.getString(R.string.ev_presente), Prove.toast());
		assertFalse(m.isFinishing());
		// The order is the one getVaccinazioni returns; it is not sorted here.
		assertEquals(Arrays.asList("2030/06/02<<<Cimurro", "2030/06/01<<<Rabbia"), db.getVaccinazioni("Fido"));
	}

	@Test
	public void limitiFreeQuattroVacciniECinqueProfilassiApronoToProVersion() {
		Activity dettaglio = Prove.nuovaScheda("Fido");
		// Rows are written straight into the database in the handler's <<<-separated form:
		// vaccines V1 to V4 and prophylaxes P1 to P5, dated 2030/01/01 to 2030/01/05.
		for (int i = 1; i <= 5; i++) {
			if (i <= 4) {
				db.addVaccino("Fido<<<V" + i + "<<<*<<<2030/01/0" + i + "<<<*");
			}
			db.addProfilassi("Fido<<<P" + i + "<<<*<<<2030/01/0" + i + "<<<*");
		}
		Activity vacc = Prove.voceDrawer(dettaglio, 1);
		Prove.menu(vacc, R.id.addvaccino);
		// With those counts the add menu item starts To_pro_version instead of the form.
		assertEquals("To_pro_version", Prove.classeAvviata(vacc));
		Activity prof = Prove.voceDrawer(dettaglio, 2);
		Prove.menu(prof, R.id.addprofilassi);
		assertEquals("To_pro_version", Prove.classeAvviata(prof));
		// Deleting one entry of each kind leaves three vaccines and four prophylaxes, and the same
		// menu items then start the add forms.
		db.deleteVaccino("Fido", "2030/01/01", "V1");
		db.deleteProfilassi("Fido", "2030/01/01", "P1");
		Prove.menu(vacc, R.id.addvaccino);
		assertEquals("New_vaccino", Prove.classeAvviata(vacc));
		Prove.menu(prof, R.id.addprofilassi);
		assertEquals("New_profilassi", Prove.classeAvviata(prof));
	}

	// ---- veterinari: i lavori ----

	/** Dal menu addvet inserisce un veterinario con tutti i campi. */
	private static Activity nuovoVet(Activity lista, String cognome, String mail) {
		Prove.menu(lista, R.id.addvet);
		Activity f = Prove.segui(lista);
		((Spinner) f.findViewById(R.id.spinner_title)).setSelection(1);
		((Spinner) f.findViewById(R.id.spinner_via)).setSelection(1);
		// Spinner position 1 gives Dott.ssa as the title and Viale as the street type, as the
		// later assertions expect.
		Prove.scrivi(f, R.id.vet_name, "Anna");
		Prove.scrivi(f, R.id.vet_lastname, cognome);
		Prove.scrivi(f, R.id.vet_telefono, "06123");
		Prove.scrivi(f, R.id.vet_mail, mail);
		Prove.scrivi(f, R.id.vet_indirizzo, "Garibaldi");
		Prove.scrivi(f, R.id.vet_numero, "3");
		Prove.scrivi(f, R.id.vet_cap, "00100");
		Prove.scrivi(f, R.id.vet_citta, "Roma");
		f.findViewById(R.id.veterinario_btn).performClick();
		Prove.idle();
		return f;
	}

	@Test
	public void veterinariElencoEDialogoVuotoUnaVolta() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		assertEquals(lista.getString(R.string.nessun_veterinario_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		riprendi(lista);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The form finishes, and once resumed the list row shows the title and the surname.
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		ListView l = (ListView) lista.findViewById(R.id.veterinario_list_view);
		assertEquals(1, l.getCount());
		assertEquals("Dott.ssa", riga(l, 0, R.id.vetTitle));
		assertEquals("Rossi", riga(l, 0, R.id.vetName));
	}

	@Test
	public void nuovoVeterinarioSalvaICampiDelModulo() {
		Activity f = nuovoVet(Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7), "Rossi ", "a@b.it");
		assertTrue(f.isFinishing());
		assertEquals(f.getString(R.string.inserito), Prove.toast());
		// The trailing space in the surname is not stored; the address is saved as a single string
		// joined by ----, and getSpecificVet returns these seven fields in this order.
		assertEquals(Arrays.asList("Anna", "Rossi", "Viale----Garibaldi,----3----00100----Roma", "06123", "*", "a@b.it", "Dott.ssa"),
				Arrays.asList(db.getSpecificVet("Rossi")));
	}

	@Test
	public void dettagliVeterinarioConMailEChiamata() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		Prove.tocca((ListView) lista.findViewById(R.id.veterinario_list_view), 0);
		Activity det = Prove.segui(lista);
		// The details screen joins title, name and surname, and rebuilds the address with spaces
		// in place of ----.
		assertEquals("Dott.ssa Anna Rossi", Prove.testo(det, R.id.vet_det_name));
		assertEquals("Viale Garibaldi, 3 00100 Roma", Prove.testo(det, R.id.vet_det_address));
		assertEquals("06123", Prove.testo(det, R.id.vet_det_tel));
		assertEquals("a@b.it", Prove.testo(det, R.id.vet_det_mail));
		det.findViewById(R.id.vet_det_mail_btn).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT: an ACTION_SENDTO with a
		// mailto address.
		Intent mail = Prove.avviata(det).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("a@b.it", mail.getData().getSchemeSpecificPart());
		det.findViewById(R.id.vet_det_call_btn).performClick();
		// The call button starts To_pro_version rather than a call.
		assertEquals("To_pro_version", Prove.classeAvviata(det));
	}

	@Test
	public void modificaVeterinario() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.veterinario_list_view), 0, R.id.modifica_vet);
		Activity m = Prove.segui(lista);
		// The edit form splits the stored address back into the street field and the street-type
		// and title spinners.
		assertEquals("Garibaldi", Prove.testo(m, R.id.modifica_vet_indirizzo));
		assertEquals("Viale", ((Spinner) m.findViewById(R.id.modifica_vet_via)).getSelectedItem().toString());
		assertEquals("Dott.ssa", ((Spinner) m.findViewById(R.id.modifica_vet_title)).getSelectedItem().toString());
		Prove.scrivi(m, R.id.modifica_vet_cognome, "Bianchi");
		Prove.scrivi(m, R.id.modifica_vet_telefono, "06999");
		m.findViewById(R.id.veterinario_btn_mod).performClick();
		assertEquals(m.getString(R.string.modificato), Prove.toast());
		assertTrue(m.isFinishing());
		// getAllVetName returns title;;;surname entries, so the new surname shows there and the
		// old one is gone.
		assertEquals(Arrays.asList("Dott.ssa;;;Bianchi"), db.getAllVetName());
		assertEquals("06999", db.getSpecificVet("Bianchi")[3]);
	}

	@Test
	public void cittaDiSoliSpaziSalvataVuotaELaModificaSiRiapre() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		ListView l = (ListView) lista.findViewById(R.id.veterinario_list_view);
		Prove.menuContestuale(lista, l, 0, R.id.modifica_vet);
		Activity m = Prove.segui(lista);
		// A city made only of spaces is saved as empty, so reopening the form shows the hint
		// instead of text.
		Prove.scrivi(m, R.id.modifica_vet_citta, "  ");
		m.findViewById(R.id.veterinario_btn_mod).performClick();
		assertEquals(m.getString(R.string.modificato), Prove.toast());
		Prove.menuContestuale(lista, l, 0, R.id.modifica_vet);
		m = Prove.segui(lista);
		assertEquals("", Prove.testo(m, R.id.modifica_vet_citta));
		assertEquals(m.getString(R.string.citta), ((TextView) m.findViewById(R.id.modifica_vet_citta)).getHint().toString());
	}

	@Test
	public void cancellazioneVeterinarioLoToglieDallaLista() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		ListView l = (ListView) lista.findViewById(R.id.veterinario_list_view);
		Prove.menuContestuale(lista, l, 0, R.id.cancella_vet);
		assertEquals(lista.getString(R.string.vet_delete), Prove.toast());
		// The list empties at once, without a resume, and the database has no vet left.
		assertEquals(0, l.getCount());
		assertTrue(db.getAllVetName().isEmpty());
	}

	/** Apre il dettaglio dell'unico veterinario, con il GPS acceso o spento. */
	private Activity dettaglioVet(boolean gps) {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		nuovoVet(lista, "Rossi", "a@b.it");
		riprendi(lista);
		Prove.tocca((ListView) lista.findViewById(R.id.veterinario_list_view), 0);
		// The GPS state is set before the details screen is built from the intent queued by the
		// tap.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return Prove.segui(lista);
	}

	private static String mappa(Activity m) {
		// In these tests the map fragment's view is a TextView that describes the map state as
		// lines for type, camera and marker.
		return ((TextView) m.getFragmentManager().findFragmentById(R.id.vet_map).getView()).getText().toString();
	}

	@Test
	@Config(shadows = GeocoderProva.class)
	public void veterinarioSullaMappa() {
		Activity det = dettaglioVet(true);
		det.findViewById(R.id.vet_det_map_btn).performClick();
		Activity m = Prove.segui(det);
		// The search text is the address as the details screen shows it.
		assertEquals("Viale Garibaldi, 3 00100 Roma", GeocoderProva.cercato);
		// Map type 1, with the camera and the marker both on the found point at zoom 18.
		assertEquals("map type 1\ncamera 41.9,12.5 zoom 18.0\nmarker 41.9,12.5", mappa(m));
		Prove.menu(m, R.id.satellite_map);
		assertTrue(mappa(m).startsWith("map type 2\n"));
		Prove.menu(m, R.id.terrain_map);
		assertTrue(mappa(m).startsWith("map type 3\n"));
		Prove.menu(m, R.id.normal_map);
		assertTrue(mappa(m).startsWith("map type 1\n"));
		// Setting lat to 45.4 and re-centring moves the camera there; with NaN no address is found
		// and the camera stays at 45.4. Lat goes back to 41.9 before the assertion so the shared
		// static field keeps its default.
		GeocoderProva.lat = 45.4;
		Prove.menu(m, R.id.centra_pos);
		GeocoderProva.lat = Double.NaN;
		Prove.menu(m, R.id.centra_pos);
		GeocoderProva.lat = 41.9;
		assertTrue(mappa(m).contains("camera 45.4,12.5 zoom 18.0"));
	}

	// ---- veterinari: le regole ----

	@Test
	public void cognomeVeterinarioObbligatorioENonRipetuto() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		// An empty surname gets the rosso toast and the form stays open.
		Activity f = nuovoVet(lista, "", "a@b.it");
		assertEquals(f.getString(R.string.rosso), Prove.toast());
		assertFalse(f.isFinishing());
		nuovoVet(lista, "Rossi", "a@b.it");
		// The same surname with a different mail is refused with cognome_presente.
		f = nuovoVet(lista, "Rossi", "c@d.it");
		assertEquals(f.getString(R.string.cognome_presente), Prove.toast());
		assertFalse(f.isFinishing());
		nuovoVet(lista, "Verdi", "c@d.it");
		riprendi(lista);
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.veterinario_list_view), 0, R.id.modifica_vet);
		Activity m = Prove.segui(lista);
		// Renaming row 0 to the other vet's surname is refused with nome_presente, and still
		// refused with a trailing space, so the comparison ignores that space.
		Prove.scrivi(m, R.id.modifica_vet_cognome, "Verdi");
		m.findViewById(R.id.veterinario_btn_mod).performClick();
		assertEquals(m.getString(R.string.nome_presente), Prove.toast());
		assertFalse(m.isFinishing());
		Prove.scrivi(m, R.id.modifica_vet_cognome, "Verdi ");
		m.findViewById(R.id.veterinario_btn_mod).performClick();
		assertEquals(m.getString(R.string.nome_presente), Prove.toast());
		assertFalse(m.isFinishing());
		// An empty surname on edit gets the rosso toast, and both vets stay unchanged.
		Prove.scrivi(m, R.id.modifica_vet_cognome, "");
		m.findViewById(R.id.veterinario_btn_mod).performClick();
		assertEquals(m.getString(R.string.rosso), Prove.toast());
		assertEquals(Arrays.asList("Dott.ssa;;;Rossi", "Dott.ssa;;;Verdi"), db.getAllVetName());
	}

	@Test
	public void nuovoVeterinarioDalDialogoVuotoTornaAllAnimale() {
		Activity lista = Prove.voceDrawer(Prove.nuovaScheda("Fido"), 7);
		// The positive button of the empty-list dialog opens the new-vet form.
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		Activity f = Prove.segui(lista);
		// Home from that form starts Dettagli_cane_femmina with an animale extra that begins with
		// Fido, the female dog that nuovaScheda created.
		Prove.menu(f, android.R.id.home);
		Intent su = Prove.avviata(f);
		assertEquals(Dettagli_cane_femmina.class.getName(), su.getComponent().getClassName());
		assertTrue(su.getStringExtra("animale").startsWith("Fido,"));
	}

	@Test
	public void mappaSenzaGpsChiedeIlGpsESenzaIndirizzoTrovatoSiApreComunque() {
		Activity det = dettaglioVet(false);
		det.findViewById(R.id.vet_det_map_btn).performClick();
		AlertDialog d = (AlertDialog) Prove.dialogo();
		assertEquals(det.getString(R.string.gps_text), shadowOf(d).getMessage().toString());
		// While the GPS dialog is open, no screen has been started.
		assertEquals(null, Prove.avviata(det));
		// Declining the dialog gives the gps_nec toast.
		Prove.premi(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(det.getString(R.string.gps_nec), Prove.toast());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		det.findViewById(R.id.vet_det_map_btn).performClick();
		Activity m = Prove.segui(det);
		// This test has no GeocoderProva shadow, so the lookup finds nothing and the map shows
		// only its type line.
		assertEquals("map type 1", mappa(m));
	}
}
