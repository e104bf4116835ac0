/*
 * Parses a response document from a Reader into a Response, using a Xerces SAX parser that sends
 * its events to a ResponseXmlHandler kept by this builder and reused on each call.
 */
package zenrerel.sms.gateway.adaptor.xml;

import java.io.Reader;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

/**
         * The ResponseBuilder
         * This builder class takes a reader creates and returns a Response.
         */
        public class ResponseBuilder {
                
                protected ResponseXmlHandler m_handler = new ResponseXmlHandler();
                
                public Response fromXml(Reader reader)
                        throws java.io.IOException, org.xml.sax.SAXException {
                        
                                SAXParser parser = new SAXParser();
                                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                // External general and parameter entities and the external DTD are
                                // not loaded, so the parse depends only on the reader's content.
                                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                                parser.setContentHandler(m_handler);
                                parser.parse(new InputSource(reader));
                                
                                // The handler's result is read after parse returns, once the
                                // closing 'response' tag has stored the finished Response.
                                return (Response)m_handler.getObject();
                }
        }
