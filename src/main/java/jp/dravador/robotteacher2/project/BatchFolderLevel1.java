/*
 * Holds one top-level batch folder: its second-level program folders in the inherited items list,
 * eight more lists of master, workpiece, hand, teaching, frame and name entries, three setting
 * objects and several scalar attributes, all mapped to XML through Simple XML annotations with
 * every member optional. cloneBatch and copyFrom make a deep copy by cloning each child and
 * re-adding it under its CompType tag, and getCollections maps each CompType to the list behind
 * it. isChanged, getDataCount, updateParentRelations and the validate methods all walk these same
 * lists. The name-length checks in the validate methods run only while online editing is off.
 * checkSameWork and getLevel2Data compare a given name and date with this folder and turn an exId
 * into a main or sub program entry.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.App.CompType;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * バッチファイルの第1階層データクラス。<br>
 * 第2階層フォルダと各種設定情報を持つ。
 *
 */
@Root
public class BatchFolderLevel1 extends BatchFolder implements FoldersArrayAdapter.FolderItem {

	/** 更新日 */
	@Attribute(name = "ModifiedDate", required = false)
	public String modifiedDate = "";

	/** マスターの測定処理が格納されているコレクション */
	@ElementList(required = false)
	public ArrayList<BatchComponent> masterMeasure = new ArrayList<>();

	/** マスターの台座処理が格納されているコレクション */
	@ElementList(required = false)
	public ArrayList<BatchComponent> masterPedestal = new ArrayList<>();

	/** ワーク設定が格納されているコレクション */
	@ElementList(name = "WorkpieceList", required = false)
	public ArrayList<BatchComponent> workpieceList = new ArrayList<>();

	/** ワークの個数設定有無 */
	@Attribute(name = "WorkpiecesEnable", required = false)
	public int workpiecesEnable = 0;

	/** ワークの個数 */
	@Attribute(name = "WorkpieceSize", required = false)
	public int workpieceSize = 0;

	/** 速度制限解除設定 */
	@Attribute(name = "SpeedLimitRelease", required = false)
	public int speedLimitRelease = 0;

	/** ロボットモデルタイプ */
	@Attribute(name = "RobotModelType", required = false)
	public int robotModelType = 1;

	/** コントローラタイプ */
	@Attribute(name = "ControllerType", required = false)
	public int controllerType = 1;

	/** 任意のハンド設定が格納されているコレクション */
	@ElementList(name = "HandCollectList", required = false)
	public ArrayList<BatchComponent> handCollectList = new ArrayList<>();

	/** 登録教示データリスト */
	@ElementList(name = "RegisteredTeachingList", required = false)
	public ItemList<BatchItemInfo_SettingRegisteredTeaching> registeredTeachingList = new ItemList<>();

	/** フレーム座標設定リスト */
	@ElementList(name = "FrameCoordinateList", required = false)
	public ItemList<BatchItemInfo_SettingFrameCoordinate> frameCoordinateList = new ItemList<>();

	/** 低速エリア設定 */
	@Element(name = "LowSpeedAreaSetting", required = false)
	public BatchSetting_LowSpeedArea lowSpeedAreaSetting = new BatchSetting_LowSpeedArea();

	/** 衝突感度設定 */
	@Element(name = "CollisionSensitivitySetting", required = false)
	public BatchSetting_SenseValues collisionSensitivitySetting = new BatchSetting_SenseValues();

	/** Home位置設定 */
	@Element(name = "HomePositionSetting", required = false)
	public BatchSetting_HomePosition homePositionSetting = new BatchSetting_HomePosition();

	/** IO名称設定リスト */
	@ElementList(name = "IoNameList", required = false)
	public ItemList<BatchItemInfo_SettingIoName> ioNameList = new ItemList<>();

	/** COUNTER名称設定リスト */
	@ElementList(name = "CounterNameList", required = false)
	public ItemList<BatchItemInfo_SettingCounterName> counterNameList = new ItemList<>();

	/**
	 * コンストラクタ
	 */
	public BatchFolderLevel1() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param folderName フォルダ名
	 */
	public BatchFolderLevel1(String folderName) {
		super(folderName);
		// Unlike the field defaults (both 1) kept by the no-argument constructor, this constructor
		// starts controllerType at 3 while robotModelType stays 1.
		this.robotModelType = 1;
		this.controllerType = 3;
	}

