/*
 * Runs silent installs with the prerequisite checker and with cluster nodes. A failing ERROR
 * prerequisite must end the install with exit 255, report the failure, copy nothing and write one
 * results file. IGNORE_PREREQ lets the same checks go on to a full install. A node list holding
 * only this host is recorded in the inventory, and adding an unreachable node ends the install
 * before any file is copied.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The prerequisite step and the cluster steps of the install chain, in silent installs of the stage
 * of {@link OiicInstallStageTest} through OiicInstaller.main in a child JVM.
 */
public class OiicInstallChainTest
{
  @TempDir
  Path tmp;

  @Test
  public void failingPrerequisiteStopsTheInstallUnlessIgnored() throws Exception
  {
    // The returned directory becomes PREREQ_CONFIG_LOCATION. Its input.xml is replaced here with
    // one Install entry point holding a single ERROR prerequisite that references
    // no-such-package-0.xml, so exactly one check of one is expected to fail.
    Path cfg = OiicInstallerTest.writePackageChecks(tmp);
    Files.writeString(cfg.resolve("input.xml"), "<PREREQUISITES><ENTRYPOINT NAME=\"Install\"><PREREQUISITE NAME=\"Miss\""
                                                + " RULE=\"Pkgs\" REFERENCE=\"no-such-package-0.xml\" SEVERITY=\"ERROR\"/>"
                                                + "</ENTRYPOINT></PREREQUISITES>");
    String[] asPrereq = { "USE_PREREQ_CHECKER=true", "PREREQ_CONFIG_LOCATION=" + cfg, "PREREQ_ENTRY_POINT=Install" };

    // Each install writes its stage, inventory and home under the directory it is given, so a and
    // b keep the failed run and the ignored run apart.
    Path a = Files.createDirectories(tmp.resolve("a"));
    String sOut = OiicInstallStageTest.installStage(a, " TYPE=\"OH\"", 255, "-logFilePath", a.resolve("logs").toString(),
                                                    asPrereq[0], asPrereq[1], asPrereq[2]);
    assertTrue(sOut.contains("1 of 1 prerequisite checks failed"), sOut);
    assertFalse(Files.exists(a.resolve("home/bin/hello.txt")), sOut);
    File[] results = a.resolve("logs/results").toFile().listFiles();
    assertEquals(1, results == null ? 0 : results.length, sOut);

    Path b = Files.createDirectories(tmp.resolve("b"));
    sOut = OiicInstallStageTest.installStage(b, " TYPE=\"OH\"", 0, asPrereq[0], asPrereq[1], asPrereq[2],
                                             "IGNORE_PREREQ=true");
    assertTrue(Files.exists(b.resolve("home/bin/hello.txt")), sOut);
  }

  @Test
  public void clusterNodesOfThisHostAreRecordedAsTheHomesNodeList() throws Exception
  {
    // The local host name makes the node list name this machine only, so no remote node takes
    // part.
    String sHost = InetAddress.getLocalHost().getHostName();
    String sOut = OiicInstallStageTest.installStage(tmp, " TYPE=\"OH\"", 0, "CLUSTER_NODES={" + sHost + "}");
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("<NODE_LIST>") && sInv.contains("<NODE NAME=\"" + sHost + "\"/>"), sInv + sOut);
    assertTrue(Files.exists(tmp.resolve("home/bin/hello.txt")), sOut);
  }

  @Test
  public void unreachableSecondNodeIsReportedAndEndsTheSilentInstall() throws Exception
  {
    String sHost = InetAddress.getLocalHost().getHostName();
    // node-x is the remote node that the expected message names; the install must exit 255.
    String sOut = OiicInstallStageTest.installStage(tmp, " TYPE=\"OH\"", 255, "CLUSTER_NODES={" + sHost + ",node-x}");
    assertTrue(sOut.contains("The remote nodes node-x are not reachable."), sOut);
    assertFalse(Files.exists(tmp.resolve("home/bin/hello.txt")), sOut);
  }
}
