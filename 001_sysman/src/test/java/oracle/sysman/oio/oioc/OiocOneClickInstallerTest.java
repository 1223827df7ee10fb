/*
 * Runs the one-click installer in a child JVM whose main method is this class. That main drives
 * the Swing form from a background thread. It sets the location, opens Browse, checks that the
 * chooser opens at the parent directory, selects the home, clicks the starter database control and
 * Next. The test then checks the child's exit status, the installed file and the new home name in
 * the inventory, with all output kept in a file for failure messages.
 */
package oracle.sysman.oio.oioc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiic.OiicInstallStageTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The one-click form with the shipped oneclick.properties (needs a display): choose the location with
 * Browse, leave out the starter database, press Next; the class's runInstaller installs the stage into that home.
 */
public class OiocOneClickInstallerTest
{
  @TempDir
  Path tmp;

  /**
   * Runs OiocOneClickInstaller.main with args[1..]; once its window shows, types the parent of the home args[0]
   * into the location, chooses the home with Browse (exit 3 if the dialog does not open at the parent), clears
   * the starter database and presses Next.
   */
  public static void main(String[] args) throws Exception
  {
    File oHome = new File(args[0]);
    // The form is driven from a separate thread, because OiocOneClickInstaller.main below blocks
    // the main thread.
    Thread t = new Thread(() -> {
      try
      {
        // Polls every 200 ms until the installer's first window is showing.
        while (!(Window.getWindows().length > 0 && Window.getWindows()[0].isShowing()))
          Thread.sleep(200);
        Window w = Window.getWindows()[0];
        // Swing components are changed only on the event thread, so the location and the Browse
        // click are queued there.
        SwingUtilities.invokeLater(() -> fill(w, oHome.getParent(), "Browse.*"));
        Window d;
        // Waits for any showing window other than the form; that window is the Browse dialog.
        while ((d = Arrays.stream(Window.getWindows()).filter(o -> o != w && o.isShowing()).findFirst().orElse(null)) == null)
          Thread.sleep(200);
        JFileChooser c = (JFileChooser) collect(d, new ArrayList<Component>()).stream().filter(o -> o instanceof JFileChooser).findFirst().get();
        // Exits with status 3 when the chooser did not open at the parent of the home, so the
        // parent test fails on the exit status.
        if (!c.getCurrentDirectory().equals(oHome.getParentFile().getCanonicalFile()))
          System.exit(3);
        // invokeAndWait makes sure the selection is applied before the next step clicks Next.
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(oHome); c.approveSelection(); });
        // Clicks each button whose text contains "database" or "Next", in component order, so the
        // database control is toggled before Next is pressed.
        SwingUtilities.invokeAndWait(() -> fill(w, null, ".*(database|Next).*"));
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    // As a daemon, the thread cannot keep the JVM running once the installer's main has finished.
    t.setDaemon(true);
    t.start();
    // args[0] is the home used by the driver thread; the installer receives the remaining
    // arguments.
    OiocOneClickInstaller.main(List.of(args).subList(1, args.length).toArray(new String[0]));
  }

  /**
   * Sets the first text field found when sLocation is not null, then clicks every button whose
   * whole text matches the regex sButtons.
   */
  private static void fill(Window w, String sLocation, String sButtons)
  {
    List<Component> all = collect(w, new ArrayList<Component>());
    if (sLocation != null)
      all.stream().filter(o -> o instanceof JTextField).map(o -> (JTextField) o).findFirst().get().setText(sLocation);
    for (Component o : all)
      if (o instanceof AbstractButton && ((AbstractButton) o).getText().matches(sButtons))
        ((AbstractButton) o).doClick();
  }

  /**
   * Walks the component tree depth first and appends every component, including the containers
   * themselves.
   */
  private static List<Component> collect(Container c, List<Component> all)
  {
    for (Component o : c.getComponents())
    {
      all.add(o);
      if (o instanceof Container)
        collect((Container) o, all);
    }
    return all;
  }

  @Test
  public void nextInstallsTheStageIntoTheLocation() throws Exception
  {
    Path stage = OiicInstallStageTest.writeStage(tmp, "");
    Path ptr = tmp.resolve("oraInst.loc");
    Files.writeString(ptr, "inventory_loc=" + tmp.resolve("inv") + "\n");
    Path home = tmp.resolve("home");
    // The child runs this class's main with the same class path, the startup location of the built
    // oui directory and its own scratch path. The arguments after the home are the installer
    // arguments.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Doracle.installer.startup_location=" + Path.of("target/classes/oui").toAbsolutePath(),
        "-Doracle.installer.scratchPath=" + tmp.resolve("scratch"), "-cp", System.getProperty("java.class.path"),
        getClass().getName(), home.toString(), "-sourceLoc", stage.resolve("products.xml").toString(),
        "oracle.sysman.oii.oiic.OiicInstaller", "-invPtrLoc", ptr.toString(), "ORACLE_HOME_NAME=oc1")
        .directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("out").toFile()).start();
    // Waits at most 120 s. destroyForcibly then ends a child that is still running and does
    // nothing to one that has already exited.
    boolean bEnded = p.waitFor(120, TimeUnit.SECONDS);
    p.destroyForcibly();
    String sOut = Files.readString(tmp.resolve("out"));
    // A timeout shows up as -99, so it fails the exit check and prints the child's output.
    assertEquals(0, bEnded ? p.exitValue() : -99, sOut);
    assertEquals("hello", Files.readString(home.resolve("bin/hello.txt")), sOut);
    assertTrue(Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml")).contains("NAME=\"oc1\""), sOut);
  }
}
