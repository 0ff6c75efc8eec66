/*
 * Finds and rewrites fields, hidden text, scripts, macros, embedded objects and externally linked
 * images in the content tree of an ODF text document. collectElements walks the DOM depth-first
 * and groups qualifying elements by their ODFDOM class in a multimap. sanitize loads the document,
 * collects, applies an OdfElementEditor operation per class and saves the result to new bytes.
 * hasRemovableContent repeats the same element tests on its own recursive walk but stops at the
 * first match, giving a yes or no without building the map. The tests are written out in both
 * collectElements and hasRemovableContent, so a changed rule must be changed in both to keep
 * validation and sanitizing in step.
 */
package odf.sanitize;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.dom.attribute.text.TextFixedAttribute;
import org.odftoolkit.odfdom.dom.attribute.text.TextFormulaAttribute;
import org.odftoolkit.odfdom.dom.attribute.xlink.XlinkHrefAttribute;
import org.odftoolkit.odfdom.dom.element.draw.DrawAElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawAppletElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawAreaCircleElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawAreaPolygonElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawAreaRectangleElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawImageElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawImageMapElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawObjectElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawObjectOleElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawPluginElement;
import org.odftoolkit.odfdom.dom.element.office.OfficeBinaryDataElement;
import org.odftoolkit.odfdom.dom.element.text.TextConditionalTextElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseDisplayElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseNameElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseRowNumberElement;
import org.odftoolkit.odfdom.dom.element.text.TextDateElement;
import org.odftoolkit.odfdom.dom.element.text.TextDdeConnectionElement;
import org.odftoolkit.odfdom.dom.element.text.TextExecuteMacroElement;
import org.odftoolkit.odfdom.dom.element.text.TextExpressionElement;
import org.odftoolkit.odfdom.dom.element.text.TextFileNameElement;
import org.odftoolkit.odfdom.dom.element.text.TextHiddenParagraphElement;
import org.odftoolkit.odfdom.dom.element.text.TextHiddenTextElement;
import org.odftoolkit.odfdom.dom.element.text.TextMeasureElement;
import org.odftoolkit.odfdom.dom.element.text.TextScriptElement;
import org.odftoolkit.odfdom.dom.element.text.TextTextInputElement;
import org.odftoolkit.odfdom.dom.element.text.TextTimeElement;
import org.odftoolkit.odfdom.dom.element.text.TextVariableSetElement;
import org.odftoolkit.odfdom.pkg.OdfElement;
import org.w3c.dom.Node;

/**
 * Package-private and made only of static methods, so callers in this package use it without
 * creating an instance.
 */
class OdfSanitizer {

