/*
 * Drives the graphical install wizard end to end in a child JVM, and checks how a silent run
 * refuses bad home names. Each test first prepares a stage, an inventory pointer and a response
 * file under tmp through OiicInstallStageTest.installStage. It then runs either Driver or
 * OiicInstaller through OiicInstallerTest's child-JVM runner, which returns the exit code and the
 * merged output. Driver starts a daemon thread next to OiicInstaller.main that collects wizard
 * pages, prints them as PAGE, ALERT and END lines, and clicks on through the wizard. The tests
 * compare those lines, built from the same resource keys, and then read the home and inventory
 * files.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiix.OiixResourceBundle;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The install wizard, run through OiicInstaller.main with the graphical interface in a child JVM
 * that a driver thread clicks through; and the refusals of the home name in a silent run.
 */
public class OiicInstallWizardTest
{
  /**
   * Bundle whose keys give the page titles and messages, so the expected lines match the text the
   * wizard shows rather than fixed English.
   */
  private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

  /**
   * Per-test directory handed to the runner; the stage, oraInst.loc, install.rsp, inv and the
   * homes all live under it.
   */
  @TempDir
  Path tmp;

  /** @return the exit code and output of oMain run with args in a child JVM (as OiicInstallerTest runs it) */
  private String[] start(Class<?> oMain, String... args) throws Exception
  {
    // Reuses OiicInstallerTest.run so the child gets the same scratch and startup-location
    // properties. tmp must be set first, because run resolves those paths and its working
    // directory from it.
    OiicInstallerTest oRunner = new OiicInstallerTest();
    oRunner.tmp = tmp;
    return oRunner.run(oMain, args);
  }

  @Test
  public void wizardShowsItsPagesAndInstallsIntoTheHome() throws Exception
  {
    // Driver needs real AWT frames, so without an X display the test is skipped rather than
    // failed.
    Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no display");
    OiicInstallStageTest.installStage(tmp);
    String sStage = tmp.resolve("stage/products.xml").toString();
    Path home = tmp.resolve("home2");
    // ORACLE_HOME_NAME=home2 is the value Driver reads from the third locations field on its first
    // visit and writes back on its third.
    String[] res = start(Driver.class, "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "FROM_LOCATION=" + sStage,
                         "ORACLE_HOME=" + home, "ORACLE_HOME_NAME=home2");
    assertEquals("0", res[0], res[1]);
    // The locations page prints its text fields joined by '|': source, home, then name. The name
    // is appended per visit, and the third visit prints an empty name because Driver cleared it on
    // the second.
    String sLocations = "PAGE " + res(RES, "S_LOCATIONS_TITLE") + " " + sStage + "|" + home + "|";
    List<String> vSeen = res[1].lines().filter(s -> s.startsWith("PAGE ") || s.startsWith("ALERT "))
                               .collect(Collectors.toList());
    // Trace: welcome, Next; locations visit 1, Back; welcome again, Next; locations visit 2 clears
    // the name and clicks Next, which raises the empty-name alert; visit 3 shows the cleared name,
    // restores it and clicks Next; summary, Next; progress moves on by itself; end page, Exit,
    // which asks for confirmation.
    assertEquals(List.of("PAGE " + res(RES, "S_WELCOME_TITLE"), sLocations + "home2",
                         "PAGE " + res(RES, "S_WELCOME_TITLE"), sLocations + "home2",
                         "ALERT " + res(RES, "S_ERR_OHNAME_NULL"), sLocations,
                         "PAGE " + res(RES, "S_SUMMARY"), "PAGE " + res(RES, "S_INSTALL_PROGRESS_TITLE"),
                         "PAGE " + res(RES, "S_END_OF_INSTALL_TITLE"), "ALERT " + res(RES, "S_EXIT_CONFIRM_PROMPT")),
                 vSeen, res[1]);
    // Shows that files were copied: the installed component leaves bin/hello.txt reading hello in
    // the new home.
    assertEquals("hello", Files.readString(home.resolve("bin/hello.txt")));
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    // The new home is registered under both its name and its location.
    assertTrue(sInv.contains("NAME=\"home2\"") && sInv.contains(home.toString()), sInv);
  }

