/*
 * Runs a recorded silent install into home2 and checks the response file written into that home.
 * It then replays that file into home3 and checks the copied file, the home's component list and
 * the central inventory entry. OiicInstallStageTest prepares the stage and runs the installer.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record mode through OiicInstaller.main: an install with -record (no -destinationFile) writes the
 * home's default response file, and a replay of that file into a new home installs the same
 * component.
 */
public class OiicRecordModeTest
{
  @TempDir
  Path tmp;

  @Test
  public void recordedResponseFileReplaysIntoANewHome() throws Exception
  {
    OiicInstallStageTest.installStage(tmp);
    String sPtr = tmp.resolve("oraInst.loc").toString();
    Path home2 = tmp.resolve("home2");
    String sOut = OiicInstallStageTest.run(tmp, "-silent", "-record", "-responseFile", tmp.resolve("install.rsp").toString(),
        "-invPtrLoc", sPtr, "ORACLE_HOME=" + home2, "ORACLE_HOME_NAME=home2");

    // With no -destinationFile, the file goes under the home's response directory, named from the
    // top-level component demo.top and Typical.
    Path rec = home2.resolve("response/demo.top_Typical.rsp");
    assertTrue(Files.isRegularFile(rec), sOut);
    String sRec = Files.readString(rec);
    assertTrue(sRec.contains("TOPLEVEL_COMPONENT={\"demo.top\",\"1.0.0.0.0\"}")
        && sRec.contains("ORACLE_HOME=\"" + home2 + "\""), sRec);
    // Internal session keys must not be recorded.
    assertFalse(sRec.contains("ToplevelComp") || sRec.contains("SESSION_MODE"), sRec);

    Path home3 = tmp.resolve("home3");
    // Only the home and its name are given on the command line; everything else comes from the
    // recorded file.
    sOut = OiicInstallStageTest.run(tmp, "-silent", "-responseFile", rec.toString(), "-invPtrLoc", sPtr,
        "ORACLE_HOME=" + home3, "ORACLE_HOME_NAME=home3");
    assertEquals("hello", Files.readString(home3.resolve("bin/hello.txt")), sOut);
    assertTrue(Files.readString(home3.resolve("inventory/ContentsXML/comps.xml")).contains("NAME=\"demo.top\""));
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("LOC=\"" + home3 + "\" NAME=\"home3\""), sInv);
  }
}
