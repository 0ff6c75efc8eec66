package com.brisarex.qsign.app.implementations.views.modelsAndRenderers;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * One row of a certificate, CRL, OCSP or policy report: a name, a short value and the full text shown below the
 * tree when the row is selected.
 */
public class CertificateTreeNode extends DefaultMutableTreeTableNode {

	private final String name;
	private final String value;
	private final String details;

	public CertificateTreeNode(String name, String value, String details) {
		// The name is also the node's user object and its text in the tree.
		super(name);
		this.name = name;
		this.value = value;
		this.details = details;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDetails() {
		return details;
	}

	@Override
	public int getColumnCount() {
		// Column 0 shows the name; every other column shows the value.
		return 2;
	}

	@Override
	public Object getValueAt(int column) {
		return column == 0 ? name : value;
	}

	@Override
	public boolean isEditable(int column) {
		// Rows are read-only.
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
