/*
 * Checks the end of installer runs in a child JVM through OiicInstallStageTest's helpers, which
 * take tmp, the expected exit code and the arguments, and return the output. printedLog finds the
 * session log path the installer prints. One test installs, then runs two failing silent installs,
 * first against a new home and then against the existing one. The others check an action error and
 * refused -applyCloneArchive runs.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The end of an installer run, through OiicInstaller.main in a child JVM: the session log is kept
 * in the inventory (and the home), a failed install takes back the new home it created and ends
 * with -1, and a clone archive that cannot be applied ends the run.
 */
public class OiicSessionLogTest
{
  @TempDir
  Path tmp;

  /**
   * The path is the first run of non-space characters after the printed phrase; the test fails if
   * the phrase is missing.
   */
  private static Path printedLog(String sOut)
  {
    Matcher m = Pattern.compile("The log of this session is (\\S+)").matcher(sOut);
    assertTrue(m.find(), sOut);
    return Path.of(m.group(1));
  }

  @Test
  public void theLogIsKeptAndAFailedInstallRemovesTheNewHome() throws Exception
  {
    String sOut = OiicInstallStageTest.installStage(tmp);
    Path log = printedLog(sOut);
    // The log lives in the inventory's logs directory, with a copy of the same name in the home's
    // cfgtoollogs.
    assertEquals(tmp.resolve("inv/logs"), log.getParent(), sOut);
    assertTrue(Files.isRegularFile(log), sOut);
    assertTrue(Files.isRegularFile(tmp.resolve("home/cfgtoollogs").resolve(log.getFileName())), sOut);
    // The scratch directory under tmp is gone after the run.
    assertFalse(Files.exists(tmp.resolve("scratch")), sOut);

    Path rsp = tmp.resolve("bad.rsp");
    // A missing products file makes this install fail. tmp/new does not exist before it, so
    // anything left behind shows.
    Files.writeString(rsp, "FROM_LOCATION=" + tmp.resolve("nostage/products.xml") + "\nORACLE_HOME="
                           + tmp.resolve("new/home") + "\nORACLE_HOME_NAME=home2\n");
    String[] args = { "-silent", "-responseFile", rsp.toString(), "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
                      "-logLevel", "FINEST" };
    sOut = OiicInstallStageTest.run(tmp, 255, args);
    // The parent directory new is gone too, not only the home.
    assertFalse(Files.exists(tmp.resolve("new")), sOut);
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertFalse(sInv.contains("home2"), sInv);
    // -logLevel FINEST reaches the log of the failed run.
    assertTrue(Files.readString(printedLog(sOut)).contains("FINEST"), sOut);

    // A failed install into the existing home leaves it as it was.
    Files.writeString(rsp, Files.readString(rsp).replace(tmp.resolve("new/home").toString(), tmp.resolve("home").toString()));
    // The same failure against the installed home leaves its files and its inventory entry in
    // place.
    sOut = OiicInstallStageTest.run(tmp, 255, args);
    assertTrue(Files.isRegularFile(tmp.resolve("home/bin/hello.txt")), sOut);
    sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertTrue(sInv.contains(tmp.resolve("home").toString()), sInv);
  }

  @Test
  public void anActionErrorFailsTheSilentInstall() throws Exception
  {
    // failhome makes an action fail with disk full; the home created for it is removed and never
    // registered.
    String sOut = OiicInstallStageTest.installStage(tmp, "", 255, "ORACLE_HOME_NAME=failhome");
    assertTrue(sOut.contains("disk full") && sOut.contains("The silent installation failed."), sOut);
    assertFalse(Files.exists(tmp.resolve("home")), sOut);
    assertFalse(Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml")).contains("failhome"), sOut);
  }

  @Test
  public void aCloneArchiveThatCannotBeAppliedEndsTheRun() throws Exception
  {
    String sOut = OiicInstallStageTest.run(tmp, 255, "-silent", "-applyCloneArchive", "ORACLE_HOME=" + tmp.resolve("home"));
    // split with limit -1 keeps trailing empty parts, so parts minus one counts the message:
    // printed once, it gives two parts and a count of 1.
    assertEquals(1, sOut.split("-applyCloneArchive needs -archiveLoc", -1).length - 1, sOut);
    // The refusal is a plain message: no stack trace and no attempt to read products.
    assertFalse(sOut.contains("Exception") || sOut.contains("\tat ") || sOut.contains("products"), sOut);
    // Without ORACLE_HOME, the same single message still comes before any response file is asked
    // for.
    sOut = OiicInstallStageTest.run(tmp, 255, "-silent", "-applyCloneArchive");
    assertEquals(1, sOut.split("-applyCloneArchive needs -archiveLoc", -1).length - 1, sOut);
    assertFalse(sOut.contains("response file"), sOut);
    assertFalse(Files.exists(tmp.resolve("home")) || Files.exists(tmp.resolve("scratch")), sOut);
  }
}
