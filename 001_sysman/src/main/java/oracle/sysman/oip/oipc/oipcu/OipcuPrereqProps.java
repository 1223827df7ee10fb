package oracle.sysman.oip.oipc.oipcu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oip.oipc.oipcc.OipccEndPrereqSessionException;

/**
 * Contains the input properties for the prereq tasks.
 */
public class OipcuPrereqProps
{
  // The logger
  private static final Logger _logger = Logger.getLogger(OipcuPrereqProps.class.getName());
  Properties                  m_props = null;
  String                      m_sConfigLoc = null;
  String                      m_sResultsLoc = null;

  public static final String  S_PREREQ_ENTRY_POINT_PROP_NAME = "entry_point";
  public static final String  S_PREREQ_RULEMAP_PROP_NAME = "rulemap";
  public static final String  S_PREREQ_INPUT_PROP_NAME = "prerequisite_input";
  public static final String  S_PREREQ_JAVALIBS_PROP_NAME = "javalibs";
  public static final String  S_PREREQ_NATIVELIBS_PROP_NAME = "nativelibs";
  public static final String  S_PREREQ_KNOWLEDGE_SOURCE_PROP_NAME = "knowledgesource";
  public static final String  S_PREREQ_REF_FILES_PROP_NAME = "reffiles";
  public static final String  S_PREREQ_FIXUPMAP_PROP_NAME = "fixupmap";
  public static final String  S_PREREQ_FIXUPFILES_PROP_NAME = "fixupfiles";

  // Keys specified in the prereq.properties file for advanced hosts
  public static final String  S_PREREQ_ADVANCED_HOST = "advancedHost";
  public static final String  S_PREREQ_DB_ADVANCED_HOST = "advancedHostDB";
  public static final String  S_PREREQ_ASM_HOST = "asmHost";
  public static final String  S_PREREQ_LINUX_VENDORS_PROP_NAME = "linux_vendors";
  // system properties used for advanced hosts
  public static final String  S_PREREQ_ADVANCED_HOST_PROPERTY = "oracle.installer.advancedHost";
  public static final String  S_PREREQ_DB_ADVANCED_HOST_PROPERTY = "oracle.installer.advancedHostDB";
  public static final String  S_PREREQ_ASM_HOST_PROPERTY = "oracle.installer.asmHost";

  public static final char    S_ENTRYPOINT_ENCLOSING_CHAR = '"';
  public static final char    S_VARIABLE_NAME_ENCLOSING_CHAR = '%';

  private static final String S_SEPARATOR = ";";
  private final static String PREREQ_DEFAULT_PROPERTIES_FILE_NAME = "OUIPrereqDefault";
  public static final String  S_PREREQ_FIXUP_ENABLE = "fixupEnable";
  public static final String  S_EXECUTE_REMOTE_PREREQS = "executeRemotePrereqs";

  /************************************************************************
   * Constructor
   * 
   * @param sPrereqPropFile - String filename containing prereq properties
   * @param sInputLoc - String top level for pathnames of prereq input files
   * @param sOutputLoc - String location to put any output files
   * @throws OipccEndPrereqSessionException
   ************************************************************************/
  public OipcuPrereqProps(
    String sPrereqPropFile,
    String sInputLoc,
    String sOutputLoc) throws OipccEndPrereqSessionException
  {
    try
    {
      // Only this constructor canonicalizes the properties path. The single-argument one opens the
      // name as given.
      String sPropFile = (new File(sPrereqPropFile)).getCanonicalPath();
      m_props = loadProperties(sPropFile);
      setConfigLoc(sInputLoc);
      setResultsLoc(sOutputLoc);
      // Must run after m_props is loaded, since it reads through getPropertyValue. Any failure to
      // read the file, including a missing file, ends the session through the wrapped exception.
      setSystemProperties();
    }
    catch (IOException ioe)
    {
      throw new OipccEndPrereqSessionException(ioe.getMessage(), ioe);
    }
  }

