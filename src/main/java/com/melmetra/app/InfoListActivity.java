/*
 * Help menu: shows nine topic titles from string resources in a list with the action bar hidden,
 * and opens InformationActivity for the tapped topic. The row position goes into the "Item" extra,
 * so the order of the Lista array fixes which index each topic is sent as.
 */
package com.melmetra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class InfoListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);

        final ActionBar actionbar = getSupportActionBar();

        // getSupportActionBar is used without a null check, so this relies on the activity's theme
        // providing an action bar.
        actionbar.hide();

        ListView listInformation = (ListView)findViewById(R.id.listInformation);

        String[] Lista = new String[] {
                getString(R.string.info_login),
                getString(R.string.info_config),
                getString(R.string.info_painel),
                getString(R.string.info_postos),
                getString(R.string.info_geralposto),
                getString(R.string.info_geraltanque),
                getString(R.string.info_descargas),
                getString(R.string.info_vendas),
                getString(R.string.info_sensores)
        };

        // Each row uses layout_info_list, and the text goes into its txtinfolayout view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_info_list,R.id.txtinfolayout,Lista);

        listInformation.setAdapter(adapter);

        listInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // A zero-based index: tapping the first row, info_login, sends 0, and the last
                // row, info_sensores, sends 8.
                b.putInt("Item", position);

                Intent myIntent = new Intent(InfoListActivity.this,InformationActivity.class);

                myIntent.putExtras(b);
                startActivity(myIntent);
            }
        });


    }
}
