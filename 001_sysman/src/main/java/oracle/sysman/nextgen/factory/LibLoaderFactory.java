/*
 * Maps a library type code to the matching loader class and builds one for a jar location; every
 * call makes a new loader.
 */
package oracle.sysman.nextgen.factory;

import java.io.IOException;

import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisDialogLibLoader;
import oracle.sysman.oii.oiis.OiisLibraryLoader;
import oracle.sysman.oii.oiis.OiisQueryLibLoader;

/**
 * Creates the loader for a library jar of a given library type.
 */
public final class LibLoaderFactory
{
    /** Library type of action libraries. */
    public static final int ACTION_LIB = 0;
    /** Library type of query libraries. */
    public static final int QUERY_LIB = 1;
    /** Library type of dialog libraries. */
    public static final int DIALOG_LIB = 2;

    private LibLoaderFactory()
    {
    }

    /**
     * @param iLibType 0 action, 1 query, 2 dialog library
     * @param sJarLoc location of the library jar
     * @return the loader, or null for an unknown type
     * @throws IOException when the jar cannot be opened
     */
    public static OiisLibraryLoader getLibLoader(int iLibType, String sJarLoc) throws IOException
    {
        // The case labels are the public constants, so passing 1 gives a query loader. Any value
        // outside 0 to 2, such as 3 or -1, falls to default and yields null without an exception,
        // so the result must be checked before use.
        switch (iLibType)
        {
        case ACTION_LIB:
            return new OiisActionLibLoader(sJarLoc);
        case QUERY_LIB:
            return new OiisQueryLibLoader(sJarLoc);
        case DIALOG_LIB:
            return new OiisDialogLibLoader(sJarLoc);
        default:
            return null;
        }
    }
}
