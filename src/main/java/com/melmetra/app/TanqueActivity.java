/*
 * Shows the selected posto's tanks as swipeable pages, with a horizontal alarm bar whose icons
 * show counts from the shared GlobalVariables singleton. A CountDownTimer repeatedly runs
 * GetAlarmes and GetTanques in the background. GetAlarmes redraws the bar through SetAlarmes, and
 * GetTanques refreshes the pages. A long press on an icon opens Tela_Alarmes, a list of matching
 * alarms. Picking a row switches Global.SelPosto, fetches that posto's tanks, then opens the posto
 * overview, a new tank screen, or, after GetSensores, the sensor screen. The shared
 * Global.TimerAtivo flag lets onStop, finish, onRestart and the alarm dialog stop and start
 * refreshing, and PostoTela/TanquesTela hold the selection to put back when this screen returns.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.Enums;
import model.GlobalFunctions;
import model.strcPostos;
import model.strcSite;

/**
 * All posto, tank and alarm data live in the GlobalVariables singleton. This activity keeps only
 * the shown page index, its own timer, the alarm dialog and what it needs to return from an alarm
 * row.
 */
public class TanqueActivity extends ActionBarActivity
{
    /**
     * Replaced with a new WebService on every GetAlarmes run; GetTanques and GetSensores create
     * their own local instances instead.
     */
    WebService webService;
    /**
     * Index into Global.ListaTanques.Tanques of the page on screen. It starts at the tank whose ID
     * equals Global's selected tank ID and follows the pager while the user swipes.
     */
    private int IndexTK;
    ViewPager mViewPager;
    PagerTanquesAdapter pagerAdapter;
    /**
     * Hosts the alarm bar layout inflated in onCreate. SetAlarmes finds the bar's icons by ID
     * through the activity.
     */
    HorizontalScrollView ScrollAlarmes;
    final Context context = this;
    /**
     * Counts down Global.getRefreshTime() seconds. Its onFinish fetches and then starts it again,
     * so it repeats until cancelled. The period is read once, when the timer is built in onCreate.
     */
    CountDownTimer TimerRefresh;
    GlobalVariables Global;
    /**
     * Result flags for the task classes of the same name: each doInBackground resets its flag to
     * false, sets it true on success, and its onPostExecute reads it on the UI thread.
     */
    boolean GetAlarmes = false;
    boolean GetTanques = false;
    boolean GetSensores = false;
    /**
     * True while an alarm row has replaced Global.SelPosto and Global.ListaTanques; onRestart uses
     * it to put PostoTela and TanquesTela back.
     */
    boolean CallAlarme = false;
    /**
     * Selection saved when an alarm row is picked, before Global.SelPosto and ListaTanques are
     * switched; onRestart and the failure paths of GetTanques and GetSensores copy them back.
     */
    strcPostos PostoTela = null;
    strcSite TanquesTela = null;
    /**
     * The alarm list dialog, kept in a field so the close button and the row click can dismiss the
     * one most recently built.
     */
    private Dialog dialog = null;
    /**
     * The last two pager scroll states, updated only while the first or last page is current;
     * onPageScrollStateChanged uses them to wrap around.
     */
    private int previousState;
    private int currentState;
    /**
     * Set by the row click just before GetTanques runs, and read in GetTanques.onPostExecute to
     * pick the screen to open.
     */
    int TelaGeral; // Tela a ser aberta ao selecionar um alarme (0 = geral do posto, 1 = tanque, 2 = sensores)

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Everything below reads Global.SelPosto and Global.ListaTanques, so an earlier screen
        // must have filled both before this activity starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tanque);
        //Instancia classe global.
        Global = GlobalVariables.getInstance();

        final ActionBar actionbar = getSupportActionBar();
        // An offline posto gets " - (OffLine)" after its name in the title; onFinish of the
        // refresh timer repeats this check.
        if (Global.SelPosto.GetOnline())
        {
            actionbar.setTitle(Global.SelPosto.GetPosto());
        }
        else
        {
            actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
        }
        actionbar.setSubtitle(getString(R.string.sub_tanques));

        //Pega o index inicial
        for (int i = 0; i < Global.ListaTanques.Tanques.length; i++)
        {
            // The search stops at the first tank with the selected ID. If none matches, IndexTK
            // keeps its default 0 and the first page opens.
            if (Global.getSelTanqueID() == Global.ListaTanques.Tanques[i].GetTanqueID())
            {
                IndexTK = i;
                break;
            }
        }

        //Formatação dos volumes do tanque.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        DecimalFormat fmVolume = new DecimalFormat("##,###", symbols);
        fmVolume.format(Global.ListaTanques.Tanques[IndexTK].GetCapacidade());

