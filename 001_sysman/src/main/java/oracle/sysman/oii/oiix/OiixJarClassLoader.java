package oracle.sysman.oii.oiix;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

// configure global access properties so that jar loads which comes
// out of oiix assumes this is protocol name			 

public class OiixJarClassLoader extends ClassLoader
{
	// Initialize logger
	private static final Logger _logger = Logger.getLogger(oracle.sysman.oii.oiix.OiixJarClassLoader.class.getName());

	private String      m_jarLoc; // Jar location
	private ZipFile	    m_jarFile; // Jar file
	private boolean	m_bKeepOpen; // whether to keep the jar open or not
	private Vector<String>	    m_jarEntries = new Vector<String>(); // Vector of Jar file names

	private	Hashtable<String,Class> 	 m_classCache    = new Hashtable<String,Class>();
	private	Hashtable<String,byte[]>       m_resourceCache = new Hashtable<String,byte[]>();
	private Vector<String>		 m_vExtractedClasses = null;

	/**
	 * Keyed by canonical jar path, with at most one loader per path.
	 */
	private static Hashtable<String,OiixJarClassLoader> s_loaders;

	// switch to enable multiple loading of same class from different jars
	// turn off if different versions of the class in different jars (e.g.,
	// different versions of the same patch) must be used simultaneously
	private static boolean s_bEnableMultipleLoad;

	/**
	 * Adding "oracle.sysman.oii" to java.protocol.handler.pkgs lets the JDK find a URL handler for
	 * the "oiix" protocol, which getLocalResourceURL builds. Without it, those URLs fail and
	 * getResource returns null. Existing packages are kept, and this one is appended after a "|".
	 */
	static
	{
		Properties systemProps = System.getProperties();

		String curProtPkgs = systemProps.getProperty("java.protocol.handler.pkgs", "");
		systemProps.put ("java.protocol.handler.pkgs",
			curProtPkgs+"|"+"oracle.sysman.oii");  

		System.setProperties(systemProps);

		s_loaders              = new Hashtable<String,OiixJarClassLoader>();

		s_bEnableMultipleLoad  = false;
	}

	protected OiixJarClassLoader(String jarLoc, boolean bkeepOpen) throws IOException
	{
		_logger.finest("In constructor with file " + jarLoc);

		// The canonical path is the registry key, so different spellings of the same jar map to
		// one loader. getLoader and forgetLoader canonicalize the same way.
		m_jarLoc = Util.getCanonicalPath(jarLoc); // Save the Jar location
		OiixJarClassLoader loader = s_loaders.get(m_jarLoc);
		// A new loader for a path already registered replaces the old one, and the old one's jar
		// handle is closed first.
		if(loader != null) // Entry exists already
			forgetLoader(m_jarLoc);
		s_loaders.put(m_jarLoc, this);

		m_bKeepOpen = bkeepOpen;
		updateEntriesList(); // Update the list of files in the jar
	}


	protected OiixJarClassLoader(String jarLoc) throws IOException
	{
			this(jarLoc, false);
	}

	/**
	 * enables or disables multiple loading of the same class from different
	 * jars.  Turn off if different jars contain different versions of the
	 * same class (e.g., different versions of the same patch) and you do not
	 * want the classes to conflict.
	 * @param bEnable
	 */

	public static void setEnableMultipleLoading(boolean bEnable)
	{
		s_bEnableMultipleLoad = bEnable;
	}

	// Cleans up previous knowledge of this Jar and updates it to get the
	// current list
	public void updateEntriesList() throws IOException
	{
		_logger.finest("- - - Cleaning up previous knowledge of " + m_jarLoc);

		// Caches and the open handle are dropped so that a changed jar is re-read from scratch.
		m_jarEntries.removeAllElements();
		m_classCache.clear();
		m_resourceCache.clear();

		closeJarFile();

		String fname;

		try
		{
			m_jarFile = new ZipFile(m_jarLoc);

			Enumeration zipEntries= m_jarFile.entries();

			while(zipEntries.hasMoreElements())
			{
				ZipEntry ze = (ZipEntry) zipEntries.nextElement();

				fname = ze.getName();

				m_jarEntries.addElement(fname);
			}

			// Without keep-open, the file is closed after listing, and later reads open a ZipFile
			// of their own.
			if(!m_bKeepOpen)
				closeJarFile();
		}		
		catch(Exception e)
		{
			_logger.finest("Failure occurred while processing jar: " + m_jarLoc + " " + StringUtil.getStackTrace(e));
			throw new IOException("Failure occurred while processing jar: " + m_jarLoc, e);		
		}
	}

