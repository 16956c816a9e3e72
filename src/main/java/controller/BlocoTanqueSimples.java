/*
 * Shows one tank as a card with its label, volume, fill percentage and temperature, plus a tinted
 * tank image whose fill follows the volume. The constructor inflates the layout, caches the child
 * views and takes the GlobalVariables singleton. SetStatus stores the tank data in fields and
 * posts a Runnable that later reads them. The Runnable chooses units from the global unit system,
 * tints the tank by product code and cuts the tinted bitmap with a mask shifted by the fill level.
 * get_IDTK returns the id from the latest SetStatus call.
 */
package controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetra.app.GlobalVariables;
import com.melmetra.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import model.Enums;
import model.colorsTanque;

public class BlocoTanqueSimples extends LinearLayout 
{
	/**
	 * Read in each posted Runnable to pick litres or gallons and Celsius or Fahrenheit.
	 */
	GlobalVariables Global;
	
	public View _view;
	public TextView txtNomeTanque;
	public TextView txtVolume;
	public TextView txtPorcentagem;
	public TextView txtTemperatura;
	public ImageView imgTanqueFundo;
	public ImageView imgTanqueBorda;
	public ImageView imgMaskVolumeTanque;
	public RelativeLayout layoutTanque;
	
	//Informações do tanque
	double _Volume;
	double _Capacidade;
	double _Temperatura;
	int _NoTanque;
	String _Sigla;
	int _IDTK;

	public BlocoTanqueSimples(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Global = GlobalVariables.getInstance();
		
		// In the layout editor, or without an inflater, the view fields stay null.
		if(layoutInflater != null && isInEditMode() == false)
		{
			_view = layoutInflater.inflate(R.layout.layout_geral_posto, this, true);
			txtNomeTanque = (TextView)findViewById(R.id.txtNomeTanqueGeral);
			txtVolume = (TextView)findViewById(R.id.txtVolumeTanqueGeral);
			txtPorcentagem = (TextView)findViewById(R.id.txtPorcentagemVolumeTanqueGeral);
			txtTemperatura = (TextView)findViewById(R.id.txtTemperaturaTanqueGeral);
			imgTanqueFundo = (ImageView)findViewById(R.id.imgTanqueFundoGeral);
			imgTanqueBorda = (ImageView)findViewById(R.id.imgTanqueBordaGeral);
			imgMaskVolumeTanque = (ImageView)findViewById(R.id.imgMaskVolumeGeral);
			layoutTanque = (RelativeLayout)findViewById(R.id.layoutTanque);
		}
	}
	
	/**
	 * Returns 0 until SetStatus has stored an id, because int fields default to zero.
	 */
	public int get_IDTK() {
		return _IDTK;
	}

