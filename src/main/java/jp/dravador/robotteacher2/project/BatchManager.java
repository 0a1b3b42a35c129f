/*
 * Owns the batch folder tree that FiledDataManagerBase loads and commits, and tracks how close its
 * total data count is to a limit of 100000. After each load, afterLoad repairs the tree and
 * rebuilds its parent and relation links. Every commit recounts the data before delegating to the
 * base class. updateDataCount classifies the count into a DataCountLevel and posts to the main
 * thread. There, the alert callback fires only when the level rises into the 95 or 100 band, every
 * registered view gets the new count, and the last level and count are stored. Because those
 * stored fields are written only inside that posted task, they change only on the main thread.
 */
package jp.dravador.robotteacher2.project;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class BatchManager extends FiledDataManagerBase<BatchFolderRoot> {

	/**
	 * These are percentages of the 100000 limit. LEVEL_1 is never a threshold in
	 * getDataCountLevel; it only ranks the under-95 level below 95 when updateDataCount compares
	 * levels.
	 */
	private static int LEVEL_1 = 94;
	private static int LEVEL_2 = 95;
	private static int LEVEL_3 = 100;
	/**
	 * This estimates data items from bytes at 1.7 items per 1000 bytes. For example, a
	 * 1,000,000-byte file counts as 1700 items.
	 */
	private static double FILE_SIZE_GRADIENT = 1.70 / 1000;
	private ArrayList<DataCountViewCallback> mViewCallbacks = new ArrayList<DataCountViewCallback>();
	private DataCountAlertCalback mAlertCallBack = null;
	/**
	 * Starting in the lowest band means the first rise to 95 or above raises an alert.
	 */
	private DataCountLevel mDataCountLevel = DataCountLevel.DATA_COUNT_95_UNDER;
	private int mDataCount;

	public interface DataCountViewCallback {
		public void updateAppliDataLimitView(int dataCount);
	}
	public interface DataCountAlertCalback {
		public void onFireAppDataLimitAlert(DataCountLevel dataCountLevel);
	}

	public enum DataCountLevel {
		DATA_COUNT_95_UNDER(LEVEL_1, R.string.msg_alert_data_count_limit),
		DATA_COUNT_95_UPPER(LEVEL_2, R.string.msg_alert_data_count_limit),
		DATA_COUNT_100_UPPER(LEVEL_3, R.string.msg_alert_data_count_limit_over);
		public int percentage;
		public int messageId;

		private DataCountLevel(int percentage, int messageId) {
			this.percentage = percentage;
			this.messageId = messageId;
		}
	}

	public BatchManager(String displayTitle) {
		super(displayTitle);
	}
	public BatchFolderRoot getRoot() {
		return getData();
	}
	@Override protected BatchFolderRoot createNewData() {
		return new BatchFolderRoot("root");
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.FiledDataManagerBase#afterLoad(jp.dravador.robotteacher2.project.FiledDataBase)
	 */
	@Override protected BatchFolderRoot afterLoad(BatchFolderRoot batchData) {
		// Each loaded tree goes through compatibility handling, then parent relations, then
		// relation info, in that order, before it is returned.
		batchData.doBatchesCompatibility();
		batchData.updateParentRelations();
		batchData.updateRelationInfo();

		return	batchData;
	}

	/**
	 * Registrations accumulate in a list, so adding the same callback twice makes it run twice per
	 * update. removeViewCallBack drops only the first matching entry.
	 */
	public void setVeiwCallBack(DataCountViewCallback callback) {
		mViewCallbacks.add(callback);
	}
	public void setAlertCallBack(DataCountAlertCalback callback) {
		mAlertCallBack = callback;
	}
	public void removeViewCallBack(DataCountViewCallback callback) {
		mViewCallbacks.remove(callback);
	}
	public void removeAlertCallBack() {
		mAlertCallBack = null;
	}

	/**
	 * Stamps the modified date first, then commits, and the commit also recounts the data and
	 * notifies callbacks.
	 */
	public void setChanged(BatchComponent target) {
		updateModifiedDate(target);
		commitChanges();
	};

	public void commitChanges() {
		updateDataCount();
		super.commitChanges();
	}

	public void updateModifiedDate(BatchComponent component) {

		// The pattern yields a 14-digit local timestamp running from year down to second.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );
		Date today = new Date();
		// マスターとルートの更新日は変更しない
		if (component instanceof BatchItemInfo_MasterItem || component instanceof BatchFolderRoot) {
			return;
		}
		// For a folder or an item, the stamp goes on the level-1 folder that contains it. Any
		// other component type is left unstamped.
		if (component instanceof BatchFolder) {
			BatchFolderLevel1 folder = (BatchFolderLevel1)((BatchFolder)component).getLevel1Folder();
			folder.modifiedDate = sdf.format( today );
		} else if (component instanceof BatchItemInfoBase){
			BatchFolderLevel1 folder = (BatchFolderLevel1)((BatchItemInfoBase)component).getLevel1Folder();
			folder.modifiedDate = sdf.format( today );
		}
	}

	/**
	 * Folders map to level 1 or 2, items to 3 and anything else to 0. Every selected component
	 * must match currentFolderLevel, so an empty list returns true. For example, pasting an item
	 * while currentFolderLevel is 2 returns false.
	 */
	public boolean isAbleToPaste(int currentFolderLevel, List<BatchComponent> selectedComponents) {
		for ( BatchComponent component : selectedComponents ) {
			int selectedLevel = 0;
			if (component instanceof BatchFolderLevel1) {
				selectedLevel = 1;
			} else if (component instanceof BatchFolderLevel2) {
				selectedLevel = 2;
			} else if (component instanceof BatchItemInfoBase) {
				selectedLevel = 3;
			}
			if (currentFolderLevel != selectedLevel) {
				return false;
			}
		}
		return true;
	}

	public DataCountLevel getDataCountLevel(int dataCount) {
		Log.d(getClass().getSimpleName(), "getDataCountLevel dataCount:" + dataCount);
		// The percentage is dataCount divided by 1000. So 94999 gives 94.999, which is the
		// under-95 band; 96000 gives 96, the 95 band; and 100000 gives 100, the over-100 band.
		double percentage = ((double)dataCount / 100000.0) * 100;
		return 	percentage < DataCountLevel.DATA_COUNT_95_UPPER.percentage ? DataCountLevel.DATA_COUNT_95_UNDER :
				DataCountLevel.DATA_COUNT_95_UPPER.percentage <= percentage && percentage < DataCountLevel.DATA_COUNT_100_UPPER.percentage ? DataCountLevel.DATA_COUNT_95_UPPER :
				DataCountLevel.DATA_COUNT_100_UPPER;
	}

	public double getDataPercent() {
		return ((double)getData().getDataCount() / 100000.0) * 100;
	}

	public boolean isOverLimit() {
		int dataCount = getData().getDataCount();
		return checkOverLimit(dataCount);
	}

	public boolean checkOverLimit(int dataCount) {
		// The limit is inclusive, so exactly 100000 items already counts as over.
		return dataCount >= 100000;
	}
	public boolean isOverLimitWithAddData(int dataCount) {
		int totalDataCount = getData().getDataCount() + dataCount;
		return checkOverLimit(totalDataCount);
	}

	public boolean isOverLimitByFile(long filesize) {
		// ファイルサイズから見込みデータ数を算出
		int dataCount = (int)(FILE_SIZE_GRADIENT * filesize);
		return (getData().getDataCount() + dataCount) >= 110000;
	}

	public void updateDataCount() {
		final int newDataCount = getRoot().getDataCount();
		final DataCountLevel newLevel = getDataCountLevel(newDataCount);

		// The count and level are computed on the calling thread and captured as finals. The
		// callbacks and the stored fields are then handled on the main looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// An alert needs a registered callback, a level of 95 or 100, and a percentage
				// above the last stored level. So moving from under 95 (94) to 95 alerts, staying
				// at 95 does not, and dropping back then rising again alerts again.
				if(mAlertCallBack != null && (newLevel.equals(DataCountLevel.DATA_COUNT_95_UPPER) || newLevel.equals(DataCountLevel.DATA_COUNT_100_UPPER))
						&& newLevel.percentage > mDataCountLevel.percentage) {
					mAlertCallBack.onFireAppDataLimitAlert(newLevel);
				}

				for ( DataCountViewCallback callback : mViewCallbacks ) {
					callback.updateAppliDataLimitView(newDataCount);
				}
				mDataCountLevel = newLevel;
				mDataCount = newDataCount;
			}
		} );
	}
}
