/*
 * Hands a single signal from one thread to another: signal sets a shared flag under the object's
 * lock and wakes waiters, and sync waits for the flag and clears it, so each signal releases one
 * sync call.
 */
package oracle.sysman.oii.oiif.oiifb;

/**
 * A one-shot gate: {@link #sync()} blocks until {@link #signal()} is called. A signal
 * given before the wait is kept, so it is not lost.
 */
public class OiifbSyncObject
{
   private boolean m_bSignalled = false;

   /**
    * Blocks the caller until a signal arrives, then consumes it.
    */
   public synchronized void sync()
   {
      while (!m_bSignalled)
      {
         try
         {
            wait();
         }
         catch (InterruptedException e)
         {
            // An interrupt ends the wait early; the flag is still cleared below, and the interrupt
            // status is restored for the caller.
            Thread.currentThread().interrupt();
            break;
         }
      }
      m_bSignalled = false;
   }

   /**
    * Releases a thread blocked in sync().
    */
   public synchronized void signal()
   {
      m_bSignalled = true;
      notifyAll();
   }
}
