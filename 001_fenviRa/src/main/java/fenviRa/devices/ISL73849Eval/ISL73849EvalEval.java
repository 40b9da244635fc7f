/*
 * Sets up the evaluation GUI for a PWM controller that runs as a one-, two- or four-phase system,
 * with a leader PMBus device and, in four-phase, a follower. The outer class builds the register,
 * pin and feature control interfaces, a simulator over them, and the menus. Its init and setExtra
 * hooks adjust register access, block diagrams and monitor pages according to the system type in
 * SysConfig. The nested GUI parameters class holds that SysConfig. Its updateDeviceParameters
 * pushes the configuration into the register interface, the leader and follower addresses, the
 * simulator buffer, the feature control and the menu, in that order. Address indexes in SysConfig
 * select entries of two parallel tables, one of numeric addresses and one of display strings.
 */
package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;
import fenviRa.devices.Register;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ISL73849EvalEval extends DeviceEval {
    /**
     * Built once in the constructor over the three control interfaces; updateDeviceParameters
     * rebuilds its register buffer only while simulation mode is on.
     */
    DeviceEvalSim evalSim = null;
    public DeviceEvalSim getDeviceEvalSim() {return evalSim;}

    /**
     * In a single-phase system the leader's EN_PWM_PH command is switched to read-only, so the
     * register view cannot write it; other system types keep the command's existing type.
     */
    @Override
    public Enums.eStatus initRegPanel() {
        gS.getNavigatorGUI().getRegisterPanel().setWriteButtonTips(true);

        // Single phase: EN_PWM_PH is read only
        if(((ISL73849Eval_GUI_Parameters)guiParameters).getSysConfig().sysID == eSystemType.phase1){
            ((Register)getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getCommandList().get("EN_PWM_PH")).setType(Register.Register_Type.RO);

        }
        return Enums.eStatus.SUCCESS;
    }
    /**
     * Name given to the single extra block diagram panel that setExtraBDPanels creates.
     */
    public static String block_diagram_name = "Block Diagram";
    /**
     * Creates the list lazily and appends one diagram, so each call adds another panel to those
     * already listed.
     */
    @Override
    public Enums.eStatus setExtraBDPanels() {
        BlockDiagram bdPanel = new BlockDiagram(gS.getNavigatorGUI());
        bdPanel.setPanelName(block_diagram_name);
        if (extraBDPanelList == null)
            extraBDPanelList = new ArrayList<>();
        extraBDPanelList.add(bdPanel);
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Puts the feature control's configuration panel, at a preferred size of 1000 by 120, above
     * the common block diagram. It then makes that diagram the domain panel with help and the full
     * title turned off, and reduces every listed extra diagram to its drawing only. Panels
     * appended to extraBDPanelList after this runs are not switched.
     */
    @Override
    public Enums.eStatus initBDPanel() {

        // Add ISl73849 Eval block diagram config panel to the common block diagram

        JPanel fpe = ((ISL73849EvalFeatureCtrlIF)getFeatureControlIF()).getCommonBDConfigPanel();
        if(fpe!=null) {
            JPanel jp = fpe;
            jp.setPreferredSize(new Dimension(1000, 120));

            gS.getNavigatorGUI().getBlockDiagramPanel().setUpAppendPanel(jp);
        }

        // Common setting:

        // replace the automatically assigned block diagram with this one
        gS.getNavigatorGUI().setDomainPanel(gS.getNavigatorGUI().getBlockDiagramPanel());
        BlockDiagram bd = gS.getNavigatorGUI().getBlockDiagramPanel();
        if(bd!=null){
            bd.setFeatureSelection(true,false,null, -1);
            bd.setHelpPanelON(false);
            bd.simplifyTitlePane();
        }
        // All BDs show only
        if(extraBDPanelList!=null && extraBDPanelList.size()>0) {
            for (BlockDiagram tbd:extraBDPanelList) {
                tbd.showDiagramOnly();
            }
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public boolean getIsRecordingIndependentPerMonitorPage(){
        return true;
    }

    /**
     * Hides the plot on/off, monitor-off and select/deselect-all buttons, plus the margins, on
     * each non-null monitor panel; a null or empty panel list leaves nothing to do.
     */
    @Override
    public Enums.eStatus initMonitor() {

        ArrayList<MonitorPanel> mpl = gS.getNavigatorGUI().getMonitorPanelList();
        if(mpl!=null && !mpl.isEmpty()){
            for (MonitorPanel mp:mpl
                 ) {
                if(mp!=null) {
                    mp.jBMonOffPlot.setVisible(false);
                    mp.jBMonOnPlot.setVisible(false);
                    mp.jBMonOffMonitor.setVisible(false);
                    mp.jBMonDeselectAll.setVisible(false);
                    mp.jBMonSelectAll.setVisible(false);
                    mp.hideMargins();
                }
            }
        }

        return Enums.eStatus.SUCCESS;
    }

    /**
     * The board object is created on the first call and reused afterwards, while its initBoard
     * runs on every call and its status is passed back.
     */
    @Override
    public Enums.eStatus initBoard() {
        if (myBoard == null)
            myBoard = new ISL73849EvalEvalBoard(this);
        Enums.eStatus rv = myBoard.initBoard();

        return rv;
    }

    /**
     * Reads the leader's OPERATION command and treats only the value 2 as on. For any other value
     * the user is asked whether to continue. Answering No (option value 1) returns FAILURE, while
     * Yes or closing the dialog falls through to null, the same result as the on case.
     */
    @Override
    public Object startMonitoring(Object in){
        // First check if operation is on:
        Long v  = getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().read_register_single("OPERATION");

        if(v!=2) {
            int rv = JOptionPane.showConfirmDialog(null, "Operation is OFF! Do you still want to start monitoring? You can go to Feature Control page to turn on operation first.", "Warning", JOptionPane.YES_NO_OPTION);
            if (rv == 1)
                return Enums.eStatus.FAILURE;
        }
        return null;
    }

    // implements the menu parameters
    public class ISL73849Eval_MenuParameters extends MenuParameters {

        /**
         * Builds a Help menu with four items. Two show the same info message, one opens a list of
         * product page links through makeWebLinks, and About refreshes the about pane with the
         * current license code and version before showing it in a 350 by 300 window.
         */
        void addDeviceHelp() {
            MenuParameters.MenuContent mHelp = new MenuParameters.MenuContent(new JMenu("Help"));

            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,"Please contact Example Corp for help!","Info",JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(onlineHelp);

            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener((ActionEvent evt) -> {
                String[] weblinks =
                        {"https://www.vendor.example/en/products/isl73849slh :: ISL73849SLH - Radiation Hardened Single or Dual-Phase PWM Controller with PMBus",
                                "https://www.vendor.example/en/design-resources/boards-kits/isl73849slhev3z :: ISL73849SLHEV3Z - Radiation Hardened Four-Phase 5V to 0.8V, 100A, 1MHz with PMBus Evaluation Board",
                                "https://www.vendor.example/en/design-resources/boards-kits/isl73849slhev1z :: ISL73849SLHEV1Z - Radiation Hardened Dual-Phase 12V to 1V 50A with PMBus Evaluation Board "

                        };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);


            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener((ActionEvent evt) -> JOptionPane.showMessageDialog(null,"Please contact Example Corp for help!","Info",JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener((ActionEvent evt) -> {
                aboutPage.setLicCode(gS.getLicCode());
                aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 350, 300);
            });
            mHelp.addMenuItem(about);

            addMenuContent(mHelp);
        }

        /**
         * Adds a Device menu with one item per feature control command name that has a feature
         * definition. The listener looks the feature up again by the clicked item's text, so that
         * text must stay equal to the command name. Each click builds a new feature panel, opens
         * it at 800 by 400, then resizes the frame to the panel's own size. The menu is added
         * whenever command names exist, even if none of them has a definition.
         */
        void addDeviceCommands(){
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device"));

            if(devFeatureControlIF!=null) {
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if(comNames!=null && comNames.length>0) {
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef != null) {
                            JMenuItem mItem = new JMenuItem();
                            mItem.setText(comName1);

                            mItem.addActionListener((ActionEvent evt) -> {
                                String comName = ((JMenuItem) evt.getSource()).getText();
                                IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
                                if (fDef != null) {
                                    FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                    JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 800, 400);
                                    featurePanel.setParentFrame(tFrame);
                                    tFrame.setSize(featurePanel.getWidth(), featurePanel.getHeight());
                                    tFrame.repaint();
                                    tFrame.validate();

                                }
                            });
                            mDevice.addMenuItem(mItem);
                        }
                    }
                    addMenuContent(mDevice);
                }

            }
        }

        /**
         * Builds a Config menu whose single item opens the device select dialog at 650 by 600.
         */
        void addDeviceConfig() {
            MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Config"));
            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener((ActionEvent evt) -> {
                JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);
            addMenuContent(mDevice);
        }

        /**
         * Rebuilds the menu from scratch. Clearing menuList first keeps repeated calls from
         * stacking duplicate Device and Help menus, and Device is added before Help.
         */
        @Override
        public void updateLicCode() {
            // Don't call super:
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }

        /**
         * The about pane and an empty menuList are created here so the first updateLicCode has a
         * list to clear.
         */
        public ISL73849Eval_MenuParameters(DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
        }

    }
    /**
     * Created in the constructor and returned by getMenuParameters; updateDeviceParameters calls
     * updateLicCode on it to rebuild the menus.
     */
    ISL73849Eval_MenuParameters MenuParameters = null;
    @Override
    public ISL73849Eval_MenuParameters getMenuParameters() {
        return MenuParameters;
    }

    /**
     * Display strings for the selectable PMBus addresses, indexed by masterAddrID and slaveAddrID.
     * Entry i must describe the same address as I2C_address_list[i]; for example, index 3 is 0x18
     * in both. Index 5 is preselected in the address setting and matches the default leader index
     * in SysConfig.
     */
    public static String[] I2C_strAddr_list = {
            // Must follow the order on the ISL73849EV3Z board
            "0x11: ADDR PIN - GND",         // 0 (leader)
            "0x12: ADDR PIN - 37.5Kohm",    // 1 (follower)
            "0x14: ADDR PIN - 62.5Kohm",    // 2
            "0x18: ADDR PIN - 87.5Kohm",    // 3
            "0x13: ADDR PIN - 112.5Kohm",   // 4
            "0x16: ADDR PIN - VCC or 150Kohm"   // 5 (default)
    };


    // Extra common GUI Parameters in ISL73849:
    public enum eSystemType {phase4, phase2, phase1}
    /**
     * toStrings returns the four constant names in declaration order, so a choice's position
     * equals the constant's ordinal.
     */
    public enum ePWMMode {both_OFF, PWM1, PWM2, both_ON; public String[] toStrings() {return new String []{both_OFF.toString(), PWM1.toString(), PWM2.toString(), both_ON.toString()};}}

    /**
     * getSysConfig returns this object itself rather than a copy. Its defaults are a two-phase
     * system with leader address index 5 (0x16), follower index 0 (0x11), PWM2, package 0 and
     * default initialisation enabled.
     */
    public class SysConfig {

        eSystemType sysID = eSystemType.phase2;
        int masterAddrID = 5;
        int slaveAddrID = 0;
        ePWMMode PWMID = ePWMMode.PWM2;
        int packageID = 0;
        int initEnable = 1;
    }

    public class ISL73849Eval_GUI_Parameters extends GUIParameters{

        /**
         * Cached numeric address, overwritten with the resolved entry each time getI2CAddr() finds
         * a valid index.
         */
        int I2C_address = 0x11;     // Leader

        /**
         * Numeric addresses in the same order as I2C_strAddr_list; every index check in this class
         * is made against this array's length.
         */
        int []I2C_address_list = {0x11, 0x12, 0x14,0x18, 0x13, 0x16};

        SysConfig sysConfig = new SysConfig();

        /**
         * Used by the no-argument address getters; the follower is chosen only when this is false
         * and the system is four-phase.
         */
        boolean isMaster = true;

        /**
         * Overwrites every SysConfig field in place with no range check, so an out-of-range
         * address index only shows up later in the address getters.
         */
        public void setSysConfig(eSystemType sysId, int mAddrID, int sAddrID, ePWMMode pwmID, int packageId, int initEn)
        {
            // Set global variable:
            this.sysConfig.sysID = sysId;
            this.sysConfig.masterAddrID = mAddrID;
            this.sysConfig.slaveAddrID = sAddrID;
            this.sysConfig.PWMID = pwmID;
            this.sysConfig.packageID = packageId;
            this.sysConfig.initEnable = initEn;
        }

        /**
         * When set to 0, the next updateDeviceParameters asks for confirmation before applying
         * anything.
         */
        public void setInitEnable(int initEn)
        {
            this.sysConfig.initEnable = initEn;
        }

        public SysConfig getSysConfig() {
            return this.sysConfig;
        }

        public String [] getI2CStrAddrList() {
            return I2C_strAddr_list;
        }

        /**
         * The follower device exists only in a four-phase system.
         */
        public boolean isSlaveAvailable(){
            return sysConfig.sysID == eSystemType.phase4;
        }

        /**
         * Applies the current SysConfig to the whole GUI. It returns EXCEPTION without applying
         * settings if the user declines the default-initialisation prompt, and also if the switch
         * reaches its default. The register interface is reconfigured before the addresses are
         * set, because the follower lookup below depends on what configSystem leaves. The feature
         * control is configured before the monitor features and the menu are read from it.
         */
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {
            int rv = CommonDefs.RETURN_VALUE.NORMAL;
            // if default init is disabled --> popup msg to ask user to confirm

            if (this.sysConfig.initEnable == 0) {

                // Only the Yes answer (0) continues; No, Cancel or closing the dialog returns
                // EXCEPTION before any setting is applied.
                int r = JOptionPane.showConfirmDialog(null, ISL73849GUICommonStrings.STR_Default_Init,"INFO",JOptionPane.YES_NO_CANCEL_OPTION);

                if (r != 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            // Update monitoring tiles according to the package_ID and system type
            int maxPlotWin = (this.sysConfig.packageID ==0? 10:11);

            // One tile less for a single phase system
            if(this.sysConfig.sysID == eSystemType.phase1)
                maxPlotWin--;

            // Package 0 gives 10 tiles and any other package 11, minus one for single phase; for
            // example, package 1 in a single-phase system gives 11 - 1 = 10 tiles.
            this.getMonitorGUIParameters().setMaxPlotWindows(maxPlotWin);

            // Update PMBus feature based on these new parameters
            ((ISL73849EvalRegisterCtrlIF)devRegControlIF).configSystem(sysConfig.sysID);

            // Update the Reg vector base on the new config
            if(getDeviceGUIParameters()!=null)
            {

                // The leader index is range-checked against both tables before the address lists
                // and the current address are pushed to the leader interface.
                int idx = getI2CAddrIdx(true);

                if(idx>=0 && idx < getI2CAddrList().length && idx < getStrI2CAddrList().length) {
                    int i2c_addr = getI2CAddrList()[idx];
                    String str_i2c_addr = getStrI2CAddrList()[idx];
                    devRegControlIF.getIFDevice("Leader - PMBus:Commands").setDeviceAddressInStrings(getStrI2CAddrList());
                    devRegControlIF.getIFDevice("Leader - PMBus:Commands").setDeviceAddress(getI2CAddrList());
                    devRegControlIF.getIFDevice("Leader - PMBus:Commands").setCurrDeviceAddressUsingIdx(idx);
                }

                // The follower address is set from slaveAddrID while the follower interface
                // exists; configSystem above has dropped it outside four-phase.
                idx = getI2CAddrIdx(false);

                if(idx>=0 && idx < getI2CAddrList().length && idx < getStrI2CAddrList().length && devRegControlIF.getIFDevice("Follower - PMBus:Commands") != null) {
                    int i2c_addr = getI2CAddrList()[idx];
                    String str_i2c_addr = getStrI2CAddrList()[idx];
                    devRegControlIF.getIFDevice("Follower - PMBus:Commands").setDeviceAddressInStrings(getStrI2CAddrList());
                    devRegControlIF.getIFDevice("Follower - PMBus:Commands").setDeviceAddress(getI2CAddrList());
                    devRegControlIF.getIFDevice("Follower - PMBus:Commands").setCurrDeviceAddressUsingIdx(idx);
                }

                // In simulation mode, the simulated register buffer is rebuilt from the device map
                // that configSystem has just changed.
                if(evalSim!=null && getIsSimMode()) {
                    evalSim.getRegisterSim().makeRegisterBuffer(((ISL73849EvalRegisterCtrlIF)devRegControlIF).getDeviceMap());
                }

                // Outside four-phase there is no follower, so the leader's write-button tips are
                // cleared.
                if(!isSlaveAvailable())
                    ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)devRegControlIF.getIFDevice("Leader - PMBus:Commands")).clearWriteButtTips();
            }

            // setSystemCap
            ((ISL73849EvalFeatureCtrlIF)devFeatureControlIF).setSysConfig(sysConfig);

            // Each system type selects its own feature control setup after SysConfig has been
            // handed to the feature control.
            switch (sysConfig.sysID) {
                case phase4:
                    ((ISL73849EvalFeatureCtrlIF)devFeatureControlIF).config_4Phase_sys();
                    break;
                case phase2:
                        ((ISL73849EvalFeatureCtrlIF)devFeatureControlIF).config_2Phase_sys();
                    break;
                case phase1:
                        ((ISL73849EvalFeatureCtrlIF)devFeatureControlIF).config_1Phase_sys();
                    break;
                default:
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            // Additional features to the Monitor panel
            guiParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature( (IFFeatureControl.IFFeatureDef) devFeatureControlIF.getFeatureViewList().get("Leader:"+ISL73849EvalFeatureCtrlIF.strPGSel), "Leader:"+ISL73849EvalFeatureCtrlIF.strEvalMonitor);
            // The follower's strPGSel feature is attached to the follower monitor page only in
            // four-phase, the same case in which setExtraMonitorPanels creates that page. Both
            // names are built as "Follower:" plus strEvalMonitor.
            if(sysConfig.sysID == eSystemType.phase4)
                guiParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature( (IFFeatureControl.IFFeatureDef) devFeatureControlIF.getFeatureViewList().get("Follower:"+ISL73849EvalFeatureCtrlIF.strPGSel), "Follower:"+ISL73849EvalFeatureCtrlIF.strEvalMonitor);
            // Rebuilds the menus last so the Device menu lists the features of the configuration
            // just applied.
            getMenuParameters().updateLicCode();
            return  rv;
        }

        /**
         * Returns the follower index only in four-phase with isMaster false, otherwise the leader
         * index; with the defaults (two-phase) it returns 5. An index outside the address table
         * gives EXCEPTION instead.
         */
        public int getI2CAddrIdx() {
            // master: PMBusIndex=0
            // slave: PMBusIndex=1
            int idx = (sysConfig.sysID == eSystemType.phase4 && !isMaster)? sysConfig.slaveAddrID : sysConfig.masterAddrID;
            return (idx>=0 && idx<I2C_address_list.length)? idx : CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        /**
         * Same range rule, but the caller picks leader (true) or follower (false) regardless of
         * system type.
         */
        public int getI2CAddrIdx(boolean isMster) {
            // master: PMBusIndex=0
            // slave: PMBusIndex=1
            int idx = isMster? sysConfig.masterAddrID : sysConfig.slaveAddrID;

            return (idx>=0 && idx<I2C_address_list.length)? idx : CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        /**
         * Registers the address choice as an extra device setting, listing all six address strings
         * with index 5 preselected. It also enables multi-plot monitoring with a plot window size
         * of 128, and sets the parameter panel to 1000 by 800 with an info display ratio of 0.8.
         */
        public ISL73849Eval_GUI_Parameters(DeviceEval devEval){
            super(devEval);

            //---------------------------------------
            // Add to the DeviveExtraSettings:
            ParameterMessage I2C_Addr = new ParameterMessage (ISL73849DemoEval.STR_I2C_ADDR, new ValueMessage(I2C_strAddr_list[5], I2C_strAddr_list), new ValueMessage( null,null));

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>(){
                {
                    put(ISL73849DemoEval.STR_I2C_ADDR, I2C_Addr);
                }
            };

            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);

            //---------------------------
            // Monitor GUI parameters
            getMonitorGUIParameters().setIsMultiPlotEn(true);

            ((ParameterMessage)getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue(128);

            // --------------------------

            // Set up Parameter Panel and Dialog size:

            devParaPanelDim = new Dimension(1000,800);
            infoDispRatio = 0.8;
        }

        /**
         * Enlarges the stored panel size by 20% in width and 30% in height: 1000 by 800 becomes
         * (int)(1000 * 1.2) = 1200 by (int)(800 * 1.3) = 1040. Without a stored size, the
         * inherited size is used.
         */
        @Override
        public Dimension getDevParaPanelSize() {
            if(devParaPanelDim!=null) {
                int scaledWidth = (int) (devParaPanelDim.width * 1.2);
                int scaledHeight = (int) (devParaPanelDim.height * 1.3);
                return new Dimension(scaledWidth, scaledHeight);
            }
            return super.getDevParaPanelSize();
        }

        public int [] getI2CAddrList(){
            return I2C_address_list;
        };

        public String[] getStrI2CAddrList(){
            return I2C_strAddr_list;
        }

        /**
         * Same leader/follower choice as getI2CAddrIdx(), but returns the address itself and
         * caches it in I2C_address; with the defaults, index 5 gives 0x16. An invalid index
         * returns EXCEPTION and leaves the cache unchanged.
         */
        public int getI2CAddr(){
            int idx = (sysConfig.sysID == eSystemType.phase4 && !isMaster)? sysConfig.slaveAddrID : sysConfig.masterAddrID;
            if(idx>=0 && idx < I2C_address_list.length) {
                I2C_address = I2C_address_list[idx];
                return I2C_address;
            }

            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        /**
         * Returns the address for an explicitly chosen device without touching the cache; for
         * example, false with the default follower index 0 gives 0x11.
         */
        public int getI2CAddr(boolean isMster){
            // master: PMBusIndex=0
            // slave: PMBusIndex=1
            int idx = isMster? sysConfig.masterAddrID : sysConfig.slaveAddrID;

            if(idx>=0 && idx < I2C_address_list.length) {
                return I2C_address_list[idx];
            }

            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
    }

    /**
     * Adds the follower monitor page only in a four-phase system; each further call appends
     * another such page.
     */
    @Override
    public Enums.eStatus setExtraMonitorPanels() {
        if(((ISL73849Eval_GUI_Parameters)guiParameters).getSysConfig().sysID == eSystemType.phase4 ) {
            MonitorPanel slaveMonPanel = new MonitorPanel(gS.getNavigatorGUI());
            slaveMonPanel.setPanelName("Follower:"+ISL73849EvalFeatureCtrlIF.strEvalMonitor);
            if(extraMonPanelList ==null)
                extraMonPanelList = new ArrayList<>();
            extraMonPanelList.add(slaveMonPanel);
        }
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Sets the leader monitor page name, then creates the GUI parameters with an 11-tile limit
     * that updateDeviceParameters later recomputes from package and system type. The three control
     * interfaces are built before the simulator, which receives all of them, and the menu
     * parameters come last.
     */
    public ISL73849EvalEval(GlobalSettings gs){
        super(gs);
        deviceName = GUICommonStrings.ISL73849EvalDevName;
        monitorPanelName = "Leader:" + ISL73849EvalFeatureCtrlIF.strEvalMonitor;
        guiParameters = new ISL73849Eval_GUI_Parameters(this);
        guiParameters.getMonitorGUIParameters().setMaxPlotWindows(11);      // 4 phases: 4xIOUT, 4xDuty cycle, VIN, VOUT, and IINT

        devRegControlIF = new ISL73849EvalRegisterCtrlIF(this);
        devPinControlIF = new ISL73849EvalPinCtrlIF(this);

        devFeatureControlIF = new ISL73849EvalFeatureCtrlIF(this);

        // Simulator
        evalSim = new DeviceEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);

        // Menu:
        MenuParameters = new ISL73849Eval_MenuParameters(this);
    }
}
