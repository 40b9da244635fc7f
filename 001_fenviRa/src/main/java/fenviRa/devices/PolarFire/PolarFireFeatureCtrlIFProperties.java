/*
 * Sets up feature-control properties with no features and four commands, and turns off grid
 * positions for both lists.
 */
package fenviRa.devices.PolarFire;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

class PolarFireFeatureCtrlIFProperties extends IFFeatureControl.FeatureProperties{
    final PolarFireFeatureCtrlIF owner;

    PolarFireFeatureCtrlIFProperties (final PolarFireFeatureCtrlIF owner){
        // The qualified super call binds this object to the given owner, because FeatureProperties
        // is an inner class of IFFeatureControl.
        owner.super();
        this.owner=owner;
        setFeatureNames(new String[]{});
        setCommandNames(new String[]{GUICommonStrings.PolarFire_SelectPort,GUICommonStrings.PolarFire_SWInfo,GUICommonStrings.RA6M3_FW_Update,owner.strAveEnable});
        setIsFeatureGridPosAvailable(false);
        setIsCommandGridPosAvailable(false);
    }
}
