/*
 * Wraps one socket connection as a thread that exchanges serialized GEvents with the other side.
 * As a listener it writes outgoing network events to the socket. Its run loop reads incoming
 * events, marks them local and hands them to the GEventHandler. The required order is: construct
 * (connect or wrap), setEventHandler, then start, which builds the streams, sets the running flag
 * and registers with the handler. A client started without a server-assigned id blocks its sends
 * until an ID_MESSAGE arrives, and kill ends the loop by closing the socket.
 */
package Core.Network;

import Core.Event.GEvent;
import Core.Event.GEventGenerator;
import Core.Event.GEventHandler;
import Core.Event.GEventListener;
import Core.Event.MessageGEvent;

import Testing.Logger;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Queue;

/** Handles the connection of one client
* @see GEventHandler
*/
public class Client extends Thread implements GEventGenerator, GEventListener {

    /**
     * Connect timeout in milliseconds for each port tried.
     */
    private static final int TIMEOUT = 1000;

    /**
     * Only events and the plain values that they carry are read from the connection; any other
     * class is refused before it is built.
     */
    private static final ObjectInputFilter EVENT_FILTER = ObjectInputFilter.Config.createFilter(
            "Core.Event.*;java.lang.*;java.util.HashMap;java.util.Map$Entry;java.awt.Point;!*");

    private volatile boolean m_Running = false;
    /**
     * -1 means no id yet; processEvent blocks sends until it becomes non-negative.
     */
    private volatile int m_ClientId = -1;

    private final Socket m_Socket;
    private GEventHandler m_EventHandler = null;

    
    /**
     * Created in start, not in the constructors, so they stay null until start runs.
     */
    private ObjectOutputStream m_Oos;
    private ObjectInputStream m_Ois;

    /** Create instance
    * @param hostname name of remote host
    * @param ports of possible ports for remote host
    * @throws java.io.IOException
    */
    public Client(String hostname, int[] ports) throws IOException {
        // Tries the ports in order and keeps the first socket that connects; a failed attempt
        // leaves the unconnected socket in tested.
        Socket tested = null;
        for(final int port: ports) {
            try {
                tested = new Socket();
                tested.connect(new InetSocketAddress(hostname, port), TIMEOUT);
            } catch (IOException ex) {
                continue;
            }
            break;
        }

        // tested is null only for an empty port array; otherwise isConnected tells whether any
        // port succeeded.
        if(tested != null && tested.isConnected()) {
            m_Socket = tested;
        } else {
            throw new IOException("Failed to connect to " + hostname + " at none of given ports!");
        }
    }

    /** Create instance
    * @param hostname name of remote host
    * @param port port for remote host
    * @throws java.io.IOException
    */
    public Client(String hostname, int port) throws IOException {
        // connect throws on refusal or timeout, so the check that follows only guards an
        // unexpected unconnected state.
        m_Socket = new Socket();
        m_Socket.connect(new InetSocketAddress(hostname, port), TIMEOUT);

        if(!m_Socket.isConnected()) {
            throw new IOException("Failed to connect to " + hostname + " on port " + port + "!");
        }
    }

    /** Create instance
    * @param socket clients socket instance
    * @throws java.io.IOException
    */
    public Client(Socket socket, int id) throws IOException {
        // Used by the server for accepted sockets; an id of 0 is non-negative, so sends never wait
        // and incoming ID messages are ignored.
        m_Socket = socket;
        m_ClientId = id;
    }

    private void constructStreams() {
        try {
            // The output stream is built first because the ObjectInputStream constructor blocks
            // until it reads the peer's stream header. If both sides built the input stream first,
            // each would wait for the other.
            m_Oos = new ObjectOutputStream(m_Socket.getOutputStream());
            m_Ois = new ObjectInputStream(m_Socket.getInputStream());
            // Set before any readObject, so every object read is checked against the pattern list.
            m_Ois.setObjectInputFilter(EVENT_FILTER);
        } catch (IOException ex) {
            // On failure a stream can stay null, and run and processEvent then return at once.
            Logger.logError("Failed to create stream!", ex);
        }
    }

    /**
    * @return processed status
    */

    @Override
    public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
        // Drops every event until start has built the streams, including the ID message the server
        // sends right after start.
        if(!m_Running || m_Ois == null || m_Oos == null || m_Socket.isClosed()) {
            return false;
        }

        
        // checkKill runs for every event, network or not, so any KILL_CLIENT message kills this
        // client and is never forwarded.
        if(!checkKill(event) && event.isNetworkEvent()) {
            try {
                // Wait untill id is assigned
                while(m_ClientId == -1) {}
                // A client that is still waiting for its id spins until the reader thread's
                // checkClientId sets the volatile field.
                event.setClient(m_ClientId);
                // The server thread sends the id while the event thread may send other events
                synchronized(m_Oos) {
                    m_Oos.writeObject(event);
                    m_Oos.flush();
                }
            } catch (IOException ex) {
                Logger.logError("Failed to send data to client " + m_ClientId + "!", ex, event);
            }
        }

