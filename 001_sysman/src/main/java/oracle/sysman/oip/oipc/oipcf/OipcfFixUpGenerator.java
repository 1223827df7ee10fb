/*
 * Listens to prerequisite-checker events and runs fixup rules for prerequisite checks whose result
 * is neither of the two skipped codes. On the session-start event it reads the fixup map XML files
 * named in the prerequisite properties, or a default file in the working directory, and keeps the
 * built map. On each prerequisite-end event it takes the check's fixup sets and handles each one
 * in turn. For each set it looks up the rule set and rule in the map, copies any listed files into
 * an output directory, loads the rule set's class and reflectively invokes the rule's static
 * method. Each set's outcome, success or FAILED, is stored back on the set. registerChecker must
 * be called before events arrive, because both map building and rule execution read the registered
 * checker.
 */
package oracle.sysman.oip.oipc.oipcf;

import com.oracle.cie.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqChecker;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqListener;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqChecker;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqEvent;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;
import oracle.sysman.oix.oixd.OixdInvalidDocumentException;

import org.xml.sax.SAXException;

/**
 * Implements the prerequisite listener; the constructor is private, so the only instance comes
 * from getFixUpGenerator.
 */
public class OipcfFixUpGenerator implements OipcpIPrereqListener
{

/********************************Property Variables*****************************************/

    /** Logger. **/
    private static final Logger _logger = Logger.getLogger(OipcfFixUpGenerator.class.getName());

    /** A reference to the OipcpIPrereqChecker object.*/
    private OipcpIPrereqChecker m_oChecker;

    /** A reference to the fixup map containing the rule set definitions.*/
    private OipcfFixUpMap m_oFixUpMap;

    /** The Parameters of the method to be executed. This will be used to
     * get the method  using reflection. */
    private Class[] m_oExecuteFixUpRuleParams;


/******************************Static Data Members******************************************/

/**The default fixup map file name. If the entry for FIXUPMAP is not found in the Prerequisite.Properties
 * file then this file will be picked up from the current working directory as the fixup map file*/
private static final String S_DEFAULT_FIXUP_MAP_FILE_NAME="fixupmap.xml";

/** The name of the  tag in the prerequisite.properties file,which has the name of the 
* the fixupmap.xml file.  */
private static final String FIXUPMAP="fixupmap";

/** The name of the expected datatype. This will be used to get the class
 * using reflection. */
private final static String RULES_ENGINE_TYPE =
	"oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine";

/** The name of the expected datatype. This will be used to get the class
 * using reflection. */
private final static String STRING_TYPE = "java.lang.String";

/** The name of the expected datatype. This will be used to get the class
 * using reflection. */
private final static String RESULT_TYPE =
	"oracle.sysman.oip.oipc.oipcr.OipcrIResult";

/** Name of the Array list type. */
private final static String ARRAYLIST_TYPE = "java.util.ArrayList";

private static final String S_SEPARATOR = ";";

/**
 * The name of the sub-directory under which the fixup generator writes
 * this custom fixup information into.
 */
private static final String FIXUP_OUTFILE_LOC = "fixup";

/**
 * Shared instance, created lazily on the first getFixUpGenerator call and returned unchanged
 * afterwards.
 */
private static OipcfFixUpGenerator s_prereqFixUpGen;  

/** 
 * Initializes the Fixup Generator.
 */
	private static void initialize() 
	{
		s_prereqFixUpGen = new OipcfFixUpGenerator();
	}

	/**
	 * public interface to return the Fixup Generator reference.
	 */
	public static OipcfFixUpGenerator getFixUpGenerator() 
	{
		// The first call creates the instance; every later call returns that same object.
		if (s_prereqFixUpGen == null)
			initialize();
		return s_prereqFixUpGen;
	}
	
	/**
	 * Creates the listener object.
	 */
	