	public void closeJarFile()
	{ 
		if(m_jarFile != null)
		{ 
			_logger.finest("Closing jar file " + m_jarLoc);

			try
			{
				m_jarFile.close();
				// The field is cleared only when close succeeds.
				m_jarFile = null;
			}
			catch(Exception e)
			{
				_logger.finest(StringUtil.getStackTrace(e));
			}
		}
	}

	// Returns a class loader pointing to the desired jar location in the list
	// returns null if loader for jar location not found
	public static OiixJarClassLoader getLoader(String jarLoc)
	{
		// A null or empty location returns null without canonicalizing.
		if(StringUtil.isNullOrEmpty(jarLoc))
			return null;
		String jL = Util.getCanonicalPath(jarLoc);

		return s_loaders.get(jL);
	}

	public static synchronized void clearLoaderList()
	{
		for(OiixJarClassLoader loader : s_loaders.values())
		{
			if(loader != null)
				loader.closeJarFile();
		}
		s_loaders.clear();
	}

	public static synchronized void forgetLoader(String jarLoc)
	{
		OiixJarClassLoader loader = OiixJarClassLoader.getLoader(jarLoc);
		if(loader != null)
		{
			loader.closeJarFile();
			s_loaders.remove(Util.getCanonicalPath(jarLoc));
		}
	}

	// if cacheJar is true, returns a class loader pointing to the desired jar location in the list
	// returns a new loader if cacheJar is false or 
	// the desired location was not loaded before 
	public static OiixJarClassLoader createLoader(String jarLoc,
					     boolean cacheJar, boolean bkeepOpen) 
							throws IOException
	{
		// With cacheJar false a new loader is always built, and it replaces any loader registered
		// for the same path.
		OiixJarClassLoader ret = null;
		if (cacheJar)
			ret = getLoader(jarLoc);
		if (ret == null)
			ret = new OiixJarClassLoader(jarLoc, bkeepOpen);

		return ret;
	}

	public static OiixJarClassLoader createLoader(String jarLoc, boolean cacheJar) 
										throws IOException
	{
		return createLoader(jarLoc, cacheJar, false);
	}

	public static OiixJarClassLoader createLoader(String jarLoc) 
							throws IOException
	{
		return createLoader(jarLoc, false);
	}

	// Get a class instance for a class name
	public static Class getClass(String name) throws ClassNotFoundException
	{
		ClassNotFoundException ex=null;

		Class c = null;

		if (!s_loaders.isEmpty())
		{
			// Loaders are tried in Hashtable order, which is unspecified, and the first success
			// wins. Since loadClassCurrent also falls back to the system loader, a non-local class
			// on the classpath is returned by whichever loader is asked first.
			for (OiixJarClassLoader jcl : s_loaders.values())
			{
				if(jcl == null)
					continue;

				try
				{

					c = jcl.loadClassCurrent(name, true);
					break;
				}
				catch(ClassNotFoundException e)
				{
					ex=e;
				}
			}
		}
		else
		{
			// must be on system class path
			c = Class.forName(name);
		}

		// Class found, return it.
		if(c != null)
			return c;
		// The exception from the last loader tried is rethrown.
		if(ex != null)
			throw ex;

		throw new ClassNotFoundException(name);
	}

	// loads class from current loader (ignoring other loaders)
	private synchronized Class loadClassCurrent(String name, boolean resolve)
		throws ClassNotFoundException
	{
		//  Check the hashtable first, then the classes defined before the cache was last cleared
		Class c = m_classCache.get(name);
		if (c == null)
			c = findLoadedClass(name);

		//  Class not found in the hashtable, load it from the jar file
		if(c == null)
		{
			// Names starting with "java." must come from the system loader, because defineClass
			// refuses them. Classes written out by extractClass are also looked up there first.
			// Other names are taken from this jar before the classpath.
			if (coreJavaClassName(name) ||  isExtractedClass(name))
			{
				try
				{
					c = findSystemClass(name);
				}
				catch(ClassNotFoundException ce)
				{
					c = null;
				}
			}
			if (c == null)
			{
				_logger.finest("In loadClass for "+name+" NOT found in system class");

				byte[] data = loadClassData(name);

				if(data != null)
				{
					// A ClassLoader may define each name only once; m_classCache and
					// findLoadedClass keep a later request from reaching defineClass again.
					c = defineClass(name, data, 0, data.length);
					if (resolve)
						resolveClass(c);
					m_classCache.put(name, c);
				}
			}
			try
			{
				// Names starting with "Components", "libRes" or the OiixBaseResourceBundle prefix
				// (including suffixed variants) never fall back to the system loader. If they are
				// absent from this jar, the result is ClassNotFoundException.
				if (c == null && !localResourceClassName(name))
				{
					c = findSystemClass(name);
					_logger.finest("In loadClass for "+name+" found in system class");
				}
			}
			catch (ClassNotFoundException ce)
			{
				c = null; // go  report class not available
			}
		}
		if (c == null)
			throw new ClassNotFoundException(name);
		return c;
	}

