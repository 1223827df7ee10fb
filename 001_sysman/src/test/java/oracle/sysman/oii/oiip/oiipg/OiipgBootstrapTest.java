/*
 * Tests the bootstrap writer against a temporary directory. First, modifyOraInstLoc writes the
 * pointer file. Then writeRootScript produces orainstRoot.sh inside the inventory, plus a copy of
 * the pointer file next to it. The script's variables, its quoting, its modes and its shell syntax
 * are all checked. A second test routes writeInvLoc to a pointer path through a system property
 * and checks that the given group reaches all three files.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes the inventory pointer file and orainstRoot.sh for an inventory and group.
 */
public class OiipgBootstrapTest
{
  @TempDir
  Path tmp;

  /**
   * Reads a properties file fresh on each call, so every assertion sees what is on disk at that
   * moment.
   */
  private static Properties load(Path p) throws Exception
  {
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(p.toFile()))
    {
      props.load(in);
    }
    return props;
  }

  @Test
  public void pointerFileAndRootScript() throws Exception
  {
    Path ptr = tmp.resolve("etc/oraInst.loc");
    // The apostrophe in the directory name forces the script writer to escape a quote inside a
    // single-quoted shell value.
    Path inv = tmp.resolve("inv's dir");
    OiipgBootstrap.modifyOraInstLoc(inv.toString(), ptr.toString(), "dba");
    assertEquals(inv.toString(), load(ptr).getProperty("inventory_loc"));
    assertEquals("dba", load(ptr).getProperty("inst_group"));

    String sScript = new OiipgBootstrap().writeRootScript(ptr.toString(), inv.toString());
    assertEquals(inv.resolve("orainstRoot.sh").toString(), sScript);
    String s = Files.readString(Path.of(sScript));
    assertTrue(s.startsWith("#!/bin/sh\n"), s);
    assertTrue(s.contains("INVPTR='" + ptr + "'\n"), s);
    // Inside single quotes, each ' becomes '\'' (close the quote, add an escaped quote, reopen).
    // So "inv's dir" is expected as 'inv'\''s dir'.
    assertTrue(s.contains("INVLOC='" + inv.toString().replace("'", "'\\''") + "'\n"), s);
    assertTrue(s.contains("GRP='" + OiipgBootstrap.getCurrentGroupName() + "'\n"), s);
    // writeRootScript also leaves an oraInst.loc inside the inventory directory, naming the same
    // inventory.
    assertEquals(inv.toString(), load(inv.resolve("oraInst.loc")).getProperty("inventory_loc"));
    assertEquals("rwxrwx---", PosixFilePermissions.toString(Files.getPosixFilePermissions(Path.of(sScript))));
    assertEquals("rw-rw----",
        PosixFilePermissions.toString(Files.getPosixFilePermissions(inv.resolve("oraInst.loc"))));
    // sh -n only parses the script and never runs it. Exit status 0 means the quoting produced
    // valid syntax, and any parser output becomes the failure message.
    Process p = new ProcessBuilder("sh", "-n", sScript).redirectErrorStream(true).start();
    assertEquals(0, p.waitFor(), new String(p.getInputStream().readAllBytes()));
  }

  @Test
  public void writeInvLocKeepsTheGivenGroup() throws Exception
  {
    Path ptr = tmp.resolve("etc/oraInst.loc");
    Path inv = tmp.resolve("inv");
    // Saves the earlier value so that the finally block can restore it, or clear it if there was
    // none, and other tests are not affected.
    String sOld = System.getProperty("oracle.installer.invPtrLoc");
    System.setProperty("oracle.installer.invPtrLoc", ptr.toString());
    try
    {
      // The pointer path is not passed here; writeInvLoc must take it from
      // oracle.installer.invPtrLoc.
      new OiipgBootstrap().writeInvLoc(null, inv.toString(), "oinstall", null);
    }
    finally
    {
      if (sOld == null)
        System.clearProperty("oracle.installer.invPtrLoc");
      else
        System.setProperty("oracle.installer.invPtrLoc", sOld);
    }
    assertEquals("oinstall", load(ptr).getProperty("inst_group"));
    assertEquals("oinstall", load(inv.resolve("oraInst.loc")).getProperty("inst_group"));
    assertTrue(Files.readString(inv.resolve("orainstRoot.sh")).contains("GRP='oinstall'\n"));
  }
}
