/*
 * Finds and neutralises active content in RTF. convertRtf checks the header, parses the text, then
 * runs four passes over the tree in order: add fldlock to unlocked fields, drop macro keywords and
 * groups, drop object groups, and rewrite field groups through FieldRewriter. It returns
 * regenerated RTF only when a pass found something, and otherwise the input string unchanged.
 * containsFieldsTree runs the first three passes with performChanges false as a read-only check,
 * and every tree search goes through findNodes.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;

import net.sgoliver.jrtftree.core.RtfNodeCollection;
import net.sgoliver.jrtftree.core.RtfTree;
import net.sgoliver.jrtftree.core.RtfTreeNode;

class FormFieldUtils {

    /**
     * Type-1 nodes keyed ffentrymcr or ffexitmcr.
     */
    public static Boolean isEntryOrExitMacro(RtfTreeNode node) {
        if (node.getNodeType() != 1) return false;
        return
                "ffentrymcr".equals(node.getNodeKey()) ||
                        "ffexitmcr".equals(node.getNodeKey());
    }

    /**
     * Matches a group whose first child is a macro keyword, or whose first child is * and second a
     * macro keyword; an empty group never matches.
     */
    public static Boolean isMacroGroup(RtfTreeNode node) {
        if (node.getNodeType() != 4) return false;
        RtfNodeCollection children = node.getChildNodes();
        if (children.size() < 1) return false;
        if (isEntryOrExitMacro(children.get(0))) return true;
        return children.size() > 1 &&
                "*".equals(children.get(0).getNodeKey()) &&
                isEntryOrExitMacro(children.get(1));
    }

    public static Boolean isObjectGroup(RtfTreeNode node) {
        if (node.getNodeType() != 4) return false;
        if (!node.hasChildNodes()) return false;
        return "object".equals(node.firstChild().getNodeKey());
    }

    /**
     * Matches a group shaped as *, then a type-1 ffl keyword, then the list item content.
     */
    public static Boolean isFflGroup(RtfTreeNode node) {
        return node.getNodeType() == 4 &&
                node.getChildNodes().size() > 1 &&
                "*".equals(node.getChildNodes().get(0).getNodeKey()) &&
                node.getChildNodes().get(1).getNodeType() == 1 &&
                "ffl".equals(node.getChildNodes().get(1).getNodeKey());
    }

    /**
     * Same shape test as isFflGroup, with formfield as the second child's key.
     */
    public static Boolean isFormFieldGroup(RtfTreeNode node) {
        return node.getNodeType() == 4 &&
                node.getChildNodes().size() > 1 &&
                "*".equals(node.getChildNodes().get(0).getNodeKey()) &&
                node.getChildNodes().get(1).getNodeType() == 1 &&
                "formfield".equals(node.getChildNodes().get(1).getNodeKey());
    }

    /**
     * Matches a whole field group, the unit FieldRewriter takes: a group whose first child is the
     * type-1 field keyword.
     */
    public static Boolean isFieldGroup(RtfTreeNode node) {
        return node.getNodeType() == 4 &&
                node.hasChildNodes() &&
                node.getChildNodes().get(0).getNodeType() == 1 &&
                "field".equals(node.getChildNodes().get(0).getNodeKey());
    }

    /**
     * The non-short-circuit | makes every collected block convert, even after an earlier one
     * returned true.
     */
    public static Boolean convertFields(RtfTree rtf) {
        // All rewriters are built, and read their form fields, before any block is converted.
        List<FieldRewriter> ranges = collectFieldBlocks(rtf.getRootNode());
        Boolean result = false;
        for (int i = 0; i < ranges.size(); ++i)
            result = result | ranges.get(i).convert();
        return result;
    }

    /**
     * Builds a typed FormField for each formfield group under node, in document order.
     */
    public static List<FormField> collectFormFields(RtfTreeNode node) {
        List<RtfTreeNode> fields = findNodes(node, new NodePredicate() {
            @Override
            public Boolean test(RtfTreeNode element) {
                return isFormFieldGroup(element);
            }
        });
        List<FormField> result = new ArrayList<FormField>();
        for (RtfTreeNode field : fields)
            result.add(FormField.create(field));
        return result;
    }


    /**
     * Decodes and re-encodes with the platform default charset.
     */
    public static byte[] convertBytes(byte[] bytes) throws Exception {
        String input = new String(bytes);
        return convertRtf(input).getBytes();
    }

    public static String convertRtf(String input) throws Exception {
        checkHeader(input);
        RtfTree rtf = new RtfTree();
        rtf.loadRtfText(input);
        Boolean founds = false;
        // Compound |= evaluates each call, so every pass runs even after an earlier one finds
        // something, and each later pass sees the tree the earlier ones changed.
        founds |= unlockFields(rtf.getRootNode(), true);
        founds |= removeMacros(rtf.getRootNode(), true);
        founds |= removeObjects(rtf.getRootNode(), true);
        founds |= convertFields(rtf);
        // When nothing was found, the original text is returned rather than the parser's
        // regenerated RTF.
        return founds ? rtf.getRtf() : input;
    }

    /**
     * For a type-1 field keyword, scans the parent's children from index 1 up to the first group,
     * treating the keyword as the parent's first child. If none of those is fldlock, the field
     * counts as found and, when performChanges is true, the parent's children are replaced by the
     * field keyword, a new fldlock, the scanned keywords, the instruction group and the result
     * group. Returns true when any such unlocked field exists in the subtree.
     */
    public static Boolean unlockFields(RtfTreeNode node, Boolean performChanges) {
        Boolean result = false;
        RtfTreeNode parent = node.getParentNode();
        if (node.getNodeType() == 1 &&
                "field".equals(node.getNodeKey())) {
            int i = 1;
            RtfTreeNode field = node;
            result = true;
            RtfNodeCollection additionalFields = new RtfNodeCollection();
            while (parent.getChild(i).getNodeType() != 4) {
                additionalFields.add(parent.getChild(i));
                if ("fldlock".equals(parent.getChild(i).getNodeKey()))
                    result = false;
                i++;
            }
            RtfTreeNode fieldCode = parent.getChild(i);
            RtfTreeNode fieldResult = parent.getChild(i + 1);
            if (result && performChanges) {
                parent.getChildNodes().clear();
                parent.getChildNodes().add(field);
                parent.getChildNodes().add(new RtfTreeNode(1, "fldlock", false, 0));
                parent.getChildNodes().addRange(additionalFields);
                parent.getChildNodes().add(fieldCode);
                parent.getChildNodes().add(fieldResult);
            }
        }
        if (node.hasChildNodes()) {
            for (int i = 0; i < node.getChildNodes().size(); ++i) {
                RtfTreeNode child = node.getChild(i);
                // Recursion reads the child list after any rebuild above, so it walks the new
                // children.
                result |= unlockFields(child, performChanges);
            }
        }
        return result;
    }

    /**
     * Rebuilds each child list without macros: a macro group is dropped, and a bare macro keyword
     * is dropped together with the sibling after it, so children [a, ffentrymcr, x, b] become [a,
     * b]. Kept children are processed recursively before being kept; with performChanges false
     * only the return value is computed.
     */
    public static Boolean removeMacros(RtfTreeNode node, Boolean performChanges) {
        Boolean result = false;
        if (!node.hasChildNodes()) {
            return false;
        }
        RtfNodeCollection newChildren = new RtfNodeCollection();
        for (int i = 0; i < node.getChildNodes().size(); ++i) {
            RtfTreeNode child = node.getChild(i);
            if (isMacroGroup(child)) { result = true; continue; }
            if (isEntryOrExitMacro(child)) { ++i; result = true; continue; }
            // | rather than || so the recursive call always runs.
            result = result | removeMacros(child, performChanges);
            newChildren.add(child);
        }
        if (performChanges) {
            node.getChildNodes().clear();
            node.getChildNodes().addRange(newChildren);
        }
        return result;
    }

    /**
     * Same rebuild as removeMacros, dropping groups whose first child is the object keyword.
     */
    public static Boolean removeObjects(RtfTreeNode node, Boolean performChanges) {
        Boolean result = false;
        if (!node.hasChildNodes()) { return false; }
        RtfNodeCollection newChildren = new RtfNodeCollection();
        for (int i = 0; i < node.getChildNodes().size(); ++i) {
            RtfTreeNode child = node.getChild(i);
            if (isObjectGroup(child)) { result = true; continue; }
            result = result | removeObjects(child, performChanges);
            newChildren.add(child);
        }
        if (performChanges) {
            node.getChildNodes().clear();
            node.getChildNodes().addRange(newChildren);
        }
        return result;
    }

    public static Boolean containsFields (byte[] bytes) throws Exception {
        String input = new String(bytes);
        return containsFieldsText(input);
    }

    public static Boolean containsFieldsText(String input) throws Exception {
        checkHeader(input);
        RtfTree rtf = new RtfTree();

        // A nonzero result from loadRtfText is reported as an invalid format.
        if (rtf.loadRtfText(input) != 0)
            throw new Exception("Invalid RTF format");

        return containsFieldsTree(rtf);
    }

    /**
     * Read-only: each pass runs with performChanges false and the first hit returns true.
     * convertFields is not consulted, so a document whose only fields are already locked reports
     * false.
     */
    public static Boolean containsFieldsTree(RtfTree rtf) {
        if (unlockFields(rtf.getRootNode(), false)) return true;
        if (removeMacros(rtf.getRootNode(), false)) return true;
        if (removeObjects(rtf.getRootNode(), false)) return true;
        return false;
    }

    /**
     * Requires the text to start with {\rtf; null is rejected the same way.
     */
    private static void checkHeader(String input) throws Exception {
        if (input == null || !input.startsWith("{\\rtf"))
           throw new Exception("Invalid file format");
    }

    /**
     * One FieldRewriter per outermost field group; field groups nested inside a matched group are
     * not collected, because findNodes stops at a match.
     */
    public static List<FieldRewriter> collectFieldBlocks(RtfTreeNode node) {
        List<RtfTreeNode> fields = findNodes(node, new NodePredicate() {
            @Override
            public Boolean test(RtfTreeNode element) {
                return isFieldGroup(element);
            }
        });
        List<FieldRewriter> result = new ArrayList<FieldRewriter>();
        for (RtfTreeNode field : fields)
            result.add(new FieldRewriter(field));
        return result;
    }

    /**
     * For each ffl group, concatenates the RTF of every sibling after the ffl keyword into one
     * string; the array follows document order.
     */
    public static String[] extractFieldInstructions(RtfTreeNode node) {
        List<RtfTreeNode> ffls = findNodes(node, new NodePredicate() {
            @Override
            public Boolean test(RtfTreeNode element) {
                return isFflGroup(element);
            }
        });
        String[] result = new String[ffls.size()];
        for (int i = 0; i < ffls.size(); ++i) {
            StringBuilder sb = new StringBuilder();
            RtfTreeNode item = ffls.get(i).getChild("ffl").nextSibling();
            for (; item != null; item = item.nextSibling())
                sb.append(item.getRtf());
            result[i] = sb.toString();
        }
        return result;
    }

    /**
     * Depth-first and pre-order: a matching node is added and its subtree is not searched, and a
     * node with null children ends that branch.
     */
    public static List<RtfTreeNode> findNodes(RtfTreeNode node, NodePredicate predicate) {
        List<RtfTreeNode> result = new ArrayList<RtfTreeNode>();
        if (predicate.test(node)) {
            result.add(node);
        }
        else if (node.getChildNodes() != null) {
            for (int i = 0; i < node.getChildNodes().size(); ++i) {
                List<RtfTreeNode> subNodes = findNodes(node.getChildNodes().get(i), predicate);
                result.addAll(subNodes);
            }
        }
        return result;
    }
}
