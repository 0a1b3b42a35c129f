/*
 * Records the outcome of loading three import files (settings, robots and batches) as one
 * ResultType per file, and every field starts as SUCCESS. The query methods combine those three
 * results. Some look only at the batch file, retried checks whether any file needed a retry, and
 * allSuccess accepts a missing settings or robots file but not a missing batch file. Each
 * ResultType carries a string resource ID, and each success or error kind shares its message with
 * its retry variant. Instances are Parcelable and write the three enum names as strings.
 */
package jp.dravador.robotteacher2.project;

import android.os.Parcel;
import android.os.Parcelable;

import jp.dravador.robotteacher2.R;

/**
 * インポート時のエラーの結果を扱うクラスです。
 */
public class LoadResult implements Parcelable {

    /** 各ファイルごとの結果 */
    /** 設定情報 */
    public ResultType setting = ResultType.SUCCESS;
    /** ロボット情報 */
    public ResultType robots = ResultType.SUCCESS;
    /** バッチファイル */
    public ResultType batches = ResultType.SUCCESS;

    /**
     * コンストラクタ
     */
    public LoadResult() {}

    /**
     * Reads the three names back in the same order writeToParcel writes them (setting, robots,
     * batches). Changing either order would assign results to the wrong files, and an unknown name
     * makes valueOf throw IllegalArgumentException.
     */
    private LoadResult(Parcel source) {
        setting = ResultType.valueOf(source.readString());
        robots = ResultType.valueOf(source.readString());
        batches = ResultType.valueOf(source.readString());
    }

    /**
     * 全てファイルが存在しなかったことを返します。
     * @return 全てファイルが存在しなかった場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean notFoundAllFiles() {
        return setting == ResultType.ERR_NO_FILE
                && robots == ResultType.ERR_NO_FILE
                && batches == ResultType.ERR_NO_FILE;
    }

    /**
     * 再試行後に成功したかを返します。（バッチファイルのみ）
     * @return 再試行後に成功した場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean successWithRetry() {
        return batches == ResultType.SUCCESS_WITH_RETRY;
    }


    /**
     * バッチファイルで再試行後もエラーとなったかを返します。
     * @return バッチファイルで再試行後もエラーとなった場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean errorWithRetry() {
        return batches == ResultType.ERR_DESERIALIZE_WITH_RETRY
                || batches == ResultType.ERR_OTHER_EXCEPTION_WITH_RETRY;
    }

    /**
     * バッチファイルでエラーが発生したかを返します。
     * @return バッチファイルでエラーが発生した場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean errorBatches() {
        // A value that is neither a retry nor a success leaves ERR_NO_FILE, ERR_DESERIALIZE and
        // ERR_OTHER_EXCEPTION. A batch failure after a retry is therefore reported by
        // errorWithRetry instead, never by both methods.
        return !batches.isRetry() && !batches.isSuccess();
    }

    /**
     * 再試行したかを返します。
     * @return 設定情報・ロボット情報・バッチファイルのいずれかで再試行を行った場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean retried() {
        return setting.isRetry()
                || robots.isRetry()
                || batches.isRetry();
    }

    /**
     * 正常にデシリアライズ（必要に応じて正規化を含む）できたかを返します。
     * @return 正常にデシリアライズできた場合、{@code true}。それ以外の場合、{@code false}。
     */
    public boolean allSuccess() {
        // For example, setting = ERR_NO_FILE, robots = SUCCESS_WITH_RETRY and batches = SUCCESS
        // gives true, while batches = ERR_NO_FILE alone makes it false.
        return batches.isSuccess() && (robots.isSuccess() || robots == ResultType.ERR_NO_FILE) && (setting.isSuccess() || setting == ResultType.ERR_NO_FILE);
    }

    /**
     * 結果の種類。
     */
    public enum ResultType {
        /** 正常に読み込み成功 */
        SUCCESS(R.string.file_load_ok),
        /** 正常に読み込み成功（再試行後） */
        SUCCESS_WITH_RETRY(R.string.file_load_ok),
        /** ファイルが存在しない */
        ERR_NO_FILE(R.string.file_load_ng_no_file),
        /** デシリアライズ・インスタンス復元エラー（失敗） */
        ERR_DESERIALIZE(R.string.file_load_ng_deserialize),
        /** デシリアライズ・インスタンス復元エラー（再試行後は失敗） */
        ERR_DESERIALIZE_WITH_RETRY(R.string.file_load_ng_deserialize),
        /** その他無視できない例外（失敗） */
        ERR_OTHER_EXCEPTION(R.string.file_load_ng_other_error),
        /** その他無視できない例外（再試行後は失敗） */
        ERR_OTHER_EXCEPTION_WITH_RETRY(R.string.file_load_ng_other_error);

        /** 文字列リソースID */
        private final int id;

        /**
         * コンストラクタ
         * @param id 対応する文字列リソースのID
         */
        private ResultType(int id) {
            this.id = id;
        }

        /**
         * 文字列リソースIDを取得します。
         * @return 文字列リソースID
         */
        public int getId() {
            return id;
        }

        /**
         * 再試行した場合の結果かを返します。
         * @return 再試行した場合の結果の場合、{@code true}。それ以外の場合、{@code false}。
         */
        public boolean isRetry() {
            return this == SUCCESS_WITH_RETRY
                    || this == ERR_DESERIALIZE_WITH_RETRY
                    || this == ERR_OTHER_EXCEPTION_WITH_RETRY;
        }

        /**
         * 成功結果かを返します。
         * @return 成功の場合、{@code true}。それ以外の場合、{@code false}。
         */
        public boolean isSuccess() {
            return this == SUCCESS || this == SUCCESS_WITH_RETRY;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(setting.name());
        parcel.writeString(robots.name());
        parcel.writeString(batches.name());
    }

    /**
     * Parcelable requires this field to rebuild instances; createFromParcel delegates to the
     * private Parcel constructor, so both read and write sides stay in one class.
     */
    public static final Creator<LoadResult> CREATOR = new Creator<LoadResult>() {

        @Override
        public LoadResult createFromParcel(Parcel parcel) {
            return new LoadResult(parcel);
        }

        @Override
        public LoadResult[] newArray(int i) {
            return new LoadResult[i];
        }
    };
}
