/*
 * Shows a water-tank icon with a count badge over it. The icon's background is an animation-list
 * drawable. The constructor inflates the shared icon layout and keeps the background's
 * AnimationDrawable. SetStatus sizes the badge, then posts a runnable to the UI thread that starts
 * or stops the animation and shows or hides the count. The constructor must have taken its
 * inflation path before SetStatus is called.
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

public class IconAgua extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgroundIcon;
    public View _view;
    public AnimationDrawable AnimationAgua;
    public int _Status;
    public int _Quantidade;


    public IconAgua(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // In the layout editor, or without an inflater, nothing is inflated, so every view field
        // stays null.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgroundIcon = (ImageView)_view.findViewById(R.id.background);
            BackgroundIcon.setBackgroundResource(R.drawable.animation_agua_tanque);
            BackgroundIcon.setAdjustViewBounds(true);
            BackgroundIcon.setScaleType(ImageView.ScaleType.CENTER);
            // The cast only succeeds because the background just set is an animation list.
            AnimationAgua = (AnimationDrawable) BackgroundIcon.getBackground();
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        // The runnable reads these fields rather than the parameters, so two calls queued before
        // either runs both apply the latest values.
        _Quantidade = Quantidade;
        _Status = Status;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // Alarme gives a 35 by 35 badge with 25 sp text; otherwise 80 by 50 with 35 sp text, with
        // sizes passed through convertDpToPixel.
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
                    if(_Status > 0)
                    {
                        AnimationAgua.start();
                    }
                    else
                    {
                        AnimationAgua.stop();
                        // Stopping alone leaves whatever frame was showing; selecting frame 0 puts
                        // the icon back on its first frame.
                        AnimationAgua.selectDrawable(0);
                    }

                    // A count of zero or less hides the badge, and INVISIBLE keeps its space so
                    // the icon does not shift.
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
