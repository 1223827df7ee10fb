/*
 * Holds one named, typed install variable, resolves its value from several sources and tracks
 * where that value came from. Values pass from the setValue overloads through logValue, validate
 * and setValueImpl, which turns strings into the variable's data type. setValue,
 * setValueForAPIMode and setValueFromDisplay also record the source in m_nValueType, which logs
 * and callers read. setVariable drives resolution: an external input-handler value, then an
 * advised parent binding, then clone xml, then a non-advised parent value, then a calculated
 * value, then the initial value. Validation and calculation go to the owner when it is an
 * OiisCompContext, and descriptions come from owner constants, a resource bundle or per-locale
 * clone text.
 */
package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;
import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;
import com.oracle.cie.nextgen.common.inputs.impl.VariableImpl;
import com.oracle.cie.nextgen.common.utils.Util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.nextgen.utils.CloneVariables;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiil.OiilExceptionHandler;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixRetryException;

/**
  This class represents a variable of InstallSet.
*/
public class OiisVariable {
    private static final Logger _logger =
        Logger.getLogger(OiisVariable.class.getName());
    /**
     * Current value in its typed form; null means unset, which isValueSet, getValueForDisplay and
     * computeType all test.
     */
    private Object m_val;
    protected String m_name;
    /**
     * Advice flag. Every validated set and every unset makes it true; the OiisAdvisedValue
     * overload of setValue then overwrites it with that value's own advice.
     */
    private boolean m_advice;
    /**
     * Value returned by the last getValueForDisplay call. If the current value still equals it,
     * the display backup is returned instead.
     */
    protected Object m_lastDisplayedVal;
    /**
     * Last value passed to setValueFromDisplay. getValueForDisplay returns it when no value is set
     * or the value has not changed since it was last shown.
     */
    protected Object m_displayBackupVal;
    protected OiisAdvisedValue m_initialValue;
    protected OiisVariableOwner m_owner; // The object that "owns" the variable
    private boolean m_exported; // Exported to file
    private boolean m_secure;
    private boolean m_forceTranslate;
    private boolean m_calcMethodPresent;
    private boolean m_validationMethodPresent;
    // variable description
    private String m_descriptionID;
    private String m_description;
    /**
     * Clone descriptions keyed by the locale that OiixLanguage.getLocaleInstance normalises to.
     * Created lazily on the first setCloneDescription.
     */
    private HashMap<Locale, String> m_hmCloneDesc;
    private String m_sAllValsString;
    private OiixJarResourceBundle m_rb;
    // when set, the value is computed in clone mode instead of being taken from clone xml
    private boolean m_computeAtClone;
    // Data types
    public static final int STRING = OiisDataTypes.STRING.getID();
    public static final int NUMBER = OiisDataTypes.NUMBER.getID();
    public static final int BOOL = OiisDataTypes.BOOL.getID();
    public static final int STRINGLIST = OiisDataTypes.STRINGLIST.getID();
    public static final int STRING_TYPE_ID = 1;
    public static final int NUMBER_TYPE_ID = 2;
    public static final int BOOL_TYPE_ID = 3;
    public static final int STRINGLIST_TYPE_ID = 4;

    private boolean m_bProtected = false;
    public static final String STRING_DEFAULT = "";
    public static final Integer NUMBER_DEFAULT = new Integer(0);
    public static final Boolean BOOL_DEFAULT = Boolean.TRUE;
    public static final String[] STRINGLIST_DEFAULT = new String[0];
    private static final String s_varName =
        null; // This is for debugging for setting breakpoints
    private boolean m_bGenerateRSP = true;

    // types of variable values
    public static final int VAL_CMDLINE = 0;
    public static final int VAL_RSP = 1;
    public static final int VAL_CODEBLOCK = 2;
    public static final int VAL_DEFAULT = 3;
    public static final int VAL_CALC = 4;
    public static final int VAL_PARENT = 5;
    public static final int VAL_GUI = 6;
    // Clone mode
    private boolean m_bInvalidatedValue = false;
    public static final int VAL_CLONE = 7;

    // Log messages
    private static String[] VALUE_TYPE_LOG =
    { "S_LOG_VAR_VALTYPE_CMD", "S_LOG_VAR_VALTYPE_RSP",
      "S_LOG_VAR_VALTYPE_CODEBLOCK", "S_LOG_VAR_VALTYPE_DEFAULT",
      "S_LOG_VAR_VALTYPE_CALC", "S_LOG_VAR_VALTYPE_PARENT",
      "S_LOG_VAR_VALTYPE_GUI", "S_LOG_VAR_VALTYPE_CLONE" };

