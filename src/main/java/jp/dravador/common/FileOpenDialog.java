/*
 * Lets the user browse the file system through a chain of list dialogs and hands either the chosen
 * file or, in directory mode, the current directory to a listener. openDirectory lists a
 * directory, builds the row labels and shows an AlertDialog. Row clicks on that dialog go to
 * onItemClicked, which calls openDirectory again for a subdirectory or the parent, or reports a
 * plain file. In directory mode the OK button reports the directory through onOkClicked.
 * mCurrDirectory and mFileList carry state from building a dialog to handling its clicks.
 * initialize should set the static button label IDs before any dialog is shown, since every
 * instance reads them.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * ファイルオープンダイアログ
 */
public class FileOpenDialog {

    /**
     * ファイルオペンナー
     */
    public interface FileOpenDialogListener {

        /**
         * ファイルを選択した
         *
         * @param selectedFile 選択したファイル
         */
        void onFileSelected(File selectedFile);
    }

    /**
     * Button label string resource IDs shared by every instance; they stay 0 until initialize is
     * called.
     */
    private static  int sOkResource             = 0;
    private static int sCancelResource         = 0;

    /**
     * リソースを登録する
     *
     * @param okResource ok資源ID
     * @param cancelResource　キャンセル資源ID
     */
    public static void initialize(int okResource, int cancelResource) {
        sOkResource = okResource;
        sCancelResource = cancelResource;
    }

    /**
     * Used to build each AlertDialog and to show error toasts from onItemClicked.
     */
    private Context mContext = null;

    /**
     * When true, only subdirectories are listed, sorted newest first, and an OK button reports the
     * current directory. When false, files and directories are listed in the order listFiles
     * returns them.
     */
    private boolean mSelectDirectory                          = false;

    /**
     * Receives a chosen plain file from onItemClicked, or the current directory from onOkClicked.
     */
    private FileOpenDialogListener mOnSelectedListener  = null;
    /**
     * Optional; the Cancel button calls it with which set to 0, then dismisses the dialog.
     */
    private DialogInterface.OnClickListener mOnCancelListener =  null;

    /**
     * Directory listed by the last successful openDirectory; onItemClicked checks its parent to
     * tell whether row 0 is the "../" row.
     */
    private File mCurrDirectory = null;

    /**
     * Entries behind the dialog rows, in row order but without the "../" row; null until a listing
     * succeeds.
     */
    private File[] mFileList = null;

    /**
     * ファイルオープンダイアログコンストラクタ
     *
     * @param context コンテキスト
     * @param manager フラグメントマネージャー
     * @param selectDirectory ディレクトリを選択するか
     * @param onSelectedListener ファイルを選択したリスナー
     */
    public FileOpenDialog(Context context, FragmentManager manager, boolean selectDirectory, FileOpenDialogListener onSelectedListener) {

        mContext = context;

        mOnSelectedListener = onSelectedListener;

        mSelectDirectory = selectDirectory;
    }

    /**
     * キャンセル用リスナーを登録する
     *
     * @param onCancelListener キャンセル用リスナー
     */
    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * ファイルアイテムを選択
     *
     * @param dialog ダイアログ
     * @param item 選択アイテム
     */
    public void onItemClicked(DialogInterface dialog, int item) {
        // Any failure here, such as a row index outside mFileList, is logged and shown as a short
        // toast instead of leaving the click handler.
        try {
            if(mFileList != null) {
                // Row 0 is "../" when the directory has a parent (as the list is built); it opens
                // the parent.
                File parentFolder = mCurrDirectory.getParentFile();
                if (item == 0 && parentFolder != null) {
                    openDirectory(parentFolder);
                } else {
                    // File rows are shifted by one for a "../" row, so row 1 is then mFileList[0].
                    File selectedFile = mFileList[parentFolder != null ? item - 1 : item];
                    // In directory mode mFileList holds only directories, so a row click there
                    // always navigates, and the listener is reached only through the OK button.
                    if (selectedFile.isDirectory()) {
                        openDirectory(selectedFile);
                    } else {
                        mOnSelectedListener.onFileSelected(selectedFile);
                    }
                }
            }
        }
        catch (SecurityException e) {
            Log.e("SecurityException", e.getMessage());
            Toast.makeText(mContext,
                    e.getLocalizedMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            Toast.makeText(mContext,
                    e.getLocalizedMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 選択ボタンをクリック
     *
     * @param dialog ダイアログ
     */
    public void onOkClicked(DialogInterface dialog) {
        //
        // disc select complete
        //
        mOnSelectedListener.onFileSelected(mCurrDirectory);
        dialog.dismiss();
    }

    /**
     * 選択したフォルダをオープン
     *
     * @param dir フォルダ
     */
    public void openDirectory(File dir) {
        try {
            mCurrDirectory = dir;
            // When listFiles returns null, for example for a missing or unreadable path, the loop
            // climbs to the parent and retries. A start at /a/b/missing therefore shows /a/b if
            // that can be listed. If nothing up to the root can be listed, the loop ends with both
            // fields null.
            while (mCurrDirectory != null) {
                if (mSelectDirectory) {
                    // Keeps directories only.
                    mFileList = mCurrDirectory.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory();
                        }
                    });

                    if (mFileList != null) {
                        java.util.Arrays.sort(mFileList, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                // The arguments are swapped so that larger lastModified values
                                // come first: a directory changed at time 200 sorts before one
                                // changed at 100.
                                return new Long(o2.lastModified()).compareTo(new Long(o1.lastModified()));
                            }
                        });
                    }
                } else {
                    mFileList = mCurrDirectory.listFiles();
                }

                //
                // all files in current directory
                //
                if (mFileList != null) {
                    break;
                }
                mCurrDirectory = mCurrDirectory.getParentFile();
            }

            // No dialog is shown when no ancestor could be listed.
            if (mFileList == null) {
                return;
            }

            ArrayList<String> fileNameList = new ArrayList<String>();

            //
            // add '../' on top unless root directory
            //
            if (mCurrDirectory.getParentFile() != null) {
                fileNameList.add("../");
            }
            for (File currFile : mFileList) {

                String name = currFile.getName();

                // A trailing slash marks directories, so "docs" is shown as "docs/".
                if (currFile.isDirectory()) {
                    name += "/";
                }
                fileNameList.add(name);
            }

            String[] fileNameArray = new String[fileNameList.size()];
            for (int i = 0; i < fileNameList.size(); i++) {
                fileNameArray[i] = fileNameList.get(i);
            }

            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            // The title shows the directory actually listed, which may be an ancestor of dir.
            dlg.setTitle(mCurrDirectory.getAbsolutePath());
            dlg.setItems(fileNameArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row index passed on includes the "../" row when present; onItemClicked
                    // undoes that shift.
                    onItemClicked(dialog, which);
                }
            });

            // Only directory mode offers OK, because only then is the current directory itself the
            // answer.
            if (mSelectDirectory) {
                dlg.setPositiveButton(sOkResource,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                onOkClicked(dialog);
                            }
                        });
            }
            dlg.setNegativeButton(sCancelResource, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (mOnCancelListener != null) {
                        mOnCancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
            dlg.show();
        }
        catch (SecurityException e) {
            // Errors while listing or building the dialog are only logged, and no dialog appears.
            Log.e("SecurityException", e.getMessage());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
}
