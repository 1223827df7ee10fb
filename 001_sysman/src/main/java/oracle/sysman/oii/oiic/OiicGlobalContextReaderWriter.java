/*
 * Base of the classes that store a chain's OiicGlobalContext in a file and read it back. The
 * concrete class is chosen by name at run time through getGlobalContextReaderWriter, and
 * getGlobalContextXMLFilePath supplies the common file location.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;

/**
 * Saves the global context of a chain of sessions to a file and reads it back, so a chain can go
 * on in a later run.
 */
public abstract class OiicGlobalContextReaderWriter
{
    private static final Logger _logger = Logger.getLogger(OiicGlobalContextReaderWriter.class.getName());

    /** Base name of the global context file. */
    public static final String GLOBAL_CONTEXT_FILE = "globalcontext";

    /**
     * Creates the reader-writer of the given class.
     * @param sClassName a subclass with a public no-argument constructor
     * @return the instance, or null when it cannot be created
     */
    public static OiicGlobalContextReaderWriter getGlobalContextReaderWriter(String sClassName)
    {
        try
        {
            // Reflection needs an accessible no-argument constructor. A missing class, a missing
            // or inaccessible constructor, a constructor that throws, or a class that is not a
            // subclass all end in the warning and null, so callers must check for null.
            return (OiicGlobalContextReaderWriter) Class.forName(sClassName).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            _logger.warning("Cannot create the global context reader " + sClassName + ": " + e);
            return null;
        }
    }

    /**
     * @param oGlobalContext the context to fill
     * @param sFilePath the file to read
     */
    public abstract void readGlobalContextFile(OiicGlobalContext oGlobalContext, String sFilePath);

    /**
     * @param oGlobalContext the context to save
     * @param sPathToFirstOH the home of the first session of the chain
     */
    public abstract void writeGlobalContextFile(OiicGlobalContext oGlobalContext, String sPathToFirstOH);

    /**
     * @param sFirstOH the home of the first session, or null
     * @return the path of the global context file without extension: in the inventory directory of
     *         that home, else in the temporary directory
     */
    public String getGlobalContextXMLFilePath(String sFirstOH)
    {
        // For example, a first home /u01/home gives /u01/home, then INVENTORY_DIR, then
        // globalcontext, while null gives globalcontext in java.io.tmpdir; no extension is added
        // here.
        File fDir = (sFirstOH == null) ? new File(System.getProperty("java.io.tmpdir"))
                                       : new File(sFirstOH, OiiiInstallAreaControl.INVENTORY_DIR);
        return new File(fDir, GLOBAL_CONTEXT_FILE).getPath();
    }
}
