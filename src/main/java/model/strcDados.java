/*
 * Carries a station ID, a tank ID and a name, filled by the three-argument constructor or by
 * setters and read back unchanged.
 */
package model;

public class strcDados {

    private int lPostoID, lTanqueID;
    private String lNome;

    /**
     * Leaves both IDs at 0 and the name null until the setters run.
     */
    public strcDados() {

    }

    public strcDados(int PostoID, int TanqueID, String Nome) {
        this.lPostoID = PostoID;
        this.lTanqueID = TanqueID;
        this.lNome = Nome;
    }

    public void SetPostoID (int PostoID) {
        this.lPostoID = PostoID;
    }

    public void SetTanqueID (int TanqueID) {
        this.lTanqueID = TanqueID;
    }

    public void SetNome (String Nome) {
        this.lNome = Nome;
    }

    public int GetPostoID() {
        return lPostoID;
    }

    public int GetTanqueID() {
        return lTanqueID;
    }

    public String GetNome() {
        return lNome;
    }

}
