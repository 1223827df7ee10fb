/*
 * Loads the session inputs in three layers: the installer variable definitions with their
 * defaults, then the NAME=value pairs of the response file, then the NAME=value variables of the
 * running tool's command line. Each layer is written with its own source type, and later writes
 * replace earlier ones. createResponseFileManager drives the whole reload. apply turns each pair
 * into an input value, and readPairs parses the file. The last response file manager is kept in a
 * static field, and every public method locks on the class.
 */
package oracle.sysman.nextgen.utils;

import com.oracle.cie.nextgen.common.inputs.apis.Inputs;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;
import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;
import com.oracle.cie.nextgen.common.inputs.impl.InputHandlerException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.oii.oiic.OiicBaseApp;
import oracle.sysman.oii.oiic.OiicBaseInventoryApp;
import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiio.oiioz.OiiozResponseFileManager;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Reads the values given to the installer into its inputs: the installer variables with their
 * defaults, then the NAME=value lines of the response file (oracle.installer.responseFile, NONE
 * for none), then the NAME=value arguments of the command line, so the command line wins over
 * the response file and both over the default.
 */
public class ResponseFileReader
{
  /**
   * Resource bundle holding the messages of the exceptions thrown here and the name shown for the
   * command line.
   */
  private static final String S_RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

  /**
   * Set by createResponseFileManager or setResponseFileManager and cleared by unsetResponseFile.
   * All access goes through the synchronized static methods, so readers and writers share the
   * class lock.
   */
  private static OiiozResponseFileManager s_manager;

  /**
   * Reads the response file and the command line again into the inputs, replacing the values
   * read before.
   * @throws InputHandlerException where the response file cannot be read or a value does not fit
   *         the type of its variable
   */
  public static synchronized void createResponseFileManager() throws InputHandlerException
  {
    // The variables are defined before any values are cleared or written, so that each setValue
    // below finds its variable with its type and default.
    Inputs inputs = InputHandler.getInputs();
    VariableReader.addInstallerInputs(inputs);
    // Values from an earlier reload are removed, so a name dropped from the file or the line falls
    // back to its default instead of keeping its old value.
    inputs.clearExternalValues();
    // Cleared before the read, so getResponseFileManager returns null when no file is given.
    s_manager = null;
    String sFile = System.getProperty("oracle.installer.responseFile");
    // A missing or empty property, or the word NONE, means no response file: only the command line
    // layer is applied.
    if (sFile != null && sFile.length() > 0 && !"NONE".equals(sFile))
    {
      try
      {
        s_manager = new OiiozResponseFileManager(sFile);
        apply(inputs, readPairs(sFile), ValueSourceType.RSP, sFile);
      }
      catch (IOException ioe)
      {
        // On a read failure the method ends here, so the command line values are not applied in
        // this call.
        throw new InputHandlerException(OiixResourceBundle.getString(S_RES, "S_RSP_FILE_NOT_READ",
            new Object[] { sFile, ioe.getMessage() }), ioe);
      }
    }
    // The command line is the installer's, or the inventory tool's where that runs instead.
    OiicBaseApp oApp = OiicInstaller.getHandleToOiicInstaller();
    // When no installer instance exists, the inventory tool (for example the attach-home tool)
    // supplies the command line.
    if (oApp == null)
      oApp = OiicBaseInventoryApp.getOiicBaseInventoryApp();
    // Applied last, so a variable given both in the file and on the line ends up with the line's
    // value.
    if (oApp != null)
      apply(inputs, oApp.getCommandLineArgsTable(), ValueSourceType.CMD,
            OiixResourceBundle.getString(S_RES, "S_COMMAND_LINE"));
  }

  private static void apply(Inputs inputs, Map<String, String> values, ValueSourceType source,
                            String sWhere) throws InputHandlerException
  {
    // Stops at the first bad value. Values set earlier in this loop are not undone.
    for (Map.Entry<String, String> e : values.entrySet())
    {
      try
      {
        inputs.setValue(e.getKey(), e.getValue(), source);
      }
      catch (IllegalArgumentException iae)
      {
        // The IllegalArgumentException from setValue becomes an InputHandlerException that names
        // the variable and where it came from (the file path or the command-line label), with the
        // original message.
        throw new InputHandlerException(OiixResourceBundle.getString(S_RES, "S_INVALID_INPUT_VALUE",
            new Object[] { e.getKey(), sWhere, iae.getMessage() }));
      }
    }
  }

  /**
   * The NAME=value lines of the file in their order; blank lines, lines starting with # and
   * [section] lines are skipped, and a backslash is kept as it is.
   */
  private static Map<String, String> readPairs(String sFile) throws IOException
  {
    // A LinkedHashMap keeps the file order. A name that repeats keeps its first position but takes
    // the last value.
    Map<String, String> pairs = new LinkedHashMap<String, String>();
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sFile),
                                                                      StandardCharsets.UTF_8)))
    {
      String sLine;
      while ((sLine = br.readLine()) != null)
      {
        sLine = sLine.trim();
        int i = sLine.indexOf('=');
        // A line is skipped when it has no '=' or starts with it (i <= 0). For example, "A = b=c"
        // becomes key "A" and value "b=c", while "=x" and an empty line are skipped.
        if (sLine.startsWith("#") || sLine.startsWith("[") || i <= 0)
          continue;
        pairs.put(sLine.substring(0, i).trim(), sLine.substring(i + 1).trim());
      }
    }
    return pairs;
  }

  /**
   * The response file read last; null where none was given.
   */
  public static synchronized OiiozResponseFileManager getResponseFileManager()
  {
    return s_manager;
  }

  /**
   * Replaces the response file read last.
   */
  public static synchronized void setResponseFileManager(OiiozResponseFileManager rf)
  {
    s_manager = rf;
  }

  /**
   * Forgets the response file when it is no longer needed.
   */
  public static synchronized void unsetResponseFile()
  {
    s_manager = null;
  }
}
