package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixEnumException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixLanguage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The central inventory and the inventories of its homes. The home list lives in
 * &lt;root&gt;/ContentsXML/inventory.xml:
 * <pre>
 * &lt;INVENTORY&gt;&lt;HOME_LIST&gt;
 *   &lt;HOME NAME IDX LOC TYPE [CRS="true"]&gt;
 *     &lt;NODE_LIST&gt;&lt;NODE NAME/&gt;...&lt;/NODE_LIST&gt;
 *     &lt;DEP_HOME_LIST&gt;&lt;DEP_HOME LOC/&gt;...&lt;/DEP_HOME_LIST&gt;
 *     &lt;REFHOMELIST&gt;&lt;REFHOME LOC/&gt;...&lt;/REFHOMELIST&gt;
 *   &lt;/HOME&gt;...
 * &lt;/HOME_LIST&gt;&lt;/INVENTORY&gt;
 * </pre>
 * and the components of a home in &lt;home&gt;/inventory/ContentsXML/comps.xml:
 * <pre>
 * &lt;PRD_LIST&gt;&lt;TL_LIST&gt;&lt;COMP .../&gt;...&lt;/TL_LIST&gt;&lt;COMP_LIST&gt;&lt;COMP .../&gt;...&lt;/COMP_LIST&gt;
 *   &lt;ONEOFF_LIST&gt;&lt;ONEOFF REF_ID&gt;&lt;REF_LIST&gt;...&lt;/REF_LIST&gt;&lt;/ONEOFF&gt;...&lt;/ONEOFF_LIST&gt;
 * &lt;/PRD_LIST&gt;
 * </pre>
 * where COMP is the element an OiiiInstallCompInvEntry writes; a home's GUID, ARU id and
 * additional properties are kept in its oraclehomeproperties.xml (see OiiiOracleHomeInfoXMLReader). The components of a home are read
 * when first asked for. Changes mark the home list or a home dirty; saving writes what is dirty.
 */
public class OiiiInstallInventory extends OiiiAreaInventory
{
  private static final Logger _logger = Logger.getLogger(OiiiInstallInventory.class.getName());

  private final OiiiInstallAreaControl m_iac;
  private final Vector<OiiiOracleHomeInfo> m_vHomes = new Vector<OiiiOracleHomeInfo>();
  private final Set<Integer> m_loadedHomes = new HashSet<Integer>();
  private final Set<Integer> m_removedHomes = new HashSet<Integer>();
  private final Hashtable<Integer, Vector<OiiiInstallOneoffInvEntry>> m_oneoffs =
      new Hashtable<Integer, Vector<OiiiInstallOneoffInvEntry>>();
  private final Hashtable<String, OiiiLibInvEntry> m_libs = new Hashtable<String, OiiiLibInvEntry>();
  private boolean m_bCentralDirty;
  private boolean m_bHomesRead;

  /** @param iac the inventory area */
  public OiiiInstallInventory(OiiiInstallAreaControl iac)
  {
    m_iac = iac;
  }

  // ---------------------------------------------------------------- homes

  /** Reads the home list from inventory.xml (if not read yet, or always with bForce). */
  public synchronized void readHomesNCC(boolean bForce) throws IOException
  {
    if (m_bHomesRead && !bForce)
      return;
    m_vHomes.clear();
    m_vHomes.addAll(readHomesFromDisk());
    m_bHomesRead = true;
    m_bCentralDirty = false;
  }

  private Vector<OiiiOracleHomeInfo> readHomesFromDisk() throws IOException
  {
    Vector<OiiiOracleHomeInfo> vHomes = new Vector<OiiiOracleHomeInfo>();
    File f = new File(m_iac.getInventoryFileLoc());
    if (!f.isFile())
      return vHomes;
    Element root = parse(f);
    NodeList homes = root.getElementsByTagName("HOME");
    for (int i = 0; i < homes.getLength(); i++)
    {
      Element h = (Element) homes.item(i);
      OiiiOracleHomeInfo info = new OiiiOracleHomeInfo(Integer.parseInt(h.getAttribute("IDX")),
          h.getAttribute("LOC"), OiiiOracleHomeInfo.getHomeType(h.getAttribute("TYPE")));
      info.setName(h.getAttribute("NAME"));
      info.setCRSHome("true".equalsIgnoreCase(h.getAttribute("CRS")));
      Vector<String> vNodes = new Vector<String>();
      NodeList nodes = h.getElementsByTagName("NODE");
      for (int j = 0; j < nodes.getLength(); j++)
        vNodes.addElement(((Element) nodes.item(j)).getAttribute("NAME"));
      info.setNodeList(vNodes.toArray(new String[0]));
      File props = new File(OiiiInstallAreaControl.getOHPropertiesFileLoc(info.getLocation()));
      if (props.isFile())
        OiiiOracleHomeInfoXMLReader.getOHInfoXMLReader().updateHomeProperties(info, props.getPath());
      readLocs(h, "DEP_HOME", info.getDepHomeList());
      readLocs(h, "REFHOME", info.getRefHomeList());
      info.setDirty(false);
      vHomes.addElement(info);
    }
    return vHomes;
  }

