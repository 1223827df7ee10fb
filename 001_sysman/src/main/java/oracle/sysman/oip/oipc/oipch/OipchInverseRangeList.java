/*
 * Reads the same bound attributes as OipchRangeList but reports each bound's operator prefixed
 * with EXCLUDE_MARK, which OipchRangeSemantics.doComparisons reads as an exclusion.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * A version range to exclude, read from an EXCLUDE element: an installed version inside it does
 * not satisfy the requirement.
 */
public class OipchInverseRangeList extends OipchRangeList
{
  /** The prefix that marks a bound of an excluded range in getRangeList(). */
  public static final String EXCLUDE_MARK = "!";

  /**
   * @param oAttribs the attributes of the EXCLUDE element
   */
  public OipchInverseRangeList(NamedNodeMap oAttribs)
  {
    super(oAttribs);
  }

  /**
   * @return the bounds with their operator marked by EXCLUDE_MARK; a version meets the list
   *         when it does not meet all of the bounds
   */
  public Vector<String[]> getRangeList()
  {
    Vector<String[]> v = new Vector<String[]>();
    // A new vector is built on each call; for instance ATLEAST=2.5 with LESSTHAN=2.7 become
    // {!ATLEAST,2.5} and {!LESSTHAN,2.7}, excluding versions from 2.5 up to but not including 2.7.
    for (String[] asBound : m_vBounds)
      v.add(new String[] { EXCLUDE_MARK + asBound[0], asBound[1] });
    return v;
  }

  /** @return " exclude [...]" */
  public String toString()
  {
    return " exclude " + super.toString();
  }
}
