/*
 * Holds a product's two text fields and two float sale amounts, read and replaced through plain
 * getters and setters with no checks.
 */
package model;

public class strcVendas {
	
	/**
	 * No initializer, so these getters return null until set.
	 */
	String Produto, Sigla;
	float VendaBruta, Venda20;

    public String getProduto() {
		return Produto;
	}
	
	public void setProduto(String Produto) {
		this.Produto = Produto;
	}
	
	public String getSigla() {
		return Sigla;
	}
	
	public void setSigla(String Sigla) {
		this.Sigla = Sigla;
	}
	
	public float getVendaBruta() {
		return VendaBruta;
	}
	
	public void setVendaBruta(float VendaBruta) {
		this.VendaBruta = VendaBruta;
	}
	
	public float getVenda20() {
		return Venda20;
	}
	
	public void setVenda20(float Venda20) {
		this.Venda20 = Venda20;
	}
	
}
