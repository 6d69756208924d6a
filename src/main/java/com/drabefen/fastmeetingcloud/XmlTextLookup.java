package com.drabefen.fastmeetingcloud;

import com.hp.hpl.sparta.ParseException;

/**
 * Finds the element whose text matches the key and returns the text of the sibling
 * element selected by the numeric index suffix.
 */
class XmlTextLookup {

    private static String[] SUFFIXES = {"_I", "_II", "_III", "_IV", "_V"};

    /**
     * Looks up the key taken from fileName and reads the matching numbered value sibling, for
     * example index "2" reads the value tag plus "_II".
     */
    static String queryXmlText(String fileName) {

        String textKey = TextKeyParser.extractKey(fileName);
        String indexText = TextKeyParser.extractIndex(fileName);

        String itemText = null;

        try {
            String xPath = "//" + XmlTagNames.KEY_TAG.getTagName() + "[text()='" + textKey + "']";
            com.hp.hpl.sparta.Element element;
            element = XmlDocumentHolder.getInstance().getDocument().xpathSelectElement(xPath);
            if (element != null) {
                // The index must be 1 to 5; anything else throws ArrayIndexOutOfBounds, and a
                // non-numeric index throws NumberFormatException, neither of which is caught.
                String valuePath = "../" + XmlTagNames.VALUE_TAG.getTagName() + SUFFIXES[Integer.parseInt(indexText) - 1] + "/text()";
                itemText = element.xpathSelectString(valuePath);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return itemText;
    }
}