    /**
     * Short names indexed by the VAL_ constants, in the same order as VALUE_TYPE_LOG.
     * getValueTypeString maps ints to these names and getValueTypeInt maps them back.
     */
    private static final String[] VALUE_TYPE =
    { "CMD", "RSP", "CODEBLOCK", "DEFAULT", "CALC", "PARENT", "GUI", "CLONE" };

    private static String LOG_VAR_RESOURCE =
        "S_LOG_SETTING_VAR_VALUE"; // Key for logging variable setting
    public static String LOG_VAR_PROTECTED_RESOURCE =
        "S_LOG_PROTECTED_VALUE"; // Key for logging protected variable setting

    /**
     * Source of the current value, one of VAL_CMDLINE..VAL_CLONE. Each setter assigns it before
     * setting the value, because setValue decides from it whether to log.
     */
    private int m_nValueType = VAL_DEFAULT;

    // Input type of the variable value
    private int m_nValueInputType = VAL_DEFAULT;

    // Whether the user input flag is taken from clone xml
    private boolean m_bUserInput = true;

    private transient String m_sExtendsFrom = null;
    private transient boolean m_bPublish = false;
    private transient boolean m_bHandleErrors = false;
    private transient boolean m_bValueReqd = false;
    private transient boolean m_bSuppressedOnSilent = true;
    // Whether runtime exceptions are printed in the logs
    private static boolean m_bLogRuntimeException = true;

    /**
     * m_type starts at -1, meaning no type yet; computeType fills it in later from the value's
     * class. Validation against the owner is on by default.
     */
    public OiisVariable(OiisVariableOwner vo, String name) {
        m_owner = vo;
        m_name = name;
        m_exported = false;
        m_type = -1;
        m_validationMethodPresent = true;
    }

    public void setValueInputType(int valueInputType) {
        m_nValueInputType = valueInputType;
    }

    public int getValueInputType() {
        return m_nValueInputType;
    }

    /**
     * Returns a name from VALUE_TYPE. Both branches index the array directly, so the chosen field
     * must stay within 0..7.
     */
    public String getValueTypeString() {
        // In clone mode use the input type, otherwise the value type
        if (m_owner != null && m_owner.getSession() != null &&
            m_owner.getSession().isCloneMode()) {
            return VALUE_TYPE[m_nValueInputType];
        }
        return VALUE_TYPE[m_nValueType];
    }

    /**
     * Linear search over VALUE_TYPE: "CALC" yields 4. An unknown string, null included, logs a
     * warning with a stack trace and falls back to VAL_DEFAULT instead of throwing.
     */
    public static int getValueTypeInt(String type) {
        for (int i = 0; i < VALUE_TYPE.length; i++) {
            if (VALUE_TYPE[i].equals(type)) {
                return i;
            }
        }
        _logger.warning(StringUtil.getStackTrace(new OiisVarSettingException(null,
                                                                             null,
                                                                             "An error has occurred when trying map the string value of the variable input type read from context.xml to one of a predefined set. ")));
        return VAL_DEFAULT;
    }

    public final void setExported(boolean exported) {
        m_exported = exported;
    }

    public final boolean getExported() {
        return m_exported;
    }

    public final boolean isValueSet() {
        return m_val != null;
    }

    public final String getName() {
        return m_name;
    }

    public final Object getValue() {
        return m_val;
    }

    /**
     * Only the secure flag decides masking here. logValue also masks protected variables.
     */
    public final Object getLogValue() {
        if (m_secure) {
            return OiixResourceBundle.getString("S_LOG_PROTECTED_VALUE");
        } else {
            return m_val;
        }
    }

    public void setResourceBundle(OiixJarResourceBundle rb) {
        m_rb = rb;
    }

    /**
     * With no bundle set, the key itself is returned as the text.
     */
    private String getResource(String key) {
        if (m_rb != null) {
            return (m_rb.getString(key));
        } else {
            return (key);
        }
    }

    /**
     * Computed once and cached in m_description. getEnglishDescription fills the same cache, so
     * whichever of the two runs first fixes the text that both return afterwards.
     */
    public String getDescription() {
        if (m_description == null) {
            m_description = getDescription(false);
        }
        return m_description;
    }

    private String getEnglishDescription() {
        if (m_description == null) {
            m_description = getDescription(true);
        }
        return m_description;
    }

