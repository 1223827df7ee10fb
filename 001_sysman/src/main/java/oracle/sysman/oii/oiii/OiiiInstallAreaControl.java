/*
 * Manages one installation inventory area per canonical inventory directory and exposes the paths,
 * resource bundles, locks and lifecycle around it. Callers reach an instance through getInstance
 * or getInstallAreaControl, which resolve the inventory location, reuse a cached instance from
 * _instances or build one with createAreaControl, and record it in the s_instAreaControl
 * singleton. Building an instance checks or creates the directory, then loads the inventory and
 * fills its holes while holding a reader lock. The path helpers compute central-area locations for
 * home index 0 and locations under "<home>/inventory" for other homes. reset clears every cached
 * instance and the singleton, after which the next getInstance rebuilds from disk.
 */
package oracle.sysman.oii.oiii;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.inventory.InventoryUtils;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixResourceVariants;

public class OiiiInstallAreaControl extends OiiiTargetAreaControl {
private static final Logger _logger = Logger
    .getLogger(OiiiInstallAreaControl.class.getName());

/**
 * Boolean.getBoolean is true only when the system property is set to "true" (case ignored); when
 * set, extra stack traces are logged at finest level.
 */
private static final boolean _debug = Boolean
    .getBoolean("oracle.installer.debug.ncc");

/**
 * Static, so the attach-home root script message in writeOHInvLoc is printed at most once per JVM,
 * not once per instance.
 */
public static boolean printFlag = true;

public static final String VARIABLE_NAME = "ID";
public static final String RESOURCES_DIR = "resources";
public static final String LOGS_DIR = "logs";
public static final String LOCKS_DIR = "locks";
private static final String CLUSTER_DIR = "cluster";
public static final String INVENTORY_DIR = "inventory";
public static final String INVENTORY_BACKUP_DIR = "backup";

public static final String XML_INSTALLLOG_FILENAME = "installlog.xml";
public static final String XML_INVENTORY_FILENAME = "inventory.xml";
public static final String XML_CONTENTS_DIR = "ContentsXML";
public static final String XML_MAKE_DIR = "make";
public static final String XML_COMPS_FILENAME = "comps.xml";
public static final String XML_COMPS_NEW_FILENAME = "comps.new.xml";
public static final String XML_COMPS_BACKUP_FILENAME = "comps.xml.bak";
public static final String XML_OHINFO_FILENAME = "oraclehomeproperties.xml";

private static final String XML_ACTIONS_DIR = "Actions";
private static final String XML_DIALOGS_DIR = "Dialogs";
private static final String XML_QUERIES_DIR = "Queries";

public static final String XML_COMPCONTEXT_FILENAME = "context.xml";
public static final String XML_CONFIGLOG_FILENAME = "configlog.xml";
public static final String XML_CONFIGTOOLS_FILENAME = "configtools.xml";
public static final String XML_IP1_INSTALL_LOG_FILENAME  = "installIP1Log.xml";
public static final String XML_IP2_INSTALL_LOG_FILENAME  = "installIP2Log.xml";
public static final String XML_LINK_INSTALL_LOG_FILENAME = "installLinkLog.xml";

public static final String OH_LOG_DIR = "cfgtoollogs";

public static final String CFGFW_LOG_DIR = "cfgfw";

static final String XML_COMPONENTS_DIR = "Components";
static final String XML_ONEOFFS_DIR = "oneoffs";

public static final String SCRIPTS_DIR = "Scripts";
static final String TEMPLATES_DIR = "Templates";
static final String REMOVED_FILES_DIR = "RemovedFiles";

public static final String CLONE_DIR = "Clone";

private static final String ROOTSH_FILENAME = "root.sh";
public static final String ORAINST_FILENAME = "oraInst.loc";

public static final String INV_LOC_FILENAME = "inv.loc";

private static final String CONFIG_XML_DIR_RLT_PATH = "inventory/ContentsXML/ConfigXML/";

private static final String OUI_CONFIG_VARIABLES_XML_FILE_NAME = "OuiConfigVariables";

private static final String ENV_VARS_PROPERTIES_FILENAME = "envVars.properties";
private static final String ENV_VARS_PROPERTIES_FILE_RLT_LOC = "install/";

/**
 * Values returned by getAccessLevel and named by accessLevelString; they map reader lock, writer
 * lock and no lock respectively.
 */
public static final int ACCESSLEVEL_READ = 0;
public static final int ACCESSLEVEL_READWRITE = 1;
public static final int ACCESSLEVEL_READ_LOCKLESS = 2;

private int m_nAccessLevel = ACCESSLEVEL_READ_LOCKLESS;

/**
 * Last instance handed out by the getInstance family; volatile so a thread reading it without
 * holding a lock sees the latest assignment.
 */
private volatile static OiiiInstallAreaControl s_instAreaControl = null;

/**
 * Cache of live instances keyed by canonical inventory root; the constructor adds entries,
 * createAreaControl removes a failed one and reset clears it.
 */
private static final HashMap<String, OiiiInstallAreaControl> _instances 
	= new HashMap<String, OiiiInstallAreaControl>();

/**
 * Built in initialize from the same inventory object as m_areaInv; the file-map lookups below use
 * it.
 */
private OiiiFileMapInventory m_fileMapInv = null;

private boolean m_bDeinstallMode = false;

private OiiiInstallAreaControl(String installRoot) throws IOException {
    super(installRoot);
    
    // The key is the area root as the superclass stores it; getInstance looks entries up by the
    // canonical path, so both forms must agree for a cached instance to be found.
    String canonical = getAreaRoot();
    if (_instances.get(canonical) != null) {
    	String msg = "OiiiInstallAreaControl exists already: " + canonical;
    	_logger.severe(msg);
    	if (_debug) {
    		_logger.finest(StringUtil.getStackTrace(new Throwable()));
    	}
    }
    
    // On a duplicate root the severe message above is only logged; this put replaces the earlier
    // entry with the new instance.
    _instances.put(canonical,this);
}

private void loadInstallInventory() throws IOException {
	initialize();
}

// concurrency: none
private OiiiInstallInventory initialize() throws IOException {
	// m_areaInv must be assigned before the homes are read, since the inventory was constructed
	// with this control and the path helpers reach it through getInstallInventory.
	OiiiInstallInventory inv = new OiiiInstallInventory(this);
	m_areaInv = inv;
	m_fileMapInv = new OiiiFileMapInventory(inv);
	inv.readHomesNCC(true);
	// Partial loading is sized by the number of homes just read, so this must follow readHomesNCC.
	inv.initPartialLoad(inv.getHomes().size());

	return inv;
}

@Override
public ResourceBundle getResourceBundle(OiiiCompInvEntry ce) {
    ResourceBundle rb = null;
    
    // A null entry, or one that is not an install component entry, yields null without touching
    // the file system.
    if (null == ce) {
		return rb;
    }
    if (ce instanceof OiiiInstallCompInvEntry) {
    	OiiiInstallCompInvEntry ice = (OiiiInstallCompInvEntry) ce; 
		
 		rb = this.loadResourceBundleFromPropertiesFile(ice);
 		 
	    // if loading from defaultcomponent.properties, 
	    // inventory/Components/ComponentName/ComponentVersion/resources/CompID.properties fails
	    // getting it from Jar file
		if (null == rb) {
			// Reached both when no properties file exists for any variant and when the first
			// existing file fails to parse.
			rb = this.loadResourceBundleFromJar(ice);
		}
	}
    
    return rb;
}

private ResourceBundle loadResourceBundleFromPropertiesFile(OiiiInstallCompInvEntry ice) {
	
	ResourceBundle rb = null;
    String natResLoc = null;
    
    String resourceBaseXML = null;
    String sXMLInvLoc = ice.getLocationInXMLInventory();
    
    if (sXMLInvLoc != null) {
    	// Built as <inventory of the entry's home>/<XML inventory location>/resources/CompID; each
    	// variant string v is then appended with ".properties" to form a candidate file name.
    	resourceBaseXML = OiixPathOps.concatPath(this.getInventoryLocForHome(ice
			.getOHIndex()), sXMLInvLoc);
		resourceBaseXML = OiixPathOps.concatPath(resourceBaseXML,
			RESOURCES_DIR);
		resourceBaseXML = OiixPathOps.concatPath(resourceBaseXML, "CompID");
    }

    boolean foundResource = false;
    Set<String> vars = OiixResourceVariants.genResourceVariants();

    PropertyResourceBundle prb = null;

    Iterator<String> itr = vars.iterator();
    // The loop stops at the first variant whose file exists, even if reading it then fails,
    // leaving rb null so getResourceBundle falls back to the jar.
    while (itr.hasNext() && !foundResource) {

		String variant = itr.next();
		String resLoc = null;
		boolean bCheckXMLLoc = (resourceBaseXML != null);
	
		if (bCheckXMLLoc) {
		    resLoc = resourceBaseXML + variant + ".properties";
		    natResLoc = OiixPathOps.getNativeForm(resLoc);
		    foundResource = Util.isFileExists(natResLoc);
	
		    if (!foundResource) {
		    	continue;
		    }
		}
	
		FileInputStream is = null;
		// PropertyResourceBundle reads the stream fully in its constructor, so closing it in
		// finally does not affect the returned bundle.
		try {
		    is = new FileInputStream(natResLoc);
		    prb = new PropertyResourceBundle(is);
		    rb = (ResourceBundle) prb;
		} catch (Exception exp) {
		    //ignore for now
		    _logger.info("Cannot load resource for " + ice);
		    _logger.finest(StringUtil.getStackTrace(exp));
		} finally {
		    if (is != null) {
		    	try {
		    		is.close();
		    	} catch (Exception e) {
                    // ignored
                }
		    }
		}
    }

    return rb;
}

private ResourceBundle loadResourceBundleFromJar(OiiiInstallCompInvEntry ice) {
	
	ResourceBundle rb = null;
	String jarFile = null;
	String inventoryDir = this.getInventoryLocForHome(ice.getOHIndex());
    
    OiisCompProperties oCompProps = ice.getCompProperties();
    
    // Without component properties or a known inventory directory there is nothing to locate a jar
    // from.
    if (null == oCompProps || null == inventoryDir || inventoryDir.length() == 0) {
    	return null;    	
    }
    
    OiisCompJarInfo oCompJarInfo = oCompProps.getCompJarInfo();
    
   String  installDefLoc            = null;
   String  resourceBundleClassName  = null;
   String  resourceClassName        = null; 
    
  // get the jar file path from the component properties
  if (null != oCompJarInfo) {
	
	  resourceClassName        = oCompJarInfo.getResourcesClass();
	  resourceBundleClassName  = oCompJarInfo.getResourceBundleClass();	 	
	  installDefLoc            = ice.getInstallDefnLoc();
  }
  
  _logger.info("### Inside loadResourceBundleFromJar method");
  _logger.info("### Component properties: resourceClassName = " + resourceClassName + " resourceBundleClassName = " + resourceBundleClassName + 
		  	" Inventory-Dir = " + inventoryDir + " . Jar-file Name = : " + ice.getJarName() + " getInstallDefnLoc = " + ice.getInstallDefnLoc());
  
  if ( null != installDefLoc) {
	  
	  // A leading "../" is removed and the rest is resolved under inventoryDir; for example
	  // inventoryDir "/oh/inventory" and "../Scripts" give "/oh/inventory/Scripts", and the jar
	  // name such as "install0.jar" is appended next.
	  if (installDefLoc.startsWith("../")) {
		  
		  if (installDefLoc.length() > 3) {
			  jarFile = OiixPathOps.concatPath(inventoryDir, installDefLoc.substring(3));  
		  }
	  } else {	  	  
		  jarFile = OiixPathOps.concatPath(inventoryDir, installDefLoc);
	  }
	  
	  jarFile = OiixPathOps.concatPath(jarFile, ice.getJarName());	  
		 
	  _logger.info("### install<n>.jar file path = " + jarFile); 
 }
  
  // Loading is attempted only when a jar path and a resources class name are both known; any
  // failure below is logged at info level and null is returned.
  if (true == validateParams(jarFile, resourceBundleClassName, resourceClassName)) {
	  
	  try {	   
	   OiixJarClassLoader jarloader = OiixJarClassLoader.createLoader(jarFile);	   
	   // The bundle is pulled from classes inside the jar for the default locale; the class loader
	   // is created per call and not cached.
	   rb = OiixJarResourceBundle.extractLanguageBundle(jarloader, 
	    		  												   resourceBundleClassName,
	    		  												   OiixLanguage.getDefaultLocale(),
	    		  												   resourceClassName);
	   if ( rb != null && rb.getLocale() != null) {
		    _logger.info("### Resource Bundle Language Loaded from JarFile : " + rb.getLocale().getLanguage());
	  }
	  
	  } catch (java.io.IOException e) {
		  _logger.info(" IOException :" + e.getMessage());
	  } catch (ClassNotFoundException e) {
		  _logger.info(" ClassNotFoundException :" + e.getMessage());
	  } catch (InstantiationException e) {
		  _logger.info(" InstantiationException :" + e.getMessage());
	  } catch (IllegalAccessException e) {
		  _logger.info(" IllegalAccessException :" + e.getMessage());
	  } catch (Exception e) {
		  _logger.info(" Exception :" + e.getMessage());		          
	  }	    
  }
	return rb;	
}

/**
 * True only when jarFile and resourceClassName are both non-empty; resourceBundleClassName is not
 * checked.
 */
private boolean validateParams(String jarFile, String resourceBundleClassName, String resourceClassName) {
	
	// resourceBundleClassName can be null
	if (false == StringUtil.isNullOrEmpty(jarFile) &&  
		false == StringUtil.isNullOrEmpty(resourceClassName)) {
		return true;
	}
	return false;
}
public OiiiInstallInventory getInstallInventory() {
    // Cast holds because initialize always stores an OiiiInstallInventory as m_areaInv.
    return (OiiiInstallInventory)this.getAreaInventory(); 
}

// for compatibility
public static OiiiTargetAreaControl getInventoryAreaControl() {
	_logger.severe("getInventoryAreaControl() is deprecated");
	
	return getInstallAreaControl();
}

// reader/writer
public void saveInstallInventory() 
throws IOException, OiifbCancelException {
	saveInstallInventoryNCC();
}

/**
 * Synchronized on this instance so two saves through the same control do not interleave.
 */
public synchronized void saveInstallInventoryNCC() 
throws IOException, OiifbCancelException {
	_logger.info("Saving the Central Inventory");
    if (_debug) {
    	_logger.finest(StringUtil.getStackTrace(new Throwable()));
    }
	
	OiiiInstallInventory installInv = this.getInstallInventory();

	// A dirty central inventory without a writer lock is only warned about; the save still
	// proceeds.
	if (installInv.isCentralInvDirty() 
		&& (getLockState() != S_WRITER_LOCK)) {
		String msg = OiixResourceBundle.getString("S_NO_WRITE_LOCK", 
			new String[] {getAreaRoot()});
		_logger.warning(msg);
	}
	
	try {
		// Homes are updated before the inventory is written so the saved file reflects the latest
		// home list.
		installInv.updateHomesNCC();
		installInv.saveInventory();		
	} catch (Exception e) {
		_logger.warning(StringUtil.getStackTrace(e));
		// Any failure, checked or not, reaches the caller as an IOException wrapping the cause.
		throw new IOException(e);
	} finally {
		// The writer lock is released whether or not the save succeeded, so a caller must take it
		// again before another save.
		releaseWriterLock();
	}
}

// if startIndex is 0, then InstallJarName is install0.jar
String getAvailableInstallJarName(int homeIndex, int startIndex) {
    // Probes install<n>.jar in the home's Scripts directory from startIndex upward and returns the
    // first name with no file; with install0.jar and install1.jar present and startIndex 0 the
    // result is "install2.jar".
    String scriptsLoc = getScriptsLoc(homeIndex);
    
    for (; ; startIndex++) {
	    String jarName = "install" + startIndex + ".jar";
	    String loc = OiixPathOps.concatPath(scriptsLoc, jarName);
	    
	    loc = OiixPathOps.getNativeForm(loc);
	    
	    if (!Util.isFileExists(loc)) {
	        return jarName;
	    }
    }
}

/**
 * Same lookup as getInstallAreaControl but it leaves the singleton to getInstance and only logs
 * failures, returning null.
 */
public static OiiiInstallAreaControl getInstallAreaControlInternal() {
	OiiiInstallAreaControl iac = null;
	
    try {
    	iac = OiiiInstallAreaControl.getInstance();
    }
    catch (Exception e) {
    	_logger.warning("getInstallAreaControlInternal: "+e.toString());
    }
    
   return iac;
}

public static OiiiInstallAreaControl getInstallAreaControl() {
    if (_debug) {
    	_logger.finest(StringUtil.getStackTrace(new Throwable()));
    	}
   
	OiiiInstallAreaControl iac = null;
	
    try {
    	iac = OiiiInstallAreaControl.getInstance();
    } catch (Exception e2) {
    	_logger.warning("getInstallAreaControl: "+e2.toString());
    }
    
    // getInstance normally updates the singleton itself, so a mismatch here is only logged before
    // the assignment below.
    if (iac != s_instAreaControl) {
    	_logger.warning("@ncc: Overwriting previous install area control: iac=" 
    		+ iac + " s_instAreaControl=" + s_instAreaControl);   	
    }
    
    // A failed lookup stores null into the singleton as well as returning it.
    s_instAreaControl = iac;
    return iac;
}

// can not be null
public static OiiiInstallAreaControl getInstance() throws IOException { 
	String invLoc;
	
    try {
		// A missing inventory location is turned into null so that getInstance(String) applies its
		// own fallback chain.
		invLoc = getInventoryLocation();
	} catch (OiiiInventoryDoesNotExistException e) {
		invLoc = null;
	}
	
    return getInstance(invLoc);
}

// can not be null
public static OiiiInstallAreaControl getInstance(String invLoc) 
throws IOException {
	// The location is tried in order: the argument, the configured inventory location, then the
	// default location; if all are empty an IOException is thrown, so the method returns a value
	// or throws.
	if (StringUtil.isNullOrEmpty(invLoc)) {
		try {
			invLoc = getInventoryLocation();
		} catch (OiiiInventoryDoesNotExistException e) {
			// ignored; the default location is tried next
		}
	}
    
    if (StringUtil.isNullOrEmpty(invLoc)) {
    	invLoc = NextGenInventoryUtil.getDefaultInventoryLocation();
    }
    
    if (StringUtil.isNullOrEmpty(invLoc)) {
    	throw new IOException("can't determine Central Inventory location");
    }
    
    // Canonicalising collapses different spellings of one directory, such as
    // "/u01/app/../app/oraInventory" and "/u01/app/oraInventory", into a single cache key.
    invLoc = Util.getCanonicalPath(invLoc);
    
    OiiiInstallAreaControl iac = _instances.get(invLoc);
        
    if (iac != null) {
    	// An existing cached instance wins over the current singleton; the singleton is repointed
    	// to it and the change logged.
    	if (s_instAreaControl != null && iac != s_instAreaControl) {
    		_logger.severe("@ncc: Existing OiiiInstallAreaControl (" 
				+ s_instAreaControl.getAreaRoot()
				+ ") does not represent the inventory at " 
				+ invLoc + "; overwriting existing singleton");
    		_logger.finest(StringUtil.getStackTrace(new Throwable()));
    		s_instAreaControl = iac;
    	}
    }
    else {
        // A fresh instance is also made the singleton, so the last location asked for becomes the
        // default for getInstallAreaControl callers.
        iac = createAreaControl(invLoc);
    	s_instAreaControl = iac;
    }
    
    return iac;
}

private static OiiiInstallAreaControl createAreaControl(String invLoc) 
throws IOException {
	_logger.finest("createAreaControl: invLoc=" + invLoc);
	
    if (_debug) {
    	_logger.finest(StringUtil.getStackTrace(new Throwable()));
    }

    if (StringUtil.isNullOrEmpty(invLoc)) {
    	throw new IllegalArgumentException("invLoc");
    }
    
    try {
        // Best effort: writing the inventory pointer on a clean machine may fail, and the
        // directory checks below still decide whether creation continues.
        OiiiInstallAreaControl.createInvPtrFile(invLoc, null);	// give it a chance to create inv if needed
    }catch (IOException e) {
    	// ignore
    	_logger.finest(StringUtil.getStackTrace(e));
    }catch (OiiiInventoryException e) {
    	// ignore
    	_logger.finest(StringUtil.getStackTrace(e));
    }
    
    {  
        File f = new File(invLoc);
        
        if (f.exists()) {
    	    // An existing path must be a directory the process can read, write and traverse;
    	    // otherwise creation stops with the localized error.
    	    if (!f.isDirectory() 
    		     || !f.canRead() || !f.canWrite() || !f.canExecute()) {
                String msg = OiixResourceBundle.getString("S_ERR_INV_LOC_NOT_READABLE",
			                                 new String[] { invLoc });
                _logger.severe(msg);
                throw new IOException(msg);
    	    }
        }
        else {
    	    // mkdirs also creates missing parents; a false result means the directory could not be
    	    // made and creation is abandoned.
    	    if (!f.mkdirs()) {
                String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","S_INV_LOC_CREATE_ERR",
                                                          new String[] {invLoc });
                _logger.severe(msg);
                throw new IOException(msg);
            }
    	    _logger.finest("Created invLoc: " + invLoc);
        }
        
    }
    
