package oracle.sysman.oii.oiip.osd.unix;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;
import com.oracle.glcm.installer.common.exec.UnixOps;
import com.oracle.glcm.installer.common.util.NativeException;
import com.oracle.glcm.installer.common.util.NativeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Logger;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgEnvironment;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Unix specific native operations implementation class that invokes native calls through JNI or Java bindings.
 */
public class OiipuUnixOps
{
   private static final Logger _logger = Logger.getLogger(OiipuUnixOps.class.getName());
   /**
    * This is the working directory as tracked in Java. It starts as the JVM start directory and is
    * used when the native cwd calls are unavailable.
    */
   private static File cwd = new File(System.getProperty("user.dir"));
   
   /**
    * If loading fails here, the class stays usable. Each wrapper below catches
    * UnsatisfiedLinkError from its native method and falls back to UnixOps, or, for the working
    * directory, to state tracked in Java.
    */
   static
   {
      try
      {
         loadNativeLib();
      }
      catch (UnsatisfiedLinkError ule)
      {
         // This is logged at fine level only, since running without the library is an expected,
         // supported mode.
         _logger.fine("Native library not found; using generic implementations");
         _logger.finest(StringUtil.getStackTrace(ule));
      }
   }

   /**
    * Get the current user's ID
    *
    * @return The current user's UID
    */
   public int getUserId()
   {
      // This is the only instance method; it delegates to the static lookup, which falls back to
      // UnixOps without the native library.
      return ssgetUidux();
   }

   /**
    * Simple test driver
    */
   public static void main(String[] args)
   {
      if (args.length < 1)
      {
         printUsage();
      }
      else
      {
         try
         {
            String command = args[0];

            // Each option is tested separately, but at most one can match since args[0] equals
            // only one string. An unknown option prints nothing.
            if (command.equals("-getVolList"))
            {
               String[] volList = OiipuUnixOps.ssGetVolList();
               if (volList != null)
               {
                  for (String v : volList)
                     System.out.println("Volume :: " + v);
               }
            }

            if (command.equals("-getUserID"))
            {
               System.out.println("UserID :: " + new OiipuUnixOps().getUserId());
            }

            if (command.equals("-getUnixGroups"))
            {
               for (String group : getUnixGroups())
               {
                  System.out.println("group :: " + group);
               }
            }

            if (command.equals("-getPermission"))
            {
               // A missing second argument throws ArrayIndexOutOfBoundsException. The outer catch
               // turns that into a stack trace and the usage text.
               System.out.println("getPermission :: " + getPermission(args[1]));
            }

            if (command.equals("-sysFunction"))
            {
               System.out.println("sysFunction :: " + sysFunction(args[1]));
            }
            
            if (command.equals("-PATH"))
               System.out.println("PATH :: " + OiipgEnvironment.getEnv("PATH"));
            
            if (command.equals("-getTotalPhysicalMemory"))
               System.out.println("getTotalPhysicalMemory :: " + ssGetTotalPhysicalMemoryux());
             
            if (command.equals("-getAvailablePhysicalMemory"))
               System.out.println("getAvailablePhysicalMemory :: " + ssGetAvailablePhysicalMemoryux());
            
            if (command.equals("-chmod"))
               OiipuUnixOps.chmod(args[1], Integer.parseInt(args[2], 8));
          
            if (command.equals("-chgrp"))   
               System.out.println("chgrp result: " + chgrp(args[1],args[2]));
               
            if (command.equals("-cpu"))
                System.out.println("cpu :: " + OiipuUnixOps.ssGetCPUSpeedux() + " MHz");
            
            if (command.equals("-swap"))
                System.out.println("swap :: " + OiipuUnixOps.ssGetSwapSpaceux() + " MB");
            
            if (command.equals("-load"))
            {
               // This loads the library again so the loop below exercises the native call
               // directly. The loop runs until a Throwable, such as an interrupt or a missing
               // binding, ends it.
               OiipuUnixOps.loadNativeLib();
                
               try {
                while(true)
                {
                 // The native method is called directly, without the UnixOps fallback, so a
                 // missing library shows up as a caught error.
                 System.out.println("nSsgetCurrentActiveUserGroupux=" +
                            OiipuUnixOps.nSsgetCurrentActiveUserGroupux(System.getProperty("user.name"))); 
                  Thread.sleep(10000);
                }
               }catch (Throwable t)
               {
                   System.out.println("Caught " + t.getMessage());
               }
            }
         } 
         catch (Exception e)
         {
            System.err.println("Exception occurred ::");
            e.printStackTrace();
            printUsage();
         }
      }
   }

