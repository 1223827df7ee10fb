/*
 * Wizard step that looks up the local host and logs its canonical name. When the address is a
 * loopback one or cannot be resolved, it asks the user through the interface manager whether to go
 * on. A usable name passes without a dialog; otherwise the user's answer picks the direction.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Checks the local host name: it must resolve to an address that is not a loopback one,
 * or remote tools cannot reach this host. A bad name is a warning; the user may go on or
 * go back.
 */
public class OiifwHostNameWCDE implements OiifbCondWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwHostNameWCDE.class.getName());

   private final int m_iNext;

   /**
    * @param vo the session's variable owner (the check needs none of its variables)
    * @param iNext index of the step to run next, -1 to go on in order
    */
   public OiifwHostNameWCDE(OiisVariableOwner vo, int iNext)
   {
      m_iNext = iNext;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Checks the host name and warns when it is not usable.
    * @return 0 to go on, 1 to go back
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      String sHost;
      String sProblem = null;
      try
      {
         InetAddress oAddr = InetAddress.getLocalHost();
         sHost = oAddr.getCanonicalHostName();
         // For a loopback host the problem text is its address, which fills the second slot of the
         // warning message.
         if (oAddr.isLoopbackAddress())
            sProblem = oAddr.getHostAddress();
      }
      catch (UnknownHostException e)
      {
         sHost = e.getMessage();
         // String.valueOf turns a null message into the text "null", so sProblem is never null
         // here and a failed lookup always reaches the warning.
         sProblem = String.valueOf(e.getMessage());
      }
      _logger.info("Local host name: " + sHost);
      if (sProblem == null)
         return 0;
      String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_HOSTNAME_WARNING",
                                                 new String[] { sHost, sProblem });
      // A true answer from showWarning maps to going on, false to going back to the page.
      return OiicSessionInterfaceManager.getInterfaceManager().showWarning(sMsg) ? 0 : 1;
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

   /** Nothing is held. */
   public void dispose()
   {
   }
}
