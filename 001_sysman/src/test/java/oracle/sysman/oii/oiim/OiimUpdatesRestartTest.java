/*
 * Checks two helpers used when restarting with downloaded updates. findOUIDiskInStage looks under
 * Shiphome/<id> in a download directory for a stage/Disk1 directory and returns its absolute path,
 * or null. updateOPatch copies the OPatch tree from the directory named by
 * oracle.installer.scratchPath into a home. It returns false when that directory holds no such
 * tree.
 */
package oracle.sysman.oii.oiim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finds the Disk1 directory of a downloaded update and copies OPatch into a home.
 */
public class OiimUpdatesRestartTest
{
  @TempDir
  Path tmp;

  @Test
  public void findDisk1AndUpdateOPatch() throws Exception
  {
    Path disk1 = tmp.resolve("dl/Shiphome/4711/stage/Disk1");
    Files.createDirectories(disk1);
    // A sibling directory with no Disk1 must not be chosen instead.
    Files.createDirectories(tmp.resolve("dl/Shiphome/4711/aaa/other"));
    OiimUpdatesRestart updates = new OiimUpdatesRestart();
    assertEquals(disk1.toAbsolutePath().toString(),
        updates.findOUIDiskInStage(tmp.resolve("dl").toString(), 4711));
    Files.createDirectories(tmp.resolve("dl/Shiphome/42/empty"));
    // An id whose directory holds no Disk1 gives null.
    assertNull(updates.findOUIDiskInStage(tmp.resolve("dl").toString(), 42));

    Path scratch = tmp.resolve("scratch");
    Files.createDirectories(scratch.resolve("OPatch/lib"));
    Files.writeString(scratch.resolve("OPatch/opatch"), "#!/bin/sh\n");
    Files.writeString(scratch.resolve("OPatch/lib/opatch.jar"), "jar");
    // The previous value is saved so finally can restore or clear it, since the property is shared
    // by the whole JVM.
    String sOld = System.getProperty("oracle.installer.scratchPath");
    System.setProperty("oracle.installer.scratchPath", scratch.toString());
    try
    {
      Path oh = tmp.resolve("oh");
      Files.createDirectories(oh);
      assertTrue(OiimUpdatesRestart.updateOPatch(oh.toString()));
      assertEquals("jar", Files.readString(oh.resolve("OPatch/lib/opatch.jar")));
      assertTrue(Files.exists(oh.resolve("OPatch/opatch")));
      // With the scratch path pointing at a directory that does not exist, updateOPatch returns
      // false.
      System.setProperty("oracle.installer.scratchPath", tmp.resolve("none").toString());
      assertFalse(OiimUpdatesRestart.updateOPatch(oh.toString()));
    }
    finally
    {
      if (sOld == null)
        System.clearProperty("oracle.installer.scratchPath");
      else
        System.setProperty("oracle.installer.scratchPath", sOld);
    }
  }
}
