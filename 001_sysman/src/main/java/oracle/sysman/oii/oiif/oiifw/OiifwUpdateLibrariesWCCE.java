/*
 * Runs one wizard step that loads the libraries the staged components depend on. It locks the
 * actions phase's shared sync object, gets the stage inventory's components for the current
 * platform, and asks the pull session for a loader for each library dependency. It passes the
 * dependency array index and the component's home index with each request. After all requests it
 * clears the session's S_DIALOGS loaders. The calls must run in order: constructor, initialize
 * (which fetches the optional progress listener), doOperation, then dispose last, since
 * doOperation dereferences the fields dispose nulls.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.io.IOException;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiLibType;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisLibDeps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Wizard step that asks the session for a loader for every library each current-platform component
 * in the stage inventory depends on, then calls clearLibLoaders(OiiiLibType.S_DIALOGS).
 */
public class OiifwUpdateLibrariesWCCE
        implements OiifbWizOperation
{
    private OiicPullSession m_session;
    private OiifrProgressActionListener m_progressListener;
    private OiifwActionsPhaseWCDE m_actionsPhase;
    private OiicSessionInterfaceManager m_interfaceManager;

    public OiifwUpdateLibrariesWCCE(OiifwActionsPhaseWCDE actionsPhase)
    {
        m_actionsPhase = actionsPhase;
        // The install session must be an OiicPullSession, or this cast throws ClassCastException
        // when the step is built.
        m_session = (OiicPullSession) (actionsPhase.getInstallSession());
        m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
    }

    /* (non-Javadoc)
     * @see oracle.sysman.oii.oiif.oiifb.OiifbWizOperation#initialize()
     */
    public void initialize() throws OiifbEndIterateException
    {
        //get the progress listener, if it exists
        m_progressListener = (OiifrProgressActionListener) m_interfaceManager.getProgressListener();
    }

    /* (non-Javadoc)
     * @see oracle.sysman.oii.oiif.oiifb.OiifbWizOperation#doOperation()
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        // Holding the actions phase's sync object keeps this work from interleaving with other
        // code that locks the same object.
        synchronized (m_actionsPhase.getSynchObject())
        {
            try
            {
                updateLibraries();
                // This runs only if updateLibraries finishes. An IOException skips it, and the
                // step still returns 0.
                m_session.clearLibLoaders(OiiiLibType.S_DIALOGS);
            } catch (IOException ie)
            {
                // ignore for now
            } catch (OiifbCancelException ie)
            {
                // A cancel becomes an end-iterate exception, so the status reset below is skipped.
                throw new OiifbEndIterateException(ie.getMessage());
            }
        }
        // The listener is null if initialize was not called or no listener is registered.
        if (m_progressListener != null)
        {
            // Clears the status text that updateLibraries set.
            m_progressListener.setStatus("");
        }
        return 0;
    }

    private void updateLibraries() throws IOException, OiifbCancelException
    {
        // Only update libraries which will be installed:
        OiiiStageInventory oStageInv = m_session.getSourceAccess().getStageInventory();
        if (m_progressListener != null)
        {
            m_progressListener.setStatus(OiixResourceBundle.getString("S_PROG_LIB_UPDATE"));
        }
        Vector comps = oStageInv.getAllCompsVect(0,
                OiixPlatform.getCurrentPlatform());
        // loop thru all components
        for (int i = 0; i < comps.size(); i++)
        {
            OiiiStageCompInvEntry invEntry = (OiiiStageCompInvEntry) (comps.elementAt(i));
            OiiiCompInstallID cid = invEntry.getCompInstallID();
            // The home index is looked up once per component and shared by all of its library
            // requests.
            int nHomeIndex = m_session.getHomeIndex(cid);
            OiisCompProperties props = invEntry.getCompProperties();
            Vector[] libDeps = props.getLibDeps();
            // The array index j is passed to getLibLoader as its second argument, so the position
            // of each vector in libDeps matters.
            for (int j = 0; j < libDeps.length; j++)
            {
                Vector vLibs = libDeps[j];
                for (int n = 0; n < vLibs.size(); n++)
                {
                    // Use this call to update the library before OUI refers to the libraries loaded in it.
                    OiisLibDeps deps = (OiisLibDeps) (vLibs.elementAt(n));
                    OiiiLibraryID lid = deps.getLibID();
                    // The returned loader is discarded. The call is made for its effect on the
                    // session's loaders.
                    m_session.getLibLoader(lid, j, nHomeIndex);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see oracle.sysman.oii.oiif.oiifb.OiifbWizOperation#dispose()
     */
    public void dispose()
    {
        m_session = null;
        m_progressListener = null;
        m_interfaceManager = null;
        m_actionsPhase = null;
    }

}
