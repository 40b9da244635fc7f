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

public class ISL70009FeatureCtrlIF extends IFFeatureControl{
    /**
     * Off-state color given to every fault status label built in FaultConfig.
     */
    Color Fault_OFF = Color.green;

    public class MonitorControl extends IFFeatureDef{
        GeneralControl genCtrl = null;
        EvalMonitor teleMonitor = null;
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
        GeneralControl genCtrlUnPack = null;
        FaultConfig faultConfigUnPack = null;
        JButton jBDefaultView = new JButton("Default View");

        String[] faults_response_list = {"VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        String[] faults_mask_list = {"VO TRANS","VO OOR","CML","MASK ALL","VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};

        String[] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
        String[] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
        String[] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};


        /**
         * Builds four titled GridBagLayout panes: fault status, fault response, fault mask and
         * SALERT mask override. Read, Write, Undock and Close buttons are wired to handlers.
         */
        public class FaultConfig extends IFFeatureDef {
            JButton jBRead = new JButton("Read");
            JButton jBWrite = new JButton("Write");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

            String[] button_list = {"Read Fault","Clear Fault","Mask All","Mask Override All"};
            String[] fault_status_list = {"Parity","CONFIG Fault","CML","OT","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};
            String STR_SAlert_Pin = "SAlert Pin";

            /**
             * These lists shadow the same-named fields of MonitorControl, so every unqualified use
             * in this constructor reads these, not the outer ones. For example, the outer response
             * list has 9 entries and this one has 10.
             */
            String[] faults_response_list = {"OT","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};
            String[] faults_mask_list = {"CML","MASK ALL","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};
            String[] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
            String[] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
            String[] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};

            public FaultConfig(String name){
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;

                int button_idx = 0;
                int order_idx = 0;
                // Sized for 100 keys, and this constructor fills 59: 18 status, 13 response, 14
                // mask and 14 override. Every append is a post-increment with no bound check, so
                // going past 100 entries would throw ArrayIndexOutOfBoundsException before the
                // trim below.
                String[] orderedParaList = new String[100];

                // Each entry's map key is also the name passed to its constructor. Keys must stay
                // unique across all four panes, because a repeated key would replace the earlier
                // object while orderedParaList still named it twice.
                parameter_map = new HashMap<String, IFParameterDef>();
                int paneId = 0;
                JPanel jpanel = null;

                // Pane 0: fault status
                resetSubPaneList();
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
                // paneId follows the order the panels are added, 0 to 3. Items must be tagged
                // before paneId is bumped at the end of each pane.
                addSubPaneList(jpanel);

                parameter_map.put(button_list[0],new CommandButtonFLT(button_list[0],"<html>Read<br>Status</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[0]).setGridPosition(0,0);
                // After the post-increment, orderedParaList[order_idx-1] is the key just appended,
                // which is how the next line tags the new item with the current pane.
                orderedParaList[order_idx ++] = button_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(button_list[1],new CommandButtonFLT(button_list[1], "<html>Clear<br>Fault</html>",Color.WHITE, Color.blue));
                parameter_map.get(button_list[1]).setGridPosition(1, 0);
                orderedParaList[order_idx ++] = button_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                parameter_map.put(button_list[2],new CommandButtonFLT(button_list[2],"<html>Mask<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[2]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = button_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(button_list[3],new CommandButtonFLT(button_list[3],"<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[3]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = button_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put("Master"+fault_status_list[0], new LabelFaultFLT("Master"+fault_status_list[0], fault_status_list[0], Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                // The first status label opens a new row under the button row, at x=0 and y equal
                // to the y of Mask All Override plus its height.
                parameter_map.get("Master"+fault_status_list[0]).setGridPosition(0,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = "Master"+fault_status_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                // every div-th label starts a new row
                int div = 5;
                for(int ii=1; ii<fault_status_list.length ; ii++){
                    parameter_map.put("Master"+fault_status_list[ii], new LabelFaultFLT("Master"+fault_status_list[ii], fault_status_list[ii], Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                    // Integer division makes this true only for multiples of div, so labels 5 and
                    // 10 start a new row at x=0, one previous height lower. With 13 labels the
                    // rows hold Parity to VO OV SE, VO UV SE to OC1, and NOC to FLTb. Every other
                    // label sits right of the previous one, at previous x plus previous width, on
                    // the same y.
                    if((ii/div)*div == ii)
                        parameter_map.get("Master"+fault_status_list[ii]).setGridPosition(0,parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().y + parameter_map.get("Master"+fault_status_list[ii-1]).getGridDimension().height);
                    else
                        parameter_map.get("Master"+fault_status_list[ii]).setGridPosition(parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().x + parameter_map.get("Master"+fault_status_list[ii-1]).getGridDimension().width,parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().y);

                    orderedParaList[order_idx ++] = "Master"+fault_status_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }

                parameter_map.put("Master"+STR_SAlert_Pin, new LabelFaultFLT("Master"+STR_SAlert_Pin, STR_SAlert_Pin, Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                // SAlert Pin gets its own row at x=0, below the last status label, FLTb.
                parameter_map.get("Master"+STR_SAlert_Pin).setGridPosition(0,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = "Master"+STR_SAlert_Pin;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                paneId ++;

                // Pane 1: fault response
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response (0xF5)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[1], new CheckBox(comm_response_list[0]+":"+comm_response_list[1],"<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridPosition(1, 0);
                // Dimensions are set to 1x1 here so that the row offsets computed from these items
                // below are known.
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[2], new CheckBox(comm_response_list[0]+":"+comm_response_list[2], "<html>GREEN:<br>HICCUP</html>",Color.BLACK, Color.green));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridPosition(2, 0);
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[3], new CommandButton(comm_response_list[0]+":"+comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridPosition(3, 0);
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+faults_response_list[0], new SelectButton(comm_response_list[0]+":"+faults_response_list[0],faults_response_list[0], Color.RED, Color.GREEN));
                // With Select All sized 1x1 at y=0, the first response button lands at (0, 1).
                parameter_map.get(comm_response_list[0]+":"+faults_response_list[0]).setGridPosition(0, parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).getGridPosition().y +
                        parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+faults_response_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_response_list.length ; ii++){
                    parameter_map.put(comm_response_list[0]+":"+faults_response_list[ii], new SelectButton(comm_response_list[0]+":"+faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().y;
                    // Wraps after five buttons: OT to PVIN LDO stay on the first row, and OC2 to
                    // FLTb move to the next row at x=0.
                    if(ii == 5){ yPos += parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_response_list[0]+":"+faults_response_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }
                paneId ++;


                // Pane 2: fault mask
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask (0xF6)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[1], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[1],"<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[2], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[2],"<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[3], new CommandButton(comm_mask_list[0]+":"+comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[3]).setGridPosition(4, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[0], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[0],faults_mask_list[0], Color.RED, Color.GREEN));
                // The last appended key is the mask pane's Select All at (4,0), so the first mask
                // button starts the row under it. No dimension is set for these items here, so the
                // offset is whatever height they were built with.
                parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y +
                        parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+faults_mask_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_mask_list.length ; ii++){
                    parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
                    // Wraps at index 6: CML to PVIN LDO make six on the first row, and OC2 to FLTb
                    // make five on the next.
                    if(ii == 6){ yPos += parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_mask_list[0]+":"+faults_mask_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }
                paneId ++;


                // Pane 3: SALERT mask override
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override (0xE7)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[1], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[1],"<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[2], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[2],"<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[3], new CommandButton(comm_MORide_list[0]+":"+comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[3]).setGridPosition(4, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                // Reuses faults_mask_list under the Mask Override prefix, which gives keys like
                // "Mask Override:CML" that stay distinct from the mask pane's "Mask:CML". The
                // layout is the same 6 plus 5 rows as the mask pane.
                parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[0], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[0],faults_mask_list[0], Color.RED, Color.GREEN));
                parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y +
                        parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+faults_mask_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_mask_list.length ; ii++){
                    parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
                    if(ii == 6){ yPos += parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+faults_mask_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }

                // Trims to the used slots, 59 here, so the ordered list passed on holds no null
                // tail. The else branch is reached only when all 100 slots are filled.
                if(order_idx < orderedParaList.length){
                    String[] oList = new String[order_idx];
                    System.arraycopy(orderedParaList, 0 , oList, 0, order_idx);
                    setOrderedParaList(oList);
                } else
                    setOrderedParaList(orderedParaList);

                jBClose.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        closeButtonClicked(currentFeature, e);
                    }
                });

                jBUndock.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        undockButtonClicked(currentFeature, e);
                    }
                });

                jBRead.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Read refreshes both the docked and the undocked FaultConfig. Either
                        // outer field may still be null, so each is checked on its own.
                        if(faultConfig != null) faultConfig.readButtonClicked();
                        if(faultConfigUnPack != null) faultConfigUnPack.readButtonClicked();
                    }
                });

                jBWrite.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        writeButtonClicked();
                    }
                });

            }
        }

    }
}
