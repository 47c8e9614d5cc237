/*
 * Shows credit-card cart items as rows with a name, an amount, a total amount and a tappable
 * image. Tapping an image opens a dialog that offers the camera or the gallery and starts that
 * activity for a result through mContext, which must therefore be an Activity. When a result is
 * passed to onActivityResult, the picture is resized and stored as Base64 PNG text in the static
 * _UserImageBytes. It is also shown in whichever ImageView ItemImage last referred to.
 * decodePhoto12 downsamples gallery files first, and getPath turns a content Uri into a file path.
 */
package sdei.Taxi.Tracker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.CreditCardCartItem;

public class CustomCreditCardItemListAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; each successful camera or gallery result
     * overwrites it with NO_WRAP Base64 of PNG bytes.
     */
    public static String _UserImageBytes;
    List<CreditCardCartItem> listItems;
    /**
     * Reassigned on every getView and every image tap, so a result lands in the most recently
     * bound or tapped row's image.
     */
    ImageView ItemImage;
    
	private Bitmap userImageBackground;
	/**
	 * Camera request code; the gallery path uses request code 1 instead, and onActivityResult
	 * tells them apart by these two values.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Recreated on each image tap; results dismiss the latest one only if it exists.
	 */
	private Dialog ItempicModeDialog;
	private List<Map<String, Object>> newitems;
	private Context mContext;

    /**
     * Keeps the caller's list reference, so removeItem and outside changes act on the same list.
     */
    public CustomCreditCardItemListAdapter(Context c,List<CreditCardCartItem> data) {
    	listItems = data;
    	mContext = c;
    }

    public int getCount() {
           return listItems.size();
     }

    public Object getItem(int position) {
               return listItems.get(position);
     }

    /**
     * Ids are positions, so an item's id shifts after removeItem.
     */
    public long getItemId(int position) {
                return position;
      }

    /**
     * No change notification is sent here; the list view shows the removal only after the caller
     * refreshes it.
     */
    public void removeItem(int position){
    	listItems.remove(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
 	
       View view = convertView;
       
       // A recycled row is reused as is; inflation with a null parent happens only for new rows.
       if (convertView == null) {
             LayoutInflater vi = (LayoutInflater) mContext
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
             view = vi.inflate(R.layout.activity_credit_card_list_item, null);
             
       }
       
       // Looked up on every bind, and the click listener is replaced each time, so a recycled row
       // never keeps an older listener.
       ItemImage = (ImageView)view.findViewById(R.id.imageView_camera_pic);
       ItemImage.setOnClickListener(new View.OnClickListener() {
    	   
           public void onClick(View v) {
         	  // Records the tapped view so a later result is drawn into this row.
         	  ItemImage = (ImageView) v;
         	  onItemImageClick(v);
           }
       });

       //Handle TextViews and display the item's name and amounts
       TextView ItemName = (TextView)view.findViewById(R.id.textView_item_name);
       // Each getter result has toString called on it, so a null name or amount throws here.
       ItemName.setText(listItems.get(position).getITEM_NAME().toString()); 
  
       TextView ItemAmount = (TextView)view.findViewById(R.id.textView_Item_amount);
       ItemAmount.setText(listItems.get(position).getITEM_AMOUNT().toString());
 
       TextView ItemTotalAmount = (TextView)view.findViewById(R.id.textView_total_amount);
       ItemTotalAmount.setText(listItems.get(position).getITEM_TOTALAMOUNT().toString());
            
       return view;
   }


/**
 * Builds and shows a fresh dialog on each tap; the view argument is not used, because the tapped
 * view was already stored in ItemImage.
 */
public void onItemImageClick(View view) {
	
	ItempicModeDialog = new Dialog(mContext);
    ItempicModeDialog.setContentView(R.layout.activity_set_image);
    ItempicModeDialog.setCancelable(true);
    ItempicModeDialog.show();
    TextView galleryTextView = (TextView) ItempicModeDialog.findViewById(R.id.gallery);
    TextView cameraTextView = (TextView) ItempicModeDialog.findViewById(R.id.Camera);
    ItempicModeDialog.findViewById(R.id.creditcard_setImage_Cancel).setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            ItempicModeDialog.dismiss();
        }
    });
    cameraTextView.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
             // With no output Uri supplied, the camera returns only a small thumbnail in the
             // result extras under "data".
             Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
             ((Activity) mContext).startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    });
    galleryTextView.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
    });
}
	
/**
 * Two independent checks by request code, and each needs RESULT_OK, so a cancelled pick changes
 * nothing and leaves the dialog open.
 */
