/*
 * A cancel that carries its own scope: it stops either the whole session or only the current
 * component or step.
 */
package oracle.sysman.oii.oiif.oiifb;

import com.oracle.glcm.installer.common.iterator.CancelException;

/**
 * Raised when the user or an operation cancels. A session cancel stops the whole
 * session; otherwise only the current component or step is given up.
 */
public class OiifbCancelException extends CancelException
{
   /**
    * True unless a constructor sets it otherwise. A cause that is not itself a cancel therefore
    * cancels the whole session.
    */
   private boolean m_bCancelSession = true;

   /**
    * @param sMsg reason of the cancel
    * @param bCancelSession true to cancel the whole session
    */
   public OiifbCancelException(String sMsg, boolean bCancelSession)
   {
      super(sMsg);
      m_bCancelSession = bCancelSession;
   }

   /**
    * Cancels the session because of the given exception; a wrapped cancel keeps its scope.
    * @param cause the exception that caused the cancel
    */
   public OiifbCancelException(Throwable cause)
   {
      super(cause == null ? null : cause.getMessage(), cause);
      // Wrapping a component-only cancel keeps it component-only, rather than widening it to the
      // session.
      if (cause instanceof OiifbCancelException)
         m_bCancelSession = ((OiifbCancelException)cause).isCancelSession();
   }

   /**
    * @return true when the whole session is cancelled
    */
   public boolean isCancelSession()
   {
      return m_bCancelSession;
   }
}
