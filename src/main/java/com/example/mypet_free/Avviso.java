/*
 * Snoozes a fired reminder: onCreate reads the reminder row whose id arrives as the "_id" string
 * extra, shows its title, name and body, then calls deleteReminder on that row and cancels the
 * notification with the same id. The user picks a new date and time through two picker dialogs
 * that write into the shared calendar field. The confirm button stores a new reminder from the
 * kept parts and the calendar, hands it to ReminderManager and finishes. onSaveInstanceState keeps
 * the parts and row id so a recreated screen can still show and save them.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mypet.mypet_free.R;

/**
 * A class to activate snooze event
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Avviso extends Activity implements View.OnClickListener{
    
    public int yearSelected;
    public int monthSelected;
    public int daySelected; 
    public int hourSelected;
    public int minuteSelected;
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
    /**
     * Starts at creation time; the pickers change only the date and the hour and minute, so the
     * seconds written by DATE_TIME_FORMAT stay those of creation.
     */
    final Calendar calendar = Calendar.getInstance();
        
	private DatabaseHandler mDbHelper;
    private Button mDateButton;
    private Button mTimeButton;
    private Button conferma;
    private Long mRowId;
    /**
     * Starting values for the two pickers, taken from the calendar at creation; picks change the
     * calendar, not these fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private List<String> values;
    private String[] reminderParts;
    private TextView title;
    private TextView body;

    private static final int DATE_PICKER_DIALOG = 0;
    private static final int TIME_PICKER_DIALOG = 1;
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * kk is the 1-24 hour, so a time of 00:30 shows as 24:30 on the button.
     */
    private static final String TIME_FORMAT = "kk:mm";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DatabaseHandler(getApplicationContext());
        setContentView(R.layout.avviso);
        mDateButton = (Button) findViewById(R.id.snooze_date);
        mDateButton.setOnClickListener(this);
        mTimeButton = (Button) findViewById(R.id.snooze_time);
        mTimeButton.setOnClickListener(this);
        conferma=(Button)findViewById(R.id.snooze_ok);
        conferma.setOnClickListener(this);
        
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        
        String row_id = getIntent().getStringExtra("_id");
        // The id arrives as a String extra; a missing or non-numeric value makes parseLong throw.
        long id = Long.parseLong(row_id);
        values=mDbHelper.getTitBodyName(id);
        title=(TextView)findViewById(R.id.txt_title);
        body=(TextView)findViewById(R.id.txt_body);
        // The stored value splits on ">>>" into at least three parts: [0] title, [1] the name
        // shown in parentheses, [2] body. A body of "*" means empty. When the screen is created
        // again the row is already deleted, so the parts come from the saved state.
        reminderParts = (savedInstanceState != null && savedInstanceState.containsKey("promemoria")) ? savedInstanceState.getStringArray("promemoria")
                : values.get(0).split(">>>");
        title.setText(reminderParts[0]+" ( "+reminderParts[1]+" )");
        if(reminderParts[2].equals("*")){
        	body.setText("");
        }else{
        	body.setText(reminderParts[2]);
        }
        // mRowId stays null on a fresh start and is non-null only when restored; saveState creates
        // a reminder only while it is null.
        mRowId = (savedInstanceState != null && savedInstanceState.containsKey("_id")) ? savedInstanceState.getLong("_id")
                : null;
        //cancella record dal database
        mDbHelper.deleteReminder((int)id);
        //cancella notifica 
		NotificationManager mgr=(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		// The notification id is the row id cast to int, so the shown notification goes together
		// with its row.
		mgr.cancel((int)id);
        
    }
    @Override
     protected void onPause() {
        super.onPause();
        // The helper is closed on both pause and stop and replaced in onResume, so click handlers
        // use the one opened by the latest onResume.
        mDbHelper.close();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mDbHelper.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
		mDbHelper = new DatabaseHandler(getApplicationContext());

    }
	@Override
	public void onClick(View v) {
		if(v == mDateButton) {
		        showDialog(DATE_PICKER_DIALOG);
		    }
		if(v == mTimeButton) {
		        showDialog(TIME_PICKER_DIALOG);
		    }
		if(v == conferma){
			saveState();
		}
		
	}
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DATE_PICKER_DIALOG:
            dialog = new DatePickerDialog(
                    this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
            break;
        case TIME_PICKER_DIALOG:
            dialog = new TimePickerDialog(
                    this,
                    mTimeSetListener,
                    mHour, mMinute, false);
            break;
        }
        return dialog;
    }
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        // Padding to two digits is undone by Integer.parseInt: day 5 becomes "05" and then 5
        // again. The calendar thus gets the picker's values, with the month still zero-based as
        // Calendar expects.
        public void onDateSet(DatePicker view, int yearSelected,
                                  int monthOfYear, int dayOfMonth) {
            String gg,mm;
            if(String.valueOf(dayOfMonth).length()==1){
            	gg=String.valueOf(0).concat(String.valueOf(dayOfMonth));
            }else{
            	gg=String.valueOf(dayOfMonth);
            }
            if(String.valueOf(monthOfYear).length()==1){
            	mm=String.valueOf(0).concat(String.valueOf(monthOfYear));
            }else{
            	mm=String.valueOf(monthOfYear);
            }
            calendar.set(Calendar.YEAR, yearSelected);
            calendar.set(Calendar.MONTH, Integer.parseInt(mm));
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(gg));
            
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            String dateForButton = dateFormat.format(calendar.getTime());
            mDateButton.setText(dateForButton);
        }
	};
	
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay,
                          int minute) {
            // Only hour and minute change; the date part keeps what the date picker or the
            // creation time set.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
            String timeForButton = timeFormat.format(calendar.getTime());
            mTimeButton.setText(timeForButton);
        }
    };
	    @Override protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putStringArray("promemoria", reminderParts);
	        // The check is needed because unboxing a null Long for putLong would throw a
	        // NullPointerException.
	        if (mRowId != null) {
	            outState.putLong("_id", mRowId);
	        }
	    }
    /**
     * Both buttons must show a picked value rather than the placeholder texts R.string.data and
     * R.string.orario, which map to "*". If either is missing, both buttons turn red, a toast
     * shows and nothing is saved.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) private void saveState() {
        String title = reminderParts[0];
        String body = reminderParts[2];
        String data;
        String ora;
    	if(!mDateButton.getText().toString().equals(getString(R.string.data))){
    		data=mDateButton.getText().toString();
    	}else{
    		data="*";
    	}
    	if(!mTimeButton.getText().toString().equals(getString(R.string.orario))){
    		ora=mTimeButton.getText().toString();
    	}else{
    		ora="*";
    	}
    	if(data.equals("*") || ora.equals("*")){
    		mDateButton.setTextColor(Color.RED);
    		mDateButton.setHintTextColor(Color.RED);
    		mTimeButton.setTextColor(Color.RED);
    		mTimeButton.setHintTextColor(Color.RED);
    		Toast.makeText(this, getString(R.string.rosso), Toast.LENGTH_SHORT).show();
    	}else{
    		mDateButton.setTextColor(Color.BLACK);
    		mDateButton.setHintTextColor(Color.BLACK);
    		mTimeButton.setTextColor(Color.BLACK);
    		mTimeButton.setHintTextColor(Color.BLACK);
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
			 String reminderDateTime = dateTimeFormat.format(calendar.getTime());
	        // When mRowId was restored from saved state, pressing confirm only recolors the
	        // buttons.
	        if(mRowId == null) {
	            // An empty title blocks saving with a toast; an empty body is stored as "*", the
	            // marker onCreate turns back into empty text.
	            if(!(title.toString()).isEmpty()) {
	            	if((body.toString()).isEmpty()){
	            		body="*";
	            	}
	                // Stores the name (part [1]), title, body and formatted date-time; a positive
	                // returned id becomes mRowId, which setReminder receives together with the
	                // calendar.
	                long id = mDbHelper.createReminder(reminderParts[1],title, body,
	                        reminderDateTime);
	            if(id > 0) {
	                  mRowId = id;
                
	            }
	            ReminderManager reminderManager = new ReminderManager(this);
	             reminderManager.setReminder(mRowId, calendar);
	             Toast.makeText(this, getString(R.string.task_saved_message), Toast.LENGTH_SHORT).show();
	             finish();
	            }else{
	            	Toast.makeText(this, getString(R.string.insert_title), Toast.LENGTH_SHORT).show();
	            }
	        }
    	}
    }

}
