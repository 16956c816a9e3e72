/*
 * Holds the outcome of a login as boxed fields, filled one by one through setters and read through
 * matching getters. It has no logic of its own, so every value is whatever the caller stored.
 */
package model;

public class strcLogin {

    /**
     * Every field is a wrapper type with no initializer, so each getter returns null until its
     * setter runs. Unboxing that null into a primitive throws NullPointerException.
     */
    Long userID;
    Integer dominioID;
    String nome;
    Long logonID;
    Integer result;
    Integer especial;
    Long postoID;
    Integer PerfilID;
    /**
     * Two separate counters for the validity window: one for what remains until it ends, the other
     * for what is left before it starts.
     */
    Integer RestanteFimValidade;
    Integer FaltaInicioValidade;
    Boolean HabSenhaSupervisor;

    /**
     * Creates an empty record. Nothing is checked on set, so negative or out-of-range values are
     * stored exactly as given.
     */
    public strcLogin() {

    }

    public Long GetUserID () {return userID;}

    public Integer GetDominioID () {return dominioID;}

    public String GetNome () {return  nome;}

    public Long GetLogonID () {return logonID;}

    public Integer GetResult () {return result;}

    public Integer GetEspecial () {return especial;}

    public Long GetPostoID () {return postoID;}

    public Integer GetPerfilID () {return PerfilID;}

    public Integer GetRestanteFimValidade() {return RestanteFimValidade;}

    public Integer GetFaltaInicioValidade() {return FaltaInicioValidade;}

    public Boolean GetHabSenhaSupervisor() {return HabSenhaSupervisor;}

    public void SetUserID(Long UserID) {
        this.userID = UserID;
    }

    public void SetDominioID( Integer DominioID) {
        this.dominioID = DominioID;
    }

    public void SetNome( String Nome) {
        this.nome = Nome;
    }

    public void SetLogonID(Long LogonID) {
        this.logonID = LogonID;
    }

    public void SetResult( Integer Result) {
        this.result = Result;
    }

    public void SetEspecial( Integer Especial) {
        this.especial = Especial;
    }
    public void SetPostoID (Long PostoID) {
        this.postoID = PostoID;
    }

    public void SetPerfilID (Integer PerfilID) {
        this.PerfilID = PerfilID;
    }

    public void SetRestanteFimValidade (Integer Fim) {
        this.RestanteFimValidade = Fim;
    }

    public void SetFaltaInicioValidade (Integer Inicio) {
        this.FaltaInicioValidade = Inicio;
    }

    public void SetHabSenhaSupervisor (Boolean Habilitado) {
        this.HabSenhaSupervisor = Habilitado;
    }


}