	private OipcfFixUpGenerator()
	{
		_logger.finer("Creating OipcfFixUpGenerator");
		try
		{
			// Parameter types used to look up fixup methods by exact signature. Their order must
			// match the arguments array built in executeFixUpRules: engine, reference file, raw
			// result, file list. getDeclaredMethod needs exact types, so a fixup method declaring
			// List instead of ArrayList will not be found.
			m_oExecuteFixUpRuleParams =
				new Class[]
				{ Class.forName(RULES_ENGINE_TYPE), Class.forName(STRING_TYPE),
				Class.forName(RESULT_TYPE),
				Class.forName(ARRAYLIST_TYPE)};
			_logger.finer("Created OipcfFixUpGenerator.\n");
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// If a type cannot be loaded, the field stays null. getDeclaredMethod treats a null
			// parameter array as an empty one, so later lookups would search for no-argument
			// methods.
			_logger.finer("Exception caught while creating OipcfFixUpGenerator.\n"+
			"Cause:"+e.getMessage()+"\n");
			_logger.finer(
				StringUtil.getStackTrace(e));
		}
	}

	/**
	 * Registers the OipcpIPRereqChecker object with this listener object.
	 * @param oChecker The OipcpIPrereqChecker object that needs to be registered 
	 * with this listener object.
	 */
	public void 
	registerChecker(final OipcpIPrereqChecker oChecker)
	{
		// The stored checker is later cast to OipcpPrereqChecker in createFixUpMap and
		// executeFixUpRules, so any other implementation fails there with a ClassCastException.
		m_oChecker=oChecker;
		_logger.finer("Registered the OipcpIPrereqChecker object.\n");
	}
	
	/**
	 * This method is invoked by the OipcpPrereqChecker on the Listener
	 * to process events,specific to this listener,fired by the prereq
	 * checker.
	 * @param oEvent The event fired by the OipcpIPrereqEventSource that
	 * is of interest to the listener.
	 */
	public void 
	onPrereqEvent(final OipcpPrereqEvent oEvent)
	{
		OipcpPrerequisiteCheck oCheck=null;
		
		// Any other event ID is ignored.
		switch(oEvent.getID())
		{
			// session start
			case OipcpPrereqEvent.PREREQ_SESSION_START:
				_logger.finer("PREREQ_SESSION_START event received "+ "\n");
				
				// Failures while building the map are only logged. m_oFixUpMap keeps its previous
				// value, null if never built, and executeFixUpRules then marks every fixup set
				// FAILED.
				try {
					_logger.finer("Creating fixupmap from by reading fixupmap.xml files.\n" );
					createFixUpMap();
				}catch(java.io.IOException ioe)
				{
					_logger.finer("java.io.IOException occurred while reading the fixumap.xml files in the method " +
					"oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator::createFixUpMap().\n");
					_logger.finest(StringUtil.getStackTrace(ioe));
				}catch(org.xml.sax.SAXException se)
				{
					_logger.finer("org.xml.sax.SAXException occurred while building the fixupmap in the " +
					"method oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator::createFixUpMap().\n");
					_logger.finest(StringUtil.getStackTrace(se));
				}catch(javax.xml.parsers.ParserConfigurationException pce)
				{
					_logger.finer("javax.xml.parsers.ParserConfigurationException occurred while building " +
					"the fixupmap in the method oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator::createFixUpMap()" +
					".\n");
					_logger.finest(StringUtil.getStackTrace(pce));
				}catch(oracle.sysman.oix.oixd.OixdInvalidDocumentException ide)
				{
					_logger.finer("oracle.sysman.oix.oixd.OixdInvalidDocumentException occurred while " +
					"building the fixupmap in the method oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator" +
					"::createFixUpMap().\n");
					_logger.finest(StringUtil.getStackTrace(ide));
				}
				
				break;
				
			// session end
			case OipcpPrereqEvent.PREREQ_SESSION_END:
				_logger.finer("PREREQ_SESSION_END event received");
				break;
				
			// prereq start
			case OipcpPrereqEvent.PREREQ_START:
				_logger.finer("PREREQ_START event received");
				break;
				
			// prereq end
			case OipcpPrereqEvent.PREREQ_END:
				_logger.finer("PREREQ_END event received");
				// The event info of a PREREQ_END event is cast to the check that has just
				// finished; its result and fixup list drive the execution.
				oCheck=(OipcpPrerequisiteCheck)oEvent.getEventInfo();
				_logger.finer("Executing the fixup rules: ");
				executeFixUpRules(oCheck);		
				
				_logger.finer("Finished executing the fixup rules");
				break;
				
			default:
				break;
		}
	}

