/*
 * Pairs an array of station IDs with a separately stored count.
 */
package model;

public class strcAlertaPosto {
    public int[] PostoID;
    /**
     * Set apart from PostoID.length; it defaults to 0 while PostoID defaults to null.
     */
    public int length;
}