        //Cria a lista de fragmentos.
        List<Fragment> Tanques = getTanques(Global.ListaTanques.Tanques.length);
        // One TanqueFragment per tank, each created with its array index. The list is built once,
        // so the page count stays as it was at creation even when later refreshes replace
        // ListaTanques.
        pagerAdapter = new PagerTanquesAdapter(getSupportFragmentManager(), Tanques);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);

        //Seta o item corrente da lsita
        mViewPager.setCurrentItem(IndexTK);
        // The transformer shrinks and fades pages as they leave the centre; see
        // ZoomOutPageTransformer for the numbers.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        //Método para escolher a página.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // This callback fires many times during a swipe, and position is the left-hand
                // page shown. IndexTK, the selected tank ID and the subtitle therefore change as
                // soon as that page leads, not only once it settles.
                IndexTK = position;

                //Formatação dos volumes do tanque.
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                DecimalFormat fmVolume = new DecimalFormat("##,###", symbols);

                // The pattern "##,###" groups thousands with the default locale's separator. A
                // capacity of 15000 prints as "15,000" under a US locale or "15.000" under a
                // Brazilian one, and it has no decimals.
                String strVolume = fmVolume.format(Global.ListaTanques.Tanques[IndexTK].GetCapacidade());

                //Atualiza o tanque selecionado.
                Global.setSelTanqueID(Global.ListaTanques.Tanques[IndexTK].GetTanqueID());

                // Gallons are shown only for IMPERIAL; METRICO and any other unit system get the
                // litre label.
                if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO)
                {
                    actionbar.setSubtitle(Global.ListaTanques.Tanques[IndexTK].GetNomeTanque() + " - " + Global.ListaTanques.Tanques[IndexTK].GetProduto() + " - " + getString(R.string.capacidade) + ": " + strVolume + " " + getString(R.string.un_lts));
                }
                else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL)
                {
                    actionbar.setSubtitle(Global.ListaTanques.Tanques[IndexTK].GetNomeTanque() + " - " + Global.ListaTanques.Tanques[IndexTK].GetProduto() + " - " + getString(R.string.capacidade) + ": " + strVolume + " " + getString(R.string.un_gal));
                }
                else
                {
                    actionbar.setSubtitle(Global.ListaTanques.Tanques[IndexTK].GetNomeTanque() + " - " + Global.ListaTanques.Tanques[IndexTK].GetProduto() + " - " + getString(R.string.capacidade) + ": " + strVolume + " " + getString(R.string.un_lts));
                }
            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Wraps around at the ends. On the first or last page, a drag that goes straight
                // to IDLE, without SETTLING between, means the user pulled past the edge. With 5
                // tanks, pulling past page 0 jumps to page 4, and pulling past page 4 jumps to
                // page 0.
                int currentPage = mViewPager.getCurrentItem();
                if ((currentPage == Global.ListaTanques.Tanques.length - 1) || (currentPage == 0))
                {
                    previousState = currentState;
                    currentState = state;
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && (currentState == ViewPager.SCROLL_STATE_IDLE))
                    {
                        mViewPager.setCurrentItem(currentPage == 0 ? Global.ListaTanques.Tanques.length - 1 : 0);
                    }
                }
            }
        });

        if (Global.SelPosto.GetOnline())
        {
            // Offline postos show their pages dimmed to 40% opacity; the timer's onFinish repeats
            // this check.
            mViewPager.setAlpha(1.0f);
        }
        else
        {
            mViewPager.setAlpha(0.4f);
        }

        //Carrega a barra de alarmes
        LayoutInflater inflater2 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewAlarmes = inflater2.inflate(R.layout.layout_barra_alarmes, null);

        ScrollAlarmes = (HorizontalScrollView) findViewById(R.id.scrollAlarmesTanque);
        ScrollAlarmes.setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView accepts a single direct child, so the whole bar layout is added as
        // that child only here.
        ScrollAlarmes.addView(viewAlarmes);

        //Seta a Barra de alarmes
        SetAlarmes(true);

        //Realiza o refresh automático
        TimerRefresh = new CountDownTimer(Global.getRefreshTime() * 1000, 1000)
        {
            // Sets the shared flag again on every one-second tick, so starting the timer without
            // setting the flag is corrected within a tick.
            public void onTick(long millisUntilFinished)
            {
                Global.TimerAtivo = true;
            }

            public void onFinish()
            {
                // The two fetches run in the background and finish later. The title and opacity
                // below therefore reflect the online state from before these fetches.
                Global.TimerAtivo = false;
                // Busca os alarmes no Webservice
                new GetAlarmes().execute();
                // Busca os tanques
                new GetTanques().execute();

                if (Global.SelPosto.GetOnline())
                {
                    actionbar.setTitle(Global.SelPosto.GetPosto());
                    mViewPager.setAlpha(1.0f);
                }
                else
                {
                    actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
                    mViewPager.setAlpha(0.4f);
                }
                // Restarting from onFinish is what makes the refresh repeat. With a refresh time
                // of 8, each cycle lasts 8000 ms with ticks every 1000 ms.
                TimerRefresh.start();
            }
        };

        // If another screen has already marked the shared timer active, this timer stays idle.
        // onRestart starts it once it finds the flag false.
        if (!Global.TimerAtivo)
        {
            TimerRefresh.start();
            Global.TimerAtivo = true;
        }
    }

    @Override
    protected void onStop()
    {
        // Stops refreshing while the screen is hidden. Clearing the shared flag lets the next
        // visible screen start its own timer.
        super.onStop();
        //Para o timer
        if (Global.isTimerAtivo())
        {
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Resumes refreshing when the user returns to this screen, provided no other screen has
        // claimed the shared flag.
        if (!Global.isTimerAtivo())
        {
            TimerRefresh.start();
            Global.TimerAtivo = true;
        }

        // After an alarm opened another posto, restore the posto and tanks this screen was showing.
        if (CallAlarme)
        {
            // Undoes the selection change that an alarm row made for the screen it opened, so the
            // title, pages and next fetch use this screen's posto again.
            Global.setSelPosto(PostoTela);
            Global.setListaTanques(TanquesTela);
            CallAlarme = false;
        }
    }

    @Override
    public void finish()
    {
        // Cancels the timer and clears the shared flag, so the next screen's onCreate starts its
        // own timer; onStop then finds the flag false and skips its cancel.
        super.finish();
        if (Global.isTimerAtivo())
        {
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }

    }

    /**
     * Fragment i reads tank i of Global.ListaTanques. A count of zero gives an empty list.
     */
    private List<Fragment> getTanques(int QuantTanques)
    {
        List<Fragment> Tanques = new ArrayList<Fragment>();
        for (int i = 0; i < QuantTanques; i++)
        {
            Tanques.add(TanqueFragment.newInstance(i));
        }
        return Tanques;
    }

    /**
     * Works out the connection state and refresh time from the connected networks and the
     * Configuracoes preferences. It then sets every icon in the alarm bar from Global.ResumoAlerta
     * and makes a long press open the matching alarm list. Called from onCreate and after each
     * alarm fetch.
     */
    public void SetAlarmes(boolean BarraAlarmes)
    {
        // The "Configuracoes" preferences hold the refresh seconds per connection type
        // (TempRefreshWiFi, TempRefresh3g) and ModoConexao.
        SharedPreferences preferences = this.getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);

        //Verifica Conexao.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device does not support, which is why
        // both results are null-checked below.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A network type the device lacks is null; with neither known, the app is marked
        // offline. Default refresh seconds are 8 on WiFi, 30 on mobile and 15 when offline. The
        // offline case also reads the TempRefreshWiFi key, so a stored WiFi value applies there
        // too.
        if ((mWifi != null) || (mMobile != null))
        {
            // When neither network is connected, the branches below do not run and the offline
            // state stays set.
            if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected()))
            {
                //Não conectado
                Global.setSistemaOnline(false);
                Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 15));
            }
            // WiFi takes priority over mobile when both are connected.
            if (mWifi != null && mWifi.isConnected())
            {
                // WiFi
                Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 8));
                Global.setSistemaOnline(true);
            }
            else if (mMobile != null && mMobile.isConnected())
            {
                // Estamos em uma rede móvel
                Global.setRefreshTime(preferences.getInt("TempRefresh3g", 30));
                Global.setSistemaOnline(true);
            }
        }
        else
        {
            Global.setSistemaOnline(false);
            Global.setRefreshTime(preferences.getInt("TempRefreshWiFi", 15));
        }

        //Armazena todos os dados p/ verificação.
        boolean OnLine = Global.isSistemaOnline();
        //Postos Off
        int numPostosOff = Global.ResumoAlerta.PostosOffLine.length;
        //Tampas Abertas
        int numTampasAb = Global.ResumoAlerta.TampasAbertas.length;
        //Tampas Inop
        int numTampasOp = Global.ResumoAlerta.TampasInoperantes.length;
        //Tampas Violadas
        int numTampasVio = Global.ResumoAlerta.TampasVioladas.length;
        //Tampas Operando Bateria
        int numTampasOperBat = Global.ResumoAlerta.TampasOperandoBateria.length;
        //ChromaID Alteração
        int numCromaIDAlt = Global.ResumoAlerta.CromaIDAlteracao.length;
        //Sensores Anormais
        int numSensoresAnorm = Global.ResumoAlerta.SensorLiqAnormal.length;
        //Descargas de tanque
        int numDescTanque = Global.ResumoAlerta.Descargas.length;
        //Água nos Tanques
        int numAguaTanque = Global.ResumoAlerta.TanquesComAgua.length;
        //Sondas Inoperantes
        int numProbeOp = Global.ResumoAlerta.SondasInoperantes.length;
        //Sondas c/ Falha de Medição
        int numProbeFalha = Global.ResumoAlerta.SondasFalha.length;

        //Conexado Com
        IconConexao imgBanco = (IconConexao) findViewById(R.id.scrollConexao);
        // The connection icon ignores BarraAlarmes and always passes true. Only its first argument
        // switches between the connected and disconnected look.
        if (OnLine)
        {
            //Icone conectado.
            imgBanco.SetStatus(0, 0, true);
        }
        else
        {
            //Icone Não Conectado.
            imgBanco.SetStatus(1, 0, true);
        }
        // Returning true from a long-click listener consumes the press, so no ordinary click
        // follows on any icon in the bar.
        imgBanco.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Locale.US keeps the pattern output in ASCII digits: day/month/two-digit year,
                // then 24-hour time with seconds.
                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);

                String data = outdate.format(Global.getUltimaAtualizacao()) + " " + outtime.format(Global.getUltimaAtualizacao());
                int ModoConexao = getSharedPreferences("Configuracoes", Context.MODE_PRIVATE).getInt("ModoConexao", 0);

                // Both ModoConexao values build the same dialog with the site name and the last
                // successful alarm fetch time.
                if (ModoConexao == 0)
                {
                    String Conexao = Global.getSiteName();

                    AlertDialog alertdialog = new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    alertdialog.show();
                }
                else
                {
                    String Conexao = Global.getSiteName();

                    AlertDialog alertdialog = new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    alertdialog.show();
                }
                return true;
            }
        });

        //Postos Offline
        IconSupervisor imgSuperOff = (IconSupervisor) findViewById(R.id.scrollSupervisor);
        // Each count is the length of the matching array in Global.ResumoAlerta, so a category
        // with no entries passes 0.
        imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes);
        imgSuperOff.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Lista de postos em lista.
                Tela_Alarmes(Enums.Alarme.POSTOSOFF);
                return true;
            }
        });

        //Tampas Abertas
        IconTampaOpen imgTampaOpen = (IconTampaOpen) findViewById(R.id.scrollTampaOpen);
        imgTampaOpen.SetStatus(numTampasAb, numTampasAb, BarraAlarmes);
        imgTampaOpen.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tela de alarmes - Tampas Aberta
                Tela_Alarmes(Enums.Alarme.TAMPASABERTAS);
                return true;
            }
        });

        //Tampas Inoperante
        IconTampaOper imgTampaInop = (IconTampaOper) findViewById(R.id.scrollTampaOper);
        // IconTampaOper, like IconFMedicao below, takes a single count. The other alarm icons take
        // two arguments.
        imgTampaInop.SetStatus(numTampasOp, BarraAlarmes);
        imgTampaInop.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tela de alarmes - Tampas Inop
                Tela_Alarmes(Enums.Alarme.TAMPASINOP);
                return true;
            }
        });

        //Tampas Violadas
        IconTampaViolada imgTampaVio = (IconTampaViolada) findViewById(R.id.scrollTampaViolada);
        imgTampaVio.SetStatus(numTampasVio, numTampasVio, BarraAlarmes);
        imgTampaVio.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tampas Violadas
                Tela_Alarmes(Enums.Alarme.TAMPASVIOLADAS);
                return true;
            }
        });

        //Tampas Operando Bateria
        IconTampaOperBat imgTampaOperBat = (IconTampaOperBat) findViewById(R.id.scrollTampaOperBat);
        imgTampaOperBat.SetStatus(numTampasOperBat, numTampasOperBat, BarraAlarmes);
        imgTampaOperBat.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tampas Operando Bateria
                Tela_Alarmes(Enums.Alarme.TAMPASOPERBAT);
                return true;
            }
        });

        //ChromaID Alterado
        IconCromaID imgCromaIDAlt = (IconCromaID) findViewById(R.id.scrollCromaIDAlt);
        imgCromaIDAlt.SetStatus(numCromaIDAlt, numCromaIDAlt, BarraAlarmes);
        imgCromaIDAlt.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //ChromaID Alterado
                Tela_Alarmes(Enums.Alarme.CROMAIDALTERACAO);
                return true;
            }
        });

        //Sensores Anormais
        IconSensor imgSensoresAnorm = (IconSensor) findViewById(R.id.scrollSensor);
        imgSensoresAnorm.SetStatus(numSensoresAnorm, numSensoresAnorm, BarraAlarmes);
        imgSensoresAnorm.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Sensores Anomalos
                Tela_Alarmes(Enums.Alarme.SENSORESANORMAIS);
                return true;
            }
        });

        //Tanque em Descarga
        IconDescarga imgTanqueDesc = (IconDescarga) findViewById(R.id.scrollDescarga);
        // IconDescarga gets the constant 1 as its first argument and the discharge count as its
        // second. The other two-argument icons repeat the count.
        imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
        imgTanqueDesc.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tanque em Descarga
                Tela_Alarmes(Enums.Alarme.DESCARGAS);
                return true;
            }
        });

        //Tanque em Agua
        IconAgua imgProbeAgua = (IconAgua) findViewById(R.id.scrollAgua);
        imgProbeAgua.SetStatus(numAguaTanque, numAguaTanque, BarraAlarmes);
        imgProbeAgua.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Tanques em Agua
                Tela_Alarmes(Enums.Alarme.TANQUESAGUA);
                return true;
            }
        });

        //Sondas Inoperantes
        IconProbInop imgProbeInop = (IconProbInop) findViewById(R.id.scrollProbInop);
        imgProbeInop.SetStatus(numProbeOp, numProbeOp, BarraAlarmes);
        imgProbeInop.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Sondas Inoperantes
                Tela_Alarmes(Enums.Alarme.SONDASINOP);
                return true;
            }
        });

        //Sondas com Falha nas Medições
        IconFMedicao imgProbeFMedicao = (IconFMedicao) findViewById(R.id.scrollFMedicao);
        imgProbeFMedicao.SetStatus(numProbeFalha, BarraAlarmes);
        imgProbeFMedicao.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                //Sondas c/ Falha nas Medições
                Tela_Alarmes(Enums.Alarme.SONDASFALHA);
                return true;
            }
        });
    }

    //Apresenta a Tela com o resumo dos alarmes.
    public void Tela_Alarmes(Enums.Alarme alarme)
    {
        //Para o timer
        if (Global.TimerAtivo)
        {
            // Refreshing pauses while the alarm dialog is open; closing or cancelling it starts it
            // again, and so does the plain alert of an empty list. Choosing a row leaves it
            // stopped; onRestart starts it again if this screen comes back to the front.
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }

        // A new dialog is built on every call and stored in the field, so the listeners below
        // always dismiss this one.
        dialog = new Dialog(context, R.style.S2Dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_resumo, null, false);
        dialog.setContentView(v);
        // ListaPostos holds the row texts, the posto name alone or the name plus a tank line.
        // IndicesAlertas runs in parallel with it, one alarm index per row.
        ArrayList<String> ListaPostos = new ArrayList<String>();
        final ArrayList<Integer> IndicesAlertas = new ArrayList<Integer>();

        // Each alarm entry is matched against ListaPostos by PostoID. An entry with no matching
        // posto adds no row, and a posto listed twice adds two rows. IndicesAlertas keeps the
        // alarm entry of each row, and the item click below reads row i through it.
        switch (alarme)
        {
            // Posto-level alarms hold their posto IDs in a PostoID array inside the summary
            // object. Tank-level alarms, such as the cases below, are arrays of entries with their
            // own PostoID and NoTanque.
            case POSTOSOFF:

                for (int j = 0; j < Global.ResumoAlerta.PostosOffLine.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[j])
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.PostosOff);
                break;
            case TAMPASABERTAS:
                for (int j = 0; j < Global.ResumoAlerta.TampasAbertas.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasAbertas[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasAb);
                break;
            case TAMPASINOP:
                for (int j = 0; j < Global.ResumoAlerta.TampasInoperantes.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasInop);
                break;
            case TAMPASVIOLADAS:
                for (int j = 0; j < Global.ResumoAlerta.TampasVioladas.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasVioladas[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasVioladas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasViol);
                break;
            case TAMPASOPERBAT:
                for (int j = 0; j < Global.ResumoAlerta.TampasOperandoBateria.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasOperBat);
                break;
            case CROMAIDALTERACAO:
                for (int j = 0; j < Global.ResumoAlerta.CromaIDAlteracao.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.CromaIDAlt);
                break;
            case SENSORESANORMAIS:
                // The loop bound here is the length of the PostoID array inside SensorLiqAnormal.
                // The rows show only the posto name, because this alarm opens the sensor screen
                // for the whole posto.
                for (int j = 0; j < Global.ResumoAlerta.SensorLiqAnormal.PostoID.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[j])
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SensoresOff);
                break;
            case DESCARGAS:
                for (int j = 0; j < Global.ResumoAlerta.Descargas.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.Descargas[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.Descargas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.Descargas);
                break;
            case TANQUESAGUA:
                for (int j = 0; j < Global.ResumoAlerta.TanquesComAgua.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TanquesAgua);
                break;
            case SONDASINOP:
                for (int j = 0; j < Global.ResumoAlerta.SondasInoperantes.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasInop);
                break;
            case SONDASFALHA:
                for (int j = 0; j < Global.ResumoAlerta.SondasFalha.length; j++)
                {
                    for (int i = 0; i < Global.ListaPostos.length; i++)
                    {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasFalha[j].PostoID)
                        {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasFalha[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasFalha);
                break;
        }

        // The dialog is shown only when at least one alarm matched a known posto. Otherwise a
        // plain alert says there are no alarms.
        if (ListaPostos.size() > 0)
        {
            dialog.show();
            // Dismissing through the button does not call the cancel listener, so the timer starts
            // once. start() leaves Global.TimerAtivo false until the next onTick sets it.
            TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
            btnFechar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    TimerRefresh.start();
                }
            });
            // Back or a touch outside cancels the dialog, which also resumes the refresh that
            // Tela_Alarmes paused.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface d)
                {
                    TimerRefresh.start();
                }
            });

            ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);
            // A row click switches the selection and fires a tank fetch. The refresh stays
            // stopped, and GetTanques.onPostExecute decides what opens.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id)
                {
                    // Turns the row position into the alarm entry index. If TampasAbertas holds
                    // entries for postos 7 and 9 but only posto 9 is in ListaPostos, the single
                    // row 0 maps to entry 1.
                    i = IndicesAlertas.get(i);
                    // Keep the posto and tanks this screen shows before the selection changes, so
                    // onRestart can put them back when the user returns here.
                    PostoTela = Global.getSelPosto();
                    TanquesTela = Global.getListaTanques();
                    switch (alarme)
                    {
                        // Offline-posto alarms choose only the posto; TelaGeral 0 later opens its
                        // overview.
                        case POSTOSOFF:
                            //Seleciona o posto
                            int j = 0;
                            // The row was added for a posto in ListaPostos, so the search finds it.
                            while (j < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[i])
                                {
                                    break;
                                }
                                j = j + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            // CallAlarme must be true before new GetTanques() runs, because the
                            // task copies it into PeloAlarme when it is constructed. A timer fetch
                            // created earlier keeps false.
                            CallAlarme = true;
                            TelaGeral = 0;
                            new GetTanques().execute();

                            break;
                        case TAMPASABERTAS:
                            //Seleciona o Posto e o Tanque
                            int k = 0;
                            while (k < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[k].GetPostoID() == Global.ResumoAlerta.TampasAbertas[i].PostoID)
                                {
                                    break;
                                }
                                k = k + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[k]);
                            // The alarm's tank ID becomes the selected tank, so the TanqueActivity
                            // opened afterwards starts on that tank's page.
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[i].TanqueID);
                            CallAlarme = true;
                            // TelaGeral 1 makes GetTanques open a fresh TanqueActivity for the
                            // chosen posto and close this one.
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASINOP:
                            //Seleciona o Posto e o Tanque
                            int l = 0;
                            while (l < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[l].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[i].PostoID)
                                {
                                    break;
                                }
                                l = l + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[l]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASVIOLADAS:
                            //Seleciona o Posto e o Tanque
                            int m = 0;
                            while (m < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[m].GetPostoID() == Global.ResumoAlerta.TampasVioladas[i].PostoID)
                                {
                                    break;
                                }
                                m = m + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[m]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASOPERBAT:
                            //Seleciona o Posto e o Tanque
                            int n = 0;
                            while (n < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[n].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[i].PostoID)
                                {
                                    break;
                                }
                                n = n + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[n]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case CROMAIDALTERACAO:
                            //Seleciona o Posto e o Tanque
                            int x = 0;
                            while (x < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[x].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[i].PostoID)
                                {
                                    break;
                                }
                                x = x + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[x]);
                            Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SENSORESANORMAIS:
                            int o = 0;
                            //Seleciona o Posto
                            while (o < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[o].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[i])
                                {
                                    break;
                                }
                                o = o + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[o]);
                            CallAlarme = true;
                            // No tank is selected for abnormal sensors. TelaGeral 2 makes
                            // GetTanques chain into GetSensores before anything opens.
                            TelaGeral = 2;
                            new GetTanques().execute();
                            break;
                        case DESCARGAS:
                            //Seleciona o Posto e o Tanque
                            int p = 0;
                            while (p < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[p].GetPostoID() == Global.ResumoAlerta.Descargas[i].PostoID)
                                {
                                    break;
                                }
                                p = p + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[p]);
                            Global.setSelTanqueID(Global.ResumoAlerta.Descargas[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TANQUESAGUA:
                            //Seleciona o Posto e o Tanque
                            int q = 0;
                            while (q < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[q].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[i].PostoID)
                                {
                                    break;
                                }
                                q = q + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[q]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASINOP:
                            //Seleciona o Posto e o Tanque
                            int r = 0;
                            while (r < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[r].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[i].PostoID)
                                {
                                    break;
                                }
                                r = r + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[r]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASFALHA:
                            //Seleciona o Posto e o Tanque
                            int s = 0;
                            while (s < Global.ListaPostos.length)
                            {
                                if (Global.ListaPostos[s].GetPostoID() == Global.ResumoAlerta.SondasFalha[i].PostoID)
                                {
                                    break;
                                }
                                s = s + 1;
                            }
                            Global.setSelPosto(Global.ListaPostos[s]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                    }
                    //Fecha o dialog
                    dialog.dismiss();
                }
            });

            // Each row string is bound to the txtAlarme text view of item_listview.
            ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);
            listView.setAdapter(ListaAdapter);
            // With five or more rows, the list root is set to 250 dp high so the dialog does not
            // grow past that. If the root has no layout params, the height from the layout stays.
            if (ListaPostos.size() > 4)
            {
                // Change the height
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null)
                {
                    params.height = (int) GlobalFunctions.convertDpToPixel(250, context);
                    v.setLayoutParams(params);
                }

            }
        }
        else
        {
            // The empty case has no dialog listeners, so refreshing resumes right away instead of
            // on close.
            AlertDialog alertdialog = new AlertDialog.Builder(this).create();
            alertdialog.setTitle(getString(R.string.alarmes));
            alertdialog.setMessage(getString(R.string.sem_alarmes));
            alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            alertdialog.show();
            // Restarts the refresh paused at the top, since nothing else would start it while this
            // screen stays in front.
            TimerRefresh.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated, so the action bar shows no options even though true is returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Classe p/ transição entre os fragmentos.
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer
    {
        /**
         * Pages shrink to at most 85% size, and at that size they are drawn at 70% opacity.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.7f;

        public void transformPage(View view, float position)
        {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // Position is the page's offset in page widths from the centre: 0 centred, -1 one page
            // to the left, 1 one page to the right. Pages beyond either side are hidden.
            if (position < -1)
            {
                view.setAlpha(0);
            }
            else if (position <= 1) // [-1,1]
            {
                // Modify the default sliding transition
                // to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Position 0.1 gives scale 0.9, and 0.5 gives 0.85 because of the floor. On a
                // 1000x1600 page at scale 0.85, horzMargin is 75 and vertMargin is 120.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0)
                {
                    // The shift pulls the shrunk page toward the centre. In the 1000x1600 example
                    // at scale 0.85, a page on the left moves 75 - 60 = 15 px right, and a page on
                    // the right moves 15 px left.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                }
                else
                {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Opacity maps scale linearly from [0.85, 1] onto [0.7, 1]. Scale 0.9 gives 0.7 +
                // (0.05 / 0.15) * 0.3 = 0.8.
                view.setScaleY(scaleFactor);
                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
            else
            {
                // Fade the page out.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Runs only after an abnormal-sensor row's tank fetch succeeded. It loads the sensors of the
     * posto that the row made current.
     */
    public class GetSensores extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected Object doInBackground(Object... objects)
        {
            //Instancia a classe global.
            GlobalVariables Global = GlobalVariables.getInstance();

            // Without a connection, GetSensores stays false.
            GetSensores = false;
            if (WebService.conexaoInternet(getApplicationContext()))
            {
                WebService webService = new WebService();
                try
                {
                    // Uses the posto set by the alarm row click, not the one this screen showed
                    // before.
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
        protected void onPostExecute(Object o)
        {
            //Pega os sensores
            if (GetSensores)
            {
                //Pegou os sensores com sucesso.
                Intent NovaTela = new Intent(getApplicationContext(),
                        SensoresActivity.class);
                // SensoresActivity opens on top of this one. When the user comes back, onRestart
                // restores this screen's posto and tanks because CallAlarme is still true.
                startActivity(NovaTela);
            }
            else
            {
                //Ocorreu algum erro.
                Toast.makeText(getApplicationContext(), getText(R.string.erro_sensores), Toast.LENGTH_SHORT).show();
                // Put back this screen's posto and tanks, and restart the refresh that
                // Tela_Alarmes paused before the alarm row's fetch.
                Global.setSelPosto(PostoTela);
                Global.setListaTanques(TanquesTela);
                CallAlarme = false;
                if (!Global.TimerAtivo)
                {
                    TimerRefresh.start();
                }
            }
            super.onPostExecute(o);
        }
    }

    //Task para consultar os tanques no servidor
    public class GetTanques extends AsyncTask<Object, Object, Object>
    {
        // True for the fetch of a row picked in the alarm list, not for a timer refresh still
        // running when the row is picked.
        boolean PeloAlarme = CallAlarme;

        @Override
        protected Object doInBackground(Object... objects)
        {
            //Instancia a classe global.
            GlobalVariables Global = GlobalVariables.getInstance();

            // Without a connection, GetTanques stays false and onPostExecute does nothing.
            GetTanques = false;
            // Without a connection, the previous tank list stays in Global.
            if (WebService.conexaoInternet(getApplicationContext()))
            {
                WebService webService = new WebService();
                try
                {
                    // The unit system's value goes with the request, so the tank figures come back
                    // in the units the subtitle labels.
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
        protected void onPostExecute(Object o)
        {
            if (GetTanques)
            {
                // PeloAlarme, not CallAlarme, decides the path. A timer fetch still running when a
                // row is picked only refreshes the pages and does not open a screen.
                if (PeloAlarme)
                {
                    if (TelaGeral == 0)
                    {
                        //Inicia a Tela de geral do posto.
                        Intent NovaTela = new Intent(getApplicationContext(),
                                GeralPostoActivity.class);
                        // The posto overview opens on top. This screen stays underneath and
                        // restores its selection in onRestart.
                        startActivity(NovaTela);
                    }
                    else if (TelaGeral == 1)
                    {
                        //Inicia a Tela do tanque
                        Intent NovaTela = new Intent(getApplicationContext(),
                                TanqueActivity.class);
                        // This screen is closed right after, so its saved PostoTela is never
                        // restored. The new tank screen keeps the alarm's posto as the current
                        // selection.
                        startActivity(NovaTela);
                        finish();
                    }
                    else if (TelaGeral == 2)
                    {
                        //Chama para pegar os sensores no servidor.
                        new GetSensores().execute();
                    }
                }
                else
                {
                    // On a timer refresh, the online state from the fetched posto is copied to the
                    // selected posto, and the adapter is told its data changed. Its fragment list
                    // from onCreate is kept.
                    Global.SelPosto.SetOnline(Global.ListaTanques.Posto.GetOnline());
                    mViewPager.getAdapter().notifyDataSetChanged();
                }

            }
            else if (PeloAlarme)
            {
                // The alarm row's fetch failed: this screen keeps its posto and its refresh.
                Global.setSelPosto(PostoTela);
                // ListaTanques is not restored here, because a failed fetch never replaced it.
                // Only the posto switched by the row click has to be put back.
                CallAlarme = false;
                if (!Global.TimerAtivo)
                {
                    TimerRefresh.start();
                }
            }
            super.onPostExecute(o);
        }
    }

    public class GetAlarmes extends AsyncTask<Object, Object, Object>
    {

        @Override
        protected Object doInBackground(Object... objects)
        {
            // Runs from the timer's onFinish. The alarm summary depends on the logged-in profile
            // and on whether that login is special.
            webService = new WebService();
            GetAlarmes = false;
            if (WebService.conexaoInternet(getApplicationContext()))
            {
                try
                {
                    boolean Special;
                    // Only an Especial value of exactly 1 requests the special summary; any other
                    // value sends false.
                    if (Global.Login.GetEspecial() == 1)
                        Special = true;
                    else
                        Special = false;

                    //Busca os alarmes p/ resumo.
                    Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), Special));
                    // The new summary is stored in Global before success is flagged. A failed
                    // fetch keeps the previous summary, so the icons keep their old counts.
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
                // Without a connection, GetAlarmes stays false.
                Global.setSistemaOnline(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            //Verifica se os alarmes foram obtidos.
            if (GetAlarmes)
            {
                // Only a successful fetch records the current time. The connection icon's dialog
                // shows this time as the last update.
                Global.setSistemaOnline(true);
                //Marca a hora atual
                Calendar c = Calendar.getInstance();
                Global.UltimaAtualizacao = c.getTime();
            }
            else
            {
                //Algum problema, seta offline
                Global.setSistemaOnline(false);
            }
            //Seta todos os alarmes nos icones.
            SetAlarmes(true);
            super.onPostExecute(o);
        }
    }
}
