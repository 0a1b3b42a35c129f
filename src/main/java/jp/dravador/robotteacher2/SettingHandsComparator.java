/*
 * Sorts batch components by their names parsed as integers, ascending; a non-numeric name throws
 * NumberFormatException.
 */
package jp.dravador.robotteacher2;

import java.util.Comparator;

import jp.dravador.robotteacher2.project.BatchComponent;

final class SettingHandsComparator implements Comparator<BatchComponent>
{
	@Override
	public int compare(BatchComponent data1, BatchComponent data2) {
		int num1 = Integer.valueOf(data1.getName());
		int num2 = Integer.valueOf(data2.getName());
		return (num1 - num2);
	}
}
