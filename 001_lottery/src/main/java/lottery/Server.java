/*
 * Runs a single SMS lottery through a gateway reached over RMI: it sells a fixed number of
 * tickets, one per sending mobile number, then draws and notifies a winner. main optionally loads
 * a properties file into configure, then calls run. run looks up the gateway Factory that receive
 * and send both use, so those two only work after run has set m_factory. run loops on receive and
 * records each new sender as a Participant, replying through send. Once all tickets are sold it
 * picks a random participant and messages every entrant.
 */
package lottery;

import java.io.FileInputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.rmi.client.Factory;
import zenrerel.sms.gateway.adaptor.rmi.client.ReceiveSocket;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

/**
 * A sample application that show how to create a lottery on 
 * top of the sms gateway. 
 */
public class Server
{
    public static final String RMI_URL = "rmi-url";
    public static final String RMI_URL_DEFAULT = "rmi://localhost/rmi-adaptor";
    protected String m_rmi_url = RMI_URL_DEFAULT;
  
    public static final String NUM_TICKETS = "tickets";
    public static final int NUM_TICKETS_DEFAULT = 5;
    protected int m_tickets = NUM_TICKETS_DEFAULT;
    
    public static final String PARTICIPATE_MESSAGE = "participate-message";
    public static final String PARTICIPATE_MESSAGE_DEFAULT = "Thank you! You participates in the lottery.";
    protected String m_participate_message = PARTICIPATE_MESSAGE_DEFAULT;
    
    public static final String DUPLICATE_MESSAGE = "duplicate-message";
    public static final String DUPLICATE_MESSAGE_DEFAULT = "Sorry, you are only allowed to participate once in this lottery.";
    protected String m_duplicate_message = DUPLICATE_MESSAGE_DEFAULT;
    
    public static final String WIN_MESSAGE = "win-message";
    public static final String WIN_MESSAGE_DEFAULT = "Congratulations!!! You have won the lottery and the price an Ultra Toaster Deluxe!.";
    protected String m_win_message = WIN_MESSAGE_DEFAULT;
    
    public static final String LOOSE_MESSAGE = "loose-message";
    public static final String LOOSE_MESSAGE_DEFAULT = "Sorry, you didn't win.The winner was ";
    protected String m_loose_message = LOOSE_MESSAGE_DEFAULT;
    
    protected Factory m_factory = null;
    /**
     * Filled in sale order, so slots 0 to m_sold_tickets-1 are set; the draw relies on all
     * m_tickets slots being filled.
     */
    protected Participant[] m_participants;
    protected int m_sold_tickets;
    /**
     * Sender numbers that already hold a ticket, used to reject repeat entries by exact string
     * match.
     */
    protected TreeSet m_numbers;
    
    public void configure(Properties p_prop) throws IllegalArgumentException
    {
      // A file without rmi-url fails here rather than falling back to RMI_URL_DEFAULT, because
      // this getProperty call has no default.
      m_rmi_url = p_prop.getProperty(RMI_URL);
      if (m_rmi_url == null || "".equals(m_rmi_url))
      {
        throw new IllegalArgumentException("The property "+ RMI_URL +" must not be empty");
      }
      
      // A non-numeric value makes parseInt throw NumberFormatException, which is itself an
      // IllegalArgumentException, so callers see one failure type.
      m_tickets = Integer.parseInt(p_prop.getProperty(NUM_TICKETS, "" + NUM_TICKETS_DEFAULT));
      if (m_tickets < 1)
      {
        throw new IllegalArgumentException("You must at least have one ticket");
      }
      // These three have no fallback: an absent key leaves the field null, and send then logs and
      // skips that reply.
      m_participate_message = p_prop.getProperty(PARTICIPATE_MESSAGE);
      m_duplicate_message = p_prop.getProperty(DUPLICATE_MESSAGE);
      m_win_message = p_prop.getProperty(WIN_MESSAGE); 
      m_loose_message = p_prop.getProperty(LOOSE_MESSAGE, LOOSE_MESSAGE_DEFAULT);
    }
    
