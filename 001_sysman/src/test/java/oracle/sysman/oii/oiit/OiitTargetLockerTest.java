/*
 * Checks the lock directory rules of OiitTargetLocker. The conflict resolver always gives up, so
 * any conflict surfaces as an exception at once. The test takes and releases locks of this
 * process, then plants a writer lock file under another process's name, and checks that backdating
 * the file lets a new writer lock remove it.
 */
package oracle.sysman.oii.oiit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lock rules: a writer of another process keeps readers out until its heartbeat is stale; locks of
 * this process do not conflict; releasing twice is harmless.
 */
public class OiitTargetLockerTest
{
  @TempDir
  Path tmp;

  /**
   * Returns false for every attempt, so the locker never retries.
   */
  private static final OiitConflictResolver GIVE_UP = (sDir, iAttempt) -> false;

  @Test
  public void otherProcessWriterBlocksUntilStale() throws Exception
  {
    Path locks = Files.createDirectories(tmp.resolve("locks"));
    OiitTargetLocker locker = new OiitTargetLocker(locks.toString(), GIVE_UP);

    OiitLockHeartbeat reader = locker.getReaderLock();
    // A reader and a writer held by the same process do not block each other.
    OiitLockHeartbeat writer = locker.getWriterLock();
    writer.releaseLock();
    writer.releaseLock();
    reader.releaseLock();
    // Releasing both locks, one of them twice, must delete every lock file.
    assertTrue(locks.toFile().list().length == 0);

    File other = Files.writeString(locks.resolve("writer_999999_elsewhere_0.lock"), "").toFile();
    assertThrows(OiitTargetLockNotAvailableException.class, () -> locker.getReaderLock());
    // Moves the file's modification time back one hour, so its heartbeat counts as stale.
    assertTrue(other.setLastModified(System.currentTimeMillis() - 3600 * 1000L));
    OiitLockHeartbeat late = locker.getWriterLock();
    // Taking the writer lock deletes the stale lock file.
    assertFalse(other.exists());
    late.releaseLock();
  }
}
