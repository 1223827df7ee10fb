/*
 * Answers file questions: whether a path or URL exists, a DLL's version, whether a file is in use,
 * and whether some text occurs in a file. Errors become OiilQueryException. Each description is
 * read from QueryResourceUtil under a key built from the exception name, with "%1%" replaced by
 * the file name through OiixInstantiateString. The DLL and in-use queries check that the file
 * exists, then delegate to OiixFileOps and map native failures. stringExists does its own input
 * checks and then scans the file line by line.
 */
package oracle.sysman.nextgen.impl.services.queries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.sysman.nextgen.apis.services.queries.FileQueries;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;

public class FileQueriesImpl implements FileQueries
{
    @Override
    public boolean exists( final String fileName )
    {
        // Starts as true and is set to false only on the failure paths below.
        Boolean bExists = new Boolean( true );

        // Non-HTTP names are checked as local paths. HTTP locations are probed by actually opening
        // a stream on them.
        if( ! OiixPathOps.isHttpLocation( fileName ) )
        {
            final File fileObj = new File( fileName );
            if( ! fileObj.exists() )
            {
                bExists = new Boolean( false );
            }
        } 
        else
        {
            InputStream is = null;

            try
            {
                // A name that cannot form a URL lands in the MalformedURLException branch and
                // counts as missing.
                final String pathName = OiixPathOps.getStandardForm( fileName );
                final URL url = new URL( pathName );

                is = url.openStream();

                // If is is not null i.e open succeeded.
                is.close();
            } 
            catch( final MalformedURLException me )
            {
                bExists = new Boolean( false );
            }
            catch( final IOException ie )
            {
                // Any failure to open the stream, such as an HTTP error or an unreachable host,
                // reports the location as missing rather than throwing.
                bExists = new Boolean( false );
            }
            finally
            {
                if( is != null )
                {
                    try
                    {
                        is.close();
                    }
                    catch( final IOException ie )
                    {
                    }
                }
            }
        }
        return( bExists );
    }

    @Override
    public String getDLLVersionw32( final String fileName  ) throws OiilQueryException
    {
        final File fileObj = new File( fileName );
        // The file is checked before the native call, so a missing file always reports
        // FileNotFoundException and never a native error.
        if( ! fileObj.exists() )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );

            values[ 0 ] = new String( fileName );
            String descStr = QueryResourceUtil.getString( "FileNotFoundException_desc" );

            descStr = OiixInstantiateString.processString(
                    descStr ,
                    variables ,
                    values );

