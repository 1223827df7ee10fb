/*
 * Drives the cluster checks with two nodes: this machine, which is the cluster's only node, and a
 * name that cannot resolve. The nodes are registered in the shared OiicClusterInstallInfo
 * singleton, and the test checks which nodes each call keeps or rejects. It also checks that the
 * node records end up marked available or not.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.oii.oiic.OiicClusterInstallInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Node checks on this machine, the only node of the cluster, and a node outside it.
 */
public class OiipgClusterChecksTest
{
  @AfterEach
  public void clear()
  {
    // The install info is a singleton, so it is disposed after each test to keep its node list out
    // of other tests.
    OiicClusterInstallInfo.dispose();
  }

  @Test
  public void thisNodePassesAnotherFails(@TempDir Path tmp) throws Exception
  {
    String sLocal = Cluster.getLocalNode();
    String[] nodes = { sLocal, "nosuchnode-x1" };
    OiicClusterInstallInfo info = OiicClusterInstallInfo.getClusterInstallInfo();
    info.setClusterNodes(nodes);
    // Only the nodes that answer within the default timeout are returned, so the outside node is
    // dropped.
    assertArrayEquals(new String[] { sLocal },
        OiipgClusterChecks.getAliveNodes(nodes, OiipgClusterChecks.S_DEFAULT_NODE_TIMEOUT, info, null));
    assertArrayEquals(new String[] { sLocal }, OiipgClusterChecks.checkUserEquivalence(nodes, info));
    // This call returns the failing nodes rather than the passing ones, so only the outside node
    // comes back.
    assertArrayEquals(new String[] { "nosuchnode-x1" },
        OiipgClusterChecks.performPermissionsTestOnNodes(tmp.toString(), info, nodes));
    // The checks above record each node's availability in the info object.
    assertTrue(info.getNode(sLocal).isAvailable());
    assertFalse(info.getNode("nosuchnode-x1").isAvailable());
  }
}
