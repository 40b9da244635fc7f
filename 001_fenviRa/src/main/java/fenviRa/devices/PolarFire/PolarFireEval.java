/*
 * Builds the evaluation front end for one board type: menus, GUI parameter defaults, monitor panel
 * layout and the monitoring entry points. The constructor wires everything in a fixed order:
 * monitorPanelName is set before PolarFire_GUI_Parameters, which registers settings under that
 * name, and the feature control interface exists before PolarFire_MenuParameters, whose
 * constructor already builds the Device menu from it. In simulation mode, monitoring calls go to
 * PolarFireEvalSim. Otherwise they start or stop ADC sampling over the board's MCU link. A demo
 * page is added as an extra monitor panel and is refreshed whenever another panel reports a
 * real-time update.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PolarFireEval extends DeviceEval {
    /**
     * Created at the end of the constructor from the same pin, feature and register interfaces;
     * startMonitoring and stopMonitoring hand over to it when the GUI parameters report simulation
     * mode.
     */
    PolarFireEvalSim evalSim = null;

    public PolarFireEvalSim getDeviceEvalSim() {
        return evalSim;
    }

    /**
     * Panel name that tags the demo page here and is matched again in initMonitor and
     * realTimeMonitoringUpdate, so all three must see the same value.
     */
    public static String strDemoPage = "Demo";
    PolarFireDemoPage demoPanel = null;
    /**
     * Growth factor for enlargeGUI: 1.2 widens and heightens the frame by 20%, capped at the
     * usable screen area.
     */
    static final double GUI_DEFAULT_SIZE_SCALE = 1.2;

    @Override
    public Enums.eStatus setExtraMonitorPanels() {
        // Each call builds a fresh demo page and appends it, creating the list on first use; a
        // second call would add another page and leave demoPanel pointing at the newest one.
        demoPanel = new PolarFireDemoPage(gS.getNavigatorGUI());
        demoPanel.setPanelName(strDemoPage);

        if (extraMonPanelList == null) {
            extraMonPanelList = new ArrayList<>();
        }
        extraMonPanelList.add(demoPanel);
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus initMonitor() {
        ArrayList<MonitorPanel> mpl = gS.getNavigatorGUI().getMonitorPanelList();

        if (mpl != null && !mpl.isEmpty()) {
            for (MonitorPanel mp : mpl) {
                if (mp != null) {
                    // The demo page is matched by name and has all its controls hidden; the plot,
                    // monitor and selection buttons are trimmed only on the other panels.
                    if (mp.getPanelName().equals(strDemoPage)) {
                        mp.hideAllControls();
                        continue;
                    }
                    mp.jBMonOffPlot.setVisible(false);
                    mp.jBMonOnPlot.setVisible(false);
                    mp.jBMonOffMonitor.setVisible(false);
                    mp.jBMonDeselectAll.setVisible(false);
                    mp.jBMonSelectAll.setVisible(false);
                    // Recording stays available on every ordinary panel even though plotting and
                    // selection buttons are hidden.
                    mp.jBMonOnRec.setEnabled(true);
                    mp.jBMonOffRec.setEnabled(true);
                    mp.hideMargins();
                }
            }
            // Runs only when at least one panel exists, and makes the first panel in the list the
            // one shown.
            gS.getNavigatorGUI().setDomainPanel(mpl.get(0));
        }
        enlargeGUI();
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Example: an 800x600 frame on a 1920x1040 work area becomes 960x720. If the frame is already
     * 2000 wide, wid is capped to 1920, and Math.max keeps the width at 2000 while the height
     * still grows, so no dimension ever shrinks.
     */
    void enlargeGUI() {
        JFrame gui = gS.getNavigatorGUI();
        if (gui == null) {
            return;
        }
        Dimension cur = gui.getSize();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int wid = Math.min((int)(cur.width * GUI_DEFAULT_SIZE_SCALE), screen.width);
        int hgt =  Math.min((int)(cur.height * GUI_DEFAULT_SIZE_SCALE), screen.height);
        // Resizes and revalidates only when at least one dimension actually grows, so a frame
        // already filling the screen is left untouched.
        if (wid > cur.width || hgt > cur.height) {
            gui.setSize(Math.max(wid, cur.width), Math.max(hgt, cur.height));
            gui.validate();
        }
    }

    @Override
    public Enums.eStatus initBDPanel() {
        gS.getNavigatorGUI().replaceDomainPanelName("Feature Control", "Block Diagram");
        gS.getNavigatorGUI().getBlockDiagramPanel();
        // The cast relies on the constructor having installed a PolarFireFeatureCtrlIF; a null
        // config panel means nothing is appended.
        JPanel fpe = ((PolarFireFeatureCtrlIF) getFeatureControlIF()).getCommonBDConfigPanel();
        if (fpe != null) {
            JPanel jp = fpe;
            jp.setPreferredSize(new Dimension(1000, 60));
            gS.getNavigatorGUI().getBlockDiagramPanel().setUpAppendPanel(jp);
        }

        gS.getNavigatorGUI().setMessageWindowPercentage(0.97);
        return Enums.eStatus.SUCCESS;
    }
    /**
     * Builds the menu bar content. updateLicCode clears menuList and rebuilds the Device menu
     * followed by the Help menu, so it can be called repeatedly without duplicating menus.
     */
    public class PolarFire_MenuParameters extends MenuParameters {

        void addDeviceHelp() {

            MenuContent mHelp = new MenuContent(new JMenu("Help"));

            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            // Online Help and Contact us open the same information dialog.
            onlineHelp.addActionListener(evt -> JOptionPane.showMessageDialog(null, "Please contact ExampleSemi for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(onlineHelp);

            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener(evt -> {
                // Each entry holds an address and a display label separated by " :: ", and the
                // whole array is passed to makeWebLinks when the item is clicked.
                String[] weblinks = {"https://www.examplesemi.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc",
                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller :: "
                 + " isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver :: "
                 + " isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",

                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor :: "
                + " isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor" ,

                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator :: "
                                + " isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",

                       "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator :: "
                                +" isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator" ,

                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator :: "
                                +" isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator" ,

                        "https://www.examplesemi.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: "
                +"isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"

                };
                makeWebLinks(weblinks);
            });
            mHelp.addMenuItem(deviceLink);

            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener(evt -> JOptionPane.showMessageDialog(null, "Please contact ExampleSemi for help!", "Info", JOptionPane.INFORMATION_MESSAGE));
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            about.addActionListener(evt -> {

                // License code and version text are re-read from the global settings on every
                // click, so the shared about page always shows the current values.
                aboutPage.setLicCode(PolarFireEval.this.gS.getLicCode());
                aboutPage.setTextPane(PolarFireEval.this.gS.getVersionStr());
                Util.popupWinLookAndFeel(PolarFireEval.this.gS.getNavigatorGUI(), aboutPage
                        , CommonDefs.RenesasLogoFileDir, "About", 450, 300);

            });
            mHelp.addMenuItem(about);

            this.addMenuContent(mHelp);
        }

        void addDeviceCommands() {


            MenuContent mDevice = new MenuContent(new JMenu("Device"));

            // Without a feature control interface no Device menu is added at all.
            if (PolarFireEval.this.devFeatureControlIF != null) {
                String[] comNames = PolarFireEval.this.devFeatureControlIF.getFeatureControlProperties().getCommandNames();

                // The menu is added whenever at least one command name exists, even if none of the
                // names resolves to a feature definition, in which case it is empty.
                if (comNames != null && comNames.length > 0) {
                    for (String comName1 : comNames) {
                        IFFeatureControl.IFFeatureDef featureDef = PolarFireEval.this.devFeatureControlIF.getIFFeature(comName1);
                        if (featureDef != null) {

                            JMenuItem mItem = new JMenuItem();
                            mItem.setText(comName1);
                            mItem.addActionListener(evt -> {
                                // The feature is looked up again by the clicked item's text, so
                                // each menu label must match its feature name exactly; every click
                                // opens a new 400x400 feature window.
                                String comName = ((JMenuItem) evt.getSource()).getText();

                                IFFeatureControl.IFFeatureDef fDef = PolarFireEval.this.devFeatureControlIF.getIFFeature(comName);
                                if (fDef != null) {
                                    FeaturePanel featurePanel = fDef.newFeaturePanel(PolarFireEval.this.gS.getNavigatorGUI());
                                    JFrame tFrame = Util.popupWinLookAndFeel(PolarFireEval.this.gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 400, 400);
                                    // The parent frame is set only after the popup returns,
                                    // because the panel is created before its window exists.
                                    featurePanel.setParentFrame(tFrame);
                                }
                            });

                            mDevice.addMenuItem(mItem);

                        }
                    }
                    this.addMenuContent(mDevice);
                }
            }

        }

        /**
         * Adds a Config menu with one Device Select item that pops up the navigator's
         * device-select dialog at 650x600.
         */
        void addDeviceConfig() {
            MenuContent mDevice = new MenuContent(new JMenu("Config"));


            JMenuItem mConfig = new JMenuItem();
            mConfig.setText("Device Select");
            mConfig.addActionListener(evt -> {
                JDialog jDDeviceSelect = PolarFireEval.this.gS.getNavigatorGUI().getDeviceSelect();
                Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);
            });
            mDevice.addMenuItem(mConfig);
            this.addMenuContent(mDevice);
        }

        @Override
        public void updateLicCode() {
            // Clearing first is what keeps repeated calls from stacking duplicate menus; Device is
            // added before Help.
            menuList.clear();
            addDeviceCommands();
            addDeviceHelp();
        }
        public PolarFire_MenuParameters(DeviceEval de) {
            super(de);
            // aboutPage and menuList must exist before updateLicCode runs, because it clears
            // menuList and the About action reads aboutPage.
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
    }
    PolarFire_MenuParameters MenuParameters = null;

    @Override
    public PolarFire_MenuParameters getMenuParameters() {
        return MenuParameters;
    }


    public static String STR_I2C_ADDR = "PMBUS Addr";
    public class PolarFire_GUI_Parameters extends GUIParameters {
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs) {
            int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            if (getDeviceGUIParameters() != null) {
                rv = getDeviceGUIParameters().updateParameters(paraMsgs);
            }
            return rv;
        }

        /**
         * Default sample width of 14 bits; startMonitoring passes this object to the ADC sampling
         * call as the bit count.
         */
        ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",
                new ValueMessage(14, null),
                null);

        ParameterMessage ADC_Polarity = new ParameterMessage("ADCPolarity", new ValueMessage(CommonDefs.ePolarity.Unsigned, CommonDefs.ePolarity.Unsigned.toStringArray()), null);

        public ParameterMessage getADCNumberOfBits() {
            return ADC_NumberOfBits;
        }

        public void setADCNumberOfBits(ParameterMessage pm) {
            ADC_NumberOfBits = pm;
        }

        public ParameterMessage getADCPolarity() {
            return ADC_Polarity;
        }

        public void setADCPolarity(ParameterMessage pm) {
            ADC_Polarity = pm;
        }


        /**
         * Sample rate defaulting to 3.0 Hz, registered as an extra monitor setting;
         * startMonitoring reads it back by the key "SampleRate" and limits it to 5.
         */
        ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate",
                new ValueMessage(3.0, null),
                new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));

        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);

        /**
         * Baud rate with 115200 as both the default and the only offered value.
         */
        ParameterMessage COM_Baud_Rate = new ParameterMessage(
                "BaudRate",
                new ValueMessage(115200, new Integer[]{115200}),
                new ValueMessage(Enums.eBaudRate.bps.toString(),
                        Enums.eBaudRate.toStringArray()
                ));

        public PolarFire_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            TimePerfParaList = new ArrayList<>(Arrays.asList("Mean", "Min", "Max", "Range"));

            setIsInfoDisplayOnMonitor(false);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval")).Data.setValue(0.5);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue((Integer) 128);


            Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("SampleRate", ADC_Sample_Rate);
                }
            };
            // Registered under the outer monitorPanelName, which the outer constructor assigns
            // before creating this object; startMonitoring looks it up with the same key.
            getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, PolarFireEval.this.monitorPanelName);
            getMonitorGUIParameters().setMaxPlotWindows(16);



            // The returned array carries the port status at index 0, the selected port at index 1
            // and the list of port options at index 2; the port status is stored before the COM
            // Port value is built from the other two.
            Object[] ro = Util.findComPortNames();
            Object[] value_options = (Object[])ro[2];
            Object value = ro[1];
            Enums.eStatus es = (Enums.eStatus)ro[0];
            String rs = (String)es.GetResult();
            getDeviceGUIParameters().setPortStatus(es);
            COM_Port.Data = new ValueMessage(value, value_options);

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("COM Port", COM_Port);
                    put("BaudRate", COM_Baud_Rate);
                }
            };
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);

        }
    }

    PolarFire_GUI_Parameters GUIParameters = null;

    @Override
    public PolarFire_GUI_Parameters getGUIParameters() {
        return GUIParameters;
    }

    @Override
    public Object startMonitoring(Object in) {
        // Simulation mode bypasses the board entirely.
        if (getGUIParameters().getIsSimMode()) {
            return getDeviceEvalSim().startMonitoring(null);
        }
        // Works on a clone so the limit does not touch the user's setting. For example, a setting
        // of 8.0 sends 5 to the board while the panel still shows 8.0, and 3.0 is sent unchanged.
        ParameterMessage sampleRate = ((ParameterMessage)getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate")).clone();
        if ((Double)sampleRate.Data.getValue() > 5.0) {
            sampleRate.Data.setValue(5);
        }
        // The cast to PolarFireBoard relies on initBoard having created the board.
        return ADCSampleUtil.startADCSampleMonitoring(getBoard().getMCUComm(), getGUIParameters().getADCNumberOfBits(), sampleRate, ((PolarFireBoard) getBoard()).getADCBoardProfile());
    }

    @Override
    public Object stopMonitoring(Object in) {
        if (getGUIParameters().getIsSimMode()) {
            return getDeviceEvalSim().stopMonitoring(null);
        }
        return ADCSampleUtil.stopADCSampleMonitoring(getBoard().getMCUComm());
    }

    @Override
    public Object realTimeMonitoringUpdate(Object in) {
        // The argument is the name of the panel that just updated; the demo page is refreshed for
        // every other panel's update but not for its own, and the method always returns null.
        if (in != null && in instanceof String) {
            String pName = (String) in;
            if (!pName.equals(strDemoPage)) {
                if (demoPanel != null) {
                    demoPanel.realTimeMonitorUpdate();
                }
            }

        }
        return null;
    }

    @Override
    public Enums.eStatus initBoard() {
        // The board is created once and reused, so repeated initBoard calls only reinitialise the
        // same instance.
        if (myBoard == null) {
            myBoard = new PolarFireBoard(this);
        }
        return myBoard.initBoard();
    }

    /**
     * Used both as the monitor panel name and as the key under which the extra monitor feature is
     * attached.
     */
    public static String strVersalPanelName = "RT PolarFire®";
    public PolarFireEval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.PolarFireDevName;
        monitorPanelName = strVersalPanelName;
        setMCUType(CommonDefs.eMCU_Type.MCU_RA6M3);
        GUIParameters = new PolarFire_GUI_Parameters(this);
        devRegControlIF = null;
        devPinControlIF = new PolarFirePinCtrlIF(this);
        devFeatureControlIF = new PolarFireFeatureCtrlIF(this);
        // Attaches the feature view stored under strVMPGSel to the monitor panel, so the feature
        // control interface must already exist at this point.
        GUIParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature((IFFeatureControl.IFFeatureDef) devFeatureControlIF.getFeatureViewList().get(((PolarFireFeatureCtrlIF) devFeatureControlIF).strVMPGSel), strVersalPanelName);
        evalSim = new PolarFireEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);

        // Built last because its constructor immediately reads devFeatureControlIF to fill the
        // Device menu.
        MenuParameters = new PolarFire_MenuParameters(this);

    }

}