    OiiiInstallAreaControl result;

    // Construction and loading happen while holding the cache lock so another thread using the
    // same monitor does not see a half-loaded instance.
    synchronized (_instances) {
    	result = new OiiiInstallAreaControl(invLoc);
        
        try {
            // A reader lock is held while loading the inventory and filling its holes, and is
            // released in finally whether or not the load succeeds.
            result.grabReaderLock();	// for the possible upgrade
            
            result.loadInstallInventory();
            result.fillInventoryHoles();
        } catch (Exception e) {
        	_logger.warning(StringUtil.getStackTrace(e));
    		_logger.finest("removing instance " + result.getAreaRoot());
        	// A failed load removes the entry the constructor added, so a later getInstance
        	// retries from scratch instead of reusing the broken instance.
        	_instances.remove(result.getAreaRoot());
            throw new IOException(e);
        } finally {
            result.releaseReaderLock();  // upgrade done
        }
    }
    
    return result;
}

public static void setInstallAreaControl(OiiiInstallAreaControl instAreaControl) {
	throw new IllegalStateException("setInstallAreaControl() not supported");
}

// not static
public synchronized void release() {
    // Writer lock first, then reader lock, the order in which a holder of both would give them up.
    releaseWriterLock();
    releaseReaderLock();
}

// releases and disposes all instances and removes the singleton
public static synchronized void reset() {
	_logger.finest("@ncc: reset");
	// no exception handling
	boolean found = false;
	
	for (OiiiInstallAreaControl iac : _instances.values()) {
		if(iac !=null){
			iac.release();
		
			// The inventory is disposed and dropped so the instance no longer holds loaded data.
			if (iac.m_areaInv != null) {
				iac.m_areaInv.dispose();
				iac.m_areaInv = null;
			}
			
			if (iac == s_instAreaControl) {
				found = true;
			}
		}
	}
	
	_instances.clear();

	// Handles a singleton that is no longer in the cache, for example one replaced in _instances
	// by a later constructor call.
	if (!found && s_instAreaControl != null) {
    	_logger.warning("@ncc: found==false");
    	s_instAreaControl.release();
    	
    	if (s_instAreaControl.m_areaInv != null) {
    		s_instAreaControl.m_areaInv.dispose();
    		s_instAreaControl.m_areaInv = null;
    	}
	}
	
	s_instAreaControl = null;
}


