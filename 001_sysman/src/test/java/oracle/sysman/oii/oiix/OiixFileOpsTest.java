/*
 * Exercises OiixFileOps on temporary trees. It covers copying files into missing directories and
 * copying trees with their modes, template substitution and placeholder scanning, free space
 * checks, and recursive and selective deletion. It also covers the overwrite and mkdirs flags,
 * octal permission strings, and finding the first directory that has to be created for a path.
 */
package oracle.sysman.oii.oiix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File operations: copies of files and trees, recursive delete, %name% substitution and free
 * space checks.
 */
public class OiixFileOpsTest
{
  @TempDir
  Path tmp;

  /**
   * Creates the parent directories first, so callers can write nested paths in one step.
   */
  private static void write(Path p, String s) throws Exception
  {
    Files.createDirectories(p.getParent());
    Files.writeString(p, s);
  }

  private static String read(Path p) throws Exception
  {
    return Files.readString(p);
  }

  @Test
  public void copyInstantiateCheckSpaceAndDelete() throws Exception
  {
    Path src = tmp.resolve("src");
    write(src.resolve("a.txt"), "A");
    write(src.resolve("sub/run.sh"), "#!/bin/sh\n");
    Files.setPosixFilePermissions(src.resolve("sub/run.sh"), PosixFilePermissions.fromString("rwxr-x---"));

    // a file into directories that do not exist yet
    Path dest = tmp.resolve("out/x/y/a.txt");
    // Both flags are on; the later test shows that without the directory flag a missing directory
    // is an error.
    OiixFileOps.copyFile(src.resolve("a.txt").toString(), dest.toString(), true, true);
    assertEquals("A", read(dest));

    // a tree, keeping modes
    Path copy = tmp.resolve("copy");
    OiixFileOps.copyDir(src.toFile(), copy.toFile());
    assertEquals("A", read(copy.resolve("a.txt")));
    assertEquals("rwxr-x---",
                 PosixFilePermissions.toString(Files.getPosixFilePermissions(copy.resolve("sub/run.sh"))));

    // %name% substitution: keys are looked up with their delimiters, in lower case
    Path tmpl = tmp.resolve("root.sbs");
    // The placeholders in the template are in mixed case, while the map keys below are in lower
    // case.
    write(tmpl, "HOME=%OracleHome%\nNODES=%nodes%\n");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("%oraclehome%", "/u01/oh");
    map.put("%nodes%", "n1,n2");
    Path inst = tmp.resolve("root.sh");
    OiixFileOps.instantiateFile(tmpl.toString(), inst.toString(), map, "%");
    assertEquals("HOME=/u01/oh\nNODES=n1,n2\n", read(inst));

    // free space: what the volume has passes, more than it has cancels
    long lFree = OiixFileOps.getVolumeFreeSpace(tmp.toString());
    assertTrue(lFree > 0);
    // A path that does not exist yet is still accepted for a check of one byte.
    OiixFileOps.validateDiskSpace(1L, tmp.resolve("new/dir").toString());
    assertThrows(OiifbCancelException.class,
                 () -> OiixFileOps.validateDiskSpace(lFree + (1L << 40), tmp.toString()));

    // recursive delete
    OiixFileOps.recdelete(copy.toFile());
    assertFalse(Files.exists(copy));
    // left: src/a.txt, src/sub/run.sh, out/x/y/a.txt, root.sbs, root.sh
    assertEquals(5, OiixFileOps.countFiles(tmp.toString()));
  }

  @Test
  public void placeholderRules()
  {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("%b%", "X");
    // unknown placeholders and an unclosed delimiter are kept as written
    assertEquals("aXc", OiixFileOps.processString("a%B%c", map, "%"));
    assertEquals("a%zz%c", OiixFileOps.processString("a%zz%c", map, "%"));
    assertEquals("a%b", OiixFileOps.processString("a%b", map, "%"));
    // Empty input gives empty output.
    assertEquals("", OiixFileOps.processString("", map, "%"));
    HashMap<String, String> vars = new HashMap<String, String>();
    // "%One%" appears twice but is stored once, the unclosed "%open" is ignored, and keys keep
    // their original case.
    OiixFileOps.getVariablesFromString("x %One% y %two% %One% %open", vars, "%");
    assertEquals(2, vars.size());
    assertTrue(vars.containsKey("%One%") && vars.containsKey("%two%"));
  }

  @Test
  public void copyAndDeleteRules() throws Exception
  {
    Path a = tmp.resolve("a.txt");
    Path b = tmp.resolve("b.txt");
    write(a, "new");
    write(b, "old");
    // without overwrite an existing file is kept
    OiixFileOps.copyFile(a.toString(), b.toString(), false);
    assertEquals("old", read(b));
    OiixFileOps.copyFile(a.toString(), b.toString(), true);
    assertEquals("new", read(b));
    // without bMkDirs a missing directory is an error, and a missing source too
    assertThrows(java.io.IOException.class,
                 () -> OiixFileOps.copyFile(a.toString(), tmp.resolve("no/dir/c").toString(), true));
    assertThrows(java.io.IOException.class,
                 () -> OiixFileOps.copyFile(tmp.resolve("none").toString(), b.toString(), true));

    // permissions are octal strings; a failure to set them is an IOException
    OiixFileOps.setPermissions(b.toString(), "0750", null, null);
    assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(b)));
    assertThrows(java.io.IOException.class,
                 () -> OiixFileOps.setPermissions(tmp.resolve("none").toString(), "0644"));

    // only the listed direct children survive, and then so does the directory
    Path d = tmp.resolve("d");
    write(d.resolve("keep.txt"), "k");
    write(d.resolve("drop.txt"), "d");
    write(d.resolve("sub/keep.txt"), "k");
    // sub/keep.txt is removed along with sub, because only keep.txt directly under d is in the
    // exclude list.
    OiixFileOps.recdeleteExcludeFiles(d.toFile(), new File[] { d.resolve("keep.txt").toFile() });
    assertTrue(Files.exists(d.resolve("keep.txt")));
    assertFalse(Files.exists(d.resolve("drop.txt")));
    assertFalse(Files.exists(d.resolve("sub")));

    // the topmost missing directory of a path
    assertEquals(tmp.resolve("m").toString(),
                 OiixFileOps.getFirstDirToBeCreated(tmp.resolve("m/n/o").toString()));
  }
}
