package GUI.Style;

import Testing.Logger;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named style properties, each with an optional unit code. Values may be stored as raw strings and
 * are converted to the requested type on the first typed read.
 */
public class Style implements Externalizable {
    private final HashMap<String, Object> m_Properties = new HashMap<String, Object>();
    private final HashMap<String, Integer> m_Units     = new HashMap<String, Integer>();

    /**
     * Sets whatever is set in given style
     * @param that The style which definitions to set
     * @return Returns this style with changed definitions - this is done for transitive state merges
     */
    public final Style merge(Style that) {
        Set<Map.Entry<String, Object>> properties = that.m_Properties.entrySet();

        // Hack to set none properties to null => do not define
        LinkedList<String> toRemove = new LinkedList<String>();
        for(Map.Entry<String, Object> property : properties) {
            // A value of "none" removes the key and its unit from this style instead of copying
            // it, so a state style can undefine a base property.
            if (property.getValue().equals("none")) toRemove.add(property.getKey());
            else {
                this.m_Properties.put(property.getKey(), property.getValue());
                // If that style has no unit for the key, this style keeps whatever unit it had
                // before.
                if(that.m_Units.containsKey(property.getKey()))
                    this.m_Units.put(property.getKey(), that.m_Units.get(property.getKey()));
            }
        }
        for(String key : toRemove) {
            this.m_Properties.remove(key);
            this.m_Units.remove(key);
        }
        return this;
    }

    /**
     * Checks whether there is defined property with given name
     * @param name Name of the property to be checked for
     * @return Whether there is defined property with given name
     */
    public final boolean hasProperty(String name) {
        return this.m_Properties.containsKey(name);
    }

    /**
     * @return List of currently set property names
     */
    public final Set<String> definedProperties() {
        return new HashSet<String>(this.m_Properties.keySet());
    }

    //
    // INTEGER PROPERTY METHODS
    //
    /**
     * Gets integer property if defined - returns 0 otherwise
     * @param name Name of the defined integer property
     * @return Value of the defined integer property - 0 if not defined
     */
    public final int getIntProperty(String name) {
        if(hasProperty(name)) {
            Object property = this.m_Properties.get(name);
            if (property instanceof Integer)
                return (Integer) property;
            else if (property instanceof String) {
                try {
                    int value = Integer.parseInt((String) property);
                    // The parsed value replaces the string, so later reads skip parsing and
                    // getStringProperty returns the number's text.
                    this.m_Properties.put(name, value);
                    return value;
                } catch (NumberFormatException e) {
                    Logger.logError("Invalid property integer value for name " + name + " in Style wrapper!", property);
                }
            } else {
                Logger.logWarning("Invalid property type for name " + name + " in style wrapper!", property);
            }
        }
        // 0 is also returned for undefined or unparsable values, so it cannot be told apart from a
        // real 0.
        return 0;
    }

    /**
     * Sets the value of integer property
     * @param name Name of the property to be set
     * @param value Value of the property to be set
     */
    public final void setIntProperty(String name, int value) {
        if(hasProperty(name)) {
            if(this.m_Properties.get(name) instanceof Integer || this.m_Properties.get(name) instanceof String)  {

            } else {
                Logger.logWarning("Property type is being overwirtten from " + this.m_Properties.get(name).getClass().getSimpleName() + " to Integer!");
            }
        }
        this.m_Properties.put(name, value);
        // Integer properties always get pixel units, overwriting any earlier unit.
        this.m_Units.put(name, StyleConstants.STYLE_UNIT_PX);
    }

    //
    // DOUBLE PROPERTY METHODS
    //
    /**
     * Gets double property by given name
     * @param name Name of the defined double property
     * @return Value o the property found - 0 if none defined
     */
    public final double getDoubleProperty(String name) {
        if(hasProperty(name)) {
            Object property = this.m_Properties.get(name);
            if (property instanceof Double)
                return (Double) property;
            else if (property instanceof String) {
                try {
                    double value = Double.parseDouble((String) property);
                    this.m_Properties.put(name, value);
                    return value;
                } catch (NumberFormatException e) {
                    Logger.logError("Invalid property double value for name " + name + " in Style wrapper!", property);
                }
            } else {
                Logger.logWarning("Invalid property type for name " + name + " in style wrapper!", property);
            }
        }
        return 0.0;
    }

