/*
 * Runs the RMI test tools against a gateway, each in its own JVM. TestSend sends one sms.
 * TestReceive then reads the gateway's notification and the typed sms, first from the default box
 * and then from the box named shop. Finally, the factory is looked up directly to check the class
 * of the send socket it returns.
 */
package zenrerel.sms.test.rmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;

import org.junit.Test;

import zenrerel.sms.Program;
import zenrerel.sms.gateway.adaptor.rmi.SendSocketImpl_Stub;
import zenrerel.sms.gateway.adaptor.rmi.client.Factory;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

public class RmiToolsTest
{
    @Test
    public void testReceiveGetsTheNotificationOfTestSendAndTheSmsOfItsBox() throws Exception
    {
        int[] ports = Program.freePorts();
        String url = "rmi://localhost:" + ports[0] + "/rmi-adaptor";
        try (Program gateway = Program.gateway(ports))
        {
            try (Program send = new Program(TestSend.class, url, "+4670111", "Hello"))
            {
                send.expect("TestSend:Got id:1");
            }
            gateway.expect("SMS 1 to +4670111: Hello");
            gateway.type("+4670222 Hi there");
            // The shop: prefix puts this sms in the post-box named shop, so a receiver of the
            // default box must not see it.
            gateway.type("shop:+4670333 Order 12");

            try (Program receive = new Program(TestReceive.class, url))
            {
                receive.expect("<NOTIFICATION>ID=1 TYPE=1(Delivered to MT) SMSC=");
                assertFalse(receive.expect("SMS>+4670222 'Hi there'").contains("Order 12"));
            }
            try (Program receive = new Program(TestReceive.class, url, "shop"))
            {
                assertFalse(receive.expect("SMS>+4670333 'Order 12'").contains("NOTIFICATION"));
            }

            SendSocket socket = ((Factory) Naming.lookup(url)).createSendSocket();
            assertTrue(socket instanceof SendSocketImpl_Stub);
            socket.close();
        }
    }
}
