/*
 * Displays one liquid sensor as a card: it inflates a sensor layout into this LinearLayout and
 * caches its child views. SetStatus copies the sensor data into fields and posts a Runnable to the
 * view's message queue. When it runs, the Runnable reads those fields and sets the name, location,
 * background, image, status text and type text. The child views are looked up only when an
 * inflater exists and the view is not in edit mode, so the Runnable depends on that lookup having
 * happened.
 */
package controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetra.app.R;

import model.Enums;

public class BlocoSensorLiquido extends LinearLayout 
{
	public View _view;
	public AnimationDrawable AnimationSensor;
	public LinearLayout LayoutSensor;
	public TextView txtStatusSensor;
	public TextView txtTipoSensor;
	public TextView txtNomeSensor;
	public TextView txtLocalizacaoSensor;
	public ImageView imgSensor;
	
	//Informações do sensor
	Enums.StatusSensor _Status;
	/**
	 * Written by SetStatus and read later by the posted Runnable, so a second call before the
	 * Runnable runs replaces the values it will show.
	 */
	Enums.TipoSensor _TipoSensor;
	int _NoSensor;
	Enums.SensorDispPai _DispPai;
	String _Localizacao;
	int _NoTanque;
	int _NoMux;
	
	public BlocoSensorLiquido(Context context) 
	{
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// In the layout editor, or without an inflater, no child view is looked up and every view
		// field stays null.
		if(layoutInflater != null && isInEditMode() == false)
		{
			// Passing this with attachToRoot true makes the inflated views children of this block,
			// which is why the findViewById calls below find them.
			_view = layoutInflater.inflate(R.layout.layout_sensor, this, true);
			LayoutSensor = (LinearLayout)findViewById(R.id.LayoutSensor);
			txtStatusSensor = (TextView)findViewById(R.id.txtStatusSensorLiquido);
			txtTipoSensor = (TextView)findViewById(R.id.txtTipoSensor);
			txtNomeSensor = (TextView)findViewById(R.id.txtNomeSensor);
			txtLocalizacaoSensor = (TextView)findViewById(R.id.txtLocalizacaoSensor);
			
			imgSensor = (ImageView)findViewById(R.id.imgSensorLiquido);
			imgSensor.setAdjustViewBounds(true);
			imgSensor.setScaleType(ImageView.ScaleType.CENTER);
		}
	}
	
	public void SetStatus(final Enums.StatusSensor Status, Enums.TipoSensor TipoSensor, int NoSensor, final Enums.SensorDispPai DispPai, String Localizacao, int NoTanque, int NoMux)
	{
		_Status = Status;
		_TipoSensor = TipoSensor;
		_NoSensor = NoSensor;
		_DispPai = DispPai;
		_Localizacao = Localizacao;
		_NoTanque = NoTanque;
		_NoMux = NoMux;
		
		// post defers all view changes to the view's message queue, so the view fields are touched
		// only inside the Runnable.
		post(new Runnable() {
			@Override
			public void run() 
			{
				if (this != null)
				{
					txtLocalizacaoSensor.setText(_Localizacao);
					// The alpha runs from 0 to 255, so 160 makes the location background partly
					// transparent; the layout must give this TextView a background or
					// getBackground returns null here.
					txtLocalizacaoSensor.getBackground().setAlpha(160);
					String NomeDispPai = null;
					String NoDispPai = null;
					
					// Switches on the captured DispPai parameter rather than the _DispPai field.
					// MUXLIQ pairs with the mux number and the other three cases pair with the
					// tank number.
					switch(DispPai)
					{
						case MUXLIQ:
							NomeDispPai = "MUXLIQ";
							NoDispPai = "MX" + _NoMux;
						break;
						
						case PROBE:
							NomeDispPai = "SONDA";
							NoDispPai = "TQ" + _NoTanque;
						break;
						
						case DIRETA:
							NomeDispPai = "DIRETA";
							NoDispPai = "TQ" + _NoTanque;
						break;
		
						case REMOTA:
							NomeDispPai = "REMOTA";
							NoDispPai = "TQ" + _NoTanque;
						break;
		
						default: 
							
						break;
					} 
					
					// With NoSensor 3, DispPai PROBE and NoTanque 2 the name reads "S3-SONDA-TQ2".
					txtNomeSensor.setText("S" + _NoSensor + "-" + NomeDispPai + "-" + NoDispPai);
					
					// Each fault state sets an animated background and starts it, while NORMAL
					// sets a static image and leaves AnimationSensor as it was; states not listed
					// keep the previous look.
					switch(_Status)
					{
						case NORMAL:
							LayoutSensor.setBackgroundResource(R.drawable.basenormal);
							txtStatusSensor.setText(R.string.sensornormal);
							imgSensor.setBackgroundResource(R.drawable.sensor_normal);
							imgSensor.setAdjustViewBounds(true);
							imgSensor.setScaleType(ImageView.ScaleType.CENTER);
						break;
						
						case VAZANDO:
							LayoutSensor.setBackgroundResource(R.drawable.basevazamento);
							txtStatusSensor.setText(R.string.sensorliquido);
							imgSensor.setBackgroundResource(R.drawable.animation_sensor_liquido);
							imgSensor.setAdjustViewBounds(true);
							imgSensor.setScaleType(ImageView.ScaleType.CENTER);
							
							// The cast requires the animation resource to be an animation-list
							// drawable; the reference is kept in AnimationSensor after the
							// Runnable ends.
							AnimationSensor = (AnimationDrawable)imgSensor.getBackground();
							if(AnimationSensor != null) AnimationSensor.start();
						break;
						
						case CURTO:
							LayoutSensor.setBackgroundResource(R.drawable.basecurto);
							txtStatusSensor.setText(R.string.sensorcurto);
							imgSensor.setBackgroundResource(R.drawable.animation_sensor_curto);
							imgSensor.setAdjustViewBounds(true);
							imgSensor.setScaleType(ImageView.ScaleType.CENTER);
							
							AnimationSensor = (AnimationDrawable)imgSensor.getBackground();
							if(AnimationSensor != null) AnimationSensor.start();
						break;
						
						case ABERTO:
							LayoutSensor.setBackgroundResource(R.drawable.baseaberto);
							txtStatusSensor.setText(R.string.sensoraberto);
							imgSensor.setBackgroundResource(R.drawable.animation_sensor_aberto);
							imgSensor.setAdjustViewBounds(true);
							imgSensor.setScaleType(ImageView.ScaleType.CENTER);
							
							AnimationSensor = (AnimationDrawable)imgSensor.getBackground();
							if(AnimationSensor != null) AnimationSensor.start();
						break;
	
						default: 
							
						break;
					} 
					
					// Types other than the two listed leave the type text unchanged.
					switch(_TipoSensor)
					{
						case UNIVERSAL:
							txtTipoSensor.setText(R.string.sensortipouniversal);
						break;
						
						case INTELIGENTE:
							txtTipoSensor.setText(R.string.sensortipointeligente);
						break;
								
						default: 
							
						break;
					}
				}
			}
		});
	}
}
