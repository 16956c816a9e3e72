/*
 * Draws a status gadget made of a title, a scale with a movable pointer, a status text and a
 * single LED image inside a frame. The constructor inflates the layout and binds the views.
 * SetStatus records a percentage and a chain of status flags in public fields and posts the redraw
 * to the view's UI queue. The posted task tests the flags in a fixed nested order: probe active,
 * probe operating, CromaID active, operating, calibrated, calibrating, product present and
 * analysing. The first flag that settles the state picks the text, colour, LED and opacity. The
 * percentage is used only when a product is present and not being analysed.
 */
package controller;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * Its only constructor is the two-argument one that the layout inflater calls.
 */
public class GadgetCromaID extends LinearLayout{

	public View _view;
	/**
	 * Bound by the constructor from the inflated layout. They stay null when inflation is skipped,
	 * and the redraw posted by SetStatus needs them bound.
	 */
	public ImageView BackgroundGadget, PonteiroCroma;
	public FrameLayout frameLedCromaid;
	public TextView txtStatusCroma;
	/**
	 * Percentage that drives both the pointer position and the severity band, read only by the
	 * posted redraw.
	 */
	public int _Alteracao;
	/**
	 * Snapshot of the last SetStatus call. The posted redraw reads these fields rather than the
	 * call's arguments, so a redraw that runs after a later SetStatus call shows the later values.
	 */
	public boolean _ProbeOperante, _ProbeAtivo, _CromaIDAtivo, _CromaIDOperante, _CromaIDCalibrado, _CromaIDCalibrando, _CromaIDComProduto, _CromaIDAnalisandoProduto;
	
	public GadgetCromaID(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation is skipped in the layout editor, which leaves every view field null.
		if (inflator != null && !isInEditMode()) 
		{
			// With attachToRoot true the inflated tree is added under this LinearLayout, and the
			// returned view is the gadget itself, so setting its alpha dims the whole gadget.
			_view = inflator.inflate(R.layout.layout_cromaid, this, true);
            BackgroundGadget = (ImageView) _view.findViewById(R.id.imgBaseCromaid);
            
            TextView txtTittleCroma = (TextView) _view.findViewById(R.id.txtTittleCroma);
            // The font is loaded from the app's assets on each construction, and only the title
            // uses it.
            Typeface squareFont = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
            txtTittleCroma.setTypeface(squareFont);

            PonteiroCroma = (ImageView) _view.findViewById(R.id.imgPonteiroCroma);
            
            frameLedCromaid = (FrameLayout) _view.findViewById(R.id.frameLedCromaid);
            
            txtStatusCroma = (TextView) _view.findViewById(R.id.txtstatuscroma);
		}
	}
	
