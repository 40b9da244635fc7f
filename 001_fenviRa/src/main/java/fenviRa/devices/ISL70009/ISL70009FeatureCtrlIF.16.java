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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    public ISL70009Eval myEval;

    public class MonitorControl extends IFFeatureControl.IFFeatureDef {

        JButton jBDefaultView = new JButton("Default View");

        /**
         * Two-widget switch. atom_list index 0 is the radio button and index 1 is the labelled
         * button. The accessors below depend on that order.
         */
        class RadioButtonConfig extends IFParameterDef {

            public RadioButtonConfig(String name, String displayName, Object oVal) {
                parameter_name = name;
                display_name = displayName;
                // Starts as ON regardless of the device until read_parameter runs.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;
                // Every toggle of this radio button immediately writes OPERATION through
                // write_parameter.
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener((l) -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    this.write_parameter(val, null);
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

            @Override
            public void setIsChecked(boolean isOn) {
                // Does nothing if atom_list is empty or its first widget is not a JRadioButton.
                // getIsChecked returns false in the same cases.
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected(isOn);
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

            @Override
            public Object read_parameter(String unit) {
                // The PMBus device is looked up by "PMBus:Commands:" plus the owning feature's
                // name, so feature_name must match a registered device key.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorControl.this.feature_name);
                String rName = "OPERATION";

                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                // On a failed read this returns null and leaves value and the widgets as they
                // were.
                if (v == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
                // Any nonzero OPERATION value counts as ON, not just 0x02.
                if (v.longValue() == 0) {
                    value = Enums.eSwitch.OFF.toString();
                } else {
                    value = Enums.eSwitch.ON.toString();
                }
                ((JButton) atom_list.get(1).atom_widget).setText(this.display_name + " " + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v.longValue() == 0 ? false : true);
                ((JButton) atom_list.get(1).atom_widget).setBackground(v.longValue() == 0 ? Color.red : Color.green);
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only the exact strings from Enums.eSwitch.ToStrings() are accepted. Anything
                // else, including null, is rejected without touching the device.
                if (!(val instanceof String)) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                this.value = val;
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorControl.this.feature_name);
                String rName = "OPERATION";
                // The switch maps to fixed OPERATION values: ON writes 0x02 and OFF writes 0x00.
                // read_parameter treats any nonzero read as ON, so these two values must stay
                // distinguishable by zero versus nonzero.
                long v = val.equals(Enums.eSwitch.ON.toString()) ? 0x02L : 0x00L;
                ((JButton) atom_list.get(1).atom_widget).setText(this.display_name + " " + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v == 0 ? false : true);
                ((JButton) atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red : Color.green);
                // Returns the register write's result. Rejected input returns EXCEPTION earlier,
                // before value or the GUI changes.
                return devPMBUS.getRegAccess().write_register_single(rName, v);
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

        }

        /**
         * Each fault's bit, taken from fResponse_loc_map, sets its "Response:<fault>" button.
         * regVal must not be null because it is unboxed for the shift.
         */
        void setFaultResponse(Long regVal) {
            for (int i = 0; i < faults_response_list.length; ++i) {
                boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).setState(isLatch);
            }
        }

        /**
         * Builds the response register from the buttons. If any button state is undetermined
         * (null), the whole result is null rather than a partial value. For example, with only
         * "FLT#" and "VO OV SE" latched, bits 0 and 8 give 0x101.
         */
        Long getFaultResponse() {
            long rv = 0;
            for (int i = 0; i < faults_response_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    // Positions stay at or below 12, so an int shift cannot overflow here.
                    rv |= 1 << fResponse_loc_map.get(faults_response_list[i]);
                }
            }
            return rv;
        }

        /**
         * Reads from the "Mask:<fault>" buttons, using the 13-bit layout in fMask_loc_map.
         */
        void setFaultMask(Long regVal) {
            for (int i = 0; i < faults_mask_list.length; ++i) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        /**
         * With only "MASK ALL" set, bit 9 gives 0x200. Returns null if any button state is null.
         */
        Long getFaultMask() {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
                }
            }
            return rv;
        }

        /**
         * Same bit layout as the mask, but driven by the "Mask Override:<fault>" buttons.
         */
        void setFaultMaskORide(Long regVal) {
            for (int i = 0; i < faults_mask_list.length; ++i) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMaskORide() {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
                }
            }
            return rv;
        }

        /**
         * Only the low 8 bits are used, scaled by convRate. For example, dv 0x1A3 with convRate
         * 0.01 uses 0xA3 = 163, which gives 1.63 V. An unknown pName is ignored.
         */
        void setVoltTextField(Long dv, String pName, double convRate) {
            long v = dv & 0x0FFL;
            double vVolts = v * convRate;
            TextFieldConfig tfc = ((TextFieldConfig) this.parameter_map.get(pName));
            if (tfc != null) {
                tfc.write_parameter(Double.valueOf(vVolts), Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Clamps the entered voltage into the field's limits, and writes the clamped value back so
         * the GUI matches. Limits apply only when both exist. Returns null if the field holds no
         * value. pName must name an existing field.
         */
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc = ((TextFieldConfig) this.parameter_map.get(pName));

            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if (vVolts != null) {
                if ((uL != null) && (lL != null)) {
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
                // Multiplies by convRate, and the cast truncates toward zero. For example, 1.637 V
                // with convRate 100 gives 163.
                rv = Long.valueOf((long) (vVolts * convRate));
            }
            return rv;
        }

        /**
         * Passes the low 8 bits to the combo box. An unknown pName is ignored.
         */
        void setComboBoxConfig(Long dv, String pName) {
            Long v = dv & 0x0FFL;
            ComboBoxConfig tfc = ((ComboBoxConfig) this.parameter_map.get(pName));
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = ((ComboBoxConfig) this.parameter_map.get(pName));
            if (tfc != null) {
                v = (Long) tfc.read_parameter(null);
            }
            return v;
        }

        /**
         * Position in this list is only a key. The bit comes from fResponse_loc_map, where "VO OV
         * SE" is bit 8 down to "FLT#" at bit 0.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT",
            "FLT#"};
        Map<String, Byte> fResponse_loc_map = new HashMap() {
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

        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV",
            "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        /**
         * 13 mask bits, 12 down to 0. "Mask" and "Mask Override" share this map, so their bits
         * line up.
         */
        Map<String, Byte> fMask_loc_map = new HashMap() {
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
         * Element 0 is the prefix of parameter_map keys, as in "Response:FLT#". Elements 1 and 2
         * are the two state labels.
         */
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};

        Map<String, String[]> comm_name_map = new HashMap() {
            {
                put("Response", comm_response_list);
                put("Mask", comm_mask_list);
                put("Mask Override", comm_MORide_list);
            }
        };

        /**
         * "Mask" and "Mask Override" deliberately share faults_mask_list, matching the shared bit
         * map.
         */
        Map<String, String[]> fault_name_map = new HashMap() {
            {
                put("Response", faults_response_list);
                put("Mask", faults_mask_list);
                put("Mask Override", faults_mask_list);
            }
        };

        String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
        String[] UV_Limst_Values = {"75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"};
        /**
         * Indices 0 to 3 share OC2=100mV and NOC=-75mV. Indices 4 to 7 use the 50mV and -37mV set.
         */
        String[] OC1_OC2_NOC = {"OC1=75mV/OC2=100mV/NOC=-75mV", "OC1=80mV/OC2=100mV/NOC=-75mV", "OC1=85mV/OC2=100mV/NOC=-75mV", "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV", "OC1=40mV/OC2=50mV/NOC=-37mV", "OC1=42mV/OC2=50mV/NOC=-37mV", "OC1=45mV/OC2=50mV/NOC=-37mV"};

        String[] PWM_En_Values = {"Both OFF", "PWM1 Only", "PWM2 Only", "Both ON"};

        /**
         * Index 7 is 0.5 ms, so time does not rise with index across the whole list.
         */
        String[] SS_Time_Values = {"1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"};

        String[] VOUT_TRANS_RATE = {"12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms", "400 mV/ms", "800 mV/ms", "1600 mV/ms",
            "3200 mV/ms", "5333 mV/ms", "8000 mV/ms"};

        String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";
        String[] CoB_Config_names = new String[]{"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
        JFrame featurePopupFrame = null;

        /**
         * Anything other than a MouseEvent is ignored. The menu is built once and reused on later
         * clicks.
         */
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if (!(obj instanceof MouseEvent)) {
                return null;
            }
            MouseEvent mEvt = (MouseEvent) obj;
            if (featurePopupMenu == null) {
                featurePopupMenu = new JPopupMenu("");
                JMenuItem title = new JMenuItem(display_name);
                title.addActionListener((evt) -> {
                    // The configure frame is created on first use and only re-shown afterwards, so
                    // its panel is built once.
                    if (featurePopupFrame == null) {
                        FeaturePanel panel = this.getMyPanel(ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI());
                        // The preferred size is set before the frame is created so that the popup
                        // has a usable size.
                        panel.setPreferredSize(new Dimension(600, 700));
                        featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(),
                                panel.getHeight()); 
                    } else {
                        featurePopupFrame.setVisible(true);
                    }
                }
                );
                featurePopupMenu.add(title);
            }
            featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
            return null;
        }

        /**
         * The feature is read/write and public, with monitoring disabled.
         */
        public MonitorControl(String name) {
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

    public class GeneralCtrlMonitor extends IFFeatureControl.IFFeatureDef {
        
        HashMap<String, GeneralControl> genCtrlMap = null;
        CommonFeatures.SimpleSelect deviceSel = null;
        JFrame deviceSelFrame = null;
        JPanel deviceSelPanel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;
        
        /**
         * The selection window opens at the select button and needs both frame and panel to exist.
         */
        protected void deviceSelPerformed(java.awt.event.ActionEvent evt) {
            if ((deviceSelFrame != null) && (deviceSelPanel != null)) {
                deviceSelFrame.setLocation(deviceSelButton.getLocationOnScreen());
                deviceSelFrame.setVisible(true);
                deviceSelFrame.pack();
            }
        }
        
        /**
         * Steps the selection forward, then commits it with CommOK so that the change takes
         * effect. devicePrevPerformed mirrors this.
         */
        protected void deviceNextPerformed(java.awt.event.ActionEvent evt) {
            if (deviceSel != null) {
                deviceSel.moveOneStep(true);
                deviceSel.CommOK();
            }
        }
        
        protected void devicePrevPerformed(java.awt.event.ActionEvent evt) {
            if (deviceSel != null) {
                deviceSel.moveOneStep(false);
                deviceSel.CommOK();
            }
        }
        
        protected void deviceCopyPerformed(java.awt.event.ActionEvent evt) {
            String src = deviceCopySrc.getSelectedItem().toString();
            String dst = deviceCopyDst.getSelectedItem().toString();
            if (!src.equals(dst)) {
                if (dst.equals("All")) {
                    
                }

            }
        }
        
        public IFFeatureControl.IFParameterDef getDisplayParameter(String paraName) {
            Map<String, IFFeatureControl.IFParameterDef> dpMap = null;
            IFFeatureControl.IFParameterDef dPara = null;
            for (String sKey : dpMap.keySet()) {
                if (paraName.contains(sKey)) {
                    dPara = dpMap.get(sKey);
                    break;
                }
            }
            return dPara;
        }
        
        /**
         * Reads the selected devices only while the global monitor is off, so it does not compete
         * with monitoring. Names without a GeneralControl are skipped. Always returns null.
         */
        @Override
        public Object updateParameters() {
            if (deviceSel != null) {
                deviceSel.CommOK();
                String[] selNames = deviceSel.getSelectedSignals();
                if ((selNames != null) && (selNames.length > 0)) {
                if ((!ISL70009FeatureCtrlIF.this.myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        for (int ii = 0; ii < selNames.length; ii++) {
                            if (genCtrlMap.get(selNames[ii]) != null) {
                                genCtrlMap.get(selNames[ii]).readSelectedClicked();
                            }
                        }
                    }
                }                 
            }
            return null;
        }

        public class GeneralControl extends IFFeatureControl.IFFeatureDef {
            
            JLabel jLDevAddr = new JLabel("Device Address");
            JComboBox jCobDevAddr = new JComboBox<>();
            
            JButton jBSelectAll = new JButton("Select All");
            JButton jBDeselectAll = new JButton("Deselect All");
            JButton jBWriteSelect = new JButton("Write Selected");
            JButton jBReadSelect = new JButton("Read Selected");
            
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");
            
        String[] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%",
            "117.5%", "120.0%", "125.0%"};
        /**
         * Ordered from high to low, unlike UV_Limst_Values, so the same index means a different
         * percentage in each list.
         */
        String[] UV_Limit_Values = {"94.0%", "92.0%", "90.0%", "88.0%", "86.0%",
            "84.0%", "82.0%", "80.0%"};

        String STR_WRT_Protect = "WRITE_PROTECT(0x10)";
    String STR_VOUT_OV_Limit = "VOUT_OV_LIMIT(0xE3)";
    String STR_VOUT_UV_Limit = "VOUT_UV_LIMIT(0xE4)";
    String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";

    String STR_SCAN_CTRL = "SCAN_CTRL(0xE9)";
        String STR_SCAN_Command_En = "Scan Command Enable";
        String STR_SCAN_Period = "Scan Period";
        String STR_Averaging_En = "Averaging Enable";
        String STR_Sample_Size_Average = "Sample Size Average";
        String STR_ConfPin_Scan_En = "Config Pin Scan Enable";

    String STR_CLK_CTRL = "SCAN_CLK_CTRL(0xEA)";
        String STR_SCAN_CLK_Enable = "Scan Clock Enable";
        String STR_SCAN_Period_Scalar = "Scan Period Scalar";

    String STR_DEVICE_FOLLOWER = "SET_FOLLOWER(0xF8)";

        String[] Options_WRT_Protect = {"<html>Enable all</html>",
            "<html>WRT_PROTECT and<br>OPERATION only</html>",
            "<html>WRT_PROTECT only</html>"
        };
        /**
         * 64 to 512 ms in 64 ms steps, matching the "64-512 msec range" scalar option.
         */
        String[] Options_SCAN_Period_CLK1 = {
            "64 mSec",
            "128 mSec",
            "192 mSec",
            "256 mSec",
            "320 mSec",
            "384 mSec",
            "448 mSec",
            "512 mSec"
        };
        /**
         * 8 to 56 ms in 8 ms steps, matching the "8-56 msec range" option. The eighth entry is a
         * single scan, not 64 ms.
         */
        String[] Options_SCAN_Period_CLK0 = {
            "8 mSec",
            "16 mSec",
            "24 mSec",
            "32 mSec",
            "40 mSec",
            "48 mSec",
            "56 mSec",
            "Single Scan"
        };
        String[] Options_Sample_Size_Average = {
            "2 measurements",
            "4 measurements",
            "8 measurements",
            "16 measurements"
        };

        String[] Options_SCAN_Period_Scalar = {
            "8-56 msec range",
            "64-512 msec range"
        };

        String[] Options_SCAN_Command_En = {
            "SCAN disabled",
            "SCAN enabled"
        };

        String[] Options_Averaging_En = {
            "Averaging disabled",
            "Averaging enabled"
        };

        String[] Options_ConfPin_Scan_En = {
            "Disabled in SCAN",
            "Enabled in SCAN"
        };

        String[] Options_SCAN_CLK_Enable = {
            "ADC CLK Off",
            "ADC CLK On"
        };

        String[] Options_DEVICE_FOLLOWER = {
            "Leader",
            "Follower"
        };

            
        }


    }

}
