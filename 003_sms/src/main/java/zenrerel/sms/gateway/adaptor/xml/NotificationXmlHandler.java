/*
 * Maps a Notification to and from XML. toXml writes a 'notification' element with required
 * 'message-id' and 'type' children and optional 'smsc', 'provider' and 'event' children whose
 * dates are formatted with DATE_FORMAT. The SAX side resets its fields at the 'notification' start
 * tag, fills one field per child element in whatever order the children arrive, and at the closing
 * 'notification' tag checks that an id and a type were seen before building the Notification into
 * m_data. m_date_format is shared by writing and reading, so both use the same pattern.
 */
package zenrerel.sms.gateway.adaptor.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.ecs.xml.XML;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import zenrerel.sms.Notification;

/**
 * the NotificationXmlHandler
 */
public class NotificationXmlHandler extends XmlHandler implements XmlConverter{

        /**
         * the id
         */
        protected String m_id;

        /**
         * the type
         */
        protected int m_type;

        /**
         * the smsc-date
         */
        protected Date m_smsc;

        /**
         * the provider-date
         */
        protected Date m_provider;

        /**
         * the event-date
         */
        protected Date m_event;

        /**
         * the date format parser
         */
        protected SimpleDateFormat m_date_format = new SimpleDateFormat(DATE_FORMAT);

        /**
         * create the handler
         */
        public NotificationXmlHandler() {
                super("notification");
                m_id = null;
                // -1 marks that no type has been read; endElement refuses to build a Notification
                // while it stays -1.
                m_type = -1;
                m_smsc = null;
                m_provider = null;
                m_event = null;
        }

        /**
         * @see zenrerel.sms.gateway.adaptor.xml.XmlConverter#toXml(java.lang.Object)
         */
        public XML toXml(Object obj) throws ClassCastException {
                XML result = XmlHandler.createXML("notification");
                XML tmp = null;

                Notification notification = (Notification)obj;

                // message-id and type are always written; the three dates only when they are set.
                tmp = XmlHandler.createXML("message-id");
                tmp.addAttribute("value", notification.getId());
                result.addElement(tmp);

                tmp = XmlHandler.createXML("type");
                // The type is written in decimal and read back with Integer.parseInt.
                tmp.addAttribute("value", "" + notification.getType());
                result.addElement(tmp);

                if(notification.getSMSCDate()!=null) {
                        tmp = XmlHandler.createXML("smsc");
                        // Written with the same m_date_format the reader parses with, so a date
                        // reads back to the precision that pattern keeps.
                        tmp.addAttribute("date", m_date_format.format(notification.getSMSCDate()));
                        result.addElement(tmp);
                }
                
                if(notification.getProviderDate()!=null) {
                        tmp = XmlHandler.createXML("provider");
                        tmp.addAttribute("date", m_date_format.format(notification.getProviderDate()));
                        result.addElement(tmp);
                }
                
                // The discharge date goes out under the element name 'event', and the reader
                // passes the 'event' date into the matching constructor slot.
                if(notification.getDischargeDate()!=null) {
                        tmp = XmlHandler.createXML("event");
                        tmp.addAttribute("date", m_date_format.format(notification.getDischargeDate()));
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

                if(localName.equals("notification")) {
                        
                        // Clears values left from an earlier document, since the same handler
                        // instance can parse several.
                        m_id = null;
                        m_type = -1;
                        m_smsc = null;
                        m_provider = null;
                        m_event = null;
                        
                }else if(localName.equals("message-id")) {
                        // An id that is missing or empty fails right away; a notification with no
                        // message-id element at all is caught at the closing tag.
                        m_id = atts.getValue("value");
                        if(m_id==null || "".equals(m_id)) {
                                throw new SAXException(
                                        "No value specified for 'message-id' tag.");
                        }
                }else if(localName.equals("type")) {
                        String tmp = atts.getValue("value");

                        if(tmp==null || "".equals(tmp)) {
                                throw new SAXException("No value for tag 'type'");
                        }

                        try{
                                // A value of "-1" parses here but is then rejected at the closing
                                // tag, because it equals the unset marker.
                                m_type = Integer.parseInt(tmp);
                        }catch (Exception e) {
                                throw new SAXException("Invalid value for 'type' :"+tmp);
                        }

                }else if(localName.equals("smsc")) {
                        
                        String tmp = atts.getValue("date");
                        // An absent or empty date is not an error: the date stays null, just as
                        // toXml leaves out a null date.
                        if(tmp==null || "".equals(tmp)) {
                                m_smsc = null;                                
                        }else {
                                try {
                                        // DateFormat.parse(String) accepts text whose beginning
                                        // fits the pattern, so trailing characters are not
                                        // rejected; text that does not fit from its start raises
                                        // the SAXException below.
                                        m_smsc = m_date_format.parse(tmp);
                                }catch (Exception e) {
                                        throw new SAXException("Invalid date-format for 'smsc', use:"+DATE_FORMAT);
                                }
                        }
                        
                }else if(localName.equals("provider")) {

                        String tmp = atts.getValue("date");
                        if(tmp==null || "".equals(tmp)) {
                                m_provider = null;                                
                        }else {
                                try {
                                        m_provider = m_date_format.parse(tmp);
                                }catch (Exception e) {
                                        throw new SAXException("Invalid date-format for 'provider', use:"+DATE_FORMAT);
                                }
                        }
                        
                }else if(localName.equals("event")) {

                        String tmp = atts.getValue("date");
                        if(tmp==null || "".equals(tmp)) {
                                m_event = null;                                
                        }else {
                                try {
                                        m_event = m_date_format.parse(tmp);
                                }catch (Exception e) {
                                        throw new SAXException("Invalid date-format for 'event', use:"+DATE_FORMAT);
                                }
                        }
                        
                }else {
                        // Any element not listed here aborts the parse.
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
                
                if(localName.equals("notification")) {
                        
                        // Required children are checked only here, after all of them could have
                        // arrived; for example a notification with only a type child fails here
                        // for lack of a message-id.
                        if(m_id ==null || "".equals(m_id)) {
                                throw new SAXException("No 'message-id' specified");
                        }

                        if(m_type==-1) {
                                throw new SAXException("Invalid value for 'type' or none specified");
                        }

                        // The constructor takes type, smsc date, event date, provider date and id
                        // in that order, which differs from the order of the fields here.
                        m_data = new Notification(m_type, m_smsc, m_event, m_provider, m_id);
                }
        }
}