    /**
     * Looks the description ID up in the owner's constants. A platform-specific constant gives its
     * value for the current platform; otherwise the English or localised value is used. The
     * resource bundle is consulted only when that gives null, and the result is null when there is
     * no description ID.
     */
    private String getDescription(boolean englishOnly) {
        String retVal = null;
        if (getDescriptionID() != null) {
            if (m_owner != null) {
                OiisCompConstants oCompConstants =
                    m_owner.getCompConstants();
                // The compConstant could have its platform specific value.
                OiisGenericConstant oConst =
                    oCompConstants.getConstant(getDescriptionID());
                if (oConst instanceof OiisPlatformSpecificConstant) {
                    retVal =
                            (String)(((OiisPlatformSpecificConstant)oConst).getValue(OiixPlatform.getCurrentPlatform()));
                } else if (englishOnly) {
                    retVal = (String)oConst.getEnglishValue();
                } else {
                    retVal = (String)oConst.getValue();
                }
            }
            // otherwise the variable resource bundle supplies the description
            if (retVal == null) {
                retVal = getResource(getDescriptionID());
            }
        }
        return (retVal);
    }

    /**
     * Read the description in the default language if available else in english.
     */
    public String getCloneDescription() {
        return getCloneDescription(OiixLanguage.getDefaultLocale());
    }

    /**
     * Get Description in the locale. If resource for the locale is not present try English
     * @param locale
     */
    public String getCloneDescription(Locale locale) {
        // No clone descriptions at all gives null, not a translated fallback.
        if (m_hmCloneDesc == null) {
            return null;
        }
        // Normalises the locale so that it matches the keys stored by setCloneDescription; a
        // locale OiixLanguage does not know falls back to English.
        Locale lang = OiixLanguage.getLocaleInstance(locale);
        if (lang == null) {
            lang = OiixLanguage.ENGLISH;
        }

        // Tries the exact locale first and then English. When English itself was asked for and is
        // missing, the result is null.
        String sDesc = m_hmCloneDesc.get(lang);
        // description for this locale is not there, use english
        if (sDesc == null && !lang.equals(OiixLanguage.ENGLISH)) {
            sDesc = m_hmCloneDesc.get(OiixLanguage.ENGLISH);
        }
        return sDesc;
    }

    public void setCloneDescription(String sDesc, Locale lang) {
        if (m_hmCloneDesc == null) {
            m_hmCloneDesc = new HashMap<Locale, String>(2);
        }
        Locale locale = OiixLanguage.getLocaleInstance(lang);
        m_hmCloneDesc.put(locale, sDesc);
    }

    /**
     * @return The clone description translations if set, otherwise the descriptions in the default locale and English
     */
    public HashMap<Locale, String> getAllDescriptionTranslations() {
        HashMap<Locale, String> hmDescs = null;
        if (m_hmCloneDesc != null) {
            hmDescs = m_hmCloneDesc;
        } else {
            hmDescs = new HashMap<Locale, String>(2);
            // Only get English and the current local
            Locale curLocale = OiixLanguage.getDefaultLocale();
            hmDescs.put(curLocale, getDescription());
            if (curLocale != OiixLanguage.ENGLISH) { // add English
                hmDescs.put(OiixLanguage.ENGLISH, getEnglishDescription());
            }
        }
        return hmDescs;
    }

    public void setGenerateRSP(boolean bFlag) {
        m_bGenerateRSP = bFlag;
    }

    public boolean getGenerateRSP() {
        return m_bGenerateRSP;
    }

    public void setDescription(String sDesc) {
        m_description = sDesc;
    }

    public String getDescriptionID() {
        return m_descriptionID;
    }

    public void setDescriptionID(String descID) {
        m_descriptionID = descID;
    }

    public boolean isSecure() {
        return m_secure;
    }

    public void setSecure(boolean secure) {
        m_secure = secure;
    }

    public boolean isForceTranslate() {
        return m_forceTranslate;
    }

    public void setForceTranslate(boolean translate) {
        m_forceTranslate = translate;
    }

    public boolean isComputeAtClone() {
        return m_computeAtClone;
    }

    public int getTypeOfVariableInput() {
        return m_nValueType;
    }

    public void setComputeAtClone(boolean computeAtClone) {
        m_computeAtClone = computeAtClone;
    }

    public void setCalcMethodPresent(boolean bFlag) {
        m_calcMethodPresent = bFlag;
    }

    public boolean isCalcMethodPresent() {
        return m_calcMethodPresent;
    }

    public void setValidationMethodPresent(boolean bFlag) {
        m_validationMethodPresent = bFlag;
    }

    public boolean isValidationMethodPresent() {
        return m_validationMethodPresent;
    }

    public void setProtected(boolean val) {
        m_bProtected = val;
    }

    public boolean isProtected() {
        return m_bProtected;
    }