    public void run()
    {
      try
      {
      log("Starts a new Lottery ...");
      
      log("Connecting to Gateway on:"+m_rmi_url);
      m_factory = (Factory) Naming.lookup(m_rmi_url);
      m_participants = new Participant[m_tickets];
      
      m_sold_tickets = 0;
      m_numbers = new TreeSet();
      
      Sms l_sms;
      while (m_sold_tickets < m_tickets)
      {
        log("Availible tickets:"+ (m_tickets-m_sold_tickets));
        
        l_sms = receive();
        // The sender's number is the identity, so a second SMS from the same phone gets the
        // duplicate reply and no ticket.
        if (!m_numbers.contains(l_sms.getFrom()))
        {
          m_numbers.add(l_sms.getFrom());
          String l_message = l_sms.getMessage();
          // The message body becomes the participant's name; an empty or missing body falls back
          // to the number itself.
          if (l_message == null || "".equals(l_message))
          {
            l_message = l_sms.getFrom();
          }
          m_participants[m_sold_tickets] = new Participant(l_sms.getFrom(), l_message);
          m_sold_tickets++;
          log("Sold a ticket to:"+ l_message +" with mobile number:"+ l_sms.getFrom());

          send(m_participate_message, l_sms.getFrom());
        }
        else
        {
          log("Received: "+ l_sms.getMessage() +" from: "+ l_sms.getFrom() +", this message will be ignored since the user already has bought a ticket");
          send(m_duplicate_message, l_sms.getFrom());
        }
      }
      
      log("All tickets are sold, drawing a winner ...");
      
      Thread.sleep(5000);
      
      Random l_rnd = new SecureRandom();
      // nextInt(m_tickets) yields 0 to m_tickets-1, so with 5 tickets the index is 0 to 4, and the
      // loop above has filled each of those slots.
      int l_winner_index = l_rnd.nextInt(m_tickets);
      Participant l_winner = m_participants[l_winner_index];

      log("And the winner is "+ l_winner.getName() +"!!!!");
      
      send(m_win_message, l_winner.getMobilenumber());
      for (int l_i = 0; l_i < m_tickets; l_i++)
      {
        if (l_i != l_winner_index)
        {
          // Each loser gets the loose text with the winner's name appended directly, with no
          // separator added.
          send(m_loose_message +l_winner.getName(), m_participants[l_i].getMobilenumber());
        }
      }
      
      log("Lottery is finished...");
      }
      catch (Exception e)
      {
        // Any failure, such as a lookup or send error, ends the lottery here, and no draw takes
        // place.
        e.printStackTrace();
      }
    }
    
    public Sms receive() throws RemoteException, InterruptedException
    {
      ReceiveSocket l_receive_socket = null;
      try
      {
        // A new socket is opened for every call and closed in finally, so no connection is held
        // between messages.
        l_receive_socket = m_factory.createReceiveSocket();
        Sms l_sms = null;
        
        while (l_sms == null)
        {
          if (l_receive_socket.size() > 0)
          {
            // Drain pending messages until the first sms is found
            while (l_receive_socket.size() > 0 && l_sms == null)
            {
              // Non-Sms objects in the queue are consumed and dropped; if only such objects were
              // pending, the next pass finds the queue empty and sleeps.
              Object l_obj = l_receive_socket.receivenb();
              if (l_obj instanceof Sms)
              {
                l_sms = (Sms) l_obj;
              }
            }
            continue;
          }
          // Polls every 5 seconds while the queue is empty, blocking until an Sms arrives.
          Thread.sleep(5000);
        }
        
        return l_sms;
      }
      finally
      {
        if (l_receive_socket != null)
        {
          l_receive_socket.close();
        }
      }
    }

    public void send(String p_message, String p_number) throws RemoteException, InterruptedException
    {
      SendSocket l_send_socket = null;
      try
      {
        // No socket is created for a null or empty message, which is how unset reply texts are
        // skipped.
        if (p_message != null && !"".equals(p_message))
        {
          l_send_socket = m_factory.createSendSocket();
          Sms l_sms = new Sms(p_number, p_message);
      
          log("Sending: "+ p_message +" to: "+ p_number);
          l_send_socket.send(l_sms);
        }
        else
        {
          log("The message is empty, no message will be sent to: "+ p_number);
        }
      }
      finally
      {
        if (l_send_socket != null)
        {
          l_send_socket.close();
        }
      }
    }

    /**
       * @param args 
       * Loads the file passed as argumnet 0 if it is given and update 
       * the configuration with the entries from this file.
       */
      public static void main(String[] args)
      {
    
        try
        {
              Server l_server = new Server();
              // Without a file argument the field defaults apply: the localhost RMI URL and 5
              // tickets.
              if (args.length > 0)
              {
                  Properties l_properties = new Properties();
                  
                  try (FileInputStream l_in = new FileInputStream(args[0]))
                  {
                      l_properties.load(l_in);
                  }
                  l_server.configure(l_properties);
              }
              
              l_server.run();
              
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }


    public void log(String p_message)
    {
      System.out.println(p_message);
    }
}
