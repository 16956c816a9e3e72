/*
 * Shows a probe icon: a static image when the status is zero or less, and an animation when it is
 * positive, with a count badge. The constructor keeps an AnimationDrawable, then shows the static
 * image. SetStatus stores the values, sizes the badge, and posts a runnable that swaps between the
 * two images and updates the badge on the UI thread.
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

public class IconProbInop  extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgoundIcon;
    public View _view;
    public AnimationDrawable AnimationProbeInop;

    public int _Status;
    public int _Quantidade;


    public IconProbInop(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every field is assigned only here, so edit mode leaves them null.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView)_view.findViewById(R.id.background);
            BackgoundIcon.setBackgroundResource(R.drawable.animation_probe_inop);
            // The animation is kept before the static image replaces it. This way
            // AnimationProbeInop is never null when a first SetStatus with a status of zero or
            // less reaches stop().
            AnimationProbeInop = (AnimationDrawable) BackgoundIcon.getBackground();
            BackgoundIcon.setBackgroundResource(R.drawable.probeop);
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        // Stored so the runnable applies the most recent call's values.
        _Quantidade = Quantidade;
        _Status = Status;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // Alarm shrinks the badge to 35 by 35 with 25 sp text; normal mode uses 80 by 50 with 35
        // sp text.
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
                    // A positive status reloads the animation background and keeps the new
                    // drawable, so stop() later acts on the one that was started.
                    if(_Status > 0)
                    {
                        BackgoundIcon.setBackgroundResource(R.drawable.animation_probe_inop);
                        AnimationProbeInop = (AnimationDrawable) BackgoundIcon.getBackground();
                        AnimationProbeInop.start();
                    }
                    else
                    {
                        // The animation is stopped before the static probeop image replaces it as
                        // the background.
                        AnimationProbeInop.stop();
                        BackgoundIcon.setBackgroundResource(R.drawable.probeop);
                    }

                    // For example, a count of 2 shows "2", while 0 hides the badge.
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
