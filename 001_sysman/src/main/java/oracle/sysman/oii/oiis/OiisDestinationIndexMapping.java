/*
 * Keeps destination names in a vector whose position is the destination index, so getDest looks up
 * by index and indexOf by name. Writes go through OiisLangIndexMapping.setAt.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maps the destination indexes of a component's size data to destination names, for example
 * the variable that holds an install location (products.xml DST_IDX_MAP).
 */
public class OiisDestinationIndexMapping implements Serializable
{
    static final long serialVersionUID = 1L;

    private Vector<String> m_dests = new Vector<String>();

    /**
     * @param iIdx the destination index
     * @param sName the destination name
     */
    public void addDest(int iIdx, String sName)
    {
        OiisLangIndexMapping.setAt(m_dests, iIdx, sName);
    }

    /** @return the destination name at the index, null if none */
    public String getDest(int iIdx)
    {
        // Indexes outside the vector, including negative ones, give null instead of throwing.
        return (iIdx >= 0 && iIdx < m_dests.size()) ? m_dests.elementAt(iIdx) : null;
    }

    /** @return the index of the named destination, -1 if unknown */
    public int indexOf(String sName)
    {
        // Returns the lowest index when a name appears more than once.
        return m_dests.indexOf(sName);
    }

    /** @return the destination names by index */
    public Vector<String> getDestinations()
    {
        return m_dests;
    }
}
