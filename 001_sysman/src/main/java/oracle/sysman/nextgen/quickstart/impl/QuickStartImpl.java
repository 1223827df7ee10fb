/*
 * Builds a quickstart helper from a jar under the given home and decides whether its feature sets
 * were just installed. The constructor loads the helper through its own class loader and reads the
 * distribution name, version and "name:version" feature-set list by reflection. It then queries
 * the home's registry for the features recorded under the newest install session of that
 * distribution and keeps the feature sets that match by name and version. execute passes the
 * resulting flag and matched sets back to the helper, so it relies on the constructor having
 * completed without an exception.
 */
package oracle.sysman.nextgen.quickstart.impl;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.rgy.DistributionInfo;
import com.oracle.cie.gdr.dao.rgy.FeatureInfo;
import com.oracle.cie.gdr.dao.rgy.Registry;
import com.oracle.cie.gdr.dao.rgy.SessionInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.nextgen.quickstart.QuickStart;
import oracle.sysman.nextgen.quickstart.QuickStartException;

public class QuickStartImpl implements QuickStart {
  /**
   * True only when at least one configured feature set matched a feature from the newest install
   * session; fixed once the constructor finishes.
   */
  private boolean isSelectable = false;
  private String  oracleHome   = null;
  private String  distName     = null;
  private String  distVers     = null;
  /**
   * Each entry is read as "name:version" and split at the last colon, so a name may itself contain
   * colons.
   */
  private String  fsets[]      = null;
  /**
   * Matched subset of fsets; it stays null when the newest session has no installed features, and
   * that null is what execute passes on.
   */
  private String  installedFsetArray[] = null;

  /**
   * Instance of a class loaded from the config jar, so every call on it is made through
   * reflection.
   */
  private Object  quickStart   = null;
  private static Logger logger = Logger.getLogger(QuickStartImpl.class.getName());

  /**
   * Both paths must name existing files or directories, otherwise a QuickStartException with a
   * fixed message is thrown; any other failure during setup is wrapped in one.
   */
  public QuickStartImpl(String oracleHome, String qStartFile)
                      throws QuickStartException
  {
    this.oracleHome = oracleHome;
    try {
      if(oracleHome == null || oracleHome.isEmpty() ||
         !(new File(oracleHome)).exists())
        throw new QuickStartException("oracle home not found");

      if(qStartFile == null || qStartFile.isEmpty() ||
         !(new File(qStartFile)).exists())
        throw new QuickStartException("quickstart config file not found");

      // One-entry class path holding only the config jar; without that jar the constructor fails
      // before any reflective call.
      URL urls[] = new URL[1]; 
      File configLaunchJar = new File(oracleHome, "oracle_common"+File.separator+"modules"+File.separator+"features" + File.separator + "cieCfg_wls_lib.jar");
      if (configLaunchJar != null && configLaunchJar.exists())
        urls[0] = configLaunchJar.toURI().toURL();
      else {
        throw new QuickStartException("config jars not found ....");
      }
      URLClassLoader qCOnfigCL = new URLClassLoader(urls); 

      // Passing false defers static initialisation of the factory class until its method is first
      // invoked.
      Class configFactory = Class.forName("com.oracle.cie.config.quickstart.dao.ConfigQStartDAOFactory", false, qCOnfigCL);
      Method m = configFactory.getMethod("getConfigQStartDAO", String.class, String.class );
      // getConfigQStartDAO is invoked with a null target, so it has to be a static method taking
      // the home and config file paths.
      quickStart = m.invoke(null, oracleHome, qStartFile);

        Method getDistNameMethod = quickStart.getClass().getMethod("getDistributionName");
        distName = (String)getDistNameMethod.invoke(quickStart);
        logger.info("distName ==> "+distName);
	Method getDistVersMethod =  quickStart.getClass().getMethod("getDistributionVersion");
        distVers = (String)getDistVersMethod.invoke(quickStart);
        logger.info("distVers ==> "+distVers);

	Method getFsetNameMethod =  quickStart.getClass().getMethod("getFeatureSets");
        // A result that is not a String[] throws ClassCastException, which the general catch
        // wraps.
        fsets = (String[])getFsetNameMethod.invoke(quickStart);

      
      // Must run after the three reflective reads above, because the check uses distName, distVers
      // and fsets.
      this.isSelectable = isFeaturesetNewlyInstalled();
      logger.info("isSelectable ===> "+isSelectable);
    }
    catch(QuickStartException eq){
      // Rethrown as is so the general catch below does not wrap it a second time.
      throw eq;
    }
    catch(Exception e){
      throw new QuickStartException(e);
    }

  }

