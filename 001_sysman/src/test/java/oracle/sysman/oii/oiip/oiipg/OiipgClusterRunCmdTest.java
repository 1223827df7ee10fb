/*
 * Runs commands through OiipgClusterRunCmd on a one-node list made of this machine. The output of
 * a shell command is checked, and a command for an unknown node must fail with that node's name in
 * the message. A stub launch.sh, placed where oracle.installer.oui_loc points, records the
 * arguments that runCmd passes to the installer. Disposing twice is expected to remove the scratch
 * directory.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ops.mgmt.cluster.Cluster;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs commands on the nodes of a cluster that is this machine alone: a command here, the
 * installer launched with the remote invocation arguments, and a node outside the cluster.
 */
public class OiipgClusterRunCmdTest
{
  /**
   * The OUI location, scratch path and bootstrap flag that the remote launch reads. Each is
   * cleared after every test.
   */
  private static final String[] PROPS = { "oracle.installer.oui_loc", "oracle.installer.scratchPath",
    "oracle.installer.bootstrap" };

  @TempDir
  Path tmp;

  @AfterEach
  public void clear()
  {
    for (String s : PROPS)
      System.clearProperty(s);
  }

  @Test
  public void runOnThisNodeAndFailOnAnother() throws Exception
  {
    String[] local = { Cluster.getLocalNode() };
    Path out = tmp.resolve("out.txt");
    OiipgClusterRunCmd rc = new OiipgClusterRunCmd(local);
    // The output path is single-quoted because the command text goes through a shell.
    rc.runAnyCmdOnNodes("echo ran > '" + out + "'", local, "svc");
    assertEquals("ran", Files.readString(out).trim());
    OiipgRemoteOpsException e = assertThrows(OiipgRemoteOpsException.class,
        () -> rc.runAnyCmdOnNodes("true", new String[] { "nosuchnode-x1" }, "svc"));
    assertTrue(e.getMessage().contains("nosuchnode-x1"), e.getMessage());

    // Stands in for the installer: the script writes all of its arguments into args.txt so the
    // test can check them.
    Path launch = Files.createDirectories(tmp.resolve("oui/bin")).resolve("launch.sh");
    Files.writeString(launch, "#!/bin/sh\necho \"$@\" > '" + tmp.resolve("args.txt") + "'\n");
    assertTrue(launch.toFile().setExecutable(true));
    Path scratch = Files.createDirectories(tmp.resolve("scratch"));
    System.setProperty(PROPS[0], tmp.resolve("oui").toString());
    System.setProperty(PROPS[1], scratch.toString());
    System.setProperty(PROPS[2], "true");
    rc.runCmd("-attachHome ORACLE_HOME=/oh", "Home1", local[0]);
    String sArgs = Files.readString(tmp.resolve("args.txt"));
    // The leading and trailing spaces make sure each value appears as whole words. The expected
    // order is the param file, the fixed flags, the given command, and then the remote-invocation
    // flags with this node's name.
    assertTrue(sArgs.contains(" -paramFile " + tmp.resolve("oui/clusterparam.ini") + " -silent -ignoreSysPrereqs "
        + "-attachHome ORACLE_HOME=/oh -remoteInvocation -invokingNodeName " + local[0] + " "), sArgs);
    // A second dispose must not throw, and after dispose the scratch directory must be gone.
    rc.dispose();
    rc.dispose();
    assertFalse(Files.exists(scratch));
  }
}
