/*
 * Static helpers that edit collected ODF elements in place in their DOM, either replacing each
 * with a text node holding its text or removing it. Each helper skips elements whose parent is
 * already null, so running a helper twice over the same collection leaves already edited elements
 * alone.
 */
package odf.sanitize;

import java.util.Collection;

import org.odftoolkit.odfdom.dom.attribute.xlink.XlinkHrefAttribute;
import org.odftoolkit.odfdom.pkg.OdfElement;

public class OdfElementEditor {

    public static void unwrapOrRemove(Collection<OdfElement> elements) {

        for (OdfElement e : elements) {
            if (e.getParentNode() != null) {
                // An element without an xlink:href keeps its text as a plain text node; one with a
                // link is removed whole.
                if (!e.hasOdfAttribute(XlinkHrefAttribute.ATTRIBUTE_NAME)) {
                    e.getParentNode().replaceChild(e.getOwnerDocument().createTextNode(e.getTextContent()), e);
                } else
                    e.getParentNode().removeChild(e);
            }
        }
    }

    public static void unwrapText(Collection<OdfElement> elements) {

        for (OdfElement e : elements) {
            if (e.getParentNode() != null) {
                e.getParentNode().replaceChild(e.getOwnerDocument().createTextNode(e.getTextContent()), e);
            }
        }
    }

    public static void removeElements(Collection<OdfElement> removeElements) {

        for (OdfElement e : removeElements) {
            if (e.getParentNode() != null) {
                e.getParentNode().removeChild(e);
            }
        }
    }

}
