package oracle.sysman.oii.oiif.oiifb;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicExitCode;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifw.OiifwWizActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisDlgInElem;
import oracle.sysman.oii.oiis.OiisDlgInOutElem;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixHelpDetails;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
*  All dialogs/pages in oracle.sysman.oii.oiif.oiifb package will extend this
* class. This class is for implementing the dialog behavior like 
* initialization, display, operations and osim variable setting.
* <br>
* The displaying user interface components will be derived from
* <code> WCRescalableDialog </code> classes by the <code> 
* OiifbWizChainDlgElem </code> subclasses. 
* <br><br>
* <b>Available Methods</b><br>
* {@link #getAllUnInitializedElems()<br>}
* {@link #getBackupValues()}<br>
* {@link #getDisplayName()}<br>
* {@link #getHelpKey()}<br>
* {@link #getInElems()}<br>
* {@link #getInOutElems()}<br>
* {@link #getName()}<br>
* {@link #getWizardPageID()}<br>
* {@link #getWizPanel()}<br>
* {@link #getWizPanelClassName()}<br>
* {@link #initialize()}<br>
* {@link #isWCDEDisplayed()}<br>
* {@link #setWizardPageID(int)}<br>
* {@link #showWCDE()<br>}
* {@link #validate()}<br>
*/
public abstract class OiifbWizChainDlgElem
        implements OiifbCondWizOperation, OiifwWizActionListener, Serializable
{

    /**
    * Used for logging
    */
    private static final   Logger   _logger = Logger.getLogger(oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem.class
                                                                              .getName());
    /**
    * The help key that references a section in the online help system.
    */
    protected   transient String         m_helpKey = null;

    /**
    * The vector containing the dialog elements.
    */
    protected              Vector        m_dlgInElems = null;

    /**
    * The Variable representing Default Value/Variable name has been used or 
    * not. So whether silent panel is needed or not.
    */
    private              boolean      m_bDefValUsed = false;

    /**
    * The input/output arguments named in this vector, are marked "bind" and
    * their values are displayed on the page as and when the user
    * positions on that page. This information is used by advice propagation
    * algorithm to take user inputs to input as advice ;
    * A variable is removed from this vector once its value is set
    * on this dialog. This doesn't necessarily mean that the user-input has
    * failed the policy of containers, its just that only one
    * dialog is visible on the wizard panel at one time and hence only
    * on variable can be displayed.
    */
    protected   Vector        m_dlgInOutElems = null;

    /**
    * The index for the wizard page generated for this dialog.
*/
   protected int m_wizardPageID = -1;
    /**
    * An ordered list of variables backed-up 
    */
    protected   Vector        m_backupValues = null;

    /**
     * A reference to the variable owner holding variables
     */
    protected   OiisVariableOwner m_varOwner = null;

    /**
     * A reference to the session
     */
    protected   OiicPullSession m_session = null;
    
    /**
     * The wizard panel if it has been constructed.
     */
    protected           Object m_wizPanel = null;

    /**
     * The displayed name of this dialog.
     */
    private String m_sTitle = null;

    /**
     * determines whether WCDE has been displayed or not.
     */
    private boolean m_bWCDEDisplayed = true;
    
    /**
     * Gets rarely used to hold the name of class that 
     * constructs the wiz panel. In case of some dialogs
     * there is no wizpanel till operation on that dialog
     * happens.
     */
    protected   String m_sWizPanelClassName = null;
    
    /**
     * This flag is set while instantiation of this class,
     * if this dialog inherits OiifbBaseComponentDialog
     * class.
     */
    private                 boolean             m_bComponentDialog = false;
    
    /**
     * The libraryID associated with dialog.
     */
    private                 OiiiLibraryID       m_libraryID = null;
    
    /**
     * The variable from internal data that will control
     * the display of this dialog.
     */
    private                 String              m_sDispCtrlVar = null;
    
    /**
     * To indicate whether this page is component specific via deinstall
     */
    public void setComponentDialog(boolean bComponentDialog)
    {
    	m_bComponentDialog = bComponentDialog;
    	// Logging the page name calls getDisplayName, which caches the title. If this runs before
    	// the TitleLabel element is added, the class name stays fixed as the title.
    	if(m_bComponentDialog)
    	{    		    		
    		logPageName();
    	}
    }

    /**
     * To know whether this page is component specific
     */
    public boolean isComponentDialog()
    {
    	return m_bComponentDialog;
    }
    
    /**
     * To know whether WCDE has been displayed or not.
     */
    public boolean isWCDEDisplayed()
    {
    	return m_bWCDEDisplayed;
    }
    
    /**
     * Logs the name of page to the log file.
     */
    private void logPageName()
    {
    	String[] arr = {getDisplayName()};
    	String logTxt = OiixResourceBundle.getString("S_LOG_PAGE");
    	_logger.info(MessageFormat.format(logTxt,arr));
    }
    
    /**
     * Logs the dialog as it is setting InOut variables into OSIM
     */
    protected void logDialog()
    {
    	logInElems();
    	logInOutElems();
    }
    
    private void logInElems()
    {
    	int size = m_dlgInElems.size();
    	for (int i = 0; i < size; i++)
        {
            OiisDlgInElem elem = (OiisDlgInElem)m_dlgInElems.elementAt(i);
            OiisVariable v=null;
            Object dispVal ;
            // A variable-backed element logs the variable's log value. A plain element logs its
            // own object and leaves v null, which selects the two-argument log format.
            if (elem.isVarProp())
            {
            	v = m_varOwner.getVariable(elem.getVarName());
                dispVal = v.getLogValue();
            }
            else
            {
            	dispVal = elem.getObject();
            }
            logDialogElem(elem.getProperty(),v,dispVal,elem.isSecure(),false);
    	}
    }
    
    private void logInOutElems()
    {
    	int size = m_dlgInOutElems.size();
    	for (int i = 0; i < size; i++)
    	{
    		OiisDlgInOutElem elem = (OiisDlgInOutElem)m_dlgInOutElems.elementAt(i);
    		OiisVariable v = m_varOwner.getVariable(elem.getVarName());
    		// Only advised inout variables are logged, because unadvised ones have not been taken
    		// from this page yet.
    		if (v.getAdvice())
    			logDialogElem(elem.getProperty(),v,v.getLogValue(),v.isSecure(),true);
    	}
    }
    
    
    public void logDialogElem(String sName, OiisVariable oVar, Object oVal,boolean bProtected, boolean bInOut)
    {
        // The protected placeholder replaces the value before any other handling, so a secure
        // String array is never flattened into the log.
        if ( bProtected )
        {
        	oVal = OiixResourceBundle.getString("S_LOG_PROTECTED_VALUE");
        }
        else if (oVal instanceof String[])
        {
         oVal = OiiolTextLogger.StringArrayToStringBuf((String[])oVal);
		}
        Object[] args= null;
        String sResKey = "S_LOG_SETTING_PAGE_ELEM";
        // The short format is used only for a plain in-element without a variable. Inout elements
        // always come with a variable, so they take the four-argument form that also names the
        // variable and its value type.
        if (! bInOut && oVar==null)
		{
			sResKey = "S_LOG_SETTING_PAGE_INELEM";
			args = new Object[2];
			args[0] = sName;
			args[1] = oVal;
		}
		else
		{
			args = new Object[4];
			args[0] = sName;
		    args[1] = oVar.getName();
		    args[2] = oVal;
		    args[3] = oVar.getValueTypeLogString();
		}
	    _logger.info(OiixResourceBundle.getString(sResKey, args));
    }



    /**
    * The constructor which takes <code> OiisVariableOwner </code> as
    * parameter
    * @see OiisVariableOwner
    */
    protected OiifbWizChainDlgElem(OiisVariableOwner vo)
    {
    	m_bDefValUsed = false; 
        m_wizPanel           = null;
        m_varOwner           = vo;
        m_backupValues       = new Vector();
        m_dlgInElems         = new Vector();
        m_dlgInOutElems      = new Vector();
        // The variable owner must be non-null, because its session is read at construction and
        // cached for the life of the dialog.
        m_session = m_varOwner.getSession();
    }

    /*
    * Disposes the instance specific data like lists, references. 
    */
    public void dispose()
    {
        // After dispose, the element lists and the variable owner are null. Methods that walk
        // those lists or look up variables would throw NullPointerException. The session reference
        // is left in place.
        if ( m_backupValues != null )
        {
          m_backupValues.removeAllElements();
          m_backupValues = null;
        }

        if ( m_dlgInElems != null )
        {
          m_dlgInElems.removeAllElements();
          m_dlgInElems = null;
        }

        if ( m_dlgInOutElems != null )
        {
          m_dlgInOutElems.removeAllElements();
          m_dlgInOutElems = null;
        }

        if (m_helpKey != null)
          m_helpKey = null;

        m_sTitle = null;
        
        m_varOwner = null;

        if (m_wizPanel != null)
           m_wizPanel = null;
    }

    /**
     * Sets the title of this page .
     * @param sTitle the title of this page.
     */
    public void setTitle(String sTitle)
    {
        m_sTitle = sTitle;
    }
    
    /**
     * Returns the displayed name of the dialog.
     */
    public String getDisplayName()
    {
        if(m_sTitle != null)
            return m_sTitle;

        int nSize = m_dlgInElems.size();
        for( int i = 0; i < nSize; i++)
        {
          OiisDlgInElem elem = (OiisDlgInElem)m_dlgInElems.elementAt(i);
          
          // Only the first TitleLabel element is consulted. If its value is not a String, the loop
          // still stops and the title falls back to the class name.
          if(!elem.getProperty().equals("TitleLabel"))
            continue;
            
          Object dispVal;

          if (elem.isVarProp())
          {
            OiisVariable v = m_varOwner.getVariable(elem.getVarName());
            dispVal = v.getValueForDisplay();
          }
          else
          {
            dispVal = elem.getObject();
          }
          if (dispVal instanceof String)
            m_sTitle = (String)dispVal;

          break;
        }

        // The result is cached in m_sTitle, so later changes to the TitleLabel value are not seen
        // unless setTitle is called.
        if(m_sTitle == null)
            m_sTitle = getName();

        return m_sTitle;
    }

    /**
    * Initializes the dialog when it gets navigated. Logs the page name if
    * the pre-conditions are set or debug mode is on.
    */
    public void initialize() throws OiifbEndIterateException
    {
      // The page name is logged only when the preconditions hold or debug mode is on, matching the
      // rule used for logging values in doOperation.
      if(isPreConditionsSet() || OiicPullSession.isDebugMode())
	  {
	  	logPageName();
	  }
    }

  /**
  * This method is deferred in order to begin seperating actual dialog UI from
  * the current implementation. Once implemented in a sub-class, this dialog can be 
  * added to a wizard directly.
  */
  public void setWizPanel()
  {

  }


    /**
    * Returns a vector of all in/out elems. This method should be used
    * as less as possible since these elems are remained within this class to 
    * set unbindable variables. Thus referencing these elems by a vector of
    * <b> OiisDlgInOutElems </b> to series of chain dialogs is a side effect
    * of one of traversal.
    *
    * @return a vector of OiisDlgInOutElem.
    */
    public Vector getInOutElems()
    {
        // This is the live list, not a copy, so changes made by callers affect which elements this
        // dialog prompts for and logs.
        return m_dlgInOutElems;
    }

    /**
    * Returns the reference to variable owner that the dialog holds in order
    * to get/set variable data.
    */
    public OiisVariableOwner getVarOwner()
    {
        return m_varOwner;
    }
    
    /**
     * Returns the index of this wizard page added to wizard panel.
     * Or -1 if this dialog is never added as wizard page.
     */
    public int getWizardPageID()
    {
        return m_wizardPageID;
    }

    /**
    * Returns the backup values consisting of ordered list of variables, their 
    * original values, and original variable's type before executing property
    * and service variable steps in advice propagation algorithm.
    */
    public Vector getBackupValues()
    {
        // This returns the live backup list; setBackupValues replaces it by reference.
        return m_backupValues;
    }

    /**
    * This method is for updating the backup value list with the object vector.
    */
    public void setBackupValues(Vector v)
    {
        m_backupValues = v;
    }

    /**
    * Returns the approved list of dialog elements. special/important elems
    * like error dialog may override this method to reflect added properties.
    */
    public Vector getInElems()
    {
        // This is the live in-element list, so callers adding to it change what is logged and how
        // the title is found.
        return m_dlgInElems;
    }

    /**
     * Returns the reference to the JPanel that this page holds for
     * displaying information. This reference set after calling getNext()
     * operation of this page from iterator.
     */
    public Object getWizPanel()
    {
        // Null until a panel is attached. onNext skips setting values while it is null.
        return m_wizPanel;
    }
    
    /**
    * Performs the displaying and operations like next, back and view, and
    * returns the result of the wizard page operation. Ends the iteration when
    * the result is 1 and the interface manager allows navigating back.
    */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
      OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
      int retVal = osim.doWizardPageOperation(this, isBack);

      //Dialog setting and taking back should be logged if condition (preconditions)
      //met or if debugflag is set
      if ( (retVal != 1) &&
           (OiicPullSession.isDebugMode() || isPreConditionsSet()) )
      {
        logDialog();
      }
      
      // A result of 1 while the interface manager allows going back ends the whole iteration. The
      // exit code is set before the manager is disposed and the exception is thrown, so it is
      // already in place when the caller unwinds.
      if(retVal == 1 && osim.canNavigateBack())
      {
          OiicExitCode.setExitCode(-5);
          osim.dispose();
          throw new OiifbEndIterateException("Exit On back");
      }
      return retVal;
    }

    /**
    * Sets the component specific variables to OSIM. This method is 
    * overriden by the classes requiring to set component variables OSIM.
    * @exception OiisVarSettingException
    */
    protected void setComponentVariables(boolean onlyBackup) throws OiisVarSettingException,
                                                                    OiifbCancelException
    { }

    /**
    * Retrives the next destination wizard page. By default a -1 is returned
    * signaling that there is no next. But this method is overriden by 
    * <b> OiifbWizConditionalDlgElem </b> since more than
    * one next destination is possible. In such case the special  next is
    * a number signifying the next destination page in OiisWizPanel.This 
    * method is invoked by OiifbWizIterator to assist wizard navigation.
    */
    public int getNext()
    {
        // -1 means this dialog names no specific next page and the iterator moves on in order.
        return -1;
    }

    /**
    * Copies the values of properties from the dialog elements into corresponding
    * variables of the component in data transfer objects. This 
    * method should be overriden by subclasses.
    * @see oracle.sysman.oii.oiis.OiisDlgInElem
    */
    protected void setDialogProperties()
    {
    }

    /**
    * This method is for doing any extensive operations on arrival of save
    * and exit action over at condition dialogs
    */
    protected void doSaveOperations()
    {
    }

    /**
    * Unsets the variables associated with this component. This 
    * method should be overriden by subclasses.
    */
    protected void unsetComponentVariables()
    {
    }

    /**
    * This method is for doing any extensive operations on arrival of back
    * action over at condition dialogs
    */
    protected void doUnsetOperations()
    {
    }

    /**
    * Copies the values of data transfer objects to an object of <b> 
    * OiisVariableOwner </b> directly. This method should be overriden by
    * subclasses.
    */
    protected void doSetOperations() throws OiisVarSettingException,
                                            OiifbCancelException
    {
    }

    /**
    * This method is invoked to perfrom set operations on data members of this
    * class. A <code>OiisVarSettingException</code> thrown while setting is
    * reported to the user in an alert and false is returned.
    */
    public boolean onNext() throws OiifbCancelException
    {
       OiiiInstallAreaControl.getInstallAreaControl();
       try 
       {
    	   if(_logger.isLoggable(Level.FINEST)){
    	       OiixDebug.printTime("OiifbWizChainDlgElem"," starting time : ");
    	   }
			// Values are copied from the panel only in interactive mode and only once a panel
			// exists. In silent mode, or before the panel is built, onNext succeeds without
			// setting anything.
			if ( !( OiicPullSession.isSilentMode() ) && m_wizPanel != null )
			{
    	      doSetOperations();
			}

          return true;
          
       }
       catch (OiisVarSettingException vse)
       {
             String message = vse.getMessage();
             // An exception without a message falls back to the generic interview error. Its
             // single argument is the component display name when the owner is a component
             // context, otherwise a blank so the pattern still gets an argument.
             if ( message == null )
             {
                 String[] msgArr = {" "};
                 if ( m_varOwner instanceof OiisCompContext )
                 {
                     OiisCompContext oContext = (OiisCompContext ) m_varOwner;
                     msgArr[0] = m_session.getStgCompDisplayName( oContext.getCompInstallID() );
                 }
                 message = MessageFormat.format (OiixResourceBundle.getString("S_ERR_INTERVIEW"), msgArr);
             }
             OiifmAlert.displayAlert(OiixResourceBundle.getString ("S_ERROR"), message,
                                     50, 1,
                                     20);
             // Returning false after the alert keeps the wizard on this page rather than
             // signalling an error to the caller.
             return false;
      }
    }

    /**
    * The derivatives of this interface must implement this method for 
    * processing back operation. The implementation is user/derivative
    * defined.
    */
    public boolean onBack()
    {
        return true;
    }
    
    public void doBackOperations()
    {}

    /**
    * Sets the variable that controls whether this dialog is displayed.
    * This may be set only with sub-classes.
    */
    protected void setDisplayControlVariable(String sVar)
    {
        m_sDispCtrlVar = sVar;
    }
    
    /**
    * Overrides the help key value to point an urls in help viewer. 
    * This may be set only with sub-classes.
    */
    protected void setHelpKey(String key)
    {
        m_helpKey = key;
    }

    /**
    * Returns the index for a related topic in the help system.
    */
    public String getHelpKey()
    {
        return m_helpKey;
    }

    /**
     * To retrieve all possible return by help system.
     */
    public OiixHelpDetails getHelpDetails()
    {
        return new OiixHelpDetails(m_helpKey);
    }

    /**
    * This method is for application specific needs. 
    * Any callback method must be null implemented unless it is explicitly 
    * required. If any implementation is given by the derivatives the behavior
    * must be defined before hand so effective navigation is not affected.
    */
    public void onExit()
    {
    }
    
    /**
     * This method is to embed view setup from onView() method.
     */
    public void onViewSetup()
    {}
    
    /**
    * This method is for application specific needs. 
    * Any callback method must be null implemented unless it is explicitly 
    * required. If any implementation is given by the derivatives the behavior
    * must be defined before hand so effective navigation is not affected.
    */
    public void onView(Vector vCompsList)
    {
    }

    /**
    * This method is for application specific needs. 
    * Any callback method must be null implemented unless it is explicitly 
    * required. If any implementation is given by the derivatives the behavior
    * must be defined before hand so effective navigation is not affected.
    */
    public void onExitConfirm()
    {
    }

    /**
    * This method is for application specific needs. 
    * Any callback method must be null implemented unless it is explicitly 
    * required. If any implementation is given by the derivatives the behavior
    * must be defined before hand so effective navigation is not affected.
    */
    public void onExitCancel()
    {
    }

    /**
    * Set the URL name to icon image in JAR. 
    */
    protected void setImage(String file)
    {
    }

    /**
    * Set a flag indicating the need of image for help.
    */
    protected void imageNeeded(boolean need)
    {
    }

    /**
    * To bind a variable in an OSS component with either an advised value or a
    * value collected on a dialog page in interview mode.
    * @param  cid the comp ID
    * @param  varName the variable name
    * @param  val the AdvisedValue
    * @exception  OiisVarSettingException
    */
    protected final void bindVariable(OiiiCompInstallID cid, String varName,
                                      OiisAdvisedValue val)
                  throws OiisVarSettingException, OiifbCancelException
    {
       // The session held by the variable owner must be an install session here; any other session
       // type fails the cast.
       OiicInstallSession instSession = (OiicInstallSession)m_varOwner.getSession();
       instSession.bindVariable(cid, varName,val);
    }

    /**
    * A back door to get the name of any dialog instance which is the name 
    * of class. Subclasses inherits the name of most derived class unless
    * they overloads this method.
    */
    public String getName()
    {
        // The runtime class is used, so each subclass reports its own fully qualified name without
        // overriding.
        return this.getClass().getName();
    }

    /**
    * Adds a <code> OiisDlgInElem </code> object to the list to process data
    * and users/caller of this methods must know what type of <b> OiisDlgInElem
    * </b> class to be added.
    * Note: Since OiisDlgInOutElem extends OiisDlgInElem, adding any such
    * variable here creates inconsistent behaviour.
    */
    public void addInElem(OiisDlgInElem elem)
    {
        m_dlgInElems.addElement(elem);
    }

    /**
    * Adds the inout arg to the list of variables to be prompted on the dialog.
    */
    public void addInOutElem(OiisDlgInOutElem elem)
    {
        // Only the first occurrence of an element is kept. A repeat add does not append; it copies
        // the new element's default value into the kept element's refreshed default.
        int index = OiixVectorOps.vectIndexOf(m_dlgInOutElems, elem);
        if (index == -1)
        {
          // A newly added element starts with its refreshed default cleared, so a stale value from
          // an earlier page cannot carry over.
          elem.setRefreshedDefaultValue(null);
          m_dlgInOutElems.addElement(elem);
        }
        else
        {
          OiisDlgInOutElem oElem =
          (OiisDlgInOutElem)m_dlgInOutElems.elementAt(index);

					// Set Refreshed Default Value of this element same as
					// refreshed default value of first occurrence of
					// same element
          oElem.setRefreshedDefaultValue(elem.getDefaultVal());
        }
    }

    /**
    * This method can be reimplemented to do additional validation for any
    * action like next, back, save etc. If only OiisVarSettingExceptions are
    * needed then that can handle by reimplementing onNext()
    */
    public boolean validate() throws OiifbCancelException, OiifbEndIterateException
    {
      return true;
    }

    /**
    * Sets wizard page id added for this dialog.
    */
    public void setWizardPageID(int wizardPageID)
    {
        m_wizardPageID = wizardPageID;
    }

    
    /**
     * Sets the name of the class that prepares the panel
     * for display. Generally used in pulldown menu dialogs 
     * and modal dialogs. Where the value is not at all needed.
     * @param sWizPanelClassName name of the class that 
     * prepares the panel for display.
     */
    public void setWizPanelClassName(String sWizPanelClassName)
    {
         m_sWizPanelClassName = sWizPanelClassName;
    }
    
    /**
     * Returns the name of the class that prepares the panel
     * for display. Generally used in pulldown menu dialogs 
     * and modal dialogs. Where the value is not at all needed.
     */
    public String getWizPanelClassName()
    {
        return m_sWizPanelClassName;
    }
    
    /**
     * Sets the dialotLibID of dialog.
     */
    public void setDlgLibId(OiiiLibraryID libraryID)
    {
        m_libraryID = libraryID;
    }
    
    /**
     * Returns the LibraryID of dialog.
     */
    public OiiiLibraryID getDlgLibId()
    {
        return m_libraryID;
    }

    /**
    * Shows whether this dialog is required based on the advice or other
    * condition
    * @return true if this dialog is to be shown otherwise false.
    */
    public final boolean showWCDE()
    {
        // The check is final so that the displayed flag always matches the last decision. Before
        // the first check the flag reads true.
        boolean bShowWCDE = canShowWCDE();
        setWCDEDisplayed(bShowWCDE);
        return bShowWCDE;
    }
    
    /**
     * Internal method from the class to get WCDE displayed or not.
     */
    protected boolean canShowWCDE()
    {
      boolean bShowWCDE = false;

      // Inout elements take precedence over the display control variable. With two inout elements,
      // one set and advised and one set but not advised, one element is uninitialized and the page
      // is shown.
      if ((m_dlgInOutElems != null) && (m_dlgInOutElems.size() > 0))
      {
        Vector vUnInitializedElems = getAllUnInitializedElems();
        bShowWCDE = (vUnInitializedElems != null) &&
                    (vUnInitializedElems.size() > 0);
      }
      //This block is to control the invocation of the dialogs and wizpanel creation
      //based on the variables from internal data file.
      else if (m_sDispCtrlVar != null)
      {
        // A control variable the owner does not know yet, or one of any type other than BOOL,
        // leaves the dialog shown.
        OiisVariable oVar = m_varOwner.getVariable(m_sDispCtrlVar);
        //If variable not known yet, then make the dialog to be shown.
        if (oVar == null)
        {
          bShowWCDE = true;
        }
        else if (oVar.getType() == OiisVariable.BOOL)
        {
          Object oVarValue = oVar.getValue();
          // A BOOL control variable whose value is still null shows the dialog; otherwise its
          // Boolean value is unboxed, so false is the only way this branch hides the page.
          bShowWCDE = (oVarValue == null)? true:(Boolean)oVarValue;
        }
        
        //In case true dialog is suppose to be displayed in case of
        //else conditions also.
        else
          bShowWCDE = true;
      }
      
      else
        bShowWCDE = true;
      
      return bShowWCDE;
    }


    /**
     * Raises WCDE displayed flag.
     */
    protected void setWCDEDisplayed(boolean bDisplayed)
    {
        m_bWCDEDisplayed = bDisplayed;
    }
    
    /**
    * Returns a vector of dialog elements that are needed to be shown
    * on the same wizard page. The elements are chosen that pass the
    * filtration policy. Returns all advice-unset inout elems.
    *
    * @return A vector object consisting of advice-unset in out elems.
    */
    public Vector getAllUnInitializedElems( )
    {
      // Null is returned only after dispose has cleared the list. Otherwise a new vector is built
      // on each call, possibly empty, so callers may change it freely.
      if (m_dlgInOutElems == null)
      {
        return null;
      }

      Vector vNotsetProps = new Vector(m_dlgInOutElems.size());
      Enumeration e = m_dlgInOutElems.elements();

      while (e.hasMoreElements())
      {
        OiisDlgInOutElem elem = (OiisDlgInOutElem)e.nextElement();

        // Every inout element is expected to name a variable the owner holds, since the result is
        // dereferenced without a null check.
        OiisVariable v = m_varOwner.getVariable(elem.getVarName());
        //Elements are pushed onto the vector to appear on the wizard panel
        //until their value is set and advised.
        if (!(v.isValueSet() && v.getAdvice()))
        {
            vNotsetProps.addElement(elem);
        }
      }
      return vNotsetProps;
    }
  
  /**
  * set the variable DefaultValuesUsed by detailed dialogs to decide silent
  */
  public void setDefaultValuesUsed(boolean bDefValUsed)
  {
	m_bDefValUsed = bDefValUsed;
  }
  
  /**
  * Returns whether dialog values used or not.
  * @return true if values are taken are set on this pagevalues are used for later
  */
  public boolean isDefaultValuesUsed() 
  {
    return m_bDefValUsed;
  }
  
  /**
   * All external dialogs that are the implementors of this class must override this method
   * to show WCDE only if additional pre-conditions, are satisfied.
   */
  public boolean isPreConditionsSet()
  {
    // By default the preconditions always hold, so pages log unless a subclass narrows this.
    return true;
  }
  
}