  /************************************************************************
   * Constructor
   * 
   * @param sPrereqPropFile - String filename containing prereq properties
   * @throws OipccEndPrereqSessionException
   ************************************************************************/
  public OipcuPrereqProps(String sPrereqPropFile) throws OipccEndPrereqSessionException
  {
    try
    {
      // default
      String sDefaultLoc = System.getProperty("user.dir");
      m_props = loadProperties(sPrereqPropFile);
      setConfigLoc(sDefaultLoc);
      setResultsLoc(sDefaultLoc);
      setSystemProperties();
    }
    catch (IOException ioe)
    {
      throw new OipccEndPrereqSessionException(ioe.getMessage(), ioe);
    }
  }

  /**
   * Copies the host and flag values from the prereq properties into system properties.
   */
  private void setSystemProperties()
  {
    // These values are written to JVM-wide system properties. Keys absent from the file leave any
    // earlier value of the system property untouched, so nothing is cleared.
    String sAdvancedHost = getPropertyValue(S_PREREQ_ADVANCED_HOST);
    if (sAdvancedHost != null)
      System.setProperty(S_PREREQ_ADVANCED_HOST_PROPERTY, sAdvancedHost);
    String sAdvancedHostDB = getPropertyValue(S_PREREQ_DB_ADVANCED_HOST);
    if (sAdvancedHostDB != null)
      System.setProperty(S_PREREQ_DB_ADVANCED_HOST_PROPERTY, sAdvancedHostDB);
    String sAsmHost = getPropertyValue(S_PREREQ_ASM_HOST);
    if (sAsmHost != null)
      System.setProperty(S_PREREQ_ASM_HOST_PROPERTY, sAsmHost);
    // set fixupEnable flag
    String fixupEnable = getPropertyValue(S_PREREQ_FIXUP_ENABLE);
    if (fixupEnable != null)
    {
      System.setProperty("oracle.installer.fixUpEnable", fixupEnable);
    }
    // set executeRemotePrereqs flag
    String executeRemotePrereqs = getPropertyValue(S_EXECUTE_REMOTE_PREREQS);
    if (executeRemotePrereqs != null)
    {
      System.setProperty("oracle.installer.executeRemotePrereqs", executeRemotePrereqs);
    }
  }

  /**
   * @return String
   */
  public String getConfigLoc()
  {
    return m_sConfigLoc;
  }

  /**
   * @return String
   */
  public String getResultsLoc()
  {
    return m_sResultsLoc;
  }

  /**
   * Sets the configuration location. This is the root location for all resources.
   * 
   * @param sInputLoc
   * @throws IOException
   */
  void setConfigLoc(String sInputLoc) throws IOException
  {
    // The config root is canonicalized, while the results location below is only made absolute, so
    // any ".." or links in it are kept.
    m_sConfigLoc = OiixPathOps.getCanonicalPath(sInputLoc);
  }

  /**
   * @param sOutputLoc
   */
  void setResultsLoc(String sOutputLoc)
  {
    m_sResultsLoc = (new File(sOutputLoc)).getAbsolutePath();
  }

  /**
   * Gets the path to all the input files in the prereq.properties "prerequisite_input" property. These files are the
   * prerequisite files themselves.
   * 
   * @return Collection collection of java.lang.String's
   */
  public Collection<String> getPrereqInputFiles()
  {
    Iterator<String> oVal = getFilesListForProperty(S_PREREQ_INPUT_PROP_NAME);
    Collection<String> oFiles = new ArrayList<String>();

    // A missing property gives null here, not an empty collection, and callers must tell the two
    // apart.
    if (oVal != null)
    {
      while (oVal.hasNext())
      {
        // the value of the property is a file name
        oFiles.add(OiixPathOps.getNativeForm(OiixPathOps.concatPath(getConfigLoc(), oVal.next())));
      }
    }
    else
    {
      _logger.warning("Null result of getFilesListForProperty");
      return null;
    }
    return oFiles;
  }

