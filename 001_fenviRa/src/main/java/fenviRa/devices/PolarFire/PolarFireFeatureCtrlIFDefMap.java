/*
 * Maps names to feature definitions and keeps a fixed reference to the feature-control object that
 * owns the map.
 */
package fenviRa.devices.PolarFire;

import fenviRa.devices.IFFeatureControl;

import java.util.HashMap;

class PolarFireFeatureCtrlIFDefMap extends HashMap<String, IFFeatureControl.IFFeatureDef>{
    final PolarFireFeatureCtrlIF owner;

    PolarFireFeatureCtrlIFDefMap (final PolarFireFeatureCtrlIF owner){
        super();
        this.owner=owner;
    }
}
