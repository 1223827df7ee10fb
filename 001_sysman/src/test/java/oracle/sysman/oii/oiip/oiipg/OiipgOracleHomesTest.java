/*
 * Saves a central inventory with two homes, under a pointer file in a temporary directory. Cached
 * state is then reset, so the OiipgOracleHomes lookups must read the inventory back from disk.
 * Path, name, case-insensitive name lookup and the null result for an unknown name are all
 * checked.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Home names and paths looked up in a central inventory saved and read again.
 */
public class OiipgOracleHomesTest
{
  @AfterEach
  public void clear()
  {
    // Resets the cached install area and clears the pointer property, so no other test reads this
    // temporary inventory.
    OiiiInstallAreaControl.reset();
    System.clearProperty("oracle.installer.invPtrLoc");
  }

  @Test
  public void homesOfTheCentralInventory(@TempDir Path tmp) throws Exception
  {
    // The pointer location must be set before getInstance, so the inventory is registered at this
    // temporary path.
    System.setProperty("oracle.installer.invPtrLoc", tmp.resolve("oraInst.loc").toString());
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(tmp.resolve("inv").toString());
    OiiiInstallInventory inv = iac.getInstallInventory();
    inv.addHome("OraDb1", tmp.resolve("db1").toString(), 0);
    inv.addHome("OraDb2", tmp.resolve("db2").toString(), 0);
    // The save is bracketed by the writer lock.
    iac.grabWriterLock();
    iac.saveInstallInventoryNCC();
    iac.releaseWriterLock();
    // Drops the cached instance, so the following lookups load the saved inventory instead of the
    // objects in memory.
    OiiiInstallAreaControl.reset();

    assertArrayEquals(new String[] { tmp.resolve("db1").toString(), tmp.resolve("db2").toString() },
        OiipgOracleHomes.getAllOracleHomes());
    assertEquals("OraDb2", OiipgOracleHomes.getHomeName(tmp.resolve("db2").toString()));
    // Name lookup ignores case: "oradb1" finds the home added as "OraDb1".
    assertEquals(tmp.resolve("db1").toString(), OiipgOracleHomes.getHomePath("oradb1"));
    assertNull(OiipgOracleHomes.getHomePath("OraDb3"));
    assertEquals(tmp.resolve("db2").toString(), OiipgOracleHomes.getMatchingHome("OraDb2").getLocation());
  }
}
