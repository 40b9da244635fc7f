package fenviRa.devices.ISL70009;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    String default_dev_name = "Leader";
    public ISL70009Eval myEval;
    public ISL70009PinCtrlIF myPinCtrl;

    ISL70009Eval.SysConfig sysConfig = null;

    public class CommonConfig extends IFFeatureDef {
        class CommandButton extends IFParameterDef {
            public Object CheckActionPerformed(Object o){ return null; }
            @Override
            public Object read_parameter(String unit){ return null; }
            @Override
            public int write_parameter(Object val, String unit){ return CommonDefs.RETURN_VALUE.EXCEPTION; }
            @Override
            public void regOKActionPerformed(){}
            @Override
            public void command_read_all(){}

            // Updates the button caption and color to reflect the given on/off state
            public void setState(boolean cState) {
                JButton ga = null;
                if (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JButton jb) {
                    ga = jb;
                }
                if (ga != null) {
                    if (parameter_name.equals(STR_Command_Names[0])) {
                        ga.setText(cState ? STR_70009EN_on : STR_70009EN_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Command_Names[1])) {
                        ga.setText(cState ? STR_74420EN_on : STR_74420EN_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Command_Names[3])) {
                        ga.setText(cState ? STR_OPERATION_on : STR_OPERATION_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Monitor_off)) {
                        ga.setText(cState ? STR_Monitor_on : STR_Monitor_off);
                        ga.setBackground(cState ? Color.red : Color.lightGray);
                    }
                }
            }

            /**
             * Each button occupies a single grid cell at its own origin. The final position comes
             * from setGridPosition in makeView.
             */
            public CommandButton(String name, String displayName,Color foreColor,Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                int offsetY=0;
                GUIAtom ga = new GUIAtom(this.parameter_name,this.display_name,GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (e.getSource() instanceof JButton jb) {
                            // The Read button only refreshes the displayed states from the
                            // hardware.
                            if (parameter_name.equals(STR_READ)) {
                                CommonConfig.this.updateStates();
                            } else {
                                // This cast assumes the eval's pin control is an
                                // ISL70009PinCtrlIF; any other type throws ClassCastException.
                                ISL70009PinCtrlIF.Pin_Names pinNames = ((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames();
                                if (parameter_name.equals(STR_Command_Names[0])) {
                                    // The caption names the action a click will perform, so a
                                    // caption of "Disable ISL70009" means the enable pin is
                                    // currently High. The pin is driven to the opposite level, and
                                    // the caption is then flipped to match.
                                    boolean curState = jb.getText().equals(STR_70009EN_on);
                                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(pinNames.EN_pin_ISL70009, curState ? PinDef.Pin_State.Low : PinDef.Pin_State.High);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Command_Names[1])) {
                                    boolean curState = jb.getText().equals(STR_74420EN_on);
                                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(pinNames.EN_pin_ISL74420, curState ? PinDef.Pin_State.Low : PinDef.Pin_State.High);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Command_Names[3])) {
                                    boolean curState = jb.getText().equals(STR_OPERATION_on);
                                    // A value of 2 is written to enable and 0 to disable.
                                    // updateStates treats only a read-back of exactly 2 as on, so
                                    // these values must stay in step with that check.
                                    myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("OPERATION", curState ? 0L : 2L);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Monitor_off)) {
                                    // This only flips the caption and color. It writes no pin or
                                    // register.
                                    boolean curState = jb.getText().equals(STR_Monitor_on);
                                    CommandButton.this.setState(!curState);
                                }
                            }
                        }
                    }
                });

                if (foreColor != null) {
                    ((JButton)ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton)ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
            }
        }
        class LabelField extends IFParameterDef {
            @Override
            public Object read_parameter(String unit){ return null; }
            @Override
            public int write_parameter(Object val, String unit){
                // The write is accepted but changes nothing, because the field only displays
                // state.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed(){}
            @Override
            public void command_read_all(){}

            // Colors the status field according to the given pin state
            public void setState(boolean cState) {
                JTextField ga = null;
                if (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JTextField jb) {
                    ga = jb;
                }
                if (ga != null) {
                    if (parameter_name.equals(STR_70009PG)) {
                        ga.setBackground(cState ? label_color_on : label_color_off);
                    } else if (parameter_name.equals(STR_74420PG)) {
                        ga.setBackground(cState ? label_color_on : label_color_off);
                    } else if (parameter_name.equals(STR_SALRT)) {
                        ga.setBackground(cState ? label_color_off : label_color_on);
                    } else if (parameter_name.equals(STR_FLTB_high)) {
                        ga.setBackground(cState ? label_color_off : label_color_on);
                    }
                }
            }

            /**
             * The field is read-only and marked for monitoring, so it can be refreshed from pin
             * reads.
             */
            public LabelField(String name, String displayName,Color foreColor,Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                this.isMonitorEnabled = true;
                int offsetY=0;
                GUIAtom ga = new GUIAtom(this.parameter_name,this.display_name,GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setFont(new Font("Arial",Font.BOLD,14));
                if (foreColor != null) {
                    ((JTextField)ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JTextField)ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        Color label_color_on = Color.green;
        Color label_color_off = Color.red;

        String STR_70009EN_off = "Enable ISL70009";
        String STR_70009EN_on = "Disable ISL70009";
        String STR_74420EN_off = "Enable ISL74420";
        String STR_74420EN_on = "Disable ISL74420";
        String STR_FLTB_high = "FLTb pin";
        String STR_FLTB_low = "Set FLTB High";
        String STR_OPERATION_off = "Enable Operation(0x01)";
        String STR_OPERATION_on = "Disable Operation(0x01)";

        String STR_70009PG = "ISL70009 PG pin";
        String STR_SALRT = "SALRT# pin";
        String STR_74420PG = "ISL74420 PG pin";
        String STR_READ = "Read";
        String STR_Monitor_off = "Enable Monitor";
        String STR_Monitor_on = "Disable Monitor";

        String[] STR_Command_Names = {STR_70009EN_off, STR_74420EN_off, STR_FLTB_high, STR_OPERATION_off};
        String[] STR_Status_Names = {STR_70009PG, STR_SALRT, STR_74420PG};

        /**
         * Every cast lookup below must find an entry created by makeView. The ISL74420 lookups are
         * guarded by the same sysConfig test used there, so both guards must change together or
         * get() returns null.
         */
        public void updateStates() {
            ISL70009PinCtrlIF.Pin_Names pinNames = ((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames();

            PinDef.Pin_State pin_70009_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.EN_pin_ISL70009);
            ((CommandButton)parameter_map.get(STR_70009EN_off)).setState(pin_70009_en == PinDef.Pin_State.High);
            // When sysConfig is null, the ISL74420 controls were never built, so they are skipped
            // here as well.
            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                PinDef.Pin_State pin_74420_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.EN_pin_ISL74420);
                ((CommandButton)parameter_map.get(STR_74420EN_off)).setState(pin_74420_en == PinDef.Pin_State.High);
            }

            PinDef.Pin_State pin_FLTB = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.FLTB_pin);
            ((CommandButton)parameter_map.get(STR_FLTB_high)).setState(pin_FLTB == PinDef.Pin_State.Low);

            // SALRT# is read through myPinCtrl rather than myEval, so myPinCtrl must be assigned
            // before this runs.
            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
            ((LabelField)parameter_map.get(STR_SALRT)).setState(pin_sa == PinDef.Pin_State.Low);

            PinDef.Pin_State pin_70009_pg = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.PG_pin_ISL70009);
            ((LabelField)parameter_map.get(STR_70009PG)).setState(pin_70009_pg == PinDef.Pin_State.High);
            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                PinDef.Pin_State pin_74420_pg = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.PG_pin_ISL74420);
                ((LabelField)parameter_map.get(STR_74420PG)).setState(pin_74420_pg == PinDef.Pin_State.High);
            }

            // The OPERATION button is refreshed only when this device exists and the read returns
            // a value. Otherwise it keeps its last caption.
            if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name) != null) {
                Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name).getRegAccess().read_register_single("OPERATION");
                if (rv != null) {
                    ((CommandButton)parameter_map.get(STR_OPERATION_off)).setState(rv.longValue() == 2L);
                }
            }
        }

        /**
         * Builds the controls on two panes. Pane 0 is the command row and pane 1 is the status
         * row.
         */
        public void makeView() {
            int order_idx = 0;
            // Holds at most eight names: four commands, three status fields and Read. When the
            // ISL74420 entries are left out, only six are used.
            String[] orderedParaList = new String[9]; // all parameters;
            parameter_map = new HashMap<String, IFParameterDef>();
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>(); // location of every control in subPane, ready for stacking panes
            ArrayList<Object> subPaneLocList = new ArrayList<>(); // location of subPanes, ready for stacking panes
            int paneId = 0;
            // Create sub panes: commands and status
            resetSubPaneList();
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); // pane index = 0
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); // pane index = 1

            // One entry per pane, and both go into a single stack.
            subPaneLoc.add(new Integer[] {0});
            subPaneLoc.add(new Integer[] {1});

            parameter_map.put(STR_70009EN_off, new CommandButton(STR_70009EN_off, STR_70009EN_off, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_70009EN_off).setGridPosition(0, 0);
            orderedParaList[order_idx++] = STR_70009EN_off;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                parameter_map.put(STR_74420EN_off, new CommandButton(STR_74420EN_off, STR_74420EN_off, Color.WHITE, Color.BLUE));
                // Each control is placed to the right of the previous one at x + width. Since
                // every width is 1, the commands land at x = 0, 1, 2, 3, or at 0, 1, 2 when the
                // ISL74420 button is omitted.
                parameter_map.get(STR_74420EN_off).setGridPosition(parameter_map.get(STR_70009EN_off).getGridPosition().x + parameter_map.get(STR_70009EN_off).getGridDimension().width, 0);
                orderedParaList[order_idx++] = STR_74420EN_off;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put(STR_FLTB_high, new CommandButton(STR_FLTB_high, STR_FLTB_high, Color.WHITE, Color.BLUE));
            // The position is chained from orderedParaList[order_idx-1], the last control added,
            // so it stays contiguous whether or not the optional button exists.
            parameter_map.get(STR_FLTB_high).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_FLTB_high;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_OPERATION_off, new CommandButton(STR_OPERATION_off, STR_OPERATION_off, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_OPERATION_off).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OPERATION_off;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;
            parameter_map.put(STR_70009PG, new LabelField(STR_70009PG, STR_70009PG, Color.BLACK,label_color_on));
            // The status row starts one row below the command row. With height 1 and y 0, it
            // starts at y = 1.
            parameter_map.get(STR_70009PG).setGridPosition(0, parameter_map.get(STR_OPERATION_off).getGridPosition().y+parameter_map.get(STR_OPERATION_off).getGridDimension().height);
            orderedParaList[order_idx++] = STR_70009PG;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_SALRT, new LabelField(STR_SALRT, STR_SALRT, Color.BLACK,label_color_on));
            parameter_map.get(STR_SALRT).setGridPosition(parameter_map.get(STR_70009PG).getGridPosition().x+parameter_map.get(STR_70009PG).getGridDimension().width, parameter_map.get(STR_70009PG).getGridPosition().y);
            orderedParaList[order_idx++] = STR_SALRT;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                parameter_map.put(STR_74420PG, new LabelField(STR_74420PG, STR_74420PG, Color.BLACK, label_color_on));
                // Chaining from the last added entry puts Read at x = 3 when this field exists,
                // and at x = 2 otherwise.
                parameter_map.get(STR_74420PG).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);
                orderedParaList[order_idx++] = STR_74420PG;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put(STR_READ, new CommandButton(STR_READ, STR_READ, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_READ).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);
            orderedParaList[order_idx++] = STR_READ;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // The list is trimmed to the names actually used, so later consumers never see null
            // slots.
            if (order_idx < orderedParaList.length) {
                // Truncate order list
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }

        /**
         * makeView runs inside the constructor, so sysConfig must already be set for the ISL74420
         * controls to be created.
         */
        public CommonConfig(String name) {
            super(name);
            this.feature_type = IFFeatureControl.Data_Type.RW;
            this.feature_group = IFFeatureControl.Data_Group.Public;
            this.isMonitorSupported = false;
            makeView();
        }
    }

    // ----------- DIAGRAM COMMANDS -----------

    protected class DiagramCommands{
        /**
         * obj must be an int[6] holding icon width, icon height, icon start X and Y, and mouse X
         * and Y. Anything else is ignored, and null is always returned.
         */
        public Object commonClickedCallback(Object obj, MouseEvent evt, CommonFeatures.GraphicButton gButton){
            if (obj instanceof int[] arr && arr.length == 6) {
                int iconWid = arr[0];
                int iconHei = arr[1];
                int iconStartX = arr[2];
                int iconStartY = arr[3];
                int mouseX = arr[4];
                int mouseY = arr[5];
                // hit test of the click against the button area scaled to the icon
                int startDemoX = (int) (gButton.getXStartRatio() * iconWid);
                int startDemoY = (int) (gButton.getYStartRatio() * iconHei);
                int startDemoWid = (int) ((double) gButton.getWidth() / gButton.getOrigImgWidth() * iconWid);
                int startDemoHei = (int) ((double) gButton.getHeight() / gButton.getOrigImgHeight() * iconHei);
                // The bounds are inclusive on all four edges.
                if (mouseX >= iconStartX + startDemoX && mouseX <= iconStartX + startDemoX + startDemoWid
                        && mouseY >= iconStartY + startDemoY && mouseY <= iconStartY + startDemoY + startDemoHei) {
                    gButton.buttonClicked(null,evt);

                    // The block diagram is redrawn only when the panel exists, which reflects the
                    // button's new state.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null) {
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                }
            }
            return null;
        }

        class StartDemo extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public StartDemo(int wid, int hei, String name) {
                super(wid, hei, name);
                // The position is given as a fraction of the icon size. width is assumed to be in
                // original image pixels, as used by the hit test.
                xStartRatio=0.20;
                yStartRatio=0.80;
                width = 150;
                widgetOnText="Stop Demo";
                widgetOffText="Start Demo";
            }
        }

        class ISL70009En extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public ISL70009En(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio=0.20;
                yStartRatio=0.20;
                width = 300;
                widgetOnText="Turn off ISL70009 EN";
                widgetOffText="Turn on ISL70009 EN";
            }
        }

        class ISL70009Pg extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public ISL70009Pg(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio=0.20;
                yStartRatio=0.50;
                width = 250;
                widgetOnText="ISL70009 PG On";
                widgetOffText="ISL70009 PG Off";
            }
        }

        public StartDemo startDemo = new StartDemo(100,50,"Start Demo");
        public ISL70009En isl70009En = new ISL70009En(100,50,"ISL70009 EN");
        public ISL70009Pg isl70009Pg = new ISL70009Pg(100,50,"ISL70009 PG");
    };

    DiagramCommands diagramCommands = new DiagramCommands();
}
