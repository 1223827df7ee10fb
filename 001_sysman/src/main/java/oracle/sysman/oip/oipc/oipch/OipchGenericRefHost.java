/*
 * Wraps the parsed reference document and offers the lookups OipchRefHost builds on: all
 * OPERATING_SYSTEM elements, the one whose VERSION matches a version, a named child element, and
 * whether an element carries range attributes. Version matching compares the trimmed attribute
 * text, so it finds versions taken from this same document.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The reference host file as a document. Each supported system is an OPERATING_SYSTEM element
 * with VERSION (required), NAME (the os-release ID it applies to, optional) and DISPLAY_NAME
 * attributes; its children (PACKAGES, ...) hold the requirements.
 */
public class OipchGenericRefHost
{
  /** The element of one supported system. */
  public static final String OS_TAG = "OPERATING_SYSTEM";

  private final Document m_oDoc;

  /**
   * @param oDoc the parsed reference file
   */
  public OipchGenericRefHost(Document oDoc)
  {
    m_oDoc = oDoc;
  }

  /**
   * @return the OPERATING_SYSTEM elements, in document order
   */
  public Vector<Element> getOSNodes()
  {
    // getElementsByTagName searches the whole document at any depth and matches the tag
    // case-sensitively; the elements are gathered into a new Vector for the caller.
    Vector<Element> v = new Vector<Element>();
    NodeList nl = m_oDoc.getElementsByTagName(OS_TAG);
    for (int i = 0; i < nl.getLength(); i++)
      v.add((Element) nl.item(i));
    return v;
  }

  /**
   * @param oVersion a version taken from this reference
   * @return the OPERATING_SYSTEM element of that version, null if none (or oVersion is null)
   */
  public Node getOSNode(OipchVersion oVersion)
  {
    if (oVersion == null)
      return null;
    for (Element e : getOSNodes())
    {
      // Only the attribute is trimmed here and the match is plain string equality, so "7.0" and
      // "7" differ; the first element with a matching VERSION wins.
      if (e.getAttribute("VERSION").trim().equals(oVersion.getVersion()))
        return e;
    }
    return null;
  }

  /**
   * @param sTag an element name, matched ignoring case
   * @param oParent the parent element, may be null
   * @return the first child element of that name, null if none
   */
  public Node getNode(String sTag, Node oParent)
  {
    if (oParent == null)
      return null;
    // Only direct children are searched and text or comment nodes are skipped; unlike
    // getOSNodes(), the name matches ignoring case.
    for (Node n = oParent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase(sTag))
        return n;
    }
    return null;
  }

  /**
   * @param oNode an element
   * @return whether it carries a version range attribute (see OipchRangeList)
   */
  public boolean isRangeProperty(Node oNode)
  {
    if (oNode == null || oNode.getAttributes() == null)
      return false;
    for (int i = 0; i < oNode.getAttributes().getLength(); i++)
    {
      // An attribute named like one of OipchRangeList.RANGE_OPERATORS in any case, for instance
      // atleast, makes the element a range property.
      if (OipchRangeList.isRangeOperator(oNode.getAttributes().item(i).getNodeName()))
        return true;
    }
    return false;
  }
}
