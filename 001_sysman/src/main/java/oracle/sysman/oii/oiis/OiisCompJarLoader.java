package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiObjectInputStream;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceVariants;

/**
  OiisCompJarLoader is responsible for any and all loading required to
  materialize a component jar file.
  @see OiisComponentManager
  */

public final class OiisCompJarLoader
{

  /** Log Manager */
  private static final Logger _logger = Logger.getLogger(OiisCompJarLoader.class.getName());

  private OiixJarClassLoader              m_classLoader;
  private OiisCompJarInfo                 m_compJarInfo;
  private String                          m_jarLoc;
  /**
   * When null at first resource load, a sibling resources/CompRes.jar path is derived and stored
   * here.
   */
  private String 			  m_resJarLoc;
  /**
   * Cached component resource bundle; null until loadCompResources or setResourceBundle runs.
   */
  private OiixJarResourceBundle           m_jarResrcBndl = null;
  private String 			  m_helpJarLoc;
  /**
   * Cached by getName and getDescription; loaded once.
   */
  private ResourceBundle                  m_IDBundle;


  /**
     @param jarLoc Path to Component Jar

     @exception IOException Can be thrown generally if the file can't be found.
     */
  public OiisCompJarLoader(String jarLoc) throws IOException
  {
    this(jarLoc, false);
  }

  /**
     @param jarLoc Path to Component Jar
     @param bKeepJarOpen Do we keep the jar file open for quicker repeated jar access

     @exception IOException Can be thrown generally if the file can't be found.
     */
  public OiisCompJarLoader(String jarLoc, boolean bKeepJarOpen) throws IOException
  {
    try
    {
      m_jarLoc = jarLoc;
      // normalize the Jar File location
      // replace the backslash with slash 
      m_jarLoc = m_jarLoc.replace('\\', '/');
      // now replaces the forward slash with the directory separator char
      m_jarLoc = m_jarLoc.replace('/',  File.separatorChar);

      // The class loader is created right away, so a bad jar path fails in the constructor rather
      // than on a later load.
      m_classLoader = OiixJarClassLoader.createLoader(m_jarLoc, true, bKeepJarOpen);
      m_resJarLoc = null;
      m_helpJarLoc = null;
      m_compJarInfo = null;
      _logger.finest("m_jarLoc = " + m_jarLoc);
    }
    catch (Exception e)
    {
      if (e instanceof  IOException)
      {
        throw (IOException) e;
      }
      else
      {
        // Non-IO failures are rethrown as IOException carrying only the original message.
        throw new IOException(e.getMessage());
      }
    }
  }

  /**
     @return the jar class loader generated for this component.
     */
  public OiixJarClassLoader getJarClassLoader()
  {
    return m_classLoader;
  }


  /**
     Set the comp jar info obj to a loaded/created obj.
     If this isn't set before another load* method is called
     it will load it from the appropriate place in the jar.

     @param compJarInfo info about the jar file we're getting.
     */
  public void setCompJarInfo(OiisCompJarInfo compJarInfo)
  {
    m_compJarInfo = compJarInfo;
  }

  /**
    @return info about the jar file we're getting.
    */
  public OiisCompJarInfo getCompJarInfo() throws IOException
  {
    try
    {
      if (m_compJarInfo==null)
      {
        OiisCompJarInfo compJarInfo = new OiisCompJarInfo();

        // Loaded once from the jar's "properties.ci" entry; a value set earlier through
        // setCompJarInfo is used as is and the entry is never read.
        InputStream is = m_classLoader.getLocalResourceAsStream("properties.ci");
        compJarInfo.load(is);
        setCompJarInfo(compJarInfo);
      }
      return m_compJarInfo;
    }
    catch (Exception e)
    {
      // The full stack trace is logged at warning level before rethrowing, since non-IO failures
      // reach the caller only as an IOException with the original message.
      _logger.warning(StringUtil.getStackTrace(e));
      if (e instanceof  IOException)
      {
        throw (IOException) e;
      }
      else
      {
        throw new IOException(e.getMessage());
      }
    }
  }

