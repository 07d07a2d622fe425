package Core.Evaluation;

import Core.Event.GEventFilter;

import GUI.Style.Selector;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class for containing list of parameters to be used as a body for an
 * {@link Action} or {@link Rule}. Acts as a helper unified unit for access
 * to data and evaluation context.
 */
public abstract class EvaluationElement implements GEventFilter {

    /**
     * Enum of possible access types for Param items.
     */
    public enum AccessType {
        /**
         * The stored names are all lower case, and get() lower-cases its input before comparing.
         * So "REG", "Reg" and "reg" all map to REGISTRY, while the constant names themselves, such
         * as "REGISTRY", give UNKNOWN.
         */
        REGISTRY("reg"), CONSTANT("const"), VARIABLE("var"), UNKNOWN("unknown");

        private final String name;

        private AccessType(String name) {
            this.name = name;
        }

        public final static AccessType get(String name) {
            if (name == null) {
                return UNKNOWN;
            }

            for (AccessType t : values()) {
                if (t.name.equals(name.toLowerCase())) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Enum of parameter type for get and set methods.
     */
    public enum ParameterType {
        INTEGER(Integer.class), BOOLEAN(Boolean.class), DOUBLE(Double.class), LONG(Long.class),
        SELECTOR(Selector.class);

        public final Class<?> clazz;

        ParameterType(final Class<?> clazz) {
            this.clazz = clazz;
        }
    }


    /** Map of parsed parameters by their name. */
    private final Map<String, ParamItem> m_ParsedParams = new HashMap<>();

    /** Rule handler of evaluation context. */
    protected RuleHandler m_RuleHandler = null;

    /** Variables pool of evaluation context. */
    protected Map<String, Object> m_Variables = null;

    /**
     * Method handling data acquisition from given access type. Tries to fill in wildcards in param value.
     * @param param - Name of parameter
     * @param type - Type of parameter
     * @param <T> - Specification of output type.
     * @return Data from register, constant or variable depending on access, or NULL for otherwise.
     */
    protected final <T> T acquireData(final String param, final ParameterType type) {
        return acquireData(param, type, null);
    }

    protected final <T> T acquireData(final String param, final ParameterType type, final Object constant) {
        final Object rawData = acquireRawData(param, constant);
        if (rawData == null) {
            return null;
        }

        // A String here is unconverted XML text or a wildcard-substituted value. Non-String data
        // comes from the registry, a variable, or a constant already converted by parseConstant.
        if (rawData instanceof String) {
            // Target parameter is defined as constant.
            try {
                switch (type) {
                    case BOOLEAN: {
                        // Only "true", in any letter case, gives true. Any other text, including
                        // "yes" or "1", gives false and never raises an error.
                        return (T) Boolean.valueOf(Boolean.parseBoolean((String) rawData));
                    }
                    case INTEGER: {
                        // Parsing as double first lets constants like "3.0" or "1e3" yield Integer
                        // 3 or 1000. A fractional value such as "2.5" differs from its truncation,
                        // so it goes on to Integer.parseInt, which throws; the outer catch logs
                        // this and returns null.
                        final Double test = Double.parseDouble((String) rawData);
                        return test == test.intValue() ?
                                (T) Integer.valueOf(test.intValue()) : (T) Integer.valueOf(Integer.parseInt((String) rawData));
                    }
                    case LONG: {
                        // Same rule as INTEGER: "7.0" gives Long 7, and "7.5" fails in
                        // Long.parseLong and yields null. Plain digits go to Long.parseLong, so a
                        // value beyond 2^53 is not rounded through double.
                        final Double test = Double.parseDouble((String) rawData);
                        return test == test.longValue() && !((String) rawData).matches("[+-]?\\d+") ?
                                (T) Long.valueOf(test.longValue()) : (T) Long.valueOf(Long.parseLong((String) rawData));
                    }
                    case DOUBLE: {
                        return (T) Double.valueOf(Double.parseDouble((String) rawData));
                    }
                    case SELECTOR: {
                        final String selectionChain = (String) rawData;
                        try {
                            return (T) new Selector(selectionChain);
                        } catch (Exception e) {
                            Logger.logError("Selection chain '" + selectionChain + "' is invalid!", e);
                            return null;
                        }
                    }
                    default: {
                        return null;
                    }
                }
            } catch (Exception e) {
                Logger.logError("Failed to parse acquired data to requested type!", e);
                return null;
            }
        } else {
            // Target info is located in registry or variable.
            try {
                if (rawData instanceof Double) {
                    switch (type) {
                        // The empty BOOLEAN and SELECTOR labels fall through into default, so
                        // every type without its own case throws. The catch below turns that into
                        // a logged null.
                        case BOOLEAN:;
                        case SELECTOR:;
                        default: {
                            throw new Exception("Cast error for " +
                                    rawData.getClass().getSimpleName() + " into " + type + "!");
                        }
                        case DOUBLE: {
                            return (T) rawData;
                        }
                        case INTEGER: {
                            // 3.0 becomes Integer 3, but 3.5 differs from its truncation 3 and is
                            // rejected instead of being cut down.
                            if ((Double) rawData != ((Double) rawData).intValue()) {
                                throw new Exception("Precision loss cast from double(" + rawData +
                                        ") to " + "integer(" + ((Double) rawData).intValue() + ")!");
                            }

                            return (T) Integer.valueOf(((Double) rawData).intValue());
                        }
                        case LONG: {
                            if ((Double) rawData != ((Double) rawData).longValue()) {
                                throw new Exception("Precision loss cast from double(" + rawData +
                                        ") to " + "long(" + ((Double) rawData).longValue() + ")!");
                            }

                            return (T) Long.valueOf(((Double) rawData).longValue());
                        }
                    }
                } else if (rawData instanceof Integer) {
                    switch (type) {
                        case BOOLEAN:;
                        case SELECTOR:;
                        default: {
                            throw new Exception("Cast error for " +
                                    rawData.getClass().getSimpleName() + " into " + type + "!");
                        }
                        case DOUBLE: {
                            return (T) Double.valueOf(((Integer) rawData).doubleValue());
                        }
                        case INTEGER: {
                            return (T) rawData;
                        }
                        case LONG: {
                            return (T) Long.valueOf(((Integer) rawData).longValue());
                        }
                    }
                } else if (rawData instanceof Long) {
                    switch (type) {
                        case BOOLEAN:;
                        case SELECTOR:;
                        default: {
                            throw new Exception("Cast error for " +
                                    rawData.getClass().getSimpleName() + " into " + type + "!");
                        }
                        case DOUBLE: {
                            return (T) Double.valueOf(((Long) rawData).doubleValue());
                        }
                        case INTEGER: {
                            if ((Long) rawData != ((Long) rawData).intValue()) {
                                throw new Exception("Precision loss in casting too big long into integer!");
                            }
                            return (T) Integer.valueOf(((Long) rawData).intValue());
                        }
                        case LONG: {
                            return (T) rawData;
                        }
                    }
                }

                // Any type other than Double, Integer or Long, such as a Boolean or Selector, is
                // returned through an unchecked cast. A mismatch with T only shows up as a
                // ClassCastException at the caller's assignment.
                return (T) rawData;
            } catch (Exception e) {
                Logger.logError("Failed to cast acquired value to requested type!", rawData, e);
                return null;
            }
        }
    }

    /**
     * Process given ParamItem and pull data from where defined, with its wildcards applied.
     * @param item Param item to process.
     * @param <T> Specification of output type.
     * @return Data from register, constant or variable depending on access, or NULL for otherwise.
     */
    protected final <T> T acquireData(final ParamItem item) {
        final Object rawData = applyWildcards(item);
        // The wildcard-applied value serves both as the lookup key and as the constant value, and
        // no type conversion is applied. If wildcards failed, the key is null, so reg and var
        // lookups throw inside acquireRawData and return a logged null.
        return acquireRawData(item.m_Access, rawData, rawData);
    }

    /**
     * Acquire data with wildcards evaluated from access defined during EA construction.
     * @param param Name of parameter.
     * @param <T> Specification of output type.
     * @return Data from register, constant or variable depending on access, or NULL for otherwise.
     */
    protected final <T> T acquireRawData(final String param) {
        return acquireRawData(param, null);
    }

    /**
     * Acquire data based on param mode defined in EA construction, with evaluated wildcards, and allowing for
     * specification of constant in case the param is otherwise defined.
     * @param param Name of parameter.
     * @param constantValue Value to use in case the param is for some reason defined to be constant.
     * @param <T> Specification of output type.
     * @return Data from register, constant or variable depending on access, or NULL for otherwise.
     */
    protected final <T> T acquireRawData(final String param, final Object constantValue) {
        // An unknown name returns null, exactly like a present parameter whose value is null, so
        // callers cannot tell the two apart.
        if (m_ParsedParams.containsKey(param)) {
            final ParamItem item = m_ParsedParams.get(param);
            final Object rawData = applyWildcards(item);
            // A non-null constantValue replaces the parameter's own data only under CONSTANT
            // access. For reg and var, the wildcard-applied data stays the key.
            return acquireRawData(item.m_Access, rawData, constantValue == null ? rawData : constantValue);
        } else {
            return null;
        }
    }

    /**
     * Method handling data acquisition from given access type. Implies that wildcards are already evaluated or not
     * needed.
     * @param mode Access mode {REG|VAR|CONST}.
     * @param param Name of parameter.
     * @param constantValue If mode is const, this value is used.
     * @param <T> Specification of output type.
     * @return Data from register, constant or variable depending on access, or NULL for otherwise.
     */
    protected final <T> T acquireRawData(final AccessType mode, final Object param, final Object constantValue) {
        // A null rule handler, variables pool or key makes the calls below throw. The catch
        // reports that as a logged null instead of propagating it.
        try {
            switch (mode) {
                case CONSTANT: {
                    return (T) constantValue;
                }

                case REGISTRY: {
                    // The registry is keyed by the text of param, so an Integer key 5 is looked up
                    // as "5".
                    return (T) m_RuleHandler.getRegistry().getValue(param.toString());
                }

                case VARIABLE: {
                    return (T) m_Variables.get(param.toString());
                }

                default: {
                    Logger.logError("Unexpected mode in evaluation element!", mode);
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.logError("Failed to acquire data!", e);
            return null;
        }
    }

    /**
     * Restricted handler for setting of parameters acting as variables of EA.
     * @param param Name of parameter.
     * @param value Value to be stored.
     * @return True if successful.
     */
    protected final boolean storeData(final String param, final Object value) {
        // The target key is the parameter's wildcard-applied data. For example, a var parameter
        // with data "x%" and one wildcard resolving to 2 writes the variable "x2".
        if (m_ParsedParams.containsKey(param)) {
            final ParamItem item = m_ParsedParams.get(param);
            final Object rawData = applyWildcards(item);
            return storeData(item.m_Access, rawData, value);
        } else {
            return false;
        }
    }

    /**
     * Raw method implying one of supported modes.
     * @param mode Access mode {REG|VAR|CONST}.
     * @param param Registry key or variable name.
     * @param value Value to be stored.
     * @return True if successful.
     */
    protected final boolean storeData(final AccessType mode, final Object param, final Object value) {
        // Failures, including a null handler, pool or key, are logged and reported as false rather
        // than thrown.
        try {
            switch (mode) {
                case CONSTANT: {
                    Logger.logError("Const is invalid access type for storing of data!", param, value);
                    return false;
                }

                case REGISTRY: {
                    m_RuleHandler.getRegistry().setValue(param.toString(), value);
                    return true;
                }

                case VARIABLE: {
                    m_Variables.put(param.toString(), value);
                    return true;
                }

                default: {
                    Logger.logError("Unexpected mode in evaluation element!", mode);
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.logError("Failed to store data!", e, mode, param, value);
            return false;
        }
    }

    /**
     * Returns param with applied wildcards defined in source XML as 'name:wildcard'.
     * Wraps the parameter value as string.
     * @param item Param item to anchor the evaluation on.
     * @return Param value with wildcards.
     */
    private Object applyWildcards(final ParamItem item) {
        // Without wildcards the data is returned as stored, which may be a non-String value
        // converted by parseConstant.
        if (!item.hasWildcards()) {
            return item.getData();
        }

        // Each wildcard fills the next "%" marker, in attach order. Data "cell%_%" with wildcards
        // resolving to 3 and 4.0 yields "cell3_4". Whole numbers print as long, so 4.0 appears as
        // "4" and not "4.0". Each marker is looked for after the text already filled in, so a "%"
        // inside a wildcard's value is not taken as a marker.
        String parsedWildcards = item.getData().toString();
        int filled = 0;
        for (ParamItem wildcardParamItem : item.getWildcards()) {
            // Each wildcard is resolved through its own access type, so it may be a constant, a
            // registry key or a variable name.
            Object value = acquireData(wildcardParamItem);
            if (value != null) {
                final int marker = parsedWildcards.indexOf('%', filled);
                if (marker >= 0) {
                    if (value instanceof Number) {
                        final Number number = (Number) value;
                        if (number.longValue() == number.doubleValue()) {
                            value = number.longValue(); // Leads to better readability in constructed parameters string value.
                        }
                    }
                    final String text = value.toString();
                    parsedWildcards = parsedWildcards.substring(0, marker) + text + parsedWildcards.substring(marker + 1);
                    filled = marker + text.length();
                } else {
                    // Surplus wildcards are skipped with a warning, and the substituted string is
                    // still returned.
                    Logger.logWarning("Param value does not contain enough wildcard markers!", item);
                }
            } else {
                Logger.logError("Wildcard value not found!", wildcardParamItem);
                // A single unresolved wildcard voids the whole value, so a partially built key is
                // never used.
                return null;
            }
        }

        // Leftover markers mean there were fewer wildcards than "%" signs, and the result is
        // rejected as null.
        if (parsedWildcards.indexOf('%', filled) >= 0) {
            Logger.logError("Not enough wildcards defined for parameter!!", item);
            return null;
        }

        return parsedWildcards;
    }

    /**
     * Sets rule handler for the evaluation context. Needed mainly to access {@link Registry}.
     * @param handler Handler to be set.
     */
    public void setRuleHandler(final RuleHandler handler) {
        m_RuleHandler = handler;
    }

    /**
     * Set variables pool for evaluation element as a source of data.
     * @param variables Pool to be set.
     */
    public void setVariablesPool(final Map<String, Object> variables) {
        m_Variables = variables;
    }

    /**
     * Method to define parameters of EA. Filters out system parameters.
     * @param params List with parameters to be set.
     */
    public void construct(final List<XEvaluationParam> params) {
        // Two passes are needed because a wildcard entry names its base parameter, which must
        // already be in m_ParsedParams. In a single pass, a wildcard listed before its base would
        // be dropped.
        for (XEvaluationParam param : params) {
            if (param.getAccess() != null && param.getName() != null) {
                if (param.getName().endsWith(":wildcard")) {
                    continue; // First process and store non-wildcards, then wildcards.
                }

                final AccessType type = AccessType.get(param.getAccess());
                if (type.equals(AccessType.UNKNOWN)) {
                    Logger.logWarning(this.getClass().getSimpleName() + " does not " +
                            "have correctly specified access type for " + param.getName() + "!", param.getAccess());
                    continue;
                }

                // A repeated name overwrites the earlier entry. The data stays the raw XML string
                // until parseConstant converts it.
                m_ParsedParams.put(param.getName(), new ParamItem(type, param.getValue()));
            } else {
                Logger.logWarning("Param for " + this.getClass().getSimpleName() + " is not fully specified!", param);
            }
        }

        for (XEvaluationParam param : params) {
            if (param.getAccess() != null && param.getName() != null && param.getName().endsWith(":wildcard")) {
                // If param defined in params -> store it.
                final String paramName = param.getName().replace(":wildcard", "");

                if (paramName.isEmpty()) {
                    Logger.logWarning("Empty wildcard parameter!", param.getName());
                    continue;
                }

                // A base parameter skipped above for a missing or unknown access also counts as
                // non-existing here.
                if (!hasParam(paramName)) {
                    Logger.logWarning("Wildcard for non-existing parameter found!", param.getName());
                    continue;
                }

                final AccessType type = AccessType.get(param.getAccess());
                if (type.equals(AccessType.UNKNOWN)) {
                    Logger.logWarning(this.getClass().getSimpleName() + " does not " +
                            "have correctly specified access type for wildcard " + param.getName() + "!", param.getAccess());
                    continue;
                }

                final ParamItem paramItem = m_ParsedParams.get(paramName);
                paramItem.attachWildcard(new ParamItem(type, param.getValue()));
            }
        }
    }

    /**
     * Returns parameter with given name.
     * @param name Name of parameter to be returned.
     * @return The ParamItem object if defined, null otherwise.
     */
    protected final ParamItem getParam(final String name) {
        return m_ParsedParams.get(name);
    }

    /**
     * Returns list of all param name begin with specified prefix. Useful when some param where nested level is not known
     * apriori but can be surely retrieved.
     * @param prefix The prefix to look for.
     * @return List of all keys which begin with specified string.
     */
    protected final List<String> getPrefixedParamNames(final String prefix) {
        final List<String> out = new LinkedList<>();
        for (String key : m_ParsedParams.keySet()) {
            if (key.startsWith(prefix)) {
                out.add(key);
            }
        }

        return out;
    }

    /**
     * Sets a parameter value in proposed parameter set.
     * @param name Name of parameter to be set. If set already, it is overridden.
     * @param item Param item representing the parameter.
     */
    protected final void setParam(final String name, final ParamItem item) {
        m_ParsedParams.put(name, item);
    }

    /**
     * Method to check whether EA has some of supplied variables.
     * @param names The var to be checked.
     * @return True if at least one is defined.
     */
    protected final boolean hasParam(final String... names) {
        for (String name : names) {
            if (m_ParsedParams.containsKey(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parse param from string and set as constant of given type.
     * @param name Name of parameter to be parsed.
     * @param type Type to be parsed to.
     * @param errorMessage Error to be logged.
     * @return True if successful.
     */
    protected final boolean parseConstant(final String name, final ParameterType type, final String errorMessage) {
        // Only CONSTANT parameters are converted, replacing their String data with a typed value.
        // A missing or non-constant parameter counts as success.
        if (hasParam(name) && getParam(name).getAccessType().equals(AccessType.CONSTANT)) {
            try {
                switch (type) {
                    case INTEGER: {
                        // Unlike acquireData, Integer.parseInt rejects "3.0". The error is logged
                        // with errorMessage, false is returned, and the parameter keeps its String
                        // data.
                        Integer iValue = Integer.parseInt((String) getParam(name).getData());
                        this.setParam(name, new ParamItem(AccessType.CONSTANT, iValue));
                        return true;
                    }
                    case DOUBLE: {
                        Double dValue = Double.parseDouble((String) getParam(name).getData());
                        this.setParam(name, new ParamItem(AccessType.CONSTANT, dValue));
                        return true;
                    }
                    case LONG: {
                        Long lValue = Long.parseLong((String) getParam(name).getData());
                        this.setParam(name, new ParamItem(AccessType.CONSTANT, lValue));
                        return true;
                    }
                    case BOOLEAN: {
                        Boolean bValue = Boolean.parseBoolean((String) getParam(name).getData());
                        this.setParam(name, new ParamItem(AccessType.CONSTANT, bValue));
                        return true;
                    }
                    case SELECTOR: {
                        final String selectionChain = (String) getParam(name).getData();
                        try {
                            final Selector sValue = new Selector(selectionChain);
                            this.setParam(name, new ParamItem(AccessType.CONSTANT, sValue));
                        } catch (Exception e) {
                            throw new Exception("Selection chain '" + selectionChain + "' is invalid!", e);
                        }
                        return true;
                    }
                    default: {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.logError(errorMessage, e);
                return false;
            }
        }
        return true;
    }

    /**
     * This only logs the absence; it neither throws nor reports a result, so construction carries
     * on.
     */
    protected final void mandatoryParam(final String param) {
        if (!hasParam(param)) {
            Logger.logError("Missing parameter '" + param + "' in " + this.getClass().getSimpleName() + "!");
        }
    }

    /**
     * Satisfied as soon as any one name is present. An empty argument list always logs.
     */
    protected final void mandatoryParams(final String... params) {
        for (String param : params) {
            if (hasParam(param)) {
                return;
            }
        }

        Logger.logError("Not a single param from given set (" + Arrays.toString(params) + ") was loaded in " +
                this.getClass().getSimpleName() + "!");
    }

    /**
     * Method for finding out type of given variable.
     * @param name Name of variable (parameter)
     * @param params List of variable to be checked in passed param
     * @return Type of given var in given list, UNKNOWN if not defined, null if not found.
     */
    @Deprecated
    protected final AccessType getParamAccessType(String name, final List<XEvaluationParam> params) {
        // The deprecated lookups compare names ignoring case, unlike m_ParsedParams, which is
        // case-sensitive. The first matching entry wins.
        name = name.toLowerCase();
        for(XEvaluationParam param : params) {
            if (param.getName().toLowerCase().equals(name)) {
                final AccessType type = AccessType.get(param.getAccess());
                if(type.equals(AccessType.UNKNOWN)) {
                    Logger.logWarning(this.getClass().getSimpleName() + " does not " +
                            "have correctly specified access type for " + name + "!", param.getAccess());
                }
                return type;
            }
        }
        return null;
    }

    /**
     * Get value of given variable from given list. If not defined in list, null is returned.
     * @param name Name of variable to be returned.
     * @param params List of variable to be checked in passed param.
     * @return Value of given var in given list, NULL if not specified.
     */
    @Deprecated
    protected final String getParamValue(String name, final List<XEvaluationParam> params) {
        name = name.toLowerCase();
        for(XEvaluationParam param : params) {
            if (param.getName().toLowerCase().equals(name)) {
                final String retVal = param.getValue();
                // A present entry with a null value is logged and returned as null, the same as a
                // missing entry.
                if(retVal == null) {
                    Logger.logWarning(this.getClass().getSimpleName() + " does not " +
                            "have correctly specified value for " + name + "!", param.getValue());
                }
                return retVal;
            }
        }
        return null;
    }

    /**
     * Wrapper method for hasParam(String, List<XEvaluationParam>, boolean) with enabled log.
     * @param name Name of variable to be checked.
     * @param params List of variable to be checked in passed param.
     * @return True if defined, false otherwise.
     */
    @Deprecated
    protected final boolean hasParam(final String name, final List<XEvaluationParam> params) {
        return hasParam(name, params, true);
    }

    /**
     * Method to check whether EA has some of supplied variables.
     * @param name Name of variable to be checked.
     * @param params List of variable to be checked in passed param
     * @param log If Logger should be informed of given variable absence.
     * @return True if defined, false otherwise.
     */
    @Deprecated
    protected final boolean hasParam(String name, final List<XEvaluationParam> params, final boolean log) {
        name = name.toLowerCase();
        for(XEvaluationParam param : params) {
            if (param.getName().toLowerCase().equals(name)) {
                return true;
            }
        }
        if(log) {
            Logger.logWarning(this.getClass().getSimpleName() + " does not have " +
                    "specified parameter " + name + "!");
        }
        return false;
    }

    @Override
    public String toString() {
        String out = this.getClass().getSimpleName() + "\n";
        for (Map.Entry<String, ParamItem> pi : m_ParsedParams.entrySet()) {
            out += "> " + pi.getKey() + " " + pi.getValue().toString();
            // Every parameter is resolved, so printing reads the registry and variables and may
            // log errors for unresolvable ones. Line order follows HashMap iteration, not
            // declaration order.
            Object obj = acquireData(pi.getValue());
            out += " (" + obj + ")";
            out += "\n";
        }

        return out;
    }

    /**
     * Class holding parameter data for further processing.
     * Holds the explicitly defined wildcards from Evaluation input XML.
     */
    public final class ParamItem {
        private final AccessType m_Access;
        private final Object m_Data;
        private List<ParamItem> m_Wildcards;

        /**
         * Constructing class holding parameter value specifying its access.
         * @param access Access type.
         * @param data Data to be held. These serve as fixed values, EA variables or registry keys.
         */
        public ParamItem(final AccessType access, final Object data) {
            m_Access = access;
            m_Data = data;
        }

        public final AccessType getAccessType() {
            return m_Access;
        }

        public final Object getData() {
            return m_Data;
        }

        public final void attachWildcard(final ParamItem item) {
            if (m_Wildcards == null) {
                m_Wildcards = new LinkedList<>();
            }

            m_Wildcards.add(item);
        }

        private boolean hasWildcards() {
            return m_Wildcards != null && !m_Wildcards.isEmpty();
        }

        private List<ParamItem> getWildcards() {
            return m_Wildcards;
        }

        @Override
        public String toString() {
            String out = "Param[" + m_Access + "," + m_Data;
            if (m_Wildcards != null && !m_Wildcards.isEmpty()) {
                out += ",";
                for (ParamItem pi : m_Wildcards) {
                    // Nested items print as "Wildcard[...]" by renaming the first "Param" in their
                    // text.
                    out += " " + pi.toString().replaceFirst("Param", "Wildcard") + ",";
                }
            }

            return out + "]";
        }
    }
}
