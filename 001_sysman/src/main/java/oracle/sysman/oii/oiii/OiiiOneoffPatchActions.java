/*
 * Reads the actions.xml of one installed one-off patch and turns its copy, jar and archive actions
 * into a Vector of OiiiFileMapFileEntry objects for the files the patch touched. The constructor
 * fixes the Oracle home and the patch directory under inventory/oneoffs. getFilesPatched builds
 * the actions file path, and parseXMLFile loads that file into a DOM with external entities turned
 * off. getContentActions then walks the tree into String[4] records. getFilesPatched turns each
 * record into file-map entries whose paths are rebased on the Oracle home through filterString and
 * getPlatformDependentPath.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.oii.oiix.OiixPathOps;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.SAXException;

public class OiiiOneoffPatchActions
{
  /**
   * Set only by the constructor when a home path is given; it is the prefix for every patched file
   * path and for the inventory location.
   */
  private String m_sOracleHome;
  /**
   * Patch directory, e.g. home H and ID 123 give H/inventory/oneoffs/123 on Unix; it stays null
   * when no home path was given, which makes getFilesPatched throw.
   */
  private String m_sOneoffPath;

  /**
   * Handed unchanged to the OiiiFileMap that every entry built by getFilesPatched belongs to.
   */
  private OiiiOracleHomeInfo m_sHomeInfo;

  /* constants for various names */
  private static final String INVENTORY = "inventory";
  private static final String ONEOFFS = "oneoffs";
  /**
   * The three action tag names double as record type markers; getFilesPatched compares them by
   * reference, which holds only because getContentActions stores these same constant objects in
   * slot 0.
   */
  private static final String COPY_ACTION = "copy";
  private static final String JAR_ACTION = "jar";
  private static final String ARCHIVE_ACTION = "archive";
  /**
   * Attribute names read from each action element; FILE_NAME, CLASS_NAME and OBJECT_NAME fill slot
   * 3 for copy, jar and archive actions respectively.
   */
  private static final String ACTION_NAME = "name";
  private static final String ACTION_PATH = "path";
  private static final String FILE_NAME = "file_name";
  private static final String CLASS_NAME = "class_name";
  private static final String OBJECT_NAME = "object_name";
  private static final String ETC = "etc";
  private static final String CONFIG = "config";
  private static final String ACTIONS_FILENAME = "actions.xml";

  /*
   * @param homeInfo the attached oracle home object
   * @param oracleHomePath the path of the oracleHome
   * @param oneoffID the ID of the patch
   */
  public OiiiOneoffPatchActions(OiiiOracleHomeInfo homeInfo, String oracleHomePath, String oneoffID)
  {
    // With no home path nothing is set, and getFilesPatched later fails with a RuntimeException.
    if (oracleHomePath != null && oracleHomePath != "")
    {
      m_sOracleHome = oracleHomePath;
      m_sOneoffPath = oracleHomePath + File.separator + INVENTORY + File.separator
          + ONEOFFS + File.separator + oneoffID;
      m_sHomeInfo = homeInfo;
    }
  }

  /**
   * @return vector contains the files involved in this patch.
   */
  public Vector getFilesPatched() throws Exception, RuntimeException
  {
    if (m_sOneoffPath != null && m_sOneoffPath != "")
    {
      StringBuffer buff = new StringBuffer(m_sOneoffPath);
      buff.append(File.separator);
      buff.append(ETC);
      buff.append(File.separator);
      buff.append(CONFIG);
      buff.append(File.separator);

      // The actions file sits at <patch dir>/etc/config/actions.xml.
      String action = buff.toString() + ACTIONS_FILENAME;

      File xmlAction = new File(action);

      try
      {
        Document document = parseXMLFile(xmlAction);
        LinkedList fileList = getContentActions(document);
        ListIterator iter = fileList.listIterator(0);

        Vector fileMapFileVect = new Vector();
        OiiiFileMapFileEntry fileEntry = null;
        OiiiFileMapFileEntry ownerEntry = null;
        // Inventory location of the home, passed to the single OiiiFileMap shared by all entries.
        String sHomeInvLoc = OiixPathOps.concatPath(m_sOracleHome, INVENTORY);

        OiiiFileMap fileMap = new OiiiFileMap(m_sHomeInfo, sHomeInvLoc);
        while (iter.hasNext())
        {
          String[] attrValues = (String[]) iter.next();
          // Slot layout per record: 0 type, 1 name attribute, 2 path attribute, 3 type-specific
          // attribute; copy actions ignore slot 3.
          if (attrValues[0] == COPY_ACTION)
          {
            // A copied file keeps its name and gets an absolute path under the Oracle home, with
            // any %ORACLE_HOME% prefix stripped by filterString.
            StringBuffer tmpPath = new StringBuffer(m_sOracleHome);
            tmpPath.append(File.separator);
            tmpPath.append(filterString(attrValues[2]));
            String tmpFileName = attrValues[1];
            fileEntry = new OiiiFileMapFileEntry(fileMap, tmpFileName, null, tmpPath.toString(),
                null);
            fileMapFileVect.add(fileEntry);
          }
          else if (attrValues[0] == JAR_ACTION)
          {
            String tmpFileName = attrValues[3];
            String jarName = attrValues[1];

            // Check which part is the actual zip file name.
            if (jarName.lastIndexOf(":") != -1)
            {
              jarName = jarName.substring(jarName.lastIndexOf(":") + 1);
            }

            // Remove the path +  jarname
            int index = tmpFileName.lastIndexOf(jarName);
            if (index > -1)
            {
              index = index + jarName.length();
              tmpFileName = tmpFileName.substring(index);
            }
            StringBuffer tmpPath = new StringBuffer(m_sOracleHome);
            tmpPath.append(File.separator);
            tmpPath.append(filterString(attrValues[2]));
            StringBuffer tmpOwnerName = new StringBuffer(attrValues[1]);

            // The owner entry holds the archive named by the full name attribute, colon prefix
            // included, and its location under the home; the returned member entry has no path of
            // its own and points at this owner instead.
            ownerEntry = new OiiiFileMapFileEntry(fileMap, tmpOwnerName.toString(), null,
                tmpPath.toString(), null);
            fileEntry = new OiiiFileMapFileEntry(fileMap, tmpFileName, tmpOwnerName.toString(),
                null, ownerEntry);
            fileMapFileVect.add(fileEntry);
          }
          else if (attrValues[0] == ARCHIVE_ACTION)
          {
            String tmpFileName = attrValues[3];

            // Archive members keep only the text from the last platform separator on.
            int index = tmpFileName.lastIndexOf(File.separator);
            if (index > -1)
            {
              tmpFileName = tmpFileName.substring(index);
            }
            StringBuffer tmpPath = new StringBuffer(m_sOracleHome);
            tmpPath.append(File.separator);
            tmpPath.append(filterString(attrValues[2]));
            StringBuffer tmpOwnerName = new StringBuffer(attrValues[1]);

            ownerEntry = new OiiiFileMapFileEntry(fileMap, tmpOwnerName.toString(), null,
                tmpPath.toString(), null);
            fileEntry = new OiiiFileMapFileEntry(fileMap, tmpFileName, tmpOwnerName.toString(),
                null, ownerEntry);
            fileMapFileVect.add(fileEntry);
          }
        }
        // Records of other types are never produced, so the Vector holds one entry per copy, jar
        // or archive element, in document order.
        return fileMapFileVect;
      }
      catch (Exception e)
      {
        throw e;
      }
    }
    else
      throw new RuntimeException("OneoffPath is empty, cannot locate 'actions' file.");
  }

  /**
   * Walks every node below the root with a TreeWalker that shows all node types and has no filter,
   * and collects one String[4] per copy, jar or archive element, matched by node name at any
   * depth. If the DOM implementation lacks Traversal 2.0 the list comes back empty. Missing
   * attributes come back as empty strings, as DOM getAttribute does.
   */
  private static LinkedList getContentActions(Document doc) throws Exception
  {
    LinkedList fileList = new LinkedList();

    // get the root node of the Document.
    Node root = doc.getDocumentElement();

    // prepare for the traversal.
    int whatToShow = NodeFilter.SHOW_ALL;
    NodeFilter nodeFilter = null;
    boolean expandRef = false;

    // check if the Document supports traversal.
    DOMImplementation domImpl = doc.getImplementation();

    if (domImpl.hasFeature("Traversal", "2.0"))
    {
      // get the implementation need for the traversal.
      DocumentTraversal traversal = (DocumentTraversal) doc;
      // get the TreeWalker which serves for walking the tree.
      TreeWalker walker = traversal.createTreeWalker(root, whatToShow, nodeFilter, expandRef);

      // start traversal.

      for (Node thisNode = walker.nextNode(); thisNode != null; thisNode = walker.nextNode())
      {
        // A fresh array per node, so records in the list never share storage.
        String[] attrValues = new String[4];

        String name = thisNode.getNodeName();
        if (name.equals(COPY_ACTION))
        {
          Element eCopy = (Element) thisNode;
          attrValues[0] = COPY_ACTION;
          attrValues[1] = eCopy.getAttribute(ACTION_NAME);
          attrValues[2] = eCopy.getAttribute(ACTION_PATH);
          attrValues[3] = eCopy.getAttribute(FILE_NAME);

          fileList.add(attrValues);
        }
        else if (name.equals(JAR_ACTION))
        {
          Element eJar = (Element) thisNode;
          attrValues[0] = JAR_ACTION;
          attrValues[1] = eJar.getAttribute(ACTION_NAME);
          attrValues[2] = eJar.getAttribute(ACTION_PATH);
          attrValues[3] = eJar.getAttribute(CLASS_NAME);

          fileList.add(attrValues);
        }
        else if (name.equals(ARCHIVE_ACTION))
        {
          Element eArchive = (Element) thisNode;
          attrValues[0] = ARCHIVE_ACTION;
          attrValues[1] = eArchive.getAttribute(ACTION_NAME);
          attrValues[2] = eArchive.getAttribute(ACTION_PATH);
          attrValues[3] = eArchive.getAttribute(OBJECT_NAME);

          fileList.add(attrValues);
        }
      }
    }
    return fileList;
  }

  /**
   * this method will go out to where the File is stored and parse the XML. It will throw various
   * Exceptions, to which the caller can do whatever they need to do.
   */
  private static Document parseXMLFile(File xmlFile) throws FileNotFoundException,
      SecurityException, IOException
  {
    Document doc = null;
    FileInputStream fis = null;
    // The stream is opened only to surface a missing or unreadable file as FileNotFoundException,
    // SecurityException or IOException before parsing; the parser itself reads from the File.
    try
    {
      // Open a regular FileInputStream first, in order to potentially
      // catch exceptions.
      fis = new FileInputStream(xmlFile);
    }
    catch (FileNotFoundException fnfEx)
    {
      throw new FileNotFoundException("file not found");
    }
    catch (SecurityException sEx)
    {
      throw new SecurityException("access denied");
    }
    catch (Exception ioEx)
    {
      throw new IOException("io exp");
    }
    try
    {
      // Put the DOM Parser right to work.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // setFeature throws ParserConfigurationException when the parser lacks a feature, and that
      // is reported below as IOException.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.parse(xmlFile);
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (SAXException e)
    {
      // Parse and configuration errors are rethrown as IOException carrying only the message, so
      // callers deal with one exception type.
      throw new IOException(e.getMessage());
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e.getMessage());
    }
    finally
    {
      // Closing here releases the probe stream whether parsing succeeded or not.
      fis.close();
    }
    return doc;
  }

  /**
   * Convert a file path like %ORACLE_HOME%/bin/lib/lib.a from the actions.xml file to the part
   * after the first "/", i.e. bin/lib/lib.a, in platform-dependent format. Strings without
   * %ORACLE_HOME% are returned unchanged.
   * 
   * @param s
   *          string waiting to be filtered
   * @return filtered string
   * @throws Exception
   */
  private static String filterString(String s) throws Exception
  {
    int beginIndex = 0;

    // Only strings containing %ORACLE_HOME% anywhere are rewritten.
    beginIndex = s.indexOf("%ORACLE_HOME%");
    if (beginIndex == -1)
    {
      return s; // no need to filter
    }

    // Cuts at the first slash in the whole string, e.g. %ORACLE_HOME%/bin/lib/lib.a has it at 13
    // and yields bin/lib/lib.a; with no slash, index -1 keeps the whole string.
    beginIndex = s.indexOf("/");
    try
    {
      s = s.substring(beginIndex + 1);
      s = getPlatformDependentPath(s);
      return s;
    }
    catch (IndexOutOfBoundsException iobe)
    {
      throw new Exception("Input string of filterString() is invalid", iobe.getCause());
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Convert input string into platform dependent format by replacing "/" with the platform file
   * separator.
   * 
   * @param s
   *          string to be converted
   * @return converted string
   * @throws Exception
   */
  private static String getPlatformDependentPath(String s) throws Exception
  {
    String sPath = "";
    // split drops trailing empty pieces, so bin/lib/ yields bin and lib, while a leading slash
    // yields a leading empty piece that becomes a leading separator.
    String[] splitedStr = s.split("/");
    String seperate = File.separator;

    if (splitedStr == null)
    {
      throw new Exception("PatchObjectUtil::getPlatformDependentPath(): " +
          "Input string is invalid");
    }
    for (int i = 0; i < splitedStr.length; i++)
    {
      // The last piece gets no separator after it, so bin/lib/lib.a becomes bin\lib\lib.a on
      // Windows and is unchanged where the separator is a slash.
      if (i == splitedStr.length - 1)
      {
        seperate = "";
      }
      sPath = sPath + splitedStr[i] + seperate;
    }
    return sPath;
  }
}
