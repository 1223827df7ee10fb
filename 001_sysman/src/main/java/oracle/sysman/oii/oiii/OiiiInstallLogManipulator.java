/*
 * Turns the action log of one install phase into an XML file and back. saveInstallLog asks the log
 * for its XML, makes it the root of a new document and writes it to the path that the area control
 * gives for the home index, the component's relative location and the phase.
 * getInstallLogManipulator gets the same path through the entry's area control and location in the
 * inventory, then parses the file. readEntry, readInput and children rebuild each element into an
 * OiiolActionLogEntry.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiio.oiiol.OiiolActionLogEntry;
import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds the action logs that an install of a component left in its home, for the deinstall of
 * that component. The install writes the log of each install phase (saveInstallLog) to the
 * file the area control names for it (installIP1Log.xml, installLinkLog.xml, installIP2Log.xml
 * in the component's directory of the home's inventory): an INSTALL_LOG element with the ACTION
 * elements of OiiolActionLogEntry.getXML.
 */
public class OiiiInstallLogManipulator
{
  private OiiiInstallCompInvEntry m_oEntry;
  private OiiiCompIdOhPair m_oIdOh;

  /**
   * @param oEntry the installed component
   * @param oIdOh the component and the home it is in
   * @param bRemote whether the logs of the remote nodes are meant
   */
  public OiiiInstallLogManipulator(OiiiInstallCompInvEntry oEntry, OiiiCompIdOhPair oIdOh, boolean bRemote)
  {
    m_oEntry = oEntry;
    m_oIdOh = oIdOh;
  }

  /**
   * @param iPhase the install phase (1 first install phase, 2 link, 8 second install phase)
   * @return the logs of the phase, or null when the home has none
   * @throws IOException when the log cannot be read
   */
  public Vector<OiiolLogManipulator> getInstallLogManipulator(int iPhase) throws IOException
  {
    OiiiInstallAreaControl iac = (OiiiInstallAreaControl) m_oEntry.getAreaControl();
    // The reader finds the file only when this location and home index give the same path that
    // saveInstallLog built from getXMLCompRelativeLoc.
    String sFile = iac.getXMLLogLoc(m_oIdOh.getOHIndex(), m_oEntry.getLocationInXMLInventory(), iPhase);
    // A missing path or a path that is not a regular file returns null, not an empty vector, so
    // callers must check for null.
    if (sFile == null || !new File(sFile).isFile())
    {
      return null;
    }
    OiiolLogManipulator oLog = new OiiolLogManipulator();
    // Only element nodes become entries; text or comment nodes, such as whitespace between
    // elements, are skipped.
    for (Node n = OiiiInstallInventory.parse(new File(sFile)).getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        oLog.addEntry(readEntry((Element) n));
      }
    }
    // The single parsed log goes back wrapped in a one-element vector.
    Vector<OiiolLogManipulator> vLogs = new Vector<OiiolLogManipulator>();
    vLogs.addElement(oLog);
    return vLogs;
  }

  /**
   * Writes the action log of one install phase of a component to its file in the home.
   * @param oLog the log
   * @param iac the area control of the home
   * @param iOH the index of the home
   * @param cid the component
   * @param iPhase the install phase (1, 2 or 8)
   * @throws IOException when the log cannot be written
   */
  public static void saveInstallLog(OiiolLogManipulator oLog, OiiiInstallAreaControl iac, int iOH,
                                    OiiiCompInstallID cid, int iPhase) throws IOException
  {
    Document doc = OiiiInstallInventory.newDocument();
    // The log's XML becomes the only root element of the new document.
    doc.appendChild(oLog.getXML(doc));
    OiiiInstallInventory.write(doc, new File(iac.getXMLLogLoc(iOH, iac.getXMLCompRelativeLoc(cid, iOH), iPhase)));
  }

  private static OiiolActionLogEntry readEntry(Element action)
  {
    Element lib = OiiiInventoryHelper.getChild(action, "LIB");
    // The library ID comes from the NAME, VER and REP_VER attributes of LIB, with an empty Integer
    // vector.
    OiiiLibraryID lid = new OiiiLibraryID(lib.getAttribute("NAME"), new OiiiVersion(lib.getAttribute("VER")),
                                          new Vector<Integer>(), new OiiiVersion(lib.getAttribute("REP_VER")));
    lid.setInstVer(lib.getAttribute("MIN_INST_VER"));
    Vector<Object> vInputs = new Vector<Object>();
    for (Element e : children(OiiiInventoryHelper.getChild(action, "INPUT_LIST")))
    {
      vInputs.addElement(readInput(e));
    }
    Vector<Object> vLogObjects = new Vector<Object>();
    for (Element e : children(OiiiInventoryHelper.getChild(action, "LOG_OBJ_LIST")))
    {
      // A LOG_OBJECTS_VECTOR element becomes a nested Vector of inputs, so a logged list of lists
      // keeps its shape.
      if (e.getTagName().equals("LOG_OBJECTS_VECTOR"))
      {
        Vector<Object> v = new Vector<Object>();
        for (Element item : children(e))
        {
          v.addElement(readInput(item));
        }
        vLogObjects.addElement(v);
      }
      else
      {
        // a String was recorded as raw data
        OiilActionInputElement oInput = readInput(e);
        // With RAW="T" the bare value is stored instead of the input wrapper.
        vLogObjects.addElement("T".equals(e.getAttribute("RAW")) ? oInput.getObject() : oInput);
      }
    }
    return new OiiolActionLogEntry(lid, action.getAttribute("NAME"), vInputs, vLogObjects, new Vector<Object>(),
                                   !"F".equals(action.getAttribute("INSTALL")), !"F".equals(action.getAttribute("DEINSTALL")));
  }

  /** An INPUT element as OiilActionInputElement.getXML wrote it. */
  private static OiilActionInputElement readInput(Element input)
  {
    String sType = input.getAttribute("TYPE");
    String sVal = input.getAttribute("VAL");
    Object oValue = sVal;
    // STRINGLIST becomes a String array of its child elements' VAL attributes. BOOL and NUMBER are
    // converted, an empty TYPE gives null, and any other type keeps VAL as a String.
    if (sType.equals("STRINGLIST"))
    {
      Vector<String> v = new Vector<String>();
      for (Element item : children(input))
      {
        v.addElement(item.getAttribute("VAL"));
      }
      oValue = v.toArray(new String[0]);
    }
    else if (sType.equals("BOOL"))
    {
      oValue = Boolean.valueOf(sVal);
    }
    else if (sType.equals("NUMBER"))
    {
      // An optional minus and at most nine digits always fit an int, so "42" gives Integer 42.
      // "3.5" and the ten-digit "1234567890" give a Double, and text that is not a number throws
      // NumberFormatException.
      oValue = sVal.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(sVal) : (Object) Double.valueOf(sVal);
    }
    else if (sType.length() == 0)
    {
      // DOM returns "" for an absent attribute, so a missing TYPE stores a null value.
      oValue = null;
    }
    return new OiilActionInputElement(input.getAttribute("NAME"), oValue);
  }

  private static Vector<Element> children(Element parent)
  {
    Vector<Element> v = new Vector<Element>();
    // A null parent yields an empty vector, so an absent INPUT_LIST or LOG_OBJ_LIST gives no
    // inputs and no log objects.
    for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        v.addElement((Element) n);
      }
    }
    return v;
  }
}
