/*
 * Each test starts the installer as a child process over a fresh tmp. A home holding demo.top and
 * its dependee is installed and copied, and the copy is cloned. The tests then check three things:
 * deinstalling the copy leaves the source home whole, a clone refused for its home name changes no
 * byte of the inventory, and deinstalling a home missing from the inventory fails with exit 255
 * and states its reason both in the output and in the log files.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Clones and deinstalls through OiicInstaller.main in a child JVM: a cloned copy's deinstall
 * removes the copy's files only, a clone whose home name is refused registers nothing, and a
 * deinstall that cannot start says why.
 */
public class OiicCloneDeinstallTest
{
  @TempDir
  Path tmp;

  /**
   * Installs the stage (demo.top with its dependee usr.base), copies the home to copy and returns
   * the arguments of its clone as sName.
   */
  private String[] installAndCopy(Path copy, String sName) throws Exception
  {
    // The empty attribute text gives the components no TYPE, so a second home may hold them and
    // the clone can register.
    OiicInstallStageTest.installStage(tmp, "", "usr.base");
    OiicCloneSessionTest.copyHome(tmp.resolve("home"), copy);
    return new String[] { "-clone", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "ORACLE_HOME=" + copy,
                          "ORACLE_HOME_NAME=" + sName };
  }

  @Test
  public void deinstallOfAClonedCopyLeavesTheSourceHomeWhole() throws Exception
  {
    Path copy = tmp.resolve("copy");
    OiicInstallStageTest.run(tmp, installAndCopy(copy, "home2"));
    String sOut = OiicInstallStageTest.run(tmp, "-deinstall", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + copy, "ORACLE_HOME_NAME=home2");
    // After the deinstall only the copy's log directory is left, while the source home's file and
    // its comps.xml entry must be untouched.
    assertEquals(List.of("cfgtoollogs"), Arrays.asList(copy.toFile().list()), sOut);
    assertEquals("hello", Files.readString(tmp.resolve("home/bin/hello.txt")));
    assertTrue(Files.readString(tmp.resolve("home/inventory/ContentsXML/comps.xml")).contains("NAME=\"demo.top\""), sOut);
  }

  @Test
  public void refusedCloneLeavesTheInventoryAsItWas() throws Exception
  {
    Path copy = tmp.resolve("copy");
    String[] args = installAndCopy(copy, "bad-name");
    Path inv = tmp.resolve("inv/ContentsXML/inventory.xml");
    String sInv = Files.readString(inv);
    // The refused clone ends with exit 255. The inventory text read before the run must match it
    // exactly afterwards, and the copied files stay in place.
    String sOut = OiicInstallStageTest.run(tmp, 255, args);
    assertEquals(sInv, Files.readString(inv), sOut);
    assertTrue(Files.isRegularFile(copy.resolve("bin/hello.txt")), sOut);
  }

  @Test
  public void deinstallOfAnUnregisteredHomeSaysWhy() throws Exception
  {
    Path ptr = tmp.resolve("oraInst.loc");
    // The pointer names an inventory in which nothing was ever installed, and tmp/none is never
    // created.
    Files.writeString(ptr, "inventory_loc=" + tmp.resolve("inv") + "\ninst_group=\n");
    String sOut = OiicInstallStageTest.run(tmp, 255, "-deinstall", "-silent", "-invPtrLoc", ptr.toString(),
        "-logFilePath", tmp.resolve("logs").toString(), "ORACLE_HOME=" + tmp.resolve("none"));
    String sMsg = tmp.resolve("none") + " is not registered";
    assertTrue(sOut.contains(sMsg), sOut);
    String sLog = "";
    // listFiles returns null when the logs directory is absent, so this loop also needs the run to
    // have created it.
    for (java.io.File f : tmp.resolve("logs").toFile().listFiles((d, sName) -> sName.endsWith(".log")))
    {
      sLog += Files.readString(f.toPath());
    }
    assertTrue(sLog.contains(sMsg), sOut);
  }
}