     /*
      * Load the bundle containing the Identification Resource Strings - Name
      * and description.
      */
   private ResourceBundle loadIDBundle()
   {
      String resourceBase = "resources/CompID"; // TODO: move this to a constant somewhere 
      ResourceBundle rb = null;
      boolean foundResource = false;

      try
      {
          // Variants are tried in the order genResourceVariants returns them, and the first one
          // that reads without error wins; "resources/CompID" + variant + ".properties" gives the
          // entry name.
          for (String var: OiixResourceVariants.genResourceVariants())
          {
            String resLoc = resourceBase + var + ".properties";  
            _logger.finest("Looking for " + resLoc);

            InputStream is;
            if (((is = m_classLoader.getLocalResourceAsStream(resLoc)) != null))
            {
               try
               {
                  rb = new PropertyResourceBundle(is);
                  is.close();
                  foundResource = true;
               }
               catch (IOException ioe)
               {
                  // Ignore this case - resource not readable, try the next.
                  rb = null;
                  // An unreadable variant is skipped and the search continues with the next one.
                  continue;
               }
            }
            if (foundResource)
            {
              break;
            }
         }
      }
      catch (Exception e)
         {
            // Other failures are logged at finest only, and the method returns whatever bundle was
            // found so far, possibly null.
            _logger.finest(StringUtil.getStackTrace(e));
         }
   
      return rb;
   }

  /*
   * getName() and getDescription() use loadIDBundle() to fetch the id
   * resource bundle instead of a full "load" of the whole component.
   */

  /**
    @return The name of this component, internationalized.
    */
  public String getName()
  {
      // The ID bundle is loaded once and shared with getDescription; a key missing from it makes
      // getString throw MissingResourceException.
      if (m_IDBundle == null)
      {
         m_IDBundle = loadIDBundle();
      }

      return m_IDBundle.getString("Name");
  }

  /**
    @return The description of this component, internationalized.
    */
  public String getDescription()
  {
      if (m_IDBundle == null)
      {
         m_IDBundle = loadIDBundle();
      }

      return m_IDBundle.getString("Description");
  }

  /**
    @return The id resource bundle of this component for the given locale, or null if not found.
    */
  public ResourceBundle loadIDBundle(Locale loc)
  {
      String resourceBase = "resources/CompID"; // TODO: move this to constant somewhere
      ResourceBundle rb = null;

      // Only the exact locale is tried, with no fallback to broader variants: Locale.FRANCE gives
      // "resources/CompIDfr_FR.properties", and if that entry is absent the result is null.
      String resLoc = resourceBase + loc.toString() + ".properties";  
      _logger.finest("Looking for " + resLoc);

      InputStream is;
      if ((is = m_classLoader.getLocalResourceAsStream(resLoc)) != null) 
              {
         try
                 {
            rb = new PropertyResourceBundle(is);
            is.close();
                 }
         catch (IOException ioe)
                 {
            rb = null;
         }
      }
   
      return rb;
  }

