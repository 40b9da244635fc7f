package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    String[] signal_list= new String [] {"+12VDC_POST",
                                        "ISL73007_5VBUS1",
                                        "ISL73007_5VBUS2",
                                        "ADC_ISENSE",
                                        "ISL73007_VCCO_50X_HDIO",
                                        "ISL73007_VCC_XPIO",
                                        "ISL73007_VCCAUX",
                                        "ISL75054_MGTY_AVCC",
                                        "ISL75054_MGTY_AVCCAUX",
                                        };
    /**
     * Parameters of the configure window. Parameter names follow "group:item", and the group is
     * looked up in comm_name_map.
     */
    public class FaultCtrlMonitor extends IFFeatureControl.IFFeatureDef{
        String display_name = "Open configure window";

        String OC_NOC = "OC_NOC";

        /**
         * Keys are the part of a parameter name before the first colon. Each array needs at least
         * three entries. Element 0 prefixes the parameter_map keys, and elements 1 and 2 name the
         * two mutually exclusive check boxes, giving keys such as names[0] + ":" + names[1].
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put("Response", comm_response_list);
                put("Mask", comm_mask_list);
                put("Mask Override", comm_MORide_list);
            }
        };

        /**
         * This map is looked up by names[0] from comm_name_map, not by the tag. Every names[0]
         * must therefore be a key here, or the select-all loop receives null and throws. "Mask
         * Override" shares the signal list of "Mask".
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
            {
                put("Response", faults_response_list);
                put("Mask", faults_mask_list);
                put("Mask Override", faults_mask_list);
            }
        };

        /**
         * Check box with no device value: read returns null and write always reports EXCEPTION.
         * Its state lives only in the widget.
         */
        class CheckBox extends IFParameterDef
        {
            public CheckBox(
                            String name, String displayName,
                            Color foreColor, Color bgColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;
                if (foreColor!=null) ((JCheckBox)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JCheckBox)ga.atom_widget).setBackground(bgColor);

                if (parameter_name.contains("GRN"))
                {
                    ((JCheckBox)ga.atom_widget).setSelected(true); //init all green lights as selected
                }

                ((JCheckBox)ga.atom_widget).addActionListener(e -> {
                    //For read-only CoBs in group, only select 1 per group
                    JCheckBox curCoB = (JCheckBox)ga.atom_widget;
                    // Ticking one box of a group clears its partner, so at most one of the
                    // names[1] and names[2] boxes is ticked. Unticking clears nothing, so both may
                    // end up clear. setSelected fires no ActionEvent, so clearing the partner does
                    // not re-enter this listener.
                    if(curCoB.isSelected()==true)
                    {
                        if (parameter_name.contains("GRN"))
                        {
                            //affect on red CoB, deselect it if it is selected
                            String [] tags = parameter_name.split(":");
                            // split never returns null. A name with no colon gives its whole text
                            // as tags[0], which then misses comm_name_map, and nothing changes.
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }
                        else
                        {
                            String [] tags = parameter_name.split(":");
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    String  pName = names[0] + ":" + names[2];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                });
                atom_list.add(ga);
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        };

        /**
         * Button that only drives other widgets. Like CheckBox, it has no readable or writable
         * value.
         */
        class CommandButton extends IFParameterDef
        {
            public CommandButton(
                            String name, String displayName,
                            Color foreColor, Color bgColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    // Only mouse clicks reach this; activating the button from the keyboard
                    // produces no MouseEvent.
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.contains("Select all"))
                        {
                            String [] tags = parameter_name.split(":");
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        isOnChecked =  ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    boolean isOffChecked =  false;
                                    pName = names[0] + ":" + names[2];
                                    ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        isOffChecked =  ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).isSelected();
                                    }

                                    // Every SelectButton of the group is painted on (red) when the
                                    // names[1] box is ticked, and off (green) when only the
                                    // names[2] box is ticked. Nothing changes when neither is
                                    // ticked. If both were ticked, on wins.
                                    if (isOnChecked || isOffChecked)
                                    {
                                        String [] signal_list = fault_name_map.get(names[0]);
                                        for (String sName:signal_list)
                                        {
                                            String psName = names[0] + ":" + sName;
                                            ob = FaultCtrlMonitor.this.parameter_map.get(psName);
                                            // Signals with no SelectButton stored under
                                            // "names[0]:signal" are skipped.
                                            if (ob instanceof SelectButton)
                                            {
                                               ((SelectButton)ob).setState(isOnChecked);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                });

                if (foreColor!=null) ((JButton)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JButton)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        };

        /**
         * Two-state 30x20 button whose state is its background colour: on_color (RED) or off_color
         * (GREEN). It has no readable or writable value.
         */
        class SelectButton extends IFParameterDef
        {
            public Color color_on = null;
            public Color color_off = null;
            public SelectButton(
                        String name, String displayName,
                        Color onColor, Color offColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        JButton jb = (JButton)ga.atom_widget;
                        // Any background other than off_color counts as on, so each click moves
                        // the button to exactly one of the two colours.
                        if (jb.getBackground().equals(off_color))
                        {
                            jb.setBackground(on_color);
                        }
                        else
                        {
                            jb.setBackground(off_color);
                        }
                    }
                });

                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(30,20));
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                ((JButton)ga.atom_widget).setBackground(off_color);

                atom_list.add(ga);
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * True paints on_color and false paints off_color. Without an atom this does nothing.
             */
            public void setState(boolean bo)
            {
                if (atom_list != null && !atom_list.isEmpty())
                {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null)
                    {
                        if (bo)
                        {
                           jb.setBackground(on_color);
                        }
                        else
                        {
                            jb.setBackground(off_color);
                        }
                    }
                }
            }

            public Boolean getState()
            {
                Boolean bo = null;
                if (atom_list != null && !atom_list.isEmpty())
                {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null)
                    {
                        // True only when the background equals on_color. Null when there is no
                        // atom or widget to read.
                        bo = jb.getBackground().equals(on_color);
                    }
                }

                return bo;
            }

            /**
             * These initialisers run before the constructor body despite sitting below it, so
             * off_color is already GREEN when the constructor paints the button. The button's
             * on/off state lives only in its background colour.
             */
            Color on_color = Color.RED;
            Color off_color = Color.GREEN;
        };

        /**
         * Row of a label (atom 0, column 0), an editable number (atom 1, column 1) and, when a
         * unit is given, a unit combo or label (atom 2, column 2). value is held in the unit
         * `unit`, and callers in another unit are converted by a factor of 1000.
         */
        class TextFieldConfig extends IFParameterDef
        {
            public TextFieldConfig(
                            String name, String displayName,
                            Color foreColor, Color bgColor,
                            Object oVal,
                            String sUnit, String [] sUnitList
                            )
            {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                unit =sUnit;
                unit_options = sUnitList;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                // The value atom is named parameter_name + ":Value". oVal must not be null, since
                // its toString fills the field.
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200,20));

                ((JTextField)ga.atom_widget).setText(oVal.toString());
                ga.offsetX_in_grids =1;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1; ga.width_in_grids =1;

                atom_list.add(ga);
                if (sUnitList!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(unit_options));
                    if (unit!=null) ((JComboBox)ga.atom_widget).setSelectedItem(unit);

                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1; ga.width_in_grids =1;
                    atom_list.add(ga);
                }
                else if (sUnit!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel)ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1;ga.width_in_grids =1;
                    if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                    if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    atom_list.add(ga);
                }
            }

            @Override
            public Object   read_parameter(String curUnit)
            {
                 // The field text must parse as a double, or Double.valueOf throws
                 // NumberFormatException. valueOf never returns null. value takes the raw number
                 // in the stored unit before any conversion.
                 Double rv = Double.valueOf(((JTextField)atom_list.get(1).atom_widget).getText());
                 if (rv!=null)
                 {
                     value = rv;
                     // Only two units are assumed: any curUnit other than the stored one gets a
                     // factor of 1000. Stored Volts read in the other unit: 1.2 becomes 1200.
                     // Stored in the other unit and read in Volts: 1200 becomes 1.2. curUnit must
                     // not be null.
                     if (!curUnit.equals(unit))
                     {
                         if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                         {
                             rv = (Double)value*1000;
                         }
                         else
                         {
                             rv = (Double)value/1000;
                         }
                     }
                 }

                 return rv;
            }

            @Override
            public int   write_parameter(Object val, String curUnit)
            {
                // This is the inverse of read_parameter. Writing 1500 from the other unit into a
                // Volts field stores 1.5, and writing 1.5 into a non-Volts field from Volts stores
                // 1500. val must be a Double when the units differ. With equal units any object is
                // stored and shown through its toString.
                if (curUnit.equals(unit))
                {
                    value=val;
                }
                else
                {
                    if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        value = (Double) val/1000;
                    }
                    else
                    {
                        value = (Double) val*1000;
                    }
                }

                ((JTextField)atom_list.get(1).atom_widget).setText(value.toString());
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
             * Each limit keeps its own unit. The tooltip is set only when both values are Doubles,
             * formatted to three decimals, so 1.5 shows as 1.500.
             */
            public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit)
            {
                if (lowerLimit==null) lowerLimit = new CommonDefs.ValueLimit();
                lowerLimit.value =lVal;
                lowerLimit.unit = lUnit;

                if (upperLimit==null) upperLimit = new CommonDefs.ValueLimit();
                upperLimit.value =uVal;
                upperLimit.unit = uUnit;

                if (uVal instanceof Double && lVal instanceof Double) {
                    hintMsg =  "Value needs to be <= "+ String.format("%.3f", (Double)uVal)+" "+uUnit + " and >= "+ String.format("%.3f", (Double)lVal)+" "+lUnit+ "\n";
                    ((JTextField)atom_list.get(1).atom_widget).setToolTipText(hintMsg);
                }
            }

            /**
             * Returns null when no limit is set, or when uUnit is neither the stored unit, Volts
             * nor mVolts. uUnit must not be null.
             */
            public Object getUpperLimit(String uUnit)
            {
                Object rv = null;
                if (upperLimit!=null)
                {
                    if (uUnit.equals(upperLimit.unit))
                    {
                        rv = upperLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        rv = 1000*(Double)upperLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                    {
                        rv = (Double)upperLimit.value/1000;
                    }
                }
                return rv;
            }

            /**
             * Same rules as getUpperLimit, applied to the lower limit.
             */
            public Object getLowerLimit(String uUnit)
            {
                Object rv = null;
                if (lowerLimit!=null)
                {
                    if (uUnit.equals(lowerLimit.unit))
                    {
                        rv = lowerLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        rv = 1000*(Double)lowerLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                    {
                        rv = (Double)lowerLimit.value/1000;
                    }
                }
                return rv;
            }
        };

        /**
         * Row of a label, an option combo and a unit column.
         */
        class ComboBoxConfig extends IFParameterDef
        {
            public ComboBoxConfig(
                String name, String displayName,
                Color foreColor, Color bgColor,
                Object oVal, Object[] oValList,
                String sUnit, String [] sUnitList
                )
            {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit =sUnit;
                unit_options = sUnitList;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids =1;
                ga.width_in_grids =1;
                if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200,20));
                if (value!=null) ((JComboBox)ga.atom_widget).setSelectedItem(value);

                ga.offsetX_in_grids =1;
                ga.offsetY_in_grids =offsetY;
                // The OC_NOC selector spans three grid columns instead of one.
                if (parameter_name.equals(OC_NOC))
                {
                    ga.width_in_grids =3;
                }
                else
                {
                    ga.width_in_grids =1;
                }
                ga.height_in_grids =1;


                atom_list.add(ga);
                if (sUnitList!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(unit_options));
                    if (unit!=null) ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1;
                    ga.width_in_grids =1;
                    atom_list.add(ga);
                }
                else
                {
                    if (sUnit!=null)
                    {
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel)ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids =2; ga.offsetY_in_grids =offsetY; ga.height_in_grids =1; ga.width_in_grids =1;
                        if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    }
                    else
                    {
                        // With no unit list and no unit, an invisible "NA" label still fills
                        // column 2, so atom_list always holds three atoms here.
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel)ga.atom_widget).setText("NA");
                        ((JLabel)ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids =2; ga.offsetY_in_grids =offsetY; ga.height_in_grids =1; ga.width_in_grids =1;
                    }
                    atom_list.add(ga);
                }
            }

            /**
             * Returns the selected index as a Long, not the item, and -1 when nothing is selected.
             * The unit argument is ignored.
             */
            @Override
            public Object   read_parameter(String unit)
            {
                Long v = null;
                GUIAtom cob = atom_list.get(1);
                 if (cob!=null && cob.atom_widget instanceof JComboBox)
                 {
                     v = (long) ((JComboBox)cob.atom_widget).getSelectedIndex();
                 }

                 return v;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                // Accepts only a Long index, matching what read_parameter returns.
                if (val==null || !(val instanceof Long)) return CommonDefs.RETURN_VALUE.EXCEPTION;

                // The cast keeps only the low 32 bits, so 4294967296L becomes index 0.
                int idx = (int)((Long)val).longValue();

                // An out-of-range index leaves value as it was, the combo is reselected to that
                // old value, and NORMAL is still returned.
                if ( idx >=0 && idx < value_options.length)
                {
                    value = value_options[idx];
                }

                ((JComboBox)atom_list.get(1).atom_widget).setSelectedItem(value);

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }
    };
};
