/*
 * Holds boolean switch options that Simple XML reads and writes as optional attributes, so a
 * missing attribute keeps the field's default. clone builds a fresh instance through copyFrom,
 * isChanged compares the same fields, and setInit clears them. When a flag is added, all three
 * methods must be updated together. isTransferGroupSetting tests three of the flags as a group.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * <p>スイッチ機能のオプション設定を保持します。
 */
@Root
public class SwitchFunctionOptions implements Cloneable {
	
	@Attribute(name = "F0001" ,required = false)
	public boolean f0001 = false;

	// トランスファー設定
	@Attribute(name = "F0002" ,required = false)
	public boolean f0002 = false;
	
	@Attribute(name = "F0003" ,required = false)
	public boolean f0003 = false;

	@Attribute(name = "F0004" ,required = false)
	public boolean f0004 = false;
	
	@Attribute(name = "F0005" ,required = false)
	public boolean f0005 = false;

	@Attribute(name = "F0006" ,required = false)
	public boolean f0006 = false;

	/**
	 * f0007 has no attribute annotation, so it is not written to or read from XML; it is still
	 * copied, compared and cleared like the other flags.
	 */
	public boolean f0007 = false;

	@Attribute(name = "G0001" ,required = false)
	public boolean g0001 = false;

	@Attribute(name = "G0002" ,required = false)
	public boolean g0002 = false;

	@Attribute(name = "G0003" ,required = false)
	public boolean g0003 = false;

	@Attribute(name = "G0004" ,required = false)
	public boolean g0004 = false;

	@Attribute(name = "H0001" ,required = false)
	public boolean h0001 = false;

	@Attribute(name = "N0001" ,required = false)
	public boolean n0001 = false;
	
	@Attribute(name = "N0002" ,required = false)
	public boolean n0002 = false;

	/**
	 * Like f0007, n0003 is not serialized; it starts as true here, while setInit sets it to false.
	 */
	public boolean n0003 = true;
	
	@Attribute(name = "N0004" ,required = false)
	public boolean n0004 = false;

	// コンベア分割時の1ワーク判定
	@Attribute(name = "ConveyorOneWorkJudgement" ,required = false)
	public boolean conveyorOneWorkJudgement = false;

	// コンベア速度取込のカメラ選択
	@Attribute(name = "ConveyorCameraSpeed" ,required = false)
	public boolean conveyorCameraSpeed = false;

	/**
	 * 複製を行う。
	 * @return 複製したインスタンス。
	 */
	@Override
	public SwitchFunctionOptions clone() {
		// clone does not call super.clone, so it never throws CloneNotSupportedException; every
		// field is filled through copyFrom.
		SwitchFunctionOptions instance = new SwitchFunctionOptions();
		instance.copyFrom(this);
		return instance;
	}
	
	/**
	 * 指定されたオブジェクトの値を自身へ複製する。
	 * @param src 複製フィールド情報を持つオブジェクト。
	 */
	public void copyFrom(SwitchFunctionOptions src) {
		
		// Copies every field, including the unserialized f0007 and n0003.
		this.f0001 = src.f0001;
		
		this.f0002 = src.f0002;
		this.f0003 = src.f0003;
		this.f0004 = src.f0004;

		this.f0005 = src.f0005;
		this.f0006 = src.f0006;
		this.f0007 = src.f0007;
	
		this.g0001 = src.g0001;
		this.g0002 = src.g0002;
		this.g0003 = src.g0003;
		this.g0004 = src.g0004;

		this.h0001 = src.h0001;

		this.n0001 = src.n0001;
		this.n0002 = src.n0002;
		this.n0003 = src.n0003;
		this.n0004 = src.n0004;

		this.conveyorOneWorkJudgement = src.conveyorOneWorkJudgement;
		this.conveyorCameraSpeed = src.conveyorCameraSpeed;
		
	}
	
	/**
	 * 引数で指定された情報と現在の自身の情報を比較します。
	 * @param src オプション情報（比較対象）。
	 * @return true...異なる情報 / false...同じ情報。
	 */
	public boolean isChanged(SwitchFunctionOptions src) {

		// 項目ひとつでも異なる情報があれば、trueを返す。
		return (this.f0001 		!= src.f0001)	|| 
			   (this.f0002 		!= src.f0002)	||
			   (this.f0003 		!= src.f0003)	||
			   (this.f0004		!= src.f0004)	||
			   (this.f0005		!= src.f0005)	||
			   (this.f0006		!= src.f0006)	||
			   (this.f0007 		!= src.f0007)	||
			   (this.g0001 		!= src.g0001)	|| 
			   (this.g0002 		!= src.g0002)	|| 
			   (this.g0003 		!= src.g0003)	|| 
			   (this.g0004 		!= src.g0004)	||
			   (this.h0001		!= src.h0001)	||
			   (this.n0001 		!= src.n0001)	|| 
			   (this.n0002 		!= src.n0002)	||
			   (this.n0003 		!= src.n0003)	||
			   (this.n0004 		!= src.n0004)	||
			   (this.conveyorOneWorkJudgement	!= src.conveyorOneWorkJudgement)	||
			   (this.conveyorCameraSpeed	!= src.conveyorCameraSpeed);

	}
	
	/**
	 * オブジェクトが保持する情報を初期化します。
	 */
	public void setInit() {
		// After this call all eighteen flags are false.
		f0001 = false;
		
		f0002 = false;
		f0003 = false;
		f0004 = false;

		f0005 = false;
		f0006 = false;
		f0007 = false;
	
		g0001 = false;
		g0002 = false;
		g0003 = false;
		g0004 = false;

		h0001 = false;

		n0001 = false;
		n0002 = false;
		n0003 = false;
		n0004 = false;

		conveyorOneWorkJudgement = false;
		conveyorCameraSpeed = false;
	}
	

	/**
	 * トランスファーのいずれかの設定があるか判定します。
	 * @return 自身の設定状況
	 */
	public boolean isTransferGroupSetting() {
		// True when any one of the three is set; for example, only f0003 set gives true.
		return f0002 || f0003 || f0004;
	}

}
