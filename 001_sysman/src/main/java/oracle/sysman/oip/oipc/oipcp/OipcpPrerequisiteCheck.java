/*
 * Holds the definition of one prerequisite check and the result set on it after its rule ran. The
 * definition fields are fixed at construction; only the result changes, through setResult. copy
 * gives a check with the same definition but no result, and with its own fix-up sets and file
 * lists.
 */
package oracle.sysman.oip.oipc.oipcp;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.oip.oipc.oipcf.OipcfFixUpSet;

/**
 * One check of a prerequisite input file: the rule it runs, its reference file, severity and
 * fix-ups, and after the run its result.
 */
public class OipcpPrerequisiteCheck
{
  private final String m_sName;
  private final String m_sDescription;
  private final String m_sRule;
  private final String m_sRefFile;
  private final boolean m_bWarningOnly;
  private final List<OipcfFixUpSet> m_vFixUps;
  /**
   * Null until setResult is called; the results summary and the writer treat null as not executed.
   */
  private OipcpPrerequisiteResult m_oResult;

  /**
   * @param sName the check name
   * @param sDescription what it checks
   * @param sRule the rule it runs
   * @param sRefFile its reference file (relative to the config directory), may be null
   * @param bWarningOnly whether a failure only warns
   * @param vFixUps the fix-ups to run when it fails
   */
  public OipcpPrerequisiteCheck(String sName, String sDescription, String sRule, String sRefFile,
                                boolean bWarningOnly, List<OipcfFixUpSet> vFixUps)
  {
    m_sName = sName;
    m_sDescription = sDescription;
    m_sRule = sRule;
    m_sRefFile = sRefFile;
    m_bWarningOnly = bWarningOnly;
    // A null list becomes an empty one, so getFixUpList never returns null. A given list is kept
    // rather than copied, so later changes to it show here.
    m_vFixUps = (vFixUps == null) ? new ArrayList<OipcfFixUpSet>() : vFixUps;
  }

  /**
   * @return a new check of the same definition, without result, with fresh fix-up sets
   */
  public OipcpPrerequisiteCheck copy()
  {
    List<OipcfFixUpSet> v = new ArrayList<OipcfFixUpSet>();
    for (OipcfFixUpSet o : m_vFixUps)
      v.add(new OipcfFixUpSet(o.getFixUpSet(), o.getFixUpRule(), new ArrayList(o.getFixUpFiles())));
    // The result is not carried over, so the copy starts as a check that has not run.
    return new OipcpPrerequisiteCheck(m_sName, m_sDescription, m_sRule, m_sRefFile, m_bWarningOnly, v);
  }

  /** @return the check name */
  public String getName()
  {
    return m_sName;
  }

  /** @return what it checks */
  public String getDescription()
  {
    return m_sDescription;
  }

  /** @return the rule it runs */
  public String getRuleName()
  {
    return m_sRule;
  }

  /** @return its reference file, may be null */
  public String getRefFile()
  {
    return m_sRefFile;
  }

  /** @return whether a failure only warns */
  public boolean isWarningOnly()
  {
    return m_bWarningOnly;
  }

  /** @return the fix-ups (OipcfFixUpSet) of the check */
  public List<OipcfFixUpSet> getFixUpList()
  {
    return m_vFixUps;
  }

  /** @return the result, null before the check ran */
  public OipcpPrerequisiteResult getResult()
  {
    return m_oResult;
  }

  /** @param oResult the result */
  public void setResult(OipcpPrerequisiteResult oResult)
  {
    m_oResult = oResult;
  }
}
