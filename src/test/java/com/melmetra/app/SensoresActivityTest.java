/*
 * Tests the sensors screen that the fifth side-menu entry of a station overview opens, reusing the
 * helpers of GeralPostoActivityTest and PainelControleActivityTest. It also holds shared helpers:
 * network and networks set what ConnectivityManager reports, online reads the connection icon,
 * refreshed runs the timer once and waits for the fetch, and settled drains queued AsyncTask work.
 * Tests check the sensor tiles, that every way of leaving or failing an alarm pick keeps the
 * refresh going, and how a lost connection shows.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.widget.ListView;

import controller.BlocoSensorLiquido;
import controller.IconConexao;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A station's liquid sensors, opened from the side menu of its overview. */
@RunWith(RobolectricTestRunner.class)
public class SensoresActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String tile(GridLayout grid, int sensorId) {
        // findViewWithTag compares tags with equals, so the int id, boxed as an Integer, matches a
        // tile tagged with that id.
        BlocoSensorLiquido sensor = (BlocoSensorLiquido) grid.findViewWithTag(sensorId);
        return sensor.txtStatusSensor.getText() + " | " + sensor.txtTipoSensor.getText() + " | "
                + sensor.txtNomeSensor.getText() + " | " + sensor.txtLocalizacaoSensor.getText();
    }

    private SensoresActivity sensores(int row) throws Exception {
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, row);
        // Index 4 of the side menu is the entry that opens SensoresActivity.
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 4);
        return StandIn.next(geral, SensoresActivity.class);
    }

    /** A Wi-Fi or mobile network the device has, as the system reports it: connected or only available. */
    static NetworkInfo network(int type, boolean connected) {
        // The network is always reported available (the true argument), so connected false means
        // present but not joined, and one flag sets both the detailed and the plain state.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Sets the device's Wi-Fi and mobile networks (null for a radio it lacks) and the one in use. */
    static void networks(NetworkInfo wifi, NetworkInfo mobile, NetworkInfo active) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // First, since a null active network also clears the others.
        shadowOf(manager).setActiveNetworkInfo(active);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /** Whether the screen's connection icon shows the system online. */
    static boolean online(Activity screen) {
        // Reads the icon's _Status field directly; these tests take 0 as online.
        return ((IconConexao) screen.findViewById(R.id.scrollConexao))._Status == 0;
    }

    /** Lets the refresh timer run out once and waits for the alarm fetch it starts. */
    static void refreshed() {
        Date before = GlobalVariables.getInstance().getUltimaAtualizacao();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        // Compared by reference: a new Date object means a fetch completed after the timer ran
        // out.
        StandIn.await(() -> GlobalVariables.getInstance().getUltimaAtualizacao() != before);
    }

    /** Waits until the fetches the app has queued have run and delivered their results. */
    static void settled() {
        CountDownLatch done = new CountDownLatch(1);
        // A task on AsyncTask's serial executor runs only after those queued before it, so its
        // countdown marks them done; the idle then delivers the results they posted to the main
        // thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        StandIn.await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsEachSensorWithStateTypeNameAndLocation() throws Exception {
        standIn.stop();
        // Sensor 503's state is swapped to A and 504's to C, which the tile texts below expect as
        // open circuit and short circuit.
        standIn.start("local=Bomba 3; tipo=M; tanque=0; mux=1; estado=O", "local=Bomba 3; tipo=M; tanque=0; mux=1; estado=A",
                "local=Tampa direta T1; tipo=D; tanque=1; mux=0; estado=O", "local=Tampa direta T1; tipo=D; tanque=1; mux=0; estado=C");
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 4);
        SensoresActivity sensores = StandIn.next(geral, SensoresActivity.class);

        assertEquals("Sensores", sensores.getSupportActionBar().getSubtitle().toString());
        GridLayout grid = (GridLayout) sensores.findViewById(R.id.gridgeralsensores);
        // All four sensors get a tile, the two rewritten ones included.
        assertEquals(4, grid.getChildCount());
        assertEquals("Normal | Inteligente | S1-SONDA-TQ1 | Sump T1", tile(grid, 501));
        assertEquals("Líquido detectado | Inteligente | S2-SONDA-TQ2 | Sump T2", tile(grid, 502));
        assertEquals("Circuito aberto | Universal | S3-MUXLIQ-MX1 | Bomba 3", tile(grid, 503));
        assertEquals("Curto-circuito | Universal | S4-DIRETA-TQ1 | Tampa direta T1", tile(grid, 504));
    }

    @Test
    public void sideMenuWorksAsOnTheStationOverview() throws Exception {
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 4);
        GeralPostoActivityTest.sideMenu(StandIn.next(geral, SensoresActivity.class), R.id.elvMenuEsquerdaSensores);
    }

    @Test
    public void leavingAnAlarmListWithoutAPickKeepsTheRefreshGoing() throws Exception {
        standIn.stop();
        // With Posto Norte online no station is offline, so the supervisor icon shows the empty
        // message.
        standIn.start("id=15; nome=Posto Norte; online=nao", "id=15; nome=Posto Norte; online=sim");
        SensoresActivity sensores = sensores(0);

        PainelControleActivityTest.closeNoAlarms(sensores, R.id.scrollSupervisor);
        // Each way of leaving an alarm list without a pick must leave the timer running, and one
        // more refresh proves it.
        refreshed();

        PainelControleActivityTest.alarmList(sensores, R.id.scrollTampaOperBat);
        ShadowDialog.getLatestDialog().onBackPressed();
        refreshed();
    }

    @Test
    public void theSensoresEntryOnItsOwnScreenKeepsTheRefreshGoing() throws Exception {
        SensoresActivity sensores = sensores(0);
        model.strcSensores[] before = GlobalVariables.getInstance().ListaSensores;
        GeralPostoActivityTest.menu(sensores, R.id.elvMenuEsquerdaSensores, 4);
        // Picking Sensores on its own screen refetches, storing a new ListaSensores array, and the
        // timer must fire again afterwards.
        StandIn.await(() -> GlobalVariables.getInstance().ListaSensores != before);
        refreshed();
    }

    @Test
    public void aFailedFetchKeepsTheRefreshGoing() throws Exception {
        SensoresActivity sensores = sensores(0);
        standIn.stop();

        // With StandIn stopped, both menu entry 2 and a lid row pick fail to fetch, and each time
        // the timer must come back on.
        GeralPostoActivityTest.menu(sensores, R.id.elvMenuEsquerdaSensores, 2);
        StandIn.await(() -> GlobalVariables.getInstance().isTimerAtivo());
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(sensores, R.id.scrollTampaOperBat), 1);
        StandIn.await(() -> GlobalVariables.getInstance().isTimerAtivo());
    }

    @Test
    public void aLostConnectionIsNotTakenForAnUpdate() throws Exception {
        SensoresActivity sensores = sensores(0);
        // A first refresh makes sure the icon shows online before the networks drop.
        refreshed();
        assertTrue(online(sensores));

        networks(network(ConnectivityManager.TYPE_WIFI, false), network(ConnectivityManager.TYPE_MOBILE, false), null);
        Date last = GlobalVariables.getInstance().getUltimaAtualizacao();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> !online(sensores));
        // The failed tick leaves the same Date object, so a lost connection is not stored as an
        // update.
        assertSame(last, GlobalVariables.getInstance().getUltimaAtualizacao());
        assertFalse(GlobalVariables.getInstance().isSistemaOnline());
    }

    @Test
    public void aWiFiOnlyTabletIsOnline() throws Exception {
        // A tablet without a mobile radio, on Wi-Fi.
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
        networks(wifi, null, wifi);
        // The screen must read online on a device with no mobile radio.
        SensoresActivity sensores = sensores(0);

        assertTrue(online(sensores));
    }

    @Test
    public void aStationMissingFromTheUsersListDoesNotShiftTheAlarmRows() throws Exception {
        // The user's profile gains Posto Central after the login, so the alarms name a station
        // that the station list of the session lacks.
        standIn.stop();
        // Only this profile's station list changes, so the session starts without Posto Central;
        // the unaltered restart brings it back for the alarms.
        standIn.start("perfil  id=3; postos=12,15,18,21", "perfil  id=3; postos=15,18,21");
        SensoresActivity sensores = sensores(0);
        standIn.stop();
        standIn.start();
        refreshed();
        StandIn.await(() -> "2".equals(PainelControleActivityTest.count(sensores, R.id.scrollTampaOperBat)));
        // The count reaching 2 can come before every queued fetch has delivered, so settled drains
        // them before the list is read.
        settled();

        ListView lids = PainelControleActivityTest.alarmList(sensores, R.id.scrollTampaOperBat);
        assertEquals(1, lids.getAdapter().getCount());
        // One row is left, and it is the Rodovia tank, so rows stay matched to their alarms.
        assertEquals("Posto Rodovia BR-116\nTanque 4", lids.getAdapter().getItem(0));
        PainelControleActivityTest.tap(lids, 0);
        StandIn.next(sensores, TanqueActivity.class);
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
    }

    @Test
    public void leavingTheScreenStopsItsRefresh() throws Exception {
        SensoresActivity sensores = sensores(0);
        sensores.onBackPressed();
        assertTrue(sensores.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After Back, two seconds of looper time are enough for isTimerAtivo to read false.
        assertFalse(GlobalVariables.getInstance().isTimerAtivo());
    }
}