  /**
     Within this method, the jar file passed in to the constructor is parsed
     and the component installation object passed in is populated with the
     info from the component jar file parsed.<p>
     Loads objects'n data from the jar file associated with this loader:<br>
     Properties<br>
     Deps<br>
     FileMap<br>
     Context<br>
     Actions<br>

     This does NOT load constants information.

     @param ci this will get populated with the data from the component jar file.
     @exception OiisCompLoadingException
     */
  public void loadCompInstallation(OiisCompInstallation ci) throws OiisCompLoadingException
  {
    try
    {
      // set the jar location in comp_ins
      ci.setJarLoc(m_jarLoc);
      // Properties must load first: loadCompProperties calls getCompJarInfo, which fills
      // m_compJarInfo, and the later context and actions loads read that field directly.
      OiisCompProperties compProps = loadCompProperties();
      ci.setProperties(compProps);

      OiisDepInfo compDeps = loadCompDeps();
      ci.setDeps(compDeps);

      OiisFileMap filemap = loadFileMap();

      // Set the index mappings in the file map
      filemap.setPlatIndexMapping(ci.getPlatIndexMapping());
      // The index mappings are copied from ci before the file map is attached to it.
      filemap.setLangIndexMapping(ci.getLangIndexMapping());
      filemap.setDestIndexMapping(ci.getDestIndexMapping());
      ci.setFileMap(filemap);

      OiisCompContext compCntxt = loadCompContext();
      ci.setContext(compCntxt);
      
      _logger.finest("Setting jar loc to " + m_jarLoc);
      // The context gets the normalized jar location only after it has been created and populated.
      compCntxt.setCompInsJarLoc(m_jarLoc);;

      OiisCompActions compActions = loadCompActions();
      ci.setActions(compActions);

    } // try
    catch (Exception e)
    {
      _logger.warning(StringUtil.getStackTrace(e));
      // Any failure in the steps above becomes an OiisCompLoadingException carrying e.toString();
      // fields already set on ci stay set. This overload never sets ProdHome or PreRequisite.
      throw new OiisCompLoadingException(e.toString());
    }


  }
  /**
     Sets the resource bundle location for this component, then parses
     the jar file passed in to the constructor and populates the
     component installation object passed in with the info from it.<p>
     Loads objects'n data from the jar file associated with this loader:<br>
     Properties<br>
     Deps<br>
     FileMap<br>
     Context<br>
     Actions<br>

     This does NOT load constants information.

     @param ci this will get populated with the data from the component jar file.
     @param resJarLoc this will have the resource bundle
     @exception OiisCompLoadingException
     */
  public void loadCompInstallation(OiisCompInstallation ci, 
                                                        String resJarLoc) throws OiisCompLoadingException
  {
    try
    {
      // set the jar location in comp_ins 
      ci.setJarLoc(m_jarLoc);

      // The resource location must be set before loadCompProperties, because that call builds and
      // caches the resource bundle from m_resJarLoc.
      initResHelpLocs(resJarLoc, null);

      // Properties must load first: loadCompProperties calls getCompJarInfo, which fills
      // m_compJarInfo, and the later context and actions loads read that field directly.
      OiisCompProperties compProps = loadCompProperties();
      ci.setProperties(compProps);

      OiisDepInfo compDeps = loadCompDeps();
      ci.setDeps(compDeps);

      OiisFileMap filemap = loadFileMap();
      
      // Set the index mappings in the file map
      filemap.setPlatIndexMapping(ci.getPlatIndexMapping());
      filemap.setLangIndexMapping(ci.getLangIndexMapping());
      filemap.setDestIndexMapping(ci.getDestIndexMapping());
      ci.setFileMap(filemap);

      OiisCompContext compCntxt = loadCompContext();
      ci.setContext(compCntxt);

      _logger.finest("Setting jar loc to " + m_jarLoc);
      compCntxt.setCompInsJarLoc(m_jarLoc);;

      OiisCompActions compActions = loadCompActions();
      ci.setActions(compActions);
    } // try
    catch (Exception e)
    {
      _logger.warning(StringUtil.getStackTrace(e));
      throw new OiisCompLoadingException(e.toString());
    }

    // The ProdHome and PreRequisite classes may not be loadable,
    // in which case a default value is set.
    try
    {
      // Reached only if everything above succeeded; a failure here falls back to a default
      // OiisProdHomeVar instead of failing the load.
      ci.setProdHome(loadProdHome());
    }

    catch (Exception e)
    {
      OiisProdHomeVar prodHomeVar = new OiisProdHomeVar();
      ci.setProdHome(prodHomeVar);
    }

    try
    {
      // A missing or failing prerequisite class leaves the prerequisite null rather than failing
      // the load.
      ci.setPreRequisite(loadPreRequisite());
    }

    catch (Exception e)
    {
      ci.setPreRequisite(null);
    }
  } // loadCompInstallation().


