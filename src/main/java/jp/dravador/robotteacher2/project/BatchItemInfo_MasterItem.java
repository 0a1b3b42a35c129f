/*
 * Empty marker interface implemented by the master macro program classes in this package.
 */
package jp.dravador.robotteacher2.project;

public interface BatchItemInfo_MasterItem {
}
