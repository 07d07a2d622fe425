/*
 * Keeps an ordered list of selector-to-style entries and stores it through Java externalization.
 * It is written as an entry count followed by each StyleEntry, and read back in that same layout.
 * insert wraps a pair in a StyleEntry and appends it, and toString prints the pairs in list order.
 */
package GUI.Style;

import Testing.Logger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Collection of {@link StyleEntry} associated with a set of {@link Selector}.
 */
public class StyleSheet extends ArrayList<StyleEntry> implements Externalizable
{

    public void insert(Selector selector, Style style)
    {
        add(new StyleEntry(selector, style));
    }

    @Override
    public String toString()
    {
        final StringBuilder sBuilder = new StringBuilder();

        for (StyleEntry styleEntry : this)
        {
            sBuilder.append("\n\n");
            // A null selector or null style in any entry makes this call throw, because toString
            // is called on both.
            sBuilder.append(styleEntry.getSelector().toString());
            sBuilder.append("\n");
            sBuilder.append(styleEntry.getStyle().toString());
        }

        return sBuilder.toString();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(this.size());

        for (StyleEntry entry : this)
        {
            out.writeObject(entry);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Entries that are read are appended to whatever the list already holds. A negative count
        // stops reading before anything is added.
        int stylesCount = in.readInt();

        if (stylesCount < 0)
        {
            Logger.logError("Invalid size loaded during externalizaion of "
                            + "stylesheet (" + stylesCount + ")!");

            return;
        }

        // A count of zero only logs a warning; the loop below then adds nothing.
        if (stylesCount == 0)
        {
            Logger.logWarning("Empty stylesheet encountered during "
                            + "externalization!");
        }

        for (int i = 0; i < stylesCount; ++i)
        {
            Object entry = in.readObject();

            // If an object has the wrong type, reading stops there, and the entries read before it
            // stay in the list.
            if (!(entry instanceof StyleEntry))
            {
                Logger.logError("Expected StyleEntry object but found "
                                + entry.getClass().getSimpleName() + "!",
                                entry);

                return;
            }

            this.add((StyleEntry) entry);
        }
    }

}
