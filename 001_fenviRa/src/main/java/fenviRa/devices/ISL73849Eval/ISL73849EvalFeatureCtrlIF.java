package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import fenviRa.devices.GUICommonStrings;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import fenviRa.devices.GlobalSettings;
import java.awt.event.ActionEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.Command;
import PeldaLor.Common.GUIConfig;
import fenviRa.devices.Register;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import fenviRa.devices.AveDataBuffer;
import javax.swing.JRadioButton;
import fenviRa.GUI.GUIParameters;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;
import java.util.Random;
import fenviRa.devices.CommonFeatures;

/**
 * Feature control for the ISL73849 evaluation board.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
    /**
     * Red marks an active fault and green an inactive one. Gray means not available, and setStatus
     * never recolors it.
     */
    Color Fault_ON = Color.red;
    /**
     * Every fault label, including SAlert, starts in this colour.
     */
    Color Fault_OFF = Color.green;
    Color Fault_NA = Color.gray;
    String[] signal_list = {"+12VDC_POST", "ISL73007_5VBUS1", "ISL73007_5VBUS2", "ADC_ISENSE", "ISL73007_VCCO_50X_HDIO",
            "ISL73007_VCC_XPIO", "ISL73007_VCCAUX", "ISL75054_MGTY_AVCC", "ISL75054_MGTY_AVCCAUX"};

    String strPECTest = "PEC Test";
    public String STR_TELE_FBP = "VFB+";
    public String STR_TELE_VIN = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT = "IOUT";
    public String STR_TELE_FOSC = "fSW";
    public String STR_TELE_TEMP = "TEMP";
    public String STR_TELE_FBN = "VFB-";
    public String STR_TELE_VDROOP = "VDROOP";
    public String STR_TELE_VREF = "VREF";
    public String STR_TELE_VOUT = "VOUT";

    // telemetry signal name -> telemetry code
    Map<String, Integer> Tele_Signal_Map = new HashMap<String, Integer>() {
        {
            // The STR_TELE_* fields must stay declared above these maps. Instance initializers run
            // in textual order, so moving the fields below would key the maps with null.
            put(STR_TELE_VOUT, 0);
            put(STR_TELE_VREF, 1);
            put(STR_TELE_VDROOP, 2);
            put(STR_TELE_FBP, 3);
            put(STR_TELE_VIN, 4);
            put(STR_TELE_ISEN1, 5);
            put(STR_TELE_ISEN2, 6);
            put(STR_TELE_IOUT, 7);
            put(STR_TELE_FOSC, 8);
            put(STR_TELE_TEMP, 9);
            put(STR_TELE_FBN, 10);
        }
    };

    // telemetry code -> telemetry signal name
    Map<Integer, String> Tele_Code_Signal_Map = new HashMap<Integer, String>() {
        {
            // This map must stay the exact inverse of Tele_Signal_Map. A code added to one map
            // needs the matching entry in the other.
            put(0, STR_TELE_VOUT);
            put(1, STR_TELE_VREF);
            put(2, STR_TELE_VDROOP);
            put(3, STR_TELE_FBP);
            put(4, STR_TELE_VIN);
            put(5, STR_TELE_ISEN1);
            put(6, STR_TELE_ISEN2);
            put(7, STR_TELE_IOUT);
            put(8, STR_TELE_FOSC);
            put(9, STR_TELE_TEMP);
            put(10, STR_TELE_FBN);
        }
    };

    // telemetry code -> read command name
    public Map<Integer, String> Tele_Code_Map = new HashMap<Integer, String>() {
        {
            // These are keyed by the same codes 0..10 as the two maps above. For example, code 3
            // is the signal "VFB+" and the command "READ_VFBP".
            put(0, "READ_VOUT");
            put(1, "READ_VREF");
            put(2, "READ_VDROOP");
            put(3, "READ_VFBP");
            put(4, "READ_VIN");
            put(5, "READ_ISEN1");
            put(6, "READ_ISEN2");
            put(7, "READ_IOUT");
            put(8, "READ_FREQ");
            put(9, "READ_TEMP");
            put(10, "READ_VFBN");
        }
    };
    /**
     * Read by makeView, so it must be set before the view is built to drop the TEMP signal.
     */
    boolean isCeramic=false;

    /**
     * Stays null until assigned, and RadioButtonConfig dereferences it on every read and write.
     */
    ISL73849EvalEval myEval = null;
    /**
     * Cached copy of the stored config, null until ComboSelecPerformed first stores one.
     */
    ISL73849EvalEval.SysConfig sysConfig = null;
    /**
     * Stays null until config_4Phase_sys runs.
     */
    Map<String, Integer> Telemetry_Value_Map = null;
    ISL73849EvalPinCtrlIF myPinCtrl;

    FeatureProperties ISL73849EvalFeatureProperties=null;

    String block_diagram_file_comm = "data/ISL73849Eval/ISL73849Eval";
    String block_diagram_file = "data\\ISL73849Eval\\ISL73849Eval.jpg";

    /**
     * Stays null until config_4Phase_sys runs. Each key is a "Leader:" or "Follower:" prefix
     * followed by a telemetry label.
     */
    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;
    String strAveEnable = "Average En";
    String strEvalConfig = "Eval Config";
    public static String strPGSel = "PG Select";
    public static String strEvalMonitor = "Eval Monitor";

    @Override
    public Object init(Object ob) {
        // Every feature receives the same init argument. SUCCESS is returned regardless of what
        // the features return.
        for (IFFeatureDef feature : Feature_Map.values()) {
            feature.init(ob);
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73849EvalFeatureProperties;
    }

    // This function returns null if not found
    @Override
    public IFFeatureDef getIFFeature(String IFName) { 
        // Returns null both when the map is missing and when the name is absent.
        if (Feature_Map != null) {
            return Feature_Map.get(IFName);
        }
        return null;
    }

    @Override
    public String getBlockDiagramFileName(Object fName) {
        
        ISL73849EvalEval.eSystemType sysType = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID;
        int packID = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().packageID;
        // Package ID 0 selects the ceramic diagram and any other value selects the plastic one.
        // For example, a system type whose string is "phase4" with packID 1 gives
        // "data/ISL73849Eval/ISL73849Eval_phase4_Plastic.jpg".
        String fId = sysType.toString() + (packID==0?"_Ceramic":"_Plastic" );
        
       
        // Each call overwrites the cached field, so it always holds the last name returned.
        block_diagram_file = block_diagram_file_comm + "_" + fId + ".jpg";
        
        return block_diagram_file;
    }

    @Override
    public Image processBlockDiagramImage(String fileName) { 
        Image rm = null;
        try {  
            
            rm = ImageIO.read(new File(fileName));            
            Graphics g = rm.getGraphics();        
            g.setFont(new Font("Arial", Font.BOLD, 28));
            g.setColor(Color.RED);
            // DRAW OUT PUT VOLTAGE ON THE CORRESPONDING PORTS

            ISL73849EvalEval.eSystemType sysId = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID;
            EvalMonitor dm_leader = null;
            EvalMonitor dm_follower = null;
            
            
            dm_leader = (EvalMonitor) Feature_Map.get(("Leader:"+strEvalMonitor));
            if (sysId == ISL73849EvalEval.eSystemType.phase4) {
                // The follower monitor is looked up only for a phase4 system, so other systems
                // draw leader values only.
                dm_follower = (EvalMonitor) Feature_Map.get(("Follower:"+strEvalMonitor));
            } 

            
            if ((voltage_pos_map != null) && !voltage_pos_map.isEmpty()) {                
                for (String pName : voltage_pos_map.keySet()) {
                    // A name found in neither monitor is drawn as "NA".
                    String txt = "NA";  
                    String uv = "" ;
                    // If the follower has a parameter of the same name, its value wins over the
                    // leader's.
                    EvalMonitor dm = dm_leader;
                    if ((dm_follower !=null) && (dm_follower.getParameterMap().get(pName) != null)) {
                        dm = dm_follower;
                    }
                    if (dm.getParameterMap().get(pName) != null) {                
                        // The parameter value is cast to Double, so every name placed on the
                        // diagram must carry a Double value.
                        double dv =   (Double) dm.getParameterMap().get(pName).getValue();
                        txt = String.format("%.3f", dv);    
                        uv = dm.getParameterMap().get(pName).getUnit();                  
                    }            
                
                    // Units are matched against the enum string forms. Any unit not listed is
                    // appended as it is.
                    if (uv.equals(Enums.eUnitVolt.mVolts.toString())) {
                        txt += " mV";
                    } else if (uv.equals(Enums.eUnitVolt.Volts.toString())) {
                        txt += " V";
                    } else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
                        txt += " A";
                    } else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
                        txt += " A";
                    } else if (uv.equals(Enums.eUnitTemp.deg_C.toString())) {
                        txt += " C";
                    } else {
                        txt += " " +uv;
                    }
                                       
                    
                    // Positions are stored as fractions of the image size. For example, x = 0.25
                    // on a 1200-pixel-wide image gives 300. The y value is the text baseline.
                    int x = (int) (rm.getWidth(null)*voltage_pos_map.get(pName).x);
                    int y = (int) (rm.getHeight(null)*voltage_pos_map.get(pName).y);                            
                    g.drawString(txt, x, y);   
                }
            }             
          
        } catch (Exception e) {

        } 
        
         
        return rm;
    }

    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
        String fName = null;
        if (Feature_Map != null) {
            for (String feature : Feature_Map.keySet()) {
                IFFeatureDef featureDef = Feature_Map.get(feature);
                Feature_Range range = featureDef.getFeatureRangeInDiagram();
                if (range == null) {
                    // Features without a diagram range cannot be selected by clicking.
                    continue;
                }
                // The bounds are strict, so a point exactly on a range edge selects nothing. The
                // first feature in map iteration order that contains the point is returned.
                if ((xRatio > range.getXLowerBound()) && (xRatio < range.getXHigherBound())
                        && (yRatio > range.getYLowerBound()) && (yRatio < range.getYHigherBound())) {
                    fName = feature;
                    break;
                }
            }
            
        }
        return fName;
    }

    DeviceSysConfig deviceSysConfig=null;

    @Override
    public fenviRa.devices.ISL73849Eval.ISL73849EvalFeatureCtrlIF.DeviceSysConfig getDeviceParaFeature() {
        // The result is cached after the first call. If the map has no device parameter panel, a
        // standalone DeviceSysConfig is created that is not entered into Feature_Map.
        if (deviceSysConfig == null) {
            if ((Feature_Map !=null) && (Feature_Map.get(ISL73849GUICommonStrings.strDevParaPanel) != null)) {
               deviceSysConfig = (DeviceSysConfig) Feature_Map.get(ISL73849GUICommonStrings.strDevParaPanel);
            } else {
                deviceSysConfig = new DeviceSysConfig(ISL73849GUICommonStrings.strDevParaPanel);
            }
        }
        return deviceSysConfig;
    }

    /**
     * true gives the leader command panel name and false gives the follower one.
     */
    String getPMBusStr(boolean isMster) {
        return (isMster) ? "Leader - PMBus:Commands" :"Follower - PMBus:Commands";
    }

	/** Common board configuration feature: enable/FLTB command buttons, SALRT# status label
	 * and the default init check box.
	 */
    public class CommonConfig extends IFFeatureDef {
        String[] pin_states=  PinDef.TriPin_State.Low.toStringArray();

        public JPanel makeCommonPanel() {
            // A feature with no parameters gets no panel, and callers receive null.
            if ((getParameterMap() == null) || (getParameterMap().isEmpty())) {                
                return null;
            }
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();

            JPanel jpanel = null;
            resetSubPaneList();
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel);

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); 

            // A single location entry places sub-panes 0 and 1 together.
            subPaneLoc.add(new Integer[]{0,1});
            
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }

            JPanel jFPanel = new JPanel();
            ArrayList<JPanel> feature_subPane_list = getSubPaneList();
            Map<String, fenviRa.devices.IFFeatureControl.IFParameterDef> para_map = getParameterMap();
            jFPanel.removeAll();
            jFPanel.setLayout(new GridBagLayout());
            GridBagConstraints mainGbc = new GridBagConstraints();
            mainGbc.gridwidth = GridBagConstraints.REMAINDER;
            mainGbc.anchor= GridBagConstraints.NORTHWEST;
            Insets insets = new Insets(3,3,3,3);
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = insets;
            c.ipadx = 40;

            for (String para_name : getOrderedParaList()) {
                fenviRa.devices.IFFeatureControl.IFParameterDef para = para_map.get(para_name);
                int paneID = para.getPaneID();
                // Grow the sub-pane list up to paneID, filling any gaps with bordered panels, so
                // that get(paneID) below cannot go out of range.
                if (feature_subPane_list.size() <= paneID) {
                    for(int jj=0 ; jj<=paneID ; jj++) {
                        if (feature_subPane_list.size() <= jj) {
                            JPanel jp = new JPanel();
                            jp.removeAll();
                            jp.setLayout(new GridBagLayout());
                            jp.setBorder(BorderFactory.createLineBorder(Color.gray));
                            feature_subPane_list.add(jp);
                        }
                    }
                } 
                JPanel currPane = feature_subPane_list.get(paneID);

                Point posi = para.getGridPosition();
                Dimension dimen = para.calcGridDimension();
                // A parameter with an empty grid size adds no widgets at all.
                if ((dimen.width <= 0) || (dimen.height <= 0)) {
                    continue;
                }

                ArrayList<GUIAtom> atomList = para.getAtomList();
                for (int ii=0 ; ii<atomList.size() ;ii++) {
                    GUIAtom ga = atomList.get(ii);
                    if ((ga.width_in_grids <=0) || (ga.height_in_grids <= 0)) {
                        continue;
                    }
                    int offset_x=ga.offsetX_in_grids;
                    int offset_y=ga.offsetY_in_grids;
                    // Atom cell = parameter position + atom offset. For example, position (2,1)
                    // with offset (1,0) gives gridx 3, gridy 1.
                    c.gridx = posi.x+ga.offsetX_in_grids;
                    c.gridy = posi.y+ga.offsetY_in_grids;
                    c.gridwidth = ga.width_in_grids;
                    c.gridheight = ga.height_in_grids;
                    // The constraints object is shared by all atoms, so insets and anchor are
                    // reset for every atom. Otherwise one atom's margin or anchor would carry over
                    // to the next.
                    if (ga.widgetMargin !=null ) {
                        c.insets = new Insets( ga.widgetMargin.top,  ga.widgetMargin.left,  ga.widgetMargin.bottom, ga.widgetMargin.right);
                    } else {
                        c.insets = insets;
                    }             

                    if (ga.anchor !=null) {
                        c.anchor = ga.anchor;                    
                    } else {
                        c.anchor = GridBagConstraints.NORTHWEST;
                    }                      
                    Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);          
                }
            }

            mainGbc.insets = new Insets(10,0,10,0);
            ArrayList<Object> paneLoc = getSubPaneLocList();
            if ((paneLoc == null) || (paneLoc.isEmpty())) {
                // If the pane location list does not exist, use the order in the feature panel list for display in single row.
                for (int ii=0 ; ii<feature_subPane_list.size() ; ii++) {
                    JPanel tjp = new JPanel();
                    tjp.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
                    tjp.add(feature_subPane_list.get(ii));
                    jFPanel.add(tjp, mainGbc);
                }
            } else {
                JPanel jp = Util.makeSubViews(paneLoc, feature_subPane_list, mainGbc);
                if (jp != null) {
                    jFPanel.add(jp);
                }
            }
            // The preferred size is fixed at 1000x120 whatever the content.
            jFPanel.setPreferredSize(new Dimension(1000,120));
                        
            return jFPanel;
        }

        @Override
        public Object updateParameters() {            
            // The states are refreshed, and callers always get null back.
            updateStates();
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            // Select-all and deselect-all are hidden for this feature panel.
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }
		/** Command push button: supports Mouse action and invoke the corresponding command
		 *  
		 */
		class CommandButton extends IFParameterDef {
			public Object CheckActionPerformed(Object ap)
			{
				return null;
			}
			@Override
			public Object read_parameter(String in)
			{
				return null;
			}
			@Override
			public int write_parameter(Object val, String in)
			{
				// Buttons take no value writes and act only through clicks.
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			@Override
			public void regOKActionPerformed()
			{
			}
			@Override
			public void command_read_all()
			{		
			}
			public void setState(boolean cState) {
				JButton ga = null; 
				// No-op when the widget list is empty or its first widget is not a button.
				if  (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JButton) {
					ga = (JButton) atom_list.get(0).atom_widget;
				}
				if (ga != null) {
					if (parameter_name.equals(STR_Command_Names[0])) {
						ga.setText(cState?STR_73849EN_on:STR_73849EN_off); 
						ga.setBackground(cState?Color.blue:Color.lightGray);
					} else if (parameter_name.equals(STR_Command_Names[1])) {
						ga.setText(cState?STR_74420EN_on:STR_74420EN_off); 
						ga.setBackground(cState?Color.blue:Color.lightGray);
					} else if (parameter_name.equals(STR_Command_Names[2])) {
						ga.setText(cState?STR_FLTB_high:STR_FLTB_low); 
						ga.setBackground(cState?Color.blue:Color.lightGray);
					} else if (parameter_name.equals(STR_Command_Names[3])) {
						ga.setText(cState?STR_OPERATION_Leader_on:STR_OPERATION_Leader_off); 
						ga.setBackground(cState?Color.blue:Color.lightGray);
					} else if (parameter_name.equals(STR_Command_Names[4])) {
						ga.setText(cState?STR_OPERATION_Follower_on:STR_OPERATION_Follower_off); 
						ga.setBackground(cState?Color.blue:Color.lightGray);
					}
				}
			}
		public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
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
					boolean curState;
					if(e.getSource() instanceof JButton) {
						JButton jb = (JButton) e.getSource();					
						// Read is not in STR_Command_Names. It only refreshes every label from the
						// pins.
						if (parameter_name.equals(STR_READ)) {
							updateStates();
						} else {
							ISL73849EvalPinCtrlIF.Pin_Names pinNames = ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames();
							if (parameter_name.equals(STR_Command_Names[0])) {
								int r = -1;
								// The button text is the only record of the enable state: text
								// equal to the "on" string means the device is enabled now, so
								// this click disables it.
								curState = jb.getText().equals(STR_73849EN_on);
								Object initEnableParam = parameter_map.get(STR_INIT_Enable);
								if (!curState && initEnableParam != null && !(((CheckBox)initEnableParam).getSelect())) {
									// Asked only when enabling with default init unchecked.
									// showConfirmDialog returns 0 for Yes, 1 for No, 2 for Cancel
									// and -1 when closed, so r stays -1 unless the dialog is
									// shown.
									r = JOptionPane.showConfirmDialog(null,  ISL73849GUICommonStrings.STR_Default_Init,"INFO", JOptionPane.YES_NO_CANCEL_OPTION);
								}
								// When enabling with the init box checked, the default board init
								// replaces the plain EN pin write. Without the box, as on phase2
								// boards where it is not created, only the pin is written.
								if (!curState && initEnableParam != null && (((CheckBox)initEnableParam).getSelect())) {
									((ISL73849EvalEvalBoard)myEval.getBoard()).defaultBoardInit();
								} else {
									// No or Cancel aborts without touching the pin or the label;
									// Yes or closing the dialog goes on to raise EN.
									if(r>0)
										return;
									// EN of the ISL73849 is driven High to enable and Low to
									// disable.
									myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.EN_pin_ISL73849, (curState)?PinDef.Pin_State.Low:PinDef.Pin_State.High);
								}
								// The label flips after the action whatever the write returned, so
								// it is not re-checked against the pin until the next Read.
								setState(!curState);
							}
							else if (parameter_name.equals(STR_Command_Names[1])) {
								curState = jb.getText().equals(STR_74420EN_on);
								// Opposite to the ISL73849: EN of the ISL74420 is driven Low to
								// enable and High to disable, matching updateStates, which treats
								// Low as on.
								myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.EN_pin_ISL74420, (curState)?PinDef.Pin_State.High:PinDef.Pin_State.Low);
								setState(!curState);
							}
							else if (parameter_name.equals(STR_Command_Names[2])) {
								curState = jb.getText().equals(STR_FLTB_high);
								myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.FLTB_pin_ISL73849, (curState)?PinDef.Pin_State.High:PinDef.Pin_State.Low);
								setState(!curState);
							} else if (parameter_name.equals(STR_Command_Names[3])) {
								curState = jb.getText().equals(STR_OPERATION_Leader_on);
								// The device name is joined as "Leader - PMBus:Commands".
								// OPERATION gets 0x00 when the label shows on and 0x02 otherwise.
								myEval.getRegisterControlIF().getIFDevice("Leader"+" - "+"PMBus"+":"+"Commands").getRegAccess().write_register_single("OPERATION",curState?0x00L:0x02L);
								setState(!curState);
							} else if (parameter_name.equals(STR_Command_Names[4])) {
								curState = jb.getText().equals(STR_OPERATION_Follower_on);
								myEval.getRegisterControlIF().getIFDevice("Follower"+" - "+"PMBus"+":"+"Commands").getRegAccess().write_register_single("OPERATION",curState?0x00L:0x02L);
								setState(!curState);
							}  
						}
					}
				}
			});
			if (foreColor != null) {
				((JButton)ga.atom_widget).setForeground(foreColor);
			}
			if(bgColor != null) {
				((JButton)ga.atom_widget).setBackground(bgColor);
			}
			atom_list.add(ga);
		}
		}
		/** Label widget: shows the SALRT# pin state by its background color
		 * 
		 */
		class LabelField extends IFParameterDef {
			@Override
			public Object read_parameter(String in)
			{
				return null;
			}
			@Override
			public int write_parameter(Object val, String in)
			{
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			@Override
			public void regOKActionPerformed()
			{
			}
			@Override
			public void command_read_all()
			{		
			}
			
			public void setState(boolean cState) {
				JTextField ga = null; 
				if  (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JTextField) {
					ga = (JTextField) atom_list.get(0).atom_widget;
				}
				if (ga != null) {
					if (parameter_name.equals(STR_SALRT)) {
						ga.setBackground(cState ? label_color_off:label_color_on); 
					}
				}
			}

			public LabelField(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				// Marked as monitored so the SALRT# state can be refreshed by the monitor as well
				// as by Read.
				isMonitorEnabled = true;
				int offsetY = 0;	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JTextField)ga.atom_widget).setEditable(false);
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
				((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
				if (foreColor != null) {
					((JTextField)ga.atom_widget).setForeground(foreColor);
				}
				if(bgColor != null) {
					((JTextField)ga.atom_widget).setBackground(bgColor);
				}
				atom_list.add(ga);
				setIsOnMonitor(true);
			}		
		}

		/** Check box: selected by default; used to choose the default board init on enable
		 * 
		 */
		class CheckBox extends IFParameterDef {
			@Override
			public Object read_parameter(String in)
			{
				return null;
			}
			@Override
			public int write_parameter(Object val, String in)
			{
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			@Override
			public void regOKActionPerformed()
			{
			}
			@Override
			public void command_read_all()
			{		
			}
			
			public void setSelect(boolean bo) {
				if  (atom_list != null && !atom_list.isEmpty()) {
					GUIAtom ga = atom_list.get(0);
					if(ga.atom_widget instanceof JCheckBox) {						
						((JCheckBox)ga.atom_widget).setSelected(bo);
					}
				}
			}	
			public boolean getSelect() {
				if  (atom_list != null && !atom_list.isEmpty()) {
					GUIAtom ga = atom_list.get(0);
					if(ga.atom_widget instanceof JCheckBox) {						
						return ((JCheckBox)ga.atom_widget).isSelected();
					}
					else {return false;}
				}
				else {return false;}
			}

			public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null) {
					((JCheckBox)ga.atom_widget).setForeground(foreColor);
				}
				if(bgColor != null) {
					((JCheckBox)ga.atom_widget).setBackground(bgColor);
				}
				((JCheckBox)ga.atom_widget).setSelected(true);	
				atom_list.add(ga);
			}		
		}

		Color label_color_on = Color.green;
		Color label_color_off = Color.red;
		String STR_73849EN_off   = "Enable ISL73849";
		String STR_73849EN_on   = "Disable ISL73849";

		String STR_74420EN_off   = "Enable ISL74420";
		String STR_74420EN_on   = "Disable ISL74420";

		String STR_FLTB_high   = "Set FLTB High";
		String STR_FLTB_low   = "Set FLTB Low";

		String STR_OPERATION_Leader_off   = "Enable Leader Operation(0x01)";
		String STR_OPERATION_Leader_on   = "Disable Leader Operation(0x01)";

		String STR_OPERATION_Follower_off   = "Enable Follower Operation(0x01)";
		String STR_OPERATION_Follower_on   = "Disable Follower Operation(0x01)";

		String STR_INIT_Enable  = "Enable Default Init";

		String STR_SALRT	= "SALRT#";

		String STR_READ = "Read";

		/**
		 * Order matters: setState and the click handler pick the label pair by index 0 to 4, and
		 * every entry is the "off" text that is also the parameter key.
		 */
		String[] STR_Command_Names = new String[] {STR_73849EN_off, STR_74420EN_off, STR_FLTB_high, STR_OPERATION_Leader_off, STR_OPERATION_Follower_off };

		public void updateStates() {
			ISL73849EvalPinCtrlIF.Pin_Names pinNames = ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames();
			PinDef.Pin_State pin_73849_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(pinNames.EN_pin_ISL73849);
			((CommandButton)parameter_map.get(STR_73849EN_off)).setState(pin_73849_en==PinDef.Pin_State.High);
			if (
					((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID
					== ISL73849EvalEval.eSystemType.phase4
					)
			{
				PinDef.Pin_State pin_74420_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(pinNames.EN_pin_ISL74420);
				((CommandButton)parameter_map.get(STR_74420EN_off)).setState(pin_74420_en==PinDef.Pin_State.Low);
			}
			PinDef.Pin_State pin_FLTB = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(pinNames.FLTB_pin_ISL73849);
			if (myEval != null && 
					((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID
					!= ISL73849EvalEval.eSystemType.phase2
					) {
				((CommandButton)parameter_map.get(STR_FLTB_high)).setState(pin_FLTB==PinDef.Pin_State.Low);
			}
			
			PinDef.Pin_State pin_salert = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(pinNames.SAlert_pin);
			((LabelField)parameter_map.get(STR_SALRT)).setState(pin_salert==PinDef.Pin_State.Low);
		}

		public void makeView() {
			int order_idx = 0;
			// Nine slots exceed the six entries at most added here. The array is trimmed to
			// order_idx before it is handed over.
			String[] orderedParaList = new String[9];
			// The map is rebuilt on each call, so any later lookups see only the widgets made in
			// this pass.
			parameter_map = new HashMap<String, IFParameterDef>();
			ArrayList<Integer[]> subPaneLoc = new ArrayList<Integer[]>();
			ArrayList<Object> subPaneLocList = new ArrayList<Object>();
			JPanel jpanel = null;

			resetSubPaneList();

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			subPaneLoc.add(new Integer[] {0,1});	

			parameter_map.put(STR_73849EN_off,   
					new CommandButton(STR_73849EN_off,STR_73849EN_off, Color.WHITE,Color.BLUE));
			parameter_map.get(STR_73849EN_off).setGridPosition(0,0);
			orderedParaList[order_idx++] = STR_73849EN_off;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
			
			if (myEval != null && 
					((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID
					== ISL73849EvalEval.eSystemType.phase4) 
			{               
				parameter_map.put(STR_74420EN_off,
						new CommandButton(STR_74420EN_off,STR_74420EN_off, Color.WHITE, Color.BLUE));
				// Buttons sit on row 0, each one placed right of the previous entry: x = previous
				// x + previous width. On phase4, with one-grid widgets, this gives 73849 at 0,
				// 74420 at 1, FLTB at 2 and Read at 3.
				parameter_map.get(STR_74420EN_off).setGridPosition(parameter_map.get(STR_73849EN_off).getGridPosition().x+parameter_map.get(STR_73849EN_off).getGridDimension().width,0);            
				orderedParaList[order_idx++] = STR_74420EN_off;
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
			}
			
			if (myEval != null && 
					((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID
					!= ISL73849EvalEval.eSystemType.phase2) 
			{               
				parameter_map.put(STR_FLTB_high,
						new CommandButton(STR_FLTB_high,STR_FLTB_high, Color.WHITE, Color.BLUE));
				// Uses the last added entry rather than a fixed key, because the ISL74420 button
				// exists only on phase4.
				parameter_map.get(STR_FLTB_high).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width,0);            
				orderedParaList[order_idx++] = STR_FLTB_high;
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
			}

			parameter_map.put(STR_READ, new CommandButton(STR_READ,STR_READ, Color.WHITE,Color.BLUE));
			parameter_map.get(STR_READ).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width,0);		
			orderedParaList[order_idx++] = STR_READ;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);

			parameter_map.put(STR_SALRT, new LabelField(STR_SALRT, STR_SALRT, Color.BLACK, label_color_on));
			// SALRT# starts a new row under the Read button, at x = 0 and y = Read's y + height,
			// so y = 1 for one-grid buttons.
			parameter_map.get(STR_SALRT).setGridPosition(0,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);		
			orderedParaList[order_idx++] = STR_SALRT;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
			
			if (myEval != null && 
					((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID
					!= ISL73849EvalEval.eSystemType.phase2) 
			{               
				parameter_map.put(STR_INIT_Enable,
						new CheckBox(STR_INIT_Enable, STR_INIT_Enable, Color.BLACK, Color.yellow));
				// The init box goes on the same row as SALRT#, just to its right.
				parameter_map.get(STR_INIT_Enable).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);            
				orderedParaList[order_idx++] = STR_INIT_Enable;
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
			}

			if (!subPaneLoc.isEmpty()) {
				subPaneLocList.add(subPaneLoc);
				setSubPaneLocList(subPaneLocList);
			}

			if(order_idx < orderedParaList.length) {
				String[] oList = new String[order_idx];
				System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
				setOrderedParaList(oList);
			} else {
				setOrderedParaList(orderedParaList);			
			}
		}

		public CommonConfig(String name) {
			super(name);
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			// The string fields of this class get their values only after super(name) returns, so
			// makeView must run here and not earlier.
			makeView();		
		}
    }

	CommonConfig commonBDConfig = null;

	public JPanel getCommonBDConfigPanel() {					
		// Built once and reused. Its labels are refreshed from the hardware pins on every call,
		// before the panel is made.
		if (commonBDConfig == null) {
			commonBDConfig = new CommonConfig("Common Config");
		}
		commonBDConfig.updateStates();
		return commonBDConfig.makeCommonPanel();
	}
    //******************************
    // DeviceSysConfig
    //******************************
    // Feature: Device Configuration
    public class DeviceSysConfig extends IFFeatureDef {

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            //Overall Panel for Features in Feature Tab
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        //**********************
        //load the stored system configuration into the GUI
        public void setSysConfig() {
            // Nothing is loaded until a config has been cached. JCheckBox.setSelected fires no
            // action event, so setting the boxes below does not re-enter SysSelecPerformed. Each
            // combo selection call below does fire ComboSelecPerformed, which builds and stores a
            // config from the widgets as they stand at that moment.
            if (sysConfig == null) {
                return; //nothing change
            }
            //For loading a new selection
            int sysId = sysConfig.sysID.ordinal();
            ((CheckBox) parameter_map.get(system_list[0])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[2])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[sysId])).setSelect(true);
            //init enable
            if (parameter_map.get(STR_INIT_Enable) != null) {
                // Only 1 checks the box; any other value clears it.
                if (sysConfig.initEnable == 1) {
                    ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(true);
                } else {
                    ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(false);
                }
            }
            ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().setSelectedIndex(sysConfig.slaveAddrID);
            ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().setSelectedItem(sysConfig.PWMID);
            ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().setSelectedIndex(sysConfig.packageID);
            ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().setSelectedIndex(sysConfig.masterAddrID);
        }

        public void ComboSelecPerformed(String pName) {
            // Combo listeners fire while the constructor is still filling parameter_map, because
            // ComboBoxConfig selects its default after adding its listener. Nothing is read until
            // all ten entries exist, and this works only while every key in orderedParaList is
            // distinct.
            if (parameter_map.size() < this.orderedParaList.length) {
                return;
            }
            // values()[sysId] turns the checkbox index into a system type, and setSysConfig turns
            // it back with ordinal(). Both require eSystemType to order its constants like
            // system_list, as SysSelecPerformed assigns them: phase4, phase2, phase1.
            int sysId = -1;
            if (((CheckBox) parameter_map.get(system_list[0])).getSelect()) {
                sysId = 0;
            } else if (((CheckBox) parameter_map.get(system_list[1])).getSelect()) {
                sysId = 1;
            } else if (((CheckBox) parameter_map.get(system_list[2])).getSelect()) {
                sysId = 2;
            }
            if (sysId < 0) {
                // With no system box selected, the user is warned and nothing is stored.
                JOptionPane.showMessageDialog(myPanel, "No system is selected! Please select one.", "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //set part of sysConfig
            int mAddrId = 0;
            // The follower index always comes from the 4-phase Follower combo, whatever system is
            // selected. The master index comes from the combo belonging to the selected system.
            int sAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().getSelectedIndex();
            // valueOf throws IllegalArgumentException unless the selected string is an ePWMMode
            // constant name. The combo offers only ePWMMode.PWM2.toString().
            ISL73849EvalEval.ePWMMode pwmId = ISL73849EvalEval.ePWMMode.valueOf((String) ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().getSelectedItem());
            int packageId = ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().getSelectedIndex();
            if (sysId == 0) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            } else if (sysId == 1) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[0])).getComboBox().getSelectedIndex();
            } else if (sysId == 2) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).getComboBox().getSelectedIndex();
            }
            int initEn = 0;
            if ((parameter_map.get(STR_INIT_Enable) != null) && ((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                initEn = 1;
            }
            ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(ISL73849EvalEval.eSystemType.values()[sysId], mAddrId, sAddrId, pwmId, packageId, initEn);
            // Only this handler refreshes the cached outer sysConfig. SysSelecPerformed writes the
            // GUI parameters but leaves the cache unchanged.
            ISL73849EvalFeatureCtrlIF.this.sysConfig = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }

        public void SysSelecPerformed(String pName) {
            // Toggling the init checkbox only updates initEnable and leaves the system selection
            // alone. It is handled before the map-size guard.
            if (pName.equals(STR_INIT_Enable) && (parameter_map.get(STR_INIT_Enable) != null)) {
                int initEn = 0;
                if (((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                    initEn = 1;
                }
                ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setInitEnable(initEn);
                return;  //only change init enable
            }
            //other selection changes
            if (parameter_map.size() < this.orderedParaList.length) {
                // Same completeness guard as in ComboSelecPerformed.
                return;
            }
            ((CheckBox) parameter_map.get(system_list[0])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[2])).setSelect(false);
            //set part of sysConfig
            ISL73849EvalEval.eSystemType sysID = ISL73849EvalEval.eSystemType.phase2;
            int mAddrId = 0;
            int sAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().getSelectedIndex();
            // Same ePWMMode.valueOf rule as in ComboSelecPerformed.
            ISL73849EvalEval.ePWMMode pwmId = ISL73849EvalEval.ePWMMode.valueOf((String) ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().getSelectedItem());
            int packageId = ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().getSelectedIndex();
            // The system checkboxes act as a radio group. All three are cleared above and only the
            // one named by pName is set again, so clicking the selected box leaves it selected. A
            // pName matching none leaves all cleared and stores phase2 with master address index
            // 0.
            if (pName.contains(system_list[0])) {
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase4;
                mAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            } else if (pName.contains(system_list[1])) {
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase2;
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[0])).getComboBox().getSelectedIndex();
            } else if (pName.contains(system_list[2])) {
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase1;
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).getComboBox().getSelectedIndex();
            }
            int initEn = 0;
            if ((parameter_map.get(STR_INIT_Enable) != null) && ((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                initEn = 1;
            }
            ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId, pwmId, packageId, initEn);
        }

        public DeviceSysConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            int order_idx = 0;
            // The slots are the init checkbox, three system checkboxes, two 4-phase address
            // combos, two PMBus combos, PWM_En and PackageOption: 1+3+2+2+1+1 = 10. This must
            // equal the number of put calls below. An extra slot keeps the map-size guards from
            // ever passing, and a missing one throws during construction.
            orderedParaList = new String[1 + system_list.length + sys4_I2cAddr.length + I2CAddr_list.length + 1 + 1];
            parameter_map = new HashMap();

            int paneId = 0;
            JPanel jpanel = null;
            //-------------------
            //set pane
            this.resetSubPaneList();
            //-------------------
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            //-------------------
            //add a pane to a panel  
            this.addSubPaneList(jpanel);
            parameter_map.put(STR_INIT_Enable, new CheckBox(STR_INIT_Enable, STR_INIT_Enable, Color.BLACK, Color.yellow));
            parameter_map.get(STR_INIT_Enable).setGridPosition(0, 0);
            ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(true);
            orderedParaList[order_idx++] = STR_INIT_Enable;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            //set checkbox
            parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                    + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height));
            // Each row's y is the previous entry's y plus its height, so entries stack downward in
            // build order. Inserting a row means re-pointing the next entry's reference.
            orderedParaList[order_idx++] = system_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //** 4 phase system addresses
            parameter_map.put(sys4_I2cAddr[0], new ComboBoxConfig(system_list[0] + ":" + sys4_I2cAddr[0], sys4_I2cAddr[0],
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(sys4_I2cAddr[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[0]).getGridPosition().y
                    + parameter_map.get(system_list[0]).getGridDimension().height));
            //set width
            parameter_map.get(sys4_I2cAddr[0]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = sys4_I2cAddr[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(sys4_I2cAddr[1], new ComboBoxConfig(system_list[0] + ":" + sys4_I2cAddr[1], sys4_I2cAddr[1],
                    Color.BLACK, Color.blue, I2C_strAddr_list[0],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(sys4_I2cAddr[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(sys4_I2cAddr[0]).getGridPosition().y
                    + parameter_map.get(sys4_I2cAddr[0]).getGridDimension().height));
            //set width
            parameter_map.get(sys4_I2cAddr[1]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = sys4_I2cAddr[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(sys4_I2cAddr[1]).getGridPosition().y
                    + parameter_map.get(sys4_I2cAddr[1]).getGridDimension().height));
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
            orderedParaList[order_idx++] = system_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //I2CAddr_list
            parameter_map.put(I2CAddr_list[0], new ComboBoxConfig(system_list[1] + ":" + I2CAddr_list[0], sys2_I2cAddr,
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(I2CAddr_list[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[1]).getGridPosition().y
                    + parameter_map.get(system_list[1]).getGridDimension().height));
            //set width
            parameter_map.get(I2CAddr_list[0]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = I2CAddr_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[2]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(I2CAddr_list[0]).getGridPosition().y
                    + parameter_map.get(I2CAddr_list[0]).getGridDimension().height));
            orderedParaList[order_idx++] = system_list[2];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //I2CAddr_list
            parameter_map.put(I2CAddr_list[1], new ComboBoxConfig(system_list[2] + ":" + I2CAddr_list[1], sys2_I2cAddr,
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(I2CAddr_list[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[2]).getGridPosition().y
                    + parameter_map.get(system_list[2]).getGridDimension().height));
            //set width
            parameter_map.get(I2CAddr_list[1]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = I2CAddr_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //PWM_En
            parameter_map.put(PWM_En, new ComboBoxConfig(system_list[2] + ":" + PWM_En, PWM_En,
                    Color.BLACK, Color.blue, ISL73849EvalEval.ePWMMode.PWM2.toString(),
                    new String[]{ISL73849EvalEval.ePWMMode.PWM2.toString()}, null, null));
            //set position with reference
            parameter_map.get(PWM_En).setGridPosition(parameter_map.get(I2CAddr_list[1]).getGridPosition().x
                    + parameter_map.get(I2CAddr_list[1]).getGridDimension().width, //I2CAddr_list[1]
                    parameter_map.get(I2CAddr_list[1]).getGridPosition().y);
            //set width
            parameter_map.get(PWM_En).setGridDimension(2, 1);
            // PWM_En shares the single-phase PMBus combo's row and starts at that combo's x plus
            // width: 0 + 2 = 2.
            orderedParaList[order_idx++] = PWM_En;
            // After this entry, a license code without GlobalSettings.internal_eval hides the
            // single-phase checkbox and both combos on its row. They stay in parameter_map, so the
            // size guards still count them. myEval must be assigned before this constructor runs.
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            //hide the single phase options without the internal license
            if (!myEval.getGlobalSettings().getLicCode().contains(GlobalSettings.internal_eval)) {
                ((CheckBox) parameter_map.get(system_list[2])).setIsVisible(false);
                ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).setIsVisible(false);
                ((ComboBoxConfig) parameter_map.get(PWM_En)).setIsVisible(false);
            }

            //-----------------------------------------------------    
            paneId++;
            //-----------------------------------------------------
            //new a pane
            jpanel = new JPanel();
            // Pane 1 has its own grid, so PackageOption starts again at row 0.
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
            this.addSubPaneList(jpanel);

            //other configuration
            parameter_map.put(ISL73849GUICommonStrings.PackageOption,
                    new ComboBoxConfig(ISL73849GUICommonStrings.PackageOption, ISL73849GUICommonStrings.PackageOption,
                    Color.BLACK, Color.blue, ISL73849GUICommonStrings.PackageList[0],
                    ISL73849GUICommonStrings.PackageList, null, null));

            //set position with reference
            parameter_map.get(ISL73849GUICommonStrings.PackageOption).setGridPosition(0, //x
                    //y
                    0);
            //set width
            parameter_map.get(ISL73849GUICommonStrings.PackageOption).setGridDimension(2, 1);
            orderedParaList[order_idx++] = ISL73849GUICommonStrings.PackageOption;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);


            // Once the list is registered and the map is complete,
            // SysSelecPerformed(system_list[1]) selects the 2 Phase System box and writes a full
            // config to the GUI parameters. The cached sysConfig stays null.
            setOrderedParaList(orderedParaList);
            //update setting
            SysSelecPerformed(system_list[1]);
        }
//************
//variables for data structure
//************
        String[] system_list = {"4 Phase System", "2 Phase System", "Single Phase System"};
        String[] sys4_I2cAddr = {"Leader Addr", "Follower Addr"};
        String sys2_I2cAddr = "PMBus Addr";
        /**
         * Both PMBus combos show the display name sys2_I2cAddr, so their map keys come from this
         * array and must differ.
         */
        String[] I2CAddr_list = {"sys2:PMBusAddr", "sys1:PMBusAddr"};
        String PWM_En = "PWM En";
        /**
         * The leader and PMBus combos default to index 5, so this list needs at least six entries.
         */
        String[] I2C_strAddr_list = ISL73849EvalEval.I2C_strAddr_list;
        /**
         * These strings are both map keys and display names, so renaming one changes the key.
         */
        String STR_INIT_Enable = "Enable Default Init";

//////////////
//support class
/////////////
        //---------------------------
        // JckBox class: Check
        //---------------------------

        class CheckBox extends IFParameterDef {

            //---------------------------------
            // Empty Declarations for Methods in "IFParameterDef"
            //---------------------------------
            public Object read_parameter(String unit) {
                // This parameter only holds GUI state. It reads nothing from the device, and a
                // write always reports EXCEPTION.
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public void setSelect(boolean select) {
                // The checkbox is the first and only atom. With no atoms this does nothing.
                if (atom_list == null || atom_list.isEmpty()) {
                    return;
                }
                GUIAtom atom = atom_list.get(0);
                if (atom.atom_widget instanceof JCheckBox) {
                    ((JCheckBox) atom.atom_widget).setSelected(select);
                }
            }

            public boolean getSelect() {
                // With no atoms or a non-checkbox widget this reports unselected, which
                // ComboSelecPerformed counts as no system chosen.
                if (atom_list == null || atom_list.isEmpty()) {
                    return false;
                }
                GUIAtom atom = atom_list.get(0);
                if (atom.atom_widget instanceof JCheckBox) {
                    return ((JCheckBox) atom.atom_widget).isSelected();
                }
                return false;
            }

            public void setIsVisible(boolean isVisible) {
                // Acts only when the parameter holds exactly its one checkbox atom.
                if (atom_list == null || atom_list.size() != 1) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JCheckBox) {
                    ((JCheckBox) atom_list.get(0).atom_widget).setVisible(isVisible);
                }
            }

            public CheckBox(String pName, String displayName, Color foreC, Color bkC) {
                parameter_name = pName;
                display_name = displayName;                
                int pos_y = 0;

                //CheckBox                
                GUIAtom atom = new GUIAtom(parameter_name, display_name,
                        GUICommonStrings.Widget_Type_CheckBox);
                atom.offsetX_in_grids = 0;
                atom.offsetY_in_grids = pos_y;

                atom.height_in_grids = 1;
                atom.width_in_grids = 1;
                //set property: color  
                if (foreC != null) {
                    ((JCheckBox) atom.atom_widget).setForeground(foreC);
                }
                if (bkC != null) {
                    ((JCheckBox) atom.atom_widget).setBackground(bkC);
                }
                //selection action
                ((JCheckBox) atom.atom_widget).addActionListener((ActionEvent e) -> {
                    // parameter_name is the system_list entry or STR_INIT_Enable, which are the
                    // names SysSelecPerformed compares against.
                    SysSelecPerformed(parameter_name);
                });
                atom_list.add(atom);
            }
        }

        //---------------------------
        // JComboBox class: Combo
        //---------------------------
        class ComboBoxConfig extends IFParameterDef {

            //---------------------------------
            // Empty Declarations for Methods in "IFParameterDef"
            //---------------------------------
            public Object read_parameter(String unit) {
                // GUI-only like CheckBox: nothing is read, and a write always reports EXCEPTION.
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public void setIsVisible(boolean isVisible) {
                // Requires the label at index 0 and the combo at index 1, in the order the
                // constructor adds them.
                if (atom_list == null || atom_list.size() != 2) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JLabel
                        && atom_list.get(1).atom_widget instanceof JComboBox) {
                    ((JLabel) atom_list.get(0).atom_widget).setVisible(isVisible);
                    ((JComboBox) atom_list.get(1).atom_widget).setVisible(isVisible);
                }

            }

            public JComboBox getComboBox() {
                // The combo is the second atom. With fewer than two atoms this returns null.
                if (atom_list == null || atom_list.size() < 2) {
                    return null;
                }
                return (JComboBox) atom_list.get(1).atom_widget;
            }

            public ComboBoxConfig(String pName, String displayName, Color foreC, Color bkC, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = pName;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                int pos_y = 0;
                //Label                
                GUIAtom atom = new GUIAtom(parameter_name, display_name,
                        GUICommonStrings.Widget_Type_Label);
                atom.offsetX_in_grids = 0;
                atom.offsetY_in_grids = pos_y;

                atom.height_in_grids = 1;
                atom.width_in_grids = 1;
                //set property: color  
                if (foreC != null) {
                    ((JLabel) atom.atom_widget).setForeground(foreC);
                }
                if (bkC != null) {
                    ((JLabel) atom.atom_widget).setBackground(bkC);
                }
                atom_list.add(atom);
                //ComboBox               
                atom = new GUIAtom(parameter_name + ":" + "Value", display_name,
                        GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) atom.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                ((JComboBox) atom.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JComboBox) atom.atom_widget).addActionListener((ActionEvent e) -> {
                    ComboSelecPerformed(parameter_name);
                });
                // Selecting the default fires the listener added above while this entry is not yet
                // in parameter_map, so ComboSelecPerformed returns at its size guard. A
                // non-editable JComboBox ignores a value that is not among the options and keeps
                // the model's first item.
                if (value != null) {
                    ((JComboBox) atom.atom_widget).setSelectedItem(value);
                }

                // The combo takes column 1, right of the label in column 0. The width of 2 set by
                // the caller spans both.
                atom.offsetX_in_grids = 1;
                atom.offsetY_in_grids = pos_y;
                atom.width_in_grids = 1;
                atom.height_in_grids = 1;
                atom_list.add(atom);
            }

        }

    }

    /*
     * Fault monitor: reading, clearing and masking faults, and the fault settings window.
     */
    public class EvalMonitor extends IFFeatureDef {

        boolean singleAveEn = true;
        int singleAveLen = 5;
		CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.0, 0.6, CommonDefs.ePattern.Triangle);
        boolean continuousAveEn = true;
        int continuousAveLen = 5;

        boolean isMaster = true;

        String[] features_VOUT_Pattern = {"VOUT Sine Wave", "VOUT Saw Tooth Wave", "VOUT Triangle Wave", "VOUT Square Wave",};

        /**
         * Parallel to tele_signal_units: index i of each array describes the same signal, so both
         * must keep the same length and order.
         */
        String[] tele_signals = {STR_TELE_VOUT, STR_TELE_VREF, STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VIN, STR_TELE_FBN, STR_TELE_ISEN1
                , STR_TELE_ISEN2, STR_TELE_IOUT, STR_TELE_FOSC, STR_TELE_TEMP};

        String[] tele_signal_units = {Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(),
            Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
            Enums.eUnitCurrent.Amps.toString(), Enums.eUnitCurrent.Amps.toString(), Enums.eUnitFrequency.KHz.toString()
        ,Enums.eUnitTemp.deg_C.toString()};
        /**
         * Names that contain another entry come first: "VO OV SE" holds "VO OV". Reordering can
         * change which entry a display name matches.
         */
        String [] faults_response_list = {
                "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
        };
        /**
         * Every entry of faults_response_list also appears here. So any fault with a response menu
         * also gets the mask, override and Apply to menus.
         */
        String [] faults_mask_list = {
                "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
        };
        String [] fault_status_list = {
                "VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"
        };

        /**
         * The click handler picks the action by array position. Reordering or renaming an entry
         * changes which action a button runs. A parameter_name matching no entry does nothing.
         */
        String[] button_list = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", "Mask Override All", "Fault Settings"};
        String action_list[] = {};

        String[] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};

        String[] UV_Limit_Values = {"75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"};

        String[] SS_Time_Values = {"1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"};

        String[] VOUT_TRANS_RATE = {
            "12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms", "400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms", "5333 mV/ms", "8000 mV/ms"
        };

        String[] OC1_Values = {"75 mv", "80 mv", "85 mv", "90 mv", "37.5 mv", "40 mv", "42.5 mv", "45 mv"};
        String STR_SAlert_Pin = "SAlert Pin";
        String STR_RSENSE = "RSENSE", STR_N_PHASE = "N PHASE";

        boolean isMonitorOngoing() {
            return isMaster ? (masterMonitorPanel == null ? false : masterMonitorPanel.getIsMonitorOnGoing()) :
                    (slaveMonitorPanel == null ? false : slaveMonitorPanel.getIsMonitorOnGoing());
        }

        MonitorPanel getMonitorPanel() {
            return isMaster ? masterMonitorPanel : slaveMonitorPanel;
        }

        /**
         * Finds the leader and follower monitor panels by name. The leader registers and activates
         * its own panel. The follower does so only when both panels were found.
         */
        public Object init(Object ob) {

            ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
            for (MonitorPanel mp : mpList) {
                if (mp.getPanelName().equals("Follower:" + strEvalMonitor)) {
                    slaveMonitorPanel = mp;
                } else if (mp.getPanelName().equals(getPreSigString(true) + strEvalMonitor)) {
                    masterMonitorPanel = mp;
                }
            }

            if (isMaster && masterMonitorPanel != null) {

                masterMonitorPanel.registerFeature(getMyPanel());

                getMyPanel().getIRadFrame().setDomainPanel(masterMonitorPanel);

                masterMonitorPanel.initPlotSettings();
                masterMonitorPanel.OKPlotSettingsActionPerformed();

            } else if (!isMaster && slaveMonitorPanel != null && masterMonitorPanel != null) {

                slaveMonitorPanel.registerFeature(getMyPanel());

                if (slaveMonitorPanel != null) {
                    getMyPanel().getIRadFrame().setDomainPanel(slaveMonitorPanel);

                    slaveMonitorPanel.initPlotSettings();
                    slaveMonitorPanel.OKPlotSettingsActionPerformed();
                }
            }

            // derive phase count and sense resistor from the configured system
            double rSense = 2;
            // Maps the system configuration's ordinal to a phase count and a sense resistor.
            // Ordinal 0 gives N=4, so rSense is 0.67 and N is then reduced to 2. Ordinal 1 gives
            // N=2, so rSense is 2 and N stays 2. Any other ordinal gives N=1, so rSense is 0.5 and
            // N stays 1. The stored phase count is therefore only ever 1 or 2.
            int N = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID.ordinal();
            N = N == 0 ? 4 : N == 1 ? 2 : 1;
            rSense = N == 1 ? 0.5 : N == 2 ? 2 : 0.67;
            N = N == 1 ? 1 : 2;

            if (parameter_map.get(STR_RSENSE) != null) {
                parameter_map.get(STR_RSENSE).write_parameter(rSense, null);
            }
            if (parameter_map.get(STR_N_PHASE) != null) {
                parameter_map.get(STR_N_PHASE).write_parameter(N, null);
            }

            return null;
        }

        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            makeView();

            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        public Object readAll(Object ob) {

            // While the leader's monitor is running, the follower reads only when called with the
            // leader's panel name. That happens only from the leader's readAll below, so the two
            // stay in step.
            if (!isMaster && masterMonitorPanel != null && masterMonitorPanel.getIsMonitorOnGoing()) {
                if (!(ob instanceof String) || !((String) ob).equals(getPreSigString(true) + strEvalMonitor)) {
                    return Enums.eStatus.SUCCESS;
                }
            }

            readTeleCommandClicked();
            readFaultCommandClicked();

            // The leader chains the follower's read right after its own, passing its panel name so
            // the follower's guard above lets the read through.
            if (isMaster && slaveMonitorPanel != null && slaveMonitorPanel.getIsMonitorOnGoing()) {

                EvalMonitor slaveMoni = (EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor);
                if (slaveMoni != null) {

                    slaveMoni.readAll(getPreSigString(true) + strEvalMonitor);
                }
            }

            return Enums.eStatus.SUCCESS;
        }

        public void setSingleAveEn(boolean b) {
            singleAveEn = b;
        }

        public boolean getSingleAveEn() {
            return singleAveEn;
        }

        public boolean getContinuousAveEn() {
            return continuousAveEn;
        }

        public int getSingleAveLen() {
            return singleAveLen;
        }

        public int getContinuousAveLen() {
            return continuousAveLen;
        }

        public void setSingleAveLen(int len) {
            singleAveLen = len;
        }

        public void setContinuousAveEn(boolean b) {
            continuousAveEn = b;

            // The window buffer is reset only on signals whose enable state actually changes.
            // Signals left unchanged keep their history.
            for (String teleName : tele_signals) {
                TeleSignal tele = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + teleName);
                if (tele != null) {
                    if (tele.getIsAverageEnabled() != b) {
                        tele.setIsAverageEnabled(b);

                        tele.getAveWinBuf().reset(tele.getAverageWinLen());
                    }
                }
            }
        }

        /**
         * Non-positive lengths and the current length are ignored. The stored length is updated
         * only after every matching signal's buffer has been resized.
         */
        public void setContinuousAveLen(int len) {
            if (len > 0 && len != continuousAveLen) {

                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + teleName);
                    if (tele != null) {
                        if (tele.getAverageWinLen() != len) {
                            tele.getAveWinBuf().reset(len);
                        }
                    }
                }

                continuousAveLen = len;
            }
        }

        /**
         * Each set bit ii of index selects telemetry code ii. Selected values are packed into ra
         * in ascending bit order, and the returned mask has a bit set for each value actually
         * stored. For example, index 0b101 fills ra[0] and ra[1] and returns 5. If ra fills up
         * first, the bits stored so far are returned. Any bus failure returns null and discards
         * the partial results.
         */
        public Integer getTeleResultsFromDUT(int index, int[] ra) {

            if (ra == null || ra.length < 1) {
                return null;
            }

            int rIdx = 0;
            int len = 0;

            boolean isMonitorOngoing = isMonitorOngoing();

            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            int repeatCnt = 1;

            // Averaging over several reads applies only to single reads. While the monitor is
            // running, each code is read once.
            if (singleAveEn && singleAveLen > 0 && myEval != null && !isMonitorOngoing) {
                repeatCnt = singleAveLen;
            }

            for (int ii = 0; ii < Tele_Code_Map.size(); ii++) {

                if (((index >> ii) & 1) == 1) {
                    String rName = Tele_Code_Map.get(ii);

                    double sum = 0;

                    // jj advances only after a successful read. A failed request or read returns
                    // at once, so the loop cannot spin on errors.
                    for (int jj = 0; jj < repeatCnt;) {

                        // The telemetry code must be requested before its result register is read
                        // back.
                        Enums.eStatus es = devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", ii);

                        if (es == Enums.eStatus.SUCCESS) {
                            Long v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v == null) {
                                Util.errMsg("Failed in I2C access!\n");
                                return null;
                            } else {

                                sum += v;
                                jj++;
                            }
                        } else {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }
                    }

                    if (ra.length <= len) {
                        return rIdx;
                    }

                    // The cast truncates the average toward zero. For example, readings 3, 4 and 4
                    // give 11/3, which is stored as 3.
                    ra[len++] = (int) (sum / repeatCnt);
                    rIdx |= 1 << ii;
                }
            }

            return rIdx;
        }

        /**
         * Consumes ra in the same ascending bit order that getTeleResultsFromDUT packs it, so
         * ra[k] belongs to the k-th set bit. Only bits 0 to 10 are examined. The method stops
         * quietly once ra runs out.
         */
        public void updateTeleResults(int index, int[] ra) {

            if (ra == null || ra.length < 1) {
                return;
            }

            int rIdx = 0;
            int curVal = 0;

            for (int ii = 0; ii < 11; ii++) {

                if (((index >> ii) & 1) == 1) {
                    if (rIdx >= ra.length) {
                        return;
                    }

                    curVal = ra[rIdx++];

                    String rName = Tele_Code_Signal_Map.get(ii);
                    TeleSignal ts = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + rName);
                    if (ts != null) {
                        ts.write_parameter(curVal, ts.getUnit());
                    }
                }
            }
        }

        public Enums.eStatus updateFaultStatusFromDUT() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            // A null value means the bus read failed. The method returns before any label is
            // touched.
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C access!\n");
                return Enums.eStatus.FAILURE;
            }
            boolean clearNeeded = false;
            // bit 0 of FAULT_STATUS is the last entry of fault_status_list
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                // Shift binds tighter than &, so this tests bit ii. Bit 0 maps to "FLT#" and bit
                // 14 to "VO TRANS".
                boolean isOn = (rv >> ii & 1) == 1;
                ((LabelFault)parameter_map.get("Master" + fault_status_list[fault_status_list.length - 1 - ii])).setStatus(isOn);
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length - 1 - ii] + " is detected!\n");
                    }
                    clearNeeded = true;
                }
            }

            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
            if (pin_sa != null) {
                ((LabelFault)parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);
            }

            // Faults are cleared only while the monitor is running, so a manual read with the
            // monitor off leaves them latched. CLEAR_FAULTS is written first, then SAlert is
            // driven high to release it.
            if (clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0l);
                myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(
                        ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin, PinDef.Pin_State.High);
            }

            return Enums.eStatus.SUCCESS;
        }

        public void readTeleCommandClicked() {
            Integer index = 0;
            int cnt = 0;
            for (int ii = 0; ii < Tele_Code_Signal_Map.size(); ii++) {
                String rName = Tele_Code_Signal_Map.get(ii);
                TeleSignal ts = (TeleSignal)parameter_map.get((isMaster ? "Leader:" : "Follower:") + rName);
                if (ts != null && ts.getIsChecked()) {
                    // Bit ii of index marks the ii-th telemetry signal as checked. cnt sizes the
                    // result array.
                    index = index | (1 << ii);
                    cnt += 1;
                }
            }

            if (cnt > 0) {
                int [] ra = new int[cnt];
                index = getTeleResultsFromDUT(index, ra);
                // A null index means the DUT read failed, so the results are left unchanged.
                if (index == null)
                    return;

                updateTeleResults(index, ra);
            }
        }

        public void readFaultCommandClicked() {
            updateFaultStatusFromDUT();
        }

        public void clearFaultCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0l);

            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(
                    ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin, PinDef.Pin_State.High);
        }

        public void maskAllCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

            Register reg = devPMBUS.getCommandList().get("FAULT_MASK");
            // Sets every bit of the register. For example, a bit length of 8 gives 255.
            long lv =	(1 << reg.getBitLen()) - 1;
            devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
            for (String fName: fault_status_list) {
                ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(true);
            }
        }

        public void maskOverrideCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

            Register reg = devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
            long lv =	(1 << reg.getBitLen()) - 1;
            devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
            for (String fName: fault_status_list) {
                ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(true);
            }
        }

        JFrame faultSettingsFrame = null;
        FaultConfig faultConfig = null;
        public void displaySettingsCommandClicked() {
            // The frame and the config panel are built once and reused. updateParameters refreshes
            // the values on every open.
            if (faultSettingsFrame == null) {
                faultSettingsFrame = new JFrame("Fault Settings");
            }

            if (faultConfig == null) {
                faultConfig = new FaultConfig("Fault Config", isMaster);
                faultConfig.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI());
            }

            faultConfig.updateParameters();
            JPanel jp = faultConfig.getMyPanel();

            if (jp != null)
                Util.popupWinLookAndFeelWithNewFrame(faultSettingsFrame, jp, CommonDefs.RenesasLogoFileDir,
                        "Fault Setting", 850, 550);
            else
                Util.errMsg("Cannot open Fault config page!\n");
        }

        protected void initFaultConfig() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
            if (lv != null) {
                for (String fName: fault_status_list) {
                    for (int ii = 0; ii < faults_response_list.length; ii++) {
                        if (fName.contains(faults_response_list[ii])) {
                            // Register bits run opposite to list order: "FLT#" is bit 0 and "VO OV
                            // SE" is bit 8. Matching uses contains, so both "OC2 PH1" and "OC2
                            // PH2" share the OC2 bit. "VO OV SE" must stay ahead of "VO OV" in the
                            // list, or the break would send it to the wrong bit. Status names with
                            // no entry here (VO TRANS, VO OOR, CML) keep their previous latch
                            // setting.
                            boolean isLatch = (lv >> (faults_response_list.length - 1 - ii) & 1) == 1;
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatch);
                            break;
                        }
                    }
                }

                lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
                if (lv == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return;
                }
                // If either mask read fails, the latch states above are already updated but the
                // mask flags are not.
                Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
                if (ov == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return;
                }

                if (lv != null && ov != null)
                {
                    for (String fName: fault_status_list) {
                        // in FAULT_MASK
                        for (int ii = 0; ii < faults_mask_list.length; ii++) {
                            if (fName.contains(faults_mask_list[ii])) {
                                // The mask list has 13 entries, so "VO TRANS" is bit 12 and "FLT#"
                                // is bit 0. "MASK ALL" matches no status name, so its bit is never
                                // shown here.
                                boolean isMask = (lv >> (faults_mask_list.length - 1 - ii) & 1) == 1;
                                boolean isMaskOverride = (ov >> (faults_mask_list.length - 1 - ii) & 1) == 1;

                                ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                                ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                                break;
                            }
                        }

                    }
                }
            } else {
                Util.errMsg("Failed in I2C access!\n");
            }
        }

        /**
         * responseName and maskName only select which registers are written; their text is not
         * used. Each register is set to all ones or to zero as a whole.
         */
        protected void setFaultForAll(boolean isLatchMode, boolean isMask, boolean isMaskOverride, String responseName, String maskName) {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            if (responseName != null) {
                Register reg = devPMBUS.getCommandList().get("FAULT_RESPONSE");
                long lv = 0;
                if (isLatchMode) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatchMode);
                }
            }

            // The mask and mask-override registers are both rewritten whenever maskName is
            // non-null.
            if (maskName != null) {
                Register reg = devPMBUS.getCommandList().get("FAULT_MASK");
                long lv = 0;
                if (isMask) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                }

                reg = devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
                lv = 0;
                if (isMaskOverride) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                }
            }
        }

        protected void setFaultForSelf(boolean isLatchMode, boolean isMask, boolean isMaskOverride, String responseName, String maskName) {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            if (responseName != null) {
                int idx = Util.findStringInArray(responseName, faults_response_list);
                if (idx >= 0 && idx < faults_response_list.length) {
                    // Converts the list position to a register bit, in the same reversed order
                    // used in initFaultConfig.
                    idx = faults_response_list.length - 1 - idx;

                    long lv = isLatchMode ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    // replace bit idx of the current value with lv
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
                    for (String fName: fault_status_list) {
                        // Labels are updated by contains, so "OC2" updates both the PH1 and PH2
                        // entries.
                        if (fName.contains(responseName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatchMode);
                        }
                    }
                }
            }

            if (maskName != null) {
                int idx = Util.findStringInArray(maskName, faults_mask_list);
                if (idx >= 0 && idx < faults_mask_list.length) {
                    idx = faults_mask_list.length - 1 - idx;

                    long lv = isMask ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                    for (String fName: fault_status_list) {
                        if (fName.contains(maskName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                        }
                    }
                }

                // The override bit sits at the same position as the mask bit but in its own
                // register. It gets a separate read-modify-write, so a failure here leaves the
                // mask already written.
                idx = Util.findStringInArray(maskName, faults_mask_list);
                if (idx >= 0 && idx < faults_mask_list.length) {
                    idx = faults_mask_list.length - 1 - idx;

                    long lv = isMaskOverride ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                    for (String fName: fault_status_list) {
                        if (fName.contains(maskName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                        }
                    }
                }

            }
        }

        class LabelFault extends fenviRa.devices.IFFeatureControl.IFParameterDef {

            //dummy
            @Override
            public Object read_parameter(String unit) {
                // Display-only field: generic reads yield nothing.
                return null;
            }

            //dummy
            @Override
            public int write_parameter(Object val, String unit) {
                // Generic writes always report EXCEPTION, so nothing is written through this path.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            //dummy
            @Override
            public void regOKActionPerformed() {
            }

            //dummy
            @Override
            public void command_read_all() {
            }

            public void setStatus(boolean isON) {
                // Assumes the constructor's single text-field atom is still at index 0 of
                // atom_list.
                Color bgColor = ((JTextField)atom_list.get(0).atom_widget).getBackground();

                // Identity check: only a background that is the very Fault_NA object stays gray
                // and is never recolored. Any other color, even an equal gray built elsewhere, is
                // replaced with red or green.
                if (bgColor != Fault_NA) {
                    ((JTextField)atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
                }
            }

            JPopupMenu faultPopupMenu  = null;
            CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
            CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;
            CommonDefs.StayOpenCheckBoxMenuItem maskSelect    = null;
            CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect  = null;
            CommonDefs.StayOpenCheckBoxMenuItem rideSelect    = null;
            CommonDefs.StayOpenCheckBoxMenuItem noRideSelect  = null;

            public boolean getIsLatchMode() {
                if (latchOffMode != null) {
                    return latchOffMode.isSelected();
                }
                else {
                    return false;
                }
            }

            public void setIsLatchMode(boolean bl) {
                if (latchOffMode != null) {
                    latchOffMode.setSelected(bl);
                }

                if (hiccupMode != null) {
                    hiccupMode.setSelected(!bl);
                }
            }

            public boolean getIsMask() {
                // No null check here, unlike getIsLatchMode. It is only reached from the Apply to
                // items, which are created in the same branch as maskSelect.
                return maskSelect.isSelected();
            }

            public void setIsMask(boolean bl) {
                if (maskSelect != null) {
                    maskSelect.setSelected(bl);
                }

                if (noMaskSelect != null) {
                    noMaskSelect.setSelected(!bl);
                }
            }

            public boolean getIsMaskOverride() {
                // No null check here either. rideSelect is created in the same branch as the Apply
                // to items that call this.
                return rideSelect.isSelected();
            }

            public void setIsMaskOverride(boolean bl) {
                if (rideSelect != null) {
                    rideSelect.setSelected(bl);
                }

                if (noRideSelect != null) {
                    noRideSelect.setSelected(!bl);
                }
            }

            String responseName  = null;
            String maskName      = null;

            public LabelFault(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name   = displayName;
                this.isMonitorEnabled = true;

                // responseName stays null unless the returned index falls inside the list.
                int idx = Util.containArrayInString(faults_response_list, this.display_name);

                if (idx >= 0 && idx < faults_response_list.length) {
                    this.responseName = faults_response_list[idx];
                }

                // maskName stays null unless the returned index falls inside faults_mask_list.
                idx = Util.containArrayInString(faults_mask_list, this.display_name);

                if (idx >= 0 && idx < faults_mask_list.length) {
                    this.maskName     = faults_mask_list[idx];
                }

                int offsetY = 0;
                String aName;
                aName = GUICommonStrings.Feature_Command_Read;
                // One text field at grid (0,0), one cell wide and high. setStatus reads it back as
                // atom_list.get(0).
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));

                // A null color keeps the widget's default foreground.
                if (foreColor != null) {
                    ((JTextField)ga.atom_widget).setForeground(foreColor);
                }

                // A null color keeps the default background. Passing Fault_NA here makes the field
                // ignore setStatus.
                if (bgColor != null) {
                    ((JTextField)ga.atom_widget).setBackground(bgColor);
                }

                ((JTextField)ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
                ((JTextField)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        if (javax.swing.SwingUtilities.isRightMouseButton(evt)) {
                            // The popup is built once, on the first right click, and then reused.
                            // Until then every check-box field is null, so the setters do nothing
                            // and getIsLatchMode returns false.
                            if (faultPopupMenu == null) {
                                faultPopupMenu = new JPopupMenu("");
                                JMenu responseMenu = null;
                                JMenuItem title = new JMenuItem(display_name);
                                // Disabled so the fault name shows as a header and cannot be
                                // clicked.
                                title.setEnabled(false);
                                faultPopupMenu.add(title);
                                faultPopupMenu.addSeparator();

                                boolean isSettingAvail = false;

                                int idx = Util.containArrayInString(faults_response_list, display_name);
                                if (idx >= 0 && idx < faults_response_list.length) {
                                    //set fault response mode as hiccup mode or latch-off mode
                                    hiccupMode  = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
                                    latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
                                    // Each pair acts as a two-way switch: ticking or unticking one
                                    // item sets its partner to the opposite.
                                    hiccupMode.addActionListener(l -> {
                                        latchOffMode.setSelected(!hiccupMode.isSelected());
                                    });
                                    latchOffMode.addActionListener(l -> {
                                        hiccupMode.setSelected(!latchOffMode.isSelected());
                                    });
                                    responseMenu = new JMenu("Fault Response");
                                    responseMenu.add(hiccupMode);
                                    responseMenu.add(latchOffMode);

                                    faultPopupMenu.add(responseMenu);
                                    isSettingAvail = true;
                                }

                                idx = Util.containArrayInString(faults_mask_list, display_name);
                                if (idx >= 0 && idx < faults_mask_list.length) {
                                    maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
                                    noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
                                    // Same pairing as the response items: Mask and No Mask always
                                    // end up opposite after a click.
                                    maskSelect.addActionListener(l -> {
                                        noMaskSelect.setSelected(!maskSelect.isSelected());
                                    });
                                    noMaskSelect.addActionListener(l -> {
                                        maskSelect.setSelected(!noMaskSelect.isSelected());
                                    });
                                    JMenu maskMenu = new JMenu("Fault Mask");
                                    maskMenu.add(maskSelect);
                                    maskMenu.add(noMaskSelect);

                                    rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
                                    noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
                                    // Override and No Override are paired the same way.
                                    rideSelect.addActionListener(l -> {
                                        noRideSelect.setSelected(!rideSelect.isSelected());
                                    });
                                    noRideSelect.addActionListener(l -> {
                                        rideSelect.setSelected(!noRideSelect.isSelected());
                                    });
                                    JMenu maskOvdMenu = new JMenu("Fault Mask Override");
                                    maskOvdMenu.add(rideSelect);
                                    maskOvdMenu.add(noRideSelect);

                                    JMenuItem toAllItem = new JMenuItem("All");
                                    JMenuItem toSelfItem = new JMenuItem("Self");
                                    JMenu applyToMenu = new JMenu("Apply to");
                                    applyToMenu.add(toAllItem);
                                    applyToMenu.add(toSelfItem);

                                    toAllItem.addActionListener(l -> {
                                        // A fault named only in faults_mask_list has a null
                                        // responseName and no response menu. It sends latch mode
                                        // false.
                                        setFaultForAll(getIsLatchMode(),
                                                       getIsMask(),
                                                       getIsMaskOverride(),
                                                       responseName,
                                                       maskName);
                                    });

                                    toSelfItem.addActionListener(l -> {
                                        setFaultForSelf(getIsLatchMode(),
                                                        getIsMask(),
                                                        getIsMaskOverride(),
                                                        responseName,
                                                        maskName);
                                    });

                                    faultPopupMenu.add(maskMenu);
                                    faultPopupMenu.add(maskOvdMenu);
                                    faultPopupMenu.add(applyToMenu);
                                    isSettingAvail = true;
                                }

                                // Reached only when the display name matches neither list. The
                                // menu then holds just the title and this disabled note.
                                if (!isSettingAvail) {
                                    JMenuItem note = new JMenuItem("No settings available.");
                                    note.setEnabled(false);
                                    faultPopupMenu.add(note);
                                }
                            }

                            // Runs on every right click, not only the first, and after the menu
                            // exists, so the check boxes built above are in place.
                            initFaultConfig();
                            faultPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                        }
                    }
                });

                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        //CommandButtons
        class CommandButton extends fenviRa.devices.IFFeatureControl.IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            //dummy
            @Override
            public Object read_parameter(String unit) {
                // Buttons carry no value, so reads yield nothing.
                return null;
            }

            //dummy
            @Override
            public int write_parameter(Object val, String unit) {
                // Writes always report EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            //dummy
            @Override
            public void regOKActionPerformed() {
            }

            //dummy
            @Override
            public void command_read_all() {
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name   = displayName;

                int offsetY = 0;

                // One button at grid (0,0), one cell wide and high. Its label and its action both
                // come from name and displayName.
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // Only mouse clicks reach this dispatch. The action is chosen by comparing
                        // parameter_name to button_list entries.
                        if (CommandButton.this.parameter_name.equals(button_list[1])) {
                            //Select all
                            setTeleSelection(true);
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[2])) {
                            //Deselect all
                            setTeleSelection(false);
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[0])) {
                            //Read Tele
                            readTeleCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[3])) {
                            //Read Fault
                            readFaultCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[4])) {
                            //Clear Fault
                            clearFaultCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[5])) {
                            //Mask All
                            maskAllCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[6])) {
                            //Mask Override All
                            maskOverrideCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[7])) {
                            //Fault Settings
                            displaySettingsCommandClicked();
                        }
                    }
                });

                // A null color keeps the default button foreground.
                if (foreColor != null) {
                    ((JButton)ga.atom_widget).setForeground(foreColor);
                }

                // A null color keeps the default button background.
                if (bgColor != null) {
                    ((JButton)ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

    class TeleSignal extends IFParameterDef{
		
		public Object CheckActionPerformed(Object arg) { 
        	return null;
    	}
    	
    	@Override
		public Enums.eStatus startMonitor(Object in) {
    		// Sets the window buffer to the current window length before monitoring starts. It
    		// does this only when averaging is enabled and the length is positive.
    		if((this.getIsAverageEnabled() && this.getAverageWinLen()>0)) {
        		this.setAveWinBuf(this.getAverageWinLen()); 
        	}
        	return Enums.eStatus.SUCCESS; 
		}
    	
		@Override
        public Object read_parameter(String flag) {
        	// Returns the cached value set by write_parameter. While recording is on and not
        	// finished, each read also appends that value to the data buffer, with a timestamp
        	// only when the buffer has timestamps enabled.
        	if(this.isOnRecording && !this.isRecFinished) {
        		//return data to get recorded
        		if(this.getParamDataBuffer().getIsTimeStampEnable()){
                    Long ts = System.currentTimeMillis();
                    this.getParamDataBuffer().addSamples(this.value, ts);
                }
                else{
                	this.getParamDataBuffer().addSamples(this.value, null);
                }
        	}
            return this.value;
        }
    	
    	public int write_parameter(Object ovalue, String newUnit) {
    		// Only an Integer in the signal's own unit is accepted. Anything else returns
    		// EXCEPTION and leaves value as it was.
    		if(ovalue instanceof Integer && newUnit.equals(this.unit)) {
    			double rSense = 2.0;
    			
    			// Maps the system ID ordinal to default scaling. Ordinal 0 gives rSense 0.67 with
    			// N 2, ordinal 1 gives rSense 2.0 with N 2, and any other gives rSense 0.5 with N
    			// 1.
    			int N = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID.ordinal();
    			N = N==0? 4: (N==1)?2:1;
    			
    			rSense = 	(N==1)? 0.5 : (N==2)? (2.0): (0.67);
    			N = (N==1)? 1:2;
    			
    			// A non-null RSENSE or N PHASE entry in the parameter map overrides these
    			// defaults. Its read_parameter parses the current text field.
    			if(EvalMonitor.this.parameter_map.get(STR_RSENSE)!=null) {
    				Object o = ((IFParameterDef) EvalMonitor.this.parameter_map.get(STR_RSENSE)).read_parameter(null);
    				Double v = null;
    				if(o!=null && (v = (Double)o)!=null) {
    					rSense = v;
    				}
    			} 
    			if(EvalMonitor.this.parameter_map.get(STR_N_PHASE)!=null) {
    				Object o = ((IFParameterDef) EvalMonitor.this.parameter_map.get(STR_N_PHASE)).read_parameter(null);
    				Integer v = null;
    				if(o!=null && (v = (Integer)o)!=null) {
    					N = v;
    				}
    			} 
    			
    			// Keeps only the low 16 bits and sign-extends them, so a raw 0xFFFF becomes -1,
    			// 0x8000 becomes -32768, and 70000 (0x11170) becomes 4464.
    			short sv = (short)((int)ovalue & 0xFFFF);
				int iv = (int)sv;
    			
    			// When averaging is on, the sample always goes into the window buffer. iv is
    			// replaced only when the buffer hands back exactly one int, otherwise the raw
    			// count is used.
    			if((this.getIsAverageEnabled() && this.getAverageWinLen()>0)) {
    				AveDataBuffer adb = (AveDataBuffer) this.getAveWinBuf();
    				adb.addSamples(iv);
    				
    				Object ia = adb.getOrderedSamples(1);
    				if(ia!=null && ia instanceof int[] && ((int[])ia).length==1){
    					iv = ((int[]) ia)[0];
    				}
    			}
    			
    			// The formula is picked by display_name, so renaming any STR_TELE_* string changes
    			// the scaling. A name that matches none leaves value unchanged.
    			if(display_name.equals(STR_TELE_VOUT)) {
    				// VOUT and VIN are 6.19 mV per count, e.g. 194 counts gives 1.20086 V.
    				value = 0.00619*iv;
    			}else if(display_name.equals(STR_TELE_VIN)) {
    				value = 0.00619*iv;
    			}else if(display_name.equals(STR_TELE_VREF)) {
    				// 0.5 mV per count, e.g. 1200 counts gives 0.6.
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_VDROOP)) {
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_FBP)) {
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_FBN)) {
    				value = 0.5*0.001*iv;
    				
    			}else if(display_name.equals(STR_TELE_ISEN1) || display_name.equals(STR_TELE_ISEN2)) {
        			//IDCR = (IAVG - 0.18V) / 10.5 / RSENSE
        			value = (((iv/2000.0)-0.18) / (10.5*(rSense/1000.0)));
        				
        		}else if(display_name.equals(STR_TELE_IOUT)) {
    				// Same as ISEN scaled by the phase count. With iv 1000, rSense 2.0 and N 2
    				// this gives 2 * 15.238 = 30.476.
    				value = ((iv/2000.0)-0.18) * N / (10.5*(rSense/1000.0));
    			}else if(display_name.equals(STR_TELE_TEMP)) {
    				// Half a unit per count less 273.15, e.g. 600 counts gives 26.85.
    				value = (iv*0.5-273.15);         				
    			}else if(display_name.equals(STR_TELE_FOSC)) {
    				// 32000 divided by the count, e.g. 100 gives 320.0. The division is in double,
    				// so a count of 0 gives Infinity instead of throwing.
    				value = (32000.0 / iv);      				
    			}
    			// Index 1 is the value text field added second in the constructor. Reordering
    			// those atoms breaks this update.
    			if(atom_list!=null && !atom_list.isEmpty()) {
    				Object ob = atom_list.get(1);
    				if(ob!=null) {
    					ob = ((GUIAtom)ob).atom_widget;
    					if(ob!=null && ob instanceof JTextField) {
    						((JTextField) ob).setText(String.format("%.3f", value));
    					}
    				}
    			}	
    			return CommonDefs.RETURN_VALUE.NORMAL;
    		}
    		return CommonDefs.RETURN_VALUE.EXCEPTION;
    	}
    	
    	public void setIsChecked(boolean checked) {
			if(atom_list!=null && !atom_list.isEmpty()) {
				Object ob = atom_list.get(0);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JCheckBox) {
						((JCheckBox) ob).setSelected(checked);
					}
				}
			}			
		}
		
    	public boolean getIsChecked() {
			if(atom_list!=null && !atom_list.isEmpty()) {
				Object ob = atom_list.get(0);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JCheckBox) {
						return ((JCheckBox) ob).isSelected();
					}
				}
			}
			return false;
		}
		
    	public void command_read_all(){};
    	
    	public void regOKActionPerformed() {};
    	
    	public void setIsOnPlot(boolean b) 
    	{ 
    		isOnPlot = b;
    		if(atom_list!=null && atom_list.size()>3) {
				Object ob  = atom_list.get(3);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JRadioButton) {
						if(isOnPlot)
							 ((JRadioButton) ob).setIcon(FeaturePanel.onRoundIcon);
						else ((JRadioButton) ob).setIcon(FeaturePanel.offRoundIcon);
					}
				}
			}  	
    	};
    	
    	public void setIsOnRecord(boolean b) 
    	{ 
    		isOnRecord = b;
    		// read_parameter gates recording on isOnRecording, so both flags follow the Record
    		// button.
    		isOnRecording = b;
    		if(atom_list!=null && atom_list.size()>4) {
				Object ob  = atom_list.get(4);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JRadioButton) {
						if(isOnRecord)
							 ((JRadioButton) ob).setIcon(FeaturePanel.onRoundIcon);
						else ((JRadioButton) ob).setIcon(FeaturePanel.offRoundIcon);
					}
				}
			} 
    	};
		
		public TeleSignal(String name, String display_name, Double value, String unit) 
		{
			this.setParentFeaure(EvalMonitor.this.currentFeature);
			
			this.parameter_name = name;
			this.display_name = display_name;
			this.value_options = null;
			this.value = value;
			this.unit_options = null;
			this.unit = unit;
			this.type = Data_Type.RO;
			this.group = Data_Group.Public;
			this.isMonitorEnabled = true;
			this.isPlotEnabled = true;
			this.isRecordEnabled = true;
			
			this.setTopMarginPercent(0.02);
        	this.setBottomMarginPercent(0.02);
        	
        	//continuous average setting
        	this.setIsAverageEnabled(EvalMonitor.this.continuousAveEn);
        	// Every signal starts with the monitor-wide averaging defaults, which are enabled with
        	// a window of 5.
        	this.setAveWinBuf(EvalMonitor.this.continuousAveLen);
			
			// Atom order is fixed: 0 checkbox, 1 value field, 2 unit label, 3 Plot, 4 Record. The
			// getters and setters above index by these positions.
			int offsetY = 0;
			GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 0;
			ga.offsetY_in_grids = offsetY;
			((JCheckBox)ga.atom_widget).setFont(new Font("Arial", Font.BOLD,14));
			atom_list.add(ga);
			
			ga = new GUIAtom(parameter_name+ ":Value", null, GUICommonStrings.Widget_Type_TextField);
			ga.width_in_grids = 1;
			ga.height_in_grids = 1;
			ga.offsetX_in_grids = 1;
			ga.offsetY_in_grids = offsetY;
			((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
			atom_list.add(ga);
		
			ga = new GUIAtom(parameter_name+ ":Unit", unit, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 3;
			ga.offsetY_in_grids = offsetY;		
			atom_list.add(ga);	
			
			//on plot with radio buttons
			ga = new GUIAtom(parameter_name+":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 4;
			ga.offsetY_in_grids = offsetY;
			atom_list.add(ga);
			
			//on record with radio buttons
			ga = new GUIAtom(parameter_name+":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 5;
			ga.offsetY_in_grids = offsetY;
			atom_list.add(ga);
			
			this.setIsOnMonitor(true);
			this.setIsChecked(true);
        }
		
	}

    class TextPara extends IFParameterDef{
		
    	@Override
        public Object read_parameter(String unit) {   
			// Parses the field by parameter name. RSENSE becomes a Double and N PHASE an Integer.
			// On a parse error the message is shown and the previous value is returned.
			if(atom_list!=null && atom_list.size()>2) {				
				GUIAtom ga = atom_list.get(1);
				if(ga.atom_widget instanceof JTextField) {
					JTextField jTF = (JTextField) ga.atom_widget;
					try {
				        if (parameter_name.equals(STR_RSENSE)) {
				        	Double v = Double.valueOf(jTF.getText());
				            value = v;
				        }
				        else if (parameter_name.equals(STR_N_PHASE)) {
				        	Integer v = Integer.valueOf(jTF.getText());
				            value = v;
				        }           
				    } catch (Exception e) {
				    	Util.errMsg("Value in text field is not a valid double number!\n");
				    }
				}
			}
			return value;
		}
    	
    	public int write_parameter(Object ovalue, String unit) {
    		if(atom_list!=null && atom_list.size()>2) {				
				GUIAtom ga = atom_list.get(1);
				if(ga.atom_widget instanceof JTextField) {
					JTextField jTF = (JTextField) ga.atom_widget;
					try {
				        // A value of the wrong type for the parameter is silently ignored, and
				        // NORMAL is still returned.
				        if (parameter_name.equals(STR_RSENSE) && ovalue instanceof Double) {
				        	value = ovalue;
				        	jTF.setText(String.format("%.3f", (double) value));
				        }
				        else if (parameter_name.equals(STR_N_PHASE) && ovalue instanceof Integer) {
				        	value = ovalue;
				        	jTF.setText(String.format("%d", (int) value));
				        }  
					}catch (Exception e) {
				    	Util.errMsg("Value in text field is not a valid number!\n");
				    }  
				}
			}
    		return CommonDefs.RETURN_VALUE.NORMAL;
    	}
    	
    	public void command_read_all(){};
    	
    	public void regOKActionPerformed() {};
    	
		public TextPara(String name, String display_name, Object value, String unit) 
		{
			this.setParentFeaure(EvalMonitor.this.currentFeature);
			
			this.parameter_name = name;
			this.display_name = display_name;
			this.value_options = null;
			this.value = value;
			this.unit_options = null;
			this.unit = unit;
			this.type = Data_Type.RW;
			this.group = Data_Group.Public;
			this.isMonitorEnabled = false;
			this.isPlotEnabled = false;
			this.isRecordEnabled = false;
			
			this.setTopMarginPercent(0.02);
        	this.setBottomMarginPercent(0.02);
			
			int offsetY = 0;
			GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 0;
			ga.offsetY_in_grids = offsetY;
			((JLabel)ga.atom_widget).setFont(new Font("Arial", Font.BOLD,14));
			atom_list.add(ga);
			
			ga = new GUIAtom(parameter_name+ ":Value", null, GUICommonStrings.Widget_Type_TextField);
			ga.width_in_grids = 1;
			ga.height_in_grids = 1;
			ga.offsetX_in_grids = 1;
			ga.offsetY_in_grids = offsetY;
			((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
			atom_list.add(ga);
		
			ga = new GUIAtom(parameter_name+ ":Unit", unit, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 3;
			ga.offsetY_in_grids = offsetY;		
			atom_list.add(ga);	
			
			// This runs after the atoms are added because write_parameter only fills the text
			// field once atom_list holds more than two entries.
			this.write_parameter(value, unit);
			this.setIsOnMonitor(false);
			this.setIsChecked(true);
        }	
	}

    class ActionVoutPattern extends IFParameterDef {

		public Object CheckActionPerformed(Object arg) { 
        	return null;
    	}
    	
        @Override
        public Object read_parameter(String unit) {       
            return null;
        }
        
        @Override
        public int write_parameter(Object obj, String unit) {       
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }  
        
        public void regOKActionPerformed( ){       
              
         } 
        
        public void command_read_all(){};

        /**
         * The button label is the only record of the started state. The click handler toggles it.
         */
        public boolean getIsStarted() {
        	return  ((JButton)atom_list.get(2).atom_widget).getText().equals("Stop PatternGen");
        }

        public CommonDefs.ePattern getPattern() {
        	String ep = (String) ((JComboBox)atom_list.get(1).atom_widget).getSelectedItem();
        	// The combo text must exactly match an ePattern constant name, otherwise valueOf
        	// throws.
        	return CommonDefs.ePattern.valueOf(ep);
        }
        
        public double getMaxValue() {
        	// Index 4 is the Max text field and index 7 the Min field, following the order atoms
        	// are added in the constructor. Non-numeric text makes parseDouble throw.
        	String maxV = ((JTextField)atom_list.get(4).atom_widget).getText();
        	return Double.parseDouble(maxV);
        }
        
        public double getMinValue() {
        	String minV = ((JTextField)atom_list.get(7).atom_widget).getText();
        	return Double.parseDouble(minV);
        }
        
        public ActionVoutPattern(String name, String display_name) 
        {
        	this.parameter_name = name;
            this.display_name = display_name;            

            this.value_options = CommonDefs.ePattern.Sine.toStringArray();
            this.value = value_options[0]; 
            this.type = Data_Type.RO;

            this.group = Data_Group.Public;
            this.isMonitorEnabled = false;
            this.isPlotEnabled = false;

            GUIAtom ga;

            int offsetY = 0;
            ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
            ((JButton)ga.atom_widget).setForeground(Color.BLACK);
			((JButton)ga.atom_widget).setBackground(Color.yellow);
			((JButton)ga.atom_widget).setEnabled(false);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 0;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);

            ga = new GUIAtom(parameter_name + ":Value", null,GUICommonStrings.Widget_Type_ComboBox);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 1;
            ga.offsetY_in_grids = offsetY;
			((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<> (value_options));
			((JComboBox) ga.atom_widget).setSelectedItem(value);
            atom_list.add(ga);

            ga = new GUIAtom(parameter_name+":Generate pattern", "Start PatternGen", GUICommonStrings.Widget_Type_Button);
            ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    JButton  pb  = (JButton) e.getSource();
                    if(pb != null) {
                    	if(pb.getText().equals("Start PatternGen")){

                    		// The VOUT signal is looked up with a Leader: or Follower: prefix
                    		// chosen by isMaster.
                    		TeleSignal vout = (TeleSignal) EvalMonitor.this.parameter_map.get((isMaster ? "Leader:" : "Follower:") + tele_signals[0]);
        					String voutCheck = "";
        					String startMon = "";
        					// Start is refused, with one warning listing each problem, when VOUT
        					// is unchecked or isMonitorOngoing() returns true.
        					if(!vout.getIsChecked()){
        						voutCheck = " select VOUT in Telemetry, ";
        					}
        					if(isMonitorOngoing()) {
        						startMon = " click Start Monitor button, ";
        					}
        					if(!voutCheck.isEmpty() || !startMon.isEmpty()){
        						String msg = "Please" +  voutCheck + startMon + "then start patten gen.";
        						JOptionPane.showMessageDialog(EvalMonitor.this.myPanel, msg, "Warning", JOptionPane.WARNING_MESSAGE);
        						return;
        					}
                    		
                    		// Pattern and bounds are set before the final reset so the generator
                    		// restarts from the new settings.
                    		patternGen.reset(getPattern());
                    		patternGen.reset(getMaxValue(),  getMinValue());
                    		
                    		//reset current pattern
                    		patternGen.reset();

                    		pb.setText("Stop PatternGen");
                    	}
                    	else{
                    		// Stopping only changes the label. The generator is left as it was.
                    		pb.setText("Start PatternGen");
                    	}
                    }
                }
            });
            
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max:", "Max:", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 3;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max Value", "1.2", GUICommonStrings.Widget_Type_TextField);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 4;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 5;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min:", "Min:", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 6;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min Value", "0.2", GUICommonStrings.Widget_Type_TextField);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 7;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 8;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);

            this.setIsOnMonitor(true);
        }
    }
		String [] feature_list = features_VOUT_Pattern;
        String [] cycle_feature_list = {
				"VOUT Sine Wave", "VOUT Saw Tooth Wave", "VOUT Triangle Wave", "VOUT Square Wave"
	        };
        boolean [] cycle_feature_check_list = {true, true, true, true};

        void makeView() {
            int button_idx = 0;

            int order_idx = 0;
            String[] orderedParaList = null;
            // Capacity is 11 + 15 + 8 + 0 + 3 = 37, exactly what is added when no signal is
            // skipped: 2 text fields, 3 buttons, 11 signals, 5 buttons, 15 fault labels and the
            // SAlert label. Adding an entry without raising this count overflows the array.
            orderedParaList = new String[tele_signals.length + fault_status_list.length + button_list.length + action_list.length + 3];

            parameter_map = new HashMap<String, IFParameterDef>();
            // Pane ids follow the order of addSubPaneList calls: 0 is Telemetry and 1 is Fault
            // Status.
            int paneId = 0;
            JPanel jpanel = null;

            resetSubPaneList();

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Telemetry"));
            addSubPaneList(jpanel);

            parameter_map.put(STR_RSENSE, new TextPara(STR_RSENSE, STR_RSENSE, 2.0, "mohm"));
            parameter_map.get(STR_RSENSE).setGridPosition(0, 0);
            // setPaneID looks up the key just stored at order_idx - 1, so each key must be
            // recorded before its pane id is set. Every entry below follows this sequence.
            orderedParaList[order_idx++] = STR_RSENSE;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(STR_N_PHASE, new TextPara(STR_N_PHASE, STR_N_PHASE, 2, "phases"));
            parameter_map.get(STR_N_PHASE).setGridPosition(0, 1);
            orderedParaList[order_idx++] = STR_N_PHASE;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[0], new CommandButton(button_list[0], "Read", Color.WHITE, Color.blue));
            parameter_map.get(button_list[0]).setGridPosition(4, 2);
            orderedParaList[order_idx++] = button_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[1], new CommandButton(button_list[1], button_list[1], Color.WHITE, Color.blue));
            parameter_map.get(button_list[1]).setGridPosition(6, 2);
            orderedParaList[order_idx++] = button_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[2], new CommandButton(button_list[2], button_list[2], Color.WHITE, Color.blue));
            parameter_map.get(button_list[2]).setGridPosition(7, 2);
            orderedParaList[order_idx++] = button_list[2];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Telemetry keys carry this prefix, and setTeleSelection rebuilds them the same way,
            // so the two must stay in step. Fault labels are keyed with "Master" whatever isMaster
            // is.
            String deviceStr = (isMaster) ? "Leader:" : "Follower:";

            parameter_map.put(deviceStr + tele_signals[0], new TeleSignal(deviceStr + tele_signals[0], tele_signals[0], 0.0, tele_signal_units[0]));
            // The first signal row starts directly below the row holding the Select all button.
            parameter_map.get(deviceStr + tele_signals[0]).setGridPosition(0, parameter_map.get(button_list[1]).getGridPosition().y
                    + parameter_map.get(button_list[1]).getGridDimension().height);
            orderedParaList[order_idx++] = deviceStr + tele_signals[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            // iidx counts only the signals that were placed, so skipped signals do not break the
            // pairing. VOUT is entry 0, so odd counts go to the right of the previous signal and
            // even counts start a new row at x = 0.
            int iidx = 1;
            for (int ii = 1; ii < tele_signals.length; ii++) {
                
                // ceramic parts have no TEMP reading; single-phase systems have no ISEN1
                if(ISL73849EvalFeatureCtrlIF.this.isCeramic && tele_signals[ii].equals(ISL73849EvalFeatureCtrlIF.this.STR_TELE_TEMP))
                {
                    continue;
                }
                else
                if(sysConfig != null && sysConfig.sysID == ISL73849EvalEval.eSystemType.phase1 && tele_signals[ii].equals(ISL73849EvalFeatureCtrlIF.this.STR_TELE_ISEN1))
                {
                    continue;
                }

                parameter_map.put(deviceStr + tele_signals[ii], new TeleSignal(deviceStr + tele_signals[ii], tele_signals[ii], 0.0, tele_signal_units[ii]));

                // two telemetry signals per row
                if (iidx / 2 * 2 == iidx) {
                    parameter_map.get(deviceStr + tele_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                            + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
                } else {
                    parameter_map.get(deviceStr + tele_signals[ii]).setGridPosition(
                            parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                            parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y);
                }
                iidx++;
                orderedParaList[order_idx++] = deviceStr + tele_signals[ii];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            paneId++;
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
            addSubPaneList(jpanel);
            parameter_map.put(button_list[3], new CommandButton(button_list[3], "<html>Read<br>Status</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[3]).setGridPosition(1, 0);
            orderedParaList[order_idx++] = button_list[3];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[4], new CommandButton(button_list[4], "<html>Clear<br>Fault</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[4]).setGridPosition(2, 0);
            orderedParaList[order_idx++] = button_list[4];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[5], new CommandButton(button_list[5], "<html>Mask<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[5]).setGridPosition(4, 0);
            orderedParaList[order_idx++] = button_list[5];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[6], new CommandButton(button_list[6], "<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[6]).setGridPosition(5, 0);
            orderedParaList[order_idx++] = button_list[6];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[7], new CommandButton(button_list[7], "<html>Fault<br>Settings</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[7]).setGridPosition(6, 0);
            orderedParaList[order_idx++] = button_list[7];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put("Master" + fault_status_list[0], new LabelFault("Master" + fault_status_list[0], fault_status_list[0], Color.BLACK, Fault_OFF));
            // The fault labels start on the row below the Mask Override All button.
            parameter_map.get("Master" + fault_status_list[0]).setGridPosition(0, parameter_map.get(button_list[6]).getGridPosition().y
                    + parameter_map.get(button_list[6]).getGridDimension().height);
            orderedParaList[order_idx++] = "Master" + fault_status_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // fault labels are laid out in two rows
            int div = (fault_status_list.length + 1) >> 1;
            for (int ii = 1; ii < fault_status_list.length; ii++) {
                parameter_map.put("Master" + fault_status_list[ii], new LabelFault("Master" + fault_status_list[ii], fault_status_list[ii], Color.BLACK, Fault_OFF));
                // With 15 labels div is (15 + 1) >> 1 = 8, so only index 8 starts a new row.
                // Indices 0 to 7 fill the first row and 8 to 14 the second.
                if (ii / div * div == ii) {
                    parameter_map.get("Master" + fault_status_list[ii]).setGridPosition(0,
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().y
                            + parameter_map.get("Master" + fault_status_list[ii - 1]).getGridDimension().height);
                } else {
                    parameter_map.get("Master" + fault_status_list[ii]).setGridPosition(
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().x + parameter_map.get("Master" + fault_status_list[ii - 1]).getGridDimension().width,
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().y);
                }

                orderedParaList[order_idx++] = "Master" + fault_status_list[ii];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put("Master" + STR_SAlert_Pin, new LabelFault("Master" + STR_SAlert_Pin, STR_SAlert_Pin, Color.BLACK, Fault_OFF));
            // SAlert gets a row of its own at x = 0, below the last label added, which is the
            // second row of fault labels.
            parameter_map.get("Master" + STR_SAlert_Pin).setGridPosition(0,
                    parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                    + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
            orderedParaList[order_idx++] = "Master" + STR_SAlert_Pin;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Skipping TEMP or ISEN1 leaves unused slots, so the list is cut to the entries
            // actually added, which keeps nulls out of the ordered list. For example, a ceramic
            // single-phase setup gives 35 of 37.
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }

        /**
         * Signals skipped in makeView have no map entry and come back null, so they are passed
         * over.
         */
        public void setTeleSelection(boolean isOn) {
            for (String tName : this.tele_signals) {
                Object ob = parameter_map.get((isMaster) ? "Leader:" + tName : "Follower:" + tName);
                if (ob != null && ob instanceof TeleSignal) {
                    ((TeleSignal) ob).setIsChecked(isOn);
                }
            }
        }

        public EvalMonitor(String name, GUIParameters gui, boolean isMster) {
            super(name, gui);
            isMaster = isMster;
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;
            isSelectSupported = false;
        }

        /**
         * Unlike the other constructor, this one takes no GUIParameters and leaves
         * isSelectSupported at its inherited value.
         */
        public EvalMonitor(String name, boolean isMster) {
            super(name);
            isMaster = isMster;
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;
        }

        public String[] getFeatureList() {
            return features_VOUT_Pattern;
        }
    }

    String getPreSigString(boolean isMster) {
        return isMster ? "Leader:" : "Slave";
    }

    MonitorPanel masterMonitorPanel = null;
    MonitorPanel slaveMonitorPanel = null;

    public class EnAverage extends IFFeatureDef {

        final String STR_Ave_Write = "Write";
        final String STR_Ave_Read = "Read";

        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                /**
                 * Delegates to writeRunCallback; this inner class only binds it to the command.
                 */
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }

            }

            public WriteCommand() {
                super();
                command_name = STR_Ave_Write;
                command_callback = new WriteCallback();
            }
        }
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback implements CommandCallback {

                public Object runCallback(Object obj) {

                    Object ob = readRunCallback(obj);

                    // The panel is not refreshed while it is already in a GUI update.
                    if (currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }

                    return ob;
                }

            }

            public ReadCommand() {
                super();
                command_name = STR_Ave_Write;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();

        class AveWinLen extends IFParameterDef {

            /**
             * Reads the initial value from the leader's EvalMonitor. That monitor must already be
             * in Feature_Map when this feature is built, or the method call fails on null.
             */
            public AveWinLen(String name) {
                parameter_name = name;

                if (parameter_name.equals(strSingleAveWinLen)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveLen();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveLen();
                }

                value_options = null;

                unit = "pixels";
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            public void command_read_all() {
            }

            /**
             * The length is re-read from the leader's monitor each time, so the display follows
             * changes made elsewhere.
             */
            public Object read_parameter(String cUnit) {
                if (parameter_name.equals(strSingleAveWinLen)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveLen();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveLen();
                }
                return value;
            }

            /**
             * Only positive Integer values are accepted. Anything else returns EXCEPTION and
             * changes nothing. An accepted value goes to the leader, and to the follower when
             * isSlaveOn is set, which requires the follower's EvalMonitor to be in Feature_Map.
             */
            public int write_parameter(Object val, String unit) {

                if (val instanceof Integer && ((Integer) val) > 0) {
                    value = val;

                    if (parameter_name.equals(strSingleAveWinLen)) {

                        ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setSingleAveLen((Integer) value);

                        if (isSlaveOn) {
                            ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setSingleAveLen((Integer) value);
                        }

                    } else {
                        ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setContinuousAveLen((Integer) value);

                        if (isSlaveOn) {
                            ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setContinuousAveLen((Integer) value);
                        }
                    }

                    return CommonDefs.RETURN_VALUE.NORMAL;

                }

                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

        }

        class AveEn extends IFParameterDef {

            public AveEn(String name) {
                parameter_name = name;

                if (parameter_name.equals(strSingleAveEn)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                }

                value_options = Enums.eSwitch.ToStrings();

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            public void command_read_all() {
            }

            /**
             * The state is re-read from the leader's monitor so the shown ON/OFF matches it.
             */
            public Object read_parameter(String cUnit) {
                if (parameter_name.equals(strSingleAveEn)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                }
                return value;
            }

            /**
             * val must be a String. Any value other than the ON string turns averaging off.
             */
            public int write_parameter(Object val, String unit) {
                String curEn = (String) val;
                value = curEn;
                boolean en = value.equals(Enums.eSwitch.ON.toString());

                if (parameter_name.equals(strSingleAveEn)) {

                    ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setSingleAveEn(en);

                    if (isSlaveOn) {
                        ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setSingleAveEn(en);
                    }

                } else {

                    ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setContinuousAveEn(en);

                    if (isSlaveOn) {
                        ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setContinuousAveEn(en);
                    }
                }

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public void regOKActionPerformed() {
            }

        }

        String strSingleAveEn = "Single Read Average Enable";
        String strSingleAveWinLen = "Single Read Average Win Size";
        String strContinuousAveEn = "Continuous Read Average Enable";
        String strContinuousAveWinLen = "Continuous Read Average Win Size";

        boolean isSlaveOn = false;

        /**
         * isSlaveOn decides whether every setting written here is also copied to the follower's
         * EvalMonitor.
         */
        public EnAverage(String name, boolean isSlveOn) {
            super(name);

            isSlaveOn = isSlveOn;
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strSingleAveEn, new AveEn(strSingleAveEn));
                    put(strSingleAveWinLen, new AveWinLen(strSingleAveWinLen));

                    put(strContinuousAveEn, new AveEn(strContinuousAveEn));
                    put(strContinuousAveWinLen, new AveWinLen(strContinuousAveWinLen));
                }
            };
            // These writes push the defaults into the monitors. The continuous window becomes 20,
            // replacing EvalMonitor's own default of 5. They must come after parameter_map is
            // built.
            parameter_map.get(strSingleAveWinLen).write_parameter(5, parameter_map.get(strSingleAveWinLen).getUnit());
            parameter_map.get(strContinuousAveWinLen).write_parameter(20, parameter_map.get(strContinuousAveWinLen).getUnit());

            command_list = new ArrayList<String>();
            command_list.add(STR_Ave_Write);
            command_list.add(STR_Ave_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_Ave_Write, writeCommand);
            commandCallback_map.put(STR_Ave_Read, readCommand);

            // The four parameters sit in a single row, 1 by 4, in the order set below.
            setIsGridPosAvailable(true);
            setGridDimension(1, 4);

            parameter_map.get(strSingleAveEn).setGridPosition(0, 0);
            parameter_map.get(strSingleAveWinLen).setGridPosition(0, 1);

            parameter_map.get(strContinuousAveEn).setGridPosition(0, 2);
            parameter_map.get(strContinuousAveWinLen).setGridPosition(0, 3);
        }
    }

    /**
     * Fault settings view with three groups, Response, Mask and Mask Override. Each group has
     * per-fault toggle buttons, a RED/GRN pair of check boxes and a select-all button. Register
     * values pass in and out only through the set/get methods below.
     */
    public class FaultConfig extends IFFeatureDef {

        boolean isMaster = true;

        /**
         * Refreshing runs the callback registered under Feature_Command_ReadOne at once, with a
         * null argument.
         */
        @Override
        public Object updateParameters() {

            ((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, (IFFeatureDef) this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        /**
         * These field initializers run after super(name) returns and before the rest of the
         * constructor body, so the arrays and commands are already set when the constructor uses
         * them.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // isMaster picks which PMBus device is addressed.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                    String rName = "FAULT_RESPONSE";
                    Long v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultResponse(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultMask(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultMaskORide(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    return null;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                    // write failures are ignored
                    String rName = "FAULT_RESPONSE";
                    // A null value skips that register, and the next one is still written.
                    Long v = getFaultResponse();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    rName = "FAULT_MASK";
                    v = getFaultMask();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = getFaultMaskORide();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    // Callers cannot tell from this value whether any register write failed.
                    return Enums.eStatus.SUCCESS;
                }

            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }

        };

        /**
         * Builds a one-by-one grid button that holds no value. Reads give null and writes always
         * report EXCEPTION.
         */
        class LabelButton extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public LabelButton(String name, String dispName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = dispName;
                int offsetY = 0;
                String aName = GUICommonStrings.Feature_Command_Read;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // A null colour leaves the button's default colour unchanged.
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
            }
        }
        /**
         * RED/GRN choice box of one group. It is not read from or written to a device: reads give
         * null and writes always give EXCEPTION.
         */
        class CheckBox extends IFParameterDef {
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
             * Builds a single 1x1 grid cell at offset 0,0. Null colors keep the widget defaults.
             */
            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JCheckBox) ga.atom_widget).setPreferredSize(new Dimension(60, 40));
                if (foreColor != null) {
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                }
                // GRN boxes start checked, so each group opens with the GRN choice.
                if (parameter_name.contains("GRN")) {
                    ((JCheckBox) ga.atom_widget).setSelected(true);
                }
                // The RED and GRN boxes of one group exclude each other
                ((JCheckBox) ga.atom_widget).addActionListener((e) -> {
                    JCheckBox curCoB = (JCheckBox) ga.atom_widget;
                    if (curCoB.isSelected()) {
                        if (parameter_name.contains("GRN")) {
                            // The group is the text before the first colon, and names[1] is the
                            // RED label, so a GRN box clears "<group>:" + names[1].
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        } else {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[2];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                });
                atom_list.add(ga);
            }
        }

        /**
         * Button that copies the group's RED/GRN choice onto all its fault buttons. The work only
         * happens when its name contains "Select all".
         */
        class CommandButton extends IFParameterDef {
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

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 40));
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Applies the checked RED/GRN choice to every fault button of the group
                        if (parameter_name.contains("Select all")) {
                            // tags[0] is the group prefix of "<group>:Select all". An unknown
                            // group does nothing.
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        isOnChecked = ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    boolean isOffChecked = false;
                                    pName = names[0] + ":" + names[2];
                                    ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        isOffChecked = ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    // With neither box checked the buttons are left alone.
                                    // Otherwise the RED box decides, so a checked GRN box alone
                                    // turns every button to its off color.
                                    if (isOnChecked || isOffChecked) {
                                        // This local hides the outer signal_list and holds the
                                        // fault names of the group.
                                        String[] signal_list = fault_name_map.get(names[0]);
                                        for (String sName : signal_list) {
                                            String psName = names[0] + ":" + sName;
                                            ob = parameter_map.get(psName);
                                            if (ob instanceof SelectButton) {
                                                ((SelectButton) ob).setState(isOnChecked);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
            }
        }

        /**
         * Two-color toggle button for one fault bit: on_color (red) means the bit is set,
         * off_color (green) means it is clear.
         */
        class SelectButton extends IFParameterDef {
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

            public Color color_on = null;
            public Color color_off = null;

            /**
             * true paints on_color and false paints off_color. Does nothing when there is no
             * widget.
             */
            public void setState(boolean bo) {
                if ((atom_list != null) && (!atom_list.isEmpty())) {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null) {
                        if (bo) {
                            jb.setBackground(on_color);
                        } else {
                            jb.setBackground(off_color);
                        }
                    }
                }
            }

            /**
             * The button keeps its state only as its background color: it reads as on only while
             * the background equals on_color, and any other color reads as off. Returns null when
             * there is no widget to read.
             */
            public Boolean getState() {
                Boolean bo;
                if ((atom_list == null) || (atom_list.isEmpty())) {
                    return null;
                } else {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null) {
                        bo = jb.getBackground().equals(on_color);
                    } else {
                        return null;
                    }

                }
                return bo;
            }

            /**
             * getState compares against these fields, so changing them after buttons are painted
             * makes those buttons read as off.
             */
            Color on_color = Color.RED;
            Color off_color = Color.GREEN;

            /**
             * The onColor and offColor parameters are not used. Buttons start in off_color, so a
             * new button reads as off.
             */
            public SelectButton(String name, String displayName, Color onColor, Color offColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // Each click toggles the background between the on and off colors
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JButton jb = (JButton) ga.atom_widget;
                        // Anything that is not exactly off_color counts as on here, so a click
                        // from an unexpected color always lands on off_color.
                        if (jb.getBackground().equals(off_color)) {
                            jb.setBackground(on_color);
                        } else {
                            jb.setBackground(off_color);
                        }
                    }
                });
                ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 20));
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                ((JButton) ga.atom_widget).setBackground(off_color);
                atom_list.add(ga);
            }
        }

        /**
         * Every fault name must have a SelectButton registered as "Response:<fault>", or the cast
         * call fails. Bits not in fResponse_loc_map are ignored, so 0x100 turns only "VO OV SE"
         * red. regVal must not be null.
         */
        void setFaultResponse(Long regVal) {
            for (String faults_response_list1 : faults_response_list) {
                boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list1)).setState(isLatch);
            }
        }

        /**
         * Packs the RED (latch) buttons into a register value, for example "VO OV" (bit 6) and
         * "FLT#" (bit 0) red gives 0x41. Returns null as soon as any button has no widget, even if
         * others were already read.
         */
        Long getFaultResponse() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_response_list1 : faults_response_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    // The int shift is enough because the positions stop at 12.
                    rv |= 1 << fResponse_loc_map.get(faults_response_list1);
                }
            }
            return rv;
        }

        /**
         * Same layout as the response register, but thirteen faults at bits 12..0, for example
         * 0x1000 marks only "VO TRANS".
         */
        void setFaultMask(Long regVal) {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list1)).setState(isOn);
            }
        }

        Long getFaultMask() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list1);
                }
            }
            return rv;
        }

        /**
         * Mask Override shares faults_mask_list and fMask_loc_map with Mask, so both registers use
         * the same bit layout. Only the key prefix differs.
         */
        void setFaultMaskORide(Long regVal) {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list1)).setState(isOn);
            }
        }

        Long getFaultMaskORide() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list1);
                }
            }
            return rv;
        }

        /**
         * These arrays must stay above the maps that read them. Instance initializers run in
         * textual order, and an earlier map would index a null array.
         */
        String[] faults_response_list = {
                "VO OV SE",
                "VO UV SE",
                "VO OV",
                "VO UV",
                "OC2",
                "OC1",
                "NOC",
                "ON FAULT",
                "FLT#"
        };
        // Bit position of each fault in the response register
        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {{
            put(faults_response_list[0], (byte) 8);
            put(faults_response_list[1], (byte) 7);
            put(faults_response_list[2], (byte) 6);
            put(faults_response_list[3], (byte) 5);
            put(faults_response_list[4], (byte) 4);
            put(faults_response_list[5], (byte) 3);
            put(faults_response_list[6], (byte) 2);
            put(faults_response_list[7], (byte) 1);
            put(faults_response_list[8], (byte) 0);
        }};
        String[] faults_mask_list = {
                "VO TRANS",
                "VO OOR",
                "CML",
                "MASK ALL",
                "VO OV SE",
                "VO UV SE",
                "VO OV",
                "VO UV",
                "OC2",
                "OC1",
                "NOC",
                "ON FAULT",
                "FLT#"
        };
        // Bit position of each fault in the mask registers
        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {{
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
        }};
        String[] comm_response_list = {
                "Response",
                "RED:LATCH",
                "GRN:HICCUP",
                "Select all"
        };
        String[] comm_mask_list = {
                "Mask",
                "RED:Masked",
                "GRN:Unmasked",
                "Select all"
        };
        String[] comm_MORide_list = {
                "Mask Override",
                "RED:Masked",
                "GRN:Unmasked",
                "Select all"
        };
        /**
         * Group name to its control labels: index 0 is the group, 1 the RED box, 2 the GRN box, 3
         * the select-all button. Parameter keys are "<group>:<label>", for example
         * "Mask:RED:Masked".
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
            put("Response", comm_response_list);
            put("Mask", comm_mask_list);
            put("Mask Override", comm_MORide_list);
        }};
        /**
         * Group name to the fault buttons that select-all walks.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
            put("Response", faults_response_list);
            put("Mask", faults_mask_list);
            put("Mask Override", faults_mask_list);
        }};

        public FaultConfig(String name, boolean isMster)
        {
            super(name);
            this.isMaster = isMster;
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false; // not enable MonitorFeatureValue button
            
            int button_idx = 0;
            int order_idx = 0;
            // Sized for every list entry, but each comm_* list's entry 0 is only a key prefix, so
            // only 3 of its 4 entries become controls. That gives 9 + 2*13 + 3*4 = 47 slots for 44
            // entries, which is why the array is trimmed at the end.
            String oList[] = new String[faults_response_list.length+2*faults_mask_list.length+comm_response_list.length+comm_mask_list.length+comm_MORide_list.length];
            
            // Keys are "<prefix>:<name>", for example "Response:VO OV SE" or "Mask:VO OV SE". The
            // prefix keeps a fault name that appears in several panes unique in the map.
            parameter_map = new HashMap<String, IFParameterDef> ();
            int paneId = 0;
            JPanel jpanel = null;
            // Sub-panes must be cleared before the three panels are added, so the pane IDs
            // assigned below line up with this panel order.
            resetSubPaneList();
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response"));
            addSubPaneList(jpanel);
            
            // ------------ Fault response special control ------------------
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1],
                              new CheckBox(comm_response_list[0] + ":" + comm_response_list[1], "<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(1, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2],
                              new CheckBox(comm_response_list[0] + ":" + comm_response_list[2], "<html>GREEN:<br>HICCUP</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridPosition(2, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3],
                              new CommandButton(comm_response_list[0] + ":" + comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridPosition(3, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Fault response on/off control -----------------------------------------
            parameter_map.put(comm_response_list[0] + ":" + this.faults_response_list[0],
                          new SelectButton(comm_response_list[0] + ":" + this.faults_response_list[0], this.faults_response_list[0], Color.RED, Color.GREEN));
            // The first fault button starts the row under "Select all": y = 0 + height 1 = 1, x =
            // 0.
            parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[0]).setGridPosition(0, (parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).getGridPosition().y+
                                        parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).getGridDimension().height));
            oList[order_idx++] = comm_response_list[0] + ":" + this.faults_response_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_response_list.length; ii++)
            {
                parameter_map.put(comm_response_list[0] + ":" + this.faults_response_list[ii],
                                  new SelectButton(comm_response_list[0] + ":" + this.faults_response_list[ii], this.faults_response_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().y;
                // Row break: responses 0-3 share the first row, and index 4 ("OC2") starts a new
                // row at x = 0. Entries 4-8 continue along that row.
                if(ii==4)
                {
                    yPos += parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_response_list[0] + ":" + this.faults_response_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            
            // paneId is advanced in step with each addSubPaneList call, so controls of the next
            // panel get the next ID (0, 1, 2).
            paneId++;
            // ------------- End of "Fault response on/off" control -------------------------------
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask"));
            addSubPaneList(jpanel);
            
            // ------------ Fault Mask special control ------------------
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1],
                              new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[1], "<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
            // No grid dimension is set here, unlike in the response pane, so these controls keep
            // whatever size the CheckBox and CommandButton defaults give.
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(2, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2],
                              new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[2], "<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(3, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3],
                              new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(4, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Fault Mask on/off control -----------------------------------------
            parameter_map.put(comm_mask_list[0] + ":" + this.faults_mask_list[0],
                          new SelectButton(comm_mask_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
            // This relies on oList[order_idx-1] still being the Mask "Select all" button.
            // Inserting an entry before this line would move the first fault row.
            parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[0]).setGridPosition(0, (parameter_map.get(oList[order_idx-1]).getGridPosition().y+
                                        parameter_map.get(oList[order_idx-1]).getGridDimension().height));   
            oList[order_idx++] = comm_mask_list[0] + ":" + this.faults_mask_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_mask_list.length; ii++)
            {
                parameter_map.put(comm_mask_list[0] + ":" + this.faults_mask_list[ii],
                                  new SelectButton(comm_mask_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
                // Row break at index 6: "VO TRANS" through "VO UV SE" fill the first row, and "VO
                // OV" onward go on the next row.
                if(ii==6)
                {
                    yPos += parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_mask_list[0] + ":" + this.faults_mask_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            paneId++;
            // ------------- End of "Fault Mask on/off" control -------------------------------
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override"));
            addSubPaneList(jpanel);
            
            // ------------ SALERT Mask Override special control ------------------
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1],
                              new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[1], "<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(2, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2],
                              new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[2], "<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(3, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3],
                              new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(4, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Override on/off control -----------------------------------------
            parameter_map.put(comm_MORide_list[0] + ":" + this.faults_mask_list[0],
                          new SelectButton(comm_MORide_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
            // Same as the mask pane: the first row goes just below the override "Select all"
            // button, which must be the last entry added.
            parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[0]).setGridPosition(0, (parameter_map.get(oList[order_idx-1]).getGridPosition().y+
                                        parameter_map.get(oList[order_idx-1]).getGridDimension().height));   
            oList[order_idx++] = comm_MORide_list[0] + ":" + this.faults_mask_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_mask_list.length; ii++)
            {
                parameter_map.put(comm_MORide_list[0] + ":" + this.faults_mask_list[ii],
                                  new SelectButton(comm_MORide_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
                if(ii==6)
                {
                    yPos += parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_MORide_list[0] + ":" + this.faults_mask_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            
            // Passes only the filled entries, so the ordered list never carries trailing null
            // slots. With the current lists, 44 of 47 are used.
            if(order_idx<oList.length)
            {
                String oList1[] = new String[order_idx];
                System.arraycopy(oList, 0, oList1, 0, order_idx);
                this.setOrderedParaList(oList1);
            }
            else
            {
                this.setOrderedParaList(oList);
            }

            
            // Only single read and single write are offered, and each maps to its command object
            // through commandCallback_map.
            command_list = new ArrayList<String> ();
            command_list.add(GUICommonStrings.Feature_Command_ReadOne);
            command_list.add(GUICommonStrings.Feature_Command_WriteOne);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
        }
    }

    // End of FaultConfig
    
    public class EvalConfig extends IFFeatureDef 
    {

        /**
         * Picks which PMBus device the config reads and writes. It starts true; the OPERATION
         * check in WriteCallback always uses the leader regardless of this flag.
         */
        boolean isMaster = true;

		/**
		 * Field initializers run after super(name) and before the constructor body. So these
		 * command objects already exist when the constructor stores them in commandCallback_map.
		 */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        String STR_TurnOpeON = "Turn Operation ON";
        String STR_TurnOpeOFF = "Turn Operation OFF";
        String STR_Operation = "Operation";
        OperationCommand operationCommand = new OperationCommand();

        /**
         * These names form the parameter_map keys and are also the keys of the bit location maps,
         * so the spelling must match in both places.
         */
        String [] faults_response_list =new String []{"VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        // Bit position of each fault in the response register
        Map<String,Byte> fResponse_loc_map = new HashMap<String,Byte>() {{ 
            put(faults_response_list[0],(byte)8);
            put(faults_response_list[1],(byte)7);
            put(faults_response_list[2],(byte)6);
            put(faults_response_list[3],(byte)5);
            put(faults_response_list[4],(byte)4);
            put(faults_response_list[5],(byte)3);
            put(faults_response_list[6],(byte)2);
            put(faults_response_list[7],(byte)1);
            put(faults_response_list[8],(byte)0);
        }};
		/**
		 * Items 0 to 5 fill the first row of each mask pane, with the wrap at index 6. Reordering
		 * changes both the layout and the key order.
		 */
        String [] faults_mask_list = new String [] {"VO TRANS","VO OOR","CML","MASK ALL", "VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        // Bit position of each fault in the mask registers
        Map<String,Byte> fMask_loc_map = new HashMap<String,Byte>() {{ 
            put(faults_mask_list[0],(byte)12);
            put(faults_mask_list[1],(byte)11);
            put(faults_mask_list[2],(byte)10);
            put(faults_mask_list[3], (byte)9);
            put(faults_mask_list[4], (byte)8);
            put(faults_mask_list[5], (byte)7);
            put(faults_mask_list[6], (byte)6);
            put(faults_mask_list[7], (byte)5);
            put(faults_mask_list[8], (byte)4);
            put(faults_mask_list[9], (byte)3);
            put(faults_mask_list[10], (byte)2);
            put(faults_mask_list[11], (byte)1);
            put(faults_mask_list[12], (byte)0);
        }};

        /**
         * Entry 0 is the key prefix used for the fault buttons; the remaining entries are legend
         * text.
         */
        String [] comm_response_list = new String []{"Response", "RED:LATCH","GRN:HICCUP","Select all"};
        String [] comm_mask_list = new String [] {"Mask", "RED:Masked","GRN:Unmasked","Select all"};
        String[] comm_MORide_list   ={"Mask Override",   "RED:Masked","GRN:Unmasked","Select all"};

        /**
         * Each list is indexed the same way by the handlers below: [0] is the group prefix used in
         * parameter names ("prefix:suffix"), and [1] and [2] are the two paired checkboxes. A list
         * therefore needs at least three entries.
         */
        Map <String,String[]> comm_name_map= new HashMap<String,String[]>()
       {
		{
	       put("Response" ,comm_response_list);
	       put("Mask", comm_mask_list);
	       put("Mask Override", comm_MORide_list);
    	   }
       };

        /**
         * Looked up by the comm list's [0] entry in the "Select all" handler, so the keys here
         * must match those prefixes; a missing key gives a null list that throws when iterated.
         * "Mask" and "Mask Override" share one signal list.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
            put("Response", faults_response_list);
            put("Mask", faults_mask_list);
            put("Mask Override", faults_mask_list);
        }};

		/**
		 * In each value list, index 0 is the default shown in its combo box.
		 */
        String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%","117.5%","120.0%","125.0%"};
        String[] UV_Limst_Values = {"75.0%",  "80.0%",  "82.5%",  "85.0%",  "87.5%", "90.0%", "92.5%", "95.0%"};
        /**
         * Order is kept as written, so 0.5 ms sits last and the list is not sorted by time.
         */
        String[] SS_Time_Values  = {"1 ms",   "2 ms",   "4 ms",   "8 ms",   "16 ms",  "32 ms", "64 ms", "0.5 ms"};
        String[] VOUT_TRANS_RATE = {"12.5 mV/ms",   "25 mV/ms",   "50 mV/ms",   "100 mV/ms",   "200 mV/ms",  "400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms","5333 mV/ms","8000 mV/ms"};
        String[] SET_Follower_Values = {"Leader", "Follower"};
        String VOUT_Trans        = "VOUT_Trans";
        String VOUT_Command      = "VOUT_Command";
        String SET_Follower      = "SET_Follower";
        /**
         * Index 2 ("PWM_En") is the entry looked up in updateParameters to disable PWM on a phase1
         * system.
         */
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", ISL73849GUICommonStrings.OC_TH, VOUT_Trans, VOUT_Command, SET_Follower};

        @Override
        public Object updateParameters() 
        {
            //get initial EvalConfig values
            ((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) 
                            (myEval.getRegisterControlIF().getIFDevice(getPMBusStr(true))));
    
            int orig_op = -1;
        
            // Show operation command
            Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
            if(op != null)
            {
                // Bits 1:0 equal to 2 are treated as "on", so the button offers to turn it off. If
                // the read returns null, the label stays as it was.
                operationCommand.setWidgetText((op & 0x3) == 0x2 ? this.STR_TurnOpeOFF : this.STR_TurnOpeON);
            }
        
            if(this.isMaster)
            {
                // Only for a phase1 system, the PWM_En combo box is disabled. This cast assumes
                // that key maps to a ComboBoxConfig.
                if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID.equals(ISL73849EvalEval.eSystemType.phase1))
                {
                    ComboBoxConfig pwmConf = (ComboBoxConfig) this.parameter_map.get(this.CoB_Config_names[2]);
                    pwmConf.setEnable(false);
                }
            }
            
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            // The panel is built and initialised before its select-all and deselect-all buttons
            // are hidden, since this feature does not use them.
            myPanel = (FeaturePanel)new FeaturePanelExt(iRad, this);
            myPanel.init();            
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }
        class OperationCommand extends Command
        {
            public OperationCommand()
            {
                this.command_name = STR_Operation;
                this.command_callback = new OperationCallback();
                // This is the starting label until updateParameters reads OPERATION and sets it
                // from the register.
                this.setWidgetText(STR_TurnOpeON);
            }
            
            // Toggles the OPERATION register between on and off
            class OperationCallback implements CommandCallback
            {
                @Override
                public Object runCallback(Object obj)
                {
                    // The device is chosen by isMaster, while updateParameters always reads the
                    // master device.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) 
                        (myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster))));
                    
                    int orig_op = -1;
        
                    Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                    if(op != null)
                    {
                        // The write is chosen from the register value, not the label alone. If the
                        // label disagrees with the device, the click only corrects the label and
                        // writes nothing, so a second click is needed to change the state.
                        if((op & 0x3) == 0x2)
                        {
                            if(getWidgetText().contains(STR_TurnOpeOFF))
                            {
                                // Writing 0 clears the whole register, not just bits 1:0.
                                devPMBUS.getRegAccess().write_register_single_ext("OPERATION", 0x0L);
                                setWidgetText(STR_TurnOpeON);
                            }
                            else
                            {
                                setWidgetText(STR_TurnOpeOFF);
                            }
                        }
                        else
                        {
                            if(getWidgetText().contains(STR_TurnOpeON))
                            {
                                // Writes exactly 0x2, so any other bits in OPERATION are cleared
                                // as well.
                                devPMBUS.getRegAccess().write_register_single_ext("OPERATION", 0x2L);
                                setWidgetText(STR_TurnOpeOFF);
                            }
                            else
                            {
                                setWidgetText(STR_TurnOpeON);
                            }
                        }
                        
                        // Rebuilds the command view so the new label is shown.
                        myPanel.makeCommandView();
                        
                        return Enums.eStatus.SUCCESS;
                    }
                    
                    // A failed read leaves both the register and the label unchanged, and the
                    // method returns null instead of SUCCESS.
                    Util.dbgMsg("Failed in I2C access!\n");
                    
                    return null;
                }
            }
            

        }

        /*
        ***********************************************************************************************************
        **
        **  CLASS ReadCommand
        **
        **  PURPOSE:    Define the Read Command button
        **
        ***********************************************************************************************************
         */
        class ReadCommand extends Command {
            /*
            *************************************************************************************************
            *
            * Class Name: ReadCallback
            *
            * Purpose: Call back that reads the configuration registers and shows them in the GUI
            *
            *************************************************************************************************
             */
            class ReadCallback implements CommandCallback {
                /**
                 * Returns null on every path, including full success. The result is shown only
                 * through the GUI fields.
                 */
                public Object runCallback(Object obj) {
                    String rName;
                    Long v;

                    // The device is chosen by isMaster, unlike the OPERATION check in
                    // WriteCallback.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                    // Reads stop at the first failed access. Fields already updated keep their new
                    // values, and the rest keep what they showed before.
                    rName = "FAULT_RESPONSE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultResponse(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultMask(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultMaskORide(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "VOUT_OV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[0]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "VOUT_UV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[1]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "EN_PWM_PH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[2]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "SS_CONFIG";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[3]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = ISL73849GUICommonStrings.OC_TH;
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[4]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "VOUT_TRANSRATE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[5]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "VOUT_COMMAND";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    // The raw code is scaled by 0.008 for display; see the matching 125.0 factor
                    // on write.
                    if (v != null)
                        setVoltTextField(v, CoB_Config_names[6], 0.008);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "SET_FOLLWER";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[7]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }


                    return null;

                }

            }

            /*
             *************************************************************************************************
             *
             * Constructor: ReadCommand
             *
             * Purpose: Create a Callback for reading the configuration
             *
             *************************************************************************************************
             */


            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        /*
        ***********************************************************************************************************
        **
        **  CLASS WriteCommand
        **
        **  PURPOSE:    Define the Write Command button
        **
        ***********************************************************************************************************
         */
        class WriteCommand extends Command {
            /*
            *************************************************************************************************
            *
            * Class Name: WriteCallback
            *
            * Purpose: Call back that writes the configuration from the GUI to the registers
            *
            *************************************************************************************************
             */
            class WriteCallback implements CommandCallback {
                /**
                 * Copies the GUI configuration to the selected PMBus device. It refuses to run
                 * while the leader's OPERATION low bits read 0b10.
                 */
                public Object runCallback(Object obj) {
                    String rName;
                    Long v;
                    int orig_op = -1;

                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                    // OPERATION is always read from the leader device, even when isMaster is
                    // false. A failed read aborts before anything is written.
                    Long op = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(true))).getRegAccess().read_register_single("OPERATION");
                    if (op != null) {
                        // Only the pattern 0b10 in the low two bits blocks the write. For example,
                        // 0x82 & 0x3 = 0x2 blocks, while 0x83 & 0x3 = 0x3 and 0x80 & 0x3 = 0x0
                        // proceed.
                        if ((op & 0x3) == 0x2) {
                            JOptionPane.showMessageDialog(null, "Operation bit is ON. Please turn it OFF on Leader device before writing the settings!", "Warning", JOptionPane.WARNING_MESSAGE);
                            return null;
                        }
                    } else {
                        Util.dbgMsg("Failed in I2C access!\n");
                        return null;
                    }

                    // Write order is faults, then transition rate before VOUT_COMMAND, then the
                    // limits, soft start and OC threshold, with EN_PWM_PH last. A register is
                    // written only when its GUI value is non-null, and later registers are written
                    // whatever happened to earlier ones.
                    rName = "FAULT_RESPONSE";
                    v = ((Long) getFaultResponse());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "FAULT_MASK";
                    v = ((Long) getFaultMask());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "FAULT_MASK_OVERRIDE";
                    v = ((Long) getFaultMaskORide());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "VOUT_TRANSRATE";
                    v = (Long) getComboBoxConfig(CoB_Config_names[5]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "VOUT_COMMAND";
                    // 125.0 here and 0.008 on the read side are reciprocals (125 × 0.008 = 1), so
                    // a code read and written back round-trips: code 150 reads as 1.2, and 1.2
                    // writes as 150.
                    v = (Long) getVoltTextField(CoB_Config_names[6], 125.0);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                        // A short pause follows the VOUT_COMMAND write, before the limits are
                        // written. It is skipped when the field gives no value.
                        Util.sleep(1);
                    }

                    rName = "VOUT_OV_LIMIT";
                    v = (Long) getComboBoxConfig(CoB_Config_names[0]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }


                    rName = "VOUT_UV_LIMIT";
                    v = (Long) getComboBoxConfig(CoB_Config_names[1]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "SS_CONFIG";
                    v = (Long) getComboBoxConfig(CoB_Config_names[3]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }

                    }

                    rName = ISL73849GUICommonStrings.OC_TH;
                    v = (Long) getComboBoxConfig(CoB_Config_names[4]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }

                    }

                    rName = "EN_PWM_PH";
                    v = (Long) getComboBoxConfig(CoB_Config_names[2]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }


                    // SUCCESS is returned once every write has been attempted. Only the OPERATION
                    // check and its failed read return null.
                    return Enums.eStatus.SUCCESS;
                }

            }

            /*
             *************************************************************************************************
             *
             * Constructor: WriteCommand
             *
             * Purpose: Create a Callback for writing the configuration
             *
             *************************************************************************************************
             */


            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Display-only parameter. Reading yields null and writing always reports EXCEPTION, so it
         * never carries a register value.
         */
        class LabelButton extends IFParameterDef {


            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                String aName = GUICommonStrings.Feature_Command_Read;
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

            }
        }

        /**
         * Checkbox parameter with no register of its own. Its state is read by the "Select all"
         * button and by its partner's listener.
         */
        class CheckBox extends IFParameterDef {


            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;


                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                GUIAtom finalGa = ga;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                // A box whose name contains "GRN" starts selected.
                if (parameter_name.contains("GRN"))
                    ((JCheckBox) ga.atom_widget).setSelected(true);
                ((JCheckBox) ga.atom_widget).addActionListener(e -> {
                    JCheckBox curCoB = (JCheckBox) finalGa.atom_widget;
                    if (curCoB.isSelected()) {
                        if (parameter_name.contains("GRN")) {
                            // tags[0] is the text before the first ':', i.e. the group key into
                            // comm_name_map.
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        // A CheckBox holds exactly one atom, its checkbox, so
                                        // index 0 is the widget to clear.
                                        JCheckBox cbs = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        cbs.setSelected(false);
                                    }
                                }
                            }
                        } else {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[2];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox cbs = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        cbs.setSelected(false);
                                    }
                                }
                            }

                        }

                    }
                });
                atom_list.add(ga);

            }
        }

        /**
         * Button whose action is chosen from substrings of its parameter name.
         */
        class CommandButton extends IFParameterDef {

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;


                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    // Runs on mouse clicks only; keyboard activation of the button does not reach
                    // a MouseListener. The name tests are checked in order, so a name containing
                    // both "Select all" and "Read" acts as "Select all".
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.contains("Select all")) {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox ob1 = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        isOnChecked = ob1.isSelected();
                                    }
                                    boolean isOffChecked = false;
                                    pName = names[0] + ":" + names[2];
                                    ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox ob1 = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        isOffChecked = ob1.isSelected();
                                    }
                                    // If the [1] box is selected, every SelectButton in the group
                                    // is set on. If only the [2] box is selected, they are all set
                                    // off. If neither is selected, nothing changes.
                                    if (isOnChecked || isOffChecked) {
                                        // This local list shadows the class field of the same
                                        // name.
                                        String[] signal_list = fault_name_map.get(names[0]);
                                        for (String sName : signal_list) {
                                            String psName = names[0] + ":" + sName;
                                            ob = parameter_map.get(psName);
                                            if (ob instanceof SelectButton) {
                                                ((SelectButton) ob).setState(isOnChecked);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (parameter_name.contains("Read")) {
                            String rName;
                            Long v;

                            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                            rName = "VOUT_TRANSRATE";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setComboBoxConfig(v, CoB_Config_names[5]);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                            rName = "VOUT_COMMAND";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setVoltTextField(v, CoB_Config_names[6], 0.008);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                            rName = "SET_FOLLWER";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setComboBoxConfig(v, CoB_Config_names[7]);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                        } else if (parameter_name.contains("Write")) {
                            String rName;
                            Long v;
                            int orig_op = -1;

                            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                            rName = "VOUT_TRANSRATE";
                            v = (Long) getComboBoxConfig(CoB_Config_names[5]);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                            }

                            rName = "VOUT_COMMAND";
                            v = (Long) getVoltTextField(CoB_Config_names[6], 125.0);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                                // Pause after the voltage write, as in WriteCallback; it is
                                // skipped when no voltage was given.
                                Util.sleep(1);
                            }

                            rName = "SET_FOLLWER";
                            v = (Long) getComboBoxConfig(CoB_Config_names[7]);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                            }

                        }

                    }
                });

                if (foreColor != null)
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

            }
        }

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
        /**
         * Bit positions come from fMask_loc_map, so bit 9 sets "MASK ALL" and bit 0 sets "FLT#".
         * Buttons are looked up as "Mask Override:<fault>".
         */
        void setFaultMaskORide(Long regVal) {
            for(int i=0;i<faults_mask_list.length;i++)
            {
                boolean isOn = ((regVal.longValue() >> (fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1);
                ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).setState(isOn);
            }
        }

        /**
         * Builds the override word from the button states, e.g. "MASK ALL" and "FLT#" on gives
         * 0x201. Returns null as soon as any button has no state, so no partial word is returned.
         */
        Long getFaultMaskORide() {
            long rv = 0;
            for(int i=0;i<faults_mask_list.length;i++) {
                Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).getState();
                if(isLatch == null) {
                    return null;
                }
                if(isLatch.booleanValue()) {
                    // The int shift is enough because the highest position is 12.
                    rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        void setVoltTextField(Long dv, String pName, double convRate) {
            // Only the low byte is shown, e.g. 0x1FF with convRate 0.1 gives 25.5 V.
            long v = dv & 0xff;
            double vVolts = v * convRate;
            
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            if(tfc != null) {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Here convRate turns volts into counts, and the cast drops the fraction, e.g. 0.5 V times
         * 3 gives 1.
         */
        Long getVoltTextField(String pName,double convRate) {
            Long rv = null;
            
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            Double uL = (Double)tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double)tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double)tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if(vVolts != null) {
                // Clamping needs both limits. The clamped value is written back so the field shows
                // what is returned.
                if(uL != null && lL != null) {
                    if(vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL,Enums.eUnitVolt.Volts.toString());
                    }
                    if(vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL,Enums.eUnitVolt.Volts.toString());
                    }
                }
                rv = (long)(vVolts*convRate);
            }
            return rv;
        }

        void setComboBoxConfig(Long dv, String pName) {
            // The control gets only the low byte of the register value.
            Long v = dv & 0xff;
            
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc == null) return;
            tfc.write_parameter(v,null);
        }

        /**
         * Returns null when no control is registered under pName.
         */
        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc != null) {
                v = (Long)tfc.read_parameter(null);
            }
            return v;
        }

		/**
		 * Builds eight panes in a fixed order: response header, fault responses, mask header,
		 * fault masks, mask override header, override masks, configuration combos, and the
		 * read/write pane. The list fields declared below are already filled when this body runs.
		 */
		public EvalConfig(String name, boolean isMster) {
			super(name);
			isMaster = isMster;
			
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			int button_idx = 0;
			int order_idx = 0;
			int paneId = 0;
			JPanel jpanel = null;
			// The sub-pane list is cleared first. paneId is bumped right before each later
			// addSubPaneList, so every widget's pane id (0 to 7) matches the panel added for its
			// section.
			resetSubPaneList();

			// Sized to exactly the number of entries added below: 9 + 13*2 + 4 + 4 + 4 + 8 + 2 =
			// 57. If a widget is added without growing this count, the add throws
			// ArrayIndexOutOfBoundsException.
			final String[] orderedParaList = new String[faults_response_list.length + faults_mask_list.length*2 +comm_response_list.length + comm_mask_list.length + comm_MORide_list.length + CoB_Config_names.length + 2];
			parameter_map = new HashMap<String, IFParameterDef>();
	
			//communication response 
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			// Index 0 of each comm_* list is the row header and also the key prefix for every
			// widget in its section. Indexes 1 to 3 are the red, green and select-all controls.
			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0],
					comm_response_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			
			// Keys take the form "header:item", e.g. "Response:RED:LATCH". The prefix keeps keys
			// unique because faults_mask_list is used under both Mask and Mask Override, its names
			// overlap faults_response_list, and the mask and override lists share item names.
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1], new CheckBox(comm_response_list[0] + ":" + comm_response_list[1],
					comm_response_list[1], Color.BLACK, Color.red));
			// Each widget is placed right of its predecessor: x is the previous x plus the
			// previous width, and y stays the same.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(parameter_map.get(comm_response_list[0]).getGridPosition().x + parameter_map.get(comm_response_list[0]).getGridDimension().width, 
					parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// Response controls span two columns. The mask and override checkboxes keep their
			// default width.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2], new CheckBox(comm_response_list[0] + ":" + comm_response_list[2],
					comm_response_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().x + parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridDimension().width, 
					parameter_map.get(comm_response_list[0] + ":"+ comm_response_list[1]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3], new CommandButton(comm_response_list[0] + ":" + comm_response_list[3],
					comm_response_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().x + parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridDimension().width, 
					parameter_map.get(comm_response_list[0] + ":"+ comm_response_list[2]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			//faults response list
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_response_list[0] + ":" + faults_response_list[0], new SelectButton(comm_response_list[0] + ":" + faults_response_list[0],
					faults_response_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_response_list[0] + ":" + faults_response_list[0]).setGridPosition(0, 0);
			
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			// Each position is read from the entry for ii-1, so that entry must already be in
			// parameter_map before this lookup.
			for(int ii=1; ii<faults_response_list.length; ii++) {
				parameter_map.put(comm_response_list[0] + ":" + faults_response_list[ii], new SelectButton(comm_response_list[0] + ":" + faults_response_list[ii],
						faults_response_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1]).getGridPosition().x + 
						parameter_map.get(comm_response_list[0] + ":"+ faults_response_list[ii - 1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_response_list[0] + ":"+ faults_response_list[ii - 1]).getGridPosition().y;
				// Wraps after four entries. Entries 0-3 form the first row, and entries 4-8 form a
				// second row that starts at x = 0 with y = previous y + previous height.
				if(ii==4) {
					yPos = yPos + parameter_map.get(comm_response_list[0] + ":"+ faults_response_list[ii - 1]).getGridDimension().height;
					xPos = 0;
				}				
				parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii]).setGridPosition(xPos, yPos);
				
				orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
	
			//communication mask 
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0],
					comm_mask_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_mask_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[1],
					comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(parameter_map.get(comm_mask_list[0]).getGridPosition().x + parameter_map.get(comm_mask_list[0]).getGridDimension().width, 
					parameter_map.get(comm_mask_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[2],
					comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().x + parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridDimension().width, 
					parameter_map.get(comm_mask_list[0] + ":"+ comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3], new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3],
					comm_mask_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().x + parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridDimension().width, 
					parameter_map.get(comm_mask_list[0] + ":"+ comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			//faults mask list
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[0],
					faults_mask_list[0], Color.RED, Color.GREEN));
			// Placed one row below the previous entry in orderedParaList, which is the mask
			// header's Select all button in the preceding pane.
			parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, 
					parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			for(int ii=1; ii< faults_mask_list.length; ii++) {
				parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[ii],
						faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x +
						parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii -1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii -1]).getGridPosition().y;
				// Wraps after six entries. Entries 0-5 go on the first row and entries 6-12 on the
				// next.
				if(ii==6) {
					yPos = yPos + parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii -1]).getGridDimension().height;
					xPos = 0;
				}				
				parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				
				orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
	
			
			//communication mask override 
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0],
					comm_MORide_list[0], Color.BLACK, Color.yellow));
			// Placed below the last fault-mask entry, that is, under that pane's wrapped second
			// row.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0, 
					parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			
			orderedParaList[order_idx++] = comm_MORide_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[1],
					comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(parameter_map.get(comm_MORide_list[0]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0]).getGridDimension().width, 
					parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[2],
					comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridDimension().width, 
					parameter_map.get(comm_MORide_list[0] + ":"+ comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3], new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3],
					comm_MORide_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridDimension().width, 
					parameter_map.get(comm_MORide_list[0] + ":"+ comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
	
			//faults override mask 
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[0],
					faults_mask_list[0], Color.RED, Color.GREEN));
			// Placed one row below the previous entry in orderedParaList, which is the override
			// header's Select all button.
			parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, 
					parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[0]; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			for(int ii=1; ii< faults_mask_list.length; ii++) {
				parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[ii],
						faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x +
						parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii -1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii -1]).getGridPosition().y;
				// Uses the same six-per-row split as the mask pane, since both iterate
				// faults_mask_list.
				if(ii==6) {
					yPos = yPos + parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii -1]).getGridDimension().height;
					xPos = 0;
				}				
				parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);

				orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
	
			//CoB Config 
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			// CoB_Config_names is used by index. Each combo's default is the first entry of its
			// value list. The combos are laid out two per row: 0-1, then 2-3, then 4 alone.
			parameter_map.put(CoB_Config_names[0], new ComboBoxConfig(CoB_Config_names[0],
					CoB_Config_names[0], Color.BLACK, Color.BLUE, OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0,0);
			// Here the pane id is set before the name is appended. The order does not matter
			// because lookup is by name.
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[0]; 

			parameter_map.put(CoB_Config_names[1], new ComboBoxConfig(CoB_Config_names[1],
					CoB_Config_names[1], Color.BLACK, Color.BLUE, UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(parameter_map.get(CoB_Config_names[0]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[0]).getGridDimension().width, 
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y);

			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[1]; 

			parameter_map.put(CoB_Config_names[2], new ComboBoxConfig(CoB_Config_names[2],
					CoB_Config_names[2], Color.BLACK, Color.BLUE, ISL73849EvalEval.ePWMMode.both_ON.toString(), ISL73849EvalEval.ePWMMode.both_ON.toStrings() , null, null));
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0, 
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y + parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[2]; 

			parameter_map.put(CoB_Config_names[3], new ComboBoxConfig(CoB_Config_names[3],
					CoB_Config_names[3], Color.BLACK, Color.BLUE, SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(parameter_map.get(CoB_Config_names[2]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[2]).getGridDimension().width, 
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[3]; 

			parameter_map.put(CoB_Config_names[4], new ComboBoxConfig(CoB_Config_names[4],
					CoB_Config_names[4], Color.BLACK, Color.BLUE, ISL73849GUICommonStrings.OC_TH_Values[0], ISL73849GUICommonStrings.OC_TH_Values, null, null));
			// Starts a third row below the row holding entries 2 and 3.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0, 
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y + parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[4]; 

			//read/write and misc pane
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			parameter_map.put("Read", new CommandButton("Read", "Read", Color.WHITE, Color.blue));
			// Read and Write sit at fixed columns 1 and 3 of row 0, which leaves columns 0 and 2
			// empty.
			parameter_map.get("Read").setGridPosition(1, 0);
			parameter_map.get("Read").setGridDimension(1, 1);
			orderedParaList[order_idx++] = "Read";
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put("Write", new CommandButton("Write", "Write", Color.WHITE, Color.blue));
			parameter_map.get("Write").setGridPosition(3, 0);
			parameter_map.get("Write").setGridDimension(1, 1);
			orderedParaList[order_idx++] = "Write"; 
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			parameter_map.put(CoB_Config_names[5], new ComboBoxConfig(CoB_Config_names[5],
					CoB_Config_names[5], Color.BLACK, Color.BLUE, VOUT_TRANS_RATE[0], VOUT_TRANS_RATE, null, null));
			// Row 1 of this pane, under the buttons.
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0, 1);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[5]; 

			parameter_map.put(CoB_Config_names[6], new TextFieldConfig(CoB_Config_names[6],
					CoB_Config_names[6], Color.BLACK, Color.BLUE, 0.0, Enums.eUnitVolt.Volts.toString() , null));
			parameter_map.get(CoB_Config_names[6]).setGridPosition(parameter_map.get(CoB_Config_names[5]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[5]).getGridDimension().width, 
					parameter_map.get(CoB_Config_names[5]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			((TextFieldConfig)parameter_map.get(CoB_Config_names[6])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(), 0.2, Enums.eUnitVolt.Volts.toString());
			orderedParaList[order_idx++] = CoB_Config_names[6]; 

			parameter_map.put(CoB_Config_names[7], new ComboBoxConfig(CoB_Config_names[7],
					CoB_Config_names[7], Color.BLACK, Color.BLUE, SET_Follower_Values[0], SET_Follower_Values, null, null));
			// order_idx-1 here is CoB_Config_names[6], so the Leader/Follower choice goes on the
			// row below the text field.
			parameter_map.get(CoB_Config_names[7]).setGridPosition(0, 
					parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[7]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[7]; 

			// With the sizing above, order_idx reaches exactly 57 and the else branch runs. The
			// trimmed copy only matters if fewer widgets are added than were counted; it keeps
			// trailing nulls out of setOrderedParaList.
			if(order_idx < orderedParaList.length) {
				String[] oList = new String[order_idx];
				System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
				setOrderedParaList(oList);
			}else
				setOrderedParaList(orderedParaList);
			// Every instance answers the single read and single write commands.
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
			// Only a master instance gets the Operation command and its callback.
			if(isMaster) {
				command_list.add(STR_Operation);
				commandCallback_map.put(STR_Operation, operationCommand);
			}
		}
    }

    // End of EvalConfig

    /**
     * Read-only feature showing the HID dongle's server and DLL version strings.
     */
    public class HIDGetInfo extends IFFeatureDef  {
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
        class HIDInfo extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() {
            }
            @Override
            public void command_read_all() {
            }
            public HIDInfo(String name) {
                this.parameter_name = name;
                this.value = "";
                this.value_options = null;
                this.unit_options = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class HIDDLLInfo extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() {
            }
            @Override
            public void command_read_all() {
            }
            public HIDDLLInfo(String name) {
                this.parameter_name = name;
                this.value_options = null;
                this.value = "";
                this.unit_options = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
        }
        
        /**
         * The channel number is -1 until setChannelNumber is called.
         */
        int channelNumber = -1;
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
        public HIDGetInfo(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            // Keys are the label fields, which are initialized before the constructor body runs,
            // so they are non-null here.
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strHIDInfo, new HIDInfo(strHIDInfo));
                put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
            }};
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            commandCallback_map = new HashMap<>();
            // readCommand is declared below, but field initializers run before this constructor
            // body, so it is already set.
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // In simulation mode nothing is sent to the dongle and the displayed values
                    // stay as they are.
                    if(myEval.getGUIParameters().getIsSimMode()) return null;
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    String dll_ver = (String)hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO,null,null,null).GetResult();
                    String hid_ver = (String)hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO,null,null,null).GetResult();
                    // A null result leaves the previous text in place rather than clearing it.
                    if(dll_ver != null) {
                        IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
                        dll_info.setValue(dll_ver);
                    }
                    if(hid_ver != null) {
                        IFParameterDef hid_info = parameter_map.get(strHIDInfo);
                        hid_info.setValue(hid_ver);
                    }
                    // The panel is refreshed only when it exists and the feature is not already in
                    // a GUI update.
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateFeatureView();
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    if (myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && !currentFeature.getIsOnGUIUpdate()) 
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();
        @Override
        public Object updateParameters() {
            ((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);
            return null;
        }
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            // The panel is built first so the read that follows can refresh it.
            FeaturePanel fp = super.newFeaturePanel(iRad);
            readCommand.getCommandCallback().runCallback(null);
            return fp;
        }
    }

    /**
     * Read/write feature for the dongle's I2C frequency and repeat-start setting.
     */
    public class HIDI2CConfig extends IFFeatureDef {
        class I2CRepeatStart extends IFParameterDef {
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                if(inValue != null && !inValue.isBlank()) {
                    // Option 0 maps to 0 and option 1 maps to 1. Blank or unmatched text gives
                    // null.
                    if(inValue.equals(value_options[0]))
                        val = 0;
                    else if(inValue.equals(value_options[1]))
                        val = 1;
                }
                return val;
            }
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() {
            }
            @Override
            public void command_read_all() {
            }
            public I2CRepeatStart(String name) {
                this.parameter_name = name;
                this.value_options = CommonDefs.eEnable.Disabled.toStringArray();
                // The default is the first option.
                this.value = value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
        }

        class I2CFrequency extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() {
            }
            @Override
            public void command_read_all() {
            }
            public I2CFrequency(String name) {
                this.parameter_name = name;
                this.value_options = new Integer[] {100, 200, 400, 600,800,1000};
                // The default is index 2, which is 400 kHz.
                this.value = value_options[2];
                this.unit_options = null;
                this.unit = Enums.eUnitFrequency.KHz.toString();
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
        }

        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
        
        int channelNumber = -1;
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
  
        public HIDI2CConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map =  new HashMap<String, IFParameterDef>() {{
                put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
            }};
            // These bind each display parameter to the dongle's message name used in
            // GET/SET_I2C_CONFIG.
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // The write command starts disabled.
            writeCommand.setIsEnable(false);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
        
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode()) return null;
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // Order matters: index 0 is the repeat-start type and index 1 is the
                    // frequency, as read back below.
                    ParameterMessage[] i2c_configs = {new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,null,null), new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,null,null)};
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs,null);
                    if(es == Enums.eStatus.SUCCESS) {
                        IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
                        if(i2c_configs[0].Data != null) {
                            // The returned value is an index into value_options, so it must lie
                            // within that array.
                            int idx = (Integer)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]);
                        }
                        IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
                        if(i2c_configs[1].Data != null) {
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        }
                        // The unit reported by the dongle replaces the default kHz unit.
                        if(i2c_configs[1].Unit != null) {
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        }
                    }
                    else
                        i2c_configs = null;
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }

                    // On success, returns the filled messages so the caller can see the raw data.
                    return i2c_configs;
                }
            }            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // Simulation mode returns null, which is neither NORMAL nor EXCEPTION.
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    // Only a non-empty ParameterMessage[] is sent. Anything else, including null
                    // or an empty array, returns EXCEPTION.
                    if(obj != null && obj instanceof ParameterMessage[]) {
                        HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                        ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
                        if(i2c_configs.length > 0) {
                            Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
                            // Cached values change only after the dongle reports success, so a
                            // failed write leaves the display showing the old settings.
                            if(es == Enums.eStatus.SUCCESS) {
                                for(int i = 0; i < i2c_configs.length; i++) {
                                    // Messages are matched by their Name against the display
                                    // labels. Names that match neither are ignored.
                                    if(i2c_configs[i].Name.equals(strI2CRepeatStart)) {
                                        if(i2c_configs[i].Data != null)
                                            ((IFParameterDef)parameter_map.get(strI2CRepeatStart)).setValue(i2c_configs[i].Data.getValue());
                                    }
                                    else if(i2c_configs[i].Name.equals(strI2CFrequency)) {
                                        if(i2c_configs[i].Data != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setValue(i2c_configs[i].Data.getValue());
                                        if(i2c_configs[i].Unit != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setUnit(i2c_configs[i].Unit.getValue().toString());
                                    }
                                }
                            }
                            else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                        else
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }
        WriteCommand writeCommand = new WriteCommand();

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            FeaturePanel fp = super.newFeaturePanel(iRad);
            // The current settings are read right after the panel is built so it opens with live
            // values.
            readCommand.getCommandCallback().runCallback(null);
            return fp;
        }
    }

    /**
     * PEC test feature. Its read takes an address and a PEC-enable flag as ParameterMessage
     * values, reads the register, and stores the value and, when enabled, the PEC byte.
     */
    public class PECTest extends IFFeatureDef {
        String strPECTestWrite = "Test Write";
        /**
         * These commands are created as field initializers, so they exist before the constructor
         * body runs.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        PECCommand pecCommand = new PECCommand();
        TestReadCommand testReadCommand = new TestReadCommand();
        TestWriteCommand testWriteCommand = new TestWriteCommand();
        String strI2CPECEn = "I2C PEC Enable";
        String strPECTestRead = "Test Read";
        String strI2CRegPEC = "I2C Reg PEC";
        String strPECCalc = "PEC Calc";
        String strI2CRegValue = "I2C Reg Value";
        boolean isMaster = true;
        /**
         * These strings must match the parameter names used as keys in parameter_map, because the
         * callbacks both compare against them and look parameters up with them.
         */
        String strI2CRegAddr = "I2C Reg Addr";

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {

                    int addr = -1;
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[]) {
                            ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;

                            for (int ii = 0; ii < paraMsgs.length; ii++) {
                                // A message whose Name is not in parameter_map gives a null
                                // paraDef. The NullPointerException is caught below and reported
                                // as illegal input.
                                IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);

                                if (paraDef.getParamName().equals(strI2CRegAddr)) {
                                    addr = (Integer) paraMsgs[ii].Data.getValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                } else if (paraDef.getParamName().equals(strI2CPECEn)) {
                                    // PEC counts as enabled only when the value's string form
                                    // equals the Enabled option.
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:" + e.toString());
                    }

                    // The interface string picks which device's width map and register access are
                    // used for the read.
                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF) myEval.getRegisterControlIF();
 
                    Map<Integer, Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();

                    
                    // addr stays -1 when no address message arrived or parsing threw, so this
                    // check also rejects those cases and returns null.
                    if (!valWidMap.containsKey(addr)) {
                        Util.errMsg("Address is invalid for selected device!");
                        return null;
                    }
                    
                    // Read the byte plus PEC byte
                    Long val = null;
                    Integer pecCode = null;
                    if(isPECEnabled) {
                        // With PEC enabled, the read is one byte longer than the register width so
                        // the PEC byte comes back too.
                        val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr, 0, 8*valWidMap.get(addr) + 8, 1);
                        if(val != null) {
                            // The PEC read returns the value bytes with the PEC byte above them.
                            // With a width of 2 bytes, 24 bits are read and the PEC is (val >> 16)
                            // & 0xFF.
                            pecCode = (int)(val >> (8*valWidMap.get(addr))) & 0xFF;
                            ((IFParameterDef)parameter_map.get(strI2CRegPEC)).setValue(pecCode);
                        }
                    }
                    else {
                        val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr, 0, 8*valWidMap.get(addr), valWidMap.get(addr));
                    }
                    if (val != null) {
                        // This keeps only the value bytes and drops the PEC byte if one was read.
                        // With a width of 2 bytes the mask is (1 << 16) - 1 = 0xFFFF.
                        val = val & ((1 << (8 * valWidMap.get(addr)))-1);
                        ((IFParameterDef) parameter_map.get(strI2CRegValue)).setValue(val);
                    }

                    if (myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && !currentFeature.getIsOnGUIUpdate()) 
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return val;
                }
            }            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        /**
         * Computes a PEC over bytes typed as comma-separated hex and stores it in PEC Calculated.
         */
        class PECCommand extends Command{
            
            class PECCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                    String inValueStr = null;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                // A name missing from parameter_map yields null, and the call
                                // below then throws. The catch logs it and the input is treated as
                                // absent.
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                // Only the first message naming the input parameter is used.
                                if(paraDef.getParamName().equals(strToCalculate)){
                                    inValueStr = (String)paraMsgs[ii].Data.getValue();
                                    if(inValueStr != null)
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break; 
                                }
        
                                
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }
                    
                    // A missing input returns null instead of a return code.
                    if(inValueStr == null){
                        Util.errMsg("Illegal input in input value.");
                        return null;
                    }
                    else{
                        try {
                            //parse input set of values
                            //break into bytes
                            
                            String strValues[] = inValueStr.split(",");
                        
                            if(strValues.length>0){
                                byte inBytes[] = new byte[strValues.length];
                                for(int jj =0;jj<strValues.length;jj++){
                                    // Each comma-separated token is parsed as hex, so "02,2c,a0"
                                    // gives {0x02, 0x2C, 0xA0}. Values above 0xff keep only their
                                    // low byte. An empty string splits into one empty token, which
                                    // throws NumberFormatException and is logged below.
                                    inBytes[jj] = (byte)Integer.valueOf(strValues[jj],16).intValue();
                                }
                                byte pecCode = Util.calculatePEC(inBytes);
                                ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                            }

                        } catch (Exception e) {
                            Util.errMsg("Failed in calculating PEC: "+e.toString());
                        }
                        
                        // Update the GUI
                        if (myEval.getGlobalSettings() != null &&
                            myEval.getGlobalSettings().getNavigatorGUI() != null &&
                            !currentFeature.getIsOnGUIUpdate()){

                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                            
                        }
                    }

                    return rv;

                }

            }

            public PECCommand(){
                
                command_name = strPECCalc;
                command_callback = new PECCallback();
            }
        }
        /**
         * Writes one register by address and, when PEC is enabled, appends the PEC byte computed
         * for that transfer.
         */
        class WriteCommand extends Command{
            

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                    Long regValue = null;
                    Integer addr = null;
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                // Each recognised message also updates the stored parameter so
                                // that the GUI shows what was sent.
                                if(paraDef.getParamName().equals(strI2CRegAddr)){
                                    // The address must arrive as an Integer. Any other type throws
                                    // ClassCastException, is logged, and leaves addr null.
                                    addr = ((Integer)paraMsgs[ii].Data.getValue()).intValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                                else if(paraDef.getParamName().equals(strI2CPECEn)){
                                    // PEC counts as enabled only when the text equals Enabled. Any
                                    // other value, or a missing message, leaves it off.
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                                else if(paraDef.getParamName().equals(strI2CRegValue)){
                                    // The register value must arrive as a Long, or it stays null
                                    // and the write is refused.
                                    regValue = ((Long)paraMsgs[ii].Data.getValue()).longValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }
                    // Address and value are both required. PEC enable is optional and defaults to
                    // off.
                    if(regValue == null || addr == null){
                        Util.errMsg("Illegal input in reg value or addr.");
                        return null;
                    }
                    else{
                        String ifType = getPMBusStr(isMaster);
                        ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                        Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                        // Addresses absent from the width map are rejected before any bus access,
                        // since every width lookup below depends on them.
                        if(! valWidMap.containsKey(addr)){
                            Util.errMsg("Address is invalid for selected device!");
                            return null;
                        }
                        //calculate the PEC
                        byte pecCode = 0;
                        if(isPECEnabled){
                            // The PEC covers the device address byte (7-bit address shifted left,
                            // write bit 0), the command code, then the data bytes low byte first.
                            // With address 0x20 and 2-byte data 0x1234 this gives {0x40, addr,
                            // 0x34, 0x12}.
                            byte pecBytes[] = new byte[2+valWidMap.get(addr).intValue()];
                            pecBytes[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                            pecBytes[1] = (byte)addr.intValue();
                            long regVal = regValue.longValue();
                            for(int jj =2;jj<pecBytes.length;jj++){
                                pecBytes[jj] = (byte)(regVal & 0xff);
                                regVal >>=8;
                            }

                            pecCode = Util.calculatePEC(pecBytes);
                            ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                            //Apply PEC code.
                            long pCode = ((long)pecCode & 0xff);
                            // Places the PEC byte just above the data bytes, and the data is
                            // masked to its own width. For a 2-byte register, data 0x1234 with PEC
                            // 0x5A becomes 0x5A1234, written as 24 bits.
                            regVal = ((pCode & 0xff)<<(valWidMap.get(addr).intValue()*8))|
                                ((long)regValue & ((1<<(valWidMap.get(addr).intValue()*8))-1));

                            // Writes one byte more than the register width, so the device receives
                            // the PEC after the data.
                            rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regVal, 0, valWidMap.get(addr).intValue()*8+8,1);

                        }
                        else{
                            rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regValue, 0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                        }
                        
                        // Update the GUI
                        if (myEval.getGlobalSettings() != null &&
                            myEval.getGlobalSettings().getNavigatorGUI() != null &&
                            !currentFeature.getIsOnGUIUpdate()){

                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                            
                        }

                    }
                    

                    return rv;

                }

            }

            public WriteCommand(){
                
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Reads every RO and RW register. With PEC enabled, it checks each received PEC against
         * one computed from the read data.
         */
        class TestReadCommand extends Command{
            
            class TestReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Starts as NORMAL and is never changed in this callback, so PEC mismatches
                    // don't affect the result.
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;
                    //Check PEC Enable status
                    boolean isPECEnabled = false;
                    try {
                        // Only the PEC enable setting is taken from the messages. Anything else in
                        // them is ignored.
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                if(paraDef.getParamName().equals(strI2CPECEn)){
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }

                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                    Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                    Map<String, Register> commandList = regCtrlIF.getIFDevice(ifType).getCommandList();

                    // Iteration order follows the map's values, not register address order.
                    Util.infoMsg("\n\nStart Read test:\n");
                    for(Register currReg:commandList.values()){
                        if(currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW){
                            Util.infoMsg("Testing "+currReg.getName()+"\n");
                            int addr = currReg.getAddress();
                            Long val = null;
                            Integer pecCode = null;
                            if(isPECEnabled){
                                // With PEC on, the read asks for width*8+8 bits so that the
                                // trailing PEC byte comes back with the data.
                                val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8+8, 1);
                                // A null read skips both the PEC check and the value update for
                                // this register.
                                if(val!=null){
                                    // The PEC byte sits just above the data bytes. For a 2-byte
                                    // register, bits 16..23 of the 24-bit read hold it.
                                    pecCode = (int)(val >> (valWidMap.get(addr).intValue()*8)) & 0xff;
                                    ((IFParameterDef)parameter_map.get(strI2CRegPEC)).setValue((int)pecCode);
                                    //Calculate PEC based on read data.
                                    byte pecData[] = new byte[3+valWidMap.get(addr).intValue()];

                                    // A read PEC covers the write address byte, the command code,
                                    // the address byte with the read bit set, and then the
                                    // returned data low byte first. That is one byte more than the
                                    // write PEC, so the array is 3 plus the width.
                                    pecData[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                                    pecData[1] = (byte)addr;
                                    pecData[2] = (byte)((((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1)|1);
                                    long regVal = val.longValue();
                                    for(int jj =3;jj<pecData.length;jj++){
                                        pecData[jj] = (byte)(regVal & 0xff);
                                        regVal >>=8;
                                    }

                                    byte pecCalculated = Util.calculatePEC(pecData);
                                    // A mismatch is only logged. The loop goes on and rv stays
                                    // NORMAL.
                                    if(pecCalculated != (byte)(pecCode.intValue()&0xff)){
                                        Util.errMsg("pec code does NOT match at "+addr+"\n");  
                                    }

                                }
                            }
                            else{
                                val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());

                            }

                            if(val !=null){
                                // Drops the PEC byte so that only the data width is stored as the
                                // register value.
                                val &= ((1<<(valWidMap.get(addr).intValue()*8))-1);
                                ((IFParameterDef)parameter_map.get(strI2CRegValue)).setValue(val);
                            }
                            

                            Util.infoMsg("...... Done!\n");
                        }
                        
                    }

                    Util.infoMsg("All done with Read Test!\n");

                    return rv;

                }

            }

            public TestReadCommand(){
                
                command_name = strPECCalc;
                command_callback = new TestReadCallback();
            }
        }

        /**
         * Writes a random value into the bit field of every WO and RW register, keeping the other
         * bits of that register.
         */
        class TestWriteCommand extends Command{
            
            class TestWriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;

                    //Check PEC Enable status
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                if(paraDef.getParamName().equals(strI2CPECEn)){
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }


                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                    Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                    Map<String, Register> commandList = regCtrlIF.getIFDevice(ifType).getCommandList();
                    Random rand = new Random();

                    Util.infoMsg("\n\nStart Write test:\n");
                    for(Register currReg:commandList.values()){
                        if((currReg.getType() == Register.Register_Type.WO || currReg.getType() == Register.Register_Type.RW)){
                            // These three registers are never written by this test.
                            if(currReg.getName().equals("OPERATION")||currReg.getName().equals("CLEAR_FAULTS")||currReg.getName().equals("WRITE_PROTECT"))
                                continue;
                            Util.infoMsg("Testing "+currReg.getName()+"\n");
                            int addr = currReg.getAddress();
                            // The current value is read first so that bits outside the field under
                            // test are written back unchanged.
                            long prevVal = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                            int bitLen = currReg.getBitLen();
                            // The random field value lies in 0..2^bitLen-1. bitLen must stay below
                            // 31, or the bound is not positive and nextInt throws.
                            int bitVal = rand.nextInt(1<<bitLen);
                            int bitLoc = currReg.getBitLoc();
                            // Replaces only the register's bit field with the random value and
                            // keeps the bits above and below it from prevVal. For example, prevVal
                            // 0xABCD, bitLoc 4, bitLen 4 and bitVal 0x3 give ((0xAB<<4)|0x3)<<4 |
                            // 0xD = 0xAB3D.
                            long regValue = (((prevVal >> (bitLoc+bitLen))<<bitLen) | (bitVal & ((1<<bitLen)-1)))<<bitLoc | (prevVal & ((1<<bitLoc)-1));
                            //calculate the PEC
                            byte pecCode = 0;
                            if(isPECEnabled){
                                byte pecBytes[] = new byte[2+valWidMap.get(addr).intValue()];
                                pecBytes[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                                pecBytes[1] = (byte)addr;
                                long regVal = regValue;
                                for(int jj =2;jj<pecBytes.length;jj++){
                                    pecBytes[jj] = (byte)(regVal & 0xff);
                                    regVal >>=8;
                                }

                                pecCode = Util.calculatePEC(pecBytes);
                                ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                                //Apply PEC code.
                                long pCode = ((long)pecCode & 0xff);
                                regVal = ((pCode & 0xff)<<(valWidMap.get(addr).intValue()*8))|
                                    ((long)regValue & ((1<<(valWidMap.get(addr).intValue()*8))-1));

                                rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regVal, 0, valWidMap.get(addr).intValue()*8+8,1);

                            }
                            else{
                                rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regValue, 0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                            }
                            
                            // rv holds only the latest write result, so the value returned at the
                            // end reflects the last register tested.
                            if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                                Util.errMsg("Failed in writing register at"+currReg.getName()+":"+String.valueOf(currReg.getAddress())+" with value "+Integer.toString(bitVal, 16)+":"+Integer.toString((int)regValue, 16));
                            }
                            ((IFParameterDef)parameter_map.get(strI2CRegValue)).setValue(regValue);

                            Util.infoMsg("...... Done!\n");
                        }
                    }

                    Util.infoMsg("All done with Write Test!\n");

                    return rv;

                }

            }

            public TestWriteCommand(){
                
                command_name = strPECCalc;
                command_callback = new TestWriteCallback();
            }
        }

        class I2CRegAddr extends IFParameterDef{

            /**
             * The PEC test parameters do no bus access of their own. Read and write always report
             * NORMAL and only the held value is used.
             */
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegAddr(String name)
            {
                parameter_name = name;
                value_options = null;
                value = 0xad;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class I2CRegValue extends IFParameterDef{

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegValue(String name)
            {
                parameter_name = name;
                value_options = null;
                value = 0L;
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        class I2CRegPEC extends IFParameterDef{

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegPEC(String name)
            {
                parameter_name = name;
                value_options = null;
                value = 0;
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class I2CPECEnable extends IFParameterDef{

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CPECEnable(String name)
            {
                parameter_name = name;
                // The offered choices come from the eEnable names. The default is the first entry.
                value_options = CommonDefs.eEnable.Disabled.toStringArray();
                value = value_options[0];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class PECCalculated extends IFParameterDef{

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public PECCalculated(String name)
            {
                parameter_name = name;
                value_options = null;
                value = 0;
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        class PECToCalculate extends IFParameterDef{


            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public PECToCalculate(String name)
            {
                parameter_name = name;
                value_options = null;
                // PECCallback parses this value. The empty default makes a calculation fail until
                // bytes are entered.
                value = "";// it would be sth like "02,2c,a0"
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
                
        }
        String strPECCalculated = "PEC Calculated";
        String strToCalculate = "PEC to be Calculated";

        public PECTest(String name, boolean isMster) {
            super(name);

            // This replaces the default of true, so the constructor argument decides which PMBus
            // device is used.
            isMaster = isMster;

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            // Each key must equal the name passed to its parameter, because the grid setup below
            // looks parameters up by these same strings. The double-brace map is an anonymous
            // subclass that keeps a reference to this feature.
            parameter_map = new HashMap<String, IFParameterDef>(){
                { put(strI2CRegAddr, new I2CRegAddr(strI2CRegAddr)); }
                { put(strI2CRegValue, new I2CRegValue(strI2CRegValue)); }
                { put(strI2CRegPEC, new I2CRegPEC(strI2CRegPEC)); }
                { put(strI2CPECEn, new I2CPECEnable(strI2CPECEn)); }
                { put(strPECCalculated, new PECCalculated(strPECCalculated)); }
                { put(strToCalculate, new PECToCalculate(strToCalculate));}
            };

            // Every name added here needs a matching entry in commandCallback_map, or the command
            // has no handler.
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            command_list.add(strPECCalc);
            command_list.add(strPECTestRead);
            command_list.add(strPECTestWrite);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
            commandCallback_map.put(strPECCalc, pecCommand);
            commandCallback_map.put(strPECTestRead, testReadCommand);
            commandCallback_map.put(strPECTestWrite, testWriteCommand);

            setIsGridPosAvailable(true);
            // Each lookup throws NullPointerException if its key is missing from parameter_map.
            // The first coordinate is 0 for enable, address, value and register PEC, and 1 for the
            // two computed fields.
            parameter_map.get(strI2CPECEn).setGridPosition(0,0);
            parameter_map.get(strI2CRegAddr).setGridPosition(0,1);
            parameter_map.get(strI2CRegValue).setGridPosition(0,2);
            parameter_map.get(strI2CRegPEC).setGridPosition(0,3);
            // Calculated PEC shares second coordinate 3 with the register PEC, and the value to
            // calculate shares 2 with the register value.
            parameter_map.get(strPECCalculated).setGridPosition(1,3);
            parameter_map.get(strToCalculate).setGridPosition(1,2);
        }
    }

    /***
     * Get Dev Info
     */
    public class ISL73849EvalGetDevInfo extends IFFeatureDef {

        boolean isMaster = true;
        ReadCommand readCommand = new ReadCommand();
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    // The result of the shared read is returned unchanged, whether or not the
                    // panel refresh runs.
                    Object ret = readRunCallback(obj);

                    // The feature's own panel and the block diagram are refreshed only when they
                    // exist. The refresh is skipped while the current feature is already in a GUI
                    // update, so a read started by that update does not trigger another refresh.
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate())
                        currentFeature.getMyPanel().updateView(false);
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null){
                        if(!currentFeature.getIsOnGUIUpdate())
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }

                    return ret;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        class PMBusRev extends IFParameterDef {
            public Object read_parameter(String unit){
                String rName = "PMBUS_REV";
                // The cast requires that getPMBusStr(isMaster) names an ISL73849EvalPMBUS device.
                // Any other device type throws ClassCastException before the bus is touched.
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Only the low nibble names the revision, and only codes 0 to 2 have a label.
                    // For example, 0x22 becomes 0x2 and shows "1.2". Codes 3 to 15 return
                    // EXCEPTION and leave the cached value unchanged.
                    v &= 0x0f;
                    if(v < value_options.length){
                        value = value_options[v.intValue()];
                        return value;
                    }
                    else return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    // A null return means the bus read failed and the error has already been
                    // shown. EXCEPTION is used only for a value that was read but cannot be
                    // decoded.
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                // These parameters are read-only, so every write is refused with EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public PMBusRev(String name){
                parameter_name = name;
                value_options = new String[] {"1.0", "1.1", "1.2"};
                // "1.2" is shown until the first successful read replaces it.
                value = value_options[2];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class ICDevID extends IFParameterDef{
            public Object read_parameter(String unit){
                String rName = "IC_DEVICE_ID";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Only the low 16 bits are kept. Integer.toHexString drops leading zeros and
                    // uses lower case, so 0x0C01 reads back as "c01".
                    v &= 0x0ffff;
                    value = Integer.toHexString(v.intValue());
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public ICDevID(String name){
                parameter_name = name;
                value_options = null;
                value = "8229";
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class ICDevRev extends IFParameterDef{
            public Object read_parameter(String unit) {
                String rName = "IC_DEVICE_REV";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v= devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Same 16-bit hex formatting as the device ID. A register value of 0x0C01 is
                    // shown as "c01", not as the constructor default "0c01".
                    v &= 0x0ffff;
                    value = Integer.toHexString(v.intValue());
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public ICDevRev(String name){
                parameter_name = name;
                value_options = null;
                value = "0c01";
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class PacketErrCheck extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    v &= 0x00ff;
                    // Bit 7 of the CAPABILITY low byte selects "No" or "Yes". For example, 0xD0
                    // has bit 7 set, which gives "Yes". A single bit can only index 0 or 1, so it
                    // always fits value_options.
                    int iv = (int)((v >> 7) & 1 );
                    value = value_options[iv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public PacketErrCheck(String name){
                parameter_name = name;
                value_options = new String[] {"No", "Yes"};
                value = value_options[1];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class MaxBusSpeed extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Bits 6:5 of CAPABILITY are kept. Only the code 2 maps to "1MHz" and every
                    // other code maps to "Unknown". For example, 0xD0 >> 5 = 6, and 6 & 3 = 2,
                    // which gives "1MHz". The two-bit mask keeps the index at 0 or 1, so no length
                    // check is needed.
                    int rv = (int)((v >>5) & 0x3);
                    rv = (rv == 2) ? 0 : 1;
                    value = value_options[rv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public MaxBusSpeed(String name){
                parameter_name = name;
                value_options = new String[]{"1MHz", "Unknown"};
                value = value_options[0];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class SMBAlert extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    v &= 0x00ff;
                    // Bit 4 of the same CAPABILITY byte reports SALERT pin support. For example,
                    // 0xD0 has bit 4 set, which gives "Yes".
                    int iv = (int)((v >>4) & 1 );
                    value = value_options[iv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public SMBAlert(String name){
                parameter_name = name;
                value_options = new String[]{"No","Yes"};
                value = value_options[1];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strPMBusRev = "PMBus Rev";
        String strICDevID = "IC Device ID";
        String strICDevRev = "IC Device Rev";
        String strPacketErrCheck = "Packet Error Checking";
        String strMaxBusSpeed = "Max Bus Speed";
        String strSMBAlert = "SALERT Pin Support";

        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public ISL73849EvalGetDevInfo(String name, boolean isMster) {
            super(name);

            // Every read in this feature selects its device through getPMBusStr(isMaster), so this
            // flag fixes the target for all six parameters.
            isMaster = isMster;

            // The feature is read-only and offers only the Read command.
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            parameter_map = new HashMap<String, IFParameterDef>(){
                {put(strPMBusRev, new PMBusRev(strPMBusRev)); }
                {put(strICDevID, new ICDevID(strICDevID)); }
                {put(strICDevRev, new ICDevRev(strICDevRev)); }
                {put(strPacketErrCheck, new PacketErrCheck(strPacketErrCheck)); }
                {put(strMaxBusSpeed, new MaxBusSpeed(strMaxBusSpeed)); }
                {put(strSMBAlert, new SMBAlert(strSMBAlert)); }
            };

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);

        }
    }

    // The following class implements test mode enable and test mode code
    // selection.
    //
    public class ISL73849EvalTestMode extends IFFeatureControl.IFFeatureDef { 

        
        /**
         * Selector for which test mode kind is enabled.
         */
        class TestModeEnable extends IFParameterDef {

            public TestModeEnable (String name) {
                this.parameter_name = name;
                // These four options are fixed, and the default is the first, Digital.
                this.value_options = new String[] {"Digital", "Analog", "Both", "None"};
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }

        /**
         * Codes run 1 to 46 with no gaps and no repeats, and 0 is never assigned. Keys match
         * exactly, including case and brackets. As an anonymous HashMap subclass, the map holds a
         * reference to the enclosing test mode instance.
         */
        Map<String, Integer> Analog_Test_Mode_Map = new HashMap<String, Integer>() {
            {
                put("test_vbg", 1);
                put("test_vref1p2", 2);
                put("test_pwm1_hi", 3);
                put("test_pwm1_mid", 4);
                put("test_pwm2_hi", 5);
                put("test_pwm2_mid", 6);
                put("test_ph1_vrsns[0]", 7);
                put("test_ph1_vrsns[1]", 8);
                put("test_ph1_vrsns[2]", 9);
                put("test_ph2_vrsns[0]", 10);
                put("test_ph2_vrsns[1]", 11);
                put("test_ph2_vrsns[2]", 12);
                put("test_ph1_vos_csa[0]", 13);
                put("test_ph1_vos_csa[1]", 14);
                put("test_ph1_vos_csa[2]", 15);
                put("test_ph2_vos_csa[0]", 16);
                put("test_ph2_vos_csa[1]", 17);
                put("test_ph2_vos_csa[2]", 18);
                put("test_ph1_slcomp[0]", 19);
                put("test_ph1_slcomp[1]", 20);
                put("test_ph1_slcomp[2]", 21);
                put("test_ph2_slcomp[0]", 22);
                put("test_ph2_slcomp[1]", 23);
                put("test_ph2_slcomp[2]", 24);
                put("test_vbg_fbn", 25);
                put("test_vrefdac_fbn", 26);
                put("test_adc_char", 27);
                put("test_adc_atpg", 28);
                put("test_adcbuf_trim", 29);
                put("test_vdd_sense", 30);
                put("test_vout1_sense", 31);
                put("test_vout2_sense", 32);
                put("test_i_iout1_os", 33);
                put("test_i_iout2_os", 34);
                put("test_v_iout", 35);
                put("test_v_iout1", 36);
                put("test_v_iout2", 37);
                put("ov_flt_ref_filt", 38);
                put("ov_ref_filt", 39);
                put("uv_flt_ref_filt", 40);
                put("uv_ref_filt", 41);
                put("ss_ref", 42);
                put("ss_ramp", 43);
                put("VFB_BG_REF", 44);
                put("vdac", 45);
                put("Fault_Delay", 46);
            }
        };
        /**
         * Codes run 1 to 24 with no gaps and no repeats, and 0 is never assigned.
         */
        Map<String, Integer> Digital_Test_Mode_Map = new HashMap<String, Integer>() {
            {
                put("noc_ph1_fault", 1);
                put("noc_ph2_fault", 2);
                put("oc1_ph1_fault", 3);
                put("oc1_ph2_fault", 4);
                put("oc2_ph1_fault", 5);
                put("oc2_ph2_fault", 6);
                put("ov_fault", 7);
                put("uv_fault", 8);
                put("pgood_ov_flt", 9);
                put("pgood_uv_flt", 10);
                put("on_ph1_flt", 11);
                put("on_ph2_flt", 12);
                put("fltb_int_flt", 13);
                put("oc1_ph1_flt_observ", 14);
                put("oc2_ph2_flt_observ", 15);
                put("parity_err", 16);        
                put("vcc_ok", 17);
                put("bg_ok", 18);
                put("iref_ok", 19);
                put("vin_ok", 20);
                put("slope_ok", 21);
                put("hiccup_active", 22);
                put("holdwait_active", 23);
                put("latoff_active", 24);
            }
        };
        
        /**
         * Selector for a digital test code. Its options are the keys of Digital_Test_Mode_Map.
         */
        class DigitalModeCode extends IFParameterDef {

            public DigitalModeCode (String name) {
                this.parameter_name = name;
                // The options come from a HashMap key set, so their order is neither the code
                // order 1 to 24 nor the put order. The default taken from index 0 is whichever key
                // the map iterates first. If the map were empty, index 0 would throw.
                Object[] oArray = Digital_Test_Mode_Map.keySet().toArray();
                this.value_options = new String[oArray.length];
                for (int ii = 0; ii < oArray.length; ii++) {
                    ((String[]) this.value_options)[ii] = (String) oArray[ii];
                }
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }
        
        /**
         * Selector for an analog test code. Its options are the keys of Analog_Test_Mode_Map.
         */
        class AnalogModeCode extends IFParameterDef {

            public AnalogModeCode (String name) {
                this.parameter_name = name;
                // Same as the digital selector. The options follow HashMap iteration over the 46
                // analog keys, not codes 1 to 46, and the default is whichever key comes first.
                Object[] oArray = Analog_Test_Mode_Map.keySet().toArray();
                this.value_options = new String[oArray.length];
                for (int ii = 0; ii < oArray.length; ii++) {
                    ((String[]) this.value_options)[ii] = (String) oArray[ii];
                }
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
                // Only the analog selector sets isAlwaysChecked here; the digital selector leaves
                // the inherited value.
                this.isAlwaysChecked = true;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }
        
        class ExecuteCommand extends Command {

            class ExecuteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    return null;
                }
            }

            public ExecuteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Write;
                this.command_callback = new ExecuteCallback();
            }
        }
        
        String strTestModeEnable = "Mode Enable";
        String strDigitalModeCode = "Digital Mode";
        String strAnalogModeCode = "Analog Mode";
        /**
         * Stays -1 until setChannelNumber is called. The setter stores any int without checking
         * it.
         */
        int channelNumber = -1;

        public ISL73849EvalTestMode(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // This anonymous map's initializer runs inside the constructor. It reads the three
            // name strings and builds the two code selectors. Field initialization has already
            // filled both code maps by this point, so the selectors see every key.
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strTestModeEnable, new TestModeEnable(strTestModeEnable));
                    put(strDigitalModeCode, new DigitalModeCode(strDigitalModeCode));
                    put(strAnalogModeCode, new AnalogModeCode(strAnalogModeCode));
                }
            };
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            commandCallback_map = new HashMap<>();
            // This key is the same constant added to command_list just above.
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
            
            // Grid placement is switched on before any position is set. All three parameters share
            // 0 in the first coordinate and take 0, 1 and 2 in the second, so each gets its own
            // cell.
            setIsGridPosAvailable(true);  
            parameter_map.get(strTestModeEnable).setGridPosition(0, 0);
            parameter_map.get(strDigitalModeCode).setGridPosition(0, 1);
            parameter_map.get(strAnalogModeCode).setGridPosition(0, 2); 
        }
        
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
        
        /**
         * Although this field is declared below the constructor, field initializers run in textual
         * order right after super(name) returns. So executeCommand is already set when the
         * constructor puts it into commandCallback_map.
         */
        ExecuteCommand executeCommand = new ExecuteCommand();
    }

    @Override
    public void updateLicCode() {
        //Do nothing currently
    }

    public void setSysConfig(ISL73849EvalEval.SysConfig sysConf) {
        // A null argument is ignored, leaving the previous sysConfig and isCeramic in place.
        if (sysConf != null) {
            sysConfig = sysConf;
            // isCeramic is true only when packageID is 0.
            isCeramic = sysConfig.packageID == 0;
        }
    }

    /** Builds the leader/follower feature map, the telemetry label positions and the telemetry indices. */
    public void config_4Phase_sys() {
        this.ISL73849EvalFeatureProperties = new FeatureProperties() {
            {
                // These names are the same strings used as the Eval Config keys put into
                // Feature_Map below. The command names likewise match the keys for HIDGetInfo,
                // both GetDevInfo entries, the I2C config and strAveEnable. The two DeviceConfig
                // names get no Feature_Map entry in this method.
                setFeatureNames(new String[] {
                    "Leader:" + strEvalConfig,
                    "Follower:" + strEvalConfig
                });
                setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo, 
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Slave",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
                });
            }
        };
        // The boolean follows the prefix. Every Leader feature (monitor, EvalConfig, GetDevInfo)
        // gets true, and every Follower one gets false.
        IFFeatureDef demoMasterMonitor = new EvalMonitor("Leader:" + strEvalMonitor, 
                this.myEval.getGUIParameters(), true);
        demoMasterMonitor.newFeaturePanel(this.myEval.getGlobalSettings().getNavigatorGUI());
        CommonFeatures.PlotGroupSel pgSelMaster = new CommonFeatures.PlotGroupSel("Leader:" + strPGSel, 
                 this.myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fListMaster = new ArrayList<IFFeatureDef>();
        fListMaster.add(demoMasterMonitor);
        pgSelMaster.setIFParameterList(fListMaster);
        // The group is made from the list set on the line above, and only then is everything
        // selected. Keep this order.
        pgSelMaster.makeGroupSel();
        pgSelMaster.selectAll();
        
        IFFeatureDef demoSlaveMonitor = new EvalMonitor("Follower:" + strEvalMonitor,
                this.myEval.getGUIParameters(), false);
        demoSlaveMonitor.newFeaturePanel(this.myEval.getGlobalSettings().getNavigatorGUI());
        CommonFeatures.PlotGroupSel pgSelSlave = new CommonFeatures.PlotGroupSel("Follower:" + strPGSel, 
                 this.myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fListSlave = new ArrayList<IFFeatureDef>();
        fListSlave.add(demoSlaveMonitor);
        pgSelSlave.setIFParameterList(fListSlave);
        pgSelSlave.makeGroupSel();
        pgSelSlave.selectAll();
        
        // Every call replaces Feature_Map with a new map and builds new monitors, panels and plot
        // groups. Nothing from an earlier call stays in this map.
        this.Feature_Map = new HashMap<String, IFFeatureDef>() {
            {}
        };
        this.Feature_Map.put("Leader:" + strPGSel, pgSelMaster);
        this.Feature_Map.put("Follower:" + strPGSel, pgSelSlave);
        this.Feature_Map.put("Leader:" + strEvalMonitor, demoMasterMonitor);
        this.Feature_Map.put("Follower:" + strEvalMonitor, demoSlaveMonitor);
        this.Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        this.Feature_Map.put("Follower:" + strEvalConfig, new EvalConfig("Follower:" + strEvalConfig, false));
        this.Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, this.myEval));
        this.Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
        this.Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
        this.Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        this.Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower", new ISL73849EvalGetDevInfo(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower", false));
        this.Feature_Map.put(strAveEnable, new EnAverage(strAveEnable, true));
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();
        
        // The layout is chosen by the package ID held in the GUI parameters' SysConfig, not by the
        // sysConfig field of this class. A value of 1 picks the first layout, and any other value
        // picks the second.
        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) this.myEval.getGUIParameters()).getSysConfig().packageID == (int)1){
            double gap = (double)0.05;

            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN,           new CommonDefs.PointDouble(0.1, base));
            base = 0.16;
            // Each row's y is base + gap*n, and base shrinks as n grows, so rows step by less than
            // gap. In this layout: VIN 0.165, VOUT 0.21, VREF 0.255, VDROOP 0.295, FBP 0.34, FBN
            // 0.38, ISEN1 0.42, ISEN2 0.46, IOUT 0.5, FOSC 0.535, TEMP 0.575.
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT,          new CommonDefs.PointDouble(0.1, base + gap));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VREF,          new CommonDefs.PointDouble(0.1, base + gap*2));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP,        new CommonDefs.PointDouble(0.1, base + gap*3));
            base = 0.14;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP,           new CommonDefs.PointDouble(0.1, base + gap*4));
            base = 0.13;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN,           new CommonDefs.PointDouble(0.1, base + gap*5));
            base = 0.12;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1,         new CommonDefs.PointDouble(0.1, base + gap*6));
            base = 0.11;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2,         new CommonDefs.PointDouble(0.1, base + gap*7));
            base = 0.1;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT,          new CommonDefs.PointDouble(0.1, base + gap*8));
            base = 0.085;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC,          new CommonDefs.PointDouble(0.1, base + gap*9));
            base = 0.075;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP,          new CommonDefs.PointDouble(0.1, base + gap*10));
            
            gap = (double)0.05;

            base = 0.165;
            // Follower rows reuse the leader's y values exactly; only x moves, to 0.275.
            voltage_pos_map.put("Follower:" + STR_TELE_VIN,         new CommonDefs.PointDouble(0.275, base));
            base = 0.16;
            voltage_pos_map.put("Follower:" + STR_TELE_VOUT,        new CommonDefs.PointDouble(0.275, base + gap));
            base = 0.155;
            voltage_pos_map.put("Follower:" + STR_TELE_VREF,        new CommonDefs.PointDouble(0.275, base + gap*2));
            base = 0.145;
            voltage_pos_map.put("Follower:" + STR_TELE_VDROOP,      new CommonDefs.PointDouble(0.275, base + gap*3));
            base = 0.14;
            voltage_pos_map.put("Follower:" + STR_TELE_FBP,         new CommonDefs.PointDouble(0.275, base + gap*4));
            base = 0.13;
            voltage_pos_map.put("Follower:" + STR_TELE_FBN,         new CommonDefs.PointDouble(0.275, base + gap*5));
            base = 0.12;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN1,       new CommonDefs.PointDouble(0.275, base + gap*6));
            base = 0.11;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN2,       new CommonDefs.PointDouble(0.275, base + gap*7));
            base = 0.1;
            voltage_pos_map.put("Follower:" + STR_TELE_IOUT,        new CommonDefs.PointDouble(0.275, base + gap*8));
            base = 0.085;
            voltage_pos_map.put("Follower:" + STR_TELE_FOSC,        new CommonDefs.PointDouble(0.275, base + gap*9));
            base = 0.075;
            voltage_pos_map.put("Follower:" + STR_TELE_TEMP,        new CommonDefs.PointDouble(0.275, base + gap*10));
        }else{
            double gap = (double)0.05;
            
            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN,           new CommonDefs.PointDouble(0.1, base));
            // VOUT reuses base 0.165, giving 0.215. The rest come to VREF 0.26, VDROOP 0.30, FBP
            // 0.345, FBN 0.39, ISEN1 0.43, ISEN2 0.47, IOUT 0.515 and FOSC 0.56.
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT,          new CommonDefs.PointDouble(0.1, base + gap));
            base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VREF,          new CommonDefs.PointDouble(0.1, base + gap*2));
            base = 0.15;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP,        new CommonDefs.PointDouble(0.1, base + gap*3));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP,           new CommonDefs.PointDouble(0.1, base + gap*4));
            base = 0.14;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN,           new CommonDefs.PointDouble(0.1, base + gap*5));
            base = 0.13;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1,         new CommonDefs.PointDouble(0.1, base + gap*6));
            base = 0.12;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2,         new CommonDefs.PointDouble(0.1, base + gap*7));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT,          new CommonDefs.PointDouble(0.1, base + gap*8));
            base = 0.11;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC,          new CommonDefs.PointDouble(0.1, base + gap*9));
            
            gap = (double)0.05;
            
            base = 0.165;
            // Follower rows again share the leader's y values, with x at 0.3 in this layout.
            voltage_pos_map.put("Follower:" + STR_TELE_VIN,         new CommonDefs.PointDouble(0.3, base));
            voltage_pos_map.put("Follower:" + STR_TELE_VOUT,        new CommonDefs.PointDouble(0.3, base + gap));
            base = 0.16;
            voltage_pos_map.put("Follower:" + STR_TELE_VREF,        new CommonDefs.PointDouble(0.3, base + gap*2));
            base = 0.15;
            voltage_pos_map.put("Follower:" + STR_TELE_VDROOP,      new CommonDefs.PointDouble(0.3, base + gap*3));
            base = 0.145;
            voltage_pos_map.put("Follower:" + STR_TELE_FBP,         new CommonDefs.PointDouble(0.3, base + gap*4));
            base = 0.14;
            voltage_pos_map.put("Follower:" + STR_TELE_FBN,         new CommonDefs.PointDouble(0.3, base + gap*5));
            base = 0.13;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN1,       new CommonDefs.PointDouble(0.3, base + gap*6));
            base = 0.12;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN2,       new CommonDefs.PointDouble(0.3, base + gap*7));
            base = 0.115;
            voltage_pos_map.put("Follower:" + STR_TELE_IOUT,        new CommonDefs.PointDouble(0.3, base + gap*8));
            base = 0.11;
            voltage_pos_map.put("Follower:" + STR_TELE_FOSC,        new CommonDefs.PointDouble(0.3, base + gap*9));
        }
        // Each READ_ key has its own index from 0 to 10, and no index is shared. The order differs
        // from the on-screen label order: VIN is 4 here but the first row above. Keys are READ_
        // names, not the display labels.
        Telemetry_Value_Map = new HashMap<String, Integer>();
        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP",2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1",5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }

    /**
     * Sets up the leader-only 2-phase configuration: features, telemetry label positions chosen by
     * package ID, and telemetry read indices. It is safe to call again, because existing features
     * are reused.
     */
    public void config_2Phase_sys()
    {
        ISL73849EvalFeatureProperties = new FeatureProperties(){  {
            setFeatureNames(new String[] {"Leader:" + strEvalConfig});
            setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
            });
        }};
        // The feature map is created lazily here, not in the constructor, so one of the config
        // methods must run before features are looked up.
        if(Feature_Map == null)
            Feature_Map = new HashMap<String, IFFeatureDef>(){{
            }};
        // The monitor and its plot-group selector are created together, and only the monitor key
        // is tested. An existing pair survives a later reconfiguration unchanged.
        if(Feature_Map.get("Leader:" + strEvalMonitor) == null)
        {
            IFFeatureDef demoMonitor = new EvalMonitor("Leader:" + strEvalMonitor,
                    myEval.getGUIParameters(), true);
            // The monitor panel is built before the selector is given the monitor list, so the
            // selector can group its plots.
            demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            CommonFeatures.PlotGroupSel pgSel =  new CommonFeatures.PlotGroupSel("Leader:" + strPGSel , myEval.getGUIParameters());
            ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
            fList.add(demoMonitor);
            pgSel.setIFParameterList(fList);
            pgSel.makeGroupSel();
            // All plot groups start selected, so every trace is visible until the user narrows the
            // selection.
            pgSel.selectAll();
            Feature_Map.put("Leader:" + strPGSel, pgSel);
            Feature_Map.put("Leader:" + strEvalMonitor, demoMonitor);
        }
        if(Feature_Map.get("Leader:" + strEvalConfig) == null)
        {
            Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        }

        // Follower entries are removed so that after this call only the leader's monitor, selector
        // and config remain.
        Feature_Map.remove("Follower:" + strEvalMonitor);
        Feature_Map.remove("Follower:" + strPGSel);
        Feature_Map.remove("Follower:" + strEvalConfig);

        // This entry is replaced on every call without a check, unlike the guarded entries below,
        // so each configuration gets a new firmware-update feature bound to myEval.
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(
                GUICommonStrings.Vorago_FW_Update, myEval));

        // Features already present are kept, so repeated calls do not rebuild their panels or lose
        // their state.
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(
                    GUICommonStrings.HIDDongle_HIDGetInfo));

        }
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(
                    GUICommonStrings.HIDDongle_HIDI2CConfig));
        }
        if (Feature_Map.get(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader") == null) {
            Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        }
        if(Feature_Map.get(strAveEnable) == null) {
            Feature_Map.put(strAveEnable, new EnAverage(
                    strAveEnable, false));
        }

        // The map is rebuilt on every call, so positions left over from the other phase mode are
        // dropped.
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();

        // The cast requires the GUI parameters to be the ISL73849Eval type. Any other type throws
        // ClassCastException before the positions are filled.
        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().packageID == 1) {
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            // Each later row lowers base by 0.005 while the gap multiplier grows, so rows below
            // VREF step by 0.055 instead of 0.06. VDROOP lands at 0.155 + 0.18 = 0.335, FBP at
            // 0.39, and TEMP at 0.115 + 0.6 = 0.715.
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.120;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 9));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP, new CommonDefs.PointDouble(0.1, base + gap * 10));
        }else{
            // This layout matches the branch above through FBN, then moves the current rows about
            // 0.005 lower and has no TEMP position (FOSC ends at 0.125 + 0.54 = 0.665).
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.140;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 9));
        }

        // Indices follow the telemetry read order, not the on-screen order (VIN is read fourth but
        // drawn first). They are identical in both modes, even for entries that get no position in
        // the layout.
        Telemetry_Value_Map = new HashMap<String, Integer>();

        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP", 2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1", 5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }

    /**
     * Sets up the leader-only 1-phase configuration. It has the same features and read indices as
     * the 2-phase setup, but the layout has no ISEN1 row.
     */
    public void config_1Phase_sys()
    {
        ISL73849EvalFeatureProperties = new FeatureProperties(){  {
            setFeatureNames(new String[] {"Leader:" + strEvalConfig});
            setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
            });
        }};
        if(Feature_Map == null)
            Feature_Map = new HashMap<String, IFFeatureDef>(){{
            }};
        if(Feature_Map.get("Leader:" + strEvalMonitor) == null)
        {
            IFFeatureDef demoMonitor = new EvalMonitor("Leader:" + strEvalMonitor,
                    myEval.getGUIParameters(), true);
            demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            CommonFeatures.PlotGroupSel pgSel =  new CommonFeatures.PlotGroupSel("Leader:" + strPGSel , myEval.getGUIParameters());
            ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
            fList.add(demoMonitor);
            pgSel.setIFParameterList(fList);
            pgSel.makeGroupSel();
            pgSel.selectAll();
            Feature_Map.put("Leader:" + strPGSel, pgSel);
            Feature_Map.put("Leader:" + strEvalMonitor, demoMonitor);
        }
        if(Feature_Map.get("Leader:" + strEvalConfig) == null)
        {
            Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        }

        Feature_Map.remove("Follower:" + strEvalMonitor);
        Feature_Map.remove("Follower:" + strPGSel);
        Feature_Map.remove("Follower:" + strEvalConfig);

        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(
                GUICommonStrings.Vorago_FW_Update, myEval));

        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(
                    GUICommonStrings.HIDDongle_HIDGetInfo));

        }
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(
                    GUICommonStrings.HIDDongle_HIDI2CConfig));
        }
        if (Feature_Map.get(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader") == null) {
            Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        }
        if(Feature_Map.get(strAveEnable) == null) {
            Feature_Map.put(strAveEnable, new EnAverage(
                    strAveEnable, false));
        }

        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();

        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().packageID == 1) {
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            // The 1-phase layout has no ISEN1 row. ISEN2 takes multiplier 6, and each later index
            // shifts up one (TEMP uses 9, landing at 0.115 + 0.54 = 0.655).
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.120;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP, new CommonDefs.PointDouble(0.1, base + gap * 9));
        }else{
            // This 1-phase layout uses a wider gap and x = 0.12. It has no ISEN1 or TEMP row, so
            // rows run VIN 0.165, VOUT 0.235, VREF 0.305, VDROOP 0.365, and end with FOSC at 0.13
            // + 0.56 = 0.69.
            double gap = 0.07;
            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.12, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.12, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.12, base + gap * 2));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.12, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.12, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.12, base + gap * 5));
            base = 0.140;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.12, base + gap * 6));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.12, base + gap * 7));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.12, base + gap * 8));
        }

        Telemetry_Value_Map = new HashMap<String, Integer>();
        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP", 2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1", 5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }

    /**
     * cEval must be non-null, and its pin-control interface must be an ISL73849EvalPinCtrlIF, or
     * the cast throws.
     */
    public ISL73849EvalFeatureCtrlIF(ISL73849EvalEval cEval)
    {
        super();
        myEval = cEval;
        myPinCtrl = (ISL73849EvalPinCtrlIF) myEval.getPinControlIF();
    }
}
