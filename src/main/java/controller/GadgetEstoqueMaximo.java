/*
 * Shows fourteen stock values as vertical bars, each bar's height being its share of a tank total,
 * and prints the largest and smallest values. The constructor inflates the layout into this view,
 * binds the fourteen bar images and both labels, paints every bar green and gives the title the
 * square font. SetEstoques posts its work to the view's queue. There it finds the extremes with
 * findMax and findMin and writes them to the labels. It then resets every bar to green, turns bars
 * equal to the maximum orange and bars equal to the minimum yellow, and sizes each bar from its
 * own value.
 */
package controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetra.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class GadgetEstoqueMaximo extends RelativeLayout {

	public View _view;

	/**
	 * Bars 0 to 13; bar n is coloured and sized from parameter Estoque n of SetEstoques.
	 */
	public ImageView imgEstoque0, imgEstoque1, imgEstoque2, imgEstoque3, imgEstoque4, imgEstoque5, imgEstoque6, imgEstoque7, imgEstoque8, imgEstoque9, imgEstoque10, imgEstoque11, imgEstoque12, imgEstoque13;

	/**
	 * txtEstoqueMaior and txtEstoqueMenor receive the formatted maximum and minimum;
	 * txtTittleEstoque only gets the font.
	 */
	public TextView txtEstoqueMenor, txtEstoqueMaior, txtTittleEstoque;

	public GadgetEstoqueMaximo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inicializa o componente
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When no inflater is returned, or inside the layout editor, inflation is skipped and
		// every field stays null, so SetEstoques cannot work.
		if (inflater != null && !isInEditMode()) {
			_view = inflater.inflate(R.layout.layout_estoque_max, this, true);
			// pega os elementos do componente

			this.txtTittleEstoque = (TextView) _view.findViewById(R.id.txtTittleEstoque);

			Typeface square = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
			txtTittleEstoque.setTypeface(square);

			this.imgEstoque0 = (ImageView) _view.findViewById(R.id.imgEstoque0);
			this.imgEstoque1 = (ImageView) _view.findViewById(R.id.imgEstoque1);
			this.imgEstoque2 = (ImageView) _view.findViewById(R.id.imgEstoque2);
			this.imgEstoque3 = (ImageView) _view.findViewById(R.id.imgEstoque3);
			this.imgEstoque4 = (ImageView) _view.findViewById(R.id.imgEstoque4);
			this.imgEstoque5 = (ImageView) _view.findViewById(R.id.imgEstoque5);
			this.imgEstoque6 = (ImageView) _view.findViewById(R.id.imgEstoque6);
			this.imgEstoque7 = (ImageView) _view.findViewById(R.id.imgEstoque7);
			this.imgEstoque8 = (ImageView) _view.findViewById(R.id.imgEstoque8);
			this.imgEstoque9 = (ImageView) _view.findViewById(R.id.imgEstoque9);
			this.imgEstoque10 = (ImageView) _view.findViewById(R.id.imgEstoque10);
			this.imgEstoque11 = (ImageView) _view.findViewById(R.id.imgEstoque11);
			this.imgEstoque12 = (ImageView) _view.findViewById(R.id.imgEstoque12);
			this.imgEstoque13 = (ImageView) _view.findViewById(R.id.imgEstoque13);

			// Apontar para a imagem de barra verde vertical para todas
			// imagens.
			this.imgEstoque0.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque1.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque2.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque3.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque4.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque5.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque6.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque7.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque8.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque9.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque10.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque11.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque12.setImageResource(R.drawable.barra_verde_vertical);
			this.imgEstoque13.setImageResource(R.drawable.barra_verde_vertical);

			// pega os textos do maior e do menor estoque
			this.txtEstoqueMaior = (TextView) _view.findViewById(R.id.txtMaior);
			this.txtEstoqueMenor = (TextView) _view.findViewById(R.id.txtMenor);

		}
	}

	/**
	 * Stocks are given one per bar, in bar order 0 to 13. Everything runs in post() so the bars' row
	 * has its measured height.
	 */
	public void SetEstoques(final double TotalTanque, final float Estoque0, final float Estoque1, final float Estoque2, final float Estoque3, final float Estoque4, final float Estoque5, final float Estoque6, final float Estoque7, final float Estoque8, final float Estoque9,
			final float Estoque10, final float Estoque11, final float Estoque12, final float Estoque13) {

		// The runnable uses the values captured from this call, so a later call does not change an
		// update that is already queued.
		post(new Runnable() {
			public void run() {

				// encontrar o maior e menor valor do tanque
				float Max = findMax(Estoque0, Estoque1, Estoque2, Estoque3, Estoque4, Estoque5, Estoque6, Estoque7, Estoque8, Estoque9, Estoque10, Estoque11, Estoque12, Estoque13);
				float Min = findMin(Estoque0, Estoque1, Estoque2, Estoque3, Estoque4, Estoque5, Estoque6, Estoque7, Estoque8, Estoque9, Estoque10, Estoque11, Estoque12, Estoque13);

				// configura os decimais
				DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
				// The pattern rounds to a whole number and groups thousands with the default
				// locale's separator; 12345.6 becomes 12,346 where the separator is a comma.
				DecimalFormat fmVolume = new DecimalFormat("###,###,###", symbols);

				// formato do volume
				String strVolumeMaior = fmVolume.format(Max);
				String strVolumeMenor = fmVolume.format(Min);

				// Seta o texto para o volume maior e menor
				txtEstoqueMaior.setText(strVolumeMaior);
				txtEstoqueMenor.setText(strVolumeMenor);

				// Every bar starts green again, so only this call's extremes are highlighted.
				for (ImageView img : new ImageView[] { imgEstoque0, imgEstoque1, imgEstoque2, imgEstoque3, imgEstoque4, imgEstoque5, imgEstoque6, imgEstoque7, imgEstoque8, imgEstoque9, imgEstoque10, imgEstoque11, imgEstoque12, imgEstoque13 }) {
					img.setImageResource(R.drawable.barra_verde_vertical);
				}

				// Altera as imagens dos litros para laranja no maior e amarelo
				// no menor volumes
				if (Max == Estoque0) {
					imgEstoque0.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque1) {
					imgEstoque1.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque2) {
					imgEstoque2.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque3) {
					imgEstoque3.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque4) {
					imgEstoque4.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque5) {
					imgEstoque5.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque6) {
					imgEstoque6.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque7) {
					imgEstoque7.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque8) {
					imgEstoque8.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque9) {
					imgEstoque9.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque10) {
					imgEstoque10.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque11) {
					imgEstoque11.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque12) {
					imgEstoque12.setImageResource(R.drawable.barra_laranja_vertical);
				}
				if (Max == Estoque13) {
					imgEstoque13.setImageResource(R.drawable.barra_laranja_vertical);
				}
				// These checks run after the orange ones, so a bar that is both maximum and
				// minimum ends yellow; if all fourteen values are equal, every bar is yellow. With
				// 5, 9, 9 and the rest 7, bar 0 is yellow, bars 1 and 2 are orange and the others
				// stay green.
				if (Min == Estoque0) {
					imgEstoque0.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque1) {
					imgEstoque1.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque2) {
					imgEstoque2.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque3) {
					imgEstoque3.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque4) {
					imgEstoque4.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque5) {
					imgEstoque5.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque6) {
					imgEstoque6.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque7) {
					imgEstoque7.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque8) {
					imgEstoque8.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque9) {
					imgEstoque9.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque10) {
					imgEstoque10.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque11) {
					imgEstoque11.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque12) {
					imgEstoque12.setImageResource(R.drawable.barra_amarela_vertical);
				}
				if (Min == Estoque13) {
					imgEstoque13.setImageResource(R.drawable.barra_amarela_vertical);
				}

				// Altera o tamanho da imagem do estoque em porcentagem do tanque

				// Tamanho do estoque 0
				ViewGroup.LayoutParams params = imgEstoque0.getLayoutParams();
				// The new height scales the full height of the bars' row, which the layout fixes,
				// so every call starts from the same height. For example, 200 px with 3000 of a
				// 10000 tank gives 60 px. The division is in double, so a zero TotalTanque does
				// not throw: the cast turns Infinity into Integer.MAX_VALUE and NaN into 0.
				int Altura = ((View) imgEstoque0.getParent()).getHeight();
				params.height = (int) (Altura * (Estoque0 / TotalTanque));
				// Assigning the params back makes the view request a new layout, so the new height
				// is applied.
				imgEstoque0.setLayoutParams(params);

				// Tamanho do estoque 1
				params = imgEstoque1.getLayoutParams();
				// Altura, taken from bar 0's parent, is reused for every bar. The cast truncates,
				// so 200 px with 3333 of 10000 gives 66.66, stored as 66. A value above the total
				// makes the bar taller than Altura: 12000 of 10000 gives 240 px.
				params.height = (int) (Altura * (Estoque1 / TotalTanque));
				imgEstoque1.setLayoutParams(params);

				// Tamanho do estoque 2
				params = imgEstoque2.getLayoutParams();
				params.height = (int) (Altura * (Estoque2 / TotalTanque));
				imgEstoque2.setLayoutParams(params);

				// Tamanho do estoque 3
				params = imgEstoque3.getLayoutParams();
				params.height = (int) (Altura * (Estoque3 / TotalTanque));
				imgEstoque3.setLayoutParams(params);

				// Tamanho do estoque 4
				params = imgEstoque4.getLayoutParams();
				params.height = (int) (Altura * (Estoque4 / TotalTanque));
				imgEstoque4.setLayoutParams(params);

				// Tamanho do estoque 5
				params = imgEstoque5.getLayoutParams();
				params.height = (int) (Altura * (Estoque5 / TotalTanque));
				imgEstoque5.setLayoutParams(params);

				// Tamanho do estoque 6
				params = imgEstoque6.getLayoutParams();
				params.height = (int) (Altura * (Estoque6 / TotalTanque));
				imgEstoque6.setLayoutParams(params);

				// Tamanho do estoque 7
				params = imgEstoque7.getLayoutParams();
				params.height = (int) (Altura * (Estoque7 / TotalTanque));
				imgEstoque7.setLayoutParams(params);

				// Tamanho do estoque 8
				params = imgEstoque8.getLayoutParams();
				params.height = (int) (Altura * (Estoque8 / TotalTanque));
				imgEstoque8.setLayoutParams(params);

				// Tamanho do estoque 9
				params = imgEstoque9.getLayoutParams();
				params.height = (int) (Altura * (Estoque9 / TotalTanque));
				imgEstoque9.setLayoutParams(params);

				// Tamanho do estoque 10
				params = imgEstoque10.getLayoutParams();
				params.height = (int) (Altura * (Estoque10 / TotalTanque));
				imgEstoque10.setLayoutParams(params);

				// Tamanho do estoque 11
				params = imgEstoque11.getLayoutParams();
				params.height = (int) (Altura * (Estoque11 / TotalTanque));
				imgEstoque11.setLayoutParams(params);

				// Tamanho do estoque 12
				params = imgEstoque12.getLayoutParams();
				params.height = (int) (Altura * (Estoque12 / TotalTanque));
				imgEstoque12.setLayoutParams(params);

				// Tamanho do estoque 13
				params = imgEstoque13.getLayoutParams();
				params.height = (int) (Altura * (Estoque13 / TotalTanque));
				// Heights set here stay until the next SetEstoques call, because nothing else in
				// this class changes them.
				imgEstoque13.setLayoutParams(params);

			}
		});

	}

	/**
	 * Starts at negative infinity so any real value replaces it; a NaN never compares greater and
	 * is skipped. Called with no values, it would return negative infinity.
	 */
	private float findMax(float... arg) {
		float num = Float.NEGATIVE_INFINITY;
		for (float d : arg) {
			if (d > num) {
				num = d;
			}
		}
		return num;
	}

	/**
	 * Works like findMax from positive infinity; if every value is NaN the result stays positive
	 * infinity, no bar equals it, and none turns yellow.
	 */
	private float findMin(float... arg) {
		float num = Float.POSITIVE_INFINITY;
		for (float d : arg) {
			if (d < num) {
				num = d;
			}
		}
		return num;
	}

}
