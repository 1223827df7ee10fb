/*
 * Records one requested fix-up by rule set name and rule name with its file list, and later the
 * result of running it; the result is the only field that changes, and it is null until
 * setFixUpResult is called.
 */
package oracle.sysman.oip.oipc.oipcf;

import java.util.ArrayList;

/**
 * A fix-up a check asks for (FIXUPSETREF): the rule set, the rule in it, the files it works on,
 * and after it ran its result.
 */
public class OipcfFixUpSet
{
  private final String m_sSet;
  private final String m_sRule;
  private final ArrayList m_vFiles;
  private OipcfFixUpResult m_oResult;

  /**
   * @param sSet the rule set name
   * @param sRule the rule name
   * @param vFiles the files (names relative to the config directory)
   */
  public OipcfFixUpSet(String sSet, String sRule, ArrayList vFiles)
  {
    m_sSet = sSet;
    m_sRule = sRule;
    // A null list becomes an empty one, so getFixUpFiles() never returns null; a given list is
    // kept itself, so changes made through getFixUpFiles() alter this object's list.
    m_vFiles = (vFiles == null) ? new ArrayList() : vFiles;
  }

  /** @return the rule set name */
  public String getFixUpSet()
  {
    return m_sSet;
  }

  /** @return the rule name */
  public String getFixUpRule()
  {
    return m_sRule;
  }

  /** @return the files; the generator replaces them by their full output paths */
  public ArrayList getFixUpFiles()
  {
    return m_vFiles;
  }

  /** @param oResult the result of the fix-up */
  public void setFixUpResult(OipcfFixUpResult oResult)
  {
    m_oResult = oResult;
  }

  /** @return the result of the fix-up, null before it ran */
  public OipcfFixUpResult getFixUpResult()
  {
    return m_oResult;
  }
}
