/*
 * Provides the settings type to FiledDataManagerBase. New data is a default AppSetting, and after
 * a load an empty backup path is replaced with the default backup directory.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.App;

public class AppSettingManager extends FiledDataManagerBase<AppSetting> {

    public AppSettingManager(String projectPath) {
        super(projectPath);
    }

    /**
     * 現在の設定を取得
     */
    public AppSetting getSetting() {
        return getData();
    }

    /**
     * 新しい空のデータを生成する
     */
    @Override
    protected AppSetting createNewData() {
        return new AppSetting();
    }

    /**
     * ロードしたあとに追加の処理を実行する
     */
    @Override
    protected AppSetting afterLoad(AppSetting load) {
        // バックアップフォルダが設定されていなかったらデフォルトフォルダの設定
        if (load.exportPath.isEmpty()) {
            // For example, a stored empty exportPath becomes the absolute path of the default
            // backup directory.
            load.exportPath = App.Directories
                    .getDefaultBackupDirectory().getAbsolutePath();
        }
        return load;
    }
}
