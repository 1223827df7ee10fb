package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import oracle.sysman.oii.oiic.OiicInstallCancelHandler;
import oracle.sysman.oii.oiic.OiicLWSessionContext;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondIterator;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilExceptionContinue;
import oracle.sysman.oii.oiil.OiilExceptionDlg;
import oracle.sysman.oii.oiil.OiilExceptionFailure;
import oracle.sysman.oii.oiil.OiilExceptionHandler;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiio.oiioz.OiiozResponseFileManager;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixRetryException;
import oracle.sysman.oii.oiix.OiixVectorOps;
import oracle.sysman.oix.oixs.OixsXMLOps;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 The component context of the interview environment. It holds the variables and constants
 of a component, wrapped around by the wizard chain elements provided by the library writer,
 and runs the queries of the component's libraries.
 */
public class OiisCompContext extends OiicLWSessionContext implements OiifbWizOperation, OiisVariableOwner
{
    private   static final Logger _logger = Logger.getLogger(OiisCompContext.class.getName());
    private   static final String _ls = System.getProperty("line.separator");

    protected Vector<OiifbCondWizOperation> m_wceArray;
    private   transient OiifbCondIterator m_iter;

  // The component installation ID for this component
    private   OiiiCompInstallID m_compID;

    protected Vector<OiisVariable> m_varOrderTable;
    private   Hashtable<String, OiisVariable> m_roVars;

    protected OiicPullSession m_pullSession;
    private OiisVariableOwner m_parContext = null;
    private OiiozResponseFileManager m_responseFile;
  //progress listener, if installed
  //we will send progress info. to it
    private OiixProgressListener m_progressListener;

    // set once the interview of this component has been canceled
    private boolean m_bContextFailed;
    private   OiisCompConstants m_compConst;
    private   int m_iActionsIP1 = 0;
    private   int m_iActionsIP2 = 0;
    private   int m_iActionsLKP = 0;

    private   transient String m_compInsJarLoc;

    public  static final String PROD_HOME_VARNAME      = "PROD_HOME";
    public  static final String PRE_REQUISITE_VARNAME  = "PRE_REQUISITE";
    public  static final String DEPENDEES_VARNAME      = "DEPENDENCY_LIST";
    public static final String OPTCONFIGTOOLS_VARNAME = "OPTIONAL_CONFIG_TOOLS";

    private   static final String s_roVarList[]  = { PROD_HOME_VARNAME, PRE_REQUISITE_VARNAME, DEPENDEES_VARNAME, OPTCONFIGTOOLS_VARNAME };
    private   static final int s_roVarTypes[]  = { OiisVariable.STRING, OiisVariable.BOOL, OiisVariable.STRINGLIST, OiisVariable.STRINGLIST };
    private   static final boolean s_roVarPublic[] = { true, false, true, true };
    private   static final String UNCAUGHT_RUNTIME_EX_NAME = "UNCAUGHT_RUNTIME";


/**
 Constructor
 *
 */
  public OiisCompContext()
  {
    this(10, 10, 10);
  }

/**
 Constructor
 *
 * @param nVarSize number of variables
 */
  public OiisCompContext(int nVarSize)
  {
    this(nVarSize, 10, 10);
  }

/** Constructor, the sizes are the estimated number of variables, wizard chain elements
 and constants
 *
 * @param  nVarSize  number of variables
 * @param  nChainElems  number of wizard chain elements
 * @param  nConstSize  number of constants
 */
  public OiisCompContext(int nVarSize, int nChainElems, int nConstSize)
  {
    super(nVarSize);
    m_varOrderTable = new Vector<OiisVariable>(nVarSize);
    m_roVars = new Hashtable<String, OiisVariable>();
    //adding the read-only vars to the hashtable of ro vars
    for(int i = 0; i < s_roVarList.length; i++)
    {
      OiisVariable oVar= new OiisVariable(this,s_roVarList[i]);
      oVar.setType(s_roVarTypes[i]);
      oVar.setExported(s_roVarPublic[i]);
      m_roVars.put(s_roVarList[i], oVar);
    }
    m_wceArray = new Vector<OiifbCondWizOperation>(nChainElems);
    m_compConst = new OiisCompConstants(nConstSize);
  }

/**
 Set the pullSession
 *
 * @param  pSession the pull session
 */
  public void setPullSession(OiicPullSession pSession)
  {
    m_pullSession= pSession;
  }

/**
 Set the number of IP1 actions
 *
 * @param  sz  the number of IP1 actions
 */
  public void setIP1FlowCount(int sz)
  {
    m_iActionsIP1 = sz;
  }

/**
 Get the number of IP1 actions
 *
 * @return       the number of IP1 actions
 */
  public int getIP1FlowCount()
  {
    return m_iActionsIP1;
  }

/**
 Set the number of IP2 actions
 *
 * @param  sz  the number of IP2 actions
 */
  public void setIP2FlowCount(int sz)
  {
    m_iActionsIP2 = sz;
  }

/**
 Get the number of IP2 actions
 *
 * @return       the number of IP2 actions
 */
  public int getIP2FlowCount()
  {
    return m_iActionsIP2;
  }

/**
 Set the number of LKP actions
 *
 * @param  sz  the number of LKP actions
 */
  public void setLKPFlowCount(int sz)
  {
    m_iActionsLKP = sz;
  }

/**
 Get the number of LKP actions
 *
 * @return       the number of LKP actions
 */
  public int getLKPFlowCount()
  {
    // the LKP actions are only counted on platform group -1
    int curPlatGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());
    if (curPlatGroup == OiixPlatform.UNIX_GROUP)
    {
      return m_iActionsLKP;
    } else  {
      return 0;
    }
  }


/**
 Get the number of constants
 *
 * @return       the number of constants
 */
  public int getConstantsCount()
  {
    return (m_compConst != null) ? m_compConst.size() : 0;
  }

/**
 Set the component install ID
 *
 * @param  compID  the component id
 */
  public void setCompID(OiiiCompInstallID compID)
  {
    m_compID = compID;
  }



  /**
   * The variable is only built, not added to any context. A blank description ID is ignored.
   */
  public OiisVariable createVariable(
    OiisCompContext oCompContext, 
    String sName, 
    String sDescID, 
    int iType, 
    boolean bExport, 
    boolean bSecure,
    boolean bCalcMethodSet,
    boolean bValidationMethodSet
  )
  {
    OiisVariable v= new OiisVariable(oCompContext, sName);
    v.setType(iType);
    v.setExported(bExport);
    v.setSecure(bSecure);
    if (sDescID != null && sDescID.trim().length()!= 0 ){
      v.setDescriptionID(sDescID);
    }
    v.setCalcMethodPresent(bCalcMethodSet);
    v.setValidationMethodPresent(bValidationMethodSet);

    return v;
  }
  /**
   Returns the calculated value of a variable as an advised value. The value is taken
   from getCalculatedValueObject, which returns null unless it is overridden.
   @param varName the variable to calculate
   @return the advised value
   */
  public OiisAdvisedValue getCalculatedValue(
    String varName
  ) throws OiifbCancelException,
           OiisVarSettingException,
           OiixRetryException
  {
    return new OiisAdvisedValue(getCalculatedValueObject(varName), false);
  }

  public Object getCalculatedValueObject(
    String varName
  ) throws OiifbCancelException,
           OiisVarSettingException,
           OiixRetryException
  {
    return null;
  }

  /**
   Set the Constants
   *
   * @param consts the constants container
   */
  public void setConstants(OiisCompConstants consts)
  {
    m_compConst = consts;
  }

  /**
   Get the constants container for this component
   *
   * @return the constants
   */
  public OiisCompConstants getCompConstants()
  {
    return m_compConst;
  }

  /**
   Get all the constants for this component
   *
   * @return the constants
   */
  public Enumeration getConstants()
  {
    if (m_compConst != null)
      return m_compConst.getAllConstants();

    // With no constants container an empty enumeration is returned instead of null.
    Vector<Enumeration> v = new Vector<Enumeration>();
    return v.elements();
  }

