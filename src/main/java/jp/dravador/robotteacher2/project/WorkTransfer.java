/*
 * Exposes two integer identifiers, one for level 2 and one for level 3.
 */
package jp.dravador.robotteacher2.project;

public interface WorkTransfer {

	public int getLevel2Id();

	public int getLevel3Id();
}
