/*
 * Builds and runs the ordered chain of wizard operations for the installer's actions phase.
 * initialize() picks operations from the session plan and the session type: library update,
 * removal, file copy, remote setup, post-install script, inventory save, cluster copy, and remote
 * inventory or home removal. It also ORs phase flags into m_phases, records the last phase, and
 * sums the progress bytes. doOperation() hands those values to the interface manager and walks the
 * chain through an OiifbCondIterator, so initialize() must run first. The add and remove lists are
 * kept in static fields.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.deinstallation.DeInstaller;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicConfigInitializeWCCE;
import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicDelSession;
import oracle.sysman.oii.oiic.OiicExitCode;
import oracle.sysman.oii.oiic.OiicInstSaveInvWCCE;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicNextGenCloneAPISession;
import oracle.sysman.oii.oiic.OiicNextGenDeinstallAPISession;
import oracle.sysman.oii.oiic.OiicNextGenInstallAPISession;
import oracle.sysman.oii.oiic.OiicNextGenPatchAPISession;
import oracle.sysman.oii.oiic.OiicNextGenPostInstallScriptWCCE;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiif.oiifb.OiifbCondIterator;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbProgressControl;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiio.oiiol.OiiolActionLogEntry;
import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The worker class for the installer's actions phase. It builds the sequence of
 * install, deinstall and inventory operations from the session plan and runs them.
 */

public class OiifwActionsPhaseWCDE implements OiifbWizOperation
{
  private static final Logger _logger = Logger.getLogger(OiifwActionsPhaseWCDE.class.getName());
  public static final int DEFAULT_ACTION_SIZE = 10;
  /**
   * Static, so every instance shares one value; addActionSize returns the sum without storing it.
   */
  private static int s_iActionSize = DEFAULT_ACTION_SIZE;
  /**
   * Zero is not a bit, so DEINSTALL can never be detected by masking m_phases.
   */
  public static final int DEINSTALL = 0X0000;
  // actions
  public static final int PHASE_1 = 0x0001;
  public static final int PHASE_LINK = 0x0002;
  public static final int PHASE_POSTLINK = 0x0004;
  public static final int PHASE_2 = 0x0008;
  public static final int PHASE_LANGADDON = 0x0010;

  /**
   * Set only when files are copied and remote nodes are selected outside clone runs; it then
   * becomes the last phase.
   */
  public static final int FASTCOPY_DEINSTALLS = 0x0020;

  public static final int STRINGSUBS = 0x0040;
  public static final int POSTFEATUREINSTALL = 0x0080;

  // vector of addition ffgs 
  public static Vector s_installList = null;
  // vector of removal ffgs 
  public static Vector s_vDeinstallCompList = null;

  // installation phases
  private int m_phases = 0; // phases it has
  /**
   * Holds one flag, not a mask. Each later assignment in initialize() overwrites it, so the last
   * phase recorded is the latest of PHASE_1, PHASE_2, FASTCOPY_DEINSTALLS and STRINGSUBS.
   */
  private int m_iLastPhase = 0; // last phase - used to decide when to close a progress page 

  // whether a link phase is triggered
  private boolean m_bNeedLinkPhase = true;
  
  // install iteration index variables
  private OiicInstallTimeSession m_instSession;
  private OiicSessionPlan m_sessionPlan;
  /**
   * Stays -1 until an operation calls setCurrentPhase.
   */
  private int m_currentPhase = -1;
  /**
   * Set at the start of doOperation(); getInstallStartTime() returns 0 before that.
   */
  private long m_lStartTime = 0;

  // iteration control
  private boolean m_bInstallInterrupted = false;
  private OiifbEndIterateException m_interruptedException = null;
  private boolean m_bSessionCancelled = false;

  // progress control
  private OiifbProgressControl m_progressControl;

  // operation iterator
  private OiifbCondIterator m_actionsPhaseIterator;

  /**
   * Created lazily by getSynchObject().
   */
  private Object m_synchObject;

