package oracle.sysman.nextgen.actions;

import com.oracle.cie.common.util.IObjectStore;
import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.cpd.Component;
import com.oracle.cie.gdr.dao.di.DistributionInfo;
import com.oracle.cie.gdr.helpers.ComponentHelper;
import com.oracle.cie.gdr.installation.Installer;
import com.oracle.cie.gdr.services.ProductFamilyService;
import com.oracle.cie.gdr.services.VariableResolverService;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicNextGenCloneAPISession;
import oracle.sysman.oii.oiic.OiicNextGenInstallAPISession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbProgressControl;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/*
 * Class to handle StringSubs 
 */

public class StringSubsInstallPhase extends ComponentInstallPhase
{

  private static final Logger _logger = Logger.getLogger(StringSubsInstallPhase.class.getName());
  
  /**
   * Constructor. Receives the OiiiInstallAreaControl, the collection indicating inventories to process, the OiifwActionsPhaseWCDE, which
   * represents the phase for which actions must be performed and finally, the OiifbProgressControl which manages the installation
   * progress bar.
   * 
   * @param installAreaControl The installation area control.
   * @param icies The collection with the referred inventories
   * @param actionsPhase The phase for which actions must be processed
   * @param progressControl The visual progress manager, ie, the object which controls the graphic installation progress bar.
   * @param progressListener OUI's progress listener
   */
  public StringSubsInstallPhase(OiiiInstallAreaControl installAreaControl, Collection<OiiiInstallCompInvEntry> icies, OiifwActionsPhaseWCDE actionsPhase,
      OiifbProgressControl progressControl, OiifrProgressActionListener progressListener)
  {
    super(installAreaControl, icies, actionsPhase, progressControl, progressListener);
    setPhase(OiifwActionsPhaseWCDE.STRINGSUBS);
    setCurrentProgressPhase(OiifrProgressPhases.STRING_SUBS_PHASE);
  }

  /**
   * Nothing to prepare, because all work happens per component.
   */
  @Override
  public void initialize() throws OiifbEndIterateException {
  }

  @Override
  public boolean hasPerComponentActions()
  {
    return true; // SS actions are contextual
  }

  @Override
  protected String getPhaseString()
  {
    return OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_TL_PH_SS");
  }
  
  /**
   * Intentionally empty, because hasPerComponentActions() routes the work to
   * performComponentAction.
   */
  @Override
  protected void performAction()
  {
  }
  
  /**
   * Runs only for components that declare string substitutions; others pass through untouched. Any
   * GdrException or IOException ends the iteration instead of skipping the component.
   */
  @Override
  protected void performComponentAction(OiisCompInstallation ci, OiiiInstallCompInvEntry icie) throws OiifbCancelException, OiifbEndIterateException
  {
    Component component = icie.getComponent();
    if (component != null && component.hasStringsubs())
    {
      try
      {
        String oracleHome = (String)_session.getContext().getVarValue("ORACLE_HOME");
        File templatesLoc = new File(_installAreaControl.getTemplatesLoc(_session.getOHIndex()));
        // The product family map is stored in the component's own namespace before stringsub runs,
        // so the substitution can resolve those values.
        IObjectStore componentObjectStore = VariableResolverService.getVariableResolverService().getObjectStore(component.getNamespace());        
        // Clone mode reads installed distributions from the clone session. Install mode asks the
        // installer directly. The session must be the matching subclass or the cast fails.
        if(_session.isCloneMode())
        {
          OiicNextGenCloneAPISession installer = (OiicNextGenCloneAPISession)_session;
          Home home = installer.getHome();
          
          Set<DistributionInfo> infos = installer.getInstalledDistributionInfos();
          // One storeAll per installed distribution. Later entries can overwrite keys stored by
          // earlier ones.
          for(DistributionInfo info : infos){
            componentObjectStore.storeAll(ProductFamilyService.getInstance().getFederatedOracleHomeProductFamiliesMap(info,home));
          }
        }
        else
        {
          Installer installer = ((OiicNextGenInstallAPISession) _session).getNextGenInstaller();
          componentObjectStore.storeAll(ProductFamilyService.getInstance().getFederatedOracleHomeProductFamiliesMap(installer));
        }
        
        // The result maps each substituted file to its backup copy. It may be null or empty.
        Map<String,String> backupFiles = ComponentHelper.getInstance().stringsub(component, VariableResolverService.getVariableResolverService(), templatesLoc, oracleHome);
        // Backups get the permission bits of their originals, so they can be restored without
        // losing modes.
        fixBackupPermissions(backupFiles);
      }
      catch (GdrException e)
      {
        throw new OiifbEndIterateException(e);
      }
      catch(IOException e)
      {
        throw new OiifbEndIterateException(e);
      }      
    }
  }
  
  /**
   * Updates the permissions of all backed up files
   * 
   * @param backupFiles A map of files that have been backed up (String -> String)
   *                    Keys represent the files, values represent their backed up variants
   * @throws IOException
   */
  static public void fixBackupPermissions(Map<String,String> backupFiles) throws IOException {
    // Retrieve and edit the permissions of the backed up file
    if(null != backupFiles && backupFiles.size() > 0) {
      for(String originalFile : backupFiles.keySet()) {
        int originalPermissionsModifier = OiixFileOps.getPermission(originalFile);
        // Keeps only the nine rwx bits and drops file-type and special bits. For example, 0100755
        // & 0x1ff = 0755, which is written as "755".
        int actualPermissions = originalPermissionsModifier & 0x1ff;
        String octalPermissions = Integer.toOctalString(actualPermissions); // chmod expects a UNIX style - octal numeric argument
        String backedupFile = backupFiles.get(originalFile);
        _logger.finest("Setting permissions of backed up file \"" + backedupFile + "\"" + " to " + octalPermissions);
        OiixFileOps.setPermissions(backedupFile, octalPermissions);
      }
    }
    else {
      _logger.finest("Backup files map is null or empty");
    }    
  }

  /**
   * No resources are held, so there is nothing to release.
   */
  @Override
  public void dispose()
  {
  }

}
