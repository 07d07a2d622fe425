/*
 * Binds a listening socket on the first free port and, on its own thread, accepts connections one
 * at a time. Each accepted socket becomes a Client with a fresh id, and the new client is
 * announced to the others. After the client starts, its id is sent to it directly. The loop pauses
 * between accepts and ends when the connection limit is reached, the socket is closed or the
 * thread is interrupted. As a listener, the server reacts to KILL_SERVER and STOP_ACCEPTING
 * messages from the handler, and kill also kills every accepted client.
 */
package Core.Network;

import Core.Event.GEvent;
import Core.Event.GEventGenerator;
import Core.Event.GEventHandler;
import Core.Event.GEventListener;
import Core.Event.MessageGEvent;

import Loading.IdGenerator;

import Testing.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/** Handles the connection of clients and instances of clients
* @see Core.Network.Client
*/
public class Server extends Thread implements GEventListener, GEventGenerator {

    /**
     * Cleared by stopAccepting before the socket closes, so run can tell a deliberate stop from a
     * failed accept.
     */
    private volatile boolean m_Running = false;

    private final ServerSocket m_Socket;
    // Unbounded, like the default connection limit, so no accepted client is refused by the queue.
    private final LinkedBlockingQueue<Client> m_Connected = new LinkedBlockingQueue<>();
    private GEventHandler m_EventHandler = null;
    
    /**
     * The accept loop ends once the number of accepted clients equals this value.
     */
    private int m_MaxConnections = Integer.MAX_VALUE;
    
    /** Create instance 
    * @param ports
    * @throws java.io.IOException
    */
    public Server(int[] ports) throws IOException {
        ServerSocket tested = null;
        // Keeps the first port that binds; later ports are not tried.
        for(final int port: ports) {
            try {
                tested = new ServerSocket(port);
            } catch (IOException ex) {
                continue;
            }
            break;
        }

        // null only when every port failed or the array was empty.
        if(tested != null) {
            m_Socket = tested;
        } else {
            throw new IOException("None of given ports are open!");
        }
    }

    /** Create instance 
    * @param port
    * @throws java.io.IOException
    */
    public Server(int port) throws IOException {
        m_Socket = new ServerSocket(port);
    }

    /** Observes and accepts new connections
    */
    @Override
    public void run() {
        if(!m_Running) {
            return;
        }
        // Announces id 0 to local listeners, because accepted clients receive ids from 1 upward.
        m_EventHandler.processEvent(new MessageGEvent(NetworkController.ID_MESSAGE, 0));
        Client client;
        while (m_Running) {
            try {
                Socket clientSocket = m_Socket.accept();
                // The server-side client gets 0 so that it never waits for an id before sending.
                client = new Client(clientSocket, 0);
                client.setEventHandler(m_EventHandler);
                // The client is queued before it starts, so a concurrent kill still reaches it.
                m_Connected.add(client);

                // One is added to whatever the generator returns, so a result of 0 gives 1 and id
                // 0 stays free for the host.
                int id = (int)IdGenerator.generate(Client.class) + 1;
                GEvent newMsg = new MessageGEvent(NetworkController.NEW_CLIENT, id);
                newMsg.setNetworkEvent(true);
                // The announcement is flagged as a network event so other started clients forward
                // it; this client has not registered yet.
                m_EventHandler.processEvent(newMsg);

                // The client must be started before its id is sent, because processEvent drops
                // events until the streams exist.
                client.start();

                GEvent idMsg = new MessageGEvent(NetworkController.ID_MESSAGE, id);
                idMsg.setNetworkEvent(true);
                // Calling the client directly sends the id only to that connection, where
                // checkClientId on the other side adopts it.
                client.processEvent(idMsg, null);

                // With a limit of 2, the loop ends right after the second client is accepted.
                if(m_Connected.size() != m_MaxConnections) {
                    try {
                        synchronized(this) {
                            // This waits up to 500 ms between accepts; an interrupt from
                            // stopAccepting ends the loop.
                            this.wait(500); // Sleep until timeout is up or thread is interrupted
                        }
                        continue;
                    } catch (InterruptedException ex) {
                        break;
                    }
                }
                break;
            } catch (IOException ex) {
                // Closing the socket to stop accepting ends accept() this way too.
                if(!m_Running) {
                    // A stop request closes the socket, which makes accept throw, so the stop is
                    // logged as info.
                    Logger.logInfo("Server stopped accepting new connections!");
                    break;
                }
                Logger.logError("Failed to accept connection from client!", ex);
            } catch (Exception ex) {
                Logger.logInfo("Server stopped accepting new connections!", ex);
                break;
            }
        }
    }

