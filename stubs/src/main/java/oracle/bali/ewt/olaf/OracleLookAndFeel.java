// Stand-in for outside code that no registry serves: the vendor look and feel of the
// oracle.bali.ewt toolkit, written here on plain Swing (Metal with a calmer theme).
package oracle.bali.ewt.olaf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The installer's look and feel: Metal with a soft blue-grey theme.
 */
public class OracleLookAndFeel extends MetalLookAndFeel
{
   /**
    * Creates the look and feel with its theme.
    */
   public OracleLookAndFeel()
   {
      setCurrentTheme(new OracleTheme());
   }

   @Override
   public String getName()
   {
      return "Oracle";
   }

   @Override
   public String getID()
   {
      return "Oracle";
   }

   @Override
   public String getDescription()
   {
      return "Wizard look and feel (Swing stand-in)";
   }

   /** Colours of the look and feel. */
   private static class OracleTheme extends DefaultMetalTheme
   {
      private static final ColorUIResource PRIMARY1 = new ColorUIResource(0x33, 0x4d, 0x66);
      private static final ColorUIResource PRIMARY2 = new ColorUIResource(0x8c, 0xa6, 0xbf);
      private static final ColorUIResource PRIMARY3 = new ColorUIResource(0xc4, 0xd3, 0xe1);

      @Override
      public String getName()
      {
         return "Oracle";
      }

      @Override
      protected ColorUIResource getPrimary1()
      {
         return PRIMARY1;
      }

      @Override
      protected ColorUIResource getPrimary2()
      {
         return PRIMARY2;
      }

      @Override
      protected ColorUIResource getPrimary3()
      {
         return PRIMARY3;
      }
   }
}