    /**
     * Expects bytes that OdfTextDocument can load; exceptions from loading or saving propagate to
     * the caller. The input array is only read, and the result comes from a fresh save.
     */
    public static byte[] sanitize(byte[] sourceBytes) throws Exception {

        final OdfTextDocument document = OdfTextDocument.loadDocument(new ByteArrayInputStream(sourceBytes));
        // Only the subtree under the content DOM's root is walked, so elements elsewhere in the
        // package are not collected.
        final Multimap<Class<? extends OdfElement>, OdfElement> map = collectElements((Node) document.getContentDom().getRootElement());

        // map.keys() returns every key once per entry, so each class's whole collection is handled
        // as many times as it has elements. With entries [date a, time b, date c], the loop sees
        // date, time, date. The first date pass edits a and c, and the last finds both detached
        // and skips them through the null-parent checks in OdfElementEditor.
        for (Class<? extends OdfElement> cls : map.keys()) {

            // Fields, hidden text and paragraphs, DDE connections and external images are replaced
            // by a text node holding their text. The words stay, but the element itself is gone,
            // so formerly hidden content becomes ordinary text.
            if (TextDateElement.class.equals(cls) || TextTimeElement.class.equals(cls)
                    || TextFileNameElement.class.equals(cls) || TextVariableSetElement.class.equals(cls)
                    || TextExpressionElement.class.equals(cls) || TextDatabaseDisplayElement.class.equals(cls)
                    || TextDatabaseRowNumberElement.class.equals(cls) || TextDatabaseNameElement.class.equals(cls)
                    || TextConditionalTextElement.class.equals(cls) || TextHiddenTextElement.class.equals(cls)
                    || TextHiddenParagraphElement.class.equals(cls) || TextDdeConnectionElement.class.equals(cls)
                    || DrawImageElement.class.equals(cls)) {
                // Once an outer element is replaced, any collected elements nested inside it
                // remain only in the detached subtree, so later edits to them do not change the
                // saved document.
                OdfElementEditor.unwrapText(map.get(cls));
            }
            // These are deleted with their whole subtree, so a text input or macro field loses the
            // text it showed as well.
            if (TextTextInputElement.class.equals(cls) || TextExecuteMacroElement.class.equals(cls)
                    || DrawObjectElement.class.equals(cls) || DrawObjectOleElement.class.equals(cls)
                    || DrawAppletElement.class.equals(cls) || DrawPluginElement.class.equals(cls)) {
                OdfElementEditor.removeElements(map.get(cls));
            }
            // Scripts become plain text when they carry no xlink:href and are deleted when they
            // do.
            if (TextScriptElement.class.equals(cls)) {
                OdfElementEditor.unwrapOrRemove(map.get(cls));
            }
            if (TextMeasureElement.class.equals(cls) || OfficeBinaryDataElement.class.equals(cls)
                    || DrawAElement.class.equals(cls) || DrawImageMapElement.class.equals(cls)
                    || DrawAreaRectangleElement.class.equals(cls) || DrawAreaCircleElement.class.equals(cls)
                    || DrawAreaPolygonElement.class.equals(cls)) {
            }
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Serializes the package, including the edited content tree, into the in-memory stream
        // whose bytes are returned.
        document.save(stream);

        return stream.toByteArray();
    }

    /**
     * Recurses over child nodes in document order, adding each qualifying child before descending
     * into it, so each key's values stay in pre-order. LinkedListMultimap keeps that insertion
     * order and allows many values per key. Every node is visited once, so no element appears
     * twice. Each level builds its own map and merges it into its parent's with putAll.
     */
    public static Multimap<Class<? extends OdfElement>, OdfElement> collectElements(final Node node) {

        // The 30 is only an initial sizing for expected keys, not a limit.
        Multimap<Class<? extends OdfElement>, OdfElement> map = LinkedListMultimap.create(30);

        // A childless node skips the loop and yields an empty map, never null.
        if (node.getChildNodes().getLength() != 0) {
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                final Node kidNode = node.getChildNodes().item(i);

                // At most one branch of this chain matches a node, so each element is filed under
                // a single key, and non-element nodes fail every test. A date, time or file-name
                // field qualifies unless text:fixed is present and true, which is the same as not
                // (has fixed and fixed is true). Example: no fixed attribute, or fixed false, is
                // collected; fixed true is skipped.
                if (TextDateElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())) {
                    map.put(TextDateElement.class, TextDateElement.class.cast(kidNode));
                } else if (TextTimeElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())) {
                    map.put(TextTimeElement.class, TextTimeElement.class.cast(kidNode));
                } else if (TextFileNameElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())) {
                    map.put(TextFileNameElement.class, TextFileNameElement.class.cast(kidNode));
                } else if (TextVariableSetElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(TextFormulaAttribute.ATTRIBUTE_NAME)) {
                    // Reached only for variable-set and expression fields carrying text:formula;
                    // ones without a formula are left uncollected.
                    map.put(TextVariableSetElement.class, TextVariableSetElement.class.cast(kidNode));
                } else if (TextExpressionElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(TextFormulaAttribute.ATTRIBUTE_NAME)) {
                    map.put(TextExpressionElement.class, TextExpressionElement.class.cast(kidNode));
                } else if (TextTextInputElement.class.isInstance(kidNode)) {// NOTE: such element will be deleted !
                    map.put(TextTextInputElement.class, TextTextInputElement.class.cast(kidNode));
                } else if (TextDatabaseDisplayElement.class.isInstance(kidNode)) {
                    map.put(TextDatabaseDisplayElement.class, TextDatabaseDisplayElement.class.cast(kidNode));
                } else if (TextDatabaseRowNumberElement.class.isInstance(kidNode)) {
                    map.put(TextDatabaseRowNumberElement.class, TextDatabaseRowNumberElement.class.cast(kidNode));
                } else if (TextDatabaseNameElement.class.isInstance(kidNode)) {
                    map.put(TextDatabaseNameElement.class, TextDatabaseNameElement.class.cast(kidNode));
                } else if (TextConditionalTextElement.class.isInstance(kidNode)) {
                    map.put(TextConditionalTextElement.class,
                            TextConditionalTextElement.class.cast(kidNode));
                } else if (TextHiddenTextElement.class.isInstance(kidNode)) {
                    map.put(TextHiddenTextElement.class, TextHiddenTextElement.class.cast(kidNode));
                } else if (TextScriptElement.class.isInstance(kidNode)) {
                    map.put(TextScriptElement.class, TextScriptElement.class.cast(kidNode));
                } else if (TextExecuteMacroElement.class.isInstance(kidNode)) {
                    map.put(TextExecuteMacroElement.class, TextExecuteMacroElement.class.cast(kidNode));
                } else if (TextHiddenParagraphElement.class.isInstance(kidNode)) {
                    map.put(TextHiddenParagraphElement.class,
                            TextHiddenParagraphElement.class.cast(kidNode));
                } else if (TextDdeConnectionElement.class.isInstance(kidNode)) {
                    map
                            .put(TextDdeConnectionElement.class, TextDdeConnectionElement.class.cast(kidNode));
                } else if (TextMeasureElement.class.isInstance(kidNode)) {
                    map.put(TextMeasureElement.class, TextMeasureElement.class.cast(kidNode));
                } else if (DrawImageElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(XlinkHrefAttribute.ATTRIBUTE_NAME)
                        && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME)
                                .startsWith("Pictures") && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME)
                                        .startsWith("./")) {
                    // Images qualify only with an xlink:href not starting with Pictures or ./,
                    // compared case-sensitively. Example: Pictures/1.png and ./a.png are skipped,
                    // while ../photo.png, images/a.png and pictures/a.png are collected. Images
                    // with no href at all are not collected.
                    map.put(DrawImageElement.class, DrawImageElement.class.cast(kidNode));
                } else if (OfficeBinaryDataElement.class.isInstance(kidNode)) {
                    map.put(OfficeBinaryDataElement.class, OfficeBinaryDataElement.class.cast(kidNode));
                } else if (DrawObjectElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(XlinkHrefAttribute.ATTRIBUTE_NAME)
                        && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME)
                                .startsWith("./")) {
                    // Objects qualify only with an xlink:href not starting with ./; unlike images,
                    // a Pictures prefix is not exempt, and an object without an href is not
                    // collected.
                    map.put(DrawObjectElement.class, DrawObjectElement.class.cast(kidNode));
                } else if (DrawObjectOleElement.class.isInstance(kidNode)) {
                    map.put(DrawObjectOleElement.class, DrawObjectOleElement.class.cast(kidNode));
                } else if (DrawAppletElement.class.isInstance(kidNode)) {
                    map.put(DrawAppletElement.class, DrawAppletElement.class.cast(kidNode));
                } else if (DrawPluginElement.class.isInstance(kidNode)) {
                    map.put(DrawPluginElement.class, DrawPluginElement.class.cast(kidNode));
                } else if (DrawAElement.class.isInstance(kidNode)) {
                    map.put(DrawAElement.class, DrawAElement.class.cast(kidNode));
                } else if (DrawImageMapElement.class.isInstance(kidNode)) {
                    map.put(DrawImageMapElement.class, DrawImageMapElement.class.cast(kidNode));
                } else if (DrawAreaRectangleElement.class.isInstance(kidNode)) {
                    map.put(DrawAreaRectangleElement.class, DrawAreaRectangleElement.class.cast(kidNode));
                } else if (DrawAreaCircleElement.class.isInstance(kidNode)) {
                    map.put(DrawAreaCircleElement.class, DrawAreaCircleElement.class.cast(kidNode));
                } else if (DrawAreaPolygonElement.class.isInstance(kidNode)) {
                    map.put(DrawAreaPolygonElement.class, DrawAreaPolygonElement.class.cast(kidNode));
                }

                // Descends into every child, whether it matched or not, so elements nested inside
                // a collected element are collected too.
                map.putAll(collectElements(kidNode));
            }
        }
        return map;
    }

    /**
     * Answers whether sanitize would edit anything. It uses the same tests as collectElements, but
     * only for the twenty classes that sanitize edits and toHtmlReport lists; the other classes
     * that collectElements gathers do not count. It returns true at the first match in depth-first
     * document order and builds no map, so a document with an early field stops the walk quickly.
     */
    public static boolean hasRemovableContent(final Node node) throws Exception {

        boolean result = false;

        if (node.getChildNodes().getLength() != 0) {
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {

                Node kidNode = node.getChildNodes().item(i);

                // Java's && binds tighter than ||, so each class test pairs with its own attribute
                // conditions, and the whole condition is an OR of per-class tests.
                if (TextDateElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                        && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())
                        || TextTimeElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                                || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                                && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())
                        || TextFileNameElement.class.isInstance(kidNode) && (!((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                                || ((OdfElement) kidNode).hasOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)
                                && !((TextFixedAttribute) ((OdfElement) kidNode).getOdfAttribute(TextFixedAttribute.ATTRIBUTE_NAME)).booleanValue())
                        || TextVariableSetElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(TextFormulaAttribute.ATTRIBUTE_NAME)
                        || TextExpressionElement.class.isInstance(kidNode)
                        && ((OdfElement) kidNode).hasOdfAttribute(TextFormulaAttribute.ATTRIBUTE_NAME)
                        || TextTextInputElement.class.isInstance(kidNode)// NOTE: such element will be deleted !
                        || TextDatabaseDisplayElement.class.isInstance(kidNode) || TextDatabaseRowNumberElement.class.isInstance(kidNode)
                        || TextDatabaseNameElement.class.isInstance(kidNode) || TextConditionalTextElement.class.isInstance(kidNode)
                        || TextHiddenTextElement.class.isInstance(kidNode) || TextScriptElement.class.isInstance(kidNode)
                        || TextExecuteMacroElement.class.isInstance(kidNode)
                        || TextHiddenParagraphElement.class.isInstance(kidNode) || TextDdeConnectionElement.class.isInstance(kidNode)
                        || DrawImageElement.class.isInstance(kidNode) && ((OdfElement) kidNode).hasOdfAttribute(XlinkHrefAttribute.ATTRIBUTE_NAME)
                                && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME).startsWith("Pictures")
                                && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME).startsWith("./")
                        || DrawObjectElement.class.isInstance(kidNode) && ((OdfElement) kidNode).hasOdfAttribute(XlinkHrefAttribute.ATTRIBUTE_NAME)
                                && !((OdfElement) kidNode).getOdfAttributeValue(XlinkHrefAttribute.ATTRIBUTE_NAME).startsWith("./")
                        || DrawObjectOleElement.class.isInstance(kidNode) || DrawAppletElement.class.isInstance(kidNode)
                        || DrawPluginElement.class.isInstance(kidNode)) {
                    result = true;
                } else {
                    // Only non-matching children are searched further, because a matching child
                    // already settles the answer.
                    result = hasRemovableContent(kidNode);
                }
                // Stops scanning siblings as soon as any subtree reports true. A loop that ends
                // without breaking therefore leaves result false.
                if (result)
                    break;
            }
        }
        return result;

    }

    /**
     * Loads the bytes and checks only the content DOM's root subtree. Load failures propagate, and
     * parse turns them into a failed result.
     */
    static boolean hasRemovableContent(byte sourceBytes[]) throws Exception {

        final OdfTextDocument document = OdfTextDocument.loadDocument(new ByteArrayInputStream(sourceBytes));
        return hasRemovableContent(document.getContentDom().getRootElement());

    }

}
