package fenviRa.devices.ISL70009;

import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ISL70009FeatureCtrlIF extends IFFeatureControl
{
    /**
     * The colour every status label is created with.
     */
    Color Fault_OFF = Color.green;

    /**
     * Holds the fault name lists, the FaultConfig definition, and the docked and unpacked panels
     * and frames that show it.
     */
    public class FaultCtrlMonitor extends IFFeatureDef {
        
    /***************************************************
    *                Fault Control 
    ***************************************************/
    String faults_response_list[] = {"VO OV SE", "VO UV SE", "VO OV",
                                      "VO UV",
                                      "OC2",      "OC1",     "NOC",
                                      "ON FAULT", "FLT#"
                                  };
    /**
     * Inside FaultConfig, this list and the others here are hidden by fields of the same names.
     */
    String faults_mask_list[]     = {"VO TRANS", "VO OOR",   "CML",
                                      "MASK ALL", "VO OV SE",
                                      "VO UV SE", "VO OV",  "VO UV",
                                      "OC2",   "OC1",      "NOC",
                                      "ON FAULT", "FLT#"
                                                  };
    String comm_response_list[]   = { "Response", "RED:LATCH", "GRN:HICCUP", // comm cmd
                                     "Select all"
                                                  };
    String comm_mask_list[]       = {"Mask", "RED:Masked", "GRN:Unmasked",
                                     "Select all"
                                                  };
    String comm_MORide_list[]     = {"Mask Override", "RED:Masked", "GRN:Unmasked",
                                     "Select all"
                                                  };


    /**
     * Builds four panes: Fault Status, Fault Response (0xF5), Fault Mask (0xF6) and SALERT Mask
     * Override (0xE7). Each control is stored in parameter_map under a unique string key, and
     * orderedParaList records those keys in creation order.
     */
    public class FaultConfig extends IFFeatureDef {

    JButton jBRead = new JButton("Read");
    JButton jBWrite = new JButton("Write");
    JButton jBUndock = new JButton("Undock");
    JButton jBClose = new JButton("Close");

    /**
     * The order of this array fixes the grid x of the four buttons on row 0, from "Read Fault" at
     * 0 to "Mask Override All" at 3.
     */
    String button_list[] = {
                               "Read Fault", "Clear Fault",
                               "Mask All",   "Mask Override All"
                           };

    String fault_status_list[] = {
                                     "Parity", "CONFIG Fault", "CML", "OT",
                                     "VO OV SE", "VO UV SE", "SYNC Lost",
                                     "PVIN LDO",
                                     "OC2",      "OC1",      "NOC",   "ON FAULT",
                                     "FLTb"
                                 };

    String STR_SAlert_Pin = "SAlert Pin";

    // Fault Ctrl 0xF5
    String faults_response_list[] = {      "OT",
                                           "VO OV SE", "VO UV SE", "SYNC Lost",
                                           "PVIN LDO",
                                           "OC2",      "OC1",      "NOC",
                                           "ON FAULT",  "FLTb"
                                                            };

    // Mask Ctrl 0xF6
    String faults_mask_list[]     = {   "CML",        "MASK ALL",          "VO OV SE",
                                        "VO UV SE",   "SYNC Lost",         "PVIN LDO",
                                        "OC2",        "OC1",               "NOC",
                                        "ON FAULT",   "FLTb"
                                                            };
    /**
     * Like the response and mask arrays above it, this hides the same-named field of
     * FaultCtrlMonitor. Every this.xxx_list inside FaultConfig reads FaultConfig's own copy, so
     * the 10-entry response list and the 11-entry mask list apply here, not the outer lists of 9
     * and 13.
     */
    String comm_response_list[]   = { "Response", "RED:LATCH", "GRN:HICCUP", // comm cmd
                                      "Select all"
                                                  };
    String comm_mask_list[]       = {"Mask", "RED:Masked", "GRN:Unmasked",
                                     "Select all"
                                                       };
    String comm_MORide_list[] = {"Mask Override", "RED:Masked", "GRN:Unmasked",
                                     "Select all"
                                                  };

    public FaultConfig(String name) {
        super(name);
        this.feature_type = Data_Type.RW;
        this.feature_group = Data_Group.Public;
        this.isMonitorSupported = false;
        String[] orderedParaList;
        int button_idx = 0 , order_idx = 0;
        int ii, xPos, yPos, paneId;

        // Fixed capacity: the four panes together must add no more than 100 entries.
        orderedParaList = new String[100];

        parameter_map = new HashMap<String, IFParameterDef>();

        paneId = 0;
        JPanel jpanel = null;
        // Pane ids start at 0 here and advance once after each pane's controls, in step with the
        // addSubPaneList calls. Each control's pane id therefore names the panel added just before
        // it.
        resetSubPaneList();

        // Pane#0: Fault Status
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
        addSubPaneList(jpanel);

        // Each put must come before the get calls for that key; otherwise get returns null and the
        // chained call throws NullPointerException.
        parameter_map.put(this.button_list[0], new CommandButtonFLT(this.button_list[0], "<html>Read<br>Status</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[0]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = this.button_list[0];
        // Every setPaneID reads orderedParaList[order_idx-1], the entry just appended. It must
        // follow the increment, or it tags the previous control instead.
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[1], new CommandButtonFLT(this.button_list[1], "<html>Clear<br>Fault</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[1]).setGridPosition(1, 0);
        orderedParaList[order_idx++] = this.button_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[2], new CommandButtonFLT(this.button_list[2], "<html>Mask<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[2]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.button_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[3], new CommandButtonFLT(this.button_list[3], "<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[3]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.button_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // The "Master" prefix keeps status labels apart from response and mask entries with the
        // same names, such as "VO OV SE" and "CML". The first label starts at x=0, at the y of the
        // last button plus that button's height.
        parameter_map.put("Master" + this.fault_status_list[0], new LabelFaultFLT("Master" + this.fault_status_list[0], this.fault_status_list[0], Color.BLACK, Fault_OFF));
        parameter_map.get("Master" + this.fault_status_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = "Master"  + this.fault_status_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // start a new row every div labels
        int  div=5;
        // Each label is placed from the previous label's position and size. Entry 0 must therefore
        // be placed before the loop, and reordering the list moves every later label.
        for (ii = 1; ii < this.fault_status_list.length; ii++) {
            parameter_map.put("Master"  + this.fault_status_list[ii], new LabelFaultFLT("Master"  + this.fault_status_list[ii], this.fault_status_list[ii], Color.BLACK, Fault_OFF));
            // Integer-division test for ii being a multiple of div. Labels 5 ("VO UV SE") and 10
            // ("NOC") start new rows at x=0, which gives rows of 5, 5 and 3 labels.
            if(((ii/div)*div) == ii) {
                parameter_map.get("Master" + this.fault_status_list[ii]).setGridPosition(0, parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().y+parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridDimension().height);
            } else {
                parameter_map.get("Master" + this.fault_status_list[ii]).setGridPosition(parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().x + parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridDimension().width, parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().y);
            }
            orderedParaList[order_idx++] = "Master" + this.fault_status_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        parameter_map.put("Master" + this.STR_SAlert_Pin, new LabelFaultFLT("Master" + this.STR_SAlert_Pin, this.STR_SAlert_Pin, Color.BLACK, Fault_OFF));
        // "SAlert Pin" is not in fault_status_list, so it gets its own row at x=0, below the last
        // status label "FLTb".
        parameter_map.get("Master" + this.STR_SAlert_Pin).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = "Master" + this.STR_SAlert_Pin;
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        paneId++;


        // Pane#1: Fault Response (0xf5)
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response (0xF5)"));
        addSubPaneList(jpanel);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[1] , new CheckBox(this.comm_response_list[0] + ":" + this.comm_response_list[1] , "<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[1]).setGridPosition(1, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[1]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[2], new CheckBox(this.comm_response_list[0] + ":" + this.comm_response_list[2], "<html>GREEN:<br>HICCUP</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[2]).setGridPosition(2, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[2]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[3], new CommandButton(this.comm_response_list[0] + ":" + this.comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).setGridPosition(3, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":" + this.faults_response_list[0], new SelectButton(this.comm_response_list[0] + ":" + this.faults_response_list[0], this.faults_response_list[0], Color.RED, Color.GREEN));
        // The first response button starts at x=0, beneath the "Select all" button at (3, 0). The
        // loop below places the rest from it.
        parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[0]).setGridPosition(0,  parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).getGridPosition().y+parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.faults_response_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_response_list.length; ii++) {
            parameter_map.put(this.comm_response_list[0] + ":" +this.faults_response_list[ii], new SelectButton(this.comm_response_list[0] + ":" + this.faults_response_list[ii], this.faults_response_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().y;
            // The wrap is tied to the index, not the name. With these 10 entries, "OC2" at index 5
            // starts the second row, giving two rows of 5. Adding or reordering entries changes
            // which one wraps.
            if (ii == 5) {
                yPos += parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_response_list[0] + ":" +this.faults_response_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
        paneId++;

        //  Pane#2: Fault Mask (0xf6)
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask (0xF6)"));
        addSubPaneList(jpanel);


        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1], new CheckBox(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1], "<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2], new CheckBox(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2], "<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3], new CommandButton(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3]).setGridPosition(4, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0] + ":" + this.faults_mask_list[0], new SelectButton(this.comm_mask_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
        // Here orderedParaList[order_idx-1] is "Mask:Select all" at (4, 0), so the first mask
        // button starts the row beneath the legend.
        parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[0]).setGridPosition(0,  parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_mask_list[0] + ":" + this.faults_mask_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_mask_list.length; ii++) {
            parameter_map.put(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii], new SelectButton(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
            // Index 6 ("OC2") starts the second row, so the 11 mask entries lie in rows of 6 and
            // 5.
            if(ii == 6) {
                yPos += parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_mask_list[0] + ":" +this.faults_mask_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
       paneId++;

       //  Pane#3 Mask Override
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override (0xE7)"));
        addSubPaneList(jpanel);


        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1], new CheckBox(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1], "<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2], new CheckBox(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2], "<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3], new CommandButton(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3]).setGridPosition(4, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // Pane 3 reuses faults_mask_list. Only the "Mask Override:" prefix keeps these keys apart
        // from the "Mask:" keys of pane 2. A repeated key would replace the earlier control in the
        // HashMap and would appear twice in orderedParaList.
        parameter_map.put(this.comm_MORide_list[0] + ":" + this.faults_mask_list[0], new SelectButton(this.comm_MORide_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
        parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[0]).setGridPosition(0,  parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_MORide_list[0] + ":" + this.faults_mask_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_mask_list.length; ii++) {
            parameter_map.put(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii], new SelectButton(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
            if(ii == 6) {
                yPos += parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }


        // The panes add 59 entries in all (18 status, 13 response, 14 mask, 14 mask override), so
        // the list is cut to exactly order_idx entries. The else branch runs only when all 100
        // slots are filled. A 101st entry would throw ArrayIndexOutOfBoundsException at its
        // increment, before this check is reached.
        if(order_idx < orderedParaList.length) {
            String [] oList = new String[order_idx];
            System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
            setOrderedParaList(oList);
        } else {
            setOrderedParaList(orderedParaList);
        }

        // These handlers use mouseClicked, so they run only on a mouse click. Keyboard activation
        // of a JButton fires an ActionEvent instead, which does not reach them.
        this.jBClose.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                closeButtonClicked(currentFeature, e);
            }
        });

        this.jBUndock.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                undockButtonClicked(currentFeature, e);
            }
        });

        this.jBRead.addMouseListener(new MouseAdapter() {
                                      @Override
           public void mouseClicked(MouseEvent e) {
               // Both the docked faultConfig and the unpacked faultConfigUnPack are refreshed.
               // Either may be null, and is then skipped.
               if (faultConfig != null)
                   faultConfig.readButtonClicked();
               if (faultConfigUnPack != null)
                   faultConfigUnPack.readButtonClicked();
            }
        });

        this.jBWrite.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                  writeButtonClicked();
            }
        });

      }
    }


    HashMap<String, FaultConfig> faultCtrlMap = null;

    FaultConfig faultConfig = null;
    JSplitPane hSplitPane = null;
    JSplitPane vSplitPane = null;
    JScrollPane leftScrollPane = null;
    JScrollPane rightUScrollPane = null;
    JScrollPane rightDScrollPane = null;
    JPanel genCtrlPanel = null;
    JPanel fltCtrlPanel = null;
    JFrame genCtrlFrame = null;
    JFrame fltCtrlFrame = null;

    JPanel genCtrlPanelUnPack = null;
    JPanel fltCtrlPanelUnPack = null;
    FaultConfig faultConfigUnPack = null;


    JButton jBDefaultView = new JButton("Default View");
    }

}
