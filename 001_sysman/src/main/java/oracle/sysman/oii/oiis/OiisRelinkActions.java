package oracle.sysman.oii.oiis;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiio.oiiol.OiiolActionLogEntry;
import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;

/**
 * The relink (make) actions of the components that stay in a home when others are
 * deinstalled. They are registered per home while the deinstall runs and are run again, home by
 * home, once the components are removed.
 */
public class OiisRelinkActions extends OiisCompActions
{
  private static final Logger _logger = Logger.getLogger(OiisRelinkActions.class.getName());

  private static OiicInstallTimeSession s_instTimeSession;
  private static final Map<Integer, Vector<OiiolActionLogEntry>> s_relinks =
    new TreeMap<Integer, Vector<OiiolActionLogEntry>>();

  /** Relink actions for the session set with setInstTimeSession. */
  public OiisRelinkActions()
  {
  }

  /**
   * @param session the deinstall session the relink actions run in, null when it ends
   */
  public static synchronized void setInstTimeSession(OiicInstallTimeSession session)
  {
    s_instTimeSession = session;
  }

  /**
   * Registers the actions of an install log as relink actions of a home, in the order they ran,
   * after those already registered for it.
   * @param iOH the index of the home
   * @param oLog the log
   */
  public static synchronized void addRelinkActions(int iOH, OiiolLogManipulator oLog)
  {
    Vector<OiiolActionLogEntry> v = s_relinks.computeIfAbsent(iOH, k -> new Vector<OiiolActionLogEntry>());
    int iAt = v.size();
    for (Enumeration en = oLog.getEntriesForDeinstall(); en.hasMoreElements();)
    {
      v.insertElementAt((OiiolActionLogEntry) en.nextElement(), iAt);
    }
  }

  /** Discards the registered relink actions. */
  public static synchronized void removeAll()
  {
    s_relinks.clear();
  }

  /**
   * Runs the registered relink actions, home by home in home order, each once.
   * @throws OiifbCancelException if the user stops the relink
   */
  public void doReLinkGroupByOH() throws OiifbCancelException
  {
    if (m_instTimeSession == null && s_instTimeSession != null)
    {
      init(s_instTimeSession);
    }
    Map<Integer, Vector<OiiolActionLogEntry>> relinks;
    synchronized (OiisRelinkActions.class)
    {
      relinks = new TreeMap<Integer, Vector<OiiolActionLogEntry>>(s_relinks);
      s_relinks.clear();
    }
    for (Map.Entry<Integer, Vector<OiiolActionLogEntry>> e : relinks.entrySet())
    {
      _logger.info("Relinking home " + e.getKey());
      for (OiiolActionLogEntry ale : e.getValue())
      {
        try
        {
          doActionImpl(ale.getLibraryID(), ale.getActionName(), (Vector) ale.getInputs().clone(), null,
                       true, false, false);
        }
        catch (OiilActionException ae)
        {
          _logger.warning("Relink action " + ale.getActionName() + " failed: " + ae.getMessage());
        }
      }
    }
  }
}
