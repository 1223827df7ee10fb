/*
 * Collects facts about a Linux host into an OipchSystem by running commands and parsing their text
 * output. It reads free swap from /proc/swaps, one CPU entry per processor block from
 * /proc/cpuinfo, and the stack, process and descriptor limits of each shell found under /bin.
 * getSwapScript names the swap command and getSwapSpaceFromOutput turns that command's lines into
 * megabytes. updateCPUInfo and updateShellDetails run their own commands and write results
 * straight into the OipchSystem they are given. Shell limits come from invokeCommand, one call per
 * limit, and all six values for a shell go through updateShellinfo, which builds the shell record;
 * a failure while probing one shell is logged and does not stop the others.
 */
package oracle.sysman.oip.oipc.oipch;

import java.io.File;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The Class is used to get the system information running on linux.
 */
public class OipchLinuxSystemCreator extends OipchUnixSystemCreator
{
    //Logger
    private static final Logger _logger = Logger
            .getLogger(OipchLinuxSystemCreator.class.getName());

    /** The Constant CPUINFO_SCRIPT. */
    public static final String CPUINFO_SCRIPT = "/bin/cat /proc/cpuinfo";
    /** The Constant FILENAME. */
    public static final String FILENAME = "Filename";

    // Strings
    /** The Constant S_PROCESSOR. */
    private static final String S_PROCESSOR = "processor";
    /** The Constant S_VENDOR_ID. */
    private static final String S_VENDOR_ID = "vendor_id";
    /** The Constant S_CPU_MHZ. */
    private static final String S_CPU_MHZ = "cpu MHz";
    /** The Constant S_CPUFILE_SEPARATOR. */
    private static final String S_CPUFILE_SEPARATOR = ":";

    /** The swap script. */
    public String SWAP_SCRIPT = "/bin/cat /proc/swaps";

    // Shell Locations
    /** The Constant SHELL_LOCATION_KSH. */
    private static final String SHELL_LOCATION_KSH = "/bin/ksh";
    /** The Constant HARDLIMIT_STACK_KSH. */
    private static final String HARDLIMIT_STACK_KSH = "/bin/ksh -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_KSH. */
    private static final String SOFTLIMIT_STACK_KSH = "/bin/ksh -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_KSH. */
    private static final String HARDLIMIT_MAXPROC_KSH = "/bin/ksh -c \"ulimit -Hp\" ";
    /** The Constant SOFTLIMIT_MAXPROC_KSH. */
    private static final String SOFTLIMIT_MAXPROC_KSH = "/bin/ksh -c \"ulimit -Sp\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_KSH. */
    private static final String HARDLIMIT_DESCRIPTOR_KSH = "/bin/ksh -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_KSH. */
    private static final String SOFTLIMIT_DESCRIPTOR_KSH = "/bin/ksh -c \"ulimit -Sn\" ";

    /** The Constant SHELL_LOCATION_ASH. */
    private static final String SHELL_LOCATION_ASH = "/bin/ash";
    /** The Constant HARDLIMIT_STACK_ASH. */
    private static final String HARDLIMIT_STACK_ASH = "/bin/ash -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_ASH. */
    private static final String SOFTLIMIT_STACK_ASH = "/bin/ash -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_ASH. */
    private static final String HARDLIMIT_MAXPROC_ASH = "/bin/ash -c \"ulimit -Hp\" ";
    /** The Constant SOFTLIMIT_MAXPROC_ASH. */
    private static final String SOFTLIMIT_MAXPROC_ASH = "/bin/ash -c \"ulimit -Sp\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_ASH. */
    private static final String HARDLIMIT_DESCRIPTOR_ASH = "/bin/ash -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_ASH. */
    private static final String SOFTLIMIT_DESCRIPTOR_ASH = "/bin/ash -c \"ulimit -Sn\" ";

