/*
 * Settings screen that loads connection, refresh-time, auto-login and unit choices from the
 * private "Configuracoes" SharedPreferences file into widgets, keeps the time labels in step while
 * the user edits, and writes everything back on save. onCreate does all the work in a fixed order:
 * bind the views, load the stored values into them, draw the initial labels, then register the
 * listeners. The two seek bars hold offsets from minimums of 16 s (Wi-Fi) and 30 s (3G), which are
 * added back both for display and when saving. Saving also pushes the chosen unit system into the
 * GlobalVariables singleton, and once the commit succeeds it shows a dialog whose OK button closes
 * the screen.
 */
package com.melmetra.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import model.Enums;

public class ConfigActivity extends ActionBarActivity {


    /**
     * Views bound in onCreate; llS2Central is the row whose visibility follows the
     * automatic/manual choice in rgConexaoIP.
     */
    LinearLayout llS2Central;
    EditText txtS2Central;
    EditText txtS2Local;
    SeekBar skbarTempoWiFi;
    SeekBar skbarTempo3g;
    TextView txtTempoWiFi;
    TextView txtTempo3g;
    RadioButton rbModoLocal;
    RadioButton rbModoCentral;
    RadioButton rbModoAuto;
    RadioButton rbModoMan;
    RadioButton rbMetrico;
    RadioButton rbImperial;
    RadioGroup rgConexaoIP;
    Button btnSalvarConfig;

    /**
     * Working copies of the settings: filled from preferences in onCreate, then overwritten from
     * the widgets in the save handler just before being written back.
     */
    int TempoRefreshWiFi;
    int TempoRefresh3g;
    /**
     * Boxed Boolean, but it is always assigned from getBoolean before the if test, so it is never
     * null when unboxed.
     */
    Boolean AutoLogin;
    int ModoConexao;
    int ConexaoIP;
    int UnidadeTrabalho;
    String S2Central;
    String S2Local;
    Switch tbtnAutoLogin;
    SharedPreferences preferences;
    /**
     * Shared singleton; only the unit system is written to it from this screen.
     */
    GlobalVariables Global;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        Global = GlobalVariables.getInstance();

        // Keeps the soft keyboard closed when the screen opens, even though it contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Created once and declared final so the save listener can reuse it; its title, message
        // and button are filled only when a save succeeds.
        final AlertDialog alertdialog = new AlertDialog.Builder(ConfigActivity.this).create();

        // Every read below and every write in the save handler use this file, so the key strings
        // must stay identical in both places.
        preferences= this.getSharedPreferences("Configuracoes", MODE_PRIVATE);

        txtS2Central =(EditText) findViewById(R.id.txtS2Central);
        txtS2Local =(EditText) findViewById(R.id.txtS2Local);
        skbarTempoWiFi = (SeekBar) findViewById(R.id.skbarTempoWiFi);
        skbarTempo3g = (SeekBar) findViewById(R.id.skbarTempo3g);
        txtTempoWiFi = (TextView)findViewById(R.id.txtTempoWiFi);
        txtTempo3g = (TextView)findViewById(R.id.txtTempo3g);
        rbModoLocal = (RadioButton)findViewById(R.id.rdModoLocal);
        rbModoCentral = (RadioButton)findViewById(R.id.rdModoCentral);
        rbModoAuto = (RadioButton)findViewById(R.id.rbAuto);
        rbModoMan = (RadioButton)findViewById(R.id.rbMan);
        rbMetrico = (RadioButton)findViewById(R.id.rbMetrico);
        rbImperial =(RadioButton)findViewById(R.id.rbImperial);
        rgConexaoIP = (RadioGroup) findViewById(R.id.rgConexaoIP);
        llS2Central = (LinearLayout) findViewById(R.id.llS2Central);
        tbtnAutoLogin = (Switch) findViewById(R.id.tbtnAutoLogin);
        btnSalvarConfig = (Button) findViewById(R.id.btnSalvarConfig);

        // A missing key shows these defaults; once a save has run, both keys exist, because an
        // empty field is replaced by its hint before writing.
        txtS2Central.setText(preferences.getString("S2CentralURL","central.example"));
        txtS2Local.setText(preferences.getString("S2LocalURL","192.168.1.1"));

        // The seek bars store the offset from the minimum refresh time
        skbarTempoWiFi.setProgress(preferences.getInt("TempRefreshWiFi",0)-16);
        // Example: a stored Wi-Fi time of 46 s gives progress 30, and a stored 3G time of 90 s
        // gives progress 60.
        skbarTempo3g.setProgress(preferences.getInt("TempRefresh3g", 0)-30);

        // With no saved values these defaults select Central, automatic IP, auto-login off and
        // metric units.
        ModoConexao = preferences.getInt("ModoConexao",0);
        ConexaoIP = preferences.getInt("ConexaoIP",0);
        AutoLogin = preferences.getBoolean("AutoLogin", false);
        UnidadeTrabalho = preferences.getInt("UnidadeTrabalho", 1);

        // A stored value other than 1 or 2 leaves both unit buttons unchecked; the save handler
        // then keeps the loaded value, because neither branch there fires.
        if (UnidadeTrabalho==1){
            rbMetrico.setChecked(true);
        } else if (UnidadeTrabalho==2){
            rbImperial.setChecked(true);
        }

