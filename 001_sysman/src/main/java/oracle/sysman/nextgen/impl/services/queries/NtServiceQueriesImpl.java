/*
 * Wraps the OiixServiceOps service queries in the query-service API. An
 * OiipgPlatformNotSupportedException is swallowed, so the method returns its initial value
 * instead: null for the arrays and the exe name, and -1 for the integer queries. An
 * OiilNativeException whose string is "X" becomes an OiilQueryException named "XException", with
 * its description read under "XException_desc". The single-service queries also put the service
 * name into "%1%" of that description.
 */
package oracle.sysman.nextgen.impl.services.queries;

import oracle.sysman.nextgen.apis.services.queries.NtServiceQueries;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiip.oiipg.OiipgPlatformNotSupportedException;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixServiceOps;

public class NtServiceQueriesImpl implements NtServiceQueries
{
    @Override
    public String[] ntGetAllOracleServicesw32() throws OiilQueryException
    {
        String[] retVal = null;

        try
        {
            // The result is cast to String[]. The all-services query below keeps the plain
            // Object[] form.
            retVal = (String[]) OiixServiceOps.getAllOracleServices();
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing!
        }

        catch( final OiilNativeException ne )
        {
            final String exName = ne.getExceptionString();
            // Unlike the file queries, "Exception" is appended to the native string before
            // "_desc". The list queries substitute nothing, because no service name is involved.
            final String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( retVal );
    }

    @Override
    public Object[] ntGetAllServicesw32() throws OiilQueryException
    {
        Object[] retVal = null;

        try
        {
            retVal = OiixServiceOps.getAllServices();
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing!
        }

        catch( final OiilNativeException ne )
        {
            final String exName = ne.getExceptionString();
            final String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( retVal );
    }

    @Override
    public Integer ssntGetServiceErrorControlw32( final String sServiceName )
            throws OiilQueryException
    {
        // The -1 survives only when the platform is unsupported, and it is boxed, so callers see
        // -1 rather than null.
        int retVal = -1;

        try
        {
            retVal = OiixServiceOps.getServiceErrorControl( sServiceName );
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing
        }

        catch( final OiilNativeException ne )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            // The service name fills "%1%" in the localized message. Each per-service method below
            // does the same.
            values[ 0 ] = new String( sServiceName );
            final String exName = ne.getExceptionString();
            String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            errString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( new Integer( retVal ) );
    }

    @Override
    public String ssntGetServiceExeNamew32( final String sServiceName )
            throws OiilQueryException
    {
        // The string query has no numeric sentinel, so an unsupported platform yields null.
        String retVal = null;

        try
        {
            retVal = OiixServiceOps.getServiceExeName( sServiceName );
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // do nothing!
        } catch( final OiilNativeException ne )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( sServiceName );
            final String exName = ne.getExceptionString();
            String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            errString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( retVal );
    }

    @Override
    public Integer ntGetServiceStartTypew32( final String sServiceName )
            throws OiilQueryException
    {
        // The -1 is returned, boxed, when the platform is unsupported. It is the same sentinel as
        // the error-control query.
        int retVal = -1;

        try
        {
            retVal = OiixServiceOps.getServiceStartType( sServiceName );
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing!
        }

        catch( final OiilNativeException ne )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( sServiceName );
            final String exName = ne.getExceptionString();
            String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            errString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( new Integer( retVal ) );
    }

    @Override
    public Integer ssntGetServiceTypew32( final String sServiceName )
            throws OiilQueryException
    {
        // The -1 sentinel again stands for an unsupported platform, so callers must tell it apart
        // from real type values.
        int retVal = -1;

        try
        {
            retVal = OiixServiceOps.getServiceType( sServiceName );
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing!
        }

        catch( final OiilNativeException ne )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( sServiceName );
            final String exName = ne.getExceptionString();
            String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            errString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        return( new Integer( retVal ) );
    }

    @Override
    public Integer ssntQueryServicew32( final String sServiceName )
            throws OiilQueryException
    {
        // As with the other integer queries, -1 is returned when the platform is unsupported, and
        // native failures throw instead.
        int retVal = -1;

        try
        {
            retVal = OiixServiceOps.queryService( sServiceName );
        }

        catch( final OiipgPlatformNotSupportedException oe )
        {
            // Do nothing!
        }

        catch( final OiilNativeException ne )
        {
            final String[] variables = new String[ 1 ];
            final String[] values = new String[ 1 ];

            variables[ 0 ] = new String( "%1%" );
            values[ 0 ] = new String( sServiceName );
            final String exName = ne.getExceptionString();
            String errString = QueryResourceUtil.getString( exName + "Exception_desc" );

            errString = OiixInstantiateString.processString(
                    errString ,
                    variables ,
                    values );

            throw new OiilQueryException( exName + "Exception" , errString );
        }

        // The result is always boxed here, so this method never returns null.
        return( new Integer( retVal ) );
    }
}
