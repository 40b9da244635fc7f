/*
 * Evaluation controller for the ISL70009 board, connecting its register, pin and feature control
 * interfaces to the shared GUI and tailoring the monitor, register, block-diagram and menu panels.
 * The constructor builds the GUI parameters, the three control interfaces, a simulator and the
 * menu parameters. initEval then lays out the leader register map and builds the common views,
 * which the init and update methods later fetch from the feature control interface. Most refresh
 * methods read the monitor-on flag so that the device is not read during real-time monitoring, and
 * start/stopMonitoring write scan registers on the leader device. findMatchingPS probes VISA
 * resources with *IDN? and returns the matching instruments in the same shapes the inner GUI
 * parameters class stores and later looks up by IDN string.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.RegisterControlPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

public class ISL70009Eval extends DeviceEval {
    static public String STR_FOLLOWER     = "Monitor Follwer";

    /**
     * Used both as the name given to the general monitor panel in setExtraMonitorPanels and as the
     * name matched in updateGeneralMonitorPanel; the field is not final, so reassigning it after
     * panels exist would stop the match.
     */
    static public String STR_GENERAL     = "General/Telemetry";

    /**
     * Fault panel name, set and matched the same way as STR_GENERAL.
     */
    static public String STR_FAULT_CTRL  = "Fault Config";

    /* rebuild the content of the extra monitor panel currently shown */
    public Enums.eStatus updateGeneralMonitorPanel() {
        // Acts only when the current tab is a MonitorPanel; any other tab, or a monitor panel with
        // another name, is left untouched.
        if (getGlobalSettings().getNavigatorGUI().getCurrentTabPanel() instanceof MonitorPanel) {
            MonitorPanel moniPanel = (MonitorPanel)getGlobalSettings().getNavigatorGUI().getCurrentTabPanel();

            if (moniPanel.getPanelName().equals(STR_GENERAL)) {
                MonitorPanel generalConfigPanel = moniPanel;
                // Existing children are removed before a freshly built feature panel is added, so
                // repeated calls replace the content rather than stacking it.
                moniPanel.removeAll();
                ISL70009FeatureCtrlIF.GeneralCtrlMonitor genCtrlMon = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getGeneralCtrlMonitor();
                moniPanel.add(genCtrlMon.newFeaturePanel(gS.getNavigatorGUI()));
                // Swing needs revalidate and repaint after children change, or the replaced panel
                // would not be laid out and drawn.
                generalConfigPanel.revalidate();
                generalConfigPanel.repaint();
                moniPanel.revalidate();
                moniPanel.repaint();
            } else if (moniPanel.getPanelName().equals(STR_FAULT_CTRL)) {
                MonitorPanel generalConfigPanel = moniPanel;
                moniPanel.removeAll();
                ISL70009FeatureCtrlIF.FaultCtrlMonitor genCtrlMon = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getFaultCtrlMonitor();
                moniPanel.add(genCtrlMon.newFeaturePanel(gS.getNavigatorGUI()));
                generalConfigPanel.revalidate();
                generalConfigPanel.repaint();
                moniPanel.revalidate();
                moniPanel.repaint();
            }
        }

        // SUCCESS is returned in every case, including when no panel matched.
        return Enums.eStatus.SUCCESS;
    }
    
    @Override    
    public Enums.eStatus setExtraMonitorPanels() {
        // Only multi-phase systems (phase8 or phase4) get the two extra panels; phase1, which is
        // the SysConfig default, gets none.
        if(((ISL70009_GUI_Parameters)getGUIParameters()).getSysConfig().sysID != eSystemType.phase1) {
            MonitorPanel generalConfigPanel = new MonitorPanel(this.gS.getNavigatorGUI());
            generalConfigPanel.setPanelName(STR_GENERAL);
            ISL70009FeatureCtrlIF.GeneralCtrlMonitor genCtrlMon = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getGeneralCtrlMonitor();
            // The returned panel is not kept; getMyPanel is read on the next line, so
            // newFeaturePanel has to be called first.
            genCtrlMon.newFeaturePanel(gS.getNavigatorGUI());
            generalConfigPanel.registerFeature(genCtrlMon.getMyPanel());
            MonitorPanel faultConfigPanel = new MonitorPanel(this.gS.getNavigatorGUI());
            faultConfigPanel.setPanelName(STR_FAULT_CTRL);
            ISL70009FeatureCtrlIF.FaultCtrlMonitor faultCtrlMon = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getFaultCtrlMonitor();
            faultCtrlMon.newFeaturePanel(gS.getNavigatorGUI());
            faultConfigPanel.registerFeature(faultCtrlMon.getMyPanel());
            // The list is created lazily, and nothing clears it here, so a second call appends
            // another pair of panels.
            if(extraMonPanelList == null) {
                extraMonPanelList = new ArrayList<MonitorPanel>();
            }
            extraMonPanelList.add(generalConfigPanel);
            extraMonPanelList.add(faultConfigPanel);
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus updateMonitor() {
        // The common monitor states are refreshed only while real-time monitoring is off, so no
        // extra device access competes with the running scan.
        if(!getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
            ((ISL70009FeatureCtrlIF)devFeatureControlIF).getCommonMonConfig().updateStates();
        }
        return Enums.eStatus.SUCCESS;
    }

    /* customize Update Register Panel */
    /* register states are not refreshed while real time monitoring is on */
    @Override    
    public Enums.eStatus updateRegPanel() {
        // Register states are read only when monitoring is off; otherwise no read happens and a
        // modal warning blocks until it is dismissed.
        if(!getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
            ((ISL70009FeatureCtrlIF)devFeatureControlIF).getCommonRegConfig().updateStates();
        } else {
            JOptionPane.showMessageDialog(this.gS.getNavigatorGUI(), 
            "NOTE: Real time monitoring is ON! It is recommended NOT to do additional access \nto DUT in GUI during real time monitoring. \nIf GUI hangs due to this please close GUI, reset MCU, and re-start GUI.",
                                "Warning",
                                JOptionPane.WARNING_MESSAGE);
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override    
    public Enums.eStatus updateBDPanel() {
        // The same monitor-off guard as updateMonitor, applied to the common block-diagram states.
        if(!getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
            ((ISL70009FeatureCtrlIF)devFeatureControlIF).getCommonBDConfig().updateStates();
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override    
    public Enums.eStatus initBDPanel() {
        gS.getNavigatorGUI().getBlockDiagramPanel();

        // reset the extra BD panels and make them not show up
        if(extraBDPanelList != null && !extraBDPanelList.isEmpty()) {
            for (BlockDiagram tbd : extraBDPanelList) {
                tbd.setFeatureSelection(false, null , -1); // make sure its off
                tbd.setHelpPanelON(false); // make sure its off
            }
        }

        JPanel fpe = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getCommonBDConfigPanel();
        // The common block-diagram config panel is appended only when the feature control
        // interface has built one.
        if(fpe!=null) {
            JPanel jp = fpe;
            gS.getNavigatorGUI().getBlockDiagramPanel().setUpAppendPanel(jp);
        }

        return Enums.eStatus.SUCCESS;
    }

    @Override    
    public Enums.eStatus initRegPanel() {
        RegisterControlPanel rcp = gS.getNavigatorGUI().getRegisterPanel();

        // The register panel is reset with init before any panels are attached to it.
        rcp.init();

        JPanel fpe = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getCommonRegConfigPanel();
        if(fpe!=null) {
            JPanel jp = fpe;
            rcp.setUpAppendPanel(fpe);
        }

        // When a binary input panel exists, it becomes the register-map panel; otherwise the
        // register panel keeps whatever init left.
        JPanel bpe = ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getBinaryInputPanel();
        if(bpe!=null) {
            rcp.setRegMapPanel(bpe);
        }
        return Enums.eStatus.SUCCESS;
    }



    /**
     * Built in the constructor from all three control interfaces.
     */
    ISL70009EvalSim evalSim = null;
    
    public ISL70009EvalSim getDeviceEvalSim() { return evalSim; }

    /* customize init monitor */
    /* ISL70009 adds some scan only plotter changes */
    @Override
    public Enums.eStatus initMonitor() {
        // Every non-null monitor panel gets the same button setup: plot on/off shown, monitor-off
        // and select/deselect-all hidden, record buttons enabled, and margins hidden. A null or
        // empty list skips both this setup and the domain-panel step below.
        ArrayList<MonitorPanel> mpl  = gS.getNavigatorGUI().getMonitorPanelList();

        if (mpl != null) {
            if (!mpl.isEmpty()) {
                for (MonitorPanel mp : mpl) 
                    if (mp != null) {
                    mp.jBMonOffPlot.setVisible(true);
                    mp.jBMonOnPlot.setVisible(true);
                    mp.jBMonOffMonitor.setVisible(false);
                    mp.jBMonDeselectAll.setVisible(false);
                    mp.jBMonSelectAll.setVisible(false);
                    mp.jBMonOnRec.setEnabled(true);
                    mp.jBMonOffRec.setEnabled(true);
                    mp.hideMargins();
                }
            }
        }

        // explicitly set the first monitor panel to the domain
        if (mpl != null && !mpl.isEmpty()) gS.getNavigatorGUI().setDomainPanel(mpl.get(0));

        return Enums.eStatus.SUCCESS;
    }

    @Override    
    public Enums.eStatus initBoard() {
        // The board is created on the first call and reused afterwards; its initBoard result is
        // passed back unchanged.
        if(myBoard == null) {
            myBoard = new ISL70009Board(this);
        }
        Enums.eStatus rv = myBoard.initBoard();
        return rv;
    }

    /**
     * After the views are made, the monitor control feature is built only if the feature map has
     * no entry under strMonitorCtrl. The plot-group-select view is then registered as the
     * additional monitor feature under monitorPanelName, and the monitor control feature's panel
     * is built last.
     */
    @Override
    public Enums.eStatus initEval() {
        // es is never reassigned, so SUCCESS is returned unless one of the calls throws.
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        // The views below look the leader's registers up, so its register map is laid out first;
        // Start GUI lays out the map of the whole system.
        ((ISL70009RegisterCtrlIF)getRegisterControlIF()).setPropertiesAndMap(new String[] {"PMBus:Commands:Leader"});
        ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getCommonBDConfig().makeView();
        ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getCommonMonConfig().makeView();
        ((ISL70009FeatureCtrlIF)getFeatureControlIF()).getCommonRegConfig().makeView();

        // build monitor feature if one does not exist in the device specific code
        if(((ISL70009FeatureCtrlIF)getFeatureControlIF()).getFeatureMap().get(ISL70009FeatureCtrlIF.strMonitorCtrl) == null) {
            ((ISL70009FeatureCtrlIF)getFeatureControlIF()).makeMonitorCtrlFeature();
        }
        // add additional monitor feature, the plot group select built with the monitor feature
        guiParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(
            (IFFeatureControl.IFFeatureDef)(devFeatureControlIF.getFeatureViewList().get(ISL70009FeatureCtrlIF.strPGSel)),
            this.monitorPanelName);
        ((IFFeatureControl.IFFeatureDef)((ISL70009FeatureCtrlIF)getFeatureControlIF()).getFeatureMap().get(ISL70009FeatureCtrlIF.strMonitorCtrl)).newFeaturePanel(this.getGlobalSettings().getNavigatorGUI());

        return es;
    }

    /**
     * Menu set for this device; its constructor calls updateLicCode, which rebuilds menuList with
     * the Device menu followed by the Help menu.
     */
    public class ISL70009_MenuParameters extends MenuParameters {

        /**
         * Help menu with four items. Online Help and Contact us show the same information dialog,
         * Device Links passes a fixed list to makeWebLinks, and About refreshes and shows the
         * about pane.
         */
        void addDeviceHelp() {
            MenuContent mHelp         = new MenuContent(new JMenu("Help"));

            JMenuItem onlineHelp      = new JMenuItem();
            onlineHelp.setText( "Online Help");

            onlineHelp.addActionListener((java.awt.event.ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null, "Please contact Example Corp for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(onlineHelp);

            JMenuItem deviceLink      = new JMenuItem();
            deviceLink.setText( "Device Links");

            deviceLink.addActionListener((java.awt.event.ActionEvent evt) -> {
                String [] weblinks = null;
                // Each entry holds a link and a display label separated by " :: "; the array is
                // built on every click and handed to makeWebLinks as is.
                weblinks = new String[]{
                    "https://www.vendor.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller ::  isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver ::  isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor ::  isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator ::  isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator ::  isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator ::  isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator",
                    "https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"
                };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);

            JMenuItem contactUs       = new JMenuItem();
            contactUs.setText( "Contact us" );

            contactUs.addActionListener((java.awt.event.ActionEvent evt) -> {
                JOptionPane.showMessageDialog(null, "Please contact Example Corp for help!", "Info", JOptionPane.INFORMATION_MESSAGE);
            });
            mHelp.addMenuItem(contactUs);

            JMenuItem about           = new JMenuItem();
            about.setText( "About" );
            about.addActionListener((java.awt.event.ActionEvent evt) -> {
                // The license code and version text are set on each click, so the about pane shows
                // the values current at that moment.
                aboutPage.setLicCode(ISL70009Eval.this.gS.getLicCode());
                aboutPage.setTextPane(ISL70009Eval.this.gS.getVersionStr());
                // show license info
                Util.popupWinLookAndFeel(ISL70009Eval.this.gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir,
                    "About", 450, 300);
            });
            mHelp.addMenuItem(about);
            addMenuContent(mHelp);
        }


        /**
         * Adds one item per command name that has a feature definition. The menu is added whenever
         * at least one name exists, even if no definition was found and the menu ends up empty; a
         * null feature control interface, or no names, adds no Device menu.
         */
        void addDeviceCommands() {
            MenuContent mDevice  = new MenuContent(new JMenu("Device"));

            if(ISL70009Eval.this.devFeatureControlIF != null) {
                String[] comNames = ISL70009Eval.this.devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if(comNames != null && comNames.length > 0) {
                    for(String comName: comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = ISL70009Eval.this.devFeatureControlIF.getIFFeature(comName);
                        if(featureDef != null) {

                            //Commands
                            JMenuItem mItem      = new JMenuItem();
                            mItem.setText(comName);
                            // The listener reads the command name back from the clicked item's
                            // text and looks up the feature again at click time, so a feature
                            // missing by then opens nothing.
                            mItem.addActionListener((java.awt.event.ActionEvent evt) -> {
                                // device panel popup
                                String comName1 = ((JMenuItem)evt.getSource()).getText();
                                IFFeatureControl.IFFeatureDef fDef = ISL70009Eval.this.devFeatureControlIF.getIFFeature(comName1);
                                if(fDef != null) {
                                    // A new feature panel and window are built on every click.
                                    FeaturePanel featurePanel = fDef.newFeaturePanel(ISL70009Eval.this.gS.getNavigatorGUI());
                                    JFrame tFrame = Util.popupWinLookAndFeel(ISL70009Eval.this.gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir,
                                        comName1, 400, 400);
                                    // The panel gets its frame only after the popup exists, since
                                    // the frame is what popupWinLookAndFeel returns.
                                    featurePanel.setParentFrame(tFrame);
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
         * Config menu holding a single Device Select item, which pops up the navigator's
         * device-select dialog at 650 by 600.
         */
        void addDeviceConfig() {
            MenuContent mDevice  = new MenuContent(new JMenu("Config"));

            JMenuItem mConfig    = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener((java.awt.event.ActionEvent evt) -> {
                // pop up device select here
                JDialog jDDeviceSelect = ISL70009Eval.this.gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);

            addMenuContent(mDevice);
        }
        
        @Override
        public void updateLicCode() {   // inherit to this device level function
            // Clearing first means that repeated calls rebuild the menus instead of duplicating
            // them; the order of the two calls below fixes the menu order.
            menuList.clear();
            // this one flavor can define an attached set of dropdowns
            addDeviceCommands();
            addDeviceHelp();
        }

        /**
         * menuList must exist before updateLicCode, which clears it. aboutPage is read only later,
         * when About is clicked.
         */
        public ISL70009_MenuParameters (DeviceEval de) {
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
    
    }
    
    /**
     * Assigned last in the outer constructor; getMenuParameters returns null before that point.
     */
    ISL70009_MenuParameters MenuParameters = null;
    
    @Override
    public ISL70009_MenuParameters getMenuParameters() { return MenuParameters; }
        
    /**
     * Created by findMatchingPS on its first successful call and reused afterwards; if creation
     * fails it stays null, so the next call tries again.
     */
    JVisaResourceManager resourceManager = null;
    
    /**
     * Case-insensitive match: the IDN must contain the vendor token checked here and either model
     * token. For example, a string containing only "8058" returns false. A null idn throws
     * NullPointerException from toLowerCase.
     */
    public boolean isKnownIDN(String idn){
        if(idn.toLowerCase().contains("lecroy") && (idn.toLowerCase().contains("8108") || idn.toLowerCase().contains("8058"))){
            return true;
        }
        return false;
    }
    
    /**
     * Returns an Object[3] holding the IDN array, a map from IDN to resource name, and a map from
     * IDN to open instrument. Null is returned when the VISA manager can't be made (a missing
     * native library raises UnsatisfiedLinkError), when the search fails, when nothing is found,
     * when no IDN matches, or when a probe throws. Matched instruments are left open for the
     * caller, and unmatched ones are closed right away.
     */
    public Object [] findMatchingPS() {
        
        String[] idn_list = null;
        
        Map<String, String> idn_resource_map = new HashMap<>();
        Map<String, JVisaInstrument> idn_instr_map = new HashMap<>();
        
        if(resourceManager == null){
            try {
                resourceManager = new JVisaResourceManager();
            } catch (JVisaException ex) {
                return null;
            }
            catch(UnsatisfiedLinkError err) {
                return null;
            }
        }
           
        String[] resourceNames;

        try {
                resourceNames = resourceManager.findResources();
        } catch (JVisaException ex) {
                return null;
        }

        // findResources is called on every probe, so newly attached instruments are picked up even
        // though the manager is reused.
        int foundCount = resourceNames.length;
        
        if(foundCount < 1)
            return null;
        
        // The array is sized to all resources found, but only matches fill it from the front. With
        // three resources and only the second matching, the array is {idn, null, null}.
        String[] idnStrings = new String[foundCount];
        int psCnt = 0;
        for (int i = 0; i < foundCount; i++) {
            JVisaInstrument instrument = null;
            try {                
                instrument = resourceManager.openInstrument(resourceNames[i]);

                // *IDN? is the standard SCPI identification query.
                String idnString = instrument.sendAndReceiveString("*IDN?");
                if(isKnownIDN(idnString)){
                    idnStrings[psCnt] = idnString;
                    // Two instruments reporting identical IDN strings share one key, so the maps
                    // keep the later resource and instrument while the array lists the string
                    // twice.
                    idn_resource_map.put(idnString, resourceNames[i]);
                    idn_instr_map.put(idnString, instrument);
                    psCnt ++;
                }
                else instrument.close();
            } catch (JVisaException ex) {
                // On a failed probe, the current instrument is closed unless it is already kept,
                // then every kept instrument is closed, and null is returned.
                if(instrument != null && !idn_instr_map.containsValue(instrument)) closeInstrument(instrument);
                for (JVisaInstrument inst : idn_instr_map.values()) closeInstrument(inst);
                return null;                
            }
        }
        
        if(psCnt <= 0)
            return null;

        // The slot order [names, resource map, instrument map] matches the PS setters in
        // ISL70009_GUI_Parameters.
        Object [] rS = new Object[3];
        rS[0] = idnStrings;
        rS[1] = idn_resource_map;
        rS[2] = idn_instr_map;
        return rS;
    }
    
    /**
     * Display strings parallel to I2C_address_list in ISL70009_GUI_Parameters. Each entry starts
     * with the hex address at the same index, so both arrays must keep the same order and length
     * for getI2CAddrIdx to map a choice to an address.
     */
    public static String [] I2C_strAddr_list = new String [16];
    static {
        I2C_strAddr_list[0] = "0x19: ADDR PIN - 1.00k ohm";
        I2C_strAddr_list[1] = "0x1A: ADDR PIN - 2.49k ohm";
        I2C_strAddr_list[2] = "0x1B: ADDR PIN - 4.22k ohm";
        I2C_strAddr_list[3] = "0x1C: ADDR PIN - 6.34k ohm";
        I2C_strAddr_list[4] = "0x1D: ADDR PIN - 8.87k ohm";
        I2C_strAddr_list[5] = "0x1E: ADDR PIN - 11.8k ohm";
        I2C_strAddr_list[6] = "0x1F: ADDR PIN - 15.0k ohm";
        I2C_strAddr_list[7] = "0x20: ADDR PIN - 19.1k ohm";
        
        I2C_strAddr_list[8] = "0x21: ADDR PIN - 24.3k ohm";
        I2C_strAddr_list[9] = "0x22: ADDR PIN - 30.1k ohm";
        I2C_strAddr_list[10] = "0x23: ADDR PIN - 36.5k ohm";
        I2C_strAddr_list[11] = "0x24: ADDR PIN - 44.2k ohm";
        I2C_strAddr_list[12] = "0x25: ADDR PIN - 53.6k ohm";
        I2C_strAddr_list[13] = "0x26: ADDR PIN - 64.9k ohm";
        I2C_strAddr_list[14] = "0x27: ADDR PIN - 78.7k ohm";
        I2C_strAddr_list[15] = "0x29: ADDR PIN - 95.3k ohm";
    }    

    /**
     * Any value other than phase1 makes setExtraMonitorPanels add the general and fault panels.
     */
    public enum eSystemType {
        phase8,
        phase4,
        phase1
    }

    public class SysConfig {
        public eSystemType sysID = eSystemType.phase1;
        /**
         * Index into I2C_address_list; 0 (0x19) is the Leader entry the Select pane starts with.
         */
        public int masterAddrID = 0;
        /**
         * Stays null until setSysConfig receives a non-empty array.
         */
        public int [] slaveAddrID = null;
    }

    // subclass of GUIParameter
    public class ISL70009_GUI_Parameters extends GUIParameters {

        /**
         * Starts at 0x19, the first entry of I2C_address_list.
         */
        int I2C_address = 0x19;
        
        int [] I2C_address_list = {0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20,
                                   0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x29};
        
        /**
         * Cloning gives each instance its own array, so changing an entry here leaves the static
         * list unchanged.
         */
        String [] I2C_strAddr_list = ISL70009Eval.I2C_strAddr_list.clone();

        SysConfig sysConfig = new SysConfig();

        boolean isMaster = true;

        /**
         * The slave array is copied, so later changes by the caller don't reach sysConfig. A null
         * or empty sAddrID leaves the previous slave array in place rather than clearing it.
         */
        public void setSysConfig(eSystemType sysId, int mAddrID, int []sAddrID) {
            sysConfig.sysID = sysId;
            sysConfig.masterAddrID = mAddrID;

            if(sAddrID!=null 
                && sAddrID.length > 0) {
                sysConfig.slaveAddrID = new int[sAddrID.length];
                System.arraycopy(sAddrID, 0, sysConfig.slaveAddrID, 0, sAddrID.length);
            }
        }

        public SysConfig getSysConfig() { return sysConfig; }
        
        /**
         * These three fields hold the IDN names, the resource map and the instrument map, in the
         * same shapes findMatchingPS returns.
         */
        String [] PS_Names = null;
        Map<String, String> PS_resource_map = new HashMap<>();
        Map<String, JVisaInstrument> PS_instr_map = new HashMap<>();
        
        /**
         * Stored instruments are closed, then the fields get fresh empty maps and null names. Maps
         * handed out earlier by the getters are therefore not emptied, although their instruments
         * have been closed.
         */
        public void resetPS(){
            if(PS_instr_map != null){
                for (JVisaInstrument inst : PS_instr_map.values()) {
                    closeInstrument(inst);
                }
            }
            PS_Names = null;
            PS_resource_map = new HashMap<>();
            PS_instr_map = new HashMap<>();
        }
        
        /**
         * The getters return the stored references and the setters store the given ones, without
         * copying.
         */
        public String[] getPSNames(){
            return PS_Names;
        }
        
        public Map<String, String> getPSResourceMap(){
            return PS_resource_map;
        }
        
        public Map<String, JVisaInstrument> getPSInstrMap(){
            return PS_instr_map;           
        }
        
        public void setPSNames(String [] pn){
            PS_Names = pn;
        }
        
        public void setPSResourceMap(Map<String, String> pm){
            PS_resource_map = pm;
        }
        
        public void setPSInstrMap(Map<String, JVisaInstrument> pm){
            PS_instr_map=pm;
        }

        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            if(this.getDeviceGUIParameters() != null) {
                getDeviceGUIParameters().setAdditionalSettings(devFeatureControlIF.getDeviceParaFeature().getParameterMessages());
                rv = getDeviceGUIParameters().updateParameters(devFeatureControlIF.getDeviceParaFeature().getParameterMessages());
            }
            return rv;
        }
        
        /**
         * Looks up the string stored under STR_I2C_ADDR in this instance's display list. For
         * example, "0x1A: ADDR PIN - 2.49k ohm" gives 1, and I2C_address_list[1] is 0x1A. A
         * negative index or one past the address list gives EXCEPTION.
         */
        public int getI2CAddrIdx(){           
           String I2CStrAddr = ((ParameterMessage)getDeviceGUIParameters().getAdditionalSettings().get(ISL70009Eval.STR_I2C_ADDR)).Data.getValue().toString();
           int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
           if(idx >=0 && idx < I2C_address_list.length)
               return idx;
           else return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        
        /**
         * The stored oscilloscope setting is used as an IDN key. An instrument is returned only if
         * the string passes isKnownIDN and is present in PS_instr_map; otherwise the result is
         * null.
         */
        public JVisaInstrument getOScopeInst(){
            String idnStrings = ((ParameterMessage)getDeviceGUIParameters().getAdditionalSettings().get(ISL70009Eval.STR_OSCOPE)).Data.getValue().toString();
            if(idnStrings != null && isKnownIDN(idnStrings) && PS_instr_map != null){
                return PS_instr_map.get(idnStrings);
            } else return null;
        }
        
        /**
         * Multi-plot is enabled and the PlotWindowSize common parameter is set to 128 as soon as
         * the parameters are built.
         */
        public ISL70009_GUI_Parameters (DeviceEval devEval) {
            super(devEval);

            // assume evaluation board has monitor feature
            this.getMonitorGUIParameters().setIsMultiPlotEn(true);
            ((ParameterMessage)this.getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue(128);

        }
        
        /**
         * Returns the internal array, not a copy.
         */
        public int [] getI2CAddrList(){
            return I2C_address_list;
        }
        
        public String[] getStrI2CAddrList(){
            return I2C_strAddr_list;
        }
    }

    /**
     * STR_I2C_ADDR and STR_OSCOPE are keys into the device GUI parameters' additional settings,
     * read by getI2CAddrIdx and getOScopeInst.
     */
    public static String STR_I2C_ADDR = "PMBUS Addr";
    public static String STR_OSCOPE = "OscilloScope";
    
    /**
     * Order matters here. The simulator needs all three control IFs. The menu parameters come last
     * because their constructor reads devFeatureControlIF and skips the Device menu while it is
     * still null. The additional monitor feature is registered in initEval, once it is built.
     */
    public ISL70009Eval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL70009DevName;
        this.setMCUType(CommonDefs.eMCU_Type.MCU_RA6M3);
        // Must come before setMaxPlotWindows, which reads guiParameters.
        guiParameters = new ISL70009_GUI_Parameters(this); // local reference to this
        // set max number of ploters
        guiParameters.getMonitorGUIParameters().setMaxPlotWindows(10);
        
        devRegControlIF = new ISL70009RegisterCtrlIF(this);
        devPinControlIF = new ISL70009PinCtrlIF(this);
        devFeatureControlIF = new ISL70009FeatureCtrlIF(this);
        
        evalSim = new ISL70009EvalSim(devFeatureControlIF, devPinControlIF,devRegControlIF, this);
        MenuParameters = new ISL70009_MenuParameters(this);
    }

    /**
     * Writes three registers on the leader device, named as in initEval's map: the scan clock and
     * control settings first, then SCAN_CMD_EN set to 1. The argument is ignored and null is
     * returned.
     */
    @Override
    public Object startMonitoring(Object in) {

        this.getRegisterControlIF()
                .getIFDevice("PMBus:Commands:Leader")
                .getRegAccess()
                .write_register_single("SCAN_CLK_CTRL", 0x9L);

        this.getRegisterControlIF()
                .getIFDevice("PMBus:Commands:Leader")
                .getRegAccess()
                .write_register_single("SCAN_CTRL", 0x47L);

        this.getRegisterControlIF()
                .getIFDevice("PMBus:Commands:Leader")
                .getRegAccess()
                .write_register_single("SCAN_CMD_EN", 0x1L);

        return null;
    }

    /**
     * Only SCAN_CMD_EN is cleared, leaving the clock and control values from startMonitoring in
     * place; the argument is ignored and null is returned.
     */
    @Override
    public Object stopMonitoring(Object in) {
        this.getRegisterControlIF()
                .getIFDevice("PMBus:Commands:Leader")
                .getRegAccess()
                .write_register_single("SCAN_CMD_EN", 0x0L);
        return null;
    }

}