  // deinstallation log
  private OiiolLogManipulator m_deinstLog;
  /**
   * Sum of the install bytes and the weighted deinstall bytes, passed to the progress listener in
   * doOperation().
   */
  private long m_lTotalProgressBytes;

  public OiifwActionsPhaseWCDE(OiicInstallTimeSession instSession)
  {
    m_instSession = instSession;
    m_sessionPlan = instSession.getSessionPlan();
    // Decided once at construction; isLinkPhaseNeeded() may also write the nolink option as a side
    // effect.
    m_bNeedLinkPhase = isLinkPhaseNeeded();
    m_progressControl = new OiifbProgressControl(); 
  }

  /**
   * Returns the install session object the wizard is interfacing
   */
  public OiicInstallTimeSession getInstallSession()
  {
    return m_instSession;
  }

  /**
   * Returns flag indicating whether install session has been interrupted
   */
  public boolean isInstallInterrupted()
  {
    return m_bInstallInterrupted;
  }

  public void setInstallInterrupted(boolean bInterrupted)
  {
    m_bInstallInterrupted = bInterrupted;
  }

  public boolean isSessionCancelled()
  {
    return m_bSessionCancelled;
  }

  public void setSessionCancelled(boolean bSessionCancelled)
  {
    m_bSessionCancelled = bSessionCancelled;
  }

  public OiifbEndIterateException getInterruptedException()
  {
    return m_interruptedException;
  }

  public void setInterruptedException(OiifbEndIterateException ex)
  {
    m_interruptedException = ex;
  }

  public OiifbProgressControl getProgressControl()
  {
    return m_progressControl;
  }

  public void setDeinstallLog(OiiolLogManipulator oDeinstLog)
  {
    m_deinstLog = oDeinstLog;
  }

  public OiiolLogManipulator getDeinstallLog()
  {
    return m_deinstLog;
  }

  /**
   * The component id is not used; setDeinstallLog must have been called first, or m_deinstLog is
   * null.
   */
  public void addLogEntry(OiiiCompInstallID cid, OiiolActionLogEntry ale) throws IOException
  {
    m_deinstLog.addEntry(ale);
  }

  @Override
  public void initialize() throws OiifbEndIterateException
  {
    if(m_instSession instanceof OiicInstallSession) 
    {
      // dispose unused UI objects
      ((OiicInstallSession) m_instSession).disposeUnusedUIObjects();
    }

    // initial capacity 5, grows by 2
    Vector<OiifbWizOperation> vInstallPhaseElements = new Vector<OiifbWizOperation>(5, 2);

    // get the components being added to the system
    s_installList = m_sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_READY);

    // compute the number of installed components from the install list and then
    // set the percentage of total progress bytes for progress control
    int installCount = s_installList.size();

    // The total component count reported by the session replaces the plan's count; this assumes
    // the session is the matching next-gen API session type.
    if(m_instSession.isInstallMode()) 
    {
      installCount = ((OiicNextGenInstallAPISession)m_instSession).getTotalComps();
    }
    else 
    {
      // Clone and patch are checked independently, so if both modes report true the patch count
      // wins.
      if(m_instSession.isCloneMode()) 
      {
        installCount = ((OiicNextGenCloneAPISession)m_instSession).getTotalComps();
      }
      if(m_instSession.isPatchMode()) 
      {
        installCount = ((OiicNextGenPatchAPISession)m_instSession).getTotalComps();
      }
    }

    // for UI progress dlg and progress page progress control
    int nWizIndex = 0;

    // 1. update libraries
    if(installCount > 0)
    {
      // Libraries are updated first, and only when something will be installed.
      OiifwUpdateLibrariesWCCE libsWCCE = new OiifwUpdateLibrariesWCCE(this);
      nWizIndex++;
      vInstallPhaseElements.addElement(libsWCCE);
    }
    
    long lDeinstallBytes = 0;
    // 2. remove files and updatexml
    OiifwDeinstallPhaseWCCE deinstallWCCE = null;
    List homesToRemove = null;
    