/**
 * Unlike reset, this releases locks but neither disposes the inventories nor clears the cache, so
 * getInstance can still return the same instances afterwards.
 */
public static synchronized void dispose() {
	_logger.warning("@ncc: dispose() is deprecated");
	_logger.warning(StringUtil.getStackTrace(new Throwable()));
	// no exception handling
	boolean found = false;
	
	for (OiiiInstallAreaControl iac : _instances.values()) {
		if(iac !=null){
			iac.release();
		
			if (iac == s_instAreaControl) {
				found = true;
			}
		}
	}

	if (!found && s_instAreaControl != null) {
    	_logger.warning("@ncc: found==false");
    	s_instAreaControl.release();
	}
	
	// A final release in case the singleton still reports locks after the passes above.
	if (s_instAreaControl != null && s_instAreaControl.isLocked()) { 
		_logger.warning("@ncc: disposing s_instAreaControl with outstanding locks");
		s_instAreaControl.release();
	}

	s_instAreaControl = null;
}

public static void disposeInternal() {
    	reset();
}

// derives the access level from the current lock state
public int getAccessLevel() {
	int result = m_nAccessLevel;
	
	_logger.warning("getAccessLevel() is deprecated");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));

	// Each branch overwrites the initial value, so the result depends only on the current lock
	// state.
	switch (getLockState()) {
	case S_READER_LOCK:
		result = ACCESSLEVEL_READ;
		break;
	case S_WRITER_LOCK:
		result = ACCESSLEVEL_READWRITE;
		break;
	default:
		result = ACCESSLEVEL_READ_LOCKLESS;
		break;
	}
	_logger.fine("@ncc: getAccessLevel="+result);

	return result;
}

