/*
 * Runs the network command named by "operation": startClient schedules a client start towards
 * "hostname", startHost schedules a host start, and stopAccepting sends a STOP_ACCEPTING message
 * event through the event handler. When "ports" is given, it is passed to the network controller
 * as the preferred ports before the operation is even recognised. An unrecognised operation is
 * logged and returns false.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.MessageGEvent;
import Core.Network.NetworkController;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class NetworkAction extends EvaluationElement implements Action {

    public enum NetworkOperation {
        START_CLIENT("startClient"),
        START_HOST("startHost"),
        STOP_ACCEPTING("stopAccepting"),
        UNKNOWN("unknown");

        private final String name;

        NetworkOperation(String name) {
            this.name = name;
        }

        public static final NetworkOperation get(String name) {
            if (name == null) {
                return UNKNOWN;
            }
            for (NetworkOperation type : NetworkOperation.values()) {
                // Both sides are lower-cased because the stored names are camelCase, so
                // "STARTCLIENT" and "startclient" both match START_CLIENT.
                if (type.name.toLowerCase().equals(name.toLowerCase())) {
                    return type;
                }
            }
            return UNKNOWN;

        }
    }

    private static final String OPERATION = "operation";
    private static final String PORTS = "ports";
    private static final String HOSTNAME = "hostname";

    @Override
    public boolean execute(GEvent event) {
        String op = acquireRawData(OPERATION);
        if (op == null){
            return false;
        }
        // The ports are set even when the operation later turns out unknown or the hostname is
        // missing.
        if (hasParam(PORTS)){
            String ports = acquireRawData(PORTS);
            if (ports == null){
                return false;
            }
            m_RuleHandler.getNetworkController().setPreferredPorts(ports);
        }
        NetworkOperation operation = NetworkOperation.get(op);
        if (operation.equals(NetworkOperation.UNKNOWN)){
            Logger.logError("Given operation was not recognized!", op);
            return false;
        }
        switch (operation){
            case START_CLIENT:
                // Only "operation" is mandatory in construct, so the hostname's presence is
                // checked here, and only for client starts.
                if (!hasParam(HOSTNAME)){
                    Logger.logError("Hostname is mandatory when starting a client! (network action definition)");
                    return false;
                }else {
                    String hostname = acquireRawData(HOSTNAME);
                    if (hostname == null){
                        return false;
                    }
                    m_RuleHandler.getNetworkController().scheduleClientStart(hostname);
                }
                break;
            case STOP_ACCEPTING:
                // Sent as a message event named NetworkController.STOP_ACCEPTING with null
                // content, rather than as a direct call on the controller.
                m_RuleHandler.getEventHandler().processEvent(
                        new MessageGEvent(NetworkController.STOP_ACCEPTING, null));
                break;
            case START_HOST:
                m_RuleHandler.getNetworkController().scheduleHostStart();
                break;
        }
        // Returned once the command is handed on; the outcome of the scheduled starts is not
        // checked here.
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(OPERATION);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