  private static void readLocs(Element home, String sItem, Vector<String> v)
  {
    NodeList items = home.getElementsByTagName(sItem);
    for (int i = 0; i < items.getLength(); i++)
      v.addElement(((Element) items.item(i)).getAttribute("LOC"));
  }

  private static void writeLocs(Document doc, Element home, String sList, String sItem, Vector<String> v)
  {
    if (v.isEmpty())
      return;
    Element list = doc.createElement(sList);
    for (String sLoc : v)
    {
      Element item = doc.createElement(sItem);
      item.setAttribute("LOC", sLoc);
      list.appendChild(item);
    }
    home.appendChild(list);
  }

  /**
   * Records, in the dependent-home and referencing-home lists, the homes that loaded components
   * depend on through dependees in other homes.
   */
  private void updateHomeRefs()
  {
    for (OiiiOracleHomeInfo home : new Vector<OiiiOracleHomeInfo>(m_vHomes))
    {
      if (!m_loadedHomes.contains(Integer.valueOf(home.getIndex())))
        continue;
      for (OiiiCompInvEntry ie : super.getEntries(home.getIndex()))
      {
        for (Object o : ie.getDependees())
        {
          OiiiOracleHomeInfo dep = getHomeInfo(((OiiiCompIdOhPair) o).getOHIndex());
          if (dep == null || dep == home)
            continue;
          if (!home.getDepHomeList().contains(dep.getLocation()))
          {
            home.getDepHomeList().addElement(dep.getLocation());
            home.setDirty(true);
          }
          if (!dep.getRefHomeList().contains(home.getLocation()))
          {
            dep.getRefHomeList().addElement(home.getLocation());
            dep.setDirty(true);
          }
        }
      }
    }
  }

  /** Components of homes are read when first asked for; nothing is read here. */
  public synchronized void initPartialLoad(int iHomes)
  {
    m_loadedHomes.clear();
    _logger.finest("Partial load of " + iHomes + " homes");
  }

  /** Creates the directories of the central inventory that are missing (ContentsXML, logs). */
  public void fillInventoryHoles()
  {
    new File(m_iac.genFileSysLoc(OiiiInstallAreaControl.XML_CONTENTS_DIR)).mkdirs();
    new File(m_iac.getLogsLoc()).mkdirs();
  }

  /** The registered homes (the live list). */
  public Vector<OiiiOracleHomeInfo> getHomes()
  {
    return m_vHomes;
  }

  /** The home with index iIndex; null when none. */
  public OiiiOracleHomeInfo getHomeInfo(int iIndex)
  {
    for (OiiiOracleHomeInfo home : m_vHomes)
    {
      if (home.getIndex() == iIndex)
        return home;
    }
    return null;
  }

  /** The location of home iIndex; null when none. */
  public String getHomeLocation(int iIndex)
  {
    OiiiOracleHomeInfo home = getHomeInfo(iIndex);
    return home == null ? null : home.getLocation();
  }

  /** The home at sLoc (same canonical path); null when none. */
  public OiiiOracleHomeInfo getHomeWithLocation(String sLoc)
  {
    int iIndex = OiiiOracleHomeInfo.getOHIndex(m_vHomes, sLoc);
    return iIndex == -1 ? null : getHomeInfo(iIndex);
  }

  private int nextHomeIndex()
  {
    int iMax = 0;
    for (OiiiOracleHomeInfo home : m_vHomes)
      iMax = Math.max(iMax, home.getIndex());
    for (Integer i : m_removedHomes)
      iMax = Math.max(iMax, i.intValue());
    return iMax + 1;
  }

  /**
   * Registers a new home of type iType (see OiiiOracleHomeInfo); null when a home is registered at
   * sLoc already.
   */
  public synchronized OiiiOracleHomeInfo addHome(String sName, String sLoc, int iType)
  {
    if (getHomeWithLocation(sLoc) != null)
      return null;
    OiiiOracleHomeInfo home = new OiiiOracleHomeInfo(nextHomeIndex(), new File(sLoc).getAbsolutePath(), iType);
    home.setName(sName);
    home.setCreatedInThisSession(true);
    home.setCompsDirty(true);
    m_vHomes.addElement(home);
    m_loadedHomes.add(Integer.valueOf(home.getIndex()));
    m_bCentralDirty = true;
    return home;
  }