  @Test
  public void stopAfterAnActionErrorTakesTheHomeBack() throws Exception
  {
    Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no display");
    OiicInstallStageTest.installStage(tmp);
    Path home = tmp.resolve("home2");
    // The name failhome makes an install action fail with disk full, as the silent case in
    // OiicSessionLogTest also expects.
    String[] res = start(Driver.class, "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "FROM_LOCATION="
                         + tmp.resolve("stage/products.xml"), "ORACLE_HOME=" + home, "ORACLE_HOME_NAME=failhome");
    // 255 is how the installer's exit with -1 shows up as a process exit code.
    assertEquals("255", res[0], res[1]);
    // Driver answers the error alert with Stop, and the end page then shows the continue-error
    // text filled in with the action's message.
    assertTrue(res[1].contains("ALERT disk full") && res[1].contains("END "
        + OiixResourceBundle.getString(RES, "S_INSTALL_CONTINUE_ERROR", new String[] { "disk full" })), res[1]);
    // Stopping takes back the home this run created and keeps it out of the inventory.
    assertFalse(Files.exists(home), res[1]);
    assertFalse(Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml")).contains("failhome"), res[1]);
  }

  @Test
  public void silentInstallRefusesAnEmptyHomeName() throws Exception
  {
    // An empty name given on the command line overrides the response file and must hit the
    // null-name check.
    assertRefused("", res(RES, "S_ERR_OHNAME_NULL"));
  }

  @Test
  public void silentInstallRefusesAnInvalidHomeName() throws Exception
  {
    // The space is what makes the name invalid; the message carries the name as given.
    assertRefused("home 2", OiixResourceBundle.getString(RES, "S_ERR_OH_NAME_INVALID", new String[] { "home 2" }));
  }

  /** A silent install into a second home named sName ends with -1, says sMessage and registers nothing. */
  private void assertRefused(String sName, String sMessage) throws Exception
  {
    OiicInstallStageTest.installStage(tmp);
    Path home = tmp.resolve("home2");
    // The command-line home and name override those in install.rsp, so the stage's response file
    // is reused unchanged.
    String[] res = start(OiicInstaller.class, "-silent", "-responseFile", tmp.resolve("install.rsp").toString(),
                         "-invPtrLoc", tmp.resolve("oraInst.loc").toString(), "ORACLE_HOME=" + home,
                         "ORACLE_HOME_NAME=" + sName);
    assertEquals("255", res[0], res[1]);
    assertTrue(res[1].contains(sMessage), res[1]);
    String sInv = Files.readString(tmp.resolve("inv/ContentsXML/inventory.xml"));
    // Nothing is registered: the inventory never mentions the second home's path.
    assertFalse(sInv.contains(home.toString()), sInv);
  }

  /**
   * Looks a key up in the named bundle with no arguments to substitute.
   */
  private static String res(String sBundle, String sKey)
  {
    return OiixResourceBundle.getString(sBundle, sKey);
  }

  /**
   * Runs OiicInstaller.main and clicks through the wizard as a user would, printing each page
   * (the locations page with its field values) and each alert: Next on the welcome page; on the
   * locations page first Back, then Next with the home name cleared, then Next with the given
   * name again; Next on the summary; Exit on the end page (printing its text); Stop, else the
   * first button, of each alert.
   */
  public static class Driver
  {
    /**
     * Pages added to the wizard panel, pushed by the event thread and taken by the driver thread.
     * It is static because main and the driver share it.
     */
    private static final BlockingQueue<Container> s_pages = new LinkedBlockingQueue<Container>();

    public static void main(String[] args)
    {
      // Any failure while driving prints its trace and exits with 99. The test then sees a code
      // that is neither 0 nor 255, instead of waiting on a stuck wizard.
      Thread oThread = new Thread(() ->
      {
        try
        {
          drive();
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          System.exit(99);
        }
      }, "driver");
      // Daemon, so the driving loop, which never returns, does not keep the JVM alive after the
      // installer ends.
      oThread.setDaemon(true);
      oThread.start();
      // The installer runs on the main thread and ends the process with its own exit code.
      OiicInstaller.main(args);
    }

    private static void drive() throws Exception
    {
      // One 120-second deadline covers every wait below; check throws once it has passed.
      long lEnd = System.currentTimeMillis() + 120000;
      // The interface manager is read only after the main frame shows, when the wizard dialog
      // exists.
      while (Arrays.stream(Frame.getFrames()).noneMatch(f -> f instanceof OiifmMainFrame && f.isShowing()))
      {
        check(lEnd);
        Thread.sleep(100);
      }
      OiifmGraphicInterfaceManager gim = (OiifmGraphicInterfaceManager)OiicSessionInterfaceManager.getInterfaceManager();
      JComponent oHolder = gim.getWizardDialog().getWizardPanel();
      // On the event thread, taking the panel's current children and adding the listener happen
      // with no page change in between, so no page is missed or seen twice.
      SwingUtilities.invokeAndWait(() ->
      {
        for (Component c : oHolder.getComponents())
          s_pages.add((Container)c);
        oHolder.addContainerListener(new ContainerAdapter()
        {
          public void componentAdded(ContainerEvent e)
          {
            s_pages.add((Container)e.getChild());
          }
        });
      });
      // iLocations counts visits to the locations page; sName keeps the home name seen on the
      // first visit.
      int iLocations = 0;
      String sName = null;
      while (true)
      {
        // When no page arrives within 200 ms, any showing alert is answered and the deadline is
        // checked, because an alert adds no page.
        Container oPage = s_pages.poll(200, TimeUnit.MILLISECONDS);
        if (oPage == null)
        {
          answerAlert();
          check(lEnd);
          continue;
        }
        // Only children whose first component is a JLabel are treated as pages; that label is the
        // title.
        if (oPage.getComponentCount() == 0 || !(oPage.getComponent(0) instanceof JLabel))
          continue;
        String sTitle = ((JLabel)oPage.getComponent(0)).getText();
        List<JTextField> vFields = find(oPage, JTextField.class);
        System.out.println("PAGE " + sTitle + (vFields.isEmpty() ? ""
            : " " + vFields.stream().map(JTextField::getText).collect(Collectors.joining("|"))));
        Thread.sleep(500);
        if (sTitle.equals(res(RES, "S_LOCATIONS_TITLE")))
        {
          iLocations++;
          // Field 2 is the home name, matching the source|home|name order printed above.
          sName = (iLocations == 1) ? vFields.get(2).getText() : sName;
          // Visit 1 keeps the name and goes Back. Visit 2 clears it and goes Next, bringing the
          // empty-name alert. Visit 3 and any later visit restore it and go Next.
          String sSet = (iLocations == 2) ? "" : sName;
          SwingUtilities.invokeAndWait(() -> vFields.get(2).setText(sSet));
          click(iLocations == 1 ? "S_BACK" : "S_NEXT", lEnd);
        }
        else if (sTitle.equals(res(RES, "S_END_OF_INSTALL_TITLE")))
        {
          // Prints the first text component of the end page, the text the Stop test checks.
          System.out.println("END " + find(oPage, JTextComponent.class).get(0).getText());
          click("S_EXIT", lEnd);
        }
        else if (!sTitle.equals(res(RES, "S_INSTALL_PROGRESS_TITLE")))
          click("S_NEXT", lEnd);
      }
    }

    private static void check(long lEnd)
    {
      if (System.currentTimeMillis() > lEnd)
        throw new IllegalStateException("The wizard did not go on");
    }

    /** Clicks the enabled button of the wizard with the label of sKey. */
    private static void click(String sKey, long lEnd) throws Exception
    {
      // Polls every frame until a showing, enabled button carries the label of sKey from the
      // default bundle. Buttons may be hidden or disabled while the wizard is busy.
      while (true)
      {
        for (Frame f : Frame.getFrames())
          for (AbstractButton b : find(f, AbstractButton.class))
            if (b.getText().equals(OiixResourceBundle.getString(sKey)) && b.isShowing() && b.isEnabled())
            {
              // invokeLater rather than invokeAndWait, so the driver does not wait on a click
              // whose handler may itself wait for an alert the driver has to answer.
              SwingUtilities.invokeLater(b::doClick);
              return;
            }
        check(lEnd);
        Thread.sleep(100);
      }
    }

    /** Prints the message of a showing alert and answers it with its first button. */
    private static void answerAlert() throws Exception
    {
      // Only showing windows are searched, so an alert already answered is not printed again.
      for (Window w : Window.getWindows())
        for (JOptionPane oPane : w.isShowing() ? find(w, JOptionPane.class) : new ArrayList<JOptionPane>())
        {
          Object oMsg = oPane.getMessage();
          // Long messages come as a scroll pane around a text component; the text is taken from
          // its view.
          if (oMsg instanceof JScrollPane)
            oMsg = ((JTextComponent)((JScrollPane)oMsg).getViewport().getView()).getText();
          System.out.println("ALERT " + (oMsg instanceof JLabel ? ((JLabel)oMsg).getText() : oMsg));
          // Stop is chosen when the options offer it, otherwise the first option; setValue closes
          // the pane with that choice.
          String sStop = OiixResourceBundle.getString("S_STOP");
          SwingUtilities.invokeAndWait(() -> oPane.setValue(Arrays.asList(oPane.getOptions()).contains(sStop) ? sStop
                                                            : oPane.getOptions()[0]));
        }
    }

    /**
     * Depth-first search below oRoot, not including oRoot itself. A match that is a container is
     * searched too, so nested matches are found as well.
     */
    private static <T> List<T> find(Container oRoot, Class<T> oClass)
    {
      List<T> vFound = new ArrayList<T>();
      for (Component c : oRoot.getComponents())
      {
        if (oClass.isInstance(c))
          vFound.add(oClass.cast(c));
        if (c instanceof Container)
          vFound.addAll(find((Container)c, oClass));
      }
      return vFound;
    }
  }
}
