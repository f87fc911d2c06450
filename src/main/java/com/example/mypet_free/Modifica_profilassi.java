/*
 * Lets the user edit one prophylaxis entry of an animal and moves its recall reminders to match.
 * onCreate uses the animal name, the entry's old name and old date from the intent to load the
 * stored date, notes, recall and name. modif requires a name and a date, rejects a clash reported
 * by the database, and writes a "<<<"-joined string that ends with the old name and date. It then
 * rebuilds the reminders. If one exists for the old recall date, that reminder and the one five
 * days before it are removed from the database, the alarm manager and the notification bar. Both
 * are created again for the new recall date.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mypet.mypet_free.R;

public class Modifica_profilassi extends Activity implements View.OnClickListener{

	private DatabaseHandler db;
	private EditText ed_nome_profilassi,ed_note;
	/**
	 * The old name and old date locate the stored entry, both when loading and in the update
	 * string.
	 */
	private String nome_profilassi,nome_profilassi_vecchio,data,data_vecchia,nome,note;
	private Button btnCalendardate,btnOk,btnRichiamo;
	/**
	 * richiamo_vecchio keeps the recall date loaded at start, used to find the reminders to
	 * delete; "*" in richiamo means no recall was chosen.
	 */
	private String richiamo,richiamo_vecchio;
	private int mYear;
    private int mMonth;
    private int mDay;
    public int yearSelected;
    public int monthSelected;
    public int daySelected;
    final Calendar c = Calendar.getInstance();
    static final int DATE_DIALOG_ID = 0; //dialog calendario
    private boolean assente=true;
    static final int RICHIAMO_DIALOG_ID = 1;
    public static final String DATE_FORMAT = "yyyy/MM/dd";
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
	/**
	 * Holds the id of the most recently created reminder; setReminder is given this value, not the
	 * id just returned.
	 */
	private Long mRowId;
	
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifica_profilassi);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		nome=getIntent().getStringExtra("nome");
		nome_profilassi_vecchio=getIntent().getStringExtra("nome_v");
		data_vecchia=getIntent().getStringExtra("data");
		 
		ed_nome_profilassi=(EditText) findViewById(R.id.mod_profilassi_nome);
		ed_note=(EditText) findViewById(R.id.mod_profilassi_note);
		btnCalendardate=(Button)findViewById(R.id.mod_profilassi_date);
		btnCalendardate.setOnClickListener(this);
		btnOk=(Button)findViewById(R.id.mod_profilassi_btn);
		btnOk.setOnClickListener(this);
		btnRichiamo=(Button)findViewById(R.id.mod_profilassi_richiamo);
		btnRichiamo.setOnClickListener(this);
		
		db=new DatabaseHandler(this);
		// The old name is trimmed like names saved by modif so the lookup matches; the length test
		// is needed because removeSpace reads the last character.
		if(nome_profilassi_vecchio.length()!=0){
			nome_profilassi_vecchio=removeSpace(nome_profilassi_vecchio);
		}
		// The returned array holds date, notes, recall date and name at indices 0 to 3.
		String[] d=db.getSpecificProfilassi(nome_profilassi_vecchio, data_vecchia, nome);
		
		btnCalendardate.setText(d[0]);
		ed_note.setText(d[1]);
		btnRichiamo.setText(d[2]);
		richiamo_vecchio=d[2];
		ed_nome_profilassi.setText(d[3]);
		
		// get the current date
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    // mRowId must stay null for the reminder rescheduling, so "_id" is read only when the
	    // saved state holds it (Bundle.getLong gives 0 for a missing key).
	    mRowId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : (Long) savedInstanceState.getLong("_id");

	}

	@Override
	public void onClick(View v) {
		if(v==btnCalendardate){
			showDialog(DATE_DIALOG_ID);
		}
		
		if(v==btnRichiamo){
			showDialog(RICHIAMO_DIALOG_ID);
		}
		
		if(v==btnOk){
			modif();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean return_value;
		switch(item.getItemId()){
		case android.R.id.home:
			Animale a=db.getEverythingOfAnimals(nome);
			boolean maschio=a.isMaschio(getApplicationContext());
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}else{
				Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
			finish();
			return_value=true;
			break;
			
			default:
				return_value=super.onOptionsItemSelected(item);
				
				
			
		
		}
		return return_value;
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		db.close();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    case RICHIAMO_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
	    }
	    return null;
	}

	//va a impostare la date scelta come quella del bottone
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
					int month=monthOfYear+1;
					String mm=String.valueOf(month);//mese selezionato
					String gg=String.valueOf(dayOfMonth);//giorno selezionato

					if(String.valueOf(dayOfMonth).length()==1){
						gg=String.valueOf(0).concat(String.valueOf(dayOfMonth));
					}
					if(mm.length()==1){
						mm=String.valueOf(0).concat(String.valueOf(month));
					}

					btnCalendardate.setText(yearSelected+"/"+mm+"/"+gg);

				}
	    		
	};
	
	/**
	 * Same zero-padding as mDateSetListener, but the result goes to the recall button.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 =
	        new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
					int month=monthOfYear+1;
					String mm=String.valueOf(month);//mese selezionato
					String gg=String.valueOf(dayOfMonth);//giorno selezionato

					if(String.valueOf(dayOfMonth).length()==1){
						gg=String.valueOf(0).concat(String.valueOf(dayOfMonth));
					}
					if(mm.length()==1){
						mm=String.valueOf(0).concat(String.valueOf(month));
					}

					btnRichiamo.setText(yearSelected+"/"+mm+"/"+gg);

				}
	    		
	};
	
	
 
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public void modif(){
		
		if(!btnCalendardate.getText().toString().equals(getString(R.string.data))){
			data=btnCalendardate.getText().toString();
		}else{
			data="*";
		}
		// A recall still showing its placeholder becomes "*"; unlike the date, it is optional.
		if(!btnRichiamo.getText().toString().equals(getString(R.string.richiamo))){
			richiamo=btnRichiamo.getText().toString();
		}else{
			richiamo="*";
		}
		
		// A name or note of blanks alone counts as empty, and the name is trimmed before the
		// duplicate check.
		if(!ed_nome_profilassi.getText().toString().trim().isEmpty()){
			nome_profilassi=removeSpace(ed_nome_profilassi.getText().toString());
		}else{
			nome_profilassi="*";
		}
		if(!ed_note.getText().toString().trim().isEmpty()){
			note=ed_note.getText().toString();
		}else{
			note="*";
		}
		
		if(nome_profilassi.equals("*") || data.equals("*")){
			
			if(nome_profilassi.equals("*")){
				ed_nome_profilassi.setHintTextColor(Color.RED);
			}
			if(data.equals("*")){
				btnCalendardate.setTextColor(Color.RED);
			}
			if(!nome_profilassi.equals("*")){
				ed_nome_profilassi.setHintTextColor(Color.BLACK);
			}
			if(!data.equals("*")){
				btnCalendardate.setTextColor(Color.BLACK);
			}
			Toast.makeText(getApplicationContext(), R.string.rosso, Toast.LENGTH_LONG).show();
			
		}else{
			
			// checkProfilassi is given both the new and the old name and date; true means another
			// entry clashes, so nothing is written.
			if(db.checkProfilassi(nome,data,nome_profilassi,data_vecchia,nome_profilassi_vecchio)){
					
					assente=false;
					Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();

				}
			if(assente){
				// Any exception from the update or the reminder steps lands in the catch below,
				// which shows the same toast as a clash and leaves the screen open.
				try{
					if(nome_profilassi.length()!=0){
						nome_profilassi=removeSpace(nome_profilassi);
					}
					if(note.length()!=0){
						note=removeSpace(note);
					}
					// The old name and date go last so the database can find the row to replace.
					String profilassi=nome+"<<<"+data+"<<<"+nome_profilassi+"<<<"+note+"<<<"+richiamo+"<<<"+nome_profilassi_vecchio+"<<<"+data_vecchia;

					db.updateProfilassi(profilassi);
					
					// An existing reminder is looked up by animal, the prophylaxis title and the
					// old recall date.
					if(db.checkRichiamo(nome, getString(R.string.profilassi), richiamo_vecchio)){	
						if(mRowId==null){
							
									// The old recall is split as year/month/day; Calendar months
									// start at 0, so 1 is subtracted, and the time is set to
									// midnight.
									String[]vecchio=richiamo_vecchio.split("/");
									Calendar calendar = Calendar.getInstance();
									Calendar calendar_primo=Calendar.getInstance();
									Calendar calendar2=Calendar.getInstance();
							        SimpleDateFormat dateTimeFormat2 = 
									new SimpleDateFormat(Modifica_profilassi.DATE_FORMAT);
									
									calendar.set(Calendar.YEAR, Integer.parseInt(vecchio[0]));
									calendar.set(Calendar.MONTH, (Integer.parseInt(vecchio[1]))-1);
									calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(vecchio[2]));
									calendar.set(Calendar.HOUR_OF_DAY, 0);
									calendar.set(Calendar.MINUTE, 0);
									calendar.set(Calendar.SECOND, 0);
									// Reformatting with DATE_FORMAT yields the same yyyy/MM/dd
									// text under which the reminder was stored, so the id lookup
									// can match it.
									String richiamo_v=dateTimeFormat2.format(calendar.getTime());
									
									// Each old reminder is removed in three places: its database
									// row, its alarm through ReminderManager, and any shown
									// notification, whose id is the reminder id cast to int.
									long id=db.getIdWithTitleAndDate(getString(R.string.profilassi), richiamo_v, nome);
									db.deleteReminder(id);
									ReminderManager reminderMgr = new ReminderManager(this);
									reminderMgr.deleteReminder(id);
									
									String ns_2 = Context.NOTIFICATION_SERVICE;
									NotificationManager mNotificationManager_2 = (NotificationManager) getSystemService(ns_2);
									mNotificationManager_2.cancel((int)id);
									
									
									// reminder five days in advance
									long primo=calendar.getTimeInMillis()-432000000L;
									calendar_primo.setTimeInMillis(primo);
									
									String preavviso_uno=dateTimeFormat2.format(calendar_primo.getTime());
									
									long id2=db.getIdWithTitleAndDate(getString(R.string.profilassi), preavviso_uno, nome);
									db.deleteReminder(id2);
									ReminderManager reminderMgr2 = new ReminderManager(this);
									reminderMgr2.deleteReminder(id2);
									
									String ns = Context.NOTIFICATION_SERVICE;
									NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
									mNotificationManager.cancel((int)id2);
									
									// calendar is reused for the new recall date, so the advance
									// date below is taken from the new date and not the old one.
									String[]d=richiamo.split("/");
									calendar.set(Calendar.YEAR, Integer.parseInt(d[0]));
									calendar.set(Calendar.MONTH, (Integer.parseInt(d[1]))-1);
									calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(d[2]));
									calendar.set(Calendar.HOUR_OF_DAY, 0);
									calendar.set(Calendar.MINUTE, 0);
									calendar.set(Calendar.SECOND, 0);
									
					    
								    String richiamo_n=dateTimeFormat2.format(calendar.getTime());
							
								    // If createReminder returns a positive id it becomes mRowId;
								    // otherwise mRowId keeps its earlier value and that is passed
								    // to setReminder.
								    long id4 = db.createReminder(nome,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2)+" "+nome_profilassi,richiamo_n);
									if (id4 > 0) {                                        
										mRowId = id4;
									}
									
									ReminderManager reminderMgr4 = new ReminderManager(this);
									reminderMgr4.setReminder(mRowId, calendar); 
									
									// 432000000 ms is 5 × 24 × 60 × 60 × 1000, so the advance
									// reminder falls five days before the recall's midnight.
									primo=calendar.getTimeInMillis()-432000000L;
									calendar_primo.setTimeInMillis(primo);
									String preavviso_uno_n=dateTimeFormat2.format(calendar_primo.getTime());
								    long id5 = db.createReminder(nome,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2_preavviso)+" "+nome_profilassi,preavviso_uno_n);
									if (id5 > 0) {                                        
										mRowId = id5;
									}
									
									ReminderManager reminderMgr5 = new ReminderManager(this);
									reminderMgr5.setReminder(mRowId, calendar_primo);
								
							
						}
						
					}else{
						// With no reminder stored for the old recall, new ones are created only
						// when a recall date was picked.
						if(!richiamo.equals("*")){
							 SimpleDateFormat dateTimeFormat2 = 
									    new SimpleDateFormat(Modifica_profilassi.DATE_FORMAT);
										Calendar calendar = Calendar.getInstance();
										Calendar calendar_primo=Calendar.getInstance();
										
										String[]d=richiamo.split("/");
										calendar.set(Calendar.YEAR, Integer.parseInt(d[0]));
										calendar.set(Calendar.MONTH, (Integer.parseInt(d[1]))-1);
										calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(d[2]));
										calendar.set(Calendar.HOUR_OF_DAY, 0);
										calendar.set(Calendar.MINUTE, 0);
										calendar.set(Calendar.SECOND, 0);
						
									    String richiamo_n=dateTimeFormat2.format(calendar.getTime());
								
									    long id4 = db.createReminder(nome,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2)+" "+nome_profilassi,richiamo_n);
										if (id4 > 0) {                                        
											mRowId = id4;
										}
										
										ReminderManager reminderMgr4 = new ReminderManager(this);
										reminderMgr4.setReminder(mRowId, calendar); 
										
										long primo=calendar.getTimeInMillis()-432000000L;
										calendar_primo.setTimeInMillis(primo);
										String preavviso_uno_n=dateTimeFormat2.format(calendar_primo.getTime());
									    long id5 = db.createReminder(nome,getString(R.string.profilassi),getString(R.string.vaccino_text)+" "+getString(R.string.profilassi_text_2_preavviso)+" "+nome_profilassi,preavviso_uno_n);
										if (id5 > 0) {                                        
											mRowId = id5;
										}
										
										ReminderManager reminderMgr5 = new ReminderManager(this);
										reminderMgr5.setReminder(mRowId, calendar_primo);
										
						}}finish();
					// finish has already been called, but the toast is still shown through the
					// activity context.
					Toast.makeText(this, R.string.aggiornato, Toast.LENGTH_SHORT).show();
					
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), R.string.ev_presente, Toast.LENGTH_LONG).show();	
				}	
				
				
			}
				
			// Reset so a clash on one tap does not block the next attempt.
			assente=true;
	
		}
		
	}
	
	
	
	/**
	 * Same trailing-whitespace trimming as in the weight screen; callers must pass a non-empty
	 * string.
	 */
	public String removeSpace(String s){
		
		if(Character.isSpace(s.charAt(s.length()-1))){
			// strip trailing whitespace, stopping once the string is empty
			while(s.length()>0 && Character.isSpace(s.charAt(s.length()-1))){
				s=s.substring(0, s.length()-1);
			}
		}
		
		return s;
		
	}
	
	

	
}
