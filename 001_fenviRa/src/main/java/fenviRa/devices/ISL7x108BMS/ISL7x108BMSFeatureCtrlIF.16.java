package fenviRa.devices.ISL7x108BMS;

import JalbeDex.JalbeDex_2;
import JalbeDex.PowerSupply.PowerSupply;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JTextField;
import jvisa.JVisaInstrument;

/**
 * This is the feature control for the ISL7x108BMS evaluation. myEval supplies the GUI parameters,
 * including the VISA instrument map, and the instrument control holding the PowerSupply map.
 */
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
	ISL7x108BMSEval myEval;

	public class InstruControl extends IFFeatureDef {

		/**
		 * Nested parameter classes use this to find sibling channel entries in this control's
		 * parameter map.
		 */
		InstruControl currInstCtrl = this;
		String STR_OUT_EN = "<html>Enable <br>selected</html>";
		String STR_OUT_DISABLE = "<html>Disable <br/>selected</hmtl>";
		String STR_SELECT_ALL = "Select all";
		String STR_DESELECT_ALL = "De-Select all";
		String STR_RD_ALL = "Read selected";
		String STR_WR_ALL = "Write selected";
		String STR_VOLT_SET = "Volt_set";
		String STR_AMP_SET = "AMP_set";
		String STR_VOLT_MEASURE = "Volt_measure";
		String STR_AMP_MEASURE = "AMP_measure";
		String[] STR_CHS = { "Channel 1", "Channel 2", "Channel 3" };
		String STR_INIT = "Reset";
		String STR_SET_DEFAULT = "Set Default";

		/**
		 * This is the per-supply panel. It holds the channel count and instrument ID and drives
		 * the PSChConfig entries registered as "<parameter_name>:Channel N".
		 */
		class PSConfig extends IFParameterDef {
			int ch_cnt = 0;
			String instrID = null;

			public void setChanCount(int cnt) {
				ch_cnt = cnt;
			}

			public int getChanCount() {
				return ch_cnt;
			}

			public String getInstrumentID() {
				return instrID;
			}

			public void setInstrumentID(String id) {
				instrID = id;
			}
			
			void setDefault() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				// With no VISA instrument mapped for instrID, the reset commands are skipped.
				// Every channel is still selected and disabled through the PowerSupply map.
				if(inst == null) {
					selectAll(true);
					enableSelected(false);
					return;
				}
				try {
					// *CLS clears the status and error queue, then *RST returns the supply to its
					// reset state, with a short pause after each command.
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST"); 
					Util.sleep(10);
					// selectAll(true) leaves every channel selected after a reset, which affects
					// the next read, write or enable.
					selectAll(true);
					enableSelected(false);
					// Outputs are already disabled here, before any levels are written. Channels
					// are written highest first, matching the writeSelected order for the E36313A.
					// Channel 1 of the E36313A and Channel 3 of the E36234A keep their post-reset
					// state.
					if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
						PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[2]);
						currCh.writeSettings ("3.3", "0.5");
						currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[1]);
						currCh.writeSettings ("5.0", "0.5");
					}
					else if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A)) {
						PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[1]);
						currCh.writeSettings ("32", "0.2");
						currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[0]);
						currCh.writeSettings ("40", "0.2");
					}					
				} catch (Exception e) {
					Util.errMsg("Failed in initPS: " + e.toString() + "\n");
				}
			}
			
			void initPS() {
				// This does the same reset as setDefault but writes no channel levels.
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) {
					selectAll(true);
					enableSelected(false);
					return;
				}
				try {
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST"); 
					Util.sleep(10);
					selectAll(true);
					enableSelected(false);
				} catch (Exception e) {
					Util.errMsg("Failed in initPS: " + e.toString() + "\n");
				}
			}
			
			public void enableSelected(boolean bl) {
				int startCh = 0;
				if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
					// E36313A: enable from the last channel down, disable from the first up
					startCh = bl ? ch_cnt-1 : 0;
				}
				// ch_cnt must not exceed STR_CHS.length (3), or the index runs past the array.
				// Each channel must be registered in the parameter map under
				// "<parameter_name>:Channel N", or the cast result is null and the getSelected
				// call throws.
				for (int ii = 0; ii < ch_cnt; ii++) {
					PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(
							parameter_name + ":" + STR_CHS[startCh]);
					if (currCh.getSelected()) {
						currCh.setIsEnabled(bl);
						Util.sleep(10);
					}
					if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
						startCh = bl ? startCh-1 : startCh+1;
					}
					else {
						startCh++;
					}
				}
			}

			public void selectAll(boolean bl) {
				for (int ii = 0; ii < ch_cnt; ii++) {
					((PSChConfig) currInstCtrl.getParameterMap().get(
							parameter_name + ":" + STR_CHS[ii])).setSelected(bl);
				}
			}

			/**
			 * For each selected channel, measured values are read first, then settings, from
			 * Channel 1 upward.
			 */
			public void readSelected() {
				for (int ii = 0; ii < ch_cnt; ii++) {
					PSChConfig currCh = (PSChConfig) currInstCtrl
							.getParameterMap().get(
									parameter_name + ":" + STR_CHS[ii]);
					if (currCh.getSelected()) {
						currCh.readMeasure();
						currCh.readSettings();
					}
				}
			}

			public void writeSelected() {
				if (parameter_name.contains(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
					// E36313A: write from the last channel down
					for (int ii = ch_cnt - 1; ii >= 0; ii--) {
						PSChConfig currCh = (PSChConfig) currInstCtrl
								.getParameterMap().get(
										parameter_name + ":" + STR_CHS[ii]);
						if (currCh.getSelected()) {
							currCh.writeSettings();
							Util.sleep(10);
						}
					}
				} else {
					for (int ii = 0; ii < ch_cnt; ii++) {
						PSChConfig currCh = (PSChConfig) currInstCtrl
								.getParameterMap().get(
										parameter_name + ":" + STR_CHS[ii]);
						if (currCh.getSelected()) {
							currCh.writeSettings();
							Util.sleep(10);
						}
					}
				}
			}

			/**
			 * Row 0 holds the label (x 0, width 5), Reset at x 6 and Set Default at x 7. Row 1
			 * holds Enable, Disable, Select all and De-Select all at x 0 to 3. The later jump of 3
			 * puts Read at x 6 and Write at x 7, under Reset and Set Default.
			 */
			void makeView() {
				int offsetX = 0, offsetY = 0;
				int dimen_width = 100;

				GUIAtom ga = new GUIAtom(parameter_name, display_name,
						GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 5;
				ga.height_in_grids = 1;
				int align_gap = 16;
				ga.setWidgetMargin(3, align_gap, 3, 0);
				atom_list.add(ga);
				offsetX = 6;

				ga = new GUIAtom(parameter_name + ":" + STR_INIT, STR_INIT,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setBackground(Color.GREEN);
				((JButton) (ga.atom_widget)).setForeground(Color.BLACK);
				ga.setWidgetMargin(3, align_gap, 3, 0);
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						initPS ();
					}
				});
				atom_list.add(ga);
				offsetX = 7;

				ga = new GUIAtom(parameter_name + ":" + STR_SET_DEFAULT, STR_SET_DEFAULT,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setBackground(Color.GREEN);
				((JButton) (ga.atom_widget)).setForeground(Color.BLACK);
				ga.setWidgetMargin(3, align_gap, 3, 0);
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						setDefault ();
					}
				});
				atom_list.add(ga);
				
				offsetY++;
				offsetX = 0;

				ga = new GUIAtom(parameter_name + ":" + STR_OUT_EN,
						STR_OUT_EN, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						enableSelected (true);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_OUT_DISABLE,
						STR_OUT_DISABLE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						enableSelected (false);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_SELECT_ALL,
						STR_SELECT_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						selectAll (true);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_DESELECT_ALL,
						STR_DESELECT_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						selectAll (false);
					}
				});
				atom_list.add(ga);
				// Jumping from 3 to 6 keeps the read and write buttons in the same columns as the
				// row-0 buttons.
				offsetX += 3;

				ga = new GUIAtom(parameter_name + ":" + STR_RD_ALL,
						STR_RD_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						readSelected ();
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_WR_ALL,
						STR_WR_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						writeSelected ();
					}
				});
				atom_list.add(ga);
				offsetX++;
			}
			
			public PSConfig(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				// parameter_name must be set before makeView, because every widget name is built
				// from it.
				makeView();
			}
		}
		/**
		 * This is one supply channel. chanID is the channel number passed to PowerSupply calls,
		 * and instrID selects the supply in the PowerSupply map.
		 */
		class PSChConfig extends IFParameterDef {

			// atom name -> index in atom_list
			Map<String, Integer> atom_map = new HashMap<String, Integer>();

			boolean isEnabled = false;
			int chanID = -1;
			String instrID = null;

			public int getChanID() {
				return chanID;
			}

			public void setChanID(int id) {
				chanID = id;
			}

			public String getInstrumentID() {
				return instrID;
			}

			public void setInstrumentID(String id) {
				instrID = id;
			}

			public boolean getIsEnabled() {
				return isEnabled;
			}

			// enable output of this channel
			public void setIsEnabled(boolean bl) {
				isEnabled = bl;
				(((JTextField) atom_list.get(1).atom_widget))
						.setEnabled(isEnabled);
				try {
					// The supply is looked up by instrID in the PowerSupply map. A missing entry
					// throws inside the try, so it is only logged.
					if (bl)
						((PowerSupply) myEval.getJalbeDex().getPSMap()
								.get(instrID)).enableOutput(chanID);
					else
						((PowerSupply) myEval.getJalbeDex().getPSMap()
								.get(instrID)).disableOutput(chanID);
				} catch (Exception e) {
					Util.errMsg("Failed in enabling channel: %s\n",
							e.toString());
				}
				Util.sleep(10);
			}

			public Double readVoltMeasure() {
				try {
					Double volt = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureVoltage(chanID);
					Integer atomIdx = null;
					if (volt != null) {
						// The key has the form "<parameter_name>:Volt_measure:Value". A missing or
						// out-of-range index, or a widget that is not a text field, skips the
						// display update without error.
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							// The value is shown with six decimals, so 3.3 becomes "3.300000".
							jtf.setText(String.format("%.6f", volt));
						}
					}
					return volt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readCurrentMeasure() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureCurrent(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					return current;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public JalbeDex_2.VIPoints readMeasure() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureCurrent(chanID);
					Double volt = ((PowerSupply) myEval.getJalbeDex()
							.getPSMap().get(instrID))
							.readMeasureVoltage(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}

					// Each value is shown as soon as it is non-null, but a VIPoints is returned
					// only when both reads succeed. Note that VIPoints takes voltage first and
					// current second, the reverse of the read order.
					if (current == null || volt == null)
						return null;
					JalbeDex_2.VIPoints pt = new JalbeDex_2.VIPoints(
							volt, current);
					return pt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readVoltSetting() {
				try {
					Double volt = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetVoltage(chanID);
					Integer atomIdx = null;
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}
					return volt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readCurrentSetting() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetCurrentLimit(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					return current;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			/**
			 * Current limit is read before set voltage, and the results are written to the AMP_set
			 * and Volt_set fields respectively.
			 */
			public JalbeDex_2.VIPoints readSettings() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetCurrentLimit(chanID);
					Double volt = ((PowerSupply) myEval.getJalbeDex()
							.getPSMap().get(instrID)).readSetVoltage(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}

					if (current == null || volt == null)
						return null;
					JalbeDex_2.VIPoints pt = new JalbeDex_2.VIPoints(
							volt, current);
					return pt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}
		}
	}
	
}
