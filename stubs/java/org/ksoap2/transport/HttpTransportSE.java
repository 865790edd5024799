// Stand-in for ksoap2: posts the envelope over HTTP (SOAP 1.1) and parses the reply into it.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null action goes out here as the word null in quotes, whereas ksoap2 sends an
			// empty quoted string.
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = c.getOutputStream();
			out.write(envelope.write().getBytes("UTF-8"));
			out.close();
			int code = c.getResponseCode();
			// a fault comes back with status 500
			InputStream in = code < 400 ? c.getInputStream() : code == 500 ? c.getErrorStream() : null;
			if (in == null)
				throw new IOException("HTTP " + code);
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, null);
			envelope.parse(p);
			in.close();
		} finally {
			c.disconnect();
		}
	}
}
