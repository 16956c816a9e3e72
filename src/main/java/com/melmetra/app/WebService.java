/*
 * Wraps calls to a remote SOAP service made through ksoap2 and turns each response into model
 * objects. Almost every method follows one path: it builds a SoapObject named after the remote
 * operation, puts it in a SoapSerializationEnvelope with dotNet set, and posts it with
 * HttpTransportSE to the endpoint fixed when the instance was built. It then reads
 * envelope.bodyIn, checks the "Erro" flag on the first child, and copies fields that are present
 * into new model objects, walking child lists by index. Failures inside each try block are
 * rethrown as a fresh Exception carrying a fixed Portuguese message, so callers never see the
 * original cause. GetValidAdress goes to a separate lookup endpoint and returns built-in values
 * when it fails. GetResumoAlerta ignores errors in each alert group on its own.
 */
package com.melmetra.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.strcAlertaTanque;
import model.strcDescarga;
import model.strcInfoSite;
import model.strcLogin;
import model.strcPostos;
import model.strcResumoAlerta;
import model.strcSensores;
import model.strcSite;
import model.strcTanques;
import model.strcVendas;
import model.strcWebVersion;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
	
	/**
	 * Field initializers run in declaration order, so Global is already set when URL below reads
	 * the host from it.
	 */
	GlobalVariables Global = GlobalVariables.getInstance();
	
	/**
	 * Used both as the namespace of every request element and as the prefix of the SOAPAction
	 * header (NAMESPACE + operation name).
	 */
	private String NAMESPACE = "http://tempuri.org/";
	/**
	 * Built once per instance from the host held in GlobalVariables at construction time, so a
	 * host changed later only reaches WebService objects created afterwards.
	 */
	private String URL = "http://" + Global.getURL() + "/MobileRemoteML/MobileRemote.asmx";
	
	
	/**
	 * Reports only whether the device has an active network that says it is connected; it does not
	 * check that the SOAP host can be reached. Any exception thrown while querying, such as a
	 * SecurityException when the network-state permission is missing, is swallowed and gives
	 * false.
	 */
	public static boolean conexaoInternet(Context ctx)
	{
	    boolean Conectado = false;
	    try {
	    	ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    	// getActiveNetworkInfo returns null when there is no default network, which the null
	    	// check below turns into false.
	    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    	if (info != null)
	    	{
	    		if (info.isConnected())
	    		{
	    			Conectado =  true;
	    		}
	    	}
	    } catch (Exception e) {
	    }
	    // Stays false unless both the null check and isConnected passed.
	    return Conectado;
	}

	
	/**
	 * Calls Get_VersaoWebService with no parameters and returns the version string from the
	 * result's "VersaoWebService" field. If the body is null, no exception is raised and the
	 * returned object keeps its default field values. Every failure, including the server setting
	 * Erro, reaches the caller as the same generic retry message, because the throw inside the try
	 * is caught and replaced.
	 */
	public strcWebVersion GetWebServiceVersion() throws Exception 
	{		
		    strcWebVersion WebVersion = new strcWebVersion();
		    String Metodo = "Get_VersaoWebService";

			SoapObject request = new SoapObject(NAMESPACE, Metodo);
		    // This method and the next two use a SOAP 1.2 envelope, while the methods from
		    // GetTanques on use SOAP 1.1 against the same URL.
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		    // With dotNet set, ksoap2 serializes the request in the form that .NET ASMX services
		    // expect.
		    envelope.dotNet = true;
		    
		    // The fields below are still read by name from the generic SoapObject tree, not
		    // through the mapped class.
		    envelope.addMapping(NAMESPACE, "strcSaidaVersaoWeb " , strcWebVersion.class);
		
		    envelope.setOutputSoapObject(request);
		
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    // With debug on, the transport keeps the raw request and response text, which can be
		    // read from it after the call.
		    androidHttpTransport.debug = true;
		    
		    try 
		    {
		    	// This call blocks until the HTTP exchange and XML parsing finish; network and
		    	// parse errors surface here as exceptions and go to the catch.
		    	androidHttpTransport.call(NAMESPACE + Metodo, envelope);
		
		        // bodyIn holds the parsed body element; if the object there is not
		        // KvmSerializable, the cast throws and is handled by the same catch.
		        KvmSerializable response = (KvmSerializable) envelope.bodyIn;
		    	
		         if (response != null) 
		         {
		        	 // The result structure is child 0 of the body. Boolean.parseBoolean yields
		        	 // true only for the text "true" in any case, so "1" or empty text count as no
		        	 // error.
		        	 WebVersion.setErro(Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro")));
		        	 
		        	 if (WebVersion.getErro())
		        	 {
		        		 throw new Exception("Falha Interna do Servidor");
		        	 }else
		        	 {
		        		 // The version is read only when Erro is false; when Erro is true, the
		        		 // throw above skips this line.
		        		 WebVersion.setWebVersion(((SoapObject) response.getProperty(0)).getPropertyAsString("VersaoWebService"));
		        	 }
		         }
	        	
		         // Reached on success and also when the body is null, in which case WebVersion has
		         // never been filled.
		         return WebVersion;
		
		    	} catch (Exception ex) {
		    		throw new Exception("Não foi possível realizar o login.\nTente novamente");
		    	} 
	}
	
	
	/**
	 * Asks a separate lookup service, with its own namespace and endpoint and not the host from
	 * GlobalVariables, for the site's address, IP and name. Any exception during the call or the
	 * parsing is swallowed and the built-in site values are returned instead, so the try block
	 * never passes an exception to the caller. A null body leaves the fields at whatever
	 * strcInfoSite's constructor set.
	 */
	public strcInfoSite GetValidAdress() throws Exception 
	{		
		    strcInfoSite InfoSite = new strcInfoSite();
		    String Metodo = "GetSiteInfo";

			SoapObject request = new SoapObject("http://www.monitor.example/", Metodo);
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		    envelope.dotNet = true;
		    
		    // The mapping uses the lookup service's namespace, not NAMESPACE, because this request
		    // goes to a different service.
		    envelope.addMapping("http://www.monitor.example/", "STRInfoSite " , strcInfoSite.class);
		
		    envelope.setOutputSoapObject(request);
		
		    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://sites.monitor.example/infosite.asmx");
		    androidHttpTransport.debug = true;
		    
		    try 
		    {
		    	// The SOAPAction here is likewise built from the lookup namespace.
		    	androidHttpTransport.call("http://www.monitor.example/" + Metodo, envelope);
		    	KvmSerializable response = (KvmSerializable) envelope.bodyIn;
	        	 
		    	if (response != null) 
		    	{
		    		// toString on a primitive property returns its text. All three fields come
		    		// from the same first child, and a failure on any of them jumps to the
		    		// fallback, which overwrites whatever was already set.
		    		InfoSite.setEndereco(((SoapObject) response.getProperty(0)).getProperty("Endereco").toString()); 
		        	InfoSite.setIPAdress(((SoapObject) response.getProperty(0)).getProperty("IPAddress").toString());
		        	InfoSite.setSiteName(((SoapObject) response.getProperty(0)).getProperty("SiteName").toString());
		    	}
	        	
			} catch (Exception ex) 
			{
				// Fallback site when the lookup service is unreachable
				InfoSite.setEndereco("remote.monitor.example");
				InfoSite.setIPAdress("203.0.113.39");
				InfoSite.setSiteName("Monitor Site");
			}	
		    
	         // Returned on three paths: after a successful lookup, after the fallback, or
	         // unchanged when the body was null.
	         return InfoSite;
	}
	
	/**
	 * Sends the group, user name and a password hash already computed by the caller to
	 * validaLogin, and copies the "Usuarios" child of the result into a strcLogin. Every field is
	 * optional: absent ones keep their defaults, but a present field with non-numeric text aborts
	 * the whole login. Every failure, including a null body or Erro set, is rethrown as the same
	 * "try again" login message.
	 */
	public strcLogin ValidaLogin(String Grupo, String Usuario, String HashSenha) throws Exception 
	{		
		    strcLogin dados = new strcLogin();
		    String Metodo = "validaLogin";

			SoapObject request = new SoapObject(NAMESPACE, Metodo);
		
		    request.addProperty("username", Usuario);
		    request.addProperty("passHash", HashSenha);
		
		    // Always sent as 0 here, whatever the caller passes.
		    request.addProperty("postoID", 0);
			request.addProperty("nomeDominio", Grupo);
		
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		    envelope.dotNet = true;
		    
		    envelope.addMapping(NAMESPACE, "strcSaidaUsers", strcLogin.class);
		
		    envelope.setOutputSoapObject(request);
		
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.debug = true;
		    
		
		    try 
		    {
		    	androidHttpTransport.call(NAMESPACE + Metodo, envelope);
		
		        KvmSerializable response = (KvmSerializable) envelope.bodyIn;
		    	
		        // Unlike GetWebServiceVersion, a missing body is an error here, though the catch
		        // below replaces this message.
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }else{
		    	
		        	final String Usuarios = "Usuarios";
		        	
	    			// Same error convention as the other calls: only the text "true" in child 0's
	    			// "Erro" field counts as a server failure.
	    			Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
	    			
	    			if (Erro) 
	    			{
	    				throw new Exception ("Falha Interna do Servidor");
	    			}else{
	    				// If "Usuarios" is missing or is not a SoapObject, the exception raised
	    				// here ends in the generic login message.
	    				SoapObject RespostaXML = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Usuarios);    				
	    				
	    				if (RespostaXML.hasProperty("userID")){
	    					// userID, logonID and postoID are parsed as long, the others as int;
	    					// text such as "12a" or an empty string throws NumberFormatException
	    					// and fails the login.
	    					dados.SetUserID(Long.parseLong(RespostaXML.getPropertyAsString("userID")));
	    				}

	    				if (RespostaXML.hasProperty("dominioID")){
	    					dados.SetDominioID(Integer.parseInt(RespostaXML.getPropertyAsString("dominioID")));
	    				}
	    				  	    				  	    				  	    				
	    				if (RespostaXML.hasProperty("nome")){
	    					dados.SetNome(RespostaXML.getPropertyAsString("nome"));
	    				}
	    				
	    				if (RespostaXML.hasProperty("logonID")){
	    					dados.SetLogonID(Long.parseLong(RespostaXML.getPropertyAsString("logonID")));
	    				}
	    				
	    				if (RespostaXML.hasProperty("result")){
	    					dados.SetResult(Integer.parseInt(RespostaXML.getPropertyAsString("result")));
	    				}
	    				
	    				if (RespostaXML.hasProperty("especial")){
	    					dados.SetEspecial(Integer.parseInt(RespostaXML.getPropertyAsString("especial")));
	    				}
	    				
	    				if (RespostaXML.hasProperty("postoID")){
	    					dados.SetPostoID(Long.parseLong(RespostaXML.getPropertyAsString("postoID")));
	    				}
	    				
	    				// hasProperty matches names case-sensitively, so "PerfilID" must keep its
	    				// capitals while the other keys here start in lower case.
	    				if (RespostaXML.hasProperty("PerfilID")){
	    					dados.SetPerfilID(Integer.parseInt(RespostaXML.getPropertyAsString("PerfilID")));
	    				}
	    				
	    				return dados;
	    			}
		    	} // SE RESPONSE RETORNOU NULL OU NÃO
		    }catch (Exception ex) {
		    		// Replaces every cause, including "Sem Dados de Resposta" and "Falha Interna
		    		// do Servidor", with one message for the user.
		    		throw new Exception("Não foi possível realizar o login.\nTente novamente");
		    	} 
	}

	/**
	 * Calls Get_AllPostos with the profile ID and a full-query flag and returns one strcPostos per
	 * entry in the result's "Postos" list. An empty list gives a zero-length array. Absent fields
	 * keep their defaults, and any failure is rethrown with the generic login message.
	 */
	public strcPostos[] GetPostos(Integer PerfilID, Boolean ConsultaCompleta) throws Exception 
	{		
		    String Metodo = "Get_AllPostos";

			SoapObject request = new SoapObject(NAMESPACE, Metodo);
		    
			// A null Integer or Boolean argument is passed to addProperty as is, with no check
			// here.
			request.addProperty("PerfilID", PerfilID);
			request.addProperty("ConsultaCompleta", ConsultaCompleta);

		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		    envelope.dotNet = true;
		    
		    envelope.addMapping(NAMESPACE, "strcSaidaPostos", strcPostos.class);
		
		    envelope.setOutputSoapObject(request);
		
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.debug = true;
		    
		
		    try 
		    {
		    	androidHttpTransport.call(NAMESPACE + Metodo, envelope);
		
		        KvmSerializable response = (KvmSerializable) envelope.bodyIn;
		    	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }else{
		    	
		        	final String Postos = "Postos";
		        	
	    			Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
		    	    		        	
	    			if (Erro) 
	    			{
	    				throw new Exception ("Falha Interna do Servidor");
	    			}else{

	    				// The array length comes from the child at position 1, while the entries
	    				// are read by the name "Postos". So the response must put the Postos list
	    				// second in the result; for a list of 3 stations the array has length 3
	    				// and i runs over 0, 1 and 2.
	    				strcPostos[] dados = new strcPostos[((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount()];
	    					
	    				// The count is read again from the response on each pass; the response is
	    				// not changed inside the loop, so the bound stays the same.
	    				for (int i = 0; i < ((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount(); i++) 
	    				{
	    					SoapObject RespostaXML = null;

	    					// The list is looked up by name on each pass, and the i-th child is
	    					// then the station to copy.
	    					RespostaXML = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Postos);    				        		
	    					RespostaXML = (SoapObject) RespostaXML.getProperty(i);
	    					
	    					strcPostos f = new strcPostos();
	    					
	    					if (RespostaXML.hasProperty("PostoID")){
	    						// PostoID is stored as int here, while ValidaLogin parses postoID
	    						// as long.
	    						f.SetPostoID(Integer.parseInt(RespostaXML.getPropertyAsString("PostoID")));
	    					}

	    					if (RespostaXML.hasProperty("Posto")){
	    						f.SetPosto(RespostaXML.getPropertyAsString("Posto"));
	    					}
	    					
	    					if (RespostaXML.hasProperty("OnLine")){
	    						// Boolean.parseBoolean turns "true" into true and anything else,
	    						// such as "1", into false.
	    						f.SetOnline(Boolean.parseBoolean(RespostaXML.getPropertyAsString("OnLine")));
	    					}
	    					
	    					if (RespostaXML.hasProperty("BandeiraID")){
	    						f.SetBandeiraID(Integer.parseInt(RespostaXML.getPropertyAsString("BandeiraID")));
	    					}
	    					
	    					// Every slot from 0 to count-1 is filled, because any failure leaves
	    					// the method by throwing instead of skipping a slot.
	    					dados[i] = f;
	    				}
	    				
	    				return dados;
	    			}
		    	} // SE RESPONSE RETORNOU NULL OU NÃO
		    }catch (Exception ex) {
		    		// Same generic message as ValidaLogin, whatever the cause.
		    		throw new Exception("Não foi possível realizar o login.\nTente novamente");
		    	} 
	}
		
	/**
	 * Calls Get_TanquesByPostoID for one station and system and returns a strcSite holding the
	 * station's online state and ID, plus one strcTanques per entry in the "Tanques" list. Each of
	 * the many tank fields is copied only when present, so absent fields keep strcTanques
	 * defaults. A present field with text that does not parse aborts the whole call with "Falha na
	 * Requisição do Servidor".
	 */
	public strcSite GetTanques(int PostoID, int SistemaID) throws Exception 
	{				
		strcSite dados = new strcSite();
		KvmSerializable response;
				
		try 
		{
				String metodo = "Get_TanquesByPostoID" ; 
				
				SoapObject request = new SoapObject(NAMESPACE, metodo);
				// SOAP 1.1 from here on, unlike the version, site and login calls above.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
			    envelope.addMapping(NAMESPACE, "strcTanques", strcPostos.class);
	        
		        // Both IDs are sent as plain ints under the names the operation expects.
		        request.addProperty("PostoID", PostoID);
		        request.addProperty("SistemaID", SistemaID);

		        envelope.setOutputSoapObject(request);
			
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			    androidHttpTransport.debug = true;
			                    
		        androidHttpTransport.call(NAMESPACE + metodo, envelope);
		        response = (KvmSerializable) envelope.bodyIn;
		    		        	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }	else
		        {
		        	final String Tanques = "Tanques";
		        	// The station is read from the singular child "Posto", even though the
		        	// constant is named Postos.
		        	final String Postos = "Posto";
		        
		        	Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
	        	        			
		        	// No else is needed: the throw leaves the try and the catch turns it into the
		        	// generic message.
		        	if (Erro)
		        	{
		        		throw new Exception ("Falha Interna do Servidor");
		        	}

	        		// Created before its fields are read, so an absent "OnLine" or "PostoID"
	        		// leaves that default in place on an object that already exists.
	        		dados.Posto = new strcPostos();
	        		SoapObject posto = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Postos);
	        		    					
	    			if (posto.hasProperty("OnLine")){
	    				// Boolean.valueOf(String) follows the same rule as parseBoolean: only
	    				// "true", in any case, gives true.
	    				dados.Posto.SetOnline(Boolean.valueOf(posto.getPropertyAsString("OnLine")));
	    			}

	    			if (posto.hasProperty("PostoID")){
    					dados.Posto.SetPostoID(Integer.parseInt(posto.getPropertyAsString("PostoID")));
	    			}

	    			// The tank count comes from the child at position 2, so the result must list
	    			// Erro, Posto and Tanques in that order for the count to match the "Tanques"
	    			// list read by name below.
	    			dados.Tanques = new strcTanques[((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(2)).getPropertyCount()];
	    			
	    			for (int i = 0; i < ((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(2)).getPropertyCount(); i++) 
	    			{
	    				// Each pass looks up "Tanques" by name and takes its i-th child as the
	    				// tank to copy.
	    				SoapObject ponto = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Tanques);    				        		
	    				ponto = (SoapObject) ponto.getProperty(i);
    					
	    				// Each tank gets a new object, so no field values carry over from the
	    				// previous tank.
	    				strcTanques f = new strcTanques();

	    				if (ponto.hasProperty("TanqueID")){
    						f.SetTanqueID(Integer.parseInt(ponto.getPropertyAsString("TanqueID")));
    					}
    					
	    				if (ponto.hasProperty("NoTanque")){
    						f.SetNoTanque(Integer.parseInt(ponto.getPropertyAsString("NoTanque")));
    					}
    					    					
	    				if (ponto.hasProperty("NomeTanque")){
    						f.SetNomeTanque(ponto.getPropertyAsString("NomeTanque"));
    					}
	    				
	    				if (ponto.hasProperty("Capacidade")){
    						// Double.parseDouble expects a dot as decimal separator: "15000.5"
    						// parses, while "15000,5" throws and fails the whole call.
    						f.SetCapacidade(Double.parseDouble(ponto.getPropertyAsString("Capacidade")));
    					}

	    				if (ponto.hasProperty("Volume")){
    						f.SetVolume(Double.parseDouble(ponto.getPropertyAsString("Volume")));
    					}

	    				if (ponto.hasProperty("VolumeAgua")){
    						f.SetVolumeAgua(Double.parseDouble(ponto.getPropertyAsString("VolumeAgua")));
    					}
	    							    				
	    				if (ponto.hasProperty("Temperatura")){
    						f.SetTemperatura(Double.parseDouble(ponto.getPropertyAsString("Temperatura")));
    					}

	    				if (ponto.hasProperty("Volume20Graus")){
    						f.SetVolume20Graus(Double.parseDouble(ponto.getPropertyAsString("Volume20Graus")));
    					}
	    				
	    				if (ponto.hasProperty("Nivel")){
    						f.SetNivel(Double.parseDouble(ponto.getPropertyAsString("Nivel")));
    					}
	    				
	    				if (ponto.hasProperty("NivelAgua")){
    						f.SetNivelAgua(Double.parseDouble(ponto.getPropertyAsString("NivelAgua")));
    					}
	    				
	    				if (ponto.hasProperty("Descarga")){
    						// Some XML keys differ from the setter names: "Descarga" goes to
    						// StatusDescarga, "Agua" to StatusAgua, "Status" to StatusProbe, and
    						// below "AlarmeNivel" to StatusNivel and "StatusBoiaProduto" to
    						// StatusBoiaProd.
    						f.SetStatusDescarga(Integer.parseInt(ponto.getPropertyAsString("Descarga")));
    					}
	    				
	    				if (ponto.hasProperty("Agua")){
    						f.SetStatusAgua(Integer.parseInt(ponto.getPropertyAsString("Agua")));
    					}
	    				
	    				if (ponto.hasProperty("Status")){
    						f.SetStatusProbe(Integer.parseInt(ponto.getPropertyAsString("Status")));
    					}

	    				if (ponto.hasProperty("ProbeAtivo")){
    						// A boolean flag: only "true" turns it on.
    						f.setProbeAtivo(Boolean.parseBoolean(ponto.getPropertyAsString("ProbeAtivo")));
	    				}
	    				
	    				if (ponto.hasProperty("StatusMedicao")){
    						f.SetStatusMedicao(Integer.parseInt(ponto.getPropertyAsString("StatusMedicao")));
    					}

	    				if (ponto.hasProperty("StatusBoiaProduto")){
    						f.setStatusBoiaProd(Integer.parseInt(ponto.getPropertyAsString("StatusBoiaProduto")));
    					}

	    				if (ponto.hasProperty("StatusBoiaAgua")){
    						f.setStatusBoiaAgua(Integer.parseInt(ponto.getPropertyAsString("StatusBoiaAgua")));
    					}

	    				if (ponto.hasProperty("AlarmeNivel")){
    						// The key "AlarmeNivel" is stored through SetStatusNivel.
    						f.SetStatusNivel(Integer.parseInt(ponto.getPropertyAsString("AlarmeNivel")));
	    				}
	    				
	    				if (ponto.hasProperty("Diametro")){
    						f.SetDiametro(Double.parseDouble(ponto.getPropertyAsString("Diametro")));
    					}

	    				if (ponto.hasProperty("Comprimento")){
    						f.setComprimento(Double.parseDouble(ponto.getPropertyAsString("Comprimento")));
    					}
	    				
	    				if (ponto.hasProperty("TipoGeometria")){
    						f.setTipoGeometria(Integer.parseInt(ponto.getPropertyAsString("TipoGeometria")));
    					}
	    				
	    				// Key lookup is case-sensitive, so "tipoSonda" and the "cromaID..." keys
	    				// below must keep their lower-case first letter.
	    				if (ponto.hasProperty("tipoSonda")){
    						f.setTipoSonda(Integer.parseInt(ponto.getPropertyAsString("tipoSonda")));
    					}

	    				if (ponto.hasProperty("Produto")){
    						f.SetProduto(ponto.getPropertyAsString("Produto"));
    					}

	    				if (ponto.hasProperty("Classe")){
    						f.SetClasse(ponto.getPropertyAsString("Classe"));
    					}
	    				
	    				if (ponto.hasProperty("Sigla")){
    						f.SetSigla(ponto.getPropertyAsString("Sigla"));
    					}
	    				
	    				if (ponto.hasProperty("NivelCromaID")){
    						f.setNivelCromaID(Integer.parseInt(ponto.getPropertyAsString("NivelCromaID")));
    					}

	    				if (ponto.hasProperty("DesvioCromaID")){
    						f.setDesvioCromaID(Integer.parseInt(ponto.getPropertyAsString("DesvioCromaID")));
    					}

	    				if (ponto.hasProperty("cromaIDAtivo")){
    						// The seven cromaID flags that follow are each copied only when
    						// present, with the parseBoolean rule.
    						f.setCromaIDAtivo(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDAtivo")));
    					}

    					if (ponto.hasProperty("cromaIDOperante")){
    						f.setCromaIDOperante(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDOperante")));
    					}
    					
    					if (ponto.hasProperty("cromaIDAusente")){
    						f.setCromaIDAusente(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDAusente")));
    					}

    					if (ponto.hasProperty("cromaIDSemProduto")){
    						f.setCromaIDSemProduto(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDSemProduto")));
    					}
    					
    					if (ponto.hasProperty("cromaIDCalibrando")){
    						f.setCromaIDCalibrando(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDCalibrando")));
    					}
    					
    					if (ponto.hasProperty("cromaIDAnalisando")){
    						f.setCromaIDAnalisando(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDAnalisando")));
    					}
    					
    					if (ponto.hasProperty("cromaIDAjustedeGanho")){
    						f.setCromaIDAjustedeGanho(Boolean.parseBoolean(ponto.getPropertyAsString("cromaIDAjustedeGanho")));
    					}
    					    					
	    				if (ponto.hasProperty("Record1")){
    						// Record1 and Record2 are read as doubles.
    						f.setRecord1(Double.parseDouble(ponto.getPropertyAsString("Record1")));
    					}
	    				
	    				if (ponto.hasProperty("Record2")){
    						f.setRecord2(Double.parseDouble(ponto.getPropertyAsString("Record2")));
    					}
	    	
	    				if (ponto.hasProperty("Estoque0")){
    						// The fourteen stock fields, Estoque0 to Estoque13, are each parsed as
    						// int on their own, so a decimal value such as "3.0" throws.
    						f.setEstoque0(Integer.parseInt(ponto.getPropertyAsString("Estoque0")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque1")){
    						f.setEstoque1(Integer.parseInt(ponto.getPropertyAsString("Estoque1")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque2")){
    						f.setEstoque2(Integer.parseInt(ponto.getPropertyAsString("Estoque2")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque3")){
    						f.setEstoque3(Integer.parseInt(ponto.getPropertyAsString("Estoque3")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque4")){
    						f.setEstoque4(Integer.parseInt(ponto.getPropertyAsString("Estoque4")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque5")){
    						f.setEstoque5(Integer.parseInt(ponto.getPropertyAsString("Estoque5")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque6")){
    						f.setEstoque6(Integer.parseInt(ponto.getPropertyAsString("Estoque6")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque7")){
    						f.setEstoque7(Integer.parseInt(ponto.getPropertyAsString("Estoque7")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque8")){
    						f.setEstoque8(Integer.parseInt(ponto.getPropertyAsString("Estoque8")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque9")){
    						f.setEstoque9(Integer.parseInt(ponto.getPropertyAsString("Estoque9")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque10")){
    						f.setEstoque10(Integer.parseInt(ponto.getPropertyAsString("Estoque10")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque11")){
    						f.setEstoque11(Integer.parseInt(ponto.getPropertyAsString("Estoque11")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque12")){
    						f.setEstoque12(Integer.parseInt(ponto.getPropertyAsString("Estoque12")));
    					}
	    				
	    				if (ponto.hasProperty("Estoque13")){
    						f.setEstoque13(Integer.parseInt(ponto.getPropertyAsString("Estoque13")));
    					}
	    	
	    				if (ponto.hasProperty("Suprimento")){
    						// Parsed as double and then narrowed to float, which keeps about 7
    						// significant digits: "12345.678901" is stored as about 12345.679.
    						f.setSuprimento((float) Double.parseDouble(ponto.getPropertyAsString("Suprimento")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaAberta")){
    						// The Direta/Remota fields that follow come in pairs with the same
    						// parsing per pair: booleans for open, aligned, active, battery
    						// operation, operating, seal, installed and violated, and ints for
    						// battery and lock.
    						f.SetDiretaAberta(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaAberta")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaAberta")){
    						f.SetRemotaAberta(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaAberta")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaAlinhada")){
    						f.SetDiretaAlinhada(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaAlinhada")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaAlinhada")){
    						f.SetRemotaAlinhada(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaAlinhada")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaAtiva")){
    						f.SetDiretaAtiva(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaAtiva")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaAtiva")){
    						f.SetRemotaAtiva(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaAtiva")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaBateria")){
    						// Battery levels are ints, so text with a decimal part aborts the
    						// call.
    						f.SetDiretaBateria(Integer.parseInt(ponto.getPropertyAsString("DiretaBateria")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaBateria")){
    						f.SetRemotaBateria(Integer.parseInt(ponto.getPropertyAsString("RemotaBateria")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaOpBateria")){
    						f.SetDiretaOpBateria(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaOpBateria")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaOpBateria")){
    						f.SetRemotaOpBateria(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaOpBateria")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaOperante")){
    						f.SetDiretaOperante(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaOperante")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaOperante")){
    						f.SetRemotaOperante(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaOperante")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaSelo")){
    						f.SetDiretaSelo(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaSelo")));
    					}
						  	
	    				if (ponto.hasProperty("RemotaSelo")){
    						f.SetRemotaSelo(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaSelo")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaTravamento")){
    						// Lock states are ints, unlike the other Direta/Remota flags.
    						f.SetDiretaTravamento(Integer.parseInt(ponto.getPropertyAsString("DiretaTravamento")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaTravamento")){
    						f.SetRemotaTravamento(Integer.parseInt(ponto.getPropertyAsString("RemotaTravamento")));
    					}
	    				
	    				if (ponto.hasProperty("DiretaInstalada")){
    						f.SetDiretaInstalada(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaInstalada")));
    					}
	    				
	    				if (ponto.hasProperty("RemotaInstalada")){
    						f.SetRemotaInstalada(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaInstalada")));
    					}

	    				if (ponto.hasProperty("DiretaViolada")){
    						f.SetDiretaViolada(Boolean.parseBoolean(ponto.getPropertyAsString("DiretaViolada")));
    					}

	    				if (ponto.hasProperty("RemotaViolada")){
    						f.SetRemotaViolada(Boolean.parseBoolean(ponto.getPropertyAsString("RemotaViolada")));
    					}

	    				// Stored at the same index as in the response list, keeping the server's
	    				// order.
	    				dados.Tanques[i] = f;
	    			}
	    			
		        } // SE RESPONSE RETORNOU NULL OU NÃO
		    }catch (Exception ex)
		    {
		    		// Every failure, including a null body or Erro set, is turned into this one
		    		// message.
		    		throw new Exception("Falha na Requisição do Servidor");
	    	} 
		// Reached only when the try finished, since the catch always throws.
		return dados;	
	}

	/**
	 * Calls Get_SensoresByPostoID for one station and returns one strcSensores per entry in the
	 * "Sensores" list. The array is sized from the result's second child. Absent fields keep their
	 * defaults, and any parse failure fails the whole call with the generic request message.
	 */
	public strcSensores[] GetSensores(int PostoID) throws Exception 
	{				
		KvmSerializable response;
				
		try 
		{
				String metodo = "Get_SensoresByPostoID" ; 
				
				SoapObject request = new SoapObject(NAMESPACE, metodo);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
			    envelope.addMapping(NAMESPACE, "strcSensores", strcPostos.class);
	        
		        request.addProperty("PostoID", PostoID);
		        
		        envelope.setOutputSoapObject(request);
			
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			    androidHttpTransport.debug = true;
			                    
		        androidHttpTransport.call(NAMESPACE + metodo, envelope);
		        response = (KvmSerializable) envelope.bodyIn;
		    		        	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }	else
		        {
		        	final String Sensores = "Sensores";
		        	
		        	Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
	        	        			
		        	if (Erro)
		        	{
		        		throw new Exception ("Falha Interna do Servidor");
		        	}

	    			// As in GetPostos, the length comes from child 1 while entries are read by the
	    			// name "Sensores", so the two must be the same element.
	    			strcSensores[] dados = new strcSensores[((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount()];
	    			
	    			for (int i = 0; i < ((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount(); i++) 
	    			{
	    				// The list is looked up by name on each pass, and the i-th child is then
	    				// the sensor to copy.
	    				SoapObject ponto = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Sensores);    				        		
	    				ponto = (SoapObject) ponto.getProperty(i);
    					
	    				strcSensores f = new strcSensores();
	    				
	    				if (ponto.hasProperty("SensorID")){
    						// SensorID, PostoID, NoSensor, NoTanque and NoMux are parsed as int.
    						f.setSensorID(Integer.parseInt(ponto.getPropertyAsString("SensorID")));
    					}

	    				if (ponto.hasProperty("PostoID")){
    						f.setPostoID(Integer.parseInt(ponto.getPropertyAsString("PostoID")));
    					}
	    				
	    				if (ponto.hasProperty("NoSensor")){
    						f.setNoSensor(Integer.parseInt(ponto.getPropertyAsString("NoSensor")));
    					}

	    				if (ponto.hasProperty("Localizacao")){
    						f.setLocalizacao(ponto.getPropertyAsString("Localizacao"));
    					}
	    				
	    				if (ponto.hasProperty("Tipo")){
    						// The type arrives as an integer code point and is turned into
    						// characters: "65" becomes {'A'}, a value above 0xFFFF becomes a
    						// two-char surrogate pair, and a negative value throws and fails the
    						// call.
    						f.setTipo(Character.toChars(Integer.parseInt(ponto.getPropertyAsString("Tipo"))));
    					}
	    				
	    				if (ponto.hasProperty("NoTanque")){
    						f.setNoTanque(Integer.parseInt(ponto.getPropertyAsString("NoTanque")));
    					}
	    				
	    				if (ponto.hasProperty("Ativo")){
    						f.setAtivo(Boolean.parseBoolean(ponto.getPropertyAsString("Ativo")));
    					}

	    				if (ponto.hasProperty("Modelo")){
    						// Modelo is parsed as a boolean, so only the text "true" sets it.
    						f.setModelo(Boolean.parseBoolean(ponto.getPropertyAsString("Modelo")));
    					}
	    		
	    				if (ponto.hasProperty("NoMux")){
    						f.setNoMux(Integer.parseInt(ponto.getPropertyAsString("NoMux")));
    					}
	    				
	    				if (ponto.hasProperty("Estado")){
    						// Estado is converted the same way as Tipo, from code point to char
    						// array.
    						f.setEstado(Character.toChars(Integer.parseInt(ponto.getPropertyAsString("Estado"))));
    					}

	    				if (ponto.hasProperty("Avalanche")){
    						f.setAvalanche(Boolean.parseBoolean(ponto.getPropertyAsString("Avalanche")));
    					}

	    				if (ponto.hasProperty("Instalado")){
    						f.setInstalado(Boolean.parseBoolean(ponto.getPropertyAsString("Instalado")));
    					}

	    				// Slots are filled in the server's list order.
	    				dados[i] = f;
	    			}
	    			
	    			return dados;
		        } // SE RESPONSE RETORNOU NULL OU NÃO
		    }catch (Exception ex) 
		    {
		    		// Replaces every cause with the generic request message.
		    		throw new Exception("Falha na Requisição do Servidor");
	    	}
	}
	
	/**
	 * Calls GetResumoAlertasDominio and fills a strcResumoAlerta with alert groups read from the
	 * result's "Resumo" child. The call itself and the Erro check fail hard, but each of the
	 * fifteen groups is then parsed in its own try block whose errors are ignored. So a missing or
	 * malformed group leaves that field as the constructor set it, or only partly filled, while
	 * the other groups are still read. Six groups are a count plus a list of station IDs; nine are
	 * arrays of tank references.
	 */
	public strcResumoAlerta GetResumoAlerta(int PerfilID, Boolean EspecialUser) throws Exception 
	{				
		strcResumoAlerta dados = new strcResumoAlerta();
		KvmSerializable response;
		    		
		try 
		{
			
				String metodo = "GetResumoAlertasDominio" ; 
				
				SoapObject request = new SoapObject(NAMESPACE, metodo);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
			    envelope.addMapping(NAMESPACE, "strcSaidaResumo", strcPostos.class);
	        
		        request.addProperty("PerfilID", PerfilID);
		        // Boolean.parseBoolean-style text is not involved here; the Boolean object is
		        // passed to addProperty as is.
		        request.addProperty("EspecialUser", EspecialUser);
		        
		        envelope.setOutputSoapObject(request);
			
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			    androidHttpTransport.debug = true;
			                    
		        androidHttpTransport.call(NAMESPACE + metodo, envelope);
		        // Assigned inside the try but used after it. The compiler accepts this because the
		        // catch always throws, so the assignment is certain on every path that gets past
		        // it.
		        response = (KvmSerializable) envelope.bodyIn;
		    		        	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }else{		        			
		        	// On success the method goes on below the try with response set; Erro true
		        	// goes to the catch like any other failure.
		        	Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
		        	        			
		        	if (Erro)
		        	{
		        		throw new Exception ("Falha Interna do Servidor");
		        	}		        			        	
		        }
			    		    
		    }catch (Exception ex) {
		    	
		    		// Only failures in this first phase reach the caller; the group parsing below
		    		// never throws.
		    		throw new Exception("Falha na Requisição do Servidor");
	    	}
    		
		    // Each alert group is parsed on its own; a missing or malformed group is skipped
    		try{
    			// Path: result (child 0) → "Resumo" → "PostosOffLine"; if any step is missing or
    			// has the wrong type, the exception is swallowed and this group is skipped.
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("PostosOffLine");
    			// The count comes from the server's own "length" element and is not checked
    			// against the ID list: a length of "5" with three PostoID entries stores 5 and a
    			// 3-element array.
    			dados.PostosOffLine.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			// The array is assigned before any ID is parsed, so if entry 2 of 4 is not
    			// numeric, the field keeps a 4-element array with zeros in slots 2 and 3.
    			dados.PostosOffLine.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.PostosOffLine.PostoID.length; i++) {
					// Each ID is a primitive child whose toString gives its text for parseInt.
					dados.PostosOffLine.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    			
    		}catch (Exception ex){
    		}
		    
		    
    		
    		try{
    			// Same count-and-IDs shape as PostosOffLine, read from "MuxInoperante".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("MuxInoperante");
    			dados.MuxInoperante.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			dados.MuxInoperante.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.MuxInoperante.PostoID.length; i++) {
					dados.MuxInoperante.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    			
    		}catch (Exception ex){
    		}
		    
    		
    		try{
    			// Same shape, read from "ConsoleInoperante".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("ConsoleInoperante");
    			dados.ConsoleInoperante.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			dados.ConsoleInoperante.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.ConsoleInoperante.PostoID.length; i++) {
					dados.ConsoleInoperante.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    			
    		}catch (Exception ex){
    		}
		    
    		
    		try{
    			// Same shape, read from "SensorLiqAnormal".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("SensorLiqAnormal");
    			dados.SensorLiqAnormal.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			dados.SensorLiqAnormal.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.SensorLiqAnormal.PostoID.length; i++) {
					dados.SensorLiqAnormal.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    		}catch (Exception ex){
    		}
		    

    		try{
    			// Same shape, read from "BombaFalha".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("BombaFalha");
    			dados.BombaFalha.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			dados.BombaFalha.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.BombaFalha.PostoID.length; i++) {
					dados.BombaFalha.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    			
    		}catch (Exception ex){
    		}
		    
    		

    		try{
    			// Last of the six count groups, read from "PapsEmitidos".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("PapsEmitidos");
    			dados.PapsEmitidos.length = Integer.parseInt(ponto.getPropertyAsString("length"));

    			dados.PapsEmitidos.PostoID = new int[((KvmSerializable) ponto.getProperty("PostoID")).getPropertyCount()];
				
    			for (int i = 0; i < dados.PapsEmitidos.PostoID.length; i++) {
					dados.PapsEmitidos.PostoID[i] = Integer.parseInt(((KvmSerializable)ponto.getProperty("PostoID")).getProperty(i).toString());
				}
    			
    		}catch (Exception ex){
    		}
		    
    		
    		try{
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("TampasAbertas");
    			// The first of nine tank-reference groups: the array is sized to the number of
    			// children, and each child must carry PostoID, TanqueID and NoTanque. There is no
    			// hasProperty check, so a missing key fails this group.
    			dados.TampasAbertas = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				// Each slot gets its object before its fields are parsed. With 4 entries and a
    				// bad PostoID in entry 1, slot 0 is complete, slot 1 holds an object with
    				// default fields, and slots 2 and 3 stay null.
    				dados.TampasAbertas[x] = new strcAlertaTanque();
    				dados.TampasAbertas[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.TampasAbertas[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.TampasAbertas[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    

    		try{
    			// Same tank-reference shape, read from "TampasInoperantes".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("TampasInoperantes");
    			dados.TampasInoperantes = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.TampasInoperantes[x] = new strcAlertaTanque();
    				dados.TampasInoperantes[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.TampasInoperantes[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.TampasInoperantes[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    	
    		try{
    			// Same shape, read from "TampasVioladas".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("TampasVioladas");
    			dados.TampasVioladas = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.TampasVioladas[x] = new strcAlertaTanque();
    				dados.TampasVioladas[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.TampasVioladas[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.TampasVioladas[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    	

    		try{
    			// Same shape, read from "TampasOperandoBateria".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("TampasOperandoBateria");
    			dados.TampasOperandoBateria = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.TampasOperandoBateria[x] = new strcAlertaTanque();
    				dados.TampasOperandoBateria[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.TampasOperandoBateria[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.TampasOperandoBateria[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    

    		try{
    			// Same shape, read from "SondasFalha".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("SondasFalha");
    			dados.SondasFalha = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.SondasFalha[x] = new strcAlertaTanque();
    				dados.SondasFalha[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.SondasFalha[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.SondasFalha[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    
    		
    		try{
    			// Same shape, read from "SondasInoperantes".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("SondasInoperantes");
    			dados.SondasInoperantes = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.SondasInoperantes[x] = new strcAlertaTanque();
    				dados.SondasInoperantes[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.SondasInoperantes[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.SondasInoperantes[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    
    		    		
    		try{
    			// Same shape, read from "CromaIDAlteracao".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("CromaIDAlteracao");
    			dados.CromaIDAlteracao = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.CromaIDAlteracao[x] = new strcAlertaTanque();
    				dados.CromaIDAlteracao[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.CromaIDAlteracao[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.CromaIDAlteracao[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    
    		
    		try{
    			// Same shape, read from "Descargas".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("Descargas");
    			dados.Descargas = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.Descargas[x] = new strcAlertaTanque();
    				dados.Descargas[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.Descargas[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.Descargas[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
		    

    		try{
    			// Last tank-reference group, read from "TanquesComAgua".
    			SoapObject ponto = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty("Resumo")).getProperty("TanquesComAgua");
    			dados.TanquesComAgua = new strcAlertaTanque[ponto.getPropertyCount()];
    			
    			for (int x = 0; x < ponto.getPropertyCount(); x++) {
    				
    				SoapObject selected = (SoapObject) ponto.getProperty(x);

    				dados.TanquesComAgua[x] = new strcAlertaTanque();
    				dados.TanquesComAgua[x].PostoID = Integer.parseInt(selected.getPropertyAsString("PostoID")); 
    				dados.TanquesComAgua[x].TanqueID = Integer.parseInt(selected.getPropertyAsString("TanqueID"));
    				dados.TanquesComAgua[x].NoTanque = Integer.parseInt(selected.getPropertyAsString("NoTanque"));
    			}
    		}catch (Exception ex){
    		}
    		
		// Returned even if every group failed to parse, as long as the call and the Erro check
		// succeeded.
		return dados;	
	}

	/**
	 * Calls Get_Descargas for one station, tank and system, asking for Qtd records under the name
	 * "nDescargas". It returns one strcDescarga per entry in the "Descargas" list, sized from the
	 * result's second child. Absent fields keep their defaults, and a field that fails to parse
	 * fails the whole call with the generic request message.
	 */
	public strcDescarga[] GetDescargas(int PostoID, int TanqueID, int Qtd, int SistemaID) throws Exception 
	{				
		KvmSerializable response;
				
		try 
		{
				String metodo = "Get_Descargas" ; 
				
				SoapObject request = new SoapObject(NAMESPACE, metodo);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
			    envelope.addMapping(NAMESPACE, "strcPostos", strcPostos.class);
	        
		        request.addProperty("PostoID", PostoID);
		        request.addProperty("TanqueID", TanqueID);
		        // The caller's Qtd is sent under the request name "nDescargas".
		        request.addProperty("nDescargas", Qtd);
		        request.addProperty("SistemaID", SistemaID);
		        
		        envelope.setOutputSoapObject(request);
			
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			    androidHttpTransport.debug = true;
			                    
		        androidHttpTransport.call(NAMESPACE + metodo, envelope);
		        response = (KvmSerializable) envelope.bodyIn;
		    		        	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }	else
		        {
		        	final String Descargas = "Descargas";
		        	
		        	Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
	        	        			
		        	if (Erro)
		        	{
		        		throw new Exception ("Falha Interna do Servidor");
		        	}

	    			// As in the other list calls, child 1 must be the "Descargas" list read by
	    			// name below.
	    			strcDescarga[] dados = new strcDescarga[((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount()];
	    			
	    			for (int i = 0; i < ((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount(); i++) 
	    			{
	    				SoapObject ponto = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Descargas);    				        		
	    				ponto = (SoapObject) ponto.getProperty(i);
    					
	    				strcDescarga Descarga = new strcDescarga();
  
	    				// The start time is parsed first with a milliseconds pattern and then
	    				// without. If both fail, the second exception ends the call.
	    				if (ponto.hasProperty("DataInicio")){
	    				
		    				// Dates may come with or without milliseconds
		    				try{
		    					// No time zone is set on the format, so the text is read in the
		    					// device's default zone.
		    					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",Locale.US);
		    					String data = ponto.getPropertyAsString("DataInicio");  
		    					// The parsed Date's millisecond value is wrapped in a new Date
		    					// before it is stored.
		    					Descarga.DataInicio = new Date(sdf.parse(data).getTime());
		    				}catch(Exception e){
		    					// DateFormat.parse(String) needs only a prefix of the text to
		    					// match, so anything after the seconds is ignored by this pattern.
		    					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
		    					String data = ponto.getPropertyAsString("DataInicio");  
		    					Descarga.DataInicio = new Date(sdf.parse(data).getTime());	
		    				}
	    				}
	    				
	    				if (ponto.hasProperty("Duracao")) {
		    				// Duration is kept as the raw string, without parsing.
		    				Descarga.Duracao = ponto.getPropertyAsString("Duracao");
	    				}
	    		    		    				
	    				if (ponto.hasProperty("Produto")){
	    					Descarga.Produto = ponto.getPropertyAsString("Produto");
	    				}
	    		    				
	    				if (ponto.hasProperty("NoTanque")) {
	    					Descarga.NoTanque = Integer.parseInt(ponto.getPropertyAsString("NoTanque"));
	    				}
	    				
	    				if (ponto.hasProperty("Volume20Entregue")){
	    					// Parsed as int, unlike the other volumes, so the server must send
	    					// whole-number text here; "1500.5" throws and fails the call.
	    					Descarga.Volume20Entregue = Integer.parseInt(ponto.getPropertyAsString("Volume20Entregue"));
	    				}
	    				
	    				if (ponto.hasProperty("VolumeBrutoEntregue")){
		    				// The remaining volumes and levels are doubles and need a dot as
		    				// decimal separator.
		    				Descarga.VolumeBrutoEntregue = Double.parseDouble(ponto.getPropertyAsString("VolumeBrutoEntregue"));
	    				}
	    				
	    				if (ponto.hasProperty("NivelInicio")){
		    				Descarga.NivelInicio = Double.parseDouble(ponto.getPropertyAsString("NivelInicio"));
	    				}
	    				
	    				if (ponto.hasProperty("NivelFim")){
	    					Descarga.NivelFim = Double.parseDouble(ponto.getPropertyAsString("NivelFim"));
	    				}	    				
	    				
	    				if (ponto.hasProperty("VolumeAguaInicio")){
		    				Descarga.VolumeAguaInicio = Double.parseDouble(ponto.getPropertyAsString("VolumeAguaInicio"));
	    				}
	    				
	    				if (ponto.hasProperty("VolumeAguaEntregue")){
		    				Descarga.VolumeAguaEntregue = Double.parseDouble(ponto.getPropertyAsString("VolumeAguaEntregue"));
	    				}
	    				
	    				// Records keep the server's order.
	    				dados[i] =  Descarga;
	    			}	        
	    			
	    			return dados;
		        } // SE RESPONSE RETORNOU NULL OU NÃO
		        
		    }catch (Exception ex) 
		    {
		    		// Replaces every cause with the generic request message.
		    		throw new Exception("Falha na Requisição do Servidor");
	    	}
	}

	/**
	 * Queues a device command on the server through queueComando, passing the station, command
	 * text, device type and ID, medium, user and one integer value. It returns nothing. It throws
	 * when the body is missing, when the queueComandoResult text parses as true, or when the call
	 * fails, and all three reach the caller as "Falha na Requisição do Servidor".
	 */
	public void QueueComando(int postoID, String comando, String tipoDevice, int DeviceID, int meio, long userID, int valorInt1) throws Exception 
	{		
		    String Metodo = "queueComando";

			SoapObject request = new SoapObject(NAMESPACE, Metodo);
			
			request.addProperty("postoID", postoID);
			request.addProperty("comando", comando);
			request.addProperty("tipoDevice", tipoDevice);
			request.addProperty("DeviceID", DeviceID);
			request.addProperty("meio", meio);
			
			// userID is sent as a long, matching the type ValidaLogin parses it into.
			request.addProperty("userID", userID);
			request.addProperty("valorInt1", valorInt1);
		
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
		    
		    // A mapping for the type name "Boolean" in the service namespace.
		    envelope.addMapping(NAMESPACE, "Boolean", Boolean.class);
		
		    envelope.setOutputSoapObject(request);
		
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.debug = true;

		    try {
		    	// The call blocks until the response arrives or an I/O error is thrown.
		    	androidHttpTransport.call(NAMESPACE + Metodo, envelope);
		
		        final KvmSerializable response = (KvmSerializable) envelope.bodyIn;
		    	
		         if (response == null) 
		         {
		            throw new Exception ("Sem Dados de Resposta");
		         }else
	        	 {		        	 		        	 
	        		 // Here the result is read straight from the body, not from child 0 as in the
	        		 // other operations.
	        		 final SoapObject ponto = (SoapObject) response;
			    	
	     			// Only the text "true", in any case, makes the method throw below; any other
	     			// value counts as success and the method returns normally.
	     			Boolean Erro =  Boolean.parseBoolean(ponto.getPropertyAsString("queueComandoResult"));
		        	        			
	        		if (Erro) 
	        		{
	        			throw new Exception ("Não foi possível executar comando");
	        		}
	        		
	        	 }
		    } catch (Exception ex) {
				   // The specific message from the line above is replaced too.
				   throw new Exception("Falha na Requisição do Servidor");
			} 
	}
	
	/**
	 * Calls the sales-total operation for one station, date range and system, and returns one
	 * strcVendas per entry in the "Vendas" list. The dates are sent as the caller's strings
	 * without any formatting here, so the caller must supply the form the server accepts.
	 */
	public strcVendas[] GetVendas(int PostoID, String DataInicio, String DataFim, int SistemaID) throws Exception 
	{
		try 
		{
				// The operation name is used both for the request element and, through NAMESPACE +
				// metodo, for the SOAPAction header.
				final String metodo = "getTotalVendasbyPostoID "; 
				
				final SoapObject request = new SoapObject(NAMESPACE, metodo);
				
				final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
			    envelope.addMapping(NAMESPACE, "strcVendas", strcPostos.class);
	        
		        request.addProperty("PostoID", PostoID);
		        request.addProperty("DataInicio", DataInicio);
		        request.addProperty("DataFim", DataFim);
		        request.addProperty("SistemaID", SistemaID);
		        
		        envelope.setOutputSoapObject(request);
			
			    final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			    androidHttpTransport.debug = true;
			    // Sent with the same blocking transport as the other calls.
			    androidHttpTransport.call(NAMESPACE + metodo, envelope);
		        
		        final KvmSerializable response = (KvmSerializable) envelope.bodyIn;
		    		        	
		        if (response == null)
		        {
		        	throw new Exception ("Sem Dados de Resposta");
		        }	else
		        {
		        	final String Vendas = "Vendas";
		        	
		        	final Boolean Erro =  Boolean.parseBoolean(((SoapObject) response.getProperty(0)).getPropertyAsString("Erro"));
	        	        			
		        	if (Erro)
		        	{
		        		throw new Exception ("Falha Interna do Servidor");
		        	}

	    			// As elsewhere, child 1 gives the count and must be the "Vendas" list read by
	    			// name below.
	    			final strcVendas[] dados = new strcVendas[((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount()];
	    			
	    			for (int i = 0; i < ((KvmSerializable)((KvmSerializable) response.getProperty(0)).getProperty(1)).getPropertyCount(); i++) 
	    			{
	    				// The list is looked up by name on each pass, and the i-th child is then
	    				// the product to copy.
	    				SoapObject ponto = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(Vendas);    				        		
	    				ponto = (SoapObject) ponto.getProperty(i);
    					
	    				final strcVendas f = new strcVendas();
  
	    				if (ponto.hasProperty("Produto")){
	    					
	    					f.setProduto(ponto.getPropertyAsString("Produto"));
	    				}
	    				
	    				if (ponto.hasProperty("Sigla")){
	    					
	    					f.setSigla(ponto.getPropertyAsString("Sigla"));
	    				}
		    				
	    				if (ponto.hasProperty("VendaBruta")){
		    				// Both sales figures are parsed as float, so values keep about 7
		    				// significant digits and need a dot as decimal separator.
		    				f.setVendaBruta(Float.parseFloat(ponto.getPropertyAsString("VendaBruta")));
	    				}
		    				
	    				if (ponto.hasProperty("Venda20")){
	    					f.setVenda20(Float.parseFloat(ponto.getPropertyAsString("Venda20")));
	    				}
	    				
	    				// Filled in the server's order; any parse failure ends the call before the
	    				// array is returned.
	    				dados[i] =  f;
	    			}	        
	    			
	    			return dados;
		        } // SE RESPONSE RETORNOU NULL OU NÃO
		        
		    	}catch (Exception ex) 
				{
		    		// Replaces every cause, including a null body or Erro set, with the generic
		    		// request message.
		    		throw new Exception("Falha na Requisição do Servidor");
		    	}
		}
}