/**
 Dispose of the wizard operations, but do not dispose of the context
 */
  public void dispose()
  {
     // m_iter exists only after init has been called with a non-null pull session.
     m_iter.dispose();
  }

/**
 Removes all elements from the context vars, and compconst
 */
  public void disposeVars()
  {
    m_varOrderTable.removeAllElements();
    m_varTable.clear();
    // The read-only variables are cleared too, after which getProdHome, setProdHome(String) and
    // isPreRequisiteFine dereference null.
    m_roVars.clear();
    if (m_compConst != null)
      m_compConst.dispose();
  }


/**
 Removes all elements from the wizard elements
 */
  public void disposeWizardElems()
  {
    if (m_wceArray != null)
      m_wceArray.removeAllElements();
  }


  /**
   Logs that the interview of this component is entered.
   */
  public void initialize()
  {
    _logger.finest("doing logging for variables ");    
    //make a log entry saying we are doing the interview
    String tempStr = OiixResourceBundle.getString("S_LOG_ENTERING_COMP") 
                      + m_compID.getName() + OiixResourceBundle.getString("S_LOG_INSTALLATION");
    _logger.info(tempStr);
  }

  /**
   *
   * @param rb
   */
  public void setResourceBundle(OiixJarResourceBundle rb)
  {
    int nVars = m_varOrderTable.size();
    for (int i = 0; i < nVars; i++)
    {
      OiisVariable oVar = m_varOrderTable.elementAt(i);
      oVar.setResourceBundle(rb);
    }
  }

/**
 Set the PROD_HOME variable
 *
 * @param  oProdhome The new prodHome value
 */
  public void setProdHome(OiisProdHomeVar oProdhome)
  {
    m_roVars.put(PROD_HOME_VARNAME, oProdhome);
  }

  /**
   *
   * @param pHome
   */
  public void setProdHome(String pHome)
        throws OiisVarSettingException
  {
    OiisVariable pHomeVar = m_roVars.get(PROD_HOME_VARNAME);

    try
    {
      // A cancel while setting PROD_HOME is only logged; OiisVarSettingException still reaches the
      // caller.
      pHomeVar.setValue(pHome, true);
    }
    catch(OiifbCancelException ce)
    {
      _logger.warning(StringUtil.getStackTrace(ce));
    }
  }

/**
 Set the preRequisites
 *
 * @param  oPreReq Description of the Parameter
 */
  public void setPreRequisite(OiisPreRequisiteVar oPreReq)
  {
    m_roVars.put(PRE_REQUISITE_VARNAME, oPreReq);
  }

/**
 Return the PROD_HOME variable's value
 *
 * @return    the prehome corresponding to the name
 */
  public String getProdHome()
  {
    OiisVariable pHomeVar = m_roVars.get(PROD_HOME_VARNAME);
    return (String)(pHomeVar.getValue());
  }

/**
 Checks the PRE_REQUISITE variable, a null value means the variable has not been set
 *
 * @return   true if there are no preRequisites or the prerequisites are met
 */
  public boolean isPreRequisiteFine()
  {
    OiisVariable pVar = m_roVars.get(PRE_REQUISITE_VARNAME);
    Boolean bVal = (Boolean) (pVar.getValue());
    if(bVal == null)
    {
      return true;
    }
    else
    {
      return bVal.booleanValue();
    }
  }


/**
 *
 * @return
 */
  public String[] getOptionalConfigTools()
  {
    OiisVariable pVar = m_roVars.get(OPTCONFIGTOOLS_VARNAME);
    // Any failure while setting the variable or casting its value gives null.
    try
    {
        pVar.setVariable();
        return (String[]) pVar.getValue();
    }
    catch(Exception e)
    {
        return null;
    }
  }

/**
 Return the pull session associated with this component interpreter
 *
 * @return    The session value
 */
  public OiicPullSession getSession()
  {
    return m_pullSession;
  }

/**
 Set the parent context, which is consulted for variables not found in this component context.
 *
 * @param parContext The new parContext value
 */
  public void setParContext(OiisVariableOwner parContext)
  {
    m_parContext = parContext;
  }

/**
 Return the parent context, may be null
 *
 * @return    The parContext value
 */
  public OiisVariableOwner getParContext()
  {
    return m_parContext;
  }

/**
 Initialize this context for a component and a pull session and build the wizard chain;
  does nothing if the pull session is null
 *
 * @param  compID    the component ID
 * @param  pullSession the pull session
 */
  public void init(OiiiCompInstallID compID, OiicPullSession pullSession)
  {
    // With a null pull session nothing is set, including m_iter, which dispose and doOperation
    // dereference.
    if (pullSession != null)
    {
      m_pullSession = pullSession;
      m_compID = compID;
      // this has to be prepared to be re-hit
      m_wceArray.removeAllElements();
      // should always initialize these elements
      initChainElements();
      // The iterator is rebuilt on every init over the refilled m_wceArray.
      m_iter = new OiifbCondIterator(m_wceArray, false);
    }
  }

  /**
    Initializes the chain elements ( the library interview )
    by default does not do anything
    */
  public void initChainElements()
  {
  }

  public Vector getWizChainElems()
  {
    return m_wceArray;
  }

