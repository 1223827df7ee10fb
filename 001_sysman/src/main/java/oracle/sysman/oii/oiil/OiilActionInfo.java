package oracle.sysman.oii.oiil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixPlatform;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides access to the information regarding a native
 * method, native class, actions and action parameters.
 *
 */
public class OiilActionInfo extends OiilLibElemInfo implements Serializable
{
    /**
     * Changing this value stops previously serialized instances from being read back.
     */
    static final long serialVersionUID = -5473066474625915216L;
        Class m_returnType;
        /**
         * Stored as the inverse of visibility; the constructors and setVisible keep the two in
         * step.
         */
        private boolean m_invisible;

        String m_descID;
        /**
         * Initial capacity 2, grown by 2.
         */
        Vector<Serializable> m_arguments = new Vector<Serializable>(2,2);
        Vector<Serializable> m_exceptions = new Vector<Serializable>(2,2);
        Vector<OiilPlatInfo> m_platSpecInfo = new Vector<OiilPlatInfo>(2,2);
    boolean m_bGenericName = false;
    String m_genericClassName;

        /**
         * Support modes compared against m_supportedOnPlatforms. They are static but not final, so
         * every instance compares against the current values.
         */
        public static int OiALL_PLATFORMS = 100;
        public static int OiTHESE_PLATFORMS = 101;
        public static int OiNOT_THESE_PLATFORMS = 102;
        int[] m_platforms;
        /**
         * Every platform is supported until setPlatforms, setSupportedOnPlatforms or the
         * per-platform setActionClassName changes the mode.
         */
        int m_supportedOnPlatforms = OiALL_PLATFORMS;

