/*
 * Contract for turning a domain object into an ECS XML element.
 */
package zenrerel.sms.gateway.adaptor.xml;

import org.apache.ecs.xml.XML;

public interface XmlConverter {
    XML toXml(Object object) throws ClassCastException;
}
