/*
 * Extends the installer's session context for a stand-alone prerequisite run. initVariables
 * defines the extra names as unset variables unless they already exist, and setCommandLineArgsMap
 * stores the command-line pairs. setVariables then lets the base class assign its values and
 * writes the command-line values over them without validation. The command-line map must be set
 * before setVariables is called for its values to apply.
 */
package oracle.sysman.oip.oipc.oipcc;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFunctionOps;

/**
 * The variables of a stand-alone prerequisite session: the installer variables, the ones the
 * prerequisite rules read, and the NAME=value pairs given on the command line.
 */
public class OipccPrereqSessionContext extends OiicSessionContext
{
  private static final Logger _logger = Logger.getLogger(OipccPrereqSessionContext.class.getName());

  /**
   * initVariables defines these names as STRING only when no variable of that name exists yet; an
   * existing definition keeps its type.
   */
  private static final String[] STRING_VARS =
  { "PREREQ_CONFIG_LOCATION", "PREREQ_LOG_LOCATION", "PREREQ_ENTRY_POINT", "INVENTORY_LOCATION", "LOCAL_NODE" };
  private static final String[] STRINGLIST_VARS = { "CLUSTER_NODES", "REMOTE_NODES" };

  private Map m_oCmdLineVars;

  OipccPrereqSessionContext()
  {
    super();
  }

  /**
   * Adds the variables the prerequisite session and rules read, where the installer variable
   * definitions do not have them: strings PREREQ_CONFIG_LOCATION, PREREQ_LOG_LOCATION,
   * PREREQ_ENTRY_POINT, INVENTORY_LOCATION, LOCAL_NODE and string lists CLUSTER_NODES,
   * REMOTE_NODES, all unset.
   */
  public void initVariables()
  {
    for (String sName : STRING_VARS)
      addIfMissing(sName, OiisVariable.STRING);
    for (String sName : STRINGLIST_VARS)
      addIfMissing(sName, OiisVariable.STRINGLIST);
  }

  /**
   * Returns an existing variable unchanged, even if its type differs from iType; iType applies
   * only to a newly created variable.
   */
  private OiisVariable addIfMissing(String sName, int iType)
  {
    OiisVariable oVar = getVariable(sName);
    if (oVar == null)
    {
      oVar = new OiisVariable(this, sName);
      oVar.setType(iType);
      addVariable(oVar);
    }
    return oVar;
  }

  /**
   * @param oCmdLineVars the NAME=value pairs of the command line (names to String values), may
   *          be null
   */
  public void setCommandLineArgsMap(Map oCmdLineVars)
  {
    m_oCmdLineVars = oCmdLineVars;
  }

  /**
   * Sets the installer variables, then the command-line values over them. A name not defined
   * yet becomes a string variable; a string-list variable takes "{a,b}" or "a,b".
   */
  public void setVariables() throws OiifbEndIterateException
  {
    // Base values are set first, so a command-line value wins for any name both sources define.
    super.setVariables();
    if (m_oCmdLineVars == null)
      return;
    for (Iterator it = m_oCmdLineVars.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry oEntry = (Map.Entry) it.next();
      // Entries with a null key or a null value are skipped instead of clearing a variable.
      if (oEntry.getKey() == null || oEntry.getValue() == null)
        continue;
      // An unknown name becomes a new STRING variable, so only names already defined as STRINGLIST
      // are split into lists.
      OiisVariable oVar = addIfMissing(oEntry.getKey().toString(), OiisVariable.STRING);
      Object oValue = oEntry.getValue();
      if (oVar.getType() == OiisVariable.STRINGLIST && oValue instanceof String)
      {
        String s = ((String) oValue).trim();
        // One pair of braces is stripped, and only when both are present: "{a,b}" and "a,b" give
        // the same list, while "{a,b" keeps its brace on the first item.
        if (s.startsWith("{") && s.endsWith("}"))
          s = s.substring(1, s.length() - 1);
        String[] as = OiixFunctionOps.explodeString(s, ",");
        for (int i = 0; i < as.length; i++)
          as[i] = as[i].replaceAll("^\"|\"$", "");
        oValue = as;
      }
      // Validation is bypassed, so a command-line value is stored as given even where the
      // variable's checks would reject it.
      oVar.setValueWithoutValidation(oValue);
      _logger.finer("Prerequisite session variable " + oVar.getName() + " set from the command line");
    }
  }
}
