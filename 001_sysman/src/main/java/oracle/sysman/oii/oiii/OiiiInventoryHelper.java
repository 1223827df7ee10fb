/*
 * Converts component inventory entries to and from DOM elements, keeping no state of its own. The
 * get...XML builders each produce one child of a COMP element from an OiiiCompInvEntry. They
 * return an empty element where nothing is kept, and null for the destination map. getPairsXML
 * writes lists of component ID and home index pairs, and readPairsXML reads them back, using
 * platsToString, stringToPlats and readVersion for the attribute text and getChild to locate the
 * list. The Document passed in only creates nodes, so the caller must attach each returned element
 * itself.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the child elements of an inventory COMP element, and writes and reads the lists of
 * component ID and home pairs (dependees, referencers):
 * &lt;DEP_LIST&gt;&lt;DEP NAME VER [BUILD_NUMBER] REP_VER PLAT TYPE HOME_IDX [DEP_TYPE] [DEP_GRP]/&gt;&lt;/DEP_LIST&gt;
 * (TYPE is the home type of the component).
 */
public class OiiiInventoryHelper
{
  /** LOC_INFO with the install definition location (INST_DFN_LOC) and jar name (JAR_NAME) where set. */
  public static Element getLocationsInfoXML(OiiiCompInvEntry ce, Document doc)
  {
    Element elem = doc.createElement("LOC_INFO");
    // Each attribute is written only when the entry holds a value, so an absent attribute stands
    // for null.
    if (ce.getInstallDefnLoc() != null)
      elem.setAttribute("INST_DFN_LOC", ce.getInstallDefnLoc());
    if (ce.getJarName() != null)
      elem.setAttribute("JAR_NAME", ce.getJarName());
    return elem;
  }

  /** The names of what a component's install jar holds, as CMP_JAR_INFO lists them. */
  static final String[] JAR_INFO_NAMES = { OiisCompJarInfo.PROP_OBJ, OiisCompJarInfo.DEP_OBJ, OiisCompJarInfo.FILEMAP_OBJ,
    OiisCompJarInfo.CONTEXT_CLASS, OiisCompJarInfo.IDENTIFIERS_XML, OiisCompJarInfo.CONSTANTS_CLASS,
    OiisCompJarInfo.PRODHOME_CLASS, OiisCompJarInfo.PREREQ_CLASS, OiisCompJarInfo.ACTIONS_CLASS,
    OiisCompJarInfo.RESOURCES_CLASS, OiisCompJarInfo.RESOURCE_BUNDLE_CLASS };

  /**
   * CMP_JAR_INFO with an INFO NAME VAL element for each entry and class the component jar names,
   * so that a later session can load the component from the install jar kept in the home.
   */
  public static Element getCompJarInfoXML(OiiiCompInvEntry ce, Document doc)
  {
    Element elem = doc.createElement("CMP_JAR_INFO");
    OiisCompProperties props = ce.getCompProperties();
    // A null properties object or a null jar info gives an empty CMP_JAR_INFO rather than an
    // error.
    OiisCompJarInfo info = props == null ? null : props.getCompJarInfo();
    if (info != null)
    {
      // Entries are written in the fixed order of JAR_INFO_NAMES; any other name the jar info may
      // hold is not written.
      for (String sName : JAR_INFO_NAMES)
      {
        addInfo(doc, elem, sName, info.getProperty(sName));
      }
    }
    return elem;
  }

  private static void addInfo(Document doc, Element parent, String sName, String sValue)
  {
    // Unset entries are left out instead of being written with an empty VAL, so only names with a
    // value become INFO children.
    if (sValue == null)
      return;
    Element info = doc.createElement("INFO");
    info.setAttribute("NAME", sName);
    info.setAttribute("VAL", sValue);
    parent.appendChild(info);
  }

  /** An empty BOOK element: inventory entries carry no book. */
  public static Element getBookNameXML(OiiiCompInvEntry ce, Document doc)
  {
    return doc.createElement("BOOK");
  }

