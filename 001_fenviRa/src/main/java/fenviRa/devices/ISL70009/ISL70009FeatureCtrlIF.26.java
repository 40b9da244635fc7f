package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/**
 * Feature controls for the ISL70009 evaluation board. The inner feature classes reach the board
 * through myEval, so myEval must be assigned before any of them is constructed.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl{

    public ISL70009Eval myEval;//EVB

    MonitorPanel masterMonitorPanel = null;
    MonitorPanel slaveMonitorPanel = null;

    String strImonPinVolt = "IMON PIN Voltage";

    public class FaultCtrlMonitor extends IFFeatureControl.IFFeatureDef{

       
       CommonFeatures.SimpleSelect deviceSel = null;
       JFrame deviceSelFrame = null; //device selection frame
       JPanel deviceSelPanel = null; //device selection panel
       JButton deviceSelButton = null;
       JButton devicePrev = null;
       JButton deviceNext = null;
       JButton deviceCopy = null;
       JComboBox deviceCopySrc = null;//copy from: Leader or one of the followers
       JComboBox deviceCopyDst = null;//copy to: Leader, one of the followers, or "All"

       HashMap<String, FaultConfig> faultCtrlMap = null;
       JButton jBDefaultView = new JButton("Default View");

       /**
        * One on/off row made of two atoms: index 0 is the radio button and index 1 is a button
        * that shows the name and state. The methods below rely on that order.
        */
       class RadioButtonConfig extends IFFeatureControl.IFParameterDef
        {
            @Override
            public void regOKActionPerformed()
            { /* empty */ }
            @Override
            public void command_read_all()
            { /* empty*/ }

            /**
             * Does nothing unless the first atom holds a radio button.
             */
            @Override
            public void setIsChecked(boolean isOn)
            {
                if((atom_list != null) && (!atom_list.isEmpty()))
                {
                    Object ob = atom_list.get(0);
                    if(ob != null)
                    {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if((obb != null) && (obb instanceof JRadioButton))
                        {
                            ((JRadioButton)obb).setSelected(isOn);
                        }
                    }
                }
            }
            /**
             * Reports false when there is no radio button to read.
             */
            @Override
            public boolean getIsChecked()
            {
                if((atom_list != null) && (!atom_list.isEmpty()))
                {
                    Object ob = atom_list.get(0);
                    if(ob != null)
                    {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if((obb != null) && (obb instanceof JRadioButton))
                        {
                            return ((JRadioButton)obb).isSelected();
                        }
                    }
                }
                return false;
            }

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton)ga.atom_widget).addActionListener((ActionEvent l)
                        -> {
                            JRadioButton jb = (JRadioButton)l.getSource();
                            String val = jb.isSelected()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
                            write_parameter(val, null);
                        });
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
            @Override
            public Object read_parameter(String unit)
            {
                // The PMBus device is looked up by the name of the enclosing feature, not by this
                // parameter's name.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                String rName = ("OPERATION");
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }

                // Any nonzero OPERATION value counts as ON. The radio button, label and colour
                // (green ON, red OFF) are refreshed from the register.
                if(v == 0)
                    value = Enums.eSwitch.OFF.toString();
                else
                    value = Enums.eSwitch.ON.toString();

                ((JButton)atom_list.get(1).atom_widget).setText(display_name + " " + value);
                ((JRadioButton)atom_list.get(0).atom_widget).setSelected(v != 0);
                ((JButton)atom_list.get(1).atom_widget).setBackground(v==0?Color.red:Color.green);
                return value;
            }
            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only the eSwitch strings are accepted. Anything else, including non-String
                // values, returns EXCEPTION without touching the device.
                if((val instanceof String) && (Util.findStringInArray(((String)val), Enums.eSwitch.ToStrings()) >= 0))
                {
                    this.value = val;
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    String rName = "OPERATION";
                    // ON is written as 2 to OPERATION, OFF as 0
                    long v = val.equals(Enums.eSwitch.ON.toString())?2:0;
                    ((JButton)atom_list.get(1).atom_widget).setText(display_name + " " + value);
                    ((JRadioButton)atom_list.get(0).atom_widget).setSelected(v != 0);
                    ((JButton)atom_list.get(1).atom_widget).setBackground(v==0?Color.red:Color.green);
                    return devPMBUS.getRegAccess().write_register_single(rName, v);
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }//End of class RadioButtonConfig

        /**
         * Sets each response button from its bit in regVal. For example, 0x101 sets "VO OV SE"
         * (bit 8) and "FLT#" (bit 0) and clears all the others.
         */
        void setFaultResponse(Long regVal)
        {
            for (String faults_response_list1 : faults_response_list) {
                boolean isLatch = ((regVal >> (fResponse_loc_map.get(faults_response_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_response_list[0]+":"+faults_response_list1);
                tfc.setState(isLatch);
            }
        }

        /**
         * Builds the response register from the buttons, the reverse of setFaultResponse. If any
         * button has no state, the whole result is null rather than a partial value.
         */
        Long getFaultResponse()
        {
            long rv = 0;
            for (String faults_response_list1 : faults_response_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_response_list[0]+":"+faults_response_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fResponse_loc_map.get(faults_response_list1)));
                }
            }
            return rv;
        }

        /**
         * Uses the same bit layout as the response register, widened to 13 bits.
         */
        void setFaultMask(Long regVal)
        {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> (fMask_loc_map.get(faults_mask_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_mask_list[0]+":"+faults_mask_list1);
                tfc.setState(isOn);
            }
        }

        /**
         * Returns null as soon as any mask button has no state.
         */
        Long getFaultMask()
        {
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_mask_list[0]+":"+faults_mask_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fMask_loc_map.get(faults_mask_list1)));
                }
            }
            return rv;
        }

        /**
         * Same bits as setFaultMask, but it drives the "Mask Override" button group.
         */
        void setFaultMaskORide(Long regVal)
        {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> (fMask_loc_map.get(faults_mask_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list1);
                tfc.setState(isOn);
            }
        }

        /**
         * Returns null as soon as any override button has no state.
         */
        Long getFaultMaskORide()
        {
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fMask_loc_map.get(faults_mask_list1)));
                }
            }
            return rv;
        }

        /**
         * Only the low byte of dv is used. For example, dv = 0x1234 with convRate 0.01 gives 0x34
         * = 52, which is shown as 0.52 V. A parameter missing from parameter_map is skipped.
         */
        void setVoltTextField(Long dv, String pName, double convRate)
        {
            long v = dv & 0xff;
            double vVolts = v*convRate;
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            if(tfc != null)
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
        }
        /**
         * The entered voltage is clamped into the field's limits, and the clamped value is written
         * back to the field. Limits apply only when both are set. A null reading gives null.
         */
        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if(vVolts != null)
            {
                if((uL != null) && (lL != null) )
                {
                    if(vVolts < lL)
                    {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if(vVolts > uL)
                    {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                    }                
                }
                // This multiplies by convRate just as setVoltTextField does, so a round trip needs
                // the reciprocal rate here. For example, 0.52 V at 100 gives 52. The cast
                // truncates toward zero.
                rv = (long)((double)vVolts*convRate);
            }
            return rv;
        }
        /**
         * Only the low byte of dv is passed on. A name missing from parameter_map is ignored.
         */
        void setComboBoxConfig(Long dv, String pName)
        {
            Long v = dv & 0xff;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc == null) return;
            tfc.write_parameter(v, null);
        }
        /**
         * Returns null when the combo box is not in parameter_map.
         */
        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc != null)
                v = (Long) tfc.read_parameter(null);
            return v;
        }

        /**
         * Listed from the highest bit down, so entry i sits at bit 8 - i in fResponse_loc_map. Any
         * name added here also needs a map entry, or the bit lookup in setFaultResponse and
         * getFaultResponse unboxes null and throws.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        //bit position of each fault in the response register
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
         * Entry i sits at bit 12 - i. The last nine names and their order match
         * faults_response_list, so those faults use the same bit in the mask registers as in the
         * response register.
         */
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        //bit position of each fault in the mask registers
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
         * Element 0 of each of these lists is the prefix of the parameter_map keys, for example
         * "Response:VO OV". It is also the key in comm_name_map and fault_name_map.
         */
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put("Response", comm_response_list);
                put("Mask", comm_mask_list);
                put("Mask Override", comm_MORide_list);
            }
        };
        /**
         * Mask Override reuses the mask fault names, so its bit positions come from fMask_loc_map
         * as well.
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
        
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};
        //GUI related member variables
        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
        JFrame featurePopupFrame = null;
        
        /**
         * Every system type gets a "Leader" entry. Phase4 adds three followers and phase8 adds
         * seven. Any other type except phase1 gets the selection buttons but no selection panel.
         */
        public FaultCtrlMonitor(String name)
        {
            super(name);
                        
            this.faultCtrlMap = new HashMap<>();
            this.faultCtrlMap.put("Leader", new FaultConfig("Leader"));
            
            // Phase1 creates none of the device selection or copy controls, so those fields stay
            // null.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID != ISL70009Eval.eSystemType.phase1) {
                deviceSelFrame = new JFrame();
                deviceSelButton = new JButton("select devices to display");
                deviceSelButton.addActionListener((ActionEvent evt) -> {
                        deviceSelPerformed(evt);
                    });
                deviceNext = new JButton("Next>>");
                deviceNext.addActionListener((ActionEvent evt) -> {
                        deviceNextPerformed(evt);
                    });
                        
                devicePrev = new JButton("Prev<<");
                devicePrev.addActionListener((ActionEvent evt) -> {
                        devicePrevPerformed(evt);
                    });
                deviceCopy = new JButton("Copy selected from");
                deviceCopy.addActionListener((ActionEvent evt) -> {
                        deviceCopyPerformed(evt);
                    });
               
            }
            
            if (((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase4) {
                this.faultCtrlMap.put("Follower_1", new FaultConfig("Follower_1"));
                this.faultCtrlMap.put("Follower_2", new FaultConfig("Follower_2"));
                this.faultCtrlMap.put("Follower_3", new FaultConfig("Follower_3"));
                this.deviceCopySrc = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"});
                this.deviceCopyDst = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "All"});
                
                // Device names here must match the faultCtrlMap keys. In phase4, all four devices
                // start out displayed.
                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"}, 
                        new boolean[]{true, true, true, true}, deviceSelFrame, new CommonFeatures.ActionPerform()
                        {
                            @Override
                            public Object onAction(Object ob) { return makeSelectedView(ob);}
                        }
                );
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 500));
                // The selection frame starts hidden and is shown through deviceSelButton.
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            } else if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase8) {
                this.faultCtrlMap.put("Follower_1", new FaultConfig("Follower_1"));
                this.faultCtrlMap.put("Follower_2", new FaultConfig("Follower_2"));
                this.faultCtrlMap.put("Follower_3", new FaultConfig("Follower_3"));
                this.faultCtrlMap.put("Follower_4", new FaultConfig("Follower_4"));
                this.faultCtrlMap.put("Follower_5", new FaultConfig("Follower_5"));
                this.faultCtrlMap.put("Follower_6", new FaultConfig("Follower_6"));
                this.faultCtrlMap.put("Follower_7", new FaultConfig("Follower_7"));
                this.deviceCopySrc = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_5", "Follower_5", "Follower_6", "Follower_7"});
                this.deviceCopyDst = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_5", "Follower_5", "Follower_6", "Follower_7", "All"});
                
                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"}, 
                        new boolean[]{true, true, true, true, false, false, false, false}, deviceSelFrame, new CommonFeatures.ActionPerform()
                        {
                            @Override
                            public Object onAction(Object ob) { return makeSelectedView(ob);}
                        }
                );
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 700));
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }
            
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
    public class MonitorCtrlMonitor extends IFFeatureControl.IFFeatureDef{

        EvalMonitor teleMonitor = null;
                
        /**
         * Returns the first parameter whose key is a substring of paraName. HashMap order is
         * unspecified, so when several keys match, which one is returned is not fixed.
         */
        public IFFeatureControl.IFParameterDef getDisplayParameter(String paraName)
        {
            IFFeatureControl.IFParameterDef dPara = null;
            Map<String, IFParameterDef> dpMap = null;
            if(this.teleMonitor != null) {
                dpMap = this.teleMonitor.getParameterMap();
                // The IMON pin voltage entry is added into the map returned by
                // teleMonitor.getParameterMap(). A fresh map is made only when that returns null.
                if(this.teleMonitor.dispImonPinVolt != null) {
                    if(dpMap == null) dpMap = new HashMap<>();
                    dpMap.put(strImonPinVolt, this.teleMonitor.dispImonPinVolt);
                }
            }
            // Without a teleMonitor or any parameters, there is nothing to match.
            if(dpMap == null) return null;

            for(String sKey: dpMap.keySet())
            {
                if(paraName.contains(sKey))
                {
                    dPara = dpMap.get(sKey);
                    break;
                }
            }
            return dPara;
        }
        
        /**
         * These overrides pass through to teleMonitor and give null until teleMonitor is set.
         */
        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            if(this.teleMonitor != null)
                return this.teleMonitor.getParameterMap();
            else return null;
        }
        
        @Override
        public String[] getOrderedParaList(){
            if(this.teleMonitor != null)
                return this.teleMonitor.getOrderedDisplayList();
            else return null;           
        }
        
        @Override
        public Object readAll(Object ob){
            if(this.teleMonitor != null)
                return this.teleMonitor.readAll(ob);
            else return null;
        }
        
        @Override
        public Object updateParameters(){return null;}
        
        public class EvalMonitor extends IFFeatureControl.IFFeatureDef{

            boolean isMaster = true;

            boolean isMonitorOngoing() { return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn(); }

            /**
             * Chosen by isMaster, and either panel may still be null.
             */
            MonitorPanel getMonitorPanel(){ return isMaster?masterMonitorPanel:slaveMonitorPanel;}
        }
      
    }//End of class MonitorCtrlMonitor
    
}//End of class ISL70009FeatureCtrlIF
