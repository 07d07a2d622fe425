package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import GUI.Style.StyleSheet;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Action for loading the stylesheet from the specified path
 * and applying the stylesheet to the scene based on the rule set.
 * Currently, only applying globally is possible, as it is built over
 * {@link GUI.Scene#applyStylesheet(GUI.Style.StyleSheet)} method.
 */
public class ApplyStylesheetAction extends EvaluationElement implements Action
{
    private final static String PATH = "path";

    @Override
    public boolean execute(GEvent event)
    {
        //we try to get the path to stylesheet specified
        String path = acquireRawData(PATH);
        // A missing path returns false, which under the Action contract stops further traversal.
        if (path == null)
            return false;
        
        //we ask resources to load the stylesheet and return the reference
        StyleSheet stylesheet = m_RuleHandler.getScene().getResourceHolder().getStyleSheet(path, true);
        
        // A null result from the resource holder means the stylesheet could not be loaded.
        if (null == stylesheet)
        {
            Logger.logError("Failed to load stylesheet from path '" + path + "'!");
            return false;
        }

        // Failures while applying are reported as false here instead of reaching the rule set's
        // general exception handler.
        try
        {
            //we attempt to apply the stylesheet
            m_RuleHandler.getScene().applyStylesheet(stylesheet);
            return true;
        }
        catch (Exception e)
        {
            Logger.logError("Failed to apply stylesheet to the scene!", e);
            return false;
        }
    }
    
    @Override
    public void construct(List<XEvaluationParam> params)
    {
        super.construct(params);
        
        mandatoryParam(PATH);
    }

    @Override
    public int getRequiredEventSubscriptions()
    {
        // Adds no event subscription of its own.
        return GEventFilter.EventType.NONE.id;
    }
}
