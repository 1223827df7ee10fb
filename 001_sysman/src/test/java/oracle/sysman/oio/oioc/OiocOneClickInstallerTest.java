package oracle.sysman.oio.oioc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiic.OiicInstallStageTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The one-click form with the shipped oneclick.properties (needs a display): fill the location, leave out
 * the starter database, press Next; the class's runInstaller installs the stage into that home.
 */
public class OiocOneClickInstallerTest
{
  @TempDir
  Path tmp;

  /**
   * Runs OiocOneClickInstaller.main with args[1..]; once its window shows, fills in the location args[0],
   * clears the starter database and presses Next.
   */
  public static void main(String[] args) throws Exception
  {
    Thread t = new Thread(() -> {
      try
      {
        while (!(Window.getWindows().length > 0 && Window.getWindows()[0].isShowing()))
          Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> fill(Window.getWindows()[0], args[0]));
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    t.setDaemon(true);
    t.start();
    OiocOneClickInstaller.main(List.of(args).subList(1, args.length).toArray(new String[0]));
  }

  private static void fill(Window w, String sHome)
  {
    List<Component> all = new ArrayList<Component>();
    collect(w, all);
    all.stream().filter(o -> o instanceof JTextField).map(o -> (JTextField) o).findFirst().get().setText(sHome);
    for (Component o : all)
      if (o instanceof AbstractButton && ((AbstractButton) o).getText().matches(".*(database|Next).*"))
        ((AbstractButton) o).doClick();
  }

  private static void collect(Container c, List<Component> all)
  {
    for (Component o : c.getComponents())
    {
      all.add(o);
      if (o instanceof Container)
        collect((Container) o, all);
    }
  }

  @Test
  public void nextInstallsTheStageIntoTheLocation() throws Exception
  {
    Path stage = OiicInstallStageTest.writeStage(tmp, "");
    Path ptr = tmp.resolve("oraInst.loc");
    Files.writeString(ptr, "inventory_loc=" + tmp.resolve("inv") + "\n");
    Path home = tmp.resolve("home");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Doracle.installer.startup_location=" + Path.of("target/classes/oui").toAbsolutePath(),
        "-Doracle.installer.scratchPath=" + tmp.resolve("scratch"), "-cp", System.getProperty("java.class.path"),
        getClass().getName(), home.toString(), "-sourceLoc", stage.resolve("products.xml").toString(),
        "oracle.sysman.oii.oiic.OiicInstaller", "-invPtrLoc", ptr.toString(), "ORACLE_HOME_NAME=oc1")
        .directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("out").toFile()).start();
    boolean bEnded = p.waitFor(120, TimeUnit.SECONDS);
    p.destroyForcibly();
    String sOut = Files.readString(tmp.resolve("out"));
    assertEquals(0, bEnded ? p.exitValue() : -99, sOut);
    assertEquals("hello", Files.readString(home.resolve("bin/hello.txt")), sOut);
    assertTrue(Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml")).contains("NAME=\"oc1\""), sOut);
  }
}
