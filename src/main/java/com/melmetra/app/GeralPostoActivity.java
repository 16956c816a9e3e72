/*
 * Shows the tanks of the posto held in Global.SelPosto as a grid of BlocoTanqueSimples blocks,
 * with a bar of alarm icons and an expandable side menu for moving to other screens. State is
 * shared through the GlobalVariables singleton: the tank list, the alarm summary, the selected
 * posto and tank, and the TimerAtivo flag that records whether a refresh countdown is running.
 * When the CountDownTimer finishes, RefreshTimer starts the GetAlarmes and GetTanques tasks and
 * restarts the countdown. Their onPostExecute methods redraw the existing icons through SetAlarmes
 * and the existing blocks through UpdateTanques, so the views built in onCreate stay in place. A
 * long press on an alarm icon opens Tela_Alarmes, and picking a row there switches the selected
 * posto, fetches its tanks and opens the matching screen, while PostoTela and CallAlarme keep this
 * screen's posto so onRestart or a failed fetch can put it back. The menu entries and tank taps
 * that leave or fetch cancel the countdown first.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controller.BlocoTanqueSimples;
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

import model.Enums;
import model.GlobalFunctions;
import model.strcPostos;

public class GeralPostoActivity extends ActionBarActivity {

    /**
     * The activity itself as a Context, captured so the anonymous listeners can build dialogs,
     * which need an activity context rather than the application context.
     */
    final Context context = this;

    /**
     * Process-wide singleton holding the shared state this class reads and writes, including from
     * the AsyncTasks' worker threads.
     */
    GlobalVariables Global;
    /**
     * Replaced by a new WebService at the start of each GetAlarmes run; the other tasks create
     * their own local instance instead.
     */
    WebService webService;

    /**
     * Result flags of the four AsyncTasks: each doInBackground clears its flag, sets it after a
     * successful call, and the matching onPostExecute reads it on the main thread.
     */
    boolean GetAlarmes = false;
    boolean GetTanques = false;
    boolean GetSensores = false;
    boolean GetDescargas = false;
    /**
     * Set when a row of the alarm dialog is picked; GetTanques captures it at construction, and
     * GetSensores and onRestart read it to know that Global.SelPosto was switched away from
     * PostoTela and needs restoring.
     */
    boolean CallAlarme = false;
    /**
     * The posto that was selected when an alarm row was picked, saved before the switch so it can
     * be written back into Global.SelPosto.
     */
    strcPostos PostoTela = null;

    ActionBar actionbar;
    /**
     * Alarm list dialog from the latest Tela_Alarmes call, kept in a field so its close button and
     * row listener can dismiss it.
     */
    private Dialog dialog = null;
    /**
     * Countdown whose finish triggers RefreshTimer. Its length is fixed when it is built in
     * onCreate, so later refresh-time changes made by SetAlarmes do not alter this instance.
     */
    CountDownTimer TimerRefresh;
    GridLayout gridGeralPosto;
    HorizontalScrollView ScrollAlarmes;
    /**
     * Only looked up on screens smaller than the large size class; it stays null on large screens.
     */
    private DrawerLayout navigationdrawer;

    /**
     * Menu data for the expandable side list: headers in display order and, keyed by header text,
     * each header's child rows.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    AdapterMenuExpansivo adapter;
    /**
     * Created only on screens smaller than large; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected repeat the same size test before touching it, since it is null
     * otherwise.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Screen to open once an alarm-driven GetTanques succeeds: 0 starts a new overview for the
     * picked posto, 1 opens TanqueActivity, 2 fetches sensors and then opens SensoresActivity.
     */
    int TelaGeral;


    /**
     * Builds the screen from data already loaded into Global: title and dimming come from
     * SelPosto, blocks and tank menu rows from ListaTanques, icons from ResumoAlerta. No fetch
     * happens here; the first one runs when the countdown ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building is printed and swallowed, leaving the activity open with
        // whatever views were set up before the failure.
        try {
            setContentView(R.layout.activity_geral_posto);

            // Fetched first because every later step reads the selected posto, the tank list or
            // the alarm summary from it.
            Global = GlobalVariables.getInstance();
            actionbar = getSupportActionBar();

            // An offline posto gets the suffix so its state shows even though the blocks keep
            // their last values.
            if (Global.SelPosto.GetOnline()) {
                actionbar.setTitle(Global.SelPosto.GetPosto());
            } else {
                actionbar.setTitle(Global.SelPosto.GetPosto() + " (OffLine)");
            }

            actionbar.setSubtitle(getString(R.string.sub_tanques));

            // screenLayout masked with SCREENLAYOUT_SIZE_MASK gives the size class; below LARGE
            // means small or normal screens, which get an up button that opens and closes the
            // drawer through the toggle.
            if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setHomeButtonEnabled(true);

                navigationdrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The toggle ties the up icon to the drawer's state; both overrides only call the
                // base class, and 0 is passed for both description string ids.
                mDrawerToggle = new ActionBarDrawerToggle(this, navigationdrawer, R.drawable.ic_drawer, 0, 0) {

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

            // The icon bar is inflated with no parent and added as the scroll view's single child;
            // once attached, the findViewById calls in SetAlarmes reach its icons through the
            // activity's view hierarchy.
            View viewAlarmes = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_barra_alarmes, null);

            ScrollAlarmes = (HorizontalScrollView) findViewById(R.id.scrollAlarmes);
            ScrollAlarmes.setHorizontalScrollBarEnabled(false);
            ScrollAlarmes.addView(viewAlarmes);

            // Must run before the countdown is built: besides drawing the icons it stores the
            // refresh time chosen from the network type, which the countdown constructor reads. On
            // Wi-Fi with no saved setting that is 8 s, so the timer lasts 8000 ms and ticks every
            // 1000 ms.
            SetAlarmes(true);

            // refresh data
            TimerRefresh = new CountDownTimer((Global.getRefreshTime() * 1000), 1000) {
                // Each tick sets the shared flag again while this countdown runs.
                @Override
                public void onTick(long millisUntilFinished) {
                    Global.TimerAtivo = true;
                }

                // RefreshTimer starts the fetches and restarts this same countdown, so the refresh
                // repeats until some path cancels it.
                @Override
                public void onFinish() {
                    RefreshTimer();
                }
            };

            // gridGeralPosto is assigned inside CreateTanques, so this call must come before the
            // alpha is set below.
            CreateTanques(this);
            CreateMenu_Lateral();

            // The flag lives in the shared singleton, so the countdown starts here only while no
            // path has left the flag set.
            if (!Global.TimerAtivo) {
                TimerRefresh.start();
                Global.TimerAtivo = true;
            }

            // Dims the whole grid to 40% opacity for an offline posto; RefreshTimer reapplies this
            // on each cycle.
            if (Global.SelPosto.GetOnline()) {
                gridGeralPosto.setAlpha(1f);
            } else {
                gridGeralPosto.setAlpha(0.4f);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs at the end of each countdown and from onRestart. Both fetches are started without
     * waiting for each other, and the title and dimming set here use SelPosto as it is now, so an
     * online change reported by GetTanques appears on the next cycle.
     */
    void RefreshTimer(){
        // Cleared because the countdown that led here has finished; it is set again once the new
        // countdown starts below.
        Global.TimerAtivo = false;
        new GetAlarmes().execute();
        new GetTanques().execute();

        if (Global.SelPosto.GetOnline()){
            actionbar.setTitle(Global.SelPosto.GetPosto());
            gridGeralPosto.setAlpha(1f);
        }else{
            actionbar.setTitle(Global.SelPosto.GetPosto() + " (OffLine)");
            gridGeralPosto.setAlpha(0.4f);
        }

        // The next countdown of the same length starts at once rather than after the fetches
        // finish, so a fetch on a slow network can still be running when the following cycle
        // begins.
        TimerRefresh.start();
        Global.TimerAtivo = true;
    }

    /**
     * Stopping the countdown here keeps this screen from fetching while another activity is in
     * front of it.
     */
    protected void onStop(){
        super.onStop();

        if (Global.isTimerAtivo()){
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    /**
     * Coming back to this screen refreshes at once instead of waiting a full interval.
     */
    protected void onRestart(){
        super.onRestart();
        RefreshTimer();

        if (!Global.isTimerAtivo()){
            TimerRefresh.start();
            Global.TimerAtivo = true;
        }

        // After a jump from the alarm list, this screen's own posto is written back into the
        // global selection on return.
        if (CallAlarme){
            Global.setSelPosto(PostoTela);
            CallAlarme = false;
        }
    }

    /**
     * Stops the countdown when the activity is closed through finish and clears the shared flag,
     * so the next screen can start its own.
     */
    public void finish() {
        super.finish();

        if (Global.isTimerAtivo()){
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }
    }

    // GERAL POSTO TANQUES
    public void CreateTanques(Context context){
        // Builds the grid once: the column count from the usable width and one fixed-size block
        // per entry of Global.ListaTanques, each opening TanqueActivity on tap. Later refreshes
        // change these blocks through UpdateTanques rather than rebuilding them.
        gridGeralPosto = (GridLayout) findViewById(R.id.gridgeralposto);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float width;

        // On large screens 230 dp are taken off the display width before columns are counted.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            width = displaymetrics.widthPixels;
        } else{
            width = displaymetrics.widthPixels - GlobalFunctions.convertDpToPixel(230, context);
        }

        // The column count is floor((width − 20) / 160) in dp, matching the 160 dp block width. A
        // 411 dp wide phone gives floor(391 / 160) = 2 columns; a 1280 dp large screen gives
        // floor((1280 − 230 − 20) / 160) = floor(6.43) = 6.
        width = GlobalFunctions.convertPixelsToDp(width, context);

        // Define Quantidade de Colunas
        gridGeralPosto.setColumnCount((int)Math.floor((width - 20) / 160));

        // Each block gets the tank id as both view id and tag; the tag is what UpdateTanques
        // searches for, so it has to stay unique within the grid.
        for (int i = 0; i <  Global.ListaTanques.Tanques.length; i++){
            final BlocoTanqueSimples BlocoTanque = new BlocoTanqueSimples(context, null);

            BlocoTanque.setId(Global.ListaTanques.Tanques[i].GetTanqueID());
            BlocoTanque.setTag(Global.ListaTanques.Tanques[i].GetTanqueID());
            BlocoTanque.SetStatus(Global.ListaTanques.Tanques[i].GetVolume(),
                    Global.ListaTanques.Tanques[i].GetCapacidade(),
                    Global.ListaTanques.Tanques[i].GetTemperatura(),
                    Global.ListaTanques.Tanques[i].GetNoTanque(),
                    Global.ListaTanques.Tanques[i].GetSigla(),
                    Global.ListaTanques.Tanques[i].GetTanqueID(),
                    Global.ListaTanques.Tanques[i].getTipoGeometria(),
                    Global.ListaTanques.Tanques[i].getTipoSonda());


            gridGeralPosto.addView(BlocoTanque);

            // The params exist only after addView attaches the block to the grid. Width and height
            // are converted from 160 × 120 dp to pixels, while the 5 margins are raw pixels.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)BlocoTanque.getLayoutParams();

            int widthPix = (int)GlobalFunctions.convertDpToPixel(160, context);
            int HeightPix = (int)GlobalFunctions.convertDpToPixel(120, context);

            p.width = widthPix;
            p.height = HeightPix;
            p.setMargins(5, 5, 5, 5);
            // requestLayout makes the grid measure again with the changed params.
            BlocoTanque.requestLayout();

            // Acts only on ACTION_UP, so the tank opens when the finger lifts; returning true for
            // every event keeps the gesture on this block so the UP arrives here.
            BlocoTanque.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        Intent intent = new Intent(getApplicationContext(), TanqueActivity.class );
                        startActivity(intent);

                        // The refresh is stopped because this screen goes to the back while
                        // TanqueActivity is shown.
                        if (Global.isTimerAtivo()){
                            TimerRefresh.cancel();
                            Global.setTimerAtivo(false);
                        }

                        // The id is stored after startActivity, which only queues the launch, so
                        // it is in place before TanqueActivity is created.
                        Global.setSelTanqueID(BlocoTanque.get_IDTK());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Copies the latest values of Global.ListaTanques into the existing blocks, matched by tank id
     * tag. A tank with no block from CreateTanques is skipped, and a block whose tank is gone
     * keeps its last values; neither the grid nor the menu is rebuilt.
     */
    public void UpdateTanques(){
        for (int i = 0; i <  Global.ListaTanques.Tanques.length; i++){
            // findViewWithTag compares with equals, so the boxed tank id matches the boxed tag set
            // in CreateTanques.
            BlocoTanqueSimples BlocoTanque = (BlocoTanqueSimples)gridGeralPosto.findViewWithTag(Global.ListaTanques.Tanques[i].GetTanqueID());

            if (BlocoTanque!=null) {
                BlocoTanque.SetStatus(Global.ListaTanques.Tanques[i].GetVolume(),
                        Global.ListaTanques.Tanques[i].GetCapacidade(),
                        Global.ListaTanques.Tanques[i].GetTemperatura(),
                        Global.ListaTanques.Tanques[i].GetNoTanque(),
                        Global.ListaTanques.Tanques[i].GetSigla(),
                        Global.ListaTanques.Tanques[i].GetTanqueID(),
                        Global.ListaTanques.Tanques[i].getTipoGeometria(),
                        Global.ListaTanques.Tanques[i].getTipoSonda());
            }
        }
    }

    // MENU LATERAL
    public void CreateMenu_Lateral(){
        // Sets up the side menu from prepareListData. Both click listeners switch on group
        // position, so they rely on the header order built there: Home_Menu, Tanques_Menu,
        // Descargas_Menu, Vendas_Menu, Sensores_Menu, Config_Menu, Logout_Menu as positions 0 to
        // 6.
        final ExpandableListView menuEsquerda = (ExpandableListView) findViewById(R.id.elvMenuEsquerda);
        menuEsquerda.setGroupIndicator(null);

        // preparing list data
        prepareListData();

        adapter = new AdapterMenuExpansivo(getApplicationContext(), listDataHeader, listDataChild);

        // setting list adapter
        menuEsquerda.setAdapter(adapter);

        // Returning false lets the list do its own expand or collapse; group 1 has no case, so a
        // click there just opens its tank rows. Each other branch stops the countdown before
        // leaving or fetching.
        menuEsquerda.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    case 0:  // Tela Home
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        // CLEAR_TOP brings back an existing PainelControleActivity in the task and
                        // closes the activities above it, this one included.
                        Intent intent = new Intent(getApplicationContext(), PainelControleActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 2:
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        // Descargas and Sensores are fetched first; their tasks open the screen
                        // only on success and otherwise restart the countdown.
                        new GetDescargas().execute();
                        break;
                    case 3:
                        // Tela de Vendas
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        startActivity(new Intent(getApplicationContext(), VendasActivity.class));
                        break;
                    case 4:
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        new GetSensores().execute();
                        break;
                    case 5:
                        // Tela de Configurações
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        startActivity(new Intent(getApplicationContext(), ConfigActivity.class));
                        break;
                    case 6:
                        TimerRefresh.cancel();
                        Global.TimerAtivo = false;

                        // Tela de Logout
                        Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("LOGOUT", true);
                        startActivity(intent1);

                        break;
                }
                return false;
            }
        });

        // Only group 1 has child rows (tank names), so only that case acts; every child click also
        // collapses its group afterwards.
        menuEsquerda.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                switch (groupPosition){

                    case 1:
                        // The loop just takes Tanques[childPosition]; when the index is past the
                        // end of the current list, TKID stays 0.
                        int TKID = 0;

                        for (int i = 0; i < Global.ListaTanques.Tanques.length; i++){
                            if (childPosition == i){
                                TKID  = Global.ListaTanques.Tanques[i].GetTanqueID();
                                break;
                            }
                        }

                        Intent intent = new Intent(getApplicationContext(), TanqueActivity.class );
                        startActivity(intent);

                        // As with a block tap, the countdown is stopped and the id is stored after
                        // the launch has been queued.
                        if (Global.isTimerAtivo()){
                            TimerRefresh.cancel();
                            Global.setTimerAtivo(false);
                        }

                        Global.setSelTanqueID(TKID);
                        break;
                }
                menuEsquerda.collapseGroup(groupPosition);
                return false;
            }
        });
    }

    /**
     * Seven headers are added in a fixed order that the click listeners rely on. Children are
     * keyed by header text, so two headers with equal strings would share one map entry; every
     * group except the tank group shares the same empty Blank list.
     */
    private void prepareListData() {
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

        // Tank names follow the order of Global.ListaTanques, which is how a child position maps
        // back to a tank in onChildClick.
        for (int i = 0; i < Global.ListaTanques.Tanques.length; i++){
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

    // BARRA DE ALARMES
    public void SetAlarmes(boolean BarraAlarmes){
        // Derives the online state and refresh interval from the device's network, then sets each
        // icon it looks up from the counts in Global.ResumoAlerta and gives it a long-press
        // handler. Settings come from the private "Configuracoes" preferences; BarraAlarmes is
        // passed to the icons unchanged and is true at both call sites in this class. Listeners
        // are set again on every call, replacing the earlier ones.
        SharedPreferences prefs = getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);

        // verifica status de rede
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // getNetworkInfo can return null when the device lacks that network type, which then
        // counts as not connected; with neither type the system counts as offline.
        if (mWifi != null || mMobile != null){
            // Neither network connected means offline, using the Wi-Fi interval (default 15 s).
            // Wi-Fi wins over mobile when both are up (default 8 s). Mobile alone defaults to 30 s.
            if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) {
                Global.setSistemaOnline(false);
                Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
            }

            if (mWifi != null && mWifi.isConnected()) {
                Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 8));
                Global.setSistemaOnline(true);
            } else if (mMobile != null && mMobile.isConnected()) {
                Global.setRefreshTime(prefs.getInt("TempRefresh3g", 30));
                Global.setSistemaOnline(true);
            }
        }else{
            Global.setSistemaOnline(false);
            Global.setRefreshTime(prefs.getInt("TempRefreshWiFi", 15));
        }

        // Read back after the network checks, which set it on every path, so the icon reflects
        // network state; when called from GetAlarmes.onPostExecute this replaces the online value
        // that task just set.
        boolean OnLine = Global.isSistemaOnline();
        // Each count is the length of one alarm list in the summary; a null list here throws
        // before any icon is set.
        int numPostosOff = Global.ResumoAlerta.PostosOffLine.length;
        int numTampasAb = Global.ResumoAlerta.TampasAbertas.length;
        int numTampasOp =  Global.ResumoAlerta.TampasInoperantes.length;
        int numTampasVio = Global.ResumoAlerta.TampasVioladas.length;
        int numTampasOperBat = Global.ResumoAlerta.TampasOperandoBateria.length;
        int numCromaIDAlt = Global.ResumoAlerta.CromaIDAlteracao.length;
        int numSensoresAnorm =  Global.ResumoAlerta.SensorLiqAnormal.length;
        int numDescTanque =  Global.ResumoAlerta.Descargas.length;
        int numAguaTanque =  Global.ResumoAlerta.TanquesComAgua.length;
        int numProbeOp =  Global.ResumoAlerta.SondasInoperantes.length;
        int numProbeFalha =  Global.ResumoAlerta.SondasFalha.length;

        // The connection icon gets status 0 when online and 1 when offline, with the second
        // argument 0 and the bar flag fixed to true.
        IconConexao imgBanco = (IconConexao) findViewById(R.id.scrollConexao);
        if (OnLine){
            imgBanco.SetStatus(0, 0, true);
        }else {
            imgBanco.SetStatus(1, 0, true);
        }

        // A long click shows the site name and the time of the last successful alarm fetch, which
        // GetAlarmes.onPostExecute sets.
        imgBanco.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                AlertDialog alertDialog;
                // Date and time are formatted separately as dd/MM/yy and HH:mm:ss and joined with
                // a space, from the time GetAlarmes recorded on its last success.
                SimpleDateFormat out = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);

                String data = out.format(Global.getUltimaAtualizacao()) + " " + outtime.format(Global.getUltimaAtualizacao());

                SharedPreferences prefs = getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);
                // ModoConexao defaults to 0; both branches show the site name from Global and the
                // last update time in the same dialog.
                int ModoConexao = prefs.getInt("ModoConexao", 0);

                if (ModoConexao == 0) {
                    String Conexao = Global.getSiteName();

                    // Built on the activity captured in the context field, since this inside the
                    // listener refers to the listener.
                    alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertDialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();

                } else{

                    String Conexao = Global.getSiteName();

                    alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(getString(R.string.ultima_atualizacao));
                    alertDialog.setMessage(getString(R.string.conectado_em) + ": " + Conexao + "\n" + getString(R.string.ultima_atualizacao) + ": " + data);
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                }
                return true;
            }
        });

        // From here each icon follows one pattern: its count goes to SetStatus with the bar flag,
        // and a long press opens Tela_Alarmes for the matching Enums.Alarme value, whose list is
        // built from the same ResumoAlerta array.
        IconSupervisor imgSuperOff = (IconSupervisor) findViewById(R.id.scrollSupervisor);
        imgSuperOff.SetStatus(numPostosOff, numPostosOff, BarraAlarmes);
        imgSuperOff.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.POSTOSOFF);
                return true;
            }
        });

        IconTampaOpen imgTampaOpen = (IconTampaOpen) findViewById(R.id.scrollTampaOpen);
        imgTampaOpen.SetStatus(numTampasAb, numTampasAb, BarraAlarmes);
        imgTampaOpen.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASABERTAS);
                return true;
            }
        });

        // IconTampaOper, like IconFMedicao below, takes only a count and the flag.
        IconTampaOper imgTampaInop = (IconTampaOper)  findViewById(R.id.scrollTampaOper);
        imgTampaInop.SetStatus(numTampasOp, BarraAlarmes);
        imgTampaInop.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TAMPASINOP);
                return true;
            }

        });

        IconTampaViolada imgTampaVio = (IconTampaViolada) findViewById(R.id.scrollTampaViolada);
        imgTampaVio.SetStatus(numTampasVio, numTampasVio, BarraAlarmes);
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

        // The discharge icon is given a fixed 1 as its first argument and the discharge count as
        // its second, where the other two-count icons get the count twice.
        IconDescarga imgTanqueDesc =  (IconDescarga) findViewById(R.id.scrollDescarga);
        imgTanqueDesc.SetStatus(1, numDescTanque, BarraAlarmes);
        imgTanqueDesc.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.DESCARGAS);
                return true;
            }
        });

        IconAgua imgProbeAgua = (IconAgua)  findViewById(R.id.scrollAgua);
        imgProbeAgua.SetStatus(numAguaTanque, numAguaTanque, BarraAlarmes);
        imgProbeAgua.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.TANQUESAGUA);
                return true;
            }
        });

        IconProbInop imgProbeInop = (IconProbInop) findViewById(R.id.scrollProbInop);
        imgProbeInop.SetStatus(numProbeOp, numProbeOp, BarraAlarmes);
        imgProbeInop.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.SONDASINOP);
                return true;
            }
        });

        IconFMedicao imgProbeFMedicao = (IconFMedicao) findViewById(R.id.scrollFMedicao);
        imgProbeFMedicao.SetStatus(numProbeFalha, BarraAlarmes);
        imgProbeFMedicao.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tela_Alarmes(Enums.Alarme.SONDASFALHA);
                return true;
            }
        });
    }

    /**
     * Opens a dialog for one alarm kind, with a row per alarm entry whose posto is found in
     * Global.ListaPostos, or a short no-alarms message when there is none. Picking a row selects
     * that posto, and its tank where the alarm has one, then starts GetTanques, whose
     * onPostExecute opens the screen named by TelaGeral.
     */
    public void Tela_Alarmes(final Enums.Alarme Alarme){
        // Refresh is paused while the dialog is open. Close, the back key or an empty list
        // restarts it, and picking an item leaves it stopped until onRestart here or its fetch fails.
        if (Global.TimerAtivo){
            TimerRefresh.cancel();
            Global.TimerAtivo = false;
        }

        AdapterView.OnItemClickListener onItemClickListener;
        // Stored in the field so the close button and row listener created below dismiss this
        // dialog.
        dialog = new Dialog(context, R.style.S2Dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.list_resumo, null, false);
        dialog.setContentView(v);
        final ArrayList<String> ListaPostos = new ArrayList<String>();
        // The alarm index of each row, in the same order.
        final ArrayList<Integer> IndicesAlertas = new ArrayList<Integer>();

        // Each case pairs every alarm entry j with every posto of the same id. An entry whose
        // posto is absent adds no row, and a posto id listed twice adds two rows both pointing at
        // j. With entries [A, B] and only A's posto known, ListaPostos gets one row and
        // IndicesAlertas is [0].
        switch (Alarme){
            // POSTOSOFF and SENSORESANORMAIS read ids from a PostoID array and show only the posto
            // name; the other kinds read PostoID and NoTanque from each entry and add the tank
            // number on a second line.
            case POSTOSOFF:
                for(int j = 0; j < Global.ResumoAlerta.PostosOffLine.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[j]){
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.PostosOff);
                break;
            case TAMPASABERTAS:
                for(int j = 0; j < Global.ResumoAlerta.TampasAbertas.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasAbertas[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasAbertas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasAb);
                break;
            case TAMPASINOP:
                for(int j = 0; j < Global.ResumoAlerta.TampasInoperantes.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasInop);
                break;
            case TAMPASVIOLADAS:
                for(int j = 0; j < Global.ResumoAlerta.TampasVioladas.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasVioladas[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasVioladas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasViol);
                break;
            case TAMPASOPERBAT:
                for(int j = 0; j < Global.ResumoAlerta.TampasOperandoBateria.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TampasOperandoBateria[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TampasOperBat);
                break;
            case CROMAIDALTERACAO:
                for(int j = 0; j < Global.ResumoAlerta.CromaIDAlteracao.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.CromaIDAlteracao[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.CromaIDAlt);
                break;
            case SENSORESANORMAIS:
                for(int j = 0; j < Global.ResumoAlerta.SensorLiqAnormal.PostoID.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[j]) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto());
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SensoresOff);
                break;
            case DESCARGAS:
                for(int j = 0; j < Global.ResumoAlerta.Descargas.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.Descargas[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.Descargas[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.Descargas);
                break;
            case TANQUESAGUA:
                for(int j = 0; j < Global.ResumoAlerta.TanquesComAgua.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.TanquesComAgua[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.TanquesAgua);
                break;
            case SONDASINOP:
                for(int j = 0; j < Global.ResumoAlerta.SondasInoperantes.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasInoperantes[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasInop);
                break;
            case SONDASFALHA:
                for(int j = 0; j < Global.ResumoAlerta.SondasFalha.length; j++){
                    for(int i = 0; i < Global.ListaPostos.length; i++){
                        if (Global.ListaPostos[i].GetPostoID() == Global.ResumoAlerta.SondasFalha[j].PostoID) {
                            ListaPostos.add(Global.ListaPostos[i].GetPosto() + "\n" + getString(R.string.tanque) + " " + Global.ResumoAlerta.SondasFalha[j].NoTanque);
                            IndicesAlertas.add(j);
                        }
                    }
                }
                dialog.setTitle(R.string.SondasFalha);
                break;
        }

        // The dialog is shown before its views are wired; the listeners still take effect before
        // any click, since this all runs on the main thread.
        if (ListaPostos.size() > 0) {
            dialog.show();

            TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
            btnFechar.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing with the close button restarts the countdown from its full
                    // length.
                    TimerRefresh.start();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    TimerRefresh.start();
                }
            });

            ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);
            onItemClickListener = new AdapterView.OnItemClickListener() {
                // position is turned into the clicked row's index in the ResumoAlerta array for
                // this alarm, whose posto is in ListaPostos because the row was built from it.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    position = IndicesAlertas.get(position);
                    // The current posto is saved before any case overwrites Global.SelPosto, for
                    // onRestart and the failure paths of GetTanques and GetSensores to restore.
                    PostoTela = Global.getSelPosto();

                    switch (Alarme) {
                        case POSTOSOFF:
                            // Linear search for the posto of the clicked alarm, which is present
                            // because the row was built from it.
                            int j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.PostosOffLine.PostoID[position]){
                                    break;
                                }
                                j++;
                            }

                            // TelaGeral 0 makes GetTanques start a new overview for the picked
                            // posto.
                            Global.setSelPosto(Global.ListaPostos[j]);
                            CallAlarme = true;
                            TelaGeral = 0;
                            new GetTanques().execute();
                            break;
                        case TAMPASABERTAS:
                            // Each later case reuses j from the first case's declaration, since
                            // all cases share one switch scope.
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasAbertas[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            // Tank alarms also select the tank, so it is set when TanqueActivity
                            // is opened through TelaGeral 1.
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasAbertas[position].TanqueID);
                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;

                        case TAMPASINOP:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasInoperantes[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasInoperantes[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASVIOLADAS:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasVioladas[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasVioladas[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TAMPASOPERBAT:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TampasOperandoBateria[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TampasOperandoBateria[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case CROMAIDALTERACAO:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.CromaIDAlteracao[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.CromaIDAlteracao[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SENSORESANORMAIS:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SensorLiqAnormal.PostoID[position]){
                                    break;
                                }
                                j++;
                            }

                            // Sensor alarms carry no tank; TelaGeral 2 chains GetSensores after
                            // the tank fetch.
                            Global.setSelPosto(Global.ListaPostos[j]);

                            CallAlarme = true;
                            TelaGeral = 2;
                            new GetTanques().execute();
                            break;
                        case DESCARGAS:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.Descargas[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.Descargas[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case TANQUESAGUA:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.TanquesComAgua[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.TanquesComAgua[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASINOP:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SondasInoperantes[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasInoperantes[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();
                            break;
                        case SONDASFALHA:
                            j = 0;
                            while (j < Global.ListaPostos.length){
                                if (Global.ListaPostos[j].GetPostoID() == Global.ResumoAlerta.SondasFalha[position].PostoID){
                                    break;
                                }
                                j++;
                            }

                            Global.setSelPosto(Global.ListaPostos[j]);
                            Global.setSelTanqueID(Global.ResumoAlerta.SondasFalha[position].TanqueID);

                            CallAlarme = true;
                            TelaGeral = 1;
                            new GetTanques().execute();

                            break;
                    }

                    // The dialog closes while the fetch is still running; the outcome is handled
                    // in GetTanques.onPostExecute.
                    dialog.dismiss();
                }

            };

            listView.setOnItemClickListener(onItemClickListener);
            // Rows use item_listview with the text placed in txtAlarme; row positions line up with
            // IndicesAlertas.
            ArrayAdapter<String> ListaAdapter = new ArrayAdapter<String>(this, R.layout.item_listview, R.id.txtAlarme, ListaPostos);

            listView.setAdapter(ListaAdapter);
            // With more than four rows the dialog's root view is held to 250 dp; when the view has
            // no layout params the height is left to the layout.
            if (ListaPostos.size() > 4) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null) {
                    params.height = (int) GlobalFunctions.convertDpToPixel(250, context);
                    v.setLayoutParams(params);
                }
            }
        }else{
            // With no matching entries an info dialog is shown and the countdown restarts at once,
            // without waiting for OK.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.alarmes));
            alertDialog.setMessage(getString(R.string.sem_alarmes));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alertDialog.show();
            TimerRefresh.start();
        }
    }

    // Async Tasks
    public class GetAlarmes extends AsyncTask<Object, Object, Object> {

        /**
         * Fetches the alarm summary for the logged-in profile on a worker thread and stores it in
         * Global; the icons are redrawn in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object... parametros) {
            webService = new WebService();
            // With no connection the task only marks the system offline, and onPostExecute finds
            // GetAlarmes false.
            GetAlarmes = false;
            if (WebService.conexaoInternet(getApplicationContext())) {
                try {
                    boolean Special;

                    // Only a value of exactly 1 counts as special; any other value sends false.
                    if (Global.Login.GetEspecial() == 1){
                        Special = true;
                    }else{
                        Special = false;
                    }

                    // setResumoAlerta receives the whole new summary; the icons keep the old
                    // counts until onPostExecute calls SetAlarmes.
                    Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), Special));
                    GetAlarmes = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    GetAlarmes = false;
                }
            } else {
                Global.setSistemaOnline(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object resultado) {
            // On success the online flag and last-update time are set; UltimaAtualizacao is what
            // the connection icon's long press shows.
            if (GetAlarmes){
                Global.setSistemaOnline(true);
                Calendar c = Calendar.getInstance();
                Global.UltimaAtualizacao = c.getTime();
            }else{
                Global.setSistemaOnline(false);
            }

            // Called after success and failure alike, so the offline state is drawn too.
            SetAlarmes(true);

            super.onPostExecute(resultado);
        }
    }

    public class GetTanques extends AsyncTask<Object, Object, Object> {
        // True for the fetch of a row picked in the alarm list, not for a timer refresh still
        // running when the row is picked.
        boolean PeloAlarme = CallAlarme;


        /**
         * Fetches the tanks of Global.SelPosto for the current system id into Global.ListaTanques.
         * SelPosto is read on the worker thread, so the posto selected at that moment is the one
         * fetched.
         */
        @Override
        protected Object doInBackground(Object... params) {

            GlobalVariables Global = GlobalVariables.getInstance();
            // Cleared before the connection check, so a run without network stores nothing and
            // reports failure.
            GetTanques = false;
            if(WebService.conexaoInternet(getApplicationContext())){
                WebService webService = new WebService();
                try {
                    Global.setListaTanques(webService.GetTanques(Global.SelPosto.GetPostoID(), Global.getSistemaID().getValue()));
                    GetTanques = true;
                } catch(Exception e){
                    GetTanques = false;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (GetTanques){
                // PeloAlarme marks a fetch started from the alarm dialog. In that case the result
                // only decides which screen to open, and the grid here is left as it is.
                if (PeloAlarme) {
                    if(TelaGeral == 0 ){
                        // A new GeralPostoActivity is started on top; this one goes to the back
                        // stack, where onStop cancels its countdown.
                        startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));

                    }else if(TelaGeral == 1) {
                        startActivity(new Intent(getApplicationContext(), TanqueActivity.class));

                    }else if (TelaGeral == 2){
                        // The tank result is not shown here; GetSensores opens SensoresActivity on
                        // success or restores PostoTela on failure.
                        new GetSensores().execute();
                    }
                }else{
                    // For a timer refresh the posto's online state is copied from the fetched list
                    // and the existing blocks are updated; the title and dimming follow on the
                    // next RefreshTimer.
                    Global.SelPosto.SetOnline(Global.ListaTanques.Posto.GetOnline());
                    UpdateTanques();
                }
            }else if (PeloAlarme){
                // A failed pick from the alarm list: this screen keeps its posto and its refresh.
                Global.setSelPosto(PostoTela);
                CallAlarme = false;
                // Tela_Alarmes stopped the countdown before the pick, so it is restarted here
                // unless the flag is already set.
                if (!Global.TimerAtivo){
                    TimerRefresh.start();
                }
            }
            super.onPostExecute(result);
        }
    }

    public class GetSensores extends AsyncTask<Object, Object, Object> {

        /**
         * Fetches the sensors of Global.SelPosto into Global.ListaSensores; reached from the menu
         * entry and from a sensor alarm after its tank fetch.
         */
        @Override
        protected Object doInBackground(Object... params) {
            GlobalVariables Global = GlobalVariables.getInstance();
            GetSensores = false;
            if(WebService.conexaoInternet(getApplicationContext())){
                WebService webService = new WebService();
                try {
                    Global.setListaSensores(webService.GetSensores(Global.SelPosto.GetPostoID()));
                    GetSensores = true;
                } catch(Exception e){
                    e.printStackTrace();
                    GetSensores = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // GetSensores is false when there is no connection, since doInBackground clears it
            // first.
            if (GetSensores){
                startActivity(new Intent(getApplicationContext(), SensoresActivity.class));
            } else{
                // Failure shows a toast, restores the posto when an alarm jump switched it, and
                // restarts the countdown when it is not running.
                Toast.makeText(getApplicationContext(), getText(R.string.erro_sensores), Toast.LENGTH_SHORT).show();
                if (CallAlarme){
                    Global.setSelPosto(PostoTela);
                    CallAlarme = false;
                }
                if (!Global.TimerAtivo){
                    TimerRefresh.start();
                }
            }
            super.onPostExecute(result);
        }
    }

    public class GetDescargas extends AsyncTask<Object, Object, Object> {

        /**
         * Fetches the discharge list of the selected posto into Global, passing 0, 10 and the
         * system id along with the posto id.
         */
        @Override
        protected Object doInBackground(Object... params) {
            GlobalVariables Global = GlobalVariables.getInstance();
            GetDescargas = false;
            if(WebService.conexaoInternet(getApplicationContext())){
                WebService webService = new WebService();
                try {
                    Global.setDescargas(webService.GetDescargas(Global.getSelPosto().GetPostoID(), 0, 10, Global.getSistemaID().getValue()));
                    GetDescargas = true;
                } catch(Exception e){
                    e.printStackTrace();
                    GetDescargas= false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A failed fetch leaves the user on this screen with no message, and restarts the
            // refresh that the menu stopped.
            if (GetDescargas){
                // The countdown stays stopped on success, as the menu cancelled it before starting
                // this fetch.
                startActivity(new Intent(getApplicationContext(), DescargasActivity.class));
            }else if (!Global.TimerAtivo){
                TimerRefresh.start();
            }
            super.onPostExecute(result);
        }
    }

    // System Methods
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // mDrawerToggle exists only for the smaller size classes, so the same size test guards it
        // here.
        super.onPostCreate(savedInstanceState);
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told of configuration changes so its icon state stays in step; large
        // screens skip this since no toggle was made.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true without adding any items, so the action bar shows no option items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Home clicks reach the drawer toggle first on smaller screens; other items, and every item on
     * large screens, go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // The action bar home/up action should open or close the drawer.
            // mDrawerToggle will take care of this.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
