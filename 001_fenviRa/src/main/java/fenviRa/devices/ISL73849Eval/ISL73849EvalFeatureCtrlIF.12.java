package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;

import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL73849EvalFeatureCtrlIF   extends IFFeatureControl {
        
    /**
     * Stays null until assigned, and RadioButtonConfig dereferences it on every read and write.
     */
    ISL73849EvalEval myEval = null;
        
    public class EvalConfig extends IFFeatureDef{      
        /**
         * Chooses which PMBus device, through getPMBusStr(isMaster), the ON/OFF control reads and
         * writes.
         */
        boolean isMaster=true;
        

        /**
         * These names form the parameter_map keys and are also the keys of the bit location maps,
         * so the spelling must match in both places.
         */
        String [] faults_response_list =new String []{"VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};        
        String [] faults_mask_list = new String [] {"VO TRANS","VO OOR","CML","MASK ALL", "VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        
        /**
         * Entry 0 is the key prefix used for the fault buttons; the remaining entries are legend
         * text.
         */
        String [] comm_response_list = new String []{"Response", "RED:LATCH","GRN:HICCUP","Select all"};
        String [] comm_mask_list = new String [] {"Mask", "RED:Masked","GRN:Unmasked","Select all"};
           
       /**
        * A two-color toggle with no register access of its own; the fault helpers below pack its
        * state into register bits.
        */
       class SelectButton extends  IFParameterDef{
             public Color color_on=null;
             public Color color_off=null;
             
            public Object CheckActionPerformed(Object o) {
                return null;                
            }

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
            
            /**
             * The on/off state is kept only in the button's background color: on_color means on
             * and off_color means off.
             */
            public void setState (boolean bo){
                if (atom_list != null && !atom_list.isEmpty()){
                    JButton jb = (JButton)atom_list.get(0).atom_widget;
                    if (jb != null){
                        if (bo) jb.setBackground(on_color);
                        else jb.setBackground(off_color);
                    }
                }
                
            }
            
            /**
             * Returns null when the row has no atom or no widget, and callers then give up on the
             * whole register value.
             */
            public Boolean getState (){
                Boolean bo=null;
                 if (atom_list != null && !atom_list.isEmpty()){
                    JButton jb = (JButton)atom_list.get(0).atom_widget;
                    
                    if (jb != null){
                        bo =jb.getBackground().equals(on_color);                       
                    }
                }
                return  bo;
            }
            
            /**
             * Field initializers run before the constructor body, so off_color is already set when
             * the constructor paints the button in its off color.
             */
            Color on_color=Color.RED;
            Color off_color=Color.GREEN;
            
            public SelectButton(String name, String displayName, Color onColor, Color offColor){
                this.parameter_name = name;
                this.display_name = displayName;
                int offsetY=0;
                
                {// Toggle button
                    GUIAtom ga = new GUIAtom(this.parameter_name,this.display_name, GUICommonStrings.Widget_Type_Button );
                    ga.offsetX_in_grids=0;
                    ga.offsetY_in_grids=offsetY;
                    ga.height_in_grids=1;
                    ga.width_in_grids=1;

                    ((JButton)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter(){
                            @Override
                            public void mouseClicked(java.awt.event.MouseEvent e){
                                JButton jb = (JButton)ga.atom_widget;
                                // Any color other than off_color switches to off_color, so a click
                                // always leaves the button in one of the two known states.
                                if (jb.getBackground().equals(off_color)) jb.setBackground(on_color);
                                else jb.setBackground(off_color);
                            }
                    });
                    
                    ((JButton)ga.atom_widget).setPreferredSize(new Dimension(60,20));
                    ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                    ((JButton)ga.atom_widget).setBackground(off_color);
                    this.atom_list.add(ga);
                }
            }
        };
       
       /**
        * A labelled numeric field that converts between Volts and millivolts.
        */
       class TextFieldConfig  extends  IFParameterDef{
            @Override
            public Object read_parameter(String curUnit) {
                // Double.valueOf throws NumberFormatException on empty or non-numeric text.
                Double rv =  Double.valueOf(((JTextField)this.atom_list.get(1).atom_widget).getText()); 
                if( rv != null ){
                    value = rv ;
                    // The text field always holds the value in the stored unit, and any requested
                    // unit other than the stored one is treated as the other of Volts and
                    // millivolts. For example, a stored 1.2 V read as mV gives 1200.0, and a
                    // stored 850 mV read as V gives 0.85.
                    if (!curUnit.equals(unit)){
                        if (unit.equals(Enums.eUnitVolt.Volts.toString())){ // if unit is volt, show milliVolt;
                            rv = (Double)value * 1e3;
                        }
                        else{ // if unit is milliVolt, show volt;
                            rv = (Double)value / 1e3;
                        }                           
                    }                        
                }
                return rv;
            }

            @Override
            public int write_parameter(Object val, String curUnit) {
                // val arrives in curUnit and is converted into the stored unit before it is shown.
                // For example, with stored unit Volts, a val of 1500.0 mV becomes 1.5 and is shown
                // as "1.500". val must be a Double and curUnit must not be null.
                if (curUnit.equals(unit) ){ // if unit is default, value is displayed in text field;
                    value = val;
                }
                else{
                    if (unit.equals(Enums.eUnitVolt.Volts.toString())) // if unit is volt, show milliVolt;
                    value = (Double)val / 1e3;
                    else value = (Double)val * 1e3; // if milliVolts , show volts;
                }

                ((JTextField)this.atom_list.get(1).atom_widget).setText(String.format("%.3f",(Double)value));              
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
                       
            CommonDefs.ValueLimit upperLimit=null;
            CommonDefs.ValueLimit lowerLimit=null;
            String hintMsg = null;
            /**
             * Each limit keeps its own unit, and the tooltip is set only when both values are
             * Double. Index 1 is the text field added by the constructor.
             */
            public void setLimits (Object uVal, String uUnit, Object lVal, String lUnit){
                if (lowerLimit == null)
                    lowerLimit = new CommonDefs.ValueLimit();
                lowerLimit.value=lVal;
                lowerLimit.unit=lUnit;
                
                if (upperLimit == null)
                    upperLimit = new CommonDefs.ValueLimit();
                upperLimit.value=uVal;
                upperLimit.unit=uUnit;  
                if ((uVal instanceof Double && lVal instanceof Double)){
                    hintMsg = "Value needs to be <= "+String.format("%.3f",(Double)uVal)+" "+uUnit+" and >= "+String.format("%.3f",(Double)lVal)+" "+lUnit+"\n";
                    ((JTextField)this.atom_list.get(1).atom_widget).setToolTipText(hintMsg);
                }
            }
            
            /**
             * Returns the limit unchanged when the units match. Otherwise, asking for Volts
             * divides by 1000 (3300 mV becomes 3.3) and asking for mV multiplies by 1000. Any
             * other unit, or no limit set, gives null.
             */
            public Object getUpperLimit(String uUnit){
                Object rv = null;
                if (upperLimit != null){                
                    if (uUnit.equals(upperLimit.unit))
                        rv = upperLimit.value;
                    else {
                        if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                            rv = (Double)upperLimit.value / 1e3;
                        else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                            rv = 1e3*(Double)upperLimit.value;
                    }
                }
                return rv;
            }
            
            /**
             * This follows the same unit rules as getUpperLimit.
             */
            public Object getLowerLimit(String uUnit){
                Object rv = null;
               if (lowerLimit != null){                
                    if (uUnit.equals(lowerLimit.unit))
                        rv = lowerLimit.value;
                    else {
                        if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                            rv = (Double)lowerLimit.value / 1e3;
                        else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                            rv = 1e3*(Double)lowerLimit.value;
                    }
                }
                return rv;
            }
             
             /**
              * The atom order is fixed: 0 is the label, 1 the text field, and 2 the unit combo box
              * or unit label. Reading and writing rely on index 1. oVal must be a Double for the
              * initial %.3f text.
              */
             public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, String  sUnit, String[] sUnitList){
                this.parameter_name = name;
                this.display_name = displayName;
                this.value = oVal;
                this.unit = sUnit;
                this.unit_options = sUnitList;
                int offsetY=0;
                {// Label
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label );
                    ga.offsetX_in_grids=0;
                    ga.offsetY_in_grids=offsetY;
                    ga.height_in_grids=1;
                    ga.width_in_grids=1;
                    ga.setAnchor(java.awt.GridBagConstraints.LINE_END);
                    if (foreColor !=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                    if (bgColor !=null) ((JLabel)ga.atom_widget).setBackground(bgColor);

                    this.atom_list.add(ga);
                }   

                { // Value
                    GUIAtom ga = new GUIAtom(this.parameter_name+":Value",this.display_name, GUICommonStrings.Widget_Type_TextField );                   
                    ((JTextField) ga.atom_widget).setMinimumSize(new java.awt.Dimension (200,20));
                    ((JTextField) ga.atom_widget).setText(String.format("%.3f",(Double)oVal));
                    ga.offsetX_in_grids=1;
                    ga.offsetY_in_grids=offsetY;
                    ga.height_in_grids=1;
                    ga.width_in_grids=1;
                    this.atom_list.add(ga);                    
                }
                
                 {// Unit combo box
                    // A unit list takes precedence over a single unit; with neither, no unit atom
                    // is added and the row has only two atoms.
                    if (sUnitList !=null){
                        GUIAtom ga = new GUIAtom(this.parameter_name+":Unit",this.display_name, GUICommonStrings.Widget_Type_ComboBox );
                        ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel(this.unit_options));
                        if (this.unit!= null)
                            ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                        ga.offsetX_in_grids=2;
                        ga.offsetY_in_grids=offsetY;
                        ga.height_in_grids=1;
                        ga.width_in_grids=1;
                        this.atom_list.add(ga);
                    }
                    else if (sUnit!=null){
                        GUIAtom ga = new GUIAtom(this.parameter_name+":Unit", sUnit, GUICommonStrings.Widget_Type_Label );    
                        ((JLabel) ga.atom_widget).setText(this.unit);
                        ga.offsetX_in_grids=2;
                        ga.offsetY_in_grids=offsetY;                
                        ga.height_in_grids=1;
                        ga.width_in_grids=1;
                        if (foreColor !=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor !=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                        this.atom_list.add(ga);
                    }
                }               
            }
        }
       
       /**
        * A row whose value is the index of the selected option.
        */
       class ComboBoxConfig  extends  IFParameterDef{
            @Override
            public Object read_parameter(String unit) {
                Long v = null;
                // Returns the selected index as a Long rather than the option itself, or -1 when
                // nothing is selected.
                GUIAtom cob = this.atom_list.get(1); 
                if (cob !=null && cob.atom_widget instanceof  JComboBox){
                    v = (long)((JComboBox) cob.atom_widget).getSelectedIndex();
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only a Long index is accepted, and an Integer or any other type returns
                // EXCEPTION. An out-of-range index keeps the previous value, reselects it, and
                // still returns NORMAL.
                if (val != null && val instanceof Long){ 
                    int idx = (int) (long) (Long)val;
                    if ( idx >= 0 && idx < value_options.length)
                        this.value = value_options[idx];
                    ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(this.value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                else return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
            
            /**
             * Requires at least the label and the value combo box. The atom at index 2 must be a
             * combo box when unit_options is non-null and a label otherwise, matching how the row
             * was built.
             */
            public void setValues(Object val, Object[] val_options, String unt, String[] unt_options){
                if (this.atom_list != null && this.atom_list.size() > 1){
                    this.value = val;
                    this.value_options = val_options;
                    this.unit = unt;
                    this.unit_options = unt_options;
                    
                    { 
                        GUIAtom ga = this.atom_list.get(1);
                        ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel(this.value_options));
                        if (this.value!= null)
                            ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                    }
                    
                    if (this.atom_list.size() > 2){
                        GUIAtom ga = this.atom_list.get(2);
                        if (this.unit_options !=null){                            
                            ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel(this.unit_options));
                            if (this.unit!= null)
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                        }
                        else if (this.unit!= null)
                            ((JLabel) ga.atom_widget).setText(this.unit);
                    }
                }
            }
            
            /**
             * A unit shown as a label is not disabled; only its text is refreshed.
             */
            public void setEnable(boolean isEnable){
                 if (this.atom_list != null && this.atom_list.size() > 1){                  
                     {
                        GUIAtom ga = this.atom_list.get(1);
                        ((JComboBox) ga.atom_widget).setEnabled(isEnable);
                     }
                     if (this.atom_list.size() > 2){ // has unit
                        GUIAtom ga = this.atom_list.get(2);
                        if (this.unit_options !=null){                            
                            ((JComboBox) ga.atom_widget).setEnabled(isEnable);
                        }
                        else if (this.unit!= null)
                            ((JLabel) ga.atom_widget).setText(this.unit);
                    }
                 }
            }
 
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, 
                Object oVal, Object [] oValList,String  sUnit, String[] sUnitList){
                this.parameter_name = name;
                this.display_name = displayName;
                this.value = oVal;
                this.value_options = oValList;
                this.unit = sUnit;
                this.unit_options = sUnitList;
                int offsetY=0;
                {// Label
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label );
                    ga.offsetX_in_grids=0;
                    ga.offsetY_in_grids=offsetY;
                    ga.height_in_grids=1;
                    ga.width_in_grids=1;
                    if (foreColor !=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                    if (bgColor !=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    this.atom_list.add(ga);
                }
                
                {// Value combo box
                    GUIAtom ga = new GUIAtom(this.parameter_name+":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox );
                    ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel(this.value_options));
                    ((JComboBox) ga.atom_widget).setMinimumSize(new java.awt.Dimension (200,20));
                    if (this.value!= null)
                        ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                    ga.offsetX_in_grids=1;
                    ga.offsetY_in_grids=offsetY;
                    // The OC_TH value spans three grid columns, while other rows span one.
                    if (parameter_name.equals(ISL73849GUICommonStrings.OC_TH))
                        ga.width_in_grids=3;
                    else ga.width_in_grids=1;
                    ga.height_in_grids=1;
                    this.atom_list.add(ga);
                }
                 
                {// Unit combo box
                    if (sUnitList !=null){
                        GUIAtom ga = new GUIAtom(this.parameter_name+":Unit",this.display_name,GUICommonStrings.Widget_Type_ComboBox );
                        ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel(this.unit_options));
                        if (this.unit!= null)
                            ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                        ga.offsetX_in_grids=2;
                        ga.offsetY_in_grids=offsetY;
                        ga.height_in_grids=1;
                        ga.width_in_grids=1;
                        this.atom_list.add(ga);
                    }
                    else if (sUnit!=null){
                        GUIAtom ga = new GUIAtom(this.parameter_name+":Unit", sUnit, GUICommonStrings.Widget_Type_Label );                         
                        ((JLabel) ga.atom_widget).setText(this.unit);
                        ga.offsetX_in_grids=2;
                        ga.offsetY_in_grids=offsetY;                
                        ga.height_in_grids=1;
                        ga.width_in_grids=1;
                        if (foreColor !=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor !=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                        this.atom_list.add(ga);  
                    }
                    else{ // empty unit
                        GUIAtom ga = new GUIAtom(this.parameter_name+":Unit", sUnit, GUICommonStrings.Widget_Type_Label );                         
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids=2;
                        ga.offsetY_in_grids=offsetY;                
                        ga.height_in_grids=1;
                        ga.width_in_grids=1;                         
                        this.atom_list.add(ga);                         
                    }
                }               
            }
       }
       
       /**
        * An ON/OFF control bound to the OPERATION register.
        */
       class RadioButtonConfig  extends  IFParameterDef{  
            
            @Override
            public void setIsChecked(boolean isOn){
                if (atom_list != null && !atom_list.isEmpty()){
                    Object ob =this.atom_list.get(0);                    
                    if (ob !=null){
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if (obb !=null && obb instanceof JRadioButton){
                            ((JRadioButton) obb).setSelected(isOn);
                        }
                    }
                }
            }
            
            @Override
            public boolean getIsChecked(){
                if (atom_list != null && !atom_list.isEmpty()){
                    Object ob =this.atom_list.get(0);                    
                    if (ob !=null){
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if (obb !=null && obb instanceof JRadioButton){
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }
            
            @Override
            public Object read_parameter(String unit) {
                // Reads OPERATION from the PMBus device chosen by isMaster, and myEval must be
                // assigned first. A null result means the bus read failed.
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS =  (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)( myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster)));
                String rName="OPERATION";
                Long v=devPMBUS.getRegAccess().read_register_single(rName);
                if (v==null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }                        

                // Any non-zero OPERATION value counts as ON; the label turns green for ON and red
                // for OFF.
                if (v==0) this.value=Enums.eSwitch.OFF.toString();
                else this.value=Enums.eSwitch.ON.toString();                    
                ((JLabel) this.atom_list.get(1).atom_widget).setText(this.display_name +" "+ (String)this.value);
                ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected(v != 0);
                ((JLabel) this.atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red:Color.green);                    
                return this.value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // val must be one of the eSwitch strings; anything else returns EXCEPTION without
                // touching the bus.
                if (val instanceof String && Util.findStringInArray((String)val, Enums.eSwitch.ToStrings()) >=0 ){ 
                    this.value = val;
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS =  (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)( myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster)));
                    String rName="OPERATION";

                    // ON writes 0x2 and OFF writes 0x0.
                    long v = val.equals(Enums.eSwitch.ON.toString()) ? 0x2 : 0x0;
               
                    ((JLabel) this.atom_list.get(1).atom_widget).setText(this.display_name +" "+ (String)this.value);
                    ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected(v != 0);
                    ((JLabel) this.atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red:Color.green);
                    return devPMBUS.getRegAccess().write_register_single(rName, v);
                }
                else return CommonDefs.RETURN_VALUE.EXCEPTION;
            }


            @Override
            public void regOKActionPerformed() {
            }
            
            @Override
            public void command_read_all() {
            }
            
            public RadioButtonConfig(String name, String displayName, Object oVal){
                this.parameter_name = name;
                this.display_name = displayName;
                // The initial value is ON until read_parameter refreshes it from the device.
                this.value = Enums.eSwitch.ON.toString();
                this.value_options = Enums.eSwitch.ToStrings();
                int offsetY=0;                               
                {// RadioButton
                    GUIAtom ga= new GUIAtom(this.parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton );
                    ga.offsetX_in_grids=0;
                    ga.offsetY_in_grids=offsetY;
                    ga.height_in_grids=1;
                    ga.width_in_grids=1;
                    ga.setAnchor(java.awt.GridBagConstraints.LINE_END);
                    ((JRadioButton) ga.atom_widget).addActionListener(l -> {
                        JRadioButton jb = (JRadioButton) l.getSource();                    
                        String val;
                        if(jb.isSelected()) val=Enums.eSwitch.ON.toString();
                        else val=Enums.eSwitch.OFF.toString();
                        // Each click writes straight to the device; write_parameter does not use
                        // the unit argument.
                        write_parameter(val,null);
                    });
                    this.atom_list.add(ga);
                } 
                
                {// Label
                    GUIAtom ga = new GUIAtom(this.parameter_name+":Value", this.display_name, GUICommonStrings.Widget_Type_Label );
                     
                    ga.offsetX_in_grids=1;
                    ga.offsetY_in_grids=offsetY; 
                    ga.width_in_grids=1;
                    ga.height_in_grids=1;
                    ((JLabel) ga.atom_widget).setForeground(Color.BLACK);
                    this.atom_list.add(ga);
                }               
            }
       };
        /**
         * Buttons are looked up as "Response:" plus the fault name, e.g. "Response:OC1", and each
         * key must map to a SelectButton in parameter_map.
         */
        void setFaultResponse(Long regVal){
            for (int i =  0; i < faults_response_list.length;i++) {
                // A set bit means latch, shown in the on color (RED), and a clear bit means hiccup
                // (GREEN); for example, if OC1 maps to bit 3 and that bit is set, the OC1 button
                // turns red. regVal must not be null.
                boolean isLatch = (((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x1)  == 0x1);
                ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).setState(isLatch);
            }
        }
        
        Long getFaultResponse (){
            long rv = 0l;
            for (int i =  0; i < faults_response_list.length;i++) {
                Boolean isLatch = ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).getState();
                // One button with an unknown state makes the whole result null rather than a
                // partial value.
                if (isLatch == null) return  null;
                if (isLatch)
                    rv|=1<<fResponse_loc_map.get(faults_response_list[i]);
            }
            return rv;
        }
        
        /**
         * Buttons are looked up as "Mask:" plus the fault name, e.g. "Mask:VO TRANS"; a set bit
         * shows the on color, which the mask legend calls RED:Masked.
         */
        void setFaultMask(Long regVal){
            for (int i =  0; i < faults_mask_list.length;i++) {
                boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1)  == 0x1);
                ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).setState(isOn);
            }
        }
        
        Long getFaultMask (){
            long rv = 0l;
            for (int i =  0; i < faults_mask_list.length;i++) {
                Boolean isLatch = ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).getState();
                // One button with an unknown state makes the whole result null rather than a
                // partial value.
                if (isLatch == null) return  null;
                if (isLatch)
                    rv|=1<<fMask_loc_map.get(faults_mask_list[i]);
            }
            return rv;
        }        
    } ;  // EvalConfig   
}