  public boolean isSelectable(){
    return this.isSelectable;
  }

 /*
  * Get the features which were last installed or upgraded for the distribution
  */
  private List<FeatureInfo> getLastInstalledFeatureSetsForDistribution(String oracleHome,
                                                                       String distName,
                                                                       String distVers)
                                                               throws QuickStartException
  {
    int lastSession = 0;
    Map<Integer, List<FeatureInfo>> sessionToFSlistMap = new HashMap<Integer, List<FeatureInfo>>();
    try {
       logger.info("oracleHome ===> "+oracleHome);
       logger.info("distName ===> "+distName);
       logger.info("distVers ===> "+distVers);
      Home home = Home.getHome(new File(oracleHome));
      Registry registry = home.getRegistry();
      List<DistributionInfo> distInfoList = registry.getDistributions();
      Iterator<DistributionInfo> distInfoIt = distInfoList.iterator();
      while(distInfoIt.hasNext()){
        DistributionInfo dbi = distInfoIt.next();
        String name = dbi.getName();
        String version = dbi.getVersion();
        logger.info("dname ===> "+name);
        logger.info("dversion ===> "+version);
        // A distribution with a null name throws here, and the catch turns that into a
        // QuickStartException.
        if(name.equals(distName) && version.equals(distVers)) {
          for(FeatureInfo fi: dbi.getFeatures()){
            logger.info("fi.getName() ===> "+fi.getName());
            logger.info("fi.getStatus() ===> "+fi.getStatus());
            if(fi.getStatus() != null && fi.getStatus().isInstalled()){

              // A feature listed under several sessions is added to each of those sessions' lists.
              for(SessionInfo sInfo: fi.getSessions()){
                int id = sInfo.getId();
                if( id > lastSession )
                  lastSession = id;
                Integer id1 = new Integer(id);
                List<FeatureInfo> lf = sessionToFSlistMap.get(id1);
                if(lf == null){
                  lf = new java.util.ArrayList<FeatureInfo>();
                  sessionToFSlistMap.put(id1, lf);
                }
                logger.info("Adding "+fi.getName()+" with session id "+id);
                lf.add(fi);
              }//for SessionInfo

            }//if fi installed
          } // for FeatureInfo
        }// version compare
      }//for DistributionInfo
    } catch(Exception e){
      throw new QuickStartException(e);
    }
    logger.info("lastSession ==> "+lastSession);
    List<FeatureInfo> fiList = sessionToFSlistMap.get(new Integer(lastSession));
    if(fiList == null)
      fiList = new java.util.ArrayList<FeatureInfo>();
    logger.info("Returned List "+ fiList);
    return fiList;
  }
    
  /**
   * Compares each configured feature set against the features of the newest session. Example:
   * "wls:12.2.1" splits into name "wls" and version "12.2.1" and matches a feature with exactly
   * those values. An entry without a colon makes substring(0, -1) throw, and the constructor wraps
   * that exception.
   */
  private boolean isFeaturesetNewlyInstalled() throws QuickStartException
  {
    List<FeatureInfo> fiList = getLastInstalledFeatureSetsForDistribution(oracleHome, distName, distVers);
    logger.info("fiList.isEmpty()   => "+fiList.isEmpty());
    // This early return leaves installedFsetArray null.
    if(fiList.isEmpty())
      return false;

    List<String> installedFsets = new ArrayList<String>();
    for(String fset : fsets){
      int colonIndex = fset.lastIndexOf(":");
      String fsetName = fset.substring(0, colonIndex);
      String fsetVers = fset.substring(colonIndex+1);
      logger.info("fsetName ==> "+fsetName);
      logger.info("fsetVers ==> "+fsetVers);
      for(FeatureInfo fiInfo: fiList){
        if(fsetName.equals(fiInfo.getName()) && fsetVers.equals(fiInfo.getVersion())){
          logger.info("found match");
          // A feature set is added once per matching list entry, so duplicate features in the list
          // produce duplicate entries.
          installedFsets.add(fset);
        }
      }
    }
    installedFsetArray = installedFsets.toArray(new String[installedFsets.size()]);
    return installedFsetArray.length > 0;
  }

  public void execute() throws QuickStartException
  {
    try {
	// Looks up execute(boolean, String[]) on the helper; isSelectable is boxed and the array
	// travels as one argument, and any reflective or target failure is wrapped.
	Method executeMethod = quickStart.getClass().getMethod("execute", boolean.class, String[].class);
        executeMethod.invoke(quickStart, isSelectable, installedFsetArray);
    } catch(Exception ioe){
      throw new QuickStartException(ioe);
    } 
  }
}
