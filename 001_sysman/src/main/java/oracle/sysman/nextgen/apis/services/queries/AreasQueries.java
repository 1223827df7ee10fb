package oracle.sysman.nextgen.apis.services.queries;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisDataTypeDetails;

/**
 * Queries on the install areas: homes, appltops, installed products, the session's
 * variables and oraparam.ini. Errors are OiilQueryException with an exception name and a
 * localized description.
 */
public interface AreasQueries
{
  /** @return the home with the name, or null */
  OiiiOracleHomeInfo getMatchingHome(String homeName);

  /** @return the names of all homes */
  String[] getAllOracleHomeNames() throws OiilQueryException;

  /** @return the locations of all homes */
  String[] getAllOracleHomes() throws OiilQueryException;

  /** @return the name of the home at a path */
  String getHomeName(String path) throws OiilNativeException;

  /** @return the path of the home with a name */
  String getHomePath(String name) throws OiilNativeException;

  /** @return whether any version of the product is installed in the session's home or appltop */
  Boolean anyVersionOfProductInstalled(String name, OiicPullSession installSession) throws OiilQueryException;

  /** @return the names of all appltops */
  String[] getAllAppltopNames();

  /** @return the locations of all appltops */
  String[] getAllAppltops();

  /** @return the ARU id of the named home */
  Integer getARUIDFromHomeName(String oracleHomeName) throws OiilQueryException;

  /** @return the value of a boolean variable of a recorded session */
  boolean getBoolVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName)
      throws OiilQueryException;

  /** @return the value of a string-list variable of a recorded session */
  String[] getStringListVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName)
      throws OiilQueryException;

  /** @return the value of a string variable of a recorded session */
  String getStringVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName)
      throws OiilQueryException;

  /** @return the value of a number variable of a recorded session */
  Integer getNumberVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName)
      throws OiilQueryException;

  /** @return the value of a variable of a recorded session, checked against the type */
  Object getObjectVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName,
      OiisDataTypeDetails type) throws OiilQueryException;

  /** @return the install type name of a component */
  String getComponentInstallTypeName(OiisCompInstallation compInstall);

  /** @return the stage location of a file group of a component */
  String getGroupLocation(String groupName, OiicPullSession installSession, OiisCompInstallation compInstallation)
      throws OiilQueryException;

  /** @return the name of the home at a path */
  String getHomeNameFromPath(String oracleHomePath) throws OiilQueryException;

  /** @return the inventory location of the session */
  String getInventoryLocation(String name, String startVersion, String endVersion, OiicPullSession installSession)
      throws OiilQueryException;

  /** @return the path of the named home */
  String getPathFromHomeName(String oracleHomeName) throws OiilQueryException;

  /** @return the installed version of a product */
  String getProductVersion(String name, String location, String startVersion, String endVersion,
      OiicPullSession installSession) throws OiilQueryException;

  /** @return every installed version of a product */
  String[] getAllProductVersions(String name, String location, OiicPullSession installSession) throws OiilQueryException;

  /** @return the source (stage) location of the session */
  String getSourceLocation(OiicPullSession installSession) throws OiilQueryException;

  /** @return the value of a key of a section of oraparam.ini */
  String getValueFromOraparamINIFile(String sVariableName, String sSectionName) throws OiilQueryException;

  /** @return whether a version of the product in the range is installed */
  Boolean productInstalled(String name, String location, String startVersion, String endVersion, Boolean isCompatible,
      OiicPullSession installSession) throws OiilQueryException;

  /** @return the home of a product in the version range */
  String getProductHome(String name, String startVersion, String endVersion, Boolean isCompatible,
      OiicPullSession oSession) throws OiilQueryException;
}
