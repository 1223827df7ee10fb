/*
 * Checks the lock of a .ssh directory. getLock creates a lock file holding the given text, and a
 * second getLock on the held lock throws FileLockException naming LocalHost and the file.
 * releaseLock deletes the file and may be called again once the file is gone.
 */
package oracle.sysman.prov.ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SSHDirectoryLockerTest
{
  @TempDir
  Path tmp;

  @Test
  public void lockIsTakenRefusedWhileHeldAndReleased() throws Exception
  {
    // The retry count is set to 0 before the locker is created, since the refused getLock below is
    // expected to fail at once.
    System.setProperty("oracle.sysman.prov.ssh.lock_retry_count", "0");
    // tmp holds no .ssh directory yet, so the lock file below can only appear if getLock creates
    // that directory.
    String sshDir = tmp.resolve(".ssh").toString();
    File lock = new File(sshDir, "lock");
    SSHDirectoryLocker locker = new SSHDirectoryLocker();

    locker.getLock("setup by test", sshDir);
    assertEquals("setup by test", Files.readString(lock.toPath()));

    FileLockException held = assertThrows(FileLockException.class, () -> locker.getLock(null, sshDir));
    assertTrue(held.getMessage().contains("LocalHost") && held.getMessage().contains(lock.getPath()),
               held.getMessage());

    locker.releaseLock(sshDir);
    assertFalse(lock.exists());
    // A second release, with no lock file left, must not throw.
    locker.releaseLock(sshDir);
  }
}
