/*
 * Tests the lottery Server end to end and tests its configure step. The first test writes a
 * properties file that points at the RMI adaptor of a gateway running in its own JVM and types
 * three phone sms at that gateway. It then runs Server in another JVM with the file's path and
 * reads the gateway console, where each sms sent shows as "SMS n to phone: text".
 */
package lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zenrerel.sms.Program;

public class ServerTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Sets all six settings the tests use. Only the URL and the ticket count vary; a test can
     * remove a key to leave it out.
     */
    Properties properties(String p_rmi_url, String p_tickets)
    {
        Properties l_properties = new Properties();
        l_properties.setProperty(Server.RMI_URL, p_rmi_url);
        l_properties.setProperty(Server.NUM_TICKETS, p_tickets);
        l_properties.setProperty(Server.PARTICIPATE_MESSAGE, "You are in.");
        l_properties.setProperty(Server.DUPLICATE_MESSAGE, "Only once.");
        l_properties.setProperty(Server.WIN_MESSAGE, "You won!");
        l_properties.setProperty(Server.LOOSE_MESSAGE, "You lost to ");
        return l_properties;
    }

    @Test
    public void lotterySellsTicketsAndDrawsAWinner() throws Exception
    {
        int[] l_ports = Program.freePorts();
        File l_file = m_folder.newFile("lottery.properties");
        try (FileWriter l_out = new FileWriter(l_file))
        {
            properties("rmi://localhost:" + l_ports[0] + "/rmi-adaptor", "2").store(l_out, null);
        }
        try (Program l_gateway = Program.gateway(l_ports))
        {
            // These are typed before the lottery starts, so they wait in the gateway's default
            // post-box. The gateway reads "+111 Alice" as an sms from +111 with the text Alice, so
            // the second line is a repeat entry from the same phone.
            l_gateway.type("+111 Alice");
            l_gateway.type("+111 Alice");
            l_gateway.type("+222 Bob");
            try (Program l_lottery = new Program(Server.class, l_file.getPath()))
            {
                l_lottery.expect("Lottery is finished...");
            }
            // Waits for the loser's reply and takes the whole console as printed by then.
            String l_console = l_gateway.expect("You lost to ");
            assertTrue(l_console.contains("to +111: You are in."));
            assertTrue(l_console.contains("to +111: Only once."));
            assertTrue(l_console.contains("to +222: You are in."));
            Matcher l_win = Pattern.compile("to (\\+\\d+): You won!").matcher(l_console);
            assertTrue(l_win.find());
            boolean l_alice_won = l_win.group(1).equals("+111");
            // The loser gets the winner's sms text. If +111 won, +222 gets "You lost to Alice";
            // otherwise +111 gets "You lost to Bob".
            assertTrue(l_console.contains("to " + (l_alice_won ? "+222" : "+111") + ": You lost to " + (l_alice_won ? "Alice" : "Bob")));
            // Each sent sms prints " to +" once, giving six parts for five sms: two entries, one
            // repeat notice, one win and one loss.
            assertEquals(5, l_console.split(" to \\+").length - 1);
        }
    }

    @Test
    public void configureRefusesEmptyUrlAndNoTickets()
    {
        Server l_server = new Server();
        assertThrows(IllegalArgumentException.class, () -> l_server.configure(properties("", "2")));
        assertThrows(IllegalArgumentException.class, () -> l_server.configure(properties(Server.RMI_URL_DEFAULT, "0")));
    }

    @Test
    public void configureKeepsTheDefaultOfALooseMessageLeftOut()
    {
        Server l_server = new Server();
        Properties l_properties = properties(Server.RMI_URL_DEFAULT, "2");
        l_properties.remove(Server.LOOSE_MESSAGE);
        l_server.configure(l_properties);
        assertEquals(Server.LOOSE_MESSAGE_DEFAULT, l_server.m_loose_message);
    }
}
