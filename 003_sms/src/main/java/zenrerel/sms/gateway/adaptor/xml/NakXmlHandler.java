/*
 * Maps a Nak to and from XML: toXml writes a 'nak' element with one 'error' child carrying the
 * numeric code as attribute and the message as text, and the SAX callbacks rebuild a Nak from that
 * shape. startElement resets state at 'nak' and reads the code at 'error', which turns on
 * m_recording so characters collects text into m_err_mess until endElement at 'error' turns it
 * off. endElement at 'nak' then builds the Nak into m_data.
 */
package zenrerel.sms.gateway.adaptor.xml;

import org.apache.ecs.xml.XML;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NakXmlHandler extends XmlHandler implements XmlConverter{
	/**
	 * Holds the error message
	 */
	protected StringBuffer m_err_mess;

	/**
	 * if true, the characters method will store the chars of the body
	 */
	protected boolean m_recording;

	/**
	 * the error code
	 */
	protected int m_err_code;

	/**
	 * create the handler
	 */
	public NakXmlHandler() {
		super("nak");
		m_err_mess = new StringBuffer();
		m_recording = false;
		m_err_code = Nak.ERR_UNSPECIFIED;
	}

	/**
	 * @see zenrerel.sms.gateway.adaptor.xml.XmlConverter#toXml(java.lang.Object)
	 */
	public XML toXml(Object obj) throws ClassCastException {
		XML result = XmlHandler.createXML("nak");
		XML tmp = null;
		
		Nak nak = (Nak)obj;
	
		tmp = XmlHandler.createXML("error");
		// The code is written in decimal, so ERR_TIMEOUT becomes code="3".
		tmp.addAttribute("code", "" + nak.getErrCode());
		
		// A null message gives an empty error element, which the reader turns back into a null
		// message, as it does an empty one.
		if(nak.getErrMessage()!=null) {
			tmp.addElement(nak.getErrMessage());
		}
		
		result.addElement(tmp);
		
		return result;
	}	

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {

		if(localName.equals("nak")) {
			m_err_mess = new StringBuffer();
			m_recording = false;
			m_err_code = Nak.ERR_UNSPECIFIED;
		}else if(localName.equals("error")) {
			
			String tmp = atts.getValue("code");
			if(tmp==null || "".equalsIgnoreCase(tmp)) {
				throw new SAXException("No code specified for 'error'");
			}
			try{
				// Any int is accepted, not only the ERR_ constants; text such as "x" or " 3" fails
				// parseInt and is reported as a SAXException.
				m_err_code = Integer.parseInt(tmp);
			}catch (Exception e) {
				throw new SAXException("Invalid value for code in 'error':"+tmp);	
			}
			m_recording = true;

		}else {
			throw new SAXException("Unknown tag:"+localName);	
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
		throws SAXException {

		if(m_recording) {
			// A parser may deliver one text run in several chunks, so they are appended rather
			// than assigned.
			m_err_mess.append(ch, start, length);
		}

	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {

		if(localName.equals("nak")) {
			
			if(m_err_mess.length()>0) {
				m_data = new Nak(m_err_code, m_err_mess.toString());
			}else {
				m_data = new Nak(m_err_code, null);
			}
		}else if(localName.equals("error")) {
			// Stops recording so text after the error element is not added to the message.
			m_recording = false;
		}
	}
}
