/*
 * Rewrites one field group in place so that a form field becomes fixed content. The constructor
 * takes the first group child as the instruction group and the child right after it as the result
 * group, then collects form fields from the instruction group only. convert acts on the first form
 * field alone: a list becomes its selected item text, a text field keeps its result nodes with
 * some keywords stripped, and a check box turns the whole group into an embedded 16x16 picture.
 * The list and text cases go through rebuildField, which replaces the group's children with a
 * locked field that has a placeholder instruction and the new result nodes.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;

import net.sgoliver.jrtftree.core.RtfNodeCollection;
import net.sgoliver.jrtftree.core.RtfTreeNode;

class FieldRewriter {

    // 16x16 24-bit bitmap drawn for a checked box
    final String bitmapDataFirst = "28000000100000001000000001001800000000000003000074120000741200000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000000000ffffff000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000ffffff000000000000ffffffffffff000000ffffffffffffffffffffffffffffffffffffffffffffffff000000ffffffffffff000000000000ffffffffffffffffff000000ffffffffffffffffffffffffffffffffffff000000ffffffffffffffffff000000000000ffffffffffffffffffffffff000000ffffffffffffffffffffffff000000ffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffff000000ffffffffffff000000ffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffff000000ffffffffffff000000ffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffff000000ffffffffffffffffffffffff000000ffffffffffffffffffffffff000000000000ffffffffffffffffff000000ffffffffffffffffffffffffffffffffffff000000ffffffffffffffffff000000000000ffffffffffff000000ffffffffffffffffffffffffffffffffffffffffffffffff000000ffffffffffff000000000000ffffff000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000ffffff000000000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    // 16x16 24-bit bitmap drawn for an unchecked box
    final String bitmapDataSecond = "28000000100000001000000001001800000000000003000074120000741200000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    /**
     * The field group being rewritten; convert replaces its children, so the caller's tree is
     * changed in place.
     */
    RtfTreeNode rootNode;
    /**
     * Instruction and result groups; rebuildField points both at the new groups it creates.
     */
    RtfTreeNode fieldCodeNode;
    RtfTreeNode resultNode;
    /**
     * Computed once in the constructor and not refreshed after convert rewrites the group.
     */
    List<FormField> fields;

    public FieldRewriter(RtfTreeNode rootNode) {
        this.rootNode = rootNode;
        int i;

        // find the first group child: field instructions, followed by the field result
        for (i = 0; i < rootNode.getChildNodes().size(); ++i) {
            if (rootNode.getChildNodes().get(i).getNodeType() == 4) {
                break;
            }
        }

        // The result group is taken to be the sibling right after the instruction group.
        fieldCodeNode = rootNode.getChildNodes().get(i);
        resultNode = rootNode.getChildNodes().get(i + 1);
        fields = collectFields(fieldCodeNode);
    }

    public List<FormField> getFields() {
        return fields;
    }

    private List<FormField> collectFields(RtfTreeNode node) {
        return FormFieldUtils.collectFormFields(node);
    }

    /**
     * Returns true when the first form field was rewritten, and false when there are no form
     * fields or the first is of type Unknown; fields after the first are ignored.
     */
    public Boolean convert () {
        Boolean result = false;

        if (getFields().isEmpty()) {
            return false;
        }

        FormField formField = getFields().get(0);

        if (formField.getType() == FieldType.List) {
            ListField listField = (ListField)formField;
            // The index comes from ListField.getSelectedIndex, and the chosen item's RTF text
            // becomes a single type-3 node in the new result group.
            String value = listField.getItems()[listField.getSelectedIndex()];
            replaceResult(new RtfTreeNode(3, value, false, 0));
            result = true;
        }
        else if (formField.getType() == FieldType.CheckBox)
        {
            while (rootNode.getChildNodes().size() > 0) rootNode.removeChild(0);
            // Unlike the other branches this one does not call rebuildField, so after the clear
            // above the group holds only picture keywords and data, with no field keyword or
            // result group.
            String dibitmapData;
            // picw and pich match the 16x16 bitmap; picwgoal and pichgoal set the displayed size
            // in twips, 195 each.
            rootNode.appendChild(new RtfTreeNode(1, "pict", false, 0));
            rootNode.appendChild(new RtfTreeNode(1, "dibitmap", true, 0));
            rootNode.appendChild(new RtfTreeNode(1, "picw", true, 16));
            rootNode.appendChild(new RtfTreeNode(1, "pich", true, 16));
            rootNode.appendChild(new RtfTreeNode(1,"picwgoal", true, 195));
            rootNode.appendChild(new RtfTreeNode(1, "pichgoal", true, 195));
            rootNode.appendChild(new RtfTreeNode(1, "picscalex", true, 100));
            rootNode.appendChild(new RtfTreeNode(1, "picscaley", true, 100));
            rootNode.appendChild(new RtfTreeNode(1, "wbmbitspixel", true, 24));
            rootNode.appendChild(new RtfTreeNode(1, "wbmplanes", true, 1));
            // Row width in bytes: 16 pixels x 24 bits / 8 = 48.
            rootNode.appendChild(new RtfTreeNode(1, "wbmwidthbytes", true, 48));
            if (((CheckBoxField) formField).isChecked())
            {
                dibitmapData = bitmapDataFirst;
            }
            else
            {
                dibitmapData = bitmapDataSecond;
            }
            // The hex picture data is appended after all the picture keywords.
            rootNode.appendChild(new RtfTreeNode(3, dibitmapData, false, 0));
            result = true;
        }
        else if (formField.getType() == FieldType.Text)
        {
            ArrayList<RtfTreeNode> resultTextNodes = new ArrayList<RtfTreeNode>();
            // Starts at 1 so the first child of the result group is skipped; each later child is
            // stored at index i - 1 and then stripped.
            for (int i = 1; i < resultNode.getChildNodes().size(); ++i)
            {
                resultTextNodes.add(resultNode.getChildNodes().get(i));
                RtfNodeCollection toRemove = new RtfNodeCollection();

                RtfNodeCollection collection = resultTextNodes.get(i - 1).getChildNodes();
                if (collection == null)
                    continue;

                for (int j = 0; j < collection.size(); ++j)
                {
                    RtfTreeNode child = collection.get(j);
                    // Matching type-1 children with parameter 8194 are gathered first and removed
                    // afterwards, so removal does not shift indices during the scan.
                    if (child.getParameter() == 8194 && child.getNodeType() == 1)
                        toRemove.add(child);
                }

                for (int j = 0; j < toRemove.size(); ++j) {
                    RtfTreeNode child = toRemove.get(j);
                    resultTextNodes.get(i - 1).removeChild(child);
                }
            }
            // The collected nodes, in their original order, become the content of the new result
            // group.
            rebuildField(resultTextNodes);
            result = true;
        }
        return result;
    }

    /**
     * Wraps a single node in a list so it can go through rebuildField.
     */
    private void replaceResult (RtfTreeNode value) {
        List<RtfTreeNode> list = new ArrayList<RtfTreeNode>();
        list.add(value);

        rebuildField(list);
    }

    /**
     * Clears the group and rebuilds it as field and fldlock keywords, an instruction group holding
     * *, fldinst and a nested group with a placeholder text, and a result group that starts with
     * fldrslt followed by the given nodes in order.
     */
    private void rebuildField (List<RtfTreeNode> list) {
        while (rootNode.getChildNodes().size() > 0)
            rootNode.removeChild(0);

        rootNode.appendChild(new RtfTreeNode(1, "field", false, 0));
        rootNode.appendChild(new RtfTreeNode(1, "fldlock", false, 0));

        fieldCodeNode = new RtfTreeNode(4);
        fieldCodeNode.appendChild(new RtfTreeNode(1, "*", false, 0));
        fieldCodeNode.appendChild(new RtfTreeNode(1, "fldinst", false, 0));
        RtfTreeNode fieldInstruction = new RtfTreeNode(4);
        fieldInstruction.appendChild(new RtfTreeNode(3, "INVALID_INSTRUCTION", false, 0));
        fieldCodeNode.appendChild(fieldInstruction);

        resultNode = new RtfTreeNode(4);
        resultNode.appendChild(new RtfTreeNode(1, "fldrslt", false, 0));

        for (RtfTreeNode node : list)
            resultNode.appendChild(node);

        rootNode.appendChild(fieldCodeNode);
        rootNode.appendChild(resultNode);
    }
}