    /** The Constant SHELL_LOCATION_BASH. */
    private static final String SHELL_LOCATION_BASH = "/bin/bash";
    /** The Constant HARDLIMIT_STACK_BASH. */
    private static final String HARDLIMIT_STACK_BASH = "/bin/bash -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_BASH. */
    private static final String SOFTLIMIT_STACK_BASH = "/bin/bash -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_BASH. */
    private static final String HARDLIMIT_MAXPROC_BASH = "/bin/bash -c \"ulimit -Hu\" ";
    /** The Constant SOFTLIMIT_MAXPROC_BASH. */
    private static final String SOFTLIMIT_MAXPROC_BASH = "/bin/bash -c \"ulimit -Su\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_BASH. */
    private static final String HARDLIMIT_DESCRIPTOR_BASH = "/bin/bash -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_BASH. */
    private static final String SOFTLIMIT_DESCRIPTOR_BASH = "/bin/bash -c \"ulimit -Sn\" ";

    /** The Constant SHELL_LOCATION_BSH. */
    private static final String SHELL_LOCATION_BSH = "/bin/bsh";
    /** The Constant HARDLIMIT_STACK_BSH. */
    private static final String HARDLIMIT_STACK_BSH = "/bin/bsh -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_BSH. */
    private static final String SOFTLIMIT_STACK_BSH = "/bin/bsh -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_BSH. */
    private static final String HARDLIMIT_MAXPROC_BSH = "/bin/bsh -c \"ulimit -Hp\" ";
    /** The Constant SOFTLIMIT_MAXPROC_BSH. */
    private static final String SOFTLIMIT_MAXPROC_BSH = "/bin/bsh -c \"ulimit -Sp\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_BSH. */
    private static final String HARDLIMIT_DESCRIPTOR_BSH = "/bin/bsh -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_BSH. */
    private static final String SOFTLIMIT_DESCRIPTOR_BSH = "/bin/bsh -c \"ulimit -Sn\" ";

    /** The Constant SHELL_LOCATION_CSH. */
    private static final String SHELL_LOCATION_CSH = "/bin/csh";
    /** The Constant HARDLIMIT_STACK_CSH. */
    private static final String HARDLIMIT_STACK_CSH = "/bin/csh -f -c \"limit -h stacksize\" ";
    /** The Constant SOFTLIMIT_STACK_CSH. */
    private static final String SOFTLIMIT_STACK_CSH = "/bin/csh -f -c \"limit stacksize\" ";
    /** The Constant HARDLIMIT_MAXPROC_CSH. */
    private static final String HARDLIMIT_MAXPROC_CSH = "/bin/csh -f -c \"limit -h maxproc\" ";
    /** The Constant SOFTLIMIT_MAXPROC_CSH. */
    private static final String SOFTLIMIT_MAXPROC_CSH = "/bin/csh -f -c \"limit maxproc\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_CSH. */
    private static final String HARDLIMIT_DESCRIPTOR_CSH = "/bin/csh -f -c \"limit -h descriptor\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_CSH. */
    private static final String SOFTLIMIT_DESCRIPTOR_CSH = "/bin/csh -f -c \"limit descriptor\" ";

    /** The Constant SHELL_LOCATION_SH. */
    private static final String SHELL_LOCATION_SH = "/bin/sh";
    /** The Constant HARDLIMIT_STACK_SH. */
    private static final String HARDLIMIT_STACK_SH = "/bin/sh -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_SH. */
    private static final String SOFTLIMIT_STACK_SH = "/bin/sh -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_SH. */
    private static final String HARDLIMIT_MAXPROC_SH = "/bin/sh -c \"ulimit -Hu\" ";
    /** The Constant SOFTLIMIT_MAXPROC_SH. */
    private static final String SOFTLIMIT_MAXPROC_SH = "/bin/sh -c \"ulimit -Su\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_SH. */
    private static final String HARDLIMIT_DESCRIPTOR_SH = "/bin/sh -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_SH. */
    private static final String SOFTLIMIT_DESCRIPTOR_SH = "/bin/sh -c \"ulimit -Sn\" ";