  /** PRE_REQ, with NOPREREQ="T" when the component has no prerequisites. */
  public static Element getPreReqXML(OiiiCompInvEntry ce, Document doc)
  {
    Element elem = doc.createElement("PRE_REQ");
    // Only the true case is marked, so a missing NOPREREQ means the component has prerequisites.
    if (ce.isNoPreReq())
      elem.setAttribute("NOPREREQ", "T");
    return elem;
  }

  /** PROD_HOME, with NOPRODHOME="T" when the component has no product home. */
  public static Element getProdHomeXML(OiiiCompInvEntry ce, Document doc)
  {
    Element elem = doc.createElement("PROD_HOME");
    if (ce.isNoProdHome())
      elem.setAttribute("NOPRODHOME", "T");
    return elem;
  }

  /** An empty LANG_IDX_MAP: the index maps serve stage sizes and are not kept once installed. */
  public static Element getLangIndexMapXML(OiiiCompInvEntry ce, Document doc)
  {
    return doc.createElement("LANG_IDX_MAP");
  }

  /** An empty PLAT_IDX_MAP, as for the language map. */
  public static Element getPlatIndexMapXML(OiiiCompInvEntry ce, Document doc)
  {
    return doc.createElement("PLAT_IDX_MAP");
  }

  /** No DST_IDX_MAP (null), as for the language map. */
  public static Element getDestIndexMapXML(OiiiCompInvEntry ce, Document doc)
  {
    // Unlike the other builders this returns null, so callers must not append its result
    // unchecked.
    return null;
  }

  /** Whether sHomeLoc holds a home inventory (inventory/ContentsXML/comps.xml). */
  public static boolean isORCAHome(String sHomeLoc)
  {
    // A null location is rejected before any File is built, and a directory named comps.xml does
    // not count because isFile is required.
    return sHomeLoc != null && new File(sHomeLoc, "inventory/ContentsXML/comps.xml").isFile();
  }

  /** Platform ids separated by spaces. */
  static String platsToString(Vector vPlats)
  {
    // Joins each element's toString with single spaces and no leading or trailing space; e.g. [3,
    // 7] gives "3 7", and a null or empty vector gives "".
    StringBuilder sb = new StringBuilder();
    if (vPlats != null)
    {
      for (Object o : vPlats)
      {
        if (sb.length() > 0)
          sb.append(' ');
        sb.append(o);
      }
    }
    return sb.toString();
  }

  /** Platform ids separated by spaces, back into a vector. */
  static Vector<Integer> stringToPlats(String s)
  {
    Vector<Integer> v = new Vector<Integer>();
    if (s != null)
    {
      // Trimming first keeps split from producing an empty leading token; e.g. " 3  7 " becomes "3
      // 7" and splits into "3" and "7". A non-numeric token throws NumberFormatException.
      for (String sPlat : s.trim().split("\\s+"))
      {
        // Splitting an empty or all-blank string yields one empty token, which is skipped here so
        // the result is an empty vector.
        if (sPlat.length() > 0)
          v.addElement(Integer.valueOf(sPlat));
      }
    }
    return v;
  }

