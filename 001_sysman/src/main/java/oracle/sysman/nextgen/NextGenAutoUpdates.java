/*
 * Holds one updates location and reads its patches lazily. The first getPatches call either keeps
 * an empty list, when the location is blank or not a directory, or asks NextGenPatchHelper for the
 * patches. Every later call, and hasAutoUpdates, returns that same cached list.
 */
package oracle.sysman.nextgen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.nextgen.patching.NextGenPatchHelper;
import oracle.sysman.oii.oiii.OiiiPatchMetadata;

/**
 * The installer's auto updates: the patches found in the updates location
 * (&lt;location&gt;/&lt;bug number&gt;/&lt;patch number&gt;/) that are applied in the patch
 * attachment phase of an install.
 */
public class NextGenAutoUpdates
{
    private final String m_sLocation;
    /**
     * Null until the first getPatches call and never replaced after it, so a directory created or
     * filled later is not seen by this instance.
     */
    private List<OiiiPatchMetadata> m_vPatches = null;

    /**
     * @param sLocation the updates location; null or empty when none is given
     */
    public NextGenAutoUpdates(String sLocation)
    {
        m_sLocation = sLocation;
    }

    /**
     * @return the updates location, or null
     */
    public String getLocation()
    {
        return m_sLocation;
    }

    /**
     * @return the patches of the updates location (read once); empty without a location
     */
    public synchronized List<OiiiPatchMetadata> getPatches()
    {
        if (m_vPatches == null)
        {
            // Because of trim(), a location of only spaces counts as none, just like null or
            // empty.
            if (m_sLocation == null || m_sLocation.trim().length() == 0 || !new File(m_sLocation).isDirectory())
                m_vPatches = new ArrayList<OiiiPatchMetadata>();
            else
                m_vPatches = NextGenPatchHelper.getInstance().getPatches(m_sLocation);
        }
        return m_vPatches;
    }

    /**
     * @return true when the updates location holds at least one patch
     */
    public boolean hasAutoUpdates()
    {
        return !getPatches().isEmpty();
    }
}