   private static void printUsage()
   {
      System.out.println("Usage :: java oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps <operation> [<operation args>]");
      System.out.println("  where <operation> [<operation flags>] is one of :");
      System.out.println("    -getUserID");
      System.out.println("    -chmod <filename> <permissions>");
      System.out.println("    -chgrp <filename> <group>");
      System.out.println("    -swap");
      System.out.println("    -cpu");
      System.out.println("    -load");
      System.out.println("    -getUnixGroups");
      System.out.println("    -getPermission");
      System.out.println("    -sysFunction <cmd line>");
      System.out.println("    -PATH");
      System.out.println("    -getTotalPhysicalMemory");
      System.out.println("    -getAvailablePhysicalMemory");
      System.out.println("    -getVolList");
   }

   /**
    * Get the list of available volumes (mount points)
    * 
    * @return List of available volumes
    */
   public static String[] ssGetVolList() throws OiilNativeException
   {
      String[] volList;
      try {
          // There is no native variant; the NativeException message is kept. The result may be
          // null, which main checks for.
          volList = UnixOps.ssGetVolList();
      } catch (NativeException e) {
          throw new OiilNativeException(e.getMessage());
      }
      return volList;
   }

   /**
    * Change the given file's mode to the given value 
   */
   public static native int nChmod(String fileName, int permissions) 
            throws OiilNativeException;
   
   /**
    * Change the given file's mode to the given value 
    */
   public static int chmod(String fname, int permissions) throws OiilNativeException
   {
      // Only a missing native binding triggers the fallback. An OiilNativeException from the
      // native call propagates unchanged.
      int ret1 = 0;
      try
      {
         ret1 = nChmod(fname, permissions);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try {
             ret1 = UnixOps.chmod(fname, permissions);
         } catch (NativeException e) {
             throw new OiilNativeException(e.getMessage());
         }
      }
      return ret1;
   }

   /**
    * Change the given file's group to the given value 
    */
   public static native int nChgrp(String fileName, String groupName) 
                    throws OiilNativeException;
   
   public static int chgrp(String fname, String groupName)
   {
      // A null or empty file name or group returns -1 without any native call. Unlike most
      // wrappers here, a native error is logged and reported as -1 rather than thrown.
      if (!StringUtil.isNullOrEmpty(fname) && !StringUtil.isNullOrEmpty(groupName))
      {
         try
         {
            return nChgrp(fname, groupName);
         }
         catch (OiilNativeException ne) {
            _logger.warning("fname=" + fname + " groupName=" + groupName + ": " + ne.getMessage());
            return -1;
         }
         catch (UnsatisfiedLinkError ule)
         {
            return UnixOps.chgrp(fname, groupName);
         }
      }
      else
      {
         return -1;
      }
   }

   /**
    * Change the given file's owner and group to the given values 
    */
   public static native int nChown(String fileName, String owner, String groupName) throws OiilNativeException;

   public static int chown(String fname, String owner, String groupName) throws OiilNativeException
   {
            // This goes through changeOwnerAndGroup, not nChown. Any nonzero result is turned into
            // an exception with an empty message, so callers only ever see 0 returned.
            if (OiipuUnixOps.changeOwnerAndGroup(fname, owner, groupName) != 0)
            {
               throw new OiilNativeException("");
            }else
            {
               return 0;
            }
    }


   /**
    * Launch a sub-process asynchronously
    */
   public static native void nAsyncExec(String command) throws IOException;

   /**
    * Get the value of an environment variable
    */
   public static String getenv(String name)
   {
      return OiipgEnvironment.getEnv(name);
   }

