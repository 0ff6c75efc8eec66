/*
 * Shows a read-only, scrollable text dump of one or more objects, built by reflection.
 * ObjectDumper calls each public zero-argument method whose name starts with is, get or to, in
 * name order, and writes one "name() = value" line per method under a dashed banner holding the
 * class name. Strings print as they are, byte arrays as a digest, iterables and object arrays
 * element by element, and objects of classes whose full name contains brisarex recursively.
 * Anything else prints through its toString, collapsed to one line. The constructor appends each
 * item's dump to the text area, and show() opens the panel in its own window.
 */
package com.brisarex.components;

import certificate.CertificateWrapper;
import com.brisarex.qsign.app.utils.HashUtils;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.StringWriter;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class ObjectDetailsPanel extends JPanel {
    /**
     * Added per nesting step: element lines sit one step deeper than their method line, and nested
     * dumps sit two steps deeper.
     */
    public static final String INDENT = "    ";

    /**
     * Creates a panel listing the details of the given objects.
     */
    public ObjectDetailsPanel(Object... items) {
        initComponents();

        for (Object item : items) {
            addObjectDetailsToTextPane(item, textArea);

        }
        // Moves the caret to the start so the scroll pane opens at the top of the text.
        textArea.setCaretPosition(0);
    }

    private static void addObjectDetailsToTextPane(Object o, JTextComponent component) {
        // Appends by rebuilding the text as the old text plus the new dump at root indent, so
        // items appear in argument order.
        component.setText(component.getText() + ObjectDumper.dump(o, ""));
    }

    public static class ObjectDumper {
        /**
         * Wraps the name between two dash rules 4 characters longer than it, each line indented
         * and the whole banner preceded by a line separator; for "Foo" that is 7 dashes, "* Foo
         * *", then 7 dashes.
         */
        private static String banner(String str, String indent) {
            return System.lineSeparator() +
                    indent + Strings.repeat("-", str.length() + 4) + System.lineSeparator() +
                    indent + "* " + str + " *" + System.lineSeparator() +
                    indent + Strings.repeat("-", str.length() + 4) + System.lineSeparator();
        }

        private static String collapseWhitespace(String s) {
            // Marker standing in for line breaks so the space collapsing below cannot merge them;
            // only the platform line separator is mapped, so tabs and other break characters are
            // left as they are.
            String newLineWord = ";||;";
            s = s.replace(System.lineSeparator(), newLineWord);
            s = s.trim();

            // Repeats until no double space remains, so a run of any length shrinks to one space.
            while (s.contains("  ")) {
                s = s.replace("  ", " ");
            }

            // Drops the spaces around each marker, then turns the marker into " | "; for example
            // "a  b" + separator + "  c" becomes "a b;||;c" and finally "a b | c".
            s = s.replace(" ".concat(newLineWord), newLineWord).replace(newLineWord.concat(" "), newLineWord)
                    .replace(newLineWord, " ".concat(newLineWord).concat(" ")).replace(newLineWord, "|");

            s = s.trim();

            return s;
        }

        public static String dump(Object object) {
            return dump(object, "");
        }

        public static String dump(Object object, String parentIndent) {
            // getMethods includes inherited public methods, so Object's getClass and toString are
            // dumped too; the second filter keeps only methods that take no arguments.
            ImmutableList<Method> sortedMethods = FluentIterable.from(Arrays.asList(object.getClass().getMethods()))
                    .filter(Predicates.compose(Predicates.containsPattern("^is.*|^get.*|^to.*"), Member::getName))
                    .filter(input -> input.getGenericParameterTypes().length == 0).toList();

            // getMethods returns methods in no set order, so sorting by name keeps the line order
            // the same between runs.
            List<Method> sorted = Ordering.natural().onResultOf(Member::getName).sortedCopy(sortedMethods);

            StringWriter writer = new StringWriter();

            for (Method method : sorted) {
                String result;
                String indent = parentIndent + INDENT;
                try {
                    // Any exception from the call, or from formatting its value, is caught below
                    // and printed in place of the value.
                    Object invokeResult = method.invoke(object);
                    if (invokeResult instanceof String)
                        result = (String) invokeResult;
                    else if (invokeResult instanceof byte[]) {
                        byte[] sha256 = HashUtils.sha256((byte[]) invokeResult);
                        result = String.format("hash base64: %s hash hex: %s",
                                HashUtils.encode(sha256),
                                HashUtils.toHexString(sha256));
                    } else
                    if (invokeResult instanceof Iterable) {
                        int index = 0;
                        StringBuilder inner = new StringBuilder();
                        for (Object c : ((Iterable<?>) invokeResult)) {
                            // Each element gets its own line tagged name[index], with the element
                            // dumped two levels deeper; a null element makes the nested dump
                            // throw, so the whole method shows an [ERROR] line.
                            inner.append(String.format("\n%s%s[%s] = %s", indent, method.getName(), index++, dump(c, indent + INDENT)));
                        }
                        result = inner.toString();
                    }
                    else if (invokeResult instanceof Object[]) {
                        StringBuilder inner = new StringBuilder();
                        Object[] array = (Object[]) invokeResult;
                        for (int i = 0; i < array.length; i++) {
                            Object c = array[i];
                            inner.append(String.format("\n%s%s[%s] = %s", indent, method.getName(), i, dump(c, indent + INDENT)));
                        }
                        result = inner.toString();

                    } else if (invokeResult instanceof Object && invokeResult.getClass().getName().contains("brisarex"))
                        result = dump(invokeResult, indent + INDENT);
                    else {
                        // Reached for null results and for classes whose full name lacks brisarex,
                        // which are dumped recursively just above; null prints as [NULL], anything
                        // else as its toString collapsed to one line.
                        Optional<Object> optional = Optional.fromNullable(invokeResult);
                        result = collapseWhitespace(optional.or("[NULL]").toString());
                    }
                } catch (Throwable e) {
                    // invoke wraps the method's own exception as the cause of an
                    // InvocationTargetException, so the message shown here is often null.
                    result = "[ERROR] Message: " + e.getMessage();
                }
                // Method lines end with "\n", while the banner uses the platform line separator.
                writer.write(String.format("%s%s() = %s\n", parentIndent, method.getName(), result));
            }

            // The banner comes first, then the method lines at the parent indent.
            return banner(object.getClass().getName(), parentIndent) + writer.toString();
        }
    }

    @Override
    public void show() {
        // Replaces Component.show() so that it opens this panel in a 580×600 window titled "Object
        // details" through the window builder.
        PanelToWindowAdapter.builder()
                .setComponent(this)
                .setSize(new Dimension(580, 600))
                .setTitle("Object details")
                .build().show();
    }

    public static void main(String[] args) throws Exception {
        // Dumps a certificate read from a fixed file into a text file, so the dump output can be
        // inspected without the UI.
        QFiles.saveByteData_unchecked(ObjectDumper.dump(CertificateWrapper.of(QFiles.loadByteData_unchecked("/home/user/tmp/cert.cer"))).getBytes(), "/home/user/tmp/cert.log");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        textArea = new JTextArea();

        setLayout(new BorderLayout());

        textArea.setEditable(false);
        textArea.setColumns(20);
        textArea.setFont(new Font("Courier 10 Pitch", 0, 10)); // NOI18N
        textArea.setRows(5);
        jScrollPane2.setViewportView(textArea);

        add(jScrollPane2, BorderLayout.CENTER);
    }// </editor-fold>                        

    // Variables declaration                     
    private JScrollPane jScrollPane2;
    /**
     * Receives every dump; initComponents creates it before the constructor appends to it.
     */
    private JTextArea textArea;
    // End of variables declaration                   
}
