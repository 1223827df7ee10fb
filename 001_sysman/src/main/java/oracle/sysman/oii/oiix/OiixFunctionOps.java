package oracle.sysman.oii.oiix;

import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;
import com.oracle.glcm.installer.common.util.FunctionOps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiShipHomeInfo;
import oracle.sysman.oii.oiis.OiisVariable;

/**
 * Static helpers that show installer dialogs and read session, Oracle home and ship home state.
 * Most of them take their value from the inputs in API mode and from the current session
 * otherwise. The property getters return null on any failure instead of throwing.
 */
public class OiixFunctionOps extends FunctionOps {

	private final static Logger _logger =
		Logger.getLogger(OiixFunctionOps.class.getName());

	/**
	 * Sorts the specified array of strings alphabetically
	 * @param sa1 [in] The string array to sort
	 * @return The sorted string array
	 */
	public static String[] sort(String[] sa1) {
		Vector<String> vl1 = sarr2vect(sa1);
		Vector<String> retv = OiixVectorOps.sort(vl1);
		return vect2sarr(retv);
	}

	/**
	 * Set the progress bar status message and do any other update essential
	 * to the progress bar for proper functionality when performing actions
	 * which take extended time to finish (like install, makelink etc.).
	 */
	public static String setProgressMessage(String sMessage) {

		OiixProgressListener prgListener =
			OiicSessionInterfaceManager
				.getInterfaceManager()
				.getProgressListener();

		// Without a progress listener the message is only returned, not shown.
		if (prgListener != null) {
			prgListener.setStatus(sMessage);
		}

		return sMessage;
	}

	/**
	 * Pop up a warning message dialog, with OK, Cancel and Retry buttons
	 * @param sMessage - The message to put in the dialog
	 * @param bRetry - true if retry button must be enabled, else false
	 * @return true
	 */
	public static Boolean showWarning(String sMessage, Boolean bRetry)
		throws OiifbCancelException, OiixRetryException {

		_logger.info(sMessage);

		int flags = 0;

		// bRetry must not be null. When it is false the flags stay 0, as in the one-argument
		// overload.
		if (bRetry.booleanValue()) {
			flags = OiifbIRetry.RETRY | OiifbIRetry.CONTINUE;
		}

		OiifbIRetry actionDlg =
			OiicSessionInterfaceManager.getInterfaceManager()
				.getRetryHandler(
				OiixResourceBundle.getString("S_WARNING"),
					sMessage,
					flags,
					1,
					false);

		// Any result other than RETRY returns TRUE.
		int retVal = actionDlg.doModal();

		if (retVal == OiifbIRetry.RETRY) {
			throw new OiixRetryException();
		}

		return Boolean.TRUE;
	}

	/**
	 * Pop up a warning message dialog, with OK and Cancel buttons
	 * @param sMessage - The message to put in the dialog
	 * @return true
	 */
	public static Boolean showWarning(String sMessage) {

		_logger.info(sMessage);
		int flags = 0;

		OiifbIRetry actionDlg =
			OiicSessionInterfaceManager.getInterfaceManager()
				.getRetryHandler(
				OiixResourceBundle.getString("S_WARNING"),
					sMessage,
					flags,
					1,
					false);

		// The dialog result is ignored, so this overload never raises OiixRetryException.
		actionDlg.doModal();

		return Boolean.TRUE;
	}

