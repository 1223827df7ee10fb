/*
 * Runs as a wizard step that reads ORACLE_HOME and ORACLE_HOME_NAME and checks them with validate.
 * validate returns the first failing rule's message, or null when both values are valid. Clone
 * sessions get a different message for an unset variable. An error throws in silent mode, and
 * otherwise is shown with a return of 1 so the wizard goes back.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.io.File;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Checks ORACLE_HOME and ORACLE_HOME_NAME before the home is used: the home must be an
 * absolute path, the name must be set and made of letters, digits and underscores. A bad
 * value ends a silent run; an interactive one reports it and goes back.
 */
public class OiifwValidateOraHomeVarsWCCE implements OiifbCondWizOperation
{
   private OiisVariableOwner m_vo;
   /**
    * Fixed at construction and handed back unchanged by getNext.
    */
   private final int m_iNext;

   /**
    * @param vo the session's variable owner
    * @param iNext index of the step to run next, -1 to go on in order
    */
   public OiifwValidateOraHomeVarsWCCE(OiisVariableOwner vo, int iNext)
   {
      m_vo = vo;
      m_iNext = iNext;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Checks the two variables.
    * @return 0 when both are valid, 1 to go back
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      // The session supplies the clone flag, which picks only the wording of the unset-variable
      // messages.
      String sError = validate(value("ORACLE_HOME"), value("ORACLE_HOME_NAME"), m_vo.getSession().isCloneMode());
      if (sError == null)
         return 0;
      if (OiicPullSession.isSilentMode())
         throw new OiifbEndIterateException(sError);
      OiifmAlert.displayError(sError);
      return 1;
   }

   /**
    * @param bClone true in a clone session, whose message for an unset variable names cloning
    * @return the error message for the values, or null when they are valid
    */
   static String validate(String sHome, String sName, boolean bClone)
   {
      String sRes = "oracle.sysman.oii.oiir.OiirRuntimeRes";
      // The rules are checked in order: home set, home absolute, name set, then name characters.
      // Only the first failure is reported, and a value of only spaces counts as unset.
      if (sHome == null || sHome.trim().length() == 0)
         return bClone ? OiixResourceBundle.getString(sRes, "S_VAR_NOT_SET_CLONE", new String[] { "ORACLE_HOME" })
                       : OiixResourceBundle.getString(sRes, "OUI-22006");
      // Whether a path is absolute follows the platform's java.io.File rules. For example, /u01/oh
      // is absolute on Unix but not on Windows, where a drive or UNC prefix is needed.
      if (!new File(sHome).isAbsolute())
         return OiixResourceBundle.getString(sRes, "S_ERR_OH_NOT_ABSOLUTE", new String[] { sHome });
      if (sName == null || sName.trim().length() == 0)
         return bClone ? OiixResourceBundle.getString(sRes, "S_VAR_NOT_SET_CLONE", new String[] { "ORACLE_HOME_NAME" })
                       : OiixResourceBundle.getString(sRes, "S_ERR_OHNAME_NULL");
      // The whole name must match and it is not trimmed. db_home1 passes, while db-home, my home
      // and a name with a leading space all fail.
      if (!sName.matches("[A-Za-z0-9_]+"))
         return OiixResourceBundle.getString(sRes, "S_ERR_OH_NAME_INVALID", new String[] { sName });
      return null;
   }

   /**
    * A missing variable or a non-string value gives null, which validate reports as unset.
    */
   private String value(String sVar)
   {
      OiisVariable oVar = m_vo.getVariable(sVar);
      Object oValue = (oVar == null) ? null : oVar.getValue();
      return (oValue instanceof String) ? (String)oValue : null;
   }

   /** @return index of the step to run next, -1 to go on in order */
   public int getNext()
   {
      return m_iNext;
   }

   /** @return the class name */
   public String getName()
   {
      return getClass().getName();
   }

   /** Drops the variable owner. */
   public void dispose()
   {
      m_vo = null;
   }
}
