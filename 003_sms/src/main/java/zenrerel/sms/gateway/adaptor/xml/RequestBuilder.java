/*
 * Creates Request objects either directly, accepting only the send and deliver types, or by
 * parsing XML with a RequestXmlHandler that this builder keeps and reuses for every fromXml call.
 */
package zenrerel.sms.gateway.adaptor.xml;

import java.io.IOException;
import java.io.Reader;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The RequestBuilder
 */
public class RequestBuilder {
		
		protected RequestXmlHandler m_handler = new RequestXmlHandler();
		
		public static Request create(String type, String version, String trn)
			throws java.lang.IllegalArgumentException {
			
				if (!Request.REQ_SEND.equals(type) && !Request.REQ_DELIVER.equals(type)) {
					throw new IllegalArgumentException("Unknown request type:"+type);
				}
				return new Request(type, version, trn);
		}
		
		public Request fromXml(Reader reader) 
			throws IOException, SAXException {
			
				SAXParser parser = new SAXParser();
				// External general and parameter entities and the external DTD are not loaded, so
				// the document is parsed only from what the reader supplies.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.setContentHandler(m_handler);
				parser.parse(new InputSource(reader));
				
				return (Request)m_handler.getObject();
		}
}
