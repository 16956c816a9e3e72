/*
 * Shows one tank in detail as a custom LinearLayout. The constructor inflates
 * layout_tanque_detalhado, keeps references to its text and image views and hides them all; four
 * public setters later fill them in. SetStatus stores the readings and product code, then formats
 * the texts and builds a tinted tank bitmap cut to the fill height. SetTampaDireta and
 * SetTampaRemota drive two parallel groups of lid indicators, and SetIconesTanque shows the probe,
 * float, alarm, water and discharge icons with tap-to-toast explanations. Each setter does its
 * view work inside post(), and tapping the discharge icon starts the inner GetDescargas AsyncTask,
 * which fetches discharges through WebService into GlobalVariables and reports the first one in a
 * toast.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
 * The view fields are public and are assigned only in the constructor's inflate branch. The
 * underscore fields carry values from SetStatus to its posted Runnable. The two TampaAberta flags
 * carry lid state from one lid report to the next.
 */
public class TanqueDetalhado extends LinearLayout {

    public View _view;
    public Context Context;
    /**
     * PostoID and TanqueID are sent as the first two arguments of the WebService.GetDescargas call
     * made when the discharge icon is tapped.
     */
    public int PostoID;
    public int TanqueID;
    /**
     * Taken from GlobalVariables.getInstance() before the edit-mode check, so it is set even when
     * nothing is inflated. Its getSistemaID() picks the unit labels in every formatter of this
     * class.
     */
    GlobalVariables Global;
    /**
     * _Volume through _Sigla are written by SetStatus on the calling thread and read by its posted
     * Runnable when that Runnable runs. If two SetStatus calls are queued before the first
     * Runnable executes, both Runnables draw the second call's numbers.
     */
    double _Volume;
    double _Capacidade;
    double _Temperatura;
    double _Nivel;
    String _Sigla;

    /**
     * Shared between the two phases of GetDescargas. It is set false at the start of each
     * background run and true only after the web result has been stored. onPostExecute reads it to
     * choose between the discharge toast and the failure toast.
     */
    public boolean GetDescargas = false;

    public TextView txtVolume;
    public TextView txtPorcentagem;
    public TextView txtTemperatura;
    public TextView txtQuebra;
    public TextView txtNivel;

    /**
     * imgTanqueCinza receives the plain tank drawable, and imgTanqueMask receives the tinted,
     * masked bitmap that SetStatus builds.
     */
    public ImageView imgTanqueCinza;
    public ImageView imgTanqueMask;

    public ImageView imgAlinhaDireta;
    public ImageView imgCadeadoDireta;
    public ImageView imgBatDireta;
    public ImageView imgACDireta;
    public ImageView imgTampaDireta;
    /**
     * Holds the AnimationDrawable currently on imgTampaDireta. It is re-read after every
     * setImageResource, because replacing the image resource gives the view a new drawable, and
     * only that new one can be started.
     */
    public AnimationDrawable AnimationTampaDiretaAberta;
    /**
     * The lid state as last drawn: it becomes true when an opening animation starts and false when
     * a closing animation starts. SetTampaDireta compares each report with it, so the opening and
     * closing frames play only on a change and not on every repeated report.
     */
    boolean TampaAbertaDireta;

    public ImageView imgAlinhaRemota;
    public ImageView imgCadeadoRemota;
    public ImageView imgBatRemota;
    public ImageView imgACRemota;
    public ImageView imgTampaRemota;
    public AnimationDrawable AnimationTampaRemotaAberta;
    /**
     * Plays the same role for the remote lid. SetTampaRemota, however, sets it false on any closed
     * report without playing a closing animation.
     */
    boolean TampaAbertaRemota;

    public ImageView imgProbeOperante;
    public ImageView imgBoiaAgua;
    public ImageView imgBoiaProd;
    public ImageView imgAlarmeNivel;
    public ImageView imgAguaTanque;
    public ImageView imgDescargaTanque;

    /**
     * Inflates the layout into this view and looks up every child once. Inside the layout editor,
     * or when no inflater service is returned, the whole block is skipped and every view field
     * stays null. The setters dereference those fields, so they depend on the normal path having
     * run.
     */
    public TanqueDetalhado(Context context, int postoID, int tanqueID) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Global = GlobalVariables.getInstance();

