/*
 * Loads a scene from the "path" parameter through the resource holder and adds it as a child of
 * the first node matched by the "selector" parameter. The scene is loaded before the selector is
 * read, so a bad path fails before any node lookup. The target must be a GroupNode; insertion runs
 * under the scene lock, and an exception from it is logged and turned into false.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import GUI.Graph.GroupNode;
import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;
import GUI.Style.Selector;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.LinkedList;
import java.util.List;

public class InsertSceneAction extends EvaluationElement implements Action {

    private static final String PATH = "path";
    private static final String SELECTOR = "selector";

    @Override
    public boolean execute(GEvent event) {
        String path = acquireRawData(PATH);
        if (path == null){
            return false;
        }
        SceneNode scene = m_RuleHandler.getScene().getResourceHolder().getScene(path);
        // A null result from the resource holder is reported as a failed load.
        if (scene == null){
            Logger.logError("Failed to load scene from path '" + path + "'!");
            return false;
        }
        Selector selector = acquireData(SELECTOR, EvaluationElement.ParameterType.SELECTOR);
        if (selector == null){
            return false;
        }
        List<StyleableNode> list = new LinkedList<>();
        m_RuleHandler.getScene().selectNodes(selector, list);
        if (list.isEmpty()){
            Logger.logError("No node under given selector was found!", selector);
            return false;
        }
        // With several matches only the first one in list order receives the scene.
        if (list.size() > 1){
            Logger.logWarning("Expected single selected node but more("+ list.size() +") were found!");
        }
        // Only the first node is type-checked; any other matches are ignored.
        if (!(list.get(0) instanceof GroupNode)){
            Logger.logError("Returned node does not extend GroupNode and cannot have anything inserted inside of it!", list.get(0));
            return false;
        }
        GroupNode node = (GroupNode) list.get(0);
        try{
            m_RuleHandler.getScene().lock();
            node.addChild(scene);
        }catch (Exception e){
            Logger.logError("Failed to insert loaded scene into found node!", e);
            return false;
        }finally {
            m_RuleHandler.getScene().unlock();
        }
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(PATH);
        mandatoryParam(SELECTOR);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
