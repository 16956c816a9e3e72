/*
 * Plain holder for one list row: a text, iconeRid and statusRid values and PostoID and TanqueID
 * ids, set by the constructors or setters and read back through getters.
 */
package controller;

public class ItemListView {

	private String texto;
	private int statusRid;
	private int iconeRid;
	private int PostoID;
	private int TanqueID;


	public ItemListView(){
		texto="";
		iconeRid=0;
		statusRid=0;
		PostoID=0;
		TanqueID=0;
	}
	
	/**
	 * TanqueID is not assigned here and keeps the int default of 0 until setTanqueID is called.
	 */
	public ItemListView(String texto, int iconeRid, int statusRid, int PostoID){
		this.texto = texto;
		this.iconeRid = iconeRid;
		this.statusRid=statusRid;
		this.PostoID=PostoID;
	}

	public void setTanqueID(int TanqueID){
		this.TanqueID=TanqueID;
	}

	public int GetTanqueID() {
		return TanqueID;
	}

	public int getIconeRid() {
		return iconeRid;
	}

	public void setIconeRid(int iconeRid) {
		this.iconeRid = iconeRid;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int GetstatusRid() {
		return statusRid;
	}

	public void SetstatusRid(int statusRid) {
		this.statusRid = statusRid;
	}

	public void setPostoID(int PostoID){
		this.PostoID=PostoID;
	}

	public int GetPostoID(){
		return PostoID;
	}
}
