package com.melmetra.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The web service stand-in of stubs/server, started as its own process on a free port for each
 * test, with the helpers that follow the app from screen to screen as its host would.
 */
public class StandIn extends ExternalResource {

    private Process process;
    private int port;

    @Override
    protected void before() throws Exception {
        // The session state is a process-wide singleton: each test starts with none, as the app
        // does.
        Field instance = GlobalVariables.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        start();
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Starts the stand-in on its data file, or on a copy of it with each pair of texts replaced,
     * e.g. start("numero=2.15", "numero=1.9").
     */
    public void start(String... replacements) throws Exception {
        String data = "stubs/server/MobileRemoteStandIn.txt";
        if (replacements.length > 0) {
            String text = new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            File copy = File.createTempFile("standin", ".txt");
            copy.deleteOnExit();
            Files.write(copy.toPath(), text.getBytes(StandardCharsets.UTF_8));
            data = copy.getPath();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // A restart keeps the port, so the address saved in the app stays right.
        process = new ProcessBuilder(java, "stubs/server/MobileRemoteStandIn.java", String.valueOf(port), data)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertNotNull("the stand-in did not start", line);
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim());
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The address to type on the Config screen: 127.0.0.1:PORT. */
    public String address() {
        return "127.0.0.1:" + port;
    }

    /** Sends the site lookup's host to the stand-in, as BUILD.md's proxy settings do. */
    public void proxyLookups() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Points the app at the stand-in on the Config screen, as a user would: Central or Local,
     * automatic or manual address, and auto-login.
     */
    public void configure(boolean local, boolean manual, boolean autoLogin) {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((RadioButton) config.findViewById(local ? R.id.rdModoLocal : R.id.rdModoCentral)).setChecked(true);
        ((RadioButton) config.findViewById(manual ? R.id.rbMan : R.id.rbAuto)).setChecked(true);
        ((EditText) config.findViewById(local ? R.id.txtS2Local : R.id.txtS2Central)).setText(address());
        ((Switch) config.findViewById(R.id.tbtnAutoLogin)).setChecked(autoLogin);
        config.findViewById(R.id.btnSalvarConfig).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** Logs JOAO of ACME in, Central with the manual address or Local, and returns the panel. */
    public PainelControleActivity painel(boolean local) throws Exception {
        configure(local, true, false);
        LoginActivity login = login(local ? "" : "ACME", "JOAO", "senha123");
        return next(next(login, AutenticacaoActivity.class), PainelControleActivity.class);
    }

    /** Starts the login screen, types the fields that are given and presses Entrar. */
    public static LoginActivity login(String grupo, String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtGrupo)).setText(grupo);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /** The shown view whose text is the given one, such as a button that has no id. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root of that type that passes the test, or null. */
    public static <T> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the stand-in. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent started(Activity from) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity to start another one and starts it, as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = started(from);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
