/*
 * Holds one patch record and converts it to and from a single text line of six fields joined by
 * DATA_SEPARATOR. The String constructor parses a line through loadData, and getCompleteData
 * writes one back. Blank fields are written as "#" and read back as empty strings. The two set
 * fields go through getStringSet, which reads comma-separated text. display gives a readable form
 * that the constructor cannot parse.
 */
package oracle.sysman.nextgen.config;

import com.oracle.cie.nextgen.common.utils.Util;

import java.util.HashSet;
import java.util.Set;

/**
 * One patch record as a single text line of six fields separated by DATA_SEPARATOR: component
 * name, component version, unique id, patch id, bug ids, languages.
 */
public class PatchMetaData
{
    /**
     * The field values must not contain this separator, because an extra ":" splits into more
     * entries and shifts every later field.
     */
    private static String DATA_SEPARATOR = ":";

    private String        uniqueId;

    private String        compName;

    private String        compVersion;
                          
    private String        patchId;
                          
    private Set<String>   bugIds;

    private Set<String>   languages;

    public PatchMetaData()
    {
    }

    public PatchMetaData( String lineData )
    {
        loadData( lineData );
    }

    public String getUniqueId()
    {
        return this.uniqueId;
    }

    public void setUniqueId( String uniqueId )
    {
        this.uniqueId = uniqueId;
    }

    public String getCompName()
    {
        return this.compName;
    }

    public void setCompName( String compName )
    {
        this.compName = compName;
    }

    public String getCompVersion()
    {
        return this.compVersion;
    }

    public void setCompVersion( String compVersion )
    {
        this.compVersion = compVersion;
    }

    public String getPatchId()
    {
        return this.patchId;
    }

    public void setPatchId( String patchId )
    {
        this.patchId = patchId;
    }

    public Set<String> getBugIds()
    {
        return this.bugIds;
    }

    public void setBugIds( Set<String> bugIds )
    {
        this.bugIds = bugIds;
    }

    public Set<String> getLanguages()
    {
        return this.languages;
    }

    public void setLanguages( Set<String> languages )
    {
        this.languages = languages;
    }

    private void loadData( String lineData )
    {
        // A null or blank line leaves every field null rather than empty.
        if( Util.isNullOrBlank( lineData , true ) )
            return;

        // String.split drops trailing empty strings, so
        // getCompleteData writes "#" for blank fields to keep six entries; fewer than six throws
        // ArrayIndexOutOfBoundsException.
        String[] data = lineData.split( DATA_SEPARATOR );

        compName        = readLineData( data[0] );
        compVersion     = readLineData( data[1] );
        uniqueId        = readLineData( data[2] );
        patchId         = readLineData( data[3] );
        // A blank field comes back as "", so getStringSet returns an empty set rather than null.
        bugIds          = PatchMetaData.getStringSet( readLineData( data[4] ) );
        languages       = PatchMetaData.getStringSet( readLineData( data[5] ) );
    }

    public String getCompleteData()
    {
        // Pass the result back to the constructor only after removing the trailing "\n".
        // Otherwise, with blank languages, the last field reads "#\n", which is not "#", and trims
        // to the set {"#"}.
        return getLineData( compName ) + DATA_SEPARATOR
                + getLineData( compVersion ) + DATA_SEPARATOR
                + getLineData( uniqueId ) + DATA_SEPARATOR
                + getLineData( patchId ) + DATA_SEPARATOR
                + getLineData( Util.getString( getBugIds() ) ) + DATA_SEPARATOR
                + getLineData( Util.getString( getLanguages() ) )
                + "\n";
    }

    private static String getLineData( String data )
    {
        return( Util.isNullOrBlank( data , true ) ? "#" : data );
    }

    private static String readLineData( String data )
    {
        // Because "#" marks a blank field, a real value of "#" cannot round-trip: it reads back as
        // "".
        return( "#".equals( data ) ? "" : data );
    }

    public String display()
    {
        return( "Component=" + compName + DATA_SEPARATOR + compVersion + "\n" +
        		"UniqueId=" + uniqueId + "\n" +
        		"PatchId=" + patchId + "\n" +
        		"BugIds=[" + Util.getString( getBugIds() ) + "]\n" +
        		"Languages=[" + Util.getString( getLanguages() ) + "]" 
                );
    }
    
    /**
     * Only the whole string is trimmed, not the elements. " a, b " gives {"a", " b"}, and "a,a"
     * collapses to {"a"}. A string of only commas splits to a zero-length array, because split
     * drops trailing empty strings.
     */
    public static Set<String> getStringSet( String data )
    {
        // comma separated string is read and returned as HashSet<String>
        if( data == null || data.trim().length() == 0 )
            return new HashSet<String>( 0 );
    
        data = data.trim();
    
        String[] array = data.split( "," );
    
        if( ! Util.isEmpty( array ) )
        {
            Set<String> set = new HashSet<String>( array.length );
    
            for( String s : array )
                set.add( s );
    
            return( set );
        }
    
        return new HashSet<String>( 0 );
    }
}
