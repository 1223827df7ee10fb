/*
 * Runs as a wizard step before the actions phase and compares the total space required by the
 * dependency engine with the usable space of the file system under ORACLE_HOME. It passes when the
 * free space is unknown or large enough. When the space is short, silent mode throws an exception,
 * while interactive mode shows an error and returns 1 so the wizard goes back.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.io.File;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Checks, before the actions phase, that the home's file system has room for the
 * components to install. When it has not, an interactive run goes back to the previous
 * page and a silent run ends.
 */
public class OiifwValidateDiskSpaceWCCE implements OiifbCondWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwValidateDiskSpaceWCCE.class.getName());
   /**
    * Bytes per mebibyte, used only to turn the message values into MB.
    */
   private static final long MB = 1024L * 1024L;

   private OiisVariableOwner m_vo;

   /**
    * @param vo the session's variable owner
    */
   public OiifwValidateDiskSpaceWCCE(OiisVariableOwner vo)
   {
      m_vo = vo;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Compares the space the install needs with the free space of the home's file system.
    * @return 0 when there is room, 1 to go back
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      OiicPullSession oSession = m_vo.getSession();
      OiiodDepEngine oEngine = oSession.getDepEngine();
      Object oHome = m_vo.getVariable("ORACLE_HOME").getValue();
      // With no dependency engine, or no string home, the check is skipped and the wizard moves
      // on.
      if (oEngine == null || !(oHome instanceof String))
         return 0;
      // The total is read only after this call with true has been made on the engine.
      oEngine.getRequiredSpace(true);
      long lRequired = oEngine.getTotalRequiredSpace();
      long lFree = getFreeSpace((String)oHome);
      _logger.info("Disk space for " + oHome + ": required " + lRequired + " bytes, free " + lFree + " bytes");
      // A free space of -1 means unknown, and the check passes. Equal values also pass.
      if (lFree < 0 || lRequired <= lFree)
         return 0;
      // The required size is rounded up and the free size rounded down. For example, 1,572,864
      // required bytes give (1572864 + 1048575) / 1048576 = 2 MB, while 1,048,575 free bytes give
      // 0 MB.
      String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_ENOUGH_DISK_SPACE",
            new Object[] { oHome, Long.valueOf((lRequired + MB - 1) / MB), Long.valueOf(lFree / MB) });
      if (OiicPullSession.isSilentMode())
         throw new OiifbEndIterateException(sMsg);
      OiifmAlert.displayError(sMsg);
      return 1;
   }

   /**
    * @return the usable space of the file system holding the path (its nearest existing
    *         parent when it does not exist yet), or -1 when unknown
    */
   static long getFreeSpace(String sPath)
   {
      // Walks up to the nearest parent that exists. For /u01/app/oh where only /u01 exists, the
      // usable space of /u01 is measured.
      File oDir = new File(sPath).getAbsoluteFile();
      while (oDir != null && !oDir.exists())
         oDir = oDir.getParentFile();
      // A null result means not even the root of the path exists.
      return (oDir == null) ? -1 : oDir.getUsableSpace();
   }

   /** @return -1: go on in order */
   public int getNext()
   {
      return -1;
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
