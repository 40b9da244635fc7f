/*
 * Keeps, per device name, the feature, register and pin control interfaces that the GUI panels
 * look up. Each inner class fills its own map through its subscribe method, which asks the
 * enclosing object for an eval from the navigator's global settings; later lookups by device name
 * only read that map. The three maps are independent, so a device can be available for one kind of
 * control and missing from another.
 */
package fenviRa.GUI;

import fenviRa.devices.DeviceEval;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the control interfaces of each connected device, keyed by device name: feature
 * control for the block diagram, register control for the register panel and pin control for the
 * pin panel. The subscribe methods take the interfaces from the eval subscribed in the global
 * settings.
 */
public class DeviceGUIControl {

    /**
     * With this left null, getSubscribedEval returns null and every subscribe method stores
     * nothing.
     */
    protected NavigatorGUI iRADFrame = null;

    protected FeatureControl featureControl = new FeatureControl();
    protected RegisterControl registerControl = new RegisterControl();
    protected PinControl pinControl = new PinControl();

    public FeatureControl getFeatureControl() {
        return featureControl;
    }

    public RegisterControl getRegisterControl() {
        return registerControl;
    }

    public PinControl getPinControl() {
        return pinControl;
    }

    /**
     * The eval registered under pName, or the active eval when none is; null without global
     * settings.
     */
    protected DeviceEval getSubscribedEval(String pName) {
        GlobalSettings gS = (iRADFrame == null) ? null : iRADFrame.getGlobalSettings();
        if (gS == null) {
            return null;
        }
        DeviceEval eval = null;
        // getEval is consulted only when the settings carry a supported eval map; otherwise the
        // active eval is used directly.
        if (gS.supportedEvalMap != null) {
            eval = gS.getEval(pName);
        }
        // The fallback means an unknown pName still subscribes the active eval, stored under that
        // eval's own device name.
        return (eval != null) ? eval : gS.getActiveEval();
    }

    /**
     * Inner, not static, so each instance reaches the enclosing getSubscribedEval and its frame.
     */
    public class FeatureControl {
        protected Map<String, IFFeatureControl> featureControlMap = new HashMap<>();

        /**
         * Stores the eval's feature control under the eval's device name; an eval without one
         * stores nothing.
         */
        public void subscribeFeatureControl(String pName) {
            DeviceEval eval = getSubscribedEval(pName);
            if (eval != null && eval.getFeatureControlIF() != null) {
                // The key is the eval's device name, not pName, so later lookups must use that
                // name; subscribing the same device again replaces the stored interface.
                featureControlMap.put(eval.getDeviceName(), eval.getFeatureControlIF());
            }
        }

        public boolean isDeviceAvailable(String devName) {
            // Because subscribe never stores null, this is true exactly when the device was
            // subscribed with a feature control.
            return featureControlMap.get(devName) != null;
        }

        public IFFeatureControl getFeatureControlIF(String devName) {
            return featureControlMap.get(devName);
        }

        public IFFeatureControl.FeatureProperties getFeatureControlProperties(String devName) {
            IFFeatureControl fc = featureControlMap.get(devName);
            // A device never subscribed yields null here rather than an exception.
            return (fc == null) ? null : fc.getFeatureControlProperties();
        }
    }

    public class RegisterControl {
        protected Map<String, IFRegisterControl> registerControlMap = new HashMap<>();

        public void subscribeRegisterControl(String pName) {
            DeviceEval eval = getSubscribedEval(pName);
            if (eval != null && eval.getRegisterControlIF() != null) {
                // As with features, the map key comes from the eval, and a repeat subscription
                // overwrites.
                registerControlMap.put(eval.getDeviceName(), eval.getRegisterControlIF());
            }
        }

        public boolean isDeviceAvailable(String devName) {
            return registerControlMap.get(devName) != null;
        }

        public IFRegisterControl getRegisterControlIF(String devName) {
            return registerControlMap.get(devName);
        }

        public IFRegisterControl.DeviceRegProperties getRegisterControlProperties(String devName) {
            IFRegisterControl rc = registerControlMap.get(devName);
            return (rc == null) ? null : rc.getRegisterControlProperties();
        }
    }

    public class PinControl {
        protected Map<String, IFPinControl> pinControlMap = new HashMap<>();

        public void subscribePinControl(String pName) {
            DeviceEval eval = getSubscribedEval(pName);
            if (eval != null && eval.getPinControlIF() != null) {
                pinControlMap.put(eval.getDeviceName(), eval.getPinControlIF());
            }
        }

        public boolean isDeviceAvailable(String devName) {
            return pinControlMap.get(devName) != null;
        }

        public IFPinControl getPinControlIF(String devName) {
            return pinControlMap.get(devName);
        }

        public IFPinControl.DevicePinProperties getPinControlProperties(String devName) {
            IFPinControl pc = pinControlMap.get(devName);
            return (pc == null) ? null : pc.getPinControlProperties();
        }
    }

    /**
     * Only stores the frame; all three maps start empty until a subscribe call.
     */
    public DeviceGUIControl(NavigatorGUI iRad) {
        iRADFrame = iRad;
    }
}