	/**
	 * Pop up an alert message box, with given title, message, type, choice
	 * and default choice
	 * @param sTitle - the title of the alert message box
	 * @param sMessage - The message of the alert message box
	 * @param nType - Type of the alert message. 1 for Information, 2 for
	 * warning, 3 for Error
	 * @param bIsSystemModal - selects the severity of the alert
	 * @param nChoice - How many buttons would be shown. One of these
	 * numbers must be passed.
	 * 1 for Ok button only, 21 for Ok and Cancel Button, 22 for
	 * Yes and NO Button,
	 * 3 for Yes, No and Cancel Buttons
	 * @param nDefaultChoice - Which button would normally be selected if user
	 * hits enter. 1 for button one, 2
	 * for button two and 3 for button three
	 * @return The button that user choses to select. 1 for ok or Yes,
	 * 2 for no (or cancel in Ok/Cancel), 3 for cancel in Yes/No/Cancel,
	 * -1 otherwise
	 */
	public static Integer showAlert(
		String sTitle,
		String sMessage,
		Integer nType,
		Boolean bIsSystemModal,
		Integer nChoice,
		Integer nDefaultChoice) {

		int sysType = 30; //default

		int buttonCode = 0;
		int defaultButton = 1;

		// A null title or message returns -1 before any dialog is shown. The boxed numeric and
		// Boolean arguments are unboxed below, so they must not be null.
		if ((null == sTitle) || (null == sMessage)) {
			return new Integer(-1);
		}

		// An nType outside 1 to 3 keeps the default of 30, the same as type 1.
		switch (nType.intValue()) {
			case 1 :
				sysType = 30;
				break;
			case 2 :
				sysType = 40;
				break;
			case 3 :
				sysType = 50;
				break;
		}

		/* Map alert severity */
		int sysSeverity;

		if (bIsSystemModal.booleanValue()) {
			sysSeverity = 20;
		} else {
			sysSeverity = 10;
		}

		// An unknown nChoice shows the same buttons as 1.
		switch (nChoice.intValue()) {
			case 1 :
				buttonCode |= 1;
				break;
			case 21 :
				buttonCode |= 5;
				break;
			case 22 :
				buttonCode |= 3;
				break;
			case 3 :
				buttonCode |= 7;
				break;
			default :
				buttonCode |= 1;
				break;
		}

		// defaultButton uses the dialog's codes, not the caller's 1 to 3. With nChoice 21 a
		// default of 2 becomes 4, and with 22 or 3 it becomes 2. A default of 3 becomes 4 only for
		// nChoice 3. Any other pairing keeps 1.
		switch (nDefaultChoice.intValue()) {
			case 1 :
				defaultButton = 1;
				break;
			case 2 :
				if (nChoice.intValue() == 21) { /* Ok and cancel */
					defaultButton = 4;
				}

				if ((nChoice.intValue() == 3)
					|| (nChoice.intValue() == 22)) { /* Yes/No or Yes/No/Cancel */
					defaultButton = 2;
				}
				break;
			case 3 :
				if (nChoice.intValue() == 3) { /* Yes/No/Cancel */
					defaultButton = 4;
				}
				break;
		}

		int userChoice =
			OiifmAlert.displayAlert(
				sTitle,
				sMessage,
				sysType,
				buttonCode,
				defaultButton,
				sysSeverity);

		// Dialog results map back to the documented values. 1 stays 1 and 2 stays 2. 4 becomes 3
		// for Yes/No/Cancel and 2 otherwise. Anything else gives -1.
		switch (userChoice) {
			case 1 : // Ok or Yes Button
				return new Integer(1);
			case 2 : // No
				return new Integer(2);
			case 4 :
				if (nChoice.intValue() == 3) { /* Yes/No/Cancel */
					return new Integer(3);
				} else { /* Ok/Cancel */
					return new Integer(2);
				}
		}

		return new Integer(-1);
	}
	/**
	 * Indicates whether we are running in clone mode.
	 * @return Boolean.TRUE if we are running in clone mode, Boolean.FALSE otherwise.
	 */
	public static Boolean isCloneMode() {

		// In API mode the clone state comes from the oracle.installer.clone option. Otherwise it
		// comes from the current session.
		if (OiixInstallUtil.isAPIMode()) {
			return OiixInstallUtil.isOptionSet("oracle.installer.clone");
		} else {
			return OiicInstaller.getSessionWrapper().getCurSession().isCloneMode()
				? Boolean.TRUE : Boolean.FALSE;
		}

	}

	/**
	 * Indicates whether we are running in addnode mode.
	 * @return Boolean.TRUE if we are running in addnode mode, Boolean.FALSE otherwise.
	 */
	public static Boolean isAddNodeMode() {

		// In API mode the addnode state comes from the oracle.installer.addNode option. Otherwise
		// it comes from the current session.
		if (OiixInstallUtil.isAPIMode()) {
			return OiixInstallUtil.isOptionSet("oracle.installer.addNode");
		} else {
			return OiicInstaller.getSessionWrapper().getCurSession().isAddNodeMode()
				? Boolean.TRUE : Boolean.FALSE;
		}
	}