   /**
    * Set an environment variable
    */
   public static void setenv(String name)
   {        
        // Null input is ignored rather than raising an error.
        if (name == null) {
            return;
        }
        // The limit of 2 keeps any further '=' in the value. "A=b=c" sets A to "b=c", and "A" with
        // no '=' sets A to an empty string. A name that starts with '=' has an empty key and is
        // ignored.
        String pair[] = name.split("=", 2);
        if (!pair[0].isEmpty())
        {
            String val = "";
            if (pair.length > 1)
                val = pair[1];

            OiipgEnvironment.setEnv(pair[0], val);
        }
   }


   public static native boolean nSsAreInterfacesPrivate(String[] interfaces) throws OiilNativeException;

   public static boolean ssAreInterfacesPrivate(String[] interfaces) throws OiilNativeException
   {
      try
      {
         return nSsAreInterfacesPrivate(interfaces);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try
         {
            // The result is true as soon as any named interface has any private or link-local IPv4
            // address. Names that match no interface are skipped, IPv6 addresses are ignored, and
            // an empty array gives false.
            for (String ifname : interfaces)
            {
               NetworkInterface ni = NetworkInterface.getByName(ifname);
               if (ni != null)
               {
                  for (InterfaceAddress ifAddr : ni.getInterfaceAddresses())
                  {
                     InetAddress addr = ifAddr.getAddress();
                     if (addr instanceof Inet4Address)
                     {
                       // Link-local IPv4 addresses count as private as well.
                       if ( addr.isLinkLocalAddress() )
                          return true;

                       byte[] addrBytes = addr.getAddress();
                       // Java bytes are signed, so both sides are cast to byte and compared in the
                       // same signed form. The matched ranges are 10.x.x.x, 172.16.x.x through
                       // 172.31.x.x, and 192.168.x.x.
                       if ( (addrBytes[0] == (byte)10) ||
                              ((addrBytes[0] == (byte)172) && (addrBytes[1] >= (byte)16 && addrBytes[1] <= (byte)31)) ||
                              ((addrBytes[0] == (byte)192) && (addrBytes[1] == (byte)168)) )
                       {
                          return true;
                       }
   
                     }
                  }
               }
            }

            return false;
         }
         catch (SocketException se)
         {
            throw new OiilNativeException(se.toString());
         }
      }
   }

   /**
    * Get a list of the network interfaces
    *
    * @return The names of the interfaces
    */
   public static native String[] nSsGetNetworkInterfaceList() throws OiilNativeException;

   /**
    * Get a list of the names of the local networking interfaces, each with its corresponding IP address and subnet mask.
    *
    * @return 
    * Array of strings containing information about the local network interfaces, formatted as: <interface_name>:<ip_addr>:<netmask>
    */
   public static String[] ssGetNetworkInterfaceList() throws OiilNativeException
   {
      try
      {
         return nSsGetNetworkInterfaceList();
      }
      catch (UnsatisfiedLinkError ule)
      {
         try
         {
            ArrayList<String> netIfs = new ArrayList<String>();

            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            // If the platform reports no interfaces, the result is an empty array rather than
            // null.
            if (niEnum == null)
            {
               return new String[0];
            }

            while (niEnum.hasMoreElements() == true)
            {
               NetworkInterface ni = niEnum.nextElement(); 
               for (InterfaceAddress ifAddr : ni.getInterfaceAddresses())
               {
                  InetAddress addr = ifAddr.getAddress();
                  // Only IPv4 addresses are listed, since the mask arithmetic below assumes 4
                  // bytes.
                  if (addr instanceof Inet4Address == false)
                  {
                     continue;
                  }

                  byte[] addrBytes = addr.getAddress();
                  byte[] maskBytes = new byte[4];
                  // Loopback addresses always use an 8-bit prefix
                  int prefixLen = (addr.isLoopbackAddress() == false ? (int)ifAddr.getNetworkPrefixLength() : 8);
                  // The prefix length becomes a 32-bit mask with its top prefixLen bits set. For
                  // prefix 24, 1 << 8 is 256, minus 1 gives 0xFF, and inverting gives 0xFFFFFF00,
                  // which is 255.255.255.0. For loopback the forced prefix of 8 gives 255.0.0.0.
                  int mask = ~((1 << (32 - prefixLen)) - 1);
                  for (int i = 3; i >= 0; i--)
                  {
                     maskBytes[i] = (byte)(mask & 0xFF);
                     addrBytes[i] &= maskBytes[i];
                     mask >>= 8;
                  }
                  // Each entry is name:network:mask, with one entry per IPv4 address. An interface
                  // with several IPv4 addresses appears several times, and an interface with none
                  // is left out.
                  netIfs.add(ni.getName() + ":" + InetAddress.getByAddress(addrBytes).getHostAddress() + ":" +
                     InetAddress.getByAddress(maskBytes).getHostAddress());
               }
            }

            return netIfs.toArray(new String[netIfs.size()]);
         }
         catch (SocketException se)
         {
            throw new OiilNativeException(se.toString());
         }
         catch (UnknownHostException uhe)
         {
            throw new OiilNativeException(uhe.toString());
         }
      }
   }

