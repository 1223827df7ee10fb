/*
 * Installs the stage with no TYPE attribute, copies the home with copyHome and clones the copy as
 * home2. It then packs the original home into a jar and runs -applyCloneArchive into a new
 * directory as home3. Both clones must appear in the shared inventory beside home1, each with its
 * own inventory files, and the runs must leave no lock files. OiicCloneDeinstallTest also uses
 * copyHome.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A home installed from the stage of {@link OiicInstallStageTest}, copied elsewhere and cloned in
 * silent mode through OiicInstaller.main in a child JVM, then kept in an archive and cloned from
 * it. The component names no TYPE, so it may live in more than one home.
 */
public class OiicCloneSessionTest
{
  @TempDir
  Path tmp;

  /** Copies the home's tree to copy, as cp -r does. */
  static void copyHome(Path home, Path copy) throws Exception
  {
    // Files.walk visits a directory before its contents, so each parent already exists in copy
    // when its children arrive. Files.copy of a directory creates an empty directory and does not
    // copy what it holds.
    try (Stream<Path> files = Files.walk(home))
    {
      for (Path p : files.collect(Collectors.toList()))
      {
        // For the root itself relativize gives an empty path, so copy.resolve yields copy and the
        // first step creates it. copy must not exist yet, or Files.copy throws
        // FileAlreadyExistsException.
        Files.copy(p, copy.resolve(home.relativize(p).toString()));
      }
    }
  }

  @Test
  public void copiedHomeIsRegisteredUnderTheNewName() throws Exception
  {
    OiicInstallStageTest.installStage(tmp, "");
    Path home = tmp.resolve("home");
    Path copy = tmp.resolve("copy");
    copyHome(home, copy);
    String sOut = OiicInstallStageTest.run(tmp, "-clone", "-silent", "-invPtrLoc",
        tmp.resolve("oraInst.loc").toString(), "ORACLE_HOME=" + copy, "ORACLE_HOME_NAME=home2");

    Path inv = tmp.resolve("inv");
    String sInv = Files.readString(inv.resolve("ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("LOC=\"" + copy + "\" NAME=\"home2\"") && sInv.contains("NAME=\"home1\""), sInv + sOut);
    String sComps = Files.readString(copy.resolve("inventory/ContentsXML/comps.xml"));
    assertTrue(sComps.contains("NAME=\"demo.top\""), sComps);
    String sProps = Files.readString(copy.resolve("inventory/ContentsXML/oraclehomeproperties.xml"));
    assertTrue(sProps.contains("<ARU_ID>"), sProps);

    // The archive form: the home kept under oracleHome/ in a jar is unpacked and cloned.
    Path jar = tmp.resolve("home.jar");
    Path arch = tmp.resolve("arch");
    try (Stream<Path> files = Files.walk(home); JarOutputStream jos = new JarOutputStream(Files.newOutputStream(jar)))
    {
      // Only regular files become entries, each named under oracleHome/; directories are implied
      // by the entry paths.
      for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
      {
        jos.putNextEntry(new JarEntry("oracleHome/" + home.relativize(p)));
        jos.write(Files.readAllBytes(p));
      }
    }
    sOut = OiicInstallStageTest.run(tmp, "-applyCloneArchive", "-archiveLoc", jar.toString(), "-silent",
        "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "ORACLE_HOME=" + arch, "ORACLE_HOME_NAME=home3");
    sInv = Files.readString(inv.resolve("ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("LOC=\"" + arch + "\" NAME=\"home3\""), sInv + sOut);
    assertEquals("hello", Files.readString(arch.resolve("bin/hello.txt")));
    String[] locks = inv.resolve("locks").toFile().list();
    // list returns null when the locks directory does not exist, and that counts as zero locks.
    assertEquals(0, locks == null ? 0 : locks.length, Arrays.toString(locks));
  }
}
