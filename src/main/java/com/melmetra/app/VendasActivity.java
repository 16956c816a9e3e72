/*
 * Shows the selected station's sales in a swipeable pager and keeps a bar of alarm icons current
 * on a repeating countdown. The refresh button reads the radio group and starts GetVendas with a
 * period code. GetVendas fills Global.ListaDiasVenda off the UI thread, and its onPostExecute
 * turns those entries into fragments through getVendas and installs them in the pager. Each time
 * the timer finishes it runs GetAlarmes, which ends in SetAlarmes to redraw the icons, and
 * GetTanques, and then restarts itself. A long-press on an icon opens Tela_Alarmes, where picking
 * a row sets CallAlarme and TelaGeral before GetTanques runs, so that GetTanques opens the
 * matching screen. The shared Global.TimerAtivo flag is set or cleared around every start and
 * cancel of the timer.
 */
package com.melmetra.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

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

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Enums.Alarme;
import model.GlobalFunctions;
import model.strcDiasVenda;
import model.strcPostos;

public class VendasActivity extends ActionBarActivity {
	
	/**
	 * Process-wide singleton shared with the other screens. It holds the selected station, the
	 * alarm summary, the sales lists and the TimerAtivo flag that decides whether a screen starts
	 * its own timer.
	 */
	GlobalVariables Global;
	LinearLayout layoutParametros_Vendas;
	FrameLayout frameParametros_Vendas;
	LinearLayout layoutGrafico_Vendas;
	ImageButton btnMostraParam;
	RadioGroup rgPeriodoFiltro;
	TextView txtTituloVendas;
	PagerVendasAdapter pagerAdapter;
	DatePicker dpDataParam; 
	ViewPager mViewPager;
	ImageButton btnRefreshData;
	/**
	 * Alarm-list dialog built by Tela_Alarmes. It is replaced on each call and kept in a field so
	 * that the close button and the row handler can dismiss it.
	 */
	private Dialog dialog = null;
	RelativeLayout rlayout_tela_vendas;
	/**
	 * Assigned only in the refresh button's handler, which is the only place a GetVendas run
	 * starts. GetVendas.onPostExecute hides it again on both success and failure.
	 */
	public ProgressBar pbWaitRefresh;
	
	HorizontalScrollView ScrollAlarmes;
    /**
     * Assigned by each GetAlarmes run. The other tasks create their own local WebService instead.
     */
    WebService webService;
    final Context context = this;
    
    /**
     * Built once in onCreate with the refresh time that was current then. A later SetAlarmes call
     * that changes Global's refresh time does not change this timer's period.
     */
    CountDownTimer TimerRefresh;
    
    /**
     * Result flags for the AsyncTasks below. Each one is cleared at the start of doInBackground on
     * the worker thread, set on success, and read in onPostExecute on the UI thread.
     */
    boolean GetAlarmes = false;
    boolean GetTanques = false;
    boolean GetSensores = false;
    boolean GetVendas = false;
    /**
     * Set just before a GetTanques run that comes from an alarm pick. It tells onRestart to put
     * PostoTela back as the selected station when this screen returns.
     */
    boolean CallAlarme = false;
    /**
     * Target chosen by the picked alarm type. 0 opens the station overview, 1 opens the tank
     * screen, and 2 chains a sensor fetch that opens the sensor screen.
     */
    int TelaGeral;
    /**
     * True while the parameter panel is shown and the chart is shifted 250 dp up. The toggle
     * button and GetVendas.onPostExecute both branch on it.
     */
    boolean UP = false;
    
