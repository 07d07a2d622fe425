/*
 * Listens for events, logging the ones it does not filter out, and describes the node under a
 * mouse release when an interaction event arrives. processEvent returns false on every path.
 */
package Testing;

import Core.Event.DebugGEvent;
import Core.Event.GEvent;
import Core.Event.GEventListener;
import Core.Event.InteractionGEvent;
import Core.Event.KeyboardGEvent;
import Core.Event.MouseGEvent;
import Core.Event.WindowGEvent;

import GUI.Graph.PaintableNode;
import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;

import java.util.Queue;

public class Debugger implements GEventListener
{
    private final boolean m_DisplayFPS = false;

    @Override
    public boolean processEvent(GEvent event, Queue<GEvent> responseQueue)
    {
        // Interaction events are inspected; mouse, window and keyboard events and debug events
        // named "FPS" are ignored; anything else falls through to logEvent tagged "DEBUGGER".
        if(event instanceof InteractionGEvent) {
            this.inspectElement((InteractionGEvent)event);
            return false;

        } else if(event instanceof MouseGEvent) {
            return false;

        } else if(event instanceof WindowGEvent) {
            return false;

        } else if(event instanceof KeyboardGEvent) {
            return false;

        } else if((event instanceof DebugGEvent)&&(((DebugGEvent)event).getName().equals("FPS"))) {
            return false;
        }

        Logger.logEvent(event, "DEBUGGER");
        return false;
    }

    private void inspectElement(InteractionGEvent event)
    {
        // Only a source mouse release triggers inspection.
        if((event.getSourceEvent() instanceof MouseGEvent)&&(((MouseGEvent)event.getSourceEvent()).getType()==MouseGEvent.MOUSE_RELEASED)) {
            // The description always has the node's toString and state-space info, plus the active
            // style for styleable nodes and the bounding box for paintable ones; logFine prints it
            // only while Logger's DEBUG flag is set.
            SceneNode sourceNode = (SceneNode)event.getSourceNode();
            String msg = "Element: "+sourceNode.toString();

            if(sourceNode instanceof StyleableNode) {
                msg += "\n"+((StyleableNode)sourceNode).getActiveStyle().toString();
            }

            if(sourceNode instanceof PaintableNode) {
                msg += "\n"+"Bounding box: "+((PaintableNode)sourceNode).getBoundingBox();
            }

            msg += "\n"+"State space: "+sourceNode.getStateSpaceDebugInfo();
            Logger.logFine(msg);
        }
    }
}
