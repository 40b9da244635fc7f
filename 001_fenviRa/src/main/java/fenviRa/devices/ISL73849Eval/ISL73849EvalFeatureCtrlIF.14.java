package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Feature control for the ISL73849 evaluation board. The shown part holds EvalConfig, which builds
 * its whole settings form in its constructor.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

	//evaluation configuration object
	public class EvalConfig extends IFFeatureDef {
		/**
		 * This is only the initial value. The constructor always overwrites it from its argument.
		 */
		boolean isMaster = true;
		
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
		/**
		 * Field initializers run after super(name) and before the constructor body. So these
		 * command objects already exist when the constructor stores them in commandCallback_map.
		 */
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		String STR_Operation = "Operation";
		OperationCommand operationCommand = new OperationCommand();

		/**
		 * Fault names are part of parameter keys, so renaming one changes the key its button is
		 * stored under.
		 */
		String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
		/**
		 * Items 0 to 5 fill the first row of each mask pane, with the wrap at index 6. Reordering
		 * changes both the layout and the key order.
		 */
		String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
		String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
		String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
		String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};

		/**
		 * In each value list, index 0 is the default shown in its combo box.
		 */
		String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
		String[] UV_Limst_Values = {"75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"};
		String[] SS_Time_Values = {"1 ms", "2 ms", "4 ms", "8 ms", "16 ms","32 ms", "64 ms", "0.5 ms"};
		String[] VOUT_TRANS_RATE = {"12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms","400 mV/ms", "800 mV/ms", "1600 mV/ms","3200 mV/ms", "5333 mV/ms", "8000 mV/ms"};
		String[] SET_Follower_Values = {"Leader", "Follower"};
		/**
		 * Positions 0-7 are referenced by index in the constructor. Indexes 5-7 go to the
		 * read/write pane, so reordering moves widgets between rows and panes.
		 */
		String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", ISL73849GUICommonStrings.OC_TH, VOUT_Trans, VOUT_Command, SET_Follower};


	}

}