/**
 * Used for log text; any value other than the three constants, for example 7, gives "UNKNOWN".
 */
public static String accessLevelString(int accessLevel) {
	switch (accessLevel) {
	case OiiiInstallAreaControl.ACCESSLEVEL_READ:
		return "READ";
	case OiiiInstallAreaControl.ACCESSLEVEL_READWRITE:
		return "READWRITE";
	case OiiiInstallAreaControl.ACCESSLEVEL_READ_LOCKLESS:
		return "LOCKLESS";
	}
	
	return "UNKNOWN";
}

public String getLogsLoc() {
    return genLogLoc(LOGS_DIR);
}

public String getLocksDir() {
    return OiixPathOps.concatPath(getAreaRoot(), LOCKS_DIR);
}

//       Only for compatibility; don't use
public static void setInventoryAreaControl(OiiiTargetAreaControl invAreaCtrl) {
	_logger.severe("setInventoryAreaControl() not supported");
}

public static void initAreaControl(int nAccessLevel) 
throws IOException, 
OiiiInventoryDoesNotExistException {
	String invLoc = getInventoryLocation();
    
    s_instAreaControl = OiiiInstallAreaControl.getInstance(invLoc);
}

/**
 * Falls back from the configured location to the default one and throws the localized exception
 * only when both are null or empty.
 */
