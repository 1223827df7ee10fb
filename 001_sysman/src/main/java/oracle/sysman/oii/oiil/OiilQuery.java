package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * A query of a query library: it reads the system and returns a value for an interview.
 */
public interface OiilQuery
{
  /**
   * @param inputs the query inputs (OiilActionInputElement)
   * @return the query result
   * @throws OiilQueryException if the query fails
   */
  public Object performQuery(Vector inputs) throws OiilQueryException;
}
