/*
 * Stand-in for net.sgoliver.jrtftree.core.RtfNodeCollection (the jRtfTree RTF parser, served by no registry).
 * Own code: an ordered list of RTF tree nodes. The list a group node owns makes that group the parent of every
 * node added to it; a list made with the public constructor only collects nodes and leaves their parents alone.
 */
package net.sgoliver.jrtftree.core;

import java.util.ArrayList;
import java.util.List;

public class RtfNodeCollection {

    private final List<RtfTreeNode> nodes = new ArrayList<>();
    private final RtfTreeNode owner;

    public RtfNodeCollection() {
        this(null);
    }

    RtfNodeCollection(RtfTreeNode owner) {
        this.owner = owner;
    }

    public int size() {
        return nodes.size();
    }

    public RtfTreeNode get(int index) {
        return nodes.get(index);
    }

    public void add(RtfTreeNode node) {
        nodes.add(node);
        if (owner != null) {
            node.setParentNode(owner);
        }
    }

    public void addRange(RtfNodeCollection collection) {
        for (int i = 0; i < collection.size(); i++) {
            add(collection.get(i));
        }
    }

    public void clear() {
        nodes.clear();
    }

    int indexOf(RtfTreeNode node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    void remove(int index) {
        nodes.remove(index);
    }
}
