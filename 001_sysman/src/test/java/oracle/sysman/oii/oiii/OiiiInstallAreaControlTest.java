/*
 * Exercises OiiiInstallAreaControl, the central inventory. One test opens it on a clean machine;
 * the other registers a home with components, dependencies and a library, saves it, and reads it
 * back in a child JVM. Before each test the inventory-pointer property is pointed at
 * tmp/etc/oraInst.loc. Afterwards the control's shared instance is reset and the property
 * restored, because both live for the whole JVM. describe renders an inventory as text lines, and
 * the lines the child prints from main must equal those made in the parent.
 */
package oracle.sysman.oii.oiii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The central inventory: opened on a clean machine, and a home registered with its components,
 * saved and read back by another JVM.
 */
public class OiiiInstallAreaControlTest
{
  private static final String PTR_PROPERTY = "oracle.installer.invPtrLoc";

  @TempDir
  Path tmp;

  /**
   * Value of the pointer property before the test, or null if it was unset; reset puts it back.
   */
  private String m_sOldPtr;

  @BeforeEach
  public void pointPointerFileHere()
  {
    m_sOldPtr = System.getProperty(PTR_PROPERTY);
    System.setProperty(PTR_PROPERTY, tmp.resolve("etc/oraInst.loc").toString());
  }

  @AfterEach
  public void reset()
  {
    // getInstance hands out a shared instance; reset drops it so the next test opens its own
    // inventory.
    OiiiInstallAreaControl.reset();
    if (m_sOldPtr == null)
      System.clearProperty(PTR_PROPERTY);
    else
      System.setProperty(PTR_PROPERTY, m_sOldPtr);
  }

  @Test
  public void openOnCleanMachine() throws Exception
  {
    Path inv = tmp.resolve("oraInventory");
    // Opening an inventory that does not exist yet creates it and writes the pointer file.
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(inv.toString());

    Properties ptr = new Properties();
    try (FileInputStream in = new FileInputStream(tmp.resolve("etc/oraInst.loc").toFile()))
    {
      ptr.load(in);
    }
    // The pointer file records the inventory location under inventory_loc.
    assertEquals(inv.toString(), ptr.getProperty("inventory_loc"));
    assertTrue(Files.isDirectory(inv));
    assertTrue(Files.isRegularFile(inv.resolve("orainstRoot.sh")));
    assertTrue(iac.getInstallInventory().getHomes().isEmpty());
    // The area root is reported in canonical form.
    assertEquals(inv.toFile().getCanonicalPath(), iac.getAreaRoot());
    // oraInventory/../oraInventory names the same directory, so the same instance comes back.
    assertSame(iac, OiiiInstallAreaControl.getInstance(inv.resolve("../oraInventory").toString()));
    // Opening does not take a lock.
    assertTrue(!iac.isLocked());

    // A plain file cannot be an inventory; the IOException must name its path.
    Path notADir = Files.writeString(tmp.resolve("plainfile"), "x");
    IOException e = assertThrows(IOException.class,
        () -> OiiiInstallAreaControl.getInstance(notADir.toString()));
    assertTrue(e.getMessage().contains(notADir.toString()), e.getMessage());
  }

