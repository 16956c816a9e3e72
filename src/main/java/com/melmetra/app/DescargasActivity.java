/*
 * Shows the selected posto's recent discharges as table rows, under a bar of alarm icons that
 * summarise alert counts across all postos. onCreate builds one row per entry in
 * Global.ListaDescargas and draws the bar through SetAlarmes. A CountDownTimer then runs
 * GetAlarmes again and again; each run fetches the alert summary, chains a GetTanques refresh and
 * redraws the icons. A long press on an icon opens Tela_Alarmes, which pauses the timer and lists
 * the postos behind that alarm. Picking a row records PostoTela, CallAlarme and TelaGeral, changes
 * Global's selection and lets GetTanques, and for sensor alarms GetSensores, open the matching
 * screen. The Global singleton's TimerAtivo flag is shared with the lifecycle methods so that at
 * most one start or cancel acts on the timer.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Enums;
import model.GlobalFunctions;
import model.strcPostos;

public class DescargasActivity  extends ActionBarActivity {
    /**
     * The activity itself, kept under its own name so that anonymous listeners can build dialogs,
     * where plain this would be the listener.
     */
    final Context context = this;

    /**
     * Replaced by a new instance at the start of each GetAlarmes background run.
     */
    WebService webService;
    /**
     * Process-wide singleton taken in onCreate. It holds the selected posto and tank, the posto
     * and discharge lists, the alert summary and the timer flag that other screens read too.
     */
    GlobalVariables Global;

    /**
     * Each of these three flags is reset to false at the start of its task's doInBackground and
     * set true only after a fetch succeeds. It is written on the background thread and read in
     * onPostExecute on the UI thread.
     */
    boolean GetAlarmes = false;
    boolean GetTanques = false;
    boolean GetSensores = false;

    TableLayout tblDescargas;
    HorizontalScrollView ScrollAlarmes;

    /**
     * Built in onCreate. Its onFinish starts it again, so it repeats every refresh period until
     * onStop, finish or Tela_Alarmes cancels it.
     */
    CountDownTimer TimerRefresh;
    /**
     * Target chosen by an alarm-list pick and read by GetTanques: 0 opens GeralPostoActivity, 1
     * opens TanqueActivity, and 2 first fetches sensors and then opens SensoresActivity.
     */
    int TelaGeral;

    /**
     * Set true by an alarm-list pick and cleared by onRestart or by a failed fetch. GetTanques
     * copies it when constructed, so a task already running keeps its own value.
     */
    boolean CallAlarme = false;
    /**
     * The posto that was selected before an alarm row overwrote Global's selection. onRestart and
     * the failed-fetch paths put it back.
     */
    strcPostos PostoTela = null;

    /**
     * The alarm list dialog. The close button and the item click reach it through this field to
     * dismiss it.
     */
    private Dialog dialog = null;
    /**
     * The level-colour legend. A new dialog is assigned on each info-button tap, so the field
     * always holds the latest one.
     */
    private Dialog InfoTanques = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_descargas);

            // Global has to be fetched before the title reads SelPosto; an exception anywhere
            // below ends setup in the catch.
            Global =GlobalVariables.getInstance();

            ActionBar actionbar = getSupportActionBar();

            // The posto's own online flag decides the title suffix, separate from the system-wide
            // online state that SetAlarmes sets.
            if (Global.SelPosto.GetOnline()) {
                actionbar.setTitle(Global.SelPosto.GetPosto());
            } else {
                actionbar.setTitle(Global.SelPosto.GetPosto() + " - (OffLine)");
            }
            // The subtitle ends with the number of entries in ListaDescargas; an empty array shows
            // 0 and adds no rows below.
            actionbar.setSubtitle(getString(R.string.sub_descargas) + " - " + getString(R.string.ultimas) + " " + Global.ListaDescargas.length);

            tblDescargas = (TableLayout) findViewById(R.id.tblDescargas);
            // Rows are appended in array order, one row per discharge.
            for (int i=0; i < Global.ListaDescargas.length; i++) {
                // Inflating with a null parent drops the layout parameters on the row's root, so
                // the row takes the ones TableLayout gives its children in addView.
                TableRow tblrLinhaTabelaDescarga = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_linha_tabela_descargas, null);

                TextView txtDataDescarga = (TextView) tblrLinhaTabelaDescarga.findViewById(R.id.txtDataDescarga);
                TextView txtVolumeEntregue = (TextView) tblrLinhaTabelaDescarga.findViewById(R.id.txtVolumeEntregue);
                TextView txtProdutoDescarga = (TextView) tblrLinhaTabelaDescarga.findViewById(R.id.txtProdutoDescarga);
                TextView txtNiveisDescarga = (TextView) tblrLinhaTabelaDescarga.findViewById(R.id.txtNiveisDescarga);
                TextView txtVolumeAguaDescarga = (TextView) tblrLinhaTabelaDescarga.findViewById(R.id.txtVolumeAguaDescarga);

                // Groups thousands and shows no decimals, with the default locale's separators;
                // 12345.6 rounds to 12,346 in an English locale.
                NumberFormat FormatVolume = new DecimalFormat("##,###");
                // Always two decimals and at least one integer digit: 0.5 becomes 0.50 and
                // 1234.567 becomes 1,234.57 in an English locale.
                NumberFormat FormatNivel = new DecimalFormat("##,##0.00");

                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String data;
                // The newline puts the day/month/two-digit-year date above the 24-hour time in a
                // single cell. Locale.US keeps the digits ASCII whatever the device locale.
                data = outdate.format(Global.ListaDescargas[i].DataInicio) + "\n"
                        + outtime.format(Global.ListaDescargas[i].DataInicio);

                String tanque;
                // Only IMPERIAL gets gallons. METRICO and any other value both fall back to
                // litres.
                if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                    tanque = FormatVolume.format(Global.ListaDescargas[i].VolumeBrutoEntregue) + " " + getResources().getString(R.string.un_lts);
                } else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                    tanque = FormatVolume.format(Global.ListaDescargas[i].VolumeBrutoEntregue) + " " + getResources().getString(R.string.un_gal);
                } else {
                    tanque = FormatVolume.format(Global.ListaDescargas[i].VolumeBrutoEntregue) + " " + getResources().getString(R.string.un_lts);
                }

                // Combines the abbreviated tank label, the tank number and the product name into a
                // single line.
                String TanqueDet = getResources().getString(R.string.str_labeltqabrev) + " " + Global.ListaDescargas[i].NoTanque + " " + Global.ListaDescargas[i].Produto;

                // The trailing newline stacks the final level under the initial level once both
                // are put into a single TextView.
                String nivelL = FormatNivel.format(Global.ListaDescargas[i].NivelInicio) + "\n";
                String nivelH = FormatNivel.format(Global.ListaDescargas[i].NivelFim);
                Spannable TextoNivelL = new SpannableString(nivelL);
                // The span covers the whole string, newline included, so all of the initial level
                // is drawn in the NivelInicial colour.
                TextoNivelL.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.NivelInicial)), 0, TextoNivelL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spannable TextoNivelH = new SpannableString(nivelH);
                TextoNivelH.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.NivelFinal)), 0, TextoNivelH.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The header sits on the activity, not the row, so each pass through the loop
                // rewrites it with the same text for the unit system.
                TextView txtHeaderNiveisDescarga = (TextView) findViewById(R.id.txtHeaderNiveisDescarga);

                String agua;
                if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                    // The leading newline puts the water volume on the cell's second line. Its
                    // units follow the same rule as the delivered volume above.
                    agua = "\n" + FormatVolume.format(Global.ListaDescargas[i].VolumeAguaEntregue) + " " + getResources().getString(R.string.un_lts);
                    // The levels header shows cm for metric and for the fallback system, and in
                    // only for imperial.
                    txtHeaderNiveisDescarga.setText(getResources().getString(R.string.NiveisDescarga) + " (" + getResources().getString(R.string.un_cm) + ")");
                } else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                    agua = "\n" + FormatVolume.format(Global.ListaDescargas[i].VolumeAguaEntregue) + " " + getResources().getString(R.string.un_gal);
                    txtHeaderNiveisDescarga.setText(getResources().getString(R.string.NiveisDescarga) + " (" + getResources().getString(R.string.un_in) + ")");
                } else {
                    agua = "\n" + FormatVolume.format(Global.ListaDescargas[i].VolumeAguaEntregue) + " " + getResources().getString(R.string.un_lts);
                    txtHeaderNiveisDescarga.setText(getResources().getString(R.string.NiveisDescarga) + " (" + getResources().getString(R.string.un_cm) + ")");
                }

                txtDataDescarga.setText(data);
                txtVolumeEntregue.setText(tanque);
                txtProdutoDescarga.setText(TanqueDet);
                // setText followed by append keeps both colour spans, so each level keeps its own
                // colour.
                txtNiveisDescarga.setText(TextoNivelL);
                txtNiveisDescarga.append(TextoNivelH);
                txtVolumeAguaDescarga.setText(agua);


                tblDescargas.addView(tblrLinhaTabelaDescarga);
            }

            // The info button opens a legend that explains the two level colours, using the same
            // colour resources as the rows.
            ImageButton btnInfoNivel = (ImageButton) findViewById(R.id.infoNiveisDescarga);
            btnInfoNivel.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    InfoTanques = new Dialog(context, R.style.S2Dialog);

                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View v = li.inflate(R.layout.info_niveis_descarga, null, false);
                    InfoTanques.setContentView(v);

                    // This title is a fixed Portuguese literal, not a string resource, so it is
                    // not translated.
                    InfoTanques.setTitle("Informações");
                    Spannable TextoNivelL = new SpannableString(getString(R.string.nivel_inicial) + "\n\n");
                    TextoNivelL.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.NivelInicial)), 0, TextoNivelL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Spannable TextoNivelH = new SpannableString(getString(R.string.nivel_final));
                    TextoNivelH.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.NivelFinal)), 0, TextoNivelH.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView txtInfoNiveis = (TextView) v.findViewById(R.id.txt_info_niveis);

                    txtInfoNiveis.setText(TextoNivelL);
                    txtInfoNiveis.append(TextoNivelH);

                    TextView btnFechar = (TextView) v.findViewById(R.id.btnCloseinfo);
                    // The close listener is attached after show(); that works because it only runs
                    // on a later tap.
                    InfoTanques.show();

                    btnFechar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            InfoTanques.dismiss();
                        }
                    });
                }
            });

            //Barra de Alarmes
            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The bar is inflated with no parent and then added to the scroll view. SetAlarmes
            // finds the icons with the activity's findViewById, so this addView must happen before
            // SetAlarmes is called.
            View viewAlarmes = layoutInflater.inflate(R.layout.layout_barra_alarmes, null);

            ScrollAlarmes = (HorizontalScrollView) findViewById(R.id.scrollAlarmesSensores);
            ScrollAlarmes.setHorizontalScrollBarEnabled(false);
            ScrollAlarmes.addView(viewAlarmes);

            // The first draw uses whatever alert summary Global already holds; no fetch runs until
            // the timer first finishes.
            SetAlarmes(true);

            // The duration is read once, here, after the setup above: 8 seconds on WiFi by default
            // gives 8000 ms, ticking every 1000 ms. Later restarts reuse this duration even if
            // SetAlarmes picks a new refresh time.
            TimerRefresh = new CountDownTimer(Global.getRefreshTime()*1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Each tick sets the shared flag again, so it reads true while a countdown is
                    // running.
                    Global.TimerAtivo = true;
                }

                public void onFinish() {
                    // Each finished countdown starts one alert fetch and then restarts the timer,
                    // which gives the periodic refresh.
                    new GetAlarmes().execute();
                    TimerRefresh.start();
                    Global.TimerAtivo = true;
                }
            };
            // The timer starts only if the shared flag is false. If another screen left it true,
            // this screen's timer stays idle until onRestart or an alarm-list close starts it.
            if (Global.TimerAtivo == false){
                TimerRefresh.start();
                Global.TimerAtivo = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the timer and clearing the flag when the screen goes out of view lets the next
        // visible screen, or onRestart here, start one.
        super.onStop();
        if (Global.isTimerAtivo()) {
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen starts the refresh again if nothing else left the shared flag
        // set.
        if (Global.isTimerAtivo() == false){
            TimerRefresh.start();
            Global.TimerAtivo = true;
        }
        // After returning from a screen opened by an alarm row, the posto this screen was showing
        // becomes Global's selection again.
        if (CallAlarme) {
            Global.setSelPosto(PostoTela);
            CallAlarme = false;
        }
    }

    @Override
    public void finish() {
        // finish cancels as onStop does, so the flag is already false when the screen ends before
        // it stops.
        super.finish();
        if (Global.isTimerAtivo()){
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    /**
     * Picks the online state and the refresh interval from the device's connection, then sets each
     * icon from the counts in Global.ResumoAlerta and attaches its long-press handler. It runs
     * from onCreate and after every GetAlarmes result; each call replaces the listeners.
     */
    public void SetAlarmes(boolean BarraAlarmes){

        // The Configuracoes preferences can hold stored refresh intervals in seconds; the defaults
        // below apply only when a key is missing.
        SharedPreferences preferences=getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device does not support.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // If neither network type reports info, the system is marked offline with the WiFi
        // interval, defaulting to 15 seconds. A device without a mobile radio counts its WiFi
        // alone.
        if ((mWifi != null) || (mMobile != null)){
            // With no network connected, the two checks below both fail, so offline and the
            // 15-second default stand.
            if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) {
                Global.setSistemaOnline(false);
                Global.setRefreshTime(preferences.getInt("TempRefreshWiFi",15));
            }
            // WiFi wins when both networks are connected: the WiFi interval applies, 8 seconds by
            // default. A stored TempRefreshWiFi value is used both here and in the offline case,
            // so the defaults of 8 and 15 differ only when the key is missing.
            if(mWifi != null && mWifi.isConnected()){
                Global.setRefreshTime(preferences.getInt("TempRefreshWiFi",8));
                Global.setSistemaOnline(true);
            }else{
                // Used only when WiFi is not connected; the 3g interval defaults to 30 seconds.
                if(mMobile != null && mMobile.isConnected()) {
                    Global.setRefreshTime(preferences.getInt("TempRefresh3g", 30));
                    Global.setSistemaOnline(true);
                }
            }
        }else{
            Global.setSistemaOnline(false);
            Global.setRefreshTime(preferences.getInt("TempRefreshWiFi",15));
        }

        // Each branch above sets the online state, so this value reflects the device's connection
        // and replaces whatever GetAlarmes set just before it called here.
        boolean OnLine = Global.isSistemaOnline();
        // Each count is the length of its ResumoAlerta collection. A count of 0 is still passed to
        // its icon, and the list opened from that icon will then show the no-alarms alert.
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

        IconConexao imgBanco = (IconConexao) findViewById(R.id.scrollConexao);
        // The connection icon gets 0 when online and 1 when offline as its first argument.
        if (OnLine){
            imgBanco.SetStatus(0,0,true);
        }else {
            imgBanco.SetStatus(1,0,true);
        }
        // A long press shows the site name and the time of the last alert fetch that succeeded.
        imgBanco.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // UltimaAtualizacao is set by GetAlarmes on success, so before any success it
                // holds whatever Global started with.
                String data = outdate.format(Global.getUltimaAtualizacao()) + " " + outtime.format(Global.getUltimaAtualizacao());

                SharedPreferences preferences=getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);
                int ModoConexao = preferences.getInt("ModoConexao", 0);
                // ModoConexao defaults to 0. Both branches build the same dialog from the site
                // name and the formatted update time.
                if (ModoConexao == 0) {
                    String Conexao = Global.getSiteName();
                    AlertDialog alertdialog=new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em) + ":"  + " " + Conexao + "\n"
                                            + getString(R.string.ultima_atualizacao) + ": " + data);
                    // The OK button's empty handler just lets the dialog close.
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertdialog.show();
                } else {
                    String Conexao = Global.getSiteName();
                    AlertDialog alertdialog=new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em) + ":"  + " " + Conexao  + "\n"
                                            + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertdialog.show();
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        IconSupervisor imgSuperOff = (IconSupervisor) findViewById(R.id.scrollSupervisor);
        // Most icons receive the count twice plus the BarraAlarmes flag. A long press opens the
        // alarm list for that icon's type.
        imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes);
        imgSuperOff.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.POSTOSOFF);

                return true;
            }
        });

        IconTampaOpen imgTampaOpen = (IconTampaOpen) findViewById(R.id.scrollTampaOpen);
        imgTampaOpen.SetStatus(numTampasAb,numTampasAb,  BarraAlarmes);
        imgTampaOpen.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASABERTAS);

                return true;
            }
        });

        IconTampaOper imgTampaInop = (IconTampaOper) findViewById(R.id.scrollTampaOper);
        // This icon and the measurement-fault icon take a two-argument SetStatus: the count and
        // the flag.
        imgTampaInop.SetStatus(numTampasOp, BarraAlarmes);
        imgTampaInop.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASINOP);

                return true;
            }
        });

        IconTampaViolada imgTampaVio = (IconTampaViolada) findViewById(R.id.scrollTampaViolada);
        imgTampaVio.SetStatus(numTampasVio,numTampasVio,BarraAlarmes);
        imgTampaVio.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASVIOLADAS);

                return true;
            }
        });

        IconTampaOperBat imgTampaOperBat = (IconTampaOperBat) findViewById(R.id.scrollTampaOperBat);
        imgTampaOperBat.SetStatus(numTampasOperBat, numTampasOperBat, BarraAlarmes);
        imgTampaOperBat.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASOPERBAT);

                return true;
            }
        });

        IconCromaID imgCromaIDAlt = (IconCromaID) findViewById(R.id.scrollCromaIDAlt);
        imgCromaIDAlt.SetStatus(numCromaIDAlt, numCromaIDAlt, BarraAlarmes);
        imgCromaIDAlt.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.CROMAIDALTERACAO);

                return true;
            }
        });

        IconSensor imgSensoresAnorm = (IconSensor) findViewById(R.id.scrollSensor);
        imgSensoresAnorm.SetStatus(numSensoresAnorm, numSensoresAnorm, BarraAlarmes);
        imgSensoresAnorm.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.SENSORESANORMAIS);

                return true;
            }
        });

        IconDescarga imgTanqueDesc = (IconDescarga) findViewById(R.id.scrollDescarga);
        // The discharge icon always gets 1 as its first argument; the discharge count goes in
        // second.
        imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
        imgTanqueDesc.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.DESCARGAS);

                return true;
            }
        });

        IconAgua imgProbeAgua = (IconAgua) findViewById(R.id.scrollAgua);
        imgProbeAgua.SetStatus(numAguaTanque, numAguaTanque, BarraAlarmes);
        imgProbeAgua.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TANQUESAGUA);

                return true;
            }
        });

        //ICONE SENSOR INOP
        IconProbInop imgProbeInop = (IconProbInop) findViewById(R.id.scrollProbInop);
        imgProbeInop.SetStatus(numProbeOp, numProbeOp, BarraAlarmes);
        imgProbeInop.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.SONDASINOP);

                return true;
            }
        });

        IconFMedicao imgProbeFMedicao = (IconFMedicao) findViewById(R.id.scrollFMedicao);
        imgProbeFMedicao.SetStatus(numProbeFalha,  BarraAlarmes);
        imgProbeFMedicao.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.SONDASFALHA);

                return true;
            }
        });
    }

    /**
     * Lists the postos for one alarm type from Global.ResumoAlerta in a dialog, with the refresh
     * paused. A tap on a row selects that posto, and for tank alarms also the tank, then starts
     * GetTanques to open the target screen. With no matching postos it shows a no-alarms alert
     * instead.
     */
    public void Tela_Alarmes(final Enums.Alarme Alarme){
        // With the timer stopped, no GetAlarmes run replaces ResumoAlerta while the list is open,
        // so the entry indices kept in IndicesAlertas still point at the entries shown.
        if(Global.TimerAtivo) {
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
        dialog = new Dialog(context, R.style.S2Dialog);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = li.inflate(R.layout.list_resumo, null, false);
        dialog.setContentView(v);

        // The list is built by matching each alarm entry's PostoID against ListaPostos. An entry
        // whose posto is missing adds no row, and a posto ID listed twice adds two rows, so
        // IndicesAlertas keeps each row's entry index.
        ArrayList<String> ListaPostos = new ArrayList<String>();
        final ArrayList<Integer> IndicesAlertas = new ArrayList<Integer>();
        switch (Alarme){
            case POSTOSOFF:
                // The offline-posto entries are read from a PostoID array inside PostosOffLine, so
                // these rows show only the posto name and carry no tank.
                for (int j=0; j<Global.ResumoAlerta.PostosOffLine.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[j]){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.PostosOff);
                break;

            case TAMPASABERTAS:
                for (int j=0; j<Global.ResumoAlerta.TampasAbertas.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasAbertas[j].PostoID){
                            // For tank-based alarms each row has a second line with the tank label
                            // and tank number.
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasAb);
                break;
            case TAMPASINOP:
                for (int j=0; j<Global.ResumoAlerta.TampasInoperantes.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " +  Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasInop);
                break;
            case TAMPASVIOLADAS:
                for (int j=0; j<Global.ResumoAlerta.TampasVioladas.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasVioladas[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.TampasVioladas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasViol);
            break;
            case TAMPASOPERBAT:
                for (int j=0; j<Global.ResumoAlerta.TampasOperandoBateria.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasOperBat);
                break;
            case CROMAIDALTERACAO:
                for (int j=0; j<Global.ResumoAlerta.CromaIDAlteracao.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.CromaIDAlt);
                break;
            case SENSORESANORMAIS:
                // The sensor alarm, like the offline postos, keeps its IDs in a PostoID array; its
                // rows have no tank line.
                for (int j=0; j<Global.ResumoAlerta.SensorLiqAnormal.PostoID.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[j]){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SensoresOff);
                break;
            case DESCARGAS:
                for (int j=0; j<Global.ResumoAlerta.Descargas.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.Descargas[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.Descargas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.Descargas);
                break;
            case TANQUESAGUA:
                for (int j=0; j<Global.ResumoAlerta.TanquesComAgua.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TanquesAgua);
                break;
            case SONDASINOP:
                for (int j=0; j<Global.ResumoAlerta.SondasInoperantes.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasInop);
                break;
            case SONDASFALHA:
                for (int j=0; j<Global.ResumoAlerta.SondasFalha.length; j++){
                    for (int i=0; i<Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasFalha[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  +Global.ResumoAlerta.SondasFalha[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasFalha);
                break;
        }

        // Only a non-empty list is shown. The dialog built above stays unused when the list is
        // empty.
        if (ListaPostos.size() > 0 ) {
            dialog.show();

            TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
            btnFechar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing the list starts the paused refresh again.
                    TimerRefresh.start();
                }
            });
            // Leaving the list with the back key or an outside tap also restarts the refresh.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) { TimerRefresh.start(); }
            });

            ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // Turns the list position into the alert entry index. If the first entry's
                    // posto was missing from ListaPostos, position 0 maps to entry 1.
                    i = IndicesAlertas.get(i);
                    int j;
                    // The current selection is saved before it is overwritten, so onRestart or a
                    // failed fetch can restore it.
                    PostoTela = Global.getSelPosto();
                    switch (Alarme) {
                        case POSTOSOFF:
                            // Linear search for the first posto with the entry's ID; it stops at
                            // the first match. If ListaPostos lists an ID twice, both rows select
                            // that first posto.
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.PostosOffLine.PostoID[i]) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            CallAlarme = true;
                            // The offline-posto alarm selects no tank and leads to the general
                            // posto screen.
                            TelaGeral = 0;
                            new GetTanques().execute();
                        break;

                        case TAMPASABERTAS:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.TampasAbertas[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            // Tank alarms also select the tank, and TelaGeral 1 then leads to
                            // TanqueActivity.
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                        break;
                        case TAMPASINOP:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.TampasInoperantes[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASVIOLADAS:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.TampasVioladas[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASOPERBAT:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.TampasOperandoBateria[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case CROMAIDALTERACAO:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.CromaIDAlteracao[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SENSORESANORMAIS:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.SensorLiqAnormal.PostoID[i]) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            CallAlarme = true;
                            // The sensor alarm selects only the posto; TelaGeral 2 makes
                            // GetTanques chain GetSensores before any screen opens.
                            TelaGeral = 2;
                            new GetTanques().execute();
                            break;
                        case DESCARGAS:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.Descargas[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.Descargas[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TANQUESAGUA:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.TanquesComAgua[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASINOP:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.SondasInoperantes[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASFALHA:
                            for (j=0; j<Global.ListaPostos.length; j++){
                                if (Global.ListaPostos[j].GetPostoID()== Global.ResumoAlerta.SondasFalha[i].PostoID) {break;}
                            }
                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[i].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                    }
                    // dismiss() does not fire the cancel listener, so the refresh stays paused
                    // until the fetch fails or the user comes back through onRestart.
                    dialog.dismiss();
                }
            });

            // Each row uses item_listview and shows its text in txtAlarme, in the order the rows
            // were added above.
            ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);
            listView.setAdapter(ListaAdapter);

            // Above 4 rows the dialog content is fixed at 250 dp, converted to pixels for the
            // device density; shorter lists keep their layout height.
            if (ListaPostos.size() > 4){
                final ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null){
                    params.height = (int)GlobalFunctions.convertDpToPixel(250,context);
                    v.setLayoutParams(params);
                }
            }
        } else{
            // With nothing to list, an alert says so and the refresh restarts at once, without
            // waiting for the alert to close.
            AlertDialog alertdialog=new AlertDialog.Builder(this).create();
            alertdialog.setTitle(getString(R.string.alarmes));
            alertdialog.setMessage(getString(R.string.sem_alarmes));
            alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }});
            alertdialog.show();
            TimerRefresh.start();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, so this method adds no items to the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // AsyncTask
    public class GetTanques extends AsyncTask<Object,Object,Object> {
        // True for the fetch of a row picked in the alarm list, not for a timer refresh still
        // running when the row is picked.
        boolean PeloAlarme = CallAlarme;

        /**
         * Fetches the tank list for the posto Global has selected when the task runs, so after an
         * alarm pick it gets the newly chosen posto. The list goes into Global.ListaTanques for
         * the next screen.
         */
        @Override
        protected Object doInBackground(Object... strings) {
            // This writes the activity's flag of the same name as this class, not a field of the
            // task.
            GetTanques = false;
            // This local shadows the activity's field but refers to the same singleton.
            GlobalVariables Global = GlobalVariables.getInstance();

            // Without a connection no request is made, and the GetTanques flag stays false.
            if (WebService.conexaoInternet(getApplicationContext())) {
                WebService webService = new WebService();

                try {
                    // The unit system's numeric value goes with the posto ID, so the tank data
                    // comes back in the units the screens display.
                    Global.setListaTanques(webService.GetTanques(Global.SelPosto.GetPostoID(), Global.getSistemaID().getValue()));
                    GetTanques = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GetTanques = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the UI thread after doInBackground, so it sees the flag that
            // the background run just set.
            if (GetTanques) {
                // PeloAlarme is set only for a tap in the alarm list. Periodic refreshes take the
                // else branch, and only the posto's online flag changes.
                if (PeloAlarme) {
                    // 0 opens the general posto screen. This screen stays on the back stack, so
                    // onRestart restores PostoTela when the user returns.
                    if (TelaGeral == 0) {
                        startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));
                    } else {
                        if (TelaGeral == 1) {
                            startActivity(new Intent(getApplicationContext(), TanqueActivity.class));
                        }else{
                            if(TelaGeral == 2){
                                // The sensor alarm needs a second fetch; GetSensores opens the
                                // screen only if that fetch succeeds too.
                                new GetSensores().execute();
                            }
                        }
                    }
                }else {
                    // Periodic refreshes copy the online flag of the posto in the fetched tank
                    // data onto the selected posto.
                    Global.SelPosto.SetOnline(Global.ListaTanques.Posto.GetOnline());
                }
            } else if (PeloAlarme) {
                // A failed fetch after an alarm-row pick keeps the user here, on this screen's
                // posto, and the refresh that the alarm list cancelled starts again.
                Global.setSelPosto(PostoTela);
                CallAlarme = false;
                if (!Global.TimerAtivo) {
                    TimerRefresh.start();
                }
            }

            super.onPostExecute(o);
        }
    }

    /**
     * Fetches the sensor list for the selected posto after a sensor-alarm pick. On success it
     * opens SensoresActivity and finishes this screen, so onRestart will not restore PostoTela on
     * this path.
     */
    public class GetSensores extends AsyncTask<Object,Object,Object> {

        @Override
        protected Object doInBackground(Object... o) {
            // This writes the activity's flag, reset before each fetch.
            GetSensores = false;

            GlobalVariables Global = GlobalVariables.getInstance();

            if (WebService.conexaoInternet(getApplicationContext())) {
                WebService webService = new WebService();

                try {
                    // The posto is the one the alarm row just selected, since GetTanques ran with
                    // the same selection.
                    Global.setListaSensores(webService.GetSensores(Global.SelPosto.GetPostoID()));
                    GetSensores = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GetSensores = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // finish() also runs this activity's finish override, which cancels the timer if the
            // shared flag is set.
            if (GetSensores) {
                startActivity(new Intent(getApplicationContext(), SensoresActivity.class));
                finish();
            } else if (CallAlarme) {
                // A failed fetch after an alarm-row pick keeps the user here, on this screen's
                // posto, and the refresh that the alarm list cancelled starts again.
                Global.setSelPosto(PostoTela);
                CallAlarme = false;
                if (!Global.TimerAtivo) {
                    TimerRefresh.start();
                }
            }

            super.onPostExecute(o);
        }
    }

    // Get_Resumo
    public class GetAlarmes extends AsyncTask<Object,Object,Object> {
        @Override
        protected Object doInBackground(Object... strings) {
            // The activity's flag, reset so that a missing connection or a failure leaves it
            // false.
            GetAlarmes = false;
            webService = new WebService();

            if (WebService.conexaoInternet(getApplicationContext())) {
                try {
                    boolean Special;

                    // The special flag is true only when the login's GetEspecial returns exactly
                    // 1.
                    if (Global.Login.GetEspecial()==1){Special = true;}else{Special = false;}
                    // The summary replaces Global.ResumoAlerta as a whole; the icons and any alarm
                    // list built later read the new one.
                    Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), Special));
                    GetAlarmes = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GetAlarmes = false;
                }
            }else{
                // With no connection, GetAlarmes stays false, and onPostExecute marks the system
                // offline again.
                Global.setSistemaOnline(false);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // On success the system is marked online, the update time is stamped, and a tank
            // refresh for the selected posto follows. That GetTanques copies CallAlarme when
            // built, which decides whether it opens a screen or only updates the online flag.
            if (GetAlarmes) {
                Global.setSistemaOnline(true);
                Calendar c = Calendar.getInstance();
                Global.UltimaAtualizacao=c.getTime();
                new GetTanques().execute();
            }else{
                Global.setSistemaOnline(false);
            }

            // The icons are redrawn after success and after failure. SetAlarmes checks the network
            // again, and its online state replaces the one set just above.
            SetAlarmes(true);

            super.onPostExecute(o);
        }
    }
}