    /** The Constant SHELL_LOCATION_TCSH. */
    private static final String SHELL_LOCATION_TCSH = "/bin/tcsh";
    /** The Constant HARDLIMIT_STACK_TCSH. */
    private static final String HARDLIMIT_STACK_TCSH = "/bin/tcsh -f -c \"limit -h stacksize\" ";
    /** The Constant SOFTLIMIT_STACK_TCSH. */
    private static final String SOFTLIMIT_STACK_TCSH = "/bin/tcsh -f -c \"limit stacksize\" ";
    /** The Constant HARDLIMIT_MAXPROC_TCSH. */
    private static final String HARDLIMIT_MAXPROC_TCSH = "/bin/tcsh -f -c \"limit -h maxproc\" ";
    /** The Constant SOFTLIMIT_MAXPROC_TCSH. */
    private static final String SOFTLIMIT_MAXPROC_TCSH = "/bin/tcsh -f -c \"limit maxproc\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_TCSH. */
    private static final String HARDLIMIT_DESCRIPTOR_TCSH = "/bin/tcsh -f -c \"limit -h descriptor\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_TCSH. */
    private static final String SOFTLIMIT_DESCRIPTOR_TCSH = "/bin/tcsh -f -c \"limit descriptor\" ";

    /** The Constant SHELL_LOCATION_ZSH. */
    private static final String SHELL_LOCATION_ZSH = "/bin/zsh";
    /** The Constant HARDLIMIT_STACK_ZSH. */
    private static final String HARDLIMIT_STACK_ZSH = "/bin/zsh -c \"ulimit -Hs\" ";
    /** The Constant SOFTLIMIT_STACK_ZSH. */
    private static final String SOFTLIMIT_STACK_ZSH = "/bin/zsh -c \"ulimit -Ss\" ";
    /** The Constant HARDLIMIT_MAXPROC_ZSH. */
    private static final String HARDLIMIT_MAXPROC_ZSH = "/bin/zsh -c \"ulimit -Hu\" ";
    /** The Constant SOFTLIMIT_MAXPROC_ZSH. */
    private static final String SOFTLIMIT_MAXPROC_ZSH = "/bin/zsh -c \"ulimit -Su\" ";
    /** The Constant HARDLIMIT_DESCRIPTOR_ZSH. */
    private static final String HARDLIMIT_DESCRIPTOR_ZSH = "/bin/zsh -c \"ulimit -Hn\" ";
    /** The Constant SOFTLIMIT_DESCRIPTOR_ZSH. */
    private static final String SOFTLIMIT_DESCRIPTOR_ZSH = "/bin/zsh -c \"ulimit -Sn\" ";

    /*
     * (non-Javadoc)
     *
     * @see OipchUnixSystemCreator#getSwapScript()
     */
    @Override
    String getSwapScript()
    {
        // Returns the public instance field rather than a constant, so the swap command can be
        // reassigned on a given object; by default it prints /proc/swaps, whose lines
        // getSwapSpaceFromOutput expects.
        return SWAP_SCRIPT;
    }

    /**
     * Gets the swap space from output.
     *
     * @param output
     *            the output
     * @return the swap space from output
     */
    @Override
    long getSwapSpaceFromOutput(String[] output)
    {
        // Running total of free swap in kilobytes over all areas; when the output has no data
        // lines it stays 0 and the method returns 0.
        long lSwapSpace = 0;
        // One line per swap area, in the order the command printed them; the header row is the
        // only line skipped.
        for (String line : output)
        {
            // The /proc/swaps header row starts with "Filename" and holds column titles, not
            // numbers, so it must not reach parseLong.
            if (line.startsWith(FILENAME))
                continue;
            // Splits on whitespace; every other line needs at least four tokens with numeric third
            // and fourth, otherwise nextToken or parseLong throws and, with no catch here, the
            // whole call ends with that exception.
            StringTokenizer st = new StringTokenizer(line);
            st.nextToken();
            st.nextToken(); // skip the first two i.e. filename and filetype
            // Third column is the area's size and the fourth its used amount, so their difference
            // is the part still free; for example "/dev/sda2 partition 2097148 524288 -2" adds
            // 1572860.
            long lAvail = Long.parseLong(st.nextToken());
            long lUsed = Long.parseLong(st.nextToken());
            lSwapSpace += (lAvail - lUsed);
        }
        // convert to MB
        lSwapSpace /= 1024;
        // The division above is integer, so the remainder is dropped: 1572860 KB gives 1535 MB,
        // not 1536.
        _logger.finest("lSwapSpace=" + lSwapSpace);
        return lSwapSpace;
    }

