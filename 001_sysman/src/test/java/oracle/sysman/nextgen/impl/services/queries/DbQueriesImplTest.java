/*
 * The database probe counts a database as up only while the lk file in <home>/dbs is locked. So
 * the test checks a missing file, an unlocked file and a file locked by a child JVM running this
 * class's main. It then checks that the file's content is untouched.
 */
package oracle.sysman.nextgen.impl.services.queries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database counts as up while another process holds the lock on its lk file; the probe leaves
 * the file as it is. No native query library is on this machine.
 */
public class DbQueriesImplTest
{
  @TempDir
  Path tmp;

  @Test
  public void upWhileAnotherProcessLocksTheLkFile() throws Exception
  {
    // The probe looks for the SID in upper case: "orcl" becomes lkORCL.
    Path lk = Files.createDirectories(tmp.resolve("oh/dbs")).resolve("lkORCL");
    DbQueriesImpl q = new DbQueriesImpl();
    // No lk file at all means down.
    assertFalse(q.isDatabaseUp(tmp.resolve("oh").toString(), "orcl"));
    Files.writeString(lk, "pid 42");
    // The file exists but nobody locks it, which still means down.
    assertFalse(q.isDatabaseUp(tmp.resolve("oh").toString(), "orcl"));

    // The lock has to come from another process: within one JVM an overlapping FileChannel lock
    // throws OverlappingFileLockException instead of showing the file as locked.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), DbQueriesImplTest.class.getName(), lk.toString()).start();
    try
    {
      // Waiting for the child's line makes sure the lock is held before probing.
      assertEquals("locked", new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
      assertTrue(q.isDatabaseUp(tmp.resolve("oh").toString(), "orcl"));
    }
    finally
    {
      // Killing the child ends the lock, and waitFor makes sure it is gone before the test ends.
      p.destroy();
      p.waitFor();
    }
    assertEquals("pid 42", Files.readString(lk));
  }

  /** Run in the other process: locks the file args[0] until killed. */
  public static void main(String[] args) throws Exception
  {
    // The file and lock are never released here; they last until the process is killed, or for at
    // most a minute.
    RandomAccessFile f = new RandomAccessFile(args[0], "rw");
    f.getChannel().lock();
    System.out.println("locked");
    System.out.flush();
    Thread.sleep(60000);
  }
}
