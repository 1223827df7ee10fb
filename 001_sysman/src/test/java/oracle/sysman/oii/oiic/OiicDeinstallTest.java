package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deinstalls, through OiicInstaller.main in a child JVM, of the home that OiicInstallStageTest
 * installs: first its top-level component by DEINSTALL_LIST, then the whole home; one that cannot
 * save the home, which ends with -1; and one that leaves a second product in the home, which runs
 * that product's link-phase action again.
 */
public class OiicDeinstallTest
{
  @TempDir
  Path tmp;

  @Test
  public void silentDeinstallRemovesTheComponentFilesThenTheHome() throws Exception
  {
    OiicInstallStageTest.installStage(tmp);
    Path home = tmp.resolve("home");
    Path inv = tmp.resolve("inv");
    String[] args = { "-deinstall", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "ORACLE_HOME=" + home,
                      "ORACLE_HOME_NAME=home1", "DEINSTALL_LIST={\"demo.top\",\"1.0.0.0.0\"}" };
    String sOut = OiicInstallStageTest.run(tmp, args);
    assertFalse(Files.exists(home.resolve("bin")), sOut);
    // lib/demo.top.txt is known to the action's log alone, as %ORACLE_HOME%/lib/demo.top.txt
    assertFalse(Files.exists(home.resolve("lib")), sOut);
    String sComps = Files.readString(home.resolve("inventory/ContentsXML/comps.xml"));
    assertFalse(sComps.contains("demo.top"), sComps);
    assertTrue(Files.readString(inv.resolve("ContentsXML/inventory.xml")).contains("NAME=\"home1\""), sOut);
    String[] locks = inv.resolve("locks").toFile().list();
    assertEquals(0, locks == null ? 0 : locks.length, Arrays.toString(locks));

    sOut = OiicInstallStageTest.run(tmp, Arrays.copyOf(args, args.length - 1));
    String sInv = Files.readString(inv.resolve("ContentsXML/inventory.xml"));
    assertFalse(sInv.contains("NAME=\"home1\""), sInv);
    // Only the logs kept in the home stay.
    assertEquals(Arrays.asList("cfgtoollogs"), Arrays.asList(home.toFile().list()), sOut);
    locks = inv.resolve("locks").toFile().list();
    assertEquals(0, locks == null ? 0 : locks.length, Arrays.toString(locks));
  }

  @Test
  public void deinstallThatCannotSaveTheHomeEndsWithMinusOne() throws Exception
  {
    OiicInstallStageTest.installStage(tmp);
    Path home = tmp.resolve("home");
    // comps.xml is written through comps.xml.new, which a directory blocks here
    Files.createDirectories(home.resolve("inventory/ContentsXML/comps.xml.new/x"));
    String sOut = OiicInstallStageTest.run(tmp, 255, "-deinstall", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + home, "ORACLE_HOME_NAME=home1", "DEINSTALL_LIST={\"demo.top\",\"1.0.0.0.0\"}");
    assertTrue(sOut.contains("comps.xml.new"), sOut);
  }

  @Test
  public void deinstallRelinksTheComponentsThatStayInTheHome() throws Exception
  {
    OiicInstallStageTest.installStage(tmp, "", "usr.base");
    // a second product in the same home, which the deinstall of demo.top leaves there
    Path stage = OiicInstallStageTest.writeStage(tmp.resolve("b"), "usr.kept", "", new String[0]);
    String ptr = tmp.resolve("oraInst.loc").toString();
    OiicInstallStageTest.run(tmp, "-silent", "-responseFile", tmp.resolve("install.rsp").toString(), "-invPtrLoc", ptr,
        "FROM_LOCATION=" + stage.resolve("products.xml"));
    String sOut = OiicInstallStageTest.run(tmp, "-deinstall", "-silent", "-invPtrLoc", ptr, "ORACLE_HOME=" + tmp.resolve("home"),
        "DEINSTALL_LIST={\"demo.top\",\"1.0.0.0.0\"}");
    assertTrue(sOut.contains("relinked usr.kept") && !sOut.contains("relinked usr.base"), sOut);
  }
}
