/*
 * Shows a setup window that gathers install settings and turns them into an argument array for
 * OiicInstaller. main reads the command line into static fields, builds the frame, and polls a
 * shared static status. createFrameElements loads oneclick.properties before it builds any panel,
 * because every panel reads m_props. Pressing Next validates the fields, hides the window and sets
 * the status. The polling loop then calls runInstaller, which builds the arguments with
 * getCommandArray. Some return codes show the window again, and any other code exits.
 * setUnixGroups must run before createFrameElements for the Unix group row to appear.
 */
package oracle.sysman.oio.oioc;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.button.PushButton;
import oracle.bali.ewt.util.WindowUtils;
import oracle.sysman.oii.oiic.OiicExitOps;
import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiif.oiifm.OiifmDirectoryDlg;
import oracle.sysman.oii.oiif.oiifm.OiifmMnemonicOps;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixHelp;
import oracle.sysman.oii.oiix.OiixHelpDetails;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class OiocOneClickInstaller
    extends JFrame
    implements ActionListener, ItemListener
{

    /**
     * Left and right margins are used as panel insets in createCenterPanel; the horizontal and
     * vertical gaps are shared by every BorderLayout and GridLayout here.
     */
    private static final int LEFT_MARGIN = 15;
    private static final int RIGHT_MARGIN = 15;
    private static final int UPPER_MARGIN = 40;
    private static final int LOWER_MARGIN = 20;
    private static final int HGAP = 5;
    private static final int VGAP = 5;

    /**
     * Point sizes for the title, the subtitle, the Basic and Advanced checkboxes, the small
     * password note, and all other text.
     */
    private static final int TITLE_SIZE = 20;
    private static final int SUBTITLE_SIZE = 16;
    private static final int RADIO_SIZE = 14;
    private static final int NOTE_SIZE = 11;
    private static final int DEFAULT_SIZE =12;

    /**
     * Read once when the class loads, so every Font built in this class uses the same family from
     * the resource bundle.
     */
    private static final String DEFAULT_FONT_NAME = OiixResourceBundle.getFont();

    // Components for central panel
    private JCheckBox m_cbStarterDB              = null;
    /**
     * Oracle Home location field; it must be non-blank to pass validation, and getCommandArray
     * sends its raw text as ORACLE_HOME.
     */
    private JTextField m_tfLocation              = null;
    private JTextField m_tfDBName                = null;
    private JPasswordField m_pfSysPasswd         = null;
    private JPasswordField m_pfConfSysPasswd     = null;
    private PushButton m_nextButton           = null;
    private PushButton m_cancelButton         = null;
    private PushButton m_helpButton           = null;
    private JButton m_browseButton               = null;
    /**
     * Created only when m_bSetUnixGroup is true, so every use checks it for null first.
     */
    private JComboBox m_cbUnixGroups             = null;
    private JComboBox m_cbInstallTypes           = null;

    // Panels
    private JPanel m_mainPanel   = new JPanel();
    private JPanel m_centerPanel = new JPanel();
    private JPanel m_northPanel  = new JPanel();
    private JPanel m_southPanel  = new JPanel();

    /**
     * Basic and Advanced are two independent JCheckBoxes; actionPerformed looks only at m_cbBasic
     * to choose between the basic and advanced paths.
     */
    private JCheckBox m_cbBasic    = null;
    private JCheckBox m_cbAdvanced = null;
    private CheckboxGroup m_cbgModes = null;

    /**
     * Static and filled by loadProperties; every label argument, default value and variable name
     * in the built command comes from here.
     */
    private static Properties m_props = null;

    /**
     * The full command line from main; getCommandArray passes on the arguments that follow the
     * installer class name.
     */
    private static String _args[];

    /**
     * Set from the argument after -sourceLoc and sent as FROM_LOCATION.
     */
    private static String s_shiphomeLocation = "";
    /**
     * Taken from the oracle.installer.startup_location system property; it is the base directory
     * for oneclick.properties and the response directory.
     */
    private static String s_startLocation    = "";

    /**
     * When true, createCenterPanel adds the Unix group row; it must be set before
     * createFrameElements runs.
     */
    private boolean m_bSetUnixGroup = false;

    /**
     * Install type labels, response file names and extra variable names are parallel lists built
     * by setListProps; the selected install type index is also used to pick the response file.
     */
    private List m_oUnixGroups     = null;
    private List m_oInstallTypes   = null;
    private List m_oRespFiles      = null;
    private List m_oVarsList       = null;

    /**
     * Either "10G" or "9i" after loadProperties; init uses it to pick the window size.
     */
    private String m_sInstall      = null;
    private String m_sCmdLineOH    = null;

    private boolean m_bAlterUI;
    private boolean m_bNoBackGround;

    /**
     * Turned on by -debug; controls every debug() print.
     */
    private static boolean s_debug = false;

    private static Image _image = null;

    /**
     * Status values. main runs the installer once the status is at least DONE_CLICKED, and any
     * non-DONE status, including ADVANCE_CLICKED, makes runInstaller build advanced arguments.
     */
    public static int DONE_CLICKED     = 1;
    public static int ADVANCE_CLICKED  = 2;
    public static int NOT_DONE         = 0;
    /**
     * Static, so the Swing event thread writes it through setStatus and the polling loop in main
     * reads it.
     */
    private static int m_nStatus = NOT_DONE;
    /**
     * Holds the directory dialog only while onBrowse runs; it is set back to null afterwards.
     */
    private OiifmDirectoryDlg m_oDirDlg = null;
    private OiipgFileSystem m_oFS = new OiipgFileSystem();
    /**
     * Tracks whether OiixHelp.addInstHelp has run; pressing Next disposes help and clears this so
     * the next Help press adds it again.
     */
    private boolean m_bHelpAdded = false;

    /*
     * Create all the gui elements to be displayed
     * in the dialog
     */
    public void createFrameElements ()
    {
        // Public entry point for building the window; main calls it after the Unix groups and
        // command-line home are set.
        init();
    }

    private void init ()
    {
        // Default size for 9i; loadProperties must run first because the 10G branch reads
        // m_sInstall, which it sets.
        int iWidth = 560;
        int iHeight = 490;

        loadProperties();

        if (m_sInstall.equalsIgnoreCase("10G"))
        {
            iWidth = 647;
            iHeight = 505;
        }

        int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

        // Centres the window on the screen. For example, a 1920x1080 screen and a 560x490 window
        // give x = 960 - 280 = 680 and y = 540 - 245 = 295.
        int x = (maxWidth/2) - (iWidth/2);
        int y = (maxHeight/2) - (iHeight/2);

        setBounds(x,y,iWidth,iHeight);
        setLayout(new BorderLayout(HGAP,VGAP));

        setFont(new Font(DEFAULT_FONT_NAME,OiixLanguage.getFontStyle(Font.PLAIN),DEFAULT_SIZE));
        setForeground(Color.black);

        // Create the title panel
        m_mainPanel.setLayout(new BorderLayout(HGAP,VGAP));
        // The three panels are built first and then placed north, centre and south of m_mainPanel;
        // createCenterPanel replaces m_centerPanel, so placement has to wait until it returns.
        m_northPanel = getTitlePanel();

        createCenterPanel();
        createSouthPanel();

        m_mainPanel.add(m_northPanel, BorderLayout.NORTH);
        m_mainPanel.add(m_centerPanel, BorderLayout.CENTER);
        m_mainPanel.add(m_southPanel, BorderLayout.SOUTH);

        add(m_mainPanel, BorderLayout.CENTER);

        // The title key is chosen again from the raw property: a trimmed, case-insensitive "10G"
        // selects the 10G title, and anything else, including a missing property, selects the 9i
        // title.
        String sTitle = "UI_TITLE_9I";
        String sInstall = m_props.getProperty("install");
        if(sInstall != null && sInstall.trim().equalsIgnoreCase("10G"))
             sTitle = "UI_TITLE_10G";
        else
             sTitle = "UI_TITLE_9I";
        setTitle(OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", sTitle));
        // Closing the window through its frame control goes the same way as Cancel: the window is
        // hidden and the installer exit is called.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeDialog();
            }
        });

        validate();
        // Mnemonics are processed after every component is in m_mainPanel, so all labels and
        // buttons are seen.
        OiifmMnemonicOps.processMnemonic(m_mainPanel);
        m_nextButton.requestFocus();

        // The size is set again after validate, which keeps the chosen width and height after
        // layout.
        setSize(iWidth,iHeight);
    }

    private JPanel getTitlePanel ()
    {
        // Bold main label on top, with the plain subtitle nested below it in an inner panel; the
        // empty mainPanel only takes space between them.
        JPanel titlePanel = new JPanel();

        titlePanel.setLayout(new BorderLayout(HGAP,VGAP));

        String sMainLabel = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_MAIN_LABEL");
        String sSubLabel = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_SUB_LABEL");

        JLabel titleLabel    = new JLabel(sMainLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font(DEFAULT_FONT_NAME,OiixLanguage.getFontStyle(Font.BOLD),TITLE_SIZE));

        titlePanel.add(titleLabel, BorderLayout.NORTH);

        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BorderLayout(HGAP,0));

        titlePanel.add(tmpPanel, BorderLayout.CENTER);

        JPanel subtitlePanel = new JPanel();
        subtitlePanel.setLayout(new BorderLayout(HGAP,VGAP));
        tmpPanel.add(subtitlePanel,BorderLayout.SOUTH);

        JLabel subtitleLabel = new JLabel(sSubLabel);
        subtitleLabel.setForeground(Color.black);
        subtitleLabel.setFont(new Font(DEFAULT_FONT_NAME,OiixLanguage.getFontStyle(Font.PLAIN),SUBTITLE_SIZE));

        subtitlePanel.add(subtitleLabel,BorderLayout.CENTER);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(HGAP*2,VGAP*5));
        tmpPanel.add(mainPanel,BorderLayout.CENTER);

        return titlePanel;
    }

    /*
     * Load properties in Properties object
     */
    private void loadProperties ()
    {
        FileInputStream fis = null;

        try
        {
            // The file is always s_startLocation + "/oneclick.properties". A failure prints a
            // stack trace and the method goes on to setListProps.
            fis = new FileInputStream(s_startLocation + "/" + "oneclick.properties");
            m_props = new Properties();
            m_props.load(fis);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed in finally, and any close error is ignored, so a failed close
            // does not stop property parsing.
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Builds the install type, response file and variable lists from the newly loaded
        // properties.
        setListProps();

        String sInstall = m_props.getProperty("install");
        // Only a trimmed, case-insensitive "10G" turns on the 10G layout and sets m_bAlterUI; any
        // other value, or none, means 9i.
        if(sInstall != null && sInstall.trim().equalsIgnoreCase("10G"))
        {
            m_sInstall = "10G";
            m_bAlterUI = true;
        }
        else
            m_sInstall = "9i";
    }

    /*
     * Set the UnixGroup flag and the list of groups
     */
    public void setUnixGroups (boolean bRequired, List oUnixGroups)
    {
        // Stores the flag and the list as given; main calls this only when it parsed at least one
        // group.
        m_bSetUnixGroup = bRequired;
        m_oUnixGroups   = oUnixGroups;
    }

    private void setListProps ()
    {
        // Each character here, { " } and the comma, is a separate delimiter, so a value such as
        // {"a","b"} splits into a and b.
        String sDelim = "{\"},";

        // Compute install types
        List oInstallTypes = getListFromString(m_props.getProperty("installtypes"), sDelim);
        // A size is used only when the size list has exactly as many entries as the type list. For
        // example, three types with two sizes get no sizes, and every label is looked up without
        // arguments.
        List oInstallTypesSize = getListFromString(m_props.getProperty("installtypesize"), sDelim);

        int nSize = oInstallTypes.size();
        m_oInstallTypes = new ArrayList(nSize);

        for (int i=0; i<nSize; i++)
        {
            // Each entry is a resource key. When a size is given it is passed as the message
            // argument; otherwise the plain message is used.
            String sRes = (String) oInstallTypes.get(i);
            String sSize = null;
            if (oInstallTypesSize.size() == nSize)
            {
                sSize = (String) oInstallTypesSize.get(i);
            }

            String sInstallType;
            if (sSize != null)
            {
                String args[] = {sSize};
                sInstallType = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", sRes, args);
            }
            else
            {
                sInstallType = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", sRes);
            }

            m_oInstallTypes.add(sInstallType);
        }

        // Compute response files
        m_oRespFiles = getListFromString(m_props.getProperty("respfiles"), sDelim);

        // Compute vars list
        m_oVarsList = getListFromString(m_props.getProperty("varslist"), sDelim);
    }

    /**
      * Split the given String based on the delimiters
      * and return a list of the parsed elements
      */
    private List getListFromString (String sStr, String sDelim)
    {
        // A null input gives an empty list rather than null, so callers can call size() and
        // iterate without a check.
        List oRet = new ArrayList();

        if (sStr == null)
        {
            return oRet;
        }

        // StringTokenizer skips empty tokens, so runs of delimiters such as "," or {" produce no
        // blank entries.
        StringTokenizer st = new StringTokenizer (sStr, sDelim);
        while (st.hasMoreTokens())
        {
            oRet.add(st.nextToken());
        }

        return oRet;
    }

    private void addComponent(JComponent src,
                                   Container dest,
                                   GridBagLayout gbl,
                                   GridBagConstraints gbc,
                                   int fill,
                                   int anchor,
                                   int x, int y,
                                   int w, int h,
                                   double weightx,
                                   double weighty,
                                   Insets insets)
    {
      // Sets every constraint field before setConstraints, so values left over from earlier uses
      // of the shared GridBagConstraints do not carry over.
      gbc.fill = fill;
      gbc.anchor = anchor;
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      gbc.insets  = insets;
      gbl.setConstraints(src, gbc);
      // setConstraints copies the constraints, so callers can change gbc again for the next
      // component.
      dest.add(src);
    }

    /**
     * Create all the components in the center panel
     */
    private void createCenterPanel ()
    {
        // Default insets with 5 pixels below and to the right; text fields and buttons use them,
        // while labels use the wider left inset below.
        Insets oDefaultInsets = new Insets(0, 0, 5, 5);

        // Labels
        String sHomeBase = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_HOMEBASE");
        String sInstallType = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_INSTYPE");
        String sDBName = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_DBNAME");

        // The starter database size comes from the STARTERDB_SIZE property and is passed as the
        // argument of the checkbox label.
        String sStartDBSize = m_props.getProperty("STARTERDB_SIZE");
        String args[] = {sStartDBSize};
        String sStartDB = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_SDB", args);

        String sPasswd = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_PASSWORD");
        String sConfPasswd = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_CONF_PASSWORD");
        String sUnixGroup = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes","UI_UNIX_GROUP");

        String sBasicInstall = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BASIC");
        String sAdvanceInstall = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_ADVANCE");
        String sBrowse = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BROWSE");

        String sPasswdDesc = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_LBL_PSWD_TEXT");
        String sAdvanceDesc = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_LBL_ADV_TEXT");

        Font font_radio = new Font(DEFAULT_FONT_NAME, OiixLanguage.getFontStyle(Font.PLAIN), RADIO_SIZE);

        /////////////////////////////////////////////////////////////////////
        ///////////////////// Add components to panel1 //////////////////////////
        /////////////////////////////////////////////////////////////////////

        GridBagLayout gridbag0 = new GridBagLayout();
        GridBagConstraints c0  = new GridBagConstraints();
        JPanel panel1     = new JPanel();

        panel1.setLayout(gridbag0);

        /////////////////////////////////////////////////////////////////////
        ///////////////////// Add components to subpanel0 ///////////////////
        /////////////////////////////////////////////////////////////////////

        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints c1  = new GridBagConstraints();
        LWComponent subpanel0 = new LWComponent();

        subpanel0.setLayout(gridbag1);

        // Basic starts selected, so the basic fields begin enabled.
        m_cbgModes = new CheckboxGroup();
        m_cbBasic = new JCheckBox (sBasicInstall, true);
        m_cbBasic.setFont(font_radio);
        m_cbBasic.setForeground(Color.black);

        JPanel centerPanel = new JPanel();
        GridBagLayout gridbag2 = new GridBagLayout();
        GridBagConstraints c2  = new GridBagConstraints();
        Insets oDefaultc2Insets = new Insets (5, 25, 5, 5);
        c2.insets =  oDefaultc2Insets;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.fill = GridBagConstraints.HORIZONTAL;
        // Labels and buttons get a small weight and text fields 0.98, so almost all extra width
        // goes to the fields.
        c2.weightx = 0.01;
        c2.weighty = 0.01;    // request any extra vertical or horizontal

        c2.gridwidth = 1;

        centerPanel.setLayout(gridbag2);

        JLabel lblLocation = new JLabel (sHomeBase);
        lblLocation.setForeground (Color.black);
        gridbag2.setConstraints(lblLocation, c2);
        centerPanel.add(lblLocation);

        // The starting location is the ORACLE_HOME environment value or a free numbered default;
        // see getHomeLoc.
        String sOHLoc = getHomeLoc();
        m_tfLocation = new JTextField (sOHLoc);
        m_tfLocation.requestFocus();
        lblLocation.setLabelFor(m_tfLocation);
        c2.insets = oDefaultInsets;
        c2.weightx = 0.98;
        // RELATIVE makes the field take the next-to-last cell, so the browse button with REMAINDER
        // ends the row.
        c2.gridwidth = GridBagConstraints.RELATIVE;
        gridbag2.setConstraints(m_tfLocation, c2);
        centerPanel.add(m_tfLocation);

        m_browseButton = new JButton(sBrowse);
        m_browseButton.addActionListener(this);
        c2.insets = oDefaultInsets;
        c2.weightx = 0.01;
        c2.gridwidth = GridBagConstraints.REMAINDER;   // end row
        gridbag2.setConstraints(m_browseButton, c2);
        centerPanel.add(m_browseButton);

        c2.weightx = 0.01;
        c2.weighty = 0.01;   // request any extra vertical or horizontal
        c2.gridwidth = 1;

        JLabel lblInstallTypes = new JLabel(sInstallType);
        lblInstallTypes.setForeground(Color.black);
        c2.insets = oDefaultc2Insets;
        c2.weightx = 0.01;
        c2.weighty = 0.01;   // request any extra vertical or horizontal
        c2.gridwidth = 1;
        gridbag2.setConstraints(lblInstallTypes, c2);
        centerPanel.add(lblInstallTypes);

        m_cbInstallTypes = new JComboBox();
        lblInstallTypes.setLabelFor(m_cbInstallTypes);

        //add content to the combo box
        String asInstallTypes[] = getStringArray(m_oInstallTypes);
        for (String t : asInstallTypes){
        	m_cbInstallTypes.addItem(t);        	
        }

        c2.insets = oDefaultInsets;
        c2.weightx = 0.98;
        c2.gridwidth = GridBagConstraints.RELATIVE;
        gridbag2.setConstraints(m_cbInstallTypes, c2);
        centerPanel.add(m_cbInstallTypes);

        c2.weightx = 0.01;
        c2.gridwidth = GridBagConstraints.REMAINDER;   // end row
        // An empty panel fills the last cell so the combo box lines up with the location field
        // above, which has a browse button in that cell.
        JPanel spacer = new JPanel(new BorderLayout());
        gridbag2.setConstraints(spacer, c2);
        centerPanel.add(spacer);

        // The Unix group row exists only when setUnixGroups(true, ...) ran before this method.
        if (m_bSetUnixGroup)
        {
            JLabel lblUnixGroup = new JLabel(sUnixGroup);
            lblUnixGroup.setForeground(Color.black);
            c2.insets = oDefaultc2Insets;
            c2.weightx = 0.01;
            c2.weighty = 0.01;   // request any extra vertical or horizontal
            c2.gridwidth = 1;
            gridbag2.setConstraints(lblUnixGroup, c2);
            centerPanel.add(lblUnixGroup);

            m_cbUnixGroups = new JComboBox();
            lblUnixGroup.setLabelFor(m_cbUnixGroups);
            c2.insets = oDefaultInsets;
            c2.weightx = 0.98;
            c2.gridwidth = GridBagConstraints.RELATIVE;
            gridbag2.setConstraints(m_cbUnixGroups, c2);
            centerPanel.add(m_cbUnixGroups);

            c2.weightx = 0.01;
            c2.gridwidth = GridBagConstraints.REMAINDER;   // end row
            JPanel spacer2 = new JPanel(new BorderLayout());
            gridbag2.setConstraints(spacer2, c2);
            centerPanel.add(spacer2);
        }

        // The starter database checkbox starts checked and ends its own row; its state enables or
        // disables the database name and password fields.
        m_cbStarterDB = new JCheckBox(sStartDB, true);
        Font font_plain = new Font(DEFAULT_FONT_NAME, OiixLanguage.getFontStyle(Font.PLAIN), DEFAULT_SIZE);

        m_cbStarterDB.setFont(font_plain);
        m_cbStarterDB.setForeground (Color.black);

        c2.insets = oDefaultc2Insets;
        c2.weightx = 0.01;
        c2.weighty = 0.01;
        c2.gridwidth = GridBagConstraints.REMAINDER;     //end row
        gridbag2.setConstraints(m_cbStarterDB, c2);
        centerPanel.add(m_cbStarterDB);

        /////////////////////////////////////////////////////////////////////
        ///////////////////// Add components to panel3 ///////////////////
        /////////////////////////////////////////////////////////////////////

        JPanel panel3 = new JPanel();
        GridBagLayout gridbag4 = new GridBagLayout();
        GridBagConstraints c4  = new GridBagConstraints();
        // Uses the same 25-pixel left indent as the labels above, so the database fields line up
        // with them.
        Insets oDefaultc4Insets = new Insets (0, 25, 5, 5);

        panel3.setLayout(gridbag4);

        c4.insets = oDefaultc4Insets;
        c4.anchor = GridBagConstraints.EAST;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.weightx = 0.02;
        c4.weighty = 0.02;                           // request any extra vertical or horizontal
        c4.gridwidth = 1;

        JLabel lblDBName = new JLabel(sDBName);
        lblDBName.setForeground(Color.black);

        gridbag4.setConstraints(lblDBName, c4);
        panel3.add(lblDBName);

        // Starts with the dbname property, which may be null and leaves the field empty.
        m_tfDBName = new JTextField(m_props.getProperty("dbname"));
        lblDBName.setLabelFor(m_tfDBName);
        c4.insets = oDefaultInsets;
        c4.weightx = 0.98;
        c4.weighty = 0.98;
        c4.gridwidth = GridBagConstraints.REMAINDER;     // end row
        gridbag4.setConstraints(m_tfDBName, c4);
        panel3.add(m_tfDBName);

        c4.insets = oDefaultc4Insets;
        c4.anchor = GridBagConstraints.EAST;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.weightx = 0.02;
        c4.weighty = 0.02;                           // request any extra vertical or horizontal
        c4.gridwidth = 1;

        JLabel lblSysPasswd = new JLabel(sPasswd);
        lblSysPasswd.setForeground(Color.black);
        gridbag4.setConstraints(lblSysPasswd, c4);

        panel3.add(lblSysPasswd);

        // Add a panel within
        JPanel panel4 = new JPanel();
        // A single row of three equal cells holds the password, the right-aligned confirm label
        // and the confirm field.
        panel4.setLayout(new GridLayout(1, 3, HGAP, VGAP));

        m_pfSysPasswd = new JPasswordField("");
        lblSysPasswd.setLabelFor(m_pfSysPasswd);        
        panel4.add(m_pfSysPasswd);

        JLabel lblConfSysPasswd = new JLabel(sConfPasswd);
        lblConfSysPasswd.setForeground(Color.black);

        JPanel pnlConSysPasswd = new JPanel();
        pnlConSysPasswd.setLayout(new BorderLayout());
        pnlConSysPasswd.add(lblConfSysPasswd, BorderLayout.EAST);
        panel4.add(pnlConSysPasswd);

        m_pfConfSysPasswd = new JPasswordField("");
        lblConfSysPasswd.setLabelFor(m_pfConfSysPasswd);        
        panel4.add(m_pfConfSysPasswd);

        c4.insets = oDefaultInsets;
        c4.weightx = 0.98;
        c4.weighty = 0.98;
        c4.gridwidth = GridBagConstraints.REMAINDER;     // end row
        gridbag4.setConstraints(panel4, c4);
        panel3.add(panel4);

        // A place holder
        c4.insets = oDefaultc4Insets;
        c4.anchor = GridBagConstraints.EAST;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.weightx = 0.02;
        c4.weighty = 0.02;                           // request any extra vertical or horizontal
        c4.gridwidth = 1;

        // An empty cell under the labels indents the password note so it sits under the fields.
        JPanel spacer3 = new JPanel(new BorderLayout());
        gridbag4.setConstraints(spacer3, c4);
        panel3.add(spacer3);

        JLabel mllPasswd = new JLabel(sPasswdDesc);
        font_plain = new Font(DEFAULT_FONT_NAME, OiixLanguage.getFontStyle(Font.PLAIN), NOTE_SIZE);
        
        mllPasswd.setFont(font_plain);
        mllPasswd.setForeground(Color.black);
        c4.insets = oDefaultInsets;
        c4.weightx = 0.98;
        c4.weighty = 0.98;
        c4.gridwidth = GridBagConstraints.REMAINDER;     // end row
        gridbag4.setConstraints(mllPasswd, c4);
        panel3.add(mllPasswd);
        ///////////////////////////////////////////////////////////

        addComponent (panel3, centerPanel, gridbag2, c2, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0,  4, 0, 1, 1.0, 1.0, new Insets(0, LEFT_MARGIN, 5, 5));

        // The basic checkbox over its fields in subpanel0, which alone fills panel1
        addComponent (m_cbBasic, subpanel0, gridbag1, c1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 1, 1.0, 0.0, oDefaultInsets);
        // The same zero gridwidth makes subpanel0 and the checkbox each span their full rows;
        // weighty 1.0 lets the field panel take extra height.
        addComponent (centerPanel, subpanel0, gridbag1, c1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 1, 0, 1, 1.0, 1.0, oDefaultInsets);
        addComponent (subpanel0, panel1, gridbag0, c0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 1, 1.0, 1.0, new Insets(0, LEFT_MARGIN, 5, RIGHT_MARGIN));

        /////////////////////////////////////////////////////////////////////
        ///////////////////// Add components to panel2//////////////////////
        /////////////////////////////////////////////////////////////////////

        JPanel panel2         = new JPanel();

        panel2.setLayout(new BorderLayout(0, 0));

        JPanel advMainPanel = new JPanel();
        advMainPanel.setLayout (new BorderLayout(4, 0));

        // Advanced starts unchecked; its label and description sit in panel2 below the basic
        // fields, each indented by an empty west panel.
        m_cbAdvanced = new JCheckBox(sAdvanceInstall, false);
        m_cbAdvanced.setFont(font_radio);
        m_cbAdvanced.setForeground (Color.black);

        advMainPanel.add(m_cbAdvanced, BorderLayout.CENTER);
        advMainPanel.add(new JPanel(), BorderLayout.WEST);

        JLabel mllAdv = new JLabel(sAdvanceDesc);
        mllAdv.setForeground(Color.black);

        JPanel mllAdvMainPanel = new JPanel();
        mllAdvMainPanel.setLayout (new BorderLayout(4*HGAP, 0));

        mllAdvMainPanel.add(mllAdv, BorderLayout.CENTER);
        mllAdvMainPanel.add(new JPanel(), BorderLayout.WEST);

        panel2.add(advMainPanel, BorderLayout.NORTH);
        panel2.add(mllAdvMainPanel, BorderLayout.CENTER);

        /////////////////////////////////////////////////////////////////////
        // Create the temp center panel holding panel1 and panel2          //
        /////////////////////////////////////////////////////////////////////
        JPanel tmpCenterPanel = new JPanel();
        tmpCenterPanel.setLayout(new BorderLayout(0,0));

        tmpCenterPanel.add(panel1,BorderLayout.NORTH);

        JPanel tmpCenterPanel2 = new JPanel();
        tmpCenterPanel2.setLayout(new BorderLayout(0,0));

        tmpCenterPanel2.add(panel2,BorderLayout.CENTER);
        tmpCenterPanel.add(tmpCenterPanel2,BorderLayout.CENTER);

        // The final center panel; it has to be a field of the class
        // since it is added to the main panel later
        m_centerPanel = tmpCenterPanel;

        m_cbStarterDB.setVisible(true);
        // Enable/Disable components based on defaults
        starterDBChecked(true);

        m_cbStarterDB.addItemListener(this);
        m_cbBasic.addItemListener(this);
        m_cbAdvanced.addItemListener(this);

        validate();
    }

    /**
     * Convert a List consisting of string objects to String[]
     */
    private String[] getStringArray (List oList)
    {
        // Each element is cast to String, so the list must hold only Strings; an empty list gives
        // an empty array.
        int nSize = oList.size();
        String sArray[] = new String[nSize];
        for (int i=0; i<nSize; i++)
        {
            sArray[i] = (String) oList.get(i);
        }
        return sArray;
    }

    private void createSouthPanel ()
    {
        String sHelp = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BTN_HELP");
        String sNext = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BTN_NEXT");
        String sCancel = OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BTN_CANCEL");

        // Each label is padded with four spaces on both sides to widen the buttons.
        m_helpButton = new PushButton("    "+sHelp+"    ");
        m_helpButton.setRightmost(true);
        m_helpButton.setLeftmost(true);


        m_nextButton = new PushButton("    "+sNext+"    ");
        m_nextButton.setLeftmost(true);
        m_nextButton.setRightmost(true);

        m_cancelButton = new PushButton("    "+sCancel+"    ");
        m_cancelButton.setRightmost(true);
        m_cancelButton.setLeftmost(true);

        // The three buttons are handed to ButtonPanel, and the panel is placed as the only cell of
        // the south panel.
        ButtonPanel bPanel = new ButtonPanel(m_helpButton, m_nextButton, m_cancelButton);
        bPanel.createPanelElements();

        m_southPanel.setLayout(new GridLayout(1, 1, HGAP, VGAP));
        m_southPanel.add(bPanel);

        // This frame handles all three buttons; actionPerformed tells them apart by the event
        // source.
        m_helpButton.addActionListener(this);
        m_nextButton.addActionListener(this);
        m_cancelButton.addActionListener(this);
    }


    public void itemStateChanged(ItemEvent evt)
    {
        // The starter checkbox toggles only its own fields. A change on either the Basic or the
        // Advanced box re-applies the Basic box's state to the basic fields.
        if (evt.getSource() == m_cbStarterDB)
        {
            starterDBChecked(m_cbStarterDB.isSelected());
        }
        else if (evt.getSource() == m_cbBasic)
        {
            enableBasicInstall(m_cbBasic.isSelected());
        }
        else if (evt.getSource() == m_cbAdvanced)
        {
            enableBasicInstall(m_cbBasic.isSelected());
        }
    }

    void enableBasicInstall (boolean bEnable)
    {
        // Enables or disables the basic fields together; the starter database fields stay enabled
        // only when basic is on and the starter box is checked.
        m_tfLocation.setEnabled (bEnable);
        if (m_cbUnixGroups != null)
        {
            m_cbUnixGroups.setEnabled (bEnable);
        }
        m_cbInstallTypes.setEnabled(bEnable);
        m_browseButton.setEnabled(bEnable);
        m_cbStarterDB.setEnabled(bEnable);
        starterDBChecked(bEnable && m_cbStarterDB.isSelected());
    }


    public void actionPerformed(ActionEvent evt)
    {
        // Next disposes any open help first, then takes the basic path if Basic is checked and the
        // advanced path otherwise.
        if (evt.getSource() == m_nextButton)
        {
        	OiixHelp.dispose();
        	m_bHelpAdded= false;
            if (m_cbBasic.isSelected()) //basic installation
            {
                doneClicked();
            }
            else
            {
                advancedClicked();
            }
        }
        else if (evt.getSource() == m_cancelButton)
        {
            closeDialog();
        }
        else if (evt.getSource() == m_browseButton)
        {
            onBrowse();
        }
        else if (evt.getSource() == m_helpButton)
        {
            onHelp();
        }
    }

    private void onHelp ()
    {
        // get help id and display the proper page
        if(!m_bHelpAdded)
        {
        	OiixHelp.addInstHelp();
        	m_bHelpAdded = true;
        }
        String sHelpID = m_props.getProperty("helpid", "OiocOneClick");
        OiixHelpDetails helpDetails = new OiixHelpDetails(sHelpID);
        OiixHelp.displayHelp (helpDetails);
    }

    private void onBrowse ()
    {
        // Start from the canonical form of the typed location, or the
        // user's home directory if that location does not exist
        m_oDirDlg = new OiifmDirectoryDlg(WindowUtils.parentFrame(this), OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "UI_BROWSE_CHOOSE"));
        File curDir = null;

        String selItem = m_tfLocation.getText();
        // A null text is treated as empty, so a blank field falls through to the user's home
        // directory.
        selItem = (null != selItem) ? selItem.trim() : "";

        if (0 < selItem.length())
        {
            curDir = new File(selItem);
            if (curDir.exists())
            {
                try {
                    // If the canonical path fails, curDir becomes null and the home directory is
                    // used; a path that does not exist also falls back to home.
                    String sFileName = OiixPathOps.getFileCanonicalPath(selItem);
                    curDir = new File(sFileName);
                } catch (IOException ie)
                {
                    curDir = null;
                    ie.printStackTrace();
                }
            }
            else
            {
                curDir = null;
            }
        }
        if (null == curDir)
        {
            curDir = new File(System.getProperty("user.home"));
        }

        // Cancelling the dialog returns null and leaves the location field unchanged.
        File oDir = m_oDirDlg.chooseDirectory(curDir);
        if (oDir != null)
        {
            m_tfLocation.setText(oDir.getPath());
        }
        m_oDirDlg = null;
    }


    private void starterDBChecked(boolean isSelected)
    {
        // The name and both password fields follow the given flag together.
        m_tfDBName.setEnabled(isSelected);
        m_pfSysPasswd.setEnabled(isSelected);
        m_pfConfSysPasswd.setEnabled(isSelected);
    }

    /*
     * Read the default home location from properties
     */
    private String getDefaultHomeLoc ()
    {
        // A missing homepath property falls back to the name OraHome.
        String sHomePath = m_props.getProperty("homepath");
        if (sHomePath == null)
        {
            return "OraHome";       // For default
        }
        return sHomePath;
    }

    /*
     * If the ORACLE_HOME environment variable is set, return its value
     * as the default Oracle Home location. If ORACLE_HOME is not set,
     * return the absolute path of the Oracle Home location obtained from
     * properties file, suffixed with the first unused running count.
     */
    private String getHomeLoc ()
    {
        // A set, non-empty ORACLE_HOME is used exactly as given, without the numeric suffix.
        String sOHLoc = OiixEnvironmentOps.getEnv("ORACLE_HOME");
        if (sOHLoc == null || sOHLoc.length() == 0)
        {
            String sDefOHLoc = getDefaultHomeLoc();
            // The default name is made absolute, then the first free suffix is added. For example,
            // if base_1 and base_2 exist, the result is base_3.
            sOHLoc = m_oFS.getDefHomeLocation(sDefOHLoc);       // Get the absolute path
            int idx = getRunningCount(sOHLoc);
            sOHLoc = sOHLoc + "_" + idx;
        }
        return sOHLoc;
    }

    private String concatPath (String s1, String s2)
    {
        // With a null first part the second part is returned unchanged, and its separators are not
        // converted.
        if (s1 == null)
        {
            return s2;
        }

        // Convert to path separators
        s1 = s1.replace('\\', File.separatorChar);
        s1 = s1.replace('/', File.separatorChar);

        if (!s1.endsWith(File.separator))
        {
             s1 = s1 + File.separator;
        }
        String sPath = s1 + s2;
        // Convert to path separators
        sPath = sPath.replace('\\', File.separatorChar);
        sPath = sPath.replace('/', File.separatorChar);

        return sPath;
    }

    private void closeDialog()
    {
        // Hides the window and then calls the installer exit operation; Cancel and window close
        // both come here.
        setVisible(false);
        OiicExitOps.getExitOps().exit();
    }

    private void doneClicked ()
    {
        // Failed validation returns without a message, and the window stays open for correction.
        if (!validateFields(true))
        {
            return;
        }

        try
        {
            // Hides the window before setting the status, so the polling loop in main finds the
            // window hidden when it starts the installer.
            setVisible (false);
            setStatus (DONE_CLICKED);
        }
        catch (Exception ex)
        {
        }
    }

    private void advancedClicked()
    {
        // The advanced path validates without the password check; see validateFields.
        if (!validateFields(false))
        {
            return;
        }

        // Prints the localized advanced-mode message to standard output before hiding the window.
        System.out.println(OiixResourceBundle.getString("oracle.sysman.oio.oior.OiorOneClickRes", "STATUS_ADV_MESG"));

        try
        {
            setVisible (false);
            setStatus (ADVANCE_CLICKED);
        }
        catch (Exception ex)
        {
        }
    }

    private boolean validateFields (boolean bDone)
    {
        boolean bRet = true;

        // The home location is checked first; a blank location stops validation before the
        // database checks.
        bRet = validateOracleBase();
        if (!bRet)
        {
            return false;
        }

        bRet = validateStarterDB(bDone);
        // Validate password only if done is clicked
        if (bDone && bRet)
        {
            // Passwords are compared only for the basic path, because advanced installs do not
            // send them.
            bRet = validatePassword (bDone);
        }

        return bRet;
    }

    private boolean validateOracleBase()
    {
        String sBase = m_tfLocation.getText();
        // Null or whitespace-only text fails.
        if (sBase == null || sBase.trim().length() == 0)
        {
            return false;
        }

        return true;
    }

    private boolean validateStarterDB (boolean bDone)
    {
        String sDB = m_tfDBName.getText();
        // A blank database name fails only while the starter database box is checked.
        if ((sDB == null || sDB.trim().length() == 0) && m_cbStarterDB.isSelected())
        {
            return false;
        }

        return true;
    }

    /**
     * Validates the password fields.
     * Returns true if both are filled in and match, else returns false.
     */
    private boolean validatePassword (boolean bDisplayError)
    {
        boolean bRet = true;

        // The passwords are only checked if Starter Database is selected
        if (m_cbStarterDB.isSelected())
        {
            // Both fields must be non-blank and equal after trimming. For example, " abc" and "abc
            // " match, and the untrimmed text is what getCommandArray sends.
            String pwd = m_pfSysPasswd.getText();
            String confPwd = m_pfConfSysPasswd.getText();

            if (pwd == null || confPwd == null ||
                pwd.trim().length() == 0 || confPwd.trim().length() == 0)
            {
                return false;
            }

            if (!(pwd.trim().equals (confPwd.trim())))
            {
                return false;
            }
        }

        return bRet;
    }

    /**
     * Return the string[] containing the command
     */
    private String [] getCommandArray (boolean bAdvanced)
    {
        String sSID = null;
        boolean state = m_cbStarterDB.isSelected();
        List v = new ArrayList();
        String sVar = null;

        debug ("Starter DB state :" + m_cbStarterDB.isSelected());

        String sAddnCmdLine = null;

        // The basic path builds variables from the fields and properties; the advanced path adds
        // only the OUI_CMD_LIST_ADVANCED arguments.
        if (!bAdvanced)
        {
            // Populate the variables from properties.
            String loc = m_tfLocation.getText();
            if (loc == null || loc.trim().length() == 0)
            {
                loc = m_props.getProperty ("homebase");
            }

            // The splash system properties are set only for basic installs; the image is set only
            // when the splashimage property is non-empty.
            System.setProperty("oracle.installer.splash", "true");

            String sSplashImage = m_props.getProperty ("splashimage");
            if (sSplashImage != null && sSplashImage.length() > 0)
            {
                System.setProperty ("oracle.installer.splashimage", sSplashImage);
            }

            // The raw field text is sent as ORACLE_HOME, together with the source location from
            // -sourceLoc.
            v.add ("ORACLE_HOME=" + m_tfLocation.getText());
            v.add ("FROM_LOCATION="+s_shiphomeLocation);


            sAddnCmdLine = m_props.getProperty ("OUI_CMD_LIST_BASIC");

            if (m_cbStarterDB.isSelected())
            {
                String db = m_tfDBName.getText();
                // A blank name falls back to the dbname property.
                if (db == null || db.trim().length() == 0)
                {
                    db = m_props.getProperty ("dbname");
                }

                // the database sid is named after the DBName, only the first 8
                // characters and terminated at the first occurence of a "."
                sVar = m_props.getProperty("VAR_DBSID");
                // Each variable name comes from a VAR_* property and each value is wrapped in
                // double quotes; the SID is cut down by getSid.
                v.add(sVar + "=" + "\"" + getSid(db) + "\"");

                sVar = m_props.getProperty("VAR_STARTDB");
                String sVarValue = m_props.getProperty("VAR_STARTDB_TRUE");
                v.add(sVar + "=" + sVarValue);

                sVar = m_props.getProperty ("VAR_GLOBALDB");
                v.add (sVar + "=" + "\"" + db + "\"");

                sVar = m_props.getProperty ("VAR_PASSWD");
                v.add (sVar + "=" + "\"" + m_pfSysPasswd.getText() + "\"");

                sVar = m_props.getProperty ("VAR_CONF_PASSWD");
                v.add (sVar + "=" + "\"" + m_pfConfSysPasswd.getText() + "\"");

                // Both the DBA group and the operator group variables get the same selected Unix
                // group.
                if (m_cbUnixGroups != null)
                {
                    String sGroup = (String) m_cbUnixGroups.getSelectedItem();
                    sVar = m_props.getProperty ("VAR_DBAGROUP");
                    v.add (sVar + "=" + sGroup);

                    sVar = m_props.getProperty ("VAR_OPERGROUP");
                    v.add (sVar + "=" + sGroup);
                }
            }
            else
            {
                // Without a starter database, only the start flag is sent, set to the
                // VAR_STARTDB_FALSE value.
                sVar = m_props.getProperty("VAR_STARTDB");
                String sVarValue = m_props.getProperty("VAR_STARTDB_FALSE");
                v.add(sVar + "=" + sVarValue);
            }

            // Response file
            String sResp = (String) m_oRespFiles.get (m_cbInstallTypes.getSelectedIndex());
            v.add ("-responseFile");
            v.add (s_startLocation+ "/"+"response" + "/" + sResp);

            // Get vars from properties and add to the commandArgs
            int nSize = m_oVarsList.size();

            // A variable listed in varslist but missing from the properties is sent as name=null.
            for (int n=0; n<nSize; n++)
            {
                sVar = (String) m_oVarsList.get (n);
                String sVal = m_props.getProperty (sVar);
                v.add (sVar + "=" + sVal);
            }
        }
        else
        {
            sAddnCmdLine = m_props.getProperty ("OUI_CMD_LIST_ADVANCED");
        }

        // Append the additional command line arguments
        if (sAddnCmdLine != null)
        {
            // Extra arguments use the same delimiters as the list properties, so {"-a","-b"} adds
            // -a and -b.
            String sDelim = "{\"},";
            List oCmdLineArgs = getListFromString (sAddnCmdLine, sDelim);
            if (oCmdLineArgs != null)
            {
                Iterator iter = oCmdLineArgs.iterator();
                while (iter.hasNext())
                {
                    v.add(iter.next());
                }
            }
        }

        int n = 0;
        // Pass on every argument that follows the installer class name
        List vOUIArgs = new ArrayList(5);

        boolean bOUIClassFound = false;

        // Passes on only the arguments after the first case-insensitive match of the installer
        // class name. For example, -debug oracle.sysman.oii.oiic.OiicInstaller -silent passes
        // -silent; with no match, nothing is passed.
        for (n = 0; n < _args.length; n++)
        {
            boolean bArgOUIClass = false;

            if (_args[n].equalsIgnoreCase("oracle.sysman.oii.oiic.OiicInstaller"))
            {
                bOUIClassFound = true;
                bArgOUIClass = true;
            }


            if (bOUIClassFound && !bArgOUIClass)
            {
               vOUIArgs.add (_args[n]);
            }
        }

        // The result has the passed-on arguments first, then the built variables and extra
        // arguments, in that order.
        int argsLen = vOUIArgs.size() + v.size();
        String sArgs[] = new String[argsLen];
        n = 0;
        debug ("Adding args :" + argsLen);

        // copy the arguments to sArgs
        for (int i=0; i<vOUIArgs.size(); i++)
        {
            sArgs[n++] = (String) vOUIArgs.get(i);
            debug ((String) vOUIArgs.get(i));
        }

        for (int i=0; i<v.size(); i++)
        {
            sArgs[n++] = (String)v.get(i);
            // Debug output masks password variables; see maskSecret.
            debug (maskSecret((String)v.get(i)));
        }

        return sArgs;
    }

    /**
     * Hide the value of password arguments in debug output
     */
    private String maskSecret (String sArg)
    {
        // The two password variable names come from the properties. If VAR_PASSWD is PW, then
        // PW="x" prints as PW=******; any other argument is returned unchanged.
        String[] secretVars = {m_props.getProperty("VAR_PASSWD"), m_props.getProperty("VAR_CONF_PASSWD")};
        for (String sSecretVar : secretVars)
        {
            if (sSecretVar != null && sArg.startsWith(sSecretVar + "="))
            {
                return sSecretVar + "=******";
            }
        }
        return sArg;
    }

    private static void debug (String sMsg)
    {
        // Prints only when -debug was given on the command line.
        if (s_debug)
        {
            System.out.println (sMsg);
        }
    }

    void setCmdLineOH (String sCmdLineOH)
    {
        // Stores the value parsed from ORACLE_HOME_NAME= by main.
        m_sCmdLineOH = sCmdLineOH;
    }

    public int runInstaller ()
    {
        int retCode = 0;

        // DONE_CLICKED builds the basic arguments; any other status builds the advanced ones. The
        // return code decides in main whether the window comes back.
        if (getStatus() == DONE_CLICKED)
        {
            retCode = OiicInstaller.getOiicInstallerInstance().runInstaller (getCommandArray (false));
        }
        else
        {
            retCode = OiicInstaller.getOiicInstallerInstance().runInstaller (getCommandArray (true));
        }

        return retCode;
    }

    public void setStatus (int nStatus)
    {
        m_nStatus = nStatus;
    }

    public int getStatus ()
    {
        return m_nStatus;
    }

    public void setFrameVisible()
    {
        // The status is reset before the window is shown, so the polling loop waits for the next
        // Next press instead of running the installer again.
        setStatus (NOT_DONE);
        setVisible (true);
    }

    public void setNoBackGround(boolean NoBackGround){
    	// Stores the flag set by the -nobackground argument.
    	m_bNoBackGround = NoBackGround;
    }

    private int getRunningCount(String sNewHome)
    {
        // Counts up from 1 until sNewHome_idx does not exist. For example, if _1 exists and _2
        // does not, it returns 2.
        int idx = 1;
        boolean bPathExists = true;
        while (bPathExists)
        {
            String sPath = sNewHome + "_" + idx;
            bPathExists = (new File (sPath)).exists();
            if (bPathExists)
            {
                idx++;
            }
        }
        return idx;
    }

    /**
     * Returns the SID used by the installer.
     */
    private String getSid(String sDBName) {
        // Cuts the name at the first dot and at most 8 characters. For example, orcl.example.com
        // gives orcl, and mydatabase01 gives mydataba.
        int idx = sDBName.indexOf('.');
        int len;

        if (idx != -1) {
           len = idx;
        }
        else {
           len = sDBName.length();
        }

        return sDBName.substring(0, Math.min(8, len));
    }

    public static void main (String args[])
    {
        int length = args.length;
        boolean bUnixGroups = false;
        boolean bNoBackGround = false; //false by default as in case there is no command line argument
        String sOH = null;
        String sUnixGroups = "";
        List oUnixGroups = new ArrayList();
        debug ("-----------------------------------------------------");
        debug ("Args Length :"+length);
        // Options are matched case-insensitively, except the UnixGroups and ORACLE_HOME_NAME=
        // prefixes; -sourceLoc takes the next argument as its value.
        for (int i = 0; i < length; i++)
        {
            debug (args[i]);
            if (args[i].equalsIgnoreCase("-sourceLoc"))
            {
                s_shiphomeLocation = args[i+1];
            }
            else if (args[i].startsWith("UnixGroups"))
            {
                bUnixGroups = true;
                sUnixGroups = args[i];
            }
            else if (args[i].startsWith("ORACLE_HOME_NAME="))
            {
                sOH = args[i];
            }
            else if (args[i].equalsIgnoreCase("-debug"))
            {
                s_debug = true;
            }
            else if (args[i].equalsIgnoreCase("-nobackground"))
            {
            	bNoBackGround = true;
            }
        }

        debug ("-----------------------------------------------------");

        Properties javaprops = System.getProperties();

        // The startup location must be set as a system property; it is the base for the properties
        // file and the response files.
        s_startLocation = javaprops.getProperty("oracle.installer.startup_location");

        // Kept so getCommandArray can pass on the arguments after the installer class name.
        _args = args;

        OiocOneClickInstaller d = new OiocOneClickInstaller();
        d.setNoBackGround(bNoBackGround);

        if (bUnixGroups)
        {
            // Takes the text after the first '=' and splits it on quotes, commas and braces. For
            // example, UnixGroups={"dba","oper"} gives dba and oper.
            StringTokenizer st = new StringTokenizer (sUnixGroups.substring(sUnixGroups.indexOf('=') + 1), "\",{}");
            while (st.hasMoreTokens())
            {
                oUnixGroups.add(st.nextToken());
            }

            // The Unix group row is enabled only if at least one group was parsed.
            if (oUnixGroups.size() > 0)
            {
                d.setUnixGroups (true, oUnixGroups);
            }
        }

        if (sOH != null)
        {
            String sCmdLineOH = null;
            int nEq = sOH.indexOf("=");
            // Keeps everything after the first '=', so a value that itself contains '=' stays
            // whole.
            sCmdLineOH = sOH.substring (nEq + 1);
            debug ("ORACLE_HOME = " + sCmdLineOH);
            d.setCmdLineOH (sCmdLineOH);
        }

        // Unix groups and the command-line home are set before the frame is built, because
        // createCenterPanel reads the Unix group flag.
        d.createFrameElements();
        d.show();

        // Poll until the user is done, then run the installer; some
        // return codes bring the dialog back, any other exits
        while (true)
        {
            // If we are not done
            if (d.getStatus() < DONE_CLICKED)
            {
                try
                {
                    Thread.sleep(3000);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                // The installer runs on this main thread, not on the Swing event thread, after the
                // window has been hidden.
                int retCode = d.runInstaller ();
                // For return codes -2 through -5 the window is shown again and the status is
                // reset, so the user can change settings and press Next again.
                if (retCode == -2 ||
                    retCode == -3 ||
                    retCode == -4 ||
                    retCode == -5)
                {
                    d.setFrameVisible();
                }
                else
                {
                    debug ("Exit from oneclick");
                    // Any other return code hides the window and calls the installer exit
                    // operation.
                    d.setVisible(false);
                    OiicExitOps.getExitOps().exit();
                }
            }
        }
    }
}
