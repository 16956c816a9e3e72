/*
 * Holds one record of numeric, text and flag values as package-private fields, each paired with a
 * public getter and setter that read or replace it directly, with no checks, conversions or
 * derived values. Callers fill an instance through the setters and read it back through the
 * getters, in any order. Every field starts from its declared default: zero, empty string, false,
 * or 1 for the two type codes. A getter called before its setter returns that default. No field is
 * synchronized or volatile, so an instance shared between threads needs outside locking.
 */
package model;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Has only the implicit no-argument constructor, so every instance begins with the field defaults
 * below and is filled afterwards through the setters.
 */
public class strcTanques {
	
    /**
     * Primitive ints, so none can be null; all nine start at 0, which their getters return until a
     * setter runs.
     */
    int TanqueID=0, NoTanque=0, StatusDescarga=0, StatusAgua=0, StatusProbe=0, StatusNivel=0, StatusMedicao=0, StatusBoiaAgua=0, StatusBoiaProd=0;
    /**
     * Start as empty strings rather than null, but the setters store whatever is passed, null
     * included, so callers cannot assume a non-null result once a setter has run.
     */
    String NomeTanque="", Produto="", Classe="", Sigla="";
    /**
     * Boxed Double, so the setters accept null, and a caller that unboxes the result, for example
     * GetVolume() + 1.0, then throws NullPointerException; each default 0.00 is plain 0.0.
     */
    Double Capacidade=0.00, Volume=0.00, VolumeAgua=0.00, Temperatura=0.00, Volume20Graus=0.00, Nivel=0.00, NivelAgua=0.00, Diametro=0.00, Comprimento = 0.00;

    /**
     * Primitive boolean, unlike the Boolean flags below, so it can only ever be true or false.
     */
    boolean ProbeAtivo = false;
    
	/**
	 * These two start at 1, not 0, so an instance never reports 0 for them until a setter stores
	 * it.
	 */
	int TipoGeometria = 1,tipoSonda  = 1;
	
    // Status da DIRETA
    NumberFormat FormatVolume = new DecimalFormat(" .##");
    /**
     * The Direta and Remota fields come in matching pairs, each with its own getter and setter;
     * being Boolean objects, each can be set to null, and unboxing a null in a condition such as
     * if (t.GetDiretaAberta()) throws NullPointerException.
     */
    Boolean DiretaAberta=false;
    Boolean RemotaAberta=false;
    Boolean DiretaAlinhada=false;
    Boolean RemotaAlinhada=false;
    Boolean DiretaAtiva=false;
    Boolean RemotaAtiva=false;
    /**
     * Battery values are ints while the neighbouring state fields are Boolean; no range is
     * enforced, so any int, negative included, is stored as given.
     */
    int DiretaBateria=0;
    int RemotaBateria=0;
    Boolean DiretaOpBateria=false;
    Boolean RemotaOpBateria=false;
    Boolean DiretaOperante=false;
    Boolean RemotaOperante=false;
    Boolean DiretaSelo=false;
    Boolean RemotaSelo=false;
    /**
     * Travamento is kept as an int rather than a flag, so it can carry more than two states; the
     * setters do not limit the value.
     */
    int DiretaTravamento=0;
    int RemotaTravamento=0;
    
    Boolean DiretaViolada=false;
    Boolean RemotaViolada=false;
    
    Boolean DiretaInstalada=false;
    Boolean RemotaInstalada=false;
    
    // Status do CromaID
    boolean CromaIDAtivo=false;
    /**
     * CromaID fields are primitives, so, unlike the Direta and Remota flags, none can be null and
     * each starts as false or 0.
     */
    boolean CromaIDOperante=false;
    int NivelCromaID=0;
    int DesvioCromaID=0;
    
    /**
     * These five flags are independent booleans; nothing here stops several of them from being
     * true at the same time.
     */
    boolean cromaIDAusente=false;
    boolean cromaIDSemProduto=false;
    boolean cromaIDCalibrando=false;
    boolean cromaIDAnalisando=false;
    boolean cromaIDAjustedeGanho=false;
    
    /**
     * Plain doubles with no rounding or unit conversion applied here; the value a caller sets is
     * exactly the value returned.
     */
    double Record1=0,Record2=0;
    
    /**
     * Fourteen separate int fields, Estoque0 to Estoque13, each with its own getter and setter;
     * there is no indexed access, so code that walks them all must call each accessor by name.
     */
    int Estoque0=0,Estoque1=0,Estoque2=0,Estoque3=0,Estoque4=0,Estoque5=0,Estoque6=0,Estoque7=0;
    int Estoque8=0,Estoque9=0,Estoque10=0,Estoque11=0,Estoque12=0,Estoque13=0;
    
