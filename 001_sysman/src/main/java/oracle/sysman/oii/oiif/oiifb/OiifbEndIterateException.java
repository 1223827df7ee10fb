/*
 * Ends a wizard iteration, keeping the exception that caused the end when it has one.
 */
package oracle.sysman.oii.oiif.oiifb;

/**
 * Ends a wizard iteration. It may carry the exception that caused the end.
 */
public class OiifbEndIterateException extends Exception
{
   private Exception m_exception = null;

   /**
    * @param sMsg reason of the end
    */
   public OiifbEndIterateException(String sMsg)
   {
      super(sMsg);
   }

   /**
    * @param cause the exception that ends the iteration
    */
   public OiifbEndIterateException(Throwable cause)
   {
      super(cause == null ? null : cause.getMessage(), cause);
      // A cause that is an Error, not an Exception, stays the Throwable cause, but getException
      // returns null for it.
      if (cause instanceof Exception)
         m_exception = (Exception)cause;
   }

   /**
    * @return the exception that ended the iteration, or null
    */
   public Exception getException()
   {
      return m_exception;
   }
}
