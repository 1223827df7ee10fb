package oracle.sysman.nextgen.apis.services.queries;

import oracle.sysman.oii.oiil.OiilQueryException;

/**
 * Queries on databases of a home.
 */
public interface DbQueries
{
  /**
   * @param oracleHome the home of the database
   * @param dbName the database name
   * @return true when the database's lock file is held by another process
   */
  boolean isDatabaseUp(String oracleHome, String dbName) throws OiilQueryException;

  /**
   * @param fileName a file
   * @return true when another process holds a lock on the file
   */
  boolean isFileExclLocked(String fileName);
}
