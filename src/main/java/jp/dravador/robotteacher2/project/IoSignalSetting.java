/*
 * Holds a solenoid type and two signal values, with copyFrom, a clone built on copyFrom, and
 * isChanged to compare field by field.
 */
package jp.dravador.robotteacher2.project;

public class IoSignalSetting implements Cloneable {
	public int solType;		// ソレノイドタイプ
	public int signal1;		// 信号１
	public int signal2;		// 信号２

	/**
	 * コンストラクタ
	 */
	public IoSignalSetting() {
		// New instances start with solType 0 and both signals 1.
		solType = 0;
		signal1 = 1;
		signal2 = 1;
	}

	/**
	 * インスタンスの複製
	 */
	@Override
	public IoSignalSetting clone() {
		// A fresh instance is filled through copyFrom instead of using Object.clone.
		IoSignalSetting ioSig = new IoSignalSetting();
		ioSig.copyFrom(this);
		return ioSig;
	}

	/**
	 * 値のコピー
	 * @param src
	 */
	public void copyFrom(IoSignalSetting src) {
		solType = src.solType;
		signal1 = src.signal1;
		signal2 = src.signal2;
	}

	/**
	 * 値が引数で指定されたオブジェクトの値と異なっているか比較（変更されたか）
	 * @return true:値が異なう、false:値が同じ
	 */
	public boolean isChanged(IoSignalSetting src) {
		// True when any one field differs; for example, equal solType and signal1 but signal2 of 1
		// against 2 gives true.
		return (solType != src.solType) ||
			   (signal1 != src.signal1) ||
			   (signal2 != src.signal2);
	}
}
