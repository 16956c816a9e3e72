/*
 * Process-wide holder for session state: a lazily created singleton whose fields, such as login
 * data, the strcPostos arrays, the selected strcPostos and tank ID, sensor, discharge and sales
 * arrays, connection mode, unit system and timestamps, are read and replaced through plain getters
 * and setters. Every caller that uses getInstance gets the same object, so a value set in one
 * place is what every later getter in the process returns. The setters store the references they
 * receive, so arrays and lists passed in stay shared with the caller. The state lives only in
 * memory and is not saved anywhere by this class.
 */
package com.melmetra.app;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import model.Enums;
import model.strcDescarga;
import model.strcDiasVenda;
import model.strcLogin;
import model.strcPostos;
import model.strcResumoAlerta;
import model.strcSensores;
import model.strcSite;
import model.strcVendas;

public class GlobalVariables {

    /**
     * Null until the first getInstance call.
     */
    private static GlobalVariables instance;

    /**
     * Fields have no access modifier, so code in the same package can read or change them directly
     * without going through the setters.
     */
    String SiteName;
    boolean TimerAtivo;
    String TypeLayout;
    float RatioLayout;
    String URL;
    String User;
    String Grupo;
    String SIDFav;
    /**
     * Raw LinkedList, so no element type is enforced on what callers put in or read out.
     */
    LinkedList ListPFav;
    strcLogin Login;
    strcPostos[] ListaPostos;
    strcResumoAlerta ResumoAlerta;
    strcPostos[] ListaPostosFav;
    strcPostos SelPosto;
    strcPostos[] FilterListaPostos;
    ArrayList<strcPostos> ArrayPostos;
    /**
     * Holds a single strcSite object, not an array.
     */
    strcSite ListaTanques;
    strcSensores[] ListaSensores;
    strcDescarga[] ListaDescargas;
    strcDiasVenda[] ListaDiasVenda;
    strcVendas[] ListaVendas;
    /**
     * Null until setSistemaID runs; ConfigActivity sets it only when the user saves, choosing
     * METRICO for 1 and IMPERIAL for 2.
     */
    Enums.enSistemaUnidades SistemaID;
    /**
     * Starts true; the other boolean fields start false, while the object and array fields start
     * null until their setters run.
     */
    boolean SistemaOnline = true;
    int RefreshTime;

    int ModoConexao;
    int SelTanqueID;
    boolean LoginManual = false;
    Date UltimaAtualizacao;
    Date TempoGetVendas;

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        this.SiteName = siteName;
    }

    public strcDiasVenda[] getListaDiasVenda() {
        return ListaDiasVenda;
    }

    public void setListaDiasVenda(strcDiasVenda[] listaDiasVenda) {
        this.ListaDiasVenda = listaDiasVenda;
    }

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private GlobalVariables(){};

    /**
     * The first call creates the object, and every later call returns that same object.
     */
    public static GlobalVariables getInstance(){
        if(instance == null){
            instance = new GlobalVariables();
        }
        return instance;
    }

    public Enums.enSistemaUnidades getSistemaID() {
        return SistemaID;
    }

    public void setSistemaID(Enums.enSistemaUnidades sistemaID) {
        this.SistemaID = sistemaID;
    }

    public String getTypeLayout() {
        return TypeLayout;
    }

    public void setTypeLayout(String typeLayout) {
        this.TypeLayout = typeLayout;
    }

    public float getRatioLayout() {
        return RatioLayout;
    }

    public void setRatioLayout(float ratioLayout) {
        this.RatioLayout = ratioLayout;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        this.User = user;
    }

    public String getGrupo() {
        return Grupo;
    }

    public void setGrupo(String grupo) {
        this.Grupo = grupo;
    }

    public strcLogin getLogin() {
        return Login;
    }

    public void setLogin(strcLogin l) {
        this.Login = l;
    }

    public strcPostos[] getListaPostos() {
        return ListaPostos;
    }

    public void setListaPostos(strcPostos[] lp) {
        this.ListaPostos = lp;
    }

    public strcResumoAlerta getResumoAlerta() {
        return ResumoAlerta;
    }

    public void setResumoAlerta(strcResumoAlerta resumoAlerta) {
        this.ResumoAlerta = resumoAlerta;
    }

    public strcPostos[] getListaPostosFav() {
        return ListaPostosFav;
    }

    public void setListaPostosFav(strcPostos[] listaPostosFav) {
        this.ListaPostosFav = listaPostosFav;
    }

    public LinkedList getListPFav() {
        return ListPFav;
    }

    public void setListPFav(LinkedList listPFav) {
        this.ListPFav = listPFav;
    }

    public String getSIDFav() {
        return SIDFav;
    }

    public void setSIDFav(String SIDFav) {
        this.SIDFav = SIDFav;
    }

    public strcPostos getSelPosto() {
        return SelPosto;
    }

    public void setSelPosto(strcPostos selPosto) {
        this.SelPosto = selPosto;
    }

    public strcSite getListaTanques() {
        return ListaTanques;
    }

    public void setListaTanques(strcSite listaTanques) {
        ListaTanques = listaTanques;
    }

    public boolean isSistemaOnline() {
        return SistemaOnline;
    }

    public void setSistemaOnline(boolean sistemaOnline) {
        SistemaOnline = sistemaOnline;
    }

    public int getRefreshTime() {
        return RefreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        RefreshTime = refreshTime;
    }

    public strcSensores[] getListaSensores() {
        return ListaSensores;
    }

    public void setListaSensores(strcSensores[] listaSensores) {
        ListaSensores = listaSensores;
    }

    /**
     * The getter and setter names differ from the field ListaDescargas but read and write it.
     */
    public strcDescarga[] getDescargas() {
        return ListaDescargas;
    }

    public void setDescargas(strcDescarga[] descargas) {
        ListaDescargas = descargas;
    }

    public boolean isTimerAtivo() {
        return TimerAtivo;
    }

    public void setTimerAtivo(boolean timerAtivo) {
        TimerAtivo = timerAtivo;
    }

    public int getSelTanqueID() {
        return SelTanqueID;
    }

    public void setSelTanqueID(int selTanqueID) {
        SelTanqueID = selTanqueID;
    }

    public int getModoConexao() {
        return ModoConexao;
    }

    public void setModoConexao(int modoConexao) {
        ModoConexao = modoConexao;
    }

    public Date getUltimaAtualizacao() {
        return UltimaAtualizacao;
    }

    public void setUltimaAtualizacao(Date ultimaAtualizacao) {
        UltimaAtualizacao = ultimaAtualizacao;
    }

    public boolean isLoginManual() {
        return LoginManual;
    }

    public void setLoginManual(boolean loginManual) {
        LoginManual = loginManual;
    }

    public strcPostos[] getFilterListaPostos() {
        return FilterListaPostos;
    }

    public void setFilterListaPostos(strcPostos[] filterListaPostos) {
        FilterListaPostos = filterListaPostos;
    }

    public ArrayList<strcPostos> getArrayPostos() {
        return ArrayPostos;
    }

    public void setArrayPostos(ArrayList<strcPostos> arrayPostos) {
        ArrayPostos = arrayPostos;
    }

    public strcVendas[] getListaVendas() {
        return ListaVendas;
    }

    public void setListaVendas(strcVendas[] listaVendas) {
        this.ListaVendas = listaVendas;
    }

    public Date getTempoGetVendas() {
        return TempoGetVendas;
    }

    public void setTempoGetVendas(Date tempoGetVendas) {
        this.TempoGetVendas = tempoGetVendas;
    }
}
