/*
 * Wraps a form field group node and reads its kind from the fftype parameter. create builds a
 * plain instance only to read that type, then returns a ListField, TextField or CheckBoxField on
 * the same node; Unknown keeps the plain instance. Subclasses read their data through
 * getFormFieldNode.
 */
package app.rtf;

import net.sgoliver.jrtftree.core.RtfTreeNode;

class FormField {

    private RtfTreeNode node;

    public static FormField create (RtfTreeNode node) {

        FormField result = new FormField(node);
        FieldType type = result.getType();

        switch (type)
        {
            case List:
                result = new ListField(node);
                break;
            case Text:
                result = new TextField(node);
                break;
            case CheckBox:
                result = new CheckBoxField(node);
                break;
            default:
                break;
        }

        return result;

    }

    protected FormField (RtfTreeNode node) {
        this.node = node;
    }

    public FieldType getType () {
        int ffTypeParameter = getFormFieldNode().getChild("fftype").getParameter();

        return typeFromCode(ffTypeParameter);
    }

    /**
     * Returns the node right after the formfield keyword; fftype, ffres, ffdefres and the ffl
     * groups are looked up under it.
     */
    protected RtfTreeNode getFormFieldNode () {
        return node.getChild("formfield").nextSibling();
    }

    private FieldType typeFromCode (int number) {
        FieldType result;

        switch (number) {
            case 0: 
                result = FieldType.Text; 
                break;
            case 1: 
                result = FieldType.CheckBox; 
                break;
            case 2: 
                result = FieldType.List; 
                break;
            default: 
                result = FieldType.Unknown; 
                break;
        }

        return result;
    }
}
