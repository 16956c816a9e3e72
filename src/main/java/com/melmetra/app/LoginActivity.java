/*
 * Reads the saved login settings from the "Configuracoes" preferences and picks central or local
 * connection mode. It stores the URL, site name, unit system and layout ratio in the shared
 * GlobalVariables instance. A login first runs GetWebVersion in the background to check the server
 * version, then CallLogin checks the typed fields and starts AutenticacaoActivity with the
 * credentials in a Bundle. In central automatic mode, GetValidIP resolves the server address in
 * the background. onRestart reads the settings again and clears the password, so changes made in
 * ConfigActivity take effect when the user comes back.
 */
package com.melmetra.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import model.Enums;
import model.strcInfoSite;
import model.strcWebVersion;

public class LoginActivity extends ActionBarActivity
{
	/**
	 * 0 selects central mode; any other value selects local mode.
	 */
	int ModoConexao;
	/**
	 * Only used in central mode: 0 asks GetValidIP to resolve the address, and any other value
	 * uses the stored S2CentralURL as is.
	 */
	int ConexaoIP;
	boolean AutoLogin;
	/**
	 * 1 selects metric and 2 imperial; any other value leaves the unit system already in
	 * GlobalVariables unchanged.
	 */
	int UnidadeTrabalho;
	
	SharedPreferences preferences;
	
	TextView txtModoConexaoLogin;
	
	EditText txtGrupo;
	EditText txtUsuario;
	EditText txtSenha;
	String Grupo;
	String Usuario;
	String Senha;
	/**
	 * Host or address of the server for the current mode, copied into Global.setURL unless
	 * GetValidIP supplies it.
	 */
	String Conexao;
	Button btnLogin;
	ImageButton btnHelpMobile;
	
	GlobalVariables Global;
	/**
	 * Replaced by onRestart and by both background tasks, so each task works with its own freshly
	 * built instance.
	 */
	WebService webService;
	/**
	 * One dialog shared by both branches of CallLogin; each setButton call replaces the earlier
	 * neutral button.
	 */
	AlertDialog alertdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		ActionBar actionbar = getSupportActionBar();
    	actionbar.hide();
    	
    	// Keeps the soft keyboard closed when the screen opens, even though the fields are
    	// editable.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	
    	alertdialog = new AlertDialog.Builder(this).create();
    	
    	Global = GlobalVariables.getInstance();
    	Global.setTypeLayout(getSizeName(this));
    	String TypeLayout = Global.getTypeLayout();

    	// Maps the size bucket to a scale factor: small 0.75, normal 1, large 1.5, xlarge 2. Any
    	// other value, such as "undefined" from getSizeName, falls back to 1.5.
    	if (TypeLayout == "small")
    		Global.setRatioLayout(0.75F);
    	else if (TypeLayout == "normal")
    		Global.setRatioLayout(1);
    	else if (TypeLayout == "large")
    		Global.setRatioLayout(1.5F);
    	else if (TypeLayout == "xlarge")
    		Global.setRatioLayout(2);
    	else
    		Global.setRatioLayout(1.5F);
    	
    	txtModoConexaoLogin = (TextView)findViewById(R.id.txtModoConexaoLogin);
    
    	// onRestart reads the same file again.
    	preferences = getSharedPreferences("Configuracoes", MODE_PRIVATE);
    	
    	txtGrupo = (EditText)findViewById(R.id.txtGrupo);
    	txtUsuario = (EditText)findViewById(R.id.txtUsuario);
    	txtSenha = (EditText)findViewById(R.id.txtSenha);
    	
    	// Group and user are only copied into the fields on the auto-login and logout paths below;
    	// otherwise the fields start empty.
    	Grupo = preferences.getString("Dominio", "");
    	Usuario = preferences.getString("Usuario", "");
		
		AutoLogin = preferences.getBoolean("AutoLogin", false);
		ModoConexao = preferences.getInt("ModoConexao", 0);
		ConexaoIP = preferences.getInt("ConexaoIP", 0);
		// Defaults to 1, so a device with no saved choice uses the metric system.
		UnidadeTrabalho = preferences.getInt("UnidadeTrabalho", 1);
		
    	if (UnidadeTrabalho == 1)
    		Global.setSistemaID(Enums.enSistemaUnidades.METRICO);
    	else if (UnidadeTrabalho == 2)
    		Global.setSistemaID(Enums.enSistemaUnidades.IMPERIAL);
		
		if (ModoConexao == 0) // Central
		{
			txtGrupo.setVisibility(View.VISIBLE);			

			txtModoConexaoLogin.setText(getText(R.string.central));			
			// A fixed default host is used when no central URL was saved.
			Conexao = preferences.getString("S2CentralURL", "central.example");			
			
			// The address lookup runs asynchronously, so Global's URL may still be unset until
			// GetValidIP's background work finishes.
			if (ConexaoIP == 0) // Automático
				new GetValidIP().execute();
			else
			{
				Global.setURL(Conexao);
				
				// The site name is chosen by an exact match on the host string; any unlisted host
				// gets the generic name.
				if (Conexao.equals("central.example"))
					Global.setSiteName("Acme Diamond");
				else if (Conexao.equals("intranet.central.example"))
					Global.setSiteName("Acme Vanguard");
				else
					Global.setSiteName("Acme");
			}
		}
		else // Local
		{
			// The group field is hidden in local mode because CallLogin does not read it there.
			txtGrupo.setVisibility(View.GONE);			
			
			txtModoConexaoLogin.setText(getText(R.string.local));
			Conexao = preferences.getString("S2LocalURL", "192.168.1.1");
			
			Global.setURL(Conexao);
		}
		
