package oracle.sysman.nextgen.impl.services.queries;

import com.oracle.glcm.installer.common.util.NativeUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Logger;

import oracle.sysman.nextgen.apis.services.queries.DbQueries;
import oracle.sysman.oii.oiil.OiilQueryException;

public class DbQueriesImpl implements DbQueries
{
    /**
     * Runs once, when the class is loaded. The property value is joined directly to the file name,
     * so it must end with a path separator. No method here is native, so a library that cannot be
     * loaded is logged and the queries still run.
     */
    static
    {
        final String libName = System.getProperty("oracle.installer.NatLibDir")
                + "libqueryDB" + NativeUtils.getNativeLibraryExt();
        try
        {
            System.load(libName);
        }
        catch( final UnsatisfiedLinkError ule )
        {
            Logger.getLogger( DbQueriesImpl.class.getName() ).fine( "Native library not loaded: " + ule.getMessage() );
        }
    }

    @Override
    public boolean isDatabaseUp( final String oracleHome , final String dbName ) throws OiilQueryException
    {
        if( oracleHome != null && dbName != null )
        {
            // The database name is upper-cased: "orcl" gives "<oracleHome>/dbs/lkORCL".
            final String lkFileName = oracleHome + "/dbs/lk" + dbName.toUpperCase();
            final File lkFile = new File( lkFileName );

            // Return false if lk<DBName> does not exist
            if( !lkFile.exists() ) return( false );

            return( isFileExclLocked( lkFileName ) );
        }
        else
        {
            final String exName = "InvalidInputException";
            final String exString = QueryResourceUtil.getString( exName
                    + "_desc" );

            throw new OiilQueryException( exName , exString );
        }
    }

    /**
     * Returns true if another process holds an overlapping lock, and also if the file cannot be
     * opened. Any lock taken here is released at once.
     */
    @Override
    public boolean isFileExclLocked( final String fileName )
    {
        FileLock lock = null;

        try
        {
            final File file = new File( fileName );

            // Opened for writing without truncation: the lock file of a running database must
            // stay as it is.
            final RandomAccessFile raf = new RandomAccessFile( file , "rw" );

            final FileChannel channel = raf.getChannel();

            lock = channel.tryLock();

            if( lock != null )
            {
                lock.release();
            }

            raf.close();
        }

        catch( final IOException ioe )
        {
        }

        return( lock == null );
    }
}
