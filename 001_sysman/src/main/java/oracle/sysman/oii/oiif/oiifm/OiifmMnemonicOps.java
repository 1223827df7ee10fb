/*
 * Rewrites ampersand-marked texts of buttons and labels into plain texts with keyboard mnemonics.
 * processMnemonic walks the whole component tree recursively and hands each text to strip, which
 * returns the cleaned text and the index of the mnemonic character in it. Texts without an
 * ampersand are left untouched.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Turns "&amp;" markers in button and label texts into keyboard mnemonics: "&amp;Next"
 * shows "Next" with N as mnemonic; "&amp;&amp;" stands for a plain ampersand.
 */
public final class OiifmMnemonicOps
{
   private OiifmMnemonicOps()
   {
   }

   /**
    * Processes every button and label inside the container, however deep.
    * @param container the container to walk
    */
   public static void processMnemonic(Container container)
   {
      if (container == null)
         return;
      for (Component oComp : container.getComponents())
      {
         if (oComp instanceof AbstractButton)
         {
            AbstractButton oButton = (AbstractButton)oComp;
            // One-slot array used as an out-parameter, so strip can return both the new text and
            // the mnemonic index.
            int[] aiIndex = new int[1];
            String sText = strip(oButton.getText(), aiIndex);
            // null means the text has no ampersand, so the component is left unchanged.
            if (sText != null)
            {
               oButton.setText(sText);
               // A text with only doubled ampersands, e.g. "A&&B", is rewritten to "A&B" but gets
               // no mnemonic.
               if (aiIndex[0] >= 0)
               {
                  oButton.setMnemonic(sText.charAt(aiIndex[0]));
                  oButton.setDisplayedMnemonicIndex(aiIndex[0]);
               }
            }
         }
         else if (oComp instanceof JLabel)
         {
            JLabel oLabel = (JLabel)oComp;
            int[] aiIndex = new int[1];
            String sText = strip(oLabel.getText(), aiIndex);
            if (sText != null)
            {
               oLabel.setText(sText);
               if (aiIndex[0] >= 0)
               {
                  oLabel.setDisplayedMnemonic(sText.charAt(aiIndex[0]));
                  oLabel.setDisplayedMnemonicIndex(aiIndex[0]);
               }
            }
         }
         // Buttons and labels are Containers too, so every component is descended into and nested
         // panels at any depth are reached.
         if (oComp instanceof Container)
            processMnemonic((Container)oComp);
      }
   }

   /**
    * @return the text without markers (null when it has none); aiIndex[0] gets the index of
    *         the mnemonic character, or -1
    */
   private static String strip(String sText, int[] aiIndex)
   {
      aiIndex[0] = -1;
      if (sText == null || sText.indexOf('&') < 0)
         return null;
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < sText.length(); i++)
      {
         char c = sText.charAt(i);
         // A lone ampersand at the very end has no following character and is kept literally, so
         // "Save&" stays "Save&".
         if (c == '&' && i + 1 < sText.length())
         {
            char cNext = sText.charAt(++i);
            // Only the first single marker sets the index, counted in the output text: "Save &As"
            // gives "Save As" with index 5, the A; later markers are removed but set no mnemonic.
            if (cNext != '&' && aiIndex[0] < 0)
               aiIndex[0] = sb.length();
            sb.append(cNext);
         }
         else
            sb.append(c);
      }
      return sb.toString();
   }
}
