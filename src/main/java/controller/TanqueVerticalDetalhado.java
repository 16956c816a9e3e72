/*
 * A vertical tank widget that inflates its layout once and is then updated by two calls. SetStatus
 * fills the text readouts and paints the tank image in the product's colour, trimmed to the
 * current level. SetIconesTanque shows or hides the probe, float, alarm, water and discharge
 * icons. Both calls post their work with post(), so view changes happen on the UI thread. Tapping
 * the discharge icon starts a GetDescargas task, which stores fetched records in the
 * GlobalVariables singleton and toasts the first one. The outer GetDescargas boolean carries the
 * task's result from the background step to the UI step.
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
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetra.app.GlobalVariables;
import com.melmetra.app.R;
import com.melmetra.app.WebService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import model.Enums;
import model.colorsTanque;

/**
 * The compound view holds the layout inflated into itself, so callers add one instance per tank
 * and then drive it only through the two public setters.
 */
public class TanqueVerticalDetalhado extends LinearLayout {

    /**
     * A public field named Context has the same name as the android.content.Context type, and the
     * constructor sets it to the constructor's context.
     */
    public Context Context;
    public View _view;
    public int TanqueID;
    public int PostoID;
    public TextView txtVolume;
    public TextView txtPorcentagem;
    public TextView txtQuebra;
    public TextView txtTemperatura;
    public TextView txtNivel;
    public ImageView imgTanqueCinza;
    public ImageView imgTanqueMask;
    public ImageView imgTanqueBase;
    public ImageView imgProbeOperante;
    public ImageView imgBoiaAgua;
    public ImageView imgBoiaProd;
    public ImageView imgAlarmeNivel;
    public ImageView imgAguaTanque;
    public ImageView imgDescargaTanque;
    /**
     * SetStatus copies its arguments here before posting, and the posted Runnable reads these
     * fields later. If SetStatus is called twice before the first Runnable runs, both Runnables
     * draw the second set of values.
     */
    double _Volume, _Capacidade, _Temperatura, _Nivel, _Altura;
    String _Sigla;
    /**
     * The task writes this flag on its background thread and reads it in onPostExecute. It starts
     * false on every view.
     */
    public boolean GetDescargas = false;
    /**
     * The view keeps one reference to the GlobalVariables singleton and reads the unit system from
     * it each time it formats a value.
     */
    GlobalVariables Global;

