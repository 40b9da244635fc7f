package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

	/**
	 * Builds one read/write, public feature with monitoring off, made of 55 controls across seven
	 * GridBag sub-panes in this order: Response, Response faults, Mask, Mask faults, Mask
	 * Override, Mask Override faults, then two config panes.
	 */
	public class DemoConfig extends IFFeatureDef {

		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();

		/**
		 * Response fault names. The same names are reused in faults_mask_list, but map keys carry
		 * a section prefix ("Response:" versus "Mask:"), so the entries never collide.
		 */
		String[] faults_response_list = new String[] { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC",
				"ON FAULT", "FLT#" };
		/**
		 * Shared by the Mask and the Mask Override fault panes. Each use prefixes a different
		 * label, giving 26 distinct keys from these 13 names.
		 */
		String[] faults_mask_list = new String[] { "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE",
				"VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };
		/**
		 * Element 0 is both the row label and the key prefix for every control in that section.
		 * For example, "Response" + ":" + "RED:LATCH" gives the key "Response:RED:LATCH".
		 */
		String[] comm_response_list = new String[] { "Response", "RED:LATCH", "GRN:HICCUP", "Select all" };
		String[] comm_mask_list = new String[] { "Mask", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] comm_MORide_list = new String[] { "Mask Override", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] OV_Limst_Values = new String[] { "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%",
				"125.0%" };
		String[] UV_Limst_Values = new String[] { "94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%",
				"80.0%" };
		String[] PWM_En_Values = new String[] { "Both OFF", "PWM1 Only", "PWM2 Only", "Both ON" };
		String[] SS_Time_Values = new String[] { "1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms" };
		String[] VOUT_TRANS_RATE = new String[] { "12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms",
				"400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms", "5333 mV/ms", "8000 mV/ms" };
		/**
		 * The index positions 0 to 7 are referenced directly below. Reordering this array swaps
		 * which value list and position each control gets.
		 */
		String CoB_Config_names[] = new String[] { "OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans,
				VOUT_Command, Operation };

		public DemoConfig(String name) {
			super(name);

			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			int button_idx = 0;
			int order_idx = 0;

			// Sized to hold exactly the controls added below: 9 + 2*13 + 4 + 4 + 4 + 8 = 55.
			// Adding a control without growing this throws ArrayIndexOutOfBoundsException.
			// Removing one leaves a null tail entry passed to setOrderedParaList.
			String[] orderedParaList = new String[(faults_response_list.length) + (2 * (faults_mask_list.length))
					+ (comm_response_list.length) + (comm_mask_list.length) + (comm_MORide_list.length)
					+ (CoB_Config_names.length)];
			parameter_map = new HashMap<String, IFParameterDef>();

			int paneId = 0;
			JPanel jpanel = null;

			// Clears earlier panes so that the first addSubPaneList below becomes pane 0. Every
			// later paneId++ is paired with exactly one addSubPaneList, keeping paneId equal to
			// the index of the pane just added.
			resetSubPaneList();

			// -------------Response: comm--------------

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Response
			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0],
					java.awt.Color.BLACK, java.awt.Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];
			// The lookup through order_idx - 1 only finds this control because the line above has
			// already stored its key and advanced order_idx. Swapping these two lines would tag
			// the previous control instead.
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1],
					new CheckBox(comm_response_list[0] + ":" + comm_response_list[1], comm_response_list[1],
							java.awt.Color.BLACK, java.awt.Color.red));
			// Each control in a row starts at the previous control's x plus its width, on the same
			// y. Changing one width shifts everything to its right.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(
					parameter_map.get(comm_response_list[0]).getGridPosition().x
							+ parameter_map.get(comm_response_list[0]).getGridDimension().width,
					parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// Width is set after the position, so it affects only the controls chained after this
			// one, not this control's own x.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2],
					new CheckBox(comm_response_list[0] + ":" + comm_response_list[2], comm_response_list[2],
							java.awt.Color.BLACK, java.awt.Color.green));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2])
					.setGridPosition(
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().x
									+ parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1])
											.getGridDimension().width,
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			// --> add PushButton: ... select all
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3],
					new CommandButton(comm_response_list[0] + ":" + comm_response_list[3], comm_response_list[3],
							java.awt.Color.WHITE, java.awt.Color.blue));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3])
					.setGridPosition(
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().x
									+ parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2])
											.getGridDimension().width,
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Response: comm--------------

			// -------------Response: faults --------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			// Only the fault panes get a gray border. The comm rows above them have none.
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO OV SE
			parameter_map.put(comm_response_list[0] + ":" + faults_response_list[0],
					new SelectButton(comm_response_list[0] + ":" + faults_response_list[0], faults_response_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			parameter_map.get(comm_response_list[0] + ":" + faults_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// Index 0 is placed at (0,0) before the loop, so the loop starts at 1 and always has a
			// previous button to chain from.
			for (int ii = 1; ii < faults_response_list.length; ii++)
			{
				parameter_map.put(comm_response_list[0] + ":" + faults_response_list[ii],
						new SelectButton(comm_response_list[0] + ":" + faults_response_list[ii],
								faults_response_list[ii], java.awt.Color.RED, java.awt.Color.GREEN));

				// place right of the previous button; the fifth one starts a new row
				int xPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
						.getGridPosition().x
						+ parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
								.getGridDimension().width;
				int yPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
						.getGridPosition().y;
				// With the current list, row 0 holds VO OV SE, VO UV SE, VO OV and VO UV. Row 1
				// starts at "OC2" and runs to "FLT#". Inserting a name before index 4 moves the
				// break to a different button.
				if (ii == 4) {
					yPos += parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
							.getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Response: faults--------------

			// -------------Fault Mask: comm--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Mask
			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK,
					Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1], new CheckBox(
					comm_mask_list[0] + ":" + comm_mask_list[1], comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(
					parameter_map.get(comm_mask_list[0]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0]).getGridPosition().y);

			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2], new CheckBox(
					comm_mask_list[0] + ":" + comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add PushButton: ... select all
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3],
					new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3], comm_mask_list[3], Color.WHITE,
							Color.blue));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Fault Mask: comm--------------

			// -------------Fault Mask: faults--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO TRANS
			parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[0],
					new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[0], faults_mask_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			// The y is derived from the last ordered entry, which is the Mask "Select all" button
			// from the previous pane, placing this button one row below it. The value therefore
			// depends on what was added last.
			parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// Same chaining as the Response faults loop, with a row break at index 6 instead of 4.
			for (int ii = 1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[ii],
						new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii],
								java.awt.Color.RED, java.awt.Color.GREEN));

				int xPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x
						+ parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().y;
				// Row 0 gets the first six names (VO TRANS through VO UV SE). Row 1 starts at "VO
				// OV" and holds the remaining seven.
				if (ii == 6) {
					yPos += parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Fault Mask: faults--------------

			// -------------Mask Override: comm--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Mask Override
			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0],
					java.awt.Color.BLACK, java.awt.Color.yellow));
			// The y continues from the last button of the Mask faults pane, one row below it.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1], new CheckBox(
					comm_MORide_list[0] + ":" + comm_MORide_list[1], comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(
					parameter_map.get(comm_MORide_list[0]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2], new CheckBox(
					comm_MORide_list[0] + ":" + comm_MORide_list[2], comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add PushButton: ... select all
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3],
					new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3], comm_MORide_list[3], Color.WHITE,
							Color.blue));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Mask Override: comm--------------

			// -------------Mask Override: faults --------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO TRANS
			parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[0],
					new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[0], faults_mask_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			// Uses the same mask names as the Mask pane but the "Mask Override" prefix, so these
			// 13 controls get their own keys instead of replacing the Mask ones.
			parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			for (int ii = 1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[ii],
						new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii],
								java.awt.Color.RED, java.awt.Color.GREEN));

				int xPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x
						+ parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().y;
				if (ii == 6) {
					yPos += parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Mask Override: faults--------------

			// -------------PWM & VOUT--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// Top ComboBox: OV Limits
			parameter_map.put(CoB_Config_names[0],
					new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], java.awt.Color.BLACK, java.awt.Color.BLUE,
							OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			// Here the pane ID is set through the direct key, so it can come before the
			// orderedParaList store. This differs from the sections above, which look up through
			// order_idx - 1.
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[0];

			// Top ComboBox: UV Limits
			parameter_map.put(CoB_Config_names[1],
					new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], java.awt.Color.BLACK, java.awt.Color.BLUE,
							UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(
					parameter_map.get(CoB_Config_names[0]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[0]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[1];

			// second row: PWM enable
			parameter_map.put(CoB_Config_names[2],
					new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], java.awt.Color.BLACK, java.awt.Color.BLUE,
							PWM_En_Values[0], PWM_En_Values, null, null));
			// PWM_En goes one row under OV_Limit at x 0. SS_Time then chains to its right, making
			// a 2 by 2 grid on this pane.
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[2];

			// soft-start time in next column
			parameter_map.put(CoB_Config_names[3],
					new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], java.awt.Color.BLACK, java.awt.Color.BLUE,
							SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(
					parameter_map.get(CoB_Config_names[2]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[2]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[3];

			// The remaining four controls go to a separate pane (paneId 6). Their y values still
			// continue from the PWM_En row of the previous pane.
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// OC/NOC enable
			parameter_map.put(CoB_Config_names[4],
					new ComboBoxConfig(CoB_Config_names[4], CoB_Config_names[4], java.awt.Color.BLACK, java.awt.Color.BLUE,
							OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			// Each combo starts on element 0 of its value list, here OC1_OC2_NOC[0]. Reordering a
			// value list changes the initial selection.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[4];

			// Transition Config
			parameter_map.put(CoB_Config_names[5],
					new ComboBoxConfig(CoB_Config_names[5], CoB_Config_names[5], java.awt.Color.BLACK, java.awt.Color.BLUE,
							VOUT_TRANS_RATE[0], VOUT_TRANS_RATE, null, null));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[4]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[5];

			// VOUT command text field in next column
			parameter_map.put(CoB_Config_names[6],
					new TextFieldConfig(CoB_Config_names[6], CoB_Config_names[6], java.awt.Color.BLACK, java.awt.Color.BLUE,
							0.0, Enums.eUnitVolt.Volts.toString(), null));
			// x follows the transition-rate combo and y repeats that combo's own row formula, so
			// VOUT_Command sits on the same row, just to its right.
			parameter_map.get(CoB_Config_names[6]).setGridPosition(
					parameter_map.get(CoB_Config_names[5]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[5]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[4]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			// The cast on the next line relies on CoB_Config_names[6] holding the TextFieldConfig
			// put just above. The limits are 1.2 V and 0.2 V, while the initial value is 0.0.
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			((TextFieldConfig) parameter_map.get(CoB_Config_names[6])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(),
					0.2, Enums.eUnitVolt.Volts.toString());
			orderedParaList[order_idx++] = CoB_Config_names[6];

			// The Operation radio button starts at ON. It is placed one row under the
			// transition-rate combo at x 0, below both it and VOUT_Command.
			parameter_map.put(CoB_Config_names[7],
					new RadioButtonConfig(CoB_Config_names[7], CoB_Config_names[7], Enums.eSwitch.ON.toString()));
			parameter_map.get(CoB_Config_names[7]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[5]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[7]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[7];

			// Must run after all 55 entries are stored. An earlier call would hand over a partly
			// null array.
			setOrderedParaList(orderedParaList);

			// The command names listed here must match the keys of commandCallback_map below.
			// Otherwise a listed command has no callback.
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			// ReadOne and WriteOne route to this feature's own readCommand and writeCommand
			// instances, which are created as field initializers before this constructor body
			// runs.
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
		}
	}

}
