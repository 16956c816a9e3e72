/*
 * Draws a days-of-sale gauge made of a pointer image slid along a horizontal scale, a text readout
 * and a coloured LED. The constructor inflates the layout into this view, keeps the pointer,
 * background and LED frame, and gives the title the square font. SetStatus stores the value and
 * posts the real work to the view's queue. There, the range of the value picks the pointer
 * position, the text format and the LED image that replaces the previous one.
 */
package controller;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetra.app.GlobalVariables;
import com.melmetra.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import model.GlobalFunctions;

public class GadgetDiasdeVenda extends LinearLayout {

	public View _view;
	public ImageView PonteiroDiasVenda;
	public ImageView BackgroundGadget;
	public FrameLayout frameLedDiasVenda;
	/**
	 * Last value given to SetStatus; the posted runnable reads this field when it runs, not when
	 * it was posted.
	 */
	public float _Dias;

	public GadgetDiasdeVenda(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inicializa o componente
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If no inflater is returned, or inside the layout editor where isInEditMode is true,
		// nothing is inflated and every view field stays null, so SetStatus cannot work.
		if (inflater != null && !isInEditMode()) {
			_view = inflater.inflate(R.layout.layout_dias_de_venda, this, true);
			this.BackgroundGadget = (ImageView) _view.findViewById(R.id.imgBaseDiasVenda);
			TextView txtTittleDiasVenda = (TextView) _view.findViewById(R.id.txtTittleDiasVenda);
			Typeface square = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
			txtTittleDiasVenda.setTypeface(square);
			this.PonteiroDiasVenda = (ImageView) _view.findViewById(R.id.imgPonteiroDiasVenda);
			this.frameLedDiasVenda = (FrameLayout) _view.findViewById(R.id.frameLedDiasVenda);
		}
	}

