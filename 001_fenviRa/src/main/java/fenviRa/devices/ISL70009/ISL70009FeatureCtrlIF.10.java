package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;
import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    /**
     * The nested panels use this for register and pin access, so it must be set before any Read,
     * Write or fault action.
     */
    public ISL70009Eval myEval;
    
    /**
     * The SAlert state is read through this, but it is driven High through myEval's pin control.
     */
    public ISL70009PinCtrlIF myPinCtrl;

    public class MonitorControl 
            extends IFFeatureControl.IFFeatureDef {

        /**
         * These two general panels are both driven by the Read Selected button.
         */
        GeneralControl genCtrl = null;
        GeneralControl genCtrlUnPack = null;
        String display_name = "Open configure window";

        @SuppressWarnings("CallToPrintStackTrace")
        public class GeneralControl extends IFFeatureControl.IFFeatureDef {

            // Panel Configuration
            JComboBox jCobDevAddr = new JComboBox();
            // Buttons for the "Panel Configuration" section            
            JButton jBSelectAll = new JButton("Select All");
            JButton jBDeselectAll = new JButton("Deselect All");
            JButton jBWriteSelect = new JButton("Write Selected");
            JButton jBReadSelect = new JButton("Read Selected");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

            /**
             * This is matched with contains() against display names, not parameter names.
             */
            String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";
            
            String STR_SCAN_Period = "Scan Period";
            String STR_SCAN_Period_Scalar = "Scan Period Scalar";
            /**
             * Both period lists must stay the same length and index-aligned, because the scalar
             * listener carries the selected index across them. Entries 0 to 6 of CLK1 are eight
             * times the CLK0 entries, and entry 7 is "Single Scan" only under CLK0.
             */
            String [] Options_SCAN_Period_CLK1 = {"64 mSec","128 mSec","192 mSec","256 mSec","320 mSec","384 mSec","448 mSec","512 mSec"};
            String [] Options_SCAN_Period_CLK0 = {"8 mSec","16 mSec","24 mSec","32 mSec","40 mSec","48 mSec","56 mSec","Single Scan"};
            class ParameterConfig extends IFFeatureControl.IFParameterDef {
                
                public Object checkBoxValueActionPerformed(java.awt.event.ActionEvent evt) {
                        // Only combo-box events are handled, and the return value is always null.
                        if(evt==null || !(evt.getSource() instanceof JComboBox)) return null;
                        JComboBox currCob = (JComboBox) evt.getSource();
                        //<editor-fold defaultstate="collapsed" desc="Scan Period Scalar">
                        if(parameter_name.equals(STR_SCAN_Period_Scalar)) {
                            // Switching the scalar swaps the Scan Period option list but keeps the
                            // selected index. Index 2 reads "24 mSec" under CLK0 and "192 mSec"
                            // under CLK1. Scalar index 0 selects the CLK0 list and any other index
                            // selects CLK1.
                            ParameterConfig scanPeriod = (ParameterConfig) GeneralControl.this.parameter_map.get(STR_SCAN_Period);
                            GUIAtom cob = scanPeriod.atom_list.get(1);
                            int v = -1;
                            if(cob!=null && cob.atom_widget!=null 
                                    && cob.atom_widget instanceof JComboBox) {                                
                                JComboBox spCob = (JComboBox) cob.atom_widget;
                                v = spCob.getSelectedIndex();
                                spCob.setModel(new javax.swing.DefaultComboBoxModel(
                                        (currCob.getSelectedIndex()==0)?Options_SCAN_Period_CLK0:Options_SCAN_Period_CLK1));
                                // Both lists have eight entries, so any index carries over. An
                                // index of -1 clears the selection.
                                spCob.setSelectedIndex(v);
                            }
                        }    
                        //</editor-fold>                        
                    return null;
                }
                                
                /**
                 * Widgets go in one row, in column order: checkbox or name label, then value,
                 * unit, Read and Write. Other methods rely on atom_list index 0 being the selector
                 * and index 1 the value widget.
                 */
                public ParameterConfig(String name, String display_name
                        ,Color fore_color, Color bg_color
                        ,Object oVal, Object[] oValList
                        ,String sUnit, String[] sUnitList
                        ,boolean with_checkbox
                        ,boolean with_value, boolean cob_type)
                {
                    this.parameter_name = name;
                    this.display_name = display_name;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    // the first column is the checkbox (optional)
                    if(with_checkbox) {
                        //JCheckBox chb to selected or not
                        ga = new GUIAtom(this.parameter_name, this.display_name
                                , GUICommonStrings.Widget_Type_CheckBox);

                        ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1; ga.width_in_grids = 1;
                        ((JCheckBox)ga.atom_widget).setSelected(true);
                    }
                    else {
                        //JLable "NAME"
                        ga = new GUIAtom(this.parameter_name, this.display_name
                                , GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1; ga.width_in_grids = 1;
                        if(fore_color!=null)
                            ((JLabel)ga.atom_widget).setForeground(fore_color);
                        if(bg_color!=null)
                            ((JLabel)ga.atom_widget).setBackground(bg_color);
                    }
                    atom_list.add(ga);
                    offsetX++;
                    // JCombobox/JTextField VALUE
                    if(with_value)
                    {
                        if(cob_type) {
                            //JCombobox sVal
                            ga = new GUIAtom(this.parameter_name+":Value", this.display_name
                                    , GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(
                                    new javax.swing.DefaultComboBoxModel(value_options));

                            ((JComboBox)ga.atom_widget).setPreferredSize(new java.awt.Dimension(180,50));
                            // Only the Scan Period Scalar combo gets a listener, because its
                            // choice changes the Scan Period options.
                            if(parameter_name.equals(STR_SCAN_Period_Scalar)) {
                                ((JComboBox)ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                                    public void actionPerformed(java.awt.event.ActionEvent evt) {                                            
                                        checkBoxValueActionPerformed(evt);
                                    }                                        
                                });
                            }                                        
                            if(value!=null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(value);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1; ga.height_in_grids = 1;
                        }
                        else {
                            //JTextField sVal                            
                            ga = new GUIAtom(this.parameter_name+":Value", this.display_name
                                    ,GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField)ga.atom_widget).setPreferredSize(new java.awt.Dimension(180,30));
                            // The match is made on display_name, so ADC_ACQ_TIME rows must keep
                            // "ADC_ACQ_TIME(0xE6)" in their display name.
                            if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                ((JTextField)ga.atom_widget).setToolTipText("Input should be in the range of [2.0,64.0) uSec (micro seconds)");
                            }
                            ((JTextField)ga.atom_widget).setFont(new java.awt.Font("Arial", 1, 14));                                    
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1; ga.height_in_grids = 1;
                        }
                        // add to the list
                        atom_list.add(ga);
                        offsetX++;
                        //JCombobox sUnit                                        
                        if(sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name+":Unit", this.display_name
                                , GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(
                                    new javax.swing.DefaultComboBoxModel(unit_options));
                            if(unit != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            atom_list.add(ga);
                        }
                        //JLabel sUnit
                        else {
                            // A unit column is always added, even as a hidden "NA" label, so the
                            // atom count and the Read/Write columns stay the same for every row.
                            if(sUnit != null) {
                                ga = new GUIAtom(this.parameter_name+":Unit", sUnit
                                    , GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText(unit);                                
                                ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1; ga.width_in_grids = 1;
                                if(fore_color!=null)
                                    ((JLabel)ga.atom_widget).setForeground(fore_color);
                                if(bg_color!=null)
                                    ((JLabel)ga.atom_widget).setBackground(bg_color);
                            }
                            else {
                                //null and unit_options==null
                                ga = new GUIAtom(this.parameter_name+":Unit", sUnit
                                    , GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText("NA");
                                ((JLabel)ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1; ga.width_in_grids = 1;
                            }
                            atom_list.add(ga);
                        }
                        offsetX++;
                        //JButton "read" value
                        //<editor-fold defaultstate="collapsed" desc="buttons for read/write">
                        {
                            //read button
                            ga = new GUIAtom(this.parameter_name, STR_Read
                                    , GUICommonStrings.Widget_Type_Button);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            ((JButton)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                                public void mouseClicked(java.awt.event.MouseEvent e) {
                                    readRegister();
                                }
                            });
                            atom_list.add(ga);
                            ++offsetX;
                        }    
                        {
                            //write button
                            ga = new GUIAtom(this.parameter_name, STR_Write
                                    , GUICommonStrings.Widget_Type_Button);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            ((JButton)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                                public void mouseClicked(java.awt.event.MouseEvent e) {
                                    writeRegister();
                                }
                            });
                            atom_list.add(ga);
                            ++offsetX;
                        }                     
                        //</editor-fold>
                    }
                }

                @Override
                public void regOKActionPerformed() {
                }
                
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // This returns the selected index, not the item, and the unit argument is
                    // ignored. It needs the value widget at index 1, so it suits only parameters
                    // built with with_value. An empty selection gives -1.
                    GUIAtom cob = this.atom_list.get(1);
                    if( cob!=null && cob.atom_widget!=null 
                            && cob.atom_widget instanceof JComboBox) {
                        v = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // Only a Long is accepted, and it is taken as an index into value_options. An
                    // out-of-range index keeps the previous value and reselects it, and still
                    // returns NORMAL.
                    if(val != null && (val instanceof Long))
                    {
                        int idx = (int) ((Long)val).longValue();
                        if(idx >= 0 && idx < this.value_options.length)
                            value = this.value_options[idx];                            
                        ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void command_read_all() {
                    
                }
                
                public void readRegister() {                                    
                    // Parameters without an entry in regMap have no register, so Read and Write do
                    // nothing for them.
                    String regName = regMap.get(parameter_name);
                    if(regName == null) return;                    
                    
                    // The register device is looked up under "PMBus:Commands:" plus the feature
                    // name.
                    Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name)
                            .getRegAccess().read_register_single(regName);
                    if(rv != null && this.atom_list != null && this.atom_list.size() > 1) {
                        GUIAtom gat = this.atom_list.get(1);
                        Object wgt = gat.atom_widget;
                        switch(wgt) {                            
                            case JComboBox jCob
                                -> {                                    
                                    // A register value outside the option list leaves the combo
                                    // selection unchanged.
                                    if(rv >= 0 && rv < jCob.getItemCount()) {
                                        jCob.setSelectedIndex((int)rv.longValue());
                                    }
                                }
                            case JTextField jTf
                                 -> {                                     
                                    if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                        // The raw ADC_ACQ_TIME value counts half-microseconds, so
                                        // it is halved for display; raw 5 shows as "2.500". The
                                        // tooltip range [2.0,64.0) uSec corresponds to raw values
                                        // 4 to 127.
                                        double dv = (double) (rv.longValue()/2.0);                                        
                                        jTf.setText(String.format("%.3f",dv));
                                    }
                                    else jTf.setText(Long.toString(rv));                                        
                                }
                            default -> {
                            }
                        }
                    }
                }
                
                public void writeRegister() {                                                        
                    String regName = regMap.get(parameter_name);
                    if(regName == null) return;                    
                    
                    try {
                        if(this.atom_list != null && atom_list.size() > 1) {
                            Long rv = null;
                            GUIAtom gat = this.atom_list.get(1);
                            Object wgt = gat.atom_widget;
                            switch(wgt) {
                                case JComboBox jCob
                                    -> { rv = (long) jCob.getSelectedIndex(); }
                                case JTextField jTf
                                    -> {
                                        if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                            // This is the inverse of the halving in readRegister.
                                            // The long cast truncates, so "2.3" becomes 4.6 and
                                            // then 4, which reads back as "2.000". Non-numeric
                                            // text throws here and is reported by the catch below.
                                            rv = (long) (2.0*Double.valueOf(jTf.getText()));
                                        }
                                        else rv = Long.valueOf(jTf.getText());
                                    }
                                default -> {
                                }
                            }
                            // The write goes through write_register_single_protected, which needs
                            // the ISL70009PMBUSActions cast. Nothing is written when the widget is
                            // neither a combo nor a text field.
                            if(rv != null) {                                
                                ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+feature_name)
                                    .getRegAccess()).write_register_single_protected(regName,rv);
                            }                                
                        }                        
                    } catch(Exception e) {                        
                        Util.errMsg("Failed in writeRegister! NOTE: value input has to be integer! Error: "
                                +e.toString()+"\n");
                    }
                }

                /**
                 * This acts only on rows built with a checkbox. Label rows are left unchanged.
                 */
                public void setSelected(boolean isSelected) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        GUIAtom curGa = atom_list.get(0);
                        if (curGa.atom_widget instanceof javax.swing.JCheckBox) {
                            ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                        }
                    }
                }

                /**
                 * This returns null, not false, for rows without a checkbox or without atoms.
                 */
                public Boolean getSelected() {
                    Boolean bo = null;
                    if (atom_list != null && !atom_list.isEmpty()) {
                        GUIAtom curGa = atom_list.get(0);
                        if (curGa.atom_widget instanceof javax.swing.JCheckBox) {
                            javax.swing.JCheckBox chb = (javax.swing.JCheckBox)curGa.atom_widget;
                            bo = chb.isSelected();
                        }
                    }
                    return bo;
                }                
                /**
                 * Field initializers run before the constructor body, so these labels are already
                 * set when the Read and Write buttons are built.
                 */
                String STR_Read = "Read";
                String STR_Write = "Write";
            }
                      
            //<editor-fold defaultstate="collapsed" desc="GeneralControl">                    
            public GeneralControl(String name) {
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;
                //add controls
                jBClose.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        MonitorControl.this.closePanelClicked(currentFeature, e);
                    }
                });
                jBUndock.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        MonitorControl.this.undockPanelClicked(currentFeature, e);
                    }
                });
                jBSelectAll.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        selectAllClicked();
                    }
                });
                jBDeselectAll.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        deselectAllClicked();
                    }
                });
                // Read Selected is forwarded to both general panels when they exist, unlike the
                // other buttons, which act only on this panel.
                jBReadSelect.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        if (genCtrl!= null) {
                            genCtrl.readSelectedClicked();
                        }
                        if (genCtrlUnPack!= null) {
                            genCtrlUnPack.readSelectedClicked();
                        }
                    }
                });
                jBWriteSelect.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        writeSelectedClicked();
                    }
                });
                jCobDevAddr.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        valueComboBoxActionPerformed(evt);
                    }                    
                });                        
            }
            //</editor-fold>
        }
        
        @SuppressWarnings("CallToPrintStackTrace")
        public class FaultConfig extends IFFeatureControl.IFFeatureDef {
            //<editor-fold defaultstate="collapsed" desc="GUI components">            
            // Panel Configuration
            // Buttons for the "Panel Configuration" section            
            JButton jBRead = new JButton("Read");
            JButton jBWrite = new JButton("Write");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="View components list">
            String button_list[] = {                    
                    "Read Fault"
                    ,"Clear Fault"
                    ,"Mask All"
                    ,"Mask Override All"                    
            };
            
            /**
             * Entries are ordered from the highest status bit to the lowest, and the trailing
             * comments give each bit. Bits 14, 11 and 10 are not shown.
             */
            String fault_status_list[] = {                    
                    "Parity"               //15
                    ,"CONFIG Fault"        //13
                    ,"CML"                 //12
                    ,"OT"                  //9
                    ,"VO OV SE"            //8
                    ,"VO UV SE"            //7
                    ,"SYNC Lost"           //6
                    ,"PVIN LDO"            //5
                    ,"OC2"                 //4
                    ,"OC1"                 //3
                    ,"NOC"                 //2
                    ,"ON FAULT"            //1
                    ,"FLTb"                //0
            };
            
            String STR_SAlert_Pin = "SAlert Pin";
            /**
             * The mapping is by list index, so reordering fault_status_list without updating these
             * positions shifts every label to the wrong bit. Keys are taken from the list, so
             * renaming an entry keeps the map in step.
             */
            Map<String,Byte> fStatus_loc_map = new HashMap(){
                {                    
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
            //</editor-fold>
                              
            @SuppressWarnings("CallToPrintStackTrace")
            public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear) {
                // The PMBus device cast requires the device under this key to be an ISL70009PMBUS.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+feature_name);
                Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");          
                if(rv == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return Enums.eStatus.FAILURE;
                }
                boolean clearNeeded = false;
                for(int ii=0; ii<fault_status_list.length; ii++) {
                    // Iterating from the end of the list visits bit 0 first. Every listed name
                    // needs a "Master"-prefixed LabelFaultFLT in parameter_map.
                    String paraName = fault_status_list[fault_status_list.length-1-ii];
                    int pos = fStatus_loc_map.get(paraName);
                    // The shift binds tighter than &, so this tests bit pos. For rv = 0x0009, only
                    // FLTb (bit 0) and OC1 (bit 3) are on.
                    boolean isOn = ((rv>>pos & 1L)==1L);
                    ((LabelFaultFLT) parameter_map.get("Master"+paraName)).setStatus(isOn);                
                    if(isOn)
                        clearNeeded = true;
                }
                
                //SALERT Pin
                PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009)
                                    .getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
                // SAlert is treated as active-low, so a Low pin marks it on. A null pin state
                // leaves the label as it was.
                if(pin_sa != null) {
                   ((LabelFaultFLT) parameter_map.get("Master"+STR_SAlert_Pin))
                                .setStatus(pin_sa == PinDef.Pin_State.Low);
                }
                
                // Only a FAULT_STATUS bit triggers clearing; a low SAlert pin alone does not.
                // Clearing also needs autoClear and an active monitor. After CLEAR_FAULTS, the
                // SAlert pin is driven High.
                if(clearNeeded) { //remove faults && release SALERT Pin
                    if(autoClear) {
                        //Clear saved faults and SALERT Pin!
                        if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
                            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);                    
                            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
                                    write_pin_state(((ISL70009PinCtrlIF)myEval.getPinControlIF())    
                                    .getPinNames().SAlert_pin, PinDef.Pin_State.High);
                        }
                    }
                }
                
                // SUCCESS is returned whether or not faults were cleared. FAILURE means only that
                // the status register read returned null.
                return Enums.eStatus.SUCCESS;
            }
            
            public void readFaultCommandClicked() {
                // A manual read passes false, so it reports faults without ever clearing them.
                updateFaultStatusFromDUT(false);
            }
            
            public void clearFaultCommandClicked() {
                //Clear saved faults!
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+feature_name);
                // CLEAR_FAULTS is written with 0 here. Unlike auto-clear, this step neither checks
                // monitor state nor releases the SAlert pin.
                devPMBUS .getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
            }

            public void maskAllCommandClicked() {
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+feature_name);
                Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
                // The shift is done in int before widening to long, so a 16-bit register gives
                // 65535. Every mask bit is set.
                long lv = (1<<reg.getBitLen())-1;
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                //update the parameter_map
                for(String fName: fault_status_list) {
                    ((LabelFaultFLT) parameter_map.get("Master"+fName)).setIsMask(true);
                }
            }
            
            public void maskOverrideCommandClicked() {                                
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+feature_name);
                Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
                // The all-ones value is computed the same way as in maskAllCommandClicked. The GUI
                // labels below are marked overridden without checking the write.
                long lv = (1<<reg.getBitLen())-1;
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                //update the parameter_map
                for(String fName: fault_status_list) {
                    ((LabelFaultFLT) parameter_map.get("Master"+fName)).setIsMaskOverride(true);
                }
            }
        }
        
    }
}
