/*
 * Pairs one station with its tank array; both start null until assigned.
 */
package model;

public class strcSite {

    public strcPostos Posto = null;
    public strcTanques[] Tanques = null;

}
