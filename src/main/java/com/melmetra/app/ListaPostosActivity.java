/*
 * Shows a group's stations in two lists, the favourites and all stations filtered by a search box,
 * and opens the overview of whichever station is tapped. The lists share state through the
 * GlobalVariables singleton: onCreate seeds Global.ArrayPostos, each search rebuilds it, and each
 * onResume rebuilds Global.ListaPostosFav. A tap stores the station with Global.setSelPosto, then
 * GetTanques fetches its tanks off the main thread and opens GeralPostoActivity only if that fetch
 * succeeded. Favourite IDs live in Global.SIDFav while the screen is shown and are written to
 * preferences on pause.
 */
package com.melmetra.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import model.strcPostos;

/**
 * Station list of a group login: a search by name, the favourite stations and all stations with
 * their favourite toggle. A tap on a station loads its tanks and opens its overview.
 */
public class ListaPostosActivity extends ActionBarActivity {

    GlobalVariables Global = GlobalVariables.getInstance();
    ListaPostosAdapter AdapterPostos;
    ListView listFavoritos;
    /**
     * Written by GetTanques in the background and read in onPostExecute; true only when the last
     * tank fetch ended without an exception.
     */
    boolean GetTanques = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_postos);
        getSupportActionBar().setTitle(R.string.Postos_Menu);

        // The adapter reads Global.ArrayPostos as it is built, so the list starts unfiltered.
        Global.ArrayPostos = new ArrayList<strcPostos>(Arrays.asList(Global.ListaPostos));
        AdapterPostos = new ListaPostosAdapter(this);

        ListView listPostos = (ListView) findViewById(R.id.listPostos);
        listPostos.setAdapter(AdapterPostos);
        listPostos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes Global.FilterListaPostos, so that array must hold the
                // rows in the order the adapter shows them, also after a search.
                AbrePosto(Global.FilterListaPostos[position]);
            }
        });

        listFavoritos = (ListView) findViewById(R.id.listFavoritos);
        listFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbrePosto(Global.ListaPostosFav[position]);
            }
        });

        EditText txtPesquisaPosto = (EditText) findViewById(R.id.txtPesquisaPosto);
        txtPesquisaPosto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and refilters from the full Global.ListaPostos, not from
                // the previous result.
                FiltraPostos(s.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so favourites toggled meanwhile show without
        // recreating the activity.
        CarregaFavoritos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter keeps the favourite IDs in Global.SIDFav only; they are saved here.
        getSharedPreferences("Configuracoes", MODE_PRIVATE).edit().putString("Favoritos", Global.SIDFav).commit();
    }

    /**
     * Keeps the stations whose name holds the text, ignoring case, and redraws the list.
     */
    private void FiltraPostos(String Texto) {
        // A blank search gives an empty string, which every name contains, so all stations come
        // back; "norte " becomes "NORTE" and matches "Posto Norte".
        String Pesquisa = Texto.trim().toUpperCase(Locale.getDefault());
        Global.ArrayPostos = new ArrayList<strcPostos>();
        for (strcPostos Posto : Global.ListaPostos) {
            if (Posto.GetPosto().toUpperCase(Locale.getDefault()).contains(Pesquisa)) {
                Global.ArrayPostos.add(Posto);
            }
        }
        AdapterPostos.updateResults();
    }

    /**
     * Builds Global.ListaPostosFav from the saved favourite IDs, which the adapter reads.
     */
    private void CarregaFavoritos() {
        // The adapter is built first because its IDFav supplies the saved IDs; it is attached only
        // after Global.ListaPostosFav is filled.
        ListaPostosFavAdapter AdapterFavoritos = new ListaPostosFavAdapter(this);
        ArrayList<strcPostos> Favoritos = new ArrayList<strcPostos>();
        // The outer loop sets the order, so favourites follow the station list, not the saved ID
        // order; an ID saved twice adds its station twice, and an ID with no station adds nothing.
        for (strcPostos Posto : Global.ListaPostos) {
            for (int ID : AdapterFavoritos.IDFav) {
                if (Posto.GetPostoID() == ID) {
                    Favoritos.add(Posto);
                }
            }
        }
        Global.ListaPostosFav = Favoritos.toArray(new strcPostos[Favoritos.size()]);
        listFavoritos.setAdapter(AdapterFavoritos);
    }

    private void AbrePosto(strcPostos Posto) {
        Global.setSelPosto(Posto);
        new GetTanques().execute();
    }

    //Tarefa Assincrona --TANQUES
    public class GetTanques extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Reset before each attempt so a success from an earlier tap does not carry over.
            GetTanques = false;
            // With no connection nothing is fetched, the flag stays false and the user gets the
            // failure toast.
            if (WebService.conexaoInternet(getApplicationContext())) {
                try {
                    Global.setListaTanques(new WebService().GetTanques(Global.SelPosto.GetPostoID(),
                            Global.getSistemaID().getValue()));
                    GetTanques = true;
                } catch (Exception ex) {
                    // Any failure, including one reading Global.SelPosto or the system ID, is only
                    // logged and ends in the failure toast.
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (GetTanques) {
                startActivity(new Intent(getApplicationContext(), GeralPostoActivity.class));
            } else {
                Toast.makeText(getApplication(), getText(R.string.falha_web_tanques), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
