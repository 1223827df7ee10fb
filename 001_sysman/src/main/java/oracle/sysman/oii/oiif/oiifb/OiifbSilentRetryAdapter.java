/*
 * Silent-mode retry handler. It writes the failure to the console and to the log, then answers
 * without waiting for anyone.
 */
package oracle.sysman.oii.oiif.oiifb;

import java.util.logging.Logger;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * Retry handler of silent mode: nobody can answer, so the failure is logged and the
 * action is ignored when the caller allows going on, otherwise the session stops.
 */
public class OiifbSilentRetryAdapter implements OiifbIRetry
{
   private static final Logger _logger = Logger.getLogger(OiifbSilentRetryAdapter.class.getName());

   private String m_sMessage;
   private int m_iOptionFlags;
   private int m_iClassifier;

   /**
    * @param sMessage the failure message
    * @param iOptionFlags the choices the caller allows (2 retry, 4 continue)
    * @param iClassifier kind of failure (0 action error, 1 other error)
    */
   public OiifbSilentRetryAdapter(String sMessage, int iOptionFlags, int iClassifier)
   {
      m_sMessage = sMessage;
      m_iOptionFlags = iOptionFlags;
      m_iClassifier = iClassifier;
   }

   /**
    * @return CONTINUE when allowed, else STOP_ALL (a retry could never change in silent mode)
    */
   public int doModal()
   {
      // Retry is never chosen. For example, flags 6 (retry and continue) give CONTINUE (4), while
      // flags 2 (retry only) give STOP_ALL (16).
      int iResult = ((m_iOptionFlags & CONTINUE) == CONTINUE) ? CONTINUE : STOP_ALL;
      String sMsg = (m_sMessage == null) ? "" : m_sMessage;
      OiiolTextLogger.writeMessageToConsole(sMsg);
      // The log line records the chosen answer with the classifier, so a silent run shows how each
      // failure was settled.
      _logger.info(sMsg + " [classifier " + m_iClassifier + ", answer " + iResult + "]");
      return iResult;
   }
}
