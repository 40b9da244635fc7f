package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/**
 * Feature control for the ISL70009 evaluation. myEval supplies the register control and the global
 * settings used below.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    public ISL70009Eval myEval;

    /**
     * Feature whose configuration cells live in parameter_map. A left click on its block diagram
     * opens a menu leading to the configure window.
     */
    public class MonitorCtrlMonitor extends IFFeatureDef {
        JButton jBDefaultView = new JButton("Default View");

        /**
         * Combo box parameter cell of the configure window
         */
        class ComboBoxConfig extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                // Returns the selected index of the value combo box.
                Long v = null;
                // Index 1 is the value combo box. The constructor always adds the label first, the
                // value second and a unit atom third. Null is returned if that atom is not a combo
                // box, and -1 when nothing is selected.
                GUIAtom cob = atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox<?>)
                    v = (long) ((JComboBox<?>) cob.atom_widget).getSelectedIndex();

                return v;
            }

            /** Update configure cell combobox value without command
             * @param val index of the value option, as Long
             * @param unit unused
             */
            @Override
            public int write_parameter(Object val, String unit) {
                if (val != null && val instanceof Long) {
                    int idx = (int) (long) (Long) val;
                    // An index outside value_options keeps the previous value, which is selected
                    // again, and the call still returns NORMAL. Only a null or non-Long val gives
                    // EXCEPTION.
                    if (idx >= 0 && idx < value_options.length)
                        value = value_options[idx];
                    ((JComboBox<?>) atom_list.get(1).atom_widget).setSelectedItem(value);

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
                // Not needed for this method.
            }

            @Override
            public void command_read_all() {
                // Not needed for this method.
            }

            /** Constructor
             *
             * @param name Parameter name
             * @param displayName Display name
             * @param foreColor Foreground color, or null for the default
             * @param bgColor Background color, or null for the default
             * @param oVal Value
             * @param oValList Value options
             * @param sUnit Unit as String
             * @param sUnitList Unit options as String[]
             */
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal,
                                  Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;

                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                // Parameter_name
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                // Value
                ga = new GUIAtom(parameter_name + ":Value",
                        display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox<?>) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null)
                    ((JComboBox<?>) ga.atom_widget).setSelectedItem(value);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // The OC_NOC value box spans three grid columns. This only happens when
                // parameter_name equals the OC_NOC field exactly.
                if (parameter_name.equals(OC_NOC))
                    ga.width_in_grids = 3;
                else
                    ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                // Unit
                if (sUnitList != null) {
                    ga = new GUIAtom(parameter_name + ":Unit",
                            display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null)
                        ((JComboBox<?>) ga.atom_widget).setSelectedItem(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {
                    // A single unit becomes a fixed label instead of a combo box.
                    if (sUnit != null) {
                        // unit equals sUnit here, so the label text and the atom display name are
                        // the same string.
                        ga = new GUIAtom(parameter_name + ":Unit",
                                sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null)
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        if (bgColor != null)
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                    } else {
                        // Even without any unit, a hidden "NA" label is added. Every row therefore
                        // has a unit atom in column 2 and the same number of atoms.
                        ga = new GUIAtom(parameter_name + ":Unit",
                                sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    atom_list.add(ga);
                }
            }
        }

        /**
         * set a RadioButton using the OPERATION register to on or off
         */
        class RadioButtonConfig extends IFParameterDef {
            /**
             * Acts only on atom 0, and only if it holds a radio button.
             */
            @Override
            public void setIsChecked(boolean isOn) {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                            ((JRadioButton) obb).setSelected(isOn);
                    }
                }
            }

            /**
             * Returns false when atom 0 is missing or is not a radio button.
             */
            @Override
            public boolean getIsChecked() {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                            return ((JRadioButton) obb).isSelected();
                    }
                }

                return false;
            }

            /**
             * Read OPERATION register value
             *
             * @return String on or off
             */
            @Override
            public Object read_parameter(String unit) {
                // The PMBus device is looked up under "PMBus:Commands:" followed by feature_name,
                // so feature_name must match a device registered under that key.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) (myEval.getRegisterControlIF())
                        .getIFDevice("PMBus:Commands:" + feature_name); //$NON-NLS-1$
                String rName = "OPERATION"; //$NON-NLS-1$
                Long v;

                // A null from the register read means the access failed. In that case the widgets
                // are left as they were and null is returned.
                v = devPMBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    Util.errMsg("Failed in I2C access!\n"); //$NON-NLS-1$
                    return null;
                }

                else {
                    // Only 0 counts as OFF and gives a red button; any other value shows ON with a
                    // green button.
                    if (v == 0)
                        value = Enums.eSwitch.OFF.toString();
                    else
                        value = Enums.eSwitch.ON.toString();
                }

                ((JButton) atom_list.get(1).atom_widget).setText(display_name + " "
                        + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(!(v == 0));
                ((JButton) atom_list.get(1).atom_widget)
                        .setBackground(((v == 0) ? Color.red : Color.green));

                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Writes ON or OFF to the OPERATION register and updates the widgets.
                if (!(val instanceof String) || Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                value = val;
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) (myEval.getRegisterControlIF())
                        .getIFDevice("PMBus:Commands:" + feature_name); //$NON-NLS-1$
                String rName = "OPERATION"; //$NON-NLS-1$
                // ON writes 2 to OPERATION and OFF writes 0. read_parameter treats any nonzero
                // register value as ON, so reading back after writing ON shows ON.
                long v = val.equals(Enums.eSwitch.ON.toString()) ? 2 : 0;

                ((JButton) atom_list.get(1).atom_widget).setText(display_name + " "
                        + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(!(v == 0));
                ((JButton) atom_list.get(1).atom_widget)
                        .setBackground(((v == 0) ? Color.red : Color.green));

                // The widgets above already show the requested state before this write, so they
                // are not reverted when the write reports an error. The write's return code is
                // passed back unchanged.
                return devPMBUS.getRegAccess().write_register_single(rName, v);
            }

            @Override
            public void regOKActionPerformed() {
                // Not needed for this method.
            }

            @Override
            public void command_read_all() {
                // Not needed for this method.
            }

            /** Constructor
             *
             * @param name Parameter name
             * @param displayName Display name
             * @param oVal unused; the value starts as ON
             */
            public RadioButtonConfig(String name, String displayName, Object oVal) {
                parameter_name = name;
                display_name = displayName;

                // oVal is ignored and the value starts as ON. The radio selection and button
                // colour are only set by the first read_parameter or write_parameter.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener((l) -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    // Every click writes the OPERATION register at once, with no separate OK step.
                    write_parameter(val, null);
                });
                atom_list.add(ga);

                // Value
                ga = new GUIAtom(parameter_name + ":Value",
                        display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        /**
         * Set voltage field to configuration text field units of Volts
         *
         * @param dv       voltage in binary
         * @param pName    parameter name
         * @param convRate voltage dac conversion rate
         */
        @SuppressWarnings("unchecked")
        void setVoltTextField(Long dv, String pName, double convRate) {
            // Only the low 8 bits are used: dv 0x1A5 gives 0xA5 = 165, and with convRate 0.01 that
            // writes 1.65 V. A parameter missing from parameter_map is skipped silently.
            long v = dv & 0xff;
            double vVolts = v * convRate;
            TextFieldConfig tfc;
            tfc = (TextFieldConfig) parameter_map.get(pName);
            if (tfc != null)
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
        }

        /**
         * Read voltage field from configuration text field, units of Volts
         *
         * @param  pName    parameter name
         * @param  convRate voltage dac conversion rate
         * @return voltage in binary
         */
        @SuppressWarnings("unchecked")
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc;
            tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());

            Object o = tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) o;
            if (vVolts != null) {
                // Clamping happens only when both limits are set, and the lower limit is checked
                // first. The clamped value is written back to the field so the display matches the
                // returned code.
                if (uL != null && lL != null) {
                    if (vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter((Object) lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if (vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter((Object) uL, Enums.eUnitVolt.Volts.toString());
                    }
                }
                // The cast truncates toward zero: 1.657 V with convRate 100 gives 165.7 and
                // returns 165. convRate multiplies here just as in setVoltTextField, so here it
                // means codes per volt, while there it means volts per code.
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * Set combo box configuration value
         *
         * @param dv    hex value from DAC
         * @param pName parameter key name in parameter_map
         */
        @SuppressWarnings("unchecked")
        void setComboBoxConfig(Long dv, String pName) {
            // The low 8 bits become the option index, so 0x103 selects option 3.
            Long v = dv & 0xff;
            ComboBoxConfig tfc;
            tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null)
                return;

            tfc.write_parameter(v, null);
        }

        /**
         * Get combo box configuration selected DAC value
         * @param pName parameter key name in parameter_map
         */
        @SuppressWarnings("unchecked")
        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc != null) {
                Object o = tfc.read_parameter(null);
                v = (Long) o;
            }
            // Null when the parameter is not in parameter_map; -1 when its combo box has nothing
            // selected.
            return v;
        }

        // Communication: response, mask, mask override

        String[] comm_response_list = {"Response", "RED:LATCH",
                "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked",
                "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked",
                "GRN:Unmasked", "Select all"};

        /**
         * This double-brace map is filled while this object's fields are initialised. The three
         * lists must therefore stay declared above it, or null would be stored. Each list's first
         * entry equals its key, e.g. "Mask" maps to {"Mask", ...}.
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put("Response", comm_response_list);
                put("Mask", comm_mask_list);
                put("Mask Override", comm_MORide_list);
            }
        };

        // Faults
        String[] faults_response_list = {
                "VO OV SE", "VO UV SE",
                "VO OV", "VO UV",
                "OC2", "OC1",
                "NOC", "ON FAULT", "FLT#"
        };

        String[] faults_mask_list = {
                "VO TRANS", "VO OOR", "CML", "MASK ALL",
                "VO OV SE", "VO UV SE",
                "VO OV", "VO UV",
                "OC2", "OC1",
                "NOC", "ON FAULT", "FLT#"
        };


        /**
         * Mask and Mask Override share the same array, so changing an entry changes both.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
            {
                put("Response", faults_response_list);
                put("Mask", faults_mask_list);
                put("Mask Override", faults_mask_list);

            }
        };

        String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";

        /**
         * OC_NOC in this list must keep matching the name checked in ComboBoxConfig, which widens
         * that value box.
         */
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";

        JFrame featurePopupFrame = null;

        // override from super class
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if (obj instanceof MouseEvent) {
                MouseEvent mEvt = (MouseEvent) obj;
                // The popup menu is built on the first click and reused afterwards. The window is
                // built on the first menu choice and later only made visible again.
                if (featurePopupMenu == null) {
                    featurePopupMenu = new JPopupMenu("");
                    JMenuItem title = new JMenuItem(display_name);
                    title.addActionListener((evt) -> {
                        if (featurePopupFrame == null) {
                            FeaturePanel panel = getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
                            panel.setPreferredSize(new Dimension(600, 700));
                            featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
                        } else
                            featurePopupFrame.setVisible(true);
                    });
                    featurePopupMenu.add(title);
                }
                featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
                // Returns null whether or not the event was a mouse event.
                return null;
            }
            return null;
        }

        public MonitorCtrlMonitor(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            jBDefaultView.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    defaultViewClicked(e);
                }
            });
        }
    }

    DeviceSysConfig deviceSysConfig = null;

    @Override
    public DeviceSysConfig getDeviceParaFeature() {
        // The instance stored in Feature_Map under strDevParaPanel is reused when present.
        // Otherwise a new one is created and cached only in this field.
        if (deviceSysConfig == null) {
            if (Feature_Map != null && Feature_Map.get(ISL70009GUICommonStrings.strDevParaPanel) != null)
                deviceSysConfig = (DeviceSysConfig) Feature_Map.get(ISL70009GUICommonStrings.strDevParaPanel);
            else
                deviceSysConfig = new DeviceSysConfig(ISL70009GUICommonStrings.strDevParaPanel);
        }
        return deviceSysConfig;
    }
    ISL70009Eval.SysConfig sysConfig = null;
    boolean isCeramic = false;
    /**
     * Panel that chooses the evaluation board system and the I2C address of each board role, and
     * turns that choice into parameter messages.
     */
    public class DeviceSysConfig  extends IFFeatureDef
    {
        String[] I2C_strAddr_list = ISL70009Eval.I2C_strAddr_list;
        String[] system_list = {"8 Phase EVB", "4 Phase EVB", "1 Phase 500KHz EVB"};
        String[] sys4_I2cAddr = {"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"};

        /**
         * The select-all and deselect-all buttons are hidden on this panel.
         */
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, DeviceSysConfig.this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        @Override
        public ParameterMessage[] getParameterMessages() {
            ParameterMessage[] pMsgs = null;

            // The first checked system entry selects the mode
            int systemModeId = 0;
            // The first checked system entry wins. At least one of the three must be checked,
            // because the index is used in system_list right after the loop.
            for (systemModeId = 0; systemModeId < system_list.length; systemModeId++) {
                String paraName = system_list[systemModeId];
                if (((CheckBox) parameter_map.get(paraName)).getSelect())
                    break;
            }

            ParameterMessage system_mode = new ParameterMessage("SYSTEM_MODE",
                    new ValueMessage(system_list[systemModeId],
                            system_list),
                    new ValueMessage(null, null));

            int idx;
            String paraName0;

            // The message count is 1 plus the addresses sent. 8 Phase sends the leader and three
            // followers (5 messages), 4 Phase sends the leader and one follower (3), and 1 Phase
            // sends only the leader (2).
            switch (systemModeId) {
                case 0:
                    pMsgs = new ParameterMessage[5];
                    ParameterMessage leader_addr, follower1_addr, follower2_addr, follower3_addr;
                    pMsgs[0] = system_mode;

                    // Parameters are keyed "system:role", e.g. "8 Phase EVB:Leader". The selected
                    // index goes straight into I2C_strAddr_list, so the combo options must follow
                    // that list's order.
                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    leader_addr = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[1];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower1_addr = new ParameterMessage(sys4_I2cAddr[1],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[2] = follower1_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[2];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower2_addr = new ParameterMessage(sys4_I2cAddr[2],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[3] = follower2_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[3];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower3_addr = new ParameterMessage(sys4_I2cAddr[3],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[4] = follower3_addr;
                    break;
                case 1:
                    pMsgs = new ParameterMessage[3];
                    pMsgs[0] = system_mode;

                    paraName0 = system_list[1] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage leader_addr4 = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr4;

                    paraName0 = system_list[1] + ":" + sys4_I2cAddr[1];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage follower1_addr4 = new ParameterMessage(sys4_I2cAddr[1],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[2] = follower1_addr4;
                    break;

                case 2:
                    pMsgs = new ParameterMessage[2];
                    pMsgs[0] = system_mode;

                    paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage leader_addr1 = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr1;
                    break;
            }

            return pMsgs;
        }
    }
}