   /**
    * Get a list of volumes that exist on the system
    *
    * @return The list of local volumes
    */
   private static native String[] nSsGetVolumeList() throws OiilNativeException;

   /**
    * Change the owner and group of the given file
    *
    * @param fileName The file to modify
    * @param owner The new owner for the file
    * @param group The new group for the file
    * @return 0 if successful; -1 if not
    */
   public static native int nChangeOwnerAndGroup(String fileName, String owner, String group) throws OiilNativeException;
 
   /**
    * Change the owner and group of the given file.
    */
    public static int changeOwnerAndGroup(String fileName, String owner, String group) throws OiilNativeException
    {
        try
        {
            return nChangeOwnerAndGroup(fileName, owner, group);
        }
        catch (UnsatisfiedLinkError ule)
        {
            try {
                return UnixOps.changeOwnerAndGroup(fileName, owner, group);
            } catch (NativeException e) {
                // The NativeException message is dropped here; callers get an empty message.
                throw new OiilNativeException("");
            }                               
        }
    }

   /**
    * Change the file's permissions
    *
    * @param fileName The file's name
    * @return 0 if successful; -1 if not
    */
   public static int changePermission(String fileName, int nFilePerm) throws OiilNativeException
   {
      return OiipuUnixOps.chmod(fileName,nFilePerm);
   }

   /**
    * Execute chmod recursively.
    *
    * @param path The path whose permissions need to be changed
    * @param strPerm The modifier for permissions to be set on
    * @return 0 if successful; -1 if not
    */
   public static int chmodRecursive(String path, String strPerm) throws OiilNativeException
   {
      try {
          return UnixOps.chmodRecursive(path, strPerm);
      } catch (NativeException e) {
          // As with changeOwnerAndGroup, the fallback's message is dropped. There is no native
          // variant, so UnixOps always does the work.
          throw new OiilNativeException("");
      }
   }

   /**
    * Get the file's permissions
    * 
    * @param fileName The file's name
    * @return The permissions as an integer (e.g. 0621 would be user read-write, group write, others execute)
    */
   public static native int nGetPermission(String fileName) throws OiilNativeException;
   
    /**
     * Get the file's permissions
     *
     * @param fileName The file's name
     * @return The permissions as an integer (e.g. 0621 would be user read-write, group write, others execute)
     */
    public static int getPermission(String fileName) throws OiilNativeException
    {
     try
     {
        return nGetPermission(fileName);
     }
     catch (UnsatisfiedLinkError ule)
     {
            try {
                return UnixOps.getPermission(fileName);
            } catch (NativeException e) {
                throw new OiilNativeException(e.getMessage());
            }
     }
    }

   /**
    * Execute the given command in a shell with English output
    *
    * @param command The command to execute
    * @return The exit code of the command; -1 on failure
    */
   public static native int nSysFunctionEnglish(String command) throws OiilNativeException;
   
