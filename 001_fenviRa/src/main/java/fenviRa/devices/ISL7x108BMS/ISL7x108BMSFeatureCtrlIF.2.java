package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

    /**
     * Holds the per-parameter widget rows and the conversions between register values and GUI
     * state.
     */
    public class DemoConfig extends IFFeatureDef {

        /**
         * A ComboBoxConfig whose parameter name equals this string gets a three-column value box.
         */
        String OC_NOC = "OC_NOC";
        String display_name = "Open configure window";

        class TextFieldConfig extends IFParameterDef {

            @Override
            public Object read_parameter(String curUnit) {
                // The text must parse as a number, or Double.valueOf throws. value keeps the
                // number in the field's own unit. Only the returned rv is converted, e.g. "1.2" in
                // a Volts field asked for in millivolts returns 1200.0.
                Double rv = Double.valueOf(((JTextField) atom_list.get(1).atom_widget).getText());
                if (rv != null) {
                    value = rv;
                    if (!curUnit.equals(unit)) {
                        if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
                            //Convert to milliVolts
                            rv = ((Double) value) * 1000.0;
                        } else {
                            //Convert to Volts
                            rv = ((Double) value) / 1000.0;
                        }
                    }
                }
                return rv;
            }

            @Override
            public int write_parameter(Object val, String curUnit) {
                // val is taken in curUnit and stored in the field's unit, e.g. 2500.0 mV into a
                // Volts field stores 2.5. val must be a Double whenever the units differ.
                if (curUnit.equals(unit)) {
                    value = val;
                } else {
                    if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
                        //Convert to Volts
                        value = ((Double) val) / 1000.0;
                    } else {
                        //Convert to milliVolts
                        value = ((Double) val) * 1000.0;
                    }
                }
                ((JTextField) atom_list.get(1).atom_widget).setText(value.toString());
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            CommonDefs.ValueLimit upperLimit = null;
            CommonDefs.ValueLimit lowerLimit = null;
            String hintMsg = null;

            /**
             * Both limits are always stored, but the tooltip is set only when both values are
             * Doubles. With 4.2 V and 2.5 V it reads "Value needs to be <= 4.200 Volts and >=
             * 2.500 Volts". Requires the text field at atom_list index 1, so call it only after
             * construction.
             */
            public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {
                if (lowerLimit == null) {
                    lowerLimit = new CommonDefs.ValueLimit();
                }
                lowerLimit.value = lVal;
                lowerLimit.unit = lUnit;
                if (upperLimit == null) {
                    upperLimit = new CommonDefs.ValueLimit();
                }
                upperLimit.value = uVal;
                upperLimit.unit = uUnit;
                if (uVal instanceof Double && lVal instanceof Double) {
                    hintMsg = "Value needs to be <= " + String.format("%.3f", ((Double) uVal).doubleValue()) + " " + uUnit
                            + " and >= " + String.format("%.3f", ((Double) lVal).doubleValue()) + " " + lUnit + "\n";
                    ((JTextField) atom_list.get(1).atom_widget).setToolTipText(hintMsg);
                }
            }

            /**
             * Returns null when no limits were set, or when the requested unit matches neither the
             * stored unit nor a known voltage unit.
             */
            public Object getUpperLimit(String uUnit) {
                Object rv = null;
                if (upperLimit != null) {
                    if (uUnit.equals(upperLimit.unit)) {
                        rv = upperLimit.value;
                    } else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
                        rv = 1000.0 * (Double) (upperLimit.value);
                    } else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        rv = ((Double) upperLimit.value) / 1000.0;
                    }
                }
                return rv;
            }

            public Object getLowerLimit(String uUnit) {
                Object rv = null;
                if (lowerLimit != null) {
                    if (uUnit.equals(lowerLimit.unit)) {
                        rv = lowerLimit.value;
                    } else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
                        rv = 1000.0 * (Double) (lowerLimit.value);
                    } else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        rv = ((Double) lowerLimit.value) / 1000.0;
                    }
                }
                return rv;
            }

            /**
             * atom_list always holds the label at index 0 and the text field at index 1, which
             * read_parameter, write_parameter and setLimits rely on. A unit combo box or label is
             * added at index 2 only when unitOptions or curUnit is non-null. curVal must be
             * non-null.
             */
            public TextFieldConfig(String pName, String dState, Color foreColor, Color bkColor, Object curVal, String curUnit, String[] unitOptions) {
                parameter_name = pName;
                display_name = dState;
                value = curVal;
                unit = curUnit;
                unit_options = unitOptions;
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bkColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkColor);
                }
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
                ((JTextField) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JTextField) ga.atom_widget).setText(curVal.toString());
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);

                if (unitOptions != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else if (curUnit != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    if (foreColor != null) {
                        ((JLabel) ga.atom_widget).setForeground(foreColor);
                    }
                    if (bkColor != null) {
                        ((JLabel) ga.atom_widget).setBackground(bkColor);
                    }
                    atom_list.add(ga);
                }
            }
        }

        class ComboBoxConfig extends IFParameterDef {

            /**
             * Returns the selected index as a Long, or -1 when nothing is selected. The index
             * follows the order of value_options, so it is the code for the option.
             */
            @Override
            public Object read_parameter(String unit) {
                Long v = null;
                GUIAtom cob = atom_list.get(1);
                if (cob != null) {
                    if (cob.atom_widget instanceof JComboBox) {
                        v = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    }
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only a Long index is accepted. An index outside value_options leaves value as it
                // was, reselects it, and still returns NORMAL.
                if (val == null || !(val instanceof Long)) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                int idx = (int) (long) (Long) val;
                if (idx >= 0 && idx < value_options.length) {
                    value = value_options[idx];
                }
                ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Three atoms are always added, the last being a hidden "NA" label when there is no
             * unit. Index 1 is therefore always the value combo box. An OC_NOC row widens that
             * combo box to three grid columns.
             */
            public ComboBoxConfig(String pName, String dState, Color foreColor, Color bkColor, Object curVal, Object[] val_opt, String curUnit, String[] unitOptions) {
                parameter_name = pName;
                display_name = dState;
                value = curVal;
                value_options = val_opt;
                unit = curUnit;
                unit_options = unitOptions;
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bkColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkColor);
                }
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                if (parameter_name.equals(OC_NOC)) {
                    ga.width_in_grids = 3;
                } else {
                    ga.width_in_grids = 1;
                }
                ga.height_in_grids = 1;
                atom_list.add(ga);

                if (unitOptions != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else if (curUnit != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    if (foreColor != null) {
                        ((JLabel) ga.atom_widget).setForeground(foreColor);
                    }
                    if (bkColor != null) {
                        ((JLabel) ga.atom_widget).setBackground(bkColor);
                    }
                    atom_list.add(ga);
                } else {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText("NA");
                    ((JLabel) ga.atom_widget).setVisible(false);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                }
            }
        }

        /**
         * The checked state lives in the radio button at atom_list index 0. value holds an eSwitch
         * string that is only changed through write_parameter.
         */
        class RadioButtonConfig extends IFParameterDef {

            @Override
            public void setIsChecked(boolean b) {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected(b);
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked() {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            /**
             * Returns the stored ON/OFF string, not the live button state.
             */
            @Override
            public Object read_parameter(String unit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                if (val instanceof String) {
                    if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0) {
                        value = val;
                    } else {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * curVal is not used. value always starts as ON, whatever the button shows.
             */
            public RadioButtonConfig(String pName, String dState, Object curVal) {
                parameter_name = pName;
                display_name = dState;
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener(l -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = (jb.isSelected()) ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    write_parameter(val, null);
                });
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        /**
         * Bit N of regVal drives the "Response:<fault>" button whose bit is N in
         * fResponse_loc_map. Bits above 8 are ignored, and every fault name must have a registered
         * SelectButton.
         */
        void setFaultResponse(Long regVal) {
            for (String str : faults_response_list) {
                int loc = fResponse_loc_map.get(str).byteValue();
                boolean isLatch = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + str)).setState(isLatch);
            }
        };

        Long getFaultResponse() {
            long rv = 0;
            for (String str : faults_response_list) {
                int loc = fResponse_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + str)).getState();
                // A null state from any one button makes the whole register value null, so no
                // partial value is ever returned.
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    // The shift is done on an int, which holds because the largest response bit is
                    // 8. With only "VO OV SE" (bit 8) and "FLT#" (bit 0) latched, the result is
                    // 0x101 = 257.
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        void setFaultMask(Long regVal) {
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                boolean isOn = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + str)).setState(isOn);
            }
        };

        Long getFaultMask() {
            long rv = 0;
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + str)).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        /**
         * Uses the same fault names and bit positions as the mask. Only the key prefix differs,
         * "Mask Override:<fault>", so the two sets of buttons stay separate.
         */
        void setFaultMaskORide(Long regVal) {
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                boolean isOn = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + str)).setState(isOn);
            }
        };

        Long getFaultMaskORide() {
            long rv = 0;
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + str)).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        /**
         * Only the low 8 bits of dv are used, and convRate is volts per code here. With dv 0x150
         * and convRate 0.05, the code is 0x50 = 80, shown as 4.0 V.
         */
        void setVoltTextField(Long dv, String pName, double convRate) {
            long v = dv & 0xff;
            double vVolts = v * convRate;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            if (tfc != null) {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * pName must name a registered TextFieldConfig, and the field text must parse as a number.
         * convRate multiplies volts here, so it is the code-per-volt factor. With 20, 4.019 V
         * gives 80.38, and the cast truncates it to 80.
         */
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if (vVolts != null) {
                // Clamping happens only when both limits exist. The clamped value is also written
                // back, so the field shows what is actually returned.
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
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * Only the low 8 bits are used as an option index, and a name that is not registered is
         * ignored.
         */
        void setComboBoxConfig(Long dv, String pName) {
            Long v = dv & 0xff;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc != null) {
                v = (Long) tfc.read_parameter(null);
            }
            return v;
        }

        /**
         * List index i maps to bit (8 - i), so the first name is the highest bit.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        //Bit position of each fault in the response register
        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {
            {
                put(faults_response_list[0], (byte) 8);
                put(faults_response_list[1], (byte) 7);
                put(faults_response_list[2], (byte) 6);
                put(faults_response_list[3], (byte) 5);
                put(faults_response_list[4], (byte) 4);
                put(faults_response_list[5], (byte) 3);
                put(faults_response_list[6], (byte) 2);
                put(faults_response_list[7], (byte) 1);
                put(faults_response_list[8], (byte) 0);
            }
        };

        /**
         * Thirteen names for bits 12 down to 0. The last nine names carry the same bits as in the
         * response register.
         */
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        //Bit position of each fault in the mask registers
        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {
            {
                put(faults_mask_list[0], (byte) 12);
                put(faults_mask_list[1], (byte) 11);
                put(faults_mask_list[2], (byte) 10);
                put(faults_mask_list[3], (byte) 9);
                put(faults_mask_list[4], (byte) 8);
                put(faults_mask_list[5], (byte) 7);
                put(faults_mask_list[6], (byte) 6);
                put(faults_mask_list[7], (byte) 5);
                put(faults_mask_list[8], (byte) 4);
                put(faults_mask_list[9], (byte) 3);
                put(faults_mask_list[10], (byte) 2);
                put(faults_mask_list[11], (byte) 1);
                put(faults_mask_list[12], (byte) 0);
            }
        };

        /**
         * Element 0 is the prefix of every button key, e.g. "Response:VO OV". The rest are the
         * captions for that group.
         */
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put(comm_response_list[0], comm_response_list);
                put(comm_mask_list[0], comm_mask_list);
                put(comm_MORide_list[0], comm_MORide_list);
            }
        };
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
            {
                put(comm_response_list[0], faults_response_list);
                put(comm_mask_list[0], faults_mask_list);
                // Mask and Mask Override share one fault list, so they always show the same set of
                // faults.
                put(comm_MORide_list[0], faults_mask_list);
            }
        };

        /**
         * The array index is the code read and written by ComboBoxConfig, so the order must match
         * the register encoding. This applies to the lists below as well.
         */
        String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
        String[] UV_Limst_Values = {"94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%", "80.0%"};
        String[] OC1_OC2_NOC = {"OC1=75mV/OC2=100mV/NOC=-75mV", "OC1=80mV/OC2=100mV/NOC=-75mV", "OC1=85mV/OC2=100mV/NOC=-75mV", "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV", "OC1=40mV/OC2=50mV/NOC=-37mV", "OC1=42mV/OC2=50mV/NOC=-37mV", "OC1=45mV/OC2=50mV/NOC=-37mV"};
        String[] PWM_En_Values = {"Both OFF", "PWM1 Only", "PWM2 Only", "Both ON"};

    }

}
