/*
 * Matches style rules against scene nodes one chain member at a time, keeping a member array and a
 * pointer to the member being tested. isValid checks the current member against a StyleableNode,
 * and next yields a copy advanced by one, so a caller can walk a chain and stop when next returns
 * null. The last member may carry a ":state" suffix, which getStateName reads and matching
 * ignores. Equality and hashing cover the pointer and the members from it on.
 */
package GUI.Style;

import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;

import Loading.StyleParser;

import Testing.Logger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Selector implements Externalizable {
    private int m_Pointer;
    private String[] m_Members;

    public Selector() {

    }

    public Selector(String selectionChain) {
        // Only the first chain parsed from the string is kept.
        this(StyleParser.parseSelectionChains(selectionChain).get(0));
    }

    public Selector(String[] members) {
        this(members, 0);
    }

    public Selector(String[] members, int pointer) {
        this.m_Members = members;
        this.m_Pointer = pointer;
    }

    /**
     * The returned selector gets its own copy of the members; at pointer 2 of a three-member chain
     * hasNext is false, so null is returned.
     */
    public final Selector next() {
        return this.hasNext() ? new Selector(this.m_Members.clone(), this.m_Pointer+1) : null;
    }

    public final boolean hasNext() {
        return (this.m_Pointer+1 < this.m_Members.length);
    }

    public final boolean isValid(SceneNode node) {
        if(!(node instanceof StyleableNode)) return false;
        StyleableNode styleable = (StyleableNode)node;

        String tested = this.m_Members[this.m_Pointer];
        // For example, the last member "#btn:hover" is tested as "#btn" and matches a node whose
        // style ID is "btn".
        if(this.m_Pointer == this.m_Members.length - 1) // State part is ignored on the last member
            tested = tested.split(":")[0];

        if(tested.equals("*")) return true;
        if(tested.startsWith(".")) {
            for(String styleClass : styleable.getStyleClasses())
                if(tested.equals("." + styleClass))
                    return true;
            return false;
        }
        if(tested.startsWith("#"))
            return tested.equals("#" + styleable.getStyleId());
        // Any other member is a type name, compared with the node's simple class name ignoring
        // case, so "groupnode" matches a GroupNode.
        return tested.toLowerCase().equals(styleable.getNodeName().toLowerCase());
    }

    /**
     * Scans from the end so the last "#" member wins; for ["a", "#x:hover"] the pointer becomes 1
     * and "x" is returned. With no "#" member the pointer is left unchanged and null is returned.
     */
    public String gotoLastId() {
        for(int i = this.m_Members.length-1; i >= 0; i--)
            if(this.m_Members[i].startsWith("#")) {
                this.m_Pointer = i;
                return this.m_Members[i].replaceFirst("#", "").replaceFirst(":.*", "");
            }
        return null;
    }

    public String getStateName() {
        // Only the last member is checked: "#btn:hover" gives "hover", and a member without a
        // colon gives null.
        String[] split = this.m_Members[this.m_Members.length-1].split(":");
        return split.length > 1 ? split[split.length-1] : null;
    }

    @Override
    public String toString() {
        return "Selector (" + this.m_Pointer + ") " + java.util.Arrays.toString(this.m_Members);
    }

    @Override
    public int hashCode() {
        // Members before the pointer are left out, as in equals, so equal selectors get equal
        // hashes.
        int hash = this.m_Pointer;
        for(int i = this.m_Pointer; i < this.m_Members.length; i++)
            hash = hash ^ this.m_Members[i].hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final Selector that = (Selector) obj;
        if(this.m_Pointer != that.m_Pointer) return false;
        // The counts of members remaining after each pointer must match before they are compared
        // pairwise.
        if(this.m_Members.length - this.m_Pointer != that.m_Members.length - that.m_Pointer) return false;
        for(int i = this.m_Pointer, j = that.m_Pointer; i < this.m_Members.length && j < that.m_Members.length; i++,j++)
            if(!this.m_Members[i].equals(that.m_Members[j])) return false;

        return true;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads in this same order: pointer, member count, then each member.
        out.writeInt(this.m_Pointer);
        out.writeInt(this.m_Members.length);
        for(String member : this.m_Members)
            out.writeUTF(member);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int pointer = in.readInt();
        if(pointer < 0) {
            Logger.logError("Invalid pointer value encountered during externalisation of selector("+ pointer +")");
            return;
        }
        this.m_Pointer = pointer;

        int size = in.readInt();
        if(size < 1) {
          Logger.logError("Invalid member count encountered during externalization of selector ("+ size +")!");
        }
        this.m_Members = new String[size];
        for(int i = 0; i < size; i++)
            this.m_Members[i] = in.readUTF();
    }
}