    /**
     * This is used to set a value from a command-line argument.
     *
     * @param val Value to set the OiisVariable to.
     */
    public final void setValueForAPIMode(Object val) throws OiisVarSettingException,
                                                            OiifbCancelException {
        m_nValueType = VAL_CMDLINE; // Indicate that the value is from the command line
        try {
            setValue(val, true);
        } catch (OiisVarSettingException vse) {
            // Log message only when variable is required
            if (this.isValueReqd()) {
                String sMsg = null;
                sMsg =
                        OiixResourceBundle.getString("S_LOG_VAR_SETTING_EXCEPTION");
                Object[] args = { m_name, vse.getMessage() };
                sMsg = MessageFormat.format(sMsg, args);
                _logger.info(sMsg);
            }
        }
    }

    /**
     * Marks the value as coming from a code block, so setValue(val, true) logs it.
     */
    public final void setValue(Object val) throws OiisVarSettingException,
                                                  OiifbCancelException {
        m_nValueType = VAL_CODEBLOCK;
        setValue(val, true);
    }

    /**
     * Logs only when the source is not the default and bLog is set, or always in debug mode. The
     * value is then validated and stored, so a rejected value throws before m_val changes.
     */
    public void setValue(Object val,
                         boolean bLog) throws OiisVarSettingException,
                                              OiifbCancelException {
        if ((m_nValueType != VAL_DEFAULT && bLog) || OiixInstallUtil.isDebug()) {
            logValue(val);
        }

        setVarValue(val);
    }

    /**
     * This method log the value of the variable during various stages in the run time,
     * from default, command line, codeblock etc
     * @param val
     */
    protected void logValue(Object val) {
        if (val == null) { // Do not log if null value
            return;
        }
        String sValue = null;
        if (!isProtected() && !isSecure()) {
            // Convert String[] to a String
            if (val instanceof String[]) {
                sValue =
                        (OiiolTextLogger.StringArrayToStringBuf(((String[])val)).toString());
            } else {
                sValue = val.toString();
            }
        } else {
            sValue = OiixResourceBundle.getString(LOG_VAR_PROTECTED_RESOURCE);
        }

        Object[] args = { m_name, sValue, getValueTypeLogString() };
        _logger.info(OiixResourceBundle.getString(LOG_VAR_RESOURCE, args));
    }

    private void debugBlock() { // This is for debugging variables that are troublesome
    }

    /**
     * Validation runs before storing, so a value that fails it never reaches m_val. Advice becomes
     * true only after a successful store.
     */
    private void setVarValue(Object val) throws OiisVarSettingException,
                                                OiifbCancelException {
        validate(val); // Validation happens inside OiisVariable
        setValueImpl(val); // Setting of the value happens inside OiisVariable
        m_advice = true;
        if (s_varName != null) {
            debugBlock();
        }
    }

    /**
     * Clears the value without validation and still marks it as advised.
     */
    public final void unsetValue() {
        setValueImpl(null); // Unsetting of the value happens inside OiisVariable
        m_advice = true;
        if (s_varName != null) {
            debugBlock();
        }
    }

    // Sets the value without validating it.
    public void setValueWithoutValidation(Object val) {
        setValueImpl(val);
    }

    // Derivable classes can override this method to suit their implementation
    public void setVariableValue(Object value) throws OiisVarSettingException {
        if (!checkObjectType(value)) {
            throw new OiisVarSettingException(m_owner,
                                              this, "Incorrect data type while setting variable: " +
                                              getName() + ". Expected: " +
                                              OiisDataTypes.findTypeWithID(getType()).getTypeClass() +
                                              ". Found: " +
                                              value.getClass());
        }
        setValueImpl(value);
    }

    public Object getVariableValue() {
        return m_val;
    }

    public final void setValue(OiisAdvisedValue val) throws OiisVarSettingException,
                                                            OiifbCancelException {
        m_nValueType = VAL_CODEBLOCK;
        setValue(val, true);
    }

    /**
     * The value is set first, which makes advice true; the advised value's own advice then
     * replaces it, so this order must be kept.
     */
    public final void setValue(OiisAdvisedValue val,
                               boolean bLog) throws OiisVarSettingException,
                                                    OiifbCancelException {
        setValue(val.getValue(), bLog);
        m_advice = val.getAdvice();
        if (s_varName != null) {
            debugBlock();
        }
    }

    public final boolean getAdvice() {
        return m_advice;
    }

    public final void setAdvice(boolean adv) {
        m_advice = adv;
        if (s_varName != null) {
            debugBlock();
        }
    }

    public final OiisAdvisedValue getInitialValue() {
        return m_initialValue;
    }

    public final void setInitialValue(OiisAdvisedValue oVal) {
        m_initialValue = oVal;
    }

