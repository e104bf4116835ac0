/*
 * Holds one lottery entrant: the sender's mobile number, which identifies the ticket, and a
 * display name taken from the message text.
 */
package lottery;

public class Participant
{
  protected String m_mobilenumber;
  protected String m_name;
  
  public Participant(String p_mobilenumber, String p_name)
  {
    m_mobilenumber = p_mobilenumber;
    m_name = p_name;
  }
  

  public String getMobilenumber()
  {
    return m_mobilenumber;
  }


  public String getName()
  {
    return m_name;
  }


  public void setMobilenumber(String p_mobilenumber)
  {
    m_mobilenumber = p_mobilenumber;
  }


  public void setName(String p_name)
  {
    m_name = p_name;
  }
}
