/*
 * Turns the calls a ReportWriter receives into a tree of CertificateTreeNodes under an empty root,
 * and getRoot returns that root. A cursor, current, marks where new rows go. writeFlag adds a row
 * and, unless it is terminal, moves the cursor into it. closeSection moves the cursor back up one
 * level, and openSection resets it to the root. Field names are replaced by the bundle's text
 * where the bundle has the key.
 */
package com.brisarex.qsign.app.implementations.views.modelsAndRenderers;

import com.brisarex.crypto.formatters.ReportWriter;
import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;

import resources.ApplicationResources;
import resources.BundleStrings;

/**
 * Builds the tree of {@link CertificateTreeNode}s from what a formatter writes. Field names are shown in the words of
 * the given bundle where it has them.
 */
public class TreeNodeBuilder extends ReportWriter<CertificateTreeNode> {

	private final BundleStrings labels;
	private final CertificateTreeNode root = new CertificateTreeNode("", "", "");
	/**
	 * This is the node that receives the next row; it starts at the root.
	 */
	private CertificateTreeNode current = root;

	public TreeNodeBuilder(BundleStrings labels) {
		this.labels = labels;
	}

	public CertificateTreeNode getRoot() {
		return root;
	}

	private String label(String name) {
		// A name missing from the bundle is shown exactly as the formatter wrote it.
		return labels.hasKey(name) ? labels.getString(name) : name;
	}

	private void addLeaf(String name, String value, String details) {
		current.add(new CertificateTreeNode(label(name), value, details));
	}

	@Override
	public void openSection() {
		// Every section starts at the top level, whatever nesting an earlier section left open.
		current = root;
	}

	@Override
	public void writeFlag(String name, boolean terminal) {
		// A flag row has an empty value column; its translated name doubles as the details text.
		CertificateTreeNode node = new CertificateTreeNode(label(name), "", label(name));
		current.add(node);
		if (!terminal) {
			current = node;
		}
	}

	@Override
	public void closeSection() {
		// Extra closes never climb above the root; otherwise the cursor moves to its parent node.
		if (current != root) {
			current = (CertificateTreeNode) current.getParent();
		}
	}

	@Override
	public void writeValue(String name, String valueString, boolean value) {
		// When the flag is true, the value column still shows valueString. The details instead
		// read "<isCritical label>: <yes text>" with valueString on the next line.
		addLeaf(name, valueString, value ? label("isCritical") + ": " + formatCritical(true) + "\n" + valueString : valueString);
	}

	@Override
	public void writeNamedValue(String name, String label, String valueString, boolean value) {
		// The value column shows the given label and the details show valueString. The parameter
		// named label does not hide the label method, so label("isCritical") still looks up the
		// bundle.
		addLeaf(name, label, value ? label("isCritical") + ": " + formatCritical(true) + "\n" + valueString : valueString);
	}

	@Override
	public void writeBooleanField(String name, boolean b) {
		addLeaf(name, formatBoolean(b), formatBoolean(b));
	}

	@Override
	public String formatBoolean(Boolean b) {
		// Only Boolean.TRUE gives the yes text; false and null both give the no text.
		return Boolean.TRUE.equals(b) ? ApplicationResources.versionInfo.buttonStrings.yesButtonText()
				: ApplicationResources.versionInfo.buttonStrings.noButtonText();
	}

	@Override
	public String formatCritical(Boolean b) {
		// Criticality uses the same yes/no texts as any other boolean.
		return formatBoolean(b);
	}

	@Override
	public String formatInt(int i) {
		return Integer.toString(i);
	}

	@Override
	public String formatKeyUsage(KeyUsage keyUsage) {
		// Usages are listed in this fixed bit order and joined with ", ". A key usage with only
		// digitalSignature and keyCertSign gives "<digital signature text>, <key cert sign text>".
		// One with no bits set gives an empty string.
		List<String> usages = new LinkedList<>();
		if (keyUsage.hasUsages(KeyUsage.digitalSignature))
			usages.add(ApplicationResources.settings.certificate.digitalSignature());
		if (keyUsage.hasUsages(KeyUsage.nonRepudiation))
			usages.add(ApplicationResources.settings.certificate.nonRepudiation());
		if (keyUsage.hasUsages(KeyUsage.keyEncipherment))
			usages.add(ApplicationResources.settings.certificate.keyEncipherment());
		if (keyUsage.hasUsages(KeyUsage.dataEncipherment))
			usages.add(ApplicationResources.settings.certificate.dataEncipherment());
		if (keyUsage.hasUsages(KeyUsage.keyAgreement))
			usages.add(ApplicationResources.settings.certificate.keyAgreement());
		if (keyUsage.hasUsages(KeyUsage.keyCertSign))
			usages.add(ApplicationResources.settings.certificate.keyCertSign());
		if (keyUsage.hasUsages(KeyUsage.cRLSign))
			usages.add(ApplicationResources.settings.certificate.crlSign());
		if (keyUsage.hasUsages(KeyUsage.encipherOnly))
			usages.add(ApplicationResources.settings.certificate.encipherOnly());
		if (keyUsage.hasUsages(KeyUsage.decipherOnly))
			usages.add(ApplicationResources.settings.certificate.decipherOnly());
		return Joiner.on(", ").join(usages);
	}
}