    /**
     * Null is always rejected. Owner validation runs only for OiisCompContext owners while the
     * validation flag is set. A retry request calls validate again recursively until it passes or
     * throws, and a runtime exception is rewrapped as OiisVarSettingException with the variable
     * name and the original message.
     */
    public void validate(Object val) throws OiisVarSettingException,
                                            OiifbCancelException {
        if (val == null) {
            String sMsg =
                OiixResourceBundle.getString("S_LOG_VARIABLE_CANT_SETTO_NULL");
            Object[] sObj = { getName() };
            sMsg = (MessageFormat.format(sMsg, sObj));
            throw new OiisVarSettingException(m_owner, this, sMsg);
        }
        if (m_owner instanceof OiisCompContext &&
            m_validationMethodPresent == true) {
            OiisCompContext mo = (OiisCompContext)m_owner;
            try {
                _logger.fine("Validating variable :" + m_name +
                             " , from install scripts");
                mo.validate(m_name, val);
                _logger.fine("DONE Validating variable :" + m_name +
                             " , from install scripts");
            } catch (OiixRetryException re) {
                validate(val);
            } catch (RuntimeException re) {
                if (m_bLogRuntimeException) {
                    _logger.warning("Runtime exception during validation of variable :" +
                                    getName());
                    _logger.warning(StringUtil.getStackTrace(re));
                }

                Object[] msgArr = { getName() };
                String exMsg =
                    MessageFormat.format(OiixResourceBundle.getString("S_UNCAUGHT_RUNTIME_VARIABLE"),
                                         msgArr);


                exMsg += (" " + re.getMessage());

                throw new OiisVarSettingException(m_owner, this, exMsg);

            }
        }
    }

