/*
 * Abstract SAX handler base: it holds the element tag and the parsed result, and supplies the
 * shared date pattern and an ECS element factory with filtering on.
 */
package zenrerel.sms.gateway.adaptor.xml;

import org.apache.ecs.xml.XML;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler {
    public static final String DATE_FORMAT      = "yyyy-dd-MM HH:mm:ss";
    
    public static XML createXML(String name) {
        XML xml = new XML(name);
        xml.setFilterState(true);
        xml.setAttributeFilterState(true);
        return(xml);
    }

    /**
     * Set by a subclass when its element completes; getObject returns null until then.
     */
    protected Object  m_data;
    
    protected String m_tag;

    protected XmlHandler(String tag) {
        m_tag  = tag;
        m_data = null;
    }

    public String getTag() {
        return(m_tag);
    }

    public Object getObject() throws SAXException {
        return(m_data);
    }
}
