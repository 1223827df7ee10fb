/*
 * Root script page handler: its fallback page lists the scripts of a root-script step instead of
 * the element's values. Each script shows its path, its nodes for a cluster operation and any
 * custom message, framed by resource-bundle text chosen for a single host or a cluster. Back is
 * disabled on this page, and Next first asks the step to check the inventory pointer setup before
 * the common Next handling.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;
import java.util.List;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwRootShWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Handler of the root script page (ID 111): lists the scripts the user must run as root,
 * with their nodes; Next checks the inventory setup they make.
 */
public class OiifmRootShPageHandler extends OiifmGraphicPageHandler
{
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";
   private static final String LS = System.getProperty("line.separator");

   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmRootShPageHandler(OiifmGraphicInterfaceManager gim)
   {
      super(gim);
   }

   @Override
   protected void setupButtons(OiifwWizDialog oDlg)
   {
      // This replaces the base setup entirely, so the cancel label is not updated here and Back
      // stays disabled.
      oDlg.setNavButtonState(OiifwNavigationPanel.BACK, false);
      oDlg.setNavButtonState(OiifwNavigationPanel.NEXT, true);
   }

   @Override
   protected Component buildDefaultContent(OiifbWizChainDlgElem wizElem)
   {
      if (!(wizElem instanceof OiifwRootShWCDE))
         return super.buildDefaultContent(wizElem);
      OiifwRootShWCDE oRootSh = (OiifwRootShWCDE)wizElem;
      boolean bCluster = oRootSh.isClusterOperation();
      StringBuilder sb = new StringBuilder();
      sb.append(OiixResourceBundle.getString(RES, bCluster ? "S_ROOTSH_DLG_CLUSTER_MSG1" : "S_ROOTSH_DLG_MSG1"));
      sb.append(LS).append(LS);
      List<OiifmRootShInfo> vInfo = oRootSh.getRootInfoObjectsList();
      if (vInfo != null)
      {
         for (OiifmRootShInfo oInfo : vInfo)
         {
            sb.append("   ").append(oInfo.getRootShLocation());
            String[] asNodes = oInfo.getNodeList();
            // Nodes are shown only for a cluster operation with a non-empty list, joined by the
            // step's delimiter.
            if (bCluster && asNodes != null && asNodes.length > 0)
               sb.append("   (").append(String.join(OiifwRootShWCDE.NODE_LIST_DELIM, asNodes)).append(')');
            sb.append(LS);
            if (oInfo.getCustomRootShMessage() != null)
               sb.append("   ").append(oInfo.getCustomRootShMessage()).append(LS);
         }
      }
      sb.append(LS);
      // Five footer lines follow from keys S_ROOTSH_DLG_BOT_LINE1 to 5; for a cluster, the fourth
      // comes from S_ROOTSH_DLG_CLUSTER_BOT_LINE4 instead.
      for (int i = 1; i <= 5; i++)
      {
         String sKey = (i == 4 && bCluster) ? "S_ROOTSH_DLG_CLUSTER_BOT_LINE4" : "S_ROOTSH_DLG_BOT_LINE" + i;
         sb.append(OiixResourceBundle.getString(RES, sKey)).append(LS);
      }
      return textArea(sb.toString());
   }

   /**
    * Checks that the inventory pointer scripts were run, then moves on.
    */
   @Override
   public boolean onNext() throws OiifbCancelException
   {
      // The check runs before the base onNext, so it comes before validation and before the
      // buttons are disabled.
      if (m_elem instanceof OiifwRootShWCDE)
         ((OiifwRootShWCDE)m_elem).validateInvPtrGeneration();
      return super.onNext();
   }
}
