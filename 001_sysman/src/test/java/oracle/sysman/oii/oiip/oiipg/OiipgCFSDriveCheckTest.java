/*
 * Calls isDriveOnCFS with node lists built from this machine's own name. A temporary local
 * directory is expected to count as not shared, even when one listed node cannot be reached. Once
 * cluster detection is switched off, the same directory is reported as shared.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.ops.mgmt.cluster.Cluster;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whether a directory is on a cluster file system, asked of the cluster that is this machine.
 */
public class OiipgCFSDriveCheckTest
{
  /**
   * Turns cluster detection back on after each test, because setClusterEnabled changes static
   * state that other tests read.
   */
  @AfterEach
  public void clear()
  {
    OiipgDetectCluster.setClusterEnabled(true);
  }

  @Test
  public void localDiskIsNotSharedAndNoClusterCountsAsShared(@TempDir Path tmp)
  {
    String sLocal = Cluster.getLocalNode();
    assertFalse(OiipgCFSDriveCheck.isDriveOnCFS(new String[] { sLocal, sLocal }, sLocal, tmp.toString()));
    // The node that cannot be reached, together with a null local node, still leaves the answer
    // false.
    assertFalse(OiipgCFSDriveCheck.isDriveOnCFS(new String[] { sLocal, "nosuchnode-x1" }, null, tmp.toString()));
    OiipgDetectCluster.setClusterEnabled(false);
    // With the cluster turned off, the same call with the same directory flips to true.
    assertTrue(OiipgCFSDriveCheck.isDriveOnCFS(new String[] { sLocal, sLocal }, sLocal, tmp.toString()));
  }
}