	/**
	 * コンストラクタ
	 *
	 * @param folderName		フォルダ名
	 * @param robotModelType	ロボットモデルタイプ
	 * @param controllerType	コントローラタイプ
	 */
	public BatchFolderLevel1(String folderName, int robotModelType, int controllerType) {
		super(folderName);
		// The two types are stored without any range check; they later choose the extra icons
		// through the CommConstants lookups.
		this.robotModelType = robotModelType;
		this.controllerType = controllerType;
	}

	@Override
	public BatchComponent cloneBatch() {
		// Builds an empty instance and lets copyFrom fill it, so the clone gets its own lists of
		// cloned children instead of sharing the source's entries.
		BatchFolderLevel1 newFolder = new BatchFolderLevel1();
		newFolder.copyFrom(this);
		return newFolder;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		// A source of any other type is ignored without error and leaves this folder unchanged.
		if (src instanceof BatchFolderLevel1) {
			BatchFolderLevel1 castedSrc = (BatchFolderLevel1) src;

			// 共通パラメータ
			name			 		= castedSrc.name;
			// Scalar fields are copied by value; the String fields share the same immutable
			// instances.
			modifiedDate	 		= castedSrc.modifiedDate;
			workpiecesEnable 		= castedSrc.workpiecesEnable;
			workpieceSize 			= castedSrc.workpieceSize;
			speedLimitRelease 		= castedSrc.speedLimitRelease;
			robotModelType	 		= castedSrc.robotModelType;
			controllerType	 		= castedSrc.controllerType;
			// The three setting objects are updated in place through their own copyFrom, so this
			// folder keeps its own instances and does not share the source's.
			lowSpeedAreaSetting		.copyFrom(castedSrc.lowSpeedAreaSetting);
			collisionSensitivitySetting		.copyFrom(castedSrc.collisionSensitivitySetting);
			homePositionSetting		.copyFrom(castedSrc.homePositionSetting);

			// 第2階層フォルダリスト
			items.clear();
			// Each list is cleared before it is refilled, so entries that were here before do not
			// survive; every child is cloned, then handed to add with the CompType that names its
			// target list.
			for (Iterator<BatchComponent> ite = castedSrc.items.iterator(); ite.hasNext();) {
				BatchComponent srcComp = ite.next();
				BatchComponent copiedComp = srcComp.cloneBatch();
				add(copiedComp, CompType.ITEMS);
			}

			// マスター測定設定リスト
			masterMeasure.clear();
			for (BatchComponent comp : castedSrc.masterMeasure) {
				BatchComponent copiedComp = comp.cloneBatch();
				add(copiedComp, CompType.MASTER_MEASURES);
			}

			// マスター台座設定リスト
			masterPedestal.clear();
			for (BatchComponent comp : castedSrc.masterPedestal) {
				BatchComponent copiedComp = comp.cloneBatch();
				add(copiedComp, CompType.MASTER_PEDESTALS);
			}

			// ワーク設定リスト
			workpieceList.clear();
			for (BatchComponent comp : castedSrc.workpieceList) {
				BatchComponent copiedComp = comp.cloneBatch();
				add(copiedComp, CompType.WORKPIECE);
			}

			// 任意のハンド把持設定リスト
			handCollectList.clear();
			for (BatchComponent item : castedSrc.handCollectList) {
				BatchComponent copiedItem = item.cloneBatch();
				add(copiedItem, CompType.HAND_COLLECT_SETTING);
			}

			// 登録教示データリスト
			registeredTeachingList.clear();
			for (BatchComponent com : castedSrc.registeredTeachingList) {
				BatchComponent copiedCom = com.cloneBatch();
				add(copiedCom, CompType.REGISTERED_TEACHING);
			}

			// フレーム座標設定リスト
			frameCoordinateList.clear();
			for (BatchComponent fcs : castedSrc.frameCoordinateList) {
				BatchComponent copiedfcs = fcs.cloneBatch();
				add(copiedfcs, CompType.FRAME_COORDINATE_SETTING);
			}

			// IO名称設定リスト
			ioNameList.clear();
			for (BatchComponent item : castedSrc.ioNameList) {
				BatchComponent copiedItem = item.cloneBatch();
				add(copiedItem, CompType.IO_NAME);
			}

			// COUNTER名称設定リスト
			counterNameList.clear();
			for (BatchComponent item : castedSrc.counterNameList) {
				BatchComponent copiedItem = item.cloneBatch();
				add(copiedItem, CompType.COUNTER_NAME);
			}
		}
	}

