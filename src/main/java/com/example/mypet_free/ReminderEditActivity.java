/*
 * Creates timed reminders for one animal, whose name comes from the "animale" extra. The form
 * takes a title, a body, a start date and time, a repeat choice and, for repeats, an end date and
 * time. Four buttons open date and time pickers through showDialog ids handled in onCreateDialog.
 * Each picker writes into mCalendar for the start or mCalendarTo for the end and then refreshes
 * its button label. The OK button runs saveState. saveState trims trailing spaces and turns the
 * spinner text into a repeat interval in milliseconds. It then stores either one reminder or one
 * per interval from the start until before the end, each saved in the database and scheduled
 * through ReminderManager.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReminderEditActivity extends Activity {

    private EditText mTitleText;
    private EditText mBodyText;
    private Button mDateButton;
    private Button mTimeButton;
    private DatabaseHandler mDbHelper;
    /**
     * Null until a reminder is saved, or restored from the "_id" key; saveState creates reminders
     * only while it is null.
     */
    private Long mRowId;
    private Calendar mCalendar; //from
    /**
     * mCalendar holds the start and mCalendarTo the end of a repeat; both begin at the current
     * time.
     */
    private Calendar mCalendarTo;
    /**
     * Scratch calendar moved to each repeated occurrence in turn.
     */
    private Calendar calendar;
    private Button mTimeButtonTo;
    private Button mDateButtonTo;
    private Button btnOk;
    private Spinner rip;
    private String nome_a;
    private TextView txt;

    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private static final String TIME_FORMAT = "kk:mm";
    /**
     * Ids given to showDialog and dispatched in onCreateDialog, with start and end pickers kept
     * apart.
     */
    private static final int DATE_PICKER_DIALOG = 0; //MOSTRA IL CALENDARIO FROM
    private static final int TIME_PICKER_DIALOG = 1; //MOSTRA L'ORARIO FROM
    private static final int DATE_PICKER_DIALOG_TO = 2;
    private static final int TIME_PICKER_DIALOG_TO = 3;
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";

    /** Funzione locale che crea l'Activitiy. Tramite il costruttore definisce i TextView e i Button, imposta i Listener per i click dell'utente
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DatabaseHandler(this);
        nome_a = getIntent().getStringExtra("animale");
        setContentView(R.layout.reminder_edit);
        getActionBar().setTitle(R.string.promemoria_add_title);

        mCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        mCalendarTo = Calendar.getInstance();
        txt=(TextView)findViewById(R.id.txt_fine);
        mTitleText = (EditText) findViewById(R.id.title);
        mBodyText = (EditText) findViewById(R.id.body);
        mDateButton = (Button) findViewById(R.id.reminder_date);
        mTimeButton = (Button) findViewById(R.id.reminder_time);
        mTimeButtonTo=(Button) findViewById(R.id.reminder_time_to);
        mDateButtonTo=(Button)findViewById(R.id.reminder_date_to);
        btnOk=(Button)findViewById(R.id.reminder_btn);
        rip=(Spinner)findViewById(R.id.spin);
        ArrayAdapter<CharSequence> adapter_sp = ArrayAdapter.createFromResource(
        	        this, R.array.rip, R.layout.spinner);
        rip.setAdapter(adapter_sp);
        rip.setFocusable(true);
        rip.setFocusableInTouchMode(true);

        // Kept across recreation by onSaveInstanceState under the same key.
        mRowId = savedInstanceState != null && savedInstanceState.containsKey("_id") ? savedInstanceState.getLong("_id") : null;

        // Labels are first filled from the current time; populateFields may then move the start by
        // the preferred minutes and refill them.
        registerButtonListenersAndSetDefaultText();
        populateFields();
        
        rip.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The selected text is matched against the localized "once" string. Once hides the
				// end controls; INVISIBLE keeps their space in the layout.
				if(rip.getSelectedItem().toString().equals(getString(R.string.una_volta))){
					txt.setText("");
					txt.setVisibility(View.INVISIBLE);
			        mDateButtonTo.setVisibility(View.INVISIBLE);
			        mTimeButtonTo.setVisibility(View.INVISIBLE);
			        
				} else{
					txt.setVisibility(View.VISIBLE);
					txt.setText(getString(R.string.data_fine));
					mDateButtonTo.setVisibility(View.VISIBLE);
					mTimeButtonTo.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
    }

    /** Funzione locale. Il database verrà chiuso.
     *
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The helper is closed on every pause and a new one is made in onResume, so saveState,
        // only reachable while resumed, always has an open one.
        mDbHelper.close();
    }

    /** Funzione locale. Il database verrà riaperto
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDbHelper = new DatabaseHandler(getApplicationContext());
    }

    /** Funzione locale per creare i calendari quando viene preuto un tassto
     * @param id è la variabile che indica qual è il tasto premuto
     * @return il calendario scelto dall'utente
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
        case DATE_PICKER_DIALOG:
            dialog = showDatePicker();
            break;
        case TIME_PICKER_DIALOG:
            dialog = showTimePicker();
            break;
        case DATE_PICKER_DIALOG_TO:
        	dialog = showDatePickerTo();
        	break;
        case TIME_PICKER_DIALOG_TO:
        	dialog = showTimePickerTo();
        	break;
        default:
        	// Ids other than the four pickers go to the default handling.
        	dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /** Funzione locale che gesisce il calendario FROM
     *
     * @return DatePickerDialog viene ristituita al chiamente
     */

    private DatePickerDialog showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(ReminderEditActivity.this, 
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, 
                            int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at zero, like Calendar, so they are stored as
                        // given; the hour and minute are kept.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, monthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateButtonText();
                    }
        }, mCalendar.get(Calendar.YEAR), 
           mCalendar.get(Calendar.MONTH), 
           mCalendar.get(Calendar.DAY_OF_MONTH));
        return datePicker;
    }
    /** Funzione locale che gesisce il calendario TO
    *
    * @return DatePickerDialog viene ristituita al chiamente
    */
    private DatePickerDialog showDatePickerTo() {
        DatePickerDialog datePickerTo = new DatePickerDialog(ReminderEditActivity.this, 
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, 
                            int monthOfYear, int dayOfMonth) {
                        mCalendarTo.set(Calendar.YEAR, year);
                        mCalendarTo.set(Calendar.MONTH, monthOfYear);
                        mCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateButtonTextTo();
                    }
        }, mCalendarTo.get(Calendar.YEAR), 
           mCalendarTo.get(Calendar.MONTH), 
           mCalendarTo.get(Calendar.DAY_OF_MONTH));
        return datePickerTo;
    }
    /** Funzione locale che gesice l'orario FROM
     *
     * @return TimePickerDialog verrà riporato al chiamente
     */
    private TimePickerDialog showTimePicker() {
        TimePickerDialog timePicker = new TimePickerDialog(ReminderEditActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker below is in 24-hour mode; seconds of mCalendar are left
                        // unchanged.
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        updateTimeButtonText();
                    }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
           true);
        return timePicker;
    }
    /** Funzione locale che gesice l'orario TO
    *
    * @return TimePickerDialog verrà riporato al chiamente
    */
    private TimePickerDialog showTimePickerTo() {
        TimePickerDialog timePickerTo = new TimePickerDialog(ReminderEditActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendarTo.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendarTo.set(Calendar.MINUTE, minute);
                        updateTimeButtonTextTo();
                    }
        }, mCalendarTo.get(Calendar.HOUR_OF_DAY), mCalendarTo.get(Calendar.MINUTE),
           true);
        return timePickerTo;
    }
    /** Funcione che registra i Listener per i tasti
     *
     */

    private void registerButtonListenersAndSetDefaultText() {
    	mDateButton.setOnClickListener(new View.OnClickListener() {
    		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onClick(View v) {
        		// showDialog calls onCreateDialog only on the first request for an id and reuses
        		// that dialog later.
        		showDialog(DATE_PICKER_DIALOG);
        	}
        });
        
        btnOk.setOnClickListener(new View.OnClickListener() {
    		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onClick(View v) {
        		saveState();
                setResult(RESULT_OK);
        	}
        });
        
        mDateButtonTo.setOnClickListener(new View.OnClickListener() {
    		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onClick(View v) {
        		showDialog(DATE_PICKER_DIALOG_TO);
        	}
        });
        
        mTimeButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onClick(View v) {
        		showDialog(TIME_PICKER_DIALOG);
        	}
        });
        
        mTimeButtonTo.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onClick(View v) {
        		showDialog(TIME_PICKER_DIALOG_TO);
        	}
        });

        // Labels are shown from both calendars before the user picks anything.
        updateDateButtonText();
        updateDateButtonTextTo();
        updateTimeButtonText();
        updateTimeButtonTextTo();
    }