  @Test
  public void registerHomeSaveAndReadBackInAnotherJvm() throws Exception
  {
    Path inv = tmp.resolve("oraInventory");
    Path oh = Files.createDirectories(tmp.resolve("oh1"));
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(inv.toString());
    OiiiInstallInventory instInv = iac.getInstallInventory();
    // The first home added shows up in describe with index 1.
    OiiiOracleHomeInfo home = instInv.addHome("OraHome1", oh.toString(), 0);
    int iOH = home.getIndex();
    home.setARUID(226);
    home.setAdditionalOracleHomeProperty("PROD_FAMILY", "db");

    OiiiInstallCompInvEntry server = entry("oracle.server", "10.2.0.1.0");
    OiiiInstallCompInvEntry rdbms = entry("oracle.rdbms", "10.2.0.1.0");
    server.setTopLevel(true);
    instInv.addCompInvEntry(server, iOH);
    instInv.addCompInvEntry(rdbms, iOH);
    // Dependency of server on rdbms in this home, with its type and group. rdbms gets server as a
    // referencer, and server refers to itself.
    OiiiCompIdOhPair dep = new OiiiCompIdOhPair(rdbms.getCompInstallID(), iOH);
    dep.setDepType(3);
    dep.setDepGroup("Required");
    server.addDependee(dep);
    rdbms.addReferencer(new OiiiCompIdOhPair(server.getCompInstallID(), iOH));
    server.addReferencer(new OiiiCompIdOhPair(server.getCompInstallID(), iOH));
    // Library entry for fileActions in this home, found again through getCompatLibInvEntry in
    // describe.
    instInv.addLibInvEntry(new OiiiLibInvEntry(fileActions(), "Actions/fileActions/10.2.0.1.0/"), 0, iOH);
    // The writer lock is taken before the save.
    iac.grabWriterLock();
    iac.saveInstallInventoryNCC();

    // Lines for this JVM's view, to compare with the child's.
    List<String> expected = describe(inv.toString());
    // Four lines: the home, its library, and the two components.
    assertEquals(4, expected.size(), expected.toString());
    assertTrue(expected.contains("LIB Actions/fileActions/10.2.0.1.0/"), expected.toString());
    assertTrue(expected.contains("HOME 1 OraHome1 " + oh + " aru=226 props={PROD_FAMILY=db}"), expected.toString());

    // The child runs main with the same classpath and pointer property, so it opens the inventory
    // saved above from disk.
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "-D" + PTR_PROPERTY + "=" + System.getProperty(PTR_PROPERTY),
        OiiiInstallAreaControlTest.class.getName(), inv.toString());
    // stderr is read separately and used only as the failure message, so it never enters the
    // compared lines.
    pb.redirectErrorStream(false);
    Process p = pb.start();
    String sOut = new String(p.getInputStream().readAllBytes());
    String sErr = new String(p.getErrorStream().readAllBytes());
    assertEquals(0, p.waitFor(), sErr);
    // \R splits on any line break, so the platform's line ending does not matter.
    assertEquals(expected, List.of(sOut.trim().split("\\R")), sErr);
  }

  /**
   * Built the same way on each call, so describe's lookup matches the entry saved by the test.
   */
  private static OiiiLibraryID fileActions()
  {
    Vector<Integer> plats = new Vector<Integer>();
    plats.add(46);
    return new OiiiLibraryID("fileActions", new OiiiVersion("10.2.0.1.0"), plats, new OiiiVersion("10.1"));
  }

  /**
   * A component install ID for the given name and version with fixed remaining fields, stored
   * under Components/name/version/ with English as its language.
   */
  private static OiiiInstallCompInvEntry entry(String sName, String sVer)
  {
    Vector<Integer> plats = new Vector<Integer>();
    plats.add(46);
    OiiiCompInstallID cid = new OiiiCompInstallID(sName, new OiiiVersion(sVer), plats,
        new OiiiVersion("10.1.0.2.0"), 1, 2, 0);
    Vector<Locale> langs = new Vector<Locale>();
    langs.add(Locale.ENGLISH);
    return new OiiiInstallCompInvEntry(cid, "Components/" + sName + "/" + sVer + "/", langs);
  }

  /** One line per home and per component, with its top-level mark, dependees and referencers. */
  static List<String> describe(String sInvLoc) throws IOException
  {
    List<String> lines = new ArrayList<String>();
    OiiiInstallInventory instInv = OiiiInstallAreaControl.getInstance(sInvLoc).getInstallInventory();
    for (OiiiOracleHomeInfo home : instInv.getHomes())
    {
      lines.add("HOME " + home.getIndex() + " " + home.getName() + " " + home.getLocation() + " aru="
          + home.getARUID() + " props=" + home.getAdditionalOracleHomeProperties());
      // Prints LIB null when no compatible library is found.
      OiiiLibInvEntry lib = instInv.getCompatLibInvEntry(fileActions(), 0, home.getIndex());
      lines.add("LIB " + (lib == null ? null : lib.getLocation()));
      // A raw Enumeration whose elements are cast to OiiiCompInvEntry one by one.
      Enumeration e = instInv.getAllComps(home.getIndex());
      while (e.hasMoreElements())
      {
        OiiiCompInvEntry ie = (OiiiCompInvEntry) e.nextElement();
        lines.add("COMP " + ie.getCompInstallID() + " " + ie.getLocation() + " TL=" + ie.isTopLevel()
            + " langs=" + ie.getLanguages() + " deps=" + pairs(ie.getDependees()) + " refs=" + pairs(ie.getReferencers()));
      }
    }
    return lines;
  }

  /**
   * Each pair as its own text, followed by its dependency type and group and ended by a semicolon.
   */
  private static String pairs(Vector v)
  {
    StringBuilder sb = new StringBuilder();
    for (Object o : v)
    {
      OiiiCompIdOhPair pair = (OiiiCompIdOhPair) o;
      sb.append(pair).append(" type=").append(pair.getDepType()).append(" grp=").append(pair.getDepGroup()).append(';');
    }
    return sb.toString();
  }

  /** Run in the other JVM: prints the description of the inventory at args[0]. */
  public static void main(String[] args) throws Exception
  {
    for (String s : describe(args[0]))
      System.out.println(s);
    // Exit code 0 tells the parent the description finished printing.
    System.exit(0);
  }
}