	/**
	 * Reads the fixup map file(s) and builds the fixup map from them.
	 */
	private void
	createFixUpMap()
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException,
			oracle.sysman.oix.oixd.OixdInvalidDocumentException
	{
		// Needs a registered checker; the prerequisite properties supply both the list of map
		// files and the config location they are resolved against.
		OipcuPrereqProps oPrereqProps=((OipcpPrereqChecker)m_oChecker).getPrereqProps();
		
		// A null iterator means the fixupmap property is absent; this selects the
		// working-directory fallback below.
		final Iterator oIter=oPrereqProps.getFilesListForProperty(FIXUPMAP);
		String sConfigLoc=oPrereqProps.getConfigLoc();
		
		final ArrayList oFixUpMapList=new ArrayList();
		
		// If the entry is found in the prerequisite properties file then use this as the 
		// file to read the fixup definitions. Else try to read the fixupmap.xml from the current 
		// working directory.
		if(oIter!=null)
		{
			_logger.finer("Found enty for fixupmap.xml file(s) in"+
				"prerequisite.properties");
			while(oIter.hasNext())
			{
			String sFileName=(String)oIter.next();
			// Each listed file name is resolved relative to the prerequisite config location, so
			// all the files are handed to the reader together.
			oFixUpMapList.add(OiixPathOps.concatPath(sConfigLoc,sFileName));
			}			
		
		}
		else
		{
			_logger.finer("Could not find the entry for fixupmap.xml file(s) in"+
				"prerequisite.properties. Looking for fixupmap.xml in current directory");
			// Fallback: only fixupmap.xml in the JVM's current working directory is tried.
			String sCurrentWorkingDir=System.getProperty("user.dir");
			oFixUpMapList.add(OiixPathOps.concatPath(sCurrentWorkingDir,S_DEFAULT_FIXUP_MAP_FILE_NAME));
		}
		
		// If no reader is returned, the map is left unchanged rather than cleared.
		final OipcfFixUpMapReader oReader=OipcfFixUpMapReader.getReader(oFixUpMapList);
		if(oReader!=null)
		{
			_logger.finer("Obtained reference to OipcfFixUpMapReader");
			// build must run before getFixUpMap, which returns the map the build produced.
			oReader.build();
			m_oFixUpMap=oReader.getFixUpMap();
		}
		else
			_logger.finer("Could not get reference to OipcfFixUpMapReader");
	}


/*********************************Fix-UP  execution methods ****************************************/

