/*
 * Identifies one configuration tool run: its tool, home, component, action and step indices are
 * fixed when it is built. Its status and command are set later through setters.
 */
package oracle.sysman.oii.oiif.oiifb;

/**
 * State of one configuration tool run by the installer: which action step it belongs to,
 * its status and the command it ran.
 */
public class OiifbConfigToolInfo
{
   private String m_sToolName;
   private String m_sOraHome;
   private String m_sAggrName;
   private String m_sActionID;
   /**
    * The step and micro-step indices are kept as strings, exactly as passed in.
    */
   private String m_sStepIndex;
   private String m_sMicroStepIndex;
   /**
    * 0 until setToolStatus is called.
    */
   private int m_iToolStatus;
   /**
    * Null until setToolCommand is called.
    */
   private String m_sToolCommand;

   /**
    * @param sToolName tool name
    * @param sOraHome home name
    * @param sAggrName component (aggregate) name
    * @param sActionID action ID
    * @param sStepIndex step index
    * @param sMicroStepIndex micro step index
    */
   public OiifbConfigToolInfo(String sToolName, String sOraHome, String sAggrName, String sActionID,
                              String sStepIndex, String sMicroStepIndex)
   {
      m_sToolName = sToolName;
      m_sOraHome = sOraHome;
      m_sAggrName = sAggrName;
      m_sActionID = sActionID;
      m_sStepIndex = sStepIndex;
      m_sMicroStepIndex = sMicroStepIndex;
   }

   /** @return the tool name */
   public String getToolName() { return m_sToolName; }
   /** @return the home name */
   public String getOraHome() { return m_sOraHome; }
   /** @return the component (aggregate) name */
   public String getAggrName() { return m_sAggrName; }
   /** @return the action ID */
   public String getActionID() { return m_sActionID; }
   /** @return the step index */
   public String getStepIndex() { return m_sStepIndex; }
   /** @return the micro step index */
   public String getMicroStepIndex() { return m_sMicroStepIndex; }
   /** @param iStatus the tool status */
   public void setToolStatus(int iStatus) { m_iToolStatus = iStatus; }
   /** @param sCommand the command the tool ran */
   public void setToolCommand(String sCommand) { m_sToolCommand = sCommand; }
}
