/*
 * Tests the medical-record and exam screens under Robolectric for one animal, Fido. Each test
 * clicks views, picks menu items and answers dialogs as a user would, then checks the list rows,
 * detail screens, toasts and DatabaseHandler rows. Every list screen is reached through dalDrawer,
 * which inserts Fido only when the database lacks the animal and then opens a drawer entry of its
 * detail card, so tests follow the real navigation path. Stored exam rows are split on ";;;" and
 * checked by index. This ties the tests and the helpers righeEsame, riga and scrivi to the field
 * order and row layout of those screens.
 */
package com.example.mypet_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import mypet.mypet_free.R;

@RunWith(RobolectricTestRunner.class)
public class CartellaEsamiTest {

	/**
	 * The only animal these tests create; every database query and every intent extra checked here
	 * uses this name.
	 */
	private static final String FIDO = "Fido";

	// ---- cartella clinica ----

	@Test
	public void elencoCartelleMostraDataEventoTerapiaEsamiEIlDialogoVuotoUnaVolta() {
		// With no records, opening the list must show exactly one dialog carrying the no-record
		// message, answered with the negative button before any record is added.
		Cartella_clinica cc = cartella();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(cc.getString(R.string.nessuna_cartella_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		Prove.premi(DialogInterface.BUTTON_NEGATIVE);

		nuovaCartella(cc, 2024, 3, 5, "Visita", "Antibiotico", false);
		nuovaCartella(cc, 2024, 4, 1, "Vaccino", "", true);
		// The dialog count is taken before reopening and compared after it, which proves that a
		// list with records adds no new dialog.
		int dialoghi = ShadowDialog.getShownDialogs().size();
		cc = cartella();
		assertEquals(dialoghi, ShadowDialog.getShownDialogs().size());
		// Rows come newest first, so April precedes March. An empty therapy is listed as "*", and
		// the last column says yes only for the record that got an exam through nuovaCartella.
		assertEquals("2024/04/01|Vaccino|*|" + cc.getString(R.string.si), riga(lista(cc), 0, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia, R.id.clinicesami));
		assertEquals("2024/03/05|Visita|Antibiotico|" + cc.getString(R.string.no), riga(lista(cc), 1, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia, R.id.clinicesami));
	}

	@Test
	public void nuovaCartellaChiedePromemoriaPoiEsameConDataEdEvento() {
		Cartella_clinica cc = cartella();
		Prove.menu(cc, R.id.addcartel);
		Cartella_clinica_new n = (Cartella_clinica_new) Prove.segui(cc);
		compila(n, 2024, 3, 5, "Visita ", "Antibiotico");
		// Saving the form toasts the insertion and then asks about a reminder; the positive answer
		// starts ReminderEditActivity with the animal name as extra.
		assertEquals(n.getString(R.string.ev_inserito), Prove.toast());
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		Intent promemoria = Prove.avviata(n);
		assertEquals(ReminderEditActivity.class.getName(), promemoria.getComponent().getClassName());
		assertEquals(FIDO, promemoria.getStringExtra("animale"));
		// Delivering RESULT_OK for the reminder intent makes the form ask about an exam. Accepting
		// starts New_exam with the record's date and event, and the trailing space typed in
		// "Visita " is gone from the extra.
		shadowOf(n).receiveResult(promemoria, Activity.RESULT_OK, null);
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		Intent esame = Prove.avviata(n);
		assertEquals(New_exam.class.getName(), esame.getComponent().getClassName());
		assertEquals("2024/03/05", esame.getStringExtra("data_evento"));
		assertEquals("Visita", esame.getStringExtra("evento"));
		// The form finishes once it has handed off, and the saved list row carries the trimmed
		// event as well.
		assertTrue(n.isFinishing());
		assertEquals("2024/03/05|Visita|Antibiotico", riga(lista(cartella()), 0, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia));
	}

	@Test
	public void dettagliCartellaMostraGliEsamiDellaDataEApreIlDettaglio() {
		Cartella_clinica cc = cartella();
		nuovaCartella(cc, 2024, 3, 5, "Visita", "", true);
		cc = cartella();
		Prove.tocca(lista(cc), 0);
		Dettagli_cartella dc = (Dettagli_cartella) Prove.segui(cc);
		// The detail card shows an empty therapy, not "*", and its exam list holds only the blood
		// exam added for the same date.
		assertEquals("Fido|2024/03/05|Visita|", testi(dc, R.id.det_cart_anim_nome, R.id.det_cart_data, R.id.det_cart_evento, R.id.det_cart_terapia));
		ListView esami = (ListView) dc.findViewById(R.id.clinic_exam_view);
		assertEquals(1, esami.getAdapter().getCount());
		assertEquals("2024/03/05|" + dc.getString(R.string.sangue), riga(esami, 0, R.id.cc_examdata, R.id.cc_examtipo));
		// Tapping the exam opens its detail, which shows the Hb name typed by nuovoEsame.
		Prove.tocca(esami, 0);
		Activity de = Prove.segui(dc);
		assertEquals("Hb", Prove.testo(de, R.id.det_nome_esame));
	}

	@Test
	public void modificaCartellaSalvaESpostaGliEsamiLegati() {
		Cartella_clinica cc = cartella();
		nuovaCartella(cc, 2024, 3, 5, "Visita", "", true);
		cc = cartella();
		Prove.menuContestuale(cc, lista(cc), 0, R.id.modifica_cartella);
		Modifica_cartella mc = (Modifica_cartella) Prove.segui(cc);
		assertEquals("Visita", Prove.testo(mc, R.id.mod_cc_evento));
		// Moving the record's date from 2024/03/05 to 2024/03/06 must also move the exam linked to
		// it; the record's exam list checked below shows 2024/03/06.
		mc.findViewById(R.id.mod_btnCalendardate).performClick();
		Prove.data(2024, 3, 6);
		((EditText) mc.findViewById(R.id.mod_cc_evento)).setText("Controllo");
		((EditText) mc.findViewById(R.id.mod_cc_terapia)).setText("Riposo");
		mc.findViewById(R.id.mod_cc_btn).performClick();
		assertEquals(mc.getString(R.string.aggiornato), Prove.toast());
		assertTrue(mc.isFinishing());
		cc = cartella();
		assertEquals("2024/03/06|Controllo|Riposo|" + cc.getString(R.string.si), riga(lista(cc), 0, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia, R.id.clinicesami));
		Prove.tocca(lista(cc), 0);
		ListView esami = (ListView) Prove.segui(cc).findViewById(R.id.clinic_exam_view);
		assertEquals("2024/03/06|" + cc.getString(R.string.sangue), riga(esami, 0, R.id.cc_examdata, R.id.cc_examtipo));
	}

	@Test
	public void modificaCartellaTieneLegatoUnEsameDiUnAltraData() {
		Cartella_clinica cc = cartella();
		nuovaCartella(cc, 2024, 3, 5, "Visita", "", false);
		// nessuna schermata lega a un evento un esame di un'altra data: lo si scrive nel database
		new DatabaseHandler(cc).addExam(FIDO + ";;;2024/03/05;;;Visita;;;" + cc.getString(R.string.sangue) + ";;;2024/03/07;;;*;;;Hb;;;12;;;*;;;*;;;*;;;false;;;1");
		cc = cartella();
		Prove.menuContestuale(cc, lista(cc), 0, R.id.modifica_cartella);
		Modifica_cartella mc = (Modifica_cartella) Prove.segui(cc);
		((EditText) mc.findViewById(R.id.mod_cc_evento)).setText("Controllo");
		mc.findViewById(R.id.mod_cc_btn).performClick();
		assertEquals(mc.getString(R.string.aggiornato), Prove.toast());
		// In a stored exam, field 1 is the event date, 2 the event and 4 the exam date. The event
		// name follows the edit to Controllo, while the exam date stays 2024/03/07 instead of
		// taking the event date.
		String[] v = new DatabaseHandler(cc).getAllExam(FIDO).get(0).split(";;;");
		assertEquals("2024/03/05|Controllo|2024/03/07", v[1] + "|" + v[2] + "|" + v[4]);
	}

	@Test
	public void cancellaCartellaTogliLaRigaAncheSeUltima() {
		Cartella_clinica cc = cartella();
		nuovaCartella(cc, 2024, 3, 5, "Visita", "", false);
		nuovaCartella(cc, 2024, 3, 6, "Controllo", "", false);
		cc = cartella();
		// Deleting row 0 from the context menu toasts and reloads the list in place, leaving one
		// row.
		Prove.menuContestuale(cc, lista(cc), 0, R.id.cancella_cartella);
		assertEquals(cc.getString(R.string.animal_delete), Prove.toast());
		assertEquals(1, lista(cc).getAdapter().getCount());
		Prove.menuContestuale(cc, lista(cc), 0, R.id.cancella_cartella);
		// Removing the last row must empty the list too; the adapter may be dropped entirely, so
		// null counts as empty.
		assertTrue(lista(cc).getAdapter() == null || lista(cc).getAdapter().getCount() == 0);
		assertTrue(new DatabaseHandler(cc).getClinicCartel(FIDO).isEmpty());
	}

	@Test
	public void aggiungiEsameAllaCartellaUsaDataEdEvento() {
		Cartella_clinica cc = cartella();
		nuovaCartella(cc, 2024, 3, 5, "Visita", "", false);
		cc = cartella();
		Prove.menuContestuale(cc, lista(cc), 0, R.id.aggiungi_esame);
		New_exam ne = (New_exam) Prove.segui(cc);
		// The exam form opened from a record is prefilled with that record's date.
		assertEquals("2024/03/05", Prove.testo(ne, R.id.newexamdata));
		sceltaTipo(ne, ne.getString(R.string.ecografia));
		ne.findViewById(R.id.newexamok).performClick();
		New_exam_generic neg = (New_exam_generic) Prove.segui(ne);
		((EditText) neg.findViewById(R.id.edit_eco)).setText("Nella norma");
		Prove.menu(neg, R.id.addnewexam);
		assertTrue(neg.isFinishing());
		// In the stored ultrasound row, fields 0, 1, 2, 4 and 9 are the animal, event date, event,
		// exam date and the result typed in edit_eco.
		String[] v = righeEsame(cc, ne.getString(R.string.ecografia)).get(0).split(";;;");
		assertEquals("Fido|2024/03/05|Visita|2024/03/05|Nella norma", v[0] + "|" + v[1] + "|" + v[2] + "|" + v[4] + "|" + v[9]);
	}

	// ---- esami ----

	@Test
	public void elencoEsamiUnaRigaPerEsameEIlDialogoVuotoUnaVolta() {
		Esami es = esami();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(es.getString(R.string.nessun_esame_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		// On an empty exam list the positive button opens New_exam and closes the exam list.
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		New_exam ne = (New_exam) Prove.segui(es);
		assertTrue(es.isFinishing());
		nuovoEsame(ne, 2024, 3, 5, R.string.sangue, "Hb", "12", false);

		es = esami();
		// Later exams come from the Esami menu. Two blood values with the same date and type form
		// one list entry, so three saved values give two rows, newest first.
		nuovoEsame(daMenu(es), 2024, 3, 5, R.string.sangue, "Ht", "40", false);
		nuovoEsame(daMenu(es), 2024, 4, 1, R.string.ecografia, "Nella norma", null, false);
		int dialoghi = ShadowDialog.getShownDialogs().size();
		es = esami();
		assertEquals(dialoghi, ShadowDialog.getShownDialogs().size());
		assertEquals(2, lista(es).getAdapter().getCount());
		assertEquals("2024/04/01|" + es.getString(R.string.ecografia), riga(lista(es), 0, R.id.examdata, R.id.examtipo));
		assertEquals("2024/03/05|" + es.getString(R.string.sangue), riga(lista(es), 1, R.id.examdata, R.id.examtipo));
	}

	@Test
	public void nuovoEsameDaMenuSalvaLeRigheEChiude() {
		Esami es = esami();
		New_exam ne = daMenu(es);
		ne.findViewById(R.id.newexamdata).performClick();
		Prove.data(2024, 3, 5);
		sceltaTipo(ne, ne.getString(R.string.urina));
		ne.findViewById(R.id.newexamok).performClick();
		New_exam_generic neg = (New_exam_generic) Prove.segui(ne);
		// The plus item adds a second row. Row 0 gets name, value and range, and row 1 leaves
		// range empty, which is stored as "*".
		Prove.menu(neg, R.id.plus);
		scrivi(neg, 0, R.id.nome, "pH", R.id.value, "6", R.id.range, "5-7");
		scrivi(neg, 1, R.id.nome, "Glucosio", R.id.value, "0");
		Prove.menu(neg, R.id.addnewexam);
		assertTrue(neg.isFinishing());
		List<String> righe = righeEsame(es, es.getString(R.string.urina));
		assertEquals(2, righe.size());
		assertTrue(righe.get(0).contains(";;;pH;;;6;;;5-7;;;"));
		assertTrue(righe.get(1).contains(";;;Glucosio;;;0;;;*;;;"));
	}

	@Test
	public void nuovoEsameTieneAccesoLoSchermoFinoAllaChiusura() {
		New_exam ne = daMenu(esami());
		ne.findViewById(R.id.newexamdata).performClick();
		Prove.data(2024, 3, 5);
		sceltaTipo(ne, ne.getString(R.string.ecografia));
		ne.findViewById(R.id.newexamok).performClick();
		// New_exam_generic is built through an ActivityController from the intent New_exam
		// started, so its lifecycle can be run down to destroy. The wake lock must be held while
		// the screen is open and released only after destroy.
		ActivityController<New_exam_generic> neg = Robolectric.buildActivity(New_exam_generic.class, Prove.avviata(ne)).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Prove.scrivi(neg.get(), R.id.edit_eco, "Nella norma");
		Prove.menu(neg.get(), R.id.addnewexam);
		assertTrue(neg.get().isFinishing());
		neg.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void dettagliEsameMostraIValoriAlteratiInRosso() {
		Esami es = esami();
		nuovoEsame(daMenu(es), 2024, 3, 5, R.string.sangue, "Hb", "20", true);
		es = esami();
		Prove.tocca(lista(es), 0);
		Dettagli_esame de = (Dettagli_esame) Prove.segui(es);
		assertEquals(de.getString(R.string.sangue) + "|2024/03/05|Hb|20", testi(de, R.id.det_esame_tipologia, R.id.det_esame_data, R.id.det_nome_esame, R.id.det_valore));
		// A value saved with the altered box checked is shown in red.
		assertEquals(Color.RED, ((TextView) de.findViewById(R.id.det_valore)).getCurrentTextColor());
	}

	@Test
	public void modificaEsameSalvaIlNuovoValore() {
		Esami es = esami();
		nuovoEsame(daMenu(es), 2024, 3, 5, R.string.sangue, "Hb", "20", true);
		es = esami();
		Prove.menuContestuale(es, lista(es), 0, R.id.modifica_esame);
		Modifica_esame me = (Modifica_esame) Prove.segui(es);
		assertEquals("20", Prove.testo(me, R.id.modifica_b_u_value));
		((EditText) me.findViewById(R.id.modifica_b_u_value)).setText("13");
		((CheckBox) me.findViewById(R.id.mod_alt)).setChecked(false);
		Prove.menu(me, R.id.modify);
		assertTrue(me.isFinishing());
		Prove.tocca(lista(es), 0);
		Activity de = Prove.segui(es);
		assertEquals("13", Prove.testo(de, R.id.det_valore));
		// After the box is unchecked and the value saved again, the detail shows it in blue.
		assertEquals(Color.BLUE, ((TextView) de.findViewById(R.id.det_valore)).getCurrentTextColor());
	}

	@Test
	public void cancellaEsameTogliLaRigaAncheSeUltima() {
		Esami es = esami();
		nuovoEsame(daMenu(es), 2024, 3, 5, R.string.sangue, "Hb", "12", false);
		es = esami();
		Prove.menuContestuale(es, lista(es), 0, R.id.cancella_esame);
		assertEquals(es.getString(R.string.animal_delete), Prove.toast());
		assertTrue(lista(es).getAdapter() == null || lista(es).getAdapter().getCount() == 0);
		// Deleting the only exam leaves both the list and the stored exams empty.
		assertTrue(new DatabaseHandler(es).getExam(FIDO).isEmpty());
	}

	@Test
	public void graficoEsamiApreLaVersionePro() {
		Esami es = esami();
		Prove.menu(es, R.id.exam_graf);
		// In this version the chart menu item only starts To_pro_version, checked by class name.
		assertEquals("To_pro_version", Prove.classeAvviata(es));
	}

	// ---- regole ----

	@Test
	public void cartellaRichiedeDataEdEventoERifiutaIDoppioni() {
		Cartella_clinica_new n = Prove.apri(Cartella_clinica_new.class, "nome", FIDO);
		EditText evento = (EditText) n.findViewById(R.id.cc_evento);
		TextView data = (TextView) n.findViewById(R.id.btnCalendardate);
		// Confirming with nothing filled toasts the red-field message and colours both the event
		// hint and the date red. With the event filled in, the event hint turns black, the date
		// stays red and no dialog opens.
		n.findViewById(R.id.new_cc_btn_confirm).performClick();
		assertEquals(n.getString(R.string.rosso), Prove.toast());
		assertEquals(Color.RED, evento.getCurrentHintTextColor());
		assertEquals(Color.RED, data.getCurrentTextColor());
		evento.setText("Visita");
		n.findViewById(R.id.new_cc_btn_confirm).performClick();
		assertEquals(Color.BLACK, evento.getCurrentHintTextColor());
		assertEquals(Color.RED, data.getCurrentTextColor());
		assertNull(Prove.dialogo());

		// A record stored directly for 2024/03/05 makes the same date and event a duplicate,
		// giving ev_presente and still one row. The next day is accepted, giving two rows.
		new DatabaseHandler(n).addClinicCartel(FIDO + ",2024/03/05,Visita,*");
		compila(n, 2024, 3, 5, "Visita", "");
		assertEquals(n.getString(R.string.ev_presente), Prove.toast());
		assertEquals(1, new DatabaseHandler(n).getClinicCartel(FIDO).size());
		compila(n, 2024, 3, 6, "Visita", "");
		assertEquals(n.getString(R.string.ev_inserito), Prove.toast());
		assertEquals(2, new DatabaseHandler(n).getClinicCartel(FIDO).size());
	}

	@Test
	public void cartellaRifiutaLeVirgoleEPrendeLaTerapiaDiSoliSpaziComeVuota() {
		Cartella_clinica cc = cartella();
		Prove.menu(cc, R.id.addcartel);
		Cartella_clinica_new n = (Cartella_clinica_new) Prove.segui(cc);
		// A comma in the event or in the therapy is refused with no_virgola before anything is
		// saved. A therapy of only spaces is accepted and listed as "*".
		compila(n, 2024, 3, 5, "Visita, controllo", "");
		assertEquals(n.getString(R.string.no_virgola), Prove.toast());
		compila(n, 2024, 3, 5, "Visita", "Antibiotico, 5 giorni");
		assertEquals(n.getString(R.string.no_virgola), Prove.toast());
		assertTrue(new DatabaseHandler(n).getClinicCartel(FIDO).isEmpty());
		compila(n, 2024, 3, 5, "Visita", "  ");
		assertEquals(n.getString(R.string.ev_inserito), Prove.toast());

		cc = cartella();
		assertEquals("2024/03/05|Visita|*", riga(lista(cc), 0, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia));
		// The edit screen also refuses a comma: it stays open and the stored row is unchanged.
		Prove.menuContestuale(cc, lista(cc), 0, R.id.modifica_cartella);
		Modifica_cartella mc = (Modifica_cartella) Prove.segui(cc);
		Prove.scrivi(mc, R.id.mod_cc_evento, "Visita, controllo");
		mc.findViewById(R.id.mod_cc_btn).performClick();
		assertEquals(mc.getString(R.string.no_virgola), Prove.toast());
		assertFalse(mc.isFinishing());
		assertEquals("2024/03/05|Visita|*", riga(lista(cartella()), 0, R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia));
	}

	@Test
	public void settimaCartellaApreLaVersionePro() {
		animale();
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (int g = 1; g <= 5; g++) {
			// Five records are stored directly, so the next add would be the sixth and still opens
			// the form. With a sixth record stored, the same menu item leads to To_pro_version
			// instead.
			db.addClinicCartel(FIDO + ",2024/03/0" + g + ",Visita,*");
		}
		Cartella_clinica cc = Prove.apri(Cartella_clinica.class, "animale", FIDO);
		Prove.menu(cc, R.id.addcartel);
		assertEquals("Cartella_clinica_new", Prove.classeAvviata(cc));
		db.addClinicCartel(FIDO + ",2024/03/06,Visita,*");
		Prove.menu(cc, R.id.addcartel);
		assertEquals("To_pro_version", Prove.classeAvviata(cc));
	}

	@Test
	public void righeDiOgniTipoSalvateUnaVoltaAncheSeUnaRestaVuota() {
		// One row per exam type. The entries are: the type's string id (0 means the type named
		// Radiografia); the ids of the first and second row field (0 when the form has one field);
		// the indices of those fields in a stored row; and the Dettagli_esame view showing the
		// first field. For blood, nome and value land at indices 6 and 7, and det_nome_esame shows
		// the name.
		int[][] campi = {
				{ R.string.sangue, R.id.nome, R.id.value, 6, 7, R.id.det_nome_esame },
				{ R.string.citologia, R.id.edit1, R.id.edit2, 10, 5, R.id.det_cito_localizz },
				{ R.string.ecografia, R.id.edit_eco, 0, 9, 0, R.id.det_eco_esito },
				{ R.string.feci, R.id.edit_f_a_nome, R.id.edit_f_a_values, 10, 5, R.id.det_feci_altro_nome },
				{ 0, R.id.edit_other_values, 0, 7, 0, R.id.det_altro_valore } };
		for (int[] c : campi) {
			String tipo = c[0] == 0 ? "Radiografia" : RuntimeEnvironment.getApplication().getString(c[0]);
			New_exam_generic neg = Prove.apri(New_exam_generic.class, "nome", FIDO, "from",
					RuntimeEnvironment.getApplication().getString(R.string.selezionabile), "esame", tipo, "data_esame", "2024/03/05");
			// Row 0 is filled and row 1, added by plus, is left empty. Saving must flag row 1 in
			// red, keep the screen open and already store row 0. Once row 1 is filled, saving
			// again must close the screen with exactly two rows, so row 0 is not stored twice.
			Prove.menu(neg, R.id.plus);
			scrivi(neg, 0, c[1], "a1", c[2], "b1");
			Prove.menu(neg, R.id.addnewexam);
			assertEquals(tipo, neg.getString(R.string.rosso), Prove.toast());
			assertEquals(tipo, Color.RED, ((EditText) righe(neg).getChildAt(1).findViewById(c[1])).getCurrentHintTextColor());
			assertFalse(tipo, neg.isFinishing());
			assertEquals(tipo, 1, righeEsame(neg, tipo).size());
			scrivi(neg, 1, c[1], "a2", c[2], "b2");
			Prove.menu(neg, R.id.addnewexam);
			assertTrue(tipo, neg.isFinishing());
			List<String> righe = righeEsame(neg, tipo);
			assertEquals(tipo, 2, righe.size());
			for (int r = 0; r < 2; r++) {
				String[] v = righe.get(r).split(";;;");
				assertEquals(tipo, "a" + (r + 1), v[c[3]]);
				if (c[2] != 0) {
					assertEquals(tipo, "b" + (r + 1), v[c[4]]);
				}
			}
			// Field 12 of a stored row is its id, which Dettagli_esame takes as an extra to show
			// that one row.
			Activity de = Prove.apri(Dettagli_esame.class, "data_esame", "2024/03/05", "tipologia", tipo, "nome", FIDO, "id", righe.get(0).split(";;;")[12]);
			assertEquals(tipo, "a1", Prove.testo(de, c[5]));
		}
	}

	@Test
	public void esameSenzaDataORipetutoNonSiSalva() {
		animale();
		New_exam ne = Prove.apri(New_exam.class, "nome_animale", FIDO, "from", RuntimeEnvironment.getApplication().getString(R.string.selezionabile));
		// Without a date the OK click toasts, turns the date red and starts no activity.
		ne.findViewById(R.id.newexamok).performClick();
		assertEquals(ne.getString(R.string.rosso), Prove.toast());
		assertEquals(Color.RED, ((TextView) ne.findViewById(R.id.newexamdata)).getCurrentTextColor());
		assertNull(Prove.avviata(ne));

		nuovoEsame(ne, 2024, 3, 5, R.string.sangue, "Hb", "12", false);
		// A second blood exam for the same date with the name Hb is refused with esame_presente.
		// The screen stays open and the stored row still holds 12, not 15.
		New_exam_generic neg = Prove.apri(New_exam_generic.class, "nome", FIDO, "from",
				ne.getString(R.string.selezionabile), "esame", ne.getString(R.string.sangue), "data_esame", "2024/03/05");
		scrivi(neg, 0, R.id.nome, "Hb", R.id.value, "15");
		Prove.menu(neg, R.id.addnewexam);
		assertEquals(ne.getString(R.string.esame_presente), Prove.toast());
		assertFalse(neg.isFinishing());
		List<String> righe = righeEsame(neg, ne.getString(R.string.sangue));
		assertEquals(1, righe.size());
		assertTrue(righe.get(0).contains(";;;Hb;;;12;;;"));
	}

	// ---- aiuti ----

	/** Inserisce Fido (cane, femmina) dalla schermata di inserimento. */
	private static void animale() {
		Inserisci_nuovo ins = Prove.apri(Inserisci_nuovo.class);
		((EditText) ins.findViewById(R.id.name)).setText(FIDO);
		((Spinner) ins.findViewById(R.id.spinner_sex)).setSelection(1);
		ins.findViewById(R.id.btn_insert_new).performClick();
		// Lets queued work finish so the animal is stored before the caller queries the database.
		Prove.idle();
	}

	/** La voce pos del drawer della scheda di Fido, aperta come la apre la lista degli animali. */
	private static Activity dalDrawer(int pos) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The animal is inserted only when getEverythingOfAnimals returns null; the card is then
		// opened with the toString of the stored record as its "animale" extra.
		if (db.getEverythingOfAnimals(FIDO) == null) {
			animale();
		}
		Activity scheda = Prove.apri(Dettagli_cane_femmina.class, "animale", db.getEverythingOfAnimals(FIDO).toString());
		return Prove.voceDrawer(scheda, pos);
	}

	private static Cartella_clinica cartella() {
		// Drawer entry 0 of the card is the medical-record list.
		return (Cartella_clinica) dalDrawer(0);
	}

	private static Esami esami() {
		// Drawer entry 5 of the card is the exam list.
		return (Esami) dalDrawer(5);
	}

	private static ListView lista(Activity a) {
		// Esami uses its own list id; any other activity passed in is searched by clinic_view.
		return (ListView) a.findViewById(a instanceof Esami ? R.id.exam_view : R.id.clinic_view);
	}

	/** Aggiunge una cartella dal menu; con esame aggiunge poi l'esame del sangue proposto. */
	private static void nuovaCartella(Cartella_clinica cc, int anno, int mese, int giorno, String evento, String terapia, boolean esame) {
		Prove.menu(cc, R.id.addcartel);
		Cartella_clinica_new n = (Cartella_clinica_new) Prove.segui(cc);
		compila(n, anno, mese, giorno, evento, terapia);
		// After saving, the first dialog is answered negatively and RESULT_OK is delivered for the
		// intent n started last. The exam question is then answered with the positive or negative
		// button according to esame.
		Prove.premi(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(n).receiveResult(Prove.avviata(n), Activity.RESULT_OK, null);
		Prove.premi(esame ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		if (esame) {
			// Date arguments of 0 keep the date New_exam received from the record, so the exam
			// shares the record's date.
			nuovoEsame((New_exam) Prove.segui(n), 0, 0, 0, R.string.sangue, "Hb", "12", false);
		}
	}

	private static void compila(Cartella_clinica_new n, int anno, int mese, int giorno, String evento, String terapia) {
		// The date is set through the calendar button and the picker answered by Prove.data. Both
		// texts are written next and the form is confirmed, and callers read the resulting toast
		// or dialog.
		n.findViewById(R.id.btnCalendardate).performClick();
		Prove.data(anno, mese, giorno);
		((EditText) n.findViewById(R.id.cc_evento)).setText(evento);
		((EditText) n.findViewById(R.id.cc_terapia)).setText(terapia);
		n.findViewById(R.id.new_cc_btn_confirm).performClick();
	}

	private static New_exam daMenu(Esami es) {
		Prove.menu(es, R.id.addexam);
		return (New_exam) Prove.segui(es);
	}

	/** Da New_exam: data (se anno non e' 0), tipo, una riga con uno o due campi, salva. */
	private static void nuovoEsame(New_exam ne, int anno, int mese, int giorno, int tipo, String a, String b, boolean alterato) {
		// Year 0 skips the picker and leaves whatever date the form already holds.
		if (anno != 0) {
			ne.findViewById(R.id.newexamdata).performClick();
			Prove.data(anno, mese, giorno);
		}
		sceltaTipo(ne, ne.getString(tipo));
		ne.findViewById(R.id.newexamok).performClick();
		New_exam_generic neg = (New_exam_generic) Prove.segui(ne);
		// Blood rows fill name and value and set the altered checkbox; every other type gets a
		// single text in edit_eco.
		if (tipo == R.string.sangue) {
			scrivi(neg, 0, R.id.nome, a, R.id.value, b);
			((CheckBox) neg.findViewById(R.id.chkIos)).setChecked(alterato);
		} else {
			scrivi(neg, 0, R.id.edit_eco, a);
		}
		Prove.menu(neg, R.id.addnewexam);
		assertTrue(neg.isFinishing());
	}

	private static void sceltaTipo(New_exam ne, String tipo) {
		Spinner sp = (Spinner) ne.findViewById(R.id.spinner_esame);
		// The type is selected by its shown label, not by position, so the tests follow the
		// spinner's order; with no match the selection stays unchanged.
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).toString().equals(tipo)) {
				sp.setSelection(i);
			}
		}
	}

	/** Le righe di New_exam_generic (ScrollView, poi il LinearLayout delle righe). */
	private static ViewGroup righe(Activity neg) {
		ViewGroup contenuto = (ViewGroup) neg.findViewById(android.R.id.content);
		// Row i of the form is child i of the returned group, which scrivi and the red-hint check
		// rely on.
		return (ViewGroup) ((ViewGroup) contenuto.getChildAt(0)).getChildAt(0);
	}

	/** Scrive nella riga i le coppie id, testo (un id 0 si salta). */
	private static void scrivi(Activity neg, int i, Object... coppie) {
		View riga = righe(neg).getChildAt(i);
		// Arguments must come in pairs of id then text. Each nonzero id is looked up inside row i
		// only, so the same id in other rows is left alone.
		for (int k = 0; k < coppie.length; k += 2) {
			if ((Integer) coppie[k] != 0) {
				((EditText) riga.findViewById((Integer) coppie[k])).setText((String) coppie[k + 1]);
			}
		}
	}

	/** Le righe salvate degli esami di Fido del tipo dato, nel formato di getExamComplete. */
	private static List<String> righeEsame(Activity a, String tipo) {
		DatabaseHandler db = new DatabaseHandler(a);
		// Only the first getExam entry whose second field equals the type is used, and its third
		// field is the key passed to getExamComplete. No match yields an empty list, which the
		// tests read as nothing saved.
		for (String e : db.getExam(FIDO)) {
			String[] p = e.split(";;;");
			if (p[1].equals(tipo)) {
				return db.getExamComplete(p[2]);
			}
		}
		return new ArrayList<String>();
	}

	private static String testi(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Joins the texts with "|" and no separator before the first one.
			s.append(s.length() == 0 ? "" : "|").append(Prove.testo(a, id));
		}
		return s.toString();
	}

	/** I valori della riga pos di una lista SimpleAdapter per le chiavi delle viste date. */
	private static String riga(ListView lista, int pos, int... ids) {
		// populateItems lays out the adapter rows as children of the list, so getChildAt can reach
		// the row at pos.
		shadowOf(lista).populateItems();
		View v = lista.getChildAt(pos);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}
}
