package com.melmetra.app;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayout;

import controller.BlocoSensorLiquido;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A station's liquid sensors, opened from the side menu of its overview. */
@RunWith(RobolectricTestRunner.class)
public class SensoresActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String tile(GridLayout grid, int sensorId) {
        BlocoSensorLiquido sensor = (BlocoSensorLiquido) grid.findViewWithTag(sensorId);
        return sensor.txtStatusSensor.getText() + " | " + sensor.txtTipoSensor.getText() + " | "
                + sensor.txtNomeSensor.getText() + " | " + sensor.txtLocalizacaoSensor.getText();
    }

    @Test
    public void gridShowsEachSensorWithStateTypeNameAndLocation() throws Exception {
        standIn.stop();
        standIn.start("local=Bomba 3; tipo=M; tanque=0; mux=1; estado=O", "local=Bomba 3; tipo=M; tanque=0; mux=1; estado=A",
                "local=Tampa direta T1; tipo=D; tanque=1; mux=0; estado=O", "local=Tampa direta T1; tipo=D; tanque=1; mux=0; estado=C");
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 4);
        SensoresActivity sensores = StandIn.next(geral, SensoresActivity.class);

        assertEquals("Sensores", sensores.getSupportActionBar().getSubtitle().toString());
        GridLayout grid = (GridLayout) sensores.findViewById(R.id.gridgeralsensores);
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
}
