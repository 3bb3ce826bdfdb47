// Stand-in for MLSDev's RxImagePicker (not served): where the picture comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA, GALLERY
}
