package oracle.sysman.oii.oiii;

import java.util.Vector;

import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;

/**
 * Finds the action logs that an install of a component left in its home, for the deinstall of
 * that component. This installer keeps no action logs in a home, so a deinstall finds none and
 * removes the component's files without undoing its actions.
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
   * @param iPhase the install phase
   * @return the logs of the phase, or null when the home has none
   */
  public Vector<OiiolLogManipulator> getInstallLogManipulator(int iPhase)
  {
    return null;
  }
}
