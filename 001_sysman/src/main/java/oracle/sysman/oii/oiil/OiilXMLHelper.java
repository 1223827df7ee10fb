/*
 * Converts the platform and file lists of the library and stage XML to and from their in-memory
 * forms. Reading rests on platCommonName2Int, which takes a numeric id, a platform common name or
 * a group name, ignoring case; writing joins platform common names with spaces and file names with
 * FILE_SEP.
 */
package oracle.sysman.oii.oiil;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Helpers for the platform and file lists of the library and stage XML files. Platforms are
 * written by common name (OiixPlatform.getPlatformCommonName); a numeric id is read as well.
 */
public class OiilXMLHelper
{
    private static final Logger _logger = Logger.getLogger(OiilXMLHelper.class.getName());

    /** Separator of the file names that strArrToStr joins. */
    public static final String FILE_SEP = ",";

    private OiilXMLHelper()
    {
    }

    /**
     * Converts a list of platform common names (or numeric ids) to platform ids. Unknown names
     * are logged and skipped.
     * @param sNames the list
     * @param sSep the separator characters
     * @param vResult a vector to add the ids to; a new one when null
     * @return the vector of Integer ids
     */
    public static Vector platCommonNames2IntVector(String sNames, String sSep, Vector vResult)
    {
        // Passing an existing vector lets several lists be merged into one; ids already present
        // from earlier calls are skipped by the contains check below.
        Vector vPlats = (vResult == null) ? new Vector() : vResult;
        if (sNames == null)
        {
            return vPlats;
        }
        // Every character of sSep is a delimiter, so with ", " both commas and spaces split; e.g.
        // "A, B" gives tokens A and B, each then trimmed.
        StringTokenizer st = new StringTokenizer(sNames, sSep);
        while (st.hasMoreTokens())
        {
            String sName = st.nextToken().trim();
            Integer oPlat = platCommonName2Int(sName);
            if (oPlat == null)
            {
                _logger.warning("Unknown platform: " + sName);
            }
            else if (!vPlats.contains(oPlat))
            {
                vPlats.addElement(oPlat);
            }
        }
        return vPlats;
    }

    /** @return the id of a platform or platform group common name or numeric id, null when unknown */
    public static Integer platCommonName2Int(String sName)
    {
        if (sName == null || sName.length() == 0)
        {
            return null;
        }
        try
        {
            // Any string that parses as an integer is returned as is, even if no platform has that
            // id; e.g. "7" yields 7 without any lookup.
            return Integer.valueOf(sName);
        }
        catch (NumberFormatException e)
        {
            // not a number; look the name up
        }
        for (int iPlat : OiixPlatform.getPlatforms())
        {
            if (sName.equalsIgnoreCase(OiixPlatform.getPlatformCommonName(iPlat)))
            {
                return Integer.valueOf(iPlat);
            }
        }
        // Groups are tried only after every single platform, so a platform whose common name
        // equals a group's wins.
        for (int iGroup : new int[] {OiixPlatform.UNIX_GROUP, OiixPlatform.WINDOWS_GROUP})
        {
            if (sName.equalsIgnoreCase(OiixPlatform.getPlatformCommonName(iGroup)))
            {
                return Integer.valueOf(iGroup);
            }
        }
        return null;
    }

    /** @return whether both arrays hold the same platforms, in any order; two nulls are the same */
    public static boolean arePlatsSame(int[] aiPlats1, int[] aiPlats2)
    {
        if (aiPlats1 == null || aiPlats2 == null)
        {
            // True only when both are null; one null and one array differ.
            return aiPlats1 == aiPlats2;
        }
        // Sorting copies leaves the callers' arrays untouched; e.g. {3,1} and {1,3} both sort to
        // {1,3} and compare equal, while {1,1,3} and {1,3} differ in length.
        int[] a1 = aiPlats1.clone();
        int[] a2 = aiPlats2.clone();
        Arrays.sort(a1);
        Arrays.sort(a2);
        return Arrays.equals(a1, a2);
    }

    /** @return the platforms' common names separated by spaces, "" for null */
    public static String platArrToString(int[] aiPlats)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; aiPlats != null && i < aiPlats.length; i++)
        {
            if (sb.length() > 0)
            {
                sb.append(' ');
            }
            sb.append(OiixPlatform.getPlatformCommonName(aiPlats[i]));
        }
        return sb.toString();
    }

    /** @return the strings joined by FILE_SEP, "" for null */
    public static String strArrToStr(String[] asValues)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; asValues != null && i < asValues.length; i++)
        {
            // Joining {"a","b","c"} gives "a,b,c"; a null element is appended as the text null.
            if (i > 0)
            {
                sb.append(FILE_SEP);
            }
            sb.append(asValues[i]);
        }
        return sb.toString();
    }
}
