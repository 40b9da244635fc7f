package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Message.ParameterMessage;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
    ISL7x108BMSEval myEval;
    ISL7x108BMSPinCtrlIF myPinCtrl;
    FeatureProperties ISL7x108BMSFeatureProperties = null;
    DeviceSysConfig deviceSysConfig = null;

    /**
     * Panel of combo boxes for the port and instrument selections. Each value comes from the
     * device GUI parameters' additional settings.
     */
    public class DeviceSysConfig extends IFFeatureDef {

        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            // This panel offers no bulk selection, so the select-all and deselect-all buttons are
            // hidden.
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }


        public void ComboSelecPerformed(String pName) {
            // Selections fired while initView is still filling parameter_map, including the one
            // from setSelectedItem in the ComboBoxConfig constructor, stop here. The check
            // compares against the array length, which is 10, not against how many entries are
            // filled.
            if(this.parameter_map.size() < this.orderedParaList.length)
                return;

        }

        /**
         * One row of two widgets: a label in grid column 0 and a combo box of value_options in
         * column 1. Reading and writing through the device is not supported: read returns null and
         * write returns EXCEPTION.
         */
        class ComboBoxConfig extends IFParameterDef {
            public Object read_parameter(String unit)
            {
                return null;
            }
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public JComboBox getComboBox(){
                // Relies on the constructor's order: atom 0 is the label and atom 1 is the combo
                // box. Returns null if fewer than two atoms exist.
                if(this.atom_list != null && this.atom_list.size() >= 2) {
                    return (JComboBox) this.atom_list.get(1).atom_widget;
                }
                return null;
            }
            public void setVisible(boolean b) {
                // Acts only when exactly the two constructor atoms are present. The instanceof
                // checks skip any widget of another type.
                if(this.atom_list != null && this.atom_list.size() == 2) {
                    if (this.atom_list.get(0).atom_widget instanceof JLabel) {
                        JLabel jb = (JLabel)this.atom_list.get(0).atom_widget;
                        jb.setVisible(b);
                    }
                    if (this.atom_list.get(1).atom_widget instanceof JComboBox) {
                        JComboBox jb = (JComboBox)this.atom_list.get(1).atom_widget;
                        jb.setVisible(b);
                    }
                }
            }

            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object [] oValList, String sUnit,  String [] sUnitList) {
                this.parameter_name = name;
                this.display_name = displayName;
                this.value = oVal;
                this.value_options = oValList;
                this.unit = sUnit;
                this.unit_options = sUnitList;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1; ga.width_in_grids = 1;
                if(foreColor != null)
                    ((JLabel)ga.atom_widget).setForeground(foreColor);
                if(bgColor != null)
                    ((JLabel)ga.atom_widget).setBackground(bgColor);
                this.atom_list.add(ga);
                ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JComboBox)ga.atom_widget).addActionListener(e -> DeviceSysConfig.this.ComboSelecPerformed(this.parameter_name));
                // JComboBox fires an action event on setSelectedItem, so ComboSelecPerformed runs
                // here, before this config is put into parameter_map.
                if(value != null) {
                    ((JComboBox)ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1; ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;    ga.height_in_grids = 1;

                this.atom_list.add(ga);
            }
        }

        public void initView() {
            int order_idx = 0;
            // Room for ten names, but only four are filled below. The rest stay null, and
            // ComboSelecPerformed compares parameter_map against this length.
            this.orderedParaList = new String[10];
            this.parameter_map = new HashMap();
            int paneId = 0;
            JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);

            ParameterMessage cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT);
            Object cVal = "NA";
            Object [] cValOpt = new String[]{"NA"};

            // A missing setting or a null Data both fall back to "NA", so the combo then offers
            // the single option "NA".
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT).setGridPosition(0, 0);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT;
            // order_idx - 1 is the entry just added. The next row reads its position through that
            // index, so order_idx must be incremented before that row is placed.
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);


            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            // Each row starts right under the previous one: y = previous y + previous height. With
            // every row set to 2 by 1, the port lands at y=0, E36234A at y=1, E36313A at y=2 and
            // B2902A at y=3.
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            setOrderedParaList(this.orderedParaList);
        }

        public DeviceSysConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // initView reads myEval from the enclosing instance, so it must be set before this is
            // built. The outer constructor creates this last, after myEval is assigned.
            initView();
        }
    }

    /**
     * Holds the PWM enable and soft start parameters. Their read and write both return null or
     * EXCEPTION.
     */
    public class ISL7x108BMSPWMConfig extends IFFeatureDef {
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.ReadCommand readCommand = new ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.ReadCommand();
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.WriteCommand writeCommand = new ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.WriteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    Object ob = ISL7x108BMSPWMConfig.this.readRunCallback(obj);
                    // The block diagram is redrawn only when that panel exists and the current
                    // feature is not already in a GUI update.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !ISL7x108BMSPWMConfig.this.currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read ;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    if(obj instanceof ParameterMessage[]) {
                        ParameterMessage[] paras = (ParameterMessage[])obj;

                    }
                    // Returns NORMAL whatever the argument is.
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public WriteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class PWMEnable extends IFParameterDef {
            public Object read_parameter(String rUnit)
            {
                return null;
            }
            public int write_parameter(Object val, String rUnit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all() {}

            public PWMEnable(String name)
            {
                this.parameter_name = name;
                value_options = new String[]{"Both OFF","PWM1 Only", "PWM2 Only", "Both ON"};
                value = value_options[0];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false; isPlotEnabled = false;
            }
        }

        class SSConfig extends IFParameterDef {
            public Object read_parameter(String rUnit)
            {
                return null;
            }
            public int write_parameter(Object val, String rUnit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all() {}

            public SSConfig(String name)
            {
                this.parameter_name = name;
                value_options = new Integer[]{1,2,4,8,16,32};
                // The default soft start rate is 8, the fourth option.
                value = value_options[3];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false; isPlotEnabled = false;
            }
        }
        String strPWMEnable = "PWM Enable";
        String strSSConfig = "Soft Start Rate";
        int channelNumber = -1;
        public void setChannelNumber(int id) {channelNumber = id;}
        public ISL7x108BMSPWMConfig(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // The double-brace initializer runs after the field initializers, so strPWMEnable and
            // strSSConfig already hold their names here.
            parameter_map = new HashMap<String, IFParameterDef>(){
                {
                    put(
                            strPWMEnable,
                            new PWMEnable(strPWMEnable)
                    );
                    put(
                            strSSConfig,
                            new SSConfig(strSSConfig)
                    );
                }
            };
            // Every name in command_list needs a matching key in commandCallback_map.
            command_list = new ArrayList();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
    }

    /**
     * Device enable feature. Read is followed by a block diagram refresh; execute goes through
     * writeRunCallback.
     */
    public class ISL7x108BMSDeviceConfig extends IFFeatureDef {
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSDeviceConfig.ReadCommand readCommand = new ISL7x108BMSDeviceConfig.ReadCommand();
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSDeviceConfig.ExecuteCommand executeCommand = new ISL7x108BMSDeviceConfig.ExecuteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    Object o = ISL7x108BMSDeviceConfig.this.readRunCallback(obj);
                    // Same refresh rule as the PWM read: redraw only when a block diagram panel
                    // exists and no GUI update is in progress.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !ISL7x108BMSDeviceConfig.this.currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return o;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read ;
                command_callback = new ReadCallback();
            }
        }

        class ExecuteCommand extends Command {
            class ExecuteCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    return ISL7x108BMSDeviceConfig.this.writeRunCallback(obj);
                }
            }
            public ExecuteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new ExecuteCallback();
            }
        }

        class DeviceEnable extends IFParameterDef {
            public Object read_parameter(String unit)
            {
                Long v = null;

                if(v != null) {
                    // Bit 1 of the register selects the option. For example, v = 0b10 gives index
                    // 1, "Enable"; v = 0b01 gives index 0, "Disable".
                    this.value = this.value_options[(int) ((v >> 1) & 1)];
                    return this.value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                }
                return null;
            }
            public int write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){};
            public void command_read_all() {}

            public DeviceEnable(String name)
            {
                this.parameter_name = name;
                this.value_options = new String[]{"Disable", "Enable"};
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false; this.isPlotEnabled = false;
            }
        }

        String strDeviceEnable = "Device Enable";
        String strWriteProtection = "Dev Write Protection";
        int channelNumber = -1;
        public void setChannelNumber(int id) {channelNumber = id;}
        public ISL7x108BMSDeviceConfig(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>(){
                {
                    put(
                            strDeviceEnable,
                            new DeviceEnable(strDeviceEnable)
                    );
                }
            };
            command_list = new ArrayList();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            // Lookup goes by the map key Feature_Command_Execute. The command itself carries the
            // command_name Feature_Command_Write.
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
    }

    String strPECTest = "PEC Test";

    public static String strPGSel = "PG Select";
    public static String strDemoMonitor = "Demo Monitor";
    String strDemoConfig = "Demo Config";
    public static String strMonitorCtrl = "Monitor Control";
    public static String strInstCtrl = "Instrument Ctrl";
    String strMoniGenCtrl = "General Control";
    String strInstMonitor = "Instrument measurements";
    String strMoniGenCtrlUnpack = "General Control (unpack)";
    String strMoniFaultCtrl = "Fault Control";
    String strMoniFaultCtrlUnpack = "Fault Control (unpack)";
    String strMoniTele = "BMS Monitor";

    String strAveEnable = "Average En";


    @Override
    public void updateLicCode() {

    }

    /**
     * Creates a monitor control for the follower with the given id.
     */
    public MonitorControl getFollwerMonitor(int id){
        // A new control on every call; nothing keeps a reference to it.
        MonitorControl follower = new MonitorControl("Monitor Ctrl Follower "+Integer.toString(id));
        return follower;
    }

    public ISL7x108BMSFeatureCtrlIF(ISL7x108BMSEval cEval) {
        myEval = cEval;
        // Throws ClassCastException if the eval's pin control is of another type.
        myPinCtrl = (ISL7x108BMSPinCtrlIF) myEval.getPinControlIF();

        // The properties name only the instrument control feature and the firmware update command,
        // though Feature_Map holds more entries.
        ISL7x108BMSFeatureProperties = new FeatureProperties()
        {{
            setFeatureNames(new String[]{strInstCtrl});
            setCommandNames(new String[]{
                    GUICommonStrings.RA6M3_FW_Update
            });
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        IFFeatureDef moniCtrl = new MonitorControl(strMonitorCtrl);
        // Only the monitor control gets its panel built here, before the plot group selection that
        // lists it.
        moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());

        CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strPGSel, myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
        // The plot group selection covers just this monitor control, and selectAll selects it.
        fList.add((MonitorControl)moniCtrl);
        pgSel.setIFParameterList(fList);
        pgSel.makeGroupSel();
        pgSel.selectAll();

        // Starts empty and is filled below.
        Feature_Map = new HashMap<String, IFFeatureDef>() {{

        }};

        Feature_Map.put(strInstCtrl, new InstruControl(strInstCtrl));
        Feature_Map.put(strPGSel, pgSel);
        Feature_Map.put(strMonitorCtrl, moniCtrl);
        Feature_Map.put(GUICommonStrings.STR_DeviceConfig, new ISL7x108BMSDeviceConfig(GUICommonStrings.STR_DeviceConfig));
        Feature_Map.put(GUICommonStrings.RA6M3_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.RA6M3_FW_Update, myEval));
        // These must follow the puts, since get returns null for a key not yet added.
        Feature_Map.get(GUICommonStrings.STR_DeviceConfig).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.RA6M3_FW_Update).setIsSelectSupported(false);
        // Must stay after myEval is assigned, because DeviceSysConfig reads the GUI parameters
        // through it while it is being constructed.
        deviceSysConfig = new DeviceSysConfig(ISL7x108BMSGUICommonStrings.strDevParaPanel);
    }
}
