package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	public ISL70009Eval myEval;

	Map<String, CommonDefs.PointDouble> voltage_pos_map = null;

	DiagramCommands diagramCommands = new DiagramCommands();

	public static String strMonitorCtrl = "Monitor Control";

	protected void drawWidgets(Graphics2D g, Image rm) {

		// Each widget receives the image size first, and its position is its start ratio times
		// that size.
		diagramCommands.startDemo.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.startDemo.drawWidget((int) (rm.getWidth(null) * diagramCommands.startDemo.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.startDemo.getYStartRatio()), g);

		diagramCommands.isl70009En.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.isl70009En.drawWidget((int) (rm.getWidth(null) * diagramCommands.isl70009En.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.isl70009En.getYStartRatio()), g);

		diagramCommands.isl70009Pg.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.isl70009Pg.drawWidget((int) (rm.getWidth(null) * diagramCommands.isl70009Pg.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.isl70009Pg.getYStartRatio()), g);
	
	}

	@Override
	public Image processBlockDiagramImage(String fileName) {

		Image rm = null;
		try {
			// ImageIO.read returns null for a format it cannot decode. The following getGraphics
			// call then throws, and null is returned.
			rm = ImageIO.read(new File(fileName));
			
			Graphics2D g = (Graphics2D) rm.getGraphics();
			g.setFont(new Font("Arial", Font.BOLD, 32));
			g.setColor(Color.RED);
			IFFeatureDef moniCtrl = null;
			
			// Values are drawn onto the diagram only in the phase1 system configuration.
			if (((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase1) 
            {
		
				MonitorControl dm = (MonitorControl) Feature_Map.get(strMonitorCtrl);
				if( dm != null )
				{
					
					if ((voltage_pos_map != null) && (!voltage_pos_map.isEmpty())) 
					{
						for (String pName : voltage_pos_map.keySet()) 
						{
							// A parameter with no display entry is drawn as "NA" followed by a
							// space, because the empty unit falls through to the last branch.
							String txt = "NA";
							String uv = "";
								
							IFParameterDef dPara = dm.getDisplayParameter(pName);
							if( dPara != null  )
							{
									// A value that is not a Double throws here, which aborts the
									// remaining labels. The image drawn so far is still returned.
									double dv  = (double)dPara.getValue();	
									txt = String.format("%.3f", dv);
									uv = dPara.getUnit();
							}

							// Append a short unit suffix to the displayed value
									if( uv.equals( Enums.eUnitVolt.mVolts.toString() ) ) 
									{
										txt += " mV";
								} else if (uv.equals(Enums.eUnitVolt.Volts.toString())) {
										txt += " V";
								} else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
										txt += " A";
								} else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
										txt += " A";
								} else if (uv.equals(Enums.eUnitTemp.deg_C.toString())) {
										txt += " C";
								} else {
										txt += " " + uv;
								}

								// Map positions are fractions of the image size. For example, x =
								// 0.25 on a 1200 px wide image gives 300.
								int x = (int) (rm.getWidth(null) * voltage_pos_map.get(pName).x);
								int y = (int) (rm.getHeight(null) * voltage_pos_map.get(pName).y);
								g.drawString(txt, x, y);
							}
						}
					}
			} else {
				
				MonitorCtrlMonitor monitor = (MonitorCtrlMonitor) Feature_Map.get(strMonitorCtrl);
				
			}
		} catch (Exception e) {
			Util.errMsg("Failed in openning block diagram!\n");
		}
		// Null when the file could not be read, otherwise the image with whatever was drawn before
		// any failure.
		return rm;
	}

		
BinaryInput binaryInput = null;

public JPanel getBinaryInputPanel() {
	// Rebuilds the panel on every call, so it reflects the current register. Returns null when no
	// BinaryInput exists.
	if( binaryInput != null )	
	{
		binaryInput.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI() );
		return binaryInput.getMyPanel();
	}
	return null;
}



public class BinaryInput extends IFFeatureDef {

	int bitLen = 16;
	String STR_REG_VALUE ="Reg Val (Hex)"; 
	String STR_READ_BUTT = "Read"; 
	String STR_WRT_BUTT = "Write"; 
	String STR_REG_ADDR = "Reg Addr ";
	String STR_REG_VALUE_TF = "Value Input"; 
	String STR_REG_ADDR_COB = "Addr Input"; 

