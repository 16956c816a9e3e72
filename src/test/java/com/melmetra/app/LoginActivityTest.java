/*
 * Drives the login flow from the launcher screen through AutenticacaoActivity to
 * PainelControleActivity, with a StandIn rule serving the requests each test makes. Most tests
 * pick a login mode with standIn.configure, fill in the fields through StandIn.login and follow
 * each started activity with StandIn.next. StandIn.await polls for results that arrive after
 * background work. Outcomes are read from toasts, dialogs, GlobalVariables and whether another
 * activity was started. Some tests stop StandIn, or restart it with altered data, to force each
 * kind of failure.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen and the logins that start from it, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own StandIn
     * object.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void launcherActivityStartsWithItsFields() throws Exception {
        // The launcher is resolved from the manifest the way the system does it, so moving the
        // launcher entry to another activity fails here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melmetra.app");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // With no configure call, the screen shows Central mode and all four login controls.
        assertEquals("Central", ((TextView) login.findViewById(R.id.txtModoConexaoLogin)).getText().toString());
        for (int id : new int[] {R.id.txtGrupo, R.id.txtUsuario, R.id.txtSenha, R.id.btnlogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }

    @Test
    public void centralManualLoginWelcomesAndOpensThePanel() throws Exception {
        // Going by what these tests assert, the first flag selects Local mode, the second false
        // takes the address from the site lookup, and the third set starts the automatic login.
        standIn.configure(false, true, false);
        LoginActivity login = StandIn.login("acme", "joao", "senha123");

        AutenticacaoActivity autenticacao = StandIn.next(login, AutenticacaoActivity.class);
        assertEquals("Carregando…", ((TextView) autenticacao.findViewById(R.id.txtCarregando)).getText().toString());
        StandIn.next(autenticacao, PainelControleActivity.class);
        assertEquals("Bem-vindo João da Silva", ShadowToast.getTextOfLatestToast());
        // The group typed as "acme" is stored uppercase, and the four stations and mode 5 are what
        // a central login leaves behind.
        assertEquals("ACME", GlobalVariables.getInstance().getGrupo());
        assertEquals(4, GlobalVariables.getInstance().ListaPostos.length);
        assertEquals(5, GlobalVariables.getInstance().getModoConexao());
    }

    @Test
    public void centralAutomaticLoginTakesTheAddressFromTheSiteLookup() throws Exception {
        // With the second flag false no address is configured, so the URL StandIn reports must
        // reach GlobalVariables through the site lookup, together with the site name.
        standIn.proxyLookups();
        standIn.configure(false, false, false);
        LoginActivity login = StandIn.login("ACME", "JOAO", "senha123");

        StandIn.next(StandIn.next(login, AutenticacaoActivity.class), PainelControleActivity.class);
        assertEquals(standIn.address(), GlobalVariables.getInstance().getURL());
        assertEquals("Acme Diamond (stand-in)", GlobalVariables.getInstance().getSiteName());
    }

    @Test
    public void localLoginNeedsNoGroup() throws Exception {
        standIn.configure(true, true, false);
        LoginActivity login = StandIn.login("", "joao", "senha123");
        // Local mode hides the group field, which is why an empty group still logs in.
        assertEquals(View.GONE, login.findViewById(R.id.txtGrupo).getVisibility());
        assertEquals("Local", ((TextView) login.findViewById(R.id.txtModoConexaoLogin)).getText().toString());

        StandIn.next(StandIn.next(login, AutenticacaoActivity.class), PainelControleActivity.class);
        // Local login leaves mode 2, where the central login of the earlier test leaves 5.
        assertEquals(2, GlobalVariables.getInstance().getModoConexao());
    }

    @Test
    public void anEmptyFieldShowsTheAppsOwnDialog() throws Exception {
        standIn.configure(false, true, false);
        LoginActivity login = StandIn.login("ACME", "JOAO", "");

        // The dialog comes after the app checks the fields, so the test polls for it; the empty
        // password is what triggers it.
        StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("Parâmetros insuficientes para prosseguir com o Login",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // No activity is started, so the empty field stops the login before AutenticacaoActivity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginsShowTheirMessageAndStayOffThePanel() throws Exception {
        standIn.configure(false, true, false);
        // Each row holds group, user, password and the expected toast; each is refused for a
        // different reason.
        String[][] refusals = {
                {"ACME", "JOAO", "errada", "Usuário ou senha inválidos"},
                {"NENHUM", "JOAO", "senha123", "Grupo inválido"},
                {"REDEANTIGA", "ANA", "ana123", "Grupo desativado"},
                {"ACME", "PEDRO", "pedro123", "Usuário expirado"}};
        for (String[] refusal : refusals) {
            AutenticacaoActivity autenticacao = StandIn.next(StandIn.login(refusal[0], refusal[1], refusal[2]), AutenticacaoActivity.class);
            // AutenticacaoActivity finishes itself on a refusal, and waiting for that ensures the
            // toast is shown before it is read.
            StandIn.await(autenticacao::isFinishing);
            assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
            // Nothing is started after a refusal, so the panel never opens.
            assertEquals(null, shadowOf(autenticacao).getNextStartedActivity());
        }
    }

    @Test
    public void autoLoginRunsOnTheNextStart() throws Exception {
        standIn.configure(false, true, false);
        // A completed login first leaves the credentials that the automatic path on the next start
        // depends on.
        StandIn.next(StandIn.next(StandIn.login("ACME", "JOAO", "senha123"), AutenticacaoActivity.class), PainelControleActivity.class);
        standIn.configure(false, true, true);

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutenticacaoActivity autenticacao = StandIn.next(next, AutenticacaoActivity.class);
        // The loading text is what tells the automatic path apart from a typed login.
        assertEquals("Login automático…", ((TextView) autenticacao.findViewById(R.id.txtCarregando)).getText().toString());
        StandIn.next(autenticacao, PainelControleActivity.class);
    }

    @Test
    public void anUnreachableServerShowsTheFailureMessage() throws Exception {
        standIn.configure(false, true, false);
        // Stopping StandIn before the login makes the first request fail, so LoginActivity
        // finishes with the generic failure toast instead of reaching AutenticacaoActivity.
        standIn.stop();
        LoginActivity login = StandIn.login("ACME", "JOAO", "senha123");

        StandIn.await(login::isFinishing);
        assertEquals("Falha de comunicação com o servidor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSiteLookupShowsTheFailureMessageOnLogin() throws Exception {
        standIn.configure(false, false, false);
        // Here the site lookup is the first request, and it fails the same way.
        standIn.proxyLookups();
        standIn.stop();
        LoginActivity login = StandIn.login("ACME", "JOAO", "senha123");

        StandIn.await(login::isFinishing);
        assertEquals("Falha de comunicação com o servidor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedStationListOrAlarmSummaryReturnsToLogin() throws Exception {
        // A station id that the stand-in cannot read fails the station list; a sensor's, the summary.
        for (String[] broken : new String[][] {{"postos=12,15,18,21", "postos=12,x"}, {"sensor  id=501; posto=12;", "sensor  id=501; posto=x;"}}) {
            // Each pass restarts StandIn with one text of its data swapped for the altered one,
            // then configures again before logging in.
            standIn.stop();
            standIn.start(broken);
            standIn.configure(false, true, false);
            AutenticacaoActivity autenticacao = StandIn.next(StandIn.login("ACME", "JOAO", "senha123"), AutenticacaoActivity.class);

            StandIn.await(autenticacao::isFinishing);
            assertEquals("Falha de comunicação com o servidor", ShadowToast.getTextOfLatestToast());
            // The login itself passes, yet a failure in either follow-up fetch keeps
            // AutenticacaoActivity from opening the panel.
            assertEquals(null, shadowOf(autenticacao).getNextStartedActivity());
        }
    }

    @Test
    public void aServerBelowVersion2IsRefused() throws Exception {
        standIn.stop();
        // The server now reports 1.9 instead of 2.15; the login screen refuses it itself, so the
        // login screen is what finishes and nothing is started.
        standIn.start("numero=2.15", "numero=1.9");
        standIn.configure(false, true, false);
        LoginActivity login = StandIn.login("ACME", "JOAO", "senha123");

        StandIn.await(login::isFinishing);
        assertEquals("Versão do servidor incompatível com este aplicativo", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutFromThePanelReturnsToLogin() throws Exception {
        standIn.configure(false, true, false);
        LoginActivity login = StandIn.login("ACME", "JOAO", "senha123");
        PainelControleActivity painel = StandIn.next(StandIn.next(login, AutenticacaoActivity.class), PainelControleActivity.class);

        // Logout finishes only the panel while the LoginActivity from the start of the test stays,
        // so the user is back on it.
        shadowOf(painel).clickMenuItem(R.id.action_Logout);
        assertTrue(painel.isFinishing());
        assertFalse(login.isFinishing());
    }
}
