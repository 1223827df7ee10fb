/*
 * Parses the variable definitions resource once into lists per kind of variable, and keeps them
 * for the life of the class. Two consumers share that cache: getVariables builds installer
 * variable objects with types, flags and defaults, and addInstallerInputs defines the INSTALLER
 * variables among the session inputs. Flags are letters: R means set at run time, E exported, S
 * secure, Q suppressed in silent mode. Dashes in the flags field are dropped while the file is
 * read.
 */
package oracle.sysman.nextgen.utils;

import com.oracle.cie.nextgen.common.inputs.apis.Inputs;
import com.oracle.cie.nextgen.common.inputs.enums.DataType;
import com.oracle.xmlns.oui.variables.VariablesType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisDataTypes;
import oracle.sysman.oii.oiis.OiisRootShVar;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * Reads the definitions of the installer and product variables from oui/variables.txt on the
 * class path: one variable a line, NAME TYPE FLAGS [DEFAULT], under an [INSTALLER] or [PRODUCT]
 * header (the file describes the format).
 */
public class VariableReader
{
  /** The definitions file, on the class path. */
  public static final String S_DEFINITIONS = "oui/variables.txt";

  /**
   * Reports a missing or unreadable definitions resource. The class then works with whatever
   * definitions were read.
   */
  private static final Logger _logger = Logger.getLogger(VariableReader.class.getName());

  /**
   * Null until the first getDefinitions call. After that it always holds a map with an entry for
   * every VariablesType.
   */
  private static Map<VariablesType, List<String[]>> s_defs;

  /**
   * New variables of that kind, owned by owner, each with its type, flags and default (also its
   * value); with bRuntimeOnly only those the installer sets at run time (flag R).
   */
  public static List<OiisVariable> getVariables(OiisVariableOwner owner, VariablesType type,
                                                boolean bRuntimeOnly)
  {
    List<OiisVariable> vVars = new ArrayList<OiisVariable>();
    // get never returns null here, because getDefinitions puts a list for every kind, even when
    // the resource is missing.
    for (String[] def : getDefinitions().get(type))
    {
      String sFlags = def[2];
      if (bRuntimeOnly && sFlags.indexOf('R') < 0)
        continue;
      // The code reads ROOTSH_STATUS as an OiisRootShVar.
      OiisVariable oVar = "ROOTSH_STATUS".equals(def[0]) ? new OiisRootShVar(owner, def[0])
                                                        : new OiisVariable(owner, def[0]);
      // A type of 0 or less leaves the variable's own default type. The default value is still
      // converted with the type string of that number.
      int iType = Integer.parseInt(def[1]);
      if (iType > 0)
        oVar.setType(iType);
      oVar.setExported(sFlags.indexOf('E') >= 0);
      oVar.setSecure(sFlags.indexOf('S') >= 0);
      oVar.setSuppressedOnSilent(sFlags.indexOf('Q') >= 0);
      if (def[3] != null)
      {
        // The default text is converted to the variable's type. It becomes both the initial
        // advised value and the current value, set without validation.
        Object oDefault = OiisDataTypes.getValueObject(def[3], OiisVariable.getTypeString(iType));
        oVar.setInitialValue(new OiisAdvisedValue(oDefault, false));
        oVar.setValueWithoutValidation(oDefault);
      }
      vVars.add(oVar);
    }
    return vVars;
  }

  /**
   * Defines the installer variables among the inputs, with their types and defaults.
   */
  static void addInstallerInputs(Inputs inputs)
  {
    // The default goes in as the raw text, and only the S flag is passed on: secure.
    for (String[] def : getDefinitions().get(VariablesType.INSTALLER))
      inputs.addInstallerVariable(def[0], DataType.fromId(Integer.parseInt(def[1])), def[3],
                                  def[2].indexOf('S') >= 0);
  }

  /**
   * The definitions by kind, each as {name, type, flags, default or null}; read once.
   */
  private static synchronized Map<VariablesType, List<String[]>> getDefinitions()
  {
    // The cache is returned even when it was filled after a failed or partial read, so the
    // resource is read at most once.
    if (s_defs != null)
      return s_defs;
    Map<VariablesType, List<String[]>> defs = new EnumMap<VariablesType, List<String[]>>(VariablesType.class);
    for (VariablesType t : VariablesType.values())
      defs.put(t, new ArrayList<String[]>());
    InputStream is = VariableReader.class.getClassLoader().getResourceAsStream(S_DEFINITIONS);
    if (is == null)
    {
      _logger.severe("The variable definitions " + S_DEFINITIONS + " are missing.");
      // With no resource every list stays empty, and that empty result is cached.
      return s_defs = defs;
    }
    try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)))
    {
      List<String[]> cur = null;
      String sLine;
      while ((sLine = br.readLine()) != null)
      {
        sLine = sLine.trim();
        if (sLine.isEmpty() || sLine.startsWith("#"))
          continue;
        if (sLine.startsWith("[") && sLine.endsWith("]"))
        {
          // An unknown header name makes valueOf throw IllegalArgumentException. That stops the
          // read, and the definitions read before that line are kept.
          cur = defs.get(VariablesType.valueOf(sLine.substring(1, sLine.length() - 1).trim()));
          continue;
        }
        // The limit of 4 keeps blanks inside the default. For example, "A 1 E-S some text" gives
        // {"A", "1", "ES", "some text"}.
        String[] as = sLine.split("\\s+", 4);
        // A definition before any header, or one with fewer than three fields, ends the read with
        // the lines read so far kept.
        if (cur == null || as.length < 3)
          throw new IOException("Bad line in " + S_DEFINITIONS + ": " + sLine);
        cur.add(new String[] { as[0], as[1], as[2].replace("-", ""), as.length > 3 ? as[3] : null });
      }
    }
    catch (IOException | IllegalArgumentException e)
    {
      _logger.severe("Cannot read the variable definitions: " + e.getMessage());
    }
    return s_defs = defs;
  }
}
