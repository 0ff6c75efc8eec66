package com.brisarex.qsign.app.implementations.views.modelsAndRenderers;

import java.util.Arrays;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * Two-column tree table (name, value) over the nodes of a {@link TreeNodeBuilder}.
 */
public class TreeNodeTableModel extends DefaultTreeTableModel {

	public TreeNodeTableModel(CertificateTreeNode root) {
		// Two column identifiers, one per column; the list size sets the column count.
		super(root, Arrays.asList("", ""));
	}
}
