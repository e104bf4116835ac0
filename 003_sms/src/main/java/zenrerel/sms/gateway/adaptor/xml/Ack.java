package zenrerel.sms.gateway.adaptor.xml;

/**
 * Holds the message id of an acknowledgement; the id may be null.
 */
public class Ack {

        /**
         * the message id
         */
        protected String m_message_id;

        /**
         * create the ack
         */
        public Ack() {
                // With no id, the Ack is written as an empty ack element with no message-id child.
                m_message_id = null;
        }

        /**
         * create the Ack
         * @param message_id the message id
         */
        public Ack(String message_id) {
                m_message_id = message_id;
        }

        /**
         * return the message Id
         * @return the message id
         */
        public String getMessageId() {
                return m_message_id;
        }
}
