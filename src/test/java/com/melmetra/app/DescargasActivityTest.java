package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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

    @Test
    public void tableShowsTheLastDeliveriesAndTheLegendExplainsTheLevelColours() throws Exception {
        GeralPostoActivity geral = GeralPostoActivityTest.geralPosto(standIn, 0);
        GeralPostoActivityTest.menu(geral, R.id.elvMenuEsquerda, 2);
        DescargasActivity descargas = StandIn.next(geral, DescargasActivity.class);

        assertEquals("Descargas - últimas 7", descargas.getSupportActionBar().getSubtitle().toString());
        assertEquals("Níveis (cm)", ((TextView) descargas.findViewById(R.id.txtHeaderNiveisDescarga)).getText().toString());
        TableLayout table = (TableLayout) descargas.findViewById(R.id.tblDescargas);
        TableRow newest = (TableRow) table.getChildAt(table.getChildCount() - 7);
        assertTrue(cell(newest, R.id.txtDataDescarga).matches("\\d\\d/\\d\\d/\\d\\d\n07:45:00"));
        assertEquals("10,000 L", cell(newest, R.id.txtVolumeEntregue));
        assertEquals("TQ 1 GASOLINA COMUM", cell(newest, R.id.txtProdutoDescarga));
        assertTrue(cell(newest, R.id.txtNiveisDescarga).matches("\\d+\\.\\d\\d\n\\d+\\.\\d\\d"));
        assertEquals("\n0 L", cell(newest, R.id.txtVolumeAguaDescarga));
        Spanned levels = (Spanned) ((TextView) newest.findViewById(R.id.txtNiveisDescarga)).getText();
        ForegroundColorSpan[] colours = levels.getSpans(0, levels.length(), ForegroundColorSpan.class);
        assertEquals(descargas.getResources().getColor(R.color.NivelInicial), colours[0].getForegroundColor());
        assertEquals(descargas.getResources().getColor(R.color.NivelFinal), colours[1].getForegroundColor());
        TableRow withWater = (TableRow) table.getChildAt(table.getChildCount() - 6);
        assertEquals("\n30 L", cell(withWater, R.id.txtVolumeAguaDescarga));

        descargas.findViewById(R.id.infoNiveisDescarga).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertEquals("Nível inicial\n\nNível final", ((TextView) legend.findViewById(R.id.txt_info_niveis)).getText().toString());
        legend.findViewById(R.id.btnCloseinfo).performClick();
        assertTrue(!legend.isShowing());
    }
}
