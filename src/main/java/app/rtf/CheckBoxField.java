/*
 * Reads a check box form field's state from its ffres and ffdefres keywords: checked when ffres is
 * 1, or when ffres is 25 and ffdefres is 1; no ffres child, or any other value, reads as
 * unchecked.
 */
package app.rtf;

import net.sgoliver.jrtftree.core.RtfNodeCollection;
import net.sgoliver.jrtftree.core.RtfTreeNode;

class CheckBoxField extends FormField {

    public CheckBoxField (RtfTreeNode node) {
        super(node);
    }

    public Boolean isChecked () {
        RtfTreeNode formFieldNode = getFormFieldNode();
        RtfNodeCollection nodesFfres = formFieldNode.selectChildNodes("ffres");

        if (nodesFfres.size() == 0) return false;
        if (hasChildWithParameter(formFieldNode,"ffres", 1)) {
            return true;
        }

        if (hasChildWithParameter(formFieldNode, "ffres", 25)) {
            if (hasChildWithParameter(formFieldNode, "ffdefres", 1)) {
                return true;
            }
            else {
                return false;
            }
        }

        return false;
    }

    /**
     * True only when the named child exists and its parameter equals expectedParam; a missing
     * child counts as no match.
     */
    public boolean hasChildWithParameter(RtfTreeNode formFieldNode, String childName, int expectedParam) {
        return formFieldNode.getChild(childName) != null &&
                formFieldNode.getChild(childName).getParameter() == expectedParam;
    }
}
