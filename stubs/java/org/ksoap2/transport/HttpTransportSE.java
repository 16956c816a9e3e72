// This project's small stand-in for the part of ksoap2 that WebService uses
// (our own code, written from its callers; not the ksoap2 library).
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Posts a SOAP request over HTTP with {@link HttpURLConnection} (so the JVM's proxy
 * settings apply as usual) and parses the reply into the envelope.
 */
public class HttpTransportSE
{
	private final String url;

	/** Kept for the callers, which set it; nothing is recorded. */
	public boolean debug;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	/**
	 * Sends {@code envelope}'s request with the given SOAP action and sets its
	 * {@code bodyIn}. Throws on a non-2xx status, a SOAP Fault or an unreadable reply.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception
	{
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		byte[] request = soap.writeRequest();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(request.length);
			if (envelope.version == SoapEnvelope.VER12)
			{
				connection.setRequestProperty("Content-Type",
					"application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
			}
			else
			{
				connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}

			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(request);
			}
			finally
			{
				out.close();
			}

			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
			{
				InputStream error = connection.getErrorStream();
				if (error != null)
				{
					error.close();
				}
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
			}

			InputStream in = connection.getInputStream();
			try
			{
				soap.readResponse(in);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
