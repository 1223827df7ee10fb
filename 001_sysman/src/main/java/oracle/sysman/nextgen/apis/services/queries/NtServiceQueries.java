package oracle.sysman.nextgen.apis.services.queries;

import oracle.sysman.oii.oiil.OiilQueryException;

/**
 * Queries on Windows services. On other platforms the answers are null or -1.
 */
public interface NtServiceQueries
{
  /** @return the names of the product's own services */
  String[] ntGetAllOracleServicesw32() throws OiilQueryException;

  /** @return all services */
  Object[] ntGetAllServicesw32() throws OiilQueryException;

  /** @return the error control setting of a service */
  Integer ssntGetServiceErrorControlw32(String sServiceName) throws OiilQueryException;

  /** @return the program of a service */
  String ssntGetServiceExeNamew32(String sServiceName) throws OiilQueryException;

  /** @return the start type of a service */
  Integer ntGetServiceStartTypew32(String sServiceName) throws OiilQueryException;

  /** @return the type of a service */
  Integer ssntGetServiceTypew32(String sServiceName) throws OiilQueryException;

  /** @return the state of a service */
  Integer ssntQueryServicew32(String sServiceName) throws OiilQueryException;
}
