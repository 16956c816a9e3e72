/*
 * Shows a paged help screen for one topic chosen by the int extra "Item". onCreate sets a title
 * and fills two parallel arrays, one of drawable IDs and one of string IDs, then hands them to a
 * ViewPager through the inner CustomPagerAdapter and links a CirclePageIndicator to that pager.
 * The adapter reads the activity's mResources and mDescription fields directly, so both must be
 * assigned before the adapter is attached. Each page is one inflated layout showing the image and
 * the text at the same index.
 */
package com.melmetra.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import model.GlobalFunctions;

public class InformationActivity extends ActionBarActivity {
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager vpInformation;
    TextView txtTittleInfo;
    /**
     * Drawable IDs, one per page; its length is the page count the adapter reports.
     */
    int[] mResources;
    int Paginas;
    /**
     * String IDs read at the same index as mResources, so it needs at least as many entries as
     * mResources.
     */
    int[] mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        txtTittleInfo = (TextView) findViewById(R.id.txtTitleInfo);

        // Remove Action Bar of Sub-Activity
        ActionBar actionbar = getSupportActionBar();
        actionbar.hide();

        // Adapter Tutorial
        int position = getIntent().getExtras().getInt("Item");

        // getExtras must be non-null, so the launching intent has to carry extras; Bundle.getInt
        // returns 0 for a missing "Item" key, which selects the Login topic. Only 0 through 8
        // assign the arrays and title, and there is no default branch, so any other value leaves
        // mResources null.
        switch (position)
        {
            case 0: // Login
                mResources = new int[]{R.drawable.login};
                Paginas = 1;
                txtTittleInfo.setText(getText(R.string.info_login));
                mDescription = new int[]{R.string.login1};
                break;
            case 1: // Config
                mResources = new int[]{R.drawable.conexaoipautomatico, R.drawable.conexaoipmanual};
                Paginas = 2;
                txtTittleInfo.setText(getText(R.string.info_config));
                mDescription = new int[]{R.string.configuracoes1, R.string.configuracoes2};
                break;
            case 2: // Painel de Controle
                mResources = new int[]{R.drawable.blocosequipamentos, R.drawable.blocosequipamentos2, R.drawable.statusconexaobancodedados,
                        R.drawable.conexaobancodedados2, R.drawable.botaodemenu, R.drawable.botaodemenu2};
                Paginas = 5;
                txtTittleInfo.setText(getText(R.string.info_painel));
                mDescription = new int[]{R.string.painelcontrole1, R.string.painelcontrole2, R.string.painelcontrole3, R.string.painelcontrole4, R.string.painelcontrole5, R.string.painelcontrole6};
                break;
            case 3: // Lista de Postos
                mResources = new int[]{R.drawable.pesquisa, R.drawable.favoritos, R.drawable.favoritos2};
                Paginas = 3;
                txtTittleInfo.setText(getText(R.string.info_postos));
                mDescription = new int[]{R.string.listapostos1, R.string.listapostos2, R.string.listapostos3};
                break;
            case 4: // Informações Gerais - Posto
                mResources = new int[]{R.drawable.barradealarmes, R.drawable.menulateral, R.drawable.menuateralcomtanques, R.drawable.blocotanque};
                Paginas = 4;
                txtTittleInfo.setText(getText(R.string.info_geralposto));
                mDescription = new int[]{R.string.geralposto1, R.string.geralposto2, R.string.geralposto3, R.string.geralposto4};
                break;
            case 5: // Informações Gerais - Tanque
                mResources = new int[]{R.drawable.tanquealarmes, R.drawable.ultimadescarga, R.drawable.tanqueagua, R.drawable.gadgetstanque,
                        R.drawable.tampatravada, R.drawable.comandostampa, R.drawable.tampadestravada};
                Paginas = 1;
                txtTittleInfo.setText(getText(R.string.info_geraltanque));
                mDescription = new int[]{R.string.geraltanque1, R.string.geraltanque2, R.string.geraltanque3, R.string.geraltanque4, R.string.geraltanque5, R.string.geraltanque6, R.string.geraltanque7};
                break;
            case 6: // Descargas
                mResources = new int[]{R.drawable.teladescargas};
                Paginas = 1;
                txtTittleInfo.setText(getText(R.string.info_descargas));
                mDescription = new int[]{R.string.descargas1};
                break;
            case 7: // Vendas
                mResources = new int[]{R.drawable.telainicialdevendas1, R.drawable.telainicialdevendas2, R.drawable.telafinaldevendas, R.drawable.graficovendas};
                Paginas = 3;
                txtTittleInfo.setText(getText(R.string.info_vendas));
                mDescription = new int[]{R.string.vendas1, R.string.vendas2, R.string.vendas3, R.string.vendas4};
                break;
            case 8: // Sensores
                mResources = new int[]{R.drawable.telasensores, R.drawable.sensorescomalarme};
                Paginas = 2;
                txtTittleInfo.setText(getText(R.string.info_sensores));
                mDescription = new int[]{R.string.sensores1, R.string.sensores2};
                break;
        }

        // Adapter Tutorial Info
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        // The switch must already have run here, because the adapter's getCount reads mResources
        // as soon as the pager asks for pages.
        vpInformation = (ViewPager) findViewById(R.id.vpInformation);
        vpInformation.setAdapter(mCustomPagerAdapter);

        // set view pager indicator view
        CirclePageIndicator Indicator = (CirclePageIndicator) findViewById(R.id.pagerindicatorinfo);
        // setViewPager needs the pager to already have an adapter, which is why setAdapter comes
        // first; the indicator then draws one circle per page.
        Indicator.setViewPager(vpInformation);
        // Stroke width and radius go through GlobalFunctions.convertDpToPixel with 1.5f and 5f;
        // the three colors come from color resources.
        Indicator.setStrokeWidth(GlobalFunctions.convertDpToPixel(1.5f, getApplicationContext()));
        Indicator.setFillColor(getResources().getColor(R.color.white));
        Indicator.setPageColor(getResources().getColor(R.color.NivelFinal));
        Indicator.setStrokeColor(getResources().getColor(R.color.NivelInicial));
        Indicator.setRadius(GlobalFunctions.convertDpToPixel(5f, getApplicationContext())); // 5

    }

    /**
     * Non-static inner class, so it reads the activity's arrays and calls the activity's getText
     * directly; each page view serves as its own key.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Page count equals the number of image IDs; e.g. topic 1 has two drawables, so two
            // pages and two indicator circles.
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so identity comparison is enough;
            // the cast assumes the item layout's root is a LinearLayout, otherwise it throws
            // ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager no longer keeps; the key is the same view that
            // instantiateItem added.
            container.removeView((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false so the container's layout params apply but the view
            // is added only once, by the explicit addView below.
            View itemView = mLayoutInflater.inflate(R.layout.layout_info_pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageInformation);
            TextView txtDescriptionInfo = (TextView) itemView.findViewById(R.id.txtDescriptionInfo);
            imageView.setImageResource(mResources[position]);
            // Uses the same position as the image, so a page needs a matching entry in
            // mDescription.
            txtDescriptionInfo.setText(getText(mDescription[position]));

            // The pager expects instantiateItem to add the view to the container itself;
            // destroyItem undoes this.
            container.addView(itemView);

            return itemView;
        }
    }
}
