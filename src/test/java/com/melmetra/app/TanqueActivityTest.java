package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import controller.BlocoTanqueSimples;
import controller.GadgetCromaID;
import controller.GadgetDiasdeVenda;
import controller.GadgetEstoqueMaximo;
import controller.GadgetVenda30;
import controller.TanqueDetalhado;
import controller.TanqueVerticalDetalhado;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** A station's tanks in detail, opened by tapping a tank block of Posto Central. */
@RunWith(RobolectricTestRunner.class)
public class TanqueActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens Posto Central and taps the block of that tank. */
    private TanqueActivity tanque(int tanqueId) throws Exception {
        // Drops the controller; tests that must pause, stop or restart the screen call opened
        // instead.
        return opened(tanqueId).get();
    }

    /** The same, keeping the host's controller of the screen to stop and restart it. */
    private ActivityController<TanqueActivity> opened(int tanqueId) throws Exception {
        // Row 0 of the overview helper is Posto Central, as the class comment says; its grid holds
        // the tank blocks, each tagged with its tank id, which findViewWithTag matches by equals.
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        BlocoTanqueSimples bloco = (BlocoTanqueSimples) geral.findViewById(R.id.gridgeralposto).findViewWithTag(tanqueId);
        // Only an ACTION_UP event is dispatched, with its times and coordinates all zero; the
        // intent the overview then starts is picked up by StandIn.started.
        bloco.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The screen is built from the very intent the overview started, so it gets the extras the
        // app itself put there rather than hand-made ones.
        ActivityController<TanqueActivity> screen = Robolectric.buildActivity(TanqueActivity.class, StandIn.started(geral)).setup();
        // Runs what setup left queued on the main looper, so the pager's pages exist before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Background tasks of the app still running, counted once countTasks() was called. */
    private final AtomicInteger running = new AtomicInteger();

    /**
     * Replaces the executor of every AsyncTask started from now on with one that counts each task
     * up when submitted and down in a finally block, so a task that throws still lowers the count.
     */
    private void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counting at submission rather than at start keeps a task still waiting in the serial
            // queue from looking like no work during settle.
            running.incrementAndGet();
            // The work itself still runs on AsyncTask's serial executor, one task after another.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until no counted task runs and nothing is due. */
    private void settle() {
        // Both conditions are needed: a task may have ended its background work while its result
        // still waits on the main looper, and the looper may be idle while a task is still
        // fetching. await idles the looper on each pass, so posted results do run.
        StandIn.await(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets the refresh timer run out (30 s is its longest default) and its tasks finish. */
    private void refresh() {
        // idleFor moves the fake clock on by 30 s and runs whatever falls due, so a timer of any
        // shorter or equal period fires; settle then waits for the fetches it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
    }

    /** Waits until a refresh has stamped a new last-update time. */
    private static void refreshed() {
        // The Date is kept by reference and compared with !=, so the wait ends as soon as any new
        // Date object is stored, even one holding the same time.
        Date before = GlobalVariables.getInstance().getUltimaAtualizacao();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandIn.await(() -> GlobalVariables.getInstance().getUltimaAtualizacao() != before);
    }

    /** Mobile without signal and Wi-Fi on but joined to no network. */
    private static void offline() {
        SensoresActivityTest.networks(SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false),
                SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, false), null);
    }

    private static void online() {
        // The same mobile info is given both as the mobile network and as the third argument,
        // which offline() leaves null; Wi-Fi stays unconnected.
        NetworkInfo mobile = SensoresActivityTest.network(ConnectivityManager.TYPE_MOBILE, true);
        SensoresActivityTest.networks(SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, false), mobile, mobile);
    }

    static TanqueDetalhado horizontal(TanqueActivity tanque, int tanqueId) {
        // A pager keeps neighbouring pages built, so more than one tank view can sit under it; the
        // wanted one is picked by its TanqueID, and null comes back when its page is not built.
        return StandIn.find(tanque.findViewById(R.id.pager), TanqueDetalhado.class, t -> t.TanqueID == tanqueId);
    }

    private static String toastAfterClick(View icon) {
        // The count is read before the click, so the wait ends only on a new toast and not on one
        // left by an earlier step.
        int shown = ShadowToast.shownToastCount();
        icon.performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Drags the pager by that many pixels over a tenth of a second, as a finger would, then lets
     * it settle frame by frame, as the screen's drawing would.
     */
    static void swipe(ViewPager pager, float by) {
        // Ten steps of a tenth of the distance each, 10 ms apart on the fake clock, give the pager
        // a speed to judge the fling by; a negative distance, such as -200, moves toward the next
        // page. After the drag, 60 frames of 16 ms, about one second, let the settling scroll
        // finish, since computeScroll moves the pager while it settles and nothing draws here to
        // call it.
        pager.beginFakeDrag();
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pager.fakeDragBy(by / 10);
        }
        pager.endFakeDrag();
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void opensAtTheTappedTankAndWrapsAroundAtBothEnds() throws Exception {
        TanqueActivity tanque = tanque(102);
        ViewPager pager = (ViewPager) tanque.findViewById(R.id.pager);
        // Four tanks at the station, and the tapped tank 102 is page 1; in this data pages 0 to 3
        // hold tanks 101 to 104.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Tanque 2 - GASOLINA ADITIVADA - Capacidade: 15,000 L", tanque.getSupportActionBar().getSubtitle().toString());

        swipe(pager, -200);
        assertEquals(2, pager.getCurrentItem());
        // The swipe also stores the newly shown tank as the selected one in the session state.
        assertEquals(103, GlobalVariables.getInstance().getSelTanqueID());
        assertTrue(tanque.getSupportActionBar().getSubtitle().toString().startsWith("Tanque 3 - ETANOL COMUM"));

        // Jumping to the last page without animation and swiping past it checks the wrap: after
        // page 3 comes page 0, and before page 0 comes page 3.
        pager.setCurrentItem(3, false);
        swipe(pager, -200);
        assertEquals(0, pager.getCurrentItem());
        swipe(pager, 200);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void horizontalTankShowsItsFiguresGadgetsAndIconMessages() throws Exception {
        TanqueActivity tanque = tanque(101);
        TanqueDetalhado tank = horizontal(tanque, 101);

        assertEquals("18,250 L", tank.txtVolume.getText().toString());
        assertEquals("60.83 %", tank.txtPorcentagem.getText().toString());
        assertEquals("11,750 L", tank.txtQuebra.getText().toString());
        assertEquals("24.50 °C", tank.txtTemperatura.getText().toString());
        assertTrue(tank.txtNivel.getText().toString().endsWith(" cm"));
        View page = (View) tank.getParent();
        // Each of the four gadget kinds is looked for anywhere in the page that holds the tank
        // view.
        for (Class<?> gadget : new Class<?>[] {GadgetEstoqueMaximo.class, GadgetVenda30.class, GadgetCromaID.class, GadgetDiasdeVenda.class}) {
            assertNotNull(gadget.getSimpleName(), StandIn.find(page, gadget, g -> true));
        }
        assertEquals("Sonda operante", toastAfterClick(tank.imgProbeOperante));

        String ultima = toastAfterClick(tank.imgDescargaTanque);
        // The date part is matched by pattern only, while the time and the delivered volume must
        // match exactly.
        assertTrue(ultima, ultima.matches("Última descarga: \\d\\d/\\d\\d/\\d\\d 07:45:00\nVolume entregue: 10,000 L"));

        ((ViewPager) tanque.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Idling lets the pager build page 2 before tank 103 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TanqueDetalhado comAgua = horizontal(tanque, 103);
        // Tank 103 is the one holding water in this data; only the start of the message is fixed.
        assertTrue(toastAfterClick(comAgua.imgAguaTanque).startsWith("Água: 180 L ("));
    }

    @Test
    public void verticalTankShowsVolumePercentageTemperatureAndLevel() throws Exception {
        TanqueActivity tanque = tanque(104);
        // Tank 104 is drawn with the vertical tank view, so it is looked up by that class.
        TanqueVerticalDetalhado tank = StandIn.find(tanque.findViewById(R.id.pager), TanqueVerticalDetalhado.class, t -> t.TanqueID == 104);

        assertEquals("12,400 L", tank.txtVolume.getText().toString());
        assertEquals("62.00 %", tank.txtPorcentagem.getText().toString());
        assertEquals("22.00 °C", tank.txtTemperatura.getText().toString());
        assertTrue(tank.txtNivel.getText().toString().endsWith(" cm"));
        assertEquals("Boia de produto não encontrada", toastAfterClick(tank.imgBoiaProd));
        assertTrue(toastAfterClick(tank.imgDescargaTanque).startsWith("Última descarga: "));
    }

    @Test
    public void lidCommandLocksTheLidAndTheNextRefreshShowsIt() throws Exception {
        TanqueActivity tanque = tanque(101);
        TanqueDetalhado tank = horizontal(tanque, 101);
        // The padlock starts hidden; it is expected to show once a refresh reports the lid locked.
        assertEquals(View.INVISIBLE, tank.imgCadeadoRemota.getVisibility());

        tank.imgTampaRemota.performLongClick();
        ListView comandos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layoutresProbeFalha);
        PainelControleActivityTest.tap(comandos, 0);
        StandIn.await(() -> "Comando Enviado".equals(ShadowToast.getTextOfLatestToast()));

        // The screen is then left for one refresh period, read from the session state, so the next
        // fetch brings the lid's new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> horizontal(tanque, 101).imgCadeadoRemota.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLidThatIsNotInstalledRefusesCommands() throws Exception {
        // Tank 103's remote lid is inactive in this data, so the long press shows a plain alert
        // instead of the command list.
        TanqueActivity tanque = tanque(103);
        horizontal(tanque, 103).imgTampaRemota.performLongClick();
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Tampa inativa ou não instalada", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void batteryCodesOnBatteryShowOkLowAndEmpty() throws Exception {
        standIn.stop();
        standIn.start("direta=ativa travada; remota=ativa aberta destravada", "direta=ativa travada bat=4; remota=ativa aberta destravada bat=5");
        TanqueActivity tanque = tanque(101);
        TanqueDetalhado tank = horizontal(tanque, 101);
        assertEquals(R.drawable.battlow, resource(tank.imgBatDireta));
        assertEquals(R.drawable.battemp, resource(tank.imgBatRemota));
        assertEquals(R.drawable.animation_plug_ac, resource(tank.imgACDireta));

        // Swiping on to tank 102 checks that its battery shows OK while the AC plug icon stays.
        swipe((ViewPager) tanque.findViewById(R.id.pager), -200);
        TanqueDetalhado okBattery = horizontal(tanque, 102);
        assertEquals(R.drawable.battok, resource(okBattery.imgBatDireta));
        assertEquals(R.drawable.animation_plug_ac, resource(okBattery.imgACDireta));
    }

    @Test
    public void backStopsTheRefreshOfTheClosedScreen() throws Exception {
        ActivityController<TanqueActivity> screen = opened(101);
        // Back is pressed first and the controller then runs the rest of the lifecycle, as the
        // host would when the screen closes.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        // Thirty seconds is past the longest default refresh period, so a timer left running would
        // have ticked and set the flag again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(GlobalVariables.getInstance().isTimerAtivo());
    }

    @Test
    public void anAlarmPickedOfflineOpensNoScreen() throws Exception {
        // Tasks are counted from before the screen opens, so settle waits on every refresh it
        // starts.
        countTasks();
        TanqueActivity tanque = tanque(101);
        refresh();
        offline();

        // Picking the first row of the lid-open alarm list while offline must neither start a
        // screen nor close this one.
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(tanque, R.id.scrollTampaOpen), 0);
        settle();
        assertNull(shadowOf(tanque).getNextStartedActivity());
        assertFalse(tanque.isFinishing());

        online();
        // Back online, a refresh completes and still no screen is started, so the offline pick was
        // not kept for later.
        refreshed();
        assertNull(shadowOf(tanque).getNextStartedActivity());
    }

    @Test
    public void anOfflineRefreshKeepsTheLastUpdateTime() throws Exception {
        countTasks();
        TanqueActivity tanque = tanque(101);
        refresh();
        Date before = GlobalVariables.getInstance().getUltimaAtualizacao();

        offline();
        refresh();
        // assertSame checks the very Date object, so a refresh that stored an equal time would
        // still fail.
        assertSame(before, GlobalVariables.getInstance().getUltimaAtualizacao());
    }

    @Test
    public void aCromaIdReportedByARefreshKeepsTheTankUpdating() throws Exception {
        TanqueActivity tanque = tanque(103);
        standIn.stop();
        // Two pairs of replacements: tank volume 6200 becomes 5900, and the water entry gains
        // croma=30.
        standIn.start("volume=6200", "volume=5900", "agua=180;", "croma=30; agua=180;");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The new volume showing after the next period proves the refresh still updates tank 103
        // once a croma value is reported.
        StandIn.await(() -> "5,900 L".equals(horizontal(tanque, 103).txtVolume.getText().toString()));
    }

    @Test
    public void anAlarmListLeftWithoutAPickRestartsTheRefresh() throws Exception {
        standIn.stop();
        // Posto Norte is made online, so the supervisor alarm list has nothing to show and gives
        // the no-alarms message.
        standIn.start("id=15; nome=Posto Norte; online=nao", "id=15; nome=Posto Norte; online=sim");
        TanqueActivity tanque = tanque(101);

        PainelControleActivityTest.closeNoAlarms(tanque, R.id.scrollSupervisor);
        // A refresh after that message is closed shows the timer was resumed.
        refreshed();

        PainelControleActivityTest.alarmList(tanque, R.id.scrollTampaOpen);
        // Backing out of the alarm list without a pick must also let the refresh go on.
        ShadowDialog.getLatestDialog().onBackPressed();
        refreshed();
    }

    @Test
    public void aRowOpensItsOwnStationWhenAnEarlierAlarmHasNoListedStation() throws Exception {
        TanqueActivity tanque = tanque(101);
        // An off-line station the login did not list joins the user's profile before Posto Norte.
        standIn.stop();
        // The user's station list gains id 30 before 15, and an off-line Posto Sul line is put
        // ahead of Posto Norte's.
        standIn.start("postos=12,15,18,21", "postos=12,30,15,18,21", "posto   id=15;", "posto   id=30; nome=Posto Sul; online=nao; bandeira=2\nposto   id=15;");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Waits for a refresh that reports two off-line stations.
        StandIn.await(() -> GlobalVariables.getInstance().ResumoAlerta.PostosOffLine.length == 2);

        ListView offline = PainelControleActivityTest.alarmList(tanque, R.id.scrollSupervisor);
        // Only one row is listed, since Posto Sul is not among the stations known from login;
        // tapping it must open Posto Norte, id 15, and not the first alarm's station.
        assertEquals(1, offline.getAdapter().getCount());
        PainelControleActivityTest.tap(offline, 0);
        assertEquals(GeralPostoActivity.class.getName(), StandIn.started(tanque).getComponent().getClassName());
        assertEquals(15, GlobalVariables.getInstance().getSelPosto().GetPostoID());
    }

    @Test
    public void theConnectionStateFollowsTheConnectedNetwork() throws Exception {
        countTasks();
        TanqueActivity tanque = tanque(101);
        // Wi-Fi only, on a device without a mobile radio.
        NetworkInfo wifi = SensoresActivityTest.network(ConnectivityManager.TYPE_WIFI, true);
        SensoresActivityTest.networks(wifi, null, wifi);
        refresh();
        assertTrue(GlobalVariables.getInstance().isSistemaOnline());

        offline();
        refresh();
        assertFalse(GlobalVariables.getInstance().isSistemaOnline());
    }

    @Test
    public void returningFromAnotherStationsAlarmShowsThisStationsTanks() throws Exception {
        ActivityController<TanqueActivity> screen = opened(103);
        TanqueActivity tanque = screen.get();
        // The first supervisor alarm belongs to another station, so tapping it starts the
        // overview; the screen is then stopped and restarted as if the user came back.
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(tanque, R.id.scrollSupervisor), 0);
        assertEquals(GeralPostoActivity.class.getName(), StandIn.started(tanque).getComponent().getClassName());
        screen.pause().stop();
        screen.restart().resume();

        // After the return the pager must still page through this station's tanks, from 103 on to
        // 104.
        swipe((ViewPager) tanque.findViewById(R.id.pager), -200);
        assertEquals("Tanque 4 - DIESEL COMUM - Capacidade: 20,000 L", tanque.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void aSensorAlarmWhoseSensorsCannotBeFetchedSaysSoAndRefreshesAgain() throws Exception {
        ActivityController<TanqueActivity> screen = opened(101);
        TanqueActivity tanque = screen.get();
        PainelControleActivityTest.tap(PainelControleActivityTest.alarmList(tanque, R.id.scrollSensor), 0);
        assertEquals(SensoresActivity.class.getName(), StandIn.started(tanque).getComponent().getClassName());
        screen.pause().stop();
        screen.restart().resume();

        ListView sensors = PainelControleActivityTest.alarmList(tanque, R.id.scrollSensor);
        // The connection drops after the tanks' fetch, before the sensors'.
        AtomicInteger tasks = new AtomicInteger();
        // The network is dropped inside the executor just before the second task is queued, so the
        // order of the two fetches decides which one fails.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (tasks.incrementAndGet() == 2) {
                offline();
            }
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        });
        int shown = ShadowToast.shownToastCount();
        PainelControleActivityTest.tap(sensors, 0);
        // Waits for either a toast or a started screen, so a wrong outcome also ends the wait
        // instead of timing out.
        StandIn.await(() -> ShadowToast.shownToastCount() > shown || shadowOf(tanque).peekNextStartedActivity() != null);
        assertNull(shadowOf(tanque).peekNextStartedActivity());
        assertEquals("Erro ao obter os sensores", ShadowToast.getTextOfLatestToast());

        // Counting is switched back on so settle can wait for the refresh's tasks to end, and none
        // of them may have started a screen.
        countTasks();
        online();
        refreshed();
        settle();
        assertNull(shadowOf(tanque).peekNextStartedActivity());
    }

    private static int resource(ImageView view) {
        // Robolectric's shadow keeps the resource id a drawable was created from, so an icon can
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
