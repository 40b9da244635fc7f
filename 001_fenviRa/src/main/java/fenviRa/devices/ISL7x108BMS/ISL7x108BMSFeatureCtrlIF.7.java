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
	/*
	 * Fault feature: builds the response, mask, mask override and configuration
	 * panes and registers the read and write commands.
	 */
	public class FaultControl extends IFFeatureDef
	{
		String[] faults_response_list = { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };
		String[] faults_mask_list = { "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };
		
		String[] comm_response_list = { "Response", "RED:LATCH", "GRN:HICCUP", "Select all" };
		String[] comm_mask_list = { "Mask", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] comm_MORide_list = { "Mask Override", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] OV_Limst_Values = { "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%" };
		String[] UV_Limst_Values = { "75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%" };
		String[] PWM_En_Values = { "Both OFF", "PWM1 Only", "PWM2 Only", "Both ON" };
		String[] SS_Time_Values = { "1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms" };
		String[] VOUT_TRANS_RATE = { "12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms", "400 mV/ms", "800 mV/ms", 
										"1600 mV/ms", "3200 mV/ms", "5333 mV/ms", "8000 mV/ms" };
		

		/**
		 * Index order matters: entries 0 to 3 are built on pane 6 and entries 4 to 7 on pane 7,
		 * each by its fixed index. Reordering this list moves which value list, widget type and
		 * position a name receives.
		 */
		String[] CoB_Config_names = { "OV_Limit", "UV_Limit", 
				"PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};
				
		/**
		 * These instances are registered as the ReadOne and WriteOne callbacks at the end of the
		 * constructor.
		 */
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();

		public FaultControl(String name) 
		{
			super(name);

			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

			int paneId = 0, button_idx = 0;
			int order_idx = 0;
			// The size must equal the number of entries written below, 9 + 2*13 + 4 + 4 + 4 + 8 =
			// 55. Adding a parameter without growing this sum throws
			// ArrayIndexOutOfBoundsException at the extra order_idx++.
			String[] orderedParaList = new String[faults_response_list.length + 2*faults_mask_list.length + comm_response_list.length + comm_mask_list.length + comm_MORide_list.length + CoB_Config_names.length];
			parameter_map = new HashMap<String, IFParameterDef>();
			JPanel jpanel = null;
			// The sub-pane list is cleared first, so pane ids start at 0 for this feature.
			resetSubPaneList();
			
			//==========================Pane 0 : Response of all the faults mentioned below =================================================			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];

			// The pane id is set through orderedParaList[order_idx-1], which is the key just
			// stored. This line must stay after the increment above it.
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1], new CheckBox(comm_response_list[0] + ":" + comm_response_list[1] , comm_response_list[1], Color.BLACK, Color.red));
			// The position comes from the label already in the map, so the label must be put
			// before this line.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(parameter_map.get(comm_response_list[0]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0]).getGridDimension().width,parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// These checkboxes are two columns wide. The next item's x therefore steps by 2, e.g.
			// label at 0 with width 1 puts RED at 1, GRN at 3 and Select all at 5.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(2, 1);
			
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
				
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2], new CheckBox(comm_response_list[0] + ":" + comm_response_list[2] , comm_response_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridDimension().width ,parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3], new CommandButton(comm_response_list[0] + ":" + comm_response_list[3] ,comm_response_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridDimension().width ,parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(2, 1);	

			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			//==========================Pane 1 : Nature of the faults : Select/Deselect : Response ====================			
			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			// Keys are "<section>:<label>", e.g. "Response:VO OV SE". The prefix keeps the same
			// fault label distinct across Response, Mask and Mask Override. A repeated key would
			// overwrite the earlier map entry.
			parameter_map.put(comm_response_list[0] + ":" + faults_response_list[0], new SelectButton(comm_response_list[0] + ":" + faults_response_list[0], faults_response_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_response_list[0] + ":" + faults_response_list[0]).setGridPosition(0, 0);

			orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[0];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			for(int ii=1; ii < faults_response_list.length; ii++)
			{
				parameter_map.put(comm_response_list[0] + ":" + faults_response_list[ii], new SelectButton(comm_response_list[0] + ":" + faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
				// Each button goes right after the previous one: x = previous x + previous width,
				// same y. With width w the first row sits at x = 0, w, 2w, 3w, so buttons must be
				// created in list order.
				int xPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridPosition().x + parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridPosition().y;

				// Buttons 0 to 3 (four of the nine) form the first row. Button 4 restarts at x =
				// 0, one row-height lower, so the second row holds the remaining five.
				if(ii == 4) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridDimension().height;
					xPos = 0;
				} 
				parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii]).setGridPosition(xPos, yPos);	
				orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[ii];

				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}

			//==========================Pane 2 : Mask all the faults ===============================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);		
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[1] , comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(parameter_map.get(comm_mask_list[0]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0]).getGridDimension().width ,parameter_map.get(comm_mask_list[0]).getGridPosition().y);		
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1]; 
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridDimension().width ,parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2]; 

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3], new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3] ,comm_mask_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridDimension().width ,parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3]; 

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			//==========================Pane 3 : Nature of the faults : Select/Deselect : Mask ====================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// The first row is placed below the last entry written so far, the "Mask:Select all"
			// button, even though it sits in a new panel. This only holds while that button is the
			// entry just before this one.
			parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			for(int ii=1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().y;
				
				// Buttons 0 to 5 (six of the thirteen) fill the first row. Button 6 restarts at x
				// = 0 on the next row, which leaves seven buttons there.
				if(ii == 6) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}

			//==========================Pane 4 : Mask Override ===============================

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0], Color.BLACK, Color.yellow));
			// The y offset comes from the last Mask select button ("Mask:FLT#"). Inserting entries
			// before this point changes where the pane starts.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[1] , comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(parameter_map.get(comm_MORide_list[0]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[2] , comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3], new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3] ,comm_MORide_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			
			//==========================Pane 5 : Mask Override  : Select/deselect Mask =================================================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// The start row is taken from "Mask Override:Select all", the entry written just
			// before.
			parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			for(int ii=1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().y;

				// This is the same 6 + 7 split as the Mask pane, so both panes line up button for
				// button.
				if(ii == 6) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			//======================== Pane 6 : Configuration Fields =======================================

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// Element 0 of each value list is passed as the initial selection, so the first entry
			// in each list is the default shown.
			parameter_map.put(CoB_Config_names[0] , new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], Color.BLACK, Color.BLUE, OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[0];

			parameter_map.put(CoB_Config_names[1] , new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], Color.BLACK, Color.BLUE, UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(parameter_map.get(CoB_Config_names[0]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[0]).getGridDimension().width, parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[1];
			
			parameter_map.put(CoB_Config_names[2] , new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], Color.BLACK, Color.BLUE, PWM_En_Values[0], PWM_En_Values, null, null));
			// PWM_En starts a second row at x = 0, directly below OV_Limit. SS_Time follows on its
			// right.
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0 , parameter_map.get(CoB_Config_names[0]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[2];

			parameter_map.put(CoB_Config_names[3] , new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], Color.BLACK, Color.BLUE, SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(parameter_map.get(CoB_Config_names[2]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[2]).getGridDimension().width,parameter_map.get(CoB_Config_names[2]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[3];

			
			//================================== Pane:7  : Configuration Parameters =============================
			++paneId;
			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(CoB_Config_names[4] , new ComboBoxConfig(CoB_Config_names[4], CoB_Config_names[4], Color.BLACK, Color.BLUE, OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			// This row is placed below PWM_En from pane 6, so it depends on that entry being built
			// first.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0 , parameter_map.get(CoB_Config_names[2]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[4];
			
			parameter_map.put(CoB_Config_names[5] , new ComboBoxConfig(CoB_Config_names[5], CoB_Config_names[5], Color.BLACK, Color.BLUE, VOUT_TRANS_RATE[0], VOUT_TRANS_RATE, null, null));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0 , parameter_map.get(CoB_Config_names[4]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[5];

			parameter_map.put(CoB_Config_names[6] , new TextFieldConfig(CoB_Config_names[6], CoB_Config_names[6], Color.BLACK, Color.BLUE, 0.0, Enums.eUnitVolt.Volts.toString(), null));
			// The x is taken from VOUT_Trans and the y is computed from entry 4. That y equals
			// VOUT_Trans's own y, so the text field sits on the same row, to its right.
			parameter_map.get(CoB_Config_names[6]).setGridPosition(parameter_map.get(CoB_Config_names[5]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[5]).getGridDimension().width,parameter_map.get(CoB_Config_names[4]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			((TextFieldConfig)parameter_map.get(CoB_Config_names[6])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(), 0.2, Enums.eUnitVolt.Volts.toString());
			orderedParaList[order_idx++] = CoB_Config_names[6];
			
			parameter_map.put(CoB_Config_names[7] , new RadioButtonConfig(CoB_Config_names[7], CoB_Config_names[7], Enums.eSwitch.ON.toString()));
			// Operation goes on its own row at x = 0, below VOUT_Trans.
			parameter_map.get(CoB_Config_names[7]).setGridPosition(0 , parameter_map.get(CoB_Config_names[5]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[7]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[7];

			// This is called only after all 55 slots are filled, so the stored order matches the
			// creation order above.
			setOrderedParaList(orderedParaList);

		
			// Each command name listed here must also have a callback registered under the same
			// string below.
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
			
		}
	}

}
