/*
 * Builds a home with a registry and one component file holding placeholders, then runs the
 * string-substitution phase on a session in clone mode. The phase is expected to return 0 and to
 * replace the placeholders it has values for. It should leave unknown ones as written and keep an
 * untouched copy of the file under the home's templates folder. Global state (the install area
 * control, the session mode, system properties) is set during the test and put back in reset.
 */
package oracle.sysman.nextgen.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.cie.gdr.dao.cpd.Component;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicCloneSession;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiVersion;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The string-substitution phase of a clone session, run as the actions phase runs it: a
 * component's file gets the home and the product families of the home, and its unsubstituted
 * copy under the templates keeps the file's mode.
 */
public class StringSubsInstallPhaseTest
{
  /**
   * JUnit gives each test a fresh directory and deletes it afterwards.
   */
  @TempDir
  Path tmp;

  private OiicCloneSession m_session;

  /**
   * The area control and system properties are process-wide, so they are cleared even when the
   * test fails; otherwise later tests would see this inventory or the clone mode.
   */
  @AfterEach
  public void reset()
  {
    if (m_session != null)
      m_session.setSessionMode("Install");
    OiiiInstallAreaControl.reset();
    System.clearProperty("oracle.installer.invPtrLoc");
    System.clearProperty("oracle.installer.local");
  }

  @Test
  public void substitutesTheComponentsFiles() throws Exception
  {
    // The pointer file is placed under the temporary folder so the run never reads or writes the
    // machine's own inventory pointer.
    System.setProperty("oracle.installer.invPtrLoc", tmp.resolve("oraInst.loc").toString());
    Path oh = Files.createDirectories(tmp.resolve("oh/bin"));
    // createDirectories returned oh/bin, so its parent is the home root.
    oh = oh.getParent();
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance(tmp.resolve("inv").toString());
    OiiiOracleHomeInfo home = iac.getInstallInventory().addHome("OraHome1", oh.toString(), 0);
    Files.createDirectories(oh.resolve("inventory"));
    // The registry gives distribution Dist version 1.2, the value %Dist% should become.
    Files.writeString(oh.resolve("inventory/registry.xml"), "<registry><distribution name=\"Dist\" version=\"1.2\"/></registry>");
    // Three cases in one file: the home variable set on the session, the distribution name from
    // the registry, and a name with no value.
    Path file = Files.writeString(oh.resolve("bin/env.sh"), "OH=%ORACLE_HOME%\nD=%Dist%\nX=%NONE%\n");
    // Set so the check on the copy shows the mode was carried over, not a default.
    Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-x---"));

    m_session = new OiicCloneSession();
    m_session.setSessionMode("Clone");
    m_session.setOHIndex(home.getIndex());
    m_session.getSessionContext().setVarValue("ORACLE_HOME", oh.toString());
    Vector<Integer> plats = new Vector<Integer>();
    plats.add(46);
    OiiiInstallCompInvEntry icie = new OiiiInstallCompInvEntry(new OiiiCompInstallID("demo", new OiiiVersion("1.0"),
        plats, new OiiiVersion("1.0"), 1, 2, 0), "Components/demo/1.0/", new Vector<Locale>());
    // The component lists the file relative to the home, so the phase works on bin/env.sh only.
    icie.setComponent(new Component("demo", "1.0", "demo.ns", false, List.of("bin/env.sh")));

    StringSubsInstallPhase phase = new StringSubsInstallPhase(iac, List.of(icie), new OiifwActionsPhaseWCDE(m_session), null, null);
    assertEquals(0, phase.doOperation(false));
    assertEquals("OH=" + oh + "\nD=1.2\nX=%NONE%\n", Files.readString(file));
    // The copy lives under the home's templates location at <component name>/<relative path>, here
    // demo/bin/env.sh.
    Path backup = Path.of(iac.getTemplatesLoc(home.getIndex()), "demo/bin/env.sh");
    assertEquals("OH=%ORACLE_HOME%\nD=%Dist%\nX=%NONE%\n", Files.readString(backup));
    assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(backup)));
  }
}
