package fenviRa.devices.ISL70009;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	String [] signal_list = {
		"+12VDC_POST",
		"ISL73007_5VBUS1",
		"ISL73007_5VBUS2",
		"ADC_ISENSE",
		"ISL73007_VCCO_50X_HDIO",
		"ISL73007_VCC_XPIO",
		"ISL73007_VCCAUX",
		"ISL75054_MGTY_AVCC",
		"ISL75054_MGTY_AVCCAUX"
	};
	public ISL70009Eval myEval;
	public class FaultCtrlMonitor extends IFFeatureControl.IFFeatureDef {
		/**
		 * These outer lists are not the ones FaultConfig reads. FaultConfig declares its own lists
		 * with different entries.
		 */
		String [] faults_response_list = 
		{"VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
		
		String [] faults_mask_list = 
		{"VO TRANS","VO OOR","CML","MASK ALL","VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
		
		String [] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
		String [] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
		String [] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};
		Map<String,String[]> comm_name_map = new HashMap<String,String[]>(){{
			put("Response",comm_response_list);
			put("Mask",comm_mask_list);
			put("Mask Override",comm_MORide_list);
		}};
		Map<String,String[]> fault_name_map = new HashMap<String,String[]>(){{
			put("Response",faults_response_list);
			put("Mask",faults_mask_list);
			put("Mask Override",faults_mask_list);
		}};

		String display_name = "Open configure window";
	
		public class FaultConfig extends IFFeatureControl.IFFeatureDef{
			/**
			 * Writes FAULT_RESPONSE, FAULT_MASK and FAULT_MASK_OVERRIDE in that order. A register
			 * whose getter returns null is skipped, and a failed write does not stop the next one.
			 */
			public void writeButtonClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)
							myEval.getRegisterControlIF().
									getIFDevice("PMBus:Commands:"+feature_name);
						String rName = "FAULT_RESPONSE";
						Long v = getFaultResponse();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
						rName = "FAULT_MASK";
						v = getFaultMask();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
						rName = "FAULT_MASK_OVERRIDE";
						v = getFaultMaskORide();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
			}
			class LabelButton extends IFParameterDef {			
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public LabelButton(String name, String displayName,Color foreColor,Color bgColor){
					int offsetY;
					this.parameter_name = name;
					this.display_name = displayName;
					
					offsetY = 0;
					String aName = GUICommonStrings.Feature_Command_Read;				
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					if(foreColor != null) ((JButton)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JButton)(ga.atom_widget)).setBackground(bgColor);
					atom_list.add(ga);
				}
			}
			class CheckBox extends IFParameterDef {			
				
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public CheckBox(String name,String displayName,Color foreColor,Color bgColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JCheckBox)(ga.atom_widget)).setPreferredSize(new Dimension(60,40));
					if(foreColor != null) ((JCheckBox)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JCheckBox)(ga.atom_widget)).setBackground(bgColor);
					// GRN boxes start checked, so Select all sets buttons to off until RED is
					// chosen.
					if(this.parameter_name.contains("GRN")) ((JCheckBox)(ga.atom_widget)).setSelected(true);
					
					// checking the GRN box of a group clears its RED box, and the other way round
					((JCheckBox)(ga.atom_widget)).addActionListener(e->{
						JCheckBox curCoB = ((JCheckBox)(ga.atom_widget));
						// Only checking a box clears its partner. Unchecking clears nothing, so
						// both boxes of a group can end up unchecked.
						if(curCoB.isSelected()){
							if(this.parameter_name.contains("GRN")) {
								// tags[0] is the group. For "Response:GRN:HICCUP" the partner
								// looked up is "Response:RED:LATCH".
								String[] tags = this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										String pName = names[0] + ":" + names[1];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
										}
									}
								}
							}
							else {
								String[] tags = this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										String pName = names[0] + ":" + names[2];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
										}
									}
								}
							}
						}
					});
					
					atom_list.add(ga);
				}
			}
			class CommandButton extends IFParameterDef {			
				public Object CheckActionPerformed(Object o){
					return null;
				}
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public CommandButton(String name,String displayName,Color foreColor,Color bgColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JButton)(ga.atom_widget)).setPreferredSize(new Dimension(60,40));
					((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							// Works only for buttons whose name contains "Select all" and starts
							// with a group name from comm_name_map.
							if(parameter_name.contains("Select all") == true){
								String[] tags = CommandButton.this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										boolean isOnChecked = false;
										String pName = names[0] + ":" + names[1];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
										}
										boolean isOffChecked = false;
										pName = names[0] + ":" + names[2];
										ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
										}
										// set every fault button of the group to the checked colour
										if(isOnChecked || isOffChecked){
											// Mask and Mask Override share one fault list. They
											// stay separate because each parameter name carries
											// its group prefix.
											String[] signal_list = fault_name_map.get(names[0]);
											for(String sName:signal_list){
												String psName = names[0] + ":" + sName;
												ob = parameter_map.get(psName);
												if(ob instanceof SelectButton){
													((SelectButton)ob).setState(isOnChecked);
												}
											}
										}
									}
								}
							}
						}
						
					});
					if(foreColor != null) ((JButton)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JButton)(ga.atom_widget)).setBackground(bgColor);
					atom_list.add(ga);
				}
			}
			class SelectButton extends IFParameterDef {
				public Object CheckActionPerformed(Object o){
					return null;
				}
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public Color color_on = null;
				public Color color_off = null;
				
				/**
				 * true shows on_color (red, latch or masked) and false shows off_color (green).
				 * The onColor and offColor arguments of the constructor do not change these.
				 */
				public void setState(boolean bo){
					if(atom_list != null && atom_list.isEmpty() == false){
						JButton jb = (JButton)(atom_list.get(0).atom_widget);
						if(jb != null){
							if(bo == true)
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					}
				}
				/**
				 * The state is read back from the background colour: only a colour equal to
				 * on_color counts as true, and any other colour counts as false.
				 */
				public Boolean getState(){
					Boolean bo = null;
					if(atom_list != null && atom_list.isEmpty() == false){
						JButton jb = (JButton)(atom_list.get(0).atom_widget);
						if(jb != null){
							bo = jb.getBackground().equals(on_color);
						}
					}
					return bo;
				}
				Color on_color = Color.RED;;
				Color off_color = Color.GREEN;
				public SelectButton(String name, String displayName, Color onColor,Color offColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							JButton jb = (JButton)(ga.atom_widget);
							// Toggles between the two colours. Any background other than off_color
							// goes to off_color.
							if(jb.getBackground().equals(off_color))
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					});
					((JButton)(ga.atom_widget)).setPreferredSize(new Dimension(60,20));
					((JButton)(ga.atom_widget)).setForeground(Color.BLACK);
					((JButton)(ga.atom_widget)).setBackground(off_color);
					atom_list.add(ga);

				}
			}
			/**
			 * regVal must not be null. Every fault needs a SelectButton registered as
			 * "Response:<fault>", or the cast call throws.
			 */
			void setFaultResponse(Long regVal){
				for(int i = 0; i < faults_response_list.length;i++){
					boolean isLatch = ((((regVal) >> fResponse_loc_map.get(faults_response_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).setState(isLatch);
				}
			}
			/**
			 * Returns null as soon as any button has no widget, so a partly built panel never
			 * sends a register value. For example, only OC1 and FLTb latched gives (1<<3)|(1<<0) =
			 * 9.
			 */
			Long getFaultResponse(){
				long rv = 0;
				for(int i = 0; i < faults_response_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fResponse_loc_map.get(faults_response_list[i]));
				}
				return rv;
			}
			void setFaultMask(Long regVal){
				for(int i = 0; i < faults_mask_list.length;i++){
					boolean isOn = ((((regVal) >> fMask_loc_map.get(faults_mask_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).setState(isOn);
				}
			}
			Long getFaultMask(){
				long rv = 0;
				for(int i = 0; i < faults_mask_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
				}
				return rv;
			}
			void setFaultMaskORide(Long regVal){
				for(int i = 0; i < faults_mask_list.length;i++){
					boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).setState(isOn);
				}
			}
			Long getFaultMaskORide(){
				long rv = 0;
				for(int i = 0; i < faults_mask_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
				}
				return rv;
			}
			/**
			 * These arrays and maps shadow the FaultCtrlMonitor fields of the same names, so every
			 * lookup inside FaultConfig uses these lists and bit positions, not the outer ones.
			 */
			String [] faults_response_list = 
			{"OT","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};
			/**
			 * Maps each response fault to its bit in FAULT_RESPONSE, from OT at bit 9 down to FLTb
			 * at bit 0. The map must stay below the array it reads, because field initializers run
			 * in textual order and an earlier map would see a null array.
			 */
			Map<String,Byte> fResponse_loc_map= new HashMap<String,Byte>(){{
				put(faults_response_list[0],(byte) 9);
				put(faults_response_list[1],(byte) 8);
				put(faults_response_list[2],(byte) 7);
				put(faults_response_list[3],(byte) 6);
				put(faults_response_list[4],(byte) 5);
				put(faults_response_list[5],(byte) 4);
				put(faults_response_list[6],(byte) 3);
				put(faults_response_list[7],(byte) 2);
				put(faults_response_list[8],(byte) 1);
				put(faults_response_list[9],(byte) 0);
			}};
			String [] faults_mask_list = 
			{"CML","MASK ALL","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};
			/**
			 * Bit positions for FAULT_MASK and FAULT_MASK_OVERRIDE: CML is bit 11 and MASK ALL bit
			 * 9, so bit 10 is never read or written. For example, MASK ALL plus FLTb gives
			 * (1<<9)|(1<<0) = 513.
			 */
			Map<String,Byte> fMask_loc_map= new HashMap<String,Byte>(){{
				put(faults_mask_list[0],(byte) 11);
				put(faults_mask_list[1],(byte) 9);
				put(faults_mask_list[2],(byte) 8);
				put(faults_mask_list[3],(byte) 7);
				put(faults_mask_list[4],(byte) 6);
				put(faults_mask_list[5],(byte) 5);
				put(faults_mask_list[6],(byte) 4);
				put(faults_mask_list[7],(byte) 3);
				put(faults_mask_list[8],(byte) 2);
				put(faults_mask_list[9],(byte) 1);
				put(faults_mask_list[10],(byte) 0);
			}};
			
			
			String [] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
			String [] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
			String [] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};
			/**
			 * Keys are the group prefix of parameter names, e.g. "Mask Override" in "Mask
			 * Override:RED:Masked"; element 0 is the group name and elements 1 and 2 are the RED
			 * and GRN box names.
			 */
			Map<String,String[]> comm_name_map = new HashMap<String,String[]>(){{
				put("Response",comm_response_list);
				put("Mask",comm_mask_list);
				put("Mask Override",comm_MORide_list);
			}};
			Map<String,String[]> fault_name_map = new HashMap<String,String[]>(){{
				put("Response",faults_response_list);
				put("Mask",faults_mask_list);
				put("Mask Override",faults_mask_list);
			}};

			/**
			 * Closing and undocking act on the enclosing FaultCtrlMonitor panel, not on this one.
			 */
			protected void closeButtonClicked(IFFeatureDef currFea, MouseEvent e) {
				FaultCtrlMonitor.this.closePanelClicked(currFea,e);
			}
			protected void undockButtonClicked(IFFeatureDef currFea, MouseEvent e) {
				FaultCtrlMonitor.this.undockPanelClicked(currFea,e);
			}
		}
		
	}

}
