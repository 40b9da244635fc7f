/*
 * Main window of a hardware evaluation tool, preceded by a modal selection dialog. In that dialog
 * the user enters a license key, picks a leaf in a device tree, edits the device's connection
 * parameters and connects to the board on a worker thread before pressing Start GUI. The
 * constructor builds the main frame only when Start GUI set isGUIStarted and GlobalSettings has an
 * active eval; otherwise the program exits. The frame stacks a tabbed pane of feature, register,
 * pin and monitor panels, plus any extra panels the eval supplies, above a text message board, and
 * each tab switch goes through jTPDomainStateChanged so the panel and the eval refresh together.
 * State shared across methods is the GlobalSettings instance, prevDeviceName (rebuild or refresh
 * panels) and device_param_input_map (parameter inputs read at connect time).
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL7x108BMS.ISL7x108BMSEval;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Besides the frame, this class owns two dialogs: deviceInfoWin (part name, board variant,
 * simulation option) and jDDeviceSelect (hardware tree, license key, parameter pane and connect
 * flow). The frame is made visible only near the end of the constructor, once the selection flow
 * has produced an active eval.
 */
public class NavigatorGUI extends javax.swing.JFrame {

    /**
     * Created in the constructor with this frame as argument. License checks, the device tree,
     * eval lookup and the active eval all go through it. It is null only before that constructor
     * step, which is why clean_up tests it before use.
     */
    GlobalSettings gS = null;
    DeviceGUIControl deviceGUIControl = null;

    /**
     * Menus that updateMenu added to the menu bar from the active eval, kept so that the next
     * updateMenu call can remove them before adding the new eval's menus.
     */
    ArrayList<JMenu> additionalMenuList = new ArrayList<JMenu>();

    /**
     * Primary panels for the current device. Each stays null when the device does not offer that
     * kind of control. updateNavigator nulls and rebuilds them when the device changes, and the
     * constructor creates only those still null after connecting.
     */
    BlockDiagram bdPanel = null;
    RegisterControlPanel regPanel = null;
    PinControlPanel pinPanel = null;
    MonitorPanel monitorPanel = null;

    /**
     * Set to true only by StartGUIActionPerformed. The constructor reads it after the selection
     * dialog and exits the program when it is still false.
     */
    boolean isGUIStarted = false;
    public boolean getIsGUIStarted() {
        return isGUIStarted;
    }

    /**
     * Delegates to the active eval, so the returned parameters change whenever setActiveEval
     * selects another eval; it needs an active eval to exist.
     */
    public GUIParameters getGUIParameters() {
        return gS.getActiveEval().getGUIParameters();
    }

    public BlockDiagram getBlockDiagramPanel() {
        return bdPanel;
    }

    public MonitorPanel getMonitorPanel() {
        return monitorPanel;
    }

    public JTextArea getMsgBoard() {
        return jTAMsgBoard;
    }

    public GlobalSettings getGlobalSettings() {
        return gS;
    }

    public DeviceGUIControl getDeviceGUIControl() {
        return deviceGUIControl;
    }

    // Init the device Info window

    void initDeviceInfoWin() {
        // Makes the part-name dialog application-modal, so while it is visible it blocks input to
        // every other window of the application.
        deviceInfoWin.setAlwaysOnTop(false);
        deviceInfoWin.setModal(true);
        deviceInfoWin.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        jCB_PartName.removeAllItems();
        // When no supported devices are reported, the combo gets a single empty entry so that
        // setSelectedIndex(0) below still has an item to select.
        String sa[] = gS.getSupportedDevices();
        if (sa == null)
            sa = new String[] { "" };
        jCB_PartName.setModel(new DefaultComboBoxModel<>(sa));
        jCB_PartName.setSelectedIndex(0);
    }

    public void initCompleted() {
        // The block diagram is told that initialization finished only when the device has a
        // feature-control panel; otherwise the call does nothing.
        if (bdPanel != null)
            bdPanel.completeInitCommand();
    }

    public RegisterControlPanel getRegisterPanel() {
        return regPanel;
    }

    public PinControlPanel getPinPanel() {
        return pinPanel;
    }

    public JTabbedPane getTabbedPane() {
        return jTPDomain;
    }

    /**
     * Turned true at the end of the constructor's build branch, after every panel, menu and the
     * first tab refresh are in place.
     */
    boolean isGUIOpened = false;
    public boolean getIsGUIOpened() {
        return isGUIOpened;
    }

    /**
     * Renames every tab whose title exactly equals oriName, so duplicate titles are all renamed.
     * Tabs whose component is not a JPanel are skipped even when their title matches.
     */
    public void replaceDomainPanelName(String oriName, String newName) {
        for (int ii = 0; ii < jTPDomain.getTabCount(); ii++) {
            if (!(jTPDomain.getComponentAt(ii) instanceof JPanel))
                continue;
            if (jTPDomain.getTitleAt(ii).equals(oriName))
                jTPDomain.setTitleAt(ii, newName);
        }
    }

