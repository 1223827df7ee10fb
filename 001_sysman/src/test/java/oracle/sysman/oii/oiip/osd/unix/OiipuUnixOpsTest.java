/*
 * Calls OiipuUnixOps.main with each option and captures what it prints. The expected values are
 * read from /proc, from the file system and from the permission bits, so the test relies on a
 * Linux /proc. It also checks the int-based library methods for permissions and group change,
 * including a failure for an unknown or empty group.
 */
package oracle.sysman.oii.oiip.osd.unix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Unix ops command, run without the native library: each option answers with this
 * machine's values.
 */
public class OiipuUnixOpsTest
{
  @TempDir
  Path tmp;

  /**
   * Redirects System.out while main runs and restores it in finally, even if main throws.
   * Autoflush is on, so everything printed is in the buffer before it is read.
   */
  private static String run(String... asArgs)
  {
    PrintStream oOld = System.out;
    ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(oBuf, true));
    try
    {
      OiipuUnixOps.main(asArgs);
    }
    finally
    {
      System.setOut(oOld);
    }
    return oBuf.toString(StandardCharsets.UTF_8);
  }

  /**
   * Finds the line "Name:" and returns the first whitespace-separated token after the colon. For
   * "Uid:\t1000\t1000\t1000\t1000" it returns "1000", the real uid. It returns null if no line
   * matches.
   */
  private static String procValue(String sFile, String sName) throws Exception
  {
    for (String s : Files.readAllLines(Path.of(sFile)))
      if (s.startsWith(sName + ":"))
        return s.substring(sName.length() + 1).trim().split("\\s+")[0];
    return null;
  }

  @Test
  public void optionsPrintThisMachinesValues() throws Exception
  {
    assertTrue(run().startsWith("Usage :: java oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps"));
    assertEquals("UserID :: " + procValue("/proc/self/status", "Uid"), run("-getUserID").trim());
    // MemTotal is given in kB, so it is multiplied by 1024 to get the byte count the option
    // prints.
    long lTotal = Long.parseLong(procValue("/proc/meminfo", "MemTotal")) * 1024L;
    assertEquals("getTotalPhysicalMemory :: " + lTotal, run("-getTotalPhysicalMemory").trim());
    // SwapTotal in kB is divided by 1024 with integer division to get MB. For example, 2097148 kB
    // gives 2047 MB.
    assertEquals("swap :: " + Long.parseLong(procValue("/proc/meminfo", "SwapTotal")) / 1024L + " MB",
                 run("-swap").trim());
    assertTrue(run("-getVolList").contains("Volume :: /\n"));
    // The option runs the given shell text and prints its exit status.
    assertEquals("sysFunction :: 3", run("-sysFunction", "exit 3").trim());
  }

  @Test
  public void chmodTakesAnOctalModeAndGetPermissionReadsItBack() throws Exception
  {
    File f = Files.createFile(tmp.resolve("f")).toFile();
    run("-chmod", f.getPath(), "640");
    assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
    // 0640 is an octal literal, so the expected text contains its decimal value, 416.
    assertEquals("getPermission :: " + 0640, run("-getPermission", f.getPath()).trim());
    // the library form takes the mode bits as an int (0750 is 488)
    assertEquals(0, OiipuUnixOps.changePermission(f.getPath(), 0750));
    assertEquals(0750, OiipuUnixOps.getPermission(f.getPath()));
  }

  @Test
  public void chgrpToOwnGroupWorksAndUnknownGroupFails() throws Exception
  {
    File f = Files.createFile(tmp.resolve("g")).toFile();
    String sGroup = OiipuUnixOps.getUnixGroups()[0];
    assertEquals("chgrp result: 0", run("-chgrp", f.getPath(), sGroup).trim());
    assertEquals("chgrp result: -1", run("-chgrp", f.getPath(), "no-such-group-xyz").trim());
    // An empty group name fails with -1, just as an unknown group does.
    assertEquals(-1, OiipuUnixOps.chgrp(f.getPath(), ""));
  }
}