  /************************************************************************
   * Gets the prereq property value.
   * 
   * @param sPropName - String prereq property name
   * @return String
   ************************************************************************/
  public String getPropertyValue(String sPropName)
  {
    return m_props.getProperty(sPropName);
  }

  /**
   * Gets all the properties in the prereq file.
   * 
   * @return Enumeration of properties
   */
  public Enumeration getAllProps()
  {
    return m_props.propertyNames();
  }

  /**
   * @return Properties
   */
  public Properties getProperties()
  {
    // Returns the live object, so changes made by callers are seen by every getter here.
    return m_props;
  }

  /**
   * Load the contents of the given property file into a Properties object.
   * 
   * @return Properties - the contents of the file
   * @throws IOException
   */
  private Properties loadProperties(String sPropFile) throws IOException
  {
    Properties props;

    props = new Properties();
    // The stream is closed even when load fails. Properties.load on a stream reads ISO 8859-1.
    try (FileInputStream oIn = new FileInputStream(sPropFile))
    {
      props.load(oIn);
    }
    return props;
  }

  /**
   * Get the complete list of files specified by the property collections in the properties file of the prereq.properties
   * file.
   * 
   * @return Iterator
   */
  public Iterator<String> getFilesList()
  {
    // Concatenates the lists in the fixed order below. Duplicates across properties are kept, and
    // absent properties contribute nothing.
    List<String> oFilesList = new ArrayList<String>();
    String sPropVal;

    // put all files from all properties together
    // prerequisite_inputs
    sPropVal = getPropertyValue(S_PREREQ_INPUT_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // rulemap
    sPropVal = getPropertyValue(S_PREREQ_RULEMAP_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // knowledgesource
    sPropVal = getPropertyValue(S_PREREQ_KNOWLEDGE_SOURCE_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // javalibs
    sPropVal = getPropertyValue(S_PREREQ_JAVALIBS_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // nativelibs
    sPropVal = getPropertyValue(S_PREREQ_NATIVELIBS_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // reffiles
    sPropVal = getPropertyValue(S_PREREQ_REF_FILES_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // linux vendors
    sPropVal = getPropertyValue(S_PREREQ_LINUX_VENDORS_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // fixupmap
    sPropVal = getPropertyValue(S_PREREQ_FIXUPMAP_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    // fixupfiles
    sPropVal = getPropertyValue(S_PREREQ_FIXUPFILES_PROP_NAME);
    if (sPropVal != null)
    {
      oFilesList.addAll(getFilesList(sPropVal));
    }

    return oFilesList.iterator();
  }

  /**
   * Get the files listed in the value of the prereq property.
   * 
   * @param sPropertyName - the name of the property to return
   * @return Iterator, or null if the property is not set
   */
  public Iterator<String> getFilesListForProperty(String sPropertyName)
  {
    String sPropVal;

    sPropVal = getPropertyValue(sPropertyName);
    if (sPropVal != null)
    {
      // Tokens are split on semicolons, so a path cannot contain one.
      return getFilesList(sPropVal).iterator();
    }
    return null;
  }

  /**
   * Get a list of files from a string of file locations separated by a semi-colon.
   * 
   * @param sFileList
   * @return Collection collection of java.lang.String's
   */
  private Collection<String> getFilesList(String sFileList)
  {
    return getCollectionForValue(sFileList);
  }

  /**
   * Get a collection of strings from a string of tokens separated by a semicolon
   * 
   * @param sList
   * @return collection of strings
   */
  private Collection<String> getCollectionForValue(String sList)
  {
    String[] asList;
    Collection<String> oList;

    asList = OiixFunctionOps.explodeString(sList, S_SEPARATOR);
    // The list is fixed-size and backed by the array. Callers copy it with addAll instead of
    // adding to it.
    oList = Arrays.asList(asList);
    return oList;
  }

  /**
   * Get the property collection for the property name. First look in the properties, then look in the default
   * properties.
   * 
   * @param sPropName
   * @return Collection
   */
  private Collection<String> getCollectionForProperty(String sPropName)
  {
    Collection<String> oList = null;

    String sProps = getPropertyValue(sPropName);
    if (sProps != null)
    {
      oList = getCollectionForValue(sProps);
    }
    // Only reached when the property is absent, because a present value always yields a list, even
    // one built from a blank value. Defaults are never merged with a value that is set.
    if (oList == null)
    {
      try
      {
        ResourceBundle oResBundle = ResourceBundle.getBundle(PREREQ_DEFAULT_PROPERTIES_FILE_NAME);
        // getString never returns null. A missing bundle and a missing key both arrive as
        // MissingResourceException, so the result then stays null.
        sProps = oResBundle.getString(sPropName);
        if (sProps != null)
        {
          oList = getCollectionForValue(sProps);
        }
      }
      catch (MissingResourceException oMre)
      {
        // no default value for this property
      }
    }
    return oList;
  }

  /**
   * Returns the entry points that this session uses for the specified execution mode. Tokens enclosed in
   * S_ENTRYPOINT_ENCLOSING_CHAR are entry points; tokens enclosed in S_VARIABLE_NAME_ENCLOSING_CHAR name another
   * property whose entry points are resolved recursively.
   * 
   * @param sModeType - the name of the execution mode property in the prereq.properties file.
   * @returns a collection of entry points for the execution mode, or null if the property is not found.
   */
  private Collection<String> getEntryPointSuffixCollection(String sModeType)
  {
    List<String> oOutEntryList;
    String sEntryMode;
    Collection<String> oEntryList;
    Iterator oEntries;
    char firstChar = 0;

    // get the list of entry points enclosed in S_ENTRYPOINT_ENCLOSING_CHAR
    // double quotes
    oEntryList = getCollectionForProperty(sModeType);
    if (oEntryList == null)
    {
      return null;
    }

    oOutEntryList = new ArrayList<String>();
    oEntries = oEntryList.iterator();
    while (oEntries.hasNext())
    {
      int iLastChar;

      sEntryMode = (String) oEntries.next();

      // the first character determines if this is an entry point or a nested
      // property
      firstChar = sEntryMode.charAt(0);
      sEntryMode = sEntryMode.substring(1);

      // Limit the list to the end char (at the token level)
      iLastChar = sEntryMode.indexOf(firstChar);
      if (iLastChar != -1)
      {
        sEntryMode = sEntryMode.substring(0, iLastChar);
      }

      // Tokens that start with any other character are dropped without notice.
      if (firstChar == S_ENTRYPOINT_ENCLOSING_CHAR)
      {
        oOutEntryList.add(sEntryMode);
      }
      else if (firstChar == S_VARIABLE_NAME_ENCLOSING_CHAR)
      {
        // The token names another property, as in %mode%, and its entry points are added in place.
        // Nested properties must not refer back to one another, since each reference recurses
        // again. A nested name that is found in neither place adds nothing.
        Collection<String> oColl = getEntryPointSuffixCollection(sEntryMode);
        if (oColl != null)
        {
          oOutEntryList.addAll(oColl);
        }
      }
    }

    return oOutEntryList;
  }

  /**
   * Returns the entry points that this session uses for the specified execution mode, resolving nested properties
   * recursively.
   * 
   * @param sModeType - the name of the execution mode property in the prereq.properties file.
   * @returns an iterator over the entry points for the execution mode, or null if the property is not found.
   */
  public Iterator<String> getEntryPointSuffixList(String sModeType)
  {
    Collection<String> oSuffix = getEntryPointSuffixCollection(sModeType);

    // Null means the mode property is absent from both the file and the defaults. An empty
    // iterator means it was found but yielded no entry points.
    if (oSuffix != null)
      return oSuffix.iterator();
    else
      return null;
  }
}
