/*
 * Reads and writes the 'response' envelope, with type, version and an optional trn, around one ack
 * or nak. Parsing builds the Response at the root start tag, then lets the first nested element
 * pick a child handler by tag, forwards that subtree's events to it, and attaches the child's
 * object as the data object when the subtree closes. toXml goes the other way, choosing a
 * converter by the data object's class. m_response and m_aggregate carry state between callbacks,
 * so events must come in document order with the 'response' tag first.
 */
package zenrerel.sms.gateway.adaptor.xml;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.ecs.xml.XML;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResponseXmlHandler extends XmlHandler implements XmlConverter{

    /**
     * the handlers
     */
    protected HashMap m_handlers;

    /**
     * the result
     */
    protected Response m_response;

    /**
     * the current handler
     */
    protected XmlHandler m_aggregate;
    
    /**
     * the converters : Object -> convert.toXml
     */
    protected HashMap m_converters;
     
     /**
      * create the handler
      */
    public ResponseXmlHandler() {
            super("response");
            m_response = null;
            
            m_handlers = new HashMap();
            m_aggregate = null;
            
            addHandler(new AckXmlHandler());
            addHandler(new NakXmlHandler());
            
            m_converters = new HashMap();
            
            m_converters.put(Ack.class, new AckXmlHandler());
            // Parsing and converting use separate handler instances, so writing a response does
            // not disturb the parse state held in m_handlers.
            m_converters.put(Nak.class, new NakXmlHandler());
    }

    /**
     * add a handler to the list of m_handlers
     * @param handler the handler to add
     */
    protected void addHandler(XmlHandler handler) {
        // Handlers are keyed by tag, so a second handler with the same tag replaces the first.
        m_handlers.put(handler.getTag(), handler);            
    }

    /**
     * find a converter
     * @param obj the object to find it for
     * @return the converter if found
     */
    protected XmlConverter findConverter(Object obj) {
        
        XmlConverter result = null;
        
        Iterator it = m_converters.keySet().iterator();
        Class clss = null;
        
        for(;it.hasNext();) {
            
            clss = (Class)it.next();
            
            // isAssignableFrom lets a subclass of Ack or Nak use its base class's converter;
            // HashMap order is unspecified, so if several keys matched, the first one iterated
            // would win.
            if(clss.isAssignableFrom(obj.getClass())) {
                result = (XmlConverter)m_converters.get(clss);
                break;
            }
        }
        
        return result;
    }
    
    /**
     * @see zenrerel.sms.gateway.adaptor.xml.XmlConverter#toXml(java.lang.Object)
     */
    public XML toXml(Object obj) throws ClassCastException {
            Response response = (Response)obj;
            
            XML result = XmlHandler.createXML("response");
            result.addAttribute("type", response.getType());
            result.addAttribute("version", response.getVersion());
            
            // trn is optional and left out when null, while type and version are always added.
            if(response.getTrn()!=null) {
                    result.addAttribute("trn", response.getTrn());
            }
            
            if(response.getDataObject() != null) {
				
					XmlConverter converter = findConverter(response.getDataObject());
					
					if(converter==null) {
						// A data object whose class has no converter is reported as a
						// ClassCastException naming that class.
						throw new ClassCastException("Unable to find XML-converter for:"+response.getDataObject().getClass().getName());
					}
					
					result.addElement(converter.toXml(response.getDataObject()));
            }
            
            return result;
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceURI, String localName,
                                                     String qName, Attributes atts)
                    throws SAXException {

            if (localName.equals("response")) {
                    // got the response

                    String type = atts.getValue("type");
                    String version = atts.getValue("version");
                    String trn = atts.getValue("trn");

                    // Attributes missing from the tag come back null and are stored as they are.
                    m_response = new Response(type, version, trn);
            } else {

                    // Trace for a response holding a nak with an error of code 3 and text
                    // "timeout": 'nak' selects the nak handler and resets it, 'error' is forwarded
                    // and sets code 3, the text reaches it through characters, and the closing
                    // 'nak' yields Nak(3, "timeout").
                    if (m_aggregate == null) {
                            // try to find the correct contained aggregate

                            m_aggregate =
                                    (XmlHandler) m_handlers.get(localName);
                            if (m_aggregate == null) {
                                    throw new SAXException(
                                            "No appropriate handler for aggregate object:"
                                                    + localName);
                            }
                    }

                    // also forward the starttag to the chosen aggregate !
                    m_aggregate.startElement(
                            namespaceURI,
                            localName,
                            qName,
                            atts);
            }
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
                    throws SAXException {

            // The nak handler needs this forwarding to collect its error text; text outside an
            // aggregate is dropped.
            if (m_aggregate != null) {
                    m_aggregate.characters(ch, start, length);
            }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(
                    String namespaceURI,
                    String localName,
                    String qName)
                    throws SAXException {

            if (localName.equals("response")) {
                    // The finished Response becomes this handler's result, and m_response is
                    // cleared for the next document.
                    m_data = m_response;
                    m_response = null;
            } else {

                    if (m_aggregate != null) {
                            // The end tag is forwarded first so the child builds its object before
                            // it is read below.
                            m_aggregate.endElement(
                                    namespaceURI,
                                    localName,
                                    qName);
                    }

                    // An end tag named like a registered handler finishes the aggregate; clearing
                    // m_aggregate lets a later element choose a handler again.
                    if (m_handlers.containsKey(localName)) {
                            // the aggregate object is finished
                            m_response.setDataObject(m_aggregate.getObject());
                            m_aggregate = null;
                    }
            }

    }

}
