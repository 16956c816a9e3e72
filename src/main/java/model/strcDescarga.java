/*
 * Holds one discharge record for a tank: start time, duration text, tank number, product,
 * delivered volumes, and start and end levels. Its fields are public and also wrapped in getter
 * and setter pairs, so the same value can be reached either way.
 */
package model;

import java.util.Date;

public class strcDescarga {


    /**
     * new Date() reads the current time, so a fresh record starts at its creation moment until
     * setDataInicio replaces it.
     */
    public Date DataInicio = new Date();
    /**
     * Kept as text, so any duration arithmetic has to parse it first.
     */
    public String Duracao = "";
    public Integer NoTanque = 0;
    public String Produto = "";
    /**
     * The only volume stored as Integer, so it holds whole units while the gross and water volumes
     * are Double and keep fractions.
     */
    public Integer Volume20Entregue = 0;
    public Double VolumeBrutoEntregue = 0.0;
    /**
     * Every numeric field starts at zero rather than null, so a fresh record reads as an empty
     * discharge. The setters take boxed values and store null if given it, after which unboxing a
     * getter's result throws NullPointerException.
     */
    public Double NivelInicio = 0.0;
    public Double NivelFim = 0.0;
    public Double VolumeAguaInicio = 0.0;
    public Double VolumeAguaEntregue = 0.0;

    public strcDescarga () {

    }

    public Date getDataInicio() {
        return DataInicio;
    }

    public void setDataInicio(Date dataInicio) {
        DataInicio = dataInicio;
    }

    public String getDuracao() {
        return Duracao;
    }

    public void setDuracao(String duracao) {
        Duracao = duracao;
    }

    public Integer getNoTanque() {
        return NoTanque;
    }

    public void setNoTanque(Integer noTanque) {
        NoTanque = noTanque;
    }

    public String getProduto() {
        return Produto;
    }

    public void setProduto(String produto) {
        Produto = produto;
    }

    public Integer getVolume20Entregue() {
        return Volume20Entregue;
    }

    public void setVolume20Entregue(Integer volume20Entregue) {
        Volume20Entregue = volume20Entregue;
    }

    public Double getVolumeBrutoEntregue() {
        return VolumeBrutoEntregue;
    }

    public void setVolumeBrutoEntregue(Double volumeBrutoEntregue) {
        VolumeBrutoEntregue = volumeBrutoEntregue;
    }

    public Double getNivelInicio() {
        return NivelInicio;
    }

    public void setNivelInicio(Double nivelInicio) {
        NivelInicio = nivelInicio;
    }

    public Double getNivelFim() {
        return NivelFim;
    }

    public void setNivelFim(Double nivelFim) {
        NivelFim = nivelFim;
    }

    public Double getVolumeAguaInicio() {
        return VolumeAguaInicio;
    }

    public void setVolumeAguaInicio(Double volumeAguaInicio) {
        VolumeAguaInicio = volumeAguaInicio;
    }

    public Double getVolumeAguaEntregue() {
        return VolumeAguaEntregue;
    }

    public void setVolumeAguaEntregue(Double volumeAguaEntregue) {
        VolumeAguaEntregue = volumeAguaEntregue;
    }
}