        /**
         * Slot indexes into the String[4] records built by getUniquePlatInfo.
         */
        private static int METHOD=0;
        private static int NAT_LIB=1;
        private static int NAT_CLASS = 2;
        private static int PLAT=3;
/**
 * Initialize the OiilActionInfo. By default the Action is marked Visible.
 * Use {@link #setVisible(boolean)} method to change it if required.
 *
 * @param name The name of the Action
 */
public OiilActionInfo (String name)
{
    this(name, true);
}

/**
 * Initialize the OiilActionInfo with the given visibility.
 * Use {@link #setVisible(boolean)} method to change it if required.
 *
 * @param name The name of the Action
 * @param visible True if the Action is supposed to be visible. False otherwise
 */
public OiilActionInfo (String name, boolean visible)
{
    super(name);
    m_invisible = ! visible;
}

/**
 * Gets the return type of the action
 * method.
 *
 * @return Class object stating
 * return type.
 */
public Class getReturnType ()
{
    return m_returnType;
}

/**
 * Sets the return type of the action method.
 *
 * @param c The Class obejct stating the return type
 */
public void setReturnType (Class c)
{
    m_returnType = c;
}

/**
 * Checks if the action is visible from the UI perspective.
 *
 * @return True, if the Action is supposed to be visible,
 * False otherwise
 */
public boolean isVisible ()
{
    return ! m_invisible;
}

/**
 * Sets if the action has to visible from the UI perspective or not
 *
 * @param visible True if the action has to be visible. False otherwise
 */
public void setVisible (boolean visible)
{
    m_invisible = ! visible;
}

/**
 * Sets the ID for the description of the
 * action.
 *
 * @param desc The resource ID of the description of
 * the action.
 */
public void setDescription (String desc)
{
    m_descID = desc;
}

/**
 * Gets the description of the action from the
 * resource bundle.
 *
 * @return User readable description of
 * the action.
 */
public String getDescription ()
throws MissingResourceException
{
    // m_descID must be set through setDescription; a key missing from the bundle throws
    // MissingResourceException.
    return getBundle().getString (m_descID);
}

/**
 * Gets the fully qualified internal action class name for the method name
 * corresponding to the class name for the for the given platform.
 * Returns <code>null</code> if there is no entry for this platform.
 *
 * @param <i>platform</i> The platform for which the Action class has to be obtained
 *
 * @return String The class name of the Action class
 */
public String getInternalActionClassName( int platform )
{
    // A generic name wins for every platform, even one with its own entry in m_platSpecInfo.
    if ( m_bGenericName )
    {
        return m_genericClassName;
    }
    int size = m_platSpecInfo.size();
    // If a platform was added twice, the first entry added is returned.
    for( int i = 0; i < size ; i++ )
    {
        OiilPlatInfo mp = m_platSpecInfo.elementAt(i);
        if( mp.getPlatform() == platform )
        {
            return mp.getMethodName();
        }
    }
    return null;
}


/**
 * Gets the user readable fully qualified method name
 * for the given platform. Returns <code>null</code> if there
 * is no entry for this platform.
 *
 * @param <i>platform</i> The platform for which the Action class has to be obtained
 *
 * @return String The class name of the Action class
 */
public String getActionClassName( int platform )
{
    // Gives the same result as getInternalActionClassName.
    if ( m_bGenericName )
    {
        return m_genericClassName;
    }
    int size = m_platSpecInfo.size();
    for( int i = 0; i < size ; i++ )
    {
        OiilPlatInfo mp = m_platSpecInfo.elementAt(i);
        if( mp.getPlatform() == platform )
        {
            return mp.getMethodName();
        }
    }
    return null;
}

/**
 * Gets the native libraries for the Action.
 * @param platform the platform of interest
 * @return The array of native libraries
 */
public String[] getNativeLibraryNames( int platform )
{
    // Ignores the generic name: returns null when only setActionClassName(String) was used.
    int size = m_platSpecInfo.size();
    for( int i = 0; i < size ; i++ )
    {
        OiilPlatInfo mp = m_platSpecInfo.elementAt(i);
        if( mp.getPlatform() == platform )
        {
            return mp.getNativeLibraryNames();
        }
    }
    return null;
}

/**
 * Gets the native class names for the Action.
 * @param platform the platform of interest
 * @return The array of native classe's name
 */
public String[] getNativeClassNames( int platform )
{
    int size = m_platSpecInfo.size();
    for( int i = 0; i < size ; i++ )
    {
        OiilPlatInfo mp = m_platSpecInfo.elementAt(i);
        if( mp.getPlatform() == platform )
        {
            return mp.getNativeClassNames();
        }
    }
    return null;
}

/**
 * Sets the name of the action class to be invoked for the perfoming the associated action
 * on all platforms.
 *
 * @param <i>name</i> The fully qualified method name which performs this action
 * (Example: oracle.sysman.oii.oiio.oiior.OiioirInventory.add)
 *
 */
public void setActionClassName(String name)
{
    // Leaves m_supportedOnPlatforms and m_platforms unchanged.
    m_bGenericName = true;
    m_genericClassName = name;
}

/**
 * Sets the name of action class to be invoked for performing the associated action
 * on this platform.
 * NOTE: If the action is supported on a set of platforms, this action has to be
 * called once for every platform.
 *
 * @param <i>name</i> The fully qualified method name which performs this action
 * (Example: oracle.sysman.oii.oiio.oiior.OiioirInventory.add)
 *
 * @param <i>platform</i> The platform for which this information applies
 *
 * @param <i>nativeLibraryNames</i> The native library files that need to loaded before calling
 * the method which would give this native lib <b>entry point</b>
 *
 * @param <i>nativeLoaderClassNames</i> The Java classes required to load the native libraries.
 */
public void setActionClassName(String name, int platform, String[] nativeLibraryNames,
                               String[] nativeLoaderClassNames)
{
    OiilPlatInfo mp = new OiilPlatInfo (name, platform,
                                        nativeLibraryNames, nativeLoaderClassNames);
    m_platSpecInfo.addElement (mp);
    // Only the mode changes here. isActionSupportedOnPlatform and getPlatforms read m_platforms,
    // which only setPlatforms fills, not m_platSpecInfo.
    m_supportedOnPlatforms = OiTHESE_PLATFORMS;
}


/**
 * Gets the i<sup>th</sup> argument for the action method.
 * @return The argument for the action method
 */
public OiilActionArg getArgument (int i)
{
    return (OiilActionArg) m_arguments.elementAt (i);
}

public void addArgument (OiilActionArg actionArg)
{
    m_arguments.addElement (actionArg);
}
public void addException (OiilExceptionInfo exception)
{
    m_exceptions.addElement (exception);
}

public Enumeration<Serializable> getAllArguments()
{
    return m_arguments.elements();
}

public Enumeration<Serializable> getAllExceptions ()
{
    return m_exceptions.elements();
}
public int getNumberOfArguments()
{
    return m_arguments.size();
}
public int getNumberOfExceptions()
{
    return m_exceptions.size();
}

public OiilExceptionInfo getException (int i)
{
    return (OiilExceptionInfo) m_exceptions.elementAt (i);
}

private int getSupportedOnPlatforms()
{
    return m_supportedOnPlatforms;
}

/**
 * @return <i>true</i> if this action is supported on all platforms and
 * <i>false</i> otherwise.
 *
 */
public boolean isActionSupportedOnAllPlatforms()
{
    if( m_supportedOnPlatforms == OiALL_PLATFORMS )
        return true;
    return false;
}

/**
 *
 * @param platform The plaform of interest
 * @return <i>true</i> if this action is supported on the platform passed in,
 * <i>false</i> otherwise
 */
public boolean isActionSupportedOnPlatform(int platform)
{
    if( getSupportedOnPlatforms() == OiTHESE_PLATFORMS ||
        getSupportedOnPlatforms() == OiNOT_THESE_PLATFORMS )
    {
        // In these modes m_platforms must be non-null. A listed platform is supported in
        // OiTHESE_PLATFORMS mode and every other one in OiNOT_THESE_PLATFORMS mode. Any other
        // mode value reaches the final false.
        boolean bListed = false;
        int i = m_platforms.length;
        for( int j = 0; j < i ; j++ )
        {
            if( m_platforms[j] == platform )
                bListed = true;
        }
        return bListed == (getSupportedOnPlatforms() == OiTHESE_PLATFORMS);
    }
    else if( getSupportedOnPlatforms() == OiALL_PLATFORMS )
    {
        return true;
    }
    return false;
}

/**
 * Gets all the platforms on which this action is supported.
 *
 * @return int[] the array of platforms on which this action is supported
 * @see oracle.sysman.oii.oiix.OiixPlatform
 */
public int[] getPlatforms()
{
    if( m_supportedOnPlatforms == OiALL_PLATFORMS )
    {
        return OiixPlatform.getPlatforms();
    }
    if( m_supportedOnPlatforms == OiTHESE_PLATFORMS )
    {
        return m_platforms;
    }
    if( m_supportedOnPlatforms == OiNOT_THESE_PLATFORMS )
    {
        // All known platforms except the listed ones.
        int[] all = OiixPlatform.getPlatforms();
        int[] kept = new int[all.length];
        int n = 0;
        for( int j = 0; j < all.length; j++ )
        {
            if( isActionSupportedOnPlatform(all[j]) )
                kept[n++] = all[j];
        }
        return java.util.Arrays.copyOf(kept, n);
    }
    // Unknown modes yield an empty array.
    return new int[0];
}

/**
 * Sets the platforms on which this action is supported.
 * The flag value OiTHESE_PLATFORMS indicates that this action is only supported
 * on the platforms included in the array if platforms.
 * The flag value OiNOT_THESE_PLATFORMS indicates that this action is supported
 * on all platforms except the ones included in the array of platforms.
 *
 * @param pt The flag value indicating whether the plaforms
 * in the array are included as supported platform or non supported platfroms.
 *
 */
public void setSupportedOnPlatforms(int pt)
{
    // The value is stored unchecked; m_platforms is left as it is.
    m_supportedOnPlatforms = pt;
}

/**
 * Sets the platforms on which thie Action is supported.
 * This method gives the value OiTHESE_PLATFORMS to the action and gives
 * the platform information passed in.
 *
 * @param <i>pts</i> The array of plaforms on which this action is supported
 *
 * @see oracle.sysman.oii.oiix.OiixPlatform
 */
public void setPlatforms(int[] pts)
{
    // The array is held by reference, and the mode becomes OiTHESE_PLATFORMS.
    m_platforms = pts;
    m_supportedOnPlatforms = OiTHESE_PLATFORMS;
}

@Override
public void setBundle(OiixJarResourceBundle rb)
{
    // Arguments and exceptions get the bundle so their own descriptions resolve. Ones added after
    // this call don't receive it.
    super.setBundle(rb);

    Enumeration<Serializable> argEnum = getAllArguments();
    while(argEnum.hasMoreElements())
    {
        OiilActionArg arg = (OiilActionArg)argEnum.nextElement();
        arg.setBundle(rb);
    }

    Enumeration<Serializable> excEnum = getAllExceptions();
    while(excEnum.hasMoreElements())
    {
        OiilExceptionInfo ex = (OiilExceptionInfo)excEnum.nextElement();
        ex.setBundle(rb);
    }
}

/**
 * Builds the element named sLibType. PLATS is written only when the action has a restricted
 * platform set that differs from libPlats.
 */
Element getXMLElement(Document document, String sLibType, int[] libPlats)
throws IOException
{
    String[] platInfo;
    // Define the XML element for Action.
    Element xmlActionInfo = document.createElement (sLibType);

    // Add the name-id attribute to the element.
    xmlActionInfo.setAttribute ("EXT_NAME_ID", m_name);


    // Add the desc-id attribute to the element.
    xmlActionInfo.setAttribute ("DESC_ID", m_descID);

    // If the action method is generic to all platforms get it.
    if (m_bGenericName)
            xmlActionInfo.setAttribute ("ENTRY_POINT", m_genericClassName);
    // In either case, add the attribute only if all the plats of the action and
    // library are not same.
    // getPlatforms gives the supported platforms in both restricted modes.
    if (!isActionSupportedOnAllPlatforms() &&
                 !OiilXMLHelper.arePlatsSame(libPlats, getPlatforms()))
            xmlActionInfo.setAttribute ("PLATS",
                                        OiilXMLHelper.platArrToString (getPlatforms()));

    // Add the visible attribute to the element.
    xmlActionInfo.setAttribute ("VISIBLE", isVisible () ?
                        "TRUE" : "FALSE");

    // Add the return-type attribute to the element.
    if (getReturnType () != null)
        xmlActionInfo.setAttribute ("RETURN_TYPE", getReturnType ().getName ());

    // Add the deprecated description to the element.
    if (isDeprecated ())
    {
        xmlActionInfo.setAttribute ("DEPR", "TRUE");
        if (getDeprecatedDescription () != null)
            xmlActionInfo.setAttribute ("DEPR_ID", getDeprecatedDescription ());
    }

        Vector<String[]> uniquePlatInfo = null;

    // Check if all the method and other platform information is same.
    // If so there is no need to add the PLAT_SPECIFIC element.
    boolean bPlatInfoGenerated = false;
        // uniquePlatInfo stays null for a generic name or no per-platform entries, and then no
        // PLAT_SPECIFIC element is written.
        if (!m_bGenericName && m_platSpecInfo.size() > 0)
    {
        // Get the unique plat info.
                uniquePlatInfo = getUniquePlatInfo ();

                // If same then generate just one PLAT_SPECIFIC element and add all
                // the plats into that single element.
                if (uniquePlatInfo.size() == 1)
                {
                // One shared record with blank native library and class lists collapses into a
                // single ENTRY_POINT attribute. The PLAT_SPECIFIC element below is then still
                // appended, but empty.
                String[] pInfo = uniquePlatInfo.elementAt (0);

                // In this case there will be no native libraries and native classes.
                if (pInfo[NAT_LIB].trim().length() == 0 &&
                        pInfo[NAT_CLASS].trim().length() == 0)
                {
                    xmlActionInfo.setAttribute ("ENTRY_POINT", pInfo[METHOD]);
                    bPlatInfoGenerated = true;
                }
            }
    }

    // Create the argument-list element - tag
    Element xmlArgList = document.createElement ("ARGUMENT_LIST");
    Enumeration argEnum = getAllArguments();

    // Process all the arguments.
    while (argEnum != null && argEnum.hasMoreElements ())
    {
        OiilActionArg arg = (OiilActionArg) argEnum.nextElement ();
        // Each argument is serialized with this action's generic flag and its platform array.
        xmlArgList.appendChild (arg.getXMLElement (document, m_bGenericName, m_platforms));
    }

    // Append the above created argument-list element to the action
    // element.
    xmlActionInfo.appendChild (xmlArgList);

    // Create the exception-list element - tag
    Element xmlExcList = document.createElement ("EXCEPTION_LIST");
    Enumeration excEnum = getAllExceptions ();

    // Process all the exceptions
    while (excEnum != null && excEnum.hasMoreElements ())
    {
        // Process one exception at a time.
        OiilExceptionInfo exc = (OiilExceptionInfo) excEnum.nextElement();
        xmlExcList.appendChild (exc.getXMLElement (document));
    }

    // Append the above created exception-list element to the action
    // element.
    xmlActionInfo.appendChild (xmlExcList);

    // If platform-specific information was collected
    if (uniquePlatInfo != null)
    {
	    // Create the PLAT_SPECIFIC list.
	    Element xmlPlatSp = document.createElement ("PLAT_SPECIFIC");

            // Process the uniquePlatInfo vector unless already written as ENTRY_POINT
	    for (int i = 0; !bPlatInfoGenerated && i < uniquePlatInfo.size (); i++)
	    {
	        // Obtain the platform information to process.
	            platInfo = uniquePlatInfo.elementAt (i);

	        // Create the PLATS XML element.
	        Element xmlPlats = document.createElement ("PLATS");
	        // ID holds the space-separated common names of every platform sharing this record.
	        xmlPlats.setAttribute ("ID", platInfo[PLAT]);
	        xmlPlatSp.appendChild (xmlPlats);

	        // Create the entry-point.
	        Element xmlEP = document.createElement ("ENTRY_POINT");
	        xmlEP.setAttribute ("FILE", platInfo[METHOD]);
	        xmlPlatSp.appendChild (xmlEP);

	        // Create the native-libraries list.
	        Element xmlNatLib = document.createElement ("NATIVE_LIBRARIES");
	        xmlNatLib.setAttribute ("FILE", platInfo[NAT_LIB]);
	        xmlPlatSp.appendChild (xmlNatLib);

	        // Create the library-class.
	        Element xmlLC = document.createElement ("LIBRARY_CLASS");
	        xmlLC.setAttribute ("FILE", platInfo[NAT_CLASS]);
	        xmlPlatSp.appendChild (xmlLC);
	    }

            // Append the PLAT_SPECIFIC list to the action element.
            xmlActionInfo.appendChild (xmlPlatSp);
        }

    return xmlActionInfo;
}

private Vector<String[]> getUniquePlatInfo()
{
	// Vector that is going to hold the unique records.
	Vector<String[]> uniquePlatInfo = new Vector<String[]>();
        // Process the Plat Specific Information
        for(int i = 0; i < m_platSpecInfo.size(); i++)
        {
            // Obtain the Plat spec information.
			OiilPlatInfo pInfo = m_platSpecInfo.elementAt(i);
            // Four slots indexed by METHOD, NAT_LIB, NAT_CLASS and PLAT.
            String[] platSpInfo = new String[4];
			// Entry point.
            platSpInfo[METHOD] = pInfo.getMethodName();
			// Native libraries.
            platSpInfo[NAT_LIB] = OiilXMLHelper.strArrToStr (pInfo.getNativeLibraryNames ());
			// Native classes.
            platSpInfo[NAT_CLASS] = OiilXMLHelper.strArrToStr (pInfo.getNativeClassNames ());
			// Platform common name.
            platSpInfo[PLAT] = OiixPlatform.getPlatformCommonName (pInfo.getPlatform());
            // Now search this info in the to-be-returned vector and concat.
            boolean bFound = false;
            for (int j = 0; j < uniquePlatInfo.size (); j++)
	    {
                    String[] savedPlatInfo = uniquePlatInfo.elementAt (j);
                    // Records match on method, native libraries and native classes; matching
                    // entries only extend the platform list. Example: entries for platforms named
                    // X and Y with identical values yield one record whose PLAT is "X Y".
                    if (platSpInfo[METHOD].equals(savedPlatInfo[METHOD]) &&
                            platSpInfo[NAT_LIB].equals(savedPlatInfo[NAT_LIB]) &&
                            platSpInfo[NAT_CLASS].equals(savedPlatInfo[NAT_CLASS]) )
                {
                    // Update the platform information.
                    savedPlatInfo[PLAT] += " "+ platSpInfo[PLAT];
                    bFound = true;
                    break;
	}
            }
            // Order of first appearance is kept, so the output follows the order of
            // setActionClassName calls.
            if (!bFound)
                    uniquePlatInfo.addElement (platSpInfo);
        }
        return uniquePlatInfo;
}
}