  /**
     Sets the resource bundle and help file locations for this component,
     then parses the jar file passed in to the constructor and populates the
     component installation object passed in with the info from it.<p>
     Loads objects'n data from the jar file associated with this loader:<br>
     Properties<br>
     Deps<br>
     FileMap<br>
     Context<br>
     Actions<br>

     This does NOT load constants information.

     @param ci this will get populated with the data from the component jar file.
     @param resJarLoc this will have the resource bundle
     @param helpJarLoc this will have the help file
     @exception OiisCompLoadingException
     */
  public void loadCompInstallation(OiisCompInstallation ci, String resJarLoc, String helpJarLoc) 
                                                        throws OiisCompLoadingException
  {
    try
    {
      // set the jar location in comp_ins 
      ci.setJarLoc(m_jarLoc);
      
      // The resource and help locations must be set before loadCompProperties, because that call
      // builds and caches the resource bundle from m_resJarLoc.
      initResHelpLocs(resJarLoc, helpJarLoc);
 
      // Properties must load first: loadCompProperties calls getCompJarInfo, which fills
      // m_compJarInfo, and the later context and actions loads read that field directly.
      OiisCompProperties compProps = loadCompProperties();
      ci.setProperties(compProps);
 
      OiisDepInfo compDeps = loadCompDeps();
      ci.setDeps(compDeps);


      OiisFileMap filemap = loadFileMap();
      // Set the index mappings in the file map
      filemap.setPlatIndexMapping(ci.getPlatIndexMapping());
      filemap.setLangIndexMapping(ci.getLangIndexMapping());
      filemap.setDestIndexMapping(ci.getDestIndexMapping());
      ci.setFileMap(filemap);

      OiisCompContext compCntxt = loadCompContext();
      ci.setContext(compCntxt);

      _logger.finest("Setting jar loc to " + m_jarLoc);
      compCntxt.setCompInsJarLoc(m_jarLoc);;

      OiisCompActions compActions = loadCompActions();
      ci.setActions(compActions);
    } // try
    catch (Exception e)
    {
      _logger.warning(StringUtil.getStackTrace(e));
      throw new OiisCompLoadingException(e.toString());
    }

    // The ProdHome and PreRequisite classes may not be loadable,
    // in which case a default value is set.
    try
    {
      ci.setProdHome(loadProdHome());
    }

    catch (Exception e)
    {
      OiisProdHomeVar prodHomeVar = new OiisProdHomeVar();
      ci.setProdHome(prodHomeVar);
    }

    try
    {
      ci.setPreRequisite(loadPreRequisite());
    }
    catch (Exception e)
    {
      ci.setPreRequisite(null);
    }

  } // loadCompInstallation().


  /**
  This method sets the String resJarLoc and String helpJarLoc to be 
  used later when loading the component resources. This can be used to set 
  the explicitly given location of the comp - CompRes.jar.  

   @param resJarLoc this  will have the location of the standalone CompRes.jar
   @param helpJarLoc this will have the location of the help file
   */
  public void initResHelpLocs(String resJarLoc, String helpJarLoc) 
  {
   	 // These locations take effect only if set before the first loadCompResources call, since the
   	 // bundle is cached after that.
   	 m_resJarLoc     = resJarLoc;  
   	 m_helpJarLoc    = helpJarLoc;  
  }


  /**
     Loads the properties, deps and file map needed for the staging area
     from the jar file associated with this loader.
     This does NOT load constants information.

     @param cs this will get populated with the data from the component jar file.
     @exception  OiisCompLoadingException 
     */
  public void 	loadCompStaging( OiisCompStaging cs)  throws OiisCompLoadingException
  {
    try
    {
      OiisCompProperties compProps = loadCompProperties();
      cs.setProperties(compProps);

      OiisDepInfo compDeps = loadCompDeps();
      cs.setDeps(compDeps);

      OiisFileMap filemap = loadFileMap();
      // Staging loads no context or actions and copies no index mappings into the file map.
      cs.setFileMap(filemap);

    } // try
    catch (Exception e)
    {
      _logger.warning(StringUtil.getStackTrace(e));
      throw new OiisCompLoadingException(e.toString());
    }
  }

