package controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetra.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Shows two sales figures as text and as horizontal bars. Record0 drives the "Atual" views and
 * Record1 the "Anterior" views.
 */
public class GadgetVenda30 extends RelativeLayout{

public View _view;
public TextView txtTittleVenda;
public ImageView imgRecordAnterior, imgRecordAtual;
public TextView txtVendaAtual, txtVendaAnterior;
// Full width of a bar, as the layout gives both; each call scales it.
int LarguraBarra;

        public GadgetVenda30(final Context context, final AttributeSet atributes) {
            super(context, atributes);
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflation is skipped in the layout editor or when no inflater is available, so the
            // child view fields stay null there.
            if(mInflater!= null && !isInEditMode())
            {
                _view = mInflater.inflate(R.layout.layout_venda30, this,true);
                txtTittleVenda = (TextView)_view.findViewById(R.id.txtTittleVenda30);
                Typeface  typefaceText = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
                txtTittleVenda.setTypeface(typefaceText);

                imgRecordAnterior = (ImageView)_view.findViewById(R.id.imgVendaAnterior);
                imgRecordAtual = (ImageView)_view.findViewById(R.id.imgVendaAtual);
                LarguraBarra = imgRecordAtual.getLayoutParams().width;

                txtVendaAtual = (TextView)_view.findViewById(R.id.txtVendaAtual);
                txtVendaAnterior = (TextView)_view.findViewById(R.id.txtVendaAnterior);

            }
        }

    /**
     * The work is posted to the view's queue, so it runs on the UI thread.
     */
    public void SetRecords(final float Record0, final float Record1)
    {
        post(new Runnable() {
            @Override
            public void run() {
                float _Record0 = Record0;
                float _Record1 = Record1;
                // Negative records are displayed as zero, and count as zero in the total.
                if(_Record0 < 0)
                {
                    _Record0 = 0;
                }

                if(_Record1 < 0)
                {
                    _Record1 = 0;
                }
                float Total = _Record0 + _Record1;

                // Bar images and the previous-value colour are reset on every call, so only the
                // current-value colour depends on the comparison below.
                imgRecordAtual.setImageResource(R.drawable.barra_verde_horizontal);
                imgRecordAnterior.setImageResource(R.drawable.barra_amarela_horizontal);
                txtVendaAnterior.setTextColor(getResources().getColor(R.color.CromaLeve));

                // The comparison is strict: a tie gives the current value the CromaGrave colour.
                if(_Record0> _Record1){
                    txtVendaAtual.setTextColor(getResources().getColor(R.color.CromaNormal));

                }
                else
                {
                    txtVendaAtual.setTextColor(getResources().getColor(R.color.CromaGrave));

                }

                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                // This pattern groups thousands with the default locale's separator and drops
                // decimals. For example, 12345.4f becomes "12,345" in an English locale.
                DecimalFormat fmVolume = new DecimalFormat("###,###,###", symbols);

                String strVolumeAtual = fmVolume.format(_Record0);
                String strVolumeAnterior = fmVolume.format(_Record1);

                txtVendaAtual.setText(strVolumeAtual);
                txtVendaAnterior.setText(strVolumeAnterior);

                // Bar widths proportional to each record's share of the total
                ViewGroup.LayoutParams params = imgRecordAnterior.getLayoutParams();
                // The width scales from the layout's full bar width, so every call starts from it.
                // For example, with a previous value of 300, a current value of 100 and a width of
                // 400 px, the previous bar gets 400 * 0.75 = 300 px.
                params.width =(int) (LarguraBarra * (_Record1/Total));
                imgRecordAnterior.setLayoutParams(params);

                params = imgRecordAtual.getLayoutParams();
                params.width =(int) (LarguraBarra * (_Record0/Total));
                imgRecordAtual.setLayoutParams(params);

            }
        });
    }
}
