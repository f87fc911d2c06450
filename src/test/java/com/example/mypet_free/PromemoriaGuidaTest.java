/*
 * Robolectric tests that drive the pet app's reminder, notification, guide and info screens the
 * way a user would, then check what the database, the alarm manager and the notification manager
 * hold. Reminders are added through the edit form, reached from the global list's menu or after a
 * new clinical-record entry. The alarms the form sets are read back from the shadow AlarmManager,
 * and the first one can be fired so that ReminderService runs and posts a notification whose
 * intent opens Avviso. The helpers at the bottom turn calendar parts into minute counts, list rows
 * into strings, and stored dates into text without seconds, so the tests can compare plain lists.
 */
package com.example.mypet_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mypet.mypet_free.R;

/**
 * The tests share no fields, only constants; each test builds its own activities and reads the
 * shared application database and system services through the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class PromemoriaGuidaTest {

	// posizioni del cassetto della scheda di una femmina (R.array.menus) e voci di R.array.rip
	private static final int PROMEMORIA = 6, INFO = 8, GUIDA = 9;
	/**
	 * Positions in the repeat spinner that salva() selects. Position 2 is not used by these tests.
	 */
	private static final int UNA_VOLTA = 0, OTTO_ORE = 1, UN_GIORNO = 3, SETTIMANA = 4;
	/**
	 * Passed as the last argument of getTitleAndDate in date(). It uses the stored date-time
	 * layout and lies before every date these tests write.
	 */
	private static final String TUTTO = "2000/01/01 00:00:00";

	// ---- i lavori, come li fa l'utente ----

	@Test
	public void elencoDeiPromemoriaDalCassettoDellaScheda() {
		// Opening the promemoria entry of a new female card's drawer is expected to show the
		// global list, still empty.
		Activity scheda = Prove.nuovaScheda("Fido");
		Activity globale = Prove.voceDrawer(scheda, PROMEMORIA);
		assertTrue(globale instanceof ReminderListActivityGlobale);
		assertEquals(0, righe(globale).size());
		// A daily repeat from 09:00 to 23:00 two days later stores three reminders, at 09:00 on
		// each of the three days.
		aggiungi(globale, "Vermifugo", UN_GIORNO, t(2090, 3, 1, 9, 0), t(2090, 3, 3, 23, 0));
		aggiungi(globale, "Bagno", UNA_VOLTA, t(2090, 5, 2, 18, 0), null);
		// This reminder is in a past year, so it must not add to the Vermifugo count below.
		aggiungi(globale, "Vermifugo", UNA_VOLTA, t(2001, 3, 1, 9, 0), null);

		// The list is reopened from the drawer and shows one row per title with its count of
		// future reminders: Vermifugo stays at 3 despite its past entry, and Bagno comes first.
		assertEquals(Arrays.asList("Bagno 1", "Vermifugo 3"), righe(Prove.voceDrawer(scheda, PROMEMORIA)));
	}

	/**
	 * Covers both ways into the edit form: the list's insert menu item, and the reminders dialog
	 * that follows saving a clinical-record entry.
	 */
	@Test
	public void aggiungereUnPromemoriaDalMenuEDaUnaNuovaCartellaClinica() {
		Activity scheda = Prove.nuovaScheda("Fido");
		Activity globale = Prove.voceDrawer(scheda, PROMEMORIA);
		// Saving shows the saved toast, closes the form and sets exactly one alarm, at the chosen
		// minute.
		ReminderEditActivity e = aggiungi(globale, "Vermifugo", UNA_VOLTA, t(2090, 3, 1, 9, 30), null);
		assertEquals(e.getString(R.string.task_saved_message), Prove.toast());
		assertTrue(e.isFinishing());
		assertEquals(Arrays.asList(ora(2090, 3, 1, 9, 30)), orari());
		assertEquals(Arrays.asList("Vermifugo 1"), righe(globale));

		// dopo una nuova voce di cartella clinica, il dialogo dei promemoria apre lo stesso modulo
		Activity cartella = Prove.voceDrawer(scheda, 0);
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		Activity nuova = Prove.segui(cartella);
		((EditText) nuova.findViewById(R.id.cc_evento)).setText("Otite");
		nuova.findViewById(R.id.btnCalendardate).performClick();
		Prove.data(2089, 6, 1);
		nuova.findViewById(R.id.new_cc_btn_confirm).performClick();
		// After the entry is confirmed, the positive answer to the reminders dialog is expected to
		// open the reminder form used below.
		Prove.premi(DialogInterface.BUTTON_POSITIVE);
		salva((ReminderEditActivity) Prove.segui(nuova), "Gocce", UNA_VOLTA, t(2090, 4, 1, 8, 0), null);
		// The new reminder is listed with the earlier one, again ordered by title.
		assertEquals(Arrays.asList("Gocce 1", "Vermifugo 1"), righe(Prove.voceDrawer(scheda, PROMEMORIA)));
	}

	@Test
	public void toccareUnTitoloMostraLeSueDateAncoraDaVenire() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		aggiungi(globale, "Vermifugo", UN_GIORNO, t(2090, 3, 1, 9, 0), t(2090, 3, 3, 23, 0));
		// Touching a row of the global list opens the per-title list, with one row per future
		// date, latest first.
		Activity titolo = apriTitolo(globale, 0);
		assertTrue(titolo instanceof ReminderListActivity);
		assertEquals(Arrays.asList("Vermifugo 2090/03/03 09:00", "Vermifugo 2090/03/02 09:00", "Vermifugo 2090/03/01 09:00"),
				minuti(righe(titolo)));
	}

	@Test
	public void traMezzanotteELUnaGliElenchiMostranoIPromemoriaRimastiDelGiorno() {
		// The default time zone is swapped for the whole test and restored in finally, so other
		// tests keep the zone they started with.
		TimeZone prima = TimeZone.getDefault();
		// un fuso in cui adesso sono le 00:20
		long m = System.currentTimeMillis() / 60000 % 1440;
		// Offset in minutes that makes the local clock read 00:20. Adding 2880 keeps the sum
		// positive, because 20 - m can fall to -1419. Example: m = 100 (01:40 UTC) gives (20 - 100
		// + 2880) % 1440 = 1360.
		long scarto = (20 - m + 2880) % 1440;
		// Offsets past 720 minutes become negative, so the zone stays within twelve hours of UTC.
		// In the example, 1360 becomes -80 minutes, and 01:40 UTC reads 00:20 locally.
		TimeZone.setDefault(new SimpleTimeZone((int) (scarto > 720 ? scarto - 1440 : scarto) * 60000, "notte"));
		try {
			Calendar c = Calendar.getInstance();
			int a = c.get(Calendar.YEAR), me = c.get(Calendar.MONTH) + 1, g = c.get(Calendar.DAY_OF_MONTH);
			Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
			// At 00:20 the 00:05 reminder has already passed while the 12:00 one is still ahead.
			// Both lists must count and show only the 12:00 one.
			aggiungi(globale, "Vermifugo", UNA_VOLTA, t(a, me, g, 0, 5), null);
			aggiungi(globale, "Vermifugo", UNA_VOLTA, t(a, me, g, 12, 0), null);
			assertEquals(Arrays.asList("Vermifugo 1"), righe(globale));
			assertEquals(Arrays.asList(String.format("Vermifugo %d/%02d/%02d 12:00", a, me, g)), minuti(righe(apriTitolo(globale, 0))));
		} finally {
			// Puts back the zone saved at the start, even when an assertion fails.
			TimeZone.setDefault(prima);
		}
	}

	@Test
	public void tornandoAllElencoNonContaIPromemoriaPassatiNelFrattempo() throws InterruptedException {
		Activity scheda = Prove.nuovaScheda("Fido");
		// Five seconds ahead: long enough to count as future when the list first loads, and short
		// enough to wait out below.
		long fra = System.currentTimeMillis() + 5000;
		// Written straight into the database with body "*", using the form's own date-time
		// pattern, so no alarm is set.
		db().createReminder("Fido", "Vermifugo", "*", new SimpleDateFormat(ReminderEditActivity.DATE_TIME_FORMAT).format(new Date(fra)));
		Prove.tocca((ListView) scheda.findViewById(R.id.drawer_list), PROMEMORIA);
		// The list is built by hand from Prove.avviata(scheda) so that its lifecycle can be driven
		// step by step through the controller.
		ActivityController<ReminderListActivityGlobale> c = Robolectric.buildActivity(ReminderListActivityGlobale.class, Prove.avviata(scheda)).setup();
		assertEquals(Arrays.asList("Vermifugo 1"), righe(c.get()));
		// Touching the title first, then pausing and stopping, mirrors leaving the list for the
		// per-title screen.
		apriTitolo(c.get(), 0);
		c.pause().stop();
		// Sleeps until the clock is past the reminder's time, so the reminder is now in the past.
		while (System.currentTimeMillis() <= fra) {
			Thread.sleep(200);
		}
		// Coming back through restart, start and resume must recount, leaving no row for the
		// reminder that has passed.
		c.restart().start().resume();
		assertEquals(0, righe(c.get()).size());
	}

	@Test
	public void eliminareUnPromemoriaCancellaLaSuaSveglia() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		aggiungi(globale, "Vermifugo", UN_GIORNO, t(2090, 3, 1, 9, 0), t(2090, 3, 3, 23, 0));
		Activity titolo = apriTitolo(globale, 0);
		// Row 0 of the per-title list is the latest date. Deleting it must remove that reminder
		// and cancel its alarm only.
		Prove.menuContestuale(titolo, ((ListActivity) titolo).getListView(), 0, R.id.menu_delete);
		assertEquals(Arrays.asList("Vermifugo 2090/03/02 09:00", "Vermifugo 2090/03/01 09:00"), minuti(righe(titolo)));
		// The alarms come back sorted ascending, so the two earlier days remain, earliest first.
		assertEquals(Arrays.asList(ora(2090, 3, 1, 9, 0), ora(2090, 3, 2, 9, 0)), orari());
	}

	@Test
	public void eliminareTuttiIPromemoriaDiUnTitoloDaEntrambiGliElenchi() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		aggiungi(globale, "Vermifugo", UN_GIORNO, t(2090, 3, 1, 9, 0), t(2090, 3, 3, 23, 0));
		aggiungi(globale, "Bagno", UN_GIORNO, t(2090, 5, 1, 9, 0), t(2090, 5, 2, 23, 0));
		aggiungi(globale, "Gocce", UNA_VOLTA, t(2090, 6, 1, 9, 0), null);
		// Row 0 is Bagno, first by title. Deleting it from the global list removes every Bagno
		// reminder.
		Prove.menuContestuale(globale, ((ListActivity) globale).getListView(), 0, R.id.menu_delete);
		assertEquals(Arrays.asList("Gocce 1", "Vermifugo 3"), righe(globale));

		// After Bagno is removed, row 1 of the global list is Vermifugo.
		Activity titolo = apriTitolo(globale, 1);
		// Delete-all acts on the whole title whichever row is long-pressed, so the list empties
		// and only the Gocce alarm is left.
		Prove.menuContestuale(titolo, ((ListActivity) titolo).getListView(), 1, R.id.menu_delete_all);
		assertEquals(0, righe(titolo).size());
		assertEquals(Arrays.asList(ora(2090, 6, 1, 9, 0)), orari());
	}

	@Test
	public void eliminareTuttiIPromemoriaDellAnimale() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		aggiungi(globale, "Vermifugo", UN_GIORNO, t(2090, 3, 1, 9, 0), t(2090, 3, 3, 23, 0));
		aggiungi(globale, "Bagno", UNA_VOLTA, t(2090, 5, 1, 9, 0), null);
		// This menu item removes every reminder of the animal, whichever row is chosen, together
		// with all alarms.
		Prove.menuContestuale(globale, ((ListActivity) globale).getListView(), 1, R.id.menu_delete_all_notific);
		assertEquals(0, righe(globale).size());
		assertEquals(0, sveglie().size());
	}

	@Test
	public void eliminareIPromemoriaDiUnTitoloToglieAncheLaNotificaGiaScattata() {
		scattato();
		// The global list is opened directly with the "animale" extra set to the card's name,
		// instead of through the drawer.
		Activity globale = Prove.apri(ReminderListActivityGlobale.class, "animale", "Fido");
		// Deleting the title of a reminder whose alarm has already fired must also cancel its
		// posted notification.
		Prove.menuContestuale(globale, ((ListActivity) globale).getListView(), 0, R.id.menu_delete);
		assertEquals(0, notifiche().size());
	}

	@Test
	public void unTitoloColPuntoEVirgolaSiVedeESiEliminaIntero() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		// The semicolon must not split the title, either in the rows or when the reminder is
		// deleted.
		aggiungi(globale, "Gocce; orecchie", UNA_VOLTA, t(2090, 3, 1, 9, 0), null);
		assertEquals(Arrays.asList("Gocce; orecchie 1"), righe(globale));
		Activity titolo = apriTitolo(globale, 0);
		assertEquals(Arrays.asList("Gocce; orecchie 2090/03/01 09:00"), minuti(righe(titolo)));
		Prove.menuContestuale(titolo, ((ListActivity) titolo).getListView(), 0, R.id.menu_delete);
		assertEquals(0, righe(titolo).size());
		assertEquals(0, sveglie().size());
	}

	@Test
	public void unPromemoriaCheScattaPubblicaLaNotificaCheApreAvviso() {
		Notification n = scattato();
		// The notification's id is the reminder's database id, cast to int.
		int id = db().getAllidsDeletable("Fido")[0];
		assertSame(n, notifiche().getNotification(id));
		// The title joins the reminder title and the animal name in parentheses; the text is the
		// body typed in the form.
		assertEquals("Vermifugo ( Fido )", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Mezza compressa", n.extras.getString(Notification.EXTRA_TEXT));
		Intent apre = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Avviso.class.getName(), apre.getComponent().getClassName());
		// The id travels to Avviso as a string extra named "_id", not as a long.
		assertEquals(String.valueOf(id), apre.getStringExtra("_id"));
	}

	@Test
	public void rimandareUnPromemoriaLoSalvaDiNuovoAllOraScelta() {
		Avviso a = Robolectric.buildActivity(Avviso.class, shadowOf(scattato().contentIntent).getSavedIntent()).setup().get();
		assertEquals("Vermifugo ( Fido )", Prove.testo(a, R.id.txt_title));
		assertEquals("Mezza compressa", Prove.testo(a, R.id.txt_body));
		// Just opening Avviso removes the reminder from the database and cancels its notification.
		assertEquals(0, db().getAllidsDeletable("Fido").length);
		assertEquals(0, notifiche().size());

		a.findViewById(R.id.snooze_date).performClick();
		Prove.data(2090, 4, 2);
		a.findViewById(R.id.snooze_time).performClick();
		Prove.ora(18, 15);
		a.findViewById(R.id.snooze_ok).performClick();
		assertEquals(a.getString(R.string.task_saved_message), Prove.toast());
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("2090/04/02 18:15"), date("Vermifugo"));
		long id = db().getAllidsDeletable("Fido")[0];
		// The snoozed reminder is saved again with the same title, animal and body, which
		// getTitBodyName returns joined by ">>>".
		assertEquals(Arrays.asList("Vermifugo>>>Fido>>>Mezza compressa"), db().getTitBodyName(id));
		assertEquals(Arrays.asList(ora(2090, 4, 2, 18, 15)), orari());
	}

	@Test
	public void avvisoRicreatoDopoUnaRotazioneRimandaAncoraIlPromemoria() {
		ActivityController<Avviso> c = Robolectric.buildActivity(Avviso.class, shadowOf(scattato().contentIntent).getSavedIntent()).setup();
		// recreate() rebuilds the activity as a rotation would. The rebuilt Avviso must still show
		// the reminder and snooze it.
		Avviso a = c.recreate().get();
		assertEquals("Vermifugo ( Fido )", Prove.testo(a, R.id.txt_title));
		a.findViewById(R.id.snooze_date).performClick();
		Prove.data(2090, 4, 2);
		a.findViewById(R.id.snooze_time).performClick();
		Prove.ora(18, 15);
		a.findViewById(R.id.snooze_ok).performClick();
		assertEquals(Arrays.asList("Vermifugo>>>Fido>>>Mezza compressa"), db().getTitBodyName(db().getAllidsDeletable("Fido")[0]));
		assertEquals(Arrays.asList(ora(2090, 4, 2, 18, 15)), orari());
	}

	@Test
	public void leggereLaGuidaPaginaPerPagina() {
		Activity guida = Prove.voceDrawer(Prove.nuovaScheda("Fido"), GUIDA);
		ViewPager pager = (ViewPager) guida.findViewById(R.id.viewpager);
		// Expected text and image for each guide page, in page order. The two arrays must keep the
		// same length and order.
		int[] testi = { R.string.testo_0, R.string.testo_1, R.string.testo_2, R.string.testo_2_1, R.string.testo_3,
				R.string.testo_4, R.string.testo_5, R.string.testo_5_1, R.string.testo_5_2, R.string.testo_6,
				R.string.testo_6_1, R.string.testo_7, R.string.testo_8, R.string.testo_9 };
		int[] figure = { R.drawable.img_0, R.drawable.img_1, R.drawable.img_2, R.drawable.img_bkup, R.drawable.img_3,
				R.drawable.img_drawer_1, R.drawable.img_5, R.drawable.img_vaccino, R.drawable.img_calore,
				R.drawable.img_esami, R.drawable.img_6, R.drawable.img_7, R.drawable.img_vet, R.drawable.img_vet_det };
		assertEquals(testi.length, pager.getAdapter().getCount());
		for (int i = 0; i < testi.length; i++) {
			View p = pagina(guida, pager, i);
			assertEquals(guida.getString(testi[i]), ((TextView) p.findViewById(R.id.txt_guida)).getText().toString());
			ImageView img = (ImageView) p.findViewById(R.id.guida_image);
			// The shadow drawable records the resource id it was loaded from, which is compared
			// with the expected image.
			assertEquals(figure[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void leggereLeInformazioniUtili() {
		Activity info = Prove.voceDrawer(Prove.nuovaScheda("Fido"), INFO);
		ViewPager pager = (ViewPager) info.findViewById(R.id.viewpager);
		// Four pages: three with the same six headings and per-species texts, then a last page of
		// notes and links.
		assertEquals(4, pager.getAdapter().getCount());
		int[] titoli = { R.id.tit_0, R.id.tit_1, R.id.tit_2, R.id.tit_3, R.id.tit_4, R.id.tit_6 };
		int[] testi = { R.id.txt_0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_6 };
		int[] intestazioni = { R.string.fisio_title_0, R.string.fisio_cane_title_1, R.string.fisio_cane_title_2,
				R.string.fisio_cane_title_3, R.string.fisio_cane_title_4, R.string.fisio_cane_title_6 };
		int[][] pagine = {
				{ R.string.cane, R.string.fisio_cane_1, R.string.fisio_cane_2, R.string.fisio_cane_3, R.string.fisio_cane_4, R.string.fisio_cane_6 },
				{ R.string.gatto, R.string.fisio_gatto_1, R.string.fisio_gatto_2, R.string.fisio_gatto_3, R.string.fisio_gatto_4, R.string.fisio_gatto_6 },
				{ R.string.coniglio, R.string.fisio_coniglio_1, R.string.fisio_coniglio_2, R.string.fisio_coniglio_3, R.string.fisio_coniglio_4, R.string.fisio_coniglio_6 } };
		for (int p = 0; p < pagine.length; p++) {
			View v = pagina(info, pager, p);
			for (int k = 0; k < 6; k++) {
				assertEquals(info.getString(intestazioni[k]), ((TextView) v.findViewById(titoli[k])).getText().toString());
				assertEquals(info.getString(pagine[p][k]), ((TextView) v.findViewById(testi[k])).getText().toString());
			}
		}
		View v = pagina(info, pager, 3);
		assertEquals(info.getString(R.string.attenzione), ((TextView) v.findViewById(R.id.tit_spec_0)).getText().toString());
		assertEquals(info.getString(R.string.specifiche), ((TextView) v.findViewById(R.id.tit_spec_1)).getText().toString());
		int[][] link = { { R.id.tit_spec_sito, R.string.sito }, { R.id.tit_spec_fb, R.string.fb }, { R.id.tit_spec_twitter, R.string.twitter } };
		for (int[] l : link) {
			TextView tv = (TextView) v.findViewById(l[0]);
			// trim() drops any spacing around the link text in the view.
			assertEquals(info.getString(l[1]), tv.getText().toString().trim());
			// Each link view must carry exactly one URLSpan, and LinkMovementMethod is what makes
			// the span respond to taps.
			assertEquals(1, ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class).length);
			assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
		}
	}

	// ---- le regole su cui poggiano ----

	@Test
	public void ilSalvataggioVuoleUnTitoloEUnaFineNonPrimaDellInizio() {
		ReminderEditActivity e = Prove.apri(ReminderEditActivity.class, "animale", "Fido");
		// An empty title is refused with the insert-title toast.
		salva(e, "", UNA_VOLTA, t(2090, 3, 1, 9, 0), null);
		assertEquals(e.getString(R.string.insert_title), Prove.toast());
		// An end four days before the start is refused with the check-date toast. The form stays
		// open, and neither reminder nor alarm is stored.
		salva(e, "Vermifugo", UN_GIORNO, t(2090, 3, 5, 9, 0), t(2090, 3, 1, 9, 0));
		assertEquals(e.getString(R.string.check_date), Prove.toast());
		assertFalse(e.isFinishing());
		assertEquals(0, db().getAllidsDeletable("Fido").length);
		assertEquals(0, sveglie().size());
	}

	@Test
	public void lOrarioPredefinitoSiAggiungeUnaSolaVoltaAncheDopoUnaPausa() {
		Context app = RuntimeEnvironment.getApplication();
		// The preference holds, as a string, the minutes to add to the current time for the form's
		// default start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_default_time_from_now_key), "30").commit();
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		// The current minute is taken before the form opens, as the lower bound of the check
		// below.
		long prima = System.currentTimeMillis() / 60000;
		Prove.menu(globale, R.id.menu_insert);
		ActivityController<ReminderEditActivity> c = Robolectric.buildActivity(ReminderEditActivity.class, Prove.avviata(globale)).setup();
		// A pause and resume must not add the 30 minutes a second time.
		c.pause().resume();
		Prove.scrivi(c.get(), R.id.title, "Vermifugo");
		c.get().findViewById(R.id.reminder_btn).performClick();
		long sveglia = orari().get(0);
		// The alarm must fall 30 minutes after some instant between opening the form and now, in
		// whole minutes. A doubled offset would land 60 minutes out and fail.
		assertTrue(sveglia >= prima + 30 && sveglia <= System.currentTimeMillis() / 60000 + 30);
	}

	@Test
	public void unaRipetizioneFaUnPromemoriaEUnaSvegliaPerVoltaFinoAllaFine() {
		// Weekly from 10:00 to 09:00 four weeks later: the fifth occurrence would fall one hour
		// after the end, so only four reminders are made.
		salva(Prove.apri(ReminderEditActivity.class, "animale", "Fido"), "Bagno", SETTIMANA, t(2090, 3, 1, 10, 0), t(2090, 3, 29, 9, 0));
		assertEquals(Arrays.asList("2090/03/22 10:00", "2090/03/15 10:00", "2090/03/08 10:00", "2090/03/01 10:00"), date("Bagno"));
		List<Long> sv = sveglie();
		assertEquals(4, sv.size());
		for (int i = 1; i < sv.size(); i++) {
			// Consecutive alarms are exactly one week apart: 7 × 24 × 3600000 ms.
			assertEquals(7 * 24 * 3600000L, sv.get(i) - sv.get(i - 1));
		}

		// Every eight hours from 08:00 to 23:00 gives 08:00 and 16:00. The next one, at midnight,
		// is after the end, so two more alarms make six in all.
		salva(Prove.apri(ReminderEditActivity.class, "animale", "Fido"), "Pastiglia", OTTO_ORE, t(2090, 3, 1, 8, 0), t(2090, 3, 1, 23, 0));
		assertEquals(Arrays.asList("2090/03/01 16:00", "2090/03/01 08:00"), date("Pastiglia"));
		assertEquals(6, sveglie().size());
	}

	@Test
	public void ogniNotificaApreAvvisoColSuoIdENessunaPerUnPromemoriaCancellato() {
		DatabaseHandler db = db();
		// Reminders are inserted directly, so the service is driven by hand with each id below.
		long uno = db.createReminder("Fido", "Vermifugo", "*", "2090/03/01 09:00:00");
		long due = db.createReminder("Fido", "Bagno", "Shampoo", "2090/03/02 09:00:00");
		long via = db.createReminder("Fido", "Gocce", "*", "2090/03/03 09:00:00");
		db.deleteReminder(via);
		for (long id : new long[] { uno, due, via }) {
			// The deleted id is sent to the service as well and must produce no notification.
			servizio(new Intent(RuntimeEnvironment.getApplication(), ReminderService.class).putExtra("_id", id));
		}
		ShadowNotificationManager nm = notifiche();
		assertEquals(2, nm.size());
		assertNull(nm.getNotification((int) via));
		Notification n1 = nm.getNotification((int) uno), n2 = nm.getNotification((int) due);
		// A body of "*" is shown as empty notification text.
		assertEquals("", n1.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(String.valueOf(uno), shadowOf(n1.contentIntent).getSavedIntent().getStringExtra("_id"));
		// Opening Avviso for the second notification cancels it, leaving only the first.
		Avviso a = Robolectric.buildActivity(Avviso.class, shadowOf(n2.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Bagno ( Fido )", Prove.testo(a, R.id.txt_title));
		assertEquals(1, nm.size());
		assertNull(nm.getNotification((int) due));
	}

	@Test
	public void rimandareSenzaDataOSenzaOraNonSalvaNulla() {
		DatabaseHandler db = db();
		long uno = db.createReminder("Fido", "Vermifugo", "*", "2090/03/01 09:00:00");
		long due = db.createReminder("Fido", "Bagno", "*", "2090/03/02 09:00:00");
		Avviso a = Prove.apri(Avviso.class, "_id", String.valueOf(uno));
		// With neither date nor time chosen, pressing OK shows the rosso toast and turns the date
		// button red.
		a.findViewById(R.id.snooze_ok).performClick();
		assertEquals(a.getString(R.string.rosso), Prove.toast());
		assertEquals(Color.RED, ((Button) a.findViewById(R.id.snooze_date)).getCurrentTextColor());
		a.findViewById(R.id.snooze_date).performClick();
		Prove.data(2090, 4, 2);
		// A date without a time is not saved either, and neither is a time without a date (b
		// below).
		a.findViewById(R.id.snooze_ok).performClick();
		Avviso b = Prove.apri(Avviso.class, "_id", String.valueOf(due));
		b.findViewById(R.id.snooze_time).performClick();
		Prove.ora(18, 15);
		b.findViewById(R.id.snooze_ok).performClick();
		assertEquals(b.getString(R.string.rosso), Prove.toast());
		// Neither Avviso closes, and no reminder or alarm is stored, not even the two that opening
		// Avviso removed.
		assertFalse(a.isFinishing() || b.isFinishing());
		assertEquals(0, db().getAllidsDeletable("Fido").length);
		assertEquals(0, sveglie().size());
	}

	// ---- aiuti ----

	private static ReminderEditActivity nuovo(Activity globale) {
		// Uses the insert item of the list's options menu; the edit form is the activity expected
		// to follow.
		Prove.menu(globale, R.id.menu_insert);
		return (ReminderEditActivity) Prove.segui(globale);
	}

	/** Aggiunge un promemoria dal menu dell'elenco, che poi riceve il ritorno del modulo. */
	private static ReminderEditActivity aggiungi(Activity globale, String titolo, int rip, int[] da, int[] a) {
		ReminderEditActivity e = nuovo(globale);
		salva(e, titolo, rip, da, a);
		// Gives the list a RESULT_CANCELED result with no data, so its result handling runs as it
		// would once the form closes.
		shadowOf(globale).receiveResult(new Intent(globale, ReminderEditActivity.class), Activity.RESULT_CANCELED, null);
		return e;
	}

	/**
	 * Touches row pos and returns the activity that the touch is expected to start.
	 */
	private static Activity apriTitolo(Activity globale, int pos) {
		Prove.tocca(((ListActivity) globale).getListView(), pos);
		return Prove.segui(globale);
	}

	/** Scrive il titolo, sceglie ripetizione, inizio e (se non null) fine, poi preme il pulsante. */
	private static void salva(ReminderEditActivity e, String titolo, int rip, int[] da, int[] a) {
		((EditText) e.findViewById(R.id.title)).setText(titolo);
		((Spinner) e.findViewById(R.id.spin)).setSelection(rip);
		// Start date and time are always chosen. The end is chosen only when it is given, so a
		// null end keeps the form's default.
		scegli(e, R.id.reminder_date, R.id.reminder_time, da);
		if (a != null) {
			scegli(e, R.id.reminder_date_to, R.id.reminder_time_to, a);
		}
		e.findViewById(R.id.reminder_btn).performClick();
		// The save may post work to the main looper; idling runs it before the caller checks the
		// results.
		Prove.idle();
	}

	private static void scegli(Activity e, int data, int ora, int[] t) {
		e.findViewById(data).performClick();
		// The t arrays hold year, month from 1 to 12, day, hour and minute, in that order.
		Prove.data(t[0], t[1], t[2]);
		e.findViewById(ora).performClick();
		Prove.ora(t[3], t[4]);
	}

	/**
	 * Varargs collects the five calendar parts into one array that can be passed as a single
	 * argument.
	 */
	private static int[] t(int... v) {
		return v;
	}

	/** Minuti dall'epoca dell'ora locale data (mese da 1 a 12). */
	private static long ora(int anno, int mese, int giorno, int ore, int minuti) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the result is a whole minute. Calendar
		// months start at 0, hence mese - 1.
		c.clear();
		c.set(anno, mese - 1, giorno, ore, minuti);
		// Dividing by 60000 gives minutes since the epoch, the unit orari() returns.
		return c.getTimeInMillis() / 60000;
	}

	/** Le righe mostrate dalla lista: il testo di text0 e quello di text1. */
	private static List<String> righe(Activity a) {
		ListView l = ((ListActivity) a).getListView();
		// Under Robolectric the ListView does not lay out its rows alone. populateItems creates
		// them so that getChildCount and getChildAt see every row.
		shadowOf(l).populateItems();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			// Each row is text0 and text1 joined by one space, e.g. a title and its count: "Bagno
			// 1".
			r.add(testo(l.getChildAt(i), R.id.text0) + " " + testo(l.getChildAt(i), R.id.text1));
		}
		return r;
	}

	/** Toglie i secondi (quelli dell'ora in cui il modulo e' stato aperto) dalle date delle righe. */
	private static List<String> minuti(List<String> righe) {
		List<String> r = new ArrayList<String>();
		for (String s : righe) {
			// Drops the last three characters, ":ss", so "… 09:00:05" becomes "… 09:00".
			r.add(s.substring(0, s.length() - 3));
		}
		return r;
	}

	/** Date (senza secondi) dei promemoria di Fido col titolo dato, dall'ultima. */
	private static List<String> date(String titolo) {
		List<String> r = new ArrayList<String>();
		for (String s : db().getTitleAndDate("Fido", titolo, TUTTO)) {
			// The first 16 characters are the "yyyy/MM/dd HH:mm" part of a stored date.
			r.add(s.substring(0, 16));
		}
		return r;
	}

	private static String testo(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static DatabaseHandler db() {
		// A new handler on each call, over the same application database, so each read sees what
		// the app has written so far.
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	private static ShadowAlarmManager allarmi() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Gli istanti delle sveglie impostate, in ordine, in millisecondi. */
	private static List<Long> sveglie() {
		List<Long> r = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm s : allarmi().getScheduledAlarms()) {
			r.add(s.triggerAtTime);
		}
		// Sorted ascending because the alarm manager's list keeps the order the alarms were set,
		// not the order they ring.
		Collections.sort(r);
		return r;
	}

	/** Gli istanti delle sveglie impostate, in minuti. */
	private static List<Long> orari() {
		List<Long> r = new ArrayList<Long>();
		for (long s : sveglie()) {
			// Integer division by 60000, matching the minute values built by ora().
			r.add(s / 60000);
		}
		return r;
	}

	private static ShadowNotificationManager notifiche() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Fido ha un promemoria aggiunto dall'elenco; la sua sveglia scatta: la notifica pubblicata. */
	private static Notification scattato() {
		Activity globale = Prove.voceDrawer(Prove.nuovaScheda("Fido"), PROMEMORIA);
		ReminderEditActivity e = nuovo(globale);
		((EditText) e.findViewById(R.id.body)).setText("Mezza compressa");
		salva(e, "Vermifugo", UNA_VOLTA, t(2090, 3, 1, 9, 30), null);
		return scatta();
	}

	/** Fa scattare la prima sveglia: OnAlarmReceiver avvia ReminderService, che qui si esegue. */
	private static Notification scatta() {
		ShadowAlarmManager am = allarmi();
		// Only the earliest-set alarm is fired. The callers have exactly one alarm at this point.
		am.fireAlarm(am.getScheduledAlarms().get(0));
		Prove.idle();
		Intent avvio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Firing the alarm must lead to ReminderService being started, with the reminder id in its
		// intent.
		assertEquals(ReminderService.class.getName(), avvio.getComponent().getClassName());
		servizio(avvio);
		// The notification is looked up by the same "_id" long extra, cast to int. -1 is only the
		// fallback when the extra is missing.
		return notifiche().getNotification((int) avvio.getLongExtra("_id", -1));
	}

	private static void servizio(Intent i) {
		// The service is created, then onHandleIntent is called directly, so its work runs on the
		// test thread before the method returns.
		Robolectric.buildService(ReminderService.class, i).create().get().onHandleIntent(i);
	}

	/** Scorre il ViewPager alla pagina i e ne restituisce la vista. */
	private static View pagina(Activity a, ViewPager pager, int i) {
		// false skips the smooth scroll, so the page is current at once.
		pager.setCurrentItem(i, false);
		Prove.idle();
		// The tag FragmentPagerAdapter gives the fragment at position i of this pager, built from
		// the pager's id and the position.
		String tag = "android:switcher:" + pager.getId() + ":" + i;
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag).getView();
	}
}
