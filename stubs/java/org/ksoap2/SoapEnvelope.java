// This project's small stand-in for the part of ksoap2 that WebService uses
// (our own code, written from its callers; not the ksoap2 library).
package org.ksoap2;

/**
 * A SOAP envelope: the SOAP version, the outgoing body and the parsed reply body.
 */
public class SoapEnvelope
{
	/** SOAP 1.1. */
	public static final int VER11 = 110;
	/** SOAP 1.2. */
	public static final int VER12 = 120;

	/** Envelope namespace of SOAP 1.1. */
	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Envelope namespace of SOAP 1.2. */
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	/** The SOAP version, {@link #VER11} or {@link #VER12}. */
	public final int version;

	/** The first element inside the reply's Body, set by the transport; null before a call. */
	public Object bodyIn;

	/** The request body, set by {@link #setOutputSoapObject(Object)}. */
	protected Object bodyOut;

	public SoapEnvelope(int version)
	{
		if (version != VER11 && version != VER12)
		{
			throw new IllegalArgumentException("Unsupported SOAP version: " + version);
		}
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/** The envelope namespace for this version. */
	public String envelopeNamespace()
	{
		return version == VER12 ? ENV12 : ENV11;
	}
}
