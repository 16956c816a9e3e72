/*
 * Shows the liquid sensors of the posto held in the shared GlobalVariables singleton as a grid of
 * BlocoSensorLiquido blocks, under a bar of alarm icons and beside an expandable side menu.
 * onCreate builds the bar with SetAlarmes, then a CountDownTimer whose length comes from the
 * refresh time SetAlarmes just chose, then the grid and the menu. Each time the countdown ends it
 * runs the GetAlarmes, GetSensores and GetTanques tasks, which fill the singleton's lists on a
 * background thread and, back on the UI thread, redraw the grid and the bar. The singleton's
 * TimerAtivo flag is shared with other screens: paths that leave this screen cancel the countdown
 * and clear the flag, and paths that stay start it again. A long press on an alarm icon lists the
 * matching postos; picking one points the singleton at that posto and tank, fetches its tanks, and
 * opens the screen chosen by TelaGeral.
 */
package com.melmetra.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import controller.BlocoSensorLiquido;
import controller.IconAgua;
import controller.IconConexao;
import controller.IconCromaID;
import controller.IconDescarga;
import controller.IconFMedicao;
import controller.IconProbInop;
import controller.IconSensor;
import controller.IconSupervisor;
import controller.IconTampaOpen;
import controller.IconTampaOper;
import controller.IconTampaOperBat;
import controller.IconTampaViolada;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.Enums.Alarme;
import model.Enums.SensorDispPai;
import model.Enums.StatusSensor;
import model.Enums.TipoSensor;
import model.GlobalFunctions;
import model.strcPostos;

public class SensoresActivity extends ActionBarActivity {
	
	/**
	 * Set only on screens smaller than large; every use below sits behind the same screen-size
	 * test, so on large screens it stays null and is never touched.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	AdapterMenuExpansivo adapter;
	/**
	 * Filled by prepareListData: the group titles in the order the menu listeners switch on, and
	 * each title's child rows keyed by the title string.
	 */
	HashMap<String, List<String>> listDataChild;
	List<String> listDataHeader;
	
	HorizontalScrollView ScrollAlarmes;
	GlobalVariables Global;
	WebService webService;
	CountDownTimer TimerRefresh;
	final Context context = this;
	
	/**
	 * Result flags of the four fetch tasks: each task clears its own at the start of
	 * doInBackground and sets it only after the web call and the store into GlobalVariables
	 * succeed.
	 */
	boolean GetAlarmes = false;
	boolean GetTanques = false;
	boolean GetDescargas = false;
	boolean GetSensores = false;
	
	/**
	 * True from an alarm-row pick until the follow-up fetch fails, the picked screen opens, or
	 * this screen comes back in onRestart; while it is set, PostoTela holds the posto this screen
	 * showed before the pick.
	 */
	boolean CallAlarme = false;
	/**
	 * Chooses what a successful GetTanques does after an alarm-row pick: 0 opens
	 * GeralPostoActivity, 1 opens TanqueActivity, 2 runs GetSensores, which relaunches this
	 * activity.
	 */
	int TelaGeral;
	strcPostos PostoTela = null;
	
	GridLayout gridGeralSensores;
	/**
	 * Kept as a field so the list's close button and row listener can dismiss the same dialog that
	 * Tela_Alarmes built.
	 */
	private Dialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Any exception during setup is printed and swallowed, leaving on screen whatever was
		// built before it.
		try
		{
			setContentView(R.layout.activity_sensores);
			
			Global = GlobalVariables.getInstance();
			
			ActionBar actionbar = getSupportActionBar();
			// The title marks an offline posto; the timer's onFinish repeats this test so the
			// suffix follows later changes to the posto's online flag.
			if(Global.SelPosto.GetOnline())
			{
				actionbar.setTitle(Global.SelPosto.GetPosto());
			}
			else
			{
				actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
			}
			actionbar.setSubtitle(getString(R.string.sub_sensores));
			
			// Below the large size bucket the side menu is reached through a drawer toggle on the
			// home button; on large screens no toggle is made and CreateSensores takes 230 dp off
			// the grid's width instead.
			int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) 
			{
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				final DrawerLayout navigationdrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerToggle = new ActionBarDrawerToggle(this, navigationdrawer, R.drawable.ic_drawer, 0, 0){
					@Override
					public void onDrawerClosed(View view) {
					    super.onDrawerClosed(view);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					    super.onDrawerOpened(drawerView);
					}
				};
				navigationdrawer.setDrawerListener(mDrawerToggle);
			} 

