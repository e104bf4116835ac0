/*
 * Maps an Ack to and from a small XML fragment: toXml builds an 'ack' element holding an optional
 * 'message-id' child whose 'value' attribute carries the id, and the SAX callbacks read the same
 * shape back. startElement clears m_id at the 'ack' tag and stores the id at 'message-id', and
 * endElement at 'ack' turns what was gathered into an Ack in m_data, so the callbacks share m_id
 * and need the root tag first.
 */
package zenrerel.sms.gateway.adaptor.xml;

import org.apache.ecs.xml.XML;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AckXmlHandler extends XmlHandler implements XmlConverter{

        /**
         * the message id
         */
        protected String m_id;
        
        /**
         * create the handler
         */
        public AckXmlHandler() {
                // ResponseXmlHandler keys its handlers by getTag(), so this name is what routes an
                // 'ack' element here.
                super("ack");
        }

        /**
         * @see zenrerel.sms.gateway.adaptor.xml.XmlConverter#toXml(java.lang.Object)
         */
        public XML toXml(Object obj) throws ClassCastException {
                XML result = XmlHandler.createXML("ack");
                XML tmp = null;

                String id = ((Ack)obj).getMessageId();
                // A null or empty id is left out, so Ack() and Ack("") both give a bare ack
                // element, which parses back as Ack() with a null id.
                if (id != null && !"".equals(id)) {
                        tmp = XmlHandler.createXML("message-id");
                        tmp.addAttribute("value", id);
                        result.addElement(tmp);
                }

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
                
                if(localName.equals("ack")) {
                        // Cleared so an id from an earlier document does not carry into this one
                        // when the handler is reused.
                        m_id = null;
                }else if(localName.equals("message-id")) {
                        
                        m_id = atts.getValue("value");
                        // The reader rejects a message-id element without a usable value, while
                        // toXml simply omits such an id.
                        if(m_id==null || "".equals(m_id)) {
                                throw new SAXException(
                                        "No value specified for 'message-id' tag.");
                        }
                }else {
                        // Any other element name aborts the parse.
                        throw new SAXException("Unknown tag:"+localName);        
                }
        }

        /**
         * @see org.xml.sax.ContentHandler#characters(char[], int, int)
         */
        public void characters(char[] ch, int start, int length)
                throws SAXException {
        }

        /**
         * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
                
                if(localName.equals("ack")) {
                        // With no message-id child the id stays null, and the no-argument
                        // constructor is used.
                        if(m_id==null) {
                                m_data = new Ack();
                        }else {
                                m_data = new Ack(m_id);
                        }
                }
        }
}
