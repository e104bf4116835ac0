/*
 * Command-line client that looks up a Factory at the given RMI URI, opens a SendSocket, and sends
 * one Sms with delivery notification requested. It then logs the message id that the gateway
 * returns.
 */
package zenrerel.sms.test.rmi;

import java.rmi.Naming;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.rmi.client.Factory;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

public class TestSend {

    public void send(String uri, String to, String message)
    {
        try{
            log("Looking up:"+uri);
            
            Factory f = (Factory )Naming.lookup(uri);
            
            log("Creating send-connection:");
             
            SendSocket ss = f.createSendSocket();
            try {
                log("Sending message");

                // Sms keeps at most the first 160 characters of the message text.
                Sms s = new Sms(to, message);
            
                s.setNotify(true);
            
                Long id = ss.send(s);
            
                log("Got id:" + id.longValue());
            } finally {
                // close sits in finally so the server side releases the socket even when send
                // throws.
                ss.close();
            }
                          
            }catch(Exception ee){
                ee.printStackTrace();
            }  
    }

    protected void log(String m)
    {
        System.out.println("TestSend:"+m);
    }
    
    public static void main(String[] args)
    {
        // Exactly three arguments are expected: the URI, the destination number and the message
        // text, which must arrive as a single argument.
        if (args.length != 3)
            System.out.println("Usage: rmi-url to-number message");
        else
            new TestSend().send(args[0], args[1], args[2]);
    }
}
