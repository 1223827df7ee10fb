/*
 * Keeps one NextGenAutoUpdates for the process and replaces it whenever the system property names
 * a different location. Calls with an unchanged location share the cached instance and so its
 * cached patch list.
 */
package oracle.sysman.nextgen;

import java.io.File;

import oracle.sysman.nextgen.patching.NextGenPatchHelper;

/**
 * Gives the installer's auto updates. The updates location is the system property named
 * {@link NextGenPatchHelper#INSTALLER_AUTO_UPDATES_KEY}; it is read on every call, so a location
 * set later is seen.
 */
public class NextGenAutoUpdatesFactory
{
    private static NextGenAutoUpdates s_updates = null;

    private NextGenAutoUpdatesFactory()
    {
    }

    /**
     * @return the auto updates of the current updates location
     * @throws NextGenAutoUpdatesException when a location is given that is not a directory
     */
    public static synchronized NextGenAutoUpdates getNextGenAutoUpdates() throws NextGenAutoUpdatesException
    {
        String sLocation = System.getProperty(NextGenPatchHelper.INSTALLER_AUTO_UPDATES_KEY);
        // A bad location throws before the cache is touched, so the previous instance stays in
        // place.
        if (sLocation != null && sLocation.trim().length() > 0 && !new File(sLocation).isDirectory())
            throw new NextGenAutoUpdatesException("The updates location " + sLocation + " is not a directory.");
        // Objects.equals treats two nulls as equal, so an unset property keeps reusing the
        // instance built for no location.
        if (s_updates == null || !java.util.Objects.equals(s_updates.getLocation(), sLocation))
            s_updates = new NextGenAutoUpdates(sLocation);
        return s_updates;
    }
}
