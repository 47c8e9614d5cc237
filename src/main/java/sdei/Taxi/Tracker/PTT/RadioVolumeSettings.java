/*
 * Settings screen with two seek bars for speaker volume and microphone gain, kept in
 * RadioSettingsDetails and stored through Util. On creation it loads the stored values, replaces
 * missing or zero values with defaults, saves them back, and shows them on the bars. Each change
 * made by the user updates the label, the model and the stored preferences at once. The speaker
 * bar runs from 0 to 20 and its value is stored directly. The mic bar keeps the default range of 0
 * to 100 and is divided by 100.
 */
package sdei.Taxi.Tracker.PTT;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;
import sdei.Taxi.Tracker.util.Util;

public class RadioVolumeSettings extends Activity implements SeekBar.OnSeekBarChangeListener {
	TextView tspeaker_volume , tmic_gain;
	SeekBar speaker_volume , mic_gain;
	RadioSettingsDetails radio;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_radio_volume_settings);
		 
		
		
		 tspeaker_volume = (TextView)findViewById(R.id.radio_sound_volume_txt);
		 tmic_gain = (TextView)findViewById(R.id.radio_mic_gain_txt);
		 
		 speaker_volume = (SeekBar)findViewById(R.id.radio_sound_volume);
		 mic_gain = (SeekBar)findViewById(R.id.radio_mic_gain);
		 
		 speaker_volume.setOnSeekBarChangeListener(this);
		 mic_gain.setOnSeekBarChangeListener(this);
		 
		 // Set before the stored value is applied, so setProgress clamps the speaker level to 0 to
		 // 20.
		 speaker_volume.setMax(20);
		 radio = Util.loadRadioDetalsFromPreferences(this);
		 setDefaultVolumeLevel();
		 
		 // Saves the filled-in defaults right away, so later readers of the preferences see values
		 // that are not null.
		 Util.saveRadioDetailsInPreferneces(radio , this);
		 
		 
		 speaker_volume.setProgress(radio.getVOLUME_SPEAKER().intValue());
		 // Reverses the divide by 100 in onProgressChanged: a stored gain of 0.25 sets the bar to
		 // 25. These programmatic calls pass fromUser false, so they trigger no save.
		 mic_gain.setProgress((int) (radio.getVOLUME_MIC()*100));
		 
	}
	private void setDefaultVolumeLevel() {
		try {
			// A missing or zero mic gain becomes 0.01, so the mic bar starts at 1 and not 0.
			if(radio.getVOLUME_MIC()==null)
				radio.setVOLUME_MIC("0.01f");
			if(radio.getVOLUME_SPEAKER() ==null)
				radio.setVOLUME_SPEAKER("0.00f");
			if(radio.getVOLUME_MIC().floatValue() == 0f)
				radio.setVOLUME_MIC("0.01f");
			if(radio.getVOLUME_SPEAKER().equals("0.00") || radio.getVOLUME_SPEAKER().equals("0.0"))
				radio.setVOLUME_SPEAKER("0.00f");
	
		} catch (Exception e) {
			// Any failure leaves the remaining values unchanged and is only printed.
			e.printStackTrace();
		}
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Ignores changes made by setProgress in onCreate, so only user moves are saved.
		if(fromUser)
		{
			if(seekBar.getId()==R.id.radio_sound_volume)
			{
				tspeaker_volume.setText(getString(R.string.sound_volume)+" ("+(Util.scaleDecimal(progress+""))+"f)");
				radio.setVOLUME_SPEAKER(Util.scaleDecimal(progress+"")+"f");
			}	
			else if(seekBar.getId()==R.id.radio_mic_gain)
				{
				// Divides mic progress by 100 before formatting: progress 25 gives 0.25, which
				// Util.scaleDecimal formats before "f" is appended.
				tmic_gain.setText(getString(R.string.mic_gain)+" ("+Util.scaleDecimal((Float.parseFloat(progress+""))/100+"")+"f)");
				radio.setVOLUME_MIC(Util.scaleDecimal((Float.parseFloat(progress+""))/100+"")+"f");}
				// Runs after a change to either bar, so every user move is saved at once.
				Util.saveRadioDetailsInPreferneces(radio , this);
		}
	
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	

}
