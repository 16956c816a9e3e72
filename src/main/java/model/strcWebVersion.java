package model;

public class strcWebVersion {
	
	/**
	 * Erro stays null until setErro runs, so unboxing it before then throws.
	 */
	private Boolean Erro;
	private String WebVersion;

	/**
	 * @return the erro
	 */
	public Boolean getErro() {
		return Erro;
	}

	/**
	 * @param erro the erro to set
	 */
	public void setErro(Boolean erro) {
		Erro = erro;
	}

	/**
	 * @return the webVersion
	 */
	public String getWebVersion() {
		return WebVersion;
	}

	/**
	 * @param webVersion the webVersion to set
	 */
	public void setWebVersion(String webVersion) {
		WebVersion = webVersion;
	}
	
}