    /** terminates clients and closes server
    */
    public synchronized void kill() {
        // New clients are blocked first so none is added while the list is being killed.
        this.stopAccepting();
        for(final Client client: m_Connected)  {
            client.kill();
        }
        m_Connected.clear();
        m_EventHandler.deregisterEventListener(this);
    }

    @Override
    public synchronized void start() {
        if(m_Running) {
            Logger.logWarning("Attempting to start running server thread!", this);
            return;
        }

        if(m_Socket.isClosed()) {
            Logger.logError("This instance of server has its socket closed! Create new one for repeated use!", this);
            return;
        }

        if(m_EventHandler == null) {
            throw new RuntimeException("Attempting to start client connection without rule handler being set!");
        }

        // Registers before the thread starts so that kill and stop messages are received from the
        // beginning.
        m_EventHandler.registerEventListener(this);
        m_Running = true;
        super.start();
    }

    /** stops accepting new clients
    */
    public synchronized void stopAccepting() {
        // The flag is cleared before the close so the IOException from accept is treated as a
        // stop.
        m_Running = false;
        try {
            m_Socket.close();
        } catch (IOException ex) {
            Logger.logError("Failed at closing of socket on server!", ex);
        }
        // The interrupt wakes the timed wait between accepts, which a closed socket alone would
        // not end.
        this.interrupt();
    }

    /** gets the port of this currently open socket
    * @return port
    */
    public int getPort() {
        return m_Socket.getLocalPort();
    }

        

    /**
     * Matches only a MessageGEvent named KILL_SERVER, kills the server and its clients and logs
     * the termination.
     */
    private boolean checkKill(GEvent event) {
        if(!(event instanceof MessageGEvent)) {
            return false;
        }
        MessageGEvent mEvent = (MessageGEvent)event;
        if(!NetworkController.KILL_SERVER.equals(mEvent.getName())) {
            return false;
        }
        kill();
        Logger.logInfo("Server has been terminated!");
        return true;
    }

    /**
     * Matches only a MessageGEvent named STOP_ACCEPTING and stops the accept loop while keeping
     * existing clients connected.
     */
    private boolean checkStopAccepting(GEvent event) {
        if(!(event instanceof MessageGEvent)) {
            return false;
        }
        MessageGEvent mEvent = (MessageGEvent)event;
        if(!NetworkController.STOP_ACCEPTING.equals(mEvent.getName())) {
            return false;
        }
        stopAccepting();
        Logger.logInfo("Server stopped accepting new connections with total of " + m_Connected.size() + " registered clients!");
        return true;
    }


    @Override
    public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
        // Both checks run on every event, and the method always returns false.
        checkKill(event);
        checkStopAccepting(event);
        return false;
    }


    /**
    * @param handler of generated events
    */
    @Override
    public synchronized void setEventHandler(GEventHandler handler) {
        // The handler is fixed while accepting because the accept loop passes it to each new
        // client.
        if(m_Running) {
            Logger.logWarning("Attempting to event handler while is server collecting connections!", this);
            return;
        }
        this.m_EventHandler = handler;
    }


    /** set maximum number of connections
    * @param max the number of connections to receive
    */
    public synchronized void setMaxConnections(int max) {
        // The limit cannot change while the accept loop is comparing against it.
        if(m_Running) {
            Logger.logWarning("Attempting to change number of clients while is server collecting connections!", this);
            return;
        }
        this.m_MaxConnections = max;
    }
}
