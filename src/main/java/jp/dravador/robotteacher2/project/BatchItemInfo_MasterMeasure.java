/*
 * Stores the settings of a calibration master measurement step: camera, calibration, grip and
 * set-point numbers, a target arm, a vision title and a nested vision result. It registers with
 * sFactory under its class name and a label, passing no helper object, and appears in vision lists
 * through IVisionListItem. cloneBatch fills a fresh item through copyFrom, which copies the vision
 * result into the copy's own VisionResult object. isChanged compares the same fields that copyFrom
 * copies.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.VisionListAdapter;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_MasterMeasure extends BatchItemInfoBase
	implements VisionListAdapter.IVisionListItem {

	/**
	 * Factory key and instance class name; changing it changes what this type is registered and
	 * reported as.
	 */
	static private final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_MasterMeasure";
	
	static{
	    // Runs at class initialisation; unlike the interfere-check item, this registration passes
	    // no util object.
	    sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.work_calibration_master, new InstanceCreator<BatchItemInfoBase>() {
            @Override
            public BatchItemInfoBase create() {
                return new BatchItemInfo_MasterMeasure();
            }
        } );
    }
	
	static public String getBatchItemClassName(){ return BATCH_ITEM_CLASSNAME; }

	@Override
	public String getInstanceClassName(){ return getBatchItemClassName();}
    //{region ▼▼▼▼▼▼ フィールド ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 /**
	  * カメラ番号
	  */
	 @Attribute
	 public int mCameraNo = 1;

	 /**
	  * キャリブレーション番号
	  */
	 @Attribute
	 public int mCalibrationNo = 1;

	 /**
      * カメラ種別
      */
	 @Attribute
	 public int mCameraType = 0;
	 /**
      * グリップ種別
      */
	 @Attribute
	 public int mGripType = 0;
	 /**
      * セットポイント種別
      */
	 @Attribute
	 public int mSetPointType = 0;
	 /**
      * 画像認識ID：タイトル
      */
	@Attribute(required=false)
	 public String mVisionTitle	= "";
	/**
	 * Optional attribute; data without it loads with arm 1.
	 */
	@Attribute(required=false)
	 public int mTargetRobotArm	= 1;

	/**
	 * Optional element; when it is absent the VisionResult created here is kept.
	 */
	@Element(required=false)
	 public VisionResult mVisionResult	= new VisionResult();
	 //}endregion  ▲▲▲▲▲▲ フィールド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
    //{region ▼▼▼▼▼▼ パブリックメソッド(コンストラクタ) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 /**
	 * シリアライズに伴い宣言が必要
	 */
	public BatchItemInfo_MasterMeasure() {
    }

	/**
	 * コンストラクタ
	 * @param VisionMaker 生成するVisionMakerの種別
	 */
	public BatchItemInfo_MasterMeasure(int VisionMaker) {
	    // Sets numbers by maker code: 0 and 3 give calibration 1, camera 1, grip 1; 1 gives 0, 0,
	    // 1; 2 gives 0, 0, 0; other codes keep the field defaults 1, 1, 0. name is not set here.
	    switch (VisionMaker){
        case 0:
        case 3:
            mCalibrationNo  	= 1;
            mCameraNo   		= 1;
            mGripType           = 1;
            break;
        case 1:
            mCalibrationNo  	= 0;
            mCameraNo   		= 0;
            mGripType           = 1;
            break;
        case 2:
            mCalibrationNo  	= 0;
            mCameraNo   		= 0;
            mGripType           = 0;
            break;
        default:
        }
	}

	/**
	 * コンストラクタ
	 * @param itemName
	 */
	public BatchItemInfo_MasterMeasure(String itemName){
		// Leaves every setting at its field default.
		this.name = itemName;
	}
 	//}endregion　▲▲▲▲▲▲ パブリックメソッド(コンストラクタ) ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
	// BatchItemInfoBase codes.
	//=============================================================================================
	@Override
	public BatchComponent cloneBatch() {
		// Starts from the no-arg constructor, so every setting the clone keeps comes from
		// copyFrom.
		BatchItemInfo_MasterMeasure newItem = new BatchItemInfo_MasterMeasure();
		newItem.copyFrom(this);
		return newItem;
	}
	/**
	 * フィールドを複製する
	 * @param src 複製元
	 */
	@Override
	public void copyFrom(BatchComponent src){
		super.copyFrom(src);
		if(src instanceof BatchItemInfo_MasterMeasure ){
			BatchItemInfo_MasterMeasure castedSrc = (BatchItemInfo_MasterMeasure)src;
			this.mCameraNo	= castedSrc.mCameraNo	;
			this.mCalibrationNo = castedSrc.mCalibrationNo;
			this.mCameraType = castedSrc.mCameraType;
			this.mGripType	= castedSrc.mGripType;
			this.mSetPointType = castedSrc.mSetPointType;
			this.mVisionTitle	= castedSrc.mVisionTitle;
			this.mTargetRobotArm = castedSrc.mTargetRobotArm;
			// Copied into this item's existing VisionResult instead of taking the source
			// reference, so the two items hold separate VisionResult objects.
			this.mVisionResult.copyFrom(castedSrc.mVisionResult);
		}
	}
	
	@Override
    public boolean isChanged(BatchComponent src) {
    	boolean changed = false;
        if (super.isChanged(src)) {
            changed = true;
        }else if(src instanceof BatchItemInfo_MasterMeasure ){
            BatchItemInfo_MasterMeasure castedSrc = (BatchItemInfo_MasterMeasure)src;
            // Any differing number, title text or vision result marks the item changed;
            // contentEquals makes equal title text compare equal.
            if(this.mCameraNo != castedSrc.mCameraNo
            		||  this.mCalibrationNo  != castedSrc.mCalibrationNo  
            		||  this.mCameraType  != castedSrc.mCameraType 
            		||  this.mGripType  != castedSrc.mGripType 
            		||  this.mSetPointType  != castedSrc.mSetPointType 
            		||  !this.mVisionTitle.contentEquals(castedSrc.mVisionTitle)
            		|| this.mTargetRobotArm  != castedSrc.mTargetRobotArm
            		|| this.mVisionResult.isChanged(castedSrc.mVisionResult) 
            ){
            	changed = true;
	        }
    	}
		return changed;
    }

	@Override
	public int getIconResource() {
		// One fixed icon whatever the settings.
		return R.drawable.batch_master_measure;
	}
	//}endregion　▲▲▲▲▲▲ オーバーライドされるメソッド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
	// IVisionListItem
	//=============================================================================================
    @Override
	public int getVisionCaption(){ return R.string.work_id; }
	/**
	 * The vision list shows the stored mVisionTitle, which is empty by default.
	 */
	@Override
	public String getVisionIdTitle() { return mVisionTitle; }
	 /**
	  * Returns true, so the item can be selected in the vision list.
	  */
	 @Override
	 public boolean getSelectEnable() {
	 	return true;
	 }

}
