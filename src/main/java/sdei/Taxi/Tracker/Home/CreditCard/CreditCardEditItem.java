/*
 * Edits one credit-card cart item taken from the profile: name, amount, quantity, description, and
 * the taxable and save-to-inventory flags. onCreate copies the item's values into the fields. The
 * two toggles write to the item object as soon as they are tapped, but only Done copies the text
 * fields and the counter back and hands the item to mProfile.UpdateCreditCardValue. Cancel closes
 * the screen without that update. A dialog opened from onItemImageClick gets a picture from the
 * camera or the gallery. onActivityResult turns the result into a PNG, stores it as Base64 in the
 * static _UserImageBytes and shows a 100x100 preview.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.CreditCardCartItem;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CreditCardEditItem extends Activity implements View.OnClickListener {
	public static final String TAG = CreditCardEditItem.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_EDIT_ITEM_ACTIVITY;

	EditText mItemName;
	EditText mItemAmount;
	EditText mNoOfItem;
	EditText mItemDescription;
	TextView mInvetoryName;
	TextView mTaxName;
	TextView mTaxable;
	TextView mInventory;
	Button mPlusButton;
	Button mMinusButton;
	Button mCancel;
	Button mDone;
	InputMethodManager imm;
	private TaxiTrackerProfile mProfile;
	/**
	 * The item being edited, shared with the profile. Toggle taps change it right away, before
	 * Done is pressed.
	 */
	private CreditCardCartItem mcreditCardItem;
	/**
	 * Quantity counter driven only by the plus and minus buttons. Done stores this value, not the
	 * text typed into mNoOfItem.
	 */
	private int mNoOfItemValue;
	private Dialog ItempicModeDialog;
	private static final int CAMERA_REQUEST = 1888;
	ImageView ItemImage;
	/**
	 * Static, so the last encoded picture outlives this activity instance and is visible to any
	 * code that reads the class field.
	 */
	public static String _UserImageBytes;
	private Bitmap userImageBackground;
	private BluetoothAdapter mBluetoothAdapter;

	@Override
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);

	}
	@Override
	protected void onStart() {
		super.onStart();
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(this, 
						getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_), mBluetoothAdapter);
			}
			if (Util.isRoutingHeadset(this)) {
				Log.e("", "Speaker off");
			} else {
				Log.e("", "Speaker on");

				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				Util.routeToSpeaker(mAudioManager);
				
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips requestWindowFeature when the decor already exists, as it does when onNewIntent
		// reruns onCreate, because the feature can only be requested before the content is set.
		if (getWindow().peekDecorView() == null) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the titlebar
		}
		setContentView(R.layout.activity_credit_card_edit_item);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mItemName = (EditText) this.findViewById(R.id.editText_item);
		mItemAmount = (EditText) this.findViewById(R.id.editText_amount);
		mNoOfItem = (EditText) this.findViewById(R.id.editText_increment);
		mItemDescription = (EditText) this
				.findViewById(R.id.editText_description);
		mTaxable = (TextView) this.findViewById(R.id.toggleButton_switch);
		mInventory = (TextView) this.findViewById(R.id.ToggleButton01);
		mPlusButton = (Button) this.findViewById(R.id.button_plus);
		mMinusButton = (Button) this.findViewById(R.id.button_minus);
		mCancel = (Button) this.findViewById(R.id.creditcard_edit_item_cancel);
		mDone = (Button) this.findViewById(R.id.creditcard_edit_item_done);
		ItemImage = (ImageView) this.findViewById(R.id.imageView_Pic);
		mTaxName = (TextView) this.findViewById(R.id.textView1);
		mPlusButton.setOnClickListener(this);
		mMinusButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mDone.setOnClickListener(this);
		mTaxable.setOnClickListener(this);
		mInventory.setOnClickListener(this);

		mProfile = TaxiTrackerProfile.getInstance();
		mcreditCardItem = mProfile.getCreditCardItem();
		mNoOfItemValue = mcreditCardItem.getNoOfItems();
		mItemName.setText(mcreditCardItem.getITEM_NAME());
		// The amount is shown without "$", for example "$4.50" shows as "4.50". Done writes the
		// field text back without adding "$" again.
		mItemAmount.setText(mcreditCardItem.getITEM_AMOUNT().replace("$", ""));
		mNoOfItem.setText(mNoOfItemValue + "");
		mTaxName.setText(mProfile.getTransactionSetting().Tax);

		// Draws each toggle's on or off background from the item's current flags. updateButton
		// picks the control by view id.
		updateButton(mTaxable.getId(), mcreditCardItem.isTaxable());
		updateButton(mInventory.getId(), mcreditCardItem.isSavetoInventory());
		mItemDescription.setText(mcreditCardItem.getDESCRIPTION());

	}

	/**
	 * Opens a cancelable picker dialog. Camera starts a capture with CAMERA_REQUEST (1888), and
	 * Gallery starts a content chooser with request code 1. Both results arrive in
	 * onActivityResult.
	 */
	public void onItemImageClick(View view) {
		ItempicModeDialog = new Dialog(this);
		ItempicModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ItempicModeDialog.setContentView(R.layout.activity_set_image);
		ItempicModeDialog.setCancelable(true);
		ItempicModeDialog.show();

		TextView GallaryTextView = (TextView) ItempicModeDialog
				.findViewById(R.id.gallery);

		TextView CameraTextView = (TextView) ItempicModeDialog
				.findViewById(R.id.Camera);
		Button Cancel = (Button) ItempicModeDialog
				.findViewById(R.id.creditcard_setImage_Cancel);
		Cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ItempicModeDialog.dismiss();
			}
		});
		
	
		CameraTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);

			}
		});
		GallaryTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,
						"Select Picture"), 1);

			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera path: the bitmap comes from the result's "data" extra and is scaled to 100x100
		// before encoding, so the stored bytes and the preview are the same 100x100 image. PNG is
		// lossless, so the quality argument of 50 has no effect.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			photo = Bitmap.createScaledBitmap(photo, 100, 100, true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 50, stream);
			byte[] byteArray = stream.toByteArray();
			_UserImageBytes = Base64.encodeToString(byteArray, Base64.NO_WRAP);
			ItemImage.setImageBitmap(photo);
			if (ItempicModeDialog != null) {
				ItempicModeDialog.dismiss();
			}

		}

		// Gallery path: it returns early without changing the image when the URI resolves to no
		// file path or when decoding yields no bitmap. The two request codes differ, so at most
		// one branch runs per result.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Log.e("", "in gallery condition");
			Uri selectedImageUri = data.getData();
			String selectedImagePath = getPath(selectedImageUri);
			if (selectedImagePath == null) {
				return;
			}

			userImageBackground = Util.decodePhoto12(
					selectedImagePath, 200, 200);
			if (userImageBackground == null) {
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			userImageBackground.compress(Bitmap.CompressFormat.PNG, 50, stream);
			byte[] byteArray = stream.toByteArray();
			// Here the bitmap is encoded before scaling, so the stored bytes hold the decoded
			// image while only the preview is reduced to 100x100.
			_UserImageBytes = Base64.encodeToString(byteArray, Base64.NO_WRAP);

			userImageBackground = Bitmap.createScaledBitmap(userImageBackground,
					100, 100, true);
			ItemImage.setImageBitmap(userImageBackground);
			if (ItempicModeDialog != null) {
				ItempicModeDialog.dismiss();
			}
		}
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column, reading the first
	 * row. Returns null when the query gives no cursor or no row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				return cursor.getString(column_index);
			}
		}
		return null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creditcard_edit_item_cancel:
			imm.hideSoftInputFromWindow(mItemName.getApplicationWindowToken(),
					0);
			finish();
			break;
		// Done copies the name, the amount (into both the amount and the total amount), the
		// description and the counter into the item, then passes the item to the profile before
		// finishing.
		case R.id.creditcard_edit_item_done:
			imm.hideSoftInputFromWindow(mItemName.getApplicationWindowToken(),
					0);
			mcreditCardItem.setITEM_NAME(mItemName.getText().toString());

			mcreditCardItem.setITEM_AMOUNT(mItemAmount.getText().toString());
			mcreditCardItem.setITEM_TOTALAMOUNT(mItemAmount.getText()
					.toString());

			mcreditCardItem.setDESCRIPTION(mItemDescription.getText()
					.toString());
			mcreditCardItem.setNoOfItems(mNoOfItemValue);

			mProfile.UpdateCreditCardValue(mcreditCardItem);
			finish();
			break;
		// Flips the taxable flag on the item and redraws the toggle to match. The inventory toggle
		// below works the same way.
		case R.id.toggleButton_switch:
			if (mcreditCardItem.isTaxable()) {
				updateButton(v.getId(), false);
				mcreditCardItem.setTaxable(false);
			} else {
				updateButton(v.getId(), true);
				mcreditCardItem.setTaxable(true);
			}
			break;
		// No upper limit. For example, a count of 2 becomes 3 and the field shows "3".
		case R.id.button_plus:
			mNoOfItem.setText("" + ++mNoOfItemValue);
			break;
		case R.id.button_minus:
			// Floors the count at zero: at 0 a minus tap does nothing, and at 1 it gives 0.
			if (mNoOfItemValue > 0) {
				mNoOfItem.setText("" + --mNoOfItemValue);
			}
			break;
		case R.id.ToggleButton01:
			if (mcreditCardItem.isSavetoInventory()) {

				updateButton(v.getId(), false);
				mcreditCardItem.setSavetoInventory(false);
			} else {
				updateButton(v.getId(), true);

				mcreditCardItem.setSavetoInventory(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Maps a toggle's view id to its control and sets the on or off drawable. Any other id is
	 * ignored.
	 */
	private void updateButton(int button_id, boolean selected) {
		switch (button_id) {
		case R.id.toggleButton_switch:
			if (selected)
				mTaxable.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_on_btn);
			else
				mTaxable.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_off_btn);
			break;
		case R.id.ToggleButton01:
			if (selected)
				mInventory.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_on_btn);
			else
				mInventory.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_off_btn);
			break;
		default:
			break;
		}
	}

	/**
	 * Reruns onCreate, which reloads the item from the profile and discards the counter and any
	 * unsaved field edits.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(null);
	}

}