  /**
     Load the properties from the jar

     @return the properties of this component
     */
  public OiisCompProperties loadCompProperties() throws IOException, ClassNotFoundException
  {
    String propObjName = getCompJarInfo().getPropObj();
    InputStream is = m_classLoader.getLocalResourceAsStream(propObjName);
    OiiiObjectInputStream ois = new OiiiObjectInputStream(is);
    OiisCompProperties retProp =  (OiisCompProperties) ois.readObject();
    is.close();
    // The resource bundle is attached after deserialization, so the serialized object never
    // carries it.
    retProp.setResBundle(this.loadCompResources());
    retProp.convertLibDepsVector();
    return retProp;
  }


  /**
     Load the dependencies from the jar

     @return the dependencies of this component
     */
  public OiisDepInfo loadCompDeps() throws IOException, ClassNotFoundException
  {
    String depsObjName = getCompJarInfo().getDepObj();
    InputStream is = m_classLoader.getLocalResourceAsStream(depsObjName);
    ObjectInputStream ois = new ObjectInputStream(is);
    OiisDeps deps = (OiisDeps) ois.readObject();

    OiisDepInfo retDeps = new OiisDepInfo(deps);

    is.close();

    return retDeps;
  }

  /**
     Load the file map from the jar

     @return the file map of this component
     */
  public OiisFileMap loadFileMap() throws IOException, ClassNotFoundException
  {
    OiisCompJarInfo compJarInfo = getCompJarInfo();

    return loadFileMap(compJarInfo);
  }

  /**
     Load the file map from the jar

     @return the file map of this component
     */
  public OiisFileMap loadFileMap(OiisCompJarInfo compJarInfo) throws IOException, ClassNotFoundException
  {
    String filesObjName = compJarInfo.getFileMapObj();

    _logger.finest("In loadFileMap(). filesObjName: " + filesObjName);

    OiisFileMap retMap = null;

    // The suffix test is case-sensitive: only names ending in exactly ".xml" are parsed as XML;
    // anything else is read as a serialized OiisFileMap.
    if (filesObjName.endsWith(".xml"))
    {
      // loading fileMap from XML
      InputStream is = (InputStream)OiixJarClassLoader.getLocalResource(m_jarLoc, filesObjName);
      OiisFileMapXMLReader  reader = OiisFileMapXMLReader.getReader();

      retMap = reader.readFileMapXML(is);
      is.close();
    } 
    else 
    {
      // loading serialized fileMap from the jar
      InputStream is = m_classLoader.getLocalResourceAsStream(filesObjName);
      ObjectInputStream ois = new ObjectInputStream(is);
      retMap = (OiisFileMap) ois.readObject();
      is.close();
    } 

    // The file map keeps the directory of its own entry and this loader's class loader, so it can
    // resolve further entries relative to itself.
    retMap.setFileMapPath (OiixPathOps.getParentDir(filesObjName));
    retMap.setClassLoader(this.m_classLoader);

    return retMap;
  }

  /**
     Instantiates, and loads data into, an OiisCompContext object representing the context of this component.

     @return A new OiisCompContext for this component.
     @see  OiisBundleContext
     */
  public OiisCompContext loadCompContext() throws ClassNotFoundException,
                                                  IllegalAccessException,
                                                  InstantiationException
  {
    return loadCompContext(false);
  }

  /**
     Instantiates, and loads data into, an OiisCompContext object representing the context of this component.

     @param bLoadAllConst Should all the constants be loaded now or will they be lazy loaded
     @return A new OiisCompContext for this component.
     */
  public OiisCompContext loadCompContext(boolean bLoadAllConst) throws ClassNotFoundException,
                                                 IllegalAccessException,
                                                 InstantiationException
  {
    // Set compJarInfo in compJarLoader before calling loadCompConstants()
    OiisCompJarInfo compJarInfo = m_compJarInfo;

    OiixJarResourceBundle jrb = loadCompResources();

    return loadCompContext(bLoadAllConst, compJarInfo, jrb);
  }

  /**
     Instantiates, and loads data into, an OiisCompContext object representing the context of this component.
     Uses the jar info and resource bundle of the given component properties.

     @param compProps
     @return A new OiisCompContext for this component.
     @see OiisBundleContext
     */
  public OiisCompContext loadCompContext(boolean bLoadAllConst,
                                                                OiisCompProperties compProps) throws ClassNotFoundException,
                                                                                                     IllegalAccessException,
                                                                                                     InstantiationException
  {
    OiisCompJarInfo compJarInfo = compProps.getCompJarInfo();

    OiixJarResourceBundle jrb = compProps.getResBundle();

    return loadCompContext(bLoadAllConst, compJarInfo, jrb);
  }


