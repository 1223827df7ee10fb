/*
 * Holds configuration state for an install session and answers questions about chained installs
 * and whether configuration can start. Instances collect, per component name, the plug-in IDs
 * marked to be inactive, in a map created on the first save. A static flag for the install-done
 * file is shared by every instance. The static chain-install checks read NEXT_SESSION and
 * NEXT_SESSION_RESPONSE from the session context or the global context. canProceedForConfiguration
 * relies on allDepsPastPhase and compIsConfigurable to test each component added in the session.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisVariable;

public class OiicConfigContext
{
  private final static Logger _logger = Logger.getLogger(OiicConfigContext.class.getName());

  /**
   * Maps a component name to an array of plug-in IDs; stays null until savePlugInToBeInActive is
   * first called.
   */
  private HashMap m_compsWithOptPlugInsToBeInActive;

  /**
   * Static, so setting it through any instance changes what every instance reports.
   */
  private static boolean m_bInstallDoneFileGenerated = false;

  private static final String sConfigXMLRltPath = OiiiInstallAreaControl.getConfigXMLDirRltPath();


  public OiicConfigContext()
  {
    m_compsWithOptPlugInsToBeInActive = null;

    _logger.info("config-context initialized");
  }


  public boolean isInstallDoneFineGenerated()
  {
    return m_bInstallDoneFileGenerated;
  }

  public void setInstallDoneFileGenFlag(boolean b)
  {
    m_bInstallDoneFileGenerated = b;
  }


  /**
   * Returns null for a component that has no saved plug-ins.
   */
  public String[] getPlugInsToBeInActive(String compName)
  {
      return (String[])m_compsWithOptPlugInsToBeInActive.get(compName);
  }


  /**
   * Appends rather than sets: a plug-in ID saved twice for one component appears twice in its
   * array.
   */
  public void savePlugInToBeInActive(String compName, String plugInID)
  {
    if (m_compsWithOptPlugInsToBeInActive == null)
    {
      m_compsWithOptPlugInsToBeInActive = new HashMap();
    }

    String[] current_plugIns = (String[])m_compsWithOptPlugInsToBeInActive.get(compName);

    if (current_plugIns == null)
    {
      String[] plugIns = new String[1];
      plugIns[0] = plugInID;

      m_compsWithOptPlugInsToBeInActive.put(compName, plugIns);
    }
    else
    {
      // Copies the old array into one slot larger and puts the new ID last, so {"a"} plus "b"
      // becomes {"a", "b"}.
      String[] plugIns = new String[current_plugIns.length + 1];

      for (int ii = 0; ii < current_plugIns.length; ii++)
      {
          plugIns[ii] = current_plugIns[ii];
      }
      plugIns[current_plugIns.length] = plugInID;

      m_compsWithOptPlugInsToBeInActive.put(compName, plugIns);
    }
  }


  /**
   * The order of the returned names follows the HashMap key set and is not the order in which they
   * were saved.
   */
  public String[] getCompsWithPlugInsToBeInActive()
  {
    String[] cmpList = null;

    Object[] objs = this.m_compsWithOptPlugInsToBeInActive.keySet().toArray();

    if (objs != null)
    {
      cmpList = new String[objs.length];

      for (int i = 0; i < objs.length; i++)
      {
        cmpList[i] = ((String)objs[i]);
      }

    }

    return cmpList;
  }


  public boolean isPatchSetInstall()
  {
    return false;
  }


  /**
   * True only when both variables exist, NEXT_SESSION holds Boolean true, and
   * NEXT_SESSION_RESPONSE names a non-empty response file.
   */
  public static boolean isNextSessionExist(OiicPullSession ps)
  {
    boolean nextS = false;

    OiicSessionContext oSessionContext = ps.getSessionContext();

    OiisVariable oNSVar = oSessionContext.getVariable("NEXT_SESSION");
    OiisVariable oNSRVar = oSessionContext.getVariable("NEXT_SESSION_RESPONSE");

    if ((oNSVar != null) && (oNSRVar != null))
    {
      Boolean ns = (Boolean)oNSVar.getValue();
      String nextSessionResFileName = (String)oNSRVar.getValue();

      if ((ns != null) && (ns.booleanValue()) && (nextSessionResFileName != null) && (nextSessionResFileName.length() != 0))
      {
        nextS = true;
      }

      return nextS;
    }

    return nextS;
  }


  /**
   * A resumed session or a pending next session settles the answer at once; otherwise the
   * NEXT_SESSION values stored in the global context under its first key decide it.
   */
  public static boolean isChainInstall(OiicPullSession ps)
  {
    boolean chainInst = false;

    if (isResumedChainInstallSession()) return true;

    if (isNextSessionExist(ps)) return true;

    String firstHomeKey = OiicGlobalContext.getGlobalContext().getKey(0);

    OiisVariable ns = (OiisVariable)OiicGlobalContext.getGlobalContext().getVarValue(firstHomeKey, "NEXT_SESSION");

    OiisVariable nsr = (OiisVariable)OiicGlobalContext.getGlobalContext().getVarValue(firstHomeKey, "NEXT_SESSION_RESPONSE");

    if (ns != null && (nsr != null) && ns.getValue() != null && nsr.getValue() != null)
      if ((Boolean)ns.getValue() && ((String)nsr.getValue()).length() != 0)
        chainInst = true;
      else
        chainInst = false;

    return chainInst;
  }


  /**
   * Complements isResumedChainInstallSession: both look only at whether the global context holds
   * any entries.
   */
  public boolean isFirstInstallSession()
  {
    if (OiicGlobalContext.getGlobalContext().getSize() == 0)
    {
      return true;
    }

    return false;
  }


  public static boolean isResumedChainInstallSession()
  {
    if (OiicGlobalContext.getGlobalContext().getSize() > 0)
    {
      return true;
    }

    return false;
  }


  /**
   * Only additions that reached the saved phase are considered.
   */
  boolean canProceedForConfiguration(OiicPullSession ps)
  {
    OiicSessionPlan sessionPlan = ps.getSessionPlan();

    Vector installElems = new Vector();

    installElems = sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_SAVED, true);

    Vector installIEs = installElems;
    int numInstalls = installIEs.size();

    if (ps.isCloneMode())
    {
      // In clone mode, an incompatible home version refuses configuration, and an existing config
      // XML directory under ORACLE_HOME allows it at once; otherwise the component scan below
      // decides.
      if (ps.isCloneMode() && !(ps.isHomeVersionCompatibleForClone()))
      {
        return false;
      }

      OiisVariable oraHomeLoc = ps.getContext().getVariable("ORACLE_HOME");

      String sOHLoc = (String)oraHomeLoc.getValue();

      if ((new File(sOHLoc, sConfigXMLRltPath)).exists())
      {
        return true;
      }

    }

    OiiiInstallCompInvEntry icie = null;

    // Walks the additions from last to first and returns on the first component whose dependencies
    // are past the saved phase and which is configurable.
    for (int i = numInstalls - 1; i >= 0; i--)
    {
      icie = (OiiiInstallCompInvEntry)installIEs.elementAt(i);

      OiiiCompInstallID cid = icie.getCompInstallID();

      if ((allDepsPastPhase(icie, OiicSessionPlan.PHASE_SAVED, ps, sessionPlan)) && (compIsConfigurable(cid, ps)))
      {
        return true;
      }

    }

    return false;
  }

  public boolean compIsConfigurable(OiiiCompInstallID cid, OiicPullSession ps)
  {
    return false;
  }


  /**
   * Returns true for an empty dependee list; otherwise it stops at the first dependee that blocks.
   */
  public boolean allDepsPastPhase(OiiiCompInvEntry cie, int phase, OiicPullSession ps, OiicSessionPlan sessionPlan)
  {
    boolean bAllDepsPast = true;

    Vector dependees = cie.getDependees();

    int numDeps = dependees.size();

    OiiiInstallAreaControl iac = ps.getInstallAreaControl();
    OiiiInstallInventory instInv = iac.getInstallInventory();

    for (int i = 0; i < numDeps; i++)
    {
      OiiiCompIdOhPair depIdOh = (OiiiCompIdOhPair)dependees.elementAt(i);
      OiiiCompInstallID depID = depIdOh.getCompID();

      // A dependee blocks only when it is added in an earlier phase than asked and no compatible
      // entry for it exists in the install inventory at its home index.
      if (sessionPlan.getAdditionPhase(depID) < phase && instInv.getCompatCompEntry(depID, depIdOh.getOHIndex()) == null)
      {
        // Dependees of type 0 never block, even when they lag behind.
        if (depIdOh.getDepType() == 0) continue;
        bAllDepsPast = false;

        break;
      }

    }

    return bAllDepsPast;
  }


  public OiisCompProperties getCompProperties(OiiiCompInstallID cid, OiicPullSession ps)
  {
    return ps.getCompInstall(cid).getProperties();
  }


  public boolean compHavingCfgTool(OiiiCompInstallID cid, OiicPullSession ps)
  {
    return false;
  }
}
