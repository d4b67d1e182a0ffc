// Stand-in for the image picker's (com.esafirm.imagepicker) features.ReturnMode.
package com.esafirm.imagepicker.features

/** Whether the picker returns at once after a capture (ALL) or stays open (NONE). */
enum class ReturnMode {
    NONE, ALL
}