/**
 Sets all variables of the component and iterates over the wizard chain elements
 *
 * @param  isBack  true if we are going back, false if we are going forward
 * @return         the result of the iteration, 0 if the context has failed before
 * @exception  OiifbEndIterateException  thrown
 *    when the session is canceled or no component has finished its interview.
 */
  final public int doOperation(boolean isBack) throws OiifbEndIterateException
  {
    // Once a context has been canceled it is skipped on every later pass. Going back returns 1 and
    // going forward returns 0, without setting variables or iterating the chain.
    if (m_bContextFailed)
    {
      return isBack ? 1 : 0;
    }
    OiicSessionPlan sessionPlan = m_pullSession.getSessionPlan();
    int retBack;
    try
    {
      _logger.finest("In doOperation of OiisCompContext for .. " + getClass());
      if (!isBack)
      {
        if (m_progressListener != null)
        {
          String sName = m_pullSession.getStgCompDisplayName(getCompInstallID());
          String sMsg = OiixResourceBundle.getString("S_INTERVIEW_PROG_MSG",  new String[]{sName});
          m_progressListener.setStatus(sMsg);
          // Forward adds one unit of progress and going back removes one, so moving back and forth
          // over a component keeps the total balanced.
          m_progressListener.addBytes(1);
        }

        // In case of CLONING set the SELECTED_LANGUAGES variable
        // by reading the languages from original home installation
        if (m_pullSession.isCloneMode())
        {
          OiiiInstallInventory instInv = OiiiInstallAreaControl.getInstallAreaControl().getInstallInventory();
          int ohIndex = m_pullSession.getHomeIndex(m_compID);
          OiiiInstallCompInvEntry oInstCompInvEntry = instInv.getInstallCompInvEntry(m_compID, ohIndex);
          if (oInstCompInvEntry != null)
          {
            // SELECTED_LANGUAGES takes the languages of the installed entry in its home, and it is
            // set before the loop below sets every variable.
            OiisVariable varSelLangs = getVariable("SELECTED_LANGUAGES");
            try
            {
              Vector<Locale>  vLangs = oInstCompInvEntry.getLanguages();
              varSelLangs.setValue(OiixLanguage.getStringArray(vLangs));
            }
            catch (OiisVarSettingException vse)
            {
              _logger.warning(StringUtil.getStackTrace(vse));
            }
          }
        }

        Enumeration<OiisVariable> e = getAllVariables();
        while (e.hasMoreElements())
        {
          OiisVariable v = e.nextElement();
          try
          {
            v.setVariable();
          }
          catch (OiisVarSettingException vse)
          {
            String sName = m_pullSession.getStgCompDisplayName(getCompInstallID());
            String sMsg = OiixResourceBundle.getString("S_INSTALL_CANT_CONTINUE",  new String[] {vse.getMessage(), sName});
            int button_ops = 0;
            // STOP_ALL and STOP_ONLY are offered. STOP_ALL cancels the whole session and STOP_ONLY only
            // this component. Any other answer goes on with the next variable.
            button_ops |= OiicInstallCancelHandler.STOP_ALL | OiicInstallCancelHandler.STOP_ONLY;
            OiicInstallCancelHandler errDlg = OiicSessionInterfaceManager.getInterfaceManager().getInstallCancelHandler(button_ops, sMsg, 1);
            int userInput = errDlg.doCancelOperation();
            switch (userInput)
            {
              case OiicInstallCancelHandler.STOP_ALL:
                throw new OiifbCancelException(vse.getMessage(),true);
              case OiicInstallCancelHandler.STOP_ONLY:
                throw new OiifbCancelException(vse.getMessage(),false);
            }
          }
        }
      }
      else
      {
        if (m_progressListener != null)
        {
          m_progressListener.removeBytes(1);
        }
      }
      _logger.finest("In OiisCompContext.doOperation before iterate");

      try
      {
        retBack = m_iter.iterate(isBack);
      }
      catch (OiifbEndIterateException eie)
      {
        // a cancel inside the chain is handled like a cancel of this context
        Exception ex = eie.getException();
        // Only a cancel is unwrapped, so it reaches the handler below like a cancel raised in this
        // method. Every other end of iteration passes through unchanged.
        if ((ex != null) && (ex instanceof OiifbCancelException))
        {
          throw (OiifbCancelException)ex;
        }
        else
        {
          throw eie;
        }
      }

      // The session plan gets PHASE_READY when iterate returns 0 and PHASE_FAILED otherwise; a component
      // canceled below is also set to PHASE_FAILED.
      int compPhase = 0;
      if (retBack == 0)
        compPhase = OiicSessionPlan.PHASE_READY;
      else
        compPhase = OiicSessionPlan.PHASE_FAILED;
      sessionPlan.setAdditionPhase(m_compID, compPhase);
    }
    catch (OiifbCancelException ce)
    {
      // A session-wide cancel ends the iteration at once. A component cancel marks this context
      // failed, so later calls return early.
      if (ce.isCancelSession())
      {
        throw new OiifbEndIterateException(ce);
      }

      retBack = 0;
      m_bContextFailed = true;
      sessionPlan.setAdditionPhase(m_compID, OiicSessionPlan.PHASE_FAILED);

      // end the session if no component has finished its interview
      Vector v = sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_READY);
      // getSuccessfulAdditions(PHASE_READY) lists components recorded at PHASE_READY or later. An empty result turns
      // this component cancel into a session cancel.
      if(v.size() == 0)
      {
        throw new OiifbEndIterateException(new OiifbCancelException(ce.getMessage(), true));
      }
    }
    return retBack;
  }

/**
 Return the response file manager, taken from the parent context if there is one
 *
 * @return    the response file manager
 */
  public OiiozResponseFileManager getResponseFileManager()
  {
    // When a parent exists, its manager overwrites this one on every call, even when the parent's
    // is null.
    if(m_parContext != null)
      setResponseFileManager(m_parContext.getResponseFileManager());
    return m_responseFile;
  }

  /**
   *
   * @param rf
   */
  public void setResponseFileManager(OiiozResponseFileManager rf)
  {
    m_responseFile = rf;
  }

/**
 Get the Hashcode for this Object
 *
 * @return    The hashCode value
 */
  public final int hashCode()
  {
    // equals and hashCode both rest on the component install ID alone; hashCode requires it to be
    // set.
    return m_compID.hashCode();
  }

/**
 Checks if the objects are the same
 *
 * @param  obj
 * @return true if obj is a component context with the same component install ID
 */
  public final boolean equals(Object obj)
  {
    if ((obj != null) && (obj instanceof OiisCompContext))
    {
      return((OiisCompContext)obj).getCompInstallID().equals(m_compID);
    }
    return false;
  }

/**
 Return the component install ID, this uniquely identifies this component.
 *
 * @return    The compInstallID value
 */
  public OiiiCompInstallID getCompInstallID()
  {
    return m_compID;
  }

/**
 */
  public OiisVariable getVariable(String name)
  {
    OiisVariable retVar = null;
    // Lookup is case-insensitive because addVariable stores names upper-cased. Read-only names are
    // looked up only in m_roVars, so a same-named entry in m_varTable is never returned here. A
    // miss falls back to the parent context, and null is returned when there is none.
    name = name.toUpperCase();

    if(isROVarName(name))
    {
      retVar = m_roVars.get(name);
    }
    else
    {
      retVar = m_varTable.get(name);
    }

    if (retVar == null && m_parContext != null)
    {
      retVar = m_parContext.getVariable(name);
    }

    return retVar;
  }

  /**
   *
   * @return
   */
  public Vector<OiisVariable> getInstantiableVariables()
  {
    Vector instVars = new Vector();

    // Own variables come first, then the read-only ones, then the parent's; duplicates are not
    // removed.
    Enumeration rwVars = getAllVariables();
    while(rwVars.hasMoreElements())
    {
      instVars.addElement(rwVars.nextElement());
    }

    Enumeration roVars = getROVariables();
    while(roVars.hasMoreElements())
    {
      instVars.addElement(roVars.nextElement());
    }

    if (m_parContext != null)
    {
      Enumeration sesVars = m_parContext.getAllVariables();
      while(sesVars.hasMoreElements())
      {
        instVars.addElement(sesVars.nextElement());
      }
    }

    return instVars;
  }

/**
 Add variable to the OiisCompContext
 *
 * @param  v The feature to be added to the Variable attribute
 */
  public void addVariable(OiisVariable v)
  {
    String varName = v.getName().toUpperCase();
    // A variable with the same upper-cased name replaces the old one in both tables and moves to
    // the end of the order. Adding ORACLE_HOME twice leaves one entry, last in order.
    Object prevVal = m_varTable.put(varName, v);
    if (prevVal != null)
    {
      m_varOrderTable.removeElement(prevVal);
    }
    m_varOrderTable.addElement(v);
  }

/**
 Add constant to the OiisCompContext
 *
 * @param  oConst The feature to be added to the Constant attribute
 */
  public void addConstant(OiisGenericConstant oConst)
  {
    m_compConst.addConstant(oConst);
  }