	public void SetStatus(double Volume, double Capacidade, double Temperatura, int NoTanque, final String Sigla, int IDTK, final int TQVert, final int TipoSonda)
	{
		// Sigla is read back from the _Sigla field inside the Runnable, while TQVert and TipoSonda
		// are read from the captured parameters.
		_Volume = Volume;
		_Capacidade = Capacidade;
		_Temperatura = Temperatura;
		_NoTanque = NoTanque;
		_Sigla = Sigla;
		_IDTK = IDTK;
		
		post(new Runnable() {
			@Override
			public void run() 
			{
				if (this != null)
				{
					TypedValue outValue = new TypedValue();
					// The fill scale comes from a dimension resource, so each resource
					// configuration can give a different pixel height for a full tank.
					getResources().getValue(R.dimen.multiplicador_tanque_simples, outValue, true);
					float multiplicador_tanque_simples = outValue.getFloat();
					
					// With Volume 5000, Capacity 20000 and a scale of 1.5, Porcentagem is 25 and
					// VolTanque is 0.25 × 80 × 1.5 = 30 pixels of mask shift.
					double Porcentagem = (_Volume/_Capacidade) * 100D;
					double VolTanque = ((_Volume/_Capacidade) * 80D) * multiplicador_tanque_simples;
					txtNomeTanque.setText(getResources().getString(R.string.str_labeltqabrev) + _NoTanque + " - " + _Sigla);
					
					//Efetua a máscara dos números...
					DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
					DecimalFormat fmVolume;
					
					if(Global.getSistemaID() == Enums.enSistemaUnidades.METRICO)
					{
						// The unit text sits inside single quotes so DecimalFormat prints it
						// literally, and the grouping separator comes from the default locale's
						// symbols.
						fmVolume = new DecimalFormat("###,###' " + getResources().getString(R.string.un_lts) + "'", symbols);
					}
					else if(Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL)
					{
						fmVolume = new DecimalFormat("###,###' " + getResources().getString(R.string.un_gal) + "'", symbols);
					}
					else
					{
						fmVolume = new DecimalFormat("###,###' " + getResources().getString(R.string.un_lts) + "'", symbols);
					}
					// The # after the decimal point makes the decimal optional, so 150000 litres
					// shows as "150 m³" with no trailing ".0".
					DecimalFormat fmVolumemilhao = new DecimalFormat("###,###.#' m" + (char)179 +"'", symbols);
					
					String strVolume;
					// From 100000 up, a volume in litres is divided by 1000 and shown with one
					// decimal, so 123456 becomes "123.5 m³" with US symbols. Below that, and always
					// in gallons, it is a whole number followed by the unit, so 99999 shows as
					// "99,999".
					if (_Volume >= 100000 && Global.getSistemaID() != Enums.enSistemaUnidades.IMPERIAL)
					{
						strVolume = fmVolumemilhao.format(_Volume/1000);
					}
					else
					{
						strVolume = fmVolume.format(_Volume);
					}
					txtVolume.setText(strVolume);
					// Uses the default locale and two decimals, and %% prints a literal percent
					// sign, so 25 becomes "25.00 %".
					txtPorcentagem.setText(String.format("%.2f %%", Porcentagem));
					
					// Only the unit label changes with the unit system; the temperature value
					// itself is shown as passed in.
					if(Global.getSistemaID() == Enums.enSistemaUnidades.METRICO)
					{
						txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_C), _Temperatura));
					}
					else if(Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL)
					{
						txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_F), _Temperatura));
					}
					else
					{
						txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_C), _Temperatura));
					}
	
					// A hidden temperature still keeps its space in the layout.
					if(TQVert == 2)
					{
						txtTemperatura.setVisibility(View.INVISIBLE);
					}
					else if(TQVert == 1)
					{
						txtTemperatura.setVisibility(View.VISIBLE);
					}
					
					// Taken together with the block above, the temperature ends up invisible when
					// TQVert or TipoSonda is 2 and visible otherwise.
					if(TipoSonda == 2)
					{
						txtTemperatura.setVisibility(View.INVISIBLE);
					}
					else if(TQVert != 2)
					{
						txtTemperatura.setVisibility(View.VISIBLE);
					}
					
					// The GE matrix is the starting value, so a code not listed is tinted like GE
					// while a null code gets GC; compareTo equal to 0 is an exact, case-sensitive
					// match.
					ColorMatrix cm = new ColorMatrix(colorsTanque.prod_GE);
					if (_Sigla == null)
					{
						cm = new ColorMatrix(colorsTanque.prod_GC);
					}
					else if (_Sigla.compareTo("GE") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_GE);
					}
					else if (_Sigla.compareTo("GA") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_GA);
					}
					else if (_Sigla.compareTo("GC") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_GC);
					}
					else if (_Sigla.compareTo("AA") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_AA);
					}
					else if (_Sigla.compareTo("AC") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_AC);
					}
					else if (_Sigla.compareTo("EA") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_EA);
					}
					else if (_Sigla.compareTo("EC") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_EC);
					}
					else if (_Sigla.compareTo("DA") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_DA);
					}
					else if (_Sigla.compareTo("DC") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_DC);
					}		
					else if (_Sigla.compareTo("DE") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_DE);
					}	
					else if (_Sigla.compareTo("QS") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_QS);
					}
					else if (_Sigla.compareTo("OL") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_OL);
					}
					else if (_Sigla.compareTo("GZ") == 0)
					{
						cm = new ColorMatrix(colorsTanque.prod_GZ);
					}
					
					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
					
					// Both resources are decoded again on every SetStatus, and the result bitmap
					// takes the tank's size in ARGB_8888 so it has an alpha channel for the cut
					// below.
					Bitmap Tanque = BitmapFactory.decodeResource(getResources(), R.drawable.tanquefundocinza);
					Bitmap MaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
					
					Bitmap result = Bitmap.createBitmap(Tanque.getWidth(), Tanque.getHeight(), Bitmap.Config.ARGB_8888);
					
					Canvas mCanvas = new Canvas(result);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColorFilter(filter);
					mCanvas.drawBitmap(Tanque, 0, 0, paint);
					// DST_OUT erases the tinted tank wherever the mask is opaque, and drawing the
					// mask at y = -VolTanque moves it up by the fill level, truncated to whole
					// pixels, so 30.9 becomes 30.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					mCanvas.drawBitmap(MaskBitmap, 0, (int)-VolTanque, paint);
					paint.setXfermode(null);
					
					// The cut bitmap fills the mask view, while the border and plain background
					// are set as fixed images.
					imgMaskVolumeTanque.setImageBitmap(result);
					
					imgTanqueBorda.setImageResource(R.drawable.tanqueborda);
					imgTanqueFundo.setImageResource(R.drawable.tanquefundo);
				}
			}
		});
	}
}
