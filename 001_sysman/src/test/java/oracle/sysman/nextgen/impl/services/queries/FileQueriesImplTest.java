/*
 * Checks FileQueriesImpl on a two-line file: whether a path exists and whether a string appears in
 * one of its lines. A missing file is an error for the string search, not a false answer.
 */
package oracle.sysman.nextgen.impl.services.queries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.oii.oiil.OiilQueryException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Whether a file exists and whether a line of it holds a string. */
public class FileQueriesImplTest
{
  @TempDir
  Path tmp;

  @Test
  public void findsFilesAndStrings() throws Exception
  {
    Path file = Files.writeString(tmp.resolve("a.txt"), "alpha\nBeta gamma\n");
    String sMissing = tmp.resolve("none").toString();
    FileQueriesImpl q = new FileQueriesImpl();
    assertTrue(q.exists(file.toString()));
    assertFalse(q.exists(sMissing));
    // Matching is case-sensitive by default; passing true as the third argument ignores case.
    assertFalse(q.stringExists("beta", file.toString()));
    assertTrue(q.stringExists("beta", file.toString(), true));
    // Lines are searched one at a time, so a string with a newline in it never matches.
    assertFalse(q.stringExists("alpha\nBeta", file.toString()));
    // The exception's text names the missing path.
    OiilQueryException e = assertThrows(OiilQueryException.class, () -> q.stringExists("x", sMissing));
    assertEquals("The file " + sMissing + " was not found.", e.getExceptionString());
  }
}
