/*
 * A checked exception that carries only a message, for ending the install at the user's request.
 */
package oracle.sysman.oii.oiif.oiifb;

/**
 * Ends the installer on the user's request (not an error of the install).
 */
public class OiifbUserEndException extends Exception
{
   /**
    * @param sMsg message shown or logged for the end
    */
   public OiifbUserEndException(String sMsg)
   {
      super(sMsg);
   }
}
