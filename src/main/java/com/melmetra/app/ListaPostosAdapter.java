/*
 * Feeds a ListView with every station in Global.ArrayPostos, showing a flag image, the station
 * name and a favorite toggle in each row. The constructor copies the stations into
 * FilterListaPostos and shares that array through Global.FilterListaPostos. It then reads the
 * comma-separated "Favoritos" string from the "Configuracoes" preferences into Global.SIDFav and
 * parses it into IDFav. getView sets each toggle from IDFav, and the toggle listener adds or
 * removes the station's ID in IDFav and rebuilds Global.SIDFav in the same format. updateResults
 * refreshes the array from Global.ArrayPostos.
 */
package com.melmetra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Array;

import model.strcPostos;

public class ListaPostosAdapter extends BaseAdapter {
    private LayoutInflater Inflater;   // Define LayoutInflater to Inflate Customized Layout
    /**
     * Per-position favorite flags, reallocated all false by getCount and then set by getView and
     * the toggle listener.
     */
    boolean[] Favorito;
    /**
     * Raised while getView sets a toggle's checked state, so that a listener still attached from
     * an earlier binding of a recycled row skips its add/remove work.
     */
    boolean Lista = false;
    /**
     * Favorite station IDs parsed from Global.SIDFav; resized by one on each add or remove.
     */
    int[] IDFav;

    private GlobalVariables Global = GlobalVariables.getInstance(); // Define Variaveis Globais
    SharedPreferences preferences;  // Define Variavel para Ler preferencias Salvas

    /**
     * Field initializers run before the constructor body, so this array is sized from
     * Global.ArrayPostos just before the constructor fills it.
     */
    strcPostos[] FilterListaPostos = new strcPostos[Global.ArrayPostos.size()];// Cria uma lista de Postos Localizados

    // Contrutor da Classe
    public ListaPostosAdapter(Context context)
    {
        // Cria lista com os postos em array
        for(int i = 0;  i < Global.ArrayPostos.size(); i++)
            this.FilterListaPostos[i] = Global.ArrayPostos.get(i);

        Global.FilterListaPostos = new strcPostos[FilterListaPostos.length];
        // After this assignment Global.FilterListaPostos and this adapter refer to the same array
        // object, so element writes are seen through both.
        Global.FilterListaPostos = this.FilterListaPostos;  // Insere Lista na Variavel Global

        Inflater = LayoutInflater.from(context); // cria layout padronizado

        // Ler dados Salvos no Preference
        preferences = context.getSharedPreferences("Configuracoes",Context.MODE_PRIVATE);
        // A missing "Favoritos" key yields the empty string, which skips the parsing below and
        // leaves IDFav empty.
        Global.SIDFav = preferences.getString("Favoritos","");

        //Lista ID de Postos favoritados
        IDFav = new int[0];

        int k = 0;
        int j = 0;
        String ID = "";

        if(!Global.getSIDFav().equals("")) {
            while (true) {
                // Lista Favoritos
                // Pegar somente 1 ID até ',' ou até o fim da string
                ID += Global.SIDFav.charAt(k);
                k++;
                // Accumulates characters until a comma or the end of the string; e.g. for "12,7":
                // ID becomes "1" then "12", the comma at index 2 stores 12 and k jumps to 3, then
                // "7" reaches the end and stores 7, giving [12,7].
                if (k >= Global.SIDFav.length() || Global.SIDFav.charAt(k) == ',') {
                    IDFav = (int[]) resizeArray(IDFav, j + 1); // Coloca o tamanho da Lista de ID no Tamanho do vetor de Inteiros
                    // The string must be digits separated by single commas (a trailing comma is
                    // tolerated); any other character makes parseInt throw NumberFormatException
                    // out of the constructor.
                    IDFav[j] = Integer.parseInt(ID); // Insere o ID um novo

                    ID = "";
                    // Steps past the comma so the next ID starts at its first digit.
                    k++;
                    j++;
                    if (k >= Global.SIDFav.length())
                        break;
                }
            }
        }
    }

    // Retorna a quantidade de Valores na Lista
    @Override
    public int getCount() {
        // ListView calls getCount before getView, so this fresh all-false array is in place before
        // any row reads Favorito; getView then re-derives each flag from IDFav.
        Favorito = new boolean[FilterListaPostos.length];
        return FilterListaPostos.length;
    }

    // Retorna Item
    @Override
    public Object getItem(int i) {
        return null;
    }

