package GUI.Style;

import Testing.Logger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

/**
 * Entry in stylesheet representing the styles associated with a specified
 * selector.
 */
public class StyleEntry implements Map.Entry<Selector, Style>, Externalizable
{

    /**
     * Both fields stay null when the no-arg constructor is used, until readExternal fills them.
     */
    private Selector m_Selector;
    private Style m_Style;

    /**
     * Externalizable needs a public no-arg constructor to recreate the object when it is read
     * back.
     */
    public StyleEntry()
    {
    }

    public StyleEntry(Selector selector, Style style)
    {
        m_Selector = selector;
        m_Style = style;
    }

    @Override
    public Selector getKey()
    {
        return m_Selector;
    }

    public Selector getSelector()
    {
        return m_Selector;
    }

    @Override
    public Style getValue()
    {
        return m_Style;
    }

    public Style getStyle()
    {
        return m_Style;
    }

    @Override
    public Style setValue(Style style)
    {
        Style previous = m_Style;
        m_Style = style;
        return previous;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The write order (selector, then style) must match the read order in readExternal.
        out.writeObject(m_Selector);
        out.writeObject(m_Style);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        Object loaded = in.readObject();

        // On a mismatch, the method returns before the style is read. The entry keeps a null
        // selector and a null style. A null that was written is read back as null.
        if (loaded != null && !(loaded instanceof Selector))
        {
            Logger.logError("Expected selector object during externalisation "
                            + "but found "
                            + loaded.getClass().getSimpleName() + "!",
                            loaded);

            return;
        }

        m_Selector = (Selector) loaded;

        loaded = in.readObject();

        if (loaded != null && !(loaded instanceof Style))
        {
            Logger.logError("Expected style object during externalisation "
                            + "but found "
                            + loaded.getClass().getSimpleName() + "!",
                            loaded);

            return;
        }

        m_Style = (Style) loaded;
    }

}