			// The bar layout is inflated without a parent and added as the scroll view's child;
			// SetAlarmes then finds its icons by ID through the activity, which works because the
			// bar is now part of the content view.
			View viewAlarmes = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_barra_alarmes, null);
			ScrollAlarmes = (HorizontalScrollView)findViewById(R.id.scrollAlarmesSensores);
			ScrollAlarmes.setHorizontalScrollBarEnabled(false);
			ScrollAlarmes.addView(viewAlarmes);
			// SetAlarmes must run before the timer is built, because it stores the refresh time
			// the timer's length is read from. Example: on WiFi with no saved setting the time is
			// 8, giving an 8000 ms countdown that ticks each second.
			SetAlarmes(true);

			// The countdown length is fixed when the timer is constructed; a refresh time chosen
			// later by SetAlarmes takes effect only for a timer built in a later onCreate.
			TimerRefresh = new CountDownTimer(Global.getRefreshTime() * 1000, 1000)
			{
				public void onTick(long millisUntilFinished)
				{
					// Each tick reasserts the shared flag, so a restart that does not set it, as
					// in Tela_Alarmes, still marks the timer running once it ticks.
					Global.TimerAtivo = true;
				}
				public void onFinish()
				{
					Global.TimerAtivo = false;
					// The three fetches finish only after this method returns, so the title and
					// alpha set just below reflect the online flag that the previous round's
					// GetTanques stored, not this round's.
					new GetAlarmes().execute();
					new GetSensores().execute();
					new GetTanques().execute();
					if(Global.SelPosto.GetOnline())
					{
						actionbar.setTitle(Global.SelPosto.GetPosto());
						gridGeralSensores.setAlpha(1.0f);
					}
					else
					{
						actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
						gridGeralSensores.setAlpha(0.4f);
					}
					// The countdown restarts itself, so refreshes repeat until some path cancels
					// it.
					TimerRefresh.start();
					Global.TimerAtivo = true;
				}
			};
			
			// CreateSensores assigns gridGeralSensores, which onFinish and the alpha test below
			// use, so it must run before the timer can start.
			CreateSensores(this);
			
			CreateMenu_Lateral();
			
			// The timer starts only when the shared flag shows no countdown running; a screen
			// opened while another screen's countdown is still flagged does not start its own.
			if(!Global.TimerAtivo)
			{
				TimerRefresh.start();
				Global.TimerAtivo = true;
			}
			if(Global.SelPosto.GetOnline())
			{
				gridGeralSensores.setAlpha(1.0f);
			}
			else
			{
				gridGeralSensores.setAlpha(0.4f);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Going out of view stops the refresh so no fetch runs while another screen is in front;
		// onRestart starts it again.
		if(Global.isTimerAtivo())
		{
			TimerRefresh.cancel();
			Global.TimerAtivo = false;
		}
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		if(!Global.isTimerAtivo())
		{
			TimerRefresh.start();
			Global.TimerAtivo = true;
		}
		// An alarm-row pick moved the shared selection to another posto before opening its screen;
		// coming back restores the posto this screen shows.
		if(CallAlarme)
		{
			Global.setSelPosto(PostoTela);
			CallAlarme = false;
		}
	}

	@Override
	public void finish() 
	{
		super.finish();
		// finish stops the timer and clears the shared flag so that the next screen can start its
		// own timer.
		if(Global.isTimerAtivo())
		{
			TimerRefresh.cancel();
			Global.TimerAtivo = false;
		}
	}
	
	
	/**
	 * Builds one block per entry of Global.ListaSensores, in array order, each tagged with its
	 * sensor ID, and sizes the grid's columns to the width left for it.
	 */
	public void CreateSensores(Context context)
	{
		gridGeralSensores = (GridLayout) findViewById(R.id.gridgeralsensores);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		float width;
		
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			width = displaymetrics.widthPixels;
		} 
		else
		{
			// On large screens 230 dp, converted to pixels, is taken off the width before the
			// whole width is turned back into dp.
			width = displaymetrics.widthPixels - GlobalFunctions.convertDpToPixel( 230, context );
		}
		
		width = GlobalFunctions.convertPixelsToDp(width, context );
		
		// Each block is 160 dp wide and 20 dp of the width is held back. Example: a phone 360 dp
		// wide gives floor((360 - 20) / 160) = 2 columns; a large screen 1280 dp wide first loses
		// 230 dp, giving floor((1050 - 20) / 160) = 6.
		gridGeralSensores.setColumnCount((int)Math.floor(((width - 20) / 160)));
		
		for(int i = 0; i < Global.ListaSensores.length; i++)
		{
			
			BlocoSensorLiquido BlocoSensor = new BlocoSensorLiquido(context);
			// UpdateSensores finds this block again through this tag; findViewWithTag compares
			// tags with equals.
			BlocoSensor.setTag(Global.ListaSensores[i].getSensorID());
	
			StatusSensor statusSensor = null;
			TipoSensor tipoSensor;
			SensorDispPai sensorDispPai = null;
			
			// Only the first character of the estado decides the status; any other character
			// leaves statusSensor null, and SetStatus receives null. The array must hold at least
			// one character, or the indexing throws.
			switch(Global.ListaSensores[i].getEstado()[0])
			{
				case 'A':
					statusSensor = StatusSensor.ABERTO;
					break;
				case 'C':
					statusSensor = StatusSensor.CURTO;
					break;
				case 'O':
					statusSensor = StatusSensor.NORMAL;
					break;
				case 'V':
					statusSensor = StatusSensor.VAZANDO;
					break;
			}
			
			if(Global.ListaSensores[i].isModelo())
			{
				tipoSensor = TipoSensor.INTELIGENTE;
			}
			else
			{
				tipoSensor = TipoSensor.UNIVERSAL;
			}
			
			// The same rule holds for the tipo: its first character picks the parent device kind,
			// and any other character passes null.
			switch(Global.ListaSensores[i].getTipo()[0])
			{
				case 'D':
					sensorDispPai = SensorDispPai.DIRETA;
					break;
				case 'M':
					sensorDispPai = SensorDispPai.MUXLIQ;
					break;
				case 'P':
					sensorDispPai = SensorDispPai.PROBE;
					break;
				case 'R':
					sensorDispPai = SensorDispPai.REMOTA;
					break;
			}
			
			BlocoSensor.SetStatus(statusSensor, tipoSensor, Global.ListaSensores[i].getNoSensor(), sensorDispPai, Global.ListaSensores[i].getLocalizacao(), Global.ListaSensores[i].getNoTanque(), Global.ListaSensores[i].getNoMux());
			
			gridGeralSensores.addView(BlocoSensor);
			
			// The params are read after addView, so they are the grid's, which are margin params.
			// Width and height are given in dp (160 by 110) and converted, while the margins of 5
			// are raw pixels.
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)BlocoSensor.getLayoutParams();
			
			p.width  = (int)GlobalFunctions.convertDpToPixel( 160, context );
			p.height = (int)GlobalFunctions.convertDpToPixel( 110, context );

			p.setMargins(5, 5, 5, 5);
			
			BlocoSensor.requestLayout();
		}
		
		if(Global.SelPosto.GetOnline())
		{
			gridGeralSensores.setAlpha(1.0f);
		}
		else
		{
			gridGeralSensores.setAlpha(0.4f);
		}
		
	}

	/**
	 * Refreshes the existing blocks in place from the new Global.ListaSensores, matching them by
	 * sensor ID tag. A sensor that had no block when the grid was built is skipped, and a block
	 * whose sensor is gone keeps its last state, so the set of blocks changes only when the
	 * activity is created again.
	 */
	public void UpdateSensores()
	{
		for(int i = 0; i < Global.ListaSensores.length; i++)
		{
			BlocoSensorLiquido BlocoSensor = (BlocoSensorLiquido) gridGeralSensores.findViewWithTag(Global.ListaSensores[i].getSensorID());
			
			if(BlocoSensor != null)
			{
				StatusSensor statusSensor = null;
				TipoSensor tipoSensor;
				SensorDispPai sensorDispPai = null;
				
				// These switches must stay the same as the ones in CreateSensores, or a refresh
				// would draw a block differently from its first drawing.
				switch(Global.ListaSensores[i].getEstado()[0])
				{
					case 'A':
						statusSensor = StatusSensor.ABERTO;
						break;
					case 'C':
						statusSensor = StatusSensor.CURTO;
						break;
					case 'O':
						statusSensor = StatusSensor.NORMAL;
						break;
					case 'V':
						statusSensor = StatusSensor.VAZANDO;
						break;
				}
				
				if(Global.ListaSensores[i].isModelo())
				{
					tipoSensor = TipoSensor.INTELIGENTE;
				}
				else
				{
					tipoSensor = TipoSensor.UNIVERSAL;
				}
				
				switch(Global.ListaSensores[i].getTipo()[0])
				{
					case 'D':
						sensorDispPai = SensorDispPai.DIRETA;
						break;
					case 'M':
						sensorDispPai = SensorDispPai.MUXLIQ;
						break;
					case 'P':
						sensorDispPai = SensorDispPai.PROBE;
						break;
					case 'R':
						sensorDispPai = SensorDispPai.REMOTA;
						break;
				}
				
				BlocoSensor.SetStatus(statusSensor, tipoSensor, Global.ListaSensores[i].getNoSensor(), sensorDispPai, Global.ListaSensores[i].getLocalizacao(), Global.ListaSensores[i].getNoTanque(), Global.ListaSensores[i].getNoMux());
			}
		}
		
		// Dimming to 0.4 marks an offline posto; onCreate, CreateSensores and the timer run the
		// same test.
		if(Global.SelPosto.GetOnline())
		{
			gridGeralSensores.setAlpha(1.0f);
		}
		else
		{
			gridGeralSensores.setAlpha(0.4f);
		}
	}
	
	/**
	 * Fills the side menu from prepareListData and wires its clicks by position, so the case
	 * numbers below must match the order in which prepareListData adds the group titles.
	 */
	public void CreateMenu_Lateral()
	{
		ExpandableListView menuEsquerda = (ExpandableListView) findViewById(R.id.elvMenuEsquerdaSensores);
		
		menuEsquerda.setGroupIndicator(null);
		
		prepareListData();
		adapter = new AdapterMenuExpansivo(getApplicationContext(), listDataHeader, listDataChild);
		
		menuEsquerda.setAdapter(adapter);
		
		menuEsquerda.setOnGroupClickListener(new OnGroupClickListener() 
		{	
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView,
					View view, int groupPosition, long id)
			{
				Intent intent;
				
				switch(groupPosition)
				{
					// Each case that opens another screen first cancels the countdown and clears
					// the shared flag, so the next screen's onCreate can start its own.
					case 0:
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						intent  = new Intent(getApplicationContext(), PainelControleActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					// Group 1 holds the tank rows; a click on its header only expands or collapses
					// it, which the list does itself because this listener returns false.
					case 1:
						break;
					case 2:
						// The discharges screen opens only after GetDescargas has fetched them; on
						// failure its onPostExecute starts the countdown again.
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						new GetDescargas().execute();
						break;
					case 3:
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						startActivity(new Intent(getApplicationContext(), VendasActivity.class));
						break;
					case 4:
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						// CallAlarme is false on this path, so a successful fetch updates the
						// current grid instead of relaunching the activity. The screen stays, so
						// its countdown starts again.
						new GetSensores().execute();
						TimerRefresh.start();
						Global.TimerAtivo = true;
						break;
					case 5:
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						startActivity(new Intent(getApplicationContext(), ConfigActivity.class));
						break;
					case 6:
						TimerRefresh.cancel();
						Global.TimerAtivo = false;
						intent  = new Intent(getApplicationContext(), LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// With CLEAR_TOP, if LoginActivity is still in the task, the screens above
						// it are closed; the LOGOUT extra goes with the intent.
						intent.putExtra("LOGOUT", true);
						startActivity(intent);
						break;
				}
				
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});

		menuEsquerda.setOnChildClickListener(new OnChildClickListener() 
		{	
			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long id)
			{
				
				switch(groupPosition){
					case 0:
						break;
					case 1:
						// The loop only checks that childPosition lies within Tanques: in range,
						// TKID takes that tank's ID, otherwise it stays 0. prepareListData adds
						// rows in Tanques' order, so row n is Tanques[n] as long as the list has
						// not changed since the menu was built.
						int TKID = 0;
						for (int i = 0; i < Global.ListaTanques.Tanques.length; i++)
						{
							if(childPosition == i){
								TKID = Global.ListaTanques.Tanques[i].GetTanqueID(); 
								break;
							}
						}
						startActivity(new Intent(getApplicationContext(), TanqueActivity.class));
						if(Global.isTimerAtivo()){
							TimerRefresh.cancel();
							Global.setTimerAtivo(false);
						}
						// The tank ID is stored after startActivity; the new activity is created
						// only after this handler returns on the UI thread, so it still sees the
						// ID.
						Global.setSelTanqueID(TKID);
						break;
					case 2:
						break;
				}
				
				// The group collapses after a pick, so the menu shows only its headers when the
				// user comes back.
				menuEsquerda.collapseGroup(groupPosition);
				
				return false;
			}
		});		

	}
	
	
	/**
	 * Children are keyed by group title, so two titles with the same text would share one map
	 * entry. The six groups without rows all point to the one empty Blank list.
	 */
	private void prepareListData() 
	{
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		listDataHeader.add(getString(R.string.Home_Menu));
		listDataHeader.add(getString(R.string.Tanques_Menu));
		listDataHeader.add(getString(R.string.Descargas_Menu));
		listDataHeader.add(getString(R.string.Vendas_Menu));
		listDataHeader.add(getString(R.string.Sensores_Menu));
		listDataHeader.add(getString(R.string.Config_Menu));
		listDataHeader.add(getString(R.string.Logout_Menu));

		List<String> Blank = new ArrayList<String>();
		List<String> Tanques = new ArrayList<String>();

		for (int i = 0; i < Global.ListaTanques.Tanques.length; i++) 
		{
			Tanques.add(Global.ListaTanques.Tanques[i].GetNomeTanque());
		}

		listDataChild.put(listDataHeader.get(0), Blank);
		listDataChild.put(listDataHeader.get(1), Tanques);
		listDataChild.put(listDataHeader.get(2), Blank);
		listDataChild.put(listDataHeader.get(3), Blank);
		listDataChild.put(listDataHeader.get(4), Blank);
		listDataChild.put(listDataHeader.get(5), Blank);
		listDataChild.put(listDataHeader.get(6), Blank);
	}
	
	
	/**
	 * Reads network state to choose the refresh time and the online flag, then sets each icon of
	 * the alarm bar from the counts in Global.ResumoAlerta and binds each icon's long press. Each
	 * branch of the chain below sets the online flag, so after this method the flag reflects
	 * network state alone.
	 */
	public void SetAlarmes(boolean BarraAlarmes) 
	{
		SharedPreferences prefs = getSharedPreferences("Configuracoes",Context.MODE_PRIVATE);
		ConnectivityManager connManager = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// With no network info, or no network connected, the system is marked offline and the
		// WiFi refresh key is read, defaulting to 15 seconds. A device without a mobile radio
		// has no mobile info and counts its WiFi alone.
		if (mWifi == null && mMobile == null) 
		{
			Global.setSistemaOnline(false);
			Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
		}
		else if((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) 
		{
			Global.setSistemaOnline(false);
			Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
		} 
		else if (mWifi != null && mWifi.isConnected()) 
		{
			// When both networks are connected, WiFi wins. Example: WiFi up with nothing saved
			// gives 8 seconds; mobile alone gives TempRefresh3g, default 30.
			Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 8));
			Global.setSistemaOnline(true);
		} 
		else if (mMobile != null && mMobile.isConnected()) 
		{
			Global.setRefreshTime(prefs.getInt("TempRefresh3g", 30));
			Global.setSistemaOnline(true);
		}
		
		// The counts are read once, before the icons are set, from the alert summary that the last
		// successful GetAlarmes stored.
		boolean OnLine = Global.isSistemaOnline();
		int numPostosOff = Global.ResumoAlerta.PostosOffLine.length;
		int numTampasAb = Global.ResumoAlerta.TampasAbertas.length;
		int numTampasOp = Global.ResumoAlerta.TampasInoperantes.length;
		int numTampasVio = Global.ResumoAlerta.TampasVioladas.length;
		int numTampasOperBat = Global.ResumoAlerta.TampasOperandoBateria.length;
		int numCromaIDAlt = Global.ResumoAlerta.CromaIDAlteracao.length;
		int numSensoresAnorm = Global.ResumoAlerta.SensorLiqAnormal.length;
		int numDescTanque = Global.ResumoAlerta.Descargas.length;
		int numAguaTanque = Global.ResumoAlerta.TanquesComAgua.length;
		int numProbeOp = Global.ResumoAlerta.SondasInoperantes.length;
		int numProbeFalha = Global.ResumoAlerta.SondasFalha.length;
		
		IconConexao imgBanco = (IconConexao)findViewById(R.id.scrollConexao);
		if(OnLine)
		{
			imgBanco.SetStatus(0, 0, true);
		}
		else
		{
			imgBanco.SetStatus(1, 0, true);
		}
		// A long press shows the site name and the time held in UltimaAtualizacao, which
		// GetAlarmes sets after each successful fetch, formatted as dd/MM/yy HH:mm:ss.
		imgBanco.setOnLongClickListener(new View.OnLongClickListener() {

		public boolean onLongClick(View v) 
		{
			SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
			SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
			String data = outdate.format(Global.getUltimaAtualizacao()) + " " + outtime.format(Global.getUltimaAtualizacao());
			
			int ModoConexao = getSharedPreferences("Configuracoes", 
	    			Context.MODE_PRIVATE).getInt("ModoConexao", 0);
			
			// Either value of ModoConexao gives a dialog with the same title and the same message.
			if(ModoConexao == 0)
			{
				String Conexao = Global.getSiteName();
				
				AlertDialog alertdialog = new AlertDialog.Builder(context).create();
				alertdialog.setTitle(getString(R.string.ultima_atualizacao));
				alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" 
								+ getString(R.string.ultima_atualizacao) + ": " + data);
				alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
					    	new DialogInterface.OnClickListener() 
					    	{
								public void onClick(DialogInterface dialog, int which) {}
					    	});
				alertdialog.show();
			}
			else 
			{
				String Conexao = Global.getSiteName();
				
				AlertDialog alertdialog = new AlertDialog.Builder(context).create();
				alertdialog.setTitle(getString(R.string.ultima_atualizacao));
				alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" 
						+ getString(R.string.ultima_atualizacao) + ": " + data);
				alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
					    	new DialogInterface.OnClickListener() 
					    	{
								public void onClick(DialogInterface dialog, int which) {}
					    	});
				alertdialog.show();
			}
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}});
		
		IconSupervisor imgSuperOff = (IconSupervisor)findViewById(R.id.scrollSupervisor);
		// Each call replaces the icons' listeners, since setOnLongClickListener keeps only the
		// latest; each listener hands its alarm type to Tela_Alarmes.
		imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes);
		imgSuperOff.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.POSTOSOFF);
				return true;
			}
		});
		
		
		IconTampaOpen imgTampaOpen = (IconTampaOpen)findViewById(R.id.scrollTampaOpen);
		imgTampaOpen.SetStatus(numTampasAb, numTampasAb, BarraAlarmes);
		imgTampaOpen.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.TAMPASABERTAS);
				return true;
			}
		});
		
		IconTampaOper imgTampaInop = (IconTampaOper)findViewById(R.id.scrollTampaOper);
		imgTampaInop.SetStatus(numTampasOp, BarraAlarmes);
		imgTampaInop.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.TAMPASINOP);
				return true;
			}
		});
		
		IconTampaViolada imgTampaVio = (IconTampaViolada)findViewById(R.id.scrollTampaViolada);
		imgTampaVio.SetStatus(numTampasVio, numTampasVio, BarraAlarmes);
		imgTampaVio.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.TAMPASVIOLADAS);
				return true;
			}
		});
		
		IconTampaOperBat imgTampaOperBat = (IconTampaOperBat)findViewById(R.id.scrollTampaOperBat);
		imgTampaOperBat.SetStatus(numTampasOperBat, numTampasOperBat, BarraAlarmes);
		imgTampaOperBat.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.TAMPASOPERBAT);
				return true;
			}
		});
		
		IconCromaID imgCromaIDAlt = (IconCromaID)findViewById(R.id.scrollCromaIDAlt);
		imgCromaIDAlt.SetStatus(numCromaIDAlt, numCromaIDAlt, BarraAlarmes);
		imgCromaIDAlt.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.CROMAIDALTERACAO);
				return true;
			}
		});
		
		IconSensor imgSensoresAnorm = (IconSensor)findViewById(R.id.scrollSensor);
		imgSensoresAnorm.SetStatus(numSensoresAnorm, numSensoresAnorm, BarraAlarmes);
		imgSensoresAnorm.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.SENSORESANORMAIS);
				return true;
			}
		});
		
		IconDescarga imgTanqueDesc = (IconDescarga)findViewById(R.id.scrollDescarga);
		// This icon gets a fixed 1 as its first argument, where the other three-argument icons get
		// their count twice.
		imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
		imgTanqueDesc.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.DESCARGAS);
				return true;
			}
		});
		
		IconAgua imgProbeAgua = (IconAgua)findViewById(R.id.scrollAgua);
		imgProbeAgua.SetStatus(numAguaTanque, numAguaTanque, BarraAlarmes);
		imgProbeAgua.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.TANQUESAGUA);
				return true;
			}
		});
		
		IconProbInop imgProbeInop = (IconProbInop)findViewById(R.id.scrollProbInop);
		imgProbeInop.SetStatus(numProbeOp, numProbeOp, BarraAlarmes);
		imgProbeInop.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.SONDASINOP);
				return true;
			}
		});
		
		IconFMedicao imgProbeFMedicao = (IconFMedicao)findViewById(R.id.scrollFMedicao);
		imgProbeFMedicao.SetStatus(numProbeFalha, BarraAlarmes);
		imgProbeFMedicao.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View v) 
			{
				Tela_Alarmes(Alarme.SONDASFALHA);
				return true;
			}
		});
	}
	
