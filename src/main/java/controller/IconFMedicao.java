/*
 * Shows a fixed measurement icon with a count badge. It has no status and no animation. The
 * constructor inflates the shared icon layout and sets a static background. SetStatus stores the
 * count, sizes the badge for alarm or normal display, and posts the badge update to the UI thread.
 */
package controller;

import android.content.Context;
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

public class IconFMedicao extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgoundIcon;
    public View _view;
    public int _Quantidade;

    public IconFMedicao(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When this is skipped, as in the layout editor, txtQuantidade stays null.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            BackgoundIcon = (ImageView)_view.findViewById(R.id.background);
            // The background never changes after this; only the badge reacts to SetStatus.
            BackgoundIcon.setBackgroundResource(R.drawable.probefmedicao);
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus (final int Quantidade,final boolean Alarme)
    {
        // The runnable reads this field, so a later call overrides an earlier one that has not run
        // yet.
        _Quantidade = Quantidade;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // Alarm gives a 35 by 35 badge with 25 sp text; otherwise it is 80 by 50 with 35 sp text.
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

                    // For example, 7 shows "7", while 0 hides the badge and keeps its space.
                    if(_Quantidade > 0){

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
