/*
 * Form field of fftype 0; adds nothing to FormField's behaviour.
 */
package app.rtf;

import net.sgoliver.jrtftree.core.RtfTreeNode;

class TextField extends FormField {

    public TextField (RtfTreeNode node) {
        super(node);
    }
}