/**
 Write out the XML representation of this context
 *
 * @param sXmlContextFile xml representation of this context
 * @exception  java.io.IOException  Description of the Exception
 */
  public void writeXMLContext(String sXmlContextFile) throws IOException
  {
    File oXmlContextDir = new File((new File(sXmlContextFile)).getParent());
    // The parent directory is created before the FileWriter opens the file.
    OiixFileOps.mkdirs(oXmlContextDir);

    FileWriter fileWriter = new FileWriter(sXmlContextFile);
    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
    PrintWriter printWriter = new PrintWriter(bufferedWriter);

    try
    {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      // root elements
      Document document = docBuilder.newDocument();
      document.setXmlStandalone(true);

      // Standard header follows
      Comment standardHeader = document.createComment(OixsXMLOps.getCopyRight());
      // The two header comments come before the root element, in this order.
      document.appendChild(standardHeader);

      // Another standard header follows
      Comment headerWarning = document.createComment(OixsXMLOps.getHeaderWarning());
      document.appendChild(headerWarning);

      Element oXMLCompContext = buildDOMTree(document);
      document.appendChild(oXMLCompContext);
      OixsXMLOps.save(printWriter, document);
    }
    catch(TransformerException | ParserConfigurationException  e)
    {
      // Only the message of a parser or transformer failure is kept in the IOException.
      throw new IOException(e.getMessage());
    }

    printWriter.close();
    bufferedWriter.close();
    fileWriter.close();
  }

  /**
   *
   * @param document
   * @return
   */
  private Element buildDOMTree(Document document)
  {
    Element elemCompContext = document.createElement("COMP_CONTEXT");
    Element elemVarList = document.createElement("VAR_LIST");
    elemVarList.setAttribute("SIZE", new Integer(m_varOrderTable.size()).toString());

    //anything but pre-requisite is ok.
    Vector vCompVariables = new Vector(getAllVarsVect());
    vCompVariables.addElement(getVariable(PROD_HOME_VARNAME));
    Enumeration enVars = vCompVariables.elements();
    while (enVars.hasMoreElements())
    {
      Element elemVar = document.createElement("VAR");

      OiisVariable oVar = (OiisVariable) enVars.nextElement();
      elemVar.setAttribute("NAME", oVar.getName());

      String sType = OiisVariable.getTypeString(oVar.getType());
      elemVar.setAttribute("TYPE", sType);
      elemVar.setAttribute("DESC_RES_ID", oVar.getDescriptionID());

      // A secure variable never gets a VAL attribute, and its ADV reflects getAdvice. A non-secure
      // one always gets its value and ADV "F".
      if (oVar.isSecure() == false)
      {
        elemVar.setAttribute("SECURE", "F");
        elemVar.setAttribute ("VAL", OiisDataTypes.getStringValue(oVar.getValue(), sType));
        elemVar.setAttribute ("ADV", "F");
      }
      else
      {
        elemVar.setAttribute("SECURE", "T");
        if (oVar.getAdvice() == true )
          elemVar.setAttribute("ADV", "T");
        else
          elemVar.setAttribute("ADV", "F");
      }

      if (oVar.isComputeAtClone() == true )
          elemVar.setAttribute("CLONABLE", "T");
      else
          elemVar.setAttribute("CLONABLE", "F");

      elemVar.setAttribute("USER_INPUT", oVar.getValueTypeString());

      elemVarList.appendChild(elemVar);
    }
    elemCompContext.appendChild(elemVarList);

    Element elemConstList = document.createElement("CONST_LIST");
    // getCompConstants must be non-null here, unlike in getConstantsCount.
    elemConstList.setAttribute("SIZE", new Integer(getCompConstants().size()).toString());

    Enumeration enConst = getConstants();

    while (enConst.hasMoreElements())
    {
      Element elemConst = document.createElement("CONST");

      OiisGenericConstant oConstant = (OiisGenericConstant) enConst.nextElement();
      elemConst.setAttribute("NAME", oConstant.getName());

      if (oConstant instanceof OiisPlatformSpecificConstant)
        elemConst.setAttribute("PLAT_SP", "T");
      else
        elemConst.setAttribute("PLAT_SP", "F");

      String sType = OiisVariable.getTypeString(oConstant.getType());
      elemConst.setAttribute("TYPE", sType);

      // A translatable constant stores its resource ID in VAL instead of its value.
      if (oConstant.isTranslatable())
      {
        elemConst.setAttribute("TRANS", "T");
        elemConst.setAttribute("VAL", oConstant.getID());
      }
      else
      {
        elemConst.setAttribute("TRANS", "F");
        elemConst.setAttribute("VAL", OiisDataTypes.getStringValue(oConstant.getValue(), sType));
      }

      elemConstList.appendChild(elemConst);
    }
    elemCompContext.appendChild(elemConstList);

    return elemCompContext;
  }


  /**
   *
   * @return vector of all variables
   */
  protected Vector<OiisVariable> getAllVarsVect()
  {
    return m_varOrderTable;
  }

/**
 Create a component context from the installed component, returns null if the
  component context doesnt exist
 *
 * @param  oInstComp  Description of the Parameter
 * @param  ohIndex    Description of the Parameter
 * @return            the component context or NULL
 */
  public static OiisCompContext createContextFromInstallInv(OiiiInstallCompInvEntry oInstComp, int ohIndex)
  {
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstallAreaControlInternal();
    return createContextFromInstallInv(oInstComp, ohIndex, iac);
  }


/**
 Create a component context from the installed component, returns null if the
  component context doesnt exist
 *
 * @param  oInstComp  Description of the Parameter
 * @param  ohIndex    Description of the Parameter
 * @param  iac The Install Area Control from where to construct 
 * @return            the component context or NULL
 */
  public static OiisCompContext createContextFromInstallInv(OiiiInstallCompInvEntry oInstComp, int ohIndex, OiiiInstallAreaControl iac)
  {
    String sXMLContextPath = iac.getXMLContextLoc(ohIndex, oInstComp.getLocationInXMLInventory());
    // Returns null when the inventory gives no path, the file is absent, or readXMLContext fails.
    if (sXMLContextPath != null && (new File(sXMLContextPath)).exists())
    {
      OiisCompContext oCompContext = readXMLContext(sXMLContextPath);
      OiixJarResourceBundle oResourceBundle = new OiixJarResourceBundle(iac.getResourceBundle(oInstComp));

      if (oCompContext != null)
      {
        oCompContext.setResourceBundle(oResourceBundle);
        oCompContext.getCompConstants().setResourceBundle(oResourceBundle, true);
        // Session variables are added after the resource bundles are set, and they replace
        // same-named variables read from the XML.
        addSessionVariablesToCompContext(oCompContext, oInstComp, ohIndex, iac);
      }
      return oCompContext;
    }
    else
    {
      return null;
    }
  }

  /**
   * Adds INVENTORY_LOCATION and, by home type, ORACLE_HOME and ORACLE_HOME_NAME (S_SINGLE_ORACLE_HOME
   * and S_MULTIPLE_ORACLE_HOME) or APPLTOP and APPLTOP_NAME (S_APPLTOP); other types get only
   * INVENTORY_LOCATION. All values are set without validation.
   */
  private static void addSessionVariablesToCompContext(OiisCompContext oContext, OiiiInstallCompInvEntry icie, int nOHIndex, OiiiInstallAreaControl iac)
  {
    //Add a special variable holding the install area root
    OiisVariable oVar = new OiisVariable(oContext, "INVENTORY_LOCATION");
    oVar.setValueWithoutValidation(iac.getAreaRoot());
    oContext.addVariable(oVar);

    // add the special home variables now
    int nHomeType = icie.getCompInstallID().getHomeType();
    OiiiInstallInventory instInv = iac.getInstallInventory();
    OiiiOracleHomeInfo oInfo = instInv.getHomeInfo(nOHIndex);

    String sVarName;

    switch (nHomeType)
    {
      case OiiiCompInstallID.S_SINGLE_ORACLE_HOME:
      case OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME:
           // ORACLE_HOME and ORACLE_HOME_NAME, and on platform group WINDOWS_GROUP also
           // ORACLE_HOME_FOLDER, ORACLE_HOME_SERVICE and ORACLE_HOME_KEY
           String sLocation = oInfo.getLocation();
           String sHomeName = oInfo.getName();

           sVarName = "ORACLE_HOME";
           oVar = new OiisVariable(oContext, sVarName);
           oVar.setValueWithoutValidation(sLocation);
           oContext.addVariable(oVar);

           sVarName = "ORACLE_HOME_NAME";
           oVar = new OiisVariable(oContext, sVarName);
           oVar.setValueWithoutValidation(sHomeName);
           oContext.addVariable(oVar);

           int curPlatGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());
           if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
             {
             // An OiilNativeException ends this block at the call that threw. Variables added
             // before that call remain in the context.
             try
               {
               sVarName = "ORACLE_HOME_FOLDER";
               oVar = new OiisVariable(oContext, sVarName);
               String sValue = OiipgOracleHomes.getHomeGroupName(sHomeName);
               oVar.setValueWithoutValidation(sValue);
               oContext.addVariable(oVar);


               sVarName = "ORACLE_HOME_SERVICE";
               oVar = new OiisVariable(oContext, sVarName);
               oVar.setValueWithoutValidation(sHomeName);
               oContext.addVariable(oVar);

               sVarName = "ORACLE_HOME_KEY";
               oVar = new OiisVariable(oContext, sVarName);
               sValue = OiipgOracleHomes.getHomeKey(sHomeName);
               oVar.setValueWithoutValidation(sValue);
               oContext.addVariable(oVar);
             }
             catch (OiilNativeException  ne)
             {
               // a non fatal exception
               _logger.finest(StringUtil.getStackTrace(ne));
             }
           }

           break;

      case OiiiCompInstallID.S_APPLTOP:
        // get the location, and the name of the APPLTOP

        String sAppltopLocation = oInfo.getLocation();
        String sAppltopName = oInfo.getName();

        sVarName = "APPLTOP";
        oVar = new OiisVariable(oContext, sVarName);
        oVar.setValueWithoutValidation(sAppltopLocation);
        oContext.addVariable(oVar);

        sVarName = "APPLTOP_NAME";
        oVar = new OiisVariable(oContext, sVarName);
        oVar.setValueWithoutValidation(sAppltopName);
        oContext.addVariable(oVar);

        break;

      default:
        break;
    }
  }

