/*
 * Tests two add-node steps against a minimal pull session whose context holds ORACLE_HOME and the
 * cluster node variables. OiipgAddNodeInstantiate fills install/rootaddnode.sbs in the home and
 * writes rootaddnode.sh beside it with mode rwxr-xr-x. OiipgAddNodeRootSh runs in silent mode with
 * a CRS home registered in a fresh inventory. It logs which root scripts to run and on which
 * nodes, and a handler on its logger captures those messages. Inventory state and system
 * properties are reset after each test.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The add-node root script made from its template, and the notice naming the root scripts to run.
 */
public class OiipgAddNodeTest
{
  @TempDir
  Path tmp;

  @AfterEach
  public void clear()
  {
    // The install area control keeps state across tests, so it is reset along with the properties
    // that the tests set.
    OiiiInstallAreaControl.reset();
    System.clearProperty("oracle.installer.invPtrLoc");
    System.clearProperty("oracle.installer.silent");
  }

  /** A session whose context holds ORACLE_HOME and the new nodes with their numbers. */
  private OiicPullSession session(String[] asNewNodes, String[] asNumbers) throws Exception
  {
    // The instance initializer fills the context and namespace-table fields before
    // getSessionContext is used below, and initSession and getIterElements do nothing.
    OiicPullSession s = new OiicPullSession()
    {
      {
        m_sessionContext = new OiicSessionContext(this) { };
        m_namespaceTable = new Hashtable<>();
        m_namespaceTable.put(m_sessionContext, new Hashtable<>());
      }

      public void initSession()
      {
      }

      public Vector<OiifbWizOperation> getIterElements()
      {
        return new Vector<OiifbWizOperation>();
      }
    };
    OiicSessionContext ctx = s.getSessionContext();
    ctx.getVariable("ORACLE_HOME").setValue(tmp.resolve("oh").toString());
    // n1 is the existing node that the root-script notice names.
    ctx.getVariable("CLUSTER_NODES").setValue(new String[] { "n1" });
    ctx.getVariable("CLUSTER_NEW_NODES").setValue(asNewNodes);
    ctx.getVariable("CLUSTER_NEW_NODE_NUMBERS").setValue(asNumbers);
    return s;
  }

  @Test
  public void instantiateFillsNewNodesAndHome() throws Exception
  {
    Path oh = Files.createDirectories(tmp.resolve("oh/install")).getParent();
    // The template holds the %slNewNodes% and %sOracleHome% placeholders.
    Files.writeString(oh.resolve("install/rootaddnode.sbs"), "NODES=%slNewNodes%\nOH=%sOracleHome%\n");
    new OiipgAddNodeInstantiate().instantiate(session(new String[] { "n3", "n4" }, new String[] { "3", "4" }));
    Path out = oh.resolve("rootaddnode.sh");
    // New nodes and their numbers are interleaved and comma-joined as n3,3,n4,4, and the home is
    // replaced by the full oh path.
    assertEquals("NODES=n3,3,n4,4\nOH=" + oh + "\n", Files.readString(out));
    assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(out)));
  }

  @Test
  public void rootShNoticeNamesTheScripts() throws Exception
  {
    Path oh = Files.createDirectories(tmp.resolve("oh"));
    Files.writeString(oh.resolve("rootaddnode.sh"), "");
    Files.writeString(oh.resolve("root.sh"), "");
    System.setProperty("oracle.installer.silent", "true");
    // Points the inventory pointer file into the temp directory.
    System.setProperty("oracle.installer.invPtrLoc", tmp.resolve("oraInst.loc").toString());
    // Registers oh as a CRS home named crs in the inventory under tmp/inv.
    OiiiInstallAreaControl.getInstance(tmp.resolve("inv").toString()).getInstallInventory()
        .addHome("crs", oh.toString(), 0).setCRSHome(true);
    List<String> msgs = new ArrayList<String>();
    Handler h = new Handler()
    {
      public void publish(LogRecord r)
      {
        msgs.add(r.getMessage());
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    };
    // The messages go through the logger named after OiipgAddNodeRootSh. The handler is removed in
    // finally so later tests do not add to this list.
    Logger logger = Logger.getLogger(OiipgAddNodeRootSh.class.getName());
    logger.addHandler(h);
    try
    {
      new OiipgAddNodeRootSh().displayRootSh(session(new String[0], new String[0]));
    }
    finally
    {
      logger.removeHandler(h);
    }
    // rootaddnode.sh comes first along with the existing nodes, then root.sh with no nodes; both
    // files were created in the home above.
    assertEquals(List.of("As root, run " + oh.resolve("rootaddnode.sh") + " on the nodes n1.",
        "As root, run " + oh.resolve("root.sh") + "."), msgs);
  }
}