private static String getInventoryLocation() 
throws OiiiInventoryDoesNotExistException {
    String invLoc = null;
    invLoc = NextGenInventoryUtil.getInventoryLocation();

    if (StringUtil.isNullOrEmpty(invLoc, true)) {
    	invLoc = NextGenInventoryUtil.getDefaultInventoryLocation();
    }

    if (StringUtil.isNullOrEmpty(invLoc, true)) {
    	_logger.severe(StringUtil.getStackTrace(new Throwable()));
    	throw new OiiiInventoryDoesNotExistException
    		(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                      "S_INV_LOC_NULL_ERR"));
    }
    
    return invLoc;
}

public static void initAreaControl(String invLoc) 
throws IOException {
	initAreaControl(invLoc, ACCESSLEVEL_READWRITE);
}

public static synchronized void initAreaControl(String invLoc, int nAccessLevel) 
throws IOException {
    	_logger.finest("@ncc: initAreaControl: invLoc=" + invLoc 
    		+ " nAccessLevel=" + accessLevelString(nAccessLevel));
        if (_debug) {
                _logger.finest(StringUtil.getStackTrace(new Throwable()));
        }
    
    s_instAreaControl = OiiiInstallAreaControl.getInstance(invLoc);
}


public void writeOHInvLoc(String sOHLoc) {
	// Detach-home and deinstall runs leave both the home pointer file and the central pointer file
	// untouched.
	boolean isDetachHome = OiixInstallUtil.isOptionSet("oracle.installer.detachHome");
	boolean isDeinstall = OiixInstallUtil.isOptionSet("oracle.installer.deinstall");

	if (isDetachHome || isDeinstall) {

		_logger.info("Not writing inventory pointer file for Oracle Home " + sOHLoc
				+ ": isDetachHome=" + isDetachHome + " isDeinstall="
				+ isDeinstall);

		return;	// don't update any of the files
	}
	
	String invLoc = getAreaRoot();
	
	String group = null;
	boolean isUnix = OiixPlatform.isUnix();
	
	// On Unix the group comes from the inst_group property and, if that is missing or unreadable,
	// from the current process group; on other platforms it stays null.
	if (isUnix) {
		try {
	        Properties props = OiipgPropertyLoader.getUnixProps();
	        
	        group = (String)props.get("inst_group");
		} catch (Exception e) {
	        _logger.finest(e.getMessage());
		}
	
		if (StringUtil.isNullOrEmpty(group)) {
		    group = OiipgBootstrap.getCurrentGroupName();
		}
	}
	
	// update the OH inventory pointer file
	File f = InventoryUtils.getInvPtrFileForOracleHome(sOHLoc, isUnix);
	String ohInvPtrLoc = f.getAbsolutePath();
	// The pointer file is rewritten only when its stored values differ from the inventory location
	// and group computed here.
	if (OiipgBootstrap.checkInvPtrFile(invLoc, group, ohInvPtrLoc)) {
		_logger.fine("Existing inventory pointer file " + ohInvPtrLoc 
				+ " has same property values, therefore not updating it");
	}		
	else {
		try {
			if (f.exists()) {
		        _logger.fine("Overwriting existing inventory pointer file " + ohInvPtrLoc);
			}
	        OiipgBootstrap.modifyOraInstLoc(invLoc, ohInvPtrLoc, group);
		} catch (IOException e) {
	        _logger.finest("Unable to write " + ohInvPtrLoc);
	        _logger.finest(e.getMessage());
	        // A failed write ends the method, so the attach-home message below is not printed in
	        // that case.
	        return;			// can't update the main inventory pointer file then either
		}		
	}
	
   boolean isAttachHome = OiixInstallUtil.isAttachHomeMode();
   
   if (isUnix && isAttachHome) {
		String invPtrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
		
		// In attach-home mode on Unix, a missing or unreadable central pointer file means the root
		// script still has to be run, so its location is reported.
		if (!Util.isFileExists(invPtrLoc) 
			|| !(new File(invPtrLoc)).canRead()) {
			if (printFlag) {
		        printFlag = false; // print only for the first time
		
		        String rootScriptLoc = OiipgBootstrap.getRootScriptLoc(invLoc);
		        if (!StringUtil.isNullOrEmpty(rootScriptLoc, true)) {
		        	String msg = OiixResourceBundle.getString(
		                    "oracle.sysman.oii.oiir.OiirRuntimeRes",
		                    "S_BS_EXEC_ROOTSH_ATTACHHOME",new String[] { rootScriptLoc });
		
		            // The console copy is suppressed when the custom node list option is set; the
		            // log copy is always written.
		            if (!OiixInstallUtil.isOptionSet("oracle.installer.setCustomNodelist")) {
		            	OiiolTextLogger.writeMessageToConsole(msg);
		            }
		            _logger.info(msg );
		        }
		    }
		}
	}
}

