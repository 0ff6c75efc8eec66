/*
 * Test run by FormFieldUtils.findNodes; true collects the node and stops descent.
 */
package app.rtf;

import net.sgoliver.jrtftree.core.RtfTreeNode;

interface NodePredicate {
    Boolean test(RtfTreeNode node);
}
