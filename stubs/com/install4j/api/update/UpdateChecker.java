/*
 * Stand-in for com.install4j.api.update.UpdateChecker (install4j update checker, served by no registry).
 * Own code: fetches the update descriptor from the given URL (an XML document whose <entry> elements carry
 * a newVersion attribute) and reports the newest entry that is newer than the installed version (the
 * program's version, ProjectVersionUpdater.getLatestVersion). No URL, a URL that does not answer, or an answer
 * that is not such a document: no update.
 */
package com.install4j.api.update;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.install4j.api.context.UserCanceledException;

public final class UpdateChecker {

	private static final Logger LOG = LoggerFactory.getLogger(UpdateChecker.class);
	private static final int TIMEOUT_MS = 15000;

	private UpdateChecker() {
	}

	public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode)
			throws UserCanceledException, java.io.IOException {
		if (url == null || url.trim().isEmpty()) {
			return new UpdateDescriptor(null);
		}
		Document doc;
		try {
			URLConnection connection = new URL(url.trim()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			try (InputStream in = connection.getInputStream()) {
				doc = factory.newDocumentBuilder().parse(in);
			}
		} catch (Exception e) {
			LOG.info("No update information from {}: {}", url, e.toString());
			return new UpdateDescriptor(null);
		}
		String installed = installedVersion();
		String best = null;
		NodeList entries = doc.getElementsByTagName("entry");
		for (int i = 0; i < entries.getLength(); i++) {
			String version = ((Element) entries.item(i)).getAttribute("newVersion").trim();
			if (version.isEmpty() || (installed != null && compare(version, installed) <= 0)) {
				continue;
			}
			if (best == null || compare(version, best) > 0) {
				best = version;
			}
		}
		return new UpdateDescriptor(best == null ? null : new UpdateDescriptor.Entry(best));
	}

	/** The installed program's version (not its build number): install4j compares the entries with it. */
	private static String installedVersion() {
		return ProjectVersionUpdater.getLatestVersion().toString();
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	static int compare(String a, String b) {
		String[] pa = a.split("[.\\-_]");
		String[] pb = b.split("[.\\-_]");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