  /**
   * Attaches the home at sLoc: registers it (with the properties its oraclehomeproperties.xml
   * holds) unless it is registered already, sets its cluster nodes and local node where given,
   * and puts its index in aiIndex[0] if aiIndex is given. A newly registered home is refused (and
   * not registered) when one of its components may live in a single home only and another
   * home holds it too.
   */
  public synchronized OiiiOracleHomeInfo attachHomeEx(String sName, String sLoc, int iType, int[] aiIndex,
      String[] asNodes, String sLocalNode) throws OiiiMultipleSOHException
  {
    OiiiOracleHomeInfo home = getHomeWithLocation(sLoc);
    if (home == null)
    {
      home = addHome(sName, sLoc, iType);
      File props = new File(OiiiInstallAreaControl.getOHPropertiesFileLoc(home.getLocation()));
      if (props.isFile())
        OiiiOracleHomeInfoXMLReader.getOHInfoXMLReader().updateHomeProperties(home, props.getPath());
      m_loadedHomes.remove(Integer.valueOf(home.getIndex()));
      home.setCompsDirty(false);
      String sConflict = findSingleHomeConflict(home.getIndex());
      if (sConflict != null)
      {
        m_vHomes.remove(home);
        disposeHomeInvInfo(home.getIndex());
        throw new OiiiMultipleSOHException("The component " + sConflict + " of " + sLoc
            + " may be installed in one home only and is installed in another home already.");
      }
    }
    if (asNodes != null)
      home.setNodeList(asNodes);
    if (sLocalNode != null)
      home.setLocalNode(sLocalNode);
    if (aiIndex != null && aiIndex.length > 0)
      aiIndex[0] = home.getIndex();
    return home;
  }

