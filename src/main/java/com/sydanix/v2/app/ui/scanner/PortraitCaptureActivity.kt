/*
 * Declares a capture activity that inherits all scanning behaviour from CaptureActivity unchanged.
 */
package com.sydanix.v2.app.ui.scanner

import com.journeyapps.barcodescanner.CaptureActivity

class PortraitCaptureActivity : CaptureActivity()
