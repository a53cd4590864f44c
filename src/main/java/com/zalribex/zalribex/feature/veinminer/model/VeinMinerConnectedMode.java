/*
 * Two connection choices, ANY and FACED, stored in VeinMinerPreferences.connectedMode.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerConnectedMode {
    ANY,
    FACED
}