    /**
     * Walks every key in the Swing defaults table and replaces each font-valued entry with f.
     * Components pick up defaults when they are created, so this must run before any widget is
     * built, as the constructor does before initComponents.
     */
    public static void setUIFont(FontUIResource f) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }

    /**
     * Lets an active eval of the ISL7x108BMSEval class run before_exit before the frame is
     * disposed and the JVM stops. Other eval types exit directly.
     */
    void clean_up() {
        if (gS != null && gS.getActiveEval() instanceof ISL7x108BMSEval) {
            ISL7x108BMSEval isl7x108BMSEval = (ISL7x108BMSEval)gS.getActiveEval();
            isl7x108BMSEval.before_exit();
        }
        this.dispose();
        System.exit(0);
    }

    /**
     * Creates new form NavigatorGUI
     */
    public NavigatorGUI() {
        

        // Applied before initComponents so that every widget built there, including both dialogs,
        // uses the 18-point plain font.
        setUIFont(new FontUIResource("Roman", Font.PLAIN, 18));
        setVisible(false);

        initComponents();

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                clean_up();
            }
        });
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        isGUIOpened = false;
        //This is only to keep the original width for the button panels
        jBConnect.setPreferredSize(new Dimension(90, 30));
        jMITest.setVisible(false);
        // Hands a GUI message object and the run mode to the GUIConfig class of the imported
        // library before any device object is created below.
        CommonDefs.GUIMessage guiMsg = new CommonDefs.GUIMessage();
        GUIConfig.setUtilMsg(guiMsg);
        GUIConfig.setRunMode(CommonDefs.runMode);
        fileChooser = new JFileChooser();

        Util.setMsgBoard(getMsgBoard());

        // GlobalSettings is built with this frame. The title needs its version number, so the
        // title is set only after this line.
        gS = new GlobalSettings(this);
        // GUI Name & Window icon
        this.setTitle(CommonDefs.GUITitle + " V" + gS.getVersionNumber());
        // Set Icon image in the Window frame
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(CommonDefs.RenesasLogoFileDir);
        this.setIconImage(logoImg);

        deviceGUIControl = new DeviceGUIControl(this);

        // Prepares the hardware-selection dialog (tree, license field, message pane) and passes it
        // to Util with the logo path, title and an 850 by 800 size.
        initDeviceSelectWin();
        Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Info", 850, 800);
        // Reached after the selection dialog. If Start GUI was never pressed or no eval became
        // active, both windows are disposed and the JVM exits, so the rest of the constructor
        // always has an active eval.
        if (gS.getActiveEval() == null || !isGUIStarted) {
            if (jDDeviceSelect != null)
                jDDeviceSelect.dispose();
            this.dispose();
            System.exit(0);
        } else {
            String devName = gS.getActiveEval().getDeviceName();
            // The null check keeps a panel that updateNavigator already created during connect
            // from being built and added a second time.
            if (deviceGUIControl.getFeatureControl().isDeviceAvailable(devName) && bdPanel == null) {
                bdPanel = new BlockDiagram(this);
                jTPDomain.add("Feature Control", bdPanel);
            }
            // The primary block diagram, when present, goes first in blockDiagramPanelList, ahead
            // of the extra ones added below.
            if (bdPanel != null)
                blockDiagramPanelList.add(bdPanel);
            if (deviceGUIControl.getRegisterControl().isDeviceAvailable(devName) && regPanel == null) {
                regPanel = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }
            // The pin panel also requires the license code to equal GlobalSettings.internal_eval;
            // with any other key the tab is never created, even when pin control is available.
            if (deviceGUIControl.getPinControl().isDeviceAvailable(devName) && pinPanel == null
                    && gS.getLicCode().equals(GlobalSettings.internal_eval)) {
                pinPanel = new PinControlPanel(this);
                jTPDomain.add("Pin Control", pinPanel);
            }

            if (bdPanel != null) {
                bdPanel.setBlockDiagramPercentage();
            }
            // Extra panels follow a two-step pattern: the eval first builds them with
            // setExtra…Panels, then the getter returns them. Each is added as a tab under its own
            // panel name and appended to the matching list after the primary panel. A null or
            // empty list adds nothing.
            gS.getActiveEval().setExtraBDPanels();
            ArrayList<BlockDiagram> bpl = gS.getActiveEval().getExtraBDPanels();
            if (bpl != null && !bpl.isEmpty()) {
                for (BlockDiagram mp : bpl) {
                    jTPDomain.add(mp.getPanelName(), mp);
                    blockDiagramPanelList.add(mp);
                }
            }

            // Unlike the other primary panels, a monitor panel is always created, whatever the
            // device offers, and it is the first entry of monitorPanelList.
            if (monitorPanel == null) {
                monitorPanel = new MonitorPanel(this);
                jTPDomain.add(monitorPanel.getPanelName(), monitorPanel);
                monitorPanelList.add(monitorPanel);
            }
            gS.getActiveEval().setExtraMonitorPanels();
            ArrayList<MonitorPanel> mpl = gS.getActiveEval().getExtraMonitorPanels();
            if (mpl != null && !mpl.isEmpty()) {
                for (MonitorPanel mp : mpl) {
                    jTPDomain.add(mp.getPanelName(), mp);
                    monitorPanelList.add(mp);
                }
            }

            gS.getActiveEval().setExtraRegisterPanels();
            ArrayList<RegisterControlPanel> rpl = gS.getActiveEval().getExtraRegisterPanels();
            if (rpl != null && !rpl.isEmpty()) {
                for (RegisterControlPanel rp : rpl) {
                    jTPDomain.add(rp.getPanelName(), rp);
                    registerPanelList.add(rp);
                }
            }

            // Runs the device's feature-control interface init with a null argument before the
            // eval initializes its monitor, register, pin and block diagram views, so those views
            // see an initialized feature interface.
            getDeviceGUIControl().getFeatureControl().getFeatureControlIF(gS.getActiveEval().getDeviceName()).init(null);

            gS.getActiveEval().initMonitor();
            gS.getActiveEval().initRegPanel();
            gS.getActiveEval().initPinPanel();
            gS.getActiveEval().initBDPanel();

            // Menus are merged only after the panels exist. updateMenu reads the active eval's
            // menu parameters, and their actions may refer to the panels.
            updateMenu();

            isGUIOpened = true;

            // Refreshes the currently selected tab through the same path a tab switch uses,
            // because no change event fires for a tab that was already selected.
            jTPDomainStateChanged(null);

            revalidate();
            repaint();

            setVisible(true);

            // Display INFO message from the IFFeatureDef's onStart buffer
            IFFeatureControl.IFFeatureDef init_command =
                getDeviceGUIControl().getFeatureControl().getFeatureControlProperties(
                    gS.getActiveEval().getDeviceName()).getInitFeature();

            // pop up dialog box if a startMsg for this device has been 
            // available in the feature map
            if (init_command != null && !init_command.getStartMsg().isEmpty())
                JOptionPane.showMessageDialog(this, init_command.getStartMsg(),
                                              "INFO", JOptionPane.INFORMATION_MESSAGE);

        }
    }

    /**
     * Clamps the requested fraction into 0.01 to 0.99 so that neither side of the split collapses
     * completely. For example 1.5 becomes 0.99, -0.2 becomes 0.01 and 0.3 stays 0.3. The value is
     * the divider proportion, so 0.3 places the divider about 30 percent down the frame, above the
     * message board.
     */
    public void setMessageWindowPercentage(double d) {
        double dp = 0;
        if (d >= 1)
            dp = 0.99;
        else if (d <= 0)
            dp = 0.01;
        else
            dp = d;

        jSPNavigator.setDividerLocation(dp);
    }

    /**
     * Every block diagram tab, primary and extra. The monitor and register lists below follow the
     * same rule; removeRegPanels removes tabs but does not touch registerPanelList.
     */
    ArrayList<BlockDiagram> blockDiagramPanelList = new ArrayList<BlockDiagram>();

    public ArrayList<BlockDiagram> getBlockDiagramPanelList() {
        return blockDiagramPanelList;
    }

    ArrayList<MonitorPanel> monitorPanelList = new ArrayList<MonitorPanel>();

    public ArrayList<MonitorPanel> getMonitorPanelList() {
        return monitorPanelList;
    }

    ArrayList<RegisterControlPanel> registerPanelList = new ArrayList<RegisterControlPanel>();

    public ArrayList<RegisterControlPanel> getRegisterPanelList() {
        return registerPanelList;
    }

    /**
     * jp must already be a tab, or JTabbedPane rejects it with IllegalArgumentException. The
     * explicit refresh covers the case where jp is already selected, when the change listener does
     * not fire.
     */
    public void setDomainPanel(JPanel jp) {
        jTPDomain.setSelectedComponent(jp);
        jTPDomainStateChanged(null);
    }

    /**
     * Removing a tab shifts the later tabs left, so the index advances only when nothing was
     * removed and the count shrinks instead. For example, with tabs [Feature, Register, Register,
     * Monitor], ii stays at 1 for both removals and then stops at Monitor.
     */
    public void removeRegPanels() {
        int cnt = jTPDomain.getComponentCount();
        int ii = 0;
        while (ii < cnt) {
            if (jTPDomain.getComponentAt(ii) instanceof RegisterControlPanel) {
                jTPDomain.remove(ii);
                cnt--;
            } else {
                ii++;
            }
        }
        jTPDomain.revalidate();
    }

    /**
     * Removes the menus from the previous call, then walks the active eval's menu list. A menu
     * whose text equals the File menu's text is merged into File instead of becoming a second File
     * menu; every other menu is appended to the bar and tracked for removal next time.
     */
    public void updateMenu() {
        if (additionalMenuList != null && !additionalMenuList.isEmpty()) {
            for (JMenu aMenu : additionalMenuList){
                jMenuBar1.remove(aMenu);
            }
            additionalMenuList.clear();
        }
        MenuParameters menuPara = gS.getActiveEval().getMenuParameters();
        if (menuPara != null) {
            ArrayList<MenuParameters.MenuContent> menuList = menuPara.getMenuList();
            if (menuList != null && !menuList.isEmpty()) {
                for (int ii = 0; ii < menuList.size(); ii++) {
                    JMenu jMenu = menuList.get(ii).getJMenu();
                    if(jMenu != null) {
                        if(jMenu.getText().equals(jMFile.getText())){
                            int cnt = jMenu.getItemCount();
                            if(cnt > 0) {
                                for(int jj = 0; jj < cnt; jj++) {
                                    // Adding an item to jMFile detaches it from its source menu,
                                    // as AWT does for any component added to a new parent, so
                                    // getItem(0) yields the next item on each pass. Each item is
                                    // also inserted at index 0, so source items A, B, C end up as
                                    // C, B, A ahead of the built-in File entries.
                                    jMFile.add(jMenu.getItem(0),0);
                                }
                            }
                        }
                        else {
                            jMenuBar1.add(jMenu);
                            additionalMenuList.add(jMenu);
                        }
                    }
                }
            }
        }
    }

    /**
     * One chooser is reused for all file dialogs, so it keeps the last directory from one call to
     * the next. It is created in the constructor after initComponents.
     */
    private JFileChooser fileChooser = null;
    private JDialog deviceInfoWin;
    private JButton jBConnect;
    private JButton jBDetect;
    public JButton jBHWSelectStartGUI;
    private JButton jBSearchHW;
    private JButton jBSearchNext;
    private JButton jBSearchPrev;
    private JButton jBSelect;
    private JButton jB_DeviceDetect;
    private JButton jB_DeviceOK;
    private JComboBox<String> jCB_BoardVariant;
    private JComboBox<String> jCB_PartName;
    private JCheckBox jCB_ProgramBoard;
    private JDialog jDDeviceSelect;
    private JLabel jLAvailableHW;
    private JLabel jLLicCode;
    private JLabel jLSelectedHW;
    private JLabel jL_BoardVariant;
    private JLabel jL_PartName;
    private JLabel jLabel1;
    private JMenu jMFile;
    private JMenuItem jMIExit;
    private JMenuItem jMITest;
    private JMenuBar jMenuBar1;
    private JPasswordField jPFLicCode;
    private JRadioButton jRBSimMode;
    public JRadioButton jRBSimulationMode;
    private JSplitPane jSPAddInfo;
    private JScrollPane jSPHWParameters;
    private JScrollPane jSPHWTree;
    private JScrollPane jSPMessagePane;
    private JSplitPane jSPNavigator;
    private JScrollPane jSPSupple;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextArea jTAMsgBoard;
    private JTextArea jTA_DeviceInfo;
    private JTextField jTFDetect;
    private JTextField jTFLicCode;
    private JTextField jTFSearch;
    private JTextField jTFSearchIn;
    private JTextField jTFSelectedHW;
    public JTabbedPane jTPDomain;

    /**
     * open selects the Open or the Save dialog. Returns the chosen file only when the user
     * approved, and null when the user cancels, on error or when the chooser does not exist yet.
     */
    public File selectFileWithChooser(boolean open, javax.swing.filechooser.FileFilter filFilter) {
        if (fileChooser == null) {
            return null;
        }

        fileChooser.setFileFilter(filFilter);

        int v;
        if (open == true)
            v = fileChooser.showOpenDialog(this);
        else
            v = fileChooser.showSaveDialog(this);

        // setFileFilter also adds the filter to the chooser's list of choices. Removing it after
        // the dialog keeps the filters of earlier calls from piling up in that list.
        fileChooser.removeChoosableFileFilter(filFilter);
        if (v == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            return file;
        } else
            return null;
    }

    /**
     * The caller owns the returned reader and has to close it. Returns null both on cancel, which
     * also prints an info message, and when the file cannot be opened, which prints nothing.
     */
    public BufferedReader openFileWithChooser(javax.swing.filechooser.FileFilter filFilter) {
        BufferedReader retBR = null;
        FileInputStream fil;

        File file = selectFileWithChooser(true, filFilter);
        if (file != null) {
            try {
                fil = new FileInputStream(file.getAbsolutePath());
                DataInputStream filDS = new DataInputStream(fil);
                BufferedReader BR = new BufferedReader(new InputStreamReader(filDS));
                retBR = BR;
            } catch (Exception e) {
                return null;
            }
        } else {
            Util.infoMsg("File access cancelled by user.\n");
            return null;
        }
        return retBR;
    }

    public Object[] saveFileWithName(String fileName, String extension) {
        // Decides append or overwrite from the recording file-mode setting of the active eval:
        // append when that value's text contains the name of CommonDefs.eFileMode.Append.
        return saveFileWithName(fileName, extension, getGUIParameters().getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()));
    }

    /**
     * Unlike the chooser variant, this method does not add the extension. A name that lacks it is
     * refused with null, so "log.csv" with ".csv" opens while "log.txt" returns null. On success
     * element 0 is the BufferedWriter, which the caller must close, and element 1 is the File.
     */
    public Object[] saveFileWithName(String fileName, String extension, boolean isAppend) {
        if(!fileName.endsWith(extension)) {
            return null;
        }
        try {
            Object[] rObj = new Object[2];
            BufferedWriter retWR = null;
            File file = new File(fileName);
            FileWriter fw = new FileWriter(file, isAppend);
            retWR = new BufferedWriter(fw);
            rObj[0] = retWR;
            rObj[1] = file;
            return rObj;
        } catch (Exception e) {
            Util.errMsg("Error accessing file: " + e.getMessage() + "\n");
            return null;
        }
    }

    public Object[] saveFileWithChooser(javax.swing.filechooser.FileFilter filFilter, String extension) {
        Object[] rObj = new Object[2];
        BufferedWriter retWR = null;

        File file = selectFileWithChooser(false, filFilter);
        if (file != null) {
            // The extension is appended as given. With ".csv", a chosen name "data" becomes
            // "data.csv", while an extension without its dot would be glued straight onto the
            // name.
            if(!file.getName().endsWith(extension)) {
                file = new File(file.toString() + extension);
            }
            
        }

        if (file != null) {
            try {
                // Append or overwrite follows the same recording file-mode rule as
                // saveFileWithName. The result has the same two-element shape, and null means
                // cancel or an open failure.
                FileWriter fw = new FileWriter(file, getGUIParameters().getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()));
                retWR = new BufferedWriter(fw);
            } catch (Exception e) {
                Util.errMsg("Error accessing file: " + e.getMessage() + "\n");
                return null;
            }
        } else {
            return null;
        }
        rObj[0] = retWR;
        rObj[1] = file;
        return rObj;
    }

    /**
     * Casts the selected tab to JPanel, so every tab component is expected to be a JPanel. This
     * holds for each panel type this class adds.
     */
    public JPanel getCurrentTabPanel() {
        return (JPanel) jTPDomain.getSelectedComponent();
    }

    /**
     * Creates every widget of the frame and both dialogs, wires each listener to its handler
     * method and lays out the components with GroupLayout. This runs before GlobalSettings exists,
     * so a handler that fires during this build must tolerate a null gS.
     */
    private void initComponents() {

        jTFLicCode = new JTextField();
        deviceInfoWin = new JDialog();
        jL_PartName = new JLabel();
        jCB_PartName = new JComboBox<>();
        jL_BoardVariant = new JLabel();
        jCB_BoardVariant = new JComboBox<>();
        jB_DeviceDetect = new JButton();
        jScrollPane4 = new JScrollPane();
        jTA_DeviceInfo = new JTextArea();
        jB_DeviceOK = new JButton();
        jCB_ProgramBoard = new JCheckBox();
        jRBSimMode = new JRadioButton();
        jDDeviceSelect = new JDialog();
        jSPAddInfo = new JSplitPane();
        jSPMessagePane = new JScrollPane();
        jSPHWParameters = new JScrollPane();
        jBHWSelectStartGUI = new JButton();
        jLAvailableHW = new JLabel();
        jSPHWTree = new JScrollPane();
        jLSelectedHW = new JLabel();
        jTFSelectedHW = new JTextField();
        jBConnect = new JButton();
        jBSearchHW = new JButton();
        jTFSearchIn = new JTextField();
        jBDetect = new JButton();
        jTFDetect = new JTextField();
        jBSearchPrev = new JButton();
        jBSearchNext = new JButton();
        jRBSimulationMode = new JRadioButton();
        jSeparator1 = new JSeparator();
        jTFSearch = new JTextField();
        jSeparator2 = new JSeparator();
        jLabel1 = new JLabel();
        jBSelect = new JButton();
        jLLicCode = new JLabel();
        jPFLicCode = new JPasswordField();
        jSPNavigator = new JSplitPane();
        jTPDomain = new JTabbedPane();
        jSPSupple = new JScrollPane();
        jTAMsgBoard = new JTextArea();
        jMenuBar1 = new JMenuBar();
        jMFile = new JMenu();
        jMITest = new JMenuItem();
        jMIExit = new JMenuItem();

        deviceInfoWin.setName("deviceInfoWin");

        jL_PartName.setText("Part Name");
        jL_PartName.setName("jL_PartName");

        // Placeholder entries only; initDeviceInfoWin replaces this model with the names reported
        // by GlobalSettings.
        jCB_PartName
                .setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Unknown", "ISL73141", "ISL73148", "" }));
        jCB_PartName.setName("jCB_PartName");
        jCB_PartName.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCB_PartNameActionPerformed(evt);
            }
        });

        jL_BoardVariant.setText("Board Variant");
        jL_BoardVariant.setName("jL_BoardVariant"); // NOI18N

        jCB_BoardVariant
                .setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Unknown", "3.3V", "5.0V", "File Mode" }));
        jCB_BoardVariant.setName("jCB_BoardVariant"); // NOI18N
        jCB_BoardVariant.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCB_BoardVariantActionPerformed(evt);
            }
        });

        jB_DeviceDetect.setText("Detect");
        jB_DeviceDetect.setName("jB_DeviceDetect"); // NOI18N
        jB_DeviceDetect.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jB_DeviceDetectActionPerformed(evt);
            }
        });

        jScrollPane4.setAutoscrolls(true);

        jTA_DeviceInfo.setColumns(20);
        jTA_DeviceInfo.setRows(5);
        jTA_DeviceInfo.setName("jTA_DeviceInfo"); // NOI18N
        jScrollPane4.setViewportView(jTA_DeviceInfo);

        jB_DeviceOK.setText("OK");
        jB_DeviceOK.setName("jB_DeviceOK");
        jB_DeviceOK.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jB_DeviceOKActionPerformed(evt);
            }
        });

        jCB_ProgramBoard.setText("Program board for selected device");
        jCB_ProgramBoard.setToolTipText("");

        jRBSimMode.setText("Simulation mode");

        javax.swing.GroupLayout deviceInfoWinLayout = new javax.swing.GroupLayout(deviceInfoWin.getContentPane());
        deviceInfoWin.getContentPane().setLayout(deviceInfoWinLayout);
        deviceInfoWinLayout.setHorizontalGroup(deviceInfoWinLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                        deviceInfoWinLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPane4)
                        .addGap(44, 44, 44))
                .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGroup(deviceInfoWinLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(deviceInfoWinLayout.createSequentialGroup().addGap(66, 66, 66)
                                        .addGroup(deviceInfoWinLayout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addGroup(deviceInfoWinLayout.createSequentialGroup()
                                                        .addGroup(deviceInfoWinLayout.createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(jL_BoardVariant)
                                                                .addComponent(jL_PartName))
                                                        .addGap(26, 26, 26)
                                                        .addGroup(deviceInfoWinLayout
                                                                .createParallelGroup(
                                                                        javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(jCB_PartName, 0,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(jCB_BoardVariant, 0, 90, Short.MAX_VALUE))
                                                        .addGap(18, 18, 18).addComponent(jB_DeviceDetect))
                                                .addComponent(jCB_ProgramBoard, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addGroup(deviceInfoWinLayout.createSequentialGroup().addGap(166, 166, 166)
                                        .addComponent(jB_DeviceOK))
                                .addGroup(deviceInfoWinLayout.createSequentialGroup().addGap(71, 71, 71)
                                        .addComponent(jRBSimMode)))
                        .addContainerGap(68, Short.MAX_VALUE)));
        deviceInfoWinLayout.setVerticalGroup(deviceInfoWinLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGroup(deviceInfoWinLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(deviceInfoWinLayout.createSequentialGroup().addGap(33, 33, 33)
                                        .addGroup(deviceInfoWinLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jCB_PartName, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jL_PartName))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(deviceInfoWinLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jL_BoardVariant)
                                                .addComponent(jCB_BoardVariant, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(deviceInfoWinLayout.createSequentialGroup().addGap(44, 44, 44)
                                        .addComponent(jB_DeviceDetect)))
                        .addGap(17, 17, 17).addComponent(jCB_ProgramBoard)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jScrollPane4,
                                javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18).addComponent(jRBSimMode).addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                        .addComponent(jB_DeviceOK)));

        // In a vertical split, the left component is the top one: the device-parameter pane sits
        // above the message pane, with the divider starting 100 pixels down. makeParameterPane
        // later moves the divider to a ratio set by the eval.
        jSPAddInfo.setDividerLocation(100);
        jSPAddInfo.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSPAddInfo.setBottomComponent(jSPMessagePane);
        jSPAddInfo.setLeftComponent(jSPHWParameters);

        jBHWSelectStartGUI.setText("Start GUI");
        jBHWSelectStartGUI.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBHWSelectStartGUIActionPerformed(evt);
            }
        });

        jLAvailableHW.setText("Available Hardware");

        jSPHWTree.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jLSelectedHW.setText("Selected Hardware");

        jBConnect.setText("Connect");
        jBConnect.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBConnectActionPerformed(evt);
            }
        });

        jBSearchHW.setText("<html>Search Hardware for</html>");

        jBDetect.setText("Detect in");

        jBSearchPrev.setText("previous");

        jBSearchNext.setText("next");

        jRBSimulationMode.setText("Simulation Mode");
        jRBSimulationMode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRBSimulationModeActionPerformed(evt);
            }
        });

        jLabel1.setText("in");

        jBSelect.setText("Select");

        jLLicCode.setText("License key");

        jPFLicCode.setText("jPasswordField1");

        javax.swing.GroupLayout jDDeviceSelectLayout = new javax.swing.GroupLayout(jDDeviceSelect.getContentPane());
        jDDeviceSelect.getContentPane().setLayout(jDDeviceSelectLayout);
        jDDeviceSelectLayout.setHorizontalGroup(jDDeviceSelectLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jDDeviceSelectLayout.createSequentialGroup().addContainerGap()
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jSPAddInfo, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(jDDeviceSelectLayout.createSequentialGroup().addComponent(jLAvailableHW)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                        .addComponent(jSPHWTree, javax.swing.GroupLayout.PREFERRED_SIZE, 289,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jSeparator1).addComponent(jSeparator2)
                                                .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                        .addGroup(jDDeviceSelectLayout
                                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                                        .addComponent(jLLicCode,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE, 120,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(jPFLicCode,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE, 301,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                false).addComponent(jLabel1)
                                                                                .addComponent(jBSearchHW,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(jBDetect,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        Short.MAX_VALUE))
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                false)
                                                                                .addComponent(jBConnect,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(jBSelect,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING,
                                                                                        jDDeviceSelectLayout
                                                                                                .createSequentialGroup()
                                                                                                .addGap(19, 19, 19).addComponent(
                                                                                                        jBHWSelectStartGUI))
                                                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING,
                                                                                        jDDeviceSelectLayout
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(jBSearchPrev,
                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                        109,
                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                                .addPreferredGap(
                                                                                                        javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                .addComponent(jBSearchNext,
                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                        103,
                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                                                .addComponent(jTFSearch,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        233, Short.MAX_VALUE)
                                                                                .addComponent(jTFSearchIn,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(jTFDetect,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)))
                                                                .addComponent(jTFSelectedHW, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        367, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                                        .addComponent(jLSelectedHW)
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(jRBSimulationMode)))
                                                        .addGap(0, 110, Short.MAX_VALUE)))))
                        .addContainerGap()));
        jDDeviceSelectLayout.setVerticalGroup(jDDeviceSelectLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jDDeviceSelectLayout.createSequentialGroup().addComponent(jLAvailableHW)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addGroup(jDDeviceSelectLayout.createSequentialGroup().addGroup(jDDeviceSelectLayout
                                        .createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLLicCode)
                                        .addComponent(jPFLicCode, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGap(9, 9, 9).addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 6,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jBDetect)
                                                .addComponent(jTFDetect, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jTFSearch, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBSearchHW, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jTFSearchIn, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel1))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jBSearchPrev).addComponent(jBSearchNext))
                                        .addGap(9, 9, 9).addComponent(jBSelect)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 14,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLSelectedHW).addComponent(jRBSimulationMode))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jTFSelectedHW, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jBConnect))
                                .addComponent(jSPHWTree, javax.swing.GroupLayout.PREFERRED_SIZE, 312,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jSPAddInfo,
                                javax.swing.GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jBHWSelectStartGUI)));

        // Replaced in the constructor by DO_NOTHING_ON_CLOSE once the closing listener is
        // installed.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // The tabs sit on top and the message board below. A resize weight of 0.8 gives the tab
        // pane 80 percent of any extra height when the window grows, and the message board the
        // other 20 percent.
        jSPNavigator.setDividerLocation(650);
        jSPNavigator.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSPNavigator.setResizeWeight(0.8);
        jSPNavigator.setAutoscrolls(true);
        jSPNavigator.setPreferredSize(new java.awt.Dimension(1500, 800));

        jTPDomain.setMinimumSize(new java.awt.Dimension(100, 100));
        // Every tab switch, including the implicit selection of the first tab when one is added,
        // runs jTPDomainStateChanged.
        jTPDomain.addChangeListener(new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTPDomainStateChanged(evt);
            }
        });
        jSPNavigator.setTopComponent(jTPDomain);

        jTAMsgBoard.setColumns(20);
        jTAMsgBoard.setRows(5);
        // Only right-clicks act; they open a popup whose single item clears the message board.
        jTAMsgBoard.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTAMsgBoardMouseClicked(evt);
            }
        });
        jSPSupple.setViewportView(jTAMsgBoard);

        jSPNavigator.setRightComponent(jSPSupple);

        jMFile.setText("File");

        jMITest.setText("test");
        jMITest.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMITestActionPerformed(evt);
            }
        });
        jMFile.add(jMITest);

        jMIExit.setText("Exit");
        jMIExit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIExitActionPerformed(evt);
            }
        });
        jMFile.add(jMIExit);

        jMenuBar1.add(jMFile);

        setJMenuBar(jMenuBar1);

        // The navigator split fills the content pane with container gaps around it, so the frame's
        // size is driven by the split's 1500 by 800 preferred size at pack time.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jSPNavigator,
                        javax.swing.GroupLayout.DEFAULT_SIZE, 1494, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(jSPNavigator, javax.swing.GroupLayout.DEFAULT_SIZE,
                        765, Short.MAX_VALUE).addContainerGap()));

        pack();
    }

    /**
     * Same result as getCurrentTabPanel: the selected tab cast to JPanel, or null when no tab is
     * selected.
     */
    public JPanel getActivePanel() {
        return (JPanel) jTPDomain.getSelectedComponent();
    }

    /**
     * Enables or disables every monitor tab except the selected one, so the tab in use always
     * stays reachable. Tabs of other types are never changed.
     */
    public void setOtherMonitorPages(boolean enable) {
        int cnt = jTPDomain.getComponentCount();
        int currIdx = jTPDomain.getSelectedIndex();
        JPanel tabPanel;
        for (int ii = 0; ii < cnt; ii++) {
            if (ii != currIdx) {
                tabPanel = (JPanel) jTPDomain.getComponentAt(ii);
                if (tabPanel instanceof MonitorPanel)
                    jTPDomain.setEnabledAt(ii, enable);
            }
        }
    }

    /**
     * Dispatches on the selected panel's type: first the panel redraws itself, then the matching
     * update method of the active eval runs. With no tab selected, or a panel of another type,
     * nothing happens. Callers pass null because the event itself is not used.
     */
    private void jTPDomainStateChanged(javax.swing.event.ChangeEvent evt) {
        JPanel tabPanel = (JPanel) jTPDomain.getSelectedComponent();

        if (tabPanel instanceof BlockDiagram) {
            ((BlockDiagram) tabPanel).updateView();
            gS.getActiveEval().updateBDPanel();
        } else if (tabPanel instanceof RegisterControlPanel) {
            ((RegisterControlPanel) tabPanel).display_panels();
            gS.getActiveEval().updateRegPanel();
        } else if (tabPanel instanceof PinControlPanel) {
            ((PinControlPanel) tabPanel).display_panels();
            gS.getActiveEval().updatePinPanel();
        } else if (tabPanel instanceof MonitorPanel) {
            ((MonitorPanel) tabPanel).updateView();
            gS.getActiveEval().updateMonitor();
        }
    }

    public void updateView() {
        jTPDomainStateChanged(null);
    }

    private void jCB_PartNameActionPerformed(java.awt.event.ActionEvent evt) {
        if (gS == null)
            return;

        if (jCB_PartName.getSelectedItem() == null)
            return;

        String pName = jCB_PartName.getSelectedItem().toString();

        if (pName == null)
            return;

    }

    private void jCB_BoardVariantActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jB_DeviceDetectActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Registers the chosen part with GlobalSettings and makes it the active eval. Either step
     * returning LOGICAL_FAIL or less stops with an error message and leaves the dialog open.
     */
    private void jB_DeviceOKActionPerformed(java.awt.event.ActionEvent evt) {

        String pName = jCB_PartName.getSelectedItem().toString();
        jCB_BoardVariant.getSelectedItem().toString();

        if (gS.subscribeDevice(pName) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
            Util.errMsg("Selected device is not supported! Please check.");
            return;
        }

        if (gS.setActiveEval(pName) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) {
            Util.errMsg("Selected device is not supported! Please check.");
            return;
        }

        int retVal = 0;

        jTA_DeviceInfo.setText("Communicating with HW ");

        CommonDefs.ProgressStatus proStatus = new CommonDefs.ProgressStatus(jTA_DeviceInfo, null);

        // The simulation flag is set on the eval before any panel is built, so panels created
        // below see the chosen mode.
        gS.getActiveEval().setIsSimMode(jRBSimMode.isSelected());

        // Panels are built only when the part name differs from prevDeviceName, ignoring case.
        // Choosing the same part again skips straight to closing the dialog.
        if (prevDeviceName == null || !prevDeviceName.equalsIgnoreCase(pName)) {
            prevDeviceName = pName;

            // Where else should we call the subscribe methods. Should it depend upon GUI
            // design.
            deviceGUIControl.getRegisterControl().subscribeRegisterControl(pName);
            deviceGUIControl.getPinControl().subscribePinControl(pName);
            deviceGUIControl.getFeatureControl().subscribeFeatureControl(pName);

            // Will create the different panels
            String devName = gS.getActiveEval().getDeviceName();

            // Unlike updateNavigator, this path neither removes nor nulls the previous panels
            // before adding new tabs.
            if (deviceGUIControl.getFeatureControl().isDeviceAvailable(devName)) {
                bdPanel = new BlockDiagram(this);
                jTPDomain.add("Feature Control", bdPanel);
            }

            if (deviceGUIControl.getRegisterControl().isDeviceAvailable(devName)) {
                regPanel = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }

            if (deviceGUIControl.getPinControl().isDeviceAvailable(devName)
                    && gS.getLicCode().equals(GlobalSettings.internal_eval)) {
                pinPanel = new PinControlPanel(this);
                jTPDomain.add("Pin Control", pinPanel);
            }

            // The monitor panel is reset instead of rebuilt, because the same instance serves
            // every device.
            if (monitorPanel != null)
                monitorPanel.reset();

            jTPDomainStateChanged(null);
        }
        // Marks the progress display as done, appends "Done" to the info text and hides the modal
        // dialog, which returns control to whoever showed it.
        proStatus.setIsDone(true);
        jTA_DeviceInfo.setText(jTA_DeviceInfo.getText() + "\nDone\n");
        deviceInfoWin.setVisible(false);
        validate();
        repaint();
    }

    public JDialog getDeviceSelect() {
        return jDDeviceSelect;
    }

    private void jMITestActionPerformed(java.awt.event.ActionEvent evt) {
        // Hidden from the File menu by the constructor. When run, it triggers the block diagram's
        // function-change handler and repaints the panel, the tabs and the frame.
        if (bdPanel != null) {
            bdPanel.CBFunctionsStateChanged(null);
            bdPanel.validate();
            bdPanel.repaint();
            jTPDomain.validate();
            jTPDomain.repaint();
            validate();
            repaint();
        }
    }

    /**
     * Called before each hardware selection, so that makeParameterPane builds fresh input
     * components for the new eval and Connect has no eval until the new one is found.
     */
    void resetCollection() {
        device_param_input_map.clear();
        selectHWTestEval = null;
    }

    /**
     * Input widgets of the parameter pane, keyed by parameter name. makeParameterPane reuses an
     * entry when its name is already present, and ConnectActionPerformed turns the whole map into
     * parameter messages.
     */
    Map<String, CommonDefs.Parameter_Input> device_param_input_map = new HashMap<>();
    /**
     * The tree comes from GlobalSettings and is set once in initDeviceSelectWin; its selection
     * drives the Select button and the detect and search fields.
     */
    JTree deviceTree = null;
    /**
     * HTML message pane of the selection dialog. displayFormattedMsg does nothing while it is
     * null, that is, before initDeviceSelectWin has run.
     */
    JEditorPane devMsgBoard = null;
    JPanel jPDevPara = null;
    DeviceEval selectHWTestEval = null;

    JPopupMenu msgBrdPopupMenu = null;

    /**
     * str is a String.format pattern, so a literal percent sign in a message must be written as
     * %%. Calls from other threads are handed to the event dispatch thread, because Swing
     * components may only be changed there.
     */
    public void displayMsg(String str, Object... args) {
        String msgStr = String.format(str, args);
        if (!SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(()-> displayFormattedMsg(msgStr));
        else
            displayFormattedMsg(msgStr);
    }

    /**
     * Rebuilds the HTML each time: the closing body and html tags are stripped, the message is
     * appended after a line break and the tags are closed again. The caret goes back to position
     * 0, which keeps the view at the top, and the pane repaints at once rather than waiting for
     * the event queue.
     */
    private void displayFormattedMsg(String msgStr) {
        if (devMsgBoard != null) {
            String currText = devMsgBoard.getText();
            HTMLEditorKit kit = new HTMLEditorKit();
            HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
            devMsgBoard.setEditorKit(kit);
            devMsgBoard.setDocument(doc);
            currText = currText.replace("</body>", "");
            currText = currText.replace("</html>", "");
            devMsgBoard.setText(currText + "<br>" + msgStr + "</body></html>");
            devMsgBoard.setCaretPosition(0);
            devMsgBoard.paintImmediately(0, 0, devMsgBoard.getWidth(), devMsgBoard.getHeight());
        }
    }

    /**
     * A node with children (a group) copies its name into the read-only detect and search-in
     * fields and disables Select. A leaf enables Select, colours it blue and asks the user to
     * confirm. A cleared selection is ignored.
     */
    void treeSelectionPerformed(TreeSelectionEvent e) {
        TreePath sPath = deviceTree.getSelectionPath();
        if (sPath == null)
            return;
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) sPath.getLastPathComponent();
        int childCnt = lastNode.getChildCount();
        if (childCnt > 0) {
            jTFDetect.setText(lastNode.toString());
            jTFSearchIn.setText(lastNode.toString());
            jBSelect.setEnabled(false);
            jBSelect.setForeground(Color.black);
            

        } else {
            jBSelect.setEnabled(true);
            jBSelect.setForeground(Color.blue);
            displayMsg("<span style='font-size:18pt; color:red;'>" + lastNode.toString()
                + "</span> is selected.<br>Please click '<span style='font-size:18pt; color:blue;'>Select</span>' " +
                       "button to confirm your selection.<br><br>");
        }
    }

    /**
     * When the eval defines a device-parameter feature, that feature's own panel is shown and the
     * method returns early. Otherwise a grid is built with one row per parameter: a name checkbox,
     * a value editor and a unit. The dialog is then sized from the eval's GUI parameters.
     */
    public void makeParameterPane(DeviceEval cEval) {

        IFFeatureControl.IFFeatureDef devParaFeature = cEval.getFeatureControlIF().getDeviceParaFeature();
        if (devParaFeature != null) {
            FeaturePanel devPanel = devParaFeature.newFeaturePanel(this);
            jSPHWParameters.setViewportView(devPanel);
            Dimension pDim = cEval.getGUIParameters().getDevParaPanelSize();
            int pWid = pDim.width;
            int pHeight = pDim.height;
            double rate = cEval.getGUIParameters().getInfoDispRatio();
            jSPHWParameters.setVisible(true);
            jSPHWParameters.validate();
            jSPAddInfo.validate();
            jDDeviceSelect.setSize(pWid, pHeight);
            jDDeviceSelect.repaint();
            jDDeviceSelect.validate();
            jSPAddInfo.setDividerLocation(rate);
            return;
        }
        GUIParameters.DeviceGUIParameters paras = cEval.getGUIParameters().getDeviceGUIParameters();
        Map<String, ParameterMessage> cpMsgs = paras.getCommonParameters();
        Map<String, ParameterMessage> apMsgs = paras.getAdditionalSettings();
        Map<String, ParameterMessage> combinedMsgs = new HashMap<String, ParameterMessage>();

        // Common parameters go in first. An additional setting whose name is already taken by a
        // common parameter is skipped, so the common entry wins on a duplicate name.
        if (cpMsgs != null && cpMsgs.size() > 0) {
            for (String str : cpMsgs.keySet()) {
                combinedMsgs.put(str, cpMsgs.get(str));
            }
        }
        if (apMsgs != null && apMsgs.size() > 0) {
            for (String str : apMsgs.keySet()) {
                if (!combinedMsgs.containsKey(str))
                    combinedMsgs.put(str, apMsgs.get(str));
            }
        }

        // With no parameters at all, the pane is emptied and hidden. The sizing code at the end
        // shows it again, though now empty.
        if (combinedMsgs.size() <= 0) {
            jPDevPara.removeAll();
            jPDevPara.repaint();
            jPDevPara.validate();
            jSPHWParameters.setVisible(false);
            jSPHWParameters.validate();
            jSPAddInfo.validate();

        } else {
            jPDevPara.removeAll();
            jPDevPara.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = new Insets(10, 10, 0, 10);

            CommonDefs.Parameter_Input pInput = null;

            int gridXIdx, gridYIdx;
            gridYIdx = -1;
            // one row per parameter: name checkbox, value input, unit
            for (String paraName : combinedMsgs.keySet()) {
                // Reusing the cached entry keeps a widget, with whatever the user already typed,
                // when the pane is rebuilt for the same eval. Because HWSelectPerformed clears the
                // map first, a cached entry never carries over to another eval.
                if (device_param_input_map.containsKey(paraName)) {
                    pInput = device_param_input_map.get(paraName);
                } else {
                    pInput = new CommonDefs.Parameter_Input();
                    device_param_input_map.put(paraName, pInput);
                }

                gridXIdx = 0;
                gridYIdx++;
                c.gridy = gridYIdx;
                c.gridx = gridXIdx;

                // The checkbox starts selected, on a yellow background, and is created only once
                // per entry, so a user's untick survives a rebuild.
                if (pInput.jChBName == null) {
                    pInput.jChBName = new JCheckBox();
                    pInput.jChBName.setText(paraName);
                    pInput.jChBName.setEnabled(true);
                    pInput.jChBName.setSelected(true);
                    pInput.jChBName.setBackground(Color.yellow);
                }
                jPDevPara.add(pInput.jChBName, c);

                c.gridx = gridXIdx + 1;
                Object[] valueOptions = combinedMsgs.get(paraName).Data.getValueOptions();
                Object value = combinedMsgs.get(paraName).Data.getValue();
                // A row with neither options nor a value gets no value widget at all. isTextField
                // is true when there is a value but no options, or later when the options are not
                // of a listed type. For example, value 5 with no options gets a text field, while
                // options {"A","B"} get a combo box.
                if (valueOptions != null || value != null) {
                    boolean isTextField = value != null && (valueOptions == null || valueOptions.length == 0);
                    if (valueOptions != null && valueOptions.length > 0) {
                        if (valueOptions[0] instanceof String ||
                            valueOptions[0] instanceof Integer ||
                            valueOptions[0] instanceof Long ||
                            valueOptions[0] instanceof Double) {
                            if (pInput.jCoBValue == null) {

                                pInput.jCoBValue = new JComboBox<>(valueOptions);
                                pInput.jCoBValue.setSelectedItem(value);
                                // The listener converts the chosen item using the type of the
                                // parameter's initial value and writes it straight into the
                                // ParameterMessage, so the eval's parameter changes as soon as the
                                // selection changes.
                                pInput.jCoBValue.addActionListener(evt -> {
                                    Object iv = null;
                                    try {
                                        if (value instanceof Integer)
                                            iv = (Integer)((JComboBox)evt.getSource()).getSelectedItem();
                                        if (value instanceof Long)
                                            iv = (Long)((JComboBox)evt.getSource()).getSelectedItem();
                                        if (value instanceof String) {
                                            iv = (String)((JComboBox)evt.getSource()).getSelectedItem();
                                        }
                                        else if (value instanceof Double) {
                                            iv = (Double)((JComboBox)evt.getSource()).getSelectedItem();
                                        }
                                    }
                                    catch (Exception e) {
                                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                                    }
                                    combinedMsgs.get(paraName).Data.setValue(iv);
                                });
                            }
                            jPDevPara.add(pInput.jCoBValue, c);
                        }
                        else {
                            isTextField = true;
                        }
                    }

                    if(isTextField) {
                        String valStr = null;
                        String helpStr = "Please input ";
                        try {
                            if (pInput.jTFValue == null) {
                                // The field is six columns wide. Its tooltip and initial text
                                // depend on the initial value's type; types other than Integer and
                                // Double get a warning tooltip and no initial text.
                                pInput.jTFValue = new JTextField("", 6);
                                if(value instanceof Integer) {
                                    helpStr += "an Integer value!";
                                    valStr = Integer.toString((Integer)value);
                                }
                                else if(value instanceof Double) {
                                    helpStr += "a Double value!";
                                    valStr = Double.toString((Double)value);
                                }
                                else {
                                    helpStr = "Warning! Unknown input format!";
                                }

                                pInput.jTFValue.setToolTipText(helpStr);
                                // Fires when the user presses Enter in the field. Text that does
                                // not parse as the initial value's type logs an error and leaves
                                // the stored value unchanged; for example "12" is stored for an
                                // Integer, while "1.5" is rejected.
                                pInput.jTFValue.addActionListener(evt -> {
                                    Object iv = null;
                                    try {
                                        if(value instanceof Integer)
                                            iv = Integer.valueOf(((JTextField)evt.getSource()).getText());
                                        else if(value instanceof Double)
                                            iv = Double.valueOf(((JTextField)evt.getSource()).getText());
                                    }
                                    catch (Exception e) {
                                        Util.errMsg("Data format is wrong in Feature Panel.\n");
                                        return;
                                    }
                                    combinedMsgs.get(paraName).Data.setValue(iv);
                                });
                                pInput.jTFValue.setText(valStr);
                            }
                            jPDevPara.add(pInput.jTFValue, c);
                        }
                        catch (Exception e) {
                            Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                        }
                    }
                }

                c.gridx = gridXIdx + 2;

                // Without a unit descriptor the row ends after the value widget, so the unit
                // column stays empty.
                if (combinedMsgs.get(paraName).Unit == null)
                    continue;

                String[] unitOptions = (String[]) (combinedMsgs.get(paraName).Unit.getValueOptions());

                // Unit handling has three cases. A non-empty option list gives a combo box set to
                // the current unit. An empty array skips the row, because its length is not 1 and
                // the blank check is never reached. A null option list shows the unit value as a
                // blue label, when that value is present.
                if (unitOptions != null && unitOptions.length > 0) {
                    if (pInput.jCoBUnit == null) {
                        pInput.jCoBUnit = new JComboBox<>(unitOptions);
                    }
                    String unit = (String) combinedMsgs.get(paraName).Unit.getValue();
                    pInput.jCoBUnit.setSelectedItem(unit);
                    jPDevPara.add(pInput.jCoBUnit, c);
                } else if (unitOptions != null && (unitOptions.length != 1 || (unitOptions[0].isBlank() == true)))
                    continue;
                else {
                    String unit = (String) combinedMsgs.get(paraName).Unit.getValue();
                    if (unit != null) {
                        if (pInput.jLabUnit == null) {
                            pInput.jLabUnit = new JLabel(unit);
                            pInput.jLabUnit.setForeground(Color.BLUE);
                        }
                        jPDevPara.add(pInput.jLabUnit, c);
                    }
                }
            } // parameter for loop ends

            jPDevPara.repaint();
            jPDevPara.validate();

            jSPHWParameters.setViewportView(jPDevPara);

        }

        // Dialog size and split ratio come from the eval, so each device can set its own layout.
        // The ratio is applied last, after validation, because a proportional divider location
        // depends on the current size of the split pane.
        Dimension pDim = cEval.getGUIParameters().getDevParaPanelSize();
        int pWid = pDim.width;
        int pHeight = pDim.height;
        double rate = cEval.getGUIParameters().getInfoDispRatio();
        jDDeviceSelect.setSize(pWid, pHeight);
        jSPHWParameters.setVisible(true);
        jSPHWParameters.validate();
        jSPAddInfo.validate();
        jDDeviceSelect.repaint();
        jDDeviceSelect.validate();
        jSPAddInfo.setDividerLocation(rate);
    }

    /**
     * Runs from the Select button, which treeSelectionPerformed enables only for a selected leaf,
     * so a selection path exists when it is pressed. The license key is checked first and a
     * rejected key returns silently, before any state is reset.
     */
    void HWSelectPerformed(ActionEvent e) {
        TreePath sPath = deviceTree.getSelectionPath();
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) sPath.getLastPathComponent();
        int childCnt = lastNode.getChildCount();

        String licKey = new String(jPFLicCode.getPassword());
        if (gS.setLicCode(licKey) != Enums.eStatus.SUCCESS)
            return;

        // A leaf names one piece of hardware: the cached inputs are cleared, its name is shown and
        // GlobalSettings supplies the eval to test. A group node only produces a message asking
        // for a single device.
        if (childCnt <= 0) {
            resetCollection();
            jTFSelectedHW.setText(lastNode.toString());
            selectHWTestEval = gS.getEval4Test(lastNode.toString());

            if (selectHWTestEval == null) {
                displayMsg("Selected HW is not supported! \n");
            } else {
                jBConnect.setVisible(true);
                selectHWTestEval.setIsSimMode(jRBSimulationMode.isSelected());
                makeParameterPane(selectHWTestEval);
                Enums.eStatus es = selectHWTestEval.getGUIParameters().getDeviceGUIParameters().getPortStatus();
                // Reading the result clears it, so it is read once.
                Object portMsg = es.GetResult();
                // Connect becomes usable when the port status is SUCCESS or simulation mode is on.
                // For example, with no hardware attached and simulation selected, Connect is still
                // enabled.
                if(es == Enums.eStatus.SUCCESS || jRBSimulationMode.isSelected())
                    jBConnect.setEnabled(true);
                else
                    jBConnect.setEnabled(false);

                if (es == Enums.eStatus.SUCCESS) {
                    if (portMsg instanceof String)
                        displayMsg((String)portMsg);
                    displayMsg("<span style='font-size:18pt; color:red;'>" + lastNode.toString()
                        + "</span> is selected. <br>You can click <span style='font-size:18pt; color:blue;'>Connect</span> button and connect to the HW. \n");
                    jBConnect.setForeground(Color.BLUE);
                } else if (portMsg instanceof String) {
                    displayMsg((String)portMsg + "\n");
                    displayMsg("Selected HW is not ready for making connections!\n");
                    displayMsg("Please check your HW, or use simulation mode.\n");
                }
            }
        } else
        {
            displayMsg("Please select one individual Hardware! \n");
        }
    }

    /**
     * Prepares the hardware-selection dialog each time it runs. The tree, the Select listener, the
     * message pane and the parameter panel are created only on the first call, so later calls
     * neither duplicate listeners nor discard messages.
     */
    void initDeviceSelectWin() {
        jDDeviceSelect.setAlwaysOnTop(false);
        jDDeviceSelect.setModal(true);
        jDDeviceSelect.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // Keep format of License code as String
        jTFLicCode.setText(gS.getLicCode());
        jPFLicCode.setText(gS.getLicCode());
        // The free evaluation key is shown as plain text (echo char 0); any other key is masked
        // with asterisks.
        if(gS.getLicCode().equals(GlobalSettings.free_eval)) {
            jPFLicCode.setEchoChar((char)0);
        }
        else
            jPFLicCode.setEchoChar('*');

        // The detect, search-in and selected-hardware fields are filled only by code, and the
        // search and detect buttons start disabled.
        jTFDetect.setEditable(false);
        jTFSearchIn.setEditable(false);
        jTFSelectedHW.setEditable(false);
        jBSelect.setEnabled(false);
        jBSelect.setForeground(Color.black);

        jBDetect.setEnabled(false);
        jBSearchHW.setEnabled(false);
        jBSearchNext.setEnabled(false);
        jBSearchPrev.setEnabled(false);

        if (deviceTree == null) {

            deviceTree = gS.getDeviceTree();
            deviceTree.addTreeSelectionListener((TreeSelectionEvent e) -> {
                treeSelectionPerformed(e);
            });
            // support the select button
            jBSelect.addActionListener((ActionEvent l) -> {
                HWSelectPerformed(l);                
            });
        }
        jSPHWTree.setViewportView(deviceTree);

        if (devMsgBoard == null) {
            devMsgBoard = new JEditorPane();
            devMsgBoard.setEditable(false);
            devMsgBoard.setContentType("text/html");
            HTMLEditorKit kit = new HTMLEditorKit();
            // Add some rules to the StyleSheet to customize text attributes
            StyleSheet styleSheet = kit.getStyleSheet();
            // Sets the default body font of the message pane; the inline spans used in messages
            // override size and colour where needed.
            styleSheet.addRule("body {font-family: 'Arial'; font-size: 16pt; color: black;}");
            devMsgBoard.setEditorKit(kit);
            devMsgBoard.setText("<html><body>" +
                "In upper-left Hardware selection window,<br> please double click on '<span style='font-size:18pt; color:red;'>ADC Reference Designs</span>', '<span style='font-size:18pt; color:red;'>PMBus Devices</span>', '<span style='font-size:18pt; color:red;'>Battery Monitor Devices</span>', <br>or '<span style='font-size:18pt; color:red;'>Other Devices</span>' menu to select the device you would like to open.<br><br>"
                + "</body></html>");
            jSPMessagePane.setViewportView(devMsgBoard);
            jSPMessagePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }

        if (jPDevPara == null) {
            jPDevPara = new JPanel();
            jSPHWParameters.setViewportView(jPDevPara);
        }
        // The parameter pane, Connect and Start GUI stay hidden or disabled until a leaf is
        // selected and a board connects, which enforces the order select, connect, start.
        jSPHWParameters.setVisible(false);
        jBConnect.setVisible(false);
        jBHWSelectStartGUI.setEnabled(false);
    }

    /**
     * Shared by jB_DeviceOKActionPerformed and updateNavigator, and compared ignoring case. A
     * different name rebuilds the panels, while the same name only refreshes them.
     */
    String prevDeviceName = null;

    /**
     * Called after a successful connect. A new device removes and nulls the three primary panels,
     * subscribes the register, pin and feature controls to it and rebuilds only the tabs it
     * supports. For example, connecting "A" and then "a" takes the refresh branch below.
     */
    void updateNavigator(String pName) {
        if (prevDeviceName == null || !prevDeviceName.equalsIgnoreCase(pName)) {
            prevDeviceName = pName;

            if (bdPanel != null)
                jTPDomain.remove(bdPanel);
            if (regPanel != null)
                jTPDomain.remove(regPanel);
            if (pinPanel != null)
                jTPDomain.remove(pinPanel);
            bdPanel = null;
            regPanel = null;
            pinPanel = null;

            // Where else should we call the subscribe methods. Should it depend upon GUI
            // design.
            deviceGUIControl.getRegisterControl().subscribeRegisterControl(pName);
            deviceGUIControl.getPinControl().subscribePinControl(pName);
            deviceGUIControl.getFeatureControl().subscribeFeatureControl(pName);

            // Will create the different panels
            String devName = gS.getActiveEval().getDeviceName();

            if (deviceGUIControl.getFeatureControl().isDeviceAvailable(devName)) {
                bdPanel = new BlockDiagram(this);
                jTPDomain.add("Feature Control", bdPanel);
            }

            if (deviceGUIControl.getRegisterControl().isDeviceAvailable(devName)) {
                regPanel = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }

            if (deviceGUIControl.getPinControl().isDeviceAvailable(devName)
                    && gS.getLicCode().equals(GlobalSettings.internal_eval)) {
                pinPanel = new PinControlPanel(this);
                jTPDomain.add("Pin Control", pinPanel);
            }

            // The single monitor panel is reset rather than rebuilt, so its tab keeps its place
            // while its contents start over.
            if (monitorPanel != null)
                monitorPanel.reset();

            jTPDomainStateChanged(null);

        } else {
            // Connect again on the same device: its own tabs take up the configuration just set.
            String devName = gS.getActiveEval().getDeviceName();
            if (bdPanel != null && deviceGUIControl.getFeatureControl().isDeviceAvailable(devName))
                bdPanel.updateDevice();
            if (regPanel != null && deviceGUIControl.getRegisterControl().isDeviceAvailable(devName))
                regPanel.init();
        }
    }

    /**
     * Checks the license key, then turns the cached parameter inputs into messages and lets the
     * eval's GUI parameters validate them. Any result other than NORMAL aborts before the board is
     * touched. A missing tree or selected eval makes the click do nothing.
     */
    void ConnectActionPerformed(ActionEvent evt) {
        String licKey = new String(jPFLicCode.getPassword());
        if (gS.setLicCode(licKey) != Enums.eStatus.SUCCESS)
            return;

        if (deviceTree != null && selectHWTestEval != null) {
            // A yellow background marks the connection in progress; done() restores the original
            // colour and the earlier enabled state.
            Color origColor = jBConnect.getBackground();
            jBConnect.setBackground(Color.yellow);
            String pName = selectHWTestEval.getDeviceName();
            boolean isSimMode = jRBSimulationMode.isSelected();
            selectHWTestEval.setIsSimMode(isSimMode);
            ParameterMessage[] pMsgs = Util.getParameterMessages(device_param_input_map);
            if (CommonDefs.RETURN_VALUE.NORMAL != selectHWTestEval.getGUIParameters().updateDeviceParameters(pMsgs)) {
                displayMsg("Invalid device configuration. Connecting is aborted!\n");
                jBConnect.setBackground(origColor);
                return;
            }

            displayMsg("Communicating with HW ");
            CommonDefs.ProgressStatus proStatus = new CommonDefs.ProgressStatus(devMsgBoard, null);

            // The eval, its name and button state are copied into locals so that a later tree
            // selection cannot change what done() reports or restores.
            DeviceEval connectEval = selectHWTestEval;
            boolean wasConnectEnabled = jBConnect.isEnabled();
            jBConnect.setEnabled(false);

            // Use SwingWorker to do device I/O on a worker thread
            new SwingWorker<Enums.eStatus, Void>() {
                @Override
                protected Enums.eStatus doInBackground() {
                    // initBoard runs off the event dispatch thread, so the dialog keeps repainting
                    // while the board is contacted.
                    return connectEval.initBoard();
                }

                @Override
                protected void done() {
                    // done() runs on the event dispatch thread. When initBoard threw or the task
                    // was interrupted, get() throws; the status then becomes FAILURE, with the
                    // exception text as its result message.
                    Enums.eStatus es = null;
                    try {
                        es = get();
                    } catch (Exception ex) {
                        es = Enums.eStatus.FAILURE;
                        es.SetResult("Exception in connecting to the board: " + ex.toString() + "\n");
                    }
                    finishConnect(es, connectEval, pName, proStatus);
                    jBConnect.setBackground(origColor);
                    jBConnect.setEnabled(wasConnectEnabled);
                }
            }.execute();
        }
    }

    /**
     * Prints the result message, if any, and ends the progress display. The connection counts as
     * successful only when the status is SUCCESS and the eval's board exists and reports itself
     * initialized; only then is the eval registered and made active, and Start GUI enabled.
     */
    private void finishConnect(Enums.eStatus es, DeviceEval connectEval, String pName, CommonDefs.ProgressStatus proStatus) {
        // Reading the result clears it, so it is read once.
        Object result = (es != null) ? es.GetResult() : null;
        if (result != null)
            displayMsg((String)result);

        proStatus.setIsDone(true);
        if (es == Enums.eStatus.SUCCESS && connectEval.getBoard() != null && connectEval.getBoard().isInited()) {
            gS.subscribeDevice(pName, connectEval);
            // setActiveEval must come before updateNavigator, which reads the device name from the
            // active eval, and initEval runs before the panels are built.
            gS.setActiveEval(pName);
            connectEval.initEval();
            updateNavigator(pName);
            jBHWSelectStartGUI.setEnabled(true);
            jBHWSelectStartGUI.setForeground(Color.BLUE);
            displayMsg("<br>Board init is successful! Please click " +
                       "<span style='font-size:18pt; color:blue;'>Start GUI</span> button to start GUI.<br>");
        } else {
            // A failure shows the status detail, when there is one, followed by a generic failure
            // line.
            if (es != null && es.Detail != null)
                displayMsg("\n" + es.Detail + "\n");
            displayMsg("\nFailed in connecting to the board! Please check.\n");
        }
    }
    /**
     * Checks the license key again, since the field may have changed after connecting. A second
     * press after the GUI started only shows a warning with the active device's name.
     */
    void StartGUIActionPerformed(ActionEvent evt) {
        String licKey = new String(jPFLicCode.getPassword());
        if (gS.setLicCode(licKey) != Enums.eStatus.SUCCESS)
            return;

        if (isGUIStarted)
        {
            JOptionPane.showConfirmDialog(this, "GUI already started with " + gS.getActiveEval().getDeviceName(),
                    "Warning", JOptionPane.OK_CANCEL_OPTION);

            return;
        }
        // Setting the flag and then hiding the selection dialog is what lets the constructor's
        // check after the dialog continue into building the main frame.
        isGUIStarted = true;
        jDDeviceSelect.setVisible(false);
        validate();
        repaint();
    }

    private void jBConnectActionPerformed(java.awt.event.ActionEvent evt) {
        ConnectActionPerformed(evt);
    }

    private void jBHWSelectStartGUIActionPerformed(java.awt.event.ActionEvent evt) {
        StartGUIActionPerformed(evt);
    }

    private void jRBSimulationModeActionPerformed(java.awt.event.ActionEvent evt) {
        // Selecting simulation mode re-enables a disabled Connect button. Deselecting it does not
        // disable Connect again.
        if(jRBSimulationMode.isSelected() && jBConnect.isEnabled() == false) {
            jBConnect.setEnabled(true);
        }
    }

    private void jTAMsgBoardMouseClicked(java.awt.event.MouseEvent evt) {
        boolean isRightClick = SwingUtilities.isRightMouseButton(evt);
        if (isRightClick) {
            // The popup is created on the first right-click and reused afterwards. Its "Clear all"
            // item empties the message board, repaints it at once and hides the popup.
            if(msgBrdPopupMenu == null) {
                msgBrdPopupMenu = new JPopupMenu("");
                JMenuItem clearItem = new JMenuItem("Clear all");
                clearItem.addActionListener((ActionEvent l) -> {
                    jTAMsgBoard.setText("");
                    jTAMsgBoard.paintImmediately(0, 0, jTAMsgBoard.getWidth(), jTAMsgBoard.getHeight());
                    msgBrdPopupMenu.setVisible(false);
                });
                msgBrdPopupMenu.add(clearItem);
            }
            msgBrdPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    private void jMIExitActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposes the selection dialog and the frame, then ends the JVM. Unlike closing the
        // window, this path does not go through clean_up.
        if(jDDeviceSelect != null)
            jDDeviceSelect.dispose();
        this.dispose();
        System.exit(0);
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Reached only after the frame has been disposed, and ends the JVM.
        System.exit(0);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /*
         * If Nimbus is not available, stay with the default look and feel.
         */
        try {
            // Uses the Nimbus look and feel when it is installed. Otherwise the default stays, and
            // any failure while setting it is logged rather than stopping the program.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The frame is created on the event dispatch thread. Its constructor runs the
                // selection dialog and either shows the frame itself or exits, so the setVisible
                // call here acts on an already built window.
                new NavigatorGUI().setVisible(true);
            }
        });
    }
}
