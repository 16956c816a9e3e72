/*
 * Tests several custom views in a bare Robolectric activity with native graphics, feeding each
 * view the way a screen would and checking its text, visibility, bitmap pixels and bar sizes.
 * setUp builds the activity and an empty FrameLayout root. attach adds a view and drains the main
 * looper, so layout has run before any setter is called. Each test then drains the looper again
 * after every setter, so posted work finishes before the asserts.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetra.app.GlobalVariables;
import com.melmetra.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import model.Enums;

/** The custom views the screens build, fed as the screens feed them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllerViewsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Runs before any view is built, because the expected strings below use litres and °C,
        // which assume the metric unit system.
        GlobalVariables.getInstance().setSistemaID(Enums.enSistemaUnidades.METRICO);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Draining the main looper lets layout run, so the view has real sizes; the bar tests rely on
     * this when they read a non-zero full height or width before the first setter.
     */
    private <T extends View> T attach(T view) {
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void tankBlockShowsFiguresAndFillsToTheLevelInTheProductColour() {
        BlocoTanqueSimples bloco = attach(new BlocoTanqueSimples(activity, null));

        // 15000 of 30000 gives the "50.00 %" and a half-full mask; 2 and "GA" form the "TQ2 - GA"
        // title.
        bloco.SetStatus(15000, 30000, 24.3, 2, "GA", 101, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TQ2 - GA", bloco.txtNomeTanque.getText().toString());
        assertEquals("15,000 L", bloco.txtVolume.getText().toString());
        assertEquals("50.00 %", bloco.txtPorcentagem.getText().toString());
        assertEquals("24.30 °C", bloco.txtTemperatura.getText().toString());
        // The fill is 80 px tall from row 5: half full keeps rows 45..84 and erases the rest.
        Bitmap fill = ((BitmapDrawable) bloco.imgMaskVolumeTanque.getDrawable()).getBitmap();
        // Row 40 lies above the kept rows 45..84, so it must be fully transparent, while row 70
        // lies inside them and must be opaque.
        assertEquals(0, Color.alpha(fill.getPixel(60, 40)));
        int liquid = fill.getPixel(60, 70);
        assertEquals(255, Color.alpha(liquid));
        assertTrue("GA tints green", Color.green(liquid) > Color.red(liquid) && Color.green(liquid) > Color.blue(liquid));
    }

    @Test
    public void alarmIconShowsItsCountAndBlinksOnlyWhileAlarmed() {
        IconAgua icon = attach(new IconAgua(activity, null));

        // A count of 3 with the flag false must show the count and keep the blink animation
        // running; a count of 0 with the flag true must hide the count and stop the animation.
        icon.SetStatus(1, 3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", icon.txtQuantidade.getText().toString());
        assertEquals(View.VISIBLE, icon.txtQuantidade.getVisibility());
        assertTrue(icon.AnimationAgua.isRunning());

        icon.SetStatus(0, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, icon.txtQuantidade.getVisibility());
        assertFalse(icon.AnimationAgua.isRunning());
    }

    @Test
    public void daysOfSalesGadgetShowsTheDaysWithTheLedOfTheirBand() {
        GadgetDiasdeVenda gadget = attach(new GadgetDiasdeVenda(activity, null));

        // 12.5 days is expected with one decimal and the plural word, while 1 day is expected with
        // no decimal and the singular word.
        gadget.SetStatus(12.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.5 dias", ((TextView) gadget.findViewById(R.id.txtStatusDiasVenda)).getText().toString());
        assertEquals(1, gadget.frameLedDiasVenda.getChildCount());

        gadget.SetStatus(1f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 dia", ((TextView) gadget.findViewById(R.id.txtStatusDiasVenda)).getText().toString());
    }

    /**
     * getDrawable can hand back a different Drawable object for the same resource, so the check
     * compares constant states instead of the objects themselves.
     */
    private static boolean shows(ImageView bar, int drawable) {
        return bar.getDrawable().getConstantState().equals(bar.getResources().getDrawable(drawable).getConstantState());
    }

    @Test
    public void stockBarsScaleFromTheFullHeightOnEveryCallAndOnlyTheCurrentExtremesAreHighlighted() {
        GadgetEstoqueMaximo gadget = attach(new GadgetEstoqueMaximo(activity, null));
        // The full height is read once, before any setter, and every expected height is derived
        // from it; the loop calls the setter twice to check that bars scale from this height and
        // not from the height left by the previous call.
        int full = gadget.imgEstoque0.getHeight();
        assertTrue(full > 0);

        for (int call = 0; call < 2; call++) {
            // The first value, 10000, is the reference: 5000 gives half, 2000 a fifth and 8000
            // eight tenths, so bar 2 is the maximum and bar 1 the minimum.
            gadget.SetEstoques(10000, 5000, 2000, 8000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(full / 2, gadget.imgEstoque0.getHeight());
            assertEquals(full / 5, gadget.imgEstoque1.getHeight());
            assertEquals(full * 8 / 10, gadget.imgEstoque2.getHeight());
        }
        assertTrue(shows(gadget.imgEstoque2, R.drawable.barra_laranja_vertical));
        assertTrue(shows(gadget.imgEstoque1, R.drawable.barra_amarela_vertical));

        // The maximum moves to bar 3 and the minimum to bar 4; bar 1, once empty, fills again.
        gadget.SetEstoques(10000, 5000, 4000, 5000, 9000, 1000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        // Bar 1 was the shortest bar before this call; at 4000 of 10000 it must grow back to four
        // tenths and turn green.
        assertEquals(full * 4 / 10, gadget.imgEstoque1.getHeight());
        assertEquals(full * 9 / 10, gadget.imgEstoque3.getHeight());
        assertTrue(shows(gadget.imgEstoque3, R.drawable.barra_laranja_vertical));
        assertTrue(shows(gadget.imgEstoque4, R.drawable.barra_amarela_vertical));
        assertTrue(shows(gadget.imgEstoque1, R.drawable.barra_verde_vertical));
        assertTrue(shows(gadget.imgEstoque2, R.drawable.barra_verde_vertical));
    }

    @Test
    public void salesBarsShareTheFullWidthOnEveryCallAndANegativeRecordCountsAsZero() {
        GadgetVenda30 gadget = attach(new GadgetVenda30(activity, null));
        int full = gadget.imgRecordAtual.getWidth();
        assertTrue(full > 0);

        for (int call = 0; call < 2; call++) {
            // 300 against 100 splits the full width 3:1, giving three quarters and one quarter.
            gadget.SetRecords(300, 100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(full * 3 / 4, gadget.imgRecordAtual.getWidth());
            assertEquals(full / 4, gadget.imgRecordAnterior.getWidth());
        }

        // A record of -50 is shown as "0" and gets no width, so the other bar takes the full
        // width.
        gadget.SetRecords(-50, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", gadget.txtVendaAtual.getText().toString());
        assertEquals(0, gadget.imgRecordAtual.getWidth());
        assertEquals(full, gadget.imgRecordAnterior.getWidth());

        gadget.SetRecords(100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(full / 2, gadget.imgRecordAtual.getWidth());
        assertEquals(full / 2, gadget.imgRecordAnterior.getWidth());
    }
}