/**
 * Stops the refresh while the list is open, builds one row per alert of the chosen type whose
 * posto is found in Global.ListaPostos, and shows the list, or a no-alarms notice when there are
 * no rows. Each way of closing the list without leaving the screen starts the countdown again.
 */
public void Tela_Alarmes(final Alarme alarme)
{
	if(Global.TimerAtivo)
	{
		TimerRefresh.cancel();
		Global.TimerAtivo = false;
	}
	  
	dialog = new Dialog(context, R.style.S2Dialog);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    View v = inflater.inflate(R.layout.list_resumo, null, false);
    dialog.setContentView(v);
    
    ArrayList<String> ListaPostos = new ArrayList<String>();
    // Each row's alert index, since alerts whose posto is not in Global.ListaPostos add no row.
    final ArrayList<Integer> IndicesAlertas = new ArrayList<Integer>();
    
    switch(alarme)
    {
    	case POSTOSOFF:
    		// Rows and IndicesAlertas grow together, so row n maps to alert IndicesAlertas.get(n).
    		// Example: alerts for postos 7, 9 and 7 with only posto 7 in ListaPostos give two rows
    		// that map to alerts 0 and 2. A posto ID listed twice in ListaPostos would give one
    		// alert two rows.
    		for(int j = 0; j < Global.ResumoAlerta.PostosOffLine.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[j])
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto());
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.PostosOff);
    		break;
    	case TAMPASABERTAS:
    		for(int j = 0; j < Global.ResumoAlerta.TampasAbertas.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasAbertas[j].PostoID)
    				{
    					// Tank alerts add the tank number on a second line of the row.
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.TampasAb);
    		break;
    	case TAMPASINOP:
    		for(int j = 0; j < Global.ResumoAlerta.TampasInoperantes.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.TampasInop);
    		break;
    	case TAMPASVIOLADAS:
    		for(int j = 0; j < Global.ResumoAlerta.TampasVioladas.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasVioladas[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasVioladas[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.TampasViol);
    		break;
    	case TAMPASOPERBAT:
    		for(int j = 0; j < Global.ResumoAlerta.TampasOperandoBateria.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.TampasOperBat);
    		break;
    	case CROMAIDALTERACAO:
    		for(int j = 0; j < Global.ResumoAlerta.CromaIDAlteracao.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.CromaIDAlt);
    		break;
    	case SENSORESANORMAIS:
    		// Abnormal-sensor alerts loop over SensorLiqAnormal.PostoID and, like offline postos,
    		// show the posto name alone.
    		for(int j = 0; j < Global.ResumoAlerta.SensorLiqAnormal.PostoID.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[j])
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto());
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.SensoresOff);
    		break;
    	case DESCARGAS:
    		for(int j = 0; j < Global.ResumoAlerta.Descargas.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.Descargas[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.Descargas[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.Descargas);
    		break;
    	case TANQUESAGUA:
    		for(int j = 0; j < Global.ResumoAlerta.TanquesComAgua.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.TanquesAgua);
    		break;
    	case SONDASINOP:
    		for(int j = 0; j < Global.ResumoAlerta.SondasInoperantes.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.SondasInop);
    		break;
    	case SONDASFALHA:
    		for(int j = 0; j < Global.ResumoAlerta.SondasFalha.length; j++)
    		{
    			for(int i = 0; i < Global.ListaPostos.length; i++)
    			{
    				if(Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasFalha[j].PostoID)
    				{
    					ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasFalha[j].NoTanque);
    					IndicesAlertas.add(j);
    				}
    			}
    		}
    		dialog.setTitle(R.string.SondasFalha);
    		break;
    }
    
    // An empty list, with no alerts or none whose posto is in ListaPostos, shows a notice instead,
    // and the countdown starts again right away.
    if(ListaPostos.size() > 0)
    {
    	dialog.show();
    	
	    TextView btnFechar = (TextView)v.findViewById(R.id.btnClose);
	    btnFechar.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v)
					{
						dialog.dismiss();
						// dismiss does not fire the cancel listener below, so closing with the
						// button starts the countdown once.
						TimerRefresh.start();
					}
	    });
	    // Leaving the list with the back key or an outside tap also restarts the refresh.
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) { TimerRefresh.start(); }
	    });
	    
	    ListView listView = (ListView)v.findViewById(R.id.layoutresProbeFalha);
	    listView.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)
					{
						// The row position is turned into the alert index before any alert array
						// is read.
						position = IndicesAlertas.get(position);
						// The current posto is saved so that a failed fetch or a return through
						// onRestart can restore it.
						PostoTela = Global.getSelPosto();
						
						// each case looks up the posto of the selected alarm, then opens its screen
						switch(alarme)
						{
					    	case POSTOSOFF:
					    	{
					    		int j;
					    		// This empty-bodied loop stops at the first posto whose ID
					    		// matches. Rows exist only for alerts whose posto is in ListaPostos,
					    		// so one always matches.
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.PostosOffLine.PostoID[position]; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		// CallAlarme must be set before GetTanques is constructed, since
					    		// the task copies it into PeloAlarme when it is created.
					    		CallAlarme = true;
					    		TelaGeral = 0;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case TAMPASABERTAS:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.TampasAbertas[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		// Tank alerts also select the alert's tank, so TelaGeral 1 opens
					    		// TanqueActivity with SelTanqueID set to that tank.
					    		Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case TAMPASINOP:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.TampasInoperantes[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case TAMPASVIOLADAS:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.TampasVioladas[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case TAMPASOPERBAT:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.TampasOperandoBateria[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case CROMAIDALTERACAO:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.CromaIDAlteracao[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case SENSORESANORMAIS:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.SensorLiqAnormal.PostoID[position]; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		CallAlarme = true;
					    		// Abnormal-sensor alerts set no tank ID; the posto alone decides
					    		// which sensors GetSensores fetches.
					    		TelaGeral = 2;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case DESCARGAS:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.Descargas[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.Descargas[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case TANQUESAGUA:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.TanquesComAgua[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case SONDASINOP:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.SondasInoperantes[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    	case SONDASFALHA:
					    	{
					    		int j;
					    		for(j = 0; j < Global.ListaPostos.length && Global.ListaPostos[j].GetPostoID() != Global.ResumoAlerta.SondasFalha[position].PostoID; j++) {}
					    		Global.setSelPosto(Global.ListaPostos[j]);
					    		Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[position].TanqueID);
					    		CallAlarme = true;
					    		TelaGeral = 1;
					    		new GetTanques().execute();
					    		break;
					    	}
					    }
							// dismiss rather than cancel, so the cancel listener does not restart
							// the countdown while the fetch runs; the task's onPostExecute
							// restarts it if the fetch fails.
							dialog.dismiss();
					}
				});
		
		// Each row string is shown in the item layout's txtAlarme view.
		ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);
		listView.setAdapter(ListaAdapter);
	    
	    // More than four rows caps the list's root view at 250 dp; if the view has no layout
	    // params, its height is left as it is.
	    if(ListaPostos.size() > 4){
	    	ViewGroup.LayoutParams params = v.getLayoutParams();
	    	if(params != null){
	    		params.height = (int)GlobalFunctions.convertDpToPixel( 250, context );
	    		v.setLayoutParams(params);
	    	}
	    }
    }
    else
    {
    	AlertDialog alertdialog = new AlertDialog.Builder(this).create();
		alertdialog.setTitle(getString(R.string.alarmes));
		alertdialog.setMessage(getString(R.string.sem_alarmes));
		alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
			    	new DialogInterface.OnClickListener() 
			    	{
						public void onClick(DialogInterface dialog, int which) {}
			    	});
		alertdialog.show();
		TimerRefresh.start();
    }
}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			// syncState after the activity's state is restored makes the drawer icon match whether
			// the drawer is open.
			mDrawerToggle.syncState();
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without adding items, so the action bar shows no option entries; the home
		// button still reaches onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			// On smaller screens the toggle handles the home button by opening or closing the
			// drawer, and the event stops there.
			if(mDrawerToggle.onOptionsItemSelected(item))
			{
				return true;
			}
		}
		
		
		return super.onOptionsItemSelected(item);
	}

	public class GetDescargas extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... arg0) 
		{
			GetDescargas = false;
			GlobalVariables Global = GlobalVariables.getInstance();
			
			// With no connection the web call is skipped and the flag stays false from the first
			// line, which onPostExecute treats as a failure.
			if(WebService.conexaoInternet(getApplicationContext()))
			{
				WebService webService = new WebService();
				try 
				{
					Global.setDescargas(webService.GetDescargas(Global.getSelPosto().GetPostoID(), 0, 10, Global.getSistemaID().getValue()));
					// This flag is written on the background thread and read in onPostExecute.
					// It is cleared at the start of each run, so onPostExecute sees this run's
					// result.
					GetDescargas = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GetDescargas = false;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			if(GetDescargas)
			{
				// The menu click cancelled the timer, so it stays off as the discharges screen
				// opens.
				startActivity(new Intent(getApplicationContext(), DescargasActivity.class));
			}
			else if(!Global.TimerAtivo)
			{
				// A failed fetch keeps the user here, so the cancelled refresh starts again.
				TimerRefresh.start();
			}
			
			super.onPostExecute(result);
		}
	}
	
	public class GetSensores extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... arg0) 
		{
			GetSensores = false;
			GlobalVariables Global = GlobalVariables.getInstance();
			
			if(WebService.conexaoInternet(getApplicationContext()))
			{
				WebService webService = new WebService();
				try 
				{
					// The fetch replaces Global.ListaSensores, which UpdateSensores or the
					// relaunched activity then reads.
					Global.setListaSensores(webService.GetSensores(Global.SelPosto.GetPostoID()));
					GetSensores = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GetSensores = false;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			if(GetSensores)
			{
				// After an abnormal-sensor alarm pick, GetTanques reaches here with CallAlarme
				// still true, and this screen is replaced by a new one for the picked posto.
				// finish runs before the new screen's onCreate, so the shared timer flag is clear
				// when that onCreate checks it.
				if(CallAlarme)
				{
					startActivity(new Intent(getApplicationContext(), SensoresActivity.class));
					finish();
				}
				else
				{
					// A timer or menu refresh redraws the existing blocks in place.
					UpdateSensores();					
				}
			}
			else if(CallAlarme)
			{
				// A failed fetch after an alarm-row pick keeps the user here, on this screen's
				// posto, and the refresh that the alarm list cancelled starts again.
				Global.setSelPosto(PostoTela);
				CallAlarme = false;
				if(!Global.TimerAtivo)
				{
					TimerRefresh.start();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	public class GetTanques extends AsyncTask<Object, Object, Object>
	{
		// True for the fetch of a row picked in the alarm list, not for a timer refresh still
		// running when the row is picked.
		boolean PeloAlarme = CallAlarme;

		@Override
		protected Object doInBackground(Object... arg0) 
		{
			GetTanques = false;
			GlobalVariables Global = GlobalVariables.getInstance();
			
			if(WebService.conexaoInternet(getApplicationContext()))
			{
				WebService webService = new WebService();
				try 
				{
					Global.setListaTanques(webService.GetTanques(Global.SelPosto.GetPostoID(), Global.getSistemaID().getValue()));
					GetTanques = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GetTanques = false;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			if(GetTanques)
			{
				if(PeloAlarme)
				{
					if(TelaGeral == 0)
					{
						startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));
					}
					else if(TelaGeral == 1)
					{
						startActivity(new Intent(getApplicationContext(), TanqueActivity.class));
					}
					else if(TelaGeral == 2)
					{
						// For abnormal-sensor alarms the tanks are fetched first; GetSensores,
						// with CallAlarme still set, then relaunches this activity.
						new GetSensores().execute();
					}
				}
				else
				{
					// A refresh copies the posto's online flag from the fetched tank list into the
					// shared selection; the next timer round reads it for the title and the
					// dimming.
					Global.SelPosto.SetOnline(Global.ListaTanques.Posto.GetOnline());
				}
			}
			else if(PeloAlarme)
			{
				// A failed fetch after an alarm-row pick keeps the user here, on this screen's
				// posto, and the refresh that the alarm list cancelled starts again.
				Global.setSelPosto(PostoTela);
				CallAlarme = false;
				if(!Global.TimerAtivo)
				{
					TimerRefresh.start();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	public class GetAlarmes extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... arg0) 
		{
			GetAlarmes = false;
			webService = new WebService();
			if(WebService.conexaoInternet(getApplicationContext()))
			{
				try 
				{
					boolean Special;
					// Only GetEspecial() equal to 1 passes true to GetResumoAlerta; any other
					// value passes false.
					if(Global.Login.GetEspecial() == 1)
					{
						Special = true;
					}
					else
					{
						Special = false;	
					}
					Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), Special));
					GetAlarmes = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GetAlarmes = false;
				}
			}
			else
			{
				// With no connection the system is marked offline here, and SetAlarmes in
				// onPostExecute sets the flag again from network state.
				Global.setSistemaOnline(false);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			if(GetAlarmes)
			{
				Calendar c = Calendar.getInstance();
				// Records when the last successful alarm fetch ended; the connection icon's long
				// press shows this time.
				Global.UltimaAtualizacao = c.getTime();
				Global.setSistemaOnline(true);
				
				// A successful alarm fetch starts one more tank fetch, in addition to the one the
				// timer round already started.
				new GetTanques().execute();
			}
			else
			{
				Global.setSistemaOnline(false);
			}
			// SetAlarmes sets the online flag again from network state before the connection icon
			// reads it, so the icon follows the network rather than the flag set just above; the
			// other icons show the new counts.
			SetAlarmes(true);
			super.onPostExecute(result);
		}
	}
	
}
