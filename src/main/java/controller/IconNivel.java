/*
 * Shows a level icon whose image is chosen by a status code from 1 to 4, with a count badge. The
 * constructor inflates the shared icon layout but sets no background. SetStatus stores the status
 * and count, sizes the badge, and posts a runnable that swaps the image and updates the badge on
 * the UI thread.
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

public class IconNivel extends LinearLayout{

    public TextView txtQuantidade;
    public ImageView BackgoundIcon;
    public View _view;
    public int _Status;
    public int _Quantidade;


    public IconNivel(final Context context, final AttributeSet atributes) {
        super(context, atributes);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only this branch fills the fields, so SetStatus needs it to have run.
        if(mInflater!= null && !isInEditMode())
        {
            _view = mInflater.inflate(R.layout.layout_icon, this,true);
            txtQuantidade = (TextView)_view.findViewById(R.id.quantidade);
            // No background is set here, so the icon shows whatever the layout gives until a
            // status from 1 to 4 arrives.
            BackgoundIcon = (ImageView)_view.findViewById(R.id.background);
            txtQuantidade.setVisibility(View.INVISIBLE);
        }
    }

    public void SetStatus(final int Status, final int Quantidade,final boolean Alarme)
    {
        // Stored for the posted runnable, which reads them when it runs.
        _Quantidade = Quantidade;
        _Status = Status;
        ViewGroup.LayoutParams params = txtQuantidade.getLayoutParams();

        // The badge is 35 by 35 with 25 sp text in alarm, and 80 by 50 with 35 sp text otherwise.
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
                    // Status 1 maps to ll, 2 to l, 3 to h and 4 to hh.
                    switch (_Status){

                        case 1:
                            BackgoundIcon.setBackgroundResource(R.drawable.ll);
                            break;
                        case 2:
                            BackgoundIcon.setBackgroundResource(R.drawable.l);
                            break;
                        case 3:
                            BackgoundIcon.setBackgroundResource(R.drawable.h);
                            break;
                        case 4:
                            BackgoundIcon.setBackgroundResource(R.drawable.hh);
                            break;
                        // Any other status leaves the current image. For example, status 3 and
                        // then status 0 still shows h.
                        default:
                            break;

                    }


                    // Counts of zero or less hide the badge without freeing its space.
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