/**
 Reads the XMLContext, will initialize any variables which have set values
 *
 * @param  sContextFile the context file name
 * @return            The xMLContext value
 */
  public static OiisCompContext readXMLContext(String sContextFile)
  {
    // Returns null on any SAX or IO failure; the failure is logged only at finest level.
    OiisCompContext oContext = null;
    FileReader fContextReader;
    BufferedReader bufferedReader;

    try
    {
      // first read in the xml context
      XMLReader xmlReader = OixsXMLOps.createSAXParser().getXMLReader();

      OiisCompContextHandler handlerCompContext = new OiisCompContextHandler();

      fContextReader = new FileReader(sContextFile);
      bufferedReader = new BufferedReader(fContextReader);

      xmlReader.setContentHandler(handlerCompContext);
      xmlReader.setErrorHandler(handlerCompContext);
      xmlReader.parse(new InputSource(bufferedReader));
      bufferedReader.close();
      fContextReader.close();

      oContext = handlerCompContext.getCompContext();
    }
    catch (SAXException sxe)
    {
      _logger.finest(StringUtil.getStackTrace(sxe));
    }
    catch (IOException ioe)
    {
      _logger.finest(StringUtil.getStackTrace(ioe));
    }

    return oContext;
  }

  /**
   * Returns the index of the wizard chain element with the given name.
   * @param sWceName the element name
   * @return the index, or -1 if there is no such element
   */
  public int getWCEIndex(String sWceName)
  {
    int numElems = m_wceArray.size();
    for (int i = 0; i < numElems; i++)
    {
      OiifbCondWizOperation wce = m_wceArray.elementAt(i);
      // The first element whose name matches exactly, case included, wins.
      if (wce.getName().equals(sWceName))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   *
   * @return
   */
  public Enumeration<OiisVariable> getAllVariables()
  {
    return m_varOrderTable.elements();
  }

  /**
   *
   * @return
   */
  public Enumeration<OiisVariable> getROVariables()
  {
    return m_roVars.elements();
  }


  /**
   * Returns a vector of variables for deinstall log.
   * @return
   */
  public Vector<OiisVariable> getVariablesForDeinstallLogs()
  {
    Vector<OiisVariable> vVars = new Vector<OiisVariable>(m_varOrderTable.size() + 10);
    // first get all the mandatory vars
    vVars.addElement(getVariable(PROD_HOME_VARNAME));
    vVars.addElement(getVariable("INVENTORY_LOCATION"));

    // add the special home variables
    int nHomeType = m_compID.getHomeType();
    switch (nHomeType)
    {
      case OiiiCompInstallID.S_SINGLE_ORACLE_HOME:
      case OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME:
        vVars.addElement(getVariable("ORACLE_HOME"));
        vVars.addElement(getVariable("ORACLE_HOME_NAME"));

       // on platform group WINDOWS_GROUP also add the other home vars
       int curPlatId = OiixPlatform.getCurrentPlatform();
       if (OiixPlatform.getPlatGroup(curPlatId) == OiixPlatform.WINDOWS_GROUP)
       {
          vVars.addElement(getVariable("ORACLE_HOME_SERVICE"));
          vVars.addElement(getVariable("ORACLE_HOME_FOLDER"));
          vVars.addElement(getVariable("ORACLE_HOME_KEY"));
       }
        break;
      case OiiiCompInstallID.S_APPLTOP:
        vVars.addElement(getVariable("APPLTOP"));
        vVars.addElement(getVariable("APPLTOP_NAME"));
        break;
      default:
        break;
    }
    // now add the rest of the variables
    vVars.addAll(m_varOrderTable);
    return vVars;
  }


  /**
   *
   * @param jarLoc
   */
  public void setCompInsJarLoc(String jarLoc)
  {
    m_compInsJarLoc = jarLoc;
  }

  /**
   *
   * @return
   */
  public String getCompInsJarLoc()
  {
    return m_compInsJarLoc;
  }

  /**
   *
   * @return
   */
  public static Vector<String> getDisplayROVarNames()
  {
    Vector<String> roList = OiicSessionContext.getDisplayROVarNames();
    if(roList == null) roList = new Vector<String>();
    roList.addElement(PROD_HOME_VARNAME);
    return roList;
  }

  /**
   *
   * @param varName
   * @return
   */
  public static boolean isROVarName(String varName)
  {
    for(int i = 0; i < s_roVarList.length; i++)
    {
      // Matching is case-insensitive, like getVariable.
      if(varName.equalsIgnoreCase(s_roVarList[i]))
      {
        return true;
      }
    }
    return false;
  }


  /**
   *
   * @param msg
   * @return
   * @throws OiifbCancelException
   */
  private boolean showErrorDlg(String msg) throws OiifbCancelException
  {
    // Only the retry button is offered. RETRY gives true, STOP_ALL and STOP_ONLY cancel, and anything else
    // gives false.
    int button_ops = OiifbIRetry.RETRY;
    OiifbIRetry actionDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(msg, button_ops, 0);
    int userInput = actionDlg.doModal();
    actionDlg = null;
    Thread.yield();
    switch (userInput)
    {
      case OiifbIRetry.RETRY:
        return true;
      case OiifbIRetry.STOP_ALL:
        throw new OiifbCancelException(msg, true);
      case OiifbIRetry.STOP_ONLY:
        throw new OiifbCancelException(msg, false);
      default:
        return false;
    }
  }

  /**
   * Executes a query of a library.
   * @param  lid         specifies which library we get the query from
   * @param  queryName   the name of the query to be obtained from the library
   * @param  inputs      the set of input arguments with key as the name, must not be null.
   * @return the result of the query, which is NULL if a failure occured
   * @throws OiifbCancelException the cancel was pushed for the dialog, and the action was canceled
   */
  public Object doQuery(OiiiLibraryID lid, String queryName, Vector inputs)
    throws OiifbCancelException
  {
    OiilExceptionHandler[] queryExcHandlerArr = null;
    return doQuery(lid, queryName, inputs, null, queryExcHandlerArr);
  }

  /**
   */
  private void toLog(OiiiLibraryID lid, String actionName, Vector inputs)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(OiixResourceBundle.getString("S_CALLING"));
    sb.append(OiixResourceBundle.getString("S_QUERY"));
    sb.append(lid.getName());
    sb.append(lid.getVersion());
    sb.append("  ");
    sb.append(actionName);

    int size = inputs.size();
    for (int i = 0; i < size; i++)
    {
      OiilActionInputElement elem = (OiilActionInputElement) inputs.elementAt(i);
      // Implicit arguments are left out of the call log entirely.
      if (elem.isImplicit()==false)//filter out implicitly visible variables
      {
        sb.append(_ls);
        sb.append(elem.getParamName());
        sb.append(" = ");
        Object value = elem.getObject();
        if (value instanceof OiisVariable)
        {
          OiisVariable var = (OiisVariable) value;
          value = var.getLogValue();
        }

        if (value instanceof String[])
        {
          value = OiiolTextLogger.StringArrayToStringBuf((String[]) value);
        }

        // The secure check comes after the conversions, so a secure value is replaced whatever its
        // type.
        if(elem.isSecure())
        {
          value = OiixResourceBundle.getString("S_LOG_PROTECTED_VALUE");
        }
        sb.append(value);
      }
    }
    _logger.info(sb.toString());
  }

  /**
   * Executes a query of a library.
   * @param  lid      specifies which library we get the query from
   * @param queryName the name of the query to be obtained from the library
   * @param inputs    the set of input arguments with key as the name, must not be null,
   *                  values associated with the key can be null if the argument is null.
   * @param defaultVal the default value in case there was a problem with the query
   * @param queryExcHandlerArr the error handlers for the various thrown exceptions
   * @return      the result of the query, which is defaultVal  if a failure occured and the
   *                  failure was ignored.
   * @throws OiifbCancelException the cancel was pushed for the dialog, and the action was canceled
   */
  public Object doQuery(OiiiLibraryID lid, String queryName, Vector inputs,
                              Object defaultVal,
                              OiilExceptionHandler [] queryExcHandlerArr)
                               throws OiifbCancelException
  {
    return doQuery(lid, queryName, inputs, defaultVal, queryExcHandlerArr, true);
  }


  /**
   * Executes a query of a library.
   * @param  lid         specifies which library we get the query from
   * @param queryName    the name of the query to be obtained from the library
   * @param inputs       the set of input arguments with key as the name, must not be null,
   *                     values associated with the key can be null if the argument is null.
   * @param defaultVal   the default value in case there was a problem with the query
   * @param queryExcHandlerArr
   *                     the error handlers for the various thrown exceptions
   * @param bLogResult   false if the result of the query must not be logged
   * @return             the result of the query, which is defaultVal  if a failure occured and the failure
   *                     was ignored.
   * @throws OiifbCancelException
   *                     the cancel was pushed for the dialog, and the action was canceled
   */
  public Object doQuery(OiiiLibraryID lid, String queryName, Vector inputs,
                        Object defaultVal,
                        OiilExceptionHandler [] queryExcHandlerArr,
                        boolean bLogResult)
                       throws OiifbCancelException
  {
    // check for platform returns
    if (lid.getPlatforms().size()!=0  &&
        lid.forPlatform(OiixPlatform.getCurrentPlatform())==false)
    {
      // A library with a non-empty platform list that excludes the current platform is skipped
      // before implicit arguments are added and before anything is logged.
      return defaultVal;
    }

    boolean retry = false;
    Object returnVal = defaultVal;
    OiilQuery query = null;
    StringBuffer sb = new StringBuffer();

    // Put in the implicit args
    OiisCompInstallation compInstall = m_pullSession.getCompInstall(m_compID);

    // Read once per call, before any dialog of this query is shown.
    boolean bSuppressIgnore= DefaultOraparamIni.isSuppressIgnoreWarnings();
    inputs = OiilActionInputElement.addImplicitArg(inputs, m_pullSession, "installSession");
    inputs = OiilActionInputElement.addImplicitArg(inputs, compInstall,   "compInstallation");

    try
    {
      OiisQueryLibLoader lLoader;

      try
      {
        int homeIndex = m_pullSession.getHomeIndex(m_compID);
        lLoader = m_pullSession.getQueryLibLoader(m_compID, lid, homeIndex);
        // A missing loader is raised as an IOException so it takes the same path as a loader that
        // fails to load: it is logged, wrapped as OiisQueryLoadingException and shown in the
        // cancel dialog below.
        if (lLoader == null)
        {
          throw new IOException(OiixResourceBundle.getString("S_LOADER_NOT_FOUND"));
        }
      }
      catch (IOException ioe)
      {
        _logger.finest(StringUtil.getStackTrace(ioe));
        throw new OiisQueryLoadingException(ioe.getMessage());
      }

      //ok, we have made sure that the library actually exists, now generate some log comments
      toLog(lLoader.getLibraryID(), queryName, inputs);

      // An action not available on this platform is only logged; defaultVal is returned without a
      // dialog.
      if(!lLoader.isActionAvailable(queryName, OiixPlatform.getCurrentPlatform()))
      {
          StringBuffer logMsg = new StringBuffer();
          logMsg.append(OiixResourceBundle.getString("S_QUERY"));
          logMsg.append(" '").append(queryName).append("' ");
          logMsg.append("from library '");
          logMsg.append(lid.getName()).append(lid.getVersion()).append("' ");
          logMsg.append("is not supported on the current platform '");
          logMsg.append(OiixPlatform.getCurrentPlatformCommonNameEx());
          logMsg.append(" ' . This query is skipped on the current platform .");
          String debugMsg = "If this is an error, fix the library to support the current platform and update the shiphome. It is best practice to define the libraries support ALL_PLATFORMS, UNIX or Windows. It is not advisable to list specific platforms except in exception cases.";
          _logger.info(logMsg.toString() + debugMsg);
          return defaultVal;
      }

      boolean tryAgain;
      do
      {
        tryAgain = false;
        try
        {
          query = lLoader.getQuery(queryName, OiixPlatform.getCurrentPlatform());
          // A null query is not treated as an error; it is logged and defaultVal is returned.
          if (query == null)
          {
            String msgDesc = OiixResourceBundle.getString("S_QUERY_UNAVAILABLE") + _ls + OiixResourceBundle.getString("S_LOG_USING_DEFAULT_QUERY");
            _logger.info(msgDesc);
            return defaultVal;
          }
        }
        catch (IOException ioe)
        {
          _logger.finest(StringUtil.getStackTrace(ioe));
          String errMsg = OiixResourceBundle.getString("S_ERROR_LOADING",  new String[]{lid.getName()});
          _logger.severe(ioe.getMessage());
          // showErrorDlg returns true only for retry, which reloads the query; 16 and 32 throw
          // cancel exceptions from inside it.
          tryAgain = showErrorDlg(errMsg);
        }
        catch (Exception e)
        {
          _logger.finest(StringUtil.getStackTrace(e));
          throw new OiisQueryLoadingException(e.getMessage(), e);
        }
      } while(tryAgain);
    }
    catch(OiisQueryLoadingException qle)
    {
      int button_ops = 0;
      button_ops |= OiicInstallCancelHandler.STOP_ALL | OiicInstallCancelHandler.STOP_ONLY;

      String errMsg = OiixResourceBundle.getString("S_ERROR_LOADING",  new String[]{lid.getName()});
      OiicInstallCancelHandler queryDlg = OiicSessionInterfaceManager.getInterfaceManager().getInstallCancelHandler(button_ops, errMsg, 1);
      int userInput = queryDlg.doCancelOperation();
      // STOP_ALL cancels the whole session, STOP_ONLY only this component.
      switch (userInput)
      {
        case OiicInstallCancelHandler.STOP_ALL:
          throw new OiifbCancelException(qle.getMessage(), true);
        case OiicInstallCancelHandler.STOP_ONLY:
          throw new OiifbCancelException(qle.getMessage(), false);
      }
    }

    if (query == null)
    {
      return defaultVal;
    }

    do
    {
      retry = false;
      try
      {
        try
        {
          returnVal = query.performQuery(inputs);
          sb.append(OiixResourceBundle.getString("S_LOG_QUERY_RETURNED"));
        }
        catch (RuntimeException re)
        {
          _logger.finest(StringUtil.getStackTrace(re));
          //catch all runtime exceptions in the queries
          String exMsg = re.getMessage();
          if(exMsg == null)
          {
            exMsg = OiixResourceBundle.getString("S_UNCAUGHT_RUNTIME_QUERY");
          }
          throw new OiilQueryException(UNCAUGHT_RUNTIME_EX_NAME, exMsg);
        }
      }
      catch (OiilQueryException qe)
      {
        String excName = qe.getExceptionName();
        sb.append(_ls).append(OiixResourceBundle.getString("S_LOG_QUERY_EXCEPTION")).append(excName);
        sb.append(_ls).append(OiixResourceBundle.getString("S_LOG_QUERY_EXECPTION_CLASS")).append(qe.getClass());
        _logger.info(sb.toString());
        // Each failed attempt logs its own message and starts a fresh buffer, so a retry does not
        // repeat the earlier exception text.
        sb = new StringBuffer();
        int index = -1;

        // The label belongs to this if block, so "break mainLoop" leaves both the handler search
        // and the if. When a handler matches, index stays below the array length and the generic
        // dialog below is skipped. When no handler matches, index ends equal to the array length.
        // With no handler array, index stays -1. In both of those cases the generic retry/continue
        // dialog is shown.
        mainLoop:
        if(queryExcHandlerArr != null)
        {
          for (index = 0; index < queryExcHandlerArr.length; index++)
          {
            if(excName.equals(queryExcHandlerArr[index].getHandlerIntlName()))
            {
              if(queryExcHandlerArr[index] instanceof OiilExceptionFailure)
              {

                int button_ops = 0;
                button_ops |= OiicInstallCancelHandler.STOP_ALL | OiicInstallCancelHandler.STOP_ONLY;

                String instMsg = qe.getMessage();
                String userMsg = ((OiilExceptionFailure)queryExcHandlerArr[index]).getFailMsg();
                // The same message rule applies here: the handler's text unless it is null, empty
                // or "null".
                OiicInstallCancelHandler queryDlg = OiicSessionInterfaceManager.getInterfaceManager().getInstallCancelHandler(button_ops,
                                                                      ((StringUtil.isNullOrEmpty(userMsg)) || (userMsg.equals("null"))) ? instMsg : userMsg, 0);
                int userInput = queryDlg.doCancelOperation();
                // STOP_ALL cancels the session and STOP_ONLY only this component. Any other answer ends the loop
                // with returnVal still defaultVal, since returnVal is only assigned from a query
                // that succeeded.
                switch (userInput)
                {
                  case OiicInstallCancelHandler.STOP_ALL:
                    throw new OiifbCancelException(qe.getMessage(), true);
                  case OiicInstallCancelHandler.STOP_ONLY:
                    throw new OiifbCancelException(qe.getMessage(), false);
                }
                break mainLoop;
              }
              else if(queryExcHandlerArr[index] instanceof OiilExceptionContinue)
              {
                returnVal = defaultVal;
                break mainLoop;
              }
              else if(queryExcHandlerArr[index] instanceof OiilExceptionDlg)
              {
                int button_ops = 0;
                // Bit RETRY offers retry and bit CONTINUE offers continue. A handler that asks for neither
                // still gets both: getRetry() and getContinue() both false give button_ops RETRY | CONTINUE.
                if(((OiilExceptionDlg)queryExcHandlerArr[index]).getRetry())
                  button_ops |= OiifbIRetry.RETRY;
                if(((OiilExceptionDlg)queryExcHandlerArr[index]).getContinue())
                  button_ops |= OiifbIRetry.CONTINUE;
                if(button_ops == 0)
                  button_ops |= OiifbIRetry.RETRY | OiifbIRetry.CONTINUE;

                _logger.finest("qe's message is " + qe.getMessage());
                _logger.finest("other message is " + ((OiilExceptionDlg)queryExcHandlerArr[index]).getErrMsg());

                int userInput = OiifbIRetry.CONTINUE;

                String instMsg = qe.getMessage();
                String userMsg = ((OiilExceptionDlg)queryExcHandlerArr[index]).getErrMsg();

                // Suppress Ignore errors
                if(bSuppressIgnore && (button_ops & OiifbIRetry.CONTINUE)==OiifbIRetry.CONTINUE)
                {
                    String sSuppressDesc = OiixResourceBundle.getString("S_SUPPRESS_WARNING", new String[]{instMsg});
                    _logger.info(sSuppressDesc);
                }
                else
                {
                  // The handler's message is shown unless it is null, empty or the literal text
                  // "null", in which case the exception's own message is used.
                  OiifbIRetry queryDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(
                                                                        ((StringUtil.isNullOrEmpty(userMsg)) || (userMsg.equals("null"))) ? instMsg :  userMsg ,
                                                                        button_ops, 1);
                  userInput = queryDlg.doModal();
                  queryDlg = null;
                  Thread.yield();
                }
                // RETRY runs performQuery again with the same inputs and CONTINUE keeps defaultVal. STOP_ALL
                // cancels the whole session and STOP_ONLY only this component, and both log the handler's
                // message first.
                switch (userInput)
                {
                  case OiifbIRetry.RETRY:
                    retry = true;
                    break;
                  case OiifbIRetry.CONTINUE:
                    returnVal = defaultVal;
                    break;
                  case OiifbIRetry.STOP_ALL:
                    // log the message before throwing a cancel exception
                    _logger.info(userMsg);
                    throw new OiifbCancelException(qe.getMessage(), true);
                  case OiifbIRetry.STOP_ONLY:
                    _logger.info(userMsg);
                    throw new OiifbCancelException(qe.getMessage(), false);
                }
                break mainLoop;
              } // end if OiilExceptionDlg
              break mainLoop;
            }
          } // end For
        }

        // index is -1 only when queryExcHandlerArr is null, and the || stops there, so the length
        // is never read from a null array.
        if (index == -1 || (index >= queryExcHandlerArr.length))
        {
          int button_ops = 0;
          button_ops |= OiifbIRetry.RETRY;
          button_ops |= OiifbIRetry.CONTINUE;
          OiifbIRetry queryDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(qe.getMessage(), button_ops, 1);
          int userInput = queryDlg.doModal();
          queryDlg = null;
          Thread.yield();
          // Same answer mapping as the handler dialog, but a cancel is not logged first.
          switch (userInput)
          {
            case OiifbIRetry.RETRY:
              retry = true;
              break;
            case OiifbIRetry.CONTINUE:
              returnVal = defaultVal;
              break;
            case OiifbIRetry.STOP_ALL:
              throw new OiifbCancelException(qe.getMessage(), true);
            case OiifbIRetry.STOP_ONLY:
              throw new OiifbCancelException(qe.getMessage(), false);
          }
        }

      }                              //catches the OiilQueryException
    } while (retry);

    if(bLogResult)
    {
      if(returnVal == null)
      {
        sb.append(OiixResourceBundle.getString("S_LOG_NULL"));
        sb.append(_ls);
        sb.append(OiixResourceBundle.getString("S_LOG_USING_DEFAULT_QUERY"));
      }
    }
    else
    {
      // With bLogResult false the protected-value text replaces the result in the log.
      sb.append(OiixResourceBundle.getString("S_LOG_PROTECTED_VALUE"));
    }

    // A null result is always turned into defaultVal, after the null message has been logged.
    if(returnVal == null)
      returnVal = defaultVal;

    if(bLogResult)
    {
      if(returnVal instanceof String[])
      {
        sb.append(OiiolTextLogger.StringArrayToStringBuf((String[]) returnVal));
      }
      else
      {
        sb.append(returnVal);
      }
    }

    _logger.info(sb.toString());

    return returnVal;
  }


  /**
   *
   * @param l
   */
  public void setProgressListener(OiixProgressListener l)
  {
    m_progressListener = l;
  }

  /**
   *
   * @return
   */
  public OiixProgressListener getProgressListener()
  {
    return m_progressListener;
  }

  /**
   * Get the read-only variables for an installation component.
   * Read-only variable PROD_HOME would be the first element
   * on the list for a component that is not in an Oracle home.
   *
   * @param stageInv the stage inventory
   * @param ci Installed component instance
   * @return the read-only variables
   */
  public static Vector<OiisVariable>
       getROVariablesList(OiiiStageInventory stageInv, OiisCompInstallation ci)
  {
    OiixJarResourceBundle jrb = new OiixJarResourceBundle(OiixResourceBundle.getBundle());

    Vector<OiisVariable> v = new Vector<OiisVariable>();

    OiisCompContext oContext = ci.getContext();
    OiiiCompInstallID id = ci.getCompInstallID();

    // PROD_HOME is listed only for a component that is not in an Oracle home. DEPENDENCY_LIST,
    // when built, follows it.
    if(id.isNOHComp())
    {
      OiisVariable oVar = new OiisVariable(oContext, PROD_HOME_VARNAME);
      oVar.setType(OiisVariable.STRING);
      oVar.setExported(true);
      oVar.setDescription("S_PROD_HOME_VARNAME_DESC");
      oVar.setResourceBundle(jrb);

      oVar.setCalcMethodPresent(true);

      String sDesc = OiixResourceBundle.getString("S_EXAMPLE_FORMAT", new String[] {PROD_HOME_VARNAME, "\"C:\\ProductName\""});
      oVar.setAllValueList(sDesc);

      v.addElement(oVar);
    }

    generateDepsVar(stageInv, ci, jrb, v);

    return v;
  }

  private static void generateDepsVar(OiiiStageInventory stageInv, OiisCompInstallation ci, OiixJarResourceBundle jrb, Vector v)
  {
    // build a vector of compids that we depend on

    String sNewLine = System.getProperty("line.separator");
    OiiiCompInstallID id = ci.getCompInstallID();
    OiisVariable  oVar = null;

    OiisCompContext oContext = ci.getContext();

    OiiiStageCompInvEntry invEntry = stageInv.getStageCompInvEntry(id, new Vector());
    Vector vComps = new Vector();

    // Dependees are collected only for component type S_COMPONENT. When the stage entry has no deps, the
    // component's dep info is used instead.
    if (id.getCompType() == OiiiCompType.S_COMPONENT)
    {
      OiisDeps oDeps = invEntry.getDeps(); // may be null
      if (oDeps == null)
      {
        OiisDepInfo depInfo = ci.getDepInfo();
        oDeps = depInfo.getDeps();
      }
      // collect the dependee ids of all rules but the REQUIRED ones
      Vector vRules = oDeps.getDepRules();
      int nRules = vRules.size();
      for(int i = 0; i < nRules; i++)
      {
        OiisDepRule oRule = (OiisDepRule) vRules.elementAt(i);
        // REQUIRED rules contribute no dependees.
        if(oRule.getType() != OiisDepRule.REQUIRED)
        {
          Vector  vDeps = oRule.getDepCompIds();
          OiixVectorOps.unionInPlace(vComps, vDeps);
        }
      }
    }

    if(vComps.size() > 0)
    {
      oVar = new OiisVariable(oContext, DEPENDEES_VARNAME);
      oVar.setType(OiisVariable.STRINGLIST);
      oVar.setExported(true);
      oVar.setDescription("S_DEPENDEES_VARNAME_DESC");
      oVar.setResourceBundle(jrb);

      // list the dependee components as the all value list of the variable
      String sCompsList = "";
      String sSampleValue = "";
      int nComps = vComps.size();
      for(int j = 0; j < nComps; j++)
      {
        OiiiCompInstallID depId = (OiiiCompInstallID) vComps.elementAt(j);
        OiiiStageCompInvEntry depEntry = (OiiiStageCompInvEntry) stageInv.getCompatCompEntry(depId, 0, 0);
        // A dependee with no compatible stage entry is left out of the list. The sample value
        // comes from the first dependee that has one.
        if(depEntry != null)
        {
          String s = OiixResourceBundle.getString("S_ALL_VALUE_COMPS_FROMAT", new String[]{
                                              depId.getName(), 
                                              depId.getVersion().toString(), 
                                              depEntry.getFullDisplayName()});
          sCompsList += sNewLine + s;

          if(sSampleValue.equals(""))
          {
            sSampleValue = OiixResourceBundle.getString("S_DEPENDENCY_COMP_FORMAT", new String[] {depId.getName(), depId.getVersion().toString()});
          }
        }
      }

      // The variable is added only if at least one dependee was listed. The text is the choices
      // line, a newline, the top-level line, one line per dependee, then the example line.
      if(!sCompsList.equals(""))
      {
        String sDesc = OiixResourceBundle.getString("S_EXAMPLE_FORMAT", new String[] {DEPENDEES_VARNAME, sSampleValue});
        sCompsList += sNewLine + sDesc;
        String sChoices = OiixResourceBundle.getString("S_CHOICES2_FORMAT") + sNewLine;
        sChoices += OiixResourceBundle.getString("S_CHOICES_TOPLEVEL_FORMAT");
        sCompsList = sChoices + sCompsList;
        oVar.setAllValueList(sCompsList);
        oVar.setCalcMethodPresent(true);
        v.addElement(oVar);
      }
    }
  }

  /**
   *
   * @param varName
   * @param val
   * @exception OiisVarSettingException if the value is null
   */
  public void validate(String varName, Object val) throws 
      OiisVarSettingException, OiifbCancelException, OiixRetryException
  {
    // Only a null value is rejected here.
    if(val == null)
    {
      throw new OiisVarSettingException(this, getVariable(varName), "Null value for variable");
    }
  }

  /**
   */
  public int getWCCNext(String varName)
  {
    return -1;
  }

  /**
   *
   * @param varName
   * @throws OiifbCancelException
   * @throws OiisVarSettingException
   */
  public void doCalculation(String varName) throws OiifbCancelException, OiisVarSettingException
  {
  }

  /**
   */
  public int getNextDialog(String dialogName)
  {
    return -1;
  }

  /**
   */
  public void initializeDialog(String dialogName) throws OiifbCancelException, OiisDialogLoadingException
  {
  }

  /**
   * Adds an element to the wizard chain.
   */
  protected void addChainElement(OiifbCondWizOperation oElem)
  {
    m_wceArray.addElement(oElem);
  }


  /**
   *
   * @param i int value
   */
  public OiifbCondWizOperation getChainElementAt(int i)
  {
    // An index past the end is logged and gives null.
    if (i < m_wceArray.size())
      return m_wceArray.elementAt(i);
    else
      _logger.severe("Incorrect access into the wizard chain.");
    return null;
  }

  /**
   * Not supported on a component context, always throws.
   * @param oMap the mapping between strings and variables
   * <b>SHOULD NOT USE</b>
   */
  public void setVariablesMap(java.util.Map oMap) throws RuntimeException
  {
    String sMsg = "Method 'setVariablesMap(Map)' should not be called on the instance of the class '"+getClass().getName()+"'.";
    _logger.warning(sMsg);
    throw new RuntimeException(sMsg);
  }

}
