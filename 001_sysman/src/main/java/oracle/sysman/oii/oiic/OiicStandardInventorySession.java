/*
 * Opens the central inventory for an inventory tool and holds it for the tool's run. initSession
 * checks the area, records the access level, takes the matching lock and reloads the inventory.
 * endSession later releases the lock of that same recorded level. Calls must come in the order
 * initSession, work, endSession.
 */
package oracle.sysman.oii.oiic;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;

/**
 * The inventory session of an inventory tool (attach home, update node list, ...): it opens the
 * central inventory with the access the tool needs, holds its lock while the tool works and
 * releases it at the end.
 */
public class OiicStandardInventorySession
{
    private static final Logger _logger = Logger.getLogger(OiicStandardInventorySession.class.getName());

    private final String m_sLogPrefix;
    private final String m_sVersion;
    /**
     * Null before initSession and again after endSession; endSession uses this to know whether
     * there is anything to release.
     */
    private OiiiInstallAreaControl m_iac = null;
    /**
     * Read-lockless takes no lock. Only the read and read-write levels take one in initSession and
     * release it in endSession.
     */
    private int m_iAccess = OiiiInstallAreaControl.ACCESSLEVEL_READ_LOCKLESS;

    /**
     * @param sLogPrefix name of the tool, used in the log
     * @param sVersion version of the installer
     */
    public OiicStandardInventorySession(String sLogPrefix, String sVersion)
    {
        m_sLogPrefix = sLogPrefix;
        m_sVersion = sVersion;
    }

    /**
     * Opens the central inventory the pointer file names.
     * @param iAccess one of the OiiiInstallAreaControl.ACCESSLEVEL_* values
     */
    public void initSession(int iAccess)
        throws IOException, OiitTargetLockNotAvailableException, OiiiInventoryDoesNotExistException
    {
        initSession(iAccess, OiiiInstallAreaControl.getInstance());
    }

    /**
     * Opens the given central inventory (its area control made the directory when it was missing):
     * read-write access takes the writer lock, read access the reader lock. The inventory is then
     * read afresh.
     * @param iAccess one of the OiiiInstallAreaControl.ACCESSLEVEL_* values
     * @param iac the inventory area
     */
    public void initSession(int iAccess, OiiiInstallAreaControl iac)
        throws IOException, OiitTargetLockNotAvailableException, OiiiInventoryDoesNotExistException
    {
        String sRoot = (iac == null) ? null : iac.getAreaRoot();
        // Without an area control or an area root, the exception is thrown before any field
        // changes, so the session stays unopened.
        if (sRoot == null)
        {
            throw new OiiiInventoryDoesNotExistException("No central inventory at " + sRoot);
        }
        m_iac = iac;
        m_iAccess = iAccess;
        // Any access level other than read-write and read takes no lock.
        if (iAccess == OiiiInstallAreaControl.ACCESSLEVEL_READWRITE)
        {
            iac.grabWriterLock();
        }
        else if (iAccess == OiiiInstallAreaControl.ACCESSLEVEL_READ)
        {
            iac.grabReaderLock();
        }
        // The lock is taken before the reload, so the inventory is read while the lock is held.
        iac.getInstallInventory().reloadInstallInventory();
        _logger.info(m_sLogPrefix + " (installer " + m_sVersion + ") uses the central inventory " + sRoot);
    }

    /**
     * @return the inventory area of the session, or null before initSession
     */
    public OiiiInstallAreaControl getInstallAreaControl()
    {
        return m_iac;
    }

    /**
     * Releases the lock the session took.
     */
    public void endSession()
    {
        if (m_iac == null)
        {
            return;
        }
        // The level stored by initSession, not a new argument, decides which lock is released.
        if (m_iAccess == OiiiInstallAreaControl.ACCESSLEVEL_READWRITE)
        {
            m_iac.releaseWriterLock();
        }
        else if (m_iAccess == OiiiInstallAreaControl.ACCESSLEVEL_READ)
        {
            m_iac.releaseReaderLock();
        }
        _logger.info(m_sLogPrefix + " ended");
        // Clearing the area control makes a second endSession call return at once.
        m_iac = null;
    }
}