    /**
     * Sets value of double property
     * @param name Name of the property to be set
     * @param value Value of the property to be set
     */
    public final void setDoubleProperty(String name, double value) {
        if(hasProperty(name)) {
            if(this.m_Properties.get(name) instanceof Double || this.m_Properties.get(name) instanceof String)  {

            } else {
                Logger.logWarning("Property type is being overwirtten from " + this.m_Properties.get(name).getClass().getSimpleName() + " to Double!");
            }
        }
        this.m_Properties.put(name, value);
        // Double properties always get percent units, which getPropertyInPixels resolves against
        // the given reference.
        this.m_Units.put(name, StyleConstants.STYLE_UNIT_PERCENT);
    }

    //
    // BOOL PROPERTY METHODS
    //
    /**
     * Gets boolean property of given name
     * @param name Name of the defined boolean property
     * @param defaultValue Value to be returned if property not found/invalid
     * @return Value of defined boolean property
     */
    public final boolean getBooleanProperty(String name, boolean ...defaultValue) {
        if(hasProperty(name)) {
            Object property = this.m_Properties.get(name);
            if (property instanceof Boolean)
                return (boolean) property;
            else if (property instanceof String) {
                try {
                    boolean value = Boolean.parseBoolean((String) property);
                    this.m_Properties.put(name, value);
                    return value;
                } catch (NumberFormatException e) {
                    Logger.logError("Invalid property boolean value for name " + name + " in Style wrapper!", property);
                }
            } else {
                Logger.logWarning("Invalid property type for name " + name + " in style wrapper!", property);
            }
        }
        // An undefined property defaults to true when no default is passed.
        return defaultValue.length > 0 ? defaultValue[0] : true;
    }

    /**
     * Sets the value of boolean property
     * @param name Name of the property to be set
     * @param value Value of the property to be set
     */
    public final void setBooleanProperty(String name, boolean value) {
        if(hasProperty(name)) {
            if(this.m_Properties.get(name) instanceof Boolean || this.m_Properties.get(name) instanceof String)  {

            } else {
                Logger.logWarning("Property type is being overwirtten from " + this.m_Properties.get(name).getClass().getSimpleName() + " to Boolean!");
            }
        }
        // Boolean setters leave the unit map untouched.
        this.m_Properties.put(name, value);
    }

    //
    // STRING PROPERTY METHODS
    //
    /**
     * Gets the String property by given name
     * @param name Name of the defined string property
     * @return Vlue of the defined string property - empty string when undefined
     */
    public final String getStringProperty(String name) {
        if(hasProperty(name)) {
            return this.m_Properties.get(name).toString();
        }
        return "";
    }

    /**
     * Defines new or sets new value of String property
     * @param name Name of the property to be set
     * @param value Value of the proeprty to be set
     */
    public final void setStringProperty(String name, String value) {
        if(hasProperty(name)) {
            if(this.m_Properties.get(name) instanceof String)  {

            } else {
                Logger.logWarning("Property type is being overwirtten from " + this.m_Properties.get(name).getClass().getSimpleName() + " to String!");
            }
        }
        // STYLE_UNIT_UNKNOWN means no unit suffix was found. The first unit name the value ends
        // with, in the map's iteration order, is cut off and the rest trimmed.
        int unitCode = StyleConstants.STYLE_UNIT_UNKNOWN;
        for (Iterator<String> it = StyleConstants.STYLE_VALID_UNITS.keySet().iterator(); it.hasNext() && unitCode == StyleConstants.STYLE_UNIT_UNKNOWN; ) {
            String unitName = it.next();
            if(value.endsWith(unitName)) {
                value = value.substring(0, value.length()-unitName.length()).trim();
                unitCode = StyleConstants.STYLE_VALID_UNITS.get(unitName);
            }
        }

        this.m_Properties.put(name, value);
        this.m_Units.put(name, unitCode);
    }

