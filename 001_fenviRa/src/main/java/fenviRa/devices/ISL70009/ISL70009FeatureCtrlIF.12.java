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

public class ISL70009FeatureCtrlIF extends IFFeatureControl 
{
	String[] signal_list = {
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
	
	public class MonitorControl extends IFFeatureDef
	{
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

		String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
		String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
		String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
		/**
		 * This map uses double-brace initialization, so the three arrays above must stay declared
		 * first or the map would hold null values.
		 */
		Map<String,String[]> comm_name_map = new HashMap<String,String[]>() {{
			put("Response", comm_response_list);
			put("Mask", comm_mask_list);
			put("Mask Override", comm_MORide_list);
		}};
		Map<String,String[]> fault_name_map = new HashMap<String,String[]>() {{
			put("Response", faults_response_list);
			put("Mask", faults_mask_list);
			put("Mask Override", faults_mask_list);
		}};

		String display_name = "Open configure window";
		public class FaultConfig extends IFFeatureDef
		{
			class SelectButton extends IFParameterDef
			{
				public Color color_on = null;
				public Color color_off = null;

				public SelectButton(String name, String displayName, Color onColor, Color offColor)
				{
					this.parameter_name = name;
					this.display_name = displayName;
					// offsetY ends at 0, so the button sits in the first grid row.
					int offsetY = -1;
					offsetY++;
					
					final GUIAtom ga;
					{
						ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
						ga.offsetX_in_grids = 0;
						ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1;
						ga.width_in_grids = 1;
						
						// each click toggles the button between its off and on color
						((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
							@Override
							public void mouseClicked(MouseEvent e) 
							{
								final JButton jb = (JButton)ga.atom_widget;
								// Any background other than the off colour, including one set from
								// outside, resets the button to off.
								if(jb.getBackground().equals(off_color))
									jb.setBackground(on_color);
								else
									jb.setBackground(off_color);
							}
						});
						((JButton)ga.atom_widget).setPreferredSize(new Dimension(60,20));
						((JButton)ga.atom_widget).setForeground(Color.BLACK);
						((JButton)ga.atom_widget).setBackground(off_color);
						atom_list.add(ga);
					}
				}
				public void setState(boolean bo)
				{
					if( atom_list != null && !atom_list.isEmpty() )
					{
						final JButton jb = (JButton)atom_list.get(0).atom_widget;
						if(jb!=null)
						{
							if(bo==true)
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					}
				}
				/**
				 * The state lives only in the background colour: true when it equals on_color
				 * (red), and null when the button has no widget.
				 */
				public  Boolean getState()
				{
					Boolean bo = null;
					if( atom_list != null && !atom_list.isEmpty() )
					{
						final JButton jb = (JButton)atom_list.get(0).atom_widget;
						if(jb!=null)
						{
							bo = jb.getBackground().equals(on_color);
						}
					}
					return bo;
				}

				/**
				 * Although declared after the constructor, these initializers run before its body,
				 * so the constructor already sees red and green.
				 */
				Color on_color = Color.RED;
				Color off_color = Color.GREEN;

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
					return;
				}

				@Override
				public void command_read_all() {
				}
			}
	
			class CommandButton extends IFParameterDef
			{
				public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
				{
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = -1;
					offsetY++;
						final GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
						ga.offsetX_in_grids = 0;
						ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1;
						ga.width_in_grids = 1;
						((JButton)ga.atom_widget).setPreferredSize(new Dimension(60,40));
						// "Select all" sets every fault button of the group to the checked color
						((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
							@Override
							public void mouseClicked(MouseEvent e) 
							{
								// Only buttons whose name holds "Select all" act. The text before
								// the first ":" picks the group, e.g. "Mask:Select all" gives
								// "Mask".
								if(CommandButton.this.parameter_name.contains("Select all"))
								{
									String[] tags;
									tags = CommandButton.this.parameter_name.split(":");
									if(tags!=null )
									{
										final String[] names = comm_name_map.get(tags[0]);
										if(names!=null)
										{
											// The group's two colour checkboxes are keyed like
											// "Mask:RED:Masked" and "Mask:GRN:Unmasked".
											boolean isOnChecked = false;
											String pName = names[0]+":"+names[1];
											Object ob = FaultConfig.this.parameter_map.get(pName);
											if(ob instanceof CheckBox)
												isOnChecked = ((JCheckBox)((GUIAtom)(((CheckBox)ob).getAtomList()).get(0)).atom_widget).isSelected();
											boolean isOffChecked = false;
											pName = names[0]+":"+names[2];
											ob = FaultConfig.this.parameter_map.get(pName);
											if(ob instanceof CheckBox)
												isOffChecked = ((JCheckBox)((GUIAtom)(((CheckBox)ob).getAtomList()).get(0)).atom_widget).isSelected();
											// With neither box checked, all buttons stay
											// unchanged. If both are checked, the red box wins,
											// because isOnChecked is the value applied.
											if(isOnChecked || isOffChecked)
											{
												// This local hides the outer signal_list field.
												final String[] signal_list = fault_name_map.get(names[0]);
												for(String sName : signal_list )
												{
													String psName = names[0]+":"+sName;
													ob = FaultConfig.this.parameter_map.get(psName);
													if(ob instanceof SelectButton)
														((SelectButton)ob).setState(isOnChecked);
												}
											}
										}
									}
								}
							}
						});
						if(foreColor!=null)
							((JButton)ga.atom_widget).setForeground(foreColor);
						if(bgColor!=null)
							((JButton)ga.atom_widget).setBackground(bgColor);
							
						atom_list.add(ga);
				}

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
					return;
				}

				@Override
				public void command_read_all() {
				}
			}
	
			void setFaultResponse(Long regVal)
			{
				for(String faults_response_name : faults_response_list)
				{
					// The key is "<group>:<fault>", e.g. "Response:OT". A name absent from
					// parameter_map makes the cast yield null, and setState then throws. regVal
					// must be non-null, since it is unboxed for the shift.
					boolean isLatch = ((regVal>>fResponse_loc_map.get(faults_response_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_name)).setState(isLatch);
				}
			}
			/**
			 * This is the inverse of setFaultResponse: each red (latched) button sets its bit. For
			 * example, with only OT and FLTb red, bits 9 and 0 give 0x201 = 513. It returns null
			 * as soon as any button has no widget, so a partial value is never returned.
			 */
			Long getFaultResponse()
			{
				long rv = 0;
				for(String faults_response_name : faults_response_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fResponse_loc_map.get(faults_response_name));
				}
				return rv;
			}
			void setFaultMask(Long regVal)
			{
				for(String faults_mask_name : faults_mask_list)
				{
					boolean isOn = ((regVal>>fMask_loc_map.get(faults_mask_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_name)).setState(isOn);
				}
			}
			/**
			 * This uses the same bit layout as setFaultMask and returns null when any button lacks
			 * a widget.
			 */
			Long getFaultMask()
			{
				long rv = 0;
				for(String faults_mask_name : faults_mask_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fMask_loc_map.get(faults_mask_name));
				}
				return rv;
			}

			/**
			 * Mask Override reuses the Mask fault names and bit positions; only the parameter_map
			 * prefix differs.
			 */
			void setFaultMaskORide(Long regVal)
			{
				for(String faults_mask_name : faults_mask_list)
				{
					boolean isOn = ((regVal>>fMask_loc_map.get(faults_mask_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_name)).setState(isOn);
				}
			}
			Long getFaultMaskORide()
			{
				long rv = 0;
				for(String faults_mask_name : faults_mask_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fMask_loc_map.get(faults_mask_name));
				}
				return rv;
			}

			/**
			 * These lists, maps and the comm_ arrays below shadow the MonitorControl fields of the
			 * same names. Every method in FaultConfig reads these copies, not the outer ones.
			 */
			String[] faults_response_list = {
					"OT",
					"VO OV SE",
					"VO UV SE",
					"SYNC Lost",
					"PVIN LDO",
					"OC2",
					"OC1",
					"NOC",
					"ON FAULT",
					"FLTb"
					};
			// bit position of each fault in the response register
			Map<String,Byte> fResponse_loc_map = new HashMap<String,Byte>(){{
				// Field initializers run in textual order, so faults_response_list must stay
				// declared above this map. If it were moved below, it would still be null here and
				// indexing it would throw.
				put(faults_response_list[0],(byte)9);
				put(faults_response_list[1],(byte)8);
				put(faults_response_list[2],(byte)7);
				put(faults_response_list[3],(byte)6);
				put(faults_response_list[4],(byte)5);
				put(faults_response_list[5],(byte)4);
				put(faults_response_list[6],(byte)3);
				put(faults_response_list[7],(byte)2);
				put(faults_response_list[8],(byte)1);
				put(faults_response_list[9],(byte)0);
			}};
			
			String[] faults_mask_list = {
					"CML",
					"MASK ALL",
					"VO OV SE",
					"VO UV SE",
					"SYNC Lost",
					"PVIN LDO",
					"OC2",
					"OC1",
					"NOC",
					"ON FAULT",
					"FLTb"
			};
			// bit position of each fault in the mask registers
			Map<String,Byte> fMask_loc_map = new HashMap<String,Byte>(){{
				// Bit 10 has no entry, so setFaultMask ignores it in the register and getFaultMask
				// always leaves it 0. For example, 0x800 turns on only CML.
				put(faults_mask_list[0],(byte)11);
				put(faults_mask_list[1],(byte)9);
				put(faults_mask_list[2],(byte)8);
				put(faults_mask_list[3],(byte)7);
				put(faults_mask_list[4],(byte)6);
				put(faults_mask_list[5],(byte)5);
				put(faults_mask_list[6],(byte)4);
				put(faults_mask_list[7],(byte)3);
				put(faults_mask_list[8],(byte)2);
				put(faults_mask_list[9],(byte)1);
				put(faults_mask_list[10],(byte)0);
			}};
			String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
			String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
			String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
			Map<String,String[]> comm_name_map = new HashMap<String,String[]>() {{
				put("Response", comm_response_list);
				put("Mask", comm_mask_list);
				put("Mask Override", comm_MORide_list);
			}};

			Map<String,String[]> fault_name_map = new HashMap<String,String[]>() {{
				put("Response", faults_response_list);
				put("Mask", faults_mask_list);
				put("Mask Override", faults_mask_list);
			}};

			protected void closeButtonClicked(IFFeatureDef currFea, MouseEvent e) 
			{
				// Closing and undocking the configure panel are handled by the enclosing
				// MonitorControl.
				MonitorControl.this.closePanelClicked(currFea, e);
			}
			
			protected void undockButtonClicked(IFFeatureDef currFea, MouseEvent e) 
			{
				MonitorControl.this.undockPanelClicked(currFea, e);
			}

		};
	}

}
