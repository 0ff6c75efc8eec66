/*
 * Stand-in for net.sgoliver.jrtftree.core.RtfTree (the jRtfTree RTF parser, served by no registry).
 * Own code: parses RTF text into a tree of groups, control words, control symbols and text under a root node,
 * and writes the tree back as RTF. Line breaks between tokens carry no meaning in RTF and are dropped;
 * the data of \binN is kept as one text node.
 */
package net.sgoliver.jrtftree.core;

import java.util.ArrayDeque;
import java.util.Deque;

public class RtfTree {

    private RtfTreeNode root = new RtfTreeNode(RtfTreeNode.ROOT);

    public RtfTreeNode getRootNode() {
        return root;
    }

    /** Writes the whole tree back as RTF text. */
    public String getRtf() {
        return root.getRtf();
    }

    /**
     * Parses RTF text into this tree.
     *
     * @return 0 when the text parsed, -1 when it holds no group or its braces do not balance
     */
    public int loadRtfText(String text) {
        RtfTreeNode newRoot = new RtfTreeNode(RtfTreeNode.ROOT);
        Deque<RtfTreeNode> open = new ArrayDeque<>();
        open.push(newRoot);
        StringBuilder pending = new StringBuilder();
        boolean sawGroup = false;
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == '{' || c == '}' || c == '\\') {
                flushText(pending, open.peek());
            }
            if (c == '{') {
                RtfTreeNode group = new RtfTreeNode(RtfTreeNode.GROUP);
                open.peek().appendChild(group);
                open.push(group);
                sawGroup = true;
                i++;
            } else if (c == '}') {
                if (open.size() == 1) {
                    return -1;
                }
                open.pop();
                i++;
            } else if (c == '\\') {
                i = readControl(text, i + 1, open.peek());
                if (i < 0) {
                    return -1;
                }
            } else {
                if (c != '\r' && c != '\n') {
                    pending.append(c);
                }
                i++;
            }
        }
        flushText(pending, open.peek());
        if (open.size() != 1 || !sawGroup) {
            return -1;
        }
        root = newRoot;
        return 0;
    }

    private static void flushText(StringBuilder pending, RtfTreeNode parent) {
        if (pending.length() > 0) {
            parent.appendChild(new RtfTreeNode(RtfTreeNode.TEXT, pending.toString(), false, 0));
            pending.setLength(0);
        }
    }

    /** Reads the control word or symbol that starts after a backslash at i; answers the index after it. */
    private static int readControl(String text, int i, RtfTreeNode parent) {
        int n = text.length();
        if (i >= n) {
            return -1;
        }
        char c = text.charAt(i);
        if (!isAsciiLetter(c)) {
            if (c == '\'') {
                if (i + 3 > n) {
                    return -1;
                }
                int high = Character.digit(text.charAt(i + 1), 16);
                int low = Character.digit(text.charAt(i + 2), 16);
                if (high < 0 || low < 0) {
                    return -1;
                }
                int value = high * 16 + low;
                parent.appendChild(new RtfTreeNode(RtfTreeNode.CONTROL, "'", true, value));
                return i + 3;
            }
            parent.appendChild(new RtfTreeNode(RtfTreeNode.CONTROL, String.valueOf(c), false, 0));
            return i + 1;
        }
        int start = i;
        while (i < n && isAsciiLetter(text.charAt(i))) {
            i++;
        }
        String key = text.substring(start, i);
        int paramStart = i;
        if (i < n && text.charAt(i) == '-') {
            i++;
        }
        int digitsStart = i;
        while (i < n && Character.isDigit(text.charAt(i)) && text.charAt(i) < 128) {
            i++;
        }
        boolean hasParameter = i > digitsStart;
        if (!hasParameter) {
            i = paramStart;
        }
        int parameter = 0;
        if (hasParameter) {
            try {
                parameter = Integer.parseInt(text.substring(paramStart, i));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        if (i < n && text.charAt(i) == ' ') {
            i++;
        }
        parent.appendChild(new RtfTreeNode(RtfTreeNode.KEYWORD, key, hasParameter, parameter));
        if ("bin".equals(key) && parameter > 0) {
            int end = Math.min(n, i + parameter);
            parent.appendChild(new RtfTreeNode(RtfTreeNode.TEXT, text.substring(i, end), false, 0));
            i = end;
        }
        return i;
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