    // Clone here means the installer option, which is separate from the session's isCloneMode().
    boolean isClone = OiixInstallUtil.isOptionSet("oracle.installer.clone");
    boolean bClusterPhaseNeeded = isClusterPhaseNeeded() && !isClone;
    
    long lInstallBytes = 0;
    
    // Removals are fetched with DEFAULT_ACTION_SIZE, not the mutable s_iActionSize.
    s_vDeinstallCompList = m_sessionPlan.getRemoves(DEFAULT_ACTION_SIZE);
    Vector deinstallOneOffList = m_sessionPlan.getOneoffRemoves();
    homesToRemove = m_sessionPlan.getHomesToRemove();
    
    // Until weighting below, the deinstall progress is just the number of removed components, e.g.
    // 4 removals give 4 bytes when nothing is installed.
    lDeinstallBytes = s_vDeinstallCompList.size();

    if (_logger.isLoggable(Level.FINEST)) {
      _logger.finest("s_vDeinstallCompList=" + (s_vDeinstallCompList == null ? "null" : s_vDeinstallCompList.size()));
      _logger.finest("deinstallOneOffList=" + (deinstallOneOffList == null ? "null" : deinstallOneOffList.size()));
      _logger.finest("homesToRemove=" + (homesToRemove == null ? "null" : homesToRemove.size()));
    }
    // Any one of removed components, one-off removals or homes to remove is enough to add the
    // removal operation and the PHASE_1 flag.
    if (!Util.isEmpty(s_vDeinstallCompList) || !Util.isEmpty(deinstallOneOffList) || !Util.isEmpty(homesToRemove)) {
      nWizIndex++;
      
      // Assumes the session is a next-gen deinstall API session that exposes the DeInstaller.
      DeInstaller deInstaller = ((OiicNextGenDeinstallAPISession)m_instSession).getDeinstaller();
      deinstallWCCE = new OiifwNextGenDeinstallPhaseWCCE(this, deInstaller);
      vInstallPhaseElements.addElement(deinstallWCCE);
      m_phases |= PHASE_1;
      m_iLastPhase = PHASE_1;
    }

    OiifwInstallPhaseWCCE installWCCE = null;

    // 3. copy files
    if (installCount > 0)
    {
      nWizIndex++;
      installWCCE = new OiifwInstallPhaseWCCE(this);
      vInstallPhaseElements.addElement(installWCCE);
      // Copying files always brings link, second and language phases; post-link is added only when
      // linking is needed.
      m_phases |= (PHASE_LINK | PHASE_2 | PHASE_LANGADDON);
      if(m_bNeedLinkPhase)
        m_phases |= PHASE_POSTLINK;
      m_iLastPhase = PHASE_2;
      
      // In clone mode no install bytes are computed, so lInstallBytes stays 0 and any weighted
      // deinstall bytes become 0 too.
      if(!m_instSession.isCloneMode())
      {
        installWCCE.computeInstallProgressBytes(s_installList, bClusterPhaseNeeded);
        lInstallBytes = installWCCE.getInstallProgressBytes();
      }
      m_lTotalProgressBytes += lInstallBytes;
      
      if(bClusterPhaseNeeded)
      {
        m_phases |= FASTCOPY_DEINSTALLS;
        m_iLastPhase = FASTCOPY_DEINSTALLS;
      }
      
      // When both removal and install occur, deinstall bytes are scaled from the install bytes so
      // the two share the progress bar by weight.
      if((m_phases & PHASE_1) > 0) {
        // weight the deinstallation as 30% of the number of removed components
        int deinstallCount = (int)Math.max(1, (s_vDeinstallCompList.size() * 0.3));
        // Example: 10 removals give deinstallCount max(1, 3.0) = 3, and 7 installs give
        // 7*100/(3+7) = 70 percent.
        int  nInstallPercent = Math.max(1, installCount*100/(deinstallCount + installCount));
        
        // Continuing the example with 7000 install bytes: 7000/70*30 = 3000 deinstall bytes. The
        // division happens first, so integer truncation applies before multiplying.
        lDeinstallBytes = (lInstallBytes/nInstallPercent)*(100 - nInstallPercent);
      }
    }
    // Whatever lDeinstallBytes holds here, raw count or weighted value, becomes the removal
    // operation's share and is added to the total.
    if(deinstallWCCE != null) {
      deinstallWCCE.setDeinstallProgressBytes(lDeinstallBytes);
      m_lTotalProgressBytes += lDeinstallBytes;
    }
    