        if (ConexaoIP==0){
            rbModoAuto.setChecked(true);
            llS2Central.setVisibility(View.GONE);
        } else {
            rbModoMan.setChecked(true);
            llS2Central.setVisibility(View.VISIBLE);
        }

        // Only 0 selects Central; any other stored value selects Local.
        if (ModoConexao==0){
            rbModoCentral.setChecked(true);
        }else{
            rbModoLocal.setChecked(true);
        }

        if (AutoLogin){
            tbtnAutoLogin.setChecked(true);
        } else {
            tbtnAutoLogin.setChecked(false);
        }

        // The listeners are registered only later, so setProgress above fired none of them and the
        // labels have to be drawn here by hand.
        txtTempoWiFi.setText(Integer.toString(skbarTempoWiFi.getProgress() + 16) + " s");
        // At 60 s or more the 3G label splits into minutes and seconds, e.g. progress 45 gives 75
        // s, shown as "1 min 15 s"; progress 10 shows "40 s".
        if ((skbarTempo3g.getProgress() + 30)>=60){
            int Progresso;
            Progresso = skbarTempo3g.getProgress() + 30;
            int Segundos = (Progresso%60);
            Progresso = Progresso / 60;
            txtTempo3g.setText(Integer.toString(Progresso) + " min " + Integer.toString(Segundos) + " s");
        } else {
            txtTempo3g.setText(Integer.toString(skbarTempo3g.getProgress() + 30) + " s");
        }

        skbarTempoWiFi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label live while dragging; the stored value changes only when Save
                // is pressed.
                txtTempoWiFi.setText(Integer.toString(progress+16) + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        skbarTempo3g.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same formatting as the initial label, so that dragging and the first display
                // agree.
                if ((progress + 30)>=60){
                    int Progresso;
                    Progresso = progress + 30;
                    int Segundos = (Progresso%60);
                    Progresso = Progresso / 60;
                    txtTempo3g.setText(Integer.toString(Progresso) + " min " + Integer.toString(Segundos) + " s");
                } else {
                    txtTempo3g.setText(Integer.toString(progress + 30) + " s");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        rgConexaoIP.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Automatic IP hides llS2Central and manual shows it, matching the visibility set
                // from the stored ConexaoIP at start-up.
                switch (rgConexaoIP.getCheckedRadioButtonId()) {
                    case R.id.rbAuto:
                        llS2Central.setVisibility(View.GONE);
                        break;
                    case R.id.rbMan:
                        llS2Central.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btnSalvarConfig.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // An empty field saves the field's hint text, never an empty string.
                if(txtS2Central.getText().toString().equals("")){
                    S2Central = txtS2Central.getHint().toString();
                } else {
                    S2Central = txtS2Central.getText().toString();
                }
                if(txtS2Local.getText().toString().equals("")){
                    S2Local = txtS2Local.getHint().toString();
                } else {
                    S2Local = txtS2Local.getText().toString();
                }
                // The minimum is added back, so a Wi-Fi progress of 30 is saved as 46 s.
                TempoRefreshWiFi = skbarTempoWiFi.getProgress() + 16;

                TempoRefresh3g = skbarTempo3g.getProgress() + 30;
                // If neither button in a pair is checked, the value loaded in onCreate is kept.
                if (rbModoAuto.isChecked()){
                    ConexaoIP = 0;
                }else if(rbModoMan.isChecked()){
                    ConexaoIP = 1;
                }
                if (rbModoCentral.isChecked()){
                    ModoConexao = 0;
                }else if(rbModoLocal.isChecked()){
                    ModoConexao = 1;
                }
                AutoLogin = tbtnAutoLogin.isChecked();
                if (rbMetrico.isChecked()){
                    UnidadeTrabalho = 1;
                } else if (rbImperial.isChecked()){
                    UnidadeTrabalho = 2;
                }
                // All keys go into one editor, so the values are written together.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("S2CentralURL", S2Central);
                editor.putString("S2LocalURL",S2Local);
                editor.putInt("TempRefreshWiFi",TempoRefreshWiFi);
                editor.putInt("TempRefresh3g", TempoRefresh3g);
                editor.putInt("ModoConexao", ModoConexao);
                editor.putInt("ConexaoIP",ConexaoIP);
                editor.putBoolean("AutoLogin", AutoLogin);
                editor.putInt("ConexaoIP", ConexaoIP);
                editor.putInt("UnidadeTrabalho", UnidadeTrabalho);
                editor.apply();
                // Updates the singleton right away, so code reading GlobalVariables sees the new
                // unit system without rereading preferences.
                if (UnidadeTrabalho==1){
                    Global.setSistemaID(Enums.enSistemaUnidades.METRICO);
                } else if (UnidadeTrabalho==2){
                    Global.setSistemaID(Enums.enSistemaUnidades.IMPERIAL);
                }

                // The dialog, and so the close of the screen, appears only when commit reports
                // success; otherwise the screen stays open with no message.
                if (editor.commit()){
                    alertdialog.setTitle(getString(R.string.configuracoes));
                    alertdialog.setMessage(getString(R.string.config_salvas));
                    // Pressing OK finishes the activity and returns to the previous screen.
                    alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertdialog.show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed without any action; other items go to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
