/*
 * Wizard page that edits three location variables in text fields. setWizPanel builds the grid once
 * and refills every field from its variable each time the page comes up, so values changed by
 * other steps show. doSetOperations writes the fields back on Next; it uses the fields, so
 * setWizPanel must have run first.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The locations page: the stage (FROM_LOCATION), the home (ORACLE_HOME) and its name
 * (ORACLE_HOME_NAME). The fields show the variables' values each time the page comes up; Next
 * sets the variables from the fields. The steps after the page check the values. SHOW_LOCATIONS_PAGE
 * decides whether the page is shown.
 */
public class OiifwLocationsWCDE extends OiifbWizChainDlgElem
{
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";
   /**
    * s_aVars and s_aLabels are parallel arrays. Index i pairs a variable with its label key and
    * with m_aFields[i], so both arrays need the same length and order.
    */
   private static final String[] s_aVars = { "FROM_LOCATION", "ORACLE_HOME", "ORACLE_HOME_NAME" };
   private static final String[] s_aLabels = { "S_LOCATIONS_STAGE", "S_LOCATIONS_HOME", "S_LOCATIONS_HOME_NAME" };

   /**
    * Null until the first setWizPanel.
    */
   private JTextField[] m_aFields = null;

   /**
    * @param vo the session's variable owner
    * @param iPageID the page ID
    */
   public OiifwLocationsWCDE(OiisVariableOwner vo, int iPageID)
   {
      super(vo);
      m_wizardPageID = iPageID;
      setDisplayControlVariable("SHOW_LOCATIONS_PAGE");
      setTitle(OiixResourceBundle.getString(RES, "S_LOCATIONS_TITLE"));
   }

   /**
    * Builds the panel on first use and fills the fields from the variables.
    */
   public void setWizPanel()
   {
      if (m_wizPanel == null)
      {
         JPanel oGrid = new JPanel(new GridBagLayout());
         m_aFields = new JTextField[s_aVars.length];
         GridBagConstraints c = new GridBagConstraints();
         c.insets = new Insets(4, 0, 4, 8);
         c.anchor = GridBagConstraints.WEST;
         for (int i = 0; i < s_aVars.length; i++)
         {
            c.gridy = i;
            c.gridx = 0;
            // The label column keeps its own width; the field column takes all extra width and
            // fills it.
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            oGrid.add(new JLabel(OiixResourceBundle.getString(RES, s_aLabels[i])), c);
            m_aFields[i] = new JTextField(40);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            oGrid.add(m_aFields[i], c);
         }
         JPanel oPanel = new JPanel(new BorderLayout());
         oPanel.add(oGrid, BorderLayout.NORTH);
         m_wizPanel = oPanel;
      }
      for (int i = 0; i < s_aVars.length; i++)
      {
         OiisVariable oVar = m_varOwner.getVariable(s_aVars[i]);
         Object oValue = (oVar == null) ? null : oVar.getValue();
         // A missing variable or a null value shows an empty field.
         m_aFields[i].setText((oValue == null) ? "" : oValue.toString());
      }
   }

   /**
    * Sets the variables from the fields.
    */
   protected void doSetOperations() throws OiisVarSettingException, OiifbCancelException
   {
      for (int i = 0; i < s_aVars.length; i++)
      {
         // The variables are set in array order. An exception from one leaves the later ones unset
         // and propagates to the caller.
         m_varOwner.getVariable(s_aVars[i]).setValueFromDisplay(m_aFields[i].getText(), false);
      }
   }
}
