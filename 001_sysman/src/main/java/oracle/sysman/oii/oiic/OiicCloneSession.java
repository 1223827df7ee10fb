/*
 * Runs an installer session that clones an existing home by registering the directory named by
 * ORACLE_HOME in the central inventory and rebuilding its inventory data around a new home index.
 * getIterElements fixes the wizard steps, and the inner clone-mode step does the main work in
 * initialize. That step takes the home and inventory-area writer locks, attaches the home and
 * points the copied component dependencies at the new index. It then saves the inventory early and
 * copies the configured templates and scripts. The home lock stays held until
 * saveInventoryWithUpdate finishes the delayed save with the homes snapshot kept in _savedHomes.
 * If the run ends in OiifbEndIterateException, doOperation removes the registration recorded for
 * _homeLoc.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.di.DistributionInfo;
import com.oracle.cie.gdr.utils.GdrException;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.inputs.apis.Inputs;
import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.inventory.OracleHomeInventoryHelper;
import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwCloneDepCalcWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwHostNameWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwInvLocWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwValidateOraHomeVarsWCCE;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiMultipleSOHException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiStageInvEntryNotFoundException;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;
import oracle.sysman.oii.oiip.oiipg.OiipgPathException;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisCompLoadingException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarModifyException;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class OiicCloneSession extends OiicPullSession implements OiicNextGenCloneAPISession
{
  private static final Logger _logger = Logger.getLogger(OiicCloneSession.class.getName());
  /**
   * Set by the clone-mode initialize before any lock is taken, and null until then;
   * saveInventoryWithUpdate releases the home writer lock through it and doOperation hands it to
   * deleteUnusedOHData after a failed run.
   */
  private String              _homeLoc = null;

  /**
   * Wizard step that makes the named home the session's target; all of its work happens in
   * initialize, while doOperation only reports the navigation direction.
   */
  protected class OiifwCloneModeInvSetupWCCE
    implements OiifbCondWizOperation
  {
    /**
     * Session variable owner; initialize casts it to OiicSessionContext, so it must be one.
     */
    private OiisVariableOwner m_vo = null;
    private int               m_nextInd = -1;

    public OiifwCloneModeInvSetupWCCE( OiisVariableOwner vo,
            int nextInd)
    {
      this.m_vo = vo;
      this.m_nextInd = nextInd;
    }

    /**
     * Turns every .properties file in the current home's scripts location into installer options,
     * key by key, with later files overriding earlier ones for the same key. It reads the location
     * through getOHIndex, so it is called only after initialize has set the index of the attached
     * home. Any exception is logged at finer level and swallowed, which leaves the options
     * unchanged from that point on.
     */
    private void loadInstallPropertiesFile()
    {
      try
      {
        OiiiInstallAreaControl iac = OiicCloneSession.this.getInstallAreaControl();
        String destdir = iac.getScriptsLoc(OiicCloneSession.this.getOHIndex());

        FilenameFilter filter = new FilenameFilter() {

          @Override
          public boolean accept(File dir, String name)
          {
            return name.endsWith(".properties");
          }
        };
        File dir = new File(destdir);
        // File.list returns null when the directory is missing or unreadable; the loop then throws
        // and the catch below ends the load quietly.
        String[] files = dir.list(filter);
        for (String name : files)
        {
          name = OiixPathOps.concatPath(destdir, name);
          OiicCloneSession._logger.info("loading install properties filename: " + name);
          Properties props = Util.getProperties(name);
          for (String propName : props.stringPropertyNames())
          {
            String propValue = (String) props.get(propName);
            OiicCloneSession._logger.finer("Set " + propName + " to " + propValue);
            OiixInstallUtil.setOption(propName, propValue);
          }
        }
      }
      catch (Exception e)
      {
        OiicCloneSession._logger.finer(e.toString());
      }
    }

    /**
     * Validates the clone inputs and then attaches the home while holding both writer locks. The
     * later steps depend on the home index being set first. Every failure path ends the wizard
     * with OiifbEndIterateException, and most of the paths after the locks are taken release both
     * locks first.
     */
    public void initialize()
            throws OiifbEndIterateException
    {
      Inputs inputs = InputHandler.getInputs();

      // The home location comes from the command inputs, while the home name comes from the
      // session variables.
      String homeLoc = inputs.getStringValue("ORACLE_HOME");
      OiisVariable homeNameVar = this.m_vo.getVariable("ORACLE_HOME_NAME");

      if (StringUtil.isNullOrEmpty(homeLoc))
      {
        Object[] args = {"ORACLE_HOME"};
        String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_VAR_NOT_SET_CLONE", args);

        OiiolTextLogger.writeToLogAndConsole(msg, Level.SEVERE);
        throw new OiifbEndIterateException(msg);
      }

      // With no inventory location yet, setAreaControls(null) resolves the checked or default
      // location; the value is read again to confirm that it produced one.
      String invLoc = OiicCloneSession.this.getInvLoc();

      if (StringUtil.isNullOrEmpty(invLoc))
      {
        OiicCloneSession.this.setAreaControls(null);
      }

      invLoc = OiicCloneSession.this.getInvLoc();
      if (StringUtil.isNullOrEmpty(invLoc))
      {
        String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_INV_LOC");
        OiiolTextLogger.writeToLogAndConsole(msg, Level.SEVERE);
        throw new OiifbEndIterateException(msg);
      }

      OiiiInstallAreaControl iac = OiicCloneSession.this.getInstallAreaControl();
      if (iac == null)
      {
        String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_IAC");
        OiicCloneSession._logger.severe(msg);
        throw new OiifbEndIterateException(msg);
      }

      try
      {
        // An unset CLUSTER_NODES is given an empty array without advice; any failure here ends the
        // iteration with the exception text.
        OiisVariable oNodeNames = this.m_vo.getVariable("CLUSTER_NODES");

        if (!oNodeNames.isValueSet())
        {
          oNodeNames.setValue(new String[0]);
          oNodeNames.setAdvice(false);
        }

      }
      catch (Throwable e)
      {
        OiicCloneSession._logger.finest(StringUtil.getStackTrace(e));
        throw new OiifbEndIterateException("" + e);
      }

      // A directory without the components XML file is rejected as a clone source before any lock
      // is taken.
      String compsXMLLoc = OiiiInstallAreaControl.getXMLCompsFileLoc(homeLoc);
      if (!Util.isFileExists(compsXMLLoc))
      {
        String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERR_CLONE_OH_LOC", new String[]
        {homeLoc});
        OiiolTextLogger.writeToLogAndConsole(msg, Level.SEVERE);
        throw new OiifbEndIterateException(msg);
      }

      // The home lock is taken before the inventory-area lock, and each flag records a lock that
      // is actually held so that a failure releases only those. The inventory is reloaded under
      // the lock so that it reflects what is on disk.
      boolean grabbed = false;
      boolean homeGrabbed = false;
      OiicCloneSession.this._homeLoc = homeLoc;
      try
      {
        OracleHomeInventoryHelper.grabWriterLock(homeLoc);
        homeGrabbed = true;

        iac.grabWriterLock();
        grabbed = true;

        OiicCloneSession.this.getInstallInventory().reloadInstallInventory();
      }
      catch (Exception e)
      {
        OiicCloneSession._logger.warning(e.getMessage());
        if (grabbed)
        {
          iac.releaseWriterLock();
        }
        if (homeGrabbed)
        {
          OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
        }
        throw new OiifbEndIterateException(e);
      }

      OiixFileOps.setFileModifiedTime(compsXMLLoc, -1L);
      OiipgDetectCluster.setClusterEnabled(false);
      
      // Registers the home under ORACLE_HOME_NAME as an Oracle home, then clears the local node
      // name and sets REMOTE_NODES to an empty array.
      OiiiOracleHomeInfo homeInfo;
      try
      {
        homeInfo = OiicCloneSession.this.getInstallInventory().attachHomeEx(
                (String) homeNameVar.getValue(), homeLoc, OiiiOracleHomeInfo.S_ORACLE_HOME, new int[]
                {0}, null, null);
        // Recorded with no directory to delete, so a failed clone takes back only the registration.
        OiicCloneSession.this.m_oOhLocName.put(homeLoc, new String[] {"", (String) homeNameVar.getValue()});

        OiicCloneSession.this.setClusterNodes(homeInfo);

        ((OiicSessionContext) this.m_vo).setLocalNodeName(null);

        String[] oEmptyArray = new String[0];
        OiisVariable oRemoteNodeNames = this.m_vo.getVariable("REMOTE_NODES");
        oRemoteNodeNames.setValue(oEmptyArray);
      }
      catch (OiiiMultipleSOHException e)
      {
        OiifmAlert.displayError(e.getErrorMessage());
        iac.releaseWriterLock();
        OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
        throw new OiifbEndIterateException(e.getErrorMessage());
      }
      catch (Throwable e)
      {
        // Extract the message string for the above Throwable.
        OiicCloneSession._logger.warning(StringUtil.getStackTrace(e));
        String sErr = e.getMessage();
        int nHomeType = 0;
        String[] sArgs =
        {
          OiiiOracleHomeInfo.getHomeTypeString(nHomeType)
        };
        String sErrMsg = "" + e;
        try
        {
          sErrMsg = MessageFormat.format(sErr, sArgs);
        }
        catch (RuntimeException fe)
        {
          OiicCloneSession._logger.finest(StringUtil.getStackTrace(fe));
        }
        OiifmAlert.displayError(sErrMsg);

        iac.releaseWriterLock();
        OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
        throw new OiifbEndIterateException("" + e);
      }

      // Sets the index before the dependency rewrite and before the property, template and script
      // steps, all of which read getOHIndex.
      OiiiInstallInventory.updateOracleHomeName(homeInfo, homeNameVar);

      OiicCloneSession.this.setOHIndex(homeInfo.getIndex());
      // The copied component list still links its components to the source home: each pair that
      // names a component of this home now names this home.
      OiiiInstallInventory oInv = OiicCloneSession.this.getInstallInventory();
      // Only pairs whose component also exists in this home are replaced, and pairs naming other
      // components keep their home index. For example, with new index 5, a dependee pair (X, 2)
      // becomes (X, 5) with the same dependency type and group when X is in home 5.
      for (Object oEntry : oInv.getAllCompsVect(homeInfo.getIndex()))
      {
        OiiiInstallCompInvEntry ie = (OiiiInstallCompInvEntry) oEntry;
        for (Vector vPairs : new Vector[] {ie.getDependees(), ie.getReferencers()})
        {
          for (int i = 0; i < vPairs.size(); i++)
          {
            OiiiCompIdOhPair oOld = (OiiiCompIdOhPair) vPairs.get(i);
            if (oInv.getCompInvEntry(oOld.getCompID(), homeInfo.getIndex()) != null)
            {
              OiiiCompIdOhPair oNew = new OiiiCompIdOhPair(oOld.getCompID(), homeInfo.getIndex());
              oNew.setDepType(oOld.getDepType());
              oNew.setDepGroup(oOld.getDepGroup());
              vPairs.set(i, oNew);
            }
          }
        }
      }
      // Marks this home's index as modified so that the following save includes the rewritten
      // entries.
      oInv.setModifiedHomesDirty(null, homeInfo.getIndex());

      // The properties are loaded before the ORACLE_BASE check because one of those files may set
      // oracle.installer.useORACLE_BASE.
      loadInstallPropertiesFile();
      if (OiixInstallUtil.isOptionSet("oracle.installer.useORACLE_BASE"))
      {
        String baseLoc = inputs.getStringValue("ORACLE_BASE");

        if (StringUtil.isNullOrEmpty(baseLoc))
        {
          Object[] args = {"ORACLE_BASE"};
          String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_VAR_NOT_SET_CLONE", args);

          OiiolTextLogger.writeToLogAndConsole(msg, Level.SEVERE);
          iac.releaseWriterLock();
          OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
          throw new OiifbEndIterateException(msg);
        }
      }

      // CRS, node and local-node settings are copied onto the home before the registry entries and
      // context are set up from it.
      OiicCloneSession.this.updateOHProperties(homeInfo);
      try
      {
        boolean oldStyleReg =
                DefaultOraparamIni.createOldStyleRegEntries();
        OiipgOracleHomes.setupRegEntriesAndContext(
                OiicCloneSession.this.m_sessionContext,
                oldStyleReg);
      }
      catch (IOException ioe)
      {
        OiicCloneSession._logger.finest(StringUtil.getStackTrace(ioe));
        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-5100", new String[]
        {ioe.getMessage()});
        OiicCloneSession._logger.info(sMsg);
      }

      // Non-clonable components stop the clone, with both locks released, unless
      // oracle.installer.forceClone is set; with that option set, the list is only logged.
      Vector<OiiiInstallCompInvEntry> nonClonable = getNonClonableComps(homeInfo.getIndex());

      if (!Util.isEmpty(nonClonable))
      {
        OiicCloneSession._logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_COMPS_NOT_CLONABLE"));
        for (OiiiInstallCompInvEntry icie : nonClonable)
        {
          OiicCloneSession._logger.info("\t" + icie.getFullDisplayName());
        }
        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERR_HOME_NOT_CLONABLE", new Object[]
        {homeLoc});
        OiicCloneSession._logger.info(sMsg);
        if (!OiixInstallUtil.isOptionSet("oracle.installer.forceClone"))
        {
          iac.releaseWriterLock();
          OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
          throw new OiifbEndIterateException(sMsg);
        }

        sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_FORCE_CLONE_HOME_NOT_CLONABLE");
        OiicCloneSession._logger.info(sMsg);
      }
      // _savedHomes snapshots the homes before the early save; saveInventoryWithUpdate later
      // passes it to the delayed save. The area lock is released in the finally block either way,
      // while the home lock is released here only on failure.
      try
      {
        OiiiInstallInventory installInv = OiicCloneSession.this.getInstallInventory();

        OiicCloneSession.this._savedHomes = installInv.getHomes();

        installInv.saveInstallInventoryEarlyNCC();
      }
      catch (Exception e)
      {
        OiicCloneSession._logger.warning(StringUtil.getStackTrace(e));
        String msg = OiixResourceBundle.getString("S_INVENTORY_ERROR");

        if (e.getMessage() != null)
        {
          msg = msg + e.getMessage();
        }

        OracleHomeInventoryHelper.releaseWriterLock(homeLoc);
        throw new OiifbEndIterateException(msg);
      }
      finally
      {
        iac.releaseWriterLock();
      }

      // By this point the area lock has been released; failures in the template or script step end
      // the iteration through the wrapped exception.
      try
      {
        saveTemplates();
      }
      catch (IOException e)
      {
        throw new OiifbEndIterateException(e);
      }

      try
      {
        saveScripts();
      }
      catch (IOException e)
      {
        throw new OiifbEndIterateException(e);
      }
      catch (OiifbCancelException e)
      {
        throw new OiifbEndIterateException(e);
      }
      catch (OiitTargetLockNotAvailableException e)
      {
        throw new OiifbEndIterateException(e);
      }
      catch (OiixJarModifyException e)
      {
        throw new OiifbEndIterateException(e);
      }
      catch (OiiiStageInvEntryNotFoundException e)
      {
        throw new OiifbEndIterateException(e);
      }
    }

    /**
     * Reads PRECLONE_CHECK/SCRIPTS from the oraparam profile and, when that path exists, saves the
     * home's stage inventory there in standard path form under the current home index.
     */
    private void saveScripts()
            throws IOException, OiifbCancelException, OiixJarModifyException, OiiiStageInvEntryNotFoundException,
            OiitTargetLockNotAvailableException
    {

      String sScriptsDir = DefaultOraparamIni.getOraparamProfileString("PRECLONE_CHECK", "SCRIPTS", "");

      if (Util.isFileExists(sScriptsDir))
      {
        OiicCloneSession._logger.info(OiixResourceBundle.getString(
                "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_CLONE_UPDATE_SCRIPTS",
                new Object[]
                  {
                          OiixPathOps.getNativeCanonicalPath(sScriptsDir)
                  }));
        
        sScriptsDir = OiixPathOps.getStandardForm(sScriptsDir);
        int iHomeIndex = OiicCloneSession.this.getOHIndex();

        OiicCloneSession.this.getInstallInventory()
                .saveHomeStageInventory(iHomeIndex, sScriptsDir);
      }
    }

    /**
     * Reads PRECLONE_CHECK/TEMPLATES from the oraparam profile and, unless it is blank, copies
     * that directory into the templates location of the current home index.
     */
    private void saveTemplates()
            throws IOException
    {
      String sTemplatesDirectory = DefaultOraparamIni.getOraparamProfileString(
              "PRECLONE_CHECK", "TEMPLATES", "");

      if (!Util.isNullOrBlank(sTemplatesDirectory, true))
      {
        OiicCloneSession._logger.info(OiixResourceBundle.getString(
                "oracle.sysman.oii.oiir.OiirRuntimeRes",
                "S_CLONE_UPDATE_TEMPLATES",
                new Object[]
                {
                  OiixPathOps.getNativeCanonicalPath(sTemplatesDirectory)
                }));

        String sDestDir = OiicCloneSession.this.getInstallAreaControl()
                .getTemplatesLoc(OiicCloneSession.this.getOHIndex());

        OiixFileOps.copyDir(new File(sTemplatesDirectory), new File(
                sDestDir),
                true);
      }
    }

    /**
     * Returns 1 when moving back and 0 otherwise; no work is done here because initialize has
     * already done it.
     */
    public int doOperation(boolean back)
            throws OiifbEndIterateException
    {
      if (back)
      {
        return 1;
      }

      return 0;
    }

    public void dispose()
    {
    }

    public void finalize()
    {
      dispose();
    }

    public String getName()
    {
      return getClass().getName();
    }

    public int getNext()
    {
      return this.m_nextInd;
    }

    /**
     * Collects the entries of the given home whose isClonable is false, in enumeration order; the
     * vector is empty when every component is clonable.
     */
    private Vector<OiiiInstallCompInvEntry> getNonClonableComps(
            int homeIndex)
    {
      Enumeration enumComps = OiicCloneSession.this.getInstallAreaControl()
              .getInstallInventory().getAllComps(homeIndex);

      Vector<OiiiInstallCompInvEntry> vNonClonable = new Vector<OiiiInstallCompInvEntry>();

      while (enumComps.hasMoreElements())
      {
        OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry) enumComps.nextElement();
        if (!icie.isClonable())
        {
          vNonClonable.addElement(icie);
        }
      }

      return vNonClonable;
    }
  }

  /**
   * Creates the session context, resolves the inventory area from the checked or default location,
   * and sets the oracle.installer.local option.
   */
  public OiicCloneSession()
          throws OiifbEndIterateException
  {
    this.m_sessionContext = new OiicSessionContext(this);
    setAreaControls(null);
    OiixInstallUtil.setOption("oracle.installer.local");
  }

  /**
   * Both overloads ignore their arguments and behave exactly like the no-argument constructor.
   */
  public OiicCloneSession(OiicInstaller install, boolean silentMode)
          throws OiifbEndIterateException
  {
    this();
  }

  public OiicCloneSession(OiicInstaller install)
          throws OiifbEndIterateException
  {
    this();
  }

  /**
   * Creates the directory when it is missing; an IOException follows when creation fails or when
   * the path exists but is not a directory.
   */
  private void validateOraBase(String oracleBaseString)
          throws IOException
  {
    File oracleBase = new File(oracleBaseString);

    if (!oracleBase.exists())
    {
      if (!OiixFileOps.mkdirs(oracleBase))
      {
        throw new IOException(OiixResourceBundle.getString(
                "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERROR_CREAT_BASELOC_REASON"));
      }
    }
    else if (!oracleBase.isDirectory())
    {
      throw new IOException(OiixResourceBundle.getString(
              "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERROR_BASELOC_DIR"));
    }
  }

  /**
   * Normalises ORACLE_BASE to a writable, unexpanded canonical path and stores it back. A path
   * error becomes an IOException whose text is the path message, a line separator and the resource
   * text. A null value reaches new File in validateOraBase and is reported as
   * S_ERROR_OPEN_BASELOC. Failures while setting the variable are only logged, so it keeps its old
   * value.
   */
  private void updateOracleBase()
          throws IOException
  {
    try
    {
      OiisVariable obVar = this.m_sessionContext.getVariable("ORACLE_BASE");
      String oracleBasestring = (String) obVar.getValue();

      try
      {
        oracleBasestring = OiipgFileSystem.checkWritablePath(oracleBasestring);
      }
      catch (OiipgPathException pge)
      {
        throw new IOException(pge.getMessage()
                + System.getProperty("line.separator")
                + OiixResourceBundle.getString(
                        "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERROR_CREAT_BASELOC_REASON"));
      }

      try
      {
        validateOraBase(oracleBasestring);

        oracleBasestring = OiixPathOps.getUnexpandedCanonicalPath(oracleBasestring);

        try
        {
          // At this point only the unexpanded canonical form of the
          // value is available.
          obVar.setValue(oracleBasestring, true);
        }
        catch (OiifbCancelException e)
        {
          OiicCloneSession._logger.warning(StringUtil.getStackTrace(e));
          // this should not occur
        }
        catch (OiisVarSettingException e)
        {
          OiicCloneSession._logger.warning(StringUtil.getStackTrace(e));
        }
      }
      catch (NullPointerException npe)
      {
        throw new IOException(OiixResourceBundle.getString(
                "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERROR_OPEN_BASELOC"));
      }
    }
    catch (IOException e)
    {
      throw e;
    }
  }

  /**
   * Initializes the actions phase before the parent's access objects, checks ORACLE_BASE only when
   * useORACLE_BASE is set, and then applies the platform optimisation.
   */
  public void setupOHAccessObjects()
          throws IOException, ClassNotFoundException, OiisCompLoadingException,
          OiitTargetLockNotAvailableException
  {
    getPgActionsPhase().initialize();

    super.setupAccessObjects();
    if (OiixInstallUtil.isOptionSet("oracle.installer.useORACLE_BASE"))
    {
      updateOracleBase();
    }

    OiixPlatform.optimize();
  }

  /**
   * Steps run in list order. j starts at 1, so the inventory-location step takes 1 and the
   * following steps take 2 through 7, with the clone-mode step at 3, after inventory setup and
   * before the home variables are validated. The components engine and the actions phase take no
   * index, and the actions phase is also stored on the session.
   */
  public Vector<OiifbWizOperation> getIterElements()
  {
    Vector<OiifbWizOperation> iterEls = new Vector<OiifbWizOperation>();
    int j = 1;

    iterEls.addElement(new OiifwInvLocWCCE(
            this.m_sessionContext, 1, 1));
    iterEls.addElement(new OiicInvSetupWCCE(this.m_sessionContext,
            ++j));

    iterEls.addElement(new OiifwCloneModeInvSetupWCCE(
            this.m_sessionContext, ++j));

    iterEls.addElement(new OiifwValidateOraHomeVarsWCCE(
            this.m_sessionContext, ++j));

    iterEls.addElement(new OiicInstOHSetupWCCE(
            this.m_sessionContext, ++j));

    iterEls.addElement(new OiifwCloneDepCalcWCCE(
            this.m_sessionContext, ++j));

    // Add in HostName Wizard Engine
    iterEls.addElement(new OiifwHostNameWCDE(this.m_sessionContext, ++j));

    iterEls.addElement(new OiicCompsWizEngine(this));
    OiifwActionsPhaseWCDE actionsPhase = new OiifwActionsPhaseWCDE(
            this);
    setActionsPhaseWCDE(actionsPhase);
    iterEls.addElement(actionsPhase);
    return iterEls;
  }

  /**
   * Gives the session context a fresh, empty namespace table and loads its variables before
   * anything reads them. The session is then set to Clone mode. FROM_LOCATION is pointed at the
   * components XML file of ORACLE_HOME with advice; any failure there is only logged. The
   * dependency engine is created last.
   */
  public void initSession()
          throws OiifbEndIterateException
  {
    this.m_namespaceTable = new Hashtable<>();
    this.m_namespaceTable.put(this.m_sessionContext, new Hashtable<>());
    this.m_sessionContext.setVariables();

    setSessionMode("Clone");
    setUnixGroupName(this.m_sessionContext);
    setInventoryLocation(getInvLoc());
    try
    {
      OiisVariable homeVar = this.m_sessionContext.getVariable("ORACLE_HOME");
      OiisVariable fromLocVar = this.m_sessionContext.getVariable("FROM_LOCATION");
      String sHomeLoc = (String) homeVar.getValue();
      String sCompsFileLoc = OiiiInstallAreaControl.getXMLCompsFileLoc(sHomeLoc);
      fromLocVar.setValue(sCompsFileLoc);
      fromLocVar.setAdvice(true);
    }
    catch (Throwable e)
    {
      OiicCloneSession._logger.warning(StringUtil.getStackTrace(e));
    }
    OiiodDepEngine depEngine = new OiiodDepEngine(this);
    setDepEngine(depEngine);
  }

  /**
   * Uses the checked location, or the default one when that is empty, and fails when neither
   * yields a value. When the resolved area control is the same instance already set as the target,
   * it returns without touching the inventory location or logs. Otherwise it replaces the target,
   * logging a warning if another was set, records the location, logs the installer version and
   * sets up the log location.
   */
  public void setAreaControls(String sInvLoc)
          throws OiifbEndIterateException
  {
    _logger.finest("setAreaControls sInvLoc=" + sInvLoc + " this=" + this);

    sInvLoc = NextGenInventoryUtil.checkInventoryLocation(sInvLoc);
    if (StringUtil.isNullOrEmpty(sInvLoc))
    {
      sInvLoc = NextGenInventoryUtil.getDefaultInventoryLocation();
    }

    if (StringUtil.isNullOrEmpty(sInvLoc))
    {
      String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_INV_LOC");
      _logger.severe(msg);
      throw new OiifbEndIterateException(msg);
    }

    try
    {
      OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(sInvLoc);
      OiiiInstallInventory installInv = iac.getInstallInventory();
      
      if (installInv == null)
      {
        String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_INSTALL_INV", new String[] { sInvLoc });
        _logger.severe(msg);
        throw new OiifbEndIterateException(msg);
      }

      OiiiInstallAreaControl oiac = (OiiiInstallAreaControl) this.getTargetAreaControl();

      if (iac == oiac)
      {
        return;
      }

      if (oiac != null)
      {
        _logger.warning("@ncc: iac=" + sInvLoc + " oiac=" + oiac.getAreaRoot());
      }

      setInvLoc(sInvLoc);
      setTargetAreaControl(iac);

      _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_TL_INSTVER")
              + OiicBaseApp.getInstallerVersion().toString());

      setupLogLoc();
    }
    catch (IOException e)
    {
      _logger.warning(e.getMessage());
      throw new OiifbEndIterateException(e);
    }
  }

  /**
   * Leaves CLUSTER_NODES alone in API mode or when the user set it; otherwise resets it to an
   * empty array.
   */
  private void setClusterNodes(OiiiOracleHomeInfo homeInfo)
          throws OiisVarSettingException, OiifbCancelException
  {
    if (isAPIMode())
    {
      return;
    }

    OiisVariable nodesVar = this.m_sessionContext.getVariable(
            "CLUSTER_NODES");

    if (!nodesVar.isValueSetByUser())
    {
      String[] oEmptyArray = new String[0];
      nodesVar.setValue(oEmptyArray);
    }
  }

  /**
   * The home keeps its own CRS flag unless the user set CRS, which Boolean.parseBoolean reads:
   * "TRUE" gives true, and "yes" gives false. The node list is replaced only by a user-set
   * CLUSTER_NODES.
   */
  private void updateOHProperties(OiiiOracleHomeInfo homeInfo)
  {

    _logger.finest("Entering OiicCloneSession.updateOHProperties");

    OiisVariable crsVar = this.m_sessionContext.getVariable("CRS");
    boolean bCRS = homeInfo.isCRSHome();

    if (crsVar.isValueSetByUser())
    {
      bCRS = Boolean.parseBoolean(crsVar.getValueAsString());
    }

    homeInfo.setCRSHome(bCRS);

    OiisVariable nodesVar = this.m_sessionContext.getVariable("CLUSTER_NODES");
    if (nodesVar.isValueSetByUser())
    {
      homeInfo.setNodeList((String[]) nodesVar.getValue());
    }

    String localNode = (String) this.m_sessionContext.getVarValue("LOCAL_NODE");

    // Iff we're in a CFS configuration (which the jvm arg/API shall
    // indicate), ensure
    // that the LOCAL_NODE variable is ignored so that we don't set that
    // value in the
    // inventory and confuse the rest of our installation with
    // erroneously reported remote nodes.

    if (OiixInstallUtil.isOptionSet("oracle.installer.cfs"))
    {
      localNode = null;
    }

    homeInfo.setLocalNode(localNode);

    _logger.finest("Exiting OiicCloneSession.updateOHProperties"
            + homeInfo.toString());
  }

  /**
   * Stamps every component of the current home and platform with one shared Date. Each
   * component-type entry with an installation object then gets that installation's product home.
   * After that the inventory is saved against the homes snapshot from initialize. The home writer
   * lock taken in initialize is released only after a successful save; any failure is rethrown as
   * IOException.
   */
  public void saveInventoryWithUpdate()
          throws IOException, OiifbCancelException
  {
    _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INIT_SAV_INV"));

    OiiiInstallAreaControl iac = getInstallAreaControl();
    OiiiInstallInventory instInv = iac.getInstallInventory();

    Vector installIEs = instInv.getAllCompsVect(getOHIndex(),
            OiixPlatform.getCurrentPlatform());
    int nComps = installIEs.size();
    Date newInstallTime = new Date(System.currentTimeMillis());

    // Update install times of all components
    for (int i = 0; i < nComps; i++)
    {
      OiiiInstallCompInvEntry ie = (OiiiInstallCompInvEntry) installIEs.elementAt(i);

      ie.setInstallTime(newInstallTime);
    }

    // for each comp: Copy product homes loc values from descriptors in
    // memory
    // to the appropriate entries in the installed inventory
    for (int i = 0; i < nComps; i++)
    {
      OiiiInstallCompInvEntry ie = (OiiiInstallCompInvEntry) installIEs.elementAt(i);

      if (ie.getCompInstallID().getCompType() == OiiiCompType.S_COMPONENT)
      {
        OiiiCompInstallID cid = ie.getCompInstallID();
        OiisCompInstallation ci = this.getCompInstall(cid);
        // getCompInstall may return null; such components are skipped
        if (ci != null)
        {
          if (this.isCloneMode())
          {
            ci.setSession(this);
          }

          String sProdHome = ci.getContext().getProdHome();
          ie.setProdHomeLoc(sProdHome);
        }
      }
    }

    for (int i = 0; i < nComps; i++)
    {
      OiiiInstallCompInvEntry ie = (OiiiInstallCompInvEntry) installIEs.elementAt(i);
    }

    // now save the inventory to disk
    try
    {
      instInv.saveInventoryDelayedNCC(_savedHomes);

      OracleHomeInventoryHelper.releaseWriterLock(_homeLoc);
    }
    catch (Exception e)
    {
      _logger.warning(e.getMessage());
      throw new IOException(e);
    }
  }

  /**
   * @return the home being cloned, or null when it cannot be opened
   */
  public Home getHome()
  {
    // Opens the home named by the ORACLE_HOME session variable; an unset variable or an unreadable
    // home yields null, and the latter is logged.
    String sHome = (String) getSessionVarValue("ORACLE_HOME");
    try
    {
      return (sHome == null) ? null : Home.getHome(new File(sHome));
    }
    catch (GdrException e)
    {
      _logger.warning("The home " + sHome + " cannot be opened: " + e.getMessage());
      return null;
    }
  }

  /**
   * @return the distributions recorded in the registry of the home being cloned
   */
  public Set<DistributionInfo> getInstalledDistributionInfos()
  {
    // The set keeps the registry's order. It is empty when the home cannot be opened or its
    // registry cannot be read; home is non-null in the catch because only the guarded block can
    // throw.
    Set<DistributionInfo> infos = new LinkedHashSet<DistributionInfo>();
    Home home = getHome();
    try
    {
      if (home != null)
      {
        for (com.oracle.cie.gdr.dao.rgy.DistributionInfo di : home.getRegistry().getDistributions())
        {
          infos.add(new DistributionInfo(di.getName(), di.getVersion()));
        }
      }
    }
    catch (GdrException e)
    {
      _logger.warning("The registry of " + home.getLocation() + " cannot be read: " + e.getMessage());
    }
    return infos;
  }

  /**
   * Runs the clone; when it fails, a home this session registered is taken out of the central
   * inventory again, its files left as they are.
   */
  @Override
  public int doOperation(boolean back)
          throws OiifbEndIterateException
  {
    // Only OiifbEndIterateException triggers removal of the registration; the same exception is
    // rethrown afterwards, and other exceptions pass through without cleanup.
    try
    {
      return super.doOperation(back);
    }
    catch (OiifbEndIterateException e)
    {
      deleteUnusedOHData(_homeLoc);
      throw e;
    }
  }

  /**
   * Base name for this session's output stream file.
   */
  protected static String getOutStreamFileName()
  {
    return "oraClone";
  }

  @Override
  public void dispose()
  {
    // The session's locks are released before the parent drops the target area control.
    releaseLocks();
    super.dispose();
  }
}
