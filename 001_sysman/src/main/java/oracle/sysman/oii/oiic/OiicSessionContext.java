package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.inputs.apis.Input;
import com.oracle.cie.nextgen.common.inputs.apis.Variable;
import com.oracle.cie.nextgen.common.inputs.enums.DataType;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;
import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;
import com.oracle.cie.nextgen.common.inputs.impl.InputHandlerException;
import com.oracle.cie.nextgen.common.inputs.impl.VariableImpl;
import com.oracle.cie.nextgen.common.utils.Util;
import com.oracle.xmlns.oui.variables.VariablesType;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.nextgen.impl.InstallerBase;
import oracle.sysman.nextgen.utils.ResponseFileReader;
import oracle.sysman.nextgen.utils.VariableReader;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiTargetAreaControl;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiio.oiioz.OiiozResponseFileManager;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisCompConstants;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisLWVariableOwner;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixInteractiveOps;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * This class contains variables or parameters and methods that allow
 * access to these variables for the OUI UI and Oracle Companies.
 * These variables are essentially global variables.
 */

public class OiicSessionContext
  extends OiicLWSessionContext implements OiisVariableOwner,
                                          OiicSessionContextConstants
{

  // ---------------------------------------
  // Class related variables and methods
  // ---------------------------------------
  private static final Logger _logger = Logger.getLogger(OiicSessionContext.class.getName());

  // current component's OiiiCompInstallID
  private OiiiCompInstallID   m_compID                = null;
  // this session context object for pull installation operations
  private OiicPullSession     m_pullSession           = null;
  // this session context object for deinstall operations
  private OiicDeinstallSession m_deinstallSession = null;
  // installer session variables
  private static List<OiisVariable> m_InstallSessionVars = null;
  // holds a list of product variables, which are global
  private List<OiisVariable>  _productVariables       = new LinkedList<OiisVariable>();

  /**
   * Construct session context object for pull installation op.
   * @param pullSession - holds stage inventory
   */
  protected OiicSessionContext(OiicPullSession pullSession)
  {
    // This is assigned before loading, so getSession() returns it while the variables are read
    // with this object as owner.
    m_pullSession       = pullSession;
    loadOUIVariables();
  }
  
  /**
   * Construct session context object for deinstall op.
   * @param deinstallSession - the deinstall session
   */
  protected OiicSessionContext(OiicDeinstallSession deinstallSession)
  {
    m_deinstallSession   = deinstallSession;
    // extract all the to del comps ids out from the tree and create Vector of them    
    m_deinstallSession.getDeinstallList();
    loadOUIVariables();
  }

  /**
   * The argument is ignored, so the pull and deinstall sessions stay null. getSession() then
   * returns null and setup_productVariables() stops after the reset.
   */
  protected OiicSessionContext(OiicBaseInventoryApp baseApp)
  {
    this();
  }

  protected OiicSessionContext(OiicBaseApp baseApp)
  {
    this();
  }
  
  protected OiicSessionContext(InstallerBase installerBase)
  {
    this();
  }
  
  protected OiicSessionContext()
  {
    loadOUIVariables();
  }

  private void loadOUIVariables() {
    // m_InstallSessionVars is static, so each new context replaces the list for every instance.
    // m_varTable is also replaced with a new table, so reloading drops any variable added before,
    // product variables included.
    m_InstallSessionVars = VariableReader.getVariables(this, VariablesType.INSTALLER, /* runtime vars only = */ false);
    // create variable table in super
    m_varTable = new Hashtable<String, OiisVariable>();
    // set compID - required later before starting the deployment loop
    m_compID = OiicPullSession.sessionContextID;

    if (!(Util.isEmpty(m_InstallSessionVars))) {
      for (OiisVariable var: m_InstallSessionVars) {
        addVariable(var);
      }
    }
  }

  /**
   * Names come from InputHandler's installer variables, not from this context's table, in that
   * map's key order.
   */
  public static String[] getSessionVariablesArray() {
    return InputHandler.getInputs().getInstallerVariables().keySet().toArray(new String[0]);
  }

  /**
   * Loads the product level global variables.
   */
  public void setupGlobalVars()
  {
    setup_productVariables();

  }

  /**
   * Clears the product level variables and, when a session is present,
   * loads them again and updates their values.
   */
  public void setup_productVariables()
  {
    // 1. clear any old values first
    resetProductVariables();
    // 2. stop here if there is no session
    if((null == getSession()))
    {
      return;
    }
    // 3. load the product variables
    loadProductVariables();
    updateValues();
    _logger.info("Loading of product complete");

    return;
  }

  public void resetGlobalVars() {
    resetProductVariables();

  }

  /**
   * Removes old product level global variables.
   */
  public void resetProductVariables()
  {
    // remove them from the global table
    if(!Util.isEmpty(_productVariables))
    {
      // Only variables that addProductVariable() added as new entries are in this list. An
      // installer variable whose value a product variable overwrote in place is never removed
      // here.
      for(OiisVariable var : _productVariables)
      {
        getVariablesMap().remove(var.getName());
      }
    }
    // get new list
    _productVariables = new LinkedList<OiisVariable>();
    return;
  }

  public String getGlobalVarsLocFromStage() {
    return null;
  }

  public String getGlobalVarsLocFromInv(String sTopLvlCompName) {
    return null;
  }

  private void updateValues()
  {
    // The try encloses the whole loop, so the first failure stops it. If the third of five
    // variables throws, the fourth and fifth are not set. The failure is logged only at finest
    // level.
    try {
      if(!Util.isEmpty(_productVariables))
      {
        for(OiisVariable var : _productVariables)
        {
          var.setVariable();
        }
      }
    } catch (Exception e) {
      _logger.finest(StringUtil.getStackTrace(e));
    }
  }

  /**
   * Returns an empty list of global variables.
   * @param sStageLoc the stage location, not used
   */
  public static Vector<OiisVariable> getGlobalVariablesList( String sStageLoc) {
    // This always returns a new empty vector.
    return new Vector<OiisVariable>(0);
  } /* getGlobalVariablesList() */


  private void loadProductVariables()
  {
    List<OiisVariable> vars = VariableReader.getVariables(null, VariablesType.PRODUCT, /* runtime vars only = */ true);

    for (OiisVariable var: vars)
    {
      addProductVariable(var, true);
    }
  }

  private void addProductVariable(OiisVariable var, boolean overwrite)
  {
    OiisVariable existing = getVariable(var.getName());

    if (existing != null)
    {
      // If overwrite is false, an existing variable that already has a value keeps it. An incoming
      // variable with no value never clears an existing one. The existing object stays in the
      // table and only its value is copied.
      if (!overwrite && existing.isValueSet())
      {
        return;
      }

      if (!var.isValueSet())
      {
        return;
      }
      try
      {
        // If setting the value fails, the existing variable keeps its old value with no message.
        existing.setValue(var.getValue());
      }
      catch (OiisVarSettingException e)
      {
        // ignore, no msg
      }
      catch (OiifbCancelException e)
      {
        // ignore
      }
    } else
    {
      addVariable(var);
      // Only genuinely new names are tracked, so resetProductVariables() removes just these.
      _productVariables.add(var);
    }


  }
  


  /** Resets the product variables and reloads them for deinstall sessions.
   */
  public void setupGlobalVars(int ohIndex) throws OiifbEndIterateException
  {
    // ohIndex is ignored here. Unlike setup_productVariables(), loaded values are not applied with
    // updateValues().
    resetProductVariables();

    // load new product vars, only for deinstall operations
    if(m_deinstallSession != null)
    {
      loadProductVariables();
    }
  }

  public List<OiisVariable> getProductVariables() {
    return _productVariables;
  }

  public void writeGlobalVarsToInv() throws IOException {
    // no implementation
  }

  public void writeGlobalVarsToInv(String path) throws IOException {
    // no implementation
  }

  /**
   * Sets the default value or advice of a number variable.
   * @param varName
   * @param defVal
   * @param advVal
   * @param suppressOnSilent
   */
  private void setNumberVar(String varName, int defVal, boolean advVal, boolean suppressOnSilent) {
    OiisVariable v = this.getVariable(varName);
    // The current value is read before the try, so a non-Integer value fails here rather than
    // being logged below.
    Integer iVal = (Integer) v.getValue();
    try
      {
        // In silent mode with suppression, the default is applied with the advised flag true.
        // Otherwise a null value gets the default, a value of 0 only updates the advice, and any
        // other value is left as it is.
        if (OiicPullSession.isSilentMode() && suppressOnSilent)
          {
            v.setValue(new OiisAdvisedValue(new Integer(defVal), true), false);
          }
        else
          if (v.getValue() == null)
            v.setValue(new OiisAdvisedValue(new Integer(defVal), false), false);
          else
            if ((iVal != null) && (iVal.intValue() == 0))
              {
                v.setAdvice(advVal);
              }
      }
    catch (Exception e)
      {
        _logger.warning(StringUtil.getStackTrace(e));
      }

  }

  private void setBoolVar(OiisVariable v, boolean defVal, boolean advVal,
                          boolean suppressOnSilent)
  {
    VariableImpl var =
        (VariableImpl) InputHandler.getInputs().getInput(v.getName());
    // A value that comes from the default source counts as absent, so such a variable gets defVal
    // (from the oraparam defaults) instead of its own default.
    boolean bVal = false;
    Object value = null;
    if (var.getValueSource() != ValueSourceType.DEFAULT)
      value = v.getValue();
    if (value != null)
      bVal = Boolean.parseBoolean(value.toString());
    try
      {
        // In silent mode with suppression, the value is forced to false whatever defVal is.
        // Without suppression, a present false value is left alone, and a present true value only
        // updates the advice.
        if (OiixInstallUtil.isSilent() && suppressOnSilent)
          {
            v.setValue(new OiisAdvisedValue(new Boolean(false), true), false);
          }
        else
          {
            if (value == null)
              v.setValue(new OiisAdvisedValue(new Boolean(defVal), false), false);
            else if (bVal)
              v.setAdvice(advVal);
          }
      }
    catch (Exception e)
      {
        _logger.warning(StringUtil.getStackTrace(e));
      }
  }

  private void setStringVar(String propName, String varName, boolean dispVal, boolean normalize) throws OiisVarSettingException
  {
    // if property is coming from command line, it will be part of InputHandler
    // else if it is coming from system properties, handle it here.
    Input input = InputHandler.getInputs().getInput(propName);
    String value = null;
    // An input with a value (from the command line) wins over a system property of the same name.
    // An input whose value is null falls through to the system property.
    if (input != null && input.getValue() != null)
    {
      value = input.getStringValue();
    }
    else
    {
      value = System.getProperty(propName);
    }

    if (value != null)
    {
      if (normalize)
      {
        // Only path-like values (FROM_LOCATION and the prereq locations) are turned into absolute
        // form.
        value = OiiiSourceAccess.getAbsoluteForm(value);
      }
      // Without a pull session, the value is read but not bound to any variable.
      if (m_pullSession != null)
      {
        m_pullSession.bindSessionVariable(varName, new OiisAdvisedValue(value, dispVal));
      }
    }
  }
  
  /**
   * Initial values assignment of the variables required by the
   * installer, e.g. FROM_LOCATION.
   */
  public void setVariables() throws OiifbEndIterateException
  {
    try
    {
      // some of the variables below are not reset during installation flow. so
      // need to ensure values set if input values are there only.
      final boolean dispVal = true;
      // The response file manager must exist before inputs are read. An InputHandlerException from
      // here or from setStringVar() is shown on the console (silent) or in a dialog, then ends the
      // iteration. Any other exception is logged at finest level and setup goes on.
      ResponseFileReader.createResponseFileManager();

      // following variables are bound with runtime value.
      setStringVar("oracle.installer.sourceLoc", "FROM_LOCATION", !dispVal, true);
      setStringVar("oracle.installer.ORACLE_HOME", "ORACLE_HOME", !dispVal, false);
      setStringVar("oracle.installer.ORACLE_HOME_NAME", "ORACLE_HOME_NAME", !dispVal, false);
      setStringVar("oracle.installer.DISTRIBUTION_NAME", "DISTRIBUTION_NAME", !dispVal, false);
      setStringVar("oracle.installer.DISTRIBUTION_VERSION", "DISTRIBUTION_VERSION", !dispVal, false);
      setStringVar("oracle.installer.APPLTOP", "APPLTOP", !dispVal, false);
      setStringVar("oracle.installer.APPLTOP_NAME", "APPLTOP_NAME", !dispVal, false);
      setStringVar("oracle.installer.prereqConfigLoc", "PREREQ_CONFIG_LOCATION", dispVal, true);
      setStringVar("oracle.installer.prereqLogLoc", "PREREQ_LOG_LOCATION", dispVal, true);
    
      setStringVar("oracle.installer.prereqEntryPoint", "PREREQ_ENTRY_POINT", dispVal, true);
    }
    catch (InputHandlerException ioe)
    {
      if (OiixInstallUtil.isSilent())
      {
        OiiolTextLogger.writeMessageToConsole(ioe.getMessage());   
      }
      else
      {
        OiifmAlert.displayError(ioe.getMessage());
      }
      throw new OiifbEndIterateException(ioe.getMessage());
    } catch (Exception e) {
      _logger.finest(StringUtil.getStackTrace(e));
    }

    //The following code is for initially setting all the installer variables.
    Map<String, Variable> variables = InputHandler.getInputs().getInstallerVariables();
    int type;
    OiisVariable v;
    boolean adVal = false;
    int defVal = 0;
    boolean bSuppress = false;
    for (String var : variables.keySet())
    {
      v = getVariable(var);
      // The type read here is reused after setVariable() below, so the branch taken does not
      // depend on anything setVariable() changes.
      type = v.getType();
      bSuppress = v.isSuppressedOnSilent();
      defVal = 0;

      if (type == OiisVariable.BOOL_TYPE_ID)
      {
        adVal = v.getAdvice();
      }
      else if (type == OiisVariable.NUMBER_TYPE_ID)
      {
        adVal = v.getAdvice();
        // The number default is the value held before setVariable() runs, so setNumberVar() gets
        // the earlier value as its default. The cast requires a number variable to hold an Integer
        // here.
        defVal = ((Integer) v.getValue()).intValue();
      }

      try
      {
        v.setType(type);
        v.setVariable();
      }
      catch (OiifbCancelException ce)
      {
        _logger.finest(StringUtil.getStackTrace(ce));
      }
      catch (OiisVarSettingException vce)
      {
        _logger.finest(StringUtil.getStackTrace(vce));
      }

      if (type == OiisVariable.BOOL_TYPE_ID)
      {
        if ("USE_PREREQ_CHECKER".equalsIgnoreCase(v.getName()))
        {
          // Only these two boolean variables get the oraparam defaults. Other booleans keep what
          // setVariable() gave them.
          setBoolVar(v, DefaultOraparamIni.usePrereqChecker(), adVal, bSuppress);
        }
        else if ("USE_OLD_INSTALL_PREREQS".equalsIgnoreCase(v.getName()))
        {
          setBoolVar(v, DefaultOraparamIni.useOldInstallPrereqs(), adVal, bSuppress);
        }
      }
      else if (type == OiisVariable.NUMBER_TYPE_ID)
      {
        setNumberVar(v.getName(), defVal, adVal, bSuppress);
      }
    }

    // Host names are set after the loop, so they override any value setVariable() gave
    // OUI_HOSTNAME or ORACLE_HOSTNAME.
    setHostName();

    // HOME_LOCATION_API is published only after every variable above has its final value.
    Object oraHome = getVarValue("ORACLE_HOME");
    if (oraHome != null)
        System.setProperty("HOME_LOCATION_API", oraHome.toString());
  }

  /**
   * Sets the hostname variables (OUI_HOSTNAME and ORACLE_HOSTNAME). The value will be either:
   *  - the value of input ORACLE_HOSTNAME (if defined)
   *  - the value of input OUI_HOSTNAME.
   */
  private void setHostName()
  {
    // get OUI hostname value (OUI_HOSTNAME)
    String ouiHostName = InputHandler.getInputs().getStringValue("OUI_HOSTNAME");
    // get ORACLE_HOSTNAME
    String oracleHostName = InputHandler.getInputs().getStringValue("ORACLE_HOSTNAME");

    // ORACLE_HOSTNAME has higher priority than OUI_HOSTNAME. If ORACLE_HOSTNAME is defined OUI_HOSTNAME will be ignored.
    String hostName = null;
    // ORACLE_HOSTNAME takes precedence, and null or blank counts as unset. With ORACLE_HOSTNAME ""
    // and OUI_HOSTNAME "h1", both variables become "h1".
    if (!(Util.isNullOrBlank(oracleHostName, true))) 
    {
      // takes the value of ORACLE_HOSTNAME when defined
      hostName = oracleHostName;
    }
    else if (!(Util.isNullOrBlank(ouiHostName, true)))
    {
      // takes the value of OUI_HOSTNAME if no ORACLE_HOSTNAME is defined
      hostName = ouiHostName;
    }

    // set the variables if OUI_HOSTNAME or ORACLE_HOSTNAME is set
    if (hostName != null)
    {
      OiisVariable oOUIHostName = getVariable("OUI_HOSTNAME");
      OiisVariable oOracleHostName = getVariable("ORACLE_HOSTNAME");
      try
      {
        // If the first set fails, the second is skipped and both failures are silent.
        oOUIHostName.setValue(hostName);
        oOracleHostName.setValue(hostName);
      }
      catch (OiisVarSettingException e) 
      {}
      catch (OiifbCancelException ce)
      {
      }
    }
  }

  /** Sets variables for extra disks
   */
  public void setDiskVariables()
  {

    int nDisks = OiiiTargetAreaControl
        .getTotalDisks(m_pullSession.getSourceAccess().getStageInventory());
    // Disk 1 has no variable, and numbering starts at 2. With 0 or 1 disks nothing is created.
    // With 3 disks, LOCATION_FOR_DISK2 and LOCATION_FOR_DISK3 are added. This requires a pull
    // session.
    if (nDisks > 1)
    {
      for (int iDisk = 2; iDisk <= nDisks; iDisk++)
      {
        OiisVariable v = new OiisVariable(this, "LOCATION_FOR_DISK" + iDisk);
        v.setType(OiisVariable.STRING);
        this.addVariable(v);
        try {
          v.setVariable();
        } catch (Exception ce) {
          _logger.warning(StringUtil.getStackTrace(ce));
        }
      }
    }
  }

  /** Get the response file manager.
   */
  @Override
  public OiiozResponseFileManager getResponseFileManager()
  {
    return ResponseFileReader.getResponseFileManager();
  }
  
  /**
  * Set the response file manager.
  */
  @Override
  public void setResponseFileManager(OiiozResponseFileManager rf)
  {
    ResponseFileReader.setResponseFileManager(rf);
  }

   /**
    * creates ResponseFileManager
    *
 * @throws IOException
    */
 public static void createResponseFileManager() throws IOException
 {
     try {
        ResponseFileReader.createResponseFileManager();
    } catch (InputHandlerException e) {
        throw new IOException(e);
    }
 }

   /** Unsets the response file
    *  when the response file is not needed.
    */
   public static void unsetResponseFile()
   {
        ResponseFileReader.unsetResponseFile();
   }

   /**
    * A utility method to verify if the will to use an
    * already generated response file was specified.
    * @return true if a response file other than NONE is given
    */
   public static boolean isResponseFileUsed()
   {
     String sResponseFile = System.getProperty("oracle.installer.responseFile");
     if ( StringUtil.isNullOrEmpty(sResponseFile) || "NONE".equals(sResponseFile))
     {
       return false;
     }
     return true;
   }

  // ----------------------------------------------------------
  // Implement OiisVariableOwner
  // ----------------------------------------------------------
  @Override
  public OiicPullSession getSession()
  {
    return m_pullSession;
  }

  @Override
  public int hashCode()
  {
    // The hash comes from the sessionContextID current at load time, so contexts loaded under the
    // same ID share a hash code.
    return m_compID.hashCode();
  }

  @Override
  public Enumeration getConstants()
  {
    // no constants maintained in session context, OK ret null
    return null;
  }

  @Override
  public OiisCompConstants getCompConstants()
  {
    // no constants maintained in session context, OK ret null
    return null;
  }

  /**
   * A new Vector is returned on each call, so callers may change it.
   */
  public static Vector<String> getDisplayROVarNames()
  {
    final Vector<String> retVal = new Vector<String>();
    for (final String name : s_roVarNames) 
    {
      retVal.addElement(name);
    }
    return retVal;
  } /* getDisplayROVarNames() */


  /**
   * True if the variable is a boolean whose value (from the command line, the
   * response file or its default) is true.
   *
   * @param varName
   * @return
   */
  public static boolean isDlgToBeShown(String varName)
  {
    final VariableImpl var = (VariableImpl) InputHandler.getInputs().getVariables().getVariable(varName);
    // This returns false for unknown names and for non-boolean variables; else the value decides,
    // from the command line, the response file or the default.
    if( var != null && DataType.BOOLEAN.equals(var.getDataType()) )
    {
      return Boolean.TRUE.equals(var.getValue());
    }
    return false;
  }

  public static Vector<OiisVariable> getSessionVariables()
  {
    return new Vector<OiisVariable>(0);
  }

  public static Vector<OiisVariable> getToplevelVariables()
  {
    return new Vector<OiisVariable>(0);
  }

  public boolean ignorePreReqCheck()
  {
    // Both spellings of the option are accepted. IGNORE_PREREQ must hold a Boolean when present.
    if (OiixInstallUtil.isOptionSet("oracle.installer.ignorePreReq"))
    {
      return true;
    }
    if (OiixInstallUtil.isOptionSet("oracle.installer.ignorePrereq"))
    {
      return true;
    }

    // Check for IGNORE_PREREQ
    Input input = InputHandler.getInputs().getInput("IGNORE_PREREQ");
    if (input != null)
    {
      return ((Boolean) input.getValue()).booleanValue();
    }
    return false;
  }

  // Creates an OiisVariable object with proper settings based on given conditions.
  private static OiisVariable createVariable(OiisVariable oVar, String sVarDef,
                                             String sVarVal, boolean bVarReq,
                                             OiixJarResourceBundle jrb)
  {
    // Every caller passes bVarReq false, so the calc-method flag always ends up true.
    Object[] objs = new String[2];
    oVar.setExported(true);

    // Set calc_method_present
    oVar.setCalcMethodPresent(!(bVarReq));

    // Set resource bundle
    oVar.setResourceBundle(jrb);

    // Set Initial value
    if (!(sVarVal.equals("")) )
    {
      // An empty sVarVal sets no initial value, which is how CLUSTER_NODES gets an example but no
      // default.
      oVar.setInitialValue(new OiisAdvisedValue(sVarVal, false));
    }

    // set the allValueList
    // should have the variable followed by the example format
    String sDesc = jrb.getString("S_EXAMPLE_FORMAT");
    objs[0] = oVar.getName();
    objs[1] = sVarDef;
    sDesc = MessageFormat.format(sDesc, objs);
    oVar.setAllValueList(sDesc);

    return oVar;
  }

  /**
   * This method returns vector of top level vars created from products.xml
   */
  public static Vector<OiisVariable> getSessionVariablesList(OiiiStageInventory inv)
  {
    Vector<OiisVariable> v = new Vector<OiisVariable>();
    String sNewLine = System.getProperty("line.separator");
    OiisVariable oVar = null;

    // Get Resourcebundle to be used in oVar's
    OiixJarResourceBundle jrb = new OiixJarResourceBundle(OiixResourceBundle
        .getBundle("oracle.sysman.oii.oiir.OiirRuntimeRes"));

    String sDefVal = null;

    // Loop through all the Session variables
    List<OiisVariable> sessionVars = VariableReader.getVariables(null, VariablesType.INSTALLER,
                                                                   /* runtime vars only = */ true);
    int iSize = (sessionVars != null ? sessionVars.size() : 0);

    for (int j = 0; j < iSize; j++)
    {
      OiisVariable var = sessionVars.get(j);

      if (var.getGenerateRSP() )
      {
        // default value of the from location, for products.xml
        if("FROM_LOCATION".equals(var.getName()))
        {
          // On a '/' platform this gives "../stage/products.xml", quotes included.
          sDefVal = "\""+".."+File.separator
                    +"stage"+File.separator+"products.xml"+"\"";
          var = createVariable(var, sDefVal, sDefVal, false, jrb);
        }

        // display all the top level components
        Vector<OiiiCompInstallID> topComp = inv.getTopLevelComps(0);
        // Each entry starts with a line separator, so a non-empty list begins with one.
        String sCompsList = "";
        String sInitialValue = "";
        Object[] val;
        Object[] obj = new String[2];
        String s;
        boolean first = true;

        // The top-level components are reread for every generated variable. The first one supplies
        // the initial value for the component lists.
        for(OiiiCompInstallID id : topComp)
        {
          OiiiStageCompInvEntry entry = inv.getStageCompInvEntry(id, new Vector());
          s = jrb.getString("S_ALL_VALUE_COMPS_FROMAT");
          if (first)
          {
            first = false;
            sInitialValue =
                jrb.getString("S_TOPLEVEL_COMP_FORMAT");
            obj[0] = id.getName();
            obj[1] = id.getVersion().toString();
            sInitialValue =
                MessageFormat.format(
                    sInitialValue, obj);
          }
          val = new String[3];
          val[0] = id.getName();
          val[1] = id.getVersion().toString();
          val[2] = entry.getFullDisplayName();
          s = MessageFormat.format(s, val);
          sCompsList =
              sCompsList + sNewLine + s;
        }

        // set values for TOPLEVEL_COMPONENT
        if (var.getName().equals("TOPLEVEL_COMPONENT"))
        {
          var = createVariable(var, sInitialValue, sInitialValue, false, jrb);
          String sTLCompsList = sCompsList + sNewLine + var.getAllValueList();

          String schoices = null;
          if( (!sCompsList.equals("")) )
          {
            // Disp. choices...
            schoices = jrb.getString("S_CHOICES1_FORMAT") + sNewLine;
            schoices = schoices + jrb.getString("S_CHOICES_TOPLEVEL_FORMAT");
            sTLCompsList = schoices + sTLCompsList;
          }
          var.setAllValueList(sTLCompsList);

        }

        // set values for DEINSTALL_LIST
        if (var.getName().equals("DEINSTALL_LIST"))
        {
          // This must come before sInitialValue is reused for the cluster-node example below,
          // since that overwrites it in the same pass. TOPLEVEL_COMPONENT and DEINSTALL_LIST both
          // get the first top-level component as their initial value.
          var = createVariable(var, sInitialValue, sInitialValue, false, jrb);
          String sDCCompsList = sCompsList + sNewLine + var.getAllValueList();

          String schoices = null;
          if( (!sCompsList.equals("")) )
          {
            // Disp. choices...
            schoices = jrb.getString("S_CHOICES1_FORMAT") + sNewLine;
            schoices = schoices + jrb.getString("S_CHOICES_TOPLEVEL_FORMAT");
            sDCCompsList = schoices + sDCCompsList;
          }
          var.setAllValueList(sDCCompsList);
        }

        // setting initial values for Cluster Nodes
        Object[] args = new String[1];
        args[0] = "node1";
        sInitialValue = OiixResourceBundle.
        getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                  "S_STRLIST_FROMAT",args);

        if (var.getName().equals("CLUSTER_NODES"))
        {
          // This passes an empty initial value on purpose: the "node1" text appears only as an
          // example.
          var = createVariable(var, sInitialValue, "", false, jrb);
        }

         // Every variable flagged for the response file is added, not only the special cases
         // above.
         v.addElement(var);
      }

    }
    // DISK variables - LOCATION_FOR_DISKxxx ...
    final int nDisks = OiiiTargetAreaControl.getTotalDisks(inv);

    if (nDisks > 1)
    {
      // nDisks can also be 0. Need to chk for this.
      for (int iDisk = 2; iDisk <= nDisks; iDisk++)
      {
        // For disk 2 on a '/' platform this gives "../../Disk2", quotes included.
        sDefVal = "\""+".."+File.separator+".."+File.separator+
                  "Disk"+iDisk+"\"";
        oVar = new OiisVariable(null, "LOCATION_FOR_DISK" + iDisk);
        // the description is set separately before creating the variable
        oVar.setDescription("S_DISK_LOCATION_DESC");
        oVar = createVariable(oVar, sDefVal, sDefVal, false, jrb);
        v.addElement(oVar);
      }
    }

    return v;

  }

  public static OiisVariable getSelLangsVar(OiiiStageCompInvEntry ie)
  {
    OiixJarResourceBundle jrb;
    OiisVariable oVar = null;
    String sNewLine = System.getProperty("line.separator");
    Object[] obj = new String[1];
    Object[] objs;
    Object[] val;
    String s;
    Vector vLangs;
    int nLangs;
    String sVal;
    String sDesc;

    // Get Resourcebundle
    jrb = new OiixJarResourceBundle(
                                    OiixResourceBundle.getBundle("oracle.sysman.oii.oiir.OiirRuntimeRes"));

    vLangs = ie.getLanguages();
    nLangs = vLangs.size();
    // With one or no language this returns null. The default locale is preferred as the initial
    // value, otherwise the first listed language. For [en, fr] with default fr, the initial value
    // is built from "fr".
    if (nLangs > 1)
    {
      oVar = new OiisVariable(null, "SELECTED_LANGUAGES");
      oVar.setType(OiisVariable.STRINGLIST);
      oVar.setDescription("S_COMPONENT_LANGUAGES_DESC");

      oVar.setResourceBundle(jrb);

      String sLangsList = "";
      Locale defLocale = Locale.getDefault();
      boolean bDefLocalePresent = false;
      for (int i = 0; i < nLangs; i++)
      {
        Locale l = (Locale) vLangs.elementAt(i);
        if (l.equals(defLocale))
        {
          bDefLocalePresent = true;
        }

        // Set the all values for comps
        s = jrb.getString("S_ALL_VALUE_COMPS_FROMAT");
        val = new String[3];
        val[0] = l.toString();
        val[1] = " ";
        val[2] = OiixLanguage.getDisplayName(l);
        s = MessageFormat.format(s, val);
        sLangsList = sLangsList + sNewLine + s;
      }

      if (!(bDefLocalePresent))
      {
        defLocale = (Locale) vLangs.elementAt(0);
      }

      // Set Initial value
      sVal = jrb.getString("S_STRLIST_FROMAT");
      obj[0] = defLocale.toString();
      sVal = MessageFormat.format(sVal, obj);

      oVar.setInitialValue(new OiisAdvisedValue(sVal, true));

      // set default...
      sDesc = jrb.getString("S_EXAMPLE_FORMAT");

      oVar.setCalcMethodPresent(true);
      objs = new String[2];
      objs[0] = "SELECTED_LANGUAGES";
      objs[1] = sVal;
      sDesc = MessageFormat.format(sDesc, objs);

      sLangsList = sLangsList + sNewLine + sDesc;

      String schoices = jrb.getString("S_CHOICES1_FORMAT") + sNewLine;
      schoices = schoices + jrb.getString("S_CHOICES3_FORMAT");

      sLangsList = schoices + sLangsList;

      oVar.setAllValueList(sLangsList);

    }

    return oVar;
  }
  // This method returns the vector of all variables of a top level component
  public static Vector<OiisVariable> getToplevelCompVarsList(OiiiStageCompInvEntry ie, boolean bCustom)
  {

    OiixJarResourceBundle jrb;
    Vector<OiisVariable> v = new Vector<OiisVariable>();
    OiisVariable oVar = null;
    String sNewLine = System.getProperty("line.separator");
    Object[] obj = new String[1];
    Object[] objs;
    String s;
    Object[] val;
    Vector vLangs;
    int nLangs;
    String sVal;
    String sDesc;
    OiisDepMode oDepMode;
    Vector vDepModes;

    // Get Resourcebundle
    jrb = new OiixJarResourceBundle(OiixResourceBundle
        .getBundle("oracle.sysman.oii.oiir.OiirRuntimeRes"));

    vLangs = ie.getLanguages();
    nLangs = vLangs.size();
    // COMPONENT_LANGUAGES is built exactly like SELECTED_LANGUAGES in getSelLangsVar().
    if (nLangs > 1)
    {
      oVar = new OiisVariable(null, "COMPONENT_LANGUAGES");
      oVar.setType(OiisVariable.STRINGLIST);
      oVar.setDescription("S_COMPONENT_LANGUAGES_DESC");

      oVar.setResourceBundle(jrb);

      String sLangsList = "";
      Locale defLocale = Locale.getDefault();
      boolean bDefLocalePresent = false;
      for (int i = 0; i < nLangs; i++)
      {
        Locale l = (Locale) vLangs.elementAt(i);
        if (l.equals(defLocale))
        {
          bDefLocalePresent = true;
        }

        // Set the all values for comps
        s = jrb.getString("S_ALL_VALUE_COMPS_FROMAT");
        val = new String[3];
        val[0] = l.toString();
        val[1] = " ";
        val[2] = OiixLanguage.getDisplayName(l);
        s = MessageFormat.format(s, val);
        sLangsList = sLangsList + sNewLine + s;
      }

      if (!(bDefLocalePresent))
      {
        defLocale = (Locale) vLangs.elementAt(0);
      }

      // Set Initial value
      sVal = jrb.getString("S_STRLIST_FROMAT");
      obj[0] = defLocale.toString();
      sVal = MessageFormat.format(sVal, obj);

      oVar.setInitialValue(new OiisAdvisedValue(sVal, true));

      // set default...
      sDesc = jrb.getString("S_EXAMPLE_FORMAT");

      oVar.setCalcMethodPresent(true);
      objs = new String[2];
      objs[0] = "COMPONENT_LANGUAGES";
      objs[1] = sVal;
      sDesc = MessageFormat.format(sDesc, objs);

      sLangsList = sLangsList + sNewLine + sDesc;

      String schoices = jrb.getString("S_CHOICES1_FORMAT") + sNewLine;
      schoices = schoices + jrb.getString("S_CHOICES3_FORMAT");

      sLangsList = schoices + sLangsList;

      oVar.setAllValueList(sLangsList);
      v.addElement(oVar);
    }



    OiisDeps oDeps = ie.getDeps();

    if (oDeps != null)
    {
      vDepModes = oDeps.getDepModes();
      int nDepModes = vDepModes.size();
      // INSTALL_TYPE is offered only when there is more than one mode. The first mode's internal
      // name, in quotes, is the initial value.
      if (nDepModes > 1)
      {
        oVar = new OiisVariable(null, "INSTALL_TYPE");
        oVar.setType(OiisVariable.STRING);
        oVar.setDescription("S_INSTALL_TYPE_DESC");
        oVar.setResourceBundle(jrb);
        oVar.setCalcMethodPresent(true);

        String sInstallTypeList = "";
        for (int i = 0; i < nDepModes; i++)
        {
          oDepMode = (OiisDepMode) vDepModes.elementAt(i);
          s = jrb.getString("S_ALL_VALUE_COMPS_FROMAT");
          val = new String[3];
          val[0] = oDepMode.getInternalName();
          val[1] = " ";
          val[2] = oDepMode.getName();
          s = MessageFormat.format(s, val);
          sInstallTypeList = sInstallTypeList + sNewLine + s;
        }

        oDepMode = (OiisDepMode) vDepModes.elementAt(0);
        oVar.setInitialValue(new OiisAdvisedValue("\"" + oDepMode.getInternalName()
                                                  + "\"",
                                                  true));
        sDesc = jrb.getString("S_EXAMPLE_FORMAT");
        objs = new String[2];
        objs[0] = "INSTALL_TYPE";
        objs[1] = "\"" + oDepMode.getInternalName() + "\"";
        sDesc = MessageFormat.format(sDesc, objs);

        sInstallTypeList = sInstallTypeList + sNewLine + sDesc;

        String schoices = jrb.getString("S_CHOICES1_FORMAT") + sNewLine;
        schoices = schoices + jrb.getString("S_CHOICES3_FORMAT");

        sInstallTypeList = schoices + sInstallTypeList;

        oVar.setAllValueList(sInstallTypeList);
        v.addElement(oVar);
      }
    } else
    {
      oVar = new OiisVariable(null, "INSTALL_TYPE");
      oVar.setType(OiisVariable.STRING);
      oVar.setDescription("S_INSTALL_TYPE_DESC");
      oVar.setResourceBundle(jrb);
      oVar.setCalcMethodPresent(true);
    }

    return v;
  }

  public final OiisLWVariableOwner getLWVariableOwner()
  {
    // create a temporary instance of the memento object and initialize it with
    // the variables of the session
    return new OiicLWSessionContext((Hashtable<String, OiisVariable>) getVariablesMap());
  }

  public static void writeToXML(String sSessionContextFileName,
                                OiisLWVariableOwner oVarOwner, String startTag)
      throws IOException
  {
  }
  
  public void setSessionVarValFromUser(OiisVariable var)
  {
      int type = var.getType();
      try
      {
              if (type == OiisVariable.STRINGLIST_TYPE_ID ){
                      // The input is split on commas into the list value.
                      String value = getInputFromConsole(var.getName(), "OIIC-22009");
                      String[] fetchedInputList = OiixFunctionOps.explodeString(value,",");
                      var.setValue(fetchedInputList);
              }
                      
              else if (type == OiisVariable.BOOL_TYPE_ID ){
                   String value = getInputFromConsole(var.getName(), "OIIC-22010");
                   // Any text other than "true" (ignoring case) becomes false.
                   var.setValue(Boolean.valueOf(value));
             }
              else if (type == OiisVariable.NUMBER_TYPE_ID ){
                  String value = getInputFromConsole(var.getName(), "OIIC-22011");
                  // Non-numeric input throws NumberFormatException, which is logged below.
                  // Number and string prompts share message OIIC-22011.
                  var.setValue(Integer.valueOf(value));
              }
              else {
                  String value = getInputFromConsole(var.getName(), "OIIC-22011");
                  var.setValue(value);
              }
            
      } 
      catch (OiisVarSettingException e) 
      {
    	  _logger.warning(StringUtil.getStackTrace(e));
      } 
      catch (NumberFormatException e)
      {
    	  _logger.warning(StringUtil.getStackTrace(e));
      }
      catch (OiifbCancelException e) 
      {
    	  _logger.warning(StringUtil.getStackTrace(e));
      }
  }
  
  private String getInputFromConsole( String varName, String key){
      String consoleMessage = OiixResourceBundle.getString(
              "oracle.sysman.oii.oiir.OiirRuntimeRes", key, new String[] { varName });
      // Console input is trimmed before use.
      return OiixInteractiveOps.fetchUserInput(consoleMessage).trim();
  }
  
  @SuppressWarnings("deprecation")
  public void setVarValue(String varName, Object value) 
        throws OiisVarSettingException, OiifbCancelException 
  {
      OiisVariable oVar = getVariable(varName);
      // InputHandler is updated before the variable, so if setValue() throws, the input already
      // holds the new value.
      InputHandler.getInputs().setVariable(varName, value);
      oVar.setValue(value);
  }
  
  /**
   * Sets the REMOTE_NODES variable and stores the value in the variable table.
   */
  @SuppressWarnings("deprecation")
  public String[] setRemoteNodeList() throws OiifbCancelException, OiisVarSettingException
  {
    // get the variable REMOTE_NODES and CLUSTER_NODES
    OiisVariable nodesVar = getVariable("REMOTE_NODES");
    String[] remoteNodes = new String[0];
    // forcing remote node values to be blank when no cluster is enabled
    if (OiixInstallUtil.isOptionSet("oracle.installer.noclusterEnabled"))
    {
      // This path sets only the variable, while the path below also updates InputHandler through
      // setVarValue().
      nodesVar.setValue(remoteNodes);
      return remoteNodes;
    }
    // return if REMOTE_NODES is already set
    if (nodesVar.isValueSetByUser())
      return (String[]) getVarValue("REMOTE_NODES");

    // get cluster nodes list
    String localNode = (String) getVarValue("LOCAL_NODE");
    // If LOCAL_NODE is unset, the first cluster node is treated as local but is not stored. With
    // CLUSTER_NODES [n1, N2, n3] and LOCAL_NODE "n2", REMOTE_NODES becomes [n1, n3].
    String[] clusterList = (String[]) getVarValue("CLUSTER_NODES");
    if (localNode == null)
    {
      // local node will be null for pre-req checking scenario
      // the list of cluster nodes will be kept in the CLUSTER_NODES for pre-req checking
      if (Util.isEmpty(clusterList))
      {
        return remoteNodes; // return the empty list
      }
      localNode = clusterList[0];
    }

     //do not set remote node list if cluster list is empty
    if(!Util.isEmpty(clusterList))
    {
      remoteNodes = removeElement(clusterList,localNode);
    }
    
    setVarValue("REMOTE_NODES", remoteNodes);
    return remoteNodes;
  }


  /**
   Sets the LOCAL_NODE variable and stores the value in the variable table.
   */
  public String setLocalNodeName(OiiiOracleHomeInfo homeInfo) throws OiisVarSettingException, OiifbCancelException {
    OiisVariable localNodeVar = getVariable( "LOCAL_NODE" );

    // get cluster nodes list
    String[] nodeList = (String[]) getVarValue("CLUSTER_NODES");

    // if cluster list is empty, ensure local node is unset and return null.
    if (Util.isEmpty( nodeList )) {
      // An empty or null CLUSTER_NODES always leaves LOCAL_NODE unset.
      if (localNodeVar.isValueSet()) {
        localNodeVar.unsetValue();
      }
      _logger.finer("Cluster nodes not set, local node is unset.");
      return null;
    }

    // local node has already advised value.
    String localNode = (String) localNodeVar.getValue();
    // Lookup order is: existing value, then the Oracle home, then cluster detection, then the
    // first listed node. Only a value found after the first step is stored back.
    if (localNode != null) {
      _logger.info( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1020",
                                                 new String[] {localNode}) );
      return localNode;
    }

    // get local node from the home
    if (homeInfo != null) {
      localNode = homeInfo.getLocalNode();
      if (localNode != null) {
        _logger.info( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1025",
                                                   new String[] {localNode}) );
      }
    }

    // otherwise get local node from the system.
    if (localNode == null) {
      OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
      if (detectCluster != null && detectCluster.isCluster()) {
        localNode = detectCluster.getLocalNodeName();
        if (localNode != null) {
          _logger.info( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1024",
                                                     new String[] {localNode}) );
        }
      }
    }

    // finally just grab the first node in the cluster
    if (localNode == null) {
      localNode = nodeList[0];
      if (localNode != null) {
        _logger.info( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1021",
                                                   new String[] {localNode}) );
      }
    }

    // store local node back in var table
    if (localNode != null) {
      setVarValue("LOCAL_NODE", localNode);
    }
    else {
      _logger.finer("Local node cannot be computed.");
    }

    return localNode;
  }

  private String[] removeElement(String[] input, String element)
  {
    List result = new LinkedList();

    for(String item : input)
    {
      // Matching ignores case and removes every occurrence. Order is kept, and null items are
      // kept.
      if(!element.equalsIgnoreCase(item))
      {
        result.add(item);
      }
    }
    return (String[])result.toArray(new String[0]);
  }

}
