package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    
    public ISL70009Eval myEval;
    
    public class GeneralCtrlMonitor extends IFFeatureDef{
        public class GeneralControl extends IFFeatureDef{
            JComboBox jCobDevAddr;
            JButton jBSelectAll;
            JButton jBDeselectAll;
            JButton jBWriteSelect;
            JButton jBReadSelect;

            String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";

            String STR_SCAN_Period = "Scan Period";
            String STR_SCAN_Period_Scalar = "Scan Period Scalar";

            /**
             * Both lists hold eight entries so that one index works under either clock. CLK1 entry
             * i is 64*(i+1) mSec; CLK0 entry i is 8*(i+1) mSec, except index 7, which is a single
             * scan.
             */
            String Options_SCAN_Period_CLK1[] = {"64 mSec", "128 mSec", "192 mSec", "256 mSec", "320 mSec", "384 mSec", "448 mSec", "512 mSec"};
            String Options_SCAN_Period_CLK0[] = {"8 mSec", "16 mSec", "24 mSec", "32 mSec", "40 mSec", "48 mSec", "56 mSec", "Single Scan"};
            
            // One row of the control panel: label or check box, value widget, unit, Read and Write buttons.
            class ParameterConfig extends IFParameterDef{
                public Object checkBoxValueActionPerformed(ActionEvent evt) {
                    if (evt != null && evt.getSource() instanceof JComboBox) {
                        JComboBox currCob = (JComboBox) evt.getSource();
                        // Only the Scan Period Scalar combo gets this listener, so only it can
                        // reach this branch.
                        if (parameter_name.equals(STR_SCAN_Period_Scalar)) {
                            // This assumes the Scan Period row is already in parameter_map under
                            // STR_SCAN_Period. Index 1 of its atom list is the value widget,
                            // because index 0 is the label or check box.
                            ParameterConfig scanPeriod = (ParameterConfig) parameter_map.get(STR_SCAN_Period);
                            GUIAtom cob = scanPeriod.atom_list.get(1);
                            int v = -1;
                            if (cob != null && cob.atom_widget instanceof JComboBox) {
                                JComboBox spCob = (JComboBox) cob.atom_widget;
                                v = spCob.getSelectedIndex();
                                // Replacing the model drops the selection, so the index is saved
                                // first and restored after; the register code stays the same and
                                // only its label changes. For example, index 2 reads "24 mSec"
                                // when the scalar is index 0 and "192 mSec" for any other scalar
                                // index.
                                spCob.setModel(new DefaultComboBoxModel(currCob.getSelectedIndex() == 0 ? Options_SCAN_Period_CLK0 : Options_SCAN_Period_CLK1));
                                spCob.setSelectedIndex(v);
                            }
                        }
                    }
                    return null;
                }

                /**
                 * Returns the selected index of the value combo as a Long, or null when the value
                 * widget is not a combo.
                 */
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    GUIAtom cob = atom_list.get(1);
                    if (cob != null && cob.atom_widget instanceof JComboBox) {
                        JComboBox spCob = (JComboBox) cob.atom_widget;
                        v = (long) spCob.getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    if (val != null && val instanceof Long) {
                        int idx = (int) ((long) ((Long) val));
                        if (idx >= 0 && idx < value_options.length)
                            value = value_options[idx];
                        ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                public void readRegister() {
                    // regMap maps the parameter name to a register name. Parameters without an
                    // entry do nothing on Read.
                    String regName = regMap.get(parameter_name);
                    if (regName != null) {
                        // The device is looked up by "PMBus:Commands:" plus this feature's name.
                        Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getRegAccess().read_register_single(regName);
                        if (rv != null && this.atom_list != null && this.atom_list.size() > 1) {
                            Object wgt = this.atom_list.get(1).atom_widget;
                            if (wgt instanceof JComboBox) {
                                JComboBox jCob = (JComboBox) wgt;
                                // Values outside the combo's item range leave the current
                                // selection unchanged.
                                if (rv >= 0 && rv < jCob.getItemCount())
                                    jCob.setSelectedIndex((int) ((long) rv));
                            } else if (wgt instanceof JTextField) {
                                JTextField jTf = (JTextField) wgt;
                                if (this.display_name.contains(STR_ADC_ACQ_TIME)) {
                                    // The register counts in half microseconds, so a raw 9 shows
                                    // as "4.500".
                                    double dv = ((double)((long) rv))/2.0;
                                    jTf.setText(String.format("%.3f",dv));
                                } else {
                                    // Other text fields show the raw register value in decimal.
                                    jTf.setText(Long.toString((long) rv));
                                }
                            }
                        }
                    }
                }

                public void writeRegister() {
                    String regName = regMap.get(parameter_name);
                    if (regName != null) {
                        try {
                            if (this.atom_list != null && this.atom_list.size() > 1) {
                                Long rv = null;
                                Object wgt = this.atom_list.get(1).atom_widget;
                                if (wgt instanceof JComboBox) {
                                    JComboBox jCob = (JComboBox) wgt;
                                    // The combo index is written as the raw register value, so the
                                    // option order must match the register encoding.
                                    rv = (long) jCob.getSelectedIndex();
                                } else if (wgt instanceof JTextField) {
                                    JTextField jTf = (JTextField) wgt;
                                    // This is the inverse of the read scaling: 4.5 uSec becomes 9.
                                    // The cast truncates, so 4.7 gives 9.4 and then 9. The tooltip
                                    // range [2.0,64.0) maps to raw values 4..127.
                                    if (this.display_name.contains(STR_ADC_ACQ_TIME))//special case
                                        rv = (long)(2.0*Double.valueOf(jTf.getText()));//convert to 0.5uSec
                                    else
                                        rv = Long.valueOf(jTf.getText());
                                }
                                // The register access must be an ISL70009PMBUSActions. If it is
                                // not, the cast throws and the catch below reports it.
                                if (rv != null) {
                                    ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getRegAccess()).write_register_single_protected(regName, rv);
                                }
                            }
                        } catch (Exception e) {
                            // Text that does not parse as a number throws here, and nothing is
                            // written.
                            Util.errMsg("Failed in writeRegister! NOTE: value input has to be integer! Error: " + e.toString() + "\n");
                        }
                    }
                }

                /**
                 * Rows without a check box ignore this call.
                 */
                public void setSelected(boolean isSelected) {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            JCheckBox chb = (JCheckBox) curGa.atom_widget;
                            chb.setSelected(isSelected);
                        }
                    }
                }

                /**
                 * Returns null for rows built with a label instead of a check box, so callers must
                 * handle null.
                 */
                public Boolean getSelected() {
                    Boolean bo = null;
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            JCheckBox chb = (JCheckBox) curGa.atom_widget;
                            bo = chb.isSelected();
                        }
                    }
                    return bo;
                }

                String STR_Read = "Read";
                String STR_Write = "Write";

                /**
                 * Atom order is 0 label or check box, 1 value, 2 unit, 3 Read and 4 Write. The
                 * other methods read index 1 as the value widget. When withValue is false, only
                 * atom 0 exists.
                 */
                public ParameterConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList, boolean withCheckBox, boolean withValue, boolean isComboBox) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;

                    GUIAtom ga;
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JCheckBox) ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null)//apply general foreground color
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        if (bgColor != null)//apply general background color
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                    }
                    this.atom_list.add(ga);
                    offsetX++;

                    if (withValue) {
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                            ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(180, 50));
                            // The scalar combo drives the labels of the Scan Period combo through
                            // checkBoxValueActionPerformed.
                            if (this.parameter_name.equals(STR_SCAN_Period_Scalar)) {
                                ((JComboBox) ga.atom_widget).addActionListener(
                                        new java.awt.event.ActionListener() {
                                            @Override
                                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                                checkBoxValueActionPerformed(evt);
                                            }
                                        }
                                );
                            }
                            if (this.value != null)
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }else{
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(180, 30));
                            if (this.display_name.contains(STR_ADC_ACQ_TIME))
                                ((JTextField)ga.atom_widget).setToolTipText("Input should be in the range of [2.0,64.0) uSec (micro seconds)");
                            ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        this.atom_list.add(ga);
                        offsetX++;
                        // A unit list gives a unit combo. Otherwise a label is used, with the unit
                        // text or hidden when there is none.
                        if (sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                            if (this.unit != null)
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                            this.atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText(this.unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null)//apply general foreground color
                                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                                if (bgColor != null)//apply general background color
                                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                            } else {
                                // A hidden "NA" label is still added, so the unit slot and the
                                // indices of the Read and Write atoms stay the same on every row.
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText("NA");
                                ((JLabel) ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            this.atom_list.add(ga);
                        }
                        offsetX++;

                        ga = new GUIAtom(this.parameter_name, STR_Read, GUICommonStrings.Widget_Type_Button);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JButton) ga.atom_widget).addMouseListener(
                                new java.awt.event.MouseAdapter() {
                                    @Override
                                    public void mouseClicked(java.awt.event.MouseEvent e) {
                                        readRegister();
                                    }
                                }
                        );
                        this.atom_list.add(ga);
                        offsetX++;

                        ga = new GUIAtom(this.parameter_name, STR_Write, GUICommonStrings.Widget_Type_Button);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JButton) ga.atom_widget).addMouseListener(
                                new java.awt.event.MouseAdapter() {
                                    @Override
                                    public void mouseClicked(java.awt.event.MouseEvent e) {
                                        writeRegister();
                                    }
                                }
                        );
                        this.atom_list.add(ga);
                        offsetX++;
                    }
                }
            }
            
            public GeneralControl(String name){
                super(name);
                // GeneralControl is read/write and has no monitor support.
                feature_type = Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
                jBSelectAll = new JButton("Select All");
                jBDeselectAll = new JButton("Deselect All");
                jBWriteSelect = new JButton("Write Selected");
                jBReadSelect = new JButton("Read Selected");
                jCobDevAddr = new JComboBox();
                jBSelectAll.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        selectAllClicked();
                    }
                });
                jBDeselectAll.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        deselectAllClicked();
                    }
                });
                jBReadSelect.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        readSelectedClicked();
                    }
                });
                jBWriteSelect.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        writeSelectedClicked();
                    }
                });
                // Changes to the device address combo are routed to valueComboBoxActionPerformed.
                jCobDevAddr.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) 
                    {
                        valueComboBoxActionPerformed(e);
                    }
                });
            }
        }
        
        CommonFeatures.SimpleSelect deviceSel = null;
        
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        
        JButton deviceCopy = null;
        
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;
        
        String display_name = "Open configure window";
        
        HashMap<String, GeneralControl> genCtrlMap = null;
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightUScrollPane = null;
        JScrollPane rightDScrollPane = null;
        JPanel genCtrlPanel = null;

        @Override
        public Object init(Object ob) {
            // Registers this feature's panel with the frame's monitor panel.
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(this.getMyPanel());
            return null;
        }
        
        protected JPanel makeCommandView(){
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            topPanel.add(deviceSelButton);
            topPanel.add(deviceNext);
            topPanel.add(devicePrev);
            topPanel.add(Box.createHorizontalStrut(20));
            topPanel.add(deviceCopy);
            topPanel.add(deviceCopySrc);
            topPanel.add(new JLabel(" to "));
            topPanel.add(deviceCopyDst);
            return topPanel;
        }

        protected Object makeSelectedView(Object sel) {
            // The selection is refreshed before makeFeatureView reads the selected names.
            if (deviceSel != null)
                deviceSel.updateSelection();     
            JPanel jp = makeFeatureView();
            // The width follows the current feature area while the height stays at the preferred
            // height.
            jp.setPreferredSize(new Dimension(((ISL70009FeaturePanel) myPanel).jPFeature.getWidth(),jp.getPreferredSize().height));
            jp.revalidate();
            jp.repaint();
            ((ISL70009FeaturePanel) myPanel).setInPFeature(jp);
            myPanel.revalidate();
            myPanel.repaint();
            return Enums.eStatus.SUCCESS;
        }
                
        protected JPanel makeFeatureView() {
            if (deviceSel != null) {
                String[] selNames = deviceSel.getSelectedSignals();
                if (selNames != null && selNames.length > 0) {
                    for (int ii = 0; ii < selNames.length; ii++) {
                        // Every name is checked before any panel is built, so one unknown name
                        // aborts the whole view with null.
                        if (genCtrlMap.get(selNames[ii]) == null) {//some check for validity of contents
                            Util.errMsg("Making control views failed unexpectedly. Please check!\n");
                            return null;
                        }
                    }

                    JPanel rootPane = new JPanel();
                    rootPane.setLayout(new java.awt.BorderLayout());

                    // Nested panes, each with half the extra width, hold the selected device
                    // panels side by side.
                    int roughWid = 1200 / selNames.length;
                    if(selNames.length>1){
                        // n selected panels need n-1 split panes. spanes[0] holds the first two,
                        // and each later pane nests the previous pane on the left with one new
                        // panel on the right. For 3 selections this gives ((A|B)|C), and the last
                        // pane is the root.
                        JSplitPane[] spanes = new JSplitPane[selNames.length-1];
                        spanes[0] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                genCtrlMap.get(selNames[0]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI()),
                                genCtrlMap.get(selNames[1]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                            );
                        // A weight of 0.5 shares extra width equally between the two sides of each
                        // split. Because the panes are nested, earlier panels split their half
                        // further.
                        spanes[0].setResizeWeight(0.5);
                        // A zero minimum size lets the divider be dragged all the way over a
                        // panel.
                        spanes[0].setMinimumSize(new Dimension(0,0));
                        for(int ii = 1;ii<selNames.length-1;ii++){
                            spanes[ii] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                spanes[ii-1],genCtrlMap.get(selNames[ii+1]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                                );
                            spanes[ii].setResizeWeight(0.5);
                            spanes[ii].setMinimumSize(new Dimension(0,0));
                        }
                        rootPane.add(spanes[selNames.length-2]);
                    }else{//only one
                        rootPane.add(genCtrlMap.get(selNames[0]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                                );
                    }
                    rootPane.setMinimumSize(new Dimension(0,0));
                    JPanel jp = new JPanel();
                    jp.setLayout(new java.awt.BorderLayout());
                    // NORTH keeps the controls at their preferred height at the top instead of
                    // stretching them over the whole area.
                    jp.add(rootPane,java.awt.BorderLayout.NORTH);
                    return jp;
                }
            }
            // Returns null when there is no selector or nothing is selected. newFeaturePanel
            // passes this result straight to setInPFeature.
            return null;
        }
        
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            // Each call builds a new panel and replaces myPanel.
            myPanel = new ISL70009FeaturePanel(iRad, this);
            ((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());
            ((ISL70009FeaturePanel) myPanel).setInPFeature(makeFeatureView());
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }
        
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
    }
}