	public void SetStatus(final float Dias) {

		// If SetStatus runs twice before the queue does, both runnables use the second value here
		// for range and position, while each formats its own captured Dias for the text.
		_Dias = Dias;

		// Posting defers the work to the UI thread after layout, so the pointer's getWidth in the
		// upper band returns a measured width instead of 0.
		post(new Runnable() {
			public void run() {
				if (this != null) {

					final TextView txtStatusDiasVenda = (TextView) _view.findViewById(R.id.txtStatusDiasVenda);

					PonteiroDiasVenda.setVisibility(View.VISIBLE);

					// configura os decimais
					DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
					// Prints at most one decimal, with no trailing zero, and appends the resource
					// string as a suffix; 12.34 becomes 12.3 followed by that string.
					DecimalFormat fmVolume = new DecimalFormat("##.# " + getResources().getString(R.string.dias_venda_dias), symbols);

					GlobalVariables.getInstance();

					TypedValue value = new TypedValue();
					// Every pointer offset below is divided by this float from a dimen resource,
					// so the scale follows the resource configuration.
					getResources().getValue(R.dimen.divisor_dias_venda, value, true);

					float divisor_dias_venda = value.getFloat();

					// DiasdeVenda maior ou igual a 30
					if (_Dias >= 30) {
						float deslocamentoX = ((320f / divisor_dias_venda) + ((GlobalFunctions.convertDpToPixel(61.6f, getContext()) / 30f) * 30f)) - (PonteiroDiasVenda.getWidth() * 2);
						// At 30 or above, the pointer is pinned at 420/d minus twice its own
						// width; setDuration(0) makes the move immediate.
						PonteiroDiasVenda.animate().x((420f / divisor_dias_venda) - (PonteiroDiasVenda.getWidth() * 2)).setDuration(0);

						// Exactly 30 shows "30", and anything larger shows ">30".
						if (_Dias == 30)
							txtStatusDiasVenda.setText("30 " + getResources().getString(R.string.dias_venda_dias));
						else
							txtStatusDiasVenda.setText(">30 " + getResources().getString(R.string.dias_venda_dias));

						// Clearing first keeps a single LED in the frame across repeated calls.
						frameLedDiasVenda.removeAllViews();
						final ImageView LedVerde = new ImageView(getContext());
						LedVerde.setImageDrawable(getResources().getDrawable(R.drawable.led_verde_cromaid1));
						frameLedDiasVenda.addView(LedVerde);
					}

					// DiasdeVenda maior que 6 e menor que 30
					else if (_Dias > 6 && _Dias < 30) {

						// Here 94.5/d is spread over 30 days from 300.5/d; with d = 1 and 18 days,
						// 94.5/30 × 12 = 37.8, so x = 338.3.
						float correcao = (94.5f / divisor_dias_venda / 30) * (_Dias - 6);
						float deslocamentoX = (300.5f / divisor_dias_venda) + correcao;
						PonteiroDiasVenda.animate().x(deslocamentoX).setDuration(0);

						String strSuprimento = fmVolume.format(Dias);
						txtStatusDiasVenda.setText(strSuprimento);

						frameLedDiasVenda.removeAllViews();
						final ImageView LedVerde = new ImageView(getContext());
						LedVerde.setImageDrawable(getResources().getDrawable(R.drawable.led_verde_cromaid1));
						frameLedDiasVenda.addView(LedVerde);
					}
					// DiasdeVenda maior que 4 e menor ou igual que 6
					else if (_Dias > 4 && _Dias <= 6) {

						// Each two-day band below 6 spans 94.5/d, so the bands meet; at 6 days
						// this gives 206/d + 94.5/d = 300.5/d, where the next band starts.
						float correcao = (94.5f / divisor_dias_venda / 2) * (_Dias - 4);
						float deslocamentoX = (206f / divisor_dias_venda) + correcao;
						PonteiroDiasVenda.animate().x(deslocamentoX).setDuration(0);

						String strSuprimento = fmVolume.format(Dias);
						txtStatusDiasVenda.setText(strSuprimento);

						frameLedDiasVenda.removeAllViews();
						final ImageView LedAmarelo = new ImageView(getContext());
						LedAmarelo.setImageDrawable(getResources().getDrawable(R.drawable.led_amarelo_cromaid1));
						frameLedDiasVenda.addView(LedAmarelo);
					}
					// DiasdeVenda maior que 2 e menor ou igual que 4
					else if (_Dias > 2 && _Dias <= 4) {

						float correcao = (94.5f / divisor_dias_venda / 2) * (_Dias - 2);
						float deslocamentoX = (111.5f / divisor_dias_venda) + correcao;
						PonteiroDiasVenda.animate().x(deslocamentoX).setDuration(0);

						String strSuprimento = fmVolume.format(Dias);
						txtStatusDiasVenda.setText(strSuprimento);

						frameLedDiasVenda.removeAllViews();
						final ImageView LedLaranja = new ImageView(getContext());
						LedLaranja.setBackgroundResource(R.drawable.animation_led_laranja_cromaid);
						final AnimationDrawable Animation = (AnimationDrawable) LedLaranja.getBackground();
						// start is posted to the LED view so that it runs after addView below has
						// attached the view.
						LedLaranja.post(new Runnable() {
							public void run() {
								Animation.start();
							}
						});
						frameLedDiasVenda.addView(LedLaranja);
					}
					// DiasdeVenda maior ou igual que 0 e menor ou igual a 2
					else if (_Dias >= 0 && _Dias <= 2) {

						// At 2 days this reaches 17/d + 94.5/d = 111.5/d, the start of the next
						// band.
						float correcao = (94.5f / divisor_dias_venda / 2) * _Dias;
						float deslocamentoX = (17f / divisor_dias_venda) + correcao;
						PonteiroDiasVenda.animate().x(deslocamentoX).setDuration(0);

						// Below 2 the suffix comes from dias_venda_dia instead of dias_venda_dias;
						// exactly 2 keeps the pattern built above.
						if (_Dias < 2) {
							fmVolume = new DecimalFormat("##.# " + getResources().getString(R.string.dias_venda_dia), symbols);
							final String strSuprimento = fmVolume.format(Dias);
							txtStatusDiasVenda.setText(strSuprimento);
						} else {
							String strSuprimento = fmVolume.format(Dias);
							txtStatusDiasVenda.setText(strSuprimento);
						}

						frameLedDiasVenda.removeAllViews();
						final ImageView LedVermelho = new ImageView(getContext());
						LedVermelho.setBackgroundResource(R.drawable.animation_led_vermelho_cromaid);
						final AnimationDrawable Animation = (AnimationDrawable) LedVermelho.getBackground();
						LedVermelho.post(new Runnable() {
							public void run() {
								Animation.start();
							}
						});
						frameLedDiasVenda.addView(LedVermelho);
					} else {
						// Negative values and NaN fail every range test and land here, and the LED
						// frame keeps whatever the previous call put in it.
						PonteiroDiasVenda.setVisibility(View.INVISIBLE);
						txtStatusDiasVenda.setText("");
					}
				}
			}
		});

	}

}
