/*
 * Checks that a one-off patch's actions.xml, looked up under inventory/oneoffs/<patch
 * id>/etc/config in the home, becomes file-map entries. A copy action gives a plain file with no
 * owner. Jar and archive actions give a member entry whose owner is the containing file.
 * %ORACLE_HOME% in each path is replaced by the home directory, and a missing actions file ends in
 * FileNotFoundException.
 */
package oracle.sysman.oii.oiii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lists the files a one-off patch changed from its actions.xml.
 */
public class OiiiOneoffPatchActionsTest
{
  @TempDir
  Path tmp;

  @Test
  public void filesPatchedFromActionsXml() throws Exception
  {
    Path oh = tmp.resolve("oh");
    // The path is built from the home location and the patch id "1234" that are passed to the
    // constructor below; put elsewhere, the file is not found.
    Path actions = oh.resolve("inventory/oneoffs/1234/etc/config/actions.xml");
    Files.createDirectories(actions.getParent());
    // class_name starts with the jar name, which is stripped to leave "/oracle/A.class".
    // object_name is joined with File.separator so the expected member name matches on any
    // platform.
    Files.writeString(actions, "<oneoff_actions><oracle.rdbms version=\"10.2.0.1.0\">"
        + "<copy name=\"libx.so\" path=\"%ORACLE_HOME%/lib\" file_name=\"lib/libx.so\"/>"
        + "<jar name=\"classes.jar\" path=\"%ORACLE_HOME%/jlib\" class_name=\"classes.jar/oracle/A.class\"/>"
        + "<archive name=\"libserver.a\" path=\"%ORACLE_HOME%/lib\" object_name=\"lib" + File.separator
        + "kcb.o\"/>"
        + "</oracle.rdbms></oneoff_actions>");
    OiiiOracleHomeInfo home = new OiiiOracleHomeInfo(1, oh.toString(), 0);

    Vector files = new OiiiOneoffPatchActions(home, oh.toString(), "1234").getFilesPatched();

    assertEquals(3, files.size());
    OiiiFileMapFileEntry copy = (OiiiFileMapFileEntry) files.get(0);
    assertEquals("libx.so", copy.getName());
    // "%ORACLE_HOME%/lib" becomes the home path, the platform separator and lib, so the
    // expectation is built the same way.
    assertEquals(oh + File.separator + "lib", copy.getPath());
    assertNull(copy.getOwner());
    OiiiFileMapFileEntry jarMember = (OiiiFileMapFileEntry) files.get(1);
    assertEquals("/oracle/A.class", jarMember.getName());
    assertEquals("classes.jar", jarMember.getOwnerName());
    assertEquals(oh + File.separator + "jlib", jarMember.getOwner().getPath());
    OiiiFileMapFileEntry archiveMember = (OiiiFileMapFileEntry) files.get(2);
    assertEquals(File.separator + "kcb.o", archiveMember.getName());
    assertEquals("libserver.a", archiveMember.getOwner().getName());
  }

  @Test
  public void missingActionsFileIsReported()
  {
    // With a null home info the call still reaches the file lookup, which fails because nothing
    // exists under tmp for patch "9".
    OiiiOneoffPatchActions actions = new OiiiOneoffPatchActions(null, tmp.toString(), "9");
    assertThrows(FileNotFoundException.class, () -> actions.getFilesPatched());
  }
}
