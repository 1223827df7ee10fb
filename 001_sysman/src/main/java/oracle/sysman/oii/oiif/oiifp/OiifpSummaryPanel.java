/*
 * Builds a read-only tree for the install summary page and shows it fully expanded in a scroll
 * pane. The constructor reads session variables for the global settings and the languages, asks
 * OiicSummaryInformation for the component lists, and adds the page element's summary text. Each
 * branch is built on its own, so a missing value only drops or empties its own branch. All labels
 * come from one resource bundle through res, which picks the plain or the formatted lookup.
 */
package oracle.sysman.oii.oiif.oiifp;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSummaryInformation;
import oracle.sysman.oii.oiif.oiifw.OiifwSummaryWCDE;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The panel of the summary page, loaded by name: a tree with the global settings (source,
 * home, remote nodes), the product languages, the products to install by kind
 * (new, upgrade, reinstall, downgrade) and the text of the shiphome summary file.
 */
public class OiifpSummaryPanel extends JPanel
{
   private static final Logger _logger = Logger.getLogger(OiifpSummaryPanel.class.getName());
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

   /**
    * @param summary the summary page element
    */
   public OiifpSummaryPanel(OiifwSummaryWCDE summary)
   {
      super(new BorderLayout());
      DefaultMutableTreeNode oRoot = new DefaultMutableTreeNode(summary.getDisplayName());
      OiicPullSession oSession = summary.getVarOwner().getSession();
      OiicSessionContext oContext = oSession.getSessionContext();

      DefaultMutableTreeNode oGlobal = new DefaultMutableTreeNode(res("S_SUMMARY_TREE_GS"));
      oGlobal.add(new DefaultMutableTreeNode(res("S_SUMMARY_INFO_STAGE", oContext.getVarValue("FROM_LOCATION"))));
      oGlobal.add(new DefaultMutableTreeNode(res("S_SUMMARY_INFO_OH", oContext.getVarValue("ORACLE_HOME"),
                                                 oContext.getVarValue("ORACLE_HOME_NAME"))));
      // Only a non-empty String[] adds a line: for {"n1", "n2"} the label is followed by "n1, n2".
      // Any other value, null included, leaves the line out.
      Object oNodes = oContext.getVarValue("REMOTE_NODES");
      if (oNodes instanceof String[] && ((String[])oNodes).length > 0)
         oGlobal.add(new DefaultMutableTreeNode(res("S_REMOTE_NODES") + " " + String.join(", ", (String[])oNodes)));
      oRoot.add(oGlobal);

      DefaultMutableTreeNode oLangs = new DefaultMutableTreeNode(res("S_SUMMARY_TREE_LANG"));
      Object oSelLangs = oContext.getVarValue("SELECTED_LANGUAGES");
      // A value that is not a String[] still adds the language branch, but with no children.
      if (oSelLangs instanceof String[])
      {
         Vector vLocales = OiixLanguage.getLangsVector((String[])oSelLangs);
         for (Object oLocale : vLocales)
            oLangs.add(new DefaultMutableTreeNode(OiixLanguage.getDisplayName((Locale)oLocale)));
      }
      oRoot.add(oLangs);

      try
      {
         // The cast assumes an install-time session. If it fails, the ClassCastException is a
         // RuntimeException and is caught below, so every product group is left out while the rest
         // of the tree is still shown.
         OiicSummaryInformation oInfo = new OiicSummaryInformation((OiicInstallTimeSession)oSession);
         addProducts(oRoot, oSession, "S_NEW_INSTALL", oInfo.getComponentsForInstall());
         addProducts(oRoot, oSession, "S_UPGRADES", oInfo.getComponentsForUpgrade());
         addProducts(oRoot, oSession, "S_REINSTALL", oInfo.getComponentsForReinstall());
         addProducts(oRoot, oSession, "S_DOWNGRADES", oInfo.getComponentsForDowngrade());
      }
      catch (RuntimeException e)
      {
         _logger.warning("Summary products not available: " + e);
      }

      Vector vText = summary.getSummaryText();
      // A null or empty text vector adds no branch; otherwise each element becomes one leaf, in
      // order.
      if (vText != null && !vText.isEmpty())
      {
         DefaultMutableTreeNode oText = new DefaultMutableTreeNode(res("S_SUMMARY"));
         for (Object oLine : vText)
            oText.add(new DefaultMutableTreeNode(oLine));
         oRoot.add(oText);
      }

      JTree oTree = new JTree(oRoot);
      // getRowCount grows as rows open, so the loop also reaches and expands the children that
      // each expansion reveals, down to the deepest level.
      for (int i = 0; i < oTree.getRowCount(); i++)
         oTree.expandRow(i);
      add(new JScrollPane(oTree), BorderLayout.CENTER);
   }

   private static void addProducts(DefaultMutableTreeNode oRoot, OiicPullSession oSession, String sKey, List vComps)
   {
      // A kind with no components gets no branch. The label joins the kind's text with the
      // formatted count, so three upgrades give the upgrade text followed by S_PRODUCTS formatted
      // with 3.
      if (vComps == null || vComps.isEmpty())
         return;
      DefaultMutableTreeNode oNode = new DefaultMutableTreeNode(res(sKey) + res("S_PRODUCTS", Integer.valueOf(vComps.size())));
      for (Object oComp : vComps)
      {
         // Install IDs are shown by the session's stage display name; any other element falls back
         // to String.valueOf.
         String sName = (oComp instanceof OiiiCompInstallID) ? oSession.getStgCompDisplayName((OiiiCompInstallID)oComp)
                                                             : String.valueOf(oComp);
         oNode.add(new DefaultMutableTreeNode(sName));
      }
      oRoot.add(oNode);
   }

   private static String res(String sKey, Object... aArgs)
   {
      // With no arguments the two-argument lookup is used; otherwise the arguments go to the
      // formatting overload as one array.
      return (aArgs.length == 0) ? OiixResourceBundle.getString(RES, sKey) : OiixResourceBundle.getString(RES, sKey, aArgs);
   }
}
