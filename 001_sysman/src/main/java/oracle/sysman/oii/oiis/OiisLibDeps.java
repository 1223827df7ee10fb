/*
 * Holds a library id and the integer dependency map read for it, both fixed at construction;
 * toString shows them as "id (map)".
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;

import oracle.sysman.oii.oiii.OiiiLibraryID;

/**
 * A library (action, query or dialog library) that a component needs, with its dependency map.
 */
public class OiisLibDeps implements Serializable
{
    static final long serialVersionUID = 1L;

    private OiiiLibraryID m_libID;
    /**
     * Kept exactly as read; nothing in this class interprets its bits.
     */
    private int m_depMap;

    /**
     * @param lid the library
     * @param iDepMap the dependency map value read from LIB_DEP@DEP_MAP
     */
    public OiisLibDeps(OiiiLibraryID lid, int iDepMap)
    {
        m_libID = lid;
        m_depMap = iDepMap;
    }

    /** @return the library */
    public OiiiLibraryID getLibID()
    {
        return m_libID;
    }

    /** @return the dependency map value */
    public int getDepMap()
    {
        return m_depMap;
    }

    @Override
    public String toString()
    {
        return m_libID + " (" + m_depMap + ")";
    }
}
