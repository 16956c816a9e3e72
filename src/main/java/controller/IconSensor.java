/*
 * Custom LinearLayout that inflates layout_icon into itself, runs the animation_sensores_anorm
 * animation as the background of its image and overlays a count that starts hidden. SetStatus
 * stores the status and count, sizes the count text for alarm or normal mode at once, then posts a
 * Runnable that starts or resets the animation and shows or hides the count. It depends on the
 * views the constructor inflates, which are not created in the layout editor or when no inflater
 * is returned.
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

public class IconSensor  extends LinearLayout {

    public View _view;
    public TextView txtQuantidade;
    /**
     * The posted Runnable reads _Quantidade and _Status when it runs, so if SetStatus is called
     * twice before it runs, both Runnables apply the second call's values.
     */
    public int _Quantidade=0;
    public int _Status=0;


    public AnimationDrawable AnimationSensor;

    public ImageView BackgoundIcon;


    public IconSensor(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null && !isInEditMode()) {
            _view = inflater.inflate(R.layout.layout_icon, this, true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView) _view.findViewById(R.id.background);

            BackgoundIcon.setBackgroundResource(R.drawable.animation_sensores_anorm);

            AnimationSensor = (AnimationDrawable) BackgoundIcon.getBackground();


            txtQuantidade.setVisibility(INVISIBLE);
        }
    }


    public void SetStatus(int Status,int Quantidade,boolean Alarme){

        _Quantidade = Quantidade;
        _Status = Status;

        ViewGroup.LayoutParams params=txtQuantidade.getLayoutParams();


        if (Alarme) {
            params.width = (int) GlobalFunctions.convertDpToPixel(50, getContext());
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
                        AnimationSensor.start();
                    }else{
                        AnimationSensor.stop();
                        // stop leaves the animation on whatever frame it had reached, so frame 0
                        // is selected as the resting image.
                        AnimationSensor.selectDrawable(0);
                    }

                    // A count of 0 or less hides the text, while 3 shows "3".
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