// returns the relative location
public String getXMLCompRelativeLoc(OiiiCompInstallID cid, int homeIndex) {
    // For a component with name N and version V the result is "Components/N/V/"; homeIndex does
    // not affect it and any non-component type throws from getXMLCollectionDir.
    return getXMLCollectionDir(cid.getCompType()) + '/'
    		+ cid.getName() + '/'
    		+ cid.getVersion() + '/';
}

// returns the relative location
public static String getXMLCompRelativeLoc(OiiiCompInstallID cid) {
    return getXMLCollectionDir(cid.getCompType()) + '/'
    		+ cid.getName() + '/'
    		+ cid.getVersion() + '/';
}

public String getXMLCompFullLoc(OiiiCompInstallID cid, int homeIndex) {
    String sLoc = getXMLCompRelativeLoc(cid, homeIndex);
    
    sLoc = OiixPathOps.concatPath(getInventoryLocForHome(homeIndex), sLoc);
    // Ensures a trailing separator before conversion to standard form, so callers can append a
    // file name directly.
    sLoc = OiixPathOps.directorify(sLoc);
    return OiixPathOps.getStandardForm(sLoc);
}

public String getOHClusterLoc(String homeLoc) {

	String homeLocStandard = OiixPathOps.getStandardForm(homeLoc);
	homeLocStandard = OiixPathOps.directorify(homeLocStandard);
	// For home "/u01/oh" this builds "/u01/oh/inventory/cluster" and converts it to native form;
	// directorify guarantees exactly one separator before "inventory".
	String clusterLocStandard = homeLocStandard +
    							OiiiInstallAreaControl.INVENTORY_DIR + '/' +
    							OiiiInstallAreaControl.CLUSTER_DIR;
	
    return OiixPathOps.getNativeForm(clusterLocStandard);
}

public String getXMLOneoffFullLoc(OiiiOneoffInstallID oid, int homeIndex) {
    return getXMLOneoffFullLoc(oid);
}

// do we need homeIndex?
public String getXMLOneoffFullLoc(OiiiOneoffInstallID oid) {
    // The result is relative, "oneoffs/<id>/", and is not joined to any home or inventory root.
    String sLoc = XML_ONEOFFS_DIR;
    
    sLoc = OiixPathOps.concatPath(sLoc, oid.getID());
    sLoc = OiixPathOps.directorify(sLoc);
    return OiixPathOps.getStandardForm(sLoc);
}

/**
 * The type is S_ACTIONS, S_QUERIES or S_DIALOGS; any other value throws. homeIndex is not used.
 */
public String getXMLLibRelativeLoc(OiiiLibraryID lid, int type, int homeIndex) {
    String sDir = "";
    
    switch (type) {
    case OiiiLibType.S_ACTIONS:
        sDir = XML_ACTIONS_DIR;
        break;
    case OiiiLibType.S_QUERIES:
        sDir = XML_QUERIES_DIR;
        break;
    case OiiiLibType.S_DIALOGS:
        sDir = XML_DIALOGS_DIR;
        break;
    default:
        throw new IllegalArgumentException("Unknown library type: "+type);
    }
    // For S_ACTIONS with library name N and version V the result is "Actions/N/V/".
    return sDir+'/'+lid.getName()+'/'+lid.getVersion()+'/';
}

private static String getXMLCollectionDir(int compType) {
    // Only component types are accepted; every other value is rejected with
    // IllegalArgumentException.
    switch (compType) {
    case OiiiCompType.S_COMPONENT:
        return XML_COMPONENTS_DIR;
    default:
        throw new IllegalArgumentException("Unknown component type: " + compType);
    }
}

/**
 * Returns the location of the inventory file
 */
public String getInventoryFileLoc() {
    String sFileName = XML_INVENTORY_FILENAME;
    // Home index 0 selects the central area's contents directory, so this always points at the
    // central inventory.xml.
    String sPath = getContentsDir(0);
    
    return OiixPathOps.concatPath(sPath, sFileName);
}

// concurrency: none (this method)
String getContentsDir(int homeIndex) {
	String sPath = ""; 
	
	// Index 0 is the central area under the inventory root; any other index resolves to
	// <home>/inventory/ContentsXML/ using the home location recorded in the loaded inventory.
	if (homeIndex == 0) {
		sPath = genFileSysLoc(XML_CONTENTS_DIR);
	}
	else {
	    OiiiInstallInventory installInv = getInstallInventory();
	    sPath = installInv.getHomeLocation(homeIndex);
	    sPath = OiixPathOps.concatPath(sPath, INVENTORY_DIR);
	    sPath = OiixPathOps.concatPath(sPath, XML_CONTENTS_DIR);
	    sPath = OiixPathOps.directorify(sPath);
	}
	
	return sPath;
}

public String getXMLCompsFileLoc(int homeIndex) {
    String sLoc = getContentsDir(homeIndex);
    
    sLoc = OiixPathOps.concatPath(sLoc, XML_COMPS_FILENAME);
    
    sLoc = OiixPathOps.getStandardForm(sLoc);

    return sLoc;
}