        // Always false, whether or not the event was written.
        return false;
    }

    /** Get the id of this client
    */
    public long getClientId() {
        return m_ClientId;
    }

    /** Get the socket of this client
    */
    public Socket getSocket() {
        return m_Socket;
    }

    /**
     * Acts only once, while the id is still negative, on an ID_MESSAGE with Number content; for
     * example, content 3 sets the id to 3.
     */
    private boolean checkClientId(GEvent event) {
        if(m_ClientId >= 0) {
            return false;
        }
        if(!(event instanceof MessageGEvent)) {
            return false;
        }
        MessageGEvent mEvent = (MessageGEvent)event;
        if(!NetworkController.ID_MESSAGE.equals(mEvent.getName())) {
            return false;
        }
        if(!(mEvent.getContent() instanceof Number)) {
            Logger.logWarning("Wrong format of client ID message!", mEvent);
            return false;
        }
        this.m_ClientId = ((Number)mEvent.getContent()).intValue();
        return true;
    }

    /**
     * Matches only a MessageGEvent named KILL_CLIENT, kills the client and logs the termination.
     */
    private boolean checkKill(GEvent event) {
        if(!(event instanceof MessageGEvent)) {
            return false;
        }
        MessageGEvent mEvent = (MessageGEvent)event;
        if(!NetworkController.KILL_CLIENT.equals(mEvent.getName())) {
            return false;
        }
        kill();
        Logger.logInfo("Client " + this.m_ClientId + " has been terminated!");
        return true;
    }

    /** Passes received events to handler
    */
    @Override
    public void run() {
        // Returns at once unless start has set the flag and built both streams.
        if(!m_Running || m_Ois == null || m_Oos == null) {
            return;
        }
        
        GEvent event;
        Object object;
        try {
            while(m_Running) {
                try {
                    object = m_Ois.readObject();

                    if(object instanceof GEvent) {
                        event = (GEvent)object;
                        // Clearing the network flag stops this listener's processEvent from
                        // writing a received event back to the socket.
                        event.setNetworkEvent(false);
                        // Runs before the handler, so the id is set before other listeners see the
                        // ID message.
                        checkClientId(event);
                        m_EventHandler.processEvent(event);
                    } else {
                        Logger.logWarning("Non-event object received from client " + this.m_ClientId + "!", object);
                    }

                } catch (ClassNotFoundException ex) {
                    Logger.logError("Reading object from client " + this.m_ClientId + " failed!", ex);
                    return;
                } catch (IOException ex) {
                    // A kill closes the socket to end the read; only other failures are errors.
                    if(m_Running) {
                        Logger.logError("IO Exception occured during execution of read from client " + this.m_ClientId + "!", ex);
                    }
                    return;
                } catch (Exception ex) {
                    Logger.logError("Exception occured during execution of read from client " + this.m_ClientId + "!", ex);
                    return;
                }
            }
        } finally {
            // Runs however the loop ends; closing the socket first also releases both streams'
            // underlying connection.
            try {
                m_Socket.close();
                m_Ois.close();
                m_Oos.close();
            } catch (IOException ex) {
                Logger.logError("Failed at closing of socket on client" + this.m_ClientId + "!", ex);
            }
        }
    }

    /** Client terminator
    */
    public synchronized void kill() {
        // The flag is cleared before the socket closes, so run treats the resulting IOException as
        // a normal end and logs nothing.
        m_Running = false;
        // The client is deregistered first, so the handler stops passing events to a client that
        // is shutting down.
        m_EventHandler.deregisterEventListener(this);
        this.interrupt();
        // Wakes the blocked read and tells the other side that the connection has ended.
        try {
            m_Socket.close();
        } catch (IOException ex) {
            Logger.logError("Failed at closing of socket on client" + this.m_ClientId + "!", ex);
        }
    }

    @Override
    public synchronized void start() {
        if(m_Running) {
            Logger.logWarning("Attempting to start running client thread!", this);
            return;
        }

        if(m_Socket.isClosed())        {
            Logger.logError("This instance of client has its socket closed! Create new one for repeated use!", this);
            return;
        }

        if(m_EventHandler == null) {
            throw new RuntimeException("Attempting to start client connection without rule handler being set!");
        }

        // The streams must exist before the flag is set, because processEvent and run both check
        // for them.
        this.constructStreams();
        m_Running = true;
        // Registering before the thread starts lets the server call processEvent on the new client
        // right after start returns.
        m_EventHandler.registerEventListener(this);
        super.start();
    }

    /**
    * @param handler of generated events
    */
    @Override
    public synchronized void setEventHandler(GEventHandler handler) {
        // The handler is fixed while running because the reader thread uses it without locking.
        if(m_Running) {
            Logger.logWarning("Attempting to change rule handler while is client running!", this);
            return;
        }
        this.m_EventHandler = handler;
    }
}