   /**
    * Execute the given command in a shell with English output
    *
    * @param command The command to execute
    * @return The exit code of the command; -1 on failure
    */
   public static int sysFunctionEnglish(String command) throws OiilNativeException
   {
      try
      {
         return nSysFunctionEnglish(command);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try {
            return UnixOps.sysFunctionEnglish(command);
         } catch (NativeException e) {
            // A fallback failure becomes -1, while an exception from the native call still
            // propagates. Callers must handle both.
            return -1;
         }
      }
   }  
    
   /**
    * Execute the given command in a shell
    *
    * @param command The command to execute
    * @return The exit code of the command; -1 on failure
    */
   public static native int nSysFunction(String command) throws OiilNativeException;
   
   /**
    * Execute the given command in a shell, using the given streams for input and output
    *
    * @param command The command to execute
    * @param in The command's input
    * @param out The command's standard output
    * @param err The command's error output
    * @return The exit code of the command; -1 on failure
    */
   public static int sysFunction(String command, InputStream in, OutputStream out, OutputStream err) throws OiilNativeException
   {
      // This overload always runs through UnixOps and never tries a native call. A NativeException
      // becomes -1.
      try {
         return UnixOps.sysFunction(command, in, out, err);
      } catch (NativeException e) {
         return -1;
      }
   }
   
   /**
    * Execute the given command in a shell
    *
    * @param command The command to execute
    * @return The exit code of the command; -1 on failure
    */
   public static int sysFunction(String command) throws OiilNativeException
   {
      int ret;

      try
      {
         ret = nSysFunction(command);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try {
            ret = UnixOps.sysFunction(command);
         } catch (NativeException e) {
            // A fallback failure becomes the -1 failure code.
            ret = -1;
         }
      }

      return ret;
   }

   /**
    * Recursively creates a directory/path
    *
    * @param sFullPath The path to the location where the directory must be created
    * @param bSetOwner 'true' if the owner of the directory is to be set explicitly
    * @param sOwner If bSetOwner is true, this parameter contains the username to whom current user (owner) must be set.
    * @param bSetGroup 'true' if the group of the directory is to be set explicitly
    * @param sGroup If bSetGroup is set to true, this parameter contains the group name
    * @return 0 if successful; -1 if not
    */
   public static native int nSsMkDir(String sFullPath, boolean bSetOwner, String sOwner, boolean bSetGroup, String sGroup) throws OiilNativeException;
   
   /**
    * Recursively creates a directory/path
    *
    * @param sFullPath The path to the location where the directory must be created
    * @param bSetOwner 'true' if the owner of the directory is to be set explicitly
    * @param sOwner If bSetOwner is true, this parameter contains the username to whom current user (owner) must be set.
    * @param bSetGroup 'true' if the group of the directory is to be set explicitly
    * @param sGroup If bSetGroup is set to true, this parameter contains the group name
    * @return 0 if successful; -1 if not
    */
   public static int ssMkDir(String sFullPath, boolean bSetOwner, String sOwner, boolean bSetGroup, String sGroup) throws OiilNativeException
   {
      // This stays -1 only if neither path assigns it. A fallback failure is thrown with the fixed
      // message "S_UNABLE_TO_CREATE_DIR" rather than returned.
      int nReturn = -1;
      try
      {
         nReturn = nSsMkDir(sFullPath, bSetOwner, sOwner, bSetGroup, sGroup);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try {
            nReturn = UnixOps.ssMkDir(sFullPath, bSetOwner, sOwner, bSetGroup, sGroup);
         } catch (NativeException e) {
             throw new OiilNativeException("S_UNABLE_TO_CREATE_DIR");
         }
      }
      return nReturn;
   }

