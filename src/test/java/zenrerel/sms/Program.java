package zenrerel.sms;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenrerel.sms.gateway.Gateway;

/**
 * Runs one of the programs in a JVM of its own, as a user starts it,
 * and reads what it prints.
 */
public class Program implements AutoCloseable
{
    protected Process m_process;
    protected PrintWriter m_input;
    protected StringBuffer m_output = new StringBuffer();

    /**
     * Uses the test JVM's own java and class path, so the program finds the same classes the test
     * sees.
     */
    public Program(Class<?> main, String... args) throws IOException
    {
        List<String> command = new ArrayList<>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        // Error output is merged so that exceptions appear in what expect searches and reports.
        m_process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Auto-flush makes each typed line reach the process at once.
        m_input = new PrintWriter(m_process.getOutputStream(), true);
        // Reads one character at a time so that text without a line end is visible at once.
        // StringBuffer is used because this thread and expect share it.
        Thread reader = new Thread(() -> {
            try (Reader in = new InputStreamReader(m_process.getInputStream()))
            {
                for (int c = in.read(); c != -1; c = in.read())
                    m_output.append((char) c);
            }
            catch (IOException e)
            {
                m_output.append(e);
            }
        });
        // Daemon, so a reader blocked on a process that is still running never keeps the test JVM
        // alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Starts the gateway stand-in on these rmi, send and receive ports.
     */
    public static Program gateway(int[] ports) throws Exception
    {
        Program gateway = new Program(Gateway.class, "" + ports[0], "" + ports[1], "" + ports[2]);
        // Returns only once the gateway is ready, so callers can connect straight away.
        gateway.expect("Gateway ready");
        return gateway;
    }

    public static int[] freePorts() throws IOException
    {
        // All three sockets are open at the same time, so the ports differ. They are free again
        // once closed, before the programs bind them.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0); ServerSocket c = new ServerSocket(0))
        {
            return new int[] {a.getLocalPort(), b.getLocalPort(), c.getLocalPort()};
        }
    }

    /**
     * Types a line at the program's console.
     */
    public void type(String line)
    {
        m_input.println(line);
    }

    /**
     * Waits until the program has printed the text.
     *
     * @return All that the program has printed
     */
    public String expect(String text) throws InterruptedException
    {
        // Polls every 100 ms for up to 30 s, then fails and shows all the output.
        long end = System.currentTimeMillis() + 30000;
        while (!m_output.toString().contains(text))
        {
            if (System.currentTimeMillis() > end)
                fail("Expected \"" + text + "\" in:\n" + m_output);
            Thread.sleep(100);
        }
        // Returns everything printed since start, so text seen by an earlier expect still matches.
        return m_output.toString();
    }

    public void close()
    {
        m_process.destroy();
    }
}
