/*
 * Collects the bound attributes of a reference element as {OPERATOR, version} pairs in attribute
 * order with the operator upper-cased; OipchRangeSemantics tests an installed version against
 * every pair, and OipchInverseRangeList reuses this parsing for exclusions.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;

/**
 * A version range read from the range attributes of a reference element: ATLEAST, ATMOST,
 * GREATERTHAN, LESSTHAN and EQUALS. An installed version is in the range when it meets every
 * bound given.
 */
public class OipchRangeList
{
  /** The attribute names that give a bound. */
  public static final String[] RANGE_OPERATORS = { "ATLEAST", "ATMOST", "GREATERTHAN", "LESSTHAN", "EQUALS" };

  /**
   * Parallel to RANGE_OPERATORS: the sign at index j prints the operator at index j, so both
   * arrays must keep the same order.
   */
  private static final String[] OPERATOR_SIGNS = { ">=", "<=", ">", "<", "=" };

  /** Bounds as {operator, version}. */
  protected final Vector<String[]> m_vBounds = new Vector<String[]>();

  /**
   * @param oAttribs the attributes of the element; those that are not bounds are ignored
   */
  public OipchRangeList(NamedNodeMap oAttribs)
  {
    // A null attribute map gives an empty range, which OipchPackage.setRangeList refuses.
    for (int i = 0; oAttribs != null && i < oAttribs.getLength(); i++)
    {
      Node oAttr = oAttribs.item(i);
      if (isRangeOperator(oAttr.getNodeName()))
        m_vBounds.add(new String[] { oAttr.getNodeName().toUpperCase(), oAttr.getNodeValue().trim() });
    }
  }

  /**
   * @param sName an attribute name
   * @return whether it names a bound
   */
  public static boolean isRangeOperator(String sName)
  {
    for (String sOp : RANGE_OPERATORS)
    {
      if (sOp.equalsIgnoreCase(sName))
        return true;
    }
    return false;
  }

  /**
   * @return the bounds as {operator, version}, every one of which must hold
   */
  public Vector<String[]> getRangeList()
  {
    // The vector itself is returned, so a caller that changes it changes this range.
    return m_vBounds;
  }

  /** @return the bounds as text, for instance "[>=2.3, <2.6]" */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < m_vBounds.size(); i++)
    {
      String[] asBound = m_vBounds.get(i);
      if (i > 0)
        sb.append(", ");
      for (int j = 0; j < RANGE_OPERATORS.length; j++)
      {
        // For instance {ATLEAST,2.3} and {LESSTHAN,2.6} print as "[>=2.3, <2.6]".
        if (RANGE_OPERATORS[j].equals(asBound[0]))
          sb.append(OPERATOR_SIGNS[j]);
      }
      sb.append(asBound[1]);
    }
    return sb.append(']').toString();
  }
}