	/**
	 * Stores all arguments first and then redraws asynchronously. post queues the task on the
	 * view's UI thread, so the view changes happen there whatever thread calls this method.
	 */
	public void SetStatus(int Alteracao,  boolean ProbeOperante, boolean ProbeAtivo, boolean CromaIDAtivo, boolean CromaIDOperante, boolean CromaIDCalibrado, boolean CromaIDCalibrando, boolean CromaIDComProduto, boolean CromaIDAnalisandoProduto)
	{
		this._Alteracao = Alteracao;
		this._ProbeOperante = ProbeOperante;
        this._ProbeAtivo = ProbeAtivo;
        this._CromaIDAtivo = CromaIDAtivo;
        this._CromaIDOperante = CromaIDOperante;
        this._CromaIDCalibrado = CromaIDCalibrado;
        this._CromaIDCalibrando = CromaIDCalibrando;
        this._CromaIDComProduto = CromaIDComProduto;
        this._CromaIDAnalisandoProduto = CromaIDAnalisandoProduto;
        
		post(new Runnable() {

            @Override
            public void run() {
                if (this == null) { return; }

                // Supplies the layout ratio that scales the fixed offset in the pointer formulas.
                GlobalVariables Global = GlobalVariables.getInstance();

                TypedValue outValue = new TypedValue();
                // TypedValue.getFloat returns the raw resource value as a plain float, with no
                // unit conversion as getDimension would apply. It divides the fixed offsets below.
                getResources().getValue(R.dimen.divisor_dias_venda, outValue, true);
                float divisor_dias_venda = outValue.getFloat();
                
                //0% até 100%
        		_view.setAlpha(1);
        		// Each redraw starts from full opacity and a hidden pointer, so a dimmed state or
        		// a pointer left by an earlier call is cleared unless a branch below sets it
        		// again.
        		PonteiroCroma.setVisibility(View.INVISIBLE);
        		// Checks run outermost first. A false probe flag shows the inoperative state
        		// whatever the CromaID flags say.
        		if (_ProbeAtivo){
        			if (_ProbeOperante){
        				if (_CromaIDAtivo){
        					if (_CromaIDOperante){
        						if (_CromaIDCalibrado){
        							// Calibrating is tested only once calibrated is true, and a
        							// calibration in progress wins over any product state.
        							if (_CromaIDCalibrando){
        								txtStatusCroma.setText(getResources().getString(R.string.cromaid_calibrando));
        								txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
        								// Every branch clears the frame before adding its LED, so
        								// the frame holds exactly one LED image after each redraw.
        								frameLedCromaid.removeAllViews();
        								final ImageView LedAzul = new ImageView(getContext());
        		                        // A static LED is set as the image, while the animated
        		                        // LEDs use the background, which is where their
        		                        // AnimationDrawable is fetched from.
        		                        Drawable ImageAzul = getResources().getDrawable(R.drawable.led_azul_claro_cromaid1);
        		                        LedAzul.setImageDrawable(ImageAzul);
        		                        frameLedCromaid.addView(LedAzul);
        							}else{
        								// Without a product the percentage is ignored and the
        								// pointer stays hidden.
        								if (_CromaIDComProduto){
        									if (_CromaIDAnalisandoProduto){
        										txtStatusCroma.setText(getResources().getString(R.string.cromaid_analisando));
        										txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
        										frameLedCromaid.removeAllViews();
        										final ImageView LedAzul = new ImageView(getContext());
        		                                // getBackground is cast to AnimationDrawable, so
        		                                // this drawable must be an animation list, or the
        		                                // cast throws ClassCastException.
        		                                LedAzul.setBackgroundResource(R.drawable.animation_led_azul_claro_cromaid);
        		                                final AnimationDrawable Animation = (AnimationDrawable) LedAzul.getBackground();
        		                                // Starting is posted to the LED's own queue, so it
        		                                // runs after this task finishes and after the LED
        		                                // has been added to the frame.
        		                                LedAzul.post(new Runnable() {
        		                                    public void run() {Animation.start();}
        		                                });
        		                                frameLedCromaid.addView(LedAzul);
        									} else {									
        										
        		        						// posiciona o ponteiro sobre a escala conforme a alteração
        		        						PonteiroCroma.setVisibility(View.VISIBLE);
        		        						if (_Alteracao < 50) 
        		        						{
        		        							// Linear base position: the background width scaled
        		        							// by the percentage, less a share of the pointer
        		        							// width reduced by the scaled 5.1 offset. With
        		        							// background 400 px, pointer 20 px, ratio 1, divisor
        		        							// 1 and 20%: 400*0.2 - (20 - 5.1)*0.2 = 80 - 2.98 =
        		        							// 77.02.
        		        							float posicao = (float)BackgroundGadget.getWidth()*_Alteracao/100f  - (PonteiroCroma.getWidth() - ((5.1f *Global.getRatioLayout())/divisor_dias_venda))*(_Alteracao/100f);
        		        							// Left-half correction adds a pointer width scaled
        		        							// by how far the base lies below 203/divisor.
        		        							// Continuing the example: 1 - 77.02/203 = 0.62, and
        		        							// 20*0.62 = 12.41, giving 89.43. The added amount
        		        							// shrinks as the base nears 203/divisor.
        		        							posicao = posicao + (PonteiroCroma.getWidth() * (1 - (posicao/(203 / divisor_dias_venda))));
        		        							
        		        							// animate().x with duration 0 jumps the pointer on
        		        							// the next animation frame without visible motion. x
        		        							// is measured in the parent's coordinates, and
        		        							// getWidth reads the current laid-out widths.
        		        							PonteiroCroma.animate().x(posicao).setDuration(0);
        		        						}
        		        						else if (_Alteracao > 50) {
        		        							float posicao = (float)BackgroundGadget.getWidth()*_Alteracao/100f  - (PonteiroCroma.getWidth() - ((5.1f *Global.getRatioLayout())/divisor_dias_venda))*(_Alteracao/100f);
        		        							// Right-half correction subtracts a pointer width
        		        							// scaled by how far the base lies beyond
        		        							// 203/divisor, then 1.4 more. With the same sizes at
        		        							// 80%: base 320 - 11.92 = 308.08, (308.08 - 203)/203
        		        							// = 0.518, and 308.08 - 10.35 - 1.4 = 296.33.
        		        							posicao = posicao - PonteiroCroma.getWidth() *  ((posicao - (203 / divisor_dias_venda)) / (203 / divisor_dias_venda)) - 1.4f;
        		        							
        		        							PonteiroCroma.animate().x(posicao).setDuration(0);
        		        						} else {
        		        							// Exactly 50 uses int arithmetic: 400*50/100 - 20/2
        		        							// = 190, which centres the pointer on the middle of
        		        							// the background. With an odd pointer width, the
        		        							// integer division drops the half pixel.
        		        							PonteiroCroma.animate().x((BackgroundGadget.getWidth()*_Alteracao/100 - PonteiroCroma.getWidth()/2)).setDuration(0);
        		        						}
        		        						
        		        						
        		        						// Severity bands use inclusive upper bounds: up to
        		        						// 25, 26 to 50, 51 to 75, and above 75. A value of
        		        						// 50 gets the second band, although its pointer took
        		        						// the centred branch above. Negative values fall in
        		        						// the first band and values over 100 in the last.
        		        						if (_Alteracao <= 25){
        		        							txtStatusCroma.setText(getResources().getString(R.string.cromaid_normal));
        		        							txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaNormal));
        		        							frameLedCromaid.removeAllViews();
        		        							final ImageView LedVerde = new ImageView(getContext());
        		        							Drawable ImageVerde = getResources().getDrawable(R.drawable.led_verde_cromaid1);
        		        							LedVerde.setImageDrawable(ImageVerde);
        		        							frameLedCromaid.addView(LedVerde);
        		        						}else if (_Alteracao > 25 && _Alteracao <= 50) {
        		        							txtStatusCroma.setText(getResources().getString(R.string.cromaid_leve));
        		        							txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaLeve));
        		        							frameLedCromaid.removeAllViews();
        		        							final ImageView LedAmarelo = new ImageView(getContext());
        		        							Drawable ImageAmarelo = getResources().getDrawable(R.drawable.led_amarelo_cromaid1);
        		        							LedAmarelo.setImageDrawable(ImageAmarelo);
        		        							frameLedCromaid.addView(LedAmarelo);
        		        						}else if (_Alteracao > 50 && _Alteracao <= 75) {
        		        							txtStatusCroma.setText(getResources().getString(R.string.cromaid_moderada));
        		        							txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaModerada));
        		        							frameLedCromaid.removeAllViews();
        		        							
        		        							final ImageView LedLaranja = new ImageView(getContext());
        		                                    LedLaranja.setBackgroundResource(R.drawable.animation_led_laranja_cromaid);
        		                                    final AnimationDrawable Animation = (AnimationDrawable) LedLaranja.getBackground();
        		                                    LedLaranja.post(new Runnable() {
        		                                        public void run() {Animation.start();}
        		                                    });
        		        							frameLedCromaid.addView(LedLaranja);
        		        						}else {
        		        							txtStatusCroma.setText(getResources().getString(R.string.cromaid_grave));
        		        							txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaGrave));
        		        							frameLedCromaid.removeAllViews();
        		        							final ImageView LedVermelho = new ImageView(getContext());
        		        							
        		        									
        		        							LedVermelho.setBackgroundResource(R.drawable.animation_led_vermelho_cromaid);
        		        							final AnimationDrawable Animation = (AnimationDrawable) LedVermelho.getBackground();
        		        							LedVermelho.post(new Runnable() {
        		        								public void run() {Animation.start();}
        		        							});
        		        									
        		        							frameLedCromaid.addView(LedVermelho);
        		        						}
        									}
        		        				} else {
        		        					// No product: static LED, hidden pointer, full
        		        					// opacity.
        		        					txtStatusCroma.setText(getResources().getString(R.string.cromaid_sem_produto));
    										txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
    										frameLedCromaid.removeAllViews();
    										final ImageView LedAzul = new ImageView(getContext());
    		                                Drawable ImageAzul = getResources().getDrawable(R.drawable.led_azul_claro_cromaid1);
    		                                LedAzul.setImageDrawable(ImageAzul);
    		                                frameLedCromaid.addView(LedAzul);
        								}
        							}						
        						}else{
        							// Not calibrated: animated LED at full opacity, and the
        							// calibrating flag is not consulted.
        							txtStatusCroma.setText(getResources().getString(R.string.cromaid_descalibrado));
        							txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
        							frameLedCromaid.removeAllViews();
        							final ImageView LedAzul = new ImageView(getContext());
                                    LedAzul.setBackgroundResource(R.drawable.animation_led_azul_claro_cromaid);
                                    final AnimationDrawable Animation = (AnimationDrawable) LedAzul.getBackground();
                                    LedAzul.post(new Runnable() {
                                    	public void run() { Animation.start(); }
                                    });
                                    frameLedCromaid.addView(LedAzul);
        						}
        					}else{
        						// An inoperative CromaID uses the same text and animated LED as
        						// the probe failures further down.
        						txtStatusCroma.setText(getResources().getString(R.string.cromaid_inoperante));
        						txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
        						frameLedCromaid.removeAllViews();
        						final ImageView LedAzul = new ImageView(getContext());
                                LedAzul.setBackgroundResource(R.drawable.animation_led_azul_claro_cromaid);
                                final AnimationDrawable Animation = (AnimationDrawable) LedAzul.getBackground();
                                LedAzul.post(new Runnable() {
                                	public void run() { Animation.start(); }
                                });
                                frameLedCromaid.addView(LedAzul);
                                // Dims the gadget and the LED separately. Because the LED is a
                                // descendant, its alphas multiply to about 0.3*0.3 = 0.09.
                                _view.setAlpha((float)0.3);
                				LedAzul.setAlpha((float)0.3);
        					}    						
        				}else{
        					// Inactive differs from inoperative only by a static LED instead of an
        					// animated one, and both dim the gadget.
        					txtStatusCroma.setText(getResources().getString(R.string.cromaid_inativo));
    						txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
    						frameLedCromaid.removeAllViews();
    						final ImageView LedAzul = new ImageView(getContext());
                            Drawable ImageAzul = getResources().getDrawable(R.drawable.led_azul_claro_cromaid1);
                            LedAzul.setImageDrawable(ImageAzul);
                            frameLedCromaid.addView(LedAzul);
                            _view.setAlpha((float)0.3);
            				LedAzul.setAlpha((float)0.3);
        					
        				}
        			}else{
        				// A probe that is active but not operating gets the same display as an
        				// inoperative CromaID.
        				txtStatusCroma.setText(getResources().getString(R.string.cromaid_inoperante));
						txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
						frameLedCromaid.removeAllViews();
						final ImageView LedAzul = new ImageView(getContext());
                        LedAzul.setBackgroundResource(R.drawable.animation_led_azul_claro_cromaid);
                        final AnimationDrawable Animation = (AnimationDrawable) LedAzul.getBackground();
                        LedAzul.post(new Runnable() {
                        	public void run() { Animation.start(); }
                        });
                        frameLedCromaid.addView(LedAzul);
                        _view.setAlpha((float)0.3);
        				LedAzul.setAlpha((float)0.3);
        			}
        		}else{
    				// An inactive probe gets the same inoperative display, so the CromaID flags
    				// have no effect.
    				txtStatusCroma.setText(getResources().getString(R.string.cromaid_inoperante));
					txtStatusCroma.setTextColor(getResources().getColor(R.color.CromaAnalisando));
					frameLedCromaid.removeAllViews();
					final ImageView LedAzul = new ImageView(getContext());
                    LedAzul.setBackgroundResource(R.drawable.animation_led_azul_claro_cromaid);
                    final AnimationDrawable Animation = (AnimationDrawable) LedAzul.getBackground();
                    LedAzul.post(new Runnable() {
                    	public void run() { Animation.start(); }
                    });
                    frameLedCromaid.addView(LedAzul);
                    _view.setAlpha((float)0.3);
    				LedAzul.setAlpha((float)0.3);
    			}
		    }});
	
	}
}
