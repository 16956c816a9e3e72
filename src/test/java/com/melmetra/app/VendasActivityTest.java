package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.DefaultRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sales report, opened from the side menu of a station's overview. */
@RunWith(RobolectricTestRunner.class)
public class VendasActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private VendasActivity vendas(int row) throws Exception {
        // The date picker reads the device's clock, which Robolectric starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The row argument picks the station in the overview; entry 3 of the left menu leads to
        // the sales report.
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, row);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 3);
        // next fails the test unless the overview starts VendasActivity, then builds the screen
        // from that intent.
        return StandIn.next(geral, VendasActivity.class);
    }

    /** Picks the period and presses refresh; returns the pager once the pages are there. */
    private static ViewPager fetch(VendasActivity vendas, int period) {
        ((RadioButton) vendas.findViewById(period)).setChecked(true);
        ViewPager pager = (ViewPager) vendas.findViewById(R.id.pager_vendas);
        // The adapter is read before the click because a fetch installs a new one; waiting for a
        // different non-null adapter tells a finished fetch from pages already there.
        PagerVendasAdapter before = (PagerVendasAdapter) pager.getAdapter();
        vendas.findViewById(R.id.btnRefreshData).performClick();
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter() != before);
        // A second of fake time lets delayed work after the fetch run, such as the parameter panel
        // hiding, which a test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return pager;
    }

    private static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's Vendas list holds the page fragments by index; a fragment's view is null
        // until the pager builds its page, hence the setCurrentItem and idle first.
        return ((Fragment) ((PagerVendasAdapter) pager.getAdapter()).Vendas.get(index)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(int field, int amount, String pattern) {
        // Dates come from the JVM's clock, which vendas() copied into the device clock, so
        // expected texts match the screen's; a negative amount goes back, e.g. (DATE, -1,
        // "dd/MM/yyyy") is yesterday.
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    @Test
    public void panelSlidesAndPeriodButtonsSetTheDatePicker() throws Exception {
        VendasActivity vendas = vendas(0);
        View panel = vendas.findViewById(R.id.frameParametros_Vendas);
        assertEquals(View.VISIBLE, panel.getVisibility());
        vendas.findViewById(R.id.btnMostraParam).performClick();
        // Hiding the panel takes a second of fake time before it turns invisible, while showing it
        // again takes effect at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        vendas.findViewById(R.id.btnMostraParam).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        DatePicker picker = (DatePicker) vendas.findViewById(R.id.dpDataParam);
        // The picker's latest allowed day is yesterday.
        assertEquals(day(Calendar.DATE, -1, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picker.getMaxDate()));
        ((RadioButton) vendas.findViewById(R.id.rbHojeVendas)).setChecked(true);
        // Today and the last 30 days disable the picker; monthly and daily enable it.
        assertFalse(picker.isEnabled());
        ((RadioButton) vendas.findViewById(R.id.rbMensalVendas)).setChecked(true);
        assertTrue(picker.isEnabled());
        // Monthly moves the picker to the first of last month; getMonth counts from 0, hence the
        // +1.
        assertEquals(day(Calendar.MONTH, -1, "yyyy-MM") + "-01", String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        ((RadioButton) vendas.findViewById(R.id.rbDiarioVendas)).setChecked(true);
        assertEquals(day(Calendar.DATE, -1, "yyyy-MM-dd"), String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        ((RadioButton) vendas.findViewById(R.id.rb30DiasVendas)).setChecked(true);
        assertFalse(picker.isEnabled());
    }

    @Test
    public void eachPeriodFetchesItsPagesWithCaptionTableAndChart() throws Exception {
        VendasActivity vendas = vendas(0);

        ViewPager pager = fetch(vendas, R.id.rbDiarioVendas);
        // Daily gives seven pages, yesterday first and seven days back last.
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(text(vendas.getWindow().getDecorView(), R.id.txtTituloVendas).startsWith("Dados de vendas\nSolicitado em " + day(Calendar.DATE, 0, "dd/MM/yyyy")));
        // The page indicator is read through its private field to check it is bound to this very
        // pager.
        assertSame(pager, field(vendas.findViewById(R.id.indicator_Vendas), CirclePageIndicator.class, "mViewPager"));
        assertEquals(View.INVISIBLE, vendas.findViewById(R.id.frameParametros_Vendas).getVisibility());
        View yesterday = page(pager, 0);
        assertEquals("Vendas em " + day(Calendar.DATE, -1, "dd/MM/yyyy"), text(yesterday, R.id.txtDataDadosVendas));
        assertEquals("Vendas em " + day(Calendar.DATE, -7, "dd/MM/yyyy"), text(page(pager, 6), R.id.txtDataDadosVendas));

        TableLayout table = (TableLayout) yesterday.findViewById(R.id.tblVendas);
        // The table's first row is the header, so the other rows are products: four in this data.
        int products = table.getChildCount() - 1;
        assertEquals(4, products);
        GraphicalView chart = (GraphicalView) ((FrameLayout) yesterday.findViewById(R.id.frame_Grafico_Vendas)).getChildAt(0);
        DefaultRenderer slices = (DefaultRenderer) field(chart, GraphicalView.class, "mRenderer");
        // Row i's colour swatch must be the i-th legend colour and also the colour of the chart's
        // i-th slice.
        int[] legenda = {R.color.Legenda1, R.color.Legenda2, R.color.Legenda3, R.color.Legenda4};
        long total = 0;
        for (int i = 0; i < products; i++) {
            TableRow row = (TableRow) table.getChildAt(i + 1);
            int swatch = ((ColorDrawable) row.findViewById(R.id.imgLegendaCor).getBackground()).getColor();
            assertEquals(vendas.getResources().getColor(legenda[i]), swatch);
            assertEquals(swatch, slices.getSeriesRendererAt(i).getColor());
            // Totals read like "1,234 L"; dropping the comma and the unit leaves 1234 to parse.
            total += Long.parseLong(text(row, R.id.txtTotal_Vendas).replace(",", "").replace(" L", ""));
        }
        long shown = Long.parseLong(text(yesterday, R.id.txtTotalFinalVendas).replace(",", "").replace(" L", ""));
        // The shown total may differ from the sum of the rows by up to one per product, leaving
        // room for each row's rounding.
        assertTrue(Math.abs(shown - total) <= products);

        pager = fetch(vendas, R.id.rbHojeVendas);
        // Today is one page, from midnight up to the time of the request.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(text(page(pager, 0), R.id.txtDataDadosVendas).matches(
                "Vendas em " + day(Calendar.DATE, 0, "dd/MM/yyyy") + " das 00:00 às \\d\\d:\\d\\d"));
        pager = fetch(vendas, R.id.rbMensalVendas);
        // Monthly gives three pages, the last one three months back.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Vendas em " + day(Calendar.MONTH, -3, "MM/yyyy"), text(page(pager, 2), R.id.txtDataDadosVendas));
        pager = fetch(vendas, R.id.rb30DiasVendas);
        // The last 30 days give two pages, the second captioned for the whole period.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Últimos 30 dias", text(page(pager, 1), R.id.txtDataDadosVendas));
    }

    @Test
    public void aPeriodWithoutSalesShowsTheNoDataText() throws Exception {
        standIn.stop();
        // Both sales values are set to 0, each matched together with its temperature text so only
        // those lines change.
        standIn.start("temperatura=21.3; venda=2100", "temperatura=21.3; venda=0", "temperatura=20.7; venda=1600", "temperatura=20.7; venda=0");
        VendasActivity vendas = vendas(1);

        View page = page(fetch(vendas, R.id.rbDiarioVendas), 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtSemDados_Vendas).getVisibility());
        assertEquals("Sem vendas no período", text(page, R.id.txtSemDados_Vendas));
        // No table is added when there are no sales.
        assertEquals(0, ((FrameLayout) page.findViewById(R.id.frame_Tabela_Vendas)).getChildCount());
    }

    @Test
    public void refreshTimerKeepsTheAlarmBarCurrent() throws Exception {
        VendasActivity vendas = vendas(0);
        // The supervisor alarm count is read as text from the alarm bar before the shared off-line
        // check runs.
        assertEquals("1", PainelControleActivityTest.count(vendas, R.id.scrollSupervisor));

        PainelControleActivityTest.stationGoesOffline(standIn, vendas, R.id.scrollSupervisor);
    }

    @Test
    public void todayStartsAtTodaysMidnightWhateverDayThePickerHeld() throws Exception {
        VendasActivity vendas = vendas(0);
        String today = "Vendas em " + day(Calendar.DATE, 0, "dd/MM/yyyy") + " das 00:00 às ";
        Calendar c = Calendar.getInstance();
        // The picker is moved ten days back before fetching Today, so the caption shows Today
        // ignores it.
        c.add(Calendar.DATE, -10);
        ((DatePicker) vendas.findViewById(R.id.dpDataParam)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertTrue(text(page(fetch(vendas, R.id.rbHojeVendas), 0), R.id.txtDataDadosVendas).startsWith(today));

        ((RadioButton) vendas.findViewById(R.id.rbMensalVendas)).setChecked(true);
        // Checking monthly in between shows that a period picked earlier does not carry into Today
        // either.
        assertTrue(text(page(fetch(vendas, R.id.rbHojeVendas), 0), R.id.txtDataDadosVendas).startsWith(today));
    }

    @Test
    public void aFetchThatFailsStopsTheSpinner() throws Exception {
        VendasActivity vendas = vendas(0);
        standIn.stop();

        vendas.findViewById(R.id.btnRefreshData).performClick();
        View spinner = vendas.findViewById(R.id.progressBar_vendas);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        StandIn.await(() -> spinner.getVisibility() == View.GONE);
        assertNull(((ViewPager) vendas.findViewById(R.id.pager_vendas)).getAdapter());
    }

    @Test
    public void aRowOpensItsOwnAlarmWhenAnEarlierAlarmHasNoListedStation() throws Exception {
        // Posto Central joins the user's profile after login, so the station list lacks it.
        standIn.stop();
        // The line with id=3 loses station 12, Posto Central, from its postos list.
        standIn.start("id=3; postos=12,15,18,21", "id=3; postos=15,18,21");
        VendasActivity vendas = vendas(0);
        assertEquals("1", PainelControleActivityTest.count(vendas, R.id.scrollTampaOperBat));
        standIn.stop();
        // Restarting on the unedited data brings the second lid alarm with the next refresh.
        standIn.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> "2".equals(PainelControleActivityTest.count(vendas, R.id.scrollTampaOperBat)));

        ListView lids = PainelControleActivityTest.alarmList(vendas, R.id.scrollTampaOperBat);
        // The bar counts two, but the list shows only the row whose station is known; tapping it
        // must open that row's own tank 184 at Posto Rodovia BR-116.
        assertEquals(1, lids.getAdapter().getCount());
        assertEquals("Posto Rodovia BR-116\nTanque 4", lids.getAdapter().getItem(0));
        PainelControleActivityTest.tap(lids, 0);
        StandIn.next(vendas, TanqueActivity.class);
        assertEquals("Posto Rodovia BR-116", GlobalVariables.getInstance().getSelPosto().GetPosto());
        assertEquals(184, GlobalVariables.getInstance().getSelTanqueID());
    }

    @Test
    public void theRefreshGoesOnAfterTheNoAlarmsMessageAndAfterBackingOutOfAList() throws Exception {
        standIn.stop();
        // Posto Norte starts online, so the supervisor bar is empty and its list gives the
        // no-alarms message.
        standIn.start("id=15; nome=Posto Norte; online=nao", "id=15; nome=Posto Norte; online=sim");
        VendasActivity vendas = vendas(0);
        assertEquals("", PainelControleActivityTest.count(vendas, R.id.scrollSupervisor));

        PainelControleActivityTest.closeNoAlarms(vendas, R.id.scrollSupervisor);
        standIn.stop();
        standIn.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        // With the unedited data Posto Norte goes off-line again; the count reaching 1 proves the
        // refresh timer kept running after the message closed.
        StandIn.await(() -> "1".equals(PainelControleActivityTest.count(vendas, R.id.scrollSupervisor)));

        PainelControleActivityTest.alarmList(vendas, R.id.scrollSupervisor);
        // Backing out of the list without a pick must also keep the refresh on, which the shared
        // check then relies on.
        ShadowDialog.getLatestDialog().onBackPressed();
        PainelControleActivityTest.stationGoesOffline(standIn, vendas, R.id.scrollSupervisor);
    }

    @Test
    public void offlineNeitherTheAlarmsNorAPickedRowPassForFetched() throws Exception {
        VendasActivity vendas = vendas(0);
        GlobalVariables global = GlobalVariables.getInstance();
        // The refresh time that the screen's timer was built with; offline it changes.
        Duration refresh = Duration.ofSeconds(global.getRefreshTime());
        // The tank list is kept by reference, so the wait ends when a refresh stores a new list,
        // showing the first timed refresh is done.
        Object tanques = global.ListaTanques;
        shadowOf(Looper.getMainLooper()).idleFor(refresh);
        StandIn.await(() -> global.ListaTanques != tanques);

        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false);
        NetworkInfo mobile = SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, true);
        // Mobile is given as connected but the third argument is null, a state this test treats as
        // offline.
        SensoresActivityTest.networks(wifi, mobile, null);
        Date before = global.getUltimaAtualizacao();
        shadowOf(Looper.getMainLooper()).idleFor(refresh);
        // Row 1 of the lid alarm list is picked while offline.
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(vendas, R.id.scrollTampaOperBat), 1);
        // The failed pick resumes the refresh, whose ticks set the flag.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return global.isTimerAtivo();
        });
        // No update time was stored and no screen was started.
        assertSame(before, global.getUltimaAtualizacao());
        assertNull(shadowOf(vendas).getNextStartedActivity());

        SensoresActivityTest.networks(wifi, mobile, mobile);
        standIn.stop();
        // Back on mobile, Posto Central is made off-line in the data; the session's selected
        // station must follow it on the next refresh, stay Posto Central and start no screen.
        standIn.start("id=12; nome=Posto Central; online=sim", "id=12; nome=Posto Central; online=nao");
        shadowOf(Looper.getMainLooper()).idleFor(refresh);
        StandIn.await(() -> !global.getSelPosto().GetOnline());
        assertEquals("Posto Central", global.getSelPosto().GetPosto());
        assertNull(shadowOf(vendas).getNextStartedActivity());
    }

    @Test
    public void theAlarmBarCountsOnlyAConnectedNetwork() throws Exception {
        VendasActivity vendas = vendas(0);
        GlobalVariables global = GlobalVariables.getInstance();
        // The refresh periods come from the app's Configuracoes preferences; 30 and 8 seconds are
        // the defaults the test falls back to.
        SharedPreferences preferences = vendas.getSharedPreferences("Configuracoes", Context.MODE_PRIVATE);
        // Robolectric's device is on mobile data, its Wi-Fi available but not connected.
        assertEquals(preferences.getInt("TempRefresh3g", 30), global.getRefreshTime());

        // A device without a mobile radio, on Wi-Fi.
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, true);
        SensoresActivityTest.networks(wifi, null, wifi);
        // After a refresh on Wi-Fi, the period switches to the Wi-Fi setting.
        SensoresActivityTest.refreshed();
        assertTrue(global.isSistemaOnline());
        assertEquals(preferences.getInt("TempRefreshWiFi", 8), global.getRefreshTime());
    }

    @Test
    public void leavingTheScreenStopsItsRefresh() throws Exception {
        VendasActivity vendas = vendas(0);
        // A second of fake time lets the timer tick and set the flag; after back, two more seconds
        // must pass without it being set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(GlobalVariables.getInstance().isTimerAtivo());

        vendas.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(GlobalVariables.getInstance().isTimerAtivo());
    }

    /**
     * Reads a private field declared on the given class, which can be a superclass of the owner's
     * own class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