    // Retorna o ID do Item
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;// Declare Our Handls
        // Rows are recycled: a new layout and holder are made only when view is null, otherwise
        // the holder stored in the tag is reused.
        if(view == null)
        {
            view = Inflater.inflate(R.layout.layout_tabela_postos, null); // Inflate layout
            holder = new ViewHolder();

            holder.Bandeira = (ImageView) view.findViewById(R.id.imgBandeira);
            holder.NomePosto = (TextView) view.findViewById(R.id.txtPosto);
            holder.buttonfav = (ToggleButton) view.findViewById(R.id.tbtnfav);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        // Maps BandeiraID 0 to 8 to a flag drawable; any other ID shows the same image as 0.
        switch (FilterListaPostos[i].GetBandeiraID()) {
            case 0:
            {
                holder.Bandeira.setImageResource(R.drawable.bandbranca);
                break;
            }
            case 1:
            {
                holder.Bandeira.setImageResource(R.drawable.ipiranga);
                break;
            }
            case 2:{
                holder.Bandeira.setImageResource(R.drawable.petrobras);
                break;
            }
            case 3:
            {
                holder.Bandeira.setImageResource(R.drawable.texaco);
                break;
            }
            case 4:
            {
                holder.Bandeira.setImageResource(R.drawable.bandesso);
                break;
            }
            case 5:
            {
                holder.Bandeira.setImageResource(R.drawable.shell);
                break;
            }
            case 6:
            {
                holder.Bandeira.setImageResource(R.drawable.gpa);
                break;
            }
            case 7:
            {
                holder.Bandeira.setImageResource(R.drawable.posto);
                break;
            }
            case 8:
            {
                holder.Bandeira.setImageResource(R.drawable.alloy);
                break;
            }
            default:
            {
                holder.Bandeira.setImageResource(R.drawable.bandbranca);
                break;
            }
        }
        holder.NomePosto.setText(FilterListaPostos[i].GetPosto());

        // Only sets Favorito[i] to true; it stays false from getCount when the ID is not in IDFav.
        for(int j = 0; j < IDFav.length; j++) {
            if (IDFav[j] == FilterListaPostos[i].GetPostoID()) {
                Favorito[i] = true;
                break;
            }
        }
        // setChecked fires a listener still attached from the row's previous binding when the
        // state changes, so Lista is raised around each call.
        if(Favorito[i]) {
            Lista = true;
            holder.buttonfav.setChecked(true);
            Lista = false;
        }
        else {
            Lista = true;
            holder.buttonfav.setChecked(false);
            Lista = false;
        }

        // Each bind sets a new listener that captures this row's i and replaces the one from the
        // previous binding.
        holder.buttonfav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                //Inserir do item em Favoritos
                try {
                    // While Lista is true the call came from getView; the flag is cleared and the
                    // favorites stay unchanged.
                    if (!Lista) {
                        if (b) {
                            // Checks for the ID first so a repeated check does not add a
                            // duplicate.
                            boolean IDAdd = false;
                            //Insere
                            for (int j = 0; j < IDFav.length; j++) {
                                if (IDFav[j] == FilterListaPostos[i].GetPostoID()) {
                                    IDAdd = true;
                                }
                            }
                            if (!IDAdd) {
                                // Grows IDFav by one and appends the ID; e.g. [12,7] plus 30 gives
                                // [12,7,30].
                                IDFav = (int[]) resizeArray(IDFav, IDFav.length + 1); // coloca dinâmicamente o tamanho do vetro de acordo com a quantidade de IDS carregado
                                IDFav[IDFav.length - 1] = FilterListaPostos[i].GetPostoID();
                                Favorito[i] = true;
                            }
                        } else {
                            //remove
                            boolean IDAdd = false;
                            for (int j = 0; j < IDFav.length; j++) {
                                if (IDFav[j] == FilterListaPostos[i].GetPostoID()) {
                                    IDAdd = true;
                                }
                            }
                            if (IDAdd) {
                                for (int j = 0; j < IDFav.length; j++) {
                                    if (IDFav[j] == FilterListaPostos[i].GetPostoID()) {

                                        // Shifts later IDs left over the removed one, then drops
                                        // the last slot; e.g. removing 7 from [12,7,30] gives
                                        // [12,30,30], then [12,30].
                                        for (int k = j; k < (IDFav.length - 1); k++) {
                                            IDFav[k] = IDFav[k + 1];
                                        }

                                        IDFav = (int[]) resizeArray(IDFav, IDFav.length - 1); // coloca dinâmicamente o tamanho do vetro de acordo com a quantidade de IDS carregado
                                        Favorito[i] = false;
                                        break;
                                    }
                                }
                            }

                        }
                        // Rebuilds the comma-separated string from IDFav with no trailing comma,
                        // e.g. [12,30] gives "12,30" and an empty array gives "", which is the
                        // format the constructor parses.
                        Global.SIDFav = ""; // inicializa string
                        for (int j = 0; j < IDFav.length; j++) {
                            if (j == IDFav.length - 1) {
                                Global.SIDFav += IDFav[j];
                            } else {
                                Global.SIDFav += IDFav[j] + ",";
                            }
                        }
                    } else
                        Lista = false;
                }
                catch (Exception ex)
                {
                    // Any exception from the update is printed and swallowed, so it does not
                    // propagate out of the toggle event.
                    ex.printStackTrace();
                }
            }
        });

        return view;
    }

    static class ViewHolder
    {
        ImageView Bandeira;
        TextView  NomePosto;
        ToggleButton buttonfav;
    }

    /**
     * Rebuilds the array from Global.ArrayPostos and republishes it to Global.FilterListaPostos;
     * notifyDataSetChanged then makes the list call getCount and getView again.
     */
    public void updateResults() {
        // Atualiza a Lista
        FilterListaPostos = new strcPostos[Global.ArrayPostos.size()];
        // Cria uma lista de Postos Localizados
        for(int i = 0;  i < Global.ArrayPostos.size(); i++) {
            this.FilterListaPostos[i] = Global.ArrayPostos.get(i);
        }
        Global.FilterListaPostos = new strcPostos[FilterListaPostos.length];
        Global.FilterListaPostos = this.FilterListaPostos;

        notifyDataSetChanged();
    }

    /**
     * Allocates a new array of the same component type by reflection and copies the first min(old,
     * new) elements; extra int slots are 0, e.g. [12,7] resized to 3 gives [12,7,0] and resized to
     * 1 gives [12].
     */
    private static Object resizeArray (Object oldArray, int newSize) {
        int oldSize = Array.getLength(oldArray);
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(
                elementType, newSize);
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0)
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        return newArray;
    }
}