    /**
     * A retry request here gives null, as if no calculation existed; unlike validate it is not
     * retried. Owners other than OiisCompContext never calculate.
     */
    public OiisAdvisedValue getCalculatedValue() throws OiisVarSettingException,
                                                        OiifbCancelException {
        if (m_owner instanceof OiisCompContext) {
            OiisCompContext mo = (OiisCompContext)m_owner;
            try {
                return mo.getCalculatedValue(m_name);
            } catch (OiixRetryException re) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Formats m_val using the type name that getTypeString derives from m_type.
     */
    public final String getValueAsString() {
        return OiisDataTypes.getStringValue(m_val, getTypeString(m_type));
    }

    /**
     * Returns the display backup m_displayBackupVal when no value is set, or when the value still
     * equals the value last shown (m_lastDisplayedVal). Otherwise the current value is recorded as
     * the last shown and returned. For example, with m_val and m_lastDisplayedVal both {"a","b"} and
     * m_displayBackupVal {"x"}, the result is {"x"}.
     */
    public final Object getValueForDisplay() {
        if (m_val == null) {
            return m_displayBackupVal;
        }
        // equals() is not valid for String[]
        if (!(m_val instanceof String[]) || !(m_lastDisplayedVal instanceof String[])) {
            if (m_val.equals(m_lastDisplayedVal) && (m_displayBackupVal != null)) {
                return m_displayBackupVal;
            }
        } else {
            if (m_val == null ||
                m_lastDisplayedVal == null) { // If one of them are null, they're not equal
            } else {
                String[] sl1 = (String[])m_val;
                String[] sl2 = (String[])m_lastDisplayedVal;
                if (equalStringLists(sl1, sl2) && (m_displayBackupVal != null)) {
                    return m_displayBackupVal;
                }
            }
        }
        m_lastDisplayedVal = m_val;
        return m_lastDisplayedVal;
    }

    /**
     * Both arrays must be non-null with equal length and equal elements. A null element in sl1
     * would throw inside equals.
     */
    private boolean equalStringLists(String[] sl1, String[] sl2) {
        boolean bEqualStringLists = true;

        if (sl1 != null && sl2 != null) {
            if (sl1.length != sl2.length) {
                return false;
            }
            for (int i = 0; i < sl1.length && i < sl2.length; i++) {
                if (!(sl1[i].equals(sl2[i]))) {
                    bEqualStringLists = false;
                    break;
                }
            }
        } else {
            bEqualStringLists = false;
        }
        return bEqualStringLists;
    }


    /**
     * With onlyBackup true, only the backup and the GUI source markers change, not the value.
     * Otherwise the value is set without logging and then kept as the display backup.
     */
    public final void setValueFromDisplay(Object v,
                                          boolean onlyBackup) throws OiisVarSettingException,
                                                                     OiifbCancelException {
        m_nValueType = VAL_GUI;
        m_nValueInputType =
                VAL_GUI;
        if (!onlyBackup) {
            setValue(v, false);
        }
        m_displayBackupVal = v;
    }

    /**
     * hashCode and equals both use only the name, so two variables with the same name are
     * interchangeable in hash collections whatever their values.
     */
    public int hashCode() {
        return m_name.hashCode();
    }

    public final boolean equals(Object obj) {
        if ((obj == null) || ((obj instanceof OiisVariable) == false)) {
            return false;
        }
        return m_name.equals(((OiisVariable)obj).getName());
    }

    /**
     * Delegates to OiisDataTypes with the declared type, so a variable with m_type -1 depends on
     * how OiisDataTypes treats that ID.
     */
    private boolean checkObjectType(Object val) {
        int nType = getType();
        return OiisDataTypes.checkObjectType(nType, val);
    }

    /**
     * Resolves the value in a fixed order and stops at the first source that succeeds. An
     * input-handler variable from an external source wins outright. After that come an advised
     * parent binding, clone xml (clone mode only, unless computeAtClone is set), a non-advised
     * parent value as forced default, the owner's calculation and finally the initial value.
     * Parent, clone and calculated values are copied back to the shared input-handler variable
     * with their source.
     */
    public void setVariable() throws OiifbCancelException,
                                      OiisVarSettingException,
                                      OiifbEndIterateException {
        VariableImpl v =
            (VariableImpl)(InputHandler.getInputs().getValidVariables().get(m_name));
        OiicPullSession session = null;
        if (m_owner != null) {
            session = m_owner.getSession();
        }
        OiisAdvisedValue defVal = null;
        // Needs a non-null value with an external source. Its source type is copied into both type
        // fields, and a validation failure propagates to the caller.
        if (v != null && v.getValue() != null && v.getValueSource() != null &&
            (v.getValueSource()).externalSource()) {
            _logger.finest("Setting value from input handler variable : " +
                           v.getName() + " = " +
                           ((v.isSecure()) ? "######" : v.getValue()));
            ValueSourceType vst = v.getValueSource();
            m_nValueType = vst.getValue();
            m_nValueInputType = vst.getValue();
            setValue(v.getValue(), true);
        } else {
            OiisAdvisedValue val = null;


            if (val == null) {
                OiisAdvisedValue valFromParent = null;
                // check to see if the parent has a value
                if (session != null &&
                    (valFromParent = session.getVariableBinding(m_owner,
                                                                this)) != null) {
                    // Only an advised parent value is applied now. A non-advised one is kept in
                    // defVal, to be tried after clone xml.
                    if (valFromParent.getAdvice() == true) {
                        val = valFromParent;
                        m_nValueType = ValueSourceType.PARENT.getValue();
                        try {
                            setValue(val, true);

                            if (v != null) { // Shared variables
                                v.setValue(val.getValue());
                                v.setValueSource(ValueSourceType.PARENT);
                            }

                        } catch (OiisVarSettingException ve) {
                            // A parent value that fails validation is logged, the variable is
                            // unset, and resolution continues with the later sources.
                            logError(ve, m_name, session.isCloneMode());

                            unsetValue();
                            val = null;
                        }
                    } else if (defVal == null) {
                        defVal = valFromParent; // Used as the default val from parent
                    }
                }
            }

            boolean isCloneMode = false;
            //by default clone mode should be false
            if (InputHandler.getInputs().getOperationModeType() != null) {
                isCloneMode =
                        InputHandler.getInputs().getOperationModeType().isClone();
            }

            if (isCloneMode && val == null) {
                if (!isComputeAtClone()) {
                    String value = CloneVariables.getValue(this.getName());
                    /**
                     * Use the value from clone xml only when it is not blank,
                     * otherwise recalculate the value of this variable based on the
                     * context.
                     */
                    if (Util.isNullOrBlank(value, true) == false) {
                        try {

                            m_nValueType = VAL_CLONE;
                            m_nValueInputType =
                                    VAL_CLONE;
                            setValue(value, true);

                            if (v != null) { // Shared variables
                                v.setValue(value);
                                v.setValueSource(ValueSourceType.CLONE);
                            }
                            this.setAdvice(true);
                            return;
                        } catch (OiisVarSettingException vse) {
                            // log the exception if it occurs while setting the variable from clone xml
                            logError(vse, m_name, isCloneMode);
                            //override the value with the empty value
                            m_val = null;
                        }
                    }
                }
            }

            if (val == null && defVal != null) { // Value from parent has advice == false
                val = getForcedDefault(session, defVal);
            }

            if (val == null) {
                // Throws OiisVarSettingException when the calculation raises a runtime exception,
                // ending resolution.
                val = getCalculatedVal();
                if (val != null && v != null) {
                    v.setValue(val.getValue());
                    v.setValueSource(ValueSourceType.CALC);
                }
            }

            if (val == null) {
                // The initial value is used only when every earlier source gave nothing.
                val = getInitialValue();
                if (val != null) {
                    m_nValueType =
                            VAL_DEFAULT; // If value never set from parent or method, use the default value assigned to the variable in context.xml
                }
            }
            if (val != null) {
                try {
                    // Unlike the parent and clone paths, a failure here unsets the value and
                    // rethrows to the caller.
                    setValue(val, true);
                    // in silent mode the value is treated as advised
                    if (OiixInstallUtil.isSilent()) {
                        setAdvice(true);
                    }
                } catch (OiisVarSettingException ie) {
                    unsetValue();
                    throw ie;
                }
            }

            // In clone mode a resolved value is always treated as advised.
            if (isCloneMode) {
                if (null != val) {
                    this.setAdvice(true);
                } else {
                    _logger.finest("Value not set for variable " + getName() +
                                   " in clone mode");
                }
            }
        }
    }

    /**
     * Applies the non-advised parent value and returns it, or null after logging and unsetting
     * when it fails validation. In silent mode advice is forced to true even after a failure.
     */
    private OiisAdvisedValue getForcedDefault(OiicPullSession session,
                                              OiisAdvisedValue defVal) throws OiifbCancelException {
        OiisAdvisedValue val = defVal;
        try {
            setValue(val, true);
        } catch (OiisVarSettingException ve) {
            logError(ve, m_name, session.isCloneMode());
            val = null;
            unsetValue();
        }
        if (session != null &&
            OiixInstallUtil.isSilent()) { // in silent mode the value is treated as advised
            setAdvice(true);
        }
        return val;
    }

    /**
     * The readable message goes to the info log only in clone mode; the stack trace always goes to
     * finest.
     */
    private static void logError(OiisVarSettingException ve, String varName,
                                 boolean isCloneMode) {
        /* Log the exception while setting the variable in clone mode */
        if (isCloneMode) {
            String sMsg =
                OiixResourceBundle.getString("S_LOG_VAR_SETTING_EXCEPTION");
            Object[] args = { varName, ve.getMessage() };
            sMsg = MessageFormat.format(sMsg, args);
            _logger.info(sMsg);
        }
        _logger.finest(StringUtil.getStackTrace(ve));
    }

    /**
     * The VAL_CALC source is recorded only when a value comes back. Runtime exceptions from the
     * owner become OiisVarSettingException, with the message appended without a separator.
     */
    private OiisAdvisedValue getCalculatedVal() throws OiisVarSettingException,
                                                       OiifbCancelException {
        OiisAdvisedValue val = null;
        try {
            val = getCalculatedValue();
            if (val != null) {
                m_nValueType = VAL_CALC;
            }
            return val;
        } catch (RuntimeException re) {
            if (m_bLogRuntimeException) {
                _logger.warning("Runtime exception during validation of variable :" +
                                getName());
                _logger.warning(StringUtil.getStackTrace(re));
            }

            Object[] msgArr = { getName() };
            String exMsg =
                MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                  "S_UNCAUGHT_RUNTIME_VARIABLE"),
                                     msgArr);


            exMsg += re.getMessage();

            throw new OiisVarSettingException(m_owner, this, exMsg);
        }
    }

