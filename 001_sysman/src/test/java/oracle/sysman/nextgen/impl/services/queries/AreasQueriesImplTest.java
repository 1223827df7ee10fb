/*
 * Registers one home with an ARU id and one installed component in a temporary central inventory.
 * It then asks AreasQueriesImpl for home names, paths, ARU ids and product data. It also checks a
 * typed variable that a lightweight session context holds for a home and component in the global
 * context. Both the area control and the global context are static, so reset clears them after
 * each test.
 */
package oracle.sysman.nextgen.impl.services.queries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicGlobalContext;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicLWSessionContext;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiis.OiisDataTypes;
import oracle.sysman.oii.oiis.OiisVariable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Home and product queries on a central inventory with one home, and a typed variable of an
 * earlier session of the chain.
 */
public class AreasQueriesImplTest
{
  @TempDir
  Path tmp;

  /**
   * All three are process-wide; without clearing, the next test would find this inventory and
   * variable.
   */
  @AfterEach
  public void reset()
  {
    OiiiInstallAreaControl.reset();
    OiicGlobalContext.getGlobalContext().clear();
    System.clearProperty("oracle.installer.invPtrLoc");
  }

  @Test
  public void answersFromTheInventoryAndTheChain() throws Exception
  {
    // Points the inventory pointer into the temporary folder so the real one is never used.
    System.setProperty("oracle.installer.invPtrLoc", tmp.resolve("oraInst.loc").toString());
    Path oh = Files.createDirectories(tmp.resolve("oh1"));
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(tmp.resolve("inv").toString());
    OiiiOracleHomeInfo home = iac.getInstallInventory().addHome("OraHome1", oh.toString(), 0);
    home.setARUID(226);
    Vector<Integer> plats = new Vector<Integer>();
    plats.add(46);
    OiiiInstallCompInvEntry server = new OiiiInstallCompInvEntry(new OiiiCompInstallID("oracle.server",
        new OiiiVersion("10.2.0.1.0"), plats, new OiiiVersion("10.1"), 1, 2, 0), "Components/oracle.server/", new Vector<Locale>());
    server.setProdHomeLoc(oh.toString());
    iac.getInstallInventory().addCompInvEntry(server, home.getIndex());

    AreasQueriesImpl q = new AreasQueriesImpl();
    assertArrayEquals(new String[] { "OraHome1" }, q.getAllOracleHomeNames());
    assertEquals("OraHome1", q.getHomeNameFromPath(oh.toString()));
    assertEquals(oh.toString(), q.getPathFromHomeName("OraHome1"));
    assertEquals(226, q.getARUIDFromHomeName("OraHome1").intValue());
    // An unknown home name is reported as UnknownHomeNameException rather than returning null.
    assertEquals("UnknownHomeNameException", assertThrows(OiilQueryException.class,
        () -> q.getARUIDFromHomeName("OraHome9")).getExceptionName());
    iac.getInstallInventory().addHome("OraHome2", tmp.resolve("oh2").toString(), 0);
    // OraHome2 was added without setARUID, and that case gives OldOracleHomeFoundException.
    assertEquals("OldOracleHomeFoundException", assertThrows(OiilQueryException.class,
        () -> q.getARUIDFromHomeName("OraHome2")).getExceptionName());

    OiicInstallSession session = new OiicInstallSession();
    session.setOHIndex(home.getIndex());
    // The component's version is 10.2.0.1.0, so the full string matches while 10.2 alone does not.
    // With Boolean.TRUE as the fifth argument, 10.2 is accepted too.
    assertTrue(q.productInstalled("oracle.server", null, "10.1", "10.2.0.1.0", null, session));
    assertFalse(q.productInstalled("oracle.server", null, "10.1", "10.2", null, session));
    assertTrue(q.productInstalled("oracle.server", null, "10.1", "10.2", Boolean.TRUE, session));
    assertEquals("10.2.0.1.0", q.getProductVersion("oracle.server", null, null, null, session));
    // The answer is the location set by setProdHomeLoc, found with "10.1" and "11" as the version
    // arguments.
    assertEquals(oh.toString(), q.getProductHome("oracle.server", "10.1", "11", null, session));

    OiicLWSessionContext ctx = new OiicLWSessionContext();
    OiisVariable crs = new OiisVariable(null, "CRS");
    crs.setType(OiisDataTypes.BOOL.getID());
    crs.setValueWithoutValidation(Boolean.TRUE);
    ctx.addVariable(crs);
    // The context is filed under the home name and component, the two keys the variable queries
    // take.
    OiicGlobalContext.getGlobalContext().addLWVariableOwner("OraHome1", "oracle.server", ctx);
    assertTrue(q.getBoolVariableValue("OraHome1", "oracle.server", "CRS"));
    // CRS is typed BOOL, so asking for it as a string fails with TypeMismatchException instead of
    // converting it.
    assertEquals("TypeMismatchException", assertThrows(OiilQueryException.class,
        () -> q.getStringVariableValue("OraHome1", "oracle.server", "CRS")).getExceptionName());
  }
}
