/*
 * Serializable record of camera calibration settings: camera and calibration numbers, camera type,
 * target pose, movement distances and tool offsets. copyFrom copies every field, and cloneData
 * pairs a default instance with copyFrom. isChanged reports true as soon as any field differs.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

public class CameraCalibrationData implements Serializable {

    public int cameraNo = 1;
    public int calibrationNo = 1;
    public int cameraType = 1;
    public float targetPosiX = 0;
    public float targetPosiY = 0;
    public float targetPosiZ = 0;
    public float targetPosiR1 = 0;
    public int moveDistance = 0;
    public int escapeHeight = 0;
    public float toolPosiX = 0.0f;
    public float toolPosiY = 0.0f;

    /** コンストラクタ */
    public CameraCalibrationData() {
    }

    /** コンストラクタ */
    public CameraCalibrationData(int maker) {
        // Maker 1 selects camera number 0 and any other maker keeps 1. The remaining fields stay
        // at their defaults.
        cameraNo = maker == 1 ? 0 : 1;
    }

    public void copyFrom(CameraCalibrationData src) {
        cameraNo = src.cameraNo;
        calibrationNo = src.calibrationNo;
        cameraType  = src.cameraType;
        targetPosiX = src.targetPosiX;
        targetPosiY = src.targetPosiY;
        targetPosiZ = src.targetPosiZ;
        targetPosiR1 = src.targetPosiR1;
        moveDistance = src.moveDistance;
        escapeHeight = src.escapeHeight;
        toolPosiX = src.toolPosiX;
        toolPosiY = src.toolPosiY;
    }

    /**
     * The cloned cameraNo comes from copyFrom, so the maker-based default of the other constructor
     * plays no part here.
     */
    public CameraCalibrationData cloneData() {
        CameraCalibrationData cloneData = new CameraCalibrationData();
        cloneData.copyFrom(this);
        return cloneData;
    }

    /**
     * Float fields are compared with exact inequality, so even a tiny difference counts as a
     * change.
     */
    public boolean isChanged(CameraCalibrationData src) {
        return cameraNo != src.cameraNo ||
                calibrationNo != src.calibrationNo ||
                cameraType != src.cameraType ||
                targetPosiX != src.targetPosiX ||
                targetPosiY != src.targetPosiY ||
                targetPosiZ != src.targetPosiZ ||
                targetPosiR1 != src.targetPosiR1 ||
                moveDistance != src.moveDistance ||
                escapeHeight != src.escapeHeight ||
                toolPosiX != src.toolPosiX ||
                toolPosiY != src.toolPosiY;
    }
}
