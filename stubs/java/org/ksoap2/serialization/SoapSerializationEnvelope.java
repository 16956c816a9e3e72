// This project's small stand-in for the part of ksoap2 that WebService uses
// (our own code, written from its callers; not the ksoap2 library).
package org.ksoap2.serialization;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Writes the request {@link SoapObject} as SOAP XML and parses the reply into
 * {@link SoapObject}s (see {@link SoapObject} for how elements map to values).
 */
public class SoapSerializationEnvelope extends SoapEnvelope
{
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * Kept for the callers, which always set it. Requests are always written .NET style:
	 * the parameters are in the method's namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	/** Does nothing: replies are only read by name and position, never mapped to classes. */
	public void addMapping(String namespace, String name, Class<?> clazz)
	{
	}

	/** The request document, in UTF-8. */
	public byte[] writeRequest()
	{
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(envelopeNamespace())
			.append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>");
		// The method name is written verbatim: one of them ends in a space, which is still well-formed.
		xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++)
		{
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null)
			{
				xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			}
			else
			{
				xml.append('<').append(name).append('>').append(escape(value.toString()))
					.append("</").append(name).append('>');
			}
		}
		xml.append("</").append(request.name).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString().getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Parses a reply and sets {@link #bodyIn} to the first element inside the Body
	 * (null if the Body is empty). Throws if the reply is not a SOAP envelope or holds a Fault.
	 */
	public void readResponse(InputStream in) throws Exception
	{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);

		parser.nextTag();
		requireSoapElement(parser, "Envelope");
		// Skip an optional Header, then stand on the Body.
		parser.nextTag();
		if ("Header".equals(parser.getName()))
		{
			readElement(parser);
			parser.nextTag();
		}
		requireSoapElement(parser, "Body");

		Object body = null;
		if (parser.nextTag() == XmlPullParser.START_TAG)
		{
			boolean fault = "Fault".equals(parser.getName()) && isSoapNamespace(parser.getNamespace());
			SoapObject element = readElement(parser);
			if (fault)
			{
				throw new Exception("SOAP Fault: " + faultMessage(element));
			}
			body = element;
		}
		bodyIn = body;
	}

	private static void requireSoapElement(XmlPullParser parser, String name) throws Exception
	{
		if (parser.getEventType() != XmlPullParser.START_TAG || !name.equals(parser.getName())
			|| !isSoapNamespace(parser.getNamespace()))
		{
			throw new Exception("Not a SOAP reply: expected " + name + " at " + parser.getPositionDescription());
		}
	}

	private static boolean isSoapNamespace(String namespace)
	{
		return ENV11.equals(namespace) || ENV12.equals(namespace);
	}

	/**
	 * Reads the element the parser stands on, up to and including its end tag.
	 * Attributes (xsi:type, xsi:nil, ...) are ignored; so is text beside child elements.
	 */
	private static SoapObject readElement(XmlPullParser parser) throws Exception
	{
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG)
		{
			if (event == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				SoapObject child = readElement(parser);
				if (child.getPropertyCount() == 0 && !child.text.trim().isEmpty())
				{
					element.addProperty(name, child.text);
				}
				else
				{
					element.addProperty(name, child);
				}
			}
			else if (event == XmlPullParser.TEXT)
			{
				text.append(parser.getText());
			}
			else if (event == XmlPullParser.END_DOCUMENT)
			{
				throw new Exception("Unexpected end of the reply");
			}
		}
		element.text = element.getPropertyCount() == 0 ? text.toString() : null;
		return element;
	}

	/** faultstring (SOAP 1.1) or Reason/Text (SOAP 1.2), whichever is there. */
	private static String faultMessage(SoapObject fault)
	{
		if (fault.hasProperty("faultstring"))
		{
			return fault.getPropertyAsString("faultstring");
		}
		if (fault.hasProperty("Reason"))
		{
			Object reason = fault.getProperty("Reason");
			if (reason instanceof SoapObject && ((SoapObject) reason).getPropertyCount() > 0)
			{
				return ((SoapObject) reason).getProperty(0).toString();
			}
			return reason.toString();
		}
		return fault.toString();
	}

	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
