/*
 * Tests a station's overview, reached by logging in, opening the station list from the panel menu
 * and tapping a row. It checks the tank grid and an offline station's dimming, walks every
 * side-menu entry, and checks the alarm bar and connection icon on each monitoring screen.
 * geralPosto, menu and sideMenu are static so other tests, such as DescargasActivityTest, reuse
 * the same navigation and menu checks; results are read from the GlobalVariables singleton.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;

import controller.BlocoTanqueSimples;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import model.strcTanques;

/** A station's overview, opened from the station list of the panel, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeralPostoActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Logs in, opens "Postos" and taps the station in that row of the list. */
    static GeralPostoActivity geralPosto(StandIn standIn, int row) throws Exception {
        PainelControleActivity painel = standIn.painel(false);
        // The action-bar entry that opens the station list.
        shadowOf(painel).clickMenuItem(R.id.action_ListaPostos);
        ListaPostosActivity lista = StandIn.next(painel, ListaPostosActivity.class);
        // In this data row 0 is Posto Central and row 1 the offline Posto Norte.
        PainelControleActivityTest.tap((ListView) lista.findViewById(R.id.listPostos), row);
        return StandIn.next(lista, GeralPostoActivity.class);
    }

    /** Clicks an entry of the side menu: a group, or a child of the group given first. */
    static void menu(Activity screen, int menuId, int group, int... child) {
        ExpandableListView menu = (ExpandableListView) screen.findViewById(menuId);
        // With no child given, the group itself is clicked at its own flat position.
        if (child.length == 0) {
            menu.performItemClick(null, group, group);
        } else {
            // Expanding puts the group's children right after it in the flat list, so child c of
            // group g sits at g + 1 + c while the groups before g are collapsed; group 1, child 2
            // gives position 4.
            menu.expandGroup(group);
            menu.performItemClick(null, group + 1 + child[0], child[0]);
        }
    }

    @Test
    public void gridShowsEachTankWithItsFigures() throws Exception {
        GeralPostoActivity geral = geralPosto(standIn, 0);
        assertEquals("Posto Central", geral.getSupportActionBar().getTitle().toString());
        assertEquals("Tanques", geral.getSupportActionBar().getSubtitle().toString());

        GridLayout grid = (GridLayout) geral.findViewById(R.id.gridgeralposto);
        strcTanques[] tanques = GlobalVariables.getInstance().ListaTanques.Tanques;
        // One block per tank of Posto Central, four in all.
        assertEquals(4, grid.getChildCount());
        // Full opacity marks an online station.
        assertEquals(1f, grid.getAlpha(), 0);
        // Each block is tagged with its tank ID, so the lookup does not depend on grid order.
        BlocoTanqueSimples bloco = (BlocoTanqueSimples) grid.findViewWithTag(tanques[0].GetTanqueID());
        assertEquals("TQ1 - GC", bloco.txtNomeTanque.getText().toString());
        // Volume over capacity times 100, two decimals: 5000 L of 20000 L shows "25.00 %".
        assertEquals(String.format("%.2f %%", tanques[0].GetVolume() / tanques[0].GetCapacidade() * 100), bloco.txtPorcentagem.getText().toString());
        assertEquals(String.format("%.2f °C", tanques[0].GetTemperatura()), bloco.txtTemperatura.getText().toString());
        assertTrue(bloco.txtVolume.getText().toString().endsWith(" L"));
    }

    @Test
    public void anOfflineStationIsMarkedAndDimmed() throws Exception {
        GeralPostoActivity geral = geralPosto(standIn, 1);
        assertEquals("Posto Norte (OffLine)", geral.getSupportActionBar().getTitle().toString());
        // An offline station's grid is drawn at 40 % opacity.
        assertEquals(0.4f, geral.findViewById(R.id.gridgeralposto).getAlpha(), 0.001);
    }

    @Test
    public void sideMenuEntriesGoWhereTheCodeSendsThem() throws Exception {
        sideMenu(geralPosto(standIn, 0), R.id.elvMenuEsquerda);
    }

    /** Each entry of a station screen's side menu, with Posto Central's tanks. */
    static void sideMenu(Activity screen, int elv) throws Exception {
        // The first entry returns to the panel, clearing the screens above it.
        menu(screen, elv, 0);
        Intent home = StandIn.started(screen);
        assertEquals(PainelControleActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Group 1 holds the tanks; its third child selects tank 103.
        menu(screen, elv, 1, 2);
        assertEquals(TanqueActivity.class.getName(), StandIn.started(screen).getComponent().getClassName());
        assertEquals(103, GlobalVariables.getInstance().getSelTanqueID());

        menu(screen, elv, 2);
        StandIn.next(screen, DescargasActivity.class);
        menu(screen, elv, 3);
        StandIn.next(screen, VendasActivity.class);
        // Kept so that, on the sensors screen itself, the refetch shows as a new array object.
        model.strcSensores[] sensores = GlobalVariables.getInstance().ListaSensores;
        menu(screen, elv, 4);
        if (screen instanceof SensoresActivity) {
            // On its own screen the entry fetches the sensors again and redraws them in place.
            StandIn.await(() -> GlobalVariables.getInstance().ListaSensores != sensores);
        } else {
            StandIn.next(screen, SensoresActivity.class);
        }
        menu(screen, elv, 5);
        StandIn.next(screen, ConfigActivity.class);

        // The last entry logs out by starting the login screen with LOGOUT set.
        menu(screen, elv, 6);
        Intent logout = StandIn.started(screen);
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("LOGOUT", false));
    }

    @Test
    public void alarmBarAndConnectionIconWorkOnEveryMonitoringScreen() throws Exception {
        GeralPostoActivity geral = geralPosto(standIn, 0);
        menu(geral, R.id.elvMenuEsquerda, 2);
        DescargasActivity descargas = StandIn.next(geral, DescargasActivity.class);
        menu(geral, R.id.elvMenuEsquerda, 3);
        VendasActivity vendas = StandIn.next(geral, VendasActivity.class);
        menu(geral, R.id.elvMenuEsquerda, 4);
        SensoresActivity sensores = StandIn.next(geral, SensoresActivity.class);
        // Child 0 of the tanks group opens the first tank, so all five monitoring screens are
        // open.
        menu(geral, R.id.elvMenuEsquerda, 1, 0);
        TanqueActivity tanque = StandIn.next(geral, TanqueActivity.class);

        for (Activity screen : new Activity[] {geral, descargas, vendas, sensores, tanque}) {
            // A long press on the connection icon shows the server and the last update time.
            screen.findViewById(R.id.scrollConexao).performLongClick();
            String info = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
            assertTrue(screen + ": " + info, info.startsWith("Conectado em: Acme\nÚltima atualização: "));

            // On every screen the lid counter shows 2 and the list's second row opens tank 184.
            assertEquals("2", PainelControleActivityTest.count(screen, R.id.scrollTampaOperBat));
            ListView lids = PainelControleActivityTest.alarmList(screen, R.id.scrollTampaOperBat);
            assertEquals(screen.toString(), "Posto Rodovia BR-116\nTanque 4", lids.getAdapter().getItem(1));
            PainelControleActivityTest.tap(lids, 1);
            StandIn.next(screen, TanqueActivity.class);
            assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
        }
    }

    @Test
    public void itsAlarmListsKeepTheRefreshAndOpenTheRowsOwnAlert() throws Exception {
        // The profile gains Posto Central after login: the alarms name it, the station list does not.
        standIn.stop();
        standIn.start("postos=12,15,18,21", "postos=15,18,21");
        GeralPostoActivity geral = geralPosto(standIn, 1);
        standIn.stop();
        standIn.start();
        // One refresh with the service back before the alarm lists are used.
        SensoresActivityTest.refreshed();

        // Opening the lid alarm list and backing out must leave the refresh running.
        PainelControleActivityTest.alarmList(geral, R.id.scrollTampaOperBat);
        ShadowDialog.getLatestDialog().onBackPressed();
        SensoresActivityTest.refreshed();

        // Picked offline, the row opens nothing and this screen refreshes on.
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false);
        NetworkInfo mobile = SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, true);
        SensoresActivityTest.settled();
        // Wi-Fi down and mobile up but no active network, so the pick happens offline.
        SensoresActivityTest.networks(wifi, mobile, null);
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(geral, R.id.scrollTampaOperBat), 0);
        // The failed pick restarts the refresh timer, which the test waits for.
        StandIn.await(() -> GlobalVariables.getInstance().TimerAtivo);
        // Making mobile the active network brings the screen back online for the next refreshes.
        SensoresActivityTest.networks(wifi, mobile, mobile);
        SensoresActivityTest.refreshed();
        // The next refresh's alarms come after the first one's tanks.
        SensoresActivityTest.refreshed();
        assertNull(shadowOf(geral).getNextStartedActivity());

        ListView lids = PainelControleActivityTest.alarmList(geral, R.id.scrollTampaOperBat);
        // One row, though the alarms also name Posto Central, which the station list lacks.
        assertEquals(1, lids.getAdapter().getCount());
        PainelControleActivityTest.tap(lids, 0);
        StandIn.started(geral);
        // The tap selects tank 184, the tank of the row shown.
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
    }
}