	// The function of this method is to load a class into memory.
	//  This method is typically called by the
	// runtime when it needs to access the definition for a specific class
	// when a new instance of that class is created or a reference to one of the
	// static methods is called. 
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException // returns Class object
	{
		Class c;

		_logger.finest("In loadClass for "+name);

		try
		{
			c =  loadClassCurrent(name, resolve);
		}
		catch(ClassNotFoundException ce)
		{
			c = null;
		}

		// if no class found and multiple loading allowed, try on all loaders
		if(s_bEnableMultipleLoad && c == null)
		{
			try
			{
				c = getClass(name);
			}
			catch(ClassNotFoundException ce)
			{
				c = null;
			}
		}

		// Class still not found, raise an exception
		if(c == null)
			throw new ClassNotFoundException(name);

		return c;
	}

	private boolean isExtractedClass (String sClass)
	{
		return ((m_vExtractedClasses != null) && m_vExtractedClasses.contains(sClass));
	}

	// might want to split this up to decide where java.* versus javax.* come from
	private static boolean coreJavaClassName (String sClass)
	{
		// Only "java." is matched, so javax.* classes present in the jar are defined by this
		// loader.
		return sClass.startsWith("java.");
	}

	private static boolean localResourceClassName (String name)
	{
		return name.startsWith("Components") || name.startsWith("libRes") || name.startsWith("oracle.sysman.oii.oiix.OiixBaseResourceBundle");
	}

	public Class loadClass(String name) throws ClassNotFoundException
	{
		return loadClass(name, true);
	}

