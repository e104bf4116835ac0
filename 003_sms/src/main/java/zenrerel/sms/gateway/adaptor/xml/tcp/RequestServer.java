/*
 * Serves one client socket on its own thread. run loops through read, service and write until the
 * connection ends, then closes the socket and calls exit. Subclasses supply service, which maps
 * each Request to a Response, and exit. start opens the streams and launches the thread; stop
 * interrupts it, closes the socket and waits for run to finish.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

import zenrerel.sms.gateway.adaptor.xml.Nak;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.Response;

public abstract class RequestServer extends ServerConnection implements Runnable {
    protected Thread           m_thread;

    protected RequestServer(Socket socket, Category log) {
        super(socket, log);
    }

    /**
     * The thread is created only once; a later start call only reopens the streams.
     */
    public void start() throws IOException {
        open();
        if(m_thread==null) {
            m_thread = new Thread(this);
            m_thread.start();
        }
    }
    
    public void stop() throws InterruptedException, IOException {
         if(m_thread!=null) {
            m_thread.interrupt();
            m_socket.close(); // ends a read that the interrupt does not
            m_thread.join();
        }
        close();
    }
        
    public void run() {
        Response      response = null;
        Request       request=null;
        
        try {
            // run opens the streams itself, so the loop has streams even if the thread was not
            // started through start.
            open();
            while(true) {
                try {
                    request  = read();
                    response = service(request);
                } catch (SAXException se) {
                    m_log.error("Exception building request",se);
                    response = new Response("error", DEFAULT_VERSION, null);
                    response.setDataObject(new Nak(Nak.ERR_MALFORMED_XML,"Invalid xml-message"));
                }
                write(response);
            }
        } catch (EOFException ee) {
            m_log.debug("Socket closed");
        } catch (ConnectionTimeoutException ce) {
            m_log.error("Connection-timeout", ce);
        } catch (FrameDelayException fe) {
            m_log.error("Framing-Timeout", fe);
        } catch (IOException ie) {
            m_log.error("IOException, closing connection", ie);
        } catch (InterruptedException inte) {
            m_log.debug("Got interrupted exception and terminates");
        }
        finally {
            // This finally block runs on every way out of the loop, so the socket is closed and
            // exit is called once per run.
            m_log.debug("Closing socket");
            try {
                close();
            } catch (IOException ie) {
                m_log.error("Exception when closeing", ie);
            }
            m_log.debug("Socket is closed");
            exit();
        }
    }

    /**
     * The service-method is responsible for return a correct
     * XML-response or Nak. This method should never fail.
     */
    protected abstract Response service(Request request) throws InterruptedException;

    /**
     * Hook to allow application to terminate
     */
    protected abstract void exit();
}
