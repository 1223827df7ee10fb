/*
 * Shows the central inventory as a tree, with one node per home under the root and one node per
 * installed component under each home, and returns the components the user picks for removal.
 * doModal clears the earlier pick, then builds the dialog on the event thread when needed and
 * shows it; because the dialog is modal, doModal blocks until Remove or Close hides it. Remove
 * copies the selected component nodes into m_vDeinstallComps before hiding the dialog, so
 * getDeinstallComps is meaningful only after doModal returns. The window is kept between calls
 * until dispose or a reload.
 */
package oracle.sysman.oii.oiif.oiifj;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.util.WindowUtils;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * "Installed Products": a tree of the homes in the central inventory and their
 * components. Unless it is view-only, the user may pick components and press Remove; the
 * picked ones are then given by {@link #getDeinstallComps()}.
 */
public class OiifjInventoryDialog
{
   private static final Logger _logger = Logger.getLogger(OiifjInventoryDialog.class.getName());

   private final OiifmMainFrame m_frame;
   private final boolean m_bViewOnly;
   private JDialog m_dialog = null;
   private JTree m_tree = null;
   /**
    * Replaced by a new empty vector at each doModal, so picks from an earlier showing never carry
    * over, and Close leaves it empty.
    */
   private Vector<OiiiCompIdOhPair> m_vDeinstallComps = new Vector<OiiiCompIdOhPair>();

   /** A component node of the tree. */
   private static class CompNode
   {
      /**
       * The pair lets collectSelection tell component rows apart from home and root rows, and it
       * names both the component and its home for removal.
       */
      final OiiiCompIdOhPair m_pair;
      final String m_sLabel;

      CompNode(OiiiCompIdOhPair pair, String sLabel)
      {
         m_pair = pair;
         m_sLabel = sLabel;
      }

      /**
       * The tree shows a node by its user object's text, so this label is what the user sees.
       */
      @Override
      public String toString()
      {
         return m_sLabel;
      }
   }

   /**
    * @param frame the installer's frame
    * @param bViewOnly true to show the products without the Remove choice
    */
   public OiifjInventoryDialog(OiifmMainFrame frame, boolean bViewOnly)
   {
      m_frame = frame;
      m_bViewOnly = bViewOnly;
   }

   /**
    * Shows the dialog and waits until it is closed.
    * @param bReload true to read the inventory tree again
    */
   public void doModal(final boolean bReload)
   {
      m_vDeinstallComps = new Vector<OiiiCompIdOhPair>();
      OiifjAlertHandler.runModal(new Callable<Object>()
      {
         public Object call()
         {
            // The dialog is built once and then reused; a reload disposes the old window and reads
            // the inventory again.
            if (m_dialog == null || bReload)
               build();
            // This call blocks on the event thread until a button hides the modal dialog, and only
            // then does runModal return.
            m_dialog.setVisible(true);
            return null;
         }
      });
   }

   private void build()
   {
      if (m_dialog != null)
         m_dialog.dispose();
      m_dialog = new JDialog(m_frame, OiixResourceBundle.getString("S_INVENTORY_TITLE"), true);
      m_tree = new JTree(readInventory());
      // Lets the user select several rows at once, even rows that are not next to each other.
      m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      // getRowCount grows as rows expand, so the loop reaches and expands every home node; the
      // component nodes are leaves.
      for (int i = 0; i < m_tree.getRowCount(); i++)
         m_tree.expandRow(i);
      m_dialog.getContentPane().add(new JScrollPane(m_tree), BorderLayout.CENTER);
      JPanel oButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      if (!m_bViewOnly)
      {
         JButton oRemove = new JButton(OiixResourceBundle.getString("S_REMOVE"));
         oRemove.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               collectSelection();
               m_dialog.setVisible(false);
            }
         });
         oButtons.add(oRemove);
      }
      JButton oClose = new JButton(OiixResourceBundle.getString("S_CLOSE"));
      oClose.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_dialog.setVisible(false);
         }
      });
      oButtons.add(oClose);
      m_dialog.getContentPane().add(oButtons, BorderLayout.SOUTH);
      m_dialog.setSize(560, 420);
      // The window is centred only when it is built, so a reused dialog keeps its place.
      WindowUtils.centerWindow(m_dialog, m_frame);
   }

   /**
    * @return the tree of homes and components; an unreadable inventory gives an empty tree
    */
   private DefaultMutableTreeNode readInventory()
   {
      DefaultMutableTreeNode oRoot = new DefaultMutableTreeNode(OiixResourceBundle.getString("S_INVENTORY_TITLE"));
      try
      {
         OiiiInstallInventory oInv = OiiiInstallAreaControl.getInstallAreaControl().getInstallInventory();
         // A missing inventory or home list gives just the root, that is, an empty tree.
         Vector vHomes = (oInv == null) ? null : oInv.getHomes();
         if (vHomes == null)
            return oRoot;
         for (Object oObj : vHomes)
         {
            OiiiOracleHomeInfo oHome = (OiiiOracleHomeInfo)oObj;
            DefaultMutableTreeNode oHomeNode = new DefaultMutableTreeNode(oHome.getLocation());
            // Components are read by the home's index, and the same index goes into each pair so
            // that removal knows the home.
            Vector vComps = oInv.getAllCompsVect(oHome.getIndex());
            if (vComps != null)
            {
               for (Object oComp : vComps)
               {
                  OiiiCompInvEntry oEntry = (OiiiCompInvEntry)oComp;
                  OiiiCompIdOhPair oPair = new OiiiCompIdOhPair(oEntry.getCompInstallID(), oHome.getIndex());
                  oHomeNode.add(new DefaultMutableTreeNode(new CompNode(oPair, oEntry.getFullDisplayName())));
               }
            }
            oRoot.add(oHomeNode);
         }
      }
      catch (Exception e)
      {
         // After a failure the tree read so far is still returned, so homes added before the
         // failure stay visible.
         _logger.warning("Cannot read the inventory: " + e);
      }
      return oRoot;
   }

   private void collectSelection()
   {
      TreePath[] aPaths = m_tree.getSelectionPaths();
      // getSelectionPaths gives null rather than an empty array when nothing is selected, and then
      // nothing is picked.
      if (aPaths == null)
         return;
      for (TreePath oPath : aPaths)
      {
         Object oUser = ((DefaultMutableTreeNode)oPath.getLastPathComponent()).getUserObject();
         // Only component rows count: a selected home or the root adds nothing and does not pull
         // in its components.
         if (oUser instanceof CompNode)
            m_vDeinstallComps.addElement(((CompNode)oUser).m_pair);
      }
   }

   /**
    * @return the components picked for removal when the dialog was last closed (pairs of
    *         component and home index), empty when none
    */
   public Vector getDeinstallComps()
   {
      // The field itself is returned, so the caller holds the same vector; the next doModal
      // replaces it rather than clearing it.
      return m_vDeinstallComps;
   }

   /**
    * Closes the dialog and frees its window.
    */
   public void dispose()
   {
      // A second call does nothing, and a later doModal builds a new dialog because m_dialog is
      // null.
      if (m_dialog != null)
      {
         m_dialog.dispose();
         m_dialog = null;
      }
   }
}
