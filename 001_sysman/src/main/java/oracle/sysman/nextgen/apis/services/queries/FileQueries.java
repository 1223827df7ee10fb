package oracle.sysman.nextgen.apis.services.queries;

import oracle.sysman.oii.oiil.OiilQueryException;

/**
 * Queries on files.
 */
public interface FileQueries
{
  /** @return whether a local file or an http location exists */
  boolean exists(String fileName);

  /** @return the version of a Windows DLL */
  String getDLLVersionw32(String fileName) throws OiilQueryException;

  /** @return whether a file is in use (Windows) */
  Boolean isFileInUsew32(String fileName, boolean throwException) throws OiilQueryException;

  /** @return whether a line of the file holds the string */
  boolean stringExists(String searchString, String fileName) throws OiilQueryException;

  /** @return whether a line of the file holds the string, optionally ignoring case */
  boolean stringExists(String searchString, String fileName, boolean ignoreCase) throws OiilQueryException;
}