    /**
     * Indicates whether we are running in install mode.
	 * @return Boolean.TRUE if we are running in install mode, Boolean.FALSE otherwise.
	 */
	public static Boolean isInstallMode()
	{
		if (OiixInstallUtil.isAPIMode()) {
			// In API mode this evaluates as (mode type set and install) OR (none of the clone,
			// addNode, deinstall or installUpdates options set), because && binds tighter than ||.
			// A mode type that is set but is not install still falls through to the option checks,
			// so the result can still be true.
			return (InputHandler.getInputs().getOperationModeType()!=null &&
				InputHandler.getInputs().getOperationModeType().isInstall())||
				!isCloneMode() && !isAddNodeMode() &&
				!OiixInstallUtil.isOptionSet("oracle.installer.deinstall") &&
				!OiixInstallUtil.isOptionSet("oracle.installer.installUpdates");
		} else {
			return OiicInstaller.getSessionWrapper().getCurSession().isInstallMode()
				? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/**
	 * Get the location specified by -fromLocation option
	 * @return fromLocation location specified by -fromLocation option
	 */
	public static String getFromLocation() {

		// API mode reads FROM_LOCATION from the inputs instead of the session.
		if (OiixInstallUtil.isAPIMode()) {
			return InputHandler.getInputs().getStringValue("FROM_LOCATION");
		} else {
			return OiicInstaller.getSessionWrapper().getCurSession().getFromLocation();
		}
	}

	/**
	 * Get the value for a session variable
	 * @param varName [in] Session variable name
	 * @return String of session variable value
	 */

	public static String getSessionVariable(String varName) {
		OiisVariable variable =
			OiixInstallUtil.getSession().getSessionContext().getVariable(
				varName);
		if (variable != null)
			return variable.getValueAsString();

		// An undefined variable reads as an empty string, not null.
		return ("");
	}

	/**
	     * It assists Install panel to register an action
	     * which will call when chain installation start
	     *
	     * @param bShow show
	     * @param sTitle of installation
	     * @param sText showd on installation panel
	     */
	public static String setChainInstallProgress(
		Boolean bShow,
		String sTitle,
		String sText) {

		// bShow must not be null. The method always returns an empty string.
		OiixInstallUtil.getSession().setChainInstallProgress(
			bShow.booleanValue(),
			sTitle,
			sText);
		return ("");
	}

	/**
	 *
	 * This method customizes the message to be displayed in the rootsh popup.
	 *
	 * @param sMessage
	 * @return an empty string
	 */
	public static String setCustomRootShMessage(String sMessage) {
		// This always returns an empty string.
		OiixInstallUtil.getSession().setCustomRootShMessage(sMessage);
		return ("");
	}

	// ==========================================================
	// Oracle Home Property Functions
	// ==========================================================

	// Gets the oracle home object
	private static OiiiOracleHomeInfo getOracleHomeInfoObject() {

		String oracleHome = null;
		OiiiOracleHomeInfo oHome = null;

		try {
			// API mode reads ORACLE_HOME from the inputs. Otherwise it comes from the current
			// session's variables.
			if (OiixInstallUtil.isAPIMode()) {
				oracleHome = InputHandler.getInputs().getStringValue("ORACLE_HOME");
			} else {
				oracleHome =
				(String) OiicInstaller.getSessionWrapper().getCurSession().getSessionVarValue(
					"ORACLE_HOME");
			}
			oHome =
				OiixInstallUtil
					.getSession()
					.getInstallInventory()
					.getHomeWithLocation(
					oracleHome);
		} catch (Exception e) {
			// Any exception while resolving the home yields null. Every caller below treats null
			// as no home and returns null or does nothing.
			return null;
		}
		return oHome;
	}

	// Pass in the global install inventory
	private static OiiiInstallInventory getInstallInventory() {
		return (OiixInstallUtil.getSession()
			.getInstallAreaControl()
			.getInstallInventory());
	}

	/**
	 * Get the value for an arbitrary property of the oracle home
	 * @param propertyName [in] The property name
	 * @return String of property value
	 */
	public static String getAdditionalOracleHomeProperty(String propertyName) {
		String propertyValue;

		try {
			// get the object from where to get a property
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			if (propertyName == null) {
				return null;
			}

			// get the property
			propertyValue =
				oHome.getAdditionalOracleHomeProperty(propertyName);
			return propertyValue;
		}

		catch (Exception e) {
			return null;
		}

	}

	/**
	 * Get the ARUID of the oracle home
	 * @return ARUID of oracle home
	 */
	public static Integer getOracleHomePropertyAruId() {
		// This returns null, not 0, when the home cannot be resolved or reading the ARUID fails.
		int propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			propertyValue = oHome.getARUID();
			return new Integer(propertyValue);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the description belonging to the ARUID
	 * @return Description of ARUID
	 */
	public static String getOracleHomePropertyAruIdDescription() {
		String propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			propertyValue = oHome.getARUIDDescription();
			return propertyValue;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	* Get the GUID of the current oracle home that is being edited
	* @return GUID of oracle home
	*/
	public static String getOracleHomePropertyGUID() {
		String propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}
			propertyValue = oHome.getGUID();
			return propertyValue;
		} catch (Exception e) {
			return null;
		}

	}

	/**
		 * Checks if the oracle home being edited is a CRS home or not
		 * @return true if it is a CRS home, else false
		 */
	public static Boolean getOracleHomePropertyIsCRSHome() {
		// This returns null, not false, when the home cannot be resolved, so check for null before
		// unboxing.
		boolean propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}
			propertyValue = oHome.isCRSHome();
			return new Boolean(propertyValue);
		} catch (Exception e) {
			return null;
		}
	}

