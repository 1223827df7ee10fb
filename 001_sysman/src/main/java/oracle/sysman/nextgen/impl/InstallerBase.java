/*
 * Exposes the running installer's version as a static call that hands off to OiicInstVersion, so
 * no instance or subclass is needed to read it.
 */
package oracle.sysman.nextgen.impl;

import oracle.sysman.oii.oiic.OiicInstVersion;
import oracle.sysman.oii.oiii.OiiiVersion;

/**
 * Base of the installer front ends of the next-generation framework. The version it reports is
 * the one of {@link OiicInstVersion}, so every part of the installer agrees on it.
 */
public abstract class InstallerBase
{
    /**
     * @return the version of the running installer
     */
    public static OiiiVersion getInstallerVersion()
    {
        return OiicInstVersion.getInstallerVersion();
    }
}
