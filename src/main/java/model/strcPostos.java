/*
 * Stores one station's ID, name, online flag and BandeiraID, set through the constructor or the
 * setters.
 */
package model;

public class strcPostos {

    /**
     * The defaults are 0, an empty string and false, so a no-argument instance returns no nulls
     * until a setter stores one.
     */
    private int lPostoID = 0, lBandeiraID = 0;
    private String lPosto = "";
    private Boolean lOnline = false;

    public strcPostos() {

    }

    /**
     * Assigns the four values in order; a null Posto or Online is stored as is and comes back from
     * the getters.
     */
    public strcPostos(int PostoID, String Posto, Boolean Online, int BandeiraID) {
        try {
            this.lPostoID = PostoID;
            this.lPosto = Posto;
            this.lOnline = Online;
            this.lBandeiraID = BandeiraID;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetPostoID (int PostoID) {
        this.lPostoID = PostoID;
    }

    public void SetPosto (String Posto) {
        this.lPosto = Posto;
    }

    public void SetOnline (Boolean Online) {
        this.lOnline = Online;
    }

    public void SetBandeiraID (int BandeiraID) {
        this.lBandeiraID = BandeiraID;
    }

    public int GetPostoID() {
        return lPostoID;
    }

    public String GetPosto() {
        return lPosto;
    }

    public Boolean GetOnline() {
        return lOnline;
    }

    public int GetBandeiraID() {
        return lBandeiraID;
    }

}
