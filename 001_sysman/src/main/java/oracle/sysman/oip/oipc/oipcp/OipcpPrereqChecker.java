/*
 * Runs prerequisite checks. initialize reads the rules engine setup and every input file into
 * per-entry-point lists of check definitions. executePrereqs resolves an entry point or mode to
 * those lists, runs a copy of each check through the engine in order, and reports every step to
 * listeners. The last local run's summary is kept and stored under this host's name for
 * getPrereqResultObj. A progress display cancels through this same object, which stops the run
 * between checks. initialize must come first, since the entry point map starts empty and a run
 * with no checks throws.
 */
package oracle.sysman.oip.oipc.oipcp;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.oip.oipc.oipcf.OipcfFixUpSet;
import oracle.sysman.oip.oipc.oipcr.OipcrRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrRulesEngineInitException;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The prerequisite checker. The input files (property "prerequisite_input") group the checks by
 * entry point:
 * <pre>
 * &lt;PREREQUISITES&gt;
 *   &lt;ENTRYPOINT NAME="Install"&gt;
 *     &lt;PREREQUISITE NAME="Packages" RULE="CheckPackages" REFERENCE="refhost.xml" SEVERITY="ERROR|WARNING"&gt;
 *       &lt;DESCRIPTION&gt;Required packages are installed&lt;/DESCRIPTION&gt;
 *       &lt;FIXUPSETREF NAME="set" FIXUP="rule"&gt;&lt;FILES&gt;&lt;FILE NAME="fix.sh"/&gt;&lt;/FILES&gt;&lt;/FIXUPSETREF&gt;
 *     &lt;/PREREQUISITE&gt;
 *   &lt;/ENTRYPOINT&gt;
 * &lt;/PREREQUISITES&gt;
 * </pre>
 */
public class OipcpPrereqChecker implements OipcpIPrereqChecker, OipcpIProgressUIListener
{
  private static final Logger _logger = Logger.getLogger(OipcpPrereqChecker.class.getName());

  private final OipcuPrereqProps m_oProps;
  private final OipcrRulesEngine m_oEngine;
  /**
   * addPrereqListener keeps this free of null and duplicates. fire iterates over a copy of it.
   */
  private final Vector<OipcpIPrereqListener> m_vListeners = new Vector<OipcpIPrereqListener>();
  /** Entry point name (lower case) to its check definitions. */
  private final Hashtable<String, List<OipcpPrerequisiteCheck>> m_htEntryPoints = new Hashtable<String, List<OipcpPrerequisiteCheck>>();
  /**
   * Maps a node name to the summary of its last run. Only this host is ever stored; remote nodes
   * are only removed.
   */
  private final Hashtable<String, OipcpIPrereqResultsSummary> m_htNodeResults = new Hashtable<String, OipcpIPrereqResultsSummary>();
  /**
   * Replaced at the start of each run, so a summary handed out earlier is not changed by later
   * runs.
   */
  private OipcpPrereqResultsSummary m_oSummary = new OipcpPrereqResultsSummary();
  private String[] m_asRemoteNodes;
  private boolean m_bExecuteRemote;
  /**
   * volatile so a cancel set on another thread, such as a progress display's, is seen by the
   * running loop at its next check.
   */
  private volatile boolean m_bCancelled;

  /**
   * @param oProps the prereq properties
   */
  OipcpPrereqChecker(OipcuPrereqProps oProps)
  {
    m_oProps = oProps;
    // The engine shares these properties and is initialized only by initialize.
    m_oEngine = new OipcrRulesEngine(oProps);
  }

  /** @return the prereq properties */
  public OipcuPrereqProps getPrereqProps()
  {
    return m_oProps;
  }

  /** @return the rules engine */
  public OipcrRulesEngine getRuleEngine()
  {
    return m_oEngine;
  }

  /** @return the prereq config directory */
  public String getPrereqConfigLoc()
  {
    return m_oProps.getConfigLoc();
  }

