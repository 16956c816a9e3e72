package com.melmetra.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen and the logins that start from it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherActivityStartsWithItsFields() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melmetra.app");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        assertEquals("Central", ((TextView) login.findViewById(R.id.txtModoConexaoLogin)).getText().toString());
        for (int id : new int[] {R.id.txtGrupo, R.id.txtUsuario, R.id.txtSenha, R.id.btnlogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
