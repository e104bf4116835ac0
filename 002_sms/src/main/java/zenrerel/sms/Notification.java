package zenrerel.sms;

import java.io.Serializable;
import java.util.Date;

/**
 * Notification class represents a SMS notification.
 */
public class Notification implements Serializable
{
    /** 
     * Notification types
     */
    static final public int SENT_TO_SMSC = 0;
    /**
     * Type codes run from 0 to 4. The full constructor accepts any int unchecked, and TestReceive
     * prints unlisted codes as "Unknown".
     */
    static final public int DELIVERED = 1;
    static final public int ERASED = 2;
    static final public int SAVED = 3;
    static final public int ERROR = 4;    
    
    /**
     * Type of notification
     *     
     * @see Notification
     */        
    protected int m_type;

    /**
     * Time message was sent to SMSC
     */
    protected Date m_smsc_time;
    
    /**
     * Time message was sent/received to/from provider 
     */
    protected Date m_provider_time;
    
    /**
     * Time message was sent/received to/from MobileTerminal
     */
    protected Date m_discharge_time;
    
    /**
     * Id of SMS-message
     */
    protected String m_id;
    
    /**
     * Create notification
     */
    public Notification()
    {
        // A notification built this way has a null id and all dates null, so getDate returns null.
        m_smsc_time = null;
        m_provider_time = null;
        m_discharge_time = null;        
        m_type = SENT_TO_SMSC;  
    }
    
    /**
     * Creates a notification.
     * @param type Type of notification
     * @param smsc_time Time message was queued at the SMSC.
     * @param discharge_time Time message was discharged to/from the Mobile Terminal.
     * @param provider_time Time message was sent/received to/from the provider.
     * @param id Handle to message
     */
    public Notification(int type, Date smsc_time, Date discharge_time, Date provider_time, String id)
    {
        // Watch the argument order: discharge time comes before provider time. Swapping them
        // changes what getDate returns.
        m_type = type;
        m_smsc_time = smsc_time;
        m_provider_time = provider_time;
        m_discharge_time = discharge_time;
        m_id = id;
    }

    
    /**
     * Gets type of notification
     */    
    public int getType()
    {
        return m_type;
    }
    
    /** Gets time
     * Gets time of message. Returns
     * discharge_time if provided, else
     * provider_time is returned.
     *
     * @return The time message was sent/received to/from the dest/src
     */    
    public Date getDate()
    {
        // Discharge time wins when present; otherwise provider time is returned, which may also be
        // null. The SMSC time is never used here.
        if (m_discharge_time != null)
            return m_discharge_time;
        else
            return m_provider_time;
    }
    
    /** 
     * Gets SMSC time
     * Gets time message has been been queued at the SMSC.
     *
     * @return The SMSC time
     */    
    public Date getSMSCDate()
    {    
        return m_smsc_time;
    }
    
    /** 
     * Gets Discharge time
     * The Discharge time is the time message was send/received to/from the MT.
     * If Discharged time is not provided null is returned. 
     *
     * @return The discharge time
     */    
     
    public Date getDischargeDate()
    {    
        return m_discharge_time;
    }

    /** 
     * Gets provider time
     * The provider time is the time message was send/received to/from the Provider.
     *
     * @return The provider time
     */    
    public Date getProviderDate()
    {
        return m_provider_time;
    }
    
    /**
     * Gets id
     * Gets id of this notification
     * @return ID
     */
     public String getId()
     {
        return m_id;
     }
    
}
