/*
 * Exercises ListaPostosActivity against three stations placed in GlobalVariables before each test.
 * One test types into the search field and counts the adapter's rows. The other stars a station,
 * tears the screen down and builds a new one to see the favourite come back. Rows are read by
 * asking the adapter for a freshly bound row view, so no layout pass is needed.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import model.strcPostos;

/** The station list of a group login, with the stations that login leaves in GlobalVariables. */
@RunWith(RobolectricTestRunner.class)
public class ListaPostosActivityTest {

    @Before
    public void setUp() {
        // Replaced before every test so each test starts from the same three stations in this
        // order; row 2 is therefore Auto Posto Sul.
        GlobalVariables.getInstance().ListaPostos = new strcPostos[] {
                new strcPostos(12, "Posto Central", true, 1),
                new strcPostos(15, "Posto Norte", false, 3),
                new strcPostos(21, "Auto Posto Sul", true, 5)};
    }

    private static String nome(ListView list, int row) {
        // Passing a null convertView makes the adapter inflate and bind a new row for that
        // position, instead of reading a row the ListView has laid out.
        TextView name = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtPosto);
        return name.getText().toString();
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        ListaPostosActivity activity = Robolectric.buildActivity(ListaPostosActivity.class).setup().get();
        ListView postos = (ListView) activity.findViewById(R.id.listPostos);
        assertEquals(3, postos.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.txtPesquisaPosto)).setText("norte");
        // Matching ignores case: lowercase "norte" keeps Posto Norte, the only one of the three
        // names that contains it.
        assertEquals(1, postos.getAdapter().getCount());
        assertEquals("Posto Norte", nome(postos, 0));

        ((EditText) activity.findViewById(R.id.txtPesquisaPosto)).setText("");
        // Clearing the field brings all three rows back, so the filter is recomputed from the full
        // list rather than narrowing the last result.
        assertEquals(3, postos.getAdapter().getCount());
    }

    @Test
    public void favouriteIsKeptAcrossARestartOfTheScreen() {
        ActivityController<ListaPostosActivity> controller = Robolectric.buildActivity(ListaPostosActivity.class).setup();
        ListView postos = (ListView) controller.get().findViewById(R.id.listPostos);
        ToggleButton estrela = (ToggleButton) postos.getAdapter().getView(2, null, postos).findViewById(R.id.tbtnfav);
        estrela.performClick();
        // The full pause, stop and destroy run, then an idle of the main looper, let whatever the
        // screen does on its way out finish before the second instance is built.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        ListaPostosActivity again = Robolectric.buildActivity(ListaPostosActivity.class).setup().get();
        ListView favoritos = (ListView) again.findViewById(R.id.listFavoritos);
        // Only the starred station is listed under favourites on the new screen.
        assertEquals(1, favoritos.getAdapter().getCount());
        TextView name = (TextView) favoritos.getAdapter().getView(0, null, favoritos).findViewById(R.id.txtPostoFav);
        assertEquals("Auto Posto Sul", name.getText().toString());
        ListView postosAgain = (ListView) again.findViewById(R.id.listPostos);
        // The same row's toggle in the station list also reads checked, so both lists agree on the
        // kept favourite.
        assertTrue(((ToggleButton) postosAgain.getAdapter().getView(2, null, postosAgain).findViewById(R.id.tbtnfav)).isChecked());
    }
}
