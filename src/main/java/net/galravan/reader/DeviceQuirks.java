/*
 * Derives per-device audio adjustments from the manufacturer and model strings, which are read
 * once when the class loads. The static initializer sets the alternate-record-source and
 * long-warm-up flags from fixed model lists. The two static methods work out a playback volume
 * offset and a timing-delay answer each time they are called. Every comparison ignores case, so
 * the upper-casing done at load time does not change which entries match.
 */
package net.galravan.reader;

import android.os.Build;

import java.util.Locale;

/**
 * DeviceQuirks centralises the per-manufacturer / per-model audio adjustments.
 * It detects the device manufacturer & model and exposes the volume offset,
 * the timing-delay check and the warm-up flags for known devices.
 */
final class DeviceQuirks extends DeviceProfileBase {
  /**
   * Upper-cased with an English locale, so the stored text does not depend on the device's default
   * locale.
   */
  private static final String manufacturer;
  private static final String model;
  static boolean useAltRecordSource = false;
  /**
   * When true, SwipeRecorder's warm-up reads and discards microphone input before it plays the
   * command.
   */
  static boolean useLongWarmup = false;

  static {
    String tmpDeviceManufacturer = Build.MANUFACTURER;
    manufacturer = tmpDeviceManufacturer.toUpperCase(Locale.ENGLISH);

    String tmpDeviceModel = Build.MODEL;
    model = tmpDeviceModel.toUpperCase(Locale.ENGLISH);

    // Checked without any adjustment being applied
    model.equalsIgnoreCase("ZTE N881E");

    // Any device whose manufacturer is HTC gets the alternate record source, and so does any of
    // the listed models.
    if (tmpDeviceManufacturer.equalsIgnoreCase("HTC") ||
        model.equalsIgnoreCase("ZTE-U V880") ||
        model.equalsIgnoreCase("GT-I9100G") ||
        model.equalsIgnoreCase("GT-I8268") ||
        model.equalsIgnoreCase("Lenovo A60") ||
        model.equalsIgnoreCase("Lenovo A288t") ||
        model.equalsIgnoreCase("ST25i") ||
        model.equalsIgnoreCase("HM NOTE 1TD"))
      useAltRecordSource = true;

    // Checked without any adjustment being applied
    if (model.equalsIgnoreCase("HTC One") ||
         model.equalsIgnoreCase("HTC One S") ||
         model.equalsIgnoreCase("HTC One X") ||
         model.equalsIgnoreCase("HTC Wildfire") ||
         model.equalsIgnoreCase("HTC T328w") ||
         model.equalsIgnoreCase("HTC T528w") ||
         model.equalsIgnoreCase("HTC S720t") ||
         model.equalsIgnoreCase("HTC Z560e") ||
         model.equalsIgnoreCase("HTC 603e") ||
         model.equalsIgnoreCase("HTC 802t") ||
         model.equalsIgnoreCase("HTC X920e") ||
         model.equalsIgnoreCase("HTC6435LVW") ||
         model.equalsIgnoreCase("GT-I9082i") ||
         model.equalsIgnoreCase("GT-I9128")) {
    }

    // The flags are set independently. An HTC Wildfire matches the HTC manufacturer test above and
    // this list too, so both flags become true.
    if (model.equalsIgnoreCase("HTC Wildfire") ||
        model.equalsIgnoreCase("TOOKY T85") ||
        model.equalsIgnoreCase("TOOKY T1982") ||
        model.equalsIgnoreCase("HYUNDAI H6") ||
        model.equalsIgnoreCase("Lenovo A360") ||
        model.equalsIgnoreCase("Lenovo A680") ||
        model.equalsIgnoreCase("Lenovo A690") ||
        model.equalsIgnoreCase("Lenovo S880") ||
        model.equalsIgnoreCase("HUAWEI C8800") ||
        model.equalsIgnoreCase("HUAWEI C8812") ||
        model.equalsIgnoreCase("P-02D") ||
        model.equalsIgnoreCase("P-07C") ||
        model.equalsIgnoreCase("ACER-A500")) // these models get a one-second warm-up before playback
      useLongWarmup = true;
  }