   public static void loadNativeLib()
   {
        boolean bLibLocSpecified = false;
        String sLibPath;
        
        String sFileName = NativeUtils.getNativeLibraryFileName();
             
        String sLibraryName = NativeUtils.getSharedLibraryName();
               
        sLibPath = System.getProperty("oracle.installer.library_loc");       
        // Library lookup order: first the oracle.installer.library_loc property, but only if the
        // library file actually exists there. Next is the directory derived from
        // oracle.installer.oui_loc. Last is System.loadLibrary on the standard library path.
        if(Util.isNullOrBlank(sLibPath, true) ||
                !Util.isFileExists(prepareAbsolutePath(sLibPath,
                    sFileName)))
         {
                sLibPath = calculateLibraryLocation();
         }
        
        // This is true whenever a directory was derived, even if the file is not present there. A
        // failed load then clears it so the standard-path attempt below still runs.
        bLibLocSpecified = !Util.isNullOrBlank(sLibPath, true);
        if(bLibLocSpecified)
        {
            try
            {
                String toLoad = prepareAbsolutePath(sLibPath, sFileName);
                System.load(toLoad);
            }
            catch (UnsatisfiedLinkError e)
            {
                bLibLocSpecified = false;
                _logger.finer("Native library not found in " + sLibPath +"; trying standard locations");
                _logger.finest(StringUtil.getStackTrace(e));
            }
        }
        if(!bLibLocSpecified)
        {
            // An UnsatisfiedLinkError from here is not caught in this method. When called from the
            // static initializer it is caught and logged there.
            System.loadLibrary(sLibraryName);
        }

   }

   /**
    * Get the current working directory.
    *
    * @return The current working directory path
    */
   public static native String nGetCurrentWorkingDir() throws OiilNativeException;

   /**
    * Gets cwd through JNI interface but falls back on the directory tracked in Java, which could give a different
    * result like JVM start directory.
    *
    * @return The current working directory path
    */
   public static String getCurrentWorkingDir() throws OiilNativeException
   {
      String ret;

      try
      {
         ret = nGetCurrentWorkingDir();
         // Each successful native lookup refreshes the cached directory, so a later fallback
         // returns the last native answer rather than the start directory.
         cwd = new File(ret);
      }
      catch (UnsatisfiedLinkError ule)
      {
         // Keep the last known directory
      }

      return cwd.getPath();
   }

   /**
    * Change the current working directory to the given directory.
    *
    * @param dirName The directory
    * @return 0 if successful; -1 if not
    */
   public static native int nChangeDir(String dirName) throws OiilNativeException;

   /**
    * This method change the current working directory to the given directory.
    *
    * @param dirName The directory
    * @return 0 if successful; -1 if not
    */
   public static int changeDir(String dirName) throws OiilNativeException
   {
      try
      {
         // On a nonzero native result the tracked directory is left unchanged. On native success
         // it is still updated below, so the Java copy follows the native one.
         int rc = nChangeDir(dirName);
         if (rc != 0)
         {
            return rc;
         }
      }
      catch (UnsatisfiedLinkError ule)
      {
         // Fall back to tracking the directory in Java
      }

      File dir = new File(dirName);
      // Relative names are resolved against the tracked directory, not the process working
      // directory.
      if (!dir.isAbsolute())
      {
         dir = new File(cwd, dirName);
      }

      if (dir.exists())
      {
         cwd = dir;
         return 0;
      }
      else
      {
         return -1;
      }
   }

   /**
    * Create a link between the given files
    *
    * @param source The name of the link's source
    * @param dest The name of the link
    * @return 0 if successful; -1 if not
    */
   public static native int nCreateLinkFunction(String source, String dest);

   /**
    * Create a link between the given files
    *
    * @param source The name of the link's source
    * @param dest The name of the link
    * @return 0 if successful; -1 if not
    */
   public static int createLinkFunction(String source, String dest)
   {
      int ret;
      try
      {
         ret = nCreateLinkFunction(source, dest);
      }
      catch (UnsatisfiedLinkError ule)
      {
         // Unlike most wrappers, this fallback declares no checked exception and its result is
         // returned as is.
         ret = UnixOps.createLinkFunction(source, dest);
      }
      return ret;
   }

   /**
                       * Touch a file.
                       * @param filename file name to be touched.
      */
   public static native int nTouchFileFunction(String filename);

   /**
                       * Touch a file.
                       * @param filename file name to be touched.
                       */
   public static int touchFileFunction(String filename)
   {
      int ret = -1;

      try
      {
         ret = nTouchFileFunction(filename);
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.touchFileFunction(filename);
      }

      return ret;
   }

