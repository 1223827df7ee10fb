/*
 * Runs launch.sh -attachHome as a child process against a pointer file whose inventory folder does
 * not exist yet. It checks the exit code, the output, the inventory's lock and log folders, and
 * that the scratch folder is removed after every run.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the attach-home tool as the launcher starts it (launch.sh -attachHome) on a pointer file
 * whose inventory does not exist yet.
 */
public class OiicAttachHomeTest
{
  @TempDir
  Path tmp;

  /**
   * Fixed arguments: silent mode, a scratch path and the pointer file, all under tmp, and the home
   * name h1; the caller adds ORACLE_HOME and other settings. JAVA_HOME is set to this JVM.
   */
  private String[] launch(String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(Arrays.asList("sh",
        new File(OiicAttachHome.class.getResource("/oui/bin/launch.sh").toURI()).getPath(), "-attachHome",
        "-silent", "-scratchPath", tmp.resolve("scratch").toString(), "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME_NAME=h1"));
    cmd.addAll(Arrays.asList(args));
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true);
    pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    String rc = String.valueOf(p.waitFor());
    // Checked after every run, failed or not: the scratch folder must be gone.
    assertFalse(Files.exists(tmp.resolve("scratch")), out);
    return new String[] { rc, out };
  }

  @Test
  public void refusalFreesItsLockAndTheNextRunCreatesTheInventory() throws Exception
  {
    // inventory_loc points to a folder that does not exist, and inst_group is empty.
    Files.writeString(tmp.resolve("oraInst.loc"), "inventory_loc=" + tmp.resolve("inv") + "\ninst_group=\n");
    Files.createDirectories(tmp.resolve("home"));

    String[] res = launch();
    // Without ORACLE_HOME the run exits with 255.
    assertEquals("255", res[0], res[1]);
    assertTrue(res[1].contains("ORACLE_HOME is not set."), res[1]);
    // An empty locks folder shows the refused run let go of its inventory lock.
    assertEquals(0, tmp.resolve("inv/locks").toFile().list().length, res[1]);
    File[] aLogs = tmp.resolve("inv/logs").toFile().listFiles();
    assertTrue(Files.readString(aLogs[0].toPath()).contains("SEVERE: ORACLE_HOME is not set."), res[1]);

    // The same inventory now takes a second run, which creates inventory.xml with h1 and its path.
    res = launch("ORACLE_HOME=" + tmp.resolve("home"));
    assertEquals("0", res[0], res[1]);
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("NAME=\"h1\"") && sInv.contains(tmp.resolve("home").toString()), sInv);
  }

  @Test
  public void thisHostIsTheLocalNodeAndAnotherNodeFails() throws Exception
  {
    Files.writeString(tmp.resolve("oraInst.loc"), "inventory_loc=" + tmp.resolve("inv") + "\ninst_group=\n");
    Files.createDirectories(tmp.resolve("home"));
    String sHost = InetAddress.getLocalHost().getHostName();

    // The local host and a name that is not a cluster member are given as nodes.
    String[] res = launch("ORACLE_HOME=" + tmp.resolve("home"), "CLUSTER_NODES=" + sHost + ",othernode");
    assertEquals("255", res[0], res[1]);
    // The failure names othernode only, and the text "starting with <host>." must not appear.
    assertTrue(res[1].contains("failed on the nodes othernode.") && res[1].contains("othernode is not a member of the cluster")
               && res[1].contains("The AttachHome operation failed.") && !res[1].contains("starting with " + sHost + "."), res[1]);
  }
}
