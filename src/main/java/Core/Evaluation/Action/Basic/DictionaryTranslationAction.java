/*
 * Translates the "input" value by position: "patterns" and "translations" are space-separated
 * lists of equal length, and the translation at the index whose pattern equals the input is stored
 * to "output". A missing or empty parameter, lists of different lengths, or an input with no
 * matching pattern makes execute log and return false. construct presets "output" to a variable
 * named "output" before the given params are applied.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class DictionaryTranslationAction extends EvaluationElement implements Action {

    private static final String INPUT = "input";
    private static final String OUTPUT = "output";
    private static final String PATTERNS = "patterns";
    private static final String TRANSLATIONS = "translations";

    @Override
    public boolean execute(GEvent event) {
        String input = acquireRawData(INPUT);
        if (input == null){
            return false;
        }
        if (input.isEmpty()){
            Logger.logWarning("Empty input cannot have its content translated!");
            return false;
        }
        String patterns = acquireRawData(PATTERNS);
        if (patterns == null){
            return false;
        }
        if (patterns.isEmpty()){
            Logger.logError("Empty patterns definition!");
            return false;
        }
        String translations = acquireRawData(TRANSLATIONS);
        if (translations == null){
            return false;
        }
        if (translations.isEmpty()){
            Logger.logError("Empty translation definition!");
            return false;
        }
        // Splits on runs of spaces, so "a  b c" gives [a, b, c]; a leading space yields an empty
        // first element, which counts toward the length check below.
        String[] from = patterns.split(" +");
        String[] to = translations.split(" +");
        if (from.length != to.length){
            Logger.logError("Patterns and translations have to have equal amount of elements!", patterns, translations);
            return false;
        }
        String translation = null;
        // There is no break, so with duplicate patterns the last match wins: patterns "x y x",
        // translations "1 2 3" and input "x" give "3".
        for (int i = 0; i < from.length; i++) {
            // The match is exact and case-sensitive against the whole input string.
            if (from[i].equals(input)){
                translation = to[i];
            }
        }
        if (translation == null){
            Logger.logWarning("No translation for '" + input + "' has been found!", patterns, translations);
            return false;
        }
        return storeData(OUTPUT, translation);
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        // default output variable, can be overridden by the given params
        setParam(OUTPUT, new ParamItem(EvaluationElement.AccessType.VARIABLE, OUTPUT));

        // Runs after the default is set, so an "output" param given in params replaces it.
        super.construct(params);
        mandatoryParam(INPUT);
        mandatoryParam(PATTERNS);
        mandatoryParam(TRANSLATIONS);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
