/*
 * Holds one immutable row of a rule result: the found and required values as text, and an outcome
 * that is itself an OipcrIResult.
 */
package oracle.sysman.oip.oipc.oipcr;

/**
 * One row of a rule result: what was found, what was expected and the outcome.
 */
public class OipcrResultDetails
{
  private final String m_sActual;
  private final String m_sExpected;
  private final OipcrIResult m_oResult;

  /**
   * @param sActual the value found on the host
   * @param sExpected the value required
   * @param oResult the outcome of this row
   */
  public OipcrResultDetails(String sActual, String sExpected, OipcrIResult oResult)
  {
    m_sActual = sActual;
    m_sExpected = sExpected;
    // May be null. OipcrResult's status and the formatted text treat a null outcome as not
    // executed, and the results writer marks it as not passed.
    m_oResult = oResult;
  }

  /** @return the value found */
  public String getActual()
  {
    return m_sActual;
  }

  /** @return the value required */
  public String getExpected()
  {
    return m_sExpected;
  }

  /** @return the outcome of this row */
  public OipcrIResult getResult()
  {
    return m_oResult;
  }
}
