// Stand-in for ksoap2: a SOAP 1.1 envelope; bodyOut is sent, bodyIn is the reply.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public Object bodyIn;
	public Object bodyOut;

	public abstract String write();

	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