	/** 
	 * Executes the fixup rules.
	 * @param oCheck The OipcpPrerequsiteCheck object that contains information on the fixup rules that 
	 * need to be executed.
	 */
	private void
	executeFixUpRules(final OipcpPrerequisiteCheck oCheck)
	{
		_logger.finer("Getting reference to OipcrRulesEngine from OipcpPrereqChecker");
		// Despite its field-style name this is a local; the engine is passed as the first argument
		// to every fixup method invoked below.
		OipcrIRulesEngine m_oRulesEngine=((OipcpPrereqChecker)m_oChecker).getRuleEngine();
		OipcrIResult oRawResult=null;
		_logger.finer("Getting reference to OipcpPrerequisiteResult from the OipcpPrerequisiteCheck object");
		// Everything else in this method sits inside this null check, so a check with no result
		// runs no fixups at all.
		final OipcpPrerequisiteResult oPrereqResult=oCheck.getResult();
		if(oPrereqResult!=null)
		{
			_logger.finer("Obtained a non null reference to OipcpPrerequisiteResult " +
				"from the OipcpPrerequisiteCheck object");
			oRawResult=oPrereqResult.getRawResult();
			
			// Result codes 1 and 3 return early; any other code goes on to run the fixup list.
			final int nResult=oPrereqResult.getResult();
			// passed or not executed
			if((nResult==1)
			||(nResult==3))
			{
				_logger.finer("The prerequisite result for the check "+oCheck.getName() +
				" is PASSED or NOT EXECUTED , so returning");
				return;
			}
		
		String sRefFile=oCheck.getRefFile();		
		final String sConfigLoc=
		((OipcpPrereqChecker)m_oChecker).getPrereqConfigLoc();
		// The check's reference file is made absolute against the prereq config location and
		// passed unchanged to every fixup method.
		sRefFile=OiixPathOps.concatPath(sConfigLoc,sRefFile);		
		final List oFixUpList=oCheck.getFixUpList();
		
		_logger.finer("Obtained the list of fixup rules to be executed from" +
		" the prerequisite check "+oCheck.getName());
		// A missing or empty fixup list ends processing for this check; nothing is recorded.
		if((oFixUpList==null) ||(oFixUpList.isEmpty()))
		{
			_logger.finer("List of fixup rules to be executed for the prerequisite check " +
				oCheck.getName()+" is empty");
			return;
		}
		// Each fixup set is handled in its own try block, so a failure in one set is recorded on
		// that set and the loop moves on to the next.
		for (int i = 0; i < oFixUpList.size(); i++)
		{
			// These are reset on every pass so that the catch block below reports only the current
			// set's rule and files.
			OipcfFixUpSet oFixUpSet=null;
			OipcfFixUpRuleSet oRuleSet=null;
			OipcfFixUpRule oRule=null;
			String sClassName=null;
			Class oFixUpClass=null;
			String sMethodName=null;
			Method oMethod=null;
			OipcfFixUpResult oFixUpResult=null;
			ArrayList filesList=null;
			
			try
			{
				oFixUpSet=(OipcfFixUpSet)oFixUpList.get(i);
				_logger.finer("Executing the fixup rule having:<FIXUPSETREF NAME="+oFixUpSet.getFixUpSet()+
					" FIXUP="+oFixUpSet.getFixUpRule()+">" );
				filesList=oFixUpSet.getFixUpFiles();
				// Without a built map no rule is run; the set immediately gets a FAILED result
				// whose exception names the default map file.
				if(m_oFixUpMap==null)
				{
					oFixUpResult=new OipcfFixUpResult(OipcfFixUpResult.FAILED,new OipcfExecuteFixUpRuleException("The file "+ S_DEFAULT_FIXUP_MAP_FILE_NAME+ " was not found or is invalid"),filesList);
					oFixUpSet.setFixUpResult(oFixUpResult);
				}else{
			///		Concatenate the complete path for each file to be monitored.
				if (filesList != null && !filesList.isEmpty())
					{
				_logger.finer("Obtained a non empty list of <FILES>");
				 // Output directory choice: oracle.installer.fixUpOutfileLoc is used as given.
				 // Otherwise the "fixup" subdirectory of prereqLogLoc is used, or of scratchPath
				 // when prereqLogLoc is unset. For example, with only prereqLogLoc set to
				 // /tmp/logs, files go under /tmp/logs joined with fixup.
				 String sOutfileLoc =
					System.getProperty("oracle.installer.fixUpOutfileLoc");
				if(sOutfileLoc == null)
				{
					sOutfileLoc = System.getProperty("oracle.installer.prereqLogLoc");
					if(sOutfileLoc == null)
					{
						sOutfileLoc =
						System.getProperty("oracle.installer.scratchPath");
					}
					sOutfileLoc = OiixPathOps.concatPath(sOutfileLoc,FIXUP_OUTFILE_LOC);
				}
		for (int j = 0; j < filesList.size(); j++) 
			{
				String sFile = (String) filesList.get(j);
				final String sFullPath =
					OiixPathOps.concatPath(sOutfileLoc, sFile);
				// The list entry is replaced in place by its full path, so the fixup method and
				// the stored result receive full paths rather than the bare names.
				filesList.set(j,sFullPath);
				
				final File oFile = new File(sFullPath);
					// A file is copied from the prereq config location only when it does not
					// already exist at the target, so an existing copy is kept as is.
					if(!oFile.exists())
					{
					final String src = OiixPathOps.concatPath(
					System.getProperty("oracle.installer.prereqConfigLoc"),
					sFile);
					
					final String dest = sFullPath;
						
						_logger.finer("Copying the file:"+src+" to the location:"+dest);
						try
						{
							OiixFileOps.copyFile(src,dest,false,true);
						}catch(java.io.IOException e)
						{
							_logger.finer("java.io.IOException caught while copying the file:"+src 
							+" to the location:"+dest);
							String[] args = 
							{ src, dest};
							// Copy failures and cancellation are both wrapped in an OUI-65043
							// exception; the outer Throwable catch turns this into a FAILED result
							// for the set.
							throw new OipcfExecuteFixUpRuleException(
								"OUI-65043",
								OiixResourceBundle.getString(
									"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
									"OUI-65043",
									args), 
									e);
						}catch (oracle.sysman.oii.oiif.oiifb.OiifbCancelException e)
						{
							_logger.finer("oracle.sysman.oii.oiif.oiifb.OiifbCancelException caught while " +
							"copying the file:"+src 
								+" to the location:"+dest);
							String[] args = 
							{ src, dest};
							throw new OipcfExecuteFixUpRuleException(
								"OUI-65043",
								OiixResourceBundle.getString(
									"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
									"OUI-65043",
									args), 
									e);
								
						}
							
					
					}
				
				
			}
					}
				try
			{
				// The rule set is looked up by the set name given in the check; if it is not in
				// the map, the resulting exception ends this set as FAILED.
				oRuleSet=m_oFixUpMap.getFixUpRuleSet(oFixUpSet.getFixUpSet());
				_logger.finer("Found FixupRuleSet:"+oRuleSet.getName()+	"in fixupmap.xml");
			}
			catch(oracle.sysman.oip.oipc.oipcf.OipcfFixUpRuleSetNotFoundException e)
			{
				_logger.finer("Could not find FixupRuleSet:"+oFixUpSet.getFixUpSet()+
					" in fixupmap.xml");
				throw new OipcfExecuteFixUpRuleException(e);
				
			}
			try
			{
				 // The rule is looked up within that rule set by the rule name given in the check.
				 oRule=oRuleSet.getFixUpRule(oFixUpSet.getFixUpRule());
				_logger.finer("Found FixupRule "+oRule.getName()+"in fixupset "+oRuleSet.getName());
			}
			catch(oracle.sysman.oip.oipc.oipcf.OipcfFixUpRuleNotFoundException e)
			{
				_logger.finer("Could not find FixupRule "+oFixUpSet.getFixUpRule()+
					" in fixupset "+oRuleSet.getName());
				throw new OipcfExecuteFixUpRuleException(e);
			}
		
			try
			{
				 sClassName=oRuleSet.getClassName();
				 // The rule set's class is first tried with Class.forName; only on
				 // ClassNotFoundException are the jar class loaders tried.
				 oFixUpClass=Class.forName(sClassName);
				_logger.finer("Loaded the class "+sClassName);
			}
			catch(java.lang.ClassNotFoundException e)
			{
				_logger.finer(
					new StringBuilder().append("Could not load the class ").append(sClassName).append(
						" through system class loader.").append(
							"Trying using jar class loaders").toString());
				try
				{
					oFixUpClass=OiixJarClassLoader.getClass(sClassName);
					_logger.finer("Loaded the class "+sClassName+"using jar class loader");	
						
				}
				catch(java.lang.ClassNotFoundException e2)
				{
					_logger.finer("Could not load the class "+sClassName+" through jar class loader");
					String[] args = 
						{ sClassName, oRuleSet.getName(), e.getMessage()};
						// The OUI-65031 message carries the first loader's error message, not the
						// jar loader's.
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65031",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65031",
								args), 
								e);
				}
			}
					//Get the method from the Class specified in 
			       // oRuleSet.getClassName()
					try
					{
                          
						sMethodName=oRule.getMethodName();
						if(oFixUpClass!=null)
						{
							 // getDeclaredMethod finds only methods declared directly in this
							 // class with exactly the four parameter types; inherited methods are
							 // not found.
							 oMethod=
							oFixUpClass.getDeclaredMethod(
									sMethodName, m_oExecuteFixUpRuleParams);
							_logger.finer("Obtained the method "+sClassName+"::"+sMethodName);
						}
					}
					catch (NoSuchMethodException e) 
				    {
						_logger.finer("java.lang.NoSuchMethodException was thrown when trying to obtain " +
						sClassName+"::"+sMethodName);
						// To diagnose a signature mismatch, every declared method's name,
						// modifiers, parameter types, exceptions and return type are listed. The
						// listing is logged at warning and again at finer.
						StringBuffer sb=new StringBuffer("");
							final Method[] oMethods=oFixUpClass.getDeclaredMethods();
							sb.append("Methods listed in the class:"+sClassName+"\n");
							for(int j=0;j<oMethods.length;j++)
							{
								sb.append("\n");
								sb.append("Method:"+j+"\n");
								sb.append("Name:"+ oMethods[j].getName()+"\n");
								final int mod=oMethods[j].getModifiers();
								sb.append("IsPublic:"+Modifier.isPublic(mod)+"\n");
								sb.append("IsStatic:"+Modifier.isStatic(mod)+ "\n");
								sb.append("Parameters:\n");
								Class[] oArgsClass=oMethods[j].getParameterTypes();
								for(int k=0;k<oArgsClass.length;k++)
								{
									sb.append(oArgsClass[k].getName()+"\n");
								}
								Class[] oExcpnTypes=oMethods[j].getExceptionTypes();
								sb.append("Exceptions:\n");
								for(int k=0;k<oExcpnTypes.length;k++)
								{
									sb.append(oExcpnTypes[k].getName()+"\n");
								}
								sb.append("Return type:"+oMethods[j].getReturnType().getName()+"\n");
								sb.append("\n");
							}
							_logger.warning(sb.toString());
						String[] args = 
						{ sMethodName, oRule.getName(), sClassName, e.getMessage()};
						_logger.finer(sb.toString());
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65032",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65032",
								args), 
								e);
				    }
					catch(java.lang.NullPointerException  e)
				    {
						_logger.finer("java.lang.NullPointerException was thrown when trying to obtain " +
						sClassName+"::"+sMethodName+" .\n");
						// Each lookup failure maps to its own message key: OUI-65032 for a missing
						// method, OUI-65033 for a null pointer and OUI-65034 for a security error.
						String[] args = { sMethodName, oRule.getName(), sClassName, e.getMessage()};
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65033",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65033",
								args), 
								e);
				    }
					catch(java.lang.SecurityException e)
				    {
						_logger.finer("java.lang.SecurityException was thrown when trying to obtain " +
						sClassName+"::"+sMethodName+" .\n");
						String[] args = { sMethodName, oRule.getName(), sClassName, e.getMessage()};
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65034",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65034",
								args), 
								e);
						
				    }
					// Argument order must match m_oExecuteFixUpRuleParams. oRawResult may be null
					// if the prerequisite result had no raw result, and filesList may be null when
					// the set lists no files.
					final Object[] arguments =
						{ m_oRulesEngine, sRefFile, oRawResult, filesList };

					try
					{
						
						//Invoke the method in the fixup rule class
						oFixUpResult = (OipcfFixUpResult ) oMethod.invoke(null, arguments);
						_logger.finer("Invoked the method  "+sClassName+"::"+sMethodName +" .\n");
						// Only a successful invocation stores the method's own result on the set;
						// every failure path below ends in the Throwable catch instead.
						oFixUpSet.setFixUpResult(oFixUpResult);
						
					}
					catch(java.lang.ClassCastException  e)
					{
						_logger.finer("java.lang.ClassCastException was thrown when "+sClassName+"::"+sMethodName +" was invoked.\n");
						String[] args = { oRuleSet.getName(), oRule.getName(), sClassName,sMethodName, e.getMessage()};
						throw new OipcfExecuteFixUpRuleException("OUI-65035",OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes","OUI-65035",args),e);
					}
					catch(java.lang.IllegalAccessException  e)
					{
						String[] args = { oRuleSet.getName(), oRule.getName(), sClassName,sMethodName, e.getMessage()};
						_logger.finer("java.lang.IllegalAccessException was thrown when "+sClassName+"::"+sMethodName +" was invoked.\n");	
						throw new OipcfExecuteFixUpRuleException("OUI-65036",OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes","OUI-65036",args),e);
					}
					catch(java.lang.IllegalArgumentException  e)
					{
						String[] args = { oRuleSet.getName(), oRule.getName(), sClassName,sMethodName, e.getMessage()};
						_logger.finer("java.lang.IllegalArgumentException was thrown when "+sClassName+"::"+sMethodName +" was invoked.\n");	
						throw new OipcfExecuteFixUpRuleException("OUI-65037",OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes","OUI-65037",args),e);
					}
					catch(java.lang.reflect.InvocationTargetException e)
					{
						_logger.finer("java.lang.reflect.InvocationTargetException was thrown when "+sClassName+"::"+sMethodName +" was invoked.\n");	
						
						String[] args = 
						{ oRuleSet.getName(), oRule.getName(), sClassName, sMethodName, e.getTargetException().getMessage()};
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65038",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65038",
								args), 
							e);
					
					}
					catch(java.lang.NullPointerException  e)
					{
						_logger.finer("java.lang.NullPointerException was thrown when "+sClassName+"::"+sMethodName +" was invoked.\n");
						String[] args = { oRuleSet.getName(), oRule.getName(), sClassName, sMethodName, e.getMessage()};
					throw new OipcfExecuteFixUpRuleException(
					"OUI-65040",
					OiixResourceBundle.getString(
					"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
					"OUI-65040",
					args), 
					e);
						
					}
					catch(java.lang.ExceptionInInitializerError e)
					{
						String[] args = { oRuleSet.getName(), oRule.getName(), sClassName, sMethodName, e.getMessage()};
						_logger.finer("java.lang.ExceptionInInitializerError occurred when "+sClassName+"::"+sMethodName +" was invoked.\n");	
						// Unlike the other keys, OUI-65041 is looked up without message arguments.
						throw new OipcfExecuteFixUpRuleException(
							"OUI-65041",
							OiixResourceBundle.getString(
								"oracle.sysman.oip.oipc.oipcf.resources.OipcfRuntimeRes",
								"OUI-65041"), 
							e);
					}
					
				}
			}
				catch(java.lang.Throwable e)
				{
					// Catches everything thrown for this set, including the wrapped exceptions
					// above. The set gets a FAILED result holding the file list, which may already
					// have been rewritten to full paths.
					_logger.finest(StringUtil.getStackTrace(e));
					String sRuleName=null;
					// oRule is still null when the failure happened before the rule was found, for
					// example a missing rule set or a failed copy.
					if(oRule!=null)
					{
						sRuleName=oRule.getName();
					}
					_logger.finer("Setting the result of execution of the fixup rule " +
							sRuleName+"to failed.\n");
					oFixUpResult=new OipcfFixUpResult(OipcfFixUpResult.FAILED,new OipcfExecuteFixUpRuleException(e),filesList);
					oFixUpSet.setFixUpResult(oFixUpResult);
				}
		}
		}

	}
}