  /**
     Instantiates, and loads data into, an OiisCompContext object representing the context of this component.

     @param compJarInfo
     @return A new OiisCompContext for this component.
     @see OiisBundleContext
     */
  private OiisCompContext loadCompContext(boolean bLoadAllConst,
                                                                OiisCompJarInfo compJarInfo,
                                                                OiixJarResourceBundle jrb) throws ClassNotFoundException,
                                                                                                     IllegalAccessException,
                                                                                                     InstantiationException
  {
    String contextClassName = compJarInfo.getContextClass();

    Class cls = m_classLoader.loadClass(contextClassName);

    // The named class is loaded through the component jar's class loader and needs a public no-arg
    // constructor; a class that is not an OiisCompContext fails with ClassCastException at the
    // cast.
    OiisCompContext retContext = (OiisCompContext) cls.newInstance();

    retContext.setResourceBundle(jrb);

    // If an identifiers XML is named in the .ci file, load the
    // identifiers from there; otherwise fall back to the constants class.
    String sIdentifiersXMLName = compJarInfo.getIdentifiersXML();

    // An identifiers XML named in the jar info takes precedence; the constants class is consulted
    // only when no XML is named.
    if (sIdentifiersXMLName != null)
    {
      // loading identifiers from XML
      InputStream iFile = (InputStream)OiixJarClassLoader.getLocalResource(m_jarLoc, sIdentifiersXMLName);
 
      // The identifiers XML is read straight from the jar file by path, not through this loader's
      // class loader.
      OiisIdentifiersXMLReader.loadIdentifiers(sIdentifiersXMLName, iFile, retContext, jrb, bLoadAllConst);

      try
      {
        iFile.close();
      }
      catch (IOException ie)
      {
        ;
      }
    }
    else
    // get identifiers from the Constants class if defined
    {
      if (compJarInfo.getConstantsClass() != null)
      {
        try
        {
          // Any failure building the constants is swallowed, leaving the context without
          // constants.
          OiisCompConstants consts = loadCompConstants(bLoadAllConst, compJarInfo, jrb);
          retContext.setConstants(consts);
        }

        catch (Exception cnf)
        {
        }
      }
    }

    return retContext;
  }

  /**
     Instantiates an OiisProdHomeVar object representing the product home info of this component.

     @return A new OiisProdHomeVar for this component.
     @see  OiisProdHomeVar
     */
  public OiisProdHomeVar loadProdHome() throws ClassNotFoundException,
                                                  IllegalAccessException,
                                                  InstantiationException
  {
    OiisCompJarInfo compJarInfo = m_compJarInfo;
    return loadProdHome(compJarInfo);
  }

  /**
     Instantiates an OiisProdHomeVar object representing the product home info of this component.

     @param compJarInfo
     @return A new OiisProdHomeVar for this component.
     @see OiisProdHomeVar
     */
  public OiisProdHomeVar loadProdHome(OiisCompJarInfo compJarInfo) throws ClassNotFoundException,
                                                                                                     IllegalAccessException,
                                                                                                     InstantiationException
  {
    String prodhomeClassName = compJarInfo.getProdHomeClass();

     OiisProdHomeVar prodHome;

     _logger.finest("looking for prod_home class " + prodhomeClassName);
     // Loaded through the component jar's class loader; a missing class surfaces as
     // ClassNotFoundException, which loadCompInstallation turns into a default OiisProdHomeVar.
     Class cls = m_classLoader.loadClass(prodhomeClassName);

     prodHome = (OiisProdHomeVar) cls.newInstance();

    return prodHome;
  }

  /**
     Instantiates an OiisPreRequisiteVar object representing the prerequisite info of this component.

     @return A new OiisPreRequisiteVar for this component.
     @see  OiisPreRequisiteVar
     */
  public OiisPreRequisiteVar loadPreRequisite() throws ClassNotFoundException,
                                                  IllegalAccessException,
                                                  InstantiationException
  {

    OiisCompJarInfo compJarInfo = m_compJarInfo;
    return loadPreRequisite(compJarInfo);
  }

