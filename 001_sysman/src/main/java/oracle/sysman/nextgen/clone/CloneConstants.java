/*
 * Holds shared string constants for building and applying a clone archive: the archive's root
 * folder name, property and permission file names, a field separator, and the regular expression
 * that picks the archive entries the launcher unpacks.
 */
package oracle.sysman.nextgen.clone;

/**
 * 
 * Centralizes all clone related constants
 *
 */
public final class  CloneConstants{
  public static final String ORACLE_HOME_PACK = "oracleHome";
  public static final String CLONING_PROPERTIES = "cloning.properties";
  public static final String JAVA_VERSION = "JAVA_VERSION";
  public static final String ORACLE_HOME_NAME = "ORACLE_HOME_NAME";
  public static final String ORACLE_HOME_SIZE = "ORACLE_HOME_SIZE";
  public static final String PERMISSIONS_FILE_NAME = "clone_permissions";
  public static final String PERMISSIONS_FILE_SEPARATOR = "###";
  /**
   * The alternatives are joined with '|' and applied with Matcher.matches, so each must cover a
   * whole entry name; each begins with ORACLE_HOME_PACK plus '/', which extractFiles strips by
   * length, so this prefix must stay in step with that constant.
   */
  public static final String REGEX_EXECUTABLE_CONTENT="oracleHome/oracle_common/modules/.*" +
                                                      "|oracleHome/oui/bin/.*" +
                                                      "|oracleHome/oui/lib/.*" +
                                                      "|oracleHome/oui/modules/.*" +
                                                      "|oracleHome/oui/inventory/inis/.*" +
                                                      "|oracleHome/oui/oraparam.ini";
}
