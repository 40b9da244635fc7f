package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
	ISL73849EvalEval myEval;
	/** Common board configuration feature: enable/FLTB command buttons, SALRT# status label
	 * and the default init check box.
	 */
	public class CommonConfig extends IFFeatureControl.IFFeatureDef {	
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
		
		String STR_FLTB_high   = "Set FLTB Low";
		String STR_FLTB_low   = "Set FLTB High";
		
		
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

}
