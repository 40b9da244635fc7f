package fenviRa.devices.ISL7x108BMS;

import JalbeDex.JalbeDex_2;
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
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl  {
	ISL7x108BMSEval myEval;

	public class InstruControl extends IFFeatureControl.IFFeatureDef {

		/**
		 * the control class (dvm) in the panel
		 */
		String STR_RD_MEASURE = "Read measure";  // read DVM
		String STR_VOLT_MEASURE = "Volt_measure";
		String STR_DVM_SETSTATE = "Init: ";
		String STR_DVM_STATE = "<html>1. DC voltage measure (2-wire sense);<br> 2. No forced current</html>";
		String STR_DVM_AUTORANGE = "Auto ranging (slower read when checked)";
		String STR_VOLT_RANGE = "Set range";

		class DVMConfig extends IFFeatureControl.IFParameterDef {

			/**
			 * Key into the instrument map. The instrument methods return without effect until an
			 * instrument is mapped under this ID.
			 */
			String instrID = null;
			public String getInstrumentID() { return instrID; }
			public void setInstrumentID(String id) {
				this.instrID = id;
			}

			double defaultRange = 5.000;

			void initDVM() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return;
				try {
					// Clear and reset first so that the settings below start from the instrument
					// defaults.
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST");
					Util.sleep(10);

					// Remote sense off gives 2-wire sensing, as the panel label states.
					inst.write(":SENS1:REM OFF");
					inst.write(":SENS2:REM OFF");
					Util.sleep(10);

					// Sourcing 0 A in current mode on both channels makes each channel a voltmeter
					// that forces no current. The 5 V protection limit bounds the voltage that can
					// appear.
					inst.write(":SOUR1:FUNC:MODE CURR");
					inst.write(":SOUR2:FUNC:MODE CURR");
					Util.sleep(10);

					inst.write(":SOUR1:CURR 0");
					inst.write(":SOUR2:CURR 0");
					Util.sleep(10);

					inst.write(":SENS1:VOLT:PROT 5");
					inst.write(":SENS2:VOLT:PROT 5");
					Util.sleep(10);

					inst.write(":SENS1:FUNC \"VOLT\"");
					inst.write(":SENS2:FUNC \"VOLT\"");
					Util.sleep(10);

					// index 9 is the auto-ranging check box added last in makeView()
					boolean enableAutoRange = ((JCheckBox)atom_list.get(9).atom_widget).isSelected();

					if(enableAutoRange) {
						inst.write(":SENS1:VOLT:RANG:AUTO ON");
						inst.write(":SENS2:VOLT:RANG:AUTO ON");
					} else {
						inst.write(":SENS1:VOLT:RANG:AUTO OFF");
						inst.write(":SENS2:VOLT:RANG:AUTO OFF");
						Util.sleep(10);

						// With auto-range off, init always uses a 20 V range, not the value in the
						// range field. That field's value (5.000 by default) is applied only by
						// "Set range" or by unchecking the box.
						inst.write(":SENS1:VOLT:RANG 20");
						inst.write(":SENS2:VOLT:RANG 20");
					}
					Util.sleep(10);

					inst.write(":OUTP1 OFF");
					inst.write(":OUTP2 OFF");
					Util.sleep(10);

					// Leaves both outputs off with a floating low terminal.
					inst.write(":OUTP1:LOW FLO");
					inst.write(":OUTP2:LOW FLO");
					Util.sleep(10);


					// Waits for all queued commands to finish before the error queue is read.
					// Otherwise an error might not be queued yet.
					inst.sendAndReceiveString("*OPC?");
					JalbeDex_2.ScpiError scpiErr = JalbeDex_2.parseSystErr(inst.sendAndReceiveString(":SYST:ERR?"));
					// Only the first queued error is checked. On an error the instrument is reset
					// again so it is not left half-configured.
					if(scpiErr.code != 0) {
						inst.write("*CLS");
						Util.sleep(10);
						inst.write("*RST");
						Util.sleep(10);
						Util.errMsg("Failed in initDVM! \n");
					}

				} catch (Exception e) {
					Util.errMsg("Failed in initDVM: " + e.toString() + "\n" );
				}
			}

			/**
			 * Channel list appended to the measure query. Readings come from channel 1 only,
			 * although initDVM sets up both channels.
			 */
			String default_ch_str = " (@1)";
			/**
			 * Takes one voltage reading, shows it in the panel and returns it.
			 */
			public Double readDVM() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return null;
				try {
					String readingCsv = inst.sendAndReceiveString(":MEAS:VOLT?" + default_ch_str);
					Util.sleep(10);
					// Only the first comma-separated field is used. For example, a reply of
					// "1.234567E+00,..." gives 1.234567, shown as "1.234567".
					String[] parts = readingCsv.split(",");
					double volts = Double.parseDouble(parts[0].trim());
					((JTextField)atom_list.get(3).atom_widget).setText(String.format("%.6f", volts));
					// The result goes to atom_list index 3, the measured-value field. The method
					// returns null when no instrument is mapped for instrID or when the query or
					// parse fails.
					return volts;
				} catch (Exception e) {
					Util.errMsg("Failed in readDVM: " + e.toString() + "\n" );
					return null;
				}
			}
			Map<String, Integer> dvm_atom_map = new HashMap<String, Integer>();

			/**
			 * Unchecking the box from code does not fire its ActionListener, so autoRangingDVM is
			 * not called here. The range is written directly from the text field below. Auto-range
			 * is not switched off explicitly.
			 */
			void setRangeDVM() {
				((JCheckBox)checkAutoRanging).setSelected(false);

				// dvm_atom_map holds only the range text field's index, which is 6 after
				// makeView().
				Integer atomIdx = (Integer) dvm_atom_map.get(parameter_name + ":" + STR_VOLT_RANGE + ":Value");
				if(atomIdx == null || atomIdx < 0 || atomIdx >= atom_list.size()) return;
				if(!(atom_list.get(atomIdx).atom_widget instanceof JTextField)) return;
				String value = ((JTextField)atom_list.get(atomIdx).atom_widget).getText();

				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				try {							

					inst.write(String.format(":SENS1:VOLT:RANG %s",value));
					inst.write(String.format(":SENS2:VOLT:RANG %s",value));
					Util.sleep(10);
					JOptionPane.showMessageDialog(null, String.format("AUTO range: CH1 %s, CH2 %s\nCH1 Vol Range: %s\nCH2 Vol Range: %s", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON",
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG?")),
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG?"))),
							"Setting Confirmation", JOptionPane.INFORMATION_MESSAGE);
					Util.sleep(10);
				} catch (Exception e) {

				}
			}
			// autoRanging: when auto is false, set vol range as configured
			void autoRangingDVM(boolean auto) {

				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return;
				try {
					// Called only when the user clicks the check box. With auto false, the range
					// is taken from the range field, and is skipped if that field is missing.
					if(auto) {
						inst.write(":SENS1:VOLT:RANG:AUTO ON");
						inst.write(":SENS2:VOLT:RANG:AUTO ON");
						Util.sleep(10);
					} else {
						inst.write(":SENS1:VOLT:RANG:AUTO OFF");
						inst.write(":SENS2:VOLT:RANG:AUTO OFF");
						Util.sleep(10);

						Integer atomIdx = (Integer) dvm_atom_map.get(parameter_name + ":" + STR_VOLT_RANGE + ":Value");
						if(atomIdx != null && atomIdx >= 0 && atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							String value = ((JTextField)atom_list.get(atomIdx).atom_widget).getText();

							inst.write(String.format(":SENS1:VOLT:RANG %s",value));
							inst.write(String.format(":SENS2:VOLT:RANG %s",value));
							Util.sleep(10);
						}
					}
					// A query reply of "0" reads as OFF; any other reply reads as ON.
					JOptionPane.showMessageDialog(null, String.format("AUTO range: CH1 %s, CH2 %s\nCH1 Vol Range: %s\nCH2 Vol Range: %s", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON",
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG?")),
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG?"))),
							"Setting Confirmation", JOptionPane.INFORMATION_MESSAGE);
					Util.sleep(10);
				} catch (JVisaException e) {
					Util.errMsg("Failed in autoRangingDVM: " + e.toString() + "\n" );
				}
			}

			JCheckBox checkAutoRanging = null;

			/**
			 * The order of atom_list entries is fixed here: 0 title, 1 Init, 2 state, 3 measured
			 * value, 4 unit, 5 Read, 6 range value, 7 unit, 8 Set range, 9 auto-range box. Code
			 * elsewhere indexes by these positions, so inserting or reordering atoms breaks it.
			 */
			void makeView() {

				int offsetX = 0;
				int offsetY = 0;

				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 5;
				ga.height_in_grids = 1;
				ga.setWidgetMargin(4, 45, 5, 0);
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_SETSTATE, STR_DVM_SETSTATE, 
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						initDVM();
					}
				});
				atom_list.add(ga);


				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_STATE, STR_DVM_STATE, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 3;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetY++;
				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_MEASURE + ":Value", null, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setText("");
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
				((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_MEASURE + ":Unit", "Volts", GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_RD_MEASURE, STR_RD_MEASURE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						readDVM();
					}
				});
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE + ":Value", null, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setText(String.format("%.3f", defaultRange));
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
				((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);	

				dvm_atom_map.put(ga.name, atom_list.size()-1);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE + ":Unit", "Volts", GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE, STR_VOLT_RANGE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						setRangeDVM();
					}
				});
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_AUTORANGE, STR_DVM_AUTORANGE, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 3;
				ga.height_in_grids = 1;

				// Selecting the box here fires no action event, so building the view does not
				// touch the instrument.
				checkAutoRanging = (JCheckBox)ga.atom_widget;
				((JCheckBox) ga.atom_widget).setSelected(true);
				((JCheckBox) ga.atom_widget).addActionListener(e -> autoRangingDVM(((JCheckBox)e.getSource()).isSelected()));
				ga.setWidgetMargin(4, 0, 5, 45);
				atom_list.add(ga);
			}

					/**
					 * parameter_name must be set before makeView(), because every atom name is
					 * built from it.
					 */
					public DVMConfig(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;

					makeView();
			}
		};

	}

}
