package com.brisarex.qsign.app.implementations.views.modelsAndRenderers;

import certificate.CertificateWrapper;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The certification path as a tree: each certificate of the list is the only child of the one before it, so that
 * row i of the fully expanded tree shows certificate i.
 */
public class ChainTreeModel implements TreeModel {

	private final List<CertificateWrapper> chain;

	public ChainTreeModel(List<CertificateWrapper> chain) {
		// The list itself is kept, not a copy; the model fires no events, so later changes to it
		// show only when the tree asks again.
		this.chain = chain;
	}

	/** A tree node: the position of a certificate in the chain, shown by its subject's common name. */
	private class ChainNode {
		private final int index;

		ChainNode(int index) {
			this.index = index;
		}

		@Override
		public String toString() {
			CertificateWrapper certificate = chain.get(index);
			String name = certificate.getSubject().getCommonName();
			// Falls back to the full distinguished name when the subject has no common name.
			return name != null ? name : certificate.getSubject().getDistinguishedName();
		}

		@Override
		public boolean equals(Object o) {
			// Nodes are created anew on every call, so equality and hash are by index alone; that
			// lets the tree match a node to the one it saw before.
			return o instanceof ChainNode && ((ChainNode) o).index == index;
		}

		@Override
		public int hashCode() {
			return index;
		}
	}

	@Override
	public Object getRoot() {
		// An empty chain gives no root and so an empty tree.
		return chain.isEmpty() ? null : new ChainNode(0);
	}

	@Override
	public Object getChild(Object parent, int index) {
		// There is only ever one child, so the requested index is not looked at; callers ask for
		// index 0.
		return new ChainNode(((ChainNode) parent).index + 1);
	}

	@Override
	public int getChildCount(Object parent) {
		// The last certificate of the chain is the only leaf; a chain of 3 gives nodes 0 and 1 one
		// child each.
		return ((ChainNode) parent).index + 1 < chain.size() ? 1 : 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Returns -1 for anything that is not the next certificate in the chain.
		return ((ChainNode) child).index == ((ChainNode) parent).index + 1 ? 0 : -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
	}
}
