/*
 * Feeds a ListView with the favorite stations held in Global.ListaPostosFav, showing a flag image
 * and the station name in each row. The constructor loads the comma-separated "Favoritos" string
 * from the "Configuracoes" preferences into Global.SIDFav and parses it into IDFav, using the same
 * loop as ListaPostosAdapter. getCount and getView read only Global.ListaPostosFav, so that array
 * must be filled and non-null before the list asks for rows.
 */
package com.melmetra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Array;

public class ListaPostosFavAdapter extends BaseAdapter {
    private LayoutInflater Inflater;   // Define LayoutInflater to Inflate Customized Layout
    /**
     * IDs parsed from Global.SIDFav, one element per comma-separated entry.
     */
    int[] IDFav;

    private GlobalVariables Global = GlobalVariables.getInstance(); // Define Variaveis Globais

    private Context context;
    SharedPreferences preferences;  // Define Variavel para Ler preferencias Salvas

    // Contrutor da Classe
    public ListaPostosFavAdapter(Context context)
    {
        this.context = context;
        Inflater = LayoutInflater.from(context);

        // Ler dados Salvos no Preference
        preferences = context.getSharedPreferences("Configuracoes",Context.MODE_PRIVATE);
        Global.SIDFav = preferences.getString("Favoritos","");

        //Lista ID de Postos favoritados
        IDFav = new int[0];

        int k = 0;
        int j = 0;
        String ID = "";

        // Example: "5,40" yields [5,40]; the string must be digits and single commas, or parseInt
        // throws NumberFormatException out of the constructor.
        if(!Global.getSIDFav().equals("")) {
            while (true) {
                // Lista Favoritos
                // Pegar somente 1 ID até ',' ou até o fim da string
                ID += Global.SIDFav.charAt(k);
                k++;
                if (k >= Global.SIDFav.length() || Global.SIDFav.charAt(k) == ',') {
                    IDFav = (int[]) resizeArray(IDFav, j + 1); // Coloca o tamanho da Lista de ID no Tamanho do vetor de Inteiros
                    IDFav[j] = Integer.parseInt(ID); // Insere o ID um novo

                    ID = "";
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
        // The row count comes straight from Global.ListaPostosFav, so it changes whenever that
        // global array is replaced.
        return Global.ListaPostosFav.length;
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
        // Inflates a new row on every call and does not reuse the recycled view passed in.
        view = Inflater.inflate(R.layout.layout_tabela_postos_fav, null); // Inflate layout
        holder = new ViewHolder();

        holder.Bandeira = (ImageView) view.findViewById(R.id.imgBandeiraFav);
        holder.NomePosto = (TextView) view.findViewById(R.id.txtPostoFav);

        view.setTag(holder);

        // Same BandeiraID mapping as the full list: 0 to 8 pick a flag, and any other value falls
        // back to the image for 0.
        switch (Global.ListaPostosFav[i].GetBandeiraID()) {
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
        holder.NomePosto.setText(Global.ListaPostosFav[i].GetPosto());

        return view;
    }

    static class ViewHolder
    {
        ImageView Bandeira;
        TextView  NomePosto;
    }

    /**
     * Reflective copy into a new array of newSize that keeps the first min(old, new) elements;
     * e.g. [5] resized to 2 gives [5,0].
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
