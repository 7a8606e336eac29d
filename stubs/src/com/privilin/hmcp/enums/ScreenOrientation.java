// Stands in for the outside streaming SDK: the stream's orientation.
package com.privilin.hmcp.enums;

public enum ScreenOrientation {
    LANDSCAPE,
    PORTRAIT
}
