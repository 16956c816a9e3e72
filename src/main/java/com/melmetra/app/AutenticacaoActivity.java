/*
 * Checks the login received in the intent, then loads stations and the alarm summary before
 * opening PainelControleActivity. Three AsyncTasks run in a chain, and each onPostExecute starts
 * the next: ValidaLogin, then Get_Postos, then GetAlarmes. The background work writes result flags
 * into fields of the activity and loads data into the GlobalVariables singleton. Each
 * onPostExecute reads those flags after its doInBackground has finished. Any failure shows a
 * toast, marks the system offline and closes the activity.
 */
package com.melmetra.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;
import android.widget.Toast;

import model.GlobalFunctions;

public class AutenticacaoActivity extends ActionBarActivity {

	SharedPreferences preferences;
	String Grupo, Usuario, Senha, HashSenha;
	WebService webService;
	GlobalVariables Global;
	int ModoConexao;
	/**
	 * These are only initial values. Each task sets its flag in doInBackground, and the matching
	 * onPostExecute reads it.
	 */
	boolean GetPostos = false, GetAlarmes = false, LoginOK = false, AutoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autenticacao);
		try {
			final ActionBar actionbar = getSupportActionBar();
			actionbar.hide();

			Global = GlobalVariables.getInstance();

			preferences = getSharedPreferences("Configuracoes", MODE_PRIVATE);
			// AutoLogin here only chooses which loading text is shown.
			AutoLogin = preferences.getBoolean("AutoLogin",false);
			// If the extras bundle is missing, the getString calls throw. The catch below handles
			// it, but ValidaLogin is then never started.
			Bundle bundle = getIntent().getExtras();
			Grupo = bundle.getString("Dominio");
			Usuario = bundle.getString("Usuario");
			Senha = bundle.getString("Senha");
			ModoConexao = bundle.getInt("ModoConexao");

			// The received values are saved before any validation, so they stay stored even if the
			// login later fails.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Dominio", Grupo);
			editor.putString("Usuario", Usuario);
			editor.putString("Senha", Senha);
			editor.apply();
			
			TextView txtCarregando = (TextView)findViewById(R.id.txtCarregando);
			// The auto-login text appears only when the preference is on and GlobalVariables does
			// not report a manual login.
			if(AutoLogin==true && Global.isLoginManual()==false)
				txtCarregando.setText(R.string.CarregandoAuto);
			else
				txtCarregando.setText(R.string.Carregando);
			
			new ValidaLogin().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class ValidaLogin extends AsyncTask<Object,Object,Object>
	{
		String Msg=null;

		@Override
		protected Object doInBackground(Object... params)
		{
			if(WebService.conexaoInternet(AutenticacaoActivity.this)==true)
			{
				webService = new WebService();
				// The hash input is the password followed by the user. For example, Senha "pw" and
				// Usuario "u1" hash "pwu1".
				HashSenha = GlobalFunctions.computeMD5Hash(Senha+Usuario);
				if(ModoConexao==0)
				{
					try
					{
						Global.setLogin(webService.ValidaLogin(Grupo, Usuario, HashSenha));
						// LoginOK only means the call returned without throwing. Whether the
						// credentials were accepted is decided by GetResult in onPostExecute.
						LoginOK = true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Msg = getString(R.string.falhaservidor);
						LoginOK = false;
					}
				}
				else
				{
					try
					{
						Global.setLogin(webService.ValidaLogin(Grupo, Usuario, HashSenha));
						LoginOK = true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Msg = getString(R.string.falhaservidor);
						LoginOK = false;
					}
				}				
			}
			else
			{
				// With no connection, the user sees the same message as for a server error.
				Msg = getString(R.string.falhaservidor);
				LoginOK = false;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if(LoginOK == true)
			{
				Global.setSistemaOnline(true);
				// Each result code maps to a message. Codes not listed leave Msg unchanged.
				switch(Global.Login.GetResult())
				{
					case 0:
						Msg = getString(R.string.loginok);
						break;
					case 1:
						Msg = getString(R.string.dominioinvalido);
						break;
					case 2:
						Msg = getString(R.string.errobancodados);
						break;
					case 3:
						Msg = getString(R.string.usuariosenhainvalida);
						break;
					case 4:
						Msg = getString(R.string.codigopostoinvalido);
						break;
					case 5:
						Msg = getString(R.string.senhaexpirou);
						break;
					case 6:
						Msg = getString(R.string.validadesenhainvalida);
						break;
					case 7:
						Msg = getString(R.string.dominiodesativado);
						break;
					case 8:
						Msg = getString(R.string.usuarioexpirou);
						break;
					default:
						break;
				}				
				
				// Only code 0 continues the chain. The user and group are stored first.
				if(Global.Login.GetResult()==0)
				{
					Global.setUser(Usuario);
					Global.setGrupo(Grupo);
					new Get_Postos().execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
				Global.setSistemaOnline(false);
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	public class Get_Postos extends AsyncTask<Object,Object,Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			webService = new WebService();
			// Without a connection, GetPostos keeps its earlier value, initially false, and
			// onPostExecute fails.
			if(WebService.conexaoInternet(AutenticacaoActivity.this)==true)
			{
				try
				{
					// Uses the profile id from the Login that ValidaLogin stored, so this task
					// must run after it.
					Global.setListaPostos(webService.GetPostos(Global.Login.GetPerfilID(),true));
					GetPostos = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					GetPostos = false;
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if(GetPostos==true)
			{
				Global.setSistemaOnline(true);
				new GetAlarmes().execute();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.falhaservidor), Toast.LENGTH_LONG).show();
				Global.setSistemaOnline(false);
				finish();
			}

			super.onPostExecute(result);
		}
	}
	
	public class GetAlarmes extends AsyncTask<Object,Object,Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			webService = new WebService();
			boolean conexaoInternet = WebService.conexaoInternet(AutenticacaoActivity.this);
			try
			{
				if(conexaoInternet==true)
				{
					// A profile flagged especial (GetEspecial()==1) passes true as the second
					// argument. Any other value passes false.
					if(Global.Login.GetEspecial()==1)
						Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), true));
					else
						Global.setResumoAlerta(webService.GetResumoAlerta(Global.Login.GetPerfilID(), false));

					GetAlarmes=true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				GetAlarmes = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if(GetAlarmes==true)
			{
				Global.setSistemaOnline(true);
				Toast.makeText(getApplication(), getString(R.string.bemvindo)+" "+Global.Login.GetNome(), Toast.LENGTH_LONG).show();
				// Opens the control panel and finishes this activity, so back navigation does not
				// return to the loading screen.
				Intent myIntent = new Intent(AutenticacaoActivity.this, PainelControleActivity.class);
				startActivity(myIntent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.falhaservidor), Toast.LENGTH_LONG).show();
				Global.setSistemaOnline(false);
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
