package oracle.sysman.nextgen.clone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a clone archive whose manifest CloneManifest wrote and starts it with "java -jar".
 */
public class CloneLauncherTest
{
  @TempDir
  Path tmp;

  /**
   * The jar holds the launcher script, one entry outside oracleHome/oui, and every class file of
   * the clone package, so the launcher's Main-Class can run from the jar alone.
   */
  private File buildArchive() throws Exception
  {
    File folder = tmp.resolve("archive").toFile();
    new CloneManifest().createManifestForCloneInTmpFolder(folder);
    File launch = new File(folder, "oracleHome/oui/bin/launch.sh");
    launch.getParentFile().mkdirs();
    // The script prints its arguments and working directory and exits with 3, so the test sees how
    // it was called and whether its exit code comes back.
    Files.writeString(launch.toPath(), "echo \"ARGS:$*\"\necho \"DIR:`pwd`\"\nexit 3\n");

    File jar = tmp.resolve("home.jar").toFile();
    Manifest mf;
    try (InputStream in = new FileInputStream(new File(folder, "META-INF/MANIFEST.MF")))
    {
      mf = new Manifest(in);
    }
    // In a test run this is the classes directory; listFiles below needs it to be a directory.
    Path classes = Path.of(CloneLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar), mf))
    {
      jos.putNextEntry(new JarEntry("oracleHome/oui/bin/launch.sh"));
      jos.write(Files.readAllBytes(launch.toPath()));
      jos.putNextEntry(new JarEntry("oracleHome/other/readme.txt"));
      jos.write("not extracted".getBytes(StandardCharsets.UTF_8));
      Path pkg = classes.resolve("oracle/sysman/nextgen/clone");
      // listFiles is not recursive, but nested and inner classes sit in the same folder as
      // Outer$Inner.class, so they are included.
      for (File f : pkg.toFile().listFiles())
      {
        jos.putNextEntry(new JarEntry("oracle/sysman/nextgen/clone/" + f.getName()));
        jos.write(Files.readAllBytes(f.toPath()));
      }
    }
    return jar;
  }

  private static String[] run(File jar, String... args) throws Exception
  {
    // Three fixed slots before the caller's arguments: the java binary, -jar and the jar path.
    String[] cmd = new String[args.length + 3];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-jar";
    cmd[2] = jar.getAbsolutePath();
    System.arraycopy(args, 0, cmd, 3, args.length);
    // stderr is merged into stdout, and all output is read before waitFor, so a full pipe cannot
    // stall the child.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Element 0 is the exit code as text, element 1 the merged output.
    return new String[] { String.valueOf(p.waitFor()), out };
  }

  @Test
  public void manifestMakesTheArchiveStartTheLauncher() throws Exception
  {
    File folder = tmp.toFile();
    new CloneManifest().createManifestForCloneInTmpFolder(folder);
    Manifest mf;
    try (InputStream in = new FileInputStream(new File(folder, "META-INF/MANIFEST.MF")))
    {
      mf = new Manifest(in);
    }
    assertEquals(CloneLauncher.class.getName(), mf.getMainAttributes().getValue("Main-Class"));
    // The date is written as exactly twelve digits.
    assertTrue(mf.getMainAttributes().getValue("COPY_OPERATION_DATE").matches("\\d{12}"));
    assertEquals(System.getProperty("java.runtime.version"), mf.getMainAttributes().getValue("SRC_JAVA_VERSION"));
  }

  @Test
  public void applyRunsTheArchivedLauncherWithRewrittenArguments() throws Exception
  {
    File jar = buildArchive();
    String[] res = run(jar, "-targetOracleHomeLoc", "/tmp/oh", "-javaHome", "/j", "-silent", "true",
                       "-ignoreDiskWarning", "false", "-entryPoint", "e");
    // 3 is the script's own exit code, so this shows the launcher hands it back; the output is the
    // failure message.
    assertEquals("3", res[0], res[1]);
    // Expected rewrite: -applyCloneArchive -archiveLoc <jar> comes first, -javaHome becomes
    // -jreLoc, and "-silent true" becomes a bare -silent. -ignoreDiskWarning false and -entryPoint
    // are dropped, and the target home is passed last as ORACLE_HOME=/tmp/oh.
    assertTrue(res[1].contains("ARGS:-applyCloneArchive -archiveLoc " + jar.getAbsolutePath()
                               + " -jreLoc /j -silent ORACLE_HOME=/tmp/oh\n"), res[1]);
    // The script runs from oui/bin under a temporary folder named CloneLauncher followed by
    // digits.
    assertTrue(res[1].matches("(?s).*DIR:\\S*/CloneLauncher\\d*/oui/bin\n.*"), res[1]);
  }

  @Test
  public void helpPrintsTheUsage() throws Exception
  {
    String[] res = run(buildArchive(), "-help");
    assertEquals("0", res[0]);
    assertTrue(res[1].startsWith("Usage:"), res[1]);
  }
}
