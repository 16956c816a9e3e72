/*
 * Describes one sensor through package-visible fields with getter and setter pairs: its IDs and
 * numbers, its location, type and state codes, and its boolean flags.
 */
package model;

public class strcSensores {

    /**
     * No constructor is declared, so the ints start at 0, the booleans at false, and the String
     * and char arrays at null.
     */
    int SensorID, PostoID, NoSensor, NoTanque;
    String Localizacao;
    /**
     * Tipo and Estado are char arrays that are stored and returned by reference. A caller who
     * changes the array after setTipo, setEstado or a getter changes what this object holds.
     */
    char[] Tipo;
    boolean Ativo, Modelo, Instalado,Avalanche;
    char[] Estado;
    int NoMux;

    public int getSensorID(){
        return SensorID;
    }

    public void setSensorID(int s){
         SensorID=s;
    }

    public int getPostoID(){
        return PostoID;
    }

    public void setPostoID(int s){
        PostoID=s;
    }

    public int getNoSensor() {
        return NoSensor;
    }

    public void setNoSensor(int s){
        NoSensor=s;
    }

    public String getLocalizacao(){
        return Localizacao;
    }

    public void setLocalizacao(String s){
        Localizacao=s;
    }

    public char[] getTipo(){
        return Tipo;
    }

    public void setTipo(char[] s){
        Tipo=s;
    }

    public int getNoTanque(){
        return NoTanque;
    }

    public void setNoTanque(int s){
        NoTanque=s;
    }

    public boolean isAtivo(){
        return Ativo;
    }

    public void setAtivo(boolean s){
        Ativo=s;
    }

    public boolean isModelo(){
        return Modelo;
    }

    public void setModelo(boolean s){
        Modelo=s;
    }

    public int getNoMux(){
        return NoMux;
    }

    public void setNoMux(int s){
        NoMux=s;
    }

    public char[] getEstado(){
        return Estado;
    }

    public void setEstado(char[] s){
        Estado=s;
    }

    public boolean isAvalanche(){
        return Avalanche;
    }

    public void setAvalanche(boolean s){
        Avalanche=s;
    }

    public boolean isInstalado(){
        return Instalado;
    }

    public void setInstalado(boolean s){
        Instalado=s;
    }

}
