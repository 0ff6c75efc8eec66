/*
 * Stand-in for net.sgoliver.jrtftree.core.RtfTreeNode (the jRtfTree RTF parser, served by no registry).
 * Own code: one node of a parsed RTF document. Node types: 0 the root, 1 a control word (\keyword with an
 * optional numeric parameter), 2 a control symbol (\* \~ \' and so on; \'hh keeps the byte as its parameter,
 * the escaped characters \\ \{ \} are symbols too), 3 text (kept and written back as it stands), 4 a group {...}.
 */
package net.sgoliver.jrtftree.core;

public class RtfTreeNode {

    static final int ROOT = 0;
    static final int KEYWORD = 1;
    static final int CONTROL = 2;
    static final int TEXT = 3;
    static final int GROUP = 4;

    private final int type;
    private final String key;
    private final boolean hasParameter;
    private final int parameter;
    private final RtfNodeCollection children;
    private RtfTreeNode parent;

    /** A root or group node. */
    public RtfTreeNode(int nodeType) {
        this(nodeType, "", false, 0);
    }

    /** A control word, control symbol or text node (the key of a text node is its text). */
    public RtfTreeNode(int nodeType, String key, boolean hasParameter, int parameter) {
        this.type = nodeType;
        this.key = key;
        this.hasParameter = hasParameter;
        this.parameter = parameter;
        this.children = (nodeType == ROOT || nodeType == GROUP) ? new RtfNodeCollection(this) : null;
    }

    public int getNodeType() {
        return type;
    }

    public String getNodeKey() {
        return key;
    }

    public int getParameter() {
        return parameter;
    }

    boolean hasParameter() {
        return hasParameter;
    }

    /** The children of a root or group node; a node of another type answers an empty list of its own. */
    public RtfNodeCollection getChildNodes() {
        return children != null ? children : new RtfNodeCollection();
    }

    public boolean hasChildNodes() {
        return children != null && children.size() > 0;
    }

    public RtfTreeNode getParentNode() {
        return parent;
    }

    void setParentNode(RtfTreeNode parent) {
        this.parent = parent;
    }

    /** The child at index, or null when there is none. */
    public RtfTreeNode getChild(int index) {
        if (children == null || index < 0 || index >= children.size()) {
            return null;
        }
        return children.get(index);
    }

    /** The first direct child whose key is the given keyword, or null. */
    public RtfTreeNode getChild(String keyword) {
        for (int i = 0; children != null && i < children.size(); i++) {
            RtfTreeNode child = children.get(i);
            if (child.type != TEXT && keyword.equals(child.key)) {
                return child;
            }
        }
        return null;
    }

    /** The direct children whose key is the given keyword. */
    public RtfNodeCollection selectChildNodes(String keyword) {
        RtfNodeCollection result = new RtfNodeCollection();
        for (int i = 0; children != null && i < children.size(); i++) {
            RtfTreeNode child = children.get(i);
            if (child.type != TEXT && keyword.equals(child.key)) {
                result.add(child);
            }
        }
        return result;
    }

    public RtfTreeNode firstChild() {
        return getChild(0);
    }

    /** The node after this one in its parent, or null. */
    public RtfTreeNode nextSibling() {
        if (parent == null) {
            return null;
        }
        return parent.getChild(parent.children.indexOf(this) + 1);
    }

    public void appendChild(RtfTreeNode node) {
        if (children == null) {
            throw new IllegalStateException("only a group can hold child nodes");
        }
        children.add(node);
    }

    public void removeChild(int index) {
        RtfTreeNode child = getChild(index);
        if (child != null) {
            children.remove(index);
            if (child.parent == this) {
                child.parent = null;
            }
        }
    }

    public void removeChild(RtfTreeNode node) {
        if (children != null) {
            removeChild(children.indexOf(node));
        }
    }

    /** This node (with its children) written back as RTF text. */
    public String getRtf() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        switch (type) {
        case KEYWORD:
            sb.append('\\').append(key);
            if (hasParameter) {
                sb.append(parameter);
            }
            RtfTreeNode next = nextSibling();
            if (next != null && next.type == TEXT) {
                sb.append(' ');
            }
            break;
        case CONTROL:
            sb.append('\\').append(key);
            if ("'".equals(key)) {
                sb.append(String.format("%02x", parameter & 0xff));
            }
            break;
        case TEXT:
            sb.append(key);
            break;
        case GROUP:
            sb.append('{');
            writeChildren(sb);
            sb.append('}');
            break;
        default:
            writeChildren(sb);
            break;
        }
    }

    private void writeChildren(StringBuilder sb) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).write(sb);
        }
    }
}
