/*
 * Defines two tree-table columns for signature attributes, each with its own renderer.
 * AttributeValueColumn yields a row's StatusEntry and draws it with a status icon;
 * AttributeTypeColumn yields the row itself and draws its trimmed payload text with an icon chosen
 * by attribute type. Both renderers pass text, not the object, to the default renderer and then
 * replace the icon it set.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.qsign.app.implementations.models.SignatureAttributeModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import resources.ApplicationResources;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class SignatureAttributeColumns {

    public static class AttributeValueColumn extends TableColumns.AbstractColumn<SignatureAttributeModel, SignatureAttributeModel.StatusEntry> {

        /**
         * Header-less column 100 pixels wide.
         */
        public AttributeValueColumn() {
            super("", 100);
            // Field initializers run before this constructor body, so the renderer is non-null
            // here; these folder icons stay for any value that is not a StatusEntry.
            renderer.setOpenIcon(ApplicationResources.icons.folderIcon());
            renderer.setClosedIcon(ApplicationResources.icons.folderIcon());
            renderer.setLeafIcon(ApplicationResources.icons.folderIcon());
        }

        @Override
        public SignatureAttributeModel.StatusEntry getValue(SignatureAttributeModel model) {
            return model.getEntry();
        }

        @Override
        public TreeCellRenderer getTreeCellRenderer() {
            return renderer;
        }

        private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                          boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

                // StatusEntry values keep their text but get the icon from
                // AppSwingUtils.statusIcon instead of a folder icon.
                if (value instanceof SignatureAttributeModel.StatusEntry) {
                    SignatureAttributeModel.StatusEntry statusEntry = (SignatureAttributeModel.StatusEntry) value;
                    Icon icon = AppSwingUtils.statusIcon(statusEntry.status, false);
                    // DefaultTreeCellRenderer returns itself, a JLabel, so the cast holds and the
                    // following setIcon overrides the icon it just chose.
                    JLabel result = (JLabel) super.getTreeCellRendererComponent(tree, value.toString(), selected, expanded, leaf, row, hasFocus);
                    result.setIcon(icon);
                    return result;
                } else {
                    return super.getTreeCellRendererComponent(tree, value.toString(), selected, expanded, leaf, row, hasFocus);
                }
            }
        };

    }

    public static class AttributeTypeColumn extends TableColumns.AbstractColumn<SignatureAttributeModel, SignatureAttributeModel> {

        public AttributeTypeColumn() {
            super("", 100);
        }

        @Override
        public SignatureAttributeModel getValue(SignatureAttributeModel model) {
            // Returns the whole model so the renderer can read both its attribute type and its
            // payload.
            return model;
        }

        @Override
        public TreeCellRenderer getTreeCellRenderer() {
            return renderer;
        }

        private final TreeCellRenderer renderer = new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                          boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                if (value instanceof SignatureAttributeModel) {
                    SignatureAttributeModel at = (SignatureAttributeModel) value;
                    ImageIcon icon = null;
                    // Types not listed here leave icon null, and setIcon(null) then shows no icon
                    // for that row.
                    switch (at.getAttrType()) {
                        case VALIDITY:
                            icon = ApplicationResources.icons.validityIcon();
                            break;
                        case CREDIBILITY:
                            icon = ApplicationResources.icons.credibilityIcon();
                            break;
                        case DATE:
                            icon = ApplicationResources.icons.dateIcon();
                            break;
                        case COMMITMENT:
                            icon = ApplicationResources.icons.commitmentIcon();
                            break;
                        case PLACE:
                            icon = ApplicationResources.icons.placeIcon();
                            break;
                        case CRL:
                            icon = ApplicationResources.icons.crlIcon();
                            break;
                        case POLICY:
                            icon = ApplicationResources.icons.policyIcon();
                            break;
                    }
                    // The label text is the payload's toString with surrounding whitespace
                    // trimmed.
                    JLabel result = (JLabel) super.getTreeCellRendererComponent(tree, at.getPayload().toString().trim(), selected, expanded, leaf, row, hasFocus);
                    result.setIcon(icon);

                    return result;
                }

                // Other values are drawn as plain text with the renderer's default icons.
                return super.getTreeCellRendererComponent(tree, value.toString(), selected, expanded, leaf, row, hasFocus);
            }

        };

    }

}