   /**
    * Execute a make file, writing output to the given log file
    *
    * @param command The command to execute
    * @param logFile The name of the log file for output/errors
    * @return The exit code of the command; -1 on failure
    */
   public static native int nExecuteMakeFile(String command, String logFile);

   /**
    * Execute a make file, writing output to the given log file
    *
    * @param command The command to execute
    * @param logFile The name of the log file for output/errors
    * @return The exit code of the command; -1 on failure
    */
   public static int executeMakeFile(String command, String logFile)
   {
      int ret;

      try
      {
         ret = nExecuteMakeFile(command, logFile);
      }
      catch (UnsatisfiedLinkError ule)
      {
         // The UnixOps result, including any failure code, is returned as is.
         ret = UnixOps.executeMakeFile(command, logFile);
      }

      return ret;
   }

   /**
    * Delete the given link
    * 
    * @param   linkPath          The link to delete
    * @return  0 if successful; -1 if not
    */
   public static native int nDeleteLink(String linkPath);

   /**
    * Delete the given link
    * 
    * @param   linkPath          The link to delete
    * @return  0 if successful; -1 if not
    */
   public static int deleteLink(String linkPath)
   {
      int ret;

      try
      {
         ret = nDeleteLink(linkPath);
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.deleteLink(linkPath);
      }

      return ret;
   }

   /**
    * Check for the existence of the given link
    * 
    * @param   linkPath          The link to check for existence
    * @return  true if the link exists; false if not
    */
   public static native boolean nLinkExists(String linkPath) throws OiilNativeException;

   /**
    * Check for the existence of the given link
    * 
    * @param   linkPath          The link to check for existence
    * @return  true if the link exists; false if not
    */
   public static boolean linkExists(String linkPath) throws OiilNativeException
   {
      try
      {
         return nLinkExists(linkPath);
      }
      catch (UnsatisfiedLinkError ule)
      {
         try {
            return UnixOps.linkExists(linkPath);
         } catch (NativeException e) {
            throw new OiilNativeException(e.getMessage());
         }
      }
   }

   /**
                       * Check for the existence of the given link and validate its target. 
                       * 
                       * @param   linkPath          The link to check for existence
                       * @return  true if the link exists; false if not
      */
   public static native boolean nValidLinkExists(String linkPath);

   /**
                       * Check for the existence of the given link and validate its target.
                       * @param   linkPath          The link to check for existence
                       * @return  true if the link exists; false if not
      */
   public static boolean validLinkExists(String linkPath)
   {
      boolean status = false;

      try
      {
         status = nValidLinkExists(linkPath);
      }
      catch (UnsatisfiedLinkError ule)
      {
         status = UnixOps.validLinkExists(linkPath);
      }

      return status;
   }

   /**
    * Read the link file for the file
    * 
    * @param   linkPath          The link file to dereference
    * @return  The link's file representation
    */
   public static native String nReadLink(String linkPath) throws OiilNativeException;

   /**
                       * Get the array of Unix groups.
                       */
   public static native String[] nGetUnixGroups();

   /**
                       * Get the array of Unix groups.
                       */
   public static String[] getUnixGroups()
   {
      String ret[] = null;

      try
      {
         ret = nGetUnixGroups();
      }
      catch (UnsatisfiedLinkError ule)
      {
         // Whichever path runs, the array is returned as is. main iterates it without a null
         // check.
         ret = UnixOps.getUnixGroups();
      }
      return ret;

   }

   /**
                       * Get the current group name for the given user.
                       */
   public static native String nSsgetCurrentGroupOfUserux(String user);

   /**
                       * Get the current group name for the given user.
                       */
   public static String ssgetCurrentGroupOfUserux(String user)
   {
      String ret = null;
      try
      {
         ret = nSsgetCurrentGroupOfUserux(user);
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.ssgetCurrentGroupOfUserux(user);
      }
      return ret;
   }

   /**
                       * Get the current user id.
                       */
   public static native int nSsgetUidux();