    /**
     * Declared among the fields, this pair still returns and replaces the boxed Comprimento, so a
     * null passed to the setter comes back as null.
     */
    public Double getComprimento() {
		return Comprimento;
	}

	public void setComprimento(Double comprimento) {
		Comprimento = comprimento;
	}

	/**
	 * Stored as float, which keeps about seven significant digits: setSuprimento(1234567.8f)
	 * stores 1234567.75, the nearest representable float.
	 */
	float Suprimento=0;
    
    /**
     * Capital-G getters return the field as is; Double and Boolean results are references to
     * immutable objects, so a caller cannot change the field through them.
     */
    public int GetTanqueID() {
        return TanqueID;
    }

    public int GetNoTanque() {
        return NoTanque;
    }

    public String GetNomeTanque() {
        return NomeTanque;
    }

    public Double GetCapacidade() {
        return Capacidade;
    }

    public Double GetVolume() {
        return Volume;
    }
    
    public Double GetVolumeAgua() {
        return VolumeAgua;
    }

    public Double GetTemperatura() {
        return Temperatura;
    }

    public Double GetVolume20Graus() {
        return Volume20Graus;
    }

    public Double GetNivel() {
        return Nivel;
    }

    public Double GetNivelAgua() {
        return NivelAgua;
    }

    public int GetStatusDescarga() {
        return StatusDescarga;
    }

    public int GetStatusAgua() {
        return StatusAgua;
    }

    public int GetStatusProbe() {
        return StatusProbe;
    }
    
    public int GetStatusNivel() {
        return StatusNivel;
    }

    public String GetProduto() {
        return Produto;
    }

    public String GetClasse() {
        return Classe;
    }

    public String GetSigla() {
        return Sigla;
    }

    
    /**
     * This pair is spelled with lowercase get and set, unlike the capitalised accessors around it;
     * Java method names are case-sensitive, so callers must use each spelling exactly as written.
     */
    public int getTipoGeometria() {
		return TipoGeometria;
	}

	public void setTipoGeometria(int tipoGeometria) {
		TipoGeometria = tipoGeometria;
	}

	public int getTipoSonda() {
		return tipoSonda;
	}

	public void setTipoSonda(int tipoSonda) {
		this.tipoSonda = tipoSonda;
	}

	public Double GetDiametro() {
        return Diametro;
    }

    public int GetStatusMedicao() {
        return StatusMedicao;
    }

    public Boolean GetDiretaAberta() {
        return DiretaAberta;
    }

    public Boolean GetRemotaAberta() {
        return RemotaAberta;
    }

    public Boolean GetDiretaAlinhada() {
        return DiretaAlinhada;
    }

    public Boolean GetRemotaAlinhada() {
        return RemotaAlinhada;
    }

    public Boolean GetDiretaAtiva() {
        return DiretaAtiva;
    }

    public Boolean GetRemotaAtiva() {
        return RemotaAtiva;
    }

    public int GetDiretaBateria() {
        return DiretaBateria;
    }

    public int GetRemotaBateria() {
        return RemotaBateria;
    }

    public Boolean GetDiretaOpBateria() {
        return DiretaOpBateria;
    }

    public Boolean GetRemotaOpBateria() {
        return RemotaOpBateria;
    }

    public Boolean GetDiretaOperante() {
        return DiretaOperante;
    }

    public Boolean GetRemotaOperante() {
        return RemotaOperante;
    }

    public Boolean GetDiretaSelo() {
        return DiretaSelo;
    }

    public Boolean GetRemotaSelo() {
        return RemotaSelo;
    }

    public int GetDiretaTravamento() {
        return DiretaTravamento;
    }

    public int GetRemotaTravamento() {
        return RemotaTravamento;
    }

    public Boolean GetDiretaViolada() {
        return DiretaViolada;
    }

    public Boolean GetRemotaViolada() {
        return RemotaViolada;
    }

    public Boolean GetDiretaInstalada() {
        return DiretaInstalada;
    }

    public Boolean GetRemotaInstalada() {
        return RemotaInstalada;
    }
    
    /**
     * Setters replace the field with no check; a null passed to an object-typed setter is stored
     * as is.
     */
    public void SetStatusMedicao(int StatusMedicao) {
        this.StatusMedicao = StatusMedicao;
    }

    public void SetTanqueID(int TanqueID) {
        this.TanqueID = TanqueID;
    }

    public void SetProduto(String Produto) {
        this.Produto = Produto;
    }

    public void SetClasse(String Classe) {
        this.Classe = Classe;
    }

    public void SetSigla(String Sigla) {
        this.Sigla = Sigla;
    }

    public void SetDiametro(Double Diametro) {
        this.Diametro = Diametro;
    }

    public void SetNoTanque(int NoTanque) {
        this.NoTanque = NoTanque;
    }