  /**
   * Returns an offset of zero or less, which SwipeRecorder adds to the music stream's maximum
   * volume. The manufacturer picks the branch and the model picks the value inside it. Anything
   * unmatched keeps 0, except an unlisted Motorola model. Example: manufacturer "motorola" with
   * model "MB525" yields -2, and an unlisted Motorola model yields -3.
   */
  static int getVolumeOffset() {
    int off = 0;
    if (manufacturer.equalsIgnoreCase("motorola") || manufacturer.equalsIgnoreCase("moto") || manufacturer.equalsIgnoreCase("mot"))
    {
      if (model.equalsIgnoreCase("MT620") || model.equalsIgnoreCase("MT680"))
        off = 0;
      else if(model.equalsIgnoreCase("Nexus 6"))
        off = 0;
      else if (model.equalsIgnoreCase("milestone") || model.equalsIgnoreCase("XT702"))
        off = -4;
      else if (model.equalsIgnoreCase("MB525") || model.equalsIgnoreCase("DROIDX"))
        off = -2;
      else if (model.equalsIgnoreCase("MT870") || model.equalsIgnoreCase("XT702"))
        off = -2;
      else
        off = -3;
    }
    else if (manufacturer.equalsIgnoreCase("samsung"))
    {	
      // The groups are tested in order, so a device matching several of them gets the first one's
      // smaller reduction: -1 before -2 before -3.
      if (samsungFlagA || samsungFlagB || samsungFlagC || samsungFlagD ||
          model.equalsIgnoreCase("GT-S7568") ||
          model.equalsIgnoreCase("SCH-R930") ||
          model.equalsIgnoreCase("GT-I9082i"))
        off = -1;
      else if (samsungFlagE ||
               model.equalsIgnoreCase("GT-I9103")  ||
               model.equalsIgnoreCase("SGH-T759") ||
               model.equalsIgnoreCase("GT-I9128"))
        off = -2;
      else if(model.equalsIgnoreCase("GT-S5570I") || timingFlag || model.equalsIgnoreCase("Galaxy Nexus"))
        off = -3;
    }
    else if (manufacturer.equalsIgnoreCase("HTC"))
    {
      if (model.equalsIgnoreCase("HTC One"))
        off = -2;
      else if (model.equalsIgnoreCase("HTC 603e") || model.equalsIgnoreCase("HTC 603e") || model.equalsIgnoreCase("HTC M8t"))
        off = -3;
    }
    else if (manufacturer.equalsIgnoreCase("Sony"))
    {
      if (model.equalsIgnoreCase("S36H"))
        off = -1;
    }
    else if (manufacturer.equalsIgnoreCase("Lenovo"))
    {
      if (model.equalsIgnoreCase("Lenovo A288t") || model.equalsIgnoreCase("Lenovo K900") || model.equalsIgnoreCase("Lenovo Idea TabA1020-T"))
        off = -3;
    }
	else
	{
		// These three models are checked before any manufacturer test in this branch, so they get
		// -2 whatever manufacturer they report. The per-manufacturer checks below run only when
		// none of the three matches.
		if (model.equalsIgnoreCase("T9200") || model.equalsIgnoreCase("U9200") || model.equalsIgnoreCase("U9500"))
        off = -2;
	 	else if (manufacturer.equalsIgnoreCase("MEIZU"))
        {
            if (model.equalsIgnoreCase("M355"))
                off = -8;
        }
        	else if (manufacturer.equalsIgnoreCase("XIAOMI"))
        {
            if (model.equalsIgnoreCase("HM NOTE 1TD"))
                off = -6;
        }
        	else if (manufacturer.equalsIgnoreCase("COOLPAD"))
        {
            if (model.equalsIgnoreCase("7260A") || model.equalsIgnoreCase("Coolpad 8297") || model.equalsIgnoreCase("Coolpad 9080W"))  
                off = -6;
        }
	 	else if (manufacturer.equalsIgnoreCase("HUAWEI"))
        {
            if (model.equalsIgnoreCase("HUAWEI T8950"))
                off = -6;
        }
        	else if (manufacturer.equalsIgnoreCase("ZTE") || manufacturer.equalsIgnoreCase("BRCM"))
        {
            if (model.equalsIgnoreCase("ZTE V768"))
                off = -1;
	    	else if (model.equalsIgnoreCase("X501_USA_Cricket"))
                off = -4;
         }
	}
    return off;
  }

  /**
   * Returns true for the listed models, or when timingFlag or samsungFlagA is set. SwipeRecorder
   * stores this answer as its legacy mode only when the caller passed false for legacy mode.
   */
  static boolean needsTimingDelay()
  {
    boolean needsDelay = false;

    if( model.equalsIgnoreCase("MB860") ||
        model.equalsIgnoreCase("MB855") ||
        model.equalsIgnoreCase("MT870") ||
        model.equalsIgnoreCase("DROID2") ||
        model.equalsIgnoreCase("ME722") ||
        model.equalsIgnoreCase("DROIDX") ||
        model.equalsIgnoreCase("DROID X2") ||
        model.equalsIgnoreCase("XT882") ||
        model.equalsIgnoreCase("U9200") ||
        model.equalsIgnoreCase("ST25i") ||
        model.equalsIgnoreCase("LT22i") ||
        model.equalsIgnoreCase("LG-LS970") ||
        timingFlag || samsungFlagA )
      needsDelay = true;

    return needsDelay;
  }
}