  /** A list element sList with one sItem element per pair. */
  static Element getPairsXML(Document doc, String sList, String sItem, Vector vPairs)
  {
    Element list = doc.createElement(sList);
    if (vPairs == null)
      return list;
    for (Object o : vPairs)
    {
      // Every element must be an OiiiCompIdOhPair; anything else throws ClassCastException.
      OiiiCompIdOhPair pair = (OiiiCompIdOhPair) o;
      OiiiCompInstallID cid = pair.getCompID();
      Element item = doc.createElement(sItem);
      item.setAttribute("NAME", cid.getName());
      item.setAttribute("VER", cid.getVersion().getVerString());
      // A build number of 0 means none and is not written; readVersion treats an absent
      // BUILD_NUMBER and "0" alike.
      if (cid.getVersion().getBuildNumber() != 0)
        item.setAttribute("BUILD_NUMBER", Integer.toString(cid.getVersion().getBuildNumber()));
      item.setAttribute("REP_VER", cid.getReplaceVersion().getVerString());
      item.setAttribute("PLAT", platsToString(cid.getPlatforms()));
      item.setAttribute("TYPE", Integer.toString(cid.getHomeType()));
      item.setAttribute("HOME_IDX", Integer.toString(pair.getOHIndex()));
      // -1 is the unset dependency type and is omitted; readPairsXML calls setDepType only when
      // DEP_TYPE is present, so the pair keeps its default.
      if (pair.getDepType() != -1)
        item.setAttribute("DEP_TYPE", Integer.toString(pair.getDepType()));
      if (pair.getDepGroup() != null)
        item.setAttribute("DEP_GRP", pair.getDepGroup());
      list.appendChild(item);
    }
    return list;
  }

  /** The pairs of the sItem elements in the first sList child of parent; empty when there is none. */
  static Vector<OiiiCompIdOhPair> readPairsXML(Element parent, String sList, String sItem)
  {
    Vector<OiiiCompIdOhPair> v = new Vector<OiiiCompIdOhPair>();
    Element list = getChild(parent, sList);
    if (list == null)
      return v;
    // getElementsByTagName searches all descendants of the list, not only its direct children, in
    // document order.
    NodeList items = list.getElementsByTagName(sItem);
    for (int i = 0; i < items.getLength(); i++)
    {
      Element item = (Element) items.item(i);
      // Every ID read gets type S_COMPONENT and 0 as the last argument, whatever was written. A
      // missing TYPE or HOME_IDX reads as "" through getAttribute, so parseInt throws.
      OiiiCompInstallID cid = new OiiiCompInstallID(item.getAttribute("NAME"),
          readVersion(item.getAttribute("VER"), item.getAttribute("BUILD_NUMBER")),
          stringToPlats(item.getAttribute("PLAT")), new OiiiVersion(item.getAttribute("REP_VER")),
          OiiiCompType.S_COMPONENT, Integer.parseInt(item.getAttribute("TYPE")), 0);
      OiiiCompIdOhPair pair = new OiiiCompIdOhPair(cid, Integer.parseInt(item.getAttribute("HOME_IDX")));
      if (item.hasAttribute("DEP_TYPE"))
        pair.setDepType(Integer.parseInt(item.getAttribute("DEP_TYPE")));
      if (item.hasAttribute("DEP_GRP"))
        pair.setDepGroup(item.getAttribute("DEP_GRP"));
      v.addElement(pair);
    }
    return v;
  }

  /** A version from its VER and BUILD_NUMBER attributes (an empty or 0 build number means none). */
  static OiiiVersion readVersion(String sVer, String sBuild)
  {
    // DOM getAttribute returns "" for a missing attribute, so the empty check also covers an
    // absent BUILD_NUMBER.
    if (sBuild == null || sBuild.length() == 0 || "0".equals(sBuild.trim()))
      return new OiiiVersion(sVer);
    // Otherwise the build number is appended to the standard form of VER; e.g. VER "10.1" with
    // BUILD_NUMBER " 5 " yields the standard form's string followed by ".5".
    return new OiiiVersion(OiiiVersion.getStandardForm(new OiiiVersion(sVer)).getVerString() + "."
        + sBuild.trim());
  }

  /** The first child element of parent named sName; null when there is none. */
  static Element getChild(Element parent, String sName)
  {
    // Scans only direct children, in document order, matching the node name exactly, so a prefixed
    // name must be given with its prefix.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && sName.equals(n.getNodeName()))
        return (Element) n;
    }
    return null;
  }

  /** The text of the first child element of parent named sName; null when there is none. */
  static String getChildText(Element parent, String sName)
  {
    Element child = getChild(parent, sName);
    // getTextContent joins the text of all descendants and does not trim it.
    return child == null ? null : child.getTextContent();
  }
}
