package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.Command;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {


    String  signal_list[] =  {"+12VDC_POST", "ISL73007_5VBUS1","ISL73007_5VBUS2","ADC_ISENSE","ISL73007_VCCO_50X_HDIO","ISL73007_VCC_XPIO",
                              "ISL73007_VCCAUX","ISL75054_MGTY_AVCC","ISL75054_MGTY_AVCCAUX"};

/**
 * Parameter names follow "<group>:<item>". The group is a key of comm_name_map, and each row's
 * widgets are found again through parameter_map by rebuilding these names.
 */
public class FaultControl extends IFFeatureControl.IFFeatureDef {
   Map<String,String[]> comm_name_map = new HashMap<String,String[]>() {{
      put("Response",  comm_response_list);
      put("Mask",  comm_mask_list);
      put("Mask Override",   comm_MORide_list);
   }};
   Map<String,String[]> fault_name_map = new HashMap<String,String[]>() {{
      put("Response",  faults_response_list);
      put("Mask",  faults_mask_list);
      // "Mask Override" shares faults_mask_list with "Mask", so both groups address the same
      // signal names, each under its own group prefix.
      put("Mask Override",   faults_mask_list);
   }};

   String OC_NOC = "OC_NOC";

   String display_name = "Open configure window";

      @Override
      public Object updateParameters() {
         (( Command ) currentFeature.getCommandCallbacks().get( GUICommonStrings.Feature_Command_ReadOne) ).getCommandCallback().runCallback(null);
         return null;
      }

      @Override
      public Object init( Object ob){
         Object   rVal   =   null;
         // This expects the panel to exist, so newFeaturePanel must run before init.
         getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
         return rVal;
      }

      @Override
      public   FeaturePanel   newFeaturePanel(NavigatorGUI iRad){
         myPanel = new FeaturePanelExt(iRad, this);                            // Instantiate the new panel
         myPanel.init();
         // The panel's own select/deselect-all buttons are hidden for this feature.
         myPanel.jBFeatureSelectAll.setVisible(false);
         myPanel.jBFeatureDeselectAll.setVisible(false);
         return   myPanel;
      }


   FaultControl.ReadCommand   readCommand = new FaultControl.ReadCommand();
   FaultControl.WriteCommand  writeCommand = new FaultControl.WriteCommand();

   // New command base class Extending our Command class
   class ReadCommand extends Command {
      // Implement the contract defined by the CommandCallback interface.
      class ReadCallback implements CommandCallback {
         @Override
         public Object runCallback(Object ob) {
            return (null);
         }
      }

      // Constructor
      public ReadCommand() {
         command_name = GUICommonStrings.Feature_Command_ReadOne;
         command_callback = new ReadCallback();
      }
   }

   class WriteCommand extends Command{
      // Implement the contract defined by the CommandCallback interface.
      class WriteCallback implements CommandCallback {
         @Override
         public Object runCallback(Object ob) {
            // This reports success without sending anything.
            return(Enums.eStatus.SUCCESS);
         }
      }

      public WriteCommand(){
         command_name = GUICommonStrings.Feature_Command_WriteOne;
         command_callback = new WriteCallback();
      }

   }

   class LabelButton extends  IFParameterDef{
      public LabelButton(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         String aName = GUICommonStrings.Feature_Command_Read;

         GUIAtom ga = new GUIAtom(parameter_name, display_name,GUICommonStrings.Widget_Type_Button);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         if (foreColor != null)
            ((JButton)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JButton)ga.atom_widget).setBackground(bgColor);

         atom_list.add(ga);
      }

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         // These widgets hold no value, so every write reports EXCEPTION and every read returns
         // null.
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}
   }

   class   CheckBox extends  IFParameterDef{
      public CheckBox(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         if (foreColor != null)
            ((JCheckBox)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JCheckBox)ga.atom_widget).setBackground(bgColor);
         // Boxes whose name contains "GRN" start checked.
         if(parameter_name.contains("GRN"))
            ((JCheckBox)ga.atom_widget).setSelected(true);

         ((JCheckBox)ga.atom_widget).addActionListener( ( e ) -> {
            JCheckBox curCoB = (JCheckBox)ga.atom_widget;
            // Only a check clears the partner box; unchecking leaves both boxes unchecked. The
            // pair is kept exclusive, never forced to one.
            if(curCoB.isSelected()){
               // A box whose name contains "GRN" clears "<names[0]>:<names[1]>". Any other box
               // clears "<names[0]>:<names[2]>".
               if(parameter_name.contains("GRN")) {
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     // names[0], names[1] and names[2] are read below, so each comm list needs at
                     // least three entries.
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {
                        String pName = names[0]+":"+names[1];
                        Object ob = parameter_map.get(pName);
                        // The instanceof check skips names that are absent from parameter_map or
                        // belong to another widget type.
                        if (ob instanceof CheckBox) {
                           ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
                        }
                     }
                  }
               }else {
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {
                        String pName = names[0] + ":" + names[2];
                        Object ob = parameter_map.get(pName);
                        if (ob instanceof CheckBox) {
                           ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
                        }
                     }
                  }
               }
            }
         } );

         atom_list.add(ga);
      }

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}
   }


   class CommandButton extends  IFParameterDef{

      public Object CheckActionPerformed( Object o ){return null;}

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      public CommandButton(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               // Only buttons whose name contains "Select all" react. The part before the first
               // ':' picks the comm_name_map entry.
               if(parameter_name.contains("Select all")){
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {

                        boolean isOnChecked = false;
                        // names[1] is taken as the "on" checkbox and names[2] as the "off"
                        // checkbox. The comm lists therefore need at least three entries.
                        String pName = names[0]+":"+names[1];
                        Object  ob = parameter_map.get(pName);
                        if(ob instanceof CheckBox){
                           isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
                        }

                       boolean isOffChecked = false;
                        pName = names[0] + ":" + names[2];
                        ob = parameter_map.get(pName);
                        if (ob instanceof CheckBox) {
                           isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();

                       }

                       // When both boxes are checked, isOnChecked wins and every button is set on.
                       // When neither is checked, the buttons keep their current colors.
                       if(isOnChecked || isOffChecked){
                          // This local signal_list hides the outer field of the same name. It is
                          // looked up by names[0], not tags[0], so names[0] must itself be a key
                          // of fault_name_map.
                          String[] signal_list = fault_name_map.get(names[0]);
                          for (String sName : signal_list){
                             String psName = names[0] + ":" + sName;
                             ob = parameter_map.get(psName);
                             if (ob instanceof SelectButton) {
                                ( (SelectButton) ob ).setState(isOnChecked);
                             }
                          }
                       }
                     }
                  }

               }
            }
         });
         if (foreColor != null)
            ((JButton)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JButton)ga.atom_widget).setBackground(bgColor);

         atom_list.add(ga);
      }
   }


   class   SelectButton extends  IFParameterDef{
      public Color color_on = null;
      public Color color_off = null;

      public Object CheckActionPerformed( Object o ){return null;}

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      /**
       * setState changes only the color. No read or write goes to the device.
       */
      public void setState(boolean bo){
         if(atom_list != null &&!atom_list.isEmpty() ) {
            JButton jb = ( (JButton) atom_list.get(0).atom_widget );
            if (jb != null) {
               if (bo)
                  jb.setBackground(on_color);
               else
                  jb.setBackground(off_color);
            }
         }
      }

      /**
       * The on/off state lives only in the button's background color. This returns null when there
       * is no widget, and false for any color other than on_color.
       */
      public Boolean getState(){
         Boolean bo = null;
         if(atom_list != null &&!atom_list.isEmpty() ) {
            JButton jb = ( (JButton) atom_list.get(0).atom_widget );
            if (jb != null) {
               bo = jb.getBackground().equals(on_color);
            }
         }
         return bo;
      }
      /**
       * Field initializers run before the constructor body whatever their textual position, so
       * off_color is already GREEN when the constructor sets the first background.
       */
      Color   on_color = Color.RED;
      Color   off_color = Color.GREEN;
      public SelectButton(String name, String displayName, Color onColor, Color offColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         ( (JButton) ga.atom_widget ).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               JButton jb = (JButton)ga.atom_widget;
               // Any background other than off_color, including on_color, switches to off. A click
               // therefore always ends in one of the two colors.
               if(jb.getBackground().equals(off_color))
                  jb.setBackground(on_color);
               else
                  jb.setBackground(off_color);
            }
         } );

         ( (JButton) ga.atom_widget ).setPreferredSize(new Dimension(30,20));
         ( (JButton) ga.atom_widget ).setForeground(Color.BLACK);
         ( (JButton) ga.atom_widget ).setBackground(off_color);

         atom_list.add(ga);
      }
   }


   class TextFieldConfig extends  IFParameterDef{
      @Override
      public Object read_parameter(String curUnit){
         // Atom 1 is the value text field. Double.valueOf throws NumberFormatException on
         // non-numeric text, so the parsed result is never null.
         Object   rv = ( ( JTextField ) atom_list.get(1).atom_widget ).getText();
         rv   = Double.valueOf( ( String ) rv );
         if(rv != null){
            // value keeps the parsed number in the field's own unit, before any conversion for the
            // caller.
            value  =  rv;
            // Only two units are handled. A stored Volts value is multiplied, any other unit is
            // divided. For example, 1.2 V read as mV gives 1200.0, and 3300 mV read as V gives
            // 3.3.
            if(!curUnit.equals(unit)){
               // convert to current unit before return;
               if(unit.equals(Enums.eUnitVolt.Volts.toString())) {
                  rv = ( ( Double ) value ) * 1000.0;
               }else{
                  rv = ( ( Double ) value ) / 1000.0;
               }
            }
         }

         return rv;
      }

      @Override
      public int write_parameter(Object val, String curUnit){
         // val is given in curUnit and is stored in the field's own unit. For example, writing
         // 3300.0 in mV to a Volts field stores 3.3. A different unit requires val to be a Double.
         if(curUnit.equals(unit)){
            // value in the same unit no conversion needed
            value    =    val;
         }else{
            // conversion to its own unit.
            if(unit.equals(Enums.eUnitVolt.Volts.toString()))
               value = ((Double)val)/1000.0;
            else
               value = ((Double)val)*1000.0;
         }
         ((JTextField)atom_list.get(1).atom_widget).setText(value.toString());
         return(CommonDefs.RETURN_VALUE.NORMAL);
      }

      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      CommonDefs.ValueLimit   upperLimit   =   null;
      CommonDefs.ValueLimit   lowerLimit   =   null;
      String   hintMsg = null;
      public   void  setLimits(Object uVal, String uUnit, Object lVal, String lUnit){
         // The existing limit objects are reused, so a later call overwrites both bounds together.
         if( lowerLimit == null){
            lowerLimit = new CommonDefs.ValueLimit();
         }
         lowerLimit.value = lVal;
         lowerLimit.unit =  lUnit;

         if( upperLimit == null){
            upperLimit = new CommonDefs.ValueLimit();
         }
         upperLimit.value = uVal;
         upperLimit.unit =  uUnit;

         if(uVal instanceof  Double && lVal instanceof  Double){
            // The tooltip appears only when both limits are Doubles. With upper 5.0 and lower 0.0
            // it reads "Value needs to be <= 5.000 <uUnit> and >= 0.000 <lUnit>".
            hintMsg = "Value needs to be <= "+String.format("%.3f",(Double)uVal)+" "+uUnit+" and >= "+String.format("%.3f",(Double)lVal)+" "+lUnit+"\n";
            ( (JTextField) atom_list.get(1).atom_widget ).setToolTipText(hintMsg);
         }
      }

      /**
       * This returns null before setLimits is called, or when uUnit matches neither the stored
       * unit nor Volts/mVolts. The same unit returns the stored value unchanged.
       */
      public   Object   getUpperLimit(String uUnit){
         Object   rv = null;
         if(upperLimit != null){
            if(uUnit.equals(upperLimit.unit)){
               rv = upperLimit.value;
            }else{
               if(uUnit.equals(Enums.eUnitVolt.Volts.toString())){
                  rv = 1000.0*( (Double )upperLimit.value);
               }else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())){
                  rv = ( (Double )upperLimit.value)/1000.0;
               }
            }
         }
         return rv;
      }
      /**
       * The null cases are the same as in getUpperLimit.
       */
      public   Object   getLowerLimit(String uUnit){
         Object   rv = null;
         if(lowerLimit != null){
            if(uUnit.equals(lowerLimit.unit)){
               rv = lowerLimit.value;
            }else{
               if(uUnit.equals(Enums.eUnitVolt.Volts.toString())){
                  rv = 1000.0*( (Double )lowerLimit.value);
               }else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())){
                  rv = ( (Double )lowerLimit.value)/1000.0;
               }
            }
         }
         return rv;
      }


      public TextFieldConfig(String name,String displayName, Color foreColor, Color bgColor
              ,Object oVal,String sUnit,String[] sUnitList){
         parameter_name = name;
         display_name = displayName;
         value = oVal;
         unit = sUnit;
         unit_options = sUnitList;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         ga.setAnchor(GridBagConstraints.LINE_END);
         if (foreColor != null)
            ((JLabel)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JLabel)ga.atom_widget).setBackground(bgColor);
         atom_list.add(ga);

         // The atom order is fixed: 0 label, 1 value field, 2 optional unit widget. read_parameter
         // and write_parameter rely on index 1. oVal must be non-null because its toString fills
         // the field.
         ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_TextField);
         ((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200,20));
         ((JTextField)ga.atom_widget).setText( (String) oVal.toString() );
         ga.offsetX_in_grids = 1;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         atom_list.add(ga);

         // A unit list gives a selectable combo. A lone unit gives a fixed label. With neither,
         // the row has only two atoms.
         if(sUnitList != null) { // add unit combo list
            ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
            ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(unit_options));
            if (unit != null)
               ( (JComboBox) ga.atom_widget ).setSelectedItem(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            atom_list.add(ga);
         }
         // add unit label
         else if(sUnit != null) {
            ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
            ((JLabel)ga.atom_widget).setText(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            if (foreColor != null)
               ((JLabel)ga.atom_widget).setForeground(foreColor);
            if (bgColor != null)
               ((JLabel)ga.atom_widget).setBackground(bgColor);
            atom_list.add(ga);
         }

      }
   }

   class   ComboBoxConfig extends   IFParameterDef{
      @Override
      public Object read_parameter(String unit){
         Object   v = null;
         GUIAtom cob = atom_list.get(1);  //second one is the value combobox
         if(cob != null && cob.atom_widget instanceof JComboBox){
            // This returns the selected index, not the item, as a Long. It is -1 when nothing is
            // selected.
            v = Long.valueOf(( (JComboBox) cob.atom_widget ).getSelectedIndex());
         }

         return v;
      }

      @Override
      public int write_parameter(Object val, String unit){
         // Only a Long index is accepted. Any other type, or null, reports EXCEPTION and leaves
         // the combo untouched.
         if(val != null && val instanceof Long){
            int idx = (int) ((Long)val).longValue();
            // An out-of-range index keeps the previous value, reselects it and still reports
            // NORMAL.
            if(idx >= 0 && idx < value_options.length){
               value = value_options[idx];
            }
            (( JComboBox ) atom_list.get(1).atom_widget ).setSelectedItem(value);
            return(CommonDefs.RETURN_VALUE.NORMAL);
         }
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }

      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      public ComboBoxConfig( String name, String displayName
         , Color foreColor, Color bgColor
         , Object oVal, Object [] oValList
         , String sUnit, String[] sUnitList ){

         parameter_name = name;
         display_name = displayName;
         value = oVal;
         value_options = oValList;
         unit = sUnit;
         unit_options = sUnitList;
         int offsetY = 0;

         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         if (foreColor != null)
            ((JLabel)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JLabel)ga.atom_widget).setBackground(bgColor);
         atom_list.add(ga);

         ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
         ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(value_options));
         ( (JComboBox) ga.atom_widget ).setMinimumSize(new Dimension(200,20));

         if(value != null)
            ( (JComboBox) ga.atom_widget ).setSelectedItem(value);
         ga.offsetX_in_grids = 1;
         ga.offsetY_in_grids = offsetY;
         // The OC_NOC value combo spans three grid columns; every other combo spans one.
         if(parameter_name.equals(OC_NOC))
            ga.width_in_grids = 3;
         else
            ga.width_in_grids = 1;
         ga.height_in_grids = 1;


         atom_list.add(ga);
         // add unit combo list
         if(sUnitList != null) {
            ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
            ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(unit_options));
            if (unit != null)
               ( (JComboBox) ga.atom_widget ).setSelectedItem(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            atom_list.add(ga);
         }
         // add unit label
         else{
            if(sUnit != null) {
               ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
               ((JLabel)ga.atom_widget).setText(unit);
               ga.offsetX_in_grids = 2;
               ga.offsetY_in_grids = offsetY;
               ga.height_in_grids = 1;
               ga.width_in_grids = 1;
               if (foreColor != null)
                  ((JLabel)ga.atom_widget).setForeground(foreColor);
               if (bgColor != null)
                  ((JLabel)ga.atom_widget).setBackground(bgColor);
            }else{
               // Add a hidden placeholder label
               ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
               ((JLabel)ga.atom_widget).setText("NA");
               ((JLabel)ga.atom_widget).setVisible(false);
               ga.offsetX_in_grids = 2;
               ga.offsetY_in_grids = offsetY;
               ga.height_in_grids = 1;
               ga.width_in_grids = 1;
            }
            // Every branch here adds a third atom, so a ComboBoxConfig row always holds three
            // atoms.
            atom_list.add(ga);

         }
      }
   }

}
}
