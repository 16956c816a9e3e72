/*
 * Tests the alarm panel that a central or local login opens, through helpers that the other test
 * classes reuse. count reads an icon's badge, alarmList long-presses an icon and returns its
 * dialog's list, tap clicks a row, closeNoAlarms dismisses the empty message, and
 * stationGoesOffline restarts StandIn with station 18 offline. Time is moved on by idling the main
 * looper for GlobalVariables' refresh time, after which the timer fetches again and StandIn.await
 * polls for the result. Tests check badges, which screen each alarm row opens, what selection is
 * left in GlobalVariables, and when the refresh timer runs or stops.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm panel that login opens, its alarm lists and its menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PainelControleActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    static String count(Activity screen, int icon) {
        TextView badge = (TextView) screen.findViewById(icon).findViewById(R.id.quantidade);
        // A hidden badge reads as "", which is how an icon with no alarms shows its count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Long-presses an alarm icon and returns the list it opens. */
    static ListView alarmList(Activity screen, int icon) {
        screen.findViewById(icon).performLongClick();
        // Idling lets the dialog that the long press posts be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Every alarm type's dialog uses the list id layoutresProbeFalha, so one lookup serves any
        // icon.
        return (ListView) dialog.findViewById(R.id.layoutresProbeFalha);
    }

    static void tap(ListView list, int row) {
        // populateItems lays out the rows so performItemClick has a child view to click; without
        // it the ListView has no children.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
    }

    /** Long-presses an alarm icon that has no alarms and closes the message it shows. */
    static void closeNoAlarms(Activity screen, int icon) {
        screen.findViewById(icon).performLongClick();
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Nenhum alarme", shadowOf(none).getMessage().toString());
        // Closing through the neutral button runs the dialog's own handler, and callers then
        // expect the refresh to be running.
        none.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** Takes station 18 offline on the server and waits for the screen's refresh to count it. */
    static void stationGoesOffline(StandIn standIn, Activity screen, int icon) throws Exception {
        standIn.stop();
        standIn.start("id=18; nome=Posto Rodovia BR-116; online=sim", "id=18; nome=Posto Rodovia BR-116; online=nao");
        // One refresh period of looper time fires the timer; the wait then covers the fetch
        // finishing, when the offline count rises from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> "2".equals(count(screen, icon)));
    }


    @Test
    public void panelShowsTheUserGroupAndTheAlarmCounts() throws Exception {
        // painel(false) gives the panel of a central login; painel(true), used in the last test,
        // gives the local one.
        PainelControleActivity painel = standIn.painel(false);

        // The header counts the stations in ListaPostos, four for the ACME group.
        assertEquals("Usuário: JOAO\nGrupo: ACME - 4 postos", ((TextView) painel.findViewById(R.id.txtUserDomainPC)).getText().toString());
        assertEquals("1", count(painel, R.id.imgSuperOff));
        assertEquals("1", count(painel, R.id.imgTampaOpen));
        assertEquals("1", count(painel, R.id.imgTampaInop));
        assertEquals("1", count(painel, R.id.imgTampaVio));
        assertEquals("2", count(painel, R.id.imgTampaOperBat));
        assertEquals("1", count(painel, R.id.imgCromaIDAlt));
        assertEquals("2", count(painel, R.id.imgSensoresAnorm));
        assertEquals("2", count(painel, R.id.imgTanqueDesc));
        assertEquals("2", count(painel, R.id.imgProbeAgua));
        assertEquals("1", count(painel, R.id.imgProbeInop));
        assertEquals("1", count(painel, R.id.imgProbeFMedicao));
    }

    @Test
    public void refreshTimerShowsAChangeOfTheServersState() throws Exception {
        PainelControleActivity painel = standIn.painel(false);
        assertEquals("1", count(painel, R.id.imgSuperOff));

        stationGoesOffline(standIn, painel, R.id.imgSuperOff);
    }

    @Test
    public void connectionIconShowsTheSiteAndTheLastUpdate() throws Exception {
        PainelControleActivity painel = standIn.painel(false);

        painel.findViewById(R.id.imBancoDados).performLongClick();
        String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        // The time is matched only by pattern, since it is the moment of the last fetch.
        assertTrue(message, message.matches("Conectado em: Acme\nÚltima atualização: \\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void alarmListsOpenTheStationTheTankOrTheSensors() throws Exception {
        PainelControleActivity painel = standIn.painel(false);

        ListView offline = alarmList(painel, R.id.imgSuperOff);
        // The offline row names Posto Norte, and tapping it opens the station overview with id 15
        // selected.
        assertEquals("Posto Norte", offline.getAdapter().getItem(0));
        tap(offline, 0);
        StandIn.next(painel, GeralPostoActivity.class);
        assertEquals(15, GlobalVariables.getInstance().getSelPosto().GetPostoID());

        ListView lids = alarmList(painel, R.id.imgTampaOperBat);
        // Lid rows read station, a line break and tank; the second row selects tank 184.
        assertEquals("Posto Central\nTanque 2", lids.getAdapter().getItem(0));
        assertEquals("Posto Rodovia BR-116\nTanque 4", lids.getAdapter().getItem(1));
        tap(lids, 1);
        StandIn.next(painel, TanqueActivity.class);
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());

        ListView sensors = alarmList(painel, R.id.imgSensoresAnorm);
        // The second sensor row opens the sensors screen with Posto Rodovia BR-116 selected.
        assertEquals(2, sensors.getAdapter().getCount());
        tap(sensors, 1);
        StandIn.next(painel, SensoresActivity.class);
        assertEquals("Posto Rodovia BR-116", GlobalVariables.getInstance().getSelPosto().GetPosto());
    }

    @Test
    public void aTankOpenedFromTheListRefreshesItself() throws Exception {
        PainelControleActivity painel = standIn.painel(false);
        tap(alarmList(painel, R.id.imgTampaOpen), 0);
        TanqueActivity tanque = StandIn.next(painel, TanqueActivity.class);
        // Idling lets the tank screen's first fetch deliver before its tiles are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first entry of tank 101's remote lid list sends a command, and the padlock appears
        // only after the next refresh, which shows the tank screen keeps its own refresh going.
        TanqueActivityTest.horizontal(tanque, 101).imgTampaRemota.performLongClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layoutresProbeFalha), 0);
        StandIn.await(() -> "Comando Enviado".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> TanqueActivityTest.horizontal(tanque, 101).imgCadeadoRemota.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closingTheListRestartsTheRefresh() throws Exception {
        PainelControleActivity painel = standIn.painel(false);
        alarmList(painel, R.id.imgTampaOpen);
        // The dates are compared by reference, counting on each fetch to store a new Date object:
        // a different object means a refresh ran after the list closed.
        Date before = GlobalVariables.getInstance().getUltimaAtualizacao();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> GlobalVariables.getInstance().getUltimaAtualizacao() != before);
        assertNotSame(before, GlobalVariables.getInstance().getUltimaAtualizacao());

        alarmList(painel, R.id.imgTampaOpen);
        // Back on the dialog must restart the refresh just as the close button does.
        ShadowDialog.getLatestDialog().onBackPressed();
        SensoresActivityTest.refreshed();
    }

    @Test
    public void aPickThatCannotFetchShowsTheErrorAndKeepsRefreshing() throws Exception {
        PainelControleActivity painel = standIn.painel(false);
        tap(alarmList(painel, R.id.imgTampaOpen), 0);
        StandIn.started(painel);

        // Wi-Fi is available but not joined, mobile is connected, and no network is active, so the
        // next pick cannot fetch.
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false);
        NetworkInfo mobile = SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, true);
        SensoresActivityTest.networks(wifi, mobile, null);
        tap(alarmList(painel, R.id.imgTampaOpen), 0);
        StandIn.await(() -> "Falha ao obter os tanques".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch starts nothing.
        assertNull(shadowOf(painel).getNextStartedActivity());

        // Once mobile is the active network, the next refresh must run again.
        SensoresActivityTest.networks(wifi, mobile, mobile);
        SensoresActivityTest.refreshed();
    }

    @Test
    public void aRowOfAStationMissingFromTheListOpensItsOwnAlert() throws Exception {
        // The profile gains Posto Central after login: the alarms name it, the station list does not.
        standIn.stop();
        // Login sees a profile with stations 15, 18 and 21 only; restarting StandIn unaltered
        // brings Posto Central back for the alarm fetch.
        standIn.start("postos=12,15,18,21", "postos=15,18,21");
        PainelControleActivity painel = standIn.painel(false);
        standIn.stop();
        standIn.start();
        SensoresActivityTest.refreshed();

        ListView lids = alarmList(painel, R.id.imgTampaOperBat);
        // Only the Rodovia lid row is listed, and tapping it selects tank 184, so the missing
        // station does not shift the rows onto the wrong alarm.
        assertEquals(1, lids.getAdapter().getCount());
        tap(lids, 0);
        StandIn.started(painel);
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
    }

    @Test
    public void onlineFollowsTheConnectedNetworkOnAWiFiOnlyDevice() throws Exception {
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, true);
        // A device with no mobile radio whose Wi-Fi is the active, connected network counts as
        // online.
        SensoresActivityTest.networks(wifi, null, wifi);
        standIn.painel(false);
        assertTrue(GlobalVariables.getInstance().isSistemaOnline());

        // Wi-Fi switched on but joined to no network.
        SensoresActivityTest.networks(SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false), null, null);
        // The next refresh reads the network state again and turns the system offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> !GlobalVariables.getInstance().isSistemaOnline());
    }

    @Test
    public void backStopsTheRefresh() throws Exception {
        PainelControleActivity painel = standIn.painel(false);

        // After Back and two seconds of looper time, TimerAtivo must read false.
        painel.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(GlobalVariables.getInstance().TimerAtivo);
    }

    @Test
    public void anEmptyAlarmListShowsTheAppsMessage() throws Exception {
        standIn.configure(false, true, false);
        LoginActivity login = StandIn.login("ACME", "MARIA", "maria2024");
        PainelControleActivity painel = StandIn.next(StandIn.next(login, AutenticacaoActivity.class), PainelControleActivity.class);
        // MARIA's data has no offline station, so the badge is hidden.
        assertEquals("", count(painel, R.id.imgSuperOff));

        closeNoAlarms(painel, R.id.imgSuperOff);
        // Closing the empty message must leave the timer running, shown by one more refresh.
        SensoresActivityTest.refreshed();
    }

    @Test
    public void postosOpensTheStationListInCentralMode() throws Exception {
        PainelControleActivity painel = standIn.painel(false);

        shadowOf(painel).clickMenuItem(R.id.action_ListaPostos);
        ListaPostosActivity lista = StandIn.next(painel, ListaPostosActivity.class);
        ListView postos = (ListView) lista.findViewById(R.id.listPostos);
        // In central mode the Postos entry opens the station list with the four stations; row 2,
        // Posto Rodovia BR-116, titles the overview it opens.
        assertEquals(4, postos.getAdapter().getCount());
        tap(postos, 2);
        GeralPostoActivity geral = StandIn.next(lista, GeralPostoActivity.class);
        assertEquals("Posto Rodovia BR-116", geral.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void postosOpensTheFirstStationInLocalMode() throws Exception {
        PainelControleActivity painel = standIn.painel(true);
        // Local mode names the station in the header instead of the group.
        assertEquals("Usuário: JOAO\nPosto: Posto Central", ((TextView) painel.findViewById(R.id.txtUserDomainPC)).getText().toString());

        tap(alarmList(painel, R.id.imgTampaOpen), 0);
        StandIn.next(painel, TanqueActivity.class);

        shadowOf(painel).clickMenuItem(R.id.action_ListaPostos);
        // In local mode the same menu entry goes straight to the overview of Posto Central.
        GeralPostoActivity geral = StandIn.next(painel, GeralPostoActivity.class);
        assertEquals("Posto Central", geral.getSupportActionBar().getTitle().toString());
    }
}
