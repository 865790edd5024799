// Stand-in for ksoap2: writes the request SoapObject as XML (.NET style when dotNet) and reads the reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public boolean dotNet;

	/**
	 * The version is ignored and only SOAP 1.1 markup is used, while ksoap2 also handles 1.0 and
	 * 1.2.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply, or null. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject reply = (SoapObject) bodyIn;
		return reply == null || reply.values.isEmpty() ? null : reply.values.get(0);
	}

	@Override
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"" + XSI
				+ "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
		String tag = dotNet ? o.name : "n0:" + o.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			Object value = o.values.get(i);
			sb.append('<').append(o.names.get(i));
			// A nested SoapObject value is written as its toString text, not as the child elements
			// ksoap2 writes.
			if (value == null)
				sb.append(" i:nil=\"true\" />");
			else
				sb.append('>').append(escape(value.toString())).append("</").append(o.names.get(i)).append('>');
		}
		return sb.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	@Override
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		while (p.next() != XmlPullParser.END_DOCUMENT)
			if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				if (p.nextTag() != XmlPullParser.START_TAG)
					return;
				boolean fault = "Fault".equals(p.getName());
				Object body = read(p);
				SoapObject o = body instanceof SoapObject ? (SoapObject) body : new SoapObject(null, null);
				bodyIn = fault ? new SoapFault((String) o.getProperty("faultcode"), (String) o.getProperty("faultstring")) : o;
				return;
			}
		throw new XmlPullParserException("no SOAP body");
	}

	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = null;
		String namespace = p.getNamespace(), name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				if (o == null)
					o = new SoapObject(namespace, name);
				String child = p.getName();
				o.addProperty(child, read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT)
				text.append(p.getText());
		}
		return o != null ? o : nil ? null : text.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
