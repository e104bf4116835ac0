package zenrerel.sms;

import java.io.Serializable;
import java.util.Date;

/**     
 * Sms is a class representing a SMS-message.
 */
public class Sms implements Serializable
{
    /**
     * Destination of message
     */
    protected String m_to;
    
    /**
     * Source of message
     */
    protected String m_from;
    
    /**
     * Message with contents
     */
    protected String m_message;
    
    /**
     * Time message is valid
     */
    protected Date m_valid_until;
    
    /**
     * Indicates if delivery-notification is requested.
     */
    protected boolean m_notify;
    
    /**
     * TimeStamp when sms was received.
     */
    protected Date m_time;

    /**
     * Creates an empty SMS-message
     */
    public Sms()
    {
        m_to = null;
        m_from = null;
        m_message = null;
        m_valid_until = null;
        m_notify = false;
        m_time = null;
    }


    /**
     * Creates a SMS-message.
     *
     * @param to Destination number
     * @param message Message to send
     */
    public Sms(String to, String message)
    {
        m_to = to;
        m_from = null;
        // Goes through setMessage so the 160-character limit also applies at construction.
        setMessage(message);
        m_valid_until = null;
        m_notify = false;
        // m_time stays null for outgoing messages; only the three-argument constructor sets it.
        m_time = null;
    }

    /**
     * Creates a new received sms-message.
     *
     * @param from Message source.
     * @param message Message contents.
     * @param time Time message is received.
     */
    public Sms(String from, String message, Date time)
    {
        // Differs from the (to, message) constructor only by the Date argument, and with it the
        // string is taken as the source, not the destination.
        m_to = null;
        m_from = from;
        setMessage(message);
        m_valid_until = null;
        m_notify = false;
        m_time = time;
    }

    /**
     * Sets message destination
     *
     * @param to Destination of message
     */
    public void setTo(String to)
    {
        m_to = to;
    }

    /**
     * Gets message destination
     *
     * @return Message destination
     */
    public String getTo()
    {
        return m_to;
    }

    /**
     * Sets message source
     *
     * @param from Source of message
     */
    public void setFrom(String from)
    {
        m_from = from;
    }

    /**
     * Gets message source
     *
     * @return Message source
     */
    public String getFrom()
    {
        return m_from;
    }

    /**
     * Sets message
     * Max length of message is 160 characters; longer messages are truncated.
     *
     * @param message Message to send
     */ 
    public void setMessage(String message)
    {
        // Length counts Java chars, so a 200-char text keeps chars 0 to 159, and a null message
        // stays null. A surrogate pair counts as two chars, so the cut at 160 can fall between its
        // halves.
        if (message != null && message.length() > 160)
            this.m_message = message.substring(0, 160);
        else
            this.m_message = message;
    }
    
    /**
     * Get Message
     *
     * @return Message with contents
     */
    public String getMessage()
    {
        return m_message;
    }
    
    /**
     * Sets time message expires
     *
     * @param valid_until Time message is valid
     */
    public void setExpire(Date valid_until)
    {
        this.m_valid_until = valid_until;
    }
    
    /**
     * Gets time message expires
     *
     * @return Time message expires
     */
    public Date getExpire()
    {
        return m_valid_until;
    }
    
    /**
     * Sets delivery notification
     *
     * @param notify True if notification is requested
     */
    public void setNotify(boolean notify)
    {
        this.m_notify = notify;
    }
    
    /**
     * Gets delivery notification
     *
     * @return True means notification requested
     */
    public boolean getNotify()
    {
        return m_notify;
    }
    
    /**
     * Gets time sms was received
     * This is for receiving messages only.
     *
     * @return Time sms was received
     */
    public Date getTime()
    {
        return m_time;
    }
}