    /**
     * PostoID and TanqueID are kept for the web service query made when the discharge icon is
     * tapped.
     */
    public TanqueVerticalDetalhado(Context context, int PostoID, int TanqueID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Global = GlobalVariables.getInstance();
        // The child views are looked up only inside this branch. Both setters assume the branch
        // ran, because they use these fields without checking them.
        if (inflater != null && !this.isInEditMode()) { // verifica se o contexto não é nulo e se não estamos em preview
            //Get view
            this.PostoID = PostoID;
            this.TanqueID = TanqueID;
            Context = context;
            // Passing true attaches the inflated layout to this LinearLayout, so the findViewById
            // calls below search this view's own children.
            _view = inflater.inflate(R.layout.layout_tanque_vertical_detalhado, this, true);
            txtVolume = (TextView) findViewById(R.id.txtVolTanque);
            txtPorcentagem = (TextView) findViewById(R.id.txtPercTanque);
            txtQuebra = (TextView) findViewById(R.id.txtQuebraTanque);
            txtTemperatura = (TextView) findViewById(R.id.txtTempTanque);
            txtNivel = (TextView) findViewById(R.id.txtNivelTanque);
            imgTanqueCinza = (ImageView) findViewById(R.id.imgtanquevert);
            imgTanqueMask = (ImageView) findViewById(R.id.imgtanquevertmask);
            imgTanqueBase = (ImageView) findViewById(R.id.imgbasetanquevert);
            imgProbeOperante = (ImageView) findViewById(R.id.imgprobeoperanteTanqueVert);
            imgBoiaAgua = (ImageView) findViewById(R.id.imgBoiaAguaVert);
            imgBoiaProd = (ImageView) findViewById(R.id.imgBoiaProdutoVert);
            imgAlarmeNivel = (ImageView) findViewById(R.id.imgAlarmeNivelVert);
            imgAguaTanque = (ImageView) findViewById(R.id.imgAguaTanqueVert);
            imgDescargaTanque = (ImageView) findViewById(R.id.imgDescargaTanqueVert);
            // The readouts and icons start hidden so no empty placeholders show before the first
            // update. The temperature text is not hidden here; SetStatus sets its visibility from
            // TipoSonda.
            txtVolume.setVisibility(View.INVISIBLE);
            txtPorcentagem.setVisibility(View.INVISIBLE);
            txtQuebra.setVisibility(View.INVISIBLE);
            txtNivel.setVisibility(View.INVISIBLE);
            imgProbeOperante.setVisibility(View.INVISIBLE);
            imgBoiaAgua.setVisibility(View.INVISIBLE);
            imgBoiaProd.setVisibility(View.INVISIBLE);
            imgAlarmeNivel.setVisibility(View.INVISIBLE);
            imgAguaTanque.setVisibility(View.INVISIBLE);
            imgDescargaTanque.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Volume and Capacidade share one unit. The percentage is Volume divided by Capacidade, and
     * the free-space readout is Capacidade minus Volume. Nivel and Altura set how far the coloured
     * fill rises. AguaTanque colours the volume text, and TipoSonda 2 hides the temperature.
     */
    public void SetStatus(double Volume, double Capacidade, double Temperatura, String Sigla, double Nivel, double Altura, boolean AguaTanque, final int TipoSonda){
        _Volume = Volume;
        _Capacidade = Capacidade;
        _Temperatura = Temperatura;
        _Nivel = Nivel;
        _Altura = Altura;
        _Sigla = Sigla;

        // Rendering is queued on the view's message queue, so this method can be called from any
        // thread and returns before the views change.
        post(new Runnable() {
            @Override
            public void run() {

                if(this != null) {
                    // For example, a Volume of 7500 and a Capacidade of 10000 give 75.0, which
                    // shows as "75.00 %".
                    double Porcentagem = (_Volume / _Capacidade) * 100;

                    // The symbols come from the default locale, so the grouping separator can be a
                    // comma or a dot depending on the device.
                    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                    DecimalFormat fm = null;
                    // In the pattern, the unit string sits between single quotes as a literal
                    // suffix, and the digits are grouped in threes with no decimals. For example,
                    // 2500 shows as "2,500" followed by the unit. Any unit system other than the
                    // two named ones falls back to the metric suffix.
                    if(Global.getSistemaID()== Enums.enSistemaUnidades.METRICO){
                        fm = new DecimalFormat("##,###' "+getResources().getString(R.string.un_lts)+"'",symbols);
                    }else if(Global.getSistemaID()== Enums.enSistemaUnidades.IMPERIAL){
                        fm = new DecimalFormat("##,###' "+getResources().getString(R.string.un_gal)+"'",symbols);
                    }else{
                        fm = new DecimalFormat("##,###' "+getResources().getString(R.string.un_lts)+"'",symbols);
                    }
                    // This m³ formatter is used only when the volume is large and the unit system
                    // is not imperial. The caller divides the value by 1000 first.
                    DecimalFormat fmmilhao = new DecimalFormat("##,###' m³'",symbols);
                    String imp;
                    // Volumes in litres above 1,000,000 are divided by 1000 and given the m³
                    // suffix. For example, 2,500,000 shows as "2,500 m³". Gallons stay gallons.
                    if(_Volume > 1000000 && Global.getSistemaID() != Enums.enSistemaUnidades.IMPERIAL) {
                        imp = fmmilhao.format(_Volume/1000);
                    } else {
                        imp = fm.format(_Volume);
                    }
                    txtVolume.setText(imp);

                    // The test looks at the volume, not at the free space itself. For example, a
                    // Volume of 1,200,000 and a Capacidade of 1,500,000 show "1,200 m³" of product
                    // and "300 m³" of free space.
                    if(_Volume > 1000000 && Global.getSistemaID() != Enums.enSistemaUnidades.IMPERIAL) {
                        imp  = fmmilhao.format((_Capacidade-_Volume)/1000);
                    } else {
                        imp  = fm.format(_Capacidade-_Volume);
                    }
                    txtQuebra.setText(imp);

                    // String.format uses the default locale, so the decimal separator of the
                    // percentage follows the device settings. The doubled percent sign prints one
                    // literal "%".
                    txtPorcentagem.setText(String.format("%.2f %%", Porcentagem));

                    // The unit strings are only labels. Temperature and level are printed as
                    // given, with two decimals and no conversion.
                    if(Global.getSistemaID()==Enums.enSistemaUnidades.METRICO){
                        txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_C), _Temperatura));
                        txtNivel.setText(String.format("%.2f " + getResources().getString(R.string.un_cm), _Nivel));
                    }else if(Global.getSistemaID()==Enums.enSistemaUnidades.IMPERIAL){
                        txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_F), _Temperatura));
                        txtNivel.setText(String.format("%.2f " + getResources().getString(R.string.un_in), _Nivel));
                    }else {
                        txtTemperatura.setText(String.format("%.2f " + getResources().getString(R.string.un_C), _Temperatura));
                        txtNivel.setText(String.format("%.2f " + getResources().getString(R.string.un_cm), _Nivel));
                    }

                    // The product code selects a colour matrix from colorsTanque. A null code uses
                    // prod_GC, and a code that matches none of the exact, case-sensitive branches
                    // keeps the prod_GE default.
                    ColorMatrix cm = new ColorMatrix(colorsTanque.prod_GE);
                    if(_Sigla == null)
                        cm = new ColorMatrix(colorsTanque.prod_GC);
                    else if(_Sigla.compareTo("GE") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_GE);
                    else if(_Sigla.compareTo("GA") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_GA);
                    else if(_Sigla.compareTo("GC") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_GC);
                    else if (_Sigla.compareTo("AA") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_AA);
                    else if (_Sigla.compareTo("AC") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_AC);
                    else if(_Sigla.compareTo("EA") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_EA);
                    else if(_Sigla.compareTo("EC") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_EC);
                    else if(_Sigla.compareTo("DA") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_DA);
                    else if(_Sigla.compareTo("DC") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_DC);
                    else if(_Sigla.compareTo("DE") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_DE);
                    else if(_Sigla.compareTo("QS") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_QS);
                    else if(_Sigla.compareTo("OL") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_OL);
                    else if(_Sigla.compareTo("GZ") == 0)
                        cm = new ColorMatrix(colorsTanque.prod_GZ);

                    // The same filter tints both the generated tank image and, when there is a
                    // fill, the base image.
                    ColorMatrixColorFilter productColor = new ColorMatrixColorFilter(cm);

                    // The tank and mask images are decoded again on every call. The result bitmap
                    // matches the tank's pixel size, so both images are drawn from the origin.
                    Bitmap Tanque = BitmapFactory.decodeResource(getResources(),R.drawable.tanque_vertical);
                    Bitmap MaskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mask_tanque_vertical);
                    Bitmap result = Bitmap.createBitmap(Tanque.getWidth(),  Tanque.getHeight(),Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // With the colour filter on the paint, the tank drawn next arrives in result
                    // already tinted.
                    paint.setColorFilter(productColor);


                    // Draw source image
                    mCanvas.drawBitmap(Tanque, 0, 0, paint);

                    // Cut the mask, shifted by the current level, out of the tinted tank image
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    // The fill offset in pixels is Nivel/100 as a fraction of Altura, scaled by
                    // the altura_tanque_vertical resource. For example, a Nivel of 150, an Altura
                    // of 3 and a resource of 300 give (1.5 / 3) × 300 = 150. A Nivel of 0 gives an
                    // offset of 0.
                    double VolTanque = ((_Nivel/100) / _Altura) * (getResources().getInteger(R.integer.altura_tanque_vertical));
                    // The factor is built from two integer resources, a whole part and a
                    // hundredths part. For example, 1 and 25 give 1.25.
                    float fator = getResources().getInteger(R.integer.fator_tanque_vertical)+((float)getResources().getInteger(R.integer.fator_decimal_tanque_vertical)/100);
                    // DST_OUT removes the tinted tank's pixels wherever the mask is opaque.
                    // Drawing the mask VolTanque pixels higher changes which part of the tint is
                    // left, so the tint tracks the level. The cast to int drops the fraction of
                    // the offset.
                    mCanvas.drawBitmap(MaskBitmap, 0, -(int)VolTanque, paint);
                    paint.setXfermode(null);

                    //Posiciona a máscara com base no nível atual do tanque
                    imgTanqueMask.setImageBitmap(result);
                    // The untinted tank drawable is set on the grey image view, and the tinted
                    // result is set on the mask view.
                    imgTanqueCinza.setImageResource(R.drawable.tanque_vertical);
                    GlobalVariables.getInstance();
                    // The base image moves up by the offset times the factor. For example, 150 ×
                    // 1.25 gives y = -187. A duration of 0 makes the move take effect at once
                    // instead of sliding.
                    imgTanqueBase.animate().y(-(int)(fator*VolTanque)).setDuration(0);
                    // When the offset is 0, no new filter is set, so the base keeps whatever
                    // filter it had before.
                    if(VolTanque != 0)
                        imgTanqueBase.setColorFilter(productColor);
                    // The base image is always drawn at 30% opacity, whatever the level.
                    imgTanqueBase.setAlpha(.3f);

                    txtVolume.setVisibility(View.VISIBLE);
                    txtPorcentagem.setVisibility(View.VISIBLE);
                    txtQuebra.setVisibility(View.VISIBLE);
                    txtNivel.setVisibility(View.VISIBLE);

                    // Only the volume and percentage texts change colour. The free-space and level
                    // texts keep their layout colours.
                    if(AguaTanque) {
                        txtVolume.setTextColor(getResources().getColor(R.color.NivelFinal));
                        txtPorcentagem.setTextColor(getResources().getColor(R.color.NivelFinal));
                    } else {
                        txtVolume.setTextColor(getResources().getColor(R.color.black));
                        txtPorcentagem.setTextColor(getResources().getColor(R.color.black));
                    }

                    // A probe type of 2 hides the temperature. Any other value shows it, so this
                    // call decides the visibility of the temperature text.
                    if(TipoSonda == 2)
                        txtTemperatura.setVisibility(View.INVISIBLE);
                    else
                        txtTemperatura.setVisibility(View.VISIBLE);
                }//fim do if do null
            }
        });
    }

    /**
     * Each status enum drives one icon. The water volume and level are used only in the text of
     * the water icon's toast, which is built when the icon is tapped.
     */
    public void SetIconesTanque(final Enums.StatusProbeTanque  StatusProbeTanque, final Enums.StatusBoiaAguaTanque StatusBoiaAguaTanque, final Enums.StatusBoiaProdutoTanque StatusBoiaProdutoTanque, final Enums.StatusAlarmeNivelTanque StatusAlarmeNivelTanque, final Enums.AguaTanque AguaTanque, final Enums.DescargaTanque DescargaTanque,final double VolAgua,final double NivelAgua){

        // Posting keeps every change on the UI thread. Each click listener set below replaces the
        // icon's previous one, so the latest call decides what a tap shows.
        post(new Runnable() {
            @Override
            public void run() {
                // Only OPERANTE and INOPERANTE are handled here. Any other value leaves the probe
                // icon as an earlier call left it, or hidden if no earlier call set it.
                switch (StatusProbeTanque){
                    case OPERANTE:
                        imgProbeOperante.setVisibility(VISIBLE);
                        imgProbeOperante.setImageResource(R.drawable.probeop);
                        imgProbeOperante.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.sonda) +
                                        " " + getResources().getText(R.string.operante), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case INOPERANTE:
                        imgProbeOperante.setVisibility(VISIBLE);
                        imgProbeOperante.setImageResource(R.drawable.animation_probe_inop);

                        // The cast depends on animation_probe_inop being an animation-list
                        // drawable. The drawable is read back from the view so the animation
                        // started is the one actually shown.
                        AnimationDrawable AnimProbeInop = (AnimationDrawable) imgProbeOperante.getDrawable();
                        AnimProbeInop.start();
                        imgProbeOperante.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.sonda) +
                                        " " + getResources().getText(R.string.inoperante), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // In the NORMAL case the float icon is only hidden. The other cases set an image
                // and a tap message that matches the fault.
                switch(StatusBoiaAguaTanque){
                    case NORMAL:
                        imgBoiaAgua.setVisibility(INVISIBLE);
                        break;
                    case NAOENCONTRADA:
                        imgBoiaAgua.setVisibility(VISIBLE);
                        imgBoiaAgua.setImageResource(R.drawable.boiaaguanaoenc);
                        imgBoiaAgua.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.boiaaguanaoenc), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case VIRADA:
                        imgBoiaAgua.setVisibility(VISIBLE);
                        imgBoiaAgua.setImageResource(R.drawable.boiaaguavirada);
                        imgBoiaAgua.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.boiaaguavir), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                switch(StatusBoiaProdutoTanque){
                    case NORMAL:
                        imgBoiaProd.setVisibility(INVISIBLE);
                        break;
                    case NAOENCONTRADA:
                        imgBoiaProd.setVisibility(View.VISIBLE);
                        imgBoiaProd.setImageResource(R.drawable.boiaprodnaoenc);
                        imgBoiaProd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.boiaprodnaoenc), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case VIRADA:
                        imgBoiaProd.setVisibility(View.VISIBLE);
                        imgBoiaProd.setImageResource(R.drawable.boiaprodvirada);
                        imgBoiaProd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.boiaprodvir), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // Each alarm level has its own image and toast text. SEMALARME hides the icon, and
                // any value not listed keeps the previous state.
                switch(StatusAlarmeNivelTanque){
                    case SEMALARME:
                        imgAlarmeNivel.setVisibility(INVISIBLE);
                        break;
                    case ALARMELL:
                        imgAlarmeNivel.setVisibility(VISIBLE);
                        imgAlarmeNivel.setImageResource(R.drawable.ll);
                        imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.nivelproduto) + " "+
                                        getResources().getText(R.string.muitobaixo), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEL:
                        imgAlarmeNivel.setVisibility(VISIBLE);
                        imgAlarmeNivel.setImageResource(R.drawable.l);
                        imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.nivelproduto) + " "+
                                        getResources().getText(R.string.baixo), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEH:
                        imgAlarmeNivel.setVisibility(VISIBLE);
                        imgAlarmeNivel.setImageResource(R.drawable.h);
                        imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.nivelproduto) + " "+
                                        getResources().getText(R.string.alto), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEHH:
                        imgAlarmeNivel.setVisibility(VISIBLE);
                        imgAlarmeNivel.setImageResource(R.drawable.hh);
                        imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), getResources().getText(R.string.nivelproduto) + " "+
                                        getResources().getText(R.string.muitoalto), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // For COMAGUA, an animated drawable is started and the tap handler formats the
                // water figures at the moment of the tap.
                switch(AguaTanque){
                    case SEMAGUA:
                        imgAguaTanque.setVisibility(INVISIBLE);
                        break;
                    case COMAGUA:
                        imgAguaTanque.setVisibility(VISIBLE);
                        imgAguaTanque.setImageResource(R.drawable.animation_agua_tanque);
                        AnimationDrawable AnimAguaTanque = (AnimationDrawable) imgAguaTanque.getDrawable();
                        AnimAguaTanque.start();
                        imgAguaTanque.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pattern has no decimals, so both numbers are rounded with
                                // the default half-even mode. For example, a NivelAgua of 12.6
                                // shows as "13".
                                NumberFormat FormatVolume = new DecimalFormat("##,###");
                                String Volume = FormatVolume.format(VolAgua);
                                String Nivel = FormatVolume.format(NivelAgua);
                                if(Global.getSistemaID()== Enums.enSistemaUnidades.METRICO)
                                    Toast.makeText(getContext(), getResources().getText(R.string.agua)+": "+Volume+" "+ getResources().getString(R.string.un_lts)+" ("+Nivel+" "+ getResources().getString(R.string.un_cm)+")", Toast.LENGTH_LONG).show();
                                else if(Global.getSistemaID()== Enums.enSistemaUnidades.IMPERIAL)
                                    Toast.makeText(getContext(), getResources().getText(R.string.agua)+": "+Volume+" "+ getResources().getString(R.string.un_gal)+" ("+Nivel+" "+ getResources().getString(R.string.un_in)+")", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getContext(), getResources().getText(R.string.agua)+": "+Volume+" "+ getResources().getString(R.string.un_lts)+" ("+Nivel+" "+ getResources().getString(R.string.un_cm)+")", Toast.LENGTH_LONG).show();

                            }
                        });

                        break;
                }


                // The discharge icon is visible in all three listed states. Only the unloading and
                // stabilisation states start an animation; the idle state shows a still image.
                switch(DescargaTanque){
                    case SEMDESCARGA:
                        imgDescargaTanque.setVisibility(VISIBLE);
                        imgDescargaTanque.setImageResource(R.drawable.desc1);
                        break;
                    case EMDESCARGA:
                        imgDescargaTanque.setVisibility(VISIBLE);
                        imgDescargaTanque.setImageResource(R.drawable.animation_tanque_desc);
                        AnimationDrawable AnimDescarga = (AnimationDrawable) imgDescargaTanque.getDrawable();
                        AnimDescarga.start();
                        break;
                    case ESTABILIZACAO:
                        imgDescargaTanque.setVisibility(VISIBLE);
                        imgDescargaTanque.setImageResource(R.drawable.animation_tanque_estab);
                        AnimationDrawable AnimEstab = (AnimationDrawable) imgDescargaTanque.getDrawable();
                        AnimEstab.start();
                        break;
                }
                // The tap handler is set on every call, whatever the discharge state. Each tap
                // runs a new task instance, because an AsyncTask can be executed only once.
                imgDescargaTanque.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetDescargas().execute();
                    }
                });
            }
        });
    }

    /**
     * The task is an inner class, so it reads the enclosing view's PostoID, TanqueID and context,
     * and it writes the enclosing GetDescargas flag. The class and that flag share one name.
     * doInBackground runs off the UI thread; onPostExecute runs on it and may therefore show
     * toasts.
     */
    public class GetDescargas extends AsyncTask<Object,Object,Object>{
        /**
         * The task has its own field named Global, which hides the outer one. It gets the
         * reference from GlobalVariables.getInstance().
         */
        GlobalVariables Global = GlobalVariables.getInstance();
        @Override
        protected Object doInBackground(Object... params) {
            // Without a connection nothing is fetched, and the flag stays false.
            GetDescargas=false;
            // The connectivity check comes first, so no request is made without a connection.
            if(WebService.conexaoInternet(getContext())) {
                WebService webService = new WebService();
                try {
                    // The records go into the shared GlobalVariables singleton, and onPostExecute
                    // reads them from there. The flag becomes true only after the store succeeds,
                    // so an exception leaves it false.
                    Global.setDescargas(webService.GetDescargas(PostoID, TanqueID, 1, Global.getSistemaID().getValue()));
                    GetDescargas=true;
                } catch (Exception e) {
                    e.printStackTrace();
                    GetDescargas=false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The toast depends only on the flag, which is false unless this run fetched the
            // records; a failure shows the server message.
            if(GetDescargas){
                // Both formatters use Locale.US, so the date and time patterns print the same
                // digits on every device, while the volume formatter below follows the default
                // locale.
                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy",Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss",Locale.US);
                NumberFormat FormatVolume = new DecimalFormat("##,###");
                // Only element 0 of the stored array is shown. Its start time is printed twice,
                // once with the day/month/two-digit-year pattern and once with the 24-hour time
                // pattern.
                String data = outdate.format(Global.getDescargas()[0].getDataInicio()) + " " + outtime.format(Global.getDescargas()[0].getDataInicio());
                String Descarga;
                // The delivered volume is rounded to whole units. The unit label comes from the
                // same three-way unit check used elsewhere, with metric as the fallback.
                if(Global.getSistemaID()== Enums.enSistemaUnidades.METRICO) {
                    Descarga = FormatVolume.format(Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + getResources().getString(R.string.un_lts);
                }else if(Global.getSistemaID()== Enums.enSistemaUnidades.IMPERIAL){
                    Descarga = FormatVolume.format(Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + getResources().getString(R.string.un_gal);
                }else{
                    Descarga = FormatVolume.format(Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + getResources().getString(R.string.un_lts);
                }
                Toast.makeText(getContext(), getResources().getText(R.string.ultima_descarga) +": "+ data + "\n"+ getResources().getText(R.string.volume_entregue) +": "+ Descarga, Toast.LENGTH_LONG).show();
            }else{
                // This message appears both when there is no connection and when the request
                // throws, because both leave the flag false.
                Toast.makeText(getContext(), getResources().getText(R.string.falhaservidor), Toast.LENGTH_LONG).show();
            }
            // The call to the superclass comes after the toast and adds nothing the toast depends
            // on.
            super.onPostExecute(o);
        }
    }
}
