package model;

/**
 * One period of the sales report: its start and end dates, as sent to the web service, and the
 * sales per product in it.
 */
public class strcDiasVenda {

	public String DataInicio = "";
	public String DataFim = "";
	public strcVendas[] Vendas = new strcVendas[0];

	public void setDataInicio(String dataInicio) {
		DataInicio = dataInicio;
	}

	public void setDataFim(String dataFim) {
		DataFim = dataFim;
	}

	public void setVendas(strcVendas[] vendas) {
		Vendas = vendas;
	}

}
