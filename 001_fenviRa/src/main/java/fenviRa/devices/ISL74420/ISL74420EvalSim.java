package fenviRa.devices.ISL74420;

import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

/**
 * Simulation for the ISL74420: its registers in memory, one buffer per I2C address. The eval
 * rebuilds the buffers when the address setting changes.
 */
public class ISL74420EvalSim extends DeviceEvalSim {
    public ISL74420EvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
        super(fCtrl, pCtrl, regCtrl, eval);
    }
}