public static String getXMLCompsFileLoc(String sHomeLoc) {
    // Builds <home>/inventory/ContentsXML/comps.xml from a home path without consulting the loaded
    // inventory, so it works before any instance exists.
    String sLoc = OiixPathOps.concatPath(sHomeLoc,INVENTORY_DIR);
    
    sLoc = OiixPathOps.concatPath(sLoc,XML_CONTENTS_DIR);
    sLoc = OiixPathOps.concatPath(sLoc,XML_COMPS_FILENAME);

    return sLoc;
}

public static String getConfigToolLogsLoc(String sHomeLoc) {
	throw new IllegalStateException("getConfigToolLogsLoc() not supported");
}

public static String getOHPropertiesFileLoc(String sHomeLoc) {
    return OiixPathOps.concatPath(getContentsDirForHome(sHomeLoc), XML_OHINFO_FILENAME);
}

private static String getContentsDirForHome(String sHomeLoc) {
    String sContentsXMLLoc = null;

	sContentsXMLLoc = OiixPathOps.concatPath(sHomeLoc,INVENTORY_DIR);
	sContentsXMLLoc = OiixPathOps.concatPath(sContentsXMLLoc,XML_CONTENTS_DIR);
    
    return OiixPathOps.directorify(sContentsXMLLoc);
}

public static String getMakeDirForHome(String sHomeLoc) {
    String sMakeXMLLoc = OiixPathOps.concatPath(sHomeLoc,INVENTORY_DIR);
	sMakeXMLLoc = OiixPathOps.concatPath(sMakeXMLLoc,XML_MAKE_DIR);
    
    return OiixPathOps.directorify(sMakeXMLLoc);
}

public String getXMLLibsFileLoc(int homeIndex) {
    String sLoc = getContentsDir(homeIndex);
    
    sLoc = OiixPathOps.concatPath(sLoc, "libs.xml");
    
    return OiixPathOps.getStandardForm(sLoc);
}

public String getScriptsLoc(int homeIndex) {
	return OiixPathOps.concatPath(getInventoryLocForHome(homeIndex), SCRIPTS_DIR);
}

public String getTemplatesLoc(int homeIndex) {
	return OiixPathOps.concatPath(getInventoryLocForHome(homeIndex), TEMPLATES_DIR);
}

public void setDeinstallMode(boolean mode) {
	m_bDeinstallMode = mode;
}

public boolean isDeinstallMode() {
	return m_bDeinstallMode;
}

// returns logloc>homeIndex>compLoc>filename
public String getXMLLogLoc(int homeIndex, String compLoc, int phase) {
    String sFileName = null;
    
    // Phase 1 maps to the IP1 log, 2 to the link log and 8 to the IP2 log; any other phase returns
    // null rather than throwing.
    switch (phase) {
	    case 2:
			sFileName = XML_LINK_INSTALL_LOG_FILENAME;
			break;
		case 1:
			sFileName = XML_IP1_INSTALL_LOG_FILENAME;
			break;
		case 8:
			sFileName = XML_IP2_INSTALL_LOG_FILENAME;
			break;
		default:
		    return null;
    }
    
    return getXMLInvFileLoc(homeIndex, compLoc, sFileName);
}

// returns logloc>homeIndex>compLoc>filename
public String getXMLContextLoc(int homeIndex, String compLoc) {
    return getXMLInvFileLoc(homeIndex, compLoc, XML_COMPCONTEXT_FILENAME);
}

// returns logloc>homeIndex>compLoc>filename
public String getXMLConfigLogLoc(int homeIndex, String compLoc) {
    return getXMLInvFileLoc(homeIndex, compLoc, XML_CONFIGLOG_FILENAME);
}

public String getXMLConfigToolsLoc(int homeIndex) { 
	String contentDir = getContentsDir(homeIndex);
	return OiixPathOps.concatPath(contentDir, XML_CONFIGTOOLS_FILENAME);
}

public String getXMLConfigFileLoc(int homeIndex) {
    String sLoc = getContentsDir(homeIndex);
    
    sLoc = OiixPathOps.concatPath(sLoc, "config.xml");
    
    return OiixPathOps.getStandardForm(sLoc);
}

private String getXMLInvFileLoc(int nHomeIndex, String sCompLoc, String sFileName) {
    String sPath;

    if (nHomeIndex == 0) {
        sCompLoc = OiixPathOps.concatPath(sCompLoc, sFileName);
        sPath = genLogLoc(sCompLoc);
    }
    else {
		OiiiInstallInventory installInv = getInstallInventory();
		sPath = installInv.getHomeLocation(nHomeIndex);
	    sPath = OiixPathOps.concatPath(sPath, INVENTORY_DIR);
        sPath = OiixPathOps.concatPath(sPath, sCompLoc);
	    sPath = OiixPathOps.directorify(sPath);
	    sPath = OiixPathOps.concatPath(sPath, sFileName);
    }
    
    return sPath; 
}


public static String getInventoryLocForHome(OiiiOracleHomeInfo info) {
	return OiixPathOps.concatPath(info.getLocation(), INVENTORY_DIR);
}

// concurrency: none (this method)
public String getInventoryLocForHome(int homeIndex) {
	String sLoc;

	// Index 0 falls back to the inventory root itself with a warning, so callers such as
	// getScriptsLoc then point into the central area.
	if (homeIndex == 0) {
		_logger.warning("homeIndex is 0; independent products not supported");
		if (_debug) {
	    	_logger.finest(StringUtil.getStackTrace(new Throwable()));
		}
		sLoc = OiiiInstallAreaControl.this.getAreaRoot();
	} else {
	    sLoc = getInstallInventory().getHomeLocation(homeIndex);
	    sLoc = OiixPathOps.concatPath(sLoc, INVENTORY_DIR);
	}
	return sLoc;
}

