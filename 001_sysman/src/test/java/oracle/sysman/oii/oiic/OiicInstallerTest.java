/*
 * Starts the installer's main classes in a child JVM with the test JVM's own java binary and
 * classpath, scratch and startup paths under the temp directory, and checks each run's exit code
 * and merged output. The prerequisite test writes a rule map and package reference files tied to
 * this host's OS version, then runs three entry points that should end with 0, 1 and 2.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the installer (OiicInstaller.main, which runs runInstaller and exits with its code) in a
 * child JVM, as launch.sh does; and the attach-home tool the same way.
 */
public class OiicInstallerTest
{
  @TempDir
  Path tmp;

  /**
   * Runs OiicInstaller.main. The result is the same pair that run returns.
   */
  private String[] start(String... args) throws Exception
  {
    return run(OiicInstaller.class, args);
  }

  /**
   * Builds the java command line, with args following the main class name, and starts the process
   * in tmp with stderr merged into stdout.
   */
  String[] run(Class<?> oMain, String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.add("-Doracle.installer.scratchPath=" + tmp.resolve("scratch"));
    cmd.add("-Doracle.installer.startup_location=" + tmp);
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(oMain.getName());
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true).start();
    // All output is read before waitFor, so a child that fills the pipe buffer cannot block while
    // the parent waits.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Returns the exit code as a decimal string at index 0 and the output at index 1. An exit of
    // -1 is seen by the parent as 255 on Unix-like systems.
    return new String[] { String.valueOf(p.waitFor()), out };
  }

  @Test
  public void helpPrintsTheUsage() throws Exception
  {
    String[] res = start("-help");
    assertEquals("0", res[0], res[1]);
    assertTrue(res[1].contains("Usage:") && res[1].contains("-responseFile"), res[1]);
  }

  @Test
  public void silentWithoutResponseFileIsRefused() throws Exception
  {
    String[] res = start("-silent");
    // 255 is how an exit code of -1 from the installer shows up here.
    assertEquals("255", res[0], res[1]);
    assertTrue(res[1].contains("A response file is required"), res[1]);
  }

  @Test
  public void silentWithMissingProductsFileFailsAndLeavesInventoryUnlocked() throws Exception
  {
    // The inventory directory is never created here, so the test relies on the install failing
    // before or after its lock is released.
    File inv = tmp.resolve("inv").toFile();
    Path ptr = tmp.resolve("oraInst.loc");
    Files.writeString(ptr, "inventory_loc=" + inv + "\ninst_group=\n");
    Path rsp = tmp.resolve("install.rsp");
    Files.writeString(rsp, "FROM_LOCATION=" + tmp.resolve("nostage/products.xml") + "\nORACLE_HOME="
                           + tmp.resolve("home") + "\nORACLE_HOME_NAME=home1\n");

    String[] res = start("-silent", "-responseFile", rsp.toString(), "-invPtrLoc", ptr.toString());
    assertEquals("255", res[0], res[1]);
    assertTrue(res[1].contains("Cannot read the products file given by FROM_LOCATION"), res[1]);
    // list returns null when the locks directory was never made; that counts as zero locks.
    String[] locks = new File(inv, "locks").list();
    assertEquals(0, locks == null ? 0 : locks.length, Arrays.toString(locks));
  }

  @Test
  public void attachHomeRegistersTheHomeGivenOnTheCommandLine() throws Exception
  {
    Path inv = tmp.resolve("inv");
    Files.createDirectories(inv.resolve("ContentsXML"));
    // The inventory starts with an empty HOME_LIST, so the name and path asserted below can only
    // have come from this run.
    Files.writeString(inv.resolve("ContentsXML/inventory.xml"), "<INVENTORY><HOME_LIST/></INVENTORY>");
    Path ptr = tmp.resolve("oraInst.loc");
    Files.writeString(ptr, "inventory_loc=" + inv + "\ninst_group=\n");
    Files.createDirectories(tmp.resolve("home"));

    String[] res = run(OiicAttachHome.class, "-silent", "ORACLE_HOME=" + tmp.resolve("home"),
                       "ORACLE_HOME_NAME=h1", "-invPtrLoc", ptr.toString());
    assertEquals("0", res[0], res[1]);
    String sInv = Files.readString(inv.resolve("ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("NAME=\"h1\"") && sInv.contains(tmp.resolve("home").toString()), sInv);
  }
  /**
   * Writes under tmp/prereq a prerequisite configuration whose package rule has the references
   * bash.xml (installed) and no-such-package-0.xml (missing) for this OS version.
   * @return the configuration directory
   */
  static Path writePackageChecks(Path tmp) throws Exception
  {
    Path rel = Path.of("/etc/os-release");
    // Without /etc/os-release the test is skipped, not failed.
    Assumptions.assumeTrue(Files.exists(rel));
    // Takes the VERSION_ID value after its 11-character prefix, with quotes removed:
    // VERSION_ID="9.2" gives 9.2. It is empty if no such line exists.
    String sVer = Files.readAllLines(rel).stream().filter(l -> l.startsWith("VERSION_ID="))
                       .map(l -> l.substring(11).replace("\"", "")).findFirst().orElse("");
    Path cfg = Files.createDirectories(tmp.resolve("prereq"));
    Files.writeString(cfg.resolve("prerequisite.properties"), "rulemap=rulemap.xml\nprerequisite_input=input.xml\n");
    Files.writeString(cfg.resolve("rulemap.xml"), "<RULEMAP><RULE NAME=\"Pkgs\" CLASS=\"oracle.sysman.oip.oipc.oipcz."
                                                  + "OipczPackagesChecks\" METHOD=\"checkPackages\"/></RULEMAP>");
    for (String sPkg : new String[] { "bash", "no-such-package-0" })
    {
      // Each reference file names the current OS version, so the package rule applies to the
      // running host.
      Files.writeString(cfg.resolve(sPkg + ".xml"), "<HOST><OPERATING_SYSTEM VERSION=\"" + sVer
                                                    + "\"><PACKAGES VALUE=\"" + sPkg + "\"/></OPERATING_SYSTEM></HOST>");
    }
    return cfg;
  }

  @Test
  public void executeSysPrereqsExitsWithTheResultOfTheChecksAndWritesThem() throws Exception
  {
    Path cfg = writePackageChecks(tmp);
    String sHave = "<PREREQUISITE NAME=\"Have\" RULE=\"Pkgs\" REFERENCE=\"bash.xml\" SEVERITY=\"ERROR\"/>";
    String sMiss = "<PREREQUISITE NAME=\"Miss\" RULE=\"Pkgs\" REFERENCE=\"no-such-package-0.xml\" SEVERITY=\"";
    // Entry point "pass" checks only the installed package. "fail" adds the missing package as an
    // ERROR. "warn" checks only the missing package as a WARNING.
    Files.writeString(cfg.resolve("input.xml"), "<PREREQUISITES><ENTRYPOINT NAME=\"pass\">" + sHave
                      + "</ENTRYPOINT><ENTRYPOINT NAME=\"fail\">" + sHave + sMiss + "ERROR\"/></ENTRYPOINT>"
                      + "<ENTRYPOINT NAME=\"warn\">" + sMiss + "WARNING\"/></ENTRYPOINT></PREREQUISITES>");

    // Pairs of entry point and expected exit code: 0 for all passed, 1 for an error, 2 for a
    // warning only.
    String[][] aRuns = { { "pass", "0" }, { "fail", "1" }, { "warn", "2" } };
    for (String[] run : aRuns)
    {
      Path log = tmp.resolve("log-" + run[0]);
      String[] res = start("-executeSysPrereqs", "-prereqConfigLoc", cfg.toString(), "-entryPoint", run[0],
                           "-prereqLogLoc", log.toString());
      assertEquals(run[1], res[0], res[1]);
      File[] results = log.resolve("results").toFile().listFiles();
      // Each run writes exactly one results file under its own log directory.
      assertEquals(1, results == null ? 0 : results.length, res[1]);
      String sXml = Files.readString(results[0].toPath());
      // The results file for "pass" names the "Have" check. The files for the other two runs name
      // "Miss".
      assertTrue(sXml.contains("NAME=\"" + (run[0].equals("pass") ? "Have" : "Miss") + "\""), sXml);
    }
    // with remote checks asked for, the nodes of REMOTE_NODES are reported too
    String[] res = start("-executeSysPrereqs", "-executeRemotePrereqs", "-prereqConfigLoc", cfg.toString(), "-entryPoint",
                         "pass", "-prereqLogLoc", tmp.resolve("log-remote").toString(), "REMOTE_NODES={node2}");
    assertTrue(res[1].contains("Prerequisite Checks for Remote Node node2"), res[1]);
  }
}
