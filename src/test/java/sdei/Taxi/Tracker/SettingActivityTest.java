/*
 * Walks the settings screen, reached through HomeActivity's menu, using HomeActivityTest's helpers
 * menu, open, text and started. The first test saves a tone, a frequency, auto-launch, the Waze
 * radio button and a per-stop amount. It reopens the screen to see them again, then checks the
 * effect of a boot broadcast and of Home's navigation button. The other tests cover the menu's way
 * to the driver profile, a sound picked from the device that plays on a trip offer, and a blank
 * amount read back as 0.0.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.HomeActivityTest.menu;
import static sdei.Taxi.Tracker.HomeActivityTest.open;
import static sdei.Taxi.Tracker.HomeActivityTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import sdei.Taxi.Tracker.Home.DriverProfile;
import sdei.Taxi.Tracker.Home.HomeActivity;
import sdei.Taxi.Tracker.Home.SettingActivity;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;

/**
 * The settings screen, opened from Home's menu: each choice is kept, shown again and used by the screens that read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void choicesAreKeptShownAgainAndUsed() throws Exception {
		HomeActivity home = HomeActivityTest.home();
		// Menu item 1 of Home leads to the settings screen.
		menu(home, 1);
		SettingActivity settings = open(home, SettingActivity.class);
		settings.findViewById(R.id.selected_notification_layout).performClick();
		// Item 1 of the sound dialog is tone1, as the hint here and the URI check below confirm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(settings.getString(R.string.tone1_selected_msg), text(settings, R.id.select_notification_hint));
		((SeekBar) settings.findViewById(R.id.sound_frequency)).setProgress(3);
		assertEquals("3", text(settings, R.id.current_frequency));
		// The click toggles the checkbox on; the assertion on the reopened screen shows it started
		// unchecked.
		settings.findViewById(R.id.auto_launch).performClick();
		settings.findViewById(R.id.rb_waze_nav).performClick();
		((EditText) settings.findViewById(R.id.amount_per_stop)).setText("2.5");
		// Saving finishes the screen, so it must be reopened from Home.
		settings.findViewById(R.id.im_setting_save_btn).performClick();
		assertTrue(settings.isFinishing());

		menu(home, 1);
		// Declared final because the boot check's lambda reads it.
		final SettingActivity again = open(home, SettingActivity.class);
		assertEquals(settings.getString(R.string.tone1_selected_msg), text(again, R.id.select_notification_hint));
		// The stored sound is a URI whose last segment is the resource id of R.raw.tone1.
		assertTrue(Util.getNotificationSoundURISetting(again).toString().endsWith("/" + R.raw.tone1));
		assertEquals("3", text(again, R.id.current_frequency));
		assertTrue(((CheckBox) again.findViewById(R.id.auto_launch)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_waze_nav)).isChecked());
		assertEquals("2.5", text(again, R.id.amount_per_stop));

		// at the next boot the auto-launch choice marks the first trip screen of the day
		again.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(again.getPackageName()));
		// The flag lives in the preferences file whose name is the string resource
		// taxitack_unique, and it is written asynchronously, so the check polls.
		assertTrue(AppHost.waitFor(() -> again.getSharedPreferences(again.getString(R.string.taxitack_unique),
				Context.MODE_PRIVATE).getBoolean("isTripFirstTime", false)));

		// the chosen navigation app is the one Home's navigation button opens
		menu(again, 0);
		HomeActivity back = open(again, HomeActivity.class);
		back.findViewById(R.id.home_gps_navigation_button).performClick();
		// The first ACTION_VIEW intent started after the click must use the "waze" scheme.
		assertEquals("waze", HomeActivityTest.started(back, i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().getScheme());
	}

	@Test
	public void menuOpensTheProfile() throws Exception {
		HomeActivity home = HomeActivityTest.home();
		menu(home, 1);
		SettingActivity settings = open(home, SettingActivity.class);
		// On the settings screen, menu item 1 opens DriverProfile.
		menu(settings, 1);
		DriverProfile profile = open(settings, DriverProfile.class);
		// trim lets the name view carry surrounding whitespace.
		assertEquals("Ann Moreau", text(profile, R.id.driver_profile_name).trim());
	}

	@Test
	public void soundChosenFromTheDeviceRingsForANewTrip() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI02");
		menu(sheet, 1);
		// This time Home is reached from the trip sheet's menu, so the login's background work
		// keeps running.
		HomeActivity home = open(sheet, HomeActivity.class);
		menu(home, 1);
		SettingActivity settings = open(home, SettingActivity.class);
		settings.findViewById(R.id.selected_notification_layout).performClick();
		// Item 3 of the sound dialog asks the device for a file instead of a bundled tone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// the device's file picker hands back the chosen sound
		Intent pick = HomeActivityTest.started(settings, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
		assertEquals("audio/*", pick.getType());
		Uri chosen = Uri.parse("content://media/external/audio/media/7");
		// Hands the screen a successful result carrying the chosen URI, as onActivityResult
		// receives it from the picker.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		assertEquals(settings.getString(R.string.user_tone_selected_msg), text(settings, R.id.select_notification_hint));

		// the trip sheet plays it when the back office offers a trip
		final DataSource sound = DataSource.toDataSource(settings, chosen);
		// Registers a duration of 1000 ms and no preparation delay for that source with the shadow
		// player.
		ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of each MediaPlayer the app creates, so the test can inspect what it
		// played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		BackOffice office = BackOffice.startShared();
		// Publishing a dispatched trip on the driver's channel triggers the new-trip sound.
		office.publish("lakeside_1", office.trip(office.dispatch("TAXI02", "pickup_address", "9 Canal St")).toString());
		assertTrue(AppHost.waitFor(() -> !players.isEmpty()));
		assertEquals(sound, players.get(0).getDataSource());
		// played through once (the frequency's default) and released
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void amountOfOnlySpacesIsSavedAsNone() throws Exception {
		HomeActivity home = HomeActivityTest.home();
		menu(home, 1);
		SettingActivity settings = open(home, SettingActivity.class);
		((EditText) settings.findViewById(R.id.amount_per_stop)).setText("  ");
		settings.findViewById(R.id.im_setting_save_btn).performClick();
		assertTrue(settings.isFinishing());
		menu(home, 1);
		// The blank amount reads back as "0.0" when the screen is reopened.
		assertEquals("0.0", text(open(home, SettingActivity.class), R.id.amount_per_stop));
	}
}
