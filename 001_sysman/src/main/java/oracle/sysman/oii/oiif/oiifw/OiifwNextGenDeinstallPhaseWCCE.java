/*
 * Removes the components picked for deinstall from one home. getInstallInvEntriesForDeinstall
 * builds an entry array that matches the pair list position for position, and
 * doComponentDeinstalls then reads the two side by side, so icies[i] must belong to
 * vDeinstallIdOhList.elementAt(i). For each component it reads the REMOTE_NODES session variable
 * once and passes it to every doManipulators call. The steps for one component run in a fixed
 * order: recorded actions, then file removal, then the deinstalled flag. Progress moves forward
 * one unit per component that is actually processed.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.gdr.deinstallation.DeInstaller;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The deinstall phase of sessions that come with a deinstaller: for each component to
 * remove it undoes the actions recorded in its install logs, last phase first (second
 * install phase, link, first install phase), has the deinstaller remove the files recorded
 * for its deinstall, and marks it removed so its inventory entry is dropped.
 */
public class OiifwNextGenDeinstallPhaseWCCE extends OiifwDeinstallPhaseWCCE
{
   private static final Logger _logger = Logger.getLogger(OiifwNextGenDeinstallPhaseWCCE.class.getName());

   /** Install log phases undone, in this order. */
   private static final int[] DEINSTALL_PHASES =
      { OiifwActionsPhaseWCDE.PHASE_2, OiifwActionsPhaseWCDE.PHASE_LINK, OiifwActionsPhaseWCDE.PHASE_1 };

   /**
    * May be null, and removeFiles then skips file removal entirely, so only the recorded actions
    * are undone.
    */
   private final DeInstaller m_deInstaller;

   /**
    * @param actionsPhase the actions phase this step belongs to
    * @param deInstaller the session's deinstaller
    */
   public OiifwNextGenDeinstallPhaseWCCE(OiifwActionsPhaseWCDE actionsPhase, DeInstaller deInstaller)
   {
      super(actionsPhase);
      m_deInstaller = deInstaller;
   }

   /**
    * @return the install inventory entry of each component, in the order given
    */
   @Override
   protected OiiiInstallCompInvEntry[] getInstallInvEntriesForDeinstall(Vector<OiiiCompIdOhPair> deinstallIdOhs)
      throws IOException
   {
      // The inventory comes from the shared area control, so this method sees whatever that
      // control has loaded. A null inventory stops the whole deinstall before any component is
      // touched.
      OiiiInstallInventory instInv = OiiiInstallAreaControl.getInstallAreaControl().getInstallInventory();
      if (instInv == null)
         throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_IAC"));
      // The array has the same length and order as the pair list. A pair whose lookup gives null
      // keeps a null slot, and doComponentDeinstalls skips that slot with a warning instead of
      // failing.
      OiiiInstallCompInvEntry[] aEntries = new OiiiInstallCompInvEntry[deinstallIdOhs.size()];
      for (int i = 0; i < aEntries.length; i++)
      {
         OiiiCompIdOhPair oPair = deinstallIdOhs.elementAt(i);
         aEntries[i] = instInv.getInstallCompInvEntry(oPair.getCompID(), oPair.getOHIndex());
      }
      return aEntries;
   }

   /**
    * Undoes the recorded actions of each component of one home, removes its recorded files and
    * marks it removed.
    */
   @Override
   protected void doComponentDeinstalls(Vector<OiiiCompIdOhPair> vDeinstallIdOhList, OiiiInstallCompInvEntry[] icies,
                                        OiiiInstallAreaControl iac)
      throws IOException, OiifbCancelException, ClassNotFoundException, InstantiationException, IllegalAccessException
   {
      OiicSessionContext oContext = m_instSession.getSessionContext();
      Object oNodes = oContext.getVarValue("REMOTE_NODES");
      // An unset variable, or any value that is not a String[], becomes an empty array, so the
      // manipulators then run with no remote nodes.
      String[] asRemoteNodes = (oNodes instanceof String[]) ? (String[])oNodes : new String[0];
      for (int i = 0; i < vDeinstallIdOhList.size(); i++)
      {
         OiiiCompIdOhPair oPair = vDeinstallIdOhList.elementAt(i);
         // The entry is matched by index, so icies must have at least as many elements as the
         // list.
         OiiiInstallCompInvEntry oEntry = icies[i];
         if (oEntry == null)
         {
            _logger.warning("No inventory entry for " + oPair.getCompID() + " in home " + oPair.getOHIndex());
            continue;
         }
         m_progressListener.setStatus(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                      "S_TL_DEINSTALLING") + " " + oEntry.getFullDisplayName());
         OiisCompContext oCompContext = getCompContext(oPair);
         // All phases of one component finish before the next component starts. An exception from
         // doManipulators leaves this method, so that component's files are not removed and the
         // pair is not marked deinstalled.
         for (int iPhase : DEINSTALL_PHASES)
            doManipulators(oEntry, oPair, iPhase, asRemoteNodes, oCompContext);
         removeFiles(oPair);
         // This is reached even when file removal failed or left files behind, because removeFiles
         // only logs those outcomes.
         oPair.setDeinstalled(true);
         // Pairs skipped for lacking an entry add nothing here, so the progress total can fall
         // short of the list size.
         m_progressListener.addBytes(1);
      }
   }

   /**
    * Has the deinstaller remove the files recorded for the component's deinstall; a failure is
    * logged only.
    */
   private void removeFiles(OiiiCompIdOhPair oPair)
   {
      if (m_deInstaller == null)
         return;
      OiiiCompInstallID cid = oPair.getCompID();
      try
      {
         // The component is identified by its name and version string. The returned list holds the
         // files that were left in place, and a non-empty list is logged but does not stop the
         // deinstall.
         List<File> vLeft = m_deInstaller.removeComponentFiles(cid.getName(), cid.getVersion().getVerString());
         if (!vLeft.isEmpty())
            _logger.warning("Files of " + cid + " not removed: " + vLeft);
      }
      catch (GdrException e)
      {
         // A deinstaller failure is only logged, so the component is still marked deinstalled.
         _logger.warning(e.getMessage());
      }
   }

   /**
    * @return the component's context when the session can load it, else null
    */
   private OiisCompContext getCompContext(OiiiCompIdOhPair oPair)
   {
      try
      {
         OiisCompInstallation oInst = m_instSession.getCompInstall(oPair.getCompID());
         // A null context is passed on to doManipulators as it is.
         return (oInst == null) ? null : oInst.getContext();
      }
      catch (RuntimeException e)
      {
         // A runtime failure during the lookup is treated the same as a component with no
         // installation, and is logged only at the finest level.
         _logger.finest("No context for " + oPair.getCompID() + ": " + e);
         return null;
      }
   }
}