  /**
     Instantiates an OiisPreRequisiteVar object representing the prerequisite info of this component.

     @param compJarInfo
     @return A new OiisPreRequisiteVar for this component.
     @see OiisPreRequisiteVar
     */
  public OiisPreRequisiteVar loadPreRequisite(OiisCompJarInfo compJarInfo) throws ClassNotFoundException,
                                                                                                     IllegalAccessException,
                                                                                                     InstantiationException
  {
    String preReqClassName = compJarInfo.getPreRequisiteClass();


     OiisPreRequisiteVar preReq;

     Class cls = m_classLoader.loadClass(preReqClassName);

     preReq = (OiisPreRequisiteVar) cls.newInstance();

    return preReq;
  }

  /**
     Instantiate, and load, an OiisCompActions object representing all the actions associated with this loader/component combo.

     @return A new OiisCompActions for this component.
     @see  OiisCompActions
     */
  public OiisCompActions loadCompActions() throws ClassNotFoundException,
                                                  IllegalAccessException,
                                                  InstantiationException
  {
    OiisCompJarInfo compJarInfo = m_compJarInfo;
    return loadCompActions(compJarInfo);
  }

  /**
     Instantiate the actions class named in the given jar info.

     @param compJarInfo
     @return A new OiisCompActions for this component.
     @exception ClassNotFoundException
     @exception IllegalAccessException
     @exception InstantiationException
     */
  public OiisCompActions loadCompActions(OiisCompJarInfo compJarInfo) throws ClassNotFoundException,
                                                               IllegalAccessException,
                                                               InstantiationException
  {
    String actionsClassName = compJarInfo.getActionsClass();

     OiisCompActions retActions;

     // If class name is the default name, create a plain OiisCompActions.
     if (actionsClassName.equals("oracle.sysman.oii.oiis.OiisCompActions"))
     {
        retActions = new OiisCompActions();
     } 
     else 
     {
        try 
        {
          Class cls = m_classLoader.loadClass(actionsClassName);
          retActions = (OiisCompActions) cls.newInstance();
         } 
         catch (ClassNotFoundException e)
          {
          // if class could not be loaded from jar, new up default class
          retActions = new OiisCompActions();
         }
     }

    return retActions;
  }

  /**
     Instantiates, loads data into, and initializes an OiisCompConstants object for this component.

     @param bLoadAll Should all Constants be loaded or should they be lazy loaded?
     @return A new OiisCompConstants for this component.
     @see OiisCompConstants
     */
  public OiisCompConstants loadCompConstants(boolean bLoadAll) throws ClassNotFoundException,
                                                             IllegalAccessException,
                                                             InstantiationException
  {
    // Set compJarInfo in compJarLoader before calling loadCompConstants()
    OiisCompJarInfo compJarInfo = m_compJarInfo;

    OiixJarResourceBundle jrb = loadCompResources();

    return loadCompConstants(bLoadAll, compJarInfo, jrb);
  }

  /**
     Instantiates, loads data into, and initializes an OiisCompConstants object for this component.

     @param compJarInfo
     @return A new OiisCompConstants for this component.
     @see OiisCompConstants
     */
  private OiisCompConstants loadCompConstants(boolean bLoadAll,
                                                                        OiisCompJarInfo compJarInfo,
                                                                        OiixJarResourceBundle jrb) throws ClassNotFoundException,
                                                                                                             IllegalAccessException,
                                                                                                             InstantiationException
  {
    String constClassName = compJarInfo.getConstantsClass();

    Class cls = m_classLoader.loadClass(constClassName);
    
    OiisCompConstants retConst = (OiisCompConstants) cls.newInstance();
    
    // The bundle is attached before initConstants so initialization runs with it in place;
    // bLoadAll chooses eager loading over lazy loading.
    retConst.setResourceBundle(jrb);
     retConst.initConstants(bLoadAll);
     
    return retConst;
  }

