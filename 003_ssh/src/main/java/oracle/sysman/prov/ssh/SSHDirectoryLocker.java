package oracle.sysman.prov.ssh;

import com.oracle.cie.nextgen.common.utils.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * This class provides functionality necessary for locking and unlocking
 * the .ssh directory during various operations to prevent simultaneous
 * updation of authorised_keys file.
 *
 */
public class SSHDirectoryLocker {


  /**
   * The lock is simply the presence of a file named "lock" in the .ssh directory.
   */
  private static final Logger _logger = Logger.getLogger(SSHDirectoryLocker.class.getName());

  public SSHDirectoryLocker() {
  }

  /**
   * Wait for lock_retry_count * lock_sleep_time (default - 120 * 30 secs) if 
   * the lock could not be acquired. If the Lock still could not be acquired, 
   * throw a FileLockException. 
   *
   * params sshDir - the .ssh directory to be locked
   */
  
  protected void getLock(String lock_comment, String sshDir ) throws FileLockException 
  {
     // With the defaults, the wait is up to 120 tries of 30000 ms, i.e. 3600000 ms or one hour. A
     // retry count of 0 fails at once if the lock exists.
     int lockretry_cnt   = getLockRetryCount();
     int locksleep_time  = getLockSleepTime();
     String lock_loc     = getLockLocation(sshDir);

     File lock = new File(lock_loc);
     _logger.info("Trying to get Lock ....");
     if( lock.exists() )
     {
        // An interrupt only cuts the current sleep short. The count still goes down.
        for( ; lockretry_cnt != 0; lockretry_cnt-- )
        {
           try 
           {
              _logger.info("Sleeping for " + locksleep_time + " ms");
              Thread.sleep(locksleep_time);
           } 
           catch( InterruptedException ie ) {}

           if( !lock.exists() )
              break;

           _logger.info("Trying to get Lock ...." + lockretry_cnt);
        }
     }

     if( lock.exists() )
     {
        String args[] = new String[2];
        args[0] = "LocalHost";
        args[1] = lock_loc;
        _logger.info("FailedNodes "+args[0]+ " lock_loc "+args[1]);
        String errorMessage = OiixResourceBundle.getString("oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes", "PROV-16046",args);
            // The failed node is always reported as "LocalHost".
            throw new FileLockException("PROV-16046", errorMessage);
     }

      // A non-blank comment is appended to the lock file, showing who holds it.
      try {
      if( !lock.createNewFile() )
      {
        // Another process took the lock since the check above: wait for it the same way.
        getLock(lock_comment, sshDir);
        return;
      }

      if (!Util.isNullOrBlank(lock_comment, true))
      {
        BufferedWriter bufferWritter = new BufferedWriter(new FileWriter(lock,true));
        bufferWritter.write(lock_comment);
        bufferWritter.close();
      }

    } catch( IOException ioe ) {
     throw new FileLockException(ioe);
    }

    _logger.info("Lock Acquired");
  }

  private int getLockRetryCount()
  {
    int lock_retry_count = 120;
    String lock_count = System.getProperty("oracle.sysman.prov.ssh.lock_retry_count");

    if( lock_count != null) {
      _logger.info("lock_count "+lock_count);
      lock_retry_count = Integer.getInteger("oracle.sysman.prov.ssh.lock_retry_count");
    }

    _logger.info("Lock Retry Count " + lock_retry_count);
    return lock_retry_count;
  }

  private int getLockSleepTime()
  {
    int lock_sleep_time =  30000;
    // The time is read in seconds and lock_sleep_time is in milli-seconds
    String lock_stime = System.getProperty ("oracle.sysman.prov.ssh.lock_sleep_time");

    // The property is in seconds, e.g. 10 gives 10000 ms.
    if( lock_stime != null)
    {
      lock_sleep_time = Integer.getInteger ("oracle.sysman.prov.ssh.lock_sleep_time");
      lock_sleep_time = 1000 * lock_sleep_time;
    }

    _logger.info("Lock Sleep Time " + lock_sleep_time);
    return lock_sleep_time;
  }

  private String getLockLocation(String sshDir)
  {
    // Create the ssh dir if it does not exist
    File sshDir_d = new File(sshDir);
    // mkdir creates only the last directory, not missing parents.
    if( !sshDir_d.exists() )
       sshDir_d.mkdir();

    String lock = SSHSetupUtil.getNativePath(sshDir, "lock");
    _logger.info("Lock Location : " + lock);
    return lock;
  }

  /**
   * Release the lock acquired for .ssh directory
   *
   * @param sshDir The .ssh directory to be locked
   */
  protected void releaseLock(String sshDir) throws FileLockException
  {

    // A missing lock file is not an error. A lock file that can't be deleted throws PROV-16047 for
    // "LocalHost".
    String lock_loc = getLockLocation(sshDir);

    File lock = new File(lock_loc);
     _logger.info("Releasing Lock...");
    // If lock does not exist, then exception is not thrown
    if( lock.exists() )
    {
       if( !lock.delete() )
       {
         String failedNodes = "LocalHost";
         throw new FileLockException ("PROV-16047",
                OiixResourceBundle.getString("oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes","PROV-16047",new String[]{failedNodes,lock_loc}));
       }
       _logger.info("Lock Released");
    }
  }
}