    if (m_instSession instanceof OiicPullSession && !isClone)
    {
      // Pull sessions set up the remote home right after copying, except in clone runs.
      vInstallPhaseElements.addElement(new OiifwRemoteHomeSetupWCCE(m_instSession.getSessionContext()));
      nWizIndex++;
    }
    
    OiicSessionContext sessionContext = m_instSession.getSessionContext();
    
    // The post-install script comes from the oraparam profile; it runs only in pull sessions that
    // are not in deinstall mode.
    String script = DefaultOraparamIni.getOraparamProfileString("POST_INSTALL_SCRIPT", null);
    if(m_instSession instanceof OiicPullSession && !StringUtil.isNullOrEmpty(script) && !m_instSession.isDeinstallMode())
    {
      nWizIndex++;
      m_phases |= STRINGSUBS;
      m_iLastPhase = STRINGSUBS;
      vInstallPhaseElements.add(new OiicNextGenPostInstallScriptWCCE(sessionContext));
    }
    // 4. save deinst & inventory logs, cloned files
    if (m_instSession instanceof OiicPullSession) 
    {
      nWizIndex++;
      vInstallPhaseElements.addElement(new OiicInstSaveInvWCCE(sessionContext, this));
      
      nWizIndex++;
      vInstallPhaseElements.addElement(new OiicConfigInitializeWCCE((OiicPullSession)m_instSession));
      
      // copy to remote nodes unless the -nocopy flag is set
      if(!OiixInstallUtil.isOptionSet("oracle.installer.nocopy") && !isClone)
      {
        nWizIndex++;
        
        // nWizIndex was incremented just before, so it equals this operation's one-based position
        // among the operations added so far.
        OiifwClusterCopyWCCE oClusterCopyWCCE = new OiifwClusterCopyWCCE(sessionContext, nWizIndex, false);
        // The copy's progress range is taken from the install operation only when one was created.
        if(installWCCE != null) oClusterCopyWCCE.setProgressRange(installWCCE.getClusterRange());
        // Stamped with the time the chain is built, not when the copy actually runs.
        oClusterCopyWCCE.setLocalInstallStartTime(System.currentTimeMillis());
        vInstallPhaseElements.addElement(oClusterCopyWCCE);
      }
    
      if(OiixPlatform.isWindows() && !isClone) // cluster wide remote options setup 
      {
        nWizIndex++; // for Dialog progress page
        
        OiifwClusterRemoteOpsWCCE oClusterRemoteOps = new OiifwClusterRemoteOpsWCCE(this);
        vInstallPhaseElements.addElement(oClusterRemoteOps);
      }
      
      if(!isClone)
      {
        nWizIndex++; // for Dialog progress page
        
        // save inventory in remote nodes
        vInstallPhaseElements.addElement(new OiifwClusterSaveInventoryWCCE((OiicPullSession)m_instSession, -1));
      }
    }
    else // deinstallation
    {
      // Any session that is not a pull session takes this removal path.
      if(OiixPlatform.isWindows() && !isClone)
      {
        nWizIndex++;
        vInstallPhaseElements.addElement(new OiifwClusterRemoteOpsWCCE(this));
      }
      
      if(OiixInstallUtil.isOptionSet("oracle.installer.copy") && !isClone)
      {
        nWizIndex++;
        // Removal-side cluster copy runs only when the copy option is set, the opposite opt-in
        // from the nocopy check above.
        vInstallPhaseElements.addElement(new OiifwClusterCopyWCCE(sessionContext, nWizIndex, true, 
                                                                  (OiicDeinstallSession)m_instSession));
      }
      
      nWizIndex++;
      vInstallPhaseElements.addElement(new OiicInstSaveInvWCCE(sessionContext, this));
      
      nWizIndex++;
      // Homes are removed only when the plan lists some.
      if(!Util.isEmpty(homesToRemove))
      {
        vInstallPhaseElements.addElement(new OiifwRemoveHomesWCCE((OiicDelSession)m_instSession, -1));
      }
    }

