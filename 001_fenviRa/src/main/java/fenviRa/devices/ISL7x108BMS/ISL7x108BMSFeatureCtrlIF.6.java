package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
	
	/**
	 * Supplies the navigator GUI that the configure panel is built from.
	 */
	ISL7x108BMSEval myEval;
	
	public  class FaultControl extends IFFeatureDef {
		
		// Radio button with a label button next to it
		class RadioButtonConfig extends IFParameterDef {
			public void setIsChecked(boolean isOn) {
				if (atom_list != null && !atom_list.isEmpty()) {
					Object ob = atom_list.get(0);
					if (ob != null) {
						Object obb = ((GUIAtom) ob).atom_widget;
						if (obb != null) {
							if (obb instanceof JRadioButton)
								((JRadioButton) obb).setSelected(isOn);
						}
					}
				}
			}

			public boolean getIsChecked() {
				if (atom_list != null && !atom_list.isEmpty()) {
					Object ob = atom_list.get(0);
					if (ob != null) {
						Object obb = ((GUIAtom) ob).atom_widget;
						if (obb != null) {
							if (obb instanceof JRadioButton)
								return ((JRadioButton) obb).isSelected();
						}
					}
				}
				// Also false when the first atom is missing or is not a radio button.
				return false;
			}

			public Object read_parameter(String unit) {
				return value;
			}

			public int write_parameter(Object val, String unit) {
				if (val instanceof String) {
					// Only strings listed in eSwitch are stored; any other value leaves the
					// current value unchanged.
					if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0) {
						value=val;
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() {
			}

			public void command_read_all() {

			}

			public RadioButtonConfig(String name, String displayName, Object oVal) {
				parameter_name = name;
				display_name = displayName;	
				value = Enums.eSwitch.ON.toString();
				value_options=Enums.eSwitch.ToStrings();
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				((JRadioButton) ga.atom_widget).addActionListener(l -> {
					JRadioButton jb = (JRadioButton) (l.getSource());
					String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
					write_parameter(val, null);
				});
				// The radio button must be added first, because setIsChecked and getIsChecked only
				// look at atom_list index 0.
				atom_list.add(ga);
				ga = new GUIAtom(parameter_name + ":Value", display_name,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 1;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				((JButton) ga.atom_widget).setForeground(Color.BLACK);
				atom_list.add(ga);
			}
		}
		
		void setFaultResponse(Long regVal) {
			for (int i = 0; i < faults_response_list.length; i++) {
				// Takes the bit for each fault from fResponse_loc_map and sets the button named
				// "Response:<fault>", e.g. regVal 0x100 latches "VO OV SE" (bit 8). Every such key
				// must exist in parameter_map as a SelectButton.
				boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i]))
						.setState(isLatch);
			}
		}

		Long getFaultResponse() {
			long rv = 0;
			for (int i = 0; i < faults_response_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i]))
						.getState();
				// One button with no state makes the whole register unknown, so a partial value is
				// never returned.
				if (isLatch == null)
					return null;
				if (isLatch) {
					// The shift is done in int and then ORed into the long. This is enough because
					// no position in either map is above 12; "ON FAULT" at bit 1 adds 0x2.
					rv |= 1 << fResponse_loc_map.get(faults_response_list[i]);
				}
			}
			return rv;
		}

		void setFaultMask(Long regVal) {
			for (int i = 0; i < faults_mask_list.length; i++) {
				boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
			}
		}

		Long getFaultMask() {
			long rv = 0;
			for (int i = 0; i < faults_mask_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i]))
						.getState();
				if (isLatch == null)
					return null;
				if (isLatch) {
					rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
				}
			}
			return rv;
		}

		void setFaultMaskORide(Long regVal) {
			for (int i = 0; i < faults_mask_list.length; i++) {
				boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
			}
		}

		Long getFaultMaskORide() {
			long rv = 0;
			for (int i = 0; i < faults_mask_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i]))
						.getState();
				if (isLatch == null)
					return null;
				if (isLatch) {
					rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
				}
			}
			return rv;
		}

		void setVoltTextField(Long dv, String pName, double convRate) {
			// Only the low 8 bits count, e.g. dv 0x1FF gives 255, and with convRate 0.01 the field
			// shows 2.55 V.
			long v = dv & 0xFF;
			double vVolts = v * convRate;
			TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
			if (tfc != null)
				tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
		}
		
		Long getVoltTextField(String pName, double convRate) {
			Long rv = null;
			TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
			// pName must name a TextFieldConfig in parameter_map.
			Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
			Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
			Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
			if (vVolts != null) {
				// Clamping happens only when both limits are known. The clamped value is also
				// written back so the field shows what will be sent.
				if (uL != null && lL != null) {
					if (vVolts < lL) {
						vVolts = lL;
						Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
						tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
					}
					if (vVolts > uL) {
						vVolts = uL;
						Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
						tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
					}
				}
				// The cast truncates toward zero, e.g. 2.557 V times convRate 100 gives 255, not
				// 256.
				rv = (long) (vVolts * convRate);
			}
			return rv;
		}

		void setComboBoxConfig(Long dv, String pName) {
			// Only the low 8 bits of the register reach the combo box.
			Long v = dv & 0xFF;
			ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
			if (tfc == null)
				return;
			tfc.write_parameter(v, null);
		}

		Long getComboBoxConfig(String pName) {
			Long v = null;
			ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
			if (tfc != null)
				v = (Long) tfc.read_parameter(null);
			return v;
		}

		public FaultControl() {

		}
		
		String[] faults_response_list = { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT",
				"FLT#" };

		// Bit position of each fault in the response register
		Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {
			{
				// List index i maps to bit 8 - i, so the first name is the highest bit and "FLT#"
				// is bit 0.
				put(FaultControl.this.faults_response_list[0], (byte) 8);
				put(FaultControl.this.faults_response_list[1], (byte) 7);
				put(FaultControl.this.faults_response_list[2], (byte) 6);
				put(FaultControl.this.faults_response_list[3], (byte) 5);
				put(FaultControl.this.faults_response_list[4], (byte) 4);
				put(FaultControl.this.faults_response_list[5], (byte) 3);
				put(FaultControl.this.faults_response_list[6], (byte) 2);
				put(FaultControl.this.faults_response_list[7], (byte) 1);
				put(FaultControl.this.faults_response_list[8], (byte) 0);

			}
		};
		
		String[] faults_mask_list = { "VO TRANS","VO OOR","CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };

		// Bit position of each fault in the mask registers
		Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {
			{
				// List index i maps to bit 12 - i. The last nine names get the same bits as in the
				// response register.
				put(FaultControl.this.faults_mask_list[0], (byte) 12);
				put(FaultControl.this.faults_mask_list[1], (byte) 11);
				put(FaultControl.this.faults_mask_list[2], (byte) 10);
				put(FaultControl.this.faults_mask_list[3], (byte) 9);
				put(FaultControl.this.faults_mask_list[4], (byte) 8);
				put(FaultControl.this.faults_mask_list[5], (byte) 7);
				put(FaultControl.this.faults_mask_list[6], (byte) 6);
				put(FaultControl.this.faults_mask_list[7], (byte) 5);
				
				put(FaultControl.this.faults_mask_list[8], (byte) 4);
				put(FaultControl.this.faults_mask_list[9], (byte) 3);
				put(FaultControl.this.faults_mask_list[10], (byte) 2);
				put(FaultControl.this.faults_mask_list[11], (byte) 1);
				put(FaultControl.this.faults_mask_list[12], (byte) 0);
			}
		};

		/**
		 * Element 0 is the prefix of each button key, as in "Response:OC1". The other elements are
		 * further labels for the same group.
		 */
		String[] comm_response_list = { "Response", "RED:LATCH", "GRN:HICCUP", "Select all" };
		String[] comm_mask_list = { "Mask", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] comm_MORide_list = { "Mask Override", "RED:Masked", "GRN:Unmasked", "Select all" };

		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
			{
				put(comm_response_list[0], FaultControl.this.comm_response_list);
				put(comm_mask_list[0], FaultControl.this.comm_mask_list);
				put(comm_MORide_list[0], FaultControl.this.comm_MORide_list);
			}
		};

		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
			{
				put(comm_response_list[0], FaultControl.this.faults_response_list);
				put(comm_mask_list[0], FaultControl.this.faults_mask_list);
				// Mask and Mask Override share one fault list and one bit map, and differ only in
				// their button-name prefix.
				put(comm_MORide_list[0], FaultControl.this.faults_mask_list);
			}
		};
		
		String[] OV_Limst_Values = {
				"105.0%",
				"107.5%",
				"110.0%",
				"112.5%",
				"115.0%",
				"117.5%",
				"120.0%",
				"125.0%"
		};
		String[] UV_Limst_Values = {
				"75.0%",
				"80.0%",
				"82.5%",
				"85.0%",
				"87.5%",
				"90.0%",
				"92.5%",
				"95.0%"
		};
		String[] OC1_OC2_NOC  = {
		"OC1=75mV/OC2=100mV/NOC=-75mV",
		"OC1=80mV/OC2=100mV/NOC=-75mV",
		"OC1=85mV/OC2=100mV/NOC=-75mV",
		"OC1=90mV/OC2=100mV/NOC=-75mV",
		"OC1=37mV/OC2=50mV/NOC=-37mV",
		"OC1=40mV/OC2=50mV/NOC=-37mV",
		"OC1=42mV/OC2=50mV/NOC=-37mV",
		"OC1=45mV/OC2=50mV/NOC=-37mV"
		};
		String[] PWM_En_Values = {
				"Both OFF",
				"PWM1 Only",
				"PWM2 Only",
				"Both ON"
		};
		String[] SS_Time_Values = {
				"1 ms","2 ms","4 ms","8 ms","16 ms","32 ms","64 ms","0.5 ms"
		};
		String[] VOUT_TRANS_RATE = {
				"12.5 mV/ms",
				"25 mV/ms",
				"50 mV/ms",
				"100 mV/ms",
				"200 mV/ms",
				"400 mV/ms",
				"800 mV/ms",
				"1600 mV/ms",
				"3200 mV/ms",
				"5333 mV/ms" ,
				"8000 mV/ms"
		};
		String  OC_NOC="OC_NOC";
		String VOUT_Trans="VOUT_Trans";
		String Operation="Operation";
		String VOUT_Command = "VOUT_Command";
		String CoB_Config_names []= {"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans,VOUT_Command,Operation};

		JPopupMenu featurePopupMenu = null;
	
		String display_name = "Open configure window";
		JFrame featurePopupFrame=null;
		public Object BlockDiagramMouseLeftClicked(Object obj) {
			if (obj instanceof MouseEvent) {
				MouseEvent mEvt = (MouseEvent) obj;
				// The menu is built on the first click and reused for every later click.
				if (featurePopupMenu == null) {
					featurePopupMenu = new JPopupMenu("");
					JMenuItem title = new JMenuItem(display_name);
					
					title.addActionListener((evt) -> {
						// The frame is built on the first menu choice. Later choices only show the
						// same frame again.
						if (featurePopupFrame==null) {
							FeaturePanel panel=getMyPanel(ISL7x108BMSFeatureCtrlIF.this.myEval.getGlobalSettings()
									.getNavigatorGUI());
							panel.setPreferredSize(new Dimension(600, 700));
							featurePopupFrame=Util.popupWinLookAndFeel( panel,
									CommonDefs.RenesasLogoFileDir, feature_name, 
									panel.getWidth(), panel.getHeight());
						}else {
							featurePopupFrame.setVisible(true);
						}
					});
					featurePopupMenu.add(title);
				}
				featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
				// Always returns null, whether or not the event is a mouse event.
				return null;
			} else
				return null;
		}
	}
}
