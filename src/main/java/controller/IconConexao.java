/*
 * Shows a connection icon that animates while the status is positive, with a count badge over it.
 * The constructor inflates the shared icon layout, sets the conanimate background and keeps its
 * AnimationDrawable. SetStatus stores the status and count, sizes the badge, then posts the visual
 * update to the UI thread.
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

public class IconConexao extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgoundIcon;
    public View _view;
    public AnimationDrawable AnimationConexao;
    public int _Status;
    public int _Quantidade;


    public IconConexao(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Outside this branch the fields stay null, so SetStatus depends on it having run.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView)_view.findViewById(R.id.background);
            BackgoundIcon.setBackgroundResource(R.drawable.conanimate);
            // The cast holds only while conanimate is an animation list.
            AnimationConexao = (AnimationDrawable) BackgoundIcon.getBackground();
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        // The posted runnable reads these fields when it runs, so it always shows the most recent
        // call's values.
        _Quantidade = Quantidade;
        _Status = Status;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // The badge is 35 by 35 with 25 sp text when alarmed, and 80 by 50 with 35 sp text
        // otherwise.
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
                        AnimationConexao.start();
                    }
                    else
                    {
                        // The animation resets to frame 0 so a stopped icon always looks the same.
                        AnimationConexao.stop();
                        AnimationConexao.selectDrawable(0);
                    }

                    // For example, a count of 4 shows "4", while 0 or -1 hides the badge.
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
