/*
 * Holds one named setting with three flags. Only the toggle flag can change after construction,
 * through its setter.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

/**
 * Transaction Setting Model
 */
public class RoamTransactionSettingData
{

	private String mName;
	private boolean mStatus, mToogleBtnStatus, isVisible;

	/**
	 * Leaves the name null and all three flags false.
	 */
	public RoamTransactionSettingData() {
	}

	public RoamTransactionSettingData(String name, boolean pstatus, boolean toogleBtnStatus, boolean isvisible)
	{
		mName = name;
		mStatus = pstatus;
		mToogleBtnStatus = toogleBtnStatus;
		isVisible = isvisible;
	}

	public String getName() {
		return mName;
	}

	public boolean getStatus() {
		return mStatus;
	}

	public void setToogleBtn(boolean stat) {
		mToogleBtnStatus = stat;
	}

	public boolean getToogleBtn() {
		return mToogleBtnStatus;
	}

	public boolean getIsVisible() {
		return isVisible;
	}
}
