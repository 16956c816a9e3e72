/*
 * Identifies one tank alert by station ID, tank ID and tank number, each 0 until assigned.
 */
package model;

public class strcAlertaTanque {
    public int PostoID = 0;
    public int TanqueID = 0;
    public int NoTanque = 0;
}
