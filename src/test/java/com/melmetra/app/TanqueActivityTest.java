package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A station's tanks in detail, opened by tapping a tank block of Posto Central. */
@RunWith(RobolectricTestRunner.class)
public class TanqueActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens Posto Central and taps the block of that tank. */
    private TanqueActivity tanque(int tanqueId) throws Exception {
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        BlocoTanqueSimples bloco = (BlocoTanqueSimples) geral.findViewById(R.id.gridgeralposto).findViewWithTag(tanqueId);
        bloco.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TanqueActivity tanque = StandIn.next(geral, TanqueActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return tanque;
    }

    static TanqueDetalhado horizontal(TanqueActivity tanque, int tanqueId) {
        return StandIn.find(tanque.findViewById(R.id.pager), TanqueDetalhado.class, t -> t.TanqueID == tanqueId);
    }

    private static String toastAfterClick(View icon) {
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
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Tanque 2 - GASOLINA ADITIVADA - Capacidade: 15,000 L", tanque.getSupportActionBar().getSubtitle().toString());

        swipe(pager, -200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(103, GlobalVariables.getInstance().getSelTanqueID());
        assertTrue(tanque.getSupportActionBar().getSubtitle().toString().startsWith("Tanque 3 - ETANOL COMUM"));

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
        for (Class<?> gadget : new Class<?>[] {GadgetEstoqueMaximo.class, GadgetVenda30.class, GadgetCromaID.class, GadgetDiasdeVenda.class}) {
            assertNotNull(gadget.getSimpleName(), StandIn.find(page, gadget, g -> true));
        }
        assertEquals("Sonda operante", toastAfterClick(tank.imgProbeOperante));

        String ultima = toastAfterClick(tank.imgDescargaTanque);
        assertTrue(ultima, ultima.matches("Última descarga: \\d\\d/\\d\\d/\\d\\d 07:45:00\nVolume entregue: 10,000 L"));

        ((ViewPager) tanque.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        TanqueDetalhado comAgua = horizontal(tanque, 103);
        assertTrue(toastAfterClick(comAgua.imgAguaTanque).startsWith("Água: 180 L ("));
    }

    @Test
    public void verticalTankShowsVolumePercentageTemperatureAndLevel() throws Exception {
        TanqueActivity tanque = tanque(104);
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
        assertEquals(View.INVISIBLE, tank.imgCadeadoRemota.getVisibility());

        tank.imgTampaRemota.performLongClick();
        ListView comandos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layoutresProbeFalha);
        PainelControleActivityTest.tap(comandos, 0);
        StandIn.await(() -> "Comando Enviado".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalVariables.getInstance().getRefreshTime()));
        StandIn.await(() -> horizontal(tanque, 101).imgCadeadoRemota.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLidThatIsNotInstalledRefusesCommands() throws Exception {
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

        swipe((ViewPager) tanque.findViewById(R.id.pager), -200);
        TanqueDetalhado okBattery = horizontal(tanque, 102);
        assertEquals(R.drawable.battok, resource(okBattery.imgBatDireta));
        assertEquals(R.drawable.animation_plug_ac, resource(okBattery.imgACDireta));
    }

    private static int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
