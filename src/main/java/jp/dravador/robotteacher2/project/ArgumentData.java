/*
 * Describes one argument of a batch item. Simple XML stores it through attributes and one element,
 * and an argument list shows it through IArgumentItem. It can be built empty or from a master
 * argument definition, copied and cloned field by field, and compared with isChanged. When a
 * switch option is on, it looks up its master definition through App. argumentType selects the
 * value kind, and by the code's own comments 0 is real, 1 is string, 2 is position and 3 is
 * coordinate.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public
class ArgumentData implements Serializable, ArgumentDataArrayAdapter.IArgumentItem, ObjectUtil.ChangeDetectable<ArgumentData> {
    /** 引数 No. */
    @Attribute(name = "ArgumentNo", required = false)
    public int argumentNo = 1;

    /** 引数名 */
    @Attribute(name = "ArgumentName", required = false)
    public String argumentName = "";

    /** 引数型 */
    @Attribute(name = "ArgumentType", required = false)
    public int argumentType = 0;

    /** 引数 実数値 */
    @Attribute(name = "ArgRealNum", required = false)
    public float argRealNum = 0;

    /** 引数 文字列 */
    @Attribute(name = "ArgString", required = false)
    public String argString = "";

	/** 引数 変数名 */
    @Attribute(name = "ArgVariableName", required = false)
	public String argVariableName = "";

	/** ﾃｨ-ﾁﾝｸﾞ方法 */
    @Attribute(name = "TeachingWay", required = false)
	public int teachingWay = 0;
	/** ツールの種類 */
    @Attribute(name = "ToolNo", required = false)
	public int toolNo = 1;

    /** 直接ティーチング ポイントデータ */
    @Element(name = "DirectTeachPoint", required = false)
    public TeachPoint directTeachPoint = new TeachPoint();

    /** ビジョンセンサID */
    @Attribute(name = "VisionId", required = false)
    public int visionId = 0;

	/** マクロPGマスター引数系データID */
    @Attribute(name = "MacroPgMasterArgumentId", required = false)
    public String macroPgMasterArgumentId = "";


    public ArgumentData() {
    }

    /**
     * Takes the name, type and id from the master and resets every other field. If the master has
     * a value list with at least one entry, entry 0 supplies the initial real and string values.
     * For example, a first suggested value with valueNum 3.5 gives argRealNum 3.5 and argString
     * set to that entry's valueStr.
     */
    public ArgumentData(int argumentNo, BatchItemInfo_MasterMacroPGArgument masterArg)
    {
        // this() runs the field initialisers first. The assignments below then set the same
        // defaults again explicitly, and directTeachPoint gets a fresh TeachPoint.
        this();
		this.argumentNo = argumentNo;
		this.argumentName = masterArg.name;				// 名前（説明）

		this.argumentType = masterArg.argumentType;		// 引数型

		// 0で初期化
		this.argRealNum = 0;
		this.argString = "";
		this.argVariableName = "";

		// パラメータ設定方法は固定値とする。
		this.teachingWay = 0;

		// ツールNoは1固定
		this.toolNo = 1;

		// 直示座標は初期化
		this.directTeachPoint = new TeachPoint();

		// ビジョンセンサIDは0
		this.visionId = 0;

		// マスター引数系データID
		this.macroPgMasterArgumentId = masterArg.argumentId;

		// 値の初期化
		if (masterArg.hasValueList && masterArg.suggestedValueList.size() > 0) {
			// 値リストがある場合は0番目の値を初期値に適用する
			BatchItemInfo_MasterMacroPGArgumentSuggestedValue defaultValue = masterArg.suggestedValueList.get(0);

			// 値をセットする
			this.argRealNum = defaultValue.valueNum;
			this.argString = defaultValue.valueStr;
		}
    }

    @Override
    public int getIconResource() {
        // Any type outside 0 to 3 keeps the irregular icon. Types 2 and 3 share the pose icon.
        int ret = R.drawable.batch_irregular;
        switch (argumentType) {
            case 0:
                // 実数
                ret = R.drawable.batch_arg_real_number;
                break;

            case 1:
                // 文字列
                ret = R.drawable.batch_arg_string;
                break;

            case 2:
                // 位置
                ret = R.drawable.batch_arg_pose;
                break;

            case 3:
                // 座標
                ret = R.drawable.batch_arg_pose;
                break;

            default:
                break;
        }

        return ret;
    }

    @Override
    public String getArgumentName() {
       return argumentName;
    }

    @Override
    public int getArgumentNumber() {
        return argumentNo;
    }

    public void setArgumentName(String name){
        argumentName = name;
    }

    /**
     * argumentNo is copied here, although isChanged does not compare it. directTeachPoint is
     * filled in place through its own copyFrom, so this object keeps its own TeachPoint instance.
     */
    public void copyFrom(ArgumentData arg) {
        this.argumentNo = arg.argumentNo;
        this.argumentName = arg.argumentName;
        this.argumentType = arg.argumentType;
        this.argRealNum = arg.argRealNum;
        this.argString = arg.argString;
        this.argVariableName = arg.argVariableName;

        this.teachingWay = arg.teachingWay;
        this.toolNo = arg.toolNo;
        this.directTeachPoint.copyFrom(arg.directTeachPoint);

        // ビジョンセンサID
        this.visionId = arg.visionId;

        // マクロPGマスター引数系データID
        this.macroPgMasterArgumentId = arg.macroPgMasterArgumentId;
    }

    @Override
    public ArgumentData clone() {
        // Built with the no-argument constructor followed by copyFrom, not with Object.clone, so
        // the copy gets its own TeachPoint.
        ArgumentData arg = new ArgumentData();
        arg.copyFrom(this);
        return arg;
    }

    @Override
    public boolean isChanged(ArgumentData argData) {
        // argumentNo is not compared, so renumbering alone does not count as a change. argRealNum
        // is compared with exact float inequality. macroPgMasterArgumentId goes through
        // ObjectUtil.equals, while the other three strings call equals on this object's value, so
        // those three must not be null.
        return !(this.argumentName.equals(argData.argumentName))
                || this.argumentType != argData.argumentType
                || this.argRealNum != argData.argRealNum
                || !this.argString.equals(argData.argString)
                || !this.argVariableName.equals(argData.argVariableName)
                || this.teachingWay != argData.teachingWay
                || this.toolNo != argData.toolNo
                || this.directTeachPoint.isChanged(argData.directTeachPoint)
                || this.visionId != argData.visionId
                || !ObjectUtil.equals(this.macroPgMasterArgumentId, argData.macroPgMasterArgumentId);
    }

    public void nameTrim() {
        // Removes leading and trailing whitespace. An empty name stays empty.
        this.argumentName = this.argumentName.trim();
    }

    public boolean isArgumentTypePositionVariable() {
        // True for types 2 and 3, the same two types that share the pose icon.
        return (argumentType == 2 || argumentType == 3);
    }

    @Override
    public String toString() {
        // Reflection lists every field of this object, one per line.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * マクロPGマスター引数系データを取得する
     *
     * @param masterPgId マクロPGマスターデータID
     * @return マクロPGマスター引数系データ
     */
    public BatchItemInfo_MasterMacroPGArgument getMaster(String masterPgId) {
        // Returns null unless the g0001 switch option is on and a non-empty master argument id is
        // stored. When both hold, the lookup goes through the batches root using the given master
        // PG id and this argument's stored id.
        BatchItemInfo_MasterMacroPGArgument ret = null;

		// スイッチ機能オプションが有効な場合のみ、マスターデータを取得する。
		if (App.getSetting().getSetting().switchFunctionOptions.g0001) {
			// マクロPGマスター引数系データが設定されている場合のみ
			if (this.macroPgMasterArgumentId != null && this.macroPgMasterArgumentId.length() != 0) {
				// マクロPGマスターを取得する。
				ret = App.getBatches().getRoot().getMacroPGMasterArgument(masterPgId, this.macroPgMasterArgumentId);
			}
		}

        return ret;
    }

    /**
     * ビジョンセンサ補正設定の整合性チェック
     *
     * @return 常に true（正常）
     */
    public boolean checkVisionCorrectionSetting() {
        return true;
    }
}
