/*
 * Command-line client that looks up a Factory by RMI URI, opens a ReceiveSocket on the default box
 * or a named one, then polls it on a new thread and prints each Notification or Sms to standard
 * output. receive stores the socket in m_rs before starting the thread, and run reads it from
 * there. run has no normal exit: it drains the socket whenever size reports waiting objects and
 * sleeps a second otherwise, and it closes the socket in finally once a remote call or the sleep
 * throws.
 */
package zenrerel.sms.test.rmi;

import java.rmi.Naming;
import java.text.SimpleDateFormat;
import java.util.Date;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.rmi.client.Factory;
import zenrerel.sms.gateway.adaptor.rmi.client.ReceiveSocket;

public class TestReceive implements Runnable
{
    /**
     * Assigned by receive before the polling thread starts; if lookup or socket creation fails, no
     * thread is started.
     */
    ReceiveSocket m_rs = null;

    protected void receive(String uri, String box)
    {
        try{
            log("Looking up:"+uri);
            
            Factory f = (Factory )Naming.lookup(uri);
            
            log("Creating ReceiveSocket:");
                        
            // A null box comes from a one-argument command line and selects the parameterless
            // factory method.
            if (box == null)
            	m_rs = f.createReceiveSocket();
            else
            	m_rs = f.createReceiveSocket(box);
            	
            // The new thread runs this object's run method; it is not a daemon, so the process
            // keeps running after main returns.
            new Thread(this).start();
                       
            }catch(Exception ee) {
                ee.printStackTrace();
            }
    }
    
    public static void main(String[] args)
    {
        if (args.length == 1)
            new TestReceive().receive(args[0], null);
        else if (args.length == 2)
        	new TestReceive().receive(args[0], args[1]);
        else
            System.out.println("Usage: TestReceive rmi_uri [box].");
        
    }
    
    protected void log(String m)
    {
        System.out.println("TestSend:" + m);
    }
    
    protected void printNotification(Notification n)
    {
        String type = "Unknown";
        
        // Unmatched types keep the label "Unknown", and the numeric type is printed in every case;
        // for example, type 4 prints "TYPE=4(Failed deliver message to SMSC)".
        switch (n.getType()) {        
            case Notification.SENT_TO_SMSC:
                type = "Sent to SMSC";
                break;
            case Notification.DELIVERED:
                type = "Delivered to MT";
                break;
            case Notification.ERASED:
                type = "Erased from SMSC";
                break;
            case Notification.ERROR:
                type = "Failed deliver message to SMSC";
                break;
            case Notification.SAVED:
                type = "Saved on SMSC";
                break;
        }
        System.out.print("<NOTIFICATION>ID=" + n.getId() + " TYPE=" + n.getType() + "(" + type + ") ");
        printDate("SMSC", n.getSMSCDate());
        printDate("PROVIDER", n.getProviderDate());
        printDate("DISCHARGE", n.getDischargeDate());
        System.out.println("</NOTIFICATION>");
    }
    
    protected void printDate(String eventName, Date d)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // A missing date prints as "null" instead of being formatted.
        if (d != null)
            System.out.print(eventName + "=" + format.format(d));
        else
            System.out.print(eventName + "=null");                   
    }
    
    protected void printSms(Sms s)
    {
        System.out.print("SMS>" + s.getFrom() + " \'" + s.getMessage() + "\' ");
        printDate("ReceiveTime", s.getTime());
        System.out.println("<SMS");
    }
    
    public void run()
    {
    	try{
	        try{
	            while(true)
	            {
	                // size only decides whether to drain; the inner loop keeps reading until
	                // receivenb returns null, so it can take more objects than size reported.
	                if (m_rs.size() > 0)
	                {
	                    log("Has " + m_rs.size() + " messages in queue");
	                                     
	                    Object o = null;
	                    while ((o = m_rs.receivenb()) != null)
	                    {
	                        // An object that is neither a Notification nor an Sms is skipped
	                        // without output.
	                        if (o instanceof Notification)
	                            printNotification((Notification)o);        
	                        if (o instanceof Sms)
	                            printSms((Sms)o);
	                    }
	                }
	                else
	                    Thread.currentThread().sleep(1000);
	            }
	            
	        }finally{
	            // Reached only when an exception leaves the endless loop; closing lets the gateway
	            // release the socket's resources.
	            m_rs.close();
	        }
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
