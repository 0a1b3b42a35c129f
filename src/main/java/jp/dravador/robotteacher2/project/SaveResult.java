/*
 * Records the outcome of saving three kinds of data: setting, robots and batches. Each outcome is
 * a ResultType that starts at SUCCESS and names a string resource for its message. The query
 * methods combine the three results into counts and flags. The Parcelable methods write each
 * result's enum name, so the object can be passed between Android components.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import jp.dravador.robotteacher2.R;

public class SaveResult implements Parcelable {

	public ResultType setting = ResultType.SUCCESS;
	public ResultType robots = ResultType.SUCCESS;
	public ResultType batches = ResultType.SUCCESS;

	public enum ResultType {
		SUCCESS(R.string.file_save_ok),
		SUCCESS_SKIPPED(R.string.file_save_ok_skiped),
		SUCCESS_WITH_RETRY(R.string.file_save_ok_with_retry),
		ERR_IO_ERROR(R.string.file_save_ng_io_error),
		ERR_IO_ERROR_WITH_RETRY(R.string.file_save_ng_io_error_with_retry),
		ERR_SERIALIZE(R.string.file_save_ng_serialize_error),
		ERR_SERIALIZE_WITH_RETRY(R.string.file_save_ng_serialize_error_with_retry);

		private final int id;
		private ResultType(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}

		/**
		 * Only SUCCESS and SUCCESS_WITH_RETRY count as saved, and only the four ERR values count
		 * as errors, so SUCCESS_SKIPPED counts as neither: with SUCCESS, SUCCESS_SKIPPED and
		 * ERR_IO_ERROR, successCount is 1 and errorCount is 1.
		 */
		public int countIfSuccessSaved(){
			return isSuccessSaved() ? 1 : 0;
		}

		public int countIfError(){
			return isError() ? 1 : 0;
		}

		private boolean isSuccessSaved() {
			return this == SUCCESS || this == SUCCESS_WITH_RETRY;
		}

		private boolean isError() {
			return this == ERR_IO_ERROR || this == ERR_IO_ERROR_WITH_RETRY
			       || this == ERR_SERIALIZE || this == ERR_SERIALIZE_WITH_RETRY;
		}

		public boolean isRetry() {
			return this == SUCCESS_WITH_RETRY || this == ERR_IO_ERROR_WITH_RETRY
			       || this == ERR_SERIALIZE_WITH_RETRY;
		}

		public boolean isSuccess() {
			return this == SUCCESS || this == SUCCESS_WITH_RETRY;
		}

	}

	/**
	 * Names every part whose result is not exactly SUCCESS, so skipped and retried saves are
	 * listed too; the string is empty when all three results are SUCCESS.
	 */
	public String getDataNamesWhichError(Context context) {
		String result = "";
		if (setting != ResultType.SUCCESS) {
			// A comma is added only once a name is already there, so the names come out as "A, B"
			// with no leading separator.
			result += result.length() > 0 ? ", " : "";
			result += context.getString(R.string.msg_alert_confirm_import_type_name_settings);
		}
		if (robots != ResultType.SUCCESS) {
			result += result.length() > 0 ? ", " : "";
			result += context.getString(R.string.msg_alert_confirm_import_type_name_robots);
		}
		if (batches != ResultType.SUCCESS) {
			result += result.length() > 0 ? ", " : "";
			result += context.getString(R.string.msg_alert_confirm_import_type_name_batches);
		}
		return result;
	}

	public boolean hasRetriedSuccess(){
		return setting == ResultType.SUCCESS_WITH_RETRY
		       || robots == ResultType.SUCCESS_WITH_RETRY
		       || batches == ResultType.SUCCESS_WITH_RETRY;
	}

	public int successCount(){
		return setting.countIfSuccessSaved()
		       + robots.countIfSuccessSaved()
		       + batches.countIfSuccessSaved();
	}

	public int errorCount(){
		return setting.countIfError()
		       + robots.countIfError()
		       + batches.countIfError();
	}

	public boolean retried(){
		return setting.isRetry() || robots.isRetry() || batches.isRetry();
	}

	/**
	 * SUCCESS_SKIPPED makes this false, even though it is not counted as an error.
	 */
	public boolean allSuccess(){
		return batches.isSuccess() && robots.isSuccess() && setting.isSuccess();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The Parcel constructor reads the three names back in this same order, and valueOf there
		// throws if a name no longer matches a constant.
		parcel.writeString(setting.name());
		parcel.writeString(robots.name());
		parcel.writeString(batches.name());
	}

	public static final Parcelable.Creator<SaveResult> CREATOR = new Parcelable.Creator<SaveResult>() {
		@Override
		public SaveResult createFromParcel(Parcel parcel) {
			return new SaveResult(parcel);
		}

		@Override
		public SaveResult[] newArray(int size) {
			return new SaveResult[size];
		}
	};

	private SaveResult(Parcel in) {
		setting = ResultType.valueOf(in.readString());
		robots = ResultType.valueOf(in.readString());
		batches = ResultType.valueOf(in.readString());
	}

	public SaveResult() {
	}
}
