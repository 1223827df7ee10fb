/*
 * Turns a list resource bundle and its per-locale variants into binary message files, one file per
 * locale whose bundle class can be loaded. main first reads the options, replacing the defaults,
 * and checks the output directory. It then walks the locale suffixes in order and loads each
 * bundle class by name. For each key it writes the key, '=', the value and a NUL byte, all as
 * UTF-8, and warns about long records.
 */
package oracle.sysman.oii.oiib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.StringTokenizer;

public class OiibConsMesgGenerator
{
  // standard command-line options
  public static final String S_OPT_HELP             = "-help";
  public static final String S_OPT_HELP_DESC        = "Lists the valid options";
  public static final String S_OPT_INRES            = "-inRes";
  public static final String S_OPT_INRES_DESC       = "Resource to load (default is oracle.sysman.oii.oiib.OiibRuntimeRes)";
  public static final String S_OPT_OUTBASE          = "-outBase";
  public static final String S_OPT_OUTBASE_DESC     = "Base name of output files (default is \"cons\")";
  public static final String S_OPT_OUTDIR           = "-outDir";
  public static final String S_OPT_OUTDIR_DESC      = "Output directory (default is the current folder)";
  public static final String S_OPT_LOCALES          = "-locales";
  public static final String S_OPT_LOCALES_DESC     = "Comma separated list of locales to look for";

  // default values
  public static final String S_DEF_RES              = "oracle.sysman.oii.oiib.OiibRuntimeRes";
  public static final String S_DEF_BASE             = "cons";
  public static final String S_DEF_DIR              = ".";
  public static final String S_DEF_SUFFIX           = ".nls";
  /**
   * Only a warning threshold: a record longer than this is still written in full. The count is key
   * bytes plus one for '=' plus value bytes, without the NUL, so a 20-byte key with a 1003-byte
   * value gives 1024 and warns.
   */
  public static final int I_KEY_VALUE_MAX_LENGTH    = 1023;


  public static void main(String[] args) throws Exception
  {
    String resToLoad     = S_DEF_RES;
    String outputBase    = S_DEF_BASE;
    String outputDir     = S_DEF_DIR;
    // Index 0 is the empty suffix, so the base resource class itself is always tried first; each
    // other entry is appended to both the class name and the file name.
    String[] localeToken = { "", "_de", "_es", "_fr", "_it",
                             "_ja", "_ko", "_pt_BR",
                             "_zh_CN", "_zh_TW" };

    // if command-line args are given parse them carefully
    if (args.length > 0)
    {
      for (int argNum=0; argNum<args.length; argNum++)
      {
        String argVal = args[argNum];

        if (argVal.equals(S_OPT_HELP))
        {
          System.out.println("\nUsage: java " + OiibConsMesgGenerator.class.getName() + " <options>\n");
          System.out.println("Options:");
          System.out.println("  " + S_OPT_HELP        + "  " + S_OPT_HELP_DESC);
          System.out.println("  " + S_OPT_INRES       + "  " + S_OPT_INRES_DESC);
          System.out.println("  " + S_OPT_OUTBASE     + "  " + S_OPT_OUTBASE_DESC);
          System.out.println("  " + S_OPT_OUTDIR      + "  " + S_OPT_OUTDIR_DESC);
          System.out.println("  " + S_OPT_LOCALES     + "  " + S_OPT_LOCALES_DESC);
          System.exit(0);
        }
        else if (argVal.equals(S_OPT_INRES))
        {
          // Each value option takes the argument that follows it and skips past it, so "-outDir
          // /tmp" consumes two entries.
          resToLoad = args[++argNum];
        }
        else if (argVal.equals(S_OPT_OUTBASE))
        {
          outputBase = args[++argNum];
        }
        else if (argVal.equals(S_OPT_OUTDIR))
        {
          outputDir = args[++argNum];
        }
        else if (argVal.equals(S_OPT_LOCALES))
        {
          // The list replaces the default locales entirely but keeps the empty base suffix at
          // index 0, so "de,fr" gives {"", "_de", "_fr"}.
          String localesList = args[++argNum];
          StringTokenizer tokenizer = new StringTokenizer(localesList, ",");
          int numLocales = tokenizer.countTokens();
          localeToken = new String[numLocales + 1];
          localeToken[0] = "";
          int i = 1;
          while (tokenizer.hasMoreTokens())
          {
            localeToken[i] = "_" + tokenizer.nextToken();
            i++;
          }
        }
        else
        {
          System.err.println("ERROR: Unexpected argument \"" + argVal + "\"");
          System.exit(1);
        }
      }
    }

    // validate the output directory
    File oDirFile = new File(outputDir);
    // The directory is checked once, before any file is opened, so a bad path ends the run with
    // exit code 1 and writes nothing.
    if (!oDirFile.exists())
    {
      System.err.println("ERROR: Invalid directory \"" + outputDir + "\"!");
      System.err.println("Folder does not exist");
      System.exit(1);
    }
    else if (!oDirFile.isDirectory())
    {
      System.err.println("ERROR: Invalid directory \"" + outputDir + "\"!");
      System.err.println("Not a folder");
      System.exit(1);
    }

    // generate each of the locales supported
    for (int i=0; i<localeToken.length; i++)
    {
      try
      {
        // load and validate the resource/localized list
        Class resClass = Class.forName(resToLoad + localeToken[i]);

        // With the defaults and the "_de" suffix this names "./cons_de.nls".
        File oFile = new File(oDirFile, outputBase + localeToken[i] + S_DEF_SUFFIX);
        FileOutputStream fos = new FileOutputStream(oFile);

        System.out.println("Generating messages file \"" + oFile.toString() + "\"");
        // The class must have a no-argument constructor and extend ListResourceBundle, or the cast
        // or instantiation throws out of main.
        ListResourceBundle lrb = (ListResourceBundle) resClass.newInstance();
        Enumeration keys = lrb.getKeys();
        while (keys.hasMoreElements())
        {
          String aKey = (String) keys.nextElement();

          // write the key to the file:
          byte[] keyBytes = aKey.getBytes("UTF-8");
          // Each record is key bytes, '=', value bytes and a terminating NUL, with no separator
          // between records.
          fos.write(keyBytes);
          fos.write('=');
          // write the value to the file:
          String val = lrb.getString(aKey);
          byte[] valBytes = val.getBytes("UTF-8");
          fos.write(valBytes);
          fos.write('\0');
          // make sure it ain't too long
          if (keyBytes.length + 1 + valBytes.length > I_KEY_VALUE_MAX_LENGTH)
            System.err.println("WARNING: The key \"" + aKey + "\" has too long a message!");
        }

        fos.flush();
        fos.close();
      }
      catch (ClassNotFoundException cnfe) { }
    }
  }
}
