/*
 * Builds one page of a sales report for the entry at ListaDiasVenda[Index] in the shared
 * GlobalVariables instance. newInstance stores the report type and page index as fragment
 * arguments, and onCreateView reads them back. onCreateView then sets a heading for the period,
 * copies each sale into parallel field arrays, and shows either a no-data message or the table and
 * chart. CreateTotaisVendas and CreateGraph both use the colors array by sale position, so table
 * row i and pie slice i share one color. Both methods run only after colors and the frame fields
 * are set in onCreateView.
 */
package com.melmetra.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.Enums;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Vendas_DadosFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them
     * back.
     */
    private static final String TIPOREL = "TIPOREL";
    private static final String INDEXPAG = "INDEXPAG";
    GlobalVariables Global;
    FrameLayout frameGrafico_Vendas;
    FrameLayout frameTabela_Vendas;
    LinearLayout layout_Results_Vendas;
    TextView txtsemDadosVendas;
    /**
     * Volumes, Volumes20, Combustiveis and SiglaCombustiveis are parallel arrays sized to the sale
     * count, so entry i of each describes the same sale.
     */
    float[] Volumes;
    float[] Volumes20;
    String[] Combustiveis;
    String[] SiglaCombustiveis;
    /**
     * Legend colors indexed by sale position, used for both the table swatches and the pie slices.
     */
    int[] colors;
    TableLayout tblVendas;
    String DataI,DataF;
    int Index;
    char TipoVendas;
    ScrollView scrollVendas;

    /**
     * Passing the values through setArguments rather than constructor fields lets Android restore
     * them when it recreates the fragment.
     */
    public static Vendas_DadosFragment newInstance(char TipoRel, int IndexPag) {
        Vendas_DadosFragment fragment = new Vendas_DadosFragment();
        Bundle args = new Bundle(2);
        args.putChar(TIPOREL, TipoRel);
        args.putInt(INDEXPAG, IndexPag);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sales data, the unit system, the layout ratio and the fetch time are all read from this
        // shared instance.
        Global = GlobalVariables.getInstance();

        View v = inflater.inflate(R.layout.fragment_vendas__dados, container, false);

        TextView txtDataVendas = (TextView)v.findViewById(R.id.txtDataDadosVendas);

        // Both arguments must have been set through newInstance, since getArguments is null for a
        // fragment built any other way.
        TipoVendas =  getArguments().getChar(TIPOREL);
        Index = getArguments().getInt(INDEXPAG);
        // Index picks the sales-day entry, and DataI is expected in MM/dd/yyyy form by the parsing
        // below.
        DataI = Global.ListaDiasVenda[Index].DataInicio;
        DataF = Global.ListaDiasVenda[Index].DataFim;

        // The type letter selects the heading. 'D' shows the day as dd/MM/yyyy, 'H' shows that day
        // from 00:00 to the time from getTempoGetVendas as HH:mm, 'M' shows only MM/yyyy, 'U' uses
        // a fixed string, and 'T' keeps the layout's own text.
        switch (TipoVendas){
            case 'D':
                java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault());
                java.text.SimpleDateFormat stringFormat = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault());;
                Date data = null;

                // A parse failure is only logged, and data stays null for the format call that
                // follows.
                try {data = dateFormat.parse(DataI);}
                catch (ParseException e) {e.printStackTrace();}

                String TextoDataVendas =getText(R.string.vendaem_vendas)+" "+ stringFormat.format(data);
                txtDataVendas.setText(TextoDataVendas);
                break;

            case 'H':
                dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault());
                stringFormat = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault());
                SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
                data = null;

                try {data = dateFormat.parse(DataI);}
                catch (ParseException e) {e.printStackTrace();}

                // The heading is built from localized pieces around a fixed start of 00:00, so the
                // period always begins at midnight of the parsed day.
                TextoDataVendas =getText(R.string.vendaem_vendas)+" " + stringFormat.format(data)+" "+getText(R.string.das_vendas)+" 00:00 "+getText(R.string.as_vendas) +
                        " " + TimeFormat.format(Global.getTempoGetVendas());
                txtDataVendas.setText(TextoDataVendas);
                break;
            case 'M':
                dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault());
                stringFormat = new java.text.SimpleDateFormat("MM/yyyy", java.util.Locale.getDefault());
                data = null;

                try {data = dateFormat.parse(DataI);}
                catch (ParseException e) {e.printStackTrace();}

                TextoDataVendas =getText(R.string.vendaem_vendas)+" "+ stringFormat.format(data);
                txtDataVendas.setText(TextoDataVendas);
                break;
            case 'U':
                txtDataVendas.setText(getText(R.string.ultimos30dias_vendas));
                break;
            case 'T':
                break;
        }

        frameGrafico_Vendas = (FrameLayout) v.findViewById(R.id.frame_Grafico_Vendas);
        frameTabela_Vendas = (FrameLayout) v.findViewById(R.id.frame_Tabela_Vendas);
        txtsemDadosVendas = (TextView) v.findViewById(R.id.txtSemDados_Vendas);
        txtsemDadosVendas.setText(getText(R.string.semDados_Vendas));
        // The no-data message starts hidden and is shown below only when the entry has no sales.
        txtsemDadosVendas.setVisibility(View.GONE);
        scrollVendas = (ScrollView) v.findViewById(R.id.scroll_Vendas);
        layout_Results_Vendas = (LinearLayout) v.findViewById(R.id.layout_Results_Vendas);

        // Legenda1 to Legenda10 are kept in this order, so the first sale always gets Legenda1.
        colors = new int[] { getResources().getColor(R.color.Legenda1), getResources().getColor(R.color.Legenda2), getResources().getColor(R.color.Legenda3), getResources().getColor(R.color.Legenda4),
                getResources().getColor(R.color.Legenda5), getResources().getColor(R.color.Legenda6), getResources().getColor(R.color.Legenda7), getResources().getColor(R.color.Legenda8),
                getResources().getColor(R.color.Legenda9),getResources().getColor(R.color.Legenda10) };

        Volumes = new float[Global.ListaDiasVenda[Index].Vendas.length];
        Volumes20 = new float[Global.ListaDiasVenda[Index].Vendas.length];
        Combustiveis = new String[Global.ListaDiasVenda[Index].Vendas.length];
        SiglaCombustiveis = new String[Global.ListaDiasVenda[Index].Vendas.length];

        // Gross volume, the Venda20 volume, the product name and the short code are copied so the
        // two builders work on plain arrays instead of the global list.
        for (int i = 0; i < Global.ListaDiasVenda[Index].Vendas.length; i++) {
            Volumes[i] = Global.ListaDiasVenda[Index].Vendas[i].getVendaBruta();
            Volumes20[i] = Global.ListaDiasVenda[Index].Vendas[i].getVenda20();
            Combustiveis[i] = Global.ListaDiasVenda[Index].Vendas[i].getProduto();
            SiglaCombustiveis[i] = Global.ListaDiasVenda[Index].Vendas[i].getSigla();
        }

        // With zero sales only the message appears, and no table or chart is added to the frames.
        if (Volumes.length <= 0) {
            txtsemDadosVendas.setVisibility(View.VISIBLE);
        } else{
            txtsemDadosVendas.setVisibility(View.GONE);
            // Tabela com o volume
            CreateTotaisVendas(Volumes, Volumes20, Combustiveis);
            CreateGraph(Volumes, SiglaCombustiveis);
        }
        return v;

    }
    /**
     * Sums both volume arrays, inflates the table layout, sets unit-aware column headers, adds one
     * row per sale, fills the totals row, and attaches the result to frameTabela_Vendas.
     */
    private void CreateTotaisVendas(float[] Volumes, float[] Volumes20, String[] Combustiveis){
        // Totals are summed as floats and rounded only when displayed, so the total row can differ
        // by one from the sum of the rounded row values.
        float TotalVenda = 0;
        for (float f : Volumes) {TotalVenda += f;}
        float Total20Venda = 0;
        for (float f : Volumes20) {Total20Venda += f;}

        LinearLayout layoutTabela_Vendas = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_tabela_vendas, null);

        TextView txtVolBrutoTabelaVendas = (TextView) layoutTabela_Vendas.findViewById(R.id.txtVolBrutoTabelaVendas);
        TextView txtVol20TabelaVendas = (TextView) layoutTabela_Vendas.findViewById(R.id.txtVol20TabelaVendas);

        // IMPERIAL selects the gallon label, and METRICO or any other value selects litres. Only
        // the unit text changes; the numbers are never converted.
        if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
            txtVolBrutoTabelaVendas.setText(getResources().getString(R.string.volumeb_Vendas) + " (" + getResources().getString(R.string.un_lts) + ")");
            txtVol20TabelaVendas.setText(getResources().getString(R.string.volume20_Vendas) + " (" + getResources().getString(R.string.un_lts) + ")");
        } else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
            txtVolBrutoTabelaVendas.setText(getResources().getString(R.string.volumeb_Vendas) + " (" + getResources().getString(R.string.un_gal) + ")");
            txtVol20TabelaVendas.setText(getResources().getString(R.string.volume20_Vendas) + " (" + getResources().getString(R.string.un_gal) + ")");
        } else {
            txtVolBrutoTabelaVendas.setText(getResources().getString(R.string.volumeb_Vendas) + " (" + getResources().getString(R.string.un_lts) + ")");
            txtVol20TabelaVendas.setText(getResources().getString(R.string.volume20_Vendas) + " (" + getResources().getString(R.string.un_lts) + ")");
        }
        tblVendas = (TableLayout) layoutTabela_Vendas.findViewById(R.id.tblVendas);
        // Values are rounded to whole units before formatting, so 12345.6 becomes 12346 and is
        // shown with the default locale's grouping separator, such as 12,346 or 12.346.
        NumberFormat FormatVolume = new DecimalFormat("##,###");

        for (int i = 0; i < Volumes.length; i++) {
            TableRow tblrLinhaTabelaVendas = (TableRow) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_linha_tabela_vendas, null);

            ImageView imgCorLegenda = (ImageView) tblrLinhaTabelaVendas.findViewById(R.id.imgLegendaCor);
            TextView txtCombustivel_Vendas = (TextView) tblrLinhaTabelaVendas.findViewById(R.id.txtCombustivel_Vendas);
            TextView txtTotal_Vendas = (TextView) tblrLinhaTabelaVendas.findViewById(R.id.txtTotal_Vendas);
            TextView txtvol20Vendas = (TextView) tblrLinhaTabelaVendas.findViewById(R.id.txtvol20Vendas);

            // The swatch color at position i matches pie slice i drawn by CreateGraph.
            imgCorLegenda.setBackgroundColor(colors[i]);
            txtCombustivel_Vendas.setText(Combustiveis[i]);
            if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                txtTotal_Vendas.setText(FormatVolume.format(Math.round(Volumes[i])) + " " + getResources().getString(R.string.un_lts));
                txtvol20Vendas.setText(FormatVolume.format(Math.round(Volumes20[i])) + " " + getResources().getString(R.string.un_lts));
            } else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                txtTotal_Vendas.setText(FormatVolume.format(Math.round(Volumes[i])) + " " + getResources().getString(R.string.un_gal));
                txtvol20Vendas.setText(FormatVolume.format(Math.round(Volumes20[i])) + " " + getResources().getString(R.string.un_gal));
            } else {
                txtTotal_Vendas.setText(FormatVolume.format(Math.round(Volumes[i])) + " " + getResources().getString(R.string.un_lts));
                txtvol20Vendas.setText(FormatVolume.format(Math.round(Volumes20[i])) + " " + getResources().getString(R.string.un_lts));
            }
            // Each sale row is appended to tblVendas in the same order as the arrays.
            tblVendas.addView(tblrLinhaTabelaVendas);
        }

        //region ##### Linha totais de venda após o volume #####
        TableRow tblrTotaisTabela = (TableRow) layoutTabela_Vendas.findViewById(R.id.tblrTotaisTabela);
        // The totals row comes from the inflated table layout itself rather than being created
        // here.
        TextView txtTotalVendas = (TextView) tblrTotaisTabela.findViewById(R.id.txtTotalFinalVendas);
        TextView txtTotal20Vendas = (TextView) tblrTotaisTabela.findViewById(R.id.txtTotalFinal20Vendas);

        // The same unit rule as the headers applies to the totals.
        if (Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
            txtTotalVendas.setText(FormatVolume.format(Math.round(TotalVenda)) + " " + getResources().getString(R.string.un_lts));
            txtTotal20Vendas.setText(FormatVolume.format(Math.round(Total20Venda)) + " " + getResources().getString(R.string.un_lts));
        } else if (Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
            txtTotalVendas.setText(FormatVolume.format(Math.round(TotalVenda)) + " " + getResources().getString(R.string.un_gal));
            txtTotal20Vendas.setText(FormatVolume.format(Math.round(Total20Venda)) + " " + getResources().getString(R.string.un_gal));
        } else {
            txtTotalVendas.setText(FormatVolume.format(Math.round(TotalVenda)) + " " + getResources().getString(R.string.un_lts));
            txtTotal20Vendas.setText(FormatVolume.format(Math.round(Total20Venda)) + " " + getResources().getString(R.string.un_lts));
        }
        //endregion

        frameTabela_Vendas.addView(layoutTabela_Vendas);

    }
    /**
     * Builds a pie chart with one slice per sale, labelled with its short code and percentage
     * share, and adds it to frameGrafico_Vendas after scaling the frame height.
     */
    private void CreateGraph(float[] Volumes, String[] Combustiveis) {
        CategorySeries series = new CategorySeries("Pie Graph");
        int k = 0;
        float TotalVenda = 0;
        for (float f : Volumes) {TotalVenda += f;}

        for (float value : Volumes) {
            // A day whose volumes sum to zero shows 0 % rather than NaN.
            float Perc = TotalVenda != 0 ? (value / TotalVenda) * 100 : 0;
            // The slice value is the raw volume, and only the label carries the percentage. For
            // volumes 300 and 100 the total is 400, giving labels ending in (75.00 %) and (25.00
            // %), with the decimal mark taken from the default locale.
            series.add(Combustiveis[k] + String.format(" (%.2f %%)", Perc), value);
            k++;
        }

        // Zoom is off and in-scroll mode is on because the chart sits inside scrollVendas. The
        // built-in legend is hidden, so slices are matched to table rows by color.
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setChartTitle(getString(R.string.title_grafico_Vendas));
        renderer.setChartTitleTextSize(40f);
        renderer.setAntialiasing(true);
        renderer.setClickEnabled(true);
        renderer.setLabelsTextSize(30f);
        renderer.setScale(0.8f);
        renderer.setExternalZoomEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setInScroll(true);
        renderer.setShowLabels(true);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setShowLegend(false);

        k = 0;
        // One SimpleSeriesRenderer is added per slice, in the same order as the series entries, so
        // slice i is drawn with colors[i].
        for (int color = 0; color < Volumes.length; color++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[color]);
            r.setChartValuesTextSize(20);
            renderer.addSeriesRenderer(r);
            k++;
        }

        GraphicalView gv = ChartFactory.getPieChartView(getActivity(), series, renderer);
        // The frame's current height is multiplied by the global layout ratio and rounded, so 400
        // px with a ratio of 1.5 becomes 600 px.
        android.view.ViewGroup.LayoutParams params = frameGrafico_Vendas.getLayoutParams();
        params.height = Math.round(params.height * Global.getRatioLayout());
        frameGrafico_Vendas.setLayoutParams(params);
        // The chart view fills the frame that was just resized.
        frameGrafico_Vendas.addView(gv);
    }



}