		btnLogin = (Button)findViewById(R.id.btnlogin);
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Marks this attempt as user-initiated; auto-login sets the same flag to false.
				Global.setLoginManual(true);
				
				new GetWebVersion().execute();
			}
		});
		
		btnHelpMobile = (ImageButton)findViewById(R.id.btnHelpMobile);
		btnHelpMobile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(LoginActivity.this, InfoListActivity.class);
				startActivity(myIntent);
			}
		});
		
		// savedInstanceState is null only on a fresh start, so a re-creation such as a rotation
		// does not log in again.
		if (savedInstanceState == null)
		{
			// With LOGOUT set, the group and user are refilled but the password is not, and no
			// automatic login starts.
			if (!getIntent().getBooleanExtra("LOGOUT", false))
			{
				if (AutoLogin)
				{
					// The saved password is read only here, for the automatic login.
					Senha = preferences.getString("Senha", "");
					
					txtGrupo.setText(Grupo);
			    	txtUsuario.setText(Usuario);
			    	txtSenha.setText(Senha);
					
					Global.setLoginManual(false);
					
					new GetWebVersion().execute();
				}
			}
			else
			{
				txtGrupo.setText(Grupo);
		    	txtUsuario.setText(Usuario);
			}
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Clears the password so a returning user must type it again.
		txtSenha.setText("");
		
    	preferences = getSharedPreferences("Configuracoes", MODE_PRIVATE);
    	
    	Grupo = preferences.getString("Dominio", "");
    	Usuario = preferences.getString("Usuario", "");
		
		AutoLogin = preferences.getBoolean("AutoLogin", false);
		ModoConexao = preferences.getInt("ModoConexao", 0);
		ConexaoIP = preferences.getInt("ConexaoIP", 0);
		UnidadeTrabalho = preferences.getInt("UnidadeTrabalho", 1);
		
    	if (UnidadeTrabalho == 1)
    		Global.setSistemaID(Enums.enSistemaUnidades.METRICO);
    	else if (UnidadeTrabalho == 2)
    		Global.setSistemaID(Enums.enSistemaUnidades.IMPERIAL);
		
		if (ModoConexao == 0) // Central
		{
			txtGrupo.setVisibility(View.VISIBLE);			

			txtModoConexaoLogin.setText(getText(R.string.central));			
			Conexao = preferences.getString("S2CentralURL", "central.example");			
			
			if (ConexaoIP == 0) // Automático
				new GetValidIP().execute();
			else
			{
				Global.setURL(Conexao);
				
				if (Conexao.equals("central.example"))
					Global.setSiteName("Acme Diamond");
				else if (Conexao.equals("intranet.central.example"))
					Global.setSiteName("Acme Vanguard");
				else
					Global.setSiteName("Acme");
			}
			
			webService = new WebService();
		}
		else // Local
		{
			txtGrupo.setVisibility(View.GONE);			
			
			txtModoConexaoLogin.setText(getText(R.string.local));
			Conexao = preferences.getString("S2LocalURL", "192.168.1.1");
			
			Global.setURL(Conexao);
			
			webService = new WebService();
		}
	}
	
	/**
	 * Runs the version check off the UI thread. OK starts false and becomes true only after
	 * GetWebServiceVersion returns, so both a missing connection and an exception lead to the
	 * failure toast.
	 */
	public class GetWebVersion extends AsyncTask<Object, Object, Object>
	{
		boolean OK;
		String Msg;
		strcWebVersion WebVersion;

		@Override
		protected Object doInBackground(Object... params)
		{
			if (WebService.conexaoInternet(LoginActivity.this))
			{
				webService = new WebService();
				
				try
				{
					WebVersion = webService.GetWebServiceVersion();
					OK = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Msg = getString(R.string.falhaservidor);
				}
			}
			else
			{
				Msg = getString(R.string.falhaservidor);
				OK = false;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			
			if (OK)
			{
				String Major = "", Minor = "";
				boolean getMinor = false;
				
				// Splits the version at the first dot. For example, "2.5" gives Major "2" and
				// Minor "5", because i is advanced past the dot before the next character is
				// appended.
				for (int i = 0; i < WebVersion.getWebVersion().length(); i++)
				{
					if (WebVersion.getWebVersion().charAt(i) == '.')
					{
						getMinor = true;
						i++;
					}
					
					if (!getMinor)
						Major += WebVersion.getWebVersion().charAt(i);
					else
						Minor += WebVersion.getWebVersion().charAt(i);
				}
				
				// Servers with a major version below 2 are refused: "1.9" shows the block message
				// and closes this activity; "2.0" continues to CallLogin.
				if(Integer.parseInt(Major) < 2)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.BlockVersaoWeb), Toast.LENGTH_LONG).show();
					finish();
				}
				else
					CallLogin();
			}
			else
			{
				// Any failure closes the login screen after the message is shown.
				Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
		
	/**
	 * Builds the credentials Bundle for AutenticacaoActivity from the current field contents.
	 * Central mode needs group, user and password; local mode needs only user and password. If any
	 * required field is empty, it shows the shared dialog instead.
	 */
	public void CallLogin()
	{
		try
		{
			if (ModoConexao == 0) // Central
			{
				// Group and user are uppercased with Locale.US, so the result does not depend on
				// the device language; the password is sent exactly as typed.
				Grupo = txtGrupo.getText().toString().toUpperCase(Locale.US);
		    	Usuario = txtUsuario.getText().toString().toUpperCase(Locale.US);
		    	Senha = txtSenha.getText().toString();
	    	
		    	if (Grupo != null && !Grupo.isEmpty() && Usuario != null && !Usuario.isEmpty() && Senha != null && !Senha.isEmpty())
		    	{
					try
					{
						Bundle b = new Bundle();
						b.putString("Dominio", Grupo);
						b.putString("Usuario", Usuario);
						b.putString("Senha", Senha);
						b.putInt("ModoConexao", ModoConexao);
						b.putInt("ConexaoIP", ConexaoIP);
						
						Global.setModoConexao(5);
						
						Intent myIntent = new Intent(LoginActivity.this, AutenticacaoActivity.class);
						myIntent.putExtras(b);
						startActivity(myIntent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		    	}
		    	else
		    	{			
					// The empty click handler only closes the dialog, leaving the fields as they
					// are for correction.
					alertdialog.setTitle("S2 Mobile");
					alertdialog.setMessage("Parâmetros insuficientes para prosseguir com o Login");
					alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
					{
				    	@Override
						public void onClick(DialogInterface dialog, int which)
				    	{				    		
				    	}
				    });		
					alertdialog.show();
	    	}
			}
			else // Local
			{
				// Local mode leaves Dominio and ConexaoIP out of the Bundle.
				Usuario = txtUsuario.getText().toString().toUpperCase(Locale.US);
		    	Senha = txtSenha.getText().toString();
		    	
		    	if (Usuario != null && !Usuario.isEmpty() && Senha != null && !Senha.isEmpty())
		    	{
					try
					{
						Bundle b = new Bundle();
						b.putString("Usuario", Usuario);
						b.putString("Senha", Senha);
						b.putInt("ModoConexao", ModoConexao);
						
						Global.setModoConexao(2);
						
						Intent myIntent = new Intent(LoginActivity.this, AutenticacaoActivity.class);
						myIntent.putExtras(b);
						startActivity(myIntent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		    	}
		    	else
		    	{			
					alertdialog.setTitle("S2 Mobile");
					alertdialog.setMessage("Parâmetros insuficientes para prosseguir com o Login");
					alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
					{
				    	@Override
						public void onClick(DialogInterface dialog, int which)
				    	{				    		
				    	}
				    });		
					alertdialog.show();
		    	}
			}
		}
		catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Opens the settings screen; onRestart applies the saved changes when the user comes back.
	 */
	public void CallConfig(View view)
	{
		Intent myIntent = new Intent(LoginActivity.this, ConfigActivity.class);
		startActivity(myIntent);
	}
	
	/**
	 * Masks the size bits out of screenLayout and names the bucket. Any value outside the four
	 * listed sizes, such as SCREENLAYOUT_SIZE_UNDEFINED, returns "undefined".
	 */
	private static String getSizeName(Context context)
	{
		String ret = "undefined";
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		
		switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				ret = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				ret = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				ret = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				ret = "xlarge";
				break;
		}
		
		return ret;
	}
	
	/**
	 * Asks the web service for the address to use in central automatic mode and stores the address
	 * and site name in Global while still in the background.
	 */
	public class GetValidIP extends AsyncTask<Object, Object, Object>
	{
		strcInfoSite InfoSite;
		boolean OK;
		String Msg = null;

		@Override
		protected Object doInBackground(Object... params)
		{
			if (WebService.conexaoInternet(LoginActivity.this))
			{
				// OK reflects only the connectivity check: if the address lookup throws, OK stays
				// true and the screen stays open.
				OK = true;
				
				webService = new WebService();
				
				try
				{
					InfoSite =  webService.GetValidAdress();
					// Set here, not in onPostExecute: a login queued behind this task builds its
					// WebService from the URL before onPostExecute runs.
					Global.setURL(InfoSite.getEndereco());
					Global.setSiteName(InfoSite.getSiteName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Msg = getString(R.string.falhaservidor);
				OK = false;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			
			// Only a missing connection closes the activity, after the toast.
			if (!OK)
			{
				Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