   /**
                       * Get the current user id.
                       */
   public static int ssgetUidux()
   {
      int ret = -1;
      try
      {
         ret = nSsgetUidux();
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.ssgetUidux();   
      }
      return ret;
   }

   /**
                       * Get the name of the Uid user.
                       */
   public static native String nSsgetUidNameux();

   /**
                       * Get the name of the Uid user.
                       */
   public static String ssgetUidNameux()
   {
      String ret = null;
      // No native attempt is made here; the name always comes from UnixOps.
      ret = UnixOps.ssgetUidNameux();
      return ret;
   }

   /**
    * Get the primary group of the given user that is currently active.
    * @param  user  The user.
    * @return the group
    */
   public static native String nSsgetCurrentActiveUserGroupux(String user);

   /**
    * Get the primary group of the given user that is currently active.
    * @param  user  The user.
    * @return the group
    */
   public static String ssgetCurrentActiveUserGroupux(String user)
   {     
      String grp = null;
      try
      {
         grp = nSsgetCurrentActiveUserGroupux(user);
      }
      catch (UnsatisfiedLinkError ule)
      {
         grp = UnixOps.ssgetCurrentActiveUserGroupux(user);
      }
      return grp;
    }

   /**
    * Get the total physical memory on the system
    *
    * @return The size of physical memory
    */
   public static native long nSsGetTotalPhysicalMemoryux();

   /**
    * Get the total physical memory on the system
    *
    * @return The size of physical memory
    */
   public static long ssGetTotalPhysicalMemoryux()
   {
      long ret = 0L;

      try
      {
         ret = nSsGetTotalPhysicalMemoryux();
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.ssGetTotalPhysicalMemoryux();
      }

      return ret;
   }

   /**
    * Get the total available physical memory on the system
    *
    * @return The size of available physical memory
    */
   public static native long nSsGetAvailablePhysicalMemoryux();

   /**
    * Get the total available physical memory on the system
    *
    * @return The size of available physical memory
    */
   public static long ssGetAvailablePhysicalMemoryux()
   {
      long ret = 0L;

      try
      {
         ret = nSsGetAvailablePhysicalMemoryux();
      }
      catch (UnsatisfiedLinkError ule)
      {
         ret = UnixOps.ssGetAvailablePhysicalMemoryux();
      }

      return ret;
   }

   public static long ssGetCPUSpeedux()
   {
      // This is Java-only with no native variant. main reports the value in MHz.
      return UnixOps.ssGetCPUSpeedux();
   }

    public static long ssGetSwapSpaceux()
    {
        // This is Java-only with no native variant. main reports the value in MB.
        return UnixOps.ssGetSwapSpaceux();
    }
   
   /**
   * Get absolute path for the given file name.
   * @param sLibPath the library directory
   * @param sFileName the library file name
   * @return the absolute path of the file
   */
   private static String prepareAbsolutePath(String sLibPath, String sFileName)
   {
     // The directory is made absolute, the file name is joined to it, and the joined path is made
     // absolute again. The result is what System.load needs, since it only accepts an absolute
     // path.
     sLibPath = OiixPathOps.getAbsolutePath(sLibPath);          
     String toLoad = OiixPathOps.concatPath(sLibPath, sFileName);
     toLoad = OiixPathOps.getAbsolutePath(toLoad);
     return toLoad;
   }
   /**
   * Calculate the library location.
   * @return the library directory, or null if the installer location is not set
   */
   private static String calculateLibraryLocation()
   {
      String sLibPath = null;
      
      String ouiLoc = System.getProperty("oracle.installer.oui_loc");
      if (!Util.isNullOrBlank(ouiLoc, true))
      {
         // The result is <oui_loc>/lib/<platform directory>. It stays null when the property is
         // unset or blank, and loadNativeLib then goes straight to the standard path.
         ouiLoc = OiixPathOps.getStandardForm(ouiLoc);
         sLibPath = OiixPathOps.concatPath(ouiLoc, "lib");
         sLibPath = OiixPathOps.concatPath(sLibPath, OiixPlatform.getCurrentPlatformDirectoryName());
      }
      
      return sLibPath;
    }  
    
}
