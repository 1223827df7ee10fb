/*
 * Value holder for one root script: its path, the nodes to run it on and an optional message.
 * These are either given directly or read from the variables of a session, from the global context
 * by key or from the current session context. Only the constructors set the fields.
 * isEqualLocation lets callers detect two entries that name the same file.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.io.File;

import oracle.sysman.oii.oiic.OiicGlobalContext;
import oracle.sysman.oii.oiic.OiicSessionContext;

/**
 * A root script the user must run at the end, with the nodes to run it on and an optional
 * message of the session that asked for it.
 */
public class OiifmRootShInfo
{
   private String m_sRootShLocation;
   private String[] m_asNodeList;
   private String m_sCustomMessage;

   /**
    * @param sScriptLoc path of the script
    * @param asNodes nodes to run it on
    */
   public OiifmRootShInfo(String sScriptLoc, String[] asNodes)
   {
      m_sRootShLocation = sScriptLoc;
      m_asNodeList = asNodes;
   }

   /**
    * Reads the script of one session kept in the global context.
    * @param gContext the global context
    * @param sKey the session's key in it
    */
   public OiifmRootShInfo(OiicGlobalContext gContext, String sKey)
   {
      m_sRootShLocation = gContext.getVariableValue(sKey, "ROOTSH_LOCATION");
      Object oNodes = gContext.getVarValue(sKey, "CLUSTER_NODES");
      // A node list of any type other than String[] is treated as absent (null).
      m_asNodeList = (oNodes instanceof String[]) ? (String[])oNodes : null;
      m_sCustomMessage = gContext.getVariableValue(sKey, "SHOW_CUSTOM_ROOTSH_MESSAGE");
   }

   /**
    * Reads the script of the current session.
    * @param oContext the session context
    */
   public OiifmRootShInfo(OiicSessionContext oContext)
   {
      // The location is cast rather than type-checked, so the variable must hold a String or null.
      m_sRootShLocation = (String)oContext.getVarValue("ROOTSH_LOCATION");
      Object oNodes = oContext.getVarValue("CLUSTER_NODES");
      m_asNodeList = (oNodes instanceof String[]) ? (String[])oNodes : null;
      Object oMsg = oContext.getVarValue("SHOW_CUSTOM_ROOTSH_MESSAGE");
      // A message of any other type than String is treated as absent.
      m_sCustomMessage = (oMsg instanceof String) ? (String)oMsg : null;
   }

   /** @return path of the script */
   public String getRootShLocation()
   {
      return m_sRootShLocation;
   }

   /** @return nodes to run the script on, or null */
   public String[] getNodeList()
   {
      return m_asNodeList;
   }

   /** @return the session's own message about the script, or null */
   public String getCustomRootShMessage()
   {
      return m_sCustomMessage;
   }

   /**
    * @param other another script
    * @return true when both name the same file
    */
   public boolean isEqualLocation(OiifmRootShInfo other)
   {
      // A null on either side gives false, so two entries without a location never count as equal.
      if (other == null || m_sRootShLocation == null || other.m_sRootShLocation == null)
         return false;
      // Relative paths are resolved against the working directory before comparing, so "root.sh"
      // matches its absolute form; ".." is not resolved, so "x/../root.sh" differs from "root.sh".
      return new File(m_sRootShLocation).getAbsoluteFile().equals(new File(other.m_sRootShLocation).getAbsoluteFile());
   }
}
