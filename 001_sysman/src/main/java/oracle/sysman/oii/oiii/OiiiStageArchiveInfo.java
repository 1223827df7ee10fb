/*
 * Serializable map from platform id to whether that platform's component files are archived.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Whether the files of a stage component are kept in archives (file-group jars) or expanded,
 * per platform. A platform not set counts as archived.
 */
public class OiiiStageArchiveInfo implements Serializable
{
    static final long serialVersionUID = 1L;

    private Hashtable<Integer, Boolean> m_archived = new Hashtable<Integer, Boolean>();

    /** @return whether the component's files for the platform are archived (true if not set) */
    public boolean isArchiveForPlat(int iPlat)
    {
        Boolean b = m_archived.get(Integer.valueOf(iPlat));
        // A missing platform reads as archived: with only platform 7 mapped to false, 7 gives
        // false and any other id gives true.
        return (b == null) || b.booleanValue();
    }
}
