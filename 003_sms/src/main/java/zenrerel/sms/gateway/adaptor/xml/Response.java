package zenrerel.sms.gateway.adaptor.xml;

/**
 * The Response from the SMSGateway.
 */
public class Response {

        /**
         * the xml type
         */
        protected  String m_type;

        /**
         * the xml version
         */
        protected String m_version;

        /**
         * the transaction id
         */
        protected String m_trn;

        /**
         * the data object
         */
        protected Object m_data;

        /**
         * create a Response
         * @param type the type
         * @param version the version (protocol_version)
         * @param trn the transaction id
         */
        public Response(String type, String version, String trn) {
                // type and version are always written as attributes; trn is left out of the XML
                // when null.
                m_type = type;
                m_version = version;
                m_trn = trn;
                m_data = null;
        }

        /**
         * create a response
         * @param request the corresponding request
         */
        public Response(Request request) {
                // Copies type, version and trn from the request, so the reply carries the same
                // transaction id as the request it answers. Data stays null until set.
                m_type = request.getType();
                m_version = request.getVersion();
                m_trn = request.getTrn();
                m_data = null;
        }

        /**
         * return the type
         * @return the type
         */
        public String getType() {
                return m_type;
        }

        /**
         * return the protocol version
         * @return the version
         */
        public String getVersion() {
                return m_version;
        }

        
        /**
         * return the transaction id
         * @return the transaction id
         */
        public String getTrn() {
                return m_trn;
        }

        /**
         * set the dataobject
         * @param obj the new dataobject
         */
        public void setDataObject(Object obj) {
                // The data object must be an Ack or a Nak, the classes ResponseXmlHandler can
                // convert, or writing the response fails.
                m_data = obj;
        }

        /**
         * return the data-object
         * @return the data Object
         */
        public Object getDataObject() {
                return m_data;
        }
}