	// Extracts the class data in the file
	public void extractClass(String className, String destFile,
				 boolean throwException) 
		throws IOException, OiifbCancelException
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try
		{
			byte[] data = loadClassData(className);

			int len = 0;
			if(data != null)
			{		
				len = data.length;
				// if file exists and ok to overwrite, it will be deleted
				// so this check is done by validateDiskSpace
				OiixFileOps.validateDiskSpace(len, destFile);
			}
			fos = new FileOutputStream(destFile);
			bos = new BufferedOutputStream(fos);
			OiixFileOps.writeStream(bos, data, len, destFile);
			// The name is recorded only after the write succeeds. A swallowed failure leaves it
			// unrecorded, so the class keeps coming from the jar.
			if(m_vExtractedClasses == null)
				m_vExtractedClasses = new Vector<String>(5);
			m_vExtractedClasses.addElement(className);
		}
		catch(IOException ex)
		{
			if(throwException)
				throw ex;
		}
		catch (OiifbCancelException ex)
		{
			if(throwException)
				throw ex;
		}
		finally
		{
			if(bos != null )
			{
				try
				{
					bos.close();
				}
				catch (IOException exc)
					{}
			}
			// BufferedOutputStream.close already closed fos. Closing it again is harmless, and
			// this step covers the case where bos was never created.
			if(fos != null )
			{
				try
				{
					fos.close();
				}
				catch (IOException exc)
					{}
			}
		}
	}

	// Extracts a single file from a jar file to the given file, without
	// throwing any exceptions
	public void extractFile(String entryName, String destFile)
	{
		try
		{
			extractFile(entryName, destFile, false);
		}
		catch(Exception e)
		{
		}
	}

	// Extracts a single file from a jar file to the given file
	public void extractFile(String entryName, String destFile,
				boolean throwException)
		throws IOException, OiifbCancelException
	{
		_logger.finest("In extractFile : copying contents of " + entryName + " to " + destFile);

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try
		{
			byte[] data = getEntryBuf(entryName);

			if (data == null)
			{
				String[] args = {entryName, m_jarLoc};
				String sMsg = OiixResourceBundle.getString("S_FNF_IN_JAR", args);
				throw new IOException(sMsg);
			}

			fos = new FileOutputStream(destFile);

			bos = new BufferedOutputStream(fos);
			OiixFileOps.writeStream(bos, data, data.length, destFile);
		}
		catch(IOException ex)
		{
			_logger.finest(StringUtil.getStackTrace(ex));

			if(throwException)
			{
				// rethrow only if the destination file is missing or empty
				File f = new File(destFile);
				// A failure is swallowed when a non-empty destination file exists, even if that
				// file is partial or predates this call.
				if(!f.exists() || (f.length() == 0))
				{
					throw ex;
				}
			}
		}
		catch (OiifbCancelException ex)
		{
			_logger.finest(StringUtil.getStackTrace(ex));
			if(throwException)
			{
				// cancelled the extraction, rethrow the exception.
				throw ex;
			}
		}
		finally
		{
			if( bos != null )
			{
				try { bos.close(); }
				catch (IOException exc){}
			}
			if( fos != null )
			{
				try { fos.close(); }
				catch (IOException exc){}
			}
		}
	}

	// Checks if the entry exists
	public boolean entryExists(String entryName)
	{
		// The match is exact and uses the list captured by updateEntriesList. Entries added to the
		// jar afterwards stay invisible until it is called again.
		return m_jarEntries.contains(entryName);
	}

	public boolean directoryExists(String dirName)
	{
		for(int i = 0; i < m_jarEntries.size(); i++)
		{
			String sCurrentEntry = m_jarEntries.elementAt(i);

			// This is a plain prefix test, so "lib" also matches "library/x". Pass "lib/" to
			// restrict it to the directory.
			if(sCurrentEntry.startsWith(dirName))
				return true;
		}

		return false;
	}

	// Load the class definition from the file
	private byte[] loadClassData(String name)
	{
		_logger.finest("In loadClassData for " + name);

		if(name != null)
		{
			// Create the file name in form of a/b/c.class
			String entryName = name.replace('.', '/') + ".class";

			if(entryExists(entryName))
				return getEntryBuf(entryName); // File exists, return its buffer
		}

		// File absent, return null
		return null;
	}

	// Creates an in memory copy of the entry and returns the buffer.
	// Returns null, if no such entry.
	protected byte[] getEntryBuf(String entryName) 
	{
		byte[] buf = null;
		try
		{
			buf = getEntryBufImpl(entryName);
		}
		catch (IOException e)
		{
			_logger.finest (StringUtil.getStackTrace(e));
		}
		_logger.finest("getEntryBuf"
		    +" entryName="+entryName
		    +" m_jarLoc="+m_jarLoc
		    +" buf="+(buf==null?"null":"non-null"));
		return buf;
	}

	// Creates an in memory copy of the entry and returns the buffer.
	// Returns null, if no such entry.
	protected synchronized byte[] getEntryBufImpl(String entryName) 
		throws IOException
	{
		byte[] buf = null;

		_logger.finest("In getEntryBufImpl(): m_jarLoc=" + m_jarLoc + " entryName=" + entryName);

		if( m_jarFile == null )
			m_jarFile = new ZipFile(m_jarLoc);

		ZipFile zf = m_jarFile;
		// Without keep-open, each call reads through its own ZipFile and closes it at the end.
		// With keep-open, the shared m_jarFile is used, and this method is synchronized.
		if( !m_bKeepOpen )
			zf = new ZipFile(m_jarLoc);
		
		// Check whether an entry with this name exists
		ZipEntry ze = zf.getEntry(entryName);

		// Entry available for this entryName
		if(ze != null)
		{
			_logger.finest("getEntryBuf: Non empty zip entry for " + entryName + " in " + m_jarLoc);

			// The buffer is sized from the entry's declared uncompressed size. The read below must
			// fill it exactly.
			final int size = (int) ze.getSize();
			buf = new byte[size];

			_logger.finest("getEntryBuf: Allocated buf of size : " + size);

			final InputStream is = zf.getInputStream(ze);

			int bufsiz = OiixOptimizer.getBufLen(is.available());
			final BufferedInputStream bis = new BufferedInputStream(is, bufsiz);
			int readcount = 0;
			int bytesRead;
			byte[] tempbuf = new byte[bufsiz];
			try
			{
				while ((bytesRead = bis.read(tempbuf, 0, bufsiz)) != -1)
				{
					System.arraycopy(tempbuf, 0, buf, readcount, bytesRead);
					readcount += bytesRead;
				}
			}
			catch(EOFException ee)
			{
				// Report in trace messages
				// Only for know problem where we can read few more bytes than it is mentioned present in the
				// entry. Ignore the exception, but a trace message is logged for processing
				_logger.finest("getEntryBuf: after reading " + readcount + "bytes, ignoring exception " + ee.getMessage());
				_logger.finest(StringUtil.getStackTrace(ee));
			}

			bis.close();
			is.close();

			_logger.finest("getEntryBuf: readcount : " + readcount + ", size : " + size);

			// A read count that differs from the declared size yields null, which callers treat as
			// a missing entry. For example, size 1000 with 998 bytes read gives null.
			if (readcount != size)
				buf = null;
		}		

		if(!m_bKeepOpen)
			zf.close();

		return buf;
	}

	static public InputStream getLocalResourceAsStream(String jarLoc, String name)
	{
		_logger.finest("getLocalResource1 with " + jarLoc + name);

		OiixJarClassLoader loader = getLoader(jarLoc);

		if( loader != null )
			return loader.getLocalResourceAsStream(name);
		else
			return null;
	}

	// searches this loader
	static public Object getLocalResource(String jarLoc, String name)
	{
		OiixJarClassLoader loader = getLoader(jarLoc);

		_logger.finest("getLocalResource2 with " + jarLoc + name);

		if( loader != null )
			return loader.getLocalResource(name);
		else
			return null;
	}

	// searches this loader
	private  Object getLocalResource(String name)
	{
		InputStream is = null;
		_logger.finest("getLocalResource with name" + name);
		if( entryExists(name) )
		{
			_logger.finest("getLocalResource entry exist");
			byte[] buf = getResourceBuf(name);
			if(buf == null)
				return null;
			is = new ByteArrayInputStream(buf);
			return is;
		}
		else
			return null;
	}

	/**
	 * For resources the system loader is asked first, the reverse of class loading where this jar
	 * wins.
	 */
	public InputStream getResourceAsStream(String name)
	{
		_logger.finest("Start of getResourceAsStream for " + name);

		/* first check with owner (will be system class loader) */
		InputStream back = getSystemResourceAsStream(name);

		/* if found, return it */
		if (back != null)
			return back;

		_logger.finest("getSystemResourceAsStream returned null for " + name);

		return getLocalResourceAsStream(name);
	}

	public URL getResource(String name)
	{
		_logger.finest("in getResource for " + name);

		/* first check with owner (will be system class loader) */
		URL back = getSystemResource(name);

		/* if found, return it */
		if (back != null)
			return back;

		return getLocalResourceURL(name);
	}

	public URL getLocalResourceURL(String name)
	{
		if( entryExists(name) )
		{
			try
			{
				// The URL has the form oiix:<jarLoc>/+/<name>. If no handler is registered, the
				// MalformedURLException is logged and null is returned.
				return new URL("oiix", null, m_jarLoc + "/+/" + name);
			}
			catch(Exception e)
			{
				_logger.finest(StringUtil.getStackTrace(e));
			}
		}

		return null;
	}

	public InputStream getLocalResourceAsStream(String name)
	{
		_logger.finest("getLocalResourceAsStream for " + name);
		if( name != null )
		{
			// The name is tried as given, then with backslashes turned into slashes, then with all
			// slashes turned into backslashes. For example, "a\b/c" tries "a\b/c", then "a/b/c",
			// then "a\b\c".
			boolean bEntryFound = entryExists(name);

			// might have slash or backslash in the file name
			if (!bEntryFound)
			{
				name = name.replace('\\', '/');
				bEntryFound = entryExists(name);
			}

			if (!bEntryFound)
			{
				name = name.replace('/', '\\');
				bEntryFound = entryExists(name);
			}

			if(bEntryFound)
			{
				_logger.finest("getLocalResouceAsStream: Entry available earlier for " + name);

				byte[] buf = getResourceBuf(name);
				if(buf != null)
					return new ByteArrayInputStream(buf);
			}
		}

		return null;
	}

	private byte[] getResourceBuf(String name)
	{
		_logger.finest("getResouceBuf for " + name);

		// Bytes are cached per looked-up name until updateEntriesList runs. Each caller gets a new
		// ByteArrayInputStream over the same cached array.
		byte[] buf = m_resourceCache.get(name);
		if(buf == null) // Entry not in table
		{
			_logger.finest("Entry not in resourceCache for " + name);
			buf = getEntryBuf(name);
			if(buf != null)
				m_resourceCache.put(name, buf);
		}
		else
			_logger.finest("Entry retrieved from resourceCache for " + name);

		return buf;
	}

	// Extracts the whole directory structure, copies file in destination
	// directory structure
	public void extractDir(String dirName, String dest)
			throws IOException, OiifbCancelException
	{
		extractDir(dirName, dest, true);
	}

	public void extractDir(String dirName, String dest, boolean bPreserve)
			throws IOException, OiifbCancelException
	{
		String fname;
		
		if( m_jarFile == null )
			m_jarFile = new ZipFile(m_jarLoc);

		ZipFile zf = m_jarFile;
		if( !m_bKeepOpen )
			zf = new ZipFile(m_jarLoc);

		File destDir = new File(dest);

        if( !destDir.exists() )
            OiixFileOps.mkdirs(destDir);

		// The base is canonical so that it compares consistently with the canonical targets in
		// isWithinDir.
		String sBaseDir = destDir.getCanonicalPath();

		_logger.finest("In extractDir : dirName = "+dirName+"; dest = "+dest);

		Enumeration entries = m_jarEntries.elements();

		while(entries.hasMoreElements())
		{
			fname = (String) entries.nextElement();

			String sEntryName = OiixPathOps.getStandardForm(fname);

			_logger.finest("Looking at " + sEntryName + " for extraction");

			// A null dirName extracts every entry. Otherwise the prefix is matched against the
			// entry's standard form.
			if( (dirName == null) || sEntryName.startsWith(dirName) )
			{
				ZipEntry ze = zf.getEntry(fname);

				if( ze.isDirectory() )
				{
					if(bPreserve)
					{
						File dir = new File(OiixPathOps.concatPath(dest, fname));
						// Entries whose path resolves outside dest, such as "../x", are skipped
						// rather than created.
						if( !isWithinDir(sBaseDir, dir) )
						{
							_logger.finest("Skipping entry outside destination: " + fname);
							continue;
						}
						if( !dir.exists() )
						{
							_logger.finest("Creating dir: " + dir);
							OiixFileOps.mkdirs(dir);
						}
					}
				}
				else
				{
					String sDestName = OiixPathOps.getFileName(sEntryName);

					String parentS = OiixPathOps.getParentDir(sEntryName);

					// Without preserve, every file lands directly in dest under its bare name, so
					// later entries with the same name overwrite earlier ones.
					if(parentS != null && bPreserve)
					{
						String parentPath = OiixPathOps.getNativeForm(OiixPathOps.concatPath(dest, parentS));

						// parent - create parent directory structure
						File parent = new File(parentPath);

						if( !isWithinDir(sBaseDir, parent) )
						{
							_logger.finest("Skipping entry outside destination: " + fname);
							continue;
						}

						if( !parent.exists() )
						{
							_logger.finest("Creating parent dir: " + parent);
							OiixFileOps.mkdirs(parent);
						}
						_logger.finest("Extracting file: " + fname +" to " + dest);
						sDestName = OiixPathOps.getNativeForm(OiixPathOps.concatPath(dest, sEntryName));
					}
					else
					{
						sDestName = OiixPathOps.getNativeForm(OiixPathOps.concatPath(dest, sDestName));
					}

					if( !isWithinDir(sBaseDir, new File(sDestName)) )
					{
						_logger.finest("Skipping entry outside destination: " + fname);
						continue;
					}

					// extract file fname in fname structure
					extractFile(fname, sDestName, true);
				}
			}
		}

		if( !m_bKeepOpen )
			zf.close();
	}

	private static boolean isWithinDir(String sBaseDir, File target) throws IOException
	{
		String sTarget = target.getCanonicalPath();
		// The trailing separator keeps "/opt/a" from accepting "/opt/ab". The equals test admits
		// dest itself.
		String sPrefix = sBaseDir.endsWith(File.separator) ? sBaseDir : sBaseDir + File.separator;
		return sTarget.equals(sBaseDir) || sTarget.startsWith(sPrefix);
	}

	public void extractJar(String dest) throws IOException, OiifbCancelException
	{
	    extractDir(null, dest);
	}
}
