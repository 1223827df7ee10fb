/*
 * Supplies the one-click dialog's English texts as a ListResourceBundle, so ResourceBundle lookups
 * of this class name resolve keys such as UI_BTN_NEXT to the strings below.
 */
package oracle.sysman.oio.oior;

import java.util.ListResourceBundle;

/**
 * Labels and messages of the one-click installer dialog.
 */
public class OiorOneClickRes extends ListResourceBundle
{
  /**
   * Each row is a key and its text. UI_SDB has a {0} placeholder that a caller fills through
   * MessageFormat, so a literal single quote in a text that is formatted would need doubling.
   */
  private static final Object[][] contents =
  {
    { "UI_MAIN_LABEL", "Quick Installation" },
    { "UI_SUB_LABEL", "Install the product with the settings below." },
    { "UI_HOMEBASE", "Installation location:" },
    { "UI_INSTYPE", "Installation type:" },
    { "UI_DBNAME", "Database name:" },
    { "UI_SDB", "Create a starter database ({0})" },
    { "UI_PASSWORD", "Password:" },
    { "UI_CONF_PASSWORD", "Confirm password:" },
    { "UI_UNIX_GROUP", "Group:" },
    { "UI_BASIC", "Basic installation" },
    { "UI_ADVANCE", "Advanced installation" },
    { "UI_BROWSE", "Browse..." },
    { "UI_BROWSE_CHOOSE", "Choose a directory" },
    { "UI_LBL_PSWD_TEXT", "This password is used for the database accounts." },
    { "UI_LBL_ADV_TEXT", "Choose every setting yourself." },
    { "UI_BTN_HELP", "Help" },
    { "UI_BTN_NEXT", "Next" },
    { "UI_BTN_CANCEL", "Cancel" },
    { "STATUS_ADV_MESG", "Starting the advanced installation..." },
    { "UI_TITLE_9I", "Quick Installation" },
    { "UI_TITLE_10G", "Quick Installation" },
    { "UI_INSTTYPE_TYPICAL", "Typical" },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    // Returns the shared array itself. ListResourceBundle reads it once into its lookup table, so
    // a key listed twice keeps its later text.
    return contents;
  }
}
