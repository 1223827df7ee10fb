package oracle.sysman.oii.oiif.oiifb;

/**
 * Asks what to do after a failed action.
 */
public interface OiifbIRetry
{
   /** Retry the action. */
   int RETRY = 2;
   /** Go on, ignoring the failure. */
   int CONTINUE = 4;
   /** Stop the whole session. */
   int STOP_ALL = 16;
   /** Stop only the current component. */
   int STOP_ONLY = 32;

   /**
    * Asks the user (or decides in silent mode).
    * @return RETRY, CONTINUE, STOP_ALL or STOP_ONLY
    */
   int doModal();
}
