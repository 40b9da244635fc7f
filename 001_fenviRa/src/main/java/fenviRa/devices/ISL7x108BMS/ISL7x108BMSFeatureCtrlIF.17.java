package fenviRa.devices.ISL7x108BMS;

import JalbeDex.PowerSupply.PowerSupply;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Feature-control interface for the ISL7x108BMS evaluation, with controls for power-supply
 * channels reached through myEval.
 */
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl{
    ISL7x108BMSEval myEval;
    public class InstruControl extends IFFeatureDef {
        String STR_RD_SETTINGS = "Read settings";
        String STR_WR_SETTINGS = "Write settings";
        String STR_RD_MEASURE = "Read measure";
        String STR_CH_NAME = "Channel Name";
        String STR_VOLT_SET = "Volt_set";
        String STR_AMP_SET = "AMP_set";
        String STR_VOLT_MEASURE = "Volt_measure";
        String STR_AMP_MEASURE = "AMP_measure";
        String STR_MEASURE = "Measurements";
        String STR_SETTINGS = "Settings";
        /**
         * One power-supply channel row. Every widget is keyed in atom_map as parameter_name + ":"
         * + label, with an optional ":Value" or ":Unit" suffix. writeSettings rebuilds the same
         * keys, so renaming a key in makeView silently disconnects it.
         */
        class PSChConfig extends IFParameterDef {

            /**
             * These start unset and must be assigned before writeSettings is used, since they
             * select the supply and channel to drive.
             */
            int chanID = -1;
            String instrID = null;

            /**
             * Puts the given strings into the setting fields, then applies them by re-reading
             * those fields. A non-numeric string therefore fails in the parse of the no-argument
             * writeSettings, and nothing is written.
             */
            public void writeSettings(String str_voltage, String str_current) {
                try {
                    // display the settings in the GUI
                    Integer ampIdx = atom_map.get(parameter_name + ":" +  InstruControl.this.STR_AMP_SET + ":Value");
                    // A missing key or out-of-range index leaves that field untouched instead of
                    // throwing.
                    if (ampIdx != null && (ampIdx >= 0 && ampIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(ampIdx).atom_widget;
                        if (c instanceof JTextField currentField)
                            currentField.setText(str_current);
                    }
                    Integer voltIdx = atom_map.get(parameter_name + ":" + InstruControl.this.STR_VOLT_SET + ":Value");
                    if (voltIdx != null && (voltIdx >= 0 && voltIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(voltIdx).atom_widget;
                        if (c instanceof JTextField voltField)
                            voltField.setText(str_voltage);
                    }
                } catch (Exception e) {
                    Util.errMsg("Failed in readMeasure: %s\n", e.toString());
                }

                // write the settings to the channel
                writeSettings();
            }

            // this is called when WriteSettings button is pressed
            public void writeSettings() {
                // Both fields are parsed before anything is sent. A bad entry in either field
                // throws before any write, so neither value reaches the supply. An empty or
                // missing field leaves its value null, and that setting is skipped.
                try {
                    Double current = null;
                    Double volt = null;

                    // get current and voltage from the GUI
                    Integer ampIdx = atom_map.get(parameter_name + ":" +  InstruControl.this.STR_AMP_SET + ":Value");
                    if (ampIdx != null && (ampIdx >= 0 && ampIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(ampIdx).atom_widget;
                        if (c instanceof JTextField currentField)
                            current = Double.valueOf(currentField.getText());
                    }
                    Integer voltIdx = atom_map.get(parameter_name + ":" + InstruControl.this.STR_VOLT_SET + ":Value");
                    if (voltIdx != null && (voltIdx >= 0 && voltIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(voltIdx).atom_widget;
                        if (c instanceof JTextField voltField)
                            volt = Double.valueOf(voltField.getText());
                    }

                    // write the settings to the channel
                    if (current != null)
                        ((PowerSupply) myEval.getJalbeDex().getPSMap().get(instrID)).setCurrentLimit(chanID, current);
                    // The current limit is applied before the voltage. If setting the current
                    // limit throws, the voltage is not changed.
                    if (volt != null)
                        ((PowerSupply) myEval.getJalbeDex().getPSMap().get(instrID)).setVoltage(chanID, volt);

                } catch (Exception e) {
                    Util.errMsg("Failed in readMeasure: %s\n", e.toString());
                }
            }

            /**
             * The channel checkbox is always atom_list index 0 because makeView adds it first.
             * With an empty list or a non-checkbox first widget, this does nothing.
             */
            public void setSelected(boolean isSelected)
            {
                if (atom_list!=null && !atom_list.isEmpty())
                {
                    GUIAtom curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox)
                    {
                        ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                    }
                }
            }
            /**
             * Returns null rather than false when there is no checkbox, so callers must check
             * before unboxing.
             */
            public Boolean getSelected()
            {
                Boolean bo = null;
                if (atom_list!=null && !atom_list.isEmpty())
                {
                    GUIAtom curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox chb){
                        bo = chb.isSelected();
                    }
                }
                return bo;
            }

            // mapping name to atom_list index
            Map<String, Integer> atom_map = new HashMap<>();
            /**
             * Builds a two-row grid. Column 0 holds the checkbox at row 0 and the channel name at
             * row 1. Row 0, columns 1 to 6: Measurements label, volt value, unit, amp value, unit,
             * Read measure. Row 1, columns 1 to 7: Settings label, volt value, unit, amp value,
             * unit, Read settings, Write settings.
             */
            void makeView(){
                // atom column offset
                int offsetX = 0;
                int offsetY = 0;
                // Shared width for the value fields and the two read buttons; Write settings uses
                // 120.
                int dimen_width = 100;
                // channel checkbox
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JCheckBox)ga.atom_widget).setSelected(true);
                atom_list.add(ga);
                offsetY++;
                // The index is size()-1, so each put must follow its add.
                atom_map.put(ga.name, atom_list.size()-1);

                // display the channel label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_CH_NAME, null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("ch name");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(60, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                // The same margin goes on the channel name and every second-row widget but on no
                // first-row widget.
                int align_gap = 17;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                // Moves back up to row 0 so the measurement widgets start at column 1 beside the
                // checkbox.
                offsetY--;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE, STR_MEASURE, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements show Volts
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // volt unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE +":Unit", "Volt", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Volt");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements show Amps
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_MEASURE +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // amp unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_MEASURE +":Unit", "Amp", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Amp");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Read measure button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_RD_MEASURE , InstruControl.this.STR_RD_MEASURE, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        readMeasure();
                    }
                });
                atom_list.add(ga);
                atom_map.put(ga.name, atom_list.size()-1);

                // 2nd row
                offsetX = 1;
                offsetY++;

                // settings label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET, InstruControl.this.STR_SETTINGS, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Settings show volts
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // volt unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET +":Unit", "Volt", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Volt");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Settings show Amp
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_SET +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // amp unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_SET +":Unit", "Amp", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Amp");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Read settings button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_RD_SETTINGS , InstruControl.this.STR_RD_SETTINGS, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        readSettings();
                    }
                });
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Write settings button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_WR_SETTINGS , InstruControl.this.STR_WR_SETTINGS, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        writeSettings();
                    }
                });
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                atom_map.put(ga.name, atom_list.size()-1);
            }

            /**
             * parameter_name must be set before makeView because every widget key is built from
             * it. atom_map, a field initializer, already exists when the constructor body runs.
             */
            public PSChConfig(String name,  String displayName, Color foreColor, Color bgColor){
                parameter_name = name;
                display_name = displayName;

                // lay out view
                makeView();
            }
        }

        /**
         * Read-write, public feature with monitoring turned off.
         */
        public InstruControl(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
        }

    } // internal class InstruControl

    /**
     * A null argument is ignored and the previous configuration is kept.
     */
    public void setSysConfig(ISL7x108BMSEval.SysConfig sysConf) {
        if (sysConf != null)
            sysConfig = sysConf;
    }

    DeviceSysConfig deviceSysConfig = null;
    @Override
    public DeviceSysConfig getDeviceParaFeature(){
        return deviceSysConfig;
    }

    ISL7x108BMSEval.SysConfig sysConfig = null;
    boolean isCeramic = false;

}
