package zenrerel.sms.gateway.adaptor.xml;

/**
 * The Request
 */
public class Request {

		/**
		 * the request-type (xml attribute 'type')
		 */
        protected String m_type;

        /**
         * the protocol version (xml attribute 'version')
         */
        protected String m_version;

        /**
         * the transaction-id (xml-attribute 'trn')
         */
        protected String m_trn;

        /**
         * the data object of this Request
         */
        protected Object m_data;

		/**
		 * type for sending a message
		 */
		public final static String REQ_SEND = "send";

		/**
		 * type for delivering of a message
		 */
		public final static String REQ_DELIVER = "deliver";

		/**
		 * Creates the request
		 * @param type the type (REQ_SEND | REQ_DELIVER)
		 * @param protocol_version the protocol version
		 * @param trn the transaction-id
		 */
        public Request(String type, String protocol_version, String trn) {
                // The type is not checked here. RequestBuilder.create refuses anything but
                // REQ_SEND or REQ_DELIVER, while parsed requests keep whatever the type attribute
                // holds, null included. trn may be null. The data starts null.
                m_type = type;
                m_version = protocol_version;
                m_data = null;
                m_trn = trn;
        }
		
		/**
		 * return the type
		 * @return the type
		 */
        public String getType() {
                return m_type;
        }
        
        /**
         * return the version (or protocol-version)
         * @return the version
         */
        public String getVersion() {
                return m_version;
        }
        
        /**
         * get the transaction id (trn)
         * @return the trn
         */
        public String getTrn() {
                return m_trn;
        }
        
        /**
         * set the data object
         * @param obj the data object
         */
        public void setDataObject(Object obj) {
                // The data object must have a converter registered in RequestXmlHandler, such as
                // Sms or Notification, or writing the request fails.
                m_data = obj;
        }
        
        /**
         * return the data object
         * @return the data object
         */
        public Object getDataObject() {
                return m_data;
        }
}
