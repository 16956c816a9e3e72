/*
 * Opens a station's deliveries screen through login, station list, overview and side menu, then
 * checks the deliveries table, its colour legend, and how the screen's periodic refresh, alarm
 * lists and connection state behave. Helpers of GeralPostoActivityTest, PainelControleActivityTest
 * and SensoresActivityTest do the navigation, alarm-list taps and network setup, and the checks
 * read the refresh timer and last update from GlobalVariables.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A station's last deliveries, opened from the side menu of its overview. */
@RunWith(RobolectricTestRunner.class)
public class DescargasActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String cell(TableRow row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private DescargasActivity descargas(int row) throws Exception {
        // Side-menu group 2 is the deliveries entry.
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, row);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 2);
        return StandIn.next(geral, DescargasActivity.class);
    }

    @Test
    public void tableShowsTheLastDeliveriesAndTheLegendExplainsTheLevelColours() throws Exception {
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 2);
        DescargasActivity descargas = StandIn.next(geral, DescargasActivity.class);

        assertEquals("Descargas - últimas 7", descargas.getSupportActionBar().getSubtitle().toString());
        assertEquals("Níveis (cm)", ((TextView) descargas.findViewById(R.id.txtHeaderNiveisDescarga)).getText().toString());
        TableLayout table = (TableLayout) descargas.findViewById(R.id.tblDescargas);
        // The table's last seven children are the deliveries, newest first, so the newest is
        // seventh from the end.
        TableRow newest = (TableRow) table.getChildAt(table.getChildCount() - 7);
        // The date cell holds a two-digit day/month/year date with the time on a second line.
        assertTrue(cell(newest, R.id.txtDataDescarga).matches("\\d\\d/\\d\\d/\\d\\d\n07:45:00"));
        assertEquals("10,000 L", cell(newest, R.id.txtVolumeEntregue));
        assertEquals("TQ 1 GASOLINA COMUM", cell(newest, R.id.txtProdutoDescarga));
        assertTrue(cell(newest, R.id.txtNiveisDescarga).matches("\\d+\\.\\d\\d\n\\d+\\.\\d\\d"));
        // The water cell starts with a line break, so its figure sits on the second line.
        assertEquals("\n0 L", cell(newest, R.id.txtVolumeAguaDescarga));
        Spanned levels = (Spanned) ((TextView) newest.findViewById(R.id.txtNiveisDescarga)).getText();
        ForegroundColorSpan[] colours = levels.getSpans(0, levels.length(), ForegroundColorSpan.class);
        // The first span colours the initial level and the second the final one, in the same order
        // as the legend's lines.
        assertEquals(descargas.getResources().getColor(R.color.NivelInicial), colours[0].getForegroundColor());
        assertEquals(descargas.getResources().getColor(R.color.NivelFinal), colours[1].getForegroundColor());
        // The delivery after the newest is the one with water, 30 L.
        TableRow withWater = (TableRow) table.getChildAt(table.getChildCount() - 6);
        assertEquals("\n30 L", cell(withWater, R.id.txtVolumeAguaDescarga));

        // The info icon opens the legend, and its close button dismisses it.
        descargas.findViewById(R.id.infoNiveisDescarga).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertEquals("Nível inicial\n\nNível final", ((TextView) legend.findViewById(R.id.txt_info_niveis)).getText().toString());
        legend.findViewById(R.id.btnCloseinfo).performClick();
        assertTrue(!legend.isShowing());
    }

    @Test
    public void leavingAnAlarmListWithoutAPickKeepsTheRefreshGoing() throws Exception {
        standIn.stop();
        standIn.start("id=15; nome=Posto Norte; online=nao", "id=15; nome=Posto Norte; online=sim");
        DescargasActivity descargas = descargas(0);

        // Closing the supervisor list that has no alarms must not stop the refresh cycle.
        PainelControleActivityTest.closeNoAlarms(descargas, R.id.scrollSupervisor);
        SensoresActivityTest.refreshed();

        PainelControleActivityTest.alarmList(descargas, R.id.scrollTampaOperBat);
        // Backing out of the lid alarm list without choosing a row must not stop it either.
        ShadowDialog.getLatestDialog().onBackPressed();
        SensoresActivityTest.refreshed();
    }

    @Test
    public void aFailedPickKeepsTheRefreshGoing() throws Exception {
        DescargasActivity descargas = descargas(0);
        standIn.stop();

        // With the service stopped the pick fails, after which the refresh timer must be running
        // again.
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(descargas, R.id.scrollTampaOperBat), 1);
        StandIn.await(() -> GlobalVariables.getInstance().isTimerAtivo());

        // The next refreshes, the second after the first one's tanks, open nothing.
        standIn.start();
        SensoresActivityTest.refreshed();
        SensoresActivityTest.refreshed();
        assertNull(shadowOf(descargas).getNextStartedActivity());
    }

    @Test
    public void aLostConnectionIsNotTakenForAnUpdate() throws Exception {
        DescargasActivity descargas = descargas(0);
        // One refresh first, so the icon reports online before the networks drop.
        SensoresActivityTest.refreshed();
        assertTrue(SensoresActivityTest.online(descargas));

        // Both networks disconnected and no active network.
        SensoresActivityTest.networks(SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false),
                SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, false), null);
        Date last = GlobalVariables.getInstance().getUltimaAtualizacao();
        // Idling for one refresh period lets the timer fire once with no connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> !SensoresActivityTest.online(descargas));
        // The same Date object means the last update time was not replaced.
        assertSame(last, GlobalVariables.getInstance().getUltimaAtualizacao());
        assertFalse(GlobalVariables.getInstance().isSistemaOnline());
    }

    @Test
    public void aWiFiOnlyTabletIsOnline() throws Exception {
        // The same connected Wi-Fi info is both the Wi-Fi entry and the active network, with no
        // mobile network at all.
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, true);
        SensoresActivityTest.networks(wifi, null, wifi);
        DescargasActivity descargas = descargas(0);

        assertTrue(SensoresActivityTest.online(descargas));
    }

    @Test
    public void aStationMissingFromTheUsersListDoesNotShiftTheAlarmRows() throws Exception {
        // The user's profile gains Posto Central after the login, so the alarms name a station
        // that the station list of the session lacks.
        standIn.stop();
        standIn.start("perfil  id=3; postos=12,15,18,21", "perfil  id=3; postos=15,18,21");
        DescargasActivity descargas = descargas(0);
        standIn.stop();
        standIn.start();
        SensoresActivityTest.refreshed();
        // The counter reaches 2, one of the alarms naming the station the session's list lacks.
        StandIn.await(() -> "2".equals(PainelControleActivityTest.count(descargas, R.id.scrollTampaOperBat)));
        SensoresActivityTest.settled();

        ListView lids = PainelControleActivityTest.alarmList(descargas, R.id.scrollTampaOperBat);
        // Only one row is listed, since the alarm on the missing station is left out.
        assertEquals(1, lids.getAdapter().getCount());
        assertEquals("Posto Rodovia BR-116\nTanque 4", lids.getAdapter().getItem(0));
        // Tapping the remaining row opens tank 184, its own tank, not one shifted in from the
        // dropped row.
        PainelControleActivityTest.tap(lids, 0);
        StandIn.next(descargas, TanqueActivity.class);
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
    }

    @Test
    public void leavingTheScreenStopsItsRefresh() throws Exception {
        DescargasActivity descargas = descargas(0);
        descargas.onBackPressed();
        assertTrue(descargas.isFinishing());
        // Two seconds of idling would let a pending refresh run; the timer must stay off once the
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(GlobalVariables.getInstance().isTimerAtivo());
    }
}
