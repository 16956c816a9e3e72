/*
 * Builds a detail screen for one tank: the position passed to newInstance selects an entry in the
 * shared GlobalVariables tank list, and onCreateView adds either a TanqueDetalhado or a
 * TanqueVerticalDetalhado view by geometry code, followed by a vertical column of gadget views.
 * CreateTanque and CreateTanqueV turn the tank's raw integer status codes into Enums values and
 * push them into the tank view. update() reruns them on the views kept in fields and refreshes
 * some gadgets, so it depends on onCreateView having run first. On the geometry 1 path, a long
 * press on a lid icon opens a lock/unlock dialog (Tela_Comandos) or shows an alert. A chosen
 * command runs SetComandos in the background to queue it through WebService, which reports back
 * through the SetComando field and closes the dialog held in the dialog field.
 */
package com.melmetra.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controller.GadgetCromaID;
import controller.GadgetDiasdeVenda;
import controller.GadgetEstoqueMaximo;
import controller.GadgetVenda30;
import controller.TanqueDetalhado;
import controller.TanqueVerticalDetalhado;

import model.Enums;
import model.GlobalFunctions;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TanqueFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class TanqueFragment extends Fragment implements Updateable {
    /**
     * Bundle key under which newInstance stores the tank's position in
     * Global.ListaTanques.Tanques; every later read of the index goes through getArguments() with
     * this key, so they all yield the same value.
     */
    private static final String INDEX_TANQUE = "INDEX_TANQUE";
    /**
     * Command dialog built by Tela_Comandos, kept as a field so the close button and
     * SetComandos.onPostExecute can dismiss it; each call to Tela_Comandos replaces it with a new
     * Dialog.
     */
    private Dialog dialog = null;
    /**
     * Outcome flag written in SetComandos.doInBackground and read in onPostExecute: true only when
     * QueueComando returned without throwing, false when there is no connection or the call threw.
     */
    public boolean SetComando =false;


    View v;

    /**
     * Tank view for geometry code 1, set only when onCreateView takes that branch; update() hands
     * it back to CreateTanque to refresh its state.
     */
    TanqueDetalhado Tanque;
    /**
     * Tank view for geometry code 2, set only on that branch of onCreateView and refreshed by
     * update() through CreateTanqueV.
     */
    TanqueVerticalDetalhado TanqueV;
    /**
     * Gadget views stacked in the column beside the tank. EstoqueMax and Venda30 are created only
     * when their data has a non-zero value, Croma only on the geometry 1 path when CromaID is not
     * absent, and DiasVenda on both paths; a gadget that is not created is left unset here.
     */
    GadgetEstoqueMaximo EstoqueMax;
    GadgetVenda30 Venda30;
    GadgetCromaID Croma;
    GadgetDiasdeVenda DiasVenda;

    /**
     * Shared state holding the tank list and the selected posto. It is assigned in onCreateView,
     * and CreateTanque, CreateTanqueV and update read tank data through it, so they need
     * onCreateView to have run first.
     */
    GlobalVariables Global;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the tank
     * index has to travel in the arguments Bundle set by newInstance rather than through a
     * constructor parameter.
     */
    public TanqueFragment() {
        // Required empty public constructor
    }

    /**
     * Stores Index in the arguments, where it survives fragment recreation. Index must be a valid
     * position in Global.ListaTanques.Tanques by the time onCreateView runs, or the array access
     * there throws.
     */
    public static TanqueFragment newInstance(int Index) {
        TanqueFragment Tanque = new TanqueFragment();
        Bundle bdl = new Bundle(1);
        bdl.putInt(INDEX_TANQUE, Index);
        Tanque.setArguments(bdl);
        return Tanque;
    }

    /**
     * Inflates fragment_tanque, then adds the tank view and the gadget column to
     * linearlayoutTanque in that order. A geometry code other than 1 or 2 adds neither, and the
     * bare inflated layout is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before CreateTanque or CreateTanqueV, which read tank data through this field.
        Global = GlobalVariables.getInstance();
        // Only a request to the runtime to collect garbage before the views are built; the runtime
        // may ignore it.
        System.gc();
        final int Index = getArguments().getInt(INDEX_TANQUE);

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_tanque, container, false);
        LinearLayout linearlayoutTanque = (LinearLayout) v.findViewById(R.id.linearlayoutTanque);





        // Geometry code 1 builds the horizontal view with lid data, lid long-press commands and
        // the CromaID gadget. Code 2 builds the vertical view with none of those.
        if(Global.ListaTanques.Tanques[Index].getTipoGeometria() == 1){

            // The view is created with the application context, the selected posto's ID and this
            // tank's ID, and is filled by CreateTanque before it is attached to the layout.
            Tanque = new TanqueDetalhado(getActivity().getApplicationContext(), Global.getSelPosto().GetPostoID(), Global.ListaTanques.Tanques[Index].GetTanqueID());
            CreateTanque(Index, Tanque);

            // Gadget column. Weight 1.0 lets it take the free space along linearlayoutTanque's
            // axis, and the gravity keeps its content at the bottom, centred horizontally.
            LinearLayout layoutGadgets = new LinearLayout(getActivity().getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutGadgets.setLayoutParams(params);
            layoutGadgets.setOrientation(LinearLayout.VERTICAL);


            linearlayoutTanque.addView(Tanque);
            linearlayoutTanque.addView(layoutGadgets);


            // Fourteen stock values, 0 to 13. If any one is non-zero the EstoqueMax gadget is
            // built; if all fourteen are 0 it is skipped and no maximum-stock gadget appears.
            int Estoque0 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque0();
            int Estoque1 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque1();
            int Estoque2 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque2();
            int Estoque3 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque3();
            int Estoque4 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque4();
            int Estoque5 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque5();
            int Estoque6 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque6();
            int Estoque7 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque7();
            int Estoque8 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque8();
            int Estoque9 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque9();
            int Estoque10 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque10();
            int Estoque11 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque11();
            int Estoque12 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque12();
            int Estoque13 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque13();

            if((Estoque0 != 0) || (Estoque1 != 0) || (Estoque2 != 0) || (Estoque3 != 0) || (Estoque4 != 0) || (Estoque5 != 0) || (Estoque6 != 0) || (Estoque7 != 0) || (Estoque8 != 0) || (Estoque9 != 0) || (Estoque10 != 0) || (Estoque11 != 0) || (Estoque12 != 0) || (Estoque13 != 0)){
                EstoqueMax = new GadgetEstoqueMaximo(getActivity().getApplicationContext(), null);

                layoutGadgets.addView(EstoqueMax);
                // SetEstoques takes the tank capacity first, then the fourteen stock values in
                // index order 0 to 13.
                EstoqueMax.SetEstoques(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetCapacidade(), Estoque0, Estoque1, Estoque2, Estoque3, Estoque4, Estoque5, Estoque6, Estoque7, Estoque8, Estoque9, Estoque10, Estoque11, Estoque12, Estoque13);
            }

            // Both records are doubles narrowed to float for SetRecords. The gadget appears if
            // either is non-zero; with Record1 = 0 and Record2 = 0 it is skipped.
            double Record1 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getRecord1();
            double Record2 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getRecord2();

            if((Record1 != 0 ) || (Record2 != 0)){
                Venda30 = new GadgetVenda30(getActivity().getApplicationContext(), null);

                layoutGadgets.addView(Venda30);
                Venda30.SetRecords((float) Record1, (float) Record2);

            }



            // Reads every CromaID flag up front, although most are used only inside the branch
            // below. The getNivelCromaID() call that follows discards its result.
            boolean cromaIDAusente = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAusente();
            boolean ProbeAtivo = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getProbeAtivo();
            boolean CromaIDAtivo = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAtivo();
            boolean CromaIDOperante = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDOperante();
            Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getNivelCromaID();
            int DesvioCromaID = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getDesvioCromaID();
            boolean cromaIDSemProduto = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDSemProduto();
            boolean cromaIDCalibrando = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDCalibrando();
            boolean cromaIDAnalisando = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAnalisando();
            boolean cromaIDAjustedeGanho = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAjustedeGanho();
            // The CromaID gadget exists only when CromaID is not absent. update() refreshes it
            // only if it was created here.
            if(!cromaIDAusente) {


                Croma = new GadgetCromaID(getActivity().getApplicationContext(), null);
                layoutGadgets.addView(Croma);

                boolean ProbeOperante;
                // Status probe code 0 counts as operating, matching CreateTanque's mapping of 0 to
                // OPERANTE; any other code, including ones CreateTanque does not map, counts as
                // not operating.
                if (Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetStatusProbe() == 0) {
                    ProbeOperante = true;
                } else {
                    ProbeOperante = false;
                }

                // Argument order is: deviation, probe operating, probe active, CromaID active,
                // CromaID operating, then the gain-adjust flag negated, calibrating, the
                // no-product flag negated, and analysing. The two negations invert the tank's
                // flags: cromaIDSemProduto = true arrives as false.
                Croma.SetStatus(DesvioCromaID, ProbeOperante, ProbeAtivo, CromaIDAtivo, CromaIDOperante, !cromaIDAjustedeGanho, cromaIDCalibrando, !cromaIDSemProduto, cromaIDAnalisando);
            }



            // DiasVenda is built on both geometry paths with no condition, and update() calls
            // SetStatus on it without a check for either geometry.
            DiasVenda = new GadgetDiasdeVenda(getActivity().getApplicationContext(), null);

            layoutGadgets.addView(DiasVenda);
            DiasVenda.SetStatus(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getSuprimento());

            // Tags the tank view with its tank ID so code holding only the view can find which
            // tank it shows.
            Tanque.setTag(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetTanqueID());

        }else if(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getTipoGeometria() == 2){

            // Vertical variant: same posto and tank IDs, filled by CreateTanqueV, with no lid data
            // and no CromaID gadget on this path.
            TanqueV = new TanqueVerticalDetalhado(getActivity().getApplicationContext(), Global.getSelPosto().GetPostoID(), Global.ListaTanques.Tanques[Index].GetTanqueID() );
            CreateTanqueV(Index, TanqueV);

            // Same gadget column layout as the geometry 1 branch.
            LinearLayout layoutGadgets = new LinearLayout(getActivity().getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutGadgets.setLayoutParams(params);
            layoutGadgets.setOrientation(LinearLayout.VERTICAL);


            linearlayoutTanque.addView(TanqueV);
            linearlayoutTanque.addView(layoutGadgets);


            int Estoque0 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque0();
            int Estoque1 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque1();
            int Estoque2 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque2();
            int Estoque3 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque3();
            int Estoque4 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque4();
            int Estoque5 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque5();
            int Estoque6 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque6();
            int Estoque7 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque7();
            int Estoque8 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque8();
            int Estoque9 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque9();
            int Estoque10 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque10();
            int Estoque11 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque11();
            int Estoque12 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque12();
            int Estoque13 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getEstoque13();

            // Same rule as the geometry 1 path: the maximum-stock gadget appears only if at least
            // one of the fourteen values is non-zero.
            if((Estoque0 != 0) || (Estoque1 != 0) || (Estoque2 != 0) || (Estoque3 != 0) || (Estoque4 != 0) || (Estoque5 != 0) || (Estoque6 != 0) || (Estoque7 != 0) || (Estoque8 != 0) || (Estoque9 != 0) || (Estoque10 != 0) || (Estoque11 != 0) || (Estoque12 != 0) || (Estoque13 != 0)){
                EstoqueMax = new GadgetEstoqueMaximo(getActivity().getApplicationContext(), null);

                layoutGadgets.addView(EstoqueMax);
                EstoqueMax.SetEstoques(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetCapacidade(), Estoque0, Estoque1, Estoque2, Estoque3, Estoque4, Estoque5, Estoque6, Estoque7, Estoque8, Estoque9, Estoque10, Estoque11, Estoque12, Estoque13);
            }

            double Record1 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getRecord1();
            double Record2 = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getRecord2();

            // Either record being non-zero shows the 30-day sales gadget; both values are narrowed
            // to float.
            if((Record1 != 0 ) || (Record2 != 0)){
                Venda30 = new GadgetVenda30(getActivity().getApplicationContext(), null);

                layoutGadgets.addView(Venda30);
                Venda30.SetRecords((float)Record1, (float)Record2);

            }



            // Built with no condition, as on the geometry 1 path, because update() refreshes it
            // for both geometries.
            DiasVenda = new GadgetDiasdeVenda(getActivity().getApplicationContext(), null);

            layoutGadgets.addView(DiasVenda);
            DiasVenda.SetStatus(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getSuprimento());

            // Tag carries the tank ID, as for the horizontal view.
            TanqueV.setTag(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetTanqueID());

        }




        // For geometry codes other than 1 or 2 this is the layout with no tank view, and the tank
        // and gadget fields stay unset.
        return v;
    }

    /**
     * Reads the current values of tank IndexTanque, maps each integer code to its Enums value, and
     * pushes them through SetStatus, SetTampaDireta, SetTampaRemota and SetIconesTanque. It then
     * installs the long-press listeners on both lid images, so each call from update() replaces
     * the previous listeners. A code with no matching case leaves that Enums value null, and the
     * null is passed on to the view.
     */
    public void CreateTanque(final int IndexTanque, TanqueDetalhado Tanque) {

        double Volume = Global.ListaTanques.Tanques[IndexTanque].GetVolume();
        double Capacidade = Global.ListaTanques.Tanques[IndexTanque].GetCapacidade();
        double Temperatura = Global.ListaTanques.Tanques[IndexTanque].GetTemperatura();
        String Sigla = Global.ListaTanques.Tanques[IndexTanque].GetSigla();
        double Nivel = Global.ListaTanques.Tanques[IndexTanque].GetNivel();

        boolean AbertaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaAberta();
        // Direct lid lock code: 0 maps to DESTRAVADA, 1 to TRAVADA, 2 to INDEFINIDO; any other
        // code stays null.
        Enums.TravamentoTampa TravamentoDireta = null;
        switch (Global.ListaTanques.Tanques[IndexTanque].GetDiretaTravamento()) {
            case 0:
                TravamentoDireta = Enums.TravamentoTampa.DESTRAVADA;
                break;
            case 1:
                TravamentoDireta = Enums.TravamentoTampa.TRAVADA;
                break;
            case 2:
                TravamentoDireta = Enums.TravamentoTampa.INDEFINIDO;
                break;
        }

        boolean AlinhadaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaAlinhada();
        // Battery codes 0 to 2 map to the AC variants and 3 to 5 to the plain ones; for example, 1
        // gives BAIXAAC and 4 gives BAIXA. Codes above 5 stay null.
        Enums.BateriaTampa BateriaDireta = null;
        switch (Global.ListaTanques.Tanques[IndexTanque].GetDiretaBateria()) {
            case 0:
                BateriaDireta = Enums.BateriaTampa.OKAC;
                break;
            case 1:
                BateriaDireta = Enums.BateriaTampa.BAIXAAC;
                break;
            case 2:
                BateriaDireta = Enums.BateriaTampa.ESGOTADAAC;
                break;
            case 3:
                BateriaDireta = Enums.BateriaTampa.OK;
                break;
            case 4:
                BateriaDireta = Enums.BateriaTampa.BAIXA;
                break;
            case 5:
                BateriaDireta = Enums.BateriaTampa.ESGOTADA;
                break;
        }
        boolean OpBateriaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaOpBateria();
        boolean VioladaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaViolada();
        boolean SeloDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaSelo();
        boolean AtivaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaAtiva();
        boolean OperanteDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaOperante();
        boolean InstaladaDireta = Global.ListaTanques.Tanques[IndexTanque].GetDiretaInstalada();


        // The remote lid uses the same lock and battery mappings as the direct lid, read from the
        // Remota getters.
        boolean AbertaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaAberta();
        Enums.TravamentoTampa TravamentoRemota = null;
        switch (Global.ListaTanques.Tanques[IndexTanque].GetRemotaTravamento()) {
            case 0:
                TravamentoRemota = Enums.TravamentoTampa.DESTRAVADA;
                break;
            case 1:
                TravamentoRemota = Enums.TravamentoTampa.TRAVADA;
                break;
            case 2:
                TravamentoRemota = Enums.TravamentoTampa.INDEFINIDO;
                break;
        }

        boolean AlinhadaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaAlinhada();
        Enums.BateriaTampa BateriaRemota = null;
        switch (Global.ListaTanques.Tanques[IndexTanque].GetRemotaBateria()) {
            case 0:
                BateriaRemota = Enums.BateriaTampa.OKAC;
                break;
            case 1:
                BateriaRemota = Enums.BateriaTampa.BAIXAAC;
                break;
            case 2:
                BateriaRemota = Enums.BateriaTampa.ESGOTADAAC;
                break;
            case 3:
                BateriaRemota = Enums.BateriaTampa.OK;
                break;
            case 4:
                BateriaRemota = Enums.BateriaTampa.BAIXA;
                break;
            case 5:
                BateriaRemota = Enums.BateriaTampa.ESGOTADA;
                break;
        }
        boolean OpBateriaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaOpBateria();
        boolean VioladaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaViolada();
        boolean SeloRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaSelo();
        boolean AtivaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaAtiva();
        boolean OperanteRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaOperante();
        boolean InstaladaRemota = Global.ListaTanques.Tanques[IndexTanque].GetRemotaInstalada();

        Enums.StatusProbeTanque StatusProbeTanque1 = null;
        Enums.StatusBoiaAguaTanque StatusBoiaAguaTanque1 = null;
        Enums.StatusBoiaProdutoTanque StatusBoiaProdutoTanque1 = null;
        Enums.StatusAlarmeNivelTanque StatusAlarmeNivelTanque1 = null;
        Enums.AguaTanque AguaTanque1 = null;
        Enums.DescargaTanque DescargaTanque1 = null;

        // Only codes 0 and 1 are mapped. onCreateView and update treat every non-zero code as not
        // operating, but here a code of 2 or more gives null.
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusProbe()) {
            case 0:
                StatusProbeTanque1 = Enums.StatusProbeTanque.OPERANTE;
                break;
            case 1:
                StatusProbeTanque1 = Enums.StatusProbeTanque.INOPERANTE;
                break;
        }

        // The float status codes start at 1; a code of 0 has no case and leaves the value null,
        // unlike the probe and alarm switches, which map 0.
        switch (Global.ListaTanques.Tanques[IndexTanque].getStatusBoiaAgua()) {
            case 1:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.NORMAL;
                break;
            case 2:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.NAOENCONTRADA;
                break;
            case 3:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.VIRADA;
                break;
        }

        switch (Global.ListaTanques.Tanques[IndexTanque].getStatusBoiaProd()) {
            case 1:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.NORMAL;
                break;
            case 2:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.NAOENCONTRADA;
                break;
            case 3:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.VIRADA;
                break;
        }
        // Alarm codes 0 to 4 map in order to SEMALARME, ALARMELL, ALARMEL, ALARMEH and ALARMEHH.
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusNivel()) {
            case 0:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.SEMALARME;
                break;
            case 1:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMELL;
                break;
            case 2:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEL;
                break;
            case 3:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEH;
                break;
            case 4:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEHH;
                break;
        }
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusAgua()) {
            case 0:
                AguaTanque1 = Enums.AguaTanque.SEMAGUA;
                break;
            case 1:
                AguaTanque1 = Enums.AguaTanque.COMAGUA;
                break;
        }
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusDescarga()) {
            case 0:
                DescargaTanque1 = Enums.DescargaTanque.SEMDESCARGA;
                break;
            case 1:
                DescargaTanque1 = Enums.DescargaTanque.EMDESCARGA;
                break;
            case 2:
                DescargaTanque1 = Enums.DescargaTanque.ESTABILIZACAO;
                break;
        }

        // Agua comes from the water volume, not from the GetStatusAgua code mapped above: VolAgua
        // = 0.0 gives false even if the status code is 1, and only a strictly positive volume
        // gives true.
        double VolAgua = Global.ListaTanques.Tanques[IndexTanque].GetVolumeAgua();
        double NivelAgua = Global.ListaTanques.Tanques[IndexTanque].GetNivelAgua();
        boolean Agua;
        if(VolAgua > 0){
            Agua = true;
        }else{
            Agua = false;
        }

        // The probe type is passed through raw, with no mapping.
        Tanque.SetStatus(Volume, Capacidade, Temperatura, Sigla, Nivel, Agua, Global.ListaTanques.Tanques[IndexTanque].getTipoSonda()  );

        Tanque.SetTampaDireta(AbertaDireta, TravamentoDireta, AlinhadaDireta, BateriaDireta, OpBateriaDireta, VioladaDireta, SeloDireta, AtivaDireta, OperanteDireta, InstaladaDireta);

        Tanque.SetTampaRemota(AbertaRemota, TravamentoRemota, AlinhadaRemota, BateriaRemota, OpBateriaRemota, VioladaRemota, SeloRemota, AtivaRemota, OperanteRemota, InstaladaRemota);

        // The icons get the mapped enums plus the raw water volume and water level, so the view
        // receives both the status code result and the measured amounts.
        Tanque.SetIconesTanque(StatusProbeTanque1, StatusBoiaAguaTanque1, StatusBoiaProdutoTanque1, StatusAlarmeNivelTanque1, AguaTanque1, DescargaTanque1, VolAgua, NivelAgua );

        // The listener reads Ativa and Instalada at the moment of the press, so it uses the tank
        // list's state then, not the state when it was installed; IndexTanque is final so the
        // anonymous class can capture it.
        Tanque.imgTampaDireta.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View paramView)
            {

                // Both active and installed opens the command dialog for device type "TD" with
                // parameter 0; otherwise the user gets the access-failure alert instead.
                if((Global.ListaTanques.Tanques[IndexTanque].GetDiretaAtiva()) && (Global.ListaTanques.Tanques[IndexTanque].GetDiretaInstalada())){
                    Tela_Comandos("TD", 0);
                }else{
                    // Built on the activity rather than the application context, because a dialog
                    // needs an activity window to show in.
                    AlertDialog alertdialog = new AlertDialog.Builder(
                            getActivity()).create();

                    // Setting Dialog Title
                    alertdialog.setTitle(getString(R.string.comandos_seal));

                    // Setting Dialog Message
                    alertdialog.setMessage(getString(R.string.falha_acesso_comando));



                    // Setting Neutral "OK" Button
                    alertdialog.setButton(Dialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                // Empty handler: the OK button does nothing beyond the dismissal
                                // that AlertDialog buttons perform on their own.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });


                    // Showing Alert Message
                    alertdialog.show();
                }
                // Returning true consumes the long press, so no click is delivered afterwards.
                return true;

            }
        });

        // Same logic as the direct lid, but checks the Remota flags and sends device type "TR"
        // with parameter 1.
        Tanque.imgTampaRemota.setOnLongClickListener(new View.OnLongClickListener(){

            public boolean onLongClick(View paramView){
                if((Global.ListaTanques.Tanques[IndexTanque].GetRemotaAtiva()) && (Global.ListaTanques.Tanques[IndexTanque].GetRemotaInstalada())){
                    Tela_Comandos("TR", 1);
                }else{
                    AlertDialog alertdialog = new AlertDialog.Builder(
                            getActivity()).create();

                    // Setting Dialog Title
                    alertdialog.setTitle(getString(R.string.comandos_seal));

                    // Setting Dialog Message
                    alertdialog.setMessage(getString(R.string.falha_acesso_comando));



                    // Setting Neutral "OK" Button
                    alertdialog.setButton(Dialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });


                    // Showing Alert Message
                    alertdialog.show();
                }

                return true;
            }
        });
    }

    /**
     * Same reads and code mappings as CreateTanque, minus the lid data, plus the tank length
     * passed to the view as its height; no listeners are installed on this path.
     */
    public void CreateTanqueV(final int IndexTanque, TanqueVerticalDetalhado Tanque) {

        double Volume = Global.ListaTanques.Tanques[IndexTanque].GetVolume();
        double Capacidade = Global.ListaTanques.Tanques[IndexTanque].GetCapacidade();
        double Temperatura = Global.ListaTanques.Tanques[IndexTanque].GetTemperatura();
        String Sigla = Global.ListaTanques.Tanques[IndexTanque].GetSigla();
        double Nivel = Global.ListaTanques.Tanques[IndexTanque].GetNivel();
        // Taken from getComprimento and passed to SetStatus as the sixth argument, between Nivel
        // and Agua.
        double Altura = Global.ListaTanques.Tanques[IndexTanque].getComprimento();


        Enums.StatusProbeTanque StatusProbeTanque1 = null;
        Enums.StatusBoiaAguaTanque StatusBoiaAguaTanque1 = null;
        Enums.StatusBoiaProdutoTanque StatusBoiaProdutoTanque1 = null;
        Enums.StatusAlarmeNivelTanque StatusAlarmeNivelTanque1 = null;
        Enums.AguaTanque AguaTanque1 = null;
        Enums.DescargaTanque DescargaTanque1 = null;

        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusProbe()) {
            case 0:
                StatusProbeTanque1 = Enums.StatusProbeTanque.OPERANTE;
                break;
            case 1:
                StatusProbeTanque1 = Enums.StatusProbeTanque.INOPERANTE;
                break;
        }

        switch (Global.ListaTanques.Tanques[IndexTanque].getStatusBoiaAgua()) {
            case 1:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.NORMAL;
                break;
            case 2:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.NAOENCONTRADA;
                break;
            case 3:
                StatusBoiaAguaTanque1 = Enums.StatusBoiaAguaTanque.VIRADA;
                break;
        }

        switch (Global.ListaTanques.Tanques[IndexTanque].getStatusBoiaProd()) {
            case 1:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.NORMAL;
                break;
            case 2:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.NAOENCONTRADA;
                break;
            case 3:
                StatusBoiaProdutoTanque1 = Enums.StatusBoiaProdutoTanque.VIRADA;
                break;
        }
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusNivel()) {
            case 0:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.SEMALARME;
                break;
            case 1:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMELL;
                break;
            case 2:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEL;
                break;
            case 3:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEH;
                break;
            case 4:
                StatusAlarmeNivelTanque1 = Enums.StatusAlarmeNivelTanque.ALARMEHH;
                break;
        }
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusAgua()) {
            case 0:
                AguaTanque1 = Enums.AguaTanque.SEMAGUA;
                break;
            case 1:
                AguaTanque1 = Enums.AguaTanque.COMAGUA;
                break;
        }
        switch (Global.ListaTanques.Tanques[IndexTanque].GetStatusDescarga()) {
            case 0:
                DescargaTanque1 = Enums.DescargaTanque.SEMDESCARGA;
                break;
            case 1:
                DescargaTanque1 = Enums.DescargaTanque.EMDESCARGA;
                break;
            case 2:
                DescargaTanque1 = Enums.DescargaTanque.ESTABILIZACAO;
                break;
        }

        double VolAgua = Global.ListaTanques.Tanques[IndexTanque].GetVolumeAgua();
        double NivelAgua = Global.ListaTanques.Tanques[IndexTanque].GetNivelAgua();
        boolean Agua;
        // Same rule as CreateTanque: only a strictly positive water volume counts as water
        // present.
        if(VolAgua > 0){
            Agua = true;
        }else{
            Agua = false;
        }

        Tanque.SetStatus(Volume, Capacidade, Temperatura, Sigla, Nivel, Altura, Agua, Global.ListaTanques.Tanques[IndexTanque].getTipoSonda() );

        Tanque.SetIconesTanque(StatusProbeTanque1, StatusBoiaAguaTanque1, StatusBoiaProdutoTanque1, StatusAlarmeNivelTanque1, AguaTanque1, DescargaTanque1, VolAgua, NivelAgua );
    }

    /**
     * Shows a dialog listing two commands. Tapping row 0 sends "Lock" and row 1 sends "Unlock",
     * each with the given device type and integer parameter. The dialog is stored in the field so
     * SetComandos can close it when the attempt ends.
     */
    public void Tela_Comandos(final String TipoDevice, final int ValorInt1){
        dialog = new Dialog(getActivity(), R.style.S2Dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local v shadows the fragment's field and holds only the dialog content.
        View v = inflater.inflate(R.layout.list_resumo, null, false);

        dialog.setContentView(v);
        dialog.setTitle(R.string.comandos_seal);
        dialog.show();
        // Inflated with a null root, v has no layout params until setContentView attaches it to
        // the dialog window, so they are read only after that. The width is then set to 200 dp
        // converted to pixels.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) GlobalFunctions.convertDpToPixel(200, getActivity());
        v.setLayoutParams(params);

        TextView btnFechar = (TextView) v.findViewById(R.id.btnClose);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The list that shows the AdapterComandos rows inside the dialog.
        ListView listView = (ListView) v.findViewById(R.id.layoutresProbeFalha);

        AdapterComandos Comandos = new AdapterComandos(getActivity());
        listView.setAdapter(Comandos);

        // Positions match AdapterComandos' row order: 0 is the closed-padlock "travar" row, 1 the
        // open-padlock "destravar" row. ValorInt1 is autoboxed to Integer here, and SetComandos
        // unboxes it from arg0[2].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // A new task on every tap, because a single AsyncTask instance can be
                        // executed only once.
                        new SetComandos().execute("Lock", TipoDevice, ValorInt1);
                        break;
                    case 1:
                        new SetComandos().execute("Unlock", TipoDevice, ValorInt1);
                        break;

                }
            }
        });
    }

    /**
     * Refreshes the views built in onCreateView from the current tank data. Geometry 1 reruns
     * CreateTanque, which also reinstalls the lid listeners, then updates Croma and DiasVenda.
     * Geometry 2 reruns CreateTanqueV and updates DiasVenda. EstoqueMax and Venda30 are not
     * refreshed here.
     */
    @Override
    public void update() {

        // The geometry is read again from the tank list, and the view passed on is the field that
        // onCreateView set for that geometry.
        if(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getTipoGeometria() == 1) {

            CreateTanque(getArguments().getInt(INDEX_TANQUE), Tanque);

            boolean ProbeAtivo = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getProbeAtivo();
            boolean CromaIDAtivo = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAtivo();
            boolean CromaIDOperante = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDOperante();
            // Called with its result discarded, as in onCreateView.
            Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getNivelCromaID();
            int DesvioCromaID = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getDesvioCromaID();
            boolean cromaIDAusente = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAusente();
            boolean cromaIDSemProduto = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDSemProduto();
            boolean cromaIDCalibrando = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDCalibrando();
            boolean cromaIDAnalisando = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAnalisando();
            boolean cromaIDAjustedeGanho = Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].isCromaIDAjustedeGanho();
            // Croma exists only if onCreateView found the CromaID present, so a CromaID reported
            // later is left out until the view is built again.
            if(!cromaIDAusente && Croma != null) {

                boolean ProbeOperante;
                if (Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].GetStatusProbe() == 0) {
                    ProbeOperante = true;
                } else {
                    ProbeOperante = false;
                }

                Croma.SetStatus(DesvioCromaID, ProbeOperante, ProbeAtivo, CromaIDAtivo, CromaIDOperante, !cromaIDAjustedeGanho, cromaIDCalibrando, !cromaIDSemProduto, cromaIDAnalisando);
            }
            // Refreshes the sales-days gadget with the current supply value.
            DiasVenda.SetStatus(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getSuprimento());
        }else if(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getTipoGeometria() == 2) {

            CreateTanqueV(getArguments().getInt(INDEX_TANQUE), TanqueV);

            DiasVenda.SetStatus(Global.ListaTanques.Tanques[getArguments().getInt(INDEX_TANQUE)].getSuprimento());
        }
    }

    /**
     * Sends one lid command. execute() takes three values: the command name, the device type and
     * an Integer parameter. doInBackground queues the command with the selected posto, the tank in
     * Global.SelTanqueID, the connection mode and the login profile. onPostExecute reports the
     * outcome with a toast and closes the command dialog.
     */
    public class SetComandos extends AsyncTask<Object, Object, Object> {

        /**
         * Reads the same shared instance as the fragment, through its own field that shadows the
         * fragment's Global.
         */
        GlobalVariables Global = GlobalVariables.getInstance();

        @Override
        protected Object doInBackground(Object... arg0) {
            // Checks connectivity before building a WebService; with no connection nothing is sent
            // and the flag is set false.
            if (WebService.conexaoInternet(getActivity().getApplicationContext())) {
                WebService WSS = new WebService();
                try {

                    // Casting the Object to int unboxes an Integer; any other type throws
                    // ClassCastException, which the catch below turns into a failure.
                    int Parametro = (int) arg0[2];
                    WSS.QueueComando(Global.getSelPosto().GetPostoID(), arg0[0].toString(), arg0[1].toString(), Global.SelTanqueID, Global.getModoConexao(), Global.Login.GetPerfilID(), Parametro
                            );
                    // Success here only means QueueComando returned without throwing.
                    SetComando = true;

                } catch (Exception Ex) {
                    Ex.printStackTrace();
                    SetComando = false;
                }
            } else {
                // No connection: the command was not sent
                SetComando = false;
            }
            // The return value is unused; onPostExecute reads the outcome from SetComando instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Runs on the main thread after doInBackground. Both branches dismiss the dialog, so
            // it closes after every attempt, whether it succeeded or failed.
            if (SetComando) {

                Toast.makeText(getActivity(), "Comando Enviado", Toast.LENGTH_SHORT).show();


                dialog.dismiss();
            } else {
                Toast.makeText(getActivity(), "Falha", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Fixed two-row list for the command dialog. getItem returns null and getItemId returns 0
     * because the click handler uses only the row position.
     */
    private class AdapterComandos extends BaseAdapter{
        private LayoutInflater Inflater;
        Context Context;

        private AdapterComandos(Context context){
            Context = context;
            Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Two rows, matching the two positions handled in Tela_Comandos' click listener.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shared across getView calls, so after rendering they hold the views of the last row
         * built.
         */
        ImageView Cadeado;
        TextView Comando;

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a fresh row on every call and does not reuse the passed-in view.
            View view1 = Inflater.inflate(R.layout.layout_comandos_tampa, null);

            Cadeado = (ImageView) view1.findViewById(R.id.imgCadeadoTabelaComandos);
            Comando = (TextView) view1.findViewById(R.id.txtComandoTabelaComandos);

            // Row 0 gets the closed padlock and the lock text, row 1 the open padlock and the
            // unlock text; other positions are not produced, since getCount is 2.
            switch (position){

                case 0:
                    Cadeado.setImageResource(R.drawable.cadeadofechado);
                    // getText is the enclosing fragment's method, reachable because this is a
                    // non-static inner class.
                    Comando.setText(getText(R.string.travar_tampa));
                    break;
                case 1:
                    Cadeado.setImageResource(R.drawable.cadeadoaberto);
                    Comando.setText(getText(R.string.destravar_tampa));
                    break;

            }

            return view1;
        }
    }

}
