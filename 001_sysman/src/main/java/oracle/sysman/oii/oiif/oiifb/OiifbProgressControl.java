/*
 * A stop flag shared between the thread that requests a stop and the actions that poll it. Every
 * method is synchronized, so a stop set on one thread is seen by canContinue on another.
 */
package oracle.sysman.oii.oiif.oiifb;

/**
 * Lets the actions phase be stopped from outside (for example by the Stop button of the
 * progress page). Actions test {@link #canContinue()} between steps.
 */
public class OiifbProgressControl
{
   private boolean m_bStop = false;
   /**
    * Held as a Boolean so getCancelCondition can hand it out as an Object. It goes back to false
    * on reset.
    */
   private Boolean m_cancelCondition = Boolean.FALSE;

   /**
    * @return false once a stop was requested
    */
   public synchronized boolean canContinue()
   {
      return !m_bStop;
   }

   /**
    * @return a Boolean: true when the stop cancels the whole session
    */
   public synchronized Object getCancelCondition()
   {
      return m_cancelCondition;
   }

   /**
    * Requests a stop.
    * @param bCancelSession true to cancel the whole session, false for the current component
    */
   public synchronized void stop(boolean bCancelSession)
   {
      m_bStop = true;
      // The scope of the latest request replaces any earlier one.
      m_cancelCondition = Boolean.valueOf(bCancelSession);
   }

   /**
    * Clears a stop request.
    */
   public synchronized void reset()
   {
      m_bStop = false;
      m_cancelCondition = Boolean.FALSE;
   }
}