    public void SetNomeTanque(String NomeTanque) {
        this.NomeTanque = NomeTanque;
    }

    public void SetCapacidade(Double Capacidade) {
        this.Capacidade = Capacidade;
    }

    public void SetVolume(Double Volume) {
        this.Volume = Volume;
    }

    public void SetVolumeAgua(Double VolumeAgua) {
        this.VolumeAgua = VolumeAgua;
    }

    public void SetTemperatura(Double Temperatura) {
        this.Temperatura = Temperatura;
    }

    public void SetVolume20Graus(Double Volume20Graus) {
        this.Volume20Graus = Volume20Graus;
    }

    public void SetNivel(Double Nivel) {
        this.Nivel = Nivel;
    }

    public void SetNivelAgua(Double NivelAgua) {
        this.NivelAgua = NivelAgua;
    }

    public void SetStatusDescarga(int StatusDescarga) {
        this.StatusDescarga = StatusDescarga;
    }

    public void SetStatusAgua(int StatusAgua) {
        this.StatusAgua = StatusAgua;
    }

    public void SetStatusProbe(int StatusProbe) {
        this.StatusProbe = StatusProbe;
    }

    public void SetStatusNivel(int StatusNivel) {
        this.StatusNivel = StatusNivel;
    }


    public void SetDiretaAberta(Boolean DiretaAberta) {
        this.DiretaAberta = DiretaAberta;
    }

    public void SetRemotaAberta(Boolean RemotaAberta) {
        this.RemotaAberta = RemotaAberta;
    }

    public void SetDiretaAlinhada(Boolean DiretaAlinhada) {
        this.DiretaAlinhada = DiretaAlinhada;
    }

    public void SetRemotaAlinhada(Boolean RemotaAlinhada) {
        this.RemotaAlinhada = RemotaAlinhada;
    }

    public void SetDiretaAtiva(Boolean DiretaAtiva) {
        this.DiretaAtiva = DiretaAtiva;
    }

    public void SetRemotaAtiva(Boolean RemotaAtiva) {
        this.RemotaAtiva = RemotaAtiva;
    }

    public void SetDiretaBateria(int DiretaBateria) {
        this.DiretaBateria = DiretaBateria;
    }

    public void SetRemotaBateria(int RemotaBateria) {
        this.RemotaBateria = RemotaBateria;
    }

    public void SetDiretaOpBateria(Boolean DiretaOpBateria) {
        this.DiretaOpBateria = DiretaOpBateria;
    }

    public void SetRemotaOpBateria(Boolean RemotaOpBateria) {
        this.RemotaOpBateria = RemotaOpBateria;
    }

    public void SetDiretaOperante(Boolean DiretaOperante) {
        this.DiretaOperante = DiretaOperante;
    }

    public void SetRemotaOperante(Boolean RemotaOperante) {
        this.RemotaOperante = RemotaOperante;
    }

    public void SetDiretaSelo(Boolean DiretaSelo) {
        this.DiretaSelo = DiretaSelo;
    }

    public void SetRemotaSelo(Boolean RemotaSelo) {
        this.RemotaSelo = RemotaSelo;
    }

    public void SetDiretaTravamento(int DiretaTravamento) {
        this.DiretaTravamento = DiretaTravamento;
    }

    public void SetRemotaTravamento(int RemotaTravamento) {
        this.RemotaTravamento = RemotaTravamento;
    }

    public void SetDiretaViolada(Boolean DiretaViolada) {
        this.DiretaViolada = DiretaViolada;
    }

    public void SetRemotaViolada(Boolean RemotaViolada) {
        this.RemotaViolada = RemotaViolada;
    }

    public void SetDiretaInstalada(Boolean DiretaInstalada) {
        this.DiretaInstalada = DiretaInstalada;
    }

    public void SetRemotaInstalada(Boolean RemotaInstalada) {
        this.RemotaInstalada = RemotaInstalada;
    }

	/**
	 * Lowercase accessors for the two remaining status ints; they behave like the Get/Set pairs
	 * above, with no range check.
	 */
	public int getStatusBoiaAgua() {
		return StatusBoiaAgua;
	}

	public void setStatusBoiaAgua(int statusBoiaAgua) {
		StatusBoiaAgua = statusBoiaAgua;
	}

	public int getStatusBoiaProd() {
		return StatusBoiaProd;
	}

	public void setStatusBoiaProd(int statusBoiaProd) {
		StatusBoiaProd = statusBoiaProd;
	}

	/**
	 * The getter for this primitive flag is spelled get, while the CromaID flags below use is;
	 * callers must use each name as written.
	 */
	public boolean getProbeAtivo() {
		return ProbeAtivo;
	}

	public void setProbeAtivo(boolean probeAtivo) {
		ProbeAtivo = probeAtivo;
	}

