package zenrerel.sms.gateway.adaptor.xml;

/**
 * the nak object
 */
public class Nak {

	/**
		 * Unspecified error.
		 */
		public final static int ERR_UNSPECIFIED = 0;
		
		/**
		 * Invalid argument(s)
		 */
		public final static int ERR_INVALIDARGS = 1;

		/**
		 * Malformed XML
		 */
		public final static int ERR_MALFORMED_XML = 2;
		
		/**
		 * Communication timeout
		 */
		public final static int ERR_TIMEOUT = 3;
		
		/**
		 * Unsupported operation
		 */
		public final static int ERR_UNSUPPORTED_OPERATION = 4;

        /**
         * the error code
         */
        protected int m_err_code;

        /**
         * the error message
         */
        protected String m_err_mess;

        /**
         * create the error
         * @param err_code the error code
         * @param err_mess the error message
         */
        public Nak(int err_code, String err_mess) {
                // Any int is accepted as the code, not only the ERR_ constants, and the parser
                // passes on whatever integer the code attribute holds. The message may be null,
                // meaning no text.
                m_err_code = err_code;
                m_err_mess = err_mess;
        }

        /**
         * return the error code
         * @return the error code
         */
        public int getErrCode() {
                return m_err_code;
        }

        /**
         * return the error message
         * @return the error message
         */
        public String getErrMessage() {
                return m_err_mess;
        }
}