@SuppressLint("NewApi")
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.e("", "in activity result");
    if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
        // Reads the thumbnail from extras; a null Intent or missing extras would throw here.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // Scaled to 100x100 before encoding, so on the camera path the stored bytes and the shown
        // image are the same size.
        photo = Bitmap.createScaledBitmap(photo, 100, 100, true);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 50 has no effect.
		photo.compress(Bitmap.CompressFormat.PNG, 50, stream);
		byte[] byteArray = stream.toByteArray();
      	CustomCreditCardItemListAdapter._UserImageBytes = Base64.encodeToString(byteArray, Base64.NO_WRAP);
      	ItemImage.setImageBitmap(photo);
        if (ItempicModeDialog != null) {
            ItempicModeDialog.dismiss();
        }
    }
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
        Log.e("", "in gallery condition");
        // Resolved to a file path; if no path is found the method returns early and the dialog
        // stays open.
        Uri selectedImageUri = data.getData();
        String selectedImagePath = getPath(selectedImageUri);
        if (selectedImagePath == null) {
            return;
        }
        String FilePath = selectedImagePath.toString();
        // Decoded near 200x200 and encoded at that size; only the displayed copy is later shrunk
        // to 100x100, so stored bytes are larger than on the camera path.
        userImageBackground = decodePhoto12(FilePath,
                200, 200);
        if (userImageBackground == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        userImageBackground.compress(Bitmap.CompressFormat.PNG, 50, stream);
        byte[] byteArray = stream.toByteArray();
       	CustomCreditCardItemListAdapter._UserImageBytes = Base64.encodeToString(byteArray,
                Base64.NO_WRAP);
        userImageBackground = Bitmap.createScaledBitmap(userImageBackground,
                100, 100, true);
        ItemImage.setImageBitmap(userImageBackground);
        if (ItempicModeDialog != null) {
            ItempicModeDialog.dismiss();
        }
    }
}
	
public String getPath(Uri uri) {
    String[] projection = {
        MediaStore.Images.Media.DATA
    };
    // managedQuery ties the cursor to the Activity, which is why it is not closed here; returns
    // the DATA column of the first row, or null for a null or empty cursor.
    @SuppressWarnings("deprecation")
    Cursor cursor = ((Activity) mContext).managedQuery(uri, projection, null, null, null);
    String str = null;
    if (cursor != null) {
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the DATA
        // column.
        if (cursor.moveToFirst()) {
            return cursor.getString(column_index);
        }
    }
    return str;
}

// Decodes the image file downsampled to roughly fit the given bounds; null if it runs out of memory
public static Bitmap decodePhoto12(String filePath, int max_width,
        int max_height) {
    Bitmap bm = null;
    try {
        File infile = new File(filePath);
        Options o = new Options();
            // First pass reads only outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
        FileInputStream in = null;
        try {
            in = new FileInputStream(infile);
            BitmapFactory.decodeStream(in, null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        // Example: 4000x3000 with 200x200 bounds gives horizontal 20 and vertical 15, so scale is
        // floor(20) = 20.
        int height = o.outHeight, width = o.outWidth;
        double vertical_scale = 0, horizontal_scale = 0;

        // A bound of zero or less, or a side already within its bound, leaves that ratio at 0.
        if (max_height > 0 && o.outHeight > max_height) {
            vertical_scale = ((double) o.outHeight / (double) max_height);
        }
        if (max_width > 0 && o.outWidth > max_width) {
            horizontal_scale = ((double) o.outWidth / (double) max_width);
        }
        // When neither side exceeds its bound, scale stays 1 and only the pixel cap below can
        // raise it.
        int scale = 1;
        if (horizontal_scale > 0 || vertical_scale > 0) {
            scale = (int) Math.floor(Math.max(horizontal_scale,
                    vertical_scale));
        }
        float totalPixels = width * height;
        // The cap is twice the target area, e.g. 200*200*2 = 80,000; in the example 12,000,000/400
        // = 30,000 fits, so scale stays 20.
        float totalReqPixelsCap = max_width * max_height * 2;

        // Raises scale until the subsampled pixel count fits the cap, e.g. 600x600 with 300x200
        // bounds: ratios 2 and 3 give 3, and 360,000/9 = 40,000 is not above 120,000.
        while (totalPixels / (scale * scale) > totalReqPixelsCap) {
            scale++;
        }
        Options o2 = new Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 20 decodes
            // at 1/16 per side.
            o2.inSampleSize = scale;
        in = null;
        try {
            in = new FileInputStream(infile);
            bm = BitmapFactory.decodeStream(in,
                    null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    } catch (OutOfMemoryError e) {
        // Running out of memory yields null; a missing file also leaves bm null after printing the
        // stack trace.
        bm = null;
    }
    return bm;
}

/**
 * Null streams are skipped and close failures are only printed.
 */
private static void closeQuietly(Closeable c) {
    if (c != null) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
}
