/*
 * List form field whose items are the ffl entries under its form field node, each kept as RTF
 * text.
 */
package app.rtf;

import net.sgoliver.jrtftree.core.RtfTreeNode;

class ListField extends FormField {

    public ListField (RtfTreeNode node) {
        super(node);
    }

    public String[] getItems () {
        return FormFieldUtils.extractFieldInstructions(getFormFieldNode());
    }

    /**
     * Prefers ffres, then ffdefres, each only when below the item count, else 0; with 3 items,
     * ffres 5 and ffdefres 1 the result is 1.
     */
    public int getSelectedIndex () {
        int itemCount = getItems().length;

        if (getFormFieldNode().getChild("ffres") != null &&
                getFormFieldNode().getChild("ffres").getParameter() < itemCount) {
            return getFormFieldNode().getChild("ffres").getParameter();
        }

        if (getFormFieldNode().getChild("ffdefres") != null &&
                getFormFieldNode().getChild("ffdefres").getParameter() < itemCount) {
            return getFormFieldNode().getChild("ffdefres").getParameter();
        }

        return 0;
    }
}