  /** {@inheritDoc} */
  public void initialize() throws OipcrRulesEngineInitException
  {
    // The engine must be ready before the inputs are read, since readInput checks every RULE
    // against it.
    m_oEngine.initialize();
    // Clearing makes a repeated initialize reread the inputs instead of appending to old lists.
    m_htEntryPoints.clear();
    Collection<String> vInputs = m_oProps.getPrereqInputFiles();
    // A null collection is an error, but an empty one reads nothing and leaves every entry point
    // without checks.
    if (vInputs == null)
      throw new OipcrRulesEngineInitException("prerequisite.properties names no prerequisite_input file", null);
    for (String sFile : vInputs)
      readInput(sFile);
  }

  private void readInput(String sFile) throws OipcrRulesEngineInitException
  {
    Document oDoc;
    try
    {
      oDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sFile));
    }
    catch (Exception e)
    {
      throw new OipcrRulesEngineInitException("Cannot read the prerequisite input " + sFile + ": " + e.getMessage(), e);
    }
    // Finds ENTRYPOINT elements at any depth, in document order, with a case-sensitive tag match.
    NodeList nlEntries = oDoc.getElementsByTagName("ENTRYPOINT");
    for (int i = 0; i < nlEntries.getLength(); i++)
    {
      Element oEntry = (Element) nlEntries.item(i);
      // Names are lowered. An entry point that appears in several elements or files gets one list
      // that grows in reading order.
      String sEntry = oEntry.getAttribute("NAME").trim().toLowerCase();
      List<OipcpPrerequisiteCheck> vChecks = m_htEntryPoints.get(sEntry);
      if (vChecks == null)
      {
        vChecks = new ArrayList<OipcpPrerequisiteCheck>();
        m_htEntryPoints.put(sEntry, vChecks);
      }
      NodeList nl = oEntry.getElementsByTagName("PREREQUISITE");
      for (int j = 0; j < nl.getLength(); j++)
      {
        Element e = (Element) nl.item(j);
        String sName = e.getAttribute("NAME").trim();
        String sRule = e.getAttribute("RULE").trim();
        // One bad prerequisite aborts initialize. Checks read before it stay in the map.
        if (sName.length() == 0 || sRule.length() == 0)
          throw new OipcrRulesEngineInitException("A prerequisite in " + sFile + " lacks NAME or RULE", null);
        // An unknown rule fails initialize at load time, not a later run.
        if (!m_oEngine.isRuleDefined(sRule))
          throw new OipcrRulesEngineInitException("The prerequisite " + sName + " uses the unknown rule " + sRule, null);
        // A DESCRIPTION attribute is the fallback, and a DESCRIPTION child element, trimmed, wins.
        // With neither, getAttribute gives an empty string.
        String sDesc = e.getAttribute("DESCRIPTION");
        Node oDesc = first(e, "DESCRIPTION");
        if (oDesc != null)
          sDesc = oDesc.getTextContent().trim();
        String sRef = e.getAttribute("REFERENCE").trim();
        List<OipcfFixUpSet> vFixUps = new ArrayList<OipcfFixUpSet>();
        // Only direct FIXUPSETREF children are read, matched ignoring case, unlike the
        // case-sensitive getElementsByTagName used above.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
          if (n.getNodeType() != Node.ELEMENT_NODE || !n.getNodeName().equalsIgnoreCase("FIXUPSETREF"))
            continue;
          ArrayList<String> vFiles = new ArrayList<String>();
          Node oFiles = first(n, "FILES");
          // A fixup set with no FILES child gets an empty list. A FILE with no NAME adds an empty
          // string.
          for (Node f = (oFiles == null) ? null : oFiles.getFirstChild(); f != null; f = f.getNextSibling())
          {
            if (f.getNodeType() == Node.ELEMENT_NODE && f.getNodeName().equalsIgnoreCase("FILE"))
              vFiles.add(((Element) f).getAttribute("NAME").trim());
          }
          vFixUps.add(new OipcfFixUpSet(((Element) n).getAttribute("NAME").trim(), ((Element) n).getAttribute("FIXUP").trim(), vFiles));
        }
        // An absent or blank REFERENCE is stored as null and passed to executeRule as null. Only
        // SEVERITY "WARNING", ignoring case and spaces, makes the check warning-only; anything
        // else, or none, does not.
        vChecks.add(new OipcpPrerequisiteCheck(sName, sDesc, sRule, sRef.length() == 0 ? null : sRef,
                                               "WARNING".equalsIgnoreCase(e.getAttribute("SEVERITY").trim()), vFixUps));
      }
    }
  }

  /**
   * Returns the first direct child element whose tag matches ignoring case, or null; deeper
   * elements are not searched.
   */
  private static Node first(Node oParent, String sTag)
  {
    for (Node n = oParent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase(sTag))
        return n;
    }
    return null;
  }

  /** {@inheritDoc} */
  public void addPrereqListener(OipcpIPrereqListener oListener)
  {
    // Duplicates are judged by equals, so registering a listener twice does not double its events.
    if (oListener != null && !m_vListeners.contains(oListener))
      m_vListeners.add(oListener);
  }

  /** {@inheritDoc} */
  public void setRemoteNodes(String[] asNodes)
  {
    m_asRemoteNodes = asNodes;
  }

  /** {@inheritDoc} */
  public void setExecuteRemotePrereqs(boolean bFlag)
  {
    m_bExecuteRemote = bFlag;
  }

  /**
   * @param sEntryPoint an entry point, a mode of prerequisite.properties, or empty
   * @return the entry point names to run
   */
  List<String> getEntryPoints(String sEntryPoint)
  {
    // A blank argument falls back to the entry_point property. If that is blank too, the list is
    // empty and executePrereqs throws.
    String s = (sEntryPoint == null) ? "" : sEntryPoint.trim();
    if (s.length() == 0)
    {
      s = m_oProps.getPropertyValue(OipcuPrereqProps.S_PREREQ_ENTRY_POINT_PROP_NAME);
      s = (s == null) ? "" : s.trim();
    }
    List<String> v = new ArrayList<String>();
    if (s.length() == 0)
      return v;
    // A name the properties list as a mode expands to its suffix list; otherwise the name itself
    // is the only entry. For example, "Install" with no mode entry gives ["Install"].
    Iterator<String> it = m_oProps.getEntryPointSuffixList(s);
    if (it == null)
      v.add(s);
    while (it != null && it.hasNext())
      v.add(it.next());
    return v;
  }

  /** {@inheritDoc} */
  public void executePrereqs(String sEntryPoint) throws OipcpPrereqExecException
  {
    List<OipcpPrerequisiteCheck> vChecks = new ArrayList<OipcpPrerequisiteCheck>();
    for (String sEntry : getEntryPoints(sEntryPoint))
    {
      // The name is lowered to match readInput. An entry point with no definitions is skipped
      // silently; the run fails only if none gives any check.
      List<OipcpPrerequisiteCheck> v = m_htEntryPoints.get(sEntry.toLowerCase());
      if (v != null)
      {
        for (OipcpPrerequisiteCheck oDef : v)
          vChecks.add(oDef.copy());
      }
    }
    // The message shows the argument as given, so a run resolved from the property shows an empty
    // or null name.
    if (vChecks.isEmpty())
      throw new OipcpPrereqExecException("No prerequisite checks found for the entry point \"" + sEntryPoint + "\"");
    // Resetting here means a cancel from an earlier run does not stop this one. A cancel that
    // arrives before this line is lost.
    m_bCancelled = false;
    // each run reads the host again, so a run after the user fixed something sees the change
    m_oEngine.dispose();
    // Listeners get the checker as session-start info and this summary at session end.
    m_oSummary = new OipcpPrereqResultsSummary();
    fire(OipcpPrereqEvent.PREREQ_SESSION_START, this);
    for (OipcpPrerequisiteCheck oCheck : vChecks)
    {
      // Cancel is tested only between checks, so a rule already running finishes and is recorded.
      // Checks left after a cancel get no events and are not in the summary.
      if (m_bCancelled)
      {
        _logger.info("Prerequisite checks cancelled before " + oCheck.getName());
        break;
      }
      fire(OipcpPrereqEvent.PREREQ_START, oCheck);
      // The rule's outcome is wrapped with the check's warning flag. An exception from executeRule
      // leaves the method, so no summary is stored and no session end event is sent.
      oCheck.setResult(new OipcpPrerequisiteResult(m_oEngine.executeRule(oCheck.getRuleName(), oCheck.getRefFile()),
                                                   oCheck.isWarningOnly()));
      m_oSummary.addCheck(oCheck);
      fire(OipcpPrereqEvent.PREREQ_END, oCheck);
    }
    // This is stored even after a cancel, so a partial summary is what this host's name returns.
    m_htNodeResults.put(getLocalNodeName(), m_oSummary);
    fire(OipcpPrereqEvent.PREREQ_SESSION_END, m_oSummary);
  }

  /**
   * Running checks on other nodes needs a cluster service that this installer does not have:
   * each remote node is logged and gets no result, so getPrereqResultObj gives null for it.
   */
  public void executeRemotePrereqs(String sEntryPoint) throws OipcpPrereqExecException
  {
    // Does nothing unless both setExecuteRemotePrereqs(true) and setRemoteNodes have been called.
    if (!m_bExecuteRemote || m_asRemoteNodes == null)
      return;
    for (String sNode : m_asRemoteNodes)
    {
      // Any result held under that node name is dropped, including this host's own if its name
      // appears in the list.
      m_htNodeResults.remove(sNode);
      _logger.info("Prerequisite checks for " + sEntryPoint + " cannot run on the remote node " + sNode);
    }
  }

  /** {@inheritDoc} */
  public OipcpIPrereqResultsSummary getPrereqResultObj(String sNode)
  {
    // A null node gives null directly, since Hashtable rejects null keys.
    return (sNode == null) ? null : m_htNodeResults.get(sNode);
  }

  /** {@inheritDoc} */
  public OipcpIProgressUIListener getProgressUIListener()
  {
    // The checker is its own progress listener, so cancelPrereqs acts on this checker's running
    // loop.
    return this;
  }

  /** {@inheritDoc} */
  public void cancelPrereqs()
  {
    m_bCancelled = true;
  }

  /** {@inheritDoc} */
  public OipcpIPrereqResultsSummary getResultsSummary()
  {
    return m_oSummary;
  }

  /** {@inheritDoc} */
  public void dispose()
  {
    // Entry point definitions, node results and the summary are kept, so getResultsSummary still
    // answers after dispose.
    m_vListeners.clear();
    m_oEngine.dispose();
  }

  private void fire(int iID, Object oInfo)
  {
    OipcpPrereqEvent oEvent = new OipcpPrereqEvent(iID, oInfo);
    // Iterating a copy means a listener that registers another during an event causes no
    // ConcurrentModificationException. The new listener receives only later events.
    for (OipcpIPrereqListener oListener : new ArrayList<OipcpIPrereqListener>(m_vListeners))
    {
      try
      {
        oListener.onPrereqEvent(oEvent);
      }
      catch (RuntimeException e)
      {
        // A listener's runtime exception is logged, and the remaining listeners still get the
        // event.
        _logger.warning("A prerequisite listener failed: " + e);
      }
    }
  }

  private static String getLocalNodeName()
  {
    try
    {
      // Falls back to "localhost" when the host name cannot be resolved, so the results are still
      // stored under some key.
      return InetAddress.getLocalHost().getHostName();
    }
    catch (Exception e)
    {
      return "localhost";
    }
  }
}
