/*
 * Starts a Server or Client with a port list and reports the result to the shared GEventHandler.
 * It holds the message names both network classes use as control signals, the default port list
 * and the connection limit passed to the server. The schedule variants run the start on a new
 * thread and report the result as a CONNECTION_SUCCESS or CONNECTION_FAIL MessageGEvent. The
 * blocking variants return the result directly.
 */
package Core.Network;

import Core.Event.GEventHandler;
import Core.Event.MessageGEvent;

import Testing.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Used to hold host starting and client connection data
* @see NetworkController
*/

public class NetworkController {

    /**
     * Names of MessageGEvents that Client and Server compare against to assign ids, announce
     * clients, kill connections or stop accepting.
     */
    public static final String ID_MESSAGE = "CLIENT_ID";
    public static final String NEW_CLIENT = "NEW_CLIENT";
    public static final String KILL_CLIENT = "KILL_CLIENT";
    public static final String KILL_SERVER = "KILL_SERVER";
    public static final String STOP_ACCEPTING = "STOP_ACCEPTING";

    public static final String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
    public static final String CONNECTION_FAIL = "CONNECTION_FAIL";

    /**
     * Tried in this order when no ports are passed explicitly.
     */
    private int[] m_PreferredPorts = new int[] {1256, 2364, 4236, 6984, 32654, 45856, 60128};

    private final GEventHandler m_EventHandler;

    /**
     * Effectively unlimited, so a server stops accepting only on STOP_ACCEPTING or kill.
     */
    private int m_MaxConnectionCount = Integer.MAX_VALUE;

    public NetworkController(GEventHandler handler) {
        m_EventHandler = handler;
    }

    /** set preferred ports
    * @param source in string of ports
    */
    public void setPreferredPorts(String source) {
        // The input is split on single spaces, and the empty segments that repeated spaces produce
        // are skipped. For example, "1256  abc 80 5000" yields [1256, 5000], with errors logged
        // for "abc" and for 80.
        List<String> segments = Arrays.asList(source.split(" "));
        List<Integer> ports = new ArrayList<>();
        int port;
        for(final String segment: segments) {
            if(segment.isEmpty()) {
                continue;
            }
            try {
                port = Integer.parseInt(segment);
                // Accepts 1024 to 65534; 65535 is rejected.
                if(1024 <= port && port < 65535) {
                    ports.add(port);
                } else {
                    Logger.logError("Given port " + port + " is out of allowed bounds!");
                }
            } catch (Exception ex) {
                Logger.logError("Failed to parse port '" + segment + "'!", ex);
            }
        }
        // Replaces the whole list; if every segment is rejected, the list becomes empty and a
        // start without explicit ports then fails.
        m_PreferredPorts = new int[ports.size()];
        for(int i = 0; i < ports.size(); i++) {
            m_PreferredPorts[i] = ports.get(i);
        }
    }

    /** set preferred ports
    * @param ports
    */
    public void setPreferredPorts(int[] ports) {
        m_PreferredPorts = ports;
    }

    /** set the maximum connection count
    * @param max count
    */
    public void setMaxConnectionCount(int max) {
        m_MaxConnectionCount = max;
    }

    /** starts host with given ports on a separate thread
    * @param ports
    */
    public void scheduleHostStart(int... ports) {
        Thread task;
        // Keeps the caller's thread free while the server binds; the outcome reaches listeners
        // only as a message event.
        task = new Thread(new Runnable() {
            @Override
            public void run() {
                if(startHost(ports)) {
                    m_EventHandler.processEvent(new MessageGEvent(CONNECTION_SUCCESS, null));
                } else {
                    m_EventHandler.processEvent(new MessageGEvent(CONNECTION_FAIL, null));
                }
            }
        });
        task.start();
    }

    /** starts host with given ports
    * @param ports
    * @return success/failure
    */
    public boolean startHost(int... ports) {
        // An empty varargs call falls back to the preferred ports.
        int[] tested = ports.length > 0 ? ports:m_PreferredPorts;
        if(tested.length == 0) {
            Logger.logError("No ports set for server startup!");
            return false;
        }
        try {
            Server server = new Server(tested);
            server.setEventHandler(m_EventHandler);
            server.setMaxConnections(this.m_MaxConnectionCount);
            server.start();
            // True when the accepting thread is running; false if start returned early, for
            // example on a closed socket.
            return server.isAlive();
        } catch (Exception ex) {
            Logger.logError("Failed to start server!", ex);
        }
        return false;
    }

    /** starts new client with given ports
    * @param hostname
    * @param ports
    */
    public void scheduleClientStart(String hostname, int... ports) {
        Thread task;
        // Connecting can take up to the timeout for each port, so the attempt runs off the
        // caller's thread.
        task = new Thread(new Runnable() {
            @Override
            public void run() {
                if(startClient(hostname, ports)) {
                    m_EventHandler.processEvent(new MessageGEvent(CONNECTION_SUCCESS, null));
                } else {
                    m_EventHandler.processEvent(new MessageGEvent(CONNECTION_FAIL, null));
                }
            }
        });
        task.start();
    }

    /** starts new client with given ports
    * @param ports
    * @return success/failure
    */
    public boolean startClient(String hostname, int... ports) {
        // The same fallback as startHost: no explicit ports means the preferred list.
        int[] tested = ports.length > 0 ? ports:m_PreferredPorts;
        if(tested.length == 0) {
            Logger.logError("No ports set for client startup!");
            return false;
        }
        try {
            // Throws when no port connects, which the catch reports as a failed start.
            Client client = new Client(hostname, tested);
            client.setEventHandler(m_EventHandler);
            client.start();
            // The returned client is not kept here; it stays reachable through the handler it
            // registers with in start.
            return client.isAlive();
        } catch (Exception ex) {
            Logger.logError("Failed to connect to host!!", ex);
        }
        return false;
    }
}
