/*
 * Screen for entering one or more results of a single pet exam and saving them through
 * DatabaseHandler. onCreate reads the animal, exam type and dates from the launching intent, picks
 * one of five row layouts by exam type, and shows one row inside a ScrollView. The plus menu item
 * appends more rows of the same layout and bumps count. The add menu item walks the first count
 * rows, validates each one, joins its fields into a ";;;"-separated record, skips records the
 * database already reports, stores the rest and marks those rows as inserted. When every row reads
 * as inserted the activity finishes; the up button instead opens the animal's detail screen.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import mypet.mypet_free.R;

/**
 * Form for new exam rows. A dim-screen wake lock is held from onCreate until onDestroy, and the
 * database handler opened in onCreate is closed there too.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_exam_generic extends Activity
{
	/**
	 * Its first count children are the row views read back by the save loops, so count must match
	 * its child count.
	 */
	private LinearLayout mLayout;        // layout holding the exam rows
	/**
	 * Created in onCreate and closed in onDestroy; it also supplies exam ids through its counters.
	 */
	private DatabaseHandler db;			// istanza per database	
	/**
	 * Number of rows shown. It starts at 1 for the row inflated in onCreate and grows by one on
	 * each plus tap, and it bounds every loop that calls getChildAt.
	 */
	private int count=1;
	/**
	 * Row layout code: 1 blood or urine, 2 cytology or histology, 3 ultrasound, 5 faeces or other,
	 * 4 any other exam type. The plus item uses it to inflate a matching row.
	 */
	private int section=0;
	/**
	 * Value of the "from" extra; compared with R.string.selezionabile to choose which extras fill
	 * the dates and event.
	 */
	private String status;
	private ScrollView sv;
	private String data_esame;
	private String data_evento;
	private String nome_animale;
	private String tipo_esame;
	/**
	 * Event name written into each record; set to "*" on the selezionabile path.
	 */
	private String evento="";
	/**
	 * Checkbox state of the current blood/urine row, written as "true" or "false" into the record.
	 */
	private boolean alt;
	/**
	 * Completion flag for the post-save scan. It must be true before each scan, so every branch
	 * resets it after deciding whether to finish.
	 */
	private boolean ok=true;
	private WakeLock wl;
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.nuovo_esame);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	    // Keeps the screen on, dimmed, while this form is alive. It is acquired without a timeout,
	    // so only the release in onDestroy ends it.
	    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag"); 
	    wl.acquire();
		db= new DatabaseHandler(this);
		mLayout= new LinearLayout(this);
		// The launching intent must carry a "from" extra, because it is dereferenced by equals
		// below.
		status=this.getIntent().getStringExtra("from");
		count=1;
		section=0;
		
		// From a selectable exam, the exam date comes straight from the intent and both event
		// fields are "*". Otherwise the exam is tied to an event and uses the event's date as its
		// own exam date.
		if(status.equals(this.getString(R.string.selezionabile)))
		{
			nome_animale=this.getIntent().getStringExtra("nome");
			tipo_esame=this.getIntent().getStringExtra("esame");
			data_esame=this.getIntent().getStringExtra("data_esame");
			data_evento="*";
			evento="*";
		}
		else
		{
			nome_animale=this.getIntent().getStringExtra("nome");
			tipo_esame=this.getIntent().getStringExtra("esame");
			data_evento=this.getIntent().getStringExtra("data_evento");
			evento=this.getIntent().getStringExtra("evento");
			data_esame=data_evento;
		}
		
		// Each branch sets section, wraps mLayout in a new ScrollView and inflates the first row
		// for that exam type. section then drives the plus button, and the exam type picks the
		// field ids the save loops read.
		if(tipo_esame.equals(this.getString(R.string.sangue))||tipo_esame.equals(this.getString(R.string.urina)))
		{
			section=1;
			sv = new ScrollView(this);
		    mLayout.setOrientation(LinearLayout.VERTICAL);
	    	mLayout.setScrollContainer(true);
			
	    	View child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_blood_urine,null);
	    	mLayout.addView(child1);
	    	// Detaching mLayout first keeps addView from failing when mLayout already has a
	    	// parent. On this new ScrollView it changes nothing.
	    	sv.removeView(mLayout);
	    	sv.addView(mLayout);
	    	setContentView(sv);		
		}
		else if(tipo_esame.equals(this.getString(R.string.citologia))||tipo_esame.equals(this.getString(R.string.istologia)))
		{
			section=2;
			sv = new ScrollView(this);
		    mLayout.setOrientation(LinearLayout.VERTICAL);
	    	mLayout.setScrollContainer(true);
			
	    	View child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_cito_isto,null);
	    	mLayout.addView(child1);
	    	sv.removeView(mLayout);
	    	sv.addView(mLayout);
	    	setContentView(sv);		
		}
		else if(tipo_esame.equals(this.getString(R.string.ecografia)))
		{
			section=3;
			sv = new ScrollView(this);
		    mLayout.setOrientation(LinearLayout.VERTICAL);
	    	mLayout.setScrollContainer(true);
			
	    	View child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_eco,null);
	    	mLayout.addView(child1);
	    	sv.removeView(mLayout);
	    	sv.addView(mLayout);
	    	setContentView(sv);		
		}
		
		else if(tipo_esame.equals(this.getString(R.string.feci))||tipo_esame.equals(this.getString(R.string.altro)))
		{
			section=5;
			sv = new ScrollView(this);
		    mLayout.setOrientation(LinearLayout.VERTICAL);
	    	mLayout.setScrollContainer(true);
			
	    	View child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_feci_altro,null);
	    	mLayout.addView(child1);
	    	sv.removeView(mLayout);
	    	sv.addView(mLayout);
	    	setContentView(sv);		
		}
		else
		{
			// Any exam type not matched above lands here, including unknown strings, and uses the
			// generic single-value row.
			section=4;
			sv = new ScrollView(this);
		    mLayout.setOrientation(LinearLayout.VERTICAL);
	    	mLayout.setScrollContainer(true);
			
	    	View child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_rm_rx_tc,null);
	    	mLayout.addView(child1);
	    	sv.removeView(mLayout);
	    	sv.addView(mLayout);
	    	setContentView(sv);		
		}
	    
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.inserisci_nuovo_esame, menu);
		return true;
	}
	
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
			case android.R.id.home:	
				
				// Goes back to the animal's detail screen, picked by species and sex. CLEAR_TOP
				// closes the activities above that screen if it is already in the task.
				Animale animale=db.getEverythingOfAnimals(nome_animale);
				boolean maschio=animale.isMaschio(getApplicationContext());
				
				if(animale.getSpecie().equals(this.getString(R.string.cane)))
				{
					Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
					// The detail screen receives the animal as its toString text under the
					// "animale" key.
					i.putExtra("animale", animale.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
					i.putExtra("animale", animale.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				
				// Closes this form so that Back from the detail screen does not return to it.
				finish();
					
				return true;

			// Appends one more empty row of the same layout as the first and then counts it. Each
			// tap adds exactly one child to mLayout, which keeps count equal to its child count.
			case R.id.plus: 
				if(section==1)
					{
						mLayout.setOrientation(LinearLayout.VERTICAL);
				    	mLayout.setScrollContainer(true);
				    	View child1 = null;
						child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_blood_urine,null);
				    	mLayout.addView(child1);
				    	// Removing mLayout before adding it back keeps the ScrollView from being
				    	// handed a child that already has a parent.
				    	sv.removeView(mLayout);
				    	sv.addView(mLayout);
				    	setContentView(sv);	
					}
					else if(section==2)
					{
						mLayout.setOrientation(LinearLayout.VERTICAL);
				    	mLayout.setScrollContainer(true);
				    	View child1 = null;
						child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_cito_isto,null);
				    	mLayout.addView(child1);
				    	sv.removeView(mLayout);
				    	sv.addView(mLayout);
				    	setContentView(sv);	
					}
				else if(section==3)
				{
					mLayout.setOrientation(LinearLayout.VERTICAL);
			    	mLayout.setScrollContainer(true);
			    	View child1 = null;
					child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_eco,null);
			    	mLayout.addView(child1);
			    	sv.removeView(mLayout);
			    	sv.addView(mLayout);
			    	setContentView(sv);		
				}
				else if(section==4)
				{
					mLayout.setOrientation(LinearLayout.VERTICAL);
			    	mLayout.setScrollContainer(true);
			    	View child1 = null;
					child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_rm_rx_tc,null);
			    	mLayout.addView(child1);
			    	sv.removeView(mLayout);
			    	sv.addView(mLayout);
			    	setContentView(sv);		
				}
				else if(section==5)
				{
					mLayout.setOrientation(LinearLayout.VERTICAL);
			    	mLayout.setScrollContainer(true);
			    	View child1 = null;
					child1 = LayoutInflater.from(this).inflate(R.layout.new_exam_feci_altro,null);
			    	mLayout.addView(child1);
			    	sv.removeView(mLayout);
			    	sv.addView(mLayout);
			    	setContentView(sv);	
				}
				count++;
				
				
			return super.onOptionsItemSelected(item);
				
			case R.id.addnewexam:
				
				View data=null;
				EditText ed_nome=null;
				EditText ed_value=null;
				EditText ed_range=null;
				EditText ed_esito=null;
				EditText ed_local=null;
				EditText ed_desc=null;
				EditText ed_comment=null;
				EditText ed_other=null;
				CheckBox chk_alt=null;
				String nome;
				String valore;
				String range;
				String esito;
				String localizzazione;
				String commento;
				String esame;
				String id_esame;
				int old=0;
				int existing=0;
				
				// All rows saved in one tap share id_esame. It is the id of an exam already stored
				// for this type, date and animal when ExistExam returns non-zero; otherwise it is
				// a new value read after plusCount. Example: ExistExam returns 12, so every record
				// ends with ";;;12".
				old=db.ExistExam(this.tipo_esame,this.data_esame,this.nome_animale);
				
				if(old!=0)
				{
					existing=old;
					id_esame = String.valueOf(existing);
				}
				else
				{
					db.plusCount();
					id_esame = String.valueOf(db.getCount());
				}
				
				// exam records are stored as ";;;"-separated fields
				if(this.tipo_esame.equals(this.getString(R.string.sangue))||this.tipo_esame.equals(this.getString(R.string.urina)))
				{
					// For blood/urine rows, name and value are required and range defaults to "*".
					// Each record has 13 fields: animal, event date, event, type, exam date, "*",
					// name, value, range, "*", "*", alt, id_esame.
					for(int i=0;i<count;i++)
					{
						data = mLayout.getChildAt(i);
								
						ed_nome=(EditText) data.findViewById(R.id.nome);
						ed_value=(EditText) data.findViewById(R.id.value);
						ed_range=(EditText) data.findViewById(R.id.range);
						chk_alt=(CheckBox) data.findViewById(R.id.chkIos);
						
						nome=ed_nome.getText().toString();
						valore=ed_value.getText().toString();
						range=ed_range.getText().toString();
						
						if(chk_alt.isChecked())
						{
							alt=true;
						}
						else
						{
							alt=false;
						}
				
						// An empty range becomes "*", so the later length check passes and
						// removeSpace never sees an empty string here.
						if(ed_range.getText().toString().isEmpty())
						{
							range="*";
						}
						
						// A row missing a name or value is skipped: its empty hints turn red and a
						// toast appears. The other rows in the loop are still processed.
						if(nome.isEmpty()||valore.isEmpty())
						{	
							if(nome.isEmpty())
							{
								ed_nome.setHintTextColor(Color.RED);
								
							}
							if(valore.isEmpty())
							{
								ed_value.setHintTextColor(Color.RED);
							}
							
							Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(!nome.isEmpty())
							{
								ed_nome.setHintTextColor(Color.BLACK);
								ed_nome.setTextColor(Color.BLACK);
							}
							if(!valore.isEmpty())
							{
								ed_value.setHintTextColor(Color.BLACK);
								ed_value.setTextColor(Color.BLACK);
							}
							
							if(nome.length()!=0)
							{
								// Trailing whitespace is trimmed from each field before joining,
								// so "Glucose  " is stored as "Glucose".
								nome=removeSpace(nome);
							}
							
							if(valore.length()!=0)
							{
								valore=removeSpace(valore);
							}
						
							if(range.length()!=0)
							{
								range=removeSpace(range);
							}
							
							esame=(nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+nome+";;;"+valore+";;;"+range+";;;"+"*"+";;;"+"*"+";;;"+alt+";;;"+id_esame);
							
							// The duplicate key is animal, exam date, parameter name and type. A
							// match only shows a toast and leaves the row editable.
							if(db.checkExam((nome_animale+";;;"+data_esame+";;;"+nome+";;;"+tipo_esame)))
							{
								Toast.makeText(getApplicationContext(),R.string.esame_presente,Toast.LENGTH_SHORT).show();
							}
							else
							{
								db.addExam(esame);
								// Stored rows show the inserito text and are disabled; the scan
								// below recognises a saved row by that text.
								ed_nome.setText(getString(R.string.inserito));
								ed_nome.setEnabled(false);
								ed_value.setText(getString(R.string.inserito));
								ed_value.setEnabled(false);
								ed_range.setText(getString(R.string.inserito));
								ed_range.setEnabled(false);
							}
						}
					}
					
					
				    // The scan stops at the first row that is not fully marked as inserted. ok
				    // stays true only when all count rows were stored, and in that case the form
				    // finishes.
				    for(int i=0;i<count&&ok;i++)
				    {
				    	data= mLayout.getChildAt(i);
				    	
				    	ed_nome=(EditText) data.findViewById(R.id.nome);
						ed_value=(EditText) data.findViewById(R.id.value);
						ed_range=(EditText) data.findViewById(R.id.range);
				    	
						nome=ed_nome.getText().toString();
						valore=ed_value.getText().toString();
						range=ed_range.getText().toString();
				    	
				    	if((nome.equals(this.getString(R.string.inserito))&&valore.equals(this.getString(R.string.inserito))&&range.equals(this.getString(R.string.inserito))))
				    	{
				    		ok=true;
				    	}
				    	else
				    	{
				    		ok=false;
				    	}
				    }
					
					if(ok==true)
					{
						finish();
					}
					// Reset so that the next tap's scan starts from true.
					ok=true;
				}
				
				else if(this.tipo_esame.equals(this.getString(R.string.citologia))||this.tipo_esame.equals(this.getString(R.string.istologia)))
				{
					// For cytology/histology rows, each row draws its own id_esame2 from the
					// second counter. It is stored as field 7 and takes the place of a parameter
					// name in the duplicate key.
					for(int i=0;i<count;i++)
					{
						// The counter is advanced before the row is validated, so a row rejected
						// for empty fields still uses up an id.
						db.plusCount2();
						String id_esame2 = String.valueOf(db.getCount2());
						
						data = mLayout.getChildAt(i);
								
						ed_local=(EditText) data.findViewById(R.id.edit1);
						ed_comment=(EditText) data.findViewById(R.id.edit2);
						
						localizzazione=ed_local.getText().toString();
						commento=ed_comment.getText().toString();
			
						if(commento.isEmpty()||localizzazione.isEmpty())
						{	
							
							if(commento.isEmpty())
							{
								ed_comment.setHintTextColor(Color.RED);
							}
							if(localizzazione.isEmpty())
							{
								ed_local.setHintTextColor(Color.RED);
							}
							
							Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_SHORT).show();
						}
						else if(ed_local.isEnabled())
						{
						
							if(!commento.isEmpty())
							{
								ed_comment.setHintTextColor(Color.BLACK);
							}
							if(!localizzazione.isEmpty())
							{
								ed_local.setHintTextColor(Color.BLACK);
							}
							
							if(localizzazione.length()!=0)
							{
								localizzazione=removeSpace(localizzazione);
							}
							
							if (commento.length()!=0)
							{
								commento=removeSpace(commento);
							}
							
							// Record layout: comment in field 6, id_esame2 in field 7, location in
							// field 11, and alt always false.
							esame=(nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+commento+";;;"+id_esame2+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+localizzazione+";;;"+false+";;;"+id_esame);
							
							if(db.checkExam((nome_animale+";;;"+data_esame+";;;"+id_esame2+";;;"+tipo_esame)))
							{
								Toast.makeText(getApplicationContext(),R.string.esame_presente,Toast.LENGTH_SHORT).show();
								// On a duplicate, the record is not written and the row stays
								// editable.
								db.minusCount();
							}
							else
							{
								db.addExam(esame);
								ed_local.setText(getString(R.string.inserito));
								ed_local.setEnabled(false);
								ed_comment.setText(getString(R.string.inserito));
								ed_comment.setEnabled(false);
							}
						}
					}
					
					for(int i=0;i<count&&ok;i++)
				    {
				    	data= mLayout.getChildAt(i);
				    	
				    	ed_local=(EditText) data.findViewById(R.id.edit1);
						ed_comment=(EditText) data.findViewById(R.id.edit2);
				    	
						localizzazione=ed_local.getText().toString();
						commento=ed_comment.getText().toString();
						
				    	
				    	// Both fields must read inserito for the row to count as saved.
				    	if((localizzazione.equals(this.getString(R.string.inserito))&&commento.equals(this.getString(R.string.inserito))))
				    	{
				    		ok=true;
				    	}
				    	else
				    	{
				    		ok=false;
				    	}
				    }
					
					if(ok==true)
					{
						finish();
					}
					ok=true;
				}
				
				else if(this.tipo_esame.equals(this.getString(R.string.feci))||this.tipo_esame.equals(this.getString(R.string.altro)))
				{
					// Faeces/other rows use the cytology record layout. The description goes into
					// field 11 and the values into field 6, through the same localizzazione and
					// commento variables.
					for(int i=0;i<count;i++)
					{
						db.plusCount2();
						String id_esame2 = String.valueOf(db.getCount2());
						
						data = mLayout.getChildAt(i);
								
						ed_desc=(EditText) data.findViewById(R.id.edit_f_a_nome);
						ed_comment=(EditText) data.findViewById(R.id.edit_f_a_values);
						
						localizzazione=ed_desc.getText().toString();
						commento=ed_comment.getText().toString();
			
						if(commento.isEmpty()||localizzazione.isEmpty())
						{	
							if(commento.isEmpty())
							{
								ed_comment.setHintTextColor(Color.RED);
							}
							if(localizzazione.isEmpty())
							{
								ed_desc.setHintTextColor(Color.RED);
							}
							
							Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_SHORT).show();
						}
						else if(ed_desc.isEnabled())
						{
					
							if(!commento.isEmpty())
							{
								ed_comment.setHintTextColor(Color.BLACK);
							}
							if(!localizzazione.isEmpty())
							{
								ed_desc.setHintTextColor(Color.BLACK);
							}
							
							if (localizzazione.length()!=0)
							{
								localizzazione=removeSpace(localizzazione);
							}
							
							if (commento.length()!=0)
							{
								commento=removeSpace(commento);
							}
							
							esame=(nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+commento+";;;"+id_esame2+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+localizzazione+";;;"+false+";;;"+id_esame);
							
							if(db.checkExam((nome_animale+";;;"+data_esame+";;;"+id_esame2+";;;"+tipo_esame)))
							{
								Toast.makeText(getApplicationContext(),R.string.esame_presente,Toast.LENGTH_SHORT).show();
								db.minusCount();
							}
							else
							{
								db.addExam(esame);
								ed_desc.setText(getString(R.string.inserito));
								ed_desc.setEnabled(false);
								ed_comment.setText(getString(R.string.inserito));
								ed_comment.setEnabled(false);
							}
						}
					}
					
					for(int i=0;i<count&&ok;i++)
				    {
						data= mLayout.getChildAt(i);
				    	
				    	ed_desc=(EditText) data.findViewById(R.id.edit_f_a_nome);
						ed_comment=(EditText) data.findViewById(R.id.edit_f_a_values);
				    	
						localizzazione=ed_desc.getText().toString();
						commento=ed_comment.getText().toString();
						
				    	if((localizzazione.equals(this.getString(R.string.inserito))&&commento.equals(this.getString(R.string.inserito))))
				    	{
				    		ok=true;
				    	}
				    	else
				    	{
				    		ok=false;
				    	}
				    }
					
					if(ok==true)
					{
						finish();
					}
					ok=true;
				}
				
				else if(this.tipo_esame.equals(this.getString(R.string.ecografia)))
				{
					// Ultrasound rows have one required outcome field, stored as field 10 of the
					// record.
					for(int i=0;i<count;i++)
					{
						db.plusCount2();
						String id_esame2 = String.valueOf(db.getCount2());
							
						data = mLayout.getChildAt(i);
								
						ed_esito=(EditText) data.findViewById(R.id.edit_eco);
						
						esito=ed_esito.getText().toString();
			
						if(esito.isEmpty())
						{	
							ed_esito.setHintTextColor(Color.RED);
							Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_SHORT).show();
						}
						else if(ed_esito.isEnabled())
						{
					
							if(!esito.isEmpty())
							{
								ed_esito.setHintTextColor(Color.BLACK);
							}
							
							if (esito.length()!=0)
							{
								esito=removeSpace(esito);
							}
							
							esame=(nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+id_esame2+";;;"+"*"+";;;"+"*"+";;;"+esito+";;;"+"*"+";;;"+false+";;;"+id_esame);
							
							if(db.checkExam((nome_animale+";;;"+data_esame+";;;"+id_esame2+";;;"+tipo_esame)))
							{
								Toast.makeText(getApplicationContext(),R.string.esame_presente,Toast.LENGTH_SHORT).show();
								db.minusCount();
							}
							else
							{
								db.addExam(esame);
								ed_esito.setText(getString(R.string.inserito));
								ed_esito.setEnabled(false);
							}
						}
					}
					
					for(int i=0;i<count&&ok;i++)
				    {
				    	data= mLayout.getChildAt(i);
				    	
				    	ed_esito=(EditText) data.findViewById(R.id.edit_eco);
				    	esito=ed_esito.getText().toString();
				    	
				    	// A row counts as saved only when its single field shows the inserito
				    	// text.
				    	if((esito.equals(this.getString(R.string.inserito))))
				    	{
				    		ok=true;
				    	}
				    	else
				    	{
				    		ok=false;
				    	}
				    }
					
					if(ok==true)
					{
						finish();
					}
					ok=true;
				}
			
				else
				{
					// Remaining exam types store their single required value in field 8, with
					// id_esame2 in field 7.
					for(int i=0;i<count;i++)
					{
						db.plusCount2();
						String id_esame2 = String.valueOf(db.getCount2());
							
						data = mLayout.getChildAt(i);
								
						ed_other=(EditText) data.findViewById(R.id.edit_other_values);
						
						valore=ed_other.getText().toString();
			
						if(valore.isEmpty())
						{	
							ed_other.setHintTextColor(Color.RED);
							Toast.makeText(getApplicationContext(),R.string.rosso,Toast.LENGTH_SHORT).show();
						}
						else if(ed_other.isEnabled())
						{
					
							if(!valore.isEmpty())
							{
								ed_other.setHintTextColor(Color.BLACK);
							}
							
							if (valore.length()!=0)
							{
								valore=removeSpace(valore);
							}
							
							esame=(nome_animale+";;;"+data_evento+";;;"+evento+";;;"+tipo_esame+";;;"+data_esame+";;;"+"*"+";;;"+id_esame2+";;;"+valore+";;;"+"*"+";;;"+"*"+";;;"+"*"+";;;"+false+";;;"+id_esame);
							
							if(db.checkExam((nome_animale+";;;"+data_esame+";;;"+id_esame2+";;;"+tipo_esame)))
							{
								Toast.makeText(getApplicationContext(),R.string.esame_presente,Toast.LENGTH_SHORT).show();
								db.minusCount();
							}
							else
							{
								db.addExam(esame);
								ed_other.setText(getString(R.string.inserito));
								ed_other.setEnabled(false);
							}
						}
					}
					
					for(int i=0;i<count&&ok;i++)
				    {
				    	data= mLayout.getChildAt(i);
				    	
				    	ed_other=(EditText) data.findViewById(R.id.edit_other_values);
				    	valore=ed_other.getText().toString();
				    	
				    	if((valore.equals(this.getString(R.string.inserito))))
				    	{
				    		ok=true;
				    	}
				    	else
				    	{
				    		ok=false;
				    	}
				    }
					
					if(ok==true)
					{
						finish();
					}
					ok=true;
				}
			
				// Returns true whether or not any row was saved, since the item is handled here.
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	/**
	 * Closes the database and releases the wake lock taken in onCreate, pairing each resource with
	 * its opening.
	 */
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    db.close();
	    wl.release();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	/**
	 * Returns the string with trailing whitespace removed and leading whitespace kept;
	 * Character.isSpace matches space, tab, newline, form feed and carriage return. Callers must
	 * pass a non-empty string, because the first charAt reads index length-1. Example: "7.5 \t"
	 * loses the tab, then the space, and returns "7.5".
	 */
	public String removeSpace(String string)
	{
		if (Character.isSpace(string.charAt(string.length()-1)))
		{
					
			// The length test stops the loop on input that is all whitespace, so "   " returns an
			// empty string instead of reading index -1.
			while(string.length()>0 && Character.isSpace(string.charAt(string.length()-1)))
			{
				string=string.substring(0,string.length()-1);
			}
		}
		return string;
	}

}