    //
    // COLOR PROPERTY METHODS
    //
    /**
     * Retrieves color property of given name
     * @param name Name of the defined color property
     * @return Color value of the defined color property
     */
    public final Color getColorProperty(String name) {
        // Some default properties and their colours
        List<String> stringConstants = java.util.Arrays.asList("black", "white", "blue", "red", "green", "yellow");
        Color[] colorConstants = new Color[]{ Color.BLACK, Color.WHITE, Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};

        int R = 0,G = 0,B = 0,A = 0;

        if(hasProperty(name)) {
            if (m_Properties.get(name) instanceof Color)
                return (Color) m_Properties.get(name);
            else if (this.m_Properties.get(name) instanceof String) {
                String property;
                if ((property = this.getStringProperty(name)).startsWith("#")) {

                    try {
                        long value = Long.decode(property);
                        // Long.decode accepts the "#" prefix as hex. The top byte is inverted into
                        // alpha, e.g. "#80FF0000" gives A = 255 - 128 = 127 and R = 255. A
                        // six-digit "#RRGGBB" has a top byte of 0, so it is fully opaque.
                        A = 255 - (int)((value >> 24) & 0xFF);
                        R = (int)((value >> 16) & 0xFF);
                        G = (int)((value >> 8) & 0xFF);
                        B = (int)(value & 0xFF);
                    } catch (NumberFormatException e) {
                        Logger.logError("Invalid property color integer value for name " + name + " in Style wrapper!", property);
                        return new Color(R, G, B, A);
                    }
                } else {
                    int index;
                    if ((index = stringConstants.indexOf(property)) == -1) {
                        Logger.logError("Invalid property color string value for name " + name + " in Style wrapper!", property);
                        return new Color(R, G, B, A);
                    }
                    Color value = colorConstants[index];
                    A = value.getAlpha();
                    R = value.getRed();
                    G = value.getGreen();
                    B = value.getBlue();
                }
            } else if(this.m_Properties.get(name) instanceof Integer)   {
                int value = this.getIntProperty(name);
                // Unlike hex strings, an Integer uses its top byte as alpha directly, so 0xFF0000
                // gives a fully transparent red.
                A = (value >> 24) & 0xFF;
                R = (value >> 16) & 0xFF;
                G = (value >> 8) & 0xFF;
                B = (value) & 0XFF;
            }

            Color retVal = new Color(R,G,B,A);
            // The converted Color is cached in place of the string or integer. Parse failures
            // return transparent black without caching.
            this.m_Properties.put(name, retVal);
            return retVal;
        }
        // An undefined color is transparent black.
        return new Color(R,G,B,A);
    }

    public final int getUnits(String name) {
        if(!hasProperty(name)) {
            Logger.logError("Attempt to retrieve property units for undefined property of name " + name + "!", new Exception());
            return StyleConstants.STYLE_UNIT_UNKNOWN;
        }
        // Returns STYLE_UNIT_UNKNOWN for a property with no recorded unit. Undefined properties
        // also return it, after logging.
        if(this.m_Units.containsKey(name))
            return this.m_Units.get(name);
        return StyleConstants.STYLE_UNIT_UNKNOWN;
    }

    public final void setUnits(String name, int units) {
        if(!hasProperty(name))
            Logger.logWarning("Units being set for nonexisting property of name " + name + "!");
        this.m_Units.put(name,units);
    }

    @Override
    public String toString() {
        String out = "Style (";
        for(String name : this.definedProperties())
            out += "[" + name + "='" + this.m_Properties.get(name).toString() + "'(u " + this.getUnits(name) + ")]";
        return out + ")";
    }

    public int getPropertyInPixels(String name, int relativeTo) {
        if(this.getUnits(name) == StyleConstants.STYLE_UNIT_PERCENT)
            return (int)(this.getDoubleProperty(name)/100.*relativeTo);
        return this.getIntProperty(name);
    }

    public void clear() {
        this.m_Units.clear();
        this.m_Properties.clear();
    }
    public boolean isEmpty() { return this.m_Properties.isEmpty(); }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The layout is the property count and key/value pairs, then the unit count and key/code
        // pairs, and readExternal reads them in this order. Values go through writeObject, so each
        // one must be serializable.
        out.writeInt(this.m_Properties.size());
        for(Map.Entry<String, Object> entry : this.m_Properties.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeObject(entry.getValue());
        }

        out.writeInt(this.m_Units.size());
        for(Map.Entry<String, Integer> entry : this.m_Units.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeInt(entry.getValue());
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int propertiesSize = in.readInt();
        if(propertiesSize < 0) {
            Logger.logError("Invalid size of style encountered during externalization ("+ propertiesSize +")!");
            return;
        } else if(propertiesSize == 0) {
            Logger.logWarning("Empty style encountered during externalizazion!");
        }

        // Entries read here are added to the existing maps rather than replacing them.
        for(int i = 0; i < propertiesSize; i++) {
            String key = in.readUTF();
            Object value = in.readObject();
            this.m_Properties.put(key, value);
        }

        int unitsSize = in.readInt();
        if(unitsSize < 0)  {
            Logger.logError("Invalid size of unit definitios encountered during externalization of style ("+ unitsSize +")!");
            // A negative unit count stops reading once the properties are loaded, so no units are
            // set.
            return;
        }
        else if(unitsSize > propertiesSize)
            Logger.logWarning("Style with more defined units than properties encountered during externalisation of style("+ unitsSize + ">" + propertiesSize +")!");


        for(int i = 0; i < unitsSize; i++) {
            String key = in.readUTF();
            Integer value = in.readInt();
            this.m_Units.put(key, value);
        }
    }
}
