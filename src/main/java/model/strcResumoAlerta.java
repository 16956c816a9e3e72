/*
 * Gathers the alert groups for one summary: six station-level groups, each a strcAlertaPosto, and
 * nine tank-level groups, each an array of strcAlertaTanque.
 */
package model;

public class strcResumoAlerta {
    public strcAlertaPosto PostosOffLine;
    public strcAlertaPosto MuxInoperante;
    public strcAlertaPosto ConsoleInoperante;
    public strcAlertaPosto SensorLiqAnormal;
    public strcAlertaPosto BombaFalha;
    public strcAlertaPosto PapsEmitidos;
    public strcAlertaTanque[] TampasAbertas;
    public strcAlertaTanque[] TampasInoperantes;
    public strcAlertaTanque[] TampasVioladas;
    public strcAlertaTanque[] TampasOperandoBateria;
    public strcAlertaTanque[] SondasFalha;
    public strcAlertaTanque[] SondasInoperantes;
    public strcAlertaTanque[] CromaIDAlteracao;
    public strcAlertaTanque[] Descargas;
    public strcAlertaTanque[] TanquesComAgua;

    /**
     * Gives every field a non-null starting value so readers need not null-check the fields
     * themselves. Each station group is a new strcAlertaPosto whose PostoID is still null with
     * length 0. Each tank group is a zero-length array, so a loop over it runs zero times.
     */
    public strcResumoAlerta() {
        try {
            this.PostosOffLine = new strcAlertaPosto();
            this.MuxInoperante = new strcAlertaPosto();
            this.ConsoleInoperante = new strcAlertaPosto();
            this.SensorLiqAnormal = new strcAlertaPosto();
            this.BombaFalha = new strcAlertaPosto();
            this.PapsEmitidos = new strcAlertaPosto();
            // To record tanks, assign a new array of the needed size, since Java arrays cannot
            // grow in place.
            this.TampasAbertas = new strcAlertaTanque[0];
            this.TampasInoperantes = new strcAlertaTanque[0];
            this.TampasVioladas = new strcAlertaTanque[0];
            this.TampasOperandoBateria = new strcAlertaTanque[0];
            this.SondasFalha = new strcAlertaTanque[0];
            this.SondasInoperantes = new strcAlertaTanque[0];
            this.CromaIDAlteracao = new strcAlertaTanque[0];
            this.Descargas = new strcAlertaTanque[0];
            this.TanquesComAgua = new strcAlertaTanque[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
