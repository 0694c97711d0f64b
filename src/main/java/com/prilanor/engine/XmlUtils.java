/*
 * Reads attributes from DOM nodes, turning every failure into a default value, and opens, parses
 * and closes XML files in app-private storage. The attribute getters do not throw: strings fall
 * back to empty, numbers to 0 and booleans to false. openXml returns an XmlReader that holds two
 * streams and the parsed document, or null on any error; closeXml releases the streams after a
 * successful open, and getRootElement needs a reader that opened successfully.
 */
package com.prilanor.engine;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class XmlUtils {
    /**
     * Returns null only when node.getAttributes itself throws, such as for a null node; a missing
     * attribute or a null attribute map gives "".
     */
    public static String getNodeAttribute(Node node, String name) {
        String s = null;
        try {
            s = getStringAttribute(node.getAttributes(), name);
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * A missing attribute, or a null map that throws here, both give "".
     */
    public static String getStringAttribute(NamedNodeMap atts, String name) {
        try {
            Node n = atts.getNamedItem(name);
            if (n != null) {
                return n.getNodeValue();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Only a throw from node.getAttributes is caught here; other failures already become 0 inside
     * parseIntAttribute.
     */
    public static int getIntAttribute(Node node, String name) {
        int i = 0;
        try {
            i = parseIntAttribute(node.getAttributes(), name);
        } catch (Exception ex) {
        }
        return i;
    }

    /**
     * "12" gives 12, while a missing, empty or non-integer value such as "1.5" gives 0, which
     * looks the same as a real 0.
     */
    public static int parseIntAttribute(NamedNodeMap atts, String name) {
        try {
            Node n = atts.getNamedItem(name);
            if (n != null) {
                String s = n.getNodeValue();
                if (s.length() > 0) {
                    return Integer.parseInt(s);
                }
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * "2.5" gives 2.5f; a missing, empty or unparsable value gives 0.
     */
    public static float parseFloatAttribute(NamedNodeMap atts, String name) {
        try {
            Node n = atts.getNamedItem(name);
            if (n != null) {
                String s = n.getNodeValue();
                if (s.length() > 0) {
                    return Float.parseFloat(s);
                }
            }
        } catch (Exception ex) {
        }
        return 0f;
    }

    /**
     * getAttribute returns "" for an absent attribute; "TRUE" in any case gives true, and any
     * other text such as "yes" gives false.
     */
    public static boolean getBooleanAttribute(Element n, String name) {
        try {
            String s = n.getAttribute(name);
            if (s.length() > 0) {
                return Boolean.parseBoolean(s);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static XmlReader openXml(String fileName) {
        XmlReader result = new XmlReader();
        try {
            // The file is opened through GameActivity.game, which must be set and be a
            // GameActivity.
            result.primaryStream = ((GameActivity) GameActivity.game).openFileInput(fileName);
            // A second stream is built on the same file descriptor, and the parser reads from it.
            result.secondaryStream = new FileInputStream(result.primaryStream.getFD());
            result.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(result.secondaryStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Closes whichever streams opened before the failure, and the caller then gets null.
            closeXml(result);
            result = null;
        }
        return result;
    }

    public static void closeXml(XmlReader reader) {
        try {
            // The secondary stream is closed before the primary one it was built on.
            if (reader.secondaryStream != null) {
                reader.secondaryStream.close();
                reader.secondaryStream = null;
            }
            if (reader.primaryStream != null) {
                reader.primaryStream.close();
                reader.primaryStream = null;
            }
            reader.inputSource = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Element getRootElement(XmlReader reader) {
        // Throws if the reader is null, as openXml returns after a failure.
        return reader.document.getDocumentElement();
    }
}
