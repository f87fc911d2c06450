/*
 * Tests the weight-and-feeding screens and the heat-and-birth screens for one animal under
 * Robolectric. Each list is reached from the animal's drawer, entry 3 for weight and entry 4 for
 * heat and birth, as a user would reach it, and the tests check list rows, detail fields, toasts
 * and DatabaseHandler rows. The helpers fill a form through Prove, press its save button and
 * return the toast that followed, so each rule test can chain several attempts on one open form
 * and assert every message. Rows written straight to DatabaseHandler set up duplicates and edits
 * without going through the forms.
 */
package com.example.mypet_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mypet.mypet_free.R;

@RunWith(RobolectricTestRunner.class)
public class PesoCaloriTest {

	/**
	 * The animal name every test saves and queries by.
	 */
	private static final String NOME = "Luna";

	// ---- peso e alimentazione: un test per lavoro ----

	@Test
	public void pesoElencoDialogoVuotoUnaVoltaPoiRigheConDataPesoMarcaCibo() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity lista = Prove.voceDrawer(scheda, 3);
		assertTrue(lista instanceof Peso_alimentazione);
		// An empty weight list shows exactly one dialog with the no-weight message.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(lista.getString(R.string.nessun_peso_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		aggiungiPeso(lista, "2024/01/05", "4.5", "Royal", "Secco");
		aggiungiPeso(lista, "2024/02/05", "5", "Purina", "Umido");
		lista = Prove.voceDrawer(scheda, 3);
		// Two saved entries are listed oldest first; each row is date, weight, brand and food
		// joined by " | ".
		assertEquals(Arrays.asList("2024/01/05 | 4.5 | Royal | Secco", "2024/02/05 | 5 | Purina | Umido"), righe(lista, R.id.peso_alim_list_view));
	}

	@Test
	public void pesoNuovaVoceDalDialogoSalvaEChiude() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity lista = Prove.voceDrawer(scheda, 3);
		// The positive button of the empty-list dialog opens New_peso_alim; saving there toasts
		// inserito and closes the form.
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		Activity nuovo = Prove.segui(lista);
		assertTrue(nuovo instanceof New_peso_alim);
		assertEquals(lista.getString(R.string.inserito), compilaPeso(nuovo, "2024/01/05", "4.5", "Royal", "Secco"));
		assertTrue(nuovo.isFinishing());
		assertEquals(1, righe(Prove.voceDrawer(scheda, 3), R.id.peso_alim_list_view).size());
	}

	@Test
	public void pesoToccoDellaRigaApreIDettagli() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity nuovo = formPeso(Prove.voceDrawer(scheda, 3));
		// Quantity, number of meals and note are optional and absent from the list row. The detail
		// screen shows them after the four required values.
		Prove.scrivi(nuovo, R.id.alim_quantita, "200 g");
		Prove.scrivi(nuovo, R.id.alim_num_pasti, "2");
		Prove.scrivi(nuovo, R.id.alim_note, "appetito");
		compilaPeso(nuovo, "2024/01/05", "4.5", "Royal", "Secco");
		Activity lista = Prove.voceDrawer(scheda, 3);
		Prove.tocca((ListView) lista.findViewById(R.id.peso_alim_list_view), 0);
		Activity dett = Prove.segui(lista);
		assertTrue(dett instanceof Dettagli_peso_alimentazione);
		assertEquals(Arrays.asList("2024/01/05", "4.5", "Royal", "Secco", "200 g", "2", "appetito"), Arrays.asList(
				Prove.testo(dett, R.id.peso_alim_dett_data), Prove.testo(dett, R.id.peso_alim_dett_peso), Prove.testo(dett, R.id.peso_alim_dett_marca),
				Prove.testo(dett, R.id.peso_alim_dett_nome), Prove.testo(dett, R.id.peso_alim_dett_quantita),
				Prove.testo(dett, R.id.peso_alim_dett_num_pasti), Prove.testo(dett, R.id.peso_alim_dett_note)));
	}

	@Test
	public void pesoSuDaiDettagliDiUnMaschioTornaAllaSchedaDelMaschio() {
		Context c = RuntimeEnvironment.getApplication();
		// Rex is stored as a male and opened by tapping the first row of MainActivity, so the card
		// is the one MainActivity picks, not the female card scheda opens. Up from the weight
		// detail must start Dettagli_cane_maschio.
		new DatabaseHandler(c).addAnimal(new Animale("Rex", "2015/05/05", c.getString(R.string.maschio), c.getString(R.string.cane), "*", "*", "*", "*", "*", "*null*"));
		MainActivity main = Prove.apri(MainActivity.class);
		Prove.tocca((ListView) main.findViewById(R.id.animal_list_view), 0);
		Activity scheda = Prove.segui(main);
		aggiungiPeso(Prove.voceDrawer(scheda, 3), "2024/01/05", "4.5", "Royal", "Secco");
		Activity lista = Prove.voceDrawer(scheda, 3);
		Prove.tocca((ListView) lista.findViewById(R.id.peso_alim_list_view), 0);
		Activity dett = Prove.segui(lista);
		Prove.menu(dett, android.R.id.home);
		assertEquals("Dettagli_cane_maschio", Prove.classeAvviata(dett));
	}

	@Test
	public void pesoModificaDalMenuContestuale() {
		Activity scheda = scheda(NOME, R.string.femmina);
		aggiungiPeso(Prove.voceDrawer(scheda, 3), "2024/01/05", "4.5", "Royal", "Secco");
		Activity lista = Prove.voceDrawer(scheda, 3);
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.peso_alim_list_view), 0, R.id.peso_alim_modifica);
		Activity mod = Prove.segui(lista);
		assertTrue(mod instanceof Modifica_peso_alim);
		assertEquals("4.5", Prove.testo(mod, R.id.modifica_alim_peso));
		assertEquals("2024/01/05", Prove.testo(mod, R.id.modifica_alim_data));
		// The edit screen is prefilled. Changing the date to 2024/01/06 and the weight to 4.8
		// replaces the single row instead of adding another.
		Prove.scegli(mod, R.id.modifica_alim_data, "2024/01/06");
		Prove.scrivi(mod, R.id.modifica_alim_peso, "4.8");
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_p_a_btn));
		assertTrue(mod.isFinishing());
		assertEquals(Arrays.asList("2024/01/06 | 4.8 | Royal | Secco"), righe(Prove.voceDrawer(scheda, 3), R.id.peso_alim_list_view));
	}

	@Test
	public void pesoCancellaLUltimaVoceESparisceDallaLista() {
		Activity scheda = scheda(NOME, R.string.femmina);
		aggiungiPeso(Prove.voceDrawer(scheda, 3), "2024/01/05", "4.5", "Royal", "Secco");
		Activity lista = Prove.voceDrawer(scheda, 3);
		ListView lw = (ListView) lista.findViewById(R.id.peso_alim_list_view);
		// Deleting the only row toasts, empties the list on the same screen and leaves no stored
		// row.
		Prove.menuContestuale(lista, lw, 0, R.id.peso_alim_cancella);
		assertEquals(lista.getString(R.string.animal_delete), Prove.toast());
		assertEquals(new ArrayList<String>(), righe(lista, R.id.peso_alim_list_view));
		assertTrue(new DatabaseHandler(lista).getPesoAlimOfAnimals(NOME).isEmpty());
	}

	@Test
	public void pesoGraficoApreToProVersionEGraphicsDisegnaIPesiConLeDate() throws Exception {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity lista = Prove.voceDrawer(scheda, 3);
		// In this version the chart item only starts To_pro_version.
		Prove.menu(lista, R.id.alim_graf);
		assertEquals("To_pro_version", Prove.classeAvviata(lista));
		aggiungiPeso(lista, "2024/01/05", "4.5", "Royal", "Secco");
		// Graphics, opened directly, needs at least two weights. With one it toasts valori_insuf
		// and finishes; with two it stays open.
		Activity grafico = Prove.apri(Graphics.class, "nome", NOME);
		assertEquals(grafico.getString(R.string.valori_insuf), Prove.toast());
		assertTrue(grafico.isFinishing());
		aggiungiPeso(lista, "2024/02/05", "5.25", "Royal", "Secco");
		grafico = Prove.apri(Graphics.class, "nome", NOME);
		assertFalse(grafico.isFinishing());
		// The chart view has no getters, so campo reads its private fields. The labels are the two
		// dates in order, and the first series holds two points whose Y values are exactly 4.5 and
		// 5.25 (delta 0).
		Object vista = ((LinearLayout) grafico.findViewById(R.id.grap_l)).getChildAt(0);
		assertArrayEquals(new String[] {"2024/01/05", "2024/02/05"}, (String[]) campo(vista, "horizontalLabels"));
		Object[] punti = (Object[]) campo(((List<?>) campo(vista, "series")).get(0), "values");
		assertEquals(2, punti.length);
		assertEquals(4.5, (Double) campo(punti[0], "valueY"), 0);
		assertEquals(5.25, (Double) campo(punti[1], "valueY"), 0);
	}

	// ---- calori e parti: un test per lavoro ----

	@Test
	public void caloriElencoDialogoVuotoUnaVoltaPoiRigheConDataETipo() {
		Activity scheda = scheda(NOME, R.string.femmina);
		// Drawer entry 4 is CaloriParto. On an empty list one dialog shows, and its positive
		// button closes the list and opens the New_calori_parto chooser.
		Activity lista = Prove.voceDrawer(scheda, 4);
		assertTrue(lista instanceof CaloriParto);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(lista.getString(R.string.nessun_calore_text), shadowOf((AlertDialog) Prove.dialogo()).getMessage().toString());
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		assertTrue(lista.isFinishing());
		Activity scelta = Prove.segui(lista);
		assertTrue(scelta instanceof New_calori_parto);
		lista = Prove.voceDrawer(scheda, 4);
		compilaCalore(aggiungiEvento(lista, R.string.calore), "2023/03/01", "2023/03/10", "");
		compilaParto(aggiungiEvento(lista, R.string.parto), "2023/06/01", "2", "3");
		lista = Prove.voceDrawer(scheda, 4);
		// One heat and one birth are listed by date as "date | type".
		assertEquals(Arrays.asList("2023/03/01 | Calore", "2023/06/01 | Parto"), righe(lista, R.id.cal_par_view));
		// A non-sterilised female's options menu offers both the add item and the heat-forecast
		// item.
		Menu menu = menuOpzioni(lista);
		assertNotNull(menu.findItem(R.id.addcp));
		assertNotNull(menu.findItem(R.id.prev_cal));
	}

	@Test
	public void caloriFemminaSterilizzataHaIlSuoMenu() {
		// A female with sex femmina_s gets the add item but no heat forecast.
		Activity lista = Prove.voceDrawer(scheda("Mia", R.string.femmina_s), 4);
		Menu menu = menuOpzioni(lista);
		assertNotNull(menu.findItem(R.id.addcp));
		assertNull(menu.findItem(R.id.prev_cal));
	}

	@Test
	public void calorePartoSceltaApreNuovoCaloreNuovoPartoOToProVersion() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity lista = Prove.voceDrawer(scheda, 4);
		assertTrue(aggiungiEvento(lista, R.string.calore) instanceof New_calori);
		assertTrue(aggiungiEvento(lista, R.string.parto) instanceof New_parto);
		Prove.menu(lista, R.id.addcp);
		Activity scelta = Prove.segui(lista);
		// The chooser's spinner decides the next screen: heat opens New_calori and birth opens
		// New_parto. Mating only starts To_pro_version and closes the chooser.
		seleziona(scelta, R.string.accoppiamento);
		premi(scelta, R.id.new_cal_par_btn);
		assertEquals("To_pro_version", Prove.classeAvviata(scelta));
		assertTrue(scelta.isFinishing());
	}

	@Test
	public void caloreNuovoSalvaEChiude() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity form = aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.calore);
		assertEquals(form.getString(R.string.inserito), compilaCalore(form, "2023/03/01", "2023/03/10", "primo"));
		assertTrue(form.isFinishing());
		assertEquals(Arrays.asList("2023/03/01 | Calore"), righe(Prove.voceDrawer(scheda, 4), R.id.cal_par_view));
	}

	@Test
	public void partoNuovoContaFemmineMaschiETotale() {
		Activity scheda = scheda(NOME, R.string.femmina);
		Activity form = aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.parto);
		assertEquals(form.getString(R.string.inserito), compilaParto(form, "2023/06/01", "2", "3"));
		assertTrue(form.isFinishing());
		assertEquals(Arrays.asList("2023/06/01 | Parto"), righe(Prove.voceDrawer(scheda, 4), R.id.cal_par_view));
		// The counts are stored as typed, with index 2 for females, 3 for males and 5 for their
		// sum: 2 + 3 = 5.
		String[] p = new DatabaseHandler(form).getSpecificParto(NOME, "2023/06/01");
		assertEquals(Arrays.asList("2", "3", "5"), Arrays.asList(p[2], p[3], p[5]));
	}

	@Test
	public void caloreEPartoToccoApreIDettagli() {
		Activity scheda = scheda(NOME, R.string.femmina);
		compilaCalore(aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.calore), "2023/03/01", "2023/03/10", "primo");
		Activity form = aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.parto);
		Prove.scrivi(form, R.id.new_parto_note, "sei ore");
		compilaParto(form, "2023/06/01", "2", "3");
		Activity lista = Prove.voceDrawer(scheda, 4);
		ListView lv = (ListView) lista.findViewById(R.id.cal_par_view);
		// Row 0 is the heat, whose detail shows start, end and note. Row 1 is the birth, whose
		// detail adds the computed total 5 and the note typed before saving.
		Prove.tocca(lv, 0);
		Activity dett = Prove.segui(lista);
		assertEquals(Arrays.asList("2023/03/01", "2023/03/10", "primo"), Arrays.asList(Prove.testo(dett, R.id.calor_det_data),
				Prove.testo(dett, R.id.calor_det_datend), Prove.testo(dett, R.id.calor_det_note)));
		Prove.tocca(lv, 1);
		dett = Prove.segui(lista);
		assertTrue(dett instanceof Dettagli_calore_parto);
		assertEquals(Arrays.asList("2023/06/01", "2", "3", "5", "sei ore"), Arrays.asList(Prove.testo(dett, R.id.parto_det_data),
				Prove.testo(dett, R.id.parto_det_femmine), Prove.testo(dett, R.id.parto_det_maschi), Prove.testo(dett, R.id.parto_det_tot),
				Prove.testo(dett, R.id.parto_det_note)));
	}

	@Test
	public void caloreEPartoModificaDalMenuContestuale() {
		Activity scheda = scheda(NOME, R.string.femmina);
		compilaCalore(aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.calore), "2023/03/01", "2023/03/10", "");
		compilaParto(aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.parto), "2023/06/01", "2", "3");
		Activity lista = Prove.voceDrawer(scheda, 4);
		ListView lv = (ListView) lista.findViewById(R.id.cal_par_view);
		Prove.menuContestuale(lista, lv, 0, R.id.modifica_calpar);
		Activity mod = Prove.segui(lista);
		assertTrue(mod instanceof Modifica_calore_parto);
		assertEquals("2023/03/01", Prove.testo(mod, R.id.calor_mod_data));
		// The heat end moves to 2023/03/12 and the birth's males to 4, both through the same list
		// view. The total is recomputed as 2 + 4 = 6, and the heat row found by its start date
		// carries the new end at index 3.
		Prove.scegli(mod, R.id.calor_mod_datend, "2023/03/12");
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_calore));
		assertTrue(mod.isFinishing());
		Prove.menuContestuale(lista, lv, 1, R.id.modifica_calpar);
		mod = Prove.segui(lista);
		assertEquals("2", Prove.testo(mod, R.id.parto_mod_femmine));
		Prove.scrivi(mod, R.id.parto_mod_maschi, "4");
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_parto));
		DatabaseHandler db = new DatabaseHandler(mod);
		assertEquals("2023/03/12", db.getSpecificCalore(NOME, "2023/03/01")[3]);
		assertEquals(Arrays.asList("4", "6"), Arrays.asList(db.getSpecificParto(NOME, "2023/06/01")[3], db.getSpecificParto(NOME, "2023/06/01")[5]));
	}

	@Test
	public void caloreEPartoCancellaFinoAllaListaVuota() {
		Activity scheda = scheda(NOME, R.string.femmina);
		compilaCalore(aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.calore), "2023/03/01", "2023/03/10", "");
		compilaParto(aggiungiEvento(Prove.voceDrawer(scheda, 4), R.string.parto), "2023/06/01", "2", "3");
		Activity lista = Prove.voceDrawer(scheda, 4);
		ListView lv = (ListView) lista.findViewById(R.id.cal_par_view);
		// Deleting row 1, the birth, leaves the heat row. Deleting row 0 then empties the list and
		// getCalori, which holds births as well as heats.
		Prove.menuContestuale(lista, lv, 1, R.id.cancella_calpar);
		assertEquals(lista.getString(R.string.animal_delete), Prove.toast());
		assertEquals(Arrays.asList("2023/03/01 | Calore"), righe(lista, R.id.cal_par_view));
		Prove.menuContestuale(lista, lv, 0, R.id.cancella_calpar);
		assertEquals(new ArrayList<String>(), righe(lista, R.id.cal_par_view));
		assertTrue(new DatabaseHandler(lista).getCalori(NOME).isEmpty());
	}

	@Test
	public void previsioneCaloreApreToProVersion() {
		Activity lista = Prove.voceDrawer(scheda(NOME, R.string.femmina), 4);
		// The heat-forecast item only starts To_pro_version in this version.
		Prove.menu(lista, R.id.prev_cal);
		assertEquals("To_pro_version", Prove.classeAvviata(lista));
	}

	// ---- regole ----

	@Test
	public void nuovoPesoRichiedeDataEPesoRifiutaStessaDataEVirgola() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The stored entry makes 2024/01/05 a used date, with weight 4.5.
		db.addPesoAlim("2024/01/05;;;Royal;;;Secco;;;" + NOME + ";;;*;;;0;;;*;;;4.5");
		Activity f = Prove.apri(New_peso_alim.class, "nome", NOME);
		Button data = (Button) f.findViewById(R.id.alim_data);
		EditText peso = (EditText) f.findViewById(R.id.alim_peso);
		// The first attempt leaves the date unset and the weight empty, which turns the date text
		// and the weight hint red.
		assertEquals(f.getString(R.string.rosso), compilaPeso(f, null, "", "Royal", "Secco"));
		assertEquals(Color.RED, data.getCurrentTextColor());
		assertEquals(Color.RED, peso.getCurrentHintTextColor());
		// With a date set, the date text turns black while the empty weight stays red.
		assertEquals(f.getString(R.string.rosso), compilaPeso(f, "2024/01/06", "", "Royal", "Secco"));
		assertEquals(Color.BLACK, data.getCurrentTextColor());
		assertEquals(Color.RED, peso.getCurrentHintTextColor());
		// A used date is refused with peso_alim_presente, and a comma in the weight with
		// no_virgola. After all four failures the form is still open and one row is stored.
		assertEquals(f.getString(R.string.peso_alim_presente), compilaPeso(f, "2024/01/05", "5", "Royal", "Secco"));
		assertEquals(f.getString(R.string.no_virgola), compilaPeso(f, "2024/01/06", "4,5", "Royal", "Secco"));
		assertFalse(f.isFinishing());
		assertEquals(1, db.getPesoAlimOfAnimals(NOME).size());
	}

	@Test
	public void modificaPesoRifiutaLaDataDiUnAltraVocePesoVuotoEVirgolaMaTieneLaPropria() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addPesoAlim("2024/01/05;;;Royal;;;Secco;;;" + NOME + ";;;*;;;0;;;*;;;4.5");
		db.addPesoAlim("2024/01/06;;;Royal;;;Secco;;;" + NOME + ";;;*;;;0;;;*;;;4.6");
		Activity lista = Prove.apri(Peso_alimentazione.class, "nome", NOME);
		// Row 0 is the 2024/01/05 entry. Moving it onto the other entry's date is refused, but its
		// own date passes the duplicate check; an empty weight and then a comma are refused before
		// 4.7 is saved.
		Prove.menuContestuale(lista, (ListView) lista.findViewById(R.id.peso_alim_list_view), 0, R.id.peso_alim_modifica);
		Activity mod = Prove.segui(lista);
		Prove.scegli(mod, R.id.modifica_alim_data, "2024/01/06");
		assertEquals(mod.getString(R.string.peso_alim_presente), premi(mod, R.id.mod_p_a_btn));
		Prove.scegli(mod, R.id.modifica_alim_data, "2024/01/05");
		Prove.scrivi(mod, R.id.modifica_alim_peso, "");
		assertEquals(mod.getString(R.string.rosso), premi(mod, R.id.mod_p_a_btn));
		Prove.scrivi(mod, R.id.modifica_alim_peso, "4,7");
		assertEquals(mod.getString(R.string.no_virgola), premi(mod, R.id.mod_p_a_btn));
		assertFalse(mod.isFinishing());
		Prove.scrivi(mod, R.id.modifica_alim_peso, "4.7");
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_p_a_btn));
		// getSpecificPesoAlim finds the row by name, weight, date, food and brand; index 2 holds
		// the weight.
		assertEquals("4.7", db.getSpecificPesoAlim(NOME, "4.7", "2024/01/05", "Secco", "Royal")[2]);
	}

	@Test
	public void nuovoCaloreRichiedeLInizioRifiutaLoStessoInizioELaFinePrima() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// A stored heat starts on 2023/03/01.
		db.addCalore(NOME + "<<<Calore<<<2023/03/01<<<2023/03/10<<<*");
		Activity f = Prove.apri(New_calori.class, "nome_animale", NOME, "avvenimento", "Calore");
		// A missing start gives rosso and turns the start button red. The same start gives
		// ev_presente, and an end of 2023/04/10 before a start of 2023/04/20 gives check_date.
		// None of these saves a row.
		assertEquals(f.getString(R.string.rosso), compilaCalore(f, null, "2023/04/10", ""));
		assertEquals(Color.RED, ((Button) f.findViewById(R.id.new_calori_data_inizio)).getCurrentTextColor());
		assertEquals(f.getString(R.string.ev_presente), compilaCalore(f, "2023/03/01", "2023/04/10", ""));
		assertEquals(f.getString(R.string.check_date), compilaCalore(f, "2023/04/20", "2023/04/10", ""));
		assertFalse(f.isFinishing());
		assertEquals(1, db.getCalori(NOME).size());
	}

	@Test
	public void nuovoPartoRichiedeLaDataRifiutaLaStessaDataEContaIVuotiComeZero() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addParto(NOME + "<<<Parto<<<3<<<2<<<5<<<*<<<2023/06/01");
		Activity f = Prove.apri(New_parto.class, "nome_animale", NOME, "avvenimento", "Parto");
		assertEquals(f.getString(R.string.rosso), compilaParto(f, null, "1", "1"));
		assertEquals(Color.RED, ((Button) f.findViewById(R.id.new_parto_data)).getCurrentTextColor());
		assertEquals(f.getString(R.string.ev_presente), compilaParto(f, "2023/06/01", "1", "1"));
		assertFalse(f.isFinishing());
		// An empty female count is saved as 0, so the total is 0 + 4 = 4.
		assertEquals(f.getString(R.string.inserito), compilaParto(f, "2023/07/01", "", "4"));
		String[] p = db.getSpecificParto(NOME, "2023/07/01");
		assertEquals(Arrays.asList("0", "4", "4"), Arrays.asList(p[2], p[3], p[5]));
	}

	@Test
	public void modificaPartoRifiutaLaDataDiUnAltroPartoESalvaUnConteggioVuotoComeZero() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// In these stored strings the counts come as 3 then 2, while getSpecificParto returns 2 at
		// index 2 (females) and 3 at index 3 (males). The checks below rely only on the returned
		// indices.
		db.addParto(NOME + "<<<Parto<<<3<<<2<<<5<<<*<<<2023/06/01");
		db.addParto(NOME + "<<<Parto<<<1<<<1<<<2<<<*<<<2023/07/01");
		Activity mod = Prove.apri(Modifica_calore_parto.class, "nome", NOME, "avvenimento", "Parto", "data", "2023/06/01");
		// Moving this birth onto the other birth's date is refused and the screen stays open.
		Prove.scegli(mod, R.id.parto_mod_data, "2023/07/01");
		assertEquals(mod.getString(R.string.ev_presente), premi(mod, R.id.mod_parto));
		assertFalse(mod.isFinishing());
		Prove.scegli(mod, R.id.parto_mod_data, "2023/06/01");
		Prove.scrivi(mod, R.id.parto_mod_femmine, "");
		// Back on its own date, blanking the females saves 0 and the total becomes 0 + 3 = 3. The
		// 2023/07/01 birth still has 1 female.
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_parto));
		String[] p = db.getSpecificParto(NOME, "2023/06/01");
		assertEquals(Arrays.asList("0", "3", "3"), Arrays.asList(p[2], p[3], p[5]));
		assertEquals("1", db.getSpecificParto(NOME, "2023/07/01")[2]);
	}

	@Test
	public void partoConUnConteggioSenzaCifreOFuoriDaIntNonChiudeEDiceCheNonEValido() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addParto(NOME + "<<<Parto<<<3<<<2<<<5<<<*<<<2023/06/01");
		Activity f = Prove.apri(New_parto.class, "nome_animale", NOME, "avvenimento", "Parto");
		// 99999999999 exceeds the int maximum 2147483647, and "-" has no digit. Either count makes
		// the new and the edit screen toast numero_non_valido and stay open, leaving one stored
		// event with 2 females.
		assertEquals(f.getString(R.string.numero_non_valido), compilaParto(f, "2023/07/01", "99999999999", "1"));
		assertFalse(f.isFinishing());
		Activity mod = Prove.apri(Modifica_calore_parto.class, "nome", NOME, "avvenimento", "Parto", "data", "2023/06/01");
		Prove.scrivi(mod, R.id.parto_mod_femmine, "-");
		assertEquals(mod.getString(R.string.numero_non_valido), premi(mod, R.id.mod_parto));
		assertFalse(mod.isFinishing());
		assertEquals(1, db.getCalori(NOME).size());
		assertEquals("2", db.getSpecificParto(NOME, "2023/06/01")[2]);
	}

	@Test
	public void modificaPartoConUnaNotaDiSoliSpaziSalvaIlSegnaposto() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addParto(NOME + "<<<Parto<<<3<<<2<<<5<<<sei ore<<<2023/06/01");
		Activity mod = Prove.apri(Modifica_calore_parto.class, "nome", NOME, "avvenimento", "Parto", "data", "2023/06/01");
		// A note of only spaces is saved as the "*" placeholder at index 6, replacing the old
		// note.
		Prove.scrivi(mod, R.id.parto_mod_note, "   ");
		assertEquals(mod.getString(R.string.inserito), premi(mod, R.id.mod_parto));
		assertEquals("*", db.getSpecificParto(NOME, "2023/06/01")[6]);
	}

	// ---- aiuti ----

	/** Salva l'animale e apre la sua scheda (femmina, cane) come la apre MainActivity. */
	private static Activity scheda(String nome, int sesso) {
		Context c = RuntimeEnvironment.getApplication();
		// The sex text comes from the given resource, so callers choose female or sterilised
		// female. The card opened is always Dettagli_cane_femmina, with the animal's toString as
		// extra.
		Animale a = new Animale(nome, "2015/05/05", c.getString(sesso), c.getString(R.string.cane), "*", "*", "*", "*", "*", "*null*");
		new DatabaseHandler(c).addAnimal(a);
		return Prove.apri(Dettagli_cane_femmina.class, "animale", a.toString());
	}

	private static Activity formPeso(Activity lista) {
		// Opens the new-entry form through the list's menu and returns the screen it starts.
		Prove.menu(lista, R.id.alim_newitem);
		return Prove.segui(lista);
	}

	private static void aggiungiPeso(Activity lista, String data, String peso, String marca, String cibo) {
		// Fails the test unless saving toasts inserito.
		assertEquals(lista.getString(R.string.inserito), compilaPeso(formPeso(lista), data, peso, marca, cibo));
	}

	private static String compilaPeso(Activity f, String data, String peso, String marca, String cibo) {
		// A null date leaves the date button as it is, which tests the missing-date rule. The
		// other fields are always written, empty strings included.
		if (data != null) {
			Prove.scegli(f, R.id.alim_data, data);
		}
		Prove.scrivi(f, R.id.alim_peso, peso);
		Prove.scrivi(f, R.id.alim_marca, marca);
		Prove.scrivi(f, R.id.alim_nome, cibo);
		return premi(f, R.id.p_a_btn);
	}

	/** Dal menu addcp sceglie l'avvenimento e apre la schermata che la scelta avvia. */
	private static Activity aggiungiEvento(Activity lista, int avvenimento) {
		Prove.menu(lista, R.id.addcp);
		Activity scelta = Prove.segui(lista);
		seleziona(scelta, avvenimento);
		premi(scelta, R.id.new_cal_par_btn);
		return Prove.segui(scelta);
	}

	private static void seleziona(Activity scelta, int avvenimento) {
		// The spinner position is found by label in the cal_par array, so it follows that array's
		// order; a label not in the array gives index -1.
		List<String> voci = Arrays.asList(scelta.getResources().getStringArray(R.array.cal_par));
		((Spinner) scelta.findViewById(R.id.spinner_avvenimento)).setSelection(voci.indexOf(scelta.getString(avvenimento)));
	}

	private static String compilaCalore(Activity f, String inizio, String fine, String note) {
		// A null start leaves the start button as it is, which tests the missing-start rule.
		if (inizio != null) {
			Prove.scegli(f, R.id.new_calori_data_inizio, inizio);
		}
		Prove.scegli(f, R.id.new_calori_data_fine, fine);
		Prove.scrivi(f, R.id.new_calori_note, note);
		return premi(f, R.id.calor_btn);
	}

	private static String compilaParto(Activity f, String data, String femmine, String maschi) {
		// A null date leaves the birth date unset, which tests the missing-date rule.
		if (data != null) {
			Prove.scegli(f, R.id.new_parto_data, data);
		}
		Prove.scrivi(f, R.id.new_parto_num_femmine, femmine);
		Prove.scrivi(f, R.id.new_parto_num_maschi, maschi);
		return premi(f, R.id.parto_btn);
	}

	/** Preme il pulsante e rende il toast che ne segue, o null. */
	private static String premi(Activity a, int id) {
		// Earlier toasts are cleared first, so the returned text belongs to this click only and a
		// click with no toast gives null.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return Prove.toast();
	}

	/** Le righe che la lista mostra: i testi di ogni riga uniti da " | ". */
	private static List<String> righe(Activity a, int lista) {
		ListView lv = (ListView) a.findViewById(lista);
		ListAdapter ad = lv.getAdapter();
		List<String> r = new ArrayList<String>();
		// Rows are built by calling the adapter's getView directly, so no layout pass is needed,
		// and a null adapter gives an empty list. Every child of a row is read as a TextView.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			ViewGroup riga = (ViewGroup) ad.getView(i, null, lv);
			StringBuilder s = new StringBuilder();
			for (int k = 0; k < riga.getChildCount(); k++) {
				s.append(k == 0 ? "" : " | ").append(((TextView) riga.getChildAt(k)).getText());
			}
			r.add(s.toString());
		}
		return r;
	}

	/** Il menu delle opzioni che la schermata crea. */
	private static Menu menuOpzioni(Activity a) {
		// The activity fills a fresh RoboMenu through onCreateOptionsMenu, so items can be looked
		// up by id without showing the menu.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		return m;
	}

	/** Legge un campo del grafico (la sostituzione di GraphView non ha getter). */
	private static Object campo(Object o, String nome) throws Exception {
		// Climbs from the object's class through its superclasses until one declares the field,
		// which is then made accessible and read. The loop ends only by returning or by throwing.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// When no class up to the top declares the field, the NoSuchFieldException from
				// the topmost class is thrown.
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
