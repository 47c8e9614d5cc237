package sdei.Taxi.Tracker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pad the customer signs on with a finger. Each lifted stroke marks the pad as signed and calls
 * the screen's startEmail(), which reads the signature with getBitmap().
 */
public class SignatureView extends View {

	public interface EmailAdapterCallback {
		void startEmail();
	}

	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private EmailAdapterCallback mCallback;
	private boolean mSigned;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5f);
	}

	public void setPropertyCallback(EmailAdapterCallback callback) {
		mCallback = callback;
	}

	public void setSignatureStatus(boolean signed) {
		mSigned = signed;
	}

	public boolean getSignatureSTatus() {
		return mSigned;
	}

	public void clear() {
		mPath.reset();
		invalidate();
	}

	/**
	 * The pad as drawn (background and strokes), or null while it has no size.
	 */
	public Bitmap getBitmap() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// the pad sits in a list footer: keep the list from taking the stroke as a scroll
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mPath.moveTo(x, y);
			// a tap alone leaves a dot
			mPath.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			mPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			mSigned = true;
			invalidate();
			if (mCallback != null) {
				mCallback.startEmail();
			}
			return true;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
