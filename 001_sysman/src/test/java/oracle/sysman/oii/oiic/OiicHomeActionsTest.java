/*
 * Checks the copy action that the stage's install logged. A component deinstall must call
 * CopyFromJar's deinstallAction with the install jar location. Cloning a copy of a home that holds
 * demo.top and usr.base must call cloneAction once per component. CopyFromJar prints a line in
 * each case, and the tests look for it in the child's output.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions a home keeps from its install (the stage of {@link OiicInstallStageTest}): a
 * deinstall undoes the logged copy action, a clone of a copy of the home runs each component's
 * copy action again in clone mode (each from its own kept install jar), both through
 * OiicInstaller.main in a child JVM.
 */
public class OiicHomeActionsTest
{
  @TempDir
  Path tmp;

  @Test
  public void deinstallCallsTheLoggedActionsDeinstallAction() throws Exception
  {
    OiicInstallStageTest.installStage(tmp);
    String sOut = OiicInstallStageTest.run(tmp, "-deinstall", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + tmp.resolve("home"), "DEINSTALL_LIST={\"demo.top\",\"1.0.0.0.0\"}");
    assertTrue(sOut.contains("copyGroupFromJar deinstalled " + tmp.resolve("scratch")), sOut);
    assertFalse(sOut.contains("install log is missing"), sOut);
  }

  @Test
  public void cloneLoadsTheComponentFromTheHomeAndCallsItsCloneAction() throws Exception
  {
    OiicInstallStageTest.installStage(tmp, "", "usr.base");
    Path scripts = tmp.resolve("home/inventory/Scripts");
    // Files.mismatch returns -1 only for identical files, so this checks that the two kept install
    // jars, one per component, differ.
    assertNotEquals(-1L, Files.mismatch(scripts.resolve("install0.jar"), scripts.resolve("install1.jar")));
    Path copy = tmp.resolve("copy");
    OiixFileOps.copyDir(tmp.resolve("home").toFile(), copy.toFile(), true);
    String sOut = OiicInstallStageTest.run(tmp, "-clone", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + copy, "ORACLE_HOME_NAME=home2");
    // With limit -1, split keeps trailing empty strings, so the piece count minus one equals the
    // number of occurrences even when the output ends with the marker. Two components give 2.
    assertEquals(2, sOut.split("copyGroupFromJar cloned", -1).length - 1, sOut);
    assertFalse(sOut.contains("Could not load the component") || sOut.contains("need installer version"), sOut);
  }
}