        if (inflater != null && !isInEditMode()) {

            this.PostoID = postoID;
            this.TanqueID = tanqueID;

            this.Context = context;

            // attachToRoot is true, so the inflated children are added directly under this
            // LinearLayout, and the findViewById calls below search this view's own tree.
            this._view = inflater.inflate(R.layout.layout_tanque_detalhado, this, true);

            this.txtVolume = (TextView) findViewById(R.id.txtVolTanque);
            this.txtPorcentagem = (TextView) findViewById(R.id.txtPercTanque);
            this.txtTemperatura = (TextView) findViewById(R.id.txtTempTanque);
            this.txtQuebra = (TextView) findViewById(R.id.txtQuebraTanque);
            this.txtNivel = (TextView) findViewById(R.id.txtNivelTanque);

            this.imgTanqueCinza = (ImageView) findViewById(R.id.imgTanqueDetalhadoCinza);
            this.imgTanqueMask = (ImageView) findViewById(R.id.imgTanqueDetalhadoColor);

            this.imgAlinhaDireta = (ImageView) findViewById(R.id.imgAlinhaDireta);
            // The alignment icons start hidden. Only an active lid with a closed report and
            // AlinhadaDireta or AlinhadaRemota false makes them visible.
            this.imgAlinhaDireta.setVisibility(View.INVISIBLE);
            this.imgCadeadoDireta = (ImageView) findViewById(R.id.imgCadeadoDireta);
            this.imgBatDireta = (ImageView) findViewById(R.id.imgBatDireta);
            this.imgACDireta = (ImageView) findViewById(R.id.imgACDireta);
            this.imgTampaDireta = (ImageView) findViewById(R.id.imgTampaDireta);
            // The cast requires the layout to give imgTampaDireta an animation-list drawable; any
            // other drawable type throws ClassCastException here. The same holds for the remote
            // lid further down.
            this.AnimationTampaDiretaAberta = (AnimationDrawable) this.imgTampaDireta.getDrawable();

            this.imgAlinhaRemota = (ImageView) findViewById(R.id.imgAlinhaRemota);
            this.imgAlinhaRemota.setVisibility(View.INVISIBLE);
            this.imgCadeadoRemota = (ImageView) findViewById(R.id.imgCadeadoRemota);
            this.imgBatRemota = (ImageView) findViewById(R.id.imgBatRemota);
            this.imgACRemota = (ImageView) findViewById(R.id.imgACRemota);
            this.imgTampaRemota = (ImageView) findViewById(R.id.imgTampaRemota);
            this.AnimationTampaRemotaAberta = (AnimationDrawable) this.imgTampaRemota.getDrawable();

            this.imgProbeOperante = (ImageView) findViewById(R.id.imgprobeoperanteTanque);
            this.imgBoiaAgua = (ImageView) findViewById(R.id.imgBoiaAgua);
            this.imgBoiaProd = (ImageView) findViewById(R.id.imgBoiaProduto);
            this.imgAlarmeNivel = (ImageView) findViewById(R.id.imgAlarmeNivel);
            this.imgAguaTanque = (ImageView) findViewById(R.id.imgAguaTanque);
            this.imgDescargaTanque = (ImageView) findViewById(R.id.imgDescargaTanque);

            // Every text and status icon starts INVISIBLE, which keeps its layout space but draws
            // nothing, until a setter has data for it. SetStatus reveals the texts, the lid
            // setters reveal the lid icons, and SetIconesTanque reveals the status icons.
            this.txtVolume.setVisibility(INVISIBLE);
            this.txtPorcentagem.setVisibility(INVISIBLE);
            this.txtTemperatura.setVisibility(INVISIBLE);
            this.txtQuebra.setVisibility(INVISIBLE);
            this.txtNivel.setVisibility(INVISIBLE);

            this.imgCadeadoDireta.setVisibility(View.INVISIBLE);
            this.imgBatDireta.setVisibility(INVISIBLE);
            this.imgACDireta.setVisibility(INVISIBLE);
            this.imgTampaDireta.setVisibility(INVISIBLE);

            this.imgCadeadoRemota.setVisibility(INVISIBLE);
            this.imgBatRemota.setVisibility(INVISIBLE);
            this.imgACRemota.setVisibility(INVISIBLE);
            this.imgTampaRemota.setVisibility(INVISIBLE);

            this.imgProbeOperante.setVisibility(INVISIBLE);
            this.imgBoiaAgua.setVisibility(INVISIBLE);
            this.imgBoiaProd.setVisibility(INVISIBLE);
            this.imgAlarmeNivel.setVisibility(INVISIBLE);
            this.imgAguaTanque.setVisibility(INVISIBLE);
            this.imgDescargaTanque.setVisibility(INVISIBLE);

        }

    }

    /**
     * Stores the readings, then on the UI thread formats the texts in the unit system from
     * GlobalVariables, tints and masks the tank image, and reveals the texts. AguaTanque and
     * TipoSonda are captured as final parameters rather than stored in fields. Unlike the
     * readings, each posted Runnable therefore uses the values from its own call.
     */
    public void SetStatus(final double Volume, final double Capacidade, final double Temperatura, final String Sigla, final double Nivel, final boolean AguaTanque, final int TipoSonda) {
        this._Volume = Volume;
        this._Capacidade = Capacidade;
        this._Temperatura = Temperatura;
        this._Nivel = Nivel;
        this._Sigla = Sigla;

        // post() queues the Runnable on the view's UI-thread message queue. SetStatus returns at
        // once, and the view changes happen later, in the order the calls were made.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (TanqueDetalhado.this != null) {

                    // Both figures come from the volume-to-capacity ratio. Volume 15000 with
                    // capacity 30000 gives 50.0 here; with an altura_tanque resource of 200 the
                    // same ratio gives a fill height of 100 in VolTanque. A capacity of zero does
                    // not throw under double division; the ratio becomes Infinity or NaN.
                    double Porcentagem = (TanqueDetalhado.this._Volume / TanqueDetalhado.this._Capacidade) * 100;
                    double VolTanque = (TanqueDetalhado.this._Volume / TanqueDetalhado.this._Capacidade) * getResources().getInteger(R.integer.altura_tanque);

                    // The grouping separator comes from the device's default locale, so the same
                    // value reads 12,346 in one locale and 12.346 in another.
                    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                    DecimalFormat fmVolume;

                    // The unit label sits as a quoted literal inside the pattern, so fmVolume
                    // appends it to every number it formats. The pattern has no fraction digits,
                    // so values are rounded to whole units by DecimalFormat's default HALF_EVEN
                    // rule; 12345.6 becomes 12,346 followed by the un_lts string.
                    if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                        fmVolume = new DecimalFormat("##,###' " + TanqueDetalhado.this.getResources().getString(R.string.un_lts) + "'", symbols);
                    } else if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                        fmVolume = new DecimalFormat("##,###' " + TanqueDetalhado.this.getResources().getString(R.string.un_gal) + "'", symbols);
                    } else {
                        fmVolume = new DecimalFormat("##,###' " + TanqueDetalhado.this.getResources().getString(R.string.un_lts) + "'", symbols);
                    }

                    String strVolume = fmVolume.format(TanqueDetalhado.this._Volume);
                    TanqueDetalhado.this.txtVolume.setText(strVolume);

                    // The second figure is capacity minus volume in the same format. For example,
                    // 30000 - 12345.6 = 17654.4, which is shown as 17,654 with the unit.
                    String strQuebra = fmVolume.format(TanqueDetalhado.this._Capacidade - TanqueDetalhado.this._Volume);
                    TanqueDetalhado.this.txtQuebra.setText(strQuebra);

                    // String.format uses the default locale, so 41.152 shows as 41.15 % or 41,15
                    // %. The doubled %% produces the literal percent sign.
                    TanqueDetalhado.this.txtPorcentagem.setText((String.format("%.2f %%", Porcentagem)));

                    //sistema
                    if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                        // Temperature and level get two decimals and the unit suffix that matches
                        // the system. The last branch again mirrors METRICO.
                        TanqueDetalhado.this.txtTemperatura.setText((String.format("%.2f " + getResources().getString(R.string.un_C), TanqueDetalhado.this._Temperatura)));
                        TanqueDetalhado.this.txtNivel.setText((String.format("%.2f " + getResources().getString(R.string.un_cm), TanqueDetalhado.this._Nivel)));
                    } else if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                        TanqueDetalhado.this.txtTemperatura.setText((String.format("%.2f " + getResources().getString(R.string.un_F), TanqueDetalhado.this._Temperatura)));
                        TanqueDetalhado.this.txtNivel.setText((String.format("%.2f " + getResources().getString(R.string.un_in), TanqueDetalhado.this._Nivel)));
                    } else {
                        TanqueDetalhado.this.txtTemperatura.setText((String.format("%.2f " + getResources().getString(R.string.un_C), TanqueDetalhado.this._Temperatura)));
                        TanqueDetalhado.this.txtNivel.setText((String.format("%.2f " + getResources().getString(R.string.un_cm), TanqueDetalhado.this._Nivel)));
                    }

                    // The default matrix is prod_GE. A null code selects prod_GC, and a non-null
                    // code that matches none of the branches keeps prod_GE. compareTo(...) == 0 is
                    // an exact, case-sensitive match, so "gc" keeps prod_GE while "GC" gets
                    // prod_GC.
                    ColorMatrix cm = new ColorMatrix(colorsTanque.prod_GE);
                    if (TanqueDetalhado.this._Sigla == null){
                        cm = new ColorMatrix(colorsTanque.prod_GC);
                    }
                    else if (TanqueDetalhado.this._Sigla.compareTo("GE") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_GE);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("GA") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_GA);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("GC") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_GC);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("AA") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_AA);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("AC") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_AC);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("EA") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_EA);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("EC") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_EC);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("DA") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_DA);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("DC") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_DC);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("DE") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_DE);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("QS") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_QS);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("OL") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_OL);
                    } else if (TanqueDetalhado.this._Sigla.compareTo("GZ") == 0) {
                        cm = new ColorMatrix(colorsTanque.prod_GZ);
                    }

                    // The filter turns the chosen matrix into a per-pixel colour transform. The
                    // Paint applies it on both draws below.
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

                    // Both resources are decoded again on every call. A fresh ARGB_8888 bitmap the
                    // size of the tank is allocated, so the result has an alpha channel that the
                    // DST_OUT step can clear. Any part of the mask that falls outside the tank's
                    // bounds is clipped by the canvas.
                    Bitmap Tanque = BitmapFactory.decodeResource(getResources(), R.drawable.tanque);
                    Bitmap MaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.masktanquedetalhado);
                    Bitmap result = Bitmap.createBitmap(Tanque.getWidth(), Tanque.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas mCanvas = new Canvas(result);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColorFilter(filter);

                    // The tank is drawn first, through the colour filter, so the destination holds
                    // the tinted tank before the mask removes part of it. If the two draws were
                    // swapped, DST_OUT would act on an empty bitmap and the full tank would be
                    // drawn on top afterwards.
                    mCanvas.drawBitmap(Tanque, 0, 0, paint);
                    // The mask cuts away the empty part of the tank according to the current volume
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    // The mask's y position is half of offset_mask_tanque plus VolTanque, negated
                    // and truncated to an int. The halving is integer division because getInteger
                    // returns an int. With an offset of 300, an empty tank puts the mask at y =
                    // -150, and a VolTanque of 100 moves it up to y = -250.
                    mCanvas.drawBitmap(MaskBitmap, 0, (int) -(getResources().getInteger(R.integer.offset_mask_tanque)/2 + VolTanque), paint);
                    // Removing the transfer mode returns the Paint to plain source-over drawing
                    // for any later use of it.
                    paint.setXfermode(null);

                    // The coloured, cut bitmap goes to imgTanqueMask and the untinted tank
                    // drawable to imgTanqueCinza, both refreshed on every SetStatus call.
                    TanqueDetalhado.this.imgTanqueMask.setImageBitmap(result);
                    TanqueDetalhado.this.imgTanqueCinza.setImageResource(R.drawable.tanque);

                    TanqueDetalhado.this.txtVolume.setVisibility(VISIBLE);
                    TanqueDetalhado.this.txtPorcentagem.setVisibility(VISIBLE);
                    TanqueDetalhado.this.txtTemperatura.setVisibility(VISIBLE);
                    TanqueDetalhado.this.txtQuebra.setVisibility(VISIBLE);
                    TanqueDetalhado.this.txtNivel.setVisibility(VISIBLE);

                    // With AguaTanque true, the volume and percentage texts take the NivelFinal
                    // colour; with it false they are set back to black. Each call therefore
                    // repaints both texts either way.
                    if(AguaTanque){
                        txtVolume.setTextColor(getResources().getColor(R.color.NivelFinal));
                        txtPorcentagem.setTextColor(getResources().getColor(R.color.NivelFinal));
                    }else{
                        txtVolume.setTextColor(getResources().getColor(R.color.black));
                        txtPorcentagem.setTextColor(getResources().getColor(R.color.black));
                    }

                    // This check must come after the visibility lines above. TipoSonda 2 hides the
                    // temperature that was just shown, and any other value leaves it visible.
                    if (TipoSonda == 2) {
                        TanqueDetalhado.this.txtTemperatura.setVisibility(INVISIBLE);
                    } else {
                        TanqueDetalhado.this.txtTemperatura.setVisibility(VISIBLE);
                    }

                }

            }
        });
    }

    /**
     * Draws the direct lid group from one status report, on the UI thread. Decisions are taken in
     * this order: installed, active, operative, then the open or closed state from one of two
     * drawable sets chosen by VioladaDireta, then the lock and battery switches. An uninstalled
     * lid shows tpcomum with every other direct icon hidden. An installed but inactive lid shows
     * tampa1 at 40% opacity and leaves the lock, battery and AC icons as they were.
     */
    public void SetTampaDireta(final boolean AbertaDireta, final Enums.TravamentoTampa TravamentoDireta, final boolean AlinhadaDireta, final Enums.BateriaTampa BateriaDireta, final boolean OpBateriaDireta, final boolean VioladaDireta, final boolean SeloDireta, final boolean AtivaDireta, final boolean OperanteDireta, final boolean InstaladaDireta) {
        this.post(new Runnable() {
            @Override
            public void run() {

                if (InstaladaDireta) {
                    TanqueDetalhado.this.imgTampaDireta.setVisibility(VISIBLE);
                    // An active lid shows the lock, battery and AC icons first. The Travamento and
                    // Bateria switches below may hide them again, so those switches must run after
                    // these lines.
                    if (AtivaDireta) {
                        TanqueDetalhado.this.imgCadeadoDireta.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);

                        if (OperanteDireta) {

                            TanqueDetalhado.this.imgTampaDireta.setAlpha(1.0f);
                            // Stops the endless fade an inoperative report started earlier.
                            TanqueDetalhado.this.imgTampaDireta.clearAnimation();

                        } else {
                            // The lid fades in over 800 ms and restarts until an operative report
                            // clears it. This runs as a view Animation, separately from the
                            // AnimationDrawable frames set on the same view below.
                            AlphaAnimation TampaInoperante = new AlphaAnimation(0.0f, 1.0f);
                            TampaInoperante.setDuration(800);
                            TampaInoperante.setRepeatMode(Animation.RESTART);
                            TampaInoperante.setRepeatCount(Animation.INFINITE);
                            TanqueDetalhado.this.imgTampaDireta.startAnimation(TampaInoperante);
                        }


                        // VioladaDireta selects the tampar drawables, and otherwise the tampa ones
                        // are used. Both sets follow the same transition rule against
                        // TampaAbertaDireta.
                        if (VioladaDireta) {
                            if (AbertaDireta) {
                                // An open report after a closed state plays
                                // animation_tampar_abrindo once, with setOneShot leaving it on its
                                // last frame, and records the lid as open. Any further open report
                                // only sets the static tampar20 image.
                                if (!TanqueDetalhado.this.TampaAbertaDireta) {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.animation_tampar_abrindo);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaDireta.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaDireta = true;
                                } else {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tampar20);
                                }
                            } else {
                                // A closed report after an open state plays the closing frames
                                // once and records the lid as closed. A closed report while the
                                // lid is already closed just shows tampar1.
                                if (TanqueDetalhado.this.TampaAbertaDireta) {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.animation_tampar_fechando);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaDireta.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaDireta = false;
                                } else {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tampar1);
                                }
                                // The alignment icon is updated only on closed reports. While the
                                // lid is open, it keeps whatever visibility the last closed report
                                // gave it.
                                if (AlinhadaDireta) {
                                    TanqueDetalhado.this.imgAlinhaDireta.setVisibility(INVISIBLE);
                                } else {
                                    TanqueDetalhado.this.imgAlinhaDireta.setVisibility(VISIBLE);
                                }
                            }

                        } else {
                            // These are the same open and closed transitions using the
                            // animation_tampa_abrindo, animation_tampa_fechando, tampa20 and
                            // tampa1 drawables.
                            if (AbertaDireta) {
                                if (!TanqueDetalhado.this.TampaAbertaDireta) {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.animation_tampa_abrindo);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaDireta.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaDireta = true;
                                } else {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tampa20);
                                }
                            } else {
                                if (TanqueDetalhado.this.TampaAbertaDireta){
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.animation_tampa_fechando);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaDireta.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaDiretaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaDireta = false;
                                }else {
                                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tampa1);
                                }
                                if (AlinhadaDireta) {
                                    TanqueDetalhado.this.imgAlinhaDireta.setVisibility(INVISIBLE);
                                } else {
                                    TanqueDetalhado.this.imgAlinhaDireta.setVisibility(VISIBLE);
                                }
                            }
                        }

                        // DESTRAVADA and TRAVADA both clear any blink left by an earlier
                        // INDEFINIDO report; DESTRAVADA hides the lock and TRAVADA shows it
                        // steady. INDEFINIDO fades the lock from transparent to opaque every 600
                        // ms, restarting, until one of the other two states arrives.
                        switch (TravamentoDireta) {
                            case DESTRAVADA:
                                TanqueDetalhado.this.imgCadeadoDireta.setVisibility(INVISIBLE);
                                TanqueDetalhado.this.imgCadeadoDireta.clearAnimation();
                                break;
                            case TRAVADA:
                                TanqueDetalhado.this.imgCadeadoDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgCadeadoDireta.clearAnimation();
                                break;
                            case INDEFINIDO:
                                TanqueDetalhado.this.imgCadeadoDireta.setVisibility(VISIBLE);
                                AlphaAnimation Cadeado = new AlphaAnimation(0.0f, 1.0f);
                                Cadeado.setDuration(600);
                                Cadeado.setRepeatMode(Animation.RESTART);
                                Cadeado.setRepeatCount(Animation.INFINITE);
                                TanqueDetalhado.this.imgCadeadoDireta.startAnimation(Cadeado);
                                break;
                        }


                        // OKAC hides both power icons. BAIXAAC and ESGOTADAAC show the static plug
                        // beside battlow or battemp. OK, BAIXA and ESGOTADA show battok, battlow
                        // or battemp beside animation_plug_ac, whose drawable is fetched right
                        // after setImageResource because that call installs a new
                        // AnimationDrawable that has to be started.
                        switch (BateriaDireta) {

                            case OKAC:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(INVISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(INVISIBLE);
                                break;

                            case BAIXAAC:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatDireta.setImageResource(R.drawable.battlow);
                                TanqueDetalhado.this.imgACDireta.setImageResource(R.drawable.plug);
                                break;

                            case ESGOTADAAC:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatDireta.setImageResource(R.drawable.battemp);
                                TanqueDetalhado.this.imgACDireta.setImageResource(R.drawable.plug);
                                break;

                            case OK:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatDireta.setImageResource(R.drawable.battok);
                                TanqueDetalhado.this.imgACDireta.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC = (AnimationDrawable) TanqueDetalhado.this.imgACDireta.getDrawable();
                                AnimationAC.start();
                                break;

                            case BAIXA:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatDireta.setImageResource(R.drawable.battlow);
                                TanqueDetalhado.this.imgACDireta.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC1 = (AnimationDrawable) TanqueDetalhado.this.imgACDireta.getDrawable();
                                AnimationAC1.start();
                                break;

                            case ESGOTADA:
                                TanqueDetalhado.this.imgBatDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACDireta.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatDireta.setImageResource(R.drawable.battemp);
                                TanqueDetalhado.this.imgACDireta.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC2 = (AnimationDrawable) TanqueDetalhado.this.imgACDireta.getDrawable();
                                AnimationAC2.start();
                                break;

                        }

                    } else {
                        // An inactive lid is dimmed to 40% opacity over tampa1. TampaAbertaDireta
                        // is not touched here, so the next active report compares against the
                        // state drawn before this one.
                        TanqueDetalhado.this.imgTampaDireta.setAlpha(0.4f);
                        TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tampa1);

                    }

                } else {
                    // Not installed: the plain tpcomum lid is shown and every other indicator of
                    // the direct group is hidden, alignment included.
                    TanqueDetalhado.this.imgTampaDireta.setImageResource(R.drawable.tpcomum);
                    TanqueDetalhado.this.imgAlinhaDireta.setVisibility(View.INVISIBLE);
                    TanqueDetalhado.this.imgCadeadoDireta.setVisibility(View.INVISIBLE);
                    TanqueDetalhado.this.imgBatDireta.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgACDireta.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgTampaDireta.setVisibility(VISIBLE);

                }

            }
        });
    }

    /**
     * Follows the same decision tree as SetTampaDireta, applied to the remote view group and
     * TampaAbertaRemota. Open reports animate exactly as they do for the direct lid. A closed
     * report, however, sets tampar1 or tampa1 at once and clears TampaAbertaRemota without playing
     * a closing animation.
     */
    public void SetTampaRemota(final boolean AbertaRemota, final Enums.TravamentoTampa TravamentoRemota, final boolean AlinhadaRemota, final Enums.BateriaTampa BateriaRemota, final boolean OpBateriaRemota, final boolean VioladaRemota, final boolean SeloRemota, final boolean AtivaRemota, final boolean OperanteRemota, final boolean InstaladaRemota) {
        this.post(new Runnable() {

            @Override
            public void run() {
                if (InstaladaRemota) {
                    TanqueDetalhado.this.imgTampaRemota.setVisibility(VISIBLE);
                    if (AtivaRemota) {
                        TanqueDetalhado.this.imgCadeadoRemota.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);

                        // An operative report restores full opacity and clears the 800 ms fade. An
                        // inoperative report starts that fade again, on the remote lid view this
                        // time.
                        if (OperanteRemota) {

                            TanqueDetalhado.this.imgTampaRemota.setAlpha(1.0f);
                            TanqueDetalhado.this.imgTampaRemota.clearAnimation();

                        } else {
                            AlphaAnimation TampaInoperante = new AlphaAnimation(0.0f, 1.0f);
                            TampaInoperante.setDuration(800);
                            TampaInoperante.setRepeatMode(Animation.RESTART);
                            TampaInoperante.setRepeatCount(Animation.INFINITE);
                            TanqueDetalhado.this.imgTampaRemota.startAnimation(TampaInoperante);
                        }

                        // VioladaRemota chooses between the tampar and tampa drawable sets, as in
                        // the direct method.
                        if (VioladaRemota) {
                            if (AbertaRemota) {
                                if (!TanqueDetalhado.this.TampaAbertaRemota){
                                    TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.animation_tampar_abrindo);
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaRemota.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaRemota = true;
                                } else {
                                    TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tampar20);
                                }
                            }else {
                                // A closed report draws the static closed frame and resets the
                                // flag directly, so the next open report plays the opening
                                // animation again.
                                TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tampar1);
                                TanqueDetalhado.this.TampaAbertaRemota = false;
                                if (AlinhadaRemota) {
                                    TanqueDetalhado.this.imgAlinhaRemota.setVisibility(INVISIBLE);
                                } else {
                                    TanqueDetalhado.this.imgAlinhaRemota.setVisibility(VISIBLE);
                                }
                            }
                        } else {
                            if (AbertaRemota) {
                                if (!TanqueDetalhado.this.TampaAbertaRemota) {
                                    TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.animation_tampa_abrindo);
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta = (AnimationDrawable) TanqueDetalhado.this.imgTampaRemota.getDrawable();
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta.setOneShot(true);
                                    TanqueDetalhado.this.AnimationTampaRemotaAberta.start();
                                    TanqueDetalhado.this.TampaAbertaRemota = true;
                                }else {
                                    TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tampa20);
                                }
                            }else {
                                TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tampa1);
                                TanqueDetalhado.this.TampaAbertaRemota = false;
                                if (AlinhadaRemota) {
                                    TanqueDetalhado.this.imgAlinhaRemota.setVisibility(INVISIBLE);
                                } else {
                                    TanqueDetalhado.this.imgAlinhaRemota.setVisibility(VISIBLE);
                                }
                            }
                        }

                        // The lock and power switches match the direct ones icon for icon, applied
                        // to the remote views.
                        switch (TravamentoRemota) {
                            case DESTRAVADA:
                                TanqueDetalhado.this.imgCadeadoRemota.setVisibility(INVISIBLE);
                                TanqueDetalhado.this.imgCadeadoRemota.clearAnimation();
                            break;
                            case TRAVADA:
                                TanqueDetalhado.this.imgCadeadoRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgCadeadoRemota.clearAnimation();
                                break;
                            case INDEFINIDO:
                                TanqueDetalhado.this.imgCadeadoRemota.setVisibility(VISIBLE);
                                AlphaAnimation Cadeado = new AlphaAnimation(0.0f, 1.0f);
                                Cadeado.setDuration(600);
                                Cadeado.setRepeatMode(Animation.RESTART);
                                Cadeado.setRepeatCount(Animation.INFINITE);
                                TanqueDetalhado.this.imgCadeadoRemota.startAnimation(Cadeado);
                                break;
                        }


                        switch (BateriaRemota) {

                            case OKAC:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(INVISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(INVISIBLE);
                                break;

                            case BAIXAAC:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatRemota.setImageResource(R.drawable.battlow);
                                TanqueDetalhado.this.imgACRemota.setImageResource(R.drawable.plug);
                                break;

                            case ESGOTADAAC:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatRemota.setImageResource(R.drawable.battemp);
                                TanqueDetalhado.this.imgACRemota.setImageResource(R.drawable.plug);
                                break;

                            case OK:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatRemota.setImageResource(R.drawable.battok);
                                TanqueDetalhado.this.imgACRemota.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC = (AnimationDrawable) TanqueDetalhado.this.imgACRemota.getDrawable();
                                AnimationAC.start();
                                break;

                            case BAIXA:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatRemota.setImageResource(R.drawable.battlow);
                                TanqueDetalhado.this.imgACRemota.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC1 = (AnimationDrawable) TanqueDetalhado.this.imgACRemota.getDrawable();
                                AnimationAC1.start();
                                break;

                            case ESGOTADA:
                                TanqueDetalhado.this.imgBatRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgACRemota.setVisibility(VISIBLE);
                                TanqueDetalhado.this.imgBatRemota.setImageResource(R.drawable.battemp);
                                TanqueDetalhado.this.imgACRemota.setImageResource(R.drawable.animation_plug_ac);
                                AnimationDrawable AnimationAC2 = (AnimationDrawable) TanqueDetalhado.this.imgACRemota.getDrawable();
                                AnimationAC2.start();
                                break;

                        }

                    } else {
                        // An inactive remote lid is shown at 40% opacity over tampa1, and the
                        // other remote icons are left as they were.
                        TanqueDetalhado.this.imgTampaRemota.setAlpha(0.4f);
                        TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tampa1);

                    }
                } else {
                    // Not installed: tpcomum is shown with every remote indicator hidden.
                    TanqueDetalhado.this.imgTampaRemota.setImageResource(R.drawable.tpcomum);
                    TanqueDetalhado.this.imgAlinhaRemota.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgCadeadoRemota.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgBatRemota.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgACRemota.setVisibility(INVISIBLE);
                    TanqueDetalhado.this.imgTampaRemota.setVisibility(VISIBLE);
                }

            }
        });
    }

    /**
     * Updates the status icons on the UI thread, with one switch per argument, and gives each
     * visible icon a click listener that explains it in a long toast. setOnClickListener replaces
     * the previous listener, so a tap describes the state from the latest call. States that hide
     * an icon leave its old listener attached, but an INVISIBLE view does not receive taps.
     */
    public void SetIconesTanque(final Enums.StatusProbeTanque StatusProbeTanque, final Enums.StatusBoiaAguaTanque StatusBoiaAguaTanque, final Enums.StatusBoiaProdutoTanque StatusBoiaProdutoTanque,final Enums.StatusAlarmeNivelTanque StatusAlarmeNivelTanque, final Enums.AguaTanque AguaTanque, final Enums.DescargaTanque DescargaTanque, final double VolAgua, final double NivelAgua){
        this.post(new Runnable() {
            @Override
            public void run() {

                // OPERANTE shows the static probeop icon and restores the five reading texts to
                // full opacity. INOPERANTE starts the animation_probe_inop frames and dims the
                // same five texts to 0.1 opacity, so they stay in place but faded.
                switch (StatusProbeTanque) {
                    case OPERANTE:
                        TanqueDetalhado.this.imgProbeOperante.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgProbeOperante.setImageResource(R.drawable.probeop);
                        TanqueDetalhado.this.imgProbeOperante.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.sonda) + " " + TanqueDetalhado.this.getResources().getText(R.string.operante), Toast.LENGTH_LONG).show();
                            }
                        });
                        TanqueDetalhado.this.txtVolume.setAlpha(1.0f);
                        TanqueDetalhado.this.txtPorcentagem.setAlpha(1.0f);
                        TanqueDetalhado.this.txtTemperatura.setAlpha(1.0f);
                        TanqueDetalhado.this.txtQuebra.setAlpha(1.0f);
                        TanqueDetalhado.this.txtNivel.setAlpha(1.0f);
                        break;
                    case INOPERANTE:
                        TanqueDetalhado.this.imgProbeOperante.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgProbeOperante.setImageResource(R.drawable.animation_probe_inop);
                        AnimationDrawable AnimProbeInop = (AnimationDrawable) TanqueDetalhado.this.imgProbeOperante.getDrawable();
                        AnimProbeInop.start();
                        TanqueDetalhado.this.imgProbeOperante.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.sonda) + " " + TanqueDetalhado.this.getResources().getText(R.string.inoperante), Toast.LENGTH_LONG).show();
                            }
                        });
                        TanqueDetalhado.this.txtVolume.setAlpha(0.1f);
                        TanqueDetalhado.this.txtPorcentagem.setAlpha(0.1f);
                        TanqueDetalhado.this.txtTemperatura.setAlpha(0.1f);
                        TanqueDetalhado.this.txtQuebra.setAlpha(0.1f);
                        TanqueDetalhado.this.txtNivel.setAlpha(0.1f);
                        break;
                }

                // NORMAL hides the float icon. NAOENCONTRADA and VIRADA each show their own image
                // and bind their own toast text.
                switch (StatusBoiaAguaTanque){
                    case NORMAL:
                        TanqueDetalhado.this.imgBoiaAgua.setVisibility(INVISIBLE);
                        break;
                    case NAOENCONTRADA:
                        TanqueDetalhado.this.imgBoiaAgua.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBoiaAgua.setImageResource(R.drawable.boiaaguanaoenc);
                        TanqueDetalhado.this.imgBoiaAgua.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.boiaaguanaoenc), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case VIRADA:
                        TanqueDetalhado.this.imgBoiaAgua.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBoiaAgua.setImageResource(R.drawable.boiaaguavirada);
                        TanqueDetalhado.this.imgBoiaAgua.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.boiaaguavir), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // The product float follows the same three-state pattern with its own boiaprod
                // drawables and strings.
                switch (StatusBoiaProdutoTanque){
                    case NORMAL:
                        TanqueDetalhado.this.imgBoiaProd.setVisibility(INVISIBLE);
                        break;
                    case NAOENCONTRADA:
                        TanqueDetalhado.this.imgBoiaProd.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBoiaProd.setImageResource(R.drawable.boiaprodnaoenc);
                        TanqueDetalhado.this.imgBoiaProd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.boiaprodnaoenc), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case VIRADA:
                        TanqueDetalhado.this.imgBoiaProd.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgBoiaProd.setImageResource(R.drawable.boiaprodvirada);
                        TanqueDetalhado.this.imgBoiaProd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.boiaprodvir), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // SEMALARME hides the alarm icon. Each of the four alarm states picks the ll, l, h
                // or hh image and a toast made of nivelproduto plus its own level string.
                switch (StatusAlarmeNivelTanque){
                    case SEMALARME:
                        TanqueDetalhado.this.imgAlarmeNivel.setVisibility(INVISIBLE);
                        break;
                    case ALARMELL:
                        TanqueDetalhado.this.imgAlarmeNivel.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgAlarmeNivel.setImageResource(R.drawable.ll);
                        TanqueDetalhado.this.imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.nivelproduto)+ " " + TanqueDetalhado.this.getResources().getText(R.string.muitobaixo), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEL:
                        TanqueDetalhado.this.imgAlarmeNivel.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgAlarmeNivel.setImageResource(R.drawable.l);
                        TanqueDetalhado.this.imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.nivelproduto)+ " " + TanqueDetalhado.this.getResources().getText(R.string.baixo), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEH:
                        TanqueDetalhado.this.imgAlarmeNivel.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgAlarmeNivel.setImageResource(R.drawable.h);
                        TanqueDetalhado.this.imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.nivelproduto)+ " " + TanqueDetalhado.this.getResources().getText(R.string.alto), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case ALARMEHH:
                        TanqueDetalhado.this.imgAlarmeNivel.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgAlarmeNivel.setImageResource(R.drawable.hh);
                        TanqueDetalhado.this.imgAlarmeNivel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.nivelproduto)+ " " + TanqueDetalhado.this.getResources().getText(R.string.muitoalto), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

                // COMAGUA starts the water animation and binds a toast with VolAgua and NivelAgua,
                // whose values are captured from this call. SEMAGUA only hides the icon.
                switch (AguaTanque){
                    case SEMAGUA:
                        TanqueDetalhado.this.imgAguaTanque.setVisibility(INVISIBLE);
                        break;
                    case COMAGUA:
                        TanqueDetalhado.this.imgAguaTanque.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgAguaTanque.setImageResource(R.drawable.animation_agua_tanque);
                        AnimationDrawable AnimAguaTanque = (AnimationDrawable) TanqueDetalhado.this.imgAguaTanque.getDrawable();
                        AnimAguaTanque.start();
                        TanqueDetalhado.this.imgAguaTanque.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // This formatter uses the default locale's symbols and rounds
                                // half-even to whole numbers. A volume of 1234.5 therefore shows
                                // as 1,234, and a level of 3.5 shows as 4.
                                NumberFormat FormatVolume = new DecimalFormat("##,###");
                                String Volume = FormatVolume.format(VolAgua);
                                String Nivel = FormatVolume.format(NivelAgua);

                                // The units follow the same rule as the readings: un_gal and un_in
                                // only for IMPERIAL, and un_lts and un_cm otherwise.
                                if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                                    Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.agua) + ": " + Volume + " " + TanqueDetalhado.this.getResources().getString(R.string.un_lts) + " (" + Nivel + " " + TanqueDetalhado.this.getResources().getString(R.string.un_cm) + ")", Toast.LENGTH_LONG).show();
                                } else if (TanqueDetalhado.this.Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                                    Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.agua) + ": " + Volume + " " + TanqueDetalhado.this.getResources().getString(R.string.un_gal) + " (" + Nivel + " " + TanqueDetalhado.this.getResources().getString(R.string.un_in) + ")", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.agua) + ": " + Volume + " " + TanqueDetalhado.this.getResources().getString(R.string.un_lts) + " (" + Nivel + " " + TanqueDetalhado.this.getResources().getString(R.string.un_cm) + ")", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        break;
                }

                // Unlike the other icons, the discharge icon is visible in all three states.
                // SEMDESCARGA shows desc1, while EMDESCARGA and ESTABILIZACAO each show an
                // animation that is started immediately.
                switch (DescargaTanque){
                    case SEMDESCARGA:
                        TanqueDetalhado.this.imgDescargaTanque.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgDescargaTanque.setImageResource(R.drawable.desc1);
                        break;
                    case EMDESCARGA:
                        TanqueDetalhado.this.imgDescargaTanque.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgDescargaTanque.setImageResource(R.drawable.animation_tanque_desc);
                        AnimationDrawable AnimDescarga = (AnimationDrawable) TanqueDetalhado.this.imgDescargaTanque.getDrawable();
                        AnimDescarga.start();
                        break;
                    case ESTABILIZACAO:
                        TanqueDetalhado.this.imgDescargaTanque.setVisibility(VISIBLE);
                        TanqueDetalhado.this.imgDescargaTanque.setImageResource(R.drawable.animation_tanque_estab);
                        AnimationDrawable AnimEstab = (AnimationDrawable) TanqueDetalhado.this.imgDescargaTanque.getDrawable();
                        AnimEstab.start();
                        break;
                }

                // The listener is bound on every call, whatever the state. Each tap creates a new
                // GetDescargas because an AsyncTask instance can run only once. Overlapping taps
                // queue behind one another on AsyncTask's default serial executor.
                TanqueDetalhado.this.imgDescargaTanque.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetDescargas().execute();
                    }
                });

            }
        });
    }

    /**
     * Fetches discharges for this tank off the UI thread and reports the outcome in a toast.
     * doInBackground stores the WebService result in GlobalVariables and signals success through
     * the outer GetDescargas flag. onPostExecute runs on the UI thread after the background work
     * finishes, and reads that flag and the stored array.
     */
    public class GetDescargas extends AsyncTask<Object, Object, Object> {
        /**
         * This is its own reference from GlobalVariables.getInstance(), taken in the constructor
         * on the thread that creates the task.
         */
        GlobalVariables Global;

        public GetDescargas(){
            this.Global = GlobalVariables.getInstance();
        }

        @Override
        protected Object doInBackground(Object... params) {

            // Without a connection nothing is fetched and the flag stays false, so the failure
            // is shown, not a discharge still held in GlobalVariables.
            TanqueDetalhado.this.GetDescargas = false;
            if (WebService.conexaoInternet(TanqueDetalhado.this.getContext())) {
                WebService webService = new WebService();

                try {
                    // The flag is set only after setDescargas has stored the result. A throw from
                    // either the request or the store therefore leaves the flag false.
                    this.Global.setDescargas(webService.GetDescargas(TanqueDetalhado.this.PostoID, TanqueDetalhado.this.TanqueID, 1, Global.getSistemaID().getValue()));
                    TanqueDetalhado.this.GetDescargas = true;
                }catch (Exception e){
                    e.printStackTrace();
                    TanqueDetalhado.this.GetDescargas = false;
                }

            }
            // The returned object is not used; onPostExecute works from the flag and
            // GlobalVariables.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only the first element of the stored array is read, for both its start time and its
            // delivered volume.
            if (TanqueDetalhado.this.GetDescargas){
                // These are fixed patterns under Locale.US: two-digit day, month and year, then
                // 24-hour time with seconds, joined by a space.
                SimpleDateFormat outdate = new SimpleDateFormat("dd/MM/yy", Locale.US);
                SimpleDateFormat outtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // Without explicit symbols, this formatter uses the default locale and rounds the
                // delivered volume to a whole number, half-even.
                NumberFormat FormatVolume = new DecimalFormat("##,###");

                String data = outdate.format(this.Global.getDescargas()[0].getDataInicio()) + " " + outtime.format(this.Global.getDescargas()[0].getDataInicio());
                String Descarga = "";

                if (this.Global.getSistemaID() == Enums.enSistemaUnidades.METRICO) {
                    Descarga = FormatVolume.format(this.Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + TanqueDetalhado.this.getResources().getString(R.string.un_lts);
                } else if (this.Global.getSistemaID() == Enums.enSistemaUnidades.IMPERIAL) {
                    Descarga = FormatVolume.format(this.Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + TanqueDetalhado.this.getResources().getString(R.string.un_gal);
                } else {
                    Descarga = FormatVolume.format(this.Global.getDescargas()[0].getVolumeBrutoEntregue()) + " " + TanqueDetalhado.this.getResources().getString(R.string.un_lts);
                }

                // The toast has two lines: ultima_descarga with the date and time, then
                // volume_entregue with the formatted volume and its unit.
                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.ultima_descarga) + ": " + data + "\n" + TanqueDetalhado.this.getResources().getText(R.string.volume_entregue) + ": " + Descarga, Toast.LENGTH_LONG).show();
            } else {
                // This toast is shown both when there is no connection and when the request threw,
                // since both leave the flag false.
                Toast.makeText(TanqueDetalhado.this.getContext(), TanqueDetalhado.this.getResources().getText(R.string.falhaservidor), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(o);
        }
    }

}
