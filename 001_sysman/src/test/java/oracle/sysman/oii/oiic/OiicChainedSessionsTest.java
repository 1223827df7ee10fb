/*
 * Installs a first home whose session, through NEXT_SESSION and NEXT_SESSION_RESPONSE, starts a
 * second session that installs home2 from the same stage. It then checks the central inventory and
 * the globalcontext.xml that the chain writes under the first home's inventory. A separate later
 * run, given that file through -globalcontextxml, must add home3 to it. The steps must therefore
 * run in this order.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chained sessions through OiicInstaller.main: NEXT_SESSION_RESPONSE names the response file of the
 * next session, which installs a second home after the first; -globalcontextxml resumes the chain
 * from the file the sessions wrote.
 */
public class OiicChainedSessionsTest
{
  @TempDir
  Path tmp;

  @Test
  public void nextSessionInstallsTheSecondHome() throws Exception
  {
    Path rsp2 = tmp.resolve("second.rsp");
    // The second response file reuses the first install's stage but names its own home and home
    // name, so only the home differs between the two sessions.
    Files.writeString(rsp2, "FROM_LOCATION=" + tmp.resolve("stage/products.xml") + "\nORACLE_HOME=" + tmp.resolve("home2")
                            + "\nORACLE_HOME_NAME=home2\n");
    String sOut = OiicInstallStageTest.installStage(tmp, "", 0, "NEXT_SESSION=true", "NEXT_SESSION_RESPONSE=" + rsp2);

    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("NAME=\"home1\"") && sInv.contains("LOC=\"" + tmp.resolve("home2") + "\" NAME=\"home2\""),
               sInv + sOut);
    Path global = tmp.resolve("home/inventory/globalcontext.xml");
    String sGlobal = Files.readString(global);
    assertTrue(sGlobal.contains("ORACLE_HOME_NAME=\"home1\"") && sGlobal.contains("ORACLE_HOME_NAME=\"home2\""), sGlobal);

    // a later session resumes the chain from the file
    sOut = OiicInstallStageTest.run(tmp, "-silent", "-responseFile", tmp.resolve("install.rsp").toString(), "-invPtrLoc",
        tmp.resolve("oraInst.loc").toString(), "-globalcontextxml", global.toString(), "ORACLE_HOME=" + tmp.resolve("home3"),
        "ORACLE_HOME_NAME=home3");
    // Only home2 and home3 are checked, so this assertion holds whether or not home1 is still in
    // the file.
    sGlobal = Files.readString(global);
    assertTrue(sGlobal.contains("ORACLE_HOME_NAME=\"home2\"") && sGlobal.contains("ORACLE_HOME_NAME=\"home3\""), sGlobal + sOut);
  }
}
