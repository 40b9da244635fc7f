package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/*
 *     Implements Monitor GUI panel elements and their actions for user command, display controlling
 *
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl
{
    /*
     *            Reference to sharing resources among all GUI components
     *
     * */
    public ISL70009Eval myEval;    // centralize all access key components

    public class GeneralCtrlMonitor extends IFFeatureDef
    {
        CommonFeatures.SimpleSelect deviceSel = null;
        JFrame deviceSelFrame = null;
        JPanel deviceSelPanel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;

        HashMap<String, GeneralControl> genCtrlMap = null;

        class ComboBoxConfig extends IFParameterDef
        {
            @Override
            public Object read_parameter(String unit)
            {
                Long v = null;

                GUIAtom val = atom_list.get(1);
                if (val != null && val.atom_widget instanceof JComboBox)
                {
                    // The selected index, not the item, is the parameter value. It is -1 when
                    // nothing is selected, and null if slot 1 is not a combo box.
                    v = Integer.valueOf(((JComboBox) val.atom_widget).getSelectedIndex()).longValue();
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only a Long is accepted; an Integer index returns EXCEPTION.
                if (val != null && val instanceof Long)
                {
                    // An index outside value_options leaves the previous value selected, yet
                    // NORMAL is still returned.
                    int idx = ((Long)val).intValue();
                    if (idx >= 0 && idx < value_options.length)
                        value = value_options[idx];
                    ((JComboBox)atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                else
                {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {}
            @Override
            public void command_read_all() {}

            /*
            *   ComboBoxConfig constructor
            *
            * @Note: null is legal value to be set.
            * @parameters
            *      name    :   parameter name
            *      displayName  :   name shown in the label
            *      foreColor  :   label foreground color, may be null
            *      bgColor    :   label background color, may be null
            *      oVal    :   default value
            *      oValList  :   list of values that can be selected
            *      sUnit   :   unit in the parameter
            *      sUnitList  :   list of units that can be selected
            *
            * @return:         None
            *
            */
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor,
                           Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                // atom_list order is fixed: label at 0, value combo at 1, unit widget at 2.
                // read_parameter and write_parameter depend on slot 1.
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                int offsetY = 0;

                // one of the default start level 1 GUI grid
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor!= null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!= null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null) {
                    ((JComboBox)ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // OC_NOC gets a three-grid-wide value combo; all other parameters get one grid.
                if (parameter_name.equals(GeneralCtrlMonitor.this.OC_NOC))
                    ga.width_in_grids = 3;  // used for special case
                else
                    ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                if (sUnitList != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                }
                else {
                    if (sUnit != null) {
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor!= null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor!= null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    }
                    else {
                        // With neither a unit list nor a unit, a hidden placeholder label still
                        // fills grid column 2, so every row has three atoms.
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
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

        class RadioButtonConfig extends IFParameterDef
        {
            @Override
            public void setIsChecked(boolean isOn) {
                if(atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if( ob != null ) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if( obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected( isOn );
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked() {
                if(atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if( ob != null ) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if( obb != null && obb instanceof JRadioButton) {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            @Override
            public Object read_parameter(String unit)
            {
                // The device is looked up as "PMBus:Commands:" plus this feature's name, so the
                // feature name must match a registered PMBus device.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+GeneralCtrlMonitor.this.feature_name);
                String rName = "OPERATION";
                Long v = devPMBUS.getRegAccess().read_register_single( rName );
                // A null read means the bus access failed. The widgets keep their previous state
                // and null is returned.
                if( v == null ) {
                    Util.errMsg( "Failed in I2C access!\n" );
                    return null;
                }
                // Zero reads as OFF and any nonzero value reads as ON.
                if( v == 0 )
                    value = Enums.eSwitch.OFF.toString();
                else
                    value = Enums.eSwitch.ON.toString();

                ((JButton)atom_list.get(1).atom_widget).setText( display_name+" "+value );
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v != 0);
                ((JButton)atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red : Color.green);

                return value ;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only the exact eSwitch strings are accepted. Anything else, including null,
                // returns EXCEPTION without touching the widgets or the device.
                if( val instanceof String && Util.findStringInArray( (String)val, Enums.eSwitch.ToStrings())>=0 ) {
                    value = val;
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+GeneralCtrlMonitor.this.feature_name);
                    String rName = "OPERATION";
                    // ON is written as 0x02 and OFF as 0x00, while reading treats any nonzero
                    // OPERATION value as ON. The radio button, button text and colour are updated
                    // before the register write, so they show the requested state even if the
                    // write then fails.
                    long v = ( val.equals( Enums.eSwitch.ON.toString() ) ) ? 0x02: 0x00;
                    ((JButton)atom_list.get(1).atom_widget).setText( display_name+" "+value );
                    ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v != 0);
                    ((JButton)atom_list.get(1).atom_widget).setBackground( v == 0 ? Color.red : Color.green );
                    // Returns the register write's own status, not NORMAL.
                    return devPMBUS.getRegAccess().write_register_single( rName, v );
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {}
            @Override
            public void command_read_all() {}

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;
                // The starting value is always ON; read_parameter replaces it with the device
                // state.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;

                // one of the default start level 1 GUI grid
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton)ga.atom_widget).addActionListener( (ActionEvent l) -> {
                    JRadioButton jb = (JRadioButton)(l.getSource());
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() :Enums.eSwitch.OFF.toString();
                    write_parameter( val, null );
                } );
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        void setVoltTextField( Long dv, String pName, double convRate )
        {
            // Only the low byte of dv is used, and dv must not be null. For example, 0x1A5 with
            // convRate 0.01 gives 0xA5 = 165, which is 1.65 V.
            long v = (dv)&0xff;
            double vVolts = v*convRate;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            // An unregistered parameter name is silently ignored.
            if (tfc != null ){
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            // pName must name a registered TextFieldConfig, or the limit lookups below fail on
            // null.
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) (tfc.getUpperLimit( Enums.eUnitVolt.Volts.toString() ));
            Double lL = (Double) (tfc.getLowerLimit( Enums.eUnitVolt.Volts.toString() ));
            Double vVolts = (Double)tfc.read_parameter( Enums.eUnitVolt.Volts.toString() );
            if (vVolts != null) {
                // Clamping happens only when both limits are set. A clamped value is also written
                // back into the field, so the display matches what is returned.
                if (uL != null && lL != null) {
                    if (vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if (vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                    }
                }
                // The fractional part is truncated, not rounded, so convRate here maps volts to a
                // code. For example, 1.657 V with convRate 100 gives 165.
                rv = (long)(vVolts*convRate);
            }
            return rv;
        }

        void setComboBoxConfig(Long dv, String pName)
        {
            // The low byte is used as the option index, so 0x103 selects index 3. dv must not be
            // null.
            Long v = (dv)&0xff;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null) return;
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            // Returns null when pName is not registered. It may return -1 when the combo box has
            // no selection.
            if (tfc != null )
                v = (Long)tfc.read_parameter(null);
            return v;
        }

        // extra string defs
        String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";
        /**
         * Parameter names that are configured through combo boxes in this panel.
         */
        String[] CoB_Config_names = { "OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation };

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
        JFrame featurePopupFrame = null;
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if(obj instanceof MouseEvent) {
                MouseEvent mEvt = (MouseEvent)obj;

                // pop up a menu with an option that opens this feature's configuration window
                if(featurePopupMenu == null) {
                    featurePopupMenu = new JPopupMenu("");
                    JMenuItem title = new JMenuItem(display_name);
                    title.addActionListener((java.awt.event.ActionEvent evt) -> {
                        // The configuration frame is created on first use and later just made
                        // visible again, so panel state is kept between openings.
                        if (featurePopupFrame == null) {
                            FeaturePanel panel = getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
                            panel.setPreferredSize(new Dimension(600, 700));
                            featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
                        } else {
                            featurePopupFrame.setVisible(true);
                        }
                    });
                    featurePopupMenu.add(title);
                }
                featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
                return null;
            }
            // Events that are not MouseEvents are ignored; the result is null in both cases.
            return null;
        }

        public GeneralCtrlMonitor(String name)
        {
            super( name );

            // "Leader" is always present. Follower entries depend on the system type, and keys
            // must match the names offered by deviceSel and the copy combos.
            genCtrlMap = new HashMap<String, GeneralControl>();
            genCtrlMap.put("Leader", new GeneralControl("Leader"));

            // The selection frame and navigation buttons exist only for multi-device systems. The
            // phase4 and phase8 branches below use deviceSelFrame, so they rely on this block
            // having run first.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID != ISL70009Eval.eSystemType.phase1) {
                deviceSelFrame = new JFrame();
                deviceSelButton = new JButton("select devices to display");
                deviceSelButton.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceSelPerformed(evt);
                });
                deviceNext = new JButton("Next>>");
                deviceNext.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceNextPerformed(evt);
                });
                devicePrev = new JButton("Prev<<");
                devicePrev.addActionListener((java.awt.event.ActionEvent evt) -> {
                    devicePrevPerformed(evt);
                });
                deviceCopy = new JButton("Copy selected from");
                deviceCopy.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceCopyPerformed(evt);
                });
            }

            // myEval is read from the enclosing instance, so it must be set before this class is
            // constructed.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID == ISL70009Eval.eSystemType.phase4) {
                genCtrlMap.put("Follower_1", new GeneralControl("Follower_1"));
                genCtrlMap.put("Follower_2", new GeneralControl("Follower_2"));
                genCtrlMap.put("Follower_3", new GeneralControl("Follower_3"));

                deviceCopySrc = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"});
                // The copy destination list has one more entry than the source list, "All".
                deviceCopyDst = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "All"});

                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"},
                        new boolean[]{true, true, true, true},
                        deviceSelFrame,
                        new CommonFeatures.ActionPerform() {
                            @Override
                            public Object onAction(Object ob) {
                                return GeneralCtrlMonitor.this.makeSelectedView(ob);
                            }
                        });
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 500));   // need to be adjusted based on number of selectable modules
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }

            else if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID == ISL70009Eval.eSystemType.phase8) {
                genCtrlMap.put("Follower_1", new GeneralControl("Follower_1"));
                genCtrlMap.put("Follower_2", new GeneralControl("Follower_2"));
                genCtrlMap.put("Follower_3", new GeneralControl("Follower_3"));
                genCtrlMap.put("Follower_4", new GeneralControl("Follower_4"));
                genCtrlMap.put("Follower_5", new GeneralControl("Follower_5"));
                genCtrlMap.put("Follower_6", new GeneralControl("Follower_6"));
                genCtrlMap.put("Follower_7", new GeneralControl("Follower_7"));

                deviceCopySrc = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"});
                deviceCopyDst = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7", "All"});

                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"},
                        new boolean[]{true, true, true, true, false, false, false, false},
                        deviceSelFrame,
                        new CommonFeatures.ActionPerform() {
                            @Override
                            public Object onAction(Object ob) {
                                return GeneralCtrlMonitor.this.makeSelectedView(ob);
                            }
                        });
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());

                deviceSelPanel.setPreferredSize(new Dimension(300, 700));   // need to be adjusted based on number of selectable modules
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;

            // sets control's own monitor enable/disable flag
            isMonitorSupported = false;
        }

    }   // end class GeneralCtrlMonitor


    public class FaultCtrlMonitor extends IFFeatureDef
    {
        HashMap<String, FaultConfig> faultCtrlMap = null;
        CommonFeatures.SimpleSelect deviceSel = null;
        JFrame deviceSelFrame = null;
        JPanel deviceSelPanel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;

        protected void deviceSelPerformed(ActionEvent evt) {
            if(deviceSelFrame != null && deviceSelPanel != null) {
                // The frame opens at the button's screen position. pack() runs after setVisible so
                // the frame is sized to the panel.
                deviceSelFrame.setLocation(deviceSelButton.getLocationOnScreen());
                deviceSelFrame.setVisible(true);
                deviceSelFrame.pack();
            }
        }

        protected void deviceNextPerformed(ActionEvent evt) {
            if(deviceSel != null) {
                // Shifts the selection window by one device, then CommOK applies it to the view.
                deviceSel.moveOneStep(true);
                deviceSel.CommOK();
            }
        }

        protected void devicePrevPerformed(ActionEvent evt) {
            if(deviceSel != null) {
                // Same as Next, but moves one device backwards.
                deviceSel.moveOneStep(false);
                deviceSel.CommOK();
            }
        }

        protected void deviceCopyPerformed(ActionEvent evt) {
            String src = deviceCopySrc.getSelectedItem().toString();
            String dst = deviceCopyDst.getSelectedItem().toString();
            if(!src.equals(dst) && dst.equals("All")) {}
        }

        @Override
        public Object updateParameters() {
            // Nothing is read when there is no device selector, as on single-device systems.
            if(deviceSel != null) {
                deviceSel.CommOK();
                String[] selNames = deviceSel.getSelectedSignals();
                if(selNames != null && selNames.length > 0 ) {
                    // Fault registers are read from the selected devices only while the monitor is
                    // off. Names with no FaultConfig are skipped.
                    if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                        for (int ii = 0; ii < selNames.length; ii++) {
                            if (faultCtrlMap.get(selNames[ii]) != null)
                                faultCtrlMap.get(selNames[ii]).readButtonClicked();
                        }
                    }
                }
            }
            return null;
        }

        public class FaultConfig extends IFFeatureDef
        {
            JButton jBRead = new JButton("Read");
            JButton jBWrite = new JButton("Write");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");
            String[] button_list = { "Read Fault", "Clear Fault", "Mask All", "Mask Override All" };
            String[] fault_status_list = { "Parity", "CONFIG Fault",
                    "CML", "OT",
                    "VO OV SE", "VO UV SE",
                    "SYNC Lost", "PVIN LDO",
                    "OC2", "OC1",
                    "NOC", "ON FAULT",
                    "FLTb" };

            String STR_SAlert_Pin = "SAlert Pin";

            // bit position of each fault status entry
            Map<String, Byte> fStatus_loc_map = new HashMap<>() {{
                put(fault_status_list[0], (byte) 15);
                put(fault_status_list[1], (byte) 13);
                put(fault_status_list[2], (byte) 12);
                put(fault_status_list[3], (byte) 9);
                put(fault_status_list[4], (byte) 8);
                put(fault_status_list[5], (byte) 7);
                put(fault_status_list[6], (byte) 6);
                put(fault_status_list[7], (byte) 5);
                put(fault_status_list[8], (byte) 4);
                put(fault_status_list[9], (byte) 3);
                put(fault_status_list[10], (byte) 2);
                put(fault_status_list[11], (byte) 1);
                put(fault_status_list[12], (byte) 0);
            }
            };


        }
    }
}
