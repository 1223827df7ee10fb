/*
 * Edits a jar in two rounds through OiixJarModifier. The OPEN state starts a round, inserts and
 * removals are queued, and COMMIT rewrites the jar with them. A second round of changes is
 * discarded by ROLLBACK and leaves the jar exactly as it was. Both endings must leave no .new file
 * beside the jar.
 */
package oracle.sysman.oii.oiix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Editing a jar as a transaction: open, insert, remove, then commit or roll back.
 */
public class OiixJarModifierTest
{
  @TempDir
  Path tmp;

  /**
   * Each entry's content is "data of <name>", so an entry that was replaced can be told apart from
   * the original.
   */
  private static void writeJar(File f, String... asEntries) throws Exception
  {
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f)))
    {
      for (String s : asEntries)
      {
        zos.putNextEntry(new ZipEntry(s));
        zos.write(("data of " + s).getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
      }
    }
  }

  /**
   * A sorted set, so the comparison ignores the order of entries inside the zip.
   */
  private static Set<String> entries(File f) throws Exception
  {
    Set<String> set = new TreeSet<String>();
    try (ZipFile zf = new ZipFile(f))
    {
      zf.stream().forEach(e -> set.add(e.getName()));
    }
    return set;
  }

  @Test
  public void commitAppliesInsertsAndRemovalsRollbackKeepsTheJar() throws Exception
  {
    File jar = tmp.resolve("comp.jar").toFile();
    writeJar(jar, "a.txt", "dir/b.txt", "dir/c.txt");

    OiixJarModifier mod = new OiixJarModifier(jar.getPath());
    mod.setState(OiixJarModifier.OPEN);
    mod.insertEntryFromStream(new ByteArrayInputStream("new".getBytes(StandardCharsets.UTF_8)), "n.txt");
    // Inserting a name that already exists replaces its content.
    mod.insertEntryFromStream(new ByteArrayInputStream("changed".getBytes(StandardCharsets.UTF_8)), "a.txt");
    // Removes every entry under the prefix, in this case dir/b.txt and dir/c.txt.
    mod.removeEntries("dir/");
    // contains already sees the pending insert before the commit.
    assertTrue(mod.contains("n.txt"));
    // The inserts and removals reach the file only here.
    mod.setState(OiixJarModifier.COMMIT);

    assertEquals(new TreeSet<String>(Set.of("a.txt", "n.txt")), entries(jar));
    try (ZipFile zf = new ZipFile(jar))
    {
      assertEquals("changed", new String(zf.getInputStream(zf.getEntry("a.txt")).readAllBytes(), StandardCharsets.UTF_8));
    }
    assertFalse(new File(jar.getPath() + ".new").exists());

    // A second round on the same object starts again from the committed jar.
    mod.setState(OiixJarModifier.OPEN);
    mod.insertEntryFromStream(new ByteArrayInputStream(new byte[] { 1 }), "x.bin");
    mod.removeEntry("n.txt");
    // Both the pending insert of x.bin and the pending removal of n.txt are thrown away.
    mod.setState(OiixJarModifier.ROLLBACK);
    assertEquals(new TreeSet<String>(Set.of("a.txt", "n.txt")), entries(jar));
    assertFalse(new File(jar.getPath() + ".new").exists());
  }
}
