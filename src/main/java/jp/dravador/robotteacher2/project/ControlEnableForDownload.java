/*
 * Fixed lookup of whether a download or upload control is enabled, keyed by arm, phase and control
 * resource id. The table is filled once in a static HashMap initializer, and getStatus only reads
 * it. Any combination not listed is treated as disabled.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.robotteacher2.R;

public class ControlEnableForDownload {
    /**
     * Keys are three-element lists, which compare by content, so a fresh Arrays.asList in
     * getStatus finds the matching entry. Phase 0 enables both controls, phases 1 and 2 enable
     * only upload, and phases 3, 4 and 7 to 9 enable neither. Phases 5 and 6 enable upload for arm
     * 0 but nothing for arm 1.
     */
    private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>() {
        {
            put(Arrays.asList(0, 0, R.id.robotwrite_download), true);
            put(Arrays.asList(0, 0, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(0, 1, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 1, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(0, 2, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 2, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(0, 3, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 3, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(0, 4, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 4, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(0, 6, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 6, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(0, 5, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 5, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(0, 7, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 7, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(0, 8, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 8, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(0, 9, R.id.robotwrite_download), false);
            put(Arrays.asList(0, 9, R.id.robotwrite_upload  ), false);

            put(Arrays.asList(1, 0, R.id.robotwrite_download), true);
            put(Arrays.asList(1, 0, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(1, 1, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 1, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(1, 2, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 2, R.id.robotwrite_upload  ), true);
            put(Arrays.asList(1, 3, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 3, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 4, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 4, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 6, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 6, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 5, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 5, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 7, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 7, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 8, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 8, R.id.robotwrite_upload  ), false);
            put(Arrays.asList(1, 9, R.id.robotwrite_download), false);
            put(Arrays.asList(1, 9, R.id.robotwrite_upload  ), false);
        }
    };

    /**
     * An unlisted arm, phase or resource id gives false. For example, getStatus(0, 5, upload) is
     * true and getStatus(1, 5, upload) is false. getStatus(2, 0, download) is false because arm 2
     * has no entries.
     */
    public static boolean getStatus(int arm, int phase, int resId) {
        Boolean ret = mEnableTable.get(Arrays.asList(arm, phase, resId));
        return (ret != null) ? ret : false;
    }
}
