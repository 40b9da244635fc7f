package fenviRa.devices.ISL7x108BMS;

import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

/**
 * Feature control for the ISL7x108BMS evaluation. MonitorControl combines a general control strip,
 * an instrument monitor and a BMS telemetry monitor in split panes.
 */
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
    // Parent
    ISL7x108BMSEval myEval;

    // Feature names
    String strMoniGenCtrl = "General Control";
    String strInstMonitor = "Instrument measurements";
    String strMoniTele = "BMS Monitor";

    // =============================================================================================================
    //  Monitor control
    // =============================================================================================================
    public class MonitorControl extends IFFeatureControl.IFFeatureDef {

        public static String STR_NORMAL_MODE = "Normal Mode";
        public static String STR_STRETCH_MODE = "Stretch Mode";
        /**
         * Default mode, matching the combo's first item. init and updateState push it into the
         * general control.
         */
        protected String BMS_Work_Mode = STR_STRETCH_MODE;
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object Ob) {
                    return null;
                }
            }

            /**
             * Command for a single read; its callback does nothing and returns null.
             */
            public ReadCommand() {
                super();
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        //----------------------------------------------------------------------------------------------------------------------
        // General Control and Checking
        //----------------------------------------------------------------------------------------------------------------------
        public class GeneralControl extends IFFeatureControl.IFFeatureDef {
            /**
             * Controls laid out in two rows by makeCommandView. The text fields are read back
             * through the getters below.
             */
            JLabel jLLoopCnt         = new JLabel("Loop Cnt");
            JTextField jTFLoopCnt    = new JTextField();
            JLabel jLInstUpdate      = new JLabel("Instrument update");
            JTextField jTFInstUpdate = new JTextField();
            JLabel jLMaxLoops        = new JLabel("Max loops");
            JTextField jTFMaxLoops   = new JTextField();
            JLabel jLLoopDelay       = new JLabel("Loop Delay");
            JTextField jTFLoopDelay  = new JTextField();
            JLabel jLBoardID         = new JLabel("Board ID");
            JTextField jTFBoardID    = new JTextField();
            JLabel jLRSense          = new JLabel("R Sense");
            JTextField jTFRSense     = new JTextField();
            JLabel jLRSenseUnit      = new JLabel("Ohm");

            /**
             * The delay fields count in steps of 4 us, so the after-enable default of 43 is 172
             * us, and the largest accepted value, 250, is 1000 us.
             */
            JLabel jLStretchPeriod = new JLabel("ADC sampling delay [4us *]");
            JTextField jTFStretchPeriod = new JTextField();
            /**
             * Last accepted values per mode, seeded with defaults. Each delay field falls back to
             * these on bad input and on a mode switch.
             */
            String backupStretchPeriod = "0";
            String backupNormalDelay = "7";

            JLabel jLAfterEnDelay = new JLabel("After-Enable delay [4us *]");
            JTextField jTFAfterEnDelay = new JTextField();
            String backupStretchAfterEnDelay = "43";
            String backupNormalAfterEnDelay = "43";

            JLabel jLBeforeS20Delay = new JLabel("Before-S[2:0] delay [4us *]");
            JTextField jTFBeforeS20Delay = new JTextField();
            String backupStretchBeforeS20Delay = "38";
            String backupNormalBeforeS20Delay = "25";

            JButton jBReadAll        = new JButton("Read selected");
            JButton jBAbort          = new JButton("Abort Monitor");
            JButton jBCloseFile      = new JButton("Close File");
            JComboBox jCoBBMSWorkMode = new JComboBox(new String[] { STR_STRETCH_MODE, STR_NORMAL_MODE });
            /**
             * Holds -1 until setTimeSTamp is called.
             */
            long time_stamp = -1;

            public void setTimeSTamp(long ts) { time_stamp = ts; }
            public long getTimeStamp() { return time_stamp; }

            /**
             * Any mode other than STR_NORMAL_MODE is treated as stretch mode, and a null mode
             * throws. Selecting the item from code also fires the combo's action listener, which
             * forwards the mode to setCtrlBMSWorkMode. Field text not confirmed with Enter is
             * overwritten by the saved values.
             */
            public void setBMSWorkMode(String mode) {
                if ( mode.equals(STR_NORMAL_MODE) ) {
                    jCoBBMSWorkMode.setSelectedItem(STR_NORMAL_MODE);
                    // switch the delay fields to the saved normal mode values
                    jTFStretchPeriod.setText(backupNormalDelay);
                    jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                    jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                }
                else {
                    jCoBBMSWorkMode.setSelectedItem(STR_STRETCH_MODE);
                    // switch the delay fields to the saved stretch mode values
                    jTFStretchPeriod.setText(backupStretchPeriod);
                    jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                    jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                }
            }
            //
            // Get ADC sampling (stretch period) delay
            //
            public String getStretchPeriod() {
                // Returns the raw field text. It was range checked only if Enter was pressed after
                // the last edit, so it may be empty or out of range.
                return jTFStretchPeriod.getText();
            }
            //
            // Get after-enable delay
            //
            public String getAfterEnDelay() {
                return jTFAfterEnDelay.getText();
            }
            //
            // Get before-S[2:0] delay
            //
            public String getBeforeS20Delay() {
                return jTFBeforeS20Delay.getText();
            }
            //
            // Get BMS Work Mode
            //
            public String getBMSWorkMode() {
                return (jCoBBMSWorkMode.getSelectedItem().toString());
            }

            public void stop_monitor() {
                myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel().stopCapture();
            }
            /**
             * Returns -1, after logging, when the text is not an integer, including empty text.
             * The other integer getters below follow the same rule.
             */
            public int getMaxLoops() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFMaxLoops.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getMaxLoops! %s\n", e.toString());
                }
                return mL;
            }

            public int getLoopCount() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFLoopCnt.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getLoopCount! %s\n", e.toString());
                }
                return mL;
            }
            /**
             * Shows the count, then stops the capture once cnt reaches a positive max loops. With
             * 1500, the call with cnt 1500 stops it. A max of 0, or a field that fails to parse
             * (-1), means no limit.
             */
            public void setLoopCount(int cnt) {
                jTFLoopCnt.setText(Integer.toString(cnt));
                int maxLoops = getMaxLoops();
                if ( maxLoops > 0 && cnt>=maxLoops) {
                    stop_monitor();
                }
            }

            public int getInstUpdate() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFInstUpdate.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }

            public int getLoopDelay() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFLoopDelay.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }

            public double getRSense() {
                // Returns NaN, after logging, when the text is not a number. Callers must test
                // with Double.isNaN, since NaN compares unequal to everything.
                double mL = Double.NaN;
                try {
                    mL = Double.valueOf(jTFRSense.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }
            public void setRSense(double rSense) {
              // Six significant digits, so 0.001 shows as "0.00100000".
              jTFRSense.setText(String.format("%.6g",rSense));
            }
            public String getBoardID() {
              return jTFBoardID.getText();
            }

            public void setBoardID(String b) {
                jTFBoardID.setText(b);
            }

            protected JPanel makeCommandView() {
                JPanel row1Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                JPanel row2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                int tfWid = 90, tfHei = 20, comGap = 20;

                row1Panel.add(jLLoopCnt);
                jTFLoopCnt.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFLoopCnt.setText("1");
                row1Panel.add(jTFLoopCnt);
                row1Panel.add(Box.createHorizontalStrut(comGap));

                jLInstUpdate.setToolTipText("number of loops to update instrument once. 0: never update");
                row1Panel.add(jLInstUpdate);
                jTFInstUpdate.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFInstUpdate.setText("5");
                row1Panel.add(jTFInstUpdate);
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLMaxLoops);
                jTFMaxLoops.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFMaxLoops.setText("1500");
                row1Panel.add(jTFMaxLoops);
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLLoopDelay);
                jTFLoopDelay.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFLoopDelay.setText("0");
                row1Panel.add(jTFLoopDelay);

                jTFBoardID.setText("1");       //default board ID
                row2Panel.add(jLBoardID);
                    jTFBoardID.setPreferredSize(new Dimension(tfWid, tfHei));
                    row2Panel.add(jTFBoardID);
                row2Panel.add(Box.createHorizontalStrut(comGap));

                //
                // add Stretch Period parameter
                row1Panel.add(Box.createHorizontalStrut(comGap+30));


                // The combo starts on its first item, stretch mode, so the fields show the stretch
                // values unless the mode was set earlier.
                if ( getBMSWorkMode().equals(STR_STRETCH_MODE) ) {
                    jTFStretchPeriod.setText(backupStretchPeriod);
                } else {
                    jTFStretchPeriod.setText(backupNormalDelay);
                }
                row1Panel.add(jLStretchPeriod);
                jTFStretchPeriod.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row1Panel.add(jTFStretchPeriod);
                jTFStretchPeriod.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");
                // This sets the initial delay of every tooltip in the application, not just these
                // fields.
                javax.swing.ToolTipManager.sharedInstance().setInitialDelay(200);

                // add "Stretch A EN delay"
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLAfterEnDelay);
                if ( getBMSWorkMode().equals(STR_STRETCH_MODE) ) {
                    jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                } else {
                    jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                }

                jTFAfterEnDelay.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row1Panel.add(jTFAfterEnDelay);
                jTFAfterEnDelay.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");

                // Rsense
                jTFRSense.setText("0.001");
                row2Panel.add(jLRSense);
                jTFRSense.setPreferredSize(new Dimension(tfWid, tfHei));
                row2Panel.add(jTFRSense);
                row2Panel.add(jLRSenseUnit);
                row2Panel.add(Box.createHorizontalStrut(20));
                row2Panel.add(Box.createHorizontalStrut(comGap + 50));

                jBAbort.setForeground(Color.WHITE);
                jBAbort.setBackground(Color.BLUE);
                row2Panel.add(jBAbort);
                jBCloseFile.setForeground(Color.WHITE);
                jBCloseFile.setBackground(Color.BLUE);
                row2Panel.add(jBCloseFile);
                // Twice the gap of 20 plus 50, which is 140 px.
                row2Panel.add(Box.createHorizontalStrut((comGap + 50) << 1));
                jBReadAll.setForeground(Color.WHITE);
                jBReadAll.setBackground(Color.BLUE);
                row2Panel.add(jBReadAll);

                //
                // add work mode combo box
                //
                row2Panel.add(jCoBBMSWorkMode);

                //
                // add S[2:0] delay parameter
                //
                row2Panel.add(Box.createHorizontalStrut(comGap));
                row2Panel.add(jLBeforeS20Delay);
                if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                    jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                } else {
                    jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                }
                jTFBeforeS20Delay.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row2Panel.add(jTFBeforeS20Delay);
                jTFBeforeS20Delay.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");

                // Two rows and as many columns as needed, which with two children is one column.
                JPanel mPanel = new JPanel(new GridLayout(2, 0));
                mPanel.add(row1Panel);
                mPanel.add(row2Panel);
                mPanel.setPreferredSize(new Dimension(1500, 80));
                return mPanel;
            }

            protected JPanel makeFeatureView() {
                return null;
            }

            protected void readAllClicked(MouseEvent e) {
                // The monitors are created in MonitorControl.makeFeatureView after this control,
                // so either may still be null when the button is clicked.
                if ( teleMonitor!= null ) {
                    teleMonitor.readTeleCommandClicked();
                }
                if ( instMonitor != null ) {
                    instMonitor.readInstrumentClicked();
                }
            }

            protected void abortClicked(MouseEvent e) {
            }
            protected void closeFileClicked(MouseEvent e) {
            }

            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
                JPanel jp = makeCommandView();
                ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(jp);
                myPanel.init();
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);
                return myPanel;
            }

            public GeneralControl(String name) {
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;

                jBAbort.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        abortClicked(e);
                    }
                });
                jBCloseFile.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        closeFileClicked(e);
                    }
                });
                jBReadAll.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        readAllClicked(e);
                    }
                });

                //
                // Monitor control: BMS work mode
                //
                jCoBBMSWorkMode.addActionListener(evt -> {
            // A change of the combo both informs the enclosing MonitorControl and reloads the
            // three delay fields with the values saved for the new mode.
            if(evt.getSource() instanceof JComboBox jCob){
                        MonitorControl.this.setCtrlBMSWorkMode(jCob.getSelectedItem().toString());
                        setBMSWorkMode(jCob.getSelectedItem().toString());
                    }
                });

                //
                // add an event for entering stretchPeriod value
                //
                jTFStretchPeriod.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
              try{
                    // parseUnsignedInt rejects a minus sign and any spaces, which lands in the
                    // catch below. It does accept values up to 4294967295, and anything above
                    // 2147483647 wraps to a negative int, so "4294967295" becomes -1. The delay <
                    // 0 test catches that wrap.
                    int delay = (int)Integer.parseUnsignedInt(jTFStretchPeriod.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFStretchPeriod.setText(backupStretchPeriod);
                      } else {
                          jTFStretchPeriod.setText(backupNormalDelay);
                      }
                      return ;
                    } else {
                        // Only a value confirmed with Enter becomes the saved value, and only for
                        // the mode currently selected; the other mode's saved value is untouched.
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchPeriod = jTFStretchPeriod.getText();
                        } else {
                            backupNormalDelay = jTFStretchPeriod.getText();
                        }
                    }
              } catch(Exception e) {
                  JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                  if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                      jTFStretchPeriod.setText(backupStretchPeriod);
                  } else {
                      jTFStretchPeriod.setText(backupNormalDelay);
                  }
                  return ;
              }
                }
            });
                //
                // add an event for entering stretch A EN Delay
                //
                jTFAfterEnDelay.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
                  try{
                    // Same parse and range rule as the sampling delay: only 0 to 250 is kept, and
                    // a wrapped value such as "3000000000" turns negative and is refused.
                    int delay = (int)Integer.parseUnsignedInt(jTFAfterEnDelay.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                      } else {
                          jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                      }
                      return ;
                    } else {
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchAfterEnDelay = jTFAfterEnDelay.getText();
                        } else {
                            backupNormalAfterEnDelay = jTFAfterEnDelay.getText();
                        }
                    }
                  } catch(Exception e) {
                      JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                      } else {
                          jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                      }
                      return ;
                  }
                }
            });
                //
                // add an event for entering S[2:0] delay
                //
                jTFBeforeS20Delay.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
                  try{
                    // Same rule as the other two delays. Accepted text is saved exactly as typed,
                    // so "007" is stored and later shown as "007".
                    int delay = (int)Integer.parseUnsignedInt(jTFBeforeS20Delay.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                      } else {
                          jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                      }
                      return ;
                    } else {
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchBeforeS20Delay = jTFBeforeS20Delay.getText();
                        } else {
                            backupNormalBeforeS20Delay = jTFBeforeS20Delay.getText();
                        }
                    }
                  } catch(Exception e) {
                      JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                      } else {
                          jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                      }
                      return ;
                  }
                }
            });
            }
        }
        // TELEMETRY FEATURE
        //----------------------------------------------------------------------------------------------------------------------
        // EVAL MONITOR DEF
        //----------------------------------------------------------------------------------------------------------------------
        public EvalMonitor getEvalMonitor() {
            return teleMonitor;
        }
        // INSTRUMENT FEATURE
        //----------------------------------------------------------------------------------------------------------------------
        // INSTRUMENT MONITOR DEF
        //----------------------------------------------------------------------------------------------------------------------
        public InstMonitor getInstMonitor() {
            return instMonitor;
        }

        GeneralControl genCtrl = null;
        EvalMonitor teleMonitor = null;
        InstMonitor  instMonitor = null;
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightScrollPane= null;
        JScrollPane upperScrollPane = null;
        JPanel genCtrlPanel = null;
        JPanel instMonitorPanel   = null;
        JFrame instMonitorFrame   = null;
        JButton jBDefaultView = new JButton("Default View");

        /**
         * The default mode is pushed only once makeFeatureView has created genCtrl. Registering
         * uses getMyPanel, so newFeaturePanel must have run first.
         */
        public Object init(Object ob) {
            // set default BMS work mode for instance
            if(genCtrl != null)
            {
              genCtrl.setBMSWorkMode( BMS_Work_Mode );
            }
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
            return null;
        }

        /**
         * Resets the combo and the delay fields to the saved values for BMS_Work_Mode, dropping
         * any edit not confirmed with Enter.
         */
        public Object updateState(Object ob) {
            // update BMS work mode for device instance
            if(genCtrl != null)
            {
                genCtrl.setBMSWorkMode( BMS_Work_Mode );
            }
            return null;
        }

        /**
         * topCenterPanel stays empty and reserves 1500 x 120 to the left of the Default View
         * button.
         */
        protected JPanel makeCommandView() {
            JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            topCenterPanel.setPreferredSize(new Dimension(1500, 120));

            JPanel upperRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            upperRightPanel.add(jBDefaultView);

            JPanel topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(topCenterPanel,BorderLayout.WEST);
            topPanel.add(upperRightPanel,BorderLayout.EAST);
            return topPanel;
        }

        /**
         * The three child features are created once and reused, but the scroll and split panes are
         * rebuilt on every call. Wrapping a child panel in a new scroll pane moves it out of the
         * old one, since a Swing component has only one parent.
         */
        protected JPanel makeFeatureView() {
            if ( genCtrl == null ) {
                genCtrl = new GeneralControl(strMoniGenCtrl);
                genCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }
            if ( instMonitor == null ) {
                instMonitor = new InstMonitor(strInstMonitor, myEval.getGUIParameters(), true);
                instMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }
            if ( teleMonitor == null ) {
                teleMonitor = new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
                teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }

            instMonitorPanel = instMonitor.getMyPanel();
            leftScrollPane = new JScrollPane(instMonitorPanel);
            rightScrollPane= new JScrollPane(teleMonitor.getMyPanel());
            genCtrlPanel = genCtrl.getMyPanel();
            upperScrollPane = new JScrollPane(genCtrlPanel);
            hSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftScrollPane,rightScrollPane);
            // Pixel positions: 480 px for the instrument pane on the left and, below, 135 px for
            // the general control strip on top.
            hSplitPane.setDividerLocation(480);
            vSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,upperScrollPane,hSplitPane);
            vSplitPane.setDividerLocation(135);
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            jp.add(vSplitPane, BorderLayout.NORTH);
            return jp;
        }

        /**
         * The feature view, and with it the child features, is built and set as panel content
         * before the panel's init.
         */
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
            ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(makeFeatureView());
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand          readCommand = new ReadCommand();
    }
}
