package com.drabefen.fastmeetingcloud;

import com.hp.hpl.sparta.xpath.XPathException;
import com.hp.hpl.sparta.Node;

/**
 * A handler for nodes matched while evaluating an XPath.
 */
public abstract class XPathHandler {
    /**
     * @return true when the associated XPath has been evaluated.
     */
    public abstract boolean isComplete();

    /**
     * Receives a node matching the handler's selector.
     * @param node the matched node
     * @exception XPathException if the XPath cannot be evaluated
     */
    public abstract void visit(Node node) throws XPathException;
}
