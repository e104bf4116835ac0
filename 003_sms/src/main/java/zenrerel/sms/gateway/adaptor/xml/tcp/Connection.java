/*
 * Base for the XML-over-TCP connections. It owns the socket and logger, and readUntil pulls
 * characters until a closing tag, giving one XML frame for a subclass to parse. Two socket
 * timeouts govern a read: a long idle wait for a frame to start, then a short per-read limit once
 * it has. Each timeout is reported by its own exception. Values set through the setters take
 * effect at the next readUntil call.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Category;

public class Connection {
    public static final String DEFAULT_VERSION         = "1.0";
    public static final String DEFAULT_ENCODING        = "UTF-8";
    /**
     * Idle limit in milliseconds: 15*60*1000 = 900000, a 15-minute wait for a frame to begin,
     * against 1000 ms per read once a frame is under way.
     */
    public static final int    DEFAULT_CONNECTION_IDLE = 15*60*1000;
    public static final int    DEFAULT_FRAME_DELAY     = 1000;
    
    protected Socket m_socket;
    protected Category m_log;
    
    protected int    m_connection_idle;
    protected int    m_frame_delay;
    
    public Connection(Socket socket, Category log) {
        m_socket          = socket;
        m_log             = log;
        m_connection_idle = DEFAULT_CONNECTION_IDLE;
        m_frame_delay     = DEFAULT_FRAME_DELAY;
    }

    public void setConnectionIdle(int timeout) {
        m_connection_idle = timeout;
    }
    
    public void setFrameDelay(int timeout) {
        m_frame_delay = timeout;
    }

    /**
     * Returns every character from the first '<' through the end of stopstr inclusive; text before
     * that '<' is dropped. have_index counts how many leading characters of stopstr the latest
     * input has matched in a row, and any mismatch resets it to 0. For example, with "</request>"
     * (need_index 10), after "...</request" have_index is 9, and the final '>' makes it 10 and
     * ends the loop.
     */
    char[] readUntil(String stopstr, Reader input, boolean casesensitive) throws IOException, ConnectionTimeoutException, FrameDelayException {
        if(stopstr==null)
            return(null);
        
        StringBuffer buffer     = new StringBuffer();
        int          have_index = 0;
        int          need_index = stopstr.length();
        int          i          = 0;
        boolean     filter_on   = true;
        
        try {
            // The limit is reset to the idle value on each call, since a previous call leaves the
            // shorter frame delay in force.
            m_socket.setSoTimeout(m_connection_idle);
            
            while(true) {
                i = input.read();
                if(i==-1) {
                    // A stream closed by the peer surfaces as EOFException, which RequestServer
                    // logs as an ordinary close.
                    throw(new EOFException("End of stream"));
                }
                
                /* Skip everything before the first '<', then switch to the frame timeout. */
                if(filter_on) {
                    if((char)i == '<') {
                        filter_on = false;
                        m_socket.setSoTimeout(m_frame_delay);
                    } else {
                        continue;
                    }
                }

                char   ch = (char)i;
                buffer.append(ch);
                
                if(casesensitive) {
                    if(ch == stopstr.charAt(have_index)) {
                        ++have_index;
                    } else {
                        have_index = 0; // reset to start from scratch 
                    }
                    
                    if(have_index == need_index) {
                        break;
                    }
                } else {
                    if(Character.toUpperCase(ch) == Character.toUpperCase(stopstr.charAt(have_index))) {
                        ++have_index;
                    } else {
                        have_index = 0; // reset to start from scratch 
                    }
                    
                    if(have_index == need_index) {
                        break;
                    }
                }
            }
        } catch (InterruptedIOException ie) {
            // Socket timeouts arrive as InterruptedIOException, since SocketTimeoutException is a
            // subclass of it; filter_on tells whether the wait for a frame or a started frame
            // timed out.
            if(filter_on)
               throw(new ConnectionTimeoutException("Connection timeout"));
            else
               throw(new FrameDelayException("Frame timeout"));
        } catch (SocketException se) {
            // A socket error before any frame began, such as the socket being closed by
            // RequestServer.stop, is reported as end of stream; once a frame has begun, the error
            // propagates as an IOException.
            if(filter_on)
               throw(new EOFException("Connection closed"));
            else
               throw(se);
        }

        // Copies the buffer into a char array, which the callers wrap in a CharArrayReader for
        // parsing.
        char[] data = new char[buffer.length()];
        buffer.toString().getChars(0, buffer.length(), data, 0);
        
        return(data);
    }
}