  /**
     Return the location of this jar file.

     @return The path to the jar file that this class represents.
     */
  public String getJarLoc()
  {
    return m_jarLoc;
  }
   
  /**
   Return the location of the help jar file.
     @return The path to the jar file of the help file
   */
  public String getHelpJarLoc()
  {

     return m_helpJarLoc;
  }

  /**
     Get the component resource bundle and return value for the string identifier.
     @param sID
     @return The resource string for the string identifier.
     */
  public String getCompResString(String sID)
  {
    try
    {
      // Triggers the resource bundle load and caching on first use.
      return loadCompResources().getString(sID);
    }
    catch (MissingResourceException e)
    {
      // There is no resource bundle or resource string associated with this sID
      // Hence we return the string ID as the string. Effectively converting
      // the caller's string identifier into a resource string. 
      return sID;
    }
  }

  /**
     Sets this component's resource bundle.
     @param rb the resource bundle to wrap
     */
  public void setResourceBundle(ResourceBundle rb)
  {
  _logger.info("Resource bundle set for this component");  
     // Replaces the cached bundle, so later loadCompResources calls return it without looking for
     // CompRes.jar.
     m_jarResrcBndl = new OiixJarResourceBundle(rb);
  }  

  /**
     @return this component's resource bundle.
     */
  public OiixJarResourceBundle loadCompResources()
  {
    ResourceBundle externalBundle = null;

    // If there is no Resource bundle specified, we attempt to
    //  (a) Load the Resource Bundle external to the *CI.Jar
    //  (b) Load the ResourceBundle internal to the *CI.jar  
    if (m_jarResrcBndl == null)
    {  
       // Start with an empty bundle
       m_jarResrcBndl = new OiixJarResourceBundle();
       try
       {
          if(m_resJarLoc == null) 
          {
              // This rewrites m_jarLoc itself with forward slashes, so after the first call
              // getJarLoc returns that form even on a platform whose separator is a backslash.
              m_jarLoc = m_jarLoc.replace('\\', '/');
              int dirPos = m_jarLoc.lastIndexOf('/');
              String dir = m_jarLoc.substring(0, dirPos);
              // With no explicit location, the resource jar is taken as a sibling of the component
              // jar: "/stage/comp/1.0/foo.jar" gives "/stage/comp/1.0/resources/CompRes.jar". A
              // path with no slash makes lastIndexOf return -1, so substring throws and the catch
              // below leaves the empty bundle in place.
              m_resJarLoc = dir + "/resources/CompRes.jar";
          }
          if (m_resJarLoc != null)
          {
    	     File resFile = new File(m_resJarLoc);
             _logger.finest("loadCompResources(): ResourceBundle file " + m_resJarLoc);
    	    if (resFile.exists())
    	    {
               externalBundle = OiixJarResourceBundle.extractCompResBundle(m_resJarLoc);
	       
            } 
            else 
            {
	           _logger.finest("loadCompResources(): ResourceBundle file (" + m_resJarLoc + ") not found.");
            } 
         }
         
       }
       catch (Exception e)
       {
          _logger.finest(StringUtil.getStackTrace(e));
          _logger.finest("loadCompResources(): Exception occurred loading ExternalComponent ResourceBundle at " + m_resJarLoc);
       } 
       // Combine the external bundle, if any, with the internal resources
       if (externalBundle != null || m_classLoader != null) 
       {
          try
          {
	   
             _logger.finest("loadCompResources(): Loading internal resource bundle ("+m_jarLoc+")");
             OiixJarResourceBundle extBundle = new OiixJarResourceBundle();
             extBundle.addResourceBundle(externalBundle);
             OiixJarResourceBundle rb = OiixJarResourceBundle.setInternalCompResBundle(m_classLoader, externalBundle); 
             m_jarResrcBndl = rb;
          }
          catch(Exception e)
          {
               // Catch-all expression for any possible loading error
	       _logger.finest("loadCompResources(): Exception occurred loading internalComponent ResourceBundle at " + m_jarLoc);
          }
      
      }
  }
	    
  return m_jarResrcBndl;       
}
}