/**
 *Funzione utilizzata per compilare tutti i TextView
 */
    private void populateFields() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultTitleKey = getString(R.string.pref_task_title_key);
        String defaultTimeKey = getString(R.string.pref_default_time_from_now_key);

        // Each preference is null when unset, and then the matching field keeps its default.
        String defaultTitle = prefs.getString(defaultTitleKey, null);
        String defaultTime = prefs.getString(defaultTimeKey, null);

        if (defaultTitle != null){
        	mTitleText.setText(defaultTitle);}
        if (defaultTime != null){
        	// The preference is read as a whole number of minutes, e.g. "30" moves the start 30
        	// minutes ahead; only the start moves, not the end.
        	mCalendar.add(Calendar.MINUTE, Integer.parseInt(defaultTime));
        }

        updateDateButtonText();
        updateDateButtonTextTo();
        updateTimeButtonText();
        updateTimeButtonTextTo();
    }
    /**
     * Funcione utilizzata per riempire il TextView del FROM
     */
    private void updateTimeButtonText() {
        // "kk" counts hours 1–24, so a time just after midnight shows as 24:mm.
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        String timeForButton = timeFormat.format(mCalendar.getTime());
        mTimeButton.setText(timeForButton);
    }
    /**
     * Funcione utilizzata per riempire il TextView del TO
     */
    private void updateTimeButtonTextTo() {
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        String timeForButtonTo = timeFormat.format(mCalendarTo.getTime());
        mTimeButtonTo.setText(timeForButtonTo);
    }
    /**
     * Funcione utilizzata per riempire il Button del FROM
     */
    private void updateDateButtonText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String dateForButton = dateFormat.format(mCalendar.getTime());
        mDateButton.setText(dateForButton);
    }
    /**
     * Funcione utilizzata per riempire il Button del TO
     */
    private void updateDateButtonTextTo() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String dateForButtonTo = dateFormat.format(mCalendarTo.getTime());
        mDateButtonTo.setText(dateForButtonTo);
    }

    //SALVATAGGIO DELLO STATO DELL'ACTIVITY
    /**
     * Funcione utilizzata per salvare lo stato dell'Activity
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is stored only once a reminder has been created.
        if (mRowId != null) {
            outState.putLong("_id", mRowId);
        }
    }
    /**
     * Funcione utilizzata per salvare il promemoria, ripetuto fino alla data di fine se richiesto
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void saveState() {

        String title = mTitleText.getText().toString();
        String body = mBodyText.getText().toString();
        // removeSpace reads the last character, so empty text must not reach it.
        if (body.length()!=0){
        	body=removeSpace(body);
        }
        if (title.length()!=0){
        	title=removeSpace(title);
        }

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        // The start is stored with seconds, in the same pattern used for each repeated occurrence.
        String reminderDateTime = dateTimeFormat.format(mCalendar.getTime());

        // The spinner's display text is compared with the localized strings; text matching none
        // leaves ripet at 0, giving one reminder.
        String ripetizioni=rip.getSelectedItem().toString();
        long ripet=0;
        if(ripetizioni.equals(getString(R.string.una_volta))){
        	ripet=0;
        }
        else if(ripetizioni.equals(getString(R.string.otto_ore))){
        	// 8 × 3,600,000 ms.
        	ripet=28800000;
        }
        else if(ripetizioni.equals(getString(R.string.dodici_ore))){
        	// 12 × 3,600,000 ms.
        	ripet=43200000;
        }
        else if(ripetizioni.equals(getString(R.string.ventiquattro_ore))){
        	// 24 × 3,600,000 ms.
        	ripet=86400000;
        }
        else if(ripetizioni.equals(getString(R.string.una_a_settimana))){
        	// 7 × 86,400,000 ms.
        	ripet=604800000;
        }
        else if(ripetizioni.equals(getString(R.string.quindici_giorni))){
        	// 15 × 86,400,000 ms.
        	ripet=1296000000;
        }
        else if(ripetizioni.equals(getString(R.string.una_mese))){
        	// 30.4375 days (365.25 / 12 × 86,400,000); the value is above the int range, hence the
        	// long literal.
        	ripet=2629800000L;
        }
        else if(ripetizioni.equals(getString(R.string.una_anno))){
        	// 365.25 days × 86,400,000 ms.
        	ripet=31557600000L;
        }
        if (mRowId == null) {
        	// A title is required, else only the insert_title message shows; an empty body is
        	// stored as "*".
        	if(!(title.toString()).isEmpty()){
        		if(body.toString().isEmpty()){
        			body ="*";
        		}
        	if(ripet==0){
	            // An id above zero is taken as a successful insert and becomes mRowId, which then
	            // schedules the reminder.
	            long id = mDbHelper.createReminder(nome_a,title, body, reminderDateTime);
	            if (id > 0) {
	                mRowId = id;
	            }
			    ReminderManager reminderMgr = new ReminderManager(this);
			    reminderMgr.setReminder(mRowId, mCalendar);
			    Toast.makeText(this, getString(R.string.task_saved_message), 
			            Toast.LENGTH_SHORT).show();
			    finish();
        	}else{
        		// The end must be after the start: the strict loop condition creates nothing when
        		// they are equal.
        		if(mCalendarTo.getTimeInMillis()>mCalendar.getTimeInMillis()){
        			long ora=mCalendar.getTimeInMillis();
        			// Occurrences are created at start, start + ripet and so on, strictly before
        			// the end. With a daily repeat and an end 73 hours after the start, that is 0,
        			// 24, 48 and 72 hours, so four reminders; an end at exactly 72 hours gives
        			// three.
        			while(ora<mCalendarTo.getTimeInMillis()){
    					calendar.setTimeInMillis(ora);
        				long id = mDbHelper.createReminder(nome_a,title, body, dateTimeFormat.format(calendar.getTime()));
    				    if (id > 0) {
    				        mRowId = id;
    				    }
    					ReminderManager reminderMgr = new ReminderManager(this);
    				    // Each occurrence is scheduled under the id of the row just created.
    				    reminderMgr.setReminder(mRowId, calendar);
    				    ora+=ripet;
    				}
        			Toast.makeText(this, getString(R.string.task_saved_message), 
    				            Toast.LENGTH_SHORT).show();
    				finish();
        		}else{
        			// The end is not after the start, so nothing is saved and the screen stays
        			// open.
        			Toast.makeText(this, getString(R.string.check_date), 
				            Toast.LENGTH_SHORT).show();
        		}
        	}
        }else{
        	Toast.makeText(this, getString(R.string.insert_title), 
		            Toast.LENGTH_SHORT).show();
        }
        }
    }
    /**
     * Funcione utilizzata per rimuovere eventuali spazi in eccesso di una stringa
     * 	
     * @param string string trattata
     * @return string
     */
    public String removeSpace (String string){
		// Strips only trailing whitespace, e.g. "Vet  " becomes "Vet", and leading spaces stay.
		// Character.isSpace covers space, tab, newline, form feed and carriage return. An empty
		// string would throw here.
		if(Character.isSpace(string.charAt(string.length()-1))){
			while(string.length()>0 && Character.isSpace(string.charAt(string.length()-1))){
				string=string.substring(0, string.length()-1);
			}
			return string;
		}else{
			return string;
		}
	}
}