            throw new OiilQueryException( "FileNotFoundException" , descStr );
        }

        String retVal = null;

        try
        {
            retVal = OiixFileOps.getDllVersion( fileName );
        } 
        catch( final OiilNativeException ne )
        {
        	System.out.println("OiilNativeException is thrown ");
            // The native exception string picks the resource key: a string "X" reads "X_desc" and
            // is also the exception name that callers see.
            final String exName = ne.getExceptionString();
            final String errString = QueryResourceUtil.getString( exName + "_desc" );
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            String descStr = new String();
            values[ 0 ] = new String(fileName);
            descStr = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException(
                    exName ,
                    descStr );
        }

        return( new String( retVal ) );
    }

    @Override
    public Boolean isFileInUsew32( final String fileName ,
            final boolean throwException ) throws OiilQueryException
    {

        final File fileObj = new File( fileName );

        // This uses the same existence check and message as getDLLVersionw32.
        if( ! fileObj.exists() )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );

            values[ 0 ] = new String( fileName );
            String descStr = QueryResourceUtil.getString( "FileNotFoundException_desc" );

            descStr = OiixInstantiateString.processString(
                    descStr ,
                    variables ,
                    values );

            throw new OiilQueryException(
                    "FileNotFoundException" ,
                    descStr );
        }

        Boolean retVal = null;

        try
        {
            // The native boolean is boxed, so retVal is non-null from here on and can be unboxed
            // in the check below.
            retVal = new Boolean( OiixFileOps.isFileInUse( fileName ) );
        }

        catch( final OiilNativeException ne )
        {

            final String exName = ne.getExceptionString();

            final String errString = QueryResourceUtil.getString( exName + "_desc" );
            String descStr = new String( errString );
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];
            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( fileName );
            descStr = OiixInstantiateString.processString(
                    descStr ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , descStr );
        }

        // When throwException is true, an in-use file raises FileInUseException. In that mode the
        // method only ever returns false or throws.
        if( throwException && retVal )
        {

            final String exName = "FileInUseException";
            final String errString = QueryResourceUtil.getString( exName + "_desc" );

            String descStr = new String( errString );
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];
            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( fileName );
            descStr = OiixInstantiateString.processString(
                    descStr ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , descStr );
        }

        return( retVal );
    }

    @Override
    public boolean stringExists( 
            final String searchString ,
            final String fileName ) throws OiilQueryException
    {
        // This form always searches case-sensitively.
        return stringExists( searchString , fileName , false );
    }

    @Override
    public boolean stringExists( 
            String searchString ,
            final String fileName ,
            final boolean ignoreCase ) throws OiilQueryException
    {
        String line = "";
        boolean bCanRead = true;

        final File file = new File( fileName );

        // Ensure that the search string is not empty
        if( searchString.length() == 0 )
        {
            final int severity = 2;
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = "%1%";

            values[ 0 ] = new String( fileName );
            final String exName = "EmptyStringException_name";
            final String errString = QueryResourceUtil.getString( "EmptyStringException_desc" );

            final String exString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , exString , severity );
        }

        // Ensure that the file exists
        if( !file.exists() )
        {
            final int severity = 2;
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = "%1%";

            values[ 0 ] = new String( fileName );
            final String exName = "FileNotFoundException_name";
            final String errString = QueryResourceUtil.getString( "FileNotFoundException_desc" );

            final String exString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , exString , severity );
        }

        // Check if we can read the file
        try
        {
            // canRead can throw SecurityException under a security manager. That case is treated
            // the same as unreadable.
            bCanRead = file.canRead();
        }
        catch( final SecurityException se )
        {
            bCanRead = false;
        }
        if( !bCanRead )
        {
            final int severity = 2;
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = "%1%";

            values[ 0 ] = new String( fileName );
            final String exName = "InsufficientPrivilegesExeception_name";
            final String errString = QueryResourceUtil
                    .getString( "InsufficientPrivilegesException_desc" );

            final String exString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , exString , severity );
        }

        if( ignoreCase )
        {
            // Both sides are lowercased with the default locale. For example, searching "Error"
            // with ignoreCase matches the line "FATAL ERROR" as "fatal error".
            searchString = searchString.toLowerCase();
        }

        try
        {
            // No charset is given, so the file is decoded with the platform default charset.
            final BufferedReader br = new BufferedReader( new InputStreamReader(
                    new FileInputStream( fileName ) ) );
            do
            {
                // while readLine doesn't = null
                line = br.readLine();
                if( line != null )
                {

                    if( ignoreCase )
                    {
                        // set line to it's lower case equivalent
                        line = line.toLowerCase();
                    }

                    // check if the string is in the line
                    if( line.indexOf( searchString ) >= 0 )
                    {
                        // close the file
                        br.close();
                        // The boxed TRUE is unboxed to the boolean return type.
                        return Boolean.TRUE;
                    }
                }
            } 
            while( line != null );
            // close the file
            br.close();
            // The loop ends when readLine returns null at end of file, so reaching here means no
            // line matched.
            return false;

        } catch( final IOException ioe )
        {
            // throw an exception
            final int severity = 2;
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = "%1%";

            values[ 0 ] = new String( fileName );
            // A read failure part-way through the file throws rather than returning a partial
            // result.
            final String exName = "IOException_name";
            final String errString = QueryResourceUtil.getString( "IOException_desc" );

            final String exString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName , exString , severity );
        }

    }
}
