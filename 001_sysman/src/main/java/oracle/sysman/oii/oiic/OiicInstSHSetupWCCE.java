package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbUserEndException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisCompLoadingException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Wizard step that runs only after the session's source has changed: it re-resolves FROM_LOCATION,
 * rebuilds the source access objects, and records any failure so that doOperation can decide how
 * to proceed.
 */
class OiicInstSHSetupWCCE
  implements OiifbWizOperation
{

  /**
    * System Logger
   */
  private static final Logger _logger = Logger.getLogger(OiicInstSHSetupWCCE.class.getName());
  
  // member variables
  private OiisVariableOwner m_vo = null;
 
  // error variable and error message
  private Exception m_errorOcc = null;
  private String    m_errmsg   = null;
  
  // next screen
  private int       m_nextInd  = -1;
  
  /**
   * Constructor
   * @param vo instance of OiisVariableOwner interface
   * @param nextInd the index of the next screen
   */
  public OiicInstSHSetupWCCE(OiisVariableOwner vo, int nextInd)
  {
    m_vo = vo;
    m_nextInd = nextInd;
  }
  
  /**
   * Does any disposal process for this class
   */
  public void dispose()
  {
  }

  /**
   * Does initialization process for this class
   */
  public void initialize()
  {
    _logger.info(OiixResourceBundle.getString(
        "oracle.sysman.oii.oiir.OiirRuntimeRes", "S_TL_INSTACCESSSETUPWCCE_SH_INITIALIZE"));
    
    // Error state is cleared on every call, so doOperation sees only the latest attempt.
    m_errorOcc = null;
    m_errmsg   = null;
    
    String sErrorCode = null;
    OiicPullSession pSession = m_vo.getSession();
    
    try 
    {
      // This screen is used when source has changed, otherwise it is skipped
      if (pSession.hasSourceChanged() == false)
      {
        // Returning here leaves m_errorOcc null and skips resetSourceChangeStatus, so doOperation
        // returns 0 and the source-change status stays as it was.
        return;
      }
      // Some code to update FROM_LOCATION when it points to some relative
      // path under the startup location
      updateFromLocation(); 
      
      // If the FROM_LOCATION_CD_LABEL variable is valid the attempt to prompt
      // for and validate a new CD full path if the source is a CD
      OiisVariable cdLabelVar = m_vo.getVariable("FROM_LOCATION_CD_LABEL");
      if (cdLabelVar != null && cdLabelVar.getValue() != null)
      {
        String sNewFromLocation = null;
        OiicInstallSession instSession = null;
        if (pSession instanceof OiicInstallSession)
        {
          instSession = (OiicInstallSession)pSession;
          if (instSession != null)
          {
            sNewFromLocation = instSession.ensureValidDisk((String)cdLabelVar.getValue(), 
                                                              1);
          }
        }
        
        // instSession.ensureValidDisk() returns the mount point for the label
        // passed to it; this class only needs the location of the products.xml
        // file
        if (sNewFromLocation != null)
        {
          // The mount point is appended to without a separator, so it is expected to end in one;
          // "/mnt/cd/" becomes "/mnt/cd/products.xml".
          sNewFromLocation += "products.xml";
          
          // replace all the / by \ on windows
          sNewFromLocation  = OiixPathOps.getNativeForm(sNewFromLocation);
          OiisVariable fromLocationVar = m_vo.getVariable("FROM_LOCATION");
          
          String sFromLocation = (String)fromLocationVar.getValue();
          // Both paths are put in native form first, so a difference in separators alone does not
          // count as a change.
          sFromLocation = OiixPathOps.getNativeForm(sFromLocation);
          if (sFromLocation.equals(sNewFromLocation) == false)
          {
            // this doesn't set the advice flag to true
            fromLocationVar.setValue(sNewFromLocation);
            // The updated variable is stored back into the owner after setValue.
            m_vo.addVariable(fromLocationVar);
          }
        }
      }
      // Runs only after FROM_LOCATION has taken its final value for this pass.
      pSession.setupSHAccessObjects();
      pSession.updateSourceConfigs();
    }
    // No message is shown for a failed SSL handshake
    catch(javax.net.ssl.SSLHandshakeException sslEx)
    {
      // This catch must stay ahead of the IOException catch because SSLHandshakeException is an
      // IOException. The null message means no alert is shown, but the error still counts.
      m_errmsg = null;
      m_errorOcc = sslEx;
    }
    catch(IOException ioEx)
    {
      m_errmsg = ioEx.getMessage();
      m_errorOcc = ioEx;
    }
    catch(ClassNotFoundException classEx)
    {
      m_errmsg = classEx.getMessage();
      m_errorOcc = classEx;
      sErrorCode = "OUI-22002";
    }
    catch(OiifbCancelException cancelEx)
    {
      m_errmsg = cancelEx.getMessage();
      m_errorOcc = cancelEx;
      sErrorCode = "OUI-22002";
    }
    catch(OiiiDiskNotFoundException diskEx)
    {
      m_errmsg   = diskEx.getMessage();
      m_errorOcc = diskEx;
    }
    catch(OiisCompLoadingException compEx)
    {
      m_errmsg = compEx.getMessage();
      m_errorOcc = compEx;
      sErrorCode = "OUI-22002";      
    }
    catch(OiisVarSettingException varEx)
    {
      m_errmsg = varEx.getMessage();
      m_errorOcc = varEx;
      sErrorCode = "OUI-22002";      
    }
    catch(OiitTargetLockNotAvailableException lockEx)
    {
      m_errmsg = lockEx.getMessage();
      m_errorOcc = lockEx;
    }
    catch(Exception e)
    {
      m_errmsg = e.getMessage();
      m_errorOcc = e;
      sErrorCode = "OUI-22002";
    }
    
    if (m_errorOcc != null)
    {
      // Only a set error code logs the stack trace at FINEST and prefixes the resource text. With
      // text T and message "m" the result is "T (m)"; with no message it is just T.
      if (sErrorCode != null)
      {
        OiiolTextLogger.appendException(m_errorOcc, Level.FINEST);
        String sErrMsg = 
          OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                       sErrorCode);
        if (m_errmsg != null && m_errmsg.length() > 0)
        {
          m_errmsg = sErrMsg + " (" + m_errmsg + ")";
        }
        else
        {
          m_errmsg = sErrMsg;
        }
      }
         
      if (m_errmsg != null && m_errmsg.length() > 0)
      {
        OiifmAlert.displayError(m_errmsg);
      }
      
      // Clear the advice flag of the source location variable
      OiisVariable oFromLoc = m_vo.getVariable("FROM_LOCATION");
      // The advice flag is cleared only when an error was recorded.
      oFromLoc.setAdvice(false);
    }
    // If no exceptions occurred, reset the source change status in the session
    else
    {
      // The status is reset only on success, so a failed attempt keeps the source marked as
      // changed.
      pSession.resetSourceChangeStatus();
    }
  }

  /**
   * Performs the operation for this screen
   * @param isBack true if press Back button, else false
   */
  public int doOperation(boolean isBack)
    throws OiifbEndIterateException
  {
    _logger.info(OiixResourceBundle.getString("S_TL_INSTACCESSSETUPWCCE_SH_DOOPERATION"));

    // Back always returns 1, even when an error is recorded.
    if (isBack)
    {
      return 1;
    }
    
    if (m_errorOcc != null)
    {
      // Stop this iterator by throwing an exception.
      OiicPullSession pSession = m_vo.getSession();

      // Silent mode or a suppressed source ends the iteration, with the error message as its text.
      if (OiicPullSession.isSilentMode() ||
          pSession.isSuppressedSource() == true)
      {
        throw new OiifbEndIterateException(
          OiixResourceBundle.getString("S_LOG_ALERT_ERROR") + m_errmsg);        
      }
      if(Boolean.getBoolean("oracle.installer.exitOnVarValidationFailure"))
      {        
        // The exit code is set and the interface manager disposed before the iteration is ended.
        OiicExitCode.setExitCode(-2);
        OiicSessionInterfaceManager oSessionInterfaceManager =OiicSessionInterfaceManager.getInterfaceManager();
        if(oSessionInterfaceManager!=null)
        {
          oSessionInterfaceManager.dispose();
        }
        throw new OiifbEndIterateException(new OiifbUserEndException(m_errmsg));
      }
    } 
    // Returns 1 for an error that did not end the iteration and 0 on success.
    return (m_errorOcc != null) ? 1 : 0;
  }
  
  
  /**
   *  Gets next screen id
   *  @return index of next screen id
   */
  public int getNext()
  {
    return m_nextInd;
  }
  
  /**
   * Updates the FROM_LOCATION variable when it contains some relative path
   * to some location under the startup directory
   * @throws IOException if the canonical path of the location cannot be obtained
   */
  private void updateFromLocation()
    throws IOException
  {
    OiisVariable fromLocationVar = m_vo.getVariable("FROM_LOCATION");
    String       sFromLocation   = (String)fromLocationVar.getValue();
    
    // return right away if from location is already an http: location
    if (OiixPathOps.isHttpLocation(sFromLocation) == true)
    {
      return;
    }
    
    // if the value points to an actual location then also return right away
    File f = new File(sFromLocation);
    // An existing path, whether a file or a directory, is left as it is.
    if (f.exists() == true)
    {
      return;
    }
    
    String sStartupLocation = System.getProperty("oracle.installer.startup_location");
    // make sure the startup location ends with a file separator
    if (sStartupLocation.endsWith(File.separator) == false)
    {
      // With startup "/opt/stage" and value "Disk1/products.xml", the full path is
      // "/opt/stage/Disk1/products.xml".
      sStartupLocation += File.separator;
    }
    // normalize the startup location & then convert it to native form
    sStartupLocation = OiixPathOps.getStandardForm(sStartupLocation);
    sStartupLocation = OiixPathOps.getNativeForm(sStartupLocation);
    
    // construct the full path to the value
    sFromLocation = sStartupLocation + sFromLocation;
    // if that location points to an existing file then use its canonical path
    f = new File(sFromLocation);
    // Missing paths and directories leave FROM_LOCATION unchanged.
    if (f.exists() == true && f.isDirectory() == false)
    {
      try
      {
        String sCanonicalFromLocationPath 
            = OiixPathOps.getFileCanonicalPath(sFromLocation);
        fromLocationVar.setValue(sCanonicalFromLocationPath);
      }
      catch(OiisVarSettingException varEx) { }
      catch(OiifbCancelException cancelEx) { }
      catch(IOException ioEx)
      {
        String sMsg = ioEx.getMessage();
        if (sMsg != null && sMsg.length() > 0)
        {
          sMsg = " (" + sMsg + ")";
        }
        else
        {
          sMsg = "";
        }
        String [] msgArr = {sFromLocation,sMsg};
        String errString = OiixResourceBundle.getString(
            "oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-22001", msgArr);
        _logger.info(errString);
        // Rethrown as an IOException whose message carries the path and an optional " (cause)"
        // suffix; initialize shows it without an error code.
        throw (new IOException( errString));
      }
    }
  }
}
