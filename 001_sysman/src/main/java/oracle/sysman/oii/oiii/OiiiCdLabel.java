/*
 * Reads a disk's label from a Java properties file at the disk's root and keeps its number and
 * label. Until readLabelFile succeeds, the getters report disk 1 and a null label.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The label of one disk of a multi-disk stage, read from the properties file LABEL_FILE at the
 * disk's root (keys LABEL and NUMBER). A label not read yet is disk 1 with no label.
 */
public class OiiiCdLabel
{
    /** Name of the label file at the root of a disk. */
    public static final String LABEL_FILE = "disk.label";

    private String m_label;
    /**
     * Starts at 1, so a disk whose label file was never read, or whose file has no NUMBER key,
     * counts as the first disk.
     */
    private int m_number = 1;

    /**
     * Reads the label file of a disk.
     * @param sDiskDir the disk's root directory
     * @throws IOException when the file is missing, unreadable or its NUMBER is not a number
     */
    public void readLabelFile(String sDiskDir) throws IOException
    {
        Properties props = new Properties();
        // try-with-resources closes the stream even when load throws; a missing file surfaces as
        // the FileNotFoundException of FileInputStream, which is an IOException.
        try (InputStream is = new FileInputStream(new File(sDiskDir, LABEL_FILE)))
        {
            props.load(is);
        }
        // A missing NUMBER defaults to "1", and trim lets a value such as " 2 " parse as 2.
        String sNumber = props.getProperty("NUMBER", "1").trim();
        try
        {
            m_number = Integer.parseInt(sNumber);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Bad disk number " + sNumber + " in " + sDiskDir);
        }
        // Null when the file has no LABEL key, and that null replaces any label read before.
        m_label = props.getProperty("LABEL");
    }

    /** @return the disk's label, null before a label file was read */
    public String getLabel()
    {
        return m_label;
    }

    /** @return the disk's number, 1 before a label file was read */
    public int getNumber()
    {
        return m_number;
    }
}
