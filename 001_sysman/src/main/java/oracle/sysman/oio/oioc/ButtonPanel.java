/*
 * A Swing panel that takes three ready-made buttons. Only when createPanelElements is called does
 * it place Help alone at the left edge and Next and Cancel together at the right.
 */
package oracle.sysman.oio.oioc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The button row of the one-click installer: help on the left, next and cancel on the right.
 */
public class ButtonPanel extends JPanel
{
  private JButton m_oHelp;
  private JButton m_oNext;
  private JButton m_oCancel;

  /** @param oHelp the Help button @param oNext the Next button @param oCancel the Cancel button */
  public ButtonPanel(JButton oHelp, JButton oNext, JButton oCancel)
  {
    m_oHelp = oHelp;
    m_oNext = oNext;
    m_oCancel = oCancel;
  }

  /**
   * Lays the buttons out in the panel.
   */
  public void createPanelElements()
  {
    // BorderLayout with WEST and EAST pins each group to its edge and leaves the free width
    // between them.
    setLayout(new BorderLayout());
    JPanel oLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
    oLeft.add(m_oHelp);
    JPanel oRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    oRight.add(m_oNext);
    // FlowLayout keeps the order in which components are added, so Next shows to the left of
    // Cancel.
    oRight.add(m_oCancel);
    add(oLeft, BorderLayout.WEST);
    add(oRight, BorderLayout.EAST);
  }
}