	/**
	 * 各コレクションからアイテムの親コンポーネントを更新します。
	 */
	@Override
	public void updateParentRelations() {
		// super handles what BatchFolder itself tracks; the loops below then point every entry of
		// the eight extra lists at this folder as its parent.
		super.updateParentRelations();
		for (BatchComponent comp : masterMeasure) {
			comp.setParent(this);
		}
		for (BatchComponent comp : masterPedestal) {
			comp.setParent(this);
		}
		for (BatchComponent comp : workpieceList) {
			comp.setParent(this);
		}
		for (BatchComponent comp : handCollectList) {
			comp.setParent(this);
		}
		for (BatchComponent comp : registeredTeachingList) {
			comp.setParent(this);
		}
		for (BatchComponent comp : frameCoordinateList) {
			comp.setParent(this);
		}
		for (BatchComponent comp : ioNameList) {
			comp.setParent(this);
		}
		for (BatchComponent comp : counterNameList) {
			comp.setParent(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParent(BatchFolder parent) {
		// Only stores the new parent; it does not walk or update this folder's own children.
		this.mParent = parent;
	}


	@Override
	public ArrayList<? extends BatchComponent> getCollections(CompType compType) {
		// A CompType with no case here leaves list as null, so callers must be ready for a null
		// result; ITEMS gives the inherited list of second-level folders.
		ArrayList<? extends BatchComponent> list = null;
		switch (compType) {
		case ITEMS:
			list = items;
			break;
		case MASTER_MEASURES:
			list = masterMeasure;
			break;
		case MASTER_PEDESTALS:
			list = masterPedestal;
			break;
		case WORKPIECE:
			list = workpieceList;
			break;
		case HAND_COLLECT_SETTING:
			list = handCollectList;
			break;
		case REGISTERED_TEACHING:
			list = registeredTeachingList;
			break;
		case FRAME_COORDINATE_SETTING:
			list = frameCoordinateList;
			break;
		case IO_NAME:
			list = ioNameList;
			break;
		case COUNTER_NAME:
			list = counterNameList;
			break;
		default:
			break;
		}

		return list;
	}

	// *********************************************************************************************
	//  FolderItemインターフェース用
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#getIconResource()
	 */
	@Override
	public int getIconResource() {
		// Only speedLimitRelease == 1 selects the _r icon; 0 (the default) and any other value
		// select the normal folder icon.
		return (speedLimitRelease != 1)
		? R.drawable.batch_folder_1
		: R.drawable.batch_folder_1_r;
	}

	@Override
	public int getAdditionalIcon1Resource() {
		// The model type is passed unchanged to the CommConstants icon lookup; the controller icon
		// below works the same way.
		return CommConstants.RobotModelType.getIconId(robotModelType);
	}

	@Override
	public int getAdditionalIcon2Resource() {
		return CommConstants.ControllerType.getIconId(controllerType);
	}

	@Override
	public String getMainText() {
		return name;
	}

	@Override
	public String getSubText() {
		// No sub text, no extra text resource (0) and no background color (0) are given, and
		// selectEnable is always true.
		return null;
	}

	@Override
	public int getAdditionalTextResource() {
		return 0;
	}

	@Override
	public int getBackgroundColor() {
		return 0;
	}

	@Override
	public boolean getSelectEnable() {
		return true;
	}

	@Override
	public int getStepCount() {
		// Adds up the step counts of the second-level folders; each entry of items is cast to
		// BatchFolder, so items must hold only BatchFolder instances or a ClassCastException is
		// thrown.
		int stepCount = 0;
		for (BatchComponent comp : items) {
			stepCount += ((BatchFolder) comp).getStepCount();
		}
		return stepCount;
	}

	@Override
	public int getDataCount() {
		// Starts from the count super gives, then adds one per entry in each list, fixed amounts
		// for the three setting objects, and the counts of the second-level folders; e.g. 2
		// workpieces and 1 master measure with every other list empty add 3 plus the three fixed
		// constants.
		int resultCount = super.getDataCount();

		resultCount += workpieceList.size();
		resultCount += masterMeasure.size();
		resultCount += masterPedestal.size();
		resultCount += registeredTeachingList.size();
		resultCount += frameCoordinateList.size();
		// Frame coordinates are counted twice on purpose of the formula: once as entries and again
		// FRAME_THREE_POINT_TEACH_NUMBER times each, so 2 frames add 2 + 2 × that constant.
		resultCount += frameCoordinateList.size() * App.FRAME_THREE_POINT_TEACH_NUMBER;
		resultCount += handCollectList.size();

		resultCount += ioNameList.size();				// IO名称設定分
		resultCount += counterNameList.size();			// カウンター名称設定分

		// These three are added as constants whatever the setting objects hold.
		resultCount += App.LOW_SPEED_AREA_NUMBER;		// 作業領域低速化設定分
		resultCount += App.COLLISION_SENSITIVITY_NUMBER; // 衝突感度設定分
		resultCount += App.HOME_POSITION_SETTING_NUMBER; // Home位置設定分


		// Only BatchFolderLevel2 entries add their own counts here; any other entry of items adds
		// nothing beyond what super counted.
		for (BatchComponent comp : items) {
			if (comp instanceof BatchFolderLevel2) {
				resultCount += ((BatchFolderLevel2) comp).getDataCount();
			}
		}

		return resultCount;
	}

	/**
	 * 数字のみで構成される最終更新日の文字列を取得します。<br>
	 * 変換に失敗した場合、"00000000000000"が返却されます。
	 * @return 文字列の最終更新日
	 */
	public String getModifiedDate() {
		// The stored text is returned only when Long.parseLong accepts it; e.g. "12345" comes back
		// unchanged, while the default "", "12a", null or a number too large for a long all give
		// the fourteen-zero string.
		String date = "00000000000000";

		try {
			Long.parseLong(modifiedDate);
		} catch (NumberFormatException e) {
			return date;
		}

		date = modifiedDate;
		return date;
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		// Stays true unless src is non-null, super sees no change, src is a BatchFolderLevel1 and
		// every field and list below matches; the raw modifiedDate is compared here, not the
		// normalized getModifiedDate value.
		boolean changed = true;

		if (src != null && !super.isChanged(src)) {
			if (src instanceof BatchFolderLevel1) {
				BatchFolderLevel1 castedSrc = (BatchFolderLevel1) src;

				if (this.modifiedDate.equals(castedSrc.modifiedDate)
				&& this.workpiecesEnable == castedSrc.workpiecesEnable
				&& this.workpieceSize == castedSrc.workpieceSize
				&& this.speedLimitRelease == castedSrc.speedLimitRelease
				&& this.robotModelType == castedSrc.robotModelType
				&& this.controllerType == castedSrc.controllerType
				&& !this.lowSpeedAreaSetting.isChanged(castedSrc.lowSpeedAreaSetting)
				&& !this.collisionSensitivitySetting.isChanged(castedSrc.collisionSensitivitySetting)
				&& !this.homePositionSetting.isChanged(castedSrc.homePositionSetting)
				&& !isChanged(this.masterMeasure, castedSrc.masterMeasure)
				&& !isChanged(this.masterPedestal, castedSrc.masterPedestal)
				&& !isChanged(this.workpieceList, castedSrc.workpieceList)
				&& !isChanged(this.handCollectList, castedSrc.handCollectList)
				&& !isChanged(this.frameCoordinateList, castedSrc.frameCoordinateList)
				&& !isChanged(this.registeredTeachingList, castedSrc.registeredTeachingList)
				&& !isChanged(this.ioNameList, castedSrc.ioNameList)
				&& !isChanged(this.counterNameList, castedSrc.counterNameList)) {
					changed = false;
				}
			}
		}

		return changed;
	}

	/**
	 * 指定の任意設定が既に存在するかを調べます。
	 *
	 * @param setting 任意の把持設定のデータ
	 * @return true = 名前が重複している, false = 名前が重複していない
	 */
	public boolean isDuplicateHandSetting(BatchItemInfo_SettingHandCollect setting) {
		boolean result;

		// Matches only by name against the existing hand settings; any entry already holding that
		// name counts as a duplicate.
		if (getByName(setting.name, CompType.HAND_COLLECT_SETTING) == null) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 指定の任意の把持設定リストの中に１つでも重複しているデータがあるかを調べます。
	 * @param settingList 任意の把持設定のデータリスト
	 * @return true = 重複している, false = 重複している設定がない
	 */
	public boolean isDuplicateHandSetting(ArrayList<BatchItemInfo_SettingHandCollect> settingList) {
		// Stops at the first name that is already present; an empty list gives false, and
		// duplicates inside settingList itself are not checked against each other.
		boolean result = false;

		for (BatchItemInfo_SettingHandCollect setting : settingList) {
			if (getByName(setting.name, CompType.HAND_COLLECT_SETTING) != null) {
				result = true;
				break;
			}
		}

		return result;
	}

	// *********************************************************************************************
	//  登録教示設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#validateRegisteredTeaching()
	 */
	@Override
	public void validateRegisteredTeaching() throws RegisteredTeachingValidatorException {
		// Names longer than 63 String characters (UTF-16 units) fail, with this folder's path in
		// the exception; while online editing is on, no check runs at all.
		BatchFolder parent = this;

		if (App.onlineEditState.isStateOn() == false) {
			for (BatchItemInfo_SettingRegisteredTeaching registeredTeaching : registeredTeachingList) {
				int length = registeredTeaching.getName().length();
				if (length > 63) {
					throw new RegisteredTeachingValidatorException(parent.getPath(), RegisteredTeachingValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
		}
	}


	// *********************************************************************************************
	//  フレーム座標設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#validateFrameCoordinate()
	 */
	@Override
	public void validateFrameCoordinate() throws FrameCoordinateValidatorException {
		BatchFolder parent = this;
		// Per entry the checks run in order: name length (offline only), point data for
		// three-point teaching, then a unique name. The first failure throws, so a name that is
		// both too long and duplicated reports NAME_LENGTH.
		Set<String> nameSet = new HashSet<>();

		for (BatchItemInfo_SettingFrameCoordinate frameCoordinate : frameCoordinateList) {
			if (App.onlineEditState.isStateOn() == false) {
				int length = frameCoordinate.frameName.length();
				if (length > 63) {
					throw new FrameCoordinateValidatorException(parent.getPath(), FrameCoordinateValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
			// A frame set to three-point teaching must already hold its point data; this check
			// runs whether or not online editing is on.
			if (frameCoordinate.directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue
			&& frameCoordinate.isExistPointsData() == false) {
				throw new FrameCoordinateValidatorException(parent.getPath(), FrameCoordinateValidatorException.ErrorCode.NULL_POINT_DATA);
			}

			// 座標設定番号の重複チェック
			if (! nameSet.add(frameCoordinate.name)) {
				throw new FrameCoordinateValidatorException(parent.getPath(), FrameCoordinateValidatorException.ErrorCode.DUPLICATE_COORDINATE_NUMBER);
			}
		}
		// super is called only after every frame entry here has passed.
		super.validateFrameCoordinate();
	}

	// *********************************************************************************************
	//  ハンド設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#isExistSettingHandCollection()
	 */
	@Override
	public boolean isExistSettingHandCollection() throws HandCollectValidatorException {
		BatchFolder parent = this;

		// ハンド設定名称長チェック
		if (App.onlineEditState.isStateOn() == false) {
			for (BatchComponent item : handCollectList) {
				// Each entry is cast to BatchItemInfo_SettingHandCollect, so handCollectList must
				// hold only that type; super's result is returned only after every name passes.
				BatchItemInfo_SettingHandCollect castedItem = (BatchItemInfo_SettingHandCollect) item;
				int length = castedItem.getHandSettingName().length();
				if (length > 63) {
					throw new HandCollectValidatorException(parent.getPath(), HandCollectValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
		}

		return super.isExistSettingHandCollection();
	}

	// *********************************************************************************************
	//  ワーク設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#validateWorkpiece()
	 */
	@Override
	public void validateWorkpiece() throws WorkpieceValidatorException {
		BatchFolder parent = this;

		// ワーク設定名称長チェック
		if (App.onlineEditState.isStateOn() == false) {
			for (BatchComponent comp : workpieceList) {
				// Same 63-character offline rule as the other lists, applied to the workpiece
				// name; a non-BatchItemInfo_Workpiece entry would throw ClassCastException.
				BatchItemInfo_Workpiece castedComp = (BatchItemInfo_Workpiece) comp;
				int length = castedComp.getWorkPieceName().length();
				if (length > 63) {
					throw new WorkpieceValidatorException(parent.getPath(), WorkpieceValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
		}
	}

	// *********************************************************************************************
	//  ビジョンマスタ設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#validateMasterMeasure()
	 */
	@Override
	public void validateMasterMeasure() throws MasterMeasureValidatorException {
		BatchFolder parent = this;

		// ビジョンマスタ測定設定名称長チェック
		if (App.onlineEditState.isStateOn() == false) {
			for (BatchComponent comp : masterMeasure) {
				// Checks the vision ID title of each master measure entry against the 63-character
				// limit, only while online editing is off.
				BatchItemInfo_MasterMeasure castedComp = (BatchItemInfo_MasterMeasure) comp;
				int length = castedComp.getVisionIdTitle().length();
				if (length > 63) {
					throw new MasterMeasureValidatorException(parent.getPath(), MasterMeasureValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
		}
	}

	// *********************************************************************************************
	//  ビジョンマスタ台座設定検証
	// *********************************************************************************************
	/*
	 * (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.BatchFolder#validateMasterPedestal()
	 */
	@Override
	public void validateMasterPedestal() throws MasterPedestalValidatorException {
		BatchFolder parent = this;

		// ビジョンマスタ台座設定名称長チェック
		if (App.onlineEditState.isStateOn() == false) {
			for (BatchComponent comp : masterPedestal) {
				// Same rule as for master measure, applied to the vision ID title of each pedestal
				// entry.
				BatchItemInfo_MasterPedestal castedComp = (BatchItemInfo_MasterPedestal) comp;
				int length = castedComp.getVisionIdTitle().length();
				if (length > 63) {
					throw new MasterPedestalValidatorException(parent.getPath(), MasterPedestalValidatorException.ErrorCode.NAME_LENGTH);
				}
			}
		}
	}

	// *********************************************************************************************
	//  コンベア追従ビジョン設定検証
	// *********************************************************************************************
	@Override
	public void validateKeyenceConveyorVisionMeasureStep() throws KeyenceConveyorVisionValidatorException {
		// Only second-level folders whose conveyor vision has visionEnable == -1 (the enabled
		// state) are checked; other entries and disabled folders are skipped.
		for (BatchComponent comp : items) {
			// 第2階層フォルダのみ判定
			if (comp instanceof BatchFolderLevel2) {
				// 有効な場合のみ判定
				if (((BatchFolderLevel2) comp).conveyorVision.visionEnable == -1) {
					((BatchFolderLevel2) comp).validateKeyenceConveyorVisionMeasureStep();
				}
			}
		}
	}
	@Override
	public void validateKeyenceConveyorVisionSyncArm() throws KeyenceConveyorVisionValidatorException {
		for (BatchComponent comp : items) {
			// 第2階層フォルダのみ判定
			if (comp instanceof BatchFolderLevel2) {
				// 有効な場合のみ判定
				if (((BatchFolderLevel2) comp).conveyorVision.visionEnable == -1) {
					// Besides needing vision enabled, a folder is skipped when its syncArmType is
					// 0; otherwise the arm type is passed on to the folder's own check.
					int armType = ((BatchFolderLevel2) comp).conveyorVision.keyenceConveyorVisionSettingData.syncArmType;
					if (armType != 0) {
						((BatchFolderLevel2) comp).validateKeyenceConveyorVisionSyncArm(armType);
					}
				}
			}
		}
	}

	/**
	 * 同一作業判別の際に利用する結果種別<br>
	 *
	 */
	public enum SameCheck {
		/** 同一 */
		SAME_WORK(0),
		/** プロジェクト名が相違 */
		NAME_MISMATCH(R.string.msg_alert_can_not_run_different_work),
		/** 変更日が相違 */
		DATE_MISMATCH(R.string.msg_alert_can_not_run_modified_work);

		/**
		 * 0 for SAME_WORK; the two mismatch values hold string resource IDs for the alert text.
		 */
		private final int messageId;

		private SameCheck(int id) {
			messageId = id;
		}

		/**
		 * メッセージリソースのIDを取得します。
		 * @return メッセージリソースのID
		 */
		public int getMessageId() {
			return messageId;
		}
	}


	/**
	 * バッチコンポーネント自身と指定のプロジェクト名称、プロジェクト変更日が同じかを調べます。<br>
	 * 同じ場合はSAME_WORKが戻ります。
	 * @param name プロジェクト名
	 * @param date プロジェクト変更日
	 * @return 同一作業判別結果
	 */
	public SameCheck checkSameWork(String name, String date) {
		// The name is checked first, so a different name gives NAME_MISMATCH even when the date
		// differs too. The date goes through getModifiedDate, so a stored date that fails to parse
		// compares as fourteen zeros.
		SameCheck result = SameCheck.SAME_WORK;

		if (this.name.equals(name) == false) {
			result = SameCheck.NAME_MISMATCH;			// 名称が異なる場合
		} else if (!getModifiedDate().equals(date)) {
			result = SameCheck.DATE_MISMATCH;			// 変更日が異なる場合
		}

		return result;
	}

	/**
	 * 処理のエラー検証メソッドを実行できるかを調べます。<br>
	 * 指定したプロジェクトが現在選択しているプロジェクトと同じ場合、エラー検証メソッドを実行できるとしてtrueが返ります。<br>
	 * 異なる場合はfalseが返り、エラー検証メソッドは実行できません。
	 * @param name プロジェクト名
	 * @param date プロジェクト変更日
	 * @return true = 同じプロジェクトである, false = 同じプロジェクトではない
	 */
	public boolean isSameWork(String name, String date) {
		// True only for SAME_WORK; either mismatch gives false.
		return (checkSameWork(name, date) == SameCheck.SAME_WORK);
	}

	/**
	 * 第1階層フォルダのIO名称設定のリストから指定のIO名称に対応するIO名を検索します。<br>
	 * 該当するIO名称が存在しない場合、nullが返却されます。
	 *
	 * @param signalNo	IO名称
	 * @return 該当するIO名、または、null
	 */
	public String searchIoName(String signalNo) {
		// Linear search by name in list order; when names repeat the first match wins, and no
		// match gives null.
		for (BatchItemInfo_SettingIoName item : ioNameList) {
			if (item.name.equals(signalNo)) {
				return item.ioName;
			}
		}
		return null;

	}

	/**
	 * IO名称リストを取得します。
	 *
	 * @return IO名称リスト
	 */
	public ItemList<BatchItemInfo_SettingIoName> getIoNameList() {
		// Returns the field itself, so changes the caller makes to it change this folder.
		return ioNameList;
	}

	/**
	 * COUNTER名称設定のリストから指定のCOUNTER名称に対応するCOUNTER名を検索します。<br>
	 * 該当するCOUNTER名称が存在しない場合、nullが返却されます。
	 *
	 * @param counterNo	COUNTER名称
	 * @return 該当するCOUNTER名、または、null
	 */
	public String searchCounterName(String counterNo) {
		// Same first-match search as searchIoName, over the counter name list.
		for (BatchItemInfo_SettingCounterName item : counterNameList) {
			if (item.name.equals(counterNo)) {
				return item.counterName;
			}
		}
		return null;
	}

	/**
	 * カウンター名称リストを取得します。
	 *
	 * @return カウンター名称リスト
	 */
	public ItemList<BatchItemInfo_SettingCounterName> getCounterNameList() {
		return counterNameList;
	}

	/**
	 * 指定したプログラム種別のアイテムを抽出
	 */
	public ArrayList<BatchComponent> getEachTypeProgram(int programType) {
		// programType 1 keeps entries that are not BatchFolderSubProgram, -1 keeps only
		// BatchFolderSubProgram entries, and any other value gives an empty list; the order of
		// items is kept.
		ArrayList<BatchComponent> comps = new ArrayList<>();

		for (BatchComponent level2 : items) {
			if ((programType == 1 && !(level2 instanceof BatchFolderSubProgram))
				|| (programType == -1 && (level2 instanceof BatchFolderSubProgram))) {
				comps.add(level2);
			}
		}
		return comps;
	}

	/**
	 * 指定したプログラム種別のアイテム数取得
	 */
	public int getSizeOfEachTypeProgram(int programType) {
		// Builds the filtered list only to take its size.
		return getEachTypeProgram(programType).size();
	}

	/**
	 * ex_idの値からプログラムのデータを取得
	 */
	public BatchComponent getLevel2Data(int exId) {
		BatchComponent component = null;

		// A negative exId gives null. exId 5000 and above picks sub program number exId − 5000 and
		// lower values pick a main program, e.g. exId 5002 gives the third sub program and exId 3
		// the fourth main program; an index past the end also gives null.
		if (exId >= 0) {
			// ex_idから収集すべきプログラム種別を取得
			int programType = (exId >= 5000) ? -1 : 1;
			ArrayList<BatchComponent> comps = getEachTypeProgram(programType);
			int id = (programType == -1) ? exId - 5000 : exId;
			component = (comps.size() > id) ? comps.get(id) : null;
		}

		return component;
	}
}
