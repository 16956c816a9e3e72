/*
 * Custom LinearLayout that inflates layout_icon into itself, keeps the animation_tampa_vio
 * animation as the background of its image throughout, and overlays a count that starts hidden.
 * SetStatus stores the status and count, sizes the count text for alarm or normal mode
 * immediately, then posts a Runnable that starts the animation and selects its first frame for a
 * positive status, or stops it otherwise. The count shows only when above 0. Its views exist only
 * when the constructor inflated them outside the layout editor.
 */
package controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetra.app.R;

import model.GlobalFunctions;

public class IconTampaViolada  extends LinearLayout {

    public View _view;
    public TextView txtQuantidade;
    public int _Quantidade=0;
    /**
     * The posted Runnable reads _Quantidade and _Status when it runs, so two quick SetStatus calls
     * both end up applying the later values.
     */
    public int _Status=0;


    public AnimationDrawable AnimationTampaViolada;

    public ImageView BackgoundIcon;


    public IconTampaViolada(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null && !isInEditMode()) {
            _view = inflater.inflate(R.layout.layout_icon, this, true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView) _view.findViewById(R.id.background);

            BackgoundIcon.setBackgroundResource(R.drawable.animation_tampa_vio);

            AnimationTampaViolada = (AnimationDrawable) BackgoundIcon.getBackground();


            txtQuantidade.setVisibility(INVISIBLE);
        }
    }


    public void SetStatus(int Status,int Quantidade,boolean Alarme){

        _Quantidade = Quantidade;
        _Status = Status;

        ViewGroup.LayoutParams params=txtQuantidade.getLayoutParams();


        if (Alarme) {
            params.width = (int) GlobalFunctions.convertDpToPixel(35, getContext());
            params.height = (int) GlobalFunctions.convertDpToPixel(35, getContext());
            txtQuantidade.setLayoutParams(params);
            txtQuantidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }else{
            params.width = (int) GlobalFunctions.convertDpToPixel(80, getContext());
            params.height = (int) GlobalFunctions.convertDpToPixel(50, getContext());
            txtQuantidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }


        this.post(new Runnable() {
            @Override
            public void run() {
                if(this != null){
                    if(_Status > 0) {

                        AnimationTampaViolada.start();
                        // selectDrawable(0) comes after start, so the first frame is the one shown
                        // at that moment.
                        AnimationTampaViolada.selectDrawable(0);
                    }else{
                        // No frame is selected after stop, so the animation stays on whichever
                        // frame it had reached.
                        AnimationTampaViolada.stop();

                    }

                    if(_Quantidade > 0){
                        txtQuantidade.setText(String.valueOf(_Quantidade));
                        txtQuantidade.setVisibility(VISIBLE);
                    }else
                        txtQuantidade.setVisibility(INVISIBLE);
                }
            }
        });

    }

}