    // create the operation iterator
    m_actionsPhaseIterator = new OiifbCondIterator(vInstallPhaseElements);
  }
  
  @Override
  public int doOperation(boolean isBack) throws OiifbEndIterateException 
  {
    // Cleared so that an interruption from an earlier run does not mark this run as failed.
    m_bInstallInterrupted = false;
    OiicSessionInterfaceManager interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();

    // Progress setup needs the phase mask and last phase computed by initialize().
    interfaceManager.setupInstallProgress(this, m_phases, m_iLastPhase);
    interfaceManager.getProgressListener().setTotalBytes(m_lTotalProgressBytes);

    m_lStartTime = System.currentTimeMillis();

    // start actions phase
    int retVal = m_actionsPhaseIterator.iterate(isBack);

    // Reached only when iterate returns; if it throws OiifbEndIterateException, done-progress is
    // not signalled here.
    interfaceManager.getProgressListener().onDoneProgress();

    // A component stopped on an action's error leaves the install unfinished: the new home is
    // taken back and the installer ends with -1.
    if (m_bInstallInterrupted && m_instSession instanceof OiicPullSession)
    {
      ((OiicPullSession) m_instSession).setSuccessfullInstallation(false);
      ((OiicPullSession) m_instSession).deleteFailedOHData();
      // Only pull sessions are rolled back; other sessions keep their exit code when interrupted.
      OiicExitCode.setExitCode(-1);
    }

    return retVal;
  }

  long getInstallStartTime()
  {
    return m_lStartTime;
  }

  public int getCurrentPhase()
  {
    return m_currentPhase;
  }

  public void setCurrentPhase(int phase)
  {
    m_currentPhase = phase;
  }

  public static int addActionSize(int sz)
  {
    return s_iActionSize + sz;
  }

  public static int getActionSize()
  {
    return s_iActionSize;
  }

  public static void setActionSize(int actionSize)
  {
    s_iActionSize = actionSize;
  }

  public boolean needLinkPhase()
  {
    return m_bNeedLinkPhase;
  }

  private boolean isClusterPhaseNeeded() 
  {
    // The REMOTE_NODES session variable is read as a String array; if no nodes are selected, no
    // cluster phase is needed.
    String [] asRemoteNodes = (String[])m_instSession.getSessionContext().getVarValue("REMOTE_NODES");

    // remote nodes are selected?
    return !Util.isEmpty(asRemoteNodes);
  }
  
  public boolean isSetupPhaseNeeded()
  {
    // true unless oracle.installer.noSetup is set
    return !OiixInstallUtil.isOptionSet("oracle.installer.noSetup");
  }
  
  private boolean isLinkPhaseNeeded()
  {
    boolean retVal = false;
    
    // With no nolink system property, the option is written as "false" before being tested below.
    if(System.getProperty("oracle.installer.nolink") == null)
      OiixInstallUtil.setOption("oracle.installer.nolink", "false");
    
    // When nolink is set, no link phase is needed; otherwise linking is needed only on Unix.
    if(OiixInstallUtil.isOptionSet("oracle.installer.nolink"))
      return retVal;
    
    return OiixInstallUtil.isUnix(); 
  }

  @Override
  public void dispose()
  {
    // Calling dispose() before initialize() does nothing, because the iterator is still null.
    if(m_actionsPhaseIterator != null)
      m_actionsPhaseIterator.dispose();    
  }

  /**
   * Synchronized so that concurrent first callers share a single lock object instead of each
   * creating one.
   */
  public synchronized Object getSynchObject()
  {
    if (m_synchObject == null)
      m_synchObject = new Object();

    return m_synchObject;
  }
}
