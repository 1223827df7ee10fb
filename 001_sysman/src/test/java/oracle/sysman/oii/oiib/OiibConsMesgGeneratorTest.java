/*
 * Starts OiibConsMesgGenerator in a new JVM with this test's class path and checks the file it
 * writes. Every key of the resource bundle must appear with its value in cons.nls. A missing
 * output folder must end the run with exit code 1 and an error message.
 */
package oracle.sysman.oii.oiib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console message generator run as its own process, as from the command line.
 */
public class OiibConsMesgGeneratorTest
{
  private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

  /**
   * stderr is merged into stdout so one read collects all output.
   */
  private static Process start(String... args) throws Exception
  {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String[] cmd = new String[args.length + 4];
    cmd[0] = java;
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = OiibConsMesgGenerator.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    return new ProcessBuilder(cmd).redirectErrorStream(true).start();
  }

  @Test
  public void writesEveryKeyOfTheBundle(@TempDir Path dir) throws Exception
  {
    Process p = start("-inRes", RES, "-outDir", dir.toString());
    // Draining the output before waitFor keeps a full pipe from blocking the child.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());

    byte[] data = Files.readAllBytes(dir.resolve("cons.nls"));
    // The file ends with a NUL byte, which is cut off before splitting.
    assertEquals(0, data[data.length - 1]);
    Map<String, String> written = new HashMap<>();
    // Entries are key=value separated by NUL; the limit -1 keeps empty entries, so one would fail
    // the parse instead of vanishing.
    for (String entry : new String(data, 0, data.length - 1, StandardCharsets.UTF_8).split("\0", -1))
    {
      // The split is at the first '=', so values may contain '='.
      int i = entry.indexOf('=');
      written.put(entry.substring(0, i), entry.substring(i + 1));
    }
    ResourceBundle rb = ResourceBundle.getBundle(RES);
    // Equal key sets mean no key is missing and none is extra.
    assertEquals(rb.keySet(), written.keySet());
    for (String key : Collections.list(rb.getKeys()))
      assertEquals(rb.getString(key), written.get(key));
  }

  @Test
  public void missingOutputDirectoryEndsWithExitCode1(@TempDir Path dir) throws Exception
  {
    String missing = dir.resolve("none").toString();
    Process p = start("-inRes", RES, "-outDir", missing);
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(1, p.waitFor());
    // The directory is quoted in the message.
    assertTrue(out.contains("ERROR: Invalid directory \"" + missing + "\"!"), out);
    assertTrue(out.contains("Folder does not exist"), out);
  }
}