    /**
     * Both overloads require the owner to be an OiisCompContext; any other owner fails the cast.
     */
    public Object doQuery(OiiiLibraryID lid, String queryName,
                          Vector inputs) throws OiifbCancelException {
        return (((OiisCompContext)m_owner).doQuery(lid, queryName, inputs));
    }

    public Object doQuery(OiiiLibraryID lid, String queryName, Vector inputs,
                          Object defaultVal,
                          OiilExceptionHandler[] queryExcHandlerArr) throws OiifbCancelException {
        return (((OiisCompContext)m_owner).doQuery(lid, queryName, inputs,
                                                   defaultVal,
                                                   queryExcHandlerArr));
    }

    /**
     * Data type ID, one of STRING_TYPE_ID..STRINGLIST_TYPE_ID, or -1 until setType or computeType
     * assigns it.
     */
    private int m_type = -1; // Type of the variable

    public void setType(int type) {
        m_type = type;
    }

    public int getType() {
        return (m_type);
    }

    /**
     * Maps a type ID to its OiisDataTypes name: 3 gives the BOOL name, while -1 or any unknown ID
     * gives the STRING name, so untyped variables are treated as strings.
     */
    public static String getTypeString(int nType) {
        String sType = OiisDataTypes.STRING.getName();
        switch (nType) {
        case STRING_TYPE_ID:
            sType = OiisDataTypes.STRING.getName();
            break;
        case NUMBER_TYPE_ID:
            sType = OiisDataTypes.NUMBER.getName();
            break;
        case BOOL_TYPE_ID:
            sType = OiisDataTypes.BOOL.getName();
            break;
        case STRINGLIST_TYPE_ID:
            sType = OiisDataTypes.STRINGLIST.getName();
            break;
        default:
            sType = OiisDataTypes.STRING.getName();
            break;
        }
        return (sType);
    }

