/*
 * Shows a CromaID icon that runs an animation while the status is positive, with a number badge
 * over it. Construction inflates the shared icon layout, installs the animation background centred
 * without scaling, and keeps its AnimationDrawable. SetStatus stores the values, sizes the badge
 * for alarm or normal display, and posts the update so it runs on the UI thread.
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

public class IconCromaID extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgroundIcon;
    public View _view;
    public AnimationDrawable AnimationCromaID;
    public int _Status;
    public int _Quantidade;


    public IconCromaID(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        final LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fields are only assigned here, so in edit mode they stay null and SetStatus cannot be
        // used.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgroundIcon = (ImageView)_view.findViewById(R.id.background);
            BackgroundIcon.setBackgroundResource(R.drawable.animation_cromaid_alterado);
            BackgroundIcon.setAdjustViewBounds(true);
            BackgroundIcon.setScaleType(ImageView.ScaleType.CENTER);
            // The same drawable is kept for the life of the view, and every later start and stop
            // acts on it.
            AnimationCromaID = (AnimationDrawable) BackgroundIcon.getBackground();
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        // Kept in fields so the posted runnable reads whatever the most recent call stored.
        _Quantidade = Quantidade;
        _Status = Status;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();
        // Alarm mode shrinks the badge to 35 by 35 with 25 sp text; normal mode uses 80 by 50 with
        // 35 sp text.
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
                    // Any status above zero animates; zero or a negative status stops it.
                    if(_Status > 0)
                    {
                        AnimationCromaID.start();
                    }
                    else
                    {
                        AnimationCromaID.stop();
                        // Frame 0 is selected after stopping so the icon returns to its first
                        // frame.
                        AnimationCromaID.selectDrawable(0);
                    }

                    // Counts of zero or less leave the badge invisible but still taking space.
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
