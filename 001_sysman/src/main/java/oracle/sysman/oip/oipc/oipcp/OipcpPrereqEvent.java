/*
 * Carries one notification of a prerequisite run from the checker to its listeners. It holds an
 * integer id, normally one of the four constants here, and an untyped payload whose type depends
 * on that id. A listener therefore has to check getID before it casts getEventInfo.
 */
package oracle.sysman.oip.oipc.oipcp;

/**
 * An event of a prerequisite run, sent to every OipcpIPrereqListener of the checker.
 */
public class OipcpPrereqEvent
{
  /** The run starts; the info is the checker. */
  public static final int PREREQ_SESSION_START = 0;
  /** The run ended; the info is the results summary. */
  public static final int PREREQ_SESSION_END = 1;
  /** A check starts; the info is the OipcpPrerequisiteCheck. */
  public static final int PREREQ_START = 2;
  /** A check ended; the info is the OipcpPrerequisiteCheck with its result. */
  public static final int PREREQ_END = 3;

  private final int m_iID;
  /**
   * Kept exactly as given; nothing here checks it for null.
   */
  private final Object m_oInfo;

  /**
   * @param iID the event id
   * @param oInfo what the event is about
   */
  public OipcpPrereqEvent(int iID, Object oInfo)
  {
    m_iID = iID;
    m_oInfo = oInfo;
  }

  /** @return the event id */
  public int getID()
  {
    return m_iID;
  }

  /** @return what the event is about */
  public Object getEventInfo()
  {
    return m_oInfo;
  }
}