    /**
     * Infers the type only when none is set and a value exists. It needs an exact class match, so
     * a subclass of a type class leaves m_type at -1.
     */
    public void computeType() {
        if (m_type == -1 && m_val != null) {
            if (m_val.getClass().equals(OiisDataTypes.BOOL.getTypeClass())) {
                m_type = BOOL_TYPE_ID;
            } else if (m_val.getClass().equals(OiisDataTypes.NUMBER.getTypeClass())) {
                m_type = NUMBER_TYPE_ID;
            } else if (m_val.getClass().equals(OiisDataTypes.STRING.getTypeClass())) {
                m_type = STRING_TYPE_ID;
            } else if (m_val.getClass().equals(OiisDataTypes.STRINGLIST.getTypeClass())) {
                m_type = STRINGLIST_TYPE_ID;
            }
        }
    }

    public void setAllValueList(String sVal) {
        m_sAllValsString = sVal;
    }

    public String getAllValueList() {
        return m_sAllValsString;
    }

    public static String instantiate(String sText, OiisVariableOwner vo) {
        return OiisIdentifierOps.instantiateString(sText, vo);
    }

    public int getValueType() {
        return (m_nValueType);
    }


    // clone mode
    public void invalidateValue() {
        m_bInvalidatedValue = true;
    }

    public boolean isInvalidatedValue() {
        return m_bInvalidatedValue;
    }

    /**
     * Only GUI, response-file and command-line sources count as user-set; code block, calculated,
     * parent, default and clone values do not.
     */
    public boolean isValueSetByUser() {
        return m_nValueType == VAL_GUI || m_nValueType == VAL_RSP ||
               m_nValueType == VAL_CMDLINE;
    }

    public boolean isValueFromCloneXML() {
        return m_nValueType == VAL_CLONE;
    }

    public void setUserInputFromCloneXML(boolean bUserInput) {
        m_bUserInput = bUserInput;
    }

    public boolean getUserInputFromCloneXML() {
        return m_bUserInput;
    }

    public void setValueTypeAsCloneXML() {
        m_nValueType = VAL_CLONE;
    }

    /**
     * Indexes VALUE_TYPE_LOG with m_nValueType, so it needs one of the VAL_ constants.
     */
    public String getValueTypeLogString() { // return Translated String
        return OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                            VALUE_TYPE_LOG[m_nValueType]);
    }

    /**
     * Strings are parsed into the declared type, while other objects are stored as they are. Any
     * set, including null, clears the invalidated flag that clone mode sets.
     */
    private void setValueImpl(Object val) {
        if (val instanceof String) {
            m_val =
                    OiisDataTypes.getValueObject((String)val, getTypeString(m_type));
        } else {
            m_val = val;
        }
        m_bInvalidatedValue = false;
    }

    public String toString() {
        return "name:" + getName() + ":val:" + m_val + ":advice:" +
               getAdvice() + ":invalid:" + isInvalidatedValue() + ":isValueSet:" +
               isValueSet();
    }

    public void setExtendsFrom(String sExtendsFrom) {
        m_sExtendsFrom = sExtendsFrom;
    }

    /**
     * Replaces a null value with the empty string on first read, so callers never get null.
     */
    public String getExtendsFrom() {
        if (m_sExtendsFrom == null) {
            m_sExtendsFrom = "";
        }
        return m_sExtendsFrom;
    }

    public void setPublish(boolean bPublish) {
        m_bPublish = bPublish;
    }

    public boolean isPublish() {
        return m_bPublish;
    }

    public void setAllowAssignment(boolean bAllowAssignment) {
    }

    public boolean isAllowAssignment() {
        return false;
    }

    public void setHandleErrors(boolean bHandleErrors) {
        m_bHandleErrors = bHandleErrors;
    }

    public boolean isHandleErrors() {
        return m_bHandleErrors;
    }

    public void setShowInOSP(boolean bShowInOSP) {
    }

    public boolean isShowInOSP() {
        return false;
    }

    public void setValueReqd(boolean bValueReqd) {
        m_bValueReqd = bValueReqd;
    }

    public boolean isValueReqd() {
        return m_bValueReqd;
    }

    public void setSuppressedOnSilent(boolean bSuppress) {
        m_bSuppressedOnSilent = bSuppress;
    }

    public boolean isSuppressedOnSilent() {
        return m_bSuppressedOnSilent;
    }
}
