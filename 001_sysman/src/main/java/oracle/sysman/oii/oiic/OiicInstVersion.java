/*
 * Keeps the installer's version and the oldest stage version it accepts as constants, and hands
 * each out as text or as a new OiiiVersion on every call.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiii.OiiiVersion;

/**
 * The one source of the installer's own version. {@link OiicBaseApp#getInstallerVersion()} and
 * {@code InstallerBase.getInstallerVersion()} both answer from here, so stage filtering, library
 * look-up and logging agree on it.
 */
public final class OiicInstVersion
{
    /** Version of this installer. */
    private static final String s_sVersion = "1.0.0.0.0";

    /** Oldest stage version this installer still reads. */
    private static final String s_sCompatibleVersion = "1.0.0.0.0";

    private OiicInstVersion()
    {
    }

    /**
     * @return the installer version as text
     */
    public static String getVersionString()
    {
        return s_sVersion;
    }

    /**
     * @return the installer version
     */
    public static OiiiVersion getInstallerVersion()
    {
        // Built anew on every call, so callers never share one instance.
        return new OiiiVersion(s_sVersion);
    }

    /**
     * @return the oldest stage version this installer still installs from
     */
    public static OiiiVersion getCompatibleInstallerVersion()
    {
        return new OiiiVersion(s_sCompatibleVersion);
    }
}
