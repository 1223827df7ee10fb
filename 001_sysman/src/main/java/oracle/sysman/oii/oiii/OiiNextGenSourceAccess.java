/*
 * Extends the stage access with an optional installer engine that is kept for the whole session.
 * The superclass opens the stage, and this class only holds the engine and hands it out.
 */
package oracle.sysman.oii.oiii;

import com.oracle.cie.gdr.installation.Installer;

import java.io.IOException;

import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * The access to a stage for a session that may also carry the installer engine of the
 * distribution being installed.
 */
public class OiiNextGenSourceAccess extends OiiiSourceAccess
{
    /**
     * Stored as given and never replaced, so null means the session has no engine.
     */
    private final Installer m_installer;

    /**
     * @param sourceInvLoc location of the stage's products.xml
     * @param tempLoc scratch directory
     * @param bRetainPerm whether extracted files keep their permissions
     * @param l progress listener, or null
     * @param bKeepJarsOpen whether the install jars stay open
     * @param bLockSource whether the stage is locked
     * @param bSecure whether the stage is read securely
     * @param installer the installer engine, or null
     * @throws IOException when the stage cannot be read
     * @throws OiitTargetLockNotAvailableException when the stage is locked
     */
    public OiiNextGenSourceAccess(String sourceInvLoc, String tempLoc, boolean bRetainPerm, OiixProgressListener l,
                                  boolean bKeepJarsOpen, boolean bLockSource, boolean bSecure, Installer installer)
        throws IOException, OiitTargetLockNotAvailableException
    {
        // The stage is opened by the superclass before the engine is stored. If the superclass
        // throws, this object is never created.
        super(sourceInvLoc, tempLoc, bRetainPerm, l, bKeepJarsOpen, bLockSource, bSecure);
        m_installer = installer;
    }

    /**
     * @return the installer engine, or null
     */
    public Installer getNextGenInstaller()
    {
        return m_installer;
    }
}
