/*
 * Drives the settings screen as a user does, from the login screen's "Configurações" entry, then
 * checks that each saved value reaches the login screen and GlobalVariables and is shown again
 * when settings are opened anew.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import model.Enums;

/** The settings screen, reached from the login screen as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(android.app.Activity activity, int id) {
        return ((android.widget.CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void everyFieldIsSavedShownAgainAndReadByLogin() throws Exception {
        standIn.proxyLookups();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        StandIn.withText(login.get().getWindow().getDecorView(), "Configurações").performClick();
        ConfigActivity config = StandIn.next(login.get(), ConfigActivity.class);

        ((RadioButton) config.findViewById(R.id.rdModoLocal)).setChecked(true);
        ((RadioButton) config.findViewById(R.id.rbMan)).setChecked(true);
        // Manual mode shows the central server row, which switching to automatic hides again at
        // the end.
        assertEquals(View.VISIBLE, config.findViewById(R.id.llS2Central).getVisibility());
        ((EditText) config.findViewById(R.id.txtS2Central)).setText("");
        ((EditText) config.findViewById(R.id.txtS2Local)).setText(standIn.address());
        ((SeekBar) config.findViewById(R.id.skbarTempoWiFi)).setProgress(20);
        ((SeekBar) config.findViewById(R.id.skbarTempo3g)).setProgress(45);
        ((RadioButton) config.findViewById(R.id.rbImperial)).setChecked(true);
        ((Switch) config.findViewById(R.id.tbtnAutoLogin)).setChecked(true);
        // Saving shows a confirmation dialog whose neutral button closes the settings screen.
        config.findViewById(R.id.btnSalvarConfig).performClick();
        AlertDialog saved = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Configurações salvas", org.robolectric.Shadows.shadowOf(saved).getMessage().toString());
        saved.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The test waits for the settings screen to finish before going back to login.
        StandIn.await(config::isFinishing);

        // Taking the login screen through stop, restart and resume makes it show the saved
        // settings before the checks.
        login.pause().stop().restart().start().resume();
        assertEquals("Local", text(login.get(), R.id.txtModoConexaoLogin));
        // In local mode the group field is hidden.
        assertEquals(View.GONE, login.get().findViewById(R.id.txtGrupo).getVisibility());
        // The local address typed in becomes the URL of the session.
        assertEquals(standIn.address(), GlobalVariables.getInstance().getURL());
        assertEquals(Enums.enSistemaUnidades.IMPERIAL, GlobalVariables.getInstance().getSistemaID());

        ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The central field was emptied before saving, yet reopening shows central.example.
        assertEquals("central.example", text(again, R.id.txtS2Central));
        assertEquals(standIn.address(), text(again, R.id.txtS2Local));
        // These texts show the times for the seek bar positions 20 and 45 saved above.
        assertEquals("36 s", text(again, R.id.txtTempoWiFi));
        assertEquals("1 min 15 s", text(again, R.id.txtTempo3g));
        assertTrue(checked(again, R.id.rdModoLocal) && checked(again, R.id.rbMan) && checked(again, R.id.rbImperial)
                && checked(again, R.id.tbtnAutoLogin));
        ((RadioButton) again.findViewById(R.id.rbAuto)).setChecked(true);
        // Switching to automatic hides the central row at once, without saving.
        assertEquals(View.GONE, again.findViewById(R.id.llS2Central).getVisibility());
    }
}
