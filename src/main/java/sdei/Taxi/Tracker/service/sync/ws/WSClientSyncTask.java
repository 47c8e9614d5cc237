package sdei.Taxi.Tracker.service.sync.ws;

import android.os.AsyncTask;

import java.util.UUID;

/**
 * A web-service call queued by SyncService. Each task has its own sync id, and tells SyncService when it is done so
 * that the next queued task can start.
 */
public abstract class WSClientSyncTask extends AsyncTask<WSRequest, Void, WSResponse>
{
	public interface WSClientSyncCallback
	{
		void syncFinished(String sync_id);
	}

	private final WSRequest mRequest;
	private final String mSyncId = UUID.randomUUID().toString();
	private WSClientSyncCallback mCallback;

	public WSClientSyncTask(WSRequest request)
	{
		mRequest = request;
	}

	public WSRequest getRequest()
	{
		return mRequest;
	}

	public String getSyncId()
	{
		return mSyncId;
	}

	public void setCallback(WSClientSyncCallback callback)
	{
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(WSResponse result)
	{
		if (mCallback != null)
		{
			mCallback.syncFinished(mSyncId);
		}
	}

	@Override
	protected void onCancelled()
	{
		if (mCallback != null)
		{
			mCallback.syncFinished(mSyncId);
		}
	}
}
