/*
 * Checks how OiicSessionContext.setVariables builds the session variables. Command-line values
 * from the installer's shared argument table beat response-file values, and both beat defaults.
 * Each variable keeps its type and the source of its value.
 */
package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.oii.oiis.OiisVariable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installer variables of a session: their types and defaults, and the values given in the
 * response file and on the command line.
 */
public class OiicInstallerVariablesTest
{
  /**
   * The installer instance and the system property outlive the test, so both are cleared to keep
   * later tests from seeing these values.
   */
  @AfterEach
  public void tearDown()
  {
    System.clearProperty("oracle.installer.responseFile");
    OiicInstaller.getOiicInstallerInstance().getCommandLineArgsTable().clear();
  }

  @Test
  public void commandLineWinsOverResponseFileAndBothOverTheDefault(@TempDir Path dir) throws Exception
  {
    Path rsp = dir.resolve("session.rsp");
    Files.write(rsp, "ORACLE_HOME=/home/from/rsp\nORACLE_BASE=/base/from/rsp\nCRS=true\n".getBytes("UTF-8"));
    // setVariables reads the response file named by this property.
    System.setProperty("oracle.installer.responseFile", rsp.toString());
    OiicInstaller.getOiicInstallerInstance().getCommandLineArgsTable().put("ORACLE_HOME", "/home/from/cmd");

    OiicSessionContext ctx = new OiicSessionContext();
    ctx.setVariables();

    assertEquals("/home/from/cmd", ctx.getVarValue("ORACLE_HOME"));
    assertEquals("/base/from/rsp", ctx.getVarValue("ORACLE_BASE"));
    // The text true from the response file becomes a Boolean because CRS is typed BOOL.
    assertEquals(Boolean.TRUE, ctx.getVarValue("CRS"));
    // Variables given nowhere keep their defaults.
    assertEquals(Boolean.FALSE, ctx.getVarValue("NEXT_SESSION"));
    assertEquals(Integer.valueOf(0), ctx.getVarValue("ROOTSH_STATUS"));
    assertEquals(OiisVariable.BOOL, ctx.getVariable("CRS").getType());
    assertEquals(OiisVariable.STRINGLIST, ctx.getVariable("CLUSTER_NODES").getType());
    assertEquals(OiisVariable.VAL_CMDLINE, ctx.getVariable("ORACLE_HOME").getValueType());
    assertEquals(OiisVariable.VAL_RSP, ctx.getVariable("ORACLE_BASE").getValueType());
  }
}