  /** The name of a single-home component of home iOH that another home holds too; null when none. */
  private String findSingleHomeConflict(int iOH)
  {
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (ie.getCompInstallID().getHomeType() != OiiiCompInstallID.S_SINGLE_ORACLE_HOME)
        continue;
      for (OiiiOracleHomeInfo other : m_vHomes)
      {
        if (other.getIndex() != iOH && !getCompInvEntries(ie.getCompInstallID().getName(), other.getIndex()).isEmpty())
          return ie.getCompInstallID().getName();
      }
    }
    return null;
  }

  /**
   * Unregisters a home and forgets its components; with bCleanup its inventory directory, root.sh
   * and oraInst.loc are deleted too, and the home directory if it is then empty.
   */
  public synchronized void removeHomeForce(OiiiOracleHomeInfo info, boolean bCleanup) throws IOException
  {
    m_vHomes.remove(info);
    for (OiiiOracleHomeInfo home : m_vHomes)
    {
      if (home.getDepHomeList().remove(info.getLocation()) | home.getRefHomeList().remove(info.getLocation()))
        home.setDirty(true);
    }
    m_removedHomes.add(Integer.valueOf(info.getIndex()));
    info.setRemoved(true);
    disposeHomeInvInfo(info.getIndex());
    m_bCentralDirty = true;
    if (bCleanup)
      m_iac.cleanupHomeDir(info);
  }

  /** Names the home after the value of the variable (ORACLE_HOME_NAME) when it has a value. */
  public static void updateOracleHomeName(OiiiOracleHomeInfo home, OiisVariable var)
  {
    Object value = var == null ? null : var.getValue();
    if (home != null && value != null && value.toString().trim().length() > 0
        && !value.toString().trim().equals(home.getName()))
      home.setName(value.toString().trim());
  }

  /**
   * Puts the files of sScriptsDir (the clone's *.properties scripts) into the Scripts location of
   * home iIndex's inventory, where a clone of the home reads them.
   */
  public void saveHomeStageInventory(int iIndex, String sScriptsDir) throws IOException
  {
    OiixFileOps.copyDir(new File(sScriptsDir), new File(m_iac.getScriptsLoc(iIndex)), true);
  }

  /** Whether a home registered at sLoc already holds components (an install there upgrades it). */
  public boolean isUpgradeOHScenario(String sLoc)
  {
    OiiiOracleHomeInfo home = getHomeWithLocation(sLoc);
    return home != null && getEntries(home.getIndex()).size() > 0;
  }

  /** Replaces sOldLoc by sNewLoc in the dependent-home lists of all homes. */
  public void updateHomeDeps(String sOldLoc, String sNewLoc)
  {
    for (OiiiOracleHomeInfo home : m_vHomes)
    {
      Vector<String> v = home.getDepHomeList();
      int i = v.indexOf(sOldLoc);
      if (i != -1)
      {
        v.setElementAt(sNewLoc, i);
        home.setDirty(true);
      }
    }
  }

  /** The host name of home iIndex: its local node if known, else the name of this host. */
  public String getFullHostName(int iIndex)
  {
    OiiiOracleHomeInfo home = getHomeInfo(iIndex);
    if (home != null && home.getLocalNode() != null)
      return home.getLocalNode();
    try
    {
      return InetAddress.getLocalHost().getCanonicalHostName();
    }
    catch (IOException e)
    {
      return "localhost";
    }
  }

  /** Forgets the loaded components of the homes with these indexes; they are read again when next asked for. */
  public synchronized void disposeHomeInvInfo(int[] aiIndexes)
  {
    for (int iIndex : aiIndexes)
      disposeHomeInvInfo(iIndex);
  }

  private synchronized void disposeHomeInvInfo(int iIndex)
  {
    clearEntries(iIndex);
    m_oneoffs.remove(Integer.valueOf(iIndex));
    m_loadedHomes.remove(Integer.valueOf(iIndex));
  }

  // ---------------------------------------------------------------- components

  protected Vector<OiiiCompInvEntry> getEntries(int iOH)
  {
    ensureLoaded(iOH);
    return super.getEntries(iOH);
  }

  private synchronized void ensureLoaded(int iOH)
  {
    Integer key = Integer.valueOf(iOH);
    if (m_loadedHomes.contains(key))
      return;
    m_loadedHomes.add(key);
    OiiiOracleHomeInfo home = getHomeInfo(iOH);
    if (home == null)
      return;
    File f = new File(OiiiInstallAreaControl.getXMLCompsFileLoc(home.getLocation()));
    File libs = new File(m_iac.getXMLLibsFileLoc(iOH));
    try
    {
      if (f.isFile())
        readComps(parse(f), iOH);
      if (libs.isFile())
        readLibs(parse(libs), iOH);
    }
    catch (IOException e)
    {
      // not marked loaded, so that writeComps does not write the home over with what was read
      m_loadedHomes.remove(key);
      _logger.warning("Cannot read the inventory of " + home.getLocation() + ": " + e.getMessage());
    }
  }

  private void readComps(Element root, int iOH) throws IOException
  {
    // top-level components are listed in TL_LIST, so that a clone can use comps.xml as its stage
    for (String sList : new String[] { "TL_LIST", "COMP_LIST" })
    {
      Element compList = OiiiInventoryHelper.getChild(root, sList);
      NodeList comps = compList == null ? null : compList.getElementsByTagName("COMP");
      for (int i = 0; comps != null && i < comps.getLength(); i++)
      {
        Element c = (Element) comps.item(i);
        if (c.getParentNode() != compList)
          continue;
        super.getEntries(iOH).addElement(readComp(c, iOH));
      }
    }
    Element oneoffList = OiiiInventoryHelper.getChild(root, "ONEOFF_LIST");
    NodeList oneoffs = oneoffList == null ? null : oneoffList.getElementsByTagName("ONEOFF");
    for (int i = 0; oneoffs != null && i < oneoffs.getLength(); i++)
    {
      Element o = (Element) oneoffs.item(i);
      OiiiInstallOneoffInvEntry entry = new OiiiInstallOneoffInvEntry(
          new OiiiOneoffInstallID(o.getAttribute("REF_ID")), iOH, OiiiInventoryHelper.readPairsXML(o, "REF_LIST", "REF"));
      getOneoffs(iOH).addElement(entry);
      linkOneoff(entry, true);
    }
  }

  /** Reads libs.xml: &lt;LIB_LIST&gt;&lt;LIB TYPE NAME VER REP_VER PLAT [INST_VER] LOC/&gt;...&lt;/LIB_LIST&gt;. */
  private void readLibs(Element root, int iOH)
  {
    NodeList libs = root.getElementsByTagName("LIB");
    for (int i = 0; i < libs.getLength(); i++)
    {
      Element l = (Element) libs.item(i);
      OiiiLibraryID lid = new OiiiLibraryID(l.getAttribute("NAME"), new OiiiVersion(l.getAttribute("VER")),
          OiiiInventoryHelper.stringToPlats(l.getAttribute("PLAT")), new OiiiVersion(l.getAttribute("REP_VER")));
      if (l.hasAttribute("INST_VER"))
        lid.setInstVer(l.getAttribute("INST_VER"));
      m_libs.put(libKey(Integer.parseInt(l.getAttribute("TYPE")), iOH, lid.getName()),
          new OiiiLibInvEntry(lid, l.getAttribute("LOC")));
    }
  }

  private void writeLibs(OiiiOracleHomeInfo home) throws IOException
  {
    Document doc = newDocument();
    Element root = doc.createElement("LIB_LIST");
    doc.appendChild(root);
    String sPrefix = home.getIndex() + "/";
    for (String sKey : new java.util.TreeSet<String>(m_libs.keySet()))
    {
      if (!sKey.startsWith(sPrefix))
        continue;
      OiiiLibInvEntry lie = m_libs.get(sKey);
      OiiiLibraryID lid = lie.getLibraryID();
      Element l = doc.createElement("LIB");
      l.setAttribute("TYPE", sKey.substring(sPrefix.length(), sKey.indexOf('/', sPrefix.length())));
      l.setAttribute("NAME", lid.getName());
      l.setAttribute("VER", lid.getVersion().getVerString());
      l.setAttribute("REP_VER", lid.getReplaceVersion().getVerString());
      l.setAttribute("PLAT", OiiiInventoryHelper.platsToString(lid.getPlatforms()));
      if (lid.getInstVer() != null)
        l.setAttribute("INST_VER", lid.getInstVer().getVerString());
      l.setAttribute("LOC", lie.getLocation());
      root.appendChild(l);
    }
    write(doc, new File(m_iac.getXMLLibsFileLoc(home.getIndex())));
  }

  private OiiiInstallCompInvEntry readComp(Element c, int iOH) throws IOException
  {
    int iRelease;
    try
    {
      iRelease = OiiiReleaseLevels.getReleaseLevel(c.getAttribute("RELEASE"));
    }
    catch (OiixEnumException e)
    {
      throw new IOException(e.getMessage());
    }
    Vector<Integer> vPlats = OiiiInventoryHelper.stringToPlats(c.getAttribute("PLAT"));
    OiiiCompInstallID cid = new OiiiCompInstallID(c.getAttribute("NAME"),
        OiiiInventoryHelper.readVersion(c.getAttribute("VER"), c.getAttribute("BUILD_NUMBER")), vPlats,
        new OiiiVersion(c.getAttribute("REP_VER")), OiiiCompType.S_COMPONENT,
        c.hasAttribute("TYPE") ? Integer.parseInt(c.getAttribute("TYPE")) : OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME,
        iRelease);
    cid = OiiiCompIDPool.getInstance().get(cid);
    Vector<Locale> vLangs = OiixLanguage.getLangsVector(c.getAttribute("LANGS").split(","));
    OiiiInstallCompInvEntry ie = new OiiiInstallCompInvEntry(cid, c.getAttribute("INV_LOC"),
        c.hasAttribute("LANGS") ? vLangs : null, vPlats);
    ie.setOHIndex(iOH);
    ie.setAreaControl(m_iac);
    ie.setTopLevel("T".equals(c.getAttribute("TL")));
    ie.setClonable(!"F".equals(c.getAttribute("CLONABLE")));
    if (c.hasAttribute("INST_TIME"))
      ie.setInstallTime(new Date(Long.parseLong(c.getAttribute("INST_TIME"))));
    if (c.hasAttribute("INST_VER"))
      ie.setInstallerVersion(new OiiiVersion(c.getAttribute("INST_VER")));
    if (c.hasAttribute("PROD_HOME_LOC"))
      ie.setProdHomeLoc(c.getAttribute("PROD_HOME_LOC"));
    ie.setName(OiiiInventoryHelper.getChildText(c, "EXT_NAME"));
    ie.setDescription(OiiiInventoryHelper.getChildText(c, "DESC"));
    ie.setDescResourceId(OiiiInventoryHelper.getChildText(c, "DESCID"));
    Element stg = OiiiInventoryHelper.getChild(c, "STG_INFO");
    if (stg != null && stg.hasAttribute("OSP_VER"))
      ie.setStageVersion(new OiiiVersion(stg.getAttribute("OSP_VER")));
    Element loc = OiiiInventoryHelper.getChild(c, "LOC_INFO");
    if (loc != null && loc.hasAttribute("INST_DFN_LOC"))
      ie.setInstallDefnLoc(loc.getAttribute("INST_DFN_LOC"));
    if (loc != null && loc.hasAttribute("JAR_NAME"))
      ie.setJarName(loc.getAttribute("JAR_NAME"));
    NodeList infos = c.getElementsByTagName("INFO");
    if (infos.getLength() > 0)
    {
      ie.setCompProperties(new OiisCompProperties(cid));
      for (int i = 0; i < infos.getLength(); i++)
        ie.getCompProperties().getCompJarInfo().setProperty(((Element) infos.item(i)).getAttribute("NAME"),
            ((Element) infos.item(i)).getAttribute("VAL"));
    }
    Element preReq = OiiiInventoryHelper.getChild(c, "PRE_REQ");
    ie.setNoPreReq(preReq != null && "T".equals(preReq.getAttribute("NOPREREQ")));
    Element prodHome = OiiiInventoryHelper.getChild(c, "PROD_HOME");
    ie.setNoProdHome(prodHome != null && "T".equals(prodHome.getAttribute("NOPRODHOME")));
    ie.setDependees(OiiiInventoryHelper.readPairsXML(c, "DEP_LIST", "DEP"));
    ie.setReferencers(OiiiInventoryHelper.readPairsXML(c, "REF_LIST", "REF"));
    return ie;
  }

  /**
   * Keeps in home iOH what a later session needs to load the component's actions: its install jar,
   * copied into the home's Scripts directory as the first free install&lt;n&gt;.jar (LOC_INFO names it
   * relative to ContentsXML, INST_DFN_LOC="../Scripts"), and what that jar holds (CMP_JAR_INFO).
   * @param ie the installed component
   * @param ci the component as the session loaded it, or null (nothing is kept)
   * @param iOH the home index
   * @throws IOException when the jar cannot be copied
   */
  public void saveInstallData(OiiiInstallCompInvEntry ie, OiisCompInstallation ci, int iOH) throws IOException
  {
    if (ci == null)
      return;
    String sJarName = m_iac.getAvailableInstallJarName(iOH, 0);
    File dest = new File(m_iac.getScriptsLoc(iOH), sJarName);
    OiixFileOps.mkdirs(dest.getParentFile());
    Files.copy(new File(ci.getCompJarLoader().getJarLoc()).toPath(), dest.toPath());
    ie.setInstallDefnLoc("../" + OiiiInstallAreaControl.SCRIPTS_DIR);
    ie.setJarName(sJarName);
    ie.setCompProperties(ci.getStageCompInvEntry().getCompProperties());
  }

  /** Adds an installed component to home iOH (replacing an entry with an equal ID); the home becomes dirty. */
  public void addCompInvEntry(OiiiCompInvEntry ie, int iOH)
  {
    if (ie instanceof OiiiInstallCompInvEntry)
      ((OiiiInstallCompInvEntry) ie).setOHIndex(iOH);
    ie.setAreaControl(m_iac);
    super.addCompInvEntry(ie, iOH);
    markCompsDirty(iOH);
  }

  /** Removes the entry whose ID equals cid from home iOH; the home becomes dirty. */
  public OiiiCompInvEntry removeCompInvEntry(OiiiCompInstallID cid, int iOH)
  {
    markCompsDirty(iOH);
    return super.removeCompInvEntry(cid, iOH);
  }

  private void markCompsDirty(int iOH)
  {
    OiiiOracleHomeInfo home = getHomeInfo(iOH);
    if (home != null)
      home.setCompsDirty(true);
  }

  /** Marks home iOH as changed, so that its components are written on the next save. */
  public void setModifiedHomesDirty(OiiiCompInvEntry ie, int iOH)
  {
    markCompsDirty(iOH);
  }

  /** The installed entry of home iOH whose ID equals cid; null when none. */
  public OiiiInstallCompInvEntry getInstallCompInvEntry(OiiiCompInstallID cid, int iOH)
  {
    return (OiiiInstallCompInvEntry) getCompInvEntry(cid, iOH);
  }

  /**
   * The entry of home iOH named sName whose version lies between sStart and sEnd (either may be null: open);
   * else one later than sEnd whose replace version is at or below sEnd (compatible: callers that want no
   * compatible version drop an entry later than sEnd).
   */
  public OiiiInstallCompInvEntry findCompInRange(int iOH, String sName, String sStart, String sEnd)
  {
    OiiiVersion to = sEnd == null ? null : new OiiiVersion(sEnd);
    OiiiCompInvEntry found = getInstalledInvEntry(sName, sStart == null ? null : new OiiiVersion(sStart), to, true, iOH);
    for (Object o : getCompInvEntries(sName, iOH))
    {
      OiiiCompInstallID cid = ((OiiiCompInvEntry) o).getCompInstallID();
      if (found == null && to != null && cid.getVersion().laterThan(to)
          && (to.equals(cid.getReplaceVersion()) || to.laterThan(cid.getReplaceVersion())))
        found = (OiiiCompInvEntry) o;
    }
    return (OiiiInstallCompInvEntry) found;
  }

  /** The entry of home iOH named sName whose version lies between from and to (either may be null: open). */
  public OiiiCompInvEntry getInstalledInvEntry(String sName, OiiiVersion from, OiiiVersion to,
      boolean bIgnoreBuild, int iOH)
  {
    for (Object o : getCompInvEntries(sName, iOH))
    {
      OiiiCompInvEntry ie = (OiiiCompInvEntry) o;
      OiiiVersion v = ie.getVersion();
      if ((from == null || !from.laterThan(v, bIgnoreBuild)) && (to == null || !v.laterThan(to, bIgnoreBuild)))
        return ie;
    }
    return null;
  }

  /** The entries of home iOH that cid can replace on platform iPlat. */
  public Vector getReplaceCompEntries(OiiiCompInstallID cid, int iOH, int iPlat)
  {
    Vector<OiiiCompInvEntry> v = new Vector<OiiiCompInvEntry>();
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (cid.canReplace(ie.getCompInstallID(), iPlat))
        v.addElement(ie);
    }
    return v;
  }

  /** The first home (in list order) with an entry that can stand in for cid on iPlat, as that entry's ID and the home; null when none. */
  public OiiiCompIdOhPair getCompatCompInvEntryInAnyHome(OiiiCompInstallID cid, int iPlat)
  {
    for (OiiiOracleHomeInfo home : new Vector<OiiiOracleHomeInfo>(m_vHomes))
    {
      OiiiCompInvEntry ie = getCompatCompEntry(cid, home.getIndex(), iPlat);
      if (ie != null)
        return new OiiiCompIdOhPair(ie.getCompInstallID(), home.getIndex());
    }
    return null;
  }

  // ---------------------------------------------------------------- one-offs and libraries

  private synchronized Vector<OiiiInstallOneoffInvEntry> getOneoffs(int iOH)
  {
    Vector<OiiiInstallOneoffInvEntry> v = m_oneoffs.get(Integer.valueOf(iOH));
    if (v == null)
    {
      v = new Vector<OiiiInstallOneoffInvEntry>();
      m_oneoffs.put(Integer.valueOf(iOH), v);
    }
    return v;
  }

  /** The one-off patches of home iOH (bIncludeAll is accepted for callers; all are returned). */
  public List getAllOneoffInvEntries(int iOH, boolean bIncludeAll)
  {
    ensureLoaded(iOH);
    return new Vector<OiiiInstallOneoffInvEntry>(getOneoffs(iOH));
  }

  /** Adds the patch to (or removes it from) the one-off lists of the components it patches. */
  private void linkOneoff(OiiiInstallOneoffInvEntry entry, boolean bAdd)
  {
    int iOH = entry.getOneoffIdOhPair().getHomeIndex();
    for (OiiiCompIdOhPair base : entry.getBaseComps())
    {
      OiiiCompInvEntry ie = base.getOHIndex() == iOH ? findIn(super.getEntries(iOH), base.getCompID())
          : getCompInvEntry(base.getCompID(), base.getOHIndex());
      if (ie instanceof OiiiInstallCompInvEntry)
      {
        Vector<OiiiInstallOneoffInvEntry> v = ((OiiiInstallCompInvEntry) ie).getOneoffsVect();
        if (bAdd && !v.contains(entry))
          v.addElement(entry);
        else if (!bAdd)
          v.remove(entry);
      }
    }
  }

  private static OiiiCompInvEntry findIn(Vector<OiiiCompInvEntry> v, OiiiCompInstallID cid)
  {
    for (OiiiCompInvEntry ie : v)
    {
      if (ie.getCompInstallID().equals(cid))
        return ie;
    }
    return null;
  }

  /** The one-off patch sID of home iOH. */
  public OiiiInstallOneoffInvEntry getOneoffInvEntry(String sID, int iOH) throws OiiiOneoffException
  {
    ensureLoaded(iOH);
    for (OiiiInstallOneoffInvEntry e : getOneoffs(iOH))
    {
      if (e.getID().equals(sID))
        return e;
    }
    throw new OiiiOneoffException("One-off " + sID + " is not in home " + iOH);
  }

  /** Removes a one-off patch from its home; the home becomes dirty. */
  public void removeOneoffInvEntry(OiiiInstallOneoffInvEntry entry)
  {
    int iOH = entry.getOneoffIdOhPair().getHomeIndex();
    getOneoffs(iOH).remove(entry);
    linkOneoff(entry, false);
    markCompsDirty(iOH);
  }

  private static String libKey(int iType, int iOH, String sName)
  {
    return iOH + "/" + iType + "/" + sName.toLowerCase();
  }

  /** Records a library of type iType (see OiiiLibType) installed in home iOH; the home becomes dirty. */
  public void addLibInvEntry(OiiiLibInvEntry lie, int iType, int iOH)
  {
    ensureLoaded(iOH);
    m_libs.put(libKey(iType, iOH, lie.getLibraryID().getName()), lie);
    markCompsDirty(iOH);
  }

  /** The library of type iType in home iOH that can stand in for lid; null when none. */
  public OiiiLibInvEntry getCompatLibInvEntry(OiiiLibraryID lid, int iType, int iOH)
  {
    ensureLoaded(iOH);
    OiiiLibInvEntry lie = m_libs.get(libKey(iType, iOH, lid.getName()));
    return lie != null && lie.getLibraryID().isCompatible(lid) ? lie : null;
  }

  // ---------------------------------------------------------------- saving

  /** Whether the home list or a home entry changed since it was read or saved. */
  public boolean isCentralInvDirty()
  {
    if (m_bCentralDirty)
      return true;
    for (OiiiOracleHomeInfo home : m_vHomes)
    {
      if (home.isDirty())
        return true;
    }
    return false;
  }

  /**
   * Brings in the homes that other sessions registered in inventory.xml since it was read, except
   * those removed in this session.
   */
  public synchronized void updateHomesNCC() throws IOException
  {
    for (OiiiOracleHomeInfo diskHome : readHomesFromDisk())
    {
      Integer key = Integer.valueOf(diskHome.getIndex());
      if (getHomeInfo(diskHome.getIndex()) == null && !m_removedHomes.contains(key))
        m_vHomes.addElement(diskHome);
    }
  }

  /** Writes inventory.xml if the home list changed, and comps.xml of each changed home. */
  public synchronized void saveInventory() throws IOException
  {
    saveHomes(m_vHomes);
  }

  private void saveHomes(Vector<OiiiOracleHomeInfo> vHomes) throws IOException
  {
    updateHomeRefs();
    if (isCentralInvDirty())
    {
      writeCentral();
      m_bCentralDirty = false;
      for (OiiiOracleHomeInfo home : m_vHomes)
        home.setDirty(false);
    }
    for (OiiiOracleHomeInfo home : new Vector<OiiiOracleHomeInfo>(vHomes))
    {
      if (home.isCompsDirty() && m_vHomes.contains(home))
      {
        writeComps(home);
        writeLibs(home);
        OiiiOracleHomeInfoXMLReader.writeHomeProperties(home,
            new File(OiiiInstallAreaControl.getOHPropertiesFileLoc(home.getLocation())));
        home.clearHomeInvDirtyFlags();
        if (home.wasCreatedInThisSession())
          m_iac.writeOHInvLoc(home.getLocation());
      }
    }
  }

  /** Saves the home list (and changed homes) early in an install, under the writer lock. */
  public void saveInstallInventoryEarlyNCC() throws IOException, OiitTargetLockNotAvailableException
  {
    m_iac.grabWriterLock();
    try
    {
      updateHomesNCC();
      saveInventory();
    }
    finally
    {
      m_iac.releaseWriterLock();
    }
  }

  /**
   * Saves, under the writer lock, the home list and the components of the given homes (the homes
   * as they were before the early save) that changed since.
   */
  public void saveInventoryDelayedNCC(Vector vHomes) throws IOException, OiitTargetLockNotAvailableException
  {
    m_iac.grabWriterLock();
    try
    {
      updateHomesNCC();
      synchronized (this)
      {
        saveHomes(vHomes == null ? m_vHomes : new Vector<OiiiOracleHomeInfo>(vHomes));
      }
    }
    finally
    {
      m_iac.releaseWriterLock();
    }
  }

  /** Forgets everything loaded and reads the home list again. */
  public synchronized void reloadInstallInventory() throws IOException
  {
    super.dispose();
    m_oneoffs.clear();
    m_libs.clear();
    m_loadedHomes.clear();
    m_removedHomes.clear();
    readHomesNCC(true);
  }

  /** Forgets the loaded homes and one-off patches. */
  public synchronized void dispose()
  {
    super.dispose();
    m_vHomes.clear();
    m_oneoffs.clear();
    m_libs.clear();
    m_loadedHomes.clear();
    m_bHomesRead = false;
  }

  private void writeCentral() throws IOException
  {
    Document doc = newDocument();
    Element root = doc.createElement("INVENTORY");
    doc.appendChild(root);
    Element list = doc.createElement("HOME_LIST");
    root.appendChild(list);
    for (OiiiOracleHomeInfo home : m_vHomes)
    {
      Element h = doc.createElement("HOME");
      h.setAttribute("NAME", home.getName() == null ? "" : home.getName());
      h.setAttribute("LOC", home.getLocation());
      h.setAttribute("TYPE", OiiiOracleHomeInfo.getHomeTypeString(home.getType()));
      h.setAttribute("IDX", Integer.toString(home.getIndex()));
      if (home.isCRSHome())
        h.setAttribute("CRS", "true");
      if (!home.getNodeList().isEmpty())
      {
        Element nodes = doc.createElement("NODE_LIST");
        for (String sNode : home.getNodeList())
        {
          Element n = doc.createElement("NODE");
          n.setAttribute("NAME", sNode);
          nodes.appendChild(n);
        }
        h.appendChild(nodes);
      }
      if (home.isDirty() && new File(home.getLocation()).isDirectory())
        OiiiOracleHomeInfoXMLReader.writeHomeProperties(home,
            new File(OiiiInstallAreaControl.getOHPropertiesFileLoc(home.getLocation())));
      writeLocs(doc, h, "DEP_HOME_LIST", "DEP_HOME", home.getDepHomeList());
      writeLocs(doc, h, "REFHOMELIST", "REFHOME", home.getRefHomeList());
      list.appendChild(h);
    }
    write(doc, new File(m_iac.getInventoryFileLoc()));
  }

  private void writeComps(OiiiOracleHomeInfo home) throws IOException
  {
    int iOH = home.getIndex();
    ensureLoaded(iOH);
    if (!m_loadedHomes.contains(Integer.valueOf(iOH)))
      throw new IOException("The inventory of " + home.getLocation() + " cannot be read; it is not written over");
    Document doc = newDocument();
    Element root = doc.createElement("PRD_LIST");
    doc.appendChild(root);
    Element tlList = doc.createElement("TL_LIST");
    root.appendChild(tlList);
    Element compList = doc.createElement("COMP_LIST");
    root.appendChild(compList);
    for (OiiiCompInvEntry ie : getEntries(iOH))
      (ie.isTopLevel() ? tlList : compList).appendChild(ie.getXML(doc));
    Element oneoffList = doc.createElement("ONEOFF_LIST");
    root.appendChild(oneoffList);
    for (OiiiInstallOneoffInvEntry e : getOneoffs(iOH))
    {
      Element o = doc.createElement("ONEOFF");
      o.setAttribute("REF_ID", e.getID());
      o.appendChild(OiiiInventoryHelper.getPairsXML(doc, "REF_LIST", "REF", e.getBaseComps()));
      oneoffList.appendChild(o);
    }
    write(doc, new File(OiiiInstallAreaControl.getXMLCompsFileLoc(home.getLocation())));
  }

  static Document newDocument() throws IOException
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e);
    }
  }

  /** Writes doc to a new file beside f, then moves it in place of f. */
  static void write(Document doc, File f) throws IOException
  {
    File dir = f.getAbsoluteFile().getParentFile();
    if (!dir.isDirectory() && !dir.mkdirs())
      throw new IOException("Cannot create directory " + dir);
    File tmp = new File(dir, f.getName() + ".new");
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.transform(new DOMSource(doc), new StreamResult(tmp));
    }
    catch (TransformerException e)
    {
      throw new IOException("Cannot write " + f + ": " + e.getMessage(), e);
    }
    Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  static Element parse(File f) throws IOException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return factory.newDocumentBuilder().parse(f).getDocumentElement();
    }
    catch (SAXException | ParserConfigurationException e)
    {
      throw new IOException("Cannot read " + f + ": " + e.getMessage(), e);
    }
  }
}
