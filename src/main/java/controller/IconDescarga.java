/*
 * Shows a discharge icon whose animation is picked by status and run while the count is positive,
 * with the count as a badge. The constructor inflates the shared icon layout and sets a starting
 * background but keeps no animation. Each SetStatus call sizes the badge, then posts a runnable
 * that reloads the background, takes its AnimationDrawable and starts or stops it.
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

public class IconDescarga extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgoundIcon;
    public View _view;
    public AnimationDrawable AnimatioDescarga;
    public int _Status;
    public int _Quantidade;


    public IconDescarga(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView)_view.findViewById(R.id.background);
            // AnimatioDescarga is not taken here; the runnable assigns it on every call before
            // using it.
            BackgoundIcon.setBackgroundResource(R.drawable.animation_tanque_desc);
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        _Quantidade = Quantidade;
        _Status = Status;
        // Status and count go into fields so the runnable uses the latest stored values.
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // Alarm mode uses a 35 by 35 badge with 25 sp text; otherwise 80 by 50 with 35 sp text.
        if (Alarme){

            params.width = (int)GlobalFunctions.convertDpToPixel(35,this.getContext());
            params.height = (int)GlobalFunctions.convertDpToPixel(35,this.getContext());
            txtQuantidade.setLayoutParams(params);
            txtQuantidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        }
        else{

            params.width = (int)GlobalFunctions.convertDpToPixel(80,this.getContext());
            params.height = (int)GlobalFunctions.convertDpToPixel(50,this.getContext());
            txtQuantidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }

        post(new Runnable() {
            @Override
            public void run() {

                if(this != null){

                    // Status 2 picks estabanimate and any other value picks animation_tanque_desc.
                    // The background is set again each time, so the animation object is replaced.
                    switch (_Status){

                        case 2:
                            BackgoundIcon.setBackgroundResource(R.drawable.estabanimate);
                            AnimatioDescarga = (AnimationDrawable) BackgoundIcon.getBackground();
                            break;

                        default:
                            BackgoundIcon.setBackgroundResource(R.drawable.animation_tanque_desc);
                            AnimatioDescarga = (AnimationDrawable) BackgoundIcon.getBackground();
                    }

                    // The count, not the status, runs the animation. For example, status 0 with
                    // count 5 animates animation_tanque_desc and shows "5". Status 2 with count 0
                    // shows estabanimate stopped on frame 0 with no badge.
                    if(_Quantidade > 0)
                    {
                        AnimatioDescarga.start();
                    }
                    else
                    {
                        AnimatioDescarga.stop();
                        AnimatioDescarga.selectDrawable(0);
                    }

                    if(_Quantidade > 0)
                    {
                        txtQuantidade.setText(String.valueOf(_Quantidade));
                        txtQuantidade.setVisibility(View.VISIBLE);
                    }
                    else{
                        txtQuantidade.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
    }

}