    /**
     * Station that was selected before an alarm pick replaced it. onRestart and the failure
     * branches of GetTanques and GetSensores restore it.
     */
    strcPostos PostoTela = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendas);
		
		// The singleton must be fetched first, because the action bar title below reads
		// Global.SelPosto, which must already be set when this screen opens.
		Global = GlobalVariables.getInstance();
		
		layoutParametros_Vendas = (LinearLayout) this.findViewById(R.id.layoutParametros_Vendas);
		frameParametros_Vendas = (FrameLayout) this.findViewById(R.id.frameParametros_Vendas);
		layoutGrafico_Vendas = (LinearLayout) this.findViewById(R.id.layoutGrafico_Vendas);
		rlayout_tela_vendas = (RelativeLayout) this.findViewById(R.id.rlayout_tela_vendas);
			
		ActionBar actionbar = getSupportActionBar();
        if(Global.SelPosto.GetOnline())
        	actionbar.setTitle(Global.SelPosto.GetPosto());
        else
        	actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
        
        actionbar.setSubtitle(getString(R.string.title_Vendas));
        
        this.btnMostraParam = (ImageButton) this.findViewById(R.id.btnMostraParam);
		btnMostraParam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing branch. The chart currently rests at translationY of -250 dp, and the
				// animation adds 0 to +250 dp on top of that, so it slides back to its resting
				// place.
				if(UP)
				{
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, GlobalFunctions.convertDpToPixel(250, getApplication()));
					anim.setDuration(400);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// mostra imagem de baixo
							btnMostraParam.setImageDrawable(getResources().getDrawable(R.drawable.setaup));
							frameParametros_Vendas.setVisibility(View.INVISIBLE);
							// The animation's offset is dropped when it ends. Moving translationY
							// back to 0 here keeps the chart where the animation left it, and
							// hiding the frame completes the collapse.
							layoutGrafico_Vendas.setTranslationY(0);
						}
					});
					anim.setFillEnabled(true);
					layoutGrafico_Vendas.startAnimation(anim);
					
					UP = false;
				}
				else
				{
					// Opening branch. The frame is made visible before the chart slides 250 dp up
					// to uncover it.
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -GlobalFunctions.convertDpToPixel(250, getApplication()));
					anim.setDuration(400);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// mostra imagem de cima
							btnMostraParam.setImageDrawable(getResources().getDrawable(R.drawable.setadn));
							// The lasting offset is moved into translationY. Without it, the chart
							// would jump back down over the panel when the animation's transform
							// ends.
							layoutGrafico_Vendas.setTranslationY(-GlobalFunctions.convertDpToPixel(250, getApplication()));
						}
					});
					anim.setFillEnabled(true);
					frameParametros_Vendas.setVisibility(View.VISIBLE);
					layoutGrafico_Vendas.startAnimation(anim);
					
					UP = true;
				}
			}
		});
        
        this.rgPeriodoFiltro = (RadioGroup) this.findViewById(R.id.rgPeriodoFiltro);
        
        dpDataParam = (DatePicker) this.findViewById(R.id.dpDataParam);
        
		// The picker cannot go past yesterday. For example, on the 15th the latest selectable day
		// is the 14th.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		Date maxDt = c.getTime();
		dpDataParam.setMaxDate(maxDt.getTime());
		
        rgPeriodoFiltro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The group's current checked id matches checkedId here, so each case reacts to
				// the button the user just chose.
				switch( rgPeriodoFiltro.getCheckedRadioButtonId() ){
					case R.id.rbHojeVendas:
						// Today and last-30-days ignore the picker, because GetVendas derives 'H'
						// and 'U' from the current time. The picker is disabled to match.
						dpDataParam.setEnabled(false);
						break;
					case R.id.rbDiarioVendas:
						// Daily mode resets the picker to yesterday, so on the 15th it shows the
						// 14th. It re-enables the day spinner that monthly mode turned off.
						Calendar c = Calendar.getInstance();
						c.add(Calendar.DATE, -1);
						dpDataParam.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						dpDataParam.setEnabled(true);
						try{
							// habilita o seletor de dia interno do DatePicker via reflexao
							Field f[] = dpDataParam.getClass().getDeclaredFields();
							// getDeclaredFields only lists fields declared on the picker's runtime
							// class. If no field has that name, the loop finds nothing and the day
							// spinner keeps its current state.
							for (Field field : f)
							{
							    if(field.getName().equals("mDaySpinner"))
							    {
							    	field.setAccessible(true);
							        Object dayPicker = new Object();
							        dayPicker = field.get(dpDataParam);
							        ((View) dayPicker).setEnabled(true);
							    }
							}
						}
						catch(SecurityException e){
							Log.d("ERROR", e.getMessage());
						}
						catch(IllegalArgumentException e){
						    Log.d("ERROR", e.getMessage());
						}
						catch(IllegalAccessException e){
						    Log.d("ERROR", e.getMessage());
						}
						break;
					case R.id.rbMensalVendas:
						// Monthly mode moves the picker to the first day of the previous month.
						// For example, on March 15 it shows February 1. The day spinner is
						// disabled because GetVendas 'M' always uses day 1.
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.MONTH, -1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						dpDataParam.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						dpDataParam.setEnabled(true);
						try
						{
							// desabilita o seletor de dia interno do DatePicker via reflexao
							Field f[] = dpDataParam.getClass().getDeclaredFields();
							for (Field field : f)
							{
							    if(field.getName().equals("mDaySpinner"))
							    {
							    	field.setAccessible(true);
							        Object dayPicker = new Object();
							        dayPicker = field.get(dpDataParam);
							        ((View) dayPicker).setEnabled(false);
							    }
							}
						}
						catch(SecurityException e){
							Log.d("ERROR", e.getMessage());
						}
						catch(IllegalArgumentException e){
						    Log.d("ERROR", e.getMessage());
						}
						catch(IllegalAccessException e){
						    Log.d("ERROR", e.getMessage());
						}
						break;
					case R.id.rb30DiasVendas:
						dpDataParam.setEnabled(false);
						break;
				}
				
			}
		});
        
        this.txtTituloVendas = (TextView) this.findViewById(R.id.txtTituloVendas);
        
        this.btnRefreshData = (ImageButton) this.findViewById(R.id.btnRefreshData);
        
        btnRefreshData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The bar stays visible until GetVendas.onPostExecute hides it. If no button
					// is checked, no fetch starts.
					pbWaitRefresh = (ProgressBar) findViewById(R.id.progressBar_vendas);
					pbWaitRefresh.setVisibility(View.VISIBLE);
					// Maps each radio button to a period code for GetVendas: 'H' today, 'D' daily,
					// 'M' monthly and 'U' last 30 days. The remaining arguments are the picker's
					// day, its zero-based month and its year, in that order.
					switch( rgPeriodoFiltro.getCheckedRadioButtonId() ){
						case R.id.rbHojeVendas:
							
							new GetVendas().execute('H', dpDataParam.getDayOfMonth(), dpDataParam.getMonth(), dpDataParam.getYear() );
							
							break;
						case R.id.rbDiarioVendas:
							
							new GetVendas().execute('D', dpDataParam.getDayOfMonth(), dpDataParam.getMonth(), dpDataParam.getYear() );
							
							break;
						case R.id.rbMensalVendas:
							
							new GetVendas().execute('M', dpDataParam.getDayOfMonth(), dpDataParam.getMonth(), dpDataParam.getYear() );
							
							break;
						case R.id.rb30DiasVendas:
							
							new GetVendas().execute('U', dpDataParam.getDayOfMonth(), dpDataParam.getMonth(), dpDataParam.getYear() );
							
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        
		// Plays the same opening slide as the toggle button, so the screen starts with the
		// parameter panel shown and the chart shifted up.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -GlobalFunctions.convertDpToPixel(250, getApplication()));
		anim.setDuration(400);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// mostra imagem de cima
				btnMostraParam.setImageDrawable(getResources().getDrawable(R.drawable.setadn));
				layoutGrafico_Vendas.setTranslationY(-GlobalFunctions.convertDpToPixel(250, getApplication()));
			}
		});
		anim.setFillEnabled(true);
		frameParametros_Vendas.setVisibility(View.VISIBLE);
		layoutGrafico_Vendas.startAnimation(anim);
		
		// Must match the opening animation just started. Otherwise the next tap on btnMostraParam
		// would run the wrong branch.
		UP = true;
        
        // The alarm bar is inflated without a parent and then becomes the single child of the
        // horizontal scroll view.
        LayoutInflater li = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewAlarmes = li.inflate(R.layout.layout_barra_alarmes, null);
   
        ScrollAlarmes = (HorizontalScrollView) this.findViewById(R.id.scrollAlarmesVendas);
        ScrollAlarmes.setHorizontalScrollBarEnabled(false);
        ScrollAlarmes.addView(viewAlarmes);
		
        // Draws the icons from whatever alarm summary Global already holds, before this screen's
        // first GetAlarmes run.
        SetAlarmes(true);
		
        // Runs for refresh-time seconds and ticks once a second. For example, with the Wi-Fi
        // default of 8 s, onFinish fires about every 8 s, because it calls start() again.
        TimerRefresh = new CountDownTimer(Global.getRefreshTime() * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            	// Each tick reasserts the shared flag, so a screen that opens during the countdown
            	// sees a timer as running and does not start a second one.
            	Global.TimerAtivo = true;
            }

            public void onFinish() {
            	Global.TimerAtivo = false;
            	// GetAlarmes redraws the icon bar through SetAlarmes. GetTanques, started while no
            	// alarm pick is pending, only refreshes the station's online flag and the pager.
            	new GetAlarmes().execute();
            	new GetTanques().execute();
            	// The title is set right after the tasks above start, so it reads the online flag
            	// left by the previous cycle's GetTanques.
            	if(Global.SelPosto.GetOnline())
            		actionbar.setTitle(Global.SelPosto.GetPosto());
            	else
            		actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
            	
            	TimerRefresh.start();
            }
        };
        // The flag is global. If another screen's timer is marked as running, this screen's timer
        // is not started here.
        if(!Global.TimerAtivo)
        {
        	TimerRefresh.start();
        	Global.TimerAtivo = true;
        }
	}

	/**
	 * Stopping cancels the timer and clears the flag, so the next screen's onCreate or this
	 * screen's onRestart can start a timer.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(Global.isTimerAtivo())
		{
			TimerRefresh.cancel();
			Global.TimerAtivo = false;
		}
	}
	
	/**
	 * Restarts the refresh when the screen returns. If the user left through an alarm pick, the
	 * station saved before the pick becomes the selection again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!Global.isTimerAtivo())
		{
			TimerRefresh.start();
			Global.TimerAtivo = true;
		}
		if(CallAlarme)
		{
			Global.setSelPosto(PostoTela);
			CallAlarme = false;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Clearing the flag lets the next screen's onCreate start its own timer. This timer is
		// cancelled with it, since onStop no longer sees the flag.
		if(Global.isTimerAtivo())
		{
			TimerRefresh.cancel();
			Global.TimerAtivo = false;
		}
	}
    
	/**
	 * Builds one fragment for each entry GetVendas put in Global.ListaDiasVenda, passing the
	 * period code and the index i. The sizes are 1 for 'H', 7 for 'D', 3 for 'M' and 2 for 'U'.
	 * Any other code returns an empty list.
	 */
	private List<Fragment> getVendas(char TipoRel) {
		List<Fragment> vendas = new ArrayList<Fragment>();
        try {
        	Fragment fragVendas;
        	switch (TipoRel) {
			case 'H':
		        for(int i=0; i<Global.ListaDiasVenda.length ; i++)
		        {
		        	fragVendas = new Vendas_DadosFragment();
		        	
		        	vendas.add(Vendas_DadosFragment.newInstance('H', i));
		        }
				break;
			case 'D':
		        for(int i=0; i<Global.ListaDiasVenda.length ; i++)
		        {
		        	fragVendas = new Vendas_DadosFragment();
		        	
		        	vendas.add(Vendas_DadosFragment.newInstance('D', i));
		        }
				break;
			case 'M':
		        for(int i=0; i<Global.ListaDiasVenda.length ; i++)
		        {
		        	fragVendas = new Vendas_DadosFragment();
		        	
		        	vendas.add(Vendas_DadosFragment.newInstance('M', i));
		        }
				break;
			case 'U':
		        for(int i=0; i<Global.ListaDiasVenda.length ; i++)
		        {
		        	fragVendas = new Vendas_DadosFragment();
		        	
		        	vendas.add(Vendas_DadosFragment.newInstance('U', i));
		        }
				break;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return vendas;
    }
	
	/**
	 * Returns true without inflating a menu, so the action bar shows no menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Picks the online state and the refresh interval from the current connectivity, then sets
	 * each alarm icon from the lengths of the arrays in Global.ResumoAlerta and attaches a
	 * long-press that opens Tela_Alarmes for that alarm type. BarraAlarmes is passed through to
	 * every icon's SetStatus.
	 */
	public void SetAlarmes(boolean BarraAlarmes) {
		// Holds the user's refresh intervals in seconds under TempRefreshWiFi and TempRefresh3g.
		// The defaults below apply when a key is absent.
		SharedPreferences preferences = getSharedPreferences("Configuracoes", MODE_PRIVATE);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// If both network infos are null, the system is treated as offline with a 15-second
		// default interval. A device without a mobile radio has only the Wi-Fi info.
		if((mWifi != null) || (mMobile != null))
		{
			// With neither interface connected, the offline state set here stands, because neither
			// branch below runs.
			if((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected()))
			{
				Global.setSistemaOnline(false);
				Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 15));
			}
			
			// Wi-Fi is checked first, so it takes precedence over mobile when both are connected.
			// The defaults are 8 s on Wi-Fi and 30 s on mobile.
			if(mWifi != null && mWifi.isConnected())
			{
				Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 8));
				Global.setSistemaOnline(true);
			}
			else if (mMobile != null && mMobile.isConnected()) {
				Global.setRefreshTime(preferences.getInt("TempRefresh3g", 30));
				Global.setSistemaOnline(true);
			}
		}
		else
		{
			Global.setSistemaOnline(false);
			// verificar se colocar um cache para carregar dados
			Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 15));
		}
		
		// Read after the connectivity checks above, so it reflects the state just decided rather
		// than the last fetch's result.
		boolean OnLine = Global.isSistemaOnline();
		
		// Each count is an array length from the latest alarm summary. These arrays are rebuilt
		// whenever GetAlarmes replaces Global.ResumoAlerta.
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
		
		// The first argument is 0 when online and 1 when offline. This icon has no alarm list
		// behind it.
		IconConexao imgBanco = (IconConexao) this.findViewById(R.id.scrollConexao);
		if(OnLine)
		{
			imgBanco.SetStatus(0, 0, true);
		}
		else
		{
			imgBanco.SetStatus(1, 0, true);
		}
		
		// The long-press shows the site name and the time of the last successful GetAlarmes run.
		// Before any such run, the value comes from whatever Global initialised UltimaAtualizacao
		// to.
		imgBanco.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				// The last update is shown as dd/MM/yy HH:mm:ss. Global.getUltimaAtualizacao() is
				// set by GetAlarmes after a successful fetch.
				SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
				SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
				String data = outdate.format(Global.getUltimaAtualizacao()) + " " + 
						outtime.format(Global.getUltimaAtualizacao());
				
				SharedPreferences preferences = getSharedPreferences("Configuracoes", MODE_PRIVATE);
				// Both values of ModoConexao build the same dialog text.
				int ModoConexao = preferences.getInt("ModoConexao",0);
				if(ModoConexao == 0)
				{
					String Conexao = Global.getSiteName();
					AlertDialog alertdialog = new AlertDialog.Builder(context).create();
					alertdialog.setTitle(getString(R.string.ultima_atualizacao));
					alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
					alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
						}
					});
					
					alertdialog.show();
				}
				else {
					String Conexao = Global.getSiteName();
					AlertDialog alertdialog = new AlertDialog.Builder(context).create();
					alertdialog.setTitle(getString(R.string.ultima_atualizacao));
					alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
					alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
						}
					});
					
					alertdialog.show();
				}
				
				return true;
			}
		});
		
		IconSupervisor imgSuperOff = (IconSupervisor) this.findViewById(R.id.scrollSupervisor);
        // Most icons receive the count in both arguments. Tampas inoperantes and falha de medição
        // take the count alone, and the descarga icon gets a fixed 1 followed by its count.
        imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes);
        
        imgSuperOff.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Each long-press passes its own Alarme value, which selects the summary array and
				// the dialog title in Tela_Alarmes.
				Tela_Alarmes(Alarme.POSTOSOFF);
				return true;
			}
		});
        
        IconTampaOpen imgTampaOpen = (IconTampaOpen) this.findViewById(R.id.scrollTampaOpen);
        imgTampaOpen.SetStatus(numTampasAb, numTampasAb, BarraAlarmes);
        
        imgTampaOpen.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.TAMPASABERTAS);
				return true;
			}
		});
        
        IconTampaOper imgTampaInop = (IconTampaOper) this.findViewById(R.id.scrollTampaOper);
        imgTampaInop.SetStatus(numTampasOp, BarraAlarmes);
        imgTampaInop.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.TAMPASINOP);
				return true;
			}
		});
        

        IconTampaViolada imgTampaVio = (IconTampaViolada) this.findViewById(R.id.scrollTampaViolada);
        imgTampaVio.SetStatus(numTampasVio, numTampasVio, BarraAlarmes);
        imgTampaVio.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.TAMPASVIOLADAS);
				return true;
			}
		});
        
        IconTampaOperBat imgTampaOperBat = (IconTampaOperBat) this.findViewById(R.id.scrollTampaOperBat);
        imgTampaOperBat.SetStatus(numTampasOperBat, numTampasOperBat, BarraAlarmes);
        imgTampaOperBat.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.TAMPASOPERBAT);
				return true;
			}
		});
        

        IconCromaID imgCromaIDAlt = (IconCromaID) this.findViewById(R.id.scrollCromaIDAlt);
        imgCromaIDAlt.SetStatus(numCromaIDAlt, numCromaIDAlt, BarraAlarmes);
        imgCromaIDAlt.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.CROMAIDALTERACAO);
				return true;
			}
		});
        
        IconSensor imgSensoresAnorm = (IconSensor) this.findViewById(R.id.scrollSensor);
        imgSensoresAnorm.SetStatus(numSensoresAnorm, numSensoresAnorm, BarraAlarmes);
        imgSensoresAnorm.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.SENSORESANORMAIS);
				return true;
			}
		});
        

        IconDescarga imgTanqueDesc = (IconDescarga) this.findViewById(R.id.scrollDescarga);
        imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
        imgTanqueDesc.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.DESCARGAS);
				return true;
			}
		});
        
        IconAgua imgProbeAgua = (IconAgua) this.findViewById(R.id.scrollAgua);
        imgProbeAgua.SetStatus(numAguaTanque, numAguaTanque, BarraAlarmes);
        imgProbeAgua.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.TANQUESAGUA);
				return true;
			}
		});
        
        IconProbInop imgProbeInop = (IconProbInop) this.findViewById(R.id.scrollProbInop);
        imgProbeInop.SetStatus(numProbeOp, numProbeOp, BarraAlarmes);
        imgProbeInop.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.SONDASINOP);
				return true;
			}
		});
        
        IconFMedicao imgProbeFMedicao = (IconFMedicao) this.findViewById(R.id.scrollFMedicao);
        imgProbeFMedicao.SetStatus(numProbeFalha, BarraAlarmes);
        imgProbeFMedicao.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Tela_Alarmes(Alarme.SONDASFALHA);
				return true;
			}
		});
	}
	
	/**
	 * Cancels the refresh for as long as the dialog is open. Closing the dialog, cancelling it, or
	 * finding no rows restarts the timer. After a row pick, onRestart or a failed fetch restarts
	 * it.
	 */
	public void Tela_Alarmes(final Alarme alarme) {
		if(Global.TimerAtivo)
		{
			TimerRefresh.cancel();
			Global.TimerAtivo = false;
		}
		
		// A new dialog is created on each call. The list layout is inflated without a parent and
		// becomes the dialog's content.
		dialog = new Dialog(context, R.style.S2Dialog);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.list_resumo, null, false);
        
        dialog.setContentView(v);
        
        // Rows are built by matching each alarm entry to stations with the same PostoID. An entry
        // matching no station adds no row, and an entry matching several adds several, so
        // IndicesAlertas keeps the alarm entry of each row.
        final ArrayList<String> ListaPostos = new ArrayList<String>();
        final ArrayList<Integer> IndicesAlertas = new ArrayList<Integer>();
        
        // PostosOffLine and SensorLiqAnormal keep their station ids in a PostoID array and show
        // only the station name. The other types index entries with their own PostoID and add the
        // tank number on a second line.
        switch (alarme) {
		case POSTOSOFF:
			for(int j=0; j<Global.ResumoAlerta.PostosOffLine.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		// For example, if entry 0 has PostoID 7 and entry 1 has PostoID 9, and only 9
	        		// is in Global.ListaPostos, the list gets one row and IndicesAlertas becomes
	        		// [1].
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.PostosOffLine.PostoID[j])) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto());
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.PostosOff);
			break;
		case TAMPASABERTAS:
			for(int j=0; j<Global.ResumoAlerta.TampasAbertas.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.TampasAbertas[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.TampasAb);
			break;
		case TAMPASINOP:
			for(int j=0; j<Global.ResumoAlerta.TampasInoperantes.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.TampasInoperantes[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.TampasInop);
			break;
		case TAMPASVIOLADAS:
			for(int j=0; j<Global.ResumoAlerta.TampasVioladas.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.TampasVioladas[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasVioladas[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.TampasViol);
			break;
		case TAMPASOPERBAT:
			for(int j=0; j<Global.ResumoAlerta.TampasOperandoBateria.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.TampasOperandoBateria[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.TampasOperBat);
			break;
		case CROMAIDALTERACAO:
			for(int j=0; j<Global.ResumoAlerta.CromaIDAlteracao.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.CromaIDAlteracao[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.CromaIDAlt);
			break;
		case SENSORESANORMAIS:
			for(int j=0; j<Global.ResumoAlerta.SensorLiqAnormal.PostoID.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.SensorLiqAnormal.PostoID[j])) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto());
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.SensoresOff);
			break;
		case DESCARGAS:
			for(int j=0; j<Global.ResumoAlerta.Descargas.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.Descargas[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.Descargas[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.Descargas);
			break;
		case TANQUESAGUA:
			for(int j=0; j<Global.ResumoAlerta.TanquesComAgua.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.TanquesComAgua[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.TanquesAgua);
			break;
		case SONDASINOP:
			for(int j=0; j<Global.ResumoAlerta.SondasInoperantes.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.SondasInoperantes[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.SondasInop);
			break;
		case SONDASFALHA:
			for(int j=0; j<Global.ResumoAlerta.SondasFalha.length ; j++ )
	        {
	        	for (int i = 0; i < Global.ListaPostos.length; i++) {
	        		if(Global.ListaPostos[i].GetPostoID() == (Global.ResumoAlerta.SondasFalha[j].PostoID)) {
		            	ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasFalha[j].NoTanque);
		            	IndicesAlertas.add(j);
		            }
				}
	        }
	        dialog.setTitle(R.string.SondasFalha);
			break;
		}
        
        // The list dialog is shown only when at least one alarm matched a known station.
        if(ListaPostos.size() > 0) {
			dialog.show();
			
			// Closing the dialog resumes the refresh cancelled at the start of Tela_Alarmes.
			TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
			
			btnFechar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					TimerRefresh.start();
				}
			});
			// The back key or a tap outside resumes it too.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					TimerRefresh.start();
				}
			});
			
			ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Converts the clicked row back to its summary entry. In the example above,
					// row 0 becomes entry 1.
					position = IndicesAlertas.get(position);
					// Saved before the selection changes, so that onRestart or a failed fetch can
					// put this screen's station back.
					PostoTela = Global.getSelPosto();
					switch (alarme) {
					case POSTOSOFF:
						// position is now the row's alarm entry, whose PostoID is in ListaPostos, so
						// the loop stops on that station.
						int j=0;
						// Linear search for the station whose id matches the picked entry. The
						// matching station becomes Global's selection.
						while (j<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[j].GetPostoID() == (Global.ResumoAlerta.PostosOffLine.PostoID[position])) {
        		    			break;
        		            }
        		    		else {
        		    			j+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[j]);
        				CallAlarme = true;
        				TelaGeral = 0;
						// CallAlarme must be true before this constructor runs, because GetTanques
						// captures it into PeloAlarme when the task is created.
						new GetTanques().execute();
						
						break;
					case TAMPASABERTAS:
						int k=0;
						while(k<Global.ListaPostos.length){
							if(Global.ListaPostos[k].GetPostoID() == (Global.ResumoAlerta.TampasAbertas[position].PostoID)) {
								break;
					        }
							else {
								k+=1;
							}
						}
						Global.setSelPosto(Global.ListaPostos[k]);
						// Tank-level alarms also record the tank id, and TelaGeral 1 sends
						// GetTanques to the tank screen.
						Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[position].TanqueID);
						CallAlarme = true;
						TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case TAMPASINOP:
						int l=0;
						while (l<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[l].GetPostoID() == (Global.ResumoAlerta.TampasInoperantes[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			l+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[l]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case TAMPASVIOLADAS:
						int m=0;
						while (m<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[m].GetPostoID() == (Global.ResumoAlerta.TampasVioladas[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			m+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[m]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case TAMPASOPERBAT:
						int n=0;
						while (n<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[n].GetPostoID() == (Global.ResumoAlerta.TampasOperandoBateria[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			n+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[n]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case CROMAIDALTERACAO:
						int o=0;
						while (o<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[o].GetPostoID() == (Global.ResumoAlerta.CromaIDAlteracao[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			o+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[o]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case SENSORESANORMAIS:
						int p=0;
						while (p<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[p].GetPostoID() == (Global.ResumoAlerta.SensorLiqAnormal.PostoID[position])) {
        		    			break;
        		            }
        		    		else {
        		    			p+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[p]);
        				CallAlarme = true;
        				// Sensor alarms have no tank. TelaGeral 2 makes GetTanques chain into
        				// GetSensores before any screen opens.
        				TelaGeral = 2;
						new GetTanques().execute();
						
						break;
					case DESCARGAS:
						int q=0;
						while (q<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[q].GetPostoID() == (Global.ResumoAlerta.Descargas[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			q+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[q]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.Descargas[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case TANQUESAGUA:
						int r=0;
						while (r<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[r].GetPostoID() == (Global.ResumoAlerta.TanquesComAgua[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			r+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[r]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case SONDASINOP:
						int s=0;
						while (s<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[s].GetPostoID() == (Global.ResumoAlerta.SondasInoperantes[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			s+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[s]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					case SONDASFALHA:
						int t=0;
						while (t<Global.ListaPostos.length) {
        		    		if(Global.ListaPostos[t].GetPostoID() == (Global.ResumoAlerta.SondasFalha[position].PostoID)) {
        		    			break;
        		            }
        		    		else {
        		    			t+=1;
							}
						}
        		        Global.setSelPosto(Global.ListaPostos[t]);
        		        Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[position].TanqueID);
        				CallAlarme = true;
        				TelaGeral = 1;
						new GetTanques().execute();
						
						break;
					}
					
					// The item-click path does not restart the timer. onRestart starts it again
					// when this screen comes back, or the fetch's failure branch.
					dialog.dismiss();
				}
			});
			
			// Each row uses item_listview, with the text placed in its txtAlarme view.
			ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);
			listView.setAdapter(ListaAdapter);
			
			// Lists of more than 4 rows get a 250 dp content height. If the view has no layout
			// params, the height is left as it is.
			if(ListaPostos.size() > 4)
			{
				ViewGroup.LayoutParams params = v.getLayoutParams();
				if (params != null) {
					params.height = (int) GlobalFunctions.convertDpToPixel(250, context);
					v.setLayoutParams(params);
				}
			}
        }
        else 
		{
        	// When no alarm matched a station, a plain message replaces the list.
        	AlertDialog alertdialog = new AlertDialog.Builder(this).create();
			alertdialog.setTitle(getString(R.string.alarmes));
			alertdialog.setMessage(getString(R.string.sem_alarmes));
			alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {							
				}
			});
			
			alertdialog.show();
			// Nothing to pick: the refresh that Tela_Alarmes cancelled resumes.
			TimerRefresh.start();
		}
	}
	
	/**
	 * Shrinks and fades pages as they slide. The scale is max(0.85, 1 - |position|) and the alpha
	 * rises linearly from 0.7 at that minimum scale to 1 at full size. Pages beyond one width are
	 * made transparent.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.85f;
	    private static final float MIN_ALPHA = 0.7f;

	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 1) { // [-1,1]
	            // Modify the default slide transition to shrink the page as well
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            // For example, a 1000x2000 page at position 0.1 has scale 0.9, a vertical margin
	            // of 100 and a horizontal margin of 50. Its translationX is -50 + 50 = 0, and its
	            // alpha is 0.7 + (0.05 / 0.15) * 0.3 = 0.8.
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            if (position < 0) {
	                view.setTranslationX(horzMargin - vertMargin / 2);
	            } else {
	                view.setTranslationX(-horzMargin + vertMargin / 2);
	            }

	            // Scale the page down (between MIN_SCALE and 1)
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	            // Fade the page relative to its size.
	            view.setAlpha(MIN_ALPHA +
	                    (scaleFactor - MIN_SCALE) /
	                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}
	
	/**
	 * Fetches sales for the selected station in one or more date windows. It writes each result
	 * into a new Global.ListaDiasVenda entry with the window's start and end strings. Each
	 * webService call overwrites Global.ListaVendas before that value is stored in the entry.
	 */
	public class GetVendas extends AsyncTask<Object, Object, Object> {
		char TipoRel;
		
		@Override
		protected Object doInBackground(Object... params) {
			GlobalVariables Global = GlobalVariables.getInstance();
			// The arguments arrive in the order the refresh button passes them: the period code
			// boxed as a Character, then day, zero-based month and year.
			TipoRel = (Character) params[0];
			int DiaGeral = (Integer) params[1];
			int MesGeral = (Integer) params[2];
			int AnoGeral = (Integer) params[3];
			GetVendas = false;
			// Without a connection the flag stays false, so onPostExecute only hides the progress
			// bar.
			if(WebService.conexaoInternet(getApplicationContext())){
				WebService webService = new WebService();
				try {
					switch (TipoRel) {
					case 'H':
						// 'H' starts today at midnight, whatever the disabled picker shows. The
						// Calendar month is zero-based, so one is added. For example, March 15
						// becomes "3/15/yyyy 00:00:00".
						Calendar datainicial = Calendar.getInstance();
						int Dia = datainicial.get(Calendar.DAY_OF_MONTH);
						int Mes = datainicial.get(Calendar.MONTH) + 1;
						Calendar datafinal = Calendar.getInstance();
						String dtIni = "";
						dtIni = String.format("%d/%d/%d 00:00:00", Mes, Dia, datainicial.get(Calendar.YEAR));
						String dtFin = "";
						SimpleDateFormat dtformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
						try
						{
							Date di = dtformat.parse(dtIni);
							Date df;
							
							datafinal = Calendar.getInstance();
							df = datafinal.getTime();
							datainicial.setTime(di);
							
							datafinal.setTime(df);
							
							Global.setTempoGetVendas(Calendar.getInstance().getTime());
							
							// The 'H' case produces one window, from today's midnight to the
							// current time, both formatted as MM/dd/yyyy HH:mm:ss.
							Global.ListaDiasVenda = new strcDiasVenda[1];
							String DataInicial = dtformat.format(datainicial.getTime());
							String DataFinal = dtformat.format(datafinal.getTime());
							Global.setListaVendas( webService.GetVendas(Global.SelPosto.GetPostoID(), DataInicial, DataFinal, Global.getSistemaID().getValue() ) );
							
							Global.ListaDiasVenda[0] = new strcDiasVenda();
							Global.ListaDiasVenda[0].setVendas( Global.getListaVendas() );
							Global.ListaDiasVenda[0].setDataInicio( DataInicial );
							Global.ListaDiasVenda[0].setDataFim( DataFinal );
							
							datainicial.add(Calendar.DATE, -1);
							datafinal.add(Calendar.DATE, -1);
						}
						catch(ParseException e)
						{
							e.printStackTrace();
						}
						break;
					// The 'D' case produces seven one-day windows, starting with the picked day
					// and moving one day back each time. For example, a picked 3/14 gives
					// 3/14–3/15, then 3/13–3/14, and so on down to 3/8–3/9.
					case 'D':
						Dia = DiaGeral;
						Mes = MesGeral + 1;
						datainicial = Calendar.getInstance();
						datafinal = Calendar.getInstance();
						dtIni = "";
						dtIni = String.format("%d/%d/%d", Mes, Dia, AnoGeral);
						dtFin = "";
						// Day + 1 can pass the month's end, for example 3/32. SimpleDateFormat
						// parses leniently by default, so that value rolls over to 4/1.
						dtFin = String.format("%d/%d/%d", Mes, Dia + 1, AnoGeral);
						dtformat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
						try
						{
							Date di = dtformat.parse(dtIni);
							Date df = dtformat.parse(dtFin);
							
							datainicial.setTime(di);
							datafinal.setTime(df);

							Global.ListaDiasVenda = new strcDiasVenda[7];
							for(int i=0; i<7 ; i++)
							{
								String DataInicial = dtformat.format(datainicial.getTime());
								String DataFinal = dtformat.format(datafinal.getTime());
								Global.setListaVendas( webService.GetVendas(Global.SelPosto.GetPostoID(), DataInicial, DataFinal, Global.getSistemaID().getValue() ) );
								
								Global.ListaDiasVenda[i] = new strcDiasVenda();
								Global.ListaDiasVenda[i].setVendas( Global.getListaVendas() );
								Global.ListaDiasVenda[i].setDataInicio( DataInicial );
								Global.ListaDiasVenda[i].setDataFim( DataFinal );
								
								datainicial.add(Calendar.DATE, -1);
								datafinal.add(Calendar.DATE, -1);
							}
						}
						catch(ParseException e)
						{
							e.printStackTrace();
						}
						break;
					// The 'M' case produces three month windows, each running from the first of a
					// month to the first of the next, starting with the picked month and going
					// back one month at a time.
					case 'M':
						Dia = 1;
						Mes = MesGeral + 1;
						datainicial = Calendar.getInstance();
						datafinal = Calendar.getInstance();
						dtIni = "";
						dtIni = String.format("%d/%d/%d", Mes, Dia, AnoGeral);
						dtFin = "";
						// For December, Mes + 1 is 13, and the lenient parse rolls it to January
						// of the next year. For example, a picked February gives 2/1–3/1, then
						// 1/1–2/1, then 12/1–1/1 across the year change.
						dtFin = String.format("%d/%d/%d", Mes + 1, Dia, AnoGeral);
						dtformat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
						try
						{
							Date di = dtformat.parse(dtIni);
							Date df = dtformat.parse(dtFin);
							
							datainicial.setTime(di);
							datafinal.setTime(df);
							
							Global.ListaDiasVenda = new strcDiasVenda[3];
							for(int i=0; i<3 ; i++)
							{
								String DataInicial = dtformat.format(datainicial.getTime());
								String DataFinal = dtformat.format(datafinal.getTime());
								Global.setListaVendas( webService.GetVendas(Global.SelPosto.GetPostoID(), DataInicial, DataFinal, Global.getSistemaID().getValue() ) );
								
								Global.ListaDiasVenda[i] = new strcDiasVenda();
								Global.ListaDiasVenda[i].setVendas( Global.ListaVendas );
								Global.ListaDiasVenda[i].setDataInicio( DataInicial );
								Global.ListaDiasVenda[i].setDataFim( DataFinal );
								
								datainicial.add(Calendar.MONTH, -1);
								datafinal.add(Calendar.MONTH, -1);
							}
						}
						catch(ParseException e)
						{
							e.printStackTrace();
						}
						break;
					// The 'U' case ignores the picker and produces two 30-day windows: from 30
					// days ago to now, then from 60 days ago to 30 days ago.
					case 'U':
						datainicial = Calendar.getInstance();
						datafinal = Calendar.getInstance();
						dtformat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
						datainicial.add(Calendar.DATE, -30);
						
						Global.ListaDiasVenda = new strcDiasVenda[2];
						for(int i=0; i<2 ; i++)
						{
							String DataInicial = dtformat.format(datainicial.getTime());
							String DataFinal = dtformat.format(datafinal.getTime());
							Global.setListaVendas( webService.GetVendas(Global.SelPosto.GetPostoID(), DataInicial, DataFinal, Global.getSistemaID().getValue() ) );
							
							Global.ListaDiasVenda[i] = new strcDiasVenda();
							Global.ListaDiasVenda[i].setVendas( Global.ListaVendas );
							Global.ListaDiasVenda[i].setDataInicio( DataInicial );
							Global.ListaDiasVenda[i].setDataFim( DataFinal );
							
							datainicial.add(Calendar.DATE, -30);
							datafinal.add(Calendar.DATE, -30);
						}
						break;
					}
					
					// This flag is an activity field, cleared at the start of each run, so
					// onPostExecute acts on this run's result.
					GetVendas = true;
				} catch (Exception e) {
					e.printStackTrace();
					GetVendas = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// On success, stamps the request time into the title, builds the fragments for the
			// stored period code, and swaps in a fresh adapter.
			if(GetVendas)
			{
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
				String Texto = getText(R.string.title_dados_Vendas) + "\n" + getText(R.string.solicitadoem_vendas) + " " + sdf.format(c.getTime());
				txtTituloVendas.setText(Texto);
				
				List<Fragment> Vendas = getVendas(TipoRel);
				mViewPager = (ViewPager) findViewById(R.id.pager_vendas);
				// Passing true makes the pager draw pages in reverse order while
				// ZoomOutPageTransformer scales and fades them.
				mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
				
				// The first result attaches an adapter. Later results clear the pager's views and
				// detach the old adapter before a new one is built from the fresh fragment list.
				if(mViewPager.getAdapter() ==null)
				{
					pagerAdapter = new PagerVendasAdapter(getSupportFragmentManager(), Vendas);
					mViewPager.setAdapter(pagerAdapter);
					pbWaitRefresh.setVisibility(View.GONE);
				}
				else
				{
					mViewPager.removeAllViews();
					mViewPager.setAdapter(null);
					pagerAdapter = new PagerVendasAdapter(getSupportFragmentManager(), Vendas);
					mViewPager.setAdapter(pagerAdapter);
					pbWaitRefresh.setVisibility(View.GONE);
				}
				
				
				// The indicator is bound only after the adapter is in place, so its dots match the
				// new page count. Sizes are converted from dp to pixels.
				CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator_Vendas);
				indicator.setViewPager(mViewPager);
				indicator.setStrokeWidth(GlobalFunctions.convertDpToPixel(1.5f, getApplicationContext()));
				indicator.setFillColor(getResources().getColor(R.color.white));
				indicator.setPageColor(getResources().getColor(R.color.NivelFinal));
				indicator.setStrokeColor(getResources().getColor(R.color.NivelInicial));
				indicator.setRadius(GlobalFunctions.convertDpToPixel(5, getApplicationContext()));
				
				// If the parameter panel is open, clicking the toggle runs its closing branch, so
				// the chart slides down to show the new data.
				if(UP)
				{
					btnMostraParam.performClick();
				}
				
			}
			else
			{
				pbWaitRefresh.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Started only by GetTanques for a sensor alarm. It fetches the selected station's sensors
	 * into Global and opens the sensor screen, or on failure shows a toast and restores this
	 * screen's station.
	 */
	public class GetSensores extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected Object doInBackground(Object... params) {
			GlobalVariables Global = GlobalVariables.getInstance();
			GetSensores = false;
			if(WebService.conexaoInternet(getApplicationContext())){
				WebService webService = new WebService();
				try {
					Global.setListaSensores( webService.GetSensores(Global.SelPosto.GetPostoID()) );
					
					GetSensores = true;
				} catch (Exception e) {
					e.printStackTrace();
					GetSensores = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Unlike TelaGeral 1, this path does not finish this screen, so onRestart later
			// restores PostoTela.
			if(GetSensores)
			{
				startActivity(new Intent(getApplicationContext(), SensoresActivity.class));
			}
			else
			{
				Toast.makeText(getApplicationContext(), getText(R.string.erro_sensores), Toast.LENGTH_SHORT).show();
				// The pick failed: this screen keeps its station and its paused refresh resumes.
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
	
	/**
	 * Fetches the selected station's tank list. The PeloAlarme field copies CallAlarme when the
	 * task is constructed, so the same class serves both the timer refresh and the alarm pick, and
	 * onPostExecute branches on that copy.
	 */
	public class GetTanques extends AsyncTask<Object, Object, Object> {
		// True for the fetch of a row picked in the alarm list, not for a timer refresh that is
		// still running when the row is picked.
		boolean PeloAlarme = CallAlarme;
		
		@Override
		protected Object doInBackground(Object... params) {
			GlobalVariables Global = GlobalVariables.getInstance();
			GetTanques = false;
			if(WebService.conexaoInternet(getApplicationContext())){
				WebService webService = new WebService();
				try {
					// On the alarm path, SelPosto is the station the pick has just selected, not
					// the one this screen was showing.
					Global.setListaTanques( webService.GetTanques(Global.SelPosto.GetPostoID(), Global.getSistemaID().getValue() ) );
					
					GetTanques = true;
				} catch (Exception e) {
					e.printStackTrace();
					GetTanques = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if(GetTanques)
			{
				// PeloAlarme marks a fetch started from the alarm dialog. Otherwise this is the
				// periodic timer refresh.
				if(PeloAlarme)
				{
					// Station alarms open the overview and keep this screen. Tank alarms open the
					// tank screen and finish this one. Sensor alarms need a further fetch first.
					if(TelaGeral == 0)
						startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));
					else if(TelaGeral == 1)
					{
						startActivity(new Intent(getApplicationContext(), TanqueActivity.class));
						finish();
					}
					else if(TelaGeral == 2)
					{
						new GetSensores().execute();
					}
						
				}
				else
				{
					// Copies the online flag from the fetched tank list into the selected station.
					// The timer's next onFinish uses it when setting the title.
					Global.SelPosto.SetOnline( Global.ListaTanques.Posto.GetOnline() );
					
					// o pager so existe depois da primeira consulta de vendas
					if(mViewPager != null && mViewPager.getAdapter() != null)
						mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
			else if(PeloAlarme)
			{
				// The pick failed: this screen keeps its station and its paused refresh resumes.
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
	
	/**
	 * Fetches the alarm summary for the logged-in profile and, when the login's special flag is 1,
	 * passes true. onPostExecute marks the system online and records the update time on success,
	 * then always redraws the bar.
	 */
	public class GetAlarmes extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected Object doInBackground(Object... params) {
			GetAlarmes = false;
			webService = new WebService();
			if(WebService.conexaoInternet(getApplicationContext())){
				try {
					if(Global.Login.GetEspecial() == 1)
						Global.setResumoAlerta( webService.GetResumoAlerta(Global.Login.GetPerfilID(), true) );
					else
						Global.setResumoAlerta( webService.GetResumoAlerta(Global.Login.GetPerfilID(), false) );
					GetAlarmes = true;
				} catch (Exception e) {
					e.printStackTrace();
					GetAlarmes = false;
				}
			}
			else {
				// Without a connection the summary is left as it was, and the system is marked
				// offline before the UI thread runs onPostExecute.
				Global.setSistemaOnline(false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if( GetAlarmes )
			{
				Global.setSistemaOnline(true);
				Calendar c = Calendar.getInstance();
				Global.UltimaAtualizacao = c.getTime();
			}
			else
			{
				Global.setSistemaOnline(false);
			}
			// SetAlarmes re-checks connectivity and sets the online state again from the network,
			// so it can overwrite the value chosen just above.
			SetAlarmes(true);
			super.onPostExecute(result);
		}
	}
}