	String regAddrList[] = null;
	String currRegIF = null;
	Register currRegister = null;
	Long currRegValue = null;

	
	@Override
	public Object updateParameters() {
		return null;		
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void readRegister()
	{
		try 
		{
			Long idx = (Long) ((ValueComboBox)parameter_map.get(STR_REG_ADDR_COB)).read_parameter(null);
			Object vo[] =  parameter_map.get(STR_REG_ADDR_COB).getValueOptions();
			if( idx >= 0 && idx < vo.length )
			{
				if( vo[idx.intValue()] instanceof String )
				{
					String rName = (String)vo[idx.intValue()];

					// The device key is "PMBus:Commands:" plus the name selected in the register
					// panel. The read uses the stored register's address, bit offset 0 and its
					// full width in bits.
					Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().jCobDevName.getSelectedItem().toString()).getRegAccess()
					              .read_register_by_address(currRegister.getAddress(),0,currRegister.getValueWidthInBytes()*8, currRegister.getValueWidthInBytes() );

					// A null read leaves the text field unchanged.
					if( rv != null )
					{
						((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(rv, null);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing register or device, is only reported and the panel
			// stays as it is.
			Util.errMsg("Failed in readRegister! Error: " + e.toString() + "\n");
		}
	
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void writeRegister()
	{
		try 
		{
			Long idx = (Long) ((ValueComboBox)parameter_map.get(STR_REG_ADDR_COB)).read_parameter(null);
			Object vo[] =  parameter_map.get(STR_REG_ADDR_COB).getValueOptions();
			if( idx >= 0 && idx < vo.length )
			{
				if( vo[idx.intValue()] instanceof String )
				{
					String rName = (String)vo[idx.intValue()];
					Long va = (Long) ((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).read_parameter(null);
					// Nothing is written when the text field yields no value.
					if( va != null )
					{
						myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().jCobDevName.getSelectedItem().toString()).getRegAccess()
				              .write_register_by_address(currRegister.getAddress(), va,0,currRegister.getValueWidthInBytes()*8,currRegister.getValueWidthInBytes() );
					}
				}
			}
		} catch (Exception e) {
			Util.errMsg("Failed in writeRegister! Error: " + e.toString() + "\n");
		}
	
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void valueComboBoxActionPerformed(ActionEvent e) {

		// Falls back to the register panel's current interface until one has been set.
		String regIFName = (currRegIF == null ) ? myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().getCurrInterface() : currRegIF;
		IFRegisterControl.IFDeviceDef regIFDev = myEval.getRegisterControlIF().getIFDevice(regIFName);

		if( e.getSource() instanceof JComboBox )
	 	{

			JComboBox comB = (JComboBox)(e.getSource());
			String cName = comB.getSelectedItem().toString();

			if( regIFDev != null && cName != null )
			{

				Register reg = (Register)regIFDev.getCommandList().get(cName);		
				Long lVal = (Long)regIFDev.getRegAccess().read_register_single(cName);
				if( reg != null && binaryInput != null )
				{
					// The register and its freshly read value must be stored before
					// newFeaturePanel, because makeFeatureView builds the bits from currRegister
					// and currRegValue.
					updateRegister(currRegIF, reg, lVal);
				
					newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI() );
					JPanel bpe = getMyPanel();
					if( bpe != null )	
					{
						myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().setRegMapPanel( bpe );
						myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().displayCommandDes(reg);
					}
				}
			}
		}
	}

	public void setRegIF(String iF) {
		currRegIF = iF;
	}

	public void updateRegister(String interF,Register reg, Long regValue) {
		currRegIF = interF;
		currRegister = reg;
		currRegValue = regValue;
	}

	
	
	public void updateRegField() {
		 Long v = 0L;
		 // Builds the value MSB first from the bit buttons. For example, b3..b0 = 1,0,1,1 gives
		 // 0b1011 = 11. A disabled button is grey, so it never equals on_color and always adds 0.
		 for(int ii = bitLen-1; ii >= 0; ii-- ) 
		 {
			String bName = "b" + Integer.toString(ii);
			boolean b = ((SelectButton) parameter_map.get(bName)).getState();		 
			v = (v << 1) | (b?1:0);
		 }
		 ((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(v, null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JPanel makeFeatureView() {

		int xPos;
		int yPos;

		String regIFName = (currRegIF == null ) ? myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().getCurrInterface() : currRegIF;
		IFRegisterControl.IFDeviceDef regIFDev = myEval.getRegisterControlIF().getIFDevice(regIFName);
		if( regIFDev == null )return null;
		
		regAddrList = regIFDev.getCommandNames();

		// No view is built unless a current register is set and its name appears in the device's
		// command list.
		if( regAddrList == null || regAddrList.length <= 0 || currRegister == null || Util.findStringInArray(currRegister.getName(),regAddrList) < 0)return null;
				
		// Overrides the default of 16, so the bit count follows the register width. For example, 2
		// bytes gives 16 bit buttons.
		bitLen = currRegister.getValueWidthInBytes()*8;
		
		int bitStart = currRegister.getBitLoc();
		int bitEnd = currRegister.getBitLoc() + currRegister.getBitLen();

		// For example, address 33 gives the label "Reg Addr (0x21)".
		String STR_REG_ADDR_ext = STR_REG_ADDR + "(0x" + Integer.toHexString( currRegister.getAddress() ) + ")";
									
				
		// Initiate list of parameters required by the "Configuration panel"
		int order_idx = 0;
		// Sized exactly: bitLen header labels, three more header items, bitLen bit buttons and
		// three bottom items give 2*bitLen+6, so order_idx ends equal to the length and the full
		// array is normally passed on.
		String[] orderedParaList = new String[bitLen*2 + 6];			
		parameter_map = new HashMap<String, IFParameterDef>();
		int paneId = 0;
		
		// Add configuration setting 
		JPanel jpanel = null;
		
		// Add a new JPanel to store all configuration settings
		this.resetSubPaneList();
		jpanel = new JPanel();
		jpanel.setLayout(new GridBagLayout());
		this.addSubPaneList(jpanel); 
					
		xPos = 0;
		for(int ii = bitLen-1; ii >= 0; ii-- ) 
		{
			String bName = "b" + Integer.toString(ii);			
			parameter_map.put("jL" + bName, new LabelText("jL" + bName, bName, Color.BLACK, Color.yellow));
			parameter_map.get("jL" + bName).setGridPosition(xPos, 0);
			orderedParaList[order_idx++] = "jL" + bName;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
			
		}

		parameter_map.put(STR_REG_VALUE, new LabelText(STR_REG_VALUE, STR_REG_VALUE, Color.BLACK, Color.yellow));
		parameter_map.get(STR_REG_VALUE).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_REG_VALUE;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
	 	
	 	parameter_map.put(STR_REG_ADDR_ext, new LabelText(STR_REG_ADDR_ext, STR_REG_ADDR_ext, Color.BLACK, Color.yellow));
		parameter_map.get(STR_REG_ADDR_ext).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_REG_ADDR_ext;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		

	 	parameter_map.put(STR_READ_BUTT, new CommandButton(STR_READ_BUTT, STR_READ_BUTT, Color.BLACK, Color.yellow));
		parameter_map.get(STR_READ_BUTT).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_READ_BUTT;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;

		int val = (currRegValue == null) ? 0: (int)(long)currRegValue;
		xPos = 0;
		// The bit row and the bottom controls sit one read-button height below the header row.
		yPos = parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;
		for(int ii = bitLen-1; ii >= 0; ii-- ) 
		{
			String bName = "b" + Integer.toString(ii);
			parameter_map.put(bName, new SelectButton(bName, bName, Color.green, Color.yellow));
			((SelectButton) parameter_map.get(bName)).setState( ((val >> ii) & 1) == 1 );
			// Only bits in [bitLoc, bitLoc+bitLen) stay editable. For example, bitLoc 4 and bitLen
			// 3 leave b4..b6 active, and a read-only register disables every bit.
			if( (currRegister.getType() == Register.Register_Type.RO) || ( ii < bitStart ) || ( ii >= bitEnd ) )
			{
				((SelectButton) parameter_map.get(bName)).setDisable();
			}
			parameter_map.get(bName).setGridPosition(xPos, yPos);
			orderedParaList[order_idx++] = bName;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			xPos = (int)(xPos + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().getWidth());
		}

		parameter_map.put(STR_REG_VALUE_TF, new TextFieldConfig(STR_REG_VALUE_TF, STR_REG_VALUE_TF,Color.BLACK, Color.yellow));
		((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(currRegValue,null);
		if( currRegister.getType() == Register.Register_Type.RO )
		{
			((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).setDisable();
		}
		parameter_map.get(STR_REG_VALUE_TF).setGridPosition(xPos, yPos);
		orderedParaList[order_idx++] = STR_REG_VALUE_TF;
		parameter_map.get(orderedParaList[order_idx -1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;

	 	parameter_map.put(STR_REG_ADDR_COB, new ValueComboBox(STR_REG_ADDR_COB, STR_REG_ADDR_COB, Color.BLACK, Color.yellow,currRegister.getName(),regAddrList));
		parameter_map.get(STR_REG_ADDR_COB).setGridPosition(xPos, yPos);
		orderedParaList[order_idx++] = STR_REG_ADDR_COB;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
		
	 	parameter_map.put(STR_WRT_BUTT, new CommandButton(STR_WRT_BUTT, STR_WRT_BUTT, Color.BLACK, Color.yellow));
		parameter_map.get(STR_WRT_BUTT).setGridPosition(xPos, yPos);
		if( currRegister.getType() == Register.Register_Type.RO )
		{
			((CommandButton)parameter_map.get(STR_WRT_BUTT)).setDisable();
		}

		orderedParaList[order_idx++] = STR_WRT_BUTT;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
			
		// Trims the array when fewer entries were filled than allocated.
		if( order_idx < orderedParaList.length )
		{

			String oList[] = new String[order_idx];
			System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
			setOrderedParaList(oList);
		}else{
			setOrderedParaList(orderedParaList);
		}

		if( myPanel != null )
		{
			return (( ISL70009FeaturePanel) myPanel).makeDefaultFeatureView();
		}else {
			return null;
		}
	} 

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
		// myPanel must exist before makeFeatureView runs, since that method returns null when
		// myPanel is null.
		myPanel = new ISL70009FeaturePanel(iRad,this);	
		
		((ISL70009FeaturePanel) myPanel).setInPFeature(makeFeatureView());
		myPanel.init();
		
        myPanel.jBFeatureSelectAll.setVisible(false);
        myPanel.jBFeatureDeselectAll.setVisible(false);
		
		return myPanel;
	}
	
	class LabelText extends IFParameterDef {
		
		@Override
		public Object read_parameter(String unit) {
			return null;
		}

		@Override
		public int write_parameter(Object val, String unit) {

			// Labels hold no value, so writing is always refused.
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}

		@Override
		public void regOKActionPerformed() {
			
		}

		@Override
		public void command_read_all() {
			
		}
		
	    public LabelText(String name, String displayName, Color foreColor, Color bgColor) {

	        parameter_name = name;
   	        display_name = displayName;
   	        int offsetY=0;
   	        
		    String aName = GUICommonStrings.Feature_Command_Read;
		    GUIAtom ga = null;
		    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
		    ga.offsetX_in_grids = 0;
		    ga.offsetY_in_grids = offsetY;
		    ga.height_in_grids = 1;
		    ga.width_in_grids = 1; 
		    // "Val" is tested before "Addr", so the value label gets 80 px, the address label 200
		    // px, and the bit headers 20 px.
		    if( parameter_name.contains("Val") ) {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(80,20));
		    }		    			    
		    else if( parameter_name.contains("Addr") ) {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(200,20));
		    }
		    else
		    {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(20,20));
		    }

			atom_list.add(ga);
	    }
	}
	

	class SelectButton extends IFParameterDef {
    

		public Object CheckActionPerformed( Object o ) {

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
			
		}

		@Override
		public void command_read_all() {
			
		}
		
		public void setDisable() {
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				if( jb != null )
				{
					jb.setBackground(disable_color);
					jb.setEnabled(false);		
				}
			}
		}


		public void setState(boolean bo) {
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				// Grey marks a disabled bit, so its colour and text are left unchanged and it
				// keeps reading as 0.
				if( jb != null && jb.getBackground() != disable_color)
				{
					if( bo ) {
						 jb.setBackground(on_color);
						 jb.setText("1");
					}
					else{
						 jb.setBackground(off_color);
						 jb.setText("0");
					}
				}	
			}
		}


		public Boolean getState() {
			Boolean bo = null;
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				if( jb != null )
				{
					// The button's on/off state lives only in its background colour. A disabled
					// (grey) button therefore reads as false.
					bo = jb.getBackground().equals(on_color);		
				}
			}
			return bo;
		}

		
	   Color on_color = Color.RED;
	   Color off_color = Color.GREEN;
	   Color disable_color = Color.LIGHT_GRAY;
	   /**
	    * The passed colours replace the field defaults, and every button starts in the off state.
	    */
	   public SelectButton(String name, String displayName, Color onColor, Color offColor) {

	        parameter_name = name;
   	        display_name = displayName;
   	        on_color = onColor;
   	        off_color = offColor;
   	        
		    GUIAtom ga = null;
		    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
		    ga.offsetX_in_grids = 0;
		    ga.offsetY_in_grids = 0;
		    ga.height_in_grids = 1;
		    ga.width_in_grids = 1; 
		    ((JButton)ga.atom_widget).setPreferredSize(new Dimension(20,20));
		    ((JButton)ga.atom_widget).setForeground(Color.BLACK);
		    ((JButton)ga.atom_widget).setBackground(off_color);
	    		    
			atom_list.add(ga);
			setState(false);
			JButton sButton = (JButton)atom_list.get(0).atom_widget;
			sButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Toggles the bit and then rewrites the hex text field from all bit buttons.
					setState( ! sButton.getBackground().equals(on_color) );
					updateRegField();
				}
			});
	    }
	}
	
}



	
}