	/**
		 * Get the list of nodes if it is a CRS home, else empty list
		 * @return String[] , the String array of nodes
		 */
	public static String[] getOracleHomePropertyClusterNodes() {
		Vector propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			propertyValue = oHome.getNodeList();
			return vect2sarr(propertyValue);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getOracleHomePropertyLocalNode() {
		String propertyValue;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			propertyValue = oHome.getLocalNode();
			return propertyValue;
		} catch (Exception e) {
			return null;
		}
	}

	// ==========================================================
	// Ship Home Property Functions
	// ==========================================================

	// Gets the ship home info object
	private static OiiiShipHomeInfo getOiiiShipHomeInfoObject() {
		OiiiShipHomeInfo shHome;
		// There is no try block here, so exceptions reach the callers, which catch them and return
		// null.
		shHome =
			OiixInstallUtil
				.getSession()
				.getSourceAccess()
				.getStageInventory()
				.getSHPropObj();
		return shHome;
	}

	/**
	 * Get the value for an arbitrary property of the ship home
	 * @param propertyName [in] The property name
	 * @return String of property value
	 */
	public static String getAdditionalShipHomeProperty(String propertyName) {
		String propertyValue;

		try {
			// get the object from where to get a property
			OiiiShipHomeInfo shHome = getOiiiShipHomeInfoObject();
			if (shHome == null) {
				return null;
			}

			if (propertyName == null) {
				return null;
			}

			// get the property
			propertyValue =
				shHome.getAdditionalOracleHomeProperty(propertyName);
			return propertyValue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the ARUID of the ship home
	 * @return ARUID of ship home
	 */
	public static Integer getShipHomePropertyAruId() {
		int propertyValue;

		try {
			OiiiShipHomeInfo shHome = getOiiiShipHomeInfoObject();
			if (shHome == null) {
				return null;
			}

			propertyValue = shHome.getARUID();
			return new Integer(propertyValue);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the description belonging to the ARUID
	 * @return Description of ARUID
	 */
	public static String getShipHomePropertyAruIdDescription() {
		String propertyValue;

		try {
			OiiiShipHomeInfo shHome = getOiiiShipHomeInfoObject();
			if (shHome == null) {
				return null;
			}

			propertyValue = shHome.getARUIDDescription();
			return propertyValue;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Set an arbitrary property for the oracle home
	 * @param propertyName [in] The property name
	 * @param propertyValue [in] The property Value
	 */
	public static void setAdditionalOracleHomeProperty(
		String propertyName,
		String propertyValue) {
		try {
			// get the object on which to set the property
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();

			// A null name, value or home makes this a silent no-op, and exceptions are swallowed,
			// so callers cannot tell whether the property was stored.
			if (oHome != null
				&& propertyName != null
				&& propertyValue != null) {
				// set the property
				oHome.setAdditionalOracleHomeProperty(
					propertyName,
					propertyValue);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the passed home as a dependee
	 * @param homeLoc [in] The home location
	 */
	public static void addDependeeHome(String homeLoc) {
		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();

			// This records homeLoc as a dependency of the current home's location in the install
			// inventory. A missing home or a null homeLoc does nothing.
			if (oHome != null && homeLoc != null) {
				OiiiInstallInventory instInv = getInstallInventory();
				instInv.updateHomeDeps(oHome.getLocation(), homeLoc);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parse method for parsing duplex cluster cfg file.  Uses whitespace for delimiter The
	 * format of the file is a
	 * whitespace-delimited row of nColumns strings.  The order of
	 * strings is preserved. Blank lines are ignored.  Lines with fewer or
	 * more than nColumns are skipped.  Lines
	 * beginning with # are construed as comments and are skipped. "-" characters
	 * are converted to blanks.
	 *
	 * @param sCCFile Cluster Configuration file name
	 * @param nColumns         Required number of columns
	 * @return ArrayList where every element is a row of the file.  Each
	 *         row is represented by a String[]
	 */
	public static ArrayList parseClusterConfFile(String sCCFile, int nColumns)
		throws FileNotFoundException, IOException {
		File fCCFile = new File(sCCFile);
		// A missing file raises FileNotFoundException here, before any parsing.
		FileInputStream fInStream = new FileInputStream(fCCFile);
		return parseClusterConfFile(fInStream, nColumns);
	}

	/**
	    * Fetch the Dependee List for the home being edited
	    *
	    * @return the list of depedend homes
	    */

	public static String[] getDependeeHomes() {
		Vector depHomeList;

		try {
			OiiiOracleHomeInfo oHome = getOracleHomeInfoObject();
			if (oHome == null) {
				return null;
			}

			// The dependee list is copied so the conversion works on its own Vector rather than
			// the home's list.
			depHomeList = new Vector(oHome.getDepHomeList());

			return (OiixVectorOps.vect2StrArr(depHomeList));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parse method for parsing duplex cluster cfg file.  Uses whitespace for delimiter
	 * The format of the file is a
	 * whitespace-delimited row of nColumns strings.  The order of
	 * strings is preserved. Blank lines are ignored.  Lines with fewer or
	 * more than nColumns are skipped.  Lines
	 * beginning with # are construed as comments and are skipped. "-" characters
	 * are converted to blanks.
	 *
	 * @param iCCFStream    InputStream to read
	 * @param nColumns       Required number of columns
	 * @return ArrayList where every element is a row of the file.
	 *         Each row is represented by a String[]
	 */
	public static ArrayList parseClusterConfFile(
		InputStream iCCFStream,
		int nColumns)
		throws IOException {
		String curLine = null;
		String[] tempString = null;
		ArrayList<String[]> nodeRows = new ArrayList<String[]>();
		ArrayList<String> nodeInfoCCF = new ArrayList<String>();

		BufferedReader bufReaderObj =
			new BufferedReader(new InputStreamReader(iCCFStream));
		while ((curLine = bufReaderObj.readLine()) != null) {
			// Trimming first means indented "#" lines count as comments, and the split below never
			// yields a leading empty token.
			curLine = curLine.trim();
			_logger.finest(curLine);
			if ((curLine.startsWith("#")) || (curLine.length() == 0)) {
				continue;
			}
			tempString = curLine.split("\\s+");

			// A row whose token count differs from nColumns is dropped without notice. With
			// nColumns 3, "node1 - vip1" gives {"node1", " ", "vip1"}, and "node1 vip1" gives
			// nothing. Any non-blank line yields at least one token, so an nColumns of zero or
			// less always returns an empty list.
			if (tempString.length != nColumns) {
				nodeInfoCCF.clear();
			} else {
				for (int i = 0; i < nColumns; i++) {
					// Only a token that is exactly "-" becomes a single blank. Hyphens inside a
					// token, as in "node-1", are kept.
					if (tempString[i].equals("-"))
						tempString[i] = " ";

					nodeInfoCCF.add(tempString[i]);
				}
				nodeRows.add(
					nodeInfoCCF.toArray(
						new String[nodeInfoCCF.size()]));
				// The buffer is emptied after every row. toArray copies into a fresh array, so the
				// stored rows do not share it.
				nodeInfoCCF.clear();
			}
		}
		return nodeRows;
	}
}
