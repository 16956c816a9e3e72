/*
 * Shows counts from the shared alarm summary (Global.ResumoAlerta) as a grid of icons and keeps
 * them current: a CountDownTimer runs GetAlarmes at the end of each period, and GetAlarmes fetches
 * a new summary and calls SetAlarmes to redraw. Long-pressing an icon calls Tela_Alarmes, which
 * lists the matching alerts by posto. Picking a row stores the chosen posto (and for tank alarms
 * its TanqueID) in GlobalVariables and runs GetTanques. Its result opens GeralPostoActivity,
 * TanqueActivity or, through GetSensores, SensoresActivity, as TelaGeral selects. Whether the
 * countdown runs is tracked in the shared Global.TimerAtivo flag. onStop, finish, Tela_Alarmes and
 * the menu items that leave the screen cancel it, while closing a dialog, a failed fetch and
 * onRestart start it again.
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
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.Enums.Alarme;
import model.GlobalFunctions;
import model.strcPostos;

public class PainelControleActivity extends ActionBarActivity {
    /**
     * Used as the context of the dialogs built inside the anonymous listeners below, where a bare
     * this would refer to the listener.
     */
    final Context context = this;
    /**
     * Holds the list dialog from the latest Tela_Alarmes call; the close button and the row click
     * dismiss this field, so a newer call replaces the dialog they act on.
     */
    private Dialog dialog = null;
    /**
     * Assigned anew by each GetAlarmes run; GetTanques and GetSensores build their own local
     * instances instead.
     */
    WebService webService;
    /**
     * The shared GlobalVariables instance, assigned first in onCreate; every method below reads
     * and writes the panel state through it.
     */
    GlobalVariables Global;
    /**
     * Result flag of the GetAlarmes task. It is written in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards on the main thread. GetTanques and
     * GetSensores below follow the same pattern.
     */
    boolean GetAlarmes = false;
    /**
     * Built once in onCreate, so its period is fixed then; refresh times that SetAlarmes later
     * stores in Global take effect only when onCreate runs again.
     */
    CountDownTimer TimerRefresh;
    boolean GetTanques = false;
    boolean GetSensores = false;
    /**
     * Picks the screen GetTanques opens on success. 0 opens all tanks of the posto in
     * GeralPostoActivity, 1 opens TanqueActivity and 2 fetches sensors and then opens
     * SensoresActivity. Any other value opens nothing.
     */
    int TelaGeral = 0;
    /**
     * The selection saved just before a list pick replaces it, and written back to Global by
     * onRestart; it stays null until the first row is picked.
     */
    strcPostos PostoTela = null;

    //Declaração dos Layouts Linear Layout
    LinearLayout CromaIDAlt;
    LinearLayout PostosOff;
    LinearLayout SensoresAnorm;
    LinearLayout TampasAb;
    LinearLayout TampasInop;
    LinearLayout TampasOperBat;
    LinearLayout TampasVio;
    LinearLayout TanquesAgua;
    LinearLayout TanquesDesc;
    LinearLayout SondasInop;
    LinearLayout SondasFalha;

    //Declaração dos outros Layouts
    GridLayout LayoutAlarmes;

    TextView txtUserDomainPC;

    /**
     * Sets the header text, sizes the alarm grid, draws the icons from the current summary and
     * starts the refresh countdown, in that order, because SetAlarmes needs the grid already set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painel_controle);

        try {
            setContentView(R.layout.activity_painel_controle);

            //Captura as variaveis globais
            Global = GlobalVariables.getInstance();

            //Salva a data-hora da última atualização
            Calendar c = Calendar.getInstance();
            // This is the time the connection icon's long-press dialog shows until GetAlarmes
            // stores a newer one after a successful fetch.
            Global.UltimaAtualizacao = c.getTime();

            //Recebe os Componentes da Tela
            txtUserDomainPC = (TextView)findViewById(R.id.txtUserDomainPC);

            // Only modes 2 and 5 write the header. Mode 2 names the first posto of the list, and
            // mode 5 names the group and its posto count, e.g. with 4 postos the second line ends
            // in "- 4" and the postos label. Any other mode leaves the layout's own text.
            if(Global.getModoConexao()== 2) {
                // Reads index 0 of the posto list, so mode 2 needs at least one posto loaded
                // before this screen opens.
                txtUserDomainPC.setText(String.format("%s: %s\n%s: %s",
                        getString(R.string.usuario_painel),
                        Global.getUser(),
                        getString(R.string.local_painel),
                        Global.getListaPostos()[0].GetPosto()));
            }else if (Global.getModoConexao()== 5) {
            txtUserDomainPC.setText(String.format("%s: %s\n%s: %s - %d %s",
                    getString(R.string.usuario_painel),
                    Global.getUser(),
                    getString(R.string.grupo_painel),
                    Global.getGrupo(),
                    Global.ListaPostos.length,
                    getString(R.string.postos_painel)));
        }

        //Definição dos Alarmes
            LayoutAlarmes = (GridLayout)findViewById(R.id.gridAlarmes);

            //Definição do Tamanho da Tela
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            //Captura a largura da tela
            float width = displaymetrics.widthPixels;
            // Converted to dp so the column math does not depend on screen density. For example, a
            // width of 360 dp gives floor((360 - 20) / 110) = floor(3.09) = 3 columns on the next
            // line, and 480 dp gives 4.
            width = GlobalFunctions.convertPixelsToDp(width,getApplicationContext());

            //Divide a tela em colunas
            LayoutAlarmes.setColumnCount((int)Math.floor((width - 20)/(110.0F))); //110 é o largura do Widget

        //Resgata dos Layout
            PostosOff = (LinearLayout)findViewById(R.id.LLPostosOff);
            TampasAb = (LinearLayout)findViewById(R.id.LLTampasAb);
            TampasInop = (LinearLayout)findViewById(R.id.LLTampasInop);
            TampasVio =(LinearLayout)findViewById(R.id.LLTampasVio);
            TampasOperBat = (LinearLayout)findViewById(R.id.LLTampasOperBat);
            CromaIDAlt = (LinearLayout)findViewById(R.id.LLCromaIDAlt);
            SensoresAnorm = (LinearLayout)findViewById(R.id.LLSensoresAnorm);
            TanquesDesc = (LinearLayout)findViewById(R.id.LLTanquesDesc);
            TanquesAgua = (LinearLayout)findViewById(R.id.LLTanquesAgua);
            SondasInop = (LinearLayout)findViewById(R.id.LLSondasInop);
            SondasFalha = (LinearLayout) findViewById(R.id.LLSondasFalha);

        //Mostra os Alarmes
            SetAlarmes(false);

        //Cria o Contador do Refresh
            TimerRefresh = new CountDownTimer((Global.getRefreshTime()*1000),1000) {
                // Runs about once a second while counting down; it only keeps the shared flag set,
                // so the flag reads true again soon after any restart.
                @Override
                public void onTick(long millisUntilFinished) {
                    Global.TimerAtivo = true;
                }

                @Override
                public void onFinish() {
                    // Cleared before the fetch is queued; the first tick of the restarted
                    // countdown sets it again.
                    Global.TimerAtivo = false;
                    // The fetch runs in the background, and its onPostExecute redraws the icons
                    // whether it succeeds or fails.
                    new GetAlarmes().execute();
                    // Restarting from onFinish makes the countdown repeat. With a refresh time of
                    // 8 the summary is requested about every 8 s, and the next countdown does not
                    // wait for the previous fetch to finish.
                    TimerRefresh.start();
                }
            };

            //Inicia o Contador do Refresh
            if (!Global.TimerAtivo) {
                // A true flag, possibly left by another screen since it lives in GlobalVariables,
                // skips this start, and the countdown then waits for onRestart or a dialog close.
                TimerRefresh.start();
                Global.TimerAtivo = true;
            }
        }catch (Exception ex){
            // A failure in any step above is only printed. The later steps are skipped, and the
            // screen stays as far as it was built.
            ex.printStackTrace();
        }
    }

    /**
     * Cancelling here stops fetches and redraws while the screen is hidden, for example behind a
     * detail screen opened by a list pick; onRestart starts the countdown again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        //Faz o Destroy do Timer
        if(Global.isTimerAtivo()) {
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        //Reinicializa o Timer
        if(!Global.isTimerAtivo()){
            TimerRefresh.start();
            Global.TimerAtivo = true;
        }

        // Puts back the posto that was selected before the last list pick, so the selection the
        // detail screen used does not remain. If no row has been picked yet, PostoTela is still
        // null and null is stored.
        Global.setSelPosto(PostoTela);

    }

    /**
     * The logout item clears the flag before calling this, so in that path the check below finds
     * nothing to cancel.
     */
    @Override
    public void finish() {
        super.finish();
        //Para a Execução do Refresh
        if(Global.isTimerAtivo()){
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    //Cria os Alarmes de Resumo
    public void SetAlarmes(boolean BarraAlarmes) {
        // Redraws every icon from Global.ResumoAlerta and re-reads the network state, which
        // decides the online flag and the refresh time stored in Global. BarraAlarmes is handed on
        // to the alarm icons. It is called from onCreate and after every GetAlarmes run, so the
        // listeners set below are replaced on each redraw.
        SharedPreferences prefs = getSharedPreferences("Configuracoes",Context.MODE_PRIVATE);

        //Captura a String para verificar se a App está conectada na Internet
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // getNetworkInfo returns null for a network type the device lacks, such as mobile on a
        // Wi-Fi-only tablet; that network then counts as not connected. Only a device with neither
        // type reaches the else branch, which marks the system offline with the Wi-Fi refresh time.
        if((mWifi != null) || (mMobile != null)){
            // No return follows, so the two checks below still run. With neither network connected
            // both of them fail and these offline values stand.
            if((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())){
                Global.setSistemaOnline(false);
                Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
            }

            // Wi-Fi is preferred when both networks are connected. With unset preferences the
            // refresh is 8 s on Wi-Fi, 30 s on mobile and 15 s offline. The offline and Wi-Fi
            // cases read the same key with different defaults.
            if(mWifi != null && mWifi.isConnected()) {
                Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 8));
                Global.setSistemaOnline(true);
            }else if(mMobile != null && mMobile.isConnected()){
                Global.setRefreshTime(prefs.getInt("TempRefresh3g", 30));
                Global.setSistemaOnline(true);
            }
        }else{
            Global.setSistemaOnline(false);
            Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
        }

        // The counts come from ResumoAlerta, which GetAlarmes replaces on each successful
        // fetch, so every member read here must be non-null. PostosOffLine and SensorLiqAnormal
        // are read through a length field and a PostoID array, not as arrays of entries.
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

        //Icone de Conexao do SMS
        IconConexao imgBanco = (IconConexao)findViewById(R.id.imBancoDados);
        // OnLine comes from the network check above, which runs after GetAlarmes has set its own
        // flag, so the icon follows connectivity. A failed fetch while Wi-Fi is connected still
        // shows status 0.
        if (OnLine){
            imgBanco.SetStatus(0, 0, true);
        }else{
            imgBanco.SetStatus(1, 0, true);
        }

        // The dialog reads the last-update time when the icon is pressed, not when this listener
        // is set, so it shows the latest successful refresh.
        imgBanco.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //Formata a Data para visualização amigável.
                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String data = outdate.format(Global.getUltimaAtualizacao()) + " " + outtime.format(Global.getUltimaAtualizacao());

                //Abre a configuração da aplicação
                SharedPreferences prefs = getSharedPreferences("Configuracoes",Context.MODE_PRIVATE);
                int ModoConexao = prefs.getInt("ModoConexao", 0);

                // Whatever the stored mode, the dialog shows the site name from Global and the
                // formatted last-update time.
                if(ModoConexao == 0){
                    String Conexao = Global.getSiteName();
                    AlertDialog alertdialog = new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    // The neutral button only closes the dialog; the refresh countdown is left as
                    // it was.
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertdialog.show();
                }else{
                    String Conexao = Global.getSiteName();
                    AlertDialog alertdialog = new AlertDialog.Builder(context).create();
                    alertdialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertdialog.setMessage(getString(R.string.conectado_em)+ ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertdialog.show();
                }

                // Returning true marks the long press as consumed.
                return true;
            }
        });

        //Icone de Postos Off Line
        IconSupervisor imgSuperOff = (IconSupervisor)findViewById(R.id.imgSuperOff); //Cria a classe que controla o Icone
        imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes); //Indica o número de postos off e os icones que devem ser mostrados
        // Each alarm icon gets the same kind of handler, a long press that opens Tela_Alarmes with
        // its own Alarme value.
        imgSuperOff.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.POSTOSOFF);
                return true;
            }
        });

        //Icone de Tampa Aberta
        IconTampaOpen imgTampaOpen = (IconTampaOpen)findViewById(R.id.imgTampaOpen);
        imgTampaOpen.SetStatus(numTampasAb,numTampasAb,BarraAlarmes);
        imgTampaOpen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.TAMPASABERTAS);
                return true;
            }
        });

        //Icone de Tampa Inoperante
        IconTampaOper imgTampaInop = (IconTampaOper) findViewById(R.id.imgTampaInop);
        // IconTampaOper and IconFMedicao take the count once, where the other alarm icons take two
        // values.
        imgTampaInop.SetStatus(numTampasOp,BarraAlarmes);
        imgTampaInop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.TAMPASINOP);
                return true;
            }
        });

        //Icone de Tampa Violada
        IconTampaViolada imgTampaVio = (IconTampaViolada)findViewById(R.id.imgTampaVio);
        imgTampaVio.SetStatus(numTampasVio,numTampasVio, BarraAlarmes);
        imgTampaVio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.TAMPASVIOLADAS);
                return true;
            }
        });

        //Icone de Tampa na Bateria
        IconTampaOperBat imgTampaOperBat = (IconTampaOperBat)findViewById(R.id.imgTampaOperBat);
        imgTampaOperBat.SetStatus(numTampasOperBat,numTampasOperBat,BarraAlarmes);
        imgTampaOperBat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.TAMPASOPERBAT);
                return true;
            }
        });

        //Icone de CromaID Alterado
        IconCromaID imgCromaIDAlt = (IconCromaID)findViewById(R.id.imgCromaIDAlt);
        imgCromaIDAlt.SetStatus(numCromaIDAlt,numCromaIDAlt, BarraAlarmes);
        imgCromaIDAlt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.CROMAIDALTERACAO);
                return true;
            }
        });

        //Icone de Sensores Anormais
        IconSensor imgSensoresAnorm = (IconSensor)findViewById(R.id.imgSensoresAnorm);
        imgSensoresAnorm.SetStatus(numSensoresAnorm,numSensoresAnorm,BarraAlarmes);
        imgSensoresAnorm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.SENSORESANORMAIS);
                return true;
            }
        });

        //Icone de Tanques em Descarga
        IconDescarga imgTanqueDesc = (IconDescarga)findViewById(R.id.imgTanqueDesc);
        // Passes a fixed 1 first, with the count of Descargas second.
        imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
        imgTanqueDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.DESCARGAS);
                return true;
            }
        });

        //Icone de Tanques com Água
        IconAgua imgProbeAgua = (IconAgua)findViewById(R.id.imgProbeAgua);
        imgProbeAgua.SetStatus(numAguaTanque,numAguaTanque,BarraAlarmes);
        imgProbeAgua.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.TANQUESAGUA);
                return true;
            }
        });

        //Icone de Sondas Inoperantes
        IconProbInop imgProbeInop = (IconProbInop)findViewById(R.id.imgProbeInop);
        imgProbeInop.SetStatus(numProbeOp,numProbeOp,BarraAlarmes);
        imgProbeInop.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.SONDASINOP);
                return true;
            }
        });

        //Icone de Falha de Medição
        IconFMedicao imgProbeFMedicao = (IconFMedicao)findViewById(R.id.imgProbeFMedicao);
        imgProbeFMedicao.SetStatus(numProbeFalha, BarraAlarmes);
        imgProbeFMedicao.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                Tela_Alarmes(Alarme.SONDASFALHA);
                return true;
            }
        });
    }

    //=============================================
    //Sessão de Tratamento do Resumo de Alertas...
    //=============================================
    public void Tela_Alarmes(final Alarme alarme) {

        //Para o Refresh
        if(Global.TimerAtivo){
            // The flag is cleared too, so the screen that a pick opens starts its own timer. The
            // close button restarts this one, and its first tick sets the flag again.
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }

        //Cria o Dialog para escolha da Lista
        dialog = new Dialog(context, R.style.S2Dialog);
        //Cria uma view a partir do XML do Layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.list_resumo, null, false);
        dialog.setContentView(v);

        //Define os itens da lista
        List<String> ListaPostos = new ArrayList<String>();
        // The alert index of each row, in the same order.
        final List<Integer> IndicesAlertas = new ArrayList<Integer>();

        //Dependendo do tipo de lista, já defini o nome dos postos
        switch (alarme) {
            // An Alarme value without a case here leaves the list empty, which leads to the
            // no-alarms message below.
            case POSTOSOFF:
                // For each alert every posto is scanned, and each match adds a row and its alert
                // index. An alert whose PostoID is in no posto adds nothing, so the list can be
                // shorter than the alert array.
                for (int j = 0; j < Global.ResumoAlerta.PostosOffLine.length; j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        // Reads PostoID[j] for j up to PostosOffLine.length - 1, so that length
                        // must not exceed the size of the PostoID array.
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[j]){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            // For example, with alerts whose PostoIDs are {7, 3} and postos {3, 7,
                            // 9}, j=0 matches i=1 and j=1 matches i=0, giving IndicesAlertas {0,
                            // 1}. A third alert with PostoID 5 would add no row.
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.PostosOff);
                break;
            // Tank alarms put the tank number under the posto name, so a posto named A with
            // NoTanque 2 gives the row "A", a line break, the tanque label and 2.
            case TAMPASABERTAS:
                for (int j=0; j<Global.ResumoAlerta.TampasAbertas.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasAbertas[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasAb);
                break;
            case TAMPASINOP:
                for (int j=0; j<Global.ResumoAlerta.TampasInoperantes.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasInop);
                break;
            case TAMPASVIOLADAS:
                for (int j=0; j<Global.ResumoAlerta.TampasVioladas.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasVioladas[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasVioladas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasViol);
                break;
            case TAMPASOPERBAT:
                for (int j=0; j<Global.ResumoAlerta.TampasOperandoBateria.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " "  + Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasOperBat);
                break;
            case CROMAIDALTERACAO:
                for (int j = 0; j < Global.ResumoAlerta.CromaIDAlteracao.length; j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.CromaIDAlt);
                break;
            case SENSORESANORMAIS:
                // Unlike the count shown in SetAlarmes, which reads SensorLiqAnormal.length, this
                // loop is bounded by the size of the PostoID array.
                for (int j=0; j<Global.ResumoAlerta.SensorLiqAnormal.PostoID.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[j]){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SensoresOff);
                break;
            case DESCARGAS:
                for (int j=0; j<Global.ResumoAlerta.Descargas.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.Descargas[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto()+ "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.Descargas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.Descargas);
                break;
            case TANQUESAGUA:
                for (int j=0; j<Global.ResumoAlerta.TanquesComAgua.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto()+ "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TanquesAgua);
                break;
            case SONDASINOP:
                for (int j=0; j<Global.ResumoAlerta.SondasInoperantes.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasInop);
                break;
            case SONDASFALHA:
                for (int j=0; j<Global.ResumoAlerta.SondasFalha.length ;j++) {
                    for (int i = 0; i < Global.ListaPostos.length; i++) {
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasFalha[j].PostoID){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto()+ "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasFalha[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasFalha);
                break;
        }

        //Verifica se a lista tem elementos
        if(ListaPostos.size() > 0) {
            //Mostra a tela
            dialog.show();

            //Eventos dos Botões de Ação
            TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
            // Closing through this button, or with the back key, restarts the refresh countdown
            // from its full duration.
            btnFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss does not fire the cancel listener below, so this button restarts the
                    // countdown only once.
                    dialog.dismiss();
                    TimerRefresh.start();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    TimerRefresh.start();
                }
            });

            //Referencia a ListView
            ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);

            //Evento para clique no item da Lista
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Turns the row position into the alert index, since rows and alerts differ
                    // when an alert matched no posto or several.
                    position = IndicesAlertas.get(position);

                    // Saved before the switch overwrites the selection, for onRestart to restore
                    // when the opened screen returns.
                    PostoTela = Global.getSelPosto(); //Salva o último clicado

                    //Pega o Posto selecionado
                    switch (alarme) {
                        case POSTOSOFF:
                            // position is now the clicked row's alert, which has a row only
                            // because a posto carries its PostoID, so k (and l0 to l9 in the
                            // other cases) always finds that posto.
                            int k=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[position]) {
                                    k=j;
                                    break;
                                }
                            }
                            // Posto-level alarms leave SelTanqueID as it was. They use TelaGeral 0
                            // here and 2 for SENSORESANORMAIS.
                            Global.setSelPosto(Global.ListaPostos[k]);
                            TelaGeral=0;

                            // The countdown stays stopped during the fetch, because the dismiss
                            // below does not restart it. A failed fetch restarts it in
                            // onPostExecute, and after a success onRestart restarts it when the
                            // opened screen returns.
                            new GetTanques().execute();
                            break;
                        case TAMPASABERTAS:
                            int l0=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasAbertas[position].PostoID) {
                                    l0=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l0]);
                            // Tank alarms also store the alert's TanqueID and choose TelaGeral 1,
                            // which opens TanqueActivity after the fetch.
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[position].TanqueID);
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case TAMPASINOP:
                            int l1=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[position].PostoID) {
                                    l1=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l1]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case TAMPASVIOLADAS:
                            int l2=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasVioladas[position].PostoID) {
                                    l2=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l2]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case TAMPASOPERBAT:
                            int l3=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[position].PostoID) {
                                    l3=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l3]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case CROMAIDALTERACAO:
                            int l4=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[position].PostoID) {
                                    l4=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l4]);
                            Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case SENSORESANORMAIS:
                            int l5=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[position]) {
                                    l5=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l5]);
                            // Value 2 makes GetTanques chain into GetSensores, so two fetches must
                            // succeed before SensoresActivity opens.
                            TelaGeral=2;

                            new GetTanques().execute();
                            break;
                        case DESCARGAS:
                            int l6=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.Descargas[position].PostoID) {
                                    l6=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l6]);
                            Global.setSelTanqueID(Global.ResumoAlerta.Descargas[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case TANQUESAGUA:
                            int l7=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[position].PostoID) {
                                    l7=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l7]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case SONDASINOP:
                            int l8=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[position].PostoID) {
                                    l8=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l8]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                        case SONDASFALHA:
                            int l9=Global.ListaPostos.length;
                            for (int j = 0; j < Global.ListaPostos.length; j++) {
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SondasFalha[position].PostoID) {
                                    l9=j;
                                    break;
                                }
                            }
                            Global.setSelPosto(Global.ListaPostos[l9]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[position].TanqueID); //ID do Tanque
                            TelaGeral=1;

                            new GetTanques().execute();
                            break;
                    }
                    //fecha o Dialog
                    dialog.dismiss();
                }
            });

            //Mostra a lista criada no aplicativo
            ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);
            // Each row uses the item_listview layout, with its text placed in the txtAlarme view.
            listView.setAdapter(ListaAdapter);

            //Verifica se a lista tem mais de 4 elementos, senão vai zuar o layout da listview
            if (ListaPostos.size() > 4) {
                // With more than 4 rows, the dialog's root view is fixed at 250 dp converted to
                // pixels. With 4 or fewer it keeps its inflated height, and if the view has no
                // layout params nothing changes.
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null) {
                    params.height = (int) GlobalFunctions.convertDpToPixel(250, context); // Altura ideal para a janela (250dp);
                    v.setLayoutParams(params);
                }
            }
        }else{
            //Se a lista estiver zerada não abre a tela.
            AlertDialog alertdialog = new AlertDialog.Builder(this).create();
            alertdialog.setTitle(getString(R.string.alarmes));
            alertdialog.setMessage(getString(R.string.sem_alarmes));
            alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            alertdialog.show();
            // With no rows, the list dialog is never shown, so the countdown stopped at the top is
            // restarted here at once.
            TimerRefresh.start();
        }
    }

    //Cria o menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.painel_controle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Menu Configs
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing else.
            return true;
        }

        //Menu Postos
        if(id == R.id.action_ListaPostos){

            //Faz o Destroy do Timer
            if(Global.TimerAtivo) {
                // The countdown is stopped before leaving, because this screen's onStop would only
                // cancel it while the flag is still set.
                TimerRefresh.cancel();
                Global.TimerAtivo = false;
            }

            // Mode 5 covers several postos and opens the posto list. Other modes go straight to
            // the first posto's tank overview, which needs ListaPostos to be non-empty.
            if(Global.getModoConexao() == 5) {
                //Abre a Tela de Postos
                Intent myIntent = new Intent(this, ListaPostosActivity.class);
                startActivity(myIntent);
            }else{
                Global.setSelPosto(Global.ListaPostos[0]);
                // An earlier tank or sensor alarm pick may have left another screen chosen.
                TelaGeral = 0;
                new GetTanques().execute();
            }
        }

        //Menu de Configuração
        if(id == R.id.action_Config){

            //Faz o Destroy do Timer
            if(Global.TimerAtivo) {
                TimerRefresh.cancel();
                Global.TimerAtivo = false;
            }

            //Abre a Tela de Configuração
            Intent myIntent = new Intent(this, ConfigActivity.class);
            // The timer was cancelled above, so the countdown resumes through onRestart when this
            // screen returns.
            startActivity(myIntent);
        }

        //Menu Logout
        if(id == R.id.action_Logout){

            //Faz o Destroy do Timer
            if(Global.TimerAtivo){
                TimerRefresh.cancel();
                Global.TimerAtivo = false;
            }

            // finish also checks the flag, but the block above has already cleared it.
            finish();
        }

        // Each handled item except settings also reaches the base handler here.
        return super.onOptionsItemSelected(item);
    }

    //=========================
    //==Tarefas Assincronas==//
    //=========================

    //Tarefa ASSINCRONA -- SENSORES
    public class GetSensores extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // This local variable hides the activity's field of the same name; both are taken from
            // GlobalVariables.getInstance().
            GlobalVariables Global = GlobalVariables.getInstance();
            // Reset first, so a run without internet leaves the flag false and onPostExecute
            // reports a failure.
            GetSensores = false;

            if(WebService.conexaoInternet(getApplicationContext())){
                WebService webService = new WebService();
                try{
                    //Captura as informações do WebService
                    Global.setListaSensores(webService.GetSensores(Global.SelPosto.GetPostoID()));
                    GetSensores = true;
                }catch (Exception ex){
                    ex.printStackTrace();
                    GetSensores = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only runs after a successful sensor fetch; on success the countdown stays stopped
            // until onRestart.
            if(GetSensores){
                //Abre a tela de sensores
                startActivity(new Intent(getApplicationContext(), SensoresActivity.class));
            }else{
                //Mensagem de Erro
                Toast.makeText(getApplication(), getText(R.string.erro_sensores), Toast.LENGTH_SHORT).show();
                // Restarts the countdown if the shared flag shows none running, so a failed fetch
                // returns the panel to refreshing.
                if(!Global.TimerAtivo){
                    TimerRefresh.start();
                }
            }

            super.onPostExecute(o);
        }
    }

    //Tarefa Assincrona --TANQUES
    public class GetTanques extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            GlobalVariables Global = GlobalVariables.getInstance();
            // Reset first, so that with no internet the task skips the fetch and is reported as
            // failed.
            GetTanques = false;

            if (WebService.conexaoInternet(getApplicationContext())) {

                WebService webService = new WebService();
                try{
                    //Captura as informações do WebService com base no ID informado.
                    Global.setListaTanques(webService.GetTanques(Global.SelPosto.GetPostoID(),
                            Global.getSistemaID().getValue()));

                    GetTanques = true;
                }catch (Exception ex){
                    ex.printStackTrace();
                    GetTanques = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so starting activities and showing the toast below are done
            // here, not in doInBackground.
            super.onPostExecute(o);

            if(GetTanques){

                if(TelaGeral == 0) { //Tela que mostra todos os tanques do posto
                    //Abre a tela de todos os Tanques
                    startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));
                }else if (TelaGeral == 1) { //Apenas um tanque
                    //Abre apenas um Tanque
                    startActivity(new Intent(getApplicationContext(), TanqueActivity.class));
                }else if (TelaGeral == 2){ //Sensores de Liquidos
                    // Sensor alarms chain a second fetch. Its onPostExecute opens
                    // SensoresActivity, or shows the sensor error and restarts the countdown.
                    new GetSensores().execute();
                }

            }else{
                //Mensagem de Erro
                Toast.makeText(getApplication(), getText(R.string.falha_web_tanques), Toast.LENGTH_SHORT).show();
                // Same restart rule as in GetSensores: only when the shared flag shows no
                // countdown running.
                if(!Global.TimerAtivo){
                    TimerRefresh.start();
                }
            }
        }
    }

    public class GetAlarmes extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Replaces the activity's webService field on every run.
            webService = new WebService();
            // Special is true only when the login's GetEspecial() returns 1, and it is sent with
            // PerfilID to request the summary.
            boolean Special = false;

            if (WebService.conexaoInternet(getApplicationContext())) {

                try {
                    //Consulta o super usuário
                    if (Global.Login.GetEspecial() == 1)
                        Special = true;

                    // On failure ResumoAlerta keeps its earlier value, so the redraw below shows
                    // the last successful counts.
                    Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), Special));
                    GetAlarmes = true;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    GetAlarmes = false;
                }
            } else {
                // No connection counts as a failed fetch: the summary and UltimaAtualizacao keep
                // their earlier values.
                GetAlarmes = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // SetAlarmes below recomputes the online flag from network state, so the value set in
            // either branch does not reach the icon. Only the UltimaAtualizacao set on success is
            // kept.
            if (GetAlarmes) {
                //Define o Sistema On Line
                Global.setSistemaOnline(true);

                //Salva a data-hora da última atualização
                Calendar c = Calendar.getInstance();
                Global.UltimaAtualizacao = c.getTime();
            } else {
                //Define o Sistema Off Line
                Global.setSistemaOnline(false);
            }

            // Also stores the refresh time for the current network in Global, but the running
            // countdown keeps the period it was built with.
            SetAlarmes(false); //Mostra os Alarmes
            super.onPostExecute(o);
        }
    }
}