    /**
     * Instantiates a new OipchLinuxSystemCreator object.
     *
     * @param iPlatID
     *            the platform id
     */
    OipchLinuxSystemCreator(int iPlatID)
    {
        // The platform id goes to the parent constructor unchanged; apart from SWAP_SCRIPT this
        // class keeps no per-object state.
        super(iPlatID);
    }

    /*
     * (non-Javadoc)
     *
     * @see OipchUnixSystemCreator#updateCPUInfo(OipchSystem)
     */
    @Override
    void updateCPUInfo(OipchSystem oSystem)
    {
        // Useful excerpt from /proc/cpuinfo
        // processor : 0
        // vendor_id : AuthenticAMD
        //
        // cpu MHz : 1193.117

        String[] output = OipchRunCommand.runLocalUnixCommand(
                CPUINFO_SCRIPT, "cpuinfo.txt");
        // Parsing is kept apart from running the command, so addCPUInfoFromOutput works on any
        // array of lines; CPUs are added to oSystem as each one is completed.
        addCPUInfoFromOutput(output, oSystem);
    }

    /**
     * Adds the cpu info from output.
     *
     * @param output
     *            the output
     * @param oSystem
     *            the system
     */
    private void addCPUInfoFromOutput(String[] output, OipchSystem oSystem)
    {
        // Declared outside the loops and reused: oCPU holds the record for the current processor
        // block, and asLine holds the current line split into key and value.
        OipchCPU oCPU = null;
        Double oSpeed = null;
        String[] asLine = null;
        // i walks the processor header lines; j scans the lines after header i until the next
        // header or the end of the output.
        int i = 0;
        int j = 0;
        while (i < output.length)
        {
            // A limit of 2 splits only on the first colon, so a value that itself contains a colon
            // stays whole; a line with no colon yields a one-element array whose key is the whole
            // line.
            asLine = output[i].split(S_CPUFILE_SEPARATOR, 2);
            // Lines before the first processor header, and blank separator lines, match nothing
            // here and are passed over by the i++ below.
            if (asLine[0].trim().equals(S_PROCESSOR))
            {
                // Found one
                oCPU = new OipchCPU();

                // A fresh OipchCPU is made for every header, but it reaches oSystem only when a
                // parsable cpu MHz line turns up in its block, so a block without one adds
                // nothing.
                j = i + 1;
                while (j < output.length)
                {
                    // Same first-colon split as the header test; trimming the key removes the tabs
                    // /proc/cpuinfo puts before the colon, so "cpu MHz\t\t" matches "cpu MHz".
                    asLine = output[j].split(S_CPUFILE_SEPARATOR, 2);
                    if (asLine[0].trim().equals(S_VENDOR_ID))
                    {
                        // The text after the colon is stored as it stands, with no trim, so it
                        // keeps whatever space follows the separator.
                        oCPU.setVendor(asLine[1]);
                    }
                    else if (asLine[0].trim().equals(S_CPU_MHZ))
                    {
                        //Found the Clock Speed
                        if (asLine[1] != null)
                        {
                            // Only NumberFormatException is caught here; any other exception
                            // leaves addCPUInfoFromOutput and updateCPUInfo.
                            try
                            {
                                // Parsed as a double and then truncated toward zero by longValue,
                                // so "1193.117" becomes 1193 MHz; a value that is not a number
                                // throws before addCPU, so that CPU is never added.
                                oSpeed = new Double(asLine[1].trim());
                                oCPU.setSpeedInMhz(oSpeed.longValue());

                                // Once CPU is initialized, add it
                                oSystem.addCPU(oCPU);

                            }
                            catch (NumberFormatException oNfe)
                            {
                                // clock speed is not a number; skip it
                            }
                        }
                    }
                    else if (asLine[0].trim().equals(S_PROCESSOR))
                    {
                        // Found the next processor; the outer i++ then lands on its header
                        i = j - 1;
                        break;
                    }
                    j++;
                }
            }
            // If the inner loop reached the end without a new header, this just moves past the
            // current header; the lines left hold no header, so no further CPUs are created.
            i++;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see OipchUnixSystemCreator#updateShellDetails(OipchSystem)
     */
    @Override
    void updateShellDetails(OipchSystem oSystem)
    {
        // The six limit strings are shared by all the shell blocks below. Each block assigns all
        // six before calling updateShellinfo, and an exception part way through skips that call,
        // so values from an earlier shell never reach a later one.
        String hardLimitStack;
        String softLimitStack;
        String hardLimitmaxproc;
        String softLimitmaxproc;
        String hardLimitdescriptor;
        String softLimitdescriptor;
        // Each shell is probed only if its binary exists at the fixed /bin path, in the order ksh,
        // ash, sh, bash, bsh, csh, tcsh, zsh; a shell installed elsewhere is not seen.
        if (new File(SHELL_LOCATION_KSH).exists())
        { // check if Ksh shell is present
            // One try per shell: a failing command or a failure inside updateShellinfo is logged,
            // the remaining shells are still probed, and this shell gets no entry in oSystem.
            try
            {
                // Each limit is read by its own invokeCommand call, which runs a separate shell
                // with -c; in the ulimit forms H selects the hard limit and S the soft one.
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_KSH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_KSH);
                // The flag letter for the process limit differs between blocks: ksh, ash and bsh
                // use p, while sh, bash and zsh use u, so edits must be made block by block.
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_KSH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_KSH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_KSH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_KSH);
                // The name passed here becomes both the OipchShell name and the key under which
                // the shell is added to oSystem.
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "ksh", oSystem);
            }
            catch (Exception e)
            {
                // Only the exception message is logged, at info level, without the stack trace.
                _logger.info("Exception occurred while executing script on KSH shell: "
                        + e.getMessage());
            }
        }
        if (new File(SHELL_LOCATION_ASH).exists())
        { // check if  ASH shell is present
            try
            {
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_ASH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_ASH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_ASH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_ASH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_ASH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_ASH);
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "ash", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on ASH shell: "
                        + e.getMessage());
            }
        }
        // File.exists follows links, so /bin/sh is probed even when it points to a shell already
        // probed, and the same limits can then be recorded under two names.
        if (new File(SHELL_LOCATION_SH).exists())
        { // check if SH shell is present
            try
            {
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_SH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_SH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_SH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_SH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_SH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_SH);
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "sh", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on SH shell: "
                        + e.getMessage());
            }
        }
        // As with ksh, ash and sh, the bash replies go to updateShellinfo without any prefix
        // stripping.
        if (new File(SHELL_LOCATION_BASH).exists())
        { // check if BASH shell is present
            try
            {
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_BASH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_BASH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_BASH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_BASH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_BASH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_BASH);
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "bash", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on BASH shell: "
                        + e.getMessage());
            }
        }
        if (new File(SHELL_LOCATION_BSH).exists())
        { // check if BSH shell is present
            try
            {
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_BSH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_BSH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_BSH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_BSH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_BSH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_BSH);
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "bsh", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on BSH shell: "
                        + e.getMessage());
            }
        }
        if (new File(SHELL_LOCATION_CSH).exists())
        { // check if CSH shell is present
            try
            {
                // csh uses its built-in limit command instead of ulimit; -f skips the user's
                // startup file, -h asks for the hard limit, and no flag asks for the soft one.
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_CSH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_CSH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_CSH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_CSH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_CSH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_CSH);
                // Strip the limit name prefix from csh and tcsh output
                if (hardLimitStack != null && hardLimitStack.length() > 9)
                    hardLimitStack = hardLimitStack.substring(9,
                            hardLimitStack.length()).trim();
                // csh prints the resource name before the value, for example "stacksize    8192
                // kbytes"; cutting the 9 characters of "stacksize" and trimming leaves "8192
                // kbytes", whose unit updateShellinfo then splits off. A null reply, or one of 9
                // characters or fewer, is left as it is.
                if (softLimitStack != null && softLimitStack.length() > 9)
                    softLimitStack = softLimitStack.substring(9,
                            softLimitStack.length()).trim();
                // The cut of 8 covers "maxproc" plus one following space, and the trim removes any
                // further padding.
                if (hardLimitmaxproc != null && hardLimitmaxproc.length() > 8)
                    hardLimitmaxproc = hardLimitmaxproc.substring(8,
                            hardLimitmaxproc.length()).trim();
                if (softLimitmaxproc != null && softLimitmaxproc.length() > 8)
                    softLimitmaxproc = softLimitmaxproc.substring(8,
                            softLimitmaxproc.length()).trim();
                // The descriptor lines are cut at 12 characters; like the other guards, the length
                // test keeps substring from throwing on short or empty replies.
                if (hardLimitdescriptor != null
                        && hardLimitdescriptor.length() > 12)
                    hardLimitdescriptor = hardLimitdescriptor.substring(12,
                            hardLimitdescriptor.length()).trim();
                if (softLimitdescriptor != null
                        && softLimitdescriptor.length() > 12)
                    softLimitdescriptor = softLimitdescriptor.substring(12,
                            softLimitdescriptor.length()).trim();
                // After stripping, the csh values go to the same builder as the other shells,
                // under the name csh.
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "csh", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on CSH shell: "
                        + e.getMessage());
            }
        }
        if (new File(SHELL_LOCATION_TCSH).exists())
        { // check if TCSH shell is present
            try
            {
                // tcsh uses the same limit commands and the same prefix lengths as csh, so the two
                // blocks have to change together.
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_TCSH);
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_TCSH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_TCSH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_TCSH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_TCSH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_TCSH);
                // Strip the limit name prefix from csh and tcsh output
                if (hardLimitStack != null && hardLimitStack.length() > 9)
                    hardLimitStack = hardLimitStack.substring(9,
                            hardLimitStack.length()).trim();
                if (softLimitStack != null && softLimitStack.length() > 9)
                    softLimitStack = softLimitStack.substring(9,
                            softLimitStack.length()).trim();
                if (hardLimitmaxproc != null && hardLimitmaxproc.length() > 8)
                    hardLimitmaxproc = hardLimitmaxproc.substring(8,
                            hardLimitmaxproc.length()).trim();
                if (softLimitmaxproc != null && softLimitmaxproc.length() > 8)
                    softLimitmaxproc = softLimitmaxproc.substring(8,
                            softLimitmaxproc.length()).trim();
                if (hardLimitdescriptor != null
                        && hardLimitdescriptor.length() > 12)
                    hardLimitdescriptor = hardLimitdescriptor.substring(12,
                            hardLimitdescriptor.length()).trim();
                if (softLimitdescriptor != null
                        && softLimitdescriptor.length() > 12)
                    softLimitdescriptor = softLimitdescriptor.substring(12,
                            softLimitdescriptor.length()).trim();
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "tcsh", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on TCSH shell: "
                        + e.getMessage());
            }
        }
        if (new File(SHELL_LOCATION_ZSH).exists())
        { // check if ZSH shell is present
            try
            {
                // zsh reads the soft stack limit before the hard one; this only changes which
                // process runs first, since each result goes to its own variable.
                softLimitStack = invokeCommand(SOFTLIMIT_STACK_ZSH);
                hardLimitStack = invokeCommand(HARDLIMIT_STACK_ZSH);
                hardLimitmaxproc = invokeCommand(HARDLIMIT_MAXPROC_ZSH);
                softLimitmaxproc = invokeCommand(SOFTLIMIT_MAXPROC_ZSH);
                hardLimitdescriptor = invokeCommand(HARDLIMIT_DESCRIPTOR_ZSH);
                softLimitdescriptor = invokeCommand(SOFTLIMIT_DESCRIPTOR_ZSH);
                updateShellinfo(hardLimitStack, softLimitStack,
                        hardLimitmaxproc, softLimitmaxproc, hardLimitdescriptor,
                        softLimitdescriptor, "zsh", oSystem);
            }
            catch (Exception e)
            {
                _logger.info("Exception occurred while executing script on ZSH shell: "
                        + e.getMessage());
            }
        }
    }

    /**
     * This is a common method used for setting the hard/soft limit values for
     * all shells.
     *
     * @param hardLimitStack
     *            the hard limit stack
     * @param softLimitStack
     *            the soft limit stack
     * @param hardLimitmaxproc
     *            the hard limitmaxproc
     * @param softLimitmaxproc
     *            the soft limitmaxproc
     * @param hardLimitdescriptor
     *            the hard limitdescriptor
     * @param softLimitdescriptor
     *            the soft limitdescriptor
     * @param shellName
     *            the shell name
     * @param oSystem
     *            the system
     */
    private void updateShellinfo(String hardLimitStack, String softLimitStack,
            String hardLimitmaxproc, String softLimitmaxproc,
            String hardLimitdescriptor, String softLimitdescriptor,
            String shellName, OipchSystem oSystem)
    {
        // Each call builds a fresh shell record with new stack, maxproc and descriptor parts, so
        // nothing is shared between shells.
        OipchShell oShell = new OipchShell(shellName);
        OipchStack oStack = new OipchStack();
        OipchMaxproc oMaxproc = new OipchMaxproc();
        OipchDescriptor oDescriptor = new OipchDescriptor();
        // KB is the unit recorded when the soft stack text carries none of the three suffixes, as
        // with a plain ulimit number or "unlimited".
        String defaultUnit = "KB";
        String kiloByte = "kbytes";
        String megaByte = "MB";
        String softlimitUnit = defaultUnit;
        // Every stack limit, soft and hard, is marked with this one operator.
        String defaultOperator = "ATLEAST";
        // softLimitStack must not be null, because it is dereferenced here before the null checks
        // below; a null throws, the caller's catch logs it, and no shell is added.
        if (softLimitStack.endsWith(defaultUnit))
        {
            // replaceAll removes every occurrence of the unit text, not only the suffix. The
            // suffixes are case-sensitive and none ends another, so at most one of the three
            // branches matches; for example "8192 kbytes" becomes "8192 " with unit kbytes, and is
            // trimmed to "8192" below.
            softLimitStack = softLimitStack.replaceAll(defaultUnit, "");
            softlimitUnit = defaultUnit;
        }
        if (softLimitStack.endsWith(megaByte))
        {
            softLimitStack = softLimitStack.replaceAll(megaByte, "");
            softlimitUnit = megaByte;
        }
        if (softLimitStack.endsWith(kiloByte))
        {
            softLimitStack = softLimitStack.replaceAll(kiloByte, "");
            softlimitUnit = kiloByte;
        }

        // The other values are trimmed and set only when non-null; a null leaves that field as the
        // part's constructor set it.
        if (softLimitdescriptor != null)
            oDescriptor.setSoftDescriptor(softLimitdescriptor.trim());
        if (hardLimitdescriptor != null)
            oDescriptor.setHardDescriptor(hardLimitdescriptor.trim());
        if (softLimitmaxproc != null)
            oMaxproc.setSoftMaxProc(softLimitmaxproc.trim());
        if (hardLimitmaxproc != null)
            oMaxproc.setHardMaxProc(hardLimitmaxproc.trim());
        if (softLimitStack != null)
            oStack.setSoftStack(softLimitStack.trim());
        if (hardLimitStack != null)
            oStack.setHardStack(hardLimitStack.trim());
        // The unit found on the soft stack is recorded for the hard stack too, and the hard stack
        // text is stored without any unit removal.
        oStack.setSoftUnitStack(softlimitUnit);
        oStack.setSoftOperatorStack(defaultOperator);
        oStack.setHardUnitStack(softlimitUnit);
        oStack.setHardOperatorStack(defaultOperator);
        // The parts are attached only after all their fields are set, so the shell record is
        // complete when it is added.
        oShell.setStack(oStack);
        oShell.setDescriptor(oDescriptor);
        oShell.setMaxproc(oMaxproc);
        // Registered under shellName, the same name the OipchShell was built with.
        oSystem.addShell(shellName, oShell);

    }
}
