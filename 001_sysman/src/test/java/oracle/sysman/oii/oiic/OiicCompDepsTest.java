/*
 * Installs demo.top, marked TYPE="OH", with usr.base in its required group, and reads the pairing
 * back from the home's comps.xml. demo.top's element must list usr.base as a DEP, and usr.base's
 * element must list demo.top as a REF, both at home index 1. Each test then deinstalls one side by
 * DEINSTALL_LIST. It checks that bin, which held both components' files, is gone and that
 * comps.xml no longer names the other side.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A top-level component that requires another, installed and then deinstalled through
 * OiicInstaller.main in a child JVM: comps.xml keeps the pair in DEP_LIST and REF_LIST, and the
 * deinstall of either component takes the other with it.
 */
public class OiicCompDepsTest
{
  @TempDir
  Path tmp;

  @Test
  public void installKeepsTheDependencyAndDeinstallRemovesTheDependeeWithItsReferencer() throws Exception
  {
    String sOut = OiicInstallStageTest.installStage(tmp, " TYPE=\"OH\"", "usr.base");
    Path home = tmp.resolve("home");
    assertTrue(Files.isRegularFile(home.resolve("bin/usr.base.txt")), sOut);
    String sComps = Files.readString(home.resolve("inventory/ContentsXML/comps.xml"));
    // (?s) lets . cross line breaks, and the pattern also fixes the attribute order: HOME_IDX
    // comes before NAME inside one DEP or REF element.
    assertTrue(comp(sComps, "demo.top").matches("(?s).*<DEP [^>]*HOME_IDX=\"1\" NAME=\"usr.base\".*"), sComps);
    assertTrue(comp(sComps, "usr.base").matches("(?s).*<REF [^>]*HOME_IDX=\"1\" NAME=\"demo.top\".*"), sComps);

    sOut = OiicInstallStageTest.run(tmp, "-deinstall", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + home, "ORACLE_HOME_NAME=home1", "DEINSTALL_LIST={\"demo.top\",\"1.0.0.0.0\"}");
    assertFalse(Files.exists(home.resolve("bin")), sOut);
    sComps = Files.readString(home.resolve("inventory/ContentsXML/comps.xml"));
    assertFalse(sComps.contains("usr.base"), sComps);
  }

  @Test
  public void deinstallOfTheDependeeTakesItsReferencerWithIt() throws Exception
  {
    OiicInstallStageTest.installStage(tmp, " TYPE=\"OH\"", "usr.base");
    Path home = tmp.resolve("home");
    String sOut = OiicInstallStageTest.run(tmp, "-deinstall", "-silent", "-invPtrLoc", tmp.resolve("oraInst.loc").toString(),
        "ORACLE_HOME=" + home, "ORACLE_HOME_NAME=home1", "DEINSTALL_LIST={\"usr.base\",\"1.0.0.0.0\"}");
    assertFalse(Files.exists(home.resolve("bin")), sOut);
    String sComps = Files.readString(home.resolve("inventory/ContentsXML/comps.xml"));
    assertFalse(sComps.contains("demo.top"), sComps);
  }

  /** @return the text of the COMP element of component sName in comps.xml */
  private static String comp(String sComps, String sName)
  {
    // Splitting on "<COMP " gives one piece per component, running from its start to the next
    // component. The first piece is the text before any component and does not match. An empty
    // return makes the caller's match fail.
    for (String s : sComps.split("<COMP "))
    {
      if (s.contains("INV_LOC=\"Components/" + sName + "/"))
      {
        return s;
      }
    }
    return "";
  }
}
