/*
 * Records a conveyor synchronization state with two name strings, and its enum ties each state to
 * a drawable icon ID. getEmptyConvSyncState shows SYNC_START as SYNC_WAY and SYNC_END as SYNC_NONE
 * and leaves the other states unchanged. isSync is true only for SYNC_START and SYNC_WAY.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class ConvSyncInfo {

	public ConvSyncState syncStatus = ConvSyncState.SYNC_NONE;	//同期状態
	public String syncName = "";		//同期元名
	public String coopSlaveSyncName = "";	//同期先として同期された先の同期元名

	public enum ConvSyncState {
		SYNC_NONE(R.drawable.batch_empty_bar),				//未同期
		SYNC_START(R.drawable.conveyor_sync_start),			//同期作業の先頭
		SYNC_WAY(R.drawable.conveyor_sync_way),				//同期作業の途中
		SYNC_END(R.drawable.conveyor_sync_end);				//同期作業の最後
		
		private final  int iconResourceId;
		
		private ConvSyncState(int id) {
			iconResourceId = id;
		}
		public int getIconResourceId() {
			return iconResourceId;
		}
	}
	
	public void copyFrom(ConvSyncInfo src) {
		syncStatus = src.syncStatus;
		syncName = src.syncName;
		coopSlaveSyncName = src.coopSlaveSyncName;
	}
	
	/**
	 * 空の作業に表示する同期状態を返す
	 */
	public ConvSyncState getEmptyConvSyncState() {
		ConvSyncState state;
		switch (syncStatus) {
		case SYNC_START:	//先頭の後は途中として表示
			state = ConvSyncState.SYNC_WAY;
			break;
		case SYNC_END: //未同期(表示なし)
			state = ConvSyncState.SYNC_NONE;
			break;
		default:
			state = syncStatus;
			break;
		}
		return state;
		
	}
	
	/**
	 * Resets to the same values a new instance starts with.
	 */
	public void clear() {
		syncStatus = ConvSyncState.SYNC_NONE;
		syncName = "";
		coopSlaveSyncName = "";
	}
	
	public boolean isSync(){
		return (syncStatus == ConvSyncState.SYNC_START ||
				syncStatus == ConvSyncState.SYNC_WAY);
	}
}