public OiiiFileMapFileEntry registerFile(String sHomePath, String sFilePath,
		OiiiCompInstallID cid) {
	_logger.warning("registerFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return null;	// not supported
}

public OiiiFileMapFileEntry registerFile(String sHomePath, String sParentPath, String sChildPath,
		OiiiCompInstallID cid) {
	_logger.warning("registerFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return null;	// not supported
}

public OiiiFileMapFileEntry registerFile(String sHomePath, String sFilePath,
		OiiiOneoffInstallID oid) throws OiiiOneoffException {
	_logger.warning("registerFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return null;	// not supported
}

public OiiiFileMapFileEntry registerFile(String sHomePath, String sParentPath, String sChildPath,
		OiiiOneoffInstallID oid) throws OiiiOneoffException {
	_logger.warning("registerFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return null;	// not supported
}

public void deregisterFile(String sHomePath, String sFilePath, OiiiCompInstallID cid) {
	_logger.warning("deregisterFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
    return;	// not supported
}

public void deregisterFile(String sHomePath, String sFilePath, OiiiOneoffInstallID oid) {
	_logger.warning("deregisterFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return;	// not supported
}

public void deregisterFile(String sHomePath, String sParentPath, String sChildPath, OiiiCompInstallID cid) {
	_logger.warning("deregisterFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return;	// not supported
}

public void deregisterFile(String sHomePath, String sParentPath, String sChildPath, OiiiOneoffInstallID oid) {
	_logger.warning("deregisterFile() not supported");
	_logger.finest(StringUtil.getStackTrace(new Throwable()));
	
	return;	// not supported
}	


void cleanupHomeDir(OiiiOracleHomeInfo homeInfo) throws IOException {
	// Index 0 is refused with a warning and nothing is deleted; a home path that no longer exists
	// is also a silent no-op.
	if (homeInfo.getIndex() == 0) {
		_logger.warning("Oracle Home with IDX=0 is not supported");
		return;		
	}
    String homeLoc = homeInfo.getLocation();
    
    if (!Util.isFileExists(homeLoc)) {
        return;
    }
    
    String sInvLoc = new File(homeLoc, INVENTORY_DIR).getPath();
    
    // delete the inventory dir
    _logger.finest("Deleting " + sInvLoc + " and its subdirectories");
    // The inventory tree goes first, then root.sh and oraInst.loc, so the final delete of the home
    // can succeed when nothing else remains.
    OiixFileOps.cleanupdelete(new File(sInvLoc));
    
    // delete the root.sh
    new File(homeLoc, ROOTSH_FILENAME).delete();
    
    // delete oraInst.loc
    new File(homeLoc, ORAINST_FILENAME).delete();

    // finally the directory itself
    (new File(homeLoc)).delete();
}

public OiiiFileMapFileEntry getFileMapFileEntry(String sHomePath, String sFilePath) {
    // Returns null when the file map inventory knows no map for the given home path.
    OiiiFileMap fileMap = m_fileMapInv.getFileMapForHome(sHomePath);
    OiiiFileMapFileEntry fileEntry = null;
    
    if (fileMap != null) {
        fileEntry =  fileMap.getFileEntry(sFilePath);
    }
    
    return fileEntry;
}

public void loadFiles(String sHomePath, String sDirPath) {
    OiiiFileMap fileMap = m_fileMapInv.getFileMapForHome(sHomePath);
    
    if (fileMap != null) {
        fileMap.loadFileMapDir(sDirPath);
    }
}

public void loadFiles(String sHomePath, String sDirPath, String sChildFile) {
	OiiiFileMap fileMap = m_fileMapInv.getFileMapForHome(sHomePath);
	
	if (fileMap != null) {
	    fileMap.loadFileMapDir(sDirPath, sChildFile);
	}
}

/**
 * Any exception from the writability check, of whatever type, is treated as no write permission.
 */
private static boolean hasWritePermissions(String sLoc) {
    try {
        OiipgFileSystem.checkWritablePath(sLoc);
        return true;
    } catch (Exception ex) {
        return false;
    }
}

private static void createInvPtrFile(String sInvLoc, String sGroup) 
throws OiiiInventoryException, IOException {
    // Does nothing on a machine that already has an inventory, or when the skipInventoryUpdate
    // option is set.
    if (!new OiipgBootstrap().isCleanMachine() 
    	|| OiixInstallUtil.isOptionSet("oracle.installer.skipInventoryUpdate")) {
    	return;
    }
    
    // A null location falls back to the platform default before permissions are checked.
    if (sInvLoc == null) {
        sInvLoc = getDefaultInventoryLocation();
    }
    
    OiipgBootstrap pg = new OiipgBootstrap();
    
    if (!pg.isCleanMachine()) {
        Object[] args = {sInvLoc};
        String msg = OiixResourceBundle.getString(
        	"oracle.sysman.oii.oiir.OiirRuntimeRes","S_INV_CREATE_API_ERR", 
        	args);
        throw new OiiiInventoryException(msg, OiiiInventoryException.S_NOT_CLEAN_MACHINE);
    }
    
    // The location must be writable before the central pointer is updated; otherwise the
    // not-writable error is raised.
    if (!hasWritePermissions(sInvLoc)) {
        Object[] args = {sInvLoc};
        String msg = OiixResourceBundle.getString(
        	"oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INV_LOC_RECOV_ERR", 
        	args);
        throw new OiiiInventoryException(msg, OiiiInventoryException.S_NOT_WRITABLE);
    }
    
    // The first argument is passed as null and the group may be null, leaving both choices to
    // updateInventoryLoc.
    pg.updateInventoryLoc(null, sInvLoc, sGroup);
}

public static boolean isCleanMachine() {
	return new OiipgBootstrap().isCleanMachine();
}

private static String getDefaultInventoryLocation() {
	return NextGenInventoryUtil.getDefaultInventoryLocation();
}

public static String getConfigXMLDirRltPath(){
	return CONFIG_XML_DIR_RLT_PATH;
}

public static String getOuiConfigVariablesXMLFileName(){	
	return OUI_CONFIG_VARIABLES_XML_FILE_NAME;
}

public static String getEnvVarsPropertiesFileName(){
	return ENV_VARS_PROPERTIES_FILENAME;
}

public static String getEnvVarsPropertiesFileRltLoc(){
	return ENV_VARS_PROPERTIES_FILE_RLT_LOC;
}

public static String getOraInstFileName(){
	return ORAINST_FILENAME;
}


// intentionally does nothing
public void saveInstallInventory(String[] nodeList)
		throws IOException, OiifbCancelException {
	return;
}

//fill the holes
private void fillInventoryHoles() {
	// Delegates to the inventory; createAreaControl calls this right after loading, while the
	// reader lock is held.
	OiiiInstallInventory instInv = getInstallInventory();
	instInv.fillInventoryHoles();
}

} // OiiiInstallAreaControl
