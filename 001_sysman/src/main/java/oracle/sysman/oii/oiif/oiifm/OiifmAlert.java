/*
 * Routes every installer alert to one place and returns the chosen button. All displayAlert forms
 * end in the seven-argument one. That form hands the alert to the current session interface
 * manager, or, when there is none, writes it to the console and the log and returns the default
 * answer without asking. The other forms fill in the severity, the selectability or a separate log
 * text, and formatAlertMessageForLog builds the log line.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Alerts of the installer. They go to the current interface manager: a dialog in graphical
 * mode, the log in silent mode. Alert types: 10 warning, 20 error, 30 question,
 * 40 information, 50 error. Buttons and answers are bit flags: 1 Yes/OK, 2 No, 4 Cancel.
 * Severities: 10 warning, 20 critical error.
 */
public final class OiifmAlert
{
   private static final Logger _logger = Logger.getLogger(OiifmAlert.class.getName());
   /**
    * Resource bundle that supplies the error title and the log prefixes.
    */
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

   /** Severity of a warning. */
   public static final int SEVERITY_WARNING = 10;
   /** Severity of a critical error. */
   public static final int SEVERITY_ERROR = 20;

   private OiifmAlert()
   {
   }

   /**
    * Shows an alert whose severity follows from its type.
    * @return the button chosen
    */
   public static int displayAlert(String sTitle, String sMsg, int iType, int iButtons, int iDefault)
   {
      // Types 20 and 50 are critical; every other type, question and information included, gets
      // the warning severity.
      int iSeverity = (iType == 20 || iType == 50) ? SEVERITY_ERROR : SEVERITY_WARNING;
      return displayAlert(sTitle, sMsg, iType, iButtons, iDefault, iSeverity);
   }

   /**
    * Shows an alert.
    * @return the button chosen
    */
   public static int displayAlert(String sTitle, String sMsg, int iType, int iButtons, int iDefault, int iSeverity)
   {
      return displayAlert(sTitle, sMsg, iType, iButtons, iDefault, iSeverity, false);
   }

   /**
    * Shows an alert whose text the user may select (to copy commands from it).
    * @return the button chosen
    */
   public static int displayAlert(String sTitle, String sMsg, int iType, int iButtons, int iDefault, int iSeverity,
                                  boolean bSelectable)
   {
      OiicSessionInterfaceManager oIM = OiicSessionInterfaceManager.getInterfaceManager();
      // With no interface manager no one can answer, so the caller gets iDefault; for example, an
      // error whose default is OK (1) returns 1.
      if (oIM == null)
      {
         String sLog = formatAlertMessageForLog(iSeverity, sMsg);
         OiiolTextLogger.writeMessageToConsole(sLog);
         _logger.info(sLog);
         return iDefault;
      }
      return oIM.displayAlert(sTitle, sMsg, iType, iButtons, iDefault, iSeverity, bSelectable);
   }

   /**
    * Writes a separate message to the log, then shows the alert.
    * @param sLogMsg the text for the log (for example with more detail)
    * @return the button chosen
    */
   public static int displayAlert(String sTitle, String sMsg, String sLogMsg, int iType, int iButtons, int iDefault,
                                  int iSeverity)
   {
      // This text is logged before the alert, and in silent mode the alert's own text is logged
      // after it as well.
      if (sLogMsg != null)
         _logger.info(formatAlertMessageForLog(iSeverity, sLogMsg));
      return displayAlert(sTitle, sMsg, iType, iButtons, iDefault, iSeverity);
   }

   /**
    * Shows an error with an OK button and the standard error title.
    */
   public static void displayError(String sMsg)
   {
      displayError(sMsg, OiixResourceBundle.getString(RES, "S_ERROR"));
   }

   /**
    * Shows an error with an OK button.
    */
   public static void displayError(String sMsg, String sTitle)
   {
      // Type 20 with button 1 and default 1 gives an error with a single OK button, which also
      // answers 1 when no one can be asked.
      displayAlert(sTitle, sMsg, 20, 1, 1, SEVERITY_ERROR);
   }

   /**
    * Prefixes an alert text for the log by its severity.
    * @param iSeverity 10 warning, 20 error, other information
    * @param sMsg the text
    * @return the text for the log
    */
   public static String formatAlertMessageForLog(int iSeverity, String sMsg)
   {
      String sKey;
      // Only the exact values 10 and 20 get the warning and error prefixes; any other severity,
      // such as 0, is logged as information.
      if (iSeverity == SEVERITY_ERROR)
         sKey = "S_LOG_ALERT_ERROR";
      else if (iSeverity == SEVERITY_WARNING)
         sKey = "S_LOG_ALERT_WARNING";
      else
         sKey = "S_LOG_ALERT_INFO";
      // A null message logs the prefix alone.
      return OiixResourceBundle.getString(RES, sKey) + (sMsg == null ? "" : sMsg);
   }
}