	public boolean isCromaIDAtivo() {
		return CromaIDAtivo;
	}

	public void setCromaIDAtivo(boolean cromaIDAtivo) {
		CromaIDAtivo = cromaIDAtivo;
	}

	public boolean isCromaIDOperante() {
		return CromaIDOperante;
	}

	public void setCromaIDOperante(boolean cromaIDOperante) {
		CromaIDOperante = cromaIDOperante;
	}

	public int getNivelCromaID() {
		return NivelCromaID;
	}

	public void setNivelCromaID(int nivelCromaID) {
		NivelCromaID = nivelCromaID;
	}

	public int getDesvioCromaID() {
		return DesvioCromaID;
	}

	public void setDesvioCromaID(int desvioCromaID) {
		DesvioCromaID = desvioCromaID;
	}

	public boolean isCromaIDAusente() {
		return cromaIDAusente;
	}

	public void setCromaIDAusente(boolean cromaIDAusente) {
		this.cromaIDAusente = cromaIDAusente;
	}

	public boolean isCromaIDSemProduto() {
		return cromaIDSemProduto;
	}

	public void setCromaIDSemProduto(boolean cromaIDSemProduto) {
		this.cromaIDSemProduto = cromaIDSemProduto;
	}

	public boolean isCromaIDCalibrando() {
		return cromaIDCalibrando;
	}

	public void setCromaIDCalibrando(boolean cromaIDCalibrando) {
		this.cromaIDCalibrando = cromaIDCalibrando;
	}

	public boolean isCromaIDAnalisando() {
		return cromaIDAnalisando;
	}

	public void setCromaIDAnalisando(boolean cromaIDAnalisando) {
		this.cromaIDAnalisando = cromaIDAnalisando;
	}

	public boolean isCromaIDAjustedeGanho() {
		return cromaIDAjustedeGanho;
	}

	public void setCromaIDAjustedeGanho(boolean cromaIDAjustedeGanho) {
		this.cromaIDAjustedeGanho = cromaIDAjustedeGanho;
	}

	public double getRecord1() {
		return Record1;
	}

	public void setRecord1(double record1) {
		Record1 = record1;
	}

	public double getRecord2() {
		return Record2;
	}

	public void setRecord2(double record2) {
		Record2 = record2;
	}

	/**
	 * Each Estoque accessor reads or writes only its own field; setting one leaves the other
	 * thirteen unchanged.
	 */
	public int getEstoque0() {
		return Estoque0;
	}

	public void setEstoque0(int estoque0) {
		Estoque0 = estoque0;
	}

	public int getEstoque1() {
		return Estoque1;
	}

	public void setEstoque1(int estoque1) {
		Estoque1 = estoque1;
	}

	public int getEstoque2() {
		return Estoque2;
	}

	public void setEstoque2(int estoque2) {
		Estoque2 = estoque2;
	}

	public int getEstoque3() {
		return Estoque3;
	}

	public void setEstoque3(int estoque3) {
		Estoque3 = estoque3;
	}

	public int getEstoque4() {
		return Estoque4;
	}

	public void setEstoque4(int estoque4) {
		Estoque4 = estoque4;
	}

	public int getEstoque5() {
		return Estoque5;
	}

	public void setEstoque5(int estoque5) {
		Estoque5 = estoque5;
	}

	public int getEstoque6() {
		return Estoque6;
	}

	public void setEstoque6(int estoque6) {
		Estoque6 = estoque6;
	}

	public int getEstoque7() {
		return Estoque7;
	}

	public void setEstoque7(int estoque7) {
		Estoque7 = estoque7;
	}

	public int getEstoque8() {
		return Estoque8;
	}

	public void setEstoque8(int estoque8) {
		Estoque8 = estoque8;
	}

	public int getEstoque9() {
		return Estoque9;
	}

	public void setEstoque9(int estoque9) {
		Estoque9 = estoque9;
	}

	public int getEstoque10() {
		return Estoque10;
	}

	public void setEstoque10(int estoque10) {
		Estoque10 = estoque10;
	}

	public int getEstoque11() {
		return Estoque11;
	}

	public void setEstoque11(int estoque11) {
		Estoque11 = estoque11;
	}

	public int getEstoque12() {
		return Estoque12;
	}

	public void setEstoque12(int estoque12) {
		Estoque12 = estoque12;
	}

	public int getEstoque13() {
		return Estoque13;
	}

	public void setEstoque13(int estoque13) {
		Estoque13 = estoque13;
	}

	public float getSuprimento() {
		return Suprimento;
	}

	/**
	 * Takes a float, so a caller holding a double must narrow it first, and any rounding happens
	 * at that cast, before the value reaches this field.
	 */
	public void setSuprimento(float suprimento) {
		Suprimento = suprimento;
	}

	
	
}
